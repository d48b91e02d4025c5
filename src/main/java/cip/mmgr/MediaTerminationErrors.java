package cip.mmgr;

/**
* Class implements the error codes of the native methods in
* <code>MediaTermination</code>
*/


final class MediaTerminationErrors {
  	/**
  	 * Codes that take the whole 32-bit pattern are negative ints: 0xffffffff is -1 and 0xfffffffe
  	 * is -2. This fits the "negative values for failure" returns declared in MediaTermination.
  	 */
  	final static int MT_ERROR                               = 0xffffffff;
	/**
	 * Zero is the only success code in this table; every other value here is either negative or a
	 * positive code of 1000 and above.
	 */
	final static int MT_OK                                 = 0x0;
	final static int MT_MEDIA_TERMINATION_NOT_STARTED       = 0xfffffffe;
	final static int MT_UNABLE_TO_FIND_DRIVER               = 0xfffffffd;
	final static int MT_DRIVER_MEDIA_DLL_NOT_SAME_VER       = 0xfffffffc;
	final static int MT_UNABLE_TO_UPDATE_DRIVER             = 0xfffffffb;
	final static int MT_UNABLE_TO_START_DRIVER              = 0xfffffffa;
	final static int MT_UNABLE_TO_STOP_DRIVER               = 0xfffffff9;
	final static int MT_UNABLE_TO_CREATE_EVENT              = 0xfffffff8;
	final static int MT_UNABLE_TO_CREATE_THREAD             = 0xfffffff7;
	final static int MT_OPERATION_FAILED                    = 0xfffffff6;
	final static int MT_RINGER_CONFIGURATION_NOT_SET        = 0xfffffff5;
	final static int MT_AUDIO_CONTROL_NOT_STARTED           = 0xfffffff4;
	final static int MT_DEVICE_TONE_OUT_OF_RANGE            = 0xfffffff3;
	final static int MT_TONE_MIX_MODE_OUT_OF_RANGE          = 0xfffffff2;
	final static int MT_DTFM_DIGIT_OUT_OF_RANGE             = 0xfffffff1;
	final static int MT_SET_MIX_MODE_FAILED                 = 0xfffffff0;
	final static int MT_SIDE_TOME_MODE_OUT_OF_RANGE         = 0xffffffef;
	final static int MT_CHANNEL_OUT_OF_RANGE                = 0xffffffee;
	final static int MT_UNABLE_TO_FIND_CHANNEL              = 0xffffffed;
	final static int MT_PARAMETERS_OUT_OF_RANGE             = 0xffffffec;
	final static int MT_CONFERENCE_CREATE_ERROR             = 0xffffffeb;
	final static int MT_UNABLE_TO_FIND_CONFERENCE           = 0xffffffea;
	final static int MT_UNABLE_TO_FIND_EGRESS_CHANNEL       = 0xffffffe9;
	final static int MT_UNABLE_TO_FIND_INGRESS_CHANNEL      = 0xffffffe8;
	final static int MT_OUT_OF_FREE_EGRESS_CHANNELS         = 0xffffffe7;
	final static int MT_OUT_OF_FREE_INGRESS_CHANNELS        = 0xffffffe6;
	final static int MT_UNABLE_TO_ADD_EGRESS_PARTY          = 0xffffffe5;
	final static int MT_UNABLE_TO_ADD_INGRESS_PARTY         = 0xffffffe4;
	final static int MT_FILE_NOT_FOUND_IN_JAR_FILE          = 0xffffffe3;
    /**
     * These codes continue the MT run downward: 0xffffffe2 is -30 and 0xffffffe1 is -31.
     */
    final static int MT_UNABLE_TO_OPEN_DRIVER               = 0xffffffe2;
    final static int MT_UNABLE_TO_GET_MAIN_WIN_HANDLE       = 0xffffffe1;

    /**
     * The RO group starts at 0xffffff9c, which is -100, so it cannot clash with the MT run from -1
     * to -31.
     */
    final static int RO_UNABLE_TO_CREATE_EVENT              = 0xffffff9c;
    final static int RO_UNABLE_TO_CREATE_THREAD             = 0xffffff9b;
    final static int RO_SELECTED_DEVICE_NOT_FOUND           = 0xffffff9a;
    final static int RO_UNABLE_TO_PROCESS_RING_OFF          = 0xffffff99;
    final static int RO_OUT_OF_QUEUE_REQUESTS               = 0xffffff98;
    final static int RO_LINE_OUT_OF_RANGE                   = 0xffffff97;
    final static int RO_FILE_NOT_FOUND                      = 0xffffff96;

