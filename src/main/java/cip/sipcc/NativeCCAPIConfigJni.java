package cip.sipcc;

/**
 * @file
 * @brief native interfaces for CCAPI config service
 */
public class NativeCCAPIConfigJni {
    /**
     * @brief        apply a configuration to the ccapi service.
     * @param config configuration payload.
     * @return 0 if success. otherwise non-zero.
     */
    public static native int CCAPIApplySIPConfig(String config);

    /**
     * @brief           send config response oper
     * @param deviceId  device id in [0, 16)
     * @param key       configuration key.
     * @param value     configuration value
     */
    public static native void CCAPIConfigResponse(int deviceId, String key, int value);

    /**
     * @brief               check the validity of a config key value pair
     * @param deviceId      device id in [0, 16).
     * @param key           configuration key.
     * @param value         configuration value.
     * @return true if the configkey value pair is valid, else false
     */
    public static native int CCAPIConfigCheckValidity(int deviceId, String key, int value);

    /**
     * @brief               compares two config keys whether they belong to same service group
     * @param deviceId      device id in [0, 16).
     * @param key1          configuration key 1
     * @param key2          configuration key 2
     * @return true if both keys belong to same service group else false
     */
    public static native int CCAPIConfigCompareProperties(int deviceId, String key1, int key2);

    /**
     * @brief               set device profile server address
     * @param deviceId      device id
     * @param dpaddress     device profile server address
     */
    public static native String CCAPIConfigSetDP(int deviceId, String dpaddress);

    /**
     * @brief           set mediaresource allocation IP address
     * @param adrIpaddr mediaresource address
     */
    public static native String CCAPIConfigSetADR(String adrIpaddr);

    /**
     * @brief           query whether MLPP is enabled
     * @param deviceId  device id
     * @return true if MLPP is enabled
     */
    public static native boolean CCAPIConfigGetMlppEnabled(int deviceId);

    /**
     * @brief              get MLPP domain
     * @param deviceId     device id
     * @return MLPP domain
     */
    public static native String CCAPIConfigGetMlppNetworkDomain(int deviceId);

    /**
     * @brief           set edge mode
     * @param deviceId  device id
     * @param edgeMode  edge mode
     */
    public static native void CCAPIConfigEdge(int deviceId, String edgeMode, int edge);
}
