/*
 * Defines a set of audio streaming, channel reservation and tone control calls, and a message
 * layer that carries those calls across a cip.sys message sink. A Proxy turns each call into a
 * MediaInterfaceMessage holding a numeric method ID and boxed arguments, hands it to its sink,
 * then reads the outcome back from that same message. A Dispatcher that receives the message
 * checks the family ID, switches on the method ID, unboxes the arguments in the same order and
 * calls a real implementation, storing its return value or its MediaManagerException in the
 * message. Proxy and Dispatcher share nothing but the message, so their ID numbers, argument order
 * and boxed types must stay in step.
 */
package cip.mmgr;

import cip.callagent.CallHandle;
import cip.io.IpAddress;
import cip.sys.MethodCanceledException;

/** Provides methods for audio stream control.
*/
public interface IMediaManagerStreaming extends cip.sys.Interface
{
    /*-------------------------------------------------------------------*
     |                           Interface                               |
     |-------------------------------------------------------------------*/

    public int setDtmfConfig(int scheme) throws MediaManagerException, MethodCanceledException;
    /**
     * Travels as message ID 14; the timeout is boxed as Short and read back with a Short cast, so
     * its type must stay short on both sides.
     */
    public int reserveChannel(int mediaServerId, int audioChannelId, int priority, short timeout) throws MediaManagerException, MethodCanceledException;
    /**
     * Travels as message ID 15 with three boxed Integers.
     */
    public int releaseChannel(int mediaServerId, int audioChannelId, int priority) throws MediaManagerException, MethodCanceledException;
    
    /**
     * Travels as message ID 1 with seventeen arguments, the most any call carries; the first six
     * use ParamMessage's slots and the rest use MediaInterfaceMessage's own fields. It is the one
     * call declared to return short, the same width that MediaInterfaceMessage.getResult hands
     * back.
     */
    public short openEgressChannel( 
        int mediaServerId,
        int audioChannelId,
        CallHandle call,
        int audioLinkId,
        int payloadType,
        short packetPeriod,
        IpAddress destinationAddress,
        int[] destinationPort,
        int destinationPortsCount,
        int flags,
        short sampleRate,
        short bitsPerSample,
        byte[] encryptionKeyLocal,
        byte[] encryptionKeyRemote,
        int playVolume,
        MixingMode mixingMode,
        MixingParty mixingParty) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 20; its six arguments fit entirely in ParamMessage's six slots, so no
     * extra fields are used.
     */
    public int updateEgressChannelPacketPeriod(
        int mediaServerId,
        int audioChannelId,
        CallHandle audioCall,
        int audioLinkId,
        int packetPeriod,
        int timeout) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 21 and uses the fourteen-argument message constructor; toneId and
     * dtmfId are boxed as Short.
     */
    public int updateEgressChannelAudio(
        int mediaServerId,
        int audioChannelId,
        CallHandle audioCall,
        int audioLinkId,
        int payloadType, 
        int flags,
        int timeout,
        short toneId,
        short dtmfId,
        byte[] plg,
        byte[] tld,
        int playVolume,
        MixingMode mixingMode,
        MixingParty mixingParty) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 2 with the same four-argument layout as closeIngressChannel.
     */
    public int     closeEgressChannel( 
        int mediaServerId,
        int audioChannelId,
        CallHandle audioCall,
        int audioLinkId        ) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 3; unlike the other calls its result is an array, which the dispatcher
     * copies into an OpenIngressObject and the proxy unwraps instead of reading an Integer result.
     */
    public int[]   openIngressChannel( 
        int mediaServerId,
        int audioChannelId,
        CallHandle audioCall,
        IpAddress requestedDestination,
        short packetPeriod,
        int streamId,
        int payloadType,
        boolean allowedListener,
        int timeout,
        int flags,
        short sampleRate,
        short bitsPerSample,
        byte[] encryptionKeyLocal,
        byte[] encryptionKeyRemote,
        int     playVolume,
        MixingMode  mixingMode,
        MixingParty mixingParty ) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 4; the argument layout matches closeEgressChannel but the ID differs.
     */
    public int     closeIngressChannel( 
        int mediaServerId,
        int audioChannelId,
        CallHandle audioCall,
        int audioLinkId  ) throws MediaManagerException, MethodCanceledException;

