package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.sys.Resource;

/**
 * A resource whose subscriptions are delegated to a manager.
 *
 */
public final class LineResource extends Resource {
    /** This is the name of the line resource. 
     */
    public static final String LINE_RESOURCE_NAME = "resource.line";

    /** This is the name of the speed resource. 
     */
    public static final String SPEED_RESOURCE_NAME = "resource.speed";

    /** This is the name of the dynamic feature resource. 
     */
    public static final String DYNAMIC_FEATURE_RESOURCE_NAME = "resource.dynamicfeature";
        
    /** The manager which provides the resource implementation. 
     */
    private final ILineResourceManagerDelegate theManager;

    /** The help ids associated with this resource. 
     */
    private final int[] defaultHelpIds;

    /**
     * Constructor
     * 
     * @param name The name of the resource.
     * @param defaultAvailable The default availability. Resources are often unavailable unless they can be acquired.
     *            Hence the common value is false.
     * @param theManager The manager providing the resource. Typically a singleton service.
     * @param helpIds One or more values associated with the current help location within the calling user interface.
     */
    public LineResource(String name, boolean defaultAvailable, ILineResourceManagerDelegate theManager, int[] helpIds) {
        super(name, defaultAvailable);
        this.theManager = theManager;
        // The help ids are copied, so later changes to the caller's array do not affect this
        // resource. A null array throws here.
        defaultHelpIds = new int[helpIds.length];

        System.arraycopy(helpIds, 0, defaultHelpIds, 0, helpIds.length);
    }


    /**
     * Whenever the calling user interface needs to retrieve the next invocation of a feature,
     * it should register by invoking this method.
     *
     * @param listener The listener which will receive the feature.
     */
    public void subscribe(IFeatureListener listener) {
        // Every call is delegated to the manager, which decides whether this resource's
        // subscription is kept.
        theManager.subscribe(listener, this, defaultHelpIds);
    }

    /**
     * Whenever the calling user interface needs to retrieve the next invocation of a feature,
     * it should register by invoking this method.
     *
     * @param listener The listener which will receive the feature.
     * @param helpIds One or more ids associated with the current help location.
     */
    public void subscribe(IFeatureListener listener, int[] helpIds) {
        theManager.subscribe(listener, this, helpIds);
    }

    
    /**
     * This method is used to alter the feature set associated with a resource. It might be useful in guaranteeing
     * that after a resource is acquired, it is only managed by the acquiring party until it is released.
     *
     * @param feature The new feature to be enabled.
     */
    public void setFeature(Feature feature) {
        theManager.setFeature(feature, this);
    }

    /**
     * Whenever the calling user interface no longer needs to receive invocations of a feature associated with this
     * resource, it should invoke this method.
     */
    public void unsubscribe() {
        // The manager decides what is cleared. LineKeyManager clears the line listener for any
        // LineResource.
        theManager.unsubscribe(this);
    }
}
