/*
 * Represents one media-server RTP stream on the Java side. Lifecycle calls (realize, allocate,
 * start, pause, resume, deallocate, close) go straight to native session functions keyed by the
 * inherited sid, while native events arrive through updateSession. updateSession first has
 * RTPSessionObject decode the payload into this object's fields. It then sets the stream state,
 * refreshes ports and address types from the MSPROVIDER provider's statistics for some events,
 * dispatches through EventManager for others, and finally calls update. Statistics and port
 * lookups use mSessionHandle, which stays -1 until a decoded event or Clone sets it.
 */
package cip.sessionmgr.impl.msprovider;

import cip.logger.Level;
import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.EventManager;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;

import com.cisco.sessionapi.RTPSessionEvent;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.StreamStatistics;

public class RTPSession extends AVSession {

    /**
     * Stream states held in state; the active and idle values are distinct bits and retired is
     * zero.
     */
    public final static int MEDIA_STREAM_RETIRED = 0;
    public final static int MEDIA_STREAM_IDLE    = (1<<0);
    public final static int MEDIA_STREAM_ACTIVE  = (1<<1);

    /**
     * Media-type values; in this class only RAW_RTP is compared, against mediaType in isRawRTP.
     */
    public final static int STYPE_INVALID            = 0;
    public final static int CALL_RTP                 = 1;
    public final static int FILE_PLAYER              = 2;
    public final static int RAW_RTP                  = 3;
    public final static int CAPTURE                  = 4;
    public final static int TONE                     = 5;

    // RTPSessionObject properties
    //
    private int state           = MEDIA_STREAM_IDLE;
    /**
     * Handle used to fetch media statistics and to check membership in the provider's session
     * list; -1 until set.
     */
    private int mSessionHandle  = -1; // msession id
    private int mMcap_id        = -1;
    private int group_id        = -1;
    private int stream_id       = -1;
    private int call_id         = -1;
    /**
     * Overwritten with the value carried by decoded info and update messages; this class never
     * increments or decrements it.
     */
    private int refcount        = 0;
    private boolean muted        = false; // mute state communicated to the client

    private int mediaDirection  = 0;
    /**
     * Starts at 1, the CALL_RTP value, until readRTPInfo overwrites it.
     */
    private int mediaType       = 1;
    private String localIPAddress;
    private String remoteIPAddress;
    private int localIPAddressType;
    private int remoteIPAddressType;
    private int localPort       = 0;
    private int remotePort      = 0;

    /**
     * The Integer goes to AVSession unchanged; Clone relies on this by passing the original's
     * getSid().
     */
    public RTPSession(Integer l)
    {
        super(l);
    }

    /**
     * Boolean returned indicates the mute state of the stream.
     * True indicates the stream is muted
     */
    public boolean getMuteState() {
        return muted;
    }

    /**
     * True indicates to set the stream on mute.
     */
    public void setMuteState(boolean muted) {
        this.muted = muted;
    }
    
    /**
     * True only when mediaType equals RAW_RTP (3), so the initial mediaType of 1 gives false.
     */
    public boolean isRawRTP(){
        boolean isRaw = false;
        if( this.mediaType == RAW_RTP ){
            isRaw = true;
        }
        return isRaw;
    }
    
    /**
     * Stores the value as given, with no check that it is one of the MEDIA_STREAM constants.
     */
    public void setState( int s ){
        this.state = s;
    }
    
    public String[] getSupportedProtocols(String arg0) {
        return null;
    }
    public String[] getSupportedContentTypes(String arg0) {
        return null;
    }
    
    /*
     * Get pegs for this rtp session
     */
    public StreamStatistics[] getStreamStatistics() {
        // Always a single entry: pegs fetched from the provider for mSessionHandle, typed with
        // mMcap_id, the same id isAudio and isVideo test.
        StreamStatistics[] streamStats = new StreamStatistics[1];

        MsProvider msProvider = (MsProvider) SessionManagerImpl.getInstance().getProvider("MSPROVIDER");
        int pegs[] = msProvider.getMediaStatistics(mSessionHandle);
        streamStats[0] = new StreamStatistics();
        streamStats[0].setPegs(pegs);
        streamStats[0].setType(mMcap_id); // telling stream type to client
        return streamStats;
    }
    
