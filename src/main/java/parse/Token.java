/*
 * Records one lexed token, and NumToken adds the parsed integer. Both constructors and lineNumber
 * are package-private, so only code in parse can make tokens or read their line.
 */
package parse;

/**
 * One token of a program: its type, its text and the line it stands on.
 */
public class Token {
    private final TokenType type;
    private final String text;
    private final int line;

    Token(TokenType type, String text, int line) {
        this.type = type;
        this.text = text;
        this.line = line;
    }

    public TokenType getType() {
        return type;
    }

    public boolean isSensor() {
        // Whether a token is a sensor comes only from its type's category, so a new sensor needs
        // nothing beyond its TokenType entry.
        return type.category() == TokenCategory.SENSOR;
    }

    int lineNumber() {
        return line;
    }

    /** The token's text as it stands in the program. */
    @Override
    public String toString() {
        return text;
    }

    /** A NUM token, which carries its value. */
    public static class NumToken extends Token {
        private final int value;

        NumToken(String text, int value, int line) {
            super(TokenType.NUM, text, line);
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
