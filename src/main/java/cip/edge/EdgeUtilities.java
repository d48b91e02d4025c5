/*
 * Decides whether the phone registers on-premises or off-premises through Edge or Huron, and
 * drives the steps of that choice. probeEdge is the entry point. When the access mode is still
 * unknown, decideServiceMode weighs the alternate TFTP settings, TFTP availability and a persisted
 * bypass-TFTP flag. It then takes the off-premises path (connectEdge, connectHuron or the
 * deploy-mode window), switches to on-premises mode, or opens a timed window. During that window
 * pressSelectKey can set the bypass flag, and bypassTftpTimerFired later closes the window. State
 * shared across calls lives in static fields and device properties: the window flag, the
 * service-domain error flag, toContinueRegister and cached Class objects for service lookups. The
 * rest of the code covers reset helpers, diagnostics, QR-code service-domain parsing and
 * level-gated logging.
 */
package cip.edge;

import cip.callagent.CallAgent;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.SipConfig;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.RingListProperty;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipCcAdapter;
import cip.sys.IReset;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.util.StringUtil;
import cip.vpn.Vpn;

import java.io.File;

/**
 * Every member is static, so callers use the class directly and share one copy of its flags.
 */
public class EdgeUtilities
{
   public static final boolean VERBOSE = false;
   public static boolean offPremDetectionPerformed = false;
   public static boolean resettingServiceMode = false;
   /**
    * Appended to the action property in startBypassTftpTimer; with the default value the property
    * becomes "BYPASS_TFTP_TIMER:START:10000".
    */
   public static long TIME_TO_SLEEP_BEFORE_PROBE_EDGE = 10000;
   /**
    * Set to true only by startBypassTftpTimer and to false only by bypassTftpTimerFired;
    * pressSelectKey bypasses TFTP only while it is true.
    */
   private static boolean inBypassTftpTimeWindow = false;
   /**
    * Set to true only by enterOnPremMode(true), which is reached after the bypass timer fires or
    * from dropByPassTftp; nothing here sets it back to false.
    */
   public static boolean toContinueRegister = false;
   //this value is set if meet error when parsing service domain
   private static boolean serviceDomainErrorHappened = false;
   /**
    * Appended as the last field of the PlayInternal URI, for example
    * "PlayInternal:/usr/lib/Playful.rwb:7".
    */
   public static int BEEP_VOLUME = 7; //volume of the bypass-tftp alert beep
   /**
    * When this file is missing, beepToAlertUserToBypassTftp falls back to a tone from the media
    * provider.
    */
   public static String BEEP_FILE_NAME = "/usr/lib/Playful.rwb";

   //cached class objects used for service lookups
   static Class inputManagerClass;
   /**
    * These Class fields start null and are filled on first use by classForName; later lookups
    * reuse the cached value.
    */
   static Class sessionManagerImplClass;
   static Class iResetClass;
   static Class iUpgradeServiceClass;


