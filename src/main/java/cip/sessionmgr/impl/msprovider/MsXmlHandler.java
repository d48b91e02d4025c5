/*
 * Handles pushed startMedia and stopMedia XML documents by opening and closing the inherited RTP
 * receive and send sessions, and sends stopMedia notifications to the notify URLs that the start
 * requests supplied. One shared instance from getInstance builds two registry entries, one per
 * document type, that feed the same listener, and xmlPushed dispatches on the exact document
 * class. The four active flags record which stream kinds are running; they are passed into each
 * start request, choose the streaming icon and decide whether this handler becomes activeHandler.
 * disposal releases the entries and clears the shared instance.
 */
package cip.sessionmgr.impl.msprovider;

import cip.callagent.CallFeaturesProperty;
import cip.io.IpAddress;
import cip.logger.Level;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.XmlRegistryEntry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlStartMediaHandler;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaHandler;
import cip.xml.XmlStopMediaObject;
import cip.xsi.NotifyUri;

public class MsXmlHandler extends MsRTPHandler
{
  /**
   * Shared instance, created lazily by getInstance and reset to null by disposal so that the next
   * getInstance builds a fresh one.
   */
  private static MsXmlHandler xmlHandle = null;

  private boolean srvMRxActive = false;
  private boolean srvRxActive = false;
  private boolean srvMTxActive = false;
  private boolean srvTxActive = false;

  /** RTP notify URLs */
  private String sendNotifyUrl = "";
  /**
   * An empty string means that no notification is pending; the stop methods test for this before
   * sending and reset the URL to empty after sending, so each URL is notified at most once.
   */
  private String receiveNotifyUrl = "";

  /** XML registry entries for pushed startMedia and stopMedia documents. */
  private XmlRegistryEntry startMediaXmlRegistryListener = null;
  private XmlRegistryEntry stopMediaXmlRegistryListener = null;

  /**
   * Singleton getter.
   */
  public static MsXmlHandler getInstance() {
    // Creates the instance on the first call or after disposal; otherwise it returns the existing
    // one.
    xmlHandle = xmlHandle == null ? new MsXmlHandler() : xmlHandle;
    return xmlHandle;
  }

  /**
   * Class constructor. Sets reference to the Session Manager implementation and looks up
   * the MediaServices provider.
   */
  private MsXmlHandler() {
    smgr = SessionManagerImpl.getInstance();
    // The provider is looked up by name and cast, so a registered provider of another type would
    // raise a ClassCastException here.
    msprovider = (MsProvider)smgr.getProvider("MSPROVIDER");

    // theXmlListener is a field initializer, which runs before this constructor body, so it is
    // already non-null when init passes it to the registry entries.
    init();
  }

  /**
   * Initialize notification listeners.
   */
  private void init() {
    if (TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug(getClass().getName(), "?", 
        "MsXmlHandler:init: entered.\n");

    // Both entries share one listener, so the start/stop distinction is made inside xmlPushed
    // rather than here.
    startMediaXmlRegistryListener = new XmlRegistryEntry(theXmlListener, XmlStartMediaObject.class);
    stopMediaXmlRegistryListener = new XmlRegistryEntry(theXmlListener, XmlStopMediaObject.class);
  }

  /**
   * Disposes the XML registry entries and clears the singleton instance.
   */
  public void disposal() {
    // Must be called at most once per instance: a second call finds the entries null and throws a
    // NullPointerException.
    startMediaXmlRegistryListener.dispose();
    startMediaXmlRegistryListener = null;

    stopMediaXmlRegistryListener.dispose();
    stopMediaXmlRegistryListener = null;

    // Only the static reference is cleared; a caller still holding the old instance keeps an
    // object whose registry entries are gone.
    xmlHandle = null;
  }

  /**
   * Clears the stream flags and, when both streams are closed and share one notify URL,
   * sends a sendReceive stopped media notification.
   */
  public void stopSendReceiveNotify() {
    TraceDefaults.traceInterface.debug(getClass().getName(), "?", 
      "MsXmlHandler:close.");

    // The flags are cleared unconditionally, even when no notification follows.
    srvTxActive = false;
    srvRxActive = false;
    srvMTxActive = false;
    srvMRxActive = false;

    String tmpData = "";
    String tmpContentType = "";

    if( (!sendNotifyUrl.equals("")) || (!receiveNotifyUrl.equals("")) )
    {
      // A combined notification is sent only when both URLs are equal and both sessions are
      // already null. For example, with both URLs equal to the same value, one "sendReceive:-1"
      // message goes to that URL and both URLs are cleared; with different URLs nothing is sent
      // and both are kept.
      if( (sendNotifyUrl.equals(receiveNotifyUrl)) && (txSession == null) && (rxSession == null) )
      {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
          "MsXmlHandler:close:sendReceive:-1.");
        sendStoppedMediaNotify("sendReceive:-1", sendNotifyUrl);
        receiveNotifyUrl = "";
        sendNotifyUrl = "";
      }
    }
  }

