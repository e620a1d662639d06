/*
 * Removes a node in one of two ways: binary and expression nodes are replaced in their parent by
 * one of their own children, while rules and updates are deleted from their parent's list and an
 * action is cleared to null. removeReplace and applyMutate share the parent lookup; both leave the
 * program unchanged when the node has no parent, and every apply returns the same program object
 * it was given.
 */
package ast;

import cms.util.maybe.Maybe;
import cms.util.maybe.NoMaybeValue;

import java.util.List;
import java.util.Random;
import java.util.function.Function;

public class MutationRemove extends AbstractMutation {

	@Override
	public boolean equals(Mutation m) {
		return m.getCategory() == MutationCategory.REMOVE;
	}

	// program, command, relation, and number expressions cannot be removed
	@Override
	public boolean canApply(Node n) {
		// An expression node qualifies only when none of its children is null.
		return n.getCategory() != NodeCategory.PROGRAM
				&& n.getCategory() != NodeCategory.COMMAND
				&& n.getCategory() != NodeCategory.RELATION
				&& n.getCategory() != NodeCategory.NUMEXPR
				&& (n.getCategory() != NodeCategory.EXPR || !n.getChildren()
						.contains(null));
	}

	/**
	 * Puts replacement in the slot the node occupied, found by identity; if the node is not among
	 * its parent's children, nothing changes.
	 */
	public void removeReplace(Program program, Node n, Node replacement) {
		Maybe<Node> p = n.getParent(program);
		Node parent;
		try {
			parent = p.get();
		} catch (NoMaybeValue e) {
			return;
		}
		List<Node> children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == n) {
				children.set(i, replacement);
				parent.setChildren(children);
				return;
			}
		}
	}

	@Override
	public Maybe<Program> apply(Program program, BinaryArith node) {
		List<Node> children = node.getChildren();
		// Promotes one operand at random, nextInt(2) giving index 0 or 1; the cast expects both
		// children to be expressions.
		Expr replacement = (Expr) children.get(new Random().nextInt(2));
		this.removeReplace(program, node, replacement);
		return Maybe.some(program);
	}

	@Override
	public Maybe<Program> apply(Program program, BinaryCondition node) {
		List<Node> children = node.getChildren();
		// Same as for arithmetic: one of the two sub-conditions, chosen at random, takes this
		// node's place.
		Condition replacement = (Condition) children
				.get(new Random().nextInt(2));
		this.removeReplace(program, node, replacement);
		return Maybe.some(program);
	}

	@Override
	public Maybe<Program> apply(Program program, Expr node) {
		List<Node> children = node.getChildren();
		// A childless expression or one with a null child stays; otherwise its first child takes
		// its place, so a NegExpr printed as -x would become x.
		if (children.size() == 0 || children.contains(null))
			return Maybe.some(program);
		this.removeReplace(program, node, children.get(0));
		return Maybe.some(program);
	}

	/**
	 * canActuallyApply sees the parent's full child list before removal and decides whether
	 * deleting is allowed; remove(node) drops the first element equal to node.
	 */
	public Maybe<Program> applyMutate(Program program, Node node,
			Function<List<Node>, Boolean> canActuallyApply) {
		Maybe<Node> p = node.getParent(program);
		Node parent;
		try {
			parent = p.get();
		} catch (NoMaybeValue e) {
			return Maybe.some(program);
		}
		List<Node> children = parent.getChildren();
		if (canActuallyApply.apply(children)) {
			children.remove(node);
			parent.setChildren(children);
		}

		return Maybe.some(program);
	}

	@Override
	public Maybe<Program> apply(Program program, Rule node) {
		return applyMutate(program, node, x -> x.size() > 1); // at least one
																// rule must
																// remain
	}

	@Override
	public Maybe<Program> apply(Program program, Update node) {
		// For a command with children [update, null] the size is 2 and x.get(1) is null, so the
		// update stays; with [update, update, action] it can be removed.
		return applyMutate(program, node, x -> x.size() > 2 ||
				(x.size() == 2 && x.get(1) != null)); // another update or a non-null
										// action must remain
	}

	@Override
	public Maybe<Program> apply(Program program, Action node) {
		Maybe<Node> p = node.getParent(program);
		Node parent;
		try {
			parent = p.get();
		} catch (NoMaybeValue e) {
			return Maybe.some(program);
		}
		if (parent.getChildren().size() < 2)
			return Maybe.some(program); // don't remove action if it's the only
										// child
		List<Node> children = parent.getChildren();
		// The action is cleared by nulling the parent's last slot rather than deleting it, so the
		// parent keeps its length; this expects the action to sit in that last slot.
		children.set(children.size() - 1, null);
		parent.setChildren(children);
		return Maybe.some(program);
	}

	@Override
	public MutationCategory getCategory() {
		return MutationCategory.REMOVE;
	}

	@Override
	public void printMutationType() {
		System.out.println("A remove mutation was applied.");
	}

}
