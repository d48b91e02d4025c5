/*
 * Pages a full-display list five entries at a time, clamping the selection to the first or last
 * entry; an empty list is left unchanged, and setData does nothing.
 */
package cip.accessories;

import cip.comp.SLFullDisplay;

public class BtContactFullDisplay extends SLFullDisplay
{
	private static final int PAGENUM = 5;

	public BtContactFullDisplay(String argId)
	{
		super(argId);
	}

	protected void setData()
	{
	}

	protected void left()
	{
		if(view.getModel().getSize() <= 0)
		{
			return;
		}

		int selected = view.getModel().getSelectedIndex();
		// For example, index 7 moves to 2, while index 5 is not above 5 and goes to 0.
		if(selected > PAGENUM)
		{
			view.getModel().setSelectedIndex(selected - PAGENUM);
		}
		else
		{
			view.getModel().setSelectedIndex(0);
		}
	}

	protected void right()
	{
		if(view.getModel().getSize() <= 0)
		{
			return;
		}

		int selected = view.getModel().getSelectedIndex();
		// With 10 entries, index 4 moves to 9, and index 5 fails the test and goes to the last
		// index, 9.
		if(selected < view.getModel().getSize() - PAGENUM)
		{
			view.getModel().setSelectedIndex(selected + PAGENUM);
		}
		else
		{
			view.getModel().setSelectedIndex(view.getModel().getSize() - 1);
		}
	}
}
