/*
 * Contract for feature listeners that reshape a call's softkey feature list, claim features,
 * report feature status and control mute and monitor.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;

interface SoftkeyHandlerIF extends IFeatureListener
{
    ApplicationFeature[] modify(ApplicationFeature[] features, CallHandle call, CallControlState state);
    boolean ownFeature(Feature f);
    ApplicationFeature[] featureStat(int stat, String data, State state);
    ApplicationFeature getMuteFeature();
    boolean isMuteDisabledByMonitor();
    void flipMonitor();
}
