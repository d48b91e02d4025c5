package cip.cfg;

import cip.xml.Base64ByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Configuration element holding up to three SRST entries, each with an IP address and TCP port,
 * plus three SIP address sets (IPv4, IPv6, port), a secure flag and a certificate. Every getter
 * returns a fixed fallback instead of throwing when the value cannot be read.
 */
public final class XmlSrstInfoObject extends XmlElement
{
/****************************************************************
	Attributes.
=================================================================
*/
    private static final String UUID = "uuid";
	/**
	 *  The document tag for the srstOption value.
	 */
	private static final String SRST_OPTION = "srstOption";

	/**
	 * The document tag for the IP address 1.
	 */
	private static final String IP_ADDR1 = "ipAddr1";

	/**
	 * The document tag for the first TCP port.
	 */
	private static final String PORT1 = "port1";

	/**
	 * The document tag for the IP address 2.
	 */
	private static final String IP_ADDR2 = "ipAddr2";


	/**
	 * The document tag for the second TCP port.
	 */
	private static final String PORT2 = "port2";

	/**
	 * The document tag for the IP address 3.
	 */
	private static final String IP_ADDR3 = "ipAddr3";

	/**
	 * The document tag for the third TCP port.
	 */
	private static final String PORT3 = "port3";
	
    /**
     * The document tag for the ipv4 SIP address.
     */
	private static final String SIP_IP_ADDR1 = "sipIpAddr1";

	/**
	 * The IPv6 SIP address tags sit beside the IPv4 ones. Each SIP slot can carry both addresses,
	 * and the getters read them separately.
	 */
	private static final String SIP_IPV6_ADDR1 = "sipIpV6Addr1";
    /**
     * The document tag for the SIP port.
     */
    private static final String SIP_PORT1 = "sipPort1";
    
    /**
     * The second and third SIP slots repeat the first slot's tag pattern. The map, the constants
     * and the getters must be kept in step when a slot is added.
     */
    private static final String SIP_IP_ADDR2 = "sipIpAddr2";
    private static final String SIP_IPV6_ADDR2 = "sipIpV6Addr2";
    private static final String SIP_PORT2 = "sipPort2";
    
    private static final String SIP_IP_ADDR3 = "sipIpAddr3";
    private static final String SIP_IPV6_ADDR3 = "sipIpV6Addr3";
    private static final String SIP_PORT3 = "sipPort3";
	
    /**
     * The secure flag is stored as a string, not a boolean, so callers receive the raw text such
     * as "false".
     */
    private static final String IS_SECURE             = "isSecure";  
    private static final String CERTIFICATE           = "certificate";

/**
 * Maximum lengths of the IPv4 and IPv6 SIP addresses.
 */
    private static final int MAX_IPV4_LEN       = 48;
    /**
     * The IPv6 maximum equals the IPv4 maximum of 48 characters, so both address kinds are checked
     * against the same length limit.
     */
    private static final int MAX_IPV6_LEN       = 48;

