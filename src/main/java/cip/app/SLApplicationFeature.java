package cip.app;

/*
 * Implements abstract methods defined in the ApplicationFeature object.
 *
 */
public class SLApplicationFeature extends ApplicationFeature {
    /**
     * Keeps a typed reference as well as the one in the superclass, so invokeApp and closeApp can
     * call the listener directly.
     */
    private ISLAppFeatureListener listener = null;

    /*
     * 0-arg constructor
     */
    public SLApplicationFeature() {
        super();
    }

    /*
     * Instantiates an SLAppFeature object.
     *
     * @param name the feature name
     * @param invocationType the feature invocation type.
     * @param flags the states in which the feature may be invoked.
     * @param attributes the tags in the ApplicationDescriptor XML
     */
    public SLApplicationFeature(String name, int invocationType,
                                boolean canPromptUser, int flags,
                                Object descriptor, int attributes) {
        super(name, invocationType, canPromptUser, flags, descriptor,
              attributes);
    }

    /*
     * Sets the SLApplicationFeature's listener to the passed in value
     *
     * @param listener an object implementing ISLAppFeature listener
     */
    public void setListener(ISLAppFeatureListener listener) {
        // Both references are updated together; passing null detaches the listener.
        super.setListener(listener);
        this.listener = listener;
    }

    /*
     * Calls the appFeatureInvoked() method on the feature listener.
     *
     * @param user data
     */
    public void invokeApp(int userData) {
        // If no listener is set, the invocation is dropped and nothing happens.
        if (listener != null) {
            listener.appFeatureInvoked(this, userData);
        }
    }

    /*
     * Calls the appFeatureClosed() method on the feature listener.
     */
    public void closeApp() {
        // As with invokeApp, a close without a listener does nothing.
        if (listener != null) {
            listener.appFeatureClosed(this);
        }
    }
}
