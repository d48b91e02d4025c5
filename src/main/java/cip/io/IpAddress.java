package cip.io;

import cip.cfg.DeviceNetworkCapabilities;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.sys.SystemManager;

import java.util.Arrays;

/**
 * Instances of this class represents an IP v.4 address
 * or an IP v.6 address.
 */
public class IpAddress
{
    /**
     * IP v.4 address type value.
     */
    public static final int TYPE_IPv4 = 0;
    
    /**
     * IP v.6 address type value.
     */
    public static final int TYPE_IPv6 = 1;
    
    /**
     * Defines the length of the IP v.4 address in bytes.
     */
    public static final int IPV4_ADDRESS_SIZE = 4;
    
    /**
     * Defines the length of the IP v.6 address in bytes.
     */
    public static final int IPV6_ADDRESS_SIZE = 16;
    
    /**
     * Defines all zeros IPv4 address string.
     */
    public static final String ALL_ZEROES_IPV4_ADDR = "0.0.0.0";
    
    /**
     * Defines all zeros IPv6 address string.
     */
    public static final String ALL_ZEROES_IPV6_ADDR = "::";
    
    /**
     * Defines whether to format and IPv6 address string with leading zeros
     * on each hextet of the IPv6 string.  For example:
     * true:  fe80:0000:0000:0000:020e:8cff:feee:a641
     * false: fe80:0:0:0:20e:8cff:feee:a641
     */
    static final boolean FORMAT_IPV6_WITH_LEADING_ZEROS = true;
    
    /**
     * Holds the IP address as a sequence of bytes 
     * in network byte order (ie, the most significant byte 
     * is first).
     * The length of this array will be 16.
     * For IPv4 addresses, the value will be stored in the 
     * first 4 bytes.
     */
    private byte[] ipBytes = new byte[16];
    
    /**
     * The IP address format.
     * This field should have a value of one of:
     * TYPE_IPv4
     * TYPE_IPv6
     */
    private int ipAddressFormat = TYPE_IPv4;

    /**
     * True if the address is valid.
     */
    private boolean isValid = false;

    
    //----------------------------------------------------------------------
    // Public Constructors
    //----------------------------------------------------------------------  
    /**
     * Legacy constructor.
     * Construct from an integer.
     */
    public IpAddress(final int address)
    {
        // Create and set ipAddress to default values.
        defaultInternalIpVar();
        
        // The integer is an IPv4 encoded address held in network byte order.
        this.ipAddressFormat = TYPE_IPv4;
        
        // Shifts out the low byte each pass and fills the array from byte 3 down to byte 0, so the
        // most significant byte ends up first; 0x0A010101 gives 10.1.1.1. Only the low 8 bits are
        // kept at each step, so the sign bits brought in by the arithmetic shift are never stored.
        int internalAddress = address;
        for (int i = IPV4_ADDRESS_SIZE-1; i > -1; i--)
        {
            this.ipBytes[i] = (byte)(internalAddress & 0xFF);
            internalAddress = internalAddress >> 8;
        }
        
        this.isValid = true;
    }
    
    /**
     * Constructs an IpAddress given the specified family and address.
     * @param   format      Specifies the IP address family (IPv4 or IPv6).
     * @param   addressBytes    Raw bytes of an IP address.
     * All 16 bytes will be used and for IPv4 the first 4 bytes will be used.
     */
    public IpAddress(int format, byte[] addressBytes) 
    {
    	// No null check is made here: a null array throws from the length test in init, while a
    	// short array only marks the instance invalid.
    	this.init(format, addressBytes);
	}
  
    /**
     * Method to parse an unknown IP v.6 address or a v.4 address  
     * @param address Can take one of three formats: 
     * a IPv4 address (e.g. "10.1.1.1")
     * or a IPv6 address (e.g. "ccc::fff:fff")
     * or a hostname. 
     */
    public IpAddress(String address)
    {
        // The empty test uses the trimmed string, but the later parses use the untrimmed one, so
        // surrounding spaces still make the parse fail.
        if ( (null == address) || (address.trim().equals("")) )
        {
            this.isValid = false;
        }
        else if (address.startsWith("[") && address.endsWith("]"))
        {
            // A bracketed literal is only taken as IPv6; a bracketed IPv4 string is rejected. The
            // brackets are stripped before the parse.
            String rawIpAddress = address.substring(1, address.length() - 1);
            if (IpAddress.isIpv6Address(rawIpAddress) == true)
            {
                this.init(IpAddress.TYPE_IPv6, rawIpAddress);
            }
            else
            {
                this.isValid = false;
            }
        }
        else if (IpAddress.isIpv4Address(address) == true )
        {
            this.init(IpAddress.TYPE_IPv4, address);
        }
        else if (IpAddress.isIpv6Address(address) == true )
        {
            this.init(IpAddress.TYPE_IPv6, address);
        }
        else
        {
            // Parse failed.  We do not do any kind
            // of hostname resolution here.
            this.isValid = false;
        }
    }

    /**
     * Constructs an IpAddress given the specified family and string address.
     * @param   format      Specifies the IP address family (IPv4 or IPv6).
     * @param   addressString    String representation of an IP address.
     * ex. IPv4: 10.1.1.1    IPv6: fe80::1
     */
    public IpAddress(int format, String addressString) 
    {
    	this.init(format, addressString);
	}
    
