package cip.callhist;

import cip.comp.SLMenuFullDisplay;
import cip.g3.r2d.Skin;

/**
 * Menu full display that also triggers the model's navigation key action
 * on the forward arrow key (right, or left when the user interface is reversed).
 */
public class CallHistoryMultiLegFullDisplay extends SLMenuFullDisplay {
    public CallHistoryMultiLegFullDisplay(String uri) {
        super(uri);
    }

    /**
     * Forward is right in normal layout and left when the interface is reversed, so exactly one of
     * these two triggers the action.
     */
    protected void right() {
        super.right();
        if (!Skin.isUserInterfaceReversed()) {
            getView().getModel().handleNavKeyAction(null);
        }
    }

    protected void left() {
        super.left();
        if (Skin.isUserInterfaceReversed()) {
            getView().getModel().handleNavKeyAction(null);
        }
    }
}
