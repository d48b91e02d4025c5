/*
 * Immutable x/y position, text converted from bytes, and a timer; the url field stores file_,
 * while url_ goes to the parent.
 */
package cip.xml;

public class XmlStatusFileObject extends XmlObject
{
	public final int xAddr;
	public final int yAddr;
	public final String url;
	public final String text;
	public final int timer;

	XmlStatusFileObject(String name_, String url_, int xAddr_, int yAddr_, String file_, byte data_[], int timer_)
	{
		super(name_, url_);

		xAddr = xAddr_;
		yAddr = yAddr_;
		url = file_;
		text = convert(data_);
		timer = timer_;
	}

}
