/*
 * Hosts one XSI application on screen. On load it builds an overview model and view, wraps the app
 * data's content in an XsiModel with a full display from FullDisplayFactory, and raises it. An
 * invoked feature starts a new display when the app is inactive, or pushes XML into the focused
 * model when it is active. Losing focus pauses a persistent app and otherwise closes and unloads
 * it; idle apps start non-persistent and become persistent on the first user interaction, so an
 * untouched idle app is closed when it loses focus.
 */
package cip.app;

import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.logger.Level;
import cip.srvc.FullDisplayFactory;
import cip.srvc.IdleUrl;
import cip.srvc.Uri;
import cip.srvc.Url;
import cip.srvc.XsiModel;
import cip.srvc.XsiOverviewModel;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiApplication;

public class XsiAppHolder extends XsiApplication implements IdleAppIF {
    /**
     * Created in the constructor and returned by getApplicationFeature.
     */
    private SLApplicationFeature feature;
    /** when set, the app is closed instead of paused on losing focus */
    private boolean isMarkedForClose;
    
    public XsiAppHolder() {
        super();
        feature = new SLApplicationFeature("Xsi_App", 2, 
                true, 0, null, 0);
        isMarkedForClose = false;
    }
    
    protected boolean myAppLoad() {
        if(isIdleApp()) {
            setPersistentApp(false);
        }
        
        // The overview model must exist before the displays below, because they take its
        // application proxy.
        theTaskContainer = new XsiOverviewModel(this, null);
        overviewView = new OverviewView((OverviewModel)theTaskContainer, new SLFullDisplay(""));
	    overviewModel = (XsiOverviewModel) theTaskContainer;
        theTaskContainer.initialize();
        
        // Create the full display object and its associated model and view.
        XsiAppData appData = (XsiAppData)getAppData();
        // XML content keeps its external app id. Otherwise Url data is used as it is, and anything
        // else becomes a Uri built from the resolved getUrl result.
        if(appData.getData() instanceof XmlDisplayableObject) {
            setExternalAppId(appData.getExternalAppId());
            XsiModel xsiModel = new XsiModel((XmlDisplayableObject)appData.getData());
            xsiModel.setLabel(appData.getDisplayName());
            SLFullDisplay fullDisplay = FullDisplayFactory.createFullDisplay((XmlDisplayableObject)appData.getData(), xsiModel, overviewModel.getApplicationProxy());
            new SLComponentView(xsiModel, fullDisplay);
            overviewModel.setTopComponent(xsiModel);
        } else {
            Uri data = null;
            if(appData.getData() instanceof Url) {
                data = (Url)appData.getData();
            } else {
                // getUrl applies the directory and placeholder handling of XsiAppData.
                data = Uri.createUri(appData.getUrl());
            }                
            
            XsiModel xsiModel = new XsiModel(data);
            xsiModel.setLabel(appData.getDisplayName());
            SLFullDisplay fullDisplay = FullDisplayFactory.createFullDisplay(data, xsiModel, overviewModel.getApplicationProxy());
            new SLComponentView(xsiModel, fullDisplay);
            overviewModel.setTopComponent(xsiModel);
        }

        // Finally, call raise() to get visibility to the full display created above.
        raise();

        return true;
    }
    
    protected void myAppUnload() {
        // overviewModel and theTaskContainer are both cleared, and the null checks make a second
        // unload do nothing.
        if ( overviewModel != null ) {
            overviewModel.dispose();
            overviewModel = null;
        }

        if ( theTaskContainer != null ) {
            theTaskContainer.dispose();
            theTaskContainer = null;
        }
    }    
    /**
     * Invoke this method when one of the entries in the overview
     * display is picked.
     */
    protected void featureInvoked(Feature theFeature, int reason) {
        // When inactive, brings the overview to the foreground and puts a display for the feature
        // data on top; if the data or the display is null, an error is logged and no display is
        // added.
        if(!super.isActive()) {
            overviewModel.activateInForeground(true);
            
            // Create the data object
            XsiModel xsiModel = new XsiModel(theFeature.getData());
            xsiModel.setTitle(super.getShortName());
            xsiModel.setLabel(super.getShortName());
            if(theFeature != null && theFeature.getData() != null) {
                // Use the factory to decide which full display to create
                SLFullDisplay fullDisplay = FullDisplayFactory.createFullDisplay(theFeature.getData(), xsiModel, overviewModel.getApplicationProxy());

                if(fullDisplay != null) {
                    new SLComponentView(xsiModel, fullDisplay);
                    overviewModel.setTopComponent(xsiModel);
                } else {
                    if(TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", "in featureInvoked, fulldisplay is null, error!!!");
                    }
                }
            } else {
                if(TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "in featureInvoked, theFeature or getData is null, error!!!");
                }
            }
         } else {
            // if Xsi_App is already in focus, we need to pass the XML stuff to the model
            if(theFeature.getData() != null && theFeature.getData() instanceof XmlDisplayableObject) {
                ((XsiModel)theTaskContainer.theFocusModel).xmlPushed((XmlDocument)theFeature.getData());
            }
        }