    /** Opens a hoot-n-holler egress streaming channel. */
    public int openHootNHollerEgressChannel( 
        int mediaServerId,
        int audioChannelId,
        int mediaStreamId,
        int payloadType,
        IpAddress localAddress,
        short packetPeriod,
        int timeout ) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 6 with just the two identifiers.
     */
    public int closeHootNHollerEgressChannel( 
        int mediaServerId,
        int mediaStreamId ) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 7 with seven arguments, the seventh held in
     * MediaInterfaceMessage.param7.
     */
    public int openHootNHollerIngressChannel( 
        int mediaServerId,
        int audioChannelId,
        int mediaStreamId,  
        int payloadType,  
        IpAddress destinationAddress,
        short finalPacketPeriod,
        boolean allowedListener ) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 8 with just the two identifiers.
     */
    public int closeHootNHollerIngressChannel( 
        int mediaServerId,
        int mediaStreamId ) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 9; the enum arguments are passed as they are, with no boxing.
     */
    public int startTone( 
        ToneType toneType,
        ToneDirection toneDirection,
        int toneIdentifier,
        boolean forever ) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 11, not 10, which belongs to startCustomTone.
     */
    public int stopTone( 
        ToneType toneType,
        int toneIdentifier ) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 10; the three arrays go into the message by reference, so the
     * implementation sees the caller's arrays.
     */
    public int startCustomTone(
        short toneIdentifier, 
        short[] frequencies, 
        int repeatNumber, 
        short[] msOnTimes, 
        short[] msOffTimes, 
        ToneDirection toneDirection,
        boolean forever) throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 12 with one boxed Boolean.
     */
    public int setSpeakerMode( boolean enableExtraGain )  throws MediaManagerException, MethodCanceledException;

    /**
     * Travels as message ID 13 with two boxed Booleans in the order agc, aec.
     */
    public int setMicMode( boolean agc, boolean aec ) throws MediaManagerException, MethodCanceledException;
    
    /**
     * Travels as message ID 17 with one boxed Integer.
     */
    public int toneInit(int flags) throws MediaManagerException, MethodCanceledException;

	/**
	 * Travels as message ID 19 and returns nothing: its dispatcher case stores no result and the
	 * proxy reads none, so a proxy caller returns as soon as the sink call returns.
	 */
	public void toneSetSeq(int seqid, int[] tsprops) throws MediaManagerException, MethodCanceledException;

	/**
	 * Travels as message ID 18 with three boxed Integers in declaration order.
	 */
	public int toneCommon(int duration, int id, int freq) throws MediaManagerException, MethodCanceledException;

    /*-------------------------------------------------------------------*
     |                            Internal                               |
     |-------------------------------------------------------------------*/
    
    static final short ID_FAMILY = 0x0A01;

    /** Event source interface for IMediaManagerStreaming interface. */
    interface Source extends cip.sys.EventSource
    {
        /**
         * Takes the same interface type that a Dispatcher forwards decoded calls to.
         */
        void addListener(IMediaManagerStreaming listener);
        void removeListener(IMediaManagerStreaming listener);
    }

    /** Message dispatcher for IMediaManagerStreaming interface. */
    final class Dispatcher implements cip.sys.MessageSink
    {
        /**
         * Implementation that the instance sinkMessage hands every message to; set once in the
         * constructor.
         */
        private final IMediaManagerStreaming listener;

        // Constructor.
        public Dispatcher(IMediaManagerStreaming listener) 
        {
            this.listener = listener;
        }

        // cip.sys.MessageSink.
        public void sinkMessage(cip.sys.Message msg) 
        { 
            // Every message passed to the instance method is handled under the lock on
            // MediaTermination.class, so two Dispatcher instances cannot run listener calls at the
            // same time through this path; the static overload takes no lock.
            synchronized(MediaTermination.class)
            {
                // Delegates to the static overload, which holds all the decoding.
                sinkMessage(listener, msg);
            }
        }

