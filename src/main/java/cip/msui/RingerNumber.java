/*
 * Integer codes selecting one of two local ringers or a custom ring.
 */
package cip.msui;

public interface RingerNumber {
    public static final int LOCAL_RING1 = 0;
    public static final int LOCAL_RING2 = 1;
    public static final int CUSTOM_RING = 2;
};
