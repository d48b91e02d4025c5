/*
 * Hosts one XSI screen in the component framework and hands lifecycle, key, softkey and menu calls
 * to its current XsiResponse. The response talks back through the inner ComponentProxy, which
 * exposes the model's list, title, softkeys, children, notifications and message subscriptions,
 * and can swap in a replacing response. Initialize binds the proxy and then activates the
 * response, with a pushed document if there is one; activated subscribes the response to the
 * module's HTTP answers and tells the module's coordinator; dispose releases the response and the
 * coordinator's child count. URIs fired from the screen are fetched, dialed or passed to the URI
 * registry by prefix.
 */
package cip.srvc;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.ComponentFeature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLTaskModel;
import cip.go4.DialerFeature;
import cip.go4.EditDialFeature;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.util.List;
import cip.util.ListValue;
import cip.xml.XmlDocument;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One XSI screen. The model shows its current XsiResponse: a response for a URI first fetches it,
 * and the response parsed from the answer (or from a pushed document) replaces it or opens as a
 * child screen. The response reaches the model through the ComponentProxy.
 */
public class XsiModel extends SLComponentModel
{
    /**
     * Shared by every instance and changed only inside the synchronized static generators, so
     * names are unique within the process; the two counters advance independently.
     */
    private static long pageIndex = 0;
    private static long modelIndex = 0;

    /**
     * Created once per model and handed to the response in initialize; its methods read and write
     * this model's fields directly.
     */
    private final ComponentProxy componentProxy = new ComponentProxy();
    /**
     * Empty component feature that responses get through ComponentProxy.getFeature.
     */
    private final Feature feature = new ComponentFeature("", false, 0, null);
    /**
     * Non-null after construction: responseFor falls back to an empty response for any target,
     * null included.
     */
    private XsiResponse currentResponse;
    /** document shown on initialize, for a model built from a pushed document */
    private XmlDocument initialDocument;
    /**
     * Set once the response is bound to the proxy; until then getFeatures, getListItems and the
     * external app queries leave the response alone.
     */
    private boolean initialized = false;
    /** counted as a child screen by the module's XsiCoordinator */
    private boolean isStackedChild = false;
    /**
     * Set by the response through the proxy and read back by getImages and getData; null until the
     * response sets them.
     */
    private Vector images = null;
    private Object data = null;
    /** softkeys shown while a request is pending, and the ones they stand in for */
    private Feature[] alternateFeatures = null;
    /**
     * Only meaningful while alternateFeatures is set; clearAlternateFeatures resets both together.
     */
    private Feature[] savedFeatures = null;

    /**
     * Model for a Uri, an XML document, a URI string or a response; anything else gives an empty
     * screen.
     */
    public XsiModel(Object target)
    {
        // Only an XmlDocument target is kept; responseFor gives it an empty response, which the
        // document fills when initialize activates it.
        this(responseFor(target), (target instanceof XmlDocument) ? (XmlDocument) target : null);
    }

    private XsiModel(XsiResponse response, XmlDocument document)
    {
        // Each model gets a fresh name from the shared counter, e.g. "XsiModel0" for the first one
        // built.
        super(generateModelName());
        currentResponse = response;
        initialDocument = document;
    }

    private static XsiResponse responseFor(Object target)
    {
        // Checked in order: an existing response is used as is, a Uri or URI string gets a
        // response that fetches it, and null or any other object gives an empty response.
        if (target instanceof XsiResponse)
        {
            return (XsiResponse) target;
        }
        if (target instanceof Uri)
        {
            return new XsiResponse((Uri) target);
        }
        if (target instanceof String)
        {
            return new XsiResponse(Uri.createUri((String) target));
        }
        return new XsiResponse();
    }

    private static synchronized String generateModelName()
    {
        // Post-increment: the first call gives "XsiModel0", the next "XsiModel1"; synchronized so
        // two threads never read the same index.
        return "XsiModel" + modelIndex++;
    }

    /**
     * A page id not used before, e.g. "XsiMenu0", "XsiText1".
     */
    public static synchronized String generatePageId(String prefix)
    {
        return prefix + pageIndex++;
    }

    //----- SLComponentModel ---------------------------------------------

