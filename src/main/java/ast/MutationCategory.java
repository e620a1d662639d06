/*
 * Names the six mutation kinds each mutation reports through getCategory.
 */
package ast;

public enum MutationCategory {
	DUP, INSERT, REMOVE, REPLACE, SWAP, TRANSFORM 
}
