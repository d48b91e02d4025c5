/*
 * Holds the display state of one line key and turns it into JSON attribute lists for the line
 * view. Most setters record what changed by OR-ing a FIELD_ bit, or the badge bits 0x8, 0x10 and
 * 0x20, into the inherited changeMask. getChangedAttrsInJson sends only the flagged attributes
 * plus the index and then clears the mask, while getAllAttrsInJson sends a full snapshot. Sessions
 * shown under the line live in an insertion-ordered synchronized map that callers fill, and every
 * scan of it holds its lock. An optional top session adds its own attributes to both outputs and
 * its simplified-dialing flag to this line's.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineFeature;
import cip.comp.BadgeItemModel;
import cip.comp.QtProvider;
import cip.l10n.PhraseTags;
import cip.snf.BLFStates;
import cip.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * LineItemModel - line model for LineView. Children list of SessionItemModel
 */
public class LineItemModel extends BadgeItemModel {
	// Line key type
	public static final int LINEKEYTYPE_LINE = 0;
	public static final int LINEKEYTYPE_SPEED_DIAL = 1;
	public static final int LINEKEYTYPE_DFEATURE = 2;
	public static final int LINEKEYTYPE_URI = 3;

	// Dynamic feature state
	public static final int DFEAT_STATE_UNKNOWN = 0;
	public static final int DFEAT_STATE_BLF_IDLE = 1;
	public static final int DFEAT_STATE_BLF_INUSE = 2;
	public static final int DFEAT_STATE_BLF_DND = 3;
	public static final int DFEAT_STATE_BLF_ALERTING = 4;
	public static final int DFEAT_STATE_ON = 5;
	public static final int DFEAT_STATE_OFF = 6;

	/**
	 * Each FIELD_ constant is one bit of changeMask; getChangedAttrsInJson checks these bits to
	 * decide which attributes to send.
	 */
	public static final int FIELD_INDEX = 1 << 5;
	public static final int FIELD_LINE_KEY_TYPE = 1 << 6;
	public static final int FIELD_LINE_TYPE = 1 << 7;
	public static final int FIELD_CALL_STATE = 1 << 8;
	public static final int FIELD_FEATURE_ID = 1 << 9;
	public static final int FIELD_LABEL = 1 << 10;
	public static final int FIELD_SELECTED = 1 << 11;
	public static final int FIELD_CHOSEN = 1 << 12;
	public static final int FIELD_DFEATURE_STATE = 1 << 13;
	public static final int FIELD_MOBILE_STATE = 1 << 14;
	public static final int FIELD_SESSION_COUNT = 1 << 15;
	public static final int FIELD_SIMPLIFIED_DIAL = 1 << 16;
	public static final int FIELD_CALL_FWD_DN = 1 << 17;
	public static final int FIELD_INITIALS = 1 << 18;

	private int lineKeyType;
	private int lineType;
	private int featureID;

	private int dynamicFeatureState;
	private boolean selected;
	private boolean chosen;

	private int callState;
	private boolean secureIntercom;
	private boolean callFwdAll;
	private boolean pendCfwdAllToast;
	private Feature feature;
	private boolean service;

	private int batteryLevel = 6;

	private int signalLevel = 6;

	private boolean mobileConnected;
	private ILine lineCommandSink;
	private ILineListener.Proxy lineEventProxy;

	private boolean keyPressed = false;
	private boolean featureCanceled = false;
	private boolean filterNotChanged = false;

	private SessionItemModel topSessionInfo = null;
	private int sessionCount = 0;
	private boolean isSimplifiedDialing = false;
	/**
	 * Insertion order sets the scan order, so the first match in
	 * getActionableCallForEnhancedLineMode and the positions in getSessionIndex follow the order
	 * in which callers added the sessions. Iterating a synchronizedMap needs the map's own lock,
	 * which is why each scan below holds it.
	 */
	private Map filteredSessions = Collections.synchronizedMap(new LinkedHashMap());

	private int ledState = 7;

	/*
	 * Constructor for all feature
	 */
	public LineItemModel(int index, int lineKeyType, String label, int callState, Feature feature, int featureID) {
		// Used for keys that are not lines. featureID selects the branch in
		// mapToDynamicFeatureState, while lineType stays 0 and the command sink and event proxy
		// stay null.
		super("", index, label);
		this.lineKeyType = lineKeyType;
		this.callState = callState;
		this.feature = feature;
		this.featureID = featureID;

		selected = false;
		chosen = false;
		dynamicFeatureState = DFEAT_STATE_UNKNOWN;

		secureIntercom = false;
	}

