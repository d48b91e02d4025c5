/*
 * Provides the abstract editable list screen for signing in to one WLAN network, described by a
 * WlanSsidInfo. Subclasses build the list items and validate them. initialize subscribes to
 * network and WLAN properties, builds the list, computes the softkeys and records the band,
 * certificate type and security mode so that later edits can mark the page modified. The Connect
 * or Save softkey starts a throbber, applies the values and asks WlanProvider to connect; property
 * callbacks then close the screen or raise an alert. dispose unsubscribes the listener and reverts
 * any provisional values that were never applied.
 */
package cip.wlan;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.PortConfigProperty;
import cip.setg.WlanBandConfigProperty;
import cip.setg.WlanClientCertType;
import cip.setg.WlanSecConfigProperty;
import cip.setg.WlanSecurityMode;
import cip.sys.SystemManager;
import cip.util.Iterator;
import cip.util.ListIterator;
import cip.util.StringEnum;

/**
 * Business Logic model for authentication information (eg. Password, User Name) of a WLAN network.
 * 
 */
public abstract class WlanAuthModel extends SLEditMenuModel
{
    /** Feature set */
    protected Feature[] myFeatureSet = null;
    
    /** wlan SSID information **/
    protected WlanSsidInfo ssidInfo;
    
    /** Whether to display connect-throttle or not */
    private boolean connectingThrobber;

    /** Property to save wlan state */
    protected IntegerProperty wlanStateProperty;

    /** Property to save wlan connection-fail */
    protected IntegerProperty wlanConnFailProperty;

    /** Whether the 802.11 mode option-item should be included in the list */
    protected boolean enable80211ModeOption = false;
    
    /** Property to save activeInterfaceProp */
    private IntegerProperty activeInterfaceProp;

    /**
     * Port-status property, looked up and subscribed only when the device supports WLAN, so it
     * stays null otherwise.
     */
    private PortConfigProperty swPortStatusProp;

    /** Property listener */
    protected IPropertyListener propertyListener;

    /**
     * Shared-secret model slot, available to subclasses.
     */
    protected WlanPasswordModel sharedSecret;

    /**
     * Most recently constructed model, returned by getInstance; dispose sets it back to null.
     */
    private static WlanAuthModel instance;
    
    /**
     * Band value captured in initialize; childRemoved compares against it to decide whether the
     * band child changed the page.
     */
    private Object originalBand;
    
    /**
     * Client certificate type captured in initialize, compared in childRemoved when the
     * EapTlsConfig child closes.
     */
    private int originalCertType;
    
    /**
     * Security mode captured in initialize, compared in childRemoved when the WlanSecurityMode
     * child closes.
     */
    private Object originalSecurityMode;
    
    /**
     * Per-item enable flags, all true by default and narrowed by updateItemsEnableState for SSIDs
     * that come from a remote WLAN profile.
     */
    protected boolean securityModeItemEnabled = true;
    
    protected boolean userNameItemEnabled = true;
    
    protected boolean passwodItemEnabled = true;
    
    protected boolean certTypeItemEnabled = true;
    
    protected boolean bandModeItemEnabled = true;
    
    /**
     * When false, the feature set holds only Cancel; the Connect/Save, backspace and input-mode
     * slots are left null or disabled.
     */
    protected boolean enableNonCancelSoftkeys = true;
    
    /**
     * Constructor.
     * @param name name of this model
     * @param ssidInfo wlan SSID information 
     */
    public WlanAuthModel(String name, WlanSsidInfo ssidInfo)
    {
        // The title is set from the argument before the field is assigned, because setTitle takes
        // the SSID info as a parameter.
        super(name);
        setTitle(ssidInfo);
        this.ssidInfo = ssidInfo;
        // Must run after ssidInfo is assigned, because the flags depend on the SSID's remote
        // profile.
        updateItemsEnableState();
        instance = this;
    }
    
    /**
     * Applies profile restrictions to the item flags. A disallowed profile disables every item and
     * every softkey except Cancel. A restricted profile keeps user name and password editable but
     * locks cert type, security mode and band. If both checks are true, the restricted branch runs
     * second and its values win.
     */
    private void updateItemsEnableState()
    {
        if(ssidInfo != null && ssidInfo.getRemoteWlanProfile() != null)
        {
            if(ssidInfo.isFromDisallowedRemoteWlanProfile())
            {
                userNameItemEnabled = false;
                passwodItemEnabled = false;
                certTypeItemEnabled = false;
                securityModeItemEnabled = false;
                bandModeItemEnabled = false;
                enableNonCancelSoftkeys = false;
            }
            if(ssidInfo.isFromRestrictedRemoteWlanProfile())
            {
                userNameItemEnabled = true;
                passwodItemEnabled = true;
                certTypeItemEnabled = false;
                securityModeItemEnabled = false;
                bandModeItemEnabled = false;
                enableNonCancelSoftkeys = true;
            }
        }
    }
    
