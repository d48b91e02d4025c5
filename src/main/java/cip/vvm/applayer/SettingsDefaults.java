/*
 * Collects the fallback values for application settings as constants, some taken from the default
 * constants of other setting classes; SortOrder.valueOf returns SORT_ORDER for any index it does
 * not know.
 */
package cip.vvm.applayer;

/**
 * 
 * Default values for all of the application settings. 
 *
 */
public class SettingsDefaults {
	
	public static final SortOrder SORT_ORDER 										= SortOrder.SORT_CHRONOLOGICAL;
	public static final MsgDeleteType DELETE_TYPE									= MsgDeleteType.DELETETYPE_SYSTEM_DEFAULT;
	public static final int SPEED_VALUE												= SpeedSetting.NORMAL_SPEED;	
	public static final boolean PROMPT_FOR_DELETE									= true;
	/**
	 * These text defaults are empty strings rather than null.
	 */
	public static final String DIAL_PREFIX											= "";
	public static final String EXTENSION											= ""; 
	public static final String PASSWORD												= "";
	public static final boolean PASSWORD_CACHING_ALLOWED_BY_UNITY_SERVER_FOR_USER	= false;
	public static final int KEEP_ME_LOGGED_IN										= 0;
	public static final boolean SERVER_IS_UNITY_CONNECTION 							= false;

}
