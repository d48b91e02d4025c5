/*
 * Turns numeric call-state codes into display and softkey updates for one call. map_state picks
 * one of the shared StateProcessor instances held in the constants below. That processor's
 * process(ObservedCall) usually sends a CallControlState to the ICallControl listener, sometimes
 * notifies the Dialer, and selects a named softkey set through the FeatureKeyHandler, with a mask
 * from buildFeatureKeysetState. processCallCapabilities on the same processor later rebuilds only
 * that mask from the call's current disabled-feature list. The three collaborators live in static
 * fields set by addListener, so that call must come before any processing.
 */
package cip.sipcc;

import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

/**
 *  Handles 'real' changes of call state and process features.
 */
public class StateHandler {
    /**
     * Each processor is one instance shared by every call and holds no fields of its own; all
     * per-call data comes from the ObservedCall passed in. Because there is exactly one instance
     * per handler, code such as DialingHandler can recognise a previous state by comparing against
     * these constants.
     */
    public static final StateProcessor OFFHOOK = new OffHookHandler();
    public static final StateProcessor DIALING = new DialingHandler();
    public static final StateProcessor ONHOOK = new OnHookHandler();
    public static final StateProcessor RINGIN = new RingInHandler();
    public static final StateProcessor RINGOUT = new RingOutHandler();
    public static final StateProcessor PROCEEDING = new ProceedHandler();
    public static final StateProcessor CONNECTED = new ConnectedHandler();
    public static final StateProcessor HOLD = new HoldHandler();
    public static final StateProcessor BUSY = new BusyHandler();
    public static final StateProcessor CONFD = new ConferencedHandler();
    public static final StateProcessor ERROR = new ErrorHandler();
    /**
     * IGNORE is what map_state returns for every code it does not list, so an unknown code only
     * produces an INFO trace and leaves the call's display and softkeys as they were.
     */
    public static final StateProcessor IGNORE = new NopHandler();
    public static final StateProcessor REMINUSE = new RemInUseHandler();
    public static final StateProcessor REMCONNECTED = new RemConnectedHandler();
    public static final StateProcessor WHISPER = new WhisperHandler();
    public static final StateProcessor HOLDREVERTED = new HoldRevertedHandler();
    public static final StateProcessor PARK = new ParkHandler();
    public static final StateProcessor PARKREVERTED = new ParkRevertHandler();
    public static final StateProcessor WAITINGFORDIGITS = new WaitingForDigitsHandler();

    /**
     * Receives callState and callStatus updates. It is null until addListener runs, and most
     * processors dereference it without a check, so driving a processor earlier throws a
     * NullPointerException.
     */
    private static ICallControl ccListener;
    /**
     * Only its getCCMode() is read, in the MLPP renaming checks of OffHookHandler and
     * WaitingForDigitsHandler; a CC mode of 1 keeps the individual template on the plain off-hook
     * set names.
     */
    private static CcMgmtIF mgmtHandler;
    /**
     * Builds masks with buildFeatureKeysetState(mode, setName, keys, count) and applies them with
     * selectFeatureKeySet(handle, setName, mask). Every processor except NopHandler uses it, and
     * -1 is the mask passed whenever none was built.
     */
    private static FeatureKeyHandler featureHandler;
    /**
     * Fetched once, when the class is initialised. ProceedHandler and RingOutHandler use it to
     * read the semi-attended transfer flag on every call, so a changed setting takes effect the
     * next time those states arrive.
     */
    private static PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
    
    /**
     * Tag passed as the first argument of every trace call in this class.
     */
    private static final String moduleName = "StateHandler";
    
    /**
     * Private and empty, so nothing can create an instance; all members are static.
     */
    private StateHandler() {
    }
    
    /**
     * Stores the listener, feature handler and management handler in the shared static fields,
     * replacing any earlier values. Since all processors read the same fields, one call rebinds
     * every processor at once. It must run before any processor's process or
     * processCallCapabilities, which use these fields without a null check.
     */
    public static void addListener(ICallControl ccListener, FeatureKeyHandler featureHandler, CcMgmtIF mgmt) {
        StateHandler.ccListener = ccListener;
        StateHandler.featureHandler = featureHandler;
        mgmtHandler = mgmt;
    }
    
    /**
     * Maps a state code to its shared processor and never returns null. Several codes share a
     * processor: 1 and 18 give ONHOOK, 2 and 22 give RINGOUT, 6 and 7 give HOLD, 8 and 10 give
     * ERROR. Codes 19 and 20, anything above 23 and any negative value reach the default and give
     * IGNORE. Example: map_state(7) returns HOLD, map_state(19) returns IGNORE.
     */
    public static StateProcessor map_state(int state) {
        
        switch(state) {
        case 0:
            return OFFHOOK;
        case 1:
            return ONHOOK;
        case 2:
            return RINGOUT;
        case 3:
            return RINGIN;
        case 4:
            return PROCEEDING;
        case 5:
            return CONNECTED;
        // Both 6 and 7 go to HoldHandler, which does not see the code and branches only on the
        // call's attribute and preserved flag.
        case 6:
            return HOLD;
        case 7:
            return HOLD;
        case 8:
            return ERROR;
        case 9:
            return BUSY;
        // Code 10 shares ErrorHandler with code 8, so both mark the call for reorder and show the
        // same keys.
        case 10:
            return ERROR;
        case 11:
            return CONFD;
        case 12:
            return DIALING;
        case 13:
            return REMINUSE;
        case 14:
            return HOLDREVERTED;
        case 15:
            return WHISPER;
        case 16:
            return PARK;
        case 17:
            return PARKREVERTED;
        // A second code for OnHookHandler; its teardown runs exactly as for code 1.
        case 18:
            return ONHOOK;
        case 21:
            return WAITINGFORDIGITS;
        // Same RingOutHandler as code 2, so the dialing and proceeded flags are cleared here too.
        case 22:
            return RINGOUT;
        case 23:
            // Both remote user and network have hung up on us but we
            // can still manage the call in a limited capacity
            return REMCONNECTED;
        default:
            return IGNORE;
        }
    }
    
    /* Dummy state machine handler, does nothing */
    private static class NopHandler implements StateProcessor {
        /**
         * Accepts any argument without casting it, null included, writes an INFO trace and returns
         * 0, so a code mapped to IGNORE never changes the call.
         */
        public int process(Object arg) {
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(moduleName, " ",
                "NopHandler(): process called");
            return 0;
        }
        
        /**
         * Only traces; whatever softkey set is on screen stays unchanged.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(moduleName, " ",
                "NopHandler():  processCallCapabilities called");
        }
    }
    
    
    /**
     * WaitingForDigits state handler.
     */
    private static class WaitingForDigitsHandler implements StateProcessor {
        
