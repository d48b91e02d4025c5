package cip.mmgr;

/**
* Class declares the native methods of the DSP Media Termination APIs.
*
*/

final class MediaTermination {

	/**
	 * These constants are the configType values passed to setConfiguration; they are matched by
	 * number on the native side, so existing values must not be renumbered or reused.
	 */
	public static final int DSP_HOST             = 0x01;//dsp host drive
	public static final int DSP_FIRMWARE         = 0x02;//dsp firmware
	public static final int DSP_KFACTOR          = 0x03;//dsp k factor
	public static final int CONFIG_RTCP          = 0x04;//rtcp send/dont send
	public static final int CONFIG_BEEP          = 0x05;//set to beep
	/**
	 * Last of the configuration codes; a new code should take the next free value so no existing
	 * code changes meaning.
	 */
	public static final int CONFIG_EIGHTY_BIT_SRTCP = 0x06;//80 bit srtcp

	/**
	 * Private constructor: the class only groups static native declarations and is never
	 * instantiated.
	 */
	private MediaTermination() {}

/*
****************************************************************************
* MT Start/Stop/Utility Section
****************************************************************************
*/

/**
 * Starts the Media Termination DSP processes.
 *
 * This method should be called before any other Media Termination API calls.
 */
   static native int   start( );

	  /**
	   * Stops the Media Termination DSP processes.
	   */
   static native int   stop( );

	  /**
	   * Returns the version of the Media Termination native library.
	   * @return version number
	   */
   static native int   getVersion( );

	  /**
	   * <code>Set the local ip address in hex</code>
	   * @param ipv4Addr local IPv4 address
	   * @return 0 if succeeds
	   */
   static native int setLocalIPv4Addr(int ipv4Addr);

	  /**
	   * <code>Set the local ip address for the ipv6</code>
	   * @param ipv6Addr local IPv6 address string
	   * @return 0 if succeeds
	   */
   static native int setLocalIPv6Addr(String ipv6Addr);

	  /**
	   * <code>getLastError</code>
	   * @return hex multiplane error code (High: sub module id, Low: error code)
	   */
   static native int   getLastError( );

	  /**
	   * Retrieves the DSP version of the given CPU.
	   * @return NULL if it's an unknown type
	   */
   static native String getDSPVersion(int whichCPU);

	  /**
	   * <code>getRTCPEnabled</code>
	   * @return nonzero if it's Enabled
	   */
   static native int   getRTCPEnabled();

/**
****************************************************************************
* Audio/Video incoming/outgoing channel Section
****************************************************************************
*/
	  /**
	   * <code>getNumberOfEgressChannels</code>
	   * @param channelType channel type, audio , video and icon etc
	   * @return number of egress channel
	   */
   static native int   getNumberOfEgressChannels(int channelType);

	  /**
	   * <code>openEgressChannel</code> opens an outgoing stream to a remote device.
	   * @param streamID array receiving the assigned stream IDs
	   * @param remoteIPv4 4-octet IP address of the remote device
	   * @param remotePort port on the remote device to which to send the stream
	   * @param payloadType payloads to assign to this stream
	   * @param numberOfFrames number of frames encapsulated in each RTP packet
	   * @param packetPeriod time in milliseconds between RTP packets
	   * @param ingressPayloadType expected payload type for this stream
	   * @param egressPayloadType destination payload type for this stream
	   * @param rtpMasterKey SRTP master key for this channel
	   * @param rtcpMasterKey SRTCP master key for this channel
	   * @return negative numbers for error
	   */
   static native int   openEgressChannel(int[] streamID,
                                           byte[] remoteIPv4,
                                           short remotePort,
                                           int[] payloadType,
                                           int numberOfFrames,
                                           int packetPeriod,
                                           short ingressPayloadType,
                                           short egressPayloadType,
                                           byte[] rtpMasterKey,
                                           byte[] rtcpMasterKey);
	  /**
	   * <code>getLastOpenEgressChannel </code>returns the last opened egress stream.
	   * @return positive integer upon success, negative values for failure
	   */
   static native int   getLastOpenEgressChannel();

	  /**
	   * <code>closeEgressChannel</code> closes an outgoing stream.
	   * @param withBYE Indicates if sending BYE message to remote terminator
	   * @return negative for error
	   */
   static native int   closeEgressChannel(int channelType, int streamID,
                                          int withBYE);
	  /**
	   *
	   * @param streamID Identifier of the existing outgoing audio/video stream for which to change the packet period.
	   * @param frameCount The number of frames to be encapsulated in each RTP packet signaled to the remote
	   * @param packetPeriod New time in milliseconds between transmission of each RTP packet.
	   * @return
	   */

