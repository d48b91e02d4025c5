package cip.modelif;

/**
* defined the attribute names of daisy component
*/
public final class DaisyProperties
{
	/**
	 * Suffix appended to the role and link-status names; index 0 gives the local phone's names,
	 * e.g. "device.daisy.role0".
	 */
	private static final int LOCAL_INDEX = 0;
    /**
     * Suffix for the remote phone's names, e.g. DAISY_LINKED_STATUS + 1 gives
     * "device.daisy.linkedstatus1".
     */
    private static final int REMOTE_INDEX = 1;

	/**
    * the base property name.
    */
    public static final String DAISY_BASE = "device.daisy";

    /**
    * the property name which determine the role of this master.
    */
    public static final String DAISY_ROLE = DAISY_BASE + ".role";

    /**
    * the property name which determine the logical link status to the slave.
    */
    public static final String DAISY_LINKED_STATUS = DAISY_BASE + ".linkedstatus";

    /**
    * the property name which holds the link error information from the slave.
    */
    public static final String DAISY_LINKED_ERROR = DAISY_BASE + ".linkederror";

    /**
    * the property name which determine the mic status of security phone.
    */
    public static final String DAISY_SEC_MIC_STATUS = DAISY_BASE + ".secmicstatus";

    /**
    * the property name which determine the remote mute.
    */
    public static final String DAISY_REMOTE_MUTE_STATE = DAISY_BASE + ".remotemute";

    /**
    * the property name which determine the local security phone's daisy role.
    */
    public static final String LOCAL_DAISY_ROLE = DAISY_ROLE + LOCAL_INDEX;

    /**
    * the property name which determine the local security phone's logical link status to the slave.
    */
    public static final String LOCAL_LINKED_STATUS = DAISY_LINKED_STATUS + LOCAL_INDEX;

    /**
    * the property name which determine the remote security phone's daisy role.
    */
    public static final String REMOTE_DAISY_ROLE = DAISY_ROLE + REMOTE_INDEX;

    /**
    * the property name which determine the remote security phone's logical link status to the slave.
    */
    public static final String REMOTE_LINKED_STATUS = DAISY_LINKED_STATUS + REMOTE_INDEX;
}
