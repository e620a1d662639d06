/*
 * Abstract boolean condition over a read-only world and critter, with a depth-limited random
 * factory.
 */
package ast;

import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

public abstract class Condition extends AbstractNode {
    public Condition(){}
    
	@Override
	public abstract Condition clone();
	
	public abstract boolean interpret (ReadOnlyWorld world, Critter critter);

	/**
	 * A maxDepth below 2 always yields a Relation.
	 */
	public static Condition random (Random r, int maxDepth) {
		// 50/50 chance if a BinaryCondition or Relation is created
		if(r.nextBoolean() && maxDepth >= 2)
			return BinaryCondition.random(r, maxDepth);
		return Relation.random(r, maxDepth);
	}
}
