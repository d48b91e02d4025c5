/*
 * Wraps one capture session around native calls. Most lifecycle methods pass the inherited sid to
 * a single native session call and return its int result. close also drops the session from the
 * SessionManagerImpl singleton before it closes natively. updateSession acts on one event id: it
 * reads a width and height from the buffer, stores them in the resolution fields and hands a
 * CaptureSessionEvent to update. It ignores every other id.
 */
package cip.sessionmgr.impl;

import cip.logger.Level;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.impl.util.TraceDefaults;

import com.cisco.sessionapi.CaptureSessionEvent;
import com.cisco.sessionapi.SessionType;
import com.cisco.sessionapi.StreamStatistics;
import com.cisco.sessionapi.VideoWindow;

public class CaptureSession extends SessionImpl {

    /**
     * Current resolution width in pixels. Both dimensions start at 0 and change only through the
     * setters, which updateSession calls.
     */
    private int resolutionWidth;

    /** current resolution height in pixels */
    private int resolutionHeight;

    public CaptureSession(Integer id) {
        super(id);
        resolutionWidth = 0;
        resolutionHeight = 0;
    }

    /**
     * Makes no native call and only returns the inherited sid.
     */
    public int prefetch() {
        return sid;
    }

    public int realize() {
        return JniNativeSessionApi.realizeSession(sid);
    }

    public int allocate() {
        return JniNativeSessionApi.allocateSession(sid);
    }

    public int start() {
        return JniNativeSessionApi.startSession(sid);
    }

    /**
     * Pausing uses the native stop call, and resume just calls start again, so the two share one
     * native path.
     */
    public int pause() {
        return JniNativeSessionApi.stopSession(sid);
    }

    public int resume() {
        return start();
    }

    public int deallocate() {
        return JniNativeSessionApi.deallocateSession(sid);
    }

    public int close() {
        // The manager drops the session before the native close runs, whatever result that close
        // returns.
        SessionManagerImpl.getInstance().removeSession(this);
        return JniNativeSessionApi.closeSession(sid);
    }

    public VideoWindow modifySink(int x, int y, int width, int height, int streamId, int mediaId) {

        return (VideoWindow)JniNativeMsApi.videoSinkModify(sid, x, y, width, height, streamId, mediaId);
    }

    public StreamStatistics[] getStreamStatistics() {
        return null;
    }

    public String[] getSupportedProtocols(String mediodaTypeName) {
        return null;
    }

    public String[] getSupportedContentTypes(String protocolName) {
        return null;
    }

    public SessionType getSessionType() {
        return SessionType.SESSION_TYPE_CAPTURE;
    }

    public void updateFeature() {
    }

    /**
     * @return the resolutionWidth
     */
    public int getResolutionWidth() {
        return resolutionWidth;
    }

    /**
     * @param pixelsWidth the resolutionWidth to set
     */
    public void setResolutionWidth(int pixelsWidth) {
        resolutionWidth = pixelsWidth;
    }

    /**
     * @return the resolutionHeight
     */
    public int getResolutionHeight() {
        return resolutionHeight;
    }

    /**
     * @param pixelsHeight the resolutionHeight to set
     */
    public void setResolutionHeight(int pixelsHeight) {
        resolutionHeight = pixelsHeight;
    }

    public void updateSession(int eventId, byte[] buffer) {
        CaptureSessionEvent captureSessionEvent = null;

        switch (eventId) {
            // video resolution changed
            case 105: {
                // The helper's array holds the width at index 0 and the height at index 1.
                int[] resolution = SessionData.readVideoResolution(buffer);
                int width = resolution[0];
                int height = resolution[1];

                //Log resolution info, width x height
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info((captureSessionClass == null ? (captureSessionClass = classForName("cip.sessionmgr.impl.CaptureSession")) : captureSessionClass).getName()," ",
                                          new StringBuffer().append("Capture session resolution is:").append(width).append("x").append(height).toString());
                // Set current video session resolution
                setResolutionWidth(width);
                // Both fields are set before the event reaches update, so anything reading the
                // getters from that event sees the new size.
                setResolutionHeight(height);
                // Issue CaptureSessionEvent 
                captureSessionEvent = new CaptureSessionEvent(eventId);
                captureSessionEvent.setSession(this);
                update(captureSessionEvent);
            }
                break;
            default:
        }
    }

    /**
     * Filled lazily and used only to name the log source. It stays null until the first INFO trace
     * in updateSession.
     */
    static Class captureSessionClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that
            // carries it as the cause.
            throw(NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }
}
