package cip.setg;

import cip.cfg.DeviceMediaOutputCapabilities;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * Represents the persistent property of Wideband Admin Handset setting.
 */
public final class WideBandAdminHandsetProperty extends IntegerProperty {
    public static final int USE_PHONE_DEFAULT = 0;

    public static final int ENABLED = 1;

    public static final int DISABLED = 2;

    /**
     * Constructs a default instance of the <code>WideBandAdminHandsetProperty</code> class with the
     * default initial value.
     */
    public WideBandAdminHandsetProperty() {
        this(USE_PHONE_DEFAULT);
    }

    /**
     * Constructs an instance of the <code>WideBandAdminHandsetProperty</code> class with the
     * specified initial <code>value</code>.
     * 
     * @param value
     *            The initial value to set to this property.
     */
    public WideBandAdminHandsetProperty(final int value) {
        super(value);
    }

    /**
     * Returns whether the wideband handset is enabled by this setting.
     * 
     * @return true if enabled, or the phone default when set to use it; false otherwise.
     */
    public boolean isAdminWidebandHandsetEnabled() {
        // The value is stored as a plain integer, so the switch treats any value outside the three
        // constants as disabled.
        switch (getValue()) {
        case USE_PHONE_DEFAULT:
            // The device capability decides, so the result can differ by hardware while the stored
            // value stays the same.
            return DeviceMediaOutputCapabilities.isWidebandHandsetEnabledByDefault();

        case ENABLED:
            return true;

        case DISABLED:
            return false;

        default:
            return false;
        }
    }

    /**
     * Returns the enabled status for wide band codec admin handset setting.
     * 
     * @return Status string of wide band codec admin handset setting .
     */
    public String toString() {
        switch (getValue()) {
        case USE_PHONE_DEFAULT:

            return PhraseTags.getPhraseText(PhraseTags.USE_PHONE_DEFAULT);

        case ENABLED:

            return PhraseTags.getPhraseText(PhraseTags.ENABLED);

        case DISABLED:

            return PhraseTags.getPhraseText(PhraseTags.DISABLED);

        default:
            // An out-of-range value reads as the phone default text, even though
            // isAdminWidebandHandsetEnabled treats it as disabled.
            return PhraseTags.getPhraseText(PhraseTags.USE_PHONE_DEFAULT);
        }
    }

    /**
     * Sets the value of the Wide Band Handset setting and commit.
     * 
     * @param value
     *            The option to set for Wide Band Handset setting.
     * @return true if the value was changed and committed, false otherwise.
     */
    public boolean setWideBandHandsetValue(final int value) {
        boolean isCallSucc = false;
        // Setting the current value again does no commit and returns false, so callers can tell
        // whether anything changed.
        if (getValue() != value) {
            setValue(value);
            commit();
            isCallSucc = true;
        }
        return isCallSucc;
    }
}