    protected void initialize()
    {
        // A nested XSI screen counts itself with the coordinator once; isStackedChild lets dispose
        // undo exactly that count.
        if (getParent() instanceof XsiModel && getCoordinator() != null)
        {
            isStackedChild = true;
            getCoordinator().addChild();
        }
        // Binding comes before activation so the response has its proxy when it activates.
        currentResponse.initialize(componentProxy);
        initialized = true;
        if (initialDocument != null)
        {
            // The document is cleared before use so it is shown only once, even if initialize runs
            // again.
            XmlDocument document = initialDocument;
            initialDocument = null;
            currentResponse.activate(document);
        }
        else
        {
            currentResponse.activate();
        }
    }

    protected void dispose()
    {
        super.dispose();
        currentResponse.dispose();
        // The coordinator count is dropped only when initialize added it, and the flag is reset so
        // a second dispose does not remove it twice.
        if (isStackedChild && getCoordinator() != null)
        {
            getCoordinator().removeChild();
            isStackedChild = false;
        }
    }

    protected void activated(int focus)
    {
        super.activated(focus);
        // the screen on top takes the module's HTTP answers
        XsiRequestor.getInstance(getApplicationProxy().getModuleName()).subscribe(currentResponse);
        // After subscribing, the response is told it is active, and then the coordinator learns
        // which screen is on top.
        currentResponse.activated();
        if (getCoordinator() != null)
        {
            getCoordinator().activatedHandler(this);
        }
    }

    protected void deactivated()
    {
        // Captured before super.deactivated runs, so the coordinator check uses the open state
        // from before deactivation.
        boolean wasOpened = opened;
        // A response that was never initialized is not told to deactivate.
        if (initialized)
        {
            currentResponse.deactivated();
        }
        super.deactivated();
        if (wasOpened && getCoordinator() != null)
        {
            getCoordinator().deactivatedHandler(this);
        }
    }

    protected void pauseMe()
    {
        super.pauseMe();
        // Pause and resume run the superclass first, then the response.
        currentResponse.pauseMe();
    }

    protected void resumeMe()
    {
        super.resumeMe();
        currentResponse.resumeMe();
    }

    protected void featureInvoked(Feature aFeature, int state)
    {
        // A menu response gets the first claim on a softkey; the generic handler runs only when
        // the menu does not handle it.
        if (currentResponse instanceof MenuIF
            && ((MenuIF) currentResponse).menuFeatureInvoked(aFeature, state))
        {
            return;
        }
        currentResponse.featureInvoked(aFeature, state);
    }

    /**
     * A picked menu row runs through the menu response; no child model is made here.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // The row's position in the current list picks the menu entry, and the menu response does
        // the work, so null is returned.
        if (currentResponse instanceof MenuIF)
        {
            ((MenuIF) currentResponse).activate(getList().get().indexOf(item));
        }
        return null;
    }

    protected void onItemSelected(ListItemModel entry)
    {
        if (currentResponse instanceof MenuIF)
        {
            ((MenuIF) currentResponse).onItemSelected(entry);
        }
    }

    public void childRemoved(String childName)
    {
        super.childRemoved(childName);
        // After the superclass removes the child, a menu response is told which child went away.
        if (currentResponse instanceof MenuIF)
        {
            ((MenuIF) currentResponse).childRemoved(childName);
        }
    }

    protected Feature[] getFeatures()
    {
        // Priority: softkeys shown during a pending request first, then the model's own before
        // initialize, then the response's.
        if (alternateFeatures != null)
        {
            return alternateFeatures;
        }
        if (!initialized)
        {
            return getDynamicFeatures();
        }
        return currentResponse.getFeatures();
    }

    protected void processKeyDownEvent(KeypadKey key)
    {
        // Key presses and releases go straight to the response, with no initialized check.
        currentResponse.processKeyDownEvent(key);
    }

    protected void processKeyUpEvent(KeypadKey key)
    {
        currentResponse.processKeyUpEvent(key);
    }

    /**
     * A text screen reports its text as the mode information.
     */
    public List getListItems()
    {
        // Before initialize, or when the response has no mode info, the normal list items are
        // returned.
        List modeInfo = initialized ? currentResponse.getModeInfoItemsList() : null;
        return (modeInfo != null) ? modeInfo : super.getListItems();
    }

    public void userInteraction()
    {
        if (getCoordinator() != null)
        {
            getCoordinator().userInteraction();
        }
    }

