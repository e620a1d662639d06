/*
 * Duplicates part of a program: a program node gains a copy of one of its rules, and a command
 * gains a copy of an update drawn from anywhere in the program.
 */
package ast;

import cms.util.maybe.Maybe;

import java.util.Random;

public class MutationDuplicate extends AbstractMutation {

	public MutationDuplicate() {
		super();
	}
	
	@Override
	public boolean equals(Mutation m) {
		return m.getCategory() == MutationCategory.DUP;
	}

	@Override
	public boolean canApply(Node n) {
		
		// Accepts the program, or a command that has more than one child or whose first child is
		// an update.
		return ((n.getCategory() == NodeCategory.PROGRAM) || ((n.getCategory() == NodeCategory.COMMAND) && ((n.getChildren().size() > 1) 
				|| (n.getChildren().get(0).getCategory() == NodeCategory.UPDATE))));
	}
	
	@Override
	public Maybe<Program> apply(Program program, ProgramImpl node) {
		// Picks a child uniformly by index and clones it, so the added rule is a separate deep
		// copy rather than the same object twice.
		Node rule = node.getChildren().get(
				new Random().nextInt(node.getChildren().size())).clone();
		node.addRule((Rule) rule);
		return Maybe.some(program);
	}

	@Override
	public Maybe<Program> apply(Program program, Command node) {
		// Probes for an update node; if the lookup throws, the program is returned unchanged.
		try {
			getRandomNodeOfType(program, NodeCategory.UPDATE);
		} catch (Exception e) {
			return Maybe.some(program);
		}
		// The probe's result is discarded; this second call draws afresh, and its clone is added
		// to this command.
		Node mutationClone = getRandomNodeOfType(program, NodeCategory.UPDATE).clone();
		node.addUpdate((Update) mutationClone);
		return Maybe.some(program);
	}

	@Override
	public MutationCategory getCategory() {
		return MutationCategory.DUP;
	}

	@Override
	public void printMutationType() {
		System.out.println("A duplicate mutation was applied.");
	}

}