        // Synchronous dispatcher; calls the listener on the current thread.
        public static void sinkMessage(IMediaManagerStreaming l, cip.sys.Message msg)
        {
            // Message with unregistered FID is ignored.
            if (msg.getFamily().getID() == ID_FAMILY) 
            {
                // Interface methods set the int or object result of the
                // message unless an exception occurs (in that case, the 
                // MediaManagerException is set as the result of the message).
                MediaInterfaceMessage pmsg = (MediaInterfaceMessage)msg;
                // Only MediaManagerException and MethodCanceledException are caught; a
                // ClassCastException from a parameter type that does not match what the proxy
                // boxed would propagate out of sinkMessage with no result set.
                try
                {

                    // Arguments 1 to 6 are read through ParamMessage's getters, while arguments 7
                    // and above are read from MediaInterfaceMessage's private fields, reachable
                    // here because both classes are nested in the same interface.
                    MediaInterfaceMessage pmsg2 = (MediaInterfaceMessage)msg;
                    // Case labels are literal numbers that must equal the Proxy's ID_ constants,
                    // which are private to Proxy and so cannot be referenced here.
                    switch (msg.getID()) 
                    {
                        // openEgressChannel
                        case 1: 
                            // The short returned by openEgressChannel widens to int for
                            // setIntResult; the proxy narrows it back to short when reading.
                            pmsg2.setIntResult( 
                                l.openEgressChannel(
                                    (Integer) pmsg2.getParam1(),
                                    (Integer) pmsg2.getParam2(),
                                    (CallHandle) pmsg2.getParam3(),
                                    (Integer) pmsg2.getParam4(),
                                    (Integer) pmsg2.getParam5(),
                                    (Short) pmsg2.getParam6(),
                                    (IpAddress) pmsg2.param7,
                                    (int[]) pmsg2.param8,
                                    (Integer) pmsg2.param9,
                                    (Integer) pmsg2.param10,
                                    (Short) pmsg2.param11,
                                    (Short) pmsg2.param12,
                                    (byte[]) pmsg2.param13,
                                    (byte[]) pmsg2.param14,
                                    (Integer) pmsg2.param15,
                                    (MixingMode) pmsg2.param16,
                                    (MixingParty) pmsg2.param17
                                ) );
                            // Without this break, control would fall through into the next case
                            // and call another listener method on the same message.
                            break;
                        // closeEgressChannel
                        case 2: 
                            // closeEgressChannel: four arguments, all in ParamMessage slots.
                            pmsg2.setIntResult( l.closeEgressChannel(
                                (Integer) pmsg2.getParam1(),
                                (Integer) pmsg2.getParam2(),
                                (CallHandle) pmsg2.getParam3(),
                                (Integer) pmsg2.getParam4()
                            ) );
                            break;
                        // openIngressChannel
                        case 3:
                            // The array from openIngressChannel is copied into an
                            // OpenIngressObject and stored as an object result, because
                            // setIntResult cannot carry an array.
                            pmsg2.setObjectResult( new OpenIngressObject(
                                    l.openIngressChannel(
                                        (Integer) pmsg2.getParam1(),
                                        (Integer) pmsg2.getParam2(),
                                        (CallHandle) pmsg2.getParam3(),
                                        (IpAddress) pmsg2.getParam4(),
                                        (Short) pmsg2.getParam5(),
                                        (Integer) pmsg2.getParam6(),
                                        (Integer) pmsg2.param7,
                                        (Boolean) pmsg2.param8,
                                        (Integer) pmsg2.param9,
                                        (Integer) pmsg2.param10,
                                        (Short) pmsg2.param11,
                                        (Short) pmsg2.param12,
                                        (byte[]) pmsg2.param13,
                                        (byte[]) pmsg2.param14,
                                        (Integer) pmsg2.param15,
                                        (MixingMode) pmsg2.param16,
                                        (MixingParty) pmsg2.param17
                                    )
                                )
                            );
                            // Reached only when the listener returned a non-null array; a null
                            // would make the OpenIngressObject constructor throw before any result
                            // is stored.
                            break;
                        // closeIngressChannel
                        case 4: 
                            // closeIngressChannel: same layout as case 2, so only the message ID
                            // tells the two apart.
                            pmsg2.setIntResult( l.closeIngressChannel(
                                (Integer) pmsg2.getParam1(),
                                (Integer) pmsg2.getParam2(),
                                (CallHandle) pmsg2.getParam3(),
                                (Integer) pmsg2.getParam4()
                            ) );
                            break;
                        // openHootNHollerEgressChannel
                        case 5: 
                            // The seventh argument, a timeout, is read from param7 as an Integer.
                            pmsg2.setIntResult( l.openHootNHollerEgressChannel(
                                (Integer) pmsg2.getParam1(),
                                (Integer) pmsg2.getParam2(),
                                (Integer) pmsg2.getParam3(),
                                (Integer) pmsg2.getParam4(),
                                (IpAddress) pmsg2.getParam5(),
                                (Short) pmsg2.getParam6(),
                                (Integer) pmsg2.param7
                            ) );
                            break;
                        // closeHootNHollerEgressChannel
                        case 6: 
                            // Both identifiers arrive as Integers in ParamMessage slots 1 and 2.
                            pmsg2.setIntResult( l.closeHootNHollerEgressChannel(
                                (Integer) pmsg2.getParam1(),
                                (Integer) pmsg2.getParam2()
                            ) );
                            break;
                        // openHootNHollerIngressChannel
                        case 7:
                            // The seventh argument, allowedListener, is read from param7 as a
                            // Boolean.
                            pmsg2.setIntResult( l.openHootNHollerIngressChannel(
                                (Integer) pmsg2.getParam1(),
                                (Integer) pmsg2.getParam2(),
                                (Integer) pmsg2.getParam3(),
                                (Integer) pmsg2.getParam4(),
                                (IpAddress) pmsg2.getParam5(),
                                (Short) pmsg2.getParam6(),
                                (Boolean) pmsg2.param7
                            ) );
                            break;
                            
                        // closeHootNHollerIngressChannel
                        case 8:
                            // Mirror of case 6 for the ingress direction.
                            pmsg2.setIntResult( l.closeHootNHollerIngressChannel(
                                 (Integer) pmsg2.getParam1(),
                                 (Integer) pmsg2.getParam2()
                            ) );
                            break;
                        // startTone
                        case 9:
                            // Enum arguments arrive as the same objects the proxy passed in, with
                            // no unboxing needed.
                            pmsg2.setIntResult( l.startTone(
                                (ToneType) pmsg2.getParam1(),
                                (ToneDirection) pmsg2.getParam2(),
                                (Integer) pmsg2.getParam3(),
                                (Boolean) pmsg2.getParam4()
                            ) );
                            break;
                        // startCustomTone
                        case 10:
                            // The tone identifier arrives as Short and the three arrays arrive by
                            // reference; forever is read from param7.
                            pmsg2.setIntResult( l.startCustomTone(
                                (Short) pmsg2.getParam1(),
                                (short[]) pmsg2.getParam2(),
                                (Integer) pmsg2.getParam3(),
                                (short[]) pmsg2.getParam4(),
                                (short[]) pmsg2.getParam5(),
                                (ToneDirection) pmsg2.getParam6(),
                                (Boolean) pmsg2.param7
                            ) );
                            break;                   
                        // stopTone
                        case 11:
                            // stopTone takes the tone type and identifier in that order.
                            pmsg2.setIntResult( l.stopTone(
                                (ToneType) pmsg2.getParam1(),
                                (Integer) pmsg2.getParam2()
                            ) );
                            break;
                        // setSpeakerMode
                        case 12:
                            // One Boolean argument in slot 1.
                            pmsg2.setIntResult( l.setSpeakerMode( 
                                (Boolean) pmsg2.getParam1()
                            ) );
                            break;
                        // setMicMode
                        case 13:
                            // Slot 1 is agc and slot 2 is aec, matching the proxy's boxing order.
                            pmsg2.setIntResult( l.setMicMode( 
                                (Boolean) pmsg2.getParam1(),
                                (Boolean) pmsg2.getParam2()
                            ) );
                            break;
                        // reserveChannel: the timeout in slot 4 is cast to Short because the proxy
                        // boxes it with new Short.
                        case 14:
                            pmsg2.setIntResult( l.reserveChannel( 
                                (Integer) pmsg2.getParam1(),
                                (Integer) pmsg2.getParam2(),
                                (Integer) pmsg2.getParam3(),
                                (Short) pmsg2.getParam4()
                            ) );
                            break;                            
                        // releaseChannel: three Integers, no timeout.
                        case 15:
                            pmsg2.setIntResult( l.releaseChannel( 
                                (Integer) pmsg2.getParam1(),
                                (Integer) pmsg2.getParam2(),
                                (Integer) pmsg2.getParam3()
                            ) );
                            break;                            
                        // setDtmfConfig: one Integer scheme.
                        case 16:
                            pmsg2.setIntResult( l.setDtmfConfig(
                                (Integer) pmsg2.getParam1()
                            ) );
                            break;                 
                            
                         // toneInit: one Integer of flags.
                         case 17:
                             pmsg2.setIntResult( l.toneInit(
                                 (Integer) pmsg2.getParam1()
                             ) );
                            break;                 
                                         
                         // toneCommon: three Integers passed positionally; the proxy and interface
                         // use different parameter names, but only the position matters here.
                         case 18:
                             pmsg2.setIntResult( l.toneCommon(
                             	(Integer) pmsg2.getParam1(),
                             	(Integer) pmsg2.getParam2(),
                             	(Integer) pmsg2.getParam3()
                             ) );                             
                            break;                 
                            
                         // toneSetSeq returns void, so no result is stored; the proxy does not
                         // wait for one.
                         case 19:
                             l.toneSetSeq(
		                             (Integer) pmsg2.getParam1(),
		                             (int[]) pmsg2.getParam2()
		                         );
                            break;                 
                            
                        // updateEgressChannelPacketPeriod: all six arguments fit in ParamMessage
                        // slots, so no param fields are read.
                        case 20:
                           pmsg2.setIntResult( l.updateEgressChannelPacketPeriod(
                               (Integer) pmsg2.getParam1(),
                               (Integer) pmsg2.getParam2(),
                               (CallHandle) pmsg2.getParam3(),
                               (Integer) pmsg2.getParam4(),
                               (Integer) pmsg2.getParam5(),
                               (Integer) pmsg2.getParam6()
                           ) );    
                           break;                 
                          
                        // updateEgressChannelAudio: fourteen arguments, the last eight taken from
                        // param7 to param14, which the fourteen-argument constructor filled.
                        case 21:
                           pmsg2.setIntResult( l.updateEgressChannelAudio(
                                (Integer) pmsg2.getParam1(),
                                (Integer) pmsg2.getParam2(),
                                (CallHandle) pmsg2.getParam3(),
                                (Integer) pmsg2.getParam4(),
                                (Integer) pmsg2.getParam5(),
                                (Integer) pmsg2.getParam6(),
                                (Integer) pmsg2.param7,
                                (Short) pmsg2.param8,
                                (Short) pmsg2.param9,
                                (byte[]) pmsg2.param10,
                                (byte[]) pmsg2.param11,
                                (Integer) pmsg2.param12,
                                (MixingMode) pmsg2.param13,
                                (MixingParty) pmsg2.param14
                            ) );
                            break;                 
                            
                        // Any method ID outside 1 to 21 within this family lands here; the
                        // MethodCanceledException is caught just below, so the message's result is
                        // cancelled instead of being left unset.
                        default:
                            throw new MethodCanceledException();
                    }
                }
                catch (MediaManagerException e)
                {
                    // The exception becomes the message's result; getResult or getObjectResult
                    // later rethrows it on the caller's side of the sink.
                    pmsg.setException(e);
                }
                catch (MethodCanceledException e)
                {
                    // Don't set a result.
                    pmsg.result.cancel();
                }
            }

        }

    }

