/*
 * Holds a status item: its position, text converted from raw bytes, a timer, and a graphic item
 * built from width, format, size and data. The constructor declares XmlParserException, so any
 * failure while building it means the object is not created.
 */
package cip.xml;

public final class XmlStatusObject extends XmlObject
{
	public final int xAddr;
	public final int yAddr;
	public final String text;
	public final int timer;
	private XmlGraphicItem graphicItem;
	
	XmlStatusObject(
		String name_,
		String url_,
		int xAddr_,
		int yAddr_,
		byte data_[],
		int timer_,
		int graphicWidth_,
		int graphicFormat_,
		int graphicSize_,
		byte [] graphicData_)
			throws XmlParserException
	{
		super(name_, url_);

		xAddr = xAddr_;
		yAddr = yAddr_;
		text = convert(data_);
		timer = timer_;
		if (graphicItem == null)
		{
			graphicItem = new XmlGraphicItem(
			    graphicWidth_,
			    graphicFormat_,
			    graphicSize_,
			    graphicData_);
		}
	}
	
	public XmlGraphicItem getGraphicItem()
	{
		return graphicItem;
	}
}
