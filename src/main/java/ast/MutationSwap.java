/*
 * Swaps children of a node: a binary arithmetic, condition or relation node trades its two
 * operands, while a program or command trades two children at distinct random positions. canApply
 * rejects the other categories, along with programs and commands too short to offer two swappable
 * positions.
 */
package ast;

import cms.util.maybe.Maybe;

import java.util.List;
import java.util.Random;

public class MutationSwap extends AbstractMutation {

	@Override
	public boolean equals(Mutation m) {
		return m.getCategory().equals(MutationCategory.SWAP);
	}

	@Override
	public boolean canApply(Node n) {
		// Actions, expressions, numbers, rules and updates are never swap targets.
		if (n.getCategory().equals(NodeCategory.ACTION)
				|| n.getCategory().equals(NodeCategory.EXPR)
				|| n.getCategory().equals(NodeCategory.NUMEXPR)
				|| n.getCategory().equals(NodeCategory.RULE)
				|| n.getCategory().equals(NodeCategory.UPDATE))
			return false;
		// A command needs at least three children because its last child is excluded from
		// swapping, leaving at least two; for example, [update, update, action] swaps its two
		// updates.
		if (n.getCategory() == NodeCategory.COMMAND && n.getChildren().size() < 3)
			return false;
		// A program needs at least two rules to swap.
		if (n.getCategory() == NodeCategory.PROGRAM && n.getChildren().size() < 2)
			return false;
		return true;
	}
	
	public void swap(List<Node> children, int a, int b) {
		Node temp = children.get(a);
		children.set(a, children.get(b));
		children.set(b, temp);
	}

	public Maybe<Program> applyMutateBinaryNode(Program program, AbstractNode node) {
		List<Node> children = node.getChildren();

		// A binary node without exactly two children is returned unchanged.
		if (children.size() != 2)
			return Maybe.some(program);

		this.swap(children, 0, 1);

		// The shown node classes return a new list from getChildren, so the swap only takes effect
		// once written back here.
		node.setChildren(children);
		return Maybe.some(program);
	}

	/**
	 * Applies a swap to a Command or Program node, swapping two children at
	 * distinct randomly selected positions. The last excludedChildren children
	 * are never swapped.
	 * @param program program being mutated
	 * @param n node whose children are swapped
	 * @param excludedChildren number of trailing children left in place
	 * @return the program
	 */
	public Maybe<Program> applyMutateProgramImplOrCommand(Program program, Node n, int excludedChildren) {
		List<Node> children = n.getChildren();

		if (children.size() <= 1)
			return Maybe.some(program);

		Random r = new Random();
		// Positions range from 0 to bound-1; with 4 children and excludedChildren 1, bound is 3,
		// so the positions come from 0, 1 and 2.
		int bound = children.size() - excludedChildren;
		int r1 = r.nextInt(bound);
		int r2 = r.nextInt(bound);

		// Redrawing until r2 differs from r1 guarantees a real swap; the loop ends only when bound
		// is at least 2, which canApply ensures for programs and commands.
		while (r2 == r1) {
			r2 = r.nextInt(bound);
		}

		this.swap(children, r1, r2);

		n.setChildren(children);
		return Maybe.some(program);
	}

	@Override
	public Maybe<Program> apply(Program program, ProgramImpl node) {
		return this.applyMutateProgramImplOrCommand(program, node, 0); //0 - exclude
	}

	@Override
	public Maybe<Program> apply(Program program, Command node) {
		// Keeps the command's final child in its last position.
		return this.applyMutateProgramImplOrCommand(program, node, 1); //1 - exclude
	}

	@Override
	public Maybe<Program> apply(Program program, BinaryArith node) {
		return this.applyMutateBinaryNode(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, BinaryCondition node) {
		return this.applyMutateBinaryNode(program, node);
	}

	@Override
	public Maybe<Program> apply(Program program, Relation node) {
		return this.applyMutateBinaryNode(program, node);
	}

	@Override
	public MutationCategory getCategory() {
		return MutationCategory.SWAP;
	}

	@Override
	public void printMutationType() {
		System.out.println("A swap mutation was applied.");
	}

}
