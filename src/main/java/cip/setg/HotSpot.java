package cip.setg;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;

import java.util.Enumeration;

/**
 * Application Object for the HotSpot.
 */

public class HotSpot extends SLApplication
{

    HotSpotModel topItem;

    /**
     * The feature for launching the application.
     */
    private SLApplicationFeature feature =
       new SLApplicationFeature(
           "HOTSPOT",
           2,
           true,
           0,
           null,
           0);

    /**
     * Called when the application is preloaded
     *
     * @return true/false if the application is preloaded or not.
     */
    protected boolean onPreload()
    {
      // Call the super class too
      boolean result = super.onPreload();
      if (result)
      {
         //init Settings Mediator
         SettingsMediatorFactory.getMediator().initialize();
      }
      return result;
    }
    /**
     * This function is called when the application should be loaded.
     *
     * @return true if successful, otherwise false
     */
    protected final boolean myAppLoad()
    {
        return true;
    }

    /**
     * This function is called when the application is unloaded.
     */
    protected final void myAppUnload()
    {
    }

    /**
     * This function is called when the application gains focus
     *
     * @param appEnv
     */
    protected void onGotFocus(ApplicationEnvironment appEnv)
    {
        //Call the super class
        super.onGotFocus(appEnv);
    }

    /**
     * Returns the application id.
     */
    protected String getApplicationId()
    {
        return "Cisco/HotSpot";
    }

    /**
     * Returns the SLApplicationFeature.
     */
    protected SLApplicationFeature getApplicationFeature()
    {
        return feature;
    }

    /**
     * Toggles the hot spot application when its feature is invoked.
     */
    protected void featureInvoked(Feature feature, int id)
    {
        hotspot();
    }

    protected void hotspot() {
        // The feature acts as a toggle: pressing it while the application has focus closes it, and
        // pressing it otherwise opens or raises it.
        if (isInFocus()) {
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        }
        else if (!isActive()) {
            // Initialize the top level model/view
            createTopModel() ;
            overviewModel.setTopComponent(topItem);
            raise();
        }
        else {
            raise() ;
        }
    }

    private void createTopModel() {
        topItem = new HotSpotModel();
        // Just created the view that triggers model initialization
        new SLComponentView(topItem, new SLFullDisplay(""));

        // The overview container and its view are created once; later openings only swap in the
        // new top component.
        if (theTaskContainer == null) {
            // Set hot spot model as the top component
            theTaskContainer = new OverviewModel(this, topItem);
            SLFullDisplay display = new SLFullDisplay("");
            overviewView = new OverviewView((OverviewModel)theTaskContainer, display);
            overviewModel = (OverviewModel)theTaskContainer;
            theTaskContainer.initialize();
        }
        else {
            ((OverviewModel)theTaskContainer).setTopComponent(topItem) ;
        }
    }

    /**
     * Returns false if the top model has not been created yet.
     */
    public boolean isDataUnsaved()
      {
         return isModelModified(topItem);
      }

      private boolean isModelModified(SLComponentModel model)
      {
           if (model != null)
           {
               // Each edit page is asked by name whether the settings mediator holds changes for
               // it.
               Enumeration children = model.getChildren() ;

               while(children.hasMoreElements()) {
                   Object obj = children.nextElement() ;

                   if (obj instanceof SLEditMenuModel) {
                       SLEditMenuModel sub = (SLEditMenuModel)obj ;
                       if (SettingsMediatorFactory.getMediator().isModified(sub.getName())) {
                           return true ;
                       }
                   }

                   // Menu children are searched in turn, and later siblings of a menu child are
                   // still checked.
                   if (obj instanceof SLMenuModel && isModelModified((SLMenuModel)obj)) {
                       return true ;
                   }
               }
           }

           return false ;
      }


    /**
     * Whether the application is shown in the running applications.
     */
    public boolean isShownInRunningApps()
    {
        return true;
    }

    /**
     * Sets the context-sensitive help ids.
     */
    protected final void setHelpIds()
    {
    }

    /**
    * Returns the bundle id
    */
    public final int getBundleId()
    {
        return 0;
    }

    /**
    * Returns the dynamic feature bundle.
    */
    protected final Object getDynamicFeatureBundle()
    {
        return null;
    }

    protected String getResourceName()
    {
        return null;
    }
}
