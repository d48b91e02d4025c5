package cip.vvm.data.phone;

import cip.sys.SystemManager;

/**
 * RecordStoreAccess provides data access to the persistent user data store
 */
class RecordStoreAccess 
{
	/**
	 * Every VVM key starts with this base, including the prefix-plus-id keys below.
	 */
	private static final String VVM_PROPERTY_BASE = "device.settings.vvm";
    private static final String VVM_PROPERTY_PREFIX = "device.settings.vvm.prefix";
    private static final int USERNAME_ID = 1;
    private static final int PASSWORD_ID = 2;
    private static final int PASSWORD_CACHING_ALLOWED_FOR_USERBY_UNITY_ID = 3;
    private static final int KEEP_ME_LOGGED_IN_ID = 4;
    private static final int SECONDARY_SERVER_ID = 5;
    private static final int SERVER_IS_UNITY_CXN_ID = 6;
    private static final int SORT_ORDER_ID = 7;
    private static final int DIAL_PREFIX_ID = 8;
    private static final int DELETE_TYPE_ID = 9;
    private static final int PROMPT_FOR_DELETE_TYPE_ID = 10;
    private static final int MAX_DATE_STRING_LENGTH_NORMAL_FONT_ID = 11;
    private static final int MAX_DATE_STRING_LENGTH_BOLD_FONT_ID = 12;
    private static final int FIXED_DATE_STRING_ID = 13;
    private static final int PRIMARY_SERVER_ID = 14;
    private static final int VMSERVER_APP_PROPERTY_ID = 15;
    
    /**
     * Giving the cached record store, return the data.
     * 
     * @param cachedData instance of the data from cache
     * 
     * @return the user ID. 
     */
    private String getUserId(RecordStoreData cachedData)
    {
        // A record without credentials gives an empty user id instead of null; the extension
        // itself is passed through as stored.
        return ((cachedData.getUserCredentials()!=null)? cachedData.getUserCredentials().getExtension():"");
    }

    /**
     * Giving the cached record store, return the data.
     * 
     * @param cachedData instance of the data from cache
     * 
     * @return the password. 
     */
    private String getPassword(RecordStoreData cachedData)
    {
        return ((cachedData.getUserCredentials()!=null)? cachedData.getUserCredentials().getPassword():"");
    }

    void deleteUserCredentials()
    {
        // Passes the bare base without a wildcard, unlike the device.settings.vvm.* pattern used
        // by GuinnessAndTNPPhone.init().
        SystemManager.getPropertyManager().removeProperties(VVM_PROPERTY_BASE);
    }
}
