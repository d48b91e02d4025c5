/*
 * Keeps an edge connection state as an integer property, with named state codes, binary reading
 * and writing of the value, and text names for logs or display. The static getState and setState
 * share one stored property named "device.settings.config.edge.state". getState reads it and gives
 * 0 (idle) when it does not exist yet. setState creates it on first use, or otherwise commits the
 * new value and logs the old and new states.
 */
package cip.edge;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class EdgeStateProperty
    extends IntegerProperty
{
    public static final int EDGE_STATE_IDLE 				= 0;
    public static final int EDGE_STATE_COLLECTING_CREDENTIAL 		= 1;
    public static final int EDGE_STATE_CONNECTING 			= 2;
    public static final int EDGE_STATE_CONNECTED 			= 3;
    public static final int EDGE_STATE_CONNECT_FAILED 			= 4;
    public static final int EDGE_STATE_RECONNECTING 			= 5;
    public static final int EDGE_STATE_WAITTING_BYPASS_TFTP		= 6;
    public static final int EDGE_STATE_TOKEN_REFRESH_FAILURE		= 7;
    public static final int EDGE_STATE_TFTP_BYPASSED		= 8;

    /**
     * Version of the serialized form, which is the single int written by writeAttributes and read
     * back by readAttributes, so the two methods must stay in step.
     */
    public int getClassVersion() {
        return (1);
    }


    public boolean isEqual(int state) {
        return (state == getValue());
    }


    public void readAttributes(DataInput input) throws EOFException, IOException {
        setValue(input.readInt());
    }


    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(getValue());
    }


    /**
     * A property made without an argument starts idle (0).
     */
    public EdgeStateProperty() {
        setValue(EDGE_STATE_IDLE);
    }


    public EdgeStateProperty(int state) {
        setValue(state);
    }


    public String toString() {
        return toString(getValue(), false);
    }


    public String toString(boolean getLocalizedString) {
        return toString(getValue(), getLocalizedString);
    }

    /**
     * Only states 0 to 4 can give localized text. States 5 to 7 always give fixed English text,
     * and any other value, such as 8, gives "unknown(8)".
     */
    public static String toString(int value, boolean getLocalizedString)
    {
        String result;

        switch (value) {
        case EDGE_STATE_IDLE:
            result = (getLocalizedString ? PhraseTags.getPhraseText(PhraseTags.STATE_IDLE) :  "idle");
            break;

        case EDGE_STATE_COLLECTING_CREDENTIAL:
            result = (getLocalizedString ? PhraseTags.getPhraseText(PhraseTags.STATE_COLLECTING_CREDENTIALS) :  "collecting-credentials");
            break;

        case EDGE_STATE_CONNECTING:
            result = (getLocalizedString ? PhraseTags.getPhraseText(720) :  "connecting");
            break;

        case EDGE_STATE_CONNECTED:
            result = (getLocalizedString ? PhraseTags.getPhraseText(1138) :  "connected");
            break;

        case EDGE_STATE_CONNECT_FAILED:
            result = (getLocalizedString ? PhraseTags.getPhraseText(1308) :  "connecting-failed");
            break;

        case EDGE_STATE_RECONNECTING:
            result = "re-connecting";
            break;

        case EDGE_STATE_WAITTING_BYPASS_TFTP:
            result = "waitting user to bypass tftp address";
            break;

        case  EDGE_STATE_TOKEN_REFRESH_FAILURE:
            result = "token refresh failed";
            break;

        default:
            // State without a name of its own
            result = ("unknown(" + value + ")");
            break;
        }

        return (result);
    }



    /**
     * Gives 0, the idle code, while the property has not been created.
     */
    public static int getState() {
        int state = 0;
        if( Property.propertyExists("device.settings.config.edge.state" ) )
            state = ((IntegerProperty)Property.getProperty("device.settings.config.edge.state" )).getValue();
        return state;
    }

    /**
     * On the first call the property is created holding newState, and true is returned without
     * logging. Later calls return whatever the commit reports, for example "setState:idle(0) ->
     * connecting(2)" is logged for a move from 0 to 2.
     */
    public static boolean setState(int newState) {
        if( !Property.propertyExists("device.settings.config.edge.state" ) ) {
            PropertyHelper.createIntegerProperty("device.settings.config.edge.state", newState, true, false);
            return true;
        }
        int oldState = getState();
        boolean committed = PropertyHelper.commitIntegerProperty("device.settings.config.edge.state", newState);
        // Read back after the commit, rather than reusing newState, so the log shows the value
        // actually stored even when the commit did not take.
        int currState = getState();

        EdgeUtilities.debug("setState:" + toString(oldState, false) + "(" + oldState  + ")"
                            + " -> " + toString(currState, false) + "(" + currState  + ")"
                            );
        return committed;
    }
}
