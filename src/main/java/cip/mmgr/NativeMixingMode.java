package cip.mmgr;

/**
 * Raw int mixing modes for the native calls; they must stay equal to the values in MixingMode.
 */
final class NativeMixingMode
{
    /** Constant to indicate that there is no mixing.
    */
    static final int MIXING_NONE    = 0;

    /** tells IpnetMediaManager to mix inputs from multiple parties
    * and to provide the summed output to multiple parties.
    */
    static final int MIXING_MIX     = 1;

    /** Constant tells IpnetMediaManager to relay inputs from only one party
    * to one other party. Mixing is off in this case.
    */
    static final int MIXING_RELAY   = 2;

    private NativeMixingMode() {}
}
