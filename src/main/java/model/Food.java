/*
 * A food pile at a fixed location. Its amount starts at 10 when given zero or less, and it can
 * then change by any signed amount.
 */
package model;

public class Food implements Thing {
    private Location location;
    private int amount;

    public Food(int col, int row, int amount) {
        if (amount <= 0)
            amount = 10; // minimum 10 energy in food
        this.location = new Location(col, row);
        this.amount = amount;
    }

    @Override
    public Location getLocation() {
        return this.location.copy();
    }

    @Override
    public ThingType getCategory() {
        return ThingType.FOOD;
    }

    public int getAmount() {
        return this.amount;
    }

    /**
     * There is no lower bound here; World.changeFood removes the pile once it reaches zero or
     * below.
     */
    public void changeAmount(int change) {
        amount += change;
    }

    @Override
    public Food clone() {
        return new Food(this.location.getCol(), this.location.getRow(), this.amount);
    }

}
