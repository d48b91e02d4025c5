/*
 * Holds a fixed catalogue of image locations for the skin as shared ImageResource constants, each
 * built once when the class initializes, plus a block of plain String keys for application and
 * list icons. Each constant stores a path string and, for a few entries, a second name string.
 * getPath() and getName() return these unchanged, with no lookup, loading or existence check.
 * Paths come in two forms, one starting "qrc:/resources/" and one starting "/images/", and callers
 * get whichever form was written. getIntId() exposes the inherited getId() value as a boxed
 * Integer.
 */
package cip.skin;

import cip.util.IntEnum;

/**
 * Extends IntEnum, so each constant also carries whatever integer identity that base class
 * supplies through getId(); this class adds only the two strings and their getters. Instances are
 * ordinary objects rather than a Java enum, so the constructors stay public and other code may
 * create further entries at runtime.
 */
public class ImageResource extends IntEnum {

    /**
     * Set only by the constructors, since no method here writes it afterward. It is not checked
     * for null or emptiness, so a null path is stored and later returned as is.
     */
    private String resourcePath;
    /**
     * Only the two-argument constructor sets this, which five constants below use; every other
     * instance keeps null here.
     */
    private String resourceName;

    // Graphics for background components
    public static final ImageResource DEFAULT_BACKGROUND = new ImageResource(
            "qrc:/resources/background/wallpaper_cisco_blue.png");
    /**
     * This thumbnail's file name does not follow its full-size image's name, unlike
     * DEFAULT_BACKGROUND_2_THUMBNAIL, which appends _thumb. Pairing a background with its
     * thumbnail therefore works only through these constant names, not by deriving one path from
     * the other.
     */
    public static final ImageResource DEFAULT_BACKGROUND_THUMBNAIL = new ImageResource(
            "qrc:/resources/background/syn_wallpaper_thumb_01.png");
    /**
     * The background constants use the "qrc:/resources/" form, while most entries after them use
     * "/images/"; code that opens a path must accept both, because getPath() returns the string
     * untouched.
     */
    public static final ImageResource DEFAULT_BACKGROUND_2 = new ImageResource(
            "qrc:/resources/background/wallpaper_cisco_spark.png");
    public static final ImageResource DEFAULT_BACKGROUND_2_THUMBNAIL = new ImageResource(
            "qrc:/resources/background/wallpaper_cisco_spark_thumb.png");

    // Controls graphics for widgets

    // Checkbox, radio buttons graphics
    public static final ImageResource CONTROL_CHECKBOX_SELECTED_ENABLED = new ImageResource(
            "/images/controls/checkbox_selected.png");
    /**
     * This entry has the same path string as CONTROL_CHECK_BOX_UNSELECTED further down. They are
     * still two separate objects, so == tells them apart even though getPath() returns equal
     * strings.
     */
    public static final ImageResource CONTROL_CHECKBOX_UNSELECTED_ENABLED = new ImageResource(
            "/images/controls/checkbox_unselected.png");

    /**
     * The radio set covers all four combinations of selected/unselected and enabled/disabled,
     * while the CONTROL_CHECKBOX_* pair above has only enabled states; disabled checkbox images
     * come from the CONTROL_CHECK_BOX_* entries instead.
     */
    public static final ImageResource CONTROL_RADIO_SELECTED_ENABLED = new ImageResource(
            "/images/controls/radio_button_selected.png");
    public static final ImageResource CONTROL_RADIO_SELECTED_DISABLED = new ImageResource(
            "/images/controls/radio_button_selected_disabled.png");
    public static final ImageResource CONTROL_RADIO_UNSELECTED_ENABLED = new ImageResource(
            "/images/controls/radio_button_unselected.png");
    public static final ImageResource CONTROL_RADIO_UNSELECTED_DISABLED = new ImageResource(
            "/images/controls/radio_button_unselected_disabled.png");

    // Other graphics for miscellaneous controls
    public static final ImageResource CONTROL_CHECK_MARK_DEFAULT = new ImageResource(
            "/images/controls/checkmark_default.png");
    public static final ImageResource CONTROL_CHECK_MARK_SELECTED = new ImageResource(
            "/images/controls/checkmark_selected.png");
    public static final ImageResource CONTROL_DOWNLOAD_DEFAULT = new ImageResource(
            "/images/controls/download_default.png");
    public static final ImageResource CONTROL_ERROR_DEFAULT = new ImageResource(
            "/images/controls/error_default.png");

    /**
     * Button images come in pressed, selected and default variants and, unlike the checkbox group
     * after them, have no disabled form here.
     */
    public static final ImageResource CONTROL_BUTTON_PRESSED = new ImageResource(
            "/images/controls/button_pressed.png");
    public static final ImageResource CONTROL_BUTTON_SELECTED = new ImageResource(
            "/images/controls/button_selected.png");
    public static final ImageResource CONTROL_BUTTON_DEFAULT = new ImageResource(
            "/images/controls/button_default.png");
    /**
     * CONTROL_CHECK_BOX_* is the fuller checkbox set: error, plus default, disabled and pressed
     * variants for both selected and unselected, seven entries in all.
     */
    public static final ImageResource CONTROL_CHECK_BOX_ERROR = new ImageResource(
            "/images/controls/checkbox_error.png");
    /**
     * Points at the same file as CONTROL_CHECKBOX_SELECTED_ENABLED above. The two names differ
     * only by one underscore, so check which one a caller uses before changing either path.
     */
    public static final ImageResource CONTROL_CHECK_BOX_SELECTED = new ImageResource(
            "/images/controls/checkbox_selected.png");
    public static final ImageResource CONTROL_CHECK_BOX_SELECTED_DISABLED = new ImageResource(
            "/images/controls/checkbox_selected_disabled.png");
    public static final ImageResource CONTROL_CHECK_BOX_SELECTED_PRESSED = new ImageResource(
            "/images/controls/checkbox_selected_pressed.png");
    public static final ImageResource CONTROL_CHECK_BOX_UNSELECTED = new ImageResource(
            "/images/controls/checkbox_unselected.png");
    public static final ImageResource CONTROL_CHECK_BOX_UNSELECTED_DISABLED = new ImageResource(
            "/images/controls/checkbox_unselected_disabled.png");
    public static final ImageResource CONTROL_CHECK_BOX_UNSELECTED_PRESSED = new ImageResource(
            "/images/controls/checkbox_unselected_pressed.png");

    // Toggle graphics
    public static final ImageResource TOGGLE_OFF_DEFAULT = new ImageResource(
            "/images/controls/toggle_off_default.png");
    /**
     * There are six toggle images, one for each pairing of on/off with default/disabled/pressed.
     * The RTL block below repeats the same six, so a new toggle state needs an entry in both
     * blocks.
     */
    public static final ImageResource TOGGLE_OFF_DISABLED = new ImageResource(
            "/images/controls/toggle_off_disabled.png");
    public static final ImageResource TOGGLE_OFF_PRESSED = new ImageResource(
            "/images/controls/toggle_off_pressed.png");
    public static final ImageResource TOGGLE_ON_DEFAULT = new ImageResource(
            "/images/controls/toggle_on_default.png");
    public static final ImageResource TOGGLE_ON_DISABLED = new ImageResource(
            "/images/controls/toggle_on_disabled.png");
    public static final ImageResource TOGGLE_ON_PRESSED = new ImageResource(
            "/images/controls/toggle_on_pressed.png");

    // RTL toggle graphics
    public static final ImageResource RTL_TOGGLE_OFF_DEFAULT = new ImageResource(
            "/images/controls/rtl_toggle_off_default.png");
    /**
     * Each RTL entry uses its non-RTL twin's file name with rtl_ in front; e.g. TOGGLE_ON_PRESSED
     * uses toggle_on_pressed.png and RTL_TOGGLE_ON_PRESSED uses rtl_toggle_on_pressed.png.
     */
    public static final ImageResource RTL_TOGGLE_OFF_DISABLED = new ImageResource(
            "/images/controls/rtl_toggle_off_disabled.png");
    public static final ImageResource RTL_TOGGLE_OFF_PRESSED = new ImageResource(
            "/images/controls/rtl_toggle_off_pressed.png");
    public static final ImageResource RTL_TOGGLE_ON_DEFAULT = new ImageResource(
            "/images/controls/rtl_toggle_on_default.png");
    public static final ImageResource RTL_TOGGLE_ON_DISABLED = new ImageResource(
            "/images/controls/rtl_toggle_on_disabled.png");
    public static final ImageResource RTL_TOGGLE_ON_PRESSED = new ImageResource(
            "/images/controls/rtl_toggle_on_pressed.png");

    // progress bar graphics
    public static final ImageResource CONTROL_PROGRESS_BAR_CONTAINER = new ImageResource(
            "/images/controls/progress_bar_container.png");
    /**
     * The progress bar has only two images, container and filler, with no per-state variants.
     */
    public static final ImageResource CONTROL_PROGRESS_BAR_FILLER = new ImageResource(
            "/images/controls/progress_bar_filler.png");

