package parse;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a program into tokens. The whole input is read when the Tokenizer is made; after the last
 * token, peek and next keep giving the EOF token. Text the language does not have becomes an ERROR
 * token, which the parser reports with its line.
 */
public class Tokenizer {
    private static final Map<String, TokenType> SPELLINGS = new HashMap<>();
    static {
        for (TokenType type : TokenType.values()) {
            if (type.spelling() != null)
                SPELLINGS.put(type.spelling(), type);
        }
    }

    private final List<Token> tokens = new ArrayList<>();
    private int position = 0;
    private int line = 1; // line of the token last handed out by peek or next

    public Tokenizer(Reader r) {
        StringBuilder sb = new StringBuilder();
        try {
            int c;
            while ((c = r.read()) != -1)
                sb.append((char) c);
        } catch (IOException e) {
            sb.append('\u0000'); // a character the language lacks, so the parse fails
        }
        tokenize(sb.toString());
    }

    private void tokenize(String s) {
        int currentLine = 1;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\n') {
                currentLine++;
                i++;
            } else if (Character.isWhitespace(c)) {
                i++;
            } else if (s.startsWith("//", i)) {
                while (i < s.length() && s.charAt(i) != '\n')
                    i++;
            } else if (Character.isDigit(c)) {
                int start = i;
                while (i < s.length() && Character.isDigit(s.charAt(i)))
                    i++;
                String text = s.substring(start, i);
                try {
                    tokens.add(new Token.NumToken(text, Integer.parseInt(text), currentLine));
                } catch (NumberFormatException e) {
                    tokens.add(new Token(TokenType.ERROR, text, currentLine)); // too large for an int
                }
            } else if (Character.isLetter(c)) {
                int start = i;
                while (i < s.length() && Character.isLetterOrDigit(s.charAt(i)))
                    i++;
                String word = s.substring(start, i);
                tokens.add(new Token(SPELLINGS.getOrDefault(word, TokenType.ERROR), word, currentLine));
            } else {
                // The longest symbol that matches wins, so "-->" is one arrow and "--" two minuses.
                int length = 3;
                while (length > 1 && (i + length > s.length() || !SPELLINGS.containsKey(s.substring(i, i + length))))
                    length--;
                String symbol = s.substring(i, i + length);
                tokens.add(new Token(SPELLINGS.getOrDefault(symbol, TokenType.ERROR), symbol, currentLine));
                i += length;
            }
        }
        // The end of input stands on the currentLine of the last token, where a missing end shows.
        int lastLine = tokens.isEmpty() ? 1 : tokens.get(tokens.size() - 1).lineNumber();
        tokens.add(new Token(TokenType.EOF, "end of input", lastLine));
    }

    public boolean hasNext() {
        return peek().getType() != TokenType.EOF;
    }

    public Token peek() {
        Token token = tokens.get(position);
        line = token.lineNumber();
        return token;
    }

    public Token next() {
        Token token = peek();
        if (position < tokens.size() - 1)
            position++;
        return token;
    }

    /** The line of the token last looked at, from 1. */
    public int lineNumber() {
        return line;
    }
}
