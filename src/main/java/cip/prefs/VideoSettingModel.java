/*
 * Builds a settings menu with three entries: a bandwidth value menu, an exposure submenu and a
 * video-through-computer toggle, each bound to a preference property. initialize() fetches the
 * properties before createMenuItems() runs, because the items read the bandwidth display value and
 * keep the property references. Selecting an entry goes through performDefaultAction(). The toggle
 * turns off directly but asks for confirmation through an alert before turning on. Exposure is
 * blocked with a toast while the camera shutter property is false, and other entries fall to the
 * superclass, which can call createChildModel() for a submenu. The softkey set depends on the
 * selected entry and the toggle state, and is refreshed after each toggle change.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.video.VideoBandwidthProperty;
import cip.video.VideoExposureProperty;

/**
 * Video Settings menu model.
 */
public class VideoSettingModel extends SLMenuModel 
{    
    /**
     * Constructor
     */
    public VideoSettingModel()
    {
        super("VideoSetting");
    }
    
    /**
     * Initialize the model.
     */
    @Override
    protected void initialize() 
    {
        super.initialize();
        
        // The notifier is used only to show the toast when exposure is unavailable.
        notifier = (INotifier) cip.sys.SystemManager.getService(INotifier.class)
                                    .getInterface(INotifier.class);

        // Each cast throws ClassCastException if the property registered under that key is of
        // another type.
        bandwidthProperty = (VideoBandwidthProperty)
	                        Property.getProperty("device.preferences.video.bandwidth");	
        
        exposureProperty = (VideoExposureProperty)
	                   Property.getProperty("device.preferences.video.exposure");
	
	    videoThroughComputerProperty = (BooleanProperty)
	                   Property.getProperty("device.preferences.video.videothroughcomputer");
	    
	    // The shutter state is read through the property manager and is checked on every exposure
	    // selection in performDefaultAction.
	    cameraShutterStateProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
	    // Initialize the menu items.
        createMenuItems();
        setSelectedIndex(0);
        notifyUpdateToView(9);
	    setDynamicFeatures(this.getFeatures());
    }
            
    /**
     * Create menu items.
     */
    private void createMenuItems() 
    {
        theList = getList();
        // The counter gives the three entries indexes 0, 1 and 2 in list order; updateListItem
        // later redraws by these indexes.
        int index = 0;
        // create bandwidth item.								      	    
        ListItemModel item = new ListItemModel(
            ListItemType.TYPE_VALUEMENU, 
            "bandwidth", 
            index++, 
            PhraseTags.getPhraseText(PhraseTags.BANDWIDTH), 
            bandwidthProperty.getDisplayValue(),
            bandwidthProperty,
            true,
            true);
       
        theList.addLast(item);
    
        
        // create exposure item.
        item = new ListItemModel(
            ListItemType.TYPE_MENU, 
            "exposure", 
            index++, 
            PhraseTags.getPhraseText(PhraseTags.EXPOSURE), 
            "",
            exposureProperty,
            true,
            true);
       
        theList.addLast(item);
	
	    // create VideoThroughComputer item.
        item = new ListItemModel(
            ListItemType.TYPE_TOGGLE, 
            "videoThroughComputer", 
            index++, 
            PhraseTags.getPhraseText(PhraseTags.VIDEO_THROUGH_COMPUTER), 
            "",
            videoThroughComputerProperty,
            true,
            true);
       
        theList.addLast(item);
    }
    
    /**
     * Model dispose method.
     */
    protected void dispose()
    {
        super.dispose();
    }

    /**
     * Create child model.
     */
    protected SLComponentModel createChildModel(ListItemModel listItem)
    {
        SLComponentModel childModel = null;
        
        // Only bandwidth and exposure get child models; the toggle and any other id return null,
        // since the toggle is handled in performDefaultAction.
        if (listItem.getId().equals("bandwidth")) 
        {
            childModel = new VideoBandwidthModel();
            // The new view is not kept in a variable; only the child model is returned.
            new SLComponentView(childModel, new SLFullDisplay(""));
        } 
        else if (listItem.getId().equals("exposure")) 
        {
            // The label and property name come from the list item, so the model and its display
            // both refer to the exposure property by the same name.
            childModel = new VideoExposureModel(listItem.getLabel(), listItem.getProperty().getName());
            new SLComponentView(childModel, new VideoExposureFullDisplay(listItem.getProperty().getName()));
        }
        
        return childModel;
    }
    
