/*
 * Countdown alert for the TFTP bypass case. The timeout is turned into whole seconds shown as the
 * subtitle, a one-second timer started on activation counts down, and reaching zero closes the
 * edge app. Deactivation cancels the timer and unsubscribes. Select is handed to
 * EdgeUtilities.pressSelectKey, since the model has no features of its own.
 */
package cip.edge;

import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.sys.ITimerListener;
import cip.sys.Timer;

public class EdgeBypassTftpAlertModel extends SLComponentModel implements ITimerListener {
    public static final String pageId = "EdgeBypassTFTPAlertModel";
    private long counter = 0;
    private Proxy timerProxy;
    private static final String Timer_Name = "timer_edge_bypass_tftp_timer";
    private Timer currentTimer = null;
    private final long timer_interval = 1000;  // 1000 milliseconds, 1 second

    public EdgeBypassTftpAlertModel() {
        super(pageId);
    }

    public EdgeBypassTftpAlertModel(String title, String prompt, long timeout) {
        super(pageId);
        setTitle(title);
        setPrompt(prompt);
        // The timeout is in milliseconds and is truncated to seconds: 5000 gives a counter of 5
        // and the subtitle "5", and 1500 gives 1. Anything under 1000 leaves 0, so no timer is
        // started.
        if (timeout > 0) {
            counter = timeout / 1000;
            setSubTitle(String.valueOf(counter));
        }
    }

    protected void activated(int activateMode) {
        super.activated(activateMode);
        // Starts at most one timer, and only when a count remains and an application proxy is
        // available to subscribe through. After deactivation, a new activation starts a fresh
        // timer from the remaining count.
        if (counter > 0 && getApplicationProxy() != null && currentTimer == null) {
            EdgeUtilities.debug("[activated] to start timer");
            timerProxy = (Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY,
                new ITimerListener.Dispatcher(this));
            currentTimer =
                    new Timer(timerProxy, timer_interval, (int)counter, Timer_Name);
        }
    }

    public void deactivated() {
        // The timer is cancelled before its subscription is removed, and both fields are cleared
        // so a later activation can start again.
        if (currentTimer != null) {
            EdgeUtilities.debug("[deactivated] to stop timer");
            currentTimer.cancel();
            currentTimer = null;
        }
        if (timerProxy != null) {
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }
        super.deactivated();
    }

    protected void featureInvoked(Feature feature, int index) {

    }

    // Allows model to handle needed navigation keys 
     protected void invokeNavigationFeature(Feature feature, int index) {
        if (((NavigationFeature)feature).getKey() == NavigationKey.SELECT ) {
            EdgeUtilities.debug("EdgeBypassTftpAlertModel catch one SelectKey event");
             EdgeUtilities.pressSelectKey();
             return;
        }

        super.invokeNavigationFeature(feature, index);
     }

    protected void initialize() {

    }

    protected SLComponentModel createChildModel(ListItemModel model) {
        return null;
    }

    protected Feature[] getFeatures() {
        return null;
    }

    // handle timer fired event
    public void timerFired(Timer timer) {
        // Timers with other names delivered to this listener are ignored. Each tick lowers the
        // count and redraws the subtitle; starting from 5, five ticks reach 0 and close the edge
        // app.
        if (timer.timerName.equals(Timer_Name)) {
            counter -= 1;
            EdgeUtilities.debug("[timerFired] counter:" + counter);
            setSubTitle(String.valueOf(counter), true);
            if (counter == 0) {
                Edge.getInstance().closeEdgeApp();
            }
        }
    }

    public void timerCanceled(Timer timer) {

    }
}
