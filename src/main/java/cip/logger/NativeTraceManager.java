package cip.logger;

/**
 * This class is a wrapper class which maps methods in the dll
 * to that of Java method signatures.
 */

final class NativeTraceManager {
  /**
   * STOP and SYNC both equal 0. Their meaning depends on which native call receives them.
   */
  final static int START = 1;
  final static int STOP = 0;
  final static int SYNC = 0;
  final static int ASYNC = 1;
  // All methods are static; the library is loaded once
  // when this class is initialized.
  static {
    // Any loading failure is only printed. The class still initializes, and each native call then
    // throws UnsatisfiedLinkError.
    try {
      System.loadLibrary("TraceServiceDll");
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private NativeTraceManager() {
    // Don't do anything.
  }

  // Calling this method activates the log service. 
  static native void init(int activationMode);

  // This method handles the IPC connections.
  static native void handleIPCConnections();

  // This method is used to send a trace message.
  static native int traceMessage(int level, String recordFormat,
                                 boolean msgType);

  // Call this method to register for a CMDId.
  static native void fireRegisterCmdEvent();

  // This method gets called when Jni Logging is
  // turned on or off.
  static native void setLoggingEnabled(boolean isEnabled);

  static native void setLoggingMode(int mode);

  static native void showLoggingMode();

  static native String showJNIDebug();

  static native void debugJNI(String debugStuff, boolean toLog);

}
