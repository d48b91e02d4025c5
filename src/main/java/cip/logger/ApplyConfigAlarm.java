package cip.logger;

/**
 * Apply Config Alarm which extends the CommonAlarm.
 */
public class ApplyConfigAlarm extends CommonAlarm {

    /**
     * The three codes are stored without any range check, unlike the failure reason in
     * DownloadFailAlarm.
     */
    private int cucmResult;
    private int phoneResult;
    private int reason;

    /**
     * Constructor
     * @param cucmResult the CUCM result
     * @param phoneResult the phone result
     * @param reason the reason code
     */
    public ApplyConfigAlarm( int cucmResult,
                             int phoneResult,
                             int reason
                           )
    {
        this.cucmResult     = cucmResult;
        this.phoneResult    = phoneResult;
        this.reason         = reason;
    }

    /**
     * Gets the apply config alarm name
     * @return the apply config alarm name
     */
    public String getAlarmName() {
       // The same name is written literally in getAlarmXml, so both must be changed together.
       return "DeviceApplyConfigResult";
    }

    /**
     * Gets the severity string of an alarm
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
        // Text format: the alarm name, then space-separated key=value pairs; null fields print as
        // "null".
        StringBuffer sb = new StringBuffer();

        sb.append(getAlarmName());
        sb.append(" DeviceName="+deviceName);
        sb.append(" IPv4Address="+ipv4Address);
        sb.append(" IPv6Address="+ipv6Address);
        sb.append(" CUCM_Result="+cucmResult);
        sb.append(" Phone_Result="+phoneResult);
        sb.append(" Reason="+reason);

        return sb.toString();
    }

    /**
     * Gets the alarm xml information
     * @return the alarm XML
     */
    public String getAlarmXml()
    {
       // Values are added as they are, with no XML escaping of characters such as < or &.
       StringBuffer sb = new StringBuffer();

       sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
       sb.append("<x-cisco-alarm>\n");
       sb.append("<Alarm Name=\"DeviceApplyConfigResult\">\n<ParameterList>\n");
       sb.append("<String name=\"DeviceName\">" + deviceName+"</String>\n");
       sb.append("<String name=\"IPv4Address\">" + ipv4Address+"</String>\n");
       sb.append("<String name=\"IPv6Address\">"+ipv6Address+"</String>\n");
       sb.append("<Enum name=\"CUCM_Result\">"+cucmResult+"</Enum>\n");
       sb.append("<Enum name=\"Phone_Result\">"+phoneResult+"</Enum>\n");
       sb.append("<Enum name=\"Reason\">"+reason+"</Enum>\n");
       sb.append("</ParameterList>\n");
       sb.append("</Alarm>\n");
       sb.append("</x-cisco-alarm>\n");

       return sb.toString();
    }
}
