package cip.callui;

import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.QtProvider;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.qt.JniNativeQtApi;
import cip.setg.PortConfigProperty;
import cip.sys.SystemManager;

/**
 * Maintain the title details from Model and send to view.
 */
public class Header
{
    //Supported Bluetooth mode
    public static final int HEADER_BT_DISABLED = 0;
    public static final int HEADER_BT_ENABLED = 1;
    public static final int HEADER_BT_CONNECTED = 2;
    
    boolean idle = true;
    boolean selected = false;
    
    //primary Title in Upper Left Corner(currently UserId)
    private String primaryLabel="";
    //secondary Title in Upper Right Corner(Currently HeaderLabel)
    private String secondaryLabel="";
    //line labels
    private String lineLabel = "";
    //Header label in title rectangle
    private String headerLabel = "";
    //Indicate headset mode
    private boolean headset;
    //Indicate bluetooth mode
    private int bluetooth;
    //Indicate btMobile mode
    private boolean BtMobile;
    //Dnd mode
    private boolean dnd;
    //HLOG indicator image information
    private boolean hlog;
    //Indicate phone connected with PnC Model
    private boolean phoneConnected;
    //Default to be maximum level(6)
    private int batteryLevel = 6;
    //Default to be maximum level(6)
    private int signalLevel = 6;
    //Idle Prompt - can be changed by application if no values are glven
    private String idlePrompt = "";
    //Initial Header prompt used on some application select menu
    public static String initialHeaderPrompt = "";
    //Boolean signifying whether the initialWLANHeaderPrompt is a throbber or a plain text message
    public static boolean wlanThrobber = false;


