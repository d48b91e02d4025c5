package cip.callui;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;

/**
 * A FullDisplay represents the phone users's full screen view of the unified systems 
 * multiple window appearance of call info and related applications.
 *
 */
public class ActionableNewCallAlertFullDisplay extends SLFullDisplay {

    public ActionableNewCallAlertFullDisplay(String name) {
        super(name);
    }
    protected void setData() {
        
        // Slots 0 to 4 fix the order in which the page reads call id, number or URI, forwarding
        // info, line marker and initials; keep indices in step with the page.
        QtProvider.setPreserveString(getPageId(), ((ActionableNewCallAlertModel)view.getModel()).callId, 0);
        QtProvider.setPreserveString(getPageId(), ((ActionableNewCallAlertModel)view.getModel()).callNumberOrUri, 1);
        QtProvider.setPreserveString(getPageId(), ((ActionableNewCallAlertModel)view.getModel()).callFwdInfo, 2);
        QtProvider.setPreserveString(getPageId(), ((ActionableNewCallAlertModel)view.getModel()).embraceLine, 3);
        QtProvider.setPreserveString(getPageId(), ((ActionableNewCallAlertModel)view.getModel()).initials, 4);
        
        // Runs after the strings are stored so the list refresh sees the current values.
        replaceList();
    }
}
