/*
 * Keeps the soft key bar of one app frame in step with a native layer reached through QtProvider.
 * softkeySetChanged and softkeyChanged take the current key array and push either the whole set or
 * single slots to QtProvider. Key presses, from InputManager or from "Key:Soft1".."Key:Soft4"
 * URIs, become QtProvider.softkeyEvent calls tagged with callbackToken; invokeSoftKey then runs
 * the key's feature only if the token it gets still matches. softkeys, softkeysNum, visibleIndex,
 * isDown and callbackToken are shared by these paths, and dispose must run to undo the listener
 * and URI registrations made in the constructor.
 */
package cip.app;

import cip.comp.QtProvider;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.userio.ISoftKeyListener;
import cip.userio.InputManager;
import cip.util.DoublyLinkedList;

import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

public class AppFrameSoftkeyBar implements IFeatureListener, FireboxSoftkeyListener, ISoftKeyListener, IUriListener {
    public static final int MAX_NUM_SOFTKEYS = 12;
    public static final int NUM_SOFTKEYS_PER_SET = 4;
    public static final int MAX_SOFTKEY_SETS = 4;
    private static final String URI_SOFTKEY = "Key:Soft";
    private static final String URI_SOFTKEY_ONE = URI_SOFTKEY + "1";
    private static final String URI_SOFTKEY_TWO = URI_SOFTKEY + "2";
    private static final String URI_SOFTKEY_THREE = URI_SOFTKEY + "3";
    private static final String URI_SOFTKEY_FOUR = URI_SOFTKEY + "4";
    /**
     * Filled once by the static block below, mapping each soft key URI to its 1-based key code,
     * e.g. "Key:Soft3" to 3.
     */
    private static final Hashtable URI_SOFTKEY_MAP = new Hashtable(); // map uris to key codes
    private static final String URI_SOFTKEY_LIST[] = new String[]{URI_SOFTKEY_ONE, URI_SOFTKEY_TWO, URI_SOFTKEY_THREE, URI_SOFTKEY_FOUR};
    private InputManager inputManager;
    /**
     * Starts as an empty array rather than null, so the first softkeySetChanged sees a length
     * mismatch and sends the full set.
     */
    private FireboxSoftkey softkeys[] = new FireboxSoftkey[0];
    /**
     * One past the index of the last non-null key, as computed by getSoftkeysNum; trailing null
     * slots are not counted.
     */
    private int softkeysNum = 0;
    /**
     * Index of the first key on the page now shown; it moves only when there are more than
     * NUM_SOFTKEYS_PER_SET keys.
     */
    private int visibleIndex = 0;
    static {
        for (int i = 0; i < NUM_SOFTKEYS_PER_SET; i++) {
            URI_SOFTKEY_MAP.put(URI_SOFTKEY_LIST[i], new Integer(i + 1));
        }
    }
    /**
     * Placeholder put in the last displayed slot when keys overflow; its label is rewritten with
     * one dot per page in getDisplayedVisibleFeatures.
     */
    private Feature more = new Feature("..", true, 0, null) {
        protected void onInvoke(int mode) {
        }
    };
    private MessageQueueManager queueManager;
    private ISoftKeyListener softkeyListener;
    private final IUriListener uriListener;
    private DoublyLinkedList uriList = new DoublyLinkedList();
    /**
     * One flag shared by all keys, so down, up and release pair up: a second down is ignored until
     * an up or release clears it.
     */
    private boolean isDown = false;
    /**
     * Replaced with the current time whenever the key set changes; invokeSoftKey drops calls
     * carrying an older token.
     */
    private String callbackToken = "";
    private boolean softkeyBarVisibility = true;

    /**
     * @param owner
     *         app frame this soft key bar belongs to
     */
    public AppFrameSoftkeyBar(AppFrame owner) {
        this.queueManager = owner.getQueueManager();
        this.inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        // Both listeners are proxies from the frame's queue manager, so callbacks reach this
        // object through the dispatchers rather than directly; dispose removes the same proxies.
        softkeyListener = (ISoftKeyListener) queueManager.createProxy(new ISoftKeyListener.Dispatcher(this), ISoftKeyListener.FAMILY);
        owner.addSoftkeyListener(softkeyListener);
        inputManager.addListener(softkeyListener);
        uriListener = (IUriListener) queueManager.createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
        // Registers one URI entry per key, i.e. Key:Soft1 to Key:Soft4, all routed to uriFired
        // through the proxy.
        for (int i = 0; i < getNumSoftkeys(); i++) {
            uriList.add(new UriRegistryEntry(uriListener, URI_SOFTKEY_LIST[i]));
        }
    }

