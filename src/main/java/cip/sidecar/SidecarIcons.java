/*
 * Gives fixed integer indices, numbered contiguously from 0 to 153, to each icon a sidecar can
 * show, and MAX_ICON holds their count. The constants are package-private, so only code in
 * cip.sidecar can refer to them. Numbered series such as HOLD_1_ICON to HOLD_6_ICON take
 * consecutive values, so a base constant plus an offset reaches each member; for example,
 * HOLD_1_ICON + 2 equals HOLD_3_ICON.
 */
package cip.sidecar;

/**
 * An enumeration of the index values for the sidecar icons.  MAX_ICON is the
 * number of icons.
 */
public class SidecarIcons {

   /**
    * Values start at zero and leave no holes, so each one can serve directly as an index into a
    * table of MAX_ICON entries.
    */
   static final int SETTINGS_ICON                     =  0;
   static final int MESSAGES_ICON                     =  1;
   static final int SERVICES_ICON                     =  2;
   static final int SERVICES_LIGHT_ICON               =  3;
   static final int DIRECTORY_ICON                    =  4;
   static final int OFFHOOK_LIGHT_ICON                =  5;
   static final int OFFHOOK_DARK_ICON                 =  6;
   /**
    * Two-member series, 7 and 8; the single ONHOOK_ICON and ONHOOK_LIGHT_ICON follow at 9 and 10.
    */
   static final int BUSY_1_ICON                       =  7;
   static final int BUSY_2_ICON                       =  8;
   static final int ONHOOK_ICON                       =  9;
   static final int ONHOOK_LIGHT_ICON                 = 10;
   /**
    * Six consecutive values from 11 to 16, so HOLD_1_ICON + 5 gives HOLD_6_ICON.
    */
   static final int HOLD_1_ICON                       = 11;
   static final int HOLD_2_ICON                       = 12;
   static final int HOLD_3_ICON                       = 13;
   static final int HOLD_4_ICON                       = 14;
   static final int HOLD_5_ICON                       = 15;
   static final int HOLD_6_ICON                       = 16;
   /**
    * Six consecutive values from 17 to 22, following directly after the hold series.
    */
   static final int CONNECTED_1_ICON                  = 17;
   static final int CONNECTED_2_ICON                  = 18;
   static final int CONNECTED_3_ICON                  = 19;
   static final int CONNECTED_4_ICON                  = 20;
   static final int CONNECTED_5_ICON                  = 21;
   static final int CONNECTED_6_ICON                  = 22;
   /**
    * Three six-member series follow back to back: RING_OUT at 23 to 28, RING_IN at 29 to 34 and
    * RING_IN_LIGHT at 35 to 40.
    */
   static final int RING_OUT_1_ICON                   = 23;
   static final int RING_OUT_2_ICON                   = 24;
   static final int RING_OUT_3_ICON                   = 25;
   static final int RING_OUT_4_ICON                   = 26;
   static final int RING_OUT_5_ICON                   = 27;
   static final int RING_OUT_6_ICON                   = 28;
   static final int RING_IN_1_ICON                    = 29;
   static final int RING_IN_2_ICON                    = 30;
   static final int RING_IN_3_ICON                    = 31;
   static final int RING_IN_4_ICON                    = 32;
   static final int RING_IN_5_ICON                    = 33;
   static final int RING_IN_6_ICON                    = 34;
   static final int RING_IN_LIGHT_1_ICON              = 35;
   static final int RING_IN_LIGHT_2_ICON              = 36;
   static final int RING_IN_LIGHT_3_ICON              = 37;
   static final int RING_IN_LIGHT_4_ICON              = 38;
   static final int RING_IN_LIGHT_5_ICON              = 39;
   static final int RING_IN_LIGHT_6_ICON              = 40;
   /**
    * CALL_WAIT has two members, 41 and 42, while CALL_TRANSFER has five, 43 to 47, not six like
    * the series above.
    */
   static final int CALL_WAIT_1_ICON                  = 41;
   static final int CALL_WAIT_2_ICON                  = 42;
   static final int CALL_TRANSFER_1_ICON              = 43;
   static final int CALL_TRANSFER_2_ICON              = 44;
   static final int CALL_TRANSFER_3_ICON              = 45;
   static final int CALL_TRANSFER_4_ICON              = 46;
   static final int CALL_TRANSFER_5_ICON              = 47;
   /**
    * A single entry at 48, separate from BIG_BLANK_ICON, which sits much later at 116.
    */
   static final int BLANK_ICON                        = 48;
   /**
    * Eight consecutive values from 49 to 56, the longest series before the call-number digits.
    */
   static final int WAITING_1_ICON                    = 49;
   static final int WAITING_2_ICON                    = 50;
   static final int WAITING_3_ICON                    = 51;
   static final int WAITING_4_ICON                    = 52;
   static final int WAITING_5_ICON                    = 53;
   static final int WAITING_6_ICON                    = 54;
   static final int WAITING_7_ICON                    = 55;
   static final int WAITING_8_ICON                    = 56;
   static final int UNCHECKED_BOX_ICON                = 57;
   static final int CHECKED_BOX_ICON                  = 58;
   static final int LIGHT_CONTRAST_ICON               = 59;
   static final int DARK_CONTRAST_ICON                = 60;
   static final int CURSOR_1_ICON                     = 61;
   static final int CURSOR_2_ICON                     = 62;
   /**
    * Four scroll indicator indices from 63 to 66, with up, down, both and off kept adjacent.
    */
   static final int SCROLL_UP_ICON                    = 63;
   static final int SCROLL_DOWN_ICON                  = 64;
   static final int SCROLL_UP_DOWN_ICON               = 65;
   static final int SCROLL_OFF_ICON                   = 66;
   static final int INFORMATION_ICON                  = 67;
   static final int PHONE_NUM_ICON                    = 68;
   static final int LIGHT_PHONE_NUM_ICON              = 69;
   static final int CLOSED_LOCK_ICON                  = 70;
   static final int OPEN_LOCK_ICON                    = 71;
   /**
    * Six consecutive values from 72 to 77, so FORWARD_1_ICON + 5 gives FORWARD_6_ICON.
    */
   static final int FORWARD_1_ICON                    = 72;
   static final int FORWARD_2_ICON                    = 73;
   static final int FORWARD_3_ICON                    = 74;
   static final int FORWARD_4_ICON                    = 75;
   static final int FORWARD_5_ICON                    = 76;
   static final int FORWARD_6_ICON                    = 77;
   static final int MESSAGES_WAITING_1_ICON           = 78;
   static final int MESSAGES_WAITING_2_ICON           = 79;
   static final int REGISTERED_ICON                   = 80;
   static final int SPEAKER_ICON                      = 81;
   static final int RINGER_ICON                       = 82;
   static final int HEADSET_ICON                      = 83;
   static final int HANDSET_ICON                      = 84;
   /**
    * Three four-member series follow back to back: RTPBOTH at 85 to 88, RTPRX at 89 to 92 and
    * RTPTX at 93 to 96.
    */
   static final int RTPBOTH_1_ICON                    = 85;
   static final int RTPBOTH_2_ICON                    = 86;
   static final int RTPBOTH_3_ICON                    = 87;
   static final int RTPBOTH_4_ICON                    = 88;
   static final int RTPRX_1_ICON                      = 89;
   static final int RTPRX_2_ICON                      = 90;
   static final int RTPRX_3_ICON                      = 91;
   static final int RTPRX_4_ICON                      = 92;
   static final int RTPTX_1_ICON                      = 93;
   static final int RTPTX_2_ICON                      = 94;
   static final int RTPTX_3_ICON                      = 95;
   static final int RTPTX_4_ICON                      = 96;
   /**
    * Digits 1 to 9 occupy 97 to 105, so digit d maps to CALLNUMBER_1_ICON + d - 1; for example, d
    * = 4 gives 100, which is CALLNUMBER_4_ICON. CALLNUMBER_0_ICON comes after 9 at 106, not before
    * 1, so zero needs its own case in that arithmetic.
    */
   static final int CALLNUMBER_1_ICON                 = 97;
   static final int CALLNUMBER_2_ICON                 = 98;
   static final int CALLNUMBER_3_ICON                 = 99;
   static final int CALLNUMBER_4_ICON                 = 100;
   static final int CALLNUMBER_5_ICON                 = 101;
   static final int CALLNUMBER_6_ICON                 = 102;
   static final int CALLNUMBER_7_ICON                 = 103;
   static final int CALLNUMBER_8_ICON                 = 104;
   static final int CALLNUMBER_9_ICON                 = 105;
   static final int CALLNUMBER_0_ICON                 = 106;
   /**
    * A separate entry at 107, outside the digit run above.
    */
   static final int CALLNUMBER_LEADING_1_ICON         = 107;
   static final int INTERNATIONAL_INFORMATION_ICON    = 108;
   /**
    * Four consecutive values from 109 to 112; the names are kept as spelled.
    */
   static final int MLPP_FLASH_OVERIDE_ICON           = 109;
   static final int MLPP_FLASH_ICON                   = 110;
   static final int MLPP_IMMEDIATE_ICON               = 111;
   static final int MLPP_PRIORITY_ICON                = 112;
   static final int FEATURE_ON_ICON                   = 113;
   static final int FEATURE_OFF_ICON                  = 114;

