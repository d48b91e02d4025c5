package cip.appmenu;

import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.ModeInfoIF;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;
import cip.util.ListValue;

import java.util.List;
import java.util.ListIterator;

/**
 * Menu model listing the currently running applications.
 */
public final class RunningAppsModel extends LaunchMenuModel {
    
    static final String pageId = "RunApps";
    
    private Feature[] myFeatureSet;
    private Feature[] noAppsFeatureSet;
    
    
    private Feature detailsFeature;
    private int exitHelpId;
    private int switchToHelpId;
    private int closeAppHelpId;
    private int detailsHelpId;
    
    private boolean needRefresh = false;
    
    private List appList;
    
    private cip.util.List closingAppsList;
    /**
     * Alert level constant
     */
    public static final int MEMORY_ALERT_NONE               = 0;
    
    /**
     * Alert level constant (application inactive)
     */
    public static final int MEMORY_ALERT_APP_INACTIVE       = MEMORY_ALERT_NONE + 1;
    
    /**
     * Alert level constant (application in background)
     */
    public static final int MEMORY_ALERT_APP_BACKGROUND     = MEMORY_ALERT_NONE + 2;
    
    /**
     * Alert level constant (application in focus)
     */
    public static final int MEMORY_ALERT_APP_INFOCUS        = MEMORY_ALERT_NONE + 3;

    /**
     * Constructor for <code>RunningAppsModel</code>
     */
    public RunningAppsModel() {
        super(pageId);
    }
    
    /**
     * Initializes the feature sets and populates the list of running
     * applications.
     */
    protected void initialize() {

        myFeatureSet    = new Feature[4];
        
        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, exitHelpId);
        myFeatureSet[1] = Features.createApplicationFeature(Features.SWITCH_TO, switchToHelpId);
        myFeatureSet[2] = Features.createApplicationFeature(Features.CLOSE_APP, closeAppHelpId);
        detailsFeature  = Features.createApplicationFeature(Features.DETAILS, detailsHelpId);
        
        // initilize to make it one less feature and then add details if app allows
        myFeatureSet[3] = null;
        
