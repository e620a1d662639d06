/*
 * A plain checked exception carrying only the parser's message, with no cause.
 */
package exceptions;

/**
 * Thrown by the parser when a program does not follow the grammar. The message tells the line and
 * what was wrong.
 */
public class SyntaxError extends Exception {

    public SyntaxError(String message) {
        super(message);
    }
}
