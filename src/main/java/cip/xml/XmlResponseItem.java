/*
 * Immutable url, data and status triple, each passed through XmlUtil.encode once at construction.
 */
package cip.xml;

import cip.util.XmlUtil;

public final class XmlResponseItem {

	public final String url;
	public final String data;
	public final String status;
	
	public XmlResponseItem(String url, String data, String status) {
	    this.url = XmlUtil.encode(url);
	    this.data = XmlUtil.encode(data);
	    this.status = XmlUtil.encode(status);
	}
}