    /**
     * Determine and set the Initial Header State per the current WLAN and SW Port Interface state
     */
    public static void initHeader()
    {
        try
        {
            PortConfigProperty swportStatusProp = (PortConfigProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.network.swportstatus");
            IntegerProperty wiFiState = (IntegerProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.wlan.state");

            // An active switch-port link, or WLAN state 9, gives the first prompt and also
            // switches the native header's Wi-Fi state.
            if( !swportStatusProp.isNoLink() || wiFiState.getValue() == 9 )
            {
                initialHeaderPrompt = PhraseTags.getPhraseText(PhraseTags.DETECTING_NETWORK);
                wlanThrobber = true;
                JniNativeQtApi.setHeaderWifiState(5);
            }
            else if( swportStatusProp.isNoLink() &&
                     ( wiFiState.getValue() == 5 ||
                     ( ( wiFiState.getValue() == 3 )
                         && (DeviceNetworkCapabilities.supportsWlan()) ) ) )
            {
                initialHeaderPrompt = PhraseTags.getPhraseText(PhraseTags.WLAN_CONNECTING);
                wlanThrobber = true;
            }
            else if( swportStatusProp.isNoLink() &&
                     ( wiFiState.getValue() == 6 ||
                     ( ( wiFiState.getValue() == 7 )
                         && (DeviceNetworkCapabilities.supportsWlan()) ) ) )
            {
                initialHeaderPrompt = PhraseTags.getPhraseText(PhraseTags.WLAN_AUTHENTICATING);
                wlanThrobber = true;
            }
            else
            {
                //Show login header by default - may be overriden by individual apps
                initialHeaderPrompt = PhraseTags.getPhraseText(PhraseTags.NETWORK_UNAVAILABLE);
                wlanThrobber = false;
            }
            
            // A single space is written first, clearing any old header text before the prompt is
            // set.
            JniNativeQtApi.setHeaderTextInData(" ", -1);
    
            // Special case scenario where display is cleared while Login window is running
            boolean isLogin = (initialHeaderPrompt != null) && (initialHeaderPrompt.equals(PhraseTags
                    .getPhraseText(1401))) ? true : false;
            boolean isValid = (initialHeaderPrompt != null && initialHeaderPrompt.trim().length() > 0) ? true : false;
            // If the login window is up, a valid prompt is not pushed, so the window is not
            // overwritten. A blank prompt is still sent.
            if( !isValid || !EdgeUtilities.isLoginWindowRunning())
            {
                JniNativeQtApi.setHeaderPrompt(initialHeaderPrompt, (isValid && (isLogin || wlanThrobber)));
            }
            
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }
    /**
     * set the information about the user
     * @param primInfo - info to be displayed in the primary location
     * @param secInfo - info to be displayed in the secondary location
     */
    public void setPersonaInfo( String primInfo, String secInfo )
    {
        // Clears the line label, which only the KEM page title uses.
        setPersonaInfo( primInfo, secInfo, "" );
    }

    /**
     * set the information about the user
     * only used on KEM page title display:<userId> (<lineNumber> + <lineName>)
     * @param primInfo - info to be displayed in the primary location
     * @param secInfo - info to be displayed in the secondary location
     * @param lineInfo -info to be displayed in the the third location
     */
    public void setPersonaInfo( String primInfo, String secInfo, String lineInfo )
    {
        primaryLabel = primInfo;
        secondaryLabel = secInfo;
        lineLabel= lineInfo;
    }

    /**
    * Method to retreive the primary Title Info
    * @return String
    */

    public String getPrimaryInfo()
    {
        return primaryLabel;
    }

    /**
    * Method to Retreive the secondary Title information
    * @return String
    */

    public String getsecondaryInfo()
    {
        return secondaryLabel;
    }

    /**
     * Method to Retreive the line label(currently KEM page title)
     * @return String
     */
    public String getLineLabel()
    {
        return lineLabel;
    }

    /**
     * Method to set the Header Label
     */
    public void setheaderLabel(String value)
    {
        headerLabel = value;
    }

    /**
     * Method to get the Header Label
     */
    public String getheaderLabel()
    {
        return headerLabel;
    }

   /**
    * Set the headset mode where true now will show the headset
    * icon.
    */
    public void setHeadsetMode(boolean type)
    {
        headset = type;
    }

    public boolean getHeadsetMode()
    {
        return headset;
    }

    /**
     * Set the bluetooth mode.
     */
    public void setBluetoothMode(int type)
    {
        bluetooth = type;
    }

    public int getBluetoothMode()
    {
        return bluetooth;
    }

    public boolean getBtMobile()
    {
        return BtMobile;
    }

    public void setBtMobile(boolean type)
    {
        BtMobile = type;
    }
    /**
     * Set whether the model is connected to the PnC
     * @param mode boolean value with true if connected
     */
    public void setPhoneConnectedMode(boolean mode)
    {
        phoneConnected = mode;
    }

    /**
     * getter to determine if phone is connected
     * @return boolean value where true is connected
     */
    public boolean getPhoneConnectedMode()
    {
        return phoneConnected;
    }

    /**
     * Determine if the idle prompt text should be displayed
     * @param mode true if the idle prompt text should be used.
     */
    public void setIdle(boolean mode)
    {
        idle = mode;
    }

    public void setSelected(boolean mode)
    {
        selected = mode;
    }

    public String getDatetimeInfo()
    {
        // The format is read from the view on every call; nothing is stored here.
        return QtProvider.getPageInfo("CallUi", 3);
    }

    /**
     * Return the battery level.
     */
    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    /**Set battery level */
    public void setBatteryLevel(int value)
    {
        batteryLevel = value;
    }

    /**
     * Return signal bars level.
    * Default value is 6 (full bars).
     */
    public int getSignalLevel()
    {
        return signalLevel;
    }

    /** Set Signal bars level */
    public void setSignalLevel(int value)
    {
        signalLevel = value;
    }

    /**
     * Return Idle prompt information
     */
    public String getIdlePrompt()
    {
        return idlePrompt;
    }

    /** Set Idle prompt */
    public void setIdlePrompt(String value)
    {
        idlePrompt = value;
    }

    /**
     * Return Dnd mode information
     */
    public boolean getDND()
    {
        return dnd;
    }
    /** Set Dnd mode */
    public void setDND(boolean mode)
    {
        dnd = mode;
    }

    /**
     * Return Hlog  mode information
     */
    public boolean getHlog()
    {
        return hlog;
    }
    /** Set Hlog  mode */
    public void setHlog(boolean mode)
    {
        hlog = mode;
    }

}
