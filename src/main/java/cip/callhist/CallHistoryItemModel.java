package cip.callhist;

import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callui.CallUi;
import cip.comp.ListItemType;
import cip.comp.QtProvider;
import cip.l10n.PhraseTags;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchListItemModel;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Model for a single record of call history information
 */
public class CallHistoryItemModel extends SearchListItemModel {
	private final int disposition;
	private final Date callTime;
	private final int lineInstance;
	private final CallHistoryProperty.CallHistoryItem callHistoryItem;
	private int combinedCallCount;

	private final String callName;
	private final String callNumber;
	private final String callUri;
	/**
	 * Constructor
	 */
	public CallHistoryItemModel(int type, 
			String callName, 
			String callNumber, 
			String callUri,
			int disposition, 
			Date callTime,
			int lineInstance,
			CallHistoryProperty.CallHistoryItem callHistoryItem,
			BLFSubscriptionData blfData) {
		super(callName, blfData);
		this.type = type;
		this.callName = callName;
		this.callNumber = callNumber;
		this.callUri = callUri;
		this.disposition = disposition;
		this.callTime = callTime;
		this.lineInstance = lineInstance;
		this.callHistoryItem = callHistoryItem;
	}

	/**
	 * Constructor
	 */
	public CallHistoryItemModel(String callName,
			String callNumber,
			String callUri,
			int disposition, 
			Date callTime,
			int lineInstance,
			CallHistoryProperty.CallHistoryItem callHistoryItem,
			BLFSubscriptionData blfData) {
		this(ListItemType.TYPE_CALLHISTORY, callName, callNumber, callUri, disposition, callTime, lineInstance, callHistoryItem, blfData);
	}
	
	public int getItemType() {
		return type; 
	}
	
	public int getLineType() {
		// Every entry reports line type 1 regardless of its record.
		return 1;
	}
	
	public String getCallDuration() {
		return callHistoryItem.getCallDuration();
	}

	public String getName() {
		return callName==null || callName.length()==0 ? PhraseTags.getPhraseText(879) : callName;
	}
	
	/**
	 * Get the dn number value for this item. Note the DN field may not be available
	 * in which case the method {@link #getDisplayString()} should be used instead.
	 * @return  the dn number value for this item
	 * 
	 * @see #getDisplayString()
	 */
	public String getDn() {
		return callNumber;
	}

	/**
	 * Additional access to the uri information, but it's mostly smart to use getDisplayString method to access the 
	 * number to ensure you are practically always getting a non-blank result
	 * @return the Uri string 
	 */
	public String getUri() {
		return callUri;
	}
	
	public String getDisplayString() {
		// An outgoing call shows its URI only when dial-by-URI is on and the URI is non-empty;
		// otherwise it shows the number.
		if (callHistoryItem.getCallDisposition() == 2){
			if (callHistoryItem.isDialByUri() && callUri.length() > 0){
				return callUri;
			}
			return callNumber;		
		}
		CallPartyId id = new CallPartyId(getName(),callNumber,"",callUri);
		return id.getCallPartyDisplay();		
	}
	
	protected String getOriginalDialString() {
		return getDisplayString();
	}
	
	public String getDialString(boolean calledForInitiatingCall){
		return getOriginalDialString();
	}

	public int getDisposition () {
		return disposition;
	}

	/**
	 * Get the description string associated with this item.
	 * @return the description string associated with this item
	 */
	public String getDescription() {
		boolean remote = callHistoryItem.isRemote();
		if (disposition == 0) {
			return PhraseTags.getPhraseText(PhraseTags.MISSED);
		}
		else if (disposition == 1) {
			return remote ? PhraseTags.getPhraseText(PhraseTags.REMOTE_RECEIVED) : PhraseTags.getPhraseText(PhraseTags.RECEIVED);
		}
		else {
			return remote ? PhraseTags.getPhraseText(PhraseTags.REMOTE_PLACED) : PhraseTags.getPhraseText(PhraseTags.PLACED);
		}
	}
	
