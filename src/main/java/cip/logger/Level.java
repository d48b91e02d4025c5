package cip.logger;

/**
 * Defines a set of standard logging levels that can be used to control
 * trace data output.
 * <p/>
 * The <code>Level</code> class may be extended to define other levels.
 * <p/>
 * The Logger defines nine levels of logging, these are (in order):
 * <ul>
 * <li>OFF (a special level that can be used to turn off log record emission)
 * <li>EMERG
 * <li>ALERT
 * <li>CRIT
 * <li>ERROR
 * <li>WARN
 * <li>NOTICE (default level)
 * <li>INFO
 * <li>DEBUG
 * </ul>
 */
public class Level {

  /**
   * A higher number means a more severe level. isGreaterOrEqual compares only this field.
   */
  private int level;
  private String levelStr;
  /**
   * The syslog numbers run the other way, with 0 as the most severe.
   */
  private int syslogEquivalent;


  // Protected constructor to initialize the levels...
  protected Level(int level, String levelStr, int syslogEquivalent) {
    this.level = level;
    this.levelStr = levelStr;
    this.syslogEquivalent = syslogEquivalent;
  }

  //---------------------------------------------------------
  /**
   * This method converts a string into a Logging Level object.  If the
   * conversion fails the NOTICE level is returned.
   * @param  name   String analog (i.e. EMERG)
   * @return The Logging Level object (or the default NOTICE level.
   * @exception    None
   */
  public static Level toLevel(String name) {
    return toLevel(name, NOTICE);
  }

  //---------------------------------------------------------
  /**
   * This method converts an int into a Logging Level object.  If the
   * conversion fails the NOTICE level is returned.
   * @param  level   integer analog (i.e. EMERG_INT)
   * @return The Logging Level object (or the default NOTICE level.
   * @exception    None
   */
  public static Level toLevel(int level) {
    return toLevel(level, NOTICE);
  }

  //---------------------------------------------------------
  /**
   * This method converts an int into a Logging Level object.  If the
   * conversion fails the defaultLevel parameter is returned.
   * @param  level   integer analog (i.e. EMERG_INT)
   * @param  defaultLevel if the lookup fails the value of this level is returned
   * @return The Logging Level object (or the default defaultLevel.
   * @exception    None
   */
  public static Level toLevel(int level, Level defaultLevel) {

    // ALL_INT has no Level object, so it falls through to defaultLevel, as do all unlisted values.
    switch (level) {
      case Level.DEBUG_INT:
        return Level.DEBUG;
      case Level.INFO_INT:
        return Level.INFO;
      case Level.NOTICE_INT:
        return Level.NOTICE;
      case Level.WARN_INT:
        return Level.WARN;
      case Level.ERROR_INT:
        return Level.ERROR;
      case Level.CRIT_INT:
        return Level.CRIT;
      case Level.ALERT_INT:
        return Level.ALERT;
      case Level.EMERG_INT:
        return Level.EMERG;
      case Level.OFF_INT:
        return Level.OFF;
      default:
        return defaultLevel;
    }
  }

  //-------------------------------------------------------------------------
  /**
   * Convert the string passed as argument to a level. If the
   * conversion fails, then this method returns the given level..
   * @param   name   String analog (i.e. EMERG)
   * @param   defaultLevel if the lookup fails the value of this level is returned
   * @return  The Level value that <code>name</code> is
   *                    associated with, or <code>defaultLevel</code> if no
   *                    Level value corresponds to <code>name</code> or
   *                    <code>name</code> is <code>null</code>.
   */
  public static Level toLevel(String name, Level defaultLevel) {

    if (name == null) {
      return defaultLevel;
    }

    String upperName = name.toUpperCase();
    // The comparison is a case-insensitive prefix match on the input's length, and the first match
    // in this order wins. "E" gives ERROR, never EMERG. "deb" gives DEBUG. "WARNING" is longer
    // than "WARN", so it gets defaultLevel.
    if (upperName
        .regionMatches(true, 0, "DEBUG", 0, upperName.length())) {
      return Level.DEBUG;
    }
    if (upperName
        .regionMatches(true, 0, "INFO", 0, upperName.length())) {
      return Level.INFO;
    }

    if (upperName
        .regionMatches(true, 0, "NOTICE", 0, upperName.length())) {
      return Level.NOTICE;
    }

    if (upperName
        .regionMatches(true, 0, "WARN", 0, upperName.length())) {
      return Level.WARN;
    }

    if (upperName
        .regionMatches(true, 0, "ERROR", 0, upperName.length())) {
      return Level.ERROR;
    }

    if (upperName
        .regionMatches(true, 0, "CRIT", 0, upperName.length())) {
      return Level.CRIT;
    }

    if (upperName
        .regionMatches(true, 0, "ALERT", 0, upperName.length())) {
      return Level.ALERT;
    }

    if (upperName
        .regionMatches(true, 0, "EMERG", 0, upperName.length())) {
      return Level.EMERG;
    }

    if (upperName
        .regionMatches(true, 0, "OFF", 0, upperName.length())) {
      return Level.OFF;
    }

    return defaultLevel;
  }

  //-----------------------------------------------------------
  /**
   * Return the string analog of a <code> Level </code> object.
   * @return The string analog of a <code> Level </code> object.
   * @exception None
   */
  public String toString() {
    return this.levelStr;
  }

