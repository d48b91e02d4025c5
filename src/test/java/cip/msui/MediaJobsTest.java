package cip.msui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.MediaRingerRequest;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sessionmgr.JniJSessionApi;
import cip.sys.IResetListener;
import cip.sys.SystemManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import device.Device;

/** Media control as the program loads it (MediaControlUI), from keys, services and upcalls. */
public class MediaJobsTest {

    /** The volume-up key, pressed while idle, raises the ringer volume on the device. */
    @Test
    public void theVolumeKeyRaisesTheRinger() throws Exception {
        Phone.start();
        // the device applies the level asked of it
        Device.answer("JniNativeSessionApi.setSessionVolume", (s, a) -> a[1]);
        IntegerProperty ringer = (IntegerProperty) Property.getProperty("device.settings.mediamanager.ringervolumelevel");
        int before = ringer.getValue();
        // Cleared so the awaited call comes from this press.
        Device.clearCalls();
        Phone.press("6 4");
        // The level asked is exactly one above the stored one.
        Phone.awaitCall("JniNativeSessionApi.setSessionVolume(1, " + (before + 1) + ")");
        // The property follows the device asynchronously, hence the wait.
        Phone.await("the ringer volume", () -> ringer.getValue() == before + 1);
        Phone.press("6 5");
        // Raising then lowering leaves the stored ringer level as it was.
        Phone.await("the ringer volume back", () -> ringer.getValue() == before);
    }

    /**
     * Other parts' tone and speaker requests through the media streaming service reach the
     * device; the call-control library's start of a call's transmit channel is answered.
     */
    @Test
    public void streamingRequestsReachTheDevice() throws Exception {
        Phone.start();
        IMediaManagerStreaming streaming = (IMediaManagerStreaming) SystemManager.getService(IMediaManagerStreaming.class)
            .getInterface(IMediaManagerStreaming.class);
        Device.clearCalls();
        streaming.startTone(ToneType.BUSY_TONE, ToneDirection.NETWORK, 0, false);
        // The test expects BUSY_TONE to be sent as 2, with the direction's id.
        Phone.awaitCall("JniNativeMsApi.startTone(2, " + ToneDirection.NETWORK.getId() + ")");
        streaming.stopTone(ToneType.BUSY_TONE, 0);
        Phone.awaitCall("JniNativeMsApi.stopTone(2)");
        // idle, the speaker takes the phone off hook, and back on hook
        streaming.setSpeakerMode(true);
        Phone.awaitCall("JniNativeMsApi.setSelectedAudioPath(1, ");
        Device.clearCalls();
        // Asking for the speaker while it is already on changes nothing.
        streaming.setSpeakerMode(true);
        streaming.setSpeakerMode(false);
        Phone.awaitCall("JniNativeMsApi.setSelectedAudioPath(1, ");
        // Gives any extra path call time to show up before counting.
        Thread.sleep(200);
        // After the clear, only the off-hook switch sets the audio path, once.
        assertEquals(1, count("JniNativeMsApi.setSelectedAudioPath("));
        // the upcall mediaTxStart(group, call, payload, frame size, vad, tos, remote address and port, ...) returns
        FutureTask<Object> tx = new FutureTask<Object>(() -> Phone.invoke(cip.sipcc.JPlatUi.class, null, "mediaTxStart",
            1, 41, 0, 20, false, (short) 0, 0x7f000001L, 20000, 101, 0, null, 0, null, 0, 0, 0));
        new Thread(tx).start();
        assertEquals(0, tx.get(20, TimeUnit.SECONDS));
    }

    /** A Bluetooth headset the device reports is remembered; a line's ringer plays and stops. */
    @Test
    public void headsetEventsAndRingers() throws Exception {
        Phone.start();
        Device.clearCalls();
        JniJMSUIApi.jMSUIHeadsetConnected(true, 0, "00:11:22:33:44:55");
        Phone.awaitCall("JniNativeMsApi.discoverRemoteVolumeCapability(true)");
        HeadsetProperty headsets = (HeadsetProperty) Property.getProperty("device.settings.mediamanager.btheadsetsettings");
        boolean known = false;
        for (HeadsetSettings h : headsets.headsets) {
            known |= h.mac_addr.equals("00:11:22:33:44:55");
        }
        assertTrue(known);
        // Disconnected again so no headset stays connected for later tests.
        JniJMSUIApi.jMSUIHeadsetDisconnected(true, 0, "00:11:22:33:44:55");

        MediaRingerRequest ring = new MediaRingerRequest(2, 0, 0, "", 1);
        assertEquals(0, ring.startRinger());
        Phone.awaitCall("JniNativeMsApi.playRinger(");
        assertEquals(0, ring.stopRinger());
        // Stopping the ringer stops a session on the device.
        Phone.awaitCall("JniNativeSessionApi.stopSession(");
    }

    /** A raw RTP stream that the device opens and closes is told to the media manager's listeners. */
    @Test
    public void aRawRtpStreamIsToldToTheMediaListeners() throws Exception {
        Phone.startProvisioned();
        final List<Short> seen = new CopyOnWriteArrayList<Short>();
        IMediaManager media = (IMediaManager) SystemManager.getService(IMediaManager.class).getInterface(IMediaManager.class);
        IMediaManagerListener listener = new IMediaManagerListener.Proxy(m -> seen.add(m.getID()));
        media.subscribe(listener);
        // the session's media type (code 48) is raw RTP (3), its direction (code 49) receive (1)
        byte[] raw = {0, 0, 0, 48, 0, 0, 0, 4, 0, 0, 0, 3, 0, 0, 0, 49, 0, 0, 0, 4, 0, 0, 0, 1};
        JniJSessionApi.jSessionUpdate(91, 3, 1, raw);
        // The same session 91 is updated again with an empty payload, and that ends the stream.
        JniJSessionApi.jSessionUpdate(91, 3, 2, new byte[0]);
        // One message for the start and one for the stop.
        Phone.await("the stream's start and stop", () -> seen.size() == 2);
        // Unsubscribed so later tests do not add to this list.
        media.unSubscribe(listener);
    }

    /** On a factory reset, media control removes its stored settings and reports done. */
    @Test
    public void aFactoryResetRemovesTheMediaSettings() throws Exception {
        Phone.start();
        String[] names = {"device.settings.isheadsetdefaultaudio", "device.settings.mediamanager.headsetvolumelevel",
            "device.settings.mediamanager.speakervolumelevel", "device.settings.mediamanager.handsetvolumelevel",
            "device.settings.mediamanager.ringervolumelevel", "device.settings.mediamanager.headsetsidetone"};
        // Kept before the reset so the properties can be added back.
        Property[] kept = new Property[names.length];
        for (int i = 0; i < names.length; i++) {
            kept[i] = Property.getProperty(names[i]);
        }
        // The reset listener is reached through private fields.
        Object control = Phone.field(MediaControlUI.getInstance(), "mediaControl");
        IResetListener proxy = (IResetListener) Phone.field(control, "resetProxy");
        Phone.factoryResetRequest(proxy);
        // Waits on the last name only; the loop then checks every name.
        Phone.await("the media settings removed", () -> !Property.propertyExists(names[5]));
        for (int i = 0; i < names.length; i++) {
            assertFalse(names[i], Property.propertyExists(names[i]));
            // back as they were, for the rest of the program
            SystemManager.getPropertyManager().addProperty(kept[i], names[i], true);
        }
    }

    private static int count(String text) {
        int n = 0;
        for (String line : Device.calls()) {
            n += line.contains(text) ? 1 : 0;
        }
        return n;
    }
}