    // Feature Keys Graphics
    public static final ImageResource FEATK_ALERTING_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_alerting_default.png");
    /**
     * Most feature key images come as _DEFAULT/_SELECTED pairs. Alerting, hold, offhook, onhook
     * and video add a further _COVERAGE pair, giving four entries each.
     */
    public static final ImageResource FEATK_ALERTING_SELECTED = new ImageResource(
            "/images/feature_keys/featk_alerting_selected.png");
    public static final ImageResource FEATK_ALERTING_DEFAULT_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_alerting_default_coverage.png");
    public static final ImageResource FEATK_ALERTING_SELECTED_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_alerting_selected_coverage.png");
    /**
     * The FEATK_BLF_* set covers alerting, dnd, offhook and onhook, each in default and selected
     * form; LIST_BLF_* later repeats the same four states under /images/list/.
     */
    public static final ImageResource FEATK_BLF_ALERTING_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_blf_alerting_default.png");
    public static final ImageResource FEATK_BLF_ALERTING_SELECTED = new ImageResource(
            "/images/feature_keys/featk_blf_alerting_selected.png");
    public static final ImageResource FEATK_BLF_DND_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_blf_dnd_default.png");
    public static final ImageResource FEATK_BLF_DND_SELECTED = new ImageResource(
            "/images/feature_keys/featk_blf_dnd_selected.png");
    public static final ImageResource FEATK_BLF_OFFHOOK_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_blf_offhook_default.png");
    public static final ImageResource FEATK_BLF_OFFHOOK_SELECTED = new ImageResource(
            "/images/feature_keys/featk_blf_offhook_selected.png");
    public static final ImageResource FEATK_BLF_ONHOOK_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_blf_onhook_default.png");
    public static final ImageResource FEATK_BLF_ONHOOK_SELECTED = new ImageResource(
            "/images/feature_keys/featk_blf_onhook_selected.png");
    public static final ImageResource FEATK_CONNECTED_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_connected_default.png");
    public static final ImageResource FEATK_CONNECTED_SELECTED = new ImageResource(
            "/images/feature_keys/featk_connected_selected.png");
    /**
     * FEATK_DEFAULT, FEATK_PRESSED and FEATK_SELECTED carry no state word in their names, unlike
     * the pairs around them. They sit in the same alphabetical run rather than being grouped
     * together.
     */
    public static final ImageResource FEATK_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_default.png");
    public static final ImageResource FEATK_PRESSED = new ImageResource(
            "/images/feature_keys/featk_pressed.png");
    public static final ImageResource FEATK_FORWARD_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_forward_default.png");
    public static final ImageResource FEATK_FORWARD_SELECTED = new ImageResource(
            "/images/feature_keys/featk_forward_selected.png");
    /**
     * The name and the file differ here: FEATK_GENERIC_* points at featk_generic_feature_*, so
     * searching the image folder by constant name will not find it.
     */
    public static final ImageResource FEATK_GENERIC_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_generic_feature_default.png");
    public static final ImageResource FEATK_GENERIC_SELECTED = new ImageResource(
            "/images/feature_keys/featk_generic_feature_selected.png");
    public static final ImageResource FEATK_HOLD_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_hold_default.png");
    public static final ImageResource FEATK_HOLD_SELECTED = new ImageResource(
            "/images/feature_keys/featk_hold_selected.png");
    public static final ImageResource FEATK_HOLD_DEFAULT_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_hold_default_coverage.png");
    public static final ImageResource FEATK_HOLD_SELECTED_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_hold_selected_coverage.png");
    public static final ImageResource FEATK_IDLE_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_idle_default.png");
    public static final ImageResource FEATK_IDLE_SELECTED = new ImageResource(
            "/images/feature_keys/featk_idle_selected.png");
    public static final ImageResource FEATK_MISSED_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_missed_default.png");
    public static final ImageResource FEATK_MISSED_SELECTED = new ImageResource(
            "/images/feature_keys/featk_missed_selected.png");
    public static final ImageResource FEATK_MOBILITY_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_mobility_default.png");
    public static final ImageResource FEATK_MOBILITY_SELECTED = new ImageResource(
            "/images/feature_keys/featk_mobility_selected.png");
    public static final ImageResource FEATK_OFFHOOK_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_offhook_default.png");
    public static final ImageResource FEATK_OFFHOOK_SELECTED = new ImageResource(
            "/images/feature_keys/featk_offhook_selected.png");
    public static final ImageResource FEATK_OFFHOOK_DEFAULT_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_offhook_default_coverage.png");
    public static final ImageResource FEATK_OFFHOOK_SELECTED_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_offhook_selected_coverage.png");
    public static final ImageResource FEATK_ONHOOK_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_onhook_default.png");
    public static final ImageResource FEATK_ONHOOK_SELECTED = new ImageResource(
            "/images/feature_keys/featk_onhook_selected.png");
    public static final ImageResource FEATK_ONHOOK_DEFAULT_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_onhook_default_coverage.png");
    public static final ImageResource FEATK_ONHOOK_SELECTED_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_onhook_selected_coverage.png");
    /**
     * The radio feature key has four entries, on and off, each with default and selected forms.
     */
    public static final ImageResource FEATK_RADIO_OFF_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_radio_off_default.png");
    public static final ImageResource FEATK_RADIO_OFF_SELECTED = new ImageResource(
            "/images/feature_keys/featk_radio_off_selected.png");
    public static final ImageResource FEATK_RADIO_ON_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_radio_on_default.png");
    public static final ImageResource FEATK_RADIO_ON_SELECTED = new ImageResource(
            "/images/feature_keys/featk_radio_on_selected.png");
    public static final ImageResource FEATK_SELECTED = new ImageResource(
            "/images/feature_keys/featk_selected.png");
    /**
     * FEATK_SPEED_* maps to featk_speeddial_* files, not to a file named after the constant.
     */
    public static final ImageResource FEATK_SPEED_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_speeddial_default.png");
    public static final ImageResource FEATK_SPEED_SELECTED = new ImageResource(
            "/images/feature_keys/featk_speeddial_selected.png");
    public static final ImageResource FEATK_VM_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_vm_default.png");
    public static final ImageResource FEATK_VM_SELECTED = new ImageResource(
            "/images/feature_keys/featk_vm_selected.png");
    public static final ImageResource FEATK_WHISPER_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_whisper_default.png");
    public static final ImageResource FEATK_WHISPER_SELECTED = new ImageResource(
            "/images/feature_keys/featk_whisper_selected.png");
    /**
     * FEATK_ALLCALLS_* maps to featk_all_calls_*, whose file name has an underscore the constant
     * name lacks.
     */
    public static final ImageResource FEATK_ALLCALLS_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_all_calls_default.png");
    public static final ImageResource FEATK_ALLCALLS_SELECTED = new ImageResource(
            "/images/feature_keys/featk_all_calls_selected.png");

    /**
     * The indicator images stand alone rather than in default/selected pairs; only the "new"
     * indicator has a selected form.
     */
    public static final ImageResource FEATK_INDICATOR = new ImageResource(
            "/images/feature_keys/featk_indicator.png");
    public static final ImageResource FEATK_INDICATOR_NEW = new ImageResource(
            "/images/feature_keys/featk_indicator_new.png");
    /**
     * The words in this file name come in a different order from the constant:
     * featk_selected_indicator_new.png rather than an _indicator_new_selected ending.
     */
    public static final ImageResource FEATK_INDICATOR_NEW_SELECTED = new ImageResource(
            "/images/feature_keys/featk_selected_indicator_new.png");
    public static final ImageResource FEATK_FORWARD_INDICATOR = new ImageResource(
            "/images/feature_keys/featk_forward_indicator.png");
    public static final ImageResource FEATK_VM_INDICATOR = new ImageResource(
            "/images/feature_keys/featk_vm_indicator.png");

    /**
     * The video key has default, selected and both _COVERAGE variants, while the video mute pair
     * after it has no coverage forms.
     */
    public static final ImageResource FEATK_VIDEO_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_video_default.png");
    public static final ImageResource FEATK_VIDEO_SELECTED = new ImageResource(
            "/images/feature_keys/featk_video_selected.png");
    public static final ImageResource FEATK_VIDEO_DEFAULT_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_video_default_coverage.png");
    public static final ImageResource FEATK_VIDEO_SELECTED_COVERAGE = new ImageResource(
            "/images/feature_keys/featk_video_selected_coverage.png");
    public static final ImageResource FEATK_VIDEO_MUTE_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_video_mute_default.png");
    public static final ImageResource FEATK_VIDEO_MUTE_SELECTED = new ImageResource(
            "/images/feature_keys/featk_video_mute_selected.png");
    /**
     * FEATK_SECURE is a single image with no default/selected split.
     */
    public static final ImageResource FEATK_SECURE = new ImageResource(
            "/images/feature_keys/featk_secure.png");