    /**
     * Creates menu item. This method doesn't actually add new menu item to the app frame.
     *
     * @param code
     *         unique identifier of this menu item
     * @param label
     *         label of the menu item
     *
     * @return created menu item
     */
    public AppFrameSoftkey createMenuItem(int code, String label) {
        return new AppFrameSoftkey(code, label);
    }

    void dispose() {
        inputManager.removeListener(softkeyListener);
        queueManager.removeProxy((InterfaceProxy) softkeyListener);
        for (int i = 0; i < uriList.size(); i++) {
            ((UriRegistryEntry) uriList.get(i)).dispose();
        }
        queueManager.removeProxy((InterfaceProxy) uriListener);
    }

    public int getNumSoftkeys() {
        return NUM_SOFTKEYS_PER_SET;
    }

    private int getSoftkeysNum() {
        int num = 0;
        // Scans from the end for the last occupied slot: [a, null, b, null] gives 3, an all-null
        // array gives 0.
        for (int i = softkeys.length - 1; i >= 0; i--) {
            if (softkeys[i] != null) {
                num = i + 1;
                break;
            }
        }
        return num;
    }

    public Feature[] getVisibleFeatures() {
        return null;
    }

    /**
     * @return Array of visible features in softkey bar in order, starting from softkey #1. Returned array can contain
     * null features. If this array contains more elements than max. available number of softkeys, then the last element
     * becomes a "more features" pointer.
     * @see #getAllFeatures()
     */
    public Feature[] getDisplayedVisibleFeatures() {
        // An empty array, never null, is returned when the bar is hidden or no keys are set.
        Feature[] result = new Feature[0];
        if (softkeyBarVisibility && softkeys != null && softkeys.length > 0) {
            Vector visibleFeatures = new Vector();
            synchronized (softkeys) {
                // With up to four keys every key from visibleIndex is listed; with more, only
                // three are listed so the fourth slot can hold "more". For seven keys,
                // visibleIndex 0 lists keys 0 to 2, 3 lists 3 to 5, and 6 lists key 6 alone.
                for (int i = visibleIndex; i < softkeysNum && (softkeysNum <= NUM_SOFTKEYS_PER_SET || i < visibleIndex + NUM_SOFTKEYS_PER_SET - 1); i++) {
                    FireboxSoftkey key = softkeys[i];
                    // A missing key or a key without a feature becomes Feature.NULL_FEATURE, so
                    // slot positions stay aligned with softkey numbers.
                    if (key == null || key.getFeature() == null) {
                        visibleFeatures.addElement(Feature.NULL_FEATURE);
                    } else {
                        visibleFeatures.addElement(key.getFeature());
                    }
                }
                if (softkeysNum > NUM_SOFTKEYS_PER_SET) {
                    String moreLabel = "";
                    // The dot count equals the number of pages of three keys: seven keys give
                    // ceil(7 / 3) = 3, so the label is "...".
                    int dots = (int) Math.ceil((double) softkeysNum / (double) (NUM_SOFTKEYS_PER_SET - 1));
                    for (int i = 0; i < dots; i++) {
                        moreLabel += '.';
                    }
                    more.setLabel(moreLabel);
                    visibleFeatures.addElement(more);
                }
                result = new Feature[visibleFeatures.size()];
                visibleFeatures.copyInto(result);
            }
        }
        return result;
    }

    public synchronized void softkeyChanged(FireboxSoftkey softkey) {
        // Changes to hidden keys are not forwarded to QtProvider.
        if (!softkey.isVisible() || softkeys == null) {
            return;
        }
        for (int i = 0; i < softkeys.length; i++) {
            if (softkeys[i] != null && softkeys[i].equals(softkey)) {
                // A press still pending is released first, so the changed key does not keep a
                // stale down state.
                release(softkey);
                QtProvider.updateSoftkey(i, softkey);
                break;
            }
        }
    }

