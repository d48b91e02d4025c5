/*
 * Holds one incoming request for a micro servlet: the constructor copies the request fields,
 * builds header, parameter and cookie tables from the raw strings, and for requests on local port
 * 8443 looks up an existing session from the ID cookie through MicroServletContainer. Servlet code
 * then reads these tables through the getters. setResponse must be called before getSession(true)
 * or setAsync, since both use the response object.
 */
package cip.http;

import cip.logger.Level;
import cip.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpMicroServletRequest
{
	private boolean parseError;
	private int requestType;
	private int localPort;
	private String remoteIP;
	private String path;
	private String contextPath;
	private String body;

	private ByteArrayInputStream postDataStream;


	private String host;
	private String contentLanguage;
	private String contentType;

	private Hashtable headersTable;
	private Hashtable parametersTable;
	private Hashtable cookiesTable;
	public static final String HTTP_HEADER_CONTENT_LANGUAGE = "Content-Language";
	public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HTTP_HEADER_HOST = "Host";
	public static final String HTTP_HEADER_REFERER = "Referer";
	public static final String HTTP_HEADER_USER_AGENT = "User-Agent";

	public static final String SESSION_COOKIE_NAME="ID";

	public static final String BASIC_AUTH = "BASIC";
	public static final String CLIENT_CERT_AUTH = "CLIENT_CERT";
	public static final String DIGEST_AUTH = "DIGEST";
	public static final String FORM_AUTH = "FORM";

	HttpSession session;
	MicroServletContext context;
	HttpMicroServletResponse response;
	HttpMicroServlet servlet;

	/**
	 * path must be non-null, since it is searched for '/'; the header strings may be null. Parsing
	 * runs in a fixed order, headers, context path, parameters, cookies and then the session
	 * lookup, which reads the cookie table built just before it.
	 */
	public HttpMicroServletRequest(int aRequestType, int aLocalPort, String aRemoteIP, String aPath, String aHost, String aReferrer,
								   String aUserAgent, String aContentLanguage, String aContentType,
								   String aParamBuff, byte[] aBody, String aRawCookies,
								   MicroServletContext aContext, HttpMicroServlet aServlet)
	{
		requestType = aRequestType;
		localPort = aLocalPort;
		remoteIP = aRemoteIP;
		path = aPath;
		host = aHost;
		contentLanguage = aContentLanguage;
		setContentType(aContentType);
		context = aContext;
		session = null;
		servlet = aServlet;

		headersTable = new Hashtable();
		parametersTable = new Hashtable();
		cookiesTable = new Hashtable();

		// Only non-null values are put, because Hashtable throws NullPointerException on a null
		// key or value.
		if (host != null)
		{
			headersTable.put(HTTP_HEADER_HOST, host);
		}

		if (contentLanguage != null)
		{
			headersTable.put(HTTP_HEADER_CONTENT_LANGUAGE, contentLanguage);
		}

		if (aContentType != null)
		{
			headersTable.put(HTTP_HEADER_CONTENT_TYPE, aContentType);
		}

		if (aReferrer != null)
		{
			headersTable.put(HTTP_HEADER_REFERER, aReferrer);
		}

		if (aUserAgent != null)
		{
			headersTable.put(HTTP_HEADER_USER_AGENT, aUserAgent);
		}

		// obtain the context path from the original path
		int indexOfLastSlash = path.lastIndexOf('/');
		// Keeps everything before the last slash: "/app/edit/page" gives "/app/edit", "/page"
		// gives an empty string, and "page" with no slash gives null.
		if (indexOfLastSlash == -1)
			// no context
			contextPath = null;
		else
			contextPath = path.substring(0, indexOfLastSlash);

		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(getClass().getName(),"?", new StringBuffer().append("context: ").append(contextPath).append(" path: ").append(path).toString());
		}

		// Both branches parse aParamBuff into the parameter table and keep its result in
		// parseError; only the other branch wraps aBody in a stream, so getPostDataStream returns
		// null for GET, and aBody must be non-null there because ByteArrayInputStream reads its
		// length.
		if (requestType == HttpDefs.eRpGet)
		{
			// GET request: The post data is actually the URL params
			parseError = parseParams(parametersTable, aParamBuff);
			body = null;
		}
		else
			// POST request
		{
			parseError = parseParams(parametersTable, aParamBuff);
			postDataStream = new ByteArrayInputStream(aBody);
		}

		parseCookies(aRawCookies);

		//If the page is editable, get the current session
		if(isRequestForEditablePage())
		{
			// A missing ID cookie passes null, which findExistingSessionID logs and rejects; its
			// outcome shows here only in whether session is set.
			findExistingSessionID(getCookieValue(SESSION_COOKIE_NAME));
		}
	}

	/**
	 * Sets session to the live session for sessionID and returns true, or leaves session null and
	 * returns false when the id is null, unknown or expired; an expired session is also removed
	 * from the container. On success the session is marked as not new and its last access time is
	 * refreshed.
	 */
	private boolean findExistingSessionID(String sessionID)
	{
		if (sessionID == null)
		{
			if (TraceDefaults.checkLevel(Level.ERROR))
			{
			   TraceDefaults.traceInterface.error(getClass().getName(),"?", "The input session id is null");
			}
			return false;
		}

		session = MicroServletContainer.searchSession(sessionID);

		if (session == null)
		{
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(getClass().getName(),"?", "Could not find the session associated with the session id");
			}

			return false;
		}

		if (session.isExpired())
		{
			if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.info(getClass().getName(),"?", "The current session has expired");
			}
			MicroServletContainer.removeSession(sessionID);
			session = null;
			return false;
		}
		session.notNew();
		session.updateLastAccessed();
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(getClass().getName(),"?", "Found the session associated with the session id");
		}

		return true;
	}

	/**
	 * Scans the raw cookie string one character at a time: the first '=' while no name is pending
	 * ends a name, and a space or NUL character ends a value. A pair is stored only when such a
	 * separator follows it, so text after the last separator is dropped, and a '=' inside a value
	 * stays in it, as "ID=ab== " gives value "ab==". A name that fails StringUtil.isAlpha stops
	 * the whole scan, while a bad value skips only its own pair; a NUL character ends the scan.
	 */
	private void parseCookies(String aBuff)
	{
		if (aBuff != null)
		{
			int startIndex = 0;
			String name = null;
			String value = null;
			for (int i=0; i<aBuff.length(); i++)
			{
				if (name == null && aBuff.charAt(i) == '=')
				{
					// this is the name
					name = aBuff.substring(startIndex, i).trim();
					if (!StringUtil.isAlpha(name))
					{
						TraceDefaults.traceInterface.error(getClass().getName(),"?", "The cookie\'s name contains a non-alpha character");
						break;
					}
					startIndex = i+1;
				}
				else if (aBuff.charAt(i) == ' ' || aBuff.charAt(i) == 0)
				{
					if (name == null)
					{
						// no name has been read yet, skip the separator
						startIndex = i+1;
						continue;
					}
					value = aBuff.substring(startIndex, i).trim();
					// A separator that comes before any '=' is skipped above, so name is set here.
					if (name.compareTo(SESSION_COOKIE_NAME) == 0)
					{
						// checking the cookie's value
						if (!StringUtil.isBase64(value))
						{
							TraceDefaults.traceInterface.error(getClass().getName(),"?", "The cookie\'s value contains a non-base64 character. Attempt to parse the next name/value pair if it exists");
							name = null;
							value = null;
							startIndex = i+1;
							continue;
						}
						// A repeated cookie name replaces the earlier entry, so the last one in
						// the string wins.
						cookiesTable.put(name, new Cookie(name, value));
						if (TraceDefaults.checkLevel(Level.INFO))
						{
							// the session id value is not logged
							TraceDefaults.traceInterface.info(getClass().getName(),"?", new StringBuffer().append("cookie inserted: ").append(name).toString());
						}
					}
					else
					{
						// checking the cookie's value for alphanum
						if (!StringUtil.isAlphaNum(value))
						{
							TraceDefaults.traceInterface.error(getClass().getName(),"?", "The cookie\'s value contains a non-alphanumeric character. Attempt to parse the next name/value pair if it exists");
							name = null;
							value = null;
							startIndex = i+1;
							continue;
						}
						cookiesTable.put(name, new Cookie(name, value));
						if (TraceDefaults.checkLevel(Level.INFO))
						{
							TraceDefaults.traceInterface.info(getClass().getName(),"?", new StringBuffer().append("cookie inserted: ").append(name).append(" ").append(value).toString());
						}
					}
					// Clearing name lets the next '=' start a new pair.
					name = null;
					if (aBuff.charAt(i) == 0)
					{
						// we're at the end
						TraceDefaults.traceInterface.info(getClass().getName(),"?", "We have reached the end of the cookie string");
						break;
					}
					else
					{
						startIndex = i+1;
					}
				}
			}
		}
		else
		{
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(getClass().getName(),"?", "no Cookies");
			}
		}
	}

	/**
	 * Splits "a=1&b=2" style text into aTable without decoding: each '=' sets the current name and
	 * each '&' stores the text since the last '=' under it, a repeated name keeping its last
	 * value. Returns true at once when a segment ending in '&' has no '=', leaving the rest
	 * unparsed, or when the text after the last '&' has no '=' (so also for an empty string);
	 * returns false for null or when the final pair is stored. "a=1&" stores a and returns true;
	 * "a=b=c" stores only b mapped to c, since the second '=' replaces the name.
	 */
	private boolean parseParams(Hashtable aTable, String aBuff)
	{
		int startIndex = 0;
		String name = null;
		String value = null;

		if (aBuff != null)
		{
			for (int i = 0 ; i < aBuff.length() ; i++)
			{
				if (aBuff.charAt(i) == '=')
				{
					// this is the name
					name = aBuff.substring(startIndex, i);
					startIndex = i+1;
				}
				if (aBuff.charAt(i) == '&')
				{
					// this is the end of the value
					if (name == null)
					{
						return true;
					}
					value = aBuff.substring(startIndex, i);
					startIndex = i+1;
					aTable.put(name, value);
					if (TraceDefaults.checkLevel(Level.INFO))
					{
						TraceDefaults.traceInterface.info(getClass().getName(),"?", new StringBuffer().append("inserted: ").append(name).append(" ").append(value).toString());
					}
					name = null;
				}
			}
			if (name == null)
			{
				return true;
			}
			value = aBuff.substring(startIndex, aBuff.length());
			aTable.put(name, value);
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(getClass().getName(),"?", new StringBuffer().append("last inserted: ").append(name).append(" ").append(value).toString());
			}
		}
		return false;
	}

	/**
	 * Finds "charset=" case-insensitively but cuts from the original string, skipping its 8
	 * characters and stopping at the next ';': "text/html; Charset=UTF-8; q=1" gives "UTF-8".
	 * Returns null when there is no content type or no charset.
	 */
	public String getCharacterEncoding()
	{
		if (contentType == null)
		{
			return null;
		}
		int charsetIndex = contentType.toLowerCase().indexOf("charset=");
		if (charsetIndex == -1)
		{
			return null;
		}
		String charset = contentType.substring(charsetIndex + 8);
		int endIndex = charset.indexOf(';');
		if (endIndex != -1)
		{
			charset = charset.substring(0, endIndex);
		}
		return (charset.trim());
	}

	public String getBody()
	{
		return body;
	}

	public ByteArrayInputStream getPostDataStream()
	{
		return (postDataStream);
	}


	public Enumeration getCookies()
	{
		return (cookiesTable.elements());
	}

	public String getParameter(String aParamName)
	{
		return (String) parametersTable.get(aParamName);
	}

	public Enumeration getParameterNames()
	{
		return (parametersTable.keys());
	}

	public String getRemoteIP()
	{
		return (remoteIP);
	}

	public String getRemoteHost()
	{
		return (host);
	}

	public String getContextPath()
	{
		return contextPath;
	}

	/**
	 * session must be non-null, since its id is read before any check. Removes the session from
	 * the container and drops the ID cookie from this request's cookie table only.
	 */
	public void cleanUpSession()
	{
		String sessionID = session.getId();
		if (sessionID != null)
		{
			MicroServletContainer.removeSession(sessionID);
		}
		removeCookie(SESSION_COOKIE_NAME);
		session = null;
	}

	public void removeCookie(String aCookieName)
	{
		if (aCookieName != null)
		{
			cookiesTable.remove(aCookieName);
		}
	}

	public String getCookieValue(String name)
	{
		Cookie cookie = (Cookie) cookiesTable.get(name);

		if (cookie == null)
		{
			return null;
		}
		else
		{
			return (cookie.getValue());
		}
	}

	public String getHeader(String aHeaderName)
	{
		return ((String) headersTable.get(aHeaderName));
	}

	public Enumeration getHeaderNames()
	{
		return (headersTable.keys());
	}

	public String getServletPath()
	{
		return path;
	}

	public HttpSession getSession()
	{
		return session;
	}

	/**
	 * Creates a session only when none is attached and aCreate is true: the new session is
	 * registered with MicroServletContainer and its id goes back to the client as an ID cookie on
	 * the response, so setResponse must have been called first.
	 */
	public HttpSession getSession(boolean aCreate)
	{
		if (session == null && aCreate)
		{
			TraceDefaults.traceInterface.info(getClass().getName(),"?", "IN: getSession()");
			session = new HttpSession(context);
			MicroServletContainer.insertSession(session);
			Cookie BGetCookie = new Cookie(SESSION_COOKIE_NAME, session.getId());
			response.addCookie(BGetCookie);
		}
		return session;
	}

	/**
	 * These three return fixed values, not anything read from this request.
	 */
	public boolean isRequestedSessionIdFromCookie()
	{
		return true;
	}

	public boolean isRequestedSessionIdFromURL()
	{
		return false;
	}

	public boolean isRequestedSessionIdValid()
	{
		return true;
	}

	public void setResponse(HttpMicroServletResponse aResponse)
	{
		response = aResponse;
	}

	public HttpMicroServletResponse getResponse()
	{
		return response;
	}

	public HttpMicroServlet getServlet()
	{
		return servlet;
	}

	public int getRequestType()
	{
		return requestType;
	}

	/**
	 * Needs response set, since the async mode is passed on to it.
	 */
	public void setAsync()
	{
		requestType = HttpDefs.eRpAsync;

		// set response to async mode as well
		response.setAsync();
	}

	public void setContentType(String aContentType)
	{
		contentType = aContentType;
	}

	public String getContentType()
	{
		return contentType;
	}

    /**
     * Only the session lookup in the constructor depends on this check.
     */
    public boolean isRequestForEditablePage(){
        /*
         * Editable pages are requested on local port 8443.
         */
        if (localPort == 8443){
            return true;
        }
        return false;
    }


}
