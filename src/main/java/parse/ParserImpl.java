/*
 * Builds a program syntax tree from characters with a recursive-descent parser that follows the
 * grammar above. One Tokenizer is shared by every method: peek looks at the next token to choose a
 * branch without using it up, and next or consume moves past it. Each method expects the tokenizer
 * to sit at the start of its construct and leaves it just past that construct. Operator precedence
 * and left-associativity come from nesting the methods and folding their loops. A SyntaxError
 * thrown at any depth unwinds back to parse, which turns it into an empty result.
 */
package parse;

import ast.Action;
import ast.BinaryArith;
import ast.BinaryCondition;
import ast.Command;
import ast.Condition;
import ast.Expr;
import ast.MemExpr;
import ast.NegExpr;
import ast.NumExpr;
import ast.Program;
import ast.ProgramImpl;
import ast.Relation;
import ast.Rule;
import ast.SenseExpr;
import ast.Update;

import cms.util.maybe.Maybe;

import exceptions.SyntaxError;

import java.io.Reader;
import java.util.ArrayList;

// Program -> Rule+
// Rule -> Condition -> Command;
// Condition -> Conjunction [ OR Conjunction ]*
// Conjunction -> Relation [ AND Relation ]*
// Relation -> Expression (RELOP Expression) | { Condition }
// Command -> Update+ | Action | Update+ Action
// Update -> (MEM[Expression] | MEMSUGAR) = Expression
// Action -> ACTION[Expression]?
// Expression -> Term [ADDOP Term]*         (left-associative)
// Term -> Factor [MULOP Factor]*           (left-associative)
// Factor -> NUM | MEM[Expression] | (Expression) | SENSOR[Expression]? | -Factor | MEMSUGAR
class ParserImpl implements Parser {

    @Override
    public Maybe<Program> parse(Reader r) {
        Tokenizer tokenizer = new Tokenizer(r);

        try {
            // Any SyntaxError from the recursion lands here, and the partly built tree is dropped.
            return Maybe.some(parseProgram(tokenizer));
        } catch (SyntaxError e) {
            // The error is printed to standard output and not rethrown, so callers only ever see
            // none.
            System.out.println(e);
        }
        return Maybe.none();
    }

    // Program -> Rule+
    public static ProgramImpl parseProgram(Tokenizer t) throws SyntaxError {
        ArrayList<Rule> rules = new ArrayList<>();
        // Rules are read until the tokenizer runs out of tokens, so empty input gives zero rules
        // and is rejected just below.
        while (t.hasNext()) {
            rules.add(parseRule(t));
        }
        if (rules.size() == 0)
            throw new SyntaxError("A valid program must contain as least one rule.");
        return new ProgramImpl(rules);
    }

    // Rule -> Condition -> Command;
    public static Rule parseRule(Tokenizer t) throws SyntaxError {
        Condition theCondition = parseCondition(t);
        // The ARR token separates the condition from the command, and a semicolon ends the rule.
        consume(t, TokenType.ARR);
        Command theCommand = parseCommand(t);
        consume(t, TokenType.SEMICOLON);
        return new Rule(theCondition, theCommand);
    }

    // Condition -> Conjunction [ OR Conjunction ]*
    public static Condition parseCondition(Tokenizer t) throws SyntaxError {
        Condition toReturn = parseConjunction(t);
        // The loop folds to the left, so "a or b or c" becomes ((a OR b) OR c). Each side is a
        // whole conjunction, so AND binds tighter: "a or b and c" becomes a OR (b AND c).
        while (t.peek().getType() == TokenType.OR) {
            t.next();
            toReturn = new BinaryCondition(toReturn, BinaryCondition.Operator.OR, parseConjunction(t));
        }
        return toReturn;
    }

    // Conjunction -> Relation [ AND Relation ]*
    public static Condition parseConjunction(Tokenizer t) throws SyntaxError {
        Condition toReturn = parseRelation(t);
        while (t.peek().getType() == TokenType.AND) {
            t.next();
            toReturn = new BinaryCondition(toReturn, BinaryCondition.Operator.AND, parseRelation(t));
        }
        return toReturn;
    }

