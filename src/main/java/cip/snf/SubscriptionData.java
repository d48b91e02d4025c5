package cip.snf;

/**
 *  This abstract class represents the base class for all subscription data
 * related to a subscription.  This class should be extended to
 * create the needed data.
 */
public abstract class SubscriptionData {
  /**
   * The value is stored as given; this class does not check its range or unit.
   */
  public final int timer;  

  /**
   *  Constructor for <code>SubscriptionData</code>
   *@param timer The subscription timer value
   */
  public SubscriptionData(int timer) {
    this.timer = timer;
  }
}
