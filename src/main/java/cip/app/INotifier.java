/*
 * Declares calls for starting and cancelling notifications (optionally with a duration), for
 * showing, updating and hiding toasts and alerts, for reading their on state, type, title and
 * content, and for getting or setting an unprovisioned flag. It extends SynchronousInterface
 * rather than Interface. Unlike the listener interfaces in this package, it defines no FAMILY,
 * Proxy or Dispatcher.
 */
package cip.app;

import cip.alert.Alert;
import cip.sys.SynchronousInterface;

public interface INotifier extends SynchronousInterface
{   
   public void startNotification(final Notification notification);
   
   public void startNotification(final Notification notification, final long duration);
   
   public void cancelNotification(final Notification notification);
   
   public Notification[]  getNotifications();
   
   public String getPromptText();
   
   public String getNotifyText();
      
   public void startToastNotification(final IToast toast);

   public void hideToastNotification(final IToast toast);

   public void updateToast(final IToast toast);

   public void hideToastNotification();

   public void startAlertNotification(final Alert alert);

   public void hideAlertNotification();

   public boolean isToastOn(); 

   public boolean isAlertOn();

   public int getToastType(); 

   public int getAlertType();
   
   public String getToastTitle(); 

   public String getAlertTitle();
   
   public String[] getToastContent();

   public String[] getAlertContent();
        
   public boolean isUnprovisioned();   
  
   public void setUnprovisioned(final boolean unprovisioned);
}