    //----- XSI entry points ---------------------------------------------

    /**
     * A URI for this screen: HTTP is fetched, the dial URIs dial through the screen's dial
     * reservation, anything else goes to the URI registry.
     */
    public void uriFired(String uri, PendingElement pendingElement)
    {
        // Dispatch is by prefix, checked in order and case-sensitive; the HTTP request's second
        // argument tells whether a pending element came with the URI.
        if (uri.startsWith("http:") || uri.startsWith("https:"))
        {
            currentResponse.makeHttpRequest(uri, pendingElement != null);
        }
        else if (uri.startsWith("Dial:"))
        {
            DialUri dialUri = new DialUri(uri);
            // A Dial URI that does not parse is dropped without a message.
            if (dialUri.parseUri())
            {
                DialerFeature dialer = new DialerFeature(dialUri.getDialSequence());
                dialer.setExternalAppInfo(dialUri.getExternalAppId(), dialUri.getUseExternalAppUI(),
                                          dialUri.getAudibleFeedback());
                currentResponse.featureInvoked(dialer, 0);
            }
        }
        else if (uri.startsWith("DialLine:"))
        {
            // DialLine:<line>:<digits>
            int lineEnd = uri.indexOf(':', "DialLine:".length());
            if (lineEnd > 0)
            {
                try
                {
                    // A non-numeric or empty line, as in "DialLine:x:1000" or "DialLine::1000",
                    // throws here and is only logged.
                    int line = Integer.parseInt(uri.substring("DialLine:".length(), lineEnd));
                    currentResponse.featureInvoked(new DialerFeature("", uri.substring(lineEnd + 1), line), 0);
                }
                catch (NumberFormatException e)
                {
                    TraceDefaults.warn(getClass().getName(), "uriFired", "invalid line in " + uri);
                }
            }
        }
        else if (uri.startsWith("SendDigits:"))
        {
            SendDigitsUri sendDigitsUri = new SendDigitsUri(uri);
            // Like Dial, but the digits go through setExternalSendDigitsInfo; a URI that does not
            // parse is dropped.
            if (sendDigitsUri.parseUri())
            {
                DialerFeature dialer = new DialerFeature(sendDigitsUri.getSendDigitsSequence());
                dialer.setExternalSendDigitsInfo(sendDigitsUri.getExternalAppId(),
                                                 sendDigitsUri.getAudibleFeedback());
                currentResponse.featureInvoked(dialer, 0);
            }
        }
        else if (uri.startsWith("EditDial:"))
        {
            // Everything after the prefix is handed over unparsed.
            currentResponse.featureInvoked(new EditDialFeature(uri.substring("EditDial:".length())), 0);
        }
        else
        {
            // Any other prefix, unknown ones included, goes to the registry.
            UriRegistry.executeUri(uri);
        }
    }

    /**
     * A document pushed to the screen on top.
     */
    public void xmlPushed(XmlDocument document)
    {
        // Handed to the response's activate, the same call initialize uses for a model built from
        // a document.
        currentResponse.activate(document);
    }

    public void onExternalAppEventHandler(int eventType)
    {
        if (initialized)
        {
            currentResponse.onExternalAppEventHandler(eventType);
        }
    }

    /**
     * True while the shown application object has not been told that it gained focus.
     */
    public boolean needToActivate()
    {
        // False before initialize or when no application object is shown.
        return initialized && currentResponse.xsiDispObject != null
            && !currentResponse.xsiDispObject.getAppFocusGained();
    }

    public String getExternalAppId()
    {
        // Gives "" before initialize or when no application object is shown.
        if (initialized && currentResponse.xsiDispObject != null)
        {
            return currentResponse.xsiDispObject.getAppId();
        }
        return "";
    }

    /**
     * The application id of the nearest child screen that shows one, "" when none does.
     */
    public String getChildExternalAppId()
    {
        // Depth first in child order: each XSI child is asked for its own id, then for its
        // descendants', before the next child is tried; other children are skipped.
        Enumeration children = getChildren();
        while (children.hasMoreElements())
        {
            Object child = children.nextElement();
            if (child instanceof XsiModel)
            {
                XsiModel xsiChild = (XsiModel) child;
                String id = xsiChild.getExternalAppId();
                if (id.length() == 0)
                {
                    id = xsiChild.getChildExternalAppId();
                }
                if (id.length() > 0)
                {
                    return id;
                }
            }
        }
        return "";
    }

