package cip.sipcc;

import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.IManagement;
import cip.cfg.DeviceLines;
import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;
import cip.snf.ISubscribeImpl;
import cip.snf.ISubscriptionManager;
import cip.snf.SubscriptionData;
import cip.snf.SubscriptionFeatureId;
import cip.snf.TransactionId;
import cip.sys.SystemManager;

/**
 * This class is the interface between the SIP Stack layer and the SNF module for the BLF feature
 */
public class SubscriptionHandler implements ISubscribeImpl
{
    /**
     * Set in Register; it is null before then, so available, unavailable, Unregister and line-0
     * status reports need Register to have run first.
     */
    private ISubscriptionManager subscribeService;
    /**
     * Receives the newFeatureStatNotify calls that update BLF and directed call park buttons.
     */
    private IManagement mgmtSink;
    private TransactionId[] transactionIds;
    /**
     * When false, the isIdle/isInuse/isAlerting queries return false and NotifyStatus stores a new
     * state without notifying mgmtSink.
     */
    private boolean displayBLFState = true;
    /**
     * Last status per line at index lineId - 1. The mappings below use 0 for unknown or reset, 1
     * for idle, 2 for in use, 5 for DND and 6 for alerting.
     */
    private int[] blfStates;
    /**
     * Guards available() so that subscribeService.available() is not repeated until unavailable()
     * resets the flag.
     */
    private boolean isAvailable = false;
    /**
     * Lazily filled by the expressions in Register through classForName, then reused.
     */
    static Class iSubscriptionManagerClass;
    
    public SubscriptionHandler()
    {
        // Both arrays are sized to the maximum line count, so line indexes are 1-based from 1 to
        // lineCount; other values throw ArrayIndexOutOfBoundsException.
        int lineCount = DeviceLines.getMaxLineCount();
        transactionIds = new TransactionId[lineCount];
        blfStates = new int[lineCount];
        for(int i = 0; i < lineCount; i++)
            blfStates[i] = 0;

    }

    public void Register(IManagement nativeIface)
    {
        // Loads and caches the Class on first use, then fetches the service and its interface with
        // that same Class.
        subscribeService = (ISubscriptionManager)SystemManager.getService(iSubscriptionManagerClass != null ? iSubscriptionManagerClass : (iSubscriptionManagerClass = classForName("cip.snf.ISubscriptionManager"))).getInterface(iSubscriptionManagerClass != null ? iSubscriptionManagerClass : (iSubscriptionManagerClass = classForName("cip.snf.ISubscriptionManager")));
        // Registers this handler so that the manager can call subscribe and unsubscribe on it.
        subscribeService.register(this);
        mgmtSink = nativeIface;
    }

    public void Unregister()
    {
        // Clears the registration by passing null; subscribeService itself is kept.
        subscribeService.register(null);
    }
    
    public boolean isIdleBLFState(int lineIndex)
    {
        if(!displayBLFState || blfStates[lineIndex - 1] != 1)
            return false;
        else
            return true;
    }

    public boolean isInuseBLFState(int lineIndex)
    {
        // Same check as isIdleBLFState, for state 2.
        if(!displayBLFState || blfStates[lineIndex - 1] != 2)
            return false;
        else
            return true;
    }

    public boolean isAlertingBLFState(int lineIndex)
    {
        // Same check as isIdleBLFState, for state 6.
        if(!displayBLFState || blfStates[lineIndex - 1] != 6)
            return false;
        else
            return true;
    }

    public boolean getDisplayBLFState()
    {
        return displayBLFState;
    }

    public void available()
    {
        // Repeated calls do nothing until unavailable() clears the flag.
        if(!isAvailable)
        {
            subscribeService.available();
            isAvailable = true;
        }
    }

    public void unavailable()
    {
        // Unlike available(), this always forwards to the service, even when already unavailable.
        isAvailable = false;
        subscribeService.unavailable();
        int i = 1;
        do
        {
            if(i > transactionIds.length)
                break;
            if(transactionIds[i - 1] != null)
            {
                transactionIds[i - 1].dispose();
                transactionIds[i - 1] = null;
            }
            blfStates[i - 1] = 0;
            i++;
        } while(true);
        // After the local reset, the native layer drops all BLF subscriptions.
        NativeCCAPIBLFJni.CCAPIBLFunsubscribeAll();
    }

    private void hideBLFButtonsDisplay()
    {
        // Cleared before the walk so that the state queries report false at once.
        displayBLFState = false;
        SystemManager.getPropertyManager();
        // Walks from the first speed-dial line through the effective line feature count,
        // inclusive.
        int lineIndex2 = DeviceLines.getSpeedDialStartLineIndex();
        do
        {
            if(lineIndex2 > DeviceLines.getEffectiveLineFeatureCount())
            {
                break;
            }
            int featureId = SipLineProperty.getInstance(lineIndex2).featureID;
            String featureLabel = SipLineProperty.getInstance(lineIndex2).featureLabel;
            // Shows a neutral state whatever is stored: UNKNOWN for BLF and IDLE for park.
            // blfStates is left intact so that unhide can restore it.
            switch(featureId)
            {
            case 21:
                mgmtSink.newFeatureStatNotify(lineIndex2, lineIndex2 - 1, featureLabel, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.UNKNOWN, 0, 0, 21);
                break;

            case 22:
                mgmtSink.newFeatureStatNotify(lineIndex2, lineIndex2 - 1, featureLabel, 0, DynamicFeature.DIRECTED_CALL_PARK, DirectedCallParkStates.IDLE, 0, 0, 22);
                break;
            }
            lineIndex2++;
        } while(true);
    }

