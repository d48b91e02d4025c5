package cip.sipcc;

/**
 * @file
 * @brief native interfaces for CCAPI service
 */
public class NativeCcServiceJni {

    static {
        // Loads the native library once, when this class is first initialized; the name "sip" maps
        // to the platform's file name, such as libsip.so on Linux and Android. Only this class
        // loads the library, yet the other Native*Jni classes in this package declare natives that
        // can bind to it once it is loaded in the same class loader. Calling one of their methods
        // before anything touches NativeCcServiceJni fails with UnsatisfiedLinkError, so reference
        // this class first. If the library cannot be found, UnsatisfiedLinkError propagates from
        // this initializer, and later uses of the class throw NoClassDefFoundError.
        System.loadLibrary("sip");
    }

    /**
     * @brief       Creates the CCAPI service with the provided CCAPI configuration.
     * @param text  the CCAPI configuration text.
     * @return the created CCAPIService.
     * @remark The native layer will make a copy of @text before returning control back to the calling thread.
     * @note
     *  * @text does not need to be persistent before return.
     *  * All CCI API calls are forbidden prior to CCAPIService creation or after destruction.
     */
    public static native int CCAPIServicecreate(String text);

    /**
     * @brief       Prepare services and their resources and start their thread
     * @return Server started if true
     */
    public static native int CCAPIServicestart();

     /**
     * @brief      Start the CCAPI-side shutdown procedure. Individual service shutdown notifications (if any)
     *             are immediately sent without further operational service events from CallControlServiceDelegate.
     *             Any new service must be created first to resume service processing.
     * @return the return code as int
     * @remark All service resources will be released immediately. All contract calls except Key-Value
     *         persistence related methods are forbidden once the operation completes.
     * @remark No further operational service events from CallControlServiceDelegate.
     * @remark After shutdown is complete, a new service instance can be created.
     * @note A prior call must have disconnected all calls and cleared all resources.
     */
    public static native int CCAPIServicestop();

     /**
     * @brief      Start the CCAPI-side service destruction procedure.
     * @return the return code as int
     * @remark     All service resources will be released, and all corresponding callbacks will be issued before
     *             shutdown procedure completes.
     * @remark     No terminal service event is issued from [CallControlServiceDelegate].
     * @remark     After entire destruction is complete, a new service instance can be created.
     * @note All calls must have been destroyed and all resources cleared beforehand.
     */
    public static native int CCAPIServicedestroy();

     /**
     * @brief           Start the registration procedure with CUCM
     * @param isLocked  Should be true if the service is being re-registered due to
     *                  an IP from the state changed from locked to unlocked and vice-versa
     * @remark          Triggers the download of the device XML configuration and then
     *                  starts SIP operations to complete the registration.
     * @return None
     * @note            NULL
     */
    public static native void CCAPIServicereregister(int configNum, String ifname, int isLocked);

    /**
     * @brief       Reset the service
     * @return None
     */
    public static native void CCAPIServiceresetrequest();

     /**
     * @brief       To set the debug level for logs
     * @param iId   The debug level
     */
    public static native void CCAPIServicesetDebugLevel(int iId);
}