    public Vector getImages()
    {
        return images;
    }

    public Object getData()
    {
        return data;
    }

    private XsiCoordinator getCoordinator()
    {
        // Without an application proxy there is no module name and so no coordinator; every caller
        // in this class checks for null.
        if (getApplicationProxy() == null)
        {
            return null;
        }
        return XsiCoordinator.getInstance(getApplicationProxy().getModuleName());
    }

    /**
     * What an XsiResponse may do with the screen that shows it.
     */
    final class ComponentProxy
    {
        XsiResponse getCurrentXsiResponse()                { return currentResponse; }

        /**
         * A replacing response of another kind (a text after a menu, say) gets the display made
         * for its kind.
         */
        void setCurrentXsiResponse(XsiResponse response)
        {
            // The response is replaced even without a view; the display is rebuilt only when a
            // full display is shown.
            currentResponse = response;
            if (getView() != null && getView().getFullDisplay() != null)
            {
                try
                {
                    SLFullDisplay display = FullDisplayFactory.createFullDisplay(response, XsiModel.this, getApplicationProxy());
                    // Comparing classes keeps the existing display when the new response would get
                    // the same kind, such as a menu after a menu.
                    if (display.getClass() != getView().getFullDisplay().getClass())
                    {
                        getView().setFullDisplay(display);
                    }
                }
                catch (IllegalArgumentException e)
                {
                    // a response without a display of its own keeps the current one
                }
            }
        }
        /**
         * Each of these capability queries answers true for this screen.
         */
        boolean allowExpiration()                          { return true; }
        boolean allowReplacement()                         { return true; }
        boolean displayErrors()                            { return true; }
        boolean isValidResponseType(int responseType)      { return true; }

        SLTaskModel.ApplicationProxy getApplicationProxy() { return XsiModel.this.getApplicationProxy(); }
        String getLabel()                                  { return XsiModel.this.getLabel(); }
        String getName()                                   { return XsiModel.this.getName(); }
        Feature getFeature()                               { return feature; }
        boolean isOpened()                                 { return opened; }
        String getHighlitedName()                          { return highlitedName; }

        void setTitle(String title)                        { XsiModel.this.setTitle(title, true); }
        void setStatus(String status)                      { XsiModel.this.setPrompt(status, true); }
        void setData(Object newData)                       { data = newData; }
        void setImages(Vector newImages)                   { images = newImages; }
        void notifyUpdateToView(int field)                 { XsiModel.this.notifyUpdateToView(field); }

        void onProcessResponse()
        {
            // A response processed before the model is initialized does not redraw it.
            if (XsiModel.this.isInitialized())
            {
                XsiModel.this.notifyUpdateToView();
            }
        }

        Feature[] getDynamicFeatures()
        {
            // While alternate softkeys are up, the response reads and writes the saved set
            // instead, so its changes show after clearAlternateFeatures.
            return (alternateFeatures != null) ? savedFeatures : XsiModel.this.getDynamicFeatures();
        }

        void setDynamicFeatures(Feature[] features)
        {
            if (alternateFeatures != null)
            {
                savedFeatures = features;
            }
            else
            {
                XsiModel.this.setDynamicFeatures(features);
            }
        }

        void setAlternateFeatures(Feature[] features)
        {
            // The saved set is taken only on the first call, so stacked alternate sets still
            // restore the original softkeys.
            if (alternateFeatures == null)
            {
                savedFeatures = XsiModel.this.getDynamicFeatures();
            }
            alternateFeatures = features;
            XsiModel.this.setDynamicFeatures(features);
        }

        void clearAlternateFeatures()
        {
            Feature[] features = savedFeatures;
            // Both fields are cleared before the saved set is shown again, so getFeatures falls
            // back to the response or the dynamic features.
            alternateFeatures = null;
            savedFeatures = null;
            XsiModel.this.setDynamicFeatures(features);
        }

        void startThrobber()                               { XsiModel.this.startThrobber(); }
        void stopThrobber()                                { XsiModel.this.stopThrobber(); }
        void startKeyEvents()                              { XsiModel.this.startKeyEvents(); }
        void stopKeyEvents()                               { XsiModel.this.stopKeyEvents(); }

