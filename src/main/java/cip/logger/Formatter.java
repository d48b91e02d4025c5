package cip.logger;

import cip.util.TimeFormat;

/**
 * Formatter Class maintains a reusable StringBuffer for formatting
 * log records.
 */
class Formatter {

  public static final String LINE_SEP = System.getProperty("line.separator");
  private static final int BUFF_SIZE = 256;
  public static final int MAX_CAPACITY = 1024;
  StringBuffer sbuf = new StringBuffer(BUFF_SIZE);

  public Formatter() {
  }

  /**
   * Formats the log record in the format required for logging to log files.
   * @param rec The Log record to be formatted.
   * @return String The formatted record. Ex:
   * CMDLN|CMDLN.c:commandStringReceived - this is a debug
   */
  public String format(LogRecord rec) {
    // The buffer is reused between calls and grows to fit long records. Once its capacity passes
    // 1024 it is swapped for a new 256-character buffer, so one large record does not keep a large
    // buffer alive for good.
    if (sbuf.capacity() > MAX_CAPACITY) {
      // Once in a while create a new buffer
      sbuf = new StringBuffer(BUFF_SIZE);
    } else {
      sbuf.setLength(0);
    }

    // Prints thread name in file-log output
    sbuf.append(rec.getThreadName());

    // The class name comes back as "" when null, so the "|class:method" part appears only when a
    // class name is present. A method name without a class name is dropped.
    if (!rec.getSrcClassName().equals("")) {
      sbuf.append("|");
      sbuf.append(rec.getSrcClassName());
      sbuf.append(":");
      sbuf.append(rec.getSrcMethodName());
    }
    sbuf.append(" - ");
    sbuf.append(rec.getMessage());
    return sbuf.toString();
  }

  /**
   * Returns a formatted string for Exception logs.
   * @param rec The Exception log record.
   * @return The current time, a "|" delimiter and the string
   * representation of the exception of the record.
   */
  public String formatEx(LogRecord rec) {
    sbuf.setLength(0);
    // This reuses sbuf without the capacity check in format(), so a long stack trace leaves the
    // buffer at that size until format() next runs.
    sbuf.append(getTime());
    sbuf.append("|");
    sbuf.append(rec.getThrowableStrRep());
    return sbuf.toString();
  }

  /**
   * This method formats the record for trace files.
   * @param rec The LogRecord that has to be formatted.
   * @return The formatted string. For ex:
   * CMDLN|CMDLN.c:commandStringReceived - this is a message.
   */
  public static String getTraceString(LogRecord rec) {
    StringBuffer sb = new StringBuffer();
    // Prints thread name in file-log output
    sb.append(rec.getThreadName());
    if (!rec.getSrcClassName().equals("")) {
      sb.append("|");
      sb.append(rec.getSrcClassName());
      sb.append(":");
      sb.append(rec.getSrcMethodName());
    }
    sb.append(" - ");
    sb.append(rec.getMessage());

    // If the size of the message is 1K characters or more,
    // write the 1st 1023 characters.
    if (sb.toString().length() < MAX_CAPACITY) {
      return sb.toString();
    } else {
      // The result never exceeds 1023 characters. A 1024-character record and a 1500-character
      // record both come back as their first 1023 characters.
      return sb.toString().substring(0, MAX_CAPACITY-1);
    }
  }

  /**
   * Gets the current TimeStamp.
   * @return String The current Time in string format.
   */
  private String getTime() {
    return TimeFormat.formatTimeString(System.currentTimeMillis());
  }
}
