package cip.prt;

/**
 * HTTP POST results
 */
public class PRTHttpResults {
    private String httpResultStr;
    private int httpRc;

    /**
     * Default Constructor
     */
    public PRTHttpResults(){
        // -1 marks that no HTTP response code has been set.
        this.httpResultStr = "";
        this.httpRc = -1;
    }
    
    /**
     * Constructor
     * @param rc HTTP response code (i.e. 200, 501, 404 etc)
     * @param resultStr string form result of the call
     */
    public PRTHttpResults(int rc, String resultStr) {
        this.httpResultStr = resultStr;
        this.httpRc = rc;
    }

    /**
     * Constructor
     * @param resultStr Body of the HTTP Response
     */
    public PRTHttpResults(String resultStr) {
        this.httpResultStr = resultStr;
        this.httpRc = -1;
    }
    
    /**
     * Constructor
     * @param rc HTTP response code (i.e. 200, 501, 404 etc)
     */
    public PRTHttpResults(int rc) {
        // The "undefined" body marks that no response text was captured.
        this.httpResultStr = "undefined";
        this.httpRc = rc;
    }

    /**
     * @return Returns the Body of the HTTP Response
     */
    public String getHttpResult() {
        return this.httpResultStr;
    }

    /**
     * @param httpResult Body of the HTTP Response
     */
    public void setHttpResult(String httpResult) {
        this.httpResultStr = httpResult;
    }

    /**
     * @return Returns the HTTP response code (i.e. 200, 501)
     */
    public int getHttpRc() {
        return this.httpRc;
    }

    /**
     * @param httpRc HTTP response code (i.e. 200, 501)
     */
    public void setHttpRc(int httpRc) {
        this.httpRc = httpRc;
    }

}
