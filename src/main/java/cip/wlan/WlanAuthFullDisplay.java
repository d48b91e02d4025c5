package cip.wlan;

import cip.comp.SLFullDisplay;

/**
 * Overrides the next/previous methods to prevent key events from changing the
 * focused item while the WlanAuthModel is connecting.
 *
 */
public class WlanAuthFullDisplay extends SLFullDisplay {

    WlanAuthFullDisplay(String modelName) {
        super(modelName);
    }

    /**
     * Need to block when the connecting message is showed.
     */
    protected void next() {
        if (!isConnecting()) {
            super.next();
        }
    }

    /**
     * Need to block when the connecting message is showed.
     */
    protected void previous() {
        if (!isConnecting()) {
            super.previous();
        }
    }

    /**
     * Each step checks for null before the cast, so a view with no model, or with a model of
     * another type, never counts as connecting.
     */
    private boolean isConnecting() {
        return ((getView() != null) && (getView().getModel() != null)
                && (getView().getModel() instanceof WlanAuthModel) && (((WlanAuthModel) getView()
                .getModel()).isConnecting()));
    }
}
