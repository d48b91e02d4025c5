/*
 * Builds the platform-specific locale property list, which maps the phone font key to
 * PhoneFontProperty.
 */
package cip.l10n;

public class PlatformLocalePropsFactory
{
	private PlatformLocalePropsFactory() {}
	
    /**
     * A new array is built on every call, so a caller may change its copy without affecting other
     * callers.
     */
    public static final LocalePropertyDesc [] createLocaleProperties()
    {
        LocalePropertyDesc [] localeProperties = new LocalePropertyDesc[]
        {
            // Platform Specific properties
            new LocalePropertyDesc( Properties.PHONE_FONT_PROPERTY, PhoneFontProperty.class ),
        };
        return( localeProperties );
    }

}
