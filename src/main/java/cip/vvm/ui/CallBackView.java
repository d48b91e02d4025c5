package cip.vvm.ui;

import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;

public class CallBackView extends SLComponentView {

	private boolean resumeOnML = false;

	public CallBackView(SLComponentModel model, SLFullDisplay displayType) {
		super(model, displayType);
	}

	/**
	 * Resume the application on the message list screen if requested,
	 * otherwise resume this view.
	 */
	public void resumeApp() {
		// The flag is cleared first so only one resume goes to the message list.
		if (resumeOnML) {
			resumeOnML = false;
			MessageListModel.getInstance().goToForeground();
			MessageListModel.getInstance().getView().resumeApp();
		} else {
			super.resumeApp();
		}
	}

	public void setResumeOnML() {
		resumeOnML = true;
	}
}
