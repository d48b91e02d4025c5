package cip.accessories.kem;

import cip.callagent.DynamicFeature;
import cip.callagent.DynamicFeatureProperty;
import cip.callagent.ForwardProperty;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.callagent.SpeedDialFeature;
import cip.callagent.SpeedDialProperty;
import cip.callagent.UriFeature;
import cip.callagent.UriProperty;
import cip.cfg.DeviceLines;
import cip.g3.r2d.Skin;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sipcc.SipLineProperty;
import cip.sys.SystemManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages the feature keys. This class will create and maintain a table of
 * feature key statuses.
 */
public class KEMFeatureKeyList {

    /*
     * List of feature keys.
     */
    private static KEMFeatureKey fkList[] = new KEMFeatureKey[DeviceLines.getMaxLineCount() + 1];

    /*
     * Current animation state, toggled by the animation timer.
     */
    private static int animationState = 3;

    /*
     * Timer for screen refresh
     */
    private static Timer animationTimer = null;

    /*
     * Count of feature keys that need periodic screen refreshes.
     */
    private static int animatorCount = 0;

    /*
     * 上次全局选中的Index
     */

    public static final int DEFAULT_PRE_PRESSED = 0;

    private static int prevPressedIndex = DEFAULT_PRE_PRESSED;

    private KEMFeatureKeyList() {
    }

