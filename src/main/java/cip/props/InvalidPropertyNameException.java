package cip.props;

/**
 * Thrown by the PropertyManager class to indicate that a property name passed
 * to one of its methods is not valid.
 */
public class InvalidPropertyNameException extends PropertyException {
    /**
     * Constructs an <code>InvalidPropertyNameException</code> with the
     * specified detail message.
     *
     * @param message message detailing the exception
     */
    InvalidPropertyNameException(String message) {
        super(message);
    }
}
