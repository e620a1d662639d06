package controller;

import java.io.PrintStream;

import model.ReadOnlyWorld;

/**
 * These are the operations a front end uses to create, load, advance and print a world.
 */
public interface Controller {
	/**
	 * Gives a read-only view of the current world.
	 *
	 * @return ReadOnlyWorld
	 */
	public ReadOnlyWorld getReadOnlyWorld();

	/**
	 * Creates a default world.
	 * 
	 */
	public void newWorld();

	/**
	 * Loads the file through the Librarian, and returns true iff it succeeds
	 * 
	 * @param filename
	 *            I am a file name as a string
	 * @param enableManna
	 * @param enableForcedMutation
	 * @return boolean. Returns true iff the load is successful
	 */
	public boolean loadWorld(String filename, boolean enableManna, boolean enableForcedMutation);

	/**
	 * Places n copies of the critter read from filename. Returns false on failure.
	 */
	public boolean loadCritters(String filename, int n);

	/**
	 * Advances the world n steps. Returns false when time was not advanced.
	 */
	public boolean advanceTime(int n);

	public void printWorld(PrintStream out);
}
