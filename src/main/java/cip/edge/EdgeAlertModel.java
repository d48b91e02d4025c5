/*
 * Alert shown for edge connection problems that offers a single Retry action. Retry, whether
 * pressed or chosen with Select, clears the stored error, returns the edge state to idle and
 * dismisses the alert.
 */
package cip.edge;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.go4.Features;

public class EdgeAlertModel extends SLAlertModel {
    private Feature[] alertFeatureSet = null;

    public EdgeAlertModel(String title, String msg) {
        super(title, msg);
    }

    protected Feature[] getFeatures() {
        // The array is built once: slots 0 and 1 stay empty and slot 2 holds Retry. That gives a
        // length of three, and performDefaultAction's index 2 points at Retry.
        if (alertFeatureSet == null) {
            final int EDGE_CONNECT_IDX = 0; 
            final int EDGE_GO_IDLE_IDX = 1; 
            alertFeatureSet = new Feature[EDGE_GO_IDLE_IDX + 2];
            alertFeatureSet[EDGE_CONNECT_IDX] = null;
            alertFeatureSet[EDGE_GO_IDLE_IDX] = null;
            alertFeatureSet[EDGE_GO_IDLE_IDX + 1] = Features.createApplicationFeature(Features.RETRY);
            alertFeatureSet[EDGE_GO_IDLE_IDX + 1].setMode(0);
        }
        return alertFeatureSet; 
    }
    
    // handles event for user pressing buttons
    protected void featureInvoked(Feature feature, int index) {
        Object cmd = feature.getData();

        if (cmd.equals(Features.RETRY)) {
            // reset hedge error to "None"
            HEdgeProvider.clearHedgeErrorMsg();
            EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
            removeMe();
        }
        else {
            // Any feature other than Retry is only logged.
            EdgeUtilities.debug("EdgeAlertModel::featureInvoked()-the key=" + feature.getCode());
        }
    }

    // handles event for Select key
    public void performDefaultAction() {
        // set "Retry" as default action, press Select key to Retry
        featureInvoked(alertFeatureSet[2], 0);
    }
}
