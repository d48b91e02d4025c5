package cip.sec;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The property TvsProperty.
 */
public class TvsProperty extends Property
{

    /** The property name. */
    public static final String PROPERTY_NAME = "device.settings.tvs";

    /** The property version. */
    private static final int PROPERTY_VERSION = 2;

    /** The Constant TVS_MAXIMUM_NUM. */
    private static final int TVS_MAXIMUM_NUM = 3;

    /** The Constant SEC_IP_MODE_IPV4. */
    public final static int SEC_IP_MODE_IPV4 = 0;

    /** The Constant SEC_IP_MODE_IPV6. */
    public final static int SEC_IP_MODE_IPV6 = 1;

    /** The Constant SEC_IP_MODE_DUAL. */
    public final static int SEC_IP_MODE_DUAL = 2;

    /** The Constant SEC_IP_PREFERENCE_MODE_IPV4. */
    public final static int SEC_IP_PREFERENCE_MODE_IPV4 = 0;

    /** The Constant SEC_IP_PREFERENCE_MODE_IPV6. */
    public final static int SEC_IP_PREFERENCE_MODE_IPV6 = 1;

    /** The tvs1 ipv4 address. */
    private String tvs1Ipv4Address;

    /** The tvs1 ipv6 address. */
    private String tvs1Ipv6Address;

    /** The tvs1 port. */
    private int tvs1Port;

    /** The tvs2 ipv4 address. */
    private String tvs2Ipv4Address;

    /** The tvs2 ipv6 address. */
    private String tvs2Ipv6Address;

    /** The tvs2 port. */
    private int tvs2Port;

    /** The tvs3 ipv4 address. */
    private String tvs3Ipv4Address;

    /** The tvs3 ipv6 address. */
    private String tvs3Ipv6Address;

    /** The tvs3 port. */
    private int tvs3Port;

    /** The ip mode. */
    private int ipMode;

    /** The ipv6 preference. */
    private int ipPreferenceMode;

    /** The DSCP. */
    private int dscpValue;

    /** The update flag for the native side. */
    private boolean updateNative = true;

    /**
     * Instantiates a new TvsProperty.
     */
    public TvsProperty ()
    {
        this.tvs1Ipv4Address = "";
        this.tvs1Ipv6Address = "";
        this.tvs1Port = 0;
        this.tvs2Ipv4Address = "";
        this.tvs2Ipv6Address = "";
        this.tvs2Port = 0;
        this.tvs3Ipv4Address = "";
        this.tvs3Ipv6Address = "";
        this.tvs3Port = 0;
        // Defaults match the values clear() writes back: dual stack, IPv4 preferred, DSCP 0.
        this.ipMode = SEC_IP_MODE_DUAL;
        this.ipPreferenceMode = SEC_IP_PREFERENCE_MODE_IPV4;
        this.dscpValue = 0;
    }

    /**
     * Clear the field inside TvsProperty
     */
    public void clear ()
    {
        // Goes through setValue so the native side also gets the empty servers, then persists
        // them.
        setValue ( "", "", 0, "", "", 0, "", "", 0, SEC_IP_MODE_DUAL, SEC_IP_PREFERENCE_MODE_IPV4, 0 );
        commit ();
    }

    /**
     * Debug.
     * 
     * @param msg
     *            the msg
     */
    protected void debug ( String msg )
    {
        if ( TraceDefaults.checkLevel ( Level.DEBUG ) )
        {
            TraceDefaults.traceInterface
                    .debug ( getClass ().getName (), "?", msg );
        }
    }

    /**
     * Notice.
     * 
     * @param msg
     *            the msg
     */
    protected void notice ( String msg )
    {
        if ( TraceDefaults.checkLevel ( Level.NOTICE ) )
        {
            TraceDefaults.traceInterface
                    .notice ( getClass ().getName (), "?", msg );
        }
    }

    /**
     * Error.
     * 
     * @param msg
     *            the msg
     */
    protected void error ( String msg )
    {
        if ( TraceDefaults.checkLevel ( Level.ERROR ) )
        {
            TraceDefaults.traceInterface
                    .error ( getClass ().getName (), "?", msg );
        }
    }