    /**
     * Each record state's _DEFAULT and _SELECTED constants share one file, so four files serve
     * eight constants. Off uses record_disabled, on uses record_enabled, started uses recording
     * and stop uses record_stop.
     */
    public static final ImageResource FEATK_RECORD_OFF_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_record_disabled.png");
    public static final ImageResource FEATK_RECORD_OFF_SELECTED = new ImageResource(
            "/images/feature_keys/featk_record_disabled.png");
    public static final ImageResource FEATK_RECORD_ON_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_record_enabled.png");
    public static final ImageResource FEATK_RECORD_ON_SELECTED = new ImageResource(
            "/images/feature_keys/featk_record_enabled.png");
    public static final ImageResource FEATK_RECORD_STARTED_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_recording.png");
    public static final ImageResource FEATK_RECORD_STARTED_SELECTED = new ImageResource(
            "/images/feature_keys/featk_recording.png");
    public static final ImageResource FEATK_RECORD_STOP_DEFAULT = new ImageResource(
            "/images/feature_keys/featk_record_stop.png");
    public static final ImageResource FEATK_RECORD_STOP_SELECTED = new ImageResource(
            "/images/feature_keys/featk_record_stop.png");

    /**
     * These files start with dnd_ rather than featk_, although they sit in the feature_keys
     * folder. Unlike the other feature keys, they are named enabled/disabled rather than
     * default/selected.
     */
    public static final ImageResource FEATK_DND_ENABLED = new ImageResource(
            "/images/feature_keys/dnd_enabled_default.png");
    public static final ImageResource FEATK_DND_DISABLED = new ImageResource(
            "/images/feature_keys/dnd_disabled_default.png");

    // Misc
    public static final ImageResource GENERIC_USER_SMALL = new ImageResource(
            "/images/generic/generic_user_small.png");
    /**
     * GENERIC_USER_SMALL and GENERIC_USER are separate files in two sizes; nothing in this class
     * scales one from the other.
     */
    public static final ImageResource GENERIC_USER = new ImageResource(
            "/images/generic/generic_user.png");
    /**
     * The down, left and right arrows each have a disabled variant, but GENERIC_ARROW_UP does not.
     */
    public static final ImageResource GENERIC_ARROW_DOWN = new ImageResource(
            "/images/generic/generic_arrow_down.png");
    public static final ImageResource GENERIC_ARROW_DOWN_DISABLED = new ImageResource(
            "/images/generic/generic_arrow_down_disabled.png");
    public static final ImageResource GENERIC_ARROW_LEFT = new ImageResource(
            "/images/generic/generic_arrow_left.png");
    public static final ImageResource GENERIC_ARROW_LEFT_DISABLED = new ImageResource(
            "/images/generic/generic_arrow_left_disabled.png");
    public static final ImageResource GENERIC_ARROW_RIGHT = new ImageResource(
            "/images/generic/generic_arrow_right.png");
    public static final ImageResource GENERIC_ARROW_RIGHT_DISABLED = new ImageResource(
            "/images/generic/generic_arrow_right_disabled.png");
    public static final ImageResource GENERIC_ARROW_UP = new ImageResource(
            "/images/generic/generic_arrow_up.png");
    /**
     * The four input box entries cover every combination of enabled/disabled and
     * selected/unselected.
     */
    public static final ImageResource GENERIC_INPUT_BOX = new ImageResource(
            "/images/generic/generic_input_box.png");
    public static final ImageResource GENERIC_INPUT_BOX_DISABLED = new ImageResource(
            "/images/generic/generic_input_box_disabled.png");
    public static final ImageResource GENERIC_INPUT_BOX_DISABLED_SELECTED = new ImageResource(
            "/images/generic/generic_input_box_disabled_selected.png");
    public static final ImageResource GENERIC_INPUT_BOX_SELECTED = new ImageResource(
            "/images/generic/generic_input_box_selected.png");
    /**
     * The IP input box has only selected variants, one of them with a scrollbar.
     */
    public static final ImageResource GENERIC_INPUT_IP_SELECTED = new ImageResource(
            "/images/generic/generic_input_ip_selected.png");
    public static final ImageResource GENERIC_INPUT_IP_SELECTED_SCROLLBAR = new ImageResource(
            "/images/generic/generic_input_ip_selected_scrollbar.png");
    /**
     * There are three scroll bar images: plain, active and container.
     */
    public static final ImageResource GENERIC_SCROLL_BAR = new ImageResource(
            "/images/generic/generic_scrollbar.png");
    public static final ImageResource GENERIC_SCROLL_BAR_ACTIVE = new ImageResource(
            "/images/generic/generic_scrollbar_active.png");
    public static final ImageResource GENERIC_SCROLL_BAR_CONTAINER = new ImageResource(
            "/images/generic/generic_scrollbar_container.png");
    /**
     * Only the path of the wait image is stored here; this class does nothing about its frames.
     */
    public static final ImageResource GENERIC_INDEFINITE_WAIT = new ImageResource(
            "/images/generic/indefinite_wait_anim.png");
    /**
     * BROKEN_IMAGE uses /images/generic/, while BROKEN_IMAGE_DEFAULT further down points at a
     * different file under qrc:/resources/xsi/. The two constants are not interchangeable paths.
     */
    public static final ImageResource BROKEN_IMAGE = new ImageResource(
            "/images/generic/broken_image.png");

    // Audio muting graphics

    public static final ImageResource FAR_PARTY_MUTE = new ImageResource(
            "/images/generic/far_party_mute.png");
    /**
     * Far-party and local-party mute each come in a full size and a _small size.
     */
    public static final ImageResource FAR_PARTY_MUTE_SMALL = new ImageResource(
            "/images/generic/far_party_mute_small.png");
    public static final ImageResource LOCAL_PARTY_MUTE = new ImageResource(
            "/images/generic/local_party_mute.png");
    public static final ImageResource LOCAL_PARTY_MUTE_SMALL = new ImageResource(
            "/images/generic/local_party_mute_small.png");

    // Header graphics

    public static final ImageResource HEADER = new ImageResource(
            "/images/header/header.png");
    /**
     * The constant names spell HIGHLITE, but the files are header_highlight*.png, so searches by
     * constant name miss them.
     */
    public static final ImageResource HEADER_HIGHLITE = new ImageResource(
            "/images/header/header_highlight.png");
    public static final ImageResource HEADER_HIGHLITE_DISABLED = new ImageResource(
            "/images/header/header_highlight_disabled.png");
    public static final ImageResource HEADER_IDLE = new ImageResource(
            "/images/header/header_idle.png");
    public static final ImageResource HEADER_SEPARATOR = new ImageResource(
            "/images/header/header_separator.png");
    public static final ImageResource HEADER_HEADSET = new ImageResource(
            "/images/header/header_headset.png");
    /**
     * HEADER_THROBBER maps to header_indefinite_wait.png.
     */
    public static final ImageResource HEADER_THROBBER = new ImageResource(
            "/images/header/header_indefinite_wait.png");
    /**
     * Bluetooth enabled maps to header_bluetooth.png and connected maps to
     * header_bluetooth_active.png.
     */
    public static final ImageResource HEADER_BT_ENABLED = new ImageResource(
            "/images/header/header_bluetooth.png");
    public static final ImageResource HEADER_BT_CONNECTED = new ImageResource(
            "/images/header/header_bluetooth_active.png");

    /**
     * This entry is listed with the header graphics but stored under /images/list/, unlike the
     * /images/header/ paths around it.
     */
    public static final ImageResource HEADER_HTTPS = new ImageResource(
            "/images/list/header_https.png");

    /**
     * The TX, RX and combined states map to header_tx, header_rx and header_rx-tx. The last file
     * name contains the only hyphen in this class's paths.
     */
    public static final ImageResource HEADER_RTP_TX = new ImageResource(
            "/images/header/header_tx.png");
    public static final ImageResource HEADER_RTP_RX = new ImageResource(
            "/images/header/header_rx.png");
    public static final ImageResource HEADER_RTP_RXTX = new ImageResource(
            "/images/header/header_rx-tx.png");

    // List WLAN Strength Graphics

    public static final ImageResource LIST_WIFI_NO_SIGNAL = new ImageResource(
            "/images/list/no_ap_detected.png");
    /**
     * LIST_WIFI_SIGNAL_0 maps to ap_detected.png, not to an ap_signal_0 file. Levels 1 to 4 line
     * up with ap_signal_1 to ap_signal_4, and level 0 is the odd one out.
     */
    public static final ImageResource LIST_WIFI_SIGNAL_0 = new ImageResource(
            "/images/list/ap_detected.png");
    public static final ImageResource LIST_WIFI_SIGNAL_1 = new ImageResource(
            "/images/list/ap_signal_1.png");
    public static final ImageResource LIST_WIFI_SIGNAL_2 = new ImageResource(
            "/images/list/ap_signal_2.png");
    public static final ImageResource LIST_WIFI_SIGNAL_3 = new ImageResource(
            "/images/list/ap_signal_3.png");
    public static final ImageResource LIST_WIFI_SIGNAL_4 = new ImageResource(
            "/images/list/ap_signal_4.png");

    /**
     * LIST_WIFI_AP_FOUND_* runs from 1 to 4 with no 0 entry, so a caller choosing among these by
     * number has no level 0 to fall back on.
     */
    public static final ImageResource LIST_WIFI_AP_FOUND_1 = new ImageResource(
            "/images/list/potential_ap_signal_1.png");
    public static final ImageResource LIST_WIFI_AP_FOUND_2 = new ImageResource(
            "/images/list/potential_ap_signal_2.png");
    public static final ImageResource LIST_WIFI_AP_FOUND_3 = new ImageResource(
            "/images/list/potential_ap_signal_3.png");
    public static final ImageResource LIST_WIFI_AP_FOUND_4 = new ImageResource(
            "/images/list/potential_ap_signal_4.png");
    // List

