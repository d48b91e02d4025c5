package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;

/**
 * Speed dial key whose instance, position, destination and speed index live in an immutable MyData
 * stored as the feature's data.
 */
public final class SpeedDialFeature extends Feature
{
  /**
   * Private constructor that hides the no-arg constructor for Feature() and prevents
   * any calls from within SLApplication to it. Then, this constructor is also called from
   * copy(Feature feature). 
   */
  private SpeedDialFeature()
  {
  }
  
  SpeedDialFeature(String label, int instance, int position, String destinationAddress, int speedIndx)
  {
    // All four values are packed into one MyData so copies that share the data object see the same
    // values.
    super(label, true, TYPE, (Object)(new MyData(instance, position, destinationAddress, speedIndx)));
  }

  /**
   * These getters cast getData() to MyData, so they assume the data was set by the public
   * constructor or by copy.
   */
  public final int getInstance() { return ((MyData)getData()).instance; }
  public final int getPosition() { return ((MyData)getData()).position; }
  public final String getDestinationAddress() { return ((MyData)getData()).destinationAdress; }
  public final int getSpeedIndx() { return ((MyData)getData()).speedIndx; }

  void setListener(IFeatureListener listener) { this.listener = listener; }
  /**
   * Invocation is dropped silently while no listener is set.
   */
  public void onInvoke(int param) { if (listener != null) listener.featureInvoked(this, param); }
  
  /**
   * Create a copy of this feature and return it.
   */
  public Feature copy()
  {
    /*
     * Create an instance using the private constructor and
     * change the copy() implementation to invoke copy(Feature)
     * method, which will set the label and the data.
     */
    return copy(new SpeedDialFeature());
  }
  
  /**
   * A helper method for copy(void).
   *
   * @param feature the feature that we'll copy the data to.
   */
  protected Feature copy(Feature feature)
  {
    // Let the parent class do its thingie
    SpeedDialFeature f = (SpeedDialFeature)super.copy(feature);
    
    // Add the listener
    f.setListener(listener);
    
    // And return it
    return feature;
  }

  /**
   * Field values never change after construction.
   */
  private static final class MyData
  {
    MyData(int instance, int position, String destinationAdress, int speedIndx)
    {
      this.position = position;
      this.instance = instance;
      this.destinationAdress = destinationAdress;
      this.speedIndx = speedIndx;
    }
    
    private final int instance;
    private final int position;
    private final int speedIndx;
    private final String destinationAdress;
  }

  private IFeatureListener listener = null;

  /**
   * Shares the value 0 with other feature ids.
   */
  public static final Integer SPEED_DIAL_FEATURE_ID = new Integer(0);
  private static final int TYPE = 0;
  public static final State STATE_SPEED_DIAL = State.createState();    
}
