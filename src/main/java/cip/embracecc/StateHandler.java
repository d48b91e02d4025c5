/*
 * Turns numeric call control state codes into per-state processors that report call state and
 * status to a registered ICallControl listener and choose the softkey set a FeatureKeyHandler
 * shows for the call. map_state resolves a code to one of the shared processor singletons. The
 * caller then passes the ObservedCall to process, which may send callState or callStatus and
 * usually selects a named set. It also passes the call to processCallCapabilities, which builds a
 * keyset from the call's disabled-feature list under a set name and selects that set with the
 * value the build returned. The processors keep no fields of their own; per-call data comes from
 * the ObservedCall, and some process methods update its dialing and proceeded flags. The listener
 * and feature handler live in static fields that addListener sets, so it has to run before any
 * processor that uses them.
 */
package cip.embracecc;

import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sipcc.CcMgmtIF;
import cip.sys.SystemManager;

/**
 * The StateHandler class implements StateProcessor objects for
 * the call control states.  Each StateProcessor object implemented
 * in this class builds and selects a softkey set and sends the call
 * status appropriate for the state.  It is responsible for sending
 * callstate and callstatus events to the call control listener.
 *
 * @see cip.callagent.ICallControl
 *
 */

public class StateHandler
{
    /**
     * The seventeen processors are created once at class initialization and have no instance
     * fields, so one object serves every call in the same state. map_state returns these
     * instances. DialingHandler compares a call's previous processor against OFFHOOK with equals,
     * so it depends on calls holding these same objects.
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
     * IGNORE (NopHandler) traces at INFO and otherwise does nothing. IGNORECALL (IgnoreHandler)
     * does nothing at all. map_state's default case uses IGNORE, so unknown codes still leave a
     * trace line.
     */
    public static final StateProcessor IGNORE = new NopHandler();
    public static final StateProcessor REMINUSE = new RemInUseHandler();
    public static final StateProcessor WHISPER = new WhisperHandler();
    public static final StateProcessor HOLDREVERTED = new HoldRevertedHandler();
    public static final StateProcessor IGNORECALL = new IgnoreHandler();
    public static final StateProcessor FAKEHOLD = new FakeHoldHandler();

    /**
     * All three collaborators start null and only addListener assigns them. Every processor that
     * emits events or selects keys dereferences ccListener or featureHandler without a null check,
     * so using such a processor before addListener throws NullPointerException.
     */
    private static ICallControl ccListener;
    private static CcMgmtIF mgmtHandler;
    private static FeatureKeyHandler featureHandler;

    /**
     * Fetched once when the class initializes. RingOutHandler and ProceedHandler ask it for the
     * semi-attended transfer property on each capability update rather than caching the value in
     * this class.
     */
    private static PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
    
    /**
     * Tag passed as the first argument to every trace call in the nested processors.
     */
    private static final String moduleName = "StateHandler";

    /**
     * Private constructor: the class is used only through its static members and processor
     * constants.
     */
    private StateHandler() { }

    /**
     * Replaces all three references at once. Only one reference of each is held, so a second call
     * overwrites the earlier listener, feature handler and management interface instead of adding
     * to them.
     */
    public static void addListener(ICallControl newListener,
                                   FeatureKeyHandler aFeatureHandler,
                                   CcMgmtIF aMgmtIF)
    {
        ccListener = newListener;
        featureHandler = aFeatureHandler;
        mgmtHandler = aMgmtIF;
    }

    // Maps a call control state code to the processor handling it
    public static StateProcessor map_state(int state)
    {
        // Several codes share a processor. For example, 6 and 7 both give HOLD, 8 and 10 give
        // ERROR, 1 and 18 give ONHOOK, 2 and 22 give RINGOUT, and 13 and 23 give REMINUSE. A code
        // with no case, such as 16, 17, 19, 20, 24 or any negative value, falls to the default and
        // gets IGNORE, as 21 does. The method therefore never returns null.
        switch (state)
        {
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
        case 6:
           return HOLD;
        case 7:
           return HOLD;
        case 8:
           return ERROR;
        case 9:
           return BUSY;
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
        case 18:
           return ONHOOK;
        case 21:
           return IGNORE;
        case 22:
           return RINGOUT;
        case 23:
           return REMINUSE;
        case 25:
           return IGNORECALL;
        case 26:
           return FAKEHOLD;
        default:
           // Map all other non important or unintersting to processed by NopHandler
           return IGNORE;
        }
    }

