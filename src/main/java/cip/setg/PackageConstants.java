/*
 * Holds fixed values shared by the classes of package cip.setg: three public mode numbers, a
 * display timeout, an initial URI string, a long run of integer help IDs, and string keys for
 * settings menus, including an array of SIP line menu keys. Nothing here runs or keeps state, and
 * the final class with a private constructor serves only as a namespace. Help IDs from 1000 to
 * 1277 are written as literals. The SIP block from 1500 chains each value off an earlier one, so
 * inserting or re-stepping a link shifts every later ID in that chain. Most members are
 * package-private, and a few are public for use outside the package.
 */
package cip.setg;

/**
 * PackageConstants is an internal class containing constants used by the
 * rest of the setg application.
 */
public final class PackageConstants
{      
    /**
     * Public values 0, 1 and 2, distinct from one another, so callers can tell the three cases
     * apart by equality. As compile-time constants of a primitive type, they are copied into the
     * class files of every class that reads them. Changing a value therefore means recompiling
     * those classes as well.
     */
    public static final int NONE = 0;
    public static final int SETTINGS_UI = 1;
    public static final int PERSONALIZATION_REQ = 2;

    /**
     * 3000 milliseconds is three seconds. Code that expects seconds would need to divide by 1000.
     * The field is package-private, so only classes in cip.setg can see it.
     */
    static final int DISPLAY_TIMEOUT = 3000;// milliseconds

