/*
 * Holds the graphics defaults as static constants: colors, font location, fade and toast timings,
 * display capabilities and size, and XSI image and status limits. When the class loads, its static
 * block calls preLoadResources, which runs loadFonts. If the device.localization.skin property
 * exists, loadFonts pushes the font sizes, a time-based seed and the alignment to the native Qt
 * layer and keeps them in static fields. isUserInterfaceReversed and getSeed then read that shared
 * state, with LEFT and 0 as the defaults when no skin property is applied.
 */
package cip.g3.r2d;

import cip.l10n.SkinProperty;
import cip.l10n.UiAlignment;
import cip.props.PropertyException;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;

/**
 * R2D Skin - This file is used to hold Graphics interface defaults.
 */

public class Skin 
{

    public static final int BLACK = 0x000000;
    public static final int DARK_GRAY = 0x414141;
    public static final int LIGHT_GRAY = 0xD9D9D9;
    public static final int WHITE = 0xFFFFFF;
    public static final int MEDIUM_BLUE = 0x1FA0D5;
    public static final int LIGHT_BLUE = 0x62A1D6;
    /**
     * NO_COLOR has the same int value as BLACK, so the two cannot be told apart by value alone.
     */
    public static final int NO_COLOR = 0;
    public static final int MEDIUM_GRAY = 0xC1CA1A;

    // font path
    public static final String FONT_PATH = "/resources/fonts/";
    public static final String FONT_FILENAME = "Unicode.font";
    
    // flash parameters
    public static final int FADE_IN_TIME = 250;
    public static final int STOP_TIME = 0;

    // variables for the ContextualWdigetImpl
    public static final float TOTAL_ALPHA_VALUE = 1.0f;
    public static final float CONTEXTUAL_WIDGET_ALPHA_VALUE = 0.4f;
    public static final int CONTEXTUAL_FAST_FADE_OUT_TIME = 250;

    // variables for contextual toast impl
    public static final int CONTEXTUAL_TOAST_MIN_DISPLAY_TIME = 2000;

    // variables for the TransientWidget
    public static final float TRANSIENT_WIDGET_ALPHA_VALUE = 0.8f;
    public static final int TRANSIENT_TOAST_MIN_DISPLAY_TIME = 1750;
    public static final int TRANSIENT_FAST_FADE_OUT_TIME = 500;
    public static final int TRANSIENT_SLOW_FADE_OUT_TIME = 2000;

    // Set default capabilities
    public static boolean POINTER_DEVICE_SUPPORTED = true;
    public static boolean POINTER_DRAG_EVENTS_SUPPORTED = true;
    public static boolean KEY_REPEAT_EVENTS_SUPPORTED = true;
    public static boolean DISPLAY_IS_DOUBLE_BUFFERED = true;
    public static boolean DISPLAY_IS_COLOR = true;
    /**
     * Unlike DISPLAY_COLOR_BIT_DEPTH, this depth and the capability flags above it are not final
     * and can be reassigned at run time.
     */
    public static int DISPLAY_ALPHA_BIT_DEPTH = 8;
    public static final int DISPLAY_COLOR_BIT_DEPTH = 24;
    public static final int DOUBLE_CLICK_DETECT_WINDOW = 300;

    // Set options for GUI
    public static final int ITEM_MARGIN = 5;
    public static final int SPACER = 2;
    public static final int DISPLAY_WIDTH = 800;
    public static final int DISPLAY_HEIGHT = 480;

    // XSI image and status limits
    public static final int XSI_IMAGEFILE_MAX_LOCATIONX = 559;
    public static final int XSI_IMAGEFILE_MAX_LOCATIONY = 313;
    public static final int XSI_IMAGE_MAX_WIDTH = 133;
    public static final int XSI_IMAGE_MAX_HEIGHT = 65;
    /**
     * The largest zero-based coordinate inside an image is one less than its size: 133 - 1 gives
     * 132 for x, and 65 - 1 gives 64 for y.
     */
    public static final int XSI_IMAGE_MAX_LOCATIONX = XSI_IMAGE_MAX_WIDTH - 1;
    public static final int XSI_IMAGE_MAX_LOCATIONY = XSI_IMAGE_MAX_HEIGHT - 1;
    public static final int XSI_IMAGE_MAX_DATA_SIZE = 2200;
    public static final int XSI_STATUSFILE_MAX_LOCATIONX = 414;
    public static final int XSI_STATUSFILE_MAX_LOCATIONY = 70;
    public static final int XSI_STATUS_MAX_WIDTH = 106;
    public static final int XSI_STATUS_MAX_HEIGHT = 21;
    /**
     * The status area follows the same rule: 106 - 1 gives 105, and 21 - 1 gives 20.
     */
    public static final int XSI_STATUS_MAX_LOCATIONX = XSI_STATUS_MAX_WIDTH - 1;
    public static final int XSI_STATUS_MAX_LOCATIONY = XSI_STATUS_MAX_HEIGHT - 1;
    public static final int XSI_STATUS_MAX_DATA_SIZE = 1100;
    public static String FONT_NAME = "Cisco Sans";

