package controller;

import model.Critter;
import model.Location;
import model.World;

/** Class used for turning the critters left or right depending on input */
public class TurnPerformer implements ActionPerformer {
    boolean left;

    public TurnPerformer(boolean left) {
        this.left = left;
    }

    @Override
    public ActionType getCategory() {
        if (left) {
            return ActionType.LEFT;
        } else {
            return ActionType.RIGHT;
        }
    }

    /** Critter will change direction */
    @Override
    public boolean perform(World world, Critter critter) {
        // A turn costs size energy.
        boolean alive = critter.setEnergy(critter.getEnergy() - critter.getSize());
        if (!alive) {
            // critter does not have enough energy to do the action it was told to do
            // remove it and indicate the action was not performed
            world.kill(critter);
            return false;
        }
        Location location = critter.getLocation();
        int direction = critter.getDirection();
        if (left) {
            // Adding 5 mod 6 turns one step left without a negative remainder, e.g. 0 gives 5.
            direction = (direction + 5) % 6;
        } else {
            direction = (direction + 1) % 6;
        }
        // The location is unchanged; only the direction differs.
        world.moveCritter(critter, location, direction);
        return true;
    }
}
