package ast;

import cms.util.maybe.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * {@link Mutation}s transform the AST they act on, by either changing the
 * structure of the tree or changing the properties of tree nodes.
 * 
 * apply(Program, Node) dispatches through Node.mutate, which calls back the
 * apply overload for the node's concrete type. The overloads here return
 * {@link Maybe#none()} unless a subclass overrides them.
 */
public abstract class AbstractMutation implements Mutation {
	@Override
	public abstract void printMutationType();

	@Override
	public abstract boolean equals(Mutation obj);

	@Override
	public abstract MutationCategory getCategory();

	/**
	 * Dispatch goes back through the node. Its mutate calls canApply first and then the overload
	 * matching its own class; a false canApply yields none without calling any overload.
	 */
	@Override
	public Maybe<Program> apply(Program p, Node n) {
		return n.mutate(this, p);
	}
	
	public Maybe<Program> apply(Program p, Action node) {
		return Maybe.none();
	}
	
	public Maybe<Program> apply(Program p, BinaryArith node) {
		return Maybe.none();
	}

	public Maybe<Program> apply(Program p, BinaryCondition node) {
		return Maybe.none();
	}

	public Maybe<Program> apply(Program p, Command node) {
		return Maybe.none();
	}

	public Maybe<Program> apply(Program p, Expr node) {
		return Maybe.none();
	}

	public Maybe<Program> apply(Program p, ProgramImpl node) {
		return Maybe.none();
	}

	public Maybe<Program> apply(Program p, Relation node) {
		return Maybe.none();
	}

	public Maybe<Program> apply(Program p, Rule node) {
		return Maybe.none();
	}

	public Maybe<Program> apply(Program p, Update node) {
		return Maybe.none();
	}

	@Override
	public abstract boolean canApply(Node n);
	
	/**
	 * Helper method for some mutations. Traverses the AST and returns a random 
	 * node of a specified type.
	 * @param tree
	 * @return A random node from the AST tree
	 */
	public static Node getRandomNodeOfType(Node tree, NodeCategory[] categories) {
		// A node is collected once for each listed category it matches, so a repeated category
		// doubles its chance of being picked.
		ArrayList<Node> nodes = new ArrayList<Node>();
		for(NodeCategory nodeCat : categories) {
			traverse(tree, nodes, nodeCat);
		}
		int count = nodes.size();
		// Callers get an exception rather than null when the tree holds no node of these
		// categories.
		if(count == 0) throw new IllegalArgumentException("getRandomNodeOfType() found no applicable nodes.");
		Random rnd = new Random();
		int index = rnd.nextInt(count);
		return nodes.get(index);
	}
	public static Node getRandomNodeOfType(Node tree, NodeCategory category) {
		return getRandomNodeOfType(tree, new NodeCategory[]{category});
	}
	
	// traverses the AST and collects the nodes that satisfy the defined category
	private static void traverse(Node current,  ArrayList<Node> nodes, NodeCategory category) {
		if(current == null) return;
		
		// Matching is on the node's exact category, so a BinaryArith is not found under EXPR.
		if (current.getCategory().equals(category)) nodes.add(current);
		
		List<Node> children = current.getChildren();
		if(children != null) {
			for (Node next : children) {
				traverse(next, nodes, category);
			}
		}
	}
}
