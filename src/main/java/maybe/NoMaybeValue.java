/*
 * Checked exception that exposes one shared static instance, theException, for reuse.
 */
package maybe;

public class NoMaybeValue extends Exception {
    public static NoMaybeValue theException = new NoMaybeValue();
}
