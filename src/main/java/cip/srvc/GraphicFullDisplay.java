/*
 * Graphic page display that hides title and list and skips data setup.
 */
package cip.srvc;

public class GraphicFullDisplay extends XsiFullDisplay
{
	public GraphicFullDisplay(String id)
	{
		super(id);
	}

	protected boolean showTitle()
	{
		return false;
	}

	protected boolean showList()
	{
		return false;
	}
	
	protected void setData()
	{
	}
}
