package cip.cfg;

/**
 * Locale capabilities for the device.
 */
public final class DeviceLocaleCapabilities
{
   /**
    * Indicate whether device supports locales with Right To Left language
    *
    * @return boolean
    */
   public static boolean supportsRightToLeft() {return true;}

}
