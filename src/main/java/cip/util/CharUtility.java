package cip.util;

/**
 * A class for Character utility functions
 */
public class CharUtility
{
	/**
	 * Compare two Characters alphabetically. This implementation places the
	 * upper and lower case forms of a letter next to each other.
	 *
	 * @param first The first character to compare
	 * @param second The second character to compare.
	 *
	 * @return  < 0 for first preceeds second > 0 for first follows second 0 if
	 *          characters are equal
	 */
	public static int compareCharsAlphabetically(char first, char second)
	{
		return alphabetizeChar(first) - alphabetizeChar(second);
	}

	/**
	 * Method alphabetizeChar
	 *
	 * @param ch   The character to alphabatize
	 *
	 * @return int The alphabatized character
	 */
	private static int alphabetizeChar(char ch)
	{
		//Upper case letters
		if (ch < 'A')
		{
			return ch;
		}
		else if (ch < 'Y')
		{
			// Upper-case A to X map to even values, with 'A' becoming 65 and 'B' becoming 67.
			return 2 * ch - 'A';
		}
		//Lower case letters
		else if (ch < 'a')
		{
			return ch + 24;
		}
		else if (ch < 'y')
		{
			// Lower-case a to x map to odd values next to their capitals, with 'a' becoming 66; Y,
			// Z, y and z fall through to the branches above and below.
			return 2 * ch - 128;
		}
		//Anything else stays the same
		return ch;
	}
}
