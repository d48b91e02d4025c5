/*
 * Holds a fixed table of seven ring slots, each an inner Ring that records a file name, display
 * name and ringtone type, saves itself through DataInput/DataOutput and fetches its audio over
 * TFTP into the cache filesystem. Setters on the outer property pass through to one slot's Ring,
 * which updates its fields, marks the enclosing property changed and calls requestRing. The TFTP
 * listener then opens the downloaded file and reports completion or failure through the slot's
 * RingCallbackIF. Personal ringtones share one storage file, RING_STORAGE_FILE, which setRing and
 * setCustomRing replace by deleting and moving files into it. Ring reading depends on the outer
 * instance's stored version, so the type and custom fields are read only when that version is at
 * least 2.
 */
package cip.setg;

import cip.app.Application;
import cip.app.Status;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.prefs.RingCallbackIF;
import cip.props.Property;
import cip.props.PropertyFormatException;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 *  Property for describing a set of ringers. Contains a fixed number of ring slots.
 */
public class RingListProperty extends Property
{
    /** Property version */
    public static final int VERSION = 1;
    /**
     * Returned by getClassVersion and matching the layout writeAttributes produces: the per-ring
     * custom file name and type follow the two names.
     */
    public static final int PERSONALIZATION_VERSION = 2;
    /**
     * Type codes stored in each Ring; a Ring built by the no-argument constructor and read from
     * version-1 data keeps the int default 0, so it counts as ADMIN_RINGTONE.
     */
    public static final int ADMIN_RINGTONE = 0;
    public static final int PERSONAL_RINGTONE = 1;
    public static final int SYSTEM_RINGTONE = 2;
    public static final int RING_NOT_FOUND = -1;
    public static final int DEFAULT_RING = 0;
    /** Property Value */
    private Ring[] value = new Ring[MAX_NUMBER_RINGS];


    /** The maximum number of ringers possible per ringer property */
    public static final int MAX_NUMBER_RINGS = 7;

    //property name
    public static final String PROPERTY_NAME = cip.cfg.PropertyNames.RING_INFO;

    /**
     * Built-in ring names; getRingUri maps each to a fixed file path rather than the cached
     * download, and isDefaultRing and ringNameToRingNumber match against them.
     */
    public static final String DEFAULT_RING_1 = "Sunrise";
    public static final String DEFAULT_RING_2 = "Chirp1";
    public static final String DEFAULT_RING_3 = "Chirp2";
    /**
     * One storage file serves every personal ringtone, so storing a new personal ring deletes or
     * overwrites the audio of the previous one.
     */
    private static final String RING_STORAGE_FILE = "CustomRing.raw";
    private Application theApplication;
    /**
     * Changed only through setLastModifiedSource; none of the ring setters in this class update
     * it.
     */
    private int lastModifiedSource = ADMIN_RINGTONE;       // who last set this property

    /**
     *  Construct a new instance of RingListProperty using a default value.
     *  @param ringNames the display names of the rings
     *  @param ringFiles the file names of the rings
     */

    public RingListProperty(String ringNames[],String ringFiles[]) {
        // Requires at most MAX_NUMBER_RINGS names and a file array at least as long as the name
        // array, otherwise indexing throws; the remaining slots get empty rings.
        for (int i=0; i < ringNames.length; i++) {
             value[i]= new Ring(ringFiles[i],ringNames[i]);

        }

        for (int i=ringNames.length;i<MAX_NUMBER_RINGS;i++){
            value[i] = new Ring("");
        }

    }

    /**
     * Name-only rings have an empty file name and SYSTEM_RINGTONE type, so requestRing treats them
     * as valid and starts no transfer.
     */
    public RingListProperty (String ringNames[]) {
        for (int i=0;i<ringNames.length;i++){
            value[i] = new Ring(ringNames[i]);
        }
        for (int i=ringNames.length;i<MAX_NUMBER_RINGS;i++) {
            value[i] = new Ring("");
        }
    }

    public RingListProperty() {
        super();

        // Every slot is filled so that later calls on value[i] never meet a null entry.
        for (int i=0;i<MAX_NUMBER_RINGS;i++) {
            value[i] = new Ring("");
        }
    }


