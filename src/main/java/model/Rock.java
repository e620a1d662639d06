/*
 * A board obstacle that holds only its location, and getLocation hands out a copy of it.
 */
package model;

public class Rock implements Thing {
    Location location;

    public Rock(int col, int row) {
        this.location = new Location(col, row);
    }

    /**
     * Keeps the passed Location object itself rather than building a new one as the int
     * constructor does.
     */
    public Rock(Location location) {
        this.location = location;
    }

    @Override
    public Location getLocation() {
        return location.copy();
    }

    @Override
    public ThingType getCategory() {
        return ThingType.ROCK;
    }

    @Override
    public Rock clone() {
        return new Rock(this.location.getCol(), this.location.getRow());
    }

}
