/*
 * Holds one stream's statistics as an int array of peg values plus a media type, and formats
 * fixed-point quality figures as text. The peg ID constants name the counters, and the Q12 and Q16
 * factors give the fixed-point scales. formatFloat chooses a scale by value type, then
 * toFloatValue builds a whole.fraction string whose fraction part is always exactly four
 * characters. The array and the type are set and read through plain setters and getters with no
 * validation or copying, so the object holds whatever the caller last stored.
 */
package com.cisco.sessionapi;

/**
 * This class provides various information about the current RTP streams.
 */

public class StreamStatistics
{
    /**
     * Peg IDs run consecutively from 1 through 128 with no gaps or repeats; any new ID needs a
     * value that is not already taken.
     */
    public final static int PEGS_RX_COUNT                  = 1;
	public final static int PEGS_TX_COUNT                  = 2;
	public final static int PEGS_AVG_JITTER                = 3;
	public final static int PEGS_MAX_JITTER                = 4;
	public final static int PEGS_RX_DISCARDED              = 5;
	public final static int PEGS_RX_LOST                   = 6;
	public final static int PEGS_TX_OCTETS                 = 7;
	public final static int PEGS_RX_OCTETS                 = 8;
	public final static int PEGS_TX_MS                     = 9;
	public final static int PEGS_RX_MS                     = 10;
	public final static int PEGS_TX_CODEC                  = 11;
	public final static int PEGS_RX_CODEC                  = 12;
	public final static int PEGS_REMOTE_IP                 = 13;
	public final static int PEGS_REMOTE_IP2                = 14;
	public final static int PEGS_REMOTE_IP3                = 15;
	public final static int PEGS_REMOTE_IP4                = 16;
	public final static int PEGS_REMOTE_PORT               = 17;
	public final static int PEGS_LOCAL_IP                  = 18;
	public final static int PEGS_LOCAL_IP2                 = 19;
	public final static int PEGS_LOCAL_IP3                 = 20;
	public final static int PEGS_LOCAL_IP4                 = 21;
	public final static int PEGS_LOCAL_PORT                = 22;
	public final static int PEGS_TX_START_TIME             = 23;
	public final static int PEGS_TX_START_TIME_MS          = 24;
	public final static int PEGS_RX_START_TIME             = 25;
	public final static int PEGS_RX_START_TIME_MS          = 26;
	public final static int PEGS_SESSION_STATE             = 27;
	public final static int PEGS_START_TIME                = 28;
	public final static int PEGS_START_TIME_MS             = 29;
	public final static int PEGS_REPORT_TIME               = 30;
	public final static int PEGS_REPORT_TIME_MS            = 31;
	public final static int PEGS_CONCEAL_SECS              = 32;
	public final static int PEGS_SCONCEAL_SECS             = 33;
	public final static int PEGS_MOS_LQK                   = 34;
	public final static int PEGS_AVG_MOS_LQK               = 35;
	public final static int PEGS_MIN_MOS_LQK               = 36;
	public final static int PEGS_MAX_MOS_LQK               = 37;
	public final static int PEGS_CMLTVE_CONCEAL_RATIO      = 38;
	public final static int PEGS_INTERVAL_CONCEAL_RATIO    = 39;
	public final static int PEGS_MAX_CONCEAL_RATIO         = 40;
	public final static int PEGS_TX_JOINS                  = 41;
	public final static int PEGS_RX_JOINS                  = 42;
	public final static int PEGS_BYES                      = 43;
	public final static int PEGS_DELAY                     = 44;
	public final static int PEGS_TX_REPORT_COUNT_TX        = 45;
	public final static int PEGS_TX_REPORT_TIME_TX         = 46;
	public final static int PEGS_TX_REPORT_COUNT_RX        = 47;
	public final static int PEGS_TX_REPORT_TIME_RX         = 48;
	public final static int PEGS_RX_REPORT_COUNT_TX        = 49;
	public final static int PEGS_RX_REPORT_TIME_TX         = 50;
	public final static int PEGS_RX_REPORT_COUNT_RX        = 51;
	public final static int PEGS_RX_REPORT_TIME_RX         = 52;
	public final static int PEGS_STREAM_TYPE               = 53;
	public final static int PEGS_STREAM_SUBTYPE            = 54;
	public final static int PEGS_GROUP_ID                  = 55;
	public final static int PEGS_CALL_ID                   = 56;
	public final static int PEGS_RX_MEDIA_ENCRYPTED        = 57;
	public final static int PEGS_TX_MEDIA_ENCRYPTED        = 58;
	public final static int PEGS_RX_SRTP_DISCARDED         = 59;
	public final static int PEGS_PROFILE                   = 60;
	public final static int PEGS_PACKETIZATION_MODE        = 61;
	public final static int PEGS_TX_TOTAL_FRAMES           = 62;
	public final static int PEGS_TX_B_FRAMES               = 63;
	public final static int PEGS_TX_I_FRAMES               = 64;
	public final static int PEGS_TX_IDR_FRAMES             = 65;
	public final static int PEGS_TX_P_FRAMES               = 66;
	public final static int PEGS_RX_TOTAL_FRAMES           = 67;
	public final static int PEGS_RX_B_FRAMES               = 68;
	public final static int PEGS_RX_I_FRAMES               = 69;
	public final static int PEGS_RX_IDR_FRAMES             = 70;
	public final static int PEGS_RX_P_FRAMES               = 71;
	public final static int PEGS_TX_REQD_FPS               = 72;
	public final static int PEGS_TX_ACTUAL_FPS             = 73;
	public final static int PEGS_RX_REQD_FPS               = 74;
	public final static int PEGS_RX_ACTUAL_FPS             = 75;
	public final static int PEGS_RX_MIN_FPS                = 76;
	public final static int PEGS_RX_MAX_FPS                = 77;
	public final static int PEGS_RX_FRAMES_DISPLAYED       = 78;
	public final static int PEGS_TX_FAST_UPDATE_REQ        = 79;
	public final static int PEGS_TX_FAST_UPDATE_RSP        = 80;
	public final static int PEGS_RX_FAST_UPDATE_REQ        = 81;
	public final static int PEGS_RX_FAST_UPDATE_RSP        = 82;
	public final static int PEGS_TX_FREEZE_REQ             = 83;
	public final static int PEGS_TX_FREEZE_RSP             = 84;
	public final static int PEGS_RX_FREEZE_REQ             = 85;
	public final static int PEGS_RX_FREEZE_RSP             = 86;
	public final static int PEGS_TX_REQD_BW                = 87;
	public final static int PEGS_TX_ACTUAL_BW              = 88;
	public final static int PEGS_RX_REQD_BW                = 89;
	public final static int PEGS_RX_ACTUAL_BW              = 90;
	public final static int PEGS_TX_WIDTH                  = 91;
	public final static int PEGS_TX_HEIGHT                 = 92;
	public final static int PEGS_RX_WIDTH                  = 93;
	public final static int PEGS_RX_HEIGHT                 = 94;
	public final static int PEGS_RX_FRAMES_LOST            = 95;
	public final static int PEGS_RX_ERRORS_TOTAL           = 96;
	public final static int PEGS_RX_ERRORS_CONCEALED       = 97;
	public final static int PEGS_RX_ERRORS_UNDERFLOW       = 98;
	public final static int PEGS_RX_ERRORS_CORRUPTED_DATA  = 99;
	public final static int PEGS_RX_ERRORS_CORRUPTED_HEADER = 100;
	public final static int PEGS_RX_ERRORS_INPUT           = 101;
	public final static int PEGS_RX_ERRORS_PARAM           = 102;
	public final static int PEGS_RX_ERRORS_FATAL           = 103;
	public final static int PEGS_RX_BYTES_FROM_JB          = 104;
	public final static int PEGS_RX_BYTES_CONSUMED         = 105;
	public final static int PEGS_RX_FUA_COUNT              = 106;
	public final static int PEGS_RX_REQD_WIDTH             = 107;
	public final static int PEGS_RX_REQD_HEIGHT            = 108;
	public final static int PEGS_RX_SCALED_WIDTH           = 109;
	public final static int PEGS_RX_SCALED_HEIGHT          = 110;
	public final static int PEGS_RX_FRAMES_REQD_FROM_JB    = 111;
	public final static int PEGS_RX_FRAMES_REVD_FROM_JB    = 112;
	public final static int PEGS_RX_ZERO_RX_COUNT          = 113;
	public final static int PEGS_RX_SEQ_NUM_BETWEEN_FRAMES = 114;
	public final static int PEGS_RX_SEQ_NUM_WITHIN_FRAMES  = 115;
	public final static int PEGS_RX_TIMESTAMP_MISMATCH     = 116;
	public final static int PEGS_RX_MAX_DECODE_TIME        = 117;
	public final static int PEGS_RX_FRAMES_FLUSHED			= 118;
	public final static int PEGS_TX_TOS                    = 119;
	public final static int PEGS_RX_TOS                    = 120;
	public final static int PEGS_TX_TOS_RTCP               = 121;
	public final static int PEGS_RX_TOS_RTCP               = 122;
	public final static int PEGS_TX_SSRC                   = 123;
	public final static int PEGS_RX_SSRC                   = 124;
	public final static int PEGS_RX_RFC2833                = 125;
	public final static int PEGS_TX_LOST                   = 126;
	public final static int PEGS_RX_STREAM_STATE		    = 127;
    public final static int PEGS_TX_STREAM_STATE		    = 128;