    public static final ImageResource LIST_TRANSFERED_CALL = new ImageResource(
            "/images/list/list_transfered_call_small.png");
    /**
     * The plain transferred-call image uses a _small file, while its selected twin does not.
     */
    public static final ImageResource LIST_TRANSFERED_CALL_SELECTED = new ImageResource(
            "/images/list/list_transfered_call_selected.png");
    /**
     * LIST_CHECKMARK maps to a _small file, and there is no larger checkmark in the list group.
     */
    public static final ImageResource LIST_CHECKMARK = new ImageResource(
            "/images/list/list_checkmark_small.png");
    public static final ImageResource LIST_CERTIFIED_DEFAULT = new ImageResource(
            "/images/list/list_certified_default.png");
    public static final ImageResource LIST_ALERTS_DEFAULT = new ImageResource(
            "/images/list/list_alerts_default.png");
    public static final ImageResource LIST_ALERTS_SELECTED = new ImageResource(
            "/images/list/list_alerts_selected.png");

    /**
     * The LIST_ARROW trio has RTL twins at the end of the class, named RTL_LIST_ARROW*, built the
     * same way with an rtl_ file prefix.
     */
    public static final ImageResource LIST_ARROW = new ImageResource(
            "/images/list/list_arrow.png");
    public static final ImageResource LIST_ARROW_SELECTED = new ImageResource(
            "/images/list/list_arrow_selected.png");
    public static final ImageResource LIST_ARROW_VALUE = new ImageResource(
            "/images/list/list_arrow_value.png");
    public static final ImageResource LIST_BRIGHTNESS_DEFAULT = new ImageResource(
            "/images/list/list_brightness_default.png");
    public static final ImageResource LIST_BRIGHTNESS_SELECTED = new ImageResource(
            "/images/list/list_brightness_selected.png");
    public static final ImageResource LIST_CONTAINER = new ImageResource(
            "/images/list/list_container.png");
    public static final ImageResource LIST_DIRECTORY_HEADER = new ImageResource(
            "/images/list/list_directory_header.png");
    public static final ImageResource LIST_HEADER = new ImageResource(
            "/images/list/list_header.png");
    /**
     * LIST_HEADER_THROBBER maps to list_header_indefinite_wait.png.
     */
    public static final ImageResource LIST_HEADER_THROBBER = new ImageResource(
            "/images/list/list_header_indefinite_wait.png");
    public static final ImageResource LIST_INCOMING_CALL = new ImageResource(
            "/images/list/list_incoming_call.png");
    public static final ImageResource LIST_INCOMING_CALL_SELECTED = new ImageResource(
            "/images/list/list_incoming_call_selected.png");

    /**
     * There are seven input-mode indicators, one for each kind: equation, lowercase, numeric,
     * telnumber, uppercase, hex and decimal. None has a selected variant.
     */
    public static final ImageResource LIST_INPUT_EQUATION = new ImageResource(
            "/images/list/list_input_equation.png");
    public static final ImageResource LIST_INPUT_LOWERCASE = new ImageResource(
            "/images/list/list_input_lowercase.png");
    public static final ImageResource LIST_INPUT_NUMERIC = new ImageResource(
            "/images/list/list_input_numeric.png");
    public static final ImageResource LIST_INPUT_TELNUMBER = new ImageResource(
            "/images/list/list_input_telnumber.png");
    public static final ImageResource LIST_INPUT_UPPERCASE = new ImageResource(
            "/images/list/list_input_uppercase.png");
    public static final ImageResource LIST_INPUT_HEX = new ImageResource(
            "/images/list/list_input_hex.png");
    public static final ImageResource LIST_INPUT_DECIMAL = new ImageResource(
            "/images/list/list_input_decimal.png");
    /**
     * LIST_ITEM_THROBBER and its selected twin map to list_indefinite_wait files.
     */
    public static final ImageResource LIST_ITEM_THROBBER = new ImageResource(
            "/images/list/list_indefinite_wait.png");
    public static final ImageResource LIST_ITEM_THROBBER_SELECTED = new ImageResource(
            "/images/list/list_indefinite_wait_selected.png");
    /**
     * LIST_ITEM_ONE_TOUCH has a _SCROLLBAR variant, in the same way as
     * GENERIC_INPUT_IP_SELECTED_SCROLLBAR.
     */
    public static final ImageResource LIST_ITEM_ONE_TOUCH = new ImageResource(
            "/images/list/list_one_touch.png");
    public static final ImageResource LIST_ITEM_ONE_TOUCH_SCROLLBAR = new ImageResource(
            "/images/list/list_one_touch_scrollbar.png");
    /**
     * There are four precedence levels, low, med, high and highest, each with a _SELECTED twin
     * below. The constant names use PREC, while the files use lvl.
     */
    public static final ImageResource LIST_MLPP_PREC_LOW = new ImageResource(
            "/images/list/list_mlpp_lvl_low.png");
    public static final ImageResource LIST_MLPP_PREC_MED = new ImageResource(
            "/images/list/list_mlpp_lvl_med.png");
    public static final ImageResource LIST_MLPP_PREC_HIGH = new ImageResource(
            "/images/list/list_mlpp_lvl_high.png");
    public static final ImageResource LIST_MLPP_PREC_HIGHEST = new ImageResource(
            "/images/list/list_mlpp_lvl_highest.png");
    public static final ImageResource LIST_MLPP_PREC_LOW_SELECTED = new ImageResource(
            "/images/list/list_mlpp_lvl_low_selected.png");
    public static final ImageResource LIST_MLPP_PREC_MED_SELECTED = new ImageResource(
            "/images/list/list_mlpp_lvl_med_selected.png");
    public static final ImageResource LIST_MLPP_PREC_HIGH_SELECTED = new ImageResource(
            "/images/list/list_mlpp_lvl_high_selected.png");
    public static final ImageResource LIST_MLPP_PREC_HIGHEST_SELECTED = new ImageResource(
            "/images/list/list_mlpp_lvl_highest_selected.png");
    /**
     * LIST_BLF_* mirrors the four FEATK_BLF_* states, but its files live under /images/list/ with
     * a list_ prefix.
     */
    public static final ImageResource LIST_BLF_ALERTING_DEFAULT = new ImageResource(
            "/images/list/list_blf_alerting_default.png");
    public static final ImageResource LIST_BLF_ALERTING_SELECTED = new ImageResource(
            "/images/list/list_blf_alerting_selected.png");
    public static final ImageResource LIST_BLF_DND_DEFAULT = new ImageResource(
            "/images/list/list_blf_dnd_default.png");
    public static final ImageResource LIST_BLF_DND_SELECTED = new ImageResource(
            "/images/list/list_blf_dnd_selected.png");
    public static final ImageResource LIST_BLF_OFFHOOK_DEFAULT = new ImageResource(
            "/images/list/list_blf_offhook_default.png");
    public static final ImageResource LIST_BLF_OFFHOOK_SELECTED = new ImageResource(
            "/images/list/list_blf_offhook_selected.png");
    public static final ImageResource LIST_BLF_ONHOOK_DEFAULT = new ImageResource(
            "/images/list/list_blf_onhook_default.png");
    public static final ImageResource LIST_BLF_ONHOOK_SELECTED = new ImageResource(
            "/images/list/list_blf_onhook_selected.png");
    /**
     * The XSI_LIST_ITEM_* entries use the qrc:/resources/xsi/ form and have only _DEFAULT
     * variants. Several names differ from their files; e.g. RING_IN maps to alerting and
     * AUTHENTICATED to authenticated_call.
     */
    public static final ImageResource XSI_LIST_ITEM_OFFHOOK_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_offhook_default.png");
    public static final ImageResource XSI_LIST_ITEM_ONHOOK_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_onhook_default.png");
    public static final ImageResource XSI_LIST_ITEM_CONNECTED_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_connected_default.png");
    public static final ImageResource XSI_LIST_ITEM_INUSE_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_inuse_default.png");
    public static final ImageResource XSI_LIST_ITEM_AUTHENTICATED_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_authenticated_call_default.png");
    public static final ImageResource XSI_LIST_ITEM_SECURE_CALL_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_secure_call_default.png");
    public static final ImageResource XSI_LIST_ITEM_SPEAKER_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_speaker_default.png");
    /**
     * XSI_LIST_ITEM_HANDSET_DEFAULT and XSI_LIST_ANALOG_HEADSET_DEFAULT share the headset file, so
     * the two constants give the same image while staying separate objects.
     */
    public static final ImageResource XSI_LIST_ITEM_HANDSET_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_headset_default.png");
    public static final ImageResource XSI_LIST_ITEM_RING_IN_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_alerting_default.png");
    public static final ImageResource XSI_LIST_ITEM_HOLD_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_hold_default.png");
    public static final ImageResource XSI_LIST_ANALOG_HEADSET_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_headset_default.png");
    /**
     * BROKEN_IMAGE_DEFAULT sits with the XSI entries and shares their folder, but its name lacks
     * the XSI_ prefix.
     */
    public static final ImageResource BROKEN_IMAGE_DEFAULT = new ImageResource(
            "qrc:/resources/xsi/syn_ic_xsi_broken_default.png");

