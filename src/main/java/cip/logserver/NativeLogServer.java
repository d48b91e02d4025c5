package cip.logserver;

/**
 * Call into native methods to set up the trace server.
 */

public final class NativeLogServer {
    /** Option names and defaults used for the log server setup */
    public static final String OPITION_PFS = "pfs";
    public static final String OPITION_BASE = "base";
    /**
     * Default port used for the log server setup.
     */
    public static final int DEFAULT_LOGSERVER_PORT = 4061;
    public static final char DEFAULT_DELIMITER = ';';
    public static final char EQUAL_SIGN = '=';

    /** Profile name pre_set **/
    public static final String LOG_PROFILE_PRE_SET = "0";

    /** Profile name default **/
    public static final String LOG_PROFILE_DEFAULT = "1";

    /** Profile name verbose **/
    public static final String LOG_PROFILE_VERBOSE = "2";

    /** PFS default value **/
    static final byte DEFAULT_PFS = -1;

    /** Default level is 7 **/
    public static final byte DEFAULT_LEVEL = 7;

   /** Log server connection status **/
    static final int IPv4LOGSERVER_UNREACHABLE = 1;
    static final int IPv6LOGSERVER_UNREACHABLE = 2;
    /**
     * Equals the sum of the IPv4 (1) and IPv6 (2) codes.
     */
    static final int BOTH_IPv4_IPv6_LOGSERVER_UNREACHABLE = 3;

    /** Program execute with error **/
    static final int PROG_EXE_ERR = 0;

    /** Error status which report to the caller */
    public static final String[] errorReason = {
            "Program internal processing occur error",
            "IPV4 Log Server Unreachable",
            "IPV6 Log Server Unreachable",
            "Both IPV4 & IPV6 Logserver Unreachable",
    };

    static {
        try {
            // If the library fails to load, the error is only printed. The native method then
            // fails when it is first called, not when the class loads.
            System.loadLibrary("TraceServiceDll");
        } catch (Throwable ex) {
            // catch any error
            ex.printStackTrace();
        }
    }

    /**
     *
     * Set the log server with the passed parameters.
     *
     * @param primaryServer      The primary peer IP address
     * @param primaryPort        The primary peer port
     * @param primaryPfs         The primary peer logging feature set
     * @param primaryLevel       The primary peer logging level
     * @param secondaryServer    The secondary peer IP address
     * @param secondaryPort      The secondary peer port
     * @param secondaryPfs       The secondary peer logging feature set
     * @param secondaryLevel     The secondary peer logging level
     * @param minInBetween       The interval in minutes
     * @param enableIPv4         Enabling the IPv4 interface (true or false)
     * @param enableIPv6         Enabling the IPv6 interface (true or false)
     */
    public static native void setLogServerRequest(String primaryServer,
                                                  int primaryPort,
                                                  byte primaryPfs,
                                                  byte primaryLevel,
                                                  String secondaryServer,
                                                  int secondaryPort,
                                                  byte secondaryPfs,
                                                  byte secondaryLevel,
                                                  short minInBetween,
                                                  boolean enableIPv4,
                                                  boolean enableIPv6);
}