    /**
     * Reports false when there is no SSID info or no remote profile, so a locally created SSID is
     * never treated as disallowed.
     */
    protected boolean isSsidFromDisallowedProfile()
    {
        if(ssidInfo != null && ssidInfo.getRemoteWlanProfile() != null)
        {
            return ssidInfo.isFromDisallowedRemoteWlanProfile();
        }
        return false;
    }
    
    /**
     * Set title of this model
     */
    private void setTitle(WlanSsidInfo ssidInfo)
    {
        // A null SSID info gives an empty string, so the null check below picks the generic
        // sign-in title instead of an SSID.
        String ssid = ssidInfo != null ? ssidInfo.getSSID() : "";
        if(ssid == null || ssid.length() == 0 || ssidInfo == null)
        {
            setTitle(PhraseTags.getPhraseText(PhraseTags.SIGN_IN));
        }
        else
        {
            setTitle(ssidInfo.getSSID());
        }
    }
    
    /**
     * Login to the WLAN network with the login information provided in the related views.
     */
    protected void connect(String fromWhere)
    {
        // Validates first. A non-null WlanAlert describes what is missing and is shown instead of
        // connecting. Repeated presses while the throbber runs are ignored, which prevents
        // duplicate connect requests.
        debug("connect", "<= [" + fromWhere + "]");
        // check if all the required login info is entered
        WlanAlert alert = validLoginInfo();
        if(alert == null)
        {
            if(!connectingThrobber)
            {
                // Starting the throbber before applying disables the softkeys and makes
                // handleConnectFailure accept failures reported for this attempt.
                startConnectThrottle();
                
                processApply();
                
                debug("connect", "ssid:" + ssidInfo.toString());
                WlanProvider.connect(new WlanAuth(ssidInfo));
            }
        }
        else
        {
            displayAlert(alert.getTitle(), alert.getContent());
        }
    }
    
    /**
     * Returns null when the entered login information is complete; otherwise returns the alert to
     * show.
     */
    protected abstract WlanAlert validLoginInfo();
    
    /**
     * Initializes state. Subclass needs to build its own list in {@link #createListItems}.
     */
    protected void initialize()
    {
        debug("initialize", "enter");
        // Order matters: the listener exists before the list is built, and the feature set is
        // computed after createListItems so that allFilled and the selected entry see the real
        // items.
        super.initialize();
        
        initPropertyListener();
        
        createListItems();
        
        notifyUpdateToView(9);
        
        updateFeatureSet(false);
        
        // These snapshots are taken after the list items are created, so any provisional values
        // seeded by create80211ModeListItem or createSecurityModeListItem are part of the
        // baseline.
        originalBand = WlanBandConfigProperty.getPropertyValue();
        originalCertType = WlanClientCertType.getWlanClientCertType();
        originalSecurityMode = WlanSecConfigProperty.getPropertyValue();
        debug("initialize", "original-band:" + originalBand + ", original-cert-type:" + originalCertType
                  + ", original-security-mode:" + originalSecurityMode);
        
        debug("initialize", "exit");
    }
    
    protected abstract void createListItems();
    