    /*
     * Utility to increment the number of line keys requiring periodic screen
     * refreshes.
     */
    static void incrementAnimators() {
        // The count is capped at the list length, so unbalanced increments cannot grow it without
        // bound.
        if (animatorCount < fkList.length) {
            animatorCount++;
        }
        // The timer starts only on the transition from zero to one animator; later increments
        // reuse the running timer.
        if (animatorCount == 1) {
            if (animationTimer != null) {
                animationTimer.cancel();
            }
            // Restarting from state 3 makes every new animation cycle begin in the same phase.
            animationState = 3;
            animationTimer = new Timer();
            // The clock is reduced modulo Integer.MAX_VALUE so the cast to int cannot overflow
            // into a negative value.
            int delaySeconds = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            // The first tick lands on the next multiple of 3700 ms counted from the skin seed, so
            // phones with the same seed blink in step. Example: (now - seed) % 3700 = 1200 gives a
            // 2500 ms delay.
            int delay = 3700 - (delaySeconds - Skin.getSeed()) % 3700;
            animationTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // runs on timer thread - must never call user code
                    for (int i = 0; i < fkList.length; i++) {
                        if ((fkList[i] != null) && fkList[i].isAnimating()) {
                            fkList[i].setAnimationState(animationState);
                            fkList[i].updateNotification();
                        }
                    }
                    // The state alternates between 3 and 2 on each 1850 ms tick, so a full on/off
                    // cycle is 3700 ms, matching the alignment period above.
                    int state = animationState;
                    debug("inside timer " + state);
                    if (state == 3) {
                        animationState = 2;
                    }
                    else {
                        animationState = 3;
                    }
                }
            }, delay, 1850L);
        }
    }

    /*
     * Utility to decrement the number of line keys requiring periodic screen
     * refreshes.
     */
    static void decrementAnimators() {
        if (animatorCount > 0) {
            animatorCount--;
        }

        // The timer is cancelled and dropped when the last animator goes away, so the next
        // increment starts a fresh, realigned timer.
        if (animatorCount == 0) {
            if (animationTimer != null) {
                animationTimer.cancel();
                animationTimer = null;
            }
        }
    }

    /*
     * Creates a feature key for a line property. This method will be called
     * during creation of the line panel.
     */
    public static KEMFeatureKey createKEMFeatureKey(LineProperty lp) {
        KEMFeatureKey fk = null;
        int instance = lp.getInstance();

        String label = null;
        int labelFlag = 2;
        boolean intercom = (lp.getLineType() == 2);

        if (intercom) {
            label = lp.getLabel();
            if (label.equals("")) {
                label = lp.getDn();
                labelFlag = 1;
            }
        }
        else {
            label = lp.getLabel();
            if (label.equals("")) {
                label = lp.getDn();
                labelFlag = 1;
            }
        }

        // New intercom lines start in state 40 and other lines in state 2; a missing label falls
        // back to the DN with label flag 1.
        if (fkList[instance] == null) {
            if (intercom) {
                fk = createKEMFeatureKey(instance, label, labelFlag, 40);
            }
            else {
                fk = createKEMFeatureKey(instance, label, labelFlag, 2);
            }
        }
        else {
            // A re-created line key keeps its current feature state instead of returning to idle.
            fk = createKEMFeatureKey(instance, label, labelFlag, fkList[instance].getFeatureState());
        }

        fk.setIntercom(intercom);
        // The key instance is not the feature id.
        fkList[instance] = fk;
        return fk;
    }

    /*
     * Creates a feature key for a dynamic feature property (busy lamp). This
     * method will be called during creation of the line panel.
     */
    public static KEMFeatureKey createKEMFeatureKey(DynamicFeatureProperty dfp) {
        KEMFeatureKey fk = null;
        int instance = dfp.getDynamicFeature().getInstance();
        // This throws if SipLineProperty has no entry for this instance.
        int fkId = SipLineProperty.getInstance(instance).featureID;

        String label = "";
        debug("");

        label = dfp.getDynamicFeature().getLabel();
        if (label == null) {
            debug("Dynamic feature label is null for instance:" + instance);
            label = "";
        }
        debug("create dynamic feature, instance:" + instance + ", label:" + label + ", state:"
                + dfp.getDynamicFeature().getState());

        int state = KEMLineStates.getKEMDynamicFeatureState(fkId, dfp.getDynamicFeature().getFeatureId(), dfp
            .getDynamicFeature().getState());
        // The key instance is not the fkId.
        fk = createKEMFeatureKey(instance, label, state);
        fkList[instance] = fk;
        return fk;
    }

    /*
     * Creates a feature key for speeddial property. This method will be called
     * during creation of the line panel.
     */
    public static KEMFeatureKey createKEMFeatureKey(SpeedDialProperty sdp) {
        KEMFeatureKey fk = null;
        int instance = sdp.getInstance();
        String label;

        label = sdp.getSpeedDialFeature().getLabel();
        // Speed dials with no label show their destination address instead.
        if (label.equals("")) {
            label = sdp.getSpeedDialFeature().getDestinationAddress();
        }
        fk = createKEMFeatureKey(instance, label, 19);
        // The key instance is not the fkId.
        fkList[instance] = fk;
        return fk;
    }

    /*
     * Creates a feature key for a UriFeature property.
     */
    public static KEMFeatureKey createKEMFeatureKey(UriProperty up) {
        KEMFeatureKey fk = null;
        int instance = up.getUriFeature().getInstance();
        String label = up.getUriFeature().getLabel();
        fk = createKEMFeatureKey(instance, label, 26);
        fkList[instance] = fk;
        return fk;
    }

    /*
     * Creates a fkList entry for a UriFeature.
     */
    public static KEMFeatureKey createKEMFeatureKey(UriFeature uf) {
        KEMFeatureKey fk = null;
        int instance = uf.getInstance();
        String label = uf.getLabel();
        fk = createKEMFeatureKey(instance, label, 26);
        debug("create url, instance:" + instance + ", label:" + label);
        fkList[instance] = fk;
        return fk;
    }

    /*
     * Creates a feature key for a line property. This method will be called by
     * the proxyset for the creation of a feature key from a LineFeature.
     */
    public static KEMFeatureKey createKEMFeatureKey(LineFeature lf) {
        String sMethod = "KEMFeatureKeyList.createFeatureKey(LineFeature):";
        KEMFeatureKey fk = null;
        int instance = lf.getInstance();
        String label = null;
        int labelFlag = 2;
        boolean intercom = (lf.getLineType() == 2);

        if (intercom) {
            label = lf.getLabel();
            if (label.equals("")) {
                label = lf.getDn();
                labelFlag = 1;
            }
        }
        else {
            label = lf.getLabel();
            if (label.equals("")) {
                label = lf.getDn();
                labelFlag = 1;
            }
        }

        if (fkList[instance] == null) {
            if (intercom) {
                debug(sMethod + " instance:" + instance + ", label:" + label + ", state:LINE_INTERCOM_IDLE");
                fk = createKEMFeatureKey(instance, label, labelFlag, 40);
            }
            else {
                debug(sMethod + " instance:" + instance + ", label:" + label + ", state:LINE_ONHOOK");
                fk = createKEMFeatureKey(instance, label, labelFlag, 2);
            }
        }
        else {
            fk = fkList[instance];
            debug(sMethod + " instance:" + instance + ", label:" + label + ", state:" + fk.getFeatureState());
            fk = createKEMFeatureKey(instance, label, labelFlag, fk.getFeatureState());
        }

        fk.setIntercom(intercom);
        // The key instance is not the feature id.
        fkList[instance] = fk;
        return fk;
    }

    /*
     * Creates a feature key for a dynamic feature (busy lamp). This
     * method will be called by the proxyset for the creation of a feature key
     * from a DynamicFeature.
     */
    public static KEMFeatureKey createKEMFeatureKey(DynamicFeature udf) {
        String sMethod = "KEMFeatureKeyList.createFeatureKey(DynamicFeature):";
        KEMFeatureKey fk = null;
        int instance = udf.getInstance();
        int fkId = SipLineProperty.getInstance(instance).featureID;

        String label = null;
        label = udf.getLabel();
        if (label == null) {
            debug(sMethod + "Dynamic feature label is null for instance:" + instance);
            label = "";
        }
        debug(sMethod + "instance:" + instance + ", label:" + label + ", state:" + udf.getState());

        int state = KEMLineStates.getKEMDynamicFeatureState(fkId, udf.getFeatureId(), udf.getState());

        // The key instance is not the fkId.
        fk = createKEMFeatureKey(instance, label, state);
        fkList[instance] = fk;
        return fk;

    }

    /*
     * Creates a feature key for a speed dial. This method will be called by the
     * proxyset for a create feature.
     */
    public static KEMFeatureKey createKEMFeatureKey(SpeedDialFeature sdf) {
        String sMethod = "KEMFeatureKeyList.createFeatureKey(SpeedDialFeature):";
        KEMFeatureKey fk = null;
        int instance = sdf.getInstance();
        String label = sdf.getLabel();
        if (label.equals("")) {
            label = sdf.getDestinationAddress();
        }
        debug(sMethod + "instance:" + instance + ", label:" + label + ", state:FEATURE_SD");
        fk = createKEMFeatureKey(instance, label, 19);
        // The key instance is not the feature id.
        fkList[instance] = fk;
        return fk;
    }

    /*
     * Method to remove a feature key. Takes the feature key identified by the
     * instance, clears its label and removes it from the list.
     */
    synchronized public static KEMFeatureKey removeKEMFeatureKey(int instance) {
        KEMFeatureKey fk = fkList[instance];
        if (fk != null) {
            // The label is cleared before the key leaves the list, so anyone still holding the
            // object sees it as blank.
            fk.setLabel(null);
        }
        fkList[instance] = null;
        return fk;
    }

    /*
     * Method to handle call forward state in forwardProperty. It finds the
     * feature_key in the fkList, and set forwardAll flag to false/true
     * according to ForwardProperty.getForwardAllNumber().
     */
    synchronized public static KEMFeatureKey updateFowardAll(ForwardProperty fp) {

        int instance = fp.getInstance();

        KEMFeatureKey fk = fkList[instance];
        if (fk != null) {
            // Any non-empty forward-all number turns call forward on; only an empty string turns
            // it off.
            if (fp.getForwardAllNumber().equals("")) {
                fk.setCallForward(false);
            }
            else {
                fk.setCallForward(true);
            }
        }
        else {
            debug("feature key :" + instance + " is null, ignore set foward all");
        }
        return fk;

    }

    /*
     * Remove all known feature keys.
     */
    synchronized public static void clear() {
        for (int i = 0; i < fkList.length; i++) {
            fkList[i] = null;
        }
    }

    /*
     * Method to handle messages waiting state in messageProperty. It finds the
     * feature_key in the fkList, and sets the MessageWaiting flag according
     * to MessageProperty.getMessageFeature().getState().
     */
    synchronized public static KEMFeatureKey updateMessage(MessageProperty mp) {
        KEMFeatureKey fk = null;
        int instance = mp.getMessageFeature().getInstance();
        fk = fkList[instance];
        MessageFeature mf = mp.getMessageFeature();

        if (fk != null) {
            // Messages are flagged as waiting only when the feature state equals STATE_ACTIVE; the
            // count is passed through unchanged.
            boolean messagesWaiting = mf.getState() == MessageFeature.STATE_ACTIVE.getId();
            int msgCount = mp.getMessageCount();
            debug("set message waiting {" + messagesWaiting + "},\t messages count {" + msgCount + "}");
            fk.setMessageWaiting(messagesWaiting, msgCount);
        }
        else {
            debug("feature key :" + instance + " is null, ingore set message");
        }
        return fk;

    }

    /**
     * Get feature key instance object based on instance from fkList.
     * 
     * @param instance
     * @return
     */
    public static KEMFeatureKey getKEMFeatureKey(int instance) {
        return fkList[instance];
    }

    /**
     * for GUI to get the notification: blinking
     * 
     * @return
     */
    public static KEMFeatureKey[] getKEMFeatureKeyList() {
        // This returns the live array itself, so changes made by callers affect the list directly.
        return fkList;
    }

    /**
     * Clear notification of all buttons on one KEM.
     * 
     * @param index
     *            KEM index of which KEM.
     */
    public static void clearNotification(int index) {
        // KEM keys follow the phone's own lines, 36 per module, starting at index 1. Example: 4
        // lines and module 1 give keys 41 to 76.
        int startIdx = DeviceLines.getLineCount() + (index * 36) + 1;
        debug("clearNotification for kem {" + index + "}, startIdx = " + startIdx);
        for (int i = 0; i < 36; i++) {
            // The loop stops at the end of the list, so a module index past the configured range
            // clears only what exists.
            if ((startIdx + i) >= fkList.length) {
                debug("Incorrect instance {" + startIdx + i + "}, ignore clearNotification");
                break;
            }
            KEMFeatureKey fk = fkList[startIdx + i];
            if (fk != null) {
                fk.clearNotification();
            }
        }
        return;
    }

    public static boolean hasSelected() {
        // Index 0 means no selection, so instance 0 can never be reported as selected.
        if (prevPressedIndex == DEFAULT_PRE_PRESSED) {
            // 没有选中的
            return false;
        }
        return true;
    }

    /*
     * 获取上一次全局选中的index
     */

    public static int getPrePressedIndex() {
        return prevPressedIndex;
    }

    /*
     * 设置最后一次选中的index
     */
    public static int setPressedIndex(int index) {
        prevPressedIndex = index;
        return index;
    }

    /*
     * 重置数据
     */
    public static void resetPressedIndex() {
        debug("resetPressedIndex for kem {" + prevPressedIndex + "/" + fkList.length + "}");
        // Index 0 is the "nothing selected" value and is used here as an ordinary slot, so the
        // lookup is always in bounds for the default.
        KEMFeatureKey fk = fkList[prevPressedIndex];
        if (fk != null) {
            fk.setPressedState(0);
        }
        prevPressedIndex = DEFAULT_PRE_PRESSED;
    }

    /*
     * Method to create a feature key. This method will create the feature key
     * and just set the label and state for the instance.
     */
    synchronized private static KEMFeatureKey createKEMFeatureKey(int instance, String label, int state) {
        return createKEMFeatureKey(instance, label, 2, state);
    }

    /*
     * Method to create a feature key. This method will create the feature key
     * and just set the label and state for the instance.
     */
    synchronized private static KEMFeatureKey createKEMFeatureKey(int instance, String label, int labelFlag, int state) {
        KEMFeatureKey fk;
        // A key is built only for an empty slot; an existing entry is updated in place, so the
        // same object stays in the list.
        if (fkList[instance] == null) {
            int fkId = SipLineProperty.getInstance(instance).featureID;
            fk = new KEMFeatureKey(instance, fkId, label, labelFlag, state);
            debug("create fk, instance:" + instance + ", fkId:" + fkId + ", label:" + label + ", flag:" + labelFlag
                    + ", state:" + state);
        }
        else {
            fk = fkList[instance];
            // An empty label never overwrites an existing one, and the label is set only when it
            // changes; the state is always overwritten.
            if (!"".equals(label) && !label.equals(fk.getFeatureLabel())) {
                fk.setLabel(label, labelFlag);
            }
            fk.setFeatureState(state);
        }

        return fk;
    }

    /**
     * 当上次选中的按钮是kem上的，当最后一个activate feature过滤上次选中的按钮时需设置为第一个按钮
     * 
     * @param kemIndex
     */
    synchronized public static void clearActiveFeatureKey(int kemIndex) {
        int keysPerKem = 36;
        int startIdx = DeviceLines.getLineCount() + (kemIndex * keysPerKem) + 1;

        if (Property.propertyExists("device.sessionui.activefilter")) {
            IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.sessionui.activefilter");
            int value = prop.getValue();

            // If the active filter points at a key on this module, it is reset to the first line
            // so it never refers to a removed key.
            if (value >= startIdx && value < startIdx + keysPerKem) {
                debug("clear active feature {" + value + "}, switch to the 1st line");
                prop.setValue(1);
            }
        }
    }

    /***
     * Sets the KEM status to 1 if needed, then initializes its display.
     * 
     * @param kem
     * @param index
     */
    synchronized public static void initDisplaySafe(IKeyExpansionModule kem, int index) {
        // The status is written only when it is not already 1, to avoid a redundant set before the
        // display is initialised.
        if (KEMProperty.getInstance(index).getStatus() != 1) {
            KEMProperty.getInstance(index).setStatus(1);
        }
        KEMLineDisplayUtility.initDisplay(kem, index);
    }

    public static void dump() {
        debug("== Dump KEM Feature Key  ==");
        for (int i = 0; i < fkList.length; i++) {
            KEMFeatureKey fk = fkList[i];
            if (fk == null) {
                debug("instance:" + i + "\t not configured");
            }
            else {
                debug("instance {" + fk.getInstance() + "\t fkId:" + fk.getfeatureId() + "}\t label {"
                        + fk.getFeatureLabel() + "}\t labelFlag {" + fk.getLabelFlag() + "}\t state {"
                        + fk.getFeatureState() + "}\t attr {" + KEMLineStates.getNotificationStr(fk.getNotification())
                        + "}\t mwi {" + fk.getMessagesWaitingCount() + "}\t missed call {" + fk.getMissedCallsCount()
                        + "}");
            }

        }
        debug("= Dump KEM Feature Key END =");
    }

    private static void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(KEMFeatureKeyList.class.getName(), "?", msg);
        }
    }
}
