/*
 * Holds one stored WLAN profile record: slot index, authentication method, frequency band and
 * certificate type as int codes, plus SSID and credential strings. The static constants define
 * those codes, and the string methods turn each code into a readable name, with unknown codes
 * shown with their number. The predicate methods group authentication codes by the credential they
 * need, and toString uses them to choose which one credential field to report. Secret fields
 * appear only as "*" when set.
 */
package cip.wlan;

/**
 * This class define one profile record for wlan.
 * 
 */
public class WlanProfile
{
	/**
	 * Position of the profile in its set of profiles; it is printed by toString and otherwise only
	 * stored.
	 */
	private int index;
	private int authMethod;
	private int frequencyBand;
	private int certType;

	private String userid = null;
	private String password = null;
	private String psk = null;
	private String wepKey = null;
	private String ssid = null;
	
	//for frequency band 
	public static final int FREQUENCY_BAND_AUTO = 0;
	public static final int FREQUENCY_BAND_24 = 1;
	public static final int FREQUENCY_BAND_5 = 2;
	
	//for auth method
	public static final int AUTH_METHOD_NONE = 0;
	public static final int AUTH_METHOD_WEP = 1;
	public static final int AUTH_METHOD_WPA_PSK = 2;
	public static final int AUTH_METHOD_WPA2_PSK = 3;
	public static final int AUTH_METHOD_PSK = 7;
	public static final int AUTH_METHOD_EAP_AUTO = 9;
	//eap fast
	public static final int AUTH_METHOD_EAP_FAST = 4;
	//peap mschapv2
	public static final int AUTH_METHOD_PEAP_MSCHAPV2 = 5;
	//peap gtc 
	public static final int AUTH_METHOD_PEAP_GTC = 6;
	//eap tls
	public static final int AUTH_METHOD_EAP_TLS = 8;
	
	//for cert type
	public static final int CERT_MIC = 0;
	public static final int CERT_USER_INSTALLED = 1;
	
	
	/**
	 * Defaults to index 0, no authentication, automatic band and the manufacturing-installed
	 * certificate type, with every string null.
	 */
	public WlanProfile()
	{
		index = 0;
		authMethod = AUTH_METHOD_NONE;
		frequencyBand = FREQUENCY_BAND_AUTO;
		certType = CERT_MIC;
		
		this.userid = null;
		this.password = null;
		this.psk = null;
		this.wepKey = null;
		this.ssid = null;
	}
	
	
	public WlanProfile(int index, int authMethod, int frequencyBand, int certType,
			String userid, String password, 
			String psk, String wepKey, String ssid)
	{
		this.index = index;
		this.authMethod = authMethod;
		this.frequencyBand = frequencyBand;
		this.certType = certType;
		
		// String fields go through their setters, so any later logic added to a setter also
		// applies to constructed profiles.
		setUserid( userid );
		setPassword( password );
		setPsk( psk );
		setWepKey( wepKey );
		setSsid( ssid );
	}
	
	public void setIndex(int index)
	{
			this.index = index;
	}
	
	public int getIndex()
	{
			return this.index;
	}
	
	public void setAuthMethod(int authMethod)
	{
			this.authMethod = authMethod;
	}
	
	public int getAuthMethod()
	{
			return this.authMethod;
	}
	
	public String getAuthMethodString()
	{
		String str = "Unknown";
		
		switch(authMethod)
		{
			case AUTH_METHOD_NONE:
			     str = "NONE";
			     break;
			case AUTH_METHOD_WEP:
			     str = "WEP";
			     break;
			case AUTH_METHOD_WPA_PSK:
			     str = "WPA-PSK";
			     break;
			case AUTH_METHOD_WPA2_PSK:
			     str = "WPA2-PSK";
				 break;
			case AUTH_METHOD_EAP_FAST:
			     str = "EAP-FAST";
			     break;
			case AUTH_METHOD_PEAP_MSCHAPV2:
			     str = "PEAP-MSCHAPV2";
			     break;
			case AUTH_METHOD_PEAP_GTC:
			     str = "PEAP-GTC";
			     break;
			case AUTH_METHOD_EAP_TLS:
			     str = "EAP-TLS";
			     break;
			case AUTH_METHOD_EAP_AUTO:
				 str = "EAP-Auto";
				 break;
			case AUTH_METHOD_PSK:
			     str = "PSK";
			     break;
			default:
				 // Unknown codes keep their number, so a code of 10 gives "Unknown:10".
				 str += ":" + authMethod;
				 break;
		}
		return str;
		
	}
	
