package ast;

import cms.util.maybe.Maybe;

import java.util.List;

public interface Program extends Node {
	
	Program mutate();
	
	/**
	 * Returns none when no node exists at index or m cannot apply there.
	 */
	Maybe<Program> mutate(int index, Mutation m);

	Maybe<Node> findNodeOfType(NodeCategory type);

	@Override
	Program clone();
	
	/**
	 * Get a list of rules contained in this program.
	 * 
	 * @return list of rules
	 */
	List<Rule> getRules();

}