    /**
     * Initialize {@link IPropertyListener}.
     */
    protected void initPropertyListener()
    {
        /** This IPropertyListener listens to global system message */
        propertyListener = new IPropertyListener()
        {
            // Dispatches on the property name. Names without a dedicated handler go to
            // propertyValueChanged, which subclasses may override.
            public void propertyChanged(Property p)
            {
                String name = p.getName();
                debug("propertyChanged", "property " + name + " changed");
                //If WLAN state became "Connected", goes back to the SSID scan page
                if(name.equals("device.settings.wlan.state"))
                {
                    handleWlanStateChange();
                }
                else if(name.equals("device.settings.wlan.connectionfail"))
                {
                    // The failure is handled first, because handleConnectFailure reads the value,
                    // and only then reset through WlanProvider.
                    handleConnectFailure();
                    WlanProvider.resetConnFailProperty();
                }
                else if(name.equals("device.settings.network.activeinterface"))
                {
                    handleActiveInterfaceChange();
                }
                else if(name.equals("device.settings.network.swportstatus"))
                {
                    handleSWPortStatusChange();
                }
                else
                {
                    propertyValueChanged(p);
                }
            }
    
            public void propertyAdded(Property p)
            {
            }
    
            public void propertyRemoved(Property p)
            {
            }
        };
        
        // Without WLAN support nothing is subscribed and every property field stays null, which
        // removePropertyListener tolerates.
        if (DeviceNetworkCapabilities.supportsWlan())
        {
            activeInterfaceProp = (IntegerProperty) Property.getProperty(
                    "device.settings.network.activeinterface");
            swPortStatusProp = (PortConfigProperty) Property.getProperty(
                    "device.settings.network.swportstatus");
            
            activeInterfaceProp.addListener(propertyListener);
            swPortStatusProp.addListener(propertyListener);
    
            
            // The state and connection-fail properties are optional; each is subscribed only if it
            // exists.
            if (Property.propertyExists("device.settings.wlan.state"))
            {
                wlanStateProperty = (IntegerProperty) SystemManager.getPropertyManager()
                        .getProperty("device.settings.wlan.state");
                wlanStateProperty.addListener(propertyListener);
            }
            
            if (Property.propertyExists("device.settings.wlan.connectionfail"))
            {
                wlanConnFailProperty = (IntegerProperty) Property.getProperty(
                        "device.settings.wlan.connectionfail");
                wlanConnFailProperty.addListener(propertyListener);
            }
        }
    }
    
    /**
     * Reacts only to state value 9, the value at which this code marks the SSID as connected. It
     * closes the screen only when the provider's connected SSID equals this screen's SSID, so a
     * connection to a different network leaves the page open.
     */
    private void handleWlanStateChange()
    {
        debug("handleWlanStateChange", "wlan-state changed to " + wlanStateProperty.getValue());
        //If WLAN state became "Connected", goes back to the SSID scan page
        if(wlanStateProperty.getValue() == 9)
        {
            String connectedSSID = WlanProvider.getConnectedSSID();
            notice("handleWlanStateChange", "wlan-state changed to connected, state:" + wlanStateProperty.getValue() + ", connected-ssid:" + connectedSSID);
            
            if(ssidInfo != null && connectedSSID.equals(ssidInfo.getSSID()))
            {
                notice("handleWlanStateChange", "wlan-state changed to connected, flag the related ssid info as connected, ssidInfo:" + ssidInfo.toString());
                ssidInfo.setConnected(true);
                stopConnectThrottle();
                removeMe();
            }
        }
    }
    
    /**
     * Property value changed.
     * @param p Property
     */
    protected void propertyValueChanged(Property p)
    {
    }
    
    /**
     * Failures arriving while no connect attempt is running are logged and dropped. Only failure
     * value 1 stops the throbber and shows the unable-to-join alert; other values leave the
     * throbber running.
     */
    protected void handleConnectFailure()
    {
        if(!isConnecting())
        {
            notice("handleConnectFailure", "ignore backend-connect failure: " + wlanConnFailProperty.getValue());
            return;
        }
        notice("handleConnectFailure", "connect failed with reason:"
                + wlanConnFailProperty.getValue());
        // do nothing for non unable to join
        if(wlanConnFailProperty.getValue() == 1)
        {
            stopConnectThrottle();
            displayAlert(PhraseTags.getPhraseText(PhraseTags.Error),
                    PhraseTags.WLAN_ERROR_UNABLE_TO_JOIN_NETWORK.toString(ssidInfo.getSSID()));
        } 
    }
    
    /**
     * Only logs the new port status and whether there is no link; nothing on screen changes.
     */
    protected void handleSWPortStatusChange()
    {
        if (swPortStatusProp != null)
        {
            debug("handleSWPortStatusChange", "SW-Port status changed to \""
                    + swPortStatusProp.toString(false) + "\""
                    + " (No-link?" + (swPortStatusProp.isNoLink() ? "yes" : "no") + ")");          
        }
    }
    
    /**
     * Only logs when the active interface becomes 0. The window is deliberately left open because,
     * per the log text, the SSID-list scan window closes it.
     */
    protected void handleActiveInterfaceChange()
    {
        if (activeInterfaceProp != null)
        {
            if(activeInterfaceProp.getValue() == 0)
            {
                notice("handleActiveInterfaceChange", "do not close the Wi-Fi sign-in window after uplink-port goes up in that SSID-list scan window will close it");
            }
        }
    }
    
