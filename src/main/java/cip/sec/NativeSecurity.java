package cip.sec;

/**
 * JNI calls of the security module into the native security application (CTL, CAPF, TVS, 802.1x
 * device authentication, FIPS, certificates). Status results are 0 on success unless noted.
 */
final class NativeSecurity
{
    /** Starts the native security application; 4 means it is ready. */
    static native int initNativeSecurityApp();

    static native void disposeNativeSecurityApp();

    /** Checks the client CTL and fetches a new one when needed. */
    static native int updateCTL();

    static native int eraseCTL();

    /** @return a CtlInfoObject */
    static native Object getCTLInfo();

    /**
     * Returns a status like the other lookups; after a non-zero result getLastCTLError gives the
     * CTL error code.
     */
    static native int lookupCTL(int role);

    static native int getLastCTLError();

    static native String getCertHash(int role);

    /** entityType 1 is an SRST host, 2 a TFTP server. */
    static native int addEntityToCtl(int entityType, String ip, String sciNumber, String certFile,
            byte[] hexCert, int secure);

    static native int removeSrstEntities();

    static native int removeTftpEntities();

    static native int setSecureMode(int mode);

    static native int secureFileOp(int op, String srcFile, String tgtFile);

    static native int setCapf(String ipv4Address, int port);

    static native int clearCapf();

    static native int cancelCapf();

    static native int startCapf(int authMode, String authString, int reason);

    /**
     * Unlike startCapf, the CAPF server address and port are passed in here rather than set first
     * by setCapf.
     */
    static native int startCapfExt(String ipAddress, int port, int authMode, String authString,
            int reason);

    /** Refreshes CapfStatusObject through CapfStatusObject.setValue. */
    static native int getCapfStatus();

    /** @return a CapfInfoObject */
    static native Object getCapf(int index);

    static native int getCertInfo(int certType);

    /**
     * Returns a key size, not a status code.
     */
    static native int getLscKeySize();

    /** @return a MICInfoObject */
    static native Object getMICInfo();

    /**
     * Three TVS servers, each given by an IPv4 address, an IPv6 address and a port;
     * ipPreferenceMode chooses between the address families.
     */
    static native int setTvsServer(String tvs1Ipv4, String tvs1Ipv6, int tvs1Port,
            String tvs2Ipv4, String tvs2Ipv6, int tvs2Port,
            String tvs3Ipv4, String tvs3Ipv6, int tvs3Port, int ipPreferenceMode);

    static native int setTos(int type, int dscp);

    static native int setAuthMode(int mode);

    static native int setAuthSecret(String secret);

    /** @return a DeviceAuthStateObject */
    static native Object getAuthInfo();

    /**
     * ipAddr holds the raw address bytes; ipVer names their IP version.
     */
    static native int verifyMIDlet(String ipVer, byte[] ipAddr);

    static native int setEMCCStatus(int isEnabled);

    static native int setSSHInfo(int mapId, String globalIPAddress, String globalPort);

    static native int setFipsMode(int mode);

    /**
     * Returns the current mode, so 0 here is a mode value, not success.
     */
    static native int getFipsMode();

    /** Runs the FIPS self test; its result is written to /tmp/fips.status. */
    static native int startFIPSTest();

    /** Fills the buffer from the hardware random number generator. */
    static native boolean getHWRNG(byte[] buffer);
}
