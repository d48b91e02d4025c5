/*
 * Persists the voicemail login data and user preferences as device properties through the system
 * property manager, and reads them back with a fallback when a value is absent. Every key is the
 * prefix string followed by a numeric id, so keys are built by concatenation rather than looked
 * up. Two fields carry state between calls. init seeds the DTMF line from the first line with
 * waiting messages. setLoginLine then decides whether the logged-in extension is a local line of
 * type 1; if so, it sets the owner flag and replaces the DTMF line. Most preference writers do
 * nothing until that flag is set, while saveLoginInfoToPhone checks the line itself.
 */
package cip.vvm.data.phone;

import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Application;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.SettingsDefaults;
import cip.vvm.applayer.SortOrder;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import java.util.Enumeration;

/**
 * Phone-specific storage of the VVM login data and user preferences.
 * The values are kept as device properties named
 * VVM_PROPERTY_PREFIX followed by a numeric id.
 */
public class GuinnessAndTNPPhone
{
	public static final String TAG = "GuinnessAndTNPPhone";
	
	/**
	 * Base of every key: USERNAME_ID gives "device.settings.vvm.prefix1" and
	 * PROMPT_FOR_DELETE_TYPE_ID gives "device.settings.vvm.prefix10", so each id must stay unique.
	 */
	private static final String VVM_PROPERTY_PREFIX = "device.settings.vvm.prefix";
	/**
	 * Ids appended to the prefix. Changing one moves its value to a new key, and values already
	 * saved under the old key would no longer be read.
	 */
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
    private int dtmfLine;
    /**
     * Set only by setLoginLine, and checked by the preference writers before they commit anything.
     */
    private boolean phoneOwnerLoggedIn = false;

    /**
     * The application argument is not kept, and no state is set until init runs.
     */
    public GuinnessAndTNPPhone(Application application)
    {
    	
    }    
    
    public void init()
    { 	
    	// Seeds the DTMF line from message waiting data, so a value exists even if setLoginLine
    	// later finds no matching line.
    	dtmfLine = getMwiLine();
        try
        {
        	// If the stored username is not one of this phone's local lines, every property
        	// matching device.settings.vvm.* is removed, so data saved from a non-local login is
        	// dropped. A missing username throws NoSuchPropertyException, which is swallowed
        	// because there is nothing to clear.
        	StringProperty cachedUserExt = (StringProperty)SystemManager.getPropertyManager().getProperty(
                    VVM_PROPERTY_PREFIX+USERNAME_ID);
            String userExt = cachedUserExt.getValue();
            if(!isLocalLine(userExt))
            {
            	Log.info(TAG, "init(): to remove all VVM related properties in that line w/ VM is not local-line");
    	        SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*");
            }
        }
        catch(NoSuchPropertyException e)
        {
        }
    }	
    
