/*
 * Assigns each localized phrase of the device a numeric id, published as static constants, and
 * turns an id into display text at run time. Most tags are int constants; the rest wrap their id
 * in a FormattedPhrase object, which neither getPhraseText overload accepts. getPhraseText(int)
 * boxes the id and calls getPhraseText(Integer). That overload lazily caches the user-locale
 * property in the shared static userLocaleProp, asks it for the text, and returns "???" when
 * either the property or the text is missing. The int overload then logs a warning for that
 * marker. dispose() clears the cache, so the next lookup fetches the property again.
 */
package cip.l10n;

import cip.logger.Level;

/**
 * Every field and method is static and the class is final, so callers use it only through its name
 * and cannot extend it. No constructor is declared, so Java supplies a public no-argument one. An
 * instance would hold no state of its own, because the only mutable field, userLocaleProp, is
 * static.
 */
public final class PhraseTags {
    /**
     * Package-private, and nothing in this class reads it. Like every int tag below, it is a
     * compile-time constant, so javac copies the value 307 into each class that reads it. A change
     * here therefore reaches those classes only when they are recompiled as well.
     */
    static final int LOCALE_VERSION = 307;
    
    /**
     * Ids do not start at 1 and are not contiguous: this run goes 9, 39, 41, 42, 43, and later
     * sections even list values out of numeric order. getPhraseText receives only the number, so
     * neither a tag's place in this file nor its neighbours' values affect lookup. A tag whose id
     * yields no text from the locale property resolves to "???".
     */
    public static final int CALLS_AVAILABLE_FOR_PICKUP = 9;

    /**
     * Naming style varies throughout the class, as in Monitoring, Coaching, MACAddress, TAG_more
     * and On_noSpace. Only the value reaches getPhraseText, so two differently spelled constants
     * that hold the same number make identical lookups. A rename changes only the name that other
     * source files compile against.
     */
    public static final int Monitoring = 39;

    /**
     * RECORDING_ALREADY_IN_PROGRESS (41) and the later RECORD_ALREADY_INPROGRESS (1236) are
     * separate ids, each resolved through its own locale entry. Choosing one or the other decides
     * which text the user sees, even though the names read almost the same.
     */
    public static final int RECORDING_ALREADY_IN_PROGRESS = 41;
    
    public static final int INACTIVE_RECORDING_SESSION = 42;
    
    public static final int MOBILITY = 43;
    
    /**
     * The two forwarding-loop tags take the adjacent ids 58 and 59.
     * CAUSE_CONTINUOUS_CALL_FORWARDING and CAUSE_EXCESSIVE_CALL_FORWARDING, further down, hold
     * 1374 and 1375. Similar names do not share text here, because each number is looked up on its
     * own.
     */
    public static final int CFWDALL_LOOP_DETECTED   = 58;
    public static final int CFWDALL_HOPS_EXCEEDED   = 59;
    
    /**
     * Coaching (70) is declared in mixed case, like Monitoring (39). MONITOR at 831 and
     * MONITOR_OFF at 832 are different ids with their own entries, so swapping between these
     * constants changes the text shown.
     */
    public static final int Coaching                = 70;

    public static final int RECORDING               = 79;
    
    /**
     * ECC_RECORDING_FAILED_LOW is 80, while ECC_RECORDING (1153) and ECC_RECORDING_FAILED (1154)
     * sit far later. The shared prefix groups them only in the source; getPhraseText treats the
     * three numbers independently.
     */
    public static final int ECC_RECORDING_FAILED_LOW= 80;
    
    public static final int RECORD_CONNECTING       = 81;
    
    /**
     * INVALID_CODE_IN_SPEED_DIAL is 84, and INVALID_CODE_IN_SPEEDDIAL, which differs only by one
     * underscore, is 1526. Java identifiers must match exactly, so that single character decides
     * which of two distinct ids a caller passes.
     */
    public static final int INVALID_CODE_IN_SPEED_DIAL = 84;
    
    /**
     * CM_CODE_FALID (85) and AUTH_CODE_FALID (86) keep the spelling they are declared with. Other
     * classes compile against these identifiers, while only the numbers 85 and 86 reach the locale
     * lookup.
     */
    public static final int CM_CODE_FALID           = 85;
    
    public static final int AUTH_CODE_FALID         = 86;

    public static final int FLASH_OVERRIDE          = 96;

    public static final int FLASH                   = 97;

    public static final int PRIORITY                = 99;

    /**
     * Despite its name, nothing in this class adds CALL_CONTROL_PHRASE_OFFSET to another value.
     * Passed to getPhraseText, it is looked up like any other id, 101, which is directly before
     * NEW_CALL_SK at 102.
     */
    public static final int CALL_CONTROL_PHRASE_OFFSET = 101;

    /**
     * NEW_CALL_SK (102) and END_CALL_SK (109) are distinct from the softkey strings NEW_CALL
     * (1485) and END_CALL (787). Moving a screen from one constant to the other changes which
     * locale entry supplies its label.
     */
    public static final int NEW_CALL_SK             = 102;

    /**
     * STATUS_FILTER_HOLD is 103 and its partner STATUS_FILTER_CONNECTED is 124. The two filter
     * labels are not adjacent, so one cannot be derived from the other by adding 1.
     */
    public static final int STATUS_FILTER_HOLD      = 103;

    public static final int FWD_ALL                 = 105;

    public static final int END_CALL_SK             = 109;
    
    /**
     * PARK (114), CALLPARK (129), CALL_PARK_AT (133), PARKED (153) and the later PARK_AT (1380)
     * are five separate ids. PARKED_ON_S at 3878 is a FormattedPhrase, so it cannot go through
     * getPhraseText the way these int tags do.
     */
    public static final int PARK                    = 114;

    public static final int JOIN                    = 115;

    public static final int FROM                    = 123;

    public static final int STATUS_FILTER_CONNECTED = 124;

    public static final int BUSY                    = 125;

    public static final int CALLPARK                = 129;

    public static final int ENTER_NUMBER            = 132;

    public static final int CALL_PARK_AT            = 133;

    public static final int TEMP_FAIL               = 135;

    /**
     * The conference failure tags CANNOT_COMPLETE_CONF (138), UNABLE_SETUP_CONFERENCE (139),
     * UNABLE_ADD_PARTICIPANT (141) and MAX_PARTICIPANT_REACHED (144) are unrelated by value to
     * UNABLE_TO_CONFERENCE (1489) and FAILED_CONF (4054). Each resolves its own text.
     */
    public static final int CANNOT_COMPLETE_CONF    = 138;

    public static final int UNABLE_SETUP_CONFERENCE = 139;

    public static final int UNABLE_ADD_PARTICIPANT  = 141;

    public static final int MAX_PARTICIPANT_REACHED = 144;

    public static final int KEY_IS_NOT_ACTIVE       = 145;

    /**
     * ERROR_PASS_LIMIT_MSG (149) and ERROR_PASS_LIMIT (1094) share a stem but are different ids,
     * each resolved from its own locale entry.
     */
    public static final int ERROR_PASS_LIMIT_MSG    = 149;

    public static final int CONFERENCE              = 152;

    public static final int PARKED                  = 153;

    public static final int PRIVATE                 = 154;

    public static final int NOT_ENOUGH_BANDWIDTH    = 155;

    /**
     * DND (163) is one of several do-not-disturb ids: DND_CONTROL 1029, DND_IS_ON 1391, DND_IS_OFF
     * 1392, TURN_OFF_DND 4064, DO_NOT_DISTURB 4065, DND_IS_TURNED_ON 4066 and DND_IS_TURNED_OFF
     * 4067. None is derived from another, so each use site names the exact one it needs.
     */
    public static final int DND                     = 163;

    /**
     * BARGE (167) and FailedToSetupBarge (168) are adjacent, and CBARGE follows at 181.
     * BARGE_CONFIRM (1422) is a FormattedPhrase rather than an int. BARGE_THIS_CALL (4424) and
     * CBARGE_THIS_CALL (4423) are separate later ids.
     */
    public static final int BARGE                   = 167;

    public static final int FailedToSetupBarge      = 168;

    public static final int NO_PARK_NUMBER_AVAILABLE= 171;

    public static final int CALLPARK_REVERSION      = 172;

    public static final int SERVICE_NOT_ACTIVE      = 173;

    public static final int DIRTRFR                 = 177;
	
    public static final int SELECT_SK               = 178;

    public static final int DETAILS_SK              = 179;

    public static final int DIVERT                  = 180;

    public static final int CBARGE                  = 181;
    
    public static final int CANNOT_COMPLETE_TRANSFER= 182;

    public static final int MCID_SUCCESSFUL         = 184;
    
    public static final int SPEED_DIAL_NOT_CONFIGURED = 185;
    
    public static final int LOGGED_OUT_OF_HUNT_GROUP = 193;
    
    public static final int PARK_DEST_UNAVAILABLE   = 194;
    
    public static final int NO_CALL_AVAILABLE_FOR_PICKUP = 195;
    
    public static final int NO_BANDWIDTH_AVAILABLE_FOR_PICKUP = 196;
    
    public static final int NO_LINE_AVAILABLE_FOR_PICKUP = 198;

    /**
     * The network configuration labels occupy 201 to 230 in declaration order. Directly after them
     * the run moves from 230 to 232 to 234 (DHCPDisabled, PortFast, RemoteAddress), so the tags
     * here are not one unbroken sequence.
     */
    public static final int MACAddress              = 201;

    public static final int HostName                = 202;

    public static final int DomainName              = 203;

    public static final int IPAddress               = 204;

    public static final int SubnetMask              = 205;

    public static final int TFTPServer1             = 206;

    /**
     * DefaultRouter1 to DefaultRouter5 are 207 to 211, DNSServer1 to DNSServer5 are 212 to 216,
     * and CallManager1 to CallManager5 are 219 to 223. Each series is consecutive, so base + (n −
     * 1) gives the nth entry; for example, DNSServer1 + 3 = 215 = DNSServer4. A tag inserted
     * inside a series would break that arithmetic for any caller that relies on it. TFTPServer2
     * does not follow TFTPServer1; it is 562.
     */
    public static final int DefaultRouter1          = 207;

    public static final int DefaultRouter2          = 208;

    public static final int DefaultRouter3          = 209;

    public static final int DefaultRouter4          = 210;

    public static final int DefaultRouter5          = 211;

    public static final int DNSServer1              = 212;

    public static final int DNSServer2              = 213;

    public static final int DNSServer3              = 214;

    public static final int DNSServer4              = 215;

    public static final int DNSServer5              = 216;

    public static final int OperationalVLANId       = 217;

    public static final int AdminVLANId             = 218;

    public static final int CallManager1            = 219;

    public static final int CallManager2            = 220;

    public static final int CallManager3            = 221;

    public static final int CallManager4            = 222;

    public static final int CallManager5            = 223;

    public static final int InformationURL          = 224;

    public static final int DirectoriesURL          = 225;

    public static final int MessagesURL             = 226;

    public static final int ServicesURL             = 227;

    public static final int IdleURL                 = 228;

    public static final int IdleURLTime             = 229;

    public static final int DHCPDisabled            = 230;

    public static final int PortFast                = 232;

    public static final int RemoteAddress           = 234;

    public static final int LocalAddress            = 235;

    public static final int StartTime               = 239;

    /**
     * Name2 is the first tag held as a FormattedPhrase instead of an int. Such fields are object
     * references, not compile-time constants, so readers fetch them at run time. Neither
     * getPhraseText overload accepts them: Integer is final, so a FormattedPhrase can neither be
     * an Integer nor unbox to int. The id 241 goes only to the FormattedPhrase constructor.
     */
    public static final FormattedPhrase Name2               = new FormattedPhrase(241);

    public static final int SenderPackets           = 242;

    public static final int SenderOctets            = 243;

    public static final int RcvrLostPackets         = 248;

    public static final int RcvrPackets             = 253;

    public static final int RcvrOctets              = 254;

    /**
     * Tag376000 holds 256; the digits in the name are not its id. Tag375000, further down, holds
     * 494, so the two do not form a numeric pair either.
     */
    public static final int Tag376000               = 256;

    public static final int NotReady                = 258;

    public static final int NotInService            = 259;

    public static final int RTPInvalid              = 260;

    public static final int CarrierEvents           = 261;

    /**
     * The Ethernet counters from RxtotalPkt (262) through RxLongs (312) form one unbroken run of
     * 51 ids: receive counters 262–280, transmit counters 281–295, overflowDrop at 296, and a
     * second receive/transmit set from 297 to 312. An id inserted in the middle would duplicate an
     * existing value unless every later tag moved.
     */
    public static final int RxtotalPkt              = 262;

    public static final int TotalOctets             = 263;

    public static final int RxcrcErr                = 264;

    public static final int RxalignErr              = 265;

    public static final int Rxmulticast             = 266;

    public static final int Rxbroadcast             = 267;

    public static final int Rxunicast               = 268;

    public static final int RxshortErr              = 269;

    public static final int RxshortGood             = 270;

    public static final int RxlongGood              = 271;

    public static final int RxlongErr               = 272;

    /**
     * The seven receive size buckets run from 273 to 279, Rxsize64 through Rxsize1519to1548. The
     * transmit buckets run from 290 to 295 and end at Txsize1024to1518, six entries. For bucket
     * index i from 0 to 6, Rxsize64 + i names a receive bucket; for example, 273 + 4 = 277 =
     * Rxsize512to1023.
     */
    public static final int Rxsize64                = 273;

    public static final int Rxsize65to127           = 274;

    public static final int Rxsize128to255          = 275;

    public static final int Rxsize256to511          = 276;

    public static final int Rxsize512to1023         = 277;

    public static final int Rxsize1024to1518        = 278;

    public static final int Rxsize1519to1548        = 279;

    public static final int RxtokenDrop             = 280;

    public static final int TxexcessDefer           = 281;

    public static final int TxlateCollision         = 282;

    public static final int TxtotalGoodPkt          = 283;

    public static final int Txcollisions            = 284;

    public static final int TxfifoUnderrun          = 285;

    public static final int TxexcessLength          = 286;

    public static final int Txbroadcast             = 287;

    public static final int Txmulticast             = 288;

    public static final int TxtotalOct              = 289;

    public static final int Txsize64                = 290;

    public static final int Txsize65to127           = 291;

    public static final int Txsize128to255          = 292;

    public static final int Txsize256to511          = 293;

    public static final int Txsize512to1023         = 294;

    public static final int Txsize1024to1518        = 295;

    public static final int overflowDrop            = 296;

    /**
     * This second counter set differs from the first only by letter case in several names:
     * Txcollisions is 284 but TxCollisions is 301, Txbroadcast is 287 but TxBroadcasts is 299,
     * Rxmulticast is 266 but RxMulticasts is 309. Java treats them as unrelated identifiers, so a
     * one-letter case slip silently selects a different id and text.
     */
    public static final int TxExcessiveCollisions   = 297;

    public static final int TxFrames                = 298;

    public static final int TxBroadcasts            = 299;

    public static final int TxMulticasts            = 300;

    public static final int TxCollisions            = 301;

    public static final int TxDeferredAbort         = 302;

    public static final int RxOverruns              = 303;

    public static final int RxLongCRC               = 304;

    public static final int RxFrames                = 305;

    public static final int RxCRCErrors             = 306;

    public static final int RxBadPreamble           = 307;

    public static final int RxRunt                  = 308;

    public static final int RxMulticasts            = 309;

    public static final int RxBroadcasts            = 310;

    public static final int RxShorts                = 311;

    public static final int RxLongs                 = 312;

    /**
     * NEW_MISSED_CALL (313) and NEW_MISSED_CALLS (750) are both FormattedPhrase objects with
     * distinct ids. ONEMISSEDCALL (1510), MISSEDCALLS (1511) and LIMITMISSEDCALL (1522) are a
     * third set, so singular, plural and limit forms each come from their own entry.
     */
    public static final FormattedPhrase NEW_MISSED_CALL   = new FormattedPhrase(313);

    public static final int InUseRemotely           = 314;

    public static final int ExternalCall            = 315;

    /**
     * Forwards, Fors, Froms and Tos are FormattedPhrase objects at 316 to 320, with the plain int
     * UnknownNumber at 319 between them. The int tags FROM (123) and From (507) differ only in
     * case and are two ids, neither related to Froms.
     */
    public static final FormattedPhrase Forwards          = new FormattedPhrase(316);

    public static final FormattedPhrase Fors              = new FormattedPhrase(317);

    public static final FormattedPhrase Froms             = new FormattedPhrase(318);

    public static final int UnknownNumber           = 319;

    public static final FormattedPhrase Tos               = new FormattedPhrase(320);

    /**
     * The seven weekday tags are consecutive, from SUNDAY 321 to SATURDAY 327. For n from 0 to 6,
     * SUNDAY + n is the tag for the nth day counting from Sunday; for example, 321 + 3 = 324 =
     * WEDNESDAY. A new id placed inside this run would shift that mapping.
     */
    public static final int SUNDAY                  = 321;

    public static final int MONDAY                  = 322;

    public static final int TUESDAY                 = 323;

    public static final int WEDNESDAY               = 324;

    public static final int THURSDAY                = 325;

    public static final int FRIDAY                  = 326;

    public static final int SATURDAY                = 327;

    /**
     * TODAY_AT, YESTERDAY_AT, S_AT and ON_S_AT_S (328–331) are FormattedPhrase objects. The plain
     * labels TODAY (4722) and YESTERDAY (4723) are ints, and TODAY_POSTFIX and YESTERDAY_POSTFIX
     * (4908, 4909) are FormattedPhrase again. Which of these a caller picks decides both the id
     * and whether getPhraseText can take it.
     */
    public static final FormattedPhrase TODAY_AT          = new FormattedPhrase(328);

    public static final FormattedPhrase YESTERDAY_AT      = new FormattedPhrase(329);

    public static final FormattedPhrase S_AT              = new FormattedPhrase(330);

    public static final FormattedPhrase ON_S_AT_S         = new FormattedPhrase(331);

    /**
     * The single-day form ONE_DAY is an int tag (332), while the counted form D_DAYS, next at 333,
     * is a FormattedPhrase. Code showing a day count therefore takes a different path for exactly
     * one day than for any other count.
     */
    public static final int ONE_DAY                 = 332;

    public static final FormattedPhrase D_DAYS            = new FormattedPhrase(333);

    /**
     * Save confirmations are spread over several ids: NoChangesSaved 334, AllFieldsSaved 335,
     * AllChangesSaved 362, ChangeAcceptedandSaved 364 and the later CHANGES_SAVED_SUCCEDDFULLY
     * 1324. None aliases another.
     */
    public static final int NoChangesSaved          = 334;

    public static final int AllFieldsSaved          = 335;

    public static final int Pressikeytocancel       = 336;

    public static final int ChooseAnOptionOrPauseForHelp = 337;

    public static final int HELP                    = 338;

    public static final int CallStatistics          = 339;

    public static final int Requesting              = 340;

    public static final int Thatkeyisnotactivehere  = 341;

    public static final FormattedPhrase sfor              = new FormattedPhrase(342);

    public static final int CMdownfeaturesdisabled  = 343;

    /**
     * MissedCalls, ReceivedCalls and PlacedCalls (344–346) are separate from PLACED 1341, MISSED
     * 1342 and RECEIVED 1343, and from PLACED_CALL 1358, RECEIVED_CALL 1359 and MISSED_CALL 1360.
     * The three groups do not share an order: here Missed comes first, while in the 1341 group
     * Placed comes first.
     */
    public static final int MissedCalls             = 344;

    public static final int ReceivedCalls           = 345;

    public static final int PlacedCalls             = 346;

    public static final int DIRECTORY               = 347;

    public static final int InvalidDirectoryURL     = 348;

    public static final int SelectDirectory         = 349;

    public static final int CallHistoryCleared      = 350;

    public static final FormattedPhrase sSearch           = new FormattedPhrase(351);

    public static final FormattedPhrase dRecords          = new FormattedPhrase(352);

    public static final int NoRecords               = 353;

    public static final int RefineSearchCriteria    = 354;

    /**
     * VIEWING_ANGLE (355) and CHANGE_VIEWING_ANGLE (363) are not adjacent; SelectSetting at 359
     * and AllChangesSaved at 362 lie between them.
     */
    public static final int VIEWING_ANGLE           = 355;

    public static final int NetworkConfiguration    = 356;

    public static final int Status                  = 357;

    public static final int SETTINGS                = 358;

    public static final int SelectSetting           = 359;

    public static final int AllChangesSaved         = 362;

    public static final int CHANGE_VIEWING_ANGLE    = 363;

    public static final int ChangeAcceptedandSaved  = 364;

    public static final int Chirp1                  = 365;

    public static final int Chirp2                  = 366;

    public static final int RequestingRingList      = 367;

    public static final int SelectRinger            = 368;

    public static final int RingType                = 369;

    public static final int RequestingRingFile      = 370;

    public static final int RingFileUnavailable     = 371;

    public static final int BadRingListFile         = 372;

    public static final int RingListUnavailable     = 373;

    public static final int SelectNetworkSetting    = 374;

    public static final int StatusMessages          = 375;

    public static final int SelectStatusItem        = 376;

    public static final int SettingsStatus          = 377;

    /**
     * Currents and News (378, 379) are FormattedPhrase objects inside a stretch of int tags, as is
     * EnterNews at 656. Each keeps its id inside the object, so none of them can be handed to
     * getPhraseText directly.
     */
    public static final FormattedPhrase Currents          = new FormattedPhrase(378);

    public static final FormattedPhrase News              = new FormattedPhrase(379);

    public static final int EntryValidated          = 380;

    public static final int ViewStatusMessages      = 381;

    public static final int NetworkStatistics       = 382;

    public static final int ViewNetworkStatistics   = 383;

    public static final int FirmwareVersions        = 384;

    public static final int SELECT_FIRMWARE_SETTING = 385;

    public static final int DebugDisplay            = 386;

    public static final int ViewDebugInformation    = 387;

    public static final int HardwareInformation     = 388;

    public static final int ViewHardwareInformation = 389;

    public static final int SERVICES                = 390;

    public static final int ServicesUnavailable     = 391;

    public static final int EnterInputData          = 392;

    public static final int SaveVolumeAdjustments   = 393;

    public static final int Changesnotsaved         = 394;

    public static final int SpeakerVolumesaved      = 395;

    public static final int HeadsetVolumesaved      = 396;

    public static final int HandsetVolumesaved      = 397;

    public static final int InvalidInformation      = 398;

    public static final int TFTPServerRequired      = 399;

    public static final int RouterNotOnSubnet       = 400;

    public static final int RouterRequired          = 401;

    /**
     * The IPv4 boot errors here have separate IPv6 counterparts: IPv4DHCPTimeout 402 vs
     * IPV6_DHCP6_TIMEOUT 1112, DNSUnknownIPv4Host 406 vs IPV6_DNS_UNKNOWN_HOST 1111,
     * IPv4DNSTimeout 407 vs IPV6_DNS_TIMEOUT 1117, and NoIPv4DNSServer 408 vs IPV6_NO_DNS_SERVER
     * 1110. No arithmetic links a pair.
     */
    public static final int IPv4DHCPTimeout         = 402;

    public static final int TFTPTimeout             = 403;

    public static final int CFGFileNotFound         = 404;

    public static final int TFTPGeneralError       = 405;

    public static final int DNSUnknownIPv4Host      = 406;

    public static final int IPv4DNSTimeout          = 407;

    public static final int NoIPv4DNSServer         = 408;

    public static final int LoadIDIncorrect         = 409;

    public static final int NoDefaultRouter         = 411;

    /**
     * Duplicate-address text is split over DuplicateIP 412, DuplicateIPv4Address 456,
     * IPV6_DUPLICATE_ADDRESS 1109, DUPLICATE_IP_ADDRESS 1425 and DUPLICATE_IP_TOAST 1536. Each is
     * its own entry, so changing one message in the locale data leaves the others as they were.
     */
    public static final int DuplicateIP             = 412;

    public static final int ProgrammingError        = 413;

    public static final int BOOTPServerUsed         = 414;

    /**
     * Active, Standby and Unavail are 415 to 417. STANDBY (1230), STAND_BY_SERVER (1461),
     * STANDBY_SERVER (3633) and ACTIVE_SERVER (1460) are different ids; since Java is
     * case-sensitive, Standby and STANDBY are two constants.
     */
    public static final int Active                  = 415;

    public static final int Standby                 = 416;

    public static final int Unavail                 = 417;

    public static final int InvalidSubnetMask       = 418;

    public static final int InvalidIPAddress        = 419;

    public static final int InvalidVLAN             = 420;

    public static final int DSPError                = 421;

    public static final int DiskFullError           = 426;

    public static final int VersionError            = 427;

    public static final int TCPErrorCode            = 428;

    public static final int CompressorError         = 429;

    public static final int ElapsedTime             = 430;

    public static final int Full                    = 431;

    public static final int Half                    = 432;

    public static final int AuthorizationRequired   = 433;

    public static final int Redirecting             = 434;

    public static final int HTTPRequestCancelled    = 435;

    public static final int HostNotFound            = 436;

    /**
     * HTTPErrord (437) and XMLErrord (438) are FormattedPhrase objects placed between int tags.
     * The neighbouring HostNotFound (436) and ManufacturingInfoInvalid (439) stay plain ints.
     */
    public static final FormattedPhrase HTTPErrord        = new FormattedPhrase(437);

    public static final FormattedPhrase XMLErrord         = new FormattedPhrase(438);

