/*
 * Runs the WLAN SSID list screen and opens it on its own after the phone switches to the wireless
 * interface. The model, overview and app data are built lazily in initializeAppComponents, then
 * myAppLoad adds property listeners and subscribes for timer events, and myAppUnload undoes this.
 * A change of the active interface to 1 starts a 15000 ms timer. When it fires, the app opens only
 * if the interface is still 1, no saved SSID exists and the scan window is not already open.
 * openWifiApp is shared by feature invocation and the timer, and it closes, builds and raises, or
 * just raises the app depending on focus and active state.
 */
package cip.wlan;

import cip.app.ApplicationEnvironment;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.PortConfigProperty;
import cip.setg.SettingsMediatorFactory;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class WlanApp extends SLApplication implements ITimerListener
{
    /**
     * SSID list model used as the overview's top component. It is cleared on close and rebuilt on
     * the next focus.
     */
    WlanSSIDListModel topItem;
    /**
     * NULL_TIMER marks that no timer has been created yet. tryToScanSSIDList creates the timer
     * once and reuses it after that.
     */
    protected Timer delayToScanTimer = Timer.NULL_TIMER;
    private ITimerListener.Dispatcher theTimerDispatcher;
    /**
     * Stays null unless initializeTimer finds a task container with an application proxy. It is
     * passed to each Timer this app creates.
     */
    private ITimerListener.Proxy theTimerProxy;
    IntegerProperty activeInterfaceProp;
    PortConfigProperty swPortStatus;
    /**
     * Saved SSID, and a non-empty value stops the timer from opening the scan list.
     */
    StringProperty ssidProp;
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags
            .getPhraseText(4861),
            2, true, 0, null, 0);

    /**
     * Registered only on WLAN-capable devices. An interface change may arm or cancel the scan
     * timer, while a port status change is only logged.
     */
    protected IPropertyListener thePropertyListener = new IPropertyListener()
    {
        public void propertyChanged(Property property)
        {
            String name = property.getName();
            if (name.equals("device.settings.network.activeinterface"))
            {
                tryToScanSSIDList();
            }
            else if (name.equals("device.settings.network.swportstatus"))
            {
            	notice("propertyChanged", 
            			"SW-Port status changed to \"" +
                        swPortStatus.toString(false) + "\"" + " (No-link?" + (swPortStatus.isNoLink() ? "yes" : "no")+")");
            }
        }

        public void propertyRemoved(Property property)
        {
        }

        public void propertyAdded(Property property)
        {
        }
    };

    /**
     * Method called before initialization.
     */
    protected boolean onPreload()
    {
        // Application data is initialized only when the superclass preload succeeds.
        boolean retVal = super.onPreload();

        if (retVal)
        {
            // Initialize application datastructures
            SettingsMediatorFactory.getMediator().initialize();
        }

        return retVal;
    }

    private void initializeAppComponents(String from) {
		debug("initialize", "<="+ from +" initialize start");
		// Guarded so that calls from both myAppLoad and openWifiApp build the components only
		// once.
		if (theTaskContainer == null) {
			topItem = new WlanSSIDListModel(true, false);
			new SLComponentView(topItem, new SLFullDisplay(""));

			theTaskContainer = new OverviewModel(this, topItem );
			overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
			// theTaskContainer and overviewModel refer to the same OverviewModel from here on.
			overviewModel = (OverviewModel) theTaskContainer;

			setAppData(BuiltInAppFactory.createAppData(getApplicationId()));
			theTaskContainer.initialize();
		}
		
		debug("initialize", "<="+ from +" initialize done");
	}

    protected final boolean myAppLoad()
    {
    	debug("myAppLoad", "myAppLoad() start");
        initializeAppComponents("myAppLoad");
        
        initializePropertyListener();
        // initializeTimer subscribes through theTaskContainer's application proxy, which exists
        // only after the components are built.
        initializeTimer(); //Must be after initializeAppComponents
        debug("myAppLoad", "myAppLoad() end");
        return true;
    }

    private void initializePropertyListener(){
        activeInterfaceProp = (IntegerProperty) Property
        .getProperty("device.settings.network.activeinterface");
        swPortStatus = (PortConfigProperty) Property
        .getProperty("device.settings.network.swportstatus");
        ssidProp = (StringProperty) Property
        .getProperty("device.settings.wlan.ssid");
        // The three properties are fetched on every device, but listeners are added only when WLAN
        // is supported.
        if(DeviceNetworkCapabilities.supportsWlan()){
            SystemManager.getPropertyManager().addListener(thePropertyListener,
                    "device.settings.network.activeinterface");
            SystemManager.getPropertyManager().addListener(thePropertyListener,
                    "device.settings.network.swportstatus");
        }
    }
    
    private void initializeTimer(){
        if (theTaskContainer != null && theTaskContainer.getApplicationProxy() != null){
            theTimerDispatcher = new ITimerListener.Dispatcher(this);
            theTimerProxy = (ITimerListener.Proxy) theTaskContainer.getApplicationProxy().subscribe(
                    ITimerListener.FAMILY, theTimerDispatcher);        	
        }
    }

    protected final void myAppUnload()
    {
    	debug("myAppUnload", "myAppUnload() start");
        // Listeners are removed before the timer is cancelled, so a late interface change cannot
        // re-arm it during teardown.
        removePropertyListener();
        stopTimer();
        disposeAppComponents();
        debug("myAppUnload", "myAppUnload() end");
    }
    
    private void disposeAppComponents(){
    	if(overviewModel != null)
    		overviewModel.dispose();   
    	if(theTaskContainer != null)
    		theTaskContainer.dispose();
    }
    
    private void stopTimer(){
        if(delayToScanTimer != Timer.NULL_TIMER)
            delayToScanTimer.cancel();
        if(theTimerProxy != null){
        	// Unsubscribes only if initializeTimer actually subscribed.
        	theTaskContainer.getApplicationProxy().unsubscribe(theTimerProxy);
        }
    }
    
    private void removePropertyListener(){
        if(DeviceNetworkCapabilities.supportsWlan()){
            SystemManager.getPropertyManager().removeListener(thePropertyListener,
                    "device.settings.network.activeinterface");
            SystemManager.getPropertyManager().removeListener(thePropertyListener,
                    "device.settings.network.swportstatus");
        }
    }

    /**
     * Method called when focused is granted.
     *
     * @param appEnv   This is the application environment for the new run-state.
     */
    protected void onGotFocus(ApplicationEnvironment appEnv)
    {
    	// Rebuilds the list model when the overview has no top item, for example after onLostFocus
    	// cleared topItem on close.
    	if(!overviewModel.hasTopMenuItemSet()){
			topItem = new WlanSSIDListModel(true, false);
			new SLComponentView(topItem, new SLFullDisplay(""));
			overviewModel.setTopComponent(topItem);
		}

    	debug("onGotFocus", "onGotFocus()");
        super.onGotFocus(appEnv);
    }

    /**
     * Method called when focused is lost.
     *
     * @param appEnv The new application environment.
     */
    protected void onLostFocus(ApplicationEnvironment appEnv, boolean forClose)
    {
    	debug("onLostFocus", "EdgeApp::onLostFocus() closeApp="
                + forClose);
        super.onLostFocus(appEnv, forClose);

        if (forClose)
        {
            // Only a close drops the model. Losing focus otherwise keeps it for the next focus.
            topItem = null;
        }
        debug("onLostFocus", "EdgeApp::onLostFocus() done");
    }

    protected String getApplicationId()
    {
        return "Cisco/ScanSSID";
    }

    protected final void setHelpIds()
    {
    }

    public final int getBundleId()
    {
        return 0;
    }

    protected final Object getDynamicFeatureBundle()
    {
        return null;
    }

    protected String getResourceName()
    {
        return null;
    }

    protected SLApplicationFeature getApplicationFeature()
    {
        return feature;
    }

    protected void featureInvoked(Feature feat, int indexInContainedBundle)
    {
    	openWifiApp("featureInvoked");
    }

    public void openWifiApp(String from) {
		// A second invocation while the app is in focus closes it. An inactive app has its
		// components built or its top component reset, then it is raised. An active app that is
		// not in focus is only raised.
		if (isInFocus()) {
			requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
		} else if (!isActive()) {
			if(theTaskContainer == null)
				initializeAppComponents("openWifiApp");
			else
				((OverviewModel) theTaskContainer).setTopComponent(topItem);
			
			overviewModel.setTopComponent(topItem);

			debug("scanSSID", "<=["+ from +"] create and raise");
			raise();
		} else {
			debug("scanSSID", "<=["+ from +"] just raise");
			raise();
		}
	}

    public boolean isDataUnsaved()
    {
        return false;
    }

    public boolean isShownInRunningApps()
    {
    	return true;
    }

    private void tryToScanSSIDList()
    {
        int ret = activeInterfaceProp.getValue();
        // Any value other than 0 is logged as wireless, but only 0 and 1 change the timer.
        notice("tryToScanSSIDList", "active-interface changed to " + (ret==0? "wired":"wireless"));
        // 1 = wireless, 0 = wired
        if (ret == 1) {
        	
			if (delayToScanTimer ==  Timer.NULL_TIMER) {
				// Delays the scan by 15000 ms, 15 seconds, after the switch to wireless.
				delayToScanTimer = new Timer(theTimerProxy, 15000L, 1, "DelayWLANScanTimer");
			} else {
				// A switch to wireless while the timer exists sets its interval to 15000 ms again
				// instead of creating a new timer.
				delayToScanTimer.setInterval(15000L);
			}
			notice("tryToScanSSIDList", " to start delay WIFI-Scan timer");
		} else if (ret == 0) {
			if (delayToScanTimer != Timer.NULL_TIMER) {
				delayToScanTimer.cancel();
			}
		}
	}

    public void timerFired(Timer timer)
    {
    	// Events for any other timer are ignored.
    	if (timer == delayToScanTimer) {
    		// The interface is checked again at firing time, since it may have changed back to
    		// wired during the delay.
    		if(activeInterfaceProp!=null && 
    				activeInterfaceProp.getValue() == 1){
    			// With a saved SSID such as "Office", the timer only logs and does not open the
    			// list.
    			if(ssidProp.getValue().length()>0){
    	    		notice("timerFired", "do not scan wifi ssid list in that phone "
    	    				+"will automatically try to connect the last saved ssid \""+ssidProp.getValue()+"\"");
    			}else{
    				// Does not open the app again while the scan window is already showing.
    				if(!WlanSSIDListModel.isSSIDScanWindowOpened()){
    		    		notice("timerFired", "to scan wifi ssid list after uplink port is plugged out");
    		    		openWifiApp("timerFired");
    				}else{
    					notice("timerFired", "ssid scan window has always been opened");
    				}
    			}
    		}else{
	    		notice("timerFired", "do not  scan wifi ssid list in that uplink port is up");
    		}
		}
    }

    public void timerCanceled(Timer timer)
    {
    }
    
    private void debug(String methodName, String msg) {
        // Uses the runtime class name as the trace source.
        TraceDefaults.debug(this.getClass().getName(), methodName, msg);
    }
    
    private void notice(String methodName, String msg) {
        TraceDefaults.notice(this.getClass().getName(), methodName, msg);
    }
}