    // Relation -> Expression (RELOP Expression) | { Condition }
    public static Condition parseRelation(Tokenizer t) throws SyntaxError {
        // Braces group a condition here, because a parenthesis already begins an expression in
        // parseFactor.
        if (t.peek().getType() == TokenType.LBRACE) {
            t.next();
            Condition toReturn = parseCondition(t);
            consume(t, TokenType.RBRACE);
            return toReturn;
        } else {
            Expr leftExpr = parseExpression(t);
            if ( t.peek().getType().category() != TokenCategory.RELOP )
                throw new SyntaxError("Line "+t.lineNumber()+": Invalid relation operator");
            // The relation is found by the token type's enum name, so every RELOP token type name
            // must match a Relation.Rel constant exactly, or valueOf throws
            // IllegalArgumentException rather than SyntaxError.
            Relation.Rel rel = Relation.Rel.valueOf(t.next().getType().name());
            Expr rightExpr = parseExpression(t);

            return new Relation(leftExpr, rel, rightExpr);
        }
    }

    // Command -> Update+ | Action | Update+ Action
    public static Command parseCommand(Tokenizer t) throws SyntaxError {
        ArrayList<Update> updates = new ArrayList<>();
        // An update starts with MEM or with a shorthand memory token, and the loop gathers as many
        // updates in a row as appear.
        while (t.peek().getType() == TokenType.MEM || t.peek().getType().category() == TokenCategory.MEMSUGAR) {
            updates.add(parseUpdate(t));
        }
        // An action may follow zero or more updates, and only an action may end the command list.
        if (t.peek().getType().category() == TokenCategory.ACTION) {
            return new Command(updates, parseAction(t));
        } else {
            if (updates.size() == 0)
                throw new SyntaxError("Line "+t.lineNumber()+": A Command requires at least one Update or an Action");
            // A null action marks a command made only of updates.
            return new Command(updates, null);
        }
    }

    // Update -> (MEM[Expression] | MEMSUGAR) = Expression
    public static Update parseUpdate(Tokenizer t) throws SyntaxError {
        Expr memIndex = null;
        // A shorthand token stands for MEM[...] with a fixed index, so it needs no brackets.
        if (t.peek().getType().category() != TokenCategory.MEMSUGAR) {
            consume(t, TokenType.MEM);
            consume(t, TokenType.LBRACKET);
            memIndex = parseExpression(t);
            consume(t, TokenType.RBRACKET);
        }
        else {
            memIndex = parseMemSugar(t);
        }
        consume(t, TokenType.ASSIGN);
        Expr value = parseExpression(t);
        return new Update(memIndex, value);
    }

    // Action -> ACTION[Expression]?
    public static Action parseAction(Tokenizer t) throws SyntaxError {
        if ( t.peek().getType().category() != TokenCategory.ACTION )
            throw new SyntaxError("Line "+t.lineNumber()+": Invalid action");
        // As with relations, the action token type name must match an Action.ActionType constant.
        Action.ActionType type = Action.ActionType.valueOf(t.next().getType().name());
        // Only SERVE takes a bracketed amount, and every other action is a single token.
        if (type == Action.ActionType.SERVE) {
            consume(t, TokenType.LBRACKET);
            Expr serving = parseExpression(t);
            consume(t, TokenType.RBRACKET);
            return new Action(serving);
        }
        return new Action(type);
    }


    // Expression -> Term [ADDOP Term]*     (left-associative)
    public static Expr parseExpression(Tokenizer t) throws SyntaxError {

        Expr toReturn = parseTerm(t);
        // "1 - 2 - 3" folds to (1 - 2) - 3. For "1 + 2 * 3", parseTerm takes all of "2 * 3" first,
        // which gives 1 + (2 * 3).
        while (t.peek().getType().category() == TokenCategory.ADDOP) {
            BinaryArith.Operator addOp = BinaryArith.Operator.valueOf(t.next().getType().name());
            toReturn = new BinaryArith(toReturn, addOp, parseTerm(t));
        }
        return toReturn;
    }

