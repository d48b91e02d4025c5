/*
 * Backs the detail screen for the selected call history record and its grouped duplicates. The
 * constructor copies the grouped list, and initialize then fills the list, derives the name,
 * number, URI, alternate and hunt labels from the selected call and leg, hands the dial string to
 * a dial reservation and builds the Exit, Call and Delete softkeys. Call goes through openCall,
 * while Delete opens a confirmation child alert whose outcome childRemoved acts on. The
 * reservation is registered and resumed on activation or resume, paused otherwise, and released in
 * dispose with the property listener.
 */
package cip.callhist;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.comp.Component;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * @see CallHistoryItemModel
 * 
 */
public class CallHistoryDetailModel extends SLComponentModel implements IPropertyListener, CallHistoryExitIf, DialReservationIF {
	/**
	 * First entry of the grouped list, or null when the list is empty; isCallAvailable skips its
	 * number check when this is null.
	 */
	private ListItemModel lim;

	/**
	 * Set only by a confirmed delete in the alert; childRemoved reads it to choose between leaving
	 * and reactivating.
	 */
	private boolean deleteCall;
	CallHistoryProperty.CallHistoryItem call;
	private int callDisposition;
	/**
	 * Reused by every getFeatures call with slot 0 Exit, 1 Call and 2 Delete.
	 */
	private Feature newFeatureSet[] = new Feature[3];
	private CallFeaturesProperty callFeaturesProp = null;

	private Vector combinedCallDetailsList;
	/**
	 * First non-empty alternate calling number found across the grouped entries by getCallData,
	 * empty when none has one.
	 */
	private String altNumForGrpCall = "";
	/**
	 * Keeps openCall from dialing twice; only dispose clears it.
	 */
	private boolean isDialingInProgress = false;

	protected DialReservationProxy dialerReservation;

	String call_name;
	String call_number;
	String call_uri;
	private boolean isHunt = false;
	private String alternateNumber;
	private String huntName;
	private String huntNumber;
	/**
	 * Line type of the active line filter as seen by the last getFeatures call; type 3 hides the
	 * alternate and hunt labels and drops Delete.
	 */
	private int selectedLineType = 0;
	/**
	 * Delete is allowed only while the multi-leg index equals this value.
	 */
	private int nonMultiLegIndex = 0;

    /**
     * Cached result of isCallAvailable from the latest getFeatures, consulted by
     * performDefaultAction.
     */
    private boolean currentCallEnable = true;

	/**
	 * 
	 * Constructor
	 * 
	 * @param groupedCallDetailsList
	 */
	public CallHistoryDetailModel(Vector groupedCallDetailsList) {
		super("CallHistoryDetail");
		setTitle(PhraseTags.getPhraseText(PhraseTags.DETAILS));

		if (combinedCallDetailsList == null) {
			// Sizing the Vector from the source gives Collections.copy a destination at least as
			// long as the source, which it requires.
			combinedCallDetailsList = new Vector(groupedCallDetailsList);
			Collections.copy(combinedCallDetailsList, groupedCallDetailsList);
			// An empty list leaves lim null.
			if (combinedCallDetailsList.size() > 0)
				lim = (CallHistoryItemModel) combinedCallDetailsList.get(0);
		}
	}

	/**
	 * After a confirmed delete, a multi-leg parent is sent its Back feature, otherwise this screen
	 * removes itself; after a cancel the screen reactivates.
	 */
	public void childRemoved(String name) {
		if (deleteCall) {
			if (getParent() instanceof CallHistoryMultiLegModel) {	
				((CallHistoryMultiLegModel) getParent()).featureInvoked(
						Features.createApplicationFeature(Features.BACK), 0);
			} else
				removeMe();
		} 
		else {
			activate();
		}
	}
	
	public void propertyChanged(Property prop) {
		// Only the call-features property is handled, because the Call softkey's enabled state
		// depends on it.
		if (prop.getName().equals("device.callagent.callfeaturesenabled")) {
			//Update call feature list
			setDynamicFeatures(getFeatures());
		}

	}

	public void propertyAdded(Property prop) {
		propertyChanged(prop);
	}

