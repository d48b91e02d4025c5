/*
 * A MediaFeature subclass that passes its constructor arguments through unchanged, answers false
 * to needDelayInvoke, and defines two State constants.
 */
package cip.mmgr;

import cip.app.State;

public class InputFeature extends MediaFeature {

    /**
     * Each constant is created once when the class loads, and the two are distinct objects.
     */
    public static final State STATE_ACTIVE = State.createState();
    public static final State STATE_INACTIVE = State.createState();

    public InputFeature(String prefix, boolean featureActiveWhenInactive, int disallowedStates, int focusableStates, Object target, String listener) {
        super(prefix, featureActiveWhenInactive, disallowedStates, focusableStates, target, listener);
    }

    protected boolean needDelayInvoke() {
        return false;
    }
}
