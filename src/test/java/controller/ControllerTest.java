/*
 * Tests the console controller and Librarian against the example files and temporary files. It
 * covers what the example world holds and a short run, the false results and messages for calls
 * made in the wrong state, and the exact order of warnings for duplicate, out-of-range, unreadable
 * and incomplete entries. printed swaps System.out for a buffer so that messages can be matched
 * word for word.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import model.Critter;
import model.ReadOnlyCritter;
import model.ReadOnlyWorld;
import model.World;

class ControllerTest {

	/** Runs the action and returns what it printed. */
	static String printed(Runnable action) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			action.run();
		} finally {
			// Restoring System.out in finally keeps a failing action from leaving later output
			// going into the buffer.
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void consoleControllerRunsTheExampleWorld() {
		Controller controller = ControllerFactory.getConsoleController();
		assertTrue(controller.loadWorld("examples/world.txt", false, false));
		ReadOnlyWorld world = controller.getReadOnlyWorld();
		assertEquals(12, world.getWidth());
		assertEquals(16, world.getHeight());
		assertEquals(3, world.getNumberOfAliveCritters());
		// A rock reads -1, and 200 food reads -201.
		assertEquals(-1, world.getTerrainInfo(2, 3));
		assertEquals(-201, world.getTerrainInfo(6, 6));
		ReadOnlyCritter critter = world.getReadOnlyCritter(5, 7).orElse(null);
		assertEquals("Wanderer", critter.getSpecies());
		assertEquals(2, critter.getDirection());
		// Memory slot 6 holds the critter's posture, 17.
		assertEquals(17, critter.getMemory()[6]);

		assertTrue(controller.loadCritters("examples/critter.txt", 4));
		// The four critters from critter.txt bring the count from 3 to 7.
		assertEquals(7, controller.getReadOnlyWorld().getNumberOfAliveCritters());
		assertTrue(controller.advanceTime(3));
		assertEquals(3, controller.getReadOnlyWorld().getSteps());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		controller.printWorld(new PrintStream(out));
		String[] lines = out.toString().split("\n");
		// One line prints per row, so a height of 16 gives 16 lines.
		assertEquals(16, lines.length);
		// Rows print top down; rocks stand at (2, 3) and (4, 4) on grid row 4, and at (3, 3) on grid row 3.
		assertEquals("#.#", lines[11].substring(2, 5).replaceAll("[^#]", "."));
		assertEquals('#', lines[12].charAt(3));
	}

	@Test
	void controllerRefusesWhatItCannotDo() {
		Controller controller = ControllerFactory.getConsoleController();
		// With no world loaded, adding critters prints this message and returns false, and
		// advancing time also fails.
		assertEquals("Please load a world before adding critters.\n",
				printed(() -> assertFalse(controller.loadCritters("examples/critter.txt", 1))));
		assertFalse(controller.advanceTime(1));
		assertFalse(controller.loadWorld("examples/missing.txt", false, false));
		controller.newWorld();
		assertEquals(50, controller.getReadOnlyWorld().getWidth());
		// Zero steps are refused even once a world exists.
		assertFalse(controller.advanceTime(0));
		assertFalse(controller.loadCritters("examples/missing.txt", 1));
		assertTrue(controller.advanceTime(2));
		assertEquals(2, controller.getReadOnlyWorld().getSteps());

		ControllerImpl impl = new ControllerImpl();
		impl.setWorld(new World("tiny", 1, 2));
		// Of the two critters asked for in a 1 by 2 world only one fits, so the call returns false
		// with the board-full message.
		assertEquals("The board was full and so no more critters could be added.\n",
				printed(() -> assertFalse(impl.loadCritters("examples/critter.txt", 2))));
		assertEquals(1, impl.getReadOnlyWorld().getNumberOfAliveCritters());
	}

	@Test
	void worldFileLinesAndTheirMessages(@TempDir Path dir) throws Exception {
		// The critter file names an unknown feature and leaves most attributes out, so each load
		// of it prints two warnings.
		Files.writeString(dir.resolve("c.txt"), "species: Pal\nsize: 2\nbanana: 3\n\n1 = 1 --> wait;\n");
		// The second rock at (1, 1) and the food on that rock are refused, while both food lines
		// at (2, 2) add up. The third critter hits an occupied hex after its file has been read.
		// The missing file and the bare critter line fail, and the far-off rock gets the
		// non-empty-hex message.
		Files.writeString(dir.resolve("w.txt"), "// no name line\nsize 10 14\n"
				+ "rock 1 1\nrock 1 1   // the same hex again\nfood 1 1 5\nfood 2 2 7\nfood 2 2 3\n"
				+ "critter c.txt 3 3 1\ncritter other/dir/c.txt 4 4 2\ncritter c.txt 4 4 0\ncritter nothing.txt 5 5 0\ncritter\n"
				+ "\nrock 40 40\n");
		String out = printed(() -> assertTrue(Librarian.getWorld(dir.resolve("w.txt").toString()).isPresent()));
		assertEquals("You tried to add a rock on a non empty hex and so it was ignored.\n"
				+ "You tried to add food on a non empty hex and so it was ignored.\n"
				+ "The feature banana was unrecognized and ignored in the critter file.\n"
				+ "Some critter values were not specified and defaults were given instead.\n"
				+ "The feature banana was unrecognized and ignored in the critter file.\n"
				+ "Some critter values were not specified and defaults were given instead.\n"
				+ "The feature banana was unrecognized and ignored in the critter file.\n"
				+ "Some critter values were not specified and defaults were given instead.\n"
				+ "You tried to add a critter on a non empty hex and so it was ignored.\n"
				+ "Unable to load critter specified by filename nothing.txt\n"
				+ "Unable to load critter because no file was given\n"
				+ "You tried to add a rock on a non empty hex and so it was ignored.\n", out);

		World world = Librarian.getWorld(dir.resolve("w.txt").toString()).orElse(null);
		// With no name line, the world takes its file name.
		assertTrue(world.toString().startsWith("Name: w.txt\nWidth: 10. Height: 14\n"));
		// -11 means 10 food, 7 plus 3.
		assertEquals(-11, world.getTerrainInfo(2, 2));
		// Only the critters at (3, 3) and (4, 4) were placed, and other/dir/c.txt still found the
		// c.txt that sits beside the world file.
		assertEquals(2, world.getNumberOfAliveCritters());
		Critter critter = world.getMutableCritter(3, 3).orElse(null);
		// Unnamed attributes keep their defaults: memsize 7, defense 1, offense 1, energy 250, posture 0.
		assertEquals("Pal", critter.getSpecies());
		assertEquals(2, critter.getSize());
		assertEquals(250, critter.getEnergy());
		assertEquals(7, critter.getMemory().length);

		assertFalse(printed(() -> Librarian.getWorld(dir.resolve("none.txt").toString())).isEmpty());
	}

	@Test
	void critterFileReading(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("full.txt"), "// a critter\nspecies: Big One\nmemsize: 12\ndefense: 4\n"
				+ "offense: 5\nsize: 3\nenergy: 9000\nposture: 150\n"
				+ "mem[7] = 0\n--> mem[7] := 1; // a rule over two lines\n");
		Critter critter = Librarian.getCritter(dir.resolve("full.txt").toString(), 2, 3, 4).orElse(null);
		assertEquals("Big One", critter.getSpecies());
		// Memory never falls below 7 slots; energy is capped at 500 per size, posture at 99.
		assertTrue(java.util.Arrays.equals(new int[] {12, 4, 5, 3, 1500, 0, 99, 0, 0, 0, 0, 0}, critter.getMemory()));
		assertEquals(4, critter.getDirection());
		// The rule written over two lines prints on one, and the file's comment lines are dropped.
		assertEquals("mem[7] = 0 --> mem[7] := 1;\n", critter.getProgramString());

		// A world file named without a directory has its critters looked up in the working directory.
		assertEquals(new java.io.File("c.txt").getAbsolutePath(), Librarian.getAbsFileName("w.txt", "elsewhere/c.txt"));

		Files.writeString(dir.resolve("bare.txt"), "1 = 1 --> wait;\n");
		// With no species line, the species falls back to the file's name, and one defaults
		// message is printed.
		String out = printed(() -> assertEquals("bare.txt",
				Librarian.getCritter(dir.resolve("bare.txt").toString(), 0, 0, 0).orElse(null).getSpecies()));
		assertEquals("Some critter values were not specified and defaults were given instead.\n", out);

		Files.writeString(dir.resolve("broken.txt"), "species: Broken\n1 = 1 --> ;\n");
		// A program that fails to parse gives none and prints some message.
		assertFalse(printed(() -> assertFalse(Librarian.getCritter(dir.resolve("broken.txt").toString(), 0, 0, 0)
				.isPresent())).isEmpty());
	}
}
