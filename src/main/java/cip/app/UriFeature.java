package cip.app;

/*
 *  The class UriFeature extends the Feature, representing for all
 *  UriFeatures that map a string to an application. The UriFeature
 * provides the uri and can be invoked.
 *
 */
public class UriFeature extends Feature {
    /**
     * The type code for URI features.
     */
    public static final int TYPE = 1;
    private final int instance;
    private final String uri;

    public UriFeature(String name, boolean canPromptUser, int flags,
                      Object descriptor, int instance, String uri) {
        super(name, canPromptUser, flags, descriptor);
        this.instance = instance;
        this.uri = uri;
    }

    public final int getInstance() {
        return instance;
    }

    public final String getUri() {
        return uri;
    }

    /**
     * Invoking a URI feature here does nothing; the uri and instance are only stored.
     */
    protected void onInvoke(int user_data) {
    }

}
