package cip.accessories.bluetooth;

/**
 * Class with data for BTHFG profile
 */
public class BtHfgInfo {
    
    // constants to help decoding remote supported features in BTHFG
    /** Siognifies 0x01 bit set in the remote feature bitmap, if not set this feature is not supceptible */
    public static final int ECNR = 1;
    /** Siognifies 0x02 bit set in the remote feature bitmap*/
    public static final int CALLWAIT = 2;
    /** Siognifies 0x04 bit set in the remote feature bitmap*/
    public static final int CALLID = 4;
    /** Siognifies 0x08 bit set in the remote feature bitmap*/
    public static final int VREC = 8;
    /** Siognifies 0x10 bit set in the remote feature bitmap*/
    public static final int VOL = 16;
    /** Siognifies 0x20 bit set in the remote feature bitmap*/
    public static final int ENHSTAT = 32;
    /** Siognifies 0x40 bit set in the remote feature bitmap*/
    public static final int ENHCALL = 64;

    /** length of bluetooth address fields */
    public static final int BD_ADDR_SIZE = 6;

    /** Local HFG enabled/disabled set at start-up */
    private boolean enabled;
    /** BD address of the currently connected device (if any) */
    private int[] connectedDevice = new int[BD_ADDR_SIZE];
    /** Bit map of feature supported by the local HFG device, bit set indicates feature supported in remote device */
    private int remoteFeatures = -1;
    /** Indicates if an audio connection is established */
    private boolean audioConnected;
    /** Is in band ring tone used? */
    private boolean inbandRingTone;
    /** HFG info: service value */
    private int     service = -1;
    /** HFG info: call value */
    private int     call = -1;
    /** HFG info: call setup value*/
    private int     callSetup = -1;
    /** HFG info: call held value*/
    private int     callHeld = -1;
    /** HFG info: battery value*/
    private int     battery = -1;
    /** HFG info: signal value*/
    private int     signal = -1;
    /** HFG info: roaming value*/
    private int     roaming = -1;
            
    /**
     * Default constructor for BtHfgInfo object.
     */
    public BtHfgInfo() {
    }
    
    /**
     * Store the BTHFG enabled/disabled state
     * 
     * @param enabled is BTHFG enabled 
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Is the BTHFG local device enabled
     * 
     * @return true if enabled
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Store the BTHFG content of an ENABLE/.._CONNECT event
     * 
     * @param bd BTHFG unit id code(s)
     */
    public void setConnectedDevice(int[] bd) {
        // A null array leaves the stored address as it was.
        if (null != bd)     {
            // Copies at most BD_ADDR_SIZE entries; a shorter array leaves the remaining old
            // entries in place.
            for (int i = 0; i < bd.length && BtHfgInfo.BD_ADDR_SIZE > i; i++) {
                this.connectedDevice[i] = bd[i];
            }
        }
    }

    /**
     * Is the BTHFG local device connected
     * 
     * @return BD address of the device 
     */
    public int[] getConnectedDevice() {
        // Returns the internal array, so changes by the caller alter the stored address.
        return this.connectedDevice;
    }
    
    /**
     * Store the BTHFG content of an BT_HFG_EVENT_CONNECTION_EVENT from local device 
     * 
     * @param value BTHFG enabled remote featured value bit mask
     */
    public void setRemoteFeatures(int value) {
        // possible combinations of the decimal value of this bit mask: 
        // ECNR                 =  1,
        // CALLWAIT             =  2, 
        // CALLID               =  4,
        // VREC                 =  8,
        // VOL                  = 16,
        // ENHSTAT              = 32,
        // ENHCALL              = 64,
        this.remoteFeatures = value;
    }

    /**
     * Is the BTHFG remote feature enabled
     * 
     * @return remote features value
     */
    public int getRemoteFeatures() {
        return this.remoteFeatures;
    }
    
    /**
     * Is the BTHFG remote feature(s) enabled as a text string
     * 
     * @return remote features as a text string
     */
    public String getRemoteFeaturesAsString() {
            
        StringBuffer sb  = new StringBuffer();

        // Only masks from 1 up to all feature bits combined are decoded; 0, -1 or any larger value
        // gives an empty string.
        if (this.remoteFeatures > 0 && this.remoteFeatures <= (ECNR | CALLWAIT | CALLID | VREC | VOL | ENHSTAT | ENHCALL)) {
            // ECNR feature
            sb.append( ( (this.remoteFeatures & ECNR) == ECNR) ? "ECNR " : ""); 
            // callwait feature
            sb.append( ( (this.remoteFeatures & CALLWAIT) == CALLWAIT) ? "CallWait " : "");
            // callid feature
            sb.append( ( (this.remoteFeatures & CALLID) == CALLID) ? "CallId " : "");
            // voice recognition feature
            sb.append( ( (this.remoteFeatures & VREC) == VREC) ? "VRec " : "");
            // volume control feature
            sb.append( ( (this.remoteFeatures & VOL) == VOL) ? "Vol " : "");
            // enhanced status feature
            sb.append( ( (this.remoteFeatures & ENHSTAT) == ENHSTAT) ? "EnhStat " : "");
            // enhanced call features
            sb.append( ( (this.remoteFeatures & ENHCALL) == ENHCALL) ? "EnhCall " : "");
        }
          
        // Each name has a trailing space, e.g. 5 gives "ECNR CallId ".
        return sb.toString();
    }