    public void setValue(String[] ringNames,String[] ringFiles) {
        // The loop is bounded by the name array, so the file array must hold at least that many
        // entries. The second loop fills the remaining slots with empty rings.
        for (int i=0; i<ringNames.length;i++) {
            this.value[i] = new Ring(ringFiles[i],ringNames[i]);
        }
        for (int i = ringNames.length;i<MAX_NUMBER_RINGS;i++) {
            value[i] = new Ring("");
        }
        setPropertyChanged();
    }

    public void clearRing(int ringNumber){
        // Clearing goes through the four-argument Ring.setRing, which marks the property changed
        // and calls requestRing on the now empty slot.
        this.value[ringNumber].setRing("","",RingListProperty.SYSTEM_RINGTONE,null);

    }

    public void setRing(String ringFile,String ringName,int ringNumber) {
       setRing(ringFile,ringName,ringNumber,SYSTEM_RINGTONE,null);
    }

    /**
     * ringNumber must lie in 0..MAX_NUMBER_RINGS-1. The installed rings are traced after every
     * change.
     */
    public void setRing(String ringFile,String ringName,int ringNumber,int type,RingCallbackIF cb) {
       this.value[ringNumber].setRing(ringFile,ringName,type,cb);
       printInstalledRings();
    }

    /**
     * Added to support the ability for user to upload
     * personal ringtones
     * @param fileRefName
     * @param ringName
     * @param ringNumber
     */

    public void setCustomRing(String fileRefName, String ringName, int ringNumber){
        // Ring.setCustomRing neither changes the type nor marks the property changed, so the
        // commit and notify here is what publishes the new value.
        this.value[ringNumber].setCustomRing(fileRefName,ringName);
        commitPropertyAndNotify();

    }
    /**
     * Gets the source that made the last modification to this property value
     * @return an int indicating the source, can be ADMIN_RINGTONE, PERSONAL_RINGTONE or
     * SYSTEM_RINGTONE
     */
    public int getLastModifiedSource(){
        return lastModifiedSource;
    }

    public void setLastModifiedSource(int value){
        lastModifiedSource = value;
    }

    /**
     * Returns the live array, not a copy, so changes made by callers alter the property directly.
     */
    public Ring[] getValue() {
        return value;
    }

    public Ring getValue(int index){
        return value[index];
    }

    /**
     * Returns a ring number based on the identifying display name contained
     * in a ringtone.
     * @param displayName the display name of a ringtone.
     * @return an int identifying the ringtone number (-1) if not found.
     */
    public int getRingNumber(String displayName){
       // Returns the first slot whose display name matches; displayName must be non-null. Because
       // getDisplayName reports "Custom" for personal rings, searching "Custom" finds the personal
       // slot.
       for(int i = 0; i < MAX_NUMBER_RINGS; i++){
         if(displayName.equals(value[i].getDisplayName())){
            return i;
         }
       }
       return -1;
    }

    /**
     * Return the first ring location that has an empty display name.
     * @return the index of the ringtone slot if exists -1 if not.
     */
    public int getEmptyRingSlot(){
        // A personal ring never matches here, since its display name always reads as "Custom" even
        // when its stored name is empty.
        return getRingNumber("");
    }

    public void readAttributes( DataInput in ) throws IOException {
        // The array is resized to the count read from the stream. The application is attached
        // before each ring reads, because a ring may request its file during readAttributes.
        int tempSize = in.readInt();
        Ring tempValue[];
        tempValue = new Ring[tempSize];
        for (int i=0; i<tempSize;i++) {
            tempValue[i] = new Ring();
            if (theApplication!=null){
                tempValue[i].setApplication(theApplication);
            }
            tempValue[i].readAttributes(in);
        }
        // The new array is assigned only after every ring has read successfully, so an IOException
        // partway leaves the previous slots in place.
        value = tempValue;
    }

    /**
     * Layout: an int ring count, then per ring the filename, display name and custom file name as
     * modified UTF-8, followed by the int type.
     */
    public void writeAttributes( DataOutput out ) throws IOException {
        Ring tempValue[] = value;
        int size = value.length;
        out.writeInt(size);
        for (int i=0; i<size;i++) {
            tempValue[i].writeAttributes(out);
        }

    }

    public int getClassVersion( ) {
        return PERSONALIZATION_VERSION;
    }

    public void fromString( String str ) throws PropertyFormatException {
    }


