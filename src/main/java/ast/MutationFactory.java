package ast;

import cms.util.maybe.Maybe;
import cms.util.maybe.NoMaybeValue;

import java.util.ArrayList;
import java.util.Random;

public class MutationFactory {
	public static Mutation getRemove() {
		return new MutationRemove();
	}

	public static Mutation getSwap() {
		return new MutationSwap();
	}

	public static Mutation getReplace() {
		return new MutationReplace();
	}

	public static Mutation getTransform() {
		return new MutationTransform();
	}

	public static Mutation getInsert() {
		return new MutationInsert();
	}
	
	public static Mutation getDuplicate() {
		return new MutationDuplicate();
	}

	/**
	 * Mutates the program passed n times and prints the mutated program each
	 * time
	 * 
	 * @param program
	 *            program to mutate
	 * @param n
	 *            number of times to mutate
	 */
	public static ProgramImpl mutateNTimesAndPrint(ProgramImpl program, int n) {
		System.out.println(program.prettyPrint(new StringBuilder()));
		for (int i = 0; i < n; i++) {
			program = (ProgramImpl) randomlyMutate(program, true);
		}
		return program;
	}

	/**
	 * Apply a random mutation to a random node of the given program
	 * 
	 * @param program
	 *            program to mutate
	 * @return mutated program
	 */
	public static Program randomlyMutate(Program program, boolean print) {
		// Mutates a copy, so the caller's program is never changed here.
		program = program.clone();
		Node node = null;
		Mutation[] possibleMutations = new Mutation[] { getRemove(),
				getSwap(), getReplace(), getTransform(), getInsert(),
				getDuplicate() };
		ArrayList<Mutation> applicableMutations = new ArrayList<Mutation>();
		// Keeps drawing random nodes until at least one of the six mutations can apply to the
		// drawn node.
		while (applicableMutations.size() == 0) {
			node = program.getRandomDescendant();
			for (Mutation mutation : possibleMutations) {
				if (mutation.canApply(node)) {
					applicableMutations.add(mutation);
				}
			}
		}
		Mutation mutation = applicableMutations.get(new Random()
				.nextInt(applicableMutations.size()));
		Maybe<Program> maybeResult = mutation.apply(program, node);
		try {
			Program result = maybeResult.get();
			if (print) {
				mutation.printMutationType();
				System.out.println(result.prettyPrint(new StringBuilder()));
			}
			return result;
		} catch (NoMaybeValue e) {
			return null;
		}
	}
	
	/**
	 * Selects and returns a random mutation
	 */
	
	public static Mutation getRandomMutation() {
		Random r = new Random();
		// Each of the six mutations has a 1 in 6 chance. nextInt(6) only yields 0 to 5, so the
		// return after the switch is never reached. It is there because the switch has no default.
		switch (r.nextInt(6)) {
		case 0:
			return getDuplicate();
		case 1:
			return getInsert();
		case 2:
			return getRemove();
		case 3:
			return getReplace();
		case 4:
			return getSwap();
		case 5:
			return getTransform();
		}
		return getDuplicate();
	}
}