    public static final int ManufacturingInfoInvalid= 439;

    public static final FormattedPhrase dofd              = new FormattedPhrase(440);

    public static final int ConfiguringVLAN         = 441;

    public static final int ConfiguringIP           = 442;

    public static final int ConfiguringCMList       = 443;

    public static final int Opening                 = 444;

    public static final int Registering             = 445;

    public static final int RegistrationRejected    = 446;
    
    public static final int VerifyingLoad           = 447;
    
    public static final int RequestingTemplate      = 448;

    public static final int RequestingSoftkeyTemplate = 449;

    public static final int RequestingSoftkeySet    = 450;

    public static final int RequestingLineStatus    = 451;

    public static final int RequestingSpeedStatus   = 452;

    public static final int RequestingServerList    = 453;

    public static final int Resetting               = 454;

    /**
     * Address-release messages have four ids: IPv4AddressReleased 455, DHCPAddressReleased 482,
     * IPV6_ADDRESS_RELEASED 980 and IP_ADDRESS_RELEASED 1404. Each resolves separately.
     */
    public static final int IPv4AddressReleased = 455;

    public static final int DuplicateIPv4Address    = 456;

    public static final int MicrophoneMuteOn        = 457;

    public static final int MicrophoneMuteOff       = 458;

    public static final int Load                    = 459;

    public static final int ROMChecksumError        = 460;

    public static final int UpgradingSoftware       = 461;

    public static final FormattedPhrase Name15s           = new FormattedPhrase(462);

    public static final int LastTimeInitialized     = 463;

    public static final int LastTimeTCPtimeout      = 464;

    public static final int LastTimeTCPclosed       = 465;

    /**
     * LastTime0x02X is an ordinary int tag, 466, not a FormattedPhrase. getPhraseText returns
     * whatever text the locale holds for 466, and this class does no formatting of it.
     */
    public static final int LastTime0x02X           = 466;

    public static final int FileNotFound            = 467;

    public static final int TFTPAccessError         = 468;

    public static final int TFTPError               = 469;

    public static final int RTPdelay                = 470;

    /**
     * OFF is 472 and ON is 474, with OFF the lower value. On (1303), Off (1304), On_noSpace (4516)
     * and Off_noSpace (4517) are other ids, so the capitalization a caller writes selects among
     * six entries.
     */
    public static final int OFF                     = 472;

    public static final int ON                      = 474;

    public static final int Version                 = 476;

    public static final int Rcv                     = 477;

    public static final int Xmt                     = 478;

    public static final int REr                     = 479;

    public static final int Bcast                   = 480;

    public static final int DHCPEnabled             = 481;

    public static final int DHCPAddressReleased     = 482;

    public static final int AlternateTFTP           = 483;

    public static final int Erase                   = 484;

    public static final int ForwardingDelay         = 485;

    public static final int DeviceInformation       = 486;

    public static final int Ethernet                = 487;

    public static final FormattedPhrase Portd             = new FormattedPhrase(488);

    public static final int DeviceLogs              = 489;

    public static final int StreamingStatistics     = 490;

    public static final FormattedPhrase Streamd           = new FormattedPhrase(491);

    public static final int Network                 = 492;

    public static final int Phone                   = 493;

    public static final int Tag375000               = 494;

    public static final int Access                  = 495;

    public static final FormattedPhrase Logd              = new FormattedPhrase(496);

    public static final FormattedPhrase Bads              = new FormattedPhrase(497);

    public static final FormattedPhrase sUnavailable      = new FormattedPhrase(498);

    public static final int PhraseFile              = 499;

    public static final int TFTPSizeError           = 500;

    public static final int DispatchCurrentCall     = 501;

    public static final int SelectService           = 502;

    public static final int UserName                = 503;

    public static final int Password                = 504;

    public static final int EnterUserIdandPassword  = 505;

    public static final int NoEntries               = 506;

    public static final int From                    = 507;

    public static final FormattedPhrase sTooLarge         = new FormattedPhrase(508);

    public static final int EthernetInformation     = 509;

    public static final int PortInformation         = 510;

    public static final int ErrorVerifyingConfigInfo= 511;

    /**
     * The LastTime* reason tags form the consecutive run 512 to 523, LastTimeTCPbadAck through
     * LastTimePhoneRegRej. The earlier four, 463 to 466, stand apart, and LastTime (525),
     * LastTimeIcmpUnreachable (536) and LastTimeApplyConfig (3367) fall outside both runs.
     */
    public static final int LastTimeTCPbadAck       = 512;

    public static final int LastTimeCMresetTCP      = 513;

    public static final int LastTimeCMabortTCP      = 514;

    public static final int LastTimeCMnaked         = 515;

    public static final int LastTimeKeepaliveTO     = 516;

    public static final int LastTimeFallback        = 517;

    public static final int LastTimePhoneDiag       = 518;

    public static final int LastTimePhoneKeypad     = 519;

    public static final int LastTimePhoneReIP       = 520;

    public static final int LastTimeResetReset      = 521;

    public static final int LastTimeResetRestart    = 522;

    public static final int LastTimePhoneRegRej     = 523;

    public static final int LoadRejectedHC          = 524;

    public static final int LastTime                = 525;

    public static final int FileCreateErr           = 526;

    public static final int XMLError4ParseError     = 527;

    public static final int HTTPFileError           = 528;

    public static final int AutoDialCancelled       = 532;

    public static final int AuthenticationURL       = 533;

    public static final int ProxyServerURL          = 534;

    public static final int SelectACall             = 535;

    public static final int LastTimeIcmpUnreachable = 536;

    public static final int MESSAGES                = 549;

    public static final int VoiceMail               = 550;

    /**
     * ExpansionModuleS is a plain int (553), despite its trailing S, while EXPANSION_MODULEd (793)
     * is a FormattedPhrase. Name suffixes do not tell which kind of field a tag is; the declared
     * type does.
     */
    public static final int ExpansionModuleS        = 553;

    public static final int BasePhone               = 554;

    public static final int InvalidArgument         = 555;

    public static final int Error                   = 556;

    public static final int PCPortDisable           = 557;

    public static final int PCPortCfg               = 558;

    public static final int SWPortCfg               = 559;

    public static final int TFTPServer2             = 562;

    public static final int RingIsBusy              = 563;

    public static final int ToneFile                = 564;

    public static final int KateFile                = 565;

    /**
     * UserLocale (566), NetworkLocale (567), UserLocaleVersion (632), NetworkLocaleVersion (633)
     * and UserLocaleCharset (636) are display labels looked up like any other tag. The property
     * that performs lookups is found through the key string in getPhraseText, not through any of
     * these ids.
     */
    public static final int UserLocale              = 566;

    public static final int NetworkLocale           = 567;

    /**
     * The dialog button labels run from Submit 569 to TAG_more 591, ascending but with some values
     * left out. Unlike the weekdays, this set does not support index arithmetic.
     */
    public static final int Submit                  = 569;

    public static final int Clear                   = 570;

    public static final int Update                  = 571;

    public static final int Next                    = 572;

    public static final int Validat                 = 574;

    public static final int Delete                  = 577;

    public static final int Save                    = 579;

    public static final int EditDial                = 580;

    public static final int Dial                    = 581;

    public static final int Play                    = 582;

    public static final int Yes                     = 583;

    public static final int No                      = 584;

    public static final int Edit                    = 585;

    public static final int Cancel                  = 586;

    public static final int Up                      = 587;

    public static final int Down                    = 588;

    public static final int Exit                    = 589;

    public static final int Select                  = 590;

    /**
     * TAG_more (591) is a plain int despite the prefix; the prefix has no effect on lookup.
     */
    public static final int TAG_more                = 591;

    public static final int PhoneDN                 = 592;

    public static final int AppLoadID               = 593;

    public static final int BootLoadID              = 594;

    public static final int HardwareRevision        = 595;

    public static final int SerialNumber            = 596;

    public static final int DHCPServer              = 603;

    public static final int BOOTPServer             = 604;

    public static final FormattedPhrase WaitingForsFroms  = new FormattedPhrase(605);

    public static final FormattedPhrase WaitingForStatedResponseFroms = new FormattedPhrase(606);

    public static final int ErrorUpdatingUserLocale = 607;

    public static final int SCNotSupported          = 608;

    public static final int ModelInformation        = 623;

    public static final int SELECT_MODEL_SETTING    = 624;

    public static final int ModelNumber             = 625;

    public static final int MessageWaiting          = 626;

    public static final int Default                 = 627;

    public static final int State                   = 628;

    public static final int IpAddressRequired       = 629;

    public static final int DhcpDisabled            = 630;

    public static final int TFTPReqCancelled        = 631;
    
    public static final int UserLocaleVersion       = 632;
    
    public static final int NetworkLocaleVersion    = 633;
    
    public static final int Phone_Abort             = 634;
    
    public static final int DeviceConfiguration     = 635;

    public static final int UserLocaleCharset       = 636;

    public static final int HeadsetEnabled          = 637;

    public static final int SpeakerEnabled          = 638;

    /**
     * LoadFile (639) is followed by two blank lines, and the ids continue at 640 with
     * UserPreferences. The gap in the source is not a gap in values.
     */
    public static final int LoadFile                = 639;


    public static final int UserPreferences         = 640;

    public static final int AudioPath               = 641;

    public static final int Rings                   = 642;

    public static final int SelectUserPreference    = 643;

    public static final int SelectAudioPath         = 644;

    public static final int SelectDeviceSettings    = 646;

    /**
     * The audio-path choices INTERNAL_MICROPHONE 648, INT_EXT_MICROPHONES 649, INTERNAL_SPEAKER
     * 650 and EXTERNAL_SPEAKER 651 are separate from MICROPHONES 674, SPEAKERS 675, RINGER 676 and
     * INT_EXT_SPEAKERS 677.
     */
    public static final int INTERNAL_MICROPHONE     = 648;
    
    public static final int INT_EXT_MICROPHONES     = 649;
    
    public static final int INTERNAL_SPEAKER        = 650;
    
    public static final int EXTERNAL_SPEAKER        = 651;
    
    public static final int DefaultRing             = 652;
    
    public static final int ExternalSpeakerVolumeFixed = 653;

    public static final int JvmLoadId                  = 654;
        
    public static final int OsLoadId                   = 655;
    
    public static final FormattedPhrase EnterNews         = new FormattedPhrase(656);
    
    /**
     * SettingsLocked (657) precedes SettingsUnlocked (658), while UNLOCK (753) precedes LOCK
     * (754). Code that adds 1 to go from one state to its opposite would therefore work in
     * opposite directions for the two pairs.
     */
    public static final int SettingsLocked             = 657;
    
    public static final int SettingsUnlocked           = 658;
    
    public static final int DebugModeOn                = 659;
               
    public static final int DebugModeOff               = 660;  
    
    public static final int UnlockSettingsFirst        = 661; 
	
    public static final int SelectLine                 = 662;

    public static final int ChangeBrightness           = 663;

    public static final int Brightness                 = 664;

    public static final int AutoNegotiate              = 665;

    public static final int NoLink                     = 666;

    public static final int SelectPortConfig           = 667;

    public static final int NoFilesChanged             = 668;

    //Error message used for auth of loads
    public static final int LoadAuthFailed             = 669;
    
    //Error message used for defaulting to TFTP
    public static final int DefaultToTFTP              = 670;
    
    /**
     * The 404 in HTTP_404_PAGE_NOT_FOUND is not its id; the id is 671. Separately, CFGFileNotFound
     * holds 404, so a lookup of 404 returns that tag's text, not this one's.
     */
    public static final int HTTP_404_PAGE_NOT_FOUND    = 671;
    
    public static final int CONNECTED_TO_CM            = 672;

    public static final int ERASING_NETWORK_SETTINGS   = 673;

    public static final int MICROPHONES                = 674;

    public static final int SPEAKERS                   = 675;

    public static final int RINGER                     = 676;

    public static final int INT_EXT_SPEAKERS           = 677;

    public static final int GARP_ENABLED               = 678;

    public static final int VOICE_VLAN_ACCESS_ENABLED  = 679;

    public static final int AUTO_SELECT_LINE_ENABLED   = 680;

    public static final int VIDEO_CAPABILITY_ENABLED   = 681;

    public static final int REALM                      = 682;
  
    /**
     * SELECT (683), Select (590), SELECT_SK (178) and SELECT_ITEM (686) are four int ids. SELECTs
     * (916) is a FormattedPhrase, so the spelling a caller writes determines both the id and the
     * type.
     */
    public static final int SELECT                     = 683;
    
    public static final int MAX_INPUT_RECEIVED         = 684;
  
    public static final int SELECT_MESSAGING_SERVICE   = 685;

    public static final int SELECT_ITEM                = 686;
    
    public static final int BACKGROUND_IMAGES          = 687;

    public static final int REQUESTING_SELECTIONS      = 688;
    
    public static final int REQUESTING_IMAGE           = 689;
    
    public static final int TOUCH_SCREEN_DISABLED      = 690;
    
    public static final int TOUCH_SCREEN_ENABLED       = 691;
    
    public static final int SELECTIONS_UNAVAILABLE     = 692;
    
    public static final int SELECT_AN_IMAGE            = 693;
    
    public static final int PREVIEW                    = 694;

    public static final int WEB_ACCESS                 = 695;

    public static final int SECURITY_MODE              = 696;

    public static final int BACKGROUND_IMAGE_PREVIEW   = 697;
    
    /**
     * ABBREVIATED_DIAL takes 698, just before the display schedule settings DISPLAY_ON_TIME 699,
     * DISPLAY_ON_DURATION 700, DAYS_DISPLAY_NOT_ACTIVE 701 and DISPLAY_IDLE_TIMEOUT 702. The
     * BACKLIGHT_* settings at 935–939 and 1462–1465 repeat this set under other ids.
     */
    public static final int ABBREVIATED_DIAL = 698;

    public static final int DISPLAY_ON_TIME  = 699;
    
    public static final int DISPLAY_ON_DURATION =700;
    
    public static final int DAYS_DISPLAY_NOT_ACTIVE  = 701;
    
    public static final int DISPLAY_IDLE_TIMEOUT  = 702;  

    public static final int REQUESTING_FEATURE_KEY_STATUS = 703;  

    public static final int REQUESTING_SERVICE_URL_STATUS = 704;  

    public static final int FORWARDED  = 705;  

    /**
     * BY_S (706) is a FormattedPhrase next to the int FORWARDED (705). FORWARDED_BY_S (1410) and
     * FORWARDED_TO_S (1429) are further FormattedPhrase objects with their own ids, so the
     * forward-related text can come from several entries.
     */
    public static final FormattedPhrase BY_S                 = new FormattedPhrase(706);
    
    /**
     * NEIGHBOR_DEVICE_ID, NEIGHBOR_IP_ADDRESS and NEIGHBOR_PORT are 707 to 709, while
     * NEIGHBOR_IPV6_ADDRESS is 714. The CDP_NEIGHBOR_* tags (1517–1520) hold the same four fields
     * under another prefix and other ids.
     */
    public static final int NEIGHBOR_DEVICE_ID         = 707;  

    public static final int NEIGHBOR_IP_ADDRESS        = 708; 

    public static final int NEIGHBOR_PORT              = 709;

    public static final int FILE_AUTH_FAIL             = 710;  

    public static final int DSCP_FOR_CALL_CONTROL      = 711; 

    public static final int DSCP_FOR_CONFIGURATION     = 712;

    public static final int DSCP_FOR_SERVICES          = 713;

    public static final int NEIGHBOR_IPV6_ADDRESS      = 714;

    public static final int UPDATING_CERTIFICATE       = 716;

    public static final int OPERATION_CANCELLED        = 717;

    public static final int GENERATING_KEYS            = 718;

    public static final int RETRY_CAPF                 = 719; 

    /**
     * CONNECTING (720) is reused by value: STATE_CONNECTING and EDGE_CONNECTING are also 720. All
     * three therefore fetch the same locale text, and, being equal compile-time constants, no two
     * of them can label cases in one switch without a duplicate-label compile error.
     */
    public static final int CONNECTING                 = 720; 

    public static final int AUTHORIZATION_REQUEST      = 721; 

    public static final int TIMEOUT             = 723; 
           
    /**
     * FAILED (724) shares its value with EDGE_FAILED, so both constants make the same lookup and
     * cannot appear as separate case labels in a single switch.
     */
    public static final int FAILED                     = 724;

    public static final int CONNECTION_FAILED          = 725; 

    public static final int KEY_GENERATION_FAILED      = 726; 

    public static final int INVALID_INPUT              = 727; 

    public static final int PROCESSING                 = 728; 
    
    public static final int TLS_ERROR_TO               = 729; 
    
    /**
     * NON_SECURE, AUTHENTICATED and ENCRYPTED are consecutive (730–732). NON_SECURE + k for k from
     * 0 to 2 gives the three security mode labels, for example 730 + 2 = 732 = ENCRYPTED.
     */
    public static final int NON_SECURE                 = 730; 

    public static final int AUTHENTICATED              = 731; 

    public static final int ENCRYPTED                  = 732;  
    
    public static final int SECURITY_CONFIGURATION     = 733;
    
    public static final int SELECT_SECURITY_SETTING    = 734;
    
    public static final int TFTP_NOT_IN_CTL            = 735;
    
    public static final int UPDATING_CTL               = 736;
   
    public static final int CTL_UPDATE_FAILED          = 737;
    
    public static final int NO_CTL_INSTALLED           = 738;

    public static final int CTL_INSTALLED              = 739;

    public static final int RX_PACKET_NO_DES           = 740;

    public static final FormattedPhrase ERASING_S         = new FormattedPhrase(741);
    
    public static final int WEB_ACCESS_DISABLED        = 742;

    /**
     * RCVR_CODEC (743) and SENDER_CODEC (744) are ints, while RCVR_SIZE_MS (745) and
     * SENDER_SIZE_MS (746) are FormattedPhrase objects. The int labels RCVE_SIZE (897) and
     * SENDER_SIZE (898) are yet other ids for size.
     */
    public static final int RCVR_CODEC                 = 743;

    public static final int SENDER_CODEC               = 744;

    public static final FormattedPhrase RCVR_SIZE_MS      = new FormattedPhrase(745);

    public static final FormattedPhrase SENDER_SIZE_MS    = new FormattedPhrase(746);

    public static final int AVG_JITTER                 = 747;

    public static final int MAX_JITTER                 = 748;

    public static final int RCVR_DISCARDED             = 749;  

    public static final FormattedPhrase NEW_MISSED_CALLS  = new FormattedPhrase(750);

    /**
     * PM (751) comes before AM (752), and PM_LONG (998) before AM_LONG (999), so in both pairs the
     * AM value is the PM value plus 1.
     */
    public static final int PM                         = 751;

    public static final int AM                         = 752;

    public static final int UNLOCK                     = 753;

    public static final int LOCK                       = 754;

    public static final int TFTP_NOT_AUTHORIZED        = 755; 

    public static final int UPDATING_LOCALE            = 756; 
    
    public static final int INSTALLED                  = 757;  

    public static final int NOT_INSTALLED              = 758;
 
    public static final int PENDING                    = 759; 
 
    public static final int AUTHORIZATION_STRING       = 760; 
 
    public static final int STOP                       = 761; 

    public static final int EDIT_NUMBER_TO_DIAL        = 762; 

    public static final int ENTER_OR_SELECT_NUMBER_TO_DIAL = 763;

    /**
     * The configuration section titles HTTP_CONFIGURATION through CALL_MANAGER_CONFIGURATION are
     * the consecutive ids 764 to 771, eight in all.
     */
    public static final int HTTP_CONFIGURATION             = 764;
    
    public static final int LOCALE_CONFIGURATION           = 765;

    public static final int POWER_SAVE_CONFIGURATION       = 766;
    
    public static final int ETHERNET_CONFIGURATION         = 767;
    
    public static final int MEDIA_CONFIGURATION            = 768;
    
    public static final int QOS_CONFIGURATION              = 769;
    
    public static final int UI_CONFIGURATION               = 770;
    
    public static final int CALL_MANAGER_CONFIGURATION     = 771;
    
    /**
     * ENABLED (772) and DISABLED (773) are distinct from ENABLE (1123), DISABLE (1124),
     * CURRENTLY_SET_TO_ENABLE (1495) and CURRENTLY_SET_TO_DISABLE (1496). The adjective and verb
     * forms come from separate entries.
     */
    public static final int ENABLED                        = 772; 
    
    public static final int DISABLED                       = 773; 
    
    public static final int SPAN_PC_PORT                   = 774; 
    
    public static final int CAPF_SERVER                    = 775; 
            
    public static final int TFTP_SERVER                    = 776; 
    
    public static final int CALLMANAGER_SERVER             = 777; 
    
    public static final int CONTRAST                       = 778; 
    
    public static final int DEFAULT_SK                     = 779; 
    
    public static final int TRUST_LIST                     = 780; 

    public static final int SRST_ROUTER                    = 781; 
    
    public static final int CAPF_NOSERVER                  = 782; 

    public static final FormattedPhrase LINES_IS_IN_USE   = new FormattedPhrase(783);

    public static final FormattedPhrase HANDLE_CALLS      = new FormattedPhrase(784);
    
    /**
     * TRANSFER 785, HOLD 786 and END_CALL 787 are consecutive. END_CALL_SK (109) and CALL_ENDED
     * (1424) are other ids with related names.
     */
    public static final int TRANSFER                       = 785;

    public static final int HOLD                           = 786;    

    public static final int END_CALL                       = 787;  

    public static final int CTL_FILE                       = 788;
    

    public static final int ETHERNET_DISCONNECTED          = 789;

    public static final int CONSOLE_LOGS                   = 790;

    public static final int CORE_DUMPS                     = 791;
    
    public static final int ENTER_STRING                   = 792;

    public static final FormattedPhrase EXPANSION_MODULEd = new FormattedPhrase(793);

    /**
     * The short weekday tags mirror the full ones: SUN 794 through SAT 800 are consecutive, so SUN
     * + n for n from 0 to 6 gives the nth abbreviated day, e.g. 794 + 5 = 799 = FRI. The full
     * names start 473 lower, since 794 − 321 = 473.
     */
    public static final int SUN                            = 794;
    
    public static final int MON                            = 795; 
    
    public static final int TUE                            = 796; 
    
    public static final int WED                            = 797; 
    
    public static final int THU                            = 798; 
    
    public static final int FRI                            = 799; 
    
    public static final int SAT                            = 800; 
    
    /**
     * The month tags JANUARY 801 to DECEMBER 812 are consecutive. JANUARY + (m − 1) gives month m;
     * for example, 801 + 11 = 812 = DECEMBER.
     */
    public static final int JANUARY                        = 801;
    
    public static final int FEBRUARY                       = 802;   

    public static final int MARCH                          = 803;

    public static final int APRIL                          = 804;

    public static final int MAY                            = 805;   
    
    public static final int JUNE                           = 806; 
    
    public static final int JULY                           = 807;  
    
    public static final int AUGUST                         = 808;   

    public static final int SEPTEMBER                      = 809;
    
    public static final int OCTOBER                        = 810; 
    
    public static final int NOVEMBER                       = 811;   
    
    public static final int DECEMBER                       = 812; 
    
    /**
     * The short month tags follow directly at 813 to 824, JAN through DEC. The fifth entry is
     * named MA and holds 817 = JAN + 4. Each short month is its full month plus 12, e.g. 805 + 12
     * = 817.
     */
    public static final int JAN                            = 813;

    public static final int FEB                            = 814;
    
    public static final int MAR                            = 815; 
    
    public static final int APR                            = 816;
    
    public static final int MA                             = 817;
    
    public static final int JUN                            = 818;  
    
    public static final int JUL                            = 819;  
    
    public static final int AUG                            = 820;  
    
    public static final int SEP                            = 821;  
    
    public static final int OCT                            = 822;  
    
    public static final int NOV                            = 823;  
    
    public static final int DEC                            = 824; 
    
    public static final int SPEED_DIALS                    = 825;    
    
    public static final int NOT_ASSIGNED                   = 826;
    
    public static final int APPLICATIONS                   = 827;

    public static final int SELECT_AN_APPLICATION          = 828;  

    public static final int LSC                            = 829; 

    public static final int MIC                            = 830; 

    public static final int MONITOR                        = 831; 

    public static final int MONITOR_OFF                    = 832; 
   
    /**
     * MSGS (833) and MSGS_SK (1551) are separate ids, as are APPS_SK (1550) and APPLICATIONS
     * (827).
     */
    public static final int MSGS                           = 833; 
 
    public static final int PC_VLAN                        = 834;

    public static final int CALL_CONTROL_PROTOCOL         = 835;

    public static final int ONLINE                         = 836;  

    public static final int OFFLINE                        = 837;   

    public static final int NOT_CONFIGURED                 = 838;   

    public static final int ENTER_PASSWORD                 = 839; 

    public static final int AUTHENTICATION_FAILED          = 840;    

    public static final int NUMERIC                        = 841; 

    public static final int ALPHA                          = 842;
	
    public static final int BLF_FOR_CALL_LISTS             = 843; 

    /**
     * The MOS_LQK and concealment statistics labels take the consecutive ids 844 to 852.
     * VIEW_CALL_STATISTICS (853) follows directly but is a screen title, not one of the
     * statistics.
     */
    public static final int MOS_LQK                        = 844; 

    public static final int AVG_MOS_LQK                    = 845; 

    public static final int MIN_MOS_LQK                    = 846; 

    public static final int MAX_MOS_LQK                    = 847; 