    /**
     * This is the first of the five entries built with the two-argument constructor. Here the name
     * is the same string as the path, so getName() and getPath() return equal values.
     */
    public static final ImageResource XSI_LIST_HEADER_THROBBER = new ImageResource(
            "qrc:/resources/applications/syn_spinner_36_lt.png",
            "qrc:/resources/applications/syn_spinner_36_lt.png");
    /**
     * For the XSI checkbox pair, the name is the shared stem without the _selected/_normal suffix
     * and without .png. This entry's getPath() ends in syn_ic_checkbox_selected.png and its
     * getName() ends in syn_ic_checkbox, the same name that XSI_CONTROL_CHECK_BOX_UNSELECTED
     * returns.
     */
    public static final ImageResource XSI_CONTROL_CHECK_BOX_SELECTED = new ImageResource(
            "qrc:/resources/generic/syn_ic_checkbox_selected.png",
            "qrc:/resources/generic/syn_ic_checkbox");
    public static final ImageResource XSI_CONTROL_CHECK_BOX_UNSELECTED = new ImageResource(
            "qrc:/resources/generic/syn_ic_checkbox_normal.png",
            "qrc:/resources/generic/syn_ic_checkbox");
    /**
     * The radio entries follow the same scheme: both return a name ending in syn_radio_btn, while
     * their paths end in _selected.png and _normal.png.
     */
    public static final ImageResource XSI_CONTROL_RADIO_SELECTED_ENABLED = new ImageResource(
            "qrc:/resources/generic/syn_radio_btn_selected.png",
            "qrc:/resources/generic/syn_radio_btn");

    /**
     * Only the enabled radio and checkbox states have XSI entries; no disabled form uses the
     * two-argument constructor.
     */
    public static final ImageResource XSI_CONTROL_RADIO_UNSELECTED_ENABLED = new ImageResource(
            "qrc:/resources/generic/syn_radio_btn_normal.png",
            "qrc:/resources/generic/syn_radio_btn");

    /**
     * The list item has a plain background, a highlight and a pressed highlight, each as its own
     * file.
     */
    public static final ImageResource LIST_ITEM_HIGHLIGHT = new ImageResource(
            "/images/list/list_item_highlight.png");
    public static final ImageResource LIST_ITEM_HIGHLIGHT_PRESSED = new ImageResource(
            "/images/list/list_item_highlight_pressed.png");
    public static final ImageResource LIST_ITEM = new ImageResource(
            "/images/list/list_item.png");
    /**
     * The missed, placed and incoming call icons each come as a plain and _SELECTED pair;
     * LIST_TRANSFERED_CALL earlier is the fourth of the set.
     */
    public static final ImageResource LIST_MISSED_CALL = new ImageResource(
            "/images/list/list_missed_call.png");
    public static final ImageResource LIST_MISSED_CALL_SELECTED = new ImageResource(
            "/images/list/list_missed_call_selected.png");
    public static final ImageResource LIST_PLACED_CALL = new ImageResource(
            "/images/list/list_placed_call.png");
    public static final ImageResource LIST_PLACED_CALL_SELECTED = new ImageResource(
            "/images/list/list_placed_call_selected.png");
    public static final ImageResource LIST_PROMPT = new ImageResource(
            "/images/list/list_prompt.png");
    /**
     * LIST_RINGTONE_* maps to the plural list_ringtones_* files.
     */
    public static final ImageResource LIST_RINGTONE_DEFAULT = new ImageResource(
            "/images/list/list_ringtones_default.png");
    public static final ImageResource LIST_RINGTONE_SELECTED = new ImageResource(
            "/images/list/list_ringtones_selected.png");
    public static final ImageResource LIST_WALLPAPER_DEFAULT = new ImageResource(
            "/images/list/list_wallpaper_default.png");
    public static final ImageResource LIST_WALLPAPER_SELECTED = new ImageResource(
            "/images/list/list_wallpaper_selected.png");
    public static final ImageResource LIST_CAMERA_DEFAULT = new ImageResource(
            "/images/list/list_camera_default.png");
    public static final ImageResource LIST_CAMERA_SELECTED = new ImageResource(
            "/images/list/list_camera_selected.png");

    /**
     * The coverage list icon has default and selected forms, separate from the FEATK_*_COVERAGE
     * feature key images.
     */
    public static final ImageResource LIST_COVERAGE_DEFAULT = new ImageResource(
            "/images/list/list_coverage_default.png");
    public static final ImageResource LIST_COVERAGE_SELECTED = new ImageResource(
            "/images/list/list_coverage_selected.png");

    // Application icons for top level menu
    public static final String APPICON_GENERIC = "application";
    /**
     * The APPICON_* values are plain String keys, not ImageResource objects. They have no path, no
     * getName() and no IntEnum identity, and this class never turns them into paths.
     */
    public static final String APPICON_CALL_HISTORY = "call_history";
    public static final String APPICON_USER_PREF = "preference";
    public static final String APPICON_BLUE_TOOTH = "bluetooth";
    public static final String APPICON_WLAN_HOTSPOT = "wifi_hotspot";
    /**
     * APPICON_WLAN_SIGNIN and APPICON_ADMIN both hold "admin", and APPICON_BLUE_TOOTH and
     * APPICON_BLUETOOTH both hold "bluetooth". Because each pair is equal strings, its two
     * constants select the same icon and cannot be told apart by value.
     */
    public static final String APPICON_WLAN_SIGNIN = "admin";
    public static final String APPICON_ACCESSORIES = "accessory";
    public static final String APPICON_RUNNING_APPS = "running_app";
    public static final String APPICON_PHONE_INFO = "phone_info";

    public static final String APPICON_ADMIN = "admin";
    public static final String APPICON_BLUETOOTH = "bluetooth";

    // application icons for List menu
    public static final String LIST_ICON_RINGTONE = "ringtone";
    /**
     * The list-menu icon keys are also plain Strings, and some overlap other keys; e.g.
     * LIST_ICON_TABLET and LIST_ICON_BTCOMPUTER both hold "bt_tablet".
     */
    public static final String LIST_ICON_WALLPAPER = "wallpaper";
    public static final String LIST_ICON_BRIGHTNESS = "brightness";
    public static final String LIST_ICON_CONTRAST = "contrast";
    public static final String LIST_ICON_VIDEO = "video";
    public static final String LIST_ICON_FONTSIZE = "font";
    public static final String LIST_ICON_HEADSETSIDETONE = "headset";
    /**
     * LIST_ICON_PHONENAME holds "app_phone_info", not the "phone_info" of APPICON_PHONE_INFO, so
     * the two keys are different strings.
     */
    public static final String LIST_ICON_PHONENAME = "app_phone_info";
    public static final String LIST_ICON_CALLNOTIFICATION = "call_notification";
    public static final String LIST_ICON_MOBILE = "bt_mobile";
    public static final String LIST_ICON_TABLET = "bt_tablet";
    public static final String LIST_ICON_BARGE_ALERT = "barge_alert";

    // Bluetooth
    public static final String LIST_ICON_ADDBLUETOOTH = "bt_add";
    public static final String LIST_ICON_SYNCCONTACT = "bt_synccontact";
    public static final String LIST_ICON_BTHEADSET = "bt_headset";
    public static final String LIST_ICON_BTPHONE = "bt_phone";
    /**
     * This key holds the same string as LIST_ICON_TABLET above, so changing one value makes the
     * two diverge.
     */
    public static final String LIST_ICON_BTCOMPUTER = "bt_tablet";
    public static final String LIST_ICON_BTICON = "bt_icon";

    // Contacts Manager
    public static final String LIST_ICON_CONTACT_BOOK = "contact_book";
    public static final String LIST_ICON_CONTACT_PERSONAL = "contact_personal";

    // Graphics for APPLICATION MENU
    public static final ImageResource MENU_ITEM_CONTAINER_HIGHLIGHTED = new ImageResource(
            "/images/list/menu_item_container_highlighted.png");
    /**
     * The menu item container has plain and highlighted forms; MENU_LIST_LINES and the running-app
     * indicator are single images.
     */
    public static final ImageResource MENU_ITEM_CONTAINER = new ImageResource(
            "/images/list/menu_item_container.png");
    public static final ImageResource MENU_LIST_LINES = new ImageResource(
            "/images/list/menu_list_lines.png");
    public static final ImageResource MENU_RUNNING_APP_INDICATOR = new ImageResource(
            "/images/list/menu_running_app_indicator.png");
    public static final ImageResource SEARCH_FIELD_HIGHLIGHTED = new ImageResource(
            "/images/list/search_field_highlighted.png");
    public static final ImageResource SEARCH_FIELD = new ImageResource(
            "/images/list/search_field.png");
    /**
     * MENU_GENERIC_APP_INDICATOR and its selected twin map to the menu_generic_app_default and
     * menu_generic_app_selected files.
     */
    public static final ImageResource MENU_GENERIC_APP_INDICATOR = new ImageResource(
            "/images/list/menu_generic_app_default.png");
    public static final ImageResource MENU_GENERIC_SELECTED_APP_INDICATOR = new ImageResource(
            "/images/list/menu_generic_app_selected.png");
    /**
     * CERTIFIED_SERVER uses list_certified_small.png, a different file from
     * LIST_CERTIFIED_DEFAULT's list_certified_default.png.
     */
    public static final ImageResource CERTIFIED_SERVER = new ImageResource(
            "/images/list/list_certified_small.png");
    public static final ImageResource SECURE_SERVER = new ImageResource(
            "/images/list/secure_server.png");

