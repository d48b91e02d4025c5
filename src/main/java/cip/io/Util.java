package cip.io;

/**
 * Native bindings for the resolver and address checks. All methods are package-private and reached
 * through NetUtil.
 */
final class Util {

    static {
        // A load failure is only printed, so the first native call then throws
        // UnsatisfiedLinkError instead of class loading failing.
        try
        {
            System.loadLibrary("FileSystemDll");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Limit on how many addresses one lookup returns; NetUtil sizes its buffers with it (8
     * strings, or 32 ints for IPv4).
     */
    static final int DNS_MAX_FHOST = 8;

    static final int NO_ERROR = 0;
    static final int HOST_NOT_FOUND = 1;
    static final int TRY_AGAIN = 2;
    static final int NO_RECOVERY = 3;
    static final int NO_DATA = 4;

    private Util() {}

    ////////////////////////////////////////////////////////////////////////////
    // This method takes a host name and returns the IP address.
    static native String getHostByName(String hostName);

    ////////////////////////////////////////////////////////////////////////////
    // This function is for the user of DNS server to set the addressing mode to
    // be IPV4, IPV6, or DUAL
    // @param ipMode One of the possible values of IPAddressingModeProperty
    ////////////////////////////////////////////////////////////////////////////
    static native void setIPAddressingMode(int ipMode);
    ////////////////////////////////////////////////////////////////////////////
    // This method takes a host name, socket type and index(of the IP address)
    // and returns the IP address in a dotted notation form

    static native String getIPv4HostByName(String hostName, int socketType, int addressIndex, int[] retValue);

    ////////////////////////////////////////////////////////////////////////////
    // This method takes a host name and returns the ip address.
    // Added for ipV6 Resolution

    static native String getIPv6HostByName(String hostName, int socketType,int[] retValue);

    ////////////////////////////////////////////////////////////////////////////
    // This method takes a host name and returns an array of ip addresses
    // in four int format, 0-255 per member, and the number of addresses found.
    static native int getAllIPv4HostsByName(String hostName, int[]fourBytes, int socketType);
    /**
     * Fills the array with address strings and returns how many entries were written.
     */
    static native int getAllIPv6HostsByName(String hostName, String[]fourBytes, int socketType);

    static native int isIPv4Address(String str);

    static native int isIPv6Address(String str);
    ////////////////////////////////////////////////////////////////////////////
    // This method takes a IP address and returns the host name
    static native String getNameByIP(String ipAddr);

    ////////////////////////////////////////////////////////////////////////////
    // This method returns the reason code for last failed DNS
    //
    static native int getLastDNSError();
    ////////////////////////////////////////////////////////////////////////////
    // This method sets the name of the current thread
    //
    static native void setThreadName(String screenName);
}
