/*
 * Shows a menu of the Wi-Fi networks found by repeated scans and opens a sign-in screen for the
 * one the user picks. initialize registers property listeners, starts a ten-second scan timer, can
 * switch Wi-Fi on, and subscribes to upgrade status. Each timer tick, activation or resume commits
 * a scan request. A change of the scan-results property then names a file that handleScanResult
 * parses into list items, keeping the earlier selection where it can. The screen closes itself on
 * an active or preserved call, Wi-Fi being disabled, the active interface becoming 0, or a
 * download in progress. dispose undoes all of this, and the static instance lets WlanProvider
 * reach the open screen through authenticate.
 */
package cip.wlan;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.PortConfigProperty;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeStatusIF;
import cip.util.List;

import java.io.File;
import java.util.ArrayList;

public class WlanSSIDListModel extends SLMenuModel implements  ITimerListener, IUpgradeListener, SsidInterface {
    /**
     * Page identifier handed to the base menu model in the constructor.
     */
    static final String pageId ="WlanSSIDList";
    private IPropertyListener thePropertyListener;
	/**
	 * Scan timer, created once by initializeTimer and cancelled by stopWIFIScan, which also sets
	 * timerStopped so that activated knows it must re-arm the timer.
	 */
	protected Timer scanTimer;
	protected boolean timerStopped = false;
	/**
	 * Created lazily on the first initializeTimer call and reused after that; dispose unsubscribes
	 * the proxy from the application proxy.
	 */
	private ITimerListener.Dispatcher theTimerDispatcher;
	private ITimerListener.Proxy theTimerProxy;

    //Properties
    private StringProperty wifiScanResultProp;
    /**
     * Values the two Wi-Fi switches had before turnOnWifi forced them on;
     * restorePreviousWifiSettings writes them back when needToRestoreWifi is set.
     */
    private boolean old_local_wifi_on = false; 
    private boolean old_wifi_enable = false;
    private boolean needToOpenWifi = false;
    private boolean needToRestoreWifi = false;
	private IntegerProperty activeInterfaceProp;
    private PortConfigProperty swPortStatusProp;
    /**
     * Looked up when the field initializers run, so the call-agent properties must already be
     * registered when an instance is built.
     */
    private IntegerProperty callCountProperty = (IntegerProperty) (SystemManager.getPropertyManager().getProperty("device.callagent.callcount"));
    private BooleanProperty callPreservationActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
    private IUpgradeService upgradeService = null;
    /**
     * Last non-blank file name read from the scan-results property; dispose deletes that file.
     */
    private String scanResultFileName;
    /**
     * Set by each constructor call and cleared in dispose, so it refers to the most recently built
     * screen.
     */
    private static WlanSSIDListModel instance; // expose this instance for outsider.

    /**
     * The two flags decide whether initialize switches Wi-Fi on and whether dispose puts the old
     * values back; the screen also registers itself with WlanProvider as the SsidInterface.
     */
    public WlanSSIDListModel(boolean needToOpenWifi, boolean needToRestoreWifi) {
        
        super(pageId);
        this.needToOpenWifi = needToOpenWifi;
        this.needToRestoreWifi = needToRestoreWifi;
        setTitle(PhraseTags.getPhraseText(4861));
        instance = this; // expose this instance for outsider.
        
        WlanProvider.setSsidInterface(this);
    }
    
    /**
     * Default screen that neither turns Wi-Fi on nor restores it.
     */
    public WlanSSIDListModel() {
        this(false, false);
    }

    /**
     * Four softkey slots, of which only the first is filled, with the application exit feature.
     */
    public Feature [] getFeatures(){
        Feature [] features=new Feature[4];
        features[0] = Features.createApplicationFeature(Features.EXIT);
        features[1] = null;
        features[2] = null;
        features[3] = null;
        
        return features;
    }

