/*
 * Package-private duplicate of the band codes in WlanBandConfigProperty, with the same values; the
 * private constructor blocks instantiation.
 */
package cip.setg;

public final class WlanBandSelection {
   static final int WLAN_NO_BAND = -1;
   static final int WLAN_AUTO_BAND = 0;
   static final int WLAN_24_BAND_ONLY = 1;
   static final int WLAN_50_BAND_ONLY = 2;
   static final int WLAN_AUTO_BIAS_24_BAND = 3;
   static final int WLAN_AUTO_BIAS_50_BAND = 4;
   static final int WLAN_MAX_BAND_TYPE = 6;
   
   private WlanBandSelection() {
   }
}