    public synchronized void softkeySetChanged(FireboxSoftkey[] softkeys) {
        boolean update = false;
        boolean setSoftkeySet = false;
        // When both arrays have the same length, slots are compared one by one; a slot that
        // changed between empty and filled forces a full set resend, while other visual changes
        // are sent per slot.
        if (this.softkeys != null && softkeys != null && this.softkeys.length == softkeys.length) {
            for (int i = 0; i < softkeys.length; i++) {
                if (!softkeyLookSame(this.softkeys[i], softkeys[i])) {
                    update = true;
                    if (this.softkeys[i] == null || softkeys[i] == null) {
                        setSoftkeySet = true;
                        break;
                    }
                    QtProvider.updateSoftkey(i, softkeys[i]);
                }
                // A key that looks the same but is a different object still counts as an update,
                // so the token and stored array are refreshed.
                if (this.softkeys[i] != null && !this.softkeys[i].equals(softkeys[i])) {
                    update = true;
                }
            }
        } else {
            update = true;
            setSoftkeySet = true;
        }
        if (update) {
            callbackToken = String.valueOf(System.currentTimeMillis());
            // release clears the shared isDown flag, so at most one old key receives the release
            // call.
            for (int i = 0; i < this.softkeys.length; i++) {
                FireboxSoftkey softkey = this.softkeys[i];
                if (softkey != null) {
                    release(softkey);
                }
            }
            this.softkeys = softkeys;
            softkeysNum = getSoftkeysNum();
            // visibleIndex resets only on a full resend; per-slot updates keep the current page.
            if (setSoftkeySet) {
                visibleIndex = 0;
                QtProvider.setSoftkeySet(softkeys);
            }
        }
    }

    /**
     * Compares what is drawn: label, enabled state, direction, code, mode, type and both icons.
     * The same reference matches, a null against a non-null does not, and keys without features
     * match only if both features are null and enabled states agree.
     */
    private boolean softkeyLookSame(FireboxSoftkey key1, FireboxSoftkey key2) {
        boolean result = false;
        if (key1 == key2) {
            result = true;
        } else if (key1 == null || key2 == null) {
            result = false;
        } else if (key1.getFeature() == null || key2.getFeature() == null) {
            result = key1.getFeature() == key2.getFeature() && key1.isEnabled() == key2.isEnabled();
        } else if (key1.getFeature().getLabel().equals(key2.getFeature().getLabel())
                && key1.isEnabled() == key2.isEnabled()
                && key1.getFeature().isRtl() == key2.getFeature().isRtl()
                && key1.getFeature().getCode() == key2.getFeature().getCode()
                && key1.getFeature().getMode() == key2.getFeature().getMode()
                && key1.getFeature().getType() == key2.getFeature().getType()
                && Objects.equals(key1.getFeature().getIcon(), key2.getFeature().getIcon())
                && Objects.equals(key1.getFeature().getDisabledIcon(), key2.getFeature().getDisabledIcon())) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void softkeyInvoked(FireboxSoftkey key) {
    }

    public void featureInvoked(Feature feature, int mode) {
    }

    public synchronized void processSoftKey(int id, cip.userio.KeyAction action) {
        cip.userio.InputEvent evt = null;
        if (TraceDefaults.checkLevel(Level.INFO)) {
            String msg = "processSoftkey " + id + (action == cip.userio.KeyAction.DOWN ? " DOWN " : action == cip.userio.KeyAction.UP ? " UP " : action == cip.userio.KeyAction.REPEAT ? " REPEAT " : " RELEASE ");
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg + "IN");
        }
        // Key ids are 1-based, as in URI_SOFTKEY_MAP, while slots are 0-based.
        int index = id - 1;
        // 0 = key down, 1 = key up
        int state = 1;
        if (action == cip.userio.KeyAction.DOWN) {
            state = 0;
        } else if (action == cip.userio.KeyAction.UP) {
            state = 1;
        } else if (action == cip.userio.KeyAction.REPEAT) {
            // Repeats are not forwarded; any action other than DOWN or REPEAT is sent as state 1.
            return;
        }
        QtProvider.softkeyEvent(index, state, callbackToken);
        // Releasing the fourth slot while keys overflow flips to the next page: with seven keys
        // visibleIndex goes 0, 3, 6, then 9 wraps to 0.
        if (action == cip.userio.KeyAction.UP && softkeysNum > NUM_SOFTKEYS_PER_SET && index == NUM_SOFTKEYS_PER_SET - 1) {
            visibleIndex += NUM_SOFTKEYS_PER_SET - 1;
            if (visibleIndex >= softkeysNum) {
                visibleIndex = 0;
            }
        }
    }

