package cip.logger;

/**
 * CIP alarms
 **/

public interface AlarmIF {
    /**
     * Gets the text of an alarm
     * @return the alarm text 
     */
    public String getAlarmText();
    
    /**
     * Gets the alarm severity in string
     * @return the alarm severity
     */
    public String getAlarmSeverity();

    /**
     * Gets the alarm name
     * @return the alarm name
     */
    public String getAlarmName();
}