    /**
     * The order and limits here define what the parser accepts. Each factory's last argument is
     * the default value, and the getters' fallbacks mirror these defaults (for example 5060 for
     * the SIP ports and "false" for isSecure). If a default changes here, the matching getter
     * fallback must change too.
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
            {
                new StringValue.AttributeFactory(
                    UUID, false, 0, 64, ""),
				new StringValue.ElementFactory(
				SRST_OPTION, false, 0, 33, ""),
				new StringValue.ElementFactory(
				IP_ADDR1, false, 0, 20, ""),
				new IntegerValue.ElementFactory(
				PORT1, false, 0, Integer.MAX_VALUE, 0),
				new StringValue.ElementFactory(
				IP_ADDR2, false, 0, 20, ""),
				new IntegerValue.ElementFactory(
				PORT2, false, 0, Integer.MAX_VALUE, 0),
				new StringValue.ElementFactory(
				IP_ADDR3, false, 0, 20, ""),
				new IntegerValue.ElementFactory(
				PORT3, false, 0, Integer.MAX_VALUE, 0),
				new StringValue.ElementFactory(
                SIP_IP_ADDR1, false, 0, MAX_IPV4_LEN, ""),
				new StringValue.ElementFactory(
				SIP_IPV6_ADDR1, false, 0, MAX_IPV6_LEN, ""),
                new IntegerValue.ElementFactory(
                SIP_PORT1, false, 0, Integer.MAX_VALUE, 5060),
                new StringValue.ElementFactory(
                SIP_IP_ADDR2, false, 0, MAX_IPV4_LEN, ""),
				new StringValue.ElementFactory(
				SIP_IPV6_ADDR2, false, 0, MAX_IPV6_LEN, ""),
                new IntegerValue.ElementFactory(
                SIP_PORT2, false, 0, Integer.MAX_VALUE, 5060),
                new StringValue.ElementFactory(
                SIP_IP_ADDR3, false, 0, MAX_IPV4_LEN, ""),
				new StringValue.ElementFactory(
				SIP_IPV6_ADDR3, false, 0, MAX_IPV6_LEN, ""),
                new IntegerValue.ElementFactory(
                SIP_PORT3, false, 0, Integer.MAX_VALUE, 5060),
                 /* Sip Secure */
                 new StringValue.ElementFactory(
                	 IS_SECURE, false, 0, 6, "false"),
                 new Base64ByteArrayValue.ElementFactory
                	 (CERTIFICATE, false, 0, 2000, null),
             });
    }
    /**
     * Returns the UUID value
     *
     * @return the UUID value
     *
     */
     public final String getUuid()
    {
        // The empty-string fallback applies when reading the attribute raises
        // IllegalArgumentException. Callers therefore cannot tell an absent UUID from an empty
        // one.
        String result = "";
        try
        {
            result = getStringAttribute(UUID);
        }
        catch(IllegalArgumentException ignored)
        {
        }
        return result;
    }

    /**
     * Returns the srst Option
     *
     * @return srstOption
     *
     */
     public final String getSrstOption()
    {
        String srstOption = "";
        try
        {
            srstOption = getStringElement(SRST_OPTION);
        }
        catch(IllegalArgumentException ignored)
        {
        }
        return srstOption;
    }

     /**
      * Returns the IP address 1
      *
      * @return ipAddr1
      *
      */
      public final String getIpAddr1()
     {
         // The SRST address limit is 20 characters in the node map, narrower than the 48 allowed
         // for the SIP addresses.
         String ipAddr1 = "";
         try
         {
        	 ipAddr1 = getStringElement(IP_ADDR1);
         }
         catch(IllegalArgumentException ignored)
         {
         }
         return ipAddr1;
     }

      /**
       * Returns the first TCP port address
       *
       * @return port1
       *
       */
       public final int getPort1()
      {
          // A port of 0 is returned both when the element is unreadable and when it holds its
          // default. Callers should treat 0 as "not configured".
          int port1 = 0;
          try
          {
        	  port1 = getIntegerElement(PORT1);
          }
          catch(IllegalArgumentException ignored)
          {
          }
          return port1;
      }

       /**
        * Returns the  IP address 2
        *
        * @return ipAddr2
        *
        */
        public final String getIpAddr2()
       {
           String ipAddr2 = "";
           try
           {
          	 ipAddr2 = getStringElement(IP_ADDR2);
           }
           catch(IllegalArgumentException ignored)
           {
           }
           return ipAddr2;
       }

        /**
         * Returns the second TCP port address
         *
         * @return port2
         *
         */
         public final int getPort2()
        {
            int port2 = 0;
            try
            {
          	  port2 = getIntegerElement(PORT2);
            }
            catch(IllegalArgumentException ignored)
            {
            }
            return port2;
        }

         /**
          * Returns the  IP address 3
          *
          * @return ipAddr3
          *
          */
          public final String getIpAddr3()
         {
             String ipAddr3 = "";
             try
             {
            	 ipAddr3 = getStringElement(IP_ADDR3);
             }
             catch(IllegalArgumentException ignored)
             {
             }
             return ipAddr3;
         }

          /**
           * Returns the third TCP port address
           *
           * @return port3
           *
           */
           public final int getPort3()
          {
              int port3 = 0;
              try
              {
            	  port3 = getIntegerElement(PORT3);            	  
              }
              catch(IllegalArgumentException ignored)
              {
              }
              return port3;
          }
           
    /**
     * Returns ipv4 SIP address
     *
     * @return String value
     *
     */
     public final String getSipIpaddr1()
    {
        // The same empty fallback pattern is used for every SIP address getter.
        String sipIpaddr  = "";
        try
        {
        	sipIpaddr = getStringElement(SIP_IP_ADDR1);
        }
        catch(IllegalArgumentException ignored) {}
        return sipIpaddr;
    }
     
     public final String getSipIpV6addr1()
     {
         String sipIpV6addr1 = "";
         try
         {
         	sipIpV6addr1 = getStringElement(SIP_IPV6_ADDR1);
         }
         catch(IllegalArgumentException ignored)
         {
         }
         return sipIpV6addr1;
     }

    /**
     * Returns the first SIP port
     *
     * @return SIP port value
     *
     */
    public final int getSipPort1()
    {
        // The fallback of 5060 matches the SIP port default in the node map, so an unreadable port
        // and a defaulted port both give 5060.
        int port = 5060;
        try
        {
            port = getIntegerElement(SIP_PORT1);
        }
        catch(IllegalArgumentException ignored) {}
        return port;
    }
    
    /**
     * Returns ipv4 SIP address
     *
     * @return String value
     *
     */
     public final String getSipIpaddr2()
    {
        String sipIpaddr  = "";
        try
        {
        	sipIpaddr = getStringElement(SIP_IP_ADDR2);
        }
        catch(IllegalArgumentException ignored) {}
        return sipIpaddr;
    }
     
     public final String getSipIpV6addr2()
     {
         String sipIpV6addr2 = "";
         try
         {
         	sipIpV6addr2 = getStringElement(SIP_IPV6_ADDR2);
         }
         catch(IllegalArgumentException ignored)
         {
         }
         return sipIpV6addr2;
     }

    /**
     * Returns the second SIP port
     *
     * @return SIP port value
     *
     */
    public final int getSipPort2()
    {
        int port = 5060;
        try
        {
            port = getIntegerElement(SIP_PORT2);
        }
        catch(IllegalArgumentException ignored) {}
        return port;
    }
    
    /**
     * Returns ipv4 SIP address
     *
     * @return String value
     *
     */
     public final String getSipIpaddr3()
    {
        String sipIpaddr  = "";
        try
        {
        	sipIpaddr = getStringElement(SIP_IP_ADDR3);
        }
        catch(IllegalArgumentException ignored) {}
        return sipIpaddr;
    }
     
     public final String getSipIpV6addr3()
     {
         String sipIpV6addr3 = "";
         try
         {
         	sipIpV6addr3 = getStringElement(SIP_IPV6_ADDR3);
         }
         catch(IllegalArgumentException ignored)
         {
         }
         return sipIpV6addr3;
     }

    /**
     * Returns the third SIP port
     *
     * @return SIP port value
     *
     */
    public final int getSipPort3()
    {
        int port = 5060;
        try
        {
            port = getIntegerElement(SIP_PORT3);
        }
        catch(IllegalArgumentException ignored) {}
        return port;
    }
    /**
     * is Secure ?
     *
     * @return String
     *
     */
    public final String getIsSecure()
    {
        // The fallback "false" matches the map default. The result is a string, so compare it by
        // text, not by identity.
        String value = "false";
        try
        {
        	value = this.getStringElement(IS_SECURE);
        }
        catch(IllegalArgumentException ignored) {}
        return value;
    }


    /**
     * Returns the certificate
     *
     * @return	The ByteArray of the certificate
     */
    public final byte[] getCertificate()
    {
		// The certificate has no default in the node map, so this getter returns null when the
		// element is absent or unreadable. Callers must check for null before use.
		byte[] cert = null;
		try
		{
			cert = getByteArrayElement(CERTIFICATE);
		}
	    catch(IllegalArgumentException ignored) {}
		return(cert);
    }
    /*
     * Constructor.
     */
    public XmlSrstInfoObject(XmlPathName path)
    {
        // Element nodes are built from a path. Value lookup goes through the factories in
        // getXmlNodeMap.
        super(path);
    }
}
