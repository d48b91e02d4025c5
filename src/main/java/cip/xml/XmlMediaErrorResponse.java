/*
 * Builds an XML error reply: the inherited version header, then an errorResponse element with a
 * type child and a data child. The constructor or setErrorData stores the pair, and each
 * xmlToString call reads the current values, so a later setErrorData changes the next output.
 */
package cip.xml;

public class  XmlMediaErrorResponse extends XmlBaseRspObject
{
  public static final String XML_PARSER_ERROR = "XmlParseError";
  public static final String INVALID_URL = "InvalidURL";
  public static final String INVALID_PORT = "InvalidPort";
  public static final String INVALID_RESOURCE = "InvalidResource";
  public static final String INVALID_RESOURCE_ID = "InvalidResourceID";
  public static final String UNAVAILABLE_RESOURCE = "UnavailableResource";
  public static final String INVALID_XML = "InvalidXML";
	private String errorType = null;
	private String errorData = null;

  public XmlMediaErrorResponse (String errorType, String errorData) {

    this.errorType = errorType;
    this.errorData = errorData;
}

public void setErrorData(String errorType, String errorData) {

  this.errorType = errorType;
  this.errorData = errorData;
}

public String xmlToString()
{
  StringBuffer out = new StringBuffer();

  out.append(version.xmlToString());
  out.append("<errorResponse>\r\n");
  // A null type or data is written as the text null, and each value follows a space inside its
  // tag.
  out.append("<type> " +errorType + "</type> \r\n");
  out.append("<data> " +errorData + "</data> \r\n");
 	out.append("</errorResponse>\r\n");
  return out.toString();
}

} // end class XmlMediaErrorResponse
