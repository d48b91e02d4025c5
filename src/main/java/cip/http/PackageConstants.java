/*
 * Holds package-wide trace names and message family ids, plus helpers that log under a fixed
 * HttpClientTask tag only when the current trace level allows it.
 */
package cip.http;

import cip.logger.Level;

class PackageConstants {
  final static String HTTP_CLIENT_TRACE_NAME = "device.trace.http.HttpClient";
  final static String HTTP_SERVER_TRACE_NAME = "device.trace.http.MicroServletContainer";

  /**
   * Family ids are consecutive from the base: 1024 for HTTP, 1025 for the listener family and 1026
   * for the revocable family.
   */
  final static short MESSAGE_FAMILY_BASE = 1024;
  final static short MESSAGE_FAMILY_HTTP = MESSAGE_FAMILY_BASE;
  final static short MESSAGE_FAMILY_HTTP_LISTENER = MESSAGE_FAMILY_BASE+1;
  final static short MESSAGE_FAMILY_HTTP_REVOCABLE = MESSAGE_FAMILY_BASE+2;

  private PackageConstants() {}

  protected static void traceDebug(String debugMessage) {
    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug("HttpClientTask", "?", debugMessage);
  }

  protected static void traceInfo(String infoMessage) {
    if(TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info("HttpClientTask", "?", infoMessage);
  }

  protected static void traceWarn(String warnMessage) {
    if(TraceDefaults.checkLevel(Level.WARN))
      TraceDefaults.traceInterface.warn("HttpClientTask", "?", warnMessage);
  }

}
