/*
 * Registers a VideoPreview application whose only task container is an OverviewModel shown through
 * an OverviewView. Invoking its feature puts a new self-view preview component on top when the
 * application is not already active, then raises it.
 */
package cip.video;

import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;

public class VideoPreview extends SLApplication {

	private SLApplicationFeature feature = new SLApplicationFeature("VideoPreview", 2, true, 0, null, 0);

	protected boolean myAppLoad() {
		theTaskContainer = new OverviewModel(this, null);
		overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
		overviewModel = (OverviewModel) theTaskContainer;
		// The container is initialized only after both overview fields point to it.
		theTaskContainer.initialize();
		return true;
	}

	protected void myAppUnload() {
	}

	protected String getResourceName() {
		return null;
	}

	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	protected void featureInvoked(Feature feature, int invokeData) {
		// While active, the existing preview is kept and only raised.
		if (!isActive()) {
			VideoPreviewModel model = new VideoPreviewModel();
			new SLComponentView(model, new VideoPreviewDisplay(""));
			overviewModel.setTopComponent(model);
		}
		raise();
	}

	protected void setHelpIds() {
		return;
	}

	protected Object getDynamicFeatureBundle() {
		return null;
	}

	public int getBundleId() {
		return 0;
	}
}
