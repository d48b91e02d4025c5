/*
 * Integer channel type codes 1 to 4; zero is not used.
 */
package cip.mmgr;

final class NativeChannelType {
    static final int AUDIO = 1;
    static final int VIDEO = 2;
    static final int CAMERA= 3;
    static final int DIM   = 4;

    private NativeChannelType() {}
  }
