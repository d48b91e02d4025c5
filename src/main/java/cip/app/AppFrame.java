package cip.app;

import cip.alert.Alert;
import cip.callui.Header;
import cip.comp.QtProvider;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.prefs.BrightnessProperty;
import cip.prefs.ContrastProperty;
import cip.prefs.FontSizeProperty;
import cip.prefs.WallpaperProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.qt.JniNativeQtApi;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.ISoftKeyListener;

/**
 * The application frame. It owns the softkey bar, registers the device preference
 * properties, keeps the wallpaper in sync and routes toast notifications to the Qt layer.
 *
 */
public final class AppFrame implements INotifier, ITimerListener,
                                       FireboxSoftkeyListener, IPropertyListener
{
   public static final int NO_LAYER = -1;
   public static final int SESSION_LAYER = 0;
   public static final int APPLICATION_LAYER = 30;
   public static final int ALERT_LAYER = 60;
   public static final int TOAST_LAYER = 80;
   public static final int SOFTKEYBAR_LAYER = 100;
   public static final int HUD_LAYER = 120;

   /** The reference to the queue manager. */
   private MessageQueueManager queueManager;

   /** The implementation of the softkey bar pane. */
   private AppFrameSoftkeyBar softkeyBar;
   private ISoftKeyListener   theSoftKeyListener;

   /**
    * List of notifications for widgets that are currently active. Array index
    * indicates priority.
    */
   private final NotificationData[] notifications = new NotificationData[6];
   /** Current prompt. */
   private NotificationData currentPrompt;
   /** Current notification to display. */
   private NotificationData currentNotification;
   /** Proxy for timer events. */
   private ITimerListener.Proxy timerListenerProxy;

   /** The wallpaper property this frame listens to. */
   private WallpaperProperty desktopProp = null;

   private static IToast toast;

   /**
    * The header.
    */
   private Header header = null;


   private static SLNotificationService notificationService = SLNotificationService.getInstance();

   /**
    * Creates a new application frame using the specified queue manager.
    *
    */
   AppFrame(MessageQueueManager queueManager)
   {
      this.queueManager = queueManager;
   }

   /**
    * Initialize internal state: registers the timer proxy and the device
    * preference properties, creates the soft key bar and sets the wallpaper.
    */
   void initialize()
   {
      timerListenerProxy = (ITimerListener.Proxy)queueManager.createProxy(
                                                                          new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);

      // Each preference property is registered only when absent, so a second initialize, or a
      // property added elsewhere first, keeps the existing instance and its value. A
      // PropertyException is only traced at ERROR level, so startup carries on without that
      // property.
      if (!Property.propertyExists("device.preferences.wallpaper"))
      {         
         try
         {
            Property.addProperty("device.preferences.wallpaper", new WallpaperProperty(), true);
         }
         catch (PropertyException pe)
         {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(pe);
         }
      }

      if(!Property.propertyExists("device.preferences.brightnessproperty"))
      {
         try
         {
            Property.addProperty("device.preferences.brightnessproperty", 
                  new BrightnessProperty(10), true);
         }
         catch(final PropertyException pe)
         {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(pe);
         }
         
      }      
     
      if(!Property.propertyExists("device.preferences.contrastproperty"))
      {
         try
         {
            Property.addProperty("device.preferences.contrastproperty", 
                  new ContrastProperty(5), true);
         }
         catch(final PropertyException pe)
         {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(pe);
         }
      }
            

      if (!Property.propertyExists("device.preferences.fontsize"))
      {
         try
         {
            Property.addProperty("device.preferences.fontsize", new FontSizeProperty(), true);
         }
         catch (PropertyException pe)
         {
            if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.printStackTrace(pe);
         }
      }

      // Create the soft key bar.
      softkeyBar = new AppFrameSoftkeyBar(this);
      // Relies on the wallpaper property registered above. If that registration failed and nothing
      // else added it, the cast or the addListener call below fails and the rest of initialize,
      // including the header setup, never runs.
      desktopProp = (WallpaperProperty)SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper");
      desktopProp.addListener(this);      
      // Runs after the listener is attached, so a wallpaper change committed from here on also
      // reaches propertyChanged.
      setBackgroundImage();
      Header.initHeader();
   }

   /** Traces the key code of a key press received by the frame. */
   public void keyPressed(int keyCode){
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "", "------------------------------------keyCode=" + keyCode);
   }    
   
   /**
    * Frees the softkey bar and the timer proxy created in initialize; calling it before initialize
    * throws on the null softkey bar.
    */
   public void dispose()
   {
      softkeyBar.dispose();
      queueManager.removeProxy(timerListenerProxy);
   }

   /**
    * The frame forwards timer events to the listener stored as the timer's user data, so any timer
    * routed here must carry a non-null ITimerListener as user data.
    */
   public void timerFired(Timer timer)
   {
      ((ITimerListener)timer.getUserData()).timerFired(timer);
   }

   public void timerCanceled(Timer timer)
   {
      ((ITimerListener)timer.getUserData()).timerCanceled(timer);
   }

   /**
    * Get the system queue manager.
    */
   public MessageQueueManager getQueueManager()
   {
      return queueManager;
   }

   /**
    * Hook for mouse press events on the soft key bar; currently does nothing.
    *
    * @param inClip
    *           true if the mouse press was within the clip point area.
    */
   public void passMousePressedToSoftKeyBar(boolean inClip)
   {        }

   /**
    * Hook for mouse release events on the soft key bar; currently does nothing.
    */

   public void handleMouseReleasedEvent2SftKeyBar()
   {          }

   /**
    * Get the implementation of the soft key bar pane.
    *
    * @return The soft key bar.
    */
   public AppFrameSoftkeyBar getSoftKeyBar()
   {
      return softkeyBar;
   }

   /** Gets the number of softkeys in use. */
   int getNumSoftkeys()
   {
      return softkeyBar.getNumSoftkeys();
   }

   public void softkeyChanged(FireboxSoftkey softkey)
   {
      softkeyBar.softkeyChanged(softkey);
   }

   public void softkeyInvoked(FireboxSoftkey softkey)
   {
      softkeyBar.softkeyInvoked(softkey);
   }

   /** Passes a new set of softkeys to the softkey bar. */
   void softkeySetChanged(FireboxSoftkey sk[])
   {
      softkeyBar.softkeySetChanged(sk);
   }

   /** Sets the soft key listener. */
   void addSoftkeyListener(ISoftKeyListener sl)
   {
      theSoftKeyListener = sl;
   }

   void showSoftkeyBar(boolean show)
   {
      // Throws if no listener was set through addSoftkeyListener. Only one listener is held, and a
      // later call replaces it.
      theSoftKeyListener.showSoftkeyBar(show);
   }

   /**
    * Gets the priority of the notification, clamped to 0..5.
    */
   private static int getPriority(Notification n)
   {
      int priority = n.getPriority();
      // Out-of-range priorities are clamped rather than rejected. For example, 9 maps to slot 5
      // and -2 maps to slot 0, so they share a slot with valid priorities.
      return priority > 5 ? 5
                          : priority < 0 ? 0 : priority;
   }

   /** Starts the notification. (intentionally not implemented)*/
   public void startNotification(Notification notification)
   {          }

   /** Starts a toast for a toast-type notification with a positive timeout. */
   public void startNotification(Notification notification, long timeout)
   {
      // Only type 0 with a positive timeout starts a toast. The long timeout is narrowed to int,
      // so values above Integer.MAX_VALUE wrap around.
      if(((notification.getType() == 0) && (timeout > 0)))
         this.startToastNotification(new SLNotification(notification, (int)timeout));
   }

   /** Cancels a notification for widget. */
   public void cancelNotification(Notification notification)
   {
      // Passes -1 as the duration because only the notification identity matters for hiding.
      this.hideToastNotification(new SLNotification(notification, -1));
   }

   /**
    * Gets the list of active notifications.
    */
   public Notification[] getNotifications()
   {
      // Returns a copy indexed by priority, with nulls for empty slots; its length is always 6.
      synchronized (notifications)
      {
         final int length = notifications.length;
         final Notification[] notifs = new Notification[length];
         for (int i = 0; i < length; ++i)
         {
            if (notifications[i] != null)
            {
               notifs[i] = notifications[i].notification;
            }
         }
         return notifs;
      }
   }

   /** Gets the text of last prompt event. */
   public String getPromptText()
   {
      //FIXME: Add the full functionality
      return "";
   }

   /** Gets the text of last notification event. */
   public String getNotifyText()
   {
      return "";
   }

   /** Remove notifier data. */
   private void removeNotification(NotificationData notificationData)
   {
      final Notification notification = notificationData.notification;
      // Disposes before the slot is cleared, so the running timer is cancelled and the
      // notification no longer points back to this data.
      notificationData.dispose();

      int priority = getPriority(notification);
      synchronized (notifications)
      {
         // Remove item from list
         if (notificationData.equals(notifications[priority]))
         {
            notifications[priority] = null;
         }
      }

      // Update lists
      if (notificationData.equals(currentPrompt))
      {
         updateCurrentNotification(true);
      }
      else if ((notificationData.equals(currentNotification)))
      {
         updateCurrentNotification(false);
      }
   }

   /**
    * Updates the currently displayed notification.
    */
   private void updateCurrentNotification(boolean prompt)
   {
//    FIXME not implemented yet
   }

   /** The nested notification data class */
   final class NotificationData implements ITimerListener
   {
      final Notification notification;
      Timer timer;

      /**
       * Construct a new Notification data object.
       *
       * @param notification the notification to set the data for.
       */
      NotificationData(Notification notification)
      {
         this.notification = notification;
         notification.setNotifierData(this);
      }
      /**
       * Called when timer for prompt or notification has expired.
       *
       * @param timer the timer that fired.
       */
      public void timerFired(Timer timer)
      {
         // Takes the array lock, and removeNotification takes it again on the same thread; Java
         // monitors are reentrant, so this does not deadlock.
         synchronized (notifications)
         {
            removeNotification(this);
         }
      }

      /** Not used currently. */
      public void timerCanceled(Timer timer)
      {
      }

      /** Disposes the notification data. */
      void dispose()
      {
         // Only a running timer is cancelled and cleared; a timer that has stopped stays
         // referenced.
         if (timer != null && timer.getIsRunning())
         {
            timer.cancel();
            timer = null;
         }
         notification.setNotifierData(null);
      }
   }

   public Header getHeader(){
      return this.header;
   }

   public void setHeader(Header header){
      this.header = header;
   }

   private void setBackgroundImage(){
      String imageName = desktopProp.getWallpaper();
      if(null == imageName){
         imageName = WallpaperProperty.DEFAULT_IMAGE;
      }

      JniNativeQtApi.setWallPaper(imageName);   
   }

   public final void propertyChanged(final Property prop)
   {
      if(prop.getName().equals("device.preferences.wallpaper"))
      {
         // Only a lasting change redraws the background and flushes the committed wallpaper.
         // Changes to any other property are ignored.
         if(((WallpaperProperty)prop).isWallpaperChangeLasting())
         {
            setBackgroundImage();
            desktopProp.flushCommittedWallpaper();
         }
      }
   }
   
   public final void propertyAdded(final Property prop){}
   public final void propertyRemoved(final Property prop){}

   public void startToastNotification(IToast toast){
      SLNotification notification = (SLNotification)toast;
      // The last started toast is kept in a static field shared by all frames. stopNotification
      // clears it, which isToastOn and getToastContent depend on.
      AppFrame.toast = toast;
      System.out.println("Appframe-startToastNotification notify_id: " +notification.getNotificationId());
      notificationService.startToastNotification(notification);
   }


   public void hideToastNotification(IToast toast){
      SLNotification notification = (SLNotification)toast;
      // Hides in the service before the local toast state, so the Qt stop happens first.
      notificationService.hideToastNotification(notification, null);
      notification.hideToast();
   }

   public boolean isToastOn(){
      if(AppFrame.toast == null){
         return false;
      }else{
         return ((SLNotification)AppFrame.toast).isToastOn();
      }
   }

   public int getToastType(){
      return 0;
   }


   /**
    * A null toast with a timestamp cancels the current transient notification, unless that
    * timestamp is not later than the time the transient notification started.
    */
   public void hideToastNotification(IToast toast,Long time){
      SLNotification notification = null;
      if(toast != null){
         notification = (SLNotification)toast;
         notification.hideToast();
      }
      // A null notification reaches the service; cancelRunnable then handles it as a request to
      // stop the current transient notification.
      notificationService.hideToastNotification(notification, time);
   }

   public void hideToastNotification(){       }

   public void startAlertNotification(Alert alert){        }

   public void hideAlertNotification(){        }

   public boolean isAlertOn(){
      return false;
   }

   public int getAlertType(){
      return 0;
   }

   public String getToastTitle(){
      return null;
   }

   public String[] getToastContent(){
      if(AppFrame.toast == null){
         return null;
      }else{
         SLNotification slNotification = (SLNotification)toast;
         String[] content = new String[1];          
         content[0] = slNotification.getContentStr();
         return content;
      }            
   }

   public void updateToast(IToast toast){}

   public String getAlertTitle(){
      return null;
   }

   public String[] getAlertContent(){
      return null;
   }

   public boolean isUnprovisioned(){
      return false;
   }

   public void setUnprovisioned(boolean isUnprovisioned){}

   /**
    * Provider that handles start and stop of alerts and HUDs on the Qt layer
    *
    */
   public static class SLNotificationService{

      private int currentTransientNotificationId = -1;
      private long currentTransientNotificationTime = -1L;
      /**
       * A lazy singleton without synchronization. Creation relies on class initialization through
       * the static field in AppFrame.
       */
      private static SLNotificationService _service = null;

      private SLNotificationService(){}

      public static SLNotificationService getInstance(){
         if(_service == null){
            _service = new SLNotificationService();
         }

         return _service;
      }

      public void startToastNotification(SLNotification notification){
         // Type 2 is contextual and is not tracked. Every other type is recorded as the current
         // transient notification before it starts.
         if(notification.getType() == 2){

            contextualRunnable(notification);

         }else{

            transientRunnable(notification);

         }
      }

      public void hideToastNotification(SLNotification notification,Long timestamp){
         cancelRunnable(notification, timestamp);
      }

      private void cancelRunnable(SLNotification notification,Long timestamp){
         if(notification == null){
            // Cancel the current notification if its not already removed as a result of timeout
            if(timestamp == null || timestamp > currentTransientNotificationTime){
               stopNotification(currentTransientNotificationId, 2); 
            }
         }else {
            // Only type 1 notifications are stopped here
            if(notification.getType() == 1){
               stopNotification(notification, 1);
            }
         }
      }

      public int startNotification(SLNotification slNotification){
         int ret = -1;
         int notify_id = slNotification.getNotificationId();
         int type = slNotification.getType();
//       Duration of notification
         final int duration = slNotification.getDisplayDuration();
         // Start an alert on the Qt layer
         if(type == 1){
            int _type = slNotification.getToastType();
            String content = slNotification.getContentStr();
            ret = QtProvider.startNotification(notify_id,_type,content,slNotification.getTitle(),duration);
            TraceDefaults.traceInterface.debug("Appframe", "ALERT StartNotification", "conect = " + content);
         }else{// Start a HUD on the Qt layer
            ret = QtProvider.startNotification(notify_id,slNotification.getHudType(),
                        slNotification.getHudData().getMinValue(),
                        slNotification.getHudData().getNumberOfSteps(),
                        slNotification.getHudData().getCurrentValue(), duration);
         }
         return ret;
      }

      public void stopNotification(SLNotification notification, int type){
         int notify_id = -1;
         int type_to_stop = -1;
         // With a null notification, -1 is passed to Qt for both the id and the type.
         if(notification != null){
            notify_id = notification.getNotificationId();
            type_to_stop = notification.getType();
         }

         // Stop the notification on the Qt layer
         QtProvider.stopNotification(notify_id,type_to_stop,type);
         // Every stop resets the transient tracking and the shared toast, even if the stopped
         // notification was not the current one.
         currentTransientNotificationId = -1;
         currentTransientNotificationTime = -1L;
         TraceDefaults.traceInterface.debug("Appframe","ALERT stopNotification","");
         toast = null;
      }

      public void stopNotification(int notificationid,int type){
         // The type to stop is fixed at 1 here, and the second argument is passed on as the third
         // parameter.
         QtProvider.stopNotification(notificationid,1,type);
         currentTransientNotificationId = -1;
         currentTransientNotificationTime = -1L;
         TraceDefaults.traceInterface.debug("Appframe","ALERT stopNotification","");
         toast = null;
      }

      private void transientRunnable(SLNotification notification){
         // The start time is recorded before Qt starts, so cancelRunnable can compare hide
         // timestamps against it.
         currentTransientNotificationTime = System.currentTimeMillis();
         currentTransientNotificationId = notification.getNotificationId();
         startNotification(notification);

      }

      private void contextualRunnable(SLNotification notification){
         startNotification(notification);
      }
   }


}
