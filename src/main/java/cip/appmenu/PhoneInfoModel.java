/*
 * Builds and keeps current a read-only list of phone details: model number, one or two IP
 * addresses depending on the addressing mode, host name, active load, last-upgrade result, active
 * and standby call servers, and a service name in edge or Huron mode. initialize() looks up the
 * watched properties, registers this model as their listener and as an upgrade-service subscriber,
 * then fills the list. Every later property or upgrade-status callback leads to updateInfo(),
 * which rebuilds the whole list by pairing getNames() with getValues() row by row. The soft keys
 * come from getFeatures(), whose third slot depends on the upgrade status.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallAgentListProperty;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.LogListFullDisplay;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.edge.NativeEdge;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class PhoneInfoModel extends SLMenuModel implements IUpgradeListener, IPropertyListener {
	static final String pageId = "PhoneInfo";

	CallAgentListProperty callAgentListProperty;
	/**
	 * Fetched once in the constructor and kept so the same instance is subscribed and
	 * unsubscribed; getFeatures(), getNames() and getValues() look the service up again on each
	 * call.
	 */
	IUpgradeService upgradeService;
	IPAddressingModeProperty ipAddressModeProp;
	StringProperty ipv4AddressProp, ipv6AddressProp;
	StringProperty wipv4AddressProp, wipv6AddressProp;
	/**
	 * Stays null when the deploy-mode property does not exist, which is why resumeMe(), pauseMe()
	 * and dispose() test it before use.
	 */
	DeviceAccessModeProperty deviceAccessModeProp;
	/**
	 * Reused on every getFeatures() call: slots 0 and 1 are rewritten and slot 2 is reset each
	 * time, so the same array object is handed to setDynamicFeatures.
	 */
	private Feature[] myFeatureSet = new Feature[3];
	/**
	 * Icon names chosen in updateCallManagerInfo() from the server security level; an empty string
	 * means no icon.
	 */
	private String activeServerIcon;
	private String standbyServerIcon;
	private static final String ICON_SECURITY = "security";
	private static final String ICON_CERTIFIED = "certified";
	/**
	 * Set by updateCallManagerInfo() inside getValues() and read right after in the same call to
	 * get the server names; null when no entry has the matching status.
	 */
	private CallAgentListProperty.ListItem activeServerItem;
	private CallAgentListProperty.ListItem standbyServerItem;

	/** Trace Handlers */
	private void debug(String msg) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug("PhoneInfoModel", "?", msg);
		}
	}
	private void info(String msg) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info("PhoneInfoModel", "?", msg);
		}
	}

	public PhoneInfoModel(String name, Feature report_problem_feature) {
		super(pageId, report_problem_feature);
		// The cached reference is what initialize(), resumeMe(), pauseMe() and dispose() subscribe
		// and unsubscribe with.
		upgradeService = 
			(IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
	}

	/**
	 * Listeners are registered before the first fill, and the deploy-mode listener only when that
	 * property exists.
	 */
	protected void initialize() {
		callAgentListProperty = (CallAgentListProperty)Property.getProperty("device.settings.ccmlist");
		callAgentListProperty.addListener(this);
		
		// add listener for ipaddr or deploymode property changed
		ipAddressModeProp = ((IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode"));
        ipAddressModeProp.addListener(this);
       
		ipv4AddressProp = ((StringProperty)Property.getProperty("device.settings.network.hostipaddress"));
		ipv4AddressProp.addListener(this);
		
		wipv4AddressProp = ((StringProperty)Property.getProperty("device.settings.wlan.network.hostipaddress"));
		wipv4AddressProp.addListener(this);
		
		ipv6AddressProp = ((StringProperty)Property.getProperty("device.settings.network.ipv6hostipaddress"));
		ipv6AddressProp.addListener(this);
		
		wipv6AddressProp = ((StringProperty)Property.getProperty("device.settings.wlan.network.ipv6hostipaddress"));
		wipv6AddressProp.addListener(this);
		
		if(Property.propertyExists("device.settings.config.deploymode")) {
		deviceAccessModeProp = ((DeviceAccessModeProperty)Property.getProperty("device.settings.config.deploymode")); 
		deviceAccessModeProp.addListener(this);
		}
		
		upgradeService.subscribe(this);

		// getInfo() appends rows to theList, so it has to be assigned before updateInfo() runs.
		theList = getList();
		updateInfo();
		
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Slot order is Exit, Report Problem, then Details. Details is offered only for upgrade status
	 * 0 or 2, the two codes getValues() shows as in progress and failed; otherwise slot 2 is
	 * nulled so an earlier Details key does not remain after the status changes.
	 */
	protected Feature[] getFeatures() {
		// EXIT, REPORT_PROBLEM, DETAILS
		int i = 0;
		
		EdgeUtilities.getDeviceAccessMode();

		// EXIT, index = 0
		myFeatureSet[i++] = Features.createApplicationFeature(Features.EXIT);
		// report problem ,index = 1
		myFeatureSet[i++] = Features.createApplicationFeature(Features.REPORT_PROBLEM);
		UpgradeStatusIF us = ((IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class)).getUpgradeStatus();
		int status = us.getStatus();
		if (status == 0 ||
			status == 2) {
			myFeatureSet[i] = Features.createApplicationFeature(Features.DETAILS);
		} else {
			myFeatureSet[i] = null;
		}

		return myFeatureSet;
	}

	/**
	 * Exit and Back both close the app. Report Problem opens the problem-report model in a full
	 * display, Details opens the upgrade model in a log-list display; the view object is built
	 * only to bind model and display and is not kept. Any other feature does nothing.
	 */
	protected void featureInvoked(Feature feature, int dataIndex) {
		if (feature.getData().equals(Features.EXIT) ||
                feature.getData().equals(Features.BACK)) {
            getApplicationProxy().requestCloseApp(
                    IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		} else if (feature.getData().equals(Features.REPORT_PROBLEM)) {
			info("PhoneInfoModel => featureInvoked to Report problem ");
			PhonePRTModel mdl = new PhonePRTModel();
			new SLComponentView(mdl, new SLFullDisplay(""));
			addChild(mdl);
			openChild(mdl.getName()); // activate the child model
		} else if (feature.getData().equals(Features.DETAILS)) {
			PhoneUpgradeModel pcmodel = new PhoneUpgradeModel("PhoneInfoDetail", null);
			LogListFullDisplay display = new LogListFullDisplay("");
			new SLComponentView(pcmodel, display);
			addChild(pcmodel);
			openChild(pcmodel.getName());
		}
	}

	/**
	 * Every watched property leads to the same full rebuild through updateInfo(); the branches
	 * differ only in what they log, and any other property name is ignored.
	 */
	public void propertyChanged(Property property) {
		String propName = property.getName();
		info("PhoneInfoModel => propertyChanged for " + propName);
		
		if (propName.equals("device.settings.ccmlist")) {
			updateInfo();
		} else if (propName.equals("device.settings.config.ipaddressingmode")) {
			debug("PhoneInfoModel => propertyChanged for "
			        + propName + ", value:" + ((IPAddressingModeProperty)property).toString());
			updateInfo();
		} else if (propName.equals("device.settings.network.hostipaddress") || propName.equals("device.settings.wlan.network.hostipaddress")) {
			debug("PhoneInfoModel => propertyChanged for "
			        + propName + ", value:" + ((StringProperty)property).getValue());
			updateInfo();
		} else if (propName.equals("device.settings.network.ipv6hostipaddress") || propName.equals("device.settings.wlan.network.ipv6hostipaddress")) {
			debug("PhoneInfoModel => propertyChanged for "
			        + propName + ", value:" + ((StringProperty)property).getValue());
			updateInfo();
		} else if (propName.equals("device.settings.config.deploymode")) { 
			debug("PhoneInfoModel => propertyChanged for "
			        + propName + ", value:" + ((DeviceAccessModeProperty)property).toString());
			updateInfo();
		}
		
	}

	/**
	 * Synchronized so that a property callback and an upgrade-status callback cannot rebuild the
	 * list at the same time on this instance; the view is notified only after getInfo() has
	 * replaced the rows.
	 */
	private synchronized void updateInfo() {
		getInfo();
		notifyUpdateToView(9);
	}

	public void propertyRemoved(Property property) {
	}

	public void propertyAdded(Property property) {
	}

	/**
	 * The upgrade status drives both the Details soft key and the last-upgrade row, so both are
	 * refreshed.
	 */
	public void statusChanged(UpgradeStatusIF upgradeStatus) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "PhoneInfoModel.statusChanged(): receive UpgradeStatusIF update. status=" + upgradeStatus.getStatus());
		}
		refreshUpgradeStatus();
	}

	private void refreshUpgradeStatus() {
		setDynamicFeatures(getFeatures());
		updateInfo();
	}

	/**
	 * Labels and values come from separate methods that apply the same addressing-mode and
	 * edge-mode tests, so row i of one matches row i of the other; when the sizes differ, both
	 * lists are logged.
	 */
	public void getInfo() {
		List names = getNames();
		List values = getValues();
		info("getInfo() ipAddressModeProp=" + ipAddressModeProp + "(" + ipAddressModeProp.getValue() + ")" +
			",name-size:" + names.size() + ",values.size():" + values.size());
		if (names.size() != values.size()) {
			for (int i=0; i<names.size(); i++){
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "getInfo() names[" + i + "]=" + names.get(i).toString());
				}
			}
			for (int i=0; i<values.size(); i++){
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "getInfo() values[" + i + "]=" + values.get(i).toString());
				}
			}
		}
		// row of the active server; dual stack shows one more address row before it
		int index = 5;
		// With IPv4 only or mode 1 the rows are model 0, address 1, host 2, load 3, last upgrade
		// 4, so the active server is row 5; BOTH inserts the IPv6 row at 2 and moves it to 6.
		if (ipAddressModeProp.getValue() == IPAddressingModeProperty.BOTH) {
			index = 6;
		}
		try {
			// Clearing first makes each call a full replace. If values is shorter than names,
			// values.get throws inside the try, the Throwable is printed and the list keeps only
			// the rows added before it.
			removeAllElements();
			ListItemModel itemModel;
			String name, value;
			String id;
			for (int i=0; i<names.size(); i++) {
				name = names.get(i).toString();
				value = values.get(i).toString();
				if (i < index) {
					// plain value rows
					id = "phoneinfo"+i;
					itemModel = new ListItemModel(ListItemType.TYPE_VALUE, id, -1, name, value, null, false, false);
				} else if (i == index)  {
					// Active Server
					id = "phoneinfo"+i;
					itemModel = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, id, -1, name, value, null, activeServerIcon);
				} else {
					// Stand-by Server
					id = "phoneinfo"+i;
					// Rows after the active row are the standby row and, in edge or Huron mode,
					// the service-name row, which is therefore also built as an icon row with
					// standbyServerIcon.
					itemModel = new IconListItemModel(ListItemType.TYPE_ICONMENUITEM, id, -1, name, value, null, standbyServerIcon);
				}
				theList.addLast(itemModel);
			}
		} catch (Throwable t) {
            t.printStackTrace();
        }
	}

	/**
	 * One address row for IPv4 only or for mode value 1 (the IPv6 label), two for BOTH, none for
	 * any other mode; the service-name row is added last only in edge or Huron mode. getValues()
	 * has to keep exactly this order.
	 */
	private List getNames() {
		List labels = new ArrayList();
		IUpgradeService service = ((IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class));
		service.getUpgradeStatus();

		labels.add(PhraseTags.getPhraseText(PhraseTags.ModelNumber));
		if (ipAddressModeProp.getValue() == IPAddressingModeProperty.IPV4_ONLY) {
			labels.add(PhraseTags.getPhraseText(PhraseTags.IPv4Address));
		} else if (ipAddressModeProp.getValue() == 1) {
			labels.add(PhraseTags.getPhraseText(PhraseTags.IPV6_IP_ADDRESS));
		} else if (ipAddressModeProp.getValue() == IPAddressingModeProperty.BOTH) {
			labels.add(PhraseTags.getPhraseText(PhraseTags.IPv4Address));
			labels.add(PhraseTags.getPhraseText(PhraseTags.IPV6_IP_ADDRESS));
		}
		labels.add(PhraseTags.getPhraseText(PhraseTags.HostName));
		labels.add(PhraseTags.getPhraseText(PhraseTags.ACTIVE_LOAD));
		labels.add(PhraseTags.getPhraseText(PhraseTags.LAST_UPGRADE));
		labels.add(PhraseTags.getPhraseText(PhraseTags.ACTIVE_SERVER));
		labels.add(PhraseTags.getPhraseText(PhraseTags.STANDBY_SERVER));
		if (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) {
            labels.add(PhraseTags.getPhraseText(PhraseTags.SERVICE_NAME));
        }
		return labels;
	}

	/**
	 * Gathers values in the order getNames() uses. It also picks the active and standby servers
	 * and writes their names to the activeserver and standbyserver properties, so every rebuild
	 * republishes them.
	 */
	private List getValues() {
		String modelNum = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
		String hostname = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString();
		String loadid = SystemManager.getPropertyManager().getProperty("device.settings.loadid").toString();

		// Cuts the load id at the first ".loads": "X.loads" becomes "X", and an id without that
		// text is kept whole.
		int pos = loadid.indexOf(".loads");
		if (pos != -1) {
			loadid = loadid.substring(0, pos);
		}

		IUpgradeService service = ((IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class));
		UpgradeStatusIF us = service.getUpgradeStatus();
		// Status 1, 3 or 4 shows the stored last-upgrade time formatted as a date; a status
		// outside 0 to 4 leaves the text "Unknown".
		String updateResult = "Unknown";
		int status = us.getStatus();
		if (status == 0) {
			updateResult = PhraseTags.getPhraseText(PhraseTags.UPGRADE_IN_PROGRESS);
		} else if (status == 1 ||
			status == 4 ||
			status == 3) {
			LongProperty updateTime = ((LongProperty)Property.getProperty("device.settings.lastupgradetime"));
			Date date = new Date(updateTime.getValue());
			updateResult = TimeFormat.formatDateTimeString(date, false);
		} else if (status == 2) {
			updateResult = PhraseTags.getPhraseText(PhraseTags.UPGRADE_FAILED);
		}
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "UpgradeStatus.getStatus=" + status);
		}
		// Has to run before the server names are read below, because it reassigns activeServerItem
		// and standbyServerItem.
		updateCallManagerInfo();

		List values = new Vector();
		values.add(modelNum);
		
		IpStacksStateProperty ipStackProp = ((IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate"));
		debug("[PhoneInfoModel getValues] ipv4-stack-state:" + ipStackProp.IPv4StatetoString() + " (" + ipStackProp.isIPv4Valid() + ")" 
		        + ", ipv6-stack-state:" + ipStackProp.IPv6StatetoString() + " (" + ipStackProp.isIPv6Valid() + ")");
		String ipAddress;
		// Reads the active address properties, not the host-address properties this model listens
		// to; those listeners only trigger the rebuild.
		if (ipAddressModeProp.getValue() == IPAddressingModeProperty.IPV4_ONLY) {
			ipAddress = SystemManager.getPropertyManager().getProperty("device.settings.network.activeipaddress").toString();
			values.add(ipAddress);
		} else if (ipAddressModeProp.getValue() == 1) {
			ipAddress = SystemManager.getPropertyManager().getProperty("device.settings.network.activeipv6address").toString();
			values.add(ipAddress);
		} else if (ipAddressModeProp.getValue() == IPAddressingModeProperty.BOTH) {
			ipAddress = SystemManager.getPropertyManager().getProperty("device.settings.network.activeipaddress").toString();
			values.add(ipAddress);
			ipAddress = SystemManager.getPropertyManager().getProperty("device.settings.network.activeipv6address").toString();
			values.add(ipAddress);
		}
		
		values.add(hostname);
		values.add(loadid);
		values.add(updateResult);
		String activeServerName = CallAgentListProperty.getServerName(activeServerItem);
		values.add(activeServerName);
		PropertyHelper.commitStringProperty("device.settings.activeserver", activeServerName);

		String standbyServerName = CallAgentListProperty.getServerName(standbyServerItem);
		values.add(standbyServerName);
		PropertyHelper.commitStringProperty("device.settings.standbyserver", standbyServerName);
		// Same test as the last label in getNames(), keeping both lists the same length.
		if (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) {
		    values.add(NativeEdge.getDomain()); // added for edge-only
		}
		return values;
	}

	/**
	 * Clears the previous choice, then scans every call-agent entry: status ordinal 2 marks the
	 * active server and 1 the standby one, each with an icon from its security level. If several
	 * entries share a status the last one in the list wins; with no match the item stays null and
	 * the icon empty.
	 */
	private void updateCallManagerInfo() {
		activeServerItem = null;
		standbyServerItem = null;
		activeServerIcon = "";
		standbyServerIcon = "";
        IPAddressingModeProperty ipaddrModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        
        if (callAgentListProperty.getListSize() > 0) {
    		info("[updateCallManagerInfo] " + callAgentListProperty.toString());
    	}
        
        CallAgentListProperty.ListItem ccmItem;
		int ccmStatus;
		for (int i = 0; i < callAgentListProperty.getListSize(); i++) {
			ccmItem = callAgentListProperty.getCcmItem(i);
			if (ccmItem != null) {
				ccmStatus = ccmItem.getStatusOrdinal();
		       	info("ccmStatus= " + ccmStatus);
				
					if (ccmStatus == 2)
					{
						activeServerIcon = getIconValue(ccmItem.getSecurityLevel());
						activeServerItem = ccmItem;
					} 
					else if (ccmStatus == 1) 
					{
						standbyServerItem = ccmItem;
						standbyServerIcon = getIconValue(ccmItem.getSecurityLevel());
					}
					
			}
		}

		info("[updateCallManagerInfo] Active Server: " + activeServerItem);
		info("[updateCallManagerInfo] Stand-by Server: " + standbyServerItem);
	}

	/**
	 * Security level 2 maps to the security icon, 1 to the certified icon, any other value to no
	 * icon.
	 */
	private String getIconValue(int security) {
		if (security == 2) {
            return ICON_SECURITY;
        }
		if (security == 1) {
            return ICON_CERTIFIED;
        }
		return "";
	}

    /**
     * Re-registers everything pauseMe() removed, then refreshes soft keys and rows, since changes
     * made while paused were not heard.
     */
    protected void resumeMe() {
    	upgradeService.subscribe(this);
    	callAgentListProperty.addListener(this);
    	ipAddressModeProp.addListener(this);
    	ipv4AddressProp.addListener(this);
    	wipv4AddressProp.addListener(this);
    	ipv6AddressProp.addListener(this);
    	wipv6AddressProp.addListener(this);
    	if(deviceAccessModeProp != null) {
    	deviceAccessModeProp.addListener(this);
    	}
    	refreshUpgradeStatus();
    }

    /**
     * Mirrors resumeMe(); while paused no property or upgrade callback is registered on this
     * model.
     */
    protected void pauseMe() {
    	upgradeService.unsubscribe(this);
    	callAgentListProperty.removeListener(this);
    	ipAddressModeProp.removeListener(this);
    	ipv4AddressProp.removeListener(this);
    	wipv4AddressProp.removeListener(this);
    	ipv6AddressProp.removeListener(this);
    	wipv6AddressProp.removeListener(this);
    	if(deviceAccessModeProp != null) {
        deviceAccessModeProp.removeListener(this);
    	}
    }

    /**
     * Makes the same removals as pauseMe(), undoing the registrations from initialize() or
     * resumeMe().
     */
    protected void dispose() {
    	upgradeService.unsubscribe(this);
    	callAgentListProperty.removeListener(this);
    	ipAddressModeProp.removeListener(this);
    	ipv4AddressProp.removeListener(this);
    	wipv4AddressProp.removeListener(this);
    	ipv6AddressProp.removeListener(this);
    	wipv6AddressProp.removeListener(this);
    	if(deviceAccessModeProp != null) {
    	deviceAccessModeProp.removeListener(this);
    	}
    }
}
