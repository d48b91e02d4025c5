package cip.display;

import cip.props.IntegerProperty;

/**
 * This property is the EnergyWise client status property.
 * This class will define valid values for the EnergyWise client status.
 *
 */
public class EWCLStatusProperty extends IntegerProperty {

    /** The property name */
    public static final String PROPERTY_NAME = "device.settings.energywise.servicestatus";

    /** ewcl error */
    public static final int EWCL_STATUS_ERROR = -1;

	/** ewcl is down */
    public static final int EWCL_STATUS_DOWN = 0;

    /** ewcl is up */
    public static final int EWCL_STATUS_UP   = 1;

	/** ewcl is initializing */
    public static final int EWCL_STATUS_INITIALIZING = 2;

	/** ewcl is active */
    public static final int EWCL_STATUS_ACTIVE = 3;

	/** ewcl is shutdown */
    public static final int EWCL_STATUS_SHUTDOWN = 4;

    /** Default is ewcl down */
    public static final int EWCL_STATUS_DEFAULT = EWCL_STATUS_DOWN;

    /** Constructor to set value of the ewcl status property. */
    public EWCLStatusProperty(int status)
    {
        setValue(status);
    }

    /** Constructor to set the ewcl status to the default value. */
    public EWCLStatusProperty()
    {
        // A new instance starts as EWCL_STATUS_DOWN (0).
        this(EWCL_STATUS_DEFAULT);
    }

    /** Sets the value of the current ewcl status property.
     * @param status*/
    public boolean setValue(int status)
    {
    	// Persistence is skipped when the value is unchanged, yet true is returned in both cases.
    	if (status != getValue()) {

    		setPersistentValue(new Integer(status));
    	}
        return true;
    }

    /** Gets the current class version. */
    public int getClassVersion() {
        return 1;
    }

    // readable name of a status value
    public static String toString(int status) {

    	String statusStr = "";

    	switch (status) {

    	case EWCL_STATUS_ERROR:
    		statusStr = "ewcl error";
    		break;

    	case EWCL_STATUS_DOWN:
    		statusStr = "ewcl down";
    		break;

    	case EWCL_STATUS_UP:
    		statusStr = "ewcl up";
    		break;

    	case EWCL_STATUS_INITIALIZING:
    		statusStr = "ewcl initializing";
    		break;

    	case EWCL_STATUS_ACTIVE:
    		statusStr = "ewcl active";
    		break;

    	case EWCL_STATUS_SHUTDOWN:
    		statusStr = "ewcl shutdown";
    		break;

    	default:
    		// Values outside -1..4 are reported with their number, for example "ewcl unknown
    		// status:7".
    		statusStr = "ewcl unknown status:"+ status;
    		break;
    	}

    	return statusStr;
    }

    public String toString() {
    	return toString(getValue());
    }
}
