/*
 * Integer identifiers for per-channel statistic counters, numbered without gaps from 1 to 79, with
 * MAX_PEG_ID one past the last and zero unassigned. Related ids sit next to each other, such as
 * the four address parts or a time and its millisecond partner, so a new id belongs at the end,
 * since inserting one would force every later literal to change.
 */
package cip.mmgr;

final class NativePegs {
    static final int RX_COUNT = 1;
    static final int TX_COUNT = 2;
    static final int AVG_JITTER = 3;
    static final int MAX_JITTER = 4;
    static final int RX_DISCARDED = 5;
    static final int RX_LOST = 6;
    static final int FLUSHED = 7;
    static final int DSP_LATE = 8;

    static final int NF = 9;
    static final int A = 10;

    static final int INV_PAYLOAD = 11;
    static final int InvalidNoFrameType = 12;

    static final int DEPTH1 = 13;
    static final int DEPTH2 = 14;
    static final int DELAY = 15;
    static final int AVG1 = 16;
    static final int AVG2 = 17;
    static final int STD1 = 18;
    static final int STD2 = 19;
    static final int CUR = 20;
    static final int CMP = 21;
    static final int OFF1 = 22;
    static final int OFF2 = 23;
    static final int PWM_LATE = 24;
    static final int TX_MS = 25;
    static final int RX_MS = 26;
    static final int TX_CODEC = 27;
    static final int RX_CODEC = 28;
    static final int IP_TYPE = 29;
    /**
     * REMOTE_IP through REMOTE_IP4 take four consecutive ids, 30 to 33, followed by REMOTE_PORT at
     * 34.
     */
    static final int REMOTE_IP = 30;
    static final int REMOTE_IP2 = 31;
    static final int REMOTE_IP3 = 32;
    static final int REMOTE_IP4 = 33;
    static final int REMOTE_PORT = 34;
    /**
     * The local address uses the same layout: 35 to 38, then LOCAL_PORT at 39.
     */
    static final int LOCAL_IP = 35;
    static final int LOCAL_IP2 = 36;
    static final int LOCAL_IP3 = 37;
    static final int LOCAL_IP4 = 38;
    static final int LOCAL_PORT = 39;
    static final int TX_OCTETS = 40;
    static final int RX_OCTETS = 41;
    /**
     * Each time id is directly followed by its _MS partner, e.g. START_TIME 42 and START_TIME_MS
     * 43.
     */
    static final int START_TIME = 42;
    static final int START_TIME_MS = 43;
    static final int TX_START_TIME = 44;
    static final int TX_START_TIME_MS = 45;
    static final int RX_START_TIME = 46;
    static final int RX_START_TIME_MS = 47;
    static final int REPORT_TIME = 48;
    static final int REPORT_TIME_MS = 49;
    static final int CHANNEL_STATE = 50;
    static final int TX_JOINS = 51;
    static final int RX_JOINS = 52;
    static final int BYES = 53;
    static final int CONCEAL_SECS                = 54;
    static final int SCONCEAL_SECS               = 55;
    static final int MOS_LQK                     = 56;
    static final int AVG_MOS_LQK                 = 57;
    static final int MIN_MOS_LQK                 = 58;
    static final int MAX_MOS_LQK                 = 59;
    static final int CMLT_CONCEAL_RATIO          = 60;
    static final int INTR_CONCEAL_RATIO          = 61;
    static final int MAX_CONCEAL_RATIO           = 62;
    /**
     * TBD0 to TBD6 hold ids 63 to 69, which keeps the encryption and report ids after them at 70
     * and up.
     */
    static final int TBD0                        = 63;
    static final int TBD1                        = 64;
    static final int TBD2                        = 65;
    static final int TBD3                        = 66;
    static final int TBD4                        = 67;
    static final int TBD5                        = 68;
    static final int TBD6                        = 69;
    static final int RX_ENCRYPTED                = 70;
    static final int TX_ENCRYPTED                = 71;

    /**
     * Eight report ids, 72 to 79, each a TX or RX prefix combined with COUNT or TIME and a TX or
     * RX suffix.
     */
    static final int TX_REPORT_COUNT_TX              = 72;
    static final int TX_REPORT_TIME_TX               = 73;
    static final int TX_REPORT_COUNT_RX              = 74;
    static final int TX_REPORT_TIME_RX               = 75;
    static final int RX_REPORT_COUNT_TX              = 76;
    static final int RX_REPORT_TIME_TX               = 77;
    static final int RX_REPORT_COUNT_RX              = 78;
    static final int RX_REPORT_TIME_RX               = 79;


    /**
     * One more than the highest id, 79; a table of length 80 indexed by these ids covers every one
     * of them, with slot 0 left unused.
     */
    static final int MAX_PEG_ID = 80;

    private NativePegs() {}
}
