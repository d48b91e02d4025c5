/*
 * Tests the alarm queue of Alarmer with a tracer that refuses alarms until a flag is set. Seven
 * alarms, one of them a repeat, are raised while refused. After the flag flips, a null alarm is
 * raised, and the tracer must then receive the five kept alarms in order. The last text in the
 * display-alarm property must end with the final alarm. The previous tracer is restored in a
 * finally block.
 */
package cip.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cip.app.Phone;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

/**
 * Alarms raised before anything can deliver them wait (the newest five, repeats dropped),
 * then go out in order to the tracer, and the last delivered text is kept in a property.
 */
public class AlarmerTest {

    private static AlarmIF alarm(final String text) {
        return new AlarmIF() {
            public String getAlarmText() {
                return text;
            }
            public String getAlarmSeverity() {
                return "INFORMATIONAL_ALARM";
            }
            public String getAlarmName() {
                return "TestAlarm";
            }
        };
    }

    @Test
    public void alarmsWaitForTheTracerAndReachItInOrder() throws Exception {
        Phone.start();
        // The current tracer is kept so that the shared phone gets it back after the test.
        AlarmerIF before = Alarmer.alarm;
        final List<String> delivered = new ArrayList<String>();
        // A one-element array lets the anonymous tracer see the flag change made later by the
        // test.
        final boolean[] accept = {false};
        try {
            Alarmer.setAlarmTracer(new AlarmerIF() {
                public boolean alarm(AlarmIF a) {
                    if (accept[0]) {
                        delivered.add(a.getAlarmText());
                    }
                    // Returning false reports the alarm as not delivered, and Alarmer is expected
                    // to keep it waiting.
                    return accept[0];
                }
            });
            // The seven raises have a2 twice. Dropping the repeat leaves six, and keeping only the
            // newest five loses a1, leaving a2 to a6.
            for (String text : new String[] {"a1", "a2", "a2", "a3", "a4", "a5", "a6"}) {
                Alarmer.alarm(alarm(text));
            }
            accept[0] = true;
            // Null carries no alarm of its own. It is raised only to make Alarmer try the waiting
            // alarms again now that the tracer accepts them.
            Alarmer.alarm(null);
            assertEquals("[a2, a3, a4, a5, a6]", delivered.toString());
            StatusProperty shown = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.trace.display.alarm");
            String[] texts = shown.getValue();
            // The stored text is expected to end with a closing bracket, a newline and the last
            // alarm's text.
            assertTrue(texts[texts.length - 1], texts[texts.length - 1].endsWith("]\na6"));
        } finally {
            Alarmer.setAlarmTracer(before);
        }
    }
}
