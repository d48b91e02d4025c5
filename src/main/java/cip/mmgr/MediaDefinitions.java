/*
 * Defines the integer codes used by the media manager: media types numbered 0 to 48, bandwidth
 * classes, resource bit flags, duplex directions, payload numbers and codec rate selectors.
 * getMediaType is the only behaviour. It translates a payload number into a media type, reading
 * direction for G.723.1 and iLBC, and for iLBC it packs codecSpecific into the high bits of the
 * result. Payload numbers and media type numbers differ from 9 upward, so the two sets of
 * constants cannot be used interchangeably.
 */
package cip.mmgr;

/**
* Constants for media types etc
*/
public class MediaDefinitions {

    /**
    * No media available
     */
    public static final int MEDIA_TYPE_NONE                 = 0;

    
    /**
     * Payload 1 maps to this value, so a nonstandard payload keeps the same number after
     * translation.
     */
    public static final int MEDIA_TYPE_NONSTANDARD          =1;

    /**
    * G711 standard audio A-law 64Kbit/S
     */
    public static final int MEDIA_TYPE_G711ALAW64K          =2;

    /**
    * G711 standard audio 64Kbit embedded A-law @56Kb/s
     */
    public static final int MEDIA_TYPE_G711ALAW56K          =3;

    /**
    * G711 standard audio u-law 64Kbit/S
     */
    public static final int MEDIA_TYPE_G711ULAW64K          =4;

    /**
    * G711 standard audio 64Kbit embedded u-law @56Kb/s
     */
    public static final int MEDIA_TYPE_G711ULAW56K          =5;

    /**
    * standard audio 64Kbit/s
     */
    public static final int MEDIA_TYPE_G722_64K             =6;

    /**
    * standard audio 64Kbit embedded @56Kb/s
     */
    public static final int MEDIA_TYPE_G722_56K             =7;

    /**
    * standard audio 64Kbit embedded @48Kb/s
     */
    public static final int MEDIA_TYPE_G722_48K             =8;

    /**
    * standard audio @ 5.3Kbit/S
     */
    public static final int MEDIA_TYPE_G7231_5P3K           =9;

    /**
    * standard audio @ 6.3Kbit/s
     */
    public static final int MEDIA_TYPE_G7231_6P3K           =10;
    /**
     * G.728 and the G.729 family sit one above their payload numbers: payload 10 becomes type 11,
     * 11 becomes 12 and 12 becomes 13.
     */
    public static final int MEDIA_TYPE_G728                 =11;
    public static final int MEDIA_TYPE_G729                 =12;
    public static final int MEDIA_TYPE_G729ANNEXA           =13;

    /**
    * IS11172 standard audio
     */
    public static final int MEDIA_TYPE_IS11172AUDIOCAP      =14;

    /**
    * IS13818 standard audio
     */
    public static final int MEDIA_TYPE_IS13818AUDIOCAP      =15;
    /**
     * The one-step offset continues here: payload 15 becomes type 16, and payload 16 becomes type
     * 17.
     */
    public static final int MEDIA_TYPE_G729ANNEXB           =16;
    public static final int MEDIA_TYPE_G729ANNEXAWANNEXB    =17;
    /**
     * The three GSM rate types share the numbers 18 to 20 with their payloads, so getMediaType
     * returns the same value it was given for them.
     */
    public static final int MEDIA_TYPE_GSM_FULL_RATE        =18;
    public static final int MEDIA_TYPE_GSM_HALF_RATE        =19;
    public static final int MEDIA_TYPE_GSM_ENHANCED_FULL_RATE	=20;
    public static final int MEDIA_TYPE_WIDE_BAND_256K       =21;
    public static final int MEDIA_TYPE_WIDE_BAND_128K       =22;

    /**
    * Pass through transparent data at 64 Kb/s
     */
    public static final int MEDIA_TYPE_DATA64               =23;

    /**
    * Pass through transparent data at 56 Kb/s
     */
    public static final int MEDIA_TYPE_DATA56               =24;
    /**
     * These types are reached from payloads 80 to 84, so here the payload and type numbers are far
     * apart.
     */
    public static final int MEDIA_TYPE_GSM                  =25;
    public static final int MEDIA_TYPE_ACTIVEVOICE          =26;
    public static final int MEDIA_TYPE_G726_32K             =27;
    public static final int MEDIA_TYPE_G726_24K             =28;
    public static final int MEDIA_TYPE_G726_16K             =29;

    /**
    * Generic H.261 video stream
     */
    public static final int MEDIA_TYPE_H261                 =30;

