/*
 * Defines the property keys for localization resources and locale settings, plus default values
 * for those locale settings.
 */
package cip.l10n;

public final class Properties
{
    private Properties() {}

    /**
     * A pattern string ending in .* whose prefix, device.localization., is shared by every
     * resource key below. The settings keys begin with device.settings.config instead, so they do
     * not share that prefix.
     */
    public static final String LOCALIZATION_PROPERTIES = "device.localization.*";

    public static final String TONES_PROPERTY = "device.localization.tones";

    public static final String KATE_PROPERTY = "device.localization.kate";

    /**
     * This holds the same string as PhoneFontProperty.PROPERTY_NAME, so a change here must be made
     * there too.
     */
    public static final String PHONE_FONT_PROPERTY = "device.localization.font";
    public static final String SKIN_PROPERTY = "device.localization.skin";
    public static final String SIDECAR_FONT_PROPERTY = "device.localization.sidecar.font";
    public static final String TARGET_DICT_PROPERTY = "device.localization.dictionary.target";
    public static final String GENERATION_DICT_PROPERTY = "device.localization.dictionary.generation";
    public static final String CALL_CONTROL_CLIENT_DICT_PROPERTY = "device.localization.dictionary.callcontrol.client";
    public static final String CALL_CONTROL_SERVER_DICT_PROPERTY = "device.localization.dictionary.callcontrol.server";

    public static final String USER_LOCALE               = "device.settings.config.localization.userlocale";
    public static final String NETWORK_LOCALE             = "device.settings.config.localization.networklocale";
    /**
     * The name and version keys extend their base key with a suffix. For example, NETWORK_LOCALE
     * followed by .name gives NETWORK_LOCALE_NAME.
     */
    public static final String NETWORK_LOCALE_NAME        = "device.settings.config.localization.networklocale.name";
    public static final String NETWORK_LOCALE_VERSION     = "device.settings.config.localization.networklocale.version";
    public static final String USER_LOCALE_NAME           = "device.settings.config.localization.userlocale.name";
    public static final String USER_LOCALE_VERSION        = "device.settings.config.localization.userlocale.version";
    public static final String LOCALE_CHANGED            = "device.settings.config.localization.changed";
    public static final String USER_LOCALE_CHARSET        = "device.settings.config.localization.userlocale.charset";
    public static final String USER_LOCALE_LANG_CODE      = "device.settings.config.localization.userlocale.languagecode";
    /**
     * The default locale names use underscores between words. The default charset ISO-8859-1 and
     * language code en sit alongside the English_United_States user locale default.
     */
    public static final String DEFAULT_USER_LOCALE        = "English_United_States";
    public static final String DEFAULT_NETWORK_LOCALE     = "United_States";
    public static final String DEFAULT_CHAR_SET           = "ISO-8859-1";
    public static final String DEFAULT_LANG_CODE          = "en";
}
