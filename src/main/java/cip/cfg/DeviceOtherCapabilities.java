package cip.cfg;

import cip.logger.Category;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * This class indicates the other capabilities for the device.
 */
public final class DeviceOtherCapabilities
{
    /** trace context name */
    static final String TRACE_NAME = "cip.cfg";
    static final String TRACE_DISPLAYNAME_ALL = "capabilities";
    static final String TRACE_HELP_ALL = "show capabilities";
    static final String TRACE_POSSIBLE_VALUES_ALL = "";

    /** global trace category */
    static final Category showCapabilities = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_ALL, TRACE_HELP_ALL, TRACE_HELP_ALL, TRACE_POSSIBLE_VALUES_ALL);
    /**
     * The listener ignores level changes; any user request returns the capabilities text.
     */
    public static TraceCmdListenerIF showCapabilitiesListener = new TraceCmdListenerIF(){
    
        public void setLevel(Level level) {
        }
    
        public String userRequest(String text) {
            return getCapabilities();
        } 
    };

   private DeviceOtherCapabilities()
   {
      // singleton
   }

   /**
    * Indicates the max number of total calls supported
    *
    * @return 50
    */
   public static final int getMaxNumberCalls() {return 50;}

   /**
    * Indicates whether a secure (i.e. https) URL should be allowed for the device
    *
    * @return boolean
    */
   public static final boolean supportSecureURL() {return true;}


   /**
    * Indicates if the device supports SYN_SECD msg.
    *
    * @return boolean
    */
   public static final boolean isSynSecd() {return true;}

   /**
    * Return whether the feature should be suppressed on the device
    * @param  feature featureid
    * @return boolean
    */
   public static final boolean suppressFeature(int feature)
   {
      // Only these feature ids are suppressed; all others return false.
      switch (feature)
      {
         case 15:
         case 19:
         case 28:
         case 29:
         case 33:
            return true;
      }
      return false;
   }

    /**
     * Indicates whether KEM feature applied or not
     *
     * @return boolean
     */
    public static final boolean supportKEM()
   {
        String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        if (modelNumber.indexOf("8841")!=-1 || modelNumber.indexOf("8811")!=-1)
            return false;
        else if (modelNumber.indexOf("8851")!=-1)
            return true;
        else if (modelNumber.indexOf("8861")!=-1)
            return true;
        else
            return false;
    }

    /**
     * Indicates whether Bluetooth feature applied or not
     *
     * @return boolean
     */
    public static final boolean supportsBt()
   {
        // 8851NR is tested before 8851 because indexOf("8851") also matches 8851NR, which has no
        // Bluetooth.
        String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        if (modelNumber.indexOf("8841")!=-1 || modelNumber.indexOf("8811")!=-1)
            return false;
        else if (modelNumber.indexOf("8851NR")!=-1)
            return false;
        else if (modelNumber.indexOf("8851")!=-1)
            return true;
        else if (modelNumber.indexOf("8861")!=-1)
            return true;
        else
            return false;
    }


    /**
     * Indicates whether EnergyWise feature applied or not
     * 
     * @return boolean
     */
    public static final boolean supportEnergyWise()
    {
    	return true;
    }

    
    /**
     * Indicates whether Bluetooth HFP feature applied or not
     *
     * @return boolean
     */
    public static final boolean supportsBtHFP()
   {
        String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        if (modelNumber.indexOf("8841")!=-1 || modelNumber.indexOf("8811")!=-1)
            return false;
        else if (modelNumber.indexOf("8851NR")!=-1)
            return false;
        else if (modelNumber.indexOf("8851")!=-1)
            return true;
        else if (modelNumber.indexOf("8861")!=-1)
            return true;
        else
            return false;
    }


    /**
      * Indicates whether USB feature applied or not
      *
      * @return boolean
      */
    public static final boolean supportsUsb()
   {
        // Unlike supportsBt, 8851NR is not excluded here, so it reports USB support.
        String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        if (modelNumber.indexOf("8841")!=-1 || modelNumber.indexOf("8811")!=-1)
            return false;
        else if (modelNumber.indexOf("8851")!=-1)
            return true;
        else if (modelNumber.indexOf("8861")!=-1)
            return true;
        else
            return false;
    }

    /**
      * Indicates whether COLOR feature applied or not
      *
      * @return boolean
      */
    public static final boolean supportsColor()
   {
        String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        if (modelNumber.indexOf("8841")!=-1)
            return true;
        else if (modelNumber.indexOf("8851")!=-1)
            return true;
        else if (modelNumber.indexOf("8861")!=-1)
            return true;
        else if (modelNumber.indexOf("8811")!=-1)
            return false;
        else
            return false;
    }

   /**
    * Get Platform Type
    */
    public static final int getPlatform()
    {
        // The revision is read without its first character; example: "V31" parses to 31 and gives
        // platform 2, "V30" gives 0.
        String hwVersion = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.hardwarerevision")).getValue();
        int versionNum = 0;
        try 
        {
            versionNum = Integer.parseInt(hwVersion.substring(1));
            if (versionNum < 31)
                return 0;
            else
                return 2;
        }
        catch(Exception e)
        {
            // fall back to the default platform if the revision cannot be parsed
            e.printStackTrace();
        }
        // Reached when parsing fails, including a revision of length 0 or non-numeric text.
        return 0;
    }

   
   /**
    * This feaure is to decide whether supports or not native video from system 
    *
    * @return true if supports native video
    */
   public static final boolean supportsNativeVideo() {
	   return false;
   }
   
   /**
    * DeviceOtherCapabilities.useRTLikeSoftkeyTemplate is used to indicate UX use to rendering softkey like RT or use "traditional" softkeys
    * <P>
    * @return a boolean
    */
   public static final boolean useRTLikeSoftkeyTemplate() { return true;}
   
   /**
    * Indicates whether the call status timeout parameter is supported
    *
    * @return true if we support the timeout, false if we don't
    */
   public static final boolean supportCallStatusTimeout(){return true;}

	/**
	 * Indicate whether device supports use compact threadmode
	 */
	public static final boolean useCompactThreadMode() {return false;}    
   
   /**
    * This feaure is to get Capabilities string for the phone 
    *
    * @return Capabilites String
    */
   public static String getCapabilities() {
       // Most lines are fixed text and need not agree with the capability methods; Wi-Fi, Intercom
       // and Background Image differ from what those methods return.
       StringBuffer sb = new StringBuffer("\n");
       String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
       sb.append("Show Capabilities");
       sb.append("\n");
       sb.append("Device Model         :"+modelNumber);
       sb.append("\n");
       sb.append("Touch Screen         : No");
       sb.append("\n");
       sb.append("MediaButtons         : Yes");
       sb.append("\n");
       sb.append("Headset Button       : Yes");
       sb.append("\n");
       sb.append("Navigation Buttons   : Yes");
       sb.append("\n"); 
       sb.append("Select Buttons        : Yes");
       sb.append("\n"); 
       sb.append("Hold/Resume Button   : Yes");
       sb.append("\n");
       sb.append("Transfer Button      : Yes");
       sb.append("\n"); 
       sb.append("Redial Button        : No");
       sb.append("\n"); 
       sb.append("Video Mute Button    : No");
       sb.append("\n");
       sb.append("MenuApp Button       : Yes");
       sb.append("\n"); 
       sb.append("Messages Button       : Yes");
       sb.append("\n"); 
       sb.append("Contacts Button      : No");
       sb.append("\n"); 
       sb.append("ScreenCtrl Button    : No");
       sb.append("\n"); 
       sb.append("Number Of LineKeys   : "+DeviceLines.getLineCount());
       sb.append("\n"); 
       sb.append("Group Listen         : No");
       sb.append("\n"); 
       sb.append("Gig Ethernet         : "+ (DeviceNetworkCapabilities.supportsGigEthernet()? "Yes":"No"));
       sb.append("\n");
       sb.append("Background Image     : No");
       sb.append("\n"); 
       sb.append("WideBand Headset Only: No");
       sb.append("\n"); 
       sb.append("Add On Modules       : "+ (supportKEM()? "Yes":"No"));
       sb.append("\n"); 
       sb.append("Intercom             : Yes");
       sb.append("\n");
       sb.append("Bluetooth            : "+ (supportsBt()? "Yes":"No"));
       sb.append("\n");
       sb.append("Wi-Fi                : No");
       sb.append("\n");
       sb.append("USB                  : "+ (supportsUsb()? "Yes":"No"));
       sb.append("\n"); 
       sb.append("SDIO Card            : No");
       sb.append("\n"); 
       sb.append("Media Audio Codec    : G.711");
       sb.append("\n"); 
       sb.append("Media Audio Codec    : G.722");
       sb.append("\n"); 
       sb.append("Media Audio Codec    : G.729");
       sb.append("\n"); 
       sb.append("Media Audio Codec    : L16");
       sb.append("\n"); 
       sb.append("Media Audio Codec    : iLBC");
       sb.append("\n"); 
       sb.append("Media Audio Codec    : G.726");
       sb.append("\n"); 
       return sb.toString();
    }

   /**
    * Indecate whether the module should be load on the device. For example, if a phone doesn't support bluetooth, then the bluetooth
    * module should not be loaded in the system
    * @param   moduleName    module name
    * @return   false means the module will be loaded, true means the module will not be loaded
    */
   public static boolean doNotLoadModule(String moduleName)
   {

        // A null or blank module name is never loaded.
        if(moduleName == null || moduleName.trim().length() == 0)
            return true;

        // Bluetooth modules are skipped on models without Bluetooth, including 8851NR.
        if(!supportsBt() && (moduleName.equals("bthfgeventmanager")||moduleName.equals("embracecc")||moduleName.equals("Cisco/Bluetooth")))
            return true;

        // Wi-Fi modules are skipped on all models except 8861.
        if(!DeviceNetworkCapabilities.supportsWlan() && (moduleName.equals("Cisco/WlanSignIn")||moduleName.equals("Cisco/ScanSSID")|| moduleName.equals("Cisco/HotSpot") ))
            return true;


        return false;
   }
}
