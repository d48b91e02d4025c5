/*
 * Builds informational alarms named LastOutOfServiceInformation, taking their text and XML from
 * the SipEnhancedAlarmInfo property device.deregistration.alarm.info.0. Two static slots drive a
 * cycle. The first getFirstAlarm call returns a freshly prepared alarm; later calls only refresh a
 * pending lastAlarm and return null. getLastAlarm hands back that pending alarm, commits the
 * current property data and clears both slots, so the next getFirstAlarm starts a new cycle.
 * Separately, sendAlarmFromAlarmProperty re-sends the saved alarm through Alarmer when a saved
 * unregister reason exists.
 */
package cip.sipcc;

import cip.logger.Alarmer;
import cip.logger.EnhancedAlarmIF;
import cip.sys.SystemManager;

public class LastOutOfServiceInformation implements EnhancedAlarmIF
{
    /**
     * Non-null means the first alarm of the current cycle has been handed out; getLastAlarm sets
     * it back to null.
     */
    static LastOutOfServiceInformation firstAlarm = null;
    /**
     * Created on the second getFirstAlarm call of a cycle, reused and refreshed on later calls,
     * and cleared by getLastAlarm.
     */
    static LastOutOfServiceInformation lastAlarm = null;
    /**
     * Empty until prepareAlarmText or sendAlarmFromAlarmProperty copies values in from the
     * property.
     */
    String alarmText = "";
    String alarmXml = "";

    public String getAlarmSeverity()
    {
        return "INFORMATIONAL_ALARM";
    }

    public String getAlarmName()
    {

        return "LastOutOfServiceInformation";
    }

    public String getAlarmText()
    {

        return alarmText;
    }

    public String getAlarmXml()
    {

        return alarmXml;
    }

    /**
     * Sends the saved alarm only when its saved unregister reason is non-null and non-empty; in
     * this method the current reason only appears in the trace lines.
     */
    public static void sendAlarmFromAlarmProperty()
    {
        LastOutOfServiceInformation alarm = new LastOutOfServiceInformation();
        String unregReasonStr = null;


        SipEnhancedAlarmInfo sipEnhancedAlarmInfo =
        (SipEnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
        int currentUnregReason = JPlatUi.getUnregReason();

        // Here the substituted value only changes the trace text, because nothing else in this
        // method uses currentUnregReason.
        if (currentUnregReason == 0)
        {
            // substitute a default reason when none is set
            currentUnregReason = 25;
        }

        alarm.alarmText = sipEnhancedAlarmInfo.getAlarmText();
        alarm.alarmXml = sipEnhancedAlarmInfo.getAlarmXml();
        unregReasonStr = sipEnhancedAlarmInfo.getUnregReason();
        if (unregReasonStr != null && !unregReasonStr.equals(""))
        {
            TraceDefaults.tr.notice("LastOutOfServiceInformation","sendAlarmFromAlarmProperty()",
                                    "to send saved unreg-alarm, saved unregister-reason:" + unregReasonStr +
                                    ", current unreg-reason:" + currentUnregReason);
            // The property is marked as sent before the alarm is dispatched.
            sipEnhancedAlarmInfo.alarmSent();
            Alarmer.alarm(alarm);
        }
        else
        {
            TraceDefaults.tr.notice("LastOutOfServiceInformation","sendAlarmFromAlarmProperty()",
                                    "not to send saved unreg-alarm, saved unregister-reason:" + unregReasonStr +
                                    ", current unreg-reason:" + currentUnregReason);
        }

    }

    /**
     * Refreshes the property, commits it only outside override mode, stores the current reason (0
     * becomes 25), then copies the text and XML into this alarm; in override mode it marks the
     * property as sent at the end instead. getFirstAlarm uses override mode, and getLastAlarm uses
     * the commit path.
     */
    private void prepareAlarmText(boolean isOverrideMode)
    {
        SipEnhancedAlarmInfo sipEnhancedAlarmInfo =
        (SipEnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");

        sipEnhancedAlarmInfo.updateProperties();
        if (!isOverrideMode)
        {
            sipEnhancedAlarmInfo.commit();
        }

        int currentUnregReason = JPlatUi.getUnregReason();
        if (currentUnregReason == 0)
        {
            // substitute a default reason when none is set
            currentUnregReason = 25;
        }

        sipEnhancedAlarmInfo.setAlarmUnregReason(currentUnregReason);

        alarmText = sipEnhancedAlarmInfo.getAlarmText();
        alarmXml = sipEnhancedAlarmInfo.getAlarmXml();
        if (isOverrideMode)
        {
            sipEnhancedAlarmInfo.alarmSent();
        }
    }

    /**
    * Returns the first LastOutOfServiceInformation alarm to send. Once a first
    * alarm exists, only the pending last alarm is updated and null is returned.
    */

    public static LastOutOfServiceInformation getFirstAlarm()
    {
        // First call of a cycle: create the alarm, prepare it in override mode and return it for
        // sending.
        if(firstAlarm == null)
        {
            firstAlarm = new LastOutOfServiceInformation();
            firstAlarm.prepareAlarmText(true);
            return firstAlarm;
        }
        else
        {
            // Later calls keep a single pending alarm that is refreshed each time, so only the
            // latest data remains for getLastAlarm; returning null tells the caller there is
            // nothing to send now.
            if (lastAlarm == null)
            {
                lastAlarm = new LastOutOfServiceInformation();
            }
            TraceDefaults.tr.notice("LastOutOfServiceInformation","getFirstAlarm()",
                                    "update pending unregister-alarm, unregister-reason:" +
                                    JPlatUi.getUnregReason());
            lastAlarm.prepareAlarmText(true);
            return null;
        }
    }

    /**
    * Returns the pending LastOutOfServiceInformation alarm, if any, and
    * commits the current alarm information, resetting the first alarm.
    */
    public static LastOutOfServiceInformation getLastAlarm()
    {
        // The pending alarm is null if getFirstAlarm was called at most once since the last reset.
        LastOutOfServiceInformation tmp = lastAlarm;
        lastAlarm = null;

        // This instance is built only so prepareAlarmText(false) commits the property. It is
        // dropped at once, and firstAlarm is left null so the next getFirstAlarm returns a new
        // first alarm.
        firstAlarm = new LastOutOfServiceInformation();
        firstAlarm.prepareAlarmText(false);
        firstAlarm = null;
        return tmp;
    }
}
