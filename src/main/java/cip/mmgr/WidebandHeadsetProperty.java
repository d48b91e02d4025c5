/*
 * Boolean property whose no-argument constructor starts at getDefaultValue, which is false; the
 * other constructor takes the value directly.
 */
package cip.mmgr;

import cip.props.BooleanProperty;

public final class WidebandHeadsetProperty extends BooleanProperty {

    /**
     * getClassVersion reports this value, 1.
     */
    public static final int PROPERTY_VERSION = 1;

    //----------------------------------------------------------------------------------------------| Constructors

    public WidebandHeadsetProperty() {
        // Uses the static default so both constructors set their value through setValue.
        setValue(getDefaultValue());
    }

    public WidebandHeadsetProperty(boolean value) {
        setValue(value);
    }

    //--------------------------------------------------------------------------------------------------| Accessors

    public static boolean getDefaultValue() {
        return false;
    }

    //--------------------------------------------------------------------------------------------------------| Info

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }
}
