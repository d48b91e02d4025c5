/*
 * Runs the phone information application. Loading does no work; the model is built when the
 * feature is invoked while the application is inactive. Each such invocation creates a new
 * PhoneInfoModel with a log-list display. The overview container is created on the first
 * invocation and reused on later ones, with the new model set as its top component.
 */
package cip.appmenu;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.LogListFullDisplay;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;

/**
 * Implement the Phone Status Application
 * 
 */
public class PhoneInfoApp extends SLApplication {
    
    PhoneInfoModel topItem;
    
    // Designate Phone Status in current task
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags.getPhraseText(PhraseTags.PHONE_INFORMATION), 2, true, 0, null, 0);
    
    protected final boolean myAppLoad() {
        return true;
    }
    
    protected final void myAppUnload() {
    }
    
    protected void onGotFocus(ApplicationEnvironment environment) {
        super.onGotFocus(environment);
    }
    
    protected String getApplicationId() {

        return "Cisco/PhoneInfo";
    }
       
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }         
    
    protected void featureInvoked(Feature feature, int id) {
        
        // An inactive application gets a fresh model before being raised, while an active one is
        // only raised.
        if (!isActive()){
            createTopModel();
            
            overviewModel.setTopComponent(topItem);

            raise();
        } else {
            raise();
        }
    }
    
    private void createTopModel() {
        topItem = new PhoneInfoModel(PhraseTags.getPhraseText(PhraseTags.PHONE_INFORMATION),null);
        
        LogListFullDisplay display = new LogListFullDisplay("");
        
        new SLComponentView(topItem, display);
        
        // The overview model, its view and overviewModel are set up only on the first call; later
        // calls just replace the top component.
        if (theTaskContainer == null) {
            theTaskContainer = new OverviewModel(this, topItem);
            SLFullDisplay fd =  new SLFullDisplay("");
            overviewView =  new OverviewView((OverviewModel)theTaskContainer, fd);
            overviewModel = (OverviewModel)theTaskContainer;
            theTaskContainer.initialize();
        } else {
            ((OverviewModel)theTaskContainer).setTopComponent(topItem);
        }
    }
    
    public boolean isShownInRunningApps() {
        return true;
    }

    protected final void setHelpIds() {
    }

    public final int getBundleId() {
        return 0;
    }

    protected final Object getDynamicFeatureBundle() {
        return null;
    }

    protected String getResourceName() {
        return null;
    }

}
