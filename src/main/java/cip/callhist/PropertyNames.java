/*
 * Property-name keys for call history settings and the PBAP call lists. The PBAP names repeat the
 * string constants in PBAPCallHistoryProperty, which looks properties up by its own copies, so
 * both sets must stay identical.
 */
package cip.callhist;

/**
 * The properties in this file are related to Call History.
 */

public class PropertyNames {
    public static final String MISSED_CALL_ONLY = "device.callhist.missedcallonly";
    public static final String MISSED_CALLS_PROVISIONED = "device.callhist.missedcallsprovisioned";
    public static final String RECEIVED_CALLS_PROVISIONED = "device.callhist.receivedcallsprovisioned";
    public static final String PLACED_CALLS_PROVISIONED = "device.callhist.placedcallsprovisioned";
    public static final String MISSED_CALLS_CLEARED = "device.callhist.missedcallscleared";
    public static final String RECEIVED_CALLS_CLEARED = "device.callhist.receivedcallscleared";
    public static final String PLACED_CALLS_CLEARED = "device.callhist.placedcallscleared";

    /* PBAP related properties */
    public static final String PBAP_CALLS_BASE =  "device.pbapcalls.*";
    /**
     * The combined list: PBAPCallHistoryProperty adds every call from the other four lists to it
     * and clears it alongside them.
     */
    public static final String PBAP_ALL_CALLS_PROPERTY_NAME = "device.pbapcalls.all";
    public static final String PBAP_MISSED_CALLS_PROPERTY_NAME = "device.pbapcalls.missed";
    public static final String PBAP_RECEIVED_CALLS_PROPERTY_NAME = "device.pbapcalls.received";
    public static final String PBAP_PLACED_CALLS_PROPERTY_NAME = "device.pbapcalls.placed";
    public static final String PBAP_INTERCOM_HISTORY_PROPERTY_NAME = "device.pbapcalls.intercom";

}