   /**
    * Entries from here on extend the table past the original run; each new group takes the next
    * free values, starting at 115.
    */
   static final int CLAIMED_ICON                      = 115;
   static final int BIG_BLANK_ICON                    = 116;
   static final int SHARED_OFFHOOK_ICON               = 117;
   
   static final int VIDEO_ICON                        = 118;
   static final int SHIELD_ICON                       = 119;
   static final int CERTIFICATE_ICON                  = 120;
      
   /**
    * BLF_IDLE here is icon index 121 and is unrelated to SidecarLineStates.BLF_IDLE, which equals
    * 11; the two classes number their constants separately, so the values must not be
    * interchanged.
    */
   static final int BLF_IDLE                          = 121;
   static final int BLF_IN_USE                        = 122;
   
   /**
    * The series number comes after ICON in these names, unlike the other series; the values run
    * from 123 to 128.
    */
   static final int HOLD_REVERTED_ICON1               = 123;
   static final int HOLD_REVERTED_ICON2               = 124;
   static final int HOLD_REVERTED_ICON3               = 125;
   static final int HOLD_REVERTED_ICON4               = 126;
   static final int HOLD_REVERTED_ICON5               = 127;
   static final int HOLD_REVERTED_ICON6               = 128;
   
   /**
    * Three consecutive values from 129 to 131.
    */
   static final int INTERCOM_ONHOOK                   = 129;
   static final int INTERCOM_WHISPER                  = 130;
   static final int INTERCOM_CONNECTED                = 131;
   
