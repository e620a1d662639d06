package controller;

import model.Critter;
import model.World;

public class WaitPerformer implements ActionPerformer {

    /** The critter will stay in the same location. */
    @Override
    public boolean perform(World world, Critter critter) {
        // Waiting gains energy equal to size; the result of setEnergy is not checked.
        critter.setEnergy(critter.getEnergy() + critter.getSize() * 1);
        return true;
    }

    @Override
    public ActionType getCategory() {
        return ActionType.WAIT;
    }
}
