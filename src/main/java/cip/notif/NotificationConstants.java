/*
 * Integer codes for four fade-release modes; the private constructor keeps the class from being
 * instantiated.
 */
package cip.notif;

public final class NotificationConstants {
   public static final int FADE_RELEASE_NATURAL = 0;
   public static final int FADE_RELEASE_FAST = 1;
   public static final int FADE_RELEASE_SLOW = 2;
   public static final int FADE_RELEASE_CLEAR = 3;

   private NotificationConstants() {
   }
}