        // Raised in both branches, so the app becomes visible after a new display or an XML push.
        raise();
    }    

    protected String getApplicationId() {     
        return getAppData().getApplicationId();
    }    
    
    protected String getResourceName() {
        return null;
    }    

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    protected void onGotFocus(ApplicationEnvironment environment) {
        super.onGotFocus(environment);
    }

    protected void onLostFocus(ApplicationEnvironment environment, boolean causeSuspension) {        
        // With no task container there is nothing to pause or close, so focus loss is reported
        // complete at once.
        if(theTaskContainer == null) {
            loseFocusComplete();
            return;
        }
        
        theTaskContainer.disableFeatures();
        
        // Pauses only when the loss is not a suspension, the app is persistent and it is not
        // marked for close; both paths close the idle URL first.
        if(!causeSuspension && isPersistentApp() && !isMarkedForClose()) {
            
            // close idle url
            if(isIdleApp()) {
                onIdleAppInactive();
            }

            if(!SystemManager.getApplicationManager().getApplicationInFocus().equals(this)) {
            }

            theTaskContainer.pauseApp();
        } else {        
            // close idle url
            if(isIdleApp()) {
                onIdleAppInactive();
            }
            
            // Close order: deactivate the model and view, mark the app inactive, close the task
            // container, then ask the application manager to unload this dynamic app.
            overviewModel.deactivated();
            overviewView.deactivated();
            setActive(false, closeCause);
            
            if(theTaskContainer != null)  {
                theTaskContainer.closeApp();
            }
            
            if(getAppData() != null) {
                SystemManager.getApplicationManager().unloadDynamicApp(getAppData());
            }
        }
    }

    protected void featureInvoked(Feature theFeature) {    
    }

    protected void setHelpIds() {         
    }

    protected Object getDynamicFeatureBundle() {        
        return null;
    }

    public int getBundleId() {
        return 0;
    }

    protected void userInteractionOccurred() {
        // Any interaction makes an idle app persistent, so a later focus loss pauses it instead of
        // closing it; the interaction is then forwarded to the focused XsiModel.
        if(isIdleApp()) {
            if(!isPersistentApp()) {
                setPersistentApp(true);
            }
        }
        
        if(theTaskContainer.theFocusModel != null && 
           theTaskContainer.theFocusModel instanceof XsiModel) {
            ((XsiModel)theTaskContainer.theFocusModel).userInteraction();
        }
        
    }        
    
    
    
    //IdleApp
    public boolean isIdleApp() {
        // Requires app data that implements IdleAppDataIF, as XsiAppData does; an app counts as
        // idle when its data holds an IdleUrl handler.
        return ((IdleAppDataIF)getAppData()).isIdleApp();
    }
    public IdleUrl getIdleAppHandler() {
        return ((IdleAppDataIF)getAppData()).getIdleAppHandler();
    }
    /**
     * Expects an idle handler to be present; onLostFocus checks isIdleApp before calling this.
     */
    public void onIdleAppInactive() {
        ((IdleAppDataIF)getAppData()).getIdleAppHandler().closingIdleUrl();
    }
    
    protected boolean grantFocus() {
        // Non-idle apps never take focus through this method; idle apps leave the decision to
        // their IdleUrl handler.
        if(isIdleApp()) {
            return getIdleAppHandler().grantFocus();
        } else {
            return false;
        }
    }
    
    public void markForClose() {
        // Sends the next focus loss down the close path, even for a persistent app.
        isMarkedForClose = true;
    }    
    public boolean isMarkedForClose() {
        return isMarkedForClose;
    }    
}
