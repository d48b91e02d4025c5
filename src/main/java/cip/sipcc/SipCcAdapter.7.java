package cip.sipcc;
import cip.app.State;
import cip.callagent.CallAgent;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.ICallControl;
import cip.callagent.IManagement;
import cip.callagent.LocalFeature;
import cip.callagent.ManagementListenerIF;
import cip.callagent.ProgrammableLineKeyStates;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.StringProperty;
import cip.snf.BLFStates;
import cip.srvc.Url;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * This module is the adapter layer between the Call Agent Management Layer and the SIPCC
 * layer. It receives events from SIPCC, converts them to Call Agent Management API, and
 * delivers the Call Agent Management notifications tio the Call Agent Management layer.
 * In the other direction, it receives commands from the Call Agent Management layer
 * and converts them to the SIPCC, delivering these commands to SIPCC.
 *
 */
public final class SipCcAdapter extends Module
		implements IPropertyListener, ITimerListener, ManagementListenerIF,
				   Device2ServerTransportIF, AlarmerIF {

    private IManagement mgmtSink;
    private ICallControl callControlStatusSink;
    private Timer retryTimer;
    private boolean HLogStatus = true;
    private boolean privacyStatus = false;

    /*
     * The CcMgmtIF is used as the callback interface for all commands
     * sent to the Management Component from SIPCC. 
     */
    private final class CcMgmtListener implements CcMgmtIF {

        private int mgmtState = 0;
        private boolean mgmtInService = false;
        private int privacyLineInst = 0;
        private int dndLineInst = 0;
        private int hlogLineInst = 0;

	/*
	 * remap the CCAPI feature to one of the custom management features
	 */
	private void initializeFeature(boolean init, int featureinfo) {
	    State state = DynamicFeature.STATE_OFF;
	    int lampColor = 0;
	    int lampStatus = 0;
	    int speedDialIndex = 0;
	    int lineFeature = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID(featureinfo);
	    // An unsupported feature becomes 0 and hits the default case, so it adds no key. The
	    // phone-specific check below then also tests 0, not the original ID.
	    if (!DeviceLines.isFeatureSupported(lineFeature)) {
		lineFeature = 0;
	    }
	    int button = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureinfo);
	    // A button past the effective line/feature count is dropped unless the feature is
	    // phone-specific.
	    if (button > DeviceLines.getEffectiveLineFeatureCount()
		 && !DeviceLines.isPhoneSpecificFeature(lineFeature)) {
            return;
    	}
	    if (TraceDefaults.checkLevel(Level.NOTICE)) {
		TraceDefaults.tr.notice(getClass().getName(), "?",
			"initializeFeature called: ref=" + featureinfo + " lineFeature=" + lineFeature
			+ " button=" + button);
	    }
	    switch (lineFeature) {
	    // There is no break on purpose. Moving a case above or below this chain changes whether it
	    // is skipped on the init pass.
	    case 139:
		// HLog key: remember its button, then continue as a programmable line key
		if (!init) {
		    hlogLineInst = button;
		}
	    // Feature 139 falls through into this group after recording its button, so the init check
	    // below applies to it as well. On the init pass every key in this group returns here,
	    // before any notification is sent.
	    case 27:
	    case 123:
	    case 126:
	    case 127:
	    case 128:
	    case 129:
	    case 131:
	    case 132:
	    case 133:
	    case 134:
	    case 135:
	    case 143:
		// these keys are only set up outside of the init pass
		if (init) {
		    return;
		}
	    // Keys from the two groups above fall through to here on the non-init pass. Keys listed
	    // from here on are set up on both passes.
	    case 1:
	    case 3:
	    case 4:
	    case 5:
	    case 104:
	    case 125:
	    case 137:
	    case 138:
	    case 140:
	    case 141:
	    case 142:
		{
		    switch (lineFeature) {
		    case 1:
			// if redial button defined, and phone supports redial, ignore this redial button.
			if (DeviceInputCapabilities.hasRedialButton()) {
			    TraceDefaults.tr.warn(getClass().getName(), "?",
				"Button Rejected in template as the phone supports redial button. Button="
				 + lineFeature + " button=" + button);
			    return;
			}
			break;
		    case 3:
			// if hold button defined, and phone supports hold, ignore this hold button.
			if (DeviceInputCapabilities.hasHoldResumeButton()) {
			    TraceDefaults.tr.warn(getClass().getName(), "?",
				"Button Rejected in template as the phone supports hold button. Button="
				 + lineFeature + " button=" + button);
			    return;
			}
			break;
		    case 4:
			// if transfer button defined, and phone supports transfer, ignore this transfer button.
			if (DeviceInputCapabilities.hasTransferButton()) {
			    TraceDefaults.tr.warn(getClass().getName(), "?",
				"Button Rejected in template as the phone supports transfer button. Button="
				 + lineFeature + " button=" + button);
			    return;
			}
			break;
		    default:
			break;
		    }
		    State plkState;
		    switch (lineFeature) {
		    case 3:
			plkState = ProgrammableLineKeyStates.PLK_HOLD_NO_STATE;
			break;
		    case 4:
			plkState = ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE;
			break;
		    case 104:
			plkState = ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE;
			break;
		    case 125:
			plkState = ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE;
			break;
		    case 129:
			plkState = ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE;
			break;
		    case 139:
			// The HLog lamp and state come from the adapter-wide HLogStatus. The plain break
			// inside the if keeps the OFF values below from overriding it.
			if (HLogStatus) {
			    plkState = DynamicFeature.STATE_ON;
			    lampColor = 2;
			    lampStatus = 3;
			    break;
			}
			plkState = DynamicFeature.STATE_OFF;
			lampColor = 1;
			break;
		    default:
			plkState = ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE;
			break;
		    }
		    // The second argument is the zero-based index, so button 3 gives index 2. The other
		    // add methods follow the same rule.
		    mgmtSink.newFeatureStatNotify(button, (button - 1),
							getDictionaryLabel(lineFeature), speedDialIndex,
							DynamicFeature.PROGRAMMABLE_LINE_KEY, plkState,
							lampColor, lampStatus, lineFeature);
		    break;
		}

	    case 2:
		addSpeedDial(button, featureinfo);
		break;

	    case 19:
		if (!init) {
		    // Privacy is added only outside the init pass. It uses the adapter-wide privacyStatus
		    // for the lamp.
		    addPrivacy(button, privacyStatus);
		}
		break;

	    case 20:
		addUri(button, featureinfo);
		break;

	    case 21:
		addSpeedDialBlf(button, featureinfo);
		break;

	    case 22:
		if (!init) {
		    addDParkBlf(button, featureinfo);
		}
	    	break;

	    case 130:
		{
		    BooleanProperty property = (BooleanProperty)
			SystemManager.getPropertyManager().getProperty(
			    "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		    // A missing dndcontrol property is treated as DND off.
		    addDND(button, ((property == null) ? false : property.getValue()));
		    break;
		}

	    case 192:
	    case 193:
	    case 194:
	    case 195:
	    case 196:
	    case 197:
		// these local feature keys are rejected when the phone has Go4 keys
            	if (DeviceInputCapabilities.hasGo4Keys()) {
		    TraceDefaults.tr.warn(getClass().getName(), "?",
			"Button Rejected in template as the phone supports Go4 button. Button="
			 + lineFeature + " button=" + button);
                    return;
                }
	    // Features 192–197 reach here only when the phone has no Go4 keys. Feature 198 enters
	    // directly and has its own headset check.
	    case 198:
		switch (lineFeature) {
		case 192:
		    state = LocalFeature.STATE_SERVICES;
		    break;
		case 193:
		    state = LocalFeature.STATE_SETTINGS;
		    break;
		case 194:
		    state = LocalFeature.STATE_MESSAGES;
		    break;
		case 195:
		    state = LocalFeature.STATE_DIRECTORIES;
		    break;
		case 196:
		    state = LocalFeature.STATE_INFORMATION;
		    break;
		case 197:
		    state = LocalFeature.STATE_APPMENU;
		    break;
		case 198:
		    if (DeviceInputCapabilities.hasHeadsetButton()) {
			TraceDefaults.tr.warn(getClass().getName(), "?",
			    "Button Rejected in template as the phone supports headset button. Button="
				+ lineFeature + " button=" + button);
			return;
		    }
		    state = LocalFeature.STATE_HEADSET;
		    break;
		default:
		    break;
		}
		// Only 192–198 reach this switch, so state is always set by it. The STATE_OFF default is
		// never sent here.
		mgmtSink.newLocalFeatureNotify(button, (button - 1), lineFeature, state);
		break;

	    default:
		break;
	    }
	}

	/*
	 * initialize the lines and the line keys
	 */
	private int initializeLines(boolean init, int deviceInfo) {
	    // clear line saved IDs...
	    privacyLineInst = 0;
	    // These are reset before the loops, so a key that is no longer in the new feature list
	    // does not keep an old line instance.
	    dndLineInst = 0;
	    hlogLineInst = 0;

	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "initializeLines called...");

	    // LINES
	    int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "returned from InfogetLines...");
	    if (lines == null) {
		TraceDefaults.tr.warn(getClass().getName(), "?", "lines is null...");
		// A missing or empty line list returns 1 and skips features. A missing feature list
		// further down returns 0, because the lines are already set up by then.
		return 1;
	    }
	    if (lines.length < 1) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"lines is empty...");
		return 1;
	    }
	    TraceDefaults.tr.notice(getClass().getName(), "?", "entering line loop...");
	    for (int i = 0;  i < lines.length; i++) {
		int lineinst = lines[i];
		TraceDefaults.tr.notice(getClass().getName(), "?",
			" instidx=" + i + " inst=" + lineinst + " calling getLineInfo.....");
		int lineinfo = NativeCCAPILineJni.CCAPILinegetLineInfo(lineinst);
		initializeLine(init, lineinfo);
		// Each line info is released right after initializeLine. The handle must not be used after
		// this.
		NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineinfo);
	    }

	    // FEATURES
	    int[] features = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures(deviceInfo);
	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "returned from InfogetFeatures...");
	    if (features == null) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"features is null...");
		return 0;
	    }	    
	    if (features.length < 1) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"features is empty...");
		return 0;
	    }
	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "entering feature loop...");
	    for (int i = 0;  i < features.length; i++) {
		int featureinfo = features[i];
		TraceDefaults.tr.notice(getClass().getName(), "?",
			" featidx=" + i + " featinfoRef=" + featureinfo +
			" calling initializeFeature.....");
                initializeFeature(init, featureinfo);
	    }
	    return 0;
	}

	/*
	 * remove all non-SRST PLKs
	 */
	private void removeNonSrstPLKs()  {
	    int deviceid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
	    int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceid);

	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"removeNonSrstPLKs: device=" + deviceid + " deviceInfoRef=" + deviceInfo);
	    }

	    int[] features = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures(deviceInfo);
	    // The device info is released as soon as the feature refs are read. Only the returned
	    // array is used after this.
	    NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);

	    if (features == null) {
		return;
	    }
	    if (features.length < 1) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"removeNonSrstPLKs: features is empty...");
		return;
	    }
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"removeNonSrstPLKs: entering feature loop...");
	    }
	    for (int i = 0;  i < features.length; i++) {
		int featureinfo = features[i];
		int speedDialIndex = 0;
		int lineFeature = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID(featureinfo);
		int button = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureinfo);
		switch (lineFeature) {
		case 19:
		case 22:
		case 27:
		case 123:
		case 126:
		case 127:
		case 128:
		case 129:
		case 131:
		case 132:
		case 133:
		case 134:
		case 135:
		case 139:
		case 143:
                    // This clears the key by sending an empty label with STATE_INVALID. The cases
                    // listed are the keys initializeFeature sets up only outside the init pass,
                    // plus 19 and 22.
                    mgmtSink.newFeatureStatNotify(button, (button-1),
							"", speedDialIndex,
							0,
							DynamicFeature.STATE_INVALID, 1,
							0,
							0);
			break;

		default:
		    break;
		}
	    }
	}

	/**
	 * This returns -1 when the minimum SIP config check fails. Otherwise it returns the
	 * initializeLines result: 1 when there are no lines, 0 otherwise.
	 */
	private int initializeLinePlane(boolean init, int info) {
	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "initializeLinePlane called...");
	    // The management interface goes in service before the minimum config check. mgmtInService
	    // stays true even when this method returns -1, so getLabel and addSpeedDial already work
	    // then.
	    mgmtSink.inService(PackageConstants.LINE_INIT_MAX, 200);
	    mgmtInService = true;	
	    TraceDefaults.tr.notice(getClass().getName(), " ",
		    "initializeLinePlane(): Mgmt Interface is in Service now..");
	   
		if (sipMinCfgCheck() < 0) { 
			CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(4936));
			// 30*1000L is 30000 ms, so the line plane is tried again after 30 seconds. No lines
			// are initialized on this path.
			retryTimer.setInterval(30*1000L /* msec */ , 1);
			return -1;
		}
		CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
		callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(445),
				600, 5, 1);
	    TraceDefaults.tr.notice(getClass().getName(), "?", "calling initializeLines...");
	    return initializeLines(init, info);
	}

	/*
	 * Returns the feature label of the given line, or null when the
	 * management interface is not in service or no label is set.
	 */
	private String getLabel(int line) {
		// Before initializeLinePlane runs, every label is null. This makes addPrivacy and addDND
		// add nothing.
		if (!mgmtInService) {
			return null;
		}
		String labels;
		SipLineProperty lineProperty = SipLineProperty.getInstance(line);
		labels = lineProperty.featureLabel;
	    if (labels == null) {
	    	if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    	TraceDefaults.tr.debug(getClass().getName(), " ",
		    	    "label or its value was a null ref for line " + line);
	    	}
	    	return null;
	    }
	    return labels;
	}

	/*
	 * Adds the privacy key on the given line when it has a label.
	 */
	private void addPrivacy(int lineInst, boolean status) {
	    String label = getLabel(lineInst);
	    if (label == null) {
		return;
	    }
	    // An empty label means no privacy key. The saved line instance is cleared, so nothing is
	    // tied to this button.
	    if (label.equals("")) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    TraceDefaults.tr.debug(getClass().getName(), " ",
			    "privacylabel was an empty string");
		}
		privacyLineInst = 0;
	    } else {
		privacyLineInst = lineInst;
		int lamp_color = 2;
		int lamp_state = 2;
		State callstate = DynamicFeature.STATE_ON;
		if (!status) {
		    lamp_color = 1;
		    lamp_state = 0;
		    callstate = DynamicFeature.STATE_OFF;
		}
		mgmtSink.newFeatureStatNotify(lineInst, (lineInst-1), 
						PhraseTags.getPhraseText(154), 0,
						DynamicFeature.PRIVACY, callstate, lamp_color,
						lamp_state, 19);
	    }
	}

	/*
	 * Adds the do-not-disturb key on the given line when it has a label.
	 */
	private void addDND(int lineInst, boolean status) {
	    String label = getLabel(lineInst);
	    if (label == null) {
		return;
	    }
	    // An empty label means no DND key, and the saved instance is cleared, the same as for
	    // privacy.
	    if (label.equals("")) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    TraceDefaults.tr.debug(getClass().getName(), " ",
			    "dnd label was an empty string");
		}
		dndLineInst = 0;
	    } else {
		dndLineInst = lineInst;
		int lamp_color = 1;
		int lamp_state = 0;
		if (status) {
		    lamp_color = 2;
		    lamp_state = 1;
		}
		mgmtSink.newFeatureStatNotify(lineInst, (lineInst-1),
		    						PhraseTags.getPhraseText(56), 0,
		    						DynamicFeature.DO_NOT_DISTURB,
		    						status ? DynamicFeature.STATE_ON : DynamicFeature.STATE_OFF,
		    						lamp_color, lamp_state, 130);
	    }
	}

	/**
	 * Adds a busy lamp field speed dial key.
	 */
	private void addSpeedDialBlf(int lineInst, int featureinfo) { 
	    String numb = null;
	    int speedDialIndex = 0;
	    numb = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureinfo);
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.info(getClass().getName(), " ",
			"addSpeedDialBlf: numb="+numb);
	    }
	    if (numb == null) {
		return;
	    }
	    // A null or empty number adds no BLF key.
	    if (numb.compareTo("") != 0) {
                mgmtSink.newFeatureStatNotify(lineInst, (lineInst-1), 
						getLineLabel(lineInst,numb,featureinfo), 
						speedDialIndex, DynamicFeature.BUSY_LAMP_FIELD, 
						BLFStates.UNKNOWN, 0, 0,
						21);
	    }
        }

	/**
	 * Adds a directed call park key.
	 */
	private void addDParkBlf(int lineInst, int featureinfo) {
	    String numb = null;
	    String label = null; 
	    int speedDialIndex = 0;    
	    numb = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureinfo);
	    label = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureinfo);
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.debug(getClass().getName(), "addDParkBlf speedDialNumber=", numb);
		TraceDefaults.tr.debug(getClass().getName(), "addDParkBlf speedLabel=", label);
	    }
	    // A directed park key needs both a number and a display name. An empty number adds no key.
	    if ((numb == null) || (label == null)) {
		return;
	    }
	    if (numb.compareTo("") != 0) {
	        mgmtSink.newFeatureStatNotify(lineInst, (lineInst-1), 
							getLineLabel(lineInst,numb, featureinfo), 
							speedDialIndex, DynamicFeature.DIRECTED_CALL_PARK, 
							DirectedCallParkStates.IDLE, 0, 0,
							22);
	    }
        }

	
	/**
	 * Adds a speed dial key.
	 */
	private void addSpeedDial(int lineInst, int featureinfo) {
	    String numb = null;
	    // CcMgmtListener receives management commands from SIPCC and turns them into key and line
	    // notifications on mgmtSink.
	    String label = null;
	    // Speed dials are ignored until the management interface is in service.
	    if (!mgmtInService) {
		return;
	    }
	    numb = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureinfo);
	    label = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureinfo);
	    int speedDialIndex = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialIndex(featureinfo);
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.info(getClass().getName(), " ",
			" speedDialNumber=" + numb + " speedLabel=" + label);
	    }
	    // Both number and label must be present. An empty number is skipped quietly.
	    if ((numb == null) || (label == null)) {
		return;
	    }
	    if (numb.compareTo("") != 0) {
		mgmtSink.newSpeedNotify(lineInst, (lineInst-1), numb, label, speedDialIndex);
	    }
	}

	/**
	 * Adds a service URI key, filling in the device name, locale and
	 * placeholders of http(s) URIs.
	 */
	private void addUri(int lineInst, int featureinfo) {
		String uri = SipLineProperty.getInstance(lineInst).serviceURI;
		String uriLabel = null;
		String uriString = "";
		try {
			uriLabel = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureinfo);
			if ((uri == null) || (uriLabel == null)) {
				return;
			}
			
			// Application: URIs are passed on as they are, with no locale, name or placeholder
			// handling.
			if ((uri != null) && uri.startsWith("Application:")) {
			     mgmtSink.newUriStatNotify(lineInst, (lineInst-1), uriLabel, uri);
			     return;
			}

			String original_uriString = "";
			if (uri.startsWith("http:") || uri.startsWith("https:")) {
				String devicename =
				((StringProperty)SystemManager.getPropertyManager().getProperty(
						"device.settings.network.hostname")).getValue();
				String userlocale =
				((StringProperty)SystemManager.getPropertyManager().getProperty(
						"device.settings.config.localization.userlocale.name")).getValue();

				Url uriOject = new Url(uri);
				// Query arguments are added only when the parsed URL is not empty.
				if (!uriOject.getUrl().equals("")) {
					uriOject.setQueryStringArgument("locale", userlocale, false);
					uriOject.setQueryStringArgument("name", devicename, false);
				}

				original_uriString = uriOject.getUrl();
			} else {
				original_uriString = uri;
			}

			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(getClass().getName(), "?",
						"Original URI String: '" + original_uriString  + "'");
			}

			// An http(s) URI that parses to an empty URL, or an empty plain URI, adds no key.
			if (original_uriString.compareTo("") == 0) {
				return;
			}

			StringBuffer finalResult_uriString = new StringBuffer(original_uriString);
			int startPos_DeviceName = original_uriString.indexOf("#DEVICENAME#");
			if (startPos_DeviceName > 0) {  
				String mac =new StringBuffer().append("SEP").append(
						SystemManager.getPropertyManager().getProperty(
								"device.settings.network.macaddress").toString()).toString();

				finalResult_uriString.replace(startPos_DeviceName, (startPos_DeviceName + "#DEVICENAME#".length()), mac);
			}

			// This searches the buffer after the device name replacement, not original_uriString.
			// The MAC text changes the length, so offsets from the original would be wrong.
			int startPos_EMCC = finalResult_uriString.toString().indexOf("#EMCC#");
			if (startPos_EMCC > 0) {
				String enable = "true";
				finalResult_uriString.replace(startPos_EMCC, (startPos_EMCC + "#EMCC#".length()), enable);
			}

			uriString = finalResult_uriString.toString();

			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(getClass().getName(), "?",
					"Final URI String: '" + uriString + "'");
			}

		} catch (NoSuchPropertyException e) {
			TraceDefaults.tr.warn(getClass().getName(), " ", e.getMessage());
		}

        // This is reached for http(s) and other URIs. The Application:, null and empty cases
        // return before it.
        mgmtSink.newUriStatNotify(lineInst, (lineInst-1), uriLabel, uriString);
	}

	/*
	 * Adds an intercom line.
	 */
	private void addIntercomLine(int lineInst, int inst,
			boolean configOnly, int lineinfo) {
	    String dn = null;
	    String name = null;
	    String label = null;
	    String intercomCode = null;
	    SipLineProperty lineProperty = SipLineProperty.getInstance(lineInst);
	    dn = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineinfo);
	    name = NativeCCAPILineInfoJni.CCAPIlineInfogetName(lineinfo);
	    label = NativeCCAPILineInfoJni.CCAPIlineInfogetLabel(lineinfo);
	    intercomCode = NativeCCAPILineInfoJni.CCAPIlineInfogetIntercomCode(lineinfo);
	    // An intercom line needs a number, name and label. The intercom code may be null and is
	    // passed on as is.
	    if ((dn == null) || (label == null) || (name == null)) {
		return;
	    }
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.info(getClass().getName(), " ",
			"addIntercomLine(): line dn=" + dn +
			" displayName= " + name + " label=" + label + " intercomCode=" + intercomCode);
	    }
	    // label can not be null here, everything else is getting null checked.
	    lineProperty.updatelabelnum(label, intercomCode);
	    // The label and code are stored on the line property even when the number is empty. Only
	    // the notify is skipped.
	    if (dn.compareTo("") != 0) {
			mgmtSink.newLineNotify(lineInst, inst, name, dn, label,
						lineProperty.fwdCallInfoDisplay.dialedNumber,
						lineProperty.fwdCallInfoDisplay.redirectedNumber,
						lineProperty.fwdCallInfoDisplay.callerNumber,
						lineProperty.fwdCallInfoDisplay.callerName,
						configOnly, 2);
	    }
	}

	/**
	 * Is the management state registered?
	 */
	public boolean isRegistered() {
	    TraceDefaults.tr.notice(getClass().getName(), " ",
		    "mgmtState=" + getMgmtStateStr(mgmtState));
	    // Only management state 5 counts as registered. Every other state returns false.
	    return mgmtState == 5;
	}
    }
}
