package cip.props;

/**
 * Bridge to the native "Properties" library: property indices, data type
 * codes and the native read, write and statistics routines.
 */
public final class NativePropertyManager
{
	/**
	 * Type codes passed as the type argument of the statistics routines: NativePortInfoProperty
	 * mirrors 4 and 5, and NativeMfgCertProperty.update chooses 12 for chain type 1 and 13
	 * otherwise.
	 */
	final static int	ETHERNET_INFO_PROPERTY = 0;
	final static int	NET_CONFIG_PROPERTY = 1;
        final static int	STREAMING_STAT_PROPERTY = 2;
	final static int	DEVICE_INFO_PROPERTY = 3;
	final static int	ACCESS_PORT_INFO_PROPERTY = 4;
	final static int	NETWORK_PORT_INFO_PROPERTY = 5;
	final static int	CONSOLE_LOGS_PROPERTY = 6;
	final static int	CORE_DUMP_PROPERTY = 7;
	final static int	WLAN_INFO_PROPERTY = 8;
	
	final static int	WLAN_AP_INFO_PROPERTY = 9;
	final static int	WLAN_SURVEY_PROPERTY = 10;
	final static int	WLAN_USER_CERT_PROPERTY = 11;
        final static int	WLAN_MFG_CA_PROPERTY = 12;
        final static int	WLAN_MFG_ROOTCA_PROPERTY = 13;
  
	
	/**
	 * Field indices in the Ethernet info block; ETHERNET_INFO_MAX_INDEX (9) is the count of fields
	 * 0 to 8, not a field itself.
	 */
	final static int	ETHERNET_INFO_TxFrames = 0;
        final static int	ETHERNET_INFO_TxBroadcasts = 1;
	final static int	ETHERNET_INFO_TxMulticasts = 2;
        final static int	ETHERNET_INFO_TxUnicasts = 3;
	final static int	ETHERNET_INFO_RxFrames = 4;
        final static int	ETHERNET_INFO_RxBroadcasts = 5;
	final static int	ETHERNET_INFO_RxMulticasts = 6;
        final static int	ETHERNET_INFO_RxUnicasts = 7;
	final static int	ETHERNET_INFO_RxPacketNoDes = 8;
        final static int	ETHERNET_INFO_MAX_INDEX = 9;

	/**
	 * Field indices in the port info block, in the same order as TAG_TABLE in
	 * NativePortInfoProperty; changing one requires the same change in the other.
	 */
	final static int	PORT_INFO_RxtotalPkt = 0;
	final static int	PORT_INFO_RxcrcErr = 1;
	final static int	PORT_INFO_RxalignErr = 2;
	final static int	PORT_INFO_Rxmulticast = 3;
	final static int	PORT_INFO_Rxbroadcast = 4;
	final static int	PORT_INFO_Rxunicast = 5;
	
	final static int	PORT_INFO_RxshortErr = 6;
	final static int	PORT_INFO_RxshortGood = 7;
	final static int	PORT_INFO_RxlongGood = 8;
	final static int	PORT_INFO_RxlongErr = 9;
	final static int	PORT_INFO_Rxsize64 = 10;
	final static int	PORT_INFO_Rxsize65to127 = 11;
	final static int	PORT_INFO_Rxsize128to255 = 12;
	final static int	PORT_INFO_Rxsize256to511 = 13;
	final static int	PORT_INFO_Rxsize512to1023 = 14;
	final static int	PORT_INFO_Rxsize1024to1518 = 15;
	final static int	PORT_INFO_RxtokenDrop = 16;
	
	final static int	PORT_INFO_TxexcessDefer = 17;
	final static int	PORT_INFO_TxlateCollision = 18;
	final static int	PORT_INFO_TxtotalGoodPkt = 19;
	final static int	PORT_INFO_Txcollisions = 20;
	final static int	PORT_INFO_TxexcessLength = 21;
	final static int	PORT_INFO_Txbroadcast = 22;
	final static int	PORT_INFO_Txmulticast = 23;

