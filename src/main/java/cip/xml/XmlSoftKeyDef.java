/*
 * Immutable triple of a name and two URL strings, constructible only within package cip.xml.
 */
package cip.xml;

public final class XmlSoftKeyDef
{
	public final String name;
	public final String url;
	public final String urlDown;

	XmlSoftKeyDef(String name_, String url_, String urlDown_)
	{
		name = name_;
		url = url_;
		urlDown = urlDown_;
	}
}
