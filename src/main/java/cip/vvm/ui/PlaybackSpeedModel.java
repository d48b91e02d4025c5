/*
 * Runs the playback speed screen: Slower and Faster step the speed through SpeedSetting, store it
 * in the user preferences and notify the view. The first actual change shows a one-time hint
 * naming the keys bound to the speed actions, then two timers replace it: at 2 seconds with a
 * second hint line and at 6 seconds with the normal title. initialize must subscribe the timer
 * proxies before any change can start the timers, and dispose cancels pending timers and drops
 * both subscriptions.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.SpeedSetting;
import cip.vvm.log.Log;

/*
 * Menu that allows the user to change the playback speed.
 */
public class PlaybackSpeedModel extends SLComponentModel
{
	private static final String pageId = "PlaybackSpeedScreen";
    /**
     * Local copy of the speed used as the base for each step; getPlaySpeed instead reads the
     * stored preference.
     */
    private int speed;
    private boolean speedTipDisplayed = false;
    private ITimerListener.Proxy theChangeSpeddTimerProxy;
    private ITimerListener.Proxy theRevertTimerProxy;
    /**
     * Both timers start as NULL_TIMER so showOptionCommandTip can take timerName from them; they
     * are replaced only in the branch that also sets speedTipDisplayed, so that read never meets a
     * null.
     */
    private Timer theChangeSpeedTimer= Timer.NULL_TIMER;
    private Timer theRevertTimer = Timer.NULL_TIMER;
    
    private ITimerListener theTimerListener = new ITimerListener()
    {
        // Fires 2 seconds after the hint, swaps in the second hint line and releases its own timer
        // and subscription so dispose skips them.
        public void timerFired(Timer timer)
        {
            setPrompt(PhraseTags.getPhraseText(PhraseTags.CHANGE_SPEED_LINE2), true);
            theChangeSpeedTimer=null;
            proxy.unsubscribe(theChangeSpeddTimerProxy);
            theChangeSpeddTimerProxy = null;
        }
        
        public void timerCanceled(Timer timer)
        {
        	
        }
    };
    
    private ITimerListener theRevertTimerListener = new ITimerListener()
    {
        // Fires 6 seconds after the hint and restores the screen title prompt, ending the hint
        // sequence.
        public void timerFired(Timer timer)
        {
        	setPrompt(PhraseTags.getPhraseText(PhraseTags.PLAYBACK_SPEED), true);
        	theRevertTimer=null;
            proxy.unsubscribe(theRevertTimerProxy);
            theRevertTimerProxy = null;
        }
        
        public void timerCanceled(Timer timer)
        {
        	
        }
    };
    
    public PlaybackSpeedModel(int speed)
    {
    	super(pageId);
        this.speed = speed;
    }

    public float getPlaySpeed()
    {
        return ServiceRegistry.get().getUserPrefs().getSpeedValue();
    }

    protected void setSpeed(int value)
    {
        // An unchanged value, such as a step already at the speed limit, does nothing, so no hint
        // or save occurs.
        if(speed != value){
            showOptionCommandTip();
            this.speed = value;
            ServiceRegistry.get().getUserPrefs().setSpeedRate(speed);
            notifyUpdateToView();
        }
    }

    protected void initialize()
    {
    	theChangeSpeddTimerProxy = (ITimerListener.Proxy)
    	proxy.subscribe(ITimerListener.FAMILY,
    	        new ITimerListener.Dispatcher(theTimerListener)) ;

    	theRevertTimerProxy = (ITimerListener.Proxy) getApplicationProxy().
    	     subscribe(ITimerListener.FAMILY,
    	            new ITimerListener.Dispatcher(theRevertTimerListener)) ;
    	
    	setDynamicFeatures(getFeatures());
    }

    protected void dispose()
    {
    	// Timers that already fired are null here and are skipped; only pending ones are
    	// cancelled.
    	if(theChangeSpeedTimer !=null){
    		theChangeSpeedTimer.cancel();
    		theChangeSpeedTimer=null;
    	}
    	if(theRevertTimer !=null){
    		theRevertTimer.cancel();
    		theRevertTimer=null;
    	}
    	if(theChangeSpeddTimerProxy !=null){
    		getApplicationProxy().unsubscribe(theChangeSpeddTimerProxy);
    		theChangeSpeddTimerProxy=null;
    	}
        if (theRevertTimerProxy != null)
        {
            getApplicationProxy().unsubscribe(theRevertTimerProxy);
            theRevertTimerProxy = null;
        }
        super.dispose();
    }

    protected Feature[] getFeatures()
    {
        return VVMFeatureSets.exitSlowerFasterSets;
    }

    public void showOptionCommandTip(){
        // The hint is shown at most once per screen instance.
        if (speedTipDisplayed)
            return;

        if (Log.isDebugEnabled())
            Log.debug(pageId, "showOptionCommandTip()");

        //Look up the keys currently bound to the speed actions
        String fastBti = ServiceRegistry.get().getKeyPressHandlerService().getKeyPressForAction(1, 7);
        String slowBti = ServiceRegistry.get().getKeyPressHandlerService().getKeyPressForAction(1, 5);
        
        //These values change dynamically, so both are needed before the timers are started.
        if(fastBti != null && slowBti != null ){
                   
        setPrompt(PhraseTags.CHANGE_SPEED_LIN1.toString(slowBti, fastBti), true);
        theChangeSpeedTimer = new Timer(theChangeSpeddTimerProxy, 2000, theChangeSpeedTimer.timerName);
        theRevertTimer = new Timer(theRevertTimerProxy, 6000, theRevertTimer.timerName);
        speedTipDisplayed = true;
        }
    }
    
    //Handle user input
    protected void featureInvoked(Feature feature, int index)
    {
        if (feature.getData().equals(Features.BACK))
        {
            removeMe();
        }
        else if (feature.getData().equals(Features.EXIT))
        {
            MessageListModel.getInstance().exit();
        }
        else if (feature.getData().equals(Features.SLOWER))
        {
            slower();
        }
        else if (feature.getData().equals(Features.FASTER))
        {
            faster();
        }

    }

    void slower()
    {
        // The next value is computed from the local speed, so repeated presses step from the last
        // value set here.
        setSpeed(SpeedSetting.getDecreasedSpeed(speed ));
    }
    
    //Handle input for keys up/down
    void faster()
    {
        setSpeed(SpeedSetting.getIncreasedSpeed(speed));
    }
    
    /**
     * @see cip.comp.SLComponentModel#createChildModel(cip.comp.ListItemModel)
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // This screen opens no child screens.
        return null;
    }
    
    

}
