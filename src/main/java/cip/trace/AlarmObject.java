package cip.trace;

/** 
 *    AlarmObject contains information about an alarm
 */
public class AlarmObject
{
    /**
     * Alarm text; SccpAlarm treats null here as a delivery-only request rather than an alarm.
     */
    private String text;
    private int  severity;

    /**
     * Severity used by SccpAlarm.alarm(String) when the caller gives none; the no-argument
     * constructor starts at the same value.
     */
    public static final int GENERAL_ALARM  = 0;

    /**
     * Constructor of the AlarmObject
     *
     * @param text         text of alarm
     * @param severity     severity of alarm
     */
    public AlarmObject( String text, int severity )
    {
        this.text      = text;
        this.severity  = severity;
    }

    /**
     * Constructor of the AlarmObject
     */
    public AlarmObject()
    {
        // Empty text instead of null, so SccpAlarm queues an object built this way instead of
        // treating it as a delivery-only call.
        text      = "";
        severity  = 0;
    }

    /**
     * Set alarm severity
     *
     * @param severity - alarm severity
     */
    public void setAlarmSeverity( int severity )
    {
        this.severity = severity;
    }

    /**
     * Set alarm text
     *
     * @param text - alarm text
     */
    public void setAlarmText( String text )
    {
        this.text = text;
    }

    /**
     * Get alarm severity
     *
     * @return alarm severity
     */
    public int getAlarmSeverity( )
    {
        return severity;
    }

    /**
     * Get alarm text
     *
     * @return alarm text
     */
    public String getAlarmText( )
    {
        return text;
    }
}
