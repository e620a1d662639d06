package ast;

import cms.util.maybe.Maybe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * An ast.Program that consists of a non-empty set of Rules.
 */
public class ProgramImpl extends AbstractNode implements Program {
	
	private ArrayList<Rule> rules;
	
	/**
	 * The main constructor for a ast.Program.
	 * @param rules a set of rules to initialize the ast.Program with.
	 * 		The ast.Program is created with a copy of this list of rules.
	 * @throws IllegalArgumentException if the set of rules is empty or contains
	 * 		null.
	 */
	public ProgramImpl (List<Rule> rules) {
		// The list is copied before the check, so later changes to the caller's list do not reach
		// this program. An empty list or one holding null is rejected.
		this.rules = new ArrayList<Rule> (rules);
		if (!classInv())
			throw new IllegalArgumentException();
	}
	
	@Override
	public Maybe<Program> mutate(AbstractMutation m, Program p) {
		// Only applies when this is the program being mutated. The mutation runs on a clone, which
		// is passed as both program and target node, so this program itself is left unchanged.
		if (p == this && m.canApply(this)) {
			ProgramImpl c = clone();
			return m.apply(c, c);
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
	public ProgramImpl clone() {
		ArrayList<Rule> rulesCopy = new ArrayList<Rule> ();
		for (Rule rule : rules) {
			rulesCopy.add(rule.clone());
		}
		return new ProgramImpl (rulesCopy);
	}
	
	@Override
    public Program mutate() {
        return MutationFactory.randomlyMutate(this, false);
    }
	
	@Override
    public Maybe<Program> mutate(int index, Mutation m) {
        // An index with no node gives none rather than an exception.
        Node node = nodeAt(index);
        if (node == null) {
            return Maybe.none();
        }
        if (m.canApply(node)) {
            return m.apply(this, node);
        }
        return Maybe.none();
    }
	
	@Override
    public Maybe<Node> findNodeOfType(NodeCategory type) {
        Node random;
        try {
            // Any exception from the lookup becomes none. The found node is cloned, so the caller
            // cannot change this tree through it.
            random = AbstractMutation.getRandomNodeOfType(this, type);
            if (random == null) {
                return Maybe.none();
            }
            return Maybe.some(random.clone());
        } catch (Exception e) {
            return Maybe.none();
        }
    }
	
	@Override
	public NodeCategory getCategory() {
		return NodeCategory.PROGRAM;
	}
	
	@Override
	public boolean classInv() {
		return rules != null && rules.size() > 0 && !rules.contains(null);
	}
	
	@Override
	public StringBuilder prettyPrint(StringBuilder sb) {
		for (Rule rule : rules) {
			rule.prettyPrint(sb);
			sb.append("\n");
		}
		return sb;
	}
	
	/**
	 * Adds a new Rule to this ProgramImpl.
	 * @param rule
	 */
	public void addRule(Rule rule) {
		rules.add(rule);
	}
	
	@Override
	public List<Node> getChildren() {
		// The list is new, but the rules in it are the live nodes, unlike getRules, which returns
		// clones.
		ArrayList<Node> r = new ArrayList<Node>();
		for (Rule rule : rules) {
			r.add(rule);
		}
		return r;
	}
	
	/**
	 * Sets this ProgramImpl's children to a list of Nodes. 
	 * <p>If the input list is empty, a IllegalArgumentException is thrown.
	 * @throws IllegalArgumentException if the List is empty, or any of its
	 * 		constituent objects are not Rules.
	 */
	@Override
	public void setChildren(List<Node> children) 
									throws IllegalArgumentException {
		if (children.size() == 0) {
			throw new IllegalArgumentException("Cannot assign a ProgramImpl 0 rules: "
					+"A valid program has at least 1.");
		}
		
		rules = new ArrayList<Rule>();
		for(Node child : children) {
			if (child.getCategory() != NodeCategory.RULE){
				throw new IllegalArgumentException();
			}
			rules.add((Rule) child);
		}
		if (!classInv()) {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Gets a copy of the rules in this ProgramImpl
	 * @return rules: Clones of the rules in this ProgramImpl.
	 */
	@Override
	public ArrayList<Rule> getRules() {
		ArrayList<Rule> clonedRules = new ArrayList<Rule> ();
		for (Rule rule : rules) {
			clonedRules.add(rule.clone());
		}
		return clonedRules;
	}
	
	/**
	 * There is always at least one rule, and each further rule is added with probability 1/2, so
	 * two rules are expected on average.
	 */
	public static ProgramImpl random(Random r, int maxDepth) {
		ArrayList<Rule> rules = new ArrayList<Rule>();
		rules.add(Rule.random(r, maxDepth-1));
		while (r.nextBoolean()) {
			rules.add(Rule.random(r, maxDepth-1));
		}
		return new ProgramImpl(rules);
	}

	public static ProgramImpl randomWithChild(Random r, ProgramImpl root, Rule rule) {
	    // The program holds a clone, not the given rule itself.
	    return new ProgramImpl(Arrays.asList(rule.clone()));
	}

	/**
	 * Index i takes a random parent's rule where both have one, otherwise the longer parent's
	 * rule. For example, with 3 and 5 rules and size 4, indices 0 to 2 are random and index 3
	 * comes from the second. With size 0 or less, nothing is added and the constructor throws.
	 */
	public ProgramImpl mergeGenomes(ProgramImpl other, int size) {
		List<Rule> rules1 = getRules();
		List<Rule> rules2 = other.getRules();
		List<Rule> mergedRules = new ArrayList<Rule>();
		Random r = new Random();
		for (int i = 0; i < size; i++) {
			if (i < rules1.size() && i < rules2.size()) {
				if (r.nextBoolean()) {
					mergedRules.add(rules1.get(i).clone());
				} else {
					mergedRules.add(rules2.get(i).clone());
				}
			} else if (i < rules1.size()) {
				mergedRules.add(rules1.get(i).clone());
			} else if (i < rules2.size()) {
				mergedRules.add(rules2.get(i).clone());
			}
		}
		return new ProgramImpl(mergedRules);
	}

}
