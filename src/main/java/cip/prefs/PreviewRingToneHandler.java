/*
 * Downloads a ring tone named by an XmlSetRingTonePreview document, checks its size, copies it to
 * a scratch .raw file and plays it through a ringer media session at the current ringer volume.
 * The constructor starts the HTTP download through the shared requestor, then reserves the ringer
 * resource and listens to the ringer volume property. A response flows from httpRsp through
 * processRingFile and validateRingFile to playRingerFile. Playback completion, a revoked or
 * ungranted reservation, or a failed start each end in dispose, which closes the session, releases
 * the reservation, deletes the scratch file and drops the volume listener.
 */
package cip.prefs;

import cip.http.HttpClientResponse;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.PendingElement;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.RingListProperty;
import cip.setg.XmlSetRingTonePreview;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import com.cisco.sessionapi.SessionEvent;

import java.io.File;
import java.io.IOException;

public class PreviewRingToneHandler extends PersonalizationHandler implements
      IResourceListener, ISessionListener, IPropertyListener
{
   /**
    * Path of the scratch copy that is played; empty until the first valid download, after which
    * later downloads reuse the same name, and dispose deletes it.
    */
   protected String audioFile = "";

   /**
    * Upper byte limit checked by validateRingFile; a file of exactly 160800 bytes still passes
    * because the test is strictly greater.
    */
   private int MAX_RING_TONE_SIZE = 160800;

   /**
    * Divisor the file length must divide into evenly; 160800 / 240 = 670, so the size limit itself
    * passes this check too.
    */
   private int MIN_RING_SAMPLE = 240;

   /* Ring List Property */
   protected RingListProperty ringListProp = null;

   /**
    * Claim on the ringer resource; playRingerFile starts playback only while it is granted.
    */
   private RingerReservation ringerReservation = null;
   /**
    * Active playback session, or null when nothing plays; closeRingerSession resets it to null.
    */
   private FilePlayerSession ringerSession = null;
   private IntegerProperty ringerVolumeProperty;
   
   //--------------------------------------------------------------------------
   // PreviewRingToneHandler
   //
   public PreviewRingToneHandler(final XmlDocument xmlDoc, final PendingElement pending, final XsiRequestor requestor)
   {
      super(xmlDoc, pending, requestor);
      // Requests the download first; the response path later uses ringListProp, ringerReservation
      // and ringerVolumeProperty, which are assigned after this call.
      startDownload();

      ringListProp = (RingListProperty)Property.getProperty(RingListProperty.PROPERTY_NAME);

      Resource ringerRes = SystemManager.getResource("mediamanager.ringer.resource");
      // The reservation reports grants and revocations back to this handler through
      // IResourceListener; 31 is the priority it competes with.
      ringerReservation = new RingerReservation(ringerRes, this, 31);

      // request the ringer unless it is already granted to a reservation with a lower priority value
      ResourceReservation reservation = ringerReservation.getResource().getGrantedReservation();
      // An equal priority still leads to a request, so a holder with the same priority value does
      // not stop this handler from asking.
      if (reservation == null || reservation.getPriority() >= ringerReservation.getPriority())
      {
         ringerReservation.setRequested(true);
      }
      
      ringerVolumeProperty =((IntegerProperty) SystemManager.getPropertyManager().
                                getProperty("device.settings.mediamanager.ringervolumelevel"));
      // Lets propertyChanged push volume changes into a session that is already playing.
      ringerVolumeProperty.addListener(this);
   }


   //--------------------------------------------------------------------------
   // startDownload
   //
   protected void startDownload()
   {
      theRequestor = XsiRequestor.getInstance("Cisco/UserPrefs");
      theRequestor.subscribe(this);
      // This handler is the subscriber, so the result comes back through httpRsp, httpFailed or
      // httpAuth.
      theRequestor.makeHttpRequest(new Url(((XmlSetRingTonePreview)theXml).getRingToneFile()));
   }


   //--------------------------------------------------------------------------
   // httpRsp
   //
   public void httpRsp(HttpClientResponse rsp)
   {
      // Only status 200 is processed; any other result becomes a 400 InvalidURL error that carries
      // the URL and the status.
      if (rsp.getResultType() == 200)
      {
         processRingFile(rsp.getResponseFileName(), rsp.getUrl());
      }
      else
      {
         sendErrorResponse("InvalidURL", new StringBuffer().append(rsp.getUrl()).append("  ").append(rsp.getResultType()).toString(), 400);
      }
   }

   //--------------------------------------------------------------------------
   // processRingFile
   //
   protected boolean processRingFile(final String responseFileName, final String url)
   {
      // validate ring size etc...
      if (!validateRingFile(responseFileName, url))
      {
         // validateRingFile has already sent the error response, so nothing more is reported here.
         return false;
      }

      // report success for the uri
      thePending.addUriResponse("", "Success", 0);

      // store response so that it can be deleted
      if (audioFile.equals(""))
      {
         // Scratch name plus a .raw suffix, created once and kept in audioFile so dispose can
         // delete it.
         audioFile = new StringBuffer().append(FileUtil.createScratchFileName()).append(".raw").toString();
      }

      try
      {
         FileUtil.fileCopy(responseFileName, audioFile);
         // The copy is played rather than the downloaded response file.
         playRingerFile(audioFile);
         return true;
      }
      catch (IOException ex)
      {
         // A failed copy only prints the trace and returns false; the success response above has
         // already been added.
         ex.printStackTrace();
         return false;
      }
   }

   //--------------------------------------------------------------------------
   // validateRingFile
   //
   protected boolean validateRingFile(final String fileName, final String url)
   {
      final File f = new File(FileSystem.getActualPath(fileName));
      // File.length yields 0 for a missing file, and 0 passes both checks since 0 % 240 is 0.
      long length = f.length();
      // Make sure the ring file does not exceed a certain size
      if (length > MAX_RING_TONE_SIZE)
      {
         sendInvalidResourceError(new StringBuffer().append(" Ring Tone Too Large: ").append(url).append("  Size is ").append(length).toString());
         return false;
      }
       else if ((length % MIN_RING_SAMPLE) != 0)
       {
          // Example: 4800 bytes is 20 × 240 and passes; 4801 leaves a remainder of 1 and is
          // rejected here.
          sendInvalidResourceError(new StringBuffer().append(" Invalid Ring Tone: Number of Ring samples in the ring not evenly divisible by 240: ").append(url).toString());
          return false;
       }
      return true;
   }

   //--------------------------------------------------------------------------
   // playRingerFile
   //
   protected void playRingerFile(final String filename)
   {
      if (ringerReservation.isGranted())
      {
         // Builds the ring URI for the copied file from the ring list property; the session
         // manager turns it into a file player session.
         String ringUri = ringListProp.getRingUri("", filename, 0);
         ringerSession = (FilePlayerSession)SessionManagerImpl.getInstance().createSessionInternal(ringUri);
         // A null session leaves the handler alive with nothing playing and nothing disposed.
         if (ringerSession != null)
         {
            ringerSession.addListener(this);
            int currVolume = ringerVolumeProperty.getValue();
            // Starts at the current ringer volume; later changes arrive through propertyChanged.
            ringerSession.setLevel(currVolume);

            int retCode = ringerSession.start();
            // A negative start code disposes the whole handler, including the reservation and the
            // scratch file.
            if (retCode < 0)
            {
               if (TraceDefaults.checkLevel(Level.INFO))
               {
                  TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                    "prefs.playRingerFile",
                                                    new StringBuffer().append("retCode =").append(retCode).append(" Playing ringer file failed").toString());
               }
               dispose();
            }
         }
      }
      else
      {
         if (TraceDefaults.checkLevel(Level.INFO))
         {
            TraceDefaults.traceInterface.info(this.getClass().getName(),
                                              "prefs.playRingerFile",
                                              new StringBuffer().append("filename =").append(filename).append("Ringer reservation is not granted").toString());
         }
         // Without a granted ringer the preview is abandoned and the handler disposed right away.
         dispose();
      }
   }

   //--------------------------------------------------------------------------
   // sessionUpdate
   //
   public void sessionUpdate(SessionEvent event)
   {
      int ev = event.getID();
      if (TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(this.getClass().getName(),
                                           "prefs.sessionUpdate",
                                           new StringBuffer().append("ev=").append(event.getID()).append("Received session update").toString());
      }
      // Only event ID 300 acts; every other session event is just traced.
      switch (ev)
      {
         // ringer playback completed
         case 300:
            handleRingerCompletedEvent();
            break;
      }
   }
   
   /**
    * Close the media session associated with this handler.
    */
   public void closeRingerSession()
   {
      if (ringerSession != null)
      {
         if (TraceDefaults.checkLevel(Level.INFO))
         {
            TraceDefaults.traceInterface.info(this.getClass().getName(),
                                              "prefs.closeRingerSession",
                                              new StringBuffer().append("sid=").append(ringerSession.getSid())
                                                                .append("Close Ringer Session URI").toString());
         }
         // Unhooks, closes and removes the session from the provider, then clears the field so
         // later calls do nothing.
         ringerSession.removeListener(this);
         ringerSession.close();
         SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
         ringerSession = null;
      }
   }

   //--------------------------------------------------------------------------
   // handleRingerCompletedEvent
   //
   public void handleRingerCompletedEvent()
   {
      if (ringerSession != null && TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(this.getClass().getName(),
                                           "prefs.handleRingerCompletedEvent",
                                           new StringBuffer().append("sid=").append(ringerSession.getSid())
                                                             .append("Ringer completed event recevied").toString());
      }
      // Completion ends the whole preview, not just the session.
      dispose();
   }

   public void dispose()
   {
      if (TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(this.getClass().getName(),
                                           "prefs.dispose",
                                           "Disposing the ringtone handler");
      }

      closeRingerSession();

      if (ringerReservation != null)
      {
         // A granted reservation is yielded first so the ringer is released before the reservation
         // is disposed.
         if (ringerReservation.isGranted())
         {
            ringerReservation.yield();
            ringerReservation.dispose();
         }
         else
         {
            ringerReservation.dispose();
         }
      }

      // Delete the local copy of the downloaded audio file
      if (audioFile != null && audioFile.length() > 0)
      {
         // The checks skip deletion when no download was ever copied, leaving audioFile empty.
         FileUtil.deleteFile(audioFile);
      }

      ringerReservation = null;
      ringListProp = null;
      if (ringerVolumeProperty != null) {
        ringerVolumeProperty.removeListener(this);
      }
      // Base class cleanup runs after this handler's own resources are released.
      super.dispose();
   }

   public void resourceAdded(ResourceReservation resRes, Resource resource)
   {
      // do nothing
   }

   public void resourceRemoved(ResourceReservation resRes, Resource resource)
   {
      // do nothing
   }

   public void reservationGranted(ResourceReservation resRes, Resource resource)
   {
      // do nothing
   }

   public void reservationRevoked(ResourceReservation resRes, Resource resource, boolean forced)
   {
      // Any revocation, forced or not, disposes the handler.
      onReservationRevoked();
   }

   private void onReservationRevoked()
   {
	   dispose();
   }
   
    public void propertyAdded(final Property property)
    {
    }
    public void propertyChanged(final Property property)
    {
      // Only the ringer volume property is handled; the level applies at once to a playing session
      // and is ignored when none exists.
      if(property.getName().equals("device.settings.mediamanager.ringervolumelevel"))
      {
        int currVolume = ((IntegerProperty)property).getValue(); 
        if(ringerSession != null)
          ringerSession.setLevel(currVolume);
      }  
    }
	
    public void propertyRemoved(final Property property)
    {
    }
   
}
