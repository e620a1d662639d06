package parse;

import ast.Program;

import cms.util.maybe.Maybe;

import java.io.Reader;

/**
 * A Parser is an object that parses a sequence of characters into an
 * abstract syntax tree. The resulting abstract syntax tree can be interpreted
 * and executed as a program.
 *
 */
public interface Parser {

    /**
     * Parses a stream of characters into the abstract syntax tree.
     * @param r the reader that specifies the stream of characters, a Program.
     * @return none if the input is a syntactically invalid program, or some
     * the abstract syntax tree for the program if it is valid.
     */
    public Maybe<Program> parse(Reader r);
}