        // set up features to present when no apps are running
        noAppsFeatureSet = new Feature[1];
        noAppsFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, exitHelpId);
        
        // populate app list and features
        closingAppsList = new ListValue().get();
        getList();
        updateRunningAppsList();
    }
    
    /**
     * Get mode info data for the menu items inside this menu.
     * @return model info data
     */
    public ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        // if no running apps need to reset lefthand side of mode info field
        if (appList == null || appList.size() <= 0)
        {
            ModeInfoIF.ModeInfoItemData[] mData = new ModeInfoIF.ModeInfoItemData[1];
            mData[0] = new ModeInfoIF.ModeInfoItemData();
            mData[0].name = PhraseTags.getPhraseText(PhraseTags.NO_RUNNING_APPS);
            return mData;
        }

        // otherwise, do default
        return super.getModeInfoData();
    }

    /**
     * Rebuilds the list entries from the currently running applications.
     * If the selected entry is no longer valid, the selection is moved
     * to a valid entry.
     */
    public void updateRunningAppsList() {
        // throw out the old
        removeAllElements();
        // Cleared before re-reading running apps so that modules which finished closing stop
        // counting toward the throbber.
        closingAppsList.clear();
        
        int listIndex = 0;
        
        // get all the running apps
        appList = getRunningApps();
        
        // appList is replaced wholesale on each rebuild, so getModeInfoData sees either the old
        // list or the new one and never a partly built list.
        ListIterator iter = appList.listIterator();
        // run through list and add all of the apps
        while (iter.hasNext()) {
            SLApplication app = (SLApplication)iter.next();
            // A module already closing is recorded again after the clear above, so the throbber
            // and disabled features survive a rebuild that happens mid-close.
            if (app.getEnvironment().isBeingClosed())    
                closingAppsList.add(app.getShortName());
            
            // make sure modules haven't been unloaded before a GC could be done 
            if ( app.getAppData() == null ) {
                TraceDefaults.traceInterface.error(
                        getName(), "updateRunningAppsList", "getAppData return null");
                // Apps without data are skipped without taking a position, so list item positions
                // stay contiguous even when entries are dropped.
                continue;
            }
            // listIndex only advances for apps that were added; two apps with one skipped between
            // them get positions 0 and 1.
            RunningAppsListItemModel LIM = new RunningAppsListItemModel(app.getAppData(),listIndex++);
            theList.addLast(LIM);
        }

        // Must run after closingAppsList is repopulated so the throbber matches the rebuilt list,
        // stopping it when nothing is closing.
        updateThrobber();
         

   
        // move the selection if it is no longer valid
        int selected = getSelectedIndex();
        // An empty list gives size 0, so any selection, including 0, is out of range and lands on
        // setSelectedIndex(-1) unless the selection was -1.
        if (selected >= getSize() || selected == -1) {
            if (selected == -1)
                setSelectedIndex( 0 );
            else {
                // set selection index to last entry in list
                setSelectedIndex( getSize()-1 );
            }
        } else {
            // Features are refreshed here only when the selection stays valid; the other branches
            // rely on the selection change to refresh them.
            setDynamicFeatures(getFeatures());
        }
        
    }

    /**
     * An application is requesting to close; it is marked as closing.
     * 
     * @param appModuleName the name of the application requesting to close.
     */
    protected void appCloseRequested(String appModuleName) {
        addToClosingAppList(appModuleName);
    }

    /**
     * Synchronized with updateThrobber and the selection checks so a close request cannot
     * interleave with feature computation.
     */
    private synchronized void addToClosingAppList(String appModuleName) {
        closingAppsList.add(appModuleName);
        
        updateThrobber();
        // Recomputed right away so SWITCH_TO and CLOSE_APP are disabled if the selected app is the
        // one now closing.
        setDynamicFeatures(getFeatures());
    }

    private synchronized void removeFromClosingAppList(String appModuleName) {
        // The throbber is touched only when the module was actually marked, so unknown or repeated
        // names are no-ops.
        if(closingAppsList.indexOf(appModuleName)>= 0) {
            closingAppsList.remove(appModuleName);
            updateThrobber();
        }
    }

    /**
     * Called when this component receives information about updates to its
     * children. It is overridden implemented to stop the throbber.
     */
    public void childUpdate() {
        super.childUpdate();
        if (isThrobberRunning())
            stopThrobber();
    }

    /**
     * Called when a child component has been removed. Updates the throbber
     * state.
     * 
     * @param childName
     *            the name of the removed component.
     */
    public void childRemoved(String childName) {
        super.childRemoved(childName);
        
        updateThrobber();
    }
    
    private boolean isThrobberRunning() {
        return getView().getFullDisplay().isThrobberRunning();
    }
    
    synchronized void updateThrobber(){
        // The throbber runs while at least one module is closing; the running checks avoid
        // starting or stopping it twice.
        if (closingAppsList.size() > 0) {
            if (!isThrobberRunning())
                startThrobber();
        } else {
            if (isThrobberRunning())
                stopThrobber();
        }
    }

    /**
     * Closes the selected application.
     */
    protected void closeSelectedApp() {
        super.closeSelectedApp();
    }

    void appCloseUpdate(String appModuleName){
    	// While a child such as a memory alert is shown, the list is not edited; the refresh is
    	// deferred to activated or resumeMe.
    	if (hasChildren() == false) {
            // does appModuleName in the runningAppsList?
            cip.util.ListIterator iter = getList().get().listIterator();
            while (iter.hasNext()) {
                RunningAppsListItemModel lim = (RunningAppsListItemModel) iter.next();
                if (lim != null && ((ApplicationDataIF)lim.getData()).getModuleName().equals(appModuleName)) {
                    
                    TraceDefaults.traceInterface.debug(getClass().getName(), "appCloseUpdate", "appModuleName = " + appModuleName);
                    
                    // The closing mark is dropped before removing the entry so the throbber stops
                    // even if this was the last closing app.
                    removeFromClosingAppList(appModuleName);
                    // it is in the list, so have list remove it from list
                    removeListItem(lim, true);
                    // Module names identify one entry, so the scan stops at the first match.
                    break;
                }
            }
        } else {
            // refresh later, once activated or resumed
            needRefresh = true;
        }
    }
    
    /**
	 * This method creates the memory alert model and presents it
	 * 
	 * @param appName The application's display name
	 * @param alertType The memory alert type
	 */
    protected void showMemoryAlert(String appName, int alertType) {
        
        String msg = PhraseTags.MEMORY_ALERT_MSG.toString(appName);
        
        SLFullDisplay fullDisplay = new SLFullDisplay("");
        MemoryAlertModel memoryAlertModel = new MemoryAlertModel(alertType, PhraseTags.getPhraseText(PhraseTags.MEMORY_ALERT_TITLE), msg);
        new SLComponentView(memoryAlertModel, fullDisplay);
        
        this.addChild(memoryAlertModel);
        openChild(memoryAlertModel.getName());
    }
    
	/**
	 * @return true if the selected app is in the process of closing, 
	 * otherwise false.
	 */
	synchronized boolean isSelectedAppBeingClosed() {
		boolean isSelectedAppBeingClosed = false;
		
		int index = getSelectedIndex();
		// Both the index and getSelectedApp are checked, since an empty or unselected list gives
		// -1 or no app.
		if ((index >= 0) && (getSelectedApp()!=null))
			isSelectedAppBeingClosed = closingAppsList.indexOf(getSelectedApp().getModuleName()) >= 0;
		
		return isSelectedAppBeingClosed;
	}
	
	/**
	 * @return true if the selected app is one that may not be closed
	 * (application id "edge"), otherwise false.
	 */
	synchronized boolean isSelectedAppLimitingClosed() {
		boolean isSelectedAppLimitingClosed = false;
		
		int index = getSelectedIndex();
		if ((index >= 0) && (getSelectedApp()!=null))
			isSelectedAppLimitingClosed = "edge".equals(getSelectedApp().getApplicationId());
		
		return isSelectedAppLimitingClosed;
	}		
    /**
     * Adds the DETAILS feature if the selected application supports it
     * and updates the features.
     * @param data the data associated with the selected entry of this list
     * @param selectedIndex the index of the selected entry.
     * @see cip.comp.SLComponent#updateData
     */
    protected void updateData(Object data, int selectedIndex) {
        // -1 means nothing is selected; slot 3 keeps its previous value in that case.
        if (selectedIndex == -1) {
            return;
        }
        
        if (getAppAtIndex(selectedIndex).supportsDetails()) {
            // Slot 3 holds DETAILS or null, so the array length stays 4 either way.
            myFeatureSet[3] = detailsFeature;
        } else {
            myFeatureSet[3] = null;
        }
        
        setDynamicFeatures(getFeatures());
        
    }
    
    /**
     * Returns features based on running application state.
     * 
     * @return Features presented depending on state of running apps.
     */
    protected Feature[] getFeatures() {
        // With no apps only EXIT is offered, so the indexing into myFeatureSet below is never
        // reached for an empty list.
        if (getSize() == 0) {
            return noAppsFeatureSet;
        } else if (isSelectedAppBeingClosed())  {
            // if user is close the app, disable CLOSE_APP and SWITCH_TO.
            myFeatureSet[1].setEnabled(false);
            myFeatureSet[2].setEnabled(false);
            
            return myFeatureSet;
        } else if(isSelectedAppLimitingClosed()) {
        	// this entry cannot be closed, so only CLOSE_APP is disabled
    		myFeatureSet[1].setEnabled(true);
    		myFeatureSet[2].setEnabled(false);
    		
    		return myFeatureSet;
        } else {
            // otherwise all features are enabled
            myFeatureSet[1].setEnabled(true);
            myFeatureSet[2].setEnabled(true);
            
            return myFeatureSet;
        }
    }
    
    /**
     * 
     * <p><!--event
	 * description-->Handles default command from
	 * <code>parent</code>, allowing the default action for the selected
	 * menu item to be taken.
     * @see cip.comp.ListModel#performDefaultAction
     */
    public void performDefaultAction() {
        ApplicationDataIF appData = null;
        ListItemModel lim = (ListItemModel)getSelectedEntry();
        if (lim == null) {
            return;
        }
        appData = (ApplicationDataIF)lim.getData();
        // Entries always carry ApplicationDataIF from RunningAppsListItemModel, so the cast holds
        // for items built by updateRunningAppsList.
        appData.launchApp( getLaunchContext() );
    }

	/**
	 * Returns a list of applications that are running.
	 * 
	 * @return a list of all running applications
	 */
    private List getRunningApps() {
        return SystemManager.getApplicationManager().getRunningApplicationsList();
    }

	/**
	 * The reason we are launching an application.
	 * 
	 * @return the context flag for resuming an application
	 */
	protected int getLaunchContext() {
		return 4;
	}

	/** 
	 * This method should create the alert model based on the data passed in.
	 * 
	 * @param appName The application's display name
	 * @param alertType The memory alert type
	 * @return a memory alert model based on the alert data, or null
	 */
	protected static SLAlertModel getMemoryAlertModel(String appName, int alertType) {
	    
		AlertData data = new AlertData(appName, alertType);
		
		String msg = PhraseTags.MEMORY_ALERT_MSG.toString(appName);
		SLAlertModel memoryAlertModel = null;

		// memory alerts only occur for background and inactive applications
        if (data.alertType == RunningAppsModel.MEMORY_ALERT_APP_BACKGROUND || 
                data.alertType == RunningAppsModel.MEMORY_ALERT_APP_INACTIVE) {
            
            SLFullDisplay fullDisplay = new SLFullDisplay("");
            memoryAlertModel = new MemoryAlertModel(alertType, PhraseTags.getPhraseText(PhraseTags.DIRECTORY), msg);
            new SLComponentView(memoryAlertModel, fullDisplay);
            

        }
        return memoryAlertModel;
	}
	
	/**
     * <p><!--method
     * description-->Repopulates <code>runningAppsList</code>, when the list is
	 * selected.
     * @see cip.comp.SLComponent#activated
     */
    protected void activated(int stackHeight) {
        super.activated( stackHeight );
        
        // needRefresh is cleared only after refreshUI, so a deferred refresh is never lost.
        if (needRefresh) {
            refreshUI();
            needRefresh = false;
        } else {
            setDynamicFeatures(getFeatures());
        }
    }
    
    /***************************************************************************
     * <p><!--method
     * description-->Marks the data for refresh when no child is shown.
     */
    protected void pauseMe() {
        // Only marks a refresh when no child is shown; with a child, appCloseUpdate sets the flag
        // itself.
        if (hasChildren() == false)
            needRefresh = true;
        super.pauseMe();
    }
    
    /***************************************************************************
     * Refresh the data in this model if necessary.
     */
    protected void resumeMe() {
        super.resumeMe();
        if (needRefresh) {
            refreshUI();
            needRefresh = false;
        }
    }
    
    /***************************************************************************
     * updates the data model and selects the currently selected entry
     */
    private void refreshUI() {
        updateRunningAppsList();
        notifyUpdateToView(9);
        // Re-applying the current index lets the view re-select the entry after the list was
        // rebuilt.
        setSelectedIndex(getSelectedIndex());
    }

	/**
	 * This implementation is not intended to be used.
	 * 
	 * @param selectedItem The selected list item
	 * @return always null
	 */
    protected SLComponentModel createChildModel( ListItemModel selectedItem ) {
        return null;
    }

    /**
     * Override method for this components implementation.
     * Sets own features.
     * 
     * @param feature The menu feature that is invoked
     * @see cip.comp.ListModel#featureInvoked
     */
    protected void featureInvoked(Feature feature, int stackDepth) {

        // BACK and EXIT both close the whole menu application rather than popping a level.
        if (feature.getData().equals(Features.EXIT) ||
                feature.getData().equals( Features.BACK )) {
            // user clicked BACK or EXIT to leave the Launch Menu
            // -- ask the app to close itself
            getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE );
            
        } else {
            super.featureInvoked(feature, stackDepth);
        }
    }
    
    // ---------------------------------------------------------------------------------------------------
    // INNER CLASSES: RunningAppsListItemModel: holds data objects (apps) instead of using strings
    // ---------------------------------------------------------------------------------------------------
    public class RunningAppsListItemModel extends IconListItemModel
	{
		/**
		 * Creates a Running Apps list item
		 * @param dAppData	model data
		 * @param pos	position in the list
		 */
		public RunningAppsListItemModel(ApplicationDataIF dAppData, int pos)
		{
			super(ListItemType.TYPE_ICONMENUITEM,
				  dAppData.getModuleName(),
			      pos, 
			      dAppData.getDisplayName(),
			      "",
			      null, 
			      dAppData.getIconName(),
				  dAppData);
		}
	
		public String getDisplayName()
		{
			ApplicationDataIF dAppData = (ApplicationDataIF)getData();
			// Returns an empty string when no data is attached instead of failing.
			return (dAppData != null ? dAppData.getDisplayName() : "");
		}
	}
    
    // ---------------------------------------------------------------------------------------------------
    // INNER CLASSES: AlertData: for memory alert model
    // ---------------------------------------------------------------------------------------------------

	/**
	 * This class encapsulates the data required to fire a Memory Alert.
	 */
	public static class AlertData {
		String appName;
		int alertType;
		
		/**
		 * Creates an instance of the AlertData.
		 * 
		 * @param appName The application's display name
		 * @param alertType The memory alert type.
		 */
		public AlertData(String appName, int alertType) {
			this.appName = appName;
			this.alertType = alertType;
		}
	}

    // ---------------------------------------------------------------------------------------------------
    // INNER CLASSES: memory alert: extends SLAlertModel
    // ---------------------------------------------------------------------------------------------------
	/**
	 * This class is the Memory Alert model. It provides the alert text and
	 * displays the relevant phrases for the feature keys.
	 */
	public static class MemoryAlertModel extends SLAlertModel {
        int alertType;
        
        /**
         * Flag that indicates whether the infocus alert is
         * displayed on top of another app.
         */
        boolean isAlertObsolete = false;
        
		/**
		 * Creates a new instance of MemoryAlertModel with the specified 
		 * title, message and alert type. 
		 * 
		 * @param alertType The memory alert type
		 * @param title The title of the alert
		 * @param msg The msg the alert displays
		 */
		public MemoryAlertModel(int alertType, String title, String msg) {
			super(title, msg);
            this.alertType = alertType;
		}
		
		/**
		 * Returns the features of the model. 
		 * 
		 * @return an array of feature objects
		 */
		protected Feature[] getFeatures() {
			Feature[] myFeatureSet = new Feature[3];
			myFeatureSet[0] = null;
			myFeatureSet[1] = Features.createApplicationFeature(Features.OK);
			myFeatureSet[2] = Features.createApplicationFeature(Features.RUNNING_APPS);
			// Mode 0 is set only on the RUNNING_APPS feature; slot 0 is left empty.
			myFeatureSet[2].setMode(0);

			return myFeatureSet;
		}
		
		/**
		 * Removes an in focus alert; otherwise moves the user to the
		 * Running Apps list.
		 */
        public void performDefaultAction() {
            // In-focus alerts only dismiss themselves; other types switch to the running apps
            // list.
            if (alertType == MEMORY_ALERT_APP_INFOCUS) {
                removeMe();
            }
            // the parent must be an overview model to show the list
            else if ((getParent() instanceof OverviewModel)) {
                RunningAppsModel appsModel = new RunningAppsModel();
                new SLComponentView(appsModel, 
                				new SLMenuFullDisplay(""));
                ((OverviewModel)getParent()).setTopComponent(appsModel);
            } else {
                RunningAppsModel.traceError(getClass().getName(), "performDefaultAction", "Parent overview model " + getParent().getClass().getName() + " not of expected type");
                
                // Without an overview parent the list cannot be shown, so the app is closed
                // instead.
                getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE );
                
            }
        }
        
		protected void featureInvoked(Feature invokedFeature, int relativeHeight) {
		    
			if (invokedFeature.getData().equals(Features.OK)) {
			    if(alertType == MEMORY_ALERT_APP_INFOCUS){
			        removeMe();
			    } else {
                    // user clicked Ok to exit
                    // -- ask the app to close itself
                    getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE );
			    }
			} else if (invokedFeature.getData().equals(Features.RUNNING_APPS)) {
			    performDefaultAction();
			}
		}
		
        /**
         * <p><!--method
         * description-->If the in focus alert was already displayed
         * when this method gets called, then remove outselves.
         */
        protected void pauseMe() {
            if (alertType == MEMORY_ALERT_APP_INFOCUS){
                // An in-focus alert that gets paused is treated as covered and is removed on the
                // next resume.
                isAlertObsolete = true;
            }
            super.pauseMe();
        }
        
        /**
         * <p><!--method
         * description-->If the alert is obsolete don't resume; instead
         * remove outselves (i.e. if the resuming component is the one
         * that needs us displayed on top of).
         */
        protected void resumeMe() {
            if ((alertType == MEMORY_ALERT_APP_INFOCUS) && 
                    (isAlertObsolete)) {
                // remove memory alert associated with this app
                isAlertObsolete = false;
                // removeMe runs before super.resumeMe, and the flag is cleared first so a later
                // resume does not remove it again.
                removeMe();
            }
            super.resumeMe();
        }
	}

}
