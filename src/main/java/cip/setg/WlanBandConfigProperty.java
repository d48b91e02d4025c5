/*
 * Integer setting for the WLAN band with helpers that test the stored code and map it to a
 * localized label. getPropertyValue reads the 80211mode setting and gives priority to any pending
 * provisional value.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

public final class WlanBandConfigProperty extends IntegerProperty {
   /**
    * Codes 3, 4 and 6 have no display phrase, so getDisplayValue returns "" for them, as it does
    * for WLAN_NO_BAND.
    */
   public static final int WLAN_NO_BAND = -1;
   public static final int WLAN_24_BAND_ONLY = 1;
   public static final int WLAN_50_BAND_ONLY = 2;
   public static final int WLAN_AUTO_BIAS_24_BAND = 3;
   public static final int WLAN_AUTO_BIAS_50_BAND = 4;
   public static final int WLAN_AUTO_BAND = 0;
   public static final int WLAN_MAX_BAND_TYPE = 6;
   
   /**
    * Starts with WLAN_NO_BAND, which matches none of the is…Only or isAutoBand tests.
    */
   public WlanBandConfigProperty() {
      this(WlanBandConfigProperty.WLAN_NO_BAND);
   }
   
   public WlanBandConfigProperty(int band) {
      super(band);
   }
   
   /**
    * Unboxes the argument, so passing a null Integer throws NullPointerException.
    */
   public WlanBandConfigProperty(Integer band) {
      super(band.intValue());
   }
   
   public boolean is24BandOnly() {
      if (getValue() == WLAN_24_BAND_ONLY) {
         return true;
      }
      return false;
   }
   
   public boolean is50BandOnly() {
      if (getValue() == WLAN_50_BAND_ONLY) {
         return true;
      }
      return false;
   }
   
   public boolean isAutoBand() {
      if (getValue() == WLAN_AUTO_BAND) {
         return true;
      }
      return false;
   }

   public String getConfiguredValue() {
      return WlanBandConfigProperty.getDisplayValue(getValue());
   }
   
  
   /**
    * Maps only 0, 1 and 2 to phrases; any other value yields "".
    */
   public static String getDisplayValue(int value) {
     String displayValue = "";
      
     if (value == WLAN_AUTO_BAND) {
          displayValue = PhraseTags.getPhraseText(PhraseTags.WLAN_AUTO_BAND);
      }
     else if (value == WLAN_24_BAND_ONLY) {
          displayValue = PhraseTags.getPhraseText(PhraseTags.WLAN_24_BAND_ONLY);   
      }
      else if (value == WLAN_50_BAND_ONLY) {
          displayValue = PhraseTags.getPhraseText(PhraseTags.WLAN_50_BAND_ONLY);
      }
      return displayValue;
   }
          
      
   /**
    * Returns the provisional value unchanged if one is set, otherwise the stored int boxed, and
    * null when the 80211mode property does not exist.
    */
   public static Object getPropertyValue() {
       if ( Property.propertyExists("device.settings.wlan.80211mode") ) {
          WlanBandConfigProperty wlanBand 
              = (WlanBandConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.80211mode");
          if (wlanBand.getProvisionalIF().hasProvisionalValue()) {
              return (wlanBand.getProvisionalIF().getProvisionalValue());
          }
          else {
               return (new Integer(wlanBand.getValue()));
          }
      }
     
      return null;
 
   }   
   
  public final int getClassVersion() { return (1); }
  
  public String toString() {
     return getConfiguredValue();
  }
   
}
