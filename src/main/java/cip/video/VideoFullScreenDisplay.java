/*
 * Pushes full-screen video state from a VideoFullScreenModel to the native Qt page as JSON. Each
 * private setter reads one or two model values and appends a named JSON attribute to the shared
 * attributes buffer. updateData2Qt then wraps the buffer into one object, sends it for this page
 * and empties it. setData sends every attribute at once, while update sends only those tied to one
 * message id, and key events are forwarded to the call UI's full display.
 */
package cip.video;

import cip.app.KeypadKey;
import cip.callui.CallUi;
import cip.callui.CallUiFullDisplay;
import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.logger.Level;
import cip.qt.JniNativeQtApi;

import java.util.ArrayList;
import java.util.List;

public class VideoFullScreenDisplay extends SLFullDisplay {

	/**
	 * Set in setView; setData, update and every setter read it, so they must not run before a view
	 * is attached.
	 */
	private VideoFullScreenModel model;

	/**
	 * Pending JSON attribute strings, filled by the setters and cleared after every push, so each
	 * push carries only what was set since the last one.
	 */
	private List attributes = new ArrayList();

	public VideoFullScreenDisplay(String s1) {
		super(s1);
	}

	/**
	 * Casts the call UI view's full display to CallUiFullDisplay, so that display must be of that
	 * type.
	 */
	public void processKeyDown(KeypadKey keypadkey) {
		((CallUiFullDisplay) CallUi.getCallUIModel().getView().getFullDisplay()).processKeyDown(keypadkey);
	}

	public void processKeyUp(KeypadKey keypadkey) {
		((CallUiFullDisplay) CallUi.getCallUIModel().getView().getFullDisplay()).processKeyUp(keypadkey);
	}

	@Override
	public void setView(SLComponentView slcomponentview) {
		super.setView(slcomponentview);
		model = (VideoFullScreenModel) slcomponentview.getModel();
	}

	/**
	 * Builds the whole state in one buffer and sends it as a single JSON object rather than one
	 * push per attribute.
	 */
	protected void setData() {
		setVideoVisible();
		setPipVisible();
		setPipX();
		setPipY();
		setVideoMute();
		setVideoToggled();
		setNavArrowVisible();
		setDecodeResolution();
		setSelfviewResolution();
		setDecodeMute();
		setVideoSecured();
		this.updateData2Qt();
	}

	/**
	 * Each handled id refreshes its attributes and pushes at once. 908 refreshes
	 * picture-in-picture visibility and position together with the nav arrow in one push, and
	 * unknown ids are ignored without reaching the superclass.
	 */
	public void update(int msgId) {
		switch (msgId) {
		case 901:
			setVideoVisible();
			updateData2Qt();
			break;
		case 902:
			setPipVisible();
			updateData2Qt();
			break;
		case 903:
			setPipX();
			updateData2Qt();
			break;
		case 904:
			setPipY();
			updateData2Qt();
			break;
		case 905:
			setVideoMute();
			updateData2Qt();
			break;
		case 906:
			setVideoToggled();
			updateData2Qt();
			break;
		case 907:
			setNavArrowVisible();
			updateData2Qt();
			break;
		case 910:
			setSelfviewResolution();
			updateData2Qt();
			break;
		case 908:
			setPipVisible();
			setPipX();
			setPipY();
			setNavArrowVisible();
			updateData2Qt();
			break;
		case 909:
			setDecodeResolution();
			updateData2Qt();
			break;
		case 911:
			setDecodeMute();
			updateData2Qt();
			break;
		case 912:
			setVideoSecured();
			updateData2Qt();
			break;
		default:
			break;
		}
	}

	private void setVideoVisible() {
		attributes.add(QtProvider.makeJsonAttribute("videoVisible", model.isVideoVisible()));
	}

	private void setPipVisible() {
		attributes.add(QtProvider.makeJsonAttribute("pipVisible", model.isPipVisible()));
	}

	private void setPipX() {
		attributes.add(QtProvider.makeJsonAttribute("pipX", model.getPipX()));
	}

	private void setPipY() {
		attributes.add(QtProvider.makeJsonAttribute("pipY", model.getPipY()));
	}

	private void setVideoMute() {
		attributes.add(QtProvider.makeJsonAttribute("videoMute", model.isVideoMute()));
	}

	private void setVideoToggled() {
		attributes.add(QtProvider.makeJsonAttribute("videoToggled", model.isVideoToggled()));
	}

	private void setNavArrowVisible() {
		attributes.add(QtProvider.makeJsonAttribute("navArrowVisible", model.isNavArrowVisible()));
	}

	/**
	 * Width and height go into the same buffer, so they reach Qt in one object.
	 */
	private void setDecodeResolution() {
		attributes.add(QtProvider.makeJsonAttribute("decodeResolutionWidth", model.getDecodeResolutionWidth()));
		attributes.add(QtProvider.makeJsonAttribute("decodeResolutionHeight", model.getDecodeResolutionHeight()));
	}

	private void setSelfviewResolution() {
		attributes.add(QtProvider.makeJsonAttribute("selfviewResolutionWidth", model.getSelfviewResolutionWidth()));
		attributes.add(QtProvider.makeJsonAttribute("selfviewResolutionHeight", model.getSelfviewResolutionHeight()));
	}

	private void setDecodeMute() {
		attributes.add(QtProvider.makeJsonAttribute("decodeMute", model.isDecodeMute()));
	}

	private void setVideoSecured() {
		attributes.add(QtProvider.makeJsonAttribute("videoSecured", model.isVideoSecured()));
	}

	/**
	 * Clearing after the send keeps already sent attributes out of the next push.
	 */
	private void updateData2Qt() {
		String data = QtProvider
				.makeJsonObject((String[]) attributes.toArray(new String[] {}));
		debug("setVideoData", "data=" + data);
		JniNativeQtApi.setVideoData(getPageId(), data);
		attributes.clear();
	}

	@Override
	protected void onResumeApp() {
		getView().processResume();
	}

	/**
	 * The trace message is only passed on when the debug level is enabled.
	 */
	private void debug(String methodName, String message) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), methodName, message);
		}
	}
}
