/*
 * Fixed set of message filter constants, each wrapping a text label. getFilter picks a
 * chronological and an urgent filter once, based on whether the server session supports receipts,
 * and caches both in static fields shared by every caller. valueOf maps constant names, not
 * labels, back to constants and falls back to FILTERTYPE_VOICE for anything unknown.
 */
package cip.vvm.applayer;

import cip.vvm.log.Log;

public class MsgFilterType {

    /**
     * Label returned by getFilterTypeTextValue; it differs from the strings valueOf accepts.
     */
    private String stringVal;

    public static final MsgFilterType FILTERTYPE_VOICE = new MsgFilterType(
            "Voice");

    public static final MsgFilterType FILTERTYPE_NEW_VOICE = new MsgFilterType(
            "NewVoice");

    public static final MsgFilterType FILTERTYPE_NEW_URG_VOICE = new MsgFilterType(
            "NewUrgVoice");

    public static final MsgFilterType FILTERTYPE_NEW_NON_URG_VOICE = new MsgFilterType(
            "NewNonUrgVoice");

    public static final MsgFilterType FILTERTYPE_SVD_VOICE = new MsgFilterType(
            "SvdVoice");

    public static final MsgFilterType FILTERTYPE_SVD_URG_VOICE = new MsgFilterType(
            "SvdUrgVoice");

    public static final MsgFilterType FILTERTYPE_SVD_NON_URG_VOICE = new MsgFilterType(
            "SvdNonUrgVoice");

    public static final MsgFilterType FILTERTYPE_URG_VOICE_FIRST = new MsgFilterType(
            "UrgVoiceFirst");

    public static final MsgFilterType FILTERTYPE_DISPATCH = new MsgFilterType(
            "Dispatch");

    public static final MsgFilterType FILTERTYPE_FAX = new MsgFilterType("Fax");

    public static final MsgFilterType FILTERTYPE_VOICE_AND_RECEIPTS = new MsgFilterType(
            "VoiceAndReceipts");

    /**
     * Label ends in "First" while the key valueOf accepts for it is
     * "FILTERTYPE_URG_VOICE_AND_RECEIPTS".
     */
    public static final MsgFilterType FILTERTYPE_URG_VOICE_AND_RECEIPTS = new MsgFilterType(
            "UrgVoiceAndReceiptsFirst");

    /**
     * Null until the first getFilter call; set together with urgentFilter and never reset
     * afterwards.
     */
    private static MsgFilterType chronologicalFilter = null;

    private static MsgFilterType urgentFilter = null;

    /**
     * Private Constructor.
     * 
     * @param stringVal
     */
    private MsgFilterType(String stringVal) {
        this.stringVal = stringVal;
    }

    /**
     * Returns the label, for example "NewUrgVoice" for FILTERTYPE_NEW_URG_VOICE; passing that
     * label to valueOf would not match and would yield FILTERTYPE_VOICE.
     */
    public String getFilterTypeTextValue() {
        return stringVal;
    }