    public synchronized void showSoftkeyBar(boolean visible) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "showSoftkeyBar " + visible);
        }
        if (softkeyBarVisibility != visible) {
            softkeyBarVisibility = visible;
            QtProvider.showSoftkeyBar(visible);
        }
    }

    public synchronized void invokeSoftKey(int index, int mode, String callbackToken) {
        // Out-of-range indexes and empty slots are ignored.
        if (index < 0 || index >= softkeys.length || softkeys[index] == null) {
            return;
        }
        FireboxSoftkey softkey = softkeys[index];
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "invokeSoftKey "
                    + softkey.getFeature().getLabel() + ", type=" + mode);
        }
        // A token from before the latest set change means the index may now point at a different
        // key, so the call is dropped.
        if (this.callbackToken != null && !this.callbackToken.equals(callbackToken)) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        "invokeSoftKey: softkeys are changed, do not invoke the softkey feature");
            }
            return;
        }
        // Mode 0 is down, 1 is up, 2 is repeat; a disabled key only reports a press through
        // disabledSoftkeyPressed.
        if (softkey.isEnabled()) {
            switch (mode) {
                case 0:
                    down(softkey);
                    break;
                case 1:
                    up(softkey);
                    break;
                case 2:
                    repeat(softkey);
                    break;
            }
        } else if (mode == 0) {
            disabledSoftkeyPressed();
        }
    }

    private void up(FireboxSoftkey softkey) {
        // up only invokes the feature if a down was recorded, so an unmatched up does nothing.
        if (isDown) {
            isDown = false;
            softkey.invoke(4);
        }
    }

    private void down(FireboxSoftkey softkey) {
        if (!isDown) {
            isDown = true;
            softkey.invoke(2);
        }
    }

    private void release(FireboxSoftkey softkey) {
        if (isDown) {
            isDown = false;
            softkey.invoke(16);
        }
    }

    void repeat(FireboxSoftkey softkey) {
        softkey.invoke(8);
    }

    private void disabledSoftkeyPressed() {
    }

    public void uriFired(String uri, int priority, PendingElement pending) {
    }

    public void uriFired(String uri, PendingElement pending) {
        int keycode;
        boolean valid = true;
        // URIs with the "Key:Soft" prefix but no map entry, such as "Key:Soft5", get the invalid
        // URI status with code 1; URIs without the prefix are reported as success.
        if (uri.startsWith(URI_SOFTKEY)) {
            Integer code = (Integer) URI_SOFTKEY_MAP.get(uri);
            if (code == null) {
                valid = false;
            } else {
                keycode = code.intValue();
                // A known URI is played as a full press, down then up, each also reported to
                // InputManager as user activity.
                processSoftKey(keycode, cip.userio.KeyAction.DOWN);
                inputManager.userActivity(5, keycode, cip.userio.KeyAction.DOWN);
                processSoftKey(keycode, cip.userio.KeyAction.UP);
                inputManager.userActivity(5, keycode, cip.userio.KeyAction.UP);
            }
        }
        // Each URI gets a response, valid or not, so the pending element is always answered.
        pending.addUriResponse(uri, valid ? AppUri.STATUS_SUCCESS : AppUri.STATUS_INVALIDURI, valid ? 0 : 1);
    }

    /**
     * @return array of currently installed features (even invisible ones).
     * @see #getDisplayedVisibleFeatures()
     */
    public Feature[] getAllFeatures() {
        // Unlike getDisplayedVisibleFeatures this lists every slot without paging, but it too is
        // empty while the bar is hidden; a key with a null feature adds null here, not
        // NULL_FEATURE.
        Feature[] result = new Feature[0];
        if (softkeyBarVisibility && softkeys != null && softkeys.length > 0) {
            Vector visibleFeatures = new Vector();
            for (int i = 0; i < softkeys.length; i++) {
                if (softkeys[i] != null) {
                    visibleFeatures.addElement(softkeys[i].getFeature());
                } else {
                    visibleFeatures.addElement(Feature.NULL_FEATURE);
                }
            }
            result = new Feature[visibleFeatures.size()];
            visibleFeatures.copyInto(result);
        }
        return result;
    }
}
