/*
 * Renders the call history detail page: setData copies the name, number, alternate-number and hunt
 * labels from the view's CallHistoryDetailModel into preserved string slots 0 to 3 of the page,
 * then rebuilds the list, and all key presses are dropped.
 */
package cip.callhist;

import cip.app.KeypadKey;
import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;

public class CallHistoryDetailFullDisplay
	extends SLFullDisplay {

	public CallHistoryDetailFullDisplay(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see cip.comp.SLFullDisplay#setData()
	 */
	protected void setData() {
		//Detailed Name Label
		QtProvider.setPreserveString(
			 getPageId(), ((CallHistoryDetailModel)view.getModel()).getNameLabel(), 0);

		//Detailed Number Label
		QtProvider.setPreserveString(
			 getPageId(), ((CallHistoryDetailModel)view.getModel()).getNumLabel(), 1);
		
		QtProvider.setPreserveString(
			 getPageId(), ((CallHistoryDetailModel)view.getModel()).getAlternateNumLabel(), 2);
		QtProvider.setPreserveString(
			 getPageId(), ((CallHistoryDetailModel)view.getModel()).getHuntNameLabel(), 3);
		replaceList();
	}

	/* (non-Javadoc)
	 * @see cip.comp.SLFullDisplay#replaceList()
	 */
	protected void replaceList() {
		super.replaceList();
		// Selecting index 0 after the base rebuild puts the selection back on the first row each
		// time the list is replaced.
		view.getModel().setSelectedIndex(0);
	}

	public void processKeyDown(KeypadKey key) {
		// key presses are ignored on the detail page
	}

}