    // Graphics for VIDEO LIST
    public static final ImageResource LIST_HEADER_VIDEO = new ImageResource(
            "/images/list/list_header_video.png");
    /**
     * The video list header has plain, mute and secure-call forms, all under /images/list/.
     */
    public static final ImageResource LIST_HEADER_VIDEO_MUTE = new ImageResource(
            "/images/list/list_header_video_mute.png");
    public static final ImageResource LIST_HEADER_VIDEO_SECURE_CALL = new ImageResource(
            "/images/list/list_header_video_secure_call.png");
    public static final ImageResource VIDEO_CONTAINER = new ImageResource(
            "/images/list/video_container.png");
    /**
     * APP_WINDOW_VIDEO_MUTE lives under /images/list/, like the other video graphics, despite its
     * name.
     */
    public static final ImageResource APP_WINDOW_VIDEO_MUTE = new ImageResource(
            "/images/list/app_window_video_mute.png");
    /**
     * The video adjustment icons are brightness, contrast and hue, plus max and min images, all
     * plain paths without state variants.
     */
    public static final ImageResource VIDEO_BRIGHTNESS = new ImageResource(
            "/images/list/video_brightness.png");
    public static final ImageResource VIDEO_CONTRAST = new ImageResource(
            "/images/list/video_contrast.png");
    public static final ImageResource VIDEO_HUE = new ImageResource(
            "/images/list/video_hue.png");
    public static final ImageResource VIDEO_MAX = new ImageResource(
            "/images/list/video_max.png");
    public static final ImageResource VIDEO_MIN = new ImageResource(
            "/images/list/video_min.png");

    // Graphics for NOTIFICATIONS -
    public static final ImageResource NOT_ALERT_ALARM = new ImageResource(
            "/images/notifications/alert_alarm.png");
    /**
     * NOT_ALERT_* and NOT_TOAST_* each include their own container and header entries next to the
     * icons.
     */
    public static final ImageResource NOT_ALERT_CONTAINER = new ImageResource(
            "/images/notifications/alert_container.png");
    public static final ImageResource NOT_ALERT_ERROR = new ImageResource(
            "/images/notifications/alert_error.png");
    public static final ImageResource NOT_ALERT_HEADER = new ImageResource(
            "/images/notifications/alert_header.png");
    /**
     * NOT_ALERT_HEADER_THROBBER maps to alert_header_indefinite_wait.png.
     */
    public static final ImageResource NOT_ALERT_HEADER_THROBBER = new ImageResource(
            "/images/notifications/alert_header_indefinite_wait.png");
    public static final ImageResource NOT_ALERT_INFO = new ImageResource(
            "/images/notifications/alert_info.png");
    public static final ImageResource NOT_ALERT_BRIGHTNESS = new ImageResource(
            "/images/notifications/alert_brightness.png");
    public static final ImageResource NOT_ALERT_WARNING = new ImageResource(
            "/images/notifications/alert_warning.png");
    public static final ImageResource NOT_ALERT_CONFIRMATION = new ImageResource(
            "/images/notifications/alert_confirmation.png");

    /**
     * There are four HUD images: ringtone, volume, and volume off and on.
     */
    public static final ImageResource NOT_HUD_RINGTONE = new ImageResource(
            "/images/notifications/hud_ringtone.png");
    public static final ImageResource NOT_HUD_VOLUME = new ImageResource(
            "/images/notifications/hud_volume.png");
    public static final ImageResource NOT_HUD_VOLUME_OFF = new ImageResource(
            "/images/notifications/hud_volume_off.png");
    public static final ImageResource NOT_HUD_VOLUME_ON = new ImageResource(
            "/images/notifications/hud_volume_on.png");
    public static final ImageResource NOT_TOAST_ALERTING = new ImageResource(
            "/images/notifications/toast_alerting.png");
    public static final ImageResource NOT_TOAST_CONTAINER = new ImageResource(
            "/images/notifications/toast_container.png");
    public static final ImageResource NOT_TOAST_HEADER = new ImageResource(
            "/images/notifications/toast_header.png");
    public static final ImageResource NOT_TOAST_MEETING = new ImageResource(
            "/images/notifications/toast_meeting.png");
    /**
     * NOT_TOAST_CFWDALL maps to toast_forward_indicator.png, and NOT_TOAST_WARNING maps to
     * toast_alert_warning.png.
     */
    public static final ImageResource NOT_TOAST_CFWDALL = new ImageResource(
            "/images/notifications/toast_forward_indicator.png");
    public static final ImageResource NOT_TOAST_WARNING = new ImageResource(
            "/images/notifications/toast_alert_warning.png");

    /**
     * The toast DND images use enabled/disabled naming, matching FEATK_DND_ENABLED and
     * FEATK_DND_DISABLED rather than default/selected.
     */
    public static final ImageResource NOT_TOAST_DND_ENABLED = new ImageResource(
            "/images/notifications/toast_dnd_enabled.png");
    public static final ImageResource NOT_TOAST_DND_DISABLED = new ImageResource(
            "/images/notifications/toast_dnd_disabled.png");
    /**
     * TOAST_VPN lacks the NOT_ prefix of the notification constants around it, though its file
     * sits in the same folder.
     */
    public static final ImageResource TOAST_VPN = new ImageResource(
            "/images/notifications/toast_vpn.png");

    /**
     * NOT_ALERT_ALERTING maps to alert_incoming_call.png. The newcall pair below has its own
     * container and header, separate from NOT_ALERT_CONTAINER and NOT_ALERT_HEADER.
     */
    public static final ImageResource NOT_ALERT_ALERTING = new ImageResource(
            "/images/notifications/alert_incoming_call.png");
    public static final ImageResource NOT_NEWCALL_ALERT_CONTAINER = new ImageResource(
            "/images/notifications/newcall_alert_container.png");
    public static final ImageResource NOT_NEWCALL_ALERT_HEADER = new ImageResource(
            "/images/notifications/newcall_alert_header.png");
    // Session Key graphics

    public static final ImageResource SESSION_ALERTING_DEFAULT = new ImageResource(
            "/images/session_keys/sesskey_alerting_default.png");
    public static final ImageResource SESSION_ALERTING_SELECTED = new ImageResource(
            "/images/session_keys/sesskey_alerting_selected.png");
    /**
     * The down and up arrows use different variants in their file names, arrow_down_shadow and
     * arrow_up_wide, so they are not mirror pairs.
     */
    public static final ImageResource SESSION_ARROW_DOWN = new ImageResource(
            "/images/session_keys/sesskey_arrow_down_shadow.png");
    public static final ImageResource SESSION_ARROW_UP = new ImageResource(
            "/images/session_keys/sesskey_arrow_up_wide.png");
    public static final ImageResource SESSION_BADGE = new ImageResource(
            "/images/session_keys/sesskey_badge.png");
    /**
     * SESSION_CALL has no state suffix, while SESSION_CALL_DEFAULT and SESSION_CALL_SELECTED are
     * separate files.
     */
    public static final ImageResource SESSION_CALL = new ImageResource(
            "/images/session_keys/sesskey_call.png");
    public static final ImageResource SESSION_CALL_DEFAULT = new ImageResource(
            "/images/session_keys/sesskey_call_default.png");
    public static final ImageResource SESSION_CALL_SELECTED = new ImageResource(
            "/images/session_keys/sesskey_call_selected.png");
    public static final ImageResource SESSION_DEFAULT = new ImageResource(
            "/images/session_keys/sesskey_default.png");
    public static final ImageResource SESSION_HIGHLIGHT = new ImageResource(
            "/images/session_keys/sesskey_highlight.png");
    public static final ImageResource SESSION_HIGHLIGHT_DISABLED = new ImageResource(
            "/images/session_keys/sesskey_highlight_disabled.png");
    public static final ImageResource SESSION_HOLD_DEFAULT = new ImageResource(
            "/images/session_keys/sesskey_hold_default.png");
    public static final ImageResource SESSION_HOLD_SELECTED = new ImageResource(
            "/images/session_keys/sesskey_hold_selected.png");
    public static final ImageResource SESSION_IDLE = new ImageResource(
            "/images/session_keys/sesskey_idle.png");
    public static final ImageResource SESSION_MISSED_CALL = new ImageResource(
            "/images/session_keys/sesskey_missed_call.png");
    public static final ImageResource SESSION_ONHOOK_DEFAULT = new ImageResource(
            "/images/session_keys/sesskey_onhook_default.png");
    public static final ImageResource SESSION_ONHOOK_SELECTED = new ImageResource(
            "/images/session_keys/sesskey_onhook_selected.png");
    public static final ImageResource SESSION_VOICEMAIL = new ImageResource(
            "/images/session_keys/sesskey_voicemail.png");
    /**
     * SESSION_DROPSHADOW maps to sesskey_shadow.png.
     */
    public static final ImageResource SESSION_DROPSHADOW = new ImageResource(
            "/images/session_keys/sesskey_shadow.png");

