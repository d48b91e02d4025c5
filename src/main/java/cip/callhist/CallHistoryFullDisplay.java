/*
 * Extends the search display so a horizontal arrow also fires the model's nav-key action after the
 * base handling: the right arrow in a normal layout, the left one when the skin is reversed.
 */
package cip.callhist;

import cip.g3.r2d.Skin;
import cip.srch.SearchFullDisplay;

public class CallHistoryFullDisplay extends SearchFullDisplay {

	public CallHistoryFullDisplay(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see cip.srch.SearchFullDisplay#right()
	 */
	protected void right() {
		super.right();
		if(!Skin.isUserInterfaceReversed())
		{
			getView().getModel().handleNavKeyAction(null);
		}
	}

	/* (non-Javadoc)
	 * @see cip.srch.SearchFullDisplay#left()
	 */
	protected void left() {
		super.left();
		if(Skin.isUserInterfaceReversed())
		{
			getView().getModel().handleNavKeyAction(null);
		}
	}
}
