package cip.prefs;

import cip.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.push.PendingElement;
import cip.setg.LineRingProperty;
import cip.srvc.XsiRequestor;
import cip.xml.XmlDocument;

import java.io.IOException;

public class SetRingToneHandler extends PreviewRingToneHandler {

    /**
     * Scratch path of the installed copy. It starts empty and is named on the first install, so
     * later responses on the same handler overwrite the same file.
     */
    String ringFile = "";
    private LineRingProperty theLineRingProperty = null;

    public SetRingToneHandler(XmlDocument doc, PendingElement pendingElem, XsiRequestor req) {
        super(doc, pendingElem, req);
        theLineRingProperty = (LineRingProperty) Property.getProperty(LineRingProperty.PROPERTY_NAME);
    }

    public void httpRsp(HttpClientResponse rsrc) {
        if(rsrc.getResultType() == 200){
          //Validate the downloaded ringtone file
          if(!processRingFile(rsrc.getResponseFileName(), rsrc.getUrl())){
              return;
          }

          if (ringListProp == null) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
              TraceDefaults.traceInterface.info(this.getClass().getName(), "prefs.httpRsp", "ringListProp is null, alreay disposed");
            }
            return;
          }
          // Both lookups use -1 for "none". An existing custom slot is reused before a free slot;
          // for example, custom -1 and empty 3 installs into slot 3.
          int emptySlot = ringListProp.getEmptyRingSlot();
          int customRingToneSlot = ringListProp.getCustomRingIndex();
          if( (customRingToneSlot== -1) && (emptySlot == -1)){
            //both custum and empty slot are not available so no need
            //to proceed for install.i.e list is full
            String errMsg = "The ringtone could not be installed because maximum number of ringtones has been exceeded";
            sendInvalidResourceError(errMsg);
            // Disposing here also deletes any scratch copy left by an earlier install on this
            // handler.
            dispose();
            return;
          }
          if (ringFile.equals("")) {
                ringFile = FileUtil.createScratchFileName() + ".raw";
            }


          try {
              int ind;
              FileUtil.fileCopy(rsrc.getResponseFileName(),ringFile);
              // save/update contents
              ringListProp.setLastModifiedSource(2);
              if(customRingToneSlot != -1){ //prefer the custom ringtone slot
               ind = customRingToneSlot;
              }else{
               ind = emptySlot;
              }
              // The display name is taken from the URL by parseFilename. The ring list is
              // committed before the line assignment so the new slot exists when a line points to
              // it.
              ringListProp.setRing(ringFile, parseFilename(rsrc.getUrl()), ind,
                                   1, null);
              ringListProp.commitPropertyAndNotify();

              //Assign the ringtone to line 1 unless a personal ringtone is in use
              if(!isPersonalRingtoneConfigured()) {
                theLineRingProperty.set(1, ind);
                theLineRingProperty.commit();
              } else{
                theLineRingProperty.setPropertyChanged();
              }

            }
            catch (IOException ioe) {
              if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.printStackTrace(ioe);
              }
            }
            finally {
              // The downloaded response file is deleted whether or not the copy and commit
              // succeed, so the ring list keeps only the scratch copy.
              FileUtil.deleteFile(rsrc.getResponseFileName());
            }
          }
        else{
          sendErrorResponse("InvalidURL", rsrc.getUrl() + "  " + rsrc.getResultType(), 400);
        }
    }

    /**
   * isPersonalRingtoneConfigured - Method to check if personal ringtone is configured
   * @return boolean - true/ false
   */
  public boolean isPersonalRingtoneConfigured(){
    // True only when a custom slot exists and at least one line uses it. With no custom slot this
    // is false.
    int customRingToneIndex = ringListProp.getCustomRingIndex();
    if(customRingToneIndex >= 0 ){
      //check for users assigned to this ringtone
      if(theLineRingProperty.getNumberUsingRing(customRingToneIndex, true) > 0){
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

    /**
     * Takes the text after the last "_tone_" marker, or else after the last "/", and cuts it at
     * its first dot. For example, ".../ring_tone_chime.wav" gives "chime". A URL with neither
     * marker nor slash is used whole, up to its first dot.
     */
    private String parseFilename(String url) {
        String fname = "";
        int i = url.lastIndexOf("_tone_");
        int j = 0;
        if(i == -1) {
            j = url.lastIndexOf("/");
        }else {
            j= i + 5;
        }
        String sub = url.substring(j+1);
        int k = sub.indexOf(".");
        if (k == -1) {
            fname+=sub;
        }
        else {
            fname+=sub.substring(0,k);
        }
        return fname;
    }

   /**
   *Release the SetRingToneHandler class object
   */
  public void dispose() {
      if (null != ringFile && ringFile.length() > 0) {
        FileUtil.deleteFile(ringFile);
      }
      theLineRingProperty = null;
      super.dispose();
  }

}