    //////////////////////////////////////////////////////////////////////
    private static class NopHandler
        implements StateProcessor
    {
        //////////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            // The level check guards each trace so that the message concatenation is skipped when
            // INFO tracing is off. The same guard pattern is used before every trace in this file.
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " "
                    , "NopHandler(): process called");
            return 0;
        }

        /**
         * A capability update for an ignored state is only traced. No key set is built or
         * selected, so the call's softkeys are left as the last processor set them.
         */
        public void processCallCapabilities(int data, ObservedCall obsCall)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " "
                    , "NopHandler():  processCallCapabilities called");
        }

    } // class NopHandler

    //////////////////////////////////////////////////////////////////////

    private static class FakeHoldHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            // ObservedCall object is passed as data
            ObservedCall observedCall = (ObservedCall)data;
            // Used for code 26. It does the same as HoldHandler.process without reading callAttr:
            // it reports LOCALHOLD or REMOTEHOLD to the listener and selects the HOLD set with -1.
            CallHandle theCallhandle = observedCall.getHandle();
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldHandler: enter");

            CallControlState holdState;

            // The hold state depends only on the adapter's HFU audio link state, not on any field
            // of the call: true reports LOCALHOLD and false reports REMOTEHOLD. This choice is
            // identical to the one in HoldHandler.
            if (EmbraceCcAdapter.getInstance().getHFUAudioLinkState())
               holdState = CallControlState.LOCALHOLD;
            else
               holdState = CallControlState.REMOTEHOLD;

            // notify the listener of the new call state
            ccListener.callState(theCallhandle, holdState,
                                 observedCall.getPrivacySetting(),observedCall.getMlppPrecLevel());
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "HOLDREVERSION-HoldHandler: changing callstate() to "
                    + "state=" + holdState);

            // select the HOLD feature set for this call
            featureHandler.selectFeatureKeySet(theCallhandle,"HOLD",-1);

            return 0;       // if we've made it this far... no errors
        }

        /**
         * No capability-driven keyset is built for this state. Only process selects HOLD here,
         * always with -1.
         */
        public void processCallCapabilities(int data, ObservedCall obsCall)
        {}
    }

    //////////////////////////////////////////////////////////////////////

    private static class IgnoreHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            // Used for code 25. It returns 0 without tracing, notifying the listener or touching
            // the key sets, unlike NopHandler, which at least traces.
            return 0;       // if we've made it this far... no errors
        }

        /**
         * Capability updates are dropped silently as well.
         */
        public void processCallCapabilities(int data, ObservedCall obsCall)
        {}

    } // class IgnoreHandler
    //////////////////////////////////////////////////////////////////////

    private static class HoldRevertedHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            // For code 14, process sends no call state and selects nothing. Only
            // processCallCapabilities changes the keys for a reverted hold.
            return 0;
        }

        public void processCallCapabilities(int data, ObservedCall
                                            obsCall)
        {
            CallHandle theCallhandleValue = obsCall.getHandle();
            // Track the mask of features disabled by SIP
            int mask = -1;
            // fsetId0 stays -1 until a keyset is built. When callAttr is not 3 and the disabled
            // list is empty, this method builds and selects nothing at all. HoldHandler differs
            // here: it still builds and selects HOLD with a count of 0.
            int fsetId0 = -1;
            int idx = 0;
            int disFeatLen  = obsCall.getDisFeatLen();
            // Scratch array with 28 slots. idx advances once per fixed key and once per copied
            // disabled feature, and the array never grows, so the entries written must fit within
            // 28 or the write throws ArrayIndexOutOfBoundsException.
            int[] theSoftKeySet = new int[28];

            // With callAttr 3 and a disabled list {5, 2}, the loop clears isThereRevert, so the
            // array holds just {10} and idx is 1. With {5}, it holds {10, 2} and idx is 2. In this
            // branch the disabled entries are only tested for 2 and are never copied.
            if (obsCall.getCallAttr() == 3) {
                // Counter Party may be in HOLD
                // Key 10 is always offered, key 2 unless feature 2 is disabled
                boolean isThereRevert = true;

                theSoftKeySet[idx++] = 10;

                // The list is fetched only when its reported length is non-zero, and only its
                // first disFeatLen entries are read.
                if (disFeatLen != 0) {
                    int[] theDisFeatureList = obsCall.getDisabledFeatures();
                    for (int j = 0; j < disFeatLen; j ++) {
                        if (theDisFeatureList[j] == 2)
                            isThereRevert = false;
                    }
                }

                if (isThereRevert) {
                    theSoftKeySet[idx++] = 2;
                }

                // In this branch the build uses mode 1 with the keys to offer. The other branch
                // uses mode 2 with the disabled features themselves, so the two branches hand the
                // builder different kinds of list under the same HOLD name.
                fsetId0 = featureHandler.buildFeatureKeysetState(1,
                                                                 "HOLD",theSoftKeySet,idx);
                if (TraceDefaults.checkLevel(Level.INFO))
       	            TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldrevertedHandler"
                + "--processCallCapabilities("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: HOLD_SET:"
                + ",mask:" + fsetId0 + ")\n");
                // The value returned by the build is what selects the HOLD set. The set name given
                // to build and to select must match, or the selection uses a value built for
                // another set.
                featureHandler.selectFeatureKeySet(theCallhandleValue,"HOLD",fsetId0);
            }
            else { //Get the disabled Features ...
                // Outside callAttr 3, the disabled features are copied in order. For example, {4,
                // 7} fills the first two slots and gives idx 2.
                if (disFeatLen != 0) {
                    int[] theDisFeatureList = obsCall.getDisabledFeatures();
                    for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                    }
                    fsetId0 = featureHandler.buildFeatureKeysetState(2,
                                                                     "HOLD", theSoftKeySet,idx);

                    if (TraceDefaults.checkLevel(Level.INFO))
       	                TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldrevertedHandler"
                    + "--processCallCapabilities2("
                    + ",theCallhandleValue:" + theCallhandleValue.getValue()
                    + ",disFeatLen:" + disFeatLen
                    + ",softkeyset: HOLD_SET:"
                    + ",mask:" + fsetId0 + ")\n");
                    featureHandler.selectFeatureKeySet(theCallhandleValue,"HOLD",fsetId0);
                } // if (disFeatLen != 0)
            }
        }      // process callCapabilities
    } // class HoldRevertedHandler
    //////////////////////////////////////////////////////////////////////
    private static class RemInUseHandler
        implements StateProcessor
    {
        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            ObservedCall observedCall = (ObservedCall)data;
            // Reset the flags for DIAL and PROCEEDING
            observedCall.setDialing(false);
            // Both flags are cleared, so a call that reaches remote-in-use is no longer marked as
            // dialing or proceeded. DialingHandler sets dialing again only for a call whose
            // previous processor was OFFHOOK.
            observedCall.setProceeded(false);
            CallHandle theCallhandle = observedCall.getHandle();
            int mask = -1;
            int[] theRiuSoftKeySet = {0, 0, 0};
            int callAttr = observedCall.getCallAttr();
            CallControlState callControlState = CallControlState.REMOTEINUSE;

            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "RemInUseHandler: setting "
                    + "callstate() with state="
                    + callControlState + "attr=" + callAttr);
            // The listener hears REMOTEINUSE before any key set changes. The call's privacy
            // setting and MLPP precedence level are passed through as the call reports them.
            ccListener.callState(theCallhandle, callControlState,
                                 observedCall.getPrivacySetting(),observedCall.getMlppPrecLevel());
            // The CONNECTED set is chosen here, with -3 when the adapter says the other call is in
            // an active state and -1 otherwise. The RIU set is selected only later, by
            // processCallCapabilities.
            if (EmbraceCcAdapter.getInstance().isTheOtherCallInActivedState(theCallhandle))
                featureHandler.selectFeatureKeySet(theCallhandle,"CONNECTED", -3);
            else
                featureHandler.selectFeatureKeySet(theCallhandle,"CONNECTED", -1);

            return 0;       // if we've made it this far... no errors
        }

        public void processCallCapabilities(int data,  ObservedCall obsCall)
        {
            CallHandle theCallhandleValue = obsCall.getHandle();
            // Track the mask of features disabled by SIP
            int mask = -1;
            int mask0 = -1;
            int idx = 0;
            int disFeatLen  = obsCall.getDisFeatLen();
            int[] theSoftKeySet = new int[28];
            // With callAttr 5, keys 21 and 32 lead the list. The switch drops any disabled entry
            // equal to 21 or 32 so that those two are not listed twice. For example, a disabled
            // list {21, 7, 32} yields {21, 32, 7} with idx 3.
            if (obsCall.getCallAttr() == 5) {
                // Keys 21 and 32 are always included, the other disabled features follow
                theSoftKeySet[idx++] = 21;
                theSoftKeySet[idx++] = 32;

                if (disFeatLen != 0) {
                    int[] theDisFeatureList = obsCall.getDisabledFeatures();
                    for (int j = 0; j < disFeatLen; j ++) {
                        switch (theDisFeatureList[j]) {
                        case 21: break;
                        case 32: break;
                        default:
                            {
                                theSoftKeySet[idx++] = theDisFeatureList[j];
                            }
                        }
                    }
                }
                // This build runs even when the disabled list is empty, and then passes only the
                // two fixed keys with a count of 2.
                mask0 =  featureHandler.buildFeatureKeysetState(2,
                                                                "RIU",theSoftKeySet,idx);
                if (TraceDefaults.checkLevel(Level.INFO))
       	            TraceDefaults.tr.info(StateHandler.moduleName, " ", "RemInUseHandler"
                + "--processCallCapabilities("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: RIU_SET:"
                + ",mask:" + mask0 + ")\n");
                featureHandler.selectFeatureKeySet(theCallhandleValue,"RIU",mask0);
            }
            else  { //Get the disabled Features ...
                // For any other callAttr, the list is copied unchanged. If it is empty, mask stays
                // -1, and RIU is still selected below with that -1.
                if (disFeatLen != 0) {
                    int[] theDisFeatureList = obsCall.getDisabledFeatures();
                    for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                    }
                    mask = 
                        featureHandler.buildFeatureKeysetState(2,
                                                               "RIU", theSoftKeySet,idx);
                }  // (disFeatLen != 0)

                if (TraceDefaults.checkLevel(Level.INFO))
       	            TraceDefaults.tr.info(StateHandler.moduleName, " ", "RemInUseHandler"
                + "--processCallCapabilities2("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: RIU_SET:"
                + ",mask:" + mask + ")\n");
                featureHandler.selectFeatureKeySet(theCallhandleValue,"RIU", mask);
            }
        }      // process callCapabilities
    } // class RemInUseHandler

    //////////////////////////////////////////////////////////////////////
    private static class ErrorHandler
        implements StateProcessor
    {
        ///////////////////////////////////////////////////////////////////
        public int process(
                           Object data)
        {
            // Four slots are allocated, but each branch fills only the first entry, so the build
            // always receives a count of 1.
            int[] theErrorSoftKeySet = {0, 0, 0, 0};
            ObservedCall observedCall = (ObservedCall)data;
            CallHandle theCallhandle = observedCall.getHandle();
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "ErrorReorderHandler:called..");
            int callAttr = observedCall.getCallAttr();

            // The status is sent before any key set is chosen. This processor sends no callState
            // event for the error state, only this status text.
            ccListener.callStatus(observedCall.getHandle(), " "); // no status text

            int numOfKeys = 0;
            // With callAttr 4, CALLPRESERVATION is built from key 9 in mode 1. With any other
            // value, it is built from key 20 in mode 2. In both cases the returned value selects
            // the set.
            if (callAttr == 4) {
                theErrorSoftKeySet[numOfKeys++] = 9;
                int mask = -1;
                int fsetId0 =  featureHandler.buildFeatureKeysetState(1,
                    "CALLPRESERVATION",theErrorSoftKeySet,numOfKeys);

                featureHandler.selectFeatureKeySet(theCallhandle,"CALLPRESERVATION",fsetId0);
            } else {
                theErrorSoftKeySet[numOfKeys++] = 20;
                int fsetId0 =  featureHandler.buildFeatureKeysetState(2,
                    "CALLPRESERVATION",theErrorSoftKeySet,numOfKeys);

                featureHandler.selectFeatureKeySet(theCallhandle,"CALLPRESERVATION",fsetId0);
            }

            return 0;       // if we've made it this far... no errors
        }

        public void processCallCapabilities(int data, ObservedCall obsCall)
        {
            CallHandle theCallhandleValue = obsCall.getHandle();

            // Track the mask of features disabled by SIP
            int mask = -1;
            int mask0 = -1;
            int mask1 = -1;
            int idx = 0;
            int disFeatLen  = obsCall.getDisFeatLen();
            int[] theSoftKeySet = new int[28];
            // Capability updates select RINGOUT here, not the CALLPRESERVATION set that process
            // chose. With callAttr 4, the set is built from key 9 alone and the disabled list is
            // ignored.
            if (obsCall.getCallAttr() == 4) {
                theSoftKeySet[idx++] = 9;
                mask0 =  featureHandler.buildFeatureKeysetState(1,
                                                                "RINGOUT",theSoftKeySet,idx);
                featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT",mask0);
            }
            else { //Get the disabled Features ...
                // Key 20 comes first, and the loop skips disabled entries equal to 20. So {20, 6}
                // gives {20, 6} with idx 2, and an empty list gives {20} with idx 1. The build and
                // select run in both cases.
                theSoftKeySet[idx++] = 20;
                if (disFeatLen != 0) {
                    int[] theDisFeatureList = obsCall.getDisabledFeatures();
                    for (int j = 0; j < disFeatLen; j ++) {
                        if (theDisFeatureList[j] != 20)
                            theSoftKeySet[idx++] = theDisFeatureList[j];
                    }
                }  // (disFeatLen != 0)
                mask1 = featureHandler.buildFeatureKeysetState
                    (2,
                     "RINGOUT", theSoftKeySet,idx);
                if (TraceDefaults.checkLevel(Level.INFO))
       	            TraceDefaults.tr.info(StateHandler.moduleName, " ", "ErrorHandler"
                + "--processCallCapabilities("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: RINGOUT_SET:"
                + ",mask:" + mask1 + ")\n");
                featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT", mask1);
            }
        }      // process callCapabilities

    } // class ErrorHandler

    //////////////////////////////////////////////////////////////////////
    private static class ConferencedHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        // A remotely conferenced call is reported to the listener as CONNECTED
        public int process(Object data)
        {
            ObservedCall obsCall = (ObservedCall)data;
            CallHandle theCallhandle = obsCall.getHandle();
            CallControlState callControlState = CallControlState.CONNECTED;

            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "Conferenced: setting "
                    + "callstate() with state="
                    + callControlState);
            // The CONNECTED state goes out first, then the CONFD set with -1, then the localized
            // CONFERENCED_LOCAL phrase as status text. A remote conference reaches the listener as
            // a normal CONNECTED state and is told apart only by this status.
            ccListener.callState(theCallhandle, callControlState,
                                 obsCall.getPrivacySetting(),obsCall.getMlppPrecLevel());

            featureHandler.selectFeatureKeySet(theCallhandle, "CONFD",-1);

            String statusText = PhraseTags.getPhraseText(PhraseTags.CONFERENCED_LOCAL);
            ccListener.callStatus(theCallhandle,statusText);
            return 0;       // if we've made it this far... no errors
        }

        public void processCallCapabilities(int data, ObservedCall obsCall)
        {
            CallHandle theCallhandleValue = obsCall.getHandle();

            // Track the mask of features disabled by SIP
            int mask = -1;
            int idx = 0;
            int disFeatLen  = obsCall.getDisFeatLen();
            int[] theSoftKeySet = new int[28];
            // A build happens only for a non-empty disabled list. Otherwise CONFD is reselected
            // with -1, the same value process uses, so an empty update leaves the selection as
            // process made it.
            if (disFeatLen != 0) {
                int[] theDisFeatureList = obsCall.getDisabledFeatures();
                for (int j = 0; j < disFeatLen; j ++) {
                    theSoftKeySet[idx++] = theDisFeatureList[j];
                }
                mask =  featureHandler.buildFeatureKeysetState(2,
                "CONFD",theSoftKeySet,idx);
            } // disFeatLen
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "ConferencedHandler"
                + "--processCallCapabilities("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: CONFD_SET:"
                + ",mask:" + mask + ")\n");
            featureHandler.selectFeatureKeySet(theCallhandleValue,"CONFD",mask);
        }

    } // class ConferencedHandler

    //////////////////////////////////////////////////////////////////////
    private static class BusyHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            ObservedCall observedCall = (ObservedCall)data;
            int[] theBusySoftKeySet = {0, 0, 0, 0, 0, 0, 0};
            CallHandle theCallhandle = observedCall.getHandle();
            int callAttr = observedCall.getCallAttr();
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "BusyHandler: called..");

            int numOfKeys = 0;
            
            // No callState or callStatus is sent for busy. With callAttr 4, RINGOUT is built from
            // key 9 in mode 1 and selected with the result. For any other value, RINGOUT is
            // selected with -1. Busy calls therefore share the RINGOUT set name with ringing-out
            // calls.
            if (callAttr == 4) {
                theBusySoftKeySet[numOfKeys++] = 9;
                int mask = -1;
                int fsetId0 =  featureHandler.buildFeatureKeysetState(1,
                    "RINGOUT",theBusySoftKeySet,numOfKeys);

                featureHandler.selectFeatureKeySet(theCallhandle,"RINGOUT",fsetId0);
            } else {
                featureHandler.selectFeatureKeySet(theCallhandle,"RINGOUT", -1);
            }

            return 0;       // if we've made it this far... no errors
        }

        public void processCallCapabilities(int data, ObservedCall obsCall)
        {
            CallHandle theCallhandleValue = obsCall.getHandle();

            // Track the mask of features disabled by SIP
            int mask = -1;
            int mask0 = -1;
            int idx = 0;
            int disFeatLen  = obsCall.getDisFeatLen();
            int[] theSoftKeySet = new int[28];
            // callAttr 4 repeats what process does and ignores the disabled list. Other values
            // copy the list in order; an empty list leaves mask at -1 for the select below.
            if (obsCall.getCallAttr() == 4) {

                theSoftKeySet[idx++] = 9;
                mask0 =  featureHandler.buildFeatureKeysetState(1,
                                                                "RINGOUT",theSoftKeySet,idx);
                if (TraceDefaults.checkLevel(Level.INFO))
       	            TraceDefaults.tr.info(StateHandler.moduleName, " ", "BusyHandler"
                + "--processCallCapabilities("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: RINGOUT_SET:"
                + ",mask:" + mask0 + ")\n");
                featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT",mask0);
            } 
            else { //Get the disabled Features ...
                if (disFeatLen != 0) {
                    int[] theDisFeatureList = obsCall.getDisabledFeatures();
                    for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                    }
                    mask = 
                        featureHandler.buildFeatureKeysetState(2,
                                                               "RINGOUT", theSoftKeySet,idx);
                }  // (disFeatLen != 0)
                if (TraceDefaults.checkLevel(Level.INFO))
       	            TraceDefaults.tr.info(StateHandler.moduleName, " ", "BusyHandler"
                + "--processCallCapabilities2("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: RINGOUT_SET:"
                + ",mask:" + mask + ")\n");

                featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT", mask);
            }
        }      // process callCapabilities

    } // class BusyHandler

    //////////////////////////////////////////////////////////////////////
    private static class HoldHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            // ObservedCall object is passed as data
            ObservedCall observedCall = (ObservedCall)data;
            CallHandle theCallhandle = observedCall.getHandle();
            int callAttr;
            // callAttr is read only for the trace below. It does not affect the state sent or the
            // set selected.
            callAttr = observedCall.getCallAttr();
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldHandler: enter");

            CallControlState holdState;

            // Same hold-state choice as FakeHoldHandler: the adapter's HFU audio link state alone
            // decides between LOCALHOLD and REMOTEHOLD.
            if (EmbraceCcAdapter.getInstance().getHFUAudioLinkState())
               holdState = CallControlState.LOCALHOLD;
            else
               holdState = CallControlState.REMOTEHOLD;

            // notify the listener of the new call state
            ccListener.callState(theCallhandle, holdState,
                                 observedCall.getPrivacySetting(),observedCall.getMlppPrecLevel());
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "HOLDREVERSION-HoldHandler: changing callstate() to "
                    + "state=" + holdState
                    + " callattr=" + callAttr);

            // select the HOLD feature set for this call
            featureHandler.selectFeatureKeySet(theCallhandle,"HOLD",-1);

            return 0;       // if we've made it this far... no errors
        }

        public void processCallCapabilities(int data, ObservedCall obsCall)
        {
            CallHandle theCallhandleValue = obsCall.getHandle();

            // Track the mask of features disabled by SIP
            int mask = -1;
            int fsetId0 =-1;
            int idx = 0;
            int disFeatLen  = obsCall.getDisFeatLen();
            int[] theSoftKeySet = new int[28];
            // The callAttr 3 branch matches HoldRevertedHandler: key 10 always, key 2 unless the
            // disabled list contains 2, built in mode 1.
            if (obsCall.getCallAttr() == 3) {
                // Counter Party may be in HOLD
                // Key 10 is always offered, key 2 unless feature 2 is disabled
                boolean isThereRevert = true;

                theSoftKeySet[idx++] = 10;

                if (disFeatLen != 0) {
                    int[] theDisFeatureList = obsCall.getDisabledFeatures();
                    for (int j = 0; j < disFeatLen; j ++) {
                        if (theDisFeatureList[j] == 2)
                            isThereRevert = false;
                    }
                }

                if (isThereRevert) {
                    theSoftKeySet[idx++] = 2;
                }

                fsetId0 = featureHandler.buildFeatureKeysetState(1,
                                                                 "HOLD",theSoftKeySet,idx);
                if (TraceDefaults.checkLevel(Level.INFO))
       	            TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldHandler"
                + "--processCallCapabilities("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: HOLD_SET:"
                + ",mask:" + fsetId0 + ")\n");
                featureHandler.selectFeatureKeySet(theCallhandleValue,"HOLD",fsetId0);
            }
            else { //Get the disabled Features ...
                if (disFeatLen != 0) {
                    int[] theDisFeatureList = obsCall.getDisabledFeatures();
                    for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                    }
                } // if (disFeatLen != 0)

                // Unlike HoldRevertedHandler, the build and select run even when the disabled list
                // is empty. In that case they pass a count of 0 and select HOLD with whatever
                // value the build returns.
                fsetId0 = featureHandler.buildFeatureKeysetState(2,
                                                                 "HOLD", theSoftKeySet,idx);

                if (TraceDefaults.checkLevel(Level.INFO))
       	            TraceDefaults.tr.info(StateHandler.moduleName, " ", "HoldHandler"
                + "--processCallCapabilities2("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: HOLD_SET:"
                + ",mask:" + fsetId0 + ")\n");
                featureHandler.selectFeatureKeySet(theCallhandleValue,"HOLD",fsetId0);
            }
        }      // process callCapabilities
    } // class HoldHandler

    //////////////////////////////////////////////////////////////////////
    private static class ConnectedHandler
        implements StateProcessor
    {
        ///////////////////////////////////////////////////////////////////
        public int process(Object data)

        {
            ObservedCall obsCall = (ObservedCall)data;

            CallHandle theCallhandle = obsCall.getHandle();
        
            // Clear the dialing and proceeded flags
            obsCall.setDialing(false);
            // Both flags are cleared on connect, as in RingOutHandler and RemInUseHandler.
            // Afterwards the call counts neither as dialing nor as proceeded.
            obsCall.setProceeded(false);

            CallControlState callState = CallControlState.CONNECTED;
            // callAttr is used only in the trace. Every connected call gets the same state and set
            // regardless of its attribute.
            int callAttr = obsCall.getCallAttr();

            // select CONNECTED feature set
            int mask = -1;
            int[]  theSoftKeySet = {0, 0};

            // notify the listener of the new call state
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(StateHandler.moduleName, " ", "ConnectedHandler: changing callstate() to "
                    + "state=" + callState + " callattr=" + callAttr 
                + " mlppPrecLvl=" + obsCall.getMlppPrecLevel().toString());
            // The state goes to the listener before the key set is selected. The MLPP precedence
            // level is traced with toString, so getMlppPrecLevel must not return null while INFO
            // tracing is on.
            ccListener.callState(theCallhandle, callState,
                                 obsCall.getPrivacySetting(),obsCall.getMlppPrecLevel());

            mask = -1;
            featureHandler.selectFeatureKeySet(theCallhandle,"CONNECTED",mask);

            return 0;       // if we've made it this far... no errors
        }
        /**
         * Capability updates are ignored for a connected call. The CONNECTED selection with -1
         * made in process is the only one this processor makes.
         */
        public void processCallCapabilities(int data, ObservedCall obsCall) {}
    } // class ConnectedHandler

    //////////////////////////////////////////////////////////////////////
    private static class WhisperHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)

        {
            ObservedCall obsCall = (ObservedCall)data;

            CallHandle theCallhandle = obsCall.getHandle();

            // Reset the dialing flag
            obsCall.setDialing(false);

            // Only the dialing flag is cleared here. The proceeded flag keeps its value, which
            // differs from ConnectedHandler.
            CallControlState callControlState = CallControlState.WHISPER;

            // notify the listener of the new call state
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "WhisperHandler: changing callstate() to "
                    + "state=" + callControlState);
            ccListener.callState(theCallhandle, callControlState,
                                 obsCall.getPrivacySetting(),obsCall.getMlppPrecLevel());

            // A whisper call selects CONNECTEDNOFEAT rather than CONNECTED.
            // processCallCapabilities reselects the same name, with a built mask when features are
            // disabled.
            featureHandler.selectFeatureKeySet(theCallhandle,"CONNECTEDNOFEAT",-1);

            return 0;       // if we've made it this far... no errors
        }

        public void processCallCapabilities(int data, ObservedCall obsCall)
        {
            CallHandle theCallhandleValue = obsCall.getHandle();

            // Track the mask of features disabled by SIP
            int mask = -1;
            int idx = 0;
            int disFeatLen  = obsCall.getDisFeatLen();
            int[] theSoftKeySet = new int[28];
            if (disFeatLen != 0) {
                int[] theDisFeatureList = obsCall.getDisabledFeatures();
                for (int j = 0; j < disFeatLen; j ++) {
                    theSoftKeySet[idx++] = theDisFeatureList[j];
                }
                // The disabled list is built under "CONNECTEDNOFEAT", the set the resulting mask
                // is selected under.
                mask =  featureHandler.buildFeatureKeysetState(2, "CONNECTEDNOFEAT",theSoftKeySet,idx);
            } // disFeatLen
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "WhisperHandler"
                + "--processCallCapabilities("
                + ",theCallhandleValue:" + theCallhandleValue.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: CONNECTEDNOFEAT_SET:"
                + ",mask:" + mask + ")\n");
            // With an empty disabled list, mask stays -1, so this selection matches the one
            // process made.
            featureHandler.selectFeatureKeySet(theCallhandleValue,"CONNECTEDNOFEAT",mask);
        }

    } // class WhisperHandler

    //////////////////////////////////////////////////////////////////////
    private static class ProceedHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)

        {
            ObservedCall observedCall = (ObservedCall)data;
            CallHandle theCallhandle = observedCall.getHandle();

            observedCall.setDialing(false);
            // Proceeding clears dialing and sets proceeded. Of the processors here, this is the
            // only one that sets the proceeded flag to true.
            observedCall.setProceeded(true);

            CallControlState callControlState = CallControlState.PROCEEDING;

            // notify the listener of the new call state
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler: changing callstate() to "
                    + "state=" + callControlState );
            // PROCEEDING is reported before the RINGOUT set is selected with -1.
            // processCallCapabilities may later switch the name to CONNECTEDXFER, CONNECTEDCONF or
            // FACCMC.
            ccListener.callState(theCallhandle, callControlState,
                                 observedCall.getPrivacySetting(),observedCall.getMlppPrecLevel());

            // select the RINGOUT feature set
            featureHandler.selectFeatureKeySet(theCallhandle,"RINGOUT",-1);
            return 0;       // if we've made it this far... no errors
        }

        public void processCallCapabilities(int data, ObservedCall obsCall)
        {
            CallHandle theCallhandleValue = obsCall.getHandle();

            // Track the mask of features disabled by SIP
            int mask = -1;
            int idx = 0;
            int disFeatLen  = obsCall.getDisFeatLen();
            int[] theSoftKeySet = new int[28];
            // The set name depends on callAttr. For 1, it is CONNECTEDXFER when the semi-attended
            // transfer property is true and RINGOUT otherwise. For 2, it is RINGOUT when the
            // conference flavor is local and CONNECTEDCONF otherwise. Any other value gives
            // RINGOUT, or FACCMC once isFacCmcStarted is true. Each branch builds only for a
            // non-empty disabled list and always selects.
            int callAttr = obsCall.getCallAttr();
            if ( callAttr == 1 ) {
               // The property is read on every update and cast to BooleanProperty. For this key,
               // getProperty must return that type, or the cast throws ClassCastException.
               boolean isSemiAttendedTransferEnabled = 
                  ((BooleanProperty)propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue();
               if (isSemiAttendedTransferEnabled)
               {
                  if (disFeatLen != 0) {
                     int[] theDisFeatureList = obsCall.getDisabledFeatures();
                     for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                     }
                     mask =  featureHandler.buildFeatureKeysetState(2,
                        "CONNECTEDXFER",theSoftKeySet,idx);
                  }
		
                  if (TraceDefaults.checkLevel(Level.INFO))
       	              TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler"
                     + "--processCallCapabilities("
                     + ",theCallhandleValue:" + theCallhandleValue.getValue()
                     + ",disFeatLen:" + disFeatLen
                     + ",softkeyset: CONNECTED_XFER_SET:"
                     + ",mask:" + mask + ")\n");
                  featureHandler.selectFeatureKeySet(theCallhandleValue,"CONNECTEDXFER",mask);
               }
               else 
               {
                  if (disFeatLen != 0) {
                     int[] theDisFeatureList = obsCall.getDisabledFeatures();
                     for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                     }
                     mask =  featureHandler.buildFeatureKeysetState(2,
                        "RINGOUT",theSoftKeySet,idx);
                  }
		
                  if (TraceDefaults.checkLevel(Level.INFO))
       	              TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler"
                     + "--processCallCapabilities("
                     + ",theCallhandleValue:" + theCallhandleValue.getValue()
                     + ",disFeatLen:" + disFeatLen
                     + ",softkeyset: RINGOUT_SET:"
                     + ",mask:" + mask + ")\n");
                  featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT",mask);
               }
            }
            else if ( callAttr == 2 ) {
		        // cnfFlavorIsLocalConf is asked of the feature handler each time, so the branch
		        // follows the handler's current conference flavor.
		        boolean flavor = featureHandler.cnfFlavorIsLocalConf();
              if (flavor) {
                  if (disFeatLen != 0) {
                     int[] theDisFeatureList = obsCall.getDisabledFeatures();
                     for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                     }
                     mask =  featureHandler.buildFeatureKeysetState(2,
                        "RINGOUT",theSoftKeySet,idx);
                  }
		
                  if (TraceDefaults.checkLevel(Level.INFO))
       	              TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler"
                     + "--processCallCapabilities2("
                     + ",theCallhandleValue:" + theCallhandleValue.getValue()
                     + ",disFeatLen:" + disFeatLen
                     + ",softkeyset: RINGOUT_SET:"
                     + ",mask:" + mask + ")\n");
                  featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT",mask);

               }
			   else {
               if (disFeatLen != 0) {
                  int[] theDisFeatureList = obsCall.getDisabledFeatures();
                  for (int j = 0; j < disFeatLen; j ++) {
                     theSoftKeySet[idx++] = theDisFeatureList[j];
                  }
                  mask =  featureHandler.buildFeatureKeysetState(2,
                     "CONNECTEDCONF",theSoftKeySet,idx);
               }
		
               if (TraceDefaults.checkLevel(Level.INFO))
       	           TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler"
                  + "--processCallCapabilities("
                  + ",theCallhandleValue:" + theCallhandleValue.getValue()
                  + ",disFeatLen:" + disFeatLen
                  + ",softkeyset: CONNECTED_CONF_SET:"
                  + ",mask:" + mask + ")\n");
               featureHandler.selectFeatureKeySet(theCallhandleValue,"CONNECTEDCONF",mask);
			   }
            }
            else {
               if (disFeatLen != 0) {
                  int[] theDisFeatureList = obsCall.getDisabledFeatures();
                  for (int j = 0; j < disFeatLen; j ++) {
                     theSoftKeySet[idx++] = theDisFeatureList[j];
                  }
                  mask =  featureHandler.buildFeatureKeysetState(2,
                                                                 "RINGOUT", theSoftKeySet, idx);
               }
		
               if (TraceDefaults.checkLevel(Level.INFO))
       	           TraceDefaults.tr.info(StateHandler.moduleName, " ", "ProceedHandler"
                  + "--processCallCapabilities3("
                  + ",theCallhandleValue:" + theCallhandleValue.getValue()
                  + ",disFeatLen:" + disFeatLen
                  + ",softkeyset: RINGOUT_SET:"
                  + ",mask:" + mask + ")\n");
               // When FACCMC is chosen, any mask built just above is not used, and the set is
               // selected with -1. The RINGOUT build still runs first if features are disabled.
               if ( obsCall.isFacCmcStarted() )
               {
                   featureHandler.selectFeatureKeySet(theCallhandleValue,"FACCMC",-1);
               }
               else
               {
				   featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT",mask);
               }
            }
        }

    }

    //////////////////////////////////////////////////////////////////////
    private static class RingInHandler
        implements StateProcessor
    {
        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            ObservedCall observedCall = (ObservedCall)data;
            CallHandle theCallhandle = observedCall.getHandle();
            EmbraceCcAdapter adapter = EmbraceCcAdapter.getInstance();

            // isCalleeRinging is set true just above and never changed, so the block runs for
            // every incoming ring.
            boolean isCalleeRinging = true;

            if (isCalleeRinging)
            {
               int mask = -1;
               int[] theRinInSD = {0};

               CallControlState callControlState = CallControlState.RINGIN;
               if (TraceDefaults.checkLevel(Level.INFO))
       	           TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingInHandler: changing callstate() to "
                   + "state=" + callControlState
                   + " mlppPrecLvl=" + observedCall.getMlppPrecLevel().toString() );
               // RINGIN is reported and then the RINGIN set is selected with -1. Unlike the
               // outgoing-side processors, this one leaves the dialing and proceeded flags as they
               // were.
               ccListener.callState(theCallhandle, callControlState,
                                    observedCall.getPrivacySetting(),observedCall.getMlppPrecLevel());

               featureHandler.selectFeatureKeySet(theCallhandle,"RINGIN",-1);
            }
            return 0;       // if we've made it this far... no errors
        }
        /**
         * Capability updates are ignored while ringing in, so the RINGIN set stays selected with
         * -1 from this processor.
         */
        public void processCallCapabilities(int data, ObservedCall obsCall) { }
    } // class RingInHandler

    //////////////////////////////////////////////////////////////////////
    private static class RingOutHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            ObservedCall obsCall = (ObservedCall)data;
            CallHandle theCallhandle = obsCall.getHandle();

            obsCall.setDialing(false);
            // Ringing out clears both flags, so a call moving from PROCEEDING to RINGOUT is no
            // longer marked as proceeded.
            obsCall.setProceeded(false);
            CallControlState callControlState = CallControlState.RINGOUT;

            // notify the listener of the new call state
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "RinOutHandler: changing callstate() to "
                    + "state=" + callControlState
                   + " mlppPrecLvl=" + obsCall.getMlppPrecLevel().toString() );
            ccListener.callState(theCallhandle, callControlState,
                                 obsCall.getPrivacySetting(),obsCall.getMlppPrecLevel());

            // RINGOUT is selected with -1 here. processCallCapabilities may replace the name and
            // mask depending on callAttr.
            featureHandler.selectFeatureKeySet(theCallhandle,"RINGOUT",-1);

            return 0;       // if we've made it this far... no errors
        }

        ///////////////////////////////////////////////////////////////////
        public void processCallCapabilities(int data, ObservedCall obsCall)
        {
            CallHandle theCallhandleValue = obsCall.getHandle();
            int callAttr = obsCall.getCallAttr();

            // Track the mask of features disabled by SIP
            int mask = -1;
            int idx = 0;
            int disFeatLen  = obsCall.getDisFeatLen();
            int[] theSoftKeySet = new int[28];

            // The set-name choice matches ProceedHandler's, with one difference: the final branch
            // has no FACCMC case, so it always selects RINGOUT with the built mask or -1.
            if (callAttr == 1)
            {
               boolean isSemiAttendedTransferEnabled = 
                  ((BooleanProperty)propertyManager.getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer")).getValue();
               if (isSemiAttendedTransferEnabled)
               {
                  if (disFeatLen != 0) {
                     int[] theDisFeatureList = obsCall.getDisabledFeatures();
                     for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                     }
                     mask = featureHandler.buildFeatureKeysetState(2, "CONNECTEDXFER",theSoftKeySet,idx);
                  }
                  if (TraceDefaults.checkLevel(Level.INFO))
       	              TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler"
                     + "--processCallCapabilities("
                     + ",theCallhandleValue:" + theCallhandleValue.getValue()
                     + ",disFeatLen:" + disFeatLen
                     + ",softkeyset: CONNECTED_XFER_SET:"
                     + ",~mask:" + mask + ")\n");
                  featureHandler.selectFeatureKeySet(theCallhandleValue,"CONNECTEDXFER",mask);
               }
               else 
               { 
                  if (disFeatLen != 0) {
                     int[] theDisFeatureList = obsCall.getDisabledFeatures();
                     for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                     }
                     mask =  featureHandler.buildFeatureKeysetState(2, "RINGOUT",theSoftKeySet,idx);
                  }
                  if (TraceDefaults.checkLevel(Level.INFO))
       	              TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler"
                     + "--processCallCapabilities("
                     + ",theCallhandleValue:" + theCallhandleValue.getValue()
                     + ",disFeatLen:" + disFeatLen
                     + ",softkeyset: RINGOUT_SET:"
                     + ",mask:" + mask + ")\n");
                  featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT",mask);
               }
            }
            else if ( callAttr == 2 ) {
		        boolean flavor = featureHandler.cnfFlavorIsLocalConf();
               if (flavor) {
                  if (disFeatLen != 0) {
                     int[] theDisFeatureList = obsCall.getDisabledFeatures();
                     for (int j = 0; j < disFeatLen; j ++) {
                        theSoftKeySet[idx++] = theDisFeatureList[j];
                     }
                     mask = featureHandler.buildFeatureKeysetState(2, "RINGOUT",theSoftKeySet,idx);
                  }
                  if (TraceDefaults.checkLevel(Level.INFO))
       	              TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler"
                     + "--processCallCapabilities2("
                     + ",theCallhandleValue:" + theCallhandleValue.getValue()
                     + ",disFeatLen:" + disFeatLen
                     + ",softkeyset: RINGOUT_SET:"
                     + ",mask:" + mask + ")\n");
                  featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT",mask);
               }
			   else {
				   if (disFeatLen != 0) {
					   int[] theDisFeatureList = obsCall.getDisabledFeatures();
					   for (int j = 0; j < disFeatLen; j ++) {
						   theSoftKeySet[idx++] = theDisFeatureList[j];
					   }
					   mask = featureHandler.buildFeatureKeysetState(2, "CONNECTEDCONF",theSoftKeySet,idx);
				   }
				   if (TraceDefaults.checkLevel(Level.INFO))
       	              TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler"
                          + "--processCallCapabilities("
                          + ",theCallhandleValue:" + theCallhandleValue.getValue()
                          + ",disFeatLen:" + disFeatLen
                          + ",softkeyset: CONNECTED_CONF_SET:"
                          + ",mask:" + mask + ")\n");
				   featureHandler.selectFeatureKeySet(theCallhandleValue,"CONNECTEDCONF",mask);
			   }
            }
            else {
               if (disFeatLen != 0) {
                  int[] theDisFeatureList = obsCall.getDisabledFeatures();
                  for (int j = 0; j < disFeatLen; j ++) {
                     theSoftKeySet[idx++] = theDisFeatureList[j];
                  }
                  mask = featureHandler.buildFeatureKeysetState(2, "RINGOUT", theSoftKeySet,idx);
               }
               if (TraceDefaults.checkLevel(Level.INFO))
       	           TraceDefaults.tr.info(StateHandler.moduleName, " ", "RingoutHandler"
                      + "--processCallCapabilities3("
                      + ",theCallhandleValue:" + theCallhandleValue.getValue()
                      + ",disFeatLen:" + disFeatLen
                      + ",softkeyset: RINGOUT_SET:"
                      + ",mask:" + mask + ")\n");
               featureHandler.selectFeatureKeySet(theCallhandleValue,"RINGOUT",mask);
            }
        }
    }// RingOutHandler
    //////////////////////////////////////////////////////////////////////
    private static class OnHookHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            LineHandle line = new LineHandle(0);
            ObservedCall observedCall = (ObservedCall) data;
            CallHandle theCallhandle = observedCall.getHandle();
            boolean isOnhookInCallModel = true;
            int[] theOnhookSoftKeySet = {0, 0, 0, 0, 0};

            // Going on-hook is reported to the listener as INACTIVE. No status text is sent.
            CallControlState callControlState = CallControlState.INACTIVE;

            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "OnHookHandler: "
                + " changing callstate() to state =  " +
                callControlState);
            ccListener.callState(observedCall.getHandle(), callControlState,
                                 observedCall.getPrivacySetting(),observedCall.getMlppPrecLevel());

            // The reason code is stored on the CallAgent singleton after the listener hears
            // INACTIVE and before HOME is selected, so the reason is set by the time the key set
            // changes.
            CallAgent.getInstance().setOnhookReason(theCallhandle, 6);

            // On-hook always returns the call to the HOME set with -1. Capability updates do not
            // change it, because processCallCapabilities below is empty.
            featureHandler.selectFeatureKeySet(theCallhandle,"HOME", -1);

                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(StateHandler.moduleName, " ", "OhookHandler: "
                        + "--(theCallhandle:" + theCallhandle
                        + ",theCallhandleValue:" + theCallhandle.getValue()
                        + ",mask:" + -1 + ")\n");

            return 0;
        }

        public void processCallCapabilities(int data, ObservedCall obsCall) {}
    } // class OnHookHandler

    //////////////////////////////////////////////////////////////////////
    private static class DialingHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////
        public int process(Object data)
        {
            ObservedCall obsCall = (ObservedCall)data;
            CallHandle theCallhandle = obsCall.getHandle();

            // disFeatLen is used only in the trace in process. In the check below, a call whose
            // flag is false and whose previous processor was OFFHOOK becomes dialing. A call
            // arriving from another state, for example PROCEEDING, keeps its flag unchanged.
            int disFeatLen  = obsCall.getDisFeatLen();

            // Mark the call as dialing when it comes straight from OFFHOOK
            if ( ! obsCall.isDialing() && obsCall.getPrevState().equals(StateHandler.OFFHOOK) )
                obsCall.setDialing(true);

            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " "
                    , "DialingHandler: --(,theCallhandleValue:" + theCallhandle.getValue()
                    + ",disFeatLen:" + disFeatLen 
                    + " ,mlppPrecLvl=" + obsCall.getMlppPrecLevel().toString() + ")\n");

            // DIALING is selected with -1 before the ENTER_NUMBER status is sent. A later
            // capability update reselects DIALING with a built mask, or FACCMC.
            featureHandler.selectFeatureKeySet(theCallhandle,"DIALING",-1);

            String theStatusText = PhraseTags.getPhraseText(PhraseTags.ENTER_NUMBER);
            ccListener.callStatus(theCallhandle, theStatusText);
            return 0;       // if we've made it this far... no errors
        }

        public void processCallCapabilities(int data, ObservedCall obsCall)
        {
            int disFeatLen = 0, mask = -1;
            CallHandle theCallhandle;
            int[] theDisFeatureList = null;

            disFeatLen = obsCall.getDisFeatLen();
            theCallhandle = obsCall.getHandle();

            // Unlike the other processors, this one passes the call's disabled list straight to
            // the builder, with its reported length as the count, instead of copying it into a
            // 28-slot array.
            if (disFeatLen != 0) {
                theDisFeatureList = obsCall.getDisabledFeatures();
                mask = featureHandler.buildFeatureKeysetState(2, "DIALING",theDisFeatureList,disFeatLen);
            }
            if (TraceDefaults.checkLevel(Level.INFO))
       	        TraceDefaults.tr.info(StateHandler.moduleName, " ", "DialingHandler"
                + "--processCallCapabilities("
                + ",theCallhandleValue:" + theCallhandle.getValue()
                + ",disFeatLen:" + disFeatLen
                + ",softkeyset: DIALING_SET:"
                + ",mask:" + mask + ")\n");
            // Once isFacCmcStarted is true, FACCMC is selected with -1 and the DIALING mask built
            // above is not used, as in ProceedHandler's last branch.
            if ( obsCall.isFacCmcStarted() )
            {
                featureHandler.selectFeatureKeySet(theCallhandle,"FACCMC",-1);
            }
            else
            {
			featureHandler.selectFeatureKeySet(theCallhandle,"DIALING",mask);
            }
        }

    } // class DialingHandler
    //////////////////////////////////////////////////////////////////////

    private static class OffHookHandler
        implements StateProcessor
    {

        ///////////////////////////////////////////////////////////////////

    public int process(Object data)
    {
        int[] theOffhookSkArr = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int numberOfKeys = 1;
        boolean isBlind = false;
        String ofhkSetName = "OFFHOOK";
        String consultSetName = "OFFHOOKCONSULT";

        ObservedCall observedCall = (ObservedCall) data;
        CallHandle theCallhandle = observedCall.getHandle();

        // This trace and the next one run before any event is sent, so they record the line, call
        // id and handle of every off-hook call, including inbound ones.
        if (TraceDefaults.checkLevel(Level.INFO))
       	    TraceDefaults.tr.info(StateHandler.moduleName, " ", "lineId=" +
                observedCall.getLineId() +
                " callId=" + observedCall.getCallId() + " ofhkSkSet=" +
                ofhkSetName);

        if (TraceDefaults.checkLevel(Level.INFO))
       	    TraceDefaults.tr.info(StateHandler.moduleName, " "
        , "OffHookHandler--(theCallhandle:" + theCallhandle
        + ",theCallhandleValue:" + theCallhandle.getValue()
        + ",externalAppId:" + theCallhandle.getExternalAppId()
            + ",useExternalAppUI:" + theCallhandle.getUseExternalAppUI()
            + ")\n");

        // notify the listener of the new call state
        CallControlState offhookWithYieldState = CallControlState.OFFHOOK;
        if (TraceDefaults.checkLevel(Level.INFO))
       	    TraceDefaults.tr.info(StateHandler.moduleName, " ", "OffHookHandler w yield"
                + ":change callstate() to state=" + offhookWithYieldState
                + " mlppPrecLvl=" + observedCall.getMlppPrecLevel().toString() );
        // OFFHOOK is sent for every call, inbound or not, before the call type is tested.
        ccListener.callState(theCallhandle,offhookWithYieldState,observedCall.getPrivacySetting(), observedCall.getMlppPrecLevel());

        // Incoming calls get no dialing status and no feature set here
        if ( observedCall.getCallType().equals(CallType.INBOUND) ) {
            System.out.println("offHook return");
            return 0;
        }
        else
        {
           // Any call type other than INBOUND gets the ENTER_NUMBER phrase as status, then the
           // OFFHOOK set with -1.
           String theStatusText = PhraseTags.getPhraseText(PhraseTags.ENTER_NUMBER);
           ccListener.callStatus(theCallhandle, theStatusText);
        }

        /** SELECT THE FEATURE KEY SET **/
        featureHandler.selectFeatureKeySet(theCallhandle,ofhkSetName,-1);

        return 0;       // if we've made it this far... no errors
    }

    /**
     * Capability updates do nothing off-hook. Feature masks come into play only once
     * DialingHandler or a later processor handles the call.
     */
    public void processCallCapabilities(int data, ObservedCall obsCall) {}

    } // class OffHookHandler
} // class StateHandler
