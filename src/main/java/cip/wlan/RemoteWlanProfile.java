/*
 * Holds one WLAN profile's settings (index, lock status, SSID, frequency band, authentication
 * method, credentials and certificate type) as plain fields with getters and setters. The int
 * codes are turned into display text by the switch-based string methods, and unknown codes print
 * as "Unknown:" plus the number. The authentication method drives the type predicates, the choice
 * of which credential toString reports, and getSecurityMode, whose result feeds WlanSecurityMode
 * for the method label. The index is set only through setIndex and is left out of equals.
 */
package cip.wlan;

import cip.setg.WlanSecurityMode;

import java.util.Objects;

/*
 * Representation of the WLAN Profile configuration from the configuration file
 */
public class RemoteWlanProfile {
    
    /* Authentication methods */
    public static final int AUTH_METHOD_NONE = 0;
    /**
     * Authentication codes are not contiguous and are not the security mode numbers; for example
     * PSK is 7 here but getSecurityMode turns it into 2.
     */
    public static final int AUTH_METHOD_WEP = 1;
    public static final int AUTH_METHOD_PSK = 7;
    public static final int AUTH_METHOD_EAP_AUTO = 9;
    public static final int AUTH_METHOD_EAP_FAST = 4;
    public static final int AUTH_METHOD_PEAP_MSCHAPV2 = 5;
    public static final int AUTH_METHOD_PEAP_GTC = 6;
    public static final int AUTH_METHOD_EAP_TLS = 8;


        /**
         * Lock status codes read by getStatusString; any other value prints as "Unknown:" followed
         * by the number.
         */
        public static final int WLAN_PROFILE_UNLOCKED = 0;
        public static final int WLAN_PROFILE_LOCKED = 1;
        public static final int WLAN_PROFILE_RESTRICTED = 2;

    /* Frequency Band */
    public static final int FREQUENCY_BAND_AUTO = 0;
    /**
     * Band codes read by getFrequencyBandString, where 1 prints as "2.4G" and 2 as "5G".
     */
    public static final int FREQUENCY_BAND_24 = 1;
    public static final int FREQUENCY_BAND_5 = 2;
    
    /* Certificate type */
    public static final int CERT_MIC = 0;
    /**
     * Certificate type codes; toString reports them only for EAP-TLS profiles.
     */
    public static final int CERT_USER_INSTALLED = 1;
    
    
    /**
     * Neither constructor sets this, so it stays 0 until setIndex is called, and equals ignores
     * it.
     */
    private int index;
    
    private int status;

    private String ssid;
    
    private int frequencyBand;
    
    private int authMethod;
    
    private String wepKey;
    
    private String userid;
    
    private String password;
    
    private String psk;
    
    private int certType;
    
    /**
     * Every field starts at 0 or null, so a new profile reads as unlocked, auto band, no
     * authentication and MIC certificate.
     */
    RemoteWlanProfile()
    {
        status = 0;
        ssid = null;
        frequencyBand = 0;
        authMethod = 0;
        wepKey = null;
        userid = null;
        password = null;
        psk = null;
        certType = 0;
    }
    
    /**
     * Takes every field except the index, which must be set separately with setIndex.
     */
    RemoteWlanProfile( int status, String ssid, int frequencyBand, 
            int authMethod, String wepKey, String userid, 
            String password, String psk, int certType)
    {
        this.status = status;
        this.ssid = ssid;
        this.frequencyBand = frequencyBand;
        this.authMethod = authMethod;
        this.wepKey = wepKey;
        this.userid = userid;
        this.password = password;
        this.psk = psk;
        this.certType = certType;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int profileIndex)
    {
        this.index = profileIndex;
    }