    private static String[] builtInFonts = {
        "Dialog",
		"DialogInput",
		"Lucida Bright",
		"Lucida Sans",
		"Lucida Sans Typewriter",
		"Monospaced",
		"SansSerif",
		"Serif",
		"DejaVu Sans"
    };

    // UI Alignment - default is LEFT
    private static UiAlignment uiAlignment = UiAlignment.LEFT;
    
    // Skin properties
    private static SkinProperty skinProperty = null;
    
    /**
     * Seed random number algorithm with current time.
     */
    private static int seed = 0;

    // apply the skin settings once the class is loaded
    static
    {
        // Static initializers run in source order, so this block runs after skinProperty,
        // uiAlignment and seed get their defaults; if it were placed above them, those defaults
        // would overwrite what loadFonts stores.
        preLoadResources();
    }

    public Skin()
    {
        // default empty constructor
    }

    /**
     * Calling this again reruns loadFonts, which resends the native settings and replaces the seed
     * with a new time-based value.
     */
    public static void preLoadResources()
    {
        // pre-load the font settings
        loadFonts();
    }

    public static boolean fontVerify(String fontName) {
        return true;
    }

    private static String getCiscoFontName() {

        return null;
    }    
    
    /*
     * apply font sizes, seed and alignment from the skin property
     */
    private static void loadFonts() 
    {
        // Nothing happens unless the skin property exists, which leaves uiAlignment at LEFT and
        // seed at 0. A PropertyException is only printed, so the steps after the failing call are
        // skipped and the earlier ones stay in effect.
        try {
            String propertyName = "device.localization.skin";
            if (SystemManager.getPropertyManager().propertyExists(propertyName)) {
                skinProperty = (SkinProperty)SystemManager.getPropertyManager().getProperty(propertyName);
                TraceDefaults.traceInterface.info("cip.g3.r2d.Skin",
                "?",  "Tiny=" + skinProperty.getFontSize(SkinProperty.TINY_INDEX) + 
                ",X-Small=" + skinProperty.getFontSize(SkinProperty.XSMALL_INDEX) + 
                ",Small=" + skinProperty.getFontSize(SkinProperty.SMALL_INDEX) + 
                ",Regular=" + skinProperty.getFontSize(SkinProperty.REGULAR_INDEX) +
                ",Large=" + skinProperty.getFontSize(SkinProperty.LARGE_INDEX));
    
                // The five sizes go to the native layer in the same tiny-to-large order as the
                // trace line above.
                JniNativeQtApi.setFontSize(
                skinProperty.getFontSize(SkinProperty.TINY_INDEX),
                skinProperty.getFontSize(SkinProperty.XSMALL_INDEX),
                skinProperty.getFontSize(SkinProperty.SMALL_INDEX),
                skinProperty.getFontSize(SkinProperty.REGULAR_INDEX),
                skinProperty.getFontSize(SkinProperty.LARGE_INDEX));
    
                // Save off a seed on startup.
                seed = (int)(System.currentTimeMillis() % Integer.MAX_VALUE);
                
                // Pass the seed time to the native layer.
                JniNativeQtApi.setSeedTime(seed);
                // The seed is the current time in milliseconds modulo Integer.MAX_VALUE, so it
                // fits a non-negative int: 5,000,000,000 ms gives 705,032,706.
                TraceDefaults.traceInterface.info("cip.g3.r2d.Skin",
                    "?",  "seedTime=" + seed);
                
                // Set the native user interface alignment.
                JniNativeQtApi.setAlignment(skinProperty.getAlignment() ==
                    UiAlignment.RIGHT);
                
                // Set the static alignment.
                uiAlignment = skinProperty.getAlignment();
                // The native side gets only a reversed flag, which is true just for RIGHT, while
                // the Java side keeps the full alignment value.
                TraceDefaults.traceInterface.info("cip.g3.r2d.Skin",
                    "?",  "uiAlignment=" + uiAlignment);
            }
        } catch (PropertyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Determine whether the user interface is reversed.
     * 
     * @return <code>true</code> if reversed.
     */
    public static boolean isUserInterfaceReversed() {
        // Returns true only when the stored alignment is RIGHT; with no skin property applied it
        // stays LEFT and this returns false.
        return uiAlignment.equals(UiAlignment.RIGHT);
    }

    /**
     * Returns 0 until loadFonts has reached the seed step.
     */
    public static int getSeed() {
        return seed;
    }
}
