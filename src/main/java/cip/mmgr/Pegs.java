/*
 * Integer ids for RTP statistics pegs, followed by RTP payload-type numbers for codecs. Ids 1
 * through 52 each appear once, though not in declaration order, and 127 and 128 hold the stream
 * states. Every entry given 0 shares that value with the others and with
 * CODEC_G711_MULAW_PAYLOAD_TYPE.
 */
package cip.mmgr;

/** Constants defined by pegs features in RTP via RTCP packets.
*/
public final class Pegs {
  /**
   * Ids 1 to 6 are the first receive and transmit counters; 7 and 8 appear further down.
   */
  public static final int RX_COUNT    =   1;  // [200-300]
  public static final int TX_COUNT    =   2;  // [200-300]
  public static final int AVG_JITTER  =   3;  // [200-300]
  public static final int MAX_JITTER  =   4;  // [200-300]
  public static final int RX_DISCARDED=   5;  // [200-300]
  public static final int RX_LOST     =   6;  // [200-300]
  /**
   * Seventeen entries from here to PWM_LATE, that is all but DELAY, carry 0. A switch over peg ids
   * therefore cannot list any two of them as separate cases, because duplicate case labels do not
   * compile.
   */
  public static final int FLUSHED     =   0;  // [200-300] no usage
  public static final int DSP_LATE    =   0;  // [200-700]   no usage
  public static final int NF          =   0;  // [200-3000]  no usage
  public static final int A           =   0;  // [200-3000]  no usage
  public static final int INV_PAYLOAD =   0;  // [200-3000]  no usage
  public static final int InvalidNoFrameType  =   0;  // [200-3000]  no usage
  public static final int DEPTH1      =   0;  // [200-700]   no usage
  public static final int DEPTH2      =   0;  // [200-700]   no usage
  /**
   * DELAY is the only non-zero id in this block. At 44 it sits between BYES (43) and the report
   * counters (45).
   */
  public static final int DELAY       =   44;  // [200-700]   
  public static final int AVG1        =   0;  // [200-700]   no usage
  public static final int AVG2        =   0;  // [200-700]   no usage
  public static final int STD1        =   0;  // [200-700]   no usage
  public static final int STD2        =   0;  // [200-700]   no usage
  public static final int CUR         =   0;  // [200-700]   no usage
  public static final int CMP         =   0;  // [200-700]   no usage
  public static final int OFF1        =   0;  // [200-700]   no usage
  public static final int OFF2        =   0;  // [200-700]   no usage
  public static final int PWM_LATE    =   0;  // [200-700]   no usage
  /**
   * Ids 9 through 22 are contiguous, and the remote and local addresses each take four consecutive
   * ids followed by one port id.
   */
  public static final int TX_MS       =   9;  // [200-400] primary
  public static final int RX_MS       =   10; // [200-400] primary
  public static final int TX_CODEC    =   11; // [200-400] primary
  public static final int RX_CODEC    =   12; // [200-400] primary
  public static final int REMOTE_IP   =   13; // [200-400]
  public static final int REMOTE_IP2  =   14; // [200-400]
  public static final int REMOTE_IP3  =   15; // [200-400]
  public static final int REMOTE_IP4  =   16; // [200-400]
  public static final int REMOTE_PORT =   17; // [200-400]
  public static final int LOCAL_IP    =   18; // [200-400]
  public static final int LOCAL_IP2   =   19; // [200-400]
  public static final int LOCAL_IP3   =   20; // [200-400]
  public static final int LOCAL_IP4   =   21; // [200-400]
  public static final int LOCAL_PORT  =   22; // [200-400]
  /**
   * The octet counts fill 7 and 8, the gap left between RX_LOST and TX_MS.
   */
  public static final int TX_OCTETS   =   7;  // [200-300]
  public static final int RX_OCTETS   =   8;  // [200-300]
  public static final int START_TIME  =   28; // [200-300]
  public static final int START_TIME_MS= 29; // [200-300]
  /**
   * Time ids interleave: transmit start 23 and 24, receive start 25 and 26, channel state 27,
   * overall start 28 and 29, report time 30 and 31.
   */
  public static final int TX_START_TIME=   23;  // [200-300]
  public static final int TX_START_TIME_MS=  24; // [200-300]
  public static final int RX_START_TIME=   25;  // [200-300]
  public static final int RX_START_TIME_MS=26;  // [200-300]
  public static final int REPORT_TIME =   30; // [200-300]
  public static final int REPORT_TIME_MS= 31; // [200-300]
  public static final int CHANNEL_STATE=  27; // [200-300]
  public static final int TX_JOINS    =   41; // [200-300]
  public static final int RX_JOINS    =   42; // [200-300]
  public static final int BYES        =   43; // [200-300]
  /**
   * Ids 32 through 40 continue contiguously after REPORT_TIME_MS.
   */
  public static final int CONCEAL_SECS =  32;
  public static final int SCONCEAL_SECS = 33;
  public static final int MOS_LQK =   34; 
  public static final int AVG_MOS_LQK=   35; 
  public static final int MIN_MOS_LQK=   36; 
  public static final int MAX_MOS_LQK=   37; 
  public static final int CMLT_CONCEAL_RATIO=   38; 
  public static final int INTR_CONCEAL_RATIO=   39; 
  public static final int MAX_CONCEAL_RATIO= 40;
  /**
   * Report counts and times alternate from 45 to 52, the highest id below the stream states.
   */
  public static final int TX_REPORT_COUNT_TX=   45;
  public static final int TX_REPORT_TIME_TX=   46;
  public static final int TX_REPORT_COUNT_RX=   47;
  public static final int TX_REPORT_TIME_RX=   48;
  public static final int RX_REPORT_COUNT_TX=   49;
  public static final int RX_REPORT_TIME_TX=   50;
  public static final int RX_REPORT_COUNT_RX=   51;
  public static final int RX_REPORT_TIME_RX=   52;
  /**
   * The stream states jump to 127 and 128, leaving 53 through 126 unassigned.
   */
  public static final int RX_STREAM_STATE=   127;
  public static final int TX_STREAM_STATE=   128;
  /**
   * One above the highest id, 128, so an array of length MAX_PEG_ID can be indexed by every id in
   * this class.
   */
  public static final int MAX_PEG_ID=   129;
  /**
   * Payload-type numbers form a separate number space from the peg ids above, even though both use
   * 0.
   */
  public static final int CODEC_G711_MULAW_PAYLOAD_TYPE =  0;
  public static final int CODEC_GSM_FR_PAYLOAD_TYPE     =  3;
  public static final int CODEC_G723_PAYLOAD_TYPE       =  4;
  public static final int CODEC_G711_ALAW_PAYLOAD_TYPE  =  8;
  public static final int CODEC_LINEAR_8KHZ_PAYLOAD_TYPE = 12;
  public static final int CODEC_TYPE13_SID_PAYLOAD_TYPE = 13;
  public static final int CODEC_G729_PAYLOAD_TYPE       = 18;
  public static final int CODEC_GSM_EFR_PAYLOAD_TYPE    = 20;
  public static final int CODEC_LINEAR_16KHZ_PAYLOAD_TYPE = 25;
  /**
   * One above the largest payload type listed, 25, so a table of this length indexed by payload
   * type covers 0 through 25.
   */
  public static final int CODEC_RTP_PAYLOAD_TYPES_SIZE   = 26;


  /**
   * Private constructor, so members are reached only statically.
   */
  private Pegs() {      //can not be instantiated!
  }
}
