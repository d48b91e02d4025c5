/*
 * Runs a camera capture session for the self-view preview and tracks its resolution. initialize
 * obtains the video service proxy and queue-manager listener proxies, and it watches the camera
 * shutter state property. activate and resumeMe start the capture session, while pauseMe and
 * dispose close it. A changed capture resolution from session events is stored and passed to the
 * view as update 910, and the self-view-existed property stays true only while a session is
 * started.
 */
package cip.video;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.CaptureSession;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionEvent;

public class VideoPreviewModel extends SLComponentModel
		implements IPropertyListener, ISessionListener {

	private IVideoListener.Proxy videoProxy;
	private IPropertyListener.Proxy propertyListener;
	private ISessionListener.Proxy sessionListener;

	private BooleanProperty selfviewExistedProperty;

	private boolean captureSessionStarted = false;
	private int selfviewResolutionWidth;
	private int selfviewResolutionHeight;

	public VideoPreviewModel() {
		this("VideoPreviewMenu");
	}

	public VideoPreviewModel(String identifier) {
		super(identifier);
	}

	/**
	 * The proxies and property fetched here are used by every session method, so they are null
	 * until this runs.
	 */
	protected void initialize() {
		videoProxy = (IVideoListener.Proxy) SystemManager.getService(IVideoListener.class)
				.getInterface(IVideoListener.class);
		propertyListener = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
				.createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
		sessionListener = (ISessionListener.Proxy) getApplicationProxy().getQueueManager()
				.createProxy(new ISessionListener.Dispatcher(this), ISessionListener.FAMILY);
		selfviewExistedProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(VideoProperties.SELFVIEW_EXISTED_PROPERTY_NAME);
		SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.camerashutterstate");
	}

	/**
	 * The session is closed before the session listener proxy is removed, since closing detaches
	 * that listener from the video proxy.
	 */
	protected void dispose() {
		closeCaptureSession();
		getApplicationProxy().getQueueManager().removeProxy(propertyListener);
		getApplicationProxy().getQueueManager().removeProxy(sessionListener);
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.camerashutterstate");
		super.dispose();
	}

	protected void pauseMe() {
		closeCaptureSession();
		super.pauseMe();
	}

	protected void resumeMe() {
		super.resumeMe();
		startCaptureSession();
	}

	protected void activate() {
		super.activate();
		startCaptureSession();
		setDynamicFeatures(getFeatures());
	}

	/**
	 * The steps run in order: create the session, set up the video sink, register the listener so
	 * resolution events arrive, then start. The flag set afterward is what lets
	 * closeCaptureSession act.
	 */
	protected void startCaptureSession() {
		videoProxy.createCaptureSession();
		videoProxy.modifyVideoSink(0, 1, 0, 0, 480, 800, 1);
		videoProxy.addListener(sessionListener);
		videoProxy.startCaptureSession();
		captureSessionStarted = true;
		selfviewExistedProperty.setValue(true);
	}

	protected void closeCaptureSession() {
		// The flag makes a second close, such as dispose after pauseMe, do nothing.
		if (captureSessionStarted) {
			videoProxy.pauseCaptureSession();
			videoProxy.modifyVideoSink(0, 1, 0, 0, 480, 800, 0);
			videoProxy.removeListener(sessionListener);
			videoProxy.closeCaptureSession();
			captureSessionStarted = false;
			// Resetting to 0 makes any non-zero first resolution of the next session differ from
			// the stored one, so it is sent to the view.
			selfviewResolutionWidth = 0;
			selfviewResolutionHeight = 0;
			selfviewExistedProperty.setValue(false);
		}
	}

	protected void featureInvoked(Feature feature, int invokeData) {
		// EXIT asks the application to close, BACK removes only this component, and other features
		// are ignored.
		if (feature.getData().equals(Features.EXIT)) {
			getApplicationProxy()
					.requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		} else if (feature.getData().equals(Features.BACK)) {
			removeMe();
		}
	}

	protected SLComponentModel createChildModel(ListItemModel item) {
		return null;
	}

	/**
	 * Only EXIT is offered; activate installs this list as the dynamic features.
	 */
	public Feature[] getFeatures() {
		Feature features[] = new Feature[1];
		features[0] = Features.createApplicationFeature(Features.EXIT, 0);
		return features;
	}

	public int getSelfviewResolutionWidth() {
		return selfviewResolutionWidth;
	}

	public int getSelfviewResolutionHeight() {
		return selfviewResolutionHeight;
	}

	/**
	 * Only event 105 from a CaptureSession is used, and the view is notified only on a change. For
	 * example, 640x480 after 0x0 sends update 910, while a repeated 640x480 sends nothing.
	 */
	public void sessionUpdate(SessionEvent event) {
		if (event.getID() == 105 && event.getSession() instanceof CaptureSession) {
			CaptureSession session = (CaptureSession) event.getSession();
			int resolutionWidth = session.getResolutionWidth();
			int resolutionHeight = session.getResolutionHeight();
			if (resolutionWidth != selfviewResolutionWidth
					|| resolutionHeight != selfviewResolutionHeight) {
				selfviewResolutionWidth = resolutionWidth;
				selfviewResolutionHeight = resolutionHeight;
				notifyUpdateToView(910);
			}
		}
	}

	public void propertyAdded(Property property1) {
	}

	public void propertyRemoved(Property property1) {
	}

	public void propertyChanged(Property property) {
		if (property.getName().equals("device.prefs.camerashutterstate")) {
			debug("CameraShutterState property changed");
			// A false shutter state removes this component only while it is highlighted; true
			// values and other properties are ignored.
			if (((BooleanProperty) property).getValue() == false) {
				if (highlited) {
					removeMe();
				}
			}
		}
	}

	private void debug(String s) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", s);
	}
}
