/*
 * Describes one ring tone list entry: a file name and type fixed at construction, plus a
 * changeable display value and play flag.
 */
package cip.prefs;

public final class RingItemData
{

   // fields
   private final String srcFileName;
   /**
    * Compared against the three constants below; any other value makes all three isXxxRingtone
    * tests false.
    */
   private final int type;

   /**
    * Defaults to true; only setAllowPlay changes it.
    */
   private boolean allowPlay = true;
   private String displayValue;

   // constants
   public static final int ADMIN_RINGTONE    = 0;
   public static final int PERSONAL_RINGTONE = 1;
   public static final int SYSTEM_RINGTONE   = 2;

   public RingItemData(String fileName, int type, String displayValue)
   {
      this.srcFileName = fileName;
      this.type = type;
      this.displayValue = displayValue;
   }

   public String getFileName()
   {
      return srcFileName;
   }

   public String getDisplayValue()
   {
      return displayValue;
   }

   public String getDestFileName()
   {
      // Returns the same source name as getFileName; no separate destination is stored.
      return srcFileName;
   }

   public int getRingtoneType()
   {
      return type;
   }

   public boolean isPersonalRingtone()
   {
      return (type == PERSONAL_RINGTONE);
   }

   public boolean isSystemRingtone()
   {
      return (type == SYSTEM_RINGTONE);
   }

   public boolean isAdminRingtone()
   {
      return (type == ADMIN_RINGTONE);
   }

   public void setDisplayValue(String t_displayValue)
   {
      displayValue = t_displayValue;
   }

   public void setAllowPlay(boolean allowPlay)
   {
      this.allowPlay = allowPlay;
   }

   public boolean isAllowPlay()
   {
      return allowPlay;
   }

}
