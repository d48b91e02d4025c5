/*
 * Runs a reboot countdown alert that lets the user restart now or defer, and reports the outcome
 * to the reset service. When activated, it starts a one-second timer, and each tick shortens the
 * remaining time and rewrites the prompt. When one second remains, it reports that the timer
 * expired. Deactivation cancels the timer, drops its subscription and restores the 15-second
 * countdown, so the next activation starts over.
 */
package cip.urui;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * Alert that counts down to the upgrade reboot and lets the user reboot now or defer.
 */

public class UpgradeRebootModel extends SLAlertModel implements ITimerListener
{
    private Feature[] featureSet = new Feature[3];
    private static final int ONE_SECOND        = 1000; // One second in milliseconds
    private static final int FIFTEEN_SECONDS   = 15;
    /**
     * Remaining time in milliseconds, lowered by one second on each tick and reset in deactivated.
     */
    private int timeOutInMilliSeconds          = FIFTEEN_SECONDS*ONE_SECOND;  // 15 seconds

    private ITimerListener.Proxy timerProxy;
    private Timer timer;

    private IReset resetService;

    private boolean showDefer = true;

    public UpgradeRebootModel( IReset resetService, boolean showDefer )
    {

        setTitle(PhraseTags.getPhraseText( PhraseTags.READY_TO_UPGRADE ));
        setPrompt(PhraseTags.DEVICE_WILL_RESTART_IN_SECONDS.toString(FIFTEEN_SECONDS));

        this.showDefer = showDefer;
        this.resetService = resetService;
    }
    /**
     * Maps the chosen feature's data to a reset dialog action; a feature matching neither NOW nor
     * DELAY is only traced.
     */
    protected void featureInvoked( Feature feature, int actionID )
    {
        if( feature.getData().equals( Features.NOW )) {            
            resetService.resetDialogDone(IReset.ResetDialogActions.RESETDIALOGACTION_NOW);
        } else if(feature.getData().equals(Features.DELAY)) {
            resetService.resetDialogDone(IReset.ResetDialogActions.RESETDIALOGACTION_DEFER);
        } else {
           debug("Unknown Feature");
        }
    }

    /**
     * Rebuilt on each call, so a change made through setDeferStatus shows the next time features
     * are read; slot 0 stays empty, and slot 2 is empty when deferring is not offered.
     */
    protected Feature[] getFeatures()
    {
        featureSet[0] = null;
        featureSet[1] = Features.createApplicationFeature(Features.NOW, 0);
        if (showDefer) {
            debug("ShowDefer is true");
            featureSet[2] = Features.createApplicationFeature(Features.DELAY,0);
        } else {
            debug("ShowDefer is false");
            featureSet[2] = null;
        }
        return featureSet;
    }

    /**
     * This method is reimplemented to start the countdown timer.
     */

    public void activated( int focus )
    {
        super.activated(focus);
        debug("activated() called");
        // The timer delivers its ticks through this proxy, which deactivated must unsubscribe.
        timerProxy = ( ITimerListener.Proxy )getApplicationProxy().subscribe(ITimerListener.FAMILY,  new ITimerListener.Dispatcher( this ));
        timer = new Timer( timerProxy, ONE_SECOND, 15, "rebootTimer" );
    }

    /**
     * This method handles any cleanup of the model.
     */
    public void deactivated()
    {
        debug("deactivated() called");
        // The timer is cancelled before the model is removed, so no tick can update a removed
        // alert.
        if( timer != null )
        {
            timer.cancel();
            timer = null;
        }

        if (timerProxy != null)
        {
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }

        super.deactivated();
        removeMe();
        // Without this reset, a second activation would resume from where the last countdown
        // stopped.
        timeOutInMilliSeconds = FIFTEEN_SECONDS*ONE_SECOND;  // RESET
        setPrompt(PhraseTags.DEVICE_WILL_RESTART_IN_SECONDS.toString(FIFTEEN_SECONDS));
    }

    /**
     * This method is reimplemented to handle timer expirations for updating the countdown prompt
     *
     */
    public void timerFired( Timer aTimer )
    {
        timeOutInMilliSeconds -= ONE_SECOND;
        // Starting at 15000, the 14th tick leaves 1000, which shows the one-second text and
        // reports expiry; earlier ticks show 14 down to 2 seconds.
        if( timeOutInMilliSeconds == ONE_SECOND )
        {
            setPrompt(PhraseTags.getPhraseText(PhraseTags.DEVICE_WILL_RESTART_IN_1_SECOND), true );
            resetService.resetDialogDone(IReset.ResetDialogActions.RESETDIALOGACTION_TIMER_EXPIRED);
        }
        else
        {
            setPrompt(PhraseTags.DEVICE_WILL_RESTART_IN_SECONDS.toString(timeOutInMilliSeconds/ONE_SECOND), true );
        }
    }

    /**
     * This method Implements ITimerListener interface
     *
     */
    public void timerCanceled( Timer aTimer )
    {
        // No implementation needed
    }

    public void setDeferStatus(boolean deferStatus){
        showDefer = deferStatus;
    }
    private void debug(String query)
    {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?", query );
    }
}