    /**
    * Generic H.263 video stream
     */
    public static final int MEDIA_TYPE_H263                 =31;  // H.263 Video Stream
    /**
     * T.120 and H.224 are reached from payloads 105 and 106.
     */
    public static final int MEDIA_TYPE_T120         =32;
    public static final int MEDIA_TYPE_H224         =33;
    /**
     * These PCM and video types have no matching MEDIA_PAYLOAD constant in this class.
     */
    public static final int MEDIA_TYPE_PCM_44_1K_16BIT_STEREO =34;
    public static final int MEDIA_TYPE_PCM_44_1K_16BIT_MONO =35;
    public static final int MEDIA_TYPE_ZORAN_VIDEO      = 36;
    public static final int MEDIA_TYPE_LOGITECH_VIDEO   = 37;

    /**
    * RFC2833 rtp (out of band DTMF)
     */
    public static final int MEDIA_TYPE_RFC2833              =38;


    /**
     * getMediaType places these two values in the low bits of its iLBC result: 39 for the decode
     * direction and 40 for the encode direction.
     */
    public static final int MEDIA_TYPE_ILBC20                       =39;
    public static final int MEDIA_TYPE_ILBC30               =40;

    /**
     * This type and those after it have no MEDIA_PAYLOAD constant in this class.
     */
    public static final int MEDIA_TYPE_ISAC         =41;

    public static final int MEDIA_TYPE_H264					=42;
    public static final int MEDIA_TYPE_YUV420				=43;

    public static final int MEDIA_TYPE_G722_2				=44;

    public static final int MEDIA_TYPE_OPUS				=45;
    public static final int MEDIA_TYPE_AAC_LD				=46;

	public static final int MEDIA_TYPE_G722_1_32K				=47;

	
    public static final int MEDIA_TYPE_G722_1_24K				=48;

    /**
     * The bandwidth codes lie above the highest media type (48), so they cannot be mistaken for a
     * media type value.
     */
    public static final int BANDWIDTH_NARROWBAND = 200;
    public static final int BANDWIDTH_WIDEBAND = 201;
    
    /**
     * Each resource flag is a distinct power of two from 1 to 32. Several can therefore be OR-ed
     * into one int and tested with AND; for example, G711 combined with G722 gives 17.
     */
    public static final int MEDIA_RESOURCE_G711_BIT_POSITION             = 1;
    public static final int MEDIA_RESOURCE_G729A_BIT_POSITION            = 2;
    public static final int MEDIA_RESOURCE_G729B_BIT_POSITION            = 4;
    public static final int MEDIA_RESOURCE_LINEAR_BIT_POSITION           = 8;
    public static final int MEDIA_RESOURCE_G722_BIT_POSITION             = 16;
    
    public static final int MEDIA_RESOURCE_ILBC_BIT_POSITION             = 32;
    
    /**
     * These are the values for getMediaType's direction argument, and only its G.723.1 and iLBC
     * branches read it.
     */
    public static final int FULLDUPLEX = 0;
    public static final int HALFDUPLEX_DECODE = 1;
    public static final int HALFDUPLEX_ENCODE = 2;

    /**
     * Payload numbers are the input to getMediaType. From 2 to 8 they equal the media type
     * numbers, and from 9 on the two sets diverge.
     */
    public static final int MEDIA_PAYLOAD_NONSTANDARD = 1;
    public static final int MEDIA_PAYLOAD_G711ALAW64K = 2;
    public static final int MEDIA_PAYLOAD_G711ALAW56K = 3;
    public static final int MEDIA_PAYLOAD_G711ULAW64K = 4;
    public static final int MEDIA_PAYLOAD_G711ULAW56K = 5;
    public static final int MEDIA_PAYLOAD_G722_64K = 6;
    public static final int MEDIA_PAYLOAD_G722_56K = 7;
    public static final int MEDIA_PAYLOAD_G722_48K = 8;
    public static final int MEDIA_PAYLOAD_G7231 = 9;
    public static final int MEDIA_PAYLOAD_G728 = 10;
    public static final int MEDIA_PAYLOAD_G729 = 11;
    public static final int MEDIA_PAYLOAD_G729ANNEXA = 12;
    public static final int MEDIA_PAYLOAD_IS11172AUDIOCAP = 13;
    public static final int MEDIA_PAYLOAD_IS13818AUDIOCAP = 14;
    public static final int MEDIA_PAYLOAD_G729ANNEXB = 15;
    public static final int MEDIA_PAYLOAD_G729ANNEXAWANNEXB = 16;

