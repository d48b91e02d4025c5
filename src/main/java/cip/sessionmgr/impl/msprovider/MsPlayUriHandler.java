package cip.sessionmgr.impl.msprovider;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import com.cisco.sessionapi.SessionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class is used to play sounds for the Play/PlayInternal uris. It manages the play
 * request queue for both internally/externally generated file play requests, requests the files
 * over tftp for external requests and starts playing once the requested file is available.
 */
public class MsPlayUriHandler {

    /**
     * Created on the first getInstance call and cleared by disposal, so a later call builds a new
     * handler with fresh registrations.
     */
    private static MsPlayUriHandler handler = null;

    private SessionManagerImpl smgr = null;

    private UriRegistryEntry playURIRequest = null;

    private UriRegistryEntry playInternalURIRequest = null;

    private IUriListener.Proxy playInternalUriProxy = null;

    private IUriListener.Proxy playExternalUriProxy = null;

    private PlayUriListener internalAudioFilePlayLsnr = null;

    private PlayUriListener externalAudioFilePlayLsnr = null;

    /**
     * Passed to ringerCompleted. Any value other than success produces the "Internal Error"
     * response.
     */
    private static final int FILEPLAYED_STATUS_SUCCESS = 0;
    private static final int FILEPLAYED_STATUS_ERROR = 1;

    public static final String SCHEMA_PLAY = "Play";
    public static final String SCHEMA_PLAY_INTERNAL = "PlayInternal";

    public static MsPlayUriHandler getInstance() {
        if (handler == null) {
            handler = new MsPlayUriHandler();
        }
        return handler;
    }

    private MsPlayUriHandler() {
        smgr = SessionManagerImpl.getInstance();
        init();
    }

    /**
     * Two independent listeners, each with its own queue, reservation and session. The internal
     * one serves "PlayInternal:" and plays local paths directly. The external one serves "Play:"
     * and fetches the file over TFTP first.
     */
    private void init() {
        internalAudioFilePlayLsnr = new PlayUriListener();
        internalAudioFilePlayLsnr.setIsInternal(true);
        playInternalUriProxy = (IUriListener.Proxy) smgr.getQueueManager().createProxy(
                new IUriListener.Dispatcher(internalAudioFilePlayLsnr), IUriListener.FAMILY);
        playInternalURIRequest = new UriRegistryEntry(playInternalUriProxy, SCHEMA_PLAY_INTERNAL + ":" /*$NON-NLS-1$*/, false);

        externalAudioFilePlayLsnr = new PlayUriListener();
        playExternalUriProxy = (IUriListener.Proxy) smgr.getQueueManager().createProxy(
                new IUriListener.Dispatcher(externalAudioFilePlayLsnr), IUriListener.FAMILY);
        playURIRequest = new UriRegistryEntry(playExternalUriProxy, SCHEMA_PLAY + ":" /*$NON-NLS-1$*/);
    }

    /**
     * Call this at most once: the registry entries are nulled here, so a second call throws
     * NullPointerException. Registrations go first so no new URIs arrive while the listeners
     * release their reservation and session.
     */
    public void disposal() {
        playURIRequest.dispose();
        playURIRequest = null;
        playInternalURIRequest.dispose();
        playInternalURIRequest = null;
        internalAudioFilePlayLsnr.dispose();
        externalAudioFilePlayLsnr.dispose();
        /* Remove the proxies from the queue manager so that no further events
         * are delivered to the dispatchers.
         */
        smgr.getQueueManager().removeProxy(playInternalUriProxy);
        smgr.getQueueManager().removeProxy(playExternalUriProxy);
        // Reset the singleton reference.
        handler = null;
    }

    /**
     * This class listens to the Play/PlayInternal uris and processes the request by requesting
     * the file over tftp (external requests) and starts playing the file once it is available in the
     * local file system.
     */
    private class PlayUriListener implements IUriListener {
        /** handler for TFTP */
        private final ITftp tftpInterface;

        /**
         * Opening the stream only checks that the file is readable; it is never read and is closed
         * by closeRing.
         */
        private FileInputStream theFileStream = null;

