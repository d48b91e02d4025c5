package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;

/**
 * Interface Class for Line Resource Manager Delegate. 
 * A class that implements this interface may delegate the following:
 *  
 *   - LINE SUBSCRIPTION 
 *   - FEATURE SUBSCRIPTION
 */
public interface ILineResourceManagerDelegate 
{
  /** Interface method to subscribe a listener to features of a line resource.*/
  public void subscribe(IFeatureListener listener, LineResource lineResource, int []subFeatures);
  
  /** Interface method to unsubscribe from a line resource.*/
  public void unsubscribe(LineResource lineResource);

  /** Interface method to set feature for a line.*/
  public void setFeature(Feature feature, LineResource lineResource);  
}
