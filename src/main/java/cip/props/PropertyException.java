/*
 * The unchecked base exception that the other property exceptions extend, so callers need not
 * declare it.
 */
package cip.props;

public class PropertyException extends RuntimeException {
  public PropertyException (String message) {
	super(message);
  }
}
