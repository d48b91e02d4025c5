/*
 * Creates every icon and resource State once, during class initialization, and keeps each in a
 * name-keyed table. As a result, getState(name) returns the very object held by the matching
 * public constant. The table is filled by createState while the static constants are set up, so it
 * must be initialized before them.
 */
package cip.srvc;

import cip.app.State;

import java.util.Hashtable;

/**
 * Contains icon and graphical resource states.
 */
public class XsiResourceStates
{
    /**
     * Initial table capacity, equal to the number of constants below: 13 icons, 3 animated icons
     * and 10 custom digits.
     */
    private final static int MAX_STATES = 26;

    private XsiResourceStates() {}

    /**
     * This must stay above the State constants; static fields initialize in source order, and
     * createState would otherwise put into a null table.
     */
    private static final Hashtable stateHash = new Hashtable( MAX_STATES );

    public static final State SECURE_ICON_STATE         = createState("Resource:Icon.SecureCall");
    public static final State CONNECTED_ICON_STATE      = createState("Resource:Icon.Connected");
    public static final State AUTHENTICATED_ICON_STATE  = createState("Resource:Icon.AuthenticatedCall");
    public static final State ON_HOOK_ICON_STATE        = createState("Resource:Icon.OnHook");
    public static final State OFF_HOOK_ICON_STATE       = createState("Resource:Icon.OffHook");
    public static final State IN_USE_ICON_STATE         = createState("Resource:Icon.InUse");
    public static final State HEADSET_ICON_STATE        = createState("Resource:Icon.Headset");
    public static final State HANDSET_ICON_STATE        = createState("Resource:Icon.Handset");
    public static final State SPEAKER_ICON_STATE        = createState("Resource:Icon.Speaker");
    public static final State CHECKED_ICON_STATE        = createState("Resource:Icon.Checked");
    public static final State UNCHECKED_ICON_STATE      = createState("Resource:Icon.UnChecked");
    public static final State RADIO_ON_ICON_STATE       = createState("Resource:Icon.RadioButtonOn");
    public static final State RADIO_OFF_ICON_STATE      = createState("Resource:Icon.RadioButtonOff");

    public static final State RING_IN_ICON_STATE        = createState("Resource:AnimatedIcon.RingIn");
    public static final State HOLD_ICON_STATE           = createState("Resource:AnimatedIcon.Hold");
    public static final State THROBBER_ICON_STATE       = createState("Resource:AnimatedIcon.Throbber");

    public static final State CUSTOM_STATE_0            = createState("0");
    public static final State CUSTOM_STATE_1            = createState("1");
    public static final State CUSTOM_STATE_2            = createState("2");
    public static final State CUSTOM_STATE_3            = createState("3");
    public static final State CUSTOM_STATE_4            = createState("4");
    public static final State CUSTOM_STATE_5            = createState("5");
    public static final State CUSTOM_STATE_6            = createState("6");
    public static final State CUSTOM_STATE_7            = createState("7");
    public static final State CUSTOM_STATE_8            = createState("8");
    public static final State CUSTOM_STATE_9            = createState("9");

    /* Create a state object with the given name and register it. */
    private static State createState( String name )
    {
        State state = State.createState( name );
        // A repeated name would replace the earlier table entry, but the constant built first
        // would keep its own State.
        stateHash.put( name, state );
        return state;
    }

    /* Return a registered resource state from the registry. */
    public static State getState( String name )
    {
        // Returns null for a name that was never registered; a null name throws from Hashtable.
        return (State) stateHash.get( name );
    }

}
