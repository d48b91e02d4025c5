/*
 * Passes focus, release-focus, minimize and close requests to the task container, cast to
 * XsiOverviewModel, but only when the request's external app id equals this application's. On a
 * mismatch, focus, minimize and close requests are marked with an unknown-app response, while
 * release-focus is dropped. The external id can be set only once, and
 * getCurrentActiveExternalAppId uses the app data's application id when the external id is empty.
 */
package cip.xsi;

import cip.app.AppUri;
import cip.go4.SLApplication;
import cip.srvc.XsiOverviewModel;

/**
 * Base class for URL based applications that can be controlled through an external application id.
 */
public abstract class XsiApplication extends SLApplication implements XsiApplicationIF {

    protected boolean isIdle;

    private String externalAppId = "";

    /**
     * Guards setExternalAppId so that the first value is kept, even an empty string.
     */
    private boolean externalAppIdSet = false;

    public final void processAppRequestFocus(AppUri pAppUri) {
        if (getExternalAppId().equals(pAppUri.getExternalAppId())) {

            ((XsiOverviewModel) theTaskContainer).processAppRequestFocus(pAppUri);
        } else {
            pAppUri.setUnKnownExternalAppResponse();

        }

    }

    public final void processAppReleaseFocus(AppUri pAppUri) {
        // Unlike the other handlers, a mismatch here leaves the request without any response.
        if (getExternalAppId().equals(pAppUri.getExternalAppId())) {

            ((XsiOverviewModel) theTaskContainer).processAppReleaseFocus(pAppUri);
        }

    }

    public final void processAppMinimize(AppUri pAppUri) {
        if (getExternalAppId().equals(pAppUri.getExternalAppId())) {

            ((XsiOverviewModel) theTaskContainer).processAppMinimize(pAppUri);
        } else {
            pAppUri.setUnKnownExternalAppResponse();

        }

    }

    public final void processAppClose(AppUri pAppUri) {
        if (getExternalAppId().equals(pAppUri.getExternalAppId())) {

            ((XsiOverviewModel) theTaskContainer).processAppClose(pAppUri);
        } else {
            pAppUri.setUnKnownExternalAppResponse();

        }

    }

    public final String getCurrentActiveExternalAppId() {
        String activeExtAppId = "";
        // With no external id set, the id comes from getAppData(), or stays "" when that returns
        // null.
        if (getExternalAppId().length() > 0) {
            activeExtAppId = this.getExternalAppId();
        } else {
            if (this.getAppData() != null) {
                activeExtAppId = this.getAppData().getApplicationId();
            }
        }

        return activeExtAppId;
    }

    /**
     * @return the external application id, empty if not set
     */
    public String getExternalAppId() {
        return externalAppId;
    }

    /**
     * Sets the external application id; only the first call takes effect.
     * 
     * @param string the external application id
     */
    public void setExternalAppId(String string) {
        // Later calls are ignored: setExternalAppId("a") then setExternalAppId("b") leaves "a".
        if (!externalAppIdSet) {
            externalAppIdSet = true;
            externalAppId = string;
        }
    }
    
    public boolean isExternalAppIdSet ()
    {
        return externalAppIdSet;
    }

}
