/*
 * Translates between byte payloads and RTPSession state for native session events.
 * decodeCallSession rejects a null payload, then picks a reader by event id: 1 reads a
 * tag-length-value list of session fields, 103 and 104 read the same format but keep only the
 * reference count, and 105 and 106 read a video resolution and hand it to the call that owns the
 * stream. Readers write through RTPSession's protected setters, which is why this class shares its
 * package. encodeCallSession builds a payload only for event 2.
 */
package cip.sessionmgr.impl.msprovider;

import cip.logger.Level;
import cip.sessionmgr.impl.SessionData;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sipcc.ObservedCall;

import com.cisco.sessionapi.Session;

public class RTPSessionObject
{
    /**
     * For event 2 returns a 12-byte array passed to writeCallState; every other id returns null.
     */
    public static  byte[] encodeCallSession(int event_id, Session session)
    {
        byte[] data = null;
        switch (event_id)
        {
        case 2:
            // create data and fill in with values;
            data = new byte[12];
            writeCallState(session, data);
            break;
        default:
            break;
        }

        return data;
    }

    public static  void decodeCallSession(int event_id, byte[] data, Session session) throws Exception
    {
        if (data == null) {
            throw new Exception("Invalid Message");
        }
        RTPSession rtpSession = (RTPSession) session;
        // Ids without a reader, such as 2, 101 and 102, leave the session unchanged and return
        // normally.
        switch (event_id)
        {
        case 1:
            // read particulars into RTPSession object;
            readRTPInfo(rtpSession, data);
            break;
        case 103:
        case 104:
            readRTPUpdate(rtpSession, data);
            break;
        case 105:
            readResolutionRx(rtpSession, data);
            break;
        case 106:
            readResolutionTx(rtpSession, data);
            break;
        default:
        }
    }

    protected static  void writeCallState(Session session, byte[] state_data) {
    }

    protected static void readRTPInfo(RTPSession rtpSession, byte[] data) {
        int code, len;
        int pos=0;
        int size = data.length;
        Object theData=null;

        // entries are: code (4 bytes), length (4 bytes), value (length bytes)
        code = SessionData.readInt(data, pos);
        // Walks entries until a code of zero or less or until the next position reaches the array
        // end. Example: a 12-byte message with code 53, length 4, value 1 reads the code at 0, the
        // length at 4 and the value at 8, calls setMcapId(1), moves pos to 12 and stops.
        while (code>0) {
            pos+=4;
            len = SessionData.readInt(data, pos);
            pos+=4;
            switch(code) {
            case 40:
                // Every known code is read as one int at pos whatever len says; len only decides
                // how far to skip, so unknown codes are passed over.
                rtpSession.setCallId(SessionData.readInt(data, pos));
                break;
            case 53:
                rtpSession.setMcapId(SessionData.readInt(data, pos));
                break;
            case 54:
                rtpSession.setGroupId(SessionData.readInt(data, pos));
                break;
            case 55:
                rtpSession.setStreamId(SessionData.readInt(data, pos));
                break;
            case 49:
                rtpSession.setDirection(SessionData.readInt(data, pos));
                break;
            case 48:
                rtpSession.setMediaType(SessionData.readInt(data, pos));
                break;
            case 52:
                rtpSession.setSessionHandle(SessionData.readInt(data, pos));
                break;
            case 56:
                rtpSession.setRefCount(SessionData.readInt(data, pos));
                break;
            default:
            }
            pos += len;
            if (pos>= size) {
                break;
            }
            code = SessionData.readInt(data, pos);
        }
    }

    protected static void readRTPUpdate(RTPSession rtpSession, byte[] data) {
        int code, len;
        int pos=0;
        int size = data.length;
        Object theData=null;

        code = SessionData.readInt(data, pos);
        // Same walk as readRTPInfo, but only code 56 is applied; every other entry, including
        // those readRTPInfo handles, is skipped by its length.
        while (code>0) {
            pos+=4;
            len = SessionData.readInt(data, pos);
            pos+=4;
            if(len!=4) {
                if(TraceDefaults.checkLevel(Level.INFO)){
                }
            }

            switch(code) {
            case 56:
                rtpSession.setRefCount(SessionData.readInt(data, pos));
                break;
            default:
            }
            pos += len;
            if (pos>= size) {
                break;
            }
            code = SessionData.readInt(data, pos);
        }
    }

    protected static void readResolutionRx(RTPSession session, byte[] data) {
        // Index 0 of the decoded pair is taken as width and index 1 as height.
        int[] resolution = SessionData.readVideoResolution(data);
        int width = resolution[0];
        int height = resolution[1];
        
        if(TraceDefaults.checkLevel(Level.INFO)){
            TraceDefaults.traceInterface.info(RTPSessionObject.class.getName(),
                    " " , "Rx resolution is:" + width + "x" + height);
        }
        
        // The resolution is stored on the video handle of the call found for this stream; with no
        // such call it is only traced, not kept anywhere.
        ObservedCall call = SessionManagerImpl.getInstance().getObservedCallByStream(session);
        if( call!=null ){
            call.getVideoHandle().setResolutionRx(width, height );
        }
        else{
            if(TraceDefaults.checkLevel(Level.INFO)){
                TraceDefaults.traceInterface.info(RTPSessionObject.class.getName(),
                        " ", "No ObservedCall for this Rx Stream!");
            }
        }
    }

    /**
     * Mirrors readResolutionRx but sets the transmit resolution instead of the receive one.
     */
    protected static void readResolutionTx(RTPSession session, byte[] data) {
        int[] resolution = SessionData.readVideoResolution(data);
        int width = resolution[0];
        int height = resolution[1];
        
        if(TraceDefaults.checkLevel(Level.INFO)){
            TraceDefaults.traceInterface.info(RTPSessionObject.class.getName(),
                    " " , "Tx resolution is:" + width + "x" + height);
        }
        
        ObservedCall call = SessionManagerImpl.getInstance().getObservedCallByStream(session);
        if( call!=null ){
            call.getVideoHandle().setResolutionTx(width, height );
        }
        else{
            if(TraceDefaults.checkLevel(Level.INFO)){
                TraceDefaults.traceInterface.info(RTPSessionObject.class.getName(),
                        " ", "No ObservedCall for this Tx Stream!");
            }
        }
    }
}