    /**
     * The SESSION_SECURE_* files drop the sesskey_ prefix and use secure_call_highlighted and
     * secure_call_default.
     */
    public static final ImageResource SESSION_SECURE_SELECTED = new ImageResource(
            "/images/session_keys/secure_call_highlighted.png");
    public static final ImageResource SESSION_SECURE_DEFAULT = new ImageResource(
            "/images/session_keys/secure_call_default.png");

    public static final ImageResource SESSION_VIDEO_DEFAULT = new ImageResource(
            "/images/session_keys/sesskey_video_default.png");
    public static final ImageResource SESSION_VIDEO_SELECTED = new ImageResource(
            "/images/session_keys/sesskey_video_selected.png");
    public static final ImageResource SESSION_VIDEO_MUTE_DEFAULT = new ImageResource(
            "/images/session_keys/sesskey_video_mute_default.png");
    public static final ImageResource SESSION_VIDEO_MUTE_SELECTED = new ImageResource(
            "/images/session_keys/sesskey_video_mute_selected.png");

    public static final ImageResource SESSION_APPSTATUS_HEADER = new ImageResource(
            "/images/session_keys/app_status_header.png");
    public static final ImageResource SESSION_APPSTATUS_CONTAINER = new ImageResource(
            "/images/session_keys/app_status_container.png");
    /**
     * The three _BOT_ entries map to sesskey_*_bottom files. They match SESSION_HIGHLIGHT,
     * SESSION_HIGHLIGHT_DISABLED and SESSION_DEFAULT with a _bottom suffix.
     */
    public static final ImageResource SESSION_EXPANDED_BOT_SELECTED = new ImageResource(
            "/images/session_keys/sesskey_highlight_bottom.png");
    public static final ImageResource SESSION_EXPANDED_BOT_DISABLED = new ImageResource(
            "/images/session_keys/sesskey_highlight_disabled_bottom.png");
    public static final ImageResource SESSION_EXPANDED_BOT_DEFAULT = new ImageResource(
            "/images/session_keys/sesskey_default_bottom.png");

    // Softkey graphics
    public static final ImageResource SOFTKEY_2_MORE_DEFAULT = new ImageResource(
            "/images/soft_keys/softk_2_more_default.png");
    /**
     * SOFTKEY_2_MORE_* and SOFTKEY_MORE_* each cover default, pressed, idle default and idle
     * pressed; the RTL block below repeats all eight with an rtl_ prefix.
     */
    public static final ImageResource SOFTKEY_2_MORE_IDLE_DEFAULT = new ImageResource(
            "/images/soft_keys/softk_2_more_idle_default.png");
    public static final ImageResource SOFTKEY_2_MORE_IDLE_PRESSED = new ImageResource(
            "/images/soft_keys/softk_2_more_idle_pressed.png");
    public static final ImageResource SOFTKEY_2_MORE_PRESSED = new ImageResource(
            "/images/soft_keys/softk_2_more_pressed.png");
    /**
     * Softkey icons such as back, delete and the media controls use the qrc:/resources/softkeys/
     * form. The key frames use /images/soft_keys/, with an underscore, so both forms appear within
     * this one group.
     */
    public static final ImageResource SOFTKEY_BACK = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_back.png");
    /**
     * SOFTKEY_BACK_DISABLED points at the same file as SOFTKEY_BACK, whereas
     * SOFTKEY_DELETE_DISABLED has its own _disabled file; giving back a distinct disabled image
     * means changing only this path.
     */
    public static final ImageResource SOFTKEY_BACK_DISABLED = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_back.png");
    public static final ImageResource SOFTKEY_DEFAULT = new ImageResource(
            "/images/soft_keys/softk_default.png");
    public static final ImageResource SOFTKEY_DELETE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_delete.png");
    public static final ImageResource SOFTKEY_DELETE_DISABLED = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_delete_disabled.png");
    /**
     * SOFTKEY_DEFAULT, SOFTKEY_DISABLED and SOFTKEY_PRESSED are frame images under
     * /images/soft_keys/, separate from the qrc icon files.
     */
    public static final ImageResource SOFTKEY_DISABLED = new ImageResource(
            "/images/soft_keys/softk_disabled.png");
    public static final ImageResource SOFTKEY_FAVORITE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_favorite.png");
    public static final ImageResource SOFTKEY_IDLE_DEFAULT = new ImageResource(
            "/images/soft_keys/softk_idle_default.png");
    public static final ImageResource SOFTKEY_IDLE_PRESSED = new ImageResource(
            "/images/soft_keys/softk_idle_pressed.png");
    public static final ImageResource SOFTKEY_INDICATOR_DEFAULT = new ImageResource(
            "/images/soft_keys/softk_indicator_default.png");
    public static final ImageResource SOFTKEY_INDICATOR_SELECTED = new ImageResource(
            "/images/soft_keys/softk_indicator_selected.png");
    public static final ImageResource SOFTKEY_MORE_DEFAULT = new ImageResource(
            "/images/soft_keys/softk_more_default.png");
    public static final ImageResource SOFTKEY_MORE_IDLE_DEFAULT = new ImageResource(
            "/images/soft_keys/softk_more_idle_default.png");
    public static final ImageResource SOFTKEY_MORE_IDLE_PRESSED = new ImageResource(
            "/images/soft_keys/softk_more_idle_pressed.png");
    public static final ImageResource SOFTKEY_MORE_PRESSED = new ImageResource(
            "/images/soft_keys/softk_more_pressed.png");
    public static final ImageResource SOFTKEY_PRESSED = new ImageResource(
            "/images/soft_keys/softk_pressed.png");
    public static final ImageResource SOFTKEY_PRIMARY = new ImageResource(
            "/images/soft_keys/softk_primary.png");

    /**
     * The five thumb positions map to syn_ic_softk_pip_1 to pip_5: bottom right 1, top right 2,
     * top left 3, bottom left 4 and off 5. Each _WHITE and _DISABLED pair shares one file.
     */
    public static final ImageResource SOFTKEY_THUMB_BOTTOM_RIGHT_WHITE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_1.png");
    public static final ImageResource SOFTKEY_THUMB_BOTTOM_RIGHT_DISABLED = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_1.png");
    public static final ImageResource SOFTKEY_THUMB_TOP_RIGHT_WHITE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_2.png");
    public static final ImageResource SOFTKEY_THUMB_TOP_RIGHT_DISABLED = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_2.png");
    public static final ImageResource SOFTKEY_THUMB_TOP_LEFT_WHITE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_3.png");
    public static final ImageResource SOFTKEY_THUMB_TOP_LEFT_DISABLED = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_3.png");
    public static final ImageResource SOFTKEY_THUMB_BOTTOM_LEFT_WHITE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_4.png");
    public static final ImageResource SOFTKEY_THUMB_BOTTOM_LEFT_DISABLED = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_4.png");
    public static final ImageResource SOFTKEY_THUMB_OFF_WHITE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_5.png");
    public static final ImageResource SOFTKEY_THUMB_OFF_DISABLED = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pip_5.png");

    public static final ImageResource SOFTKEY_BACKGROUND = new ImageResource(
            "/images/soft_keys/softk_background.png");
    /**
     * SELECTALL maps to softk_*_selected and UNSELECTALL to softk_*_unselected, with the state
     * word (default or pressed) first in the file name.
     */
    public static final ImageResource SOFTKEY_SELECTALL_DEFAULT = new ImageResource(
            "/images/soft_keys/softk_default_selected.png");
    public static final ImageResource SOFTKEY_SELECTALL_PRESSED = new ImageResource(
            "/images/soft_keys/softk_pressed_selected.png");
    public static final ImageResource SOFTKEY_UNSELECTALL_DEFAULT = new ImageResource(
            "/images/soft_keys/softk_default_unselected.png");
    public static final ImageResource SOFTKEY_UNSELECTALL_PRESSED = new ImageResource(
            "/images/soft_keys/softk_pressed_unselected.png");
    /**
     * SOFTKEY_ALL and SOFTKEY_NONE map to the selected and unselected checkbox softkey files, not
     * to the SELECTALL images above.
     */
    public static final ImageResource SOFTKEY_ALL = new ImageResource(
            "qrc:/resources/softkeys/syn_softk_checkbox_selected_default.png");
    public static final ImageResource SOFTKEY_NONE = new ImageResource(
            "qrc:/resources/softkeys/syn_softk_checkbox_unselected_default.png");
    public static final ImageResource SOFTKEY_PLAY = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_play.png");
    public static final ImageResource SOFTKEY_PAUSE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_pause.png");
    public static final ImageResource SOFTKEY_STOP = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_stop.png");
    /**
     * SOFTKEY_RECEDE maps to syn_ic_softk_rew.png, and SOFTKEY_FORWARD maps to
     * syn_ic_softk_fwd.png.
     */
    public static final ImageResource SOFTKEY_RECEDE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_rew.png");
    public static final ImageResource SOFTKEY_FORWARD = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_fwd.png");
    public static final ImageResource SOFTKEY_RECORD = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_record.png");
    /**
     * Record is the only media softkey with a distinct _disabled file; play, pause, stop, rewind
     * and forward have none.
     */
    public static final ImageResource SOFTKEY_RECORD_DISABLED = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_record_disabled.png");
    public static final ImageResource SOFTKEY_IGNORE = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_ignore.png");
    public static final ImageResource SOFTKEY_SPEAK = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_speak.png");
    /**
     * SOFTKEY_VIDEO_MIN maps to syn_ic_softk_video_minimize.png.
     */
    public static final ImageResource SOFTKEY_VIDEO_MIN = new ImageResource(
            "qrc:/resources/softkeys/syn_ic_softk_video_minimize.png");


