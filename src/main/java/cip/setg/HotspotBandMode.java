package cip.setg;

/**
 * The Hotspot Band Modes.
 */
public final class HotspotBandMode
{
    /**
     * Auto Band Mode. Can be 2.4 GHz and 5 GHz.
     */
    static final int HOTSPOT_AUTO_BAND = 0;

    /**
     * 2.4 GHz Band-only Mode.
     */
    static final int HOTSPOT_24_BAND_ONLY = 1;

    /**
     * 5 GHz Band-only Mode.
     */
    static final int HOTSPOT_5_BAND_ONLY = 2;

    /**
     * Prevents instances from being created.
     */
    private HotspotBandMode()
    {
    }

}
