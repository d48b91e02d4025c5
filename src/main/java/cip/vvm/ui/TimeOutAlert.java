package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.TimeFormat;
import cip.vvm.ServiceRegistry;
import cip.vvm.log.Log;

public class TimeOutAlert extends SLAlertModel implements ITimerListener
{
    public static final String TAG = "ProgressDialog";

    public static final int ONE_SECOND = 1000;

    /**
     * This is the amount of time left until the TimeOutAlert exits
     * the app.
     */
    private int timeOutInMilliSeconds;

    private String newMessageNotification;

    private Timer timer;

    private ITimerListener.Proxy timerProxy;

    /**
     * Creates a new instance of TimeOutAlert
     * 
     * @param title the Title of dialog
     * @param msg the new message notification to be displayed, may be null
     * @param timeOutMilliSeconds time until the app exits
     */
    public TimeOutAlert( String title, String msg, int timeOutMilliSeconds )
    {
        // The caller's msg is also passed to super, but the prompt is then replaced by the built
        // countdown text.
        super( title, msg );
        timeOutInMilliSeconds = timeOutMilliSeconds;
        newMessageNotification = msg;
        // newMessageNotification must be set before this call, because buildAlertMessage reads it.
        msg = buildAlertMessage( timeOutMilliSeconds );
        setPrompt( msg );

    }

    /**
     * Builds the time out alert message with the correct Timeout time remaining.
     * 
     * @param timeOutMilliSeconds
     * @return String the alert message
     */
    private String buildAlertMessage( int timeOutMilliSeconds )
    {
        String msg;

        // Build the message
        msg = PhraseTags.LOGOUT_IF_NO_ACTION.toString( TimeFormat.formatTime( timeOutMilliSeconds
                / ONE_SECOND ) );

        if ( newMessageNotification != null )
        {
            msg = newMessageNotification + "\n" + msg;
        }
        
        return msg;
    }

    public void activated( int activateMode )
    {
        super.activated( activateMode );
        timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe( ITimerListener.FAMILY,
                new ITimerListener.Dispatcher( this ));
        // Ticks once a second, timeOutInMilliSeconds / 1000 times; e.g. 60000 ms gives 60 ticks.
        timer = new Timer( timerProxy, ONE_SECOND, timeOutInMilliSeconds/ONE_SECOND,
                "tickTimer" );
    }

    public void deactivated()
    {
        if ( timer != null )
        {
            timer.cancel();
            // Cleared so a second deactivation does not cancel the timer again.
            timer = null;
        }
        if ( timerProxy != null )
        {
            getApplicationProxy().unsubscribe( timerProxy );
            timerProxy = null;
        }
        super.deactivated();
    }

    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[ 3 ];
        features[0] = null;
        features[1] = Features.createApplicationFeature( Features.KEEP_WORKING );
        features[1].setMode( 0 );
        features[2] = Features.createApplicationFeature( Features.EXIT );
        return features;
    }

    /**
     * @param feature The feature invoked.
     * @param idx feature index.
     */
    protected void featureInvoked( Feature feature, int idx )
    {
        if ( feature.getData().equals( Features.EXIT ) )
        {//Exit App
            Log.debug( "Timeout","createTimeoutProgress() Action() runAction() Timeout, run EXIT" ); 
            ServiceRegistry.get().getApplication().exitApp();
        }
        else if ( feature.getData().equals( Features.KEEP_WORKING ) || feature.getData().equals( Features.BACK ) ) 
        {//KeepWorking
            performDefaultAction();
        }
    }

    /**
     * On performance of default action, cancel the timer, remove thyself, and
     * fire up a new timeout task for yet another timeout period.
     */
    public void performDefaultAction()
    {
        // Assumes the dialog was activated; before that the timer is null.
        timer.cancel();
        removeMe();
        // Dismissing the alert restarts the idle timeout for a full new period.
        ServiceRegistry.get().getTimeoutService().startTimeout();
    }

    public void timerFired( Timer timer )
    {
        // Decrement the timeout, update the prompt and exit on timeout.
        timeOutInMilliSeconds -= TimeOutAlert.ONE_SECOND;
        setPrompt( buildAlertMessage( timeOutInMilliSeconds ), true );
        // Exits only on exactly zero; a timeout that is not a whole multiple of 1000 ms steps past
        // zero and never matches.
        if ( timeOutInMilliSeconds == 0 )
        {
            Log.d(TAG, "Idle time out, will exit vvm in a minute.");
            // After set the prompt, then call to exit()
            MessageListModel.getInstance().exit();
        }
    }

    public void timerCanceled( Timer timer )
    {

    }
 
}
