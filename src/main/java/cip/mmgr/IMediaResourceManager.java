/*
 * Declares three operations: subscribing a feature listener to a resource at a given layer,
 * unsubscribing by resource, and assigning a help ID to a resource.
 */
package cip.mmgr;

import cip.app.IFeatureListener;
import cip.sys.Resource;

public interface IMediaResourceManager {
    public abstract void subscribe(IFeatureListener listener, Resource resource, int layer);

    public abstract void unsubscribe(Resource resource);

    public abstract void setHelpId(Resource resource, int helpId);
}
