package cip.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class describes a log record.
 */

class LogRecord {

  private String message;
  private String threadName;
  private Level level;
  private String srcClassName;

  private String srcMethodName;
  private long timeStamp;
  private boolean isException;
  private Throwable ex;
  private static final int BUFF_SIZE = 256;

  /**
   * Creates a record for an exception.
   */
  public LogRecord(Throwable ex) {
    // An exception record leaves level, message and names unset. Those getters then return "", and
    // getLevel returns null.
    this.ex = ex;
    this.timeStamp = System.currentTimeMillis();
    this.isException = true;
  }

  /**
   * Creates a message record without source class and method.
   */
  public LogRecord(Level level, String threadName, String message) {
    // Empty class and method names make Formatter leave out the "|class:method" part.
    this(level, threadName, "", "", message);
    this.isException = false;
  }

  /**
   * Creates a message record.
   */
  public LogRecord(Level level, String threadName, String srcClassName,
                   String srcMethodName, String message) {
    this.message = message;
    this.level = level;
    this.threadName = threadName;
    this.srcClassName = srcClassName;
    this.srcMethodName = srcMethodName;
    this.timeStamp = System.currentTimeMillis();
    isException = false;

  }

  /**
   * Gets the Level
   * @return level The Logging level
   */
  public Level getLevel() {
    return level;
  }

  /**
   * Gets the message
   * @return text The message text
   */
  public String getMessage() {
    if (message == null) {
      return "";
    }
    return message;
  }

  /**
   * Gets the source class name
   * @return srcClassName The source class name
   */
  public String getSrcClassName() {
    if (srcClassName == null) {
      return "";
    }
    return srcClassName;
  }

  /**
   * Gets the source method name
   * @return srcMethodName The source method name
   */
  public String getSrcMethodName() {
    if (srcMethodName == null) {
      return "";
    }
    return srcMethodName;
  }

  /**
   * Gets the timestamp of the log record.
   *
   * @return against time since January 1, 1970
   */
  public long getTimeStamp() {
    return timeStamp;
  }

  public String getThrowableStrRep() {
    if (ex == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer(BUFF_SIZE);
    // The message line is written only when the exception has a message. The stack trace is always
    // written.
    if (ex.getMessage() != null) {
      sb.append("Message : ");
      sb.append(ex.getMessage());
      sb.append("\n");
    }

    sb.append("Exception Stack Trace : \n");
    // If writing the trace fails, the failure's text goes into the output instead of escaping this
    // method.
    try {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      ex.printStackTrace(pw);
      String s = sw.toString();
      sb.append(s);
      sw.close();
    } catch (Exception e) {
      sb.append(e.toString());
    }
    Throwable cause;
    // Only the direct cause is written. Deeper causes appear only as far as printStackTrace itself
    // prints them.
    if ((cause = ex.getCause()) != null) {
      sb.append("\n Root Exception Stack Trace : \n");
      try {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        cause.printStackTrace(pw);
        String s = sw.toString();
        sb.append(s);
        sw.close();
      } catch (Exception e) {
        sb.append(e.toString());
      }
    }
    cause = null;
    return sb.toString();
  }

  /**
   * Gets the thread that created the log record.
   *
   * @return threadName The thread name in which log record was generated.
   */
  public String getThreadName() {
    // The thread name is filled by whichever thread first asks, which may be the formatting thread
    // rather than the one that made the record.
    if (threadName == null) {
      threadName = Thread.currentThread().getName();
    }
    return threadName;
  }

  public boolean isException() {
    return isException;
  }

}