    private void unhideBLFButtonsDisplay(boolean remapSoftkeysFlag)
    {
        // Set first so that notifications arriving after this point are shown again.
        displayBLFState = true;
        SystemManager.getPropertyManager();
        int lineIndex1 = DeviceLines.getSpeedDialStartLineIndex();
        do
        {
            if(lineIndex1 > DeviceLines.getEffectiveLineFeatureCount())
            {
                break;
            }
            int featureId = SipLineProperty.getInstance(lineIndex1).featureID;
            String featureLabel = SipLineProperty.getInstance(lineIndex1).featureLabel;
            // The first line without a label ends the whole walk, so later lines are not
            // refreshed.
            if(featureLabel == null)
            {
                break;
            }
            switch(featureId)
            {
            case 21:
                // Replays the stored state; 0 and any unlisted code show UNKNOWN.
                switch(blfStates[lineIndex1 - 1])
                {
                case 0:
                default:
                    mgmtSink.newFeatureStatNotify(lineIndex1, lineIndex1 - 1, featureLabel, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.UNKNOWN, 0, 0, 21);
                    break;

                case 1:
                    mgmtSink.newFeatureStatNotify(lineIndex1, lineIndex1 - 1, featureLabel, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.IDLE, 0, 0, 21);
                    break;

                case 2:
                    mgmtSink.newFeatureStatNotify(lineIndex1, lineIndex1 - 1, featureLabel, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.IN_USE, 0, 0, 21);
                    break;

                case 6:
                    mgmtSink.newFeatureStatNotify(lineIndex1, lineIndex1 - 1, featureLabel, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.ALERTING, 0, 0, 21);
                    break;

                case 5:
                    mgmtSink.newFeatureStatNotify(lineIndex1, lineIndex1 - 1, featureLabel, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.DND, 0, 0, 21);
                    break;
                }
                break;

            case 22:
                // When remapSoftkeysFlag is true, directed call park buttons keep their current
                // display.
                if(remapSoftkeysFlag)
                    break;
                // For park buttons, stored state 1, 0 and unlisted codes all show IDLE.
                switch(blfStates[lineIndex1 - 1])
                {
                case 0:
                case 1:
                default:
                    mgmtSink.newFeatureStatNotify(lineIndex1, lineIndex1 - 1, featureLabel, 0, DynamicFeature.DIRECTED_CALL_PARK, DirectedCallParkStates.IDLE, 0, 0, 22);
                    break;

                case 2:
                    mgmtSink.newFeatureStatNotify(lineIndex1, lineIndex1 - 1, featureLabel, 0, DynamicFeature.DIRECTED_CALL_PARK, DirectedCallParkStates.IN_USE, 0, 0, 22);
                    break;

                case 6:
                    mgmtSink.newFeatureStatNotify(lineIndex1, lineIndex1 - 1, featureLabel, 0, DynamicFeature.DIRECTED_CALL_PARK, DirectedCallParkStates.ALERTING, 0, 0, 22);
                    break;
                }
                break;

            default:
                break;
            }
            lineIndex1++;
        } while(true);
    }

    public void controlBLFButtons(boolean hideBlfButtonsFlag, boolean isLocalCallFlag, boolean directedCallFlag)
    {
        // The buttons are hidden only when both flags are true. For example, hide=true with
        // local=false restores them, and directedCallFlag is passed on as the remap flag.
        if(hideBlfButtonsFlag && isLocalCallFlag)
            hideBLFButtonsDisplay();
        else
            unhideBLFButtonsDisplay(directedCallFlag);
    }

    public void subscribe(SubscriptionFeatureId featureType, TransactionId id, SubscriptionData data)
    {
        int transId = id.getId();
        if(featureType == SubscriptionFeatureId.BLFFeatureId)
        {
            BLFSubscriptionData blfData = (BLFSubscriptionData)data;
            // An empty subscribee drops the request silently.
            if(blfData.subscribee.length() == 0)
                return;
            if(blfData.subscriber.length() == 0)
            {
                String subscriber = null;
                SystemManager.getPropertyManager();
                subscriber = SipLineProperty.getInstance(1).name;
                if(subscriber.equals(""))
                    return;
                TraceDefaults.tr.debug(getClass().getName(), " ", ": Calling blf subscribe");
                NativeCCAPIBLFJni.CCAPIBLFsubscribe(transId, blfData.timer, subscriber, blfData.subscribee, 0, 0);
            } else
            {
                TraceDefaults.tr.debug(getClass().getName(), " ", ": Calling blf subscribe");
                NativeCCAPIBLFJni.CCAPIBLFsubscribe(transId, blfData.timer, blfData.subscriber, blfData.subscribee, 0, 0);
            }
        }
    }

