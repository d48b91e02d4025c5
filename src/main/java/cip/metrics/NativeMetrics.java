package cip.metrics;

/**
 * Call into native methods to send metrics.
 */

public final class NativeMetrics {
    /** Constant for KEM line configure metrics **/
    public static final String KEM_SERVICE_NAME = "KEM";
    /**
     * Service name and reason passed to sendMetric when reporting configured KEM lines.
     */
    public static final String KEM_SERVICE_METRIC_REASON = "KEM_LINES_CONFIGURED";

    static {
        try {
            // If the library fails to load, the error is only printed, so any native call here can
            // later throw UnsatisfiedLinkError.
            System.loadLibrary("jnimetrics");
        } catch (Throwable ex) {
            // catch any error
            ex.printStackTrace();
        }
    }

    /**
     * Log the KEM service metrics
     *
     * @param   service
     *              The name of the service.
     *          reason
     *              The name of the reason for the metric.
     *          detail
     *              The detailed information for the KEM line configuration.
     * @return  The result code from MRD.
     *          0 stands for success;
     *          any negative value stands for a failure.
     */
    public static native int sendMetric(String service, String reason, String detail);
    
    /**
     * Log the upgrade metrics
     */
    public static native int sendUpgradeMetric(String reason);

	/**
     *
     * Name: sendConfigUpdateNotice
     *
     * Request the MRD to read config files
     *
     * Return: 0  MRD is configured to process metric, config files sent
     *        -1  Request parameters wrong
     *        -2  MRD was configured to not process metric, config files not sent
     *        -3  Failed to connect to the MRD server
     *        -4  Request was detected as containing directory traversal so was rejected
     *
     */
	public static native int sendConfigUpdateNotice();
	
    /**
	 * Log user contact free text metrics
	 */
	public static native int sendContactMetric(String freeText);

	/**
	 * Log user decline incoming call with message free text metrics
	 */
	public static native int sendDeclineWithMsgMetric(String freeText);
}
