package cip.trace;

import cip.util.TimeFormat;

import java.util.Vector;

/**
 * Class that defines the alarm interface
 */

public class SccpAlarm
{
    private static final int MAX_ALARMS = 5;
    /**
     * Pending alarms, oldest first, shared by every caller and capped at MAX_ALARMS.
     */
    private static Vector alarmObjects = new Vector();

    static AlarmTraceIF alarm = null;

    private String getTime()  { return TimeFormat.formatTimeString( System.currentTimeMillis() ); }

    /**
     * Report an alarm. 
     *
     * @param aObject The object containing the alarm info
     */
    public static synchronized void alarm(AlarmObject aObject)
    {
        // Null text means nothing is queued, but pending alarms are still offered to the tracer
        // below.
        if( aObject.getAlarmText() != null )
        {
            if (alarmObjects.size() > 0)
            {
                AlarmObject lastRep = (AlarmObject)alarmObjects.lastElement();

                // An alarm equal in text and severity to the newest pending one is dropped, and no
                // delivery is attempted for that call.
                if (aObject.getAlarmText().equals(lastRep.getAlarmText()) &&
                    aObject.getAlarmSeverity() == lastRep.getAlarmSeverity())
                {
                    return;
                }
            }

            alarmObjects.addElement(aObject);                   // save alarm at end of vector

            // Keeps only the newest five; a sixth add discards the oldest.
            while( alarmObjects.size() > MAX_ALARMS )
            {
                AlarmObject toRemove = (AlarmObject)alarmObjects.firstElement();
                alarmObjects.removeElement( toRemove );
            }
        }

        if (alarm != null)
        {
            while (alarmObjects.size() > 0)
            {
                AlarmObject nextAlarm = (AlarmObject)alarmObjects.firstElement();
    
                // Stops at the first refusal so order is kept; the refused alarm stays first and
                // is retried on the next call.
                if (alarm.alarm( nextAlarm ))
                {
                    alarmObjects.removeElement( nextAlarm );
                }
                else
                {
                    break;
                }
            }
        }
    }

    /**
     * Report an alarm. No severity defaults to 0.
     *
     * @param aMessage The text for the alarm
     */
    public static void alarm(String aMessage)
    {
        alarm(new AlarmObject( aMessage, AlarmObject.GENERAL_ALARM ));
    }

    /**
     * Set the interface implementation to be called on alarms. Will
     * initialize alarm sending of alarms previously not sent.
     * Set to null to disable alarm reporting.
     *
     * @param aAlarm The implementation for alarm sending
     */
    public static void setAlarmTracer(AlarmTraceIF aAlarm)
    {
        // The call after this assignment uses null text, so it queues nothing and only pushes the
        // backlog to the new tracer.
        alarm  = aAlarm;
        // If there are alarms to deliver, trigger the sending of alarms 
        // Sending of alarms will occur only if the new alarm interface is non-null

        alarm(new AlarmObject(null, -1));
    }
}
