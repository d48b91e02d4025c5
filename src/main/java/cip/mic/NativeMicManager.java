package cip.mic;

/**
 * This class is responsible to lower level Mic system related functions.
 */

final class NativeMicManager {

    /** Start to pair a wireless microphone. */
    static final int START_PAIRING = 1;

    /** Stop to pair a wireless microphone. */
    static final int STOP_PAIRING = 2;

    static {
        // The library is loaded once per class loader, before the first call into the class.
        try {
            // If the library fails to load, the error is only printed. Every native method below
            // then throws UnsatisfiedLinkError when it is first called.
            System.loadLibrary("NativeMic");
        }
        catch (Throwable ex) {
            // catch any error
            ex.printStackTrace();
        }
    }

    /**
     * Launch the initialization routine for the background thread to detect the
     * status of Mic events.
     * 
     * @return -1 Failure; 0 Success
     */
    static native int init();

    /**
     * Launch the unload routine for the background thread to detect the status
     * of Mic events.
     * 
     * @return -1 Failure; 0 Success
     */
    static native int unload();

    /**
     * Get the expansion Mic status: connected or disconnected; When connected:
     * off, paired, linked, looking for a slot, off and charging, off with a
     * low battery; When disconnected: misconfigured or not.
     * 
     * @param micType Mic type (Wired, Wireless)
     * @param numMic Mic number
     * 
     * @return Connect status and mic status
     */
    static native int getExpansionMicStatus(int micType, int numMic);

    /**
     * Set connect and pair status of wireless microphones. Either pair (search
     * for a mic), or unpaire (stop looking for a mic), or remove (make a mic
     * inactive)
     * 
     * @param numMic Mic number
     * @param action Mic mode
     * 
     * @return True or False
     */
    static native boolean setPairingMode(int numMic, int action);

    /**
     * Get the Mic RF power.
     * 
     * @return Low(1), Medium(2) or High(3)
     */
    static native int getRFPower();

    /**
     * Set the Mic RF power.
     * 
     * @param rfPower Mic RF power. Low(1), Medium(2) or High(3)
     * 
     * @return True or False
     */
    static native boolean setRFPower(int rfPower);

    /**
     * Get the battery level for wireless microphones.
     * 
     * @param numMic Mic number
     * 
     * @return 0 - Off ; 1 - Critical ; 2 - Low; 3 - 50%; 4 - 75%; 5 - 100%;
     */
    static native int getWirelessMicBattery(int numMic);

    /**
     * Get the RFID of Wireless microphones.
     * 
     * @param numMic Mic number
     * 
     * @return Mic RFID
     */
    static native String getRFID(int numMic);

    /**
     * Check if the expansion microphone is muted
     * 
     * @param numMic Mic number
     * 
     * @return True or false
     */
    static native boolean getExpansionMicMute(int numMic);

    /**
     * Mute / Unmute all the microphones in the system
     * 
     * @param mute Mute on / off
     * 
     * @return True or false
     */
    static native boolean setMute(boolean mute);

    /**
     * Set the wireless mics region
     * 
     * @param micRegion Mic region
     * 
     * 
     */
    static native int setWirelessMicRegion(int micRegion);


    

    
}
