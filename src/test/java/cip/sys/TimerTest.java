/*
 * Checks timer delivery through a listener proxy on the "reset" module's queue, so the callbacks
 * run on another thread and the test can only poll for their effects. A repeating timer must stop
 * after its second firing and stay silent afterwards. A long timer cancelled at once must report
 * the cancel and never fire.
 */
package cip.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import cip.app.Phone;

/** A Timer fires through the TimerManager thread into its listener's queue. */
public class TimerTest {

    @Test
    public void aTimerFiresItsRepeatsAndACancelledOneSaysSo() throws Exception {
        Phone.start();
        final AtomicInteger fired = new AtomicInteger();
        final AtomicInteger cancelled = new AtomicInteger();
        // The counters are atomic because the callbacks run on the queue's thread while the test
        // thread reads them in the await conditions.
        ITimerListener listener = new ITimerListener() {
            public void timerFired(Timer timer) {
                fired.incrementAndGet();
            }
            public void timerCanceled(Timer timer) {
                cancelled.incrementAndGet();
            }
        };
        // a module's queue carries the calls, as for every module that uses timers
        ITimerListener.Proxy proxy = (ITimerListener.Proxy) SystemManager.getModule("reset").getQueueManager()
            .createProxy(new ITimerListener.Dispatcher(listener), ITimerListener.FAMILY);

        // The await below expects this timer to fire exactly twice and then report that it is no
        // longer running.
        final Timer twice = new Timer(proxy, 50, 2, "twice");
        Phone.await("two firings", new Callable<Boolean>() {
            public Boolean call() {
                return fired.get() == 2 && !twice.getIsRunning();
            }
        });
        // The pause gives a stray third firing time to arrive, so the count check after it shows
        // that the repeats really stopped.
        Thread.sleep(200);
        assertEquals(2, fired.get());

        // The long delay keeps this timer from firing before the cancel on the next line reaches
        // it.
        Timer later = new Timer(proxy, 60000, 1, "later");
        later.cancel();
        Phone.await("the cancel", new Callable<Boolean>() {
            public Boolean call() {
                return cancelled.get() == 1;
            }
        });
        assertFalse(later.getIsRunning());
        // The count is still 2, so neither the cancelled timer nor the finished one fired again.
        assertEquals(2, fired.get());
    }
}
