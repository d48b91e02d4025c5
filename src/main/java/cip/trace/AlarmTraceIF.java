package cip.trace;

/**
 * Interface that should be implemented by clients that want to receive alarms.
 */
public interface AlarmTraceIF
{
    /**
     *  Method that alarm is called on by trace when alarms occur. The
     *  final alarm handling code must be placed in the "alarm" method.
     *
     * @param aLogObject - object containing the alarm info
     * @return true if the alarm was handled successfully else false
     */
    boolean alarm( AlarmObject aLogObject );
}
