/*
 * Shared type of board occupants, each tagged with a ThingType category.
 */
package model;

public interface Thing {

    public Location getLocation();

    public ThingType getCategory();

    public Thing clone();

    public enum ThingType {
        ROCK, FOOD, CRITTER
    }

}
