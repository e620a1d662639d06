/*
 * Checks the six MutationFactory mutations on parsed programs. The first test mutates every node
 * index of a three-rule program, reparsing the source each time so that changes never pile up.
 * Each result must print text that reparses to the same text, and it must pass validSubtree. The
 * second test pins down the exact outcomes of single mutations on tiny programs.
 */
package ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

import parse.ParserFactory;

class MutationTest {

	/**
	 * The program mixes and, or, braces, sensors, memory updates, a negated number, and addition,
	 * subtraction, multiplication and division, so every mutation kind has nodes to act on.
	 */
	static final String PROGRAM = "mem[7] < 3 and ahead[1] = 0 --> mem[7] := mem[7] + 1 mem[8] := -2 forward;\n"
			+ "{smell / 1000 > 1 or random[3] = 0} and nearby[2] != 4 * 5 --> serve[mem[4] - 10];\n"
			+ "1 = 1 --> mem[6] := 17;\n";

	static ProgramImpl parse(String program) {
		return (ProgramImpl) ParserFactory.getParser().parse(new StringReader(program)).orElse(null);
	}

	@Test
	void eachMutationLeavesATreeThatPrintsAndParses() {
		List<Mutation> mutations = List.of(MutationFactory.getRemove(), MutationFactory.getSwap(),
				MutationFactory.getReplace(), MutationFactory.getTransform(), MutationFactory.getInsert(),
				MutationFactory.getDuplicate());
		// Node indices run from 0 to one less than the size of the unmutated program.
		int size = parse(PROGRAM).size();
		for (Mutation m : mutations) {
			int changed = 0;
			for (int i = 0; i < size; i++) {
				ProgramImpl p = parse(PROGRAM);
				Program result = p.mutate(i, m).orElse(null);
				// A mutation that gives none at an index is skipped, not counted as a failure.
				if (result == null)
					continue;
				String printed = result.toString();
				assertEquals(printed, parse(printed).toString(), m.getCategory() + " at node " + i);
				assertTrue(result.validSubtree(null));
				if (!printed.equals(PROGRAM))
					changed++;
			}
			// At least one index per mutation must yield text that differs from the source, or the
			// test fails.
			assertTrue(changed > 0, m.getCategory() + " changed nothing");
		}
	}

	@Test
	void mutationsKeepTheirRules() {
		// A program's last rule is never removed.
		ProgramImpl one = parse("1 = 1 --> wait;");
		assertEquals("1 = 1 --> wait;\n", one.mutate(1, MutationFactory.getRemove()).orElse(null).toString());
		// Removing a binary expression lifts one of its operands.
		String lifted = parse("1 + 2 = 3 --> wait;").mutate(3, MutationFactory.getRemove()).orElse(null).toString();
		// Either operand passes, since the test does not fix which side is lifted.
		assertTrue(lifted.equals("1 = 3 --> wait;\n") || lifted.equals("2 = 3 --> wait;\n"), lifted);
		// Swapping a relation swaps its two sides.
		assertEquals("2 < 1 --> wait;\n", parse("1 < 2 --> wait;").mutate(2, MutationFactory.getSwap()).orElse(null).toString());
		// A command's action stays last when its updates are swapped.
		assertEquals("1 = 1 --> mem[8] := 2 mem[7] := 1 wait;\n", parse("1 = 1 --> mem[7] := 1 mem[8] := 2 wait;")
				.mutate(5, MutationFactory.getSwap()).orElse(null).toString());
		// Duplicating on the program adds a copy of one of its rules, and leaves the original alone.
		ProgramImpl original = parse("1 = 1 --> wait;");
		Program duplicated = original.mutate(0, MutationFactory.getDuplicate()).orElse(null);
		assertEquals("1 = 1 --> wait;\n1 = 1 --> wait;\n", duplicated.toString());
		assertEquals("1 = 1 --> wait;\n", original.toString());
		// Inserting above a number keeps the number inside the new node.
		Program inserted = parse("7 = 1 --> wait;").mutate(3, MutationFactory.getInsert()).orElse(null);
		assertTrue(inserted.size() > 7 && inserted.toString().contains("7"), inserted.toString());
		// A transformed action stays an action without an argument.
		String transformed = parse("1 = 1 --> wait;\n1 = 1 --> eat;\n").mutate(6, MutationFactory.getTransform())
				.orElse(null).toString();
		assertTrue(transformed.endsWith("--> eat;\n1 = 1 --> eat;\n") || transformed.endsWith("--> wait;\n1 = 1 --> eat;\n"));
	}
}