        /**
         * Shows OFFHOOK for a call waiting for digits and, unless dialing has begun, chooses the
         * off-hook keys. The tests run in a fixed order: an MLPP dial returns first, then
         * MLPP-enabled configuration may rename both candidate sets, then active FAC/CMC returns,
         * and only then does the call attribute choose. arg must be an ObservedCall, otherwise the
         * cast throws ClassCastException.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            // Thirty-three slots: slot 0 holds the forced key and slots 1..disFeatLen the disabled
            // list, leaving room for up to 32 disabled entries.
            int[] keys = new int[33];
            // Counts keys[0] as the first entry; only the attribute-0 path with the forced key 5
            // relies on this start value, adding one per copied disabled entry.
            int num_features = 1;      // feature cnt for off hook template
            // Stays 0, so MLPP-enabled configuration is always read for line index 0 regardless of
            // the call's own line.
            int selectedLine = 0;
            String softkeyset = "OFFHOOK";
            String consultsoftkeyset = "OFFHOOKCONSULT";
            // The same OFFHOOK value is handed to the Dialer and to the listener, so both agree on
            // the display state.
            CallControlState dispState = CallControlState.OFFHOOK;
            // The waiting flag is raised only before dialing starts; DialingHandler clears it on
            // the first dialing state and re-sends OFFHOOK at that moment.
            if (!call.isDialing()) {
                // In case of WaitingForDigits state, callstate shall be changed to OFF_HOOK
                call.setWaitingForDigits(true);
                // Pass Offhook to the Dialer so that it will not set to INACTIVE
                Dialer.getInstance().callState(dispState, callHandle);
            }
            // Sent even when dialing has already begun, so the listener's state is refreshed even
            // though the softkeys are then left alone.
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
                
            // Change the softkey set only if call is not dialing yet
            if (call.isDialing())
                return 0;
            
            // disFeatLen is read once and reused by every branch; each loop below reads exactly
            // that many entries from getDisabledFeatures().
            int call_attr = call.getCallAttr();
            int disFeatLen = call.getDisFeatLen();
            // An MLPP dial overrides every other rule: both templates return from inside this
            // block, so FAC/CMC, MLPP-enabled configuration and the remaining attribute checks are
            // never consulted.
            if (call.getMlppDial()) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    // Attributes 1 and 2 get OFFHOOKCONSULT and any other attribute the plain
                    // OFFHOOK set, both unmasked.
                    if (call_attr == 2 || call_attr == 1) {
                        featureHandler.selectFeatureKeySet(callHandle, "OFFHOOKCONSULT", -1);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "OFFHOOK", -1);
                    }
                    return 0;
                }
                // Individual template: any non-zero attribute lists only key 9, attribute 0 lists
                // keys 1 and 9. Example: attribute 3 gives keys {9} with count 1, attribute 0
                // gives {1, 9} with count 2.
                if (call_attr != 0) {
                    num_features = 1;
                    keys[0] = 9;
                } else {
                    num_features = 2;
                    keys[0] = 1;
                    keys[1] = 9;
                }
                int temp =
                    featureHandler.buildFeatureKeysetState(2, "OFFHOOKCONSULT", keys, num_features);
                // The mask is complemented before use, flipping every bit: a built value of 5
                // (binary 101) is applied as ~5, which is -6, with all other bits set.
                featureHandler.selectFeatureKeySet(callHandle, "OFFHOOKCONSULT", ~temp);
                return 0;
            }
            
            // This only renames the two candidate sets and flags the call through setMlppEnabled;
            // nothing is selected here. Individual template needs a CC mode other than 1 and an
            // attribute other than 10; the RT-like template needs an attribute other than 8, 9 and
            // 10. With attribute 10 both templates keep the plain names.
            if (NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(selectedLine)) {
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (mgmtHandler.getCCMode() != 1 && call_attr != 10) {
                        softkeyset = "OFFHOOKMLPP";
                        consultsoftkeyset = "OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                } else {
                    if (call_attr != 10 && call_attr != 9 && call_attr != 8) {
                        softkeyset = "OFFHOOKMLPP";
                        consultsoftkeyset = "OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                }
            }
            
            // This block returns after its keyset selection, so when FAC/CMC is active the
            // attribute-based selection below does not run.
            if (call.isFacCmcStarted()) {
                // -1 stays in place when the disabled list is empty, the same "no mask" value used
                // throughout.
                int myMask = -1;
                if (disFeatLen != 0) {
                    int[] currentlyDisabledFeatArray = call.getDisabledFeatures();
                    myMask = featureHandler.buildFeatureKeysetState (
                                    2, 
                                    "DIALING",
                                    currentlyDisabledFeatArray, 
                                    disFeatLen);
                }
                // Under the RT-like template the disabled-list mask is applied to DIALINGCONSULT
                // for attributes 1 and 2 or DIALING otherwise; the individual template shows
                // FACCMC with -1, so the mask built just above goes unused there.
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (call_attr == 2 || call_attr == 1) {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALINGCONSULT", myMask);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALING", myMask);
                    }
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "FACCMC", -1);
                }
                return 0;
            }
                
            // Attribute 0 uses the off-hook set, possibly renamed for MLPP. The others are tested
            // in turn: 4, then 8, 9 or 10 under the RT-like template, then 11, and anything left
            // over gets the consult set.
            if (call_attr == 0) {
                int temp = -1;
                // Individual template on any line other than 1: key 5 is placed first and the
                // disabled entries follow it in the same mode-2 list. Example: disabled {7, 12}
                // gives keys {5, 7, 12} with num_features 3.
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && call.getLineId() != 1) {
                    keys[0] = 5;
                    //copy the array
                    if (disFeatLen != 0) {
                        // get the disabled feature list from the CCAPI and update our keyset
                        int[] disFeatTable = call.getDisabledFeatures();
                        // Each entry is copied as is, a 5 among them included, shifted one slot
                        // right; keys has room for 32 entries after the leading key.
                        for ( int i = 0; i < disFeatLen; i ++ ) {
                            keys[i+1] = disFeatTable[i];
                            num_features++;
                        }//for
                    }
                    temp = featureHandler.buildFeatureKeysetState (
                                2, softkeyset,
                                keys, num_features);
                } else {
                    if (disFeatLen != 0) {
                        // get the disabled feature list from the CCAPI and update our keyset
                        int[] disFeatTable = call.getDisabledFeatures();
                        temp = featureHandler.buildFeatureKeysetState (
                                2, 
                                softkeyset, 
                                disFeatTable, 
                                disFeatLen);
                    }//if                                                         
                }
                // Selects the possibly MLPP-renamed off-hook set with temp, which is still -1
                // unless a mask was built above.
                featureHandler.selectFeatureKeySet(callHandle, softkeyset, temp);
                
            } else if (call_attr == 4) {
                // RT-like: OFFHOOKNOFEAT unmasked. Individual: key 9 alone in mode 1 against the
                // current off-hook name, which may be OFFHOOKMLPP; the disabled list is not read.
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    featureHandler.selectFeatureKeySet(callHandle, "OFFHOOKNOFEAT", -1);
                } else {
                    keys[0] = 9;
                    int myMask = featureHandler.buildFeatureKeysetState (
                                    1, softkeyset,
                                    keys, 1);
                    featureHandler.selectFeatureKeySet(callHandle, softkeyset, myMask);
                }
            } else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
                       (call_attr == 8 || call_attr == 9 || call_attr == 10)) {
                int myMask = -1;
                // OFFHOOKNOSPEED is a fixed name, so the MLPP renaming above has no effect on this
                // branch.
                String softkeyset_name = "OFFHOOKNOSPEED";
            
                // get the disabled feature list from the CCAPI and update our keyset
                if ( disFeatLen != 0 ) {
                    int[] disFeatTable = call.getDisabledFeatures();
                    myMask = featureHandler.buildFeatureKeysetState(
                                2, 
                                softkeyset_name, 
                                disFeatTable, 
                                disFeatLen);
                } //if
                featureHandler.selectFeatureKeySet(callHandle, softkeyset_name, myMask);
                
            } else if (call_attr == 11) {
                // Attribute 11 never builds a mask: the RT-like template shows DIALING and the
                // individual one CONNECTEDNOFEAT.
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    featureHandler.selectFeatureKeySet(callHandle, "DIALING", -1);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDNOFEAT", -1);
                }
                
            } else {
                // Remaining attributes, for example 1 or 2, use the consult set name, which is
                // OFFHOOKCONSULTMLPP if the MLPP rename applied; -1 is passed when nothing is
                // disabled.
                if (disFeatLen != 0) {
                    int[] disFeatTable = call.getDisabledFeatures();
                    int myMask = featureHandler.buildFeatureKeysetState (
                        2, consultsoftkeyset,
                        disFeatTable, disFeatLen );
                    featureHandler.selectFeatureKeySet (callHandle, consultsoftkeyset, myMask);
                } else {
                    featureHandler.selectFeatureKeySet (callHandle, consultsoftkeyset, -1);
                }//if                                                                           
            }
            
            return 0;
        }
        
        /**
         * Recomputes the off-hook keys from the current disabled list without sending any call
         * state. It keeps process's order: dialing calls are skipped, MLPP dial returns early,
         * MLPP-enabled configuration may rename the sets, then FAC/CMC, then the attribute.
         * Differences from process: attribute 4 changes nothing, attribute 11 joins the consult
         * path, and a disabled 5 is not copied twice after the forced 5.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            int[] keys = new int[33];
            int selectedLine = 0;
            String softkeyset = "OFFHOOK";
            String consultsoftkeyset = "OFFHOOKCONSULT";
            int call_attr = call.getCallAttr();
            int disFeatLen = call.getDisFeatLen();
            CallHandle callHandle = call.getHandle();
            // Once dialing has begun, this refresh leaves the keys exactly as they are.
            if (call.isDialing()) {
                return;
            }
            if (call.getMlppDial()) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (call_attr == 2 || call_attr == 1) {
                        featureHandler.selectFeatureKeySet(callHandle, "OFFHOOKCONSULT", -1);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "OFFHOOK", -1);
                    }
                    return;
                }
                // Starts at 2 for attribute 0 (keys 1 and 9) and drops to 1 for any other
                // attribute (key 9 only); the built mask is then complemented as in process.
                int num_features = 2;
                if (call_attr != 0) {
                    num_features = 1;
                    keys[0] = 9;
                } else {
                    keys[0] = 1;
                    keys[1] = 9;
                }
                int temp =
                    featureHandler.buildFeatureKeysetState(2, "OFFHOOKCONSULT", keys, num_features);
                featureHandler.selectFeatureKeySet(callHandle, "OFFHOOKCONSULT", ~temp);
                return;
            }
            
            // Same renaming rule as process; setMlppEnabled is called again on every refresh that
            // passes the test.
            if (NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(selectedLine)) {
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (mgmtHandler.getCCMode() != 1 && call_attr != 10) {
                        softkeyset = "OFFHOOKMLPP";
                        consultsoftkeyset = "OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                } else {
                    if (call_attr != 10 && call_attr != 9 && call_attr != 8) {
                        softkeyset = "OFFHOOKMLPP";
                        consultsoftkeyset = "OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                }
            }
            
            // This branch does not return as process does; the else below is what keeps the
            // attribute rules from running while FAC/CMC is active.
            if (call.isFacCmcStarted()) {
                int myMask = -1;
                if (disFeatLen != 0) {
                    // get disabled keys from the CCAPI
                    int[] disabledFeatArray = call.getDisabledFeatures();
                    myMask =
                        featureHandler.buildFeatureKeysetState (
                            2, 
                            "DIALING",
                            disabledFeatArray, 
                            disFeatLen);
                }
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (call_attr == 2 || call_attr == 1) {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALINGCONSULT", myMask);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALING", myMask);
                    }
                } else {
                    // Call select gets the user in the dialer screen so set the fac/cmc softkeys
                    featureHandler.selectFeatureKeySet(callHandle, "FACCMC", -1);
                }
            } else {
                if (call_attr == 0) {
                    int temp = -1;
                    int num_features = 1;
                    if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && call.getLineId() != 1) {
                        // Key 5 leads and any 5 in the disabled list is skipped so it appears
                        // once. Example: disabled {5, 7, 9} gives keys {5, 7, 9} with count 3, not
                        // {5, 5, 7, 9}.
                        keys[0] = 5;
                        //copy the array
                        if (disFeatLen != 0) {
                            // get the disabled feature list from the CCAPI and update our keyset
                            int[] disFeatTable = call.getDisabledFeatures();
                            for (int i = 0; i < disFeatLen; i++) {
                                if (disFeatTable[i] != 5) {
                                    keys[num_features++] = disFeatTable[i];
                                }
                            }
                        }
                        temp = featureHandler.buildFeatureKeysetState (
                                    2, softkeyset, keys,
                                    num_features );
                    } else {
                        if (disFeatLen != 0) {
                            // get the disabled feature list from the CCAPI and update our keyset
                            int[] disFeatTable = call.getDisabledFeatures();
                            temp =
                                featureHandler.buildFeatureKeysetState (
                                        2, 
                                        softkeyset, 
                                        disFeatTable, 
                                        disFeatLen);
                        }
                    }//end of if..else !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "WaitingForDigitsHandler--processCallCapabilities(,"
                                + "theCallhandleValue:" + callHandle.getValue() + ",disFeatLen:" + disFeatLen
                                + ",softkeyset:" + softkeyset + ",mask:" + temp + ")\n");
                    }
                    // Selects the off-hook set, renamed for MLPP where that applied, with the mask
                    // from above or -1.
                    featureHandler.selectFeatureKeySet(callHandle, softkeyset, temp);
                } else if (call_attr != 4) {
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
                               (call_attr == 8 || call_attr == 9 || call_attr == 10)) {
                        int myMask = -1;
                        String softkeyset_name = "OFFHOOKNOSPEED";
                    
                        // get the disabled feature list from the CCAPI and update our keyset
                        if (disFeatLen != 0) {
                            int[] disFeatTable = call.getDisabledFeatures();
                            myMask = featureHandler.buildFeatureKeysetState(
                                2, 
                                softkeyset_name,
                                disFeatTable, 
                                disFeatLen);
                        }
                        featureHandler.selectFeatureKeySet(callHandle, softkeyset_name, myMask);
                        
                    } else {
                        // All other attributes, including 11 and, in the individual template, 8 to
                        // 10, get the consult set masked by the disabled list, or -1 when it is
                        // empty.
                        int temp = -1;
                        if (disFeatLen != 0) {
                            int[] disFeatTable = call.getDisabledFeatures();
                            temp = featureHandler.buildFeatureKeysetState ( 
                                                        2,
                                                        consultsoftkeyset, disFeatTable, disFeatLen );
                        }
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(moduleName, " ", "WaitingForDigitsHandler--processCallCapabilities(, "
                                    + "theCallhandleValue:" + callHandle.getValue() + ", "
                                    + "disFeatLen:" + disFeatLen + ", "
                                    + "softkeyset: " + consultsoftkeyset + ", mask:" + temp + ")\n");
                        }
                        featureHandler.selectFeatureKeySet (callHandle, consultsoftkeyset, temp);
                    }
                }
            }//end of if..else..if (call.isFacCmcStarted())
        }
    }
    
    private static class ParkRevertHandler implements StateProcessor {
        /**
         * Sends PARKREVERTED, records the call with
         * ObservedCallList.addToRinginOrRevertingCallsList, then selects PARKREVERTED under the
         * RT-like template or HOLDREVERTED otherwise, both unmasked. callAttr is read only for the
         * trace.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            CallControlState dispState = CallControlState.PARKREVERTED;
            int callAttr = call.getCallAttr();

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "PARKREVERSION-ParkRevertHandler: setting callstate() with " + 
                    "state=" + dispState + " callattr=" + callAttr);
            }
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
                    
            // Added after the state is sent and before the keys change; HoldRevertedHandler adds
            // to the same list.
            ObservedCallList.addToRinginOrRevertingCallsList(call);
                
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                featureHandler.selectFeatureKeySet(callHandle, "PARKREVERTED", -1);
            } else {
                featureHandler.selectFeatureKeySet(callHandle, "HOLDREVERTED", -1);
            }
            
            return 0;
        }
        
        /**
         * Empty, so a capabilities refresh never changes the keys of a park-reverted call.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
        }
    }
    

    private static class ParkHandler implements StateProcessor {
        /**
         * Sends PARKED and selects PARK under the RT-like template or HOLD in the individual one,
         * both with -1. callAttr only feeds the trace, and no list is updated here.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            int callAttr = call.getCallAttr();
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "ParkHandler: "+"enter");
            }
            
            CallControlState dispState = CallControlState.PARKED;
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
            
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(moduleName, " ", "PARK-ParkHandler: changing callstate() to " +
                    "state=" + dispState + " callattr=" + callAttr );
            
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                featureHandler.selectFeatureKeySet(callHandle, "PARK", -1);
            } else {
                featureHandler.selectFeatureKeySet(callHandle, "HOLD", -1);
            }
            
            return 0;
        }
        
        /**
         * Empty, so a refresh leaves a parked call's keys untouched.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
        }
    }


    private static class HoldRevertedHandler implements StateProcessor {
        /**
         * Sends HOLDREVERTED, adds the call to the same ring-in or reverting list as a reverted
         * park, and always shows HOLDREVERTED with -1 in either template.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            CallControlState dispState = CallControlState.HOLDREVERTED;
            int callAttr = call.getCallAttr();
            
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(moduleName, " ", "HOLDREVERSION-HoldRevertedHandler: setting callstate() with "
                                                        + "state=" + dispState + " callattr=" + callAttr );
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
            
            ObservedCallList.addToRinginOrRevertingCallsList(call);
            featureHandler.selectFeatureKeySet(callHandle, "HOLDREVERTED", -1);
            
            return 0;
        }
        
        /**
         * Attribute 3 uses an allow list (mode 1): 10 is always kept and 2 is kept unless it is
         * disabled. Other attributes pass the disabled list in mode 2; with an empty list
         * nothing is reselected.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
            
            // Worked cases: disabled {2, 7} clears f2shown and gives keys {10} with count 1;
            // disabled {7} gives {10, 2} with count 2; an empty list also gives {10, 2}.
            if (call.getCallAttr() == 3) {
                boolean f2shown = true;      //  True, if feature 2 should be kept in the keyset
                keys[num_features++] = 10;
                // get disabled keys from the CCAPI
                if ( disFeatLen != 0 ) {
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    for (int i = 0; i < disFeatLen; i++) {
                        if ( disFeat_ArrayInGList[i] == 2 ) {
                            f2shown = false;
                        }
                    }//for
                }//if
                if ( f2shown ) {
                    keys[num_features++] = 2;
                }//if
                    
                // The mask is built and applied against HOLDREVERTED under the RT-like template
                // and against HOLD in the individual one.
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    mask = featureHandler.buildFeatureKeysetState (
                            1, 
                            "HOLDREVERTED",
                            keys, 
                            num_features);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "HoldrevertedHandler--processCallCapabilities(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: HOLDREVERTED_SET:"
                                                        + ",mask:" + mask + ")\n");
                    }
                    featureHandler.selectFeatureKeySet (callHandle, "HOLDREVERTED", mask);
                } else {
                    mask = featureHandler.buildFeatureKeysetState (
                            1, 
                            "HOLD",
                            keys, 
                            num_features);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "HoldrevertedHandler--processCallCapabilities(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: HOLD_SET:"
                                                        + ",mask:" + mask + ")\n");
                    }
                    featureHandler.selectFeatureKeySet (callHandle, "HOLD", mask);
                }
            } else if ( disFeatLen != 0 ) {
                // get disabled keys from the CCAPI
                int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                // copy the array
                for (int i = 0; i < disFeatLen; i++) {
                    // Copied verbatim from index 0, so up to 33 disabled entries fit; the mask
                    // then targets HOLDREVERTED or HOLD as in the attribute-3 branch.
                    keys[num_features++] = disFeat_ArrayInGList[i];
                }
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    mask = featureHandler.buildFeatureKeysetState (
                            2,
                            "HOLDREVERTED",
                            keys, 
                            num_features);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "HoldrevertedHandler--processCallCapabilities2(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: HOLDREVERTED_SET:"
                                                        + ",mask:" + mask + ")\n");
                    }
                    featureHandler.selectFeatureKeySet(callHandle, "HOLDREVERTED", mask);
                } else {
                    mask = featureHandler.buildFeatureKeysetState (
                            2,
                            "HOLD",
                            keys, 
                            num_features);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "HoldrevertedHandler--processCallCapabilities2(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: HOLD_SET:"
                                                        + ",mask:" + mask + ")\n");
                    }
                    featureHandler.selectFeatureKeySet(callHandle, "HOLD", mask);
                }
            }
        }
    }
    
    /* == Do basic in remote use setup */
    private static class RemInUseHandler implements StateProcessor {
        /**
         * Sends REMOTEINUSE and always masks RIU with keys 21 and 32 in mode 2, whatever the
         * attribute. The array has three slots but the count passed is 2, so the third is never
         * read.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            int mask = -1;
            int[] features = {0,0,0};
            int callAttr = call.getCallAttr();  
            CallControlState dispState = CallControlState.REMOTEINUSE;
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RemInUseHandler: setting callstate() with "
                                                        + "state=" + dispState + "attr=" + callAttr );
            }
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
                    
            features[0] = 21;
            features[1] = 32;
                        
            mask = featureHandler.buildFeatureKeysetState (
                        2, 
                        "RIU",
                        features, 2 );
            featureHandler.selectFeatureKeySet(callHandle, "RIU", mask);
            
            return 0;
        }
        
        /**
         * Refreshes the RIU mask from keys 21 and 32 plus the current disabled list, applying the
         * same set process chose.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
    
            // 21 and 32 always lead, and a 21 or 32 in the disabled list is skipped so each
            // appears once, as in process().
            keys[num_features++] = 21;
            keys[num_features++] = 32;
            // After the two leading keys there is room for 31 more entries. Example: disabled {21,
            // 4, 32, 6} gives keys {21, 32, 4, 6} with count 4.
            if (disFeatLen != 0) {
                int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                for (int i = 0; i < disFeatLen; i++) {
                    switch ( disFeat_ArrayInGList[i]) {
                    case 32:
                        break;
                    case 21:   
                        break;
                    default:            
                        keys[num_features++] = disFeat_ArrayInGList[i];
                        break;
                    }
                }//for
            }//if                            
            mask = featureHandler.buildFeatureKeysetState (
                2, "RIU", keys, num_features);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RemInUseHandler--processCallCapabilities(,"
                                                    + "theCallhandleValue:" + callHandle.getValue()
                                                    + ",disFeatLen:" + disFeatLen
                                                    + ",softkeyset: RIU_SET:"
                                                    + ",mask:" + mask + ")\n");
            }
            featureHandler.selectFeatureKeySet (callHandle, "RIU", mask);
        }
    }
    
    private static class RemConnectedHandler implements StateProcessor {
        /**
         * Reached for code 23. It shows the same REMOTEINUSE state as RemInUseHandler, but only
         * attribute 5 gets the 21 and 32 mask; any other attribute shows RIU with -1.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            int mask = -1;
            int[] features = {0, 0, 0};
            int callAttr = call.getCallAttr();
            CallControlState dispState = CallControlState.REMOTEINUSE;
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RemConnectedHandler: setting callstate() with "
                                                        + "state=" + dispState + "attr=" + callAttr);
            }
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
                        
            if (callAttr == 5 ) {
                features[0] = 21;
                features[1] = 32;
                mask = featureHandler.buildFeatureKeysetState (
                        2, 
                        "RIU",
                        features, 2 );
                featureHandler.selectFeatureKeySet (callHandle, "RIU", mask);
            } else {
                featureHandler.selectFeatureKeySet (callHandle, "RIU", -1);
            }//if
            
            return 0;
        }
        
        /**
         * Attribute 5 repeats RemInUseHandler's refresh: 21 and 32 lead and duplicates of either
         * are skipped. Other attributes copy the raw disabled list and keep -1 when it is empty.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
            
            if ( call.getCallAttr() == 5 ) {
                keys[num_features++] = 21;
                keys[num_features++] = 32;
                if ( disFeatLen != 0 ) {
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    for (int i = 0; i < disFeatLen; i++) {
                        switch ( disFeat_ArrayInGList[i]) {
                            case 21:   
                                break;
                            case 32:   
                                break;
                            default:            
                                keys[num_features++] = disFeat_ArrayInGList[i];
                                break;
                        } 
                    }//for
                }//if
                mask = featureHandler.buildFeatureKeysetState (
                    2, "RIU", 
                    keys, num_features);
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "RemConnectedHandler--processCallCapabilities(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: RIU_SET:"
                                                        + ",mask:" + mask + ")\n");
                }
                featureHandler.selectFeatureKeySet ( callHandle, "RIU", mask) ;
            } else {
                if  ( disFeatLen != 0 ) {
                    // get disabled keys from the CCAPI
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    // copy the array
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }
                    mask = featureHandler.buildFeatureKeysetState (
                        2, 
                        "RIU", keys, num_features);
                }//if
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "RemConnectedHandler--processCallCapabilities2(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: RIU_SET:"
                                                        + ",mask:" + mask + ")\n");
                }
                featureHandler.selectFeatureKeySet (callHandle, "RIU", mask);
            }
        }
    }
      
    
    /* Error tone is processed like a reorder */
    private static class ErrorHandler implements StateProcessor {
        /**
         * Marks the call for reorder, shows OFFHOOK rather than an error state to the listener,
         * and tells the Dialer INACTIVE. The individual template also overwrites the status line
         * with a single space. Keys: RT-like gets REORDER with key 20 in mode 2; individual gets
         * CALLPRESERVATION, with key 9 in mode 1 for attribute 4 and key 20 in mode 2 for any
         * other.
         */
        public int process(Object arg) {
            // Four slots, but at most one entry is filled on any path.
            int[] features = {0,0,0,0};
            int mask = -1;
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "ErrorReorderHandler:" + "called..");
            }
                
