/*
 * Tests that the help manager, registered as the system help source, holds back feature
 * invocations while help is pending. The setup uses a feature that counts its invocations and an
 * info listener that counts selections. Asking for help with the pending flag makes a direct
 * feature invocation reach no listener. Asking for help again reports the selection to the
 * listener and clears the pending state, after which the feature runs. The listener and the
 * pending state are removed in a finally block, so the shared phone is left without pending help.
 */
package cip.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.Phone;
import cip.sys.SystemManager;

/**
 * The help manager is the help source of the program: while help is asked for in info mode
 * features are held back; choosing the item clears it and tells the applications.
 */
public class HelpManagerTest {

    @Test
    public void pendingHelpHoldsFeaturesBackUntilTheInfoIsChosen() throws Exception {
        Phone.start();
        final IInfoListener.Source help = SystemManager.getHelpManager();
        assertTrue(help instanceof HelpManager);
        // The listeners write these counters and the awaited conditions read them. Atomics keep
        // the updates visible whichever thread calls the listeners.
        final AtomicInteger invoked = new AtomicInteger();
        final AtomicInteger selected = new AtomicInteger();
        ApplicationFeature feature = new ApplicationFeature("Redial", 0, false, 0, null);
        // The feature is enabled explicitly, so an invocation that is held back can only be due to
        // pending help, not to a disabled feature.
        feature.setEnabled(true);
        feature.setListener(new IFeatureListener() {
            public void featureInvoked(Feature f, int action) {
                invoked.incrementAndGet();
            }
        });
        IInfoListener app = new IInfoListener() {
            public void selectedInfo() {
                selected.incrementAndGet();
            }
        };
        help.addListener(app);
        IInfo info = (IInfo) SystemManager.getService(IInfo.class).getInterface(IInfo.class);
        try {
            // With true as the second argument, help is expected to become pending. The test polls
            // for that state rather than checking it once.
            info.invokeHelp(null, true);
            Phone.await("help pending", new Callable<Boolean>() {
                public Boolean call() {
                    return help.isHelpPending();
                }
            });
            // While help is pending, the direct invocation must not reach the listener, so the
            // count stays at 0.
            feature.invoke(Feature.INVOKE_DIRECT);
            assertEquals(0, invoked.get());

            // The one-argument call chooses the info. The listener's count must reach 1 and the
            // pending state must clear before the feature is tried again.
            info.invokeHelp(null);
            Phone.await("the info chosen", new Callable<Boolean>() {
                public Boolean call() {
                    return selected.get() == 1 && !help.isHelpPending();
                }
            });
            // With nothing pending, the same invocation now runs, and the count becomes 1.
            feature.invoke(Feature.INVOKE_DIRECT);
            assertEquals(1, invoked.get());
        } finally {
            // The cleanup runs even after a failed assertion, so other tests never find this
            // listener registered or help left pending.
            help.removeListener(app);
            help.clearHelpPending();
        }
    }
}
