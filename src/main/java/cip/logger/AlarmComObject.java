package cip.logger;

/**
 * CIP SCCP Alarms
 **/

public class AlarmComObject implements AlarmIF {
    private String text ;

    // optional overrides returned by the corresponding get methods
    private String severitystr = null ;
    private String alarmname = null ;

    /**
     * Stays 0, which is GENERAL_ALARM, when built by a constructor without an id.
     */
    private int alarmid = 0 ;
    private int severity ; 

    public static final int ALARM_EMERGENCY         = 0 ;
    public static final int ALARM_ALERT             = 1 ;
    public static final int ALARM_CRITIAL           = 2 ;
    public static final int ALARM_ERR               = 3 ;
    public static final int ALARM_WARNING           = 4 ;
    public static final int ALARM_NOTICE            = 5 ;
    public static final int ALARM_INFORMATIONAL     = 6 ;
    public static final int ALARM_DEBUG             = 7 ;
    
    public static final int ALARM_DEFAULT  = ALARM_WARNING;

    // the specific alarm id
    public static final int GENERAL_ALARM  = 0 ;

    // the alarm group
    public static final int SCCP_ALARM_GROUP  = 0x0100 ;

    /**
     * Constructor to set the alarm ID, description and sevirty
     * @param alarmid the specific id of an alarm
     * @param text the description of an alarm
     * @param severity the severity of an alarm
     */
    public AlarmComObject(int alarmid, String text, int severity)
    {
        this.alarmid = alarmid ;
        this.text=text ;
        this.severity = severity ;
    }

    /**
     * Constructor to set the description and sevirty
     * @param text the description of an alarm
     * @param severity the severity of an alarm
     */

    public AlarmComObject(String text, int severity)
    {
        this.text = text ;
        this.severity =severity ;
    }

    /**
     * Default constructor
     */
 
    public AlarmComObject()
    {
        // The default alarm has empty text and warning severity, so Alarmer will still queue it.
        this.text = "" ;
        this.severity =ALARM_DEFAULT ;
    }

    /**
     * Sets the severity of an alarm
     * @param severity the alarm severity
     */
    public void setAlarmSeverity(int severity)
    { this.severity = severity; }

    /**
     * Sets the alarm text
     * @param text the alarm text
     */
    public void setAlarmText(String text)
    { this.text = text; }

    /**
     * Sets the severity string of an alarm
     * @param severitystr the severity string
     */
    public void setAlarmSeverityStr(String severitystr)
    { this.severitystr = severitystr; }
 
    /**
     * Sets the alarm name
     * @param alarmname the alarm name
     */
    public void setAlarmName(String alarmname)
    { this.alarmname = alarmname; }


    /**
     * Gets the severity of an alarm
     * @return the alarm severity in integer
     */
    public int getAlarmIntSeverity(){  return this.severity ; }

    /**
     * Gets the alarm id of an alarm
     * @return the alarm id
     */

    public int getAlarmID(){  return this.alarmid ; }

    /**
     * Gets the severity of an alarm
     * @return the alarm severity in string
     */
    public String getAlarmSeverity()
    { 
      // The severity string is worked out only once and then cached in severitystr, so a
      // setAlarmSeverity call after the first read does not change the returned string unless
      // setAlarmSeverityStr is also called.
      if (severitystr == null){
            // ALARM_NOTICE has no case, so it maps to the empty string just like any out-of-range
            // value.
            switch(severity){
               case ALARM_EMERGENCY:
                   severitystr =  "EMERGENCY_ALARM";
                   break;
               case ALARM_ALERT:
                   severitystr =  "ALERT_ALARM";
                   break;
               case ALARM_CRITIAL:
                   severitystr =  "CRITIAL_ALARM";
                   break;
               case ALARM_ERR:
                   severitystr =  "ERR_ALARM";
                   break;
               case ALARM_WARNING:
                   severitystr =  "WARNING_ALARM";
                   break;
               case ALARM_INFORMATIONAL:
                   severitystr = "INFORMATIONAL_ALARM";
                   break;
               case ALARM_DEBUG:
                   severitystr =  "DEBUG_ALARM";
                   break;
               // Any unlisted severity gives an empty string, never null, so callers may call
               // equals on the result.
               default:
                   severitystr = "";
            }
       }
       return severitystr;
    }

    /**
     * Gets the text of an alarm
     * @return the alarm text
     */
    public String getAlarmText(){ return this.text ; }

    /**
     * Gets the name of an alarm
     * @return the alarm name
     */
    public String getAlarmName()
    {
         // An explicit name set through setAlarmName takes priority over the name derived from the
         // id.
         if (alarmname != null) return alarmname;
         String ret = null ;
         // Only GENERAL_ALARM (id 0) has a name; any other id returns null unless a name was set.
         switch(alarmid){
               case GENERAL_ALARM:
                   ret =  "GENERAL_ALARM";
                   break;
               default:
         }
         return ret ;
    }

}
