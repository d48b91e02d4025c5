/*
 * Integer mixing-party codes 0 to 3, the same values the MixingParty constants carry.
 */
package cip.mmgr;

final class NativeMixingParty
{
    static final int MIXING_PARTY_NONE   = 0;
    static final int MIXING_PARTY_LOCAL  = 1;
    static final int MIXING_PARTY_REMOTE = 2;
    static final int MIXING_PARTY_BOTH   = 3;

    private NativeMixingParty() {}
}