    public static final int CUMULATIVE_CONCEAL_RATIO       = 848; 

    public static final int INTERVAL_CONCEAL_RATIO         = 849; 

    public static final int MAX_CONCEAL_RATIO              = 850; 

    public static final int CONCEAL_SECS                   = 851; 
 
    public static final int SEVERELY_CONCEAL_SECS          = 852; 

    public static final int VIEW_CALL_STATISTICS           = 853; 
 
    public static final int PC_CONTROLLED                  = 854; 

    public static final int LOGGING_DISPLAY                = 855; 

    public static final int TX_UNICAST                     = 856; 

    public static final int DSP_VERSION                    = 857;

    public static final int MOS_LQK_VERSION                = 858;

    public static final int LOAD_SERVER                    = 859;

    public static final int LOAD_SERVER_IS_INVALID         = 860;

    public static final int DETAILS                        = 861;

    public static final int NONE                           = 862;

    public static final int CCM_CONFIGURATION_UNAVAILABLE  = 863;

    /**
     * DATE (864), TIME (865) and TIME_ZONE (866) are separate from DATE_TIME (5102) and the other
     * DATE_TIME_* tags at 5100–5108.
     */
    public static final int DATE                           = 864;
    
    public static final int TIME                           = 865;  

    public static final int TIME_ZONE                      = 866;

    public static final int GROUPLISTEN                    = 867;

    public static final int GROUP_LISTEN_ON                = 868;

    public static final int GROUP_LISTEN_OFF               = 869;

    public static final int REQUEST_PENDING                = 870;

    public static final int REVERTING_FOCUS_PRIORITY       = 871;

    /**
     * EVEN, LOWER and HIGHER are 872 to 874. LOW (947), HIGH (948) and CRITICAL (949) are a
     * different set of ids despite the overlapping words.
     */
    public static final int EVEN                           = 872;

    public static final int LOWER                          = 873;

    public static final int HIGHER                         = 874;

    public static final int VIEW_CALL_DETAILS              = 875;

    public static final int CALL_DETAILS                   = 876;
 
    public static final int DURATION                       = 877;

    public static final FormattedPhrase ON_S                  = new FormattedPhrase(878);

    /**
     * UNKNOWN (879) shares its value with SERVICE_MODE_UNKNOWN, so both constants resolve to the
     * same text. UNKNOWN_CALLER (3995) is a different id.
     */
    public static final int UNKNOWN                        = 879;

    public static final int RECORDING_TONE                 = 880;
   
    public static final int RECORDING_TONE_LOCAL_VOLUME    = 881;

    public static final int RECORDING_TONE_REMOTE_VOLUME   = 882;

    public static final int RECORDING_TONE_DURATION        = 883;

    /**
     * PERCENTAGE_ADDENDUM (884) and MILLISECONDS_ADDENDUM (885) are FormattedPhrase objects, as is
     * HERTZ_ADDENDUM at 985.
     */
    public static final FormattedPhrase PERCENTAGE_ADDENDUM      = new FormattedPhrase(884);

    public static final FormattedPhrase MILLISECONDS_ADDENDUM    = new FormattedPhrase(885);

    /**
     * The RTCP report counters run from SENDER_REPORTS_RECEIVED 886 to RCVR_REPORT_TIME_SENT 895.
     * RTP_CONTROL_PROTOCOL (896) follows as their heading. The later SenderReports (4499) and
     * RcvrReports (4503) are separate ids.
     */
    public static final int SENDER_REPORTS_RECEIVED        = 886;
   
    public static final int SENDER_REPORT_TIME_RECEIVED    = 887;  

    public static final int RCVR_REPORTS_RECEIVED          = 888; 

    public static final int RCVR_REPORT_TIME_RECEIVED      = 889; 

    public static final int LATENCY                        = 890; 

    public static final int STREAM_STATUS                  = 891; 

    public static final int SENDER_REPORTS_SENT            = 892; 

    public static final int SENDER_REPORT_TIME_SENT        = 893; 

    public static final int RCVR_REPORTS_SENT              = 894; 

    public static final int RCVR_REPORT_TIME_SENT          = 895; 

    public static final int RTP_CONTROL_PROTOCOL          = 896; 
 
    public static final int RCVE_SIZE                      = 897;  
  
    public static final int SENDER_SIZE                    = 898;

    public static final int HEADSET_WIDEBAND               = 899;
 
    public static final int DISCONNECTED                   = 900;     

    public static final int ACQUIRED                       = 901; 

    /**
     * The 802.1X settings and status tags span 902 to 915. SELECTs at 916 is a FormattedPhrase
     * that sits directly after them.
     */
    public static final int SELECT_DEVICE_AUTH_SETTING       = 902; 

    public static final int SELECT_8021X_AUTH_SETTING       = 903; 

    public static final int DEVICE_AUTHENTICATION           = 904; 

    public static final int EAP_MD5                         = 905;

    public static final int VIEW_8021X_STATUS               = 906; 

    public static final int AUTHENTICATION_8021X            = 907; 

    public static final int AUTHENTICATION_8021X_STATUS     = 908; 

    public static final int DEVICE_ID                       = 909; 

    public static final int SHARED_SECRET                   = 910; 

    public static final int ENTER_SHARED_SECRET             = 911; 

    public static final int TRANSACTION_STATUS              = 912; 

    public static final int PASSWORD_SET                    = 913; 

    public static final int PASSWORD_NOT_SET                = 914; 

    public static final int SUCCESSFUL_MD5                  = 915; 

    public static final FormattedPhrase SELECTs              = new FormattedPhrase(916);

    public static final int AUTHENTICATING                  = 917; 

    public static final int AUTO_CALL_SELECT                  = 918; 

    public static final int AUTO_LINE_SELECT                  = 919; 

    public static final FormattedPhrase S_KEY_TIMER       = new FormattedPhrase(920);
	
    public static final int HELD                            = 921;
	
    public static final int DISPLAY_ON_WHEN_INCOMING_CALL   = 922;      
	
    public static final int TIMED_OUT                       = 923;
	
    public static final int INTERCOM_HISTORY                = 924;

    public static final int PEER_FIRMWARE_SHARING               = 925;
    
    public static final int LOG_SERVER                      = 926;
    
    /**
     * HEADSET (927) through USE_SYSTEM_DEFAULT (934) are eight consecutive ids for wideband and
     * codec settings. HEADSET_WIDEBAND itself sits earlier at 899, outside this run.
     */
    public static final int HEADSET = 927;
    public static final int HANDSET_WIDEBAND = 928;
    public static final int HEADSET_WIDEBAND_UI_CONTROL = 929;
    public static final int HANDSET_WIDEBAND_UI_CONTROL = 930;
    public static final int USE_PHONE_DEFAULT = 931;
    public static final int ENTERPRISE_ADVERTISE_G722_CODEC = 932;
    public static final int DEVICE_ADVERTISE_G722_CODEC = 933;
    public static final int USE_SYSTEM_DEFAULT = 934;    
    
    /**
     * BACKLIGHT_ON_TIME, BACKLIGHT_ON_DURATION, BACKLIGHT_IDLE_TIMEOUT and
     * DAYS_BACKLIGHT_NOT_ACTIVE are 935 to 938. The 1-suffixed copies are 1462 to 1465. Taking a
     * value from one set and adding 527 gives its twin, e.g. 935 + 527 = 1462.
     */
    public static final int BACKLIGHT_ON_TIME    = 935;
    
    public static final int BACKLIGHT_ON_DURATION = 936;
    
    public static final int BACKLIGHT_IDLE_TIMEOUT = 937;
    
    public static final int DAYS_BACKLIGHT_NOT_ACTIVE = 938;
    
    public static final int BACKLIGHT_ON_IF_INCOMING_CALL = 939;

    public static final int CDP_ON_SW_PORT    = 940;
    
    public static final int CDP_ON_PC_PORT = 941;
    
    public static final int SINGLE_BUTTON_BARGE = 942;
    
    public static final int PERSONALIZATION = 943;
    
    /**
     * Alternate (944) is a FormattedPhrase. AlternateTFTP (483) is an int, and ALTERNATE_NUMBER
     * (1340) is another FormattedPhrase, so the three do not share text.
     */
    public static final FormattedPhrase Alternate = new FormattedPhrase(944);
    
    public static final int POWER_PRIORITY = 945;
    
    public static final int LLDP_ASSET_ID = 946;
    
    public static final int LOW = 947;
    
    public static final int HIGH = 948;
    
    public static final int CRITICAL = 949;
    
    public static final int LLDP_PC_PORT = 950;
    
    public static final int LLDP_MED_SW_PORT = 951;
    
    /**
     * The LLDP counters LLDP_UNRECOGNIZED_TOTAL through LLDP_FRAMES_OUT_TOTAL are the consecutive
     * ids 952 to 958.
     */
    public static final int LLDP_UNRECOGNIZED_TOTAL = 952;
    
    public static final int LLDP_TLV_DISCARDED_TOTAL = 953;
    
    public static final int LLDP_FRAMES_IN_TOTAL = 954;
    
    public static final int LLDP_FRAMES_IN_ERRORS_TOTAL = 955;
    
    public static final int LLDP_FRAMES_DISCARDED_TOTAL = 956;
    
    public static final int LLDP_AGEOUTS_TOTAL = 957;
    
    public static final int LLDP_FRAMES_OUT_TOTAL = 958;
    
    public static final int EHOOK_ENABLE = 959;    
    
    /**
     * IP_ADDRESSING_MODE (960) is followed by its three choices at 961–963, and IP_PREFERENCE_MODE
     * (964) by its two choices at 965–966. Each heading is one less than its first choice.
     * IP_PREFERENCE_MODE_FOR_MEDIA is 4482.
     */
    public static final int IP_ADDRESSING_MODE = 960;
    
    public static final int IP_ADDRESSING_MODE_IPV4_ONLY = 961;
    
    public static final int IP_ADDRESSING_MODE_IPV6_ONLY = 962;

    public static final int IP_ADDRESSING_MODE_BOTH = 963;

    public static final int IP_PREFERENCE_MODE = 964;

    public static final int IP_PREFERENCE_MODE_IPV4 = 965;

    public static final int IP_PREFERENCE_MODE_IPV6 = 966;
    
    public static final int AUTO_IP_CONFIG = 967;
    
    public static final int IPV6_LOAD_SERVER = 968;
    
    public static final int IPV6_LOG_SERVER = 969;
    
    public static final int IPV6_CAPF_SERVER = 970;
    
    public static final int IPV4_CONFIGURATION = 971;
    
    public static final int IPV6_CONFIGURATION = 972;
    
    public static final int IPV6_DHCP_ENABLED = 973;
    
    public static final int IPV6_IP_ADDRESS = 974;
    
    public static final int IPV6_SUBNET_PREFIX_LENGTH = 975;
    
    public static final int IPV6_DEFAULT_ROUTER_1 = 976;
    
    public static final int IPV6_DEFAULT_ROUTER_2 = 977;
    
    public static final int IPV6_DNS_SERVER_1 = 978;
    
    public static final int IPV6_DNS_SERVER_2 = 979;
    
    public static final int IPV6_ADDRESS_RELEASED = 980;
    
    public static final int IPV6_TFTP_SERVER_1 = 981;
    
    public static final int IPV6_TFTP_SERVER_2 = 982;
    
    public static final int IPV6_ALTERNATE_TFTP = 983;
    
    public static final int DISPLAY_REFRESH_RATE = 984;
    
    /**
     * HERTZ_ADDENDUM (985) is a FormattedPhrase, while the refresh-rate labels
     * DISPLAY_REFRESH_RATE (984), DISPLAY_REFRESH_RATE_NORMAL (1104) and
     * DISPLAY_REFRESH_RATE_CORRECTED (1105) are ints.
     */
    public static final FormattedPhrase HERTZ_ADDENDUM = new FormattedPhrase(985);
    
    public static final FormattedPhrase S_S_BUTTON_LINE = new FormattedPhrase(986);
    
    public static final int IPV6_INVALID_IPV6_ADDRESS = 987;   
    
    public static final int IPV6_INVALID_IPV6_PREFIX_LENGTH = 988;
    
    /**
     * The application lifecycle tags STARTING_APPLICATION through DELETE_DATA are 989 to 997, one
     * per line with no gaps.
     */
    public static final int STARTING_APPLICATION = 989;
    public static final int INSTALLING_APPLICATION = 990;
    public static final int INSTALLATION_CANCELED = 991;
    public static final int EXITING_APPLICATION = 992;
    public static final int ERROR_CONTACT_ADMINISTRATOR = 993;
    public static final int BYTES = 994;
    public static final int APPLICATION_DATA_SIZE = 995;
    public static final int APPLICATION_SIZE = 996;
    public static final int DELETE_DATA = 997;
    public static final int PM_LONG = 998;
    public static final int AM_LONG = 999;
    //SIP Phone Specific Change Start --
    public static final int DSCP_MEDIA          = 1000;
    /**
     * The block bracketed by the start and end markers spans 1000 (DSCP_MEDIA) through 1055
     * (CALL_LOGS_BLF), rising one by one except for a single jump. SIP_LINE_CONFIG_MENU (1040) is
     * the block's only FormattedPhrase.
     */
    public static final int PREFERRED_CODEC     = 1001;
    public static final int DTMF_OUT_OF_BAND    = 1002;
    public static final int REGISTER_WITH_PROXY = 1003;
    public static final int TIMER_REGISTER_EXPIRES = 1004;
    public static final int TFTP_CFG_DIR = 1005;
    public static final int PHONE_LABEL = 1006;
    public static final int ENABLE_VAD = 1007;
    public static final int START_MEDIA_PORT = 1008;
    public static final int STOP_MEDIA_PORT = 1009;
    public static final int BACKUP_PROXY = 1010;
    public static final int BACKUP_PROXY_PORT = 1011;
    public static final int EMERGENCY_PROXY = 1012;
    public static final int EMERGENCY_PROXY_PORT = 1013;
    public static final int OUTBOUND_PROXY = 1014;
    public static final int OUTBOUND_PROXY_PORT = 1015;
    public static final int NAT_ENABLED = 1016;
    public static final int NAT_ADDRESS = 1017;
    public static final int CALL_STATS = 1018;
    public static final int SIP_GENERAL_CONFIG_MENU = 1019;
    public static final int FEATURE = 1020;
    public static final int NAME = 1021; 
    public static final int SHORT_NAME = 1022; 
    public static final int AUTH_NAME = 1023;
    public static final int AUTH_PASSWORD = 1024;

    public static final int DISPLAY_NAME = 1025;
    public static final int PROXY = 1026;
    public static final int PORT = 1027;
	public static final int SHARED_LINE = 1028;
	public static final int DND_CONTROL = 1029;
	public static final int CALLER_ID_BLOCKING = 1030;
	public static final int ANONYMOUS_CALL_BLOCK = 1031;
	public static final int AUTO_COMPLETE = 1032;
	public static final int CALL_HOLD_RINGBACK = 1033;
	public static final int STUTTER_MSG_WAITING = 1034;
	public static final int SIP_CALL_PREFS_MENU = 1035;
	public static final int NTP_ADDR = 1036;
	public static final int NTP_MODE = 1037;
	public static final int DST_AUTO_ADJUST = 1038;
	public static final int SIP_SNTP_CONFIG_MENU = 1039;
	public static final FormattedPhrase SIP_LINE_CONFIG_MENU = new FormattedPhrase(1040);
	public static final int SIP_CONFIG_MENU = 1041;
	public static final int TIME_FORMAT = 1042;
	public static final int DATE_FORMAT = 1043;
	/**
	 * The values jump from DATE_FORMAT at 1043 to SIP_CALL_WAIT_PREFS_MENU at 1045; no constant in
	 * this block holds 1044.
	 */
	public static final int SIP_CALL_WAIT_PREFS_MENU = 1045;
	public static final int SIP_AUTO_ANS_PREFS_MENU = 1046;
	public static final int SIP_LINES_CONFIG_MENU   = 1047;
    /**
     * LINE (1048), LABEL (1049) and NUMBER (1050) are plain labels. LINE_DN (1354) and LINE_COLON
     * (3920) are FormattedPhrase objects, and PHONE_NUMBER (4763) is another int.
     */
    public static final int LINE   = 1048;
    public static final int LABEL  = 1049;
    public static final int NUMBER = 1050;//Phone Number
    public static final int DYN_NETWORK_MENU = 1051;//Dynamic network configuration menu
    public static final int DYN_TFTP_ADDR    = 1052;
    public static final int DYN_DNS1_ADDR    = 1053;
    public static final int DYN_DNS2_ADDR    = 1054;

    public static final int CALL_LOGS_BLF = 1055;
	//SIP Phone Specific Change End --

    public static final int UNPROVISIONED = 1056;
    /**
     * CONFERENCED_LOCAL is 1057. UNPROVISIONED, just above it, is 1056, and the later UNPROVISION
     * is 4936, so the two differ in both spelling and id.
     */
    public static final int CONFERENCED_LOCAL = 1057;


    /**
     * The registration log tags LOG_REG_MSG through LOG_CFG_PARSE_DIAL take 1058 to 1074 in
     * declaration order.
     */
    public static final int LOG_REG_MSG = 1058;
    public static final int LOG_REG_RED_MSG = 1059;
    public static final int LOG_REG_AUTH_MSG = 1060;
    public static final int LOG_REG_AUTH_HDR_MSG = 1061;
    public static final int LOG_REG_AUTH_SCH_MSG = 1062;
    public static final int LOG_REG_CANCEL_MSG = 1063;

    public static final int LOG_REG_AUTH = 1064;
    public static final int LOG_REG_AUTH_ACK_TMR = 1065;
    public static final int LOG_REG_AUTH_NO_CRED = 1066;
    public static final int LOG_REG_AUTH_UNREG_TMR = 1067;
    public static final int LOG_REG_RETRY = 1068;
    public static final int LOG_REG_UNSUPPORTED = 1069;
    public static final int LOG_REG_AUTH_UNKN_ERR = 1070;
    public static final int LOG_REG_AUTH_GLOBAL_ERR = 1071;
    public static final int LOG_REG_AUTH_SERVER_ERR = 1072;
    public static final int LOG_REG_BACKUP = 1073;
    public static final int LOG_CFG_PARSE_DIAL = 1074;


    /**
     * The CCTAG_* call-control messages are 1075 to 1090. ANONYMOUS (4056) and NO_FREE_LINES
     * (4057) have names matching CCTAG_ANONYMOUS (1075) and CCTAG_NO_FREE_LINES (1077), but are
     * separate ids.
     */
    public static final int CCTAG_ANONYMOUS = 1075;
    public static final int CCTAG_ANONYMOUS_SPACE = 1076;
    public static final int CCTAG_NO_FREE_LINES = 1077;
    public static final int CCTAG_CALLING = 1078;
    public static final int CCTAG_SESSION_PROGRESS = 1079;
    public static final int CCTAG_NO_CODEC_MATCH = 1080;
    public static final int CCTAG_CNFRFAIL_NO_CODEC_MATCH = 1081;
    public static final int CCTAG_REORDER = 1082;
    public static final int CCTAG_NO_CALLS = 1083;
    public static final int CCTAG_FEAT_UNAVAILABLE = 1084;
    public static final int CCTAG_TRANSFERRING = 1085;
    public static final int CCTAG_CALL_REDIRECTED = 1086;
    public static final int CCTAG_PROXY_UNAVAILABLE = 1087;
    public static final int CCTAG_ALREADY_CONNECTED = 1088;
    public static final int CCTAG_CFWD_NOT_ACCEPTED = 1089;
    public static final int CCTAG_REG_EXPIRY_TOO_SMALL = 1090;
    public static final int RESTARTING = 1091;

    /**
     * LIMITED_FEATURE_AVAILABLE is 1092 and ERROR_PASS_LIMIT is 1094; the values skip 1093 between
     * them.
     */
    public static final int LIMITED_FEATURE_AVAILABLE = 1092;
    public static final int ERROR_PASS_LIMIT = 1094;
    public static final int USE_LINE_OR_JOIN_TO_COMPLETE = 1095;


    /**
     * OPTIONS (1096) and Options (4572) differ only by case, so they are two constants and two
     * ids. OPTIONS_S (4761) is a FormattedPhrase.
     */
    public static final int OPTIONS = 1096;
    public static final int OK       = 1097;

    public static final int NO_SERVICES_CONFIGURED = 1098;
    public static final int CORPORATE_DIRECTORY = 1099;
    public static final int PERSONAL_DIRECTORY = 1100;

    public static final int NETWORK_PROTOCOL = 1101;

    public static final int UNIFIED_CM                = 1102;
    public static final int APPSERVER_ROLE = 1103;

    public static final int DISPLAY_REFRESH_RATE_NORMAL = 1104;
    public static final int DISPLAY_REFRESH_RATE_CORRECTED = 1105;
    
    public static final int CM_COONNECTION_FAILURE = 1106;//if connection off to CM
    public static final int NORMAL_DETECTION = 1107;
    public static final int DELAYED_DETECTION = 1108;

    /**
     * The IPv6 error tags at 1109–1117 are interleaved with unrelated ones: Tone 1114, SUCCESSFUL
     * 1115 and IPV4_NO_TFTP_SERVER 1116 sit inside the range.
     */
    public static final int IPV6_DUPLICATE_ADDRESS = 1109;
    public static final int IPV6_NO_DNS_SERVER = 1110;
    public static final int IPV6_DNS_UNKNOWN_HOST = 1111;
    public static final int IPV6_DHCP6_TIMEOUT = 1112;
    public static final int IPV6_NO_TFTP_SERVER = 1113;
    public static final int Tone = 1114;
    public static final int SUCCESSFUL = 1115;
    public static final int IPV4_NO_TFTP_SERVER = 1116;
    public static final int IPV6_DNS_TIMEOUT = 1117;

    public static final int JAVA_HEAP_FREE_MEMORY   = 1118;
    public static final int SYSTEM_FREE_MEMORY      = 1119;
    public static final int JAVA_POOL_FREE_MEMORY   = 1120;

    public static final int USE_ENBLOC_DIALING = 1121;

    public static final int SELECT_VPN_SETTING = 1122;
    public static final int ENABLE  = 1123;
    public static final int DISABLE = 1124;
    public static final int RETRY = 1125;
    public static final int VPN_LOGIN = 1126;
    public static final int ENTER_USERNAME_PASSWORD = 1127;
    public static final int VPN_CONNECTING = 1128;
    public static final int USERNAME_PASSWORD_FAILED = 1129;
    public static final int VPN_AUTHENTICATION_FAILED = 1130;
    public static final int PASSWORD_FAILED = 1131;
    public static final int VPN_CONFIGURATION = 1132;

    /**
     * VPN (1133) shares its value with SERVICE_MODE_VPN, so both make the same lookup.
     */
    public static final int VPN = 1133;

    public static final int CLEAR_USERNAME_PASSWORD = 1134;
    public static final int USERNAME_PASSWORD_CLEARED = 1135;

    public static final int AUTO_DETECT = 1136;

    public static final int CONCENTRATOR = 1137;
    /**
     * CONNECTED (1138) is also the value of STATE_CONNECTED and EDGE_CONNECTED. These three
     * constants produce one text, and any two of them in one switch would be rejected as duplicate
     * case labels.
     */
    public static final int CONNECTED = 1138;
    public static final int NOT_CONNECTED = 1139;
    public static final int INACTIVE = 1140;
    public static final int URL  = 1141;
    public static final int AUTHENTICATION_MODE = 1142;
    public static final int USERNAME_PASSWORD   = 1143;
    public static final int PASSWORD_CERTIFICATE = 1144;
    public static final int CERTIFICATE = 1145;
    public static final int ENCRYPTION_METHOD = 1146;
    

    /**
     * VPN_TUN_INFO (1147) is followed by the tunnel counters RX_BYTES, RX_PACKETS, TX_BYTES and
     * TX_PACKETS at 1148–1151.
     */
    public static final int VPN_TUN_INFO = 1147;
    public static final int RX_BYTES = 1148;
    public static final int RX_PACKETS = 1149;
    public static final int TX_BYTES = 1150;
    public static final int TX_PACKETS = 1151;

    public static final int EMCC_UNAVAILABLE = 1152;

    public static final int ECC_RECORDING = 1153;             
    //Returned if attempt to Record in ECC Fails
    public static final int ECC_RECORDING_FAILED   = 1154;    
    public static final int TZ_DOWNLOAD_FAILED     = 1155;
    public static final int UPDATING_TRUST_LIST    = 1156;
    public static final int CTL_AND_ITL_INSTALLED  = 1157;
    public static final int ITL_INSTALLED          = 1158;
    public static final int NO_TRUST_LIST_INSTALLED= 1159;
    public static final int ITL_UPDATE_FAILED      = 1160;
    public static final int TRUST_LIST_UPDATE_FAILED= 1161;
    public static final int TRUST_VERIFICATION_ROLE = 1162;
    public static final int ERASING_CTL_AND_ITL     = 1163;
    public static final int ITL_FILE                = 1164;
    public static final int CONFIG_FILE             = 1165;

    public static final int VPN_NOT_CONFIGURED     = 1166;
    public static final int VPN_CLIENT_NOT_RUNNING = 1167;