	public void propertyRemoved(Property prop) {

	}

	public String getNameLabel() {
		return call_name;
	}

	public String getNumLabel() {
		// Reads fields set by processCustomPrompt, so it must follow initialize. Example: URI
		// "a@b" and number "100" give "a@b(100)"; an empty number gives the URI alone; an empty
		// URI gives the number.
		if (call_uri.length() > 0) {
			return (call_number.length() > 0) ? new StringBuffer().append(call_uri).append("(").append(call_number).append(")").toString() : call_uri;
		}
		else
			return call_number;
	}

	public String getAlternateNumLabel() {
        // Line type 3 blanks this label; otherwise a non-empty alternate number is wrapped in the
        // ALTERNATE_NUMBER phrase and an empty one is returned as is.
        if(selectedLineType == 3) {
        		return "";
        } else {
	        if ((alternateNumber.length() > 0))
	        	return PhraseTags.ALTERNATE_NUMBER.toString(alternateNumber);
	        else           
	        	return alternateNumber;
        }
	}

	public String getHuntNameLabel() {
        if(selectedLineType == 3) {
        	return "";
        } else {
		    // Hunt name "Sales" and number "5000" give the Fors phrase around "Sales 5000"; with
		    // no name only the number is wrapped; non-hunt calls return huntName, which is empty
		    // then.
		    if (isHunt) {
		    	return PhraseTags.Fors.toString((huntName.length() > 0) ? huntName + " "
				 + huntNumber : huntNumber);
		    }
		    else
			    return huntName;
        }
    }

	protected void initialize() {
		// Order matters: processCustomPrompt must run before setDialString and getFeatures, since
		// both read call, call_number and call_uri.
		callFeaturesProp = (CallFeaturesProperty)SystemManager.getPropertyManager().
				getProperty("device.callagent.callfeaturesenabled");
		callFeaturesProp.addListener(this);	

		dialerReservation = new DialReservationProxy(this, getApplicationProxy());                
		dialerReservation.initialize();

		for (int index = 0; index < combinedCallDetailsList.size(); index++) {

			CallHistoryItemModel item = (CallHistoryItemModel) combinedCallDetailsList.get(index);

			addListItem(item);
		}

		processCustomPrompt();

		if (dialerReservation != null){
			// A reservation that starts paused is registered and resumed before it receives the
			// dial string.
			if( dialerReservation.isPaused() ){
				dialerReservation.register();
				dialerReservation.resume();
			}
			dialerReservation.setDialString(getDialString() );
            
		}

		setDynamicFeatures(getFeatures());
		// Clearing the flag keeps a reinitialized screen from acting on an earlier delete
		// confirmation.
		deleteCall = false;

		//Set the line number title to the subtitle
		CallHistoryModel chm = CallHistoryModel.getInstance();
		setSubTitle(chm.getLineLabel());
	}

