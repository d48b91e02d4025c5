/*
 * Sends the preview model's self-view resolution to the native Qt page as JSON, buffering the
 * width and height attributes and pushing them together for this page.
 */
package cip.video;

import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.qt.JniNativeQtApi;

import java.util.ArrayList;
import java.util.List;

public class VideoPreviewDisplay extends SLFullDisplay {

	private VideoPreviewModel model;

	private List attributes = new ArrayList();

	public VideoPreviewDisplay(String s1) {
		super(s1);
	}

	public void setView(SLComponentView slcomponentview) {
		super.setView(slcomponentview);
		model = (VideoPreviewModel) slcomponentview.getModel();
	}

	protected void setData() {
		setSelfviewResolution();
		updateData2Qt();
	}

	/**
	 * Only message 910 is handled here; any other id goes to the superclass update.
	 */
	public void update(int msgId) {
		switch (msgId) {
		case 910:
			setSelfviewResolution();
			updateData2Qt();
			break;
		default:
			super.update(msgId);
		}
	}

	private void setSelfviewResolution() {
		attributes.add(QtProvider.makeJsonAttribute("selfviewResolutionWidth", model.getSelfviewResolutionWidth()));
		attributes.add(QtProvider.makeJsonAttribute("selfviewResolutionHeight", model.getSelfviewResolutionHeight()));
	}

	/**
	 * Clearing the buffer after sending keeps sent attributes out of the next push.
	 */
	private void updateData2Qt() {
		String data = QtProvider
				.makeJsonObject((String[]) attributes.toArray(new String[] {}));
		JniNativeQtApi.setVideoData(getPageId(), data);
		attributes.clear();
	}
}