    public static final int VPN_CERTIFICATE_FAILED  = 1168;
    public static final int ALL_VPN_CONCENTRATORS_FAILED = 1169;
    public static final int TRUST_LIST_UPDATED      = 1170;
    /**
     * HTTPS_WARN_TEXT (1171) opens the four-tag warning set that runs to Proceed at 1174, so the
     * dialog's text, title, prompt and button come from consecutive entries.
     */
    public static final int HTTPS_WARN_TEXT           = 1171;
    /**
     * Title of the HTTPS Warn dialog.
     */
    public static final int HTTPS_WARN_TITLE          = 1172;
    /**
     * String that is displayed in the text field on the dialog.
     */
    public static final int HTTPS_WARN_PROMPT         = 1173;
    /**
     * String that is displayed on the yes button on the dialog.
     */

    public static final int Proceed                   = 1174;

    public static final int IN_ENTERPRISE_VPN_DISABLED = 1175;
    public static final int VPN_PROCESS_NOT_RUNNING    = 1176;
    public static final int VPN_URL_TOO_LONG           = 1177;

    /**
     * MUTE (1178) and UNMUTE (1179) are separate from MicrophoneMuteOn (457) and MicrophoneMuteOff
     * (458).
     */
    public static final int MUTE   = 1178;
    public static final int UNMUTE = 1179;

    public static final int AUTO_PORT_SYNC = 1180;
    public static final int SW_PORT_REMOTE_CONFIG = 1181;
    public static final int PC_PORT_REMOTE_CONFIG = 1182;
    public static final int REMOTE_CONFIG_ERROR   = 1183;

    /**
     * The VPN disconnect reasons VPN_USER_CLOSED to VPN_AUTO_NET_DETECT_CHANGED are 1184 to 1191.
     * They continue without a gap into the error reasons that follow.
     */
    public static final int VPN_USER_CLOSED = 1184;
    public static final int VPN_CONCENTRATOR_ADDRESS_CHANGED = 1185;
    public static final int VPN_AUTH_METHOD_CHANGED = 1186;
    public static final int VPN_ALT_TFTP_CHANGED = 1187;
    public static final int VPN_CONFIG_CHANGED = 1188;
    public static final int VPN_LSC_CHANGED = 1189;
    public static final int VPN_GW_INITIATED_LOGOUT = 1190;
    public static final int VPN_AUTO_NET_DETECT_CHANGED = 1191;

    /**
     * The VPN error reasons run from VPN_RECONNECT_IN_PROGRESS 1192 to VPN_UNKNOWN_ERR 1215, one
     * per line, with VPN_UNKNOWN_ERR last in the set.
     */
    public static final int VPN_RECONNECT_IN_PROGRESS = 1192;
    public static final int VPN_SSL_WRITE_ERR = 1193;
    public static final int VPN_SSL_READ_ERR = 1194;
    public static final int VPN_DTLS_WRITE_ERR = 1195;
    public static final int VPN_DTLS_READ_ERR = 1196;
    public static final int VPN_DTLS_DPD_ERR = 1197;
    public static final int VPN_DTLS_KA_ERR = 1198;
    public static final int VPN_DTLS_DPD_TIMEOUT = 1199;
    public static final int VPN_SSL_DPD_TIMEOUT = 1200;
    public static final int VPN_SSL_DPD_ERR = 1201;
    public static final int VPN_ADDR_LEASE_EXPIRE = 1202;
    public static final int VPN_INTERNAL_ERR = 1203;
    public static final int VPN_TUN_ERR = 1204;
    public static final int VPN_TUN_READ_ERR = 1205;
    public static final int VPN_ADDR_RENEW_ERR = 1206;
    public static final int VPN_SSL_KA_ERR = 1207;
    public static final int VPN_SSL_REKEY_RECONNECT_ERR = 1208;
    public static final int VPN_SSL_REKEY_RENEG_PENDING = 1209;
    public static final int VPN_SSL_REKEY_RENEG_ERR = 1210;
    public static final int VPN_SSL_REKEY_HANDSHAKE_ERR = 1211;
    public static final int VPN_SSL_REKEY_ERR = 1212;
    public static final int VPN_DTLS_REKEY_ERR = 1213;
    public static final int VPN_SSL_COMPRESSION_RESET_ERR = 1214;
    public static final int VPN_UNKNOWN_ERR = 1215;

    public static final int SSH_ACCESS = 1216;

    public static final int FIPS_MODE  = 1217;
    public static final int SECD_ERROR  = 1218;
    /**
     * The energy-management tags run from 1219 to 1233, with MINUTES at 1221 among them. The power
     * level names REDUCED through SHUT are the consecutive ids 1226 to 1233.
     */
    public static final int ENERGYWISE_FULLMODE_ALERT = 1219; 
    public static final int ENERGYWISE_STBMODE_ALERT = 1220; 
    public static final int MINUTES = 1221; 
   	public static final int ENERGYWISE_POWEROFF_ERROR = 1222;
  	public static final int ENERGYWISE_LASTRESET_CAUSE = 1223;
	public static final int ENERGYWISE_DOMAIN = 1224;
 	public static final int ENERGYWISE_POWER_LEVEL = 1225;    
 	public static final int REDUCED    = 1226;
 	public static final int MEDIUM     = 1227;
 	public static final int FRUGAL     = 1228;    
 	public static final int READY      = 1229;
 	public static final int STANDBY = 1230;
 	public static final int SLEEP = 1231;    
 	public static final int HIBERNATE = 1232;
 	public static final int SHUT = 1233;    

	/**
	 * RECORD (1234), STOP_REC (1235) and RECORD_ALREADY_INPROGRESS (1236) are consecutive.
	 * CHAPERONE_RECORD (4206) and CHAPERONE_RECORDING (4207) are later, separate ids.
	 */
	public static final int RECORD      = 1234;
 	public static final int STOP_REC     = 1235;
	public static final int RECORD_ALREADY_INPROGRESS     = 1236;

  public static final int PROTOCOL                         = 1237;
  public static final int ACCESS_PORT_INFORMATION          = 1238;
  public static final int NETWORK_PORT_INFORMATION         = 1239;

  public static final int  EXPANSION_MODULE_SETTING         = 1240;
  public static final int ERASING_IPV4 = 1241;
  public static final int ERASING_IPV6 = 1242;
  
  /**
   * SET_PRECEDENCE_LEVEL, MLPP_AUTHORIZATION and USER_ID take 1243 to 1245, and the accessory
   * block starts at 1254. MLPP_AUTH_TITLE (4391) is not part of this run.
   */
  public static final int SET_PRECEDENCE_LEVEL = 1243; 
  public static final int MLPP_AUTHORIZATION   = 1244; 
  public static final int USER_ID              = 1245;

  // By default all Accessory tags stay here
  public static final int ACCESSORIES              = 1254;
  public static final int ACCESSORY_DEVICE_TYPE    = 1255;
  public static final int ACCESSORY_DEVICE_CLASS   = 1256;
  public static final int ACCESSORY_MANUFACTURER   = 1257;
  public static final int ACCESSORY_MOUNT_POINT    = 1258;
  public static final int ACCESSORY_PERIPHERAL     = 1259;
  public static final int ACCESSORY_CONFIGURED     = 1260;
  public static final int ACCESSORY_CLASS_AUDIO    = 1261; 
  public static final int ACCESSORY_CLASS_HID      = 1262;
  public static final int ACCESSORY_CLASS_MS       = 1263; 
  public static final int ACCESSORY_CLASS_HDSET    = 1264;
  public static final int ACCESSORY_ANALOG_HDSET   = 1265;
  public static final int ACCESSORY_PAIRED         = 1266;
  public static final int ACCESSORY_ADD_BT         = 1267;
  public static final int ACCESSORY_SLID           = 1268;
  
  /**
   * ACCESSORY_CONNECTED through ACCESSORY_NO_POWER are plain ints at 1269–1280. Several have
   * FormattedPhrase counterparts with an _S suffix at 4790–4801, such as ACCESSORY_DISCONNECTED_S,
   * so each message has both a plain and a FormattedPhrase form.
   */
  public static final int ACCESSORY_CONNECTED       = 1269;
  public static final int ACCESSORY_DISCONNECTED    = 1270; 
  public static final int ACCESSORY_ADDED           = 1271;
  public static final int ACCESSORY_REMOVED         = 1272; 
  public static final int ACCESSORY_THE             = 1273;
  public static final int ACCESSORY_CALL_SWITCH     = 1274;
  public static final int ACCESSORY_CONNECT_BT      = 1275;
  public static final int ACCESSORY_SAFE_UNPLUG     = 1276;
  public static final int ACCESSORY_DISABLED        = 1277;
  public static final int ACCESSORY_ERROR           = 1278;
  public static final int ACCESSORY_NOT_SUP_REL     = 1279;
  public static final int ACCESSORY_NO_POWER        = 1280;
  
  /**
   * ACC_MAX_NUMBER_OF (1282) is a FormattedPhrase, while ACCESSORY_MAX_USB (1283),
   * ACCESSORY_MAX_HDST (1284) and ACCESSORY_MAX_KEM (4810) are plain ints. ACCESSORY_NO_POWER
   * above holds 1280, so the values skip 1281.
   */
  public static final FormattedPhrase ACC_MAX_NUMBER_OF    = new FormattedPhrase(1282);
  public static final int ACCESSORY_MAX_USB         = 1283;
  public static final int ACCESSORY_MAX_HDST        = 1284;
  public static final int ACCESSORY_BT             = 1285;
  public static final int ACCESSORY_BT_TURN_ON     = 1286;
  public static final int ACCESSORY_BT_TURN_OFF    = 1287;
  public static final int ACCESSORY_BT_ATTACH      = 1288;
  public static final int ACCESSORY_BT_DETTACH 	 = 1289;
  public static final FormattedPhrase ACCESSORY_BT_ATTACH_FAILED  = new FormattedPhrase(1290);
  public static final FormattedPhrase ACCESSORY_BT_DETTACH_FAILED = new FormattedPhrase(1291);
  
  public static final int CONNECT          = 1292;
  public static final int DISCONNECT       = 1293; 
  public static final int REMOVE           = 1294;
  public static final int DISCONNECTING    = 1295; 
  public static final int DEVICE_ADDRESS   = 1296;

  public static final FormattedPhrase DELETE_ACC       	= new FormattedPhrase(1297);
  public static final int DELETE_ACC_TITLE       		= 1298;
  public static final int ADDING_BT_ACCESSORY      		= 1299;
  public static final int FINDING_NEW_ACCESSORY  		= 1300; 
  public static final int DISCOVERY_MSG1      		    = 1301;
  public static final int DISCOVERY_MSG2      		    = 1302;
  /**
   * On (1303) and Off (1304) are distinct from ON (474), OFF (472), On_noSpace (4516) and
   * Off_noSpace (4517). Their position here among the accessory tags ties them to the 1300 range,
   * not to the earlier pair.
   */
  public static final int On                 		    = 1303;
  public static final int Off                    		= 1304;
  public static final int ADD_ACCESSORY                 = 1305; 
  public static final FormattedPhrase ENTER_PIN       	= new FormattedPhrase(1306);
  public static final int PIN           		        = 1307; 
  /**
   * CONNECT_FAIL (1308) is also the value of STATE_CONNECTING_FAILED, so both fetch the same text.
   * CONNECT_FAIL_MSG (1309) and CONNECT_FAILED (4918) are FormattedPhrase objects with their own
   * ids.
   */
  public static final int CONNECT_FAIL            		= 1308;    
  
  public static final FormattedPhrase CONNECT_FAIL_MSG  = new FormattedPhrase(1309);
  public static final int PAIR_FAIL        		    	= 1310;  
  public static final int PAIR_FAIL_MSG           		= 1311; 
  public static final int CONVERSATION_BEING_RECORDED   = 1312;
  
  public static final FormattedPhrase DO_YOU_WANT_TO_CONFERENCE = new FormattedPhrase(1313);
  public static final FormattedPhrase DO_YOU_WANT_TO_TRANSFER_TO = new FormattedPhrase(1314); 
  
  public static final int FEATURE_HAS_BEEN_DISABLED_ON_THE_PHONE = 1315;
  public static final FormattedPhrase PICK_UP_A_CALL_ON         = new FormattedPhrase(1316);
  public static final int REMOTE_END_LOST_CONNECTION             = 1317;
  public static final int YOUR_ACTIVE_CALL_WAS_PRESERVED                 = 1318;
  public static final int UPDATED                = 1319; 
  public static final int SAVING                 = 1320;
  public static final int CONFIRM                = 1321;
  public static final int DO_YOU_WANT_TO_APPLY_CHANGES = 1322;  
  public static final int INVALID_VALUE_FOR_THE_SETTING = 1323;  
  public static final int CHANGES_SAVED_SUCCEDDFULLY = 1324;  
  public static final int RESET_SETTINGS = 1325;   
  public static final int CLEAR_TRUST_LIST = 1326;   
  public static final int DELETING = 1327;  
  /**
   * HANDSET_VOLUME, HEADSET_VOLUME, SPEAKER_VOLUME and RINGER_VOLUME are 1328 to 1331. The
   * saved-volume messages at 395–397 are separate and list the devices in another order.
   */
  public static final int HANDSET_VOLUME = 1328;
  public static final int HEADSET_VOLUME = 1329;
  public static final int SPEAKER_VOLUME = 1330;
  public static final int RINGER_VOLUME = 1331;
  /**
   * The yes/no confirmation strings CURRENTLY_SET_TO_YES (1332) and CURRENTLY_SET_TO_NO (1333)
   * have siblings at 1454–1455 for on/off and 1495–1496 for enable/disable. In each pair the
   * negative form is the positive plus 1.
   */
  public static final int CURRENTLY_SET_TO_YES = 1332;  
  public static final int CURRENTLY_SET_TO_NO = 1333;  
  public static final int CALL_HISTORY = 1334;  
  public static final int PROTOCOLS = 1335;

  public static final int ENTER_THE_AUTHORIZATION_STRING = 1336;
  public static final int INSTALLING = 1337;

  public static final int DELETE_RECORD = 1338;
  public static final int ARE_YOU_SURE_YOU_WANT_TO_DELETE_RECORD = 1339; 
  public static final FormattedPhrase ALTERNATE_NUMBER = new FormattedPhrase(1340);
  /**
   * PLACED, MISSED, RECEIVED, REMOTE_PLACED and REMOTE_RECEIVED are 1341 to 1345, the call-history
   * filter labels. The per-entry types PLACED_CALL, RECEIVED_CALL and MISSED_CALL are 1358 to
   * 1360.
   */
  public static final int PLACED = 1341;
  public static final int MISSED    = 1342;
  public static final int RECEIVED  = 1343;
  public static final int REMOTE_PLACED  = 1344;
  public static final int REMOTE_RECEIVED  = 1345;
  public static final int EDIT_THE_PHONE_NUMBER = 1346;  
  public static final FormattedPhrase CALL_HISTORY_S    = new FormattedPhrase(1347);
  public static final int ALL_CALLS = 1348;
  public static final int CLEAR_LIST = 1349;    
  public static final int ARE_YOU_SURE_YOU_WANT_TO_DELETE_LIST = 1350;  
  public static final int CONTINUE = 1351;
  

  public static final FormattedPhrase CALL_HISTORY_LINE = new FormattedPhrase(1352);
  public static final int ALL_LINES = 1353;
  
  public static final FormattedPhrase LINE_DN = new FormattedPhrase(1354); 
  
  public static final int DEL_CALL = 1355;  
  public static final int CALL = 1356;
  /**
   * CALL_HISTRORY_DETAILS and DETAILS_DETAILSID are both built with 1357, so they carry the same
   * id. Each `new` makes its own object, however, so the two fields are never the same reference
   * and an identity comparison between them is false.
   */
  public static final FormattedPhrase CALL_HISTRORY_DETAILS = new FormattedPhrase(1357);
  public static final FormattedPhrase DETAILS_DETAILSID = new FormattedPhrase(1357);
  public static final int PLACED_CALL = 1358;    
  public static final int RECEIVED_CALL = 1359;    
  public static final int MISSED_CALL = 1360; 
  public static final FormattedPhrase TITLE_WITH_ITEM = new FormattedPhrase(1361); 
  
  public static final int PINCODE_WRONG = 1362;
  public static final FormattedPhrase ARE_YOU_SURE_DEL_THIS_BT = new FormattedPhrase(1363); 
  
  public static final int UPGRADE_FAILED = 1364;
  public static final int UPGRADE_IN_PROGRESS = 1365;
  
  /**
   * FWD_OFF (1366), FORWARDING_OFF (1405) and FWD_ALL (105) are three ids; none is derived from
   * another.
   */
  public static final int FWD_OFF                 = 1366;
  public static final int ENERGYWISE_VISUAL_ALERT_TITLE =1367;    
  public static final int ENERGYWISE_POWER_OFF_SWITCH_ERROR =1368;
  public static final int DEVICE_UNREGISTRATION_DUE_TO_POWER_SAVE_PLUS =1369;
  public static final int ENERGYWISE_POWER_OFF_ETHERNET_ERROR =1370;
  public static final FormattedPhrase POWER_OFF_FOR_MINUTES     = new FormattedPhrase(1371);
  public static final int ENERGYWISE_DOMAIN_NOT_CONFIGURED =1372;
  public static final int ENERGYWISE_SECRET_NOT_CONFIGURED =1373;  
  public static final int CAUSE_CONTINUOUS_CALL_FORWARDING = 1374;
  public static final int CAUSE_EXCESSIVE_CALL_FORWARDING = 1375;
  public static final int MALICIOUS_CALL_ID_SUCCESSFUL = 1376;
  public static final int FEATURE_IS_UNAVAILABLE = 1377;
  public static final int TEMPORARY_FAILURE = 1378;
  /**
   * TOAST_LOGGED_OUT_OF_HUNT_GROUP (1379) is a separate id from LOGGED_OUT_OF_HUNT_GROUP (193), so
   * toast text and status text can differ in the locale data.
   */
  public static final int TOAST_LOGGED_OUT_OF_HUNT_GROUP = 1379;
  public static final int PARK_AT = 1380;
  
  public static final int USE_HEADSET_VOLUME = 1381;
  public static final int HDST_CONNECTED_AND_AVAILABLE = 1382;
  
  /**
   * CM_SERVICE_STOP_TITLE is 1383, and its text counterpart CM_SERVICE_STOP_TEXT is 1384, even
   * though the marker comments separate the two in the source.
   */
  public static final int CM_SERVICE_STOP_TITLE = 1383;
  

    /*BTARCH_BEGIN*/
    public static final int CM_SERVICE_STOP_TEXT =1384;

    public static final int REMOTE_HDST_CTRL1 =1385;
    public static final int REMOTE_HDST_CTRL2 =1386;
    public static final int HEADSET_TOAST = 1387;
    public static final int CONNECT_AND_AVAILABLE = 1388;

    public static final int WIDEBAND_ENABLED = 1389;
    /*BTARCH_END*/
    public static final int CONNECTION_ERROR =1390;
    /* Toasts associated with DND on and off */
    public static final int DND_IS_ON            = 1391;
    public static final int DND_IS_OFF           = 1392;
    public static final int PRIVACY_IS_ON        = 1393;
    public static final int PRIVACY_IS_OFF       = 1394;
    
    /**
     * S_INCOMING_CALLS through CALL_S_OF_S (1395–1400) are six consecutive FormattedPhrase
     * objects. PHONE_IS_REGISTERING, which follows at 1401, returns to plain int tags.
     */
    public static final FormattedPhrase S_INCOMING_CALLS            	= new FormattedPhrase(1395);
    public static final FormattedPhrase S_CALLS_ON_HOLD             	= new FormattedPhrase(1396);
    public static final FormattedPhrase S_CALLS_IN_USE              	= new FormattedPhrase(1397);
    public static final FormattedPhrase S_OF_S_CALLS_ON_HOLD        	= new FormattedPhrase(1398);
    public static final FormattedPhrase S_FOR_S                     	= new FormattedPhrase(1399);
    public static final FormattedPhrase CALL_S_OF_S                 	= new FormattedPhrase(1400);
    public static final int PHONE_IS_REGISTERING 				    	= 1401;
    public static final int RESETTING_PLEASE_WAIT 				    	= 1402;
    public static final int NETWORK_UNAVAILABLE 				    	= 1403;
    public static final int IP_ADDRESS_RELEASED 				    	= 1404;
    
    public static final int FORWARDING_OFF						        = 1405;
    public static final int YOU_ARE_SIGNED_IN                           = 1406;
    public static final int NO_CALLER_DETAILS_AVAILABLE                 = 1407;
    public static final int UNABLE_TO_PICK_UP_THE_CALL                  = 1408;
    public static final FormattedPhrase INCOMING_CALL_ON_S              = new FormattedPhrase(1409);
    public static final FormattedPhrase FORWARDED_BY_S                  = new FormattedPhrase(1410);
    /**
     * WHISPERING is 1412 and FORWARDED_BY_S above is 1410; no constant in this stretch holds 1411.
     * WHISPER_TO (3881) and WHISPER_FROM (3882) are later ids.
     */
    public static final int WHISPERING                                  = 1412;
    // Text used in Forward dialog, i.e. "Forward Model" 
    public static final int FORWARD_MODEL_TITLE                        = 1413;
    // Text used in CMC dialog, i.e. "Call Park Model"
    public static final int CMC_MODEL_TITLE                        = 1414;
    // Text used in FAC dialog, i.e. "FAC Mode"
    public static final int FAC_MODEL_TITLE                        = 1415;
    
    /**
     * COMPLETE_CONFERENCE (1416) and CONFERENCE_INPUT (1417) correspond to COMPLETE_TRANSFER
     * (1418) and TRANSFER_INPUT (1419), so each conference tag plus 2 is its transfer counterpart.
     */
    public static final int COMPLETE_CONFERENCE                        = 1416;
    public static final int CONFERENCE_INPUT                        = 1417;
    
    // Text used to let the user know that cip is trying to complete transfer
    public static final int COMPLETE_TRANSFER                        = 1418;
    // Prompts the user to enter the extension to be transfered
    public static final int TRANSFER_INPUT                        = 1419;
    // Displayed upon successful completion of a blind transfer
    public static final int TRANSFER_SUCCESS                        = 1420;
    // The initial prompt upon a successful BargeIn call
    public static final int CALLING                                 = 1421;
    
    public static final FormattedPhrase BARGE_CONFIRM =new FormattedPhrase(1422); 
    public static final FormattedPhrase CONNECTED_WITH_CALL_LABEL =new FormattedPhrase(1423);
    public static final int CALL_ENDED =1424;
    
    public static final int DUPLICATE_IP_ADDRESS = 1425;
    public static final int IN_PRESERVATION_MODE = 1426;

    public static final int FOR_RECORDING                               = 1427;
    public static final FormattedPhrase All_CALL_FOR                    = new FormattedPhrase(1428);
    public static final FormattedPhrase FORWARDED_TO_S                  = new FormattedPhrase(1429);
    // "Override". Display label for override radio box.
    public static final int OVERRIDE                                    = 1430;
    // "Precedence: S" Saved call becomes e.g. "Precedence: Routine"
    public static final FormattedPhrase PRECEDENCE_S                    = new FormattedPhrase(1431);

    /**
     * SELECT_CALL_TO_CONFERENCE_WITH_S through SELECT_CALL_TO_DIVERT_S (1432–1438) are
     * FormattedPhrase objects. SELECT_CALL_TO_ANSWER (1439) and SELECT_CALL_TO_DIVERT (1440) are
     * int versions of two of them with their own ids.
     */
    public static final FormattedPhrase SELECT_CALL_TO_CONFERENCE_WITH_S =new FormattedPhrase(1432);
    public static final FormattedPhrase SELECT_CALL_TO_TRANSFER_TO_S     =new FormattedPhrase(1433);
    public static final FormattedPhrase SELECT_CALL_TO_RESUME_S         =new FormattedPhrase(1434);
    public static final FormattedPhrase SELECT_CALL_TO_PICK_UP_S        =new FormattedPhrase(1435);
    public static final FormattedPhrase SELECT_CALL_TO_BARGE_S          =new FormattedPhrase(1436);
    public static final FormattedPhrase SELECT_CALL_TO_ANSWER_S         =new FormattedPhrase(1437);
    public static final FormattedPhrase SELECT_CALL_TO_DIVERT_S         =new FormattedPhrase(1438);
    public static final int SELECT_CALL_TO_ANSWER                       = 1439;
    public static final int SELECT_CALL_TO_DIVERT                       = 1440;
    
    // Tags to support FIPS
    public static final int FIPS_TOAST_TEXT                             = 1441;
    public static final int REBOOTING                                   = 1442;

    /**
     * RESET_RESTART through SELCET_WHICH_SETTINGS_TO_RESET (1443–1448) are the reset dialog
     * strings. The later RESET_ALL (4408), RESET_NETWORK (4409) and RESET_SECURITY (4410), and the
     * messages at 3611–3613, are further separate ids.
     */
    public static final int RESET_RESTART                               = 1443;
    public static final int DELETE_OK                                   = 1444;
    public static final int RESET_SECURITY_PHONE                        = 1445;
    public static final int RESET_NETWORK_PHONE                         = 1446;
    public static final int RESET_ALL_PHONE                             = 1447;
    public static final int SELCET_WHICH_SETTINGS_TO_RESET              = 1448;
    public static final int SIGNOFF                                     = 1449;
    public static final int LOGGING_OUT                                 = 1450;
    public static final int RINGTONE                                    = 1451;
    public static final int HEADSET_SIDETONE                            = 1452;
    public static final int BACKLIGHT                                   = 1453;
    public static final int CURRENTLY_SET_TO_ON                         = 1454;
    public static final int CURRENTLY_SET_TO_OFF                        = 1455;
    public static final int UNIFIED_VIDEO_ADVANTAGE                     = 1456;
    public static final int ACTIVE_LOAD                                 = 1457;
    public static final int INACTIVE_LOAD                               = 1458;
    public static final int LAST_UPGRADE                                = 1459;
    public static final int ACTIVE_SERVER                               = 1460;
    public static final int STAND_BY_SERVER                             = 1461;
    /**
     * The 1-suffixed backlight tags at 1462–1465 list the same four settings as 935–938 in the
     * same order, so each is its counterpart plus 527. Either set can label the same screen,
     * depending on which ids the caller passes.
     */
    public static final int BACKLIGHT_ON_TIME1                          = 1462;
    public static final int BACKLIGHT_ON_DURATION1                      = 1463;
    public static final int BACKLIGHT_IDLE_TIMEOUT1                     = 1464;
    public static final int DAYS_BACKLIGHT_NOT_ACTIVE1                  = 1465;


