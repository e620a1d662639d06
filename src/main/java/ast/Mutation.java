package ast;

import cms.util.maybe.Maybe;

/**
 * Callers test a node with canApply first. apply then returns the changed program, or none.
 */
public interface Mutation {

	/**
	 * Returns true if this mutation is equivalent to another, false otherwise
	 * 
	 * @param m
	 *            mutation to compare to
	 * @return true if equivalent, false if otherwise
	 */
	public boolean equals(Mutation m);

	/**
	 * Returns the mutated program or none.
	 * 
	 * @param program
	 *            program to mutate
	 * @param n
	 *            node in program to mutate
	 * @return mutated program or none
	 */
	public Maybe<Program> apply(Program program, Node n);

	/**
	 * Returns true if this mutation can be applied to a specific node of a
	 * program, false otherwise
	 * 
	 * @param n
	 *            node to consider
	 * @return true if this mutation can be applied, false otherwise
	 */
	public boolean canApply(Node n);

	/**
	 * Get the category of mutation this object represents
	 * 
	 * @return mutation category
	 */
	public MutationCategory getCategory();

	/**
	 * Prints the name of the mutation being performed
	 */
	public void printMutationType();

}