    /**
     * Sets the TVS value and notify the Native.
     * 
     * @param tvs1Ipv4Address
     *            the tvs1 ipv4 address
     * @param tvs1Ipv6Address
     *            the tvs1 ipv6 address
     * @param tvs1Port
     *            the tvs1 port
     * @param tvs2Ipv4Address
     *            the tvs2 ipv4 address
     * @param tvs2Ipv6Address
     *            the tvs2 ipv6 address
     * @param tvs2Port
     *            the tvs2 port
     * @param tvs3Ipv4Address
     *            the tvs3 ipv4 address
     * @param tvs3Ipv6Address
     *            the tvs3 ipv6 address
     * @param tvs3Port
     *            the tvs3 port
     * @param ipMode
     *            the ip mode
     * @param ipPreferenceMode
     *            the ipv6 preference
     * @param dscp
     *            the dscp
     */
    public void setValue ( String tvs1Ipv4Address, String tvs1Ipv6Address, int tvs1Port, String tvs2Ipv4Address,
            String tvs2Ipv6Address, int tvs2Port, String tvs3Ipv4Address, String tvs3Ipv6Address, int tvs3Port,
            int ipMode, int ipPreferenceMode, int dscp )
    {

        // Logs the raw input before hostname resolution replaces any of it.
        debug ( "TVS-1 IPv4@:" + tvs1Ipv4Address + ", " + "TVS-1 IPv6@:" + tvs1Ipv6Address + ", " + "TVS-1 Port:"
                + tvs1Port + ", " + "TVS-2 IPv4@:" + tvs2Ipv4Address + ", " + "TVS-2 IPv6@:" + tvs2Ipv6Address + ", "
                + "TVS-2 Port:" + tvs2Port + ", " + "TVS-3 IPv4@:" + tvs3Ipv4Address + ", " + "TVS-3 IPv6@:"
                + tvs3Ipv6Address + ", " + "TVS-3 Port:" + tvs3Port + ", " + "IP Address Mode:" + ipMode + ", "
                + "IP Preference Mode:" + ipPreferenceMode + ", " + "DSCP: " + dscp );

        // based on the ip mode complete the address
        String ipv4_1 = "";
        String ipv4_2 = "";
        String ipv4_3 = "";
        String ipv6_1 = "";
        String ipv6_2 = "";
        String ipv6_3 = "";
        // Only the address families enabled by ipMode are resolved; the others are stored as empty
        // strings. Any value other than 0 or 1 is handled as dual mode.
        switch ( ipMode )
        {
            case SEC_IP_MODE_IPV4:
                ipv4_1 = resolveTvsIpv4WithHostname ( tvs1Ipv4Address );
                ipv4_2 = resolveTvsIpv4WithHostname ( tvs2Ipv4Address );
                ipv4_3 = resolveTvsIpv4WithHostname ( tvs3Ipv4Address );

                ipv6_1 = ipv6_2 = ipv6_3 = "";
                break;
            case SEC_IP_MODE_IPV6:
                ipv6_1 = resolveTvsIpv6WithHostname ( tvs1Ipv6Address );
                ipv6_2 = resolveTvsIpv6WithHostname ( tvs2Ipv6Address );
                ipv6_3 = resolveTvsIpv6WithHostname ( tvs3Ipv6Address );

                ipv4_1 = ipv4_2 = ipv4_3 = "";
                break;
            default: // SEC_IP_MODE_DUAL
                ipv4_1 = resolveTvsIpv4WithHostname ( tvs1Ipv4Address );
                ipv4_2 = resolveTvsIpv4WithHostname ( tvs2Ipv4Address );
                ipv4_3 = resolveTvsIpv4WithHostname ( tvs3Ipv4Address );
                ipv6_1 = resolveTvsIpv6WithHostname ( tvs1Ipv6Address );
                ipv6_2 = resolveTvsIpv6WithHostname ( tvs2Ipv6Address );
                ipv6_3 = resolveTvsIpv6WithHostname ( tvs3Ipv6Address );
                break;
        }

        // Fields hold the resolved addresses, not the caller's text, so a later read returns and
        // persists what was resolved.
        this.tvs1Ipv4Address = ipv4_1;
        this.tvs1Ipv6Address = ipv6_1;
        this.tvs1Port = tvs1Port;

        this.tvs2Ipv4Address = ipv4_2;
        this.tvs2Ipv6Address = ipv6_2;
        this.tvs2Port = tvs2Port;

        this.tvs3Ipv4Address = ipv4_3;
        this.tvs3Ipv6Address = ipv6_3;
        this.tvs3Port = tvs3Port;

        this.ipMode = ipMode;
        this.ipPreferenceMode = ipPreferenceMode;
        this.dscpValue = dscp;

        // ipMode itself is not passed; the native side sees it only through which address strings
        // are empty.
        NativeSecurity.setTvsServer ( this.tvs1Ipv4Address, this.tvs1Ipv6Address, this.tvs1Port, this.tvs2Ipv4Address,
                this.tvs2Ipv6Address, this.tvs2Port, this.tvs3Ipv4Address, this.tvs3Ipv6Address, this.tvs3Port,
                this.ipPreferenceMode );
        // The first argument is always 0 here; only the DSCP value varies.
        NativeSecurity.setTos ( 0, dscp );

        setPropertyChanged ();
    }

