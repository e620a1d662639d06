/*
 * Turns a critter's rule program into the one ActionPerformer it carries out this turn, reading
 * the world only through its read-only view. The top-level method scans the rules in order and
 * fires the first one whose condition holds. Conditions, expressions and commands are each
 * evaluated by calling their own interpret method, and the overloads here call those on their
 * sub-parts, so evaluation walks the tree recursively. A command applies its memory updates first
 * and yields a performer only if it has an action. Bad arithmetic or memory input folds to zero
 * instead of throwing.
 */
package controller;

import ast.Action;
import ast.BinaryArith;
import ast.BinaryCondition;
import ast.Command;
import ast.MemExpr;
import ast.NegExpr;
import ast.NumExpr;
import ast.Program;
import ast.Relation;
import ast.Rule;
import ast.SenseExpr;
import ast.Update;

import cms.util.maybe.Maybe;

import java.util.List;
import java.util.Random;

import model.Critter;
import model.Location;
import model.ReadOnlyCritter;
import model.ReadOnlyWorld;

/**
 * Interprets an abstract syntax tree
 * 
 */
public class Interpreter {

	/**
	 * Resets the pass counter, then runs at most 999 passes. Each pass fires the first rule whose
	 * condition is true. A fired rule without an action only changes memory, so the next pass
	 * re-checks every rule against the new memory. A program that never reaches an action stops
	 * after 999 passes and waits.
	 */
	public static ActionPerformer interpret(ReadOnlyWorld world, Critter critter) {
		Program program = critter.getProgram();
		critter.resetPass();

		for (int cycle = 0; cycle < 999; cycle++) {
			boolean executedRule = false;

			for (Rule rule : program.getRules()) {
				if (rule.getCondition().interpret(world, critter)) {
					critter.setLastExecutedRule(rule);
					Maybe<ActionPerformer> action = rule.getCommand().interpret(world, critter);
					if (action.isPresent()) {
						// The performer is known to be present here, so orElseThrow does not
						// throw.
						return action.orElseThrow(new RuntimeException());
					}
					executedRule = true;
					break;
				}
			}
			// No condition held in this pass, so the loop ends and the critter waits.
			if (!executedRule) {
				// there was no true condition for this critter. just wait
				break;
			}
			critter.incrementPass();
		}
		// no action was chosen. just wait until next turn
		return new WaitPerformer();
	}

	/**
	 * Both sides are evaluated before the operator is applied, so there is no short-circuit, and
	 * random draws on the right side happen even when the left side decides the result.
	 */
	public static boolean interpret(BinaryCondition condition, ReadOnlyWorld world, Critter critter) {
		boolean left = condition.getLeftCondition().interpret(world, critter);
		boolean right = condition.getRightCondition().interpret(world, critter);
		if (condition.getOperator() == BinaryCondition.Operator.OR) {
			return left || right;
		}
		return left && right;
	}

	public static boolean interpret(Relation relation, ReadOnlyWorld world, Critter critter) {
		int left = relation.getLeftExpr().interpret(world, critter);
		int right = relation.getRightExpr().interpret(world, critter);
		switch (relation.getRel()) {
		case LT:
			return left < right;
		case LE:
			return left <= right;
		case EQ:
			return left == right;
		case GE:
			return left >= right;
		case GT:
			return left > right;
		case NE:
			return left != right;
		default:
			throw new RuntimeException();
		}
	}

	public static int interpret(BinaryArith arith, ReadOnlyWorld world, Critter critter) {
		int left = arith.getLeftExpr().interpret(world, critter);
		int right = arith.getRightExpr().interpret(world, critter);
		switch (arith.getOperator()) {
		case PLUS:
			return left + right;
		case MINUS:
			return left - right;
		case MUL:
			return left * right;
		case DIV:
			// Division or modulus by zero gives 0 instead of an ArithmeticException, so 7 / 0 and
			// 7 % 0 both give 0. Otherwise Java truncates toward zero, so -7 / 2 gives -3.
			if (right == 0) {
				return 0;
			}
			return left / right;
		case MOD:
			if (right == 0) {
				return 0;
			}
			return left % right;
		default:
			throw new RuntimeException();
		}
	}