    // RTL Softkey graphics
    public static final ImageResource RTL_SOFTKEY_2_MORE_DEFAULT = new ImageResource(
            "/images/soft_keys/rtl_softk_2_more_default.png");
    public static final ImageResource RTL_SOFTKEY_2_MORE_PRESSED = new ImageResource(
            "/images/soft_keys/rtl_softk_2_more_pressed.png");
    public static final ImageResource RTL_SOFTKEY_2_MORE_IDLE_DEFAULT = new ImageResource(
            "/images/soft_keys/rtl_softk_2_more_idle_default.png");
    public static final ImageResource RTL_SOFTKEY_2_MORE_IDLE_PRESSED = new ImageResource(
            "/images/soft_keys/rtl_softk_2_more_idle_pressed.png");
    public static final ImageResource RTL_SOFTKEY_MORE_DEFAULT = new ImageResource(
            "/images/soft_keys/rtl_softk_more_default.png");
    public static final ImageResource RTL_SOFTKEY_MORE_PRESSED = new ImageResource(
            "/images/soft_keys/rtl_softk_more_pressed.png");
    public static final ImageResource RTL_SOFTKEY_MORE_IDLE_DEFAULT = new ImageResource(
            "/images/soft_keys/rtl_softk_more_idle_default.png");
    public static final ImageResource RTL_SOFTKEY_MORE_IDLE_PRESSED = new ImageResource(
            "/images/soft_keys/rtl_softk_more_idle_pressed.png");
    public static final ImageResource RTL_SOFTKEY_SELECTALL_DEFAULT = new ImageResource(
            "/images/soft_keys/rtl_softk_default_selected.png");
    public static final ImageResource RTL_SOFTKEY_SELECTALL_PRESSED = new ImageResource(
            "/images/soft_keys/rtl_softk_pressed_selected.png");
    public static final ImageResource RTL_SOFTKEY_UNSELECTALL_DEFAULT = new ImageResource(
            "/images/soft_keys/rtl_softk_default_unselected.png");
    public static final ImageResource RTL_SOFTKEY_UNSELECTALL_PRESSED = new ImageResource(
            "/images/soft_keys/rtl_softk_pressed_unselected.png");
    /**
     * The RTL back and delete use /images/soft_keys/ paths, while the non-RTL SOFTKEY_BACK and
     * SOFTKEY_DELETE use qrc:/resources/softkeys/. The two directions therefore load from
     * different locations and file names.
     */
    public static final ImageResource RTL_SOFTKEY_BACK = new ImageResource(
            "/images/soft_keys/rtl_softk_back.png");
    public static final ImageResource RTL_SOFTKEY_DELETE = new ImageResource(
            "/images/soft_keys/rtl_softk_delete.png");

    // Accessories
    public static final ImageResource ACC_LIST_ADD_BT = new ImageResource(
            "/images/list/add_bluetooth_default.png");
    /**
     * Each accessory icon pairs a default file with a _selected one. The Bluetooth set adds
     * connected and disconnected pairs, whose files shorten these words to conn and disc.
     */
    public static final ImageResource ACC_LIST_ADD_BT_SELECTED = new ImageResource(
            "/images/list/add_bluetooth_selected.png");
    public static final ImageResource ACC_LIST_BT_DEFAULT = new ImageResource(
            "/images/list/list_bluetooth_default.png");
    public static final ImageResource ACC_LIST_BT_SELECTED = new ImageResource(
            "/images/list/list_bluetooth_selected.png");
    public static final ImageResource ACC_LIST_BT_CONNECTED = new ImageResource(
            "/images/list/list_bluetooth_conn_default.png");
    public static final ImageResource ACC_LIST_BT_CONNECTED_SELECTED = new ImageResource(
            "/images/list/list_bluetooth_conn_selected.png");
    public static final ImageResource ACC_LIST_BT_DISCONNECTED = new ImageResource(
            "/images/list/list_bluetooth_disc_default.png");
    public static final ImageResource ACC_LIST_BT_DISC_SELECTED = new ImageResource(
            "/images/list/list_bluetooth_disc_selected.png");
    /**
     * ACC_LIST_ANALOG_HEADSET maps to list_headset_default.png, a different file from the qrc
     * headset image used by the XSI entries above.
     */
    public static final ImageResource ACC_LIST_ANALOG_HEADSET = new ImageResource(
            "/images/list/list_headset_default.png");
    public static final ImageResource ACC_LIST_ANALOG_HEADSET_SELECTED = new ImageResource(
            "/images/list/list_headset_selected.png");
    public static final ImageResource ACC_LIST_USB = new ImageResource(
            "/images/list/list_usb_default.png");
    public static final ImageResource ACC_LIST_USB_SELECTED = new ImageResource(
            "/images/list/list_usb_selected.png");
    public static final ImageResource ACC_LIST_SDIO = new ImageResource(
            "/images/list/list_sdio_default.png");
    public static final ImageResource ACC_LIST_SDIO_SELECTED = new ImageResource(
            "/images/list/list_sdio_selected.png");
    public static final ImageResource ACC_LIST_LINEIN = new ImageResource(
            "/images/list/list_line_in_default.png");
    public static final ImageResource ACC_LIST_LINEIN_SELECTED = new ImageResource(
            "/images/list/list_line_in_selected.png");
    public static final ImageResource ACC_LIST_LINEOUT = new ImageResource(
            "/images/list/list_line_out_default.png");
    public static final ImageResource ACC_LIST_LINEOUT_SELECTED = new ImageResource(
            "/images/list/list_line_out_selected.png");


    /**
     * CALENDAR_GRID is a single image under /images/list/, with no state variants.
     */
    public static final ImageResource CALENDAR_GRID = new ImageResource(
            "/images/list/calendar_grid.png");
    /**
     * TEXT_HYPERLINK_SELECTED and MENU_THUMBNAIL_SELECTED map to *_highlighted.png files.
     */
    public static final ImageResource TEXT_HYPERLINK_SELECTED = new ImageResource(
            "/images/list/text_hyperlink_highlighted.png");
    public static final ImageResource MENU_THUMBNAIL_SELECTED = new ImageResource(
            "/images/list/menu_thumbnail_highlighted.png");

    // RTL item graphics
    public static final ImageResource RTL_LIST_ARROW = new ImageResource(
            "/images/list/rtl_list_arrow.png");
    /**
     * The RTL list arrows mirror LIST_ARROW, LIST_ARROW_SELECTED and LIST_ARROW_VALUE with an rtl_
     * prefix on each file.
     */
    public static final ImageResource RTL_LIST_ARROW_SELECTED = new ImageResource(
            "/images/list/rtl_list_arrow_selected.png");
    public static final ImageResource RTL_LIST_ARROW_VALUE = new ImageResource(
            "/images/list/rtl_list_arrow_value.png");

    /**
     * Stores only the path, so resourceName stays null and getName() on these instances returns
     * null. The explicit super() runs IntEnum's no-argument constructor, the same one the
     * two-argument constructor reaches implicitly.
     */
    public ImageResource(String resourcePath) {
        super();
        this.resourcePath = resourcePath;
    }

    /**
     * Stores both strings as given, with no check that the name relates to the path. Java inserts
     * the super() call here, so both constructors reach IntEnum the same way.
     */
    public ImageResource(String resourcePath, String resourceName) {
        this.resourcePath = resourcePath;
        this.resourceName = resourceName;
    }


    /**
     * Returns the stored path exactly as passed to the constructor, either a qrc: string or an
     * /images/ path, and never resolves or validates it.
     */
    public String getPath() {
        return resourcePath;
    }

    /**
     * Returns the second constructor argument, or null for every one-argument instance, so callers
     * must check for null before using it.
     */
    public String getName() {
        return resourceName;
    }

    /**
     * Boxes the inherited getId() value into a new Integer on each call; because each box is a new
     * object, compare results with equals(), not ==. It is protected, so only subclasses and code
     * in the cip.skin package can call it.
     */
    protected Integer getIntId() {
        return new Integer(this.getId());
    }
}