	final static int	PORT_INFO_lldpFramesOutTotal = 24;
	final static int	PORT_INFO_lldpAgeoutsTotal = 25;
	final static int	PORT_INFO_lldpFramesDiscardedTotal = 26;
	final static int	PORT_INFO_lldpFramesInErrorsTotal = 27;
	final static int	PORT_INFO_lldpFramesInTotal = 28;
	final static int	PORT_INFO_lldpTLVDiscardedTotal = 29;
	final static int	PORT_INFO_lldpTLVUnrecognizedTotal = 30;

	final static int	PORT_INFO_CDP_NeighborID = 31;
	final static int	PORT_INFO_CDP_NeighborIP = 32;
	final static int	PORT_INFO_CDP_NeighborIPv6 = 33;
	final static int	PORT_INFO_CDP_NeighborPort = 34;

	final static int	PORT_INFO_LLDP_NeighborID = 35;
	final static int	PORT_INFO_LLDP_NeighborIP = 36;
	final static int	PORT_INFO_LLDP_NeighborIPv6 = 37;
	final static int	PORT_INFO_LLDP_NeighborPort = 38;
	
       final static int       PORT_INFO_PortSpeed = 39;
       /**
        * 40 fields (0 to 39), equal to the length of NativePortInfoProperty's TAG_TABLE.
        */
       final static int	PORT_INFO_MAX_INDEX = 40;
        
	
       /**
        * Field indices in the WLAN info block, 0 to 18; WLAN_INFO_MAX_INDEX (19) is their count.
        */
       final static int        WLAN_INFO_TxBytes = 0;
       final static int	WLAN_INFO_RxBytes = 1;
       final static int	WLAN_INFO_TxPkts = 2;
       final static int        WLAN_INFO_RxPkts = 3;
       final static int	WLAN_INFO_TxPktsDropped = 4;
       final static int	WLAN_INFO_RxPktsDropped = 5;
       final static int        WLAN_INFO_TxPktsErr = 6;
       final static int        WLAN_INFO_RxPktsErr = 7;
       final static int	WLAN_INFO_TxFrame = 8;
       final static int	WLAN_INFO_McastTxFrame = 9;
       final static int        WLAN_INFO_Retry = 10;
       final static int        WLAN_INFO_MultiRetry = 11;
       final static int	WLAN_INFO_Failed = 12;
       final static int        WLAN_INFO_RtsSuccess = 13;
       final static int        WLAN_INFO_RtsFailure = 14;
       final static int        WLAN_INFO_AckFailure = 15;
       final static int        WLAN_INFO_FrameDup = 16;
       final static int        WLAN_INFO_RxFrag = 17;
       final static int        WLAN_INFO_RoamingCnt = 18;
       final static int        WLAN_INFO_MAX_INDEX = 19;
       