    /**
     * Disposes allocated resource if necessary.
     */
    protected void dispose()
    {
        // Listeners are removed before provisional values are reverted, so the revert does not
        // call back into this model.
        debug("dispose", "enter, is modified?" + isModified());
        super.dispose();
        
        removePropertyListener();
        
        // revert provisional values that were not applied
        tryToRevertProvisionalProperties();
        
        // Clears the static reference even if a newer instance was assigned after this one.
        instance = null;
        
        debug("dispose", "exit");
    }
    
    /**
     * Walks the list and reverts each item property that still holds a provisional value, so
     * choices made on this page but never applied do not persist after it closes. A null list is
     * skipped.
     */
    private void tryToRevertProvisionalProperties()
    {
        if(theList != null)
        {
            ListIterator iter = theList.get().listIterator();
            while(iter.hasNext())
            {
                Object obj = iter.next();
                if(obj instanceof ListItemModel)
                {
                    ListItemModel item = (ListItemModel)obj;
                    if(item.getProperty() != null && item.getProperty().getProvisionalIF().hasProvisionalValue())
                    {
                        item.getProperty().getProvisionalIF().revertProvisionalValue();
                    }
                }
            }
        }
    }
    
    /**
     * Each property is null-checked because initPropertyListener may have skipped it, either for
     * lack of WLAN support or because the property did not exist.
     */
    private void removePropertyListener()
    {
        if (activeInterfaceProp != null)
        {
            activeInterfaceProp.removeListener(propertyListener);
        }
        if (swPortStatusProp != null)
        {
            swPortStatusProp.removeListener(propertyListener);
        }
        if (wlanStateProperty != null)
        {
            wlanStateProperty.removeListener(propertyListener);
        }
        if (wlanConnFailProperty != null)
        {
            wlanConnFailProperty.removeListener(propertyListener);
        }
    }

    /**
     * Checks the item model's id and creates the appropriate child model. If the item
     * model maps to a view that shouldn't be shown, returns null.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Stays null for ids other than the three handled below, so selecting other items opens no
        // child.
        SLComponentModel m = null;
        
        if(item.getId().equals("wlan_securitymode"))
        {
            if(!item.isEnabled())
            {
                // No response when selecting the disabled item.
                return null;
            }
            // The child name WlanSecurityMode must match the name checked in childRemoved;
            // otherwise modification would not be detected.
            m = new WlanEAPModeModel("WlanSecurityMode", SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode"));
            SLComponentView v = new SLComponentView(m, new SLFullDisplay(""));
        }
        else if(item.getId().equals("wlan_eaptls_cert_type"))
        {
            if(!item.isEnabled())
            {
                // No response when selecting the disabled item.
                return null;
            }
            // The child name EapTlsConfig is what childRemoved compares against the captured
            // certificate type.
            m = new WlanCertTypeModel("EapTlsConfig", Property.getProperty("device.settings.wlan.clientcerttype"));
            SLComponentView v = new SLComponentView(m, new SLFullDisplay(""));
        }
        else if(item.getId().equals("wlan_80211mode"))
        {
            if(!item.isEnabled())
            {
                // No response when selecting the disabled item.
                return null;
            }
            // The band-mode branch returns the model obtained from the view; the other two return
            // the model directly.
            m = new WlanBandModeModel("WlanBandMode", SystemManager.getPropertyManager().getProperty("device.settings.wlan.80211mode"));
            SLComponentView v = new SLComponentView(m, new SLFullDisplay(""));
            return v.getModel();
        }

        return m;
    }
    
    /**
     * Null or disabled selections are swallowed here, so disabled items never reach the superclass
     * default action.
     */
    public void performDefaultAction()
    {
        ListItemModel selectedItem = (ListItemModel) getSelectedEntry();
        
        if (selectedItem == null || !selectedItem.isEnabled())
        {
            return;
        }

        super.performDefaultAction(); 
    }
    
    /**
     * Initializes the feature set.
     */
    protected void initFeatureSet()
    {
        // The slot layout is fixed: 0 Cancel, 1 Connect or Save, 2 backspace, 3 input-mode toggle.
        // updateFeatureSet and switchInputMethod index these slots directly.
        clearFeatureSet();
        myFeatureSet = new Feature[4];
        myFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        myFeatureSet[1] = enableNonCancelSoftkeys ?  Features.createApplicationFeature(getConnectOrSaveFeature()) : null;
        myFeatureSet[2] = enableNonCancelSoftkeys ? Features.createBackspaceFeature() : null;
        // The input-mode toggle exists only when a WlanPasswordModel is selected and non-cancel
        // softkeys are allowed.
        myFeatureSet[3] = isPasswordItemInFocus() ? enableNonCancelSoftkeys ? Features.createApplicationFeature(Features.URI_DIAL) : null : null;
    }
    
