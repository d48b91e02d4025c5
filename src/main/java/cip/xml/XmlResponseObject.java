/*
 * Holds an ordered list of response items, each made of a URL, data and status string, and renders
 * them as a CiscoIPPhoneResponse XML document after the inherited version prefix. Items are added
 * by position, read back by index and written out in list order.
 */
package cip.xml;

import java.util.Vector;

/**
  This class holds information relating to
  Response object defined by CISCO XML Directory Service
 */
public final class XmlResponseObject extends XmlBaseRspObject {

    /**
      An vector of Response Items as defined in CISCO XML Directory Service.
     */
    private final Vector responseItems;


    /**
     * Starts with no items; the Vector grows as items are inserted.
     */
    public XmlResponseObject() {
        responseItems = new Vector();
    }


    /**
     * size only sets the initial capacity; the item count still starts at 0.
     */
    public XmlResponseObject(int size) {
        responseItems = new Vector(size);
    }


    /**
     * Inserts at pos and shifts later items up by one, so pos must be from 0 to the current count;
     * inserting at 0 into [A, B] gives [new, A, B].
     */
    public void createItem(int pos,String url,String data,String status) {
        responseItems.insertElementAt(new XmlResponseItem(url, data, status), pos);
    }


    /**
     * Returns an empty string for an index at or past the end; a negative index still reaches
     * elementAt and throws.
     */
    public String getUrl(int index) {
        String url = "";
        if(index < responseItems.size())
            url = ((XmlResponseItem)responseItems.elementAt(index)).url;
        return url;
    }


    public String getData(int index) {
        String data = "";
        if(index < responseItems.size())
            data = ((XmlResponseItem)responseItems.elementAt(index)).data;
        return data;
    }


    public String getStatus(int index) {
        String status = "";
        if(index < responseItems.size())
            status = ((XmlResponseItem)responseItems.elementAt(index)).status;
        return status;
    }


    public int getResponseItemCount() {
        return responseItems.size();
    }


    /**
      This method converts an XmlResponseObject to a String conforming to Cisco XML Directory Service
     */
    public String xmlToString() {
        // Each item becomes one self-closing ResponseItem line with attributes in URL, Data,
        // Status order, so values u, d, s give <ResponseItem URL="u" Data="d" Status="s" />
        // followed by CRLF.
        StringBuffer responseString = new StringBuffer();
        responseString.append(version.xmlToString());
        responseString.append("<CiscoIPPhoneResponse>\r\n");
        for(int i = 0; i < responseItems.size(); i++) {
            responseString.append(
                new StringBuffer().append("<ResponseItem URL=\"").append(getUrl(i)).append("\" ").toString());
            responseString.append(
                new StringBuffer().append("Data=\"").append(getData(i)).append("\" ").toString());
            responseString.append(
                new StringBuffer().append("Status=\"").append(getStatus(i)).append("\" />\r\n").toString());
        }
        responseString.append("</CiscoIPPhoneResponse>\r\n");
        return responseString.toString();
    }


}
