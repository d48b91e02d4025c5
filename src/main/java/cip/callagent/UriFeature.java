/*
 * Wraps a label plus an instance, position and URI in one immutable data object handed to the
 * Feature constructor, and passes invocations on to an optional listener. copy() builds a blank
 * instance and hands it to the inherited copy(Feature) before attaching this feature's listener.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;

public final class UriFeature extends Feature
{
  /**
   * Used only by copy() to make the blank target instance.
   */
  private UriFeature()
  {
  }
  
  UriFeature(String label, int instance, int position, String uri)
  {
    super(label, true, TYPE, (Object)(new MyData(instance, position, uri)));
  }
  
  public final int getInstance() { return ((MyData)getData()).instance; }
  public final int getPosition() { return ((MyData)getData()).position; }
  public final String getUri() { return ((MyData)getData()).uri; }

  void setListener(IFeatureListener listener) { this.listener = listener; }
  /**
   * Invocation is silently dropped until setListener has been called.
   */
  public void onInvoke(int param) { if (listener != null) listener.featureInvoked(this, param); }
  
  public Feature copy()
  {
    return copy(new UriFeature());
  }
  
  protected Feature copy(Feature feature)
  {
    UriFeature f = (UriFeature)super.copy(feature);
    // The copy gets the same listener object, so invoking either feature notifies the same
    // listener.
    f.setListener(listener);
    
    return feature;
  }

  /**
   * All fields are final, so the getters always return the values fixed at construction.
   */
  private static final class MyData
  {
    MyData(int instance, int position, String uri)
    {
      this.instance = instance;
      this.position = position;   
      this.uri = uri;
    }

    private final int instance;
    private final int position;
    private final String uri;
  }

  // Other members
  private IFeatureListener listener = null;
  private int position;

  public static final Integer URI_FEATURE_ID = new Integer(0);
  private static final int TYPE = 0;
}