    /** Flat proxy for IMediaManagerStreaming interface. */
    final class Proxy extends cip.sys.InterfaceProxy implements IMediaManagerStreaming
    {   
        /**
         * Passes the sink to InterfaceProxy; each method below sends its message through
         * getSink().
         */
        public Proxy(cip.sys.MessageSink sink) { super(sink); }

        /**
         * These IDs are the only link to the Dispatcher's case labels; renumbering one without
         * changing the matching case sends the call to a different method.
         */
        private static final short ID_OPEN_EGRESS_CHANNEL      = 1;
        private static final short ID_CLOSE_EGRESS_CHANNEL     = 2;
        private static final short ID_OPEN_INGRESS_CHANNEL     = 3;
        private static final short ID_CLOSE_INGRESS_CHANNEL    = 4;
        private static final short ID_OPEN_EGRESS_HOOT_CHANNEL = 5;
        private static final short ID_CLOSE_EGRESS_HOOT_CHANNEL= 6;
        private static final short ID_OPEN_INGRESS_HOOT_CHANNEL= 7;
        private static final short ID_CLOSE_INGRESS_HOOT_CHANNEL  = 8;
        private static final short ID_START_TONE                  = 9;
        private static final short ID_START_CUSTOM_TONE           = 10;
        private static final short ID_STOP_TONE                   = 11;
        private static final short ID_SET_SPEAKER_MODE            = 12;
        private static final short ID_SET_MIC_MODE                = 13;
        private static final short ID_RESERVE_CHANNEL             = 14;
        private static final short ID_RELEASE_CHANNEL             = 15;
        private static final short ID_SET_DTMF_CONFIG             = 16;
        private static final short ID_TONE_INIT                   = 17;
        private static final short ID_TONE_COMMON                 = 18;
        private static final short ID_TONE_SET_SEQ                = 19;
        private static final short ID_UPDATE_EGRESS_CHANNEL_PACKET_PERIOD  = 20;
        private static final short ID_UPDATE_EGRESS_CHANNEL_AUDIO  = 21;
        
        
        /**
         * Each proxy method follows the same pattern: box the arguments into a new message, hand
         * it to the sink, then read the result from that same message object, which the dispatcher
         * writes into.
         */
        public int setDtmfConfig(int scheme)
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_SET_DTMF_CONFIG,
                new Integer(scheme) );