    public static final int MEDIA_PAYLOAD_GSM_FULL_RATE = 18;
    public static final int MEDIA_PAYLOAD_GSM_HALF_RATE = 19;
    public static final int MEDIA_PAYLOAD_GSM_ENHANCED_FULL_RATE = 20;
    public static final int MEDIA_PAYLOAD_WIDE_BAND_256K    = 25;
    public static final int MEDIA_PAYLOAD_DATA64            = 32;
    public static final int MEDIA_PAYLOAD_DATA56            = 33;
    public static final int MEDIA_PAYLOAD_GSM               = 80;
    public static final int MEDIA_PAYLOAD_ACTIVEVOICE               = 81;
    public static final int MEDIA_PAYLOAD_G726_32K          = 82;
    public static final int MEDIA_PAYLOAD_G726_24K          = 83;
    public static final int MEDIA_PAYLOAD_G726_16K          = 84;
    /**
     * Payload 257 maps to media type 38.
     */
    public static final int MEDIA_PAYLOAD_RFC2833           = 257;
    /**
     * This is payload 86, and its translation depends on both direction and codecSpecific.
     */
    public static final int MEDIA_PAYLOAD_ILBC              = 0x0056;

    public static final int MEDIA_PAYLOAD_H261 = 100;
    public static final int MEDIA_PAYLOAD_H263 = 101;
    public static final int MEDIA_PAYLOAD_H264 = 103;
    public static final int MEDIA_PAYLOAD_T120 = 105;
    public static final int MEDIA_PAYLOAD_H224 = 106;

    /**
     * These payloads are handed back unchanged by getMediaType instead of being mapped, along with
     * 107, 108, 222 and 258 to 261.
     */
    public static final int MEDIA_PAYLOAD_GSMAMR = 88;
    public static final int MEDIA_PAYLOAD_VIEO = 102;

    public static final int MEDIA_PAYLOAD_T38_FAX = 107;
    public static final int MEDIA_PAYLOAD_TOTE = 108;

    public static final int MEDIA_PAYLOAD_DIXIELANDANYTOANY = 222;
    public static final int MEDIA_PAYLOAD_PASSTHROUGH = 258;
    public static final int MEDIA_PAYLOAD_DYNAMIC_PAYLOAD_PASSTHROUGH = 259;
    public static final int MEDIA_PAYLOAD_DTMF_OOB = 260;
    public static final int MEDIA_PAYLOAD_INBAND_DTMF_RFC2833 = 261;


	public static final int G723_RATE_5_3 = 1;
	public static final int G723_RATE_6_3 = 2;

	/**
	 * ILBC_RATE_ALL (3) equals ILBC_RATE_15K | ILBC_RATE_13K, so the iLBC rates behave as bit
	 * flags.
	 */
	public static final int ILBC_RATE_15K = 1;
	public static final int ILBC_RATE_13K = 2;
	public static final int ILBC_RATE_ALL = 3;

    /**
     * Private constructor
     */
    private MediaDefinitions() {
	}
    

    /**
    * This function converts a payload constant representing codec type
    * to the corresponding media type value.
     * @param type type of codec
     * @param direction direction of the codec
     * @param codecSpecific special codec specific data
     * @return media type value
     */


