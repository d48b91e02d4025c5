/*
 * Runs the running-apps menu inside an overview container and can put a memory alert on top of it.
 * Loading creates an application listener proxy and subscribes it to the application service.
 * Focus gains resubscribe it, focus losses unsubscribe it, and unloading unsubscribes it and
 * removes it. featureInvoked picks the top component from whether the app is active and in focus
 * and whether the feature carries an application name. While the app is in focus with the menu on
 * top, the listener reports applications that turn inactive to the menu.
 */
package cip.appmenu;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplication;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

public class RunningApps extends SLApplication {
	
	/**
	 * Replaced by every createTopModel call.
	 */
	RunningAppsModel topItem;
	/**
	 * Set by featureInvoked and cleared after every focus gain, so onGotFocus can tell a raise
	 * that came from a feature.
	 */
	private boolean isFocusUserRequested = false;
	private IApplicationListener.Proxy appLsnrProxy = null;
	private IApplication appService = null;
	
	private SLApplicationFeature feature = new SLApplicationFeature(
			PhraseTags
					.getPhraseText(3583),
			2, true, 0, null, 0);

	public RunningApps() {

    }
   
    /**
     * The proxy is created before it is subscribed, and the service handle is kept for later
     * subscribe and unsubscribe calls.
     */
    protected final boolean myAppLoad() {
    	
		appLsnrProxy = (IApplicationListener.Proxy) getQueueManager().createProxy(new IApplicationListener.Dispatcher(theAppListener),  IApplicationListener.FAMILY);
		appService = (IApplication)SystemManager.getService(IApplication.class).getInterface(IApplication.class);
		appService.subscribe(appLsnrProxy);
		return true;
    }
    
    /**
     * The overview container is built and initialized only once; later calls only swap its top
     * component.
     */
    private void createTopModel() {
    	topItem = new RunningAppsModel();
		new SLComponentView(topItem, new SLMenuFullDisplay(""));
		if (theTaskContainer == null) {
			theTaskContainer = new OverviewModel(this, topItem);
			SLFullDisplay theDisplay = new SLFullDisplay("");
			overviewView = new OverviewView((OverviewModel) theTaskContainer,theDisplay);
			overviewModel = (OverviewModel)theTaskContainer;
			overviewModel.setName("RunningAppsOverview");
			theTaskContainer.initialize();
			
		} else {
			((OverviewModel) theTaskContainer).setTopComponent(topItem);
		}	
    }
 
    protected final void myAppUnload() {
        appService.unsubscribe(appLsnrProxy);
		getQueueManager().removeProxy(appLsnrProxy);
    }
    
    protected void onGotFocus(ApplicationEnvironment appEnv) {
    	if (isActive() && !isFocusUserRequested && (((OverviewModel)theTaskContainer).topComponent instanceof SLAlertModel)) {
    		
    		// Focus was not requested by the user and an alert is on top: close the app.
    		requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    	} else {
			super.onGotFocus(appEnv);
			appService.subscribe(appLsnrProxy);
    	}
    	// Cleared in both branches, so the flag covers a single focus gain.
    	isFocusUserRequested = false;
    }
    
    protected void onLostFocus(ApplicationEnvironment appEnv,boolean isRedraw) {
    	appService.unsubscribe(appLsnrProxy);
    	super.onLostFocus(appEnv,isRedraw);
    }
    
    protected String getApplicationId() {
    	return "Cisco/RunningApps";
    }
    
    protected SLApplicationFeature getApplicationFeature(){
    	return feature;	
    }

    protected String getResourceName() {
		return null;
    }
    
    public int getBundleId(){
		return 0;
    }
    
    protected void setHelpIds() {
    
    }
            
    public boolean isShownInRunningApps(){
		return false;
    }

    protected void featureInvoked(Feature f, int key) {

		isFocusUserRequested = true;
		Object data = f.getData();
		System.out.println("RunningApps featureInvoked isActive= " + isActive() + " isInFocus=" + isInFocus() + " data= " + data);
		
		// Inactive: a fresh menu is built and either it or an alert for the named application goes
		// on top, then the app is raised.
		if (!isActive()) {
			createTopModel();
			if (data == null) {
				overviewModel.setTopComponent(topItem);
			} else {
				overviewModel.setTopComponent(RunningAppsModel
						.getMemoryAlertModel((String) data,
								1));
			}
			raise();
		} else if (!isInFocus()) {
			if(data != null){
				overviewModel.setTopComponent(RunningAppsModel
						.getMemoryAlertModel((String) data,
								2));
			} else if(overviewModel.topComponent instanceof SLAlertModel) {
				// Replace the alert on top with a fresh Running Apps menu.
				RunningAppsModel topItem = new RunningAppsModel();
				new SLComponentView(topItem, new SLMenuFullDisplay(""));
				overviewModel.setTopComponent(topItem);
				
			}
			raise();
		} else if (data != null && overviewModel.topComponent instanceof RunningAppsModel) {
			RunningAppsModel ram = (RunningAppsModel) overviewModel.topComponent;
			String appName = (String) data;
			ram.showMemoryAlert(appName, 3);
		}
	}

	 private IApplicationListener theAppListener = new IApplicationListener() {
		 public void applicationRegistered(ApplicationEnvironment appEnv) {
	     }

	     public void applicationUnregistered(ApplicationEnvironment appEnv) {
	     }

	     public void applicationRaised(ApplicationEnvironment appEnv, ApplicationEnvironment appEnv1) {
	     }

	     // Only deactivations that happen while the app is in focus with the menu on top reach the
	     // menu, keyed by the application's short name.
	     public void applicationActiveStateChanged( ApplicationEnvironment appEnv, boolean isActive,IApplicationListener.ActiveStateChangeCause cause) {
	        if (!isActive && isInFocus() && overviewModel.topComponent instanceof RunningAppsModel) {
	            ((RunningAppsModel)overviewModel.topComponent).appCloseUpdate(appEnv.getApplication().getShortName());
	        }
	     }

	     public void applicationStateChanged(ApplicationEnvironment appEnv, int state) {
	     }

	     public void applicationStaysInactive(ApplicationEnvironment appEnv) {
	     }

	};
	 protected Object getDynamicFeatureBundle(){
		 return null;
	 }

}
