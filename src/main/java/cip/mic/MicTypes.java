package cip.mic;

/**
 * 
 * Definition of the Mic types.
 * 
 */

public final class MicTypes {
    /**
     * Wired Mic
     */
    public static final int WIRED_MIC = 1;

    /**
     * Wireless Mic
     */
    public static final int WIRELESS_MIC = 2;

    // Forbidden constructor
    private MicTypes(){
    }
}
