/*
 * Carries the XML document of a push request and whether the request is internal. The HTTP flag is
 * left false by both constructors, so only subclasses or package code can set it.
 */
package cip.push;

import cip.xml.XmlDocument;

public class PushRequest {
	protected XmlDocument xmlDocument;
	boolean isInternalRequest = false;
	protected boolean isHttpRequest = false;
	
	public PushRequest(XmlDocument doc, boolean isInternalRequest){
		this.xmlDocument = doc;
		this.isInternalRequest = isInternalRequest;
	}
	
	protected PushRequest(){}
	
	public XmlDocument getXmlObject () {
		return xmlDocument;
	}
	
	public boolean isHttpRequest() {
		return isHttpRequest;
	}
}
