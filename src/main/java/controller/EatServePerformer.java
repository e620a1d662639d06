package controller;

import model.Critter;
import model.Location;
import model.World;

/**
 * This Action either eats food from the hex in front of the Critter or serves
 * some of the Critter's energy as food onto that hex
 * 
 */

public class EatServePerformer implements ActionPerformer {

	/**
	 * This is the energy change for the actor: negative when serving. The food on the hex changes
	 * by -toAdd.
	 */
	private int toAdd;
	private boolean eat;

	public EatServePerformer(int value) {
		// -1 means eat
		if (value == -1) {
			eat = true;
		} else {
			eat = false;
			// The serve amount is stored negated, so serving 10 gives toAdd = -10, and a negative
			// amount serves nothing. A value of -1 always means eat.
			toAdd = -Math.max(value, 0);
		}
	}

	@Override
	public ActionType getCategory() {
		if (eat) {
			return ActionType.EAT;
		}
		return ActionType.SERVE;
	}

	/**
	 * Allows Critters to attempt to eat food on the Location where it is facing
	 * or serve food onto that Location
	 */
	@Override
	public boolean perform(World w, Critter actor) {
		Location myLocation = actor.getLocation();
		int initialDirection = actor.getDirection();
		int initialEnergy = actor.getEnergy();
		Location targetLocation = Cartographer.locationInDirectionFrom(myLocation, initialDirection, 1);

		// The size cost is paid first, even when the eat or serve then fails. Dying from it
		// returns false.
		boolean stillAlive = actor.setEnergy(initialEnergy - actor.getSize());
		if (!stillAlive) {
			w.kill(actor);
			return false;
		}

		if (w.critterAt(targetLocation.getCol(), targetLocation.getRow())) {
			return false;
		}
		// cannot serve/eat to a rock
		if (w.getTerrainInfo(targetLocation.getCol(), targetLocation.getRow()) == -1) {
			return false;
		}

		// we have food here - eat it
		if (eat) {
			// cannot eat nothing
			if (w.getTerrainInfo(targetLocation.getCol(), targetLocation.getRow()) == 0) {
				return false;
			}
			// The food amount is -terrain - 1; for example, terrain -6 yields 5.
			toAdd = -(w.getTerrainInfo(targetLocation.getCol(), targetLocation.getRow())) - 1;

			// make sure critter can hold this much energy.
			if (toAdd + actor.getEnergy() > actor.getSize() * 500) {
				// This caps energy at size * 500. Any uneaten remainder stays on the hex, because
				// only toAdd is removed.
				toAdd = actor.getSize() * 500 - actor.getEnergy();
			}
		}
		// serve the food
		else {
			// the critter cannot serve more energy than it has
			toAdd = Math.max(-actor.getEnergy(), toAdd);
			if (actor.getEnergy() + toAdd <= 0) {
				// serving all of its energy kills the critter
				w.kill(actor);
			}
		}

		// Even if the actor was killed above, its energy is still updated and the food still
		// placed.
		actor.setEnergy(actor.getEnergy() + toAdd);
		w.changeFood(targetLocation, -toAdd);
		return true;
	}
}
