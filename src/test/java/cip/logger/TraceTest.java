/*
 * Sends trace output through TraceDefaults.traceInterface and reads the device's recorded
 * NativeTraceManager.traceMessage calls, checking the level each kind of trace carries and how an
 * over-long line is split.
 */
package cip.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import device.Device;
import cip.app.Phone;

/** A package's trace line goes through ITrace and the TraceHandler to the device. */
public class TraceTest {

    private static final String CALL = "NativeTraceManager.traceMessage(";
    private static final String END = ", true) -> 0";

    @Test
    public void traceLinesAndExceptionsReachTheNativeTraceManager() throws Exception {
        Phone.start();
        // Clearing the record first keeps startup traces from matching the awaits.
        Device.clearCalls();
        TraceDefaults.traceInterface.warn("TraceTest", "run", "line for the device");
        String line = Phone.awaitCall("TraceTest:run - line for the device");
        assertTrue(line, line.startsWith(CALL + "4, "));

        TraceDefaults.traceInterface.printStackTrace(new IllegalStateException("broken"));
        line = Phone.awaitCall("Message : broken");
        assertTrue(line, line.startsWith(CALL + "3, "));

        // a long line goes to the device in pieces of at most 1024 characters
        StringBuffer sb = new StringBuffer();
        // Ten-character appends stop at exactly 1500, so with the tail the message is 1504
        // characters and must be split.
        while (sb.length() < 1500) {
            sb.append("0123456789");
        }
        sb.append("tail");
        TraceDefaults.traceInterface.warn("TraceTest", "long", sb.toString());
        line = Phone.awaitCall("TraceTest:long - 0123");
        // The piece's text is the line less the call prefix and END, and it must be exactly 1024
        // long.
        assertEquals(1024, line.length() - (CALL + "4, ").length() - END.length());
        line = Phone.awaitCall("789tail" + END);
        assertTrue(line, !line.contains("TraceTest"));
    }
}
