/*
 * Builds and runs the WLAN settings list menu. initialize() creates the rows, registers one shared
 * property listener and subscribes to upgrade status; createChildModel() opens the submenus; Apply
 * and Revert commit or roll back the pending values. Seven WLAN values (security mode, 802.11
 * mode, WEP key, passphrase, user name, password and client cert type) are copied into static
 * fields at initialize, on apply and after a sign-in. childRemoved() compares those copies with
 * the live values to decide whether the menu is modified, and processRevert() writes them back.
 * Property changes and upgrade-status changes both end in updateWholeMenu(false), and dispose()
 * must undo exactly what initialize() registered.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.Provisional;
import cip.props.StringProperty;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatus;
import cip.sys.UpgradeStatusIF;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.vpn.VpnStateProperty;
import cip.wlan.WlanProvider;
import cip.wlan.WlanSSIDListModel;

/**
 * Model to update the list data to be displayed, and create
 * the child menu models when a list menu is selected.
 */

public class WlanSetupModel extends SLEditMenuModel implements IUpgradeListener {
    /**
     * Page id passed to the super constructor and to the settings mediator when keypad input
     * differs from the stored value.
     */
    static final String pageId = "WlanSetting";

    /** Holding array of dynamic feature */
    private Feature[] featureSet = new Feature[4];

    /**
     * Kept so the property listener can enable or disable the domain name row when the DHCP
     * settings change. It is null until initialize() runs.
     */
    private ListItemModel domainItem;

    /** Keep known old WLAN security mode when menu was opened
     *  or when leaving the Security Mode menu window */
    private static int oldSecMode = 0;

    /** Keep known old WLAN band mode when menu was opened
     *  or when leaving the band mode menu window */
    private static int oldBandMode = 0;

    /** Keep known old WLAN WEP key when menu was opened
     *  or when leaving the WEP key input menu window */
    private static String oldWepKey = "";

    /** Keep known old WLAN PSK when menu was opened,
     *  or when leaving the PSK input menu window */
    private static String oldPsk = "";

    /** Keep known old WLAN user Id when menu was opened
     *  or when leaving the user Id menu window */
    private static String oldUserId = "";

    /** Keep known old WLAN Password when menu was opened
     *  or when leaving the password input menu window */
    private static String oldPassword = "";

    /** Keep known old Cert Type when menu was opened
     *  or when leaving the menu */
    private static int oldUserCertType = 0;

    /**
     * The live properties behind the static old values. They are looked up in initialize(), so the
     * compare, apply and revert methods need initialize() to have run first.
     */
    private IntegerProperty secModeProp;

    private IntegerProperty bandModeProp;

    private StringProperty wepKeyProp;

    private StringProperty pskProp;

    private StringProperty userIdProp;

    private StringProperty passwordProp;

    private IntegerProperty userCertTypeProp;


    /**
     * Stays null unless initialize() runs with Wi-Fi enhancement supported. statusChanged()
     * ignores events while it is null, and unsubscribing is skipped.
     */
    IUpgradeService upgradeService = null;

