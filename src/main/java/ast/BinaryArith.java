/*
 * Arithmetic node that combines two integer expressions with one of five operators. Evaluation
 * goes through Interpreter, and prettyPrint adds parentheses by operator precedence so the printed
 * text groups the same way as this tree. Getters hand out clones, so the children change only
 * through setLeft, setRight, setOp or setChildren, each of which keeps the non-null invariant. The
 * random factories build fresh subtrees for mutations, and randomWithChild borrows a cloned
 * expression from the program.
 */
package ast;

import cms.util.maybe.Maybe;

import controller.Interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

/**
 * Performs arithmetic expression -- used to "compute" sense results before they
 * are used in comparisons.
 */
public class BinaryArith extends Expr {
    private Expr leftExpr;
    Operator operator;
    private Expr rightExpr;
    
    /**
     * Throws IllegalArgumentException if any argument is null, as checked by classInv.
     */
    public BinaryArith (Expr lExpr, Operator op, Expr rExpr) {
        leftExpr = lExpr;
        operator = op;
        rightExpr = rExpr;
        if (!classInv()) {
            throw new IllegalArgumentException();
        }
    }

    @Override
	public Maybe<Program> mutate (AbstractMutation m, Program orig) {
		// Passing this selects the AbstractMutation.apply overload for BinaryArith; a mutation
		// that reports it cannot apply yields none.
		if (m.canApply(this)) {
			return m.apply(orig, this);
		} else {
			return Maybe.none();
		}
	}
    
	/**
	 * Deep copy: both subtrees are cloned, while the enum operator is shared.
	 */
	@Override
	public BinaryArith clone() {
		Expr copyLeft = this.leftExpr.clone();
		Expr copyRight = this.rightExpr.clone();
		return new BinaryArith(copyLeft, this.operator, copyRight);
	}
    
    /**
     * Returns the replaced subtree; null is rejected so classInv keeps holding.
     */
    public Expr setLeft (Expr newLeft) {
    	if (newLeft == null) {
    		throw new IllegalArgumentException();
    	}
        Expr old = leftExpr;
        leftExpr = newLeft;
        return old;
    }
    
    public Expr setRight (Expr newRight) {
    	if (newRight == null) {
    		throw new IllegalArgumentException();
    	}
        Expr old = rightExpr;
        rightExpr = newRight;
        return old;
    }
    
    public Operator setOp(Operator newOp) {
    	if (newOp == null) {
    		throw new IllegalArgumentException();
    	}
        Operator old = operator;
        operator = newOp;
        return old;
    }
    
    @Override
    public StringBuilder prettyPrint (StringBuilder sb){
        // need to determine if format the left expression will need parentheses surrounding it
        // left expression needs parentheses if and only if this expression is a mul/div/mod and the
        // left is an add/subtract, ie if precedence is reversed.
        boolean thisAddop = this.operator == Operator.PLUS || this.operator == Operator.MINUS;
        // Example: (a + b) * c prints with parentheses, while (a * b) + c and a - b - c print the
        // left side bare, since left-to-right grouping already gives that tree.
        if (leftExpr.getCategory() == NodeCategory.BINARYARITH) {
            BinaryArith leftArith = (BinaryArith) leftExpr;
            boolean leftAddop = leftArith.operator == Operator.PLUS || leftArith.operator == Operator.MINUS;
            if(!thisAddop && leftAddop){
                // have reversed precedence, 'this' is mul/div, but its left is add/subtract
                sb.append("(");
                leftExpr.prettyPrint(sb);
                sb.append(")");
            }
            else{
                leftExpr.prettyPrint(sb);
            }
        }
        else{
            leftExpr.prettyPrint(sb);
        }
        if (operator == Operator.PLUS) sb.append(" + ");
        if (operator == Operator.MINUS) sb.append(" - ");
        if (operator == Operator.MUL) sb.append(" * ");
        if (operator == Operator.DIV) sb.append(" / ");
        if (operator == Operator.MOD) sb.append(" mod ");
            
        // need to determine if format the right expression will need parentheses surrounding it
        // it needs them unless this is an add/subtract and the right is a mul/div/mod.
        if (rightExpr.getCategory() == NodeCategory.BINARYARITH) {
            BinaryArith rightArith = (BinaryArith) rightExpr;
            boolean rightAddop = rightArith.operator == Operator.PLUS || rightArith.operator == Operator.MINUS;
            // Only an addop with a mul/div/mod right side prints it bare: a + b * c stays
            // unbracketed, while a - (b + c) and a * (b * c) keep their parentheses.
            if((thisAddop && rightAddop)
                || (!thisAddop && rightAddop)
                || (!thisAddop && !rightAddop )){
                sb.append("(");
                rightExpr.prettyPrint(sb);
                sb.append(")");
            }
            else{
                rightExpr.prettyPrint(sb);
            }
        }
        else{
            rightExpr.prettyPrint(sb);
        }
        return sb;
    }
    
