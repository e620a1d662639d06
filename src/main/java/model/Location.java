/*
 * Holds an immutable column and row with value equality, so it can serve as a hash-map key.
 */
package model;

import java.util.Objects;

/**
 * A hex on the board, by column and row. Two Locations with the same column and row are equal, so
 * a new Location finds the same board cell as the one it was stored under.
 */
public class Location {
    private final int col;
    private final int row;

    public Location(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    public Location copy() {
        return new Location(col, row);
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof test also rejects null, and it accepts subclass instances whose fields
        // are equal.
        if (!(other instanceof Location))
            return false;
        Location o = (Location) other;
        return col == o.col && row == o.row;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal Locations always share a hash.
        return Objects.hash(col, row);
    }
}
