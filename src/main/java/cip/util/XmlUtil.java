package cip.util;

/**
 * Escapes text for XML element content and attribute values, and turns escaped text back.
 */
public class XmlUtil
{
	/**
	 * CHARS[k] and ENTITIES[k] form a pair, used by both indexOf and resolve. Keep the two arrays
	 * the same length and in the same order.
	 */
	private static final char[] CHARS = { '&', '<', '>', '"', '\'' };
	private static final String[] ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" };

	private XmlUtil()
	{
	}

	/**
	 * Replaces the five XML special characters with their entities. A null text stays null.
	 */
	public static String encode( String text )
	{
		if( text == null ) {
			return null;
		}
		// The extra 16 leaves room for a few entities before the buffer grows; "a<b" becomes
		// "a&lt;b".
		StringBuffer out = new StringBuffer( text.length() + 16 );
		for( int i = 0; i < text.length(); i++ ) {
			char c = text.charAt( i );
			int k = indexOf( c );
			if( k >= 0 ) {
				out.append( ENTITIES[k] );
			} else {
				out.append( c );
			}
		}
		return out.toString();
	}

	/**
	 * Replaces the five named entities and numeric character references (&amp;#65; and
	 * &amp;#x41;) with the characters they stand for. Anything else is kept as it is. A null
	 * text stays null.
	 */
	public static String decode( String text )
	{
		// Text with no '&' cannot hold an entity, so the same instance is returned.
		if( text == null || text.indexOf( '&' ) < 0 ) {
			return text;
		}
		StringBuffer out = new StringBuffer( text.length() );
		int i = 0;
		while( i < text.length() ) {
			char c = text.charAt( i );
			// An '&' with no later ';' is not looked up, so it is copied as it is.
			int end = c == '&' ? text.indexOf( ';', i ) : -1;
			String ch = end > i ? resolve( text.substring( i, end + 1 ) ) : null;
			if( ch != null ) {
				out.append( ch );
				// Output is never scanned again, so "&amp;lt;" decodes to "&lt;", not "<".
				i = end + 1;
			} else {
				out.append( c );
				// A '&' that starts no entity moves the scan on by one character only, so "&&amp;"
				// still decodes to "&&".
				i++;
			}
		}
		return out.toString();
	}

	private static int indexOf( char c )
	{
		for( int k = 0; k < CHARS.length; k++ ) {
			if( CHARS[k] == c ) {
				return k;
			}
		}
		return -1;
	}

	/** The character an entity such as "&amp;lt;" stands for, or null if it is none. */
	private static String resolve( String entity )
	{
		for( int k = 0; k < ENTITIES.length; k++ ) {
			if( ENTITIES[k].equals( entity ) ) {
				return String.valueOf( CHARS[k] );
			}
		}
		// "&#;" is too short to try. "&#x;" reaches parseInt with no digits, which throws, so it
		// yields null.
		if( entity.startsWith( "&#" ) && entity.length() > 3 ) {
			try {
				boolean hex = entity.charAt( 2 ) == 'x' || entity.charAt( 2 ) == 'X';
				// "&#65;" gives the digits "65" in base 10 and "&#x41;" gives "41" in base 16.
				// Both become 'A'.
				String digits = entity.substring( hex ? 3 : 2, entity.length() - 1 );
				return String.valueOf( (char) Integer.parseInt( digits, hex ? 16 : 10 ) );
			} catch( NumberFormatException e ) {
				return null;
			}
		}
		return null;
	}
}
