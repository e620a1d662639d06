/*
 * A hex-grid world that keeps every occupant in one map keyed by location. It also keeps a list of
 * critters in turn order and a separate list of critters born during the current step. advanceTime
 * drives the simulation: each listed critter is interpreted and its action performed, optionally
 * followed by a forced mutation and a chance of manna. Newborns join the turn list only when the
 * step ends. moveCritter and kill update the board map together with the critter's own location
 * and the lists.
 */
package model;

import cms.util.maybe.Maybe;

import controller.ActionPerformer;
import controller.Cartographer;
import controller.Interpreter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import model.Thing.ThingType;

public class World implements ReadOnlyWorld {
    private String name;
    private int width;
    private int height;
    private int steps;
    /**
     * Turn order for advanceTime; kill removes entries, which shifts the indexes of later
     * critters.
     */
    private List<Critter> critters;
    /**
     * Holds one occupant per location, and a location with no entry is empty. Each critter appears
     * here and also in either critters or newbornCritters.
     */
    private Map<Location, Thing> board;
    private boolean enableManna;
    private boolean enableForcedMutation;

    private List<Critter> newbornCritters = new ArrayList<>(); // To store newborns until turn end

    public World(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
        // A non-positive width or height falls back to a default of 50 by 87.
        if (width <= 0)
            this.width = 50;
        if (height <= 0)
            this.height = 87;
        this.steps = 0;
        this.critters = new ArrayList<Critter>();
        this.board = new HashMap<Location, Thing>();

        this.enableManna = true;
        this.enableForcedMutation = false;

    }

    /**
     * Width below 1 and height below 2 are raised to 1 and 2. The rock count is the hex count
     * times rockMultiplier, rounded: 1000 hexes at 0.1 give 100.
     */
    public static World createCustomWorld(int width, int height, double rockMultiplier) {
        if (width <= 0)
            width = 1;
        if (height <= 1)
            height = 2;
        String name = "Custom world";
        World world = new World(name, width, height);

        int rockNum = (int) Math.round(Cartographer.numberOfHexes(world.getWidth(), world.getHeight()) * rockMultiplier);
        Set<Location> rockLocations = Cartographer.randomLocations(world.getWidth(), world.getHeight(), rockNum);
        Iterator<Location> iterator = rockLocations.iterator();
        while (iterator.hasNext()) {
            Location location = iterator.next();
            // The result of addRock is ignored, so a rejected location simply gets no rock.
            world.addRock(new Rock(location));
        }

        return world;
    }

    /**
     * Returns false for an occupied or off-board location; an existing occupant is never replaced.
     */
    public boolean addRock(Rock r) {
        if (board.containsKey(r.getLocation()))
            return false;
        if (!Cartographer.isValidIndexInBoard(r.getLocation(), this.width, this.height))
            return false;

        board.put(r.getLocation(), r);
        return true;
    }

    public boolean removeRock(Location location) {
        // Removes only a rock, so food or a critter at that location stays.
        if (!board.containsKey(location) || board.get(location).getCategory() != ThingType.ROCK)
            return false;

        board.remove(location);
        return true;
    }

    /**
     * Adding onto existing food merges the amounts instead of failing, so 20 plus 10 gives 30, and
     * the passed Food object is not stored. Any other occupant causes a rejection.
     */
    public boolean addFood(Food f) {
        if (board.containsKey(f.getLocation())) {
            if (board.get(f.getLocation()).getCategory() != ThingType.FOOD)
                return false;
            ((Food)board.get(f.getLocation())).changeAmount(f.getAmount());
            return true;
        }
        if (!Cartographer.isValidIndexInBoard(f.getLocation(), this.width, this.height))
            return false;

        board.put(f.getLocation(), f);
        return true;
    }

    /**
     * Puts the critter on the board and at the end of the turn order.
     */
    public boolean addCritter(Critter c) {
        if (board.containsKey(c.getLocation())
                || !Cartographer.isValidIndexInBoard(c.getLocation(), this.width, this.height))
            return false;

        board.put(c.getLocation(), c);
        critters.add(c);
        return true;
    }

    /**
     * The cell is taken on the board at once, but the critter waits in newbornCritters. It first
     * acts in the step after it was added, once advanceTime moves it into critters.
     */
    public boolean addNewBornCritter (Critter c) {
        if (board.containsKey(c.getLocation())
                || !Cartographer.isValidIndexInBoard(c.getLocation(), this.width, this.height))
            return false;

        board.put(c.getLocation(), c);
        newbornCritters.add(c);
        return true;
    }

