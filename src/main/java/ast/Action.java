package ast;

import cms.util.maybe.Maybe;

import controller.ActionPerformer;
import controller.Interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.Critter;
import model.ReadOnlyWorld;

/**
 * Action represents one of the basic actions a critter can perform in a
 * single round. A SERVE action carries an expression argument; all other
 * actions have no argument.
 */
public class Action extends AbstractNode {
    
	// Action.ActionType is a public enum
	private ActionType type;
    private Expr serving; // for a "serve" action, the expr argument

    /** 
     * Create a "serve" action with the given argument.
     * @param arg The Expr argument to "serve"
     */
    public Action(Expr arg) {
    	this.type = ActionType.SERVE;
        this.serving = arg;
        if (!classInv()) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Create a "simple action without arguments.
     * @param t The kind of action.
     */
    public Action(ActionType t) {
        this.type = t;
        this.serving = null;
        if (!classInv()) {
            throw new IllegalArgumentException();
        }
    }
    
    @Override public Maybe<Program> mutate(AbstractMutation m, Program orig) {
		if (m.canApply(this)) {
			return m.apply(orig, this);
		} else {
			return Maybe.none();
		}
	}

    /**
     * The served expression is copied, so the clone shares no nodes with this action.
     */
    @Override public Action clone() {
        if (type == ActionType.SERVE) {
            Expr serveCopy = serving.clone();
            return new Action(serveCopy);
        } else {
            return new Action(type);
        }
        
    }

    @Override public NodeCategory getCategory() {
        return NodeCategory.ACTION;
    }

    /**
     * Checks that the type is set and that only a SERVE action has an argument.
     */
    @Override public boolean classInv() {
        return this.type != null &&
                   (this.type == ActionType.SERVE && this.serving != null 
                   || (this.type != ActionType.SERVE && this.serving == null));
    }
    
    /** Types of atomic actions */
    public enum ActionType {
        WAIT,
        FORWARD,
        BACKWARD,
        LEFT,
        RIGHT,
        EAT,
        ATTACK,
        GROW,
        BUD,
        MATE,
        SERVE
    }

    @Override public StringBuilder prettyPrint(StringBuilder sb) {
        // Prints the lower-cased type name, e.g. "wait", or "serve[...]" with the argument in
        // brackets.
        sb.append(type.toString().toLowerCase());
        if (type == ActionType.SERVE) {
            sb.append("[");
            serving.prettyPrint(sb);
            sb.append("]");
        }
        return sb;
    }
    
    /**
     * Always exactly one entry, which is null for actions other than SERVE; setChildren expects
     * the same shape.
     */
    @Override public List<Node> getChildren() {
        List<Node> children = new ArrayList<Node>();
        children.add(serving);
        return children;
    }

    @Override public void setChildren(List<Node> children) throws IllegalArgumentException {
        if (children.size() != 1) {
            throw new IllegalArgumentException();
        }
        // A null child leaves a non-SERVE action unchanged.
        if (children.get(0) == null) {
            if (this.type == ActionType.SERVE) {
                throw new IllegalArgumentException("Cannot set the child of a SERVE Action to null.");
            } else {
                return;
            }
        }
        if (this.type != ActionType.SERVE) {
            throw new IllegalArgumentException("Cannot asssign a non-null child to a non-SERVE action.");
        }
        // Only these expression categories are accepted as the served argument.
        if (children.get(0).getCategory().equals(NodeCategory.EXPR) ||
            children.get(0).getCategory().equals(NodeCategory.BINARYARITH) ||
            children.get(0).getCategory().equals(NodeCategory.NUMEXPR)) {
            this.serving = (Expr) children.get(0);
            if (!classInv()) {
                throw new IllegalArgumentException();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /** Returns a copy of the expression being served */
    public Expr getServing() {
        // Returns a copy, so callers cannot change this tree through it. The type must be SERVE.
        return serving.clone();
    }

    /** Returns the action type */
    public ActionType getType() {
        return type;
    }
    
	public ActionPerformer interpret(ReadOnlyWorld world, Critter critter) {
		return Interpreter.interpret(this, world, critter);
	}
	
	public static Action random (Random r, int maxDepth){
		Action.ActionType type;
		if (maxDepth > 0){
			// With depth left, SERVE is one of eleven choices. Without depth only the first ten
			// types are drawn, which relies on SERVE staying last in the enum.
			type = Action.ActionType.values()[r.nextInt(Action.ActionType.values().length)];
		}
		else{
			// SERVE is the last type and needs a subexpression, so leave it out
			type = Action.ActionType.values()[r.nextInt(Action.ActionType.values().length - 1)];
		}
		
		if (type == Action.ActionType.SERVE){
			// The argument gets one less level of depth than this action.
			Expr serving = Expr.random(r, maxDepth-1);
			return new Action(serving);
		}
		else{
			return new Action(type);
		}
		
	}

	/** Returns a SERVE Action serving a copy of the given expression */
	public static Action randomWithChild(Random r, ProgramImpl root, Expr serving) {
		// The new action holds a copy, never the given expression itself.
		return new Action(serving.clone());
	}
}
