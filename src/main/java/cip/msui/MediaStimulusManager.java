/*
 * Turns hardware key and hook-switch events, along with remote key URIs, into calls on a
 * MediaControlUI. initialize fetches the InputManager and wraps one MyListeners object in three
 * proxies created by the media manager's queue manager. It registers two of those proxies with the
 * InputManager and builds URI registry entries on the third. dispose undoes all of this and needs
 * initialize to have run first, since it dereferences the proxies and entries. A static flag
 * shared by all instances gates only the off-hook, speaker and headset buttons.
 */
package cip.msui;

import cip.app.KeyAction;
import cip.cfg.DeviceInputCapabilities;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.userio.IHookSwitchListener;
import cip.userio.IMediaButtonListener;
import cip.userio.InputManager;

public final class MediaStimulusManager {
    /**
     * initialize and uriFired use literal copies of these strings, so a change to a key URI must
     * be made in all three places.
     */
    private static final String KEY_VOL_DWN_URI = "Key:VolDwn";
    private static final String KEY_VOL_UP_URI = "Key:VolUp";
    private static final String KEY_HEADSET_URI = "Key:Headset";
    private static final String KEY_SPEAKER_URI = "Key:Speaker";
    private static final String KEY_MUTE_URI = "Key:Mute";
    private static final String KEY_MUTE_WITHOUT_NOTIFY_URI = "Key:No_Notify_Mute";
    private final MediaControlUI theMediaManager;
    /**
     * True from construction until setHookSwitchOnHook reads the InputManager; the onHook and
     * offHook callbacks do not update it.
     */
    protected boolean isHookSwitchOnHook;
    /**
     * Static, so enableMediaButton affects every instance; initialize sets it true and dispose
     * sets it false.
     */
    private static boolean isMediabuttonEnable;
    private UriRegistryEntry keyVolDwnURIRequest;
    private UriRegistryEntry keyVolUpURIRequest;
    private UriRegistryEntry keyHeadsetURIRequest;
    private UriRegistryEntry keySpeakerURIRequest;
    private UriRegistryEntry keyMuteURIRequest;
    private UriRegistryEntry keyMuteURIRequest_no_notify;
    /**
     * One object implements all three listener interfaces, and each proxy wraps it with a
     * different dispatcher.
     */
    private final MyListeners myListeners;
    private InterfaceProxy hookSwitchProxy;
    private InterfaceProxy mediaButtonProxy;
    private InterfaceProxy uriListenerProxy;
    /**
     * Cached Class for InputManager, filled on first use by classForName.
     */
    static Class inputManagerClass;

    public MediaStimulusManager(final MediaControlUI mgr) {
        this.isHookSwitchOnHook = true;
        this.myListeners = new MyListeners();
        this.theMediaManager = mgr;
    }

    public void initialize() {
        // The service and its interface are both looked up by the InputManager class, which is
        // loaded once and then reused from the cache.
        final InputManager inputManager = (InputManager)SystemManager.getService((MediaStimulusManager.inputManagerClass == null) ? (MediaStimulusManager.inputManagerClass = classForName("cip.userio.InputManager")) : MediaStimulusManager.inputManagerClass).getInterface((MediaStimulusManager.inputManagerClass == null) ? (MediaStimulusManager.inputManagerClass = classForName("cip.userio.InputManager")) : MediaStimulusManager.inputManagerClass);
        // The cast on the next line relies on the created proxy implementing IHookSwitchListener.
        this.hookSwitchProxy = this.theMediaManager.getQueueManager().createProxy(new IHookSwitchListener.Dispatcher(this.myListeners), IHookSwitchListener.FAMILY);
        inputManager.addListener((IHookSwitchListener)this.hookSwitchProxy);
        this.mediaButtonProxy = this.theMediaManager.getQueueManager().createProxy(new IMediaButtonListener.Dispatcher(this.myListeners), IMediaButtonListener.FAMILY);
        inputManager.addListener((IMediaButtonListener)this.mediaButtonProxy);
        this.uriListenerProxy = this.theMediaManager.getQueueManager().createProxy(new IUriListener.Dispatcher(this.myListeners), IUriListener.FAMILY);
        // The volume entries use the two-argument constructor; the headset, speaker and both mute
        // entries also pass whether the device has media buttons.
        this.keyVolDwnURIRequest = new UriRegistryEntry((IUriListener)this.uriListenerProxy, "Key:VolDwn");
        this.keyVolUpURIRequest = new UriRegistryEntry((IUriListener)this.uriListenerProxy, "Key:VolUp");
        this.keyHeadsetURIRequest = new UriRegistryEntry((IUriListener)this.uriListenerProxy, "Key:Headset", DeviceInputCapabilities.hasMediaButtons());
        this.keySpeakerURIRequest = new UriRegistryEntry((IUriListener)this.uriListenerProxy, "Key:Speaker", DeviceInputCapabilities.hasMediaButtons());
        this.keyMuteURIRequest = new UriRegistryEntry((IUriListener)this.uriListenerProxy, "Key:Mute", DeviceInputCapabilities.hasMediaButtons());
        this.keyMuteURIRequest_no_notify = new UriRegistryEntry((IUriListener)this.uriListenerProxy, "Key:No_Notify_Mute", DeviceInputCapabilities.hasMediaButtons());
        // Set last, so initialize re-enables the gated buttons even if enableMediaButton(false)
        // was called earlier.
        MediaStimulusManager.isMediabuttonEnable = true;
    }