        /**
         * The file waiting for the reservation grant. playRing consumes it and clears it.
         */
        private String fullPlayRingerFilename;
        private final RingerReservation ringerReservation;
        /**
         * Set when a revoke arrives during a play, so that ringerCompleted yields the reservation
         * once the play ends.
         */
        private boolean ringerReservationYieldRequest = false;
        /**
         * True from the start of a fetch or play until that request completes or fails.
         * kickStartReq starts nothing while it is set.
         */
        private boolean ringerActive = false;
        /**
         * FIFO of PlayRequest. The head is the request in progress and is removed only after it
         * has been answered or dropped.
         */
        private final List playReqList;
        private final ListIterator playIterator;
        /** This flag informs if the file play is requested by the internal module or by media manager. */
        private boolean isInternal = false;

        /** Media session for playing sounds. */
        private FilePlayerSession ringerSession = null;
        private ISessionListener sessionProxy;
        /** Volume with which the file has to be played, -1 if not given. */
        private int volume = -1;

        /**
         * This listener listens to the ringer reservation. Once the reservation is granted,
         * starts playing the file.
         */
        private IResourceListener reservationListener = new IResourceListener() {
            public void resourceAdded(ResourceReservation reservation, Resource resource) {
            }

            public void resourceRemoved(ResourceReservation reservation, Resource resource) {
            }

            // The grant may arrive some time after setRequested(true); playRing then starts the
            // pending file, if there is one.
            public void reservationGranted(ResourceReservation reservation, Resource resource) {
                if (reservation.equals(ringerReservation)) {
                    playRing();
                }
            }

            // During a play, the play is ended with an error status and ringerCompleted yields the
            // reservation. Otherwise the reservation is yielded at once.
            public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean yieldWithMedia) {
                if (reservation.equals(ringerReservation)) {
                    if (ringerActive) {
                        ringerReservationYieldRequest = true;
                        ringerCompleted(FILEPLAYED_STATUS_ERROR);
                    } else {
                        ringerReservation.yield();
                        ringerReservationYieldRequest = false;
                    }
                }
            }
        };

        /**
         * This provides the notification of various states of session. This is used to find out the status of the file
         * player to play the file and accordingly performs post play actions.
         */
        private ISessionListener sessionListener = new ISessionListener() {
            public void sessionUpdate(SessionEvent event) {

                // Only event id 300 ends a play, and it is always reported as success; all other
                // ids are ignored.
                switch (event.getID()) {
                default:
                    break;

                case 300:
                    ringerCompleted(FILEPLAYED_STATUS_SUCCESS);
                    break;
                }
            }

        };

        /**
         * This listener is called once the tftp file request has completed.
         */
        private final ITftpListener tftpListener = new ITftpListener() {

            // Statuses 0 and 18 both count as a finished transfer. On any other status the cache
            // file is deleted, the head request gets "TFTP Error" with code 3, and the next
            // request is started.
            public void tftpRequest(String reqFile, String execFile, int requestStatus) {


                PlayRequest firstReq = null;

                firstReq = (PlayRequest) playReqList.getFirst();

                /*
                 * Check for File Transfer Status Errors
                 */
                if ((requestStatus == 0) || (requestStatus == 18)) {

                    processAndPlayTheFile(FileSystem.getActualPath(execFile));
                } else { // Failure with file,cleanup and get next request from the queue

                    closeRing();

                    File deleteFile = new File(FileSystem.getActualPath(execFile));
                    deleteFile.delete();
                    if (firstReq != null) {
                        firstReq.element.addUriResponse(firstReq.uri, "TFTP Error", 3);
                    }
                    RemoveRequestFromQueue();
                    ringerActive = false;
                    kickStartReq();
                }               
            }
        };

        PlayUriListener() {
            playReqList = new DoublyLinkedList();
            playIterator = playReqList.listIterator();
            tftpInterface = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
            Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
            // One reservation is reused for every request in this listener's queue.
            ringerReservation = new RingerReservation(resource, reservationListener, 11);
        }

        /**
         * @param isInternal
         */
        public void setIsInternal(boolean isInternal) {
            this.isInternal = isInternal;
        }

