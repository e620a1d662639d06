package model;

import cms.util.maybe.Maybe;

public interface ReadOnlyWorld {

    public int getSteps();

    public int getNumberOfAliveCritters();

    public Maybe<ReadOnlyCritter> getReadOnlyCritter(int col, int row);

    public Maybe<ReadOnlyCritter> getReadOnlyCritter(Location location);

    /**
     * Food with amount 10 reads as -11, so food never collides with 0 or -1.
     */
    public int getTerrainInfo(int col, int row); // Returns -1 for rocks, 0 for empty space, and
                                                 // -(amount + 1) for food.

    public int getTerrainInfo(Location location); // Returns -1 for rocks, 0 for empty space, and -(amount + 1) for food.

    public boolean critterAt(int col, int row);

    public boolean critterAt(Location location);

    public int getWidth();

    public int getHeight();

    /**
     * Locations off the board also give null.
     */
    public Thing thingAt(int col, int row); // Returns null if nothing is there.

    public boolean containsCritter(ReadOnlyCritter critter);
}
