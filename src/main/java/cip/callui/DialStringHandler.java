package cip.callui;

import cip.props.StringProperty;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.SystemManager;

/**
 * Static checks and rewrites for dial strings, directory numbers and URIs.
 */
public class DialStringHandler
{
	/**
	 * maximum length of uri
	 */
	public static final int MAX_URI_LENGTH = 254;

	/**
	 * maxi mum length of user info
	 */
	public static final int MAX_URI_USERINFO_LENGTH = 47;

    public static final int MAX_DN_LENGTH = 50;

	/**
	 * Maximum length of abbreviated dial string (speed dial index) *
	 */

	private static final int MAX_SPEED_DIAL_DIGITS = 3;

	/**
	 * characters removed from a number before SIP dialing
	 */
	private static final char[] NonSipDigitsChar =
		{ '-', '(', ')', ' ' };

	/**
	 * Validate a directory number.
	 * @param s - a string
	 * @return - true if it is a valid directory number
	 */
	public static boolean validDN(String s)
	{

		// Fails on the first character that is not a digit, '*', '#' or '+'. For example "12#4"
		// passes and "12-4" fails.
		boolean bResult = false;

		// Null or an empty string is always considered valid
		if ( null == s || s.length() == 0 )
		{
			bResult = true;
			return bResult;
		}

		// A number longer than 50 characters fails before any character is checked.
		if ( s.length() > MAX_DN_LENGTH )
		{
			bResult = false;
			return bResult;
		}

		int i = 0;
		for ( i = 0; i < s.length(); i++ )
		{
			char ch = s.charAt(i);
			bResult = ('0' <= ch && ch <= '9') || ch == '*' || ch == '#' || ch == '+';
			if ( !bResult )
			{
				return bResult;
			}
		}

		return bResult;
	}


	/**
	 * Validate a URI
	 * 
	 * @param s -
	 *            a string
	 * @param fAllowAllDigits -
	 *            true to allow any printable character except '@' in the user info
	 * @return - true if it is a valid uri
	 */
	public static boolean validURI(String s, boolean fAllowAllDigits)
	{

		boolean bResult = false;
		if ( null == s || s.length() == 0 )
		{
			bResult = true;
			return bResult;
		}
		// The user info ends at the first '@'. Without an '@', the whole string is user info and
		// the host part is empty.
		int indexOfAt = s.indexOf('@');
		int totalLength = s.length();
		int userinfoLength;

		userinfoLength = (indexOfAt >= 0) ? indexOfAt : totalLength;

		if ( userinfoLength == 0 || userinfoLength > MAX_URI_USERINFO_LENGTH )
		{
			return false;
		}
		int hostnameLength = (indexOfAt >= 0) ? totalLength - userinfoLength - 1 : 0;
		// The check also fails when there is no '@' or nothing follows it, so "alice" and "alice@"
		// are both rejected.
		if ( hostnameLength < 1 )
		{
			return false;
		}
		// The total length is checked only after the user info and host lengths pass.
		if ( totalLength > MAX_URI_LENGTH )
		{
			return false;
		}

		int i = 0;

		if ( fAllowAllDigits )
		{
			for ( i = 0; i < userinfoLength; i++ )
			{
				char ch = s.charAt(i);
				bResult = ' ' <= ch && ch <= '~' && '@' != ch;
				if ( !bResult )
				{
					return false;
				}
			}
		}
		else
		{
			for ( i = 0; i < userinfoLength; i++ )
			{
				char ch = s.charAt(i);
				bResult =
					('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z') || ('0' <= ch && ch <= '9')
						|| ch == '.' || ch == '-' || ch == '_' || ch == '\\' || ch == '!' || ch == '~'
						|| ch == '*' || ch == '\'' || ch == '?' || ch == '/' || ch == '&' || ch == '='
						|| ch == '+' || ch == '$' || ch == ',' || ch == '%';
				if ( !bResult )
				{
					return false;
				}
			}
		}

		// The host part starts just after the first '@'. A second '@' there fails because '@' is
		// not among the allowed host characters.
		for ( i = indexOfAt + 1; i < totalLength; i++ )
		{
			char ch = s.charAt(i);
			bResult =
				('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z') || ('0' <= ch && ch <= '9')
					|| ch == '-' || ch == '.' || ch == ':' || ch == '[' || ch == ']';
			if ( !bResult )
			{
				return false;
			}
		}

		return bResult;
	}

