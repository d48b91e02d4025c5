/*
 * Integer codes for four ring modes, numbered 0 to 3, shared as interface constants.
 */
package cip.msui;

public interface RingMode {
    public static final int STATION_INSIDE_RING = 0;
    public static final int STATION_OUTSIDE_RING = 1;
    public static final int STATION_FEATURE_RING = 2;
    public static final int PRECEDENCE_RING = 3;
};