	private void processCustomPrompt() {
		call = CallHistoryModel.getSelectedCall();
		callDisposition = CallHistoryModel.getSelectedCallHistory();

		if (call != null) {
			// Disposition 2 takes the called party; any other value takes the calling party, using
			// the no-argument getters for leg 2 and index 0 otherwise.
			if (callDisposition == 2) {
				call_name = call.getCalledPartyName();
				call_number = call.getCalledPartyNumber();
				call_uri = call.getCalledPartyUri();
			}
			else {
				// check for grouped multi leg calls.
				if(CallHistoryMultiLegModel.getMutliLegIndex() == 2) {
					call_name = call.getCallingPartyName();
					call_number = call.getCallingPartyNumber();
					call_uri = call.getCallingPartyUri();
				}
				else {
					call_name = call.getCallingPartyName(0);
					call_number = call.getCallingPartyNumber(0);
					call_uri = call.getCallingPartyUri(0);
				}
			}

			// A blank name gets the same phrase that CallHistoryItemModel.getName shows for a
			// blank name.
			if (call_name.length() == 0)
				call_name = PhraseTags.getPhraseText(879);

			// Besides returning the first entry, getCallData records the grouped alternate number
			// that is read below.
			CallHistoryItemModel chim = getCallData();
			String huntUiName = (chim.getCallHistoryItem()).getHuntPilotName();
			String huntUiNumber = (chim.getCallHistoryItem()).getHuntPilotNumber();
			// A record counts as a hunt call when either its pilot name or its pilot number is
			// non-empty.
			isHunt = (!(huntUiName.equals("")) || !(huntUiNumber.equals("")));

			debug("processCustomPrompt::huntPilotNumber="+huntUiNumber);
			debug("processCustomPrompt::callId=" + chim.getCallHistoryItem().getCallerIdCount() + " index=" + CallHistoryMultiLegModel.getMutliLegIndex() );

			// not a multi leg call: use the alternate number found in the grouped calls
			if (chim.getCallHistoryItem().getCallerIdCount() != 2) {
				alternateNumber = getAlternateNumberForGroupedCall();
			}
			else {	
				// check for grouped multi leg calls.
				if(CallHistoryMultiLegModel.getMutliLegIndex() == 2) {
					// A caller-ID count of 2 marks a multi-leg record; leg index 2 reads
					// callerId[1], any other index callerId[0].
					alternateNumber = chim.getCallHistoryItem().callerId[1].alternateCallingPartyNumber;		
				}
				else 
					alternateNumber = chim.getCallHistoryItem().callerId[0].alternateCallingPartyNumber;
			}

			// Non-hunt calls clear both hunt fields so the hunt label comes out empty.
			huntName = isHunt ? huntUiName : "";
			huntNumber = isHunt ? huntUiNumber : "";
		}
		else {
			// With no selected call every label field becomes empty, so the label getters and
			// getDialString still work.
			call_name = "";
			call_number = "";
			call_uri = "";
			alternateNumber = "";
			huntName = "";
			huntNumber = "";
		}
	}

	/**
	 * Scans the grouped entries for the first non-empty alternate calling number and stores it;
	 * entries with "", "2000", "3000" store "2000". The first entry is returned regardless, and an
	 * empty list makes get(0) throw.
	 */
	public CallHistoryItemModel getCallData() {
		CallHistoryItemModel chim;

		int cnt = combinedCallDetailsList.size();
		for ( int i = 0; i < cnt; i++) {
			chim = (CallHistoryItemModel) combinedCallDetailsList.get(i);
			String altCallingPartyNumber = chim.getCallHistoryItem().getAlternateCallingPartyNumber();
			if (!altCallingPartyNumber.equalsIgnoreCase("")) {
				setAlternateNumberForGroupedCall(altCallingPartyNumber);
				break;
			}
		}
		return (CallHistoryItemModel) combinedCallDetailsList.get(0);
	}

	private void setAlternateNumberForGroupedCall(String alternateNumber) {
		altNumForGrpCall = alternateNumber;
	}

	protected String getAlternateNumberForGroupedCall() {
		return altNumForGrpCall;
	}

	protected void dispose() {
		isDialingInProgress = false;
		// The listener is detached before the property reference is cleared, and the reservation
		// is released before the base dispose.
		callFeaturesProp.removeListener(this);
		callFeaturesProp = null;
		altNumForGrpCall = null;
		dialerReservation.dispose();
		super.dispose();
	}

	protected void pauseMe() {
		if (dialerReservation != null) 
			dialerReservation.pause();            
	}

	public void updateMe() {
		dialerReservation.pause();            
	}

	protected void resumeMe() {
		// The reservation is restarted only when no child is open, so it stays paused behind the
		// delete alert.
		if( !hasChildren() && dialerReservation != null ){
			dialerReservation.register();
			dialerReservation.resume();
		}
		super.resumeMe();
	}

	protected void activated(int reason) {
		if( dialerReservation != null ){
			dialerReservation.register();
			dialerReservation.resume();
		}
		super.activated(reason);
	}

	public void performExitAction () {
		// Children that implement CallHistoryExitIf get the exit action passed on; the loop stops
		// at the first null child, and the screen removes itself afterwards.
		for (Enumeration e = getChildren(); e.hasMoreElements();) {
			SLComponentModel model = (SLComponentModel)e.nextElement();
			if (model == null) {
				break;
			} else if (model instanceof CallHistoryExitIf) {
				((CallHistoryExitIf)model).performExitAction();
			}
		}
		removeMe();	
	}

