/*
 * A fixed set of named mixing-mode values built on IntEnum. Each constant carries the integer of
 * the NATIVE_ code beside it, and toString gives its display name; for example MIXING_RELAY holds
 * 2 and prints "Relay".
 */
package cip.msui;

import cip.util.IntEnum;

public class MixingMode extends IntEnum {
    public static final int NATIVE_MIXING_NONE = 0;
    public static final int NATIVE_MIXING_MIX = 1;
    public static final int NATIVE_MIXING_RELAY = 2;
    private String name;
    public static final MixingMode MIXING_NONE;
    public static final MixingMode MIXING_MIX;
    public static final MixingMode MIXING_RELAY;

    /**
     * Private, so the three static constants are the only instances.
     */
    private MixingMode(final String name, final int value) {
        super(value);
        this.name = name;
    }

    /**
     * Returns the display name rather than the number, e.g. "Mix" for value 1.
     */
    public String toString() {
        return this.name;
    }

    static {
        MIXING_NONE = new MixingMode("None", 0);
        MIXING_MIX = new MixingMode("Mix", 1);
        MIXING_RELAY = new MixingMode("Relay", 2);
    }
}
