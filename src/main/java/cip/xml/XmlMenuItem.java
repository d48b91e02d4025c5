/*
 * Fixed pair of a menu entry's display name and its URL.
 */
package cip.xml;

public class XmlMenuItem
{
  public final String name;	public final String url;
  XmlMenuItem (String n, String u)
  {
  	this.name = n;    this.url = u;
  }
}
