/*
 * Provides media type and bandwidth codes for the media manager whose numbers match the media type
 * constants of MediaDefinitions from 0 to 48, plus the bandwidth codes 200 and 201. It holds no
 * payload numbers and no mapping logic, and the private constructor prevents instances from being
 * created.
 */
package cip.mmgr;

public final class MediaManagerDefinitions {

    /**
     * Each value equals the same-named constant in MediaDefinitions, so a media type number
     * denotes the same codec under either class. Changing one set without the other would make the
     * two disagree.
     */
    public static final int MEDIA_TYPE_NONE                 = 0;
    public static final int MEDIA_TYPE_NONSTANDARD          =1;
    public static final int MEDIA_TYPE_G711ALAW64K          =2;
    public static final int MEDIA_TYPE_G711ALAW56K          =3;
    public static final int MEDIA_TYPE_G711ULAW64K          =4;
    public static final int MEDIA_TYPE_G711ULAW56K          =5;
    public static final int MEDIA_TYPE_G722_64K             =6;
    public static final int MEDIA_TYPE_G722_56K             =7;
    public static final int MEDIA_TYPE_G722_48K             =8;
    public static final int MEDIA_TYPE_G7231_5P3K           =9;
    public static final int MEDIA_TYPE_G7231_6P3K           =10;
    public static final int MEDIA_TYPE_G728                 =11;
    public static final int MEDIA_TYPE_G729                 =12;
    public static final int MEDIA_TYPE_G729ANNEXA           =13;
    public static final int MEDIA_TYPE_IS11172AUDIOCAP      =14;
    public static final int MEDIA_TYPE_IS13818AUDIOCAP      =15;
    public static final int MEDIA_TYPE_G729ANNEXB           =16;
    public static final int MEDIA_TYPE_G729ANNEXAWANNEXB    =17;
    public static final int MEDIA_TYPE_GSM_FULL_RATE        =18;
    public static final int MEDIA_TYPE_GSM_HALF_RATE        =19;
    public static final int MEDIA_TYPE_GSM_ENHANCED_FULL_RATE	=20;
    public static final int MEDIA_TYPE_WIDE_BAND_256K       =21;
    public static final int MEDIA_TYPE_WIDE_BAND_128K       =22;
    public static final int MEDIA_TYPE_DATA64               =23;
    public static final int MEDIA_TYPE_DATA56               =24;
    public static final int MEDIA_TYPE_GSM                  =25;
    public static final int MEDIA_TYPE_ACTIVEVOICE          =26;
    public static final int MEDIA_TYPE_G726_32K             =27;
    public static final int MEDIA_TYPE_G726_24K             =28;
    public static final int MEDIA_TYPE_G726_16K             =29;
    public static final int MEDIA_TYPE_H261                 =30;
    public static final int MEDIA_TYPE_H263                 =31;
    public static final int MEDIA_TYPE_T120                	=32;
    public static final int MEDIA_TYPE_H224                	=33;
    public static final int MEDIA_TYPE_PCM_44_1K_16BIT_STEREO = 34;
    public static final int MEDIA_TYPE_PCM_44_1K_16BIT_MONO = 35;
    public static final int MEDIA_TYPE_ZORAN_VIDEO          = 36;
    public static final int MEDIA_TYPE_LOGITECH_VIDEO       = 37;


    /**
    * RFC2833 rtp (out of band DTMF)
     */
    public static final int MEDIA_TYPE_RFC2833              = 38;

	/**
	 * These iLBC types carry the numbers 39 and 40, which MediaDefinitions names ILBC20 and
	 * ILBC30. MediaDefinitions.getMediaType returns them in the low 16 bits of a half-duplex iLBC
	 * result, with codecSpecific above them. Such a result only equals these constants after
	 * masking with 0xFFFF.
	 */
	public static final int MEDIA_TYPE_ILBC_15K	            = 39;
	public static final int MEDIA_TYPE_ILBC_13K             = 40;

    public static final int MEDIA_TYPE_ISAC         		    = 41;

    public static final int MEDIA_TYPE_H264					= 42;
    public static final int MEDIA_TYPE_YUV420				= 43;

    public static final int MEDIA_TYPE_G722_2				=44;

	public static final int MEDIA_TYPE_OPUS					=45;
	public static final int MEDIA_TYPE_AAC_LD				=46;

	public static final int MEDIA_TYPE_G722_1_32K			=47;

	public static final int MEDIA_TYPE_G722_1_24K			=48;


    /**
     * The bandwidth codes lie above the highest media type (48), so the two ranges never overlap.
     */
    public static final int BANDWIDTH_NARROWBAND = 200;
    public static final int BANDWIDTH_WIDEBAND = 201;
   
    /**
     * private constructor
     */
    private MediaManagerDefinitions() {
    }
}