    // Text on backspace softkey if there are digits to delete (or "Clear" if none)
    public static final int ICON_BKSP                                   = 1466;

    // Text for "see the previous page"
    public static final int ICON_BACK                                   = 1467;

    // Strings for softkeys
    public static final int ANSWER                                      = 1468;
    public static final int IGNORE                                      = 1469;
    public static final int VOICEMAIL                                   = 1470;
    public static final int PAIR                                        = 1471;
    public static final int SWAP                                        = 1472;
    public static final int RESUME                                      = 1473;
    public static final int CALLLIST                                    = 1474;
    public static final int SET                                         = 1475;
    public static final int RESET                                       = 1476;
    public static final int APPLY                                       = 1477;
    public static final int ALL                                         = 1478;
    public static final int SECURITY                                    = 1479;
    /**
     * CONFERENCE_SOFTKEY (1480) is separate from CONFERENCE (152) and CONFERENCING (5249). Like
     * the other softkey strings around it, it gets its text from its own entry.
     */
    public static final int CONFERENCE_SOFTKEY                          = 1480;
    public static final int REVERT                                      = 1481;
    public static final int ASSIP                                       = 1482;
    public static final int SIGN_IN                                     = 1483;
    public static final int REDIAL                                      = 1484;
    public static final int NEW_CALL                                    = 1485;
    public static final int SETUP                                       = 1486;
    // Corporate Directory - "Items"
    public static final int ITEMS                                       = 1487;
    public static final int UNABLE_TO_TRANSFER                          = 1488;
    public static final int UNABLE_TO_CONFERENCE                        = 1489;
    public static final int FEATURE_IS_NOT_SUPPORTED                    = 1490;
    public static final int DIRECT_TRANSFER_DISABLED                    = 1491;
    public static final int IPV6_DAD_CONFIG                             = 1492;
    public static final int IPV6_REDIRECT_MESSAGE_CONFIG                = 1493;
    public static final int IPV6_REPLAY_MULTICAST_ECHO_REQUEST          = 1494;
    public static final int CURRENTLY_SET_TO_ENABLE                     = 1495;
    public static final int CURRENTLY_SET_TO_DISABLE                    = 1496;
    public static final int ENTER_ADMIN_PASSWORD                        = 1497;
    public static final int PARK_DESTINATION_UNAVAILABLE                = 1498;

    /**
     * CTL_SIGNATURE (1499) and ITL_SIGNATURE (1500) are adjacent. CTL_FILE (788) and ITL_FILE
     * (1164) are earlier and not adjacent to each other.
     */
    public static final int CTL_SIGNATURE                               = 1499;
    public static final int ITL_SIGNATURE                               = 1500;

    // audio ringtones 
    public static final int SET_RINGTONE                                = 1501;
    /**
     * SET_RINGTONE, SET_RINGTONE_FAILED, PLAY_RINGTONE and PLAY_RINGTONE_FAILED are 1501 to 1504.
     * SET_RING_TONE (3892) and PLAY_RING_TONE (3893) differ only by one underscore and are
     * different ids.
     */
    public static final int SET_RINGTONE_FAILED                         = 1502;
    public static final int PLAY_RINGTONE                               = 1503;
    public static final int PLAY_RINGTONE_FAILED                        = 1504;

    public static final int LOST_SERVER_CONNECTION                      = 1505;
    public static final int HAVE_UNSAVED_SETTINGS                       = 1506;
    public static final int RESTART_CAUSE                               = 1507;

    public static final FormattedPhrase DO_YOU_WANT_TO_RESUME_S         = new FormattedPhrase(1508);
    // Message string to display the exception message from the CAL layer
    public static final int CAL_MISMATCH                                = 1509;

    /**
     * ONEMISSEDCALL, MISSEDCALLS, ONEVOICEMAIL and VOICEMAILS (1510–1513) are FormattedPhrase
     * objects paired singular and plural. In each pair the plural id is the singular id plus 1.
     */
    public static final FormattedPhrase ONEMISSEDCALL                   = new FormattedPhrase(1510);
    public static final FormattedPhrase MISSEDCALLS                     = new FormattedPhrase(1511);
    public static final FormattedPhrase ONEVOICEMAIL                    = new FormattedPhrase(1512);
    public static final FormattedPhrase VOICEMAILS                      = new FormattedPhrase(1513);

    public static final int ERROR_WITH_EXCLAMATION                      = 1514;
    public static final FormattedPhrase IPV4_STATE                      = new FormattedPhrase(1515);
    public static final FormattedPhrase IPV6_STATE                      = new FormattedPhrase(1516);

    public static final int CDP_NEIGHBOR_DEVICE_ID                      = 1517;
    public static final int CDP_NEIGHBOR_IP_ADDRESS                     = 1518;
    public static final int CDP_NEIGHBOR_PORT                           = 1519;
    public static final int CDP_NEIGHBOR_IPV6_ADDRESS                   = 1520;
    public static final int UNABLE_TO_OBTAIN_RINGTONE_LIST              = 1521;

    /**
     * LIMITMISSEDCALL is built with 1522, the same number held by the int RcvrEncrypted further
     * down. The FormattedPhrase wraps that id, while RcvrEncrypted passes it to getPhraseText
     * directly.
     */
    public static final FormattedPhrase LIMITMISSEDCALL                 = new FormattedPhrase(1522);
    
    // text for line key not configured 
    public static final int LINE_KEY_NOT_CONFIGURED                     = 1523;
    public static final int FAC_FAILED                                  = 1524;
    public static final int CMC_FAILED                                  = 1525;
    public static final int INVALID_CODE_IN_SPEEDDIAL                   = 1526;
    public static final int PLEASE_ENTER_AGAIN                          = 1527;
    
    
    /**
     * UNABLE_SETUP_CALL is 1529 and PICKUP_IS_TEMP_UNAVAILABLE is 1532. The ids around them are
     * sparse, so neighbouring constants cannot be found by adding 1.
     */
    public static final int UNABLE_SETUP_CALL                  =1529;
    public static final int PICKUP_IS_TEMP_UNAVAILABLE         =1532;
    
    public static final int CALLS                           = 1534;
    public static final int INVALID_PORT_RANGE              = 1535;

    public static final int DUPLICATE_IP_TOAST              = 1536;
    public static final int PLEASE_SELECT_PRT_DESC          = 1538;

    /**
     * RcvrEncrypted holds 1522 and SenderEncrypted 1523, the same values as LIMITMISSEDCALL and
     * LINE_KEY_NOT_CONFIGURED. getPhraseText(SenderEncrypted) is the same call as
     * getPhraseText(LINE_KEY_NOT_CONFIGURED), and the two int constants cannot both label cases in
     * one switch.
     */
    public static final int RcvrEncrypted                   = 1522;
    public static final int SenderEncrypted                 = 1523;
    
    //Icon for intent icons
    public static final int APPS_SK                         = 1550;
    /**
     * MSGS_SK (1551) follows APPS_SK (1550). These are the last ids before the 3000-and-up
     * section; the next declared value is 3000.
     */
    public static final int MSGS_SK                         = 1551;
        
    ///////////////////////////////////////
    // Model specific Phrase section     //
    ///////////////////////////////////////

    public static final int NEW_MODEL_PHRASE_OFFSET         = 3000;

    /**
     * HLOG_LOGOUT (3193) is the first tag after the 3000 offset constant; nothing in this class
     * combines that offset with another value. HLOG_LOGIN (4049) and HLOG_TITLE (4050) are later
     * and not adjacent to it.
     */
    public static final int HLOG_LOGOUT                     = 3193;

    public static final int NETWORK_SETUP                   = 3303;

    public static final int GENERIC_APPLICATION             = 3313;

    /**
     * ON_LINE (3320) and FROM_LINE (3321) are FormattedPhrase objects. The int tags around them,
     * such as GENERIC_APPLICATION (3313) and LastTimeApplyConfig (3367), remain directly usable
     * with getPhraseText.
     */
    public static final FormattedPhrase ON_LINE           = new FormattedPhrase(3320);

    public static final FormattedPhrase FROM_LINE         = new FormattedPhrase(3321);

    public static final int LastTimeApplyConfig             = 3367;

    public static final int ALERTING_CALLS                  = 3368;

    public static final int FILTER_ALL_CALLS                = 3426;

    public static final int SECURITY_SETUP                  = 3435;

    public static final int PAUSE                           = 3574;

    public static final int APPLY_TO_ALL                    = 3575;

    public static final int OPEN                            = 3580;
    
    public static final int CLOSE                           = 3581;
    
    public static final int ALL_APPLICATIONS                = 3582;
    
    public static final int RUNNING_APPLICATIONS            = 3583;
    
    public static final int APP_MENU                        = 3584;
    
    public static final int SWITCH_TO                       = 3585;
   
    public static final int CLOSE_APP                       = 3586;

    public static final int RUNNING_APPS                    = 3588;

    // Tags used for Admin applications
    public static final int ADMIN_SETTINGS                  = 3590;
    
    /**
     * The admin settings strings start at 3590 with ADMIN_SETTINGS and continue sparsely to
     * PHONE_INFORMATION at 3620. They have their own ids even where an older tag reads alike, such
     * as SECURITY_SETTINGS (3595) vs SELECT_SECURITY_SETTING (734).
     */
    public static final int PLEASE_SELECT                   = 3591;

    public static final int IPv4_Config                     = 3592;

    public static final int ALL_SETTINGS                    = 3593;

    public static final int NETWORK_SETTINGS                = 3594;

    public static final int SECURITY_SETTINGS               = 3595;

    public static final int UNSAVED_CHANGES                 = 3598;

    public static final int UNSAVED_CHANGES_WARNING         = 3599;

    public static final int INVALID_SETTINGS                = 3603;

    public static final int VIEW                            = 3606;

    public static final int CONFIGURE                       = 3609;

    public static final int RESET_ALL_MSG                   = 3611;
    
    public static final int RESET_NETWORK_MSG               = 3612;
    
    public static final int RESET_SECURITY_MSG              = 3613;
    
    public static final int INCORRECT_PASSWORD              = 3617;
    
    public static final int UPGRADE_LSC                     =3618;
    
    public static final int ENTER_AUTHORIZATION_STRING      =3619;
    
    public static final int PHONE_INFORMATION               =3620;

    /**
     * STANDBY_SERVER (3633) and STAND_BY_SERVER (1461) differ by an underscore and are separate
     * ids, as are ACTIVE_SERVER (1460) and Active (415).
     */
    public static final int STANDBY_SERVER                  = 3633;

    public static final int CONTACTS                        = 3636;

    public static final int NO_CONTACTS_APPS                = 3637;

    public static final int NO_MESSAGES_APPS                = 3638;

    /**
     * CLOSE_APP_ALERT_MSG (3639), CLOSE_APP_WHILE_BUSY_ALERT (3640) and MEMORY_ALERT_MSG (3642)
     * are FormattedPhrase objects. Their titles CLOSE_APP_ALERT_TITLE (3641) and
     * MEMORY_ALERT_TITLE (3644) are plain ints.
     */
    public static final FormattedPhrase CLOSE_APP_ALERT_MSG             = new FormattedPhrase(3639);  

    public static final FormattedPhrase CLOSE_APP_WHILE_BUSY_ALERT      = new FormattedPhrase(3640);

    public static final int CLOSE_APP_ALERT_TITLE           = 3641;

    public static final FormattedPhrase MEMORY_ALERT_MSG                = new FormattedPhrase(3642);

    public static final int MEMORY_ALERT_TITLE              = 3644;
    
    // Tags for 802.11b/g/n settings
   public static final int WLAN_VERTICAL_ANTENNA                  =3645;

   /**
    * The WLAN antenna choices are 3645 to 3647, and the band choices WLAN_24_BAND_ONLY through
    * WLAN_AUTO_BAND follow at 3648 to 3652. The power save mode choices continue directly
    * afterwards.
    */
   public static final int WLAN_HORIZONTAL_ANTENNA                =3646;
   
   public static final int WLAN_ANTENNA_DIVERSITY                 =3647;

   public static final int WLAN_24_BAND_ONLY                      =3648;

   public static final int WLAN_50_BAND_ONLY                      =3649;

   public static final int WLAN_AUTO_BIAS_24_BAND                 =3650;

   public static final int WLAN_AUTO_BIAS_50_BAND                 =3651;
   
   public static final int WLAN_AUTO_BAND                         =3652;

   public static final int WLAN_AUTO_UPSD_PSPOLL                  =3653;
   
   public static final int WLAN_RESERVED_UPSD_ACTIVE              =3654;

   public static final int WLAN_RESERVED_PSPOLL                   =3655;

   public static final int WLAN_ACTIVE_ONLY                       =3656;

   /**
    * The WLAN security mode names WLAN_SECURITY_MODE_NONE through WLAN_SECURITY_MODE_PEAP are the
    * consecutive ids 3657 to 3664. WLAN_SECURITY_MODE_EAP_AUTO is declared later with 3706,
    * outside this run.
    */
   public static final int WLAN_SECURITY_MODE_NONE                =3657;

   public static final int WLAN_SECURITY_MODE_WEP                 =3658;

   public static final int WLAN_SECURITY_MODE_PSK                 =3659;

   public static final int WLAN_SECURITY_MODE_EAP_FAST            =3660;

   public static final int WLAN_SECURITY_MODE_PEAP_MSCHAPV2       =3661;

   public static final int WLAN_SECURITY_MODE_PEAP_GTC            =3662;

   public static final int WLAN_SECURITY_MODE_EAP_TLS             =3663;

   public static final int WLAN_SECURITY_MODE_PEAP                =3664;

   public static final int WLAN_USER_INSTALLED_CERTIFICATE        =3665;

   public static final int WLAN_MANUFACTURING_INSTALLED_CERTIFICATE=3666;

   public static final int WLAN_CAPF_INSTALLED_CERTIFICATE        =3667;

   public static final int WLAN_UNIT_TEST_INSTALLED_CERTIFICATE   =3668;

   public static final int WLAN_SCAN_AUTO                         =3669;

   public static final int WLAN_SCAN_SINGLE_AP                    =3670;

   public static final int WLAN_SCAN_CONTINUOUS                   =3671;

    /**
     * WLAN_AUTO (3672) through WLAN_ACTIVE (3678) are seven consecutive power-save labels.
     * WLAN_ACTIVE_ONLY (3656) is an earlier, separate id.
     */
    public static final int WLAN_AUTO                             =3672;

   public static final int WLAN_VERY_LONG_DOZE                    =3673;

   public static final int WLAN_LDOZ_PLUS                         =3674;

   public static final int WLAN_SDOZ_PLUS                         =3675;

   public static final int WLAN_LONG_DOZE                         =3676;

   public static final int WLAN_SHORT_DOZE                        =3677;

   public static final int WLAN_ACTIVE                            =3678;

   public static final int WLAN_STATE_NO_ENABLED_PROFILES         =3679;

   public static final int WLAN_STATE_SCANNING_PROFILES           =3680;

   public static final int WLAN_STATE_ROAM_OOR                    =3681;

   public static final int WLAN_STATE_SCANNING_NETWORK            =3682;

   public static final int WLAN_STATE_CONNECTED                   =3683;

   /**
    * The eight WLAN user-priority labels are 3684 to 3691, WLAN_UP_BestEffortData through
    * WLAN_UP_NetworkControl, so index i from 0 to 7 maps to 3684 + i. For example, 3684 + 6 = 3690
    * = WLAN_UP_Voice.
    */
   public static final int WLAN_UP_BestEffortData                 =3684;

   public static final int WLAN_UP_Background                     =3685;

   public static final int WLAN_UP_Spare                          =3686;

   public static final int WLAN_UP_ExcellentEffort                =3687;

   public static final int WLAN_UP_ControlLoad                    =3688;

   public static final int WLAN_UP_Video                          =3689;

   public static final int WLAN_UP_Voice                          =3690;

   public static final int WLAN_UP_NetworkControl                 =3691;

   /**
    * The four ACI labels are 3692 to 3695 and the four AC labels 3696 to 3699, both ordered
    * BE/BestEffort-related, Background, Video, Voice in their own way. The two sets do not list
    * Background in the same slot, so index arithmetic cannot carry from one to the other.
    */
   public static final int WLAN_ACI_BE                            =3692;

   public static final int WLAN_ACI_BK                            =3693;

   public static final int WLAN_ACI_VI                            =3694;

   public static final int WLAN_ACI_VO                            =3695;

   public static final int WLAN_AC_Background                     =3696;

    public static final int WLAN_AC_BestEffort                     = 3697;

   public static final int WLAN_AC_Video                          =3698;

   public static final int WLAN_AC_Voice                          =3699;

   public static final int WLAN_ENCRYPTION_NONE                   =3700;

   public static final int WLAN_ENCRYPTION_WEP                    =3701;

   public static final int WLAN_ENCRYPTION_TKIP                   =3702;

   public static final int WLAN_ENCRYPTION_AES                    =3703;

   public static final int WLAN_AuthModeOpen                      =3704;

   public static final int WLAN_AuthModeShared                    =3705;

   /**
    * WLAN_AuthModeAutoSwitch holds 3706, which WLAN_SECURITY_MODE_EAP_AUTO reuses. Both constants
    * therefore make the same lookup.
    */
   public static final int WLAN_AuthModeAutoSwitch                = 3706;

   public static final int WLAN_AuthModeWPA                       =3707;

   public static final int WLAN_AuthModeWPAPSK                    =3708;

   public static final int WLAN_AuthModeWPANone                   = 3709;

   public static final int WLAN_AuthModeWPA2                      = 3710;

   public static final int WLAN_AuthModeWPA2PSK                   = 3711;

   /**
    * The WLAN connection failure reasons are 3712 to 3717, WLAN_CONN_FAIL_QOS through
    * WLAN_CONN_FAIL_AUTHENTICATION.
    */
   public static final int WLAN_CONN_FAIL_QOS                     = 3712;

   public static final int WLAN_CONN_FAIL_SECURITY                =3713;

   public static final int WLAN_CONN_FAIL_REGULATORY_DOMAIN       =3714;

   public static final int WLAN_CONN_FAIL_CONNECT                 =3715;

   public static final int WLAN_CONN_FAIL_ASSOCIATION             =3716;

   public static final int WLAN_CONN_FAIL_AUTHENTICATION          =3717;

   public static final int WLAN_SSID                              = 3718;

   public static final int WLAN_80211_MODE                        = 3719;
   
   public static final int WLAN_ACCESS_POINT                      = 3720;
    
   public static final int WLAN_POWER_SAVE                        = 3721;

   public static final int WLAN_SECURITY_MODE                     = 3722;

   public static final int WLAN_USER_NAME                         = 3723;

   public static final int WLAN_PASSWD                            = 3724;

   public static final int WLAN_PASS_PHRASE                       = 3725;

   public static final int WLAN_KEY_STYLE                         = 3726;

   /**
    * WLAN_WEP_KEY1 to WLAN_WEP_KEY4 are 3727 to 3730, and WLAN_KEY_INDEX_1 to WLAN_KEY_INDEX_4 are
    * 3807 to 3810. In both sets key n is base + (n − 1); for example, 3807 + 2 = 3809 =
    * WLAN_KEY_INDEX_3.
    */
   public static final int WLAN_WEP_KEY1                          = 3727;

   public static final int WLAN_WEP_KEY2                          =3728;

   public static final int WLAN_WEP_KEY3                          = 3729;

   public static final int WLAN_WEP_KEY4                          =3730;

   public static final int WLAN_CONFIG                            = 3731;

   public static final int WLAN_SECURITY_CONFIG                   = 3732;

   public static final int WLAN_HEX_KEY                           = 3733;

   public static final int WLAN_ASCII_KEY                         = 3734;


   public static final int WLAN_EAP_TLS_MANUFACTURING_INSTALLED	  = 3735;
   
   public static final int WLAN_EAP_TLS_USER_INSTALLED	          = 3736;	
	
   public static final int ACCESSORY_MIC	                      = 3761;	
	
   public static final int ACCESSORY_SPKR	                      = 3762;	

     public static final int WLAN_KEY_INDEX                         = 3806;

   public static final int WLAN_KEY_INDEX_1                       = 3807;

   public static final int WLAN_KEY_INDEX_2                        =3808;

   public static final int WLAN_KEY_INDEX_3                        = 3809;

   public static final int WLAN_KEY_INDEX_4                        =3810;

   public static final int WLAN_WEP_KEY_LEN                        =3811;

   public static final int WLAN_WEP_KEY_LEN_40                     =3812;

    public static final int WLAN_WEP_KEY_LEN_128                    =3813;

   public static final int WLAN_STATS                              =3814;

   public static final int WLAN_VIEW_STATS                         =3815;

   /**
    * The WLAN traffic counters WLAN_INFO_TxBytes through WLAN_INFO_RoamingCnt are the consecutive
    * ids 3816 to 3834, nineteen in all.
    */
   public static final int WLAN_INFO_TxBytes                       =3816;

   public static final int WLAN_INFO_RxBytes                       =3817;

   public static final int WLAN_INFO_TxPkts                        =3818;

   public static final int WLAN_INFO_RxPkts                        =3819;

   public static final int WLAN_INFO_TxPktsDropped                 =3820;

   public static final int WLAN_INFO_RxPktsDropped                 =3821;

   public static final int WLAN_INFO_TxPktsErr                     =3822;

   public static final int WLAN_INFO_RxPktsErr                     =3823;

   public static final int WLAN_INFO_TxFrame                       =3824;

   public static final int WLAN_INFO_McastTxFrame                  =3825;

   public static final int WLAN_INFO_Retry                         = 3826;

   public static final int WLAN_INFO_MultiRetry                    =3827;

   public static final int WLAN_INFO_Failed                        =3828;

   public static final int WLAN_INFO_RtsSuccess                    =3829;

   public static final int WLAN_INFO_RtsFailure                    =3830;

   public static final int WLAN_INFO_AckFailure                    =3831;

   public static final int WLAN_INFO_FrameDup                      =3832;

   public static final int WLAN_INFO_RxFrag                        =3833;

   public static final int WLAN_INFO_RoamingCnt                    =3834;

   public static final int WLAN_CURRENT_AP                         =3846;

   public static final int WLAN_VIEW_CURRENT_AP                    =3847;

   public static final int WLAN_STATE                               =3848;

   public static final int WLAN_CONNECTION                         =3849;

   /**
    * The access point fields WLAN_AP_INFO_name through WLAN_AP_INFO_ccxVerNum run from 3850 to
    * 3874. The later htMcs, vhtTxMcs and vhtRxMcs fields sit apart at 4931–4933.
    */
   public static final int WLAN_AP_INFO_name                       =3850;

   public static final int WLAN_AP_INFO_frequency                  =3851;

   public static final int WLAN_AP_INFO_lastRSSI                   =3852;

   public static final int WLAN_AP_INFO_tsf                        =3853;

   public static final int WLAN_AP_INFO_macAddr                    =3854;

   public static final int WLAN_AP_INFO_beaconInterval             =3855;

   public static final int WLAN_AP_INFO_capability                 =3856;

   public static final int WLAN_AP_INFO_ssidLength                 =3857;

   public static final int WLAN_AP_INFO_rateBitMap                 =3858;

   public static final int WLAN_AP_INFO_basicRateMap               =3859;

   public static final int WLAN_AP_INFO_currentChannel             =3860;

   public static final int WLAN_AP_INFO_dtimPeriod                 =3861;

   public static final int WLAN_AP_INFO_countryString              =3862;

   public static final int WLAN_AP_INFO_channels24                 =3863;

   public static final int WLAN_AP_INFO_powerConstraint            =3864;

   public static final int WLAN_AP_INFO_power                      =3865;

   public static final int WLAN_AP_INFO_channelUtilization         =3866;

   public static final int WLAN_AP_INFO_stationCount               =3867;

   public static final int WLAN_AP_INFO_availableAdmissionCapacity =3868;

   public static final int WLAN_AP_INFO_wmmSupported               =3869;

   public static final int WLAN_AP_INFO_uapsdSupported             =3870;

   public static final int WLAN_AP_INFO_cisco_flags                =3871;

   public static final int WLAN_AP_INFO_proxyArp                   =3872;

   public static final int WLAN_AP_INFO_securityFlags              =3873;

   public static final int WLAN_AP_INFO_ccxVerNum                  =3874;

    /**
     * PARKED_ON_S (3878) is a FormattedPhrase among int tags such as CALL_RETRIEVED (3879) and
     * CONNECTED_TO (3880).
     */
    public static final FormattedPhrase PARKED_ON_S                = new FormattedPhrase(3878);	