    /**
     * Does nothing if another thing occupies the target. A critter can move onto its own cell, for
     * example when only turning, because the old entry is removed before the new one is put. The
     * target is expected to be on the board, since no bounds check happens here.
     */
    public void moveCritter(Critter critter, Location location, int direction) {
        Thing thing = thingAt(location.getCol(), location.getRow());
        if (thing != null && thing != critter)
            return; // Critter can't move there
        board.remove(critter.getLocation());
        board.put(location, critter);
        critter.setLocation(location, direction);
    }

    /**
     * Acts only while the board still maps the critter's location to this exact critter, so
     * killing the same critter twice does nothing the second time. The body becomes food worth 200
     * per unit of size, so size 3 leaves 600.
     */
    public void kill(Critter toRemove) {
        Location location = toRemove.getLocation();
        if (board.get(location) != toRemove)
            return;
        int size = toRemove.getSize();
        critters.remove(toRemove);
        newbornCritters.remove(toRemove);
        board.put(location, new Food(location.getCol(), location.getRow(), size * 200));
    }

    /**
     * Change the amount of food in a location, can also remove food by sending a
     * negative int
     * 
     * @param location
     * @param change   The change in food in location
     */
    public void changeFood(Location location, int change) {
        // An empty cell with a positive change gets new food, and an empty cell with a
        // non-positive change stays empty. Rocks and critters are left untouched. Food that falls
        // to 0 or below is removed, so 15 with a change of -20 clears the cell.
        Thing thing = board.get(location);
        if (thing == null) {
            if (change > 0)
                board.put(location, new Food(location.getCol(), location.getRow(), change));
        } else if (thing.getCategory() == ThingType.FOOD) {
            Food food = (Food) thing;
            food.changeAmount(change);
            if (food.getAmount() <= 0) {
                board.remove(food.getLocation());
            }

        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getSteps() {
        return this.steps;
    }

    @Override
    public int getNumberOfAliveCritters() {
        // Includes newborns, which are alive but not yet in the turn list.
        return critters.size() + newbornCritters.size();
    }

    @Override
    public boolean containsCritter(ReadOnlyCritter critter) {
        return critters.contains(critter) || newbornCritters.contains(critter);
    }

    @Override
    public Maybe<ReadOnlyCritter> getReadOnlyCritter(int col, int row) {
        Location location = new Location(col, row);
        // The lookup uses a newly built Location, so it finds entries through Location's equals
        // and hashCode, not by identity.
        Thing thing = board.get(location);

        if (thing == null || thing.getCategory() != ThingType.CRITTER)
            return Maybe.none();
        return Maybe.some((ReadOnlyCritter) thing);
    }

    @Override
    public Maybe<ReadOnlyCritter> getReadOnlyCritter(Location location) {
        return getReadOnlyCritter(location.getCol(), location.getRow());
    }

    public Maybe<Critter> getMutableCritter(int col, int row) {
        Location location = new Location(col, row);
        Thing thing = board.get(location);
        if (thing == null || thing.getCategory() != ThingType.CRITTER)
            return Maybe.none();
        return Maybe.some((Critter) thing);
    }

    public Maybe<Critter> getMutableCritter(Location location) {
        return getMutableCritter(location.getCol(), location.getRow());
    }

    /**
     * Off-board cells read as -1, the same as rock, and food of 10 reads -11. A critter cell
     * throws IllegalArgumentException, so callers check critterAt first.
     */
    @Override
    public int getTerrainInfo(int col, int row) {
        Location location = new Location(col, row);
        if (!Cartographer.isValidIndexInBoard(location, this.width, this.height))
            return -1; // Location out of map
        Thing thing = board.get(location);
        if (thing == null)
            return 0;
        if (thing.getCategory() == ThingType.CRITTER)
            throw new IllegalArgumentException();
        if (thing.getCategory() == ThingType.ROCK)
            return -1;

        // The thing is a Food
        return (((Food) thing).getAmount() + 1) * -1; // Return -amount-1 to avoid collision with critters and rocks
    }

    @Override
    public int getTerrainInfo(Location location) {
        return getTerrainInfo(location.getCol(), location.getRow());
    }

    @Override
    public boolean critterAt(int col, int row) {
        Thing thing = board.get(new Location(col, row));
        return thing != null && thing.getCategory() == ThingType.CRITTER;
    }

    @Override
    public boolean critterAt(Location location) {
        return critterAt(location.getCol(), location.getRow());
    }

    @Override
    public Thing thingAt(int col, int row) {
        return board.get(new Location(col, row));
    }

    /**
     * Runs n steps, and in each step every critter in the turn list gets one turn in list order.
     */
    public void advanceTime(int n) {
        for (int step = 0; step < n; step++) {

            int i = 0;
            while (i < critters.size()) {
                Critter critter = critters.get(i);
                ActionPerformer action = Interpreter.interpret(this, critter);
                action.perform(this, critter);
                if (this.enableForcedMutation)
                    critter.mutateProgram();
                // Manna is tried after every turn, not once per step. With dropManna's 1-in-N
                // chance for N critters, that averages about one drop per step.
                if (this.enableManna)
                    dropManna();

                // Increment i unless our critter was killed by the action
                if ((i < critters.size()) && critters.get(i) == critter) {
                    i++;
                }
            }
            // Newborns join the end of the turn order only after every existing critter has acted.
            for (Critter newborn : newbornCritters) {
                critters.add(newborn);
            }
            newbornCritters = new ArrayList<>();

            this.steps++;
            // Mating permission lasts only for the step in which it was set, and the reset also
            // covers the newborns just appended.
            resetMatingCritters();
        }
    }

    /**
     * With no critters, no manna falls. Otherwise, with a 1-in-N chance, 10 energy lands on each
     * random location: empty cells get new food, food grows by 10, and rocks and critters are
     * skipped.
     */
    public void dropManna() {
        if (critters.size() == 0)
            return;
        if ((new Random()).nextInt(critters.size()) == 0) {
            // One percent of the hex count with integer division, so 4350 hexes give 43 locations.
            int count = 10 * Cartographer.numberOfHexes(width, height) / 1000;
            Set<Location> locations = Cartographer.randomLocations(width, height, count);
            for (Location location : locations) {
                Thing thing = this.board.get(location);
                if (thing == null)
                    this.addFood(new Food(location.getCol(), location.getRow(), 10));
                else if (thing.getCategory() == ThingType.FOOD)
                    ((Food) thing).changeAmount(10);

            }
        }
    }

    public void resetMatingCritters() {
        for (Critter critter : critters) {
            critter.setMate(false);
        }
    }

    /**
     * The constructor starts with manna on and forced mutation off.
     */
    public void setDebugParameters(boolean enableManna, boolean enableForcedMutation) {
        this.enableManna = enableManna;
        this.enableForcedMutation = enableForcedMutation;
    }

    /**
     * Returns none when the map holds as many entries as there are hexes. Otherwise it keeps
     * rerolling random cells until one has no entry, which can take many tries on a nearly full
     * board.
     */
    public Maybe<Location> randomUnoccupiedLocation() {
        if (this.board.size() >= Cartographer.numberOfHexes(this.width, this.height))
            return Maybe.none();

        Location location = Cartographer.randomLocation(this.width, this.height);

        while (board.containsKey(location)) {
            location = Cartographer.randomLocation(this.width, this.height);
        }
        return Maybe.some(location);
    }

    /**
     * Draws a text grid of height rows and width columns in which only cells with an even i+j are
     * hexes, shown as '-', and the rest are spacing.
     */
    public String asciiArt() {
        String[][] board = new String[this.height][this.width];

        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board[i].length; j++) {
                if ((i + j) % 2 == 0)
                    board[i][j] = "-";
                else
                    board[i][j] = " ";
            }
        }

        for (Location location : this.board.keySet()) {
            int col = location.getCol();
            int row = location.getRow();
            // Maps a location to grid row 2*row - col, so column 3 and row 4 land in grid row 5,
            // always on a hex cell. Critters show their facing digit, rocks '#' and food 'F'.
            int boardRow = 2 * row - col;
            Thing thingAt = this.board.get(location);
            if (thingAt.getCategory() == ThingType.CRITTER)
                board[boardRow][col] = "" + ((Critter) thingAt).getDirection();
            else if (thingAt.getCategory() == ThingType.ROCK)
                board[boardRow][col] = "#";
            else if (thingAt.getCategory() == ThingType.FOOD)
                board[boardRow][col] = "F";
        }

        String ascii = "";
        // Rows print from the highest index down, so grid row 0 ends at the bottom.
        for (int i = board.length - 1; i >= 0; i--) {
            for (int j = 0; j < board[i].length; j++) {
                ascii += board[i][j];
            }
            ascii += "\n";
        }

        return ascii;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Name: " + this.name + "\n");
        sb.append("Width: " + this.width + ". " + "Height: " + this.height + "\n");
        // Counts only the turn list, so newborns from an unfinished step are not included.
        sb.append("Number of critters: " + critters.size() + "\n");

        return sb.toString();
    }
}
