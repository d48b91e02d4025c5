/*
 * Integer codes for WLAN connection states from 0 to 9, plus disconnect reason codes; the private
 * constructor blocks instantiation.
 */
package cip.setg;

public final class WlanConnectState {
   public static final int WLAN_STATE_DISCONNECTED = 0;
   public static final int WLAN_STATE_INTERFACE_DISABLED = 1;
   public static final int WLAN_STATE_INACTIVE = 2;
   public static final int WLAN_STATE_SCANNING = 3;
   public static final int WLAN_STATE_AUTHENTICATING = 4;
   public static final int WLAN_STATE_ASSOCIATING = 5;
   public static final int WLAN_STATE_ASSOCIATED = 6;
   public static final int WLAN_STATE_4WAY_HANDSHAKE = 7;
   public static final int WLAN_STATE_GROUP_HANDSHAKE = 8;
   public static final int WLAN_STATE_CONNECTED = 9;
   /* Private event id to handle error conditions */
   public static final int WLAN_DISCONN_DEFAULT = -1;
   /**
    * The reason codes reuse the values 0 and 1 of the state codes, so the meaning of a number
    * depends on which kind of value is being read.
    */
   public static final int WLAN_DISCONN_NO_FAILURE = 0;
   public static final int WLAN_DISCONN_AUTH_FAILURE = 1;
   
   private WlanConnectState() {
   }
}