    /**
     * Constructs an IpAddress given the specified family and string address.
     * Sets the internal IP address (byte array) appropriately.
     * @param   format      Specifies the IP address family (IPv4 or IPv6).
     * @param   addressBytes    Raw bytes of an IP address.
     * All 16 bytes will be used and for IPv4 the first 4 bytes will be used.
     */
    public void init(int format, byte[] addressBytes)
    {
    	// Create and set ipAddress to default values.
        this.defaultInternalIpVar();
        
        if ( (format == TYPE_IPv4) || (format == TYPE_IPv6) )
        {
        	// Sixteen bytes are required even for IPv4, so a 4 byte IPv4 array is rejected. The
        	// buffer is still reset to zeros and the format is left at IPv4.
        	if (addressBytes.length < IPV6_ADDRESS_SIZE)
        	{
        		this.isValid = false;
        	}
        	else
        	{
	            this.ipAddressFormat = format;
	            // The bytes are copied, so later changes to the caller's array don't affect this
	            // instance. Bytes beyond 16 are ignored.
	            for (int i=0; i<IPV6_ADDRESS_SIZE; i++)
	            {
	                this.ipBytes[i] = addressBytes[i];
	            }
		        this.isValid = true;
	        }
        }
        else
        {
            // Format is invalid.
        	this.isValid = false;
        }
    }
    
    /**
     * Construct an IpAddress instance given the specified family and IP address.
     * @param   format      Specifies the IP address family (IPv4 or IPv6).
     * @param   ipAddress    String representation of an IP address.
     */
    public void init(int format, String ipAddress)
    {
    	/* Save format of the address. */
    	this.ipAddressFormat = format;
    	
        // Parse the IP address. 
        if (format == TYPE_IPv4)
        {
            // The validity flag is set before the reset because the reset replaces ipBytes and
            // never touches isValid. A failed parse leaves an all-zero address marked invalid.
            byte[] newAddress = IpAddress.textToNumericFormatV4(ipAddress);
            this.isValid = (newAddress != null); 
            this.defaultInternalIpVar();
            if (newAddress != null)
            {
                for (int i=0; i<IPV4_ADDRESS_SIZE; i++)
                {
                    ipBytes[i] = newAddress[i];
                }
            }
        }
        else if (format == TYPE_IPv6)
        {
            // The parser may return 4 bytes when the text is an IPv4 mapped address. In that case
            // the 16 byte mapped form is rebuilt so ipBytes always holds 16 bytes.
            byte[] newAddress = IpAddress.textToNumericFormatV6(ipAddress);
            this.isValid = (newAddress != null);
            this.defaultInternalIpVar();
            if ((newAddress != null) && (newAddress.length == IPV4_ADDRESS_SIZE))
            {
                this.ipBytes[10] = (byte)0xFF;
                this.ipBytes[11] = (byte)0xFF;
                System.arraycopy(newAddress, 0, this.ipBytes, 12, IPV4_ADDRESS_SIZE);
            }
            else if (newAddress != null)
            {
                this.ipBytes = newAddress;
            }
        }
        else 
        {
            this.isValid = false;
        }
        
        // Ensures ipBytes is never left null after a failed IPv6 parse, so toString and the
        // address tests can still read 16 zero bytes.
        if (this.ipBytes == null)
        {
            this.defaultInternalIpVar();
        }
    }
    
    /**
     * Returns true if the address is valid.
     */
    public boolean isValid()
    {
        return this.isValid;
    }
    
    /**
     * Returns true if the IP v.4 format is to be used.
     * This will be true only if the value of the format
     * is TYPE_IPv4.
     * @return True if the IP v.4 format is is used.
     */
    public boolean isIpV4Address()
    {
        return (this.ipAddressFormat == TYPE_IPv4);
    }
    
    /**
     * Returns true if the IP v.6 format is to be used.
     * This will be true only if the value of the format
     * is TYPE_IPv6.
     * @return True if the IP v.6 format is is used.
     */
    public boolean isIpV6Address()
    {
        return (this.ipAddressFormat == TYPE_IPv6);
    }
    
