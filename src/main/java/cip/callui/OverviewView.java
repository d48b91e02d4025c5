package cip.callui;

import cip.app.IApplicationListener;
import cip.comp.SLFullDisplay;
import cip.comp.SLTaskView;

/**
 * OverviewView -- SLFullDisplay view in call UI app
 *
 *
 */
public class OverviewView extends SLTaskView {

    public OverviewView(OverviewModel model, SLFullDisplay fullDisplay) {
        super(model, fullDisplay);
    }

    /**
     * Process the SLFullDisplay open.
     * <p>
     */
    protected void processOpen() {
        // The window opens according to whether the app currently has focus.
        fullDisplay.openWindow(getModel().getApplicationProxy().isAppInFocus());
    }

    /**
     * Process the SLFullDisplay close.
     * <p>
     */
    protected void processClose() {
        // Closing the display asks for the whole app to close, with the exit-inactive cause.
        getModel().getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
    }
}
