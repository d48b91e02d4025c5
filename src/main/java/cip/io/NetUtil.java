/*
 * Resolves host names to IPv4 and IPv6 address strings through native calls in Util, and
 * classifies IPv4 and IPv6 addresses. Each lookup first asks doNotParseHostNames, and outside CUCM
 * mode it hands the name back unresolved. Otherwise cleanHostname strips brackets and the native
 * resolver runs. When the caller asks for tracing and the lookup fails, the trace*DNSErrors
 * methods write a localized message to the device status-messages property. getIPAddress picks the
 * IPv4 list, the IPv6 list or both from the configured addressing mode and the validity of each
 * stack. The single IPv6 lookup stores its error code in a static field that traceIPv6DNSErrors
 * later reads, so those two must run in that order.
 */
package cip.io;

import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

import java.util.Vector;

public final class NetUtil {

    /**
     * IPv4 resolver reason codes with the same values as Util's codes; traceIPv4DNSErrors compares
     * getLastDNSError against them.
     */
    public static final int NO_ERROR = 0;
    public static final int UNKNOWN_HOST = 1;
    public static final int NO_RECOVERY = 3;
    public static final int NO_DATA = 4;
    public static final int TRY_AGAIN = 2;

    public static final int AI_SOCKTYPE_SOCK_STREAM = 1;

    /**
     * Sentinels the resolvers return when no address came back. getIPv6HostByName also returns
     * "::" for null, empty or "::" input, and the list builders drop these values.
     */
    public static final String NO_IPV4_ADDRESSES_RETURNED = "0.0.0.0";
    public static final String NO_IPV6_ADDRESSES_RETURNED = "::";
    public static final String NULL_ADDR = "";
    /**
     * Result of dottedIpToInt for malformed or out-of-range input.
     */
    public static final int IPV4_ADDRESS_NOT_VALID = -1;
    public static final int ALL_ZEROES_IPV4_ADDRESS = 0;

    /**
     * Codes the native IPv6 lookup writes into its result array. They are kept in
     * dnsv6ResolutionStatus, and any nonzero value counts as a failure.
     */
    public static final int DNSv6_RESOLUTION_STATUS_NO_ERROR = 0;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_NONAME = -2;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_AGAIN = -3;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_FAIL = -4;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_NODATA = -5;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_BADFLAGS = -1;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_FAMILY = -6;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_SOCKTYPE = -7;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_SERVICE = -8;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_ADDRFAMILY = -9;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_OVERFLOW = -12;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_MEMORY = -10;
    public static final int DNSv6_RESOLUTION_STATUS_EAI_SYSTEM = -11;

    /**
     * Holds the code from the most recent getIPv6HostByName call that reached the native resolver.
     * It keeps its old value when that call returns early.
     */
    private static int dnsv6ResolutionStatus = DNSv6_RESOLUTION_STATUS_NO_ERROR;

    public static int getDnsv6ResolutionStatus() {
        return(dnsv6ResolutionStatus);
    }

    /**
     * Each trace helper checks the category level first, so a message reaches the trace interface
     * only when that level is enabled.
     */
    private static void debug(String msg){
        if((TraceDefaults.checkLevel(Level.DEBUG)))
            TraceDefaults.traceInterface.debug("NetUtil","?",msg);
    }

    private static void info(String msg){
        if((TraceDefaults.checkLevel(Level.INFO)))
            TraceDefaults.traceInterface.info("NetUtil","?",msg);
    }

    private static void notice(String msg){
        if((TraceDefaults.checkLevel(Level.NOTICE)))
            TraceDefaults.traceInterface.notice("NetUtil","?",msg);
    }

    private static void warn(String msg){
        if((TraceDefaults.checkLevel(Level.WARN)))
            TraceDefaults.traceInterface.warn("NetUtil","?",msg);
    }

    private NetUtil() {}

    public static String getIPv6HostByName(String hostName, boolean doTrace)
    {
        if(doNotParseHostNames()) {
            info("[getIPv6HostByName] do not parse " + hostName + " if phone is in " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(),false) + " mode");
            return(hostName);
        }

        int[] errCodes = new int[1];

        // Null, empty or "::" input returns "::" at once, without touching dnsv6ResolutionStatus.
        if(hostName == null || hostName.length() == 0 || hostName.equals(NO_IPV6_ADDRESSES_RETURNED)) {
            return NO_IPV6_ADDRESSES_RETURNED;
        }