    /**
     * Get the role of right label option.
     * @return Features.SAVE or Features.CONNECT
     */
    protected Features getConnectOrSaveFeature()
    {
        // Once the SSID is connected the right softkey becomes Save. In updateFeatureSet, Save
        // also requires the page to be modified, while Connect does not.
        if(ssidInfo != null && ssidInfo.isConnected())
        {
            return Features.SAVE;
        }
        return Features.CONNECT;
    }
    
    /**
     * Clearing feature set.
     */
    protected void clearFeatureSet()
    {
        // Nulls each slot before dropping the array; initFeatureSet always allocates a fresh one
        // afterwards.
        if (myFeatureSet != null)
        {
            for (int i = 0; i < myFeatureSet.length; i++)
            {
                myFeatureSet[i] = null;
            }
            myFeatureSet = null;
        }
    }
    
    private boolean isPasswordItemInFocus()
    {
        if(getSelectedEntry() == null)
        {
            return false;
        }
        ListItemModel item = (ListItemModel)getSelectedEntry();
        // Password items are detected by type, not by item id.
        return item instanceof WlanPasswordModel ? true : false;
    }

    /**
     * Rebuilds the feature set from scratch, then adjusts enablement. While connecting, slots 1 to
     * 3 are disabled but Cancel stays usable. Otherwise, Save needs a modified page, all inputs
     * filled and softkeys allowed; Connect needs only the last two. The softkeys are pushed to the
     * view only when notifyView is true.
     */
    protected void updateFeatureSet(boolean notifyView)
    {
        initFeatureSet();
        
        ListItemModel item = (ListItemModel) getSelectedEntry();
        
        if (isConnecting())
        {
            if(myFeatureSet[1] != null)
            {
                myFeatureSet[1].setEnabled(false);
            }
            if(myFeatureSet[2] != null)
            {
                myFeatureSet[2].setEnabled(false);
            }
            if(myFeatureSet[3] != null)
            {
                // The toggle label is still refreshed while disabled, so it matches the password
                // field's current input mode.
                if(myFeatureSet[3].getData() != null && myFeatureSet[3].getData().equals(Features.URI_DIAL) && (item instanceof WlanPasswordModel))
                {
                    updateURIKeyLabel(myFeatureSet[3], ((InputItemModel)item).getInputMode());
                }
                myFeatureSet[3].setEnabled(false);
            }
        }
        else
        {
            if(myFeatureSet[0] != null)
            {
                myFeatureSet[0].setEnabled(true);
            }
            
            if(myFeatureSet[1] != null)
            {
                if(myFeatureSet[1].getData().equals(Features.SAVE))
                {
                    debug("updateFeatureSet", "is page modified?" + isModified());
                    myFeatureSet[1].setEnabled(isModified() && allFilled() && enableNonCancelSoftkeys);
                }
                else
                {
                    myFeatureSet[1].setEnabled(allFilled() && enableNonCancelSoftkeys);
                }
            }

            // Backspace is kept only for input items. For any other selection, slot 2 is cleared
            // even if initFeatureSet created it.
            if ((item instanceof InputItemModel)  || (item instanceof WlanPasswordModel))
            {
                if (myFeatureSet[2] == null && enableNonCancelSoftkeys)
                    myFeatureSet[2] = Features.createBackspaceFeature();
                
                if (myFeatureSet[2] != null) 
                {
                    // Backspace is enabled only for an editable item that has text; see
                    // isBKSPEnabledItem.
                    myFeatureSet[2].setEnabled(isBKSPEnabledItem(item) && enableNonCancelSoftkeys);
                }
            }
            else
            {
                myFeatureSet[2] = null;
            }
            
            // Slot 3 may be recreated here because the selection can move onto the password item
            // after initFeatureSet computed it.
            if(item instanceof WlanPasswordModel)
            {
                if(myFeatureSet[3] == null && enableNonCancelSoftkeys)
                {
                    myFeatureSet[3] = Features.createApplicationFeature(Features.URI_DIAL);
                }
                // enabled regardless of whether the field is empty/valid; while connecting it is disabled above.
                if(myFeatureSet[3] != null)
                {
                	myFeatureSet[3].setEnabled(enableNonCancelSoftkeys);
                	updateURIKeyLabel(myFeatureSet[3], ((InputItemModel)item).getInputMode());
                }
            }
            else
            {
                debug("updateFeatureSet", "item is null?" + (item == null));
                myFeatureSet[3] = null;
            }
        }
        if (notifyView)
            setDynamicFeatures(myFeatureSet);
    }
    
