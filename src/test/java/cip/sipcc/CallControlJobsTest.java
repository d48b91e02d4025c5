/*
 * Call control is driven end to end through the Device recorder: each test sets off a job from the
 * program (a CTI request, a softkey, a speed dial, a subscription, a reset) or from a device
 * upcall (Phone.callEvent, JPlatUi). It then waits with Phone.awaitCall for the native call that
 * job must make, matched as text of the method, its arguments and, where an answer is set, its
 * return value. The tests run in name order and share one running program: t01 starts and
 * registers it, and every later test begins with SipPhone.registered, which hangs up calls an
 * earlier test left. Device.clearCalls just before each trigger keeps awaitCall from matching a
 * call recorded earlier.
 */
package cip.sipcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.app.Feature;
import cip.app.Phone;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.ICti;
import cip.callagent.SpeedDialProperty;
import cip.go4.Features;
import cip.props.Property;
import cip.sessionmgr.JniJSessionApi;
import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;
import cip.snf.INotify;
import cip.snf.ISubscribe;
import cip.snf.SubscriptionFeatureId;
import cip.snf.TransactionId;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Call control: lines, calls, softkeys, conference, speed dials, busy lamps, dial plan and reset, started from the program's start or the device's upcalls. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CallControlJobsTest {

    @Test
    public void t01_theStartStartsSipCallControlAndTheDeviceRegistersTheLines() throws Exception {
        // The SIP service counts as started only once the adapter's private mgmtHandler, read
        // through Phone.field, reports nativeSideInit; the await polls that.
        Phone.startProvisioned();
        // the config applied at the start starts the SIP service
        Phone.await("the SIP service started", () -> ((CcMgmtIF) Phone.field(SipCcAdapter.getInstance(), "mgmtHandler")).nativeSideInit());

        Phone.register(1);
        // The await polls until both the call agent's line object and its property exist, so getDn
        // below reads a registered line.
        Phone.await("line 1 at the call agent", () -> CallAgent.getInstance().getLine(1) != null
            && Property.propertyExists("device.callagent.lines.1"));
        assertEquals("1001", CallAgent.getInstance().getDn(1));
    }

    @Test
    public void t02_aDialedNumberMakesACallAndItsDigitsGoToTheDevice() throws Exception {
        SipPhone.registered();
        // The device's CreateCall is answered with 21, so the new call's handle is 21 in every
        // event and digit below.
        Device.answer("NativeCCAPILineJni.CCAPILineCreateCall", (self, args) -> 21);
        Device.clearCalls();
        ICti cti = (ICti) SystemManager.getService(ICti.class).getInterface(ICti.class);
        cti.callEnbloc("1001", "5551234", ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD);
        Phone.awaitCall("NativeCCAPILineJni.CCAPILineCreateCall(1) -> 21");
        // the device reports the new call off hook: the dialer sends the digits
        Phone.callEvent(0, 21, 0, 2, "");
        // 53 is the character code of '5', the first digit of 5551234, so the dialer sends the
        // digits only after the off-hook event.
        Phone.awaitCall("NativeCCAPICallJni.CCAPICallsendDigit(21, 53)");
        Phone.hangUp(21);
    }

    @Test
    public void t03_callSoftkeysReachTheDeviceAndApplicationSoftkeysTheirApplication() throws Exception {
        SipPhone.registered();
        // Native state 5 maps to CONNECTED in SipPhone.call, which returns the call agent's Call
        // for handle 61.
        final Call call = SipPhone.call(61, 5, 2, "2002");
        Device.clearCalls();
        call.featureInvoked(CallControlFeature.HOLD, 1);
        // The hold softkey reaches the device as a native hold of call 61, with no other call
        // control in between.
        Phone.awaitCall("NativeCCAPICallJni.CCAPICallhold(61, 0)");

        final Feature[] apps = new Feature[1];
        // The applications softkey may appear among the call's features only after a while, so the
        // await polls until one turns up.
        Phone.await("the applications softkey of the call", () -> {
            for (Feature f : call.getCurrentFeatures()) {
                if (f != null && f.getData() == Features.APPLICATIONS) {
                    apps[0] = f;
                }
            }
            return apps[0] != null;
        });
        // Unlike HOLD, this softkey makes no native call; it moves focus to the application whose
        // short name is appmenu.
        call.featureInvoked(apps[0], 1);
        Phone.await("the applications menu", () ->
            "appmenu".equals(SystemManager.getApplicationManager().getApplicationInFocus().getShortName()));
        Phone.hangUp(61);
    }

    @Test
    public void t04_theConferenceKeyOfTheConsultCallCompletesTheConferenceAfterTheHeldCallEnded() throws Exception {
        SipPhone.registered();
        Call call = SipPhone.call(63, 5, 2, "2002");
        Device.clearCalls();
        call.featureInvoked(CallControlFeature.CONFERENCE, 1);
        // The first CONFERENCE press only starts the conference on call 63; the consult call comes
        // from the device.
        Phone.awaitCall("NativeCCAPICallJni.CCAPICallconferenceStart(63, 4)");
        // the device makes the consult call (attribute 2); the held call ends before the second press
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallAttr", (self, args) -> (Integer) args[0] == 164 ? 2 : 0);
        try {
            Call consult = SipPhone.call(64, 5, 2, "3003");
            Phone.hangUp(63);
            // The second press on the consult call 64 comes after call 63 has ended.
            consult.featureInvoked(CallControlFeature.CONFERENCE, 1);
            // Completion still names 63 as the held call, although it ended before this press.
            Phone.awaitCall("NativeCCAPICallJni.CCAPICallconferenceComplete(64, 63, 4)");
        } finally {
            // The answer set above is replaced with null in finally so that it does not reach
            // later tests, even when this one fails.
            Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallAttr", null);
        }
        Phone.hangUp(64);
    }

    @Test
    public void t05_anIncomingCallReachesTheCallAgentWithItsCaller() throws Exception {
        SipPhone.registered();
        final Call call = SipPhone.call(41, 3, 1, "2002");
        // The state is checked at once, since SipPhone.call only returns once the call is RINGIN;
        // the caller's number is awaited, as it may come later.
        assertEquals(CallControlState.RINGIN, call.getCallState());
        Phone.await("the caller", () -> "2002".equals(call.getCallFeature().getCallingParty().partyNumber));
        Phone.hangUp(41);
    }

    @Test
    public void t06_aSpeedDialKeyOfTheDeviceDialsItsNumber() throws Exception {
        SipPhone.registered();
        // The speed dial for instance 5 is awaited because it may not exist yet when registered
        // returns.
        Phone.await("the speed dial key", () -> Property.propertyExists(SpeedDialProperty.createPropertyName(5)));
        SpeedDialProperty key = (SpeedDialProperty) Property.getProperty(SpeedDialProperty.createPropertyName(5));
        assertEquals("5550100", key.getSpeedDialFeature().getDestinationAddress());
        Device.clearCalls();
        key.getSpeedDialFeature().invoke();
        // Invoking the key originates a call to its stored address, 5550100.
        Phone.awaitCall("NativeCCAPICallJni.CCAPICalloriginateCall(0, 4, 5550100)");
    }

    @Test
    public void t07_aStoredSpeedDialKeyIsReadBackAsItWasStored() throws Exception {
        SipPhone.registered();
        Phone.await("the speed dial key", () -> Property.propertyExists(SpeedDialProperty.createPropertyName(5)));
        SpeedDialProperty key = (SpeedDialProperty) Property.getProperty(SpeedDialProperty.createPropertyName(5));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeAttributes and readAttributes are run as a round trip through a byte array, into a
        // fresh, empty SpeedDialProperty.
        key.writeAttributes(new DataOutputStream(bytes));
        SpeedDialProperty stored = new SpeedDialProperty();
        stored.readAttributes(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(5, stored.getInstance());
        // Position 4 differs from instance 5, so this shows that both fields survive the round
        // trip as separate values.
        assertEquals(4, stored.getPosition());
        assertEquals(key.getSpeedDialFeature().getSpeedIndx(), stored.getSpeedDialFeature().getSpeedIndx());
        assertEquals("5550100", stored.getSpeedDialFeature().getDestinationAddress());
    }

    @Test
    public void t08_twoIncomingCallsInARowEachRingAndTheBridgeUpdatesTheRinger() throws Exception {
        SipPhone.registered();
        // each call rings, is answered (the media takes the ringer and lets it go) and ends
        for (int callId = 42; callId <= 43; callId++) {
            SipPhone.call(callId, 3, 1, "2002");
            // Clearing the calls inside the loop makes awaitCall match this call's ringer, not the
            // one played for call 42.
            Device.clearCalls();
            JPlatUi.mediaRingStart(1, 2, 0);
            Phone.awaitCall("JniNativeMsApi.playRinger(");
            JPlatUi.mediaRingStop(1);
            // The device reports the call in native state 5, as answered, before it is hung up.
            Phone.callEvent(1, callId, 5);
            Phone.hangUp(callId);
        }
        // the mobile-phone adapter's call control bridge
        assertTrue(JniJSessionApi.jSessionMgmtHfuRingerUpdate(true));
        // After both calls, the bridge's ringer update reaches the device as a stop of the HFP
        // ringer.
        Phone.awaitCall("JniNativeMsApi.stopHFPRinger(2, true)");
    }

    @Test
    public void t09_aBusyLampSubscriptionGoesToTheDeviceAndItsStatusComesBack() throws Exception {
        SipPhone.registered();
        // The notify callbacks write to this list while the await reads it from the test thread,
        // so a concurrent list is used.
        final List<Object> seen = new CopyOnWriteArrayList<Object>();
        INotify notify = new INotify() {
            public void reject(SubscriptionFeatureId f, TransactionId t) {
                seen.add("reject");
            }
            public void unavailable(SubscriptionFeatureId f, TransactionId t) {
                seen.add("unavailable");
            }
            public void status(SubscriptionFeatureId f, TransactionId t, cip.app.State state) {
                seen.add(state);
            }
        };
        ISubscribe subscribe = (ISubscribe) SystemManager.getService(ISubscribe.class).getInterface(ISubscribe.class);
        TransactionId id = TransactionId.get();
        Device.clearCalls();
        subscribe.subscribe(SubscriptionFeatureId.BLFFeatureId, id, new BLFSubscriptionData("", "2002"), notify);
        // The native subscribe carries the transaction id, 3600, the subscriber 1001 and the
        // watched number 2002.
        Phone.awaitCall("NativeCCAPIBLFJni.CCAPIBLFsubscribe(" + id.getId() + ", 3600, 1001, 2002, 0, 0)");
        // The device's notification for the same transaction id is answered through notify.status,
        // awaited as IN_USE.
        JPlatUi.blfNotification(id.getId(), 2, 0);
        Phone.await("the busy lamp status", () -> seen.contains(BLFStates.IN_USE));
        subscribe.unsubscribe(SubscriptionFeatureId.BLFFeatureId, id, notify);
    }

    @Test
    public void t10_theDialPlanAndAppDialRulesAreDownloadedToTheDevice() throws Exception {
        SipPhone.registered();
        Phone.serve("dialplan.xml", "dialplan.xml");
        Phone.serve("AppDialRules.xml", "AppDialRules.xml");
        // The dial template property names the served file, which downloadDPFile then fetches.
        cip.props.PropertyHelper.commitStringProperty("device.settings.config.sipprofile.dialtemplate", "dialplan.xml");
        Device.clearCalls();
        SipCcAdapter.getInstance().downloadDPFile();
        SipCcAdapter.getInstance().downloadADRFile();
        // The dial plan is written to flash as sip-dialplan.xml, while the app dial rules keep
        // their file name.
        Phone.awaitCall("NativeCCAPIConfigJni.CCAPIConfigSetDP(0, " + new File("target/device/flash/sip-dialplan.xml").getAbsolutePath() + ")");
        Phone.awaitCall("NativeCCAPIConfigJni.CCAPIConfigSetADR(" + new File("target/device/flash/AppDialRules.xml").getAbsolutePath() + ")");
    }

    @Test
    public void t11_aResetWaitsForTheCallThenCallControlRestarts() throws Exception {
        SipPhone.registered();
        // Call 81 is connected while the soft reset is asked for, so the reset has to wait for it.
        SipPhone.call(81, 5, 2, "2002");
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
        reset.subscribe(listener);
        reset.softResetRequest();
        Phone.await("the reset request", () -> seen.contains(ResetService.ResetStates.SOFT_RESET_REQUESTED));
        // The half second gives the reset service time to move on, so the missing PENDING state
        // shows that it holds back while call 81 is up.
        Thread.sleep(500);
        assertFalse("no reset during the call", seen.contains(ResetService.ResetStates.SOFT_RESET_PENDING));

        Device.clearCalls();
        // Once the device reports call 81 in native state 1, the reset goes ahead, stops the call
        // control service and reports PENDING.
        Phone.callEvent(1, 81, 1, 2, "2002");
        Phone.await("the reset", () -> seen.contains(ResetService.ResetStates.SOFT_RESET_PENDING));
        Phone.awaitCall("NativeCcServiceJni.CCAPIServicestop()");
        reset.unsubscribe(listener);
        // the device acknowledges the shutdown: the config is fetched again and the service restarts
        Device.clearCalls();
        // Until the device acknowledges the shutdown, the service is not started again.
        JPlatUi.shutdownCCAck();
        Phone.awaitCall("NativeCcServiceJni.CCAPIServicestart()");
        // The line is registered again here, so the program is left as the other tests expect it.
        SipPhone.registered();
    }
}
