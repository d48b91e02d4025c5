/*
 * Builds the analog headset settings screen: one list row showing whether wideband audio is on,
 * plus a feature set chosen by policy. initialize reads three boolean properties (a UI-control
 * flag, an admin wideband value, a user wideband value), registers one listener on them and on the
 * headset-enable property, then builds the features and the row; dispose detaches that listener,
 * so it relies on initialize having run. With UI control on, the row shows the user value and the
 * default action flips it; with it off, the admin value is shown and only exit is offered.
 */
package cip.accessories;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 *
 * This screen provides user the ability to configure 
 * options related Analog headset devices.
 *
 */
public final class AnalogHdstConfigModel extends SLComponentModel {

    private static final String pageId = "AnalogHdstConfig";
    
    /**
     * Stays null until createMenuItem runs; performDefaultAction returns early while it is null.
     */
    ListItemModel AnalogHdstWBItem = null;
   
    /**
     * These arrays are static, so every instance shares them; createFeatures refills them on each
     * initialize.
     */
    static Feature[] wbOffSet = new Feature[2];
    static Feature[] wbOnSet = new Feature[2];
    static Feature[] exitSet =  new Feature[1];    
    
    private BooleanProperty uiControl;
    private BooleanProperty adminWB;
    private BooleanProperty userWB;
    
    IPropertyListener thePropertyListener;

    /**
     * The constructor for a analog headset settings model.
     */
    public AnalogHdstConfigModel() {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(PhraseTags.ACCESSORIES));
        setPrompt(PhraseTags.getPhraseText(PhraseTags.ACCESSORY_ANALOG_HDSET_SETUP));
    }

    /**
     * Initialize depends on the IT Policy 
     */
    protected void initialize() {
        uiControl = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol");     
        adminWB = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetwidebandenable");
        userWB = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.widebandheadset");
        
        thePropertyListener = new IPropertyListener() {

                public void propertyChanged(final Property property) {
                    processPropertyChanged(property);
                }
    
                public void propertyRemoved(final Property property) {
                    // do nothing.
                }
    
                public void propertyAdded(final Property property) {
                    // do nothing.
                }                
        };
        
        // The headset-enable property is watched by name through the property manager; turning it
        // off closes this screen.
        SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.config.vendorconfig.headsetenable");
        uiControl.addListener(thePropertyListener);
        adminWB.addListener(thePropertyListener);
        userWB.addListener(thePropertyListener);
        
        createFeatures();
        createMenuItem();
        
        notifyUpdateToView(9);
        setSelectedIndex(0);
    }

    public void createMenuItem() {
        getList();
        removeAllElements();
        
        AnalogHdstWBItem = new ListItemModel("id0", 0, PhraseTags.getPhraseText(PhraseTags.ACC_WB_ENABLED), "", null, true, false);
        theList.addLast(AnalogHdstWBItem);
        
        // The label is "yes" when wideband is on and empty otherwise; getFeatures picks the ON or
        // OFF set from this label.
        AnalogHdstWBItem.setLabelValue(isWdhdEnabled() ? "yes" : "");
    }

    private void createFeatures() {
        exitSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        // The exit feature object is reused as the first entry of both the ON and OFF sets.
        wbOffSet[0] = exitSet[0];
        wbOffSet[1] = Features.createApplicationFeature(Features.OFF, 0);
        wbOnSet[0] = exitSet[0];
        wbOnSet[1] = Features.createApplicationFeature(Features.ON, 0);
    }

    /**
     * Called prior to being discarded
     * remove property listeners
     */
    protected void dispose() {
        removeAllElements();
             
        uiControl.removeListener(thePropertyListener);
        adminWB.removeListener(thePropertyListener);
        userWB.removeListener(thePropertyListener);
        
        SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.headsetenable");
        
        uiControl = null;
        userWB = null;
        adminWB = null;
        
        thePropertyListener = null;        
    }
    
    ///////////////// Public Interface ///////////////////////

    public void setWdhdEnabled(boolean enable) {
        userWB.setValue(enable);
    }

    /**
     * Example: with uiControl false and adminWB true, this returns true whatever userWB holds.
     */
    public boolean isWdhdEnabled() {
        if (isUIControlEnabled())
            return userWB.getValue();   // get user value
        
        return adminWB.getValue();      //get admin value
    }
    
    public boolean isUIControlEnabled() {
        return uiControl.getValue();   // get admin value
    }

    /*
     * Default action depends on the IT policy
     * UI control is ENABLED
     *      flip the user configured property value
     * UI control is DISABLED
     *      do nothing
     * 
     */
    public void performDefaultAction() {
        if (AnalogHdstWBItem == null)
            return;

        // When UI control is disabled the user value is left untouched, so the action has no
        // effect.
        if (isUIControlEnabled()) {
            setWdhdEnabled(!isWdhdEnabled());  
        }
    }

    protected void featureInvoked(Feature f, int index) {
        Object cmd = f.getData();
        // ON and OFF both toggle rather than set a value; since the empty label offers ON and
        // "yes" offers OFF, the toggle moves to the state the feature names.
        if (!(cmd.equals(Features.ON) || (cmd.equals(Features.OFF)))) {
            if (cmd.equals(Features.BACK)) {
                removeMe();
            }
            else if (cmd.equals(Features.EXIT)) {
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
            }
            else {
                deferFeature(f, index);
            }
        }
        else {
            performDefaultAction();
        }
    }    
    
    protected SLComponentModel createChildModel(ListItemModel listItem) { return null; }

    protected Feature[] getFeatures() {
        // Without UI control only exit is shown; otherwise an empty label (off) offers ON and
        // "yes" offers OFF.
        if (!isUIControlEnabled())
            return exitSet;
        else if (AnalogHdstWBItem.getLabelValue() == "")
            return wbOnSet;
        else
            return wbOffSet;
    }
   
    /*
     * Listens to the policy value change
     * If the policy change flag is OFF remove me from the screen
     * else update the screen
     * 
     */
    public void processPropertyChanged(final Property property) {
        String pName = property.getName();

        // Headset disable closes the screen even if it has not been opened yet.
        if("device.settings.config.vendorconfig.headsetenable".equals(pName)) {
            if (! ((BooleanProperty)property).getValue()) {
                removeMe();
            }
        } else {
            // Other property changes are ignored until the screen is open; then row 0 and the
            // feature set are refreshed from the current values.
            if (!opened) return;
            
            AnalogHdstWBItem.setLabelValue(isWdhdEnabled() ? "yes" : "");
            updateListItem(0);
            setDynamicFeatures(getFeatures());
        }
    }
}
