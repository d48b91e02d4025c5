package cip.props;

/**
 * Thrown by the PropertyManager class to indicate that a property isn't of the
 * type being accessed.
 */
public class InvalidPropertyTypeException extends PropertyException {
    /**
     * Constructs an <code>InvalidPropertyTypeException</code> with the
     * specified detail message.
     *
     * @param message message detailing the exception
     */
    InvalidPropertyTypeException(String message) {
        super(message);
    }
}
