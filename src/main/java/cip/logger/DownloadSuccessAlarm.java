package cip.logger;

/**
 * The download success alarm which extends the CommonAlarm.
 */
public class DownloadSuccessAlarm extends CommonAlarm {

   // Firmware update methods
   public static final int METHOD_TFTP = 1;
   /**
    * These values are the same as the method constants in DownloadFailAlarm, so the two lists must
    * stay matched.
    */
   public static final int METHOD_HTTP = 2;
   public static final int METHOD_PPID = 3;

   // Alarm information which should be set by data given
   private String loadId;
   private int    method;
   private String active;
   private String inactive;
   private String server;


   /**
    * Constructor
    * @param loadId The Id of the downloaded load.
    * @param method The download method
    * @param active The active version of the load
    * @param inactive The inactive version of the load
    * @param server The server address
    */
   public DownloadSuccessAlarm(String loadId,
                               int    method,
                               String active,
                               String inactive,
                               String server )
   {
      // Save these for later use
      this.loadId   = loadId;
      // Stored unchecked; no range check is applied, unlike the failure reason.
      this.method   = method;
      this.active   = active;
      this.inactive = inactive;
      this.server   = server;
   }

   /**
    * Gets the alarm name
    * @return the alarm name
    */
   public String getAlarmName()
   {
      return "DeviceImageDownloadSuccess";
   }

   /**
    * Gets the severity of an alarm
    * @return the alarm severity string
    */
   public String getAlarmSeverity()
   {
      return "INFORMATIONAL_ALARM";
   }

   /**
    * Gets the text of an alarm
    * @return the alarm text
    */
   public String getAlarmText()
   {
      // Same key=value format as the failure alarm, but with no failure reason or load id.
      StringBuffer sb = new StringBuffer();

      sb.append(getAlarmName());
      sb.append(" DeviceName="+deviceName);
      sb.append(" IPv4Address="+ipv4Address);
      sb.append(" IPv6Address="+ipv6Address);
      sb.append(" Method="+method);
      sb.append(" Active="+active);
      sb.append(" Inactive="+inactive);
      sb.append(" Server="+server);

      return sb.toString();
   }

   /**
    * Gets the alarm xml information
    * @return the alarm XML
    */
   public String getAlarmXml()
   {
      // Values are not escaped, and a null field shows up as the text "null" inside its element.
      StringBuffer sb = new StringBuffer();

      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      sb.append("<x-cisco-alarm>\n");
      sb.append("<Alarm Name=\""+ getAlarmName() +"\">\n");
      sb.append("<ParameterList>\n");
      sb.append("<String name=\"DeviceName\">"+deviceName+"</String>\n");
      sb.append("<String name=\"IPv4Address\">"+ipv4Address+"</String>\n");
      sb.append("<String name=\"IPv6Address\">"+ipv6Address+"</String>\n");
      sb.append("<Enum name=\"Method\">"+method+"</Enum>\n");
      sb.append("<String name=\"Active\">"+active+"</String>\n");
      sb.append("<String name=\"Inactive\">"+inactive+"</String>\n");
      sb.append("<String name=\"Server\">"+server+"</String>\n");
      sb.append("</ParameterList>\n");
      sb.append("</Alarm>\n");
      sb.append("</x-cisco-alarm>\n");

      return sb.toString();

   }
}
