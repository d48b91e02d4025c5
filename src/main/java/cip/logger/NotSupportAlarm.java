package cip.logger;

/**
 * An alarm on AlarmMgr which can be delivered when not supported functions
 * are hit
 *
 */
public class NotSupportAlarm extends CommonAlarm {

  private String notSupportText;
  private String ipmode;
  private String ipv4StackState;
  private String ipv6StackState;

  //---------------------------------------------------------
  /** Constructor to build a not support alarm
   * @param  notSupportText A text description of which not support function
   * @exception None
   */
  public NotSupportAlarm(String notSupportText) {
    this.notSupportText = notSupportText;
    // A null text becomes "", so the alarm shows an empty DeviceNotSupport value instead of
    // "null".
    if (this.notSupportText == null) {
      this.notSupportText = "";
    }
    // The addressing mode and stack states are read once, when the object is built. Later changes
    // do not show in this alarm.
    this.ipmode = ipmodeProp.toString(false);
    this.ipv4StackState = ipStackStatesProp.IPv4StatetoString();
    this.ipv6StackState = ipStackStatesProp.IPv6StatetoString();
  }

  //---------------------------------------------------------
  /**getAlarmName
   * @return  It returns NotSupport Alarm name .
   * @exception None
   */
  public String getAlarmName() {
    return "NotSupportAlarm";
  }

  //---------------------------------------------------------
  /**getAlarmSeverity
   * @return  It returns NotSupport Alarm severity.
   * @exception None
   */
  public String getAlarmSeverity() {
    return "INFORMATIONAL_ALARM";
  }

  //---------------------------------------------------------
  /**getAlarmText
   * @return  It generates and returns the NotSupport Alarm text.
   * @exception None
   */
  public String getAlarmText() {
    StringBuffer sb = new StringBuffer();
    sb.append(getAlarmName());
    // The inherited fields are joined by string concatenation, so a null value appears as the text
    // "null".
    sb.append(" DeviceName=" + this.deviceName);
    sb.append(" DeviceIPv4Address=" + this.ipv4Address);
    sb.append(" DeviceIPv6Address=" + this.ipv6Address);
    sb.append(" DeviceIPAddressingMode=" + this.ipmode);    
    // The text form labels the stack states DHCPv4Status and DHCPv6Status. The XML form names them
    // DeviceIPv4StackState and DeviceIPv6StackState, so consumers of each form must use that
    // form's key.
    sb.append(" DHCPv4Status=" + this.ipv4StackState);
    sb.append(" DHCPv6Status=" + this.ipv6StackState);
    sb.append(" DeviceNotSupport=" + this.notSupportText);

    return sb.toString();
  }

  //---------------------------------------------------------
  /**getAlarmXml
   * @return  It generates and returns the NotSupport alarm text in XML form.
   * @exception None
   */
  public String getAlarmXml() {
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<x-cisco-alarm>\n");
    // The name comes from getAlarmName so that the XML and text forms always agree.
    sb.append("<Alarm Name=\"" + getAlarmName() + "\">\n");

    sb.append("<ParameterList>\n");

    // Each parameter is a String element whose name attribute is the key and whose body is the
    // value.
    sb.append("<String name=\"");
    sb.append("DeviceName");
    sb.append("\">");
    sb.append(this.deviceName);
    sb.append("</String>\n");

    sb.append("<String name=\"");
    sb.append("DeviceIPv4Address");
    sb.append("\">");
    sb.append(this.ipv4Address);
    sb.append("</String>\n");

    sb.append("<String name=\"");
    sb.append("DeviceIPv6Address");
    sb.append("\">");
    sb.append(this.ipv6Address);
    sb.append("</String>\n");

    sb.append("<String name=\"");
    sb.append("DeviceIPAddressingMode");
    sb.append("\">");
    sb.append(this.ipmode);
    sb.append("</String>\n");
    
    sb.append("<String name=\"");
    sb.append("DeviceIPv4StackState");
    sb.append("\">");
    sb.append(this.ipv4StackState);
    sb.append("</String>\n");

    sb.append("<String name=\"");
    sb.append("DeviceIPv6StackState");
    sb.append("\">");
    sb.append(this.ipv6StackState);
    sb.append("</String>\n");

    sb.append("<String name=\"");
    sb.append("DeviceNotSupport");
    sb.append("\">");
    sb.append(this.notSupportText);
    sb.append("</String>\n");

    sb.append("</ParameterList>\n");
    sb.append("</Alarm>\n");
    sb.append("</x-cisco-alarm>\n");
    return sb.toString();

  }

}