       /**
        * Field indices in the access point block; only name, macAddr and SSID are public, so these
        * three are the only ones reachable outside the package.
        */
       public static final int        WLAN_AP_name = 0;
       public static final int	WLAN_AP_macAddr = 1;
       final static int        WLAN_AP_frequency = 2;
       final static int	WLAN_AP_currentChannel = 3;
       final static int	WLAN_AP_lastRSSI = 4;
       final static int	WLAN_AP_beaconInterval = 5;
       final static int	WLAN_AP_capability = 6;
       final static int        WLAN_AP_basicRateMap = 7;
       final static int        WLAN_AP_rateBitMap = 8;
       final static int        WLAN_AP_htMcs = 9;
       final static int        WLAN_AP_vhtRxMcs = 10;
       final static int        WLAN_AP_vhtTxMcs = 11;
       final static int	WLAN_AP_dtimPeriod = 12;
       final static int	WLAN_AP_countryString = 13;
       final static int	WLAN_AP_channels24 = 14;
       final static int        WLAN_AP_powerConstraint = 15;
       final static int        WLAN_AP_power = 16;
       final static int        WLAN_AP_channelUtilization = 17;
       final static int	WLAN_AP_stationCount = 18;
       final static int	WLAN_AP_availableAdmissionCapacity = 19;
       final static int       WLAN_AP_wmmSupported = 20;
       final static int	WLAN_AP_uapsdSupported = 21;
       /**
        * Each access category uses six consecutive slots (aci, AC, AIFSN, ECWmin, ECWmax, TXOP
        * limit): BE 22 to 27, BK 28 to 33, VI 34 to 39 and VO 40 to 45.
        */
       final static int	WLAN_AP_BE_ACI_AIFSN_aci = 22;
       final static int	WLAN_AP_BE_ACI_AIFSN_AC = 23;
       final static int       WLAN_AP_BE_ACI_AIFSN = 24;
       final static int       WLAN_AP_BE_ECWmin_ECWmax_min = 25;
       final static int	WLAN_AP_BE_ECWmin_ECWmax_max = 26;
       final static int	WLAN_AP_BE_TXOPLimit = 27;
       final static int      WLAN_AP_BK_ACI_AIFSN_aci = 28;
       final static int	WLAN_AP_BK_ACI_AIFSN_AC = 29;
       final static int	WLAN_AP_BK_ACI_AIFSN = 30;
       final static int	WLAN_AP_BK_ECWmin_ECWmax_min = 31;
       final static int	WLAN_AP_BK_ECWmin_ECWmax_max = 32;
       final static int	WLAN_AP_BK_TXOPLimit = 33;
       final static int	WLAN_AP_VI_ACI_AIFSN_aci = 34;
       final static int	WLAN_AP_VI_ACI_AIFSN_AC = 35;
       final static int	WLAN_AP_VI_ACI_AIFSN = 36;
       final static int	WLAN_AP_VI_ECWmin_ECWmax_min = 37;
       final static int	WLAN_AP_VI_ECWmin_ECWmax_max = 38;
       final static int	WLAN_AP_VI_TXOPLimit = 39;
       final static int	WLAN_AP_VO_ACI_AIFSN_aci = 40;
       final static int	WLAN_AP_VO_ACI_AIFSN_AC = 41;
       final static int	WLAN_AP_VO_ACI_AIFSN = 42;
       final static int	WLAN_AP_VO_ECWmin_ECWmax_min = 43;
       final static int WLAN_AP_VO_ECWmin_ECWmax_max = 44;
       final static int	WLAN_AP_VO_TXOPLimit = 45;
       final static int	WLAN_AP_proxyArp = 46;
       final static int WLAN_AP_ccxVerNum = 47;
       public final static int WLAN_AP_SSID = 48;
       /**
        * Count of access point fields 0 to 48.
        */
       final static int	WLAN_AP_INFO_MAX_INDEX = 49;

       /**
        * Survey fields 0 to 3; WLAN_SURVEY_MAX_INDEX (4) is their count.
        */
       final static int	WLAN_SURVEY_CH = 0;
       final static int	WLAN_SURVEY_AP_NAME = 1;
       final static int        WLAN_SURVEY_RSSI = 2;
       final static int	WLAN_SURVEY_CU = 3;
       final static int        WLAN_SURVEY_MAX_INDEX = 4;
        
	
        /**
         * Data type codes returned by getPropertyDataType and switched on in
         * NativePropertyFactory; the values must match the native side, or the factory casts the
         * wrong class.
         */
        final static int	PROPERTY_INTEGER	= 0;
        final static int	PROPERTY_SHORT		= 1;
        final static int	PROPERTY_CHAR		= 2;
        final static int	PROPERTY_BYTE		= 3;
	final static int	PROPERTY_STRING		= 4;
	final static int	PROPERTY_LONG		= 5;
	final static int	PROPERTY_BYTE_ARRAY	= 6;
	final static int	PROPERTY_BOOLEAN	= 7;

