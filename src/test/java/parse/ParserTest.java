/*
 * Tests the recursive-descent parser directly on small programs. Constant expressions and
 * conditions are evaluated with null arguments to check precedence and associativity. The tests
 * also check that printing reproduces the source exactly, that memory sugar and comments are
 * handled, and that each SyntaxError message reports the right line. A final test covers the
 * factory parser, which returns an empty result on failure instead of throwing.
 */
package parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import ast.ProgramImpl;
import ast.Relation;
import ast.Rule;
import exceptions.SyntaxError;

class ParserTest {

	static ProgramImpl parse(String program) throws SyntaxError {
		// Calls the static parseProgram directly, so failures surface as a thrown SyntaxError
		// rather than an empty result.
		return ParserImpl.parseProgram(new Tokenizer(new StringReader(program)));
	}

	static Rule rule(String program) throws SyntaxError {
		return parse(program).getRules().get(0);
	}

	/** The value of the left side of the first rule's relation; constants need no world. */
	static int value(String expression) throws SyntaxError {
		// Wraps the expression as the left side of a relation and evaluates only that side.
		return ((Relation) rule(expression + " = 0 --> wait;").getCondition()).getLeftExpr().interpret(null, null);
	}

	static String error(String program) {
		return assertThrows(SyntaxError.class, () -> parse(program)).getMessage();
	}

	@Test
	void arithmeticPrecedenceAndAssociativity() throws SyntaxError {
		assertEquals(14, value("2 + 3 * 4"));
		assertEquals(20, value("(2 + 3) * 4"));
		// Subtraction and division associate left: (5 - 3) - 1 = 1 and (12 / 3) / 2 = 2.
		assertEquals(1, value("5 - 3 - 1"));
		assertEquals(2, value("12 / 3 / 2"));
		assertEquals(-6, value("-2 * 3"));
		// Two unary minuses cancel, so --2 is 2 rather than a comment or a decrement.
		assertEquals(2, value("--2"));
		assertEquals(1, value("7 mod 3"));
		// Division by zero evaluates to 0 instead of throwing.
		assertEquals(0, value("7 / 0"));
	}

	@Test
	void andBindsTighterThanOrAndBracesGroupConditions() throws SyntaxError {
		// This parses as (false and false) or true, so the result is true.
		assertTrue(rule("1 = 0 and 1 = 0 or 1 = 1 --> wait;").getCondition().interpret(null, null));
		assertFalse(rule("{1 = 1 or 1 = 0} and 1 = 0 --> wait;").getCondition().interpret(null, null));
		assertEquals("{1 = 1 or 1 = 0} and 1 = 0 --> wait;", rule("{1 = 1 or 1 = 0} and 1 = 0 --> wait;").toString());
	}

	@Test
	void everyTokenPrintsBackAsItWasRead() throws SyntaxError {
		String program = "mem[1] != nearby[2] or ahead[-1] <= random[5] and smell >= 3 --> serve[4 mod 2];\n"
				+ "1 < 2 and {3 > 4 or 5 = 6} --> mem[7] := -mem[0] + (1 - 2) / 3 * 4;\n"
				+ "1 = 1 --> wait;\n1 = 1 --> forward;\n1 = 1 --> backward;\n1 = 1 --> left;\n1 = 1 --> right;\n"
				+ "1 = 1 --> eat;\n1 = 1 --> attack;\n1 = 1 --> grow;\n1 = 1 --> bud;\n1 = 1 --> mate;\n";
		assertEquals(program, parse(program).toString());
		// A second round trip confirms that printing is stable.
		assertEquals(program, parse(parse(program).toString()).toString());
	}

	@Test
	void memorySugarAndCommentsAndLayout() throws SyntaxError {
		String sugar = "memsize + defense + offense + size + energy + pass + posture > 0 --> posture := 5;";
		// The sugar names map in order to mem[0] through mem[6].
		assertEquals("mem[0] + mem[1] + mem[2] + mem[3] + mem[4] + mem[5] + mem[6] > 0 --> mem[6] := 5;",
				rule(sugar).toString());
		// Comments and extra whitespace are dropped, and the output uses canonical spacing.
		assertEquals("1 < 2 --> wait;", rule("// note\n  1<2-->  // more\n wait ;").toString());
	}

	@Test
	void errorsNameTheirLine() {
		// Line numbers count every line of the source, including blank and comment lines.
		assertEquals("Line 2: Invalid expression: @", error("1 < 2 --> wait;\n@ < 1 --> wait;"));
		// The literal is out of int range, so it is rejected as an invalid expression.
		assertEquals("Line 1: Invalid expression: 99999999999", error("99999999999 < 1 --> wait;"));
		assertEquals("Line 3: ARR expected, but found WAIT", error("// comment\n\n1 < 2 wait;"));
		assertEquals("Line 1: Invalid relation operator", error("1 + 2 --> wait;"));
		assertEquals("Line 1: A Command requires at least one Update or an Action", error("1 < 2 --> ;"));
		assertEquals("Line 1: RBRACE expected, but found ARR", error("{1 < 2 --> wait;"));
		// Parentheses group only expressions, so a relation inside them fails at the < token.
		assertEquals("Line 1: RPAREN expected, but found LT", error("(1 < 2) --> wait;"));
		// Keywords are case-sensitive, so Attack is not read as a keyword.
		assertEquals("Line 1: Invalid expression: Attack", error("1 < Attack --> wait;"));
		// The empty-program error has no line prefix.
		assertEquals("A valid program must contain as least one rule.", error("// nothing\n"));
	}

	@Test
	void failedParseGivesNone() {
		assertFalse(ParserFactory.getParser().parse(new StringReader("1 < 2 -->")).isPresent());
		assertTrue(ParserFactory.getParser().parse(new StringReader("1 < 2 --> wait;")).isPresent());
	}
}