    /**
     * One greater than the highest peg ID above, which is 128.
     */
    public final static int PEGS_MAX_PEG_ID                = 129;

    public final static int  MAX_SESSIONS_ACTIVE = 6;
	/**
	 * Media type values for setType and getType. These start at 0, while the stream kind codes at
	 * the end of the class use 1 for audio.
	 */
	public final static int  AUDIO_1             = 0;
	public final static int  VIDEO_1             = 1;

    /**
     * Defaults to 0, which equals AUDIO_1, until setType is called.
     */
    private int mtype;
    /**
     * Stays null until setPegs is called; this class never checks the array's length or contents.
     */
    private int[] pegs;
    /**
     * Fixed-point scales. A Q12 input is the real number times 4096 and a Q16 input is the real
     * number times 65536, so dividing by the factor recovers the whole part.
     */
    public final static long Q12_FACTOR          = 1<<12;
    public final static long Q16_FACTOR          = 1<<16;
    /**
     * Selectors for formatFloat: VQ_TYPE_MOS_LQK applies the Q12 scale and VQ_TYPE_CONCEAL_RATIO
     * applies the Q16 scale.
     */
    public final static int  VQ_TYPE_MOS_LQK     = 0;
    public final static int  VQ_TYPE_CONCEAL_RATIO = 1;
	
