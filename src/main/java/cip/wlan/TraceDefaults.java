/*
 * Registers a wifi trace category and a set of "wifi ..." show commands with the trace command
 * service, and gives the package level-filtered logging through the trace service. The static
 * initializer registers everything only on devices that support WLAN. The category listener stores
 * the level threshold that checkLevel, and so debug, notice and warn, compare against. The
 * associated and scanlist commands read wlan properties, parse them into WlanSsidInfo items and
 * build tab-separated rows in the shared static returnBuffer through appendLine. The signin and
 * profile commands hand their argument to WlanProvider or jniNativeWlan and turn the return code
 * into a message.
 */
package cip.wlan;

import cip.cfg.DeviceNetworkCapabilities;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.ArrayList;

public class TraceDefaults {
	/**
	 * Logging threshold, NOTICE until the trace service calls the category listener's setLevel.
	 */
	private static Level level = Level.NOTICE;
	/**
	 * Both service lookups run once, when the class is initialized.
	 */
	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

	static final Service traceService = SystemManager.getService(ITrace.class);
	public static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

	static final String TRACE_NAME = "cip.wifi";
	static final String TRACE_DISPLAYNAME = "wifi";
	
	static final String TRACE_SHOW_ASSOCIATED = "wifi associated";
	static final String TRACE_SHOW_SSID = "wifi ssid";
	static final String TRACE_SHOW_SCANLIST = "wifi scanlist";
	static final String TRACE_SHOW_SIGNIN = "wifi signin";
	static final String TRACE_SHOW_PROFILE_LOCAL = "wifi profile local";
	static final String TRACE_SHOW_PROFILE_REMOTE = "wifi profile remote";
	
	static final String TRACE_TOOLTIP = "";

