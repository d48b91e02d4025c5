package cip.xsi;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XML object representing a CiscoIPPhoneError document.
 *
 */
public final class VY_XmlErrorObject extends XmlDocument {
    /**
     * The code is fixed at -1, so xmlToString always yields <CiscoIPPhoneError
     * Number="-1"></CiscoIPPhoneError>.
     */
    public final int errorCode = -1;
    /**
     * Returns the node factories for the children of this element.
     *
     * @return The node factories.
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // There are no child factories, so this document declares no child elements.
        return new XmlNodeFactory[] {  };
    }
    
    public String xmlToString() {
    	StringBuilder toReturn = new StringBuilder();
    	toReturn.append("<CiscoIPPhoneError Number=\"").append(errorCode);
    	toReturn.append("\">");
    	toReturn.append("</CiscoIPPhoneError>");
    	return toReturn.toString();
    	
    }

    /**
     * Constructor to use when creating an XML object to be sent.
     * @param xmlPath The (name, xmlns) path name for this (root) element.
     */
    public VY_XmlErrorObject(XmlPathName xmlPath)
    {
        super(xmlPath);
    }



}