    /**
     * Store the BTHFG audio created state (and detected added device)
     * 
     * @param audioConnected BTHFG audio connected 
     */
    public void setAudioConnected(boolean audioConnected) {
        this.audioConnected = audioConnected;
    }
    
    /**
     * Is an audio connection established
     * 
     * @return true if audio is connected
     */
    public boolean getAudioConnected() {
        return this.audioConnected;
    }
    
    /**
     * Store the BTHFG in band ring tone
     * 
     * @param inbandRingTone Is in band ring tone used? 
     */
    public void setInbandRingTone(boolean inbandRingTone) {
        this.inbandRingTone = inbandRingTone;
    }
    
    /**
     * Is the BTHFG in band ring tone used?
     * 
     * @return Is in band ring tone used? 
     */
    public boolean getInbandRingTone() {
        return this.inbandRingTone;
    }
    
    /**
     * Store the BTHFG content of an BT_HFG_EVENT_SERVICE_IND from local device, value of either 0 or 1
     * 
     * @param service BTHFG CRH cellular network service value
     */
    public void setService(int service) {
        this.service = service;
    }

    /**
     * Check the BTHFG CRH cellular network service indicator has value of either 0 or 1 (or -1 as not set)
     * 
     * @return BTHFG CRH cellular network service value
     */
    public int getService() {
        return this.service;
    }
    
    /**
     * Store the BTHFG content of an BT_HFG_EVENT_CALL_IND from local device, value of either 0 or 1
     * 
     * @param call BTHFG CRH call indicator value
     */
    public void setCall(int call) {
        this.call = call;
    }

    /**
     * Check the BTHFG CRH call indicator has value of either 0 or 1 (or -1 as not set)
     * 
     * @return BTHFG CRH call indicator value
     */
    public int getCall() {
        return this.call;
    }
    
    /**
     * Store the BTHFG content of an BT_HFG_EVENT_CALLSETUP_IND from local device, value of either 0 or 1, 2 or 3
     * 
     * @param callSetup BTHFG CRH call setup indicator value
     */
    public void setCallSetup(int callSetup) {
        this.callSetup = callSetup;
    }

    /**
     * Check the BTHFG CRH call setup indicator has value of either 0 or 1, 2 or 3 (or -1 as not set)
     * 
     * @return BTHFG CRH call setup indicator value
     */
    public int getCallSetup() {
        return this.callSetup;
    }
    
    /**
     * Store the BTHFG content of an BT_HFG_EVENT_CALLHELD_IND from local device, value of either 0 or 1, 2
     * 
     * @param callHeld BTHFG CRH call held indicator value
     */
    public void setCallHeld(int callHeld) {
        this.callHeld = callHeld;
    }

    /**
     * Check the BTHFG CRH call held indicator has value of either 0 or 1, 2 (or -1 as not set)
     * 
     * @return BTHFG CRH call held indicator value
     */
    public int getCallHeld() {
        return this.callHeld;
    }
    
    /**
     * Store the BTHFG content of an BT_HFG_EVENT_BATTCHG_IND from local device, value of 0..5 (as percentage level)
     * 
     * @param battery BTHFG battery level value
     */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Check the BTHFG battery level value has value of 0..5 (as percentage level) (or -1 as not set)
     * 
     * @return BTHFG battery level value
     */
    public int getBattery() {
        return this.battery;
    }
    
    /**
     * Store the BTHFG content of an BT_HFG_EVENT_SIGNAL_IND from local device, value of 0-5 (as percentage level)
     * 
     * @param signal BTHFG signal level value
     */
    public void setSignal(int signal) {
        this.signal = signal;
    }

    /**
     * Check the BTHFG signal level value has value of 0..5 (as percentage level) (or -1 as not set)
     * 
     * @return BTHFG signal level value
     */
    public int getSignal() {
        return this.signal;
    }
    
    /**
     * Store the BTHFG content of an BT_HFG_EVENT_ROAM_IND from local device, value of either 0 or 1
     * 
     * @param roaming BTHFG roaming indicator value
     */
    public void setRoaming(int roaming) {
        this.roaming = roaming;
    }

    /**
     * Check the BTHFG roaming indicator has value of either 0 or 1 (or -1 as not set)
     * 
     * @return BTHFG roaming indicator value
     */
    public int getRoaming() {
        return this.roaming;
    }
    
