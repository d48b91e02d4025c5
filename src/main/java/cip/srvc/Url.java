package cip.srvc;

import cip.io.IpAddress;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to represent a Url.
 *
 */
public class Url extends Uri
{
	private final String theScheme;
	private String theHost;
    private final String thePath;


    // Hastable for QueryStrings  (name=val&name=val...).
    private Hashtable theArguments = null;
	//store the query end of the queryString that we do not have to alter or parse
	private String queryPath=null;
	
    //  A a complete URL is made of a scheme, host, path and queryString and this 
	//is the format:
    // scheme://host/path?queryString  -- where queryString is name=val&name&..
	//When we have a queryString we have delimited arguments as a hashtable which
	//is used to readily manage arguments and recreate the URL String.
	public Url( String uri)
	{
		//call this contructor with no queryString arguments
		this (uri, false);
	}
	
	//Constructor
    public Url( String uri, boolean withQueryArgs)
    {
    	// The base class keeps the full string; the parsed parts below are what getUrl() rebuilds
    	// from.
    	super(uri);
    	
    	//prase the url into scheme host and path (no query args yet)
        theScheme = getScheme( uri);
        theHost   = getHost( uri);
        thePath   = getPath(uri);
        
		// Either the arguments map or the raw query text is kept, never both at construction.
		if (withQueryArgs)
		{
			//parse "arguments"  into Hashtable
			theArguments = getArguments(uri);
		}
		else
		{
			//store the queryPath   from the QuestionMark to the end
			queryPath   = getQueryPath(uri);
		}
    }
    
    /**
    	Set the url we are treating.
    */
    public void setUri( String uri,boolean parseUrl)
    {
    	setUri (uri);
    	if (parseUrl)
    	{
    		// Only the host is parsed again; scheme, path and query parts keep their constructor
    		// values.
    		theHost = getHost (getUri());
    	}
	}

    //
    // Gets Url formatted as "scheme://host/path?queryPath&argument-list"
    public final String getUrl()
    {
    	String tempUrl = "";
    	// With no scheme the result is the empty string, whatever the host or path.
    	if (theScheme.equals("") == false)
    	{
			//  scheme://host/path?queryPath&disjoint_arg_list
			StringBuffer theUrl =  new StringBuffer(theScheme);
			theUrl.append( "://");
			theUrl.append(theHost);
			theUrl.append ('/');
			theUrl.append (thePath);

			//if queryString is present the original queryPath is appended
			//without change, followed by the arguments joined by '&'.
			if (theArguments != null || queryPath != null){

				// Query text kept as received comes first and is never changed by argument
				// updates.
				theUrl.append ('?'); //begin queryString
				
				if (queryPath != null)
					theUrl.append(queryPath);
				
				
				if (theArguments != null){
					//Append each " name=value" to the string separated by '&'
					Enumeration e = theArguments.elements();
					int conn='&';
					if (queryPath!=null){
						// Separates the raw query text from the first managed argument.
						theUrl.append ((char)conn); //one-time extra connector
					}
					// Hashtable order is not insertion order, so argument order in the result can
					// differ from the input.
					while (e.hasMoreElements()) {
						QueryStringArgument arg= (QueryStringArgument)e.nextElement();
						theUrl.append(arg.toString());
						if (e.hasMoreElements()){
							theUrl.append ((char)conn);
						}
					}
				}//if hashtable not null
			}//if hashtable or queryPath not null
			tempUrl = theUrl.toString();
		}
		return tempUrl;
    }
    
    public String toString()
    {
        return getUrl();
    }

    /**
     * Set a single query string argument and its value.
	 * This method will create the hashtable of arguments if necessary and put
     * the QueryStringArgs object in it.  If the arg already exists, it does not
     * overwrite it--just changes the value.
     * @param name
     * @param value
     * @param encode if true, the name and value of a new argument are url-encoded.
     */
    public final void setQueryStringArgument( String name, String value, boolean encode)
    {
    	
    	if (theArguments == null)
    	{
    		theArguments = new Hashtable();
    	}
    	
    	if (theArguments.containsKey(name))
    	{
    		QueryStringArgument qsArg = (QueryStringArgument)theArguments.get(name);
    		// An existing argument keeps its name, and the new value is stored without encoding
    		// even when encode is true.
    		qsArg.value  = value; 
			
    	}
    	else
    	{
			theArguments.put (name, new QueryStringArgument(name, value, encode));
    	}
    }
    /**
     * Set url query string arguments by parsing plain text.  The text is in key
     * pairs   x=y where x is the key string to look up in the theArguments hashtable.
     * The parsed pairs are then put into the hash map as QueryStringArgument and its
     * value.  If the argument already exists its value is overwritten.
     *
     * @param queryString
     */
    public final void setQueryStringArgument( String queryString)
    {
		// Parsing begins at offset 0, so the text must not start with '?'.
		Hashtable parsedArguments = getArguments(queryString, 0);
		if (parsedArguments != null)
		{
			//extract each QueryStringArg
			Enumeration e = parsedArguments.elements();
			while (e.hasMoreElements())
			{
				QueryStringArgument qsa =  (QueryStringArgument)e.nextElement();
				//call local method to add to existing map
				setQueryStringArgument (qsa.name, qsa.value, false);
			}
			// Only the temporary map is cleared; its argument values were already copied into
			// theArguments.
			parsedArguments.clear();
		}
    }
    