    /**
     * Reads the <code>Property</code> property values from the <code>DataInput</code> implementation.
     * 
     * @param input
     *            the <code>PropertyInputStream</code> to read the property values from.
     * @throws EOFException
     *             the eOF exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public void readAttributes ( DataInput input ) throws EOFException, IOException
    {
        // Field order must match writeAttributes exactly: six strings, then three ports, then
        // ipMode, preference and DSCP.
        tvs1Ipv4Address = input.readUTF ();
        tvs1Ipv6Address = input.readUTF ();
        tvs2Ipv4Address = input.readUTF ();
        tvs2Ipv6Address = input.readUTF ();
        tvs3Ipv4Address = input.readUTF ();
        tvs3Ipv6Address = input.readUTF ();
        tvs1Port = input.readInt ();
        tvs2Port = input.readInt ();
        tvs3Port = input.readInt ();
        ipMode = input.readInt ();
        // The last two ints may be absent in older stored data; a read failure there is printed
        // and the field keeps its current value rather than failing the whole read.
        try
        {
            ipPreferenceMode = input.readInt ();
            dscpValue = input.readInt ();
        }
        catch ( Throwable tx )
        {
            tx.printStackTrace ();
        }
    }

    /**
     * Writes the <code>Property</code> property values to the <code>DataOutput</code> implementation.
     * 
     * @param output
     *            <code>PropertyOutputStream</code> to write the property values to.
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public void writeAttributes ( DataOutput output ) throws IOException
    {
        output.writeUTF ( tvs1Ipv4Address );
        output.writeUTF ( tvs1Ipv6Address );
        output.writeUTF ( tvs2Ipv4Address );
        output.writeUTF ( tvs2Ipv6Address );
        output.writeUTF ( tvs3Ipv4Address );
        output.writeUTF ( tvs3Ipv6Address );
        output.writeInt ( tvs1Port );
        output.writeInt ( tvs2Port );
        output.writeInt ( tvs3Port );
        output.writeInt ( ipMode );
        output.writeInt ( ipPreferenceMode );
        output.writeInt ( dscpValue );
    }

    /**
     * Returns the version of the property class.
     * 
     * @return the property version
     */
    public int getClassVersion ()
    {
        // Bump this whenever the field layout written by writeAttributes changes.
        return PROPERTY_VERSION;
    }

    /**
     * This will return the TVS servers have been set.
     * 
     * @return String[], -<code>tvs1Ipv4Address</code> <br>
     *         -<code>tvs1Ipv6Address</code> <br>
     *         -<code>tvs1Port</code> <br>
     *         -<code>tvs2Ipv4Address</code> <br>
     *         -<code>tvs2Ipv6Address</code> <br>
     *         -<code>tvs2Port</code> <br>
     *         -<code>tvs3Ipv4Address</code> <br>
     *         -<code>tvs3Ipv6Address</code> <br>
     *         -<code>tvs3Port</code> <br>
     */
    public String[] getTvsServers ()
    {
        // Three entries per server (IPv4, IPv6, port), so 3 servers give 9 slots.
        String tvsServers[] = new String[TVS_MAXIMUM_NUM * 3];

        tvsServers[0] = tvs1Ipv4Address;
        tvsServers[1] = tvs1Ipv6Address;
        // Integer.toString never returns null, so the port is always its decimal text, e.g. 0
        // gives "0".
        tvsServers[2] = Integer.toString ( tvs1Port ) == null ? "" : Integer.toString ( tvs1Port );

        tvsServers[3] = tvs2Ipv4Address;
        tvsServers[4] = tvs2Ipv6Address;
        tvsServers[5] = Integer.toString ( tvs2Port ) == null ? "" : Integer.toString ( tvs2Port );

        tvsServers[6] = tvs3Ipv4Address;
        tvsServers[7] = tvs3Ipv6Address;
        tvsServers[8] = Integer.toString ( tvs3Port ) == null ? "" : Integer.toString ( tvs3Port );

        return tvsServers;
    }

