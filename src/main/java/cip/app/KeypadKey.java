/*
 * Fixed set of keypad keys, each holding its character, with three lookups: by character, by index
 * string and by DTMF number. The private constructor makes the constants the only instances, so
 * results can be compared with ==.
 */
package cip.app;

public final class KeypadKey
{
	public static final KeypadKey  ONE = new KeypadKey('1');
	public static final KeypadKey  TWO = new KeypadKey('2');
	public static final KeypadKey THREE = new KeypadKey('3');
	public static final KeypadKey  FOUR = new KeypadKey('4');
	public static final KeypadKey  FIVE = new KeypadKey('5');
	public static final KeypadKey   SIX = new KeypadKey('6');
	public static final KeypadKey SEVEN = new KeypadKey('7');
	public static final KeypadKey EIGHT = new KeypadKey('8');
	public static final KeypadKey  NINE = new KeypadKey('9');
	public static final KeypadKey  ZERO = new KeypadKey('0');
	public static final KeypadKey  STAR = new KeypadKey('*');
	public static final KeypadKey  POUND = new KeypadKey('#');
	public static final KeypadKey  A = new KeypadKey('A');
	public static final KeypadKey  B =  new KeypadKey('B');
	public static final KeypadKey  C =  new KeypadKey('C');
	public static final KeypadKey  D =  new KeypadKey('D');
	public static final KeypadKey PLUS = new KeypadKey('+');

	public String toString()
	{
		return String.valueOf(value);
	}

	// convert a key character to its keypad key
	public static KeypadKey getKey(char val)
	{
		// Any character outside the seventeen constants gives null, including lowercase 'a' to
		// 'd'.
		switch(val) {
			case '1':  return ONE;
			case '2':  return TWO;
			case '3':  return THREE;
			case '4':  return FOUR;
			case '5':  return FIVE;
			case '6':  return SIX;
			case '7':  return SEVEN;
			case '8':  return EIGHT;
			case '9':  return NINE;
			case '*': return STAR;
			case '0': return ZERO;
			case '#': return POUND;
			case 'A':  return A;
			case 'B': return B;
			case 'C': return C;
			case 'D': return D;
			case '+': return PLUS;
			default: return null;
		}
	}

	// map a key index ("0" to "16") to its keypad key
	public static KeypadKey getKey(String name)
	{
		// name must not be null, since equals is called on it. Indexes 10 to 16 map to *, #, A, B,
		// C, D and +, and any other string gives null.
		if (name.equals("0")) return ZERO;
		if (name.equals("1")) return ONE;
		if (name.equals("2")) return TWO;
		if (name.equals("3")) return THREE;
		if (name.equals("4")) return FOUR;
		if (name.equals("5")) return FIVE;
		if (name.equals("6")) return SIX;
		if (name.equals("7")) return SEVEN;
		if (name.equals("8")) return EIGHT;
		if (name.equals("9")) return NINE;
		if (name.equals("10")) return STAR;
		if (name.equals("11")) return POUND;
		if (name.equals("12")) return A;
		if (name.equals("13")) return B;
		if (name.equals("14")) return C;
		if (name.equals("15")) return D;
		if (name.equals("16")) return PLUS;
		return null;
	}

	public static KeypadKey getDTMFKey(int dtmfVal) {
		// DTMF numbering differs from the index form. Values 1 to 9 go through the string lookup,
		// 10 gives *, 11 gives 0 and 12 gives #. For example, getDTMFKey(11) returns ZERO, while
		// getKey("11") returns POUND. Values of 0, negative numbers and values over 12 give null,
		// and A to D and + have no DTMF number.
		if (dtmfVal >0  && dtmfVal <10)
		{
			return KeypadKey.getKey(String.valueOf(dtmfVal));
		}
		else if (dtmfVal ==10)
			return KeypadKey.STAR;
		else if (dtmfVal ==11)
			return KeypadKey.ZERO;
		else if (dtmfVal ==12)
			return KeypadKey.POUND;
		else
			return null;
	}

	public final char value;

	private KeypadKey(char val)
	{
		value = val;
	}

}