	/**
     * Return the scheme only from a full url string.Note that if 
     * there is no scheme, an empty string is returned.
     * @param uri String
     * @return String
     */
    public final static String getScheme( String uri)
    {
    	int idx = uri.indexOf(':');
    	return (idx != -1) ? uri.substring(0,idx) : "";
    }


    /**
     * Return the host only from a full url string.
     * @param uri String
     * @return String
     */
    public final static String getHost( String uri)
    {
    // indexOf returns -1 when "//" is absent, so startHost becomes 1; that value means there is no
    // host.
    int startHost = uri.indexOf("//") +2;

	String temp = ""; 
	if (startHost != 1 ){
	    int endHost   = uri.indexOf( '/', startHost);
	
	    temp = ((endHost == -1) ? uri.substring( startHost) 
	              : uri.substring( startHost, endHost));
    }
	return temp;
		
    }


	/**
     	* Return the host only from a full url string but strip off the port number.
	* @param uri String
	* @return String
	*/

	public final static String getHostWithoutPort( String uri)
	{
		String temp = getHost(uri);
		// Bracketed hosts are IPv6 literals; the port colon is only searched for after ']' so
		// colons inside the address are skipped.
		boolean ipv6type = temp.indexOf("[") > -1 && temp.indexOf("]") > -1;
		int endHost =  temp.indexOf("]");
		if (endHost == -1) {endHost = 0;}
		endHost = temp.indexOf( ':', endHost);
		

		if (endHost == -1){
		    		//no port number
				if (ipv6type == true)
				{
					// For "[::1]" this gives "::1"; the brackets are removed.
					temp = temp.substring (temp.indexOf("[")+1, temp.indexOf("]"));
				}
		    		return temp;
			}
		else{
		
		    if (ipv6type == true)
		    {
				temp = temp.substring (temp.indexOf("[")+1, temp.indexOf("]"));
		    }
		    else{
		       	temp = temp.substring( 0, endHost);
	    		}
		
		}

		return temp;
	}
	public final boolean containsIPv6LiteralAddress()
	{
		boolean tempBool = false;
		String temp = getHost(getUri());
		
		if (temp.indexOf("[") > -1 && temp.indexOf("]") > -1  )
		{
			// Needs at least one character between the brackets; "::" on its own is not counted.
			if (temp.indexOf("]")-temp.indexOf("[") > 1){
			
				String testStr = (temp.substring (temp.indexOf("[")+1, temp.indexOf("]")));

				if (testStr.equals ("::") == false && IpAddress.isIpv6Address(testStr)== true)
				{
					tempBool=true;
				}			}
		}
		return tempBool;
	}


	/**
	 * Return the port only from a full url string, or an empty string if there is none.
	 * @param uri String
	 * @return String
	 */

	public final static String getPort( String uri)
	{
		String temp = getHost(uri);
		// For "[::1]:8080" the search starts at ']' and gives "8080"; for "h:80" it gives "80".
		int endHost =  temp.indexOf("]");
		if (endHost == -1) {endHost = 0;}
		endHost = temp.indexOf( ':', endHost);
		if (endHost == -1){
		    return ""; 
		}
		else{
			temp = temp.substring( endHost+1, temp.length());
		}

		return temp;
	}

	/**
	 * Substitute the current host in the uri with a new host string
	 */
	public final static String replaceHost( String uri, String newHost)
	{
		StringBuffer  temp = new StringBuffer();
		int host = uri.indexOf("//") +2;


		// Without "//" the result is the empty string.
		if (host != 1 )
		{
			//calc the delimiter...
			int endHost   = uri.indexOf( '/', host);
			//have the port number
			String port = getPort(uri);
			temp.append (getScheme(uri));
			temp.append ("://");
      		//Handle ipv6
			if (IpAddress.isIpv6Address(newHost) )
			{
				StringBuffer bracketed = new StringBuffer();
				bracketed.append("[");
				bracketed.append(newHost);
				bracketed.append("]");
				newHost = bracketed.toString();
			}
			temp.append (newHost);
 			if (port.equals("") == false)
 			{
				port = (":" + port);
				temp.append (port);
			}
			
			// Everything after the first '/' following the old host is kept, query included.
			if (endHost != -1)
			{
				temp.append ("/");
				temp.append (uri.substring (endHost+1,uri.length()));
			}
		}
		return temp.toString();
	}
	/**
     * Return the path only from a full url string.
     * @param uri String path
     * @return the uri path (with all query args stripped) 
     */
    public final static String getPath( String uri)
    {
        int startHost = uri.indexOf("//") +2;
        int startPath = (startHost != 1) ? uri.indexOf( '/', startHost) +1: 0;
        	//a startPath of 0 means there is no path

        String temp = "";
        	
        if (startPath != 0){

            //strip queryString args if any
            int endPath   = uri.indexOf('?', startPath);
            temp = (  (endPath == -1) ? 
                      uri.substring( startPath) : uri.substring( startPath, endPath));
        }
    	return temp;
    }

