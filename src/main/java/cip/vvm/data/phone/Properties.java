/*
 * Holds the full property key strings for voicemail settings, each under device.settings.vvm. The
 * private constructor keeps the class from being instantiated.
 */
package cip.vvm.data.phone;

/**
 * Defines the property keys of all properties relating to Voicemail.
 */
public final class Properties
{
    //prevent instantiation
    private Properties()
    {

    }

    /**
     * Each constant is a complete property name with no logic attached. This differs from
     * GuinnessAndTNPPhone, which builds its keys as a prefix plus a numeric id.
     */
    public static final String USER_CREDENTIALS =
        "device.settings.vvm.usercredentials";
    public static final String UNITY_SERVER =
        "device.settings.vvm.unityserver";
    public static final String PASSEWORD_CACHING_ALLOWED =
        "device.settings.vvm.passwordcachingallowed";
    public static final String KEEP_ME_LOG_IN =
        "device.settings.vvm.keepmelogin";
    public static final String SECONDARY_SERVER =
        "device.settings.vvm.secondarysever";
    public static final String PRIMARY_SERVER =
        "device.settings.vvm.primaryserver";
    public static final String VM_SERVER_APP =
        "device.settings.vvm.vmserverapp";
    public static final String SORT_ORDER =
        "device.settings.vvm.sortorder";
    public static final String DIAL_PREFIX =
        "device.settings.vvm.dialprefix";
    public static final String DELETE_TYPE =
        "device.settings.vvm.deletetype";
    public static final String PROMPT_FOR_DELETE =
        "device.settings.vvm.promptfordelete";    
    public static final String MAX_DATE_NORMAL_FONT =
        "device.settings.vvm.maxdatenormalfont";    
    public static final String MAX_DATE_BOLD_FONT =
        "device.settings.vvm.maxdateboldfont";    
    public static final String FIXED_DATE_STRING =
        "device.settings.vvm.fixeddatestr";    
}