    public void clearRings() {
        // Starts at index 1, so slot 0 keeps its ring; each other slot is cleared through setRing
        // and then the property is marked changed once more.
        for(int i=1;i<MAX_NUMBER_RINGS;i++) {
            value[i].clearRing();
        }
        this.setPropertyChanged();

    }

    public void loadRings() {
       // Starts a request on every slot; empty or personal slots complete at once through their
       // callbacks, and the others complete later through the TFTP listener.
       for (int i=0;i<value.length;i++){
           value[i].requestRing();
       }
    }

    /**
     * Need to close all the ring files to prevent resources being consumed
     */
    public void closeRings(){

        for (int i=0;i<MAX_NUMBER_RINGS;i++) {
           value[i].closeRing();
        }

    }

    public void setApplication(Application anApplication) {
       // Kept so that rings created later by readAttributes can be given the same application.
       theApplication = anApplication;
       for (int i=0;i<MAX_NUMBER_RINGS;i++) {
           value[i].setApplication(anApplication);
       }

    }

    public void printInstalledRings() {
        for (int i=0;i<MAX_NUMBER_RINGS;i++) {
            value[i].printString();

        }
    }

    /**
     *  Overridden to determine when information needs to be removed.
     */
    public boolean removeOnVersionMismatch() {
        boolean remove = false;
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info( this.getClass().getName(), "?", "RingProp:removeOnVersionMismatch() stored: " +
                    this.getVersion() + "  current:  " + this.getClassVersion());
        }