    /**
     * Get the queryString String part of the URL
     * @param uri
     * @return the text after the first '?', or null
     */
    private final String getQueryPath( String uri)
    {
    	String retval = null;
		int startPath = uri.indexOf('?');
		if (startPath != -1)
		{   
			retval = uri.substring(startPath+1);
		}
		return retval;
    }
    
    /**
     * Return QueryStringArgument array.  
     * @return The arguments
     */
    public final QueryStringArgument[] getArguments()
    {
    	// Parsed again from the stored URI string, so arguments added with setQueryStringArgument
    	// are not returned here.
    	Hashtable temp = getArguments(this.getUri());
    	if (temp == null){
    		//no questionMark so return empty array
    		return new QueryStringArgument[0];
    	}
    	
    	Object[] keys = temp.keySet().toArray();
    	QueryStringArgument[] retval = new QueryStringArgument[keys.length];
    	for (int i=0; i<keys.length; i++) {
    		  retval[i] = (QueryStringArgument)temp.get(keys[i]);
    	}
    	return retval;
    }
    
    /**
     * Get the QueryStringArgument values in a map. 
     * @param uri
     * @return The arguments
     */
    public static Hashtable getArguments( String uri)
    {
    	
		//use first '?' as the query args start point
		int startPath = uri.indexOf('?');
		if ( startPath != -1){  //we had arguments
			return getArguments(uri, startPath+1);  //skip qMark in url
		}
		else {
			//return null for no arguments
			return null;
		}
    }
    /**
     * Get the QueryStringArgument values in a map. 
     * @param startAt  Int; the index of the query String
     * @return The arguments
     */
    private final static Hashtable getArguments( String query, int startAt)
    {
    	Hashtable tempPairs = null;
    	
    	//test startAt;  note that if we start at an '&' delimiter 
    	//we have to err on the side of tollerance and skip over
    	//these delimiters until we match a name/value pair
    	//For example '&&&name=v' etc
    	while (query.indexOf('&', startAt) == startAt && query.length()>1){
    		 if (++startAt ==query.length()){
    		 	return null;
			}
		}
    	
    	int start = startAt;
		while (start != -1){
			//get the next argument starting at the current offset
			QueryStringArgument tempPair  = getArg( query.substring(start));
			//if the pair doesn't have at least the name, we didn't get a valid pair
			if (tempPair == null){
				// An empty argument, as in "a=1&&b=2", ends parsing, so later pairs are dropped.
				break;
			}//else

			//move start past the next '&', or stop if there is none
			if ((start = query.indexOf('&', start)) != -1){
				start++;
			}

			//if we haven't created the hashtable do it at this point
			if (tempPairs==null){ //is a hashtable of arguments
				tempPairs = new Hashtable();
    		   }
    		   // Duplicate names keep only the last pair.
    		   tempPairs.put(tempPair.name, tempPair);

    	}
    	return tempPairs;
    }

    /**
     *  Get the argument at the start of a String, where '=' separates
     *  name and value and '&' delimits the argument.
     */

	private static QueryStringArgument getArg(String part){

		int amp = part.indexOf('&');
		String pair=part;
		//use the text up to the next '&' as the argument
		if(amp != -1){
			pair = part.substring (0, amp); 
		}
		int equals = pair.indexOf('=');
		int splitAt=equals+1;
		String name=null;
		if (equals != -1){
	
			name = pair.substring (0, equals);
			String value = pair.substring(splitAt);
			return new QueryStringArgument(name,value, false);
		}
		//note if there is no equals we still treat this as a name without value
		else if (pair.length()>0){
			return new QueryStringArgument(pair, null, false);
		}
		//empty argument
		return null;
		
	}
    
    
	/**
	 * Wrapper class for query string arguments.  This class is used with the theArguments hashtable, which is
	 * used to manage query string arguments to the Url class instance.
	 * <br>
	 * This class can "url-encode" the name and value strings, escaping every character
	 * that is not alphanumeric or one of "-_.*".
	 */
	public static final class QueryStringArgument 
	{
		// characters that are left unencoded
		static BitSet dontNeedEncoding = new BitSet(256);
		//offset used to turn hex digits into uppercase
		static final int caseDiff = ('a' - 'A');  // 32 decimal
		/**
		 * Stores the already-encoded form when encoding was requested.
		 */
		private final String  name;

