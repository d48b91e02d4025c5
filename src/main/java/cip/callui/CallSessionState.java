package cip.callui;

import cip.callagent.CallControlState;

/**
 * Provides couple of call state and it associated UI state.
 * <ul>
 * <li> Call state. see {@link CallControlState}. </li>
 * <li> UI state. It depends on the call state and the UI mode
 * (session line mode or enhanced line mode).
 * </ul>
 */
public class CallSessionState {
    private int myState;
    private int myLEDColor;
    private int myLEDState;

    /*
     * States used by the CallSessionState objects below.
     */

    /** Alerting call state. */
    public static final int STATE_ALERTING = 1;
    /** LocalHold call state. */
    public static final int STATE_LOCALHOLD = 2;
    /** RemoteHold call state. */
    public static final int STATE_REMOTEHOLD = 3;
    /** LocalInUse call state. */
    public static final int STATE_LOCALINUSE = 4;
    /** RemoteInUse call state. */
    public static final int STATE_REMOTEINUSE = 5;
    /** Idle call state. */
    public static final int STATE_ONHOOK = 6;

    /*
     * Following CallSessionState objects provides LED color and LED state.
     */
    public static final CallSessionState ALERTING = new 
              CallSessionState(STATE_ALERTING, 3, 4);
    public static final CallSessionState LOCALHOLD = new 
              CallSessionState(STATE_LOCALHOLD, 2, 6);
    public static final CallSessionState REMOTEHOLD = new 
              CallSessionState(STATE_REMOTEHOLD, 1, 6);
    public static final CallSessionState LOCALINUSE = new 
              CallSessionState(STATE_LOCALINUSE, 2, 2);
    public static final CallSessionState REMOTEINUSE = new 
              CallSessionState(STATE_REMOTEINUSE, 1, 2);
    public static final CallSessionState ONHOOK = new 
              CallSessionState(STATE_ONHOOK, 1, 1);

    /** Connected call state (Combined). */
    public static final int COMBINED_SESSION_CONNECTED = 1;
    /** Alerting call state (Combined). */
    public static final int COMBINED_SESSION_ALERTING = 2;
    /** HoldReverted call state (Combined). */
    public static final int COMBINED_SESSION_HOLDREVERT = 3;
    /** LocalHold call state (Combined). */
    public static final int COMBINED_SESSION_LOCALHOLD = 4;
    /** RemoteHold call state (Combined). */
    public static final int COMBINED_SESSION_REMOTEHOLD = 5;
    /** RemoteInUse call state (Combined). */
    public static final int COMBINED_SESSION_REMOTEINUSE = 6;
    /** Minimum call state priority (Combined). */
    public static final int COMBINED_SESSION_MIN=7;

    private CallSessionState(int aState, int aLEDColor, int aLEDState) {
        myState = aState;
        myLEDColor = aLEDColor;
        myLEDState = aLEDState;
    }

    public int getLEDColor() {
        return myLEDColor;
    }

    public int getLEDState() {
        return myLEDState;
    }

    public int getState() {
        return myState;
    }

    /**
     * Returns call session state depending based on call-control state {@code aNewCallState}.
     * @param aNewCallState
     *          current call-control state.
     */
    public static CallSessionState getCallSessionState(int aNewCallState) {
        if (aNewCallState == CallControlState.PROCEEDING.getId()) {
            return LOCALINUSE;
        } else if (aNewCallState == CallControlState.RINGIN.getId() ||
                                (aNewCallState == CallControlState.HOLDREVERTED.getId()) || (aNewCallState == CallControlState.PARKREVERTED.getId())) {
            return ALERTING;
        } else if (aNewCallState == CallControlState.LOCALHOLD.getId() || (aNewCallState == CallControlState.PARKED.getId())) {
            return LOCALHOLD;
        } else if (aNewCallState == CallControlState.REMOTEHOLD.getId()) {
            return REMOTEHOLD;
        } else if (aNewCallState == CallControlState.CONNECTED.getId() || aNewCallState == CallControlState.OFFHOOK.getId() ||
                                    (aNewCallState == CallControlState.DIALING.getId()) || (aNewCallState == CallControlState.RINGOUT.getId())) {
            return LOCALINUSE;
        } else if (aNewCallState == CallControlState.REMOTEINUSE.getId()) {
            return REMOTEINUSE;
        } else {
            return ONHOOK;
        }
    }
    
