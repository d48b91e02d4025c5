/*
 * Holds display text and never keeps it empty: an empty byte array is replaced by a single space
 * byte before conversion, and an empty message becomes a single space.
 */
package cip.xml;

public final class XmlTextObject extends XmlDisplayObject
{
	public final String text;

	XmlTextObject(String name_, String url_, byte data1_[], byte data2_[], byte data3_[])
	{
		super(name_, url_, data1_, data2_);

		if (data3_.length == 0)
		{
			data3_ = new byte [1];
			data3_[0] = ' ';
		}

		text = convert(data3_);
	}

	public XmlTextObject(String msg)
	{
		if (msg.length() == 0)
		    text = " ";
		else
		    text = msg;
	}
}
