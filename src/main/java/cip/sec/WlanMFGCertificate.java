package cip.sec;

import cip.sys.SystemManager;

/**
 * The Class WlanMFGCertificate.
 * Hold and get the information of Manufacturer's certificate.
 */
public class WlanMFGCertificate extends WlanCertificate
{
    /** The Constant TYPE_MIC.*/
    public final static int TYPE_MIC = 0; // manufacturer's identity cert
    
    /** The Constant TYPE_CA.*/
    public final static int TYPE_CA = 1; // manufacturer's issuing CA cert
    
    /** The Constant TYPE_ROOTCA.*/
    public final static int TYPE_ROOTCA = 2; // manufacturer's RootCA Cert
    
    /** The Constant MFG_CA_FILENAME.*/
    final static public String MFG_CA_FILENAME = "/etc/security/cmca2.cer";
    
    /** The Constant MFG_ROOTCA_FILENAME.*/
    final static public String MFG_ROOTCA_FILENAME = "/etc/security/crcam2.cer";
    
    /** ISecurity service.*/
    private ISecurity security;
    
    /** The MICInfoObject which contain MIC Info.*/
    private MICInfoObject micInfo;
    
    /** The WlanRootCertificate which contain root CA Info.*/
    WlanRootCertificate cert;
    
    /** The common name.*/
    private String commonName;
    
    /** The issuer name.*/
    private String issuerName;
    
    /** The valid from.*/
    private String validFrom;
    
    /** The valid to.*/
    private String validTo;

    /**
     * Cached on first use by the ternaries in the constructor so the class is looked up only once.
     */
    static Class iSecurityClass;

    /**
     * Instantiates a new wlan mfg certificate.
     */
    public WlanMFGCertificate ()
    {
    }

    /**
     * Instantiates a new wlan mfg certificate.
     * 
     * @param certType
     *            the cert type
     * @param encodedMFGCert
     *            the certificate filename
     */
    public WlanMFGCertificate ( int certType, String encodedMFGCert )
    {

		/** Get the certificate according to the cerType TYPE_MIC, TYPE_ROOTCA, TYPE_CA*/
        if ( certType == TYPE_MIC )
        {
            // Resolves the security service and takes the MIC details from it; encodedMFGCert is
            // ignored for this type.
            this.security = (ISecurity) SystemManager.getService ( iSecurityClass == null ? ( iSecurityClass = loadClass ( "cip.sec.ISecurity" ) ) : iSecurityClass ).getInterface ( iSecurityClass == null ? ( iSecurityClass = loadClass ( "cip.sec.ISecurity" ) ) : iSecurityClass );
            this.micInfo = this.security.getMICInfo ();
            // With no MIC info, or an unknown certType, all four name and date fields stay null.
            if ( micInfo != null )
            {
                commonName = micInfo.getCommonName ();
                issuerName = micInfo.getIssuerName ();
                validFrom = micInfo.getValidFrom ();
                validTo = micInfo.getValidTo ();
            }
        }
        else if ( certType == TYPE_ROOTCA || certType == TYPE_CA )
        {
            // Used for both CA types; the argument is a file path, such as MFG_CA_FILENAME or
            // MFG_ROOTCA_FILENAME.
            cert = new WlanRootCertificate ( encodedMFGCert );
            // new never yields null, so this test always passes; load failures show up as null
            // getters instead.
            if ( cert != null )
            {
                commonName = cert.getCommonName ();
                issuerName = cert.getIssuerName ();
                validFrom = cert.getValidFrom ();
                validTo = cert.getValidTo ();
            }
        }

    }


	/**
     * Get the Issuer of the Certificate.
	 * @return the Issuer of the certificate
     */
    public String getIssuerName ()
    {
        return issuerName;
    }
    
	/**
     * Get the Subject/Issuee of the Certificate.
	 * @return the  subject/issuee of the certificate
     */
    public String getCommonName ()
    {
        return commonName;
    }
    
	/**
     * Get the Valid From date the Certificate.
	 * @return the  valid from date of the certificate
     */
    public String getValidFrom ()
    {
        return validFrom;
    }
    
	/**
     * Get the Valid To date the Certificate.
	 * @return the  valid to date of the certificate
     */
    public String getValidTo ()
    {
        return validTo;
    }
    
    static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException x )
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( x );
        }
    }
}