        /**
         * Called to close the session
         */
        private void closeSession() {
            // The listener is removed before close, so events raised while closing do not reach
            // sessionListener.
            if (ringerSession != null) {
                ringerSession.removeListener(sessionListener);
                ringerSession.close();
                /*Remove the session from session manager*/
                SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
                ringerSession = null;
            }
        }

        /**
         * The reservation is released first. Requests still queued receive no response.
         */
        private void dispose() {
            ringerReservation.dispose();
            closeSession();
        }

        /**
         * Close the file
         */
        private void closeRing() {
            if (theFileStream != null) {
                try {
                    theFileStream.close();
                } catch (IOException e) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
            closeSession();
        }

        /**
         * @param status
         */
        private void ringerCompleted(int status) {
            // yield the reservation if a revoke came in while the ringer was playing
            if (ringerReservationYieldRequest) {
                ringerReservation.yield();
                ringerReservationYieldRequest = false;
            }
            closeRing();
            PlayRequest elm = (PlayRequest) playReqList.getFirst();
            if (elm != null) {
                if (status == FILEPLAYED_STATUS_SUCCESS) {
                    elm.element.addUriResponse(elm.uri, "Success", 0);
                } else {
                    elm.element.addUriResponse(elm.uri, "Internal Error", 6);
                }
                RemoveRequestFromQueue();
            }
            ringerActive = false;
            ringerReservation.setRequested(false);
            kickStartReq();
        }

        private boolean playRing() {

            if (fullPlayRingerFilename != null) {
                ringerSession = (FilePlayerSession) MsPlayUriHandler.this.smgr
                    .createSession(new StringBuffer().append("file://" /*$NON-NLS-1$*/).append(fullPlayRingerFilename)
                            .append("?cadence=0&loop_count=1").toString() /*$NON-NLS-1$*/);
                fullPlayRingerFilename = null;
                ringerSession.addListener(sessionListener);
                if (volume != -1) {
                    ringerSession.setLevel(volume);
                    volume = -1;
                }
                ringerSession.start();
            } else {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.toString(), "playRing", "fullPlayRingerFilename null");
                }
                return false;
            }
            return true;
        }

        /**
         * @param tmpStr
         */
        private void processAndPlayTheFile(String tmpStr) {
            // Closes the previous file and session first. If the reservation is already granted,
            // play starts now; otherwise it waits for reservationGranted. If the file cannot be
            // opened, only external requests are answered, and the head is then dropped.
            PlayRequest firstReq = (PlayRequest) playReqList.getFirst();
            try {
                closeRing();

                theFileStream = new FileInputStream(tmpStr);
                fullPlayRingerFilename = tmpStr;
                if (firstReq != null) {
                    volume = firstReq.volume;
                } else {
                    volume = -1;
                }
                if (ringerReservation.isGranted()) {
                    playRing();
                } else {
                    ringerReservation.setRequested(true);
                }

            } catch (IOException e) {
                closeRing();
                if ((firstReq != null) && (!isInternal)) {
                    firstReq.element.addUriResponse(firstReq.uri, "TFTP Error", 3);
                }
                RemoveRequestFromQueue();
                ringerActive = false;
                kickStartReq();
            }
        }

        /**
         * Starts processing the first request in the play request queue if no play is active.
         * If the queue is empty, the ringer reservation request is withdrawn.
         */
        private void kickStartReq() {
            PlayRequest firstReq = null;
            if (ringerReservation == null)
                return;

            synchronized (playReqList) {

                firstReq = (PlayRequest) playReqList.getFirst();
                if (firstReq != null) {
                    // Check for an active play. If ringer not active, use the first request to initiate a play
                    if (ringerActive == false) {
                        // Set before the fetch starts, so a uriFired arriving meanwhile only
                        // queues its request.
                        ringerActive = true;
                        if (!isInternal) {
                            String fileName = firstReq.playRingerFilename;
                            // The cache name joins the text before the first separator with the
                            // text after the last one. With "/", "ring/sub/tone.raw" is cached as
                            // CACHE_FILESYSTEM + "ringtone.raw", and "/a/b.raw" as
                            // CACHE_FILESYSTEM + "b.raw".
                            if (firstReq.playRingerFilename.indexOf(FileSystem.getDirectorySeparator()) != -1) {
                                String dirName = firstReq.playRingerFilename.substring(0, firstReq.playRingerFilename.indexOf(FileSystem.getDirectorySeparator()));
                                int ind = firstReq.playRingerFilename.lastIndexOf(FileSystem.getDirectorySeparator().charAt(0)) + 1;
                                String tmpStr = firstReq.playRingerFilename.substring(ind);
                                fileName = new StringBuffer().append(dirName).append(tmpStr).toString();
                            }

                            tftpInterface.tftpRequest(firstReq.playRingerFilename, new StringBuffer().append(FileSystem.CACHE_FILESYSTEM).append(fileName).toString(), tftpListener);
                        } else {
                            // Internal requests name a local path and skip TFTP.
                            processAndPlayTheFile(firstReq.playRingerFilename);
                        }
                    } // ringerActive ==false
                } else {
                    // With an empty queue the reservation request is withdrawn, so the ringer is
                    // not claimed while idle.
                    ringerReservation.setRequested(false);
                }
            } // sychronized
        }

        /**
         * This method is used to enqueue the requests to play requests queue
         * 
         * @param tmpStr
         * @param volLevel
         */
        private void AddReqToQueue(String uri, PendingElement element, String tmpStr, int volLevel) {

            PlayRequest pReq = null;

            synchronized (playReqList) {
                pReq = new PlayRequest();
                pReq.uri = uri;
                pReq.element = element;
                pReq.playRingerFilename = tmpStr;
                pReq.volume = volLevel;
                playReqList.add(pReq);
            }
        }

        /**
         * Remove the first request from the list as that request is satisfied.
         */
        private void RemoveRequestFromQueue() {

            synchronized (playReqList) {
                playReqList.removeFirst();
            }
        }

        /**
         * Does nothing
         */
        public void uriFired(String s, int i, PendingElement pendingelement) {
        }

        /**
         * @param tmpStr
         * @param element
         */
        public void uriFired(String tmpStr, PendingElement element) {
            String fileName;
            String schema;
            String schemaParam;
            String volume;

            int colon = tmpStr.indexOf(':');
            if (colon != -1) {
                schema = tmpStr.substring(0, colon);
                schemaParam = tmpStr.substring(colon + 1, tmpStr.length());
                if (!schemaParam.equals("")) {
                    int minusIndex = schemaParam.indexOf(":");
                    if (schema.equals(SCHEMA_PLAY_INTERNAL) && (minusIndex != -1)) {
                        // Extract Volume if any
                        volume = schemaParam.substring(minusIndex + 1);
                        // Extract Ringer name
                        fileName = schemaParam.substring(0, minusIndex);
                        try {
                            int vol = Integer.valueOf(volume).intValue();
                            if (vol < 0 || vol > 15) {
                                AddReqToQueue(tmpStr, element, fileName, -1);
                            } else {
                                AddReqToQueue(tmpStr, element, fileName, vol);
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            AddReqToQueue(tmpStr, element, fileName, -1);
                        }
                    } else {
                        AddReqToQueue(tmpStr, element, schemaParam, -1);
                    }
                    kickStartReq();
                } else {
                    // The file and session are closed only when idle, so a play in progress is not
                    // cut off.
                    if (!ringerActive) {
                        closeRing();
                    }
                    if (!isInternal) {
                        element.addUriResponse(tmpStr, "Bad Ringer name", 1);
                    }
                } // if !equals("")
            } else {
                if (!ringerActive) {
                    closeRing();
                }
                // Malformed external URIs are answered "Bad Ringer name" with code 1. Internal
                // ones are only logged, and an empty internal parameter gets no response at all.
                if (!isInternal) {
                    element.addUriResponse(tmpStr, "Bad Ringer name", 1);
                } else {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", new StringBuffer().append(
                                "Invalid PlayInternal URI ").append(tmpStr).toString());
                    }
                }
            } // if != -1

        }

        /**
         * uri is the fired string used to answer the request. volume is -1 or a value in 0..15.
         */
        private final class PlayRequest {
            String uri;
            PendingElement element;
            String playRingerFilename;
            int volume;
        }
    }

}
