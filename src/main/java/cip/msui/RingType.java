/*
 * Integer codes choosing whether a ring repeats continuously or sounds once.
 */
package cip.msui;

public interface RingType {
    public static final int RING_CONTINUOUS = 1;
    public static final int RING_ONCE = 2;
};
