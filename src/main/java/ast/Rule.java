package ast;

import cms.util.maybe.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Rule extends AbstractNode {
	private Condition condition;
	
	private Command command;
	
	public Rule(Condition condition, Command command) {
		this.condition = condition;
		this.command = command;
		if (!classInv()) 
			throw new IllegalArgumentException();
	}
	
	@Override
	public Maybe<Program> mutate(AbstractMutation m, Program p) {
		if (m.canApply(this)) {
			return m.apply(p, this);
		}
		else {
			return Maybe.none();
		}
	}
	
	/**
	 * Provides a deep, recursive copy of itself.
	 * @return the copy.
	 */
	@Override
	public Rule clone() {
		Condition conditionCopy = condition.clone();
		Command commandCopy = command.clone();
		return new Rule(conditionCopy, commandCopy);
	}

	@Override
	public NodeCategory getCategory() {
		return NodeCategory.RULE;
	}
	
	@Override
	public boolean classInv() {
		return condition != null && command != null;
	}
	
	@Override
	public StringBuilder prettyPrint(StringBuilder sb) {
		condition.prettyPrint(sb);
		// Printed as "condition --> command;".
		sb.append(" --> ");
		command.prettyPrint(sb);
		sb.append(";");
		return sb;
	}
	
	@Override
	public List<Node> getChildren() {
		List<Node> children = new ArrayList<Node>();
		children.add(condition);
		children.add(command);
		return children;
	}
	
	/**
	 * Sets this Rule's Children to a list of Nodes.
	 * <p>If the List of Children does not contain a Condition followed by a Command
	 * the method throws a IllegalArgumentException.
	 * @throws IllegalArgumentException if the List does not contain a Condition followed by Command
	 */
	@Override
	public void setChildren(List<Node> children) 
			throws IllegalArgumentException {
		// A condition is accepted only as BINARYCONDITION or RELATION, and the command must be
		// COMMAND. Checking before the casts keeps them from failing.
		if (children.size() != 2 
				|| !(children.get(0).getCategory().equals(NodeCategory.BINARYCONDITION) || 
						children.get(0).getCategory().equals(NodeCategory.RELATION)) 
				|| !children.get(1).getCategory().equals(NodeCategory.COMMAND)) {
			throw new IllegalArgumentException();
		}
		condition = (Condition) children.get(0);
		command = (Command) children.get(1);
		if (!classInv()) {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * condition: The Condition of this Rule.
	 * @return condition: The Condition of this Rule.
	 */
	public Condition getCondition() {
		// Returns a clone, so changes to it do not reach this rule.
		return condition.clone();
	}
	
	/**
	 * command: The Command of this Rule.
	 * @return command: The Command of this Rule.
	 */
	public Command getCommand() {
		return command.clone();
	}
	

	public static Rule random(Random r, int maxDepth) {
		// Both children are built one level shallower.
		Condition condition = Condition.random(r, maxDepth-1);
		Command command = Command.random(r, maxDepth-1);
		return new Rule(condition, command);
	}
	
	public static Rule randomWithChild(Random r, ProgramImpl root, Condition condition) {
		// root must contain a COMMAND node, since the lookup result is cloned without a null
		// check.
		return new Rule(condition.clone(),
				(Command) AbstractMutation.getRandomNodeOfType(root, NodeCategory.COMMAND).clone());
	}
	
	public static Rule randomWithChild(Random r, ProgramImpl root, Command command) {
		// root must contain a BINARYCONDITION or RELATION node. The result is cloned without a
		// null check.
		return new Rule((Condition) AbstractMutation.getRandomNodeOfType(root,
				new NodeCategory[] {NodeCategory.BINARYCONDITION, NodeCategory.RELATION}).clone(), 
		        command.clone());
	}

}