    public static final int getMediaType(int type, int direction, int codecSpecific)
    {

        // Each case maps one payload number, and an unmatched payload falls through to default and
        // comes back unchanged. The caller may therefore receive a payload number rather than a
        // media type. Direction and codecSpecific are ignored everywhere except the G.723.1 and
        // iLBC cases.
        switch(type)
        {
            case MEDIA_PAYLOAD_NONSTANDARD:
                return MEDIA_TYPE_NONSTANDARD;
            case MEDIA_PAYLOAD_G711ALAW64K:
                return MEDIA_TYPE_G711ALAW64K;
            case MEDIA_PAYLOAD_G711ALAW56K:
                return MEDIA_TYPE_G711ALAW56K;
            case MEDIA_PAYLOAD_G711ULAW64K:
                return MEDIA_TYPE_G711ULAW64K;
            case MEDIA_PAYLOAD_G711ULAW56K:
                return MEDIA_TYPE_G711ULAW56K;
            case MEDIA_PAYLOAD_G722_64K:
                return MEDIA_TYPE_G722_64K;
            case MEDIA_PAYLOAD_G722_56K:
                return MEDIA_TYPE_G722_56K;
            case MEDIA_PAYLOAD_G722_48K:
                return MEDIA_TYPE_G722_48K;
			// For G.723.1, decode gives the 5.3k type (9) and encode gives the 6.3k type (10).
			// Full duplex, or any other direction value, falls back to the 5.3k type.
			case MEDIA_PAYLOAD_G7231:
					if(direction ==HALFDUPLEX_DECODE)
						return MEDIA_TYPE_G7231_5P3K;
					if(direction ==HALFDUPLEX_ENCODE)
						return MEDIA_TYPE_G7231_6P3K;
					else 
						return MEDIA_TYPE_G7231_5P3K;
            case MEDIA_PAYLOAD_G728:
                return MEDIA_TYPE_G728;
            case MEDIA_PAYLOAD_G729:
                return MEDIA_TYPE_G729;
            case MEDIA_PAYLOAD_G729ANNEXA:
                return MEDIA_TYPE_G729ANNEXA;
            case MEDIA_PAYLOAD_IS11172AUDIOCAP:
                return MEDIA_TYPE_IS11172AUDIOCAP;
            case MEDIA_PAYLOAD_IS13818AUDIOCAP:
                return MEDIA_TYPE_IS13818AUDIOCAP;
            case MEDIA_PAYLOAD_G729ANNEXB:
                return MEDIA_TYPE_G729ANNEXB;
            case MEDIA_PAYLOAD_G729ANNEXAWANNEXB:
                return MEDIA_TYPE_G729ANNEXAWANNEXB;
            case MEDIA_PAYLOAD_GSM_FULL_RATE:
                return MEDIA_TYPE_GSM_FULL_RATE;
            case MEDIA_PAYLOAD_GSM_HALF_RATE:
                return MEDIA_TYPE_GSM_HALF_RATE;
            case MEDIA_PAYLOAD_GSM_ENHANCED_FULL_RATE:
                return MEDIA_TYPE_GSM_ENHANCED_FULL_RATE;
            case MEDIA_PAYLOAD_WIDE_BAND_256K:
                return MEDIA_TYPE_WIDE_BAND_256K;
            case MEDIA_PAYLOAD_DATA64:
                return MEDIA_TYPE_DATA64;
            case MEDIA_PAYLOAD_DATA56:
                return MEDIA_TYPE_DATA56;
            case MEDIA_PAYLOAD_GSM:
                return MEDIA_TYPE_GSM;
            case MEDIA_PAYLOAD_ACTIVEVOICE:
                return MEDIA_TYPE_ACTIVEVOICE;
            case MEDIA_PAYLOAD_G726_32K:
                return MEDIA_TYPE_G726_32K;
            case MEDIA_PAYLOAD_G726_24K:
                return MEDIA_TYPE_G726_24K;
            case MEDIA_PAYLOAD_G726_16K:
                return MEDIA_TYPE_G726_16K;
            case MEDIA_PAYLOAD_RFC2833:
                return MEDIA_TYPE_RFC2833;
            // These payloads have no media type of their own and pass through as is; for example,
            // payload 258 returns 258.
            case MEDIA_PAYLOAD_PASSTHROUGH:
            case MEDIA_PAYLOAD_DYNAMIC_PAYLOAD_PASSTHROUGH:
            case MEDIA_PAYLOAD_DTMF_OOB:
            case MEDIA_PAYLOAD_INBAND_DTMF_RFC2833:
            case MEDIA_PAYLOAD_VIEO:
            case MEDIA_PAYLOAD_T38_FAX:
            case MEDIA_PAYLOAD_TOTE:
            case MEDIA_PAYLOAD_GSMAMR:
            case MEDIA_PAYLOAD_DIXIELANDANYTOANY:
                return type;
            case MEDIA_PAYLOAD_H261:
                return MEDIA_TYPE_H261;
            case MEDIA_PAYLOAD_H263:
                return MEDIA_TYPE_H263;
            case MEDIA_PAYLOAD_H264:
                return MEDIA_TYPE_H264;
            case MEDIA_PAYLOAD_T120:
                return MEDIA_TYPE_T120;
            // For iLBC, codecSpecific is shifted into bits 16 and up, and the media type goes in
            // the low bits. For example, codecSpecific 2 with decode gives 2<<16 = 131072, OR 39 =
            // 131111, and with encode gives 131112. For small non-negative codecSpecific, masking
            // with 0xFFFF recovers the type and shifting right by 16 recovers codecSpecific.
            case MEDIA_PAYLOAD_ILBC:
                switch(direction)
                {
                    case HALFDUPLEX_DECODE:
                        return (codecSpecific <<16)|MEDIA_TYPE_ILBC20;
                    case HALFDUPLEX_ENCODE:
                        return (codecSpecific <<16)|MEDIA_TYPE_ILBC30;
                    // Full duplex, or any other direction, returns payload 86 itself rather than a
                    // media type, and codecSpecific is dropped.
                    default:
                        return MEDIA_PAYLOAD_ILBC;
                }
            case MEDIA_PAYLOAD_H224:
                return MEDIA_TYPE_H224;
            // Unknown payloads, including ones such as 17 or 22 that have no constant here, are
            // returned as given.
            default:
                return type;

        }
    }
}
