/*
 * Provides a base for checked exceptions that carry no message or cause.
 */
package cms.util;

/***********************************************************
 * A checked exception that is cheap to throw: it records no
 *   stack trace, so one shared instance can be thrown again
 *   and again. A subclass says how to make a fresh instance
 *   through create().
 */
public abstract class FastException extends Exception {

  protected FastException() {
    // Both false flags turn off suppressed exceptions and stack-trace recording.
    super(null, null, false, false);
  }

  protected abstract FastException create();
}
