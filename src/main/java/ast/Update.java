package ast;

import cms.util.maybe.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Update extends AbstractNode {
	
	private Expr memIndex;
	
	private Expr value;
	
	public Update(Expr memIndex, Expr value) {
		this.memIndex = memIndex;
		this.value = value;
		if (!classInv())
			throw new IllegalArgumentException();
	}
	
	@Override
	public Maybe<Program> mutate(AbstractMutation m, Program p) {
		if (m.canApply(this)) {
			return m.apply(p, this);
		}
		else {
			return Maybe.none();
		}
	}
	
	/**
	 * Provides a deep, recursive copy of itself.
	 * @return the copy
	 */
	@Override
	public Update clone() {
		Expr memIndexCopy = memIndex.clone();
		Expr valueCopy = value.clone();
		return new Update(memIndexCopy, valueCopy);
	}
	
	@Override
	public NodeCategory getCategory() {
		return NodeCategory.UPDATE;
	}
	
	@Override
	public boolean classInv() {
		return memIndex != null && value != null;
	}
	
	@Override
	public StringBuilder prettyPrint(StringBuilder sb) {
		// Printed as "mem[index] := value".
		sb.append("mem[");
		memIndex.prettyPrint(sb);
		sb.append("] := ");
		value.prettyPrint(sb);
		return sb;
	}
	
	@Override
	public List<Node> getChildren() {
		List<Node> children = new ArrayList<Node>();
		children.add(memIndex);
		children.add(value);
		return children;
	}
	
	/**
	 * Sets this Update's Children to a list of Nodes. 
	 * <p>If the List of Children has > 2 or < 2 Children or the Children contains
	 * Nodes that are not of category Expr, the method throws a IllegalArgumentException.
	 * @throws IllegalArgumentException if the List has > 2 or < 2 Children or the 
	 * Children contains Nodes that are not of category Expr.
	 */
	@Override
	public void setChildren (List<Node> children) 
			throws IllegalArgumentException {
		// Both children must be expression categories. Checking first keeps the casts below from
		// failing.
		if (children.size() != 2 
				|| !(children.get(0).getCategory().equals(NodeCategory.EXPR)||
					children.get(0).getCategory().equals(NodeCategory.BINARYARITH) ||
					children.get(0).getCategory().equals(NodeCategory.NUMEXPR)) 
				|| !(children.get(1).getCategory().equals(NodeCategory.EXPR)||
					children.get(1).getCategory().equals(NodeCategory.BINARYARITH) ||
					children.get(1).getCategory().equals(NodeCategory.NUMEXPR))) {
			throw new IllegalArgumentException();
		}
		memIndex = (Expr) children.get(0);
		value = (Expr) children.get(1);
		if (!classInv()) {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * memIndex: The memory index of this Update.
	 * @return memIndex: The memory index of this Update.
	 */
	public Expr getMemIndex() {
		// Getters return clones, so editing the result never changes this update.
		return memIndex.clone();
	}
	
	/**
	 * value: The value of this Update.
	 * @return value: The value of this Update.
	 */
	public Expr getValue() {
		return value.clone();
	}

	public static Update random(Random r, int maxDepth) {
		// Both expressions are built one level shallower.
		Expr memIndex = Expr.random(r, maxDepth-1);
		Expr value = Expr.random(r, maxDepth-1);
		return new Update(memIndex, value);
	}

	public static Update randomWithChild(Random r, ProgramImpl root, Expr expr) {
		// The given expression becomes the index or the value with equal chance. The other is a
		// clone of a random expression node from root, which must contain one.
		if (r.nextBoolean()) {
			return new Update(expr.clone(),
							(Expr) AbstractMutation.getRandomNodeOfType(root,
							new NodeCategory[] {NodeCategory.EXPR, NodeCategory.NUMEXPR, NodeCategory.BINARYARITH}).clone());
		} else {
			return new Update((Expr) AbstractMutation.getRandomNodeOfType(root,
							new NodeCategory[] {NodeCategory.EXPR, NodeCategory.NUMEXPR, NodeCategory.BINARYARITH}).clone(),
							expr.clone());
		}
	}

}