  /**
   * Sends a stopped media notification for the receive stream, if a notify URL is set.
   */
  private void stopReceiveNotify() {
    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
      "MsXmlHandler:stopReceiveNotify:receive:-1");

    if (!receiveNotifyUrl.equals(""))
    {
      String tmpData = "";
      String tmpContentType = "";

      // Clearing the URL after sending ties one notification to each successful receive start.
      sendStoppedMediaNotify("receive:-1", receiveNotifyUrl);
      receiveNotifyUrl = "";
    }
  }

  /**
   * Sends a stopped media notification for the send stream, if a notify URL is set.
   */
  private void stopSendNotify() {
    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
      "MsXmlHandler:stopSendNotify:receive:-1");

    if (!sendNotifyUrl.equals(""))
    {
      String tmpData = "";
      String tmpContentType = "";

      sendStoppedMediaNotify("send:-1", sendNotifyUrl);
      sendNotifyUrl = "";
    }
  }

  /**
   * Sends stopped media notification.
   * @param mediaStreamId
   * @param notifyUrl
   */
  private void sendStoppedMediaNotify(String mediaStreamId, String notifyUrl) {
    // If either argument is empty, the method returns without building or sending anything.
    if (mediaStreamId.equals("") || notifyUrl.equals("")) return;

    StringBuffer buffer = new StringBuffer();
    // For the id "send:-1" this builds <stopMedia><mediaStream
    // id="send:-1"></mediaStream></stopMedia>.
    buffer.append("<stopMedia><mediaStream id=\"" + mediaStreamId + "\"" ).append("></mediaStream></stopMedia>");

    NotifyUri notifyURI = new NotifyUri(notifyUrl);
    // The stopMedia body is used only when the URL carries no data of its own; data already
    // present in the URL is kept.
    if (notifyURI.getData().equals(""))
      notifyURI.setData(buffer.toString());
    UriRegistry.executeUri(notifyURI.getUri());
  }

  /**
   * Handles pushed startMedia and stopMedia documents.
   */
  private IXmlListener theXmlListener = new IXmlListener() {
    public void xmlPushed(XmlDocument document, PendingElement pendingElement) {
      debug(getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:xml="+document);

      // Exact class comparison, so a subclass of either document type matches neither branch and
      // is ignored.
      if (document.getClass() == XmlStartMediaObject.class) {
        XmlStartMediaHandler startMediaHandler = new XmlStartMediaHandler(document,pendingElement);
        // Stream info is read first so that getPort, getCodecType and the other getters used by
        // the checks below have values.
        startMediaHandler.setMediaStreamInfo();

        CallFeaturesProperty cp = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty(
          "device.callagent.callfeaturesenabled");

        // When call features are disabled, all four flags are reset and the request is answered
        // with an error.
        boolean available = cp.getValue();
        if (available == false) {
          debug(getClass().getName(),
            "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:speaker or headset is unavailable.");

          XmlStartMediaHandler.sendErrorResponse(pendingElement, "UnavailableResource",
            "The speaker or handset was available. ", 400);
          srvMRxActive = srvRxActive = false;
          srvMTxActive = srvTxActive = false;

          // Each rejection path still adds the handler to the pending element with stream ID -1
          // before returning.
          startMediaHandler.setStreamID(-1);
          pendingElement.addXmlRspObject(startMediaHandler, 3, 200);
          return;
        }

        int localPort = startMediaHandler.getPort();
        // The accepted range is inclusive: 20480 and 32768 pass, while 20479 and 32769 are
        // rejected.
        if (localPort < 20480 || localPort > 32768) {
          debug(getClass().getName(),
            "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:Port["+localPort+"] is out of range (20480 to 32768).");

          XmlStartMediaHandler.sendErrorResponse(pendingElement, "UnavailableResource",
            "Port is out of range (20480 to 32768). ", 400);


          startMediaHandler.setStreamID(-1);
          pendingElement.addXmlRspObject(startMediaHandler, 3, 200);
          return;

        }

        // Only an activeHandler of the URI type blocks the request; a null activeHandler, or one
        // of any other type including this handler, lets it continue.
        if (activeHandler != null && activeHandler instanceof MsUriRTPHandler) {
          debug(getClass().getName(),
            "MsXmlHandler:IXmlListener:xmlPushed:startMedia:other app is using it.");

          XmlStartMediaHandler.sendErrorResponse(pendingElement, "UnavailableResource",
            "Other app is using it. ", 400);

          startMediaHandler.setStreamID(-1);
          pendingElement.addXmlRspObject(startMediaHandler, 3, 200);
          return;
        }

        // The current flags are handed to the handler so that validateRequest can take already
        // running streams into account.
        startMediaHandler.setMediaStatusFlags(srvMRxActive, srvRxActive, srvMTxActive, srvTxActive);

        if(startMediaHandler.validateRequest()) {
          IpAddress ia = startMediaHandler.getIpAddress();
          // The local address is taken in the same address format as the destination, so both ends
          // use the same address family.
          IpAddress ipLocal = IpAddress.getLocalAddress(ia.getAddressFormat());
          debug(getClass().getName(),
            "MsXmlHandler:IXmlListener:xmlPushed:startMedia:localIpAddress="+ipLocal+", destinationIpAddress="+ia);

          if(startMediaHandler.isOpenReceiveChannelRequest()) {
            try {
              int txBitRate = -1;

              // -1 means that the request gave no volume; in that case the previous
              // volumeRequested is kept.
              int v = startMediaHandler.getReceivedVolume();
              if (v != -1)
                volumeRequested = (short) v;

              if (startMediaHandler.isMulticastMediaRequest()) {
                debug(getClass().getName(),
                  "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:MRx.\n");

                rxSession = createRtpRxSession(ia.toStringForUri(), startMediaHandler.getPort(), true, 
                  startMediaHandler.getCodecType(), 20, null, null);

                if (rxSession == null) {
                  debug(getClass().getName(),
                    "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:MRx:failed to start.\n");

                  // A null session is turned into an exception so that both branches share the
                  // catch, which sends the error and clears both receive flags.
                  throw new Exception();
                }
                else {
                  rxSession.start();
                  srvMRxActive = true;
                  debug(getClass().getName(),
                    "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:MRx:started.\n");
                }
              }
              else {
                debug(getClass().getName(),
                  "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:Rx.\n");

                rxSession = createRtpRxSession(ipLocal.toStringForUri(), startMediaHandler.getPort(), false, 
                  startMediaHandler.getCodecType(), 20, null, null);

                if (rxSession == null) {
                  debug(getClass().getName(),
                    "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:Rx:failed to start.\n");

                  throw new Exception();
                }
                else {
                  rxSession.start();
                  srvRxActive = true;
                  debug(getClass().getName(),
                    "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:Rx:started.\n");
                    // The used port is recorded only for a unicast receive session.
                    startMediaHandler.setUsedIpPort(startMediaHandler.getPort());
                }
              }
            }
            catch (Exception e) {
              XmlStartMediaHandler.sendErrorResponse(pendingElement, "UnavailableResource",
              "Create Receive Stream Failed ", 400);
              
              srvMRxActive = srvRxActive = false;
            }

            // The notify URL is stored even when the session could not be created.
            receiveNotifyUrl = startMediaHandler.getNotifyUrl();

            // Icon 3 is shown when both directions are active and icon 1 for receive only; the
            // send block below uses 2 for send only.
            if (srvMRxActive || srvRxActive) {
              if (srvTxActive || srvMTxActive)
                displayStreamingIcon(3);
              else
                displayStreamingIcon(1);
            }
          }

          if(startMediaHandler.isOpenSendChannelRequest()) {
            try {
              if (startMediaHandler.isMulticastMediaRequest()) {
                    // Both send variants pass the request address as the destination and the local
                    // address as the source.
                    txSession = createRtpTxSession(ia.toStringForUri(), startMediaHandler.getPort(),
                      ipLocal.toStringForUri(), true, startMediaHandler.getCodecType(), 20, 
                      false, 184, 0, null, null);

                if (txSession == null) {
                  debug(getClass().getName(),
                    "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:MTx:failed to start\n");

                  throw new Exception();
                }
                else {
                  txSession.start();
                  srvMTxActive = true;
                  debug(getClass().getName(),
                    "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:MTx:started.\n");
                }
              }
              else {
                txSession = createRtpTxSession(ia.toStringForUri(), startMediaHandler.getPort(), 
                  ipLocal.toStringForUri(), false, startMediaHandler.getCodecType(), 20, false, 
                  184, 0, null, null);

                if (txSession == null) {
                  debug(getClass().getName(),
                    "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:Tx:failed to start.\n");

                  throw new Exception();
                }
                else {
                  txSession.start();
                  srvTxActive = true;
                  debug(getClass().getName(),
                    "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:Tx:started.\n");
                }
              }
            }
            catch (Exception e) {
              XmlStartMediaHandler.sendErrorResponse(pendingElement, "UnavailableResource",
                "Create Send Stream Failed ", 400);

              srvMTxActive = srvTxActive = false;
            }

            // When one request opens both channels, both URLs come from the same getNotifyUrl
            // call, so they are equal, which is the condition stopSendReceiveNotify checks for.
            sendNotifyUrl = startMediaHandler.getNotifyUrl();

            if (srvMTxActive || srvTxActive) {
              if (srvRxActive || srvMRxActive)
                displayStreamingIcon(3);
              else
                displayStreamingIcon(2);
            }
          }

          // After a validated request the success response is always added, even if a session
          // failed; this handler becomes activeHandler only if some flag is true. A request that
          // fails validation adds no response here.
          startMediaHandler.setStreamID(-1);
          pendingElement.addXmlRspObject(startMediaHandler, 3, 200);
          if (srvMRxActive || srvMTxActive || srvRxActive || srvTxActive)
            activeHandler = xmlHandle;
        }
      }
      else if (document.getClass() == XmlStopMediaObject.class) {
        XmlStopMediaHandler stopMediaHandler = new XmlStopMediaHandler(document,pendingElement);
        String stopMediaID = stopMediaHandler.getStopMediaId();

        // A stop is rejected when no handler owns the media or when a URI handler owns it; only
        // the receive flags are cleared on this path.
        if (activeHandler == null || activeHandler instanceof MsUriRTPHandler) {
          debug(getClass().getName(),
            "MsXmlHandler:IXmlListener:xmlPushed:startMedia:no valid session exists.");

          stopMediaHandler.sendErrorResponse(pendingElement, "No valid session exists. ", 400);
          srvMRxActive = srvRxActive = false;
          return;
        }

        debug(getClass().getName(),
          "MsXmlHandler:IXmlListener:xmlPushed:stopMedia.\n");

        // An empty ID is treated the same as "sendReceive:-1".
        if(stopMediaID.equals("sendReceive:-1") || stopMediaID.equals("")) {
          debug(getClass().getName(),
            "MsXmlHandler:IXmlListener:xmlPushed:stopMedia:both RTx .\n");

          // Both sessions are stopped and nulled, all flags are cleared and no stop notification
          // is sent on this path.
          stopRTPSession();
          
          txSession = null;
          rxSession = null;

          srvMRxActive = srvMTxActive = srvRxActive = srvTxActive = false;
          pendingElement.addUriResponse("", "Success", 0);
        }
        else {
          if(stopMediaID.equals("receive:-1")) {
            debug(getClass().getName(),
              "MsXmlHandler:IXmlListener:xmlPushed:stopMedia:rx .\n");

            // Only the receive session is closed; activeHandler is released only when no send
            // session remains.
            closeRTPSession(rxSession);

            rxSession = null;
            srvMRxActive = srvRxActive = false;

            // Runs after the flags are cleared and sends the notification only if a receive URL is
            // pending.
            stopReceiveNotify();
            pendingElement.addUriResponse("", "Success", 0);

            if (txSession == null)
              activeHandler = null;
          }
          else {
            if(stopMediaID.equals("send:-1")) {
              debug(getClass().getName(),
                "MsXmlHandler:IXmlListener:xmlPushed:stopMedia:tx .\n");

              // Mirrors the receive case: the send session is closed, its flags are cleared and
              // its URL is notified.
              closeRTPSession(txSession);

              txSession = null;
              srvMTxActive = srvTxActive = false;
              stopSendNotify();
              pendingElement.addUriResponse("", "Success", 0);

              if (rxSession == null)
                activeHandler = null;
            }
            else {
              // Any other ID, for example "send:0", gets an error response and leaves the sessions
              // and flags unchanged.
              debug(getClass().getName(),
                "MsXmlHandler:IXmlListener:xmlPushed:stopMedia:unknown .\n");

              stopMediaHandler.sendErrorResponse(pendingElement, 
                "Unknown Media Stream ID: "+stopMediaID+"", 400);
            }
          }
        }
      }
    } /* end method xmlPushed. */
  }; /* end anonymous class IXmlListener. */
}