    /**
     * The AC group starts at 0xffffff38, which is -200, 100 below the RO group.
     */
    final static int AC_UNABLE_TO_CREATE_EVENT              = 0xffffff38;
    final static int AC_UNABLE_TO_CREATE_THREAD             = 0xffffff37;
    final static int AC_SELECTED_DEVICE_NOT_FOUND           = 0xffffff36;
    final static int AC_ERROR_IN_ECHO_CANCEL_INIT           = 0xffffff35;

    /**
     * The MX group starts at 0xfffffed4, which is -300. Each group keeps its own block of 100
     * codes, so a new code should be added inside its own group's block.
     */
    final static int MX_UNABLE_TO_CREATE_EVENT              = 0xfffffed4;
    final static int MX_UNABLE_TO_CREATE_THREAD             = 0xfffffed3;
    final static int MX_UNABLE_TO_REGISTER_CLASS_NAME       = 0xfffffed2;
    final static int MX_UNABLE_TO_CREATE_WINDOW             = 0xfffffed1;

// MT Fatal Errors
	final static int MT_FATAL                       = 0x3e8; /* 1000 catch-all non-fatal errors follow */
	/**
	 * The positive codes share one number space with the codes from getLastError. The decimal
	 * value in each trailing comment is the same number as the hex literal, for example 0x3e9 is
	 * 1001.
	 */
	final static int MT_STOP                        = 0x3e9; /* 1001 dsp process terminates by MediaTerminationStop (a normal exit)*/
	final static int MT_ZSPISR                      = 0x3ea; /* 1002 dsp process can not open a zsp driver */
	final static int MT_MAP                         = 0x3eb; /* 1003 dsp process can not map to shared memeory between sp and dsp (mips)*/
	final static int MT_TIMEOUT_DOOR_CALL           = 0x3ec; /* 1004 libmt timeouts in a door call, no response from dsp to a synchonous command */
	final static int MT_NO_SERVER                   = 0x3ed; /* 1005 IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process) */
	final static int MT_CREATE_FIFO                 = 0x3ee; /* 1006 IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process) */
	final static int MT_OPEN_FIFO                   = 0x3ef; /* 1007 IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process) */
	final static int MT_CREATE_MQ                   = 0x3f0; /* 1008 IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process) */
	final static int MT_GET_MQ                      = 0x3f1; /* 1009 IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process) */
	final static int MT_NO_IPC_DOOR                 = 0x3f2; /* 1010  libmt try to access dsp before MedeaTerminationStart sucessfully open IPC doors */
	final static int MT_ZSP_SELF_TEST_FAIL          = 0x3f3; /* 1011 dsp self test failed */
	final static int MT_PACKET_READ_FAIL            = 0x3f4;  /*1012 packet read failed */
	final static int MT_TIMEOUT_ZSP                 = 0x3f5;  /*1013 dsp process timeouts in zsp calls */
	final static int MT_NO_TONE_RING                = 0x3f6;  /*1014 no tone/ring */
	final static int MT_NO_CRITICAL_RESOURCE        = 0x3f7; /*1015 no critical resource */

// MT Non-Fatal Errors
	final static int MT_NON_FATAL                   = 0x3fc;  /*1020 catch-all non-fatal errors follow */
	final static int MT_BAD_INPUT                   = 0x3fd; /* 1021 dsp process detects Bad user input in a MT command */
	final static int MT_NOT_READY                   = 0x3fe;  /*1022 Not Used Error */
	final static int MT_BAD_ORDER                   = 0x3ff;    /*1023 out of order */
	final static int MT_READ_FILE_ERROR             = 0x400;  /*1024 libmt read file error (read response from dsp ) */
	final static int MT_DUPLICATE                   = 0x401;  /*1025 dsp process determines another stream has been assigned with this channel already */
	final static int MT_NO_RESOURCE                 = 0x402; /* 1026 dsp process determines no channels avaliable for a new stream */
	final static int MT_NOT_OPENED                  = 0x403;  /*1027 dsp process determines that libmt try to access/close a channel not opened before */
	final static int MT_NOT_RESERVED                = 0x404; /* 1028 dsp process determines that libmt try to release a non-reserved stream */
	final static int MT_BUSY_RESOURCE               = 0x405;  /*1029 resource is busy- e.g a) DTMF is playing for a digit b)a reserved channel still active */
	final static int MT_CHANNEL_LIMIT_EXCEEDED      = 0x406;  /*1030 channel limit exceeded */
	final static int MT_CODEC_TOO_COMPLEX           = 0x407; /* 1031 codec is too complexed, relative to the available cpu time budget */
	final static int MT_INVALID_CODEC               = 0x408; /* 1032 codec type is invalid or not same (forking is not possible) */
	final static int MT_ENCODER_OR_DECODER_FAILED   = 0x409; /* 1033 failed to open an dsp encoder or decoder (e.g. out of memory) */
	/**
	 * 0x40a is 1034, the highest code defined here.
	 */
	final static int MT_INVALID_DYNAMIC_PAYLOAD     = 0x40a; /* 1034 invalid dynamic payload */