	public void deleteRecord() {
		String text1, text2;
		// More than one grouped entry selects the group-delete message, since the delete covers
		// the whole group.
		if (combinedCallDetailsList.size() > 1) {
			text2 = PhraseTags.getPhraseText(PhraseTags.DEL_GROUP_RCD_MSG);
		}
		else {
			text2 = PhraseTags.getPhraseText(PhraseTags.DEL_RECORD_MSG);
		}
		text1 = PhraseTags.getPhraseText(PhraseTags.DELETE_REC_TITLE);

		CallHistoryDetailAlertModel model = new CallHistoryDetailAlertModel(text1, text2);

		// The alert gets its own full display view before it is added and opened as a child.
		new SLComponentView(model, new SLFullDisplay(""));
		addChild(model);
		openChild(model.getName());
	}

	private void deleteCallRecord() {
		// The flag is set before the alert removes itself, so childRemoved already sees the
		// confirmed delete.
		deleteCall = true;
		CallHistoryModel.deleteSelectedCall();
	}

	private String getDialString() {
		String dialDn = "";
		String dialUri = "";
		String dialString = "";
		
		// No selected call yields an empty dial string.
		if (call == null) {
			return dialString;
		}
		// Placed calls dial the URI when dial-by-URI is set and the URI is non-empty, else the
		// number.
		if (CallHistoryModel.getSelectedCallHistory() == 2) {
			dialDn = call.getCalledPartyNumber();
			dialUri = call.getCalledPartyUri();
			//If dial by URI is set and URI is specified dial the URI
			if (call.isDialByUri() && (dialUri.length() > 0))
				dialString = dialUri;
			else
				dialString = dialDn;
		}
		else {
			// Received and missed calls prefer the alternate calling number over the calling
			// number, taking leg 2 from the no-argument getters and other legs from callerId[0],
			// then join it with the URI through CallPartyId.
			if (CallHistoryMultiLegModel.getMutliLegIndex() == 2) 	{
				dialDn = call.getAlternateCallingPartyNumber().length() > 0?call.getAlternateCallingPartyNumber()
						:call.getCallingPartyNumber();
				dialUri = call.getCallingPartyUri();			
			}
			else {
				dialDn = call.callerId[0].alternateCallingPartyNumber.length() > 0
						?call.callerId[0].alternateCallingPartyNumber :call.callerId[0].callingPartyNumber;
				dialUri = call.callerId[0].callingPartyUri;
			}
			CallPartyId id = new CallPartyId("",dialDn,"",dialUri);
			dialString = id.getCallPartyDisplay();	
		}

		debug("CallHistoryDetailModel::getDialString &&&&  dialDn=" + dialDn + " dialUri=" + dialUri);
		debug("CallHistoryDetailModel::getDialString &&&&  dialString=" + dialString 
				+ " isRemote=" + call.isRemote());
		// mode 0 dials the full dial string, other modes dial the DN only
		return (FeatureKeyHandler.getInstance().getCcmMode() == 0) ? dialString :
					dialDn;

	}

	private void openCall() {
		if(!isDialingInProgress)
		{
			// Dials on the line chosen by the call UI; because the flag stays set until dispose,
			// later Call presses do nothing.
			int line = CallUi.getCallUIModel().getLineIndexToDialWith();
			dialerReservation.dialEnblocOnLine(line, getDialString() );
			isDialingInProgress = true;
		}
	}

	public void performDefaultAction() {
        if (currentCallEnable) {
		    openCall();
        } else {
            debug("CallFeature is disabled on purpose");
        }
	}

	protected void featureInvoked(Feature feature, int index) {
		if (feature.getData().equals(Features.EXIT)) {
			getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}
		else if (feature.getData().equals(Features.BACK)) {
			removeMe();
		}
		else if (feature.getData().equals(Features.CALL)) {
			openCall();
		}
		else if (feature.getData().equals(Features.DELETE) 
				&& CallHistoryMultiLegModel.getMutliLegIndex() == nonMultiLegIndex) {
			deleteRecord();
		}
	}

