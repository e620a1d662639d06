/*
 * Transforms a node by giving its children to a fresh copy of another node of the same category,
 * so the node's kind changes while its operands stay. applyMutate draws the replacement, copies
 * the original's children onto it and puts it into the parent's first equal child slot; canApply
 * excludes programs, commands, updates and rules.
 */
package ast;

import cms.util.maybe.Maybe;
import cms.util.maybe.NoMaybeValue;

import java.util.List;

public class MutationTransform extends AbstractMutation {

	@Override
	public boolean equals(Mutation m) {
		return m.getCategory().equals(MutationCategory.TRANSFORM);
	}

	@Override
	public boolean canApply(Node n) {
		return !n.getCategory().equals(NodeCategory.PROGRAM)
				&& !n.getCategory().equals(NodeCategory.COMMAND)
				&& !n.getCategory().equals(NodeCategory.UPDATE)
				&& !n.getCategory().equals(NodeCategory.RULE);
	}

	public Maybe<Program> applyMutate(Program program, Node node) {
		Node replacement = getRandomNodeOfType(program, node.getCategory())
				.clone();
		if (node.getCategory() == NodeCategory.ACTION ||
				node.getCategory() == NodeCategory.EXPR) {
			// For actions and expressions, redraws until the replacement and the node agree on
			// whether they hold a null child, so the copied children fit; the loop ends only if
			// such a candidate exists.
			while (node.getChildren().contains(null) != replacement.getChildren().contains(null))
				replacement = getRandomNodeOfType(program, node.getCategory()).clone();
		}
		Maybe<Node> p = node.getParent(program);
		Node parent;
		try {
			parent = p.get();
		} catch (NoMaybeValue e) {
			return Maybe.some(program);
		}
		List<Node> children = parent.getChildren();
		// Children come from a clone of the node, so the replacement gets its own copies and the
		// original subtree is left intact.
		Node nodeCopy = node.clone();
		List<Node> copyChildren = nodeCopy.getChildren();

		// setChildren can throw IllegalArgumentException when the copied children do not fit the
		// replacement, as the shown expression classes do.
		replacement.setChildren(copyChildren);

		for (int i = 0; i < children.size(); i++) {
			// The slot is located with equals, and only the first match is replaced.
			if (node.equals(children.get(i))) {
				children.set(i, replacement);
				parent.setChildren(children);
				break;
			}
		}
		return Maybe.some(program);
	}

	@Override
	public Maybe<Program> apply(Program program, Action node) {
		return this.applyMutate(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, BinaryArith node) {
		return this.applyMutate(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, BinaryCondition node) {
		return this.applyMutate(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, Expr node) {
		return this.applyMutate(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, ProgramImpl node) {
		return this.applyMutate(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, Relation node) {
		return this.applyMutate(program, node);
	}

	@Override
	public MutationCategory getCategory() {
		return MutationCategory.TRANSFORM;
	}

	@Override
	public void printMutationType() {
		System.out.println("A transform mutation was applied.");
	}

}
