package cip.srch;

import cip.app.KeypadKey;
import cip.comp.InputItemModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;

public class SearchFullDisplay extends SLFullDisplay {

	public SearchFullDisplay(String appName)
	{
		super(appName);
	}

	protected void setData() {}

	/**
	 * Moves the selection down, or on the first press from the input field moves focus into a
	 * non-empty list.
	 */
	protected void next()
	{
		// Stop the full display timer if it is running
		if ((theTimer != null) && theTimer.getIsRunning())
		{
			theTimer.cancel();
		}

		if (showList())
		{
			// If the focus is already on the list...
			if (view.getModel().getFocusElement().equals("LIST"))
			{
				// go to the next item in the list.
				selectedEntry = view.getModel().getSelectedIndex();
				// Stays on the last entry instead of wrapping.
				if (selectedEntry < view.getModel().getSize()-1)
				{
					selectedEntry++;
					view.getModel().setSelectedIndex(selectedEntry, false);
					((SearchListModel)view.getModel()).addSubscriptions();
				}
			}
			else
			{
				if (view.getModel().getList().get().size() > 0)
				{
					// Otherwise move the focus to the list.
					// Force input mode to be escaped
					SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName()).escapeInputMode();
					view.getModel().setFocusElement("LIST");
					selectedEntry = 0;
					view.getModel().setSelectedIndex(selectedEntry, false);
					update(5);
				}
			}
		}
	}

	// Try to go the previous item on the list.
	protected void previous()
	{
		// Stop the full display timer if it is running
		if ((theTimer != null) && theTimer.getIsRunning())
		{
			theTimer.cancel();
		}

		if (showList())
		{
			// If the focus is on the list...
			if (view.getModel().getFocusElement().equals("LIST"))
			{
				// Reads the model's index first, since the selection may have changed outside this
				// display.
				selectedEntry = view.getModel().getSelectedIndex();
				// If we are already at the first item...
				if (selectedEntry <= 0)
				{
					// Give the focus to the input field.
					view.getModel().setFocusElement("INPUT_FIELD");
					// -1 means no list row is highlighted while the input field has focus.
					selectedEntry = -1; // don't highlight the list
					view.getModel().setSelectedIndex(selectedEntry, false);
					InputItemModel field = 
						((SearchListModel)view.getModel()).getInputField();
					// Input mode is re-entered only when focus returns to the field.
					SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName()).enterInputMode(
							field, view.getModel(), view.getModel().getApplicationProxy());
					update(5);
				}
				else
				{
					selectedEntry--;
					view.getModel().setSelectedIndex(selectedEntry, false);
					((SearchListModel)view.getModel()).addSubscriptions();
				}
			}
		}
	}

	public void processKeyDown(KeypadKey key) {}
}