	protected Feature[] getFeatures() {
		newFeatureSet[0]         = Features.createApplicationFeature(Features.EXIT, 1016);
		newFeatureSet[1]         = Features.createApplicationFeature(Features.CALL, 1016);
		newFeatureSet[2]         = Features.createApplicationFeature(Features.DELETE);

		debug(" call_number= "+call_number
				+" getMutliLegIndex= "+CallHistoryMultiLegModel.getMutliLegIndex());

        // Call is enabled from isCallAvailable, and the result is cached for performDefaultAction.
        currentCallEnable = isCallAvailable();
        newFeatureSet[1].setEnabled(currentCallEnable);

        int activeFilter = CallHistoryModel.getInstance().getCurrentLineFilter();
        // A filter of zero or less keeps the line type left by an earlier call.
        if (activeFilter > 0) {
            Property prop = Property.getProperty(
                    LineProperty.createPropertyName(activeFilter));
            selectedLineType = ((LineProperty) prop).getLineType();
        }

        if (selectedLineType != 3) {
            newFeatureSet[2].setEnabled(
                (CallHistoryMultiLegModel.getMutliLegIndex() == nonMultiLegIndex));
        } else {
            // For line type 3 the Delete slot is set to null.
            newFeatureSet[2] = null;
        }

		return newFeatureSet;
	}

	private boolean isCallAvailable() {
		// With the property off Call is disabled. Otherwise, when lim is set and the mode is
		// non-zero or the URI has no '@', a non-empty number is required: mode 0 with "a@b" and an
		// empty number gives true, mode 1 with an empty number gives false.
		if (!callFeaturesProp.getValue()) { //Menu(call) feature disabled
			return false;
		}
		//in mode 0 a URI containing '@' is enough to enable 'call';
		//otherwise 'call' is enabled only if the number is not empty
		if (lim != null && (FeatureKeyHandler.getInstance().getCcmMode() != 0 || call_uri.indexOf('@') < 0)) {
			return (call_number.length() > 0);
		}
		return true;
	}

	/**
	 * List entries open no child screen.
	 */
	protected SLComponentModel createChildModel(ListItemModel child) {
		// do nothing
		return null;
	}

	public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
		return getApplicationProxy().subscribe(family, sink);
	}

	public void unsubscribe(InterfaceProxy proxy) {
		getApplicationProxy().unsubscribe(proxy);
	}

	/**
	 * A busy or failed dial closes only this screen, while callComplete and emptyStrDialed close
	 * the whole application.
	 */
	public void callBusy(Component c) {
		removeMe();
	}

	public void callComplete() {
		getApplicationProxy().requestCloseApp(
				IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	public void callError() {
		removeMe();
	}

	private void debug(String s) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", s);
	}
	
	public void emptyStrDialed(){
		getApplicationProxy().requestCloseApp(
			IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	/*****************************************************************************
	 * Children
	 * 
	 ******************************************************************************/

	public class CallHistoryDetailAlertModel extends SLAlertModel implements CallHistoryExitIf {

		/**
		 * @param title
		 * @param prompt
		 */
		public CallHistoryDetailAlertModel(String title, String prompt) {
			super(title, prompt);
		}

		/**
		 * Delete marks and deletes the record before closing the alert; Cancel only closes it.
		 */
		protected void featureInvoked(Feature feature, int index) {
			if (feature.getData().equals(Features.CANCEL)) {
				removeMe();
			}
			else if (feature.getData().equals(Features.DELETE)) {
				deleteCallRecord();
				removeMe();
			}
		}

		public void performExitAction() {
			removeMe();
		}

		protected Feature[] getFeatures() {
			// A fresh array with slot 0 left null, so only Cancel and Delete are offered.
			Feature[] newFeatureSet = new Feature[3];
			newFeatureSet[0] = null;
			newFeatureSet[1] = Features.createApplicationFeature(Features.CANCEL);
			newFeatureSet[1].setMode(0);
			newFeatureSet[2] = Features.createApplicationFeature(Features.DELETE);
			return newFeatureSet;
		}
	}

}