   static native int   updateEgressChannelPacketPeriod(int channelType, int streamID, int frameCount, int packetPeriod, int payloadType);
	  /**
	   *
	   * @param streamID Identifier of the existing outgoing audio stream to update.
	   * @param ingressCodec
	   * @param egressCodec
	   * @param srtpKey
	   * @param rtcpKey
	   * @return
	   */
   static native int   updateEgressChannelAudio(int[] streamID,
	                                			int payloadType,
	                                            short ingressCodec,
	                                            short egressCodec,
	                                            byte[] srtpKey,
	                                            byte[] rtcpKey);

	  /**
	   * <code>getNumberOfIngressChannels </code>
	   * @return positive integer upon success, negative values for failure
	   */
   static native int   getNumberOfIngressChannels(int channelType);
	  /**
	   * <code>openIngressChannel open incoming channel </code>
	   * @param sendRTCP sendRTCP flag
	   * @param localPayloadType localPayloadType per channel
	   * @param ingressCodec ingressCodec
	   * @param egressCodec egressCodec
	   * @param srtpKey srtpKey
	   * @param rtcpKey rtcpKey
	   * @return result of the open request
	   */

   static native int[]   openIngressChannel (int[] rtpMasterKey,
	                                byte[] remoteIPv4,
	                                short remotePort,
	                                boolean sendRTCP,
	                                int localPayloadType,
	                                short ingressCodec,
	                                short egressCodec,
	                                byte[] srtpKey,
	                                byte[] rtcpKey);

	  /**
	   * <code>closeIngressChannel </code>
	   * @param channelID channel id
	   * @return positive integer upon success, negative values for failure
	   */
   static native int   closeIngressChannel(int channelType, int channelID, int withBYE);

/**
****************************************************************************
* Hootnholler Section
****************************************************************************
*/
	  /**
	   * <code>openHootNHollerEgressChannel </code>
	   * @param channelID channel id
	   * @param payloadType payload type
	   * @param packetPeriod packet period
	   * @param remoteIPv4 remote IP
	   * @param remotePort  remote port
	   * @param numberOfFrames number of frames
	   * @return positive integer upon success, negative values for failure
	   */
   static native int   openHootNHollerEgressChannel(int channelType,
		   												int channelID,
	                                                     int streamID,
	                                                     int payloadType,
	                                                     int packetPeriod,
	                                                     byte[] remoteIPv4,
	                                                     short remotePort,
	                                                     int numberOfFrames);

	  /**
	   * <code>closeHootNHollerEgressChannel </code>
	   * @return positive integer upon success, negative values for failure
	   */
   static native int   closeHootNHollerEgressChannel(int channelType, int streamID);

	  /**
	   * <code>openHootNHollerIngressChannel </code>
	   * @param channelID channel id
	   * @param payloadType payload type
	   * @param packetPeriod packet period
	   * @param remoteIPv4 IP address
	   * @param remotePort  port
	   * @return positive integer upon success, negative values for failure
	   */
   static native int   openHootNHollerIngressChannel(int channelType,
		   												int channelID,
	                                                     int streamID,
	                                                     int payloadType,
	                                                     int packetPeriod,
	                                                     byte[] remoteIPv4,
	                                                     short remotePort,
	                                                     boolean sendRTCP);

	  /**
	   * <code>closeHootNHollerIngressChannel </code>
	   * @return positive integer upon success, negative values for failure
	   */
   static native int   closeHootNHollerIngressChannel(int channelType, int streamID);


/**
****************************************************************************
* DSP Configuration Section
****************************************************************************
*/
	  /**
	   * <code>getNumMediaCapabilities </code>
	   * @return number of media capabilities
	   */
   static native int   getNumMediaCapabilities();

	  /**
	   * <code>getMediaCapabilitiesPayloadType </code>
	   * @param index index
	   * @return payload type index
	   */
   static native int   getMediaCapabilitiesPayloadType(int index);

	  /**
	   * <code>getMediaCapabilitiesMaxFramesPerPacket </code>
	   * @param index index
	   * @return frames per packet
	   */
   static native int   getMediaCapabilitiesMaxFramesPerPacket(int index);


	  /**
	   * <code>useLowBandwidthCodecOnly </code>
	   * @param includeG726only flag to on or off
	   */
   static native int   useLowBandwidthCodecOnly(boolean includeG726only);

