/*
 * Holds integer codes for speed dial, privacy, abbreviated dial, messages, BLF speed dial,
 * intercom and feature cancel events; the class cannot be instantiated.
 */
package cip.sipcc;

public class SsEvents {

    static final int UNDEFINED = 0;
    static final int SPEED_DIAL = 1;
    static final int PRIVACY = 2;
    static final int ABBR_DIAL = 3;
    static final int MESSAGES = 4;
    static final int SPEED_DIAL_BLF_PICKUP = 5;
    static final int SPEED_DIAL_BLF_CALL = 6;
    static final int INTERCOM = 23;
    static final int FEATURE_CANCEL = 49;

    private SsEvents() {
    }
}
