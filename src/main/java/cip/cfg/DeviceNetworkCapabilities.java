package cip.cfg;

import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.setg.WlanSecConfigProperty;
import cip.sys.SystemManager;
import cip.wlan.WlanProvider;

/**
 * Indicates network capabilities for the device.
 */
public final class DeviceNetworkCapabilities
{
   /**
    * Indicates whether the device has a PC PORT
    *
    * @return boolean
    */
   public static boolean hasPCPort() { return true; }

   /**
    * Indicates whether the device has a gigabit ethernet port
    *
    * @return boolean
    */
   public static boolean supportsGigEthernet() {return true;}

   /**
    * Indicates whether the DHCPClient should treat Stuttered reDHCP the same as normal reDHCP
    * by performing renewal rather than the full DISCOVER for phones including support
    * for IPv6 autoconfig
    *
    * @return boolean
    */
   public static boolean supportsReDHCP() {return true;}

   /**
    * Indicates whether VPN is supported
    *
    * @return boolean
    */
   public static final boolean supportVpn() { return true; }

   /**
    * Indicates if the device supports Daisy. If it supports daisy feature,
    * people may perform daisy chian using the device.
    *
    * @return whether the model has a Daisy port
    */
   public static final boolean supportsDaisy() {return false;}

   /**
    * Whether the wlan driver for the phone is available
    *
    * @return boolean
    */
   public static boolean isWlanDriverAvailable() {return true;}

   /**
    * Whether the phone support wlan
    *
    * @return boolean
    */
   public static boolean supportsWlan() {
     // Only models containing 8861 report Wi-Fi support.
     String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
     if ((modelNumber!=null) && (modelNumber.indexOf("8861") >=0 ))
     {
         return true;
     }
     else
     {
       return false;
     }
    }

   /**
    * Whether the phone support Wi-Fi sign in dialog
    *
    * @return boolean
    */
   public static boolean supportsWlanSignin() {

      // Both properties are fetched and cast before any check, so either missing throws.
      WlanSecConfigProperty  wlanSecModeProperty = (WlanSecConfigProperty )SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode");
      BooleanProperty  wlanProperty = (BooleanProperty )SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff");
      // Wi-Fi is off
      if(!wlanProperty.getValue()){
          return false;
      }

      // The sign-in property is consulted only when remote WLAN profiles are unsupported or not
      // restricted.
      if(!WlanProvider.supportsRemoteWlanProfile() || !WlanProvider.hasRestrictedRemoteProfile()) {
          // The sign-in property is created with default true on first use, so later calls find it
          // and read its value.
          if(!SystemManager.getPropertyManager().propertyExists("device.settings.wlan.signin")) {
             BooleanProperty wlanSignInProperty = new BooleanProperty( );
             SystemManager.getPropertyManager().addProperty(wlanSignInProperty,"device.settings.wlan.signin",true);
          }
          BooleanProperty  wlanSignInProperty = (BooleanProperty )SystemManager.getPropertyManager().getProperty("device.settings.wlan.signin");
          // disable signin through sign dialog
          if(!wlanSignInProperty.getValue()){
              return false;
          }
      }
      // Wi-Fi Security requires a UID and PWD
      if(wlanSecModeProperty.isSecUsingUIDAndPwd()) {
         return true;
      }

      return false;
   }

   /**
    * Whether the phone support IPv6
    *
    * @return boolean
    */
   public static boolean supportIPv6() {return true;}

   /**
    * Whether the phone support Edge Huron
    *
    * @return boolean
    */
   public static boolean supportsEdgeHuron() {return true;}


   /**
	* Whether the phone support HURON
	*
	* @return boolean
	*/
   public static boolean supportsHuron() {return true;}

    /**
     * Whether the phone support sipURI dialing
     *
     * @return boolean
     */
    public static boolean supportURIDialing(){return true;}

   /**
	* Whether the phone support bypass tftp
	*
	* @return boolean
	*/
   public static boolean supportBypassTftp() {return true;}

   /**
    * Whether the phone support reset service mode
    *
    * @return boolean
    */
   public static boolean supportResetServiceMode() {return true;}

    /**
     * Whether the phone support DF bit
     *
     * @return boolean
     */
    public static boolean supportDF_BIT() {return true;}

    /**
     * Whether the phone support PRT
     *
     * @return boolean
     */
    public static boolean supportPRT() {return true;}

    /**
     * Whether the phone support Huron High Availability
     *
     * @return boolean
     */
    public static boolean supportHA() {return true;}
}
