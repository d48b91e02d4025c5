/*
 * Immutable record of one property entry: name, type and value strings plus a replace flag.
 */
package cip.xml;

public final class XmlPropertyObject {

	public final String name;
	public final String type;
	public final String value;
	public final boolean replace;
	
	public XmlPropertyObject(String name, String type, String value, boolean replace) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.replace = replace;
	}
}
