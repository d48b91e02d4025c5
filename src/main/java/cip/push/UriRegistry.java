package cip.push;

import cip.logger.Level;
import cip.srvc.XsiMacro;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlBaseRspObject;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XsiConstants;

import java.util.Hashtable;
import java.util.ListIterator;

/**
 * The services that wish to receive URI requests should
 * make an entry in the registry in the form of a UriRegistryEntry.
 *
 * A registry entry should be made for each unique URI that is identified.
 */
public class UriRegistry {

  // The hashtable with keys are the URI protocol (i.e. "http", "menu" etc.
  // where each elements is a list of entries for that URI minus protocol label.
   private static Hashtable registry = new Hashtable();

  // Default listener for internally executed URIs; traces the response.
  private static IPushListener thePushListener = new IPushListener() {

    // Called only for URIs executed through executeUri(uri); it logs the response object, or
    // "NULL" when there is none.
    public void pushResponse(PushElement pushElement) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "Got response : ";
        XmlBaseRspObject obj = pushElement.getPushResponse().responseObject;
        msg += obj != null ? obj.xmlToString() : "NULL";
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg);
      }
    }
  };

  private static final String CLASS_NAME = "UriRegistry";

  /**
   * UriRegistry is a pure static class. Therefore
   * all methods and members are declared static.
   */
  private UriRegistry() {
  }

  /**
   * After this call, executeUri(uri) passes a null listener.
   */
  public static void dispose() {
    registry.clear();
    thePushListener = null;
  }

  /*
   * Register a uri with the listener that consumes
   * requests with that uri.
   * The part before the first ':' is used as the protocol key.
   */
  protected static void register(String uri, UriRegistryEntry newEntry) {
    // The URI is split at the first ':', e.g. "http:foo/bar" gives protocol "http" and stem
    // "foo/bar".
    int index = uri.indexOf(":");
    if (index==-1) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "URI not valid.";
        msg += " Missing ':' " + uri;
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
      }
      return;
    }

    String protocol = uri.substring(0, index);
    String uriStem = "";
    // index is always less than the length here, so a URI ending in ':' yields stem "", which acts
    // as the protocol's default entry.
    if(index!=uri.length()){
     uriStem = uri.substring(index + 1, uri.length());
    }
    Hashtable uriEntries = null;
    if (registry.containsKey(protocol)) {
      uriEntries = (Hashtable) registry.get(protocol);
    } else {
      uriEntries = new Hashtable();
    }

    // The first registration for a stem wins; later ones for the same URI are silently ignored,
    // even though the message below still says "added".
    if (!uriEntries.containsKey(uriStem)) {
      uriEntries.put(uriStem, newEntry);
    }

    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      String msg = "UriRegistryEntry for ";
      msg += uri + " added.";
      TraceDefaults.traceInterface.debug(CLASS_NAME, "?", msg);
    }
    // Stores the table again so that a newly created protocol table gets registered.
    registry.put(protocol, uriEntries);
  }

  /*
   * Find a listener where the passed uri request will be forwarded to.
   * If no entry matches the uri stem, the protocol's default ("") entry is used.
   */
  protected static UriRegistryEntry search(String uri) {
    if (uri==null) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "URI search failed. URI ";
        msg += String.valueOf(uri) + " not valid.";
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
      }
      return null;
    }

    // Remove the query string portion of the URI
    String uri0 = uri;
    int queryIndex = uri0.indexOf("?");
    // The query is stripped only when '?' is not the first character, e.g. "http:a?x=1" is looked
    // up as "http:a".
    if (queryIndex > 0) {
      uri0 = uri.substring(0, queryIndex);
    }

    int index = uri0.indexOf(":");
    if (index == -1) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "URI search failed. URI ";
        msg += uri0 + " not valid.";
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
      }
      return null;
    }

    String protocol = uri0.substring(0, index);
    String uriStem = "";
    if(index!=uri0.length()){
      uriStem = uri0.substring(index + 1, uri0.length());
    }

    Hashtable uriEntries = (Hashtable) registry.get(protocol);
    if (uriEntries == null) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "URI search failed. URI ";
        msg += uri0 + " not found.";
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
      }
      return null;
    }

    UriRegistryEntry entry = null;
    // An unknown stem falls back to the "" entry, which may itself be absent, so null can still be
    // returned.
    if (!uriEntries.containsKey(uriStem)) {
      entry = (UriRegistryEntry) uriEntries.get("");
    } else {
      entry = (UriRegistryEntry) uriEntries.get(uriStem);
    }

    // This message is logged even when the fallback lookup found nothing.
    if (TraceDefaults.checkLevel(Level.INFO)) {
      String msg = "URI search successful. ";
      msg += uri;
      TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
    }
    return entry;
  }

  /*
   * Return if a listener is registered to handle a particular 
   * Uri. Returns false if listener DOESN'T exist or is configured
   * not to allow external execute requests.
   */
  public static boolean allowExternal(String uri) {
    // Returns false both when no listener exists and when the listener accepts internal requests
    // only.
    UriRegistryEntry entry = search(uri);
    return (entry != null ? entry.allowExternal : false);
  }

  protected static XmlExecuteObject createXmlExecuteObject(String priority,
    String uri) {
    XmlExecuteObject xmlObject = null;
    StringBuffer strBuf = new StringBuffer();
    // The URI is XML-encoded so that characters such as '&' or '"' do not break the attribute.
    String encodedUri = XmlUtil.encode(uri);

    strBuf.append("<CiscoIPPhoneExecute>\r\n");
    strBuf.append(" <ExecuteItem Priority=\"" + priority + "\" URL=\"" +
                  encodedUri + "\"/> ");
    strBuf.append("</CiscoIPPhoneExecute>\r\n");

    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(CLASS_NAME, "?", "string=" + strBuf.toString());

    XmlParser xmlParser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
    try {
      XmlDocument requestObject = xmlParser.parseString(strBuf.toString(), true);
      // Returns null when parsing fails or when the result is not exactly an XmlExecuteObject.
      if (requestObject.getClass() == (xmlExecuteObjectClass == null ?
        (xmlExecuteObjectClass = classForName("cip.xsi.XmlExecuteObject")) : xmlExecuteObjectClass)) {
        xmlObject = (XmlExecuteObject) requestObject;
       }
    } catch (XmlParserException xmlParserException) {
      TraceDefaults.traceInterface.error(CLASS_NAME, "?", "Failed to create internal Execute Object ");
    }
    return xmlObject;
  }

  /**
   * Each URI in the macro runs as a separate internal request, in list order.
   */
  public static void executeMacro(String uriMacro) {
    if (uriMacro.equals(""))
      return;

    XsiMacro macro = new XsiMacro(uriMacro);
    if (!macro.isValid())
      return;

    for (ListIterator i = macro.getUriList().listIterator(); i.hasNext();) {
      executeUri((String) i.next());
    }
  }

  /**
   * This method allows a user to execute a simple uri request.<br>
   *
   * @param uri String
   */
  public static void executeUri(String uri) {
   executeUri(uri, thePushListener);
  }

  /**
   * This method allows a user to execute a simple uri request.<br>
   *
   * @param uri String
   * @param listener IPushListener notified with the response
   */
  public static void executeUri(String uri, IPushListener listener) {
    // This checks only that a listener exists; allowExternal is not checked here because the
    // request is marked internal below.
    UriRegistryEntry entry = search(uri);
    if (entry == null) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "Didn't execute ";
        msg += uri + ". No listener.";
        TraceDefaults.traceInterface.info(CLASS_NAME, "executeUri", msg);
      }
      return;
    }

    if (TraceDefaults.checkLevel(Level.INFO)) {
      String msg = "Executing ";
      msg += uri + ". ";
      TraceDefaults.traceInterface.info(CLASS_NAME, "executeUri", msg);
    }

    XmlExecuteObject pushObj = UriRegistry.createXmlExecuteObject(
      "0", uri);

    // true marks the request as internal, which lets it reach URIs registered with allowExternal
    // false.
    PushRequest pushRequest = new PushRequest(pushObj, true);
    PushResponse pushResponse = new PushResponse(0);
    PushElement pushReq = new PushElement(pushRequest, pushResponse, listener);
    IPush iPush = (IPush) SystemManager.getService(iPushClass == null ?
      (iPushClass = classForName("cip.push.IPush")) : iPushClass).getInterface(iPushClass == null ?
      (iPushClass = classForName("cip.push.IPush")) : iPushClass);
    iPush.pushRequest(pushReq);
  }

  /*
   * Remove an entry from the list
   */
  protected static void unRegisterUri(UriRegistryEntry thisEntry) {
    // Removal uses the same first-':' split as register(), so the stem matches. Query strings are
    // not stripped here, unlike in search().
    String uri = thisEntry.getUri();
    int index = uri.indexOf(":");
    if (index==-1) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "Dispose failed. URI ";
        msg += uri + " not valid.";
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
      }
      return;
    }

    String protocol = uri.substring(0, index);
    String uriStem = "";
    if(index!=uri.length()){
      uriStem = uri.substring(index + 1, uri.length());
    }
    Hashtable uriEntries = (Hashtable) registry.get(protocol);
    if (uriEntries==null) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "Dispose failed. UriRegistryEntry ";
        msg += uri + " not found.";
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
      }
      return;
    }

    // Removes the entry of this stem only when this instance is the one registered for it.
    UriRegistryEntry removedEntry = (uriEntries.get(uriStem) == thisEntry) ?
      (UriRegistryEntry) uriEntries.remove(uriStem) : null;
    if (removedEntry != null) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "Successfully disposed. UriRegistryEntry ";
        msg += uri;
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
      }
    } else {
      if (TraceDefaults.checkLevel(Level.INFO)) {
        String msg = "Dispose failed. Error removing UriRegistryEntry";
        msg += uri;
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", msg);
      }
    }
  }

  static Class xmlExecuteObjectClass;

  static Class iPushClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex){
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
