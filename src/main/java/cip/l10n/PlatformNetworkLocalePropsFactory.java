/*
 * Builds the platform-specific network locale property list, which maps the tones key to
 * TonesProperty.
 */
package cip.l10n;

public class PlatformNetworkLocalePropsFactory
{
	private PlatformNetworkLocalePropsFactory() {}
	
    /**
     * A new array is built on every call, so a caller may change its copy without affecting other
     * callers.
     */
    public static final LocalePropertyDesc [] createLocaleProperties()
    {
        LocalePropertyDesc [] localeProperties = new LocalePropertyDesc[]
        {
            // Platform Specific properties
            new LocalePropertyDesc( Properties.TONES_PROPERTY, TonesProperty.class )
        };
        return( localeProperties );
    }

}
