package controller;

import cms.util.maybe.NoMaybeValue;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import model.Critter;
import model.Location;
import model.ReadOnlyWorld;
import model.Rock;
import model.Thing;
import model.World;

public class ControllerImpl implements Controller {

	/**
	 * This is null until newWorld, loadWorld or setWorld runs. addRock and removeRock do not check
	 * for null.
	 */
	World world;

	@Override
	public ReadOnlyWorld getReadOnlyWorld() {
		// A default world is created here so that callers never get null back.
		if (world == null) {
			newWorld();
			System.out.println(
					"You tried to access world info when a world does not exist yet. A default world state was created instead.");
		}
		return world;
	}

	/**
	 * Creates a new world from scratch.
	 */
	@Override
	public void newWorld() {
		// Make a new randomly named world and scatter rocks on it

		String name = Integer.toString(new Random().nextInt(Integer.MAX_VALUE));

		// The world is 50 columns by 87 rows.
		this.world = new World(name, 50, 87);
		// The rock count is a random value below the hex count, times 0.4 and truncated. For 50x87
		// that is 50*43 + 25 = 2175 hexes, so at most 869 rocks.
		int rockNum = (int) (new Random().nextInt(Cartographer.numberOfHexes(world.getWidth(), world.getHeight())) * 0.4);

		// The locations are distinct, so no two rocks share a hex.
		Set<Location> rockLocations = Cartographer.randomLocations(world.getWidth(), world.getHeight(), rockNum);

		Iterator<Location> l = rockLocations.iterator();
		while (l.hasNext()) {
			Location location = l.next();
			world.addRock(new Rock(location));
		}
	}

	/**
	 * Loads the world file, `filename` into the world. Returns true iff the load
	 * is successful
	 * 
	 * @param filename
	 *            I am a file name as a string
	 * @param enableForcedMutation
	 * @return boolean. Returns true iff the load is successful
	 */
	@Override
	public boolean loadWorld(String filename, boolean enableManna, boolean enableForcedMutation) {
		try {
			// An empty result leaves the current world unchanged and the method returns false.
			this.world = Librarian.getWorld(filename).get();
			world.setDebugParameters(enableManna, enableForcedMutation);
			return true;
		} catch (NoMaybeValue e) {
			return false;
		}

	}

	/**
	 * This sets the controller's world to world passed in as a parameter.
	 * 
	 * @param newWorld
	 */
	public void setWorld(World newWorld) {
		this.world = newWorld;
	}

	/**
	 * Loads critters into the world
	 * 
	 * @param filename,
	 *            n
	 */
	@Override
	public boolean loadCritters(String filename, int n) {
		if (this.world == null) {
			System.out.println("Please load a world before adding critters.");
			return false;
		}
		Critter critterBlueprint;
		try {
			// The file is read once, at 0,0 facing 0, and each placement clones this blueprint.
			critterBlueprint = Librarian.getCritter(filename, 0, 0, ControllerConstants.DEF_DIRECTION).get();
		} catch (NoMaybeValue e) {
			return false;
		}
		// At this point, we should have a valid critter

		int i = 0;
		while (i < n) {
			// Loop n times to place the correct number of critters on the board.
			// Stops early when there is no unoccupied hex left.
			Location location;
			try {
				// No free hex means the board is full. Critters already added stay, and the method
				// returns false.
				location = this.world.randomUnoccupiedLocation().get();
				// Each copy gets its own random direction from 0 to 5.
				int direction = new Random().nextInt(6);
				Critter critter = critterBlueprint.cloneIntoLocation(location, direction);
				world.addCritter(critter);
				i++;
			} catch (NoMaybeValue e) {
				System.out.println("The board was full and so no more critters could be added.");
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds a single Critter to a specific location. If that location is
	 * occupied or not on the board, returns false without loading the Critter.
	 *
	 */
	public boolean loadCritters(String filename, int col, int row) {
		if (this.world == null) {
			System.out.println("Please load a world before adding critters.");
			return false;
		}
		Critter c;
		try {
			c = Librarian.getCritter(filename, col, row, new Random().nextInt(6)).get();
			Thing t = world.thingAt(col, row);
			// Off-board and occupied hexes both print the occupied message and return false.
			if (!Cartographer.isValidIndexInBoard(new Location(col, row), world.getWidth(), world.getHeight()) || t != null) {
				System.out.println("That hex was already occupied. Please find somewhere else to place the critter.");
				return false;
			}
			world.addCritter(c);
			return true;
		} catch (NoMaybeValue e) {
			// The file couldn't be loaded as a critter
			return false;
		}

	}

	/**
	 * Moves the world forward n steps in time. If the number is not positive
	 * or there is no world, return false without advancing time.
	 * 
	 * 
	 */
	@Override
	public boolean advanceTime(int n) {
		// If n is not positive or there is no world, the state is left unchanged.
		if (world == null || !(n > 0)) {
			return false;
		} else {
			world.advanceTime(n);
			return true;
		}
	}

	@Override
	public void printWorld(PrintStream out) {
		if (world != null) {
			out.append(world.asciiArt());
		} else {
			out.append("Please load a world before printing.");
		}

	}

	public void addRock(Location location) {
		// Calling this with no world set throws a NullPointerException.
		world.addRock(new Rock(location));
	}

	public void removeRock(Location location) {
		world.removeRock(location);
	}

}
