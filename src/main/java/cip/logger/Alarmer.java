package cip.logger;

import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * Central class to handle Alarms.
 **/

public class Alarmer {
    // Maximum number of alarms to keep in stack
    private static final int MAX_ALARMS = 5;

    private static Vector alarmObjects = new Vector() ;
    // Class implementing the actual alarm functionality
    static AlarmerIF alarm = null;
    // Property holding the last delivered alarm text
    static StatusProperty alarmProperty = null;

    /**
     * Method used to get Alarm Property
     * @return AlarmProperty
     */
    static StatusProperty getAlarmProperty(){
        // Made lazily on first delivery; an existing property is reused, otherwise a new one is
        // made and registered under the same key.
        if(alarmProperty == null) {
            try {
                PropertyManagerServices propertyMgr =
                    SystemManager.getPropertyManager();
                if(propertyMgr != null) {
                    if(propertyMgr.propertyExists("device.trace.display.alarm")) {
                        alarmProperty = (StatusProperty) propertyMgr.getProperty("device.trace.display.alarm");
                    } else {
                        alarmProperty = new StatusProperty(10);
                        propertyMgr.addProperty(alarmProperty,
                                                "device.trace.display.alarm",
                                                true);
                    }
                }
            } catch (PropertyException pe) {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                      TraceDefaults.traceInterface.printStackTrace(pe);
            }
        }
        return alarmProperty;
    }

    /**
     * Sets the alarm
     * @param aif  the alarm object
     */
    public static synchronized void alarm ( AlarmIF aif ) 
    {
        // A null alarm, or one with null text, is not queued; the call only retries delivery of
        // alarms already waiting.
        if ( aif != null && aif.getAlarmText() != null )
        {
            if ( alarmObjects.size() > 0 ) 
            {
                 AlarmIF lastalarm = ( AlarmIF ) alarmObjects.lastElement();
                 // An alarm with the same text and severity as the newest queued one is dropped as
                 // a duplicate. It is compared only against the last element, not the whole queue.
                 if (  aif.getAlarmText().equals( lastalarm.getAlarmText() ) &&
                       aif.getAlarmSeverity().equals (lastalarm.getAlarmSeverity()) ) 
                 return;
            }
            alarmObjects.addElement ( aif ) ;
            // Keeps at most MAX_ALARMS waiting; the oldest is dropped first, so a sixth alarm
            // pushes out the first.
            while ( alarmObjects.size() > MAX_ALARMS )
            {
                 AlarmIF rmaif = ( AlarmIF ) alarmObjects.firstElement();
                 alarmObjects.removeElement( rmaif );
            }
        } 

        // Delivers in arrival order until the tracer refuses one; the refused alarm stays at the
        // head for the next call. With no tracer set, alarms only collect.
        while ( alarm != null && alarmObjects.size() > 0 )
        {
            AlarmIF tmpalarm =  ( AlarmIF ) alarmObjects.firstElement();
            if( !alarm.alarm( tmpalarm ) ) break ;
            // Not persisted if the property manager was unavailable and getAlarmProperty returned
            // null.
            StatusProperty prop = getAlarmProperty();
            if ( prop != null ) prop.persistValue( tmpalarm.getAlarmText() );
            alarmObjects.removeElement ( tmpalarm ) ;
        }
        return ;
    }

    /**
     * Set the real class to act on alarm.
     * @param alarm new class to use for alarm handling
     */
    public static void setAlarmTracer(AlarmerIF alarm) {
        Alarmer.alarm = alarm;
        // Passing null flushes any alarms queued before a tracer was available.
        alarm(null) ;
    }
}