	/**
	 * Each *_TXT string is the message for the code of the same name without the suffix; a new
	 * code needs both a number and a matching string.
	 */
	final static String MT_ERROR_TXT = "Media Termination Error";
	final static String MT_OK_TXT = "Media Termination OK";
	final static String MT_MEDIA_TERMINATION_NOT_STARTED_TXT = "Media Termination not started";
	final static String MT_UNABLE_TO_FIND_DRIVER_TXT = "Media Termination unable to find device driver";
	final static String MT_DRIVER_MEDIA_DLL_NOT_SAME_VER_TXT = "Media Termination driver and dll versions not the same";
	final static String MT_UNABLE_TO_UPDATE_DRIVER_TXT = "Media Termination unable to update driver";
	final static String MT_UNABLE_TO_START_DRIVER_TXT = "Media Termination unable to start driver";
	final static String MT_UNABLE_TO_STOP_DRIVER_TXT = "Media Termination unable to stop driver";
	final static String MT_UNABLE_TO_CREATE_EVENT_TXT = "Media Termination unable to create event";
	final static String MT_UNABLE_TO_CREATE_THREAD_TXT = "Media Termination unable to create thread";
	final static String MT_OPERATION_FAILED_TXT = "Media Termination operation failed";
	final static String MT_RINGER_CONFIGURATION_NOT_SET_TXT = "Media Termination ringer configuration not set";
	final static String MT_AUDIO_CONTROL_NOT_STARTED_TXT = "Media Termination audio control not started";
	final static String MT_DEVICE_TONE_OUT_OF_RANGE_TXT = "Media Termination device tone out of range";
	final static String MT_TONE_MIX_MODE_OUT_OF_RANGE_TXT = "Media Termination tone mix mode (direction) out of range";
	final static String MT_DTFM_DIGIT_OUT_OF_RANGE_TXT = "Media Termination DTMF digit out of range";
	final static String MT_SET_MIX_MODE_FAILED_TXT = "Media Termination set mix mode failed";
	final static String MT_SIDE_TOME_MODE_OUT_OF_RANGE_TXT = "Media Termination sidetone mode out of range";

	final static String MT_CHANNEL_OUT_OF_RANGE_TXT = "Media Termination channel out of range";
	final static String MT_UNABLE_TO_FIND_CHANNEL_TXT = "Media Termination unable to find channel";
	final static String MT_PARAMETERS_OUT_OF_RANGE_TXT = "Media Termination parameters out of range";
	final static String MT_CONFERENCE_CREATE_ERROR_TXT = "Media Termination conference create failed";
	final static String MT_UNABLE_TO_FIND_CONFERENCE_TXT = "Media Termination unable to find conference";
	final static String MT_UNABLE_TO_FIND_EGRESS_CHANNEL_TXT = "Media Termination unable to find egress channel";
	final static String MT_UNABLE_TO_FIND_INGRESS_CHANNEL_TXT = "Media Termination unable to find ingress channel";
	final static String MT_OUT_OF_FREE_EGRESS_CHANNELS_TXT = "Media Termination out of free egress channels";
	final static String MT_OUT_OF_FREE_INGRESS_CHANNELS_TXT = "Media Termination out of free ingress channels";
	final static String MT_UNABLE_TO_ADD_EGRESS_PARTY_TXT = "Media Termination unable to add egress channel";
	final static String MT_UNABLE_TO_ADD_INGRESS_PARTY_TXT = "Media Termination unable to add ingress channel";
	final static String MT_FILE_NOT_FOUND_IN_JAR_FILE_TXT = "Media Termination requested file not found in jar file";
	final static String MT_UNABLE_TO_OPEN_DRIVER_TXT = "Media Termination Unable to open device driver";
	final static String MT_UNABLE_TO_GET_MAIN_WIN_HANDLE_TXT = "Media Termination Unable to get handle to main window";

	final static String RO_UNABLE_TO_CREATE_EVENT_TXT = "Media Termination ringer unable to create event";
	final static String RO_UNABLE_TO_CREATE_THREAD_TXT = "Media Termination ringer unable to create thread";
	final static String RO_SELECTED_DEVICE_NOT_FOUND_TXT = "Media Termination ringer selected device not found";
	final static String RO_UNABLE_TO_PROCESS_RING_OFF_TXT = "Media Termination ringer unable to process ring off";
	final static String RO_OUT_OF_QUEUE_REQUESTS_TXT = "Media Termination ringer out of queue request";
	final static String RO_LINE_OUT_OF_RANGE_TXT = "Media Termination ringer line out of range";
	final static String RO_FILE_NOT_FOUND_TXT = "Media Termination ringer file not found";