    /**
     * Package-private String constant. Because it is a compile-time constant, referring classes
     * embed the literal text and do not load this class to read it.
     */
    static final String INIT_URI = "Init:Settings";
    //
    // Help key IDs
    //
    static final int DTMF_0_HELP_ID = 1000;
    /**
     * The help IDs rise by one from 1000 at DTMF_0_HELP_ID through this run. Each name here has
     * its own number, so a switch that uses them as case labels compiles. Reusing a number for a
     * new ID would make such a switch fail to compile.
     */
    static final int DTMF_1_HELP_ID = 1001;
    static final int DTMF_2_HELP_ID = 1002;
    static final int DTMF_3_HELP_ID = 1003;
    static final int DTMF_4_HELP_ID = 1004;
    static final int DTMF_5_HELP_ID = 1005;
    static final int DTMF_6_HELP_ID = 1006;
    static final int DTMF_7_HELP_ID = 1007;
    static final int DTMF_8_HELP_ID = 1008;
    static final int DTMF_9_HELP_ID = 1009;
    static final int DTMF_POUND_HELP_ID = 1010;
    static final int DTMF_STAR_HELP_ID = 1011;
    static final int SETTINGS_HELP_ID = 1012;
    static final int NAV_UP_HELP_ID = 1013;
    static final int NAV_DOWN_HELP_ID = 1014;
    static final int SELECT_HELP_ID = 1015;
    /**
     * One of the few public help IDs, so code outside cip.setg can refer to it. Narrowing its
     * visibility would break those references.
     */
    public static final int EXIT_HELP_ID = 1016;
    static final int USER_PREFERENCES_HELP_ID = 1017;
    static final int NETWORK_CONFIGURATION_HELP_ID = 1018;
    static final int DEVICE_CONFIGURATION_HELP_ID = 1019;
    static final int MODEL_INFORMATION_HELP_ID = 1020;
    static final int STATUS_HELP_ID = 1021;
    static final int RINGS_HELP_ID = 1022;
    static final int VIEWING_ANGLE_HELP_ID = 1023;
    static final int DEFAULT_RING_HELP_ID = 1024;
    static final int LINE_RING_HELP_ID = 1025;
    static final int PLAY_HELP_ID = 1026;
    static final int SELECT_RING_HELP_ID = 1027;
    static final int DTMF_0_RING_HELP_ID = 1028;
    static final int DTMF_1_RING_HELP_ID = 1029;
    static final int DTMF_2_RING_HELP_ID = 1030;
    static final int DTMF_3_RING_HELP_ID = 1031;
    static final int DTMF_4_RING_HELP_ID = 1032;
    static final int DTMF_5_RING_HELP_ID = 1033;
    static final int DTMF_6_RING_HELP_ID = 1034;
    static final int DTMF_7_RING_HELP_ID = 1035;
    static final int DTMF_8_RING_HELP_ID = 1036;
    static final int DTMF_9_RING_HELP_ID = 1037;
    static final int DTMF_POUND_RING_HELP_ID = 1038;
    static final int DTMF_STAR_RING_HELP_ID = 1039;
    static final int RING_HELP_ID = 1040;
    static final int DEFAULT_HELP_ID = 1041;
    static final int VOLUME_UP_HELP_ID = 1042;
    static final int VOLUME_DOWN_HELP_ID = 1043;
    static final int DOWN_HELP_ID = 1044;
    static final int UP_HELP_ID = 1045;
    static final int SAVE_HELP_ID = 1046;
    static final int CANCEL_HELP_ID = 1047;
    static final int DHCP_SERVER_HELP_ID = 1048;
    static final int BOOTP_SERVER_HELP_ID = 1049;
    static final int MAC_ADDRESS_HELP_ID = 1050;
    static final int HOST_NAME_HELP_ID = 1051;
    static final int DOMAIN_NAME_HELP_ID = 1052;
    static final int IP_ADDRESS_HELP_ID = 1053;
    static final int SUBNET_MASK_HELP_ID = 1054;
    static final int TFTP_SERVER_HELP_ID = 1055;
    static final int BACKUP_TFTP_SERVER_HELP_ID = 1056;
    static final int DEFAULT_ROUTER_HELP_ID = 1057;
    static final int BACKUP_DEFAULT_ROUTER_HELP_ID = 1058;
    static final int DNS_SERVER_HELP_ID = 1059;
    static final int BACKUP_DNS_SERVER_HELP_ID = 1060;
    static final int OPERATION_VLAN_ID_HELP_ID = 1061;
    static final int ADMIN_VLAN_ID_HELP_ID = 1062;
    static final int DHCP_ENABLED_HELP_ID = 1063;
    static final int DHCP_ADDRESS_RELEASED_HELP_ID = 1064;
    static final int ALATERNATE_TFTP_HELP_ID = 1065;
    static final int ERASE_HELP_ID = 1066;
    static final int EDIT_HELP_ID = 1067;
    static final int YES_HELP_ID = 1068;
    static final int NO_HELP_ID = 1069;
    static final int BACKSPACE_HELP_ID = 1070;
    static final int DOT_HELP_ID = 1071;
    static final int VALIDATE_HELP_ID = 1072;
    static final int FACTORY_HELP_ID = 1073;
    static final int CALL_AGENT_HELP_ID = 1074;
    static final int BACKUP_CALL_AGENT_HELP_ID = 1075;
    static final int DIRECTORYIES_URL_HELP_ID = 1076;
    static final int SERVICES_URL_HELP_ID = 1077;
    static final int MESSAGES_URL_HELP_ID = 1078;
    static final int INFORMATION_URL_HELP_ID = 1079;
    static final int AUTHENTICATION_URL_HELP_ID = 1080;
    static final int PROXY_SERVER_URL_HELP_ID = 1081;
    static final int IDLE_URL_HELP_ID = 1082;
    static final int IDLE_URL_TIME_HELP_ID = 1083;
    static final int FORWARDING_DELAY_HELP_ID = 1084;
    static final int PC_PORT_DISABLED_HELP_ID = 1085;
    static final int USER_LOCALE_NAME_HELP_ID = 1086;
    static final int NETWORK_LOCALE_NAME_HELP_ID = 1087;
    static final int USER_LOCALE_VERSION_HELP_ID = 1088;
    static final int NETWORK_LOCALE_VERSION_HELP_ID = 1089;
    static final int USER_LOCALE_CHARSET_HELP_ID = 1090;
    static final int SW_PORT_CONFIGURATION_HELP_ID = 1091;
    static final int PC_PORT_CONFIGURATION_HELP_ID = 1092;
    static final int HEADSET_ENABLED_HELP_ID = 1093;
    static final int SPEAKER_ENABLED_HELP_ID = 1094;
    static final int MODEL_NUMBER_HELP_ID = 1095;
    static final int LOAD_FILE_HELP_ID = 1096;
    static final int APP_LOAD_ID_HELP_ID = 1097;
    static final int BOOT_LOAD_ID_HELP_ID = 1098;
    static final int SERIAL_NUMBER_HELP_ID = 1099;
    static final int STATUS_MESSAGES_HELP_ID = 1100;
    static final int NETWORK_STATISTICS_HELP_ID = 1101;
    static final int MORE_HELP_ID = 1102;
    static final int CLEAR_HELP_ID = 1103;
    static final int DTMF_0_KATE_HELP_ID = 1104;
    static final int DTMF_1_KATE_HELP_ID = 1105;
    static final int DTMF_2_KATE_HELP_ID = 1106;
    static final int DTMF_3_KATE_HELP_ID = 1107;
    static final int DTMF_4_KATE_HELP_ID = 1108;
    static final int DTMF_5_KATE_HELP_ID = 1109;
    static final int DTMF_6_KATE_HELP_ID = 1110;
    static final int DTMF_7_KATE_HELP_ID = 1111;
    static final int DTMF_8_KATE_HELP_ID = 1112;
    static final int DTMF_9_KATE_HELP_ID = 1113;
    static final int DTMF_POUND_KATE_HELP_ID = 1114;
    static final int DTMF_STAR_KATE_HELP_ID = 1115;
    static final int AUDIO_PATH_HELP_ID = 1116;
    static final int FIRMWARE_VERSIONS_HELP_ID = 1117;
    static final int JVM_LOAD_HELP_ID = 1118;
    static final int OS_LOAD_HELP_ID = 1119;
    static final int BRIGHTNESS_HELP_ID = 1120;
    /**
     * These port configuration values lack the HELP_ID suffix but take 1121 to 1125 from the same
     * numbering run, between BRIGHTNESS_HELP_ID (1120) and SPEAKER_HELP_ID (1126). A new help ID
     * must not reuse them.
     */
    static final int PORT_CONFIG_AUTO = 1121;
    static final int PORT_CONFIG_TEN_MB_HALF = 1122;
    static final int PORT_CONFIG_TEN_MB_FULL = 1123;
    static final int PORT_CONFIG_ONE_HUNDRED_MB_HALF = 1124;
    static final int PORT_CONFIG_ONE_HUNDRED_MB_FULL = 1125;
    static final int SPEAKER_HELP_ID = 1126;
    static final int MICROPHONE_HELP_ID = 1127;
    static final int RINGER_HELP_ID = 1128;
    static final int INTERNAL_MIC_HELP_ID = 1129;
    static final int INTERNAL_EXTERNAL_MIC_HELP_ID = 1130;
    static final int INTERNAL_SPEAKER_HELP_ID = 1131;
    static final int EXTERNAL_SPEAKER_HELP_ID = 1132;
    static final int INTERNAL_RINGER_HELP_ID = 1133;
    static final int INTERNAL_EXTERNAL_RINGER_HELP_ID = 1134;
    static final int GARP_HELP_ID = 1135;
    static final int VIDEO_CAPABILITY_HELP_ID = 1136;
    static final int AUTO_SELECT_HELP_ID = 1137;
    static final int VOICE_VLAN_ACCESS_HELP_ID = 1138;
    static final int DESKTOP_MENU_HELP_ID = 1139;
    static final int DESKTOP_HELP_ID = 1140;
    static final int PREVIEW_HELP_ID = 1141;
    static final int WEB_ACCESS_HELP_ID = 1142;
    static final int SECURITY_MODE_HELP_ID = 1143;
    static final int MIC_HELP_ID = 1144;
    static final int LSC_HELP_ID = 1145;
    static final int CTL_HELP_ID = 1146;
    static final int SECURITY_CONFIGURATION_HELP_ID = 1147;
    static final int DISPLAY_ON_TIME_HELP_ID = 1148;
    static final int DISPLAY_ON_DURATION_HELP_ID = 1149;
    static final int IDLE_DURATION_HELP_ID = 1150;
    static final int ACTIVE_DAYS_HELP_ID = 1151;
    static final int DSCP_CONFIG_HELP_ID = 1152;
    static final int DSCP_HTTP_HELP_ID = 1153;
    static final int DSCP_CALL_CONTROL_HELP_ID = 1154;
    static final int UNLOCK_HELP_ID = 1155;
    static final int LOCK_HELP_ID = 1156;
    static final int UPDATE_HELP_ID = 1157;
    static final int STOP_HELP_ID = 1158;
    static final int AUTHORIZATION_HELP_ID = 1159;
    static final int SUBMIT_HELP_ID = 1160;
    static final int CALL_AGENT_MENU_HELP_ID = 1161;
    static final int HTTP_HELP_ID = 1162;
    static final int LOCALE_HELP_ID = 1163;
    static final int POWER_SAVE_HELP_ID = 1164;
    static final int ETHERNET_HELP_ID = 1165;
    static final int MEDIA_HELP_ID = 1166;
    static final int QoS_HELP_ID = 1167;
    static final int UI_HELP_ID = 1168;
    static final int SPAN_TO_PC_PORT_HELP_ID = 1169;
    static final int TFTP_SERVER_CTL_ROLE_HELP_ID = 1170;
    static final int CALLMANAGER_CTL_ROLE_HELP_ID = 1171;
    static final int TFTP_CALLMANAGER_CTL_ROLE_HELP_ID = 1172;
    static final int CAPF_CTL_ROLE_HELP_ID = 1173;
    /**
     * Takes 1174, between CAPF_CTL_ROLE_HELP_ID (1173) and CONTRAST_HELP_ID (1175), so the port
     * configuration values occupy two separate stretches of the sequence: 1121 to 1125 and 1174.
     */
    static final int PORT_CONFIG_ONE_THOUSAND_MB_FULL = 1174;
    static final int CONTRAST_HELP_ID = 1175;
    static final int TRUST_LIST_HELP_ID = 1176;
    static final int SRST_ROLE_HELP_ID = 1177;
    static final int CAPF_HELP_ID = 1178;
    static final int EXPANSION_MODULE_1_HELP_ID = 1179;
    static final int EXPANSION_MODULE_2_HELP_ID = 1180;
    static final int CONTRAST_MENU_HELP_ID = 1181;
    static final int EXPANSION_MODULE_1_CONTRAST_HELP_ID = 1182;
    static final int EXPANSION_MODULE_2_CONTRAST_HELP_ID = 1183;
    static final int PC_VLAN_HELP_ID = 1184;
    static final int PROTOCOL_HELP_ID = 1185;
    static final int EXPANSION_MODULE_MENU_HELP_ID = 1186;
    static final int EXPANSION_MODULE_STATUS_HELP_ID = 1187;
    static final int BLF_FOR_CALL_LISTS_HELP_ID = 1188;
    static final int CALL_STATISTICS_HELP_ID = 1189;
    /**
     * Also lacks the HELP_ID suffix but holds 1190 from the shared sequence, between
     * CALL_STATISTICS_HELP_ID (1189) and DSP_VERSION_HELP_ID (1191).
     */
    static final int LOGGING_DISPLAY = 1190;
    static final int DSP_VERSION_HELP_ID = 1191;
    static final int LOAD_SERVER_HELP_ID = 1192;
    static final int DEVICE_NETWORK_CONFIG_MENU_HELP_ID = 1193;
    static final int USERNAME_HELP_ID = 1194;
    static final int PASSWORD_HELP_ID = 1195;
    static final int REALM_HELP_ID = 1196;
    static final int REVERTING_FOCUS_PRIORITY_HELP_ID = 1197;
    static final int RECORDING_TONE_HELP_ID = 1198;
    static final int RECORDING_TONE_LOCAL_VOLUME_HELP_ID = 1199;
    static final int RECORDING_TONE_REMOTE_VOLUME_HELP_ID = 1200;
    static final int RECORDING_TONE_DURATION_HELP_ID = 1201;
    static final int RTP_CONTROL_PROTOCOL_HELP_ID = 1202;
    /**
     * The sequence jumps from RTP_CONTROL_PROTOCOL_HELP_ID at 1202 to 1204 here. No constant in
     * this class holds 1203.
     */
    static final int WIDEBAND_DISABLED_HELP_ID = 1204;
    static final int WIDEBAND_ENABLED_HELP_ID = 1205;
    static final int HEADSET_WIDEBAND_HELP_ID = 1206;
    static final int AUTHENTICATION_ENABLE_DISABLE_HELP_ID = 1207;
    static final int AUTHENTICATION_MENU_HELP_ID = 1208;
    static final int EAP_MD5_HELP_ID = 1209;
    static final int AUTHENTICATION_8021X_HELP_ID = 1210;
    static final int AUTHENTICATION_8021X_STATUS_HELP_ID = 1211;
    static final int DEVICE_ID_HELP_ID = 1212;
    static final int AUTO_CALL_SELECT_HELP_ID = 1213;
    static final int MORE_SOFT_KEY_TIMER_HELP_ID = 1214;
    static final int DISPLAY_ON_WHEN_INCOMING_CALL_HELP_ID = 1215;
    static final int PEER_FIRMWARE_SHARING_HELP_ID = 1216;
    
