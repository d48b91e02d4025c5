/*
 * Holds the current user's preferences for one login: sort order, delete settings, last dial
 * prefix, playback speed, the keep-me-logged-in flag and the login credentials. While the phone
 * owner is logged in, the sort order, delete type and prompt-flag getters re-read the phone and
 * cache the value, and the save methods push changes back to the phone; otherwise only the local
 * fields change. The speed comes from the voicemail server proxy and the dial prefix from the
 * phone, each loaded lazily on first use behind an init flag. resetForNewLogin clears those flags
 * so the next session loads them again.
 */
package cip.vvm.applayer;

import cip.vvm.ServiceRegistry;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.GetSpeedCommand;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * UserPreferences maintains the current user's preferences
 *  SortOrder
 *  Delete Type
 *  "Prompt for delete method" setting
 *  Speed Setting
 *  Last Dial Prefix used on a call
 *  
 */
public class UserPreferences {
    
    /**
     * If speed setting is not init yet, we need to call the 
     * server to find the value of the speed
     */
    private boolean bSpeedInit= false;
    
    /**
     * Set only by initDialPrefix; while false, the next get or set of the prefix loads it from the
     * phone first.
     */
    private boolean dialPrefixInit = false;
        
        /**
         * Preferences
         */
    private SortOrder sortOrder = SettingsDefaults.SORT_ORDER;    //Chronological or Urgent
        private MsgDeleteType deleteType = SettingsDefaults.DELETE_TYPE;
    private boolean bPromptForDeleteMethod = true;
    private String lastDialPrefix = null;    
        /**
         * Also the fallback when the server speed request fails; it is only read as a default
         * before checkSpeedIsInitialised has run.
         */
        private int speedValue=100; //set default value
    /**
     * Not touched by resetForNewLogin, so it carries over from one login to the next.
     */
    private boolean keepMeLoggedIn = false;            
            
    /**
     * The credentials used during the initial login
     */
    private UserCredentials loggedInUserCredentials = null;
        
        public UserPreferences() {
    }
    

    public void setLoggedInUserCredentials(UserCredentials credentials) {
        loggedInUserCredentials = credentials;
    }

    public UserCredentials getLoggedInUserCredentials() {
        return loggedInUserCredentials;
    }
        
    

    /**
     * The phone's value overwrites the cached field, so once the owner logs out the last phone
     * value is returned until resetForNewLogin restores the default.
     */
    public SortOrder getSortOrder() {        
        if(ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            sortOrder = ServiceRegistry.get().getPhone().getSortOrder();
        }
        return sortOrder;
    }    


    public MsgDeleteType getDeleteType() {
        
        if(ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            deleteType = ServiceRegistry.get().getPhone().getDeleteType();
        }
        return deleteType;
    }    

    /**
     * Loading first means stepping starts from the server's value rather than the default 100; the
     * stepped value is kept locally only and is not sent to the server here.
     */
    public int increaseSpeed() {
        checkSpeedIsInitialised();
        
        speedValue = SpeedSetting.getIncreasedSpeed(speedValue);
        return speedValue;
    } 
    
    public int decreaseSpeed() {
        checkSpeedIsInitialised();
        
        speedValue = SpeedSetting.getDecreasedSpeed(speedValue);
        
        return speedValue;
    } 

    /**
     * Only the chronological and urgent orders pass; any other value, null included, throws before
     * any state changes.
     */
    public void saveSortOrder(SortOrder order) {
        if ((order != SortOrder.SORT_CHRONOLOGICAL)
            && (order != SortOrder.SORT_URGENT)) {
            throw new IllegalArgumentException("saveSortOrder: invalid sortOrder: " + order);
        }
        
        sortOrder = order;
        
        if(ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            ServiceRegistry.get().getPhone().saveSortOrderToPhone(order);
        }
    }
    
    /**
     * The delete type is always reset to the default; only the prompt flag comes from the caller.
     */
    public void saveDeletePrefs(boolean bPromptForDeleteMethod) {
        
        deleteType = SettingsDefaults.DELETE_TYPE;

        this.bPromptForDeleteMethod = bPromptForDeleteMethod;
                
        if(ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            ServiceRegistry.get().getPhone().saveDeletePrefsToPhone(deleteType, this.bPromptForDeleteMethod);
        }        
        
    }
    