    /**
     * Input items go straight into the default action, which starts editing. Other items only
     * refresh the softkeys, without notifying the view.
     */
    protected void onItemSelected(ListItemModel item)
    {
        if(item instanceof InputItemModel)
        {
            performDefaultAction();
        }
        else
        {
            updateFeatureSet(false);
        }
    }
    
    /**
     * The page counts as modified only when the typed text differs from the item's stored property
     * value. Retyping the same value leaves the flag unchanged, but the softkeys are still
     * refreshed and pushed to the view.
     */
    public void inputTextChanged(String newText)
    {
        debug("inputTextChanged", "inputTextChanged");
        ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
        if(selectedItem instanceof InputItemModel && !selectedItem.getPropertyValue().equals(newText))
        {
            setModified(true);
        }
        updateFeatureSet(true);
    }
    
    /**
     * Sets the flag before updateFeatureSet, so the rebuilt softkeys see isConnecting() as true
     * and are disabled.
     */
    protected void startConnectThrottle()
    {
        connectingThrobber = true;
        setTitle(PhraseTags.getPhraseText(PhraseTags.CONNECTING_ELIDE), true);
        startThrobber();
        updateFeatureSet(true);
    }
    
    /**
     * Restores the sign-in title rather than the SSID title that setTitle(WlanSsidInfo) chose,
     * then re-enables the softkeys through updateFeatureSet.
     */
    protected void stopConnectThrottle()
    {
        connectingThrobber = false;
        setTitle(PhraseTags.getPhraseText(PhraseTags.SIGN_IN), true);
        stopThrobber();
        updateFeatureSet(true);
    }
    
    protected final boolean isConnecting()
    {
        if(connectingThrobber)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Example: an editable field holding "ab" has length 2, so backspace is enabled; an empty or
     * read-only field disables it. Non-input items always return false.
     */
    protected boolean isBKSPEnabledItem(ListItemModel item)
    {
        if(item instanceof InputItemModel)
        {
            int len = ((InputItemModel)item).getDataString().length();
            return ((InputItemModel)item).isEditable() && len > 0;
        }
        return false;
    }
    
    /**
     * Fails only when some input item holds an empty string; a null data string counts as filled,
     * and non-input items are skipped. Example: user name "bob" and password "" give false; if
     * both are non-empty, the result is true.
     */
    protected final boolean allFilled()
    {
        boolean result = true;
        
        Iterator iter = theList.get().iterator();
        while (iter.hasNext())
        {
            ListItemModel obj = (ListItemModel) iter.next();
            if (!(obj instanceof InputItemModel))
                continue;

            InputItemModel select = (InputItemModel)obj;
            if (select.getDataString() == null || select.getDataString().length() != 0)
                continue;

            result = false;
            break;
        }

        return result;
    }
    
    /**
     * The label names the mode the key switches to: in numeric mode it reads "A B C", and in any
     * other mode "1 2 3". A null feature, such as an absent slot 3, is ignored.
     */
    protected final void updateURIKeyLabel(Feature feature, StringEnum inputMode)
    {
        debug("updateURIKeyLabel", "enter");
        if(feature == null)
        {
            return;
        }
        if (inputMode == KateProperty.KATE_NUMERIC)
        {
            debug("updateURIKeyLabel", "input model:numberic");
            feature.setLabel("A B C");
        }
        else
        {
            debug("updateURIKeyLabel", "input model:ABC");
            feature.setLabel("1 2 3");
        }

    }

    /**
     * Gets the feature set for this model.
     * 
     * @return feature set.
     */
    protected Feature[] getFeatures()
    {
        return myFeatureSet;
    }
    
    /**
     * Connect and Save both go through connect; BACK behaves like Cancel, and unrecognised
     * features fall through to the superclass.
     */
    protected void featureInvoked(Feature f, int state)
    {
        Object data = f.getData();
        
        if(data.equals(Features.CANCEL))
        {
            processCancelSoftkey();
        }
        else if(data.equals(Features.CONNECT))
        {
            processConnectSoftkey();
        }
        else if(data.equals(Features.SAVE))
        {
            processSaveSoftkey();
        }
        else if(data.equals(Features.URI_DIAL))
        {
            switchInputMethod();
        }
        else if(data.equals(Features.BACK))// BACK soft key has same behavior as CANCEL
        {
            processCancelSoftkey();
        }
        else
        {
            super.featureInvoked(f, state);
        }
    }
    
    /**
     * processRevert runs before removeMe, so system properties are restored while the page still
     * exists.
     */
    private void processCancelSoftkey()
    {
        debug("processCancel", "Cancel softkey pressed");

        /* re-set system properties back to the way they were */
        processRevert();
        
        removeMe();
    }
    
    private void processConnectSoftkey()
    {
        connect("processConnectSoftkey");
    }
    
    /**
     * Save follows the same path as Connect: validation, throbber, apply, and a WlanProvider
     * connect request.
     */
    private void processSaveSoftkey()
    {
        connect("processSaveSoftkey");
    }
    
    /**
     * At most one alert is open at a time: if a child named AlertModel already exists, the new
     * message is only logged and dropped.
     */
    protected void displayAlert(String title, String info)
    {
        if(hasChildren() && getChild("AlertModel") != null)
        {
            notice("displayAlert", "alert has been opened");
        }
        else
        {
            SLAlertModel model = new SLAlertModel(title, info)
            {
                protected Feature[] getFeatures()
                {
                    // The alert shows a single OK softkey in the third slot; pressing it closes
                    // the alert itself, not this page.
                    Feature[] feature = new Feature[3];
                    feature[0] = null;
                    feature[1] = null;
                    feature[2] = Features.createApplicationFeature(Features.OK);
                    
                    feature[2].setMode(0);
                    
                    return feature;
                }
                
                protected void featureInvoked(Feature f, int state)
                {
                    if(f.getData().equals(Features.OK))
                    {
                        removeMe();
                    }
                }
            };
            
            SLFullDisplay view = new SLFullDisplay("");
            new SLComponentView(model, view);
            addChild(model);
            openChild(model.getName());
        }
    }
    
    /**
     * Stops any input activity for the current item.
     */
    protected void stopEdit()
    {
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).stopInput(true);
    }
    
