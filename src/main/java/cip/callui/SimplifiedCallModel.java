/*
 * Drives simplified dialing for the call UI. It routes keypad events to the session being dialed
 * and turns a held star key into a plus. It also runs on-hook dialing, where the input field's
 * text is dialed en bloc through a dial reservation. Both features share one timer subscription
 * made in initialize, which must run before either timer can start and before openOnHookDialing
 * uses the reservation built there. On-hook dialing is closed by cancel, by a 15-second idle
 * timeout, by a speed dial, or by the busy, complete, error and empty-string callbacks.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallFeaturesProperty;
import cip.comp.Component;
import cip.comp.SLComponentView;
import cip.comp.SLListFullDisplay;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.logger.Level;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.ArrayList;

public class SimplifiedCallModel implements DialReservationIF {
	
	private CallUiModel callUiModel = null;
	private String callSessionPrompt = null;
	
	/**
	 * Holds Timer.NULL_TIMER whenever no plus timer is pending; startPlusDialTimer and
	 * cancelPlusDialTimer rely on that sentinel to tell whether a timer exists.
	 */
	private Timer plusDialTimer = Timer.NULL_TIMER;
	private ITimerListener.Proxy timerProxy;
	private static final String PLUS_DIAL_TIMER = "timer_plus_dial";
	private static final int PLUS_DIAL_TIMER_INTERVAL = 1000;
	/**
	 * Set once the plus timer has sent PLUS for the current star press, so the star key-up that
	 * follows is swallowed instead of being released to the call.
	 */
	private boolean plusPressed = false;
	
    private boolean isOnHookDialing = false;
    /**
     * Line index captured when on-hook dialing opens; closing and dialing both use it, so it must
     * stay the same for the whole on-hook session.
     */
    private int lineToDialWith = 1;
    private DialReservationProxy dialerReservation = null;
    /**
     * Idle timeout for on-hook dialing: each change of the dial number resets its interval, so
     * dialing closes after 15 seconds without edits.
     */
    private Timer onHookTimer = Timer.NULL_TIMER;
    private static final String ONHOOK_TIME_OUT = "timer_onhook_dial_timeout";
    private static final int ONHOOK_TIMER_INTERVAL = 15000;
    
    /**
     * Static, so every instance shares one array, refilled by each initializeOnHookDial; slots are
     * CANCEL, CALL, backspace, URI dial and abbreviated dial, and slot 3 is relabelled by
     * toggleInputMode.
     */
    private static Feature[] onHookDialingFeatures = new Feature[5];
	/**
	 * Both timers report to this one listener, which tells them apart by comparing the fired timer
	 * with the current field values.
	 */
	private ITimerListener theTimerListener = new ITimerListener() {
		public void timerFired(Timer timer) {
			if (timer.equals(plusDialTimer)) {
				plusDialTimerFired();
			}
			else if (timer.equals(onHookTimer)) {
				closeOnHookDialing();
			}
		}
		
		public void timerCanceled(Timer timer) {
			
		}
	};
	
	private SLTaskModel.ApplicationProxy appProxy = null;

	public SimplifiedCallModel(CallUiModel callUiModel) {
		this.callUiModel = callUiModel;
		appProxy = callUiModel.getApplicationProxy();
	}

	protected void initialize() {
		appProxy = callUiModel.getApplicationProxy();
		// Without this subscription timerProxy stays null, and neither the plus timer nor the
		// on-hook timer is ever created.
		timerProxy = (ITimerListener.Proxy) appProxy.subscribe(
				ITimerListener.FAMILY, new ITimerListener.Dispatcher(
						theTimerListener));
		initializeOnHookDial();
	}
	
	private void initializeOnHookDial() {
		dialerReservation = new DialReservationProxy(this, appProxy);
		dialerReservation.initialize();
        // The reservation starts paused and is resumed only while on-hook dialing is open.
        dialerReservation.pause();
		onHookDialingFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
		onHookDialingFeatures[1] = Features.createApplicationFeature(Features.CALL);
		onHookDialingFeatures[2] = Features.createBackspaceFeature();
		onHookDialingFeatures[3] = Features.createApplicationFeature(Features.URI_DIAL);
		onHookDialingFeatures[4] = Features.createApplicationFeature(Features.ABBREVIATED_DIAL);
	}

	protected void dispose() {
		plusDialTimer.cancel();
		plusDialTimer = null;
		if (timerProxy != null) {
			appProxy.unsubscribe(timerProxy);
			timerProxy = null;
		}
		
		dialerReservation.dispose();
		onHookTimer.cancel();
		onHookTimer = null;
	}
	
	protected SessionItemModel getSimplifiedNewCall() {
		return callUiModel.getLineModel().getSimplifiedNewCall();
	}
	
	protected SessionItemModel getFakeSimplifiedNewCall() {
		SessionItemModel result = null;
		// Scans from the top of the list and returns the first fake simplified-dialing item, but
		// only among the leading items whose data type is 4; the scan stops at the first null item
		// or item of any other type.
		for (int i = 0; i < callUiModel.getSize(); ++i) {
			result = (SessionItemModel) callUiModel.getListItem(i);
			if (result == null || result.getDataType() != 4) {
				break;
			}
			else if (result.isFakeSimplifiedDialing()){
				return result;
			}
		}
		return null;
	}
	
	protected void clearSimplifiedNewCall(SessionItemModel simplifiedNewCall) {
		
		// Does nothing unless the item is still marked for simplified dialing, so a second call on
		// the same item has no effect.
		if (simplifiedNewCall != null && simplifiedNewCall.isSimplifiedDialing()) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "clearSimplifiedNewCall", "");
			}
			simplifiedNewCall.setSimplifiedDialing(false);
			if (isOnHookDialing()) {
				closeOnHookDialing();
			}
			restoreHeaderPrompt();
		}
	}
	
	protected boolean closeSimplifiedNewCall(boolean immediate) {
		SessionItemModel simplifiedNewCall = getSimplifiedNewCall();
		// Ending is requested through the session's call command proxy; the result tells the
		// caller whether an END was actually sent.
		if (simplifiedNewCall != null && simplifiedNewCall.getCallCommandProxy() != null) {
			simplifiedNewCall.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
			return true;
		}
		
		return false;
	}
	
	protected void updateCallSessionPrompt(SessionItemModel item) {
		if (!callUiModel.isEnhancedLineMode() && item != null && item.getDataType() == 4) {
			restoreHeaderPrompt();
		}
	}
	
	protected void restoreHeaderPrompt() {
		// The call UI model is told to refresh its prompt only when a prompt was set.
		if (callSessionPrompt != null) {
			callSessionPrompt = null;
			callUiModel.updateCallSessionPrompt();
		}
	}
	
	protected String getCallSessionPrompt() {
		return callSessionPrompt;
	}
	
	protected void handleSpeedDialKey(SessionItemModel item) {
			// Opens the abbreviated-dial screen as a child of the call UI, tied to the item's call
			// command proxy and call number so that screen dials on that call.
			SpeedDialModel speedDialModel = new SpeedDialModel(null, item.getCallCommandProxy(), item.getCallNumber());
			new SLComponentView(speedDialModel, new SLListFullDisplay(""));
			callUiModel.addChild(speedDialModel);
			callUiModel.openChild(speedDialModel.getName());
	}
	
	protected boolean processKeyDownEvent(KeypadKey keyCode) {
		
		String focus = callUiModel.getFocusElement();
		
		// When the input field or list has focus and the selected session is dialing, the key goes
		// to that session; otherwise the key is only swallowed if the active line session is in
		// simplified dialing, and false lets the caller handle it.
		if (focus.equals("INPUT_FIELD") || focus.equals("LIST")) {
			SessionItemModel item = callUiModel.getSelectedSession();
			if (item != null) {
				if (item.isSimplifiedDialing() || item.isFakeSimplifiedDialing()) {
					String dialString = item.getDirectoryNumber();
					// Each new key-down starts a fresh star press, so a PLUS sent for an earlier
					// press no longer blocks the next key-up.
					plusPressed = false;
					
					// Star on an empty number arms the one-second plus timer, and the star itself
					// is still pressed below; any other key, or star after digits, cancels a
					// pending timer.
					if (keyCode == KeypadKey.STAR && (dialString == null || dialString.length() == 0)) {
						startPlusDialTimer();
					}
					else if (plusDialTimer.getIsRunning()){
						cancelPlusDialTimer();
					}
					item.getCallCommandProxy().keyPressed(keyCode);
					return true;
				}
			}
			item = callUiModel.getLineListModel().getActiveSession();
			if (item != null && item.isSimplifiedDialing()) {
				// eat the digits but do not dispatch
				return true;
			}
		}
		else {
			SessionItemModel item = callUiModel.getLineListModel().getActiveSession();
			if (item != null && item.isSimplifiedDialing()) {
				// eat the digits but do not dispatch
				return true;
			}
		}
		return false;
	}
	
	protected boolean processKeyUpEvent(KeypadKey keyCode) {
		
		String focus = callUiModel.getFocusElement();
		if (focus.equals("INPUT_FIELD") || focus.equals("LIST")) {
			SessionItemModel item = callUiModel.getSelectedSession();
			if (item != null) {
				if (item.isSimplifiedDialing() || item.isFakeSimplifiedDialing()) {
					
					// Example: with star held on an empty number for over 1000 ms, the timer fires
					// and sends PLUS, so this key-up is swallowed; if star is released after 400
					// ms, the timer is cancelled and STAR is released normally.
					if (keyCode == KeypadKey.STAR) {
						if (plusPressed) {
							return true;
						}
						cancelPlusDialTimer();
					}
					item.getCallCommandProxy().keyReleased(keyCode);
					return true;
				}
			}
			item = callUiModel.getLineListModel().getActiveSession();
			if (item != null && item.isSimplifiedDialing()) {
				//eat the digits but do not dispatch
				return true;
			}
		}
		else {
			SessionItemModel item = callUiModel.getLineListModel().getActiveSession();
			if (item != null && item.isSimplifiedDialing()) {
				// eat the digits but do not dispatch
				return true;
			}
		}
		return false;
	}
	
	private void startPlusDialTimer() {
		if (timerProxy != null) {
			// A pending timer is re-armed with the full interval rather than a second timer being
			// created.
			if (plusDialTimer.equals(Timer.NULL_TIMER)) {
				plusDialTimer = new Timer(timerProxy, PLUS_DIAL_TIMER_INTERVAL, 1,
						PLUS_DIAL_TIMER);
			}
			else {
				plusDialTimer.setInterval(PLUS_DIAL_TIMER_INTERVAL);
			}
		}
	}
	
	
	private void cancelPlusDialTimer() {
		plusDialTimer.cancel();
		// Resetting to the sentinel makes the next star press build a new timer.
		plusDialTimer = Timer.NULL_TIMER;
	}
	
	protected void plusDialTimerFired() {
		
		try {
			// Prefers the real simplified new call and falls back to a fake simplified-dialing
			// item at the top of the list.
			SessionItemModel simplifiedSession = getSimplifiedNewCall();
			if (simplifiedSession == null) {
				simplifiedSession = getFakeSimplifiedNewCall();
			}
		
			if (simplifiedSession != null) {
				// DTMF is turned off before PLUS is pressed; plusPressed is set only when a proxy
				// exists, so the star key-up is swallowed only when PLUS was actually sent.
				CallUiModel.getMediaManager().dtmfOff();
				if (simplifiedSession.getCallCommandProxy() != null) {
					simplifiedSession.getCallCommandProxy().keyPressed(KeypadKey.PLUS);
					plusPressed = true;
				}
			}
		}
		catch (Exception ex) {
			// Any exception is traced and not rethrown, so it does not escape into the timer
			// listener.
			TraceDefaults.traceInterface.error(getClass().getName(), "plusDialTimerFired",ex.getMessage());
		}
	}
    
    /************ ON-HOOK I/F *****************************************************/
    public void openOnHookDialing() {
        // Marks the chosen line as simplified dialing and redraws it, then resumes and registers
        // the dial reservation before the timeout starts and softkeys refresh.
        isOnHookDialing = true;
        lineToDialWith = callUiModel.getLineIndexToDialWith();
        callUiModel.getLine(lineToDialWith).setSimplifiedDialing(true);
        callUiModel.updateLine(lineToDialWith);
        dialerReservation.resume();
        dialerReservation.register();
        // A new timeout is created only when none exists; onHookDialNumberChanged below resets it
        // and pushes the current number to the reservation.
        if((timerProxy != null) && onHookTimer.equals(Timer.NULL_TIMER)) {
            onHookTimer = new Timer(timerProxy, ONHOOK_TIMER_INTERVAL,
                1, ONHOOK_TIME_OUT);        
        }
		callUiModel.refreshSoftkeys();
		onHookDialNumberChanged();
    }
    
    public void closeOnHookDialing() {
    	if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "closeOnHookDialing", "");
		}
        // Reverses openOnHookDialing on the same line: it pauses the reservation, stops the
        // timeout and resets the input field to empty telephone-mode entry before the line and
        // softkeys are redrawn.
        isOnHookDialing = false;
        callUiModel.getLine(lineToDialWith).setSimplifiedDialing(false);
        dialerReservation.pause();
        onHookTimer.cancel();
    	callUiModel.getInputField().setData("");
    	callUiModel.getInputField().enableLeftRightNavigation(false);
    	callUiModel.getInputField().setInputMode(KateProperty.KATE_TELEPHONE);
		callUiModel.updateLine(lineToDialWith);
		callUiModel.refreshSoftkeys();
    }
    
    private void toggleInputMode() {
		// Flips between alpha and telephone input, then relabels the URI dial softkey so it names
		// the mode the next press switches to.
		if (callUiModel.getInputField().getInputMode().equals(KateProperty.KATE_ALPHA)){
			callUiModel.getInputField().setInputMode(KateProperty.KATE_TELEPHONE);
		}
		else {
			callUiModel.getInputField().setInputMode(KateProperty.KATE_ALPHA);
		}
		setUriDialLabel(onHookDialingFeatures[3]);
    }
    
	public void onHookDialNumberChanged() {
        // Any edit pushes the 15-second timeout back, so it fires only after that long with no
        // change.
        if(!onHookTimer.equals(Timer.NULL_TIMER)) {
            onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
        }
        dialerReservation.setDialString(getDialString());
    }
    
    private void openCall() {
        String dialNumber = getDialString();
        // Dials the whole input en bloc on the line captured when on-hook dialing opened.
        dialerReservation.dialEnblocOnLine(lineToDialWith, dialNumber);
    }
    
    private String getDialString() {
        return DialStringHandler.getDialStringFromInputField(
            callUiModel.getInputField().getDataString(),true);
    }
    
    public boolean isOnHookDialing() {
        return isOnHookDialing;
    }
    
    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
        // Subscriptions requested through the dial reservation interface go straight to the
        // application proxy.
        return appProxy.subscribe(family, sink);
    }
   
    public void unsubscribe(InterfaceProxy proxy) {
        appProxy.unsubscribe(proxy);
    }
   
    public void callBusy(Component comp) {
        // Busy, complete, error and empty-string results all end on-hook dialing the same way.
        closeOnHookDialing();
    }
    
    public void callComplete() {
        closeOnHookDialing();
    }
    
    public void callError() {
        closeOnHookDialing();
    }

    public void emptyStrDialed() {
        closeOnHookDialing();
    }
    
    public boolean featureInvoked(Feature feature, int featureIndex) {
    	// Simplified Dialing mode softkeys
    	
    	boolean handleFeature = false;
    	// Returns true when the softkey was handled here; abbreviated dial runs speedDial but
    	// still returns false, as does any unrecognised softkey.
    	if (feature.getData().equals(Features.CANCEL)) {
    		closeOnHookDialing();
    		// After cancel, focus moves back to the line.
    		callUiModel.setFocusElement("LINE");
			handleFeature = true;
    	}
    	else if (feature.getData().equals(Features.CALL)) {
			openCall();
			handleFeature = true;
    	}
    	else if (feature.getData().equals(Features.BKSP)) {
            callUiModel.backspace();    		
			handleFeature = true;
    	}
    	else if (feature.getData().equals(Features.URI_DIAL)) {
            toggleInputMode();
			handleFeature = true;
    	}
    	else if (feature.getData().equals(Features.ABBREVIATED_DIAL)) {
    		speedDial();
    		handleFeature = false;
    	}
    	
    	return handleFeature;
    }
    
    public Feature[] maskSoftkeys(Feature[] features) {
    	if (features == null) {
    		// Null input yields an empty array rather than null.
    		return new Feature[0];
    	}
    	 
    	// Every check below uses the input text with a domain appended by DialStringHandler.
    	String dialString = DialStringHandler.appendDomain(callUiModel.getInputField().getDataString());
		boolean hasDialString =  dialString != null && dialString.length() > 0 ? true : false;
		boolean bEmbraceLineSelected = CallUi.getCallUIModel().bIsEmbraceLineSelected();
		ArrayList maskedFeatures = new ArrayList();

		for (int i = 0; i < features.length; ++i) {
			if(features[i] == null) {
				// Null slots are kept as null so later softkeys keep their positions.
				maskedFeatures.add(null);
				continue;
			}
			if (features[i].getData().equals(Features.ABBREVIATED_DIAL)) {
				// Abbreviated dial is disabled in CCM mode 1 or when abbreviated dialing is off;
				// otherwise it needs a valid directory number that enableSpeedDial also accepts.
				if( FeatureKeyHandler.getInstance().getCcmMode() == 1
				    || !FeatureController.isAbbrDialEnabled()) {
					features[i].setEnabled(false);
				} else {
					features[i].setEnabled(DialStringHandler.validDN(dialString) && enableSpeedDial(dialString));
				}
				// abbreviated dial is left out when an embrace line is selected
				if (bEmbraceLineSelected) {
					// Unlike URI dial, no null placeholder is added, so later slots shift left by
					// one.
					continue;
				}
			}
			else if (features[i].getData().equals(Features.CALL)) {
				CallFeaturesProperty propCallFeature = (CallFeaturesProperty)SystemManager.getPropertyManager().
				   getProperty("device.callagent.callfeaturesenabled");
				// Call needs the call-features property on and a dial string that is a valid
				// directory number or URI.
				features[i].setEnabled(propCallFeature.getValue() &&
				    (DialStringHandler.validDN(dialString) || DialStringHandler.validURI(dialString, false)));
				if (bEmbraceLineSelected) {
					features[i].setEnabled(features[i].getEnabled());
				}
			}
			else if (features[i].getData().equals(Features.BKSP)||
				 features[i].equals(CallControlFeature.BACKSPACE)) {
				// Backspace is enabled whenever the string has any characters.
				features[i].setEnabled(hasDialString); 
			}
			else if (features[i].getData().equals(Features.URI_DIAL)) {
				if (bEmbraceLineSelected) {
					// URI dial keeps its slot as null here. Example: the five on-hook softkeys
					// with an embrace line selected give CANCEL, CALL, backspace and null, four
					// entries, since abbreviated dial is dropped.
					maskedFeatures.add(null);					
					continue;
				}
				// Disabled for any CCM mode other than 0 or when FeatureController reports CME,
				// but still relabelled for the current input mode.
				if( (FeatureKeyHandler.getInstance().getCcmMode() != 0)
				    || FeatureController.isCME()) {
					features[i].setEnabled(false);
				}
				setUriDialLabel(features[i]);
			}
			maskedFeatures.add(features[i]);
		}
		// Entries are the same Feature objects passed in, with enabled state and labels changed in
		// place.
		return (Feature[]) maskedFeatures.toArray(new Feature[0]);
    }
    
    /*
     * Speed dial is allowed when call features are enabled, the CCM mode is not 1
     * and the string is a valid abbreviated dial index.
     */
 	public boolean enableSpeedDial(String dialString){
		// Reads the call-features property on every call, so a change takes effect the next time
		// softkeys are masked.
		boolean enabled = false;
		CallFeaturesProperty propCallFeature = (CallFeaturesProperty)SystemManager.getPropertyManager().
		    getProperty("device.callagent.callfeaturesenabled");
		if( (FeatureKeyHandler.getInstance().getCcmMode() != 1)
		    && propCallFeature.getValue() && DialStringHandler.isAbbrDialStringValid(dialString)) {
			enabled = true;
		}
		return enabled;
	}

    public Feature[] getMaskedOnHookDialingFeatures() {
        // Masks the shared static array, so the enabled flags set here live on those shared
        // Feature objects.
        return maskSoftkeys(onHookDialingFeatures);
    }
    
	private void speedDial() {
		String sIndex = callUiModel.getInputField().getDataString(); 
		// Empty input does nothing and on-hook dialing stays open; non-numeric input leaves index
		// at -1 and returns early, as does an entered -1.
		if (!sIndex.equals("")) {
			int index = -1;
			try {
				index = Integer.parseInt(sIndex);
			} catch (NumberFormatException e) {
				//do nothing
			}
			if(index == -1){
				return;
			}
			CallUiModel cui = CallUi.getCallUIModel();
			// The index goes to the line list model as an abbreviated-dial feature, then on-hook
			// dialing is closed.
			cui.getLineListModel().featureInvoked(new AbbreviatedDialFeature(index), 0);
			closeOnHookDialing();
		}
	}
	
	private void setUriDialLabel(Feature feature) {
		// The label names the other mode: telephone input shows letters and alpha input shows
		// digits.
		if (callUiModel.getInputField().getInputMode() == KateProperty.KATE_TELEPHONE) {
			feature.setLabel("A B C");			
		} else {
			feature.setLabel("1 2 3");
		}
	}
}
