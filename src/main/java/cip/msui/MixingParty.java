/*
 * A fixed set of named values for which parties take part in mixing, built on IntEnum. Each
 * constant carries the integer of the NATIVE_MIXING_PARTY_ code beside it, and toString gives its
 * name; for example MIXING_PARTY_BOTH holds 3 and prints "Both".
 */
package cip.msui;

import cip.util.IntEnum;

public class MixingParty extends IntEnum {
    public static final int NATIVE_MIXING_PARTY_NONE = 0;
    public static final int NATIVE_MIXING_PARTY_LOCAL = 1;
    public static final int NATIVE_MIXING_PARTY_REMOTE = 2;
    public static final int NATIVE_MIXING_PARTY_BOTH = 3;
    private String name;
    public static final MixingParty MIXING_PARTY_NONE;
    public static final MixingParty MIXING_PARTY_LOCAL;
    public static final MixingParty MIXING_PARTY_REMOTE;
    public static final MixingParty MIXING_PARTY_BOTH;

    /**
     * Private, so the four static constants are the only instances.
     */
    private MixingParty(final String name, final int value) {
        super(value);
        this.name = name;
    }

    public String toString() {
        return this.name;
    }

    static {
        // Values 0 to 3 follow the NATIVE_MIXING_PARTY_ constants in order.
        MIXING_PARTY_NONE = new MixingParty("None", 0);
        MIXING_PARTY_LOCAL = new MixingParty("Local", 1);
        MIXING_PARTY_REMOTE = new MixingParty("Remote", 2);
        MIXING_PARTY_BOTH = new MixingParty("Both", 3);
    }
}
