/*
 * Builds an editable input form from a parsed XML input object and sends the entered values to the
 * object's target URL. processResponse turns each input item into a password or plain input model,
 * hands the list to a MenuResponse that all menu methods then forward to, and installs exit,
 * submit and backspace features. On submit, featureInvoked pairs each model's query parameter with
 * its entered text, appends them to the URL for method 0 or joins them into a body otherwise, then
 * issues the request. A shared HTTPS-lock property is set when either URL is https, and cleared on
 * deactivation or when an https page would submit to a non-https URL, which shows a warning
 * instead.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.DigitPasswordModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.l10n.KateProperty;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringUtil;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlInputItemElement;
import cip.xsi.XmlInputObject;

final class XsiInputResponse extends XsiResponseAdapter implements MenuIF {
    private String inputUrl, reqUrl;
    private Url theUrl;
    /**
     * Looked up once per instance from the system property manager; the cast expects that property
     * to be a BooleanProperty.
     */
    private BooleanProperty lockProperty =
        (BooleanProperty) (SystemManager.getPropertyManager()).getProperty("device.settings.https.httpslock");
    /**
     * Holds NULL_MENU_RESPONSE until processResponse replaces it, so forwarding calls made earlier
     * reach that object rather than a null reference.
     */
    private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE;

    XsiInputResponse(XsiRequestor requestor,
                     HttpClientResponse response,
                     XmlDisplayableObject xsiDispObject) {
        super(requestor, response, xsiDispObject);
    }

    public int getResponseType() {
        return 7;
    }

    void processResponse() {
        // The displayable object passed to the constructor must be an XmlInputObject, or this cast
        // throws ClassCastException.
        XmlInputObject inputObj = (XmlInputObject) xsiDispObject;
        inputUrl = inputObj.getUrl();
        reqUrl = this.httpResponse.getUrl();
        if (inputUrl.startsWith("https:") || reqUrl.startsWith("https:")) {
            lockProperty.setValue (true);
            lockProperty.commit ();
        }
        InputItemModel inputModel;
        List list = new DoublyLinkedList();
        XmlInputItemElement[] inputItems = inputObj.getInputItems();
        for (int i = 0; i < inputItems.length; ++i) {
            // Password items pick a model by input mode: alpha, upper, lower and equation get a
            // string password model, telephone gets a digit model in telephone mode, and any other
            // mode a default digit model. Only the string branch copies the input mode onto the
            // model.
            if (inputItems[i].getPassword()) {
                if (inputItems[i].getInputMode().equals(KateProperty.KATE_ALPHA) ||
                    inputItems[i].getInputMode().equals(KateProperty.KATE_UPPER) ||
                    inputItems[i].getInputMode().equals(KateProperty.KATE_LOWER) ||
                    inputItems[i].getInputMode().equals(KateProperty.KATE_EQUATION)) {
                    // The id and index both come from the item's position, so the third item
                    // becomes "inputId2" with index 2.
                    inputModel = new StringPasswordModel("inputId" + i, i,
                        null);
                    inputModel.setQueryStringParam(inputItems[i].getQueryStringParam());
                    inputModel.setInputMode(inputItems[i].getInputMode());
                }
                else if (inputItems[i].getInputMode().equals(KateProperty.KATE_TELEPHONE)){
                    inputModel = new DigitPasswordModel("inputId" + i, i, KateProperty.KATE_TELEPHONE,
                        null);
                    inputModel.setQueryStringParam(inputItems[i].getQueryStringParam());
                }
                else {
                    inputModel = new DigitPasswordModel("inputId" + i, i,
                        null);
                    inputModel.setQueryStringParam(inputItems[i].getQueryStringParam());
                }
            }
            else {
                inputModel = new InputItemModel("inputId" + i, i,
                    inputItems[i].getInputMode(), null);
                inputModel.setQueryStringParam(inputItems[i].getQueryStringParam());
            }
            inputModel.setLabel(inputItems[i].getDisplayName());
            inputModel.setDefaultText(inputItems[i].getDefaultValue());
            // Every field gets the same 32-character limit, whatever the item says.
            inputModel.setAllowedMaxChars(32);
            list.add(inputModel);
        }
        // The new menu is initialized here, and initialize() on this object initializes it again.
        menuResponse = new MenuResponse(list, this);
        menuResponse.initialize();
        Feature[] defFeatures = {
                Features.createApplicationFeature(Features.EXIT),
                Features.createApplicationFeature(Features.SUBMIT),
                Features.createBackspaceFeature()
        };
        // Index 2 is the backspace feature, which starts disabled.
        defFeatures[2].setEnabled (false);
        setDefaultFeatures(defFeatures);
        setPrompt(inputObj.getPrompt());
        super.processResponse();
        setData(this);
    }

    private int getHttpMethod () {
        XmlInputObject inputObj = (XmlInputObject) xsiDispObject;
        // featureInvoked treats method code 0 as GET and any other value as POST.
        return inputObj.getUrlElement ().getMethod ();
    }

    void featureInvoked(Feature feature, int featureId) {
        Object data = feature.getData();
        if (data == Features.SUBMIT) {
            int method = getHttpMethod ();
            // One argument per list model, in list order, using the text entered so far.
            Url.QueryStringArgument arguments[] = getQueryStringArguments ();
            // Kept in a field because processWarnMsg later reads it for the warning response.
            theUrl = new Url(inputUrl);
            if (0 == method) { /* GET */
               // GET adds only arguments with non-empty values to the query string, while a POST
               // body includes every argument, empty ones too.
               appendUrlWithArguments (theUrl, arguments);
            }
            String postData = "";
            if (0 != method) { /* POST */
                postData = buildRequestBody (arguments);
            }
            if (!inputUrl.startsWith("https:") && reqUrl.startsWith ("https:")) {
                lockProperty.setValue (false);
                lockProperty.commit ();
                processWarnMsg ();
                return;
            }
            // For GET, postData is still the empty string set above.
            makeHttpRequest(theUrl, method , postData);
        }
        else if (data == Features.BKSP) {
            backspace ();
        }
        else if (data == Features.CANCEL){
            sendRemoveMeEvent ();
        }
        else if (Features.SELECT.equals (data)) {
            requestEditForSelectedListItem ();
        }
        else {
            super.featureInvoked(feature, featureId);
        }
    }

    private Url.QueryStringArgument[] getQueryStringArguments () {
        // Every list entry is cast to InputItemModel; processResponse fills the list only with
        // such models.
        int numItems = getList().size();
        Url.QueryStringArgument[] arguments =
            new Url.QueryStringArgument[numItems];
        for (int i = 0; i < numItems; ++i) {
            String arg = ((InputItemModel)getList().get(i)).
                getQueryStringParam();
            String value = ((InputItemModel)getList().get(i)).
                getDataString();
            arguments[i] = new Url.QueryStringArgument(arg, value, true);
        }
        return arguments;
    }

    /*
     * Assume it is using POST, generate the request body
     */
    private String buildRequestBody (Url.QueryStringArgument[] args) {
        // Arguments are joined with '&' and no trailing separator, so two arguments rendering as X
        // and Y give "X&Y". A null or empty array gives "".
        StringBuffer sb = new StringBuffer ("");
        if (args == null) {
            return sb.toString ();
        }
        for (int i = 0; i < args.length; ++i) {
            sb.append (args[i].toString ());
            if (i != args.length -1) {
                sb.append ('&');
            }
        }
        return sb.toString ();
    }

    private void appendUrlWithArguments (Url url,
        Url.QueryStringArgument[] arguments) {
        // With a null URL or argument array the URL is left as it is.
        if (arguments == null || url == null) {
            return;
        }
        for (int i = 0; i < arguments.length; ++i) {
            Url.QueryStringArgument arg = arguments[i];
            if (StringUtil.isNotEmpty(arg.getValue())) {
                url.setQueryStringArgument(arg.getName(), arg.getValue(), false);
            }
        }
    }

    private void processWarnMsg () {
        // The warning response gets no HTTP response or display object; its auth URL is the
        // rejected submit URL stored in theUrl.
        XsiRequestor r = XsiRequestor.getInstance(
            getApplicationProxy().getModuleName());
        XsiResponse resp = new XsiWarnResponse (r, null, null);
        resp.setAuthUrl (this.theUrl.getUrl());
        processResponse (resp);
    }

    /**
     * Leaving this response always clears the lock, whatever URL set it.
     */
    void deactivated() {
        lockProperty.setValue (false);
        lockProperty.commit ();
    }

    public void initialize() {
        // The delegate menu is initialized before the superclass; dispose notifies listeners, then
        // disposes the delegate, then the superclass.
        menuResponse.initialize();
        super.initialize();
    }

    public void dispose() {
        notifyResponseDispose();
        menuResponse.dispose();
        super.dispose();
    }

    public ListItemModel getActivatedItem() {
        return menuResponse.getActivatedItem();
    }

    public void childRemoved(String child) {
        menuResponse.childRemoved(child);
    }

    public void activate(int i) {
        menuResponse.activate(i);
    }

    public boolean menuFeatureInvoked(Feature feature, int featureId) {
        return menuResponse.menuFeatureInvoked(feature, featureId);
    }

    /**
     * Pausing and resuming do nothing for this response.
     */
    final void pauseMe(){
    }

    final void resumeMe(){
    }

    public void onItemSelected(Object item) {
        menuResponse.onItemSelected(item);
    }

    public void setMenuReference(MenuResponse menuResp) {
        // Replaces the delegate, so later menu calls and dispose go to the given MenuResponse.
        menuResponse = menuResp;
    }
}