  //-----------------------------------------------------------
  /**
   * Check to see if this logging level is equal to or
   * greater than the logging level passed in.
   * @param level The level to check this one against
   * @return true if this level is greater than or equal to the input level.
   * @exception None
   */
  public boolean isGreaterOrEqual(Level level) {
    // OFF uses Integer.MAX_VALUE, so every level's check against OFF is false except OFF's own.
    return this.level >= level.level;
  }

  /**
   * The severity values are spaced 10000 apart.
   */
  public final static int OFF_INT = Integer.MAX_VALUE;
  public final static int EMERG_INT = 80000;
  public final static int ALERT_INT = 70000;
  public final static int CRIT_INT = 60000;
  public final static int ERROR_INT = 50000;
  public final static int WARN_INT = 40000;
  public final static int NOTICE_INT = 30000;
  public final static int INFO_INT = 20000;
  public final static int DEBUG_INT = 10000;
  /**
   * No Level instance uses ALL_INT, so toLevel(ALL_INT) returns the default.
   */
  public final static int ALL_INT = Integer.MIN_VALUE;

  public final static int OFF_INT_SYSLOG = 8;
  public final static int EMERG_INT_SYSLOG = 0;
  public final static int ALERT_INT_SYSLOG = 1;
  public final static int CRIT_INT_SYSLOG = 2;
  public final static int ERROR_INT_SYSLOG = 3;
  public final static int WARN_INT_SYSLOG = 4;
  public final static int NOTICE_INT_SYSLOG = 5;
  public final static int INFO_INT_SYSLOG = 6;
  public final static int DEBUG_INT_SYSLOG = 7;
  /**
   * This shares 7 with DEBUG, so convertToLevel(7) always gives DEBUG. A separate ALL case would
   * clash as a duplicate case label.
   */
  public final static int ALL_INT_SYSLOG = 7;

  /** Logging level to switch off logging */
  public final static Level OFF = new Level(OFF_INT, "OFF", OFF_INT_SYSLOG);

  /** A logging level for only Emergency messages */
  public final static Level EMERG = new Level(EMERG_INT, "EMERG", EMERG_INT_SYSLOG);

  /** A logging level for only Alert messages */
  public final static Level ALERT = new Level(ALERT_INT, "ALERT", ALERT_INT_SYSLOG);

  /** A logging level for only Critical messages */
  public final static Level CRIT = new Level(CRIT_INT, "CRIT", CRIT_INT_SYSLOG);

  /** A logging level for only Error messages */
  public final static Level ERROR = new Level(ERROR_INT, "ERROR", ERROR_INT_SYSLOG);

  /** A logging level for only Warning messages */
  public final static Level WARN = new Level(WARN_INT, "WARN", WARN_INT_SYSLOG);

  /** A logging level for only Notice messages */
  public final static Level NOTICE = new Level(NOTICE_INT, "NOTICE", NOTICE_INT_SYSLOG);

  /** A logging level for only Information messages */
  public final static Level INFO = new Level(INFO_INT, "INFO", INFO_INT_SYSLOG);

  /** A logging level for Debug messages */
  public final static Level DEBUG = new Level(DEBUG_INT, "DEBUG", DEBUG_INT_SYSLOG);

  /** The integer value that accompanies this level */
  public final int toInt() {
    return this.level;
  }

  //-----------------------------------------------------------
  /**
   * Return a <code> Level </code> based on the <code>SYSLOG</code> dated integer
   * passed into this method.
   * @param  SYSLOGint integer representing a SYSLOG integer value.
   * @return The <code> Level </code> map associated with the value.
   * @exception None
   */
  public static Level convertToLevel(int SYSLOGint) {
    return convertToLevel(SYSLOGint, NOTICE);
  }

  //-----------------------------------------------------------
  /**
   * Return a <code> Level </code> based on the <code>SYSLOG</code> dated integer
   * passed into this method.  In cases where a conversion cannot be done a default
   * level is returned.
   *
   * @param  SYSLOGint            integer representing a SYSLOG integer value.
   * @param  defaultLevel       default <code>Level</code> to return if conversion fails.
   * @return The <code> Level </code> map associated with the value.
   * @exception None
   */
  public static Level convertToLevel(int SYSLOGint, Level defaultLevel) {
    // OFF maps from 8, which lies outside the 0 to 7 range of real syslog severities.
    switch (SYSLOGint) {
      case DEBUG_INT_SYSLOG:
        return Level.DEBUG;
      case INFO_INT_SYSLOG:
        return Level.INFO;
      case NOTICE_INT_SYSLOG:
        return Level.NOTICE;
      case WARN_INT_SYSLOG:
        return Level.WARN;
      case ERROR_INT_SYSLOG:
        return Level.ERROR;
      case CRIT_INT_SYSLOG:
        return Level.CRIT;
      case ALERT_INT_SYSLOG:
        return Level.ALERT;
      case EMERG_INT_SYSLOG:
        return Level.EMERG;
      case OFF_INT_SYSLOG:
        return Level.OFF;
      default:
        return defaultLevel;
    }
  }

  //-----------------------------------------------------------
  /**
   * This method returns an int equivalent of this <code>Level</code> object
   * in SYSLOG.
   * @return SYSLOG equivalent for <code> Level</code> object.
   * @exception None
   */
  public final int getSyslogEquivalent() {
    return this.syslogEquivalent;
  }
}
