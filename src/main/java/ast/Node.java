package ast;

import cms.util.maybe.Maybe;

import java.util.ArrayList;
import java.util.List;

/**
 * A node in a critter program tree. Mutations read and rewrite trees through getChildren and
 * setChildren, and pick their targets and replacements by category.
 */
public interface Node extends Cloneable {

	/**
	 * Returns the total number of nodes in the subtree rooted at this node.
	 * If this node has no children, returns 1.
	 */
	public int size();
	
	/**
	 * Returns the node at index within this node. The root node of this
	 * subtree has index 0. Nodes of the subtree are numbered in preorder.
	 * 
	 * Input:
	 * @param index the index of the node to return
	 * 
	 * Requires: 0 <= index < size()
	 * Ensures: result != null
	 */
	public Node nodeAt(int index);
	
	/**
	 * Appends a prettyPrint representation of this node to avoid creating
	 * many intermediate StringBuilders.
	 */
	public StringBuilder prettyPrint(StringBuilder sb);

	/** 
	 * Returns a human-readable representation of this node.
	 */
	public String toString();

	/**
	 * Returns a deep copy of this node. Throws a NullPointerExceptionError if any
	 * children are null (this should never happen so we're okay with the
	 * resulting exception).
	 */
	public Node clone();
	
	/**
	 * Returns the category of this node, such as EXPR or COMMAND, etc.
	 */
	public NodeCategory getCategory();
	
	/**
	 * Returns the children of this node.
	 */
	public List<Node> getChildren();
	
	/**
	 * Set the children of this node to the given list of children
	 * 
	 * Inputs:
	 * @param children the children of this node
	 * 
	 * Requires: the number and types of children of this node match the
	 * number and types of children of the given children
	 * 
	 * Requires: classInv()
	 */
	public void setChildren(List<Node> children);

	/**
	 * Returns true if the number and types of children of this node are
	 * consistent with this node's type
	 */
	public boolean classInv();
	
	/**
	 * Returns true if the number and types of children in this sub-tree are
	 * consistent with the typing specification of each node
	 */
	public boolean validSubtree(ArrayList<Node> alreadyVisited);

	/**
	 * Returns the node's parent within program, or NO_MAYBE_VALUE if the
	 * node is in fact the program.
	 */
	public Maybe<Node> getParent(Node program);

	/**
	 * Returns a random descendant of this node, with all descendants having
	 * equal probability of being selected.
	 * @return random descendant
	 */
	public Node getRandomDescendant();
	
	/**
	 * In the shown node types, this calls m.apply(p, this) so that the overload for the node's own
	 * type runs. It yields none when m cannot apply to the node.
	 */
	public Maybe<Program> mutate(AbstractMutation m, Program p);
}