    /**
     * Escapes the input mode for the current item.
     */
    protected void cancelEdit()
    {
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();
    }
    
    /**
     * Toggles between alpha and numeric; any mode other than alpha switches to alpha. Casting the
     * selection to InputItemModel assumes an input item is selected, which holds when slot 3
     * exists, since it is created only for password items.
     */
    protected void switchInputMethod()
    {
        InputItemModel item = (InputItemModel)getSelectedEntry();
        if(item != null)
        {
            if(item.getInputMode() == KateProperty.KATE_ALPHA)
            {
                item.setInputMode(KateProperty.KATE_NUMERIC);
            }
            else
            {
                item.setInputMode(KateProperty.KATE_ALPHA);
            }
            // Relabels slot 3 so the key again names the mode it would switch to next.
            updateURIKeyLabel(myFeatureSet[3], item.getInputMode());
        }
    }
    
    /**
     * Non-input items always count as valid; input items are valid only when they hold text.
     * selectItem relies on this to find the first empty field.
     */
    protected boolean isValidItem(ListItemModel item)
    {
        if(item instanceof InputItemModel)
        {
            return ((InputItemModel)item).getDataString().length() > 0 ? true : false;
        }
        return true;
    }
    
    protected void activated(int state)
    {
        super.activated(state);
        selectItem();
    }
    
    /**
     * Selects the first item that fails isValidItem, or index 0 if every item is valid. Example:
     * items [security mode, user "bob", password ""] select index 2. An empty list selects
     * nothing.
     */
    protected void selectItem()
    {
        int size = getSize();
        if(size > 0)
        {
            for(int i = 0; i < size; i++)
            {
                ListItemModel item = (ListItemModel)getListItem(i);
                if(item != null)
                {
                    if(!isValidItem(item))
                    {
                        setSelectedIndex(i);
                        return;
                    }
                }
            }
            setSelectedIndex(0);
        }
    }
    
    /**
     * Resolves the property name to a Property before building the WlanListItemModel, so callers
     * pass only the property key.
     */
    protected ListItemModel createListItem(int type, String id, int count, String title, String info, String property, boolean bEnabled, boolean bDefault)
    {
        return new WlanListItemModel(type, id, count, title, info, getProperty(property), bEnabled, bDefault);
    }

