/*
 * Mirrors the call UI model and a set of device properties onto a native Qt screen through
 * JniNativeQtApi. The view calls update with an aspect id, and each id either pushes one header
 * value or rebuilds a JSON payload of line keys, sessions, app status images or video settings;
 * ids above 256256 and above 512512 address one line or one session. Property callbacks keep the
 * first header line in regStatePrompt, along with an idle prompt and a throbber flag, and most
 * paths that change them end in setHeaderPrompt, which decides which text wins. setView must run
 * before update, key handling or navigation, because those read the model field it fills, and
 * dispose removes the listeners the constructor adds.
 */
package cip.callui;

import cip.app.KeypadKey;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.srvc.XsiGraphicItem;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringUtil;
import cip.wlan.WlanUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CallUiFullDisplay extends SLFullDisplay implements IPropertyListener, ITimerListener {

	/**
	 * Switch port status; isNoLink decides whether the header prompt follows the wired port or the
	 * wlan state machine.
	 */
	private PortConfigProperty linkState = null;
	private IntegerProperty wlanState = null;
	private IntegerProperty wlanConnectFailProperty = null;
	private IntegerProperty wlanSigStrength = null;
	/**
	 * Second input, together with the registering check, for whether setHeaderPrompt asks for the
	 * busy indicator; seeded from Header and then changed only by propertyChanged.
	 */
	private boolean wlanThrobber = false;
	private BooleanProperty callPreservationProperty = null;
	private StringProperty idlePromptProperty = null;
	private StringProperty regPromptProperty = null;
	private StringProperty subPromptProperty = null;
	/**
	 * Text for the first header line, used only when no preservation, call session or idle prompt
	 * takes precedence; replaced by propertyChanged and timerFired.
	 */
	private String regStatePrompt = "";
	private String subPrompt = "";
	/**
	 * Copy of the idle prompt property, null until its first change; a non-blank value overrides
	 * regStatePrompt in setHeaderPrompt.
	 */
	private String headerPrompt = null;
	/**
	 * Null until setView runs; most methods below dereference it without a check.
	 */
	private CallUiModel model = null;

	/**
	 * Delay in milliseconds (15 * 1000 = 15000) before timerFired rechecks the IP address after
	 * the detecting network prompt.
	 */
	private static final int FIFTEEN_SECONDS = 1000 * 15;
	/**
	 * Both stay non-null only while a wait is pending; timerFired clears them, which lets
	 * setHeaderPrompt start a new wait later.
	 */
	private ITimerListener.Proxy timerProxy;
	private Timer timer;

	public CallUiFullDisplay(String name) {
		super(name);
		// Each name registered here has a matching removeListener in dispose; a name added here
		// must be removed there too.
		SystemManager.getPropertyManager().addListener(this, "device.settings.network.swportstatus");
		SystemManager.getPropertyManager().addListener(this, "device.callagent.callpreservationisactive");
		SystemManager.getPropertyManager().addListener(this, "device.callagent.idleprompt");
		SystemManager.getPropertyManager().addListener(this, "device.callagent.headerprompt.pri");

		if (Property.propertyExists("device.callagent.headerprompt.sub"))
			SystemManager.getPropertyManager().addListener(this, "device.callagent.headerprompt.sub");

		SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.state");
		SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.connectionfail");
		SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.username");
		SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.passwd");
		SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.signal");

		SystemManager.getPropertyManager().addListener(this, "device.sessionui.personaicon");

		// Cached property objects; propertyChanged reads these fields instead of the passed
		// Property in most branches, so the casts must match the property types.
		linkState = (PortConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
		wlanState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
		wlanConnectFailProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail");
		wlanSigStrength = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.signal");
		callPreservationProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
		idlePromptProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.callagent.idleprompt");
		regPromptProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.callagent.headerprompt.pri");

		// the 2nd header prompt property does not exist on every platform
		if (Property.propertyExists("device.callagent.headerprompt.sub"))
			subPromptProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.callagent.headerprompt.sub");

		// Starts from the values currently held in Header's static fields rather than from empty
		// text and false.
		regStatePrompt = Header.initialHeaderPrompt;
		wlanThrobber = Header.wlanThrobber;
	}

	public void setView(SLComponentView newView) {
		super.setView(newView);
		// Throws ClassCastException if the view's model is not a CallUiModel.
		model = (CallUiModel) newView.getModel();
	}

	public void initialize() {
		// Only sets the flag; no data is pushed here, setData does that.
		if (!isInitialized()) { // avoid redundant initialize
			isInitialized = true;
		}
	}

	public void update(int aspectId) {
		switch (aspectId) {
		case 7:
			// The field must be refreshed from the model before selectSession computes the
			// interval from it.
			this.selectedEntry = model.getSelectedIndex();
			selectSession();
			break;
		case 1001: {
			JniNativeQtApi.setPhoneIdle(model.isPhoneIdle());
		}
			break;
		case 1002: {
			JniNativeQtApi.setRegistered(model.isRegistered());
			// Signal strength is shown only when registered, with no wired link and wlan state 9;
			// otherwise the value 5 is sent, the same rule as the signal branch of
			// propertyChanged.
			if (model.isRegistered() && linkState.isNoLink() && wlanState.getValue() == 9) {
				JniNativeQtApi.setHeaderWifiState(wlanSigStrength.getValue());
			} else {
				JniNativeQtApi.setHeaderWifiState(5);
			}	
		}
			break;
		case 1015: {
			JniNativeQtApi.setSessionVisible(model.isSessionVisible());
		}
			break;
		case 1003: {
			setHeaderPrompt();
		}
			break;
		case 1004: {
			setHeaderData();
		}
			break;
		case 1006: {
			setHeaderHeadsetMode();
		}
			break;
		case 1007:
			setBtHeader();
			break;
		case 1008:
			JniNativeQtApi.setHeaderMobileState(model.getHeader().getBtMobile());
			break;

		case 1021:
			JniNativeQtApi.setHeaderDNDState(model.getHeader().getDND());
			break;

		case 1023:
			JniNativeQtApi.setHeaderHlogState(model.getHeader().getHlog());
			break;

		case 256256:
			setLineData();
			break;

		case 512512:
			setSessionData();
			break;

		case 1010:
			updateSessionsDuration();
			break;
		case 1022:
			updateLinesDuration();
			break;

		case 1011:
			setAppStsTitle();
			break;

		case 1012:
			setAppStsTimer();
			break;

		case 1014:
			setAppStsVisible();
			break;

		case 1013:
			setAppStsImageData();
			break;

		case 1016:
			setVideoData();
			break;

		case 1017:
			setDecodeResolution();
			break;

		case 1018:
			setSelfviewResolution();
			break;

		case 1019:
			setVideoMute();
			break;

		case 1020:
			setDecodeMute();
			break;

		case 5: {
			// Aspect 5 is left to the superclass.
			super.update(aspectId);
		}
			break;

		default:
			// single line updates are offset from 256256, single session updates from 512512
			if (aspectId > 256256 && aspectId < 512512) {
				// For example 256259 becomes updateLine(3) and 512514 becomes updateSession(2);
				// the exact values 256256 and 512512 are caught by their own cases as full
				// refreshes.
				updateLine(aspectId - 256256);
			} else if (aspectId > 512512) {
				updateSession(aspectId - 512512);
			}
			break;
		}
	}

	/**
	 * Full refresh in a fixed order: header, then all line keys, then all sessions.
	 */
	public void setData() {
		setHeaderData();
		setLineData();
		setSessionData();
	}

	private void setHeaderData() {
		setHeaderPrompt();
		setHeaderDn();
		setHeaderEmbraceStatus();
	}

	private void setBtHeader() {
		// Only modes 0, 1 and 2 are forwarded; any other value sends nothing and the native header
		// keeps its previous Bluetooth state.
		if (model.getHeader().getBluetoothMode() == 1)
			JniNativeQtApi.setHeaderBtState(1);
		else if (model.getHeader().getBluetoothMode() == 2)
			JniNativeQtApi.setHeaderBtState(2);
		else if (model.getHeader().getBluetoothMode() == 0)
			JniNativeQtApi.setHeaderBtState(0);
	}

	/**
	 * Picks header text by precedence: preservation prompt, then the model's call session prompt,
	 * then a non-blank idle prompt, and only then the blank second line plus regStatePrompt. It
	 * also starts the fifteen second wait whenever regStatePrompt is the detecting network phrase.
	 */
	private void setHeaderPrompt() {
		// 5087 is "Detecting network"
		if (regStatePrompt.equals(PhraseTags.getPhraseText(PhraseTags.DETECTING_NETWORK))) {
			notice("setHeaderPrompt", "display dectecting network for " + FIFTEEN_SECONDS / 1000 + " secs");
			// The null check stops repeated calls during the wait from stacking timers; timerFired
			// resets timer to null.
			if (timer == null) {
				// Subscribing through the application proxy is what routes the expiry to
				// timerFired on this object; timerFired unsubscribes again.
				timerProxy = (ITimerListener.Proxy) view.getModel().getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));

				timer = new Timer(timerProxy, FIFTEEN_SECONDS, "WaitForIPTimer");
			}
		}

		// Preservation wins over every other prompt source while the property is true.
		if (callPreservationProperty.getValue()) {
			debug("setHeaderPrompt", "header-1st-line-prompt is changed to \"Lost server connection\"");

			JniNativeQtApi.setHeaderPrompt(PhraseTags.getPhraseText(PhraseTags.LOST_SERVER_CONNECTION), false);
		} else if (model != null && model.getCallSessionPrompt() != null) {

			JniNativeQtApi.setHeaderTextInData(model.getCallSessionPrompt(), -1);

		} else if (headerPrompt != null && !headerPrompt.trim().equals("")) {

			JniNativeQtApi.setHeaderTextInData(headerPrompt, -1);
		} else {
			debug("setHeaderPrompt", "header-2nd-line-prompt is changed to empty");

			JniNativeQtApi.setHeaderTextInData(" ", -1);

			// True only when regStatePrompt equals the registering phrase; with wlanThrobber it
			// sets the second argument of setHeaderPrompt.
			boolean isRegistered = false;

			if (regStatePrompt != null && regStatePrompt.equals(PhraseTags.getPhraseText(PhraseTags.PHONE_IS_REGISTERING))) {
				isRegistered = true;
			}

			debug("setHeaderPrompt", "header-1st-line-prompt is changed to \"" + regStatePrompt + "\"");

			// A null or blank prompt makes the second argument false whatever the flags are.
			boolean promptDisplayed = regStatePrompt != null && regStatePrompt.trim().length() > 0;

			// Blank prompts are always pushed; a non-blank one is held back while the login window
			// runs unless EdgeUtilities reports a connection, leaving the old header text in
			// place.
			if (promptDisplayed && EdgeUtilities.isLoginWindowRunning()) {
				// while the login window is showing, only update header if CE/Huron is connected
				if (EdgeUtilities.isEdgeOrHuronConnected()) {
					JniNativeQtApi.setHeaderPrompt(regStatePrompt, promptDisplayed && (isRegistered || wlanThrobber));
				} else {
					notice("setHeaderPrompt", "do not update header if CE/Huron login window is showing");
				}
			} else {
				JniNativeQtApi.setHeaderPrompt(regStatePrompt, promptDisplayed && (isRegistered || wlanThrobber));
			}

		}
	}

	private void setHeaderDn() {
		JniNativeQtApi.setHeaderDn(model.getHeader().getPrimaryInfo());
		JniNativeQtApi.setHeaderDnInfo(model.getHeader().getsecondaryInfo());
		JniNativeQtApi.setHeaderLabel(model.getHeader().getheaderLabel());

		String lineLabel = model.getHeader().getLineLabel();
		JniNativeQtApi.setLineLabel(lineLabel);

		// Set the initials
		JniNativeQtApi.setInitials(StringUtil.convertNameToInitials(lineLabel));
	}

	private void setHeaderEmbraceStatus() {
		JniNativeQtApi.setHeaderEmbraceStatus(model.getHeader().getBatteryLevel(), model.getHeader().getSignalLevel(), model.getHeader().getPhoneConnectedMode());
	}

	private void setHeaderHeadsetMode() {
		// Audio path 1 for headset mode, 0 otherwise.
		if (model.getHeader().getHeadsetMode()) {
			JniNativeQtApi.setHeaderAudioPath(1);
		} else {
			JniNativeQtApi.setHeaderAudioPath(0);
		}

	}

	private void selectSession() {
		int[] bounds = getSelectedInterval();
		// Sends the first and last list index of the selected group so the native list can
		// highlight the whole run.
		JniNativeQtApi.selectSession(bounds[0], bounds[1]);
	}

	/**
	 * Returns the first and last list index of the entries belonging to the
	 * selected session.
	 */
	private int[] getSelectedInterval() {
		// Both bounds start at the selection, so an index outside the filtered sessions, such as
		// -1, is returned unchanged as [-1, -1]. A selectable entry extends first back over
		// directly preceding non-selectable entries: with 0 selectable, 1 and 2 not, and 3
		// selected, the result is [1, 3]. A non-selectable one moves last forward to the first
		// selectable entry or the list end: with 2 selected, 3 not selectable and 4 selectable,
		// last goes 2, 3, 4 and the result is [2, 4].
		int first = selectedEntry;
		int last = selectedEntry;
		if (selectedEntry >= 0 && selectedEntry < model.filteredCallSessionSize()) {
			if (((SessionItemModel) model.getListItem(selectedEntry)).isSelectable()) {
				while (first > 0 && !((SessionItemModel) model.getListItem(first - 1)).isSelectable()) {
					first--;
				}
			} else {
				while (last < model.filteredCallSessionSize() - 1 && !((SessionItemModel) model.getListItem(last)).isSelectable()) {
					last++;
				}
			}
		}
		return new int[] { first, last };
	}

	private void setLineData() {
		// Keys are Integer line numbers from 1 to the device line count; absent lines are skipped,
		// and an empty map sends nothing, so the native keys stay as they were.
		Map map = model.getLinesMap();

		if (map.size() > 0) {
			List lineDataList = new ArrayList();
			for (int i = 1; i <= DeviceLines.getLineCount(); ++i) {
				LineItemModel lineModel = (LineItemModel) map.get(new Integer(i));
				if (lineModel != null) {
					lineDataList.add(lineModel.getObjectInJson());
				}
			}

			String arrayString = QtProvider.makeJsonArray((String[]) lineDataList.toArray(new String[0]));
			JniNativeQtApi.replaceLineKeys(arrayString);
		}
	}

	private void updateLine(int lineIndex) {
		// Line numbers above the device line count are ignored.
		if (lineIndex > DeviceLines.getLineCount())
			return;

		LineItemModel line = model.getLine(lineIndex);
		if (line != null) {
			String jsonStr = line.getChangesInJson();
			// An empty JSON object means no changes, so no native call is made.
			if (!jsonStr.equals("{}")) {
				JniNativeQtApi.updateLineKeys(jsonStr);
			}
		}
	}

	private void setSessionData() {
		// The whole list is sent, including entries past the filtered call session count used by
		// the interval and duration code.
		cip.util.List list = model.getList().get();
		int size = list.size();

		if (size > 0) {
			String[] sessionDataList = new String[size];
			int[] interval = getSelectedInterval();
			for (int i = 0; i < list.size(); ++i) {
				// Each item is marked selected when its index lies inside the interval, so all
				// entries of the selected group are highlighted together.
				sessionDataList[i] = makeSessionItemJsonString((SessionItemModel) list.get(i), i, i >= interval[0] && i <= interval[1]);
			}

			String arrayString = QtProvider.makeJsonArray(sessionDataList);
			JniNativeQtApi.replaceSessions(getPageId(), arrayString);
		}
	}

	private String makeSessionItemJsonString(SessionItemModel sessionModel, int index, boolean isSelected) {
		// The item's attribute list is extended with its list position and selection flag before
		// being packed into one JSON object.
		List sessionDataList = sessionModel.getAllAttrsInJson();
		sessionDataList.add(QtProvider.makeJsonAttribute("index", index));
		sessionDataList.add(QtProvider.makeJsonAttribute("selected", isSelected));
		return QtProvider.makeJsonObject((String[]) sessionDataList.toArray(new String[0]));
	}

	private void updateSession(int sessionIndex) {
		// session update numbers are 1-based, list indexes 0-based
		if (sessionIndex > 0) {
			int index = sessionIndex - 1;
			SessionItemModel sessionModel = (SessionItemModel) model.getListItem(index);
			// Uses the same interval rule as setSessionData so a single update agrees with a full
			// refresh.
			int[] interval = getSelectedInterval();
			String sessionStr = makeSessionItemJsonString(sessionModel, index, index >= interval[0] && index <= interval[1]);

			JniNativeQtApi.updateSessions(getPageId(), sessionStr);
		}
	}

	private void updateLinesDuration() {
		// For each line whose top session shows a call timer and has data type 4, only the line
		// index and current duration are sent, one native call per line.
		for (Iterator iter = model.getLineListModel().getLinesMap().entrySet().iterator(); iter.hasNext();) {
			Map.Entry e = (Map.Entry) iter.next();

			LineItemModel line = (LineItemModel) e.getValue();
			SessionItemModel sessionModel = line.getTopSession();

			if (sessionModel != null && sessionModel.isCallTimerDisplayed()) {
				if (sessionModel.getDataType() == 4) {
					List sessionDataList = new ArrayList();

					sessionDataList.add(QtProvider.makeJsonAttribute("index", line.getIndex()));
					sessionDataList.add(QtProvider.makeJsonAttribute("duration", sessionModel.getDuration(true)));

					String jsonStr = QtProvider.makeJsonObject((String[]) sessionDataList.toArray(new String[0]));
					JniNativeQtApi.updateLineKeys(jsonStr);
				}
			}
		}
	}

	private void updateSessionsDuration() {
		cip.util.List list = model.getList().get();
		// Only the first filteredCallSessionSize entries are covered, and all durations go out in
		// one array through one call.
		int size = model.filteredCallSessionSize();

		if (size > 0) {
			String[] sessionDataList = new String[size];

			for (int i = 0; i < size; ++i) {
				SessionItemModel sessionModel = (SessionItemModel) list.get(i);

				List sessionData = new ArrayList();
				sessionData.add(QtProvider.makeJsonAttribute("index", i));
				sessionData.add(QtProvider.makeJsonAttribute("duration", sessionModel.getDuration(true)));
				sessionDataList[i] = QtProvider.makeJsonObject((String[]) sessionData.toArray(new String[0]));
			}

			String arrayString = QtProvider.makeJsonArray(sessionDataList);
			JniNativeQtApi.updateSessions(getPageId(), arrayString);
		}
	}

	// XSI apps
	private void setAppStsTitle() {
		JniNativeQtApi.setAppStsTitle(((CallUiModel) view.getModel()).getAppStatusModel().getXmlTitle());
	}

	private void setAppStsTimer() {
		JniNativeQtApi.setAppStsTimer(((CallUiModel) view.getModel()).getAppStatusModel().getTimer());
	}

	private void setAppStsVisible() {
		JniNativeQtApi.setAppStsVisible(((CallUiModel) view.getModel()).getAppStatusModel().getVisible());
	}

	private void setAppStsImageData() {
		// One image is sent as a bare JSON object, two or more as an array of objects; a null or
		// empty vector sends nothing.
		Vector images = ((CallUiModel) view.getModel()).getAppStatusModel().getImages();
		String jsonString = null;

		if (images != null && images.size() == 1) {
			jsonString = QtProvider.makeJsonObject((String[]) buildAttributes((XsiGraphicItem) images.get(0)).toArray(new String[0]));
		} else if (images != null && images.size() > 1) {
			// images is an array
			String[] imageArray = new String[images.size()];
			for (int i = 0; i < images.size(); i++) {
				imageArray[i] = QtProvider.makeJsonObject((String[]) buildAttributes((XsiGraphicItem) images.elementAt(i)).toArray(new String[0]));
			}
			jsonString = QtProvider.makeJsonArray(imageArray);
		}

		if (jsonString != null) {
			JniNativeQtApi.setAppStsImageData(jsonString);
		}
	}

	private List buildAttributes(XsiGraphicItem item) {
		List imageData = new ArrayList();
		// Geometry keys are always present; the remaining keys are optional.
		imageData.add(QtProvider.makeJsonAttribute("locationX", item.getLocationX()));
		imageData.add(QtProvider.makeJsonAttribute("locationY", item.getLocationY()));
		imageData.add(QtProvider.makeJsonAttribute("width", item.getWidth()));
		imageData.add(QtProvider.makeJsonAttribute("height", item.getHeight()));
		imageData.add(QtProvider.makeJsonAttribute("depth", item.getDepth()));

		// A negative icon index is omitted.
		if (item.getIconIndex() >= 0) {
			imageData.add(QtProvider.makeJsonAttribute("iconIndex", item.getIconIndex()));
		}

		if (item.getIconId() != null && item.getIconId().length() > 0) {
			imageData.add(QtProvider.makeJsonAttribute("iconId", item.getIconId()));
		}

		// A non-empty url takes precedence, and rawData is included only when there is no url, so
		// at most one image source is sent.
		if (item.getUrl() != null && item.getUrl().length() > 0) {
			imageData.add(QtProvider.makeJsonAttribute("url", item.getUrl()));
		} else if (item.getRawData() != null && item.getRawData().length() > 0) {
			imageData.add(QtProvider.makeJsonAttribute("rawData", item.getRawData()));
		}

		return imageData;
	}

	private void setVideoData() {
		// Sends the full video state; the four methods below send only the keys named by their
		// aspect through the same native call.
		List videoModeData = new ArrayList();
		videoModeData.add(QtProvider.makeJsonAttribute("videoVisible", model.getVideoModel().isVideoVisible()));
		videoModeData.add(QtProvider.makeJsonAttribute("pipX", model.getVideoModel().getPipX()));
		videoModeData.add(QtProvider.makeJsonAttribute("pipY", model.getVideoModel().getPipY()));
		videoModeData.add(QtProvider.makeJsonAttribute("videoMute", model.getVideoModel().isVideoMute()));
		videoModeData.add(QtProvider.makeJsonAttribute("videoToggled", model.getVideoModel().isVideoToggled()));
		videoModeData.add(QtProvider.makeJsonAttribute("pipVisible", model.getVideoModel().isPipVisible()));
		videoModeData.add(QtProvider.makeJsonAttribute("decodeResolutionWidth", model.getVideoModel().getDecodeResolutionWidth()));
		videoModeData.add(QtProvider.makeJsonAttribute("decodeResolutionHeight", model.getVideoModel().getDecodeResolutionHeight()));
		videoModeData.add(QtProvider.makeJsonAttribute("selfviewResolutionWidth", model.getVideoModel().getSelfviewResolutionWidth()));
		videoModeData.add(QtProvider.makeJsonAttribute("selfviewResolutionHeight", model.getVideoModel().getSelfviewResolutionHeight()));
		videoModeData.add(QtProvider.makeJsonAttribute("decodeMute", model.getVideoModel().isDecodeMute()));

		String jsonString = QtProvider.makeJsonObject((String[]) videoModeData.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonString);
	}

	private void setDecodeResolution() {
		List decodeResolutionData = new ArrayList();
		decodeResolutionData.add(QtProvider.makeJsonAttribute("decodeResolutionWidth", model.getVideoModel().getDecodeResolutionWidth()));
		decodeResolutionData.add(QtProvider.makeJsonAttribute("decodeResolutionHeight", model.getVideoModel().getDecodeResolutionHeight()));
		String jsonString = QtProvider.makeJsonObject((String[]) decodeResolutionData.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonString);
	}

	private void setSelfviewResolution() {
		List selfviewResolutionData = new ArrayList();
		selfviewResolutionData.add(QtProvider.makeJsonAttribute("selfviewResolutionWidth", model.getVideoModel().getSelfviewResolutionWidth()));
		selfviewResolutionData.add(QtProvider.makeJsonAttribute("selfviewResolutionHeight", model.getVideoModel().getSelfviewResolutionHeight()));
		String jsonString = QtProvider.makeJsonObject((String[]) selfviewResolutionData.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonString);
	}

	private void setVideoMute() {
		List videoMuteData = new ArrayList();
		videoMuteData.add(QtProvider.makeJsonAttribute("videoMute", model.getVideoModel().isVideoMute()));
		String jsonString = QtProvider.makeJsonObject((String[]) videoMuteData.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonString);
	}

	private void setDecodeMute() {
		List decodeMuteData = new ArrayList();
		decodeMuteData.add(QtProvider.makeJsonAttribute("decodeMute", model.getVideoModel().isDecodeMute()));
		String jsonString = QtProvider.makeJsonObject((String[]) decodeMuteData.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonString);
	}

	public void propertyChanged(Property p) {
		// Dispatches on the property name after one debug trace of the network state; the wlan
		// username and password names match no branch and only produce that trace.
		boolean isWlanOn = WlanUtil.isWiFiOn();
		debug("propertyChanged", "property changed for " + p.getName() + ", sw-port link-state:" + linkState.toString(false) + "(" + linkState.getValue() + ")" + ", Wlan-Connect-Failue="
				+ wlanConnectFailProperty.getValue() + ", wlanState=" + wlanState.getValue() + ", wlanOn=" + isWlanOn + ", reg-state-prompt:\"" + regStatePrompt + "\"" + ", wlan-profile-prompt-mode?"
				+ WlanUtil.isPromptMode() + ", clear-wlan-password-on-boot?" + WlanUtil.isWlanPasswordClearedOnBoot());

		// Both the port status and the wlan state recompute regStatePrompt, so wired and wireless
		// changes follow one decision path.
		if (p.getName().equals("device.settings.network.swportstatus") || p.getName().equals("device.settings.wlan.state")) {
			System.out.println(getClass().getName() + "*** swport_state ***");
			if (linkState.isNoLink()) {
				// Without a wired link the prompt follows the wlan state, but only when the device
				// supports wlan and it is switched on; otherwise the prompt is network
				// unavailable.
				if (DeviceNetworkCapabilities.supportsWlan() && isWlanOn) {
					switch (wlanState.getValue()) {
					case 3:
					case 5:
						regStatePrompt = PhraseTags.getPhraseText(PhraseTags.WLAN_CONNECTING);
						wlanThrobber = true;
						break;
					case 6:
						regStatePrompt = PhraseTags.getPhraseText(PhraseTags.WLAN_AUTHENTICATING);
						wlanThrobber = true;
						// Resetting to -1 keeps the connectionfail branch, which reacts only to 1,
						// from showing a stale authentication failure.
						wlanConnectFailProperty.setValue(-1);
						break;
					case 0:
						// Keeps an authenticating, auth failed or connecting prompt in place; only
						// other prompts become network unavailable, and that too is skipped when
						// the password is cleared on boot.
						if (!regStatePrompt.equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.WLAN_AUTHENTICATING)) && !regStatePrompt.equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.WLAN_AUTH_FAILED)) && !regStatePrompt.equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.WLAN_CONNECTING))) {
							if (!WlanUtil.isWlanPasswordClearedOnBoot()) {
								regStatePrompt = PhraseTags.getPhraseText(PhraseTags.NETWORK_UNAVAILABLE);
							}
							wlanThrobber = false;
						}
						// Wlan state 0 always sends header wifi value 5, whatever happened to the
						// prompt.
						JniNativeQtApi.setHeaderWifiState(5);
						break;
					case 7:
						regStatePrompt = PhraseTags.getPhraseText(PhraseTags.WLAN_AUTHENTICATING);
						wlanThrobber = true;
						break;
					case 9:
						regStatePrompt = PhraseTags.getPhraseText(PhraseTags.PHONE_IS_REGISTERING);
						wlanThrobber = true;
						break;
					default:
						// Any unlisted wlan state behaves like state 0 without the prompt check
						// and without the wifi state call.
						if (!WlanUtil.isWlanPasswordClearedOnBoot()) {
							regStatePrompt = PhraseTags.getPhraseText(PhraseTags.NETWORK_UNAVAILABLE);
						}
						wlanThrobber = false;
						break;
					}
				} else {
					System.out.println(getClass().getName() + "*** no link ***");
					regStatePrompt = PhraseTags.getPhraseText(PhraseTags.NETWORK_UNAVAILABLE);
				}
			} else if (linkState.hasChanged()) {
				IpStacksStateProperty ip = ((IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate"));
				if (!ip.isIPStackAndAddressValid()) {
					// Choosing this phrase makes the following setHeaderPrompt start the fifteen
					// second wait.
					regStatePrompt = PhraseTags.getPhraseText(PhraseTags.DETECTING_NETWORK);
				} else {
					System.out.println(getClass().getName() + "*** line is up ***");
					regStatePrompt = PhraseTags.getPhraseText(PhraseTags.PHONE_IS_REGISTERING);
				}
			}
			// Pushes the result even when nothing above changed regStatePrompt.
			setHeaderPrompt();
		} else if (p.getName().equals("device.callagent.callpreservationisactive")) {
			System.out.println(getClass().getName() + "*** call_preservation ***");
			JniNativeQtApi.setPreservationMode(((BooleanProperty) p).getValue());
			setHeaderPrompt();
		} else if (p.getName().equals("device.callagent.idleprompt")) {
			System.out.println(getClass().getName() + "*** idle_prompt ***");
			// Copies the value only when it differs, and also stores it in the model header when
			// one exists.
			if (!idlePromptProperty.isEqual(headerPrompt)) {
				headerPrompt = idlePromptProperty.getValue();

				if (model != null && model.getHeader() != null) {
					model.getHeader().setIdlePrompt(headerPrompt);
				}

				System.out.println(getClass().getName() + "*** idle_prompt *** idlePrompt=" + headerPrompt);
			}
			setHeaderPrompt();
		} else if (p.getName().equals("device.callagent.headerprompt.pri")) {
			debug("propertyChanged", "header-1st-line-prompt is changed from " + regStatePrompt + " to " + regPromptProperty.getValue());
			// The primary prompt property overwrites whatever the network logic last chose.
			regStatePrompt = regPromptProperty.getValue();

			setHeaderPrompt();
		} else if (p.getName().equals("device.callagent.headerprompt.sub")) {
			debug("propertyChanged", "header-2nd-line-prompt is changed from " + subPrompt + " to " + subPromptProperty.getValue());

			subPrompt = subPromptProperty.getValue();
			// The second line prompt goes straight to the native header and does not pass through
			// setHeaderPrompt.
			JniNativeQtApi.setHeaderSubPrompt(subPrompt);

		} else if (p.getName().equals("device.settings.wlan.connectionfail")) {
			// Reacts only to the value 1 while there is no wired link; other values, including the
			// -1 written above, change nothing.
			if (linkState.isNoLink() && wlanConnectFailProperty.getValue() == 1) {
				if (DeviceNetworkCapabilities.supportsWlan() && !WlanUtil.isWlanPasswordClearedOnBoot()) {
					regStatePrompt = PhraseTags.getPhraseText(PhraseTags.WLAN_AUTH_FAILED);
					wlanThrobber = false;

					setHeaderPrompt();
				}
			}
		} else if ("device.sessionui.personaicon".equals(p.getName())) {
			JniNativeQtApi.setHeaderRTPState(((IntegerProperty) p).getValue());
		}else if ("device.settings.wlan.signal".equals(p.getName())) {
			// Same display rule as aspect 1002, but using the value of the changed signal
			// property.
			if (model.isRegistered() && linkState.isNoLink() && wlanState.getValue() == 9) {
				JniNativeQtApi.setHeaderWifiState(((IntegerProperty) p).getValue());
			} else {
				JniNativeQtApi.setHeaderWifiState(5);
			}
		}
	}

	public void propertyAdded(Property p) {
	}

	public void propertyRemoved(Property p) {
	}

	/**
	 * Key events are handed to the model unchanged.
	 */
	public void processKeyDown(KeypadKey key) {
		model.processKeyDownEvent(key);
	}

	public void processKeyUp(KeypadKey key) {
		model.processKeyUpEvent(key);
	}

	protected void next() {
		// When idle, moving forward opens on-hook dialing. With list focus it advances by one only
		// if the next item has data type 4; at the end, for example selection 2 with size 3, it
		// returns. From any other focus it jumps to index 0, again only for data type 4.
		if (showList()) {
			if (model.isPhoneIdle()) {
				model.openOnHookDialing(null);
			} else if (model.getFocusElement().equals("LIST")) {
				selectedEntry = model.getSelectedIndex();
				int index = selectedEntry + 1;
				if (index >= model.getSize()) {
					// already at the last entry
					return;
				} else {
					SessionItemModel session = (SessionItemModel) model.getListItem(index);
					if (session.getDataType() == 4) {
						selectedEntry++;
						model.setSelectedIndex(selectedEntry);
					}
				}
			} else {
				if (model.getSize() > 0) {
					SessionItemModel session = (SessionItemModel) model.getListItem(0);
					if (session.getDataType() == 4) {
						selectedEntry = 0;
						model.setFocusElement("LIST");
						model.setSelectedIndex(selectedEntry);
					}
				}
			}
		}
	}

	protected void previous() {
		if (showList()) {
			// Walks back to the nearest selectable entry, then to the start of its run of
			// non-selectable predecessors, matching the first bound of getSelectedInterval. With 0
			// and 3 selectable, 1 and 2 not, and 4 selected, pos becomes 3, then 2, then 1, and
			// stops because 0 is selectable.
			if (!model.isPhoneIdle()) {
				selectedEntry = model.getSelectedIndex();
				// Find the previous enabled one. the previous one may be
				// disabled.
				selectedEntry--;
				int pos = -1;
				while (selectedEntry >= 0) {
					SessionItemModel session = (SessionItemModel) model.getListItem(selectedEntry);
					if (session.isSelectable()) {
						pos = selectedEntry;
						break;
					} else
						selectedEntry--;
				}

				while (pos > 0 && !((SessionItemModel) model.getListItem(pos - 1)).isSelectable()) {
					pos--;
				}
				selectedEntry = pos;

				// No selectable entry before the current one leaves -1, which moves focus to the
				// header unless call preservation is active.
				if (selectedEntry < 0) {
					// If we are preserving a call then we never go to the
					// header...
					if (!callPreservationProperty.getValue()) {
						model.setFocusElement("HEADER");
						model.setSelectedIndex(selectedEntry);
					}
				} else {
					model.setSelectedIndex(selectedEntry);
				}

			} else {
				// phone is idle: move the focus to the header
				model.setFocusElement("HEADER");
			}
		}
	}

	public boolean dispose(boolean recursive) {
		// Removes the listeners registered in the constructor.
		SystemManager.getPropertyManager().removeListener(this, "device.settings.network.swportstatus");
		SystemManager.getPropertyManager().removeListener(this, "device.callagent.callpreservationisactive");
		SystemManager.getPropertyManager().removeListener(this, "device.callagent.idleprompt");
		SystemManager.getPropertyManager().removeListener(this, "device.callagent.headerprompt.pri");

		if (Property.propertyExists("device.callagent.headerprompt.sub"))
			SystemManager.getPropertyManager().removeListener(this, "device.callagent.headerprompt.sub");

		SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.state");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.connectionfail");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.username");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.passwd");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.signal");

		SystemManager.getPropertyManager().removeListener(this, "device.sessionui.personaicon");
		return super.dispose(recursive);
	}

	private void debug(String source, String msg) {
		// Messages are built by the caller either way; only the trace output depends on the level.
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(getClass().getName(), source, msg);
	}

	private void notice(String source, String msg) {
		if (TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.traceInterface.notice(getClass().getName(), source, msg);
	}

	/**
	 * Runs once the fifteen second wait ends; without an IP address the prompt switches to asking
	 * the user to verify the network connection.
	 */
	public void timerFired(cip.sys.Timer t) {
		IpStacksStateProperty ip = ((IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate"));
		notice("timerFired", "ipv4StackState=" + ip.IPv4StatetoString() + " ipv6StackState=" + ip.IPv6StatetoString());

		if (!ip.hasIPAddress()) {
			regStatePrompt = PhraseTags.getPhraseText(PhraseTags.VERIFY_NETWORK_CONNECTION);
			setHeaderPrompt();
		}

		// The timer and its subscription are released so the next detecting network prompt can
		// start a fresh wait.
		if (t != null) {
			t.cancel();
			timer = null;
		}

		if (timerProxy != null) {
			view.getModel().getApplicationProxy().unsubscribe(timerProxy);
			timerProxy = null;
		}
	}

	public void timerCanceled(cip.sys.Timer t) {
	}
}
