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
		else if (ch <= 'Z')
		{
			// Upper-case A to Z map to odd values, with 'A' becoming 65 and 'B' becoming 67.
			return 2 * ch - 'A';
		}
		//Lower case letters
		else if (ch < 'a')
		{
			return ch + 26;
		}
		else if (ch <= 'z')
		{
			// Lower-case a to z map to even values next to their capitals, with 'a' becoming 66.
			return 2 * ch - 128;
		}
		//Anything else stays the same
		return ch;
	}
}