	public void setFrequencyBand(int frequencyBand)
	{
			this.frequencyBand = frequencyBand;
	}
	
	/**
	 * Returns the same frequency band code that setFrequencyBand stores.
	 */
	public int getBandMode()
	{
			return this.frequencyBand;
	}
	
	public String getFrequencyBandString()
	{
		String str = "";
		
		switch(frequencyBand)
		{
			case FREQUENCY_BAND_AUTO:
			     str = "Auto";
			     break;
			case FREQUENCY_BAND_24:
			     str = "2.4G";
			     break;
			case FREQUENCY_BAND_5:
			     str = "5G";
				 break;
			default:
				 // Codes outside 0 to 2 print with their number, for example 7 gives "Unknown:7".
				 str = "Unknown:" + frequencyBand;
				 break;
		}
		return str;
		
	}
	
	public void setCertType(int certType)
	{
		this.certType = certType;
	}
	
	public int getCertType()
	{
		return this.certType;
	}
		
	public String getCertTypeString()
	{
		String str = "" ;
		// Only codes 0 and 1 have names; a code of 3 gives "Unknown:3".
		if (certType == CERT_MIC) str = "MIC"; 
		else if (certType == CERT_USER_INSTALLED) str = "User-Installed";
		else str = "Unknown:" + certType;
		
		return str;
	}
	
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
	
	public String getUserd()
	{
		return this.userid;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public String getPassword()
	{
		return this.password;
	}
	
	public void setPsk(String psk)
	{
		this.psk = psk;
	}
	
	public String getPsk()
	{
		return this.psk;
	}
	
	public void setWepKey(String wepKey)
	{
		this.wepKey = wepKey;
	}
	
	public String getWepKey()
	{
		return this.wepKey;
	}
	
	public void setSsid(String ssid)
	{
		this.ssid = ssid;
	}
	
	public String getSsid()
	{
		return this.ssid;
	}
	
	
	//convenient methods
	public boolean isNone()
	{
			return authMethod == AUTH_METHOD_NONE; 
	}
	
	public boolean isWEP()
	{
			return authMethod == AUTH_METHOD_WEP;
	}
	
	public boolean isPSK()
	{
			// Generic PSK and both WPA variants count as pre-shared-key methods.
			return authMethod == AUTH_METHOD_PSK || 
			       authMethod == AUTH_METHOD_WPA_PSK || 
			       authMethod == AUTH_METHOD_WPA2_PSK;
	}
	
	public boolean isEAPUidAndPwd()
	{
		// The EAP methods that need a user ID and password; EAP-TLS is excluded and reported by
		// isEAPTLS.
		return  authMethod == AUTH_METHOD_EAP_AUTO ||
				authMethod == AUTH_METHOD_EAP_FAST ||
				authMethod == AUTH_METHOD_PEAP_MSCHAPV2 ||
				authMethod == AUTH_METHOD_PEAP_GTC;
	}

	public boolean isEAPTLS()
	{
			return authMethod == AUTH_METHOD_EAP_TLS;
	}
	
	public String toString()
	{
		StringBuffer desc = new StringBuffer("");;
		desc.append("index:");
		desc.append(this.index);
		desc.append(", ssid:");
		desc.append(this.ssid);
		desc.append(", authMethod:");
		desc.append(getAuthMethodString());
		desc.append(", frequencyBand:");
		desc.append(getFrequencyBandString());
		
		// At most one credential branch applies, tried in order EAP-TLS, WEP, PSK, user ID and
		// password; for example index 2, SSID "lab" and code 3 give "index:2, ssid:lab,
		// authMethod:WPA2-PSK, frequencyBand:Auto, psk:*".
		if (isEAPTLS())
		{
			desc.append(", certType:");
			desc.append(getCertTypeString());
		}
		else if (isWEP())
		{
			desc.append(", wepKey:");
			// Secrets print as "*" when non-empty and as an empty string when null or empty, so
			// their text never reaches the output.
			desc.append(wepKey!=null && wepKey.length()>0?"*":"");
		}
		else if (isPSK())
		{
			desc.append(", psk:");
			desc.append(psk!=null && psk.length()>0?"*":"");
		}
		else if (isEAPUidAndPwd())
		{
			desc.append(", userid:");
			// The user ID prints in full, with null shown as an empty string.
			desc.append(userid!=null?this.userid:"");
			desc.append(", password:");
			desc.append(password!=null && password.length()>0?"*":"");
		}
		return desc.toString();
	}
}