    @Override public NodeCategory getCategory() {
        return NodeCategory.BINARYARITH;
    }

    @Override public boolean classInv() {
        return leftExpr != null && operator != null && rightExpr != null;
    }
    
    /**
     * Returns a clone, so editing the result leaves this tree unchanged.
     */
    public Expr getLeftExpr() {
    	return leftExpr.clone();
    }
    
    public Operator getOperator() {
    	return operator;
    }
    
    public Expr getRightExpr() {
    	return rightExpr.clone();
    }

    public enum Operator {PLUS, MINUS, MUL, DIV, MOD};

	@Override public List<Node> getChildren() {
		List<Node> children = new ArrayList<Node>();
		children.add(leftExpr);
		children.add(rightExpr);
		return children;
	}

	@Override public void setChildren(List<Node> children)
			throws IllegalArgumentException {
		// Each child must report the EXPR, BINARYARITH or NUMEXPR category; the operator is left
		// as it was.
		if (children.size() != 2 ||
				(!children.get(0).getCategory().equals(NodeCategory.EXPR) &&
				   !children.get(0).getCategory().equals(NodeCategory.BINARYARITH) &&
				   !children.get(0).getCategory().equals(NodeCategory.NUMEXPR)) ||
				(!children.get(1).getCategory().equals(NodeCategory.EXPR) &&
					!children.get(1).getCategory().equals(NodeCategory.BINARYARITH) &&
					!children.get(1).getCategory().equals(NodeCategory.NUMEXPR))) {
			throw new IllegalArgumentException();
		}
		this.leftExpr = (Expr) children.get(0);
		this.rightExpr = (Expr) children.get(1);
		if (!classInv()) {
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public int interpret(ReadOnlyWorld world, Critter critter) {
		return Interpreter.interpret(this, world, critter);
	}

	/**
	 * Children get maxDepth-1; with maxDepth 1, Expr.random is called with 0 and returns only
	 * NumExpr or SenseExpr leaves.
	 */
	public static BinaryArith random (Random r, int maxDepth) {
		Expr leftExpr = Expr.random(r, maxDepth-1);
		BinaryArith.Operator operator = BinaryArith.Operator.values()[r.nextInt(BinaryArith.Operator.values().length)];
		Expr rightExpr = Expr.random(r, maxDepth-1);
		return new BinaryArith(leftExpr, operator, rightExpr);
	}
    
	/**
	 * The other operand is a clone of a random numeric node anywhere in root; getRandomNodeOfType
	 * throws IllegalArgumentException if root has none.
	 */
	public static BinaryArith randomWithChild (Random r, ProgramImpl root, Expr expr) {
		Operator operator = BinaryArith.Operator.values()[r.nextInt(BinaryArith.Operator.values().length)];
		Expr otherChild = (Expr) AbstractMutation.getRandomNodeOfType(root, new NodeCategory[]{NodeCategory.NUMEXPR, NodeCategory.EXPR, NodeCategory.BINARYARITH}).clone();
		// A coin flip decides whether the given expression becomes the left or the right operand;
		// it is cloned so the result shares no nodes with root.
		if (r.nextBoolean())
			return new BinaryArith(expr.clone(), operator, otherChild);
		else
			return new BinaryArith(otherChild, operator, expr.clone());
	}
}
