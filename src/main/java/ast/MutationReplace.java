/*
 * Replaces a non-program node with a deep copy of some node of the same category drawn from the
 * program by getRandomNodeOfType. Every apply overload delegates to applyMutate, which finds the
 * parent, picks the replacement and puts it into the first child slot equal to the node.
 */
package ast;

import cms.util.maybe.Maybe;
import cms.util.maybe.NoMaybeValue;

import java.util.List;

public class MutationReplace extends AbstractMutation {

	@Override
	public boolean equals(Mutation m) {
		return m.getCategory().equals(MutationCategory.REPLACE);
	}

	@Override
	public boolean canApply(Node n) {
		return !n.getCategory().equals(NodeCategory.PROGRAM);
	}

	public Maybe<Program> applyMutate(Program program, Node node) {
		// The program root has no parent slot to fill, so it yields none instead of the program.
		if (node.getCategory() == NodeCategory.PROGRAM)
			return Maybe.none();
		Maybe<Node> p = node.getParent(program);
		Node parent;
		try {
			parent = p.get();
		} catch (NoMaybeValue e) {
			return Maybe.some(program);
		}
		List<Node> children = parent.getChildren();
		// Cloning keeps the replacement from sharing nodes with the subtree it was copied from,
		// which stays in the program.
		Node replacement = getRandomNodeOfType(program, node.getCategory())
				.clone();

		for (int i = 0; i < children.size(); i++) {
			// The slot is found with equals rather than identity, and only the first match is
			// replaced before the list is written back.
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
	public Maybe<Program> apply(Program program, Command node) {
		return this.applyMutate(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, Expr node) {
		return this.applyMutate(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, Relation node) {
		return this.applyMutate(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, Rule node) {
		return this.applyMutate(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, Update node) {
		return this.applyMutate(program, node);
	}

	@Override
	public MutationCategory getCategory() {
		return MutationCategory.REPLACE;
	}

	@Override
	public void printMutationType() {
		System.out.println("A replace mutation was applied.");
	}

}
