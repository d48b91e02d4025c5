/*
 * Holds the display state of one key on the expansion module: its label, feature state, pressed
 * state and a notification code. The code is derived from call forwarding, waiting messages and
 * missed calls. Every change is reported to a single static listener shared by all keys, which
 * defaults to a KEMFeatureKeyDisplay. Setters ignore values equal to the current ones. The three
 * notification inputs recompute the code through updateNotification, which also keeps a global
 * animator count in KEMFeatureKeyList in step with this key.
 */
package cip.accessories.kem;

import cip.logger.Level;

public class KEMFeatureKey
{

    /**
     * Static, so every key reports to the same listener.
     */
    private static KEMFeatureKeyListener listener =
        new KEMFeatureKeyDisplay(); // default dsiplay

    public static final int DN = 1; // line label exactly as defined in CCM database
    public static final int LABEL = 2; // line label is a user defined label


    /**
     * Each of these starts at -1 until the constructor assigns it.
     */
    private int instance = -1; // (same as key)
    private int featureId = -1; // type of feature (i.e line, speed dial etc)
    private String label = "";
    private int labelFlag = -1; // Label flag
    private int featureState = -1; // notification for the line

    private int featureNotification = 0; // empty
    private int selected = 0; // LED off
    // for pressed status
    private int animationState = 0;
    /**
     * True only while this key is counted among KEMFeatureKeyList's animators. updateNotification
     * increments or decrements that count once per transition, so changing the flag anywhere else
     * would unbalance the count.
     */
    private boolean isAnimating = false;
    // Line is animating because missedCallsCount > 0 && messagesWaiting
    private boolean callForwardAllActive = false;
    private boolean messagesWaiting = false;
    private int missedCallsCount = 0;
    private int messagesWaitingCount = 0;
    private int currentCount = 0;
    private boolean isIntercom = false;


    public KEMFeatureKey(int newInstance, int newFeatureId, String newLabel,
        int newState)
    {
        this(newInstance, newFeatureId, newLabel, LABEL, newState);
    }


    public KEMFeatureKey(int newInstance, int newFeatureId, String newLabel,
        int newLabelFlag, int newState)
    {
        instance = newInstance;
        featureId = newFeatureId;
        // Both calls notify the listener. Normally labelUpdated or featureKeyRemoved, then
        // stateUpdated, reach it before featureKeyCreated. A null or empty label skips the
        // creation notice entirely.
        setLabel(newLabel, newLabelFlag);
        setFeatureState(newState);
        selected = 0;
        featureNotification = 0;
        if (newLabel != null && !newLabel.equals("")) {
            listener.featureKeyCreated(this);
        }
    }

    /**
     * Only feature id 23 reacts. The value is written straight into featureNotification, so the
     * next updateNotification call recomputes the code and replaces it.
     */
    public void setSecureIntercom(boolean value)
    {
        // only applies to feature id 23
        if(featureId == 23){
            debug("Set instance=" + instance + " secureIntercom =" + value);
            // 5 = secure intercom, 0 = empty
            featureNotification =
                (value) ? 5 : 0;
    
            listener.stateUpdated(instance, featureState, selected,
                featureNotification, currentCount);
        }
    }

    public boolean isAnimating(){
    	return isAnimating;
    }

    /**
     * Stored only. The new value takes effect at the next updateNotification, where a value of 2
     * keeps missed calls from overriding waiting messages.
     */
    public void setAnimationState(int newState){
    	animationState  = newState;
    }
        
    public int getInstance()
    {
        return instance;
    }

    public int getfeatureId()
    {
        return featureId;
    }

    public String getFeatureLabel()
    {
        return label;
    }


    public int getLabelFlag()
    {
        return labelFlag;
    }


    public int getFeatureState()
    {
        return featureState;
    }


    public int getFilterState()
    {
        return selected;
    }

    public int getFeatureNotification()
    {
        return featureNotification;
    }

    public boolean getCallsForwarded()
    {
        return callForwardAllActive;
    }

    public boolean getMessagesWaiting()
    {
        return messagesWaiting;
    }

    public int getNotification()
    {
        return featureNotification;
    }


