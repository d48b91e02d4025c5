package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.Component;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.util.StringEnum;

/**
 * The main window model of 'Contacts Search'.
 */
public class ContactsWindowModel
                extends SLComponentModel
                implements DialReservationIF, QtContactsListener
{

    private final static String PAGE_ID = "ContactsWindow";

    private final static String TITLE = "Contacts Search";

    /**
     * The search input accepts at most 32 characters.
     */
    private final static int ALLOWED_MAX_CHARS = 32;

    /**
     * The softkeys/ handlers associated with it. (default: INPUT BOX mode)
     */
    private ContactsSoftKeys softKeys = new ContactsSoftKeys(this);

    private ContactsSoftKeyHandler softKeyHandler = new ContactsSoftKeyHandler(this);

    private ContactsNavigatorHandler navigatorHandler = new ContactsNavigatorHandler(this);

    protected DialReservationProxy dialerReservation;

    private String selectedName;
    
    /**
     * The dial reservation resumes only when no child window, such as the remove confirmation, is
     * open over this one.
     */
    protected void resumeMe()
    {
        if (!hasChildren() && (dialerReservation != null))
        {
            dialerReservation.register();
            dialerReservation.resume();
        }
        super.resumeMe();
    }


    /**
     * Assumes initialize ran; if the reservation is still null this throws. It is cleared
     * afterwards so the null checks in the other lifecycle methods skip it.
     */
    protected void dispose()
    {
        dialerReservation.dispose();
        dialerReservation = null;
        super.dispose();
    }


    protected void pauseMe()
    {
        if (dialerReservation != null)
        {
            dialerReservation.pause();
        }
        super.pauseMe();
    }


    /**
     * The constructor having the argument passed to the constructor of the super class.
     */
    public ContactsWindowModel()
    {
        super(PAGE_ID);
    }


    /**
     * Activation resumes only a reservation that was paused, so an active one is not registered
     * twice.
     */
    protected void activate()
    {
        super.activate();
        if (dialerReservation != null && dialerReservation.isPaused())
        {
            dialerReservation.register();
            dialerReservation.resume();
        }
    }

    /**
     * Initialization of various components for 'Contacts Search' main window.
     */
    protected void initialize()
    {

        // The reservation must exist before the input field and features are set up, since Qt
        // callbacks may start setting the dial string.
        dialerReservation = new DialReservationProxy(this, this.getApplicationProxy());
        dialerReservation.initialize();

        // creating the input field
        inputField = new InputItemModel(TITLE, 0, KateProperty.KATE_SEARCH, null);
        inputField.setAllowedMaxChars(ALLOWED_MAX_CHARS);
        // Input focus starts on the text field, which matches the input-box softkey set chosen by
        // getFeatures.
        setFocusElement("INPUT_FIELD");

        // Starts in input-box mode; Qt later switches the softkey set through updateSoftkeys.
        setDynamicFeatures(getFeatures());
    }


    protected void activated(int aContext)
    {
        super.activated(aContext);
        debug("activated entry=" + aContext);

        SLTaskModel.ApplicationProxy app = getApplicationProxy();
        SLInputProxy inputProxy = SLInputProxy.getInstance(app.getAppName());
        inputProxy.enterInputMode(getInputField(), this, app);
    }
    
    /**
     * Called from Qt when the selection changes; the name is kept for the remove-favorite prompt.
     */
    public void setDialStringAndName(String dialString, String name)
    {
        dialerReservation.setDialString(dialString);
        selectedName = name;
    }
    
    public void updateSoftkeys(int sparkState)
    {
        setDynamicFeatures(softKeys.getFeatureSet(sparkState));
    }
    
    public void dialFromContactsList(String dialString)
    {
        dialerReservation.dialEnbloc(dialString);
    }


    protected void featureInvoked(Feature aFeature, int aContext)
    {

        debug("featureInvoked feature=" + aFeature.toString() + " reason=" + Integer.toString(aContext));

        // Call and URI dial are checked here before the softkey handler; the handler therefore
        // never receives them.
        if (Features.URI_DIAL.equals(aFeature.getData()))
        {
            softKeys.toggleABC123SwitchKey();
        }     
        else if (Features.CALL.equals(aFeature.getData()))
        {
            // Call reuses the page's select key, so Qt dials the highlighted contact.
            QtProvider.sendKey(PAGE_ID, "SELECT");
        }
        else if (!softKeyHandler.handleSoftKey(aFeature.getData()))
        {
            // Reaching this part means that softKeyHandler does not know how to handle the softkey
            // (aFeature) invoked. So that it may be handled by the parent class (SLComponentModel)
            // or any of its other ancestor
            debug("passing softkey feature to the parent");
            deferFeature(aFeature, aContext);
        }
    }


    protected SLComponentModel createChildModel(ListItemModel aMenuItem)
    {
        return null; // currently there is no child model to be opened from the favorite list.
    }


    protected Feature[] getFeatures()
    {
        return softKeys.getFeatureSet(ContactsSoftKeys.SOFTKEY_INPUT_BOX);
    }


    protected void invokeNavigationFeature(Feature aFeature, int aContext)
    {
        debug("invokeNavigationFeature feature=" + aFeature.toString());

        if (!navigatorHandler.handleNavigationKey(aFeature))
        {
            // Reaching this part means that ContactsNavigatorHandler does not know how to handle the
            // key (aFeature) invoked. So that it may be handled by the parent class (SLComponentModel)
            // or any of its other ancestor
            debug("passing navigation feature to the parent");
            super.invokeNavigationFeature(aFeature, aContext);
        }
    }


    /**
     * Any mode other than telephone falls back to search, so only these two modes can ever be set.
     */
    public void setInputMode(StringEnum aMode)
    {
        // Make sure only tele and abc (kate_search) mode only
        if (aMode == KateProperty.KATE_TELEPHONE)
            inputField.setInputMode(KateProperty.KATE_TELEPHONE);
        else
            inputField.setInputMode(KateProperty.KATE_SEARCH);
    }


    public void inputTextChanged(String aText)
    {
        // Backspace is enabled only while the text is non-empty.
        softKeys.setBackspaceEnabled(aText.length() > 0);
    }


    private void debug(String aMsg)
    {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?", aMsg);
    }
    

    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
    {
        return getApplicationProxy().subscribe(family, sink);
    }
    

    public void unsubscribe(InterfaceProxy proxy)
    {
        getApplicationProxy().unsubscribe(proxy);
    }
    

    /**
     * Dialing an empty string and a finished call both close the whole application.
     */
    public void emptyStrDialed()
    {
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }
   

    public void callComplete()
    {        
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }
    

    public void callError()
    {
        // errors are intentionally ignored here
    }
    

    public void callBusy(Component aComponent)
    {
    }

    
    public String getSelectedContactName()
    {
        return selectedName;
    }
}