    /**
     * Continues directly after PEER_FIRMWARE_SHARING_HELP_ID (1216).
     */
    static final int LOG_SERVER_HELP_ID = 1217;
    
    //WideBandHandset
    static final int HANDSET_WIDEBAND_HELP_ID = 1218;
    /**
     * Follows HANDSET_WIDEBAND_HELP_ID (1218) and runs 1219 to 1222 across the two UI control IDs
     * and the two codec IDs.
     */
    static final int HEADSET_WIDEBAND_UI_CONTROL_HELP_ID = 1219;
    static final int HANDSET_WIDEBAND_UI_CONTROL_HELP_ID = 1220;
    static final int ENTERPRISE_ADVERTISE_G722_CODEC_HELP_ID = 1221;
    static final int DEVICE_ADVERTISE_G722_CODEC_HELP_ID = 1222;

    /**
     * The left and right navigation IDs take 1223 and 1224. Their expanded image variants further
     * down use 1230 and 1231.
     */
    static final int NAV_LEFT_HELP_ID = 1223;
    static final int NAV_RIGHT_HELP_ID = 1224;
    
    /**
     * Holds 1226. No constant in this class holds 1225.
     */
    static final int SINGLE_BUTTON_BARGE_HELP_ID = 1226;

    /**
     * Declared before the two CDP IDs but numbered after them. Declaration order here does not
     * follow numeric order, so the next free number has to be found from the highest value, not
     * from the last line written.
     */
    static final int PERSONALIZATION_HELP_ID = 1229;
    
