package cip.setg;

import cip.cfg.DeviceNetworkCapabilities;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.StringTokenizer;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Property holding the IPv4 and IPv6 stack states, packed as "ipv4State,ipv6State".
 */
final public class IpStacksStateProperty
    extends StringProperty
    implements Cloneable
{
    // DHCP attributes
    /** Constant for Reset Network Settings. **/
    public static final int RESET_NETWORK_SETTINGS = -100;
    /** Constants for "UnKnown" */
    public static final int DHCP_NOT_CHANGED = -99;
    /** Constant to set DHCPv4/DHCPv6 in Hybrid/ManagedBy to Disabled. */
    public static final int SET_DHCP_DISABLED = -1;
    /** Constant to set DHCP in a fast manner in parallel. It can be used for v4 as well as v6. */
    public static final int SET_DHCP_FAST = 0;
    /** to set DHCP in coldboot delay mode. */
    public static final int SET_DHCP_COLDBOOT = 14;
    /** constant for timeout message. */
    public static final int DHCP_TIMEOUT = 20;

    // IPv4 stack states
    /** Duplicated IP detected and ip64 is disabled.  */
    public static final int IPV4_DUPLICATE_IP_DETECTED_DISABLED = 15;

    // IPv6 stack states
    /** Duplicate IP detected so we declined it. */
    public static final int IPV6_DUPLICATE_IP_DETECTED_DHCP6 = 116;
    /** Duplicate IP detected via router advertisement. */
    public static final int IPV6_DUPLICATE_IP_DETECTED_RA = 124;
    /** Duplicate IP detected and ip64 is disabled.  */
    public static final int IPV6_DUPLICATE_IP_DETECTED_DISABLED = 200;


    /**
     * True once the "no IP address" status message has been logged.
     */
    public static boolean isNoIPStatMsgLogDone = false;

    /**
     * get the system network state
     *
     * @return boolean true if the network is ready (IPv4 stack valid on a usable link)
     *
     */
    public static boolean isNetWorkReady()
    {
        // A missing link does not rule out the network on devices that have WLAN; those devices
        // are checked for an association first.
        if(((PortConfigProperty) SystemManager.getPropertyManager()
            .getProperty("device.settings.network.swportstatus"))
            .isNoLink()
        )
        {
            // link is down
            if(DeviceNetworkCapabilities.supportsWlan())
            {
                // The network counts as ready over WLAN only when the wlan state equals 9 and the
                // IPv4 stack is valid. IPv6 state is never consulted here.
                if(((IntegerProperty)
                    SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.state")).getValue() ==
                    9)
                {
                    //is associated
                    return ((IpStacksStateProperty) SystemManager.getPropertyManager()
                            .getProperty("device.settings.network.ipstacksstate")).isIPv4Valid();
                }
            }
            // With no wired link and no qualifying WLAN association, the stack state is not
            // consulted at all.
            return false;
        }
        
        // link is up
        return ((IpStacksStateProperty) SystemManager.getPropertyManager()
               .getProperty("device.settings.network.ipstacksstate")).isIPv4Valid();
    }
    
    /**
     * Get the system's network configuration state.
     *  
     * @return boolean true if the network address is valid
     */
    public static boolean isIPStackAndAddressValid()
    {
        // Stays false if the addressing mode matches none of the three branches, if the needed
        // stack is invalid, or if any lookup throws.
        boolean ValidAdresses = false;
        try
        {
            final IPAddressingModeProperty addressingMode =
                (IPAddressingModeProperty)Property.getProperty(
                    "device.settings.config.ipaddressingmode");
            final IpStacksStateProperty stacksProperty = (IpStacksStateProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.network.ipstacksstate");

            if( addressingMode.onlyOperateIpV4Mode() && stacksProperty.isIPv4Valid())
            {
                if (IpAddress.isIpv4AddressValid())
                {
                    ValidAdresses = true;
                }
            }
            else if( addressingMode.onlyOperateIpV6Mode() && stacksProperty.isIPv6Valid())
            {
                if (IpAddress.isIpv6AddressValid())
                {
                    ValidAdresses = true;
                }
            }
            else if( addressingMode.operateInDualIpMode() && stacksProperty.haveAValidIpStack())
            {
                if (IpAddress.isIpv4AddressValid())
                {
                    ValidAdresses = true;
                }
                if (IpAddress.isIpv6AddressValid())
                {
                    ValidAdresses = true;
                }
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        return ValidAdresses;
    }


    /**
     * Check if an IP address is configured for the device.
     *  
     * @return boolean true if the network address is configured
     */
    public static boolean hasIPAddress()
    {
        boolean isIPAddressConfigured = false;
        try
        {
            final IPAddressingModeProperty addressingMode =
                (IPAddressingModeProperty)Property.getProperty(
                    "device.settings.config.ipaddressingmode");
            final IpStacksStateProperty stacksProperty = (IpStacksStateProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.network.ipstacksstate");
            final StringProperty ipv4AddressProperty = (StringProperty) SystemManager.getPropertyManager().
            getProperty("device.settings.network.activeipaddress");
            final StringProperty ipv6AddressProperty = (StringProperty) SystemManager.getPropertyManager().
            getProperty("device.settings.network.activeipv6address");

            final String ipv4Address = ipv4AddressProperty.getValue();
            final String ipv6Address = ipv6AddressProperty.getValue();

            boolean ValidAdresses = false;
            boolean IPconfigured  = false;
            if( addressingMode.onlyOperateIpV4Mode())
            {
                ValidAdresses = stacksProperty.isIPv4Valid();
                if(!ipv4Address.equals("") && !ipv4Address.equals("0.0.0.0")
                    && NetUtil.isIpv4Address(ipv4Address))
                {
                    IPconfigured = true;
                }
            }
            else if( addressingMode.onlyOperateIpV6Mode())
            {
                ValidAdresses = stacksProperty.isIPv6Valid();
                if (!ipv6Address.equals("") && !ipv6Address.equals("::")
                    && NetUtil.isIpv6Address(ipv6Address))
                {
                    IPconfigured = true;
                }
            }
            else if( addressingMode.operateInDualIpMode())
            {
                ValidAdresses = stacksProperty.haveAValidIpStack();
                // The IPv6 address is only checked when the IPv4 one is unusable. A valid IPv6
                // address with an invalid IPv6 stack still counts whenever the IPv4 stack is
                // valid.
                if (!ipv4Address.equals("")&& !ipv4Address.equals("0.0.0.0")
                    && NetUtil.isIpv4Address(ipv4Address))
                {
                    IPconfigured = true;
                }
                else if (!ipv6Address.equals("") && !ipv6Address.equals("::")
                    && NetUtil.isIpv6Address(ipv6Address))
                {
                    IPconfigured = true;
                }
            }
            // Both conditions are required: a configured address on a stack that is not in a valid
            // state gives false.
            isIPAddressConfigured = ValidAdresses && IPconfigured;
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }

        // The notice is logged at most once per process, because the flag is static and nothing
        // here resets it. It also fires when the lookups above threw.
        if (!isIPAddressConfigured && !isNoIPStatMsgLogDone)
        {
            String notice = PhraseTags.getPhraseText(PhraseTags.NO_IPADDR_FROM_DHCP);
            StatusProperty.logStatusMessage(notice);
            isNoIPStatMsgLogDone = true;

            // The check is at NOTICE level but the trace goes out through error().
            if(TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.error("hasIPaddress", "?", "" +
                    notice.toString() + " - " +
                    "isNoIPStatMsgLogDone:" + isNoIPStatMsgLogDone);
            }
        }

        return isIPAddressConfigured;
    }

    /**
     * Check if a valid TFTP address is configured for the device.
     *
     * @return boolean true if a valid address is configured
     */
    public static boolean hasValidTftpAddress()
    {
        boolean hasTftpAddress = false;
        try
        {
            final IPAddressingModeProperty addressingMode =
                (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
            final IpStacksStateProperty ipStacksState = (IpStacksStateProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.ipstacksstate");

            // 0 selects the IPv4 TFTP address, 1 the IPv6 one
            if( addressingMode.onlyOperateIpV4Mode() && ipStacksState.isIPv4Valid())
            {
                hasTftpAddress = IpAddress.isTFTPAddressValid(0);
            }
            else if( addressingMode.onlyOperateIpV6Mode() && ipStacksState.isIPv6Valid())
            {
                hasTftpAddress = IpAddress.isTFTPAddressValid(1);
            }
            else if( addressingMode.operateInDualIpMode() && ipStacksState.haveAValidIpStack())
            {
                // Both TFTP addresses are evaluated in dual mode, not only the one for the valid
                // stack.
                final boolean ipv4Valid =
                    IpAddress.isTFTPAddressValid(0);
                    
                final boolean ipv6Valid =
                    IpAddress.isTFTPAddressValid(1);
                    
                hasTftpAddress = ipv4Valid || ipv6Valid;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }

        return hasTftpAddress;
    }

    /*==========================================================================
     * VARIABLE SECTION
     *========================================================================*/
    /**
     * IPv4-Stack-State (starts in DHCP INIT).
     */
    private int ipv4State = 5;
    /**
     * IPv6-Stack-State (starts in DHCP INIT).
     */
    private int ipv6State = 5;

    /**
     * If true, then IPv4 stack invalidation is pending.
     */
    private boolean ipv4InvalidPending = false;

    /**
     * If true, then IPv6 stack invalidation is pending.
     */
    private boolean ipv6InvalidPending = false;

    /*==========================================================================
     * FUNCTION SECTION
     *========================================================================*/

    /**
     * Creates the property with both stacks in the DHCP INIT state.
     */
    public IpStacksStateProperty()
    {
        // The initial value must match the field defaults (5,5) so the string and the ints agree
        // before the first set.
        super(Integer.toString(5) + "," + Integer.toString(5));
        // Set so that copies of this property are reported; the ints are refreshed from the stream
        // in readAttributes.
        notifyPropertyCopy = true;
    }

    /**
     * Reads the value of the property from the given stream and updates
     * the stack states from it.
     *
     * @param pis The stream to read from.
     * @throws EOFException if the end of the stream is reached
     * @throws IOException if other communication or protocol problem occurred
     */
    public void readAttributes(DataInput pis)
        throws EOFException, IOException
    {
        // After the stream is read, the int fields are refreshed from the string so that the
        // getters agree with the value.
        super.readAttributes(pis);
        
        // set private values
        extractValues(super.getValue());
    }

    /**
     * Returns if this is a fake state or not...
     * 
     * Note: these states are not DHCP protocol states, but rather various
     *       state the system can tell DHCP(v4/v6) to perform.
     *       
     * @param state the state number (v4 or v6)
     * @return true if the state is on of the DHCP fake states...
     */
    public static boolean isFakeState(final int state)
    {
        // The fake states are commands, not DHCP states. DHCP_TIMEOUT is deliberately not one of
        // them.
        switch(state)
        {
            case RESET_NETWORK_SETTINGS:
            case SET_DHCP_DISABLED:     
            case SET_DHCP_FAST:         
            case SET_DHCP_COLDBOOT:     
            case DHCP_NOT_CHANGED:      
                return true;
            default:
                return false;
        }
    }

    /** class version string.
     */
    public final int getClassVersion() { return (1); }

    /**
     * Returns the value of the IPv4-Stack-State.
     *
     * @return int the value of the property for IPv4 stack state.
     */
    public int getIPv4State() { return ipv4State; }

    /**
     * Returns the value of the IPv6-Stack-State.
     *
     * @return int the value of the property for IPv6 stack state.
     */
    public int getIPv6State() { return ipv6State; }

    /**
     * Returns true if the given stack state is a DHCP initial state.
     *
     * @return boolean true if the state is DHCP INIT or DHCP6 INIT.
     */
    public boolean isDHCPInit(int statev)
    {
        // This accepts the INIT code of either family, so an IPv6 code passed for IPv4 (or the
        // reverse) still matches.
        boolean isIt = false;
        switch(statev)
        {
            case 5: // DHCP INIT
                isIt = true;
                break;

            case 100: // DHCP6 INIT
                isIt = true;
                break;

            default:
                break;
        }
        return isIt;
    }

    /**
     * returns true if IPv4 DHCP is in Initial state.
     *
     * @return boolean true if DHCP Initial..
     */
    public boolean isDHCPv4Init()
    {
        return isDHCPInit(getIPv4State());
    }

    /**
     * returns true if IPv6 DHCP is in Initial state.
     *
     * @return boolean true if DHCP6 Initial..
     */
    public boolean isDHCPv6Init()
    {
        return isDHCPInit(getIPv6State());
    }

    /**
     * Sets the value of the Property.
     *
     * @param inValue the value of property to set.
     * @return boolean the true or false when sets the property value.
     */
    public synchronized boolean setValue(String inValue)
    {
        if(TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice(
                this.getClass().getName(), "?",
                "IpStacksStateProperty changed from"
                + " \"" + toString() + "\""
                + " to"
                + " \"" + getIPStacksString(inValue) + "\"");
        }
        
        // set the encapsulated values
        extractValues(inValue);

        // it was set to the string so returns the result of setValue
        boolean returnVal = super.setValue(inValue);
        
        // Check the integrity of the values just set...
        final String sentValue = packValues(ipv4State,ipv6State);
        // Only logs a mismatch between the packed ints and the stored string; the stored value is
        // left as set. A mismatch appears when the input is not two plain integers, e.g. " 5,107"
        // or "05,107", since extractValues keeps the old ints or parses the padded text
        // differently from how packValues prints it.
        if(! sentValue.equals(getValue()))
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error(
                    this.getClass().getName(), "?",
                    "[Mismatch] packed-values:\""
                    + sentValue + "\" is different with \""
                    + getValue() + "\"");
            }
        }
        
        return (returnVal);
    }

    /**
     * Sets the value of the Property.
     *
     * @param inipv4State the value of property to set.
     * @param inipv6State the value of Ipv6 State.
     */
    public void setValue(int inipv4State, int inipv6State)
    {
        String t = packValues(inipv4State, inipv6State);

        // set the private vars.
        extractValues(t);

        // ...and call super
        super.setValue(t);
    }

    /**
     * Sets the IPV (4/6) Statck value of the Property.
     * @param ipv4 value.
     * @param ipv6 value.
     */
    public void reDhcp(int ipv4, int ipv6)
    {
        // from above set these pending bits
        if (ipv4 == SET_DHCP_DISABLED)
        {
            this.ipv4InvalidPending = true;
        }

        if (ipv6 == SET_DHCP_DISABLED)
        {
            this.ipv6InvalidPending = true;
        }

        String t = packValues(ipv4, ipv6);
        // set the private vars.
        extractValues(t);

        // The string is stored directly and then committed, bypassing this class's
        // setValue(String), so no change trace is written for reDhcp.
        super.setValue(t);

        // commit the new value.
        commit();
    }

    /**
     * Return true if the IP Stack is valid...
     * 
     * @return true if the IP Stack is valid
     */
    public boolean isIPv4Valid()
    {
        return isIPStackValid(getIPv4State());
    }

    /**
     * Return true if the IP Stack is valid...
     * 
     * @return true if the IP Stack is valid
     */
    public boolean isIPv6Valid()
    {
        return isIPStackValid(getIPv6State());
    }

    /**
     * @return True if is IPv4 or IPv6 valid.
     */
    public boolean haveAValidIpStack()
    {
        return isIPv4Valid() || isIPv6Valid();
    }

    /** Converts the encapsulated IPv4-Stack-State to a user (well, i) readable String.
     * @return String the IPv4-Stack-State value in String format
     */
    public String IPv4StatetoString() { return IPv4StatetoString(getIPv4State()); }

    /** Converts the encapsulated IPv6-Stack-State to a user (well, i) readable String.
     * @return String the IPv6-Stack-State value in String format
     */
    public String IPv6StatetoString() { return IPv6StatetoString(getIPv6State()); }

    public static String IPv4StatetoString(int ip4)
    {
        StringBuffer sb = new StringBuffer();
        switch (ip4)
        {
            // The value set is shared with IPv6 for the command codes and the CDP codes 3 and 13.
            // Unknown values print as "ILLEGAL IPV4 STATE n" instead of throwing.
            case RESET_NETWORK_SETTINGS: sb.append("RESET NETWORK SETTINGS");break;
            case DHCP_NOT_CHANGED      : sb.append("DHCP NOT CHANGED");break;
            case SET_DHCP_DISABLED     : sb.append("SET DHCP DISABLED");break;
            case SET_DHCP_FAST         : sb.append("SET DHCP FAST");break;
            case 3                     : sb.append("CDP INIT");break;
            case 13                    : sb.append("CDP BOUND");break;
            case SET_DHCP_COLDBOOT     : sb.append("SET DHCP COLDBOOT");break;
            case 5                     : sb.append("DHCP INIT");break;
            case DHCP_TIMEOUT          : sb.append("DHCP TIMEOUT");break;
            case 1                     : sb.append("DHCP BOUND");break;
            case 4                     : sb.append("DHCP RESYNC");break;
            case 6                     : sb.append("DHCP REBOOT");break;
            case 8                     : sb.append("DHCP RENEWING");break;
            case 9                     : sb.append("DHCP REBINDING");break;
            case 7                     : sb.append("DHCP REQUESTING");break;
            case 2                     : sb.append("DHCP DISABLED");break;
            case 10                    : sb.append("DHCP INVALID");break;
            case 11                    : sb.append("DHCP UNRECOGNIZED");break;
            case 12                    : sb.append("DHCP WAITING COLDBOOT TIMEOUT");break;

            case 99 : sb.append("IPV4 STACK TURNED OFF");break;
            case IPV4_DUPLICATE_IP_DETECTED_DISABLED: sb.append("DISABLED DUPLICATE IP");break;

            default:
                sb.append("ILLEGAL IPV4 STATE " + ip4); break;
        }
        return sb.toString();
    }

    /**
     * IPv6 protocol states use the 100 range, so the two families can share the isXxx(int) helpers
     * without collisions.
     */
    public static String IPv6StatetoString(int ip6)
    {
        StringBuffer sb = new StringBuffer();
        switch (ip6)
        {
            case RESET_NETWORK_SETTINGS: sb.append("RESET NETWORK SETTINGS");break;
            case DHCP_NOT_CHANGED      : sb.append("DHCP6 NOT CHANGED");break;
            case SET_DHCP_DISABLED     : sb.append("SET DHCP6 DISABLED");break;
            case SET_DHCP_FAST         : sb.append("SET DHCP6 FAST");break;
            case 3                     : sb.append("CDP INIT");break;
            case 13                    : sb.append("CDP BOUND");break;
            case SET_DHCP_COLDBOOT     : sb.append("SET DHCP6 COLDBOOT");break;
            case DHCP_TIMEOUT          : sb.append("DHCP6 TIMEOUT");break;

            case 100                   : sb.append("DHCP6 INIT");break;
                        
            case 101                   : sb.append("DHCP6 SOLICIT");break;
            case 102                   : sb.append("DHCP6 REQUEST");break;
            case 103                   : sb.append("DHCP6 RENEW");break;
            case 104                   : sb.append("DHCP6 REBIND");break;
            case 105                   : sb.append("DHCP6 RELEASING");break;
            case 106                   : sb.append("DHCP6 RELEASED");break;
            case 107                   : sb.append("DHCP6 BOUND");break;
            case 108                   : sb.append("DHCP6 DISABLING");break;
            case 109                   : sb.append("DHCP6 DISABLED");break;
            case 110                   : sb.append("DHCP6 DECLINING");break;
            case 111                   : sb.append("DHCP6 DECLINED");break;
            case 112                   : sb.append("DHCP6 INFOREQ");break;
            case 113                   : sb.append("DHCP6 INFOREQ DONE");break;
            case 114                   : sb.append("DHCP6 INVALID");break;
            case 115                   : sb.append("DHCP6 UNRECOGNIZED");break;
            case IPV6_DUPLICATE_IP_DETECTED_DHCP6 : sb.append("DHCP6 DECLINED DUPLICATE IP");break;
            case 121                   : sb.append("DHCP6 WAITING COLDBOOT TIMEOUT");break;

            case 122                   : sb.append("DHCP6 TIMEOUT USING RESTORED VAL");break;
            case 123                   : sb.append("DHCP6 TIMEOUT. CANNOT RESTORE");break;
            case 125                   : sb.append("DHCP6 DADING");break;

            case 117: sb.append("ROUTER ADVERTISE., (GOOD IP)");break;
            case 118:  sb.append("ROUTER ADVERTISE., (BAD IP)");break;
            case 119: sb.append("UNRECOGNIZED MANAGED BY");break;
            case 120:sb.append("ROUTER ADVERTISE., DISREGARDED");break;
            case IPV6_DUPLICATE_IP_DETECTED_RA: sb.append("ROUTER ADVERTISE., (DUPLICATE IP)");break;
            case 199 :sb.append("IPV6 STACK TURNED OFF");break;
            case IPV6_DUPLICATE_IP_DETECTED_DISABLED:
                sb.append("DISABLED DUPLICATE IPV6");break;
            default:
                sb.append("ILLEGAL IPV6 STATE " + ip6); break;
        }
        return sb.toString();
    }
    
    /*
     * Return true if the v4 stack state is in the duplicate state...
     * 
     * @return true if the v4 stack state is in the duplicate state...
     */
    public boolean isIPv4Duplicated()
    {
        return isDuplicated(getIPv4State());
    }

    /**
    *  Return true if the v6 stack state is in the duplicate state...
    * 
    * @return true if the v6 stack state is in the duplicate state...
    */
   public boolean isIPv6Duplicated()
   {
       return isDuplicated(getIPv6State());
   }
  
   /*
     * Returns true if it is in duplicate state.
     * 
     * @return true if it is in duplicate state.
     */
    public boolean isDuplicateIPAddress()
    {
        // Only the IPv4 DISABLED duplicate code counts for IPv4; all three IPv6 duplicate codes
        // count for IPv6.
        if(    ipv4State == IPV4_DUPLICATE_IP_DETECTED_DISABLED
            || ipv6State == IPV6_DUPLICATE_IP_DETECTED_DHCP6 
            || ipv6State == IPV6_DUPLICATE_IP_DETECTED_RA
            || ipv6State == IPV6_DUPLICATE_IP_DETECTED_DISABLED)

        {
            return true;
        }
        return false;
    }

    /*
     * Returns true if it is in duplicate state.
     * 
     * @return true if it is in duplicate state.
     */
     public boolean isDuplicateIPv4Address()
     {
         if(ipv4State == IPV4_DUPLICATE_IP_DETECTED_DISABLED)
         {
             return true;
         }
         return false;
     }
     
     /*
      * Returns true if it is in duplicate state.
      * 
      * @return true if it is in duplicate state.
      */
      public boolean isDuplicateIPv6Address()
      {
          if( ipv6State == IPV6_DUPLICATE_IP_DETECTED_DHCP6 
           || ipv6State == IPV6_DUPLICATE_IP_DETECTED_RA
           || ipv6State == IPV6_DUPLICATE_IP_DETECTED_DISABLED)
          {
              return true;
          }
          return false;
      }
    
    
   /*
    * return true if it is in duplicated.
    * 
    * @return true if it is in duplicated.
    */
    public static boolean isDuplicated(int ip)
    {
        boolean isIt = false;
        switch(ip)
        {
            case IPV4_DUPLICATE_IP_DETECTED_DISABLED: isIt = true;break;
            case IPV6_DUPLICATE_IP_DETECTED_DHCP6: isIt = true;break;
            case IPV6_DUPLICATE_IP_DETECTED_RA: isIt = true;break;
            case IPV6_DUPLICATE_IP_DETECTED_DISABLED: isIt = true;break;
            default:break;
        }
        return isIt;
    }

    /**
     * return bound state  based on int.
     * 
     * @return bound state.
     */
    public static boolean isDHCPBound(int dhcp)
    {
        boolean isIt = false;
        switch(dhcp)
        {
            case 1: // DHCP BOUND
                isIt = true;
                break;

            case 107: // DHCP6 BOUND
                isIt = true;
                break;

            default:
                break;
        }
        return isIt;
    }

    /**
     * return true if IPv4 Stacks-State is dhcp bound state.
     *
     * @return true if DHCP is Bound.
     */
    public boolean isDHCPv4Bound()
    {
        return isDHCPBound(getIPv4State());
    }

    /**
     * return true if IPv6 Stacks-State is in bound state.
     *
     * @return boolean true if is bound.
     */
    public boolean isDHCPv6Bound()
    {
        return isDHCPBound(getIPv6State());
    }

    /** static to determine that state is disabled state.
     * 
     * @param replacement the stack state
     * @return true if is disbabled
     */
    public static boolean isDHCPDisabled(int replacement)
    {
        // Disabled covers the protocol DISABLED states, the SET_DHCP_DISABLED command, DHCP6
        // DISABLING, and both duplicate-disabled codes.
        boolean isIt = false;
        switch(replacement)
        {
            case 2: // DHCP DISABLED
                isIt = true;
                break;

            case 109: // DHCP6 DISABLED
                isIt = true;
                break;

            case SET_DHCP_DISABLED:
                isIt = true;
                break;

            case 108: // DHCP6 DISABLING
                isIt = true;
                break;

            case IPV6_DUPLICATE_IP_DETECTED_DISABLED:
            case IPV4_DUPLICATE_IP_DETECTED_DISABLED:
                isIt = true;
                break;
                
            default:
                break;
        }
        return isIt;
    }

    /**
     * return true if DHCP is disabled.
     *
     * @return boolean true if disabled
     */
    public boolean isDHCPv4Disabled()
    {
        return isDHCPDisabled(getIPv4State());
    }

    /**
     * return true if DHCP6 is disabled.
     *
     * @return boolean true if disabled...
     */
    public boolean isDHCPv6Disabled()
    {
        return isDHCPDisabled(getIPv6State());
    }

    /** check if state is DHCP_TIMEOUT class
     * 
     * @param replacement the stack state
     * @return true if the state is a timeout state
     */
    public static boolean isDHCPTimedOut(int replacement)
    {
        boolean isIt = false;
        switch(replacement)
        {
            case DHCP_TIMEOUT:
                isIt = true;
                break;

            case 122: // DHCP6 TIMEOUT USING RESTORED VAL
                isIt = true;
                break;
                
            case 123: // DHCP6 TIMEOUT. CANNOT RESTORE
                isIt = true;
                break;
            default:
                break;
        }
        return isIt;
    }
    
    /**
     * return true if DHCP is timedout state
     *
     * @return boolean true if is TimeOut
     */
    public boolean isDHCPv4TimedOut()
    {
        return isDHCPTimedOut(getIPv4State());
    }

    /**
     * return true if the IPv6 DHCP state is timedout
     *
     * @return boolean true if timedout
     */
    public boolean isDHCPv6TimedOut()
    {
        return isDHCPTimedOut(getIPv6State());
    }

    /** check if the state is in state which can be allowed to Activation
     * 
     * @param replacement the stack state
     * @return true if it is valid
     */
    public static boolean isIPStackValid(int replacement)
    {
        // Valid stacks include disabled ones (2, 109), which likely mean statically configured;
        // DHCP6 timeout with a restored value (122) and a good router advertisement (117) also
        // count. The duplicate, fake and INIT states never count.
        boolean isIt = false;
        switch(replacement)
        {
            case 1: // DHCP BOUND
                isIt = true;
                break;

            case 107: // DHCP6 BOUND
                isIt = true;
                break;

            case 8: // DHCP RENEWING
                isIt = true;
                break;

            case 103: // DHCP6 RENEW
                isIt = true;
                break;

            case 104: // DHCP6 REBIND
                isIt = true;
                break;

            case 2: // DHCP DISABLED
                isIt = true;
                break;

            case 122: // DHCP6 TIMEOUT USING RESTORED VAL
                isIt = true;
                break;

            case 117 : // ROUTER ADVERTISE., (GOOD IP)
                isIt = true;
                break;

            case 4     : // DHCP RESYNC
                isIt = true;
                break;

            case 109: // DHCP6 DISABLED
                isIt = true;
                break;

            case 9: // DHCP REBINDING
                isIt = true;
                break;
                
            default:
                break;
        }
        return isIt;
    }

    /**
     * Returns the pending IPv4 invalidation flag and clears it.
     * @return true if IPv4 invalidation was pending
     */
    public boolean FetchIpv4InvalidPendingState()
    {
        // Read and clear form one step so each pending invalidation is reported once. The method
        // is not synchronized, so concurrent callers can both see true.
        final boolean returnVal = this.ipv4InvalidPending;
        this.ipv4InvalidPending = false;
        return returnVal;
    }

    /**
     * Returns the pending IPv6 invalidation flag and clears it.
     * @return true if IPv6 invalidation was pending
     */
    public boolean FetchIpv6InvalidPendingState()
    {
        final boolean returnVal = this.ipv6InvalidPending;
        this.ipv6InvalidPending = false;
        return returnVal;
    }
    /**
     * Clones the Property.
     *
     * This is just here to make it be public.
     * @exception CloneNotSupportedException if there is a problem when cloning
     * @return Object the cloned object.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }


    /**
     * extract the IPv4-Stack and IPv6-Stack information from the copy.
     * all received values are of the form:  int,int
     * where values are IPv4-Stack-State, IPv6-Stack-State
     * @param copy from which we extract the IPv4-Stack-State and IPv6-Stack-State
     */
    private void extractValues(String copy)
    {

        // On any bad format both state fields keep their previous values. If the first token
        // parses but the second throws, ipv4State is already overwritten while ipv6State is not,
        // so the pair can end up half updated.
        boolean isBadFormat = false;

        // pick it apart...
        final StringTokenizer st = new StringTokenizer(copy, ",");
        // Exactly two comma-separated tokens are required; "5", "5,107,1" and "" all fall to the
        // bad-format branch. The tokenizer skips empty tokens, so ",107" counts as one token.
        if(st.countTokens() == 2)
        {
            final String token1 = (String) st.nextToken();
            final String token2 = (String) st.nextToken();
            try
            {
                ipv4State = Integer.parseInt(token1);
                ipv6State = Integer.parseInt(token2);
            }
            catch(NumberFormatException nfe)
            {
                isBadFormat = true;
            }
        }
        else
        {
            isBadFormat = true;
        }

        // this also covers the case for tokens being empty strings.
        if(isBadFormat)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                                   "Incorrect format received for IpStacksStateProperty [" + copy + "]");
            }
        }
    }

    /**
     * Pack the given values for IPv4-Stack and IPv6-Stack into a comma separated string.
     *
     * @param ip0 the IPv4-Stack value
     * @param ip1 the IPv6-Stack value
     *
     * @return a packed string in one of the correct string formats.
     */
    private String packValues(int ip0, int ip1)
    {

        final StringBuffer sb = new StringBuffer();

        // Output is always "v4,v6" with plain decimal ints; for example (1,107) gives "1,107", and
        // negatives keep their sign, as in "-1,-1".
        sb.append(Integer.toString(ip0))
            .append(",")
            .append(Integer.toString(ip1));

        return sb.toString();
    }
    
    /**
     * Generates the log string of resulting properties.
     * 
     * @return String the toString output of set property.
     */
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append("IPv4-stack-state:").append(getIPv4State()).append(" (")
           .append(IPv4StatetoString()).append("), ")
           .append("IPv6-stack-state:").append(getIPv6State()).append(" (")
           .append(IPv6StatetoString()).append(")");
        return ret.toString();
    }
    
    /**
     * Generate the log string of given value.
     * 
     * @param value Ip stacks state string.
     * @return String the toString output of set property.
     */
    public static String getIPStacksString(String value)
    {
        // A null or blank input yields "" with no error trace; only non-blank malformed input is
        // traced.
        if(value == null || value.trim().length() == 0)
        {
            return "";
        }
        
        // The locals shadow the fields, so formatting a value for the log never alters this
        // instance's state.
        boolean isBadFormat = false;
        // pick it apart...
        int ipv4State = 5;
        int ipv6State = 5;
        final StringTokenizer st = new StringTokenizer(value, ",");
        if(st.countTokens() == 2)
        {
            final String token1 = (String) st.nextToken();
            final String token2 = (String) st.nextToken();
            try
            {
                ipv4State = Integer.parseInt(token1);
                ipv6State = Integer.parseInt(token2);
                
                StringBuffer ret = new StringBuffer();
                ret.append("IPv4-stack-state:").append(ipv4State).append(" (")
                   .append(IPv4StatetoString(ipv4State)).append("), ")
                   .append("IPv6-stack-state:").append(ipv6State).append(" (")
                   .append(IPv6StatetoString(ipv6State)).append(")");
                
                return ret.toString();
            }
            catch(NumberFormatException nfe)
            {
                isBadFormat = true;
            }
        }
        else
        {
            isBadFormat = true;
        }

        // this also covers the case for tokens being empty strings.
        if(isBadFormat)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error("IpStacksStateProperty", "?",
                                   "Incorrect format \"" + value + "\"");
            }
        }
        return "";
    }
}