    /**
     * Without a logged-in phone owner the prefix becomes an empty string rather than staying null.
     */
    private void initDialPrefix(){
        if(ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            lastDialPrefix = ServiceRegistry.get().getPhone().getDialPrefix();
        } else {
            lastDialPrefix = "";
        }
        dialPrefixInit = true;        
    }

    public String getLastDialPrefix() {
        
        if(!dialPrefixInit){
            initDialPrefix();
        }
        
        return lastDialPrefix;
    }        

    /**
     * Initialising first sets the flag, so a later getLastDialPrefix does not replace the caller's
     * value with the phone's.
     */
    public void setLastDialPrefix(String lastDialPrefix) {
        if(!dialPrefixInit){
            initDialPrefix();
        }
        
        this.lastDialPrefix = lastDialPrefix;
        
        if(ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            ServiceRegistry.get().getPhone().savePrefixUsed(this.lastDialPrefix);
        }        
        
    }    
    

    /**
     * Speed and prefix values are left as they are, but clearing the init flags forces them to be
     * reloaded on next use.
     */
    public void resetForNewLogin() {
        bSpeedInit = false;
                dialPrefixInit = false;
        sortOrder = SettingsDefaults.SORT_ORDER;   
                deleteType = SettingsDefaults.DELETE_TYPE;

                lastDialPrefix = null;
                bPromptForDeleteMethod = true;
         
    }

    /**
     * Synchronized, and the flag is set inside the fetch, so a second thread waiting here sees it
     * set and does not query the server again.
     */
    private synchronized void checkSpeedIsInitialised() {

        if(bSpeedInit) {
            return;  //already set
        } 
        
        //need to get it!
        getSpeedValueFromServer();       

    }

    public int getSpeedValue() {
        checkSpeedIsInitialised();
        
        if(Log.isDebugEnabled()) {
            Log.debug("UserPreferences" , "getSpeedSetting: speedValue:" + speedValue);              
        }
        
        return speedValue;
    }    
    
    
    /**
     * Called the first time we need to get the speed value from the server
     */
    public int getSpeedValueFromServer() {
        
        // Set before the request so a failed request is not retried; the speed then stays at 100
        // until resetForNewLogin.
        bSpeedInit = true;
        
        RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().getSpeed();
        
        if(retCode.isSuccess()) {
            GetSpeedCommand command = (GetSpeedCommand)retCode.getCommand();
            speedValue = command.getSpeed();    
            if(Log.isDebugEnabled()) {
                Log.debug("UserPreferences" , "speedRate set to: " + speedValue);
            }            
        } else {
            Log.error("UserPreferences" , "There was an error getting the speed value for the server: " + retCode.getApplicationErrorCode());
            speedValue = 100; 
        }
        
        return speedValue;
    }    

    public void setSpeedRate(int speed) {
                
        checkSpeedIsInitialised();
        
        if(Log.isDebugEnabled()) {
            Log.debug("UserPreferences" , "setSpeedRate: " + speed);            
        }
        
        
        // Rejects any speed that SpeedSetting does not list.
        if(SpeedSetting.indexOf(speed) == -1) {
            throw new IllegalArgumentException("setSpeedRate: Speed not supported: " + speed);
        }
        
        // An unchanged speed returns early without a server call.
        if(speedValue == speed) {
            if(Log.isDebugEnabled()) {
                Log.debug("UserPreferences" , "setSpeedRate speed unchanged: " + speed);                    
            }
            return;  //no change
        } 
        
        //OK - new speed to set
        speedValue = speed;        
        
        // The local value already holds the new speed whatever the result; a failure is only
        // logged.
        RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().setSpeed(speedValue);

                if(!retCode.isSuccess()) {
                    Log.error("UserPreferences" , "There was an error setting the speed value on the server " + retCode.getApplicationErrorCode());
            }
        
    }   
    
    public boolean isKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public void setKeepMeLoggedIn(boolean keepMeLoggedIn) {
        if (Log.isDebugEnabled()) {
            Log.debug("UserPreferences", "setKeepMeLoggedIn: =" + keepMeLoggedIn);
        }
        this.keepMeLoggedIn = keepMeLoggedIn;
    }

    /**
     * Same pattern as the sort order: the phone's value replaces the cached flag while the owner
     * is logged in.
     */
    public boolean isPromptForDeleteMethod() {
        
        if(ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            bPromptForDeleteMethod = ServiceRegistry.get().getPhone().isPromptForDeleteType();
        }
        return bPromptForDeleteMethod;
    }    
    
    

}
