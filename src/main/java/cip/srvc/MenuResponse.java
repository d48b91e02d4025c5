/*
 * Turns XSI menu elements into list items on an XsiResponse, then carries out what those items and
 * soft keys trigger. The first constructor converts each element into an XsiMenuListItemModel,
 * then sets the title, the prompt and selected index 0 on the response; the second adopts a list
 * that is already built. After that, activate, onItemSelected and menuFeatureInvoked read item
 * data back from the response. They parse it as an XsiMacro and route each URI to an HTTP request,
 * to the response's dial handling or to UriRegistry. Class objects used for exact-type checks are
 * loaded once through class$ and cached in static fields.
 */
package cip.srvc;

import cip.app.Feature;
import cip.app.State;
import cip.comp.ListItemModel;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.sys.SystemManager;
import cip.util.List;
import cip.xsi.NotifyUri;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlSoftKeyElement;

import java.util.ListIterator;

final class MenuResponse implements MenuIF {

    /**
     * Flyweight/Null Implementation
     */
    static final MenuIF NULL_MENU_RESPONSE = new MenuIF() {
        public void activate(int itemIndex) {

        }

        public ListItemModel getActivatedItem() {
            return null;
        }

        public void childRemoved(String id) {

        }

        public void initialize() {

        }

        public void dispose() {

        }

        public boolean menuFeatureInvoked(Feature feature, int id) {
            return false;
        }

        public void onItemSelected(Object item) {

        }

		public void setMenuReference(MenuResponse instance) {

        }
    };

    /**
     * Set only by activate, to the item at a valid index. It stays null until then and keeps its
     * last value when an index is out of range.
     */
    private ListItemModel activatedItem = null;
    private final XsiResponse theXsiResponse;

    /**
     * Icon indexes at or below this value mean the element carries no icon.
     */
    private static final int NO_ICON_INDEX = -1;
    private static final String iconDataPath = "image://cip/";

    // icons with this prefix are used as they are
    private static final String qrcIconPrefix = "qrc:";

    /**
     * Substrings removed by shrinkString. Deleting one character of each double space, repeatedly,
     * collapses any run of spaces to a single space.
     */
    private static final String[] SHRINK_STR_ARRAY = { "\n", "\r", "\t", "  " };

    // cached class lookups
    static Class xmlIconMenuItemElementClass;
    static Class xmlSoftKeyElementClass;
    static Class stringClass;

