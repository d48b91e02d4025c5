package cip.props;

/**
 * Thrown when converting a {@link Versionable}
 * <code>Property</code> and the version does not match an expected version
 */
public class PropertyVersionException extends PropertyException {

    /**
     * Constructs <code>PropertyVersionException</code> with the specified
     * detail message.
     *
     * @param message the detail message.
     */
    public PropertyVersionException(String message) {
        // The message is passed unchanged to PropertyException.
        super(message);
    }
}