    /**
     * While connecting, every child is non-editable. The band-mode item follows its own enabled
     * flag.
     */
    protected boolean isEditEnabled(ListItemModel item)
    {
        if(isConnecting())
        {
            // disable all of its children while connect-throttle is working.
            return false;
        }
        if(item != null && item.getId() == "wlan_80211mode")
        {
            return item.isEnabled();
        }
        return true;
    }
    
    /**
     * Returns null for a negative count or missing SSID info. The band is seeded from the scanned
     * SSID only when no provisional value is pending and the SSID is not connected, so a band the
     * user already picked is not overwritten.
     */
    public WlanListItemModel create80211ModeListItem(int count)
    {
        if(count < 0 || ssidInfo == null)
        {
            return null;
        }
        
        WlanBandConfigProperty property = (WlanBandConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.80211mode");
        if(!property.getProvisionalIF().hasProvisionalValue() && !ssidInfo.isConnected())
        {
            property.getProvisionalIF().setProvisionalValue(new Integer(ssidInfo.getBand()));
        }
        
        
        // The item is enabled only when the subclass enabled the 802.11 option and the profile
        // does not lock the band.
        return (WlanListItemModel)createListItem(ListItemType.TYPE_VALUEMENU,
                "wlan_80211mode",
                count,
                PhraseTags.getPhraseText(PhraseTags.WLAN_80211_MODE),
                "",
                "device.settings.wlan.80211mode",
                enable80211ModeOption && bandModeItemEnabled,
                false);
    }
    
    /**
     * create security mode list item
     */
    public WlanListItemModel createSecurityModeListItem(int count, int securityMode)
    {
        // Returns null for a negative count, missing SSID info or a mode that WlanSecurityMode
        // rejects. Unlike the band, the provisional security mode is overwritten on every call
        // while the SSID is not connected.
        if(count < 0 || ssidInfo == null)
        {
            return null;
        }
        if(WlanSecurityMode.isValidSecurityMode(securityMode) == false)
        {
            return null;
        }
        if(!ssidInfo.isConnected())
        {
            WlanSecConfigProperty property = (WlanSecConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode");
            property.getProvisionalIF().setProvisionalValue(new Integer(securityMode));
        }
        
        return (WlanListItemModel)createListItem(ListItemType.TYPE_VALUEMENU,
                    "wlan_securitymode",
                    count,
                    PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE),
                    "",
                    "device.settings.wlan.securitymode",
                    securityModeItemEnabled,
                    false);
    }

    public static WlanAuthModel getInstance()
    {
        return instance;
    }
    
    @Override
    public void childRemoved(String childName)
    {
        debug("childRemoved", "childRemoved child:" + childName);
        if("WlanSecurityMode".equals(childName))
        {
            Object securityMode = WlanSecConfigProperty.getPropertyValue();
            debug("childRemoved", "original security-mode:" + originalSecurityMode + ", new security-mode:" + securityMode);
            if(securityMode != null && originalSecurityMode != null && !securityMode.equals(originalSecurityMode))
            {
                debug("childRemoved", "original security-mode:" + originalSecurityMode + ", new security-mode:" + securityMode + ", to modify page");
                setModified(true);
            }
        }
        else if("EapTlsConfig".equals(childName))
        {
            int certType = WlanClientCertType.getWlanClientCertType();
            debug("childRemoved", "original cert type:" + originalCertType + ", new cert type:" + certType);
            if(certType != -1
                    && originalCertType != -1
                    && certType != originalCertType)
            {
                debug("childRemoved", "original cert type:" + originalCertType + ", new cert type:" + certType + ", to modify page");
                setModified(true);
            }
        }
        else if("WlanBandMode".equals(childName))
        {
            Object band = WlanBandConfigProperty.getPropertyValue();
            debug("childRemoved", "original frequency-band:" + originalBand + ", new freqency-band:" + band);
            if(band != null && originalBand != null && !band.equals(originalBand))
            {
                debug("childRemoved", "original frequency-band:" + originalBand + ", new freqency-band:" + band + ", to modify page");
                setModified(true);
            }
        }
        super.childRemoved(childName);
    }
    
    /**
     * Tags trace output with the runtime class name, so messages from subclasses carry the
     * subclass name.
     */
    protected void debug(String method, String msg)
    {
        TraceDefaults.debug(this.getClass().getName(), method, msg);
    }
    
    protected void notice(String method, String msg)
    {
        TraceDefaults.notice(this.getClass().getName(), method, msg);
    }
    
    protected void warn(String method, String msg)
    {
        TraceDefaults.warn(this.getClass().getName(), method, msg);
    }
}