    /**
     * Listeners are registered before turnOnWifi; the wifi-enable commit there only ever writes
     * true, which closeScanWindowAfterWifiIsDisabled ignores, so it cannot close the screen while
     * it is opening.
     */
    protected void initialize(){
    	debug("initialize", "initialize");
    	initializePropertyListener();
        initializeTimer("initialize");
        turnOnWifi();
        WlanProvider.doBeforeScan();
        subscribeUpgradeService();
        // Cached list that addOneSSID, activated and childRemoved change directly.
        theList = getList();
        setDynamicFeatures(getFeatures());
    }
    
    /**
     * The null check means repeated calls subscribe only once; unsubscribeUpgradeService leaves
     * the field set.
     */
    private void subscribeUpgradeService() {
        // only subscribe the upgrade service when it's NOT subscribed.
        if (upgradeService == null) {
            upgradeService = (IUpgradeService) SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
            upgradeService.subscribe(this);
        }
    }

    /**
     * Runs only when needToOpenWifi is set. For each of the two switches that exists, it records
     * the current value and writes and commits true only when that value was false.
     */
    private void turnOnWifi() {

        if (needToOpenWifi) {
            if (Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
                BooleanProperty wifi_enable = (BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.wifi");
                old_wifi_enable = wifi_enable.getValue();
                if (!old_wifi_enable) {
                    notice("initialize", "to enable wifi access(QED), is this necessary?");
                    wifi_enable.setValue(true);
                    wifi_enable.commit();
                }
            }
            if (Property.propertyExists("device.settings.wlan.onoff")) {
                BooleanProperty local_wifi = (BooleanProperty) Property.getProperty("device.settings.wlan.onoff");
                old_local_wifi_on = local_wifi.getValue();
                if (!old_local_wifi_on) {
                    notice("initialize", "to enable local wifi, is this necessary?");
                    local_wifi.setValue(true);
                    local_wifi.commit();
                }
            }        
        }
    }


  	/**
  	 * The reason string only appears in the trace. The interval is 10000 ms, so one scan is
  	 * requested every ten seconds. An existing timer is reused through setInterval rather than
  	 * replaced, and timerStopped is cleared so that activated does not re-arm it again.
  	 */
  	private void initializeTimer(String reason) {

        debug("initialize", "[" + "<=" + reason + "] to start WIFI-SCAN-TIMER which fired each " + 10L + " seconds");
        if (theTimerDispatcher == null) {
            theTimerDispatcher = new ITimerListener.Dispatcher(this);
        }
        if (theTimerProxy == null) {
            theTimerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY,
                                                                                   theTimerDispatcher);
        }
        if (scanTimer == null) {
            scanTimer = new Timer(theTimerProxy,
                                  10000L, "WLANScanTimer");
        } else {
            scanTimer.setInterval(10000L);
        }
        timerStopped = false;
    }


    /**
     * The anonymous listener reacts to changes only and sends them to propertyChanged. The
     * scan-results and wifi-enable listeners are added only when those properties exist; the port,
     * interface and call-agent listeners are always added.
     */
    private void initializePropertyListener() {
        // Obtain the active interface property
        activeInterfaceProp = (IntegerProperty) Property.getProperty("device.settings.network.activeinterface");
        swPortStatusProp = (PortConfigProperty) Property.getProperty("device.settings.network.swportstatus");
        thePropertyListener = new IPropertyListener(){
        	public void propertyAdded(Property p) {
        	}

        	public void propertyRemoved(Property p) {
        	}

        	public void propertyChanged(Property p) {
        		WlanSSIDListModel.this.propertyChanged(p);
            }
        };
    	
    	SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.network.swportstatus");
        SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.network.activeinterface");

        if (Property.propertyExists("device.settings.wlan.scanresults")) {
            debug("initialize", "listen on wifi-scan-result property-change");
            wifiScanResultProp = (StringProperty) Property.getProperty("device.settings.wlan.scanresults");
        	SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.wlan.scanresults");
        }
        
        if (Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
            debug("initialize", "listen on wifi-enable property-change");
        	SystemManager.getPropertyManager().addListener(thePropertyListener, "device.settings.config.vendorconfig.wifi");
        }

        SystemManager.getPropertyManager().addListener(thePropertyListener, "device.callagent.callcount");
        SystemManager.getPropertyManager().addListener(thePropertyListener, "device.callagent.callpreservationisactive");
    }
    