    /**
     * Refreshes the cached hook state from the InputManager only when this method is called.
     */
    public void setHookSwitchOnHook() {
        final InputManager inputManager = (InputManager)SystemManager.getService((MediaStimulusManager.inputManagerClass == null) ? (MediaStimulusManager.inputManagerClass = classForName("cip.userio.InputManager")) : MediaStimulusManager.inputManagerClass).getInterface((MediaStimulusManager.inputManagerClass == null) ? (MediaStimulusManager.inputManagerClass = classForName("cip.userio.InputManager")) : MediaStimulusManager.inputManagerClass);
        this.isHookSwitchOnHook = inputManager.isHookSwitchOnHook();
    }

    public static void enableMediaButton(final boolean bEnable) {
        MediaStimulusManager.isMediabuttonEnable = bEnable;
    }

    /**
     * The flag is cleared first, so the gated buttons are ignored while the teardown runs.
     */
    public void dispose() {
        MediaStimulusManager.isMediabuttonEnable = false;
        final InputManager im = (InputManager)SystemManager.getService((MediaStimulusManager.inputManagerClass == null) ? (MediaStimulusManager.inputManagerClass = classForName("cip.userio.InputManager")) : MediaStimulusManager.inputManagerClass).getInterface((MediaStimulusManager.inputManagerClass == null) ? (MediaStimulusManager.inputManagerClass = classForName("cip.userio.InputManager")) : MediaStimulusManager.inputManagerClass);
        // The hook-switch and media-button proxies are removed from the queue manager and from the
        // InputManager. The URI proxy is removed only from the queue manager, and its entries are
        // disposed one by one.
        this.theMediaManager.getQueueManager().removeProxy(this.hookSwitchProxy);
        im.removeListener((IHookSwitchListener)this.hookSwitchProxy);
        this.theMediaManager.getQueueManager().removeProxy(this.mediaButtonProxy);
        im.removeListener((IMediaButtonListener)this.mediaButtonProxy);
        this.theMediaManager.getQueueManager().removeProxy(this.uriListenerProxy);
        this.keyVolDwnURIRequest.dispose();
        // The entries are nulled after disposal, so a second call to dispose would hit a null
        // entry; dispose must run at most once after initialize.
        this.keyVolDwnURIRequest = null;
        this.keyVolUpURIRequest.dispose();
        this.keyVolUpURIRequest = null;
        this.keyHeadsetURIRequest.dispose();
        this.keyHeadsetURIRequest = null;
        this.keySpeakerURIRequest.dispose();
        this.keySpeakerURIRequest = null;
        this.keyMuteURIRequest.dispose();
        this.keyMuteURIRequest = null;
        this.keyMuteURIRequest_no_notify.dispose();
        this.keyMuteURIRequest_no_notify = null;
    }

    /**
     * Maps the input layer's key action to the application's action; any other value, null
     * included, becomes RELEASE.
     */
    private KeyAction getKeyAction(final cip.userio.KeyAction keyAction) {
        if (keyAction == cip.userio.KeyAction.DOWN) {
            return KeyAction.DOWN;
        }
        if (keyAction == cip.userio.KeyAction.UP) {
            return KeyAction.UP;
        }
        if (keyAction == cip.userio.KeyAction.REPEAT) {
            return KeyAction.REPEAT;
        }
        if (keyAction == cip.userio.KeyAction.RELEASE) {
            return KeyAction.RELEASE;
        }
        return KeyAction.RELEASE;
    }