    /**
     * Builds one item per element in array order and adds each to the response, so element i ends
     * up at list position i. A response that implements MenuIF then gets this object as its menu
     * reference, and the first position is selected. An empty array still sets the title, the
     * prompt and index 0.
     */
    MenuResponse(XmlMenuItemElement[] elements, String title, String prompt, XsiResponse theXsiResponse) {
        this.theXsiResponse = theXsiResponse;
        for (int i = 0; i < elements.length; i++) {
            XsiMenuListItemModel item = null;
            XmlMenuItemElement element = elements[i];
            // getClass() equality matches XmlIconMenuItemElement itself, never a subclass; the
            // Class object comes from class$ on first use and is then reused from the static
            // field.
            if (element.getClass() == (xmlIconMenuItemElementClass == null ? (MenuResponse.xmlIconMenuItemElementClass = MenuResponse.class$("cip.xsi.XmlIconMenuItemElement")) : MenuResponse.xmlIconMenuItemElementClass)) {
                int iconIndex = ((XmlIconMenuItemElement) element).getIconIndex();
                // Falls back to an item with id -1 and no icon file when the device lacks icon
                // support or the element has no icon index.
                if (!XsiCapabilities.supportsIcons() || iconIndex <= MenuResponse.NO_ICON_INDEX) {
                    item = new XsiMenuListItemModel(-1, i, "iconfile-none", element.getUrl(), element
                        .getName(), "");
                }
                else {
                    State icon = XsiMenuIconFactory.getState(iconIndex);
                    String iconFile = "";
                    if (icon != null) {
                        iconFile = XsiMenuIconFactory.getFactory().getIcon(icon);
                        if (iconFile != null && iconFile.length() > 0) {
                            if (iconFile.startsWith(MenuResponse.qrcIconPrefix))
                                iconFile = iconFile;
                            else
                                iconFile = MenuResponse.iconDataPath + iconFile;
                        } else
                            iconFile = "";
                    }
                    item = new XsiMenuListItemModel(icon != null ? icon.getId() : -1, i, "iconfile" + i, element
                        .getUrl(), element.getName(), iconFile);
                }
            }
            else if (containsDialUri(elements[i].getUrl())) {
                item = new XsiMenuListItemModel(i, elements[i].getName(), elements[i].getUrl(), elements[i].getName(), "");
            }
            else {
                // Other elements keep their name unshrunk when a placeholder is substituted, and
                // pass it through shrinkString otherwise.
                String url = elements[i].getUrl();
                int deviceNameIndex = url.indexOf("#DEVICENAME#");
                int emccIndex = url.indexOf("#EMCC#");

                // Substitution happens only when indexOf is greater than zero, so a placeholder at
                // the very start of the URL is not replaced and the element takes the plain
                // branch.
                if (deviceNameIndex > 0 || emccIndex > 0) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?",
                        "Check if #DEVICENAME# or #EMCC# is present in the URL\n");
                    StringBuffer urlBuf = new StringBuffer(url);
                    // #DEVICENAME# is replaced by the device's network hostname property.
                    if (deviceNameIndex > 0)
                        urlBuf.replace(deviceNameIndex, deviceNameIndex + "#DEVICENAME#".length(), SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString());

                    if (emccIndex > 0) {
                        // The position is searched again because replacing #DEVICENAME# first can
                        // shift where #EMCC# now sits. Using the stale index would cut the wrong
                        // characters. #EMCC# always becomes the literal true.
                        emccIndex = urlBuf.indexOf("#EMCC#");
                        urlBuf.replace(emccIndex, emccIndex + "#EMCC#".length(), "true"); // replace
                                                                                            // it
                                                                                            // with
                                                                                            // actual
                                                                                            // value
                    }
                    url = urlBuf.toString();
                    item = new XsiMenuListItemModel(-1, elements[i].getName(), url, elements[i].getName(), "");
                }
                else
                    item = new XsiMenuListItemModel(-1, elements[i].getName(), elements[i].getUrl(), shrinkString(elements[i].getName()), "");
            }
            theXsiResponse.add(item);
        }
        // Runs after all items are added, so a response that is also a MenuIF sees the complete
        // list when it calls back into this menu.
        if (theXsiResponse instanceof MenuIF) {
            final MenuIF applicationIF = (MenuIF) theXsiResponse;
            applicationIF.setMenuReference(this);
        }
        theXsiResponse.setTitle(title);
        theXsiResponse.setPrompt(prompt);
        theXsiResponse.setSelectedIndex(0);
    }

    /**
     * Used when a List has already been constructed.
     * 
     * @param list
     */
    MenuResponse(List list, XsiResponse theXsiResponse) {
        // The prebuilt list is handed over as it is; unlike the element constructor, no title,
        // prompt or selected index is set here.
        this.theXsiResponse = theXsiResponse;
        theXsiResponse.setList(list, false);
    }

    public void initialize() {

    }

    /**
     * Empties the response's list and clears the dial string that onItemSelected sets;
     * activatedItem is left as it was.
     */
    public void dispose() {
        theXsiResponse.clearList();
        theXsiResponse.setDialString("");
    }

    /**
     * Runs the macro stored in the item at itemIndex. An out-of-range index does nothing, while
     * empty data or an invalid macro stops after activatedItem is recorded. The URIs are routed in
     * list order: http or https to an HTTP request, dial-type URIs to uriFired on the response,
     * and anything else to UriRegistry. For example, data holding a Dial: URI and then a Notify:
     * URI calls uriFired and then executeUri.
     */
    public void activate(int itemIndex) {
        List list = theXsiResponse.getList();
        if (itemIndex >= 0 && itemIndex < list.size()) {
            activatedItem = (ListItemModel) list.get(itemIndex);
            // toString() lets non-String data through here, unlike onItemSelected and
            // menuFeatureInvoked, which require exact String data.
            String data = activatedItem.getData().toString();
            if (data.equals(""))
                return;
            XsiMacro macro = new XsiMacro(data);
            if (!macro.isValid()) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Macro:(" + data + ")" + "is INVALID"
                        + ")\n");
                }
                return;
            }
            ListIterator uriListIterator = macro.getUriList().listIterator();

            while (uriListIterator.hasNext()) {
                String uri = (String) uriListIterator.next();
                if (uri.startsWith("http:") || uri.startsWith("https:")) {
                    theXsiResponse.makeHttpRequest(uri);
                } else if (XsiMenuResponse.containsDialUri(uri)) {
                    theXsiResponse.uriFired(uri, null);// let application fire dial accordingly
                } else {
                    UriRegistry.executeUri(uri);
                }

            }
        }
    }

    public ListItemModel getActivatedItem() {
        return activatedItem;
    }

    public void childRemoved(String id) {

    }

    /**
     * 
     * @param feature
     * @param key
     * @return true if successfully handled
     */
    public boolean menuFeatureInvoked(Feature feature, int key) {
        // Combines the pressed soft key's URL with the selected item's string data. Only key
        // values 4 and 2 pick a URL, through getUrl and getUrlDown. Any of the following returns
        // false: another key, a feature whose data is not exactly an XmlSoftKeyElement, no
        // selected item, non-String data, or an invalid or multi-URI macro.
        String urlString = "";
        Object data = feature.getData();
        if (data.getClass() == (xmlSoftKeyElementClass == null ? (MenuResponse.xmlSoftKeyElementClass = MenuResponse.class$("cip.xsi.XmlSoftKeyElement")) : MenuResponse.xmlSoftKeyElementClass)) {
            if (key == 4)
                urlString = ((XmlSoftKeyElement) data).getUrl();
            else if (key == 2)
                urlString = ((XmlSoftKeyElement) data).getUrlDown();

            if (!urlString.equals("")) {

                ListItemModel item = (ListItemModel) theXsiResponse.get(theXsiResponse.getSelectedIndex());
                if (item != null) {
                    if (item.getData().getClass() == (stringClass == null ? (MenuResponse.stringClass = MenuResponse.class$("java.lang.String")) : MenuResponse.stringClass)) {
                        String existingPostMethodString = (String) item.getData();
                        XsiMacro l_execMacro = new XsiMacro(existingPostMethodString);
                        XsiMacro l_softkeyMacro = new XsiMacro(urlString);
                        // Both strings must parse and hold at most one URI each, so that each side
                        // is a single target or parameter.
                        if (l_execMacro.isValid() && l_softkeyMacro.isValid() && l_execMacro.getUriList().size() <= 1
                            && l_softkeyMacro.getUriList().size() <= 1) {
                            // The cases are tried in this order: soft-key HTTP URL with the item's
                            // parameter, item HTTP URL with the soft key's parameter, soft-key
                            // Notify, then item Notify; a pair that fits none returns false. For
                            // example, a soft-key URL starting with http: and item data
                            // QueryStringParam:id=5 sends that URL after
                            // setQueryStringArgument("id=5").
                            if (urlString.startsWith("http:") || urlString.startsWith("https:")) {
                                Url httpUrl = new Url(urlString);// from softkey
                                // Without the QueryStringParam: prefix the item's data is ignored
                                // and the soft-key URL is sent alone.
                                if (existingPostMethodString.startsWith("QueryStringParam:")) {
                                    String arg = existingPostMethodString.substring("QueryStringParam:".length());
                                    httpUrl.setQueryStringArgument(arg);// from exec
                                }
                                theXsiResponse.makeHttpRequest(httpUrl.getUrl());// let application fire http request
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "XsiMenuResponse URI is "
                                        + httpUrl.getUrl());
                                }
                                return true;
                            }
                            else if ((existingPostMethodString.startsWith("http:") || existingPostMethodString.startsWith("https:"))
                                && urlString.startsWith("QueryStringParam:")) {
                                Url httpUrl = new Url(existingPostMethodString);// from exec
                                httpUrl.setQueryStringArgument(urlString.substring("QueryStringParam:".length()));// from softkey
                                theXsiResponse.makeHttpRequest(httpUrl.getUrl());
                                return true;
                            }
                            else if (urlString.startsWith("Notify:")) {
                                // Any QueryStringParam: value from the item becomes the Notify
                                // URI's data before it is executed.
                                NotifyUri notifyUri = new NotifyUri(urlString); // soft key
                                if (existingPostMethodString.startsWith("QueryStringParam:"))
                                    notifyUri.setData(existingPostMethodString.substring("QueryStringParam:".length()));
                                UriRegistry.executeUri(notifyUri.getUri());
                                System.err.println("URI is " + notifyUri.getUri());
                                return true;
                            }
                            else if (existingPostMethodString.startsWith("Notify:")) {

                                NotifyUri notifyUri = new NotifyUri(existingPostMethodString);
                                if (urlString.startsWith("QueryStringParam:"))
                                    notifyUri.setData(urlString.substring("QueryStringParam:".length()));
                                UriRegistry.executeUri(notifyUri.getUri());
                                return true;
                            }
                        }
                    }
                } // end of item != null
            }
        }
        return false;
    }

    /**
     * Recomputes the dial string for the highlighted item as the text after Dial: in its macro. It
     * is left empty when the item is null, its data is not exactly a String, the string is empty
     * or the macro is invalid. The loop does not stop at a match, so the last Dial: URI wins; a
     * macro whose only dial URI is Dial:1234 sets 1234. DialLine: and SendDigits: do not count
     * here.
     */
    public void onItemSelected(Object item) {
        String dialString = "";
        if (item != null) {
            Object data = ((ListItemModel) item).getData();
            if (data.getClass() == (stringClass == null ? (MenuResponse.stringClass = MenuResponse.class$("java.lang.String")) : MenuResponse.stringClass)) {
                String dialSequence = (String) data;
                if (dialSequence.length() > 0) {
                    XsiMacro macro = new XsiMacro(dialSequence);
                    if (!macro.isValid()) {
                        if (TraceDefaults.checkLevel(Level.WARN)) {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Macro:(" + dialSequence + ")"
                                + "is INVALID" + ")\n");
                        }
                    } else {
                        //look-for Dial directive
                        ListIterator uriListIterator = macro.getUriList().listIterator();
                        String uri;
                        while (uriListIterator.hasNext()) {
                            uri = (String) uriListIterator.next();
                            if (uri.startsWith("Dial:")) {
                                dialString = uri.substring("Dial:".length());
                            }
                        }
                    }
                }
            }
        }
        theXsiResponse.setDialString(dialString);
    }

    public void setMenuReference(MenuResponse instance) {

    }

    /**
     * Returns true when uri parses to a valid macro with at least one URI starting with Dial:,
     * DialLine: or SendDigits:. An empty string or an invalid macro gives false.
     */
    public final boolean containsDialUri(String uri) {
        if (uri.equals(""))
            return false;
        XsiMacro MacroObj = new XsiMacro(uri);
        if (!MacroObj.isValid()) {
            return false;
        }

        ListIterator uriListIterator = MacroObj.getUriList().listIterator();
        String tempUri;

        while (uriListIterator.hasNext()) {
            tempUri = (String) uriListIterator.next();
            // look for 'Dial:', 'DialLine:' or 'SendDigits:'
            if (tempUri.startsWith("Dial:") || tempUri.startsWith("DialLine:")
                || tempUri.startsWith("SendDigits:")) {
                return true;
            }
        }// end of while uriListIterator.hasNext()
        return false;
    }

    // This is dummy method
    protected final ListItemModel getInternalMenuItem(String itemName, String data, XsiResponse theXsiResponse) {
        ListItemModel returnItem = null;

        System.out.println("theXsiResponse:" + theXsiResponse + "theXsiResponse.getApplicationProxy():"
            + theXsiResponse.getApplicationProxy());

        return returnItem;
    }

    /**
     * Trims the input, then deletes every newline, carriage return and tab, and removes one
     * character of each double space until none remain. For example, "A\tB   C" becomes "AB   C",
     * then "AB  C", then "AB C". Null is returned unchanged.
     */
    private String shrinkString(String input) {
        if (input == null) {
            return input;
        }
        StringBuffer buf = new StringBuffer(input.trim());
        for (int i = 0; i < MenuResponse.SHRINK_STR_ARRAY.length; i++) {
            int start = 0;
            while (true) {
                int index = buf.indexOf(MenuResponse.SHRINK_STR_ARRAY[i]);
                if (index == -1) {
                    break;
                }
                buf.deleteCharAt(index);
            }
        }
        return buf.toString();
    }

    /* class$ adapter method */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            // A missing class is rethrown as an unchecked NoClassDefFoundError, with the
            // ClassNotFoundException kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }
}
