package cip.cfg;

import cip.callagent.DynamicFeature;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * Class that manage the properties of the device lines.
 * This is a static class.  All methods/fields must be static.
 */
public  class DeviceLines
{
   // maximum number of lines per KEM
   private static int MAX_LINES_PER_KEM = 36;

  /**
   * availableLines is now a dynamic size.  The linemode property determines
   * the line count at runtime.
   */
   private static int availableLines =  getLineCount();

   /**
    * Session line count.  This is the number of lines IPPhone displays.
    */
   public static final int SESSION_LINE_COUNT = 5;

   /**
    * Line count.  This is the number of lines for enhancedline mode.
    */
   private static final int ENHANCED_LINE_COUNT = 10;

   /**
    * Get Config Lines for the device
    */
   public static final int getMaxConfigLines()
   {
      // Always the enhanced count plus KEM lines, whatever the current line mode.
      return getMaxLineCount();
   }

   /**
    * Get number of lines for the device
    */
   public static final int getLineCount()
   {
      // Enhanced mode gives 10 lines only when the property exists and is true; otherwise 5.
      if ( SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.linemode"))
      {
          BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
          if ( prop.getValue() == true )
              return ENHANCED_LINE_COUNT;
      }
      return SESSION_LINE_COUNT;
   }

   /**
    * Get number of lines that are enabled for the device.
    */
   public static final int getDisplayLineCount()
   {
       return getLineCount();
   }

   /**
    * Get number of lines including KEM lines for the device
    */
   public static final int getEffectiveLineFeatureCount()
   {
      // Example: model 8851 in session mode gives 5 + 2 * 36 = 77.
      return getLineCount() + (getMaxKEMSupported() * MAX_LINES_PER_KEM);
   }

   /**
    * Get the index of the first speedial line
    * For example, on most phones, line 1 and line2 are actual line buttons on
    * the phones.  The first speedial feature is mapped to line 3.  Therefore,
    * the method will returns 2, such that callsetupmsg.cfg can be properly
    * programmed with a speedline startIndex
    */
   public static final int getSpeedDialStartLineIndex()
   {
      return 2;
   }

   /**
    * Does this phone supports add-on modules.
    */
   public static final boolean supportAddOnModules()
   {
      return false;
   }

   /**
    * Does this phone supports bananarma feature
    */
   public static final boolean supportBananarama()
   {
      return false;
   }

   /**
    * Return maximum number of line-features supported on this device (includes the KEM lines)
    */
   public static final int getMaxLineCount(){
      // Example: model 8861 gives 10 + 3 * 36 = 118.
      return (ENHANCED_LINE_COUNT + (getMaxKEMSupported() * MAX_LINES_PER_KEM ));
   }

   /**
    * Get the system line index for a given line button position (1...N).
    */
   public static final int getLineIndex(int position)
   {
      // Positions are 1-based and indexes 0-based; no range check is made.
      return position - 1;
   }

   /**
    * Get the line button position (1...N) for a given system line index.
    */
   public static final int getLinePosition(int index)
   {
      return index + 1;
   }

   /**
    * Get the line button position (1...N) of the last contiguous line button on the device.
    */
   public static final int getMaxLinePosition()
   {
      return ENHANCED_LINE_COUNT;
   }


   /**
    * Return the maximum number of line key features (including KEM) supported on the device
    */
   public static final int getMaxEffectiveLineFeatureCount()
   {
        return getEffectiveLineFeatureCount();
   }

   /**
    * Feature allowed on the line
    */
   public static final boolean isAllowedFeature(int lineType, Integer featureId)
   {
      switch(lineType)
      {
        case 1:
           // featureId is unboxed by equals, so a null featureId throws only for line types 1 to
           // 6.
           if(featureId.equals(LineFeature.LINE_FEATURE_ID))
              return true;
           else
              return false;
        case 2:
           if(featureId.equals(DynamicFeature.PRIVACY))
              return true;
           else
              return false;
        case 3:
        case 4:
        case 5:
        case 6:
           if(featureId.equals(SpeedDialFeature.SPEED_DIAL_FEATURE_ID))
              return true;
           else
              return false;
        default:
           return false;          
      }
   }

   /**
    * Check to see if a "feature" is supported on device or not
    */
   public static final boolean isFeatureSupported(int featureType)
   {
      switch(featureType)
      {
         case 0:
         case 1:
         case 2:
         case 9:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 27:
         case 123:
         case 126:
         case 127:
         case 128:
         case 129:
         case 130:
         case 133:
         case 134:
         case 135:
         case 139:
         case 140:
         case 141:
         case 142:
         case 143:
         case 192:
            return true;
          default:
            return false;
      }
   }
   
    /**
     * Check to see if the intercom is supported on device or not
     *
     * @return true if the intercom is supported, otherwise false
     */
    public static final boolean supportsIntercom()
    {
        return false;
    }

     /**
     * Set availableLines
     */
    public static void setAvailableLines(int lineCount)
    {
        availableLines = lineCount;
    }

    /**
     * Get availableLines
     */
    public static int getAvailableLines()
    {
        return availableLines;
    }
    /**
     * No feature is phone specific on this device.
     */
    public static boolean isPhoneSpecificFeature(int featureTypeMsg)
    {
        return false;
    }
    
    /**
     * Get the max number of KEMs supported on this device
     */
    public static int getMaxKEMSupported()
    {
        int maxKEMs = 0;
        
        // The supported number of KEMs depends on the model number.
        String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        // Matched by substring in this order; a model with none of these numbers supports no KEMs.
        // A missing modelnumber property would throw.
        if (modelNumber.indexOf("8841")!=-1 || modelNumber.indexOf("8811")!=-1)
            maxKEMs = 0;
        else if (modelNumber.indexOf("8851")!=-1)
            maxKEMs = 2;
        else if (modelNumber.indexOf("8861")!=-1)
            maxKEMs =3;

        return maxKEMs;
    } 
    
}