    /**
     * Local property listener
     */
    private IPropertyListener localListener = new IPropertyListener() {
        // Shared by every property registered in initialize(). Whatever the property, the method
        // ends by refreshing the menu, unless the menu has just been closed.
        public void propertyChanged(Property prop) {
            String name = prop.getName();
            TraceDefaults.debug(this.getClass().getName(), "propertyChanged", "" + name);
            // When vendor Wi-Fi is switched off, the menu removes itself and returns at once, so
            // the refresh below is skipped.
            if (name.equals("device.settings.config.vendorconfig.wifi")) {
                if (!getBooleanPropValue("device.settings.config.vendorconfig.wifi")) {
                    TraceDefaults.notice(this.getClass().getName(), "propertyChanged", "to close WLAN setup menu when wifi is disabled");
                    removeMe();
                    return;
                }
            }

            // The domain name row is editable only when the active addressing mode has no DHCP
            // source. The DHCP flags are read through getBooleanPropValue, so pending provisional
            // values count.
            if (name.equals("device.settings.wlan.network.dhcpenabled")
                || name.equals("device.settings.wlan.network.ipv6dhcpenabled")) {
                boolean dhcpv4Enabled = getBooleanPropValue("device.settings.wlan.network.dhcpenabled");
                boolean dhcpv6Enabled = getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled");
                // The cast expects the addressing-mode property to be an IPAddressingModeProperty.
                int ipAddressingMode = ((IPAddressingModeProperty)
                            SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode")).
                                getValue();
                boolean vpnConnected = VpnStateProperty.isVpnConnected();

                // The trace line only records the inputs used by the decision below.
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","dhcpv4Enabled="+dhcpv4Enabled


                    +" dhcpv6Enabled="+dhcpv6Enabled+" vpnConnected="+vpnConnected


                    +" ipAddressingMode="+ipAddressingMode);




                // ipAddressingMode: 0 = IPv4, 1 = IPv6, 2 = dual stack
                if (domainItem != null
                    && !vpnConnected
                    && ((ipAddressingMode == 0)
                        && !dhcpv4Enabled || ipAddressingMode == 1
                        && !dhcpv6Enabled || ipAddressingMode == 2
                        && !dhcpv4Enabled && !dhcpv6Enabled)) {

                    // Because && binds tighter than ||, the condition reads: no VPN, and either
                    // (mode 0 with DHCPv4 off), (mode 1 with DHCPv6 off) or (mode 2 with both
                    // off). For example, mode 2 with DHCPv4 off but DHCPv6 on gives false, so the
                    // row is disabled.
                    domainItem.setEnabled(true);
                } else {
                    domainItem.setEnabled(false);
                }
            }

            // A false argument routes the refresh to the superclass updateWholeMenu(), not the
            // local rebuild path.
            updateWholeMenu(false);
        }

        public void propertyAdded(Property prop) {
        }

        public void propertyRemoved(Property prop) {
        }
    };

    /** Creates a new instance of WlanSetupModel */
    public WlanSetupModel() {
        // The features are set up here, but the list rows wait for initialize(), as the comment
        // below explains.
        super(pageId);
        // Exit is always enabled. Apply and Revert reuse the superclass features, whose enabled
        // state getFeatures() manages.
        featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        featureSet[0].setEnabled(true);
        featureSet[1] = applyFeature;
        featureSet[2] = revertFeature;
        // Slot 3 stays empty until getFeatures() sees which row is selected.
        featureSet[3] = null;

    }