            // The flag is set first, so the call already carries it while the listener and Dialer
            // are being notified.
            call.setReorder(true);
            ccListener.callState(callHandle, CallControlState.OFFHOOK, call.getPrivacySetting(), call.getMlppPrecLevel());
            if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                ccListener.callStatus(call.getHandle(), " ");
            }
            Dialer.getInstance().callState(CallControlState.INACTIVE, callHandle);
                
            int callAttr = call.getCallAttr();
                
            int num_features = 0;
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                features[num_features++] = 20;
                mask =
                    featureHandler.buildFeatureKeysetState( 
                        2,
                        "REORDER", 
                        features,
                        num_features );
                featureHandler.selectFeatureKeySet(
                    callHandle, "REORDER", mask);
            } else {
                if (callAttr == 4) {
                    features[num_features++] = 9;
                    mask =
                        featureHandler.buildFeatureKeysetState(
                            1, 
                            "CALLPRESERVATION", 
                            features,
                            num_features);
                    featureHandler.selectFeatureKeySet(callHandle, "CALLPRESERVATION", mask);
                } else {
                    features[num_features++] = 20;
                    mask =
                        featureHandler.buildFeatureKeysetState(
                            2, 
                            "CALLPRESERVATION",
                            features,
                            num_features);
                    featureHandler.selectFeatureKeySet (
                        callHandle, "CALLPRESERVATION", mask);
                }
            }
            return 0;
        }
        
