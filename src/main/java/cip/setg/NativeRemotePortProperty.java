package cip.setg;

/**
 * Remote-port codes number differently from NativePortProperty: here 0 is disabled and 1 is
 * auto-negotiate.
 */
final class NativeRemotePortProperty {
    static final int DISABLED          = 0;
    static final int AUTO_NEGOTIATE = 1;
    static final int TEN_MB_HALF = 2;
    static final int TEN_MB_FULL = 3;
    static final int ONE_HUNDRED_MB_HALF = 4;
    static final int ONE_HUNDRED_MB_FULL = 5;
    static final int ONE_THOUSAND_MB_FULL = 6;

    /* private constructor to prevent making instances of this class */
    private NativeRemotePortProperty() {}
}