   public static final int CALL_RETRIEVED                          = 3879;

   public static final int CONNECTED_TO                            = 3880;

   public static final int WHISPER_TO                              = 3881;
   
   public static final int WHISPER_FROM                            = 3882;

   // Tags for Ring Tones in Preferences
   public static final int RING_TONE                               = 3884;
   
   /**
    * CALLS_FOR (3885) is a FormattedPhrase that interrupts the ring tone tags. RING_TONE (3884)
    * and RING_TONE_SET_ALERT (3886) on either side are ints.
    */
   public static final FormattedPhrase CALLS_FOR                  = new FormattedPhrase(3885);
   
   public static final int RING_TONE_SET_ALERT                     = 3886;

    public static final int RING_TONE_PLAY_ALERT                    = 3887;

    public static final int MAX_RING_TONE_TOAST                     = 3888;

    public static final int MAX_RING_TONE_TOAST_CUSTOM              = 3889;

    public static final FormattedPhrase DELETE_RING_TONE_ALERT     = new FormattedPhrase(3890);

    public static final int RING_TONES_DOWNLOAD_FAIL                = 3891;

    public static final int SET_RING_TONE                           = 3892;

    public static final int PLAY_RING_TONE                          = 3893;

    public static final int PREFERENCES                             = 3894;

    public static final int DELETE_RING_TONE                        = 3895;

    public static final int WALLPAPER                               = 3896;

   /**
    * The font size labels do not follow size order: SMALL 3898, REGULAR_DEFAULT 3899, LARGE 3900,
    * TINY 3901, HUGE 3902, REGULAR 3903. Code that picks a size label by adding an offset to SMALL
    * gets declaration order, not size order.
    */
   public static final int FONTSIZE                               = 3897;
    
   public static final int SMALL                                  = 3898;
    
   public static final int REGULAR_DEFAULT                        = 3899;
    
   public static final int LARGE                                  = 3900;
   
   public static final int TINY                                   = 3901;
   
   public static final int HUGE                                   = 3902;
   
   public static final int REGULAR                                = 3903;

   public static final int PHONENAME                              = 3904;
    
    public static final int DELETE_WALLPAPER                        = 3910;

    public static final int WALLPAPER_SET_ALERT                     = 3911;

    public static final int WALLPAPER_PREVIEW_ALERT                 = 3912;

    public static final int WALLPAPERS_DOWNLOAD_FAIL                = 3913;

    public static final int WALLPAPER_DELETE_ALERT                  = 3914;

    public static final int SET_WALLPAPER                           = 3915;
 
    public static final int PREVIEW_WALLPAPER                       = 3916;
    
   public static final int CALL_TRANSFERED                       = 3918;
   
    public static final FormattedPhrase INTERCOM_COLON      = new FormattedPhrase(3919);

    public static final FormattedPhrase LINE_COLON          = new FormattedPhrase(3920);

    /**
     * INCOMING_CALL_FROM (3921) is an int. INCOMING_CALL_ON (4805) and INCOMING_CALL_ON_S (1409)
     * are FormattedPhrase objects, and REVERTING_CALL_FROM (3922) has the FormattedPhrase
     * counterpart REVERTING_CALL_ON at 4806.
     */
    public static final int INCOMING_CALL_FROM                      = 3921;

    public static final int REVERTING_CALL_FROM                     = 3922;

    public static final int ENTER_A_NUMBER                          = 3924;

    // Erase CTL File Softkey
    public static final int ERASE_CTL_FILE                          = 3925;
    public static final int NO_RUNNING_APPS                         = 3930;

    // tag for RESET menu
    public static final int RESET_DEVICE                            = 3960;

    public static final int RESET_DEVICE_MSG                        = 3961;

    public static final int PRESS_CONF_TO_COMPLETE                  = 3965;

    /**
     * SELECT_SERVICE (3966), USERNAME (3967) and ENTER_USERID_AND_PASSWD (3968) mirror the older
     * SelectService (502), UserName (503) and EnterUserIdandPassword (505) under new ids. The two
     * sets resolve independently.
     */
    public static final int SELECT_SERVICE                          = 3966;

    public static final int USERNAME                                = 3967;

    public static final int ENTER_USERID_AND_PASSWD                 =3968;
   /**
    * The HTTP status strings here duplicate older names under new ids: AUTHORIZATION_REQUIRED 3971
    * vs AuthorizationRequired 433, REDIRECTING 3972 vs Redirecting 434, HTTP_REQUEST_CANCELLED
    * 3973 vs HTTPRequestCancelled 435, HOST_NOT_FOUND 3974 vs HostNotFound 436, and
    * XML_ERROR_4_PARSE_ERROR 3975 vs XMLError4ParseError 527.
    */
   public static final int HTTP_CONTENT_TYPE_NOT_SUPPORTED        =3970;
   
   public static final int AUTHORIZATION_REQUIRED                 =3971;
   
   public static final int REDIRECTING                            =3972;
   
   public static final int HTTP_REQUEST_CANCELLED                 =3973;
   
   public static final int HOST_NOT_FOUND                         =3974;
   
   public static final int XML_ERROR_4_PARSE_ERROR                =3975;
   
   public static final int REQUESTING                             =3976;
    public static final int ENTER_INPUT_DATA                        = 3978;

    /**
     * PRESS_XFER_TO_COMPLETE (3987) is the transfer counterpart of PRESS_CONF_TO_COMPLETE (3965);
     * the two ids are 22 apart.
     */
    public static final int PRESS_XFER_TO_COMPLETE                  = 3987;
    public static final int UNKNOWN_CALLER                          = 3995;

    public static final int EDIT_DIAL                               = 3996;

    public static final int DEL_RECORD_MSG                          = 3997;
    
    public static final int CLEAR_LIST_MSG                          = 3998;

    public static final int WLAN_SECURITY                           = 4004;

    public static final int FORWARD_ALL_CALLS                       = 4005;

    public static final int INTERCOM                                = 4006;

    public static final int ENTER_AN_INTERCOM_CODE                  = 4007;

    public static final int IDLE_APPLICATION                        = 4008;
    
    public static final int AUTODIAL_CANCELLED                      = 4009;

    public static final int APPMENU_EXTERNAL_APP                    = 4010;

    public static final int CONTACTS_EXTERNAL_APP                   = 4011;

    public static final int MESSAGES_EXTERNAL_APP                   = 4012;
 
    public static final int ENTER_A_SPEED_DIAL_NUMBER               = 4013;

    public static final int LOST_CONNECTION_TO_THE_SERVER           = 4015;
    
    // Private video tags
    public static final int SHOW_VIDEO                              = 4031;
    
    public static final int PREVIEW_VIDEO                           = 4032;
    
    public static final int HIDE_VIDEO                              = 4033;
    
    
    public static final int WLAN_SIGNIN                             = 4043;
    
    // Hybrid Logout Tags
    public static final int HLOG_LOGIN                              = 4049; 
    
    public static final int HLOG_TITLE                              = 4050;
    
    /**
     * FAILED_CONF, FAST_BUSY, ANONYMOUS, NO_FREE_LINES and REG_REJ are 4054 to 4058. They are
     * unrelated by value to the CCTAG_* tags with similar meanings at 1075–1090.
     */
    public static final int FAILED_CONF                             = 4054;
    
    public static final int FAST_BUSY                               = 4055;
    
    public static final int ANONYMOUS                               = 4056;
    
    public static final int NO_FREE_LINES                           = 4057;
    
    public static final int REG_REJ                                 = 4058;
    
    public static final int HEADSET_SWITCH                          = 4061;

    public static final int TURN_OFF_DND                            = 4064;

    public static final int DO_NOT_DISTURB                          = 4065;

    public static final int DND_IS_TURNED_ON                        = 4066;

    public static final int DND_IS_TURNED_OFF                       = 4067;
    
    public static final int ACC_WB_ENABLED                          = 4068;
    
    public static final int INCORRECT_PASSWORD_MESSAGE              = 4069;

    // Network Setup Tags for 802.11b/g/n
    public static final int WLAN_IPv4_Config                        = 4072;

    public static final int WALLPAPER_INCOMPATIBLE_SIZE_SET_ALERT       = 4073;

    public static final int WALLPAPER_INCOMPATIBLE_SIZE_PREVIEW_ALERT   = 4074;

    public static final int FREQUENCY_GHZ                           = 4087;
    public static final int POWER_DBM                               = 4088;
    
    public static final int RESET_UNAVAILABLE                           = 4090;
    public static final int RESET_UNAVAILABLE_MESSAGE_CALL              = 4091;
    public static final int RESET_UNAVAILABLE_MESSAGE_UPGRADE           = 4092;
    
    // VideoCommand results
    public static final int SenderFrames =                            4120;
    /**
     * The video stream statistics run from 4120 to 4142, SenderFrames through False.
     * SenderIDRFrames (4360) and RcvrIDRFrames (4361) are later additions outside that run.
     */
    public static final int SenderPartialFrames =                     4121;
    public static final int SenderIFrames =                           4122;
    public static final int SenderFrameRate =                         4123;
    public static final int SenderBandwidth =                         4124;
    public static final int SenderResolution =                        4125;
    public static final int RcvrFrames =                              4126;
    public static final int RcvrPartialFrames =                       4127;
    public static final int RcvrIFrames =                             4128;
    public static final int RcvrIFramesReq =                          4129;
    public static final int RcvrFrameRate =                           4130;
    public static final int RcvrFramesLost =                          4131;
    public static final int RcvrFrameErrors =                         4132;
    public static final int RcvrBandwidth =                           4133;
    public static final int RcvrResolution =                          4134;
    public static final int Domain =                                  4135;
    public static final int SenderJoins =                             4136;
    public static final int RcvrJoins =                               4137;
    public static final int Byes =                                    4138;
    public static final int SenderStartTime =                         4139;
    public static final int RcvrStartTime =                           4140;
    /**
     * True (4141) and False (4142) are legal identifiers only because Java keywords are lowercase;
     * they are int tags, not boolean values.
     */
    public static final int True =                                    4141;
    public static final int False =                                   4142;
    
    public static final int BACK_USB_POWER_ALERT                    = 4143;
    public static final int SIDE_USB_POWER_ALERT                    = 4144;
    public static final int USB_POWER_EXCEEDED                      = 4147;

    // Hold Reverting
    public static final int HOLD_REVERTING =                          4151;

    /**
     * NO_REMOTE_VOLUME_SUPPORT (4152) is followed by CLEAR_LIST_ALL (4153) and CLEAR_LIST_MISSED
     * (4154). These differ from CLEAR_LIST (1349) and CLEAR_LIST_MSG (3998).
     */
    public static final int NO_REMOTE_VOLUME_SUPPORT = 4152;

    public static final int CLEAR_LIST_ALL    = 4153;
    public static final int CLEAR_LIST_MISSED = 4154;

    public static final int CALL_STATISTICS_AUDIO                   = 4177;
    public static final int CALL_STATISTICS_VIDEO                   = 4178;
    public static final int TVS_ROLE                                = 4182;
    //WLAN video calling tags start
    public static final int ACC_STATUS_INIT                         = 4193;
    /**
     * The WLAN video calling tags start at 4193 and jump to 4199, continuing to 4205.
     * ECWmin_ECWmax_min (4202) and ECWmin_ECWmax_max (4203) are a min/max pair one apart.
     */
    public static final int ACI_AIFSN_AC                            = 4199;
    public static final int ACI_AIFSN_ADMIN_CON                     = 4200;
    public static final int ACI_AIFSN                               = 4201;
    public static final int ECWmin_ECWmax_min                       = 4202;
    public static final int ECWmin_ECWmax_max                       = 4203;
    public static final int TXOPLimit                               = 4204;
    public static final int TL_UPDATE_INTERNAL_FAILURE              = 4205;
    //WLAN video calling tags end


    public static final int CHAPERONE_RECORD                        = 4206;
    public static final int CHAPERONE_RECORDING                     = 4207;
    public static final int ACTIVE_NETWORK_INTERFACE                = 4211;
    public static final int WLAN                                    = 4212;
    public static final int WLAN_MAC_ADDRESS                        = 4213;
    public static final int WLAN_CURRENT_ACCESS_POINT               = 4218;
    public static final int WLAN_SITE_SURVEY                        = 4219;
    public static final int WLAN_SURVEY_CH                          = 4220;
    public static final int WLAN_SURVEY_AP_NAME                     = 4221;
    public static final int WLAN_SURVEY_RSSI                        = 4222;
    public static final int WLAN_SURVEY_CU                          = 4223;
    public static final int REFRESH                                 = 4224;
    public static final int WLAN_CONNECTING                         = 4225;
    public static final int WLAN_AUTHENTICATING                     = 4226;
    public static final int WLAN_AUTH_FAILED                        = 4227;
    public static final int PRIVACY                                 = 4229;

    public static final int APPLICATION_NOT_AVAILABLE_HEADER          = 4230;
    public static final int APPLICATION_NOT_AVAILABLE_MESSAGE          = 4231;
    public static final int APPLICATION_STARTING_UP_HEADER          = 4232;
    public static final int APPLICATION_STARTING_UP_MESSAGE          = 4233;
    public static final int BRIGHTNESS_PREVIEW                      = 4234;
    //entry to analog headset setup
    public static final int ACCESSORY_ANALOG_HDSET_SETUP            = 4239;

    public static final int ACCESSORY_CLASS_HUB                     = 4240; 
    public static final int ACCESSORY_CLASS_SMART_PHONE             = 4241;
    // AnyConnect VPN tags
    public static final int PHONE_VPN_SIGN_IN                       = 4249;
    /**
     * The phone VPN status strings here are sparse, from 4249 to 4303. VXC_VPN_STATUS and its
     * three siblings at 4372–4375 repeat the status, current, past and failed connection titles
     * under other ids.
     */
    public static final int CONNECTING_TO_VPN                       = 4251;
    public static final int CHANGE_CREDENTIALS     					= 4253;
    public static final int VPN_PHONE_CERT_FAILED                   = 4264;
    public static final int PHONE_VPN_STATUS     					= 4269;
    public static final int VPN_ENABLED   			             	= 4270;
    public static final int CLEAR_ALL				  	            = 4271;
    public static final int VPN_STATICSTICS      				    = 4277;
    public static final int CERTIFICATE_FAILED_ALERT				= 4278;
    public static final int INVALID_LOGIN_CREDENTIALS_ALERT			= 4279;
    public static final int VPN_CONNECTION_FAILURE_ALERT			= 4280;
    public static final int PHONE_VPN_CONNECTION_FAILED_HEADER		= 4281;
    public static final int PHONE_VPN_INVALID_LOGIN_CREDENTIALS		= 4282;
    public static final int PHONE_VPN_CURRENT_CONNECTION			= 4283;
    public static final int PHONE_VPN_PAST_CONNECTIONS				= 4284;
    public static final int PHONE_VPN_FAILED_CONNECTIONS  		    = 4285;  
    public static final int VPN_CONNECTION_DURATION                 = 4286;
    public static final int VPN_FAILURE_REASON                      = 4287;
    public static final int VPN_REASON_CLOSED				       	    = 4288;
    public static final int VPN_TIME_CLOSED                         = 4289;
    public static final int VPN_CONNECTION_SUCCESSFUL				= 4290;
    public static final int VPN_CONNECTION_RETRY    				= 4291;
    public static final int VPN_DISABLED_TOAST_MESSAGE              = 4300;
    public static final int VPN_DISABLED							= 4302;
    public static final int VPN_CONNECTED							= 4303;
    
    public static final int PHONE_WILL_POWER_OFF_TITLE 				= 4304;
    /**
     * PHONE_WILL_POWER_OFF_BODY_KEEP_ACTIVE_s (4305) and PHONE_WILL_POWER_OFF_BODY_s_KEEP_ACTIVE
     * (4315) differ only in where the s sits in the name. They are separate FormattedPhrase ids,
     * so the name alone decides which text is used.
     */
    public static final FormattedPhrase PHONE_WILL_POWER_OFF_BODY_KEEP_ACTIVE_s	= new FormattedPhrase(4305);
    public static final FormattedPhrase PHONE_WILL_POWER_OFF_BODY_IN_s_MINUTES = new FormattedPhrase(4306);
    public static final int PHONE_OFF_ERROR_NO_DOMAIN                   = 4307;
    public static final int PHONE_OFF_ERROR_NO_IOS                   = 4309;
    public static final int PHONE_OFF_ERROR_NO_POE                   = 4310;
    public static final FormattedPhrase PHONE_WILL_POWER_OFF_BODY_s_KEEP_ACTIVE				= new FormattedPhrase(4315);
    public static final int PHONE_OFF_CANCELLED_BY_USER              = 4316;
    public static final int DEL_GROUP_RCD_MSG 		                = 4317;
    public static final int APPLICATION_NOT_AVAIL_WHEN_UNREGISTERED = 4322;
    public static final int SETTING_DISABLED = 4356 ;
    public static final int SETTING_DISABLED_WARNING = 4357;
    public static final int TO_MOBILE              = 4359;
    
    // Video Command
    public static final int  SenderIDRFrames =                        4360;
    /**
     * The sidetone levels are HIGH 4363, NORMAL 4364 and LOW 4365, then OFF at 4367; no constant
     * here holds 4366, so OFF is not LOW + 1.
     */
    public static final int  RcvrIDRFrames =                          4361;
    public static final int HEADSET_SIDETONE_HIGH                     = 4363;
    public static final int HEADSET_SIDETONE_NORMAL                   = 4364;
    public static final int HEADSET_SIDETONE_LOW                      = 4365;
    public static final int HEADSET_SIDETONE_OFF                      = 4367;
    
    /**
     * VPN_UNREGISTER_STATUS_MSG holds 4351 but is declared after ids in the 4360s. Declaration
     * order does not follow value order in this part of the class.
     */
    public static final int VPN_UNREGISTER_STATUS_MSG               = 4351;
    
    
    public static final int VXC_VPN_STATUS                          = 4372;
    public static final int VXC_VPN_CURRENT_CONNECTION              = 4373;
    public static final int VXC_VPN_PAST_CONNECTIONS                = 4374;
    public static final int VXC_VPN_FAILED_CONNECTIONS              = 4375;

    public static final int DELETE_REC_TITLE                       = 4389;
	public static final int FUNCTIONALTY_DISABLED_BY_ADMIN         = 4390;
	public static final int MLPP_AUTH_TITLE                        = 4391;
    public static final int SK_URI_DIAL = 4397;

    // Tags to support Phone Settings Reset
    public static final int RESET_ALL                               = 4408;
    /**
     * RESET_NETWORK (4409) sits between RESET_ALL (4408) and RESET_SECURITY (4410). The older
     * RESET_ALL_PHONE (1447), RESET_NETWORK_PHONE (1446) and RESET_SECURITY_PHONE (1445) run in
     * the opposite order.
     */
    public static final int RESET_NETWORK                           = 4409;
    public static final int RESET_SECURITY                          = 4410;
    
    /**
     * CALL_NOTIFICATIONS is 4440, yet the barge prompts declared after it take 4422 to 4425.
     * DF_BIT at 4441 follows CALL_NOTIFICATIONS by value.
     */
    public static final int CALL_NOTIFICATIONS                      = 4440;

    public static final int PROMPT_FOR_BARGE                        = 4422;
    public static final int CBARGE_THIS_CALL                        = 4423;
    public static final int BARGE_THIS_CALL                         = 4424;
    public static final int MERGE_THIS_CALL                         = 4425;
    public static final int DF_BIT         							= 4441;
    public static final int SELECT_All                              = 4445;
    public static final int SELECT_NONE                             = 4446;
    public static final int DUPLICATE                               = 4447;   
    
    public static final FormattedPhrase FEATURE_NOT_SUPPORT_ON_IPV6_ONLY = new FormattedPhrase(4486); 
    /**
     * IPv4Address (4487) and IPAddress (204) are separate address labels.
     * FEATURE_NOT_SUPPORT_ON_IPV6_ONLY (4486) above is a FormattedPhrase.
     */
    public static final int IPv4Address                             = 4487;

    // New tags for SRTP Jitter
    public static final int RowStatus                               = 4497;
    /**
     * The stream table fields RowStatus through GroupId are the consecutive ids 4497 to 4507.
     * SenderReports (4499) and RcvrReports (4503) are separate from the RTCP labels at 886–895.
     */
    public static final int SenderTool                              = 4498;
    public static final int SenderReports                           = 4499;
    public static final int SenderReportTime                        = 4500;
    public static final int RcvrJitter                              = 4501;  
    public static final int ReceiverTool                            = 4502;
    public static final int RcvrReports                             = 4503;
    public static final int RcvrReportTime                          = 4504;
    public static final int IsVideo                                 = 4505;
    public static final int CallId                                  = 4506;
    public static final int GroupId                                 = 4507;
    public static final FormattedPhrase RECENTS_S                   = new FormattedPhrase(4509);
    public static final int RECENTS                                 = 4510;
    public static final int ADD_BT_DEVICE                           = 4511;
    public static final int ACTIVE_CALLS                            = 4512;
    public static final int SIGN_OUT                                 = 4513;
    public static final int LOGGED_IN                               = 4514;
    public static final int LOGGED_OUT                              = 4515;
    public static final int On_noSpace                              = 4516;
    public static final int Off_noSpace                             = 4517;
    public static final int ALERTING                                = 4518;
    public static final int IN_USE                                  = 4519;
    public static final int AVAILABLE                               = 4520;
    public static final int RECENTS_SK                              = 4521;
    /**
     * DNSv6ResolutionError (4485) and ConfiguringIPV6 (4481) are declared after RECENTS_SK (4521),
     * which breaks value order here; lookup is unaffected because only each number is passed.
     */
    public static final int DNSv6ResolutionError                    = 4485;

    // New tags for IPv6
    public static final int ConfiguringIPV6                         = 4481;
    public static final int IP_PREFERENCE_MODE_FOR_MEDIA            = 4482;

    // Public tag for Pair Mobile
    public static final int PAIR_MOBILE_PHONE                       = 4530;

    // Public Tag for HFU        
    public static final int HFU_VOICE_KEY                           = 4533;
    public static final int HFU_MOVEAUDIO_KEY                       = 4534;
    public static final int HFU_UNKNOWN_STATE                       = 4535;
    
    // New Voicemail and VVM Integration Tags
    public static final int EMPTY                                       = 4544;
    /**
     * The voicemail section runs from EMPTY at 4544 to REDIRECT_AUDIO_VM at 4767. It mixes int
     * tags with many FormattedPhrase objects, so each constant's declared type, not its position,
     * tells a caller whether getPhraseText accepts it.
     */
    public static final int SENDING                                     = 4545;
    public static final int PRESS_RECORD                                = 4546;
    public static final int MARK_PRIVATE                                = 4547;
    public static final int MARK_URGENT                                 = 4548;
    public static final int NEW                                         = 4549;
    public static final int EXTENSION                                   = 4550;
    public static final int REMEMBER_ME                                 = 4551;
    public static final int URGENT                                      = 4552;
    public static final int CHANGE                                      = 4553;
    public static final int COMPOSE                                     = 4554;
    public static final int RECORD_MESSAGE                              = 4555;
    public static final int MARK_MESSAGE                                = 4556;
    public static final int RECORD_AFTER_BEEP                           = 4557;
    public static final int RECORD_LIMIT                                = 4558;
    public static final int MESSAGE_RECORDED                            = 4559;
    public static final int PLAYING_MESSAGE                             = 4560;
    public static final int PLAYBACK_SPEED                              = 4561;
    public static final int SORT_BY                                     = 4562;
    public static final int URGENCY                                     = 4563;
    public static final int DELETE_CONFIRM                              = 4564;
    public static final int DATE_AND_TIME                               = 4565;
    public static final int GOTO_AUDIO_VOICEMAIL_INBOX                  = 4566;
    public static final int GOTO_AUDIO_VOICEMAIL_SETIP                 = 4567;
    public static final int URGENT_MESSAGES                             = 4568;
    public static final int GO                                          = 4569;
    public static final int ADD                                         = 4570;
    public static final int ADD_MORE                                    = 4571;
    /**
     * Options (4572) is a third spelling alongside OPTIONS (1096) and the FormattedPhrase
     * OPTIONS_S (4761). Each is a distinct id with its own text.
     */
    public static final int Options                                     = 4572;
    public static final int FORWARD                                     = 4573;
    public static final int MARK                                        = 4574;
    public static final int REPLY                                       = 4575;
    public static final int SEARCH                                      = 4576;
    public static final int SEND                                        = 4577;
    public static final int INBOX                                       = 4578;
    public static final int RERECORD                                    = 4579;
    public static final int ERROR_SHOW_SCREEN                           = 4580;
    public static final int EXIT_APP                                    = 4581;
    public static final FormattedPhrase CALL_WITH_EDIT                  = new FormattedPhrase(4582);
    public static final int PRIVATE_MESSAGE                             = 4583;
    public static final int REFINE_SEARCH                               = 4584;
    public static final int DUPLICATE_RECIPIENT                               = 4585;
    public static final FormattedPhrase CONFIRMATION                    = new FormattedPhrase(4586);
    public static final FormattedPhrase EXPIRED                         = new FormattedPhrase(4587);
    public static final FormattedPhrase MARK_MSG                        = new FormattedPhrase(4588);
    public static final int VOICEMAIL_SETUP                             = 4589;
    public static final int MAILBOX_FULL                                = 4590;
    public static final int MESSAGE_SERVER_OFFLINE                      = 4591;
    public static final int FIRST_TIME_ENROLL                           = 4592;
    public static final int CONFIG_ERROR                                = 4593;
    public static final int CONT_CONTINUE                               = 4594;
    public static final FormattedPhrase RECIPIENTS                      = new FormattedPhrase(4595);
    public static final FormattedPhrase ADD_RECIPIENTS                  = new FormattedPhrase(4596);
    public static final FormattedPhrase SEARCH_TYPE                     = new FormattedPhrase(4597);
    public static final FormattedPhrase RECORD_MESSAGE_S                = new FormattedPhrase(4598);
    public static final FormattedPhrase RECORD_INTRODUCTION             = new FormattedPhrase(4599);
    public static final FormattedPhrase REPLY_S                         = new FormattedPhrase(4600);
    public static final int SIGNIN_AGAIN                                = 4601;

