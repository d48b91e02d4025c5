/*
 * Carries two property lists, those to add and those to remove, exactly as given to the
 * constructor.
 */
package cip.xml;

public class XmlPropertyManifestObject extends XmlObject {

	public final XmlPropertyObject[] additions;
	public final XmlPropertyObject[] removals;
  
	XmlPropertyManifestObject(XmlPropertyObject[] additions, XmlPropertyObject[] removals) {
		this.additions = additions;
		this.removals = removals;
	}
}