	final static String AC_UNABLE_TO_CREATE_EVENT_TXT = "Media Termination audio unable to create event";
	final static String AC_UNABLE_TO_CREATE_THREAD_TXT = "Media Termination audio unable to create thread";
	final static String AC_SELECTED_DEVICE_NOT_FOUND_TXT = "Media Termination audio selected device not found";
	final static String AC_ERROR_IN_ECHO_CANCEL_INIT_TXT = "Media Termination audio error in echo cancel init";

	final static String MX_UNABLE_TO_CREATE_EVENT_TXT = "Media Termination mixer unable to create event";
	final static String MX_UNABLE_TO_CREATE_THREAD_TXT = "Media Termination mixer unable to create thread";
	final static String MX_UNABLE_TO_REGISTER_CLASS_NAME_TXT = "Media Termination mixer error in register class name";
	final static String MX_UNABLE_TO_CREATE_WINDOW_TXT = "Media Termination mixer error in create window";

    /**
     * Message for any code that has no *_TXT string of its own, such as MT_ZSP_SELF_TEST_FAIL
     * through MT_NO_CRITICAL_RESOURCE and MT_INVALID_DYNAMIC_PAYLOAD's neighbours that have no
     * text.
     */
    final static String MT_UNKNOWN_ERROR_CODE = "Unknown error code";

	final static String  MT_FATAL_TXT                      = "catch-all non-fatal errors follow";
	final static String  MT_STOP_TXT                       = "dsp process terminates by MediaTerminationStop (a normal exit)";
	final static String  MT_ZSPISR_TXT                     = "dsp process can not open a zsp driver";
	final static String  MT_MAP_TXT                        = "dsp process can not map to shared memeory between sp and dsp (mips)";
	final static String  MT_TIMEOUT_DOOR_CALL_TXT          = "libmt timeouts in a door call, no response from dsp to a synchonous command";
	final static String  MT_NO_SERVER_TXT                  = "IPC door open error, a MedeaTerminationStart error (in either libmt or dsp process)";
	/**
	 * The four IPC open failures, 1006 to 1009, reuse the MT_NO_SERVER text, so these codes cannot
	 * be told apart by their message.
	 */
	final static String  MT_CREATE_FIFO_TXT                = MT_NO_SERVER_TXT;
	final static String  MT_OPEN_FIFO_TXT                  = MT_NO_SERVER_TXT;
	final static String  MT_CREATE_MQ_TXT                  = MT_NO_SERVER_TXT;
	final static String  MT_GET_MQ_TXT                     = MT_NO_SERVER_TXT;
	final static String  MT_NO_IPC_DOOR_TXT                = "libmt try to access dsp before MedeaTerminationStart sucessfully open IPC doors";
	final static String  MT_NON_FATAL_TXT                  = "catch-all non-fatal errors follow";
	final static String  MT_BAD_INPUT_TXT                  = "dsp process detects Bad user input in a MT command";
	final static String  MT_NOT_READY_TXT                  = "Not Used Error";
	final static String  MT_BAD_ORDER_TXT                  = "out of order";
	final static String  MT_READ_FILE_ERROR_TXT            = "libmt read file error (read response from dsp )";
	final static String  MT_DUPLICATE_TXT                  = "dsp process determines another stream has been assigned with this channel already";
	final static String  MT_NO_RESOURCE_TXT                = "dsp process determines no channels avaliable for a new stream";
	final static String  MT_NOT_OPENED_TXT                 = "dsp process determines that libmt try to access/close a channel not opened before";
	final static String  MT_NOT_RESERVED_TXT               = "dsp process determines that libmt try to release a non-reserved stream";
	final static String  MT_BUSY_RESOURCE_TXT              = "resource is busy- e.g a) DTMF is playing for a digit b)a reserved channel still active";
	final static String  MT_CHANNEL_LIMIT_EXCEEDED_TXT     = "channel limit exceeded";
	final static String  MT_CODEC_TOO_COMPLEX_TXT          = "codec is too complexed, relative to the available cpu time budget";
	final static String  MT_INVALID_CODEC_TXT              = "codec type is invalid or not same (forking is not possible)";
	final static String  MT_ENCODER_OR_DECODER_FAILED_TXT  = "failed to open an dsp encoder or decoder (e.g. out of memory) ";

	/**
	 * This is the only public member of the class; all the other codes and strings are
	 * package-private.
	 */
	public final static String  MT_INVALID_DYNAMIC_PAYLOAD_TXT  = "invalid dynamic Payload";

	/**
	 * Private constructor: the class only holds constants and is never instantiated.
	 */
	private MediaTerminationErrors() {}

  }
