/*
 * Builds an error response as text: the constructor or setErrorData stores a type and a data
 * string, and xmlToString writes the version's own XML first, then an errorResponse block holding
 * both values.
 */
package cip.xml;

/**
 * XmlPersonalizationErrRsp Class
 *
 * This class represents an 'error Response'.
 */

public class XmlPersonalizationErrRsp extends XmlBaseRspObject {

	/**
	* Error Types
	*/
	public static final String XML_PARSER_ERROR = "XmlParseError";
	public static final String INVALID_URL      = "InvalidURL";
	public static final String INVALID_RESOURCE = "InvalidResource";
	public static final String UNSUPPORTED_OPERATION ="Unsupported Operation";
	public static final String BUSY             = "Busy";

	// Local Vars
	private String errorType = null;
	private String errorData = null;

    /**
     * Constructor
     */
    public XmlPersonalizationErrRsp(String errorType, String data)
    {
		this.errorType = errorType;
		this.errorData = data;
    }

	/**
	* Set the error data
	*/
	public void setErrorData(String errorType, String data) {
		this.errorType = errorType;
		this.errorData = data;
	}

	public String xmlToString()
	{
		StringBuffer buf = new StringBuffer();

	// Version
	buf.append(version.xmlToString());
	buf.append("<errorResponse>\r\n");
	// Values go in as given, each after a space inside its tag, and a null type or data is written
	// as the text null.
	buf.append("<type> " + this.errorType + "</type> \r\n");
	buf.append("<data> " + this.errorData + "</data> \r\n");
	buf.append("</errorResponse>\r\n");

	return buf.toString();
	}
}
