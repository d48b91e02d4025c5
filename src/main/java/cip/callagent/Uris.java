package cip.callagent;

/**
 * Constant holder for URI prefixes; each value ends with a colon so the payload follows it.
 */
final class Uris
{
  private Uris() { /* Uninstantiable. */ }
  
  /*
   * Property uris.
   */
  
  /**
   * The user data uri, for pushed user data.
   */
  public static final String USER_DATA_URI = "UserData:";
  public static final String USER_DATA_SOFTKEY_URI = "UserDataSoftKey:";

  public static final String USER_CALL_DATA_URI = "UserCallData:";
  public static final String USER_CALL_DATA_SOFTKEY_URI = "UserCallDataSoftKey:";
  
  
  
  /**
   * Enable and disable prefixes are kept as a pair.
   */
  public static final String APP_ENABLE_URI = "AppEnable:";
  public static final String APP_DISABLE_URI = "AppDisable:";
}