    // Term -> Factor [MULOP Factor]*       (left-associative)
    public static Expr parseTerm(Tokenizer t) throws SyntaxError {

        Expr toReturn = parseFactor(t);
        while (t.peek().getType().category() == TokenCategory.MULOP) {
            BinaryArith.Operator mulOp = BinaryArith.Operator.valueOf(t.next().getType().name());
            toReturn = new BinaryArith(toReturn, mulOp, parseFactor(t));
        }
        return toReturn;
    }

    // Factor -> NUM | MEM[Expression] | (Expression) | SENSOR[Expression]? | -Factor | MEMSUGAR
    public static Expr parseFactor(Tokenizer t) throws SyntaxError {

        // The token is only peeked here, and each case takes it with next before parsing any inner
        // expression.
        switch(t.peek().getType()) {
            case NUM:
                // The cast depends on every NUM token being a Token.NumToken.
                int number = ((Token.NumToken) t.next()).getValue();
                return new NumExpr(number);
            case MEM:
                t.next();
                consume(t, TokenType.LBRACKET);
                Expr memIndex = parseExpression(t);
                consume(t, TokenType.RBRACKET);
                return new MemExpr(memIndex);
            case LPAREN:
                t.next();
                Expr toReturn = parseExpression(t);
                consume(t, TokenType.RPAREN);
                return toReturn;
            case MINUS:
                // Negation applies to a single factor, so "-2 * 3" parses as (-2) * 3, and "--5"
                // nests as NegExpr(NegExpr(5)).
                t.next();
                Expr negatedExpr = parseFactor(t);
                return new NegExpr(negatedExpr);
            default:
                // Sensors and shorthand tokens are tested by category rather than by fixed type,
                // so they are handled after the switch cases.
                if (t.peek().getType().category() == TokenCategory.SENSOR) {
                    return parseSensor(t);
                }
                if (t.peek().getType().category() == TokenCategory.MEMSUGAR) {
                    return new MemExpr(parseMemSugar(t));
                }
                // The bad token is only peeked, so the message shows the token that failed.
                throw new SyntaxError("Line "+t.lineNumber()+": Invalid expression: " + t.peek().toString());
        }
    }

    // SENSOR[Expression] | SMELL
    public static SenseExpr parseSensor(Tokenizer t) throws SyntaxError {
        // The token is taken before it is checked, so the line number in the error is read after
        // that token has been used.
        Token token = t.next();
        if ( !token.isSensor() )
            throw new SyntaxError("Line "+t.lineNumber()+": Not a sensor");

        // SMELL takes no bracketed argument, so its parameter is null.
        if (token.getType() == TokenType.SMELL)
            return new SenseExpr(SenseExpr.SenseType.SMELL, null);

        SenseExpr.SenseType type = SenseExpr.SenseType.valueOf(token.getType().name());

        consume(t, TokenType.LBRACKET);
        Expr parameter = parseExpression(t);

        consume(t, TokenType.RBRACKET);

        return new SenseExpr(type, parameter);
    }

    // Represent a memsugar with a NumExpr representing the index in the Memory array
    private static NumExpr parseMemSugar(Tokenizer t) throws SyntaxError {
        // Each shorthand becomes its fixed memory index; for example, an ABV_ENERGY update turns
        // into an update of MEM[4].
        TokenType type = t.next().getType();
        switch (type) {
            case ABV_MEMSIZE:
                return new NumExpr(0);
            case ABV_DEFENSE:
                return new NumExpr(1);
            case ABV_OFFENSE:
                return new NumExpr(2);
            case ABV_SIZE:
                return new NumExpr(3);
            case ABV_ENERGY:
                return new NumExpr(4);
            case ABV_PASS:
                return new NumExpr(5);
            case ABV_POSTURE:
                return new NumExpr(6);
            default:
                throw new SyntaxError("Line "+t.lineNumber()+": Incorrect memory value: " + type);
        }
    }

    // Take input 't' and ensure that the next token is the expected
    // TokenType. If it isn't, throw a SyntaxError. Consume the token.
    public static void consume(Tokenizer t, TokenType tt) throws SyntaxError {
        // The token is taken even when it does not match, which is harmless because the thrown
        // error ends the whole parse.
        TokenType nextTokenType = t.next().getType();
        if ( nextTokenType != tt )
            throw new SyntaxError("Line "+t.lineNumber()+": " + tt + " expected, but found " + nextTokenType);
    }
}
