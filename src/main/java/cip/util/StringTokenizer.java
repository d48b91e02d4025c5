package cip.util;

import java.util.Enumeration;
import java.util.Vector;

/**
* This class allows you to separate a string into tokens.
*/
public class StringTokenizer implements Enumeration
{
	/**
	* The number of the token that we have processed up to.
	*/
	private int tokenNumber=0;

	/**
	* The tokens that we have found.
	*/
	private Vector tokens;
  
	/**
	* Parses a string into tokens with the given delimiters.
	* 
	* @param w The string to parse.
	* @param d The delimiters we are looking for.
	* @param r Should we send back the delimiters as tokens? 
	*/
	private void tokenize (String w, String d, boolean r)
	{  
		// i marks the start of the current token and j the start of the current delimiter run; -1
		// means none seen yet.
		int i=-1, j=-1;   
		tokens = new Vector();
	  
		for (int l=0; l<w.length(); l++)
		{
			if (!(d.indexOf(w.charAt(l))==-1))
			{
				// Only the first delimiter of a run ends the token, so runs of delimiters yield no
				// empty tokens. Example: "a,,b" with "," gives "a" and "b".
				if (!(j>i))
				{
					j=l;		
					if (!(i==-1)) tokens.addElement(w.substring(i, j));
				}
			}
			else
			if (!(i>j))
			{
				i=l;
				// With r set, a whole run of delimiters comes back as one token, such as ",,"
				// rather than two commas.
				if (r && !(j==-1)) tokens.addElement(w.substring(j, i));
			}
		}
	  
		// Adds the trailing token or trailing delimiter run; a string made only of delimiters
		// yields nothing unless r is set.
		if (j<i) 
			tokens.addElement(w.substring(i));
		else 
			if (r&i<j) tokens.addElement(w.substring(j));
	}
	
	/**
	* The number of tokens that this instance of the parser has.
	*/
	public int countTokens()
	{
		return tokens.size();
	}
	
	/**
	* Returns true if there are more tokens, and false if there are not.
	* 
	* @see #nextElement
	*/
	public boolean hasMoreElements()
	{
		return (tokenNumber<countTokens());
	}
	
	/**
	* Returns true if there are more tokens, and false if there are not.
	* @see #hasMoreElements
	*/
	public boolean hasMoreTokens()
	{
		return hasMoreElements();
	}
  
	/**
	* Returns the next token; same as nextElement.
	* @see #nextElement
	*/
	public Object nextToken()
	{
		return nextElement();
	}

	/**
	* Returns the next token (ie. a piece of the string not containing one of the 
	* delimiter characters) when called repetitively.
	* You can find out how many tokens to expect by reading the countTokens 
	* property, or by using the hasMoreTokens method of this enumerator.
	* 
	* @see #countTokens
	* @see #hasMoreTokens
	*/
	public Object nextElement()
	{
		// Throws ArrayIndexOutOfBoundsException past the last token; check hasMoreElements()
		// first.
		return tokens.elementAt(tokenNumber++);
	}
	
	/**
	* Constructor.
	* @param w The string that you want to seperate into parts.
	* @param d The characters you want to use as delimiters for differentiating
	*	        chunks.
	* @param r Should we send the delimters back as tokens? True means that we want
	*			to retain them in a sepperate index.
	*/
	public StringTokenizer(String w, String d, boolean r)
	{
		tokenize(w, d, r);
	}
  
	/**
	* Constructor.  Will not return delimiters as tokens.
	* @param w The string that you want to seperate into parts.
	* @param d The characters you want to use as delimiters for differentiating
	*	        chunks.  
	* @see #StringTokenizer(String)
	* @see #StringTokenizer(String, String, boolean)
	*/  
	public StringTokenizer(String w, String d)
	{
		tokenize(w, d, false);
	}
  
	/**
	* Constructor.  The delimiter string defaults to " " (space).
	* and will not return delimiters as tokens.
	* @param w The string that you want to seperate into parts.
	* @see #StringTokenizer(String, String)
	* @see #StringTokenizer(String, String, boolean)
	*/  
	public StringTokenizer(String w)
	{
		tokenize(w, " ", false);
	}
}
