package parse;

public class ParserFactory {

    /**
     * Creates a parser for programs.
     * @return the created parser
     */
    public static Parser getParser() {
        // Each call builds a new ParserImpl, which has no fields.
        return new ParserImpl();
    }
}
