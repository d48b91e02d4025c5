/*
 * A notification that carries either a toast (title, content text and a toast type) or a HUD level
 * (minimum, number of steps and current value), depending on which constructor builds it. The
 * first constructor takes an explicit type and toast type. The second wraps an existing
 * Notification as a title-less transient toast, copying its text and id. The third builds a type-2
 * HUD notification. The HUD numbers are written into one static SLHudData record instead of into
 * the instance, so every HUD notification shares that record, and each new one overwrites what
 * earlier ones report. A toast starts visible, and only hideToast turns it off.
 */
package cip.notif;

import cip.app.IToast;
import cip.app.Notification;

public final class SLNotification extends Notification implements IToast {
   public static final int TYPE_TRANSIENT = 1;
   public static final int TYPE_CONTEXTUAL = 2;
   public static final int ACTIONABLE_CALL_ALERTING = 0;
   public static final int TOAST_NOTIFICATION = 1;
   public static final int TOAST_RINGTONE = 2;
   public static final int TOAST_TO_MOBILE = 3;
   public static final int TOAST_NO_ICON = 4;
   public static final int TOAST_NO_TITLE = 5;
   public static final int TOAST_CALL_ALERT = 6;
   public static final int TOAST_CFDALL_ALERT = 7;
   public static final int TOAST_WARNING = 8;
   public static final int TOAST_DNDON = 9;
   public static final int TOAST_DNDOFF = 10;
   public static final int TOAST_INTERCOM_WHISPER = 11;
   public static final int TOAST_INTERCOM_CONNECT = 12;
   public static final int TOAST_DECLINE_WITH_MESSAGE = 13;
   public static final int TOAST_DECLINE_WITH_MESSAGE_FAILED = 14;
   public static final int HUD_VOLUME = 0;
   public static final int HUD_RINGTONE = 1;
   private final String titleStr;
   private final String contentStr;
   /**
    * The Integer.MAX_VALUE default never survives, because all three constructors overwrite it.
    */
   private int displayDuration = Integer.MAX_VALUE;
   /**
    * -1 means "not a toast" and stays that way for HUD notifications; likewise hudType stays -1
    * for both toast constructors.
    */
   private int toastType = -1;
   private int hudType = -1;
   private boolean toastOn = true;
   /**
    * Static, so it is shared by every instance; getInstance runs when the class initialises, so
    * the record exists before any constructor writes to it.
    */
   private static SLNotification.SLHudData hudData = SLNotification.SLHudData.getInstance();

   public SLNotification(int type, int displayDuration, String contentStr, String titleStr, int toastType) {
      super(true);
      this.contentStr = contentStr;
      this.displayDuration = displayDuration;
      this.type = type;
      this.titleStr = titleStr;
      this.toastType = toastType;
   }

   /**
    * Type 1 and toast type 5 match TYPE_TRANSIENT and TOAST_NO_TITLE, which is why the title is
    * forced to the empty string.
    */
   public SLNotification(Notification notif, int displayDuration) {
      super(false);
      this.contentStr = notif.getText();
      this.displayDuration = displayDuration;
      this.type = 1;
      this.titleStr = "";
      this.toastType = 5;
      this.notificationId = notif.getNotificationId();
   }

   /**
    * For example, (0, 10, 7, d, HUD_VOLUME) sets the shared record to min 0, 10 steps and value 7.
    * A later HUD notification built with other values changes what getHudData returns for this one
    * too.
    */
   public SLNotification(int minimumValue, int numberOfSteps, int value, int displayDuration, int hudType) {
      super(true);
      hudData.setMinValue(minimumValue);
      hudData.setNumberOfSteps(numberOfSteps);
      hudData.setCurrentValue(value);
      this.contentStr = null;
      this.displayDuration = displayDuration;
      this.type = 2;
      this.titleStr = null;
      this.hudType = hudType;
   }

   /**
    * Returns the shared static record, not data held by this notification.
    */
   public final SLNotification.SLHudData getHudData() {
      return hudData;
   }

   public final String getContentStr() {
      return this.contentStr;
   }

   public String getTitle() {
      return this.titleStr;
   }

   public int getDisplayDuration() {
      return this.displayDuration;
   }

   public void setDisplayDuration(int displayDuration) {
      this.displayDuration = displayDuration;
   }

   public int getToastType() {
      return this.toastType;
   }

   public int getHudType() {
      return this.hudType;
   }

   public boolean isToastOn() {
      return this.toastOn;
   }

   /**
    * One-way: nothing here sets toastOn back to true.
    */
   public void hideToast() {
      this.toastOn = false;
   }

   /**
    * Lazily created singleton holding the HUD level. Its setters store values as given, with no
    * range check between min, steps and current value.
    */
   public static class SLHudData {
      private static SLNotification.SLHudData _volume = null;
      private int minValue = 0;
      private int numberOfSteps = 0;
      private int currentValue = 0;

      private SLHudData() {
      }

      public static SLNotification.SLHudData getInstance() {
         if (_volume == null) {
            _volume = new SLNotification.SLHudData();
         }

         return _volume;
      }

      public int getMinValue() {
         return this.minValue;
      }

      public void setMinValue(int minValue) {
         this.minValue = minValue;
      }

      public int getNumberOfSteps() {
         return this.numberOfSteps;
      }

      public void setNumberOfSteps(int numberOfSteps) {
         this.numberOfSteps = numberOfSteps;
      }

      public int getCurrentValue() {
         return this.currentValue;
      }

      public void setCurrentValue(int currentValue) {
         this.currentValue = currentValue;
      }
   }
}
