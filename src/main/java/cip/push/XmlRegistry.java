package cip.push;

import cip.logger.Level;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import java.util.Hashtable;

public class XmlRegistry {

  // Maps xml object classes to their registry entries.
  private static Hashtable registry = new Hashtable();

  // Default listener for executeXml requests; traces the response.
  private static IPushListener thePushListener = new IPushListener() {
    public void pushResponse(PushElement pushElement) {
      // Assumes responseObject is non-null, unlike UriRegistry's listener, which checks it.
      XmlRegistry.trace("Got response: " +
      pushElement.getPushResponse().responseObject.xmlToString());
    }
  };

  private static final String CLASS_NAME = "XmlRegistry";

  /**
   * Logs only at INFO level or above.
   */
  private static void trace(String msg) {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
  }

  /**
   * XmlRegistry is a pure static class. Therefore
   * all methods and members are declared static.
   */
  private XmlRegistry() {
  }

  /**
   * After this call, executeXml passes a null listener.
   */
  public static void dispose() {
    registry.clear();
    thePushListener = null;
  }

  /*
   * Register an xml object class with the listener that consumes
   * pushed objects of that class.
   */
  protected static void register(Class xmlObject, XmlRegistryEntry newEntry) {
    trace("Register: " + xmlObject + " entry=" + newEntry);

    // The first entry for a class wins; later ones are ignored.
    if (!registry.containsKey(xmlObject)) {
      registry.put(xmlObject, newEntry);
    }
  }

  /*
   * Find the entry for the class of the passed xml object.
   * Falls back to the entry registered for XmlDocument.
   */
  protected static XmlRegistryEntry search(XmlDocument xmlObject) {
    // Lookup uses the exact runtime class. Superclasses are not searched; only the XmlDocument
    // entry serves as a catch-all. A null xmlObject throws.
    Class clazz = registry.containsKey(xmlObject.getClass()) ?
             xmlObject.getClass() : (xmlDocumentClass == null ? (xmlDocumentClass = classForName("cip.xml.XmlDocument")) : xmlDocumentClass);
    return (XmlRegistryEntry) registry.get(clazz);
  }

  public static void executeXml(XmlDocument xmlObject) {
    XmlRegistryEntry entry = XmlRegistry.search(xmlObject);
    if (entry == null) {
      trace("Didn't execute " + xmlObject.toString() + ". No listener.");
      return;
    }

    trace("Executing " + xmlObject.toString());

    // Marked internal, like executeUri.
    PushRequest pushRequest = new PushRequest(xmlObject, true);
    PushResponse pushResponse = new PushResponse(0);
    PushElement pushReq = new PushElement(pushRequest, pushResponse, thePushListener);
    IPush iPush = (IPush) SystemManager.getService(iPushClass == null ?
      (iPushClass = classForName("cip.push.IPush")) : iPushClass).getInterface(iPushClass == null ?
        (iPushClass = classForName("cip.push.IPush")) : iPushClass);
    iPush.pushRequest(pushReq);
  }

  /*
   * Remove an entry from the list
   */
  protected static void unRegisterXml(XmlRegistryEntry thisEntry) {
    // Removes by class, only when this instance is the entry registered for it.
    if (registry.get(thisEntry.getXml()) == thisEntry)
      registry.remove(thisEntry.getXml());
  }

  static Class xmlDocumentClass;

  static Class iPushClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex){
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