	/**
	 * The debug category's starting level is the string form of the initial threshold.
	 */
	static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
			level.toString());
	
	static final Category category_associated = new Category(TRACE_NAME, "show", TRACE_SHOW_ASSOCIATED, "show current associated ap information",
			"", "");
	
	static final Category category_ssid = new Category(TRACE_NAME, "show", TRACE_SHOW_SSID, "show current associated ssid",
			"", "");
	
	static final Category category_scanlist = new Category(TRACE_NAME, "show", TRACE_SHOW_SCANLIST, "show available wifi list",
			"", "");
	
	static final Category category_signin = new Category(TRACE_NAME, "show", TRACE_SHOW_SIGNIN, "show wifi sign in window on ssid list",
			"", "");
	
	static final Category category_profile_local = new Category(TRACE_NAME, "show", TRACE_SHOW_PROFILE_LOCAL, "show wifi profile from local",
			"", "");
	
	static final Category category_profile_remote = new Category(TRACE_NAME, "show", TRACE_SHOW_PROFILE_REMOTE, "show wifi profile from remote",
			"", "");

	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
		public void setLevel(Level l) {
			// Changing this threshold affects every later debug, notice and warn call in the
			// package.
			level = l;
		}

		public String userRequest(String stem) {
			return null;
		}
	};
	
	/**
	 * Column headings in the same order appendLine writes its fields.
	 */
	static String titleLine = "Current\tBSSID\t\t\tFrequency\tSignal\tSecurity Mode\t\tSSID\n";
	/**
	 * Shared by the associated and scanlist commands, each of which replaces it with a fresh
	 * buffer holding titleLine before calling appendLine.
	 */
	static StringBuffer returnBuffer = null;
	
	static TraceCmdListenerIF listener_associated = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
		}

		public String userRequest(String stem) {
			if(Property.propertyExists("device.settings.wlan.currentassociated")){
				StringProperty prop = (StringProperty) Property.getProperty("device.settings.wlan.currentassociated");
				returnBuffer = new StringBuffer(titleLine);
				String ret = prop.toString();
				// The property text is parsed with "1," put in front of it, and a null result is
				// reported as not associated.
				WlanSsidInfo aExistedItem = WlanSsidInfo.parseSsidItem("1,"+ret.trim());
				if(aExistedItem != null){
					appendLine(aExistedItem);
				}else{
					return "WiFi is not associated to any network.";
				}
				return returnBuffer.toString();
			}
			// Null when the property does not exist at all.
			return null;
		}
	};
	
	/**
	 * Writes one row for the item, so returnBuffer must already hold a buffer. A security mode of
	 * 3 gets one tab after the note and every other mode gets three.
	 */
	private static void appendLine(WlanSsidInfo aExistedItem){
		returnBuffer.append(aExistedItem.isConnected() ? "Yes\t" : "No\t");
		returnBuffer.append(aExistedItem.getBssid() + "\t");
		returnBuffer.append(aExistedItem.getFrequency() + "\t\t");
		returnBuffer.append(aExistedItem.getLevel() + "\t");
		if(aExistedItem.getSecurityMode() == 3){
			returnBuffer.append(aExistedItem.getNote() + "\t");
		}else{
			returnBuffer.append(aExistedItem.getNote() + "\t\t\t");
		}
		returnBuffer.append(aExistedItem.getSSID() + "\n");
	}
	
	static TraceCmdListenerIF listener_ssid = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
		}

		public String userRequest(String stem) {
			if(Property.propertyExists("device.settings.wlan.currentssid")){
				// Returns the current SSID property text, or null when that property does not
				// exist.
				return ((StringProperty) Property.getProperty("device.settings.wlan.currentssid")).toString();
			}
			return null;
		}
	};
	
	static TraceCmdListenerIF listener_scanlist = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
		}

		public String userRequest(String stem) {
			if (Property.propertyExists("device.settings.wlan.scanresults")) {
				String scanResults = ((StringProperty) (Property.getProperty("device.settings.wlan.scanresults"))).toString();
				if(scanResults != null && scanResults.trim().length() != 0){
					ArrayList tmpScanResults =  WlanSsidInfo.parse(scanResults);
					if (tmpScanResults == null) {
							return "Parse error in scan results.";
					}
					returnBuffer = new StringBuffer(titleLine);
					// A blank argument lists every scan result, and otherwise only items that
					// isMatch accepts are listed. For example, "5180" keeps items whose frequency
					// text contains 5180.
					String strCondition = stem.trim();
					for (int i = 0; i < tmpScanResults.size(); i++) {
						WlanSsidInfo aExistedItem = (WlanSsidInfo) tmpScanResults.get(i);
						if(strCondition.length() == 0 || (strCondition.length() > 0 && isMatch(aExistedItem,strCondition))){
							appendLine(aExistedItem);
						}
					}
					return returnBuffer.toString();
				}else{
					return "Can not get WiFi scan list.";
				}
			}
			// Reached only when the scan results property does not exist.
			return "Internal error ocurred during start wifi scan.";
		}
	};
	
	/**
	 * Case-sensitive substring test against SSID, BSSID, frequency and capabilities, so "WPA"
	 * matches an item whose capabilities contain "WPA2".
	 */
	static boolean isMatch(WlanSsidInfo aExistedItem, String strCondition){
		return (aExistedItem.getSSID().indexOf(strCondition)>=0 ||
		aExistedItem.getBssid().indexOf(strCondition)>=0 ||
		aExistedItem.getFrequency().indexOf(strCondition)>=0 ||
		aExistedItem.getCapabilities().indexOf(strCondition)>=0);
	}
	
	static TraceCmdListenerIF listener_signin = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
		}

		public String userRequest(String stem) {
			if(stem == null || stem.trim().length() <= 0){
				return "Usage: show wifi signin <ssid>";
			}
			// A result of 0 or more counts as success, -2 means the scan window is not open, and
			// any other negative value is a failure.
			int ret = WlanProvider.authenticate(stem.trim());
			if(ret>=0){
				return "Completed";
			}else if(ret == -2){
				return "SSID Scan list window not opened";
			}else{
				return "Failed";
			}
		}
	};
	
	static TraceCmdListenerIF listener_profile_local = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
		}

		public String userRequest(String stem) {
			int index = -1;
			if(stem == null || stem.trim().length() <= 0){
				return "Usage: show wifi profile local <index>";
			}
			try{
				index = Integer.parseInt(stem.trim());
			}catch(Throwable e){
				return "Invalid index!";
			}
			// Only index 0 passes this check. For example, "0" goes on to the native call while
			// "1" or "-1" is rejected.
			if(index<0 || index>=1){
				return "Invalid index!";
			}
			WlanProfile lprofile = new WlanProfile();
			// The native call fills lprofile, and any non-zero result is treated as failure.
			if(0 != jniNativeWlan.wlanGetLocalProfile(index, lprofile)){
				return "Can not get specific wlan profile!";
			}
			return lprofile.toString();
		}
	};
	
	static TraceCmdListenerIF listener_profile_remote = new TraceCmdListenerIF() {
		public void setLevel(Level level) {
		}

		public String userRequest(String stem) {
			int index = -1;
			if(stem == null || stem.trim().length() <= 0){
				return "Usage: show wifi profile remote <index>";
			}
			try{
				index = Integer.parseInt(stem.trim());
			}catch(Throwable e){
				return "Invalid index!";
			}
			// Same range as the local command, so only index 0 is accepted.
			if(index<0 || index>=1){
				return "Invalid index!";
			}
			RemoteWlanProfile rprofile = new RemoteWlanProfile();
			if(0 != jniNativeWlan.wlanGetRemoteProfile(index, rprofile)){
				return "Can not get specific wlan profile!";
			}
			return rprofile.toString();
		}
	};

	static {
		// Static initializers run in textual order, so every listener field above is already set
		// when it is registered here. Logging works even when nothing is registered.
		if(DeviceNetworkCapabilities.supportsWlan()){
			traceManager.registerCategory(category, listener);
			traceManager.registerCmd(category_associated, listener_associated);
			traceManager.registerCmd(category_ssid, listener_ssid);
			traceManager.registerCmd(category_scanlist, listener_scanlist);
			traceManager.registerCmd(category_signin, listener_signin);
			traceManager.registerCmd(category_profile_local, listener_profile_local);
			traceManager.registerCmd(category_profile_remote, listener_profile_remote);
		}
	}

	/**
	 * Only static members are used, so no instances are made.
	 */
	private TraceDefaults() {}
	
	/**
	 * Returns true for any SSID.
	 */
	static boolean decide(String ssId){
		return true;
	}

	public static boolean checkLevel(Level level) {
		// The parameter hides the static field, so the threshold is read through the class name.
		// With the threshold at NOTICE, notice() always passes because a level equals itself.
		return level.isGreaterOrEqual(TraceDefaults.level);
	}

	public static void debug(String cl, String m, String msg) {
		if (checkLevel(Level.DEBUG) && traceInterface != null) {
			traceInterface.debug(cl, m, msg);
		}
	}

	public static void notice(String cl, String m, String msg) {
		if (checkLevel(Level.NOTICE) && traceInterface != null) {
			traceInterface.notice(cl, m, msg);
		}
	}

	public static void warn(String cl, String m, String msg) {
		if (checkLevel(Level.WARN) && traceInterface != null) {
			traceInterface.warn(cl, m, msg);
		}
	}

	/**
	 * Skips the level check and depends only on a non-null throwable and trace service.
	 */
	public static void printStackTrace(Throwable t) {
		if (t != null && traceInterface != null) {
			traceInterface.printStackTrace(t);
		}
	}
}