    public static MsgFilterType getFilter(final boolean getChronologicalFilter) {
        // Both fields are assigned in the same branch, so this block runs only until the first
        // call; later changes in receipt support do not change the cached pair. The first call
        // needs VMAppFactory to supply a server and session.
        if ((chronologicalFilter == null) || (urgentFilter == null)) {
            // Receipt-capable sessions get the voice-and-receipts pair; others get
            // FILTERTYPE_VOICE and FILTERTYPE_URG_VOICE_FIRST.
            if (VMAppFactory.getServer().getSession().isReceiptsSupported()) {
                // Receipt capable server.
                if (Log.isDebugEnabled()) {
                    Log
                            .debug(
                                    "MsgFilterType",
                                    "Filters initialized to FILTERTYPE_VOICE_AND_RECEIPTS and FILTERTYPE_URG_VOICE_AND_RECEIPTS");
                }
                chronologicalFilter = FILTERTYPE_VOICE_AND_RECEIPTS;
                urgentFilter = FILTERTYPE_URG_VOICE_AND_RECEIPTS;
            }
            else {
                if (Log.isDebugEnabled()) {
                    Log
                            .debug(
                                    "MsgFilterType",
                                    "Filters initialized to FILTERTYPE_VOICE and FILTERTYPE_URG_VOICE_FIRST");
                }
                chronologicalFilter = FILTERTYPE_VOICE;
                urgentFilter = FILTERTYPE_URG_VOICE_FIRST;
            }
        }

        // true returns the chronological filter and false the urgent one; with receipts supported,
        // getFilter(false) returns FILTERTYPE_URG_VOICE_AND_RECEIPTS.
        if (getChronologicalFilter) {
            if (Log.isDebugEnabled()) {
                Log.debug("MsgFilterType", "getFilter returns: "
                        + "chronologicalFilter");
            }
            return chronologicalFilter;
        }
        else {
            if (Log.isDebugEnabled()) {
                Log.debug("MsgFilterType", "getFilter returns: "
                        + "urgentFilter");
            }
            return urgentFilter;
        }
    }

    /**
     * Returns the correct MsgFilterType based on the parameter.
     * 
     * @param msgFilterTypeVal
     *            of MsgFilterType
     * @return the correct MsgFilterType
     */
    static MsgFilterType valueOf(String msgFilterTypeVal) {
        // Matching uses exact, case-sensitive String.equals against the constant names; a null
        // argument matches none of the checks.
        if ("FILTERTYPE_VOICE".equals(msgFilterTypeVal)) {
            return FILTERTYPE_VOICE;
        }
        else if ("FILTERTYPE_NEW_VOICE".equals(msgFilterTypeVal)) {
            return FILTERTYPE_NEW_VOICE;
        }
        else if ("FILTERTYPE_NEW_URG_VOICE".equals(msgFilterTypeVal)) {
            return FILTERTYPE_NEW_URG_VOICE;
        }
        else if ("FILTERTYPE_NEW_NON_URG_VOICE".equals(msgFilterTypeVal)) {
            return FILTERTYPE_NEW_NON_URG_VOICE;
        }
        else if ("FILTERTYPE_SVD_VOICE".equals(msgFilterTypeVal)) {
            return FILTERTYPE_SVD_VOICE;
        }
        else if ("FILTERTYPE_SVD_URG_VOICE".equals(msgFilterTypeVal)) {
            return FILTERTYPE_SVD_URG_VOICE;
        }
        else if ("FILTERTYPE_SVD_NON_URG_VOICE".equals(msgFilterTypeVal)) {
            return FILTERTYPE_SVD_NON_URG_VOICE;
        }
        else if ("FILTERTYPE_URG_VOICE_FIRST".equals(msgFilterTypeVal)) {
            return FILTERTYPE_URG_VOICE_FIRST;
        }
        else if ("FILTERTYPE_DISPATCH".equals(msgFilterTypeVal)) {
            return FILTERTYPE_DISPATCH;
        }
        else if ("FILTERTYPE_FAX".equals(msgFilterTypeVal)) {
            return FILTERTYPE_FAX;
        }
        else if ("FILTERTYPE_VOICE_AND_RECEIPTS".equals(msgFilterTypeVal)) {
            return FILTERTYPE_VOICE_AND_RECEIPTS;
        }
        else if ("FILTERTYPE_URG_VOICE_AND_RECEIPTS".equals(msgFilterTypeVal)) {
            return FILTERTYPE_URG_VOICE_AND_RECEIPTS;
        }
        // else, invalid filterType string!
        Log.error("MsgFilterType", "valueOf: invalid filterType: "
                + msgFilterTypeVal);
        // Unknown or null input is logged as an error and mapped to FILTERTYPE_VOICE instead of
        // throwing.
        return FILTERTYPE_VOICE;
    }
}
