/*
 * A critter keeps most of its state in one int array: slot 0 is memory size, 1 defense, 2 offense,
 * 3 size, 4 energy, 5 pass count and 6 posture, and later slots are free for program use. The
 * constructor clamps every input into range, and updateMem and setEnergy keep those ranges
 * afterward. getMemory and getLocation hand out copies, so changes go through the setters. Mating
 * permission, the last executed rule and position are held in separate fields that callers set,
 * and World keeps the board map in step with setLocation.
 */
package model;

import ast.MutationFactory;
import ast.Program;
import ast.ProgramImpl;
import ast.Rule;

import controller.ControllerConstants;

public class Critter implements ReadOnlyCritter {

    private ProgramImpl program;
    private int[] mem;  // Mem[0] (memory size) Mem[1] (defense)
    // Mem[2] (offense) Mem[3] (size) Mem[4] (energy) Mem[5] (passcount)
    // Mem[6] (posture)
    private Location location;
    /**
     * Facing from 0 to 5, which the constructor enforces; getAppearance relies on this range for
     * its modulo 6.
     */
    private int direction;
    String name; // Species name

    private boolean mateable = false; // Whether this critter can mate this turn
    /**
     * Stays null until a rule is recorded, and getLastRuleString then returns an empty string.
     */
    private Rule lastExecutedRule = null;

    public Critter(String name, int memsize, int def, int off, int size, int energy, int posture,
            ProgramImpl program, int col, int row, int direction) {
        // Slots 0 through 6 are always read, so the array needs at least seven entries; a
        // requested memsize of 3 becomes 7.
        memsize = Math.max(memsize, 7); // Min mem size of 7
        // An out-of-range facing such as 6 or -1 falls back to 0 rather than wrapping.
        direction = (direction >= 0) && (direction <= 5) ? direction : 0;
        this.name = name;
        this.mem = new int[memsize];
        mem[0] = memsize;
        mem[1] = Math.max(def, 1);
        mem[2] = Math.max(off, 1);
        mem[3] = Math.max(size, 1);
        // This line must follow the size line, because the cap is 500 energy per unit of size:
        // size 2 caps at 1000, so 1200 becomes 1000.
        mem[4] = Math.min(Math.max(energy, 0), 500 * mem[3]);
        // Zero or negative requested energy, already clamped to 0, starts the critter full rather
        // than at zero.
        if (mem[4] == 0)
            mem[4] = 500 * mem[3]; // Start critter out with max energy
        mem[5] = ControllerConstants.PASS; // Pass counter defaults to 0
        // Posture is clamped to 0..99, the same range updateMem enforces for slot 6.
        mem[6] = Math.min(Math.max(posture, 0), 99);
        this.program = program;
        this.location = new Location(col, row);
        this.direction = direction;

    }

    /**
     * World.advanceTime calls this after each of this critter's turns when forced mutation is on;
     * the result is cast back to ProgramImpl.
     */
    protected void mutateProgram() {
        this.program = (ProgramImpl) MutationFactory.randomlyMutate(this.program, false);
    }

    public boolean canMate() {
        return mateable;
    }

    public void setMate(boolean can) {
        mateable = can;
    }

    @Override
    public String getSpecies() {
        return name;
    }

    @Override
    public int[] getMemory() {
        int[] copy = new int[this.mem.length]; // Defensive copy
        for (int i = 0; i < this.mem.length; i++) {
            copy[i] = this.mem[i];
        }
        return copy;
    }

    @Override
    public String getProgramString() {
        return program.toString(); // String form makes copy
    }

    /**
     * @return The string form of the last executed rule
     */
    @Override
    public String getLastRuleString() {
        if (lastExecutedRule == null)
            return "";
        return lastExecutedRule.toString();
    }

    public void setLastExecutedRule(Rule rule) {
        lastExecutedRule = rule;
    }

    public Program getProgram() {
        return this.program.clone();
    }