        /**
         * RT-like: REORDER is rebuilt from key 20 alone, without reading the disabled list.
         * Individual: the set is RINGOUT, not the CALLPRESERVATION set process chose; attribute 4
         * lists key 9 in mode 1, others list 20 followed by the disabled entries.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
            int call_attr = call.getCallAttr();
            
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                keys[num_features++] = 20;
                mask = featureHandler.buildFeatureKeysetState( 
                            2, "REORDER",
                            keys, num_features);
                featureHandler.selectFeatureKeySet(callHandle, "REORDER", mask) ;
            } else {
                if (call_attr == 4) {
                    keys[num_features++] = 9;
                    mask =
                        featureHandler.buildFeatureKeysetState(
                            1,
                            "RINGOUT",
                            keys,
                            num_features);
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                } else {
                    keys[num_features++] = 20;
                    if ( disFeatLen != 0 ) {
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        // A 20 in the disabled list is skipped so it appears once. Example:
                        // disabled {20, 3} gives keys {20, 3} with count 2.
                        for (int i = 0; i < disFeatLen; i++) {
                            if (disFeat_ArrayInGList[i] != 20) {
                                keys[num_features++] = disFeat_ArrayInGList[i];
                            }
                        }
                    }//if
                    mask =
                        featureHandler.buildFeatureKeysetState(
                            2,
                            "RINGOUT",
                            keys,
                            num_features);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ErrorHandler--processCallCapabilities(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: RINGOUT_SET:"
                                                            + ",mask:" + mask + ")\n");
                    }
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                }//if
            }//if
        }
    }
    
    private static class ConferencedHandler implements StateProcessor {
        /**
         * A conferenced call is shown to the listener as CONNECTED; only the CONFD set and the
         * local-conference status phrase distinguish it. The status text is sent after the keys.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            CallControlState dispState = CallControlState.CONNECTED;
    
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "Conferenced: setting callstate() with state=" + dispState);
            }
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
                    
            int mask = -1;
            featureHandler.selectFeatureKeySet(callHandle, "CONFD", mask);
            ccListener.callStatus(callHandle, PhraseTags.getPhraseText(PhraseTags.CONFERENCED_LOCAL));
            return 0;
        }
        
        /**
         * Copies the disabled list and builds a CONFD mask in mode 2; with an empty list CONFD is
         * shown with -1.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
            if ( disFeatLen != 0 ) {
                // get disabled keys from the CCAPI
                int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                // copy the array
                for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                }
                mask = featureHandler.buildFeatureKeysetState (
                    2, "CONFD", keys, num_features);
            }
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "ConferencedHandler--processCallCapabilities(,"
                                                    + "theCallhandleValue:" + callHandle.getValue()
                                                    + ",disFeatLen:" + disFeatLen
                                                    + ",softkeyset: CONFD_SET:"
                                                    + ",mask:" + mask + ")\n");
            }
            featureHandler.selectFeatureKeySet(callHandle, "CONFD", mask);
        }
    }
    
    private static class BusyHandler implements StateProcessor {
        /**
         * Sends no call state; only the keys change. Attribute 4 lists key 9 in mode 1, any other
         * attribute shows the set with -1. The set is BUSY under the RT-like template and RINGOUT
         * in the individual one. Only keys[0] of the seven slots is used.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            int[] keys = {0, 0, 0, 0, 0, 0, 0};
            int mask = 0;
            CallHandle callHandle = call.getHandle();
            int callAttr = call.getCallAttr();
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(moduleName, " ", "BusyHandler: " + "called..");
                
            if (callAttr == 4) {
                keys[0] = 9;
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    mask =
                        featureHandler.buildFeatureKeysetState(
                            1, 
                            "BUSY", 
                            keys, 
                            1);
                    featureHandler.selectFeatureKeySet(callHandle, "BUSY", mask);
                } else {
                    mask =
                        featureHandler.buildFeatureKeysetState(
                            1, 
                            "RINGOUT", 
                            keys, 
                            1);
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                }
            } else {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    featureHandler.selectFeatureKeySet(callHandle, "BUSY", -1);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", -1);
                }
            }
            return 0;
        }
        
        /**
         * Attribute 4 repeats process with key 9 in mode 1, ignoring the disabled list. Other
         * attributes build a mode-2 mask from the raw disabled list, keeping -1 when it is empty,
         * against BUSY or RINGOUT depending on the template.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
            if (call.getCallAttr() == 4) {
                keys[num_features++] = 9;
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    mask =
                        featureHandler.buildFeatureKeysetState(
                            1, 
                            "BUSY", 
                            keys, 
                            num_features);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "BusyHandler--processCallCapabilities(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: BUSY_SET:"
                                                            + ",mask:" + mask + ")\n");
                    }
                    featureHandler.selectFeatureKeySet(callHandle, "BUSY", mask);
                } else {
                    mask =
                        featureHandler.buildFeatureKeysetState(
                            1, 
                            "RINGOUT", 
                            keys, 
                            num_features);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "BusyHandler--processCallCapabilities(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: RINGOUT_SET:"
                                                            + ",mask:" + mask + ")\n");
                    }
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                }
            } else {
                if ( disFeatLen != 0 ) {
                    // get disabled keys from the CCAPI
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    // copy the array
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }
                    // get softkeys for the current state
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        mask =
                            featureHandler.buildFeatureKeysetState(
                                2, 
                                "BUSY", 
                                keys, 
                                num_features);
                    } else {
                        mask = featureHandler.buildFeatureKeysetState (
                                2, 
                                "RINGOUT", 
                                keys, 
                                num_features);
                    }//if
                }//if
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "BusyHandler--processCallCapabilities2(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: RINGOUT_SET:"
                                                        + ",mask:" + mask + ")\n");
                }
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    featureHandler.selectFeatureKeySet(callHandle, "BUSY", mask);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                }
            }//if                    
        }
    }
    
    private static class HoldHandler implements StateProcessor {
        /**
         * Sends LOCALHOLD. A preserved call gets CALLPRESERVATION unmasked and skips the attribute
         * rules. Otherwise attribute 3 lists keys 10 and 2 in mode 1, and any other attribute
         * shows HOLD with -1.
         */
        public int process(Object arg) {
            int mask = -1;
            int[] features = {0,0};
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            int callAttr = call.getCallAttr();
    
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "HoldHandler: "+"enter");
            }
            
            CallControlState dispState = CallControlState.LOCALHOLD;
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
            if (call.isPreserved()) {
                featureHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATION", -1);
            } else {
                if (callAttr == 3) {
                    features[0] = 10;
                    features[1] = 2;
                    mask = featureHandler.buildFeatureKeysetState(
                                1,
                                "HOLD",
                                features, 
                                2);
                    featureHandler.selectFeatureKeySet(callHandle, "HOLD", mask);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "HOLD", -1);
                    if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.tr.info(moduleName, " ", "HOLDREVERSION-modify softkeys to HOLD_SET");
                }
            }
            
            return 0;
        }
        
        /**
         * No preserved check here: this refresh always targets HOLD. Attribute 3 uses the same
         * 10-and-maybe-2 rule as HoldRevertedHandler. Other attributes always call
         * buildFeatureKeysetState, even with an empty disabled list, in which case the count
         * passed is 0.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
    
            if (call.getCallAttr() == 3) {
                boolean f2shown = true; //  True, if feature 2 should be kept in the keyset
                keys[num_features++] = 10;
                // get disabled keys from the CCAPI
                if (disFeatLen != 0) {
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    for (int i = 0; i < disFeatLen; i++) {
                        if (disFeat_ArrayInGList[i] == 2) {
                            f2shown = false;
                        }
                    }//for
                }//if
                if (f2shown) {
                    keys[num_features++] = 2;
                }
                mask =
                    featureHandler.buildFeatureKeysetState(
                        1,
                        "HOLD",
                        keys,
                        num_features);
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "HoldHandler--processCallCapabilities(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: HOLD_SET:"
                                                        + ",mask:" + mask + ")\n");
                }
                featureHandler.selectFeatureKeySet(callHandle, "HOLD", mask);
            } else {
                if (disFeatLen != 0) {
                    // get disabled keys from the CCAPI
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    // copy the array
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }
                }//if
                // Built unconditionally, so with nothing disabled this passes num_features 0 and
                // applies whatever mask comes back instead of -1.
                mask =
                    featureHandler.buildFeatureKeysetState(
                        2,
                        "HOLD",
                        keys,
                        num_features);
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "HoldHandler--processCallCapabilities2(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: HOLD_SET:"
                                                        + ",mask:" + mask + ")\n");
                }
                featureHandler.selectFeatureKeySet(callHandle, "HOLD", mask);
            }
        }
    }   
    
    private static class ConnectedHandler implements StateProcessor {
        /**
         * Clears dialing and proceeded, ends any resume, sends CONNECTED, then picks a set. Tests
         * run in order: preserved (video or not), attribute 1 (CONNECTEDXFER), 2 (CONNECTEDCONF),
         * 3 (seven keys in mode 1), 4 (CONNECTEDNOFEAT), then the default, where the
         * chaperone-conference flag is recomputed and key 13 is passed in mode 2 if it is set.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            
            // DialingHandler marks a call dialing only while isDialing() is false, so clearing it
            // here lets a later dialing phase on this call start again.
            call.setDialing(false);
            call.setProceeded(false);
            
            CallHandle callHandle = call.getHandle();
            CallControlState dispState = CallControlState.CONNECTED;
            int callAttr = call.getCallAttr();
            
            int mask = -1;
            
            int[] features = {0, 0, 0, 0, 0, 0, 0};
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler: changing callstate() to " +
                    "state=" + dispState + " callattr=" + callAttr + " mlppPrecLvl=" + call.getMlppPrecLevel().toString() );
            }
            
            // Resuming is cleared before the listener hears CONNECTED.
            if (call.isResuming()) {
                call.setResuming(false);
            }
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
            
            if (call.isPreserved()) {
                // A getVideoAvail() value above 0 chooses the video variant; the same test picks
                // CONNECTEDVIDEO for attribute 3 and the default case.
                if (callHandle.getVideoAvail() > 0) {
                    featureHandler.selectFeatureKeySet(callHandle, "CALLPRESERVATIONVIDEO", -1);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "CALLPRESERVATION", -1);
                }
            } else if (callAttr == 1) {
                featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDXFER", -1);
            } else if (callAttr == 2) {
                featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDCONF", -1);
            } else if ( callAttr == 3) {
                // Seven keys in the order 3, 9, 30, 69, 35, 22, 27, passed in mode 1 with count 7;
                // the refresh lists the same seven minus any that are disabled.
                features[0] = 3;
                features[1] = 9;
                features[2] = 30;
                features[3] = 69;
                features[4] = 35;
                features[5] = 22;
                features[6] = 27;
                
                String keyset = "CONNECTED";
                
                if (callHandle.getVideoAvail() > 0) {
                    keyset = "CONNECTEDVIDEO";
                }
                mask = featureHandler.buildFeatureKeysetState (
                                            1, 
                                            keyset, 
                                            features, 
                                            7);
                featureHandler.selectFeatureKeySet (callHandle, keyset, mask);
            } else if (callAttr == 4) {
                featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDNOFEAT", -1);
            } else {
                // True only when all three checks hold. The result is stored on the call, and
                // processCallCapabilities later reads it from there instead of recomputing it.
                if (call.isChaperone() && call.isConfInvoked() && call.isConferenceCall()) {
                    call.setChaperoneConf( true );
                } else {
                    call.setChaperoneConf( false );
                }
                IntegerProperty rolloverContextValue =
                    (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.rollover");
                String keyset = "CONNECTED";
                if (callHandle.getVideoAvail() > 0) {
                    keyset = "CONNECTEDVIDEO";
                }
                if (call.isChaperoneConf()) {
                    features[0] = 13;
                    mask = featureHandler.buildFeatureKeysetState (
                                                2,
                                                keyset, 
                                                features, 
                                                1);
                    featureHandler.selectFeatureKeySet (callHandle, keyset, mask);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, keyset, -1);
                }
            }//end of if/else if/../else.. call type check
            return 0;
        }
        
        /**
         * Follows process's branch order. Attribute 3 lists only those of the seven keys not
         * disabled. The default case reads the chaperone-conference flag process last stored.
         * Attributes 1, 2 and 4 and the default without that flag build a mode-2 mask from the raw
         * disabled list, -1 when empty.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
            // flags telling whether each feature is still enabled
            boolean f3shown = true;
            boolean f9shown = true;
            boolean f69shown = true;
            boolean f22shown = true;
            boolean f35shown = true;
            boolean f27shown = true;
            boolean f30shown = true;
            int call_attr = call.getCallAttr();
            
            if (call.isPreserved()) {
                if (callHandle.getVideoAvail() > 0) {
                    featureHandler.selectFeatureKeySet(callHandle, "CALLPRESERVATIONVIDEO", -1);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "CALLPRESERVATION", -1);
                }
            } else if (call_attr == 1) {
                // get disabled keys from the CCAPI
                if (disFeatLen != 0) {
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    // copy the array
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }
                    // get softkeys for the current state
                    mask =
                        featureHandler.buildFeatureKeysetState (
                            2,
                            "CONNECTEDXFER",
                            keys,
                            num_features);
                }//if
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(moduleName,
                        " ",
                        "ConnectedHandler--processCallCapabilities(,"
                            + "theCallhandleValue:"
                            + callHandle.getValue()
                            + ","
                            + "disFeatLen:"
                            + disFeatLen
                            + ","
                            + "softkeyset: CONNECTED_XFER_SET:"
                            + ",mask:"
                            + mask
                            + ")\n");
                featureHandler.selectFeatureKeySet (
                    callHandle, "CONNECTEDXFER", mask);
            } else if (call_attr == 2) {
                if (disFeatLen != 0) {
                    // get disabled keys from the CCAPI
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    // copy the array
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }
                    mask = featureHandler.buildFeatureKeysetState (
                        2, 
                        "CONNECTEDCONF", 
                        keys, 
                        num_features);
                }//if
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--processCallCapabilities(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: CONNECTED_CONF_SET:"
                                                        + ",mask:" + mask + ")\n");
                }
                featureHandler.selectFeatureKeySet (
                    callHandle, "CONNECTEDCONF", mask);
            } else if (call_attr == 3) {
                if ( disFeatLen != 0 ) {    // at least one key?
                    // Go through Disabled feature array and determine which softkeys need to be shown
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    for (int i = 0; i < disFeatLen; i++) {
                        switch ((disFeat_ArrayInGList[i])) {
                        case 3:
                            f3shown = false;
                            break;
                        case 9:
                            f9shown = false;
                            break;
                        case 22:
                            f22shown = false;
                            break;
                        case 27:
                            f27shown = false;
                            break;
                        case 30:
                            f30shown = false;
                            break;
                        case 35:
                            f35shown = false;
                            break;
                        case 69:
                            f69shown = false;
                            break;
                        default:
                            break;
                        }//switch
                    }//for
                }//if
                // Now that we have determined which keys are visible, let's set them.
                if (f3shown) {
                    // Keys are appended in the order 3, 9, 69, 22, 27, 35, 30, each only if still
                    // shown. Example: disabled {9, 27} gives keys {3, 69, 22, 35, 30} with count
                    // 5; an empty list gives all seven.
                    keys[num_features++] = 3;
                }
                if (f9shown) {
                    keys[num_features++] = 9;
                }
                if (f69shown) {
                    keys[num_features++] = 69;
                }
                if (f22shown) {
                    keys[num_features++] = 22;
                }
                if (f27shown) {
                    keys[num_features++] = 27;
                }
                if (f35shown) {
                    keys[num_features++] = 35;
                }
                if (f30shown) {
                    keys[num_features++] = 30;
                }
                String keyset_name = "CONNECTED";
                // Are we looking at a video call?
                if (callHandle.getVideoAvail() > 0) {
                    keyset_name = "CONNECTEDVIDEO";
                }
                mask = featureHandler.buildFeatureKeysetState (
                            1, 
                            keyset_name, 
                            keys, 
                            num_features);
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--"
                                                        + "processCallCapabilities(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ","
                                                        + "disFeatLen:" + disFeatLen
                                                        + ","
                                                        + "softkeyset:"
                                                        + keyset_name
                                                        + ","
                                                        + "mask:"
                                                        + mask
                                                        + ")\n");
                }
                featureHandler.selectFeatureKeySet (callHandle, keyset_name, mask);
            } else if (call_attr == 4) {
                // Connected w/ NoFeatures Template
                // get disabled keys from the CCAPI
                if (disFeatLen != 0) {
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    // copy the array
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }
                    // get softkeys for the current state
                    mask = featureHandler.buildFeatureKeysetState (
                            2,
                            "CONNECTEDNOFEAT",
                            keys,
                            num_features );
                }//if
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--"
                                                        + "processCallCapabilities(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ","
                                                        + "disFeatLen:" + disFeatLen
                                                        + ","
                                                        + "softkeyset: CONNECTEDNOFEAT_SET:"
                                                        + ",mask:" + mask + ")\n");                   
                }
                featureHandler.selectFeatureKeySet (callHandle, "CONNECTEDNOFEAT", mask);
            } else {
                String keyset_name = "CONNECTED";
                // Are we looking at a connected video call?
                if (callHandle.getVideoAvail() > 0) {
                    keyset_name = "CONNECTEDVIDEO";
                }
                // Key 13 leads and a disabled 13 is skipped. Example: disabled {13, 4} gives keys
                // {13, 4} with count 2.
                if (call.isChaperoneConf()) {
                    keys[num_features++] = 13;
                    // get disabled keys from the CCAPI
                    if (disFeatLen != 0) {
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        // copy the array
                        for (int i = 0; i < disFeatLen; i++) {
                            if (disFeat_ArrayInGList[i] != 13) {
                                keys[num_features++] = disFeat_ArrayInGList[i];
                            }
                        }
                    }//if
                    mask = featureHandler.buildFeatureKeysetState (
                        2, 
                        keyset_name, 
                        keys, 
                        num_features);
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--"
                                                            + "processCallCapabilities3(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ","
                                                            + "disFeatLen:" + disFeatLen
                                                            + ","
                                                            + "softkeyset:"
                                                            + keyset_name
                                                            + ","
                                                            + "mask:"
                                                            + mask
                                                            + ")\n");
                    }
                    featureHandler.selectFeatureKeySet (callHandle, keyset_name, mask);
                } else {             
                    if  ( disFeatLen != 0 ) {
                        // get disabled keys from the CCAPI
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        // copy the array
                        for (int i = 0; i < disFeatLen; i++) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                        mask = featureHandler.buildFeatureKeysetState (
                            2, 
                            keyset_name, 
                            keys, 
                            num_features);
                    }//if
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ConnectedHandler--"
                                                            + "processCallCapabilities5(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ","
                                                            + "disFeatLen:" + disFeatLen
                                                            + ","
                                                            + "softkeyset:"
                                                            + keyset_name
                                                            + ","
                                                            + "mask:"
                                                            + mask
                                                            + ")\n");
                    }
                    featureHandler.selectFeatureKeySet (callHandle, keyset_name, mask);
                }
            }//end of if..else..if                                                                                                                                   
        }
    }

    private static class WhisperHandler implements StateProcessor {
        /**
         * Clears dialing and proceeded, sends WHISPER to the listener and then to the Dialer, and
         * shows CONNECTEDNOFEAT with -1.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            
            call.setDialing(false);
            call.setProceeded(false);
            
            CallHandle callHandle = call.getHandle();
            CallControlState dispState = CallControlState.WHISPER;
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "WhisperHandler: changing callstate() to " + "state=" + dispState);
            }
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
                    
            // change call state and also notify the dialer
            Dialer.getInstance().callState(dispState, callHandle);
            featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDNOFEAT", -1);
            return 0;
        }
        
        /**
         * Copies the disabled list and builds a CONNECTEDNOFEAT mask; with nothing disabled the
         * set is shown with -1.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
            if (disFeatLen != 0) {
                // get disabled keys from the CCAPI
                int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                // copy the array
                for (int i = 0; i < disFeatLen; i++) {
                     keys[num_features++] = disFeat_ArrayInGList[i];
                }//for
                // The mask is built against CONNECTEDNOFEAT, the set applied below.
                mask =
                   featureHandler.buildFeatureKeysetState(
                       2,
                       "CONNECTEDNOFEAT",
                       keys,
                       num_features);
            }//if
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "WhisperHandler--processCallCapabilities(,"
                                                    + "theCallhandleValue:" + callHandle.getValue()
                                                    + ",disFeatLen:" + disFeatLen
                                                    + ",softkeyset: CONNECTEDNOFEAT_SET:"
                                                    + ",mask:" + mask + ")\n");
            }
            featureHandler.selectFeatureKeySet (callHandle, "CONNECTEDNOFEAT", mask);
        }
    }
    
    private static class ProceedHandler implements StateProcessor {
        /**
         * Marks the call proceeded and no longer dialing, sends PROCEEDING, then picks a set.
         * Attribute 1 uses CONNECTEDXFER when the semi-attended transfer property is true.
         * Attribute 2 uses CONNECTEDCONF unless the conference flavour is local. Failing those,
         * both fall back to PROCEED (RT-like) or RINGOUT. FAC/CMC is checked only for other
         * attributes.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            
            call.setDialing(false);
            call.setProceeded(true); // Call is fully dialed
            
            CallHandle callHandle = call.getHandle();
            CallControlState dispState = CallControlState.PROCEEDING;
            
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(moduleName, " ", "ProceedHandler: changing callstate() to " + "state=" + dispState);
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
                    
            int callAttr = call.getCallAttr();
            
            if (callAttr == 1) {
                // Read fresh on every call; the cast requires the property manager to hold a
                // BooleanProperty under this exact key.
                if (((BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()) {
                    featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDXFER", -1);
                } else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    featureHandler.selectFeatureKeySet(callHandle, "PROCEED", -1);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", -1);
                }
            } else if (callAttr == 2) {
                if (!featureHandler.cnfFlavorIsLocalConf()) {
                    featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDCONF", -1);
                } else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    featureHandler.selectFeatureKeySet(callHandle, "PROCEED", -1);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", -1);
                }
            } else if (call.isFacCmcStarted()) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    featureHandler.selectFeatureKeySet(callHandle, "DIALING", -1);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "FACCMC", -1);
                }
            } else {//end of else..if..else callAttr
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    featureHandler.selectFeatureKeySet(callHandle, "PROCEED", -1);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", -1);
                }
            }
            return 0;
        }
            
        /**
         * Builds the mask for the same set process would choose, from the raw disabled list, -1
         * when empty. In the last branch the mask is built before the FAC/CMC test, and DIALING or
         * FACCMC is then shown with -1, so that mask is not used.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            int[] keys = new int[33];
            int call_attr = call.getCallAttr();
            
            if (call_attr == 1) {
                if (((BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()) {
                    if (disFeatLen != 0) {
                    // get the disabled feature list from the CCAPI and update our keyset
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                            for (int i = 0; i < disFeatLen; i++) {
                                keys[num_features++] = disFeat_ArrayInGList[i];
                            }
                            mask = featureHandler.buildFeatureKeysetState (
                                2,
                                "CONNECTEDXFER",
                                keys, 
                                num_features);
                    } 
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: CONNECTED_XFER_SET:"
                                                            + ",mask:" + mask + ")\n");
                    }

                    featureHandler.selectFeatureKeySet (callHandle, "CONNECTEDXFER", mask);
                } else {
                    if (disFeatLen != 0) {
                        // get the disabled feature list from the CCAPI and update our keyset
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        for (int i = 0; i < disFeatLen; i++) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                        if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                            mask = featureHandler.buildFeatureKeysetState ( 
                                2,
                                "PROCEED",
                                keys, 
                                num_features );
                        } else {
                            mask = featureHandler.buildFeatureKeysetState ( 
                                2,
                                "RINGOUT",
                                keys, 
                                num_features);
                        }//if for setting specific soft key set, individual template Vs RT like.
                    }//if to check if any of the soft keys if disabled
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: RINGOUT_SET:"
                                                            + ",mask:" + mask + ")\n");                       
                    }
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        featureHandler.selectFeatureKeySet(callHandle, "PROCEED", mask);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                    }//DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()
                }//if(semiattended transfer is set)
            } else if (call_attr == 2) {
                if (!featureHandler.cnfFlavorIsLocalConf()) {
                    if (disFeatLen != 0) {
                        // get the disabled feature list from the CCAPI and update our keyset
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        for (int i = 0; i < disFeatLen; i++) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                        mask = 
                            featureHandler.buildFeatureKeysetState (
                                2,
                                "CONNECTEDCONF",
                                keys,
                                num_features);
                    }//if
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: CONNECTED_CONF_SET:"
                                                            + ",mask:" + mask + ")\n");                                           
                    }
                    featureHandler.selectFeatureKeySet (callHandle, "CONNECTEDCONF", mask);
                } else {
                    if (disFeatLen != 0) {
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        for (int i = 0; i < disFeatLen; i++) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                        if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                            mask = featureHandler.buildFeatureKeysetState ( 
                                    2, 
                                    "PROCEED", 
                                    keys, 
                                    num_features );
                        } else {
                            mask = featureHandler.buildFeatureKeysetState ( 
                                        2, 
                                        "RINGOUT", 
                                        keys, 
                                        num_features);
                        }
                    }
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities2(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: RINGOUT_SET:"
                                                            + ",mask:" + mask + ")\n");                           
                    
                    }
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        featureHandler.selectFeatureKeySet(callHandle, "PROCEED", mask);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                    }
                }//local conference check end of if .. else
            } else {
                if (disFeatLen != 0) {
                    // get the disabled feature list from the CCAPI and update our keyset
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }//for
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        mask = featureHandler.buildFeatureKeysetState ( 
                                2,
                                "PROCEED", 
                                keys, 
                                num_features );
                    } else {
                        mask = featureHandler.buildFeatureKeysetState ( 
                                    2, 
                                    "RINGOUT", 
                                    keys, 
                                    num_features);
                    }     
                }
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "ProceedHandler--processCallCapabilities3(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: RINGOUT_SET:"
                                                        + ",mask:" + mask + ")\n");                                           
                
                }
                // get softkeys for the current state
                if (call.isFacCmcStarted()) {
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALING", -1);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "FACCMC", -1);                
                    }
                } else {
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        featureHandler.selectFeatureKeySet(callHandle, "PROCEED", mask);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                    }//if DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()
                 }//if
            }//end of if..else..else.. if  call.isFacCmcStarted()
        }
    }
    
    private static class RingInHandler implements StateProcessor {
        /**
         * Sends RINGIN and reads media availability from SipCcAdapter, treating a missing adapter
         * as media available. Without media, key 11 goes in mode 2 against RINGIN; with media,
         * RINGIN is shown with -1.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            SipCcAdapter sipcc_adapter = SipCcAdapter.getInstance();
            boolean mediaAvail = true;
            int mask = -1;
            // One slot, since key 11 is the only entry ever placed.
            int[] keys = {0};
            CallControlState dispState = CallControlState.RINGIN;
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RingInHandler: " +
                    "changing callstate() to state=" + dispState + " mlppPrecLvl=" + call.getMlppPrecLevel().toString() );
            }
            
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
            
            if (sipcc_adapter != null) {
                mediaAvail = sipcc_adapter.getMediaAvail();
            }
            
            if (false == mediaAvail) {
                keys[0] = 11;
                mask = featureHandler.buildFeatureKeysetState( 
                            2, "RINGIN", keys, 1);
                featureHandler.selectFeatureKeySet(callHandle, "RINGIN", mask);
            } else {
                featureHandler.selectFeatureKeySet(callHandle, "RINGIN", -1);
            }
            return 0;
        }
        
        /**
         * Without media, 11 leads and duplicates are skipped. Example: disabled {11, 6} gives keys
         * {11, 6} with count 2. With media, the raw disabled list is masked against RINGIN,
         * keeping -1 when it is empty.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            
            SipCcAdapter sipcc_adapter = SipCcAdapter.getInstance();
            boolean mediaAvail = true;
            
            int keys[] = new int[33];
            
            if (sipcc_adapter != null) {
                mediaAvail = sipcc_adapter.getMediaAvail();
            }
            
            if (false == mediaAvail) {
                keys[num_features++] = 11;
                if (disFeatLen != 0) {
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    for (int i = 0; i < disFeatLen; i++) {
                        if (disFeat_ArrayInGList[i] != 11) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                    }//for
                }//if(disFeatLen != 0)
                mask = featureHandler.buildFeatureKeysetState (
                    2, 
                    "RINGIN", 
                    keys, 
                    num_features);
                featureHandler.selectFeatureKeySet(callHandle, "RINGIN", mask);
            } else {
                if (disFeatLen != 0) {
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }
                    mask = featureHandler.buildFeatureKeysetState (
                        2, "RINGIN", keys, num_features);
                }
                featureHandler.selectFeatureKeySet(callHandle, "RINGIN", mask);
            }
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "RinginHandler--processCallCapabilities(,"
                                                    + "theCallhandleValue:" + callHandle.getValue()
                                                    + ",disFeatLen:" + disFeatLen
                                                    + ",softkeyset: RINGOUT_SET:"
                                                    + ",mask:" + mask + ")\n");
            }
        }
    }
    
    private static class RingOutHandler implements StateProcessor {
        /**
         * Clears dialing and proceeded, sends RINGOUT to the listener and the Dialer, then picks a
         * set. Attribute 1 shows RINGOUTXFER under the RT-like template; in the individual one it
         * shows CONNECTEDXFER with semi-attended transfer, RINGOUT without. Any attribute other
         * than 1 or 2 shows RINGOUT.
         */
        public int process(Object arg) {
            ObservedCall call = (ObservedCall) arg;
        
            call.setDialing(false);
            call.setProceeded(false); // Call is not Proceeded
            
            CallHandle callHandle = call.getHandle();
            CallControlState dispState = CallControlState.RINGOUT;
            
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(moduleName, " ", "RinOutHandler: changing callstate() to " +
                    "state=" + dispState + " mlppPrecLvl=" + call.getMlppPrecLevel().toString());
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
                    
            Dialer.getInstance().callState(dispState, call.getHandle());                
                    
            int callAttr = call.getCallAttr();
            
            if (callAttr == 1) {
                if (((BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()) {
                    if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                        // only for Individual Template softkeyset
                        featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDXFER", -1);
                    else
                        featureHandler.selectFeatureKeySet(callHandle, "RINGOUTXFER", -1);
                } else {
                    if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                        // only for Individual Template softkeyset
                        featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", -1);
                    else
                        // RT like softkey template is enabled
                        featureHandler.selectFeatureKeySet(callHandle, "RINGOUTXFER", -1);
                }
            } else if (callAttr == 2) {
                // The template is tested before the conference flavour, so the RT-like template
                // shows RINGOUTCONF whatever the flavour. The individual template shows RINGOUT
                // for a local conference and CONNECTEDCONF otherwise, the reverse test order from
                // ProceedHandler.
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    // RT like softkey template is enabled
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUTCONF", -1);
                } else if (featureHandler.cnfFlavorIsLocalConf()) {
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", -1);
                } else {// only for Individual Template softkeyset
                    featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDCONF", -1);
                }
            } else {
                featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", -1);
            }
            return 0;
        }
            
        /**
         * Rebuilds the mask against the set process would pick for the same attribute, template,
         * property and conference flavour, using the raw disabled list; every branch keeps -1 when
         * that list is empty.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            CallHandle callHandle = call.getHandle();
            int num_features = 0;
            int callAttr = call.getCallAttr();
            int mask = -1;
            int disFeatLen = call.getDisFeatLen();
            
            int keys[] = new int[33];
            
            if (callAttr == 1) {
                if (((BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue()) {
                    // Starts empty and is always replaced by one of the two names below before it
                    // is used.
                    String keyset_name = "";
                    if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                        // only for Individual Template softkeyset
                        keyset_name = "CONNECTEDXFER";
                    else//RT like softkey template
                        keyset_name = "RINGOUTXFER";
                    if (disFeatLen != 0) {
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        for (int i = 0; i < disFeatLen; i++) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                        mask = featureHandler.buildFeatureKeysetState (
                            2, keyset_name, 
                            keys, 
                            num_features);
                    }//if
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: CONNECTED_XFER_SET:"
                                                            + ",~mask:" + mask +")\n");
                    }
                    featureHandler.selectFeatureKeySet(callHandle, keyset_name, mask);
                } else {
                    if (disFeatLen != 0) {
                    // get the disabled feature list from the CCAPI and update our keyset
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        for (int i = 0; i < disFeatLen; i++) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                        if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                            mask = featureHandler.buildFeatureKeysetState(
                                2, "RINGOUT",
                                keys,
                                num_features);
                        } else {
                            mask = featureHandler.buildFeatureKeysetState(
                                2, "RINGOUTXFER",
                                keys,
                                num_features);
                        }
                    }//if feat len is non zero
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities(,"
                                                + "theCallhandleValue:" + callHandle.getValue()
                                                + ",disFeatLen:" + disFeatLen
                                                + ",softkeyset: RINGOUT_SET:"
                                                + ",mask:" + mask + ")\n");                       
                    
                    }
                    if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "RINGOUTXFER", mask);
                    }
                }//if
            } else if (callAttr == 2) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (disFeatLen != 0) {
                    // get the disabled feature list from the CCAPI and update our keyset
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        for (int i = 0; i < disFeatLen; i++) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                        mask =
                         featureHandler.buildFeatureKeysetState (
                          2, "RINGOUTCONF",
                          keys, num_features);
                    }
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUTCONF", mask);
                }
                else if (featureHandler.cnfFlavorIsLocalConf()) {
                    if (disFeatLen != 0) {
                        // get the disabled feature list from the CCAPI and update our keyset
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        for (int i = 0; i < disFeatLen; i++) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                        // get softkeys for the current state
                        mask = 
                            featureHandler.buildFeatureKeysetState ( 
                                2, 
                                "RINGOUT", 
                                keys, 
                                num_features);
                    }//if feat len is non zero
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities2(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: RINGOUT_SET:"
                                                            + ",mask:" + mask + ")\n");                       
                    
                    }
                    featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
                } else {
                    if (disFeatLen != 0) {
                    // get the disabled feature list from the CCAPI and update
                    // our keyset
                        int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                        for (int i = 0; i < disFeatLen; i++) {
                            keys[num_features++] = disFeat_ArrayInGList[i];
                        }
                        mask =
                            featureHandler.buildFeatureKeysetState (
                                2, 
                                "CONNECTEDCONF", 
                                keys,
                                num_features);
                    }//if feat len is non zero
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities(,"
                                                            + "theCallhandleValue:" + callHandle.getValue()
                                                            + ",disFeatLen:" + disFeatLen
                                                            + ",softkeyset: CONNECTED_CONF_SET:"
                                                            + ",mask:" + mask + ")\n");                       
                    
                    }
                    featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDCONF", mask);
                }//if local conf check end
            } else {
                if (disFeatLen != 0) {
                    // get the disabled feature list from the CCAPI and update our keyset
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }//for
                    mask = featureHandler.buildFeatureKeysetState (
                            2, 
                            "RINGOUT", 
                            keys, 
                            num_features);
                }
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "RingoutHandler--processCallCapabilities3(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: RINGOUT_SET:"
                                                        + ",mask:" + mask + ")\n");                                           
                
                }
                featureHandler.selectFeatureKeySet(callHandle, "RINGOUT", mask);
            }//end of if..else if..else...(callAttr == 1)      
        }
    }
    
    private static class OnHookHandler implements StateProcessor {
        /**
         * Tears the call down in a fixed order. The Dialer is told INACTIVE, call-log data is
         * collected through the listener, and the native call info is fetched and stored on the
         * call. Its on-hook reason goes to CallAgent, then the info is released and INACTIVE is
         * sent to the listener. Last, HOME is selected for line handle 0 and for the call handle.
         */
        public int process(Object arg) {
            LineHandle home = new LineHandle(0);  //Should use default line
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            boolean mediaAvail = true;
            SipCcAdapter sipcc_adapter = SipCcAdapter.getInstance();
            int mask = -1;
            int[] features = {0, 0, 0, 0, 0};
            CallControlState dispState = CallControlState.INACTIVE;
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "OnHookHandler:" + "  changing callstate() to state =  " + dispState); 
            }
            Dialer.getInstance().callState(dispState, call.getHandle());
            
            call.collectCalllogInfo(ccListener);
            // call_info is a native handle: both the store on the call and the on-hook reason
            // lookup read it before the release call below, and it is not used after that release.
            int call_info = NativeCCAPICallJni.CCAPICallgetCallInfo (callHandle.getValue());
            // The individual template stores it through updateCalInfo, the RT-like template
            // through updatePlacedCalInfo.
            if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                call.updateCalInfo(call_info);
            else// RT like softkey template is enabled
                call.updatePlacedCalInfo(call_info);
            
            // get on hook reason from call info
            int onhookReason = NativeCCAPICallInfoJni.CCAPICallInfogetOnhookReason(call_info);
            
            //update the onhook reason in the call agent
            CallAgent.getInstance().setOnhookReason(callHandle, onhookReason);
            NativeCCAPICallJni.CCAPICallreleaseCallInfo ( call_info );
            
            // INACTIVE reaches the listener only after the call-log collection and the reason
            // update, and after the Dialer was already told.
            ccListener.callState(call.getHandle(), dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
            
            if (sipcc_adapter != null) {
                mediaAvail = sipcc_adapter.getMediaAvail();
            }
            
            // Without media, keys 22, 20, 35, 37 and 69 are passed in mode 2 and the complement of
            // the returned mask is applied. That complement goes to both the home line handle and
            // the call handle. With media both handles get HOME with -1.
            if (!mediaAvail) {
                // This trace is written without the level check the other traces use.
                TraceDefaults.tr.info(moduleName, " ", "OnHookHandler: Disabling the call softkeys callstate=" +  
                    dispState + " Home: " + home + " CurrCall:" + callHandle);
                features[0] = 22;
                features[1] = 20;
                features[2] = 35;
                features[3] = 37; 
                features[4] = 69;
                mask = featureHandler.buildFeatureKeysetState (
                            2, "HOME", features, 5);
                featureHandler.selectFeatureKeySet(home, "HOME", ~mask);
                featureHandler.selectFeatureKeySet(callHandle, "HOME", ~mask);
            } else {
                featureHandler.selectFeatureKeySet(home, "HOME", -1);
                featureHandler.selectFeatureKeySet(callHandle, "HOME", -1);
            }
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "OhookHandler: " + "--(theCallhandle:" + callHandle
                                                            + ",theCallhandleValue:" + callHandle.getValue()
                                                            + ",mask:" + mask + ")\n");
            }
            return 0;
        }
            
        /**
         * With media, the raw disabled list is masked against HOME, keeping -1 when empty. Without
         * media, only those of 22, 20, 35, 37, 69 not found in the disabled list are passed, and
         * the mask is then complemented as in process. Example: disabled {35} gives keys {22, 20,
         * 37, 69} with count 4. Both handles get the same mask.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            int mask = -1;
            LineHandle home = new LineHandle(0);
            int[] keys = new int[33];
            int num_features = 0;
            SipCcAdapter sipcc_adapter = SipCcAdapter.getInstance();
            boolean mediaAvail = true;
            // flags telling whether each feature is still enabled
            boolean f20shown = true;
            boolean f22shown = true;
            boolean f35shown = true;
            boolean f37shown = true;
            boolean f69shown = true;
            int disFeatLen = call.getDisFeatLen();
            CallHandle callHandle = call.getHandle();
            
            if (sipcc_adapter != null) {
                mediaAvail = sipcc_adapter.getMediaAvail();
            }
            
            if (!mediaAvail) {
                TraceDefaults.tr.info(moduleName, " ", "OnHookHandler: updateCallCapabilities: Disabling the call softkeys callstate= OnHook Home: " + home + " CurrCall:" + callHandle);
                // Go through Disabled feature array and determine which softkeys need to be shown
                if ( disFeatLen != 0 ) {
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    for (int i = 0; i < disFeatLen; i++) {
                        switch ( disFeat_ArrayInGList[i] ) {
                        case 20:
                            f20shown = false;
                            break;
                        case 22:
                            f22shown = false;
                            break;
                        case 35:
                            f35shown = false;
                            break;
                        case 37:
                            f37shown = false;
                            break;
                        case 69:
                            f69shown = false;
                            break;
                        default:
                            break;
                        }//switch
                    }//for
                }//if
                if (f22shown) {
                    keys[num_features++] = 22;
                }
                if (f20shown) {
                    keys[num_features++] = 20;
                }
                if (f35shown) {
                    keys[num_features++] = 35;
                }
                if (f37shown) {
                    keys[num_features++] = 37;
                }
                if (f69shown) {
                    keys[num_features++] = 69;
                }
                mask =
                    featureHandler.buildFeatureKeysetState (
                        2, 
                        "HOME", 
                        keys, 
                        num_features);
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "OnHookHandler--processCallCapabilities(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: HOME_SET:"
                                                        + ",~mask:" + mask + ")\n");
                }
                featureHandler.selectFeatureKeySet(home, "HOME", ~mask);
                featureHandler.selectFeatureKeySet(callHandle, "HOME", ~mask);
            } else {
                if  ( disFeatLen != 0 ) {
                    // get disabled keys from the CCAPI
                    int[] disFeat_ArrayInGList = call.getDisabledFeatures();
                    // copy the array
                    for (int i = 0; i < disFeatLen; i++) {
                        keys[num_features++] = disFeat_ArrayInGList[i];
                    }//for
                    mask = featureHandler.buildFeatureKeysetState (
                        2, 
                        "HOME", 
                        keys,
                        num_features);
                }//if
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "OnHookHandler--processCallCapabilities(,"
                                                        + "theCallhandleValue:" + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",softkeyset: HOME_SET:"
                                                        + ",mask:" + mask + ")\n");
                }
                featureHandler.selectFeatureKeySet(home, "HOME", mask);
                featureHandler.selectFeatureKeySet(callHandle, "HOME", mask);
            } 
        }
    }
    
    private static class DialingHandler implements StateProcessor {
        /**
         * Enters the dialing phase on a call's first dialing state, re-sending OFFHOOK when it
         * leaves waiting-for-digits or when the inter-digit timer has fired. It then shows a
         * dialing set masked by the disabled list. The ENTER_NUMBER status is sent only when
         * FAC/CMC is not active.
         */
        public int process(Object arg) {
                ObservedCall call = (ObservedCall) arg;
                CallHandle callHandle = call.getHandle();
                int call_attr = call.getCallAttr();
                int disFeatLen = call.getDisFeatLen();
                int mask = -1;
    
                // Mark the call as dialing only when coming from off hook or
                // waiting-for-digits states.
                if (!call.isDialing() && (call.getPrevState().equals(StateHandler.OFFHOOK) ||
                        call.getPrevState().equals(StateHandler.WAITINGFORDIGITS))) {
                    // The previous state is matched with equals against the shared OFFHOOK and
                    // WAITINGFORDIGITS instances. Only a call that was waiting for digits has that
                    // flag cleared and OFFHOOK re-sent; one arriving straight from OFFHOOK needs
                    // no resend.
                    if (call.isWaitingForDigits ()) {
                        // In case of WaitingForDigits state, callstate shall be changed to OFF_HOOK
                        call.setWaitingForDigits(false);
                        ccListener.callState(callHandle, CallControlState.OFFHOOK, call.getPrivacySetting(), call.getMlppPrecLevel());
                    }
                    // Set once per dialing phase: later dialing states skip this block because
                    // isDialing() is now true, until ConnectedHandler, WhisperHandler,
                    // ProceedHandler or RingOutHandler clears it.
                    call.setDialing(true);
                }
                // Checked on every dialing state, independently of the block above, so a timed-out
                // call can receive OFFHOOK twice in one pass.
                if (call.isInterdigitTimeout() ) {
                    // In case of interdigit timeout, change Call State to OFFHOOK
                    ccListener.callState(callHandle, CallControlState.OFFHOOK, call.getPrivacySetting(), call.getMlppPrecLevel());
                }
                // The mask is always built against DIALING, even when DIALINGCONSULT or
                // DIALINGNOBKSP is shown below; processCallCapabilities instead builds against
                // DIALINGCONSULT for consult calls.
                if(disFeatLen != 0) {//Non zero disabled Feature length
                    int[] currentlyDisabledFeatArray = call.getDisabledFeatures();
                    mask = featureHandler.buildFeatureKeysetState (
                                        2, 
                                        "DIALING",
                                        currentlyDisabledFeatArray, 
                                        disFeatLen);
                }

                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName, " ", "DialingHandler: " + "--(,theCallhandleValue:"
                                                        + callHandle.getValue()
                                                        + ",disFeatLen:" + disFeatLen
                                                        + ",mask:" + mask + " "
                                                        + ",mlppPrecLvl=" + call.getMlppPrecLevel().toString() + ")\n");
                    
                }
            
                if (call.isFacCmcStarted()) {
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        if (call_attr == 2 || call_attr == 1) {
                            featureHandler.selectFeatureKeySet(callHandle, "DIALINGCONSULT", mask);
                        } else {
                            featureHandler.selectFeatureKeySet(callHandle, "DIALING", mask);
                        }
                    } else {
                        // FACCMC is shown with -1, so the individual template ignores the mask
                        // built above.
                        featureHandler.selectFeatureKeySet(callHandle, "FACCMC", -1);
                    }
                } else {
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        if (call_attr == 2 || call_attr == 1) {
                            featureHandler.selectFeatureKeySet(callHandle, "DIALINGCONSULT", mask);
                        } else {
                            //check for time out
                            if (call.isInterdigitTimeout()) {
                                //change the softkeyset to "no-backspace" when time out occurs
                                featureHandler.selectFeatureKeySet(callHandle, "DIALINGNOBKSP", mask);
                            } else {
                                featureHandler.selectFeatureKeySet(callHandle, "DIALING", mask);
                            }
                        }
                        
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALING", mask);
                    }
                    ccListener.callStatus(callHandle, PhraseTags.getPhraseText(PhraseTags.ENTER_NUMBER));
                }
                return 0;
        }
                        
        /**
         * Builds the mask against DIALINGCONSULT for RT-like attributes 1 and 2 and DIALING
         * otherwise, then repeats process's set choice without any state change or status text.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            int disFeatLen = call.getDisFeatLen();
            CallHandle callHandle = call.getHandle();
            int call_attr = call.getCallAttr();            
            int myMask = -1;
            
            if  ( disFeatLen != 0 ) {
                int[] currentlyDisabledFeatArray = call.getDisabledFeatures();
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && 
                    (call_attr == 2 || call_attr == 1)) {
                    myMask = featureHandler.buildFeatureKeysetState(
                        2,
                        "DIALINGCONSULT",
                        currentlyDisabledFeatArray,
                        disFeatLen);
                } else {
                    myMask = featureHandler.buildFeatureKeysetState(
                        2, 
                        "DIALING",
                        currentlyDisabledFeatArray, 
                        disFeatLen);
                }    
            }//if disFeatLen
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "DialingHandler--processCallCapabilities(,"
                                                    + "theCallhandleValue:" + callHandle.getValue()
                                                    + ",disFeatLen:" + disFeatLen
                                                    + ",softkeyset: DIALING_SET:"
                                                    + ",mask:" + myMask + ")\n");                       
            }
            if (call.isFacCmcStarted()) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (call_attr == 2 || call_attr == 1) {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALINGCONSULT", myMask);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALING", myMask);
                    }
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "FACCMC", -1);
                }//if DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()
            } else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                if (call_attr == 2 || call_attr == 1) {
                    featureHandler.selectFeatureKeySet(callHandle, "DIALINGCONSULT", myMask);
                } else if (call.isInterdigitTimeout()) {
                    featureHandler.selectFeatureKeySet(callHandle, "DIALINGNOBKSP", myMask);
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "DIALING", myMask);
                }            
            } else {
                featureHandler.selectFeatureKeySet(callHandle, "DIALING", myMask);
            }//if                                            
        }
    }                                                
    
    /*
     * Do basic off hook setup.
     */
    private static class OffHookHandler implements StateProcessor {
        /**
         * Handles a new off-hook. It renames the off-hook sets for MLPP, copies the Dialer's
         * external-application info onto the handle and sends OFFHOOK. An INBOUND call stops
         * there, with no keys, status or Dialer update. Otherwise it reads the disabled list,
         * picks a set by FAC/CMC and attribute as WaitingForDigitsHandler does, sends ENTER_NUMBER
         * and finally tells the Dialer OFFHOOK.
         */
        public int process(Object arg) {
            // Thirty-three slots, filled as key 5 plus the disabled list, leaving room for up to
            // 32 disabled entries.
            int[] keys = new int[33];
            int num_features = 1;      // feature cnt for off hook template
            int selectedLine = 0;
            String localOfhHkSkSet = "OFFHOOK";
            String localOfhHkConsultSkSet = "OFFHOOKCONSULT";
            
            ObservedCall call = (ObservedCall) arg;
            CallHandle callHandle = call.getHandle();
            int callAttr = call.getCallAttr();
            
            // Unlike WaitingForDigitsHandler, an MLPP dial selects no special set here; it only
            // skips the MLPP renaming, and processing continues normally.
            if (!call.getMlppDial() && NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(selectedLine)) {
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (mgmtHandler.getCCMode() != 1 && callAttr != 10) {
                        //These Key Set will also enable "Preemption" Key
                        localOfhHkSkSet = "OFFHOOKMLPP";
                        localOfhHkConsultSkSet = "OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                } else {
                    if (callAttr != 10 && callAttr != 9 && callAttr != 8) {
                        localOfhHkSkSet = "OFFHOOKMLPP";
                        localOfhHkConsultSkSet = "OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }
                }
            }
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "lineId=" + call.getLineId() + " callId=" + call.getCallId() +
                    " ofhkSkSet=" + localOfhHkSkSet );
            }
        
            // Stays null unless a branch below fetches the disabled list.
            int[] currentlyDisabledFeatArray = null;
            int disFeatLen = 0;
        
            int temp = -1;
            int myMask = -1;
        
            // Copied before OFFHOOK is sent, so the handle already carries the
            // external-application id and UI flag when the listener is told.
            callHandle.setExternalAppInfo(Dialer.getInstance().getExternalAppId(), Dialer.getInstance().getUseExternalAppUI());
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "OffHookHandler--(theCallhandle:" + callHandle +
                    ",theCallhandleValue:" + callHandle.getValue() + ",externalAppId:" + callHandle.getExternalAppId() +
                    ",useExternalAppUI:" + callHandle.getUseExternalAppUI() + ")\n");
            }
            
            CallControlState dispState = CallControlState.OFFHOOK;
            
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "OffHookHandler w yield:" + "change callstate() to " +
                    "state=" + dispState + " mlppPrecLvl=" + call.getMlppPrecLevel().toString() );
            }
            ccListener.callState(callHandle, dispState, call.getPrivacySetting(), call.getMlppPrecLevel());
                    
            // If this call is spawned by remote user, dont wait; change UI state immediately
            if (call.getCallType().equals(CallType.INBOUND)) {
                return 0;
            }
            // Thread.yield is only a scheduling hint and does not wait for anything; the steps
            // after it still run in this order on this thread.
            Thread.yield ();            // give the application a voluntary swap
                                    
            // get the disabled feature keyGroup
            disFeatLen = call.getDisFeatLen();
        
            if (call.isFacCmcStarted()) {
                if (disFeatLen != 0) {
                    // get the disabled feature list from the CCAPI and update our keyset
                    currentlyDisabledFeatArray = call.getDisabledFeatures();
                    myMask = featureHandler.buildFeatureKeysetState (
                                2,
                                "DIALING",
                                currentlyDisabledFeatArray, 
                                disFeatLen);
                }
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (callAttr == 2 || callAttr == 1) {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALINGCONSULT", myMask);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALING", myMask);
                    }
                } else {
                    featureHandler.selectFeatureKeySet(callHandle, "FACCMC", -1);
                }
            } else {
                if (callAttr == 0) {
                    // Same forced-key rule as WaitingForDigitsHandler.process: key 5 first, the
                    // disabled entries copied after it unfiltered, up to 32 of them.
                    if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && call.getLineId() != 1) {
                        keys[0] = 5;
                        if ( disFeatLen != 0 ) {
                            // get the disabled feature list from the CCAPI and update our keyset
                            currentlyDisabledFeatArray = call.getDisabledFeatures();
                            for (int i = 0; i < disFeatLen; i++) {
                                keys[i+1] = currentlyDisabledFeatArray[i];
                                num_features++;
                            }//for
                        }//if
                        temp = featureHandler.buildFeatureKeysetState( 
                                2, 
                                localOfhHkSkSet, 
                                keys, 
                                num_features);   
                        featureHandler.selectFeatureKeySet(callHandle, localOfhHkSkSet, temp);
                    } else {
                        if ( disFeatLen != 0 ) {
                            // get the disabled feature list from the CCAPI and update our keyset
                            currentlyDisabledFeatArray = call.getDisabledFeatures();
                            temp = featureHandler.buildFeatureKeysetState( 
                                    2, 
                                    localOfhHkSkSet,
                                    currentlyDisabledFeatArray , 
                                    disFeatLen );
                        }//if
                        featureHandler.selectFeatureKeySet(callHandle, localOfhHkSkSet, temp);
                    }
                } else if (callAttr == 4) {
                    // RT-like shows OFFHOOKNOFEAT unmasked; the individual template lists key 9
                    // alone in mode 1 against the current off-hook name.
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        // Off Hook keyset at least offers "Primary Line"
                        featureHandler.selectFeatureKeySet(callHandle, "OFFHOOKNOFEAT", -1);
                    } else {
                        keys[0] = 9;
                        myMask = featureHandler.buildFeatureKeysetState(
                                    1,
                                    localOfhHkSkSet,
                                    keys, 
                                    1);
                        featureHandler.selectFeatureKeySet(callHandle, localOfhHkSkSet, myMask);
                    }
                } else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
                           (callAttr == 8 || callAttr == 9 || callAttr == 10)) {
                    // A fixed name, so MLPP renaming does not reach this branch.
                    String softkeyset_name = "OFFHOOKNOSPEED";
                    if (disFeatLen != 0) {
                        currentlyDisabledFeatArray = call.getDisabledFeatures();
                        myMask = featureHandler.buildFeatureKeysetState(
                                    2, 
                                    softkeyset_name, 
                                    currentlyDisabledFeatArray, 
                                    disFeatLen);
                    }
                    featureHandler.selectFeatureKeySet(callHandle, softkeyset_name, myMask);
                } else if (callAttr == 11) {
                    // Attribute 11 builds no mask: DIALING under the RT-like template,
                    // CONNECTEDNOFEAT otherwise.
                    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALING", -1);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "CONNECTEDNOFEAT", -1);
                    }
                } else {
                    // Leftover attributes get the consult set, OFFHOOKCONSULTMLPP when the rename
                    // applied, masked by the disabled list or -1.
                    if (disFeatLen != 0) {
                        currentlyDisabledFeatArray = call.getDisabledFeatures();
                        myMask = featureHandler.buildFeatureKeysetState(
                                    2,
                                    localOfhHkConsultSkSet, 
                                    currentlyDisabledFeatArray, 
                                    disFeatLen);
                    }//if
                    featureHandler.selectFeatureKeySet (callHandle, localOfhHkConsultSkSet, myMask);
                }
            }//end of if..else (call.isFacCmcStarted())
        
            Thread.yield();             // give the application a voluntary swap
            
            // The status text and the Dialer update both come after the keyset, with the Dialer
            // told last.
            ccListener.callStatus(callHandle, PhraseTags.getPhraseText(PhraseTags.ENTER_NUMBER));
            
            // change call state and also notify the dialer
            Thread.yield ();            // give the application a voluntary swap
            Dialer.getInstance().callState(dispState, callHandle);
            
            return 0;
        }
            
        /**
         * Same shape as WaitingForDigitsHandler.processCallCapabilities, except that a dialing
         * call is not skipped. The MLPP-dial path complements a mask of key 9, or keys 1 and 9,
         * against OFFHOOKCONSULT. Attribute 4 changes nothing. RT-like attribute 11 shows DIALING
         * unmasked.
         */
        public void processCallCapabilities(int inspectFakeCall, ObservedCall call) {
            int[] keys = new int[33];
        
            int selectedLine = 0;
            String localOfhHkSkSet = "OFFHOOK";
            String localOfhHkConsultSkSet = "OFFHOOKCONSULT";
        
            int callAttr = call.getCallAttr();
            int disFeatLen = call.getDisFeatLen();
            CallHandle callHandle = call.getHandle();
            
            int[] currentlyDisabledFeatArray = null;

            int temp = -1;
            
            int myMask = -1;
            
            if (call.getMlppDial()) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (callAttr == 2 || callAttr == 1) {
                        featureHandler.selectFeatureKeySet(callHandle, "OFFHOOKCONSULT", -1);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "OFFHOOK", -1);
                    }//if
                    return;
                }
                // 2 for attribute 0 (keys 1 and 9), reduced to 1 for any other attribute (key 9
                // only); the mask is then complemented before selection.
                int num_features = 2;
                if (callAttr != 0) {
                    keys[0] = 9;
                    num_features = 1;
                } else {
                    keys[0] = 1;
                    keys[1] = 9;
                }
                temp = featureHandler.buildFeatureKeysetState(
                        2, 
                        "OFFHOOKCONSULT", 
                        keys, 
                        num_features);
                featureHandler.selectFeatureKeySet(
                        callHandle, "OFFHOOKCONSULT", ~temp);
                return;
            }
            
            // Same MLPP renaming as process, run only when the call is not an MLPP dial, since
            // that case has already returned.
            if (NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(selectedLine)) {
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (mgmtHandler.getCCMode () != 1 && callAttr != 10) {
                        //These Key Set will also enable "Preemption" Key
                        localOfhHkSkSet = "OFFHOOKMLPP";
                        localOfhHkConsultSkSet = "OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }//if
                } else {
                    if (callAttr != 10 && callAttr != 9 && callAttr != 8) {
                        localOfhHkSkSet = "OFFHOOKMLPP";
                        localOfhHkConsultSkSet = "OFFHOOKCONSULTMLPP";
                        call.setMlppEnabled();
                    }//if
                }
            }
            
            if (call.isFacCmcStarted()) {
                if (disFeatLen != 0) {
                    // get disabled keys from the CCAPI
                    currentlyDisabledFeatArray = call.getDisabledFeatures();
                    // get softkeys for the current state
                    myMask = featureHandler.buildFeatureKeysetState (
                                2, "DIALING",
                                currentlyDisabledFeatArray, disFeatLen );
                }
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if (callAttr == 2 || callAttr == 1) {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALINGCONSULT", myMask);
                    } else {
                        featureHandler.selectFeatureKeySet(callHandle, "DIALING", myMask);
                    }//if
                } else {
                    // Call select gets the user in the dialer screen so set the fac/cmc softkeys
                    featureHandler.selectFeatureKeySet(callHandle, "FACCMC", -1);
                }//if
            } else if (callAttr == 0) {
                int num_features = 1;      // feature cnt for off hook template
                // Key 5 leads and a disabled 5 is skipped. Example: disabled {5, 8} gives keys {5,
                // 8} with count 2.
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && call.getLineId() != 1) {
                    keys[0] = 5;
                    //copy the array
                    if ( disFeatLen != 0 ) {
                        // get the disabled feature list from the CCAPI and update our keyset
                        currentlyDisabledFeatArray = call.getDisabledFeatures();
                        for (int i = 0; i < disFeatLen; i++) {
                            if (currentlyDisabledFeatArray[i] != 5) {
                                keys[num_features++] = currentlyDisabledFeatArray[i];
                            }
                        }
                    }//if
                    temp = featureHandler.buildFeatureKeysetState (
                        2,
                        localOfhHkSkSet, keys, num_features );
                } else {
                    // get disabled keys from the CCAPI
                    if ( disFeatLen != 0 ) {
                        currentlyDisabledFeatArray = call.getDisabledFeatures();
                        temp = featureHandler.buildFeatureKeysetState (
                            2, localOfhHkSkSet,
                            currentlyDisabledFeatArray, disFeatLen );
                    }//if
                }//end of !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(moduleName,
                        " ", "OffHookHandler--processCallCapabilities(,"
                        + "theCallhandleValue:" + callHandle.getValue() + ","
                        + "disFeatLen:" + disFeatLen + ","
                        + "softkeyset:" + localOfhHkSkSet + ","
                        + "mask:" + temp + ")\n");
                }
                featureHandler.selectFeatureKeySet(callHandle, localOfhHkSkSet, temp);
            } else if (callAttr != 4) {
                // Without the RT-like template, attributes 8 to 11 all fall through to the consult
                // set in the last branch.
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && callAttr == 11) {
                    featureHandler.selectFeatureKeySet(callHandle, "DIALING", -1);
                } else if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
                      ((callAttr == 8) || (callAttr == 9) || (callAttr == 10))) {
                    String softkeyset_name = "OFFHOOKNOSPEED";
                    if ( disFeatLen != 0 ) {
                        currentlyDisabledFeatArray = call.getDisabledFeatures();
                        myMask = featureHandler.buildFeatureKeysetState (
                            2, softkeyset_name,
                            currentlyDisabledFeatArray, disFeatLen );
                    }//if
                    featureHandler.selectFeatureKeySet (callHandle, softkeyset_name, myMask);
                } else {
                    // Leftover attributes are masked against the consult name from the disabled
                    // list, keeping -1 when it is empty.
                    if ( disFeatLen != 0 ) {
                        // get disabled keys from the CCAPI
                        currentlyDisabledFeatArray = call.getDisabledFeatures();
                        temp = featureHandler.buildFeatureKeysetState (
                            2, localOfhHkConsultSkSet,
                            currentlyDisabledFeatArray, disFeatLen );
                    }
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(moduleName,
                            " ", "OffHookHandler--processCallCapabilities(, "
                            + "theCallhandleValue:" + callHandle.getValue() + ", "
                            + "disFeatLen:" + disFeatLen + ", "
                            + "softkeyset: " + localOfhHkConsultSkSet + ", "
                            + "mask:" + temp + ")\n");
                    }
                    featureHandler.selectFeatureKeySet (callHandle, localOfhHkConsultSkSet, temp);
                }
            }//end of if (call.isFacCmcStarted())
        }
    }
}
