package cip.urui;

import cip.app.Phone;
import cip.go4.Features;
import cip.sys.IReset;
import cip.sys.SystemManager;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * A downloaded load asks the user before the phone restarts; the user defers it.
 */
public class UpgradeRebootTest {

    @Test
    public void loadUpdateAsksTheUserWhoDefers() throws Exception {
        Phone.start();
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).loadUpdateResetRequest();
        Phone.await("the upgrade reboot prompt", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Phone.focusModel("upgradereboot") instanceof UpgradeRebootModel;
            }
        });
        UpgradeRebootModel prompt = (UpgradeRebootModel) Phone.focusModel("upgradereboot");
        Method invoke = UpgradeRebootModel.class.getDeclaredMethod("featureInvoked", cip.app.Feature.class, int.class);
        invoke.setAccessible(true);
        invoke.invoke(prompt, Features.createApplicationFeature(Features.DELAY, 0), 0);
        Phone.awaitCall("NativeMetrics.sendUpgradeMetric(UserDeferred)");
    }
}
