package cip.cfg;

/**
 * Input capabilities for the device.
 */
public final class DeviceInputCapabilities
{
   /**
    * Indicates if the device supports touch
    *
    * @return boolean
    */
   public static boolean supportsTouch() {return false;}

   /**
    * Indicates if the device has 4 additional keys.
    * Go4: Contacts, Messages, Directories, Settings
    *
    * @return whether the model has 4 additional Go keys
    */
   public static boolean hasGo4Keys() {return true;}

   /**
    * Indicates if the device has 6 media buttons, Volume up/down, Headset, mute, play/pause, forward, rewind
    *
    * @return boolean
    */
   public static boolean hasMediaButtons() {return true;}

   /**
    * Indicates if the device has a dedicated headset button
    *
    * @return boolean
    */
   public static boolean hasHeadsetButton() {return true;}

   /**
    * Indicates if the device has a left and right navigation button
    *
    * @return boolean
    */
   public static boolean hasNavLeftRightButtons() {return true;}

   /**
    * Indicates if the device has a select button
    *
    * @return boolean
    */
   public static boolean hasNavSelectButton() {return true;}

   /**
    * Indicates if the device has a hold/resume button
    *
    * @return boolean
    */
   public static boolean hasHoldResumeButton() {return true;}

   /**
    * Indicates if the device has a redialbutton
    *
    * @return boolean
    */
   public static boolean hasRedialButton() {return false;}

   /**
    * Indicates if the device has a transfer button
    *
    * @return boolean
    */
   public static boolean hasTransferButton() {return true;}

   /**
    * Indicates if the device has a MenuApp button
    *
    * @return boolean
    */
   public static boolean hasMenuAppButton() {return true;}

   /**
    * Indicates if the device has a ScreenCtrl button
    *
    * @return boolean
    */
   public static boolean hasScreenCtrlButton() {return false;}

   /**
    * Indicates how many line buttons, including both fixed line and programmable line button,
    * that the phone has.
    *
    * @return the number of programmable line buttons
    */
   public static int numberOfLineKeys() { return DeviceLines.getLineCount(); }

   /**
    * Indicates whether device has full-duplex conformance capability
    *
    * @return boolean
    */
   public static boolean supportsFullDuplex() { return false; }

   /**
    * Indicates if the device supports group listen
    *
    * @return boolean
    */
   public static boolean isSupportGListen() { return false; }

   /**
    * Indicates whether device has Background Image support
    *
    * @return boolean
    */
   public static boolean supportsBackgroundImage() { return true; }

   /**
    * Support Device Type - ECC
    *
    * @return boolean
    */
   public static boolean supportsEhookDevice() { return true; }

   /**
    * Support Power Save Plus
    *
    * @return boolean
    */
   public static boolean supportsPowerSave() { return true; }
}
