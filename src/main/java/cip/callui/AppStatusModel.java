package cip.callui;

import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpTask;
import cip.http.IHttpClientListener;
import cip.http.IRevocableHttpRequestor;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.push.XmlRegistryEntry;
import cip.qt.JniNativeQtApi;
import cip.skin.ImageResource;
import cip.srvc.FileGraphicItem;
import cip.srvc.XsiGraphicItem;
import cip.xml.HexByteArrayValue;
import cip.xml.XmlDocument;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;

import java.util.Vector;

/**
 * This class serves as the iMVC model to the call-ui application status, it only
 * process single text/image/timer Cisco Attribute Tags, ignoring menu screen.
 *
 */
public class AppStatusModel
    implements IHttpClientListener, IRevocableHttpRequestor, IUriListener, IXmlListener {

    // constructor param
    private CallUiModel _callUiModel;

    /**
     * Holds the last pushed status object, or null when the status has been cleared or nothing has
     * been pushed yet; the getters read their title, timer and location from it.
     */
    private XmlDocument _xmlDocument;

    // state data
    private long _timerOrigin = -1;
    /**
     * While true, the getters return hidden and empty values no matter what document is held, and
     * each new push resets it to false.
     */
    private boolean _view_clear = false;

    /**
     * Set only by update(), so the status stays hidden until the first render request, even when
     * sessions are few.
     */
    private boolean _initialized = false;
    /**
     * False means the next getTimer() call re-derives the timer origin from the document's timer
     * value; true means the running origin is reused.
     */
    private boolean _oneSecTick = false;

    // image items to be rendered
    private Vector images = new Vector();

    // Root level registrations
    private static IUriListener.Proxy uriListenerProxy;

    /**
     * Both proxies are static, so a second initialize() on another instance replaces the
     * registrations of the first one.
     */
    private static IXmlListener.Proxy xmlListenerProxy;

    // Internal proxies
    private IHttpClientListener.Proxy httpEventProxy = null;

    private IRevocableHttpRequestor.Proxy httpRevokeProxy = null;

    private HttpClientConnection httpConnection = null;

    private int _activeSessionCount = 0;
    /**
     * Visibility needs fewer active sessions than this value, so with 4 or more sessions the
     * status is hidden.
     */
    private int SESSION_HIDE_TRIGGER = 4; // if active_session_count reaches 4,
                                            // hide display

    // image size for png image
    private static final int IMAGE_MAX_WIDTH = 414;

    /**
     * PNG images fetched by URL must fit within 414 by 70, or the broken-image icon is shown in
     * their place.
     */
    private static final int IMAGE_MAX_HEIGHT = 70;

    // use graphicFileItem to get png image file
    private final FileGraphicItem graphicFileItem = new cip.srvc.FileGraphicItem();

    // public access constants
    public static final int HALF_SECOND = 500;

    public static final int ONE_SECOND = 1000;

    public static final int ONE_MINUTE = 60000;

    public static final int ONE_HOUR = 3600000;

    public static final int ONE_DAY = 86400000;

    /**
     * Releases all resources and registrations held by this model.
     */
    public void dispose() {
        // The PNG written by an earlier httpRsp is deleted first, so nothing is left on disk once
        // the references are dropped.
        graphicFileItem.deleteImageFile();
        uriListenerProxy = null;
        xmlListenerProxy = null;
        httpEventProxy = null;
        httpRevokeProxy = null;
        httpConnection = null;
        _xmlDocument = null;
        // Marks the view as cleared so getVisible() returns false even if a late callback arrives
        // before initialize() runs again.
        _view_clear = true;
        images.clear();
        _callUiModel = null;
        _initialized = false;
        _oneSecTick = false;
    }

    /**
     * Initializes this component to register with the push API's and initialize with the queue manager.
     *
     */
    public void initialize() {
        // Must be set before the proxies are created, because they come from this model's queue
        // manager.
        _callUiModel = CallUi.getCallUIModel();

        // cip.push.IUriListener
        uriListenerProxy = (IUriListener.Proxy) _callUiModel.getApplicationProxy().getQueueManager()
            .createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
        // Registering under this name lets a pushed URI clear the status through uriFired.
        new UriRegistryEntry(uriListenerProxy, "Init:AppStatus");

        // cip.push.IXmlListener
        xmlListenerProxy = (IXmlListener.Proxy) _callUiModel.getApplicationProxy().getQueueManager()
            .createProxy(new IXmlListener.Dispatcher(this), IXmlListener.FAMILY);
        // One registration per accepted document class; xmlPushed handles only these two exact
        // classes.
        new XmlRegistryEntry(xmlListenerProxy, (xmlStatusObjectClass == null) ? (xmlStatusObjectClass = loadClass("cip.xsi.XmlStatusObject"))
            : xmlStatusObjectClass);
        new XmlRegistryEntry(xmlListenerProxy, (xmlStatusFileObjectClass == null) ? (xmlStatusFileObjectClass = loadClass("cip.xsi.XmlStatusFileObject"))
            : xmlStatusFileObjectClass);
    }

    /**
     * This method is fired once per second, and is used by this model to determine what
     * needs to change in the view.
     */
    public void oneSecTick() {
        // From now on getTimer() counts forward from the stored origin instead of re-reading the
        // document's timer.
        _oneSecTick = true;
        if (_timerOrigin != -1) {
            // Only needing to update the timer
            _callUiModel.updateAppStsTimer();
        }
    }

    /**
     * This method tells the view how much time was cut out (skip forward in time). The
     * mvc models need to stay coordinated, and smooth transitions. When the system is
     * under load, we might miss a few hardware clock ticks, but we are expecting a
     * oneSecTick. Yes we'll be off by a second or so, but still will be accurate to my
     * taste.
     * @param deltaTime delta time
     */
    public void timeShifted(long deltaTime) {
        // The origin moves by the skipped amount; the -1 marker is kept when no timer is running.
        if (_timerOrigin != -1)
            _timerOrigin += deltaTime;
    }

    /**
     * Thsi method sets the list of icons to be rendered.
     *
     * @param imageList Vector of images
     */
    public void setImages(Vector imageList) {
        // The list is stored as given, not copied, so the caller and this model share it.
        images = imageList;
    }

    /**
     * @return Vector of images to be rendered
     */
    public Vector getImages() {
        return images;
    }

    /**
     * Updates the active session count, which controls visibility.
     *
     * @param activeSessionCount number of active sessions
     */
    public void listRefiltered(int activeSessionCount) {
        // Visibility is recomputed only while a document is held, since nothing is shown without
        // one.
        _activeSessionCount = activeSessionCount; // session manager filter events of
                                                    // state turned to be `ACTIVE'
        if (null != _xmlDocument)
            _callUiModel.updateAppStsVisible();
    }

    /**
     * cip.push.IUriListener method, meant to enable clear screen feature.
     *
     * @see cip.push.IUriListener#uriFired(String, PendingElement)
     */
    public void uriFired(String name, PendingElement element) {
        // Does nothing when no document is held, but the push still gets a success reply.
        clearAppStatus();
        element.addUriResponse(name, "Success", 0);

    }
    
    /**
     * Resets all timer and image state and redraws, but only when something is on display, so
     * repeated clears cause no extra redraws.
     */
    public void clearAppStatus() {
        if (_xmlDocument != null) {
            _xmlDocument = null;
            _view_clear = true;
            _timerOrigin = -1;
            _oneSecTick = false;
            images.clear();
            update();
        }
        
    }

    /**
     * cip.push.IUriListener method
     *
     * @see cip.push.IUriListener#uriFired(String, int, PendingElement)
     */
    public void uriFired(String name, int element, PendingElement element2) {
        // The int argument is ignored, and both overloads clear the status.
        uriFired(name, element2);
        
    }

    /**
     * local method taking care of XmlStatusObject and XmlStatusFileObject
     *
     * @see cip.push.IXmlListener#xmlPushed(XmlDocument, PendingElement)
     */
    public void xmlPushed(XmlDocument xmlDocument, PendingElement element) {
        // Each new push restarts the timer from the document's own value and reverses any earlier
        // clear.
        debug("AppStatusModel.xmlPushed(), enter");

        _oneSecTick = false;
        _timerOrigin = -1;
        _view_clear = false;

        // The check compares exact classes, so a subclass of either status type falls through with
        // no render but still gets a SUCCESS reply.
        if (xmlDocument.getClass() == ((xmlStatusObjectClass == null) ? (xmlStatusObjectClass = loadClass("cip.xsi.XmlStatusObject"))
            : xmlStatusObjectClass)) {
            // sub method, only works for XmlStatusObject, displaying generated image
            // from rawdata
            _xmlDocument = xmlDocument;

            // Builds the bitmap from the raw hex width, height, depth and data in the pushed
            // object; bad data gives the broken image.
            XmlGraphicItem xmlGraphicItem;
            try {
                xmlGraphicItem = new XmlGraphicItem(
                    ((XmlStatusObject) _xmlDocument).getWidth(),
                    ((XmlStatusObject) _xmlDocument).getHeight(), ((XmlStatusObject) _xmlDocument).getDepth(),
                    ((XmlStatusObject) _xmlDocument).getData());
            }
            catch (XmlParserException e) {
                xmlGraphicItem = null;
            }

            // The list holds one image at a time, so it is emptied before the new entry goes in.
            images.clear();
            if (null == xmlGraphicItem) {
                XsiGraphicItem brokenImage = new cip.srvc.XsiGraphicItem(
                    ImageResource.BROKEN_IMAGE_DEFAULT.getPath(), 0, 0, 0, 0, 0, null, -1);
                images.add(brokenImage);
                notice("AppStatusImageInvalidRawImage", "the image data in the CiscoIPPhoneStatus object is invalid");
            }
            else {
                // The decoded bitmap is hex-encoded again, so the view item carries it as a
                // string.
                String rawimage = HexByteArrayValue.encode(xmlGraphicItem.bitStream);
                debug("AppStatusModel.xmlPushed(), generated image from rawdata");
                XsiGraphicItem itemFromRawimage = new cip.srvc.XsiGraphicItem(null,
                    ((XmlStatusObject) _xmlDocument).getLocationX(),
                    ((XmlStatusObject) _xmlDocument).getLocationY(),
                    ((XmlStatusObject) _xmlDocument).getWidth(),
                    ((XmlStatusObject) _xmlDocument).getHeight(),
                    ((XmlStatusObject) _xmlDocument).getDepth(), rawimage, -1);
                images.add(itemFromRawimage);
            }

            setImages(images);
            // Only the raw-data branch renders right away; the file branch renders later, when the
            // HTTP reply arrives in httpRsp, httpAuth or httpFailed.
            update();
        }
        else if (xmlDocument.getClass() == ((xmlStatusFileObjectClass == null) ? (xmlStatusFileObjectClass = loadClass("cip.xsi.XmlStatusFileObject"))
            : xmlStatusFileObjectClass)) {
            String imageURL = ((XmlStatusFileObject) xmlDocument).getUrl();
            // Stored before the request so httpRsp, httpAuth and httpFailed can read the URL and
            // location from it.
            _xmlDocument = xmlDocument;
            debug("AppStatusModel.xmlPushed(), processing XmlStatusFileObject, image URL = " + imageURL);

            // Create outgoing proxies if they don't exist
            if (httpEventProxy == null) {
                httpEventProxy = (IHttpClientListener.Proxy) _callUiModel.getApplicationProxy()
                    .getQueueManager()
                    .createProxy(new IHttpClientListener.Dispatcher(this), IHttpClientListener.FAMILY);
            }

            if (httpRevokeProxy == null) {
                httpRevokeProxy = (IRevocableHttpRequestor.Proxy) _callUiModel.getApplicationProxy()
                    .getQueueManager()
                    .createProxy(new IRevocableHttpRequestor.Dispatcher(this),
                        IRevocableHttpRequestor.FAMILY);
            }

            if (httpConnection == null) {
                httpConnection = HttpTask.getClientConnection(httpRevokeProxy);
            }

            // If no connection can be had, no request is sent and the old image stays until the
            // next push.
            if (httpConnection != null)
                httpConnection.registerRequest(httpEventProxy, 0, imageURL);
        }

        // The reply is sent for every document type, including ones that were not handled.
        element.addUriResponse(xmlDocument.toString(), "SUCCESS", 0);
    }

    /**
     * @see cip.http.IHttpClientListener#httpFailed(int)
     */
    public void httpFailed(int errorCode) {
        showBrokenImage("AppStatusImageFailed", "could not be fetched, error " + errorCode);
    }

    /**
     * @see cip.http.IHttpClientListener#httpRsp(HttpClientResponse)
     */
    public void httpRsp(HttpClientResponse response) {
        // Reset here so the next getTimer() counts from the timer value in the document held when
        // the image arrives.
        _oneSecTick = false;
        _timerOrigin = -1;

        debug("AppStatus.httpRsp");
        // -1 is passed on when the document gives no location.
        int posX = -1, posY = -1;
        if (null != _xmlDocument) {
            if (_xmlDocument instanceof XmlStatusFileObject) {
                if (((XmlStatusFileObject) _xmlDocument).hasLocationX())
                    posX = ((XmlStatusFileObject) _xmlDocument).getLocationX();
                if (((XmlStatusFileObject) _xmlDocument).hasLocationY())
                    posY = ((XmlStatusFileObject) _xmlDocument).getLocationY();
            }
            else if (_xmlDocument instanceof XmlStatusObject) {
                if (((XmlStatusObject) _xmlDocument).hasLocationX())
                    posX = ((XmlStatusObject) _xmlDocument).getLocationX();
                if (((XmlStatusObject) _xmlDocument).hasLocationY())
                    posY = ((XmlStatusObject) _xmlDocument).getLocationY();
            }
        }
        // pngfile.png
        String imagePath = null;
        // Clears any file left from an earlier fetch before a new one is written.
        graphicFileItem.deleteImageFile(); // first remove any possible left over file;
        if (!graphicFileItem.processPngFile(response)) {
             // The URL is read only when the held document is still a file object; a clear or a
             // raw-data push may have come in while the fetch was under way.
             notice("AppStatusImageInvalidPNG", "image refered to by "
                + ((_xmlDocument instanceof XmlStatusFileObject) ? ((XmlStatusFileObject) _xmlDocument).getUrl() : "")
                + " is not a valid .png file");
            imagePath = ImageResource.BROKEN_IMAGE_DEFAULT.getPath();
        }
        else { // got valid .png file
            imagePath = graphicFileItem.getValidImageFile();
            if (!isValidImage(imagePath, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT)) {
                imagePath = ImageResource.BROKEN_IMAGE_DEFAULT.getPath();
                // An image that is too large or unreadable is deleted, so no file is left behind
                // while the broken icon is shown.
                graphicFileItem.deleteImageFile();
            }
        }

        XsiGraphicItem imageFromImagePath = new cip.srvc.XsiGraphicItem(imagePath, posX,
            posY, 0, 0, 0, null, -1);
        // render
        images.clear(); // first kill any remaining images to be on the safe side
                        // because this vector is to carry only one item
        images.add(imageFromImagePath);
        setImages(images);
        update();
    }

    /**
     * @see cip.http.IHttpClientListener#httpAuth(HttpClientResponse)
     */
    public void httpAuth(HttpClientResponse arg0) {
        // Authentication is not tried.
        showBrokenImage("AppStatusImageAuth", "requires authentication");
    }

    /**
     * Shows the broken icon at position 0,0 in place of the held document's image, noting why.
     */
    private void showBrokenImage(String subsystem, String reason) {
        _oneSecTick = false;
        _timerOrigin = -1;
        notice(subsystem, "image refered to by "
            + ((_xmlDocument instanceof XmlStatusFileObject) ? ((XmlStatusFileObject) _xmlDocument).getUrl() : "")
            + " " + reason);

        XsiGraphicItem brokenImage = new cip.srvc.XsiGraphicItem(
            ImageResource.BROKEN_IMAGE_DEFAULT.getPath(), 0, 0, 0, 0, 0, null, -1);
        images.clear(); // first kill any remaining images to be on the safe side
                        // because this vector is to carry only one item
        images.add(brokenImage);
        setImages(images);
        update();
    }

    /**
     * @see cip.http.IHttpClientListener#httpRefresh()
     */
    public void httpRefresh() {
    }

    /**
     * @see cip.http.IRevocableHttpRequestor#connectionRevoked()
     */
    public void connectionRevoked() {
        // Only the connection is dropped; the HTTP proxies are kept, and the next file push gets a
        // fresh connection.
        if (httpConnection != null) {
            httpConnection.closeConnection();
            httpConnection = null;
        }
    }

    /**
     * @return boolean
     */
    public boolean getVisible() {
        // A clear takes priority over the session count and the initialized flag.
        if (_view_clear)
            return false;
        return (_initialized && (_activeSessionCount < SESSION_HIDE_TRIGGER));
    }

    /**
     * @return String
     */
    public String getXmlTitle() {
        if (_view_clear)
            return "";
        // Returns null, not an empty string, when no document is held and the view has not been
        // cleared.
        String ret = null;
        if (null != _xmlDocument) {
            if (_xmlDocument instanceof XmlStatusFileObject) {
                ret = ((XmlStatusFileObject) _xmlDocument).getText();
            }
            else if (_xmlDocument instanceof XmlStatusObject) {
                ret = ((XmlStatusObject) _xmlDocument).getText();
            }
        }
        return ret;
    }

    /**
     * @return int
     */
    public int getXmlTimer() {
        // -1 means no timer; it is returned when the document has no timer or when no document is
        // held.
        int timer = -1;
        if (null != _xmlDocument) {
            if (_xmlDocument instanceof XmlStatusFileObject) {
                if (((XmlStatusFileObject) _xmlDocument).hasTimer())
                    timer = ((XmlStatusFileObject) _xmlDocument).getTimer();
            }
            else if (_xmlDocument instanceof XmlStatusObject) {
                if (((XmlStatusObject) _xmlDocument).hasTimer())
                    timer = ((XmlStatusObject) _xmlDocument).getTimer();
            }
        }
        if (timer == 0) {
            timer = -1; // a timer of 0 is treated as no timer
        }
        return timer;
    }

    /**
     * @return String
     */
    public String getTimer() {
        // Returns an empty string when no timer is set.
        if (_view_clear)
            return "";
        String ret = null;
        if (_oneSecTick) {
            if (_timerOrigin != -1) {
                long time = System.currentTimeMillis();
                ret = getDuration(_timerOrigin, time, true);
            }
            else {
                ret = "";
            }
        }
        else {
            // The first call after a push or reply sets the origin so the elapsed time starts at
            // the pushed value; 90 gives an origin 90000 ms back, shown as "01:30". The multiply
            // is done in int arithmetic.
            int xmlTimerInt = getXmlTimer();
            if (xmlTimerInt != -1) {
                long time = System.currentTimeMillis();
                _timerOrigin = time - xmlTimerInt * 1000;
                ret = getDuration(_timerOrigin, time, true);
            }
            else {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Used to compute a duration based on the start and end time (in milliseconds)
     *
     * @param start start in milliseconds
     * @param end end in milliseconds
     * @param show true to leave out the seconds when hours are shown
     * @return String formatted duration
     */
    public static String getDuration(long start, long end, boolean show) {
        // Rounds the span down to whole seconds; a 5999 ms span becomes 5000 ms and shows as
        // "00:05".
        return formatDurationString((((end - start) / (long) 1000) * (long) 1000), show);
    }

    /**
     * @param total total
     * @param show true to leave out the seconds when hours are shown
     * @return String
     */
    public static String formatDurationString(long total, boolean show) {
        // Output shapes: 3725000 ms gives "01:02" when show is true and "01:02:05" when it is
        // false; 100 hours or more gives "100+"; under an hour gives "MM:SS".
        boolean _show = show;
        StringBuffer ret = new StringBuffer();
        long hour = total / ONE_HOUR;
        total -= (hour * (long) ONE_HOUR);
        long min = total / ONE_MINUTE;
        total -= (min * (long) ONE_MINUTE);
        long sec = total / 1000;
        if ((hour > 0) && (hour <= 99)) {
            if (hour < 10) {
                ret.append("0" + hour);
            }
            else {
                ret.append(hour);
            }
            if (min < 10) {
                ret.append(":0" + min);
            }
            else {
                ret.append(":" + min);
            }
            if (!_show) {
                if (sec < 10) {
                    ret.append(":0" + sec);
                }
                else {
                    ret.append(":" + sec);
                }
            }
        }
        else if (hour > 99) {
            ret.append(hour + "+");
        }
        else {
            if ((min > 0) && (min < 10)) {
                ret.append("0" + min);
            }
            else if (min >= 10) {
                ret.append(min);
            }
            else {
                ret.append("00");
            }

            if (sec < 10) {
                ret.append(":0" + sec);
            }
            else {
                ret.append(":" + sec);
            }
        }
        return ret.toString();
    }

    private void debug(String message) {
        // The following ifs are used to improve performance
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", message);

        // A fixed false flag, so this console output never runs as written.
        if (NETBEANSDEBUG)
            System.err.println(message);
    }

    private void notice(String subsystem, String message) {
        // The following ifs are used to improve performance
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(this.getClass().getName(), subsystem, message);

        if (NETBEANSDEBUG)
            System.err.println(message);
    }

    public void update() {
        // The first render marks the model initialized, which getVisible() needs before it can
        // return true.
        _initialized = true;
        _callUiModel.updateAppStsTitle();
        _callUiModel.updateAppStsTimer();
        _callUiModel.updateAppStsVisible();
        _callUiModel.updateAppStsImageData();
    }

    /**
     * @param filepath filepath
     * @param max_w max width
     * @param max_h max height
     * @return boolean
     */
    private boolean isValidImage(String filepath, int max_w, int max_h) {
        // The final argument is fixed at 0 for every status image check.
        return JniNativeQtApi.isValidImage(filepath, max_w, max_h, 0);
    }

    /**
     *
     * @return boolean
     */
    public boolean isInitialized() {
        return _initialized;
    }

    static Class xmlStatusObjectClass;

    static Class xmlStatusFileObjectClass;

    /**
     * @param className fully qualified class name
     * @return Class
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                // A missing class becomes an unchecked NoClassDefFoundError, so static lookups of
                // the status classes need no checked exception.
                throw new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     *
     * @param thrown throwable to rethrow
     * @return RuntimeException
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without being declared; the return
        // type lets callers write "throw rethrow(x)".
        throw (T) thrown;
    }

    private boolean NETBEANSDEBUG = false;
}