    /**
     * These two IDs fill 1227 and 1228, the numbers between SINGLE_BUTTON_BARGE_HELP_ID (1226) and
     * PERSONALIZATION_HELP_ID (1229).
     */
    static final int CDP_ENABLED_PC_PORT_HELP_ID = 1227;
    static final int CDP_ENABLED_SW_PORT_HELP_ID = 1228;
    
    /** help id for the expanded image associated with the nav left key */
    static final int NAV_LEFT_HELP_ID_IMAGE = 1230;
    
    /** help id for the expanded image associated with the nav right key */
    static final int NAV_RIGHT_HELP_ID_IMAGE = 1231;
    
    /**
     * Resumes at 1232, after the two image IDs at 1230 and 1231.
     */
    static final int LLDP_ENABLED_PC_PORT_HELP_ID = 1232;
    static final int LLDP_ENABLED_SW_PORT_HELP_ID = 1233;
    
    /**
     * These IDs hold 1234 and 1235. The next two lines continue with 1236 and 1237.
     */
    static final int POWER_PRIORITY_HELP_ID = 1234;
    static final int ASSET_ID_HELP_ID = 1235;
    
    static final int EHOOK_ENABLED_HELP_ID = 1236;
    static final int COLON_HELP_ID = 1237;
    
    //IPV6 help IDs
    static final int IP_ADDRESSING_MODE_HELP_ID = 1238;
    /**
     * The IPv6 group starts at 1238 with IP_ADDRESSING_MODE_HELP_ID and runs without gaps to 1256.
     * The display refresh and brightness menu IDs then take 1257 and 1258.
     */
    static final int IP_PREFERENCE_MODE_HELP_ID = 1239;
    static final int AUTO_IP_CONFIG_HELP_ID = 1240;
    static final int IPV6_LOAD_SERVER_HELP_ID = 1241;
    static final int IPV6_LOG_SERVER_HELP_ID = 1242;
    static final int IPV6_CAPF_SERVER_HELP_ID = 1243;
    static final int IPV4_CONFIGURATION_MENU_HELP_ID = 1244;
    static final int IPV6_CONFIGURATION_MENU_HELP_ID = 1245;
    static final int IPV6_IP_ADDRESS_HELP_ID = 1246;
    static final int IPV6_SUBNET_PREFIX_LENGTH_HELP_ID = 1247;
    static final int IPV6_DHCP_ENABLED_HELP_ID = 1248;
    static final int IPV6_DHCP_ADDRESS_RELEASED_HELP_ID = 1249;
    static final int IPV6_DEFAULT_ROUTER_1_HELP_ID = 1250;
    static final int IPV6_DEFAULT_ROUTER_2_HELP_ID = 1251;
    static final int IPV6_DNS_SERVER_1_HELP_ID = 1252;
    static final int IPV6_DNS_SERVER_2_HELP_ID = 1253;
    static final int IPV6_ALTERNATE_TFTP_HELP_ID = 1254;
    static final int IPV6_TFTP_SERVER_1_HELP_ID = 1255;
    static final int IPV6_TFTP_SERVER_2_HELP_ID = 1256;
    static final int DISPLAY_REFRESH_RATE_HELP_ID = 1257;
    static final int BRIGHTNESS_MENU_HELP_ID = 1258;
    
