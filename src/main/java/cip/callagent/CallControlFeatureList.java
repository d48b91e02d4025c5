/*
 * A feature that groups a named set of other features with status-line text and a
 * drop-call-on-cancel flag. All four are stored in a private holder passed to the base class as
 * its data. Invoking it does nothing by itself; callers read the parts through the getters, and
 * only the feature array can be replaced later.
 */
package cip.callagent;

import cip.app.Feature;

public class CallControlFeatureList extends Feature{

    public CallControlFeatureList(String label, String statusLine,
      String featureSetName, Feature[] featureSet, boolean dropCallOnCancelSK) {
        super(label, true, 0, new MyData(featureSetName,statusLine,featureSet,
          dropCallOnCancelSK));
    }

    public void onInvoke(int linenumber) {
    }    
    public final String getStatusLine() {
        return ((MyData)getData()).statusLine;
    }
    public final String getFeatureSetName() {
        return ((MyData)getData()).featureSetName;
    }
    public final Feature[] getFeatureSet() {
        return ((MyData)getData()).featureSet;
    }
    public final boolean dropCallOnCancel() {
        return ((MyData)getData()).dropCallOnCancelSK;
    }
    /**
     * Replaces the array in the shared holder by reference, so getFeatureSet then returns this
     * same array object.
     */
    public final void setFeatureSet(Feature[] features) {
        ((MyData)getData()).featureSet = features;
    }

    /**
     * Only featureSet is non-final, which matches setFeatureSet being the one mutator.
     */
    private static final class MyData {
        final String featureSetName;
        Feature[] featureSet;
        final String statusLine;
        final boolean dropCallOnCancelSK;
         MyData(String featureSetName, String statusLine, Feature[] features,
           boolean dropCallOnCancelSK) {
             this.featureSetName = featureSetName;
             this.statusLine = statusLine;
             featureSet = features;
             this.dropCallOnCancelSK = dropCallOnCancelSK;
         }
    }
}
