/*
 * Holds an ordered list of menu items, each built from raw name bytes and a URL.
 */
package cip.xml;

import java.util.Vector;

public class XmlMenuObject extends XmlDisplayObject
{
  private final Vector menuItems = new Vector();


  XmlMenuObject (String v, String e, byte[] prolog, byte[] epilog)
  {
    super(v, e, prolog, epilog);
  }

  final void initMenuItem(int pos, byte[] name, String url)
  {
    // The name bytes are decoded with this object's character encoding through the inherited
    // convert.
    this.addMenuItem(new XmlMenuItem(this.convert(name), url), pos);
  }

  protected final void addMenuItem(XmlMenuItem item, int pos)
  {
    // Items at pos and after shift up by one; a pos above the current size throws.
    menuItems.insertElementAt( item, pos);
  }

  public final XmlMenuItem getMenuItem(int pos)
  {
	    // A pos at or past the end gives null, but a negative pos still throws from elementAt.
	    if( pos <= menuItems.size()-1 )
	    	return(XmlMenuItem) menuItems.elementAt(pos);
	    else
	    	return null;
  }

  public final int getMenuItemCount()
  {
	  	return menuItems.size();
  }
}
