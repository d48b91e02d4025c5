package cip.sec;

import cip.props.NativeWlanUserCertProperty;

/**
 * The Class that handles User Certificates.
 * Get all the required information of  User Certificate 
 */
public class WlanUserCertificate extends WlanCertificate
{
    /** The theWlanUserCertProperty.*/
    private NativeWlanUserCertProperty theWlanUserCertProperty = new NativeWlanUserCertProperty ();
    
    
    /** The Constant DELIMITER.
	  * "/" is used during parsing
	 **/
    public final static String DELIMITER = "/";

    /**
     * Instantiates a new wlan user certificate.
     * Update the Property, do a read.
     */
    public WlanUserCertificate ()
    {
        // Reads the native values once; later changes are not seen by this object.
        theWlanUserCertProperty.update ();
    }

    /**
     * Gets the common name.
     * @return the common name
	 * Find and parse the CN common name from theWlanUserCertProperty
     */
    public String getCommonName ()
    {

        // The first character is dropped before splitting on "/", so a value like "/C=US/CN=x"
        // becomes "C=US, CN=x".
        return WlanCertificate.FormatName ( theWlanUserCertProperty.getValue ( 0 ).substring ( 1 ), DELIMITER );
    }

    /**
     * Gets the issuer name.
     * 
     * @return 		Issuer Name
     */
    public String getIssuerName ()
    {
        return WlanCertificate.FormatName ( theWlanUserCertProperty.getValue ( 1 ).substring ( 1 ), DELIMITER );
    }

    /**
     * Gets the valid from.
     * 
     * @return	Valid From Date
     */
    public String getValidFrom ()
    {
        // Index order here is 0 subject, 1 issuer, 2 valid from, 3 valid to; dates are returned
        // unformatted.
        return theWlanUserCertProperty.getValue ( 2 );
    }

    /**
     * Gets the valid to.
     * 
     * @return Valid To Date
     */
    public String getValidTo ()
    {
        return theWlanUserCertProperty.getValue ( 3 );
    }
}