    /**
     * Sends each watched property to its handler by name; a switch-port change is only traced.
     */
    private void propertyChanged(Property p) {
        
        String propertyName = p.getName();
        debug("propertyChanged", "property changed for " + propertyName);
        
        if (propertyName.equals("device.settings.wlan.scanresults")) {
            handleScanResult(((StringProperty) p).getValue());
        }else if (propertyName.equals("device.settings.config.vendorconfig.wifi")) {
            closeScanWindowAfterWifiIsDisabled(p);
        }else if (propertyName.equals("device.settings.network.activeinterface")) {
            closeScanWindowWhenUplinkUp();
        }else if (propertyName.equals("device.settings.network.swportstatus")) {
        	debug("propertyChanged", "SW-Port status changed to \"" + swPortStatusProp.toString(false) + "\"" + " (No-link?" + (swPortStatusProp.isNoLink()? "yes" : "no") + ")");
        } else if (propertyName.equals("device.callagent.callcount")) {
            closeScanWindowOnCall();
        } else if (propertyName.equals("device.callagent.callpreservationisactive")) {
            closeWindowOnCallPreserved();
        }
    }
    
    /**
     * If call is preserved, then close this screen.
     */
    private void closeWindowOnCallPreserved() {
        // Does nothing when preservation is false; when it is true the screen removes itself.
        if (callPreservationActiveProperty.getValue()) {
            notice("closeWindowOnCallPreserved", "to close SSID scan window after detected call is preserved");
            removeMe();
        }
    }
    
    /**
     * If call is active, then close this screen.
     */
    private void closeScanWindowOnCall() {
        // A call count of 0 keeps the screen open; any positive count closes it.
        if (callCountProperty.getValue() > 0) {
            notice("closeScanWindowOnCall", "to close SSID scan window after detected active call");
            removeMe();
        }
    }

    private void closeScanWindowAfterWifiIsDisabled(Property property) {
        // Only a false value closes the screen; writing true to the property has no effect here.
        if (!((BooleanProperty) property).getValue()) {
            notice("closeScanWindowAfterWifiIsDisabled", "to close SSID scan window after detected Wi-Fi is disabled");
        	removeMe();
        }
    }
    
    private void closeScanWindowWhenUplinkUp() {

        if (activeInterfaceProp.getValue() == 0) {
            // remove the screen once the uplink port is the active interface
            notice("closeScanWindowWhenUplinkUp", "to close the wifi scan window after uplink-port goes up");
            removeMe();
        }
    }

	/**
	 * The first activation opens the screen. Later activations call the inherited
	 * performDefaultAction directly, not the override in this class.
	 */
	protected void activate(int index){
        debug("activate", "index:" + index);
        if (!opened) {
            openMe();
        }
        else {
        	super.performDefaultAction();
        }
    }

    /**
     * Re-arms the timer only if stopWIFIScan cancelled it, then scans at once instead of waiting
     * ten seconds. Focus is restored only when the list has items.
     */
    protected void activated(int activeItemIndex) {

        debug("activated", "index:" + activeItemIndex);

        super.activated(activeItemIndex);
        // start the Wi-Fi SSID list scan.
		if (timerStopped) {
			initializeTimer("activated");
		}
        WlanProvider.doBeforeScan();
        startWIFIScan("activated");
        
        // set the correct focus
        if (theList.get().size() > 0) {
            debug("activated", "set index to " + activeItemIndex);
            setSelectedIndex(activeItemIndex);
        }
    }

    /**
     * Scanning is stopped first so that no timer tick or pending request outlives the screen.
     * Listeners are removed before the Wi-Fi settings are restored, so that restoring wifi-enable
     * to false cannot reach closeScanWindowAfterWifiIsDisabled and call removeMe during disposal.
     * The static instance and the provider hook are cleared last, and isSSIDScanWindowOpened
     * reports false after that.
     */
    protected void dispose() {

        debug("dispose", "dispose enter");
        
        stopWIFIScan("dispose");
        WlanProvider.doAfterScan();
        deleteScanResult();        
        removePropertyListener();
        this.getApplicationProxy().unsubscribe(theTimerProxy);
        
        this.removeAllElements();

        restorePreviousWifiSettings();
        
		thePropertyListener = null;
		unsubscribeUpgradeService();
        super.dispose();
        instance = null;
        WlanProvider.setSsidInterface(null);
        debug("dispose", "dispose exit");
    }

