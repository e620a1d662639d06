package ast;

import cms.util.maybe.Maybe;

import controller.Interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

/**
 * A leaf holding one int. It has no children, and its invariant always holds.
 */
public class NumExpr extends Expr {

	private int number;

	/**
	 * Constructs a NumExpr object
	 * 
	 * 
	 * @param number
	 *            an int that represents the Expr
	 */
	
	public NumExpr(int number) {
		this.number = number;
	}

	@Override
	public Maybe<Program> mutate(AbstractMutation m, Program p) {
		if (m.canApply(this))
			return m.apply(p, this);
		else
			return Maybe.none();
	}

	@Override
	public NumExpr clone() {
		return new NumExpr(number);
	}

	@Override
	public boolean classInv() {
		return true;
	}

	@Override
	public StringBuilder prettyPrint(StringBuilder sb) {
		sb.append(number);
		return sb;
	}

	/**
	 * Changes this node in place. Clones made earlier keep the old value.
	 */
	public void setNum(int num) {
		number = num;
	}

	@Override
	public List<Node> getChildren() {
		ArrayList<Node> children = new ArrayList<Node>();
		return children;
	}

	/**
	 * A leaf has no children, so any list passed here is ignored.
	 */
	@Override
	public void setChildren(List<Node> children)
			throws IllegalArgumentException {
	}

	@Override
	public NodeCategory getCategory() {
		return NodeCategory.NUMEXPR;
	}

	/**
	 * Returns the int
	 */

	public int getNumber() {
		return this.number;
	}

	@Override
	public int interpret(ReadOnlyWorld world, Critter critter) {
		return Interpreter.interpret(this, world, critter);
	}

	/**
	 * Generates a random NumExpr.
	 * 
	 * 
	 * @param r
	 *            random number generator
	 * 
	 * Requires: maxDepth >= 1 Ensures: classInv() on the returned object
	 */
	

	public static NumExpr random(Random r, int maxDepth) {
		// Any int can come out, including negative values and zero.
		int number = r.nextInt();
		return new NumExpr(number);
	}

}
