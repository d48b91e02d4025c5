package cip.app;

public class Notification
{
   /**
    * Shared ID counter for all notifications.
    */
   private static int index = 0;

   protected int notificationId = -1;

   /**
    * Priorities run from 0, the highest, to 5, the lowest, which gives six levels.
    */
   public final static int NUM_PRIORITIES = 6;
   public final static int PRIORITY_MINIMUM = 5;
   public final static int PRIORITY_MAXIMUM = 0;

   public final static int TYPE_NORMAL        = 0;
   public final static int TYPE_PROGRESS      = 1;
   public final static int TYPE_IRREPLACEABLE = 2;

   private final String text;

   protected int type;
   private final int priority;
   private Object data;


   /**
   * Constructs a new <code>Notification</code>.
   * Use this if you DON'T want the notification id to be generated.  i.e. it is done externally
   * to this constructor.
   *
   * @param generateId  true to generate the id in the constructor, otherwise false.
   */
   protected Notification(boolean generateId)
   {
      // The fields are sentinel values, with -1 for type and priority, for use by subclasses.
      this.text = null;
      this.type = -1;
      this.priority = -1;

      if (generateId)
         generateId();
   }

   /**
   * Constructs a new <code>Notification</code> with a type of <code>TYPE_NORMAL</code>.
   * A notification ID is also generated.
   *
   * @param text  the notification text that appears on the screen
   * @param priority  the priority of the notification -- lower number means higher priority
   */
   public Notification(String text, int priority)
   {
      this(text, TYPE_NORMAL, priority);
   }

   /**
   * Constructs a new <code>Notification</code>.
   * A notification ID is also generated.
   *
   * @param text  the notification text that appears on the screen
   * @param type  the type of notification (one of <code>TYPE_*</code>)
   * @param priority  the priority of the notification -- lower number means higher priority
   */
   public Notification(String text, int type, int priority)
   {
      this.text = text;
      this.type = type;
      this.priority = priority;

      generateId();
   }

   /**
   * @return the notification text that appears on the screen
   */
   public final String getText()
   {
      return text;
   }
   /**
   * @return the type of notification (one of <code>TYPE_*</code>)
   */
   public final int getType()
   {
      return type;
   }

   /**
   * @return the priority of the notification -- lower number means higher priority
   */
   public final int getPriority()
   {
      return priority;
   }

   /**
   * @return data for the notifier to hold on to
   */
   public final Object getNotifierData()
   {
      return data;
   }

  /**
   * @param data data for the notifier to hold on to
   */
   public final void setNotifierData( Object data )
   {
      this.data = data;
   }

   /**
   * Create a Notification Id, wrapping the counter after 10000.
   *
   */
   protected void generateId()
   {
      // This wrap check runs outside the lock. IDs run 1 to 10001, after which the counter resets
      // and the next ID is 1 again, so IDs repeat.
      if (index  > 10000)
         index = 0;
      // The Notification class object serves as the lock and is looked up on first use.
      synchronized (notificationClass == null ? (notificationClass = loadClass("cip.app.Notification")) : notificationClass)
      {
         notificationId = ++index;
      }
   }

   public int getNotificationId()
   {
      return notificationId;
   }
   static Class notificationClass;

   static Class loadClass(String className) {
	   try {
	       return Class.forName(className);
	   } catch (ClassNotFoundException e) {
	       NoClassDefFoundError ncfdfe = new NoClassDefFoundError();
	       ncfdfe.initCause(e);
	       throw ncfdfe;
   }
   }
}
