/*
 * Holds the integer codes for the WLAN security modes and static helpers that test, group, compare
 * and name them. Each single-mode test compares against one constant. isSecUsingUIDAndPwd groups
 * EAP-FAST, both PEAP variants and EAP-Auto, and isSecEAP adds EAP-TLS to that group.
 * compareSecuirtyMode uses that grouping to treat all EAP modes as a single category.
 */
package cip.setg;

import cip.l10n.PhraseTags;

/**
 * Defines a set of constants related to WifiSecurityMode
 * 
 */
public final class WlanSecurityMode 
{
	/**
	 * Codes run from 0 to 7 with no gaps, and isValidSecurityMode accepts exactly this range. A
	 * new mode needs a case there as well as in the is* helpers and in getSecurityModeString.
	 */
	public static final int WLAN_SECURITY_MODE_NONE = 0;
	public static final int WLAN_SECURITY_MODE_WEP = 1;
	public static final int WLAN_SECURITY_MODE_PSK = 2;
	public static final int WLAN_SECURITY_MODE_EAP_FAST = 3;
	public static final int WLAN_SECURITY_MODE_PEAP_MSCHAPV2 = 4;
	public static final int WLAN_SECURITY_MODE_PEAP_GTC = 5;
	public static final int WLAN_SECURITY_MODE_EAP_TLS = 6;
	public static final int WLAN_SECURITY_MODE_EAP_AUTO = 7;
	
	/**
	 * Private constructor, because the class only holds constants and static methods.
	 */
	private WlanSecurityMode()
	{
		super();
	}
	
	public static boolean isValidSecurityMode(final int secMode)
	{
		// Example: 7 returns true, while 8 or -1 returns false.
		switch (secMode)
		{
			case WLAN_SECURITY_MODE_NONE:
			case WLAN_SECURITY_MODE_WEP:
			case WLAN_SECURITY_MODE_PSK:
			case WLAN_SECURITY_MODE_EAP_FAST:
			case WLAN_SECURITY_MODE_PEAP_MSCHAPV2:
			case WLAN_SECURITY_MODE_PEAP_GTC:
			case WLAN_SECURITY_MODE_EAP_TLS:
			case WLAN_SECURITY_MODE_EAP_AUTO:
			{
				return true;
			}
			default:
			{
				return false;
			}
		}
	}
	
	public static boolean isSecNONE(final int secMode)
	{
		boolean isNONE = false;
	
		if ( secMode == WLAN_SECURITY_MODE_NONE)
		{
			isNONE = true;
		}
		return isNONE;
	}
	
	public static boolean isSecWEP(final int secMode)
	{
		boolean isWEP = false;
		if ( secMode == WLAN_SECURITY_MODE_WEP)
		{
			isWEP = true;
		}
		return isWEP;
	}
	
	public static boolean isSecPSK(final int secMode)
	{
		boolean isPSK = false;
		
		if ( secMode == WLAN_SECURITY_MODE_PSK)
		{
			isPSK = true;
		}
		return isPSK;
	}
	
	public static boolean isSecEAPFast(final int secMode)
	{
		boolean isEAPFast = false;
		if (secMode == WLAN_SECURITY_MODE_EAP_FAST)
		{
			isEAPFast = true;
		}
		return isEAPFast;
	}
	
	public static boolean isSecPEAP(final int secMode)
	{
		boolean isPEAP = false;
		if (secMode == WLAN_SECURITY_MODE_PEAP_MSCHAPV2)
		{
			isPEAP = true;
		}
		return isPEAP;
	}
	
	public static boolean isSecPEAPGTC(final int secMode)
	{
		boolean isPEAPGTC = false;
		if (secMode == WLAN_SECURITY_MODE_PEAP_GTC)
		{
			isPEAPGTC = true;
		}
		return isPEAPGTC;
	}