	/**
	 * Validate abbreviated dial string (speed dial index)
	 * 
	 * @param s
	 * @return true - The abbreviated dial string is within range
	 */
	public static boolean isAbbrDialStringValid(String s)
	{

		boolean isValid = true;

		// A speed dial index has one to three characters and may not contain '+', '*' or '#'. For
		// example "12" passes and "1234" fails.
		if ( s == null || s.length() <= 0 || s.length() > MAX_SPEED_DIAL_DIGITS
				|| s.indexOf("+") >= 0 || s.indexOf("*") >= 0 || s.indexOf("#") >= 0 )
			isValid = false;

		return isValid;
	}

	/**
	 * @return organization top level domain
	 */
	public static String getOrganizationTopLevelDomain()
	{
		// Stays empty when the property does not exist, so appendDomain then returns its input
		// unchanged.
		String orgDomainName = "";

		if ( SystemManager.getPropertyManager().propertyExists(
			"device.settings.config.organizationtopleveldomain") )
		{
			StringProperty orgDomainNameProperty =
				(StringProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.organizationtopleveldomain");
			orgDomainName = orgDomainNameProperty.getValue();
		}

		return orgDomainName;
	}

	/**
	 * Append the organization top level domain (ex: @corp.example) to the end of the input text.
	 * 
	 * @param inputText
	 */
	public static String appendDomain(String inputText)
	{
		String retValue = inputText;
		String orgDomainName = getOrganizationTopLevelDomain();

		if ( orgDomainName == null || orgDomainName.length() == 0 || inputText == null
				|| inputText.length() == 0 )
		{
			return retValue;
		}

		// This is true only when the first '@' is the last character. For "bob@", the domain
		// follows directly with no second '@'.
		if ( inputText.indexOf('@') == inputText.length() - 1 )
		{
			// input text ends with an '@', then append the orgnaization domain name.
			retValue = inputText + orgDomainName;
		}
		else
		{
			// A valid number or text that already holds an '@' is left as it is. For "bob" with
			// domain d, the result is "bob@d".
			if ( !(validDN(inputText)) && inputText.indexOf('@') == -1 )
				retValue = inputText + '@' + orgDomainName;
		}

		return retValue;
	}

	/**
	 * Returns the text to dial.
	 * 
	 * @param inputText
	 *            the textfield input text.
	 * @param forSpeeddial
	 *            unused.
	 * @return the text to dial.
	 */
	public static String getDialStringFromInputField(String inputText, boolean forSpeeddial)
	{
		return appendDomain(inputText);
	}

	/**
	 * Check to see if a character is allowed when making a SIP call.
	 * 
	 * @param c
	 *            the character to check.
	 * @return true if the character is allowed in a SIP call.
	 */
	protected static final boolean isSipDigitsChar(final char c)
	{
		for (int i = 0; i < NonSipDigitsChar.length; i++)
		{
			if (c == NonSipDigitsChar[i])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes non-sip characters, if any, from the given number.
	 * 
	 * @param number
	 *            the number to check.
	 * @return the string containing only characters allowed for SIP dialing; might be empty, but never null.
	 */
	public static final String refineForSipDial(final String number)
	{
		StringBuffer sb = new StringBuffer();
		// Throws NullPointerException on null input. For example "(555) 123-4567" becomes
		// "5551234567".
		for (int i = 0; i < number.length(); i++)
		{
			char c = number.charAt(i);
			if (isSipDigitsChar(c))
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Applies the application dial rules to the entered number, unless an embrace line is selected.
	 * 
	 * @param number
	 *            dial number
	 * @return string - result string
	 */
	public static final String applyADR(String number)
	{
		boolean operateOnADR =
			!CallUi.getCallUIModel().bIsEmbraceLineSelected();

		if ( operateOnADR )
		{
			// An empty or null result from the dial rules falls back to the unchanged number.
			String adr = NativeCCAPIDeviceJni.CCAPIDeviceapplyAppDialRules(number);
			// if ADR rule is not found, use the number.
			if ( adr != null && adr.length() > 0 )
			{
				return adr;
			}
		}
		return number;
	}
}
