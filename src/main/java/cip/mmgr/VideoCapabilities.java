/*
 * Bit flags for video capabilities; combine them with OR, so both flags together give 3.
 */
package cip.mmgr;

final class VideoCapabilities {
    static final int VIDEO_PLAYBACK = 1 << 0;
    static final int VIDEO_CAMERA   = 1 << 1;

    private VideoCapabilities() { }
}
