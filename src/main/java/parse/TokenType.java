/*
 * Pairs each token kind with a fixed category and spelling. The Tokenizer builds its spelling
 * lookup from these values, so a new constant with a spelling is recognised without any change to
 * the tokenizer.
 */
package parse;

import static parse.TokenCategory.*;

/**
 * The kinds of tokens, each with its category and its spelling in a program. The names of the
 * operator, action and sensor types equal the constants of the tree's enums, which the parser
 * converts with valueOf.
 */
public enum TokenType {
    /**
     * The tokenizer tries three, then two, then one character, so <= and >= win over < and >.
     */
    LT(RELOP, "<"), LE(RELOP, "<="), EQ(RELOP, "="), GE(RELOP, ">="), GT(RELOP, ">"), NE(RELOP, "!="),

    /**
     * Words are read as a letter followed by letters or digits, so every word spelling here must
     * begin with a letter to be found.
     */
    WAIT(ACTION, "wait"), FORWARD(ACTION, "forward"), BACKWARD(ACTION, "backward"), LEFT(ACTION, "left"),
    RIGHT(ACTION, "right"), EAT(ACTION, "eat"), ATTACK(ACTION, "attack"), GROW(ACTION, "grow"),
    BUD(ACTION, "bud"), MATE(ACTION, "mate"), SERVE(ACTION, "serve"),

    /**
     * MOD is spelt as a word, so the tokenizer reads it through its letter branch, not the symbol
     * branch.
     */
    PLUS(ADDOP, "+"), MINUS(ADDOP, "-"), MUL(MULOP, "*"), DIV(MULOP, "/"), MOD(MULOP, "mod"),

    NEARBY(SENSOR, "nearby"), AHEAD(SENSOR, "ahead"), RANDOM(SENSOR, "random"), SMELL(SENSOR, "smell"),

    /**
     * Spellings must stay distinct across all constants, because the lookup map keeps only the
     * last type put for each spelling.
     */
    ABV_MEMSIZE(MEMSUGAR, "memsize"), ABV_DEFENSE(MEMSUGAR, "defense"), ABV_OFFENSE(MEMSUGAR, "offense"),
    ABV_SIZE(MEMSUGAR, "size"), ABV_ENERGY(MEMSUGAR, "energy"), ABV_PASS(MEMSUGAR, "pass"),
    ABV_POSTURE(MEMSUGAR, "posture"),

    /**
     * ARR, at three characters, is the longest symbol, which is why symbol matching starts at
     * length 3.
     */
    MEM(OTHER, "mem"), AND(OTHER, "and"), OR(OTHER, "or"), ARR(OTHER, "-->"), ASSIGN(OTHER, ":="),
    SEMICOLON(OTHER, ";"), LBRACKET(OTHER, "["), RBRACKET(OTHER, "]"), LPAREN(OTHER, "("),
    RPAREN(OTHER, ")"), LBRACE(OTHER, "{"), RBRACE(OTHER, "}"),

    // These have no fixed spelling: a number, the end of the input, and text the language lacks.
    NUM(OTHER, null), EOF(OTHER, null), ERROR(OTHER, null);

    private final TokenCategory category;
    private final String spelling;

    TokenType(TokenCategory category, String spelling) {
        this.category = category;
        this.spelling = spelling;
    }

    public TokenCategory category() {
        return category;
    }

    /** How the token is written in a program, or null for NUM, EOF and ERROR. */
    public String spelling() {
        return spelling;
    }
}
