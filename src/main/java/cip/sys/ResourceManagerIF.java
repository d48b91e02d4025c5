package cip.sys;

import cip.app.ApplicationFeature;

/**
 * Pairs an application feature with a resource; unsubscribing needs only the resource.
 */
public interface ResourceManagerIF {

  /** Subscribe the specified feature to the specified resource.
   @param resource The resource to use for the subscription.
   @param feature The feature to subscribe to the resource. */
  void subscribe(ApplicationFeature feature, Resource resource);

  /** Unsubscribe the specified resource.
   @param resource The resource to unsubscribe. */
  void unsubscribe(Resource resource);

}