	public String getSubDescription() {
		final String dnDisplay;
		if (CallUi.getCallUIModel().isActiveFilterAllCalls() || CallUi.getCallUIModel().isActiveFilterAlertingCalls()) {
			if (disposition == 2) {
				dnDisplay = PhraseTags.FROM_LINE.toString(callHistoryItem.getDn());
			} else {
				dnDisplay = PhraseTags.ON_LINE.toString(callHistoryItem.getDn());
			}
		} else {
			dnDisplay = "";
		}
		return dnDisplay;
	}
	/**
	 * Get the time for this call.
	 * @return the call time
	 */
	public Date getCallTime() {
		return callTime;
	}
	
	/**
	 * Get the number of the line associated with this call.
	 * @return the number of the line associated with this call
	 */
	public int getLineInstance() {
		return lineInstance;
	}

	public CallHistoryProperty.CallHistoryItem getCallHistoryItem(){
		return callHistoryItem;
	}

	public String getCombinedCallCount () {
		String groupingIndex = "";
		// Multi-leg records never show a count. Counts of 2 to 99 show as "(n)", 100 or more are
		// capped at "(99)", and 1 or less shows nothing.
		if ((callHistoryItem.getCallerIdCount() != 2))
			if (combinedCallCount > 1 && combinedCallCount < 100)
				groupingIndex = "(" + combinedCallCount + ")";
			else if (combinedCallCount >= 100)
				groupingIndex = "(99)";
		return groupingIndex;
	}

	public void setCombinedCallCount(int combinedCallCount) {
		this.combinedCallCount = combinedCallCount;
	}

	protected List getAllAttrsInJson() {
		List content = new ArrayList();
		content.add(QtProvider.makeJsonAttribute("type", type));
		content.add(QtProvider.makeJsonAttribute("callName", getName()));
		content.add(QtProvider.makeJsonAttribute("dn", getDisplayString()));
		content.add(QtProvider.makeJsonAttribute("disposition", disposition));
		content.add(QtProvider.makeJsonAttribute("desc", getDescription()));
		content.add(QtProvider.makeJsonAttribute("subDesc", getSubDescription()));
		content.add(QtProvider.makeJsonAttribute("time", TimeFormat.formatTimeString(
				new Date(callTime.getTime()), false, true, " ")));
		content.add(QtProvider.makeJsonAttribute("date",
				TimeFormat.getDateString(callTime.getTime())));
		content.add(QtProvider.makeJsonAttribute("duration", 
				getCallDuration() == null? "" : getCallDuration()));
		content.add(QtProvider.makeJsonAttribute("count", getCombinedCallCount()));
		content.add(QtProvider.makeJsonAttribute("multilegCallHistory",
				(callHistoryItem.getCallerIdCount() == 2)));
		content.add(QtProvider.makeJsonAttribute("blfEnabled", isBlfEnabled()));
		content.add(QtProvider.makeJsonAttribute("blfState", getBlfIconState(getState())));
		return content;
	}

	//We need to sort in reverse timestamp order, so return a -1 if the 
	//argument is less than current instance and return 1 if its greater 
	//than current.
	public int compareTo(Object other) {
		// The arguments are reversed to sort newest first. Example: a 10:00 entry sorts before a
		// 09:00 entry.
		return ((CallHistoryItemModel)other).getCallTime().compareTo(getCallTime());
	}

	public boolean matchGroupingCriteria(final CallHistoryItemModel second) {
		//group calls that are neither multi leg nor hunt calls, have a number or uri,
		//and share the same number, name and uri
		return !((callHistoryItem.getCallerIdCount() == 2) 
				|| (!callHistoryItem.getHuntPilotNumber().equalsIgnoreCase(""))
				|| (second.getCallHistoryItem().getCallerIdCount() == 2) 
				|| (!second.getCallHistoryItem().getHuntPilotNumber().equalsIgnoreCase("")) 
				|| ((callNumber.equalsIgnoreCase("")) && callUri.equalsIgnoreCase("")))
				&& callNumber.equals(second.getDn())
				&& getName().equals(second.getName())
				&& callUri.equals(second.getUri())	 
				&& ((disposition != 0 && second.getDisposition() != 0)
						? getDisplayString().equals(second.getDisplayString())
						: (disposition == second.getDisposition()));
	}

	public String getModelInfoItemName() {
		return getName() + getCombinedCallCount();
	}

	public String getModelInfoItemValue() {
		String dateTimeString = TimeFormat.formatRelativeDateString(getCallTime().getTime(), true, true);
		return getDn() + ", " + dateTimeString;
	}
}
