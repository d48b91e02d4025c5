/*
 * Sets up the tracing hooks for the properties package: at class load it looks up the
 * trace-command and trace services through SystemManager, then builds Category descriptors and
 * TraceCmdListenerIF callbacks for debug, show, phone and JNI commands. Several listeners write
 * the shared static level, and checkLevel compares callers' levels against it. The show-property
 * listener dumps property values and masks the values of a fixed list of secret names. Each JNI
 * listener turns native debug output for one subsystem on or off through
 * TraceManagerService.debugJNI, and getLastOutofService formats stored deregistration alarm data.
 */
package cip.props;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.logger.TraceManagerService;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Enumeration;

public class TraceDefaults {
  static final String TRACE_NAME = "cip.props";
  static final String TRACE_DISPLAYNAME = "Properties";
  static final String TRACE_TOOLTIP = "";
  static final String UNREG_CMD = "lastoutofservice";
  static final String LAST_UNREG_HELP = "display last unregistration information";
  // show config-property
  static final String SHOW_PROPERTY = "config-property";

  /**
   * Caches for the loaded Class objects; they stay null until the first ternary below calls
   * loadClass, and later lookups reuse the cached object.
   */
  private static Class classITraceCmd;
  private static Class classITrace;
  /**
   * Static initializers run top to bottom, so this line loads ITraceCmd and caches it, and the
   * next line finds classITraceCmd already set; a missing class makes loadClass throw here, and
   * class initialization fails.
   */
  static final Service traceManagerService = SystemManager.getService(classITraceCmd == null ? classITraceCmd = loadClass("cip.logger.ITraceCmd") : classITraceCmd);
  static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(classITraceCmd == null ? classITraceCmd = loadClass("cip.logger.ITraceCmd") : classITraceCmd);
  static final Service traceService = SystemManager.getService(classITrace == null ? classITrace = loadClass("cip.logger.ITrace") : classITrace);
  static final ITrace traceInterface = (ITrace)traceService.getInterface(classITrace == null ? classITrace = loadClass("cip.logger.ITrace") : classITrace);

  /**
   * Shared mutable level, which starts at NOTICE; it must stay declared above the categories,
   * because they call level.toString() during static initialization and would hit a null field if
   * it came later.
   */
  private static Level level = Level.NOTICE;
  static final Category category = new Category(TRACE_NAME, 
                                          "debug", 
                                          TRACE_DISPLAYNAME, 
                                          TRACE_TOOLTIP,
                                          level.toString());
  /**
   * Unlike the other categories, this one uses UNREG_CMD rather than TRACE_NAME as its first
   * argument and has an empty last argument.
   */
  static final Category showLastUnreg = new Category(UNREG_CMD, "show", UNREG_CMD, LAST_UNREG_HELP, "");
  static final Category showProperty = new Category(TRACE_NAME, "show", SHOW_PROPERTY, "", "");
  static final Category category_phonekey = new Category(TRACE_NAME, "phone", "key", "phone key <key_code> [release, press], where key_code is within [0, 264]", "", "");  
  static final Category category_debugdcm = new Category(TRACE_NAME, "debug", "dcm", "debug dcm", "", "");
  
