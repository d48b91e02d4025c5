package cip.video;

class PackageConstants {

    // Video message family
    static final short MESSAGE_FAMILY_BASE = 6912;
    /**
     * The video family takes the first code of the base, so it equals 6912.
     */
    static final short MESSAGE_FAMILY_VIDEO = MESSAGE_FAMILY_BASE + 0;

    static final int PIP_OFF = 0;
    static final int PIP_LOC_SE = 1;
    static final int PIP_LOC_NE = 2;
    static final int PIP_LOC_NW = 3;
    static final int PIP_LOC_SW = 4;
    /**
     * Used when no stored PIP location exists yet; both PIP_OFF and SE resolve to the same SE
     * offsets.
     */
    static final int PIP_LOCATION_DEFAULT = PIP_LOC_SE;

    // PIP Properties
    // Full Screen Width and Height is 800 x 480
    // PIP Width and Height is 240 x 128
    // The PIP is kept 7 pixels away from the screen edges.

    /** PIP East Starting Location for NE and SE */
    static final int VIDEO_PIP_EAST_X = 800 - 240 - 7;

    /** PIP West Starting Location for NW and SW */
    static final int VIDEO_PIP_WEST_X = 7;

    /** PIP South Starting Location for SE and SW */
    static final int VIDEO_PIP_SOUTH_Y = 480 - 128 - 7;

    /** PIP North Starting Location for NE and NW */
    static final int VIDEO_PIP_NORTH_Y = 7;

    /**
     * Bottom edge of the PIP when it must sit above the soft key area: 345 - 52 = 293.
     */
    static final int VIDEO_PIP_ABOVE_SOFTKEY_Y = 480 - 128 - 7 - 52;

    /** PIP width */
    static final int VIDEO_PIP_WIDTH = 240;
    /** PIP height */
    static final int VIDEO_PIP_HEIGHT = 128;
    /** Full Screen Width */
    static final int VIDEO_FULL_SCREEN_WIDTH = 800;
    /** Full Screen Height */
    static final int VIDEO_FULL_SCREEN_HEIGHT = 480;
    /** Full Screen X location */
    static final int VIDEO_FULL_SCREEN_X = 0;
    /** Full Screen Y location  */
    static final int VIDEO_FULL_SCREEN_Y = 0;

    /*
    * Video Section
    */
    static final int FIELD_VIDEO_OFFSET = 900;

    /**
     * Field ids run from 901 to 912 in one block above the offset; new fields must not reuse these
     * values.
     */
    static final int FIELD_VIDEO_VISIBLE = FIELD_VIDEO_OFFSET + 1;
    static final int FIELD_PIP_VISIBLE = FIELD_VIDEO_OFFSET + 2;
    static final int FIELD_PIP_X = FIELD_VIDEO_OFFSET + 3;
    static final int FIELD_PIP_Y = FIELD_VIDEO_OFFSET + 4;
    static final int FIELD_VIDEO_MUTE = FIELD_VIDEO_OFFSET + 5;

    static final int FIELD_VIDEO_TOGGLED = FIELD_VIDEO_OFFSET + 6;
    static final int FIELD_NAV_ARROW = FIELD_VIDEO_OFFSET + 7;
    static final int FIELD_PIP = FIELD_VIDEO_OFFSET + 8;
    static final int FIELD_DECODE_RESOLUTION = FIELD_VIDEO_OFFSET + 9;
    static final int FIELD_SELFVIEW_RESOLUTION = FIELD_VIDEO_OFFSET + 10;
    static final int FIELD_DECODE_MUTE = FIELD_VIDEO_OFFSET + 11;
    static final int FIELD_VIDEO_SECURED = FIELD_VIDEO_OFFSET + 12;


    /**
     * Step size, in pixels, on each axis.
     */
    static final int PIP_PACE_X = 26;
    static final int PIP_PACE_Y = 26;
}