   /**
    * Each logging helper checks the trace level first and forwards under the tag "Edge" only when
    * that level is enabled.
    */
   public static void debug(String msg)
   {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
         TraceDefaults.traceInterface.debug("Edge", "?", msg);
      }
   }

   public static void notice(String msg)
   {
      if (TraceDefaults.checkLevel(Level.NOTICE))
      {
         TraceDefaults.traceInterface.notice("Edge", "?", msg);
      }
   }

   public static void warn(String msg)
   {
      if (TraceDefaults.checkLevel(Level.WARN))
      {
         TraceDefaults.traceInterface.warn("Edge", "?", msg);
      }
   }

   /**
    * Prints the full stack trace of t, not a message, at warn level.
    */
   public static void warn(Throwable t)
   {
      if (TraceDefaults.checkLevel(Level.WARN))
      {
         TraceDefaults
             .traceInterface
             .printStackTrace(t);
      }
   }

   /**
    * Returns true only when the device supports WLAN, both properties exist, the WLAN state equals
    * 9 and the wired switch port reports no link; the result tells the alternate-TFTP checks which
    * property set to read.
    */
   public static final boolean isWLANConnected()
   {
      boolean connected = false;
      if (DeviceNetworkCapabilities.supportsWlan())
      {

         final PortConfigProperty portConfig =
             (PortConfigProperty) SystemManager.getPropertyManager().getProperty(
                 "device.settings.network.swportstatus");

         final IntegerProperty wlanState = (IntegerProperty) SystemManager
             .getPropertyManager()
             .getProperty("device.settings.wlan.state");

         // A missing property leaves connected at false instead of failing.
         if (portConfig != null && wlanState != null)
         {
            connected = (wlanState.getValue() == 9 ? true
                : false) && portConfig.isNoLink();
         }
      }
      return connected;
   }

   /**
    * Defaults to true when the property does not exist, so decideServiceMode treats an unknown
    * TFTP status as available.
    */
   public static final boolean isTFTPAvailable()
   {
      if (Property
          .propertyExists("device.settings.istftpavailable"))
      {
         return ((BooleanProperty) Property
             .getProperty("device.settings.istftpavailable"))
             .getValue();
      }
      return true;
   }

   /**
    * Both IP-stack checks read the same ipstacksstate property and ask it about one stack.
    */
   public static boolean isIPv4Valid()
   {
      return ((IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate")).isIPv4Valid();
   }

   public static boolean isIPv6Valid()
   {
      return ((IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate")).isIPv6Valid();
   }

   protected static final boolean hasV4AltTftp()
   {
      BooleanProperty altTFTP = null;
      StringProperty tftp1 = null;
      StringProperty tftp2 = null;

      if (IPAddressingModeProperty.isIPv4ModeValid())
      {
         if (isWLANConnected())
         {
            altTFTP =
                (BooleanProperty) Property
                    .getProperty("device.settings.wlan.network.alternatetftp");
            tftp1 =
                (StringProperty) Property.getProperty("device.settings.wlan.network.tftpaddress1");
            tftp2 =
                (StringProperty) Property.getProperty("device.settings.wlan.network.tftpaddress2");
         }
         else
         {

            altTFTP =
                (BooleanProperty) Property
                    .getProperty("device.settings.network.alternatetftp");
            tftp1 =
                (StringProperty) Property
                    .getProperty("device.settings.network.tftpaddress1");
            tftp2 =
                (StringProperty) Property
                    .getProperty("device.settings.network.tftpaddress2");
         }
         if (altTFTP.getValue())
         {
            if (!IpAddress.isEmptyIPv4Addr(tftp1.getValue())
                || !IpAddress.isEmptyIPv4Addr(tftp2.getValue()))
            {
               debug("find a available ipv4 tftp");
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Same checks as hasV4AltTftp for IPv6. The WLAN flag name here,
    * "network.wlan.ipv6alternatetftp", matches the one resetAlternateTftp clears.
    */
   protected static final boolean hasV6AltTftp()
   {
      BooleanProperty altTFTP = null;
      StringProperty tftp1 = null;
      StringProperty tftp2 = null;

      if (IPAddressingModeProperty.isIPv6ModeValid())
      {

         if (isWLANConnected())
         {
            altTFTP =
                (BooleanProperty) Property
                    .getProperty("device.settings.network.wlan.ipv6alternatetftp");

            tftp1 =
                (StringProperty) Property
                    .getProperty("device.settings.wlan.network.ipv6tftpaddress1");
            tftp2 = (StringProperty) Property
                .getProperty("device.settings.wlan.network.ipv6tftpaddress2");


         }
         else
         {

            altTFTP =
                (BooleanProperty) Property
                    .getProperty("device.settings.network.ipv6alternatetftp");


            tftp1 =
                (StringProperty) Property
                    .getProperty("device.settings.network.ipv6tftpaddress1");
            tftp2 =
                (StringProperty) Property
                    .getProperty("device.settings.network.ipv6tftpaddress2");


         }


         if (altTFTP.getValue())
         {
            if (!IpAddress.isEmptyIPv6Addr(tftp1.getValue())
                || !IpAddress.isEmptyIPv6Addr(tftp2.getValue()))
            {
               debug("find a available ipv6 tftp");

               return true;
            }
         }
      }

      return false;
   }

   /**
    * Tells whether an alternate TFTP server is enabled and
    * configured for IPv4 or IPv6.
    * 
    * @return true if an IPv4 or IPv6 alternate TFTP address is
    * enabled and not empty.
    */
   public static final boolean hasAlternateTftp()
   {
      // Short-circuits, so the IPv6 settings are read only when no IPv4 alternate TFTP is found.
      return hasV4AltTftp() || hasV6AltTftp();
   }

   /**
    * Acts only when a VPN is configured and connected. It first disables the VPN feature, then
    * commits false to each alternate-TFTP flag the device supports: wired IPv4 always, WLAN when
    * supported, and the IPv6 pair when IPv6 is supported.
    */
   protected static final void resetAlternateTftp()
   {
      if (Vpn.isVpnConfigured() && Vpn.isConnected())
      {
         //disable vpn feature for tftp config changed     
         disableVPNFeature();

         notice("[resetServiceMode] to turn off ipv4 alternate tftp");

         PropertyHelper.commitBooleanProperty(
             "device.settings.network.alternatetftp",
             false, true);
         if (DeviceNetworkCapabilities.supportsWlan())
         {
            PropertyHelper.commitBooleanProperty(
                "device.settings.wlan.network.alternatetftp",
                false, true);
         }
         if (DeviceNetworkCapabilities.supportIPv6())
         {
            notice("[resetServiceMode] to turn off ipv6 alternate tftp");

            PropertyHelper
                .commitBooleanProperty("device.settings.network.ipv6alternatetftp",
                    false, true);
            if (DeviceNetworkCapabilities
                .supportsWlan())
            {
               PropertyHelper
                   .commitBooleanProperty("device.settings.network.wlan.ipv6alternatetftp",
                       false, true);
            }
         }
      }
   }

   /**
    * The mode setters below write raw codes through DeviceAccessModeProperty.setMode, while the
    * is* checks compare against its named constants.
    */
   public static int getDeviceAccessMode()
   {
      return DeviceAccessModeProperty.getMode();
   }

   public static void changeToEdgeMode()
   {
      DeviceAccessModeProperty
          .setMode(2);
   }

   public static void changeToCUCMMode()
   {
      DeviceAccessModeProperty
          .setMode(1);
   }

   public static void changeToHuronMode()
   {
      DeviceAccessModeProperty
          .setMode(3);
   }

   public static void changeToUndefinedMode()
   {
      DeviceAccessModeProperty
          .setMode(0);
   }

   public static boolean isModeUnknown()
   {
      return DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_UNKNOW;
   }

   public static boolean isInEdgeMode()
   {
      return DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_EDGE;
   }

   public static boolean isInHuronMode()
   {
      return DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_HURON;
   }

   /**
    * Off-premises means either Edge or Huron mode.
    */
   public static boolean isInOffPremMode()
   {
      return isInEdgeMode() || isInHuronMode();
   }

   public static boolean isInCUCMMode()
   {
      return DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_CUCM;
   }

   /**
    * Returns false when the property is missing; resetDeployMode and removeProperties both delete
    * it.
    */
   public static boolean isEdgePWDPersistent()
   {
      boolean ret = false;
      if (Property.propertyExists("device.settings.config.edge.pwdpersistent"))
      {
         ret = ((BooleanProperty) Property
             .getProperty("device.settings.config.edge.pwdpersistent")).getValue();
      }

      return ret;
   }

   /**
    * Passes the current mode to the native reset before overwriting it with 0, so the native side
    * still sees the old mode; reversing these two steps would hand it the cleared value.
    */
   public static void resetDeployMode()
   {
      notice("[clearForEdgeHuron] to clear deploy mode");

      NativeEdge.resetServiceMode(DeviceAccessModeProperty.getMode());

      DeviceAccessModeProperty
          .setMode(0);

      //remove edge CE password persistent property
      Property.removeProperty("device.settings.config.edge.pwdpersistent");
   }


   /**
    * True only when the Edge state equals the connected constant; any other state, including idle,
    * gives false.
    */
   public static boolean isEdgeOrHuronConnected()
   {
      return EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_CONNECTED;
   }

   /**
    * Returns true when the off-premises path is taken or the bypass window is opened, and false
    * when the phone should go on registering on-premises. Example: Edge/Huron supported, IPv4
    * valid and mode CUCM gives false; mode Edge calls enterOffPremMode and gives true.
    */
   public static boolean probeEdge()
   {
      if (DeviceNetworkCapabilities
          .supportsEdgeHuron()
          && IPAddressingModeProperty
              .isIPv4ModeValid())
      {
         if (isModeUnknown())
         {
            return decideServiceMode();
         }
         else if (isInCUCMMode())
         {
            return false;
         }
         else
         {
            //in Edge or Huron Mode
            if (isInOffPremMode())
            {
               enterOffPremMode();
               return true;
            }
            else
            {
               return false;
            }
         }
      }
      else
      {
         //an ipv6-only phone cannot use Edge or Huron, so register to CUCM
         if (isModeUnknown()
             && Property
                 .propertyExists("device.settings.config.ipaddressingmode"))
         {
            IPAddressingModeProperty ipAddrModeProperty =
                (IPAddressingModeProperty) SystemManager
                    .getPropertyManager()
                    .getProperty(
                        "device.settings.config.ipaddressingmode");
            if (ipAddrModeProperty.onlyOperateIpV6Mode())
            {
               notice("[probeEdge] force to enter enterprise mode for ipv6-only addressing mode");

               enterOnPremMode(false);
            }
         }
         return false;
      }
   }

   /**
    * If no alternate TFTP is set and TFTP is unavailable, or if the bypass flag is set, the phone
    * goes off-premises and returns true. Otherwise CUCM mode returns false, bypass support opens
    * the timed window and returns true, and without that support the phone switches to on-premises
    * and returns false.
    */
   public static boolean decideServiceMode()
   {
      if (!hasAlternateTftp() && !isTFTPAvailable())
      {
         notice("[probeEdge] tftp unavailable");
         enterOffPremMode();

         return true;
      }
      else
      {
         notice("[probeEdge] tftp available, tftp-bypassed?"
             + isTftpBypassed());
         if (isTftpBypassed())
         {
            enterOffPremMode();
            return true;
         }
         else
         {
            if (isInCUCMMode())
            {
               return false;
            }
            else
            {
               if (DeviceNetworkCapabilities.supportBypassTftp())
               {
                  startBypassTftpTimer();
                  return true;
               }
               enterOnPremMode(false);
               return false;
            }
         }
      }
   }

   /**
    * Chooses by current mode. A mode that is neither Edge nor Huron, such as unknown after TFTP
    * was found unavailable or bypassed, opens the deploy-mode selection window.
    */
   private static final void enterOffPremMode()
   {
      notice("[enterOffPremMode] to register to Edge or Huron");

      if (isInEdgeMode())
      {
         connectEdge();
      }
      else if (isInHuronMode())
      {
         connectHuron();
      }
      else
      {
         decideDeployMode();
      }
   }

   /**
    * Sets the header prompt and idle Edge state before switching to CUCM mode. The value argument
    * can only raise toContinueRegister to true and never lowers it.
    */
   private static final void enterOnPremMode(boolean value)
   {
      notice("[enterOnPremMode] to register to CUCM"
          + "---continueRegister:" + value);
      CallAgent
          .setHeaderPrimaryPrompt(PhraseTags
              .getPhraseText(1401));

      EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
      if (value)
      {
         toContinueRegister = true;
      }
      changeToCUCMMode();
   }

   /**
    * this method is only invoked from responding to hardkey Select ,
    * when the select key is pressed , the method would see if we
    * have registered or the tftp addresses to be bypassed, if the
    * answer is no, check if the time window for select key is
    * timeout, the select hard key is only valid when the device is
    * in the timeWindow
    * 
    */
   public static void pressSelectKey()
   {
      // The key is ignored when the phone is already registered, TFTP is already bypassed or the
      // mode is CUCM, so only a phone still undecided can bypass.
      if (DeviceNetworkCapabilities.supportBypassTftp())
      {
         boolean registered = isRegistered();
         boolean isTftpBypassed = isTftpBypassed();
         boolean isCUCMMode = isInCUCMMode();

         if (registered || isTftpBypassed || isCUCMMode)
         {
            notice("[pressSelectKey] " + "registered="
                + registered
                + " isTftpBypassed=" + isTftpBypassed
                + " isCUCMMode=" + isCUCMMode);
            return;
         }

         debug("[pressSelectKey] inBypassTftpTimeWindow="
             + inBypassTftpTimeWindow);
         //the tftp addresses can be bypassed only under select hard key pressed
         if (inBypassTftpTimeWindow)
         {
            tftpBypassed();
         }
      }
   }

   /**
    * Persists the bypass flag before entering the off-premises path, so a later decideServiceMode
    * call sees isTftpBypassed as true and goes off-premises directly.
    */
   private static final void tftpBypassed()
   {
      notice("[TftpBypassed] to bypass tftp addresses");

      CallAgent.setHeaderSubPrompt("");

      //turn off the select key light
      controlLightOnSelectKey("tftpBypassed", false);

      //persist the bypass-tftp flag
      bypassTftp(true);

      enterOffPremMode();
   }

   /**
    * Any failure, including the service lookup, is caught and logged, so a lamp problem never
    * interrupts the caller's flow. turnOn selects the third lamp argument, 2 when on and 1 when
    * off.
    */
   private static final void controlLightOnSelectKey(String caller, boolean turnOn)
   {
      try
      {
         // The InputManager Class is resolved once through classForName and cached, and the same
         // Class is passed to both getService and getInterface.
         final InputManager inputManager = (InputManager) SystemManager.getService
             (inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager")) : inputManagerClass)
             .getInterface
          (
             inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager")) : inputManagerClass);

         notice("[controlLightOnSelectKey <=\"" + caller
             + "\"] to turn " + (turnOn ? "on" : "off") + " the light around the Select hard-key");
         if (
             inputManager.lightLamp(2,
                 9,
                 turnOn ? 2
                     : 1, 0))
         {
            notice("[controlLightOnSelectKey <=\"" + caller
                + "\"] success.");
         } else {
         	warn("[controlLightOnSelectKey <=\"" + caller
                    + "\"] failed!");
         }
      }
      catch (Throwable t)
      {
         warn(t);
      }
   }

   /**
    * Plays the beep file through a PlayInternal URI when it exists; otherwise it starts a beep
    * tone through the session manager's MSPROVIDER, logging any failure.
    */
   private static void beepToAlertUserToBypassTftp()
   {

      if (new File(BEEP_FILE_NAME).exists())
      {
         UriRegistry
             .executeUri("PlayInternal:" + BEEP_FILE_NAME + ":"
                 + BEEP_VOLUME);
      } else {
      	try
         {
            final MsProvider msp =
                (MsProvider) ((SessionManagerImpl) SystemManager
                    .getService(
                        sessionManagerImplClass == null ? (sessionManagerImplClass = classForName("cip.sessionmgr.impl" +
                            ".SessionManagerImpl"))
                            : sessionManagerImplClass)).getProvider("MSPROVIDER");

            // -----------------------------------------------------------------
            // Beep to alert user that he can press select key now
            // -----------------------------------------------------------------
            msp.startTone(ToneType.BEEP_BONK_TONE.getId(), ToneDirection.PCM);
         }
         catch (Throwable t)
         {
            warn(t);
         }
      }
      
   }

   /**
    * Does nothing unless the action property already exists. It opens the window first, then
    * alerts the user, sets the prompt and state, writes the action string and lights the Select
    * key.
    */
   public static void startBypassTftpTimer()
   {
      if (Property
          .propertyExists("device.settings.config.edge.action"))
      {
         inBypassTftpTimeWindow = true;

         beepToAlertUserToBypassTftp();

         CallAgent
             .setHeaderPrimaryPrompt(PhraseTags
                 .getPhraseText(5087));

         EdgeStateProperty
             .setState(6);

         PropertyHelper.createStringProperty(
             "device.settings.config.edge.action",
             "BYPASS_TFTP_TIMER:START:"
                 + TIME_TO_SLEEP_BEFORE_PROBE_EDGE, true, false);

         controlLightOnSelectKey("startBypassTftpTimer", true);
      }
   }

   /**
    * Closes the window first so later Select presses are ignored, then clears both prompts. When
    * the user did not bypass, it turns off the lamp and registers on-premises with
    * continueRegister true; when the user did bypass, tftpBypassed has already taken the
    * off-premises path.
    */
   public static void bypassTftpTimerFired()
   {
      inBypassTftpTimeWindow = false;
      CallAgent.setHeaderPrimaryPrompt("");
      CallAgent.setHeaderSubPrompt("");
      boolean isTftpBypassed = isTftpBypassed();

      notice("[bypassTftpTimerFired] isTftpBypassed="
          + isTftpBypassed);

      if (!isTftpBypassed())
      {
         //turn off the select key light
         controlLightOnSelectKey("bypassTftpTimerFired", false);

         CallAgent
             .setHeaderPrimaryPrompt(PhraseTags
                 .getPhraseText(1401));

         enterOnPremMode(true);
      }
   }

   /**
    * Sets the mode to 0 before opening the selection window. Without an Edge instance it only
    * warns and leaves the mode unchanged.
    */
   private static void decideDeployMode()
   {
      if (Edge.getInstance() != null)
      {
         notice("[decideDeployMode] to open deploy-mode selection window");

         changeToUndefinedMode();

         Edge.getInstance().openModeSelectionWindow();
      }
      else
      {
         warn("[decideDeployMode] Edge.getInstance() return NullPointer");
      }
   }

   /**
    * Requires an Edge instance; with one, it sets the prompt and state 5 and fetches the SIP
    * configuration.
    */
   private static void connectHuron()
   {
      debug("[connectHuron] try to connect Huron");

      if (Edge.getInstance() != null)
      {
         debug("[connectEdge] huron has already been connected, to download phone config file");

         CallAgent
             .setHeaderPrimaryPrompt(PhraseTags
                 .getPhraseText(1401));

         EdgeStateProperty
             .setState(5);

         SipConfig.fetchConfig();
      }
      else
      {
         warn("[connectHuron]Edge.getInstance() return NullPointer");
      }
   }

   /**
    * Skips the login window when the password is persistent or no power loss is reported. Example:
    * persistent false and power loss true opens the login window; persistent false and no power
    * loss fetches the configuration.
    */
   private static void connectEdge()
   {
      boolean isEdgePWDPersistent = isEdgePWDPersistent();
      boolean powerLoss = JPlatUi.isPowerLoss();

      debug("[connectEdge] isEdgePWDPersistent="
          + isEdgePWDPersistent + " isPowerloss=" + powerLoss);

      if (isEdgePWDPersistent || !powerLoss)
      {
         notice("[connectEdge] Edge has already been connected, to download phone config file");

         // Pushes the saved service domain to the gateway before the configuration fetch that
         // depends on it.
         HEdgeProvider.setCEServiceDomainIntoEdgeGateway();

         CallAgent
             .setHeaderPrimaryPrompt(PhraseTags
                 .getPhraseText(1401));

         EdgeStateProperty
             .setState(5);

         SipConfig.fetchConfig();

      }
      else
      {
         if (Edge.getInstance() != null)
         {
            debug("[connectEdge] to open CE log in window");

            Edge.getInstance().openEdge();
         }
         else
         {
            warn("[connectEdge] Edge.getInstance() return NullPointer");
         }
      }
   }

   //whether the SIP stack reports the phone as registered
   public static boolean isRegistered()
   {
      boolean registered = false;

      if (SipCcAdapter.getInstance() != null)
      {
         registered = SipCcAdapter.getInstance().isRegistered();
      }

      return registered;
   }

   /**
    * All steps share one try block, so a failure in one skips the ones after it and is only
    * logged. resetDeployMode already removes the password-persistent property before
    * removeProperties runs.
    */
   public static void resetAll()
   {
      try
      {
         notice("[resetAll]");

         resetDeployMode();

         HEdgeProvider.resetEdgeInfo();

         bypassTftp(false);

         //remove property
         removeProperties();

      }
      catch (Throwable t)
      {
         warn(t);
      }
   }

   /**
    * Each removal has its own try block, so a PropertyException on one property is logged at debug
    * level and the remaining removals still run.
    */
   private static void removeProperties()
   {
      try
      {
         notice("[clearProperties] to delete PRT url property");
         Property.removeProperty("device.settings.config.prt.uploadurl");
      }
      catch (PropertyException e)
      {
         debug(e.toString());
      }

      try
      {
         notice("[clearProperties] to delete bypass tftp propety ");
         Property
             .removeProperty("device.settings.config.edge.bypass.tftp");
      }
      catch (PropertyException e)
      {
         debug(e.toString());
      }

      try
      {
         notice("[clearProperties] to delete service domain property");
         Property.removeProperty("device.settings.config.edge.servicedomainname");
      }
      catch (PropertyException e)
      {
         debug(e.toString());
      }

      //delete CE credentials persistent property
      try
      {
         notice("[clearProperties] to delete CE credentials persistent property");
         Property
             .removeProperty("device.settings.config.edge.pwdpersistent");
      }
      catch (PropertyException e)
      {
         debug(e.toString());
      }
   }

   /**
    * Clears the mode, Edge info, bypass flag and alternate TFTP, then records the reset type and
    * asks for a hard reset last, so every change is committed before the device restarts. Unlike
    * resetAll, nothing here is caught.
    */
   public static void resetServiceMode()
   {
      notice("[resetServiceMode]");

      resetDeployMode();

      HEdgeProvider.resetEdgeInfo();

      bypassTftp(false);

      resetAlternateTftp();

      // Records the reset reason before the reset request so it is in place when the device
      // restarts.
      PropertyHelper.createIntegerProperty(
          "device.status.vm.resettype",
          5055, true,
          false);

      ((IReset) SystemManager.getService
       (
          iResetClass == null ? (iResetClass = classForName("cip.sys.IReset")) : iResetClass)
                             .getInterface
       (
          iResetClass == null ? (iResetClass = classForName("cip.sys.IReset")) : iResetClass))
       .hardResetRequest();
   }

   /**
    * Returns an empty string, never null, when no PRT upload URL is stored.
    */
   public static final String getPRTUrl()
   {
      String str = "";
      if (Property
          .propertyExists("device.settings.config.prt.uploadurl"))
      {
         str =
             ((StringProperty) Property
                 .getProperty("device.settings.config.prt.uploadurl"))
                 .getValue();
      }
      return str;
   }

   /**
    * Builds a tab-indented diagnostic block; the access mode appears twice, once as text and once
    * as its raw value.
    */
   public static String getCEInfo()
   {
      StringBuffer sb = new StringBuffer("");

      sb.append("\n");
      sb.append("Collabration Edge:");
      sb.append("\n\tDevice Access Mode:"
          + DeviceAccessModeProperty
              .deviceAccessModeToString(getDeviceAccessMode(), false)
          + " (deploy-mode:" + DeviceAccessModeProperty.getMode()
          + ")");

      sb.append("\n\tState:"
          + EdgeStateProperty
              .toString(EdgeStateProperty.getState(), false));
      sb.append("\n\tRegistered:" + isRegistered());
      sb.append("\n\tSaved Service Domain:"
          + HEdgeProvider.getServiceDomain());
      sb.append("\n\tEnable Password Persistent:"
          + isEdgePWDPersistent());
      sb.append("\n\tTFTP Available:" + isTFTPAvailable());
      sb.append("\n\tBypass tftp addresses:" + isTftpBypassed());
      sb.append("\n\tIs Login window running:"
          + isLoginWindowRunning());
      sb.append("\n\tPRT URL:" + getPRTUrl());
      sb.append("\n");

      return sb.toString();
   }

   /**
    * When the property exists it is updated, committed and flushed if a property manager is
    * present; otherwise a new property holding the value is added. The flush happens only in the
    * update branch.
    */
   public static void bypassTftp(boolean enable)
   {
      if (Property
          .propertyExists("device.settings.config.edge.bypass.tftp"))
      {
         BooleanProperty prp =
             (BooleanProperty) Property
                 .getProperty("device.settings.config.edge.bypass.tftp");
         prp.setValue(enable);
         prp.commit();

         if (SystemManager.getPropertyManager() != null)
         {
            debug("[bypassTftp] to write bypass-tftp flag:"
                + enable);
            SystemManager.getPropertyManager()
                .flushProperties();
         }
      }
      else
      {
         BooleanProperty bp = new BooleanProperty(enable);

         SystemManager
             .getPropertyManager()
             .addProperty(
                 bp,
                 "device.settings.config.edge.bypass.tftp",
                 true);
      }
   }

   /**
    * Returns false when the flag property has never been created.
    */
   public static boolean isTftpBypassed()
   {
      boolean isTftpBypassed = false;
      if (Property
          .propertyExists("device.settings.config.edge.bypass.tftp"))
      {
         isTftpBypassed =
             ((BooleanProperty) Property
                 .getProperty("device.settings.config.edge.bypass.tftp"))
                 .getValue();
      }
      return isTftpBypassed;
   }

   /**
    * Acts only when TFTP is bypassed and the mode is still unknown. It clears the flag, switches
    * to on-premises with continueRegister true and returns true; any other state returns false and
    * changes nothing.
    */
   public static boolean dropByPassTftp()
   {
      boolean isTftpBypassed = isTftpBypassed();
      boolean isModeUnknown = isModeUnknown();
      if (isTftpBypassed && isModeUnknown)
      {
         notice("[dropByPassTftp] ready to register to CUCM!!!");
         bypassTftp(false);

         enterOnPremMode(true);

         return true;
      }

      return false;
   }

   /**
    * Auto-detect is changed only when it is currently on, while the VPN mode is always written
    * false and committed.
    */
   public static void disableVPNFeature()
   {
      //disable vpn auto network detection
      if (Property
          .propertyExists("device.settings.config.vpngroup.autonetdetect"))
      {
         BooleanProperty autoDetectProp =
             (BooleanProperty) Property.
                 getProperty("device.settings.config.vpngroup.autonetdetect");

         // Each changed value is committed so it survives the restart.
         if (autoDetectProp.getValue())
         {
            autoDetectProp.setValue(false);
            autoDetectProp.commit();
         }
      }

      //disable vpn mode
      if (Property
          .propertyExists("device.vpn.mode"))
      {
         BooleanProperty vpnModeProp =
             (BooleanProperty) SystemManager
                 .getPropertyManager()
                 .getProperty("device.vpn.mode");

         vpnModeProp.setValue(false);
         vpnModeProp.commit();
      }
   }

   /**
    * @return true if a phone call is present
    */
   public static boolean hasCall()
   {
      boolean hasCall = false;
      try
      {
         IntegerProperty callCount = (IntegerProperty) Property
             .getProperty("device.callagent.callcount");

         BooleanProperty callPreserved =
             (BooleanProperty) Property
                 .getProperty("device.callagent.callpreservationisactive");

         boolean isPreserved = callPreserved.getValue();


         if (isPreserved
             || callCount.getValue() > 0)
         {
            hasCall = true;
         }
      }
      catch (Exception e)
      {
         hasCall = false;
      }
      return hasCall;
   }

   /*
    * @return true if the phone is currently upgrading
    */
   public static boolean isPhoneUpgrading()
   {
      boolean upgradingStatus = false;
      try
      {
         upgradingStatus = ((IUpgradeService) SystemManager.getService
                (
                iUpgradeServiceClass == null ? (iUpgradeServiceClass = classForName("cip.sys.IUpgradeService")) : iUpgradeServiceClass)
             .getInterface
                (
             iUpgradeServiceClass == null ? (iUpgradeServiceClass = classForName("cip.sys.IUpgradeService")) : iUpgradeServiceClass))
             .downloadInProgress();
      }
      catch (Exception e)
      {
         upgradingStatus = false;
      }
      return upgradingStatus;
   }

   /**
    * Returns false when no Edge instance exists.
    */
   public static boolean isLoginWindowRunning()
   {
      if (Edge.getInstance() != null)
      {
         return Edge.getInstance()
             .isLoginWindowRunning();
      }

      return false;
   }

   /**
    * Splits the trimmed text on commas; the first token is the service domain and the second the
    * user id, and any further tokens are ignored. Example: "example.com,jdoe", when the domain is
    * accepted, sets the provisional domain to example.com and the user id to jdoe. Null or blank
    * text returns "" and changes nothing.
    */
   static String parseQRCode(String text)
   {
      debug("[parseQRCode] qrCode:" + text);

      String sd = "", id = "";

      if (text == null || text.trim().length() == 0)
      {
         return "";
      }

      // Without a comma the whole trimmed text is treated as the domain and id stays empty.
      sd = text.trim();

      String[] tokens =
          StringUtil.split(text.trim(), ',');

      //at first parse domain name portion from QR code
      if (tokens.length > 1)
      {
         sd = tokens[0];
         id = tokens[1];
      }

      if (sd.length() > 0
          && HEdgeProvider.isServiceDomain(sd))
      {
         PropertyHelper.setProvisionalValue(
             "device.settings.config.edge.servicedomainname", sd);

         if (id.length() > 0)
         {
            PropertyHelper.setProvisionalValue(
                "device.settings.config.edge.userid", id);
         }
         else
         {
            //if user has just fixed the error then do not clear the user id
            if (serviceDomainErrorHappened)
            {
               serviceDomainErrorHappened = false;
               //this could happen when user try to fix the format error in scanned service domain
               notice("[parseQRCode] do not clear user id when the error is from service domain");
            }
            else
            {
               //this might happen when user scans another service domain
               //who has the same domain but different user id
               notice("[parseQRCode] to clear username and password");

               PropertyHelper.setProvisionalValue(
                   "device.settings.config.edge.userid", "");
               PropertyHelper.setProvisionalValue(
                   "device.settings.config.edge.password", "");
            }
         }

      }
      else
      {
         //service domain format error
         //id need to be cleared in this case
         PropertyHelper.setProvisionalValue(
             "device.settings.config.edge.servicedomainname", "");
         PropertyHelper.setProvisionalValue(
             "device.settings.config.edge.userid", "");
         PropertyHelper.setProvisionalValue(
             "device.settings.config.edge.password", "");
      }

      // Returns the parsed domain even when it was rejected, though the provisional domain was
      // then set to "".
      return sd;
   }

   /**
    * Makes the next parseQRCode call that has no user id keep the stored user id and password
    * instead of clearing them.
    */
   static void canNotParseServiceDomain()
   {
      serviceDomainErrorHappened = true;
   }

   /**
    * msgSource appears only in the log lines.
    */
   public static void downloadConfiguredRingToneFiles(String msgSource)
   {

      if (Property.propertyExists(RingListProperty.PROPERTY_NAME))
      {
         RingListProperty ringListProperty = (RingListProperty) Property
             .getProperty(RingListProperty.PROPERTY_NAME);

         if (ringListProperty != null)
         {
            EdgeUtilities
                .notice("[downloadConfiguredRingToneFiles <=\""
                    + msgSource
                    + "\"] to load the rings that were assigned to lines..");

            ringListProperty.loadRings();
         }
         else
         {
            EdgeUtilities
                .notice("[downloadConfiguredRingToneFiles <=\""
                    + msgSource
                    + "\"] theRingListProperty does not exist..so not loading the rings");
         }
      }

   }

   /**
    * Returns false without HA support; otherwise it requires both active call preservation and
    * Huron mode.
    */
   public static boolean isPreservedInHuron()
   {
      if (!DeviceNetworkCapabilities.supportHA())
      {
         return false;
      }

      boolean isPreserv =
          ((BooleanProperty) SystemManager
              .getPropertyManager()
              .getProperty(
                  "device.callagent.callpreservationisactive"))
              .getValue();

      return isPreserv && isInHuronMode();
   }

   /**
    * Wraps ClassNotFoundException in a NoClassDefFoundError carrying the cause, so callers need no
    * checked-exception handling. The error passes through catch blocks that handle only Exception.
    */
   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      } catch (ClassNotFoundException ex)
      {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
   }


}