  // jni debug commands
  static final Category category_jniall = new Category(TRACE_NAME, "debug", "all", "debug all jni", level.toString(), "jni");
  static final Category category_jnidaisymgr = new Category(TRACE_NAME, "debug", "daisymgr", "turn on daisymgr jni log", level.toString(), "jni");
  static final Category category_jnifilesystem = new Category(TRACE_NAME, "debug", "filesystem", "turn on filesystem jni log", level.toString(), "jni");
  static final Category category_jnihttp = new Category(TRACE_NAME, "debug", "http", "turn on http jni log", level.toString(), "jni");
  static final Category category_jnimic = new Category(TRACE_NAME, "debug", "mic", "turn on mic jni log", level.toString(), "jni");
  static final Category category_jniio = new Category(TRACE_NAME, "debug", "io", "turn on io jni log", level.toString(), "jni");
  static final Category category_jnimediatermination = new Category(TRACE_NAME, "debug", "mediatermination", "turn on mediatermination jni log", level.toString(), "jni");
  static final Category category_jnipropertymanager = new Category(TRACE_NAME, "debug", "propertymanager", "turn on propertymanager jni log", level.toString(), "jni");
  static final Category category_jnir2d = new Category(TRACE_NAME, "debug", "r2d", "turn on r2d jni log", level.toString(), "jni");
  static final Category category_jnisecurity = new Category(TRACE_NAME, "debug", "security", "turn on security jni log", level.toString(), "jni");
  static final Category category_jnitftpclient = new Category(TRACE_NAME, "debug", "tftpclient", "turn on tftpclient jni log", level.toString(), "jni");
  static final Category category_jnitracemanager = new Category(TRACE_NAME, "debug", "tracemanager", "turn on tracemanager jni log", level.toString(), "jni");
  static final Category category_jniupgradeservice = new Category(TRACE_NAME, "debug", "upgradeservice", "turn on upgradeservice jni log", level.toString(), "jni");
  static final Category category_jnimetrics = new Category(TRACE_NAME, "debug", "metrics", "turn on metrics jni log", level.toString(), "jni");
  static final Category category_jniscmsg = new Category(TRACE_NAME, "debug", "sidecar-message", "turn on sidecar messages", level.toString(), "jni");
  static final Category category_jniscdetail = new Category(TRACE_NAME, "debug", "sidecar-detail", "turn on sidecar detail log", level.toString(), "jni");
  static final Category category_jnishowdebug = new Category(TRACE_NAME, "show", "debug", "show all jni related debugs", level.toString(), "jni");

  /**
   * Fixed mask text that replaces the persistent value, the provisional value and the toString
   * output of any property that isSecureProperty matches.
   */
  static final String ENCRYPTED_STR = "**********";

  /**
   * Copies each level change into the shared static level read by checkLevel; userRequest returns
   * null whatever args holds.
   */
  static TraceCmdListenerIF listener = new TraceCmdListenerIF () {

    public void setLevel(Level lvl) {
      TraceDefaults.level = lvl;
    }

    public String userRequest(String args) {      
      return null;
    }
  };

  /**
   * Accepts any level and any request but changes no state and always answers null.
   */
  static TraceCmdListenerIF dummylistener = new TraceCmdListenerIF () {

    public void setLevel(Level lvl) {
      ;
    }

    public String userRequest(String args) {      
      return null;
    }
  };

  /**
   * Passes the request text unchanged to getLastOutofService, so that method's rules for "0", ""
   * and other args apply.
   */
  static TraceCmdListenerIF listener_lastunreg = new TraceCmdListenerIF() {

    public void setLevel(Level lvl) {
      TraceDefaults.level = lvl;
    }

    public String userRequest(String args) {
      return getLastOutofService(args);
    }
  };

