/*
 * The IReset service is followed through two requests by one subscribed listener that records
 * every state it reports. The soft reset moves on through resetReady and resetComplete. The load
 * update waits for the user after resetReady, and the Delay answer on the upgrade-reboot prompt is
 * reported to the device's metrics. Each step waits for its state through awaitState before the
 * next call is made.
 */
package cip.sys;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import cip.app.Phone;
import cip.go4.Features;
import cip.props.Property;
import cip.urui.UpgradeRebootModel;
import device.Device;

/**
 * Reset requests go through the IReset service to its listeners; the user's answer in
 * the upgrade-reboot prompt goes to the device's metrics.
 */
public class ResetServiceTest {

    @Test
    public void requestsReachTheListenersAndTheDialogAnswerTheMetrics() throws Exception {
        Phone.start();
        final List<ResetService.ResetStates> seen = new CopyOnWriteArrayList<ResetService.ResetStates>();
        IResetListener listener = new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData data) {
                seen.add(data.resetState);
            }
            public void propertyAdded(Property p) {
            }
            public void propertyRemoved(Property p) {
            }
        };
        IReset reset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        // The listener has to be subscribed before the first request, or its REQUESTED state is
        // not recorded.
        reset.subscribe(listener);

        reset.softResetRequest();
        awaitState(seen, ResetService.ResetStates.SOFT_RESET_REQUESTED);
        reset.resetReady();
        awaitState(seen, ResetService.ResetStates.SOFT_RESET_PENDING);
        reset.resetComplete();
        awaitState(seen, ResetService.ResetStates.RESET_COMPLETED);

        // a new load: this model asks the user first, and a deferral is counted by the device
        Device.clearCalls();
        reset.loadUpdateResetRequest();
        awaitState(seen, ResetService.ResetStates.LOAD_UPDATE_RESET_REQUEST);
        reset.resetReady();
        awaitState(seen, ResetService.ResetStates.LOAD_UPDATE_WAIT_FOR_USER);
        Phone.awaitFocus("upgradereboot");
        // the user defers it with the prompt's Delay softkey
        Phone.await("the upgrade reboot prompt", () -> Phone.focusModel("upgradereboot") instanceof UpgradeRebootModel);
        // featureInvoked is called on the focused model through Phone.invoke, with a DELAY
        // application feature, in the same way as the prompt's softkey.
        Phone.invoke(UpgradeRebootModel.class, Phone.focusModel("upgradereboot"), "featureInvoked",
            Features.createApplicationFeature(Features.DELAY, 0), 0);
        awaitState(seen, ResetService.ResetStates.LOAD_UPDATE_USER_DEFER);
        Phone.awaitCall("NativeMetrics.sendUpgradeMetric(UserDeferred)");
        // The deferral closes the prompt, and focus leaves the upgrade-reboot application.
        Phone.awaitFocusLeaves("upgradereboot");
        reset.unsubscribe(listener);
    }

    /**
     * The list only grows, so a state reported once still passes a later wait for it.
     */
    private static void awaitState(final List<ResetService.ResetStates> seen, final ResetService.ResetStates state)
            throws Exception {
        Phone.await(state.toString(), new Callable<Boolean>() {
            public Boolean call() {
                return seen.contains(state);
            }
        });
    }
}
