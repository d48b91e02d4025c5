package cip.sec;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Property holding the security mode, ex DEFAULT, NONSECURE, AUTHENTICATED and ENCRYPTED
 */
public class SecurityModeProperty extends IntegerProperty {

    /**
     * Security mode default
     */
    public static final int DEFAULT = 0;

    /**
     * Security mode nonsecure
     */
    public static final int NONSECURE = 1;

    /**
     * Security mode authenticated
     */
    public static final int AUTHENTICATED = 2;

    /**
     * Security mode encrypted
     */
    public static final int ENCRYPTED = 3;

    /**
     * The property name.
     */
    public final static String PROPERTY_NAME = "device.settings.security.securityMode2";

    /**
     * The default instance starts as NONSECURE (1), not DEFAULT, and native code is not told about
     * it.
     */
    public SecurityModeProperty() {
        super();
        setValue(1);
    }

    /**
     * Treats DEFAULT (0) as equal to a stored NONSECURE (1), since setSecurityValue stores DEFAULT
     * as 1.
     */
    public boolean isEqual(int value) {
        boolean toReturn = false;
        if (value == this.getValue()) {
            toReturn = true;
        } else if (value == 0 && this.getValue() == 1) {
            toReturn = true;
        } else {
            toReturn = false;
        }
        return toReturn;
    }

    public SecurityModeProperty(int mode) {
        super();
        setSecurityValue(mode);
    }

    /**
     * Converts property constants to native values: AUTHENTICATED becomes 1, ENCRYPTED becomes 2,
     * and every other value, including DEFAULT and NONSECURE, becomes 0.
     */
    private int mapValue(int mode) {
        int retVal;
        switch (mode) {
            case AUTHENTICATED:
                retVal = 1;
                break;
            case ENCRYPTED:
                retVal = 2;
                break;
            default:
                retVal = 0;
                break;
        }
        return retVal;
    }

    /**
     * Stores the security mode and passes the mapped value to the native security layer.
     *
     * @param mode
     */
    public void setSecurityValue(int mode) {
        if (mode == SecurityModeProperty.DEFAULT) {
            //Map default security level to be unsecured(1)
            this.setValue(1);
        } else {
            setValue(mode);
        }

        // In system state 3 the call goes through the registered ISecurity proxy; in any other
        // state native code is called directly, because the service may not be registered yet.
        if (SystemManager.getSystemState() == SystemManager.SYSTEM_RUNNING) {
            ((ISecurity) SystemManager.getService(
                    iSecurityClass == null ? (iSecurityClass = classForName("cip.sec.ISecurity")) : iSecurityClass)
                    .getInterface(
                            iSecurityClass == null ? (iSecurityClass = classForName("cip.sec.ISecurity")) :
                                    iSecurityClass))
                    .setSecureMode(mapValue(mode));
        } else {
            // Passes the mode as given, not the stored value, so DEFAULT still maps to 0.
            NativeSecurity.setSecureMode(mapValue(mode));
        }
    }

    /**
     * Return the a string representing the securityMode2 property
     *
     * @return the a string representing the securityMode2 property
     */
    public String toString() {
        return toString(true);
    }

    public String toString(final boolean localized) {
        String valString = "";

        // Any value outside 1 to 3 produces an empty string.
        switch (this.getValue()) {
            case NONSECURE:
                if (localized) {
                    valString = PhraseTags.getPhraseText(PhraseTags.NON_SECURE);
                } else {
                    valString = "Non secure";
                }
                break;
            case AUTHENTICATED:
                if (localized) {
                    valString = PhraseTags.getPhraseText(PhraseTags.AUTHENTICATED);
                } else {
                    valString = "Authenticated";
                }
                break;
            case ENCRYPTED:
                if (localized) {
                    valString = PhraseTags.getPhraseText(PhraseTags.ENCRYPTED);
                } else {
                    valString = "Encrypted";
                }
                break;
            default:
                valString = "";
                break;
        }

        return valString;
    }

    /**
     * Read property attributes
     *
     * @param input
     * @throws java.io.EOFException
     * @throws java.io.IOException
     */
    public void readAttributes(DataInput input) throws EOFException, IOException {
        // Reading back also pushes the mode to native code, so the stored setting is re-applied on
        // load.
        setSecurityValue(input.readInt());
    }

    /**
     * Write property attributes
     *
     * @param output
     * @throws java.io.IOException
     */
    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(this.getValue());
    }

    public int getSecurityMode() {
        return getValue();
    }

    /**
     * Returns the current version of the property.
     *
     * @return the current version of the property.
     */
    public int getClassVersion() {
        return 3;
    }

    static Class iSecurityClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
