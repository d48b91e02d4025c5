/*
 * Lets callers use a media-control service only by passing messages. FAMILY.createProxy wraps a
 * MessageSink in Proxy, and each Proxy method packs a method ID and its arguments into a
 * MediaInterfaceMessage and hands it to the sink. On the receiving side, Dispatcher matches the
 * ID, calls the same method on a real IMediaManager, and stores the return value, a
 * MediaManagerException or a cancellation in the message's InterfaceMethodResult. Most Proxy
 * methods then block in getResult until that result is complete and cast it back to the declared
 * return type. For every call, the ID constant, the order of the arguments and the result's
 * wrapper type must therefore agree between Proxy and Dispatcher.
 */
package cip.mmgr;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * Every method is declared to throw MediaManagerException and MethodCanceledException. An
 * implementation reports failure with the first, which Dispatcher records so the waiting Proxy
 * caller rethrows it. It reports cancellation with the second, which Dispatcher turns into a
 * cancelled result instead of a value.
 */
public interface IMediaManager  extends Interface
{
    /**
     * Fields of an interface are implicitly public, static and final, so every constant here is a
     * compile-time constant that can be used in switch labels and is shared by all
     * implementations.
     */
    int NO_CHANNELS =                   -1;
    int DSP_KFACTOR_VERSION =            3;
    /**
     * Status codes: MT_OK is 0 and the failure codes fill the run 1030 to 1034. No method in this
     * interface returns or checks them directly, so what each one means is up to the
     * implementations. A new code must not reuse one of these values.
     */
    int MT_CHANNEL_LIMIT_EXCEEDED =      1030;
    int MT_CODEC_TOO_COMPLEX =           1031;
    int MT_INVALID_CODEC =               1032;
    int MT_ENCODER_OR_DECODER_FAILED =   1033;
    int MT_OK =                          0;
    int MT_INVALID_DYANAMIC_PAYLOAD =    1034;
    
    /**
     * Each MEDIA_RESOURCE value is a distinct single bit, so several can be combined with bitwise
     * OR and tested with AND. For example, MEDIA_RESOURCE_G711 | MEDIA_RESOURCE_G722 is 0x0011,
     * and 0x0011 & MEDIA_RESOURCE_G729A is 0, so that set does not include G729A.
     */
    int MEDIA_RESOURCE_G711 =            0x0001;
    int MEDIA_RESOURCE_G729A =           0x0002;
    int MEDIA_RESOURCE_G729B =           0x0004;
    int MEDIA_RESOURCE_LINEAR =          0x0008;
    int MEDIA_RESOURCE_G722 =            0x0010;
    int MEDIA_RESOURCE_ILBC =            0x0020;
    
    /**
     * FULLDUPLEX is 0, so these modes cannot be OR-combined and tested like the resource bits.
     * Compare them for equality instead.
     */
    public final static int FULLDUPLEX = 0;
    public final static int HALFDUPLEX_DECODE = 1;
    public final static int HALFDUPLEX_ENCODE = 2;
    
    /**
     * Family ID returned by FAMILY.getID and stamped on every MediaInterfaceMessage. Dispatcher
     * only casts messages whose family reports this ID, so another family sharing a sink with the
     * same value would reach that cast with the wrong message class.
     */
    short ID_FAMILY =  2561;
    /**
     * Descriptor that ties the family ID to proxy creation, so generic messaging code can get a
     * typed IMediaManager for any sink without naming Proxy.
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return ID_FAMILY;
        }

        // Returns a fresh Proxy on each call. Proxy declares no fields of its own, so everything a
        // single call needs travels in its message rather than in the proxy.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

 
    /**
     * Each overload has its own message ID. Proxy picks the overload by the listener's static type
     * at compile time, and Dispatcher picks it again from the ID rather than the object's runtime
     * class.
     */
    int subscribe(IMediaCameraListener camera) throws MediaManagerException, MethodCanceledException;
    int unSubscribe(IMediaCameraListener camera) throws MediaManagerException, MethodCanceledException;
    int subscribe(IMediaBrightListener bright) throws MediaManagerException, MethodCanceledException;
    int unSubscribe(IMediaBrightListener bright) throws MediaManagerException, MethodCanceledException;
    int subscribe(IMediaZoomListener zoom) throws MediaManagerException, MethodCanceledException;
    int unSubscribe(IMediaZoomListener zoom) throws MediaManagerException, MethodCanceledException;
    int subscribe(IMediaPanListener pan) throws MediaManagerException, MethodCanceledException;
    int unSubscribe(IMediaPanListener pan) throws MediaManagerException, MethodCanceledException;
    int subscribe(IMediaManagerListener mmgr) throws MediaManagerException, MethodCanceledException;
    int unSubscribe(IMediaManagerListener mmgr) throws MediaManagerException, MethodCanceledException;
    int getVersion() throws MediaManagerException, MethodCanceledException;
    /**
     * The address is boxed and sent as the only parameter. The reply comes back as whatever String
     * the implementation returned, null included, since the proxy casts without checking.
     */
    String getDSPVersion(int address) throws MediaManagerException, MethodCanceledException;
    
    int getRTCPEnabled() throws MediaManagerException, MethodCanceledException;
    String getNetworkProtocol() throws MediaManagerException, MethodCanceledException;

    int startRinger(final MediaRingerRequest request) throws MediaManagerException, MethodCanceledException;
    int stopRinger(final MediaRingerRequest request) throws MediaManagerException, MethodCanceledException;
    // retrieves the active stream in ongoing or setup 
    int getActiveStream() throws MediaManagerException, MethodCanceledException;
    // retrieves the active application stream in ongoing or setup 
    int getActiveStreamId() throws MediaManagerException, MethodCanceledException;
    // retrieves the number of active receive streams
    int getNumberOfActiveRxStreams() throws MediaManagerException, MethodCanceledException;
    // get active group id
    int getActiveGroupId() throws MediaManagerException, MethodCanceledException;
    // get active group encryption
    int getActiveGroupEncryption() throws MediaManagerException, MethodCanceledException;
    MediaRingerRequest getActiveRinger() throws MediaManagerException, MethodCanceledException;
    int getLastActiveStream() throws MediaManagerException, MethodCanceledException;
    /**
     * Both channel counts take a DSP address as their single parameter and come back as an unboxed
     * Integer. The two calls differ only in message ID.
     */
    int getNumberOfEgressChannels(int address) throws MediaManagerException, MethodCanceledException;    
    int getNumberOfIngressChannels(int address) throws MediaManagerException, MethodCanceledException;  
    boolean isRingerPlaying() throws MediaManagerException, MethodCanceledException;
    boolean isMuteOn() throws MediaManagerException, MethodCanceledException;
    boolean isHeadsetOn() throws MediaManagerException, MethodCanceledException;
    boolean isSpeakerOn() throws MediaManagerException, MethodCanceledException;
    boolean isUsbHeadsetOn() throws MediaManagerException, MethodCanceledException;
    // get the pegs for a given DSP
    int[] getPegs(final int address) throws MediaManagerException, MethodCanceledException;
    // get the pegs for a given DSP, by index
    int[] getPegsByIndex(final int index) throws MediaManagerException, MethodCanceledException;
    // get the dsp id from streamid
    int getChannelByStreamId(final int streamid) throws MediaManagerException, MethodCanceledException;
    // clear the pegs for a given DSP
    int clearPegs(int address) throws MediaManagerException, MethodCanceledException;
    // get codecs supported by the given DSP
    int getCodecList(final int address) throws MediaManagerException, MethodCanceledException;
    
