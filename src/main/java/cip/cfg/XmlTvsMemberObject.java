package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class contains the data associated with a single Tvs
 * entry.
 *
 * The following are the allowable values :
 * <br> Element - &lt member &gt
 * <br>     Sub Element - &lt port &gt The Port of a Tvs
 * <br>     Attribute - Priority of Tvs. The
 * <br>     lower the priority the higher is the precedence.
 */
public final class XmlTvsMemberObject extends XmlDocument
{
/****************************************************************
	Attributes.
=================================================================
*/
    private static final String PRIORITY = "priority"; // attribute
	/**
	 * The document tag for the port entry.
	 */
	private static final String PORT = "port";
	
	/**
	 * The XML tag for the IPv4 address is "address", not "ipv4Addr". The constant name and the tag
	 * differ, and the tag is the one the document must use.
	 */
	private static final String IPV4_NODE_ADDR = "address";
	
	private static final String IPV6_NODE_ADDR = "ipv6Addr";

    /**
     * Priority allows any int and defaults to -1. A lower number means a higher precedence, so the
     * default -1 would rank ahead of any non-negative priority.
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
            {
                new IntegerValue.AttributeFactory(
                                                    PRIORITY, false, Integer.MIN_VALUE, Integer.MAX_VALUE, -1),
				new IntegerValue.ElementFactory(
				PORT, false, 0, Integer.MAX_VALUE, 0),
				new StringValue.ElementFactory(
                                                    IPV4_NODE_ADDR, false, 0, 64, ""),
                 new StringValue.ElementFactory(
                		 IPV6_NODE_ADDR, false, 0, 257, "")
             });
    }

	/**
	 * Returns the TCP port value.
	 *
	 * @return	The TCP port value.
	 */
	public final int getPort()
   {
       // The fallback here is -1, while the map default for port is 0. A missing element and an
       // unreadable one can therefore give different results.
       int port = -1;
       try
       {
           port = getIntegerElement(PORT);
       }
       catch(IllegalArgumentException ignored)
       {
       }
       return port;
    }

    /**
     * Returns the priority value.
     *
     * @return The priority value.
     */
    public final int getPriority()
    {
        // The fallback of -1 matches the attribute's map default.
        int priority = -1;
        try
        {
            priority = getIntegerAttribute(PRIORITY);
        }
        catch(IllegalArgumentException ignored)
        {
        }
    return priority;
    }
    
    /**
     * Returns the ipv4 address
     *
     * @return	The IP Address value
     */
    public final String getIpv4Address()
    {
        String ipAddress = "";
        try
        {
            ipAddress = getStringElement(IPV4_NODE_ADDR);
        }
        catch(IllegalArgumentException ignored)
        {
        }
        return ipAddress;
    }
    
    /**
     * The IPv6 address allows up to 257 characters, far more than the 64 allowed for IPv4.
     */
    public final String getIPv6NodeAddr()
    {
        String ipaddr = "";
        try
        {
        	ipaddr = getStringElement(IPV6_NODE_ADDR);
        }
        catch(IllegalArgumentException ignored) {}
        return ipaddr;
    }

	/**
	 * Constructor.
	 */
	public XmlTvsMemberObject(XmlPathName path)
	{
		super(path);
	}

}