  static TraceCmdListenerIF listener_showproperty = new TraceCmdListenerIF() {

    /* (non-Javadoc)
     * @see cip.logger.TraceCmdListenerIF#setLevel(cip.logger.Level)
     */
    public void setLevel(Level level) {
      TraceDefaults.level = level;
    }

    /* (non-Javadoc)
     * @see cip.logger.TraceCmdListenerIF#userRequest(java.lang.String)
     */
    public String userRequest(String args) {
      // A pattern that makes getProperties throw PropertyException falls back to the pattern "*"
      // instead of returning an error message.
      Enumeration e;
      try {
        e = SystemManager.getPropertyManager().getProperties(args);
      }
      catch (PropertyException ex) {
        e = SystemManager.getPropertyManager().getProperties("*");
      }
      // An empty enumeration yields an empty string; otherwise each property adds one line, e.g.
      // "[name=a.b][value=1][provisional.value=2][to.string=...]" plus a newline.
      final StringBuffer buf = new StringBuffer();
      while (e.hasMoreElements()) {
        // Every element is cast to Property, so any other element type throws ClassCastException.
        final Property p = (Property) e.nextElement();
        final String name = p.getName();
        final Object value;
        final Object prov;
        final String asString;
        // The secret check runs before any value is read, so masked properties never have
        // getPersistentValue, getProvisionalIF or toString called.
        if (isSecureProperty(p)) {
          value = ENCRYPTED_STR;
          prov = ENCRYPTED_STR;
          asString = ENCRYPTED_STR;
        }
        else {
          value = p.getPersistentValue();
          // Calls getProvisionalIF() without a null check, so this relies on every property
          // returning a provisional interface.
          prov = p.getProvisionalIF().getProvisionalValue();
          asString = p.toString();
        }
        buf.append("[name=").append(name).append("]");
        buf.append("[value=").append(value).append("]");
        buf.append("[provisional.value=").append(prov).append("]");
        buf.append("[to.string=").append(asString).append("]");
        buf.append("\n");
      }
      return buf.toString();
    }
    
    // Matching is exact and case-sensitive on the full name, with no prefix or pattern logic, so a
    // new secret property stays visible until its full name is added to this list. A null property
    // returns false, but getName() must return non-null, or equals throws.
    private boolean isSecureProperty(Property p) {
      if (p == null) {
        return false;
      }
      String name = p.getName();
      if (name.equals("device.settings.password")
          || name.equals("device.settings.config.edge.password")
          || name.equals("device.settings.config.huron.activationcode")
          || name.equals("device.settings.config.vendorconfig.adminpassword")
          || name.equals("device.settings.wlan.passphrase")
          || name.equals("device.settings.wlan.wepkey1")
          || name.equals("device.settings.wlan.wepkey2")
          || name.equals("device.settings.wlan.wepkey3")
          || name.equals("device.settings.wlan.wepkey4")
          || name.equals("device.settings.hotspot.passphrase")
          || name.equals("device.settings.hotspot.wepkey")
          || name.equals("device.settings.hotspot.authserversharedsecret")
          || name.equals("device.settings.wlan.passwd")
          || name.equals("device.passwd")
          || name.equals("device.settings.energywise.secret")) {
        return true;
      }
      return false;
    }
  };