    /**
     * Cant be called in the constructor as the theList object reference has to be a valid
     * one at the time it is refreshed.
     */
    protected void initialize() {
        ListItemModel m = null;
        List l = null;
        int index = 0;
        ListItemModel item;
        boolean bEditable;

        // Initialize local list
        l = new DoublyLinkedList();

        // Creates the sign-in flag property if it is missing, so the sign-in toggle row created
        // below has a property to bind to.
        if (DeviceNetworkCapabilities.supportsWlan()) {
            if (!SystemManager.getPropertyManager().
                            propertyExists ("device.settings.wlan.signin")) {
                    BooleanProperty signInProperty = new BooleanProperty();
                    SystemManager.getPropertyManager().addProperty(
                        signInProperty, "device.settings.wlan.signin", true);
                }
        }
        // The cert type baseline is captured first. The other six values are captured after the
        // list is built.
        userCertTypeProp = (IntegerProperty)
            SystemManager.getPropertyManager().getProperty(
                "device.settings.wlan.clientcerttype");
        oldUserCertType = userCertTypeProp.getValue();




        // WLAN
        l.add(createListItem(ListItemType.TYPE_TOGGLE,
            "wlan_wireless", index++, PhraseTags.getPhraseText(PhraseTags.WLAN),
                        "", "device.settings.wlan.onoff", true,  false));

        // The scan row exists only with Wi-Fi enhancement. index only advances for rows that are
        // added, so the positions of later rows shift when it is absent.
        if (WlanProvider.supportsWifiEnhancement()) {
           // scan Wi-Fi network
           l.add(createListItem(ListItemType.TYPE_VALUEMENU,
            "scan_wifi", index++, PhraseTags.getPhraseText(4861),
                        "", "device.settings.wlan.currentssid", true,  false));
        }

        // WLAN Sign in Access
        l.add(createListItem(ListItemType.TYPE_TOGGLE,
                "wlan_wlansigninaccess", index++, PhraseTags.getPhraseText(PhraseTags.WLAN_SIGN_IN_ACCESS),
                            "", "device.settings.wlan.signin", true,  false));

        // IPV4 Setup
        l.add(createListItem(ListItemType.TYPE_MENU,
            "wlan_ipv4setup", index++,PhraseTags.getPhraseText(PhraseTags.IPV4_CONFIGURATION),
                    "", null,  true, false));

        // IPV6 Setup
        l.add(createListItem(ListItemType.TYPE_MENU, "wlan_ipv6setup", index++,
                             PhraseTags.getPhraseText(PhraseTags.IPV6_CONFIGURATION), "", null, true, false));

        // DEVICE WLAN MAC
        ListItemModel macAddressItem = createListItem(ListItemType.TYPE_TEXTFILED,
        "wlan_macaddress", index++, PhraseTags.getPhraseText(PhraseTags.MACAddress),
        "", "device.settings.wlan.network.macaddress",  true, false);
        // The MAC row shows the persistent value, not a pending provisional one.
        macAddressItem.setData(macAddressItem.getProperty().getPersistentValue().toString());
        l.add(macAddressItem);

        // domain name
        bEditable = SettingsMediatorFactory.getMediator().isEditable("device.settings.wlan.network.domainname");
        // Editability comes from the settings mediator. The listener may later toggle it when DHCP
        // settings change.
        domainItem = createInputItem("wlan_domainname",
            index++,
            PhraseTags.getPhraseText(PhraseTags.DomainName),
            "",
            KateProperty.KATE_ALPHA,
            "device.settings.wlan.network.domainname",
             bEditable, false);

        domainItem.setData(domainItem.getProperty().getPersistentValue().toString());
        l.add(domainItem);

        // SSID
        item = createInputItem("wlan_ssid",
            index++,
            PhraseTags.getPhraseText(PhraseTags.WLAN_SSID),
            "",
            KateProperty.KATE_ALPHA,
            "device.settings.wlan.ssid",
            SettingsMediatorFactory.getMediator().isEditable("device.settings.wlan.ssid"), false);
        item.setData(item.getProperty().getPersistentValue().toString());
        l.add(item);

        // Security Mode
        m = createListItem(ListItemType.TYPE_VALUEMENU, "wlan_securitymode",
                index++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE),
                "", "device.settings.wlan.securitymode",
                SettingsMediatorFactory.getMediator().isEditable("device.settings.wlan.securitymode"),
                false);
        l.add(m);

        // 802.11 mode
        m = createListItem(ListItemType.TYPE_VALUEMENU, "wlan_80211mode",
                index++, PhraseTags.getPhraseText(PhraseTags.WLAN_80211_MODE), "","device.settings.wlan.80211mode",
                SettingsMediatorFactory.getMediator().isEditable("device.settings.wlan.80211mode"),
                false);
        l.add(m);

        // The list must be set before updateWholeMenu(true) at the end, which reads theList.
        setList(l);

