package cip.wlan;

/*
 * Package-level constants for the cip.wlan package.
 */
public class PackageConstants {
    
    /** Active Interface type is Ethernet */
    public static final int ACTIVE_INTERFACE_ETHERNET = 0;
    
    /** Active Interface type is WLAN */
    public static final int ACTIVE_INTERFACE_WIFI = 1;
    
    /*
     * Milliseconds between timers running WLAN Scan
     */
    public static final long WIFI_SCAN_TIMER_INTERVAL = 10000;
    /*
     * WLAN Scan Timer name.
     */
    public static final String WIFI_SCAN_TIMER_NAME = "WLANScanTimer";

    /*
     * Milliseconds of delay before a delayed WLAN Scan
     */
    public static final long WIFI_DELAY_SCAN_TIMER = 15000;
    /*
     * Delayed WLAN Scan Timer name.
     */
    public static final String WIFI_DELAY_SCAN_TIMER_NAME = "DelayWLANScanTimer";
    
    /** 
     * Maximum number of WLAN profiles the device can store 
     */
    public static final int MAX_WLAN_PROFILE = 1;
    
    /** 
     * Maximum number of UCM WLAN profiles the device can store 
     */
    public static final int MAX_UCM_WLAN_PROFILE = 1;
    
    /* The only valid index */
    public static final int WLAN_DEFAULT_INDEX = 0;
    
}