    /**
     * Same conversion as in TraceDefaults: a missing class surfaces as NoClassDefFoundError with
     * the original exception as its cause.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Callbacks reach the media manager only through the proxies created in initialize.
     */
    private final class MyListeners implements IHookSwitchListener, IMediaButtonListener, IUriListener {
        @Override
        public void onHook() {
            // On-hook is forwarded even while media buttons are disabled, unlike off-hook.
            MediaStimulusManager.this.theMediaManager.buttonOnHook();
        }

        @Override
        public void offHook() {
            if (MediaStimulusManager.isMediabuttonEnable) {
                MediaStimulusManager.this.theMediaManager.buttonOffHook();
            }
        }

        @Override
        public void flashHook() {
        }

        @Override
        public void speaker(final cip.userio.KeyAction action) {
            if (MediaStimulusManager.isMediabuttonEnable) {
                MediaStimulusManager.this.theMediaManager.buttonSpeaker(MediaStimulusManager.this.getKeyAction(action));
            }
        }

        @Override
        public void headset(final cip.userio.KeyAction action) {
            if (MediaStimulusManager.isMediabuttonEnable) {
                MediaStimulusManager.this.theMediaManager.buttonHeadset(MediaStimulusManager.this.getKeyAction(action));
            }
        }

        /**
         * Mute, both volume keys and the USB keys are never gated by the media button flag.
         */
        @Override
        public void mute(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.buttonMute(MediaStimulusManager.this.getKeyAction(action));
        }

        @Override
        public void volumeUp(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.buttonVolumeUp(MediaStimulusManager.this.getKeyAction(action));
        }

        @Override
        public void volumeDown(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.buttonVolumeDown(MediaStimulusManager.this.getKeyAction(action));
        }

        @Override
        public void usbHeadset(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.usbHeadset(MediaStimulusManager.this.getKeyAction(action));
        }

        @Override
        public void usbMute(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.usbMute(MediaStimulusManager.this.getKeyAction(action));
        }

        @Override
        public void usbVolumeUp(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.usbVolumeUp(MediaStimulusManager.this.getKeyAction(action));
        }

        @Override
        public void usbVolumeDown(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.usbVolumeDown(MediaStimulusManager.this.getKeyAction(action));
        }

        /**
         * Each known URI is played as a press, a DOWN followed by an UP, and then answered with
         * "Success" and 0. For example "Key:Mute" gives buttonMute(DOWN), then buttonMute(UP),
         * then the response. URI presses skip the media button flag. The no-notify mute calls
         * JniNativeMsApi.setMute(true) and bypasses the manager. An unknown URI gets no response.
         */
        @Override
        public void uriFired(final String uri, final PendingElement p) {
            if (uri.equals("Key:VolDwn")) {
                MediaStimulusManager.this.theMediaManager.buttonVolumeDown(KeyAction.DOWN);
                MediaStimulusManager.this.theMediaManager.buttonVolumeDown(KeyAction.UP);
                p.addUriResponse(uri, "Success", 0);
            }
            else if (uri.equals("Key:VolUp")) {
                MediaStimulusManager.this.theMediaManager.buttonVolumeUp(KeyAction.DOWN);
                MediaStimulusManager.this.theMediaManager.buttonVolumeUp(KeyAction.UP);
                p.addUriResponse(uri, "Success", 0);
            }
            else if (uri.equals("Key:Headset")) {
                MediaStimulusManager.this.theMediaManager.buttonHeadset(KeyAction.DOWN);
                MediaStimulusManager.this.theMediaManager.buttonHeadset(KeyAction.UP);
                p.addUriResponse(uri, "Success", 0);
            }
            else if (uri.equals("Key:Speaker")) {
                MediaStimulusManager.this.theMediaManager.buttonSpeaker(KeyAction.DOWN);
                MediaStimulusManager.this.theMediaManager.buttonSpeaker(KeyAction.UP);
                p.addUriResponse(uri, "Success", 0);
            }
            else if (uri.equals("Key:Mute")) {
                MediaStimulusManager.this.theMediaManager.buttonMute(KeyAction.DOWN);
                MediaStimulusManager.this.theMediaManager.buttonMute(KeyAction.UP);
                p.addUriResponse(uri, "Success", 0);
            }
            else if (uri.equals("Key:No_Notify_Mute")) {
                JniNativeMsApi.setMute(true);
                p.addUriResponse(uri, "Success", 0);
            }
        }

        /**
         * The overload carrying an alias and a reply code does nothing.
         */
        @Override
        public void uriFired(final String alias, final int reply, final PendingElement p) {
        }
    }
}
