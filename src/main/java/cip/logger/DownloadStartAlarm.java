package cip.logger;

/**
 * The download start alarm which extends the CommonAlarm.
 */
public class DownloadStartAlarm extends CommonAlarm {
      
   // Alarm information which should be set by data given
   private String loadId;
   private String activeLoad;

   /**
    * Constructor
    * @param loadId The loadId
    * @param activeLoad The active load id
    */
   public DownloadStartAlarm ( String loadId,  String activeLoad )
   {
      // Both ids are stored as given; a null one prints as "null" in the text and the XML.
      this.activeLoad = activeLoad;
      this.loadId     = loadId;
   }

   /**
    * Gets the alarm name
    * @return the alarm name
    */
   public String getAlarmName()
   {
      return "DeviceImageDownloadStart";
   }

   /**
    * Gets the severity of an alarm
    * @return the alarm severity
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
      // Same layout as the other alarms: the name, then the device fields from CommonAlarm, then
      // the load ids.
      StringBuffer sb = new StringBuffer();

      sb.append(getAlarmName());
      sb.append(" DeviceName="+deviceName);
      sb.append(" IPv4Address="+ipv4Address);
      sb.append(" IPv6Address="+ipv6Address);
      sb.append(" Active="+activeLoad);
      sb.append(" RequestedLoadId="+loadId);

      return sb.toString();
   }
      
   /**
    * Gets the alarm xml information
    * @return the alarm XML
    */
   public String getAlarmXml()
   {
      // The element names here must stay in line with the keys in getAlarmText.
      StringBuffer sb = new StringBuffer();

      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      sb.append("<x-cisco-alarm>\n");
      sb.append("<Alarm Name=\""+getAlarmName()+"\">\n");
      sb.append("<ParameterList>\n");
      sb.append("<String name=\"DeviceName\">"+deviceName+"</String>\n");
      sb.append("<String name=\"IPv4Address\">"+ipv4Address+"</String>\n");
      sb.append("<String name=\"IPv6Address\">"+ipv6Address+"</String>\n");
      sb.append("<String name=\"Active\">"+activeLoad+"</String>\n");
      sb.append("<String name=\"RequestedLoadId\">"+loadId+"</String>\n");
      sb.append("</ParameterList>\n");
      sb.append("</Alarm>\n");
      sb.append("</x-cisco-alarm>\n");

      return sb.toString();
   }
}
