package cip.logger;

import cip.cfg.ServiceAbilityConfig;

/**
 * An alarm on AlarmMgr which can be delivered when logs are sent
 *
 */
public class SendLogsAlarm extends CommonAlarm {
  
  /**
   * The raw reason code is kept here and decoded only for the XML form.
   */
  private int stopReason;
  
  //---------------------------------------------------------
  /**
   * Constructor to build an alarm.
   * @param reason The reason why sending the logs stopped.
   * @exception None
   */
  public SendLogsAlarm(int reason) {
   this.stopReason = reason;
  }

  //---------------------------------------------------------
  /**getAlarmName
   * @return  It returns SendLogs Alarm name .
   * @exception None
   */
  public String getAlarmName() {
    return "SendLogsResult";
  }
  
  //---------------------------------------------------------
  /**getAlarmSeverity 
   * @return  It returns SendLogs Alarm severity.
   * @exception None
   */
  public String getAlarmSeverity() {
    return "INFORMATIONAL_ALARM";
  }
  
  //---------------------------------------------------------
  /**getAlarmText 
   * @return  It generates and returns the SendLogs Alarm text.
   * @exception None
   */
  public String getAlarmText() {
    StringBuffer sb = new StringBuffer();
    sb.append(getAlarmName());
    sb.append(" DeviceName=" + this.deviceName);
    sb.append(" IPv4Address=" + this.ipv4Address);
    sb.append(" IPv6Address=" + this.ipv6Address);
    // The text form shows the numeric code, while getAlarmXml writes the decoded reason. The same
    // alarm therefore reads differently in each form.
    sb.append(" StopReason=" + this.stopReason);
    
    return sb.toString();
  }
  
  //---------------------------------------------------------
  /**getAlarmXml 
   * @return  It generates and returns the SendLogs Alarm text in XML form.
   * @exception None
   */
  public String getAlarmXml() {
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<x-cisco-alarm>\n");
    // This name is written out in full here, so it must be kept equal to getAlarmName() by hand.
    sb.append("<Alarm Name=\"SendLogsResult\">\n");
    sb.append("<ParameterList>\n");
    
    sb.append("<String name=\"");
    sb.append("DeviceName");
    sb.append("\">");
    sb.append(this.deviceName);
    sb.append("</String>\n");
    
    sb.append("<String name=\"");
    sb.append("IPv4Address");
    sb.append("\">");
    sb.append(this.ipv4Address);
    sb.append("</String>\n");
    
    sb.append("<String name=\"");
    sb.append("IPv6Address");
    sb.append("\">");
    sb.append(this.ipv6Address);
    sb.append("</String>\n");
    
    sb.append("<String name=\"");
    sb.append("StopReason");
    sb.append("\">");
    // The code is turned into a readable reason only here, at the time the XML is built.
    sb.append(ServiceAbilityConfig.decodeErrorReason(this.stopReason));
    sb.append("</String>\n");
    
    sb.append("</ParameterList>\n");
    sb.append("</Alarm>\n");
    sb.append("</x-cisco-alarm>\n");
    
    return sb.toString();
  }
  
}
