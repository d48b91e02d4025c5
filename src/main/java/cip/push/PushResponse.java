/*
 * Accumulates the reply to a push request, either as a whole XML object or as a response object,
 * and renders it as a string. When an XML object was set, it takes precedence.
 */
package cip.push;

import cip.xml.XmlBaseRspObject;
import cip.xml.XmlObject;
import cip.xml.XmlResponseObject;

public class PushResponse  {
	protected int connectionId;
	protected XmlBaseRspObject responseObject = null;
	private XmlObject xmlReturnObject = null;
	
	public PushResponse(int connId){
		this.connectionId = connId;
	}

	public final int getId(){
		return connectionId;
	}
	
	public final void setXmlReturn (XmlObject xml) {
		xmlReturnObject = xml;
	}
	
	public final void setXmlRspObject (XmlBaseRspObject xml) {
		responseObject = xml;
	}
	
	public final void addResponseItem(int id, String uri, String msg, String status) {
		// The first per-URI item creates an XmlResponseObject. Because of the cast, any response
		// object set earlier must be of that type.
		if (responseObject == null)
			responseObject = new XmlResponseObject();
		((XmlResponseObject)responseObject).createItem(id, uri, msg, status);
	}
	
	public final String getXmlObjectString () {
		if (xmlReturnObject == null)
			return responseObject.xmlToString();
		return xmlReturnObject.xmlToString(); 
	}
	
}