    /**
     * Brightness IDs for the two expansion modules take 1259 and 1260. Their contrast counterparts
     * sit earlier, at 1182 and 1183.
     */
    static final int EXPANSION_MODULE_1_BRIGHTNESS_HELP_ID = 1259;
    static final int EXPANSION_MODULE_2_BRIGHTNESS_HELP_ID = 1260;
	
	/**
	 * The application IDs 1261 to 1263 are public, unlike the neighbouring help IDs.
	 */
	public static final int APPLICATIONS_HELP_ID = 1261;
    public static final int DETAILS_HELP_ID = 1262;
    public static final int DELETEDATA_HELP_ID = 1263;
    
    /**
     * Holds 1264. The public enbloc dialing ID on the next line holds 1265.
     */
    static final int DETECT_CM_CONNECTION_FAILURE_HELP_ID = 1264;
    public static final int USE_ENBLOC_DIALING_HELP_ID = 1265;
    /**
     * The VPN IDs run 1266 to 1276. Of these, only VPN_DISABLE_HELP_ID is public.
     */
    static final int VPN_CONFIGURATION_HELP_ID = 1266 ;
    static final int VPN_ENABLE_DISABLE_HELP_ID = 1267;
    static final int VPN_CLEAR_USERNAME_PASSWORD_HELP_ID = 1268;
    static final int VPN_AUTO_DETECT_HELP_ID = 1269;
    static final int VPN_CONCENTRATOR_HELP_ID = 1270;
    static final int VPN_AUTHENTICATION_METHOD_HELP_ID = 1271;
    static final int VPN_ENCRYPTION_METHOD_HELP_ID = 1272;
    static final int VPN_STATE_HELP_ID = 1273;
    static final int VPN_RETRY_HELP_ID = 1274;
    static final int VPN_ENABLE_HELP_ID = 1275;
    public static final int VPN_DISABLE_HELP_ID = 1276;
    /**
     * 1277 is the highest literal help ID before the SIP block. The next literal jumps to 1500, so
     * no constant in this class holds a value from 1278 to 1499.
     */
    static final int RESET_HELP_ID = 1277;