        // cleanHostname turns "[fe80::1]" into "fe80::1" before resolving; the native status lands
        // in errCodes[0].
        String ipv6Addr = Util.getIPv6HostByName(cleanHostname(hostName), AI_SOCKTYPE_SOCK_STREAM, errCodes);

        info("[getIPv6HostByName] hostname=" + hostName + ", Returned ipv6@=" + ipv6Addr + ", returnCode=" + errCodes[0]);

        dnsv6ResolutionStatus = errCodes[0];
        // A failure is reported to the status messages only when the caller asked for tracing, the
        // addressing mode allows IPv6, and the input was a name rather than a literal address.
        if (doTrace && dnsv6ResolutionStatus != DNSv6_RESOLUTION_STATUS_NO_ERROR && ((IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode")).ipV6ModeValid() && IpAddress.isHostName(hostName))
        {
            traceIPv6DNSErrors(hostName);
        }
        return (ipv6Addr);
    }

    /**
     * Reads the stored status instead of taking it as an argument, so it reflects the last
     * getIPv6HostByName lookup.
     */
    private static void traceIPv6DNSErrors(String name) {
       int i = getDnsv6ResolutionStatus();
       if (i != DNSv6_RESOLUTION_STATUS_NO_ERROR)
       {
           warn("[traceIPv6DNSErrors]reason=" + i + ",name=" + name);
           // NONAME maps to the unknown-host phrase; NODATA, AGAIN and FAIL map to the timeout
           // phrase; any other nonzero code maps to the generic IPv6 resolution phrase. Each
           // message is persisted with the name appended.
           if (i == DNSv6_RESOLUTION_STATUS_EAI_NONAME)
               ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_UNKNOWN_HOST) + " " + name);
           else
               if ( (i == DNSv6_RESOLUTION_STATUS_EAI_NODATA) ||
                    (i == DNSv6_RESOLUTION_STATUS_EAI_AGAIN)  ||
                    (i == DNSv6_RESOLUTION_STATUS_EAI_FAIL)       )
                   ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_TIMEOUT) + " " + name);
               else
                   ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.DNSv6ResolutionError) + " " + name);
       }
    }

    /**
     * True whenever the device is not in CUCM mode; the resolvers here then return the name
     * unchanged instead of resolving it.
     */
    public static boolean doNotParseHostNames()
    {
        return(!EdgeUtilities.isInCUCMMode());
    }

    public static String getIPv4HostByName(String hostName, boolean doTrace)
    {
        if(doNotParseHostNames()) {
            info("[getIPv4HostByName] do not parse " + hostName + " if phone is in " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(),false) + " mode");
            return(hostName);
        }

        int[] errCodes = new int[1];
        // Address index 0 asks the native resolver for the first address it finds.
        final int fhost = 0;

        if(hostName == null || hostName.length() == 0) {
            return NO_IPV4_ADDRESSES_RETURNED;
        }

        String ipv4Addr = Util.getIPv4HostByName(cleanHostname(hostName), AI_SOCKTYPE_SOCK_STREAM, fhost, errCodes);

        info("[getIPv4HostByName] hostname=" + hostName + ", Returned ip=" + ipv4Addr + ", returnCode=" + errCodes[0]);

        // The failure test uses errCodes[0], but traceIPv4DNSErrors picks its message from
        // getLastDNSError.
        if (doTrace && errCodes[0] != NO_ERROR && ((IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode")).ipV4ModeValid() && IpAddress.isHostName(hostName))
        {
            traceIPv4DNSErrors(hostName);
        }
        return (ipv4Addr);
    }

    /**
     * Uses the single-argument native lookup, with no access-mode check and no bracket stripping;
     * the name goes to Util unchanged.
     */
    public static String getIPv4HostByName_OLDPROC(String name, boolean doTrace)
    {

        String address = Util.getHostByName(name);
        if(doTrace)
        {
            // A failed lookup is reported as the all-zeroes address.
            if(address.equals(NO_IPV4_ADDRESSES_RETURNED))
            {
                traceIPv4DNSErrors(name);
            }
        }
        return address;
    }

    /**
     * Only unknown-host and the no-data, no-recovery and try-again codes persist a status message
     * and trace a warning; any other reason produces nothing.
     */
    private static void traceIPv4DNSErrors(String name)
    {
        int reason = getLastDNSError();
        if(reason == UNKNOWN_HOST)
        {
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.DNSUnknownIPv4Host) + " " + name);
            if((TraceDefaults.checkLevel(Level.WARN)))
                TraceDefaults.traceInterface.warn("NetUtil.traceIPv4DNSErrors","?",PhraseTags.getPhraseText(PhraseTags.DNSUnknownIPv4Host) + " " + name);
        }
        else if(reason == NO_DATA || reason == NO_RECOVERY || reason == TRY_AGAIN)
        {
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.IPv4DNSTimeout) + " " + name);
            if((TraceDefaults.checkLevel(Level.WARN)))
                TraceDefaults.traceInterface.warn("NetUtil.traceIPv4DNSErrors","?",PhraseTags.getPhraseText(PhraseTags.IPv4DNSTimeout) + " " + name);
        }
    }

    public static Vector getAllIPv4HostsByName(String hostName)
    {
        Vector vect = new Vector();
        // Outside CUCM mode the returned vector holds just the unchanged name.
        if(doNotParseHostNames()) {
            info("[getAllIPv4HostsByName] do not parse " + hostName + " if phone is in " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(),false) + " mode");
            vect.add(hostName);
            return(vect);
        }

        // The native call fills four ints per address, one octet each, for up to DNS_MAX_FHOST
        // addresses.
        int[] addrs = new int[Util.DNS_MAX_FHOST * 4];
        final int fhost = 0;

        int count = Util.getAllIPv4HostsByName(cleanHostname(hostName), addrs, fhost);

        if((TraceDefaults.checkLevel(Level.DEBUG)))
            TraceDefaults.traceInterface.debug("NetUtil.getAllIPv4HostsByName()","?"," DNS lookup count=" + count);

        // sep advances three times inside the body and once in the loop header, so address i
        // occupies addrs[4*i] to addrs[4*i+3]; for i=1 that is addrs[4] to addrs[7].
        for (int i=0, sep=0; i< count ; ++i, ++sep) {

            String ipAddr = Integer.toString(addrs[sep++]) + '.' +
                            Integer.toString(addrs[sep++]) + '.' +
                            Integer.toString(addrs[sep++]) + '.' +
                            Integer.toString(addrs[sep]);

            if((dottedIpToInt(ipAddr) != IPV4_ADDRESS_NOT_VALID)
               && (!ipAddr.equals(NO_IPV4_ADDRESSES_RETURNED))) vect.add(ipAddr);

            if((TraceDefaults.checkLevel(Level.DEBUG)))
                TraceDefaults.traceInterface.debug("NetUtil.getAllIPv4HostsByName()","?"," DNS lookup ["+i+"] = " + ipAddr );
        }
        return vect;
    }

    public static Vector getAllIPv6HostsByName(String hostName)
    {
        Vector vect = new Vector();
        if(doNotParseHostNames()) {
            info("[getAllIPv6HostsByName] do not parse " + hostName + " if phone is in " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(),false) + " mode");
            vect.add(hostName);
            return(vect);
        }
        String[] ipv6Addresses = new String[Util.DNS_MAX_FHOST];
        final int fhost = 0;

        int count = Util.getAllIPv6HostsByName(cleanHostname(hostName), ipv6Addresses, fhost);

        if((TraceDefaults.checkLevel(Level.DEBUG)))
            TraceDefaults.traceInterface.debug("NetUtil.getAllIPv6HostsByName()","?","DNS lookup count=" + count);

        for (int i=0; i< count ; ++i) {

            // Slots holding "::" or an empty string are skipped, so the vector can be shorter than
            // count.
            if(NO_IPV6_ADDRESSES_RETURNED.equals(ipv6Addresses[i]))
            {
                continue;
            }

            if("".equals(ipv6Addresses[i])) {
                continue;
            }

            if((TraceDefaults.checkLevel(Level.DEBUG)))
                TraceDefaults.traceInterface.debug("NetUtil.getAllIPv6HostsByName","?","DNS lookup IPv6[="+count+"]=" + ipv6Addresses[i] );

            vect.add(ipv6Addresses[i]);
        }
        return (vect);
    }

    /**
     * Always returns a non-null vector. It is empty when the chosen mode's stack is invalid, when
     * the mode matches none of the three branches, or when the lookups return nothing.
     */
    public static Vector getIPAddress(String hostname) {

        Vector ipArray = null;
        IPAddressingModeProperty modePref = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");


        IpStacksStateProperty ipStacksstate =
            (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

        boolean ipv4StackValid = ipStacksstate.isIPv4Valid();
        boolean ipv6StackValid = ipStacksstate.isIPv6Valid();

        notice("[getIPAddress] ipmode: " + modePref.toString(false) +
               ", ipv4-stack-state: "  + ipStacksstate.IPv4StatetoString() + "(valid:" + ipv4StackValid +")" +
               ", ipv6-stack-state: "  + ipStacksstate.IPv6StatetoString() + "(valid:" + ipv6StackValid +")");

        // Only the branch for the configured mode runs, and a branch whose stack is invalid leaves
        // ipArray null.
        if (modePref.getValue() == IPAddressingModeProperty.IPV4_ONLY) {
            // ipv4 only
            if (ipv4StackValid) {
                ipArray = getAllIPv4HostsByName(hostname);
            }
        }
        else if (modePref.getValue() == 1) {
            // ipv6 only
            if (ipv6StackValid) {
                ipArray = getAllIPv6HostsByName(hostname);
            }
        }
        else if (modePref.getValue() == IPAddressingModeProperty.BOTH) {
            // ipv4 and ipv6 (dual stack)...
            if (ipv4StackValid) {
                ipArray = getAllIPv4HostsByName(hostname);
            }
            if (ipv6StackValid) {
                Vector ipArray2 = getAllIPv6HostsByName(hostname);
                // In dual-stack mode the IPv4 results come first and the IPv6 results are appended
                // after them; an IPv6 list alone is used when the IPv4 list is missing or empty.
                if ((ipArray2!=null) && (!ipArray2.isEmpty())) {
                    if (ipArray == null) {
                        ipArray = ipArray2; //only ipv6 address
                    } else if (ipArray.isEmpty()) {
                        ipArray = ipArray2; //only ipv6
                    } else {
                        // In no-parse mode each list is just the unchanged host name, so appending
                        // would list the name twice.
                        if (!doNotParseHostNames()) {
                            ipArray.addAll(ipArray2);
                        }
                    }
                }
            }
        }

        if ((ipArray == null)) {
            notice("[getIPAddress]empty ip vector");
            ipArray = new Vector();
        } else {
            for (int i = 0; i < ipArray.size(); i++) {
                notice("[getIPAddress] ip[" + i + "]=" + ipArray.get(i));
            }
        }

        return(ipArray);
    }

    /**
     * Expects non-null input. When "[" comes before "]", it returns the text between the first "["
     * and the first "]"; for example, "[2001:db8::1]:5060" gives "2001:db8::1". Otherwise the name
     * comes back as is.
     */
    private static String cleanHostname(String hostname) {

        int opta = hostname.indexOf("[");
        int optb = hostname.indexOf("]");

        if((opta>-1) && (optb>0) && (opta<optb)) {
            return(hostname.substring(opta+1, optb));
        } else {
            return hostname;
        }
    }

    /**
     * Passes the mode value straight to the native resolver.
     */
    public static void setIPAddressingMode(int iProtocol)
    {
        Util.setIPAddressingMode(iProtocol);
    }

    public static String getNameByIP(String addr) {
        return Util.getNameByIP(addr);
    }

    ////////////////////////////////////////////////////////////////////////////
    // This method returns the reason code for last failed DNS
    //
    // @param     none
    // @return    int - reason code
    public static int getLastDNSError() {
        // Returns the native resolver's reason for its last failure; traceIPv4DNSErrors compares
        // it with UNKNOWN_HOST, NO_DATA, NO_RECOVERY and TRY_AGAIN.
        return Util.getLastDNSError();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // This method will set the thread name from java application
    //
    // @param name of the thread
    // @return void
    ////////////////////////////////////////////////////////////////////////////////
    static public void setThreadName(String screenName)
    {
        Util.setThreadName(screenName);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Is the given integer within 0-255?

    private static boolean ipRangeInteger(int n)
    {
        return (n>255 || n<0) ? false : true;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Converts an IP V4 address in dotted notation to an integer.
    // "0.0.0.0" and the special case "" are taken as 0.
    // true dotted IP notation (no domain name lookup).
    // For performance reasons that should be done prior to calling this method.
    // @param String ipAddress - IP V4 address in dotted notation.
    // @return int - 32 int representation of the IP V4 address or IPV4_ADDRESS_NOT_VALID.
    //
    public static int dottedIpToInt( String ipAddress ) {
        int ip255_255_255_255 = 0;

        try {
            // Get the bytes
            int i = ipAddress.indexOf( '.' );
            int first = Integer.valueOf(ipAddress.substring( 0, i ));

            int j = ipAddress.indexOf( '.',i+1 );
            int second = Integer.valueOf(ipAddress.substring( i+1, j ));

            int k = ipAddress.indexOf('.',j+1);
            int third = Integer.valueOf(ipAddress.substring( j+1, k ));

            int fourth = Integer.valueOf(ipAddress.substring( k+1 ));

            if ( first == 0 && second == 0 && third == 0 && fourth == 0 )
            {
                ip255_255_255_255 = 0;
            }
            else
            {
                if ( ipRangeInteger(first) == true  && ipRangeInteger(second) == true  &&
                     ipRangeInteger(third) == true && ipRangeInteger(fourth) == true && first != 0)
                   ip255_255_255_255 = (first << 24) + (second << 16) + (third << 8) + fourth;

                else
                {
                    ip255_255_255_255 = IPV4_ADDRESS_NOT_VALID;
                }
            }

        } catch (StringIndexOutOfBoundsException boundsE ) {
            // Fewer than three dots makes substring throw here. The empty string then maps to 0,
            // and anything else, such as "1.2" or "abc", maps to -1.
            if (ipAddress.equals(NULL_ADDR))
                ip255_255_255_255 = 0;
            else
                ip255_255_255_255 = -1;
         } catch (NumberFormatException numE ) {
            // Fields that are not numbers, such as "a.b.c.d" or the empty field in "1..2.3", land
            // here.
            ip255_255_255_255 = IPV4_ADDRESS_NOT_VALID;
        }

        return ip255_255_255_255;
    }

    ////////////////////////////////////////////////////////////////////////////
    // @param mmrUrlIp is the binary UrlIp in M-MR
    // Multicast Media request is range in binary
    // 11100000 00000000 00000000 00000000 -> 11101111 11111111 11111111 11111111
    // This method returns true if mmrUrlIp is a multicast media request IP address
    public static boolean isMulticastMediaRequest(int mmrUrlIp) {
       // Both literals are negative ints, so the signed comparison accepts exactly the values
       // whose top four bits are 1110. Those are the dottedIpToInt results for 224.x.x.x through
       // 239.x.x.x.
       if( mmrUrlIp >= 0xE0000000 && mmrUrlIp <= 0xEFFFFFFF) {
           return true;
       }
       return false;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Reserved Address:
    // An address reserved by a standard for special use, such as the broadcast addresses
    // 0.0.0.0, 255.255.255.255, or the loopback address 127.0.0.1.
    // @param str, e.g.: "0.0.0.0", "127.0.0.1" ,"255.255.255.255"
    // @return true if "0.0.0.0", "127.0.0.1" ,"255.255.255.255" or an address with first byte >= 224 is passed
    //
    public static boolean isReservedAddress(String str) {
        if((str==null)||(!isIpv4Address(str))){ //return false if not a valid ipv4 address
            return false;
        }
        long ip1 = 0;
        int ind = str.indexOf('.');

        if(ind <= 0) {
            ip1 = 0;
        } else {
            ip1 = Integer.valueOf(str.substring(0, ind)).intValue();
        }

        if(
           (str.equals("255.255.255.255")) ||
           (str.equals("0.0.0.0")) ||
           (str.equals("127.0.0.1")) ||
           (ip1 >= 224)
          ) {
            return true;
        }

        return false;
    }

    /////////////////////////////////////////////////
    // IPv6 Addressing Specific Functions
    /////////////////////////////////////////////////

    public static boolean isIPv6ReservedAddress(byte[] ipv6Addr) {

        // && binds tighter than ||, so null gives false. Otherwise the result is true when the
        // address is unspecified, loopback, multicast or link-local; site-local is not counted.
        if((ipv6Addr==null)||
           (!isIPv6AnyLocalAddress(ipv6Addr) &&
            !(isIPv6LoopbackAddress(ipv6Addr))&&!isIPv6MulticastAddress(ipv6Addr))&&!isIPv6LinkLocalAddress(ipv6Addr)){
            return false;
        } else {
            return true;
        }
    }

    public static boolean isIPv6AnyLocalAddress(byte[] ipv6Addr) {
        byte acc =0;

        // ORs all sixteen bytes, so only the all-zero address "::" gives true; the array must hold
        // at least 16 bytes.
        for(int i=0; i<=15; i++){
            acc= (byte) (acc | ipv6Addr[i]);
        }
        return acc == 0;
    }

    public static boolean isIPv6LoopbackAddress(byte[] ipv6Addr) {
        byte acc =0;

        // Bytes 0..14 must be zero and byte 15 must equal 1, which is the address "::1".
        for(int i=0; i<15; i++){
            acc= (byte) (acc | ipv6Addr[i]);
        }
        return (acc== 0&& ipv6Addr[15] == (byte) 1);
    }

    public static boolean isIPv6MulticastAddress(byte[] addr) {

        // Masking with 0xFF turns the signed byte into 0..255, so it can equal 0xFF.
        if((addr[0] & 0xFF) == 0xFF){
            return true;
        }
        return false;
    }

    public static boolean isIPv6LinkLocalAddress(byte[] addr) {
        // A first byte of 0xFE and top two bits of 10 in the second byte match fe80::/10; for
        // example, fe80:: and febf:: both match.
        if((addr[0] & 0xFF) == 0xFE
           && (addr[1] & 0xC0) == 0x80){
            return true;
        }
        return false;
    }

    public static boolean isIPv6SiteLocalAddress(byte[] addr) {
        // The same first byte with top two bits of 11 in the second byte selects fec0::/10.
        if((addr[0] & 0xFF) == 0xFE
           && (addr[1] & 0xC0) == 0xC0){
            return true;
        }
        return false;
    }

    public static boolean isIPv6MCGlobal(byte[] addr) {
        // For multicast, the low nibble of the second byte is the scope: 0xE here, and 1, 2, 5 and
        // 8 in the methods below.
        if(((addr[0] & 0xFF) == 0xFF)
           && ((addr[1] & 0x0F) == 0x0E)){
            return true;
        } else {
            return false;
        }
    }

    public static boolean isIPv6MCNodeLocal(byte[] addr) {
        if(((addr[0] & 0xFF) == 0xFF)
           && ((addr[1] & 0x0F) == 0x01)){
            return true;
        } else {
            return false;
        }
    }

    public static boolean isIPv6MCLinkLocal(byte[] addr) {
        if(((addr[0] & 0xFF) == 0xFF)
           && ((addr[1] & 0x0F) == 0x02)){
            return true;
        } else {
            return false;
        }
    }

    public static boolean isIPv6MCSiteLocal(byte[] addr) {

        if(((addr[0] & 0xFF) == 0xFF)
           && ((addr[1] & 0x0F) == 0x05)){
            return true;
        } else {
            return false;
        }
    }

    public static boolean isIPv6MCOrgLocal(byte[] addr) {
        if(((addr[0] & 0xFF) == 0xFF)
           && ((addr[1] & 0x0F) == 0x08)){
            return true;
        } else {
            return false;
        }
    }

    public static boolean compareIPv6Addresses(byte[] addr1,byte[] addr2, int prefixLength) {

        boolean out= false;

        // Null addresses give false. Otherwise whole bytes are compared first, and then the
        // leading bits of the next byte.
        if((addr1!=null)&&(addr2!=null)&&((prefixLength>=1)||(prefixLength<=128))){

            int mask=0;
            // For example, prefix 20 gives 2 whole bytes and 4 bits, and the mask (0xFF00 >> 4) &
            // 0xFF = 0xF0 compares the high nibble of byte 2. Prefix 128 gives 16 bytes and no
            // partial byte, so byte 16 is never read.
            int numberOfBytes = prefixLength/8;
            int numberOfbits = prefixLength % 8;

            out=true;

            for(int i =0; (i<numberOfBytes) && out; i++){
                if(addr1[i]!=addr2[i]){
                    out=false;
                }
            }

            if(out){
                if(numberOfbits>0) {
                    // mask of the leading numberOfbits bits of the partial byte
                    mask = (0xFF00 >> numberOfbits) & 0xFF;

                    if ((addr1[numberOfBytes] & mask) != (addr2[numberOfBytes] & mask)) {
                        out = false;
                    }
                }
            }
        }

        return out;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //This method will be used to validate an IPv4 Address and return TRUE when it matches any IPv4 address format.
    //
    // @param str The input IPv4 address.
    // @return A Boolean Value.
    ////////////////////////////////////////////////////////////////////////////////
    static public boolean isIpv4Address(String str) {
        // The native validator returns 1 for a match; any other value counts as no match.
        return (Util.isIPv4Address(str) == 1);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //This method will be used to validate an IPv6 Address and return TRUE when it matches any IPv6 address format.
    //
    // @param str The input IPv6 address.
    // @return A Boolean Value.
    ////////////////////////////////////////////////////////////////////////////////
    static public boolean isIpv6Address(String str) {
        return (Util.isIPv6Address(str) == 1);
    }
}
