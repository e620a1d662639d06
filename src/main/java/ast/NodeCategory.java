/*
 * Categories that mutations test to decide which nodes they change.
 */
package ast;

public enum NodeCategory {
	PROGRAM, RULE, COMMAND, UPDATE, ACTION, BINARYCONDITION, RELATION, EXPR, NUMEXPR, BINARYARITH
}