            // Wait for result.
            getSink().sinkMessage(msg);
            // getResult narrows the stored Integer to short before returning it as int.
            return msg.getResult();
        }
        
        /**
         * The timeout must be boxed as Short rather than Integer, or the dispatcher's Short cast
         * would fail with a ClassCastException.
         */
        public int reserveChannel(int mediaServerId, int audioChannelId, int priority, short timeout)
            throws MediaManagerException, MethodCanceledException
        {
            // Argument order here fixes the slot numbers the dispatcher's case 14 reads.
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_RESERVE_CHANNEL,
                new Integer(mediaServerId), 
                new Integer(audioChannelId),
                new Integer(priority),
                new Short(timeout) );

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
        
        /**
         * Three-argument variant of reserveChannel's message, with no timeout.
         */
        public int releaseChannel(int mediaServerId, int audioChannelId, int priority)
            throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_RELEASE_CHANNEL,
                new Integer(mediaServerId), 
                new Integer(audioChannelId),
                new Integer(priority)  );

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
        
        /**
         * Seventeen arguments select the largest message constructor; the port array and key
         * arrays are placed in the message by reference.
         */
        public short openEgressChannel( 
            int mediaServerId,
            int audioChannelId,
            CallHandle call,
            int audioLinkId,
            int payloadType,
            short packetPeriod,
            IpAddress destinationAddress,
            int[] destinationPort,    
            int destinationPortsCount,
            int flags,
            short sampleRate,
            short bitsPerSample,
            byte[] encryptionKeyLocal,
            byte[] encryptionKeyRemote,
            int playVolume,
            MixingMode mixingMode,
            MixingParty mixingParty) 
        	throws MediaManagerException, MethodCanceledException
        {
            // destinationPortsCount travels separately from destinationPort and is not checked
            // against the array's length here.
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_OPEN_EGRESS_CHANNEL,
                new Integer(mediaServerId),
                new Integer(audioChannelId),
                call,
                new Integer(audioLinkId),
                new Integer(payloadType),
                new Short(packetPeriod),
                destinationAddress,
                destinationPort,
                new Integer(destinationPortsCount), 
                new Integer(flags),
                new Short(sampleRate),
                new Short(bitsPerSample),
                encryptionKeyLocal,
                encryptionKeyRemote,
                new Integer(playVolume),
                mixingMode,
                mixingParty);

                
            // Wait for result.
            getSink().sinkMessage(msg);
            // getResult's short matches this method's short return type with no further
            // conversion.
            return msg.getResult();
        }
        
        /**
         * Same send-then-read pattern as the other calls.
         */
        public int updateEgressChannelPacketPeriod(
            int mediaServerId,
            int audioChannelId,
            CallHandle audioCall,
            int audioLinkId,
            int packetPeriod,
            int timeout) 
        	throws MediaManagerException, MethodCanceledException
        {
            // Six arguments fill ParamMessage's slots exactly, so this uses the six-argument
            // constructor.
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_UPDATE_EGRESS_CHANNEL_PACKET_PERIOD,
                new Integer(mediaServerId),
                new Integer(audioChannelId),
                audioCall,
                new Integer(audioLinkId),
                new Integer(packetPeriod),
                new Integer(timeout));

            getSink().sinkMessage(msg);
            return msg.getResult();
        }
        
        /**
         * Same send-then-read pattern as the other calls.
         */
        public int updateEgressChannelAudio(
            int mediaServerId,
            int audioChannelId,
            CallHandle audioCall,
            int audioLinkId,
            int payloadType, 
            int flags,
            int timeout,
            short toneId,
            short dtmfId,
            byte[] plg,
            byte[] tld,
            int playVolume,
            MixingMode mixingMode,
            MixingParty mixingParty)
    	    throws MediaManagerException, MethodCanceledException
    	{
            // Fourteen arguments select the fourteen-argument constructor, which fills param7 to
            // param14.
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_UPDATE_EGRESS_CHANNEL_AUDIO,
                new Integer(mediaServerId),
                new Integer(audioChannelId),
                audioCall,
                new Integer(audioLinkId),
                new Integer(payloadType),
                new Integer(flags),
                new Integer(timeout),
                new Short(toneId),
                new Short(dtmfId),
                plg,
                tld,
                new Integer(playVolume),
                mixingMode,
                mixingParty);

            getSink().sinkMessage(msg);
            return msg.getResult();
    	}

        /**
         * Same send-then-read pattern as the other calls.
         */
        public int closeEgressChannel( 
            int mediaServerId,
            int audioChannelId,
            CallHandle audioCall,
            int audioLinkId ) 
        	throws MediaManagerException, MethodCanceledException
        {
            // Same layout as closeIngressChannel; only the ID differs.
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_CLOSE_EGRESS_CHANNEL,
                new Integer(mediaServerId),
                new Integer(audioChannelId),
                audioCall,
                new Integer(audioLinkId) );
                
            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        /**
         * The sixth parameter here is named audioLinkId while the interface calls it streamId;
         * only its position matters to the dispatcher.
         */
        public int[] openIngressChannel( 
            int mediaServerId,
            int audioChannelId,
            CallHandle audioCall,
            IpAddress requestedDestination,
            short packetPeriod,
            int audioLinkId,
            int payloadType,
            boolean allowedListener,
            int timeout,
            int flags,
            short sampleRate,
            short bitsPerSample,
            byte[] encryptionKeyLocal,
            byte[] encryptionKeyRemote,
            int playVolume,
            MixingMode mixingMode,
            MixingParty mixingParty) 
        	throws MediaManagerException, MethodCanceledException
        {
            // packetPeriod is boxed as Short in slot 5 and audioLinkId as Integer in slot 6,
            // matching the dispatcher's casts for case 3.
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_OPEN_INGRESS_CHANNEL,
                new Integer(mediaServerId),
                new Integer(audioChannelId),
                audioCall,
                requestedDestination,
                new Short(packetPeriod),
                new Integer(audioLinkId),
                new Integer(payloadType),
                new Boolean(allowedListener),
                new Integer(timeout),
                new Integer(flags),
                new Short(sampleRate),
                new Short(bitsPerSample),
                encryptionKeyLocal,
                encryptionKeyRemote,
                new Integer(playVolume),
                mixingMode,
                mixingParty );                
            

            getSink().sinkMessage(msg);

            // getObjectResult is used because the stored result is an OpenIngressObject, not an
            // Integer; getResult would fail its Integer cast. The returned array is the copy made
            // when the dispatcher built the wrapper.
            return ((OpenIngressObject)msg.getObjectResult()).retArray;
        }

        /**
         * Same send-then-read pattern as the other calls.
         */
        public int closeIngressChannel( 
            int mediaServerId,
            int audioChannelId,
            CallHandle audioCall,
            int audioLinkId) 
        	throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_CLOSE_INGRESS_CHANNEL,
                new Integer(mediaServerId),
                new Integer(audioChannelId),
                audioCall,
                new Integer(audioLinkId) );

            getSink().sinkMessage(msg);
            return msg.getResult();
        }
        
        /**
         * Seven arguments: the timeout lands in param7.
         */
        public int openHootNHollerEgressChannel( 
            int mediaServerId,
            int audioChannelId,
            int mediaStreamId,
            int payloadType,
            IpAddress localAddress,
            short packetPeriod,
            int timeout ) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_OPEN_EGRESS_HOOT_CHANNEL,
                new Integer(mediaServerId),
                new Integer(audioChannelId),
                new Integer(mediaStreamId),
                new Integer(payloadType),
                localAddress,
                new Short(packetPeriod),
                new Integer(timeout));

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
        /**
         * Two-argument message; the stream ID goes in slot 2.
         */
        public int closeHootNHollerEgressChannel( 
            int mediaServerId,
            int mediaStreamId ) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_CLOSE_EGRESS_HOOT_CHANNEL,
                new Integer(mediaServerId),
                new Integer(mediaStreamId));

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        /**
         * Seven arguments: allowedListener lands in param7 as a Boolean.
         */
        public int openHootNHollerIngressChannel( 
            int mediaServerId,
            int audioChannelId,
            int mediaStreamId,  
            int payloadType,  
            IpAddress destinationAddress,
            short finalPacketPeriod,
            boolean allowedListener) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_OPEN_INGRESS_HOOT_CHANNEL,
                new Integer(mediaServerId),
                new Integer(audioChannelId),
                new Integer(mediaStreamId),
                new Integer(payloadType),
                destinationAddress,
                new Short(finalPacketPeriod),
                new Boolean(allowedListener));

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        /**
         * Two-argument message; the stream ID goes in slot 2.
         */
        public int closeHootNHollerIngressChannel( 
            int mediaServerId,
            int mediaStreamId) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_CLOSE_INGRESS_HOOT_CHANNEL,
                new Integer(mediaServerId),
                new Integer(mediaStreamId)  );

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        /**
         * Enum arguments go into the message unboxed; the identifier and flag are boxed.
         */
        public int startTone( 
            ToneType toneType,
            ToneDirection toneDirection,
            int toneIdentifier,
            boolean forever ) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_START_TONE,
                toneType,
                toneDirection,
                new Integer(toneIdentifier),
                new Boolean(forever) );

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
        /**
         * Uses ID 11, matching the dispatcher's stopTone case.
         */
        public int stopTone( 
            ToneType toneType,
            int toneIdentifier ) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_STOP_TONE,
                toneType,
                new Integer(toneIdentifier));

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        /**
         * The tone identifier is boxed as Short because the dispatcher casts slot 1 to Short.
         */
        public int startCustomTone( 
            short toneIdentifier, 
            short[] frequencies, 
            int repeatNumber, 
            short[] msOnTimes, 
            short[] msOffTimes,
            ToneDirection toneDirection,
            boolean forever) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_START_CUSTOM_TONE,
                new Short(toneIdentifier),
                frequencies,
                new Integer(repeatNumber),
                msOnTimes,
                msOffTimes,
                toneDirection,
                new Boolean(forever)
            );

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        /**
         * One boxed Boolean in slot 1.
         */
        public int setSpeakerMode( boolean enableExtraGain ) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_SET_SPEAKER_MODE,
                new Boolean(enableExtraGain) );

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        /**
         * agc goes in slot 1 and aec in slot 2.
         */
        public int setMicMode( boolean agc, boolean aec ) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_SET_MIC_MODE,
                new Boolean(agc),
                new Boolean(aec) 
            );
            
            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
        
        /**
         * One boxed Integer in slot 1.
         */
        public int toneInit(int tone_flags) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_TONE_INIT,
                new Integer(tone_flags) );

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
        
        /**
         * The sequence properties array is passed by reference.
         */
        public void toneSetSeq(int seqNumber, int[] seqProps) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_TONE_SET_SEQ,
                new Integer(seqNumber),
                seqProps);

            // No result is read, so this returns once the sink call returns, and a
            // MediaManagerException set by the dispatcher is not rethrown here.
            getSink().sinkMessage(msg);
        }
        
        /**
         * The three values go into slots 1 to 3 in parameter order.
         */
        public int toneCommon(int channel, int tone_flags, int mode) throws MediaManagerException, MethodCanceledException
        {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this,
                ID_TONE_COMMON,
                new Integer(channel),
                new Integer(tone_flags),
                new Integer(mode));

            // Wait for result.
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
    }
    
    /**
     * Links ID_FAMILY to Proxy creation: messages built with this family carry ID_FAMILY, which is
     * the value the Dispatcher checks before decoding.
     */
    static final cip.sys.MessageFamily FAMILY = new cip.sys.MessageFamily()
    {
        // Must equal the value Dispatcher.sinkMessage compares against, or every message would be
        // ignored.
        public short getID() { return ID_FAMILY; }
        // Builds a Proxy bound to the given sink.
        public cip.sys.InterfaceProxy createProxy(cip.sys.MessageSink sink)
        {
            return new IMediaManagerStreaming.Proxy(sink);
        }
    };


    /**
     * ParamMessage holds six arguments; this class stores the seventh onward in its own fields.
     * Constructors exist only for zero to seven, fourteen and seventeen arguments, matching the
     * calls above. All but the no-argument one are private, so only code inside this interface can
     * build messages that carry arguments.
     */
    final class MediaInterfaceMessage extends cip.sys.ParamMessage
    {
        // Constructors.
        public MediaInterfaceMessage(Object source, short id)
        { 
            // No-argument form; it is public, unlike the others.
            super(FAMILY, source, id);
        }
        private MediaInterfaceMessage(Object source, short id, Object p1)
        { 
            super(FAMILY, source, id, p1);
        }
        private MediaInterfaceMessage(Object source, short id, Object p1, Object p2)
        { 
            super(FAMILY, source, id, p1, p2);
        }
        private MediaInterfaceMessage(Object source, short id, Object p1, Object p2, Object p3)
        { 
            super(FAMILY, source, id, p1, p2, p3);
        }
        private MediaInterfaceMessage(Object source, short id, Object p1, Object p2, Object p3, Object p4)
        { 
            super(FAMILY, source, id, p1, p2, p3, p4);
        }
        private MediaInterfaceMessage(Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5)
        { 
            super(FAMILY, source, id, p1, p2, p3, p4, p5);
        }
        private MediaInterfaceMessage(Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6)
        { 
            super(FAMILY, source, id, p1, p2, p3, p4, p5, p6);
        }
        private MediaInterfaceMessage(Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7)
        { 
            // The first six arguments go to ParamMessage and the seventh is kept in param7.
            super(FAMILY, source, id, p1, p2, p3, p4, p5, p6); param7 = p7;
        }
        private MediaInterfaceMessage(Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9,  Object p10,  Object p11,  Object p12,  Object p13,  Object p14)
        { 
            // Used only by updateEgressChannelAudio; param15 to param17 stay null.
            super(FAMILY, source, id, p1, p2, p3, p4, p5, p6); param7 = p7; param8 = p8; param9 = p9; param10 = p10; param11 = p11; param12 = p12; param13 = p13; param14 = p14;
        }        
        private MediaInterfaceMessage(Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9,  Object p10,  Object p11,  Object p12,  Object p13,  Object p14, Object p15, Object p16, Object p17)
        { 
            // Used by openEgressChannel and openIngressChannel, which fill every field.
            super(FAMILY, source, id, p1, p2, p3, p4, p5, p6); param7 = p7; param8 = p8; param9 = p9; param10 = p10; param11 = p11; param12 = p12; param13 = p13; param14 = p14; param15 = p15; param16 = p16; param17 = p17;
        }  
        /**
         * Read directly by the Dispatcher rather than through getters; fields past the argument
         * count stay null.
         */
        private Object param7;
        private Object param8;
        private Object param9;
        private Object param10;
        private Object param11;
        private Object param12;
        private Object param13;
        private Object param14;
        private Object param15;
        private Object param16;
        private Object param17;
        // Stores the result of this message.
        public final cip.sys.InterfaceMethodResult result = new cip.sys.InterfaceMethodResult();

        /**
         * Stores the exception in place of a normal result; the getters tell the two apart by what
         * waitComplete returns.
         */
        public void setException(MediaManagerException e) { result.setException(e); }
        
        /**
         * Boxes the int so that getResult's Integer cast succeeds.
         */
        public void setIntResult(int intResult) { result.setResult(new Integer(intResult)); }
        /**
         * Used only for openIngressChannel's OpenIngressObject.
         */
        public void setObjectResult(Object objectResult) { result.setResult(objectResult); }
                
        /**
         * When waitComplete returns true the stored object is returned; otherwise the stored
         * result is cast to MediaManagerException and thrown.
         */
        public Object getObjectResult() throws MediaManagerException, MethodCanceledException
        {
            if (result.waitComplete()) return result.getResult();
            else throw (MediaManagerException)result.getResult();
        }
        /**
         * Narrows the stored Integer to short, so only the low 16 bits survive: 70000 comes back
         * as 4464. When waitComplete returns false, the stored exception is thrown instead.
         */
        public short getResult() throws MediaManagerException, MethodCanceledException
        {
            if (result.waitComplete()) return ((Integer)result.getResult()).shortValue();
            else throw (MediaManagerException)result.getResult();
        }
    }


    /**
     * Carries openIngressChannel's array through the object result.
     */
    static final class OpenIngressObject
    {
        /**
         * Package-private, so Proxy reads it directly.
         */
        int[] retArray;
        OpenIngressObject(int[] array)
        {
            // Copies the array so that the caller gets a separate array from the listener's; the
            // array must be non-null, and an empty array gives an empty copy.
            retArray = new int[array.length];
            System.arraycopy(array, 0, retArray, 0, array.length);
        }
    }

}
