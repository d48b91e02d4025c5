/*
 * Builds the editable list for 802.1X (EAP) Wi-Fi authentication and fits the softkeys to it.
 * createListItems picks a security mode: the live property when connected, the profile's stored
 * mode when not connected, otherwise the fixed default. updateListItems then fills the list. Modes
 * that use an ID and password get security mode, user name, password and band items; EAP-TLS gets
 * security mode, client certificate type and band items. The isEAPTLS flag set there makes
 * initFeatureSet and updateFeatureSet choose between the inherited softkeys and a reduced Cancel
 * plus Connect/Save set. When a security mode, band mode or alert child closes, childRemoved
 * rebuilds the list from the pending security mode and pushes new features.
 */
package cip.wlan;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.setg.WlanClientCertType;
import cip.setg.WlanSecConfigProperty;
import cip.setg.WlanSecurityMode;

/**
 * This is for EAP-TLS, EAP-FAST, EAP-TTLS and EAP-PEAP<br>
 * to get handle of the Item enable or disable.
 *
 */
public class WlanAuth8021xModel extends WlanAuthModel {
    /**
     * May hold null when createSecurityModeListItem offers no security mode entry.
     */
    private ListItemModel secModeItem;
    private ListItemModel userNameItem;
    /**
     * Both limits are applied to the input items through setAllowedMaxChars, so entries stop at 64
     * characters.
     */
    private final int USERNAME_LEN_MAX = 64;
    private final int PASSWD_LEN_MAX = 64;
    /**
     * Set in initPropertyListener; getSecurityMode and refreshItemsBySecurityMode read it, so that
     * setup must come before the list is built.
     */
    private WlanSecConfigProperty secModeProp;
    /**
     * Running position given to each item as it is created, reset to 0 on every rebuild.
     */
    private int index;
    private boolean isEAPTLS = false;

    public WlanAuth8021xModel(WlanSsidInfo ssidInfo, boolean enable80211ModeOption) {
        super("WlanAuthEAP", ssidInfo);
        this.enable80211ModeOption = enable80211ModeOption;
    }

    protected void initPropertyListener() {
        super.initPropertyListener();
        // Looks up the global security mode property that a connected SSID reports its mode
        // through.
        secModeProp = (WlanSecConfigProperty) Property.getProperty("device.settings.wlan.securitymode");
    }

    protected void createListItems() {
        // security mode set on AP
        int secMode = getSecurityMode();

        // Preset before updateListItems, which sets the flag again in both of its branches; for a
        // mode that matches neither branch this value stays and the list is left empty.
        isEAPTLS = WlanSecurityMode.isSecEAPTLS(secMode);

        updateListItems(secMode);
    }

    /**
     * Three cases: connected, always the live property value; a saved profile that is not
     * connected, the mode stored with the SSID; any other SSID that is not connected, the fixed
     * default.
     */
    private int getSecurityMode() {
        int securityMode;

        if (ssidInfo.isFromWlanProfile()) {
            if (ssidInfo.isConnected())
                securityMode = secModeProp.getValue();
            else
                securityMode = ssidInfo.getSecurityMode();

        } else {
            if (ssidInfo.isConnected())
                securityMode = secModeProp.getValue();
            else {
                securityMode = 7; // default: EAPAUTO
                debug("getSecurityMode", "default to EAP-Auto");
            }
        }

        return securityMode;
    }

    /**
     * For UID and PWD: EAP-FAST, PEAP and TTLS
     * For CERT: EAP-TLS
     */
    private void updateListItems(int securityMode) {
        // Clears the list first so that a rebuild from refreshItemsBySecurityMode does not stack a
        // second set of items.
        theList = getList();
        theList.get().clear();

        if (WlanSecurityMode.isSecUsingUIDAndPwd(securityMode)) {
            isEAPTLS = false;

            index = 0;

            // security mode item, may be absent
            secModeItem = createSecurityModeListItem(index++, securityMode);
            // The index has already been taken even when the item is null, so without a security
            // mode entry the user name gets index 1, the password 2 and the band item 3.
            if (secModeItem != null)
                theList.addLast(secModeItem);

            // username item
            userNameItem = createInputItem("userid", index++,
                    PhraseTags.getPhraseText(PhraseTags.UserName), // user name
                    "", KateProperty.KATE_ALPHA, "device.settings.wlan.username", userNameItemEnabled,
                    false);
            ((InputItemModel) userNameItem).setAllowedMaxChars(USERNAME_LEN_MAX);

            // filled empty username if needed
            if ((null != ssidInfo && (ssidInfo.isConnected() || ssidInfo.isFromWlanProfile()))
                    || Property.getProperty("device.settings.wlan.username").getProvisionalIF().hasProvisionalValue()) {
                // do nothing
            } else {
                // fill empty username
                Property.getProperty("device.settings.wlan.username").getProvisionalIF().setProvisionalValue("");
                // This branch runs only for an SSID that is neither connected nor from a profile
                // and has no pending user name; the shown field is blanked along with the
                // provisional value so a new network starts empty.
                userNameItem.setData("");
            }

            theList.addLast(userNameItem);

            // password item
            sharedSecret = new WlanPasswordModel("passwd", index++,
                    Property.getProperty("device.settings.wlan.passwd"), passwodItemEnabled, ssidInfo);
            sharedSecret.setLabel(PhraseTags.getPhraseText(PhraseTags.WLAN_PASSWD));
            // Same 64-character cap as the user name.
            sharedSecret.setAllowedMaxChars(PASSWD_LEN_MAX);
            theList.addLast(sharedSecret);

            // WLAN band mode item
            WlanListItemModel model = create80211ModeListItem(index++);

            theList.addLast(model);

        } else {
            // Any mode that neither uses ID and password nor is EAP-TLS adds nothing here, so the
            // list stays empty after the clear.
            if (WlanSecurityMode.isSecEAPTLS(securityMode)) { // use cert for
                                                              // EAP-TLS
                isEAPTLS = true;

                index = 0;

                // security mode
                secModeItem = createSecurityModeListItem(index++, securityMode);
                if (secModeItem != null)
                    theList.addLast(secModeItem);

                // EAP-TLS client cert
                WlanListItemModel eapTlsItem = (WlanListItemModel) createListItem(ListItemType.TYPE_VALUEMENU,
                        "wlan_eaptls_cert_type", index++,
                        PhraseTags.getPhraseText(PhraseTags.WLAN_EAP_TLS_USER_CERTIFICATE_TYPE), "",
                        "device.settings.wlan.clientcerttype", certTypeItemEnabled, false);
                theList.addLast(eapTlsItem);

                // WLAN band mode item
                WlanListItemModel model = create80211ModeListItem(index++);
                theList.addLast(model);
            }
        }
    }