    /**
     * From here each ID is the previous one plus one, giving 1500 for the SIP menu through 1519
     * for CALL_STATS_HELP_ID. The sums are constant expressions, so the results are still
     * compile-time constants that can serve as case labels.
     */
    static final int SIP_CONFIG_MENU_HELP_ID = 1500;
    static final int SIP_GENERAL_CONFIG_HELP_ID = SIP_CONFIG_MENU_HELP_ID + 1;
    static final int PREFERRED_CODEC_HELP_ID = SIP_GENERAL_CONFIG_HELP_ID + 1;
    static final int DTMF_OUT_OF_BAND_HELP_ID = PREFERRED_CODEC_HELP_ID + 1;
    static final int REGISTER_WITH_PROXY_HELP_ID = DTMF_OUT_OF_BAND_HELP_ID + 1;
    static final int TIMER_REGISTER_EXPIRES_HELP_ID = REGISTER_WITH_PROXY_HELP_ID + 1;
    static final int TFTP_CFG_DIR_HELP_ID = TIMER_REGISTER_EXPIRES_HELP_ID + 1;
    static final int PHONE_LABEL_HELP_ID = TFTP_CFG_DIR_HELP_ID + 1;
    static final int ENABLE_VAD_HELP_ID = PHONE_LABEL_HELP_ID + 1;
    static final int START_MEDIA_PORT_HELP_ID = ENABLE_VAD_HELP_ID + 1;
    static final int STOP_MEDIA_PORT_HELP_ID = START_MEDIA_PORT_HELP_ID + 1;
    static final int BACKUP_PROXY_HELP_ID = STOP_MEDIA_PORT_HELP_ID + 1;
    static final int BACKUP_PROXY_PORT_HELP_ID = BACKUP_PROXY_HELP_ID + 1;
    static final int EMERGENCY_PROXY_HELP_ID = BACKUP_PROXY_PORT_HELP_ID + 1;
    static final int EMERGENCY_PROXY_PORT_HELP_ID = EMERGENCY_PROXY_HELP_ID + 1;
    static final int OUTBOUND_PROXY_HELP_ID = EMERGENCY_PROXY_PORT_HELP_ID + 1;
    static final int OUTBOUND_PROXY_PORT_HELP_ID = OUTBOUND_PROXY_HELP_ID + 1;
    static final int NAT_ENABLED_HELP_ID = OUTBOUND_PROXY_PORT_HELP_ID + 1;
    static final int NAT_ADDRESS_HELP_ID = NAT_ENABLED_HELP_ID + 1;
    static final int CALL_STATS_HELP_ID = NAT_ADDRESS_HELP_ID + 1;

    /**
     * Restarts at the literal 1520, one past CALL_STATS_HELP_ID (1519). Adding one more link to
     * the chain above would make that chain reach 1520 and clash with this value.
     */
    static final int SIP_LINE_CONFIG_MENU_HELP_ID = 1520;
    static final int SIP_LINES_CONFIG_MENU_HELP_ID = SIP_LINE_CONFIG_MENU_HELP_ID + 1;
    /**
     * Takes the same value, 1521, as SIP_LINES_CONFIG_MENU_HELP_ID, so both names resolve to one
     * number. The per-line chain then runs from 1522 for the line name to 1529 for
     * SIP_LINE_SHARED_LINE_HELP_ID.
     */
    static final int SIP_LINE_FEATURE_HELP_ID = SIP_LINES_CONFIG_MENU_HELP_ID;
    static final int SIP_LINE_NAME_HELP_ID = SIP_LINE_FEATURE_HELP_ID + 1;
    static final int SIP_LINE_SHORT_NAME_HELP_ID = SIP_LINE_NAME_HELP_ID + 1;
    static final int SIP_LINE_AUTH_NAME_HELP_ID = SIP_LINE_SHORT_NAME_HELP_ID + 1;
    static final int SIP_LINE_AUTH_PASSWORD_HELP_ID = SIP_LINE_AUTH_NAME_HELP_ID + 1;
    static final int SIP_LINE_DISPLAY_NAME_HELP_ID = SIP_LINE_AUTH_PASSWORD_HELP_ID + 1;
    static final int SIP_LINE_PROXY_HELP_ID = SIP_LINE_DISPLAY_NAME_HELP_ID + 1;
    static final int SIP_LINE_PORT_HELP_ID = SIP_LINE_PROXY_HELP_ID + 1;
    static final int SIP_LINE_SHARED_LINE_HELP_ID = SIP_LINE_PORT_HELP_ID + 1;
    
    /**
     * Continues the chain, giving 1530 for the call preferences menu through 1534 for
     * AUTO_COMPLETE_HELP_ID.
     */
    static final int SIP_CALL_PREFS_HELP_ID = SIP_LINE_SHARED_LINE_HELP_ID + 1;
    static final int DND_CONTROL_HELP_ID = SIP_CALL_PREFS_HELP_ID + 1;
    static final int CALLER_ID_BLOCKING_HELP_ID = DND_CONTROL_HELP_ID + 1;
    static final int ANONYMOUS_CALL_BLOCK_HELP_ID = CALLER_ID_BLOCKING_HELP_ID + 1;
    static final int AUTO_COMPLETE_HELP_ID = ANONYMOUS_CALL_BLOCK_HELP_ID + 1;
    
    /**
     * Holds 1535. The call hold ringback ID that follows adds 2 to reach 1537, so no constant in
     * this class holds 1536. The chain then continues with 1538 and 1539.
     */
    static final int SIP_CALL_WAIT_PREFS_HELP_ID = AUTO_COMPLETE_HELP_ID + 1;
    static final int CALL_HOLD_RINGBACK_HELP_ID = SIP_CALL_WAIT_PREFS_HELP_ID + 2;
    static final int STUTTER_MSG_WAITING_HELP_ID = CALL_HOLD_RINGBACK_HELP_ID + 1;
    static final int CALL_LOGS_BLF_HELP_ID = STUTTER_MSG_WAITING_HELP_ID + 1;
    
