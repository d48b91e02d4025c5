package cip.push;

import cip.sys.Interface;

/*
 * This represents an entry in the registry.
 * The registry entry contains a listener to
 * be fired when that particular uri is requested.
 * It also houses the unique uri used to search for
 * the listener.
 *
 * This uri may be a unique hierarchial path from a single
 * URI prefix. e.g "group1/cat/animal/dog"
 * or it may be a single entry. e.g. "xmlObjectName.
 */
public final class UriRegistryEntry {

  /**
   * Holds a single listener; adding another one replaces it.
   */
  private final UriSource uriSource = new UriSource();

  private final String uri;
  final boolean allowExternal;

  /**
   * Use this constructor if the URI associated with this
   * instance is to be accepted from external devices.
   *
   * @param src IUriListener
   * @param uri String
   */
    public UriRegistryEntry(IUriListener src, String uri) {
      // The two-argument constructor allows external requests.
      this(src, uri, true);
    }

  /**
   * This constructor should only be used if an internal only execute
   * URI is being registered. <br>An example: Menu uris should be set
   * to false because the remote device does NOT issue the execute to the
   * core of this application, the remote code issues it directly to the
   * listener.<br>
   *
   * By setting this flag to false we can prevent executes from coming
   * from remote addresses (e.g. not loopback address).
   *
   * @param src IUriListener
   * @param uri String
   * @param allowExternal boolean - true means allow external devices to request this URI,
   * false will only allow INTERNAL requests.
   */
    public UriRegistryEntry(IUriListener src, String uri, boolean allowExternal) {
      uriSource.addListener(src, iUriListenerClass == null ?
        (iUriListenerClass = classForName("cip.push.IUriListener")) : iUriListenerClass);
      // Registers this entry before its fields are assigned; register() only stores the reference,
      // and a duplicate URI leaves the earlier entry in place.
      UriRegistry.register(uri, this);
      this.uri = uri;
      this.allowExternal = allowExternal;
    }

    /**
     * Variant that passes the priority on; PushThread uses it for http URIs only.
     */
    void fireEntry(PendingElement pendingEntry, String strUri, int priority) {
      uriSource.theUriListener.uriFired(strUri, priority, pendingEntry);
    }

    void fireEntry(PendingElement pendingEntry, String strUri) {
      uriSource.theUriListener.uriFired(strUri, pendingEntry);
    }

  /*
   * Call this method to unregister a listener in an external uri.
   * If an external URI is disposed, the listener should also
   * be unregistered. This should be done on shutdown.
   */
  public void dispose() {
    UriRegistry.unRegisterUri(this);
  }

  String getUri() {
    return uri;
  }

  /**
   * Keeps one listener; removeListener clears it whatever argument is passed.
   */
  static class UriSource implements IUriListener.Source {

    protected IUriListener theUriListener;

    public void addListener(IUriListener l) {
      theUriListener = l;
    }

    public void removeListener(IUriListener l) {
      theUriListener = null;
    }

    public void addListener(Interface src, Class iface) {
      // The iface argument is ignored; src must implement IUriListener or the cast throws.
      theUriListener = (IUriListener) src;
    }
    public void removeListener(Interface src, Class iface) {
      theUriListener = null;
    }
  }

  static Class iUriListenerClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex){
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
