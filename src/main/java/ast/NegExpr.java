package ast;

import cms.util.maybe.Maybe;

import controller.Interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

/**
 * Unary negation of one expression. The child is never null.
 */
public class NegExpr extends Expr {

	private Expr expr;

	/**
	 * Constructs a NegExpr object, throwing an IllegalArgumentException if the
	 * object does not satisfy the class invariant.
	 *
	 * Inputs:
	 *
	 * @param expr
	 *            an Expr representing the Expr the negation applies to
	 */

	public NegExpr(Expr expr) {
		this.expr = expr;
		if (!classInv())
			throw new IllegalArgumentException();
	}

	@Override
	public Maybe<Program> mutate(AbstractMutation m, Program p) {
		if (m.canApply(this))
			return m.apply(p, this);
		else
			return Maybe.none();
	}

	@Override
	public NegExpr clone() {
		// A deep copy, so the clone shares no subtree with this node.
		Expr factorCopy = expr.clone();
		return new NegExpr(factorCopy);
	}

	@Override
	public boolean classInv() {
		return expr != null;
	}

	@Override
	public StringBuilder prettyPrint(StringBuilder sb) {
		sb.append("-");
		// Binary arithmetic is wrapped in parentheses, because "-(x + y)" and "-x + y" mean
		// different things.
		if (expr.getCategory() == NodeCategory.BINARYARITH) {
			sb.append("(");
		}
		expr.prettyPrint(sb);
		if (expr.getCategory() == NodeCategory.BINARYARITH) {
			sb.append(")");
		}
		return sb;
	}

	@Override
	public List<Node> getChildren() {
		ArrayList<Node> children = new ArrayList<Node>();
		children.add(expr);
		return children;
	}

	@Override
	public void setChildren(List<Node> children)
			throws IllegalArgumentException {
		// Exactly one child is accepted, and it must be an EXPR, NUMEXPR or BINARYARITH node. Any
		// other list throws.
		if (children.size() == 1
				&& (children.get(0).getCategory().equals(NodeCategory.EXPR)
						|| children.get(0).getCategory()
								.equals(NodeCategory.NUMEXPR)
						|| children.get(0).getCategory()
								.equals(NodeCategory.BINARYARITH))) {
			this.expr = (Expr) children.get(0);
		} else {
			throw new IllegalArgumentException();
		}
		if (!classInv())
			throw new IllegalArgumentException();

	}

	/**
	 * Returns the Expr where the negation is applied
	 */

	public Expr getExpr() {
		// Returns a copy, so editing the result leaves this node unchanged.
		return this.expr.clone();
	}

	@Override
	public int interpret(ReadOnlyWorld world, Critter critter) {
		return Interpreter.interpret(this, world, critter);
	}

	/**
	 * Generates a random NegExpr. The Expr representing the negation will also
	 * be generated randomly using Expr.random, with a max depth of maxDepth-1.
	 *
	 * Inputs:
	 *
	 * @param r
	 *            random number generator
	 * @param maxDepth
	 *            maximum depth of the sub-tree rooted at this node
	 *
	 * Requires: maxDepth >= 1 Ensures: classInv() on the returned object
	 */

	public static NegExpr random(Random r, int maxDepth) {
		// The child gets one level less than this node's budget.
		Expr expr = Expr.random(r, maxDepth - 1);
		return new NegExpr(expr);
	}

	public static NegExpr randomWithChild(Random r, ProgramImpl root, Expr expr) {
		// Wraps a copy of the given expression, so the original keeps its place in its own tree.
		return new NegExpr(expr.clone());
	}

}