    /**
     * Holds 1540. Its offset from SIP_LINE_SHARED_LINE_HELP_ID is fixed at 11 by the steps between
     * them, and the media IDs further down depend on that offset.
     */
    static final int SIP_AUTO_ANS_PREFS_HELP_ID = CALL_LOGS_BLF_HELP_ID + 1;

    /**
     * Adds 6 to SIP_AUTO_ANS_PREFS_HELP_ID (1540) to reach 1546, leaving 1541 to 1545 unused by
     * the chain. The SNTP IDs then take 1547 to 1550.
     */
    static final int TIME_FORMAT_HELP_ID = SIP_AUTO_ANS_PREFS_HELP_ID + 6;
    static final int SIP_SNTP_CONFIG_MENU_HELP_ID = TIME_FORMAT_HELP_ID + 1;
    static final int SNTP_ADDR_HELP_ID = SIP_SNTP_CONFIG_MENU_HELP_ID + 1;
    static final int SNTP_MODE_HELP_ID = SNTP_ADDR_HELP_ID + 1;
    static final int DST_AUTO_ADJUST_HELP_ID = SNTP_MODE_HELP_ID + 1;

    /**
     * Adds 2 to DST_AUTO_ADJUST_HELP_ID (1550) to reach 1552, so 1551 is left unassigned. The DNS,
     * device protocol and app server IDs follow at 1553, 1554 and 1555, the highest value in the
     * file.
     */
    static final int DYN_TFTP_ADDR_HELP_ID = DST_AUTO_ADJUST_HELP_ID + 2;
    static final int DYN_DNS_ADDR_HELP_ID = DYN_TFTP_ADDR_HELP_ID + 1;

    static final int DEVICE_PROTOCOL_HELP_ID = DYN_DNS_ADDR_HELP_ID + 1;

    static final int APPSERVER_CTL_ROLE_HELP_ID = DEVICE_PROTOCOL_HELP_ID + 1;

    // Media Configuration help ID
    static final int DSCP_MEDIA_HELP_ID = SIP_LINE_SHARED_LINE_HELP_ID + 13; 

    /**
     * DSCP_MEDIA_HELP_ID is SIP_LINE_SHARED_LINE_HELP_ID (1529) plus 13, which gives 1542, and
     * this ID is 1543. Both land inside the 1541 to 1545 space the chain skips after
     * SIP_AUTO_ANS_PREFS_HELP_ID. Shifting the shared line ID moves the whole chain with it and
     * keeps the two clear. Adding two links between SIP_CALL_PREFS_HELP_ID and
     * SIP_AUTO_ANS_PREFS_HELP_ID would instead push the auto-answer ID to 1542, the same value as
     * DSCP_MEDIA_HELP_ID.
     */
    static final int TONE_HELP_ID = DSCP_MEDIA_HELP_ID +1; 
    
    
    //
    // features/settings
    //
    static final String NETWORK_MENU = "Network";
    /**
     * The menu keys are plain String constants whose text differs from the field names. Some are
     * CamelCase with no spaces, while others contain spaces. Code that matches a key by its text
     * depends on the exact case and spacing given here.
     */
    static final String USER_PREFS_MENU = "UserPrefs";
    static final String DEVICE_CONFIG_MENU = "DeviceConfig";
    static final String MODEL_INFO_MENU = "ModelInfo";
    static final String STATUS_MENU = "Status";  
    static final String FIRMWARE_VERSION_MENU = "FirmwareVersions";
    static final String SETTINGS_MENU = "Settings";
    static final String SECURITY_MENU = "SecurityConfig";
    static final String CALLAGENT_MENU = "CallAgentConfig";
    static final String LOCALE_MENU = "LocaleConfig";
    static final String POWER_SAVE_MENU = "PowerSaveConfig";
    static final String ETHERNET_MENU = "EthernetConfig";
    static final String MEDIA_MENU = "MediaConfig";
    static final String HTTP_MENU = "HttpConfig";
    /**
     * The value holds a space and a mixed-case "QoS", unlike the field name.
     */
    static final String QOS_MENU = "QoS Config";
    static final String UI_MENU = "UIConfig";
    static final String DEVICE_SECURITY_MENU = "DeviceSecurityConfig";
    static final String DEVICE_NETWORK_MENU = "DeviceNetworkConfig";
    /**
     * These two keys are short upper-case words, unlike the CamelCase keys around them.
     */
    static final String CTL_MENU = "CTL";
    static final String ITL_MENU = "ITL";
    static final String CONFIGFILE_MENU = "ConfigurationFile";
    static final String CUCM_MENU = "CallManagerTFTP";
    static final String TRUST_LIST_MENU = "TrustList";
    static final String EXPANSION_MODULE_MENU = "ExpansionModules";
    static final String RINGS_MENU = "Rings";
    static final String BACKGROUND_IMAGES_MENU = "BackgroundImages";
    static final String CONTRAST_MENU = "Contrast";
    static final String MICROPHONE_MENU = "Microphone";
    static final String SPEAKER_MENU = "Speaker";
    static final String RINGER_MENU = "Ringer";
    /**
     * The wideband keys contain a space. The handset one follows AUDIO_PREFS_MENU rather than
     * sitting next to this one.
     */
    static final String HEADSET_WIDEBAND_MENU = "Wideband Headset";
    static final String AUDIO_PREFS_MENU = "AudioPrefs";
    static final String HANDSET_WIDEBAND_MENU = "Wideband Handset";
    static final String WIRELESS_MICS_MENU = "Wireless Mics";
    static final String WIRELESS_RANGE = "Wireless Range";
    static final String RESET_SETTTINGS_MENU = "Reset Settings";
    static final String PROTOCOLS_MENU = "Protocols Menu";
    static final String LOG_OUT_MENU = "LogOut Menu";
    static final String BACKLIGHT_MENU = "Backlight";
    static final String SEAMLESS_UPGRADE_MENU = "Seamless upgrade";
    static final String IPV4_CONFIGURATION_MENU = "IPv4 Configuration";
    static final String IPV6_CONFIGURATION_MENU = "IPv6 Configuration";
    
