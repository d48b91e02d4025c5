package cip.app;

import cip.logger.Level;
import cip.srvc.Uri;
import cip.util.StringUtil;

/**
 * This class is the app manager uri parser. It also allows the setting of app manager responses.
 */
public class AppUri extends Uri {
    /**
     * Parses URIs of the form App:Action:Priority[:IdleTime[:ExternalAppId]], for example
     * "App:RequestFocus:1:30:id".
     */
    private static final String APP_URI_TOKEN = "App";
    private static final int MIN_TOKENS = 3;
    private static final int MAX_TOKENS = 5;

    // the following are actions supported by the app manager
    private static final String ACTION_REQUESTFOCUS = "RequestFocus";
    private static final String ACTION_RELEASEFOCUS = "ReleaseFocus";
    private static final String ACTION_MINIMIZE = "Minimize";
    private static final String ACTION_CLOSE = "Close";

    // priorities
    public static final int MIN_PRIORITY = 0;
    public static final int IMMEDIATE_PRIORITY = 0;
    public static final int WHENIDLE_PRIORITY = 1;
    public static final int IFIDLE_PRIORITY = 2;
    public static final int MAX_PRIORITY = IFIDLE_PRIORITY;
    /**
     * Idle time limits in milliseconds: 10 s to 86400 s, with 60 s used when the idle time field
     * is empty.
     */
    private static final long MIN_IDLETIME = 10 * 1000L;
    private static final long MAX_IDLETIME = 24 * 3600 * 1000L;
    private static final long DEFAULT_IDLETIME = 60 * 1000L;

    // valid responses
    public static final String STATUS_SUCCESS = "Success";
    public static final String STATUS_INVALIDURI = "Invalid URI";
    public static final String STATUS_UNKNOWNAPP = "Unknown Application ID";
    public static final String STATUS_INACTIVEAPP = "Application is Not Active";

    // AppUri fields
    private int responseCode = 0;
    private String responseData = STATUS_SUCCESS;

    private String action;
    private String externalAppId;
    private int priority;
    /**
     * Stays 0 for immediate priority and for URIs without an idle time field.
     */
    private long idleTime = 0;
    private boolean valid = false;

    /**
     * Instantiates a new app uri for the given uri.
     *
     * @param uri uri to be represented by this object
     */
    public AppUri(String uri) {
        super(uri);
        // External app id stays empty when the fifth token is absent.
        this.externalAppId = "";
    }

