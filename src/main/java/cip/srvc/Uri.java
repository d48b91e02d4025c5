package cip.srvc;

public class Uri
{
    //----- Constructor ---------------------------------------------------

    /**
     * constructor
     * 
     * @param uri String
     */
    protected Uri( String uri)
    {
        this.uri = uri;
    }
    /**
     * The context argument is not stored.
     */
    protected Uri( String uri, String context)
    {
        this.uri = uri;
    }
 

    //----- Convenience functions -----------------------------------------
    /**
     * Create the Uri subclass matching the scheme of a URI string.
     * 
     * @param uri String
     * @return a Url for http(s), an ApplicationUri for "Application:", otherwise a plain Uri.
     */
    public static Uri createUri(String uri)
    {
        // Scheme matching is case-sensitive, so "HTTP:" or "application:" fall through to a plain
        // Uri.
        if (uri.startsWith("http:") || uri.startsWith("https:"))
        {
            return new Url(uri);
        }
        else if (uri.startsWith("Application:"))
            return new ApplicationUri(uri);
        
        return new Uri(uri);
    }

    //----- Methods -----------------------------------------------------------
    
    /**
     * @return the URI.
     */
    public String getUri()
    {
        return uri;
    }
    
    /**
     * Get the scheme portion of the URI.
     * @return the scheme including the colon, or an empty string
     */
    public String getScheme() {
    	// Computed on first call and cached; setUri() clears this cache.
    	if (scheme == null) {
    		int colon = uri.indexOf(":");
    		if (colon != -1) {
    			scheme = uri.substring(0, colon+1);
    		}
    		else {
    			scheme = "";
    		}
    	}
    	return scheme;
    }
    
    /**
     * return the portion of the URI after the scheme prefix (e.g. "http:").
     * 
     * @return the target, or an empty string
     */
    public String getTarget() {
    	if (target == null) {
    		int colon = uri.indexOf(":");
    		if (colon != -1) {
    			target = uri.substring(colon+1);
    		}
    		else {
    			target = "";
    		}
    	}
    	return target;
    }
    
    public String toString()
    {
        return uri;
    }
    
    /**
     * Set the complete URI.
     * 
     * @param uri String
     */
    public void setUri(String uri){
        this.uri = uri;
        this.scheme = null;
        this.target = null;
    }
    
	//----- Member Variables --------------------------------------------------

	/**
	 * The complete URI.  This includes the target and the scheme.
	 */
	private String uri;
	
	
	/**
	 * The scheme portion of the URI, for example "http:".  This may be null
	 * if not queried yet.
	 */
	private String scheme;
	
	/**
	 * The portion of the URI after the scheme component, for example
	 * "//host/path" for an http URI.  This may be null if not queried yet.
	 */
	private String target;
}
