package cip.callagent;

import cip.app.Feature;

/** 
 * Notified when the list of features changes.
 */ 

public interface FeatureChangeNotifier
{
   public void featuresChanged(Feature featureList[]);
    
}
