/*
 * An unchecked exception carrying only a message; the base Property.fromString always throws it
 * unless a subclass overrides that method.
 */
package cip.props;

public class PropertyFormatException extends PropertyException {
  public PropertyFormatException (String message) {
    super(message);
  }
}