        void startNotification(String text, int timeOut, int iconType)
        {
            getApplicationProxy().startNotification(text, timeOut, iconType);
        }

        void startNotification(String text, int timeOut, int iconType, int mediaFileType)
        {
            getApplicationProxy().startNotification(text, timeOut, iconType, mediaFileType);
        }

        void startNotificationNoTimeout(String text, int iconType)
        {
            getApplicationProxy().startNotificationNoTimeout(text, iconType);
        }

        void startNotificationNoTimeout(String text, int iconType, int mediaFileType)
        {
            getApplicationProxy().startNotificationNoTimeout(text, iconType, mediaFileType);
        }

        Object getListItem(int index)                      { return XsiModel.this.getListItem(index); }
        void updateListItem(int index)                     { XsiModel.this.updateListItem(index); }
        /**
         * Items must be ListItemModel instances; any other object throws ClassCastException.
         */
        void add(Object item)                              { XsiModel.this.addListItem((ListItemModel) item); }
        void setList(List list, boolean notify)            { XsiModel.this.setList(list, notify); }
        void setSelectedIndex(int index)                   { XsiModel.this.setSelectedIndex(index); }
        int getSelectedIndex()                             { return XsiModel.this.getSelectedIndex(); }
        ListValue getList()                                { return XsiModel.this.getList(); }
        void clearList()                                   { XsiModel.this.removeAllElements(); }
        Object getMenuObject(String id)                    { return XsiModel.this.getListItem(id); }
        ListItemModel getMenuItem(String id)               { return (ListItemModel) XsiModel.this.getListItem(id); }

        void addChild(SLComponentModel child)              { XsiModel.this.addChild(child); }
        void addChildren(SLComponentModel[] children)      { XsiModel.this.addChildren(children); }
        void openChild(String childName)                   { XsiModel.this.openChild(childName); }
        void openMe()                                      { XsiModel.this.openMe(); }
        void sendRemoveMeEvent()                           { XsiModel.this.removeMe(); }
        void deferFeature(Feature aFeature, int action)    { XsiModel.this.deferFeature(aFeature, action); }
        void backspace()                                   { XsiModel.this.backspace(); }
        void uriFired(String uri, PendingElement element)  { XsiModel.this.uriFired(uri, element); }

        /** An event for this screen redraws it; one for the parent tells it a child changed. */
        void sendEvent(String event)                       { XsiModel.this.notifyUpdateToView(); }
        /**
         * The event name and data are ignored; each variant just redraws.
         */
        void sendEvent(String event, Object eventData)     { XsiModel.this.notifyUpdateToView(); }
        void sendUpdateEvent()                             { XsiModel.this.notifyUpdateToView(); }

        void sendParentEvent(String event, Object eventData)
        {
            // A screen without a parent drops the event.
            if (hasParent())
            {
                getParent().childUpdate();
            }
        }

        void oldReplacementHandler()
        {
            if (getCoordinator() != null)
            {
                getCoordinator().oldReplacementHandler(XsiModel.this);
            }
        }

        void newReplacementHandler()
        {
            if (getCoordinator() != null)
            {
                getCoordinator().newReplacementHandler(XsiModel.this);
            }
        }

        /** The input rows of a disposed response can no longer be edited. */
        void notifyResponseDispose(XsiResponse response)
        {
            // Input mode is left only when this screen is the one being edited, so an edit on
            // another screen carries on.
            SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
            if (inputProxy.isEditing() && inputProxy.getInputWatcher() == XsiModel.this)
            {
                inputProxy.escapeInputMode();
            }
        }

        void requestEditForSelectedListItem()
        {
            Object entry = getSelectedEntry();
            // Only an input row can enter edit mode; other selected rows are ignored.
            if (entry instanceof InputItemModel)
            {
                SLInputProxy.getInstance(getApplicationProxy().getAppName())
                    .enterInputMode((InputItemModel) entry, XsiModel.this, getApplicationProxy());
            }
        }

        InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
        {
            // Subscriptions go through the application proxy, and the returned handle is what
            // unsubscribe takes back.
            return getApplicationProxy().subscribe(family, sink);
        }

        void unsubscribe(InterfaceProxy proxy)
        {
            getApplicationProxy().unsubscribe(proxy);
        }
    }
}
