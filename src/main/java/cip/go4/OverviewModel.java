package cip.go4;

import cip.app.Application;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.SLTaskModel;

/**
 * Task model that owns one top component, adds it as a child when activated and closes itself when
 * its last child is removed.
 */
public class OverviewModel extends SLTaskModel
{
    public SLComponentModel topComponent;
    private boolean activated = false;
    
    // Flag denoting when the application is activated, whether to
    // automatically used the topComponent as the activeChild.
    // This flag will be true by default.
    //------------------------------------------------------------------------
    private boolean activateInForeground = true;



    /**
     * Constructs a new instance of the <code>OverviewModel</code>
     * class using the specified topComponent.
     *
     * @param application The <code>Application</code> object.
     *
     * @param topComponent The topComponent.
     */
    public OverviewModel(Application application, SLComponentModel topComponent)
    {
        super(application);

        this.setTopComponent(topComponent);
    }


    /**
     * Constructs a new instance of the <code>OverviewModel</code>
     * class using the specified topComponent and whether or not to activate
     * the overview model in the foreground.
     *
     * @param application the <code>Application</code> object.
     *
     * @param topComponent the topComponent.
     *
     * @param activateInForeground <code>true </code> if you want to activate
     * in the foreground (default setting).
     */
    public OverviewModel (Application application, SLComponentModel topComponent,
                          boolean activateInForeground)
    {
        //call the other constructor
        this(application, topComponent);
        //modify the default behavior
        this.activateInForeground = activateInForeground;
    }
    
    /**
    * Sets the <code>activateInForeground</code> flag.
    *
    * @param activateInForeground <code>true </code> if you want to activate
    *in the foreground (default setting).
    */
   public void activateInForeground(boolean activateInForeground)
   {
        this.activateInForeground = activateInForeground;
   }

    /**
     * Gets the <code>activateInForeground</code> flag. See the
     * <code>OverviewModel(Application, SLComponentModel, boolean) </code>
     * for details.
     *
     * @return <code>activateInForeground</code> flag.
     */
    boolean getActivateInForeground() 
    {
        return activateInForeground;
    }


    /** 
     * Sets the top most menu item if one is to be managed. 
     */
    public void setTopComponent(SLComponentModel newTopComponent)
    {
        // Setting the same component again does nothing; a different one replaces the old child.
        // The new component must not be null, since its application proxy is set right away.
        if (newTopComponent == this.topComponent) return; // ignore
        if (this.topComponent != null)
            removeChild(this.topComponent, false);
        this.topComponent = newTopComponent;
        this.topComponent.setApplicationProxy(getApplicationProxy());
    
        //if we are reseting the top component in an already active app
        if (activated) {
            activate();
        }
    }
    
    public boolean hasTopMenuItemSet()
    {
        return topComponent != null;
    }

    
    /**
     * Closing the last child closes the whole task.
     */
    public void childRemoved(String childName)
    {
        if (!hasChildren())
            closeMe();
    }
    
    protected void featureInvoked(Feature feature, int listIndex) 
    {
    }

    
    public void childUpdate(int type,
                            Object reason,
                            Object target)
    {
    }

    
    public void initialize()
    {
    }
    
    
    public void dispose()
    {
        if (this.topComponent != null) {
            topComponent.disposeHierarchyControl();
        }
    }
    
    
    /**
     * Tears everything down: disposes and removes the top component, drops all children and
     * unregisters this app's input proxy. A later activate needs a new top component set first,
     * since it uses topComponent without a null check.
     */
    public void deactivated() 
    {
        activated = false;
        super.deactivated();
        
        if (this.topComponent != null) {
            topComponent.disposeHierarchyControl();
            removeChild(topComponent);
            this.topComponent = null;
        }
        
        removeAllChildren();
        
        // task cleaned, Unregister the provider proxy 
        //  associated with this application 
        //
        SLInputProxy.removeFromProxyMap (this.getApplicationProxy().getAppName());
    }

    public void activate()
    {
        activated = true;
        // Adding is skipped if the component is already a child, so activating again does not add
        // it twice.
        if (getChild(topComponent.getName()) == null) {
            addChild(topComponent);
        }
        if (activateInForeground) {
            openMe();
            openChild(topComponent.getName());
        }
    }
    
    
    public void pauseMe()
    {
    }
    
    
    public void resumeMe()
    {
    }
    
    
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }
    
    
    protected Feature[] getFeatures()
    {
        return null;
    }   
}