    // To be called from setCallForward, setMessageWaiting or setMissedCallsCount
    public void updateNotification()
    {
        // Each call recomputes the code from scratch and notifies the listener, even when the code
        // is unchanged.
        int notification = 0; // empty
        int count = 0;

        // Start flashing if:
        //   - missed calls pending AND
        //   - messages waiting
        if (missedCallsCount > 0 && messagesWaiting) {
            // Activate flashing if it isn't already active
            if (!isAnimating) {
                // Animation starts when missed calls and waiting messages coincide. The flag
                // guards the global counter, so repeated updates count this key only once.
                isAnimating = true;
                KEMFeatureKeyList.incrementAnimators();
            }
        } else {
            // Cancel flashing if it is currently active
            if (isAnimating == true) {
                isAnimating = false;
                KEMFeatureKeyList.decrementAnimators();
                // Resetting to 0 lets missed calls regain precedence when animation starts again.
                animationState = 0;
            }
        }

        // Start with the lowest priority, check for messages
        // waiting (2)
        if (messagesWaiting) {
            notification = 2;
            count = messagesWaitingCount;
        }

        // Check for missed calls pending (3), which take precedence over
        // messages waiting unless the animation state is 2
        if (missedCallsCount > 0 && animationState != 2) {
            // Example: with 5 missed calls, 2 waiting messages and no forwarding, animationState 0
            // gives code 3 with count 5, and animationState 2 gives code 2 with count 2.
            notification = 3;
            count = missedCallsCount;
        }

        // Check for forwarding enabled (1), which takes precedence over
        // messages waiting and missed calls
        if (callForwardAllActive) {
            // Forwarding sets the code but leaves count as the earlier checks set it, and that
            // count is still passed on.
            notification = 1;
        }

        // Both message waiting and forward all are enabled (4)
        if(messagesWaiting & callForwardAllActive){
            // Uses the non-short-circuit & on booleans, which gives the same result as && here.
            notification = 4;
        }
        // Check to see if the new value is different from the currently stored value
        if (featureNotification != notification) {
            debug("update notification from {" +
                KEMLineStates.getNotificationStr(featureNotification) +
                "} to {" + KEMLineStates.getNotificationStr(notification) + "}");
            featureNotification = notification;
        }
        // convert the count to 100, if it is more than 99
        if (notification == 3 ||
            notification == 2) {
            // Counts above 99 are sent as 100, but only for codes 2 and 3. For example, 150 missed
            // calls becomes 100.
            if (count > 0 && count > 99) {
                count = 100;
            }
        }

        currentCount = count;
        debug(new StringBuffer().
              append("notification {").
              append(KEMLineStates.getNotificationStr(notification)).
              append("}, missedCallsCount {").
              append(missedCallsCount).
              append("}, messagesWaiting {").
              append(messagesWaiting).
              append("}, messagesWaitingCount {").
              append(messagesWaitingCount).
              append("}, count {").
              append(currentCount).
              append("}").toString());

        // Notify updated state
        listener.stateUpdated(instance,
                              featureState,
                              selected,
                              featureNotification,
                              count);
    }

    public void setLabel(String newLabel)
    {
        setLabel(newLabel, LABEL);
    }

    /**
     * The comparison is null-safe on both sides. A null or empty label is stored as given and
     * reported as a removal rather than a label update.
     */
    public void setLabel(String newLabel, int newLabelFlag)
    {
        // Either label or newLabel may be null; label itself can become null after this.
        if ((label == null ? newLabel == null : label.equals(newLabel))
            && labelFlag == newLabelFlag) {
            debug("no change on label {" + newLabel + "}, ignore it");
            return;
        }

        label = newLabel;
        labelFlag = newLabelFlag;
        if (newLabel != null && !newLabel.equals("")) {
            listener.labelUpdated(instance, newLabel, newLabelFlag);
        } else {
            listener.featureKeyRemoved(instance);
        }
    }

    public void setPressedState(int newSelected)
    {
        // Notifies only on change, unlike setFeatureState, which always notifies.
        if (selected != newSelected) {
            debug("update pressed state: " + newSelected);
            selected = newSelected;
            listener.stateUpdated(instance, featureState, selected,
                                  featureNotification, currentCount);
        } else {
            debug("No state changed {" + newSelected +
                  "}, ingore setPressedState on instance {" + instance + "}");
        }
    }


    public void setFeatureState(int newState)
    {
        featureState = newState;
        debug("set feature state: " + featureState);
        listener.stateUpdated(instance, featureState, selected,
                              featureNotification, currentCount);
    }


    public void setCallForward(boolean newCallForward)
    {
        if (callForwardAllActive != newCallForward) {
            callForwardAllActive = newCallForward;
            updateNotification();
        } else {
            debug("no change on callForwardAllActive {" + callForwardAllActive + "}, ignore it");
        }
    }


    public void setMessageWaiting(boolean newMessagesWaiting,
                                  int newMessagesWaitingCount)
    {
        // A change in either the flag or the count is enough to trigger a recompute.
        if (messagesWaiting == newMessagesWaiting &&
            messagesWaitingCount == newMessagesWaitingCount) {
            debug("no change on messagewaiting flag {" + newMessagesWaiting +
                  "}, count {" + newMessagesWaitingCount +
                  "} for instance {" + instance + "}, ignore it");
            return;
        }

        messagesWaiting = newMessagesWaiting;
        messagesWaitingCount = newMessagesWaitingCount;
        updateNotification();
    }
    
    public void setIntercom(boolean bIntercomValue)
    {
        // Stored only; it does not affect the notification code.
        isIntercom = bIntercomValue;
    }

    public boolean isIntercom()
    {
        return isIntercom;
    }

    public int getMessagesWaitingCount()
    {
        return messagesWaitingCount;
    }


    public int getMissedCallsCount()
    {
        return missedCallsCount;
    }


    /**
     * missedCallsCount feeds both the notification code and the animation decision.
     */
    public void setMissedCallsCount(int newMissedCallsCount)
    {
        if (missedCallsCount != newMissedCallsCount) {
            missedCallsCount = newMissedCallsCount;
            updateNotification();
        } else {
            debug("no change on missedCallsCount {" + missedCallsCount +
                  "}, ignore it");
        }
    }

    public int getCurrentCount()
    {
        return currentCount;
    }


    /**
     * While the code is 3, nothing is cleared. Otherwise the flags and counts, except
     * missedCallsCount, are reset without notifying the listener or touching the animation state.
     */
    public void clearNotification()
    {
        // Always keep the missed call flag
        if (featureNotification == 3) {
            return;
        }

        featureNotification = 0;
        callForwardAllActive = false;
        messagesWaiting = false;
        messagesWaitingCount = 0;
        currentCount = 0;
    }


    ///////////////////////////////////////////
    //  CLASS METHODS /////////////////////////
    ///////////////////////////////////////////

    private static void debug(String msg)
    {
        // Output appears only at DEBUG level, but callers build the message string before this
        // check runs.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.
                debug(KEMFeatureKey.class.getName(), "?", msg);
        }
    }
}
