package ast;

import cms.util.maybe.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An abstract base class from which all AST nodes inherit, to reduce duplication
 * and share implementations where possible.
 */
public abstract class AbstractNode implements Node {
	@Override
	public abstract Maybe<Program> mutate(AbstractMutation m, Program orig);

	@Override
	public int size() {
		// Counts this node plus every non-null descendant; null children add nothing.
		int size = 1;
		
		for (Node child : getChildren()) {
			if (child != null) {
				size += child.size();
			}
		}
		
		return size;
	}

	/**
	 * Indices follow a preorder walk and skip null children. Index 0 is this node; with children
	 * of sizes 3 and 2, index 4 lands on the second child itself.
	 */
	@Override
	public Node nodeAt(int index) throws IndexOutOfBoundsException {
		if (index == 0) {
			return this;
		}
		
		int passed = 1;
		for (Node child : getChildren()) {
			if (child != null) {
				if (index < passed + child.size()) {
					return child.nodeAt(index - passed);
				} else {
					passed += child.size();
				}
			}
		}
		
		throw new IndexOutOfBoundsException();
	}

	@Override
	public abstract Node clone();

	@Override
	public abstract List<Node> getChildren();
	
	@Override
	public abstract void setChildren(List<Node> children) throws IllegalArgumentException;
	
	@Override
	public boolean validSubtree(ArrayList<Node> alreadyVisited) {
		if (alreadyVisited == null) {
			alreadyVisited = new ArrayList<Node>();
		}
		
		// A node already in the list fails the check, so a subtree reached twice makes the tree
		// invalid.
		if(!classInv() || alreadyVisited.contains(this)) return false;
		
		alreadyVisited.add(this);
		
		for (Node child : getChildren()) {
			if (child != null && !child.validSubtree(alreadyVisited)) return false;
		}

		return true;
	}

	@Override
	public Maybe<Node> getParent(Node root) {
		if (this.equals(root)) {
			return Maybe.none();
		}
		
		for (Node child : root.getChildren()) {
			if (child == null) continue;
			
			// Children are matched by identity, the root by equals.
			if (child == this) {
				return Maybe.some(root);
			}
			
			Maybe<Node> parent = getParent(child);
			if (parent.isPresent()) {
				return parent;
			}
		}
		
		return Maybe.none();
	}

	@Override
	public Node getRandomDescendant() {
		// Uniform over all nodes in the subtree, this node included.
		return nodeAt(new Random().nextInt(size()));
	}
	
	/**
	 * Since every ASTNode has a prettyPrint function, implement toString using it for it's deparsed format.
	 * @return A parsable string that corresponds with a defined grammar.
	 */
	@Override
	public String toString() {
		return prettyPrint(new StringBuilder()).toString();
	}
}