    public static final int CONFIRM_DELETE                              = 4602;
    public static final int KEEP_WORKING                                = 4603;
    public static final int Recipients                                  = 4604;
    public static final int SEARCH_NAME_HINT                            = 4605;
    public static final int SEARCH_NUMBER_HINT                          = 4606;
    public static final int DELETE_MSG_TITLE                            = 4607;
    public static final int DELETE_MSG_PROMPT                           = 4608;
    public static final int DELETE_PROMPT_INFO                          = 4609;
    public static final int LOGIN_SESSION_EXPIRED                       = 4610;
    public static final int MESSAGE_FAILES                              = 4611;
    public static final int UNABLE_TO_MARK                              = 4612;
    public static final int MESSAGE_DURATION_DETAILS                    = 4613;
    public static final int MARK_ERR_DETAILS                            = 4614;
    public static final int ATTACHMENT_WARNING                          = 4615;
    public static final FormattedPhrase SERVER_FAILED_ON_COMMAND        = new FormattedPhrase(4616);
    public static final FormattedPhrase LOGIN_SESSION_INVALID           = new FormattedPhrase(4617);
    public static final int MESSAGE_STORE_NOT_ACCESSABLE                = 4618;
    public static final FormattedPhrase PRIMARY_REDUNDANCY_SERVERS_FAILD    = new FormattedPhrase(4619);
    public static final int SEARCH_FIELD_EMPTY_DESC                     = 4620;
    public static final int ATTACHMENT_INFO_UNAVAILABLE                 = 4621;
    public static final FormattedPhrase NO_RESULT_FOR                   = new FormattedPhrase(4622);
    public static final int TRY                                         = 4623;
    public static final int TRY1_FIRST_LAST_NAME                        = 4624;
    public static final int TRY2_USERNAME                               = 4625;
    public static final int TRY3_EXTENSION                              = 4626;
    public static final int TRY4_NO_MIX                                 = 4627;
    public static final int ERROR_ON_SEARCH                             = 4628;
    public static final int RECIPIENT_ALREADY_IN                        = 4629;
    public static final FormattedPhrase SERVER_UNAVAILABLE_ERROR        = new FormattedPhrase(4630);
    public static final FormattedPhrase SERVER_NAME                     = new FormattedPhrase(4631);
    public static final int LOGIN_ERR_SERVER_UNAVAILABLE                = 4632;
    public static final int TRY_AGAIN_LATER                             = 4633;
    public static final int UNITY_ADDR_NOT_CUCM_SERVICE_PARAM           = 4634;
    public static final int CONTACT_ADMIN                               = 4635;
    public static final int ACCOUNT_LOCKED                              = 4636;
    public static final FormattedPhrase ACCOUNT_LOKED_FOR               = new FormattedPhrase(4637);

    public static final int VOICEMAIL_SERVER_UNAVAILABLE                = 4638;


    public static final int NETWORK_RETRYING                            = 4639;
    public static final int DELETE_PROMPT                               = 4640;

    public static final int DONT_PROMPT_AGAIN                           = 4641;
    public static final int MESSAGES_TO_EXIT                            = 4642;

    public static final FormattedPhrase RECEIVED_MESSAGES               = new FormattedPhrase(4643);
    public static final FormattedPhrase LOGOUT_IF_NO_ACTION             = new FormattedPhrase(4644);

    public static final int REPLY_ALL                                   = 4645;
    public static final FormattedPhrase REPLY_WITH_VOICE                = new FormattedPhrase(4646); 
    public static final FormattedPhrase CALL_NUMBER                     = new FormattedPhrase(4647);
    public static final int CANT_REPLY_ALL                              = 4648;
    public static final int SENDER                                      = 4649;
    public static final int SEARCH_PHONE_EXTENSION                      = 4650;
    public static final int PRIVATE_NOT_FORWARD                         = 4651;
    public static final int EMPTY_SEARCH_FIELD                          = 4652;
    public static final FormattedPhrase TOO_MANY_RESULTS                = new FormattedPhrase(4653);

    public static final FormattedPhrase ERROR_ON_SEARCH_DETAILS         = new FormattedPhrase(4654);
    public static final int PRESS_ADD                                   = 4655;
    public static final int NO_LINE_PLAY_MSG                            = 4656;
    public static final int NO_LINE_RECORD_MSG                          = 4657;
    public static final int FAILED_PLAY_MSG                             = 4658;

    public static final int PLAY_FAILED_PART_EXPIRED                    = 4659;
    public static final int PLAY_FAILED_ALL_EXPIRED                     = 4660;

    public static final int FAILED_RECORD_MSG                           = 4661;
    public static final int NO_LINE_AUDIO_VOICEMAIL                     = 4662;
    public static final int AUDIO_VOICEMAIL_UNAVAILABLE                 = 4663;
	public static final int MESSAGE_SENT                                = 4664;
	public static final int ERROR_CACHED_CREDENTIALS                    = 4669;
    public static final FormattedPhrase RESET_PWD                          = new FormattedPhrase(4670);
    public static final int ENROLL_FIRST_TIME                           = 4671;
    public static final int LISTEN_BROADCAST_MSG                          = 4672;
    public static final FormattedPhrase WILL_REDIRECT_TO_AUDIO                     = new FormattedPhrase(4673);
    public static final int REQUIRED_REDIRECT_TO_AUDIO                          = 4674;
    /**
     * MESSAGE_SEVER_OFFLINE (4675) and MESSAGE_SERVER_OFFLINE (4591) differ by one letter and are
     * separate ids, so the spelling a caller writes chooses between two locale entries.
     */
    public static final int MESSAGE_SEVER_OFFLINE                          = 4675;
    	public static final int REDIRECTED_FOR_OPTIONS                             = 4676;
       public static final int MAILBOX_IS_FULL                             = 4677;
    public static final int MAILBOX_ALMOST_FULL                             = 4678;
    public static final int CANNOT_SEND                                 = 4679;
    public static final int CANNOT_RECEIVE                                 = 4680;
    public static final FormattedPhrase DELETE_FROM_INBOX               = new FormattedPhrase(4681);
    public static final int EMPTY_DELETED_ITEMS                         = 4682;
    public static final int MUST_EMPTY_DELETED_ITEMS                    = 4683;
    public static final int EMPTYING_DELETED_ITEMS                      = 4684;
    public static final int GOING_AUDIO_VOICEMAIL                       = 4685;
    public static final int BROADCAST_MESSAGES                          = 4686;
    /**
     * FALLBACK_TO_DEFAULT_LOCALE (4687) and FALLBACK_TO_PREVIOUS_LOCALE (4688) are ints, while
     * FALLBACK_TO_LOCALE (4689) is a FormattedPhrase. These are display strings; the lookup in
     * this class does not select among them.
     */
    public static final int FALLBACK_TO_DEFAULT_LOCALE    = 4687;
    public static final int FALLBACK_TO_PREVIOUS_LOCALE    = 4688;
    public static final FormattedPhrase FALLBACK_TO_LOCALE               = new FormattedPhrase(4689);
    public static final int REQUIRED_LOGIN_AGAIN    = 4690;
    public static final int SHOW_SCREEN_TIPS    = 4691;
    public static final int SAVING_CHANGES                        = 4692;
    public static final int DELETING_MESSAGES                        = 4693;
    public static final int CHECKING_ATTACHMENTS                        = 4694;
    public static final int MESSAGE_DELETED                         = 4695;
    public static final int FAILED_TO_DELETE_MESSAGE                     = 4696;
    public static final int MESSAGE_NOT_FOUND                          = 4697;
    public static final int RESTORE_USING_OPTIONS                         = 4698;
    public static final int MARKING_MESSAGE                         = 4699;
    public static final int PRESS_NEXT_TO_RECORD_SEND                 = 4700;
    public static final int TUI_KEYMAPPING_UNLOADED = 4701; 
    public static final int ERROR_INIT_KEYMAPPING = 4702; 
    public static final FormattedPhrase SPEED_INCREASED   = new FormattedPhrase(4703); 
    public static final FormattedPhrase SPEED_DECREASED   = new FormattedPhrase(4704); 
    public static final int UNABLE_CALLBACK                             = 4705;
    public static final int SAVING_LOCALIZATION_SETTING                             = 4706;
    /**
     * CHANGE_SPEED_LIN1 (4707) is a FormattedPhrase, but its companion CHANGE_SPEED_LINE2 (4708)
     * is an int. The two lines of the same prompt therefore reach their text by different routes.
     */
    public static final FormattedPhrase CHANGE_SPEED_LIN1                 = new FormattedPhrase(4707);
    public static final int CHANGE_SPEED_LINE2                 = 4708;
    public static final int SEARCH_NUMBER                 = 4709;
    public static final int SEARCH_NAME                 = 4710;
    public static final FormattedPhrase VVM_TITLE         = new FormattedPhrase(4711); 
    public static final FormattedPhrase VVM_NUMBER        = new FormattedPhrase(4712); 
    public static final int NO_MESSAGES                                = 4713;
    public static final FormattedPhrase GET_PREVIOUS                   = new FormattedPhrase(4714);
    public static final FormattedPhrase GET_NEXT                   = new FormattedPhrase(4715);
    public static final int FASTER                 = 4716;
    public static final int SLOWER                 = 4717;
    public static final int SHOW                 = 4718;
    public static final int NO_DATE                 = 4719;
    public static final FormattedPhrase NEW_RECIPIENT_STATUS      = new FormattedPhrase(4720); 
    public static final int NEW_RECIPIENT_STATUS_ONE     = 4721; 
    /**
     * TODAY (4722) and YESTERDAY (4723) are plain labels, separate from TODAY_AT (328),
     * YESTERDAY_AT (329) and the _POSTFIX forms at 4908–4909.
     */
    public static final int TODAY     = 4722; 
    public static final int YESTERDAY     = 4723; 
    public static final int MESSAGE_NOT_DELIVERED    = 4724; 
    public static final FormattedPhrase MESSAGE_DELIVERED   = new FormattedPhrase(4725); 
    public static final FormattedPhrase MESSAGE_HEARD   = new FormattedPhrase(4726);
    public static final int MESSAGE_SUBJECT                 = 4727;

    public static final int LOGIN_FAILED_TITLE                 = 4728;
    public static final int LOGIN_FAILED_INFO                 = 4729;
    public static final int LOGOUT_WARNING                 = 4730;
    public static final int DELETE_PROMPT_RECEIPT                 = 4731;
    public static final int PLEASE_WAIT                 = 4732;
    
    public static final int MESSAGE_DURATION_ERROR                               = 4733;
    public static final int SEARCH_BY_NAME_HELP = 4734 ;
    public static final int SEARCH_BY_NUMBER_HELP = 4735 ;

    public static final int MESSAGE_SENT_URGENT = 4736 ;
    public static final int MESSAGE_SENT_PRIVATE = 4737; 
    public static final int MESSAGE_SENT_URGE = 4738; 
    public static final int MSG_SENT_FAIL_TITLE = 4739; 
    public static final int MSG_SENT_FAIL_INFO = 4740; 
    public static final int MSG_SENT_FAIL_DELETED = 4741; 
    public static final int MSG_SENT_FAIL_MAILBOX_LIMIT_TITLE = 4742; 
    public static final int MSG_SENT_FAIL_MAILBOX_LIMIT = 4743;
    public static final int REQUEST_HEARD = 4744;
    public static final int FORWARD_ORIGINAL = 4745;
    public static final int RECEIPT_DELETED = 4746;
    public static final int FAILED_TO_DELETE_RECEIPT = 4747;
    public static final int RECEIPT = 4748;
    public static final int HEARD_TIME =4749;
    public static final int DELIVERY_TIME = 4750;
    public static final int FAILURE_TIME = 4751;
    public static final FormattedPhrase NDR_MORE_NAMES =new FormattedPhrase(4752);
    public static final int DELIVERY_RECEIPT_MSG = 4753;
    public static final int HEARD_RECEIPT_MSG = 4754;
    public static final FormattedPhrase UNKNOWN_NDR_CODE = new FormattedPhrase(4755);
    public static final int REASON = 4756;
    public static final int REPLY_PROMPT = 4757;
    public static final int INTRODUCTIN_RECORDED = 4758;
    public static final int PLAY_PAUSED = 4759;
    public static final int PLAYING_INTRO = 4760;
    public static final FormattedPhrase OPTIONS_S = new FormattedPhrase(4761);
    public static final int DIALING_PREFIX = 4762;
    public static final int PHONE_NUMBER = 4763;
    public static final int CALL_BACK = 4764;
    public static final FormattedPhrase PHONE_NUMBER_PERFIX= new FormattedPhrase(4765);
    public static final int NO_LINE_CALLBACK = 4766;
    public static final int REDIRECT_AUDIO_VM =4767;


    //RoutingFilter Tags
    public static final int DAILY_SCHEDULE = 4770;
    /**
     * The routing filter strings are the consecutive ids 4770 to 4785, DAILY_SCHEDULE through
     * UNSELECT.
     */
    public static final int ADD_NEW_FILTER = 4771;
    public static final int INCOMING_CALL_NOTIF = 4772;
    public static final int FILTER_LINE_SELECT_PROMPT =  4773;
    public static final int REQUIRED_FIELDS =  4774;
    public static final int FILTER_NAME_NOT_EMPTY =  4775;
    public static final int FILTER_LINE_NOT_SELECT =  4776;
    public static final int SAVE_ALERT =  4777;
    public static final int FILTER_SELECT_PROMPT =  4778;
    public static final int ON_ALL_LINES =  4779;
    public static final int AS_SET_BY_YOUR_ADMIN =  4780;
    public static final int MAXIMUM_LIMIT_REACHED =  4781;
    public static final int CREATE_NEW_DELETE_OLD_FILTER =  4782;
    public static final int DELETE_FILTER_ALERT =  4783;
    public static final int DELETE_FILTER_TITLE =  4784;
    public static final int UNSELECT =  4785;
    
    public static final int Bluetooth =               4786;
    public static final int HandsFreeUnit =           4787;
    /**
     * ACCESSORY_DISCONNECTED_S through ACCESSORY_ADDED_S (4790–4801) are FormattedPhrase forms of
     * accessory events whose int forms sit at 1269–1280. The two forms differ in both type and id.
     */
    public static final FormattedPhrase ACCESSORY_DISCONNECTED_S    = new FormattedPhrase(4790);
    public static final FormattedPhrase ACCESSORY_SAFE_UNPLUG_S     = new FormattedPhrase(4791);
    public static final FormattedPhrase ACCESSORY_NOT_SUP_REL_S     = new FormattedPhrase(4792);
    public static final FormattedPhrase ACCESSORY_DISABLED_S        = new FormattedPhrase(4793);
    public static final FormattedPhrase ACCESSORY_ERROR_S           = new FormattedPhrase(4794);
    public static final FormattedPhrase ACC_DEV_INIT_S              = new FormattedPhrase(4795);
    public static final FormattedPhrase ACC_DEV_UPG_S               = new FormattedPhrase(4796);
    public static final FormattedPhrase ACC_DEV_READY_S             = new FormattedPhrase(4797);
    public static final FormattedPhrase BTHDST_SWITCH_TXT_S         = new FormattedPhrase(4798);
    public static final FormattedPhrase ACCESSORY_ADMIN_DISABLED_S  = new FormattedPhrase(4799);
    public static final FormattedPhrase ACCESSORY_CONNECTED_S       = new FormattedPhrase(4800);
    public static final FormattedPhrase ACCESSORY_ADDED_S           = new FormattedPhrase(4801);
    public static final FormattedPhrase INCOMING_CALL_ON                    = new FormattedPhrase(4805);
    public static final FormattedPhrase REVERTING_CALL_ON                   = new FormattedPhrase(4806);

    public static final int  ACCESSORY_MAX_KEM = 4810;
    
    public static final int KEM_UDI = 4811;
    public static final int ACC_CC_OOS = 4812;
    public static final int INSERVICE = 4813;
    public static final int OOS = 4814;
    public static final int STATUS = 4815;
    public static final int KEM = 4816;
    /**
     * KEM (4816) is an int and KEM_D (4817) a FormattedPhrase next to it; the int and the
     * FormattedPhrase form of this label are one id apart.
     */
    public static final FormattedPhrase KEM_D = new FormattedPhrase(4817);

    //Public Tags for Wi-Fi configuration
    public static final int WIFI_CLIENT_SETUP                  = 4850;
    public static final int WLAN_SIGN_IN_ACCESS                = 4851;
    public static final int WLAN_WEP_KEY                       = 4852;
    public static final int WLAN_USER_ID                       = 4853;
    public static final int WLAN_FREQ_BAND                     = 4854; 

    public static final int WLAN_WEP_KEY_ALERT                = 4855;
    public static final int WLAN_PSK_ALERT                     = 4856;
    public static final int WLAN_USER_ID_ALERT                 = 4857;
    public static final int WLAN_PASSWD_ALERT                  = 4858;

    //tag for Hotspot
    public static final int HOTSPOT                           = 4859;
    /**
     * HOTSPOT_NAME (4861) is reused by value by WLAN_SSID_LIST_WINDOW_TITLE and
     * WLAN_SCAN_SSID_MENU_ITEM_LABEL, so all three produce the same text.
     */
    public static final int HOTSPOT_SETUP                     = 4860;
    public static final int HOTSPOT_NAME                      = 4861;
    public static final int HOTSPOT_AUTH_METHOD               = 4862;
    public static final int HOTSPOT_PSK_PHRASE                = 4863;
    public static final int HOTSPOT_EAP_SERVER                = 4864;
    public static final int HOTSPOT_EAP_SERV_PORT             = 4865;
    public static final int HOTSPOT_EAP_SERV_SECRT            = 4866;
    public static final int HOTSPOT_ETH_ALERT                 = 4867;
    public static final int NO_WLAN_BAND_WIDTH                 = 4871;

    // Tags for PBAP
    public static final int BTPBAP_HOME                        = 4880;
    /**
     * BTPBAP_HOME through BTPBAP_WORK_EMAIL are 4880 to 4884. BTPBAP_OTHER is declared later, at
     * 4930, outside that run.
     */
    public static final int BTPBAP_WORK                        = 4881;
    public static final int BTPBAP_CELL                        = 4882;
    public static final int BTPBAP_HOME_EMAIL                  = 4883;
    public static final int BTPBAP_WORK_EMAIL                  = 4884;
    public static final int BTCONNECTEDTO                      = 4885;
    public static final int BTCONNECTINGTO                     = 4886;
    public static final int BTPHONEBOOKACCESS                  = 4887;
    public static final int BTSYNCCONTACTSTODESKPHONE          = 4888;
    public static final int RENAME_YOUR_PHONE                  = 4889;
    public static final int RECENTS_UPPERCASE                  = 4890;

    /**
     * The VVM_NDR_* tags take 4891 to 4907. The digit groups in their names are not their ids, and
     * the names are not in numeric order of those digits, so a caller has to choose the constant
     * by name.
     */
    public static final int VVM_NDR_2_0_0                         = 4891;
    public static final int VVM_NDR_2_0_10                        = 4892;
    public static final int VVM_NDR_2_3_10                        = 4893;
    public static final int VVM_NDR_5_4_6                         = 4894;
    public static final int VVM_NDR_5_3_10                        = 4895;
    public static final int VVM_NDR_5_7_3                         = 4896;
    public static final int VVM_NDR_5_7_1                         = 4897;
    public static final int VVM_NDR_5_6_5                         = 4898;
    public static final int VVM_NDR_5_1_0                         = 4899;
    public static final int VVM_NDR_5_4_4                         = 4900;
    public static final int VVM_NDR_5_7_2                         = 4901;
    public static final int VVM_NDR_5_2_0                         = 4902;
    public static final int VVM_NDR_5_1_1                         = 4903;
    public static final int VVM_NDR_4_3_2                         = 4904;
    public static final int VVM_NDR_4_2_4                         = 4905;
    public static final int VVM_NDR_4_2_2                         = 4906;
    public static final int VVM_NDR_4_2_1                         = 4907;
    public static final FormattedPhrase TODAY_POSTFIX       = new FormattedPhrase(4908);
    public static final FormattedPhrase YESTERDAY_POSTFIX   = new FormattedPhrase(4909);

    public static final int SYNC_CONTACTS                         = 4910;
    public static final int STORE_CONTACTS_MESSAGE                = 4911;
    public static final int DELETE_CONTACTS_MESSAGE               = 4912;
    public static final FormattedPhrase MAKE_SURE_CODE = new FormattedPhrase(4913);
    public static final int   CONNECTING_ELIDE          = 4914;
    public static final int FIND_NEW_DEVICE                        = 4915;
    public static final int BLUETOOTH_DISABLED_MESSAGE          = 4916;
    public static final int DISCOVERABLE_NOTICE                 = 4917;
    public static final FormattedPhrase CONNECT_FAILED       = new FormattedPhrase(4918);
    public static final FormattedPhrase CONNECTED_MESSAGE       = new FormattedPhrase(4919);
    public static final int CONNECTED_STATUS                    = 4920;
    public static final int PAIRED_DEVICE                       = 4921;
    public static final int WLAN_SETUP = 4922;
    public static final int WLAN_IPV6_SETUP = 4923;
    public static final int CALLHISTORY_MULTILEG = 4924;
    public static final int CONTACT_DETAILS = 4925;
    public static final FormattedPhrase PBAP_REPLACE_NOTICE = new FormattedPhrase(4926);
    public static final int CONTACTS_ACCESS = 4927;
    // Phone Book Another Phone
    public static final int BTPBAP_OTHER                        = 4930;
    public static final int WLAN_AP_INFO_htMcs                     = 4931;
    public static final int WLAN_AP_INFO_vhtTxMcs                  = 4932;
    public static final int WLAN_AP_INFO_vhtRxMcs                  = 4933;
    public static final int HFUCALL_NOTANSWERED_BYBTHEADSET        = 4934;
    // Merge
    public static final int MERGE 	                             = 4935;
    public static final int UNPROVISION                          = 4936;
    
    public static final int UPGRADE_REJECT = 4937;
    
    // Messages screen options
    public static final int CERTIFICATES = 4939;
    public static final int SYSTEM = 4940;
    public static final int RESTART = 4941;
    public static final int PHONE_RESTART = 4942;
    // Certificate details
    public static final int CERT_TYPE = 4943;
    /**
     * The certificate field labels CERT_TYPE through CERT_VALID_TO are 4943 to 4947.
     * FAILED_TO_UPLOAD, FAILED_TO_VERIFY and FAILED_TO_ENCRYPT at 4960–4962 are FormattedPhrase
     * objects.
     */
    public static final int CERT_COMMON_NAME = 4944;
    public static final int CERT_ISSUER_NAME = 4945;
    public static final int CERT_VALID_FROM = 4946;
    public static final int CERT_VALID_TO = 4947;
    public static final int MANUFACTURING_ISSUED = 4948;
    public static final int MANUFACTURING_CA = 4949;
    public static final int MANUFACTURING_ROOT_CA = 4950;
    public static final int EXPORT = 4951;
    public static final int INSTALL = 4952;
    public static final int USER_INSTALLED = 4953;
    public static final int AUTH_SERVER_CA = 4954;
    public static final int SELECT_USER_CERT_TO_UPLOAD = 4955;
    public static final int SELECT_SERVER_CERT_TO_UPLOAD = 4956;
    public static final int UPLOAD = 4957;
    public static final int USER_CERT_HAS_BEEN_UPDATED = 4958;
    public static final int SERVER_CERT_HAS_BEEN_UPDATED = 4959;
    public static final FormattedPhrase FAILED_TO_UPLOAD = new FormattedPhrase(4960);
    public static final FormattedPhrase FAILED_TO_VERIFY = new FormattedPhrase(4961);
    public static final FormattedPhrase FAILED_TO_ENCRYPT = new FormattedPhrase(4962);
    public static final int PROMPT_TO_RESTART = 4963;
    public static final FormattedPhrase CONFIRM_TO_RESTART = new FormattedPhrase(4964);
    public static final int EXTRACT_PASSWORD = 4965;
    public static final int RESTART_NOTE = 4966;

    /**
     * The enrollment result tags run from 4967 to 4975 and mostly come in success/failure pairs:
     * GETCA 4967/4968, ENROLL 4970/4971, ROOTCA_RENEW 4972/4973 and USERCERT_RENEW 4974/4975.
     * WLAN_SCEP_FINGERPRINT_MISMATCH at 4969 breaks the pairing.
     */
    public static final int WLAN_SCEP_GETCA_SUCCESS = 4967;
    public static final int WLAN_SCEP_GETCA_FAILURE = 4968;
    public static final int WLAN_SCEP_FINGERPRINT_MISMATCH = 4969;
    public static final int WLAN_SCEP_ENROLL_SUCCESS = 4970;
    public static final int WLAN_SCEP_ENROLL_FAILURE = 4971;
    public static final int WLAN_SCEP_ROOTCA_RENEW_SUCCESS = 4972;
    public static final int WLAN_SCEP_ROOTCA_RENEW_FAILURE = 4973;
    public static final int WLAN_SCEP_USERCERT_RENEW_SUCCESS = 4974;
    public static final int WLAN_SCEP_USERCERT_RENEW_FAILURE = 4975;

