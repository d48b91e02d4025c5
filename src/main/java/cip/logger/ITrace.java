package cip.logger;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The interface to provide logging functionality.
 */
public interface ITrace extends Interface {

  /**
   * The static message family which is used to send and receive messages
   * at the appropriate listeners.
   */
  public static final MessageFamily FAMILY =
      new MessageFamily() {
    // Dispatcher matches incoming messages against this ID, so it must differ from every other
    // family's ID.
    public short getID() {
      return PackageConstants.MESSAGE_FAMILY_TRACE;
    }

    // Callers given this family get a Proxy that turns each call into a message on the sink.
    public InterfaceProxy createProxy(MessageSink aSink) {
      return new Proxy(aSink);
    }
  };

  /**
   * This method is called to log a debug message.
   * This method should be called only for Debug messages.
   * @param srcClassName The name of the source class. This may be null indicating
   * information is not available.
   * @param srcMethodName The name of the source method. This may be null indicating
   * information is not available.
   * @param msg The evaluated message object.
   */
  public void debug(String srcClassName, String srcMethodName, String msg);

  /**
   * This method is called to log a Information message.
   * This method should be called only for Information messages.
   * @param srcClassName The name of the source class. This may be null indicating
   * information is not available.
   * @param srcMethodName The name of the source method. This may be null indicating
   * information is not available.
   * @param msg The evaluated message object.
   */
  public void info(String srcClassName, String srcMethodName, String msg);

  /**
   * This method is called to log a notice message.
   * This method should be called only for Notice messages.
   * @param srcClassName The name of the source class. This may be null indicating
   * information is not available.
   * @param srcMethodName The name of the source method. This may be null indicating
   * information is not available.
   * @param msg The evaluated message object.
   */
  public void notice(String srcClassName, String srcMethodName, String msg);

  /**
   * This method is called to log a warning message.
   * This method should be called only for warning messages.
   * @param srcClassName The name of the source class. This may be null indicating
   * information is not available.
   * @param srcMethodName The name of the source method. This may be null indicating
   * information is not available.
   * @param msg The evaluated message object.
   */
  public void warn(String srcClassName, String srcMethodName, String msg);

  /**
   * This method is called to log a error message.
   * This method should be called only for error messages.
   * @param srcClassName The name of the source class. This may be null indicating
   * information is not available.
   * @param srcMethodName The name of the source method. This may be null indicating
   * information is not available.
   * @param msg The evaluated message object.
   */
  public void error(String srcClassName, String srcMethodName, String msg);

  /**
   * This method is called to log a critical message.
   * This method should be called only for critical messages.
   * @param srcClassName The name of the source class. This may be null indicating
   * information is not available.
   * @param srcMethodName The name of the source method. This may be null indicating
   * information is not available.
   * @param msg The evaluated message object.
   */
  public void crit(String srcClassName, String srcMethodName, String msg);

  /**
   * This method is called to log an alert message.
   * This method should be called only for alert messages.
   * @param srcClassName The name of the source class. This may be null indicating
   * information is not available.
   * @param srcMethodName The name of the source method. This may be null indicating
   * information is not available.
   * @param msg The evaluated message object.
   */
  public void alert(String srcClassName, String srcMethodName, String msg);

  /**
   * This method is called to log emergency message.
   * This method should be called only for emergency messages.
   * @param srcClassName The name of the source class. This may be null indicating
   * information is not available.
   * @param srcMethodName The name of the source method. This may be null indicating
   * information is not available.
   * @param msg The evaluated message object.
   */
  public void emerg(String srcClassName, String srcMethodName, String msg);

  /**
   * This method logs the exception object.
   * @param ex The exception that has to be logged
   */
  void printStackTrace(Throwable ex);

  /**
   * When tName is null, Proxy fills in a thread name before sending. Implementations called
   * through Dispatcher therefore receive the name the proxy chose.
   */
  void logMessage(Level lvl, String srcClass, String srcMeth, String msg,
                  String tName);

  /**
   * Adapter class to connect Interface to sink.
   */
  public static final class Dispatcher implements MessageSink {

    private final ITrace listener;

    public Dispatcher(ITrace lst) {
      this.listener = lst;
    }

    public void sinkMessage(Message aMsg) {
      sinkMessage(listener, aMsg);
    }

    /**
     * Messages of any other family are ignored without error. Every message of this family is
     * assumed to be a ParamMessage, and the cast fails for any other type.
     */
    public static void sinkMessage(ITrace lst, Message aMsg) {
      if (aMsg.getFamily().getID() == FAMILY.getID()) {
        ParamMessage pMsg = (ParamMessage) aMsg;

        switch (pMsg.getID()) {
          // The casts rely on the parameter order set in Proxy.logMessage: level, class name,
          // method name, message, thread name. Reordering one side without the other causes
          // ClassCastException or swapped fields.
          case Proxy.ID_TRACE_REQUEST:
            lst.logMessage((Level) pMsg.getParam1(),
                           (String) pMsg.getParam2(),
                           (String) pMsg.getParam3(),
                           (String) pMsg.getParam4(),
                           (String) pMsg.getParam5());
            break;

          // Exception requests carry only the Throwable, as the first parameter.
          case Proxy.ID_TRACE_EXCEPTION_REQUEST:
            lst.printStackTrace((Throwable) pMsg.getParam1());
            break;

          // Unknown message IDs are dropped without any notice.
          default:
            // should never happen
            break;
        }
      }
    }
  }

  /**
   * Interface proxy to send messages only via local sink.
   */
  public static final class Proxy extends InterfaceProxy implements ITrace {