    /**
     * Does no native work; it only returns the inherited sid.
     */
    public int prefetch(){
        return sid;
    }
    /**
     * Realize an RTP Session's underlying internal resources.
     */
    public int realize(){
        return JniNativeSessionApi.realizeSession(sid);
    }

    /**
     * Allocate the media stream.
     */
    public int allocate() {
        return JniNativeSessionApi.allocateSession(sid);
    }

    /**
     * Start media stream.
     */
    public int start(){
        return JniNativeSessionApi.startSession(sid);
    }

    /**
     * Stop media stream.
     */
    public int pause(){
        // Pausing stops the native session, and resume starts it again with the same native call
        // start uses.
        return JniNativeSessionApi.stopSession(sid);
    }

    /**
     * Restart media stream.
     */
    public int resume(){
        return JniNativeSessionApi.startSession(sid);
    }

    /**
     * Deallocate the media stream.
     */
    public int deallocate() {
        return JniNativeSessionApi.deallocateSession(sid);
    }

    /**
     * Close a media stream.
     */
    public int close(){
        // Observers receive an event with id 2, the id updateSession treats as retirement, before
        // the native close is requested.
        RTPSessionEvent evt = new RTPSessionEvent(2);
        evt.setSession(this);
        EventManager.sessionOnCall(evt);
        return JniNativeSessionApi.closeSession(sid);
    }

