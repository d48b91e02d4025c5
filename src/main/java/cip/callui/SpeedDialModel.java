/*
 * Models the abbreviated-dial child screen opened over a call. Keys typed go straight to the
 * call's command proxy, and the softkeys track both the typed text and the feature set the call
 * reports once dialing has begun. The screen closes itself in two ways: a user cancel sends END
 * and waits for the next session list filter before removing itself, while call-state updates for
 * its own call remove it at once.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.ICall;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;

public class SpeedDialModel extends SLComponentModel implements CallUiChildIF {
	private static final String pageId = "SpeedDial";
	
	/**
	 * Last input text, restored into the input field each time the screen is activated.
	 */
	private String dialString = null;
	/**
	 * Call this screen belongs to; 0 lets the first RINGOUT update adopt its call number.
	 */
	private int callNumber;
	protected ICall callCommandProxy = null;
	/**
	 * Feature set reported by the call; once set, it replaces the default single-CANCEL set.
	 */
	private Feature[] featureSet = null;
	private Feature[] defeaultSet = null;
	/**
	 * Becomes true on the first key press and gates selectFeatureSet, so call feature sets are
	 * ignored before any key is dialed.
	 */
	private boolean isDialing = false;
	/**
	 * Set when END is sent, so the next session list filter removes this screen.
	 */
	private boolean closeOnNextRefilter = false;
	
	public SpeedDialModel(Feature parentFeature, ICall callCommandProxy, int callNumber) {
		super(pageId, parentFeature);
		this.callCommandProxy = callCommandProxy;
		this.callNumber = callNumber;
		isDialing = false;
		this.dialString = "";
		inputField = new InputItemModel("SpeedDialField", 0, KateProperty.KATE_TELEPHONE , null);
		
	}
	
	protected void initialize () {
		setTitle(PhraseTags.getPhraseText(PhraseTags.ABBREVIATED_DIAL));
		setFocusElement("INPUT_FIELD");
		setSelectedIndex(-1);
		inputField.enableLeftRightNavigation(false);
	}
	
	protected void activated(int compCount) {
		super.activated(compCount);
		inputField.setData(dialString);
		inputField.setCursorPosition(0);
		// Registers this model with the input proxy for its field.
		SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
	}

	protected void featureInvoked(Feature feature, int index) {
		if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
			closeFeature(true);
		}
		else {
			// Only CallControlFeature instances are forwarded to the call; backspace is applied
			// locally first and still forwarded, and anything else is only traced as an error.
			if (feature.getClass() == CallControlFeature.class) {
				if (feature.equals(CallControlFeature.BACKSPACE)) {
					backspace();
				}
				callCommandProxy.featureInvoked(feature, index);
			}
			else {
				TraceDefaults.traceInterface.error(this.getClass().getName(), "?", feature.toString());
			}
		}
		
	}


    /**
	 * Creates a child component for this component model.  returns null
	 * if no child component should be created.
	 * 
	 * @param parentItem the item from this component's list that
	 *      the child is being created from
	 * @return a newly created child instance
	 */
	protected SLComponentModel createChildModel(ListItemModel parentItem) {
		return null;
	}

	protected Feature[] getFeatures() {
		
		
		if (featureSet != null) {
			return featureSet;
		}
		// The default set is built lazily once and then reused.
		if (defeaultSet == null) {
			defeaultSet = new Feature[1];
			defeaultSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
		}
		
        return defeaultSet;
	}
	
	protected void processKeyUpEvent(KeypadKey keyCode) {
		
	}

	protected void processKeyDownEvent(KeypadKey keyCode) {
		// Each key is sent as press and release together, since key-up events are ignored here.
		if (callCommandProxy != null) {
			callCommandProxy.keyPressed(keyCode);
			callCommandProxy.keyReleased(keyCode);
			isDialing = true;
		}
	}

	public void inputTextChanged(String newText) {
		this.dialString = newText;
		// Softkeys are remasked on every text change.
		setDynamicFeatures(maskSoftkeys(getFeatures()));
	}
	
	private Feature[] maskSoftkeys(Feature[] features) {
    	String dialString	= inputField.getDataString();
		// Masks in place: entries nulled or enabled here stay that way in the array passed in,
		// which may be the cached feature set.
		Feature[] maskedFeatures = features;
    	if (features == null) {
    		return features;
    	}
    	
		for (int i = 0; i < maskedFeatures.length; ++i) {
        	if (maskedFeatures[i] != null) {
				if (maskedFeatures[i].equals(CallControlFeature.ABBRDIAL)) {
					// Abbreviated dial needs a valid abbreviated index and backspace needs any
					// text; URI dial and entries whose data is the integer 100 are removed.
					maskedFeatures[i].setEnabled(DialStringHandler.isAbbrDialStringValid(dialString));
				}
				else if (maskedFeatures[i].equals(CallControlFeature.BACKSPACE)) {
					maskedFeatures[i].setEnabled(dialString.length() > 0 ? true : false);
				}
				else if (maskedFeatures[i].getData().equals(Features.URI_DIAL)) {
					maskedFeatures[i] = null;
				}
				else if ((features[i].getData() instanceof Integer) && ((Integer)features[i].getData()).intValue() == 100){
					maskedFeatures[i] = null;
				}
        	}
		}
		return maskedFeatures;
	}
	
	/**
     * Called on session updates for call features in this call session item.
     *
     * @param callNumber The call number this event occurred on.
     * @param callFeature The call feature that changed.
     */
    public void callFeatureChanged(int callNumber, final CallFeature callFeature) {
    	int state = callFeature.getState();
		// Example: with callNumber 0, a RINGOUT update for call 3 makes this screen adopt call 3
		// and close. INACTIVE and CONNECTED close it only for its own call, and OFFHOOK only when
		// reorder is flagged.
		if (state == CallControlState.INACTIVE.getId()) {
			if (callNumber == this.callNumber) {
				closeFeature(false, true);
			}
		}
		else if (state == CallControlState.RINGOUT.getId()){
			if (this.callNumber == 0) {
				this.callNumber = callNumber;
			}
			if (callNumber == this.callNumber) {
				closeFeature(false, true);
			}
		}
		else if (state == CallControlState.CONNECTED.getId()) {
			if (callNumber == this.callNumber) {
				closeFeature(false, true);
			}
		}
		else if (state == CallControlState.OFFHOOK.getId()){
			if (callNumber == this.callNumber) {
				if (callFeature.isReorder()) {
					closeFeature(false, true);
				}
			}
		}
    }
    
    /**
     * Notifies the call session that a new feature set is being used.
     * @param featureSet
     */
    public void selectFeatureSet(int callNumber, Feature[] featureSet) {
    	if (callNumber == this.callNumber) {
			if (isDialing == true) {
				this.featureSet = featureSet;
				setDynamicFeatures(maskSoftkeys(getFeatures()));
			}
    	}
    }
	
	public void closeFeature(boolean sendEndMsg) {
		// With sendEndMsg false this delegation does nothing, because listFilter is false too.
		closeFeature(sendEndMsg, false);
	}
	
	protected void closeFeature(boolean sendEndMsg, boolean listFilter) {
		if (sendEndMsg) {
			// END is sent but removal waits for sessionListFiltered; without sendEndMsg,
			// listFilter removes the screen at once.
			this.closeOnNextRefilter = true;
			if (callCommandProxy != null) {
				callCommandProxy.featureInvoked(CallControlFeature.END, 0);
			}
		}
		else if (listFilter) {
			this.removeMe();
		}
	}

	public boolean sessionKeyEvent(int keyId, int timeDown) {
		// Session and call-control keys are never consumed here.
		return false;
	}

	public boolean callControlKeyEvent(int keyId) {
		return false;
	}

	public void alertShowing(boolean showingAlert) {
		 if (showingAlert == true) {
			 // Highlighting is turned off while an alert is showing and back on when it hides.
			 highlited = false;
	        }
		 else {
			 highlited = true;
		 }
	}
	

	public void oneSecondTick() {
	}

	public void sessionListFiltered(int insert) {
		if (closeOnNextRefilter) {
			closeFeature(false, true);
		}
	}
}