		private String value;
		
		static {   //pre=initialize
			for (int i = 'a'; i <= 'z'; i++) {
				dontNeedEncoding.set(i);
			}
			for (int i = 'A'; i <= 'Z'; i++) {
				dontNeedEncoding.set(i);
			}
			for (int i = '0'; i <= '9'; i++) {
				dontNeedEncoding.set(i);
			}
			// special chars that don't need encoding
			dontNeedEncoding.set('-');
			dontNeedEncoding.set('_');
			dontNeedEncoding.set('.');
			dontNeedEncoding.set('*');
		}
		/**
		 * constructor
		 *
		 * @param encode if true, the name and value are url-encoded
		 *
		 */
		public QueryStringArgument(String name, String value, boolean encode)
		{
			if(encode)
			{
				//chek device capability 
				String enc =  ((BooleanProperty) SystemManager.getPropertyManager().
						getProperty("device.callagent.unicodesupported")).getValue()? "utf-8" :
                            ((StringProperty) StringProperty.
									 getProperty("device.settings.config.localization.userlocale.charset")).getValue();
				if(TraceDefaults.checkLevel(Level.INFO))
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Encoding is "+enc);

                this.name = encode(name, enc);
                this.value = encode(value, enc);
            }
            else
            {
				this.name  = name;
				this.value = value;
			}
		}


		/** 
		 * get the argument name
		 * */
		public String getName()
		{
			return name;
		}
		
		
		/** 
		 *  get the argument value
		 * */
		public String getValue()
		{
			return value;
		}
		
		/** 
		 * convert the QueryStringArgument to "name=value", or only the name
		 * when there is no value.
		 * */
		
		public String toString()
		{
			StringBuffer arg= new StringBuffer(name);
			if (value==null){ 
				return arg.toString();
			}
			
			arg.append('=');
			arg.append(value);
			return arg.toString();
		}
		
		String encode(String s,String enc)
		{
		    
		    // Only an initial buffer size; the stream grows as needed.
		    int maxBytesPerChar = 10;
		    StringBuffer out = new StringBuffer(s.length());
		    ByteArrayOutputStream buf = new ByteArrayOutputStream(maxBytesPerChar);
		    BufferedWriter writer = null;
		    
		    try
		    {
		        writer = new BufferedWriter(new OutputStreamWriter(buf, enc));
		    }
		    catch (Exception ex)
		    {
		        TraceDefaults.traceInterface.printStackTrace(ex);
		        writer = null;
		    }
		    
		    boolean needToChange = false;
		    boolean sendToWriter = false;
		    
		    for (int i = 0; i < s.length(); i++)
		    {
		        char c = s.charAt(i);
		        // This assumes c is below 256; BitSet.get reports false for larger indexes, so
		        // those characters are encoded.
		        if (dontNeedEncoding.get((int) c) == true)
		        {
		            out.append(c);
		            sendToWriter = true;
		        }
		        else
		        {
		            // Do encoding
		            try
		            {
		                if (sendToWriter == true)
		                {
		                    // A new writer is made after safe characters, because the buffer is
		                    // reset after each encoded run.
		                    writer = new BufferedWriter(new OutputStreamWriter(buf, enc));
		                    sendToWriter = false;
		                }
		                writer.write(c);
		                // Check for surrogates and manage
		                if (c >= 0xd800 && c <= 0xdbff && (i + 1) < s.length())
		                {
		                    char d = s.charAt(i + 1);
		                    if (d >= 0xdc00 && d <= 0xdfff)
		                    {
		                        writer.write(d);
		                        i++;
		                    }
		                }
		                writer.flush();
		            }
		            catch (IOException e)
		            {
		                // A character the writer cannot write is dropped from the output.
		                buf.reset();
		                continue;
		            }
		            byte[] ba = buf.toByteArray();
		            for (int j = 0; j < ba.length; j++)
		            {
		                out.append('%');
		                // Each byte becomes %XY in uppercase hex; for example 0x2F gives "%2F".
		                char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
		                // converting to use uppercase letter as part of
		                // the hex value if ch is a letter.
		                if (Character.isLetter(ch))
		                    ch -= caseDiff;
		                out.append(ch);
		                ch = Character.forDigit(ba[j] & 0xF, 16);
		                if (Character.isLetter(ch))
		                    ch -= caseDiff;
		                out.append(ch);
		            }
		            buf.reset();
		            needToChange = true;
		        }
		    }
		    
		    // When nothing was escaped, the input string itself is returned.
		    return (needToChange ? out.toString() : s);
		}	
	}
}
