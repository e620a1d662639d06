/*
 * Inserts a new node above an expression or condition: a freshly generated parent that holds the
 * node as a child takes the node's place in its parent's child list. Each apply overload builds
 * that parent with Expr.randomWithChild or BinaryCondition.randomWithChild and passes it to
 * applyMutate, which does the splice.
 */
package ast;

import cms.util.maybe.Maybe;
import cms.util.maybe.NoMaybeValue;

import java.util.List;
import java.util.Random;

public class MutationInsert extends AbstractMutation {

	@Override
	public boolean equals(Mutation m) {
		return m.getCategory() == MutationCategory.INSERT;
	}

	@Override
	public boolean canApply(Node n) {
		// Only the categories handled by the apply overloads below qualify.
		return n.getCategory() == NodeCategory.BINARYARITH
				|| n.getCategory() == NodeCategory.BINARYCONDITION
				|| n.getCategory() == NodeCategory.EXPR
				|| n.getCategory() == NodeCategory.NUMEXPR
				|| n.getCategory() == NodeCategory.RELATION;
	}

	public Maybe<Program> applyMutate(Program program, Node node,
			Node newParent) {
		// A node with no parent, such as the program root, leaves the program unchanged.
		Maybe<Node> p = node.getParent(program);
		Node originalParent;
		try {
			originalParent = p.get();
		} catch (NoMaybeValue e) {
			return Maybe.some(program);
		}
		List<Node> children = originalParent.getChildren();
		// Matches by identity (==), so only this exact node object is replaced, and the loop stops
		// at the first match.
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == node) {
				children.set(i, newParent);
				break;
			}
		}
		// The shown node classes build a new list in getChildren, so the change only takes effect
		// once written back through setChildren, which may reject a child of the wrong category.
		originalParent.setChildren(children);

		return Maybe.some(program);
	}

	@Override
	public Maybe<Program> apply(Program program, BinaryArith node) {
		// The generated wrapper is cloned before splicing; node itself is still the object matched
		// in the parent.
		return applyMutate(program, node, Expr.randomWithChild(new Random(),
				(ProgramImpl) program, node).clone());
	}

	@Override
	public Maybe<Program> apply(Program program, Expr node) {
		return applyMutate(program, node, Expr.randomWithChild(new Random(),
				(ProgramImpl) program, node).clone());
	}

	@Override
	public Maybe<Program> apply(Program program, BinaryCondition node) {
		return applyMutate(program, node,
				BinaryCondition.randomWithChild(new Random(),
						(ProgramImpl) program, node).clone());
	}

	@Override
	public Maybe<Program> apply(Program program, Relation node) {
		// A relation is wrapped by a generated binary condition, just as a binary condition is.
		return applyMutate(program, node,
				BinaryCondition.randomWithChild(new Random(),
						(ProgramImpl) program, node).clone());

	}

	@Override
	public MutationCategory getCategory() {
		return MutationCategory.INSERT;
	}

	@Override
	public void printMutationType() {
		System.out.println("An insert mutation was applied.");
	}

}