    public void updateSession( int event_id, byte[] encoded_data ){
        
        // Decode the encoded data into a RTPSession
        try {
            // A null payload or any decoding exception ends processing here after printing the
            // stack trace, so that event causes no state change, dispatch or update.
            RTPSessionObject.decodeCallSession( event_id, encoded_data, this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        RTPSessionEvent event = new RTPSessionEvent(event_id);
        event.setSession(this);

        if (TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug("RTPSession",
                    "updateSession",
                    "RTPSession:updateSession:sid[" + this.getSid() + "], event=" + RTPSessionEvent.getEvent(event_id));
        }

        //update() occurs after delivering events to observers
        switch(event_id) {
            // Activation dispatch runs while holding the provider object's monitor, so it cannot
            // interleave with other code that synchronizes on the same provider instance.
            case 1:
                this.setState(MEDIA_STREAM_ACTIVE);
                MsProvider msProvider = (MsProvider) SessionManagerImpl.getInstance().getProvider("MSPROVIDER");
                synchronized(msProvider) {
                    EventManager.sessionOnCall(event);
                }
                break;
            case 2:
                this.setState(MEDIA_STREAM_RETIRED);
                EventManager.sessionOnCall(event);
                break;
            // Events 101, 103 and 104 re-read ports and address types; 101 also marks the stream
            // active, while 102 only marks it idle.
            case 101:
                this.setState(MEDIA_STREAM_ACTIVE);
                updateMediaIPPort();
                break;
            case 102:
                this.setState(MEDIA_STREAM_IDLE);
                break;
            case 103:
                updateMediaIPPort();
                break;
            case 104:
                updateMediaIPPort();
                break;
            // For 105 and 106 the decoder has already applied the payload as a video resolution
            // before the event is dispatched.
            case 105:
                EventManager.sessionOnCall(event);
                break;
            case 106:
                EventManager.sessionOnCall(event);
                break;
            default:
                break;
        }
        update(event);
    }

    public void updateFeature( ){
    }

    protected void setSessionHandle( int m_session ){
        this.mSessionHandle = m_session;
    }

    public int getSessionHandle(){
        return mSessionHandle;
    }

    protected void setMcapId(int mcapId){
        this.mMcap_id = mcapId;
    }

    public int getMcapId(){
        return this.mMcap_id;
    }

    
    protected void setGroupId(int group_id){
        this.group_id = group_id;
    }

    public int getGroupId(){
        return group_id;
    }

    protected void setStreamId(int stream_id){
        this.stream_id = stream_id;
    }

    public int getStreamId(){
        return stream_id;
    }

    protected void setCallId(int call_id){
        this.call_id = call_id;
    }

    public int getCallId(){
        return call_id;
    }

    protected void setRefCount(int refcount){
        this.refcount = refcount;
    }
    
    public int getRefCount(){
        return this.refcount;
    }

    public int getState() {
        return state;
    }

    protected void setDirection(int dir){
        this.mediaDirection = dir;
    }

    public int getDirection(){
        return mediaDirection;
    }

    protected void setMediaType(int mediaType){
        this.mediaType = mediaType;
    }

    public int getMediaType(){
        return mediaType;
    }

    /**
     * True only for mMcap_id 0; the initial -1 and every other id give false.
     */
    public boolean isAudio(){
        if (this.mMcap_id == -1)
            return false;
        else if (this.mMcap_id == 0)
            return true;
        else
            return false;
    }

    /**
     * True only for mMcap_id 1; the initial -1 and every other id give false.
     */
    public boolean isVideo(){
        if (this.mMcap_id == -1)
            return false;
        else if (this.mMcap_id == 1)
            return true;
        else
            return false;
    }

    /**
     * Copies only the sid, session handle and mcap id; state, ids, direction, ports and mute flag
     * start from their initial values in the copy.
     */
    public Session Clone() {
        RTPSession session = new RTPSession(this.getSid());
        session.setSessionHandle(this.getSessionHandle());
        session.setMcapId(this.getMcapId());
        return session;
    }

    /**
     * Updates port and IP address type information of the session
     * from the media statistics, if the session is known to the provider.
     */
    public void updateMediaIPPort() {
        if (TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug("RTPSession",
                "updateMediaIPPort",
                "for rtp session:"+ this.getSid() +", msession id:"+ this.mSessionHandle);
        }

        int[] mediaStats = null;
        boolean sessionActive = false;
        MsProvider msProvider = (MsProvider) SessionManagerImpl.getInstance().getProvider("MSPROVIDER");
        // Only the first six slots of the provider's handle list are compared; if the handle is
        // not among them, the method returns without changing any field.
        int[] activeSessions = msProvider.getRTPSessions();
        for (int i = 0; i < 6 ; i ++){
            if (mSessionHandle == activeSessions[i]){
                mediaStats = msProvider.getMediaStatistics(mSessionHandle);
                sessionActive = true;
                break;
            }
        }

        if (!sessionActive)
            return;

        if ( mediaStats != null ){
            // Entries 17 and 22 become the remote and local ports; entries 14 (remote) and 19
            // (local) set the address types to 0 or 1.
            remotePort = mediaStats[17];
            localPort = mediaStats[22];

            // -1 in the address entry marks an IPv4 address
            if(mediaStats[19] == -1)
                this.localIPAddressType = 0;
            else
                this.localIPAddressType = 1;

            if(mediaStats[14] == -1)
                this.remoteIPAddressType = 0;
            else
                this.remoteIPAddressType = 1;
        }
        
        if (TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug("RTPSession",
                "updateMediaIPPort",
                "for rtp session:"+ this.getSid() +", msession id:"+ this.mSessionHandle +
                ", local-ip:"+ this.localIPAddress +", localIPAddressType: "+ (this.localIPAddressType == 0?"IPv4":"IPv6") +", local-port:"+ this.localPort +
                ", remote-ip:"+ this.remoteIPAddress +", remoteIPAddressType: "+ (this.remoteIPAddressType == 0?"IPv4":"IPv6") +", remote-port:"+ this.remotePort);
        }
    }

    /**
     * Both ends must match the requested type: local 0 and remote 0 give true for sesType 0, local
     * 0 and remote 1 give false for both 0 and 1, and any sesType other than 0 or 1 gives false.
     */
    public boolean mediaIpTypeInUse( int sesType ) {
        boolean isSesTypeInUse = false;
        if (sesType == 0) {
            if ((this.localIPAddressType == 0) && (this.remoteIPAddressType == 0))
                isSesTypeInUse = true;
        }
        else if (sesType == 1) {
            if ((this.localIPAddressType == 1) && (this.remoteIPAddressType == 1))
                isSesTypeInUse = true;
        }
        return isSesTypeInUse;
    }
}
