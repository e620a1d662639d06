/*
 * Implements Maybe with two private subclasses that answer each operation without any presence
 * test. Some feeds its value to functions and consumers, while None returns the fallback, runs the
 * alternative or throws. Callers get either the one shared None, cast to any type, or a fresh Some
 * on each call.
 */
package cms.util.maybe;

import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/*************************************************************
 * The two concrete kinds of Maybe: some, which holds a value,
 *   and none, which holds nothing.
 */
public class Maybes {

  /**
   * One instance can serve every type parameter because None stores no value, which is what the
   * unchecked cast in none() relies on.
   */
  private static final Maybe<?> NONE = new None<Object>();

  @SuppressWarnings("unchecked")
  static public <T> Maybe<T> none() {
    return (Maybe<T>) NONE;
  }

  /**
   * A null argument still gives a Some, so isPresent is true and get returns null.
   */
  static public <T> Maybe<T> some(T v) {
    return new Some<T>(v);
  }

  private static class Some<T> extends Maybe<T> {
    private final T value;

    Some(T value) {
      this.value = value;
    }

    public boolean isPresent() { return true; }
    public T get() { return value; }
    public <U> Maybe<U> thenMaybe(Function<T, Maybe<U>> fun) { return fun.apply(value); }
    /**
     * The result is always wrapped with some, even when it is null, so of the two mapping methods
     * only thenMaybe can turn a present Maybe into none.
     */
    public <U> Maybe<U> then(Function<T, U> fun) { return some(fun.apply(value)); }
    public T orElse(T val) { return value; }
    public T orElseGet(Supplier<T> sup) { return value; }
    public <E extends Throwable> T orElseThrow(E e) { return value; }
    public Maybe<T> orElseMaybe(Supplier<Maybe<T>> sup) { return this; }
    public void thenDo(Consumer<T> con) { con.accept(value); }
    public void thenElse(Consumer<T> con, Runnable then) { con.accept(value); }
    public Iterator<T> iterator() { return Collections.singleton(value).iterator(); }
    public boolean contains(T val) { return Objects.equals(value, val); }
  }

  private static class None<T> extends Maybe<T> {
    public boolean isPresent() { return false; }
    /**
     * Every call throws the same shared NoMaybeValue instance rather than a new one.
     */
    public T get() throws NoMaybeValue { throw NoMaybeValue.theException; }
    public <U> Maybe<U> thenMaybe(Function<T, Maybe<U>> fun) { return none(); }
    public <U> Maybe<U> then(Function<T, U> fun) { return none(); }
    public T orElse(T val) { return val; }
    public T orElseGet(Supplier<T> sup) { return sup.get(); }
    public <E extends Throwable> T orElseThrow(E e) throws E { throw e; }
    public Maybe<T> orElseMaybe(Supplier<Maybe<T>> sup) { return sup.get(); }
    public void thenDo(Consumer<T> con) { }
    public void thenElse(Consumer<T> con, Runnable then) { then.run(); }
    public Iterator<T> iterator() { return Collections.emptyIterator(); }
    public boolean contains(T val) { return false; }
  }
}