  /**
   * Enables JNI debug for "all" only when the new level's toInt() equals DEBUG's; every other
   * level disables it. These JNI listeners never touch the shared level field.
   */
  static TraceCmdListenerIF jniall_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("all", true);
      } else {
        TraceManagerService.debugJNI("all", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };

  /**
   * Same on/off rule as jniall_listener, applied to the "daisymgr" subsystem name used by
   * category_jnidaisymgr.
   */
  static TraceCmdListenerIF jnidaisymgr_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("daisymgr", true);
      } else {
        TraceManagerService.debugJNI("daisymgr", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };

  /**
   * Same toggle for "filesystem"; the string passed to debugJNI must match the category's command
   * name.
   */
  static TraceCmdListenerIF jnifilesystem_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("filesystem", true);
      } else {
        TraceManagerService.debugJNI("filesystem", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };

  /**
   * Same toggle for "http".
   */
  static TraceCmdListenerIF jnihttp_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("http", true);
      } else {
        TraceManagerService.debugJNI("http", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };

  /**
   * Same toggle for "mic".
   */
  static TraceCmdListenerIF jnimic_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("mic", true);
      } else {
        TraceManagerService.debugJNI("mic", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "io".
   */
  static TraceCmdListenerIF jniio_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("io", true);
      } else {
        TraceManagerService.debugJNI("io", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "mediatermination".
   */
  static TraceCmdListenerIF jnimediatermination_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("mediatermination", true);
      } else {
        TraceManagerService.debugJNI("mediatermination", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "propertymanager".
   */
  static TraceCmdListenerIF jnipropertymanager_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("propertymanager", true);
      } else {
        TraceManagerService.debugJNI("propertymanager", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "r2d".
   */
  static TraceCmdListenerIF jnir2d_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("r2d", true);
      } else {
        TraceManagerService.debugJNI("r2d", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "security".
   */
  static TraceCmdListenerIF jnisecurity_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("security", true);
      } else {
        TraceManagerService.debugJNI("security", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "tftpclient".
   */
  static TraceCmdListenerIF jnitftpclient_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("tftpclient", true);
      } else {
        TraceManagerService.debugJNI("tftpclient", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "tracemanager".
   */
  static TraceCmdListenerIF jnitracemanager_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("tracemanager", true);
      } else {
        TraceManagerService.debugJNI("tracemanager", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "upgradeservice".
   */
  static TraceCmdListenerIF jniupgradeservice_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("upgradeservice", true);
      } else {
        TraceManagerService.debugJNI("upgradeservice", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "metrics".
   */
  static TraceCmdListenerIF jnimetrics_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("metrics", true);
      } else {
        TraceManagerService.debugJNI("metrics", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for the "sidecar-message" name, which matches category_jniscmsg rather than the
   * field name.
   */
  static TraceCmdListenerIF jniscmsg_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("sidecar-message", true);
      } else {
        TraceManagerService.debugJNI("sidecar-message", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Same toggle for "sidecar-detail", matching category_jniscdetail.
   */
  static TraceCmdListenerIF jniscdetail_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
      if (level.toInt() == Level.DEBUG.toInt()) {
        TraceManagerService.debugJNI("sidecar-detail", true);
      } else {
        TraceManagerService.debugJNI("sidecar-detail", false);
      }
    }
    
    public String userRequest(String args) {
      return null;
    }
  };
  /**
   * Ignores level changes, and returns showJNIDebug's text for any args.
   */
  static TraceCmdListenerIF jnishowdebug_listener = new TraceCmdListenerIF() {
    public void setLevel(Level level) {
    }
    
    public String userRequest(String args) {
      return TraceManagerService.showJNIDebug();
    }
  };

  /**
   * Private constructor, so the class is never instantiated and all access goes through its static
   * members.
   */
  private TraceDefaults() {
  }
  
  /**
   * Returns true for any argument, including null, without reading it.
   */
  static boolean decide(String args) {
    return true;
  }
  /**
   * The result follows Level.isGreaterOrEqual against the shared level, which the listeners above
   * can change at run time; a null currentLevel throws NullPointerException.
   */
  static boolean checkLevel(Level currentLevel) {
    if (currentLevel.isGreaterOrEqual(level)) {
      return true;
    }
    return false;
  }

  /**
   * args must be non-null, because equals is called on it first. For example, with info.1 present,
   * args "" gives getAlarmXml(1, false), and args "x" gives getAlarmXml(4, true).
   */
  public static String getLastOutofService(String args) {
    if (args.equals("0")) {
      // The "0" request reads device.deregistration.alarm.info.0 directly and casts it to
      // EnhancedAlarmInfo, with no propertyExists check before it.
      return ((EnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0")).getAlarmXml(4, true);
    }
    EnhancedAlarmInfo info = null;
    // Any request other than "0" reads the .1 entry, and only after confirming that it exists;
    // otherwise the text at the end, with args appended, is returned.
    if (SystemManager.getPropertyManager().propertyExists("device.deregistration.alarm.info.1")) {
      info = (EnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.1");
    }
    if (info != null) {
      if (args.equals("")) {
        return info.getAlarmXml(1, false);
      }
      else {
        return info.getAlarmXml(4, true);
      }
    }
    else {
      return "Device unregistration information not found. args=" + args;
    }
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError and keeps the original as its cause;
   * because it is an Error, it passes out of the static initializers above as is.
   */
  private static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      // initCause returns Throwable, hence the cast back to NoClassDefFoundError before throwing.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
