/*
 * Runs single steps of a small world and checks energy, place, direction, terrain and memory
 * afterwards, so that each test fixes the cost or effect of one action. Each ActionTest instance
 * owns a fresh world, which is why the tests make new instances for independent scenarios instead
 * of reusing the field.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import ast.ProgramImpl;
import model.Critter;
import model.Food;
import model.Location;
import model.Rock;
import model.World;
import parse.ParserFactory;

/** One step of World.advanceTime, through the Interpreter and the ActionPerformers. */
class ActionTest {

	World world = new World("test", 10, 20);

	{
		world.setDebugParameters(false, false);
	}

	/** Adds a critter with defense 2 and offense 3, so a one-rule program has complexity 127. */
	Critter add(String program, int col, int row, int direction, int size, int energy) {
		ProgramImpl p = (ProgramImpl) ParserFactory.getParser().parse(new StringReader(program)).orElse(null);
		// After the species come memsize 14, defense 2, offense 3, size, energy and posture 0,
		// which reappear as memory slots 0 to 6 in sensorsAndMemoryFeedTheRules.
		Critter critter = new Critter("test", 14, 2, 3, size, energy, 0, p, col, row, direction);
		assertTrue(world.addCritter(critter));
		return critter;
	}

	Critter after(String program, int size, int energy) {
		Critter critter = add(program, 5, 5, 0, size, energy);
		world.advanceTime(1);
		return critter;
	}

	@Test
	void movesAndTurnsCostEnergy() {
		Critter c = after("1 = 1 --> wait;", 2, 500);
		// Waiting at size 2 raises energy from 500 to 502, and the size-1 critter in
		// sensorsAndMemoryFeedTheRules gains 1.
		assertEquals(502, c.getEnergy());

		c = new ActionTest().after("1 = 1 --> forward;", 2, 500);
		// Direction 0 steps from row 5 to row 6 in the same column, and forward costs 6 at size 2.
		assertEquals(new Location(5, 6), c.getLocation());
		assertEquals(494, c.getEnergy());

		c = new ActionTest().after("1 = 1 --> backward;", 1, 100);
		assertEquals(new Location(5, 4), c.getLocation());
		assertEquals(0, c.getDirection());

		c = new ActionTest().after("1 = 1 --> left;", 1, 100);
		// Turning left from 0 wraps round to 5, so directions run from 0 to 5; the turn costs 1 at
		// size 1.
		assertEquals(5, c.getDirection());
		assertEquals(99, c.getEnergy());
		assertEquals(1, new ActionTest().after("1 = 1 --> right;", 1, 100).getDirection());

		ActionTest blocked = new ActionTest();
		blocked.world.addRock(new Rock(5, 6));
		c = blocked.after("1 = 1 --> forward;", 1, 100);
		// A forward move blocked by a rock leaves the critter in place but still costs 3.
		assertEquals(new Location(5, 5), c.getLocation());
		assertEquals(97, c.getEnergy());
	}

	@Test
	void eatingServingAndGrowing() {
		world.addFood(new Food(5, 6, 100));
		Critter c = after("1 = 1 --> eat;", 1, 300);
		// 300 minus the eat cost of 1, plus 100 food, gives 399, and the emptied hex reads 0.
		assertEquals(399, c.getEnergy());
		assertEquals(0, world.getTerrainInfo(5, 6));

		// A critter eats only up to its capacity of 500 per size; the rest stays.
		ActionTest full = new ActionTest();
		full.world.addFood(new Food(5, 6, 100));
		assertEquals(500, full.after("1 = 1 --> eat;", 1, 450).getEnergy());
		// The cost of 1 comes off first, leaving 449, and then 51 food fills it to 500. The 49
		// food left reads -50, because food n reads -(n + 1).
		assertEquals(-50, full.world.getTerrainInfo(5, 6));

		ActionTest serving = new ActionTest();
		c = serving.after("1 = 1 --> serve[10 * 3];", 1, 300);
		assertEquals(269, c.getEnergy());
		// Serving 30 leaves 300 - 1 - 30 = 269 and puts 30 food ahead, which reads -31.
		assertEquals(-31, serving.world.getTerrainInfo(5, 6));
		// A negative amount serves nothing, and takes no food.
		ActionTest negative = new ActionTest();
		negative.world.addFood(new Food(5, 6, 100));
		assertEquals(299, negative.after("1 = 1 --> serve[-5];", 1, 300).getEnergy());
		assertEquals(-101, negative.world.getTerrainInfo(5, 6));

		ActionTest growing = new ActionTest();
		c = growing.after("1 = 1 --> grow;", 2, 1000);
		assertEquals(3, c.getSize());
		// Growing charges the starting size of 2 times 127, the complexity named in add's comment.
		assertEquals(1000 - 2 * 127, c.getEnergy());
	}