    int startCall() throws  MediaManagerException, MethodCanceledException;
    /**
     * fromState and toState share a type and travel as parameters one and two, with the handle as
     * parameter three. Dispatcher reads them back in the same order, so swapping them on one side
     * only would still compile and silently reverse the transition.
     */
    int callState(CallControlState fromState,
                  CallControlState toState,
                  CallHandle oldHandle) throws MediaManagerException, MethodCanceledException;
    int endCall()  throws MediaManagerException, MethodCanceledException;
    /**
     * port travels as parameter one and rtcpPort as parameter two. Both are ints, so a swap on
     * either side compiles and goes unnoticed.
     */
    int setLocalIPPorts(int port, int rtcpPort)  throws MediaManagerException, MethodCanceledException;
 
    /**
     * VolumeState travels both ways: the setter sends the object as parameter one, and the
     * getter's answer is read back through getVolumeResult rather than getResult.
     */
    VolumeState getVolumeState() throws MediaManagerException, MethodCanceledException;
    int setVolumeState(final VolumeState volumeState) throws MediaManagerException, MethodCanceledException;

    int playEarcon(String filePath) throws MediaManagerException, MethodCanceledException;
    int preLoadEarcon(String filePath) throws MediaManagerException, MethodCanceledException;
    int closeAllChannels() throws MediaManagerException, MethodCanceledException;
    int closeTheseIpChannels(int phoneCallId) throws MediaManagerException, MethodCanceledException;    
    int mediaFeaturesAvailable() throws MediaManagerException, MethodCanceledException;
    int mediaFeaturesUnavailable() throws MediaManagerException, MethodCanceledException;
    /**
     * toggleHeadsetHookSwitch, popupAlert and defaultOffHookProcessing return void. Their proxies
     * send the message and never call getResult, so they do not wait on the result, and a
     * MediaManagerException the implementation throws is recorded on the message but never reaches
     * the caller.
     */
    void toggleHeadsetHookSwitch() throws MediaManagerException, MethodCanceledException;
    boolean isAudioDeviceInUse() throws MediaManagerException, MethodCanceledException;
    int getPartyID(int callID) throws MediaManagerException, MethodCanceledException;
    boolean isActiveStream(int streamId) throws MediaManagerException, MethodCanceledException;
    Feature getMuteFeature() throws MediaManagerException, MethodCanceledException;
    boolean setHeadsetAsDefaultAudioPath() throws MediaManagerException, MethodCanceledException;
    /**
     * keysTable is an untyped Object that Dispatcher passes on without any cast. eventId is boxed
     * as parameter one, and title and message follow as parameters three and four.
     */
    void popupAlert (int eventId, Object keysTable, String title, String message) throws MediaManagerException, MethodCanceledException;
    String getCurrentHeadset() throws MediaManagerException, MethodCanceledException;
    void defaultOffHookProcessing() throws MediaManagerException, MethodCanceledException;

    /**
     * Lets an EventSource accept and drop IMediaManager objects as listeners, using the same
     * interface as the service itself.
     */
    interface Source extends EventSource {
        void addListener(IMediaManager listener);
        void removeListener(IMediaManager listener);
    }

