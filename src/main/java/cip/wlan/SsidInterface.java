package cip.wlan;

/**
 * The cip.wlan.SsidInterface interface is realized by 
 *objects that can be authenticated through the passphrase/EAP Method provided
 *through the UI
 */  
public interface SsidInterface
{
    
    /**
     * This operation authenticates the SSID or invokes the necessary method 
     * that sets off the authentication attempt.
     * 
     * @param passphrase the passphrase/EAP Method provided through the UI
     * @return the authentication result
     */ 
    public int authenticate(String passphrase);

}
