/*
 * A session list display that handles no keys itself and forwards each key down and key up to the
 * call UI's full display.
 */
package cip.callui;

import cip.app.KeypadKey;
import cip.comp.SLListFullDisplay;

public class SessionListFullDisplay extends SLListFullDisplay
{

	public SessionListFullDisplay(String name)
    {
		super(name);
	}

	public void processKeyDown(KeypadKey key)
	{
		((CallUiFullDisplay)CallUi.getCallUIModel().getView().getFullDisplay()).processKeyDown(key);
	}

	public void processKeyUp(KeypadKey key)
	{
		((CallUiFullDisplay)CallUi.getCallUIModel().getView().getFullDisplay()).processKeyUp(key);
	}
	
}