    private String timeStamp;
    /**
     * This is filled on the first call that has no explicit name. That value is then used for
     * every later call on this proxy, whichever thread makes it.
     */
    private String threadName;

    /**
     * Creates a proxy that sends its messages to the given sink.
     *
     */
    public Proxy(MessageSink aSink) {
      super(aSink);
    }

    /**
     * This method is called to log a debug message.
     * This method should be called only for Debug messages.
     * @param srcClassName The name of the source class. This may be null indicating
     * information is not available.
     * @param srcMethodName The name of the source method. This may be null indicating
     * information is not available.
     * @param msg The evaluated message object.
     */
    public void debug(String srcClassName, String srcMethodName, String msg) {
      // Each level method passes null for the thread name, so logMessage supplies the proxy's
      // cached name.
      logMessage(Level.DEBUG, srcClassName, srcMethodName, msg, null);
    }

    /**
     * This method is called to log a Information message.
     * This method should be called only for Information messages.
     * @param srcClassName The name of the source class. This may be null indicating
     * information is not available.
     * @param srcMethodName The name of the source method. This may be null indicating
     * information is not available.
     * @param msg The evaluated message object.
     */
    public void info(String srcClassName, String srcMethodName, String msg) {
      logMessage(Level.INFO, srcClassName, srcMethodName, msg, null);
    }

    /**
     * This method is called to log a notice message.
     * This method should be called only for Notice messages.
     * @param srcClassName The name of the source class. This may be null indicating
     * information is not available.
     * @param srcMethodName The name of the source method. This may be null indicating
     * information is not available.
     * @param msg The evaluated message object.
     */
    public void notice(String srcClassName, String srcMethodName, String msg) {
      logMessage(Level.NOTICE, srcClassName, srcMethodName, msg, null);
    }

    /**
     * This method is called to log a warning message.
     * This method should be called only for warning messages.
     * @param srcClassName The name of the source class. This may be null indicating
     * information is not available.
     * @param srcMethodName The name of the source method. This may be null indicating
     * information is not available.
     * @param msg The evaluated message object.
     */
    public void warn(String srcClassName, String srcMethodName, String msg) {
      logMessage(Level.WARN, srcClassName, srcMethodName, msg, null);
    }

    /**
     * This method is called to log a error message.
     * This method should be called only for error messages.
     * @param srcClassName The name of the source class. This may be null indicating
     * information is not available.
     * @param srcMethodName The name of the source method. This may be null indicating
     * information is not available.
     * @param msg The evaluated message object.
     */
    public void error(String srcClassName, String srcMethodName, String msg) {
      logMessage(Level.ERROR, srcClassName, srcMethodName, msg, null);
    }

    /**
     * This method is called to log a critical message.
     * This method should be called only for critical messages.
     * @param srcClassName The name of the source class. This may be null indicating
     * information is not available.
     * @param srcMethodName The name of the source method. This may be null indicating
     * information is not available.
     * @param msg The evaluated message object.
     */
    public void crit(String srcClassName, String srcMethodName, String msg) {
      logMessage(Level.CRIT, srcClassName, srcMethodName, msg, null);
    }

    /**
     * This method is called to log an alert message.
     * This method should be called only for alert messages.
     * @param srcClassName The name of the source class. This may be null indicating
     * information is not available.
     * @param srcMethodName The name of the source method. This may be null indicating
     * information is not available.
     * @param msg The evaluated message object.
     */
    public void alert(String srcClassName, String srcMethodName, String msg) {
      logMessage(Level.ALERT, srcClassName, srcMethodName, msg, null);
    }

    /**
     * This method is called to log emergency message.
     * This method should be called only for emergency messages.
     * @param srcClassName The name of the source class. This may be null indicating
     * information is not available.
     * @param srcMethodName The name of the source method. This may be null indicating
     * information is not available.
     * @param msg The evaluated message object.
     */
    public void emerg(String srcClassName, String srcMethodName, String msg) {
      logMessage(Level.EMERG, srcClassName, srcMethodName, msg, null);
    }

    /**
     * This method logs the exception object.
     * @param ex The exception that has to be logged
     */
    public void printStackTrace(Throwable ex) {
      // Exceptions travel under their own message ID, so the listener gets printStackTrace rather
      // than logMessage.
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TRACE_EXCEPTION_REQUEST, ex));
    }

    /**
     * This method logs the trace related stuff to the interface listener.
     * @param lvl The Level in which the message is to be logged
     * @param srcClassName The Source Class name like CMDLN or CFGPRX
     * @param srcMethodName The Source Method name like CMDLN.c or CFGPRX.c
     * @param msg Message to be logged in.
     * @param threadName Name of the thread, or null for the current thread
     */
    public void logMessage(Level lvl, String srcClassName, String srcMethodName,
                           String msg, String threadName) {
      // The parameter order here must stay in step with the casts in Dispatcher.sinkMessage.
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TRACE_REQUEST, lvl,
                                             srcClassName, srcMethodName, msg,
                                             (threadName == null) ? getThreadName() : threadName));
    }

    /**
     * A method to obtain the name of the currently executing thread.
     *
     * @return String The name of the thread.
     */
    private String getThreadName() {
      // This is looked up lazily and only once per proxy instance.
      if (threadName == null) {
        threadName = Thread.currentThread().getName();
      }
      return threadName;
    }

    // message ids of the trace requests
    private static final short ID_TRACE_REQUEST = (short) 0x01;
    /**
     * Each ID must be unique within this family and must match a case in Dispatcher.
     */
    private static final short ID_TRACE_EXCEPTION_REQUEST = (short) 0x02;

  }

}