    /**
     * Get the status.
     * 
     * @return The status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Example: status 2 gives "Restricted", while status 5 falls to the default and gives
     * "Unknown:5".
     */
    public String getStatusString() {
        String statusString="";

        switch (this.status)
        {
            case WLAN_PROFILE_UNLOCKED:
                statusString = "Unlocked";
                break;

            case WLAN_PROFILE_LOCKED:
                statusString = "Locked";
                break;

            case WLAN_PROFILE_RESTRICTED:
                statusString = "Restricted";
                break;

            default:
                statusString = "Unknown:"+this.status;
                break;
        }

        return statusString;
    }
    
    /**
     * Set the status.
     * @param status The status.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getFrequencyBand()
    {
        return frequencyBand;
    }

    /**
     * Example: frequencyBand 1 gives "2.4G"; a value such as 3 gives "Unknown:3".
     */
    public String getFrequencyBandString() {
        String frequencyBandStr="";
        switch (this.frequencyBand)
        {
            case FREQUENCY_BAND_AUTO:
            frequencyBandStr = "Auto";
            break;

            case FREQUENCY_BAND_24:
            frequencyBandStr = "2.4G";
            break;

            case FREQUENCY_BAND_5:
            frequencyBandStr= "5G";
            break;

            default:
            frequencyBandStr= "Unknown:"+this.frequencyBand;
            break;

       }
       return frequencyBandStr;
   }
   
    public void setFrequencyBand(int frequencyBand)
    {
        this.frequencyBand = frequencyBand;
    }

    public int getAuthMethod()
    {
        return authMethod;
    }

    /**
     * The label is looked up from the mapped security mode, not from authMethod itself, so an
     * unrecognised authMethod gets the same label as mode 0.
     */
    public String getAuthMethodString()
    {
    	return WlanSecurityMode.getSecurityModeString(getSecurityMode(), false);
    }

    public void setAuthMethod(int authMethod)
    {
        this.authMethod = authMethod;
    }

    public String getWepKey()
    {
        return wepKey;
    }