    /**
     * Returns call icon state depending on the UI mode and call state.
     * @param aNewCallState
     *          current call-control state.
     */
    public static int getCallIconState(int aNewCallState) {
        // The mode is read on every call, so the same call state can return a different icon after
        // the mode changes.
        return ((CallUi.getCallUIModel().isEnhancedLineMode()) ? getEnhancedLineModeCallState(aNewCallState) : CallSessionState.getSessionLineModeCallState(aNewCallState));
    }

    /**
     * Gets call session model state depending on new call state and type of UI (Session line mode).
     * @param aNewCallState
     *          current call-control state.
     */
    public static int getSessionLineModeCallState(int aNewCallState) {
        if (aNewCallState == CallControlState.INACTIVE.getId()) {
            return 2;
        } else if (aNewCallState == CallControlState.RINGIN.getId() ||
                (aNewCallState == CallControlState.PARKREVERTED.getId()) || (aNewCallState == CallControlState.HOLDREVERTED.getId())) {
            return 3;
        } else if (aNewCallState == CallControlState.LOCALHOLD.getId() || (aNewCallState == CallControlState.PARKED.getId()) ||
                 (aNewCallState == CallControlState.REMOTEHOLD.getId())) {
            return 4;
        } else if (aNewCallState == CallControlState.OFFHOOK.getId() || aNewCallState == CallControlState.PROCEEDING.getId() 
                     || (aNewCallState == CallControlState.CONNECTED.getId()) 
                     || (aNewCallState == CallControlState.RINGOUT.getId()) || (aNewCallState == CallControlState.REMOTEINUSE.getId())
                     || aNewCallState == CallControlState.DIALING.getId() ) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Gets call session model state depending on new call state and type of UI (Enhanced line mode).
     * @param aNewCallState
     *          current call-control state.
     */
    public static int getEnhancedLineModeCallState(int aNewCallState) {
        if (aNewCallState == CallControlState.INACTIVE.getId()) {
            return 2;
        } else if (aNewCallState == CallControlState.RINGIN.getId()) {
            return 3;
        } else if ((aNewCallState == CallControlState.HOLDREVERTED.getId()) ||
                    (aNewCallState == CallControlState.PARKREVERTED.getId())) {
            return 10;
        } else if (aNewCallState == CallControlState.LOCALHOLD.getId() ||
                    (aNewCallState == CallControlState.PARKED.getId())) {
            return 4;
        } else if (aNewCallState == CallControlState.REMOTEHOLD.getId()) {
            return 8;
        } else if (aNewCallState == CallControlState.OFFHOOK.getId()
                || aNewCallState == CallControlState.PROCEEDING.getId()
                || (aNewCallState == CallControlState.CONNECTED.getId())
                || (aNewCallState == CallControlState.RINGOUT.getId()) 
                || aNewCallState == CallControlState.DIALING.getId() ) {
            return 1;
        } else if (aNewCallState == CallControlState.REMOTEINUSE.getId()) {
            return 9;
        } else {
            return 2;
        }
    }

    /**
     * Gets the priority of a call state used when combining sessions (lower value means higher priority).
     * @param aNewCallState
     *          current call-control state.
     */
    public static int getCombinedPriority(int aNewCallState){
        if ((aNewCallState == CallControlState.OFFHOOK.getId()) ||
            (aNewCallState == CallControlState.PROCEEDING.getId()) || 
            (aNewCallState == CallControlState.DIALING.getId()) ||
            (aNewCallState == CallControlState.CONNECTED.getId()) ||
            (aNewCallState == CallControlState.RINGOUT.getId()) ||
            (aNewCallState == CallControlState.INACTIVE.getId())) {
            return CallSessionState.COMBINED_SESSION_CONNECTED;
         } else if (aNewCallState == CallControlState.HOLDREVERTED.getId()) {
            return CallSessionState.COMBINED_SESSION_HOLDREVERT;
         } else if (aNewCallState == CallControlState.RINGIN.getId()) {
            return CallSessionState.COMBINED_SESSION_ALERTING;
         } else if (aNewCallState == CallControlState.LOCALHOLD.getId() || 
             (aNewCallState == CallControlState.PARKED.getId())||(aNewCallState == CallControlState.PARKREVERTED.getId())) {
             return CallSessionState.COMBINED_SESSION_LOCALHOLD;
         } else if (aNewCallState == CallControlState.REMOTEHOLD.getId()) {
             return CallSessionState.COMBINED_SESSION_REMOTEHOLD;
         } else if (aNewCallState == CallControlState.REMOTEINUSE.getId()) {
             return CallSessionState.COMBINED_SESSION_REMOTEINUSE;
         } else {
             return CallSessionState.COMBINED_SESSION_MIN;
         }
    }
}
