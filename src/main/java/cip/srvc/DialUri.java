/*
 * Checks and splits a Dial URI of the form Dial:DIALSTRING[:useAppUi[:AppId[:AudibleFeedback]]] on
 * colons. The constructor only stores the URI and sets defaults: app UI 0, an empty app id and
 * feedback 1. Callers must call parseUri before the getters mean anything. isValid reports whether
 * a parse has fully succeeded.
 */
package cip.srvc;

import cip.logger.Level;
import cip.util.StringUtil;

public class DialUri extends Uri
{

	// Constants. 

	/*
		XSI URI structure is as follows: Dial:DIALSTRING[:<useAppUi>[:<AppId>[:<AudibleFeedback>]]]
	*/

	private static final String DIAL_URI_TOKEN    = "Dial";
	private static final int    MIN_TOKENS        = 2;
	private static final int    MAX_TOKENS        = 5;

	// Member Variables
	private String 	dialSequence;
	/**
	 * Holds 0 or 1 after a successful parse; it stays 0 when the third token is absent.
	 */
	private	int		useExternalAppUI;
	private String	externalAppId;
	private int		audibleFeedback;
	private boolean	valid = false;
	
	
	public DialUri(String theUri)
	{
		super(theUri);

	  	useExternalAppUI = 0;
  		externalAppId    = "";
  		audibleFeedback  = 1;
	}
	
	public final boolean parseUri()
	{
		int		parsedVal;
		
		// Initial check
		String  theUri = getUri();
		String[] tokens = StringUtil.split(theUri,':');
		int nTokens = tokens.length;

		// Between 2 and 5 tokens are allowed. "Dial:100" passes as 2 tokens, but a lone "Dial" or
		// a sixth token is rejected here before any field changes.
		if((nTokens < MIN_TOKENS) || (nTokens > MAX_TOKENS)) {
			if (TraceDefaults.checkLevel(Level.WARN)) {
				TraceDefaults.traceInterface.warn(this.getClass().getName(), "?","DialUri::parseUri--(Invalid URI--(Too few or too many tokens)"+theUri+")\n");
			}

			return valid;
		}

		// Each position is checked in order, and a bad token returns at once with the current
		// flag. The flag is false unless an earlier call succeeded. Fields filled from earlier
		// tokens keep their new values.
		for (int index=0; index < nTokens; index++) {
			final String token = tokens[index];
		
			switch (index)	{
				case 0:	// Ensure the first token is the "Dial" directive...
					if(!token.equals(DIAL_URI_TOKEN)) {
						if (TraceDefaults.checkLevel(Level.WARN))
							TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","DialUri::parseUri--(Invalid URI--(Invalid Directive)"+theUri+")\n");
						return valid;
					}
				break;

				case 1:	// Dial string immediately follows the "Dial" directive
					dialSequence = token;
				break;

				case 2: // Use external application UI
					try {
						parsedVal = Integer.parseInt(token);
						
						// Only 0 and 1 are accepted, so "2" or "-1" fails the URI; a non-numeric
						// token fails through NumberFormatException instead.
						if ((parsedVal > 1) || (parsedVal < 0)){
							if (TraceDefaults.checkLevel(Level.WARN))
								TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","DialUri::parseUri--(Invalid URI--(Invalid useExternalAppUI directive)"+theUri+")\n");
							return valid;
						}

						useExternalAppUI = parsedVal;	
					}
					catch (NumberFormatException nfex) {
						if (TraceDefaults.checkLevel(Level.WARN))
							TraceDefaults.traceInterface.error(this.getClass().getName(),"?","DialUri::parseUri--(Invalid URI--(Invalid useExternalAppUI)"+theUri+")\n");
			    		return valid;
					}
				break;

				case 3:
					externalAppId = token;
				break;

				case 4: // Audible feedback
					// A fifth token that is blank after trimming keeps the default feedback of 1
					// instead of failing in parseInt.
					if(token.trim().equals(""))break;   // May not be included
					try {
						parsedVal = Integer.parseInt(token);
						
						if ((parsedVal > 1) || (parsedVal < 0)) {
							if (TraceDefaults.checkLevel(Level.WARN))
								TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","DialUri::parseUri--(Invalid URI--(Invalid audibleFeedback directive)"+theUri+")\n");
							return valid;
						}
			
						audibleFeedback = parsedVal;
					}
					catch (NumberFormatException nfex) {
						if (TraceDefaults.checkLevel(Level.WARN))
							TraceDefaults.traceInterface.error(this.getClass().getName(),"?","DialUri::parseUri--(Invalid URI--(Invalid audibleFeedback)"+theUri+")\n");
					    return valid;
					}
				break;
				
				// Reachable only if MAX_TOKENS is raised above 5, because the count check already
				// limits indices to 0 through 4.
				default:
					if (TraceDefaults.checkLevel(Level.WARN))
						TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","DialUri::parseUri--(Invalid URI--(Too many tokens)"+theUri+")\n");
					return valid;
			}
		}

		// Reached only when every token has passed its check.
		valid = true;
		return valid;	
	}
		
	public final String getDialSequence() {
		return dialSequence;
	}
		
	public final int getUseExternalAppUI() {
		return useExternalAppUI;
	}
	
	public final String getExternalAppId() {
		return externalAppId;
	}
	
	public final int getAudibleFeedback() {
		return audibleFeedback;
	}
	
	public final boolean isValid() {
		return valid;
	}
}