    /**
     * This is where it actually parses the given app uri field.
     *
     * @return true if the uri is valid, false otherwise
     */
    public final boolean parseUri() {
        String uri = getUri();
        // Fields are split on ':' only, so an external app id cannot contain a colon.
        String parsedStr[] = StringUtil.split(uri, ':');
        // The start will be the App tokens
        // parsedStr[1] will be the action to perform using the given token
        // parsedStr[2] will be the priority
        // parsedStr[3] will be the idle time
        // parsedStr[4] will be the external app id
        int parsedStrLen = parsedStr.length;
        // Between 3 and 5 tokens are required, so an idle time and an external app id are
        // optional.
        if (parsedStrLen < MIN_TOKENS || parsedStrLen > MAX_TOKENS) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "AppUri::parseUri--(Invalid URI--(Too few or too many tokens)" + uri + ")\n");
            }
            setInvalidUriResponse();
            return isValid();
        }
        for (int i = 0; i < parsedStrLen; i++) {
            String token = parsedStr[i];
            switch (i) {
                case 0: // Reserved token App
                    if (!token.equals(APP_URI_TOKEN)) {
                        if (TraceDefaults.checkLevel(Level.WARN)) {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "AppUri::parseUri--(Invalid URI--(Invalid Command)" + uri + ")\n");
                        }
                        setInvalidUriResponse();
                        return isValid();
                    }
                    break;
                case 1: // Required Action
                    if (!token.equals(ACTION_REQUESTFOCUS) && !token.equals(ACTION_RELEASEFOCUS) && !token.equals(ACTION_MINIMIZE) && !token.equals(ACTION_CLOSE)) {
                        if (TraceDefaults.checkLevel(Level.WARN)) {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "AppUri::parseUri--(Invalid URI--(Invalid Action)" + uri + ")\n");
                        }
                        setInvalidUriResponse();
                        return isValid();
                    }
                    action = token;
                    break;
                case 2: // Required Priority (0-2)
                    try {
                        int nPriority = Integer.parseInt(token);
                        // Only priorities 0 to 2 are accepted.
                        if (nPriority > MAX_PRIORITY || nPriority < 0) {
                            if (TraceDefaults.checkLevel(Level.WARN)) {
                                TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "AppUri::parseUri--(Invalid URI--(Invalid Priority)" + uri + ")\n");
                            }
                            setInvalidUriResponse();
                            return isValid();
                        }
                        priority = nPriority;
                    } catch (NumberFormatException nfe) {
                        if (TraceDefaults.checkLevel(Level.WARN)) {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "AppUri::parseUri--(Invalid URI--(Invalid Priority)" + uri + ")\n");
                        }
                        setInvalidUriResponse();
                        return isValid();
                    }
                    break;
                case 3: // IdleTime for WhenIdle Priority (10-86400 Secs)
                    long tempIdleTime = 0;
                    // Immediate priority requires an empty idle time field, so an app id must be
                    // written as "App:Close:0::id".
                    if (priority == IMMEDIATE_PRIORITY) {
                        if (!token.equals("")) {
                            if (TraceDefaults.checkLevel(Level.WARN)) {
                                TraceDefaults.traceInterface.warn(this.getClass().getName(), "?",
                                        "AppUri::parseUri--(Invalid URI--(Cannot Specify IdleTime for Immediate Priority)" + uri + ")\n");
                            }
                            setInvalidUriResponse();
                            return isValid();
                        }
                    } else {
                        // A non-immediate priority with an empty idle time field uses the default
                        // of 60 s.
                        if (token.equals("")) {
                            idleTime = DEFAULT_IDLETIME;
                        } else {
                            try {
                                tempIdleTime = Integer.parseInt(token);
                                // Seconds are widened to long before multiplying, so the product
                                // cannot overflow. For example, 30 gives 30000 ms, and anything
                                // outside 10 to 86400 seconds is rejected.
                                tempIdleTime *= 1000; // convert to milli-seconds
                                if (tempIdleTime > MAX_IDLETIME || tempIdleTime < MIN_IDLETIME) {
                                    if (TraceDefaults.checkLevel(Level.WARN)) {
                                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "AppUri::parseUri--(Invalid URI--(Invalid IdleTime)" + uri + ")\n");
                                    }
                                    setInvalidUriResponse();
                                    return isValid();
                                }
                            } catch (NumberFormatException nfe) {
                                if (TraceDefaults.checkLevel(Level.WARN)) {
                                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "AppUri::parseUri--(Invalid URI--(Invalid IdleTime)" + uri + ")\n");
                                }
                                setInvalidUriResponse();
                                return isValid();
                            }
                            idleTime = tempIdleTime;
                        }
                    }
                    break;
            
                case 4: // Optional External App Id
                    externalAppId = token;
                    break;

                default:
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "AppUri::parseUri--(Invalid URI--(Too many tokens)" + uri + ")\n");
                    }
                    setInvalidUriResponse();
                    return isValid();
            }
        }
        // valid is set only after every token passes. Each early return leaves it false, so those
        // paths return false.
        valid = true;
        return isValid();
    }

    /**
     * Gets the action the app manager should perform.
     *
     * @return the action to perform
     */
    public final String getAction() {
        return action;
    }

    /**
     * Gets the priority to use when passing to the app manager.
     *
     * @return the priority for this app manager request
     * @see #IMMEDIATE_PRIORITY
     * @see #WHENIDLE_PRIORITY
     * @see #IFIDLE_PRIORITY
     */
    public final int getPriority() {
        return priority;
    }
    
    /**
     * Gets the idle time
     *
     * @return the idle time
     */
    public final long getIdleTime() {
        return idleTime;
    }

    /**
     * Gets the external application id specified.
     *
     * @return the external app id
     */
    public final String getExternalAppId() {
        return externalAppId;
    }

    /**
     * Checks if is valid is true if the uri is compliant.
     * 
     * @return true, if is valid
     */
    public final boolean isValid() {
        return valid;
    }

    /**
     * Sets the invalid uri response in the uri object.
     */
    public final void setInvalidUriResponse() {
        // Response code 1 means invalid URI. Both app failures below use code 6 and differ only in
        // responseData.
        this.responseCode = 1;
        this.responseData = STATUS_INVALIDURI;
    }

    /**
     * Sets the unknown app response in the uri object.
     */
    public final void setUnKnownExternalAppResponse() {
        this.responseCode = 6;
        this.responseData = STATUS_UNKNOWNAPP;      
    }
    
    /**
     * Sets the inactive app response in the uri object.
     */
    public final void setInactiveExternalAppResponse() {
        this.responseCode = 6;
        this.responseData = STATUS_INACTIVEAPP;      
    }
    
    /**
     * A success response in the uri object.
     */
    public final void setSuccessResponse() {
        this.responseCode = 0;
        this.responseData = STATUS_SUCCESS;             
    }
    
    /**
     * Gets the response code in the uri object.
     * 
     * @return the response code
     */
    public final int getResponseCode() {
        return responseCode;
    }

    /**
     * Gets the response data in the uri object.
     * 
     * @return the response data
     */
    public final String getResponseData() {
        return responseData;
    }

    /**
     * Checks if is success response in the uri object.
     *
     * @return true, if is a success response
     */
    public final boolean isSuccessResponse() {
        // The check uses responseData, not responseCode.
        return responseData.equals(STATUS_SUCCESS);
    }
    
    /**
     * Checks if is an inactive app response in the uri object.
     *
     * @return true, if is an inactive app response
     */
    public final boolean isInactiveAppResponse() {
        return responseData.equals(STATUS_INACTIVEAPP);
    }
}