        if (this.getVersion() > 1 && this.getVersion() < 2 ) {
            remove = true;
        }
        return remove;
    }
    public String getRingUri(String ringName,String ringPath,int ringType,int cadence,int loops ){
        String file;
        if (ringName.equals(DEFAULT_RING_1)){
            file = "/usr/lib/Sunrise.rwb";
        }
        else if (ringName.equals( DEFAULT_RING_2)){
            file = "token/chirp1.raw";
        }
        else if (ringName.equals(DEFAULT_RING_3)){
            file = "token/chirp2.raw";
        }
        else if (ringType==PERSONAL_RINGTONE) {
            file = FileSystem.getActualPath(RING_STORAGE_FILE);
        }
        else {
            file = FileSystem.getActualPath(ringPath);
        }
        StringBuffer queryString = new StringBuffer();
        queryString.append( "file://");
        queryString.append( file);
        queryString.append( "?");

        queryString.append( "cadence");
        queryString.append( "=");
        queryString.append( cadence);
        queryString.append( "&");

        queryString.append( "loop_count");
        queryString.append( "=");
        queryString.append( loops);
        return queryString.toString();

    }
    public String getRingUri(String ringName,String ringPath,int ringType){
        return getRingUri(ringName,ringPath,ringType,0,1);
    }


    public String getRingUri(String ringPath,int ringType,int cadence,int loops){
        String file;
        if (ringType==ADMIN_RINGTONE){
            file = "/usr/lib/Sunrise.rwb";
        }
        else {
            file = FileSystem.getActualPath(ringPath);
        }
        StringBuffer queryString = new StringBuffer();
        queryString.append( "file://");
        queryString.append( file);
        queryString.append( "?");

        queryString.append( "cadence");
        queryString.append( "=");
        queryString.append( cadence);
        queryString.append( "&");

        queryString.append( "loop_count");
        queryString.append( "=");
        queryString.append( loops);

        return queryString.toString();
    }

    public String getRingUri(String ringPath,int ringType){
        return getRingUri(ringPath,ringType,0,1);
    }
    /**
     * Returns a reference to the user custom ring
     */
    public Ring getCustomRing(){
        // Returns null unless a personal slot exists and the storage file is present on disk.
        int customRingIndex;
        if (hasCustomRing()){
        customRingIndex = getCustomRingIndex();
        return value[customRingIndex];
        }
        return null;

    }

    /**
     * Returns the index of the ring with type = RingListProperty.PERSONAL_RINGTONE
     * -1 if no such ring exists
     */
    public int getCustomRingIndex(){
        Ring ring;
        int custom_ring_index = -1;
        // Null slots are skipped, since readAttributes can install an array read from a stream.
        for (int i=0;i<value.length;i++){
            ring = value[i];
            if (ring!=null){
                if (ring.getRingtoneType()==PERSONAL_RINGTONE){
                    custom_ring_index = i;
                    break;
                }
            }
        }
        return custom_ring_index;
    }
    /**
     * Returns true if a ring of type RingListProperty.PERSONAL_RINGTONE exists
     */

    public boolean hasCustomRing(){
        int customRingIndex = getCustomRingIndex();
        if (customRingIndex<0){
            return false;
        }
        RingListProperty.Ring ring   = getValue(customRingIndex);
        // A personal slot alone is not enough; the result is true only when the shared storage
        // file also exists.
        java.io.File    file = new File(FileSystem.getActualPath(RING_STORAGE_FILE));

        boolean result = false;
        if (ring.getRingtoneType() == RingListProperty.PERSONAL_RINGTONE ) {
            result = file.exists();
        }
        return result;

    }
    /**
     * Deletes the file identified by RING_STORAGE_FILE and clears any rings
     * associated with the RingListProperty.PERSONAL_RINGTONE type.
     */
    public void deletePersonalRingtone(){
        // The storage file is deleted first. The slot is then cleared only when its index is
        // greater than zero.
        File storageFile = new File(FileSystem.getActualPath(RING_STORAGE_FILE));
        storageFile.delete();
        int ringIndex = getCustomRingIndex();
        if (ringIndex >0) {
            clearRing(ringIndex);
        }
    }

    public boolean isDefaultRing(String fileName){
        if ( fileName.equals(DEFAULT_RING_1) ||
            fileName.equals(DEFAULT_RING_2) ||
            fileName.equals(DEFAULT_RING_3) ) {
            return true;
        }
        return false;
    }


    /**
     * Non-static inner class: each Ring reaches its enclosing property for the stored version, for
     * setPropertyChanged and for the shared storage constants.
     */
    public class Ring
    {
        /** Property version */
        public static final int PERSONALIZATION_VERSION = 2;
        public static final String CUSTOM="Custom";
        /**
         * Set to RING_STORAGE_FILE once a custom ring has been stored; setCustomRing checks it to
         * decide whether to delete the previous file.
         */
        public String customRingFileName="";
        private String displayName;
        private String filename;
        private int type;
        private Application theApplication;
        /**
         * Stream opened on the downloaded file by the TFTP listener; closeRing closes it but
         * leaves the reference set.
         */
        private java.io.FileInputStream theFileStream=null;
        private cip.tftp.ITftp tftpInterface =null;
        private RingCallbackIF callbackHandler;

        /**
         * Called when a transfer ends. Statuses 0 and 0x12 take the success path; any other status
         * posts a localized "unavailable" message when an application is attached, calls revert
         * and raises an alert through the callback.
         */
        private ITftpListener tftpListener = new ITftpListener(){
            public void tftpRequest( String f_name, String actual, int status ){
                if(( status == 0 ) || ( status == 0x12) )
                {
                    try
                    {
                        // Any stream left over from an earlier download is closed before the new
                        // one is opened, so file handles do not pile up.
                        closeRing();
                        theFileStream   = new FileInputStream(
                                FileSystem.getActualPath(actual) );

                    }
                    catch( java.io.IOException anException )
                    {
                        if (TraceDefaults.checkLevel( Level.INFO))
                        {
                            TraceDefaults.traceInterface.info( this.getClass().getName(), "?",  "Encountered IO Exception: " + anException.toString());
                        }
                    }// end of catch()
                    // The callback is told the download completed even when opening the file
                    // failed, because the IOException is only traced.
                    if(callbackHandler!=null){
                        callbackHandler.ringDownloadComplete();
                    }

                }
                else {
                 Status errorMsg;
                    if(theApplication!=null){
                         errorMsg = theApplication.getEnvironment( ).createStatus(  cip.l10n.PhraseTags.getPhraseText( cip.l10n.PhraseTags.RingFileUnavailable));
                         theApplication.getEnvironment( ).setStatus( errorMsg);
                    }
                    revert();
                    if(callbackHandler!=null){
                        //alert the user
                        callbackHandler.displayRingtoneAlert(4);
                    }
                }

            }
        };

        private Ring(String fileName,String ringName) {
            filename = fileName;
            displayName = ringName;
        }
        private Ring(String fileName,String ringName,int type){
            filename = fileName;
            displayName = ringName;
        }

        private Ring(String ringName) {
            filename ="";
            displayName = ringName;
            type = SYSTEM_RINGTONE;
        }

        /**
         * Used by readAttributes; the fields stay unset until the stream supplies them.
         */
        private Ring() {
        }

        private void init() {
         //ignore
        }
        private void writeAttributes( DataOutput out ) throws IOException {

            out.writeUTF(filename);
            out.writeUTF(displayName);
            out.writeUTF(customRingFileName);
            out.writeInt(type);

        }

        public int getClassVersion( ) {
            return PERSONALIZATION_VERSION;
        }

        /**
         * Reads the two names always, and the custom file name and type only when the enclosing
         * property's stored version is at least 2, matching the layout writeAttributes produces.
         */
        private void readAttributes( DataInput in ) throws EOFException, IOException {
            filename = in.readUTF( );
            displayName = in.readUTF( );
            if( RingListProperty.this.getVersion() >= 2 ) {
                customRingFileName = in.readUTF( );
                type = in.readInt( );
                if(type == PERSONAL_RINGTONE && !filename.equals("")  ){
                   // fall back to the default ring when the stored custom ring file is empty
                   java.io.File storageFile = new java.io.File(cip.io.FileSystem.getActualPath(cip.setg.RingListProperty.RING_STORAGE_FILE));
                   // File.length returns 0 for a missing file as well as an empty one, so both
                   // reset the slot to Sunrise; the type is left as PERSONAL_RINGTONE.
                   if(storageFile != null && storageFile.length() == 0){
                       filename = "";
                       customRingFileName="";
                       displayName="Sunrise";
                   }
                }
            }
            // A stream is present only when an earlier download opened one, so only such rings
            // fetch their file again after being reloaded.
            if(theFileStream != null){
                requestRing();
            }
        }
        /**
        * Used to save the a custom ringtone for the personal
        * profile.
        */
       private void setCustomRing(String fileReference, String ringName){
         String refName  = RING_STORAGE_FILE;

         // An empty customRingFileName means no custom ring was stored before, so there is nothing
         // to delete.
         if(!customRingFileName.equals("")){
                File lastRing = new java.io.File(cip.io.FileSystem.getActualPath(refName));
                lastRing.delete(); //delete last 'custom ring' being replaced.
         }
         //move the uploaded file to the storage file
         try {
                // An empty reference keeps the current storage file in place. If fileMove throws,
                // customRingFileName and the ring are left unchanged.
                if (!fileReference.equals("")) {
                    cip.io.FileUtil.fileMove(fileReference,RingListProperty.RING_STORAGE_FILE);
                }
                customRingFileName = RING_STORAGE_FILE;
                this.setRing(customRingFileName,ringName);

         }
         catch( java.io.IOException anException )
         {
             if ( TraceDefaults.checkLevel( Level.WARN))
             {
                 TraceDefaults.traceInterface.printStackTrace( anException);
             }
         }

       }
       
       /**
        * Deletes the file named by customRingFileName, resolved through FileSystem.getActualPath,
        * and forgets the name; the ring's type and filename are left as they are.
        */
       public void resetCustomInfo(){
           File anotherFile = new File(cip.io.FileSystem.getActualPath(customRingFileName));
           anotherFile.delete();
           customRingFileName = "";
       }

       /**
        * Sets only the file and name, leaving the type and callback untouched, and does not mark
        * the property changed; callers must commit it themselves.
        */
       private void setRing(String ringFile,String ringName) {
            if (ringFile == null)
            {
                filename = "";
            }
            else
            {
                filename = ringFile;
            }
            displayName = ringName;
            requestRing();
        }

        /**
         * For a personal ring given a new upload, the old storage file is deleted and the upload
         * moved into it, so the ring stores RING_STORAGE_FILE. An empty ringFile deletes the
         * stored audio. If the move throws, the upload path is kept as the filename.
         */
        private void setRing(String ringFile,String ringName,int ringType,RingCallbackIF callback){
            // No reason to move the RingStorage file
            if (ringType == PERSONAL_RINGTONE && !ringFile.equals( RING_STORAGE_FILE )) {
                try {
                    java.io.File lastRing = new java.io.File(cip.io.FileSystem.getActualPath(RING_STORAGE_FILE));
                    lastRing.delete(); //delete last 'custom ring' being replaced.
                    if (!ringFile.equals("")) {
                        cip.io.FileUtil.fileMove(ringFile,RING_STORAGE_FILE);
                        ringFile = RING_STORAGE_FILE;
                    }
                }
                catch( java.io.IOException anException )
                {
                    if ( TraceDefaults.checkLevel( Level.WARN))
                    {
                        TraceDefaults.traceInterface.printStackTrace( anException);
                    }
                }
            }
            // A null file becomes "", so later checks that call filename.equals never meet null.
            if(ringFile == null) {
                filename = "";
            }
            else {
                filename = ringFile;
            }
            displayName = ringName;
            type = ringType;
            callbackHandler=callback;
            // The enclosing property, not the Ring, is marked changed; requestRing then starts the
            // file transfer for the new value.
            RingListProperty.this.setPropertyChanged();
            requestRing();
        }

        private void setRing(String ringName) {
            setRing("", ringName, SYSTEM_RINGTONE, null);
        }

        private void clearRing(){
            setRing("","",SYSTEM_RINGTONE,null);
        }

        public String getFilename(){
            return filename;
        }

        /**
         * Personal rings resolve to the shared storage file; others resolve to the cache path that
         * requestRing downloads into.
         */
        public String getActualFilename(){
            if (type == PERSONAL_RINGTONE) {
                return FileSystem.getActualPath( RING_STORAGE_FILE);
            }
            else {
                return FileSystem.getActualPath( FileSystem.CACHE_FILESYSTEM + filename);
            }
        }
        public String getDisplayName( ){
            // Personal rings report the fixed "Custom" label here while getDisplayValue reports
            // their stored name; for other types it is the other way round.
            if (type==PERSONAL_RINGTONE){
                return CUSTOM;
            } else {
                return displayName;
            }
        }


        /**
         * Example: a personal ring stored as "MyTone" reads "Custom" from getDisplayName and
         * "MyTone" here; a system ring reads its name there and "" here.
         */
        public String getDisplayValue( ){
            if (type==PERSONAL_RINGTONE){
                return displayName;
            } else {
                return "";
            }
        }

        /**
         * Maps Sunrise to 0, Chirp1 to 1, Chirp2 to 3 and every other name to 2.
         */
        public int ringNameToRingNumber(String name){
            if (name.equals(RingListProperty.DEFAULT_RING_1)){
                return RingListProperty.DEFAULT_RING;
            } else if (name.equals(RingListProperty.DEFAULT_RING_2)){
                return 1;
            } else if (name.equals(RingListProperty.DEFAULT_RING_3)){
                return 3;
            } else {
                return 2;
            }
        }

        public int getRingtoneType(){
            return type;
        }

        public void setApplication(Application anApplication) {
        theApplication = anApplication;
        init();
        }

        public void requestRing( ){
        // Personal audio already sits in local storage, so completion is reported at once without
        // a transfer.
        if (filename.equals(RING_STORAGE_FILE) && type == PERSONAL_RINGTONE){
            if (callbackHandler!=null){
                callbackHandler.ringDownloadComplete();
            }
        } else if( filename.equals("") ){
                //empty file is valid
                closeRing();
                if (callbackHandler!=null){
                    callbackHandler.ringDownloadComplete();
                }
        }
        else{
                //create the Tftp Interface
                tftpInterface = (ITftp)cip.sys.SystemManager.getService( ITftp.class).getInterface( ITftp.class);


                // The transfer runs asynchronously: the file is saved into the cache filesystem
                // under its own name, and tftpListener later opens it and notifies the callback.
                tftpInterface.tftpRequest( filename, FileSystem.CACHE_FILESYSTEM + filename, tftpListener );
           }
        }

        public void closeRing(){
            // IO errors on close are only traced, so closeRing never throws to its callers.
            if(theFileStream!=null){
                try {
                    theFileStream.close();
                } catch( java.io.IOException anException ) {
                    if( TraceDefaults.checkLevel( Level.INFO)) {
                        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",  "Encountered IO Exception: " + anException.toString());
                    }
                }
            }
        }
        public void printString(){
            // Traces the name, type and file name of this slot in one debug call.
            String [] results ={"Ring.Name=" + displayName,"Ring.Type=" + type, "Ring.fileName="+filename};
            TraceDefaults.traceInterface.debug(results[0],results[1],results[2]);
        }
    }



}