	public static int interpret(MemExpr expr, ReadOnlyWorld world, Critter critter) {
		int memIndex = expr.getMemIndex().interpret(world, critter);
		// The value in slot 0 bounds the readable indices, and any index outside 0 to mem[0]-1
		// reads as 0. For example, with mem[0] = 8, index 8 gives 0.
		if (memIndex < 0 || memIndex >= critter.getMemory()[0]) {
			return 0;
		}
		return critter.getMemory()[memIndex];
	}

	public static int interpret(NegExpr expr, ReadOnlyWorld world, Critter critter) {
		return -expr.getExpr().interpret(world, critter);
	}

	public static int interpret(NumExpr expr, ReadOnlyWorld world, Critter critter) {
		return expr.getNumber();
	}

	public static int interpret(SenseExpr expr, ReadOnlyWorld world, Critter critter) {
		if (expr.getType() == SenseExpr.SenseType.NEARBY || expr.getType() == SenseExpr.SenseType.AHEAD) {
			int direction;
			int distance;
			if (expr.getType() == SenseExpr.SenseType.NEARBY) {
				int i = expr.getParameter().interpret(world, critter);
				// The relative direction is folded into 0..5 and then offset by the facing. For
				// example, facing 4 with parameter -3 gives (3 + 4) % 6 = 1.
				direction = (Math.abs(i) % 6 + critter.getDirection()) % 6;
				distance = 1;
			} else {
				direction = critter.getDirection();
				distance = expr.getParameter().interpret(world, critter);
				// A negative distance is clamped to 0, so the sense reads the critter's own hex.
				if (distance < 0) {
					distance = 0;
				}
			}
			Location location = Cartographer.locationInDirectionFrom(critter.getLocation(), direction, distance);
			boolean sensesCritter = world.critterAt(location.getCol(), location.getRow());
			if (sensesCritter) {
				// A critter was just found here, so orElseThrow does not throw. The appearance is
				// computed relative to the observing critter.
				return world.getReadOnlyCritter(location.getCol(), location.getRow()).orElseThrow(new RuntimeException())
						.getAppearance(critter);
			}
			return world.getTerrainInfo(location.getCol(), location.getRow());
		}
		if (expr.getType() == SenseExpr.SenseType.SMELL) {
			return SmellController.smell(critter, world);
		}
		// Any other sense type draws a random number in [0, bound). A bound below 2 gives 0, and a
		// bound of 5 gives 0 to 4.
		int bound = expr.getParameter().interpret(world, critter);
		if (bound < 2) {
			return 0;
		}
		return new Random().nextInt(bound);
	}

	public static Maybe<ActionPerformer> interpret(Command command, ReadOnlyWorld world, Critter critter) {
		List<Update> updates = command.getUpdates();

		// Updates run in list order, so later updates see earlier writes, and when two updates
		// target the same index the last one wins.
		for (Update update : updates) {
			int memIndex = update.getMemIndex().interpret(world, critter);
			int value = update.getValue().interpret(world, critter);
			critter.updateMem(memIndex, value);
		}

		if (command.hasAction()) {
			return Maybe.some(command.getAction().interpret(world, critter));
		}
		return Maybe.none();
	}

	public static ActionPerformer interpret(Action action, ReadOnlyWorld world, Critter critter) {
		switch (action.getType()) {
		case WAIT:
			return new WaitPerformer();
		case FORWARD:
			return new MovePerformer(true);
		case BACKWARD:
			return new MovePerformer(false);
		case LEFT:
			return new TurnPerformer(true);
		case RIGHT:
			return new TurnPerformer(false);
		case EAT:
			return new EatServePerformer(-1);
		case ATTACK:
			return new AttackPerformer();
		case GROW:
			return new GrowPerformer();
		case BUD:
			return new MateBudPerformer(false);
		case MATE:
			return new MateBudPerformer(true);
		case SERVE:
			// The serve amount is evaluated when the action is chosen. A value of -1 makes
			// EatServePerformer eat instead.
			int serving = action.getServing().interpret(world, critter);
			return new EatServePerformer(serving);
		default:
			throw new RuntimeException();
		}
	}
}
