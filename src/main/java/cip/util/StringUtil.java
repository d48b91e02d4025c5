package cip.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class StringUtil{


	//===================================================================
	//
	// split
	//
	//===================================================================
	static public final String[] split( String line, char splitter ) {
		// With no splitter the line is returned as given, untrimmed.
		if( line.indexOf( splitter ) == -1 ) {
			return new String[] { line };
		}

		int count = 1;
		int index = 0;
		// Counts splitters, so n splitters produce n+1 fields, empty ones included. Example:
		// "a,,b" gives 3 fields.
		while( (index = line.indexOf( splitter, index )) != -1 ) {
			count++;
			index++;
		}

		String[] values = new String[count];
		int i = 0;
		int from= 0;
		index = 0;

		while( (index = line.indexOf( splitter, index )) != -1 ) {
			// Every field but the last is trimmed; the last one keeps its whitespace.
			values[ i++ ] = (line.substring( from, index )).trim();
			from = ++index;
		}
		values[ i ] = line.substring( from );

		return values;
	}

	//===================================================================
	//
	// replaceText
	//
	// Finds instances of findStr in allStr, then replaces them with
	// repStr.
	//
	//===================================================================
	public static final String replaceText( String allStr, String findStr, String repStr ) {
		if( findStr.equals( "" ) )
			return allStr;	// so infinite loop doesn't result

		StringBuffer buffer = new StringBuffer();
		int fromIndex = 0;
		int nextIndex = 0;

		// Searching resumes after the inserted match, so matches do not overlap and repStr is
		// never rescanned.
		while( (nextIndex = allStr.indexOf( findStr, fromIndex )) >= 0 ) {
			buffer.append( allStr.substring( fromIndex, nextIndex ) );
			buffer.append( repStr );
			fromIndex = nextIndex + findStr.length();
		}
		buffer.append( allStr.substring( fromIndex ) );
		return buffer.toString();
	}

	//===================================================================
	//
	// formatStringByLength
	//
	//
	//===================================================================
	public static String formatStringByLength( String value, int length ) {
		// get the size of the current string
		int size = value.length();

		// check for size of string vs wanted size
		if( size < length ) {
			// Adds one tab plus one per full 8 characters of shortfall. Example: length 20, size 5
			// gives 15/8+1 = 2 tabs.
			for( int i = 0; i < ((length - size) / 8) + 1; i++ ) {
				value = value + "	";
			}
			return value;
		} else {
			// Longer or equal strings are cut to length and still end with a tab to keep columns
			// apart.
			return value.substring( 0, length ) + "	";
		}
	}

	//===================================================================
	//
	// markIfStringIsBlank
	//
	//===================================================================
	public static String markIfStringIsBlank( String value ) {
		if( value == null || value.trim().equals("") )
			value = PLACE_HOLDER;

		return value;
	}

	//===================================================================
	//
	// formatStringByLengthSpaces
	//
	// Pads with spaces instead of tabs.
	//
	//===================================================================
	public static String formatStringByLengthSpaces( String value, int length ) {
		// get the size of the current string
		int size = value.length();

		// check for size of string vs wanted size
		if( size < length ) {
			for( int i = 0; i < (length - size); i++ ) {
				value = value + " ";
			}
			return value;
		} else {
			return value.substring( 0, length );
		}
	}

	//===================================================================
	//
	// bytesToHex
	//
	//===================================================================
	public static String bytesToHex( byte[] bytes ) {
		char[] hexChars = new char[ bytes.length * 2 ];
		char[] Nibble = {	'0', '1', '2', '3', '4', '5', '6', '7',
							'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		for ( int j = 0; j < bytes.length; j++ ) {
			// Masking keeps negative bytes from sign-extending, so v stays within 0..255 and both
			// nibble indexes within 0..15.
			int v = bytes[ j ] & 0xFF;
			hexChars[ j * 2 ] = Nibble[ v >>> 4 ];// shift to right 4 times
			hexChars[ j * 2 + 1 ] = Nibble[ v & 0x0F ];
		}
		return String.valueOf( hexChars );
	}

	//===================================================================
	//
	// replaceFirstInstance
	//
	// Finds the first instance of findStr in allStr. If there is none, nothing changes.
	// If there is, replaces with repStr.
	//
	//===================================================================
	public static final String replaceFirstInstance( String allStr, String findStr, String repStr ) {
		int fromIndex = 0;
		int nextIndex = allStr.indexOf( findStr, fromIndex );
		// An empty findStr matches at 0 and so inserts repStr at the front, unless allStr is
		// empty.
		if( allStr.length() > 0 && nextIndex >= 0 ) {
			StringBuffer buffer = new StringBuffer();
			buffer.append( allStr.substring( fromIndex, nextIndex ) );
			buffer.append( repStr );
			buffer.append( allStr.substring( nextIndex + findStr.length() ) );
			return buffer.toString();
		}
		else
			return allStr;
	}

	public static boolean isInteger( String s ) {
	try { 
	    // Accepts an optional sign and decimal digits only; null also fails with
	    // NumberFormatException and returns false.
	    Integer.parseInt( s ); 
	  } catch( NumberFormatException e ) { 
	    return false; 
	  } 
	  // only got here if we didn't return false
	  return true; 
	}

	/**
	 * Checks if a String is empty ("") or null.
	 */
	public static boolean isEmpty( final String str ) {
		return (str == null || str.length() == 0);
	}
	
	/**
	 * Checks if a String is not empty ("") and not null.
	 */
	public static boolean isNotEmpty( final String str ) {
		return !isEmpty( str );
	}
	
	/**
	 * Checks if the String contains only unicode letters.
	 */
	public static boolean isAlpha( final String str ) {
		// An empty string passes, since the loop finds no failing character; null throws.
		final char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
		    if (!Character.isLetter( chars[i] ) ) { return false; }
		}
		return true;
	}

	/**
	 * Checks if the String contains only unicode letters and
	 * digits.
	 */
	public static boolean isAlphaNum( final String str ) {
		final char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
		    if (!Character.isLetter( chars[i] ) && 
		        !Character.isDigit( chars[i] ) ) { return false; }
		}
		return true;
	}
	
	/**
	 * Checks if the String contains only unicode base64 digits.
	 */
	public static boolean isBase64( final String str ) {
		final char[] chars = str.toCharArray();
		// Besides letters and digits, only these three characters are accepted; Character.isLetter
		// also accepts non-ASCII letters.
		final char[] base64 = {'=','/','+'};
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
		    if (!Character.isLetter( ch ) && 
		        !Character.isDigit( ch ) ) { 
		    	boolean char_is_base64 = false;
		    	for (int k=0;k<base64.length;k++) {
		    		if (base64[k] == ch) {
		    			char_is_base64 = true;
		    		}
		    	}
		    	if (char_is_base64 == false) {
		    		return false;
		    	}
		    }
		}
		return true;
	}

	/* 
	 * This special method will split up the name specified and
	 * drop blank and number-only parts. Then it will compile
	 * an initial from the first and last remaining parts. If the
	 * string is only numbers it returns "#". If the string is a
	 * (latin alphabet) uri containing an "@" then the last "."
	 * part of the domain is returned.
	 * 
	 * Note: If the string contains any non-latin characters it
	 * will return "".
	 * 
	 * Example: "First Last" will return "FL",
	 * "F Last" will return "FL", "Last" will return "L",
	 * "First Middle Last" will return "FL", 
	 * "+1 (555) 555-5555" will return "#",
	 * "user@host.example" will return ".example",
	 * "00" will return "#".
	 */
	public static String convertNameToInitials( String name ) {
		String initial = "";
		
		if ( isEmpty( name ) ) {
			return initial;
		}
		
		name = name.trim();
		
		// Just strip out the numeric extension
		final String phoneExtStr = " (";
		// Text from the first " (" onward is dropped, so "Name (123)" becomes "Name".
		int phone_ext = name.indexOf( phoneExtStr );
		if ( phone_ext != -1 ) {
			name = name.substring( 0, phone_ext );
		}
		
		if ( name.length() == 0 ) { // Blank string then just return a null initial.
			return "";
		}
		
		// Any character above 127 gives an empty result, even when it comes after the number
		// check.
		if ( containsNonLatinCharacters( name ) ) {
			// Just stick to using latin alphabet, we must blank out the initial.
			return ""; 
		}          
		
		// Runs before the URI check, so digit strings such as "555-1234" get "#" rather than a
		// domain suffix.
		if ( isJustNumbers( name ) ) { // Return default phone number initial
			return "#";
		}
		
		if ( isDialableUri( name ) ) {
			// Get the extension
			int at_sign = name.indexOf( "@" ); // Must be something to the left of @ and dot must be to the right
			if ( at_sign != -1 && at_sign > 0 ) {
				String domain = name.substring( at_sign + 1 );
				if ( domain != null && domain.length() > 0 ) {
					int dot = domain.lastIndexOf( "." );
					if ( dot != -1 && dot != 0 ){
						// Pick out the extension
						String extension = domain.substring( dot );
						// A suffix needs at least one character after the dot; if not, the name
						// falls through to initials.
						if ( extension != null && extension.length() > 1 ) { // There must be a "." with one char after
							return domain.substring( dot );
						}
					}
				}
			}
		}
		
		// Just a regular name, lets get the initials.
		List parts = new ArrayList( Arrays.asList( StringUtil.split( name, ' ' ) ) );
	
		// Run the list through and eliminate any blanks or number parts
		Iterator iter = parts.iterator();
		while ( iter.hasNext() ) {
			String part = (String)iter.next();
			// Parts that are empty or only digits are removed, so "Apt 12 Smith" gives "AS".
			if ( isEmpty( part ) || isJustNumbers( part ) ) {
				iter.remove();
			}
		}
		
		if ( parts.size() > 1 ) {
			// If we have more than one part return the first and last initials
			initial += "" + ((String) parts.get( 0 )).charAt( 0 ) +
			              ((String) parts.get( parts.size() - 1 )).charAt( 0 );
			
			return initial.toUpperCase();
		}
		
		if ( parts.size() > 0 ) {
			initial += "" + ((String) parts.get( 0 )).charAt( 0 );
		}
		
		return initial.toUpperCase();
	}
	
	/**
	 * Validates number of uri as a reliable dialable handle.
	 * This can be a dialplan number or a valid uri.
	 * 
	 * Valid: a-zA-Z0-9!$&'()*+,-._~:/?#[]@;=
	 */
	public static final boolean isDialableUri( String uri ) {
		if ( isEmpty( uri ) ) {
			return false;
		}
		
		boolean isDialableUri = false;
		char tempC = ' ';
		for ( int c = 0; c < uri.length(); c++ ) {
			tempC = uri.charAt( c );
			final boolean dialableUriChar = isUriDialableChar( tempC );
			
			if ( !dialableUriChar ) {
				return false;
			}
			
			// A URI counts as dialable only if some character is not a DTMF digit; "123" alone
			// returns false.
			isDialableUri |= !isDTMFDigit( tempC ) && dialableUriChar ;
		}
		
		return isDialableUri;
	}
	
	/**
	 * Checks if the string contains characters not classified as latin.
	 */
	public static final boolean containsNonLatinCharacters( String str ) {
		if ( isEmpty( str ) ) {
			return false;
		}
		
		boolean latinChar = false;
		char tempC = ' ';
		for ( int c = 0; c < str.length(); c++ ) {
			tempC = str.charAt( c );
			// Any code above 127 counts as non-Latin, including accented letters.
			if ( tempC > 127 ) {
				latinChar = true;
				break;
			}
		}
		
		return latinChar;
	}
	
	/**
	 * @return true if valid DTMF digit
	 */
	private static final boolean isDTMFDigit( char digit ) {
		return ( ( digit >= '0' && digit <= '9' ) || digit == '*' || digit == '#' || digit == '+' );
	}
	
	/**
	 * Basically determines if a passed in string is a set of digits. This includes any numeric digits,
	 * spaces, "-", as well as parenthesis.
	 */
	private static final boolean isJustNumbers( String str ) {
		if ( isEmpty( str ) ) {
			return false;
		}
		
		boolean numberOnly = true;
		char tempC = ' ';
		for ( int c = 0; c < str.length(); c++ ) {
			tempC = str.charAt( c );
			// Spaces, brackets and dashes are allowed, so "(555) 555" counts as numbers only.
			if ( !isDTMFDigit( tempC ) && !(tempC == ' ') && !(tempC == '(') && !(tempC == ')') && !(tempC == '-') ) {
				numberOnly = false;
				break;
			}
		}
		
		return numberOnly;
	}
	
	/**
	 * @return true if valid uri character
	 * 
	 * a-zA-Z0-9 and !$&'()*+,-._~:/?#[]@;=
	 */
	private static final boolean isUriDialableChar( char uriC ) {
		return ( ( uriC >= '0' && uriC <= '9' ) ||
				 ( uriC >= 'A' && uriC <= 'Z' ) ||
				 ( uriC >= 'a' && uriC <= 'z' ) ||
				 ( uriC == '*' ) ||
				 ( uriC == '#' ) ||
				 ( uriC == '+' ) ||
				 ( uriC == '-' ) ||
				 ( uriC == '.' ) ||
				 ( uriC == '_' ) ||
				 ( uriC == '~' ) ||
				 ( uriC == ':' ) ||
				 ( uriC == '/' ) ||
				 ( uriC == '?' ) ||
				 ( uriC == '[' ) ||
				 ( uriC == ']' ) ||
				 ( uriC == '@' ) ||
				 ( uriC == '!' ) ||
				 ( uriC == '$' ) ||
				 ( uriC == '&' ) ||
				 ( uriC == '\'' ) ||
				 ( uriC == '(' ) ||
				 ( uriC == ')' ) ||
				 ( uriC == ',' ) ||
				 ( uriC == ';' ) ||
				 ( uriC == '=' ) );
	}
	
	
	public static final String TAB = "	";
	public static final String EMPTY_STRING = "";
	public static final String PLACE_HOLDER = "-";


}