    public static final int NETWORK_CONNECTION_ERROR =  4976; 
    public static final int AP_BANDWIDTH_EXHAUSTED =  4977; 

    public static final int MAXCALLREACHED =4982;
    public static final int CHOOSEONETOEND =4983;
    /**
     * SERVICE_MODE and SERVICE_MODE_SETTINGS both hold 4990, the two 4991 constants share a value,
     * and the two 4993 constants share another. SERVICE_MODE_VPN reuses 1133 and
     * SERVICE_MODE_UNKNOWN reuses 879. Each group returns one text, and members of a group cannot
     * share a switch.
     */
    public static final int SERVICE_MODE                              = 4990;
    public static final int SERVICE_MODE_SETTINGS                     = 4990;
    public static final int SERVICE_MODE_ON_PREMISE                 = 4991;
    public static final int SERVICE_MODE_ON_CUCM                 	   = 4991;
    public static final int SERVICE_MODE_VPN =1133;
    public static final int SERVICE_MODE_COLLABORATION_EDGE = 4992;
    public static final int SQUARED_UC                     = 4993;
    public static final int SERVICE_MODE_SQUARED_UC                 = 4993;
    public static final int SERVICE_MODE_UNKNOWN                 	 = 879;

    public static final int SERVICE_STATE                         = 4994;

    /**
     * The service states mix new ids with reused ones: STATE_IDLE to STATE_COLLECTED are
     * 4995–4998, STATE_UPLOADING to STATE_UPLOADED are 4999–5001, and the connect states borrow
     * 720, 1308 and 1138. A switch over these constants is legal, since all ten values differ.
     */
    public static final int STATE_IDLE                            = 4995;
    public static final int STATE_COLLECTING                      = 4996;
    public static final int STATE_COLLECTING_FAILED               = 4997;
    public static final int STATE_COLLECTED                       = 4998;
    /**
     * STATE_CONNECTING (720), STATE_CONNECTING_FAILED (1308) and STATE_CONNECTED (1138) equal
     * CONNECTING, CONNECT_FAIL and CONNECTED. A lookup through either name returns the same text,
     * and mixing a state with its equal in one switch is a compile error.
     */
    public static final int STATE_CONNECTING                         = 720;
    public static final int STATE_CONNECTING_FAILED                  = 1308;
    public static final int STATE_CONNECTED                          = 1138;
    public static final int STATE_UPLOADING                       = 4999;
    public static final int STATE_UPLOADING_FAILED                = 5000;
    public static final int STATE_UPLOADED                        = 5001;
    
    public static final int SERVICE_NAME                         = 5002;
    public static final int AUTO_CONNECT_TO_ENTERPRISE_UC        = 5003;
    public static final int REMOTE_CONNECT_TO_ENTERPRISE_UC        = 5004;
    public static final int CONNECT_TO_SQUARED_CLOUD_SERVICE       = 5005;

    public static final int ACTIVATION_CODE             		  = 5006;
    public static final int CONNECTING_TO_SQUARED_UC                  = 5008;
    public static final int CHECKINFO_AND_RETRY                  = 5009;

	public static final int LOCALE_CHANGED_RESET = 5010;
    
    //add edge tags start
    public static final int EDGE_FAILED                              = 724;
    public static final int EDGE_CONNECTING                          = 720; 
    public static final int EDGE_CONNECTED                           = 1138;

    public static final int EDGE_FAILED_DECRIPTION                              = 5014; 
    public static final int EDGE_CONNECTING_DECRIPTION                          = 5015;
    public static final int EDGE_CONNECTED_DECRIPTION                           = 5016;
    public static final int ALERT_TRY_EDGE_HURON_MODE                           = 5017;
    public static final int ALERT_TRY_CUCM_MODE                                 = 5018;
    //add edge tags end
    public static final int TFTP_CHANGED                             = 5019;
    
    // added PRT tags begin
    public static final int REPORT_PROBLEM              = 5020;
    public static final int DATE_OF_PROBLEM             = 5021;
    public static final int TIME_OF_PROBLEM             = 5022;
    public static final int PROBLEM_DESCRIPTION         = 5023;
    public static final int PROBLEM_PLEASE_SELECT       = 5024;
    public static final int ENTER_VALID_DATE            = 5025;
    public static final int ENTER_VALID_TIME            = 5026;
    public static final int PROBLEM_REPORTING_TOOL      = 5027;
    public static final int PRT_HANG_REBOOT             = 5028;
    public static final int PRT_NETWORK_FAILURE         = 5029;
    public static final int PRT_REGISTRATION_FAILURE    = 5030;    
    public static final int PRT_PLACECALL_FAILED        = 5031;
    public static final int PRT_ANSWER_FAILED           = 5032;
    public static final int PRT_CALLFEATURES_DONT_WORD  = 5033;
    public static final int PRT_BAD_AUDIO               = 5034;
    public static final int PRT_ONE_WAY_AUDIO           = 5035;
    public static final int PRT_NO_AUDIO                = 5036;
    public static final int PRT_SLOW_UI_RESPONSE        = 5037;
    public static final int PRT_UI_DISPLAY_ERROR        = 5038;
    /**
     * OTHER and PRT_OTHERS both hold 5039, as does WLAN_SCAN_SSID_OTHER_SOFTKEY_LABEL. The problem
     * categories PRT_HANG_REBOOT through PRT_OTHERS span 5028 to 5039, twelve values.
     */
    public static final int OTHER                       = 5039;
    public static final int PRT_OTHERS                  = 5039;
    
    public static final int SUBMITTING_PROBLEM                          = 5040;
    public static final int GATHERING_LOGS                              = 5041;
    public static final int PROBLEM_SUBMITTED                           = 5042;
    /**
     * DATA_UPLOADED_SUCCESSFULLY, UPLOAD_Error and DATA_UPLOADED_FAIL (5043–5045) are
     * FormattedPhrase objects. The surrounding SUBMITTING_PROBLEM, GATHERING_LOGS and
     * PRT_IS_PENDING are ints.
     */
    public static final FormattedPhrase DATA_UPLOADED_SUCCESSFULLY      = new FormattedPhrase(5043);
    public static final FormattedPhrase UPLOAD_Error                    = new FormattedPhrase(5044);
    public static final FormattedPhrase DATA_UPLOADED_FAIL              = new FormattedPhrase(5045);
    public static final int PRT_IS_PENDING                              = 5046;
    public static final int ALERT                                       = 5047;
    public static final int STATE_COLLECTING_CREDENTIALS                = 5048;
    public static final int UPLOADING_DATA                              = 5049;
    public static final int EXPRESSWAY_SERVER                           = 5050;
    public static final int COLLABORATION_EDGE                          = 5051;
    public static final int DEBGUSH_IS_RUNNING                          = 5052;
    public static final int EDGE_BYPASS_TFTP_TOAST_TITLE                = 5053;
    public static final int EDGE_BYPASS_TFTP_TOAST_CONTENT              = 5054;
    /**
     * EDGE_RESET_SERVICE_MODE and EDGE_RESET_SERVICE_MODE_ALERT_TITLE both hold 5055, so the menu
     * item and the alert title share one text. EDGE_RESET_SERVICE_MODE_ALERT_CONTENT follows at
     * 5056.
     */
    public static final int EDGE_RESET_SERVICE_MODE                      = 5055;
    public static final int EDGE_RESET_SERVICE_MODE_ALERT_TITLE          = 5055;
    public static final int EDGE_RESET_SERVICE_MODE_ALERT_CONTENT        = 5056;
    
    public static final int EDGE_CONNECTED_TO_SQUARED_UC	 	 = 5057;
    public static final int VIDEO_CALLING_DISABLED                = 5060;
    public static final int SELFVIEW_NOT_AVAILABLE                = 5061;
    public static final int SHUTTER_CLOSED                        = 5062;
    
    public static final int BANDWIDTH                             = 5063;
    public static final int EXPOSURE                              = 5064;
    public static final int VIDEO_THROUGH_COMPUTER                = 5065;
    
    public static final int AUTO                                  = 5066;
    /**
     * MBPS (5067) and KBPS (5068) are FormattedPhrase objects, while AUTO (5066) and
     * VIDEO_THROUGH_COMPUTER_ON (5069) around them are ints.
     */
    public static final FormattedPhrase MBPS                      = new FormattedPhrase(5067);
    public static final FormattedPhrase KBPS                      = new FormattedPhrase(5068);
	public static final int VIDEO_THROUGH_COMPUTER_ON = 5069;
    
    public static final int VIDEO_CAPABILITY_ENABLE = 5070;
    public static final int VIDEO_CAPABILITY_DISABLE = 5071;
	public static final int VIDEO                                 = 5072;
	
	public static final int GREETING_WELCOME                      = 5080;
	public static final int ENTER_AUTOMATICLLY_DESCRIPTION        = 5081;
	public static final int ENTER_MANUALLY_DESCRIPTION            = 5082;
	public static final int ENTER_AUTOMATICLLY_REMINDER            = 5083;
	public static final int SK_ENTER_MANUALLY                     = 5084;
	public static final int PHONE_NOT_REGISTERED                  = 5085;
	
    public static final int PROMPT_TO_BYPASS_TFTP  				= 5086;// Security Flag Unknown Recovery 
    public static final int DETECTING_NETWORK                    =5087;

    public static final int HURON_ERROR_MSG_UNKNOWN = 5088;
    public static final int HURON_ERROR_MSG_TLS_AUTH = 5089;
    public static final int HURON_ERROR_MSG_NETWORK = 5090 ;
    public static final int HURON_ERROR_MSG_INTERNAL = 5091;
    public static final int HURON_ERROR_MSG_VALIDATION = 5092;
    public static final int ErrorUpdatingNetworkLocale       =5093;

    /**
     * The int EDGE_ERROR_MSG_INVALID_SERVICE_DOMAIN_OR_ACTIVATION_CODE and the FormattedPhrase
     * EDGE_ERROR_MSG_INVALID_VALUE both carry 5094. The int passes straight to getPhraseText,
     * while the FormattedPhrase wraps the same id.
     */
    public static final int EDGE_ERROR_MSG_INVALID_SERVICE_DOMAIN_OR_ACTIVATION_CODE       =5094;
    public static final FormattedPhrase EDGE_ERROR_MSG_INVALID_VALUE       =new FormattedPhrase(5094);
    public static final int EDGE_BYPASS_TFTP_ALERT_TITLE  = 5095;
    public static final int EDGE_BYPASS_TFTP_ALERT_CONTENT  = 5096;
    public static final int PROMPT_TO_OPEN_SHUTTER     =5097;
    public static final int RESET_CAUSE_IMAGE_UPGRADE     = 5098;
    /**
     * RESET_CAUSE_FIPS_MODE_CHANGED (5229) and REG_FAIL_CAUSE_CERT_KEY_SIZE_SMALL (5230) are
     * declared among values near 5098. By value they fall between NO_IPADDR_FROM_DHCP (5227) and
     * WLAN_INVALID_ERROR (5231).
     */
    public static final int RESET_CAUSE_FIPS_MODE_CHANGED = 5229;
    public static final int REG_FAIL_CAUSE_CERT_KEY_SIZE_SMALL = 5230;
    public static final int EDGE_QR_CODE_SCAN_SUCCESS        = 5099;
    
    public static final int DATE_TIME_INVALID          = 5100;
    public static final int DATE_TIME_SETTINGS         = 5101;
    public static final int DATE_TIME                  = 5102;
    public static final int DATE_TIME_CURRENT          = 5103;
    public static final int DATE_TIME_NOTE             = 5104;
    public static final int DATE_TIME_LOCAL            = 5105;
    public static final int DATE_TIME_LOCAL_SET        = 5106;
    public static final int DATE_TIME_SPECIFY          = 5107;
    public static final int DATE_TIME_SPECIFY_SET      = 5108;

    /**
     * USR_SIGNED_IN_AS (5109) and USR_SIGN_IN_SUCCESS (5110) are FormattedPhrase objects. The rest
     * of the sign-in set, 5111 to 5115, are ints.
     */
    public static final FormattedPhrase USR_SIGNED_IN_AS = new FormattedPhrase(5109);
    public static final FormattedPhrase USR_SIGN_IN_SUCCESS = new FormattedPhrase(5110);
    public static final int USR_SIGNED_IN = 5111;
    public static final int USR_SIGN_IN_FAILURE = 5112;
    public static final int USR_SIGN_OUT_SUCCESS = 5113;
    public static final int USR_SIGN_IN_TITLE  = 5114;
    public static final int USR_SIGN_OUT_TITLE  = 5115;

    public static final int CSRF_VALIDATION_FAILURE  = 5116;

    public static final int CE_ERROR_MSG_UNKNOWN       = 5120;
    public static final int CE_ERROR_MSG_TLS_AUTH      = 5121;
    public static final int CE_ERROR_MSG_NETWORK       = 5122;
    public static final int CE_ERROR_MSG_INTERNAL      = 5123;
    public static final int CE_ERROR_DNS_RESOLUTION_FAILURE  =5124;
    public static final int CE_ERROR_CREDENTIALS_IS_WRONG  =5125;
    // Browser Sign in
    public static final int USR_SIGN_IN_BLOCKED_TITLE   = 5126;
    public static final int USR_SIGN_IN_BLOCKED         = 5127;
    public static final int FEATURE_UNAVAILABLE_FOR_TEMP     = 5128;

    public static final int WLAN_NO_USER_CERT_TXT             = 5129; // For SCEP
    public static final int WLAN_NO_ROOT_CERT_TXT             = 5130;
    public static final int SERVICE_INTERRUPTION             = 5131;

    public static final int WLAN_SSID_LIST_WINDOW_TITLE           = 4861; // same as HOTSPOT_NAME
    public static final int WLAN_SCAN_SSID_MENU_ITEM_LABEL        = 4861; // same as HOTSPOT_NAME
    public static final int WLAN_SCAN_SSID_OTHER_SOFTKEY_LABEL    = 5039; // same as PRT_OTHERS
    public static final int WLAN_EX_FREQUENCY                     = 3851; // same as WLAN_AP_INFO_frequency
    public static final int WLAN_SECURITY_MODE_EAP_AUTO           = 3706; // same as WLAN_AuthModeAutoSwitch
    /**
     * WLAN_SSID_NOTE_SECURITY_MODE_EAP starts a new run at 5200, right after five aliases that
     * reuse existing ids. The FormattedPhrase WLAN_ERROR_UNABLE_TO_JOIN_NETWORK (5202) and
     * ForwardTo (5204) sit inside this run.
     */
    public static final int WLAN_SSID_NOTE_SECURITY_MODE_EAP      = 5200;
    public static final int WLAN_EAP_TLS_USER_CERTIFICATE_TYPE    = 5201;
    public static final FormattedPhrase WLAN_ERROR_UNABLE_TO_JOIN_NETWORK  = new FormattedPhrase(5202);
    public static final int WLAN_PSK_PASSPHRASE                   = 5203;
    public static final FormattedPhrase ForwardTo = new FormattedPhrase(5204);

    public static final int CONTACTS_APP                           = 5205;
    public static final int CONTACTS_SEARCH_HINT                  = 5206;
    public static final int REMOTE                                  = 5207;
    public static final int NOW                                   = 5208;
    public static final int DELAY                                 = 5209;
    /**
     * DEVICE_WILL_RESTART_IN_SECONDS (5210) is a FormattedPhrase, while the one-second case
     * DEVICE_WILL_RESTART_IN_1_SECOND (5211) is a plain int. A countdown therefore switches tag
     * type when it reaches 1, as ONE_DAY and D_DAYS do.
     */
    public static final FormattedPhrase DEVICE_WILL_RESTART_IN_SECONDS  = new FormattedPhrase(5210);
	public static final int DEVICE_WILL_RESTART_IN_1_SECOND = 5211;
	public static final int READY_TO_UPGRADE               = 5212;
	public static final int READY_TO_RESTART               = 5213;
	public static final int CONTACTS_QUERY_TOO_SHORT                     = 5214;
	public static final int CONTACTS_SEARCH_UNKNOWN_ERROR                = 5215;
	public static final FormattedPhrase SEARCH_CONTACTS = new FormattedPhrase(5216);
	public static final int CONTACTS_LOADING_MORE_RESULTS                = 5217;
	public static final int VERIFY_NETWORK_CONNECTION                    = 5218;
	/**
	 * SEARCH_CONTACTS (5216) and MATCHING_CONTACTS (5219) are FormattedPhrase objects inside the
	 * contacts run 5205–5226. The remaining contacts tags there are ints.
	 */
	public static final FormattedPhrase MATCHING_CONTACTS = new FormattedPhrase(5219);
	public static final int INITIAL_CONTACTS_SEARCH_PROMPT                    = 5220;
	public static final int CONTACTS_NO_SEARCH_RESULTS                    = 5221;
	public static final int CONTACTS_NO_NETWORK_ERROR                    = 5222;
	public static final int CONTACTS_TEMPORARY_ERROR                    = 5223;
	public static final int CONTACTS_PERMANENT_ERROR                    = 5224;
	public static final int CONTACTS_NO_DIALABLE_ENTRIES_ERROR                    = 5225;
	public static final int CONTACTS_SEARCHING                    = 5226;
	public static final int NO_IPADDR_FROM_DHCP                                  =5227;
    public static final int NETWORK_INFO                                  =5228;
    
    // Favorites tags
    public static final int WLAN_INVALID_ERROR                   = 5231;
    /**
     * The favorites tags run from 5232 to 5244, with one unrelated error tag at 5241 inside the
     * run. HEADER_BAR_RECENTS (5245) and RECENTS_NO_ENTRIES (5246) follow directly.
     */
    public static final int FAVORITES                            = 5232;
    public static final int FAVORITES_NO_ENTRIES                 = 5233;
    public static final int HEADER_BAR_DIRECTORY                 = 5234;
    public static final int FAVORITES_SAVED_SUCCESS              = 5235;
    public static final int FAVORITES_SAVED_FAILURE              = 5236;
    public static final int FAVORITES_SOFTKEY_ADD                = 5237;
    public static final int FAVORITES_SOFTKEY_REMOVE             = 5238;
    public static final int FAVORITES_REMOVE_SUCCESS             = 5239;
    public static final int FAVORITES_REMOVE_FAILURE             = 5240;
    public static final int HURON_ERROR_INVALID_TOKEN            = 5241;
    public static final int FAVORITES_REMOVE_TITLE               = 5242;
    public static final int FAVORITES_REMOVE_Q1                  = 5243;
    public static final int FAVORITES_REMOVE_Q2                  = 5244;
    public static final int HEADER_BAR_RECENTS                   = 5245;
    public static final int RECENTS_NO_ENTRIES                   = 5246;
    public static final int MONTH_AND_DAY_FORMAT                 = 5247;
    public static final int CONTACTS_LOADING                     = 5248;
	public static final int CONFERENCING                     = 5249;
	public static final int TRANSFERRING                     = 5250;
	
	/**
	 * The quick-reply message tags MESSAGE through MESSAGE_NOT_SENT are 5251 to 5262. The tag
	 * after them, at 5263, is the highest id declared in the class.
	 */
	public static final int MESSAGE                     = 5251;
	public static final int MESSAGE_SENT_TITLE                     = 5252;
	public static final int MESSAGE_CALL_LATER =5253;
	public static final int SEND_MESSAGE =5254;
	public static final int MESSAGE_SORRY_CANT_TALK =5255;
	public static final int MESSAGE_IN_MEETING =5256;
	public static final int MESSAGE_SORRY_NO_TIME =5257;
	public static final int MESSAGE_CANT_TALK_IM =5258;
	public static final int MESSAGE_ERROR_INTERNAL =5259;
	public static final int MESSAGE_ERROR_SENDING =5260;
	public static final int MESSAGE_ERROR_NOTSPARK =5261;
	public static final int MESSAGE_NOT_SENT =5262;
	public static final int HURON_CONFIG_CORRUPTED =5263;

    /**
     * MAX_TAGS equals 5263, the highest id declared above, and nothing in this class reads it. As
     * a compile-time constant it is copied into any reader at compile time, so a tag added with a
     * larger id leaves MAX_TAGS below it unless this value is raised too.
     */
    public static final int MAX_TAGS                              = 5263;

    
    /**
     * The class's only mutable state, shared by every caller. It stays null until a lookup finds
     * the property, is then reused by every later lookup, and goes back to null only in dispose().
     */
    private static UserLocaleProperty userLocaleProp = null;

    /**
     * The fixed marker returned for any unresolved tag. The int overload detects a miss by
     * comparing with this string, so a locale entry whose real text is exactly "???" would also be
     * reported as not translated.
     */
    private static final String UNDEFINED_PHRASE_STRING = "???";

    /**
     * Resolves an int tag by delegating to the Integer overload, then adds one diagnostic. The
     * "???" marker comes back both when no user-locale property exists and when it has no text for
     * the id; this method cannot tell the two apart, so either case produces the warning. For
     * example, getPhraseText(PARK) passes 114 on and returns the locale's text for 114 unchanged
     * when present.
     */
    public static String getPhraseText(int phrase) {
        // new Integer builds a fresh box on every call rather than reusing a cached one. The
        // Integer overload only forwards the value to the locale property, so the box's identity
        // does not matter here.
        String runtime = getPhraseText(new Integer(phrase));
        // The string comparison comes first, so the trace level is checked only on a miss. equals
        // is called on the constant, which could not throw even on a null result, though the
        // Integer overload never returns null. All three conditions must hold, so with no trace
        // interface installed a miss goes unlogged.
        if (UNDEFINED_PHRASE_STRING.equals(runtime) &&
            TraceDefaults.checkLevel(Level.WARN) && 
            TraceDefaults.traceInterface != null) {
            // The message is built by concatenation only after the checks pass. For phrase 999 it
            // reads "phrase id 999 is not translated", logged under the component "PhraseTags"
            // with "?" as the second argument.
            TraceDefaults.traceInterface.warn("PhraseTags", "?",
                    "phrase id " + phrase + " is not translated");
        }
        // Returns the marker rather than null on a miss, so callers can display the result as is.
        // Because UNDEFINED_PHRASE_STRING is private, a caller that needs to detect a miss must
        // compare with the literal "???" itself.
        return runtime;
    }

    /**
     * Performs the lookup that both overloads share. It first makes sure the user-locale property
     * is cached, then either asks that property for the tag's text or, when there is no property,
     * logs at CRIT and uses the marker. A null answer from the property is turned into the marker
     * too, so the method never returns null.
     */
    public static String getPhraseText(Integer tag) {
        // Caches the property on the first call where it exists. While it is absent, the existence
        // check runs again on every call, so a property registered later is picked up by the next
        // lookup. Once cached, it is not re-read until dispose() clears the field. The key must
        // match the name the property is registered under, or every lookup falls through to "???".
        if((userLocaleProp == null) && (UserLocaleProperty.propertyExists("device.settings.config.localization.userlocale"))) {
            // getProperty's result is cast to UserLocaleProperty. If the object registered under
            // this key had another runtime type, the cast would throw ClassCastException out of
            // getPhraseText instead of returning the marker.
            userLocaleProp = (UserLocaleProperty)UserLocaleProperty.getProperty("device.settings.config.localization.userlocale");
        }
        String tagText;
        // Reached before the property is registered, or after dispose() when it is no longer
        // registered. This branch never consults a locale, so every id, valid or not, yields the
        // marker.
        if(userLocaleProp == null) {
            // Like the int overload, this path checks traceInterface for null before
            // calling crit.
            if(TraceDefaults.checkLevel(Level.CRIT) && TraceDefaults.traceInterface != null) {
                // Logged under "Phrase Tags", with a space, unlike the "PhraseTags" component used
                // by the int overload. The int overload then sees the marker, so a single int
                // lookup with no property can emit both this CRIT line and a WARN line for the
                // same id.
                TraceDefaults.traceInterface.crit("Phrase Tags",
                                                  "?",
                                                  "UserLocaleProperty does not exist.");
            }
            tagText = UNDEFINED_PHRASE_STRING;
        } else {
            // Hands the boxed tag unchanged to the cached property, which does the actual
            // translation. The FormattedPhrase constants never reach this call, because they are
            // neither Integer nor int.
            tagText = userLocaleProp.getPhraseText(tag);
            // A null answer, meaning the property holds no text for this id, becomes the same
            // marker as a missing property. That lets the int overload detect both cases with one
            // string comparison.
            if (tagText == null) {
                tagText = UNDEFINED_PHRASE_STRING;
            }
        }
        return tagText;
    }

    /**
     * Empty, because the property is fetched lazily on the first lookup and nothing else needs
     * setting up. Package-private, so only code in cip.l10n can call it.
     */
    static void initialize() {
    }

    /**
     * Clears the cached property so that the next getPhraseText call looks it up again by key and
     * uses whatever property is registered at that point. Until that next lookup, nothing else
     * needs re-initializing, which is why initialize() can stay empty.
     */
    static void dispose() {
        userLocaleProp = null;
    }
    
}
