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
 * A critter command may contain any number of Update operations followed (only)
 * by at most one Action. A Command must contain updates, and/or an action.
 */
public class Command extends AbstractNode {
    private ArrayList<Update> updates;
    private Action action;
    
    /**
     * Constructor that takes Update options and an Action argument for a 
     * command, as a List of Updates and a single Action.
     * @param updateList     List of Update options
     * @param action         the Action argument
     */
    public Command(List<Update> updateList, Action action){
        // The list is copied, so later changes to updateList do not affect this command.
        this.updates = new ArrayList<Update>(updateList);
        this.action = action;
        if (!classInv()) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Constructor that takes a single Update option as a Command argument.
     * @param update     the single Update option
     */
    public Command (Update update){
        this.updates = new ArrayList<Update>();
        updates.add(0, update);
        this.action = null;
        if (!classInv()) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Constructor that takes a single Action as the Command
     * @param action   the single Action option
     */
    public Command (Action action){
        this.updates = new ArrayList<Update>();
        this.action = action;
        if (!classInv()) {
            throw new IllegalArgumentException();
        }
    }
    
    @Override
    public Maybe<Program> mutate(AbstractMutation m, Program orig) {
		if (m.canApply(this)) {
			return m.apply(orig, this);
		} else {
			return Maybe.none();
		}
	}
    
	public Command clone() {
		ArrayList<Update> updatesCopy = new ArrayList<Update>();
		for (Update u : this.updates) {
			updatesCopy.add(u.clone());
		}
		Action actionCopy;
		if (this.action == null) actionCopy = null;
		else actionCopy = this.action.clone();
		return new Command(updatesCopy, actionCopy);
	}
    
    public void addUpdate (Update update){
        // Updates are inserted at the front, so they print in the reverse of the order they were
        // added.
        this.updates.add(0, update);
        if (!classInv()){
            throw new IllegalArgumentException();
        }
    }

    @Override
    public NodeCategory getCategory() {
        return NodeCategory.COMMAND;
    }
    
    public boolean hasAction(){
        return this.action != null;
    }
    
    @Override
    public boolean classInv() {
        // At least one update or an action is required, and no update may be null.
        return this != null && this.updates!= null && !updates.contains(null) && (action != null || ! (updates.size() == 0));
    }
    
    @Override
    public StringBuilder prettyPrint (StringBuilder sb) {
        // Updates print in list order separated by single spaces, with the action last.
        for (int i = 0; i < updates.size(); i++) {
            updates.get(i).prettyPrint(sb);
            if (i < updates.size() -1 ) {
                sb.append(" ");
            }
        }
        
        if (action != null) {
            if (updates.size() > 0) {
                sb.append(" ");
            }
            action.prettyPrint(sb);
        }
        
        return sb;
    }

	@Override public List<Node> getChildren() {
		ArrayList<Node> children = new ArrayList<Node>();
		// Updates come first and the action is always the last entry, null when there is none.
		// setChildren reads the same layout.
		for (Update u : updates) children.add(u);
		children.add(action);
		return children;
	}

	@Override public void setChildren(List<Node> children)
			throws IllegalArgumentException {
		if (children.size() < 1) throw new IllegalArgumentException();
		// The last entry is taken as the action and may be null; every earlier entry must be an
		// UPDATE.
		action = (Action) children.get(children.size() - 1);
		updates = new ArrayList<Update>();
		for (int i = 0; i < children.size() - 1; i++) {
			Node child = children.get(i);
			if (child.getCategory() != NodeCategory.UPDATE) {
				throw new IllegalArgumentException();
			}
			updates.add((Update) child);
		}
		if (!classInv()) {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Returns a list of updates
	 * @return a cloned list of updates from the critter
	 */
	public ArrayList<Update> getUpdates(){
		// Each update is copied, so the returned list is independent of this command.
		ArrayList<Update> clonedUpdates = new ArrayList<Update>();
		
		for(Update update : this.updates){
			clonedUpdates.add(update.clone());
		}
		
		return clonedUpdates;
	}

	/**
	 * Get the critter's action
	 * @return a cloned action
	 */
	public Action getAction(){
		// Call only when hasAction() is true, since action may be null.
		return action.clone();
	}

	public Maybe<ActionPerformer> interpret(ReadOnlyWorld world,
			Critter critter) {
		return Interpreter.interpret(this, world, critter);
	}
	
	public static Command random (Random r, int maxDepth){
		ArrayList<Update> updates = new ArrayList<Update>();
		// Each further update is added with probability 1/2, so half the time there are none.
		while(r.nextBoolean()){
			updates.add(Update.random(r, maxDepth-1));
		}
		Action action = null;
		// An action is forced when no updates were drawn, keeping classInv. Otherwise it is added
		// with probability 1/2.
		if(updates.size() == 0 || r.nextBoolean()){
			action = Action.random(r, maxDepth-1);
		}

		return new Command(updates, action);
	}
	
	public static Command randomWithChild (Random r, ProgramImpl root, Update update) {
		return new Command(update.clone());
	}
	
	public static Command randomWithChild (Random r, ProgramImpl root, Action action) {
		return new Command(action.clone());
	}
}
