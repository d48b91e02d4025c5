/*
 * An unchecked PropertyException subtype whose constructor is package-private, so only cip.props
 * code can create it.
 */
package cip.props;

public class PropertyAlreadyExistsException extends PropertyException {
  PropertyAlreadyExistsException (String message) {
	super(message);
  }
}
