/*
 * Runs one worker thread that takes queued push elements one at a time and dispatches each on that
 * thread. An execute object is split into its items: each item URL is looked up in the URI
 * registry and fired at its listener, with a pending entry registered first to collect one
 * response per item. Any other XML document goes to the listener found in the XML registry.
 * provokeShutDown queues an element built from nulls so the blocking take returns and the loop can
 * recheck isRunning.
 */
package cip.push;

import cip.logger.Level;
import cip.srvc.XsiMacro;
import cip.sys.SystemThread;
import cip.util.BlockingQueue;
import cip.xml.XmlDocument;
import cip.xml.XmlErrorObject;
import cip.xml.XmlResponseObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;

public class PushThread extends SystemThread {

  private BlockingQueue queue;

  final private int MAX_ELEMENTS = 10;

  public PushThread() {
    super(null, "PushThread");
    queue = new BlockingQueue("PushThread", MAX_ELEMENTS, MAX_ELEMENTS, this);
    // The queue is assigned before start(), so onRun never sees it null.
    start();
  }

  public void onRun() {
    // Interrupts are swallowed, so the loop ends only when isRunning turns false.
    while (isRunning()) {
      try {
        PushElement request = (PushElement) queue.take();
        if (request != null) {
          execute(request);
        }
      } catch (InterruptedException ex) {
      }
    }
  }

  protected void execute(PushElement pushRequest) {
    // The null-filled element from provokeShutDown is dropped here.
    if (pushRequest.getPushRequest() == null) {
      return;
    }

    XmlDocument xmlDocument = pushRequest.getPushRequest().getXmlObject();
    // Classes are compared for exact equality, so a subclass of XmlExecuteObject takes the
    // executeXmlObject path; the Class is looked up once and cached in the static field.
    if (xmlDocument != null && xmlDocument.getClass().equals(xmlExecuteObjectClass == null ?
      (xmlExecuteObjectClass = classForName("cip.xsi.XmlExecuteObject")) : xmlExecuteObjectClass)) {
      XmlExecuteObject xmlExecute = (XmlExecuteObject) xmlDocument;
      XmlExecuteItemElement[] executeItems = xmlExecute.getExecuteItems();
      // The pending entry expects this many responses, one per item.
      int pendingNoOfRequests = executeItems.length;
      String previousURI = new String();

      PendingElement pendingEntry = new PendingElement(pushRequest, pendingNoOfRequests);

      // We add an entry so if there is an immediate
      // executeResponse() when URI listeners are fired
      // there is something to grab.
      PushService.addRequestPending(pendingEntry);

      for (int i = 0; i < executeItems.length; i++) {
        String previousURI0 = previousURI;
        previousURI = executeItems[i].getUrl();

        // Wait 100ms between consecutive URIs of the same execute object.
        if (i > 0) {
          // Only the second and later items wait, so three items give two pauses; an interrupted
          // sleep is traced and the item still fires.
          TraceDefaults.traceInterface.info(this.getClass().getName(),"execute", "Sleep for 100ms previous=" + previousURI0 + " current=" + previousURI + " i=" + i + " total=" + executeItems.length);
          try {
            Thread.sleep(100);
          } catch (InterruptedException ex) {
            TraceDefaults.traceInterface.printStackTrace(ex);
          }
        }

        // A macro URL is not expanded; it gets an "Invalid URI" response with code 1.
        if (XsiMacro.isMacro(previousURI) == true) {
         if (TraceDefaults.checkLevel(Level.WARN))
          TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "PushThread::execute--(" + "Macro:(" + previousURI + ")not allowed in execute objects" + "),WILL NOT EXECUTE" + "\n");
         pendingEntry.addUriResponse(previousURI, "Invalid URI", 1);
        } else {     
         UriRegistryEntry entry = UriRegistry.search(previousURI);
         // A missing entry, or an internal-only entry reached by an external request, yields code
         // 6.
         if ((entry == null) || ((!entry.allowExternal) && (!pushRequest.getPushRequest().isInternalRequest))) {
           pendingEntry.addUriResponse(previousURI, "URI not found", 6);
        } else {
          // Only http URLs pass the item's priority to the listener; other schemes use the
          // two-argument fireEntry.
          if (previousURI.startsWith("http:")) {
            try {
              entry.fireEntry(pendingEntry, previousURI, executeItems[i].getPriority());
            } catch (Exception e) {
              if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.printStackTrace(e);
              }
              // The error response still counts toward the expected total.
              pendingEntry.addUriResponse(previousURI, "URI Exception", 6);
            }
          } else {
            try {
              entry.fireEntry(pendingEntry, previousURI);
            } catch (Exception e) {
              if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.printStackTrace(e);
              }
              pendingEntry.addUriResponse(previousURI, "URI Exception", 6);
            }
          }         
        }
      }
     }
     // No items were fired, so one placeholder response is recorded.
     if (pendingNoOfRequests == 0) {
       pendingEntry.addUriResponse("Execute object is empty", "null", 6);
     }
    } else {
      executeXmlObject(xmlDocument, pushRequest);
    }
  }

  private void executeXmlObject(XmlDocument xmlObject, PushElement pushRequest) {
    // Any document other than an execute object expects exactly one response.
    PendingElement pendingEntry = new PendingElement(pushRequest, 1);
    PushService.addRequestPending(pendingEntry);

    PushResponse pushResponse = pushRequest.getPushResponse();

    if (xmlObject == null) {
      // A null document gets an XmlErrorObject with status 400.
      pendingEntry.addXmlResponse(new XmlErrorObject(1), 400);
    } else {
      XmlRegistryEntry entry = XmlRegistry.search(xmlObject);
      if (entry != null) {
        try {
          entry.fireEntry(xmlObject, pendingEntry);
        } catch (Exception e) {
          if (TraceDefaults.checkLevel(Level.ERROR))
            TraceDefaults.traceInterface.error(getClass().getName(), "?", e.toString());
            pushResponse.addResponseItem(0,
                                         xmlObject.toString(),
                                         "ERROR ",
                                         String.valueOf(6));
         }
      } else {
        pushResponse.addResponseItem(0,
                                     "NULL",
                                     "ERROR NO LISTENER",
                                     String.valueOf(6));
      }
    }

    // If the listener left an XmlResponseObject whose XML has no ResponseItem, a SUCCESS item is
    // added so the response is not empty.
    if ((pushResponse.responseObject instanceof XmlResponseObject) && ((XmlResponseObject) pushResponse.responseObject).xmlToString().indexOf("ResponseItem") == -1) {
      pushResponse.addResponseItem(0,
                                   xmlObject.toString(),
                                   "SUCCESS",
                                   String.valueOf(0));
      TraceDefaults.traceInterface.crit(toString(), "executeXmlObject", "Response obj is empty. Created dummy response");
    }
  }

  protected void provokeShutDown() {
    enqueue(new PushElement(null, null, null));
  }

  protected void onUninitialize() {
    super.onUninitialize();
  }

  /**
   * When interrupted while waiting on put, the element is not queued and nothing is reported.
   */
  public void enqueue(PushElement msg) {
    try {
      queue.put(msg);
    } catch (InterruptedException ex) {
    }
  }

  static Class xmlExecuteObjectClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex){
     // The ClassNotFoundException is kept as the error's cause.
     throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
