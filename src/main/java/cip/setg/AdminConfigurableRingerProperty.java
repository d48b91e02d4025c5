package cip.setg;

import cip.props.IntegerProperty;

/**
 * Describes an int property defining the system administrator's choice for
 * the configurable ringer
 *
 * Valid values are 0 (disabled) to n, where n is the number of ringers
 *
 */

public class AdminConfigurableRingerProperty extends IntegerProperty
{
   private static final String [] ADMIN_RINGERS = {"Sunrise", "Chirp1", "Chirp2"};
   public static final String PROPERTY_NAME = "device.settings.config.vendorconfig.adminringer";
   public static final int ADMIN_CONFIGURABLE_RINGER_DISABLED = 0;
   public static final int ADMIN_CONFIGURABLE_RINGER_SUNRISE = ADMIN_CONFIGURABLE_RINGER_DISABLED + 1;
   public static final int ADMIN_CONFIGURABLE_RINGER_CHIRP1 = ADMIN_CONFIGURABLE_RINGER_SUNRISE + 1;
   public static final int ADMIN_CONFIGURABLE_RINGER_CHIRP2 = ADMIN_CONFIGURABLE_RINGER_CHIRP1 + 1;

   public AdminConfigurableRingerProperty(int value)
   {
      super(value);
   }

   public String getRingName(int index)
   {
      // Index 0 means disabled and yields null; 1..3 map to ADMIN_RINGERS[0..2], e.g. 2 gives
      // "Chirp1". Anything outside 1..length also returns null.
      return ( index < ADMIN_RINGERS.length+1 && index > 0 ) ? ADMIN_RINGERS[index-1] : null;
   }
}