	  /**
	   * <code>getAudioCapabilities </code>
	   * @return audio capability
	   */
   static native int   getAudioCapabilities();
	  /**
	   * <code>getVideoCapabilities </code>
	   * @return video capability
	   */
   static native int   getVideoCapabilities();

	  /**
	   * <code>getNumVideoCapabilities </code>
	   * @return number of video capabilities
	   */
   static native int   getNumVideoCapabilities();

	  /**
	   * <code>getCodecList </code>
	   * @param type codec list type
	   */
   static native int getCodecList(int type);

	  /**
	   * <code>getPegs </code>
	   * @param channelType channel type
	   * @param pegs pegs
	   */
   static native int   getPegs(int channelType, int[] pegs);

	  /**
	   * <code>clearPegs </code>
	   * @param channelType channel type
	   * @return clear pegs
	   */
   static native int   clearPegs(int channelType);
/**
****************************************************************************
* Audio Ringer Section
****************************************************************************
*/
	  /**
	   * <code>startRinger </code>
	   * @param line line
	   * @param looping looping
	   * @param audioType audioType
	   * @param dspFileID dspFileID
	   * @param mixingFlag mixingFlag
	   */
   static native int   startRinger(int line,
                                     boolean looping,
                                     int audioType,
                                     String dspFileID,
                                     int mixingFlag);
	  /**
	   * <code>stopRinger </code>
	   * @return success or fail
	   */
   static native int   stopRinger();
	  /**
	   * <code>initWaitForCompletedRing </code>
	   * @return success or fail
	   */
   static native int   initWaitForCompletedRing();
	  /**
	   * <code>waitForCompletedRing </code>
	   * @return the completed ring
	   */
   static native Object   waitForCompletedRing();
	  /**
	   * <code>cancelWaitForCompletedRing </code>
	   * @return success or fail
	   */
   static native int   cancelWaitForCompletedRing();


/**
****************************************************************************
* BEEP ToneID Section
****************************************************************************
*/
	static native int   startTone(int line, int toneID, int toneFrequency, int toneAmplitude);

	/**
	 * Takes the same line and toneID that were passed to startTone, so the tone being stopped is
	 * identified by that pair.
	 */
	static native int   stopTone( int line, int toneID);

	  /**
	   * <code>startCustomTone </code>
	   */
	static native int   startCustomTone(short toneID,
	                                      short[] frequencyArray,
	                                      int numberOfFrequencies,
	                                      short[] amplitudeArray,
	                                      short[] silenceArray,
	                                      int line,
	                                      int numberOfCycles);
	  /**
	   * <code>updateToneTable </code>
	   */
	static native int   updateToneTable(int toneID,
	                                      short dniDeviceType,
	                                      short[] frequencyArray,
	                                      int numberOfFrequencies,
	                                      short[] amplitudeArray,
	                                      short[] silenceDurationArray,
	                                      short[] deliveryPeriodArray);
	  /**
	   * <code>beepToneConfiguration </code>
	   */
	static native int   beepToneConfiguration(int dspHostDriver,
	                                            short whichTone,
	                                            short[] whichFreq,
	                                            int duration,
	                                            short[] toneRingControl,
	                                            short[] aacd,
	                                            int tone,
	                                            int ston_id,
	                                            int param);
	  /**
	   * <code>toneInit </code>
	   */
	static native int   toneInit(int noOfChannels);
	  /**
	   * <code>toneSetSeq </code>
	   */
	static native void   toneSetSeq(int toneID, int[] strOfFreqSqs);
	  /**
	   * <code>toneCommon </code>
	   */
	static native int   toneCommon(int ston_id, int ston_chan,
	                                           int ston_max);

/**
****************************************************************************
* Audio Configuration Section
****************************************************************************
*/
	  /**
	   * <code>setConfiguration set/unset configurations</code>
	   * @param configType config type defined in this class.
	   * @param enable enable or disable
	   * @return 0 succeed, otherwise failure.
	   */
   static native int   setConfiguration(int configType, boolean enable);

