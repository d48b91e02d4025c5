/*
 * Groups the integer and string codes shared across the http package: request kinds, payload
 * kinds, request progress notifications, HTTP status codes, default ports and schemes, result data
 * types, push states and errors, and size limits. The private constructor keeps it from being
 * instantiated, and every field is a public static final constant. The same value appears in
 * several groups (0 in most of them), so a code means something only together with the group it
 * came from.
 */
package cip.http;

/**
    Class HttpDefs is a non-instantiable class containing http definitions for http requests and statuses and http content types.
*/




public class HttpDefs {

    //////////////////////////////////////////////////////////////////////////////
    //  Constructors
    //////////////////////////////////////////////////////////////////////////////
    private HttpDefs() {
    }

    //WebClient Requests
    public static final int eWcGet = 0;
    /**
     * Request method codes count from 0 at eWcGet, while the eRp payload codes below put GET at 1
     * and POST at 3, so a value from one set cannot be read as the other.
     */
    public static final int eWcPost = 1;
    public static final int eWcHead = 2;
    public static final int eWcPut = 3;
    public static final int eWcOptions = 4;
    public static final int eWcTrace = 5;

    //Result Payload
    public static final int eRpGet = 1;
    /**
     * HttpMicroServlet.service dispatches on eRpGet and eRpPost only; eRpHead and eRpAsync fall to
     * its default case, and HttpMicroServletRequest.setAsync switches a request's type to
     * eRpAsync.
     */
    public static final int eRpHead = 2;
    public static final int eRpPost = 3;
    public static final int eRpAsync = 4;


    //WebClient Notifications (status)
    public static final int eWcRequestIdle = 0;
    /**
     * Request progress codes run without gaps from 0 to 20.
     */
    public static final int eWcRequestBusy = 1;
    public static final int eWcRequestNotification = 2;
    public static final int eWcRequestComplete = 3;
    public static final int eWcRequestCompletePersistent = 4;
    public static final int eWcRequestCancelled = 5;
    public static final int eWcRequestTimeout = 6;
    public static final int eWcRequestFree = 7;
    public static final int eWcProxySet = 8;
    public static final int eWcUserInfoSet = 9;
    public static final int WcUserAgentSet = 10;
    public static final int eWcHeadersSet = 11;
    public static final int eWcInvalidRequest = 12;
    public static final int eWcWorkBufferOverflow = 13;
    public static final int eWcBufferOverflow = 14;
    public static final int eWcAbortNoServer = 15;
    public static final int eWcFileError = 16;
    public static final int eWcAbortConnectionError = 17;
    public static final int eWcReceiveIncomplete = 18;
    public static final int eWcRequestAbortGeneral = 19;
    public static final int eWcRequestAbortHttpDisabled = 20;



    //Status Code
    public static final int eWcHttpContinue = 100;
    /**
     * These carry the standard HTTP status numbers, so a numeric status taken from a response can
     * be compared with them directly.
     */
    public static final int eWcHttpSwitchingProtocols = 101;
    public static final int eWcHttpOK = 200;
    public static final int eWcHttpCreated = 201;
    public static final int eWcHttpAccepted = 202;
    public static final int eWcHttpNonAuthoritativeInfo = 203;
    public static final int eWcHttpNoContent = 204;
    public static final int eWcHttpResetContent = 205;
    public static final int eWcHttpPartialContent = 206;
    public static final int eWcHttpMultipleChoices = 300;
    public static final int eWcHttpMovedPermanently = 301;
    public static final int eWcHttpFound = 302;
    public static final int eWcHttpSeeOther = 303;
    public static final int eWcHttpNotModified = 304;
    public static final int eWcHttpUseProxy = 305;
    public static final int eWcHttpUnused = 306;
    public static final int eWcHttpTemporaryRedirect = 307;
    public static final int eWcHttpBadRequest = 400;
    public static final int eWcHttpUnAuthorized = 401;
    public static final int eWcHttpPaymentRequired = 402;
    public static final int eWcHttpForbidden = 403;
    public static final int eWcHttpObjectNotFound = 404;
    public static final int eWcHttpMethodNotAllowed = 405;
    public static final int eWcHttpNotAcceptable = 406;
    public static final int eWcHttpProxyAuthRequired = 407;
    public static final int eWcHttpRequestTimeout = 408;
    public static final int eWcHttpConflict = 409;
    public static final int eWcHttpGone = 410;
    public static final int eWcHttpLengthRequired = 411;
    public static final int eWcHttpPreconditionFailed = 412;
    public static final int eWcHttpRequestEntityTooLarge = 413;
    public static final int eWcHttpRequestUriTooLong = 414;
    public static final int eWcHttpUnsupportedMediaType = 415;
    public static final int eWcHttpRequestedRangeNotSatisfiable = 416;
    public static final int eWcHttpRequestExpectationFailed = 417;
    public static final int eWcHttpInternalServerError = 500;
    public static final int eWcHttpNotImplemented = 501;
    public static final int eWcHttpBadGateway = 502;
    public static final int eWcHttpServiceUnavailable = 503;
    public static final int eWcHttpGatewayTimeout = 504;
    public static final int eWcHttpVersionNotSupported = 505;

    // scheme
    public static final Integer DEFAULT_HTTP_PORT =  new Integer(80);
    /**
     * The ports are Integer objects rather than int values, so compare them with equals; ==
     * compares references and fails against another Integer built for the same number.
     */
    public static final Integer DEFAULT_HTTPS_PORT = new Integer(443);
    /**
     * Scheme names are lower case, so matching them with equals is case-sensitive.
     */
    public static final String SCHEME_HTTP  = "http";
    public static final String SCHEME_HTTPS = "https";

    // Result Data Type
    public static final int eRpDataTypeHtml = 0;
    /**
     * Data type codes are sparse; only the values listed here are named.
     */
    public static final int eRpDataTypeText = 5;
    public static final int eRpDataTypeImagePng = 9;
    public static final int eRpDataTypeXml = 12;

    public static final int eRpDataTypeJad = 44;
    public static final int eRpDataTypeAudioBasic = 45;
    public static final int eRpDataTypeJar = 46;

    // PUSH status. used only in push methods
    public static final int PUSH_STATUS_ERROR = 0;
    /**
     * Push states run from 0 to 3.
     */
    public static final int PUSH_STATUS_PENDING = 1;
    public static final int PUSH_STATUS_SUCCESS = 2;
    public static final int PUSH_STATUS_DONE = 3;

    /**
     * Push error codes run from 0 to 7; PUSH_NO_ERROR shares 0 with PUSH_STATUS_ERROR above, so a
     * push state and a push error code must be kept apart.
     */
    public static final int PUSH_NO_ERROR = 0;
    public static final int PUSH_PARSE_ERROR = 1;
    public static final int PUSH_FRAME_ERROR = 2;
    public static final int PUSH_FILE_ERROR = 3;
    public static final int PUSH_AUTHENTICATION_ERROR = 4;
    public static final int PUSH_TIMEOUT_ERROR = 5;
    public static final int PUSH_INTERNAL_ERROR = 6;
    public static final int PUSH_REJECTED_ERROR = 7;

    /**
     * Upper bounds for sessions, queue entries and connections; HTTP_REQ_FAILED is the only
     * negative value here, so it cannot collide with these counts or with any of the non-negative
     * codes above.
     */
    public static final int MAX_SESSIONS = 8;
    public static final int MAX_Q_ENTRIES = 10;
    public static final int MAX_CONNECTIONS = 16;
    public static final int HTTP_REQ_FAILED   = -1;

}