	/*
	 * Constructor for line feature
	 */
	public LineItemModel(int index, int lineKeyType, String label, int callState, Feature feature, int lineType, ILine lineCommandSink, ILineListener.Proxy lineEventProxy) {
		// Used for line keys. featureID stays 0, which matches no branch in
		// mapToDynamicFeatureState, so setDynamicFeatureState stores the raw state; lineType
		// drives the intercom and mobile checks.
		super("", index, label);
		this.lineKeyType = lineKeyType;
		this.callState = callState;
		this.feature = feature;
		this.lineType = lineType;

		selected = false;
		chosen = false;
		dynamicFeatureState = DFEAT_STATE_UNKNOWN;

		secureIntercom = false;
		this.lineCommandSink = lineCommandSink;
		this.lineEventProxy = lineEventProxy;
	}

	public Map getFilteredSessionsMap() {
		return filteredSessions;
	}

	public int getLineKeyType() {
		return lineKeyType;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLabel(String label) {
		super.setLabel(label);
		// Initials are derived from the label when serialized, so a label change must resend both.
		changeMask |= FIELD_LABEL;
		changeMask |= FIELD_INITIALS;
	}

	public int getFeatureID() {
		return featureID;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isChosen() {
		return chosen;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		changeMask |= FIELD_SELECTED;
	}

	public void setChosen(boolean chosen) {
		this.chosen = chosen;
		changeMask |= FIELD_CHOSEN;
	}

	public int getCallState() {
		// an idle line with forward-all set reports the forwarded state
		if (callState == 7 && isCallForwardAll()) {
			return 8;
		}
		return callState;
	}

	public void setCallState(int callState) {
		this.callState = callState;
		changeMask |= FIELD_CALL_STATE;
	}

	/**
	 * Line LED state, used for enhanced line view.
	 */
	public int getLedState() {
		return ledState;
	}

	public void setLedState(int ledState) {
		this.ledState = ledState;
	}

	public int getDynamicFeatureState() {
		return dynamicFeatureState;
	}

	public void setDynamicFeatureState(int state) {
		// The stored value depends on featureID, so the same raw state can map differently on
		// different keys.
		dynamicFeatureState = mapToDynamicFeatureState(state);
		changeMask |= FIELD_DFEATURE_STATE;
	}

	public boolean isIntercomLine() {
		return (lineType == 2);
	}

	public boolean isSecureIntercom() {
		return secureIntercom;
	}

	public void setSecureIntercom(boolean secureIntercom) {
		this.secureIntercom = secureIntercom;
		// The badge type, intercom badge count and MWI count depend on secureIntercom through
		// getBadgeType and isIntercomLine, so all three badge fields are flagged for resend.
		changeMask |= 0x8;
		// Each flag marks one badge attribute in getChangedAttrsInJson: 0x8 for badgeType, 0x10
		// for badgeCount and 0x20 for badgeCountMwi.
		changeMask |= 0x10;
		changeMask |= 0x20;
	}

	public Feature getFeature() {
		return feature;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}

	public void invoke() {
		if (feature != null) {
			feature.invoke();
		}
	}

	public void invoke(int feature) {
		if (this.feature != null) {
			this.feature.invoke(feature);
		}
	}

	/**
	 * @return the lineCommandSink
	 */
	public ILine getLineCommandSink() {
		return lineCommandSink;
	}

	/**
	 * @return the lineEventProxy
	 */
	public ILineListener.Proxy getLineEventProxy() {
		return lineEventProxy;
	}

	public boolean isCallForwardAll() {
		return callFwdAll;
	}

	public void setCallForwardAll(boolean callFwdAll) {
		this.callFwdAll = callFwdAll;
		// lineState is flagged too because getCallState reads callFwdAll: with callState 7,
		// turning forward-all on changes the reported state from 7 to 8.
		changeMask |= FIELD_CALL_STATE;
		changeMask |= FIELD_CALL_FWD_DN;
	}

	public boolean isPendCfwdAllToast() {
		return pendCfwdAllToast;
	}

	public void setPendCfwdAllToast(boolean pendCfwdAllToast) {
		this.pendCfwdAllToast = pendCfwdAllToast;
	}

	private int mapToDynamicFeatureState(int featureState) {
		int dynamicFeatureState = featureState;
		// For these two IDs a state that matches none of the BLFStates ids passes through
		// unchanged.
		if (featureID == 21 || featureID == 22) {
			if (featureState == BLFStates.ALERTING.getId())
				dynamicFeatureState = DFEAT_STATE_BLF_ALERTING;
			else if (featureState == BLFStates.DND.getId())
				dynamicFeatureState = DFEAT_STATE_BLF_DND;
			else if (featureState == BLFStates.IN_USE.getId())
				dynamicFeatureState = DFEAT_STATE_BLF_INUSE;
			else if (featureState == BLFStates.IDLE.getId())
				dynamicFeatureState = DFEAT_STATE_BLF_IDLE;
			else if (featureState == BLFStates.UNKNOWN.getId())
				dynamicFeatureState = DFEAT_STATE_UNKNOWN;
		} else if (featureID == 130 || featureID == 19 || featureID == 139) {
			// Example: featureID 130 with a state equal to DynamicFeature.STATE_ON's id gives
			// DFEAT_STATE_ON (5), and any other state gives DFEAT_STATE_OFF (6). A featureID
			// outside all branches returns the raw state.
			if (featureState == DynamicFeature.STATE_ON.getId())
				dynamicFeatureState = DFEAT_STATE_ON;
			else
				dynamicFeatureState = DFEAT_STATE_OFF;
		} else if (featureID == 129) {
			// Whatever the input, this ID always reports on.
			dynamicFeatureState = DFEAT_STATE_ON;
		}
		return dynamicFeatureState;
	}

	public boolean isService() {
		return service;
	}

	public void setService(boolean service) {
		this.service = service;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public int getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(int signalLevel) {
		// level 5 is shown with the same bars as level 4
		if (signalLevel == 5) {
			this.signalLevel = 4;
		} else {
			this.signalLevel = signalLevel;
		}
	}

	public boolean isMobileConnected() {
		return mobileConnected;
	}

	public void setMobileConnected(boolean mobileConnected) {
		this.mobileConnected = mobileConnected;
		changeMask |= FIELD_MOBILE_STATE;
	}

	public boolean isKeyPressed() {
		return keyPressed;
	}

	public void setKeyPressed(boolean keyPressed) {
		this.keyPressed = keyPressed;
	}

	public boolean isFeatureCanceled() {
		return featureCanceled;
	}

	public void setFeatureCanceled(boolean featureCanceled) {
		this.featureCanceled = featureCanceled;
	}

	public boolean isFilterNotChanged() {
		return filterNotChanged;
	}

	public void setFilterNotChanged(boolean filterNotChanged) {
		this.filterNotChanged = filterNotChanged;
	}

	public SessionItemModel getTopSession() {
		return topSessionInfo;
	}

	public void setTopSessionInfo(SessionItemModel session) {
		topSessionInfo = session;
	}

	public SessionItemModel getActionableCallForEnhancedLineMode() {
		// Returns the first session, in insertion order, that is on local hold or parked, or that
		// is alerting. Returns null when the map is empty or nothing matches.
		synchronized (filteredSessions) {
			final Set set = filteredSessions.entrySet();
			for (final Iterator iter = set.iterator(); iter.hasNext();) {
				final Map.Entry entry = (Map.Entry) iter.next();
				final SessionItemModel session = (SessionItemModel) entry.getValue();
				if (session.isLocalHoldOrParkedCall() || session.isAlerting()) {
					return session;
				}
			}
			return null;
		}
	}

	public int getSessionCount() {
		return sessionCount;
	}

	public void setSessionCount(int sessionCount) {
		this.sessionCount = sessionCount;
		changeMask |= FIELD_SESSION_COUNT;
	}

	/**
	 * Returns a 1-based position, for example 2 for the second session added, or -1 when the model
	 * is absent. It compares by identity and holds the map lock while iterating, like the other
	 * scans.
	 */
	public int getSessionIndex(SessionItemModel model) {
		synchronized (filteredSessions) {
			int count = 0;
			for (Iterator iter = filteredSessions.values().iterator(); iter.hasNext(); count++) {
				SessionItemModel session = (SessionItemModel) iter.next();
				if (model == session) {
					return (count + 1);
				}
			}

			return -1;
		}
	}

	public boolean isSimplifiedDialing() {
		boolean isSimplifiedDialing = this.isSimplifiedDialing;
		if (topSessionInfo != null) {
			// The line reports simplified dialing if either its own flag or the top session's flag
			// is set.
			isSimplifiedDialing |= topSessionInfo.isSimplifiedDialing();
		}
		return isSimplifiedDialing;
	}

	public void setSimplifiedDialing(boolean isSimplifiedDialing) {
		this.isSimplifiedDialing = isSimplifiedDialing;
		changeMask |= FIELD_SIMPLIFIED_DIAL;
	}

	public String getCallFWAToastDN() {
		String dn = "";
		// The instanceof test already rejects null, so any feature that is not a LineFeature
		// yields the empty string.
		if (feature != null && feature instanceof LineFeature) {
			dn = ((LineFeature) feature).getFullyQualifiedDn();
		}
		return dn;
	}

	public String getCallFWADN() {
		String dn = "";
		if (isCallForwardAll()) {
			// ForwardProperty is looked up by index + 1, so the item at index 0 reads forward
			// instance 1. Returns the empty string when forward-all is off.
			dn = ForwardProperty.getInstance(index + 1).getForwardAllNumber();
		}
		return dn;
	}

	public String getCallFWDALabelDN() {
		String dn = "";
		if (isCallForwardAll()) {
			dn = getCallFWADN();
			// The forward number is wrapped in the ForwardTo phrase before it is returned.
			dn = PhraseTags.ForwardTo.toString(dn);
		}
		return dn;
	}

	private int getLineIconState() {
		return SimpleFilterState.getLineIconState(getCallState());
	}

	@Override
	protected int getBadgeType() {
		// A secure intercom line overrides the base badge type with 2; every other case defers to
		// BadgeItemModel.
		if (isIntercomLine() && secureIntercom) {
			return 2;
		} else {
			return super.getBadgeType();
		}
	}

	@Override
	protected int getBadgeCount() {
		// Intercom lines always report zero for both the badge count and the message-waiting
		// count.
		if (isIntercomLine()) {
			return 0;
		} else {
			return super.getBadgeCount();
		}
	}

	protected int getMwiCount() {
		if (isIntercomLine()) {
			return 0;
		} else {
			return super.getMessagesWaitingCount();
		}
	}

	public void setAllChanged() {
		// 1048575 is 2^20 - 1, which sets bits 0 through 19. This covers every FIELD_ bit up to 1
		// << 18 and the badge bits 0x8, 0x10 and 0x20, so the next delta carries every flagged
		// attribute.
		changeMask = 1048575;
	}

	@Override
	protected List getAllAttrsInJson() {
		// Builds the full snapshot regardless of changeMask. callFwdDn appears only while
		// forward-all is on, and the top session's full attribute list follows this line's own
		// attributes.
		List jsonArrayList = new ArrayList();
		// JSONString
		Object yearObj = QtProvider.makeJsonAttribute("index", getIndex());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("lineKeyType", getLineKeyType());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("lineType", getLineType());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("lineState", getCallState());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("featureId", getFeatureID());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("labelName", getLabel() == null ? "" : getLabel());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("initials", getLabel() == null ? "" : StringUtil.convertNameToInitials(getLabel()));
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("selected", isSelected());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("chosen", isChosen());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("featureState", getDynamicFeatureState());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("badgeType", getBadgeType());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("badgeCount", getBadgeCount());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("badgeCountMwi", getMwiCount());
		jsonArrayList.add(yearObj);
		if (lineType == 3) { // only this line type reports mobile state
			yearObj = QtProvider.makeJsonAttribute("mobileState", isMobileConnected());
			jsonArrayList.add(yearObj);
		}
		if (isCallForwardAll()) {
			yearObj = QtProvider.makeJsonAttribute("callFwdDn", getCallFWDALabelDN());
			jsonArrayList.add(yearObj);
		}
		yearObj = QtProvider.makeJsonAttribute("sessionCount", getSessionCount());
		jsonArrayList.add(yearObj);
		yearObj = QtProvider.makeJsonAttribute("simplifyDial", isSimplifiedDialing());
		jsonArrayList.add(yearObj);
		if (topSessionInfo != null) {
			jsonArrayList.addAll(topSessionInfo.getAllAttrsInJson());
		}
		return jsonArrayList;
	}

	@Override
	protected List getChangedAttrsInJson() {
		List jsonArrayList = new ArrayList();
		// JSONString
		Object yearObj = null;
		if ((changeMask & FIELD_LINE_KEY_TYPE) != 0) {
			yearObj = QtProvider.makeJsonAttribute("lineKeyType", getLineKeyType());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & FIELD_LINE_TYPE) != 0) {
			yearObj = QtProvider.makeJsonAttribute("lineType", getLineType());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & FIELD_CALL_STATE) != 0) {
			yearObj = QtProvider.makeJsonAttribute("lineState", getCallState());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & FIELD_FEATURE_ID) != 0) {
			yearObj = QtProvider.makeJsonAttribute("featureId", getFeatureID());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & FIELD_LABEL) != 0) {
			yearObj = QtProvider.makeJsonAttribute("labelName", getLabel() == null ? "" : getLabel());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & FIELD_INITIALS) != 0) {
			yearObj = QtProvider.makeJsonAttribute("initials", getLabel() == null ? "" : StringUtil.convertNameToInitials(getLabel()));
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & FIELD_SELECTED) != 0) {
			yearObj = QtProvider.makeJsonAttribute("selected", isSelected());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & FIELD_CHOSEN) != 0) {
			yearObj = QtProvider.makeJsonAttribute("chosen", isChosen());
			jsonArrayList.add(yearObj);
		}

		if ((changeMask & FIELD_DFEATURE_STATE) != 0) {
			yearObj = QtProvider.makeJsonAttribute("featureState", getDynamicFeatureState());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & 0x8) != 0) {
			yearObj = QtProvider.makeJsonAttribute("badgeType", getBadgeType());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & 0x10) != 0) {
			yearObj = QtProvider.makeJsonAttribute("badgeCount", getBadgeCount());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & 0x20) != 0) {
			yearObj = QtProvider.makeJsonAttribute("badgeCountMwi", getMwiCount());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & FIELD_MOBILE_STATE) != 0) {
			yearObj = QtProvider.makeJsonAttribute("mobileState", isMobileConnected());
			jsonArrayList.add(yearObj);
		}
		if ((changeMask & FIELD_SESSION_COUNT) != 0) {
			yearObj = QtProvider.makeJsonAttribute("sessionCount", getSessionCount());
			jsonArrayList.add(yearObj);
		}
		// simplifyDial is resent when the top session reports a change, even if this line's own
		// bit is clear, because isSimplifiedDialing combines both flags.
		if ((changeMask & FIELD_SIMPLIFIED_DIAL) != 0 || (topSessionInfo != null && topSessionInfo.isSimplifiedDialingChanged())) {
			yearObj = QtProvider.makeJsonAttribute("simplifyDial", isSimplifiedDialing());
			jsonArrayList.add(yearObj);
		}

		if ((changeMask & FIELD_CALL_FWD_DN) != 0) {
			yearObj = QtProvider.makeJsonAttribute("callFwdDn", getCallFWDALabelDN());
			jsonArrayList.add(yearObj);
		}
		// index is always be checked now, to make sure list item can be mapped correctly.
		yearObj = QtProvider.makeJsonAttribute("index", getIndex());
		jsonArrayList.add(yearObj);

		// if there is a top session
		if (topSessionInfo != null) {
			// The top session always sends its full list here, not a delta. Both masks are cleared
			// only after every check above has read them.
			jsonArrayList.addAll(topSessionInfo.getAllAttrsInJson());
			topSessionInfo.clearChangeMask();
		}
		clearChangeMask();
		return jsonArrayList;
	}

	public boolean isAlerting() {
		// Returns true as soon as any session in the map is alerting, and false for an empty map.
		synchronized (filteredSessions) {
			final Set set = filteredSessions.entrySet();
			for (final Iterator iter = set.iterator(); iter.hasNext();) {
				final Map.Entry entry = (Map.Entry) iter.next();
				final SessionItemModel session = (SessionItemModel) entry.getValue();
				if (session.isAlerting()) {
					return true;
				}
			}
			return false;
		}
	}
}
