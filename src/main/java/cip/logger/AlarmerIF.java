package cip.logger;

/**
 * CIP general alarms
 **/

public interface AlarmerIF {
    /**
     * Sets the alarm
     * @param alarm  the alarm object
     */
    public boolean alarm(AlarmIF alarm);
}
