/*
 * Page model for editing video exposure. It keeps the exposure as a string for the view, offers
 * Cancel and Save, and closes itself when the camera shutter property turns false while the page
 * is highlighted. Save commits the property and Cancel reverts it. Disposal reverts any unsaved
 * change and removes the shutter listener registered in initialize. The full display updates the
 * string through updateVideoExposure as the user adjusts it.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.go4.Features;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.video.VideoExposureProperty;
import cip.video.VideoPreviewModel;

public class VideoExposureModel extends VideoPreviewModel implements IPropertyListener {
    static final String pageId = "VideoExposure";
    VideoExposureProperty videoExposureProp = null;
    private String videoExposure;
    private IPropertyListener.Proxy propertyListener;


     /**
      * The first argument is only the subtitle; the second names the exposure property to edit.
      */
     public VideoExposureModel(String brightness, String settingsBrightnessProperty) {
       super(pageId);
       videoExposureProp = (VideoExposureProperty)(SystemManager.getPropertyManager().getProperty(settingsBrightnessProperty));
       // Clearing the changed flag means hasChanged in dispose reports only edits made on this
       // page.
       videoExposureProp.setPropertyChanged(false); // to save only if touched
       videoExposure = String.valueOf(videoExposureProp.getValue());
       setSubTitle(brightness);
    }

    protected void initialize() {
        super.initialize();
        // The listener is wrapped in a queue proxy, so property changes arrive through this
        // application's queue. Dispose must remove both the proxy and the listener registration.
        propertyListener = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.camerashutterstate");
    }


    public String getVideoExposure() {
      return videoExposure;
    }


    protected void updateVideoExposure(String videoExposure){
      this.videoExposure = videoExposure;
      notifyUpdateToView();
    }

    public Feature[] getFeatures() {
        return PreferencesFeatureSets.blankCancelSaveSet_Prf;
    }

    /**
     * Pushes the cached value to the view again each time the page becomes active.
     */
    protected void activated(int wasObscured) {
        updateVideoExposure(videoExposure);
        setDynamicFeatures(getFeatures());
        super.activated(wasObscured);

    }

    protected void featureInvoked(Feature inputFeature, int invokeMode) {
        if(inputFeature.getData().equals(Features.CANCEL)) {
            performCancelAction();
        }
        else if (inputFeature.getData().equals(Features.SAVE)) {
            performDefaultAction();
        }
    }


    public void performCancelAction() {
        videoExposureProp.revertValue();
        removeMe();
    }


    public void performDefaultAction() {
        videoExposureProp.commit();
        removeMe();
    }


    /**
     * The revert runs before the property reference is cleared, because it needs that reference.
     */
    protected void dispose() {
        if (videoExposureProp.hasChanged()) {
            videoExposureProp.revertValue();
        }
        videoExposureProp = null;
        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.camerashutterstate");
        super.dispose();
    }


    /**
     * returns the mode info data for this Model, used for setting up the
     * ModeInfoPanel.
     *
     * @return   <CODE>ModeInfoIF.ModeInfoItemData[]</CODE> Model info for this Model
     */
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        // Holds one entry: the device model number as its name and the current exposure text as
        // its value.
        ModeInfoIF.ModeInfoItemData mmid[] = new ModeInfoIF.ModeInfoItemData[1];
        mmid[0] = new ModeInfoIF.ModeInfoItemData();
        mmid[0].name             = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
        mmid[0].value            = videoExposure;
        return mmid;
    }

    public void propertyAdded(Property property) {
      //nothing to do
    }


    public void propertyRemoved(Property property) {
      //nothing to do
    }

    /**
     * Called if property changes; closes the page when the camera shutter closes
     * @param property the changed property
     */
    public void propertyChanged(Property property) {
      if(property.getName().equals("device.prefs.camerashutterstate")) {
        // Only a closed shutter (false) on the highlighted page removes it; opening the shutter is
        // ignored.
        if(((BooleanProperty)property).getValue() == false && this.highlited) {
          removeMe();
        }
      }
    }

}