    /**
     * Only slot 6 and above can be written here; indexes 0 to 5 and any index past the array are
     * ignored. A posture outside 0..99, such as 120, leaves slot 6 unchanged instead of being
     * clamped.
     */
    public void updateMem(int index, int value) {
        if (index < 6 || index >= mem.length)
            return; // Cant set those values
        if (index == 6) {
            if (value > 99 || value < 0)
                return; // Posture must be between 0 and 99
            mem[6] = value;
        } else
            mem[index] = value;
    }

    @Override
    public Location getLocation() {
        return this.location.copy();
    }

    @Override
    public int getDirection() {
        return this.direction;
    }

    @Override
    public ThingType getCategory() {
        return ThingType.CRITTER;
    }

    public void incrementPass() {
        mem[5]++;
    }

    public void resetPass() {
        // Sets the counter to 1, not to the value the constructor starts it at.
        this.mem[5] = 1;
    }

    @Override
    public int getAppearance(Critter observer) {
        // Direction is measured relative to the observer, and adding 6 before the modulo keeps it
        // non-negative: self 1 and observer 4 give (6 - 3) % 6 = 3.
        int adjustedDirection = (6 + (this.direction - observer.getDirection())) % 6;
        // Packs size, posture and relative direction into one number: size 2, posture 15 and
        // direction 3 give 2153. Posture of at most 99 keeps the lower part below 1000.
        return this.mem[3] * 1000 + this.mem[6] * 10 + adjustedDirection;

    }

    public int getOffense() {
        return this.mem[2];
    }

    public int getDefense() {
        return this.mem[1];
    }

    @Override
    public int getEnergy() {
        return this.mem[4];
    }

    @Override
    public int getSize() {
        return this.mem[3];
    }

    /**
     * Zero or less stores 0 and returns false. Any other value is capped at 500 times size and
     * returns true; for example, size 3 with 2000 stores 1500.
     */
    public boolean setEnergy(int newEnergy) {
        if (newEnergy <= 0) {
            mem[4] = 0;
            return false;
        }
        if (newEnergy >= 500 * mem[3])
            mem[4] = 500 * mem[3];
        else
            mem[4] = newEnergy;
        return true;
    }

    /**
     * Changes only the critter's own fields, and direction is not range-checked here.
     * World.moveCritter updates the board map alongside this call.
     */
    protected void setLocation(Location location, int direction) {
        this.location = location;
        this.direction = direction;
    }

    /**
     * Size has no upper bound here, and growing raises the energy cap that later setEnergy calls
     * apply.
     */
    public void incrementSize() {
        mem[3]++;
    }

    @Override
    public Critter clone() {
        // Built through the constructor, so values are clamped again and energy of 0 becomes full.
        // Slots past 6 start at zero, the pass count is reset, the mate flag is false and the last
        // rule is null.
        return new Critter(name, this.mem[0], this.mem[1], this.mem[2], this.mem[3], this.mem[4],
                this.mem[6], this.program.clone(), this.location.getCol(),
                this.location.getRow(), this.direction);
    }

    /**
     * Makes the same copy as clone, but at the given location and facing; a facing outside 0..5
     * becomes 0.
     */
    public Critter cloneIntoLocation(Location location, int direction) {
        return new Critter(name, this.mem[0], this.mem[1], this.mem[2], this.mem[3], this.mem[4],
                this.mem[6], this.program.clone(), location.getCol(), location.getRow(), direction);
    }

    public int getComplexity() {
        // Two per rule plus 25 per point of defense and offense: 3 rules, defense 2 and offense 4
        // give 6 + 150 = 156.
        return (program.getRules().size() * 2) + (25 * (mem[1] + mem[2]));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Name: " + this.name + "\n");
        // Prints only the seven fixed slots; higher memory slots are left out.
        for (int i = 0; i < 7; i++) {
            sb.append("Mem[" + i + "]: " + this.mem[i] + "\n");
        }
        sb.append(program.prettyPrint(new StringBuilder()));
        sb.append("Col: " + this.location.getCol() + ", Row: " + this.location.getRow()
                + ", Direction: " + this.direction);
        return sb.toString();
    }
}
