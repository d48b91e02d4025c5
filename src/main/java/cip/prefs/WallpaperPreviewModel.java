package cip.prefs;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

import java.io.File;

public class WallpaperPreviewModel extends SLMenuModel implements IPropertyListener 
{
    
    static final String pageId = "WallpaperPreview";
    
    public WallpaperPreviewModel(String filenameString)
    {    
        super(pageId);
        localFileNameString = filenameString;
        setSubTitle(localFileNameString);
   
    }
    
    /**
     * Pauses the model.
     */
    protected void pauseMe()
    {
         
    }
    
    /**
     * Resume the model.
     */
    protected void resumeMe()
    {
         
    }
    
    protected void initialize() 
    {
        // The listeners added here are removed in dispose, which also sets desktopProp to null.
        desktopProp = (WallpaperProperty)SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper");
        
        desktopProp.addListener(this);
        
        SystemManager.getPropertyManager().addListener(this, "device.settings.config.backgroundimageaccess");
    } 
         
    protected void activated(int index)
    {
        super.activated(index);
        setDynamicFeatures(getFeatures());
    }
        
    /**
     * Model dispose method.
     */
    protected void dispose() 
    {
        // Check if original value has changed.
        // This is to make sure nothing is saved on exiting the 
        // preview screen, as the image is still a preview. 
        // The feature "Set" must be selected for the image to be saved.
        if(desktopProp.hasChanged())
        {
            // Leaving the page without Set puts back the wallpaper that was in place before the
            // preview.
            desktopProp.revert();
        }
        desktopProp.removeListener(this);
        desktopProp = null;
        SystemManager.getPropertyManager().removeListener(this, "device.settings.config.backgroundimageaccess");
        super.dispose();
    }
    
    private void exit()
    {
        removeMe();
    }
    
    
    /**
     * Over ridden to handle the features.
     * 
     * @param feature The feature that was selected.
     * @param totalActiveFeatures The total number of active features.
     */
    protected void featureInvoked(Feature feature, int totalActiveFeatures)
    {
        if(feature.getData().equals(Features.BACK))
        {
            cancelPreview();
            exit();
        }
        else if(feature.getData().equals(Features.SET))
        {
            performDefaultAction();
        }
        else if (feature.getData().equals(Features.EXIT))
        {
            cancelPreview();
            super.featureInvoked(feature, totalActiveFeatures);
        }
        
    }

    private void cancelPreview()
    {
        desktopProp.revert();
        // The previewed file is deleted unless it is the current desktop file or the system
        // default.
        if (!localFileNameString.endsWith(FileSystem.getActualPath("Desktop")) &&   //don't delete the file if it is in use
    	    (!localFileNameString.endsWith(WallpaperProperty.DEFAULT_IMAGE)) )    //don't delete the file if it is the system default file
        {
            int index = localFileNameString.lastIndexOf('/');
            // Only the part after the last '/' is kept, so the file is resolved by name through
            // FileSystem.getActualPath.
            File file = new File(FileSystem.getActualPath(localFileNameString.substring(index+1)));
            file.delete();
        }
        else
        {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "cancelPreview", localFileNameString + " is in use or system image."  );
        }
    }
    
    /**
     * Perform the default action for this model: commit the previewed
     * wallpaper if changing the wallpaper is allowed.
     */
    public void performDefaultAction()
    {
        boolean valueAllowed = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue();
        
        // When access is off, nothing is committed and the preview stays open.
        if(!valueAllowed)
        {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "", "performDefaultAction User disallow to change the wallpaper");
            return;
        }
        
        desktopProp.commitPropertyAndNotify();
        // The parent menu is removed before this page so that Set returns the user past the
        // wallpaper list.
        if (getParent() instanceof WallpaperMenuModel )
        {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "", "performDefaultAction removeSelf");
            WallpaperMenuModel model = (WallpaperMenuModel)getParent();
            model.removeSelf();
        }
        exit();
    }
                
    /**
     * Return a list of features which will 
     * displayed in softkeybar.
     * 
     * @return An array of features that will be available within this 
     *         model.     
     */
    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[2];
        features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        features[1] = Features.createApplicationFeature(Features.SET, 1);
        boolean valueAllowed = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue();
        // Set stays visible but is disabled when changing the background is not allowed; the
        // access listener refreshes this.
        features[1].setEnabled(valueAllowed);

        return features;
    }
    
     /**
     * Listener callback method invoked when a property 
     * has been changed. Exits the preview when a personal wallpaper is set
     * from outside, and refreshes the features when the wallpaper access
     * setting changes.
     */
    public void propertyChanged(Property property)
    {
        // This reacts only while the page is open and highlighted. A personal wallpaper set from
        // source 2 closes the preview as if Exit were pressed, after the source is reset to 0 so
        // the event is handled only once.
        if (opened && highlited && property.getName().equals(desktopProp.getName()))
        {
            if (desktopProp.getWallpaperType() == WallpaperItemData.PERSONAL_WALLPAPER && 
                desktopProp.getLastModifiedSource() == 2)
            {
                desktopProp.setLastModifiedSource(0);
                Feature featureToInvoke = new ComponentFeature("", true, 0, Features.EXIT);
                featureInvoked(featureToInvoke, 0);
            }
        }
        else if (property.getName().equals("device.settings.config.backgroundimageaccess"))
        {
            setDynamicFeatures(getFeatures());
        }
    }
    
     /**
     * Listener callback method invoked when a property 
     * has been added. Not used now but Needs to be 
     *  implemented . 
     */ 
    public void propertyAdded(Property property)
    {
        
    }
    
     /**
     * Listener callback method invoked when a property 
     * has been removed. Not used now but Needs to be 
     *  implemented . 
     */ 
    public void propertyRemoved(Property property)
    {
    
    }

    private String localFileNameString = ""; 
    private WallpaperProperty desktopProp = null;
}
