package ast;

import cms.util.maybe.Maybe;

import controller.Interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

public class SenseExpr extends Expr {
	
	public enum SenseType {NEARBY, AHEAD, RANDOM, SMELL}
	
	private SenseType type;
	
	private Expr parameter;
	
	public SenseExpr(SenseType type, Expr parameter) {
		this.type = type;
		this.parameter = parameter;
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
	
	@Override
	public SenseExpr clone() {
		// SMELL has no parameter, so only a non-null parameter is cloned.
		Expr parameterClone = parameter == null ? null : parameter.clone(); 
		return new SenseExpr(type, parameterClone);
	}
	
	@Override
	public NodeCategory getCategory() {
		// Reports EXPR, which is among the categories parent nodes accept as expressions.
		return NodeCategory.EXPR;
	}
	
	@Override
	public boolean classInv() {
		// SMELL must have no parameter, and every other type must have one.
		return type != null && (
			(type == SenseType.SMELL && parameter == null) ||
			(type != SenseType.SMELL && parameter != null));
	}
	
	@Override
	public StringBuilder prettyPrint(StringBuilder sb) {
		// Printed as the lowercase type name, then the bracketed parameter unless SMELL, for
		// example "nearby[3]" or "smell".
		sb.append(type.toString().toLowerCase());
		if (type != SenseType.SMELL) {
			sb.append("[");
			parameter.prettyPrint(sb);
			sb.append("]");
		}
		return sb;
	}
	
	@Override
	public List<Node> getChildren() {
		List<Node> children = new ArrayList<Node>();
		// For SMELL this list holds a single null, which is why setChildren accepts a one-element
		// list holding null.
		children.add(parameter);
		return children;
	}
	
	/**
	 * Sets this SenseExpr's Child to a Node.
	 * <p>If the list does not hold exactly one Child or the Child is not an Expr,
	 * the method throws a IllegalArgumentException.
	 */
	@Override
	public void setChildren (List<Node> children) 
			throws IllegalArgumentException {
		if (children.size() != 1) {
			throw new IllegalArgumentException();
		}
		// A null child leaves parameter as it is, which for SMELL is already null.
		if (children.get(0) == null) {
			// Only a SMELL SenseExpr may have no parameter
			if (type != SenseType.SMELL) {
				throw new IllegalArgumentException("Cannot set the child of a non-SMELL SenseExpr to null.");
			}
		} else {
			// A SMELL SenseExpr takes no parameter
			if (type == SenseType.SMELL) {
				throw new IllegalArgumentException("Cannot assign a non-null child to a SMELL SenseExpr.");
			}
			if (children.size() != 1 
					|| !(children.get(0).getCategory().equals(NodeCategory.EXPR) ||
						children.get(0).getCategory().equals(NodeCategory.NUMEXPR) ||
						children.get(0).getCategory().equals(NodeCategory.BINARYARITH))) {
				throw new IllegalArgumentException();
			}
			parameter = (Expr) children.get(0);
			if (!classInv()) {
				throw new IllegalArgumentException();
			}
		}
	}
	
	/**
	 * type: The Type of this SenseExpr.
	 * @return type: The Type of this SenseExpr.
	 */
	public SenseType getType() {
		return type;
	}
	
	/**
	 * parameter: The Expr of this SenseExpr.
	 * @return parameter: The Expr of this SenseExpr.
	 */
	public Expr getParameter() {
		// Only valid for non-SMELL types, since SMELL's parameter is null.
		return parameter.clone();
	}
	
	@Override
	public int interpret(ReadOnlyWorld world, Critter critter) {
		return Interpreter.interpret(this, world, critter);
	}
	

	public static SenseExpr random(Random r, int maxDepth) {
		// At maxDepth 0 or below, the type is forced to SMELL, which needs no parameter, so
		// recursion stops.
		SenseType type = maxDepth > 0 ? SenseType.values()[r.nextInt(SenseType.values().length)] : SenseType.SMELL;
		Expr parameter = null;
		if (type != SenseType.SMELL) {
			parameter = Expr.random(r, maxDepth-1);
		}
		return new SenseExpr(type, parameter);
	}
	
	public static SenseExpr randomWithChild(Random r, ProgramImpl root, Expr parameter) {
		// Only the three types that take a parameter are chosen, because SMELL cannot hold one.
		return new SenseExpr((new SenseType[] {SenseType.NEARBY, SenseType.AHEAD, SenseType.RANDOM})[r.nextInt(3)],
				parameter.clone());
	}

}
