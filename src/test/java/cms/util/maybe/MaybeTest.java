/*
 * Exercises both Maybe kinds through the public API. from(null) must give none, and transforms and
 * fallbacks must act only on the matching kind. Loop and callback results go into one list, whose
 * order shows which branch ran.
 */
package cms.util.maybe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class MaybeTest {

	@Test
	void someHoldsAValueAndNoneHoldsNothing() throws NoMaybeValue {
		Maybe<String> some = Maybe.some("a");
		Maybe<String> none = Maybe.from(null);
		assertEquals("ab", some.then(s -> s + "b").get());
		assertEquals(Optional.of("a"), some.toOptional());
		assertEquals(Optional.empty(), none.toOptional());
		// assertSame proves that get on none throws the shared NoMaybeValue instance, not a new
		// one.
		assertSame(NoMaybeValue.theException, assertThrows(NoMaybeValue.class, none::get));
		assertFalse(none.then(s -> s + "b").isPresent());
		assertEquals("c", none.orElse("c"));
		assertEquals("c", none.orElseGet(() -> "c"));
		assertEquals("c", none.orElseMaybe(() -> Maybe.some("c")).get());
		assertEquals("a", some.orElseThrow(new RuntimeException()));
		assertThrows(IllegalStateException.class, () -> none.orElseThrow(new IllegalStateException()));
		assertTrue(some.contains("a") && !none.contains("a"));
		assertFalse(some.thenMaybe(s -> Maybe.<String>none()).isPresent());

		List<String> seen = new ArrayList<>();
		for (String s : some)
			seen.add(s);
		for (String s : none)
			seen.add(s);
		some.thenDo(seen::add);
		none.thenDo(seen::add);
		some.thenElse(seen::add, () -> seen.add("else"));
		none.thenElse(seen::add, () -> seen.add("else"));
		// In order: the loop over some adds a and the loop over none adds nothing, thenDo adds a
		// only for some, and thenElse adds a for some and else for none.
		assertEquals(List.of("a", "a", "a", "else"), seen);
	}
}
