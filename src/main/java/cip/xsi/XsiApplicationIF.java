package cip.xsi;

import cip.app.AppUri;

/**
 * Application control interface for URL based apps
 */
public interface XsiApplicationIF {

    /**
     * Handles a request for gaining focus
     * 
     * @param anAppUri the request
     */
    public void processAppRequestFocus(AppUri anAppUri);

    /**
     * Handles a request for releasing focus
     * 
     * @param anAppUri the request
     */
    public void processAppReleaseFocus(AppUri anAppUri);

    /**
     * Handles a request for minimizing the application
     * 
     * @param anAppUri the request
     */
    public void processAppMinimize(AppUri anAppUri);

    /**
     * Handles a request for closing the application
     * 
     * @param anAppUri the request
     */
    public void processAppClose(AppUri anAppUri);

    /**
     * Returns the id that identifies the active application, never described as null by the
     * implementing base class.
     */
    public String getCurrentActiveExternalAppId();

}