        final static int	LOG_MODULE_NATIVE_PROPERTIES = 1;
        
        /**
         * User certificate fields 0 to 3; WLAN_USER_CERT_MAX_INDEX (4) is their count.
         */
        static final int	WLAN_USER_CERT_COMMON_NAME = 0;
	static final int	WLAN_USER_CERT_ISSUER_NAME = 1;
	static final int	WLAN_USER_CERT_VALID_FROM = 2;
	static final int	WLAN_USER_CERT_VALID_TO = 3;
	static final int	WLAN_USER_CERT_MAX_INDEX = 4;
        
        /*
         * Getting the native library.
         */
	static 
        {
		try {
			// Runs once, when the class is initialized. A load failure is only printed, so the
			// class still loads, and any later native call then throws UnsatisfiedLinkError.
			System.loadLibrary("Properties");
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
	}    
        
        /**
         * Constructor is private so that this class cannot be instantiated.
         */
        private NativePropertyManager()
        {
        }

        /*
         * Native routines		
         */

	static native void init();
	static native void shutdown();

	static native int getNumberOfProperties();
	
	static native String getPropertyName(int index);
	
	/**
	 * Takes one of the property type codes above.
	 */
	static native int clearNativeStatProperty(int type);
	
	/**
	 * The object passed in is the one the native code fills; NativePortInfoProperty and
	 * NativeMfgCertProperty pass themselves.
	 */
	static native void updateNativeStatProperty(Object primitiveArrayObject,
						int type);

	/**
	 * Returns one of the PROPERTY_* codes for the indexed property.
	 */
	static native int getPropertyDataType(int index);
  public static native int setSecureString(String key, String value);
  public static native String getSecureString(String key);

	static native Object getPropertyObject(int index);

	/**
	 * Typed reads by property index; NativePropertyFactory compares their results with the Java
	 * values to detect changes.
	 */
	static native String readStringValue(int index);
	static native byte readByteValue(int index);
	static native short readShortValue(int index);
	static native long readLongValue(int index);
	static native int readIntValue(int index);
	static native char readCharValue(int index);
	static native byte[] readByteArrayValue(int index);
	/**
	 * Used by NativePropertyFactory.create to size a new byte array property before any bytes are
	 * read.
	 */
	static native int readByteArrayValueSize(int index);
	static native boolean readBooleanValue(int index);
	
	static native boolean writeStringValue(int index, String value);
	static native boolean writeByteValue(int index, byte value);
	static native boolean writeIntValue(int index, int value);
	static native boolean writeShortValue(int index, short value);
	static native boolean writeLongValue(int index, long value);
	static native boolean writeCharValue(int index, char value);
	static native boolean writeBooleanValue(int index, boolean value);

    /**
     * The key-based accessors report failure through the checked exceptions declared below, so
     * callers must catch or declare them.
     */
    static native String getStringProperty(String key) throws GetPropFailedException;
    public static native int getIntProperty(String key) throws GetPropFailedException;
    static native boolean getBooleanProperty(String key) throws GetPropFailedException;

    static native void setStringProperty(String key, String val) throws SetPropFailedException;
    static native void setIntProperty(String key, int val) throws SetPropFailedException;
    static native void setBooleanProperty(String key, boolean val) throws SetPropFailedException;
    static native void removeProperty(String key) throws SetPropFailedException;

    /**
     * Checked exceptions whose constructors only forward to Exception, with or without a message.
     */
    public static class GetPropFailedException extends Exception
    {
        public GetPropFailedException(String msg) { super(msg); }
        public GetPropFailedException() { super(); }
    }    
    public static class SetPropFailedException extends Exception
    {
        public SetPropFailedException(String msg) { super(msg); }
        public SetPropFailedException() { super(); }
    }        
}
