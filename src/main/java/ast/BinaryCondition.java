/*
 * Boolean node that joins two conditions with AND or OR. Interpreter evaluates it, prettyPrint
 * inserts braces so the printed text regroups as this tree, and the random factories build
 * subtrees for mutations. Getters return clones, and both the constructor and setChildren require
 * that neither child nor the operator is null.
 */
package ast;

import cms.util.maybe.Maybe;

import controller.Interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

public class BinaryCondition extends Condition {
    private Condition leftCondition;
    Operator operator;
    private Condition rightCondition;
    
    public BinaryCondition (Condition leftCond, Operator op, Condition rightCond) {
        leftCondition = leftCond;
        operator = op;
        rightCondition = rightCond;
        if (!classInv()) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Routes this node to the mutation's BinaryCondition overload only when canApply accepts it;
     * otherwise returns none.
     */
    @Override
    public Maybe<Program> mutate(AbstractMutation m, Program orig) {
		if (m.canApply(this)) {
			return m.apply(orig, this);
		} else {
			return Maybe.none();
		}
	}

    @Override
    public NodeCategory getCategory() {
        return NodeCategory.BINARYCONDITION;
    }

	@Override
	public BinaryCondition clone() {
		Condition leftConditionCopy = this.leftCondition.clone();
		Condition rightConditionCopy  = this.rightCondition.clone();
		return new BinaryCondition(leftConditionCopy, this.operator, rightConditionCopy);
	}

	@Override
	public boolean classInv() {
		return leftCondition != null && operator != null && rightCondition != null;
	}
	
	public enum Operator {OR, AND};
	
	/**
	 * Example: a left 'a or b' under AND prints as '{a or b} and c'; an AND on the left of an OR,
	 * or any left operand under OR, prints bare.
	 */
	@Override
    public StringBuilder prettyPrint (StringBuilder sb){
        // if operator is and and left condition is an or, add curly braces
        if (operator == Operator.AND 
        		&& leftCondition.getCategory() == NodeCategory.BINARYCONDITION
        		&& (((BinaryCondition)leftCondition).operator == Operator.OR)) {
            sb.append("{");
            leftCondition.prettyPrint(sb);
            sb.append("}");
        }
        else{
            leftCondition.prettyPrint(sb);
        }
        
        // The operator prints as its lowercase enum name, 'and' or 'or', between single spaces.
        sb.append(" " + operator.toString().toLowerCase() + " ");
        
        // add curly braces around a binary right condition if this is an and, or if the right is an or
        if (rightCondition.getCategory() == NodeCategory.BINARYCONDITION
        		&& (operator == Operator.AND || ((BinaryCondition)rightCondition).operator == Operator.OR)) {
            // Example: 'a and {b or c}', 'a and {b and c}' and 'a or {b or c}' keep their braces,
            // while 'a or b and c' needs none.
            sb.append("{");
            rightCondition.prettyPrint(sb);
            sb.append("}");
        }
        else{
            rightCondition.prettyPrint(sb);
        }
        return sb;
    }

	@Override public List<Node> getChildren() {
		List<Node> children = new ArrayList<Node>();
		children.add(leftCondition);
		children.add(rightCondition);
		return children;
	}

	@Override public void setChildren(List<Node> children)
			throws IllegalArgumentException {
		// Each child must report the BINARYCONDITION or RELATION category; the operator is kept.
		if (children.size() != 2 ||
				(!children.get(0).getCategory().equals(NodeCategory.BINARYCONDITION)
						&& !children.get(0).getCategory().equals(NodeCategory.RELATION))
					|| (!children.get(1).getCategory().equals(NodeCategory.BINARYCONDITION) 
						&& !children.get(1).getCategory().equals(NodeCategory.RELATION))) {
			throw new IllegalArgumentException();
		}
		this.leftCondition = (Condition) children.get(0);
		this.rightCondition = (Condition) children.get(1);
		if (!classInv()) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns a clone, so changes to it leave this tree unchanged.
	 */
	public Condition getLeftCondition() {
		return leftCondition.clone();
	}

	public Operator getOperator() {
		return operator;
	}

	public Condition getRightCondition() {
		return rightCondition.clone();
	}
	
	@Override
    public boolean interpret (ReadOnlyWorld world, Critter critter){
        return Interpreter.interpret(this, world, critter);
    }
	
	/**
	 * Children are built at maxDepth-1, and Condition.random turns any depth below 2 into a
	 * Relation.
	 */
	public static BinaryCondition random (Random r, int maxDepth) {
		Condition leftCondition = Condition.random(r, maxDepth-1);
		BinaryCondition.Operator operator = BinaryCondition.Operator.values()[r.nextInt(BinaryCondition.Operator.values().length)];
		Condition rightCondition = Condition.random(r, maxDepth-1);
		return new BinaryCondition(leftCondition, operator, rightCondition);
	}
    
	/**
	 * The partner operand is a clone of a random BinaryCondition or Relation in root;
	 * getRandomNodeOfType throws IllegalArgumentException if none exists. A coin flip puts the
	 * given condition on the left or the right.
	 */
	public static BinaryCondition randomWithChild (Random r, ProgramImpl root, Condition condition) {
		Operator operator = BinaryCondition.Operator.values()[r.nextInt(BinaryCondition.Operator.values().length)];
		Condition otherChild = (Condition) AbstractMutation.getRandomNodeOfType(root, new NodeCategory[]{NodeCategory.BINARYCONDITION, NodeCategory.RELATION}).clone();
		if (r.nextBoolean())
			return new BinaryCondition(condition.clone(), operator, otherChild);
		else
			return new BinaryCondition(otherChild, operator, condition.clone());
	}
}
