package controller;

import model.Critter;
import model.World;

/**
 * Grows a Critter, as long as that Critter has sufficient energy Returns whether it was successful (true)
 * or not (false)
 * 
 */
public class GrowPerformer implements ActionPerformer {

	@Override
	public boolean perform(World w, Critter actor) {
		// The cost is size * complexity; size 2 with complexity 10 costs 20. Dying from the cost
		// means no growth, and the method returns false.
		boolean stillAlive = actor.setEnergy(actor.getEnergy() - actor.getSize() * actor.getComplexity() * 1);
		if (!stillAlive) {
			w.kill(actor);
			return false;
		}
		actor.incrementSize();
		return true;
	}

	@Override
	public ActionType getCategory() {
		return ActionPerformer.ActionType.GROW;
	}
}