    /**
     * Before store tvs address, resolve possible hostname to ipv4 address
     * 
     * @param tvsAddressText
     *            raw input tvs address could be ipv4 address or hostname string, only for tvs ipv4 address string
     * @return tvs ipv4 address, this might has been resolved from hostname
     */
    private String resolveTvsIpv4WithHostname ( String tvsAddressText )
    {
        // Empty or null input is returned unchanged without a lookup.
        String resolvedIpv4 = tvsAddressText;

        if ( tvsAddressText != null && !tvsAddressText.equals ( "" ) )
        {
            // Get IP Addressing mode config to check
            IPAddressingModeProperty ipModeProp = (IPAddressingModeProperty) getProperty ( "device.settings.config.ipaddressingmode" );

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.getPropertyManager ()
                    .getProperty ( "device.settings.network.ipstacksstate" );

            // The flag tells the lookup whether IPv4 is usable: it is enabled in config, the stack
            // is up and the device has a valid IPv4 address.
            String checkedIpv4Address = NetUtil.getIPv4HostByName ( tvsAddressText, ipModeProp.ipV4ModeValid ()
                    && ipStacksStateProperty.isIPv4Valid () && IpAddress.isIpv4AddressValid () );

            // update ipv4 address if checkedIpv4Address is valid IPv4 IP address
            if ( checkedIpv4Address.equals ( "" ) == false && checkedIpv4Address.equals ( "0.0.0.0" ) == false )
            {
                notice ( "Resolve Tvs Ipv4 Address to " + checkedIpv4Address + " from hostname " + tvsAddressText );
                resolvedIpv4 = checkedIpv4Address;
            }
            else
            {
                error ( "Failed to resolve Tvs Ipv4 Address with hostname " + tvsAddressText );
            }
        }

        return resolvedIpv4;
    }

    /**
     * Before store tvs address, resolve possible hostname to ipv6 address
     * 
     * @param tvsAddressText
     *            raw input tvs address could be ipv6 address or hostname string, only for tvs ipv6 address string
     * @return tvs ipv6 address, this might has been resolved from hostname
     */
    private String resolveTvsIpv6WithHostname ( String tvsAddressText )
    {
        String resolvedIpv6 = tvsAddressText;

        if ( tvsAddressText != null && !tvsAddressText.equals ( "" ) )
        {
            // Get IP Addressing mode config to check
            IPAddressingModeProperty ipModeProp = (IPAddressingModeProperty) getProperty ( "device.settings.config.ipaddressingmode" );

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.getPropertyManager ()
                    .getProperty ( "device.settings.network.ipstacksstate" );

            // Same rule as the IPv4 case, using the IPv6 config, stack state and device address.
            String checkedIpv6Address = NetUtil.getIPv6HostByName ( tvsAddressText, ipModeProp.ipV6ModeValid ()
                    && ipStacksStateProperty.isIPv6Valid () && IpAddress.isIpv6AddressValid () );

            // update ipv6 address if checkedIpv6Address is valid IPv6 IP address
            if ( checkedIpv6Address.equals ( "" ) == false && checkedIpv6Address.equals ( "::" ) == false )
            {
                notice ( "Resolve Tvs Ipv6 Address to " + checkedIpv6Address + " from hostname " + tvsAddressText );
                resolvedIpv6 = checkedIpv6Address;
            }
            else
            {
                error ( "Failed to resolve Tvs Ipv6 Address with hostname " + tvsAddressText );
            }
        }

        return resolvedIpv6;
    }

    /**
     * Gets the ip mode.
     * 
     * @return the ip mode
     */
    public int getIpMode ()
    {
        return ipMode;
    }

    /**
     * Gets the ipv6 preference.
     * 
     * @return the ipv6 preference
     */
    public int getIpPreferenceMode ()
    {
        return ipPreferenceMode;
    }

    /**
     * Gets the dscp value.
     * 
     * @return the dscp value
     */
    public int getDscpValue ()
    {
        return dscpValue;
    }
}
