package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.callagent.CallFeaturesProperty;
import cip.callhist.CallHistoryExitIf;
import cip.callui.CallUi;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

public class EditDialModel extends SLComponentModel
        implements IPropertyListener, DialReservationIF, CallHistoryExitIf {
    private static final String pageId = "EditDial";
    /**
     * Shared by all instances and only ever incremented, so each keep-alive model gets a distinct
     * name.
     */
    private static long modelIndex = 0;

    // exit, call and backspace features
    private Feature[] dynamicFeatureSet = new Feature[3];
    private String dialString = "";
    private DialReservationProxy dialerReservation = null;
    private CallFeaturesProperty callFeaturesProp = null;

    /**
     * Construct a new EditDialModel
     *
     * @param category the category of the model
     * @param dialStr the Phone number to dial
     */
    public EditDialModel(Feature category, String dialStr) {
        this(category, dialStr, false);
    }

    /**
     * Construct a new EditDialModel
     *
     * @param category the category of the model
     * @param dialStr  the Phone number to dial
     * @param isKeepAlive if model keep alive
     */
    public EditDialModel(Feature category, String dialStr, boolean isKeepAlive) {
        super(pageId, category);
        dialString = dialStr;
        // The input field has no property, so its text lives only in this model until dialed.
        inputField = new InputItemModel("EditDialField",
                            0, KateProperty.KATE_TELEPHONE, null);
        // Only keep-alive models get a generated name such as "XsiEditDial0", "XsiEditDial1".
        if (isKeepAlive) {
            setName(generateModelName());
        }
    }

    private static String generateModelName() {
        return "XsiEditDial" + modelIndex++;
    }

    /**
     * Sets the title.
     * Initialize the options for this properties view
     */
    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL));

        // The cast assumes this property exists and is a CallFeaturesProperty; the listener added
        // here is removed in dispose.
        callFeaturesProp = (CallFeaturesProperty)SystemManager.
                getPropertyManager().getProperty(
                    "device.callagent.callfeaturesenabled");
        callFeaturesProp.addListener(this);
        dialerReservation =
            new DialReservationProxy(this, getApplicationProxy());
        dialerReservation.initialize();
        // The reservation must already be initialized before it receives the dial string.
        dialerReservation.setDialString(dialString);

        dynamicFeatureSet[0] = Features.createApplicationFeature(
            Features.EXIT, 0);
        dynamicFeatureSet[1] = Features.createApplicationFeature(
            Features.CALL, 0);
        dynamicFeatureSet[2] = Features.createBackspaceFeature();

        // Must follow the array fill above, since getFeatures dereferences every slot.
        setDynamicFeatures(getFeatures());

        setFocusElement("INPUT_FIELD");
    }

    /**
     * Activate the properties view.
     *
     * @param category int
     */
    protected void activated(int category) {
        super.activated(category);
        int kateIndex = 0;
        inputField.setData(dialString);
        // Numbers starting with "+" use the second kate index.
        if (dialString.indexOf(KeypadKey.PLUS.value) == 0) {
            kateIndex = 1;
        }

        SLInputProxy input = SLInputProxy.getInstance(
                    getApplicationProxy().getAppName());
        input.enterInputMode(inputField, this, getApplicationProxy(),
                kateIndex);

    }

    /**
     * Handle an invoked feature: exit/back, call or backspace.
     *
     * @param complete int
     */
    protected void featureInvoked(Feature feature, int complete) {
        if (feature.getData().equals(Features.EXIT)
            || feature.getData().equals(Features.BACK)) {
            removeMe();
        } else if (feature.getData().equals(Features.CALL)) {
            openCall();
        } else if (feature.getData().equals(Features.BKSP)) {
            backspace();
        }
    }

    /**
     * Dial the current string on the line chosen by the call UI.
     */
    private void openCall() {
        int targetLine = CallUi.getCallUIModel().getLineIndexToDialWith();
        // Dials the whole string at once on the line the call UI picks.
        dialerReservation.dialEnblocOnLine(targetLine, dialString);
    }

    /**
     * CreateChildModel
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    /**
     * Returns all features associated with this componentModel
     *
     * @return Feature[]
     */
    protected Feature[] getFeatures() {
        // With an empty string both call and backspace are disabled; otherwise call also depends
        // on the call-features property.
        if (dialString.length() <= 0) {
            dynamicFeatureSet[1].setEnabled(false);
            dynamicFeatureSet[2].setEnabled(false);
        } else {
            dynamicFeatureSet[1].setEnabled(callFeaturesProp.getValue());
            dynamicFeatureSet[2].setEnabled(true);
        }

        return dynamicFeatureSet;
    }

    /**
     * Perform default action when enter key is pressed.
     */
    public void performDefaultAction() {
        // Enter dials only when the call feature is currently enabled.
        if (dynamicFeatureSet[1].getEnabled()) {
            openCall();
        }
    }

    /**
     * EditDialModel dispose overload.
     */
    protected void dispose() {
        // Fields are nulled after release, so any later call that uses them fails; pauseMe and
        // resumeMe check for null first.
        callFeaturesProp.removeListener(this);
        callFeaturesProp = null;
        dialerReservation.dispose();
        dialerReservation = null;
        dialString = null;
    }

    /**
    * Handle model being paused
    */
    protected void pauseMe() {

        if (dialerReservation != null) {
            dialerReservation.pause();
        }
        super.pauseMe();
    }

    /**
    * Handle model being resumed
    */
    protected void resumeMe() {
        if (dialerReservation != null) {
            // Registers again before resuming, since pause may have dropped the registration.
            dialerReservation.register();
            dialerReservation.resume();
        }
        super.resumeMe();
    }

    /**
     * A property has changed. Re-build the feature list.
     *
     * @param prop Property
     */
    public void propertyChanged(Property prop) {
        // Other properties are ignored; only this name changes the call feature state.
        if (prop.getName().equals("device.callagent.callfeaturesenabled")) {
            setDynamicFeatures(getFeatures());
        }
    }

    /**
     * Implement IPropertyListener interface. Handled like a property change.
     *
     * @param p Property
     */
    public void propertyAdded(Property p) {
        propertyChanged(p);
    }

    /**
     * Implement IPropertyListener interface. This function does nothing.
     *
     * @param p Property
     */
    public void propertyRemoved(Property p) {
    }

    public InterfaceProxy subscribe(MessageFamily mf,
        MessageSink subscriptionContext) {
        return getApplicationProxy().subscribe(mf, subscriptionContext);
    }

    public void unsubscribe(InterfaceProxy prox) {
        getApplicationProxy().unsubscribe(prox);
    }

    public void callBusy(Component callAgent) {
        removeMe();
    }

    public void callComplete() {
        getApplicationProxy().requestCloseApp(
            IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }

    public void callError() {
        removeMe();
    }

    public void emptyStrDialed() {
        getApplicationProxy().requestCloseApp(
            IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }

    /**
     * User changed the input dialString. Update the dialString and
     * DialReservation
     *
     * @param inputText String
     */
    public void inputTextChanged(String inputText) {
        dialString = inputText;
        dialerReservation.setDialString(dialString);

        // Features only change between empty and non-empty, so rebuilding is skipped once the
        // string has two or more characters.
        if (dialString.length() < 2) {
            setDynamicFeatures(getFeatures());
        }
    }

    /**
     * Perform the Exit action. Exit is the same as activity back.
     */
    public void performExitAction() {
        this.removeMe();
    }

}
