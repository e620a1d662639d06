package ast;

import cms.util.maybe.Maybe;

import controller.Interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

public class Relation extends Condition {
	
	private Expr leftExpr;
	
	public enum Rel {LT, LE, EQ, GE, GT, NE};
	
	Rel rel;
	
	private Expr rightExpr;
	
	public Relation(Expr leftExpr, Rel rel, Expr rightExpr) {
		this.leftExpr = leftExpr;
		this.rel = rel;
		this.rightExpr = rightExpr;
		if (!classInv())
			throw new IllegalArgumentException();
	}
	
	@Override
	public Maybe<Program> mutate(AbstractMutation m, Program p) {
		// The mutation is applied to p in place. Only ProgramImpl clones first.
		if (m.canApply(this)) {
			return m.apply(p, this);
		}
		else {
			return Maybe.none();
		}
	}
	
	@Override
	public NodeCategory getCategory() {
		return NodeCategory.RELATION;
	}
	
	/**
	 * Provides a deep, recursive copy of itself.
	 * @return the copy
	 */
	@Override
	public Relation clone() {
		Expr leftExpressionCopy = leftExpr.clone();
		Expr rightExpressionCopy = rightExpr.clone();
		return new Relation(leftExpressionCopy, rel, rightExpressionCopy);
	}
	
	/**
	 * Checks whether it obeys the class invariant.
	 */
	@Override
	public boolean classInv() {
		return leftExpr != null && rel != null && rightExpr != null;
	}
	
	@Override
	public StringBuilder prettyPrint(StringBuilder sb) {
		leftExpr.prettyPrint(sb);
		// Each operator prints exactly one symbol. EQ prints a single "=".
		if (rel == Rel.LT)
			sb.append(" < ");
		if (rel == Rel.LE)
			sb.append(" <= ");
		if (rel == Rel.EQ)
			sb.append(" = ");
		if (rel == Rel.GE)
			sb.append(" >= ");
		if (rel == Rel.GT)
			sb.append(" > ");
		if (rel == Rel.NE)
			sb.append(" != ");
		rightExpr.prettyPrint(sb);
		return sb;
	}
	
	@Override
	public List<Node> getChildren() {
		List<Node> children = new ArrayList<Node>();
		children.add(leftExpr);
		children.add(rightExpr);
		return children;
	}
	
	/**
	 * Sets this Relation's Children to a list of Nodes. 
	 * <p>If the List of Children has > 2 or < 2 Children or the Children contains 
	 * Nodes that are not of category Expr, the method throws an
	 * IllegalArgumentException.
	 * @throws IllegalArgumentException if the List has > 2 or < 2 Children or 
	 * the Children contains Nodes that are not of category Expr.
	 */
	@Override
	public void setChildren(List<Node> children) 
				throws IllegalArgumentException {
		// EXPR, BINARYARITH and NUMEXPR are all accepted as expressions. Checking them first keeps
		// the casts below from failing. The operator is left unchanged.
		if (children.size() != 2 
				|| !(children.get(0).getCategory().equals(NodeCategory.EXPR) ||
					children.get(0).getCategory().equals(NodeCategory.BINARYARITH) ||
					children.get(0).getCategory().equals(NodeCategory.NUMEXPR)) 
				|| !(children.get(1).getCategory().equals(NodeCategory.EXPR)||
					children.get(1).getCategory().equals(NodeCategory.BINARYARITH) ||
					children.get(1).getCategory().equals(NodeCategory.NUMEXPR))) {
			throw new IllegalArgumentException();
		}
		leftExpr = (Expr) children.get(0);
		rightExpr = (Expr) children.get(1);
		if (!classInv()) {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * leftExpr: The first Expr in the Relation to get.
	 * @return leftExpr: The first Expr in the Relation.
	 */
	public Expr getLeftExpr() {
		// Getters return clones, so editing the result never changes this tree. Use getChildren
		// for the live nodes.
		return leftExpr.clone();
	}
	
	/**
	 * rel: The relational operator of the Relation to get.
	 * @return rel: The relational operator of the Relation.
	 */
	public Rel getRel() {
		return rel;
	}
	
	/**
	 * rightExpr: The second Expr in the Relation to get.
	 * @return rightExpr: The second Expr in the Relation.
	 */
	public Expr getRightExpr() {
		return rightExpr.clone();
	}
	
	@Override
	public boolean interpret(ReadOnlyWorld world, Critter critter) {
		return Interpreter.interpret(this, world, critter);
	}

	public static Relation random(Random r, int maxDepth) {
		Expr leftExpr = Expr.random(r, maxDepth-1);
		// Picks uniformly among the six operators.
		Rel rel = Rel.values()[r.nextInt(Rel.values().length)];
		Expr rightExpr = Expr.random(r, maxDepth-1);
		return new Relation(leftExpr, rel, rightExpr);
	}
	
	public static Relation randomWithChild(Random r, ProgramImpl root, Expr expr) {
	    Rel rel = Rel.values()[r.nextInt(Rel.values().length)];
	    // The other operand is a clone of a random expression node from root, so the new relation
	    // shares no nodes with root. root must contain one of these categories, since the result
	    // is cloned without a null check.
	    Expr otherChild = (Expr) AbstractMutation.getRandomNodeOfType(root,
	            new NodeCategory[] {NodeCategory.EXPR, NodeCategory.NUMEXPR, NodeCategory.BINARYARITH}).clone();
	    // The given expression lands on the left or right side with equal chance.
	    if (r.nextBoolean()) {
	        return new Relation(expr.clone(), rel, otherChild);
	    } else {
	        return new Relation(otherChild, rel, expr.clone());
	    }
	}

}
