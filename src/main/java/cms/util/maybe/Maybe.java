package cms.util.maybe;

import java.util.Iterator;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/*************************************************************
 * Maybe represents a value that may exist or not.
 * We have instance methods then, thenMaybe, thenDo, orElse, and
 *   orElseGet, which work like standard monadic methods in
 *    Functional Programming.
 * We have static methods that create Maybes and convert
 *   between Maybe and Optional.
 *
 */
public abstract class Maybe<T> implements Iterable<T>{

/************************************************************
 * Fundamental abstract methods to be implemented by
 *   concrete subclasses.
 */
  abstract public boolean isPresent();
  abstract public T get() throws NoMaybeValue;
  abstract public <U> Maybe<U> thenMaybe(Function<T, Maybe<U>> fun);
  abstract public <U> Maybe<U> then(Function<T, U> fun);
  abstract public T orElse(T val);
  abstract public T orElseGet(Supplier<T> sup);
  abstract public <E extends Throwable> T orElseThrow(E e) throws E;
  abstract public Maybe<T> orElseMaybe (Supplier<Maybe<T>> sup);
  abstract public void thenDo (Consumer<T> con);
  abstract public void thenElse(Consumer<T> con, Runnable then);
  abstract public Iterator<T> iterator();
  abstract public boolean contains(T val);

/**************************************************************
 * Fundamental "static" methods of object creation
 */
  static public <T> Maybe<T> from(T v) {
    // A null argument becomes none, so from never wraps null in a some.
    return (v == null) ? none() : some(v);
  }

  static public <T> Maybe<T> fromOptional (Optional<T> optional) {
    // An empty Optional maps to none and a present one to some of its value.
    return optional.map(Maybe::some).orElseGet(Maybe::none);
  }

  public Optional<T> toOptional() {
    // The cast makes then yield a Maybe of Optional, so orElse can take Optional.empty() when no
    // value is present.
    return then(v -> (Optional <T>) Optional.of(v)).orElse(Optional.empty());
  }

  static public <T> T getOptional (Optional<T> optional) throws NoMaybeValue {
    if (optional.isPresent()) {
      return optional.get();
    }
    else {
      // This reuses the one shared exception instead of allocating a new one on each miss.
      throw NoMaybeValue.theException;
    }
  }

  static public <T> Maybe<T> none() {
    return Maybes.none();
  }

  static public <T> Maybe<T> some(T v) {
    return Maybes.some(v);
  }



/*********************************************************
 * Tricky "static" method to cast Maybe
 */

  @SuppressWarnings("unchecked")
  static public <T, U extends T> Maybe<T> cast(Maybe<U> in) {
    // U extends T, so this only widens the type. Erasure makes the cast do nothing at run time.
    return (Maybe<T>) in;
  }
}