    /**
     * The only public menu key, so classes outside cip.setg can refer to it.
     */
    public static final String BT_MENU = "Bluetooth";

    /**
     * The three device authentication keys share the "DeviceAuth" prefix and differ only in their
     * suffixes.
     */
    static final String DEVICE_AUTH_MENU = "DeviceAuth";
    static final String DEVICE_AUTH_MODE_MENU = "DeviceAuthMode";
    static final String DEVICE_AUTH_STATUS_MENU = "DeviceAuthStatus";
    
    static final String VPN_CLIENT_MENU = "VpnClient";
    
    //
    // SIP Settings
    static final String SIP_CONFIG_MENU = "SIPConfig";
    /**
     * These keys, with "SIPConfig" above, use a "SIP" prefix followed by CamelCase text.
     */
    static final String SIP_GENERAL_CONFIG_MENU = "SIPGenConfig";
    static final String SIP_LINES_CONFIG_MENU = "SIPLinesConfig";
    static final String SIP_LINES_SETTINGS_MENU = "SIPLinesSettings";
    /**
     * Holds 56 keys, 14 rows of four. Index i holds "SIPLine" followed by i + 1, so index 0 is
     * "SIPLine1" and index 55 is "SIPLine56", and index 56 throws ArrayIndexOutOfBoundsException.
     * An array is not a compile-time constant, so reading this field initializes PackageConstants,
     * and final fixes only the reference, not the elements.
     */
    static final String [] SIP_LINE_MENU = { "SIPLine1", "SIPLine2", "SIPLine3", "SIPLine4",
                                             "SIPLine5","SIPLine6","SIPLine7","SIPLine8",
                                             "SIPLine9","SIPLine10","SIPLine11","SIPLine12",
                                             "SIPLine13","SIPLine14","SIPLine15","SIPLine16",
                                             "SIPLine17","SIPLine18","SIPLine19","SIPLine20",
                                             "SIPLine21","SIPLine22","SIPLine23","SIPLine24",
                                             "SIPLine25","SIPLine26","SIPLine27","SIPLine28",
                                             "SIPLine29","SIPLine30","SIPLine31","SIPLine32",
                                             "SIPLine33","SIPLine34","SIPLine35","SIPLine36",
                                             "SIPLine37","SIPLine38","SIPLine39","SIPLine40",
                                             "SIPLine41","SIPLine42","SIPLine43","SIPLine44",
                                             "SIPLine45","SIPLine46","SIPLine47","SIPLine48",		
                                             "SIPLine49","SIPLine50","SIPLine51","SIPLine52",
                                             "SIPLine53","SIPLine54","SIPLine55","SIPLine56"};
    static final String SIP_SNTP_CONFIG_MENU = "SIPSNTPConfig";
    static final String SIP_CALL_PREFS_MENU = "SIPCallPrefs";
    static final String SIP_CALL_WAIT_PREFS_MENU = "SIPCallWaitPrefs";
    /**
     * The settings key drops the "SIP" prefix that the menu key above carries, so the two strings
     * differ and neither matches the other.
     */
    static final String SIP_CALL_WAIT_PREFS_SETTINGS = "CallWaitPrefs";
    static final String SIP_AUTO_ANS_PREFS_MENU = "SIPAutoAnsPrefs";
    /**
     * Follows the same pattern as the call wait pair: the menu key carries "SIP" and the settings
     * key does not.
     */
    static final String SIP_AUTO_ANS_PREFS_SETTINGS = "AutoAnsPrefs";
    /**
     * The last key in the class. It has no matching menu key among the constants here.
     */
    static final String SIP_SPEEDDIALS_SETTINGS = "SpeeddialsSettings";
    /**
     * This class is not instantiable
     */
    private PackageConstants()
    {
    }
    
}
