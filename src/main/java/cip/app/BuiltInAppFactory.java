/*
 * Maps application identifier strings to the display data of applications built into the program.
 * createAppData matches the identifier ignoring case, picks a display name (mostly localized
 * phrase text), an icon key and an application class, and wraps them in a BuiltInAppData. Each
 * class is loaded by name through loadClass only the first time its identifier is requested, then
 * kept in a static field that all later calls share. getProperName separately turns the default
 * database name of a directory or voicemail device into the text shown to the user.
 */
package cip.app;

public class BuiltInAppFactory
{
  private final static String DBNAME_CORPORATEDIRECTORY = "Corporate Directory";
  private final static String DBNAME_PERSONALDIRECTORY = "Personal Directory";
  private final static String DBNAME_VOICEMAIL = "Voicemail";
  private final static String DBNAME_VISUALVOICEMAIL = "VisualVoiceMail";

  /**
   * Both arguments must be non-null, since equals is called on each. The name is replaced only
   * when the device name matches exactly and the file name is empty or that device's default
   * database name, and any other file name is returned as given. For example, the voicemail device
   * with file name "" yields the localized voicemail phrase, while the same device with "Archive"
   * yields "Archive".
   */
  static final String getProperName(String deviceName, String fileName)
  {
    String result = fileName;
    // Four device names are recognised: three get localized phrase text, while visual voicemail
    // gets fixed English text.
    if (deviceName.equals("Application:Cisco/PersonalDirectory") && (fileName.equals("") || fileName.equals(DBNAME_PERSONALDIRECTORY)))
      result = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.PERSONAL_DIRECTORY);
    else if (deviceName.equals("Application:Cisco/CorporateDirectory") && (fileName.equals("") || fileName.equals(DBNAME_CORPORATEDIRECTORY)))
      result = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.CORPORATE_DIRECTORY);
    else if (deviceName.equals("Application:Cisco/Voicemail") && (fileName.equals("") || fileName.equals(DBNAME_VOICEMAIL)))
      result = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.VoiceMail);
    else if (deviceName.equals("Application:Cisco/VisualVoiceMail") && (fileName.equals("") || fileName.equals(DBNAME_VISUALVOICEMAIL)))
      result = "Visual Voice Mail";
    return result;
  }

  /**
  Create an application data object for the specified
  application identifier. An unknown identifier yields
  an object with an empty name and no application class.
  @param appIdObj The application identifier.
  @return The application data object, or null if the
  identifier is not a String.
  */
  public static ApplicationDataIF createAppData(Object appIdObj)
  {
    // Stays null when the identifier is not a String, so callers must handle a null result.
    BuiltInAppData appdata = null;
    if (appIdObj instanceof String)
    {
      String appId = (String)appIdObj;
      // These defaults remain for an unknown identifier, so an object is still built with an empty
      // name, a null icon and a null class.
      String name = "";
      java.lang.Class app = null;
      String icon = null;
      // Branches are tested in this order and only the first match applies, so any mix of upper
      // and lower case in an identifier selects the same branch.
      if (appId.equalsIgnoreCase("Cisco/CallHistory")) {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.RECENTS);
        // The class is looked up only while the field is still null and is then reused by every
        // later call. A missing class surfaces here as a NoClassDefFoundError from loadClass.
        if (callHistoryClass == null) {
          callHistoryClass = loadClass("cip.callhist.CallHistory");
        }
        app = callHistoryClass;
        icon = "call_history";
      }
      else if (appId.equalsIgnoreCase("Cisco/Accessories"))
      {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.ACCESSORIES);
        if (accessoriesClass == null) {
          accessoriesClass = loadClass("cip.accessories.Accessories");
        }
        app = accessoriesClass;
        icon = "accessory";
      }
      else if (appId.equalsIgnoreCase("Cisco/AdminSettings"))
      {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.ADMIN_SETTINGS);
        if (settingsClass == null) {
          settingsClass = loadClass("cip.setg.Settings");
        }
        app = settingsClass;
        icon = "admin";
      }
      else if (appId.equalsIgnoreCase("Cisco/UserPrefs"))
      {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.PREFERENCES);
        if (preferencesClass == null) {
          preferencesClass = loadClass("cip.prefs.Preferences");
        }
        app = preferencesClass;
        icon = "preference";
      }
      else if (appId.equalsIgnoreCase("Cisco/PhoneInfo"))
      {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.PHONE_INFORMATION);
        if (phoneInfoAppClass == null) {
          phoneInfoAppClass = loadClass("cip.appmenu.PhoneInfoApp");
        }
        app = phoneInfoAppClass;
        icon = "phone_info";
      }
      else if (appId.equalsIgnoreCase("Cisco/RunningApps"))
      {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.RUNNING_APPLICATIONS);
        if (runningAppsClass == null) {
          runningAppsClass = loadClass("cip.appmenu.RunningApps");
        }
        app = runningAppsClass;
        icon = "running_app";
      }
      else if (appId.equalsIgnoreCase("Cisco/WlanSecurity"))
      {
        // This branch and the WlanSignIn branch below share the same cached class, phrase and
        // icon, so either identifier gives the same application.
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.WLAN_SIGNIN);
        if (wlanSignInClass == null) {
          wlanSignInClass = loadClass("cip.setg.WlanSignIn");
        }
        app = wlanSignInClass;
        icon = "admin";
      }
      else if (appId.equalsIgnoreCase("Cisco/Video"))
      {
        // Fixed text rather than a phrase lookup, as in the preview, hotspot and scan branches.
        name = "Video";
        if (videoClass == null) {
          videoClass = loadClass("cip.video.Video");
        }
        app = videoClass;
        // Branches without an icon key of their own use the repository's generic icon.
        icon = AppDataRepository.genericIcon;
      }
      else if (appId.equalsIgnoreCase("Cisco/VideoPreview"))
      {
        name = "VideoPreview";
        if (videoPreviewClass == null) {
          videoPreviewClass = loadClass("cip.video.VideoPreview");
        }
        app = videoPreviewClass;
        icon = AppDataRepository.genericIcon;
      }
      else if (appId.equalsIgnoreCase("vpn"))
      {
        // The phrase is looked up by a bare number instead of a named PhraseTags constant.
        name = cip.l10n.PhraseTags.getPhraseText(1133);
        if (vpnClass == null) {
          vpnClass = loadClass("cip.vpn.Vpn");
        }
        app = vpnClass;
        icon = AppDataRepository.genericIcon;
      }
      else if (appId.equalsIgnoreCase("edge"))
      {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.COLLABORATION_EDGE);
        if (edgeAppClass == null) {
          edgeAppClass = loadClass("cip.edge.EdgeApp");
        }
        app = edgeAppClass;
        icon = AppDataRepository.genericIcon;
      }
      else if (appId.equalsIgnoreCase("Cisco/HotSpot"))
      {
        name = "Wi-Fi Hotspot";
        if (hotSpotClass == null) {
          hotSpotClass = loadClass("cip.setg.HotSpot");
        }
        app = hotSpotClass;
        icon = "wifi_hotspot";
      }
      else if (appId.equalsIgnoreCase("Cisco/WlanSignIn"))
      {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.WLAN_SIGNIN);
        if (wlanSignInClass == null) {
          wlanSignInClass = loadClass("cip.setg.WlanSignIn");
        }
        app = wlanSignInClass;
        icon = "admin";
      }
      else if (appId.equalsIgnoreCase("Cisco/Bluetooth"))
      {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.Bluetooth);
        if (bluetoothClass == null) {
          bluetoothClass = loadClass("cip.accessories.Bluetooth");
        }
        app = bluetoothClass;
        icon = "bluetooth";
      }
      else if (appId.equalsIgnoreCase("corporatedir")) {
        name = cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.CONTACTS_APP);
        if (contactsAppClass == null) {
          contactsAppClass = loadClass("cip.contacts.ContactsApp");
        }
        app = contactsAppClass;
        icon = AppDataRepository.genericIcon;
      }
      else if (appId.equalsIgnoreCase("Cisco/ScanSSID")) {
        name = "Wi-Fi";
        if (wlanAppClass == null) {
          wlanAppClass = loadClass("cip.wlan.WlanApp");
        }
        app = wlanAppClass;
        icon = "wifi_hotspot";
      }

      // The identifier is stored exactly as passed in, so data built from "VPN" and "vpn" keep
      // different identifiers even though they share one class.
      appdata = new BuiltInAppData(name, icon, appId, app);
    }
    return appdata;
  }

  // Application classes, loaded lazily on first use
  static java.lang.Class callHistoryClass;
  static java.lang.Class accessoriesClass;
  static java.lang.Class settingsClass;
  static java.lang.Class preferencesClass;
  static java.lang.Class phoneInfoAppClass;
  static java.lang.Class runningAppsClass;
  /**
   * Filled by either the WlanSecurity or the WlanSignIn identifier, whichever is requested first.
   */
  static java.lang.Class wlanSignInClass;
  static java.lang.Class videoClass;
  static java.lang.Class videoPreviewClass;
  static java.lang.Class vpnClass;
  static java.lang.Class edgeAppClass;
  static java.lang.Class hotSpotClass;
  static java.lang.Class bluetoothClass;
  static java.lang.Class contactsAppClass;
  static java.lang.Class wlanAppClass;

  /**
   * Resolves a class by fully qualified name through Class.forName, which also initializes it. A
   * ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError with the lookup
   * failure attached as its cause, so createAppData needs no throws clause. The cache field being
   * filled stays null, and the next request tries the load again.
   */
  static java.lang.Class loadClass(String className)
  {
    java.lang.Class c = null;
    try {
      c = java.lang.Class.forName(className);
    } catch (ClassNotFoundException ex) {throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);}
    return c;
  }
}