    /**
     * For EAP-TLS, only Cancel and Connect/Save features are offered.
     */
    protected void initFeatureSet() {
        // For EAP-TLS the array is rebuilt on every call: slots 0 and 3 stay empty, and slot 2
        // exists only when enableNonCancelSoftkeys is set.
        if (!isEAPTLS) {
            super.initFeatureSet();
        } else {
            clearFeatureSet();

            myFeatureSet = new Feature[4];

            myFeatureSet[0] = null;
            myFeatureSet[1] = Features.createApplicationFeature(Features.CANCEL, 0);
            myFeatureSet[2] = (enableNonCancelSoftkeys ? Features.createApplicationFeature(getConnectOrSaveFeature())
                    : null);
            myFeatureSet[3] = null;
        }
    }

    /**
     * For EAP-TLS, the Connect/Save feature is enabled only when a usable client cert exists.
     * {@inheritDoc}
     */
    protected void updateFeatureSet(boolean notify) {
        if (!isEAPTLS) {
            super.updateFeatureSet(notify);
        } else {
            // Because initFeatureSet rebuilds the array, each EAP-TLS update starts from new
            // Feature objects.
            initFeatureSet();

            // While connecting, only the Connect/Save key is disabled; Cancel keeps its state.
            if (isConnecting()) {
                if (myFeatureSet[2] != null)
                    myFeatureSet[2].setEnabled(false);
            } else {
                if (myFeatureSet[1] != null)
                    myFeatureSet[1].setEnabled(true);

                if (myFeatureSet[2] != null) {
                    // A certificate counts as usable when the type is MIC, or when the type is
                    // user-installed and such a certificate actually exists.
                    boolean isCertEnable = (WlanClientCertType.isMIC() || ((WlanClientCertType.isUserInstalled()) && WlanClientCertType
                            .existsUserInstalledCert()));
                    // Save also needs unsaved edits: with MIC selected but nothing modified, Save
                    // stays disabled while Connect would be enabled.
                    if (myFeatureSet[2].getData().equals(Features.SAVE)) {
                        myFeatureSet[2].setEnabled(isModified() && isCertEnable);
                    } else {
                        myFeatureSet[2].setEnabled(isCertEnable);
                    }
                }
            }

            // The rebuilt keys reach the view only when notify is true.
            if (notify)
                setDynamicFeatures(myFeatureSet);
        }
    }

    /**
     * No alert, so the credentials are never checked before connecting in this model.
     */
    protected WlanAlert validLoginInfo() {
        return null;
    }

    // select first item is enable
    protected void selectItem() {
        // Selects the first enabled item and falls back to index 0 when none is enabled; an empty
        // list is left unselected.
        int size = getSize();

        if (size > 0) {
            ListItemModel item;

            for (int i = 0; i < size; i++) {
                item = (ListItemModel) getListItem(i);
                if (item != null && item.isEnabled()) {
                    setSelectedIndex(i);
                    return;
                }
            }

            setSelectedIndex(0);
        }
    }

    public void childRemoved(String childName) {
        // These three child menus can change the security mode or re-enable items, so the list is
        // rebuilt before the parent handles the removal.
        if ("WlanSecurityMode".equals(childName)
                || "WlanBandMode".equals(childName)
                || "AlertModel".equals(childName)) {
            // if the security mode has been changed, refresh the list items.

            refreshItemsBySecurityMode();
        }

        super.childRemoved(childName);
    }

    private void refreshItemsBySecurityMode() {
        removeAllElements();

        int provVal;

        // A pending choice from the security mode menu wins over the stored value, so the list
        // shows the new mode before it is saved.
        if (secModeProp.getProvisionalIF().hasProvisionalValue()) {
            provVal = ((Integer) secModeProp.getProvisionalIF().getProvisionalValue()).intValue();
        } else {
            provVal = secModeProp.getValue();
        }

        updateListItems(provVal);
        // The list has been replaced, so the view is told to redraw and the softkeys are
        // recomputed for the new item set.
        notifyUpdateToView(9);
        setDynamicFeatures(getFeatures());
    }

}
