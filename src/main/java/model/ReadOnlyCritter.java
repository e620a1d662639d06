/*
 * A view of a critter with getters only: species, memory, program and rule text, facing, energy,
 * size and appearance.
 */
package model;

public interface ReadOnlyCritter extends Thing {

    public String getSpecies();

    public int[] getMemory();

    public String getProgramString();

    public String getLastRuleString();

    public int getAppearance(Critter observer);

    public int getDirection();

    public int getEnergy();

    public int getSize();
}