    /**
     * Client-side stub. Every method builds a MediaInterfaceMessage with this proxy as its source,
     * passes it to the sink, and, for non-void methods, blocks on getResult and unboxes the reply.
     * The cast here must match the wrapper Dispatcher stores for the same ID, or the caller gets a
     * ClassCastException.
     */
    final class Proxy extends InterfaceProxy implements IMediaManager {
        /**
         * Message IDs shared with Dispatcher's switch. As compile-time constants, a duplicate
         * value is rejected at compile time by the case labels. Gaps are allowed, as the jump from
         * 57 to 64 shows. A new call needs a fresh ID, a Proxy method and a matching case.
         */
        private final static short ID_GET_VERSION = 1;
        private final static short ID_GET_NUM_OF_EGRESS_CHANNELS = 2;
        private final static short ID_GET_NUM_OF_INGRESS_CHANNELS = 3;
        private final static short ID_START_RINGER = 4;
        private final static short ID_STOP_RINGER = 5;
        private final static short ID_START_CALL = 6;
        private final static short ID_END_CALL = 7;
        private final static short ID_GET_VOLUME_STATE = 8;
        private final static short ID_SET_VOLUME_STATE = 9;
        private final static short ID_PLAY_EARCON = 10;
        private final static short ID_PRE_LOAD_EARCON = 11;
        private final static short ID_SUBSCRIBE_HOOK_SWITCH = 12;
        private final static short ID_UNSUBSCRIBE_HOOK_SWITCH = 13;
        private final static short ID_SUBSCRIBE_HEADSET = 14;
        private final static short ID_UNSUBSCRIBE_HEADSET = 15;
        private final static short ID_SUBSCRIBE_SPEAKER = 16;
        private final static short ID_UNSUBSCRIBE_SPEAKER = 17;
        private final static short ID_SUBSCRIBE_MUTE = 18;
        private final static short ID_UNSUBSCRIBE_MUTE = 19;
        private final static short ID_SUBSCRIBE_CAMERA = 20;
        private final static short ID_UNSUBSCRIBE_CAMERA = 21; 
        private final static short ID_SUBSCRIBE_BRIGHT = 22;
        private final static short ID_UNSUBSCRIBE_BRIGHT = 23; 
        private final static short ID_SUBSCRIBE_ZOOM = 24;
        private final static short ID_UNSUBSCRIBE_ZOOM = 25; 
        private final static short ID_SUBSCRIBE_PAN = 26;
        private final static short ID_UNSUBSCRIBE_PAN = 27; 
        private final static short ID_SUBSCRIBE_VOLUME = 28;
        private final static short ID_UNSUBSCRIBE_VOLUME = 29; 
        private final static short ID_GET_ACTIVE_STREAM = 30;
        private final static short ID_CLOSE_ALL_CHANNELS = 31;
        private final static short ID_GET_LAST_ACTIVE_STREAM = 32;
        private final static short ID_MEDIA_FEATURES_AVAILABLE = 33;
        private final static short ID_MEDIA_FEATURES_UNAVAILABLE = 34;
        private final static short ID_GET_ACTIVE_GROUP_ID = 35;
        private final static short ID_GET_ACTIVE_ENCRYPTION = 36;
        private final static short ID_SUBSCRIBE_MEDIA_NOTIFS = 37; 
        private final static short ID_UNSUBSCRIBE_MEDIA_NOTIFS = 38; 
        private final static short ID_SET_LOCAL_IP_ADDRESS = 39;
        private final static short ID_SET_LOCAL_IP_PORTS = 40;
        private final static short ID_GET_DSP_VERSION = 41;
        /**
         * GET_PEGS is 48 while CLEAR_PEGS is 42. Only the values matter; the order of declaration
         * carries no meaning.
         */
        private final static short ID_GET_PEGS = 48;
        private final static short ID_CLEAR_PEGS = 42;
        private final static short ID_GET_CODEC_LIST=49;
        private final static short ID_GET_ACTIVE_STREAM_ID = 50;
        private final static short ID_GET_NUM_ACTIVE_RX_STREAMS = 51;
        private final static short ID_GET_MUTE_BUTTON_STATE = 52;
        private final static short ID_GET_HEADSET_BUTTON_STATE = 53;
        private final static short ID_GET_SPEAKER_BUTTON_STATE = 54;
        private final static short ID_TOGGLE_HEADSET_HOOKSWITCH = 55;
        private final static short ID_CLOSE_THESE_IP_CHANNELS = 56;
        private final static short ID_GET_NETWORK_PROTOCOL = 57;
        private final static short ID_IS_AUDIO_DEVICE_IN_USE = 64;
        private final static short ID_GET_MUTE_FEATURE = 65;
        private final static short ID_GET_ACTIVE_RINGER = 66;
        private final static short ID_GET_RTCP_ENABLED = 67;
        private final static short ID_CALL_STATE = 68;
        private final static short ID_GET_PARTYID = 69;
        private final static short ID_IS_ACTIVESTREAM = 70;
        private final static short ID_GET_PEGS_BY_INDEX = 71;
        private final static short ID_SET_HEADSET_AS_AUDIOPATH = 72;
        private final static short ID_GET_CURRENT_HEADSET = 73;
        private final static short ID_IS_USBHEADSET_ON = 80;
        private final static short ID_GET_CHANNEL_BY_STREAM = 81;
        private final static short ID_IS_RINGER_PLAYING = 82;
        private final static short ID_DEFAULT_OFFHOOK_PROCESSING = 83;
        private final static short ID_POPUPALERT = 84;
        /**
         * The sink goes to InterfaceProxy, and every method fetches it again with getSink when it
         * sends.
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * The listener object itself travels as parameter one. The reply is the implementation's
         * int status, unboxed from the Integer that setIntResult stored.
         */
        public int subscribe(IMediaCameraListener listener) throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_SUBSCRIBE_CAMERA, listener);
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        }
        
        public int unSubscribe(IMediaCameraListener listener) throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_UNSUBSCRIBE_CAMERA, listener);
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        } 
        
        public int subscribe(IMediaBrightListener listener) throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_SUBSCRIBE_BRIGHT, listener);
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        }
        
        public int unSubscribe(IMediaBrightListener listener) throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_UNSUBSCRIBE_BRIGHT, listener);
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        }
        
        public int subscribe(IMediaZoomListener listener) throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_SUBSCRIBE_ZOOM, listener);
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        }
        
        public int unSubscribe(IMediaZoomListener listener) throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_UNSUBSCRIBE_ZOOM, listener);
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        }
        
        public int subscribe(IMediaPanListener listener) throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_SUBSCRIBE_PAN, listener);
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        }
        
        public int unSubscribe(IMediaPanListener listener) throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_UNSUBSCRIBE_PAN, listener);
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        }

        /**
         * getResult waits until Dispatcher completes the result. The Integer cast matches the
         * setIntResult call in the ID_GET_VERSION case.
         */
        public int getVersion() throws MediaManagerException, MethodCanceledException {
                final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_VERSION);
                getSink().sinkMessage(message);
                return ((Integer)message.getResult()).intValue();
        }
        /**
         * Boolean replies are stored on the other side with setObjectResult(new Boolean(...)), so
         * this cast must change together with that case.
         */
        public boolean isMuteOn() throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_MUTE_BUTTON_STATE);
            getSink().sinkMessage(message);
            return ((Boolean)message.getResult()).booleanValue();
        }
        public boolean isSpeakerOn() throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_SPEAKER_BUTTON_STATE);
            getSink().sinkMessage(message);
            return ((Boolean)message.getResult()).booleanValue();
        }
        public boolean isHeadsetOn() throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_HEADSET_BUTTON_STATE);
            getSink().sinkMessage(message);
            return ((Boolean)message.getResult()).booleanValue();
        }
        
        /**
         * Sends no arguments and returns the implementation's boolean, boxed by Dispatcher the
         * same way as the button-state queries.
         */
        public boolean setHeadsetAsDefaultAudioPath() throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_SET_HEADSET_AS_AUDIOPATH);
            getSink().sinkMessage(message);
            return ((Boolean)message.getResult()).booleanValue();
        }
        /**
         * eventId is boxed before sending. The method does not read the result, so it returns as
         * soon as sinkMessage returns, whether or not the alert call has finished.
         */
        public void popupAlert (int eventId, Object keysTable, String title, String message) throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage mediaInterfaceMessage = new MediaInterfaceMessage(this, ID_POPUPALERT, new Integer(eventId), keysTable, title, message);
            getSink().sinkMessage(mediaInterfaceMessage);
        }
        public int closeAllChannels() throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_CLOSE_ALL_CHANNELS);
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        }
        /**
         * phoneCallId is boxed as parameter one. Dispatcher unboxes it with getParam1 before
         * calling closeTheseIpChannels.
         */
        public int closeTheseIpChannels(int phoneCallId) throws MediaManagerException, MethodCanceledException{
            final MediaInterfaceMessage interfaceMessage = new MediaInterfaceMessage(this, ID_CLOSE_THESE_IP_CHANNELS, new Integer(phoneCallId));
            getSink().sinkMessage(interfaceMessage);
            return ((Integer)interfaceMessage.getResult()).intValue();
        }

        
        /**
         * Uses ID_GET_ACTIVE_STREAM (30), while getActiveStreamId uses ID 50, so the two reach
         * different implementation methods even though both return an int.
         */
        public int getActiveStream() throws MediaManagerException, MethodCanceledException {
                final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_ACTIVE_STREAM);
                getSink().sinkMessage(message);
                return ((Integer)message.getResult()).intValue();
        }
        
        public int getActiveStreamId() throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_ACTIVE_STREAM_ID);
            getSink().sinkMessage(message);
            return ((Integer)message.getResult()).intValue();
        }
        
        /**
         * Takes no arguments; the count is unboxed from the Integer stored by setIntResult.
         */
        public int getNumberOfActiveRxStreams() throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this,  ID_GET_NUM_ACTIVE_RX_STREAMS);
            getSink().sinkMessage(message);
            return ((Integer)message.getResult()).intValue();
    }
        public int getActiveGroupId() throws MediaManagerException, MethodCanceledException {
                final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_ACTIVE_GROUP_ID);
                getSink().sinkMessage(message);
                return ((Integer)message.getResult()).intValue();
        }
        
        /**
         * Unlike the other one-argument calls, the argument is placed with setParam(1, ...) after
         * construction instead of through a constructor. It must be set before sinkMessage,
         * because Dispatcher reads it with getParam1 while handling the message.
         */
        public int getPartyID(int callID) throws MediaManagerException, MethodCanceledException{
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_PARTYID);
            message.setParam(1, new Integer(callID));
            getSink().sinkMessage(message);
            return ((Integer)message.getResult()).intValue();
        }

        /**
         * Same late-parameter pattern as getPartyID. The Boolean cast matches setObjectResult(new
         * Boolean(...)) in the ID_IS_ACTIVESTREAM case.
         */
        public boolean isActiveStream(int streamId) throws MediaManagerException, MethodCanceledException{
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_IS_ACTIVESTREAM);
            message.setParam(1, new Integer(streamId));
            getSink().sinkMessage(message);
            return ((Boolean)message.getResult()).booleanValue();
        }
        
        /**
         * Sets the address with setParam(1, ...) before sending. The reply was stored through
         * setStringResult, so the cast to String holds.
         */
        public String getDSPVersion(int address) throws MediaManagerException, MethodCanceledException{
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_DSP_VERSION);
            message.setParam(1, new Integer(address));
            getSink().sinkMessage(message);
           return (String)message.getResult(); 
        } 
       
        /**
         * RTCP status comes back as an int, not a boolean, matching the setIntResult call in the
         * ID_GET_RTCP_ENABLED case.
         */
        public int getRTCPEnabled() throws MediaManagerException, MethodCanceledException{
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_RTCP_ENABLED);
            getSink().sinkMessage(message);
           return ((Integer)message.getResult()).intValue();
        }
        /**
         * Sends no arguments. The reply is stored through setStringResult and may be null if the
         * implementation returns null.
         */
        public String getNetworkProtocol() throws MediaManagerException, MethodCanceledException{
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_NETWORK_PROTOCOL);
            getSink().sinkMessage(message);
           return (String)message.getResult();
        }
	/**
	 * Travels under ID_GET_ACTIVE_ENCRYPTION; the constant's name differs from the method's, so
	 * search by the ID when matching the case.
	 */
	public int getActiveGroupEncryption() throws MediaManagerException, MethodCanceledException {
		final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_ACTIVE_ENCRYPTION);
		getSink().sinkMessage(message);
		return ((Integer)message.getResult()).intValue();
    	}
    /**
     * Separate from getActiveStream under its own ID (32), returning the implementation's int.
     */
    public int getLastActiveStream() throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_LAST_ACTIVE_STREAM);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }
    
    /**
     * The one-parameter constructor puts the address in slot one, which the
     * ID_GET_NUM_OF_EGRESS_CHANNELS case reads back.
     */
    public int getNumberOfEgressChannels(int address) throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_NUM_OF_EGRESS_CHANNELS, new Integer(address));
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }       

    public int getNumberOfIngressChannels(int address) throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_NUM_OF_INGRESS_CHANNELS, new Integer(address));
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }       

    /**
     * Dispatcher wraps the implementation's array in PegsObject, which copies it. The array
     * returned here is therefore that copy rather than the implementation's own array, and the
     * proxy returns the field without copying again.
     */
    public int[] getPegs(final int address) throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_PEGS, new Integer(address));
        getSink().sinkMessage(message);
        return ((PegsObject)message.getResult()).pegs;
    }
    // get pegs by index
    public int[] getPegsByIndex(final int index) throws MediaManagerException, MethodCanceledException
    {
        // Same reply path as getPegs, but the argument is an index and the ID differs, so
        // Dispatcher calls getPegsByIndex instead.
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_PEGS_BY_INDEX, new Integer(index));
        getSink().sinkMessage(message);
        return ((PegsObject)message.getResult()).pegs;
    }
    
    // get dsp id of stream
    public int getChannelByStreamId(final int streamid) throws MediaManagerException, MethodCanceledException
    {
        // The stream id travels as parameter one. The int reply is unboxed from setIntResult's
        // Integer.
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_CHANNEL_BY_STREAM, new Integer(streamid));
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }
    
    /**
     * Dispatcher stores this reply with setObjectResult(new Integer(...)) rather than
     * setIntResult. Both leave an Integer, so this cast holds either way.
     */
    public int clearPegs(int address) throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_CLEAR_PEGS, new Integer(address));
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }       
    /**
     * The ringer request comes back through setObjectResult. A null from the implementation passes
     * through the cast unchanged.
     */
    public MediaRingerRequest getActiveRinger() throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_ACTIVE_RINGER);
        getSink().sinkMessage(message);
        return (MediaRingerRequest)message.getResult();
    }

    /**
     * The request object is parameter one for both starting and stopping. The int reply is the
     * implementation's status.
     */
    public int startRinger(final MediaRingerRequest request) throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_START_RINGER, request);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }

    public int stopRinger(final MediaRingerRequest request) throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_STOP_RINGER, request);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }
    
    /**
     * The codecs come back as one int rather than an array, unboxed like the other int replies.
     */
    public int getCodecList(final int address) throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_CODEC_LIST, new Integer(address));
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    } 

    
    
    /**
     * No arguments. startCall and endCall travel under IDs 6 and 7 and each returns the
     * implementation's int.
     */
    public int startCall()  throws MediaManagerException, MethodCanceledException{
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_START_CALL);
            getSink().sinkMessage(message);
            return ((Integer)message.getResult()).intValue();
    }
    
    /**
     * Parameters are packed in declaration order, fromState then toState then the handle, to match
     * getParam1 to getParam3 in the ID_CALL_STATE case.
     */
    public int callState(CallControlState fromState,
                         CallControlState toState,
                         CallHandle cHandle) throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_CALL_STATE, fromState, toState, cHandle);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
}

    /**
     * Both ints are boxed, port first and rtcpPort second. Dispatcher unboxes them in the same
     * positions.
     */
    public int setLocalIPPorts(int port, int rtcpPort)  throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_SET_LOCAL_IP_PORTS, new Integer(port), new Integer(rtcpPort));
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
}


    public int endCall() throws  MediaManagerException, MethodCanceledException{
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_END_CALL);
            getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }
    
    /**
     * Uses getVolumeResult, which waits like getResult but casts to VolumeState itself. Dispatcher
     * fills this result by calling result.setResult directly instead of a helper.
     */
    public VolumeState getVolumeState() throws MediaManagerException, MethodCanceledException {
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_VOLUME_STATE);
            getSink().sinkMessage(message);
            return message.getVolumeResult();
    }
   
    /**
     * The state object is parameter one; the reply is an int status.
     */
    public int setVolumeState(final VolumeState volumeState) throws MediaManagerException, MethodCanceledException{
            final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_SET_VOLUME_STATE, volumeState );
            getSink().sinkMessage(message);
            return ((Integer)message.getResult()).intValue();
    }
    /**
     * Available and unavailable are separate calls with IDs 33 and 34, not one call with a flag.
     */
    public int mediaFeaturesAvailable() throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_MEDIA_FEATURES_AVAILABLE);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }
    
    public int mediaFeaturesUnavailable() throws MediaManagerException, MethodCanceledException {
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_MEDIA_FEATURES_UNAVAILABLE);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }
    /**
     * The string, called filePath in the interface, is parameter one and is cast back to String by
     * Dispatcher.
     */
    public int playEarcon(String name) throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_PLAY_EARCON, name);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }
    public int preLoadEarcon(String name) throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_PRE_LOAD_EARCON, name);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }
    
    /**
     * Dispatcher casts this parameter to IMediaManagerListener.Proxy, which is narrower than the
     * declared type. Only a subscriber of that proxy class can be delivered through this message,
     * and the same holds for unSubscribe.
     */
    public int subscribe(IMediaManagerListener mmgr) throws MediaManagerException, MethodCanceledException{
    	final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_SUBSCRIBE_MEDIA_NOTIFS, mmgr);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    }
    
    public int unSubscribe(IMediaManagerListener mmgr) throws MediaManagerException, MethodCanceledException{
    	final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_UNSUBSCRIBE_MEDIA_NOTIFS, mmgr);
        getSink().sinkMessage(message);
        return ((Integer)message.getResult()).intValue();
    
    }

    
    
    
    /**
     * Void call. The proxy sends the message and does not wait for or read the result.
     */
    public void toggleHeadsetHookSwitch() throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_TOGGLE_HEADSET_HOOKSWITCH);
        getSink().sinkMessage(message);
    }
    
    /**
     * The reply arrives as a Boolean from setObjectResult and is unboxed here.
     */
    public boolean isAudioDeviceInUse() throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_IS_AUDIO_DEVICE_IN_USE);
        getSink().sinkMessage(message);
        return ((Boolean)message.getResult()).booleanValue();
    }
    
    /**
     * The Feature object is stored with setObjectResult; a null reply passes through the cast.
     */
    public Feature getMuteFeature() throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_MUTE_FEATURE);
        getSink().sinkMessage(message);
        return (Feature)message.getResult();
    }
    /**
     * Dispatcher stores new String(...) of the implementation's answer, so the reply here is a
     * separate String with the same characters.
     */
    public String getCurrentHeadset() throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_GET_CURRENT_HEADSET);
        getSink().sinkMessage(message);
        return (String)message.getResult();
    }
    
    /**
     * Boolean reply, unboxed like the other state queries.
     */
    public boolean isRingerPlaying() throws MediaManagerException, MethodCanceledException {
    	final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_IS_RINGER_PLAYING);
        getSink().sinkMessage(message);
        return ((Boolean)message.getResult()).booleanValue();
    }

    /**
     * Has its own ID (80), separate from isHeadsetOn, and a Boolean reply.
     */
    public boolean isUsbHeadsetOn() throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_IS_USBHEADSET_ON);
        getSink().sinkMessage(message);
        return ((Boolean)message.getResult()).booleanValue();    	
    }
    /**
     * Void call. As with toggleHeadsetHookSwitch, nothing is read back from the result.
     */
    public void defaultOffHookProcessing() throws MediaManagerException, MethodCanceledException{
        final MediaInterfaceMessage message = new MediaInterfaceMessage(this, ID_DEFAULT_OFFHOOK_PROCESSING);
        getSink().sinkMessage(message);
    }
}
    
        
    /**
     * Server-side adapter that takes messages from a sink and invokes the wrapped implementation,
     * named listener here. Calls through an instance are serialized on the MediaTermination class
     * lock, so all Dispatchers handle one message at a time, together with any other code holding
     * that lock.
     */
    public static final class Dispatcher implements MessageSink {
        /**
         * The implementation that performs every dispatched call. It is set once in the
         * constructor and never replaced.
         */
        private final IMediaManager listener;

        public Dispatcher(IMediaManager listener) {
            this.listener = listener;
        }
        
        /**
         * The lock is the MediaTermination Class object, not this instance, so two Dispatchers
         * around different implementations still run one after the other.
         */
        public void sinkMessage(final Message message) {
                synchronized (MediaTermination.class) {
                        sinkMessage(listener, message);
                }
        }

        /**
         * Can be called directly with any implementation, but then it runs without the
         * MediaTermination lock. Messages of any other family are skipped without touching their
         * result.
         */
        public static void sinkMessage(final IMediaManager listener, final Message message) {
            // The family check comes before the cast, so the downcast to MediaInterfaceMessage
            // happens only for this family's messages.
            if (message.getFamily().getID() == ID_FAMILY) {
                final MediaInterfaceMessage mediaInterfaceMessage = (MediaInterfaceMessage)message;
                try {
                    // Each case unboxes parameters in the order Proxy packed them and stores the
                    // reply in the wrapper that Proxy's cast expects. That means an Integer
                    // through setIntResult, a Boolean or other object through setObjectResult, and
                    // a String through setStringResult.
                    switch (message.getID()) {
                    case Proxy.ID_GET_VERSION:
                        mediaInterfaceMessage.setIntResult(listener.getVersion());
                        break;
                    case Proxy.ID_GET_NUM_OF_EGRESS_CHANNELS:
                        mediaInterfaceMessage.setIntResult(listener.getNumberOfEgressChannels(((Integer)mediaInterfaceMessage.getParam1()).intValue()));
                        break;
                    case Proxy.ID_GET_NUM_OF_INGRESS_CHANNELS:
                        mediaInterfaceMessage.setIntResult(listener.getNumberOfIngressChannels(((Integer)mediaInterfaceMessage.getParam1()).intValue()));
                        break;
                    case Proxy.ID_GET_NUM_ACTIVE_RX_STREAMS:
                        mediaInterfaceMessage.setIntResult(listener.getNumberOfActiveRxStreams());
                        break;
                    case Proxy.ID_START_RINGER:
                        mediaInterfaceMessage.setIntResult(listener.startRinger((MediaRingerRequest)mediaInterfaceMessage.getParam1()));
                        break;
                    case Proxy.ID_STOP_RINGER:
                        mediaInterfaceMessage.setIntResult(listener.stopRinger((MediaRingerRequest)mediaInterfaceMessage.getParam1()));
                        break;
                    // Void calls such as this one set no result, and their proxies never read one.
                    case Proxy.ID_DEFAULT_OFFHOOK_PROCESSING:
                        listener.defaultOffHookProcessing();
                        break;
                    case Proxy.ID_GET_ACTIVE_RINGER:
                         mediaInterfaceMessage.setObjectResult(listener.getActiveRinger());
                         break;
                    case Proxy.ID_START_CALL:
                            mediaInterfaceMessage.setIntResult(listener.startCall());
                            break;
                    case Proxy.ID_END_CALL:
                            mediaInterfaceMessage.setIntResult(listener.endCall());
                            break;
                    // Volume state skips the set*Result helpers and writes the public result field
                    // directly. Proxy reads it back through getVolumeResult.
                    case Proxy.ID_GET_VOLUME_STATE:
                            mediaInterfaceMessage.result.setResult(listener.getVolumeState());
                            break;
                    case Proxy.ID_SET_VOLUME_STATE:
                            mediaInterfaceMessage.setIntResult(listener.setVolumeState((VolumeState)mediaInterfaceMessage.getParam1()));
                            break;
                    case Proxy.ID_MEDIA_FEATURES_AVAILABLE:
                            mediaInterfaceMessage.setIntResult(listener.mediaFeaturesAvailable());
                            break;
                    case Proxy.ID_MEDIA_FEATURES_UNAVAILABLE:
                            mediaInterfaceMessage.setIntResult(listener.mediaFeaturesUnavailable());
                            break;
                    case Proxy.ID_PLAY_EARCON:
                            mediaInterfaceMessage.setIntResult(listener.playEarcon((String)mediaInterfaceMessage.getParam1()));
                            break;        
                    case Proxy.ID_PRE_LOAD_EARCON:
                            mediaInterfaceMessage.setIntResult(listener.preLoadEarcon((String)mediaInterfaceMessage.getParam1()));
                            break;   
                    case Proxy.ID_SUBSCRIBE_CAMERA:
                            mediaInterfaceMessage.setIntResult(listener.subscribe((IMediaCameraListener)mediaInterfaceMessage.getParam1()));
                            break;
                    case Proxy.ID_UNSUBSCRIBE_CAMERA:
                            mediaInterfaceMessage.setIntResult(listener.unSubscribe((IMediaCameraListener)mediaInterfaceMessage.getParam1()));
                            break;
                    case Proxy.ID_SUBSCRIBE_BRIGHT:
                            mediaInterfaceMessage.setIntResult(listener.subscribe((IMediaBrightListener)mediaInterfaceMessage.getParam1()));
                            break;
                    case Proxy.ID_UNSUBSCRIBE_BRIGHT:
                            mediaInterfaceMessage.setIntResult(listener.unSubscribe((IMediaBrightListener)mediaInterfaceMessage.getParam1()));
                            break;   
                    case Proxy.ID_SUBSCRIBE_ZOOM:
                            mediaInterfaceMessage.setIntResult(listener.subscribe((IMediaZoomListener)mediaInterfaceMessage.getParam1()));
                            break;
                    case Proxy.ID_UNSUBSCRIBE_ZOOM:
                            mediaInterfaceMessage.setIntResult(listener.unSubscribe((IMediaZoomListener)mediaInterfaceMessage.getParam1()));
                            break;   
                    case Proxy.ID_SUBSCRIBE_PAN:
                            mediaInterfaceMessage.setIntResult(listener.subscribe((IMediaPanListener)mediaInterfaceMessage.getParam1()));
                            break;
                    case Proxy.ID_UNSUBSCRIBE_PAN:
                            mediaInterfaceMessage.setIntResult(listener.unSubscribe((IMediaPanListener)mediaInterfaceMessage.getParam1()));
                            break;                           
                    case Proxy.ID_GET_ACTIVE_STREAM:
                            mediaInterfaceMessage.setIntResult(listener.getActiveStream());
                            break; 
                    case Proxy.ID_CLOSE_ALL_CHANNELS:
                            mediaInterfaceMessage.setIntResult(listener.closeAllChannels());
                            break;
                    case Proxy.ID_SET_LOCAL_IP_PORTS:
                            mediaInterfaceMessage.setIntResult(listener.setLocalIPPorts(((Integer)mediaInterfaceMessage.getParam1()).intValue(),
                            		((Integer)mediaInterfaceMessage.getParam2()).intValue()));
                            break;
                    case Proxy.ID_GET_LAST_ACTIVE_STREAM:
                            mediaInterfaceMessage.setIntResult(listener.getLastActiveStream());
                            break;        
                    case Proxy.ID_GET_ACTIVE_GROUP_ID:
                            mediaInterfaceMessage.setIntResult(listener.getActiveGroupId());
                            break;    
		    case Proxy.ID_GET_ACTIVE_ENCRYPTION:
                            mediaInterfaceMessage.setIntResult(listener.getActiveGroupEncryption());
                            break;    
                    // The cast to IMediaManagerListener.Proxy makes it a precondition that the
                    // subscriber sent by Proxy is that proxy class, not just any
                    // IMediaManagerListener.
                    case Proxy.ID_SUBSCRIBE_MEDIA_NOTIFS:
                            mediaInterfaceMessage.setIntResult(listener.subscribe((IMediaManagerListener.Proxy)mediaInterfaceMessage.getParam1()));
                            break;
                    case Proxy.ID_UNSUBSCRIBE_MEDIA_NOTIFS:
                            mediaInterfaceMessage.setIntResult(listener.unSubscribe((IMediaManagerListener.Proxy)mediaInterfaceMessage.getParam1()));
                            break;
                    case Proxy.ID_GET_CODEC_LIST:
                            mediaInterfaceMessage.setIntResult(listener.getCodecList(((Integer)mediaInterfaceMessage.getParam1()).intValue()));
                            break;
                    case Proxy.ID_GET_ACTIVE_STREAM_ID:
                            mediaInterfaceMessage.setIntResult(listener.getActiveStreamId());
                            break;
                    // PegsObject reads the array's length to copy it, so getPegs must return a
                    // non-null array here. The same holds for getPegsByIndex below.
                    case Proxy.ID_GET_PEGS:
                            mediaInterfaceMessage.setObjectResult(new PegsObject(listener.getPegs(((Integer)mediaInterfaceMessage.getParam1()).intValue())));
                            break;
                    // Boxes the int by hand with setObjectResult, which leaves the same Integer
                    // that setIntResult would.
                    case Proxy.ID_CLEAR_PEGS:
                            mediaInterfaceMessage.setObjectResult(new Integer(listener.clearPegs((((Integer)mediaInterfaceMessage.getParam1()).intValue()))));
                            break;
                    case Proxy.ID_GET_MUTE_BUTTON_STATE:
                            mediaInterfaceMessage.setObjectResult(new Boolean(listener.isMuteOn()));
                            break;
                    case Proxy.ID_GET_HEADSET_BUTTON_STATE:
                            mediaInterfaceMessage.setObjectResult(new Boolean(listener.isHeadsetOn()));
                            break;
                    case Proxy.ID_GET_SPEAKER_BUTTON_STATE:
                            mediaInterfaceMessage.setObjectResult(new Boolean(listener.isSpeakerOn()));
                            break;
                    case Proxy.ID_TOGGLE_HEADSET_HOOKSWITCH:
                            listener.toggleHeadsetHookSwitch();
                            break;
                    case Proxy.ID_CLOSE_THESE_IP_CHANNELS:
                            mediaInterfaceMessage.setIntResult(listener.closeTheseIpChannels(((Integer)mediaInterfaceMessage.getParam1()).intValue()));
                        break;
                    case Proxy.ID_GET_NETWORK_PROTOCOL:
                            mediaInterfaceMessage.setStringResult(listener.getNetworkProtocol());
                            break;
                    case Proxy.ID_IS_AUDIO_DEVICE_IN_USE:
                            mediaInterfaceMessage.setObjectResult(new Boolean(listener.isAudioDeviceInUse()));
                            break;
                    case Proxy.ID_GET_MUTE_FEATURE:
                            mediaInterfaceMessage.setObjectResult(listener.getMuteFeature());
                            break;
                    case Proxy.ID_GET_RTCP_ENABLED:
                            mediaInterfaceMessage.setIntResult(listener.getRTCPEnabled());
                            break;
                    case Proxy.ID_GET_DSP_VERSION:
                        mediaInterfaceMessage.setStringResult(listener.getDSPVersion(((Integer)mediaInterfaceMessage.getParam1()).intValue()));
                            break;
                    // Casts parameters one to three back to the two states and the handle in the
                    // order callState packed them.
                    case Proxy.ID_CALL_STATE:
                            mediaInterfaceMessage.setIntResult(listener.callState((CallControlState)mediaInterfaceMessage.getParam1(),
                            		(CallControlState)mediaInterfaceMessage.getParam2(),
                            		(CallHandle)mediaInterfaceMessage.getParam3()));
                            break;
                    case Proxy.ID_GET_PARTYID:
                        mediaInterfaceMessage.setIntResult(listener.getPartyID(((Integer)mediaInterfaceMessage.getParam1()).intValue()));
                        break;
                    case Proxy.ID_IS_ACTIVESTREAM:
                        mediaInterfaceMessage.setObjectResult(new Boolean(listener.isActiveStream(((Integer)mediaInterfaceMessage.getParam1()).intValue())));
                        break;
                    case Proxy.ID_GET_PEGS_BY_INDEX:
                            mediaInterfaceMessage.setObjectResult(new PegsObject(listener.getPegsByIndex(((Integer)mediaInterfaceMessage.getParam1()).intValue())));
                            break;    
                    case Proxy.ID_SET_HEADSET_AS_AUDIOPATH:
                        mediaInterfaceMessage.setObjectResult(new Boolean(listener.setHeadsetAsDefaultAudioPath()));
                        break;                         
                    // eventId is unboxed from parameter one, keysTable passes on as a plain
                    // Object, and the two strings are cast back. No result is stored.
                    case Proxy.ID_POPUPALERT:
                        listener.popupAlert(((Integer)mediaInterfaceMessage.getParam1()).intValue(),
                                            mediaInterfaceMessage.getParam2(),
                                            (String)mediaInterfaceMessage.getParam3(),
                                            (String)mediaInterfaceMessage.getParam4());
                        break;
                    case Proxy.ID_GET_CURRENT_HEADSET:
                        // new String(...) needs a non-null name from getCurrentHeadset; the copy
                        // is what the caller receives.
                        mediaInterfaceMessage.setObjectResult(new String(listener.getCurrentHeadset()));
                        break;
                    case Proxy.ID_IS_RINGER_PLAYING:
                            mediaInterfaceMessage.setObjectResult(new Boolean(listener.isRingerPlaying()));
                            break;
                    case Proxy.ID_IS_USBHEADSET_ON:
                        mediaInterfaceMessage.setObjectResult(new Boolean(listener.isUsbHeadsetOn()));
                        break;                         
                    case Proxy.ID_GET_CHANNEL_BY_STREAM:
                        mediaInterfaceMessage.setIntResult(listener.getChannelByStreamId(((Integer)mediaInterfaceMessage.getParam1()).intValue()));
                        break;
                        default:
                        // An unknown ID is handled as a cancellation. The exception thrown here is
                        // caught below and cancels the message's result, so the result is not left
                        // unset.
                        throw new MethodCanceledException();
                    }
                } catch (final MediaManagerException e) {
                    // The implementation's MediaManagerException becomes the result's exception.
                    // getResult on the caller side then finds waitComplete false and rethrows it.
                    mediaInterfaceMessage.setException(e);
                } catch (final MethodCanceledException e) {
                    // Cancellation, whether from the implementation or from the default case,
                    // marks the result as cancelled instead of setting a value.
                    mediaInterfaceMessage.result.cancel();
                }
            }
        }
    }
    
    /**
     * Carries one call's ID and arguments through ParamMessage, plus an InterfaceMethodResult that
     * both sides use. Dispatcher writes the outcome into it and Proxy waits on it. All
     * constructors pass FAMILY, so every instance reports ID_FAMILY.
     */
    static final class MediaInterfaceMessage extends ParamMessage {
        /**
         * Created with each message and final, so each message holds exactly one result object. It
         * is public because Dispatcher calls result.setResult and result.cancel on it directly.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();
        /**
         * The ParamMessage constructors used here take at most six parameters, so the seven- and
         * fourteen-argument constructors keep the rest in these fields.
         */
        private Object param7, param8, param9, param10, param11, param12, param13,param14;

        /**
         * Only this no-argument constructor is public. The others are private but Proxy can still
         * reach them, because both are nested in the same interface.
         */
        public MediaInterfaceMessage(final Object source, final short id) {
            super(FAMILY, source, id);
        }

        private MediaInterfaceMessage(final Object source, final short id, final Object param1) {
            super(FAMILY, source, id, param1);
        }
               
        private MediaInterfaceMessage(final Object source, final short id, final Object param1, final Object param2) {
            super(FAMILY, source, id, param1, param2);
        }

        private MediaInterfaceMessage(final Object source, final short id, final Object param1, final Object param2, final Object param3) {
            super(FAMILY, source, id, param1, param2, param3);
        }

        private MediaInterfaceMessage(final Object source, final short id, final Object param1, final Object param2, final Object param3, final Object param4) {
            super(FAMILY, source, id, param1, param2, param3, param4);
        }
        
        private MediaInterfaceMessage(final Object source, final short id, final Object param1, final Object param2, final Object param3, final Object param4, final Object param5) {
            super(FAMILY, source, id, param1, param2, param3, param4, param5);
        }
        
        private MediaInterfaceMessage(final Object source, final short id, final Object param1, final Object param2, final Object param3, final Object param4, final Object param5, final Object param6) {
            super(FAMILY, source, id, param1, param2, param3, param4, param5,param6);
        }

        private MediaInterfaceMessage(final Object source, final short id, final Object param1, final Object param2, final Object param3, final Object param4, final Object param5, final Object param6, final Object param7) {
            // Parameters one to six go to ParamMessage and the seventh is kept in param7.
            super(FAMILY, source, id, param1, param2, param3, param4, param5,param6);
            this.param7 = param7;
        }
        
        /**
         * Parameters one to six go to ParamMessage, and seven to fourteen are kept in the local
         * fields in the same order.
         */
        private MediaInterfaceMessage(final Object source, final short id, final Object param1, final Object param2, final Object param3, final Object param4, final Object param5, final Object param6, final Object param7, final Object param8,final Object param9, final Object param10, final Object param11, final Object param12, final Object param13, final Object param14) {
            super(FAMILY, source, id, param1, param2, param3, param4, param5,param6);
            this.param7 = param7;
            this.param8 = param8;
            this.param9 = param9;
            this.param10 = param10;
            this.param11 = param11;
            this.param12 = param12;
            this.param13 = param13;
            this.param14 = param14;
        }

        public void setException(final MediaManagerException exception) {
            // Stores the exception where getResult expects it, as the result's value when
            // waitComplete reports false.
            result.setException(exception);
    }
        
    public void setIntResult(final int result) {
            // Boxes the int so that Proxy methods expecting an int can cast the reply to Integer
            // and unbox it.
            this.result.setResult(new Integer(result));
        }
        
        public void setStringResult(final String result) {
            this.result.setResult(result);
        }
        
        public void setObjectResult(final Object result) {
            this.result.setResult(result);
        }

        /**
         * Waits in waitComplete. A true return means a normal value was stored and it is returned.
         * Otherwise the stored value is taken to be the MediaManagerException from setException
         * and is thrown. MethodCanceledException can only come from the calls on the result object
         * here.
         */
        public Object getResult() throws MediaManagerException, MethodCanceledException {
            if (this.result.waitComplete())
                return this.result.getResult();
            else
                throw (MediaManagerException)this.result.getResult();
        }   
        
        
        public VolumeState getVolumeResult() throws MediaManagerException, MethodCanceledException {
                // Same wait-then-return-or-throw logic as getResult, with the cast to VolumeState
                // done here instead of by the caller.
                if (this.result.waitComplete())
                    {
                        return (VolumeState)this.result.getResult();
                    }
                else
                    {
                        throw (MediaManagerException)this.result.getResult();
                    }
    }
        
    }
    
    /**
     * Wrapper that lets an int array travel as a single result object. As a member of an interface
     * it is implicitly static, and its field is package-private, so only code in this package can
     * read pegs.
     */
    final class PegsObject {
        int[] pegs;
        
        PegsObject(int[] pegs)
        {
            // Allocates a new array of the same length and copies every element, so later changes
            // to the source array do not reach the reply. For example, a three-element source
            // yields a separate three-element copy. A null argument throws NullPointerException at
            // pegs.length.
            this.pegs = new int[pegs.length];
            System.arraycopy(pegs, 0, this.pegs, 0, pegs.length);
        }
    }
}
