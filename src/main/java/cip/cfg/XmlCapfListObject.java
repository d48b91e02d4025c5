package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Binds a capfList document that holds at most one capf entry.
 */
public final class XmlCapfListObject extends XmlDocument {

	// xml nodes
	private static final String CAPF = "capf"; 

	/*** Start of XML Description ********************************************** 
	<capfList>  <!-- XmlDocument -->
	  <capf>  <!-- Optional -->
	    <phonePort />  <!-- Mandatory -->
	    <processNodeName /> 
	    <ipv6Addr /> 
	  </capf>
	</capfList>

	*** End of XML Description **********************************************/

	@Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// The occurrence range 0 to 1 makes capf optional.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
			new ComplexElementFactory(CAPF, XmlCapInfoObject.class, 0, 1)
		});
	}

	// element getters

	/**
	 * Return a XmlCapInfoObject 
	 * @return XmlCapInfoObject.
	 */
	public final XmlCapInfoObject getCapf() {
		// Because capf is optional, callers should be ready for an absent element.
		return (XmlCapInfoObject)getElement(CAPF);
	};

	/**
	 * Creates a XmlCapfListObject 
	 * @param sName name of XmlCapfListObject.
	 */
	public XmlCapfListObject(XmlPathName sName) {
		super(sName);
	};
}