        // Marks the WLAN profile as initialised, but only if that property already exists. Nothing
        // is created here.
        if (SystemManager.getPropertyManager().
                        propertyExists("device.settings.wlan.profileinit"))
        {

           ((BooleanProperty)SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.profileinit")).setPersistentValue(true);
        }




        secModeProp = (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.securitymode");
        bandModeProp = (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.80211mode");
        wepKeyProp = (StringProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.wepkey1");
        pskProp = (StringProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.passphrase");
        userIdProp = (StringProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.username");
        passwordProp = (StringProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.passwd");
        // These copies become the baseline that Revert restores and that childRemoved() checks for
        // changes.
        oldSecMode = secModeProp.getValue();
        oldBandMode = bandModeProp.getValue();
        oldWepKey = wepKeyProp.getValue();
        oldPsk = pskProp.getValue();
        oldUserId = userIdProp.getValue();
        oldPassword = passwordProp.getValue();

        // Each listener added here has a matching removal in dispose(). A registration added here
        // without one would keep this model reachable after it closes.
        SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi")
            .addListener(localListener);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff")
            .addListener(localListener);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpenabled")
            .addListener(localListener);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dhcpenabled")
            .addListener(localListener);

        // The profile-lock property is watched only when remote profiles are supported, matching
        // the same condition in dispose().
        if (WlanProvider.supportsRemoteWlanProfile()) {
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.profile0.locked")
                .addListener(localListener);
        }
        secModeProp.addListener(localListener);
        bandModeProp.addListener(localListener);
        wepKeyProp.addListener(localListener);
        pskProp.addListener(localListener);
        userIdProp.addListener(localListener);
        passwordProp.addListener(localListener);

        // Clears any sign-in left from an earlier visit, so resumeMe() and childRemoved() only
        // react to a sign-in made from this menu.
        WlanSignInModel.signedIn = false;

        if (WlanProvider.supportsWifiEnhancement()) {
            SystemManager.getPropertyManager().getProperty("device.settings.network.activeinterface")
                .addListener(localListener);
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.currentssid")
                .addListener(localListener);
        }
        subscribeUpgradeService();

        // The true path refreshes row editability, rebuilds the view and sets the dynamic
        // features.
        updateWholeMenu(true);
    }
    private void subscribeUpgradeService(){
        if (!WlanProvider.supportsWifiEnhancement()) {
            return;
        }
        // The null check prevents a second subscription if initialize() runs again on the same
        // instance.
        if (upgradeService == null) {
            upgradeService = (IUpgradeService)SystemManager.getService(IUpgradeService.class)
                .getInterface(IUpgradeService.class);
            upgradeService.subscribe(this);
        }
    }


    /**
     * Override the super class to account for local things
     * which have to be updated.
     */
    protected void updateWholeMenu(boolean triggerNotify) {
        // With true, the menu updates editability, rebuilds the view and recomputes features
        // locally. With false, the superclass refresh is used. The rebuild is skipped while no
        // list is set, but the features are still updated.
        if (triggerNotify) {
            if (theList != null) {
                updateListEditable(theList.get());
                // rebuild the menu
                notifyUpdateToView(9);
            }
            setDynamicFeatures(getFeatures());
        } else {
            super.updateWholeMenu();
        }
    }


    /**
     * Returns the pending provisional value if there is one, otherwise the committed value. It
     * returns false when the property does not exist.
     */
    boolean getBooleanPropValue(String name){
        boolean state = false;
        if (SystemManager.getPropertyManager().propertyExists(name)){
            BooleanProperty prop = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty(name);

            if (prop.getProvisionalIF().hasProvisionalValue()) {
                state = ((Boolean)prop.getProvisionalIF().
                    getProvisionalValue()).booleanValue();
            }

            else {
                state = (prop.getValue());
            }
        }
        return state;
    }

    /**
     * After returning from sign in, take the current values as the known old values.
     */
    protected void resumeMe() {
        super.resumeMe();

        // After a sign-in, the current values become the new baseline and the modified flag is
        // cleared, so Revert will not undo the credentials used to sign in.
        if (WlanSignInModel.signedIn == true) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","signedIn==true, restore old values");
            oldSecMode = secModeProp.getValue();
            oldBandMode = bandModeProp.getValue();
            oldWepKey = wepKeyProp.getValue();
            oldPsk = pskProp.getValue();
            oldUserId = userIdProp.getValue();
            oldPassword = passwordProp.getValue();
            oldUserCertType = userCertTypeProp.getValue();

            setModified(false);
            updateWholeMenu(false);
            WlanSignInModel.signedIn = false;
        } else {
           updateWholeMenu(false);
        }
    }

    /**
     * Check whether a closed child menu changed any of the tracked values.
     */
    public void childRemoved(String oid) {
        // Any difference between a baseline and its live property counts. Strings are compared
        // with equals, and the baselines were read from the same properties.
        if (oldSecMode != secModeProp.getValue() ||
                oldBandMode != bandModeProp.getValue() ||
                !oldWepKey.equals(wepKeyProp.getValue()) ||
                !oldPsk.equals(pskProp.getValue()) ||
                !oldUserId.equals(userIdProp.getValue()) ||
                oldUserCertType != userCertTypeProp.getValue() ||
                !oldPassword.equals(passwordProp.getValue())) {
                // something changed, update menu
                if (WlanSignInModel.signedIn == false) {
                    // Closing the SSID scan window after it changed a value only refreshes the
                    // menu, without marking the page modified. Any other child that changed a
                    // value enables Apply and Revert.
                    if (WlanProvider.supportsWifiEnhancement() &&
                        oid.equals ("WlanSSIDList")) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","signedIn==false, SSID scan window closed");
                        updateWholeMenu();
                    } else {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","signedIn==false, setModified true");
                        setModified(true);
                    }
                } else {
                // already signed in, take the current values as the old values
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","signedIn==true, revert child parameters");
                // Once signed in, the changed values are taken as the new baseline instead of
                // being marked modified.
                oldSecMode = secModeProp.getValue();
                oldBandMode = bandModeProp.getValue();
                oldWepKey = wepKeyProp.getValue();
                oldPsk = pskProp.getValue();
                oldUserId = userIdProp.getValue();
                oldPassword = passwordProp.getValue();
                oldUserCertType = userCertTypeProp.getValue();
                WlanSignInModel.signedIn = false;
                }
            }


        // The superclass is always told about the removed child, whatever was found above.
        super.childRemoved(oid);
    }


     /**
     * Remove the listeners and unsubscribe from the upgrade service.
     */
    protected void dispose() {
        // Mirrors the registrations in initialize(), under the same feature conditions.
        SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi")
            .removeListener(localListener);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff")
            .removeListener(localListener);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpenabled")
            .removeListener(localListener);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dhcpenabled")
            .removeListener(localListener);
        if (WlanProvider.supportsWifiEnhancement()) {
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.currentssid")
                .removeListener(localListener);
            SystemManager.getPropertyManager().getProperty("device.settings.network.activeinterface")
                .removeListener(localListener);
        }
        if (WlanProvider.supportsRemoteWlanProfile()) {
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.profile0.locked")
                .removeListener(localListener);
        }
        secModeProp.removeListener(localListener);
        bandModeProp.removeListener(localListener);
        wepKeyProp.removeListener(localListener);
        pskProp.removeListener(localListener);
        userIdProp.removeListener(localListener);
        passwordProp.removeListener(localListener);
        // Does nothing unless initialize() subscribed.
        unsubsribeUpgradeService();

        super.dispose();
    }
    /**
     * Unsubscribes only if a subscription was made, so calling dispose() without a subscription is
     * harmless.
     */
    private  void unsubsribeUpgradeService() {
        if (upgradeService  != null) {
         upgradeService.unsubscribe(this);
        }
    }

    /**
     * Override the super class to account for local things
     * which have to be updated.
     */
    protected void featureInvoked(Feature f, int pressInfo) {

        Object o;

        o = getSelectedEntry();

        // ON and OFF act on the selected row only when it is a list item, flipping its toggle.
        if (f.getData().equals(Features.ON) || f.getData().equals(Features.OFF)) {
            if ((o != null) && (o instanceof ListItemModel)) {
                ListItemModel item = (ListItemModel) o;
                this.editToggle((ListItemModel) o);
            }
        } else if (f.getData().equals(Features.APPLY)) {
            processApply();
        } else if (f.getData().equals(Features.REVERT)) {
            processRevert();
        } else
            super.featureInvoked(f, pressInfo);
    }

    /**
     * Store the applied values as the known old values and update the WLAN profile.
     */
    protected void processApply() {

        // The baseline is updated before the superclass apply, so a later Revert returns to the
        // applied values. After that, the WLAN profile is refreshed.
        oldSecMode = secModeProp.getValue();
        oldBandMode = bandModeProp.getValue();
        oldWepKey = wepKeyProp.getValue();
        oldPsk = pskProp.getValue();
        oldUserId = userIdProp.getValue();
        oldPassword = passwordProp.getValue();
        oldUserCertType = userCertTypeProp.getValue();

        super.processApply();

        WlanProvider.updateWlanProfile();
    }

    /**
     * Override the default revert action
     */
    protected void processRevert() {

        // Each property is written and committed only if it differs from its baseline, so
        // unchanged properties are left alone. The superclass revert runs last, after all seven.
        if (oldSecMode != secModeProp.getValue()) {
            secModeProp.setValue(oldSecMode);
            secModeProp.commit();
        }
        if (oldBandMode != bandModeProp.getValue()) {

            bandModeProp.setValue(oldBandMode);
            bandModeProp.commit();
        }
        if (!oldWepKey.equals(wepKeyProp.getValue())) {
            wepKeyProp.setValue(oldWepKey);
            wepKeyProp.commit();
        }
        if (!oldPsk.equals(pskProp.getValue())) {
            pskProp.setValue(oldPsk);
            pskProp.commit();
        }
        if (!oldUserId.equals(userIdProp.getValue())) {
            userIdProp.setValue(oldUserId);
            userIdProp.commit();
        }
        if (!oldPassword.equals(passwordProp.getValue())) {
            passwordProp.setValue(oldPassword);
            passwordProp.commit();
        }
        if (oldUserCertType != userCertTypeProp.getValue()) {
            userCertTypeProp.setValue(oldUserCertType);
            userCertTypeProp.commit();
        }
        super.processRevert();
    }

    /**
     * Displays the subMenu/data page for the input list item
     */
    protected SLComponentModel createChildModel(ListItemModel activeListItemModel) {
        SLComponentModel model = null;

        // stop editing if the edit is in progress
        if (isModelReceivingKeypad) {
            // Finishes any keypad edit in progress. If validation failed, the flag is reset and
            // null is returned, so no child opens and the user stays on the invalid cell.
            stopEdit();
            if(!validationSucess)
            {
                validationSucess = true;
                System.out.println("******** back failed. current cell is not validate");
                return null;
            }

        }

        // only edit subMenu lists are modified does user get a notice.
        // subMenu lists fail and user has an opportunity to apply before escaping
        // security mode and 802.11 mode list menus are exceptions

        if (isModified() == true) {
            // With unsaved changes, an alert is shown and no child opens. The exceptions are the
            // security-mode and 802.11-mode menus, whose changes childRemoved() tracks.
            ListItemModel contentModel = (ListItemModel)getSelectedEntry();
            if ((contentModel.getId().equals("wlan_securitymode") == false)
                && (contentModel.getId().equals("wlan_80211mode") == false)) {
                displayUnsavedAlert();
                return null;
            }
        }

        // The IPv4 and IPv6 submenus get their own view and return straight away. They do not
        // check whether the row is enabled.
        if (activeListItemModel.getId().equals("wlan_ipv4setup")) {
            WlanIPV4SettingModel m = new WlanIPV4SettingModel();
            SLComponentView view = new SLComponentView(m, new SLFullDisplay(""));
            m.setView(view);
            return m;
        }
        if (activeListItemModel.getId().equals("wlan_ipv6setup")) {
            WlanIPv6SettingModel m = new WlanIPv6SettingModel();
            SLComponentView view = new SLComponentView(m, new SLFullDisplay(""));
            m.setView(view);
            return m;
        }
        // A disabled security-mode, 802.11-mode or scan row falls through to the superclass
        // handling.
        if (activeListItemModel.getId().equals("wlan_securitymode") && activeListItemModel.isEnabled() == true) {
            // display the security mode selection
            SLComponentView view = new SLComponentView(new WlanSecSetModel("WlanSecurityMode", SystemManager.getPropertyManager().
                    getProperty("device.settings.wlan.securitymode")), new SLFullDisplay(""));
            model =  view.getModel();
        }
        else if (activeListItemModel.getId().equals("wlan_80211mode") && activeListItemModel.isEnabled() == true) {
            // display the 802.11 mode selection
            SLComponentView view = new SLComponentView(new WlanBandModel("WlanBandMode", SystemManager.getPropertyManager().
                getProperty("device.settings.wlan.80211mode")), new SLFullDisplay(""));
            model =  view.getModel();
        }  else if (activeListItemModel.getId().equals("scan_wifi") && activeListItemModel.isEnabled() == true) {
                   // The SSID list is identified by childRemoved() through the id "WlanSSIDList"
                   // when it closes.
                   WlanSSIDListModel m = new WlanSSIDListModel(true,false);
                   SLComponentView view = new SLComponentView(m, new SLFullDisplay(""));
                   m.setView(view);
                   return m;
        }
        else {
            model = super.createChildModel(activeListItemModel);
        }
        return model;
    }

    /**
     * Get the features to be set as dynamic features for the menu
     */
    protected Feature[] getFeatures() {
        // Slot 3 depends on the selected row: an ON/OFF feature for toggles, backspace for text
        // fields, and nothing otherwise. With no selection, the previous slot 3 value is kept.
        ListItemModel active = (ListItemModel)getSelectedEntry();


        if(active != null) {
            if(ListItemType.TYPE_TOGGLE == active.getType()) {
                boolean state = false;

                Property property = active.getProperty();
                Provisional provisional = property.getProvisionalIF();
                if (provisional.hasProvisionalValue()) {
                        state = ((Boolean)provisional.getProvisionalValue()).booleanValue();
                    }
                    else {
                        state = ((Boolean)property.getPersistentValue()).booleanValue();
                }
                // The feature offers the opposite of the current state. For example, a toggle
                // whose pending or stored value is true offers OFF.
                featureSet[3] = Features.createApplicationFeature((state==true)?Features.OFF:Features.ON);
                featureSet[3].setEnabled(this.isEditEnabled(active));
            }
            else if (ListItemType.TYPE_TEXTFILED == active.getType()) {
                featureSet[3] = bkspFeature;
                if(active instanceof InputItemModel) {
                    // Backspace is enabled only for input rows that are both editable and
                    // edit-enabled.
                    bkspFeature.setEnabled(this.isEditEnabled(active) && active.isEditable());
                } else {
                    bkspFeature.setEnabled(false);
                }
            }
            else {
                featureSet[3] = null;
            }
        }

        // Apply and Revert follow the modified flag every time the features are rebuilt.
        boolean isModified = isModified();
        applyFeature.setEnabled(isModified);
        revertFeature.setEnabled(isModified);

        return featureSet;
    }


    /**
     * Inform the model that the input from the keypad has changed.
     */
    public void inputTextChanged(String item) {
        // getFeatures() is called first, so the backspace state it sets is then overridden by the
        // typed text: enabled when there is text, disabled when it is empty.
        Feature[] fs = getFeatures();

        if(item.length() > 0) {
            bkspFeature.setEnabled(true);
        } else {
            bkspFeature.setEnabled(false);
        }

        ListItemModel active = (ListItemModel)getSelectedEntry();

        if(active instanceof InputItemModel) {
            // The typed text is compared with the stored value. For example, a stored "corp" with
            // "corp1" typed counts as modified, and the page is flagged and Apply and Revert are
            // enabled. Typing back to "corp" does not disable them here.
            boolean inputModified = !((InputItemModel)active).getDataString()
                .equals(active.getProperty().getPersistentValue().toString());
            if (inputModified) {
                SettingsMediatorFactory.getMediator().modified(true, pageId);

                if(!applyFeature.getEnabled()) {
                    applyFeature.setEnabled(true);
                }

                if(!revertFeature.getEnabled()) {
                    revertFeature.setEnabled(true);
                }
            }
        }
        setDynamicFeatures(fs);
    }
        /**
         * Override the super class to account for local things
         * which have to be updated.
         */
    public void performDefaultAction() {

        // Selecting a disabled scan row does nothing. Any other row gets the superclass default
        // action.
        ListItemModel activeItem = (ListItemModel)getSelectedEntry();
        if ((activeItem != null) && (activeItem.getId().equals("scan_wifi")) && (activeItem.isEnabled() == false)) {
        } else {
            super.performDefaultAction();
        }
    }
    public void statusChanged(UpgradeStatusIF usif) {

        // Events that arrive with no status, or before any subscription, are ignored.
        if ((usif == null) || upgradeService == null) {
            return;
        }
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),"statusChanged", "update Wlan Client setup menu items after upgrade-status changed to " + ((UpgradeStatus)usif).toString());
        }
        // Any upgrade-status change refreshes the menu through the superclass path.
        updateWholeMenu(false);
    }
}