    /**
     * Returns this address as represented by a string.
     * The return string will be in ASCII IP v.4 address format, or
     * ASCII IP v.6 address format,
     * depending on what internal format is being used.
     * @return String representation of this IP address.
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        if (this.ipAddressFormat == TYPE_IPv4)
        {
            // The text comes from the first 4 bytes only, whatever the validity flag says; an
            // invalid address prints as 0.0.0.0.
            return numericToTextFormatV4(this.ipBytes);
        }
        else
        {
            return numericToTextFormatV6(this.ipBytes);
        }
    }
    
    /**
     * Returns this Ipv6 address as a sub-delimited string, suitable
     * for use in a URI.
     * The returned string is in ASCII IP v.4 address format if
     * an IPv4 address is to be used.
     * An IPv6 literal address is enclosed in Square brackets when
     * using an IPv6 address.
     * 
     * For example:
     * ipv4 address: 192.168.1.12
     * ipv6 address: [fe80::0:aabb:ccdd]
     * 
     * @return IPv6 literal address sub-delimited by square-brackets.
     *   
     */
    public String toStringForUri()
    {
        if (this.ipAddressFormat == TYPE_IPv4)
        {
            return numericToTextFormatV4(this.ipBytes);
        }
        else
        {
            // Brackets are added so that a later ":port" suffix can't be read as part of the
            // address, as in [fe80::1]:5060.
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            sb.append(numericToTextFormatV6(this.ipBytes));
            sb.append("]");
            return sb.toString();
        }
    }
    
    
    /**
     * Returns an integer to indicate what
     * IP address family (IPv4 or IPv6) this class
     * is currently set to use.
     * The values returned are:
     * TYPE_IPv4   For IPv4 address format
     * TYPE_IPv6   For IPv6 address format
     * @return Value to indicate the IP address format. 
     */
    public int getAddressFormat()
    {
        return this.ipAddressFormat;
    }

    
    /**
     * If the address is an IP v.4 address, then this method returns the
     * address formatted as four bytes in network 
     * (i.e. most significant first) order
     * in an integer. Otherwise it returns zero.
     * 
     * @return IP v.4 address as an integer address or 0
     */
    public int getV4Address()
    {
        int address = 0;
        if ( this.ipAddressFormat == TYPE_IPv4 )
        {
            address = ( (this.ipBytes[0] & 0xFF) << 24) |
                      ( (this.ipBytes[1] & 0xFF) << 16) |
                      ( (this.ipBytes[2] & 0xFF)) << 8 |
                      ( (this.ipBytes[3] & 0xFF) );
        }
        return address;
    }
    
    /**
     * Returns the IP address bytes of this IP address.
     * These are in network byte order (ie, the most significant byte is
     * first.
     * The length of the address will be 16 bytes and for IPv4 address
     * the IP address will be in the first 4 bytes.
     * @return Byte array of this IP address.
     */
    public byte[] toByteStream()
    {
        // Returns the internal array itself, so a caller that writes to it changes this address.
        return this.ipBytes;
    }
    
    
    //----------------------------------------------------------------------
    // Internal Functions
    //----------------------------------------------------------------------
    
    /**
     * Creates and initializes all internal
     * IP address variable to default values.
     * It sets all bytes in the internal buffer to 0.
     */
    private void defaultInternalIpVar()
    {
        // A new array is allocated rather than clearing the old one in place, so an array handed
        // out earlier by toByteStream is not changed.
        this.ipBytes = new byte[IPV6_ADDRESS_SIZE];    
        for (int i=0; i<IPV6_ADDRESS_SIZE; i++)
        {
            this.ipBytes[i] = (byte)0;
        }
    }
    
