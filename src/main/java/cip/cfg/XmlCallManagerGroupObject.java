package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Binds a callManagerGroup document: an optional uuid attribute and exactly one members element.
 */
public final class XmlCallManagerGroupObject extends XmlDocument {

	// xml nodes
	private static final String UUID = "uuid"; 
	private static final String MEMBERS = "members";

	/*** Start of XML Description ********************************************** 

	<?xml version="1.0" encoding="utf-8"?>
	<callManagerGroup uuid = "">  <!-- XmlDocument -->
	    <members>   <!-- Mandatory -->
	        <member priority="">   
	          <callManager> 
	            <name/>
	            <processNodeName />
	            <errors>
	              <error/>
	              <!-- additional error elements -->
	            </errors>
	          </callManager>
	        </member>
	        <!-- additional member elements -->
	    </members>
	</callManagerGroup>

	*** End of XML Description **********************************************/

	@Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// The entries are appended to the parent's node map, so the base class's own nodes are
		// kept. The uuid attribute may be 0 to 64 characters long and defaults to empty; members
		// must appear exactly once.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
			new StringValue.AttributeFactory(UUID, false, 0, 64, ""), // uuid
			new ComplexElementFactory(MEMBERS, XmlMembersObject.class, 1, 1) // Mandatory
		});
	}

	// element getters

	/**
	 * Return a XmlMembersObject
	 * @return XmlMembersObject.
	 */
	public final XmlMembersObject getMemberObj() {
		// The cast holds only while MEMBERS is registered with XmlMembersObject in the node map.
		return (XmlMembersObject)getElement(MEMBERS);
	};

	// attribute getters

	/**
	 * Return a String value within a attribute
	 * @return String value.
	 */
	public final String getUuid() {
		// An IllegalArgumentException from the lookup is turned into an empty string, so callers
		// never see it.
		try {
			return getStringAttribute(UUID);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Creates a XmlCallManagerGroupObject 
	 * @param sName name of XmlCallManagerGroupObject.
	 */
	public XmlCallManagerGroupObject(XmlPathName sName) {
		super(sName);
	};
}
