/*
 * Runs ParseAndMutateApp.main end to end and checks the text it prints to standard output. run
 * captures that output, and reparse feeds printed programs back through the parser. Together they
 * confirm that every printed program, mutated or not, parses back to the same text, that syntax
 * errors and bad arguments give the expected messages, and that all six mutation kinds occur.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import parse.ParserFactory;

class ParseAndMutateAppTest {

	/**
	 * Swaps System.out for an in-memory stream, and restores it in finally so that an exception
	 * from main cannot leave later output captured.
	 */
	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			ParseAndMutateApp.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	/** The print of a program, or null if it does not parse. */
	static String reparse(String program) {
		return ParserFactory.getParser().parse(new StringReader(program)).then(p -> p.toString()).orElse(null);
	}

	@Test
	void printsTheParsedProgram() {
		String out = run("examples/program.txt");
		assertTrue(out.startsWith("mem[6] != 17 --> mem[6] := 17;\n"), out);
		// The printed program must be a fixed point: parsing it and printing it again gives the
		// same text.
		assertEquals(out.trim(), reparse(out).trim());
	}

	@Test
	void reportsSyntaxErrorsAndUsage(@TempDir Path dir) throws Exception {
		Path bad = dir.resolve("bad.txt");
		Files.writeString(bad, "ahead[1] > 0 --> eat;\n// a comment\n1 < 2 --> wait\n");
		assertEquals("exceptions.SyntaxError: Line 3: SEMICOLON expected, but found EOF", run(bad.toString()).trim());

		String usage = "Usage:\n  <input_file>\n  --mutate <n> <input_file>";
		assertTrue(run(dir.resolve("missing.txt").toString()).contains(usage));
		assertTrue(run().contains(usage));
		// A non-numeric or negative mutation count falls back to the usage text.
		assertTrue(run("--mutate", "x", "examples/program.txt").contains(usage));
		assertTrue(run("--mutate", "-1", "examples/program.txt").contains(usage));
	}

	@Test
	void everyMutationOccursAndEveryPrintedProgramParses() {
		Set<String> kinds = new HashSet<>();
		// The run is repeated 30 times so that all six mutation kinds have the chance to appear at
		// least once.
		for (int run = 0; run < 30; run++) {
			String[] blocks = run("--mutate", "20", "examples/program.txt").split("\n\n");
			// With a count of 20 there are 21 blank-line-separated blocks: the original program
			// plus one block per mutation.
			assertEquals(21, blocks.length);
			for (String block : blocks) {
				String program = block.trim();
				// Mutated blocks begin with a header line such as "A swap mutation was applied.",
				// which is recorded and stripped before the program is reparsed.
				if (program.startsWith("A")) {
					kinds.add(program.substring(0, program.indexOf('\n')));
					program = program.substring(program.indexOf('\n') + 1);
				}
				assertEquals(program, reparse(program).trim());
			}
		}
		assertEquals(Set.of("A swap mutation was applied.", "A remove mutation was applied.",
				"A replace mutation was applied.", "A transform mutation was applied.",
				"An insert mutation was applied.", "A duplicate mutation was applied."), kinds);
	}
}
