package cip.g3.r2d;

import cip.logger.CommonAlarm;

/**
 * An alarm delivered when a Power Save Plus (EnergyWise) step fails. The reason codes used:
 * 1 no EnergyWise domain is configured, 3 the phone is not powered inline, 4 the power-down
 * failed, 5 a power level change was rejected.
 */
public class PowerSavePlusFailureAlarm extends CommonAlarm {

  private int reason;

  public PowerSavePlusFailureAlarm(int reason) {
    this.reason = reason;
  }

  public String getAlarmName() {
    return "PowerSavePlusFailure";
  }

  public String getAlarmSeverity() {
    // The severity is the same for every reason code.
    return "INFORMATIONAL_ALARM";
  }

  public String getAlarmText() {
    StringBuffer sb = new StringBuffer();
    sb.append(getAlarmName());
    // The device name and addresses come from CommonAlarm and are printed as they are.
    sb.append(" DeviceName=" + this.deviceName);
    sb.append(" IPv4Address=" + this.ipv4Address);
    sb.append(" IPv6Address=" + this.ipv6Address);
    // The reason is printed as the number given, without being checked against the listed codes.
    sb.append(" Reason=" + this.reason);
    return sb.toString();
  }

  /**
   * The same fields as getAlarmText, as a parameter list.
   */
  public String getAlarmXml() {
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<x-cisco-alarm>\n");
    sb.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
    sb.append("<ParameterList>\n");
    sb.append("<String name=\"DeviceName\">" + this.deviceName + "</String>\n");
    sb.append("<String name=\"IPv4Address\">" + this.ipv4Address + "</String>\n");
    sb.append("<String name=\"IPv6Address\">" + this.ipv6Address + "</String>\n");
    sb.append("<String name=\"Reason\">" + this.reason + "</String>\n");
    sb.append("</ParameterList>\n");
    sb.append("</Alarm>\n");
    sb.append("</x-cisco-alarm>\n");
    return sb.toString();
  }
}