    /**
     * Determines if the given address is an IPv4 mapped
     * IPv6 address.
     * 
     * @param address This must be an IPv6 address 16 bytes long.
     *              Only bytes 0-15 will be used.
     * @return Return true if the address is an IPv4 mapped
     *              IPv6 address.
     */
    static boolean isIPv4MappedAddress(byte[] address)
    {
        // A shorter array, such as the 4 bytes of a plain IPv4 address, is reported as not mapped
        // instead of throwing.
        if (address.length < IPV6_ADDRESS_SIZE)
        {
            return false;
        }
        
        // Checks the ::ffff:a.b.c.d prefix, which is ten zero bytes followed by two 0xFF bytes.
        // Bytes 12 to 15 carry the IPv4 address.
        if ( 
                (address[0] == 0x00) &&
                (address[1] == 0x00) &&
                (address[2] == 0x00) &&
                (address[3] == 0x00) &&
                           
                (address[4] == 0x00) &&
                (address[5] == 0x00) &&
                (address[6] == 0x00) &&
                (address[7] == 0x00) &&
                        
                (address[8] == 0x00) &&
                (address[9] == 0x00) &&
                (address[10] == (byte)0xFF) &&
                (address[11] == (byte)0xFF)                
                )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Returns the trailing 4 bytes of a mapped address, or null when the prefix doesn't match.
     */
    static byte[] convertFromIPv4MappedAddress(byte[] addr) 
    {
        if (isIPv4MappedAddress(addr)) 
        {
            byte[] newAddr = new byte[4];
            System.arraycopy(addr, 12, newAddr, 0, 4);
            return newAddr;
        }
        return null;
    }
  
    //----------------------------------------------------------------------
    // Public Static Functions
    //----------------------------------------------------------------------
    /**
     * Method to convert an IP address in IP v.4 
     * format to a  string representation.
     * @param address  Uses the first 4 bytes.
     * @return The IP address string in dotted decimal form.
     */
    public static String numericToTextFormatV4(final byte[] address)
    {
        StringBuffer b = new StringBuffer();
        // The & 0xFF mask prints bytes above 127 as 128 to 255 and not as negative numbers.
        b.append(address[0] & 0xFF);
        b.append(".");
        b.append(address[1] & 0xFF);
        b.append(".");
        b.append(address[2] & 0xFF);
        b.append(".");
        b.append(address[3] & 0xFF);
        return b.toString();
    }

    
    // Uses Util Class to determine if input string is a V4 hex string.
    public static boolean isIpv4Address(String address)
    {
    	return NetUtil.isIpv4Address(address);
    }
    
 // Uses Util Class to determine if input string is a V6 hex string.
    public static boolean isIpv6Address(String address)
    {
    	return NetUtil.isIpv6Address(address);
    }
    
    /**
     * Test the input string to determine if the input string is hostname.
     * Only if the given address is not valid Ipv4 and Ipv6 address, we will treat it as hostname.
     * @param address   The input address.
     * @return  True if the given address is a valid hostname, false otherwise.
     */
    public static boolean isHostName(String address) 
    {
        if (address == null || address.equals("")) 
        {
           return false; 
        }
        
        // If the address is not valid Ipv4 and Ipv6 address, we treat it as hostname.
        return !isIpv4Address(address) && !isIpv6Address(address);
    }
    
    /**
     * Determines if the current active IPv4 address is valid and usable.
     * @return  True if the current address is valid and usable,
     *          false otherwise.
     */
    public static boolean isIpv4AddressValid()
    {
        boolean isValid = false;
        String ipAddress = SystemManager.getPropertyManager().getProperty("device.settings.network.activeipaddress").toString();
        
        if (ipAddress.equals("") || ipAddress.equals(ALL_ZEROES_IPV4_ADDR))
        {
            isValid = false;    // Use default.
        }
        else if (isIpv4Address(ipAddress) == true)
        {
            // No change for IPv4 address.
            isValid = true;
        }
        else
        {
            // Bad IP, use default.
            isValid = false;
        }
        
        return isValid;
    }
    
    /**
     * Determines if the current active IPv6 address is valid and usable.
     * @return  True if the current address is valid and usable,
     *          false otherwise.
     */
    public static boolean isIpv6AddressValid()
    {
        boolean isValid = false;
        String ipAddress = 
            SystemManager.getPropertyManager().getProperty("device.settings.network.activeipv6address").toString();
        
        // Only the exact text "::" counts as the all-zero address. A longer zero form such as
        // "0:0:0:0:0:0:0:0" passes on to the IPv6 syntax check.
        if (ipAddress.equals("") || ipAddress.equals(ALL_ZEROES_IPV6_ADDR))
        {
            isValid = false;    // Use default.
        }
        else if (isIpv6Address(ipAddress) == true)
        {
            // No change for IPv6 address.
            isValid = true;
        }
        else
        {
            // Bad IP, use default.
            isValid = false;
        }
        
        return isValid;
    }
    
    /**
     * Determines if any TFTP address is set.
     * @param addressType   Specifies which IP address type.
     * @return  Returns true if the TFTP address of the specified 
     *          type is set.
     */
    public static boolean isTFTPAddressValid(int addressType)
    {
        boolean result = false;
        boolean useWlanTftpIp = false;
        // The WLAN TFTP addresses are used only on WLAN-capable devices, and only when both
        // properties exist.
        if (DeviceNetworkCapabilities.supportsWlan())
        {
            PortConfigProperty swPortStatus = 
                (PortConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
            IntegerProperty wlanState = (IntegerProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.wlan.state");
            
            if (swPortStatus != null && wlanState != null)
            {
                // WLAN state 9 with no link on the switch port selects the WLAN TFTP addresses.
                useWlanTftpIp = 
                    (wlanState.getValue() == 9) && (swPortStatus.isNoLink());
            } 
        }
     
        StringProperty tftpAddress1 = null;
        StringProperty tftpAddress2 = null;
        try
        {
            if (addressType == TYPE_IPv4)
            {
                // Obtain property values for the TFTP addresses.
                if (useWlanTftpIp)
                {
                    tftpAddress1 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.wlan.network.tftpaddress1");
                    tftpAddress2 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.wlan.network.tftpaddress2");
                }
                else
                {
                    tftpAddress1 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.network.tftpaddress1");
                    tftpAddress2 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.network.tftpaddress2");
                }
                     
                // An address counts as set when either slot differs from the all-zero string. An
                // empty string therefore counts as set. A missing property gives a null here and
                // throws NullPointerException, which the catch below doesn't handle.
                if (!tftpAddress1.getValue().equals(ALL_ZEROES_IPV4_ADDR))
                {
                    result = true;
                }
                else if (!tftpAddress2.getValue().equals(ALL_ZEROES_IPV4_ADDR))
                {
                    result = true;
                }
            }
            else if (addressType == TYPE_IPv6)
            {
                // Obtain property values for the TFTP addresses.
                if (useWlanTftpIp)
                {
                    tftpAddress1 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.wlan.network.ipv6tftpaddress1");
                    tftpAddress2 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.wlan.network.ipv6tftpaddress2");
                }
                else
                {
                    tftpAddress1 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.network.ipv6tftpaddress1");
                    tftpAddress2 = (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.network.ipv6tftpaddress2");
                }
                     
                if (!tftpAddress1.getValue().equals(ALL_ZEROES_IPV6_ADDR))
                {
                    result = true;
                }
                else if (!tftpAddress2.getValue().equals(ALL_ZEROES_IPV6_ADDR))
                {
                    result = true;
                }
            }
        }
        catch (NoSuchPropertyException nspe)
        {
            // A missing property is logged and the method returns false.
            nspe.printStackTrace();
        }
        
        return result;
    }
    
    
    /**
     * Method to parse a well formed IP v.4 address and return its
     * value in a byte array.  
     * @param address  This must be an IPv4 address string.
     * @return IP v.4 numeric address as a byte array (network byte order was used)
     * or null if the string is not a well formed.
     */
    public static byte[] textToNumericFormatV4(final String address)
    {
        int              digit;
        int              i;
        char           ch;
        byte[] dest;
        
        // A null string throws; only the empty string returns null.
        if (address.length() == 0)
        {
            return null;
        }
        
        int octets = 0;
        int index = 0;
        boolean saw_digit = false;
        dest = new byte[IpAddress.IPV4_ADDRESS_SIZE];         
        char[] srcb = address.toCharArray();
        i = 0;
        while (i < srcb.length)
          {
            ch = srcb[i++];
            if (Character.isDigit(ch))
              {
                digit = Character.digit(ch, 10);
                int value = ((dest[index] & 0xFF) * 10) + (digit & 0xFF);
                if (value > 255)
                {
                    return null;
                }
                dest[index] = (byte) (value & 0xFF);
                if (saw_digit == false)
                  {
                    // The octet count rises only on the first digit of each group, so a fifth
                    // group is refused.
                    if (++octets > 4)
                    {
                        return null;
                    }
                    saw_digit = true;
                  }
              }
            else if (ch == '.' && saw_digit == true)
              {
                // A dot after the fourth octet is refused. A leading dot or two dots in a row fail
                // the saw_digit test and end in the final else.
                if (octets == 4)
                {
                    return null;
                }
                dest[++index] = 0;
                saw_digit = false;
              }
            else
            {
                return null;
            }
          }
        // A trailing dot such as "1.2.3." passes the loop but fails here, because only three
        // octets were counted.
        if (octets < 4)
        {
            return null;
        }
        
        return dest;
	}
	    
    /**
     * Method to convert an IP address in IP v.6 
     * format formatted to a  string representation.
     * @param address  This must be an IPv6 address 16 bytes long.  
     * @return The IP address string, eight colon separated hextets.
     */
    public static String numericToTextFormatV6(final byte[] address)
    {
        StringBuffer b = new StringBuffer(39);
        int piece;
        String prefix;
        for ( int i = 0; i < 8; i++ )
        {
            // Joins byte pairs into 16-bit hextets. The masks undo sign extension, so bytes 0xFE
            // and 0x80 give 0xfe80. No "::" compression is done, so the output is always eight
            // hextets.
            piece = (( address[ i << 1     ] << 8) & 0xff00) |
                     ((address[(i << 1) + 1]      ) & 0x00ff);
            
            // With the flag on, each hextet is padded to 4 hex digits, so 0x1 prints as "0001".
            if (IpAddress.FORMAT_IPV6_WITH_LEADING_ZEROS)
            {
                prefix = Integer.toHexString(piece);
                for (int j=prefix.length( ); j<4; j++ )
                {
                    b.append("0");
                }
            }
            b.append(Integer.toHexString(piece));
            if ( i < 7 )
            {
                b.append(":");
            }
            
        }
        return b.toString();
    }

    
    /**
     * Method to parse a well formed IP v.6 address and return its
     * value in a byte array in IP v.6 format.  
     * Mixed IPv6-IPv4 strings are accepted; if the result is an
     * IPv4 mapped address, the 4 byte IPv4 address is returned instead.
     *  
     * @param address  The IPv6 address string.
     * @return IP v.6 numeric address as a byte array formatted for network byte order
     * or null if the string is not a well formed.
     */
    public static byte[] textToNumericFormatV6(final String address)
    {
        int              i;
        int              digit;
        int              tp;
        char           ch;
        int              saw_xdigit;
        int              val;

        if (address.length() == 0)
        {
            return null;
        }
        
        char[] srcb = address.toCharArray();
        
        byte dest[] = new byte[IpAddress.IPV6_ADDRESS_SIZE];
        int ds = 0;
        int src = 0 ;
        int tok = -1;

        // A leading colon must be the first half of "::"; a single ':' prefix is refused.
        if (srcb[src] == ':')
        {
            if (srcb.length == 1)
            {        // can't have only a ':' in the string
                return null;
            }
            
            if (srcb[++src] != (byte)':')
            {
                return null;
            }
        }

        // curtok marks the start of the current group, so an embedded IPv4 tail can be cut from it
        // when a '.' appears.
        int curtok = src;
        saw_xdigit = 0;
        val = 0;
        while (src < srcb.length) 
        {
            ch = srcb[src++];
            digit = Character.digit(ch, 16);
            
            // Determine if character is hexadecimal.
            // (If character is an IPv4 address delimiter, then
            // value will return -1)
            if (digit != -1)
            {
                val <<= 4;
                val |= digit;
                // More than four hex digits in one group, such as "12345", overflows 0xffff and is
                // refused.
                if (val > 0xffff)
                {
                    return null;
                }
                saw_xdigit = 1;
                continue;
            }
            
            if (ch == ':')
            {
                curtok = src;
                // A colon with no digits before it marks "::". Its byte position is saved in tok,
                // and a second "::" is refused.
                if (saw_xdigit == 0)
                {
                    if (tok != -1)
                    {
                        return null;
                    }
                    
                    tok = ds;
                    continue;
                }
                else if (src == srcb.length)
                {
                    return null;
                }

                if (ds + 2 > IPV6_ADDRESS_SIZE)
                {
                    return null;
                }
                
                dest[ds++] = (byte)((val >> 8) & 0xff);
                dest[ds++] = (byte)(val & 0xff);
                saw_xdigit = 0;
                val = 0;
                continue;
            }
            
            // A '.' starts the IPv4 tail, which must fit in the last 4 bytes. The tail's text
            // begins at curtok, and the hex value taken in so far is dropped because the IPv4
            // parser reads the same characters again.
            if (ch == '.' && ((ds + 4) <= IpAddress.IPV6_ADDRESS_SIZE))
            {
                //parse a mixed IPv6-IPv4 strings here
                String ipv4str = address.substring(curtok);
                byte ip4addr[] = textToNumericFormatV4(ipv4str);
                if (ip4addr == null)
                {
                    return null;
                }
                for (i = 0; i < IPV4_ADDRESS_SIZE; i++)
                {
                    dest[ds++] = ip4addr[i];
                }
                saw_xdigit = 0;
                break;
            }
            
            return null;
        }
        
        if (saw_xdigit == 1)
        {
            if (ds + 2 > IPV6_ADDRESS_SIZE)
            {
                return null;
            }
            dest[ds++] = (byte)((val >> 8) & 0xff);
            dest[ds++] = (byte)(val & 0xff);
        }
    
        if (tok != -1) 
        {
            // Moves the n bytes after the "::" position to the end of the buffer and zero-fills
            // the gap. For "fe80::1", tok is 2 and ds is 4, so bytes 2 and 3 move to 14 and 15.
            final int n = ds - tok;
            // A "::" in an address that already has 16 bytes would stand for no groups at all, so
            // it is refused.
            if (ds == IpAddress.IPV6_ADDRESS_SIZE)
            {        // there must be one blank somewhere
                return null;
            }
            for (i = 1; i <= n; i++ ) 
            {
                dest[IpAddress.IPV6_ADDRESS_SIZE - i] = dest[tok + n - i];
                dest[tok + n - i] = (byte)(0);
            }
            ds=IpAddress.IPV6_ADDRESS_SIZE;
        }
        
        if ( ds != IpAddress.IPV6_ADDRESS_SIZE)
        {
            return null;
        }
        
        // Mapped addresses come back as 4 bytes, not 16, so callers must check the length. This
        // also means two strings compare equal when their 4 byte results match.
        byte ipv4Addr[] = IpAddress.convertFromIPv4MappedAddress(dest); // Tests if input value is an IPv4 Mapped address. If so, return IPv4 version of address.
        if (ipv4Addr != null)
        {
            return ipv4Addr;
        }
        return dest;
    }
    

	/**
	 * This function will strip an address of leading bracket in brackets exists. 
	 * @param address           Host IP address to strip.
     *                          Can be IPv4 or IPv6 address.
	 * @return String1    Host IP address without leading bracket.
	 * For example, address="[fe80::aabb:ccdd:111]:3232".  Result is "fe80::aabb:ccdd:111".
	 */
	public static String stripIpv6(String address)
	{
	    String result = address;
	    try
	    {
    	    // Takes the first '[' and the first ']'. If ']' comes before '[', substring throws;
    	    // the exception is caught and logged, and the input is returned unchanged.
    	    int openBracketIndex = address.indexOf("[");
    	    int closeBracketIndex = address.indexOf("]");
    	    
    	    if (openBracketIndex == -1 || closeBracketIndex == -1 || openBracketIndex == closeBracketIndex) 
    	    {
    	        // Bracket does not exist.
    	    }
    	    else 
    	    {
                result = address.substring(openBracketIndex + 1, closeBracketIndex);
    	    }
	    }
	    catch(Throwable e)
	    {
	        e.printStackTrace();
	    }
	    return result;
	}

	/**
	 * This function will compare whether two IPv6 strings are equal.
	 * The input strings can be Ipv4 and Ipv6 literal address.
	 * The input string can be IP address string or IP:Port E.g. 1.2.3.4:3344 
	 * @param addr1     The first input string.
	 * @param addr2     The second input string.
	 * @return          True if both strings denote the same non-empty,
	 *                  non-zero address, false otherwise.
	 */
	public static boolean compareIPv6Address(String addr1, String addr2)
	{
	    boolean result = false;
	    if (addr1 == null || addr2 == null)
	    {
	        return result;
	    }
	    // Identical strings are equal unless they are empty or the literal all-zero forms; no
	    // parse is done on this path.
	    if (addr1.equals(addr2))
        {
	        if (addr1.equals("") || addr1.equals(ALL_ZEROES_IPV4_ADDR) 
	            || addr1.equals(ALL_ZEROES_IPV6_ADDR))
	        {
	            result = false;
	        }
	        else
	        {
	            result = true;
	        }
        }
	    else if (addr1.equals("") && !addr2.equals("") 
	        || !addr1.equals("") && addr2.equals(""))
	    {
	        result = false;
	    }
	    else
	    {
            // If one address is not IPv6 but the other is, they are not equal. 
            try
            {
    	        addr1 = stripIpv6(addr1);
    	        addr2 = stripIpv6(addr2);
    	        
        	    if (NetUtil.isIpv4Address(addr1) && NetUtil.isIpv4Address(addr2))
        	    {
        	        // If both of them are valid IPv4 address.
        	        result = addr1.equals(addr2); //compare the two input values.
        	    }
        	    else if (NetUtil.isIpv4Address(addr1) && NetUtil.isIpv6Address(addr2) 
        	        || NetUtil.isIpv4Address(addr2) && NetUtil.isIpv6Address(addr1))
        	    {
        	        // Two input value does not pair, one address is Ipv4, the other is Ipv6.
        	        result = false;
        	    }
        	    else if (!NetUtil.isIpv4Address(addr1) && !NetUtil.isIpv6Address(addr1) 
        	        && (NetUtil.isIpv4Address(addr2) || NetUtil.isIpv6Address(addr2)))
        	    {
        	        // The first input is not valid, while the second is. Return false.
        	        result = false;
        	    }
        	    else if (!NetUtil.isIpv4Address(addr2) && !NetUtil.isIpv6Address(addr2) 
        	        && (NetUtil.isIpv4Address(addr1) || NetUtil.isIpv6Address(addr1)))
        	    {
        	        // The second input is not valid, while the first is. Return false.
        	        result = false;
        	    }
        	    else 
        	    {
        	        // Addresses are both IPv6 literals.
            	    byte[] ip1 = textToNumericFormatV6(addr1);
            	    // The final branch also covers two strings that are neither IPv4 nor IPv6.
            	    // They reach the IPv6 parser, which usually returns null and gives false.
            	    byte[] ip2 = textToNumericFormatV6(addr2);
            	    if (ip1 != null && ip2 != null)
            	    {
            	        result = Arrays.equals(ip1, ip2);
            	    }
            	    else
            	    {
            	        result = false; // The two input values are different.
            	    }
        	    }
            }
            catch(Throwable th)
            {
                th.printStackTrace();
            }
        }
	    return result;
	}

	/**
     * Determines if the given address is a multicast address or not.
	 * Version of the function for instance use.
	 * @return true if this IP address is a multicast address false otherwise
	 */
	public boolean isMulticastAddress()
	{
	    if (getAddressFormat() == IpAddress.TYPE_IPv4)
	    {
	        //if ipaddress is between 224.0.0.0 and 239.255.255.255
	        int ip1 = ipBytes[0] & 0xFF; 
	        // IPv4 multicast is the 224/4 block, first octet 224 to 239.
	        if (224 <= ip1 && ip1 <= 239)
	        {
	            return true;
	        }
	    }
	    else if (getAddressFormat() == IpAddress.TYPE_IPv6)
	    {
	        // IPv6 multicast addresses start with 0xFF.
	        return (ipBytes[0] & 0xFF) == 0xFF;
	    }
	    return false;
	}

    /**
     * Determines if the given address is a multicast address or not.
     * @param ipaddr
     * @return Return true if the address is a multicast address. 
     */
    public static boolean isMulticastAddress(String ipaddr)
    {
        boolean isIsMulticast = false;
        if (ipaddr == null || ipaddr.trim().equals(""))
        {
            return false;
        }
        else if (ipaddr.startsWith("[") && ipaddr.endsWith("]"))
        {
            String rawIpAddress = ipaddr.substring(1, ipaddr.length() - 1);
            if (IpAddress.isIpv6Address(rawIpAddress) == true)
            {
                IpAddress ip = new IpAddress(IpAddress.TYPE_IPv6, rawIpAddress);
                isIsMulticast = ip.isMulticastAddress();
            }
        }
        else if (IpAddress.isIpv4Address(ipaddr) == true )
        {
            IpAddress ip = new IpAddress(IpAddress.TYPE_IPv4, ipaddr);
            isIsMulticast = ip.isMulticastAddress();
        }
        else if (IpAddress.isIpv6Address(ipaddr) == true )
        {
            IpAddress ip = new IpAddress(IpAddress.TYPE_IPv6, ipaddr);
            isIsMulticast = ip.isMulticastAddress();
        }
        else
        {
            // Parse failed.  We do not do any kind
            // of hostname resolution here.
            return false;
        }
        return isIsMulticast;
    }
    
    /**
     * Determines if this IP address is a wildcard addresses of just zeros.
     * Only the first 15 bytes are checked.
     * @return Return true if this address is a wildcard address. 
     */
    public boolean isAnyLocalAddress()
    {
        byte base = 0;
        // The loop stops before byte 15, so ::1 and every IPv4 address with only the fourth byte
        // set (x of 0.0.0.x) also count as wildcard. For IPv4, the zero padding in bytes 4 to 14
        // keeps those bytes out of the result.
        for (int i=0; i < IPV6_ADDRESS_SIZE-1; i++)
        {
            base |= ipBytes[i];
        }
        return base == 0 ? true : false;
    }

    /**
     * Determines if the given address is a loopback address or not.
     * Version of the function for instance use.
     * @return Return true if the address is a loopback address. 
     * 127.x.x.x for IPv4
     * ::1/128 for IPv6
     */
    public boolean isLoopbackAddress()
    {
        if (getAddressFormat() == IpAddress.TYPE_IPv6)
        {
            byte base = 0;
            for (int i=0; i < IPV6_ADDRESS_SIZE-1; i++)
            {
                base |= ipBytes[i];
            }
             // only last bit is set to 1
            return (base == 0x0) && (ipBytes[IPV6_ADDRESS_SIZE - 1] == 0x01);
        }
        else if (getAddressFormat() == IpAddress.TYPE_IPv4)
        {
            //127.x.x.x
            return ((ipBytes[0]) == 127);
        }
        return false;
    }

    /**
     * Determines if the given address is a link local address or not.
     * Version of the function for instance use.
     * @return Return true if the address is a link local address. 
     *  "fe80" for IPv6.
     */
    public boolean isLinkLocalAddress()
    {
        if (getAddressFormat() == IpAddress.TYPE_IPv6)
        {
            // IPv6 link-local is fe80::/10: the first byte is 0xFE and the top two bits of the
            // second byte are 10.
            return ((ipBytes[0] & 0xFF) == 0xFE && (ipBytes[1] & 0xC0) == 0x80);
        }
        else if (getAddressFormat() == IpAddress.TYPE_IPv4)
        {
            //169.254.x.x
            return ((ipBytes[0] & 0xff) == 0xA9) &&
                ((ipBytes[1] & 0xff) == 0xFE);
        }
        return false;
    }
    
    
    /**
     * Determines if this IP address is a broadcast address.
     * @return Return true if this address is a broadcast address. 
     */
    public boolean isBroadcastAddress()
    {
        if (getAddressFormat() == IpAddress.TYPE_IPv4)
        {
            //255.255.255.255
            if( (ipBytes[0] & 0xff) == 0xff && 
                (ipBytes[1] & 0xff) == 0xff && 
                (ipBytes[2] & 0xff) == 0xff &&
                (ipBytes[3] & 0xff) == 0xff )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Determines if this IP address is in a reserved range.
     * @return Return true if this address is in a reserved address range.  
     */
    public boolean isReservedAddress()
    {
        boolean reserved = false;
        if (getAddressFormat() == IpAddress.TYPE_IPv4)
        {
            // Because of the wildcard check, 0.0.0.x also counts as reserved for IPv4.
            if(isBroadcastAddress() || isAnyLocalAddress() || isLoopbackAddress() ||
                isMulticastAddress())
            {
                reserved = true;
            }
        }
        else if (getAddressFormat() == IpAddress.TYPE_IPv6)
        {
            // isBroadcastAddress() is always false on IPv6.
            if(isAnyLocalAddress() || isLoopbackAddress() ||
                isMulticastAddress() || isLinkLocalAddress())
            {
                reserved = true;
            }
        }
        return reserved;
    }

    /**
     * Determine if this IP address is currently supported by this device.
     * For example, verifies whether this address can or is supported.
     * Checks the 'IP Addressing Mode' configuration property, the
     * current active 'IP Stack State' and the current active IP address.
     * 
     * @return  True if this IP address is currently supported, 
     *          false if it is not.
     */
    public boolean isAddressSupported()
    {
        if (this.isValid() == false)
        {
            return false;
        }
        
        // Either property being absent gives a null and throws here. The result also depends on
        // the device's global active address and not only on this address's value.
        IPAddressingModeProperty ipMode = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStates = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
        
        if(this.getAddressFormat() == IpAddress.TYPE_IPv6)
        {
            if((ipMode.onlyOperateIpV4Mode()) ||
               (ipStates.isIPv6Valid() == false) ||
               (isIpv6AddressValid() == false))
            {
                return false;
            }
            return true;
        }
        else if(this.getAddressFormat() == IpAddress.TYPE_IPv4)
        {
            if((ipMode.onlyOperateIpV6Mode()) ||
               (ipStates.isIPv4Valid() == false) ||
               (isIpv4AddressValid() == false))
            {
                return false;
            }
            return true;
        }
        
        return false;
    }

    /**
     * Gets the local bind address. Method gets the local bind address field from property. 
     * @param type :  the type of ip address
     * @return IpAddress : the ip address of active local interface bind address
     */
    public static IpAddress getLocalAddress(int type)
    {
        String ipaddress = "";
        if (type == IpAddress.TYPE_IPv6)
        {
            StringProperty ipv6Addr;                
            ipv6Addr = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.activeipv6address");
            ipaddress = ipv6Addr.getValue();
        }
        else if (type == IpAddress.TYPE_IPv4)
        {
            StringProperty ipv4Addr;              
            ipv4Addr = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.activeipaddress");
            ipaddress = ipv4Addr.getValue();
        }
        
        // An empty string is used for an unknown type, and an unset property yields an invalid
        // instance, not null.
        return new IpAddress(ipaddress);
    }
    
    /**
     * Tests the argument to determine whether the argument is an empty or
     * all zeros IPv4 address string.
     * 
     * @param ipAddress     This is the IPv4 address to test.
     * @return  Returns true if the address is an empty or all-zeros IPv4
     *          address, returns false if it is valid address or invalid
     *          address.
     */
    public static boolean isEmptyIPv4Addr(String ipAddress)
    {
        // Test for null, empty, and default assigned state.
        if ((    (ipAddress == null)
              || (ipAddress.equals(""))
              || (ipAddress.equals(IpAddress.ALL_ZEROES_IPV4_ADDR))  ) == false )
        {
            return false;
        }
        return true;
    }
    
    /**
     * Tests the argument to determine whether the argument is an empty or
     * all zeros IPv6 address string.
     * 
     * @param ipAddress     This is the IPv6 address to test.
     * @return  Returns true if the address is an empty or all-zeros IPv6
     *          address, returns false if it is valid address or invalid 
     *          address.
     */
    public static boolean isEmptyIPv6Addr(String ipAddress)
    {
        // Test for null, empty, and default assigned state.
        if ((    (ipAddress == null)
              || (ipAddress.equals(""))
              || (ipAddress.equals(IpAddress.ALL_ZEROES_IPV6_ADDR))  ) == false )
        {
            return false;
        }
        return true;
    }
}
