package cms.util.maybe;

import cms.util.FastException;

/***********************************************************
 * An exception that is thrown when an attempt to get a value
 *   from an empty Maybe is made.
 *    
 *   We can simplify things: instead of creating a new
 *     exception each time, we can simply throw
 *     NoMaybeValue.theException;  
 */
public class NoMaybeValue extends FastException{
  
  /**
   * This single shared instance is what getOptional throws, so no exception is allocated per
   * failure.
   */
  static public NoMaybeValue theException = new NoMaybeValue();
  
  @Override
  protected FastException create() {
    
    // Returns a fresh NoMaybeValue when FastException asks for a new instance.
    return new NoMaybeValue();
  }

}