   /**
    * Icon index 132, whereas SidecarLineStates.BLF_DND works out to 20 through its chain of +1
    * definitions.
    */
   static final int BLF_DND                           = 132;
   
   /**
    * Five consecutive values from 133 to 137.
    */
   static final int LINE_HOLD_ICON                    = 133;
   static final int LINE_TRANSFER_ICON                = 134;
   static final int LINE_CONFERENCE_ICON              = 135;
   static final int LINE_GENERIC_ICON                 = 136;
   static final int LINE_MOBILE_ICON                  = 137;
   
   /**
    * Six consecutive values from 138 to 143, so REMOTE_HOLD_1_ICON + 5 gives REMOTE_HOLD_6_ICON.
    */
   static final int REMOTE_HOLD_1_ICON                = 138;
   static final int REMOTE_HOLD_2_ICON                = 139;
   static final int REMOTE_HOLD_3_ICON                = 140;
   static final int REMOTE_HOLD_4_ICON                = 141;
   static final int REMOTE_HOLD_5_ICON                = 142;
   static final int REMOTE_HOLD_6_ICON                = 143;
   
   /**
    * Ten consecutive values from 144 to 153, so CUSTOM_n maps to CUSTOM_1_ICON + n - 1; for
    * example, n = 10 gives 144 + 9 = 153.
    */
   static final int CUSTOM_1_ICON                     = 144;
   static final int CUSTOM_2_ICON                     = 145;
   static final int CUSTOM_3_ICON                     = 146;
   static final int CUSTOM_4_ICON                     = 147;
   static final int CUSTOM_5_ICON                     = 148;
   static final int CUSTOM_6_ICON                     = 149;
   static final int CUSTOM_7_ICON                     = 150;
   static final int CUSTOM_8_ICON                     = 151;
   static final int CUSTOM_9_ICON                     = 152;
   static final int CUSTOM_10_ICON                    = 153;
   

   /**
    * One past the highest index, CUSTOM_10_ICON at 153. An added icon would take 154, and MAX_ICON
    * would then have to rise by one to remain the count.
    */
   static final int MAX_ICON                          = 154;

}
