package cip.props;

/**
 * Checks a candidate value for a property before it is accepted.
 */
public interface ValidatorIF {
  /**
   * 
   * @param prop The property to be validated
   * @param value The value to be validated
   * @return true if the validation was successful, false otherwise.
   */
  boolean isValid(Property prop, Object value);
}