	@Test
	void attackingAndDying() {
		Critter prey = add("1 = 1 --> wait;", 5, 6, 0, 1, 500);
		Critter attacker = add("1 = 1 --> attack;", 5, 5, 0, 2, 500);
		world.advanceTime(1);
		assertEquals(490, attacker.getEnergy());
		// The prey waits at full energy first; then 100 * size 2 * logistic(0.2 * (2 * 3 - 1 * 2)), rounded: 138.
		assertEquals(500 - 138, prey.getEnergy());

		// An action that costs more energy than the critter has kills it; it leaves 200 food per size.
		ActionTest starving = new ActionTest();
		Critter weak = starving.after("1 = 1 --> forward;", 2, 5);
		assertFalse(starving.world.containsCritter(weak));
		assertEquals(0, starving.world.getNumberOfAliveCritters());
		// The step costs 6 but only 5 is left; -401 reads as 400 food, 200 for each unit of size
		// 2.
		assertEquals(-401, starving.world.getTerrainInfo(5, 5));
	}

	@Test
	void buddingAndMatingMakeNewborns() {
		Critter parent = after("1 = 1 --> bud;", 3, 1500);
		// Budding at size 3 costs 9 * 127, and the child appears at (5, 4), behind the parent.
		assertEquals(1500 - 9 * 127, parent.getEnergy());
		Critter child = world.getMutableCritter(5, 4).orElse(null);
		assertEquals(1, child.getSize());
		assertEquals(2, world.getNumberOfAliveCritters());

		// Two critters that face each other and both mate make a child behind one of them.
		ActionTest mating = new ActionTest();
		Critter a = mating.add("1 = 1 --> mate;", 5, 5, 0, 2, 1000);
		Critter b = mating.add("1 = 1 --> mate;", 5, 6, 3, 2, 1000);
		mating.world.advanceTime(1);
		assertEquals(3, mating.world.getNumberOfAliveCritters());
		boolean behindA = mating.world.critterAt(5, 4);
		// The critter at (5, 5) faces 0 and the one at (5, 6) faces 3, so they face each other.
		// The child lands behind the first at (5, 4) or behind the second at (5, 7).
		Critter baby = mating.world.getMutableCritter(5, behindA ? 4 : 7).orElse(null);
		assertEquals("test test", baby.getSpecies());
		assertEquals(1000 - 2 - 5 * 127, a.getEnergy());
		assertEquals(1000 - 2 - 5 * 127, b.getEnergy());
	}

	@Test
	void aNewbornKilledInItsFirstStepStaysDead() {
		add("1 = 1 --> bud;", 5, 5, 0, 3, 1500);
		add("1 = 1 --> attack;", 5, 3, 0, 10, 5000);
		world.advanceTime(1);
		// The bud lands at (5, 4), right in front of the attacker at (5, 3). Only two critters are
		// left alive and food lies on that hex, so the child died in its first step.
		assertEquals(2, world.getNumberOfAliveCritters());
		assertTrue(world.getTerrainInfo(5, 4) < -1);
	}

	@Test
	void sensorsAndMemoryFeedTheRules() {
		world.addFood(new Food(5, 7, 9));
		world.addRock(new Rock(5, 4));
		add("1 = 1 --> wait;", 6, 6, 2, 1, 100);
		Critter c = add("mem[12] = 0 --> mem[12] := pass posture := 150 defense := 9;\n"
				+ "1 = 1 --> mem[7] := ahead[2] mem[8] := nearby[3] mem[9] := nearby[1] mem[10] := smell "
				+ "mem[11] := random[1] + ahead[1] mem[13] := pass posture := 42 wait;", 5, 5, 0, 1, 300);
		world.advanceTime(1);
		// Food 9 reads -10, a rock -1, a critter of size 1, posture 0, facing 2 (relative 2) 1002.
		// The food is two moves away, straight ahead: 1000. The first rule ran on pass 1, the second on pass 2.
		assertArrayEquals(new int[] {14, 2, 3, 1, 301, 2, 42, -10, -1, 1002, 1000, 0, 1, 2}, c.getMemory());
		// The printed rule shows pass and posture as the memory slots they stand for, 5 and 6.
		assertEquals("1 = 1 --> mem[7] := ahead[2] mem[8] := nearby[3] mem[9] := nearby[1] mem[10] := smell "
				+ "mem[11] := random[1] + ahead[1] mem[13] := mem[5] mem[6] := 42 wait;", c.getLastRuleString());
	}
}