	  /**
	   * <code>setSideToneLevel </code>
	   * @param sideToneGainLevel  gain level
	   */
   static native int   setSideToneLevel(int sideToneGainLevel);
	  /**
	   * <code>dtmfOn dtmf on </code>
	   * @param digitToneChar  digit char
	   * @param keyVolumeLevel keyVolumeLevel
	   */
   static native int   dtmfOn(int digitToneChar, int keyVolumeLevel);
	  /**
	   * <code>dtmfOff </code>
	   */
   static native int   dtmfOff();
	  /**
	   * <code>dtmfBurst </code>
	   * @param digitToneChar  digit char
	   * @param toneDuration toneDuration
	   * @param toneVolumeLevel toneVolumeLevel
	   */
   static native int   dtmfBurst(int digitToneChar, int toneDuration, int toneVolumeLevel);

	  /**
	   * <code>getVolumeSteps max volume steps</code>
	   * @param type of registers
	   * @return max number of volume steps
	   */
   static native int   getVolumeSteps(int type);
	  /**
	   * <code>setVolume </code>
	   * @param type of registers
	   * @param volumeLevel volume value between 0 and max
	   */
   static native int   setVolume(int type, int volumeLevel);

	  /**
	   * <code>getVolumeDefault </code>
	   * @param type of registers
	   */
   static native int   getVolumeDefault(int type);

	  /**
	   * <code>setVolumeDefault </code>
	   * @param outputDevice outputDevice default
	   */
   static native int   setVolumeDefault(int outputDevice);
	  /**
	   * <code>mute or unmute </code>
	   * @param flag flag to mute or unmute
	   */
   static native int   mute(boolean flag);
	  /**
	   * <code>getPendingMute </code>
	   */
   static native int   getPendingMute();

	  /**
	   * <code>sidetone on and off </code>
	   * @param flag flag
	   */
   static native int   setSideTone(boolean flag);
	  /**
	   * <code>setAudioPath </code>
	   * @param pathSetting
	   * @param flag flag
	   */
   static native int   setAudioPath(int pathSetting, int audioType, boolean flag);

	  /**
	   * <code>setRingPath </code>
	   * @param pathSetting
	   */
   static native int   setRingPath(int pathSetting);
	  /**
	   * <code>channelMixOn </code>
	   * @param channelType audio,video
	   * @param streamId streamID
	   * @param mixMode mixMode
	   * @return success or fail
	   */
   static native int   channelMixOn(int channelType,int streamId, int mixMode);
	  /**
	   * <code>channelMixOff </code>
	   * @param channelType audio,video
	   * @param streamId streamID
	   * @param mixMode mixMode
	   * @return success or fail
	   */
   static native int   channelMixOff(int channelType,int streamId, int mixMode);


	/**
	****************************************************************************
	* Video MT Configuration Section
	****************************************************************************
	*/
   static native int  vieoStart();
   /**
    * Pairs with vieoStart; the names are spelled as they stand and must keep that spelling,
    * because each declared native method name has to match a name the native library exports.
    */
   static native int  vieoStop();
   /**
    * msgBuffer is handed over as a raw byte array, so its layout is whatever the native side
    * expects for the given streamID.
    */
   static native int  vieoOutgoingMessage(int streamID, byte[] msgBuffer);

	/**
	****************************************************************************
	* Channel reservation Configuration Section
	****************************************************************************
	*/
   static native int  reserveChannel(int channelType,
                                        int channelID,
                                        int streamID,
                                        short codec);
   /**
    * Takes the channelType, channelID and streamID that were given to reserveChannel, but no
    * codec, so a release is identified by that triple alone.
    */
   static native int  releaseChannel(int channelType,
                                        int channelID,
                                        int streamID);

   /* config inband DTMF on/offly*/
   static native int  setDtmfConfig(int offlyState);
   /**
    * Separate RTP and RTCP local ports are set here; RTCP sending itself is switched through
    * setConfiguration with CONFIG_RTCP.
    */
   static native int  setLocalIPPorts(int rtpLocalPort, int rtcpLocalPort);
   /**
    * channelType takes NativeChannelType values, such as AUDIO = 1 or VIDEO = 2.
    */
   static native int  setDeviceBandwidth(int channelType, int bandwidth);

   /**
    * Returns a Java boolean, unlike most calls in this class, which return an int status where 0
    * means success.
    */
   static native boolean  isMfgBitWidebandHandsetEnabled();
   /**
    * Boolean switch with an int status result; compare the result with
    * MediaTerminationErrors.MT_OK, which is 0.
    */
   static native int  setG722Codec(boolean g722On);
   /**
    * Same on/off pattern as setSideTone and mute: the boolean selects the state and the int result
    * reports success or an error code.
    */
   static native int  setHandsetHeadsetMonitor(boolean on);

}