	/**
	 * The number of characters the fraction part always ends up with, through trimming or left
	 * padding with zeros.
	 */
	public final static int FRACTION_LENGTH = 4;

    /**
     * Returns the stored array itself rather than a copy, so changes the caller makes to it are
     * seen by this object.
     */
    public int[] getPegs () {
        return pegs;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through getPegs.
     */
    public void  setPegs (int[] pegs)
	{
		this.pegs = pegs;
	}


	/**
	 * Type sets the media type. 
	 * StreamStatistices.AUDIO_1 is for audio streams 
	 * StreamStatistices.VIDEO_1 is for video streams
	 * 
	 */
    public void  setType (int type)
    {
    	// No range check is made, so any int is stored, not only AUDIO_1 or VIDEO_1.
    	mtype = type;
    }

	/**
	 * Identifies what kind of stream this stream statistic represents.
	 * @return  StreamStatistics.AUDIO_1 is for audio streams 
	 *          StreamStatistics.VIDEO_1 is for video streams
	 */
    public int   getType ()
	{
		return mtype;
	}
    

    /* Formats a fixed-point value as a decimal string with four fraction digits
     */
    public static String formatFloat(long input, int valueType)
    {
    	// This is the result for any valueType other than the two VQ types; in that case the input
    	// is ignored.
    	String result = "0.0000";
    	
    	switch (valueType)
    	{
    	case VQ_TYPE_MOS_LQK:
    		// Example: an input of 17408 at scale 4096 gives 4 whole with remainder 1024, and
    		// 1024*10000/4096 = 2500, so the result is "4.2500".
    		result = toFloatValue(input, Q12_FACTOR);
    		break;
    	case VQ_TYPE_CONCEAL_RATIO:
    		// Example: an input of 32768 at scale 65536 gives 0 whole, and 32768*10000/65536 =
    		// 5000, so the result is "0.5000".
    		result = toFloatValue(input, Q16_FACTOR);
    		break;
    	default:
    		break;
    		    		
    	}    	
    	
    	return result;
    }
    
    /**
     * Splits the value into a whole part and a fraction by integer division and remainder with the
     * multiplier, then joins the two with a dot. For non-negative input the fraction is truncated,
     * not rounded: 4100 at scale 4096 gives 1 whole, and 4*10000/4096 = 9, which is padded to
     * "1.0009".
     */
    private static String toFloatValue(long value, long multiplier)
    {
    	// Integer division truncates toward zero, so 4095 at scale 4096 gives a whole part of 0.
    	String intValueStr = Long.toString(value/multiplier);
    	// The remainder is below the multiplier, so for non-negative input this is under 10000, at
    	// most four digits. The product stays below 65536*10000, well inside the range of a long.
    	String decValueStr = Long.toString((value%multiplier) * 10000/multiplier);
    	StringBuffer buff = null;
    	    	
    	if(decValueStr.length() > FRACTION_LENGTH)
    	{
    		Integer digitAtFifth = new Integer(decValueStr.substring(4, FRACTION_LENGTH+1));
    		if(digitAtFifth.intValue() > 4)
    		{
    			decValueStr = Long.toString((((value%multiplier) * 10000/multiplier) + (10-digitAtFifth.intValue())));
    		}    		
    		decValueStr = decValueStr.substring(0, 4);    		
    	}
    	
    	// Left-pads with zeros so that a small fraction such as 9 becomes "0009" rather than
    	// reading as ".9".
    	while(decValueStr.length() < FRACTION_LENGTH)
    	{
    		decValueStr = "0" + decValueStr; 
    	}    	
    	
    	buff = new StringBuffer();
    	
    	buff.append(intValueStr).append(".").append(decValueStr);
    	    	
    	return buff.toString();    	
    }
    
    /**
     * Stream kind codes are numbered apart from AUDIO_1 and VIDEO_1: here 0 marks an invalid
     * stream and audio is 1, so the two sets are not interchangeable.
     */
    public final static int INVALID_STREAM 	= 	0;
    public final static int AUDIO_STREAM 	= 	1;
    public final static int VIDEO_STREAM 	= 	2;    
    
}
