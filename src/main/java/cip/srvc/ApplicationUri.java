/*
 * Splits a URI of the form prefix:vendor/suite[/number] into a vendor name, a suite name and a
 * MIDlet number. Parsing happens once in the constructor, so the getters only return stored
 * fields.
 */
package cip.srvc;

import cip.logger.Level;

public final class ApplicationUri extends Uri 
{
	private String	vendorName;
	private String	suiteName;
	private	int		midletNumber;

	public ApplicationUri(String theUri)
		{
			super(theUri);
			midletNumber = 0;
			parseUri();
		}
		
	private void parseUri()
		{	
			try
			{
				String  theUri = getUri();
				int     firstColon = theUri.indexOf(':');
				// For "app:v/s/3" the colon is at 3 and the slashes at 5 and 7, giving vendor "v",
				// suite "s" and number 3; with no second slash the suite runs to the end and the
				// number stays 0.
				int     firstSlash = theUri.indexOf('/',(firstColon + 1));
				int		secondSlash = theUri.indexOf('/',(firstSlash + 1));
				
				vendorName = theUri.substring((firstColon + 1),firstSlash);
				if (secondSlash == -1)
				{
					suiteName = theUri.substring(firstSlash + 1);
					midletNumber = 0;
				}
				else
				{
					suiteName = theUri.substring((firstSlash + 1),secondSlash);
					midletNumber = Integer.parseInt(theUri.substring(secondSlash + 1));
				}
			}
			catch(Exception e)
			{
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.printStackTrace(e);
				e.printStackTrace();
				// A missing first slash makes substring throw, as does a non-numeric tail in
				// parseInt; either case leaves empty names and number 0.
				vendorName = "";
				suiteName = "";
				midletNumber = 0;
			}
		}
		
	public final String getVendorName()
		{
			return vendorName;
		}
		
	public final String getSuiteName()
		{
			return suiteName;
		}
		
	public final int getMIDletNumber()
		{
			return midletNumber;
		}
}