    public void setWepKey(String wepKey)
    {
        this.wepKey= wepKey;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public int getCertType()
    {
        return this.certType;
    }

    public String getCertTypeString() {
        String certTypeStr="";
        switch (this.certType)
        {
            case CERT_MIC:
                certTypeStr="MIC";
                break;

            case CERT_USER_INSTALLED:
                certTypeStr="User-Installed";
                break;

            default:
                certTypeStr="Unknown:"+this.certType;
                break;
       }

        return certTypeStr;
    }
   
    public void setCertType(int certType)
    {
        this.certType = certType;
    }
    
    /**
     * The type check runs before the identity check; the index field takes no part in the
     * comparison, so profiles stored at different indexes can still be equal.
     */
    public boolean equals(Object that)
    {
        if ( that == null || !(that instanceof RemoteWlanProfile) )
        {
            return false;
        }
        
        if (this == that )
        {
            return true;
        }
        
        RemoteWlanProfile thatStruct = (RemoteWlanProfile) that;
        
        // The string fields are compared with Objects.equals, so a null ssid, userid,
        // password, wepKey or psk on either side is treated as a plain value.
        // hashCode is not overridden to match.
        return ( this.status == thatStruct.status &&
                 Objects.equals(this.ssid, thatStruct.ssid) &&
                 this.frequencyBand == thatStruct.frequencyBand &&
                 this.authMethod == thatStruct.authMethod &&
                 Objects.equals(this.userid, thatStruct.userid) &&
                 Objects.equals(this.password, thatStruct.password) &&
                 Objects.equals(this.wepKey, thatStruct.wepKey) && 
                 Objects.equals(this.psk, thatStruct.psk) && 
                 this.certType == thatStruct.certType);
    }

    /**
     * Only one credential group is reported, chosen by authMethod in the order EAP-TLS, WEP, PSK,
     * then the username/password EAP methods; profiles with no authentication or an unknown code
     * end after the method label.
     */
    public String toString()
    {
        StringBuffer strBuff = new StringBuffer();

        strBuff.append("ssid:");
        strBuff.append(this.ssid);

        strBuff.append(", status:");
        strBuff.append(this.getStatusString());

        strBuff.append(", frequencyBand:");
        strBuff.append(this.getFrequencyBandString());

        strBuff.append(", authMethod:");
        strBuff.append(this.getAuthMethodString());

        if (isEAPTLS())
        {
            strBuff.append(", certType:");
            strBuff.append(this.getCertTypeString());
        }
        else
        if (isWEP())
        {
            strBuff.append(", wepKey:");
        	// Example: a wepKey of "abc" appends ", wepKey:*", while a null or empty key appends
        	// ", wepKey:" with nothing after it.
        	strBuff.append(
        		(this.wepKey!= null && this.wepKey.length() > 0)? "*" : "");
        }
        else if (isPSK())
         {
             strBuff.append(", psk:");
             strBuff.append(
                 (this.psk != null && this.psk.length() > 0)? "*" : "");

         }

         else if (isEAPUidAndPwd())
        {
            // Unlike the secrets, the user id is written as is; null becomes an empty string.
            strBuff.append(", userid:");
            strBuff.append(
                (this.userid != null) ? this.userid : "");
      strBuff.append(", password:");
            strBuff.append(
                (this.password!= null && this.password.length() > 0)? "*" : "");
        }

        return strBuff.toString();
    }
    
    /**
     * Covers the four username/password EAP methods plus EAP-TLS, so it equals isEAPUidAndPwd() ||
     * isEAPTLS().
     */
    public boolean isEAPSecurityMode() {
        return this.authMethod==AUTH_METHOD_EAP_AUTO
        ||this.authMethod==AUTH_METHOD_EAP_FAST
        ||this.authMethod==AUTH_METHOD_PEAP_MSCHAPV2
        ||this.authMethod==AUTH_METHOD_PEAP_GTC
        ||this.authMethod==AUTH_METHOD_EAP_TLS;
    }
 
    public boolean isNone()
    {
        return this.authMethod == AUTH_METHOD_NONE;
    }

    public boolean isWEP()
    {
        return this.authMethod == AUTH_METHOD_WEP;
    }

    public boolean isPSK()
    {
        return this.authMethod == AUTH_METHOD_PSK;
    }

    /**
     * EAP-TLS is excluded because it is reported by certificate type rather than by user id and
     * password.
     */
    public boolean isEAPUidAndPwd()
    {
        return this.authMethod == AUTH_METHOD_EAP_AUTO
        || this.authMethod == AUTH_METHOD_EAP_FAST
        || this.authMethod == AUTH_METHOD_PEAP_MSCHAPV2
        || this.authMethod == AUTH_METHOD_PEAP_GTC;
    }

    public boolean isEAPTLS()
    {
        return this.authMethod == AUTH_METHOD_EAP_TLS;
    }

    // Maps the authentication method onto the hardcoded security mode value
    public int getSecurityMode()
    {
        int securityMode;
        // Worked example: EAP_AUTO (9) maps to 7 and EAP_TLS (8) to 6; any unlisted code falls to
        // the default and maps to 0, the same value as no authentication.
        switch (this.authMethod)
        {
            case AUTH_METHOD_NONE:
                securityMode = 0;
                break;

            case AUTH_METHOD_WEP:
                securityMode=1;
                break;
                
            case AUTH_METHOD_PSK:
                securityMode=2;
                break;
                
            case AUTH_METHOD_EAP_AUTO:
                securityMode=7;
                break;
                
            case AUTH_METHOD_EAP_FAST:
                securityMode=3;
                break;
                
            case AUTH_METHOD_PEAP_MSCHAPV2:
                securityMode=4;
                break;
                
            case AUTH_METHOD_PEAP_GTC:
                securityMode=5;
                break;
                
            case AUTH_METHOD_EAP_TLS:
                securityMode=6;
                break;
                
            default:
                securityMode=0;
                break;
        }

        return securityMode;
    }

    /**
     * True for every authMethod other than 0, including unknown codes, even though getSecurityMode
     * maps those unknown codes to 0.
     */
    public boolean isSecure()
    {
        return !isNone();
    }

}
