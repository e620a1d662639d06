package ast;

import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

/**
 * Programs include expressions in several places; to enforce some element of
 * type-checking, we use Expr where an expression is expected but either a
 * numeric expression (NumExpr), direct sensor (SenseExpr), or an arithmetic
 * combination of the two (BinaryArith) can be used.
 */
public abstract class Expr extends AbstractNode {
    public Expr (){
    	
    }
    
    @Override public NodeCategory getCategory() {
		return NodeCategory.EXPR;
	}
    
	@Override
	public abstract Expr clone();

	public abstract int interpret(ReadOnlyWorld world, Critter critter);
	
	/* Each of the five kinds of expression is equally likely. At depth 0 only
	 * the non-recursive NumExpr or SenseExpr are created.
	 */
	public static Expr random (Random r, int maxDepth){
		// At depth 0 only the two non-recursive kinds are drawn, each with chance 1/2.
		if(maxDepth == 0){
			// base cases.
			return !r.nextBoolean() ? NumExpr.random(r, maxDepth) : SenseExpr.random(r, maxDepth);
		}
		// nextInt(5) returns 0 to 4, so the default branch is never reached.
		switch (r.nextInt(5)){
			case 0:			return BinaryArith.random(r, maxDepth);
			case 1:			return MemExpr.random(r, maxDepth);
			case 2:			return NegExpr.random(r, maxDepth);
			case 3:			return NumExpr.random(r, maxDepth);
			case 4:			return SenseExpr.random(r, maxDepth);
			default:		return null;				
		}
	}
	
	/**
	 * Builds a new node of one of four kinds around expr, each kind chosen with chance 1/4.
	 */
	public static Expr randomWithChild (Random r, ProgramImpl root, Expr expr){
		// BINARYARITH, MEMEXPR, NEGEXPR, SENSEEXPR
		switch (r.nextInt(4)){
		case 0:			return BinaryArith.randomWithChild(r, root, expr);
		case 1:			return MemExpr.randomWithChild(r, root, expr);
		case 2:			return NegExpr.randomWithChild(r, root, expr);
		case 3:			return SenseExpr.randomWithChild(r, root, expr);
		default:		return null;				
		}
	}
}