    /**
     * Handle default action.
     */
    public void performDefaultAction()
    {
        ListItemModel item = (ListItemModel)getSelectedEntry();
        // With no selection or a disabled entry, the action does nothing.
        if (item == null || !item.isEnabled())
            return;
        
        String id = item.getId();
        if (id.equals("videoThroughComputer"))
        {
            // If the value is true, it is set to false and committed with no prompt; if false, the
            // alert opens and true is set only after OK.
            if (videoThroughComputerProperty.getValue())
                this.videoThroughComputerValueChanged(false);
            else
                openAlertWindowForVTC();
        }
        else if(id.equals("exposure") &&
        	(cameraShutterStateProp.getValue() == false))
        {
        		// A toast replaces opening the exposure submenu while the shutter property is
        		// false.
        		SLNotification notification = 
                    new SLNotification(
                        1, 
                        3000, 
                        PhraseTags.getPhraseText(PhraseTags.SELFVIEW_NOT_AVAILABLE),
                        "",
                        5); 
                notifier.startToastNotification(notification);    			            			  	        		
        	
        }
        else    
            super.performDefaultAction();
    }
    
    /**
     * Open alert window for video through computer feature.
     */
     private void openAlertWindowForVTC()
     {
        String title = null;
        // check current status and get corresponding title and message.
        if(!videoThroughComputerProperty.getValue())
        {
            title = PhraseTags.getPhraseText(PhraseTags.VIDEO_THROUGH_COMPUTER);
            final String msg = PhraseTags.getPhraseText(PhraseTags.VIDEO_THROUGH_COMPUTER_ON);
            SLAlertModel alertModel = new SLAlertModel(title, msg) 
            {
                protected Feature[] getFeatures()
                {
                    // Slots 0 and 1 stay null, so OK in slot 2 is the only softkey.
                    Feature[] features = new Feature[3];
                    features[0] = null;
                    features[1] = null;
                    features[2] = 
                        Features.createApplicationFeature(Features.OK);
                    return features;
                }
                
                public void performDefaultAction()
                {
                    // The alert removes itself before the menu's value change and feature refresh
                    // run.
                    removeMe();
                    videoThroughComputerValueChanged(true);
                }
                
                protected void featureInvoked(Feature feature, int totalActiveFeatures)
                {
                    // Any feature other than OK is ignored by the alert.
                    if(feature.getData().equals(Features.OK))
                    {
                        performDefaultAction();        
                    }
                }
            };
            // addChild must run before openChild, which looks the alert up by its name.
            new SLComponentView(alertModel, new SLFullDisplay("")).setModel(alertModel);
            this.addChild(alertModel);
            this.openChild(alertModel.getName());
        }
     }
    
    /**
     * Update when videoThroughComputer value changed.
     */ 
    private void videoThroughComputerValueChanged(boolean value)
    {
        // set property value and commit.
        videoThroughComputerProperty.setValue(value);        
        // commit .
        videoThroughComputerProperty.commit(); 
        // refresh features.
        setDynamicFeatures(this.getFeatures());
        // get selected ListItemModel.
	    ListItemModel selectedItem 
	        = (ListItemModel) getSelectedEntry();
	    // With no selection, the property is still committed but no list label is updated.
	    if(selectedItem == null)
	    {
	        return;
	    }
	    // The label shows the committed value as text, for example "true" after turning on.
	    selectedItem.setLabelValue(videoThroughComputerProperty.getPersistentValue() + "");
        // update this item.
	    int index = selectedItem.getIndex();
	    // Only the entry at the selected item's index is redrawn.
	    updateListItem(index);       
    }

    /**
     * Return a list of features which will be 
     * displayed in softkeybar.
     * 
     */
    protected Feature[] getFeatures()
    {
	     
	    ListItemModel item = (ListItemModel)getSelectedEntry();
  	    // The toggle offers the opposite action: while on it returns the off set, while off the on
  	    // set.
  	    if (item.getId().equals("videoThroughComputer"))
  	    {
  	        if(videoThroughComputerProperty.getValue())
  	        {
  	            return PreferencesFeatureSets.videoThroughComputerOffSet;
  	        }
  	        else
  	        {
  	            return PreferencesFeatureSets.videoThroughComputerOnSet;
  	        }
  	    }
  	    
  	    // Bandwidth, exposure and any other entry show the exit set.
  	    return PreferencesFeatureSets.exitSet;  	    
    }
    
    /**
     * Override superclass method to handle default feature.
     */
    protected void featureInvoked(Feature feature, int index)
    {
        // ON and OFF both route to performDefaultAction, which picks the direction from the
        // property value, not from the softkey pressed.
        if (feature.getData().equals(Features.ON) || 
            feature.getData().equals(Features.OFF))
        {
            performDefaultAction();
        }
        else
        {
            super.featureInvoked(feature, index);
        }
    }

    // Reference to the bandwidth property. 
    private VideoBandwidthProperty bandwidthProperty = null;

    // Reference to the exposure property.
    private VideoExposureProperty exposureProperty = null;
    
    // Reference to the video through computer property. 
    private BooleanProperty videoThroughComputerProperty = null;
    
    /**
     * When false, the exposure entry is unavailable and a toast is shown instead.
     */
    private BooleanProperty cameraShutterStateProp = null;
    
    private INotifier notifier = null;
}
