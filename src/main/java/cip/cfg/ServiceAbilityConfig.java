package cip.cfg;

import cip.logger.Level;
import cip.logserver.NativeLogServer;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.StringTokenizer;
import cip.util.StringUtil;

/**
 * Helpers for reading the log server and serviceability configuration.
 */

public class ServiceAbilityConfig {

    /**
     * Get the text for a log server error reason.
     *
     * @return the error reason text, or an empty string for an unknown index.
     * @param index index into the error reason table.
     */
    public static String decodeErrorReason(int index) {
       // An out-of-range index, including a negative one, gives an empty string instead of an
       // ArrayIndexOutOfBoundsException.
       String errString = "";
       if((0 <= index) &&
          (index < NativeLogServer.errorReason.length)) {
            errString = NativeLogServer.errorReason[index];
       }
       return errString;
   }


  /**
   * The property is cast straight to BooleanProperty, so it has to be registered under this name
   * with that type.
   */
  public static  boolean getRemoteLog()
  {
     return ((BooleanProperty)SystemManager.getPropertyManager().
            getProperty("device.settings.config.vendorconfig.remoteLog"))
            .getValue();
  }

  /**
   * The profile is a comma-separated list of bit positions that are ORed into a mask. For example,
   * "0,3" gives 1 | 8 = 9.
   */
  public static short getLogProfile()
  {
      String logProfileString =  ((StringProperty)SystemManager.getPropertyManager().
                                  getProperty("device.settings.config.vendorconfig.logProfile"))
                                  .getValue();
      StringTokenizer tokenizer = new StringTokenizer(logProfileString, ",");

      // if not a valid bit, it should be parsed out

      short result = 0;
      while (tokenizer.hasMoreTokens()) {
         String token = (String)tokenizer.nextToken();
         try {
            // The cast to short keeps only the low 16 bits. Position 15 makes the result negative,
            // and positions 16 to 31 add nothing, since 1 << 16 narrows to 0.
            result = (short)(result | (1 << Integer.parseInt(token)));

         } catch (Exception exception) {
            // A token that is not a number is logged and skipped, so the other bits still count.
            TraceDefaults.traceInterface.debug(NativeLogServer.class.getName(),
                                      "getLogProfile",
                                      "parse error : string="+
                                       token);
         }
      }
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
       TraceDefaults.traceInterface.debug(NativeLogServer.class.getName(),
                                          "getLogProfile",
                                          "parseresult = "+result);
      }
      return result;
  }

  /*
  The log server string has the form host:port@facility (IPv4 or host
  name) or [ipv6addr]:port@facility. Spaces are ignored.

  getipv4ValidLogServer      :- returns the host part only.
  getipv4ValidLogServerPort  :- returns the port part, 4061 if missing
                                or invalid.
  getipv6ValidLogServer      :- returns the address between [ and ],
                                or the part before '@'.
  getipv6ValidLogServerPort  :- returns the port after ']', 4061 if
                                missing or invalid.
  */

  public static String getipv4ValidLogServer(String logServer)
  {

    // Spaces are removed first so that "host : 514" parses like "host:514".
    String ipv4ValidlogServerStr = replaceAll (" ","",logServer);

     // IPv4Validation Part -start
      String[] ipv4PortStr = StringUtil.split(ipv4ValidlogServerStr,':');
      // This case covers a value with '@' but no ':' port, such as "host@fac", which gives "host".
      if (ipv4PortStr[0].indexOf("@") > -1) {
          String[] ipv4ValidlogServer = StringUtil.split(ipv4PortStr[0],'@');
          return ipv4ValidlogServer[0];
      }
      // IPv4Validation Part -end

      return ipv4PortStr[0];
  }

  public static String getipv6ValidLogServer(String logServer)
  {
      String selipaddrstr = replaceAll (" ","",logServer);
      String ipv6ValidlogServerStr = "";
      String[] ipv6PortStr = StringUtil.split(selipaddrstr,'@');
      // IPv6 Validation - start
      // To pick only IPv6 address
      // between [ and ]
      if(ipv6PortStr[0].indexOf("]") > -1 )
      {
            // For "[fe80::1]:514@fac" this returns "fe80::1". The ']' index found in the full
            // string is also valid in ipv6PortStr[0], because that part is a prefix of it.
            ipv6ValidlogServerStr = ipv6PortStr[0].substring(1, selipaddrstr.indexOf("]"));
            return ipv6ValidlogServerStr;
      }
      // With no ']', everything before the first '@' comes back unchanged.
      return ipv6PortStr[0];
  }

  public static int getipv4ValidLogServerPort(String logServer)
  {
      // 4061 is returned whenever no usable port is found.
      int reservedLogServPort = 4061;

      String selipaddrstr = replaceAll (" ","",logServer);
      String ipv4ValidlogServerPortStr = "";
      // The port is taken between the first ':' and the first '@'. For example, "host:514@fac"
      // gives 514.
      String[] ipv4PortStr = StringUtil.split(selipaddrstr,'@');

      if((ipv4PortStr[0].indexOf(":")) > -1) {
          ipv4ValidlogServerPortStr = ipv4PortStr[0].substring(ipv4PortStr[0].indexOf(":") + 1);
          try{

            // When parsing fails, this assignment never happens, so the default of 4061 stays.
            reservedLogServPort = Integer.parseInt(ipv4ValidlogServerPortStr);

             //validate for the upper boundary (max value) of Port Number
             if ((reservedLogServPort < 0) || (reservedLogServPort > 65535)) {
                // This port range is 0 to 65535, so 0 is accepted.
                reservedLogServPort = 4061;
             }

          } catch (java.lang.NumberFormatException nfe ) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(NativeLogServer.class.getName(),
                                                  "cfg.getipv4ValidLogServerPort",
                                                  nfe.toString());
            }
          }

      }
      return reservedLogServPort;
  }

  public static int getipv6ValidLogServerPort(String logServer)
  {
      int reservedLogServPort = 4061;
      String ipv6ValidlogServerPortStr = null;
      //the following ipv4 address format entry is not possible
      //so we dont honour that.
      //no bother to support ipv4 format with :'port' appended
      //with it  for ipv6

      String selipaddrstr = replaceAll (" ", "", logServer);
      // The port is read only when the last ':' comes after ']'. Otherwise the colons inside the
      // bracketed address would be taken as the port separator.
      int closeBraketPos = selipaddrstr.indexOf("]");

      if( (closeBraketPos > -1) && ( (selipaddrstr.lastIndexOf(":")) > (closeBraketPos) )) {

          int lastColonPos   = selipaddrstr.lastIndexOf(":");
          int firstAtTheRatePos =  selipaddrstr.indexOf("@");

          if (firstAtTheRatePos > -1) {
              // For "[fe80::1]:514@fac" this extracts "514".
              ipv6ValidlogServerPortStr = selipaddrstr.substring(lastColonPos+1,firstAtTheRatePos);
          } else {
              ipv6ValidlogServerPortStr = selipaddrstr.substring(lastColonPos+1);
          }

      }

      // When null, no port was present and 4061 is kept without being logged.
      if(ipv6ValidlogServerPortStr !=null ) {
          try {
             reservedLogServPort  = Integer.parseInt(ipv6ValidlogServerPortStr);
             //validate for the upper boundary (max value) of Port Number
             if ((reservedLogServPort < 0) || (reservedLogServPort > 65535)) {
                reservedLogServPort = 4061;
            }

          } catch (java.lang.NumberFormatException nfe ) {
             if (TraceDefaults.checkLevel(Level.WARN)) {
                 TraceDefaults.traceInterface.warn(NativeLogServer.class.getName(),
                                                   "cfg.getipv6ValidLogServerPort",
                                                    nfe.toString());
             }
          }
       }
       return reservedLogServPort;
  }

  /**
   * This matches without regard to case or spaces. The packet is split on ';' and the text after
   * "pattern=" in the first segment containing it is returned. For example, "PFS = 0; base=5"
   * gives "0" for "pfs". It returns null when no segment matches.
   */
  private static String getParameterByPattern(String dhcppacket, String pattern) {
      dhcppacket = replaceAll(" ", "", dhcppacket);
      dhcppacket = dhcppacket.toLowerCase();

      String[] dhcpArray = StringUtil.split(dhcppacket, ';');

      String temp = pattern + "=";
      for (int i = 0; i < dhcpArray.length; i++) {
          if (dhcpArray[i].indexOf(temp) > -1) {
              return dhcpArray[i].substring(dhcpArray[i].indexOf(temp) + temp.length());
          }
      }

      return null;

  }

  /**
   * This method retrieves the log server configuration from the
   * dhcp packet string
   * @param dhcppacket the dhcp packet received
   * @return byte status of the log server configuration
   */
  public static byte getLogServerEnabled(String dhcppacket) {

      // There are three outcomes. If "pfs" is present, the result is 0 only when its value parses
      // to 0; any other number, or a value that is not a number, leaves -1. If "pfs" is absent,
      // the result is 0 when the packet has any non-space text, and -1 when the packet is empty.
      byte returnValue = -1;

      String logServerStatus = getParameterByPattern(dhcppacket, "pfs");


      if (logServerStatus != null) {
          try {
              if (Byte.parseByte(logServerStatus) == 0) {
                  returnValue = 0;
              }
          } catch (NumberFormatException e) {
              TraceDefaults.traceInterface.warn(NativeLogServer.class.getName(),
                                                "cfg.getLogServerEnabled",
                                                 e.toString());
          }

      } else if (replaceAll(" ", "", dhcppacket).length() > 0) {
          returnValue = 0;
      }

      return returnValue;
  }

  /**
   * This method retrieves the log level from the dhcp packet string
   * @param dhcppacket the dhcp packet received
   * @return byte the log level
   */
  public static byte getLogLevel(String dhcppacket) {

      // The default level is 7, and it is kept when "base" is missing, is not a number, or falls
      // outside 0 to 7.
      byte returnValue = 7;

      String pattern = "base";

      String logLevelStr = getParameterByPattern(dhcppacket, pattern);

      if (logLevelStr != null) {
          // The starting value of -1 is outside the accepted range, so a parse failure falls
          // through to the default.
          byte logLevel = -1;
          try {
              logLevel = Byte.parseByte(logLevelStr);

          } catch (NumberFormatException e) {
              TraceDefaults.traceInterface.warn(NativeLogServer.class.getName(),
                                                "cfg.getLogLevel",
                                                 e.toString());
          }

          if (logLevel > -1 && logLevel < 8) {
              returnValue = logLevel;
          }
      }
      return returnValue;
  }

  public static boolean getConsoleAccess()
  {
     return ((BooleanProperty)SystemManager.getPropertyManager().
                      getProperty("device.settings.config.vendorconfig.consoleaccess")).getValue();
  }

  /**
   * This replaces every occurrence by searching again from the start after each replacement. If
   * any argument is null, mainStr is returned unchanged.
   */
  private static String replaceAll(String old, String newStr, String mainStr) {
      if ((old == null) || (newStr == null) || (mainStr == null)) {
          return mainStr;
      }

      StringBuffer str = new StringBuffer(mainStr);

      int strSize = old.length();

      while (str.indexOf(old) > -1) {
          int pos = str.indexOf(old);
          str.replace(pos, (pos + strSize), newStr);
      }

      return str.toString();

  }

}
