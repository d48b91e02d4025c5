package cip.daisy;

/**
 * The NativeDaisyManager class loads the daisy lib.
 */
public class NativeDaisyManager 
{
    /**
     * Loads both native libraries when the class is first used, before any native method can run.
     * daisym is loaded first, so it is already present when NativeDaisyMgr loads.
     */
    static
    {
        try
        {
            System.loadLibrary("daisym");
            System.loadLibrary("NativeDaisyMgr");
        }
        catch (Throwable e)
        {
            // A failed load is only printed, so class initialization still succeeds; every native
            // call afterwards would throw UnsatisfiedLinkError instead.
            e.printStackTrace();
        }
    }
    
    /**
     * Event codes 1 and 2. They are package-private so they can only be matched against events
     * inside cip.daisy.
     */
    static final int EV_DAISY_PREVENT_ON_POE = 1;//whether to display the warning that if daisy primary is not POE, might trigger problems
    static final int EV_UPGRADE_SLAVE_LOCALE = 2;//daisy primary just paired to a tft slave and check auto locale upgrade
    
    //daisy manager
    /**
     * Initializes the daisy manager.
     * @return 1 on success, 0 on failure.
     */ 
    static native int init();

    /**
     * Unloads the daisy manager.
     * @return 1 on success, 0 on failure.
     */ 
    static native int unload();
    
    /**
     * Sets the role of the daisy manager.
     * @param role The current daisy mode.
     * @return 1 on success, 0 on failure.
     */ 
    static native int setLinkedModeRole(int role);
    
    /**
     * Updates the registration status of the daisy manager.
     * @param register true when registered, false when not.
     * @return 1 on success, 0 on failure.
     */ 
    static native int updateRegisterStatus(boolean register);
    
    /**
     * Starts the voice on daisy secondary phone.
     * @return 1 on success, 0 on failure.
     */ 
    static native int startVoice();
    
    /**
     * Stops the voice on daisy secondary phone.
     * @return 1 on success, 0 on failure.
     */ 
    static native int stopVoice();
    
    /**
     * Used to mute the daisy secondary phone.
     * @return 1 on success, 0 on failure.
     */ 
    static native int mute(int mute);
    
    /**
     * Used to update the daisy secondary phone 's call state.
     * @return 1 on success, 0 on failure.
     */ 
    static native int syncCallState(int callstate);
    
    //daisy upgrader
    /**
     * Checks new locales in the primary and upgrades the connected slave.
     * @return 1 on success, 0 on failure.
     */ 
    static native int checkAndUpgradeSlave();
    
    /**
     * Reports the current locales of the primary to the upgrader.
     * @param currentLocale The name of the current locale.
     * @param currentPreload The name of the preload file.
     * @return 1 on success, 0 on failure.
     */ 
    static native int reportLocaleInfo(String currentLocale, String currentPreload);
}
