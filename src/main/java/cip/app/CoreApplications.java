/*
 * Holds the fixed names and numeric ids of the core applications and converts between them.
 * getAppId and getAppName are inverses over the seven names that have ids, so
 * getAppName(getAppId(s)) returns s for each of them.
 */
package cip.app;

public class CoreApplications
{
  public static final int SETTINGS_ID = 1;
  public static final int DIRECTORIES_ID = 2;
  public static final int SERVICES_ID = 3;
  public static final int HELP_ID = 4;
  public static final int MESSAGES_ID = 5;
  public static final int CALLUI_ID = 6;
  /**
   * Set apart from the 1 to 6 range of the other ids. No id uses 0, which getAppId returns for an
   * unknown name.
   */
  public static final int APPMENU_ID = 101;

  public static final String SETTINGS = "settings";
  public static final String SERVICES = "services";
  public static final String DIRECTORIES = "directories";
  public static final String MESSAGES = "messages";
  public static final String HELP = "help";
  public static final String CALLUI = "callui";
  public static final String APPMENU = "appmenu";
  /**
   * The names from here down have no numeric id, so getAppId returns 0 for each.
   */
  public static final String CALLHISTORY = "callhistory";
  public static final String USERPREF = "userpref";
  public static final String DISPLAY = "display";
  public static final String ACCESSORIES = "accessories";
  public static final String PHONEINFO = "phoneinfo";

  private CoreApplications() { }

  /**
   * Matches exactly and case-sensitively, so "Settings" gives 0. A null argument throws
   * NullPointerException.
   */
  public static final int getAppId(String appString) {
    if (appString.equals(SETTINGS)) return SETTINGS_ID;
    else if (appString.equals(SERVICES)) return SERVICES_ID;
    else if (appString.equals(DIRECTORIES)) return DIRECTORIES_ID;
    else if (appString.equals(MESSAGES)) return MESSAGES_ID;
    else if (appString.equals(HELP)) return HELP_ID;
    else if (appString.equals(CALLUI)) return CALLUI_ID;
    else if (appString.equals(APPMENU)) return APPMENU_ID;
    else return 0;
  }

  /**
   * Any id without a name, including 0, yields the empty string.
   */
  public static final String getAppName(int appId) {
    if (appId == SETTINGS_ID) return SETTINGS;
    else if (appId == SERVICES_ID) return SERVICES;
    else if (appId == DIRECTORIES_ID) return DIRECTORIES;
    else if (appId == MESSAGES_ID) return MESSAGES;
    else if (appId == HELP_ID) return HELP;
    else if (appId == CALLUI_ID) return CALLUI;
    else if (appId == APPMENU_ID) return APPMENU;
    else return "";
  }
}
