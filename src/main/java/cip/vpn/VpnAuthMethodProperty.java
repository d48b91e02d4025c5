package cip.vpn;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * Encapsulates the vpn authentication method option.
 */
public final class VpnAuthMethodProperty
        extends IntegerProperty
{
    /**
     * Property version.
     */
    private static final int PROPERTY_VERSION = 1;

    /** authentication method property values */
    public static final int USERNAME_PASSWORD = 0;

    /** authentication method property values */
    public static final int PASSWORD_CERTIFICATE = 1;

    /** authentication method property values */
    public static final int CERTIFICATE = 2;

    /**
     * Constructor.
     *
     * @param value the value to return in the content.
     */
    public VpnAuthMethodProperty( final int value )
    {
        super( value );
    }

    /**
     * Default Constructor.
     */
    public VpnAuthMethodProperty()
    {
    }

    /**
     * Returns the version of this property.
     *
     * @return The version of this class.
     */
    public int getClassVersion()
    {
        // This version must be raised when the stored form of the property changes.
        return PROPERTY_VERSION;
    }


    /**
     * Returns the phrased value of this property.
     * <p>
     * @return The phrased value of this property.
     */
    public String toString()
    {
        // Only values 0 to 2 have phrases. The numbers 1143 to 1145 are the phrase tags for the
        // three methods and must match the ones used in toString(boolean).
        final String value;
        switch( getValue() )
        {
            case USERNAME_PASSWORD:
                value = PhraseTags.getPhraseText( PhraseTags.USERNAME_PASSWORD );
                break;
                
            case PASSWORD_CERTIFICATE:
                value = PhraseTags.getPhraseText( PhraseTags.PASSWORD_CERTIFICATE );
                break;
                
            case CERTIFICATE:
                value = PhraseTags.getPhraseText( PhraseTags.CERTIFICATE );
                break;
                
            // Unknown values become an empty string here, while toString(boolean) reports them as
            // "Unknown (n)".
            default:
                value = "";
                break;
        }
        return value;
    }
    
    /**
     * Returns the phrased or english based value of this property.
     * <p>
     * @return The phrased or english based value of this property.
     */
    public String toString( boolean phrased )
    {
        // When phrased is false, this returns fixed English text that does not depend on the
        // locale.
        final String value;
        switch( getValue() )
        {
            case USERNAME_PASSWORD:
                value = phrased
                        ? PhraseTags.getPhraseText( PhraseTags.USERNAME_PASSWORD )
                        : "Username and password";
                break;
                
            case PASSWORD_CERTIFICATE:
                value = phrased
                        ? PhraseTags.getPhraseText( PhraseTags.PASSWORD_CERTIFICATE )
                        : "Password and certificate"; 
                break;
                
            case CERTIFICATE:
                value = phrased
                        ? PhraseTags.getPhraseText( PhraseTags.CERTIFICATE )
                        : "Certificate";
                break;
                
            default:
                // Example: a value of 5 gives "Unknown (5)".
                value = "Unknown (" + getValue() + ")";
                break;
        }
        return value;
    }
}
