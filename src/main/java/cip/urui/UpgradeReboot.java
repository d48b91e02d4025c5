package cip.urui;

import cip.accessories.TraceDefaults;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

/**
 * Application that shows the upgrade reboot dialog when the reset service asks the user
 * to confirm or defer a load update.
 */
public class UpgradeReboot extends SLApplication
{
    /**
     * Created on the first wait-for-user status, so it is null until then.
     */
    private UpgradeRebootModel topModel;
    private SLComponentView myComponentView;
    // ---------------------------------------
    //            Application feature
    // ---------------------------------------
    private SLApplicationFeature feature = new SLApplicationFeature( PhraseTags.getPhraseText( PhraseTags.READY_TO_UPGRADE ),
                                                      2,
                                                      true, 0, null, 0);

    private IResetListener.Proxy resetProxy;
    private IReset resetService;

    // --------------------------------------------------------------------------------------------
    //                                URUI INIT METHODS
    // --------------------------------------------------------------------------------------------

    private void initialize()
    {
        // Guard makes a repeated load reuse the existing overview model; topModel is still null at
        // load, and refreshUI sets the top component later.
        if ( theTaskContainer == null )
        {
            overviewModel = new OverviewModel(this,topModel);
            overviewView = new OverviewView(overviewModel, new SLFullDisplay("") );
            theTaskContainer = overviewModel;
            theTaskContainer.initialize();
        }
    }

    // --------------------------------------------------------------------------------------------
    //                                Application methods
    // --------------------------------------------------------------------------------------------

    /**
     * Application entry point. Any initialization code for resources that the Application
     * will utilize should be be defined here.
     *
     * @return  boolean which indicates if the Application was successfully loaded or not
     */
    protected boolean myAppLoad()
    {
        initialize();
        // The service is fetched before subscribing because the subscribe call below needs it.
        resetService = ( IReset )SystemManager.getService( IReset.class ).getInterface( IReset.class );
        // Status callbacks go through a proxy made by this application's queue manager.
        resetProxy = ( IResetListener.Proxy )getQueueManager().createProxy( new IResetListener.Dispatcher( resetListener ), IResetListener.FAMILY );
        resetService.subscribe( resetProxy );
        return true;
    }

    /**
     * Application is requested to unload resources what were obtained in the load method.
     */
    protected void myAppUnload()
    {
        // Must use the same proxy instance that myAppLoad subscribed.
        resetService.unsubscribe( resetProxy );
        if ( overviewModel != null )
        {
            overviewModel.dispose();
        }
    }

    /**
     * Utilizing this method we ask the Application that define itself
     * for general usage.
     *
     * @return the feature defining this particular Application
     */
    protected SLApplicationFeature getApplicationFeature()
    {
        return feature;
    }

    protected void onGotFocus( ApplicationEnvironment env)
    {
        // Rebuilds only when the overview has no top item, so regaining focus does not replace a
        // dialog already shown.
        if( !overviewModel.hasTopMenuItemSet() )
            refreshUI();
        super.onGotFocus( env );
    }

    // --------------------------------------------------------------------------------------------
    //                                    Implementation methods
    // --------------------------------------------------------------------------------------------
    /** Refresh SLComponentView and set the top model as the top component.
     */
    private void refreshUI()
    {
        // The view is built once; later calls only restore a missing display.
        if ( myComponentView == null )
        {
            myComponentView = new SLComponentView( topModel, new SLFullDisplay("") );
        }
        else
        {
            if ( myComponentView.getFullDisplay() == null )
                myComponentView.setFullDisplay( new SLFullDisplay("") );
        }
        // Requires topModel to be set; openUI creates it before calling here.
        overviewModel.setTopComponent(topModel);
    }

    // --------------------------------------------------------------------------------------------
    //                                       Accessor Methods
    // --------------------------------------------------------------------------------------------
    /**
     * Obtain application ID
     * @return The application ID
     */
    public String getApplicationId()
    {
        return "upgradereboot";
    }

    // --------------------------------------------------------------------------------------------
    //                                           Callbacks
    // --------------------------------------------------------------------------------------------
    /**
     * This callback is invoked when a Feature defined in the topModel has been invoked.
     *
     * @param theFeature   the action which is being taken.
     * @param index        index of the feature.
     */
    protected void featureInvoked( Feature theFeature, int index )
    {
        debug("featureInvoked() called, theFeature = \"" + theFeature.getLabel() + "\"" + ", isActive() = " + (isActive() ? "true" : "false" ) );
    }

    // --------------------------------------------------------------------------------------------
    //                              Private Helper Methods
    // --------------------------------------------------------------------------------------------

    private void openUI(boolean showDefer)
    {
        debug("openUI() called isInFocus=" + isInFocus() + " isActive=" + isActive() );
        // The model is reused across prompts; only the defer flag is updated, as the constructor's
        // flag is not applied again.
        if (topModel == null)
        {
            topModel = new UpgradeRebootModel(resetService, showDefer);
        }
        topModel.setDeferStatus(showDefer);
        // When already active the view is not rebuilt; raise still brings the dialog forward.
        if (!isActive())
        {
            refreshUI();
        }
        raise();
    }

    private void removeUI()
    {
        // Only an active dialog is torn down; deactivated stops the countdown and resets the
        // prompt.
        if ( isActive() )
            topModel.deactivated();
    }

    /**
     * Listener for status changes of the reset service
     */
    private IResetListener resetListener = new IResetListener()
    {
        /**
         * The status of the reset service has changed. Handle the new state
         * @param aResetData The new status data
         */
        public void statusChanged( ResetService.ResetStatusData aResetData )
        {
            TraceDefaults.traceInterface.notice( this.getClass().getName(), "?", "statusChanged() called resetData: " + aResetData );
            // States other than the three below are logged and otherwise ignored.
            if( aResetData.resetState == ResetService.ResetStates.LOAD_UPDATE_WAIT_FOR_USER )
            {
                openUI(aResetData.showDefer);
            }
            else if( aResetData.resetState == ResetService.ResetStates.LOAD_UPDATE_USER_DEFER )
            {
                // A defer and a reset request both close the dialog the same way.
                removeUI();
            }
            else if( aResetData.resetState == ResetService.ResetStates.LOAD_UPDATE_RESET_REQUEST )
            {
                removeUI();            
            }
        }
    };


    // --------------------------------------------------------------------------------------------
    //                              HELP IDs
    // --------------------------------------------------------------------------------------------
    /**
     * Set the help text id's read from the features file.
     */
    protected void setHelpIds()
    {
    }

// --------------------------------------------------------------------------------------------
//  Methods required for exporting/importing a Dynamic SLApplication as a Feature Bundle.
// --------------------------------------------------------------------------------------------
    /**
     * Method is required when this Application is exported as a Feature Bundle.
     *
     * @return the dynamic feature bundle, none for this Application
     */
    public java.lang.Object getDynamicFeatureBundle()
    {
        return null;
    }

    /**
     * Returns the fixed bundle index used when this feature bundle is statically linked.
     *
     * @return  The fixed index to use when this feature bundle is statically linked.
     */
    public int getBundleId()
    {
        return 0;
    }

    /**
     * Returns the resource name of the .prp properties file of this Application.
     *
     * @return  The name of the .prp file, none for this Application.
     */
    protected String getResourceName()
    {
        return null;
    }

    // --------------------------------------------------------------------------------------------
    //                              DEBUG METHODS
    // --------------------------------------------------------------------------------------------
    private void debug( String aMessage )
    {
        TraceDefaults.traceInterface.debug( this.getClass().getName(), "?", aMessage );
    }
}