    private void unsubscribeUpgradeService() {
        if (upgradeService != null) {
            upgradeService.unsubscribe(this);
        }
    }

    /**
     * Skips the work when no file name was recorded or the file is gone. Any Throwable is logged
     * and swallowed so that dispose keeps running.
     */
    private void deleteScanResult() {

        try {
            if (scanResultFileName != null && scanResultFileName.length() > 0) {
                File scanResultFile = new File(scanResultFileName);
                if (scanResultFile.exists()) {
                    boolean deleteResult = FileUtil.deleteFile(scanResultFile);
                    notice("deleteScanResult", "delete-result:" + deleteResult);
                }
            }
        } catch (Throwable ignore) {
            printException(ignore);
        }
    }


    /**
     * Removes all six listeners, including the two that initializePropertyListener adds only when
     * their properties exist.
     */
    private void removePropertyListener() {

    	SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.swportstatus");
        SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.network.activeinterface");
        SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.wifi");
        SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.wlan.scanresults");        
        SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.callagent.callcount");
        SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.callagent.callpreservationisactive");
    }

    /**
     * Writes back, for each switch that exists, the value recorded in turnOnWifi, and commits it.
     */
    private void restorePreviousWifiSettings() {
        
        if (needToRestoreWifi) {
            // restore previous settings
            if (Property.propertyExists("device.settings.config.vendorconfig.wifi")) {
                debug("dispose", "to restore wifi-enable to " + old_wifi_enable);
                BooleanProperty wifi_enable = (BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.wifi");
                wifi_enable.setValue(old_wifi_enable);
                wifi_enable.commit();
            }
            
            if (Property.propertyExists("device.settings.wlan.onoff")) {
                debug("dispose", "to restore wifi-on to " + old_local_wifi_on);
                BooleanProperty local_wifi = (BooleanProperty) Property.getProperty("device.settings.wlan.onoff");
                local_wifi.setValue(old_local_wifi_on);
                local_wifi.commit();
            }        
        }
    }
    
    
    /**
     * A blank name, such as the empty string written by startWIFIScan, returns before anything
     * changes. Otherwise the method snapshots the selected network, clears the list, parses the
     * file, adds the entries, and restores the selection.
     */
    private void handleScanResult(String scanResultFileName) {

        if (scanResultFileName == null || scanResultFileName.trim().length() == 0) {
            return;
        }

        // remember previous scan-result file name, for delete while dispose
        this.scanResultFileName = scanResultFileName;

        //remember previous selected SSID (WifiInfo)
        WlanSsidInfo oldSelectedSsid = null;
        // The selection must be read before removeAllElements clears the items it points to.
        int previousSelectIndex = getSelectedIndex();
        debug("handleScanResult", "previous-selectIndex:" + previousSelectIndex + ", scan-result-file:" + scanResultFileName);
        if (previousSelectIndex >= 0 && getListItem(previousSelectIndex) != null) {
            try {
                WlanSSIDListItemModel item = (WlanSSIDListItemModel) getListItem(previousSelectIndex);
                // A clone keeps the SSID and security mode after the list items are dropped.
                oldSelectedSsid = (WlanSsidInfo) ((WlanSsidInfo) item.getData()).clone();
                debug("handleScanResult", "previous-selected-ssid:" + oldSelectedSsid.toString());
            }catch(Throwable ignore) {
                printException(ignore);
            }
        }

        // stop the spinning throbber
        this.stopThrobber();

        // parse the scan-result now and remove old items from the list
        this.removeAllElements();
        // On a parse failure the view is redrawn with the now-empty list and no selection is set.
        ArrayList wifiList = WlanSsidInfo.parse(scanResultFileName);
        if (wifiList == null || wifiList.size() == 0) {
            warn("handleScanResult", "parse failed");
            this.notifyUpdateToView(9);
            return;
        }

        int newSelectedIndex = -1;

        // If a Wlan profile has a SSID that is restricted or disallowed,
        // only items from a Wlan profile will be enabled in the scan list when displayed.
        // So this routine first checks if such a Wlan profile exists.
        boolean haveDisallowedWlanProfile = false;
        boolean haveRestrictedWlanProfile = false;
        // This first pass only sets the two flags. An entry counts only when it comes from a WLAN
        // profile and has a remote profile.
        for (int num_WifiInfo = 0; num_WifiInfo < wifiList.size(); num_WifiInfo++) {
            WlanSsidInfo aInfo = (WlanSsidInfo) wifiList.get(num_WifiInfo);
            if (aInfo.isFromWlanProfile() && (aInfo.getRemoteWlanProfile() != null )) {
                // Status 1 sets the disallowed flag and status 2 the restricted flag; any other
                // status sets neither.
                if (aInfo.getRemoteWlanProfile().getStatus() == 1) {
                    haveDisallowedWlanProfile = true; 
                } else if (aInfo.getRemoteWlanProfile().getStatus() == 2) {
                    haveRestrictedWlanProfile = true;
                }
            }
        }
        debug("handleScanResult", "haveDisallowedWlanProfile:" + haveDisallowedWlanProfile + ", haveRestrictedWlanProfile:" + haveRestrictedWlanProfile);

        // add all WifiInfo to the list. find previous selected ssid (WifiInfo)
        for (int num_WifiInfo = 0; num_WifiInfo < wifiList.size(); num_WifiInfo++) {
            WlanSsidInfo aInfo = (WlanSsidInfo) wifiList.get(num_WifiInfo);            

            debug("handleScanResult", "Wi-Fi:" + aInfo.toString());

            // If there is no disallowed and no restricted WLAN profile
            // 		add all Info into the ArrayList for displaying in the SSIDList
            if ((haveDisallowedWlanProfile == false) && (haveRestrictedWlanProfile == false)) {
                this.addOneSSID(aInfo, true);
            } else {
                // if there is disallowed or restricted WLAN profile exist
                //		only entries from a Wlan profile are enabled
                if (aInfo.isFromWlanProfile()) {
                    this.addOneSSID(aInfo, true);
                } else {
                    this.addOneSSID(aInfo, false);
                }
            }

            // capture the new selected index from new scanned SSID list
            if (oldSelectedSsid != null) {
                // Keeps the first entry whose SSID and security mode both match the old selection.
                // Its index in wifiList is also its list position, because every entry is appended
                // in order.
                if (newSelectedIndex == -1) {
                    // same network
                    if (oldSelectedSsid.getSSID().equals(aInfo.getSSID()) && 
                        (oldSelectedSsid.getSecurityMode() == aInfo.getSecurityMode())) {

                        newSelectedIndex = num_WifiInfo;
                        debug("handleScanResult", "found new SelectedIndex:" + newSelectedIndex);
                    }
                }
            }
        }

        // try to make new SelectedIndex either from previous-selected-SSID or from first SSID in the new scan-result
        if (newSelectedIndex == -1 && getList().get().size() > 0) {
            debug("handleScanResult", "not found previous selected ssid");
            newSelectedIndex = 0;
        }

        // redraw the SSID list
        debug("handleScanResult", "to redraw ssid list");

        // The view is redrawn before the selection is applied, so the index refers to the rows
        // just added.
        this.notifyUpdateToView(9);

        // apply the new select-index, if any
        if (newSelectedIndex != -1) {            
            debug("handleScanResult", "set select-index to " + newSelectedIndex);
            this.setSelectedIndex(newSelectedIndex);
        }

        return;
    }


    /**
     * Null entries, or a list that is not yet initialized, are skipped without error.
     */
    private void addOneSSID(WlanSsidInfo aInfo, boolean isEnabled) {

        if (theList != null && aInfo != null) {
    
            theList.addLast(new WlanSSIDListItemModel(aInfo.getSSID(), isEnabled, aInfo));
        }
    }
        
    protected boolean isInFocus() {

        return proxy.isAppInFocus();
    }

    /**
     * Does nothing when the selected slot is empty or is not a ListItemModel.
     */
    public void performDefaultAction() {
        
        Object li = getListItem(getSelectedIndex());
        if (li != null && li instanceof ListItemModel) {
            makeSelection((ListItemModel) li);
        }
            
    }
    
    /**
     * A disabled item returns before anything else happens. Otherwise scanning and the throbber
     * stop before the child opens, and the item is remembered before openChild so that
     * childRemoved can compare states later.
     */
    private void makeSelection(ListItemModel li) {

        if (!li.isEnabled()) {
            // no selection for disabled item
            return;
        }
            
        TraceDefaults.notice(getClass().getName(), "makeSelection", "makeSelection is called");

        // stop Wi-Fi scan and clear the throbber from the top
        stopWIFIScan("makeSelection");
        WlanProvider.doAfterScan();

        SLComponentModel stateModel = createModel(li);
        if (stateModel != null) {

            rememberSelectedWlanSsidInfo(li);
            this.addChild(stateModel);
            this.openChild(stateModel.getName());
        }
    }

    /**
     * Holds the same object as the item's data, not a copy. isConnectedOfSelectedSsid is the
     * connection state at the moment of selection, and childRemoved compares it with the live
     * state.
     */
    private WlanSsidInfo ssidInfoSelected = null;
    private boolean isConnectedOfSelectedSsid = false;
    /**
     * Returns quietly unless the item is a WlanSSIDListItemModel whose data is a WlanSsidInfo.
     */
    private void rememberSelectedWlanSsidInfo(ListItemModel li) {
        if (li==null || !(li instanceof WlanSSIDListItemModel)) return;
        WlanSSIDListItemModel item = (WlanSSIDListItemModel) li;
        if(item.getData()==null || !(item.getData() instanceof WlanSsidInfo)) return;
        ssidInfoSelected = (WlanSsidInfo) item.getData();
        isConnectedOfSelectedSsid = ssidInfoSelected.isConnected();
    }
    
    
    /**
     * Picks the auth model by security mode: 2 gives the PSK model, 0 the no-auth model, 1 the WEP
     * model, and any other mode for which isEAPSecurityMode is true gives the 802.1x model. Each
     * model is paired with a full-display view and gets the duplicate-SSID-on-another-band flag.
     * Anything else returns null, and makeSelection then opens nothing.
     */
    public SLComponentModel createModel(ListItemModel anItem) {

        debug("createModel", "enter");

        if (anItem == null || !(anItem instanceof WlanSSIDListItemModel )) {
            debug("createModel", "exit");
            return null;
        }
        
        WlanSsidInfo info = 
            (WlanSsidInfo) ((WlanSSIDListItemModel) anItem).getData();

        // The three numeric modes are tested before isEAPSecurityMode, so a mode that matches one
        // of them never reaches the 802.1x branch.
        if (info.getSecurityMode() == 2) {
            WlanAuthModel model = 
                new WlanAuthPSKModel(info, info.hasDuplicatedSsidWithDifferentBand());
            
            new SLComponentView (model, new WlanAuthFullDisplay(""));
            
            return model;
        }else if (info.getSecurityMode() == 0) {
            WlanAuthModel model = 
                new WlanAuthNoneModel(info, info.hasDuplicatedSsidWithDifferentBand());
            
            new SLComponentView (model, new WlanAuthFullDisplay(""));
            
            return model;            
        }else if (info.getSecurityMode() == 1) {
            WlanAuthModel model =
                new WlanAuthWEPModel(info, info.hasDuplicatedSsidWithDifferentBand());
            
            new SLComponentView (model, new WlanAuthFullDisplay(""));
            
            return model;            
            
        } else if (info.isEAPSecurityMode()) {
            WlanAuthModel model =
                new WlanAuth8021xModel(info, info.hasDuplicatedSsidWithDifferentBand());

            new SLComponentView (model, new WlanAuthFullDisplay(""));

            return model;            
            
        }
        debug("createModel", "exit");

        return null;
    }
    
    protected void featureInvoked(Feature f, int activeItemIndex) {
        
        // The OTHER feature is handled here; every other feature goes to the base class.
        if (f.getData().equals(Features.OTHER )) {
            handleOtherSoftkey();
        }
        else {
            super.featureInvoked(f, activeItemIndex);
        }
    }

    private void handleOtherSoftkey() {
        
        // Only writes a trace notice.
        notice("handleOtherSoftkey", "TBD for enter manually");
    }
    protected boolean canInvokeBySelect(ListItemModel anItem) {
        
        // Only note-type items can be invoked by select.
        return (anItem.getType() == ListItemType.TYPE_NOTEITEM);
    }

    public void timerFired(Timer t) {
    	// Ignores any timer other than the scan timer; each expiry commits a fresh scan request.
    	if (t == scanTimer) {
        	notice("timerFired", "scan timer expired, to scan wifi ssid list");
        	startWIFIScan("timerFired");
    	}
    }

	public void timerCanceled(Timer t) {

    }

    /**
     * Does nothing when the scan-request property does not exist. The request is written false and
     * then true before the commit, and the throbber starts only if that commit succeeds.
     */
    private void startWIFIScan(String reason) {  

        if (Property.propertyExists("device.settings.wlan.scanrequest")) {
            BooleanProperty wifiScanRequest = (BooleanProperty) Property.getProperty("device.settings.wlan.scanrequest");
            wifiScanRequest.setValue(false);
            wifiScanRequest.setValue(true);
            boolean commitDone = wifiScanRequest.commit();
            // Clear the result field in case it still holds an old value
            if (wifiScanResultProp != null){
                wifiScanResultProp.setValue("");
            }

            if (commitDone) {
                notice("startWIFIScan", "[" + reason + "] to scan wifi ssid list");
                startThrobber();   
            } else {
                warn("startWIFIScan", "[" + reason + "] failed to start wifi-ssid scan");
            }
        }
    }

    /**
     * The throbber and timer stop in every case. The request property is written and committed as
     * false only when it is currently true.
     */
    private void stopWIFIScan(String reason) {   

        // stop the throbber and the scan-wifi timer
        stopThrobber();
        
        if (scanTimer != null) {
            debug("stopWIFIScan", "[" + reason + "] to stop WIFI-SCAN-TIMER");
            scanTimer.cancel();
            this.timerStopped = true;
        }


        if (Property.propertyExists("device.settings.wlan.scanrequest")) {
            BooleanProperty wifiScanRequest = (BooleanProperty) Property.getProperty("device.settings.wlan.scanrequest");
            if (wifiScanRequest.getValue()) {
                // set "scan-request" to false to stop scanning wifi ssid
                wifiScanRequest.setValue(false);
                if (wifiScanRequest.commit()) {
                    notice("stopWIFIScan", "[" + reason + "] Wi-Fi ssid-list scanning stopped");
                } else {
                    warn("stopWIFIScan", "[" + reason + "] failed to stop wifi-ssid scan");
                }
            }
        }
    }

    
    /**
     * Mirrors pauseMe: the provider is prepared, the timer is re-armed and a scan is requested at
     * once.
     */
    protected void resumeMe() {

        super.resumeMe();
        debug("resumeMe", "to continue Wi-Fi scan");

		WlanProvider.doBeforeScan();
		initializeTimer("resumeMe");
        startWIFIScan("resumeMe");
    }

    /**
     * Stops the timer and the scan request while the screen is paused, so no ticks arrive in the
     * background.
     */
    protected void pauseMe() {

        super.pauseMe();
        debug("pauseMe", "to pause Wi-Fi scan");
        stopWIFIScan("pauseMe");
        WlanProvider.doAfterScan();
    }

    /**
     * True only while an instance exists and its application proxy reports the application active.
     */
    public static boolean isSSIDScanWindowOpened() {

        return (instance != null && instance.getApplicationProxy() != null && instance.getApplicationProxy().isApplicationActive());
    }
    
    public static WlanSSIDListModel getInstance() {
        return instance;
    }
    
    private void debug(String methodName, String message) {
        TraceDefaults.debug(this.getClass().getName(), methodName, message);
    }
    
    private void notice(String methodName, String message) {
        TraceDefaults.notice(this.getClass().getName(), methodName, message);
    }
    
    private void warn(String methodName, String message) {
        TraceDefaults.warn(this.getClass().getName(), methodName, message);
    }

    private void printException(Throwable t) {
        TraceDefaults.printStackTrace(t);
    }

    /**
     * The content of the status is not read; only a non-null status together with a download in
     * progress closes the screen.
     */
    public void statusChanged(UpgradeStatusIF status) {

        if ((status != null) && (upgradeService != null)) {

            // close the window while a download to the phone is in progress
            if (upgradeService.downloadInProgress()){
                notice("statusChanged", "close SSID scan window after detected phone is downloading");
                removeMe();
            }
        }
    }
    
    protected boolean useNumeric() {
        return false;
    }

    /**
     * Returns the list index of the first item whose SSID equals the argument, or -1 when the
     * argument is empty, the window is not open, a sign-in window already exists, or nothing
     * matches. For example, "Lab" in the third row returns 2 after makeSelection runs, and a
     * disabled row still returns its index even though makeSelection opens nothing. Past the
     * window check, scanning is stopped even when the method then returns -1.
     */
    public int authenticate(String ssid){
    	if(ssid==null || ssid.length()<=0){
    		return -1;
    	}
    	if(!isSSIDScanWindowOpened()){
    		return -1;
    	}else{
            this.stopWIFIScan("authenticate");
            WlanProvider.doAfterScan();
    		
            if(WlanAuthModel.getInstance()!=null){
                // prevent reopen signin window.
            	notice("authenticate", "do not reopen sign in window!");				
				return -1;
			}
			
    		// The search runs on the static instance, which is the screen that
    		// isSSIDScanWindowOpened just checked.
    		List l = getInstance().getList().get();
    		ListItemModel li = null;
    		for(int i=0;i<l.size();i++){
    			li = (WlanSSIDListItemModel)l.get(i);
    			if (ssid.equals(((WlanSsidInfo)((WlanSSIDListItemModel)li).getData()).getSSID())){
    				debug("authenticate", "using ssid: '" + ssid + "'.");
    				getInstance().makeSelection(li);
    				return i;
    			}
    		}
    	}
		debug("authenticate", "no ssid in the list matches.");		
		return -1;
    }
    
    public void childRemoved(String childName) {
        // Acts only when the chosen network was not connected at selection time but is connected
        // now, which shows that the closed child connected it.
        if ((ssidInfoSelected != null) && (!isConnectedOfSelectedSsid) && (ssidInfoSelected.isConnected())) {
            WlanSSIDListItemModel selectedItem = null;
            for (int i = 0; i < this.getSize(); i++) {
                WlanSSIDListItemModel item = (WlanSSIDListItemModel) this.getListItem(i);
                WlanSsidInfo itemData = (WlanSsidInfo) item.getData();
                // Compares references, so only the remembered object keeps its connected state;
                // every other entry is marked disconnected.
                if (ssidInfoSelected != itemData) {
                    itemData.setConnected(false);
                } else { // put connected ssid on the first position of the list
                    selectedItem = item;
                }
            }
            if (selectedItem != null) {
                debug("childRemoved", childName + " disposed, to move connected ssid to first position");
                // The connected item is moved to the top before the redraw, so that index 0 is the
                // network just joined.
                theList.removeElement(selectedItem);
                theList.addFirst(selectedItem);
            }
            debug("childRemoved", childName + " disposed, try to update ssid list");
            this.notifyUpdateToView(9);
            if (theList.get().size() > 0 && selectedItem != null) {
                debug("childRemoved", childName + " disposed, to move focus to connected ssid at first position");
                // move the focus to first position of the list
                this.setSelectedIndex(0);
            }
        }
        // The base class is always notified, whether or not the list was reordered.
        super.childRemoved(childName);
    }
}
