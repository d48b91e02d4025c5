/*
 * Holds property-name strings under device.midp and device.config for property lookups; the
 * private constructor prevents instances.
 */
package cip.srvc;

public class Properties {
    public static final String MIDP_MIDLET_MANAGER_PROPERTY = "device.midp.midletmanager";
    
    public static final String MIDP_MIDLETSUITE_RESPONSE_PROPERTY = "device.midp.midletsuiteresponse";
    
    public static final String MIDP_SETTINGS_MENUFACTORY_PROPERTY = "device.midp.settings.menufactory";

    public static final String BLF_ENABLED = "device.config.blfenabled";

    public static final String BLF_SUPPORTED = "device.config.blfsupported";

    
    private Properties() {
    }
}
