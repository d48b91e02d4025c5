package cip.callagent;

import cip.props.IntegerProperty;
import cip.props.Property;

/** A class that identifies a party to a call.  This may be either
  * the calling or called party, local or remote.
  */
public final class CallPartyId {

    public static final CallPartyId NULL_CALL_PARTY = new CallPartyId("", "");

    public final String partyName;
    public final String partyNumber;
    public final String alternatePartyNumber;
    public final String partyUri;

    public CallPartyId(String aCallPartyName, String aCallPartyNumber) {
        this(aCallPartyName, aCallPartyNumber, "");
    }

    public CallPartyId(String aCallPartyName, String aCallPartyNumber, String aCallPartyNumber2) {
        this(aCallPartyName, aCallPartyNumber, aCallPartyNumber2, "");
    }

    /**
     * All four arguments must be non-null; the URI is read before any check.
     */
    public CallPartyId(String aCallPartyName, String aCallPartyNumber, String aCallPartyNumber2, String aCallPartyUri) {
        String number = "";
        String number2 = "";
        String uri = "";


        // An empty URI keeps both numbers and leaves partyUri empty.
        if (aCallPartyUri.length() > 0) {
            // If the URI is present then look for special cases
            int atPos = aCallPartyUri.indexOf('@');
            // A URI starting with '@' has no user part, so the party shows as "anonymous" and both
            // numbers are dropped.
            if (atPos == 0) {
                // No user part: shown as anonymous
                uri = "anonymous";
            } else if (atPos > 0) {
                String uriPrefix = aCallPartyUri.substring(0, atPos);
                // For user parts "unknown", "private" or "anonymous" in any case, only that prefix
                // is kept, for example "Private@host" becomes "Private", and both numbers are
                // dropped.
                if (uriPrefix.equalsIgnoreCase("unknown") ||
                    uriPrefix.equalsIgnoreCase("private") ||
                    uriPrefix.equalsIgnoreCase("anonymous")) {
                    // Hidden identity: keep only the prefix, no call back numbers
                    uri = uriPrefix;
                } else {
                    // Show as present, but not as a call back number
                    uri = aCallPartyUri;
                    number = aCallPartyNumber;
                    number2 = aCallPartyNumber2;
                }
            } else {
                // A URI without '@' is kept whole together with both numbers.
                number = aCallPartyNumber;
                number2 = aCallPartyNumber2;
                uri = aCallPartyUri;
            }
        } else {
            number = aCallPartyNumber;
            number2 = aCallPartyNumber2;
        }

        partyName = aCallPartyName;
        partyNumber = number;
        alternatePartyNumber = number2;
        partyUri = uri;
    }


    public boolean equals(Object object) {

        boolean isEqual = false;

        if (object == null || object.getClass() != getClass()) {
            isEqual = false;
        } else {

            // All four string fields must match; none is ever null, since every path assigns a
            // string.
            isEqual = partyName.equals(((CallPartyId)object).partyName) &&
                      partyNumber.equals(((CallPartyId)object).partyNumber) &&
                      alternatePartyNumber.equals(((CallPartyId)object).alternatePartyNumber)&&
                      partyUri.equals(((CallPartyId)object).partyUri);
        }

        return isEqual;
    }

    public int hashCode() {
        return hashcode();
    }

    /**
     * Spelled hashcode, so it does not override Object.hashCode itself; hashCode delegates here.
     */
    public int hashcode() {
        int value = 17;
        int multiplier = 37;
        value = value * multiplier + partyName.hashCode();
        value = value * multiplier + partyNumber.hashCode();
        value = value * multiplier + alternatePartyNumber.hashCode();
        value = value * multiplier + partyUri.hashCode();
        return value;
    }

    public String getCallPartyDisplay() {
        String displayStr = "";
        // 0 prefers the URI, 1 prefers the number
        int displayMode = 0;
        // With no preference property, mode 0 is used and the URI wins.
        if (Property.propertyExists("device.prefs.uridialingdisplaypreference")) {
            IntegerProperty intProp = (IntegerProperty)Property.getProperty(
                                          "device.prefs.uridialingdisplaypreference");
            displayMode = intProp.getValue();
        }

        // Each mode falls back to the other field when its preferred one is empty; any value other
        // than 0 or 1 yields an empty string.
        if (displayMode == 0) {
            displayStr = (partyUri.length() > 0) ? partyUri: partyNumber;
        } else if (displayMode == 1) {
            displayStr = (partyNumber.length() > 0) ? partyNumber: partyUri;
        }

        return displayStr;

    }

}
