package cip.snf;

/**
 *  This class represents the Id of a specific type of service
 *  that can be subscribed to.
 */
public class SubscriptionFeatureId extends cip.util.Enum {

  /**
   *  This means that the Subscription Framework will listen to 
   *  changes in a particular extension's BLF
   */
  public static final SubscriptionFeatureId BLFFeatureId = new SubscriptionFeatureId();

  // This enum must be private.
  private SubscriptionFeatureId() {}
}