    /**
     * Set all BTHFG CRH data values at once
     * 
     * @param enabled           BTHFG enableing state
     * @param connectedDevice   BTHFG device BD unit ID 
     * @param remoteFeatures    BTHFG bit mask
     * @param audioConnected    Is audio connected
     * @param inbandRingTone    Is in band rng tone used
     * @param service           BTHFG CRH cellular network service indicator
     * @param call              BTHFG CRH call indicator
     * @param callSetup         BTHFG CRH call setup indicator
     * @param callHeld          BTHFG CRH call held indicator
     * @param battery           BTHFG CRH battery level
     * @param signal            BTHFG CRH signal level
     * @param roaming           BTHFG CRH roaming indicator
     */
    public void setAll(     boolean enabled,
                            int[] connectedDevice,
                            int remoteFeatures, 
                            boolean audioConnected,
                            boolean inbandRingTone,
                            int service,
                            int call,
                            int callSetup,
                            int callHeld,
                            int battery,
                            int signal,
                            int roaming) {
        
        // set enabled state
        this.enabled = enabled;
        
        // set connected device
        if (null != connectedDevice)     {
            // Unlike setConnectedDevice, this reads six entries, so a shorter array throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < BtHfgInfo.BD_ADDR_SIZE; i++) {
                this.connectedDevice[i] = connectedDevice[i];
            }
        }
        
        // set the remote device supported features
        this.remoteFeatures = remoteFeatures;
        
        this.audioConnected = audioConnected;
        this.inbandRingTone = inbandRingTone;
        
        this.service = service;
        this.call = call;
        this.callSetup = callSetup;
        this.callHeld = callHeld;
        this.battery = battery;
        this.signal = signal;
        this.roaming = roaming;

    }
    
    /**
     * Print the object in String format
     * 
     * @return this object in String format
     */
    public String toString() {

        StringBuffer sb  = new StringBuffer("{BtHfgInfo: ");
        
        // adding the enabled state of BTHFG
        sb.append("enabled(").append(this.enabled).append(")");
        
        // adding the device BD address, but send as a String
        sb.append(", connectedDevice[");
        // Each entry is printed as two uppercase hex digits joined by ':', e.g.
        // "00:1A:7D:DA:71:13".
        for (int i = 0; i < this.connectedDevice.length; i++) {
            // OR-ing in 0x100 and dropping the first digit pads to two digits, e.g. 0x0A becomes
            // "10A", then "0A"; entries above 0xFF print with more digits.
            sb.append(Integer.toHexString(0x100 | this.connectedDevice[i]).substring(1).toUpperCase());
            if (i + 1 != this.connectedDevice.length) {
                sb.append(":");
            }
        }
        sb.append("]");
        
        // adding the device supported features string and as a raw value
        sb.append(", remoteFeatures[").append(this.getRemoteFeaturesAsString()).append(" (").append(this.getRemoteFeatures()).append(")]");
        
        // adding the audio connected state
        sb.append(", audioConnected(").append(this.audioConnected).append(")");
        
        // adding the in band ring tone state
        sb.append(", inbandRingTone(").append(this.inbandRingTone).append(")");
        
        // adding the BTHFG CRH info data
        sb.append(", service(").append(this.service).append(")");
        sb.append(", call(").append(this.call).append(")");
        sb.append(", callSetup(").append(this.callSetup).append(")");
        sb.append(", callHeld(").append(this.callHeld).append(")");
        sb.append(", battery(").append(this.battery).append(")");
        sb.append(", signal(").append(this.signal).append(")");
        sb.append(", roaming(").append(this.roaming).append(")");

        // adding closing brakes
        sb.append("}");
        
        return sb.toString();
    }
    
    /**
     * Check if this feature is supported in the bitmap
     * 
     * @param id an id for the feature to check, see div. constants at start of this class
     * @return true if the feature is set in bit mask
     */
    public boolean isRemoteFeatureEnabled(int id) {
        boolean ret = false;
        
        // Only masks from 1 up to all feature bits combined are decoded, so any mask outside it
        // reports every feature as off.
        if (this.remoteFeatures > 0 && this.remoteFeatures <= (ECNR | CALLWAIT | CALLID | VREC | VOL | ENHSTAT | ENHCALL)) {
            // The id must be exactly one of the feature constants; a combined id such as 3 matches
            // no case and gives false.
            switch (id) {
            case (ECNR):
                ret = ((this.remoteFeatures & ECNR) == ECNR) ? true : false;
                break;
            case (CALLWAIT):
                ret = ((this.remoteFeatures & CALLWAIT) == CALLWAIT) ? true : false;
                break;
            case (CALLID):
                ret = ((this.remoteFeatures & CALLID) == CALLID) ? true : false;
                break;
            case (VREC):
                ret = ((this.remoteFeatures & VREC) == VREC) ? true : false;
                break;
            case (VOL):
                ret = ((this.remoteFeatures & VOL) == VOL) ? true : false;
                break;
            case (ENHSTAT):
                ret = ((this.remoteFeatures & ENHSTAT) == ENHSTAT) ? true : false;
                break;
            case (ENHCALL):
                ret = ((this.remoteFeatures & ENHCALL) == ENHCALL) ? true : false;
                break;
            }
        }
        return ret;
    }
}
