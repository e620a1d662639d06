package controller;

import cms.util.maybe.NoMaybeValue;

import model.Critter;
import model.Location;
import model.World;

/**
 * Directs this critter to attack the critter that occupies the space directly
 * in front of it. The attack costs the attacker (size * 5) energy. The damage
 * dealt to the other critter is calculated based on size, offense, and defense
 * of the critters involved.
 * 
 */
public class AttackPerformer implements ActionPerformer {

	/**
	 * Performs an attack to another Critter, and handles death of Critter
	 * appropriately if energy <= 0
	 */
	@Override
	public boolean perform(World w, Critter actor) {
		// The cost of size * 5 is paid before anything else; for example, size 3 costs 15. If that
		// kills the attacker, no attack happens.
		boolean stillAlive = actor.setEnergy(actor.getEnergy() - actor.getSize() * 5);
		if (!stillAlive) {
			w.kill(actor);
			return false;
		}
		Location towards = Cartographer.locationInDirectionFrom(actor.getLocation(), actor.getDirection(), 1);
		// With no critter in front, the energy is already spent and the attack fails.
		if (!w.critterAt(towards.getCol(), towards.getRow())) {
			return false;
		}
		try {
			Critter prey = w.getMutableCritter(towards.getCol(), towards.getRow()).get();
			// The damage is round(100 * size * logistic(0.2 * (attacker size*offense - prey
			// size*defense))). When both products are equal, logistic(0) is 0.5, so a size-2
			// attacker deals 100.
			int damage = (int) Math.round((100 * actor.getSize() * this.logistic(0.2 * ((actor.getSize() * actor.getOffense())
					- (prey.getSize() * prey.getDefense())))));
			stillAlive = prey.setEnergy(prey.getEnergy() - damage);
			if (!stillAlive) {
				w.kill(prey);
			}
			return true;
		} catch (NoMaybeValue e) {
			// critterAt was checked just above, so an empty Maybe is not expected here.
			throw new RuntimeException();
		}
	}

	/**
	 * A logistic function for the sigmoid curve
	 * 
	 * @param x
	 * @return the result of the logistic function in terms of x
	 */
	private double logistic(double x) {
		return 1 / (1 + Math.exp(-x));

	}

	@Override
	public ActionType getCategory() {
		return ActionType.ATTACK;
	}
}