	public static boolean isSecEAPTLS(final int secMode)
	{
		boolean isEAPTLS = false;
		if (secMode == WLAN_SECURITY_MODE_EAP_TLS)
		{
			isEAPTLS = true;
		}
		return isEAPTLS;
	}

	public static boolean isSecEAPAuto(final int secMode)
	{
		boolean isEAPAuto = false;
		
		if (secMode == WLAN_SECURITY_MODE_EAP_AUTO)
		{
			isEAPAuto = true;
		}

		return isEAPAuto;
	}
	
	public static boolean isSecUsingUIDAndPwd(final int secMode)
	{
		boolean isUIDAndPwd = false;
		// True for the four modes that use a user id and password: EAP-FAST, PEAP-GTC,
		// PEAP-MSCHAPv2 and EAP-Auto. WEP, PSK and EAP-TLS are excluded.
		if (isSecEAPFast(secMode) ||
				isSecPEAPGTC(secMode) ||
				isSecPEAP(secMode) ||
				isSecEAPAuto(secMode))
		{
			isUIDAndPwd = true;
		}
		return isUIDAndPwd;
	}
	
	public static boolean isSecEAP(final int secMode)
	{
		boolean isEap = false;
		if (WlanSecurityMode.isSecUsingUIDAndPwd(secMode) ||
				WlanSecurityMode.isSecEAPTLS(secMode))
		{
			isEap = true;
		}
			
		return isEap;
	}
	
	/**
	 *	Returns true if both values are valid and belong to the same security
	 *	category (all EAP modes count as one). Else, false.
	 */
	public static boolean compareSecuirtyMode(final int secMode1, final int secMode2)
	{
		boolean isSame = false;
	
		// Example: 3 and 6 both fall in the EAP group and return true; 1 and 2 return false; 0 and
		// 9 return false because 9 is not a valid code.
		if (isValidSecurityMode(secMode1) && isValidSecurityMode(secMode2))
		{
			boolean same = false;
			if (isSecNONE(secMode1) && isSecNONE(secMode2))
			{
				same = true;
			}
			else if (isSecWEP(secMode1) && isSecWEP(secMode2))
			{
				same = true;			
			}
			else if (isSecPSK(secMode1) && isSecPSK(secMode2))
			{
				same = true;		
			}
			else if (isSecEAP(secMode1) && isSecEAP(secMode2))
			{
				same = true;		
			}
			isSame = same;
		}
		return isSame;
	}
	
	public static String getSecurityModeString(final int secMode, final boolean isLocalized)
	{
		String secString = "";
		
		// Each known code maps to phrase-table text when isLocalized is true and to a fixed
		// English name otherwise.
		if (isSecWEP(secMode))
		{
			secString = (isLocalized) ? PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_WEP) : ("WEP");
		}
		else if (isSecEAPFast(secMode))
		{
			secString = (isLocalized) ? PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_EAP_FAST) : ("EAP-FAST");
		}
		else if (isSecNONE(secMode))
		{
			secString = (isLocalized) ? PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_NONE) : ("NONE");
		}
		else if (isSecPSK(secMode))
		{
			secString = (isLocalized) ? PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PSK) : ("PSK");
		}
		else if (isSecPEAP(secMode))
		{
			secString = (isLocalized) ? PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PEAP_MSCHAPV2) : ("PEAP-MSCHAPV2");
		}
		else if (isSecPEAPGTC(secMode))
		{
			secString = (isLocalized) ? PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PEAP_GTC) : ("PEAP-GTC");
		}
		else if (isSecEAPTLS(secMode))
		{
			secString = (isLocalized) ? PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_EAP_TLS) : ("EAP-TLS");
		}
		else if(isSecEAPAuto(secMode))
		{
			secString = (isLocalized) ? PhraseTags.getPhraseText(3706) : ("EAP-Auto");
		} 
		else
		{
			// An unknown code yields "Unknown:" followed by the number, for example Unknown:9,
			// whether or not localized text was requested.
			secString = "Unknown:"+secMode;
		}
		
		return secString;
	}
}
