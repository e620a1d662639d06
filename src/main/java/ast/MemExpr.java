package ast;

import cms.util.maybe.Maybe;

import controller.Interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

/**
 * An expression that reads one memory slot. Its only child is the index expression, which is never
 * null.
 */
public class MemExpr extends Expr {

	private Expr memIndex;

	/**
	 * Constructs a MemExpr object, throwing an IllegalArgumentException if
	 * the object does not satisfy the class invariant.
	 *
	 * Inputs:
	 * @param memIndex an Expr representing which memory register to access
	 */

	public MemExpr(Expr memIndex) {
		this.memIndex = memIndex;
		// A null index fails the invariant, so no MemExpr is ever built without an index.
		if (!classInv()) throw new IllegalArgumentException();
	}

	@Override
	public Maybe<Program> mutate(AbstractMutation m, Program p) {
		if (m.canApply(this))
			return m.apply(p, this);
		else
			return Maybe.none();
	}

	@Override
	public MemExpr clone() {
		// The index is copied deeply, so the clone shares no subtree with this node.
		Expr memCopy = memIndex.clone();
		return new MemExpr(memCopy);
	}

	@Override
	public boolean classInv() {
		return memIndex != null;
	}

	@Override
	public StringBuilder prettyPrint(StringBuilder sb) {
		sb.append("mem[");
		memIndex.prettyPrint(sb);
		sb.append("]");
		return sb;
	}

	@Override
	public List<Node> getChildren() {
		ArrayList<Node> children = new ArrayList<Node>();
		children.add(memIndex);
		return children;
	}

	@Override
	public void setChildren(List<Node> children)
			throws IllegalArgumentException {
		// Exactly one child is accepted, and it must be an EXPR, BINARYARITH or NUMEXPR node. Any
		// other list throws.
		if (children.size() == 1
				&& (children.get(0).getCategory().equals(NodeCategory.EXPR)
						|| children.get(0).getCategory()
								.equals(NodeCategory.BINARYARITH)
						|| children.get(0).getCategory()
								.equals(NodeCategory.NUMEXPR))) {
			this.memIndex = (Expr) children.get(0);
		} else {
			throw new IllegalArgumentException();
		}
		if (!classInv())
			throw new IllegalArgumentException();

	}

	/**
	 * Returns the memory index, the Expr that represents which slot of memory
	 * the critter is trying to reach.
	 */

	public Expr getMemIndex() {
		// Returns a copy, so editing the result leaves this node unchanged.
		return this.memIndex.clone();
	}

	@Override
	public int interpret(ReadOnlyWorld world, Critter critter) {
		return Interpreter.interpret(this, world, critter);
	}

	/**
	 * Generates a random MemExpr. The Expr representing the index will be
	 * generated randomly with maximum depth maxDepth-1.
	 *
	 * Inputs:
	 * @param r random number generator
	 * @param maxDepth maximum depth of the sub-tree rooted at this node
	 *
	 * Requires: maxDepth >= 1
	 * Ensures: classInv() on the returned object
	 */

	public static MemExpr random(Random r, int maxDepth) {
		Expr memIndex = Expr.random(r, maxDepth - 1);
		return new MemExpr(memIndex);
	}

	public static MemExpr randomWithChild(Random r, ProgramImpl root, Expr memExpr) {
		// Wraps a copy of the given expression, so the original keeps its place in its own tree.
		return new MemExpr(memExpr.clone());
	}

}
