package cip.wlan;

/**
 * This is abstract class for all non-8021x authentications. It's child class should
 * be: WEP/PSK/None.
 */
public abstract class WlanAuthNon8021xModel extends WlanAuthModel {
    
    /**
     * Constructor.
     * @param modelName model name.
     * @param ssidInfo ssidInfo.
     */
    public WlanAuthNon8021xModel(String modelName, WlanSsidInfo ssidInfo) {
        super(modelName, ssidInfo);
    }
    

    /**
     * Re-enables the authentication items after an alert is closed.
     */
    public void childRemoved(String childModel)
    {
        // Only the closing of an alert triggers a refresh; the parent still sees every removal.
        if ("AlertModel".equals(childModel))
        {
            TraceDefaults.debug(this.getClass().getName(), "childRemoved", "to re-enable wi-fi authentication items after alert is closed");
            updateWholeMenu();
        }
        super.childRemoved(childModel);
    }
    
}
