package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.metrics.NativeMetrics;

/**
 * This class, an extension of SLApplication, is the main class for the Contacts application.
 */
public class ContactsApp extends SLApplication implements QtContactsListener {
/**
 * the ContactsWindowModel to reference
 */
    ContactsWindowModel topModel;

/**
 * the SLApplicationFeature
 */
    private SLApplicationFeature feature =new SLApplicationFeature(PhraseTags.getPhraseText(PhraseTags.CONTACTS_APP), 2, true, 0, null, 0);

    private void initialize() {
        this.debug("initialize() called");
        // Guarded so repeated loads do not rebuild the overview; topModel may still be null at
        // this point and is set later in featureInvoked.
        if(theTaskContainer == null) {
            overviewModel = new OverviewModel(this, topModel);
            SLFullDisplay overviewDisplay = new SLFullDisplay("");
            overviewView = new OverviewView(overviewModel, overviewDisplay);
            theTaskContainer = overviewModel;
            theTaskContainer.initialize();
        }
    }

/**
 * method to initialize.
 * @return boolean.
 *
 */
    protected boolean myAppLoad() {
        this.debug("myAppLoad() called");
        initialize();
        return true;
    }

/**
 * method for unloading resources.
 */
    protected void myAppUnload() {
        this.debug("myAppUnload() called");
    }

/**
 * method to get applicationFeature.
 * @return ApplicationFeature.
 *
 */
    protected  SLApplicationFeature getApplicationFeature(){
        this.debug("getApplicationFeature() called");
        return feature;
    }

/**
 * Method to process the invoked feature
 *
 * @param theFeature the feature that was invoked
 * @param action the action of the feature
 */
    protected void featureInvoked(Feature theFeature, int action)
    {
        this.debug("featureInvoked() called, theFeature = \"" + theFeature.getLabel() + "\", isActive() = " + (isActive() ? "true" : "false"));

        // init the topModel, if necessary
        if(topModel == null)
            topModel = new ContactsWindowModel();

        // Top component and view are attached only when going active; an already active app keeps
        // its current view.
        if(!isActive()) {  // go active
            // set top model as active overview info
            overviewModel.setTopComponent(topModel);
            // set view for the Model
            new SLComponentView(topModel, new SLFullDisplay(""));
        }
        // track the contacts opened status
        NativeMetrics.sendContactMetric("CONTACT_OPENED");
        /*Raise the contacts Application*/
        raise();
    }

/**
 * switchboard updating softkeys interface
 */
    public void updateSoftkeys(int type) {
        // The switchboard calls below require featureInvoked to have run once, since topModel is
        // null until then.
        topModel.updateSoftkeys(type);
    }
/**
 * switchboard changing the model state
 */
    public void setDialStringAndName(String name, String phonNumber) {
        topModel.setDialStringAndName(name, phonNumber);
    }
/**
 * switchboard updating dialstring by contacts
 */
    public void dialFromContactsList(String phonNumber) {
        topModel.dialFromContactsList(phonNumber);
    }

/**
 * Sets the helpIds.
 */
    protected void setHelpIds() {
    }

/**
 * Returns a dynamic feature bundle that have the application
 * specific features set
 * @return the dynamic feature bundle
 */
    protected Object getDynamicFeatureBundle(){
        return null;
    }

/**
 * Returns the internal id of the applications bundle
 * @return 0
 */
    public int getBundleId(){
        return 0;
    }

    protected String getResourceName(){
        return null;
    }

/**
 * The debug print method
 */
    private void debug(String msg)
    {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?", msg);
    }
}