    public int getMaxDateStingLengthNormalFont()
    {
        // Returns -1 when the property was never written. Checking propertyExists first keeps
        // getProperty from failing on a missing key.
        int retVal = -1;
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+MAX_DATE_STRING_LENGTH_NORMAL_FONT_ID))
        {
            return retVal; //no setting, use default
        }
        IntegerProperty intProp = (IntegerProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+MAX_DATE_STRING_LENGTH_NORMAL_FONT_ID);
        retVal = intProp.getValue();
        return retVal;
    }

    public int getMaxDateStingLengthBoldFont()
    {
        // Same pattern as the normal-font getter: -1 when nothing is stored.
        int retVal = -1;
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+MAX_DATE_STRING_LENGTH_BOLD_FONT_ID))
        {
            return retVal; //no setting, use default
        }
        IntegerProperty intProp = (IntegerProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+MAX_DATE_STRING_LENGTH_BOLD_FONT_ID);
        retVal = intProp.getValue();
        return retVal;
    }

    public String getFixedDateSting()
    {
    	// Null means no fixed date string has been stored.
    	String retVal = null;
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+FIXED_DATE_STRING_ID))
        {
            return retVal; //no setting, use default
        }
        StringProperty strProp = (StringProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+FIXED_DATE_STRING_ID);
        retVal = strProp.getValue();
        return retVal;
    }    
    
    public String getDialPrefix()
    {
    	// Null when no prefix was ever saved through savePrefixUsed.
    	String retVal = null;
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+DIAL_PREFIX_ID))
        {
            return retVal;   
        }
        StringProperty strProp = (StringProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+DIAL_PREFIX_ID);
        retVal = strProp.getValue();
        return retVal;
    }    

    /**
     * Return the DTMF ID of the phone
     * @return the DTMF id
     */
    public String getPhoneDTMFID()
    {
        // Delegates to the phone control module's readDN rather than reading properties here.
        return ModuleRegistry.get().getPhoneControl().readDN();
    }  
        
    /**
     * Attempt to read the cached user info from persistent storage on the device.
     * 
     * @return a RecordStoreData instance, or null if no info cached
     */
    public RecordStoreData getCachedRecordStoreData()
    {
        // These defaults are never returned on their own. If any of the four reads hits a missing
        // property, control jumps to the catch and the method returns null, so partial data is
        // never returned.
        String uid = "";
        String pwd = "";
        boolean cachePwd = false;
        int keepMeLoggedIn = RecordStoreData.REMEMBER_ME_NO;

        try
        {
	        StringProperty cachedUserExt = (StringProperty)SystemManager.getPropertyManager().getProperty(
	                VVM_PROPERTY_PREFIX+USERNAME_ID);
	        uid = cachedUserExt.getValue();
	        StringProperty cachedPwd = (StringProperty)SystemManager.getPropertyManager().getProperty(
	                VVM_PROPERTY_PREFIX+PASSWORD_ID);
	        pwd = cachedPwd.getValue();
	        BooleanProperty pwdCaching = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
	                VVM_PROPERTY_PREFIX+PASSWORD_CACHING_ALLOWED_FOR_USERBY_UNITY_ID);
	        cachePwd = pwdCaching.getValue();
	        IntegerProperty keepMeLoggedInProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty(
	                VVM_PROPERTY_PREFIX+KEEP_ME_LOGGED_IN_ID);
	        keepMeLoggedIn = keepMeLoggedInProperty.getValue();
	        return new RecordStoreData(new UserCredentials(uid, pwd), cachePwd, keepMeLoggedIn);
        }
        catch(NoSuchPropertyException e)
        {
        	Log.error(TAG, "readRecords() NoSuchPropertyException: "+e.getMessage());
        }
        return null;
    }

    /**
     * Save user data to the device layer
     */
	public void saveLoginInfoToPhone(UserCredentials userCredentials,
			boolean cachePasswordAllowedForUserByUnityServer, int keepMeLoggedIn,
			String primaryServer, String secondaryServer,
			boolean serverIsUnityConnection)
	{
        // If a commit throws NoSuchPropertyException, the commits before it stay written and the
        // rest are skipped without logging.
        try
        {
            // don't save credentials for a user who logged in with a non-local (alias) line
            if (isLocalLine(userCredentials.getExtension())){
                if(Log.isDebugEnabled()){
                    Log.debug(TAG, "Phone owner logged in, saveLoginInfoToPhone.");
                }
                PropertyHelper.commitStringProperty(VVM_PROPERTY_PREFIX+USERNAME_ID, userCredentials.getExtension());
                // The password is kept only for REMEMBER_ME_DIRECT_TO_MLS. Any other choice, say
                // REMEMBER_ME_YES, writes an empty string that overwrites a previously cached
                // password.
                String pwdToCache = keepMeLoggedIn == RecordStoreData.REMEMBER_ME_DIRECT_TO_MLS ? userCredentials.getPassword() : "";

                PropertyHelper.commitStringProperty(VVM_PROPERTY_PREFIX+PASSWORD_ID, pwdToCache);
                PropertyHelper.commitBooleanProperty(VVM_PROPERTY_PREFIX+PASSWORD_CACHING_ALLOWED_FOR_USERBY_UNITY_ID, cachePasswordAllowedForUserByUnityServer);
                PropertyHelper.commitIntegerProperty(VVM_PROPERTY_PREFIX+KEEP_ME_LOGGED_IN_ID, keepMeLoggedIn);
                PropertyHelper.commitStringProperty(VVM_PROPERTY_PREFIX+PRIMARY_SERVER_ID, primaryServer);
                PropertyHelper.commitStringProperty(VVM_PROPERTY_PREFIX+SECONDARY_SERVER_ID, secondaryServer);
                PropertyHelper.commitBooleanProperty(VVM_PROPERTY_PREFIX+SERVER_IS_UNITY_CXN_ID, serverIsUnityConnection);

                // Records the voicemail server in effect at save time, so voicemailServerChanged
                // can later compare against it.
                PropertyHelper.commitStringProperty(VVM_PROPERTY_PREFIX+VMSERVER_APP_PROPERTY_ID, CallControlProperties.VOICEMAIL_SERVER);

            } 
            else{
                if(Log.isDebugEnabled()){
                    Log.debug(TAG, "Alias user logged in, log info will not be saved.");
                }
            }
        }
        catch(NoSuchPropertyException e)
        {
        }
	}

    /**
     * Update the Keep me logged in setting.
     * This persists only the change to Keep me logged in.  No other values are updated.
     * @param keepMeLoggedIn value from UI as chosen by the user.
     */
	public void saveKeepMeLoggedIn(int keepMeLoggedIn)
	{
        if(Log.isDebugEnabled()){
            Log.debug(TAG, "saveKeepMeLoggedIn="+keepMeLoggedIn);
        }	    
        // Ignored unless setLoginLine marked the phone owner as logged in. Any choice other than
        // REMEMBER_ME_DIRECT_TO_MLS also blanks the cached password, the same rule
        // saveLoginInfoToPhone applies.
        if(isPhoneOwnerLoggedIn()){
            PropertyHelper.commitIntegerProperty(VVM_PROPERTY_PREFIX+KEEP_ME_LOGGED_IN_ID, keepMeLoggedIn);
            if(keepMeLoggedIn != RecordStoreData.REMEMBER_ME_DIRECT_TO_MLS){
                PropertyHelper.commitStringProperty(VVM_PROPERTY_PREFIX+PASSWORD_ID, "");
            }
        }
	}

    public void setMaxDateStringLengthNormalFont(int maxDateStringLengthNormalFont)
    {
        // Writes only for the phone owner; alias logins leave the stored preference untouched. The
        // bold-font, sort-order, prefix and delete setters below use the same check.
        if(isPhoneOwnerLoggedIn())
        {
            PropertyHelper.commitIntegerProperty(VVM_PROPERTY_PREFIX+MAX_DATE_STRING_LENGTH_NORMAL_FONT_ID, maxDateStringLengthNormalFont);
        }
    }

    public void setMaxDateStringLengthBoldFont(int maxDateStringLengthBoldFont)
    {
        if(isPhoneOwnerLoggedIn())
        {
            PropertyHelper.commitIntegerProperty(VVM_PROPERTY_PREFIX+MAX_DATE_STRING_LENGTH_BOLD_FONT_ID, maxDateStringLengthBoldFont);
        }
    }

    public void setFixedDateString(String fixedDateString)
    {
        // A null string is skipped, so a stored value cannot be cleared through this setter.
        if(fixedDateString != null && isPhoneOwnerLoggedIn())
        {
            PropertyHelper.commitStringProperty(VVM_PROPERTY_PREFIX+FIXED_DATE_STRING_ID, fixedDateString);
        }
    }
    
	/** 
	 * Save the sort order to the phone
	 * @param sortOrder that was selected in the UI
	 */
	public void saveSortOrderToPhone(SortOrder sortOrder){
	    if(isPhoneOwnerLoggedIn())
	    {
	        // Stored as the numeric index, which getSortOrder converts back with
	        // SortOrder.valueOf.
	        PropertyHelper.commitIntegerProperty(VVM_PROPERTY_PREFIX+SORT_ORDER_ID, sortOrder.getIndex());
	    }
	}
	public void savePrefixUsed(String dialPrefix){
        // Null is skipped, so getDialPrefix keeps returning the last saved prefix.
        if(dialPrefix != null && isPhoneOwnerLoggedIn())
        {
            PropertyHelper.commitStringProperty(VVM_PROPERTY_PREFIX+DIAL_PREFIX_ID, dialPrefix);
        }	   
	}	

	public void saveDeletePrefsToPhone(MsgDeleteType deleteType, boolean promptForDeleteType)
	{
	    if(isPhoneOwnerLoggedIn())
	    {
	        // The delete type is stored as its toString text and read back with
	        // MsgDeleteType.valueOf, so the two must stay in agreement.
	        PropertyHelper.commitStringProperty(VVM_PROPERTY_PREFIX+DELETE_TYPE_ID, deleteType.toString());
	        PropertyHelper.commitBooleanProperty(VVM_PROPERTY_PREFIX+PROMPT_FOR_DELETE_TYPE_ID, promptForDeleteType);
	    }
	}

    /**
     * Return the cached value of serverIsUnityConnection
     * @return value recorded when the server is able to connect
     */
    public boolean isServerUnityCxn()
    {
        // False when nothing is stored, which is the case before any saveLoginInfoToPhone by a
        // local-line user.
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+SERVER_IS_UNITY_CXN_ID))
        {
            return false; //no setting, use default
        }
        BooleanProperty boolProp = (BooleanProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+SERVER_IS_UNITY_CXN_ID);
        return boolProp.getValue();
    }

    public SortOrder getSortOrder()
    {
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+SORT_ORDER_ID))
        {
            // Missing settings fall back to SettingsDefaults; getDeleteType does the same for the
            // delete type.
            return SettingsDefaults.SORT_ORDER;   //no setting, use default
        }
        IntegerProperty intProp = (IntegerProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+SORT_ORDER_ID);
        return SortOrder.valueOf(intProp.getValue());
    }

    public MsgDeleteType getDeleteType()
    {
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+DELETE_TYPE_ID))
        {
            return SettingsDefaults.DELETE_TYPE;   //no setting, use default
        }
        StringProperty strProp = (StringProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+DELETE_TYPE_ID);
        return MsgDeleteType.valueOf(strProp.getValue());
    }

    public boolean isPromptForDeleteType()
    {
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+PROMPT_FOR_DELETE_TYPE_ID))
        {
            return true;   //no setting, default to true  
        }
        BooleanProperty boolProp = (BooleanProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+PROMPT_FOR_DELETE_TYPE_ID);
        return boolProp.getValue();
    }

    /**
     * Return the cached value of secondary server
     * @return value recorded when the server is able to connect
     */
    public String getCachedSecondaryServer()
    {
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+SECONDARY_SERVER_ID))
        {
            // Null when no login data has been saved from a local line.
            return null; //no setting, use default
        }
        StringProperty strProp = (StringProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+SECONDARY_SERVER_ID);
        return strProp.getValue();
    }

    /**
     * Return the cached value of primary server
     * @return value
     */
    public String getCachedPrimaryServer()
    {
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+PRIMARY_SERVER_ID))
        {
            return null; //no setting, use default
        }
        StringProperty strProp = (StringProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+PRIMARY_SERVER_ID);
        return strProp.getValue();
    }

    /**
     * Return cached value vmserver application property
     * @return value
     */
    public String getCachedVMServerAppProperty() {
        if (!SystemManager.getPropertyManager().propertyExists(
                VVM_PROPERTY_PREFIX+VMSERVER_APP_PROPERTY_ID))
        {
            return null; //no setting, use default
        }
        StringProperty strProp = (StringProperty)SystemManager.getPropertyManager()
        .getProperty(VVM_PROPERTY_PREFIX+VMSERVER_APP_PROPERTY_ID);        
        return strProp.getValue();
    }

    /**
     * Return true if the voicemail server differs from the cached vmserver application property
     * @return value
     */
    public boolean voicemailServerChanged() {
        // Reads the cached value through the registry's phone instance rather than this object.
        // The result is true only when both values are non-null and differ. If nothing was cached
        // yet, the result is false, so a first login never reports a change.
        if(ServiceRegistry.get().getPhone().getCachedVMServerAppProperty() != null
                && CallControlProperties.VOICEMAIL_SERVER != null)        
            if(!CallControlProperties.VOICEMAIL_SERVER.equals(ServiceRegistry.get().getPhone().getCachedVMServerAppProperty())){ 
                 return true; 
            }
        return false; 
    }
    
    public void setLoginLine(String dn)
    {
    	Enumeration lineProps = null;
    	try
    	{
	        // If the query throws, lineProps stays null and the method falls through to the
	        // not-found branch.
	        lineProps = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
    	}
    	catch(PropertyException e)
    	{
    	}

        if(lineProps != null)
        {
        	// Find the line number with the matching dn
            while(lineProps.hasMoreElements())
            {
            	LineProperty lp = (LineProperty)lineProps.nextElement();
            	// A line matches only with type 1 and a DN equal to dn. The first match sets the
            	// owner flag and takes that line's instance as the DTMF line.
            	if(lp.getLineType() == 1 &&
            		lp.getDn().equals(dn))
            	{
            		phoneOwnerLoggedIn = true;
            		dtmfLine = lp.getInstance();
            		Log.d(TAG,"!==! setLoginLine, phoneOwnerLoggedIn="+phoneOwnerLoggedIn+
            				  " dtmfLine="+dtmfLine);
            		return;
            	}
            }
        }
        // With no match, the owner flag is cleared but dtmfLine keeps its earlier value, normally
        // the MWI line set by init.
        phoneOwnerLoggedIn = false;
        Log.d(TAG,"!==! setLoginLine, phoneOwnerLoggedIn="+phoneOwnerLoggedIn+
				  " dtmfLine=mwiLine="+dtmfLine);
    }
    
    /**
     * Return if the user extension corresponds to the phone's ext (for the current device)
     * @return boolean 
     */
    public boolean isPhoneOwnerLoggedIn(){
        return phoneOwnerLoggedIn;
    }
    
    public int getDTMFLine() 
    {
    	// Default to the first line if no line is set
        return (dtmfLine == 0) ? 1 : dtmfLine;
    }
    public int getMwiLine()
    {
        // Returned when the query fails or no message property reports waiting messages.
        int mwiLine = 1;
    	Enumeration messageProps = null;
    	try
    	{
	        messageProps = SystemManager.getPropertyManager().getProperties("device.callagent.messages.*");
    	}
    	catch(PropertyException e)
    	{
    	}

        if(messageProps != null)
        {
        	// Find the line number with the first mwi message
            while(messageProps.hasMoreElements())
            {
            	// The first property in enumeration order with a positive count wins. For example,
            	// if only the second reports 3 messages, the instance of its message feature is
            	// returned.
            	MessageProperty msgProp = (MessageProperty)messageProps.nextElement();
            	if(msgProp.getMessageCount() > 0)
            	{
            		return msgProp.getMessageFeature().getInstance();
            	}
            }
        }
        return mwiLine;
    }    
    
    public boolean isLocalLine(String userext)
    {
        // Same line scan as setLoginLine but without side effects. Returns false when the query
        // fails or nothing matches.
        boolean ret = false;
        Enumeration lineProps = null;
        try
        {
	        lineProps = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
       	}
       	catch(PropertyException e)
       	{
       	}
       
        if(lineProps != null)
        {
            while(lineProps.hasMoreElements())
            {
            	LineProperty lp = (LineProperty)lineProps.nextElement();
            	if(lp.getLineType() == 1 &&
                   lp.getDn().equals(userext))
            	{
            		return true;
            	}
            }
        }
        return ret;
    }    
    
}
