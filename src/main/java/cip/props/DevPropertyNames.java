package cip.props;

/**
 * Holds the names of the development mode properties.
 */
public class DevPropertyNames {
    /**
     * Property name strings looked up in development mode.
     */
    public static final String NEW_SPARK_CALL_UI                = "newsparkcall";    
    public static final String EXPERIMENTAL_DECLINE_WITH_MSG = "device.experimental.dwm";
}
