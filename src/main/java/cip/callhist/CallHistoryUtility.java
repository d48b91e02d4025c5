package cip.callhist;

import cip.callagent.CallHistoryProperty;
import cip.props.BooleanProperty;
import cip.props.Property;

/**
 * Provides utility functions that can be used by the call history module
 *
 */
public class CallHistoryUtility {

    /**
     * Returns the call history property that was selected per provisioning
     * @param pCallHistoryType Index of the call history property
     * @return call history property based on the tag index passed
     */
    public static CallHistoryProperty getCallHistPropInProvision(int pCallHistoryType, boolean pCallLogSipMode) {
        // The SIP flag chooses which family of history properties is read. Either branch may
        // return null when that list is not provisioned.
        CallHistoryProperty cp = null;
        if(pCallLogSipMode)
        {
            cp = getSipCallHistoryProperty(pCallHistoryType);
        }
        else
        {
            cp = getPbapCallHistoryProperty(pCallHistoryType);
        }
        return cp;
    }
    
    /**
     * Returns the call history property that should be used based on the tag index passed. 
     * @param pCallHistoryType Index of the call history property
     * @return call history property based on the tag index passed
     */
    public static CallHistoryProperty getSipCallHistoryProperty(int pCallHistoryType) {
        // Maps 0, 1 and 2 to the missed, received and placed properties. An unknown type or an
        // unprovisioned list gives null.
        CallHistoryProperty cp = null;
                
        // These three provisioning flags are read with no null check, so the properties are
        // expected to exist.
        BooleanProperty missedCallProv = (BooleanProperty)Property.getProperty("device.callhist.missedcallsprovisioned");
        BooleanProperty placedCallProv = (BooleanProperty)Property.getProperty("device.callhist.placedcallsprovisioned");
        BooleanProperty receivedCallProv = (BooleanProperty)Property.getProperty("device.callhist.receivedcallsprovisioned");
 
        switch(pCallHistoryType)
        {
        case 0:
            if(missedCallProv.getValue()){
                cp = (CallHistoryProperty)CallHistoryProperty.getProperty("device.calls.missed");
            }
            break;
        case 1:
            if(receivedCallProv.getValue()){
                cp = (CallHistoryProperty)CallHistoryProperty.getProperty("device.calls.received");
            }
            break;
        case 2:
            if(placedCallProv.getValue()){
                cp = (CallHistoryProperty)CallHistoryProperty.getProperty("device.calls.placed");
            }
            break;
        default:
            break;
        }
        return cp;
    }
    
    /**
     * Returns the call history property that is used for PBAP based on the tag
     * index passed. 
     * @param pCallHistoryType Index of the call history property
     * @return call history property based on the tag index passed
     */
    public static CallHistoryProperty getPbapCallHistoryProperty(int pCallHistoryType) {
        // Same mapping and provisioning gates as the SIP version, but it returns PBAP property
        // instances.
        PBAPCallHistoryProperty cp = null;
        BooleanProperty missedCallProv = (BooleanProperty)Property
                .getProperty("device.callhist.missedcallsprovisioned");
        BooleanProperty placedCallProv = (BooleanProperty)Property
                .getProperty("device.callhist.placedcallsprovisioned");
        BooleanProperty receivedCallProv = (BooleanProperty)Property
                .getProperty("device.callhist.receivedcallsprovisioned");
 
        switch(pCallHistoryType)
        {
        case 0:
            if (missedCallProv.getValue()) {
                cp = PBAPCallHistoryProperty
                        .getPBAPCallHistoryProperty("device.pbapcalls.missed");
            }
            break;
        case 1:
            if (receivedCallProv.getValue()) {
                cp = PBAPCallHistoryProperty
                        .getPBAPCallHistoryProperty("device.pbapcalls.received");
            }
            break;
        case 2:
            if (placedCallProv.getValue()) {
                cp = PBAPCallHistoryProperty
                        .getPBAPCallHistoryProperty("device.pbapcalls.placed");
            }
            break;
        default:
            break;
        }
        return cp;
    }
}
