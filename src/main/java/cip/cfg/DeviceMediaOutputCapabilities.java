package cip.cfg;

/**
 * Indicates media output capabilities for the device.
 */
public final class DeviceMediaOutputCapabilities
{
   /**
    * Does this devices only supports wide band capable headsets. 
    * For those devices that include a internal speaker, this will return false.
    *
    * @return true if it is a wide band "only" device, otherwise false
    */
   public static boolean supportsWideBandHandSetOnly() {return true;}
   
   /**
    * Indicates whether the wideband handset is enabled by default.
    */
   public static boolean isWidebandHandsetEnabledByDefault() {return true;}   
}