    public void unsubscribe(SubscriptionFeatureId featureType, TransactionId id)
    {
        // Only BLF subscriptions are cancelled natively; other feature types are ignored.
        if(featureType == SubscriptionFeatureId.BLFFeatureId)
            NativeCCAPIBLFJni.CCAPIBLFunsubscribe(id.getId());
    }

    public void NotifyStatus(int transId, int status, SubscriptionFeatureId featureType, int lineId)
    {
        if(featureType != SubscriptionFeatureId.BLFFeatureId)
            return;
        try
        {
            // Line 0 means the status belongs to a subscription transaction, not to a speed dial line
            if(lineId == 0)
            {
                TransactionId id = new TransactionId(transId);
                // Codes 0, 1, 2 and 5 are reported as states, 3 as expiry and 4 as rejection;
                // other codes, including 6, are ignored.
                switch(status)
                {
                case 0:
                    subscribeService.status(featureType, id, BLFStates.UNKNOWN);
                    break;

                case 1:
                    subscribeService.status(featureType, id, BLFStates.IDLE);
                    break;

                case 2:
                    subscribeService.status(featureType, id, BLFStates.IN_USE);
                    break;

                case 5:
                    subscribeService.status(featureType, id, BLFStates.DND);
                    break;

                case 3:
                    subscribeService.expired(featureType, id);
                    break;

                case 4:
                    subscribeService.reject(featureType, id);
                    break;
                }
                // Transaction reports never touch blfStates or the buttons.
                return;
            }
            String featureName = null;
            featureName = SipLineProperty.getInstance(lineId).featureLabel;
            int featureId = SipLineProperty.getInstance(lineId).featureID;
            if(blfStates[lineId - 1] == status)
            {
                TraceDefaults.tr.notice(getClass().getName(), "NotifyStatus", "The BLF state has not changed");
                return;
            }
            // Stored even while the display is hidden, so that unhideBLFButtonsDisplay can replay
            // it later.
            blfStates[lineId - 1] = status;
            if(displayBLFState)
            {
                if(featureId == 21)
                {
                    // For BLF buttons, 0 and any unlisted code show UNKNOWN.
                    switch(status)
                    {
                    default:
                        mgmtSink.newFeatureStatNotify(lineId, lineId - 1, featureName, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.UNKNOWN, 0, 0, 21);
                        break;

                    case 1:
                        mgmtSink.newFeatureStatNotify(lineId, lineId - 1, featureName, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.IDLE, 0, 0, 21);
                        break;

                    case 2:
                        mgmtSink.newFeatureStatNotify(lineId, lineId - 1, featureName, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.IN_USE, 0, 0, 21);
                        break;

                    case 6:
                        mgmtSink.newFeatureStatNotify(lineId, lineId - 1, featureName, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.ALERTING, 0, 0, 21);
                        break;

                    case 5:
                        mgmtSink.newFeatureStatNotify(lineId, lineId - 1, featureName, 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.DND, 0, 0, 21);
                        break;
                    }
                } else
                if(featureId == 22)
                {
                    // Park buttons change only for codes 1, 2 and 6; any other code leaves the
                    // display as it was, though the code is still stored.
                    switch(status)
                    {
                    case 1:
                        mgmtSink.newFeatureStatNotify(lineId, lineId - 1, featureName, 0, DynamicFeature.DIRECTED_CALL_PARK, DirectedCallParkStates.IDLE, 0, 0, 22);
                        break;

                    case 2:
                        mgmtSink.newFeatureStatNotify(lineId, lineId - 1, featureName, 0, DynamicFeature.DIRECTED_CALL_PARK, DirectedCallParkStates.IN_USE, 0, 0, 22);
                        break;

                    case 6:
                        mgmtSink.newFeatureStatNotify(lineId, lineId - 1, featureName, 0, DynamicFeature.DIRECTED_CALL_PARK, DirectedCallParkStates.ALERTING, 0, 0, 22);
                        break;

                    default:
                        break;
                    }
                } else
                {
                    // Lines whose feature is neither 21 nor 22 are logged as errors; their state
                    // is still stored.
                    TraceDefaults.tr.error(getClass().getName(), "NotifyStatus()", (new StringBuffer()).append("Unknown FeatureID value=").append(featureId).toString());
                }
            }
        }
        catch(Exception e)
        {
            // Any exception, such as a lineId outside the array, is caught and logged only at
            // debug level.
            TraceDefaults.tr.debug(getClass().getName(), " ", (new StringBuffer()).append("Exception occured in NotifyStatus: ").append(e).toString());
        }
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError and rethrows whatever it catches
     * unchecked, so callers need no throws clause.
     */
    static Class classForName(String className)
    {
        try
        {
            try
            {
                return Class.forName(className);
            }
            catch(ClassNotFoundException notFound)
            {
                throw (new NoClassDefFoundError()).initCause(notFound);
            }
        }
        catch(Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T
    {
        // The unchecked cast lets a checked Throwable escape undeclared; the RuntimeException
        // return type only allows callers to write "throw rethrow(...)".
        throw (T) thrown;
    }
}
