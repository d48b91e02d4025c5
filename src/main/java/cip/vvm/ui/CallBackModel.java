package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.vvm.applayer.Message;
import cip.vvm.log.Log;

/**
 * Purpose:
 * <p/>
 * Description:  This class models the CallBack screen. This screen displays a default callerID number
 * and gives the user the option of changing the number or prefix prior to dialing.
 */
public class CallBackModel extends SLMenuModel {
	static final String pageId = "CallBackScreen";

	private Message message;
	private InputItemModel prefixField;
	private InputItemModel phonenumberField;

	// features
	Feature [] myfeatureSet = new Feature[ 3 ];
	Feature exitFeature = null;
	Feature callFeature = null;
	Feature bkspFeature = null;
    private String displaySender;

    // enclosing object
    private Call call;


    /**
     * Constructor
     *
     * @param parentScreen
     * @param msg
     * @param call 
     */
    public CallBackModel(SLComponentModel parentScreen, Message msg, Call call) {
    	this(parentScreen, msg, call, null);
    }
    public CallBackModel(SLComponentModel parentScreen, Message msg, Call call, String displaySender) {
        super(pageId);
        this.message = msg;
        this.call = call;
        this.displaySender = displaySender;
        setTitle(PhraseTags.REPLY_S.toString(PhraseTags.getPhraseText(PhraseTags.VOICEMAIL)));
    }

    /**
     * initialize() - Implementation of abstract method
     *
     */
    protected void initialize() {
        // initialize the app specific KPR features
        initFeatures ( );
        createView ( );
    }

    /**
     * activated() - Implementation of abstract method
     *
     * @param transition
     */
    protected void activated(int transition) {
        super.activated(transition);
		// set the input proxy values for the current input field
 		SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
    }

	/**
	 * onItemSelected() - Override to handle selections
	 *
	 * @param selectedItem
     */
    @Override
	protected void onItemSelected (ListItemModel selectedItem ) {
		// enter input mode when an input item is selected
		if (selectedItem != null) {
			if (selectedItem instanceof InputItemModel) {
				SLInputProxy.getInstance(getApplicationProxy().getAppName())
						.enterInputMode((InputItemModel)selectedItem, this, getApplicationProxy());
			}
		}
	}

	/**
     * createView() - Implementation of abstract method
     *
     */
    protected void createView() {
		if (Log.isDebugEnabled()) Log.debug("CallBackScreen", "message=" + message );
        // Any call in progress is ended before the callback form is shown.
        Call.hangupLine ( );
    	// update UI for screen repopulation scenarios
    	displayTickerForCallBackScreen ();
        populateForm ( );

        // start with the phone number field selected
		setSelectedIndex(phonenumberField.getIndex());
    }

    /**
	 * updateView()
     *
	 */
    public void updateView(UpdateType updateType) {
		displayTickerForCallBackScreen ();
	}
    /**
	 * displayTickerForCallBackScreen
     *
	 * Shows the sender to call, or a dial hint if the number is blocked or no sender is known.
     *
     */
	private void displayTickerForCallBackScreen () {
		if (!call.isblockedNumber() && (displaySender != null)) {
			setPrompt(PhraseTags.CALL_NUMBER.toString(displaySender));
		} else {
			setPrompt(PhraseTags.getPhraseText(PhraseTags.CALL_BACK));
		}
	}

    /**
     * populateForm()
     *
     */
    private void populateForm(  ) {
        // Indices are handed out in order, so the prefix field, when present, is index 0 and the
        // number field follows it.
        int idx = 0;

        // fill in list from existing items
        getList().get().clear();

        // dailPrefix
        if (call.usePrefix()) {
        	// Only non-subscriber calls get a prefix field; getPrefix() returns null when it is
        	// absent.
        	prefixField = createInputItem("dialprefix", idx++,
					PhraseTags.getPhraseText(PhraseTags.DIALING_PREFIX),
					"", KateProperty.KATE_TELEPHONE,
					null, true, false, false );
			prefixField.setDefaultText(call.getPrefix());
			getList().addLast(prefixField);
        }

        // phoneNumber
		phonenumberField = createInputItem("phonenumber", idx++,
        		PhraseTags.getPhraseText(PhraseTags.PHONE_NUMBER),
				"", KateProperty.KATE_TELEPHONE,
				null, true, true, false );
        phonenumberField.setDefaultText(call.getNumber());
		getList().addLast(phonenumberField);

        // inputField is what activated() hands to the input proxy, so the number field takes input
        // first.
        inputField = phonenumberField;
    }

    private String getPrefix() {
        if (prefixField == null)
        	return null;
        else
	        return prefixField.getDataString();
    }

    /**
     *  Handle menu selection onFeatureInvoked
     *
     * @param f        - feature
     * @param rowIndex - index of selected item
     */
    @Override
    protected void featureInvoked(Feature f, int rowIndex) {
        if (f.getData().equals(Features.BACK)) {
            removeMe();
		} else if (f.getData().equals(Features.EXIT)) {
			MessageListModel.getInstance().exit();
   		} else if (f.getData().equals(Features.CALL)) {
			performDefaultAction();
		} else if (f.getData().equals(Features.BKSP)) {
			backspace();
        } else {
			super.featureInvoked(f, rowIndex);
		}
    }

	/**
	 * Call
	 */
	public void performDefaultAction( ) {
		// getFeatures() keeps this disabled while the number field is empty.
		if ( callFeature.getEnabled() ) {
			// We are choosing (potentially) a new CallerID on this screen, set this on call. Do
			// not use the one that came from the message.
			((CallBackView)getView()).setResumeOnML();
			call.setNumber(phonenumberField.getDataString());
			// Passes null when there is no prefix field, which dial() then skips.
			call.setPrefix(getPrefix());
			call.dial(this);
		}
	}

    /**
     * initFeatures - instantiate all the KPR features used
     */
    protected void initFeatures(  ) {
        exitFeature = Features.createApplicationFeature ( Features.EXIT );
        callFeature = Features.createApplicationFeature ( Features.CALL );
        bkspFeature = Features.createBackspaceFeature ( );
        // populate the feature set
		myfeatureSet[ 0 ] = exitFeature;
        myfeatureSet[ 1 ] = callFeature;
		myfeatureSet[ 2 ] = bkspFeature;
    }

    /**
     * getFeatures() - assignes features to the row
     *
     * @return
     */
    protected Feature[] getFeatures() {
        // Enable backspace only if selected entity is editable and not empty.
		InputItemModel currentItem = (InputItemModel)getSelectedEntry();

		if (currentItem != null) {
			// Call depends on the number field, whichever field is selected.
			boolean enableCallFeature = (phonenumberField.getDataString().length() > 0);
			boolean enableBKSPFeature = currentItem.isEditable() && (currentItem.getDataString().length() > 0);

			callFeature.setEnabled(enableCallFeature);
			bkspFeature.setEnabled(enableBKSPFeature);
		}

        return myfeatureSet;
    }

    /**
     Helper methods
     */
    protected boolean useNumeric() {
        return false;
    }

    /**
     * inputTextChanged - caught when ever the contents text field change
     * method caled to signal that KPR features may/may not be enabled/disabled  depending on given text.
	 */
    public void inputTextChanged(String inputText) {
   		setDynamicFeatures(getFeatures());
    }

    /**
     * dispose - clear any objects
     */
    @Override
    protected void dispose() {
    	// Dropped so the Call is not kept alive after the screen is gone.
    	call = null;
        super.dispose();
    }

}
