package cip.setg;

/**
 * This class represents the possible wlan Wep Config key indexs.
 */
public final class WlanWepKeyIndex
{
    
    /**
     * Index values run from 0 to 3 with -1 meaning no index; MAX is the count of 4.
     */
    static final int WLAN_KEY_INDEX_NULL   = -1;
    static final int WLAN_KEY_INDEX_1      = 0;
    static final int WLAN_KEY_INDEX_2      = 1;
    static final int WLAN_KEY_INDEX_3      = 2;
    static final int WLAN_KEY_INDEX_4      = 3;
    static final int WLAN_KEY_INDEX_MAX    = 4;

    private WlanWepKeyIndex() {}
}
