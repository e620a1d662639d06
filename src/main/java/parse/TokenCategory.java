/*
 * Names the groups a TokenType can belong to; each type holds exactly one.
 */
package parse;

/**
 * The groups of token types that the parser tests for as one.
 */
public enum TokenCategory {
    RELOP, ADDOP, MULOP, ACTION, SENSOR, MEMSUGAR, OTHER
}
