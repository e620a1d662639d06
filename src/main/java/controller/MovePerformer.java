package controller;

import model.Critter;
import model.Location;
import model.World;

public class MovePerformer implements ActionPerformer {
    boolean forward;

    public MovePerformer(boolean forward) {
        this.forward = forward;
    }

    @Override
    public ActionType getCategory() {
        if (forward) {
            return ActionType.FORWARD;
        } else {
            return ActionType.BACKWARD;
        }
    }

    @Override
    public boolean perform(World world, Critter critter) {
        // A move costs 3 times size, charged even when the move turns out to be blocked.
        boolean alive = critter.setEnergy(critter.getEnergy() - critter.getSize()*3);
        if (!alive) {
            // critter does not have enough energy to do the action it was told to do
            // remove it and indicate the action was not performed
            world.kill(critter);
            return false;
        }
        // find the hex the critter moves into
        int direction = critter.getDirection();
        // Backing up keeps the original facing; only the target hex uses the reversed direction.
        int oDirection = direction;
        Location location = critter.getLocation();
        if (!forward) {
            direction = (direction + 3) % 6;
        }
        Location changeTo = Cartographer.locationInDirectionFrom(location, direction, 1);
        if (world.critterAt(changeTo.getCol(), changeTo.getRow())) {
            return false; // do nothing.
        }

        // Only terrain value 0 can be entered.
        if (0 != world.getTerrainInfo(changeTo.getCol(), changeTo.getRow())) {
            return false; // can't move into a non-traversable space
        }

        world.moveCritter(critter, changeTo, oDirection);
        return true;
    }
}
