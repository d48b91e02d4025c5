package cip.sec;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

/**
 * The Class WlanRootCertificate.
 * Get the Root Certificate Information.
 */
public class WlanRootCertificate extends WlanCertificate
{
	/** The date format to be used for display.*/
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat ( "MM/dd/yyyy HH:mm:SS" );
    
    /** The certificate factory to generate certificate.*/
    private CertificateFactory certFactory;
    
    /** The cert stores the certificate.*/
    private Certificate cert;
    
    /** The x509 cert stores the X509 certificate.*/
    private X509Certificate x509Cert;
    
    /** The Constant DELIMITER.*/
    public final static String DELIMITER = ",";

    /**
     * Instantiates a new wlan root certificate.
     */
    public WlanRootCertificate ()
    {

    }

    /**
     * Instantiates a new wlan root certificate.
     * 
     * @param filename
     *            the certificate filename
	 * Read all the Certificate Informations from the certificate provided in the filename.
     */
    public WlanRootCertificate ( String filename )
    {
        try
        {
            // Each step below only prints its failure and goes on, so a missing or unreadable file
            // leaves x509Cert null and every getter returns null.
            certFactory = CertificateFactory.getInstance ( "X.509" );
        }
        catch ( CertificateException ce )
        {
            ce.printStackTrace ();
        }

        FileInputStream fin = null;
        try
        {
            fin = new FileInputStream ( filename );
        }
        catch ( FileNotFoundException fnf )
        {
            fnf.printStackTrace ();
        }

        try
        {
            // With no factory this throws NullPointerException, which the handler does not catch.
            cert = certFactory.generateCertificate ( fin );
        }
        catch ( CertificateException ce2 )
        {
            ce2.printStackTrace ();
        }

        if ( fin != null )
        {
            try
            {
                fin.close ();
            }
            catch ( IOException ie )
            {
                ie.printStackTrace ();
            }
        }
        // Cast the Generic Certificate to X509 Certificate
        x509Cert = (X509Certificate) cert;
    }

    /**
     * Gets the common name.
     * 
     * @return the common name
     */
    public String getCommonName ()
    {
        if ( x509Cert != null )
        {
            // Distinguished name parts are split on commas and reordered by attribute type.
            return WlanCertificate.FormatName ( x509Cert.getSubjectDN ().getName (), DELIMITER );
        }
        return null;
    }

    /**
     * Gets the issuer name.
     * 
     * @return the issuer name
     */
    public String getIssuerName ()
    {
        if ( x509Cert != null )
        {
            return WlanCertificate.FormatName ( x509Cert.getIssuerDN ().getName (), DELIMITER );
        }
        return null;
    }

    /**
     * Gets the valid from.
     * 
     * @return the valid from
     */
    public String getValidFrom ()
    {
        if ( x509Cert != null )
        {
            return DATE_FORMAT.format ( x509Cert.getNotBefore () );
        }
        return null;
    }

    /**
     * Gets the valid to.
     * 
     * @return the valid to
     */
    public String getValidTo ()
    {
        if ( x509Cert != null )
        {
            return DATE_FORMAT.format ( x509Cert.getNotAfter () );
        }
        return null;
    }

}
