/*
 * Abstract base for applications that run as modules. During preload it reads its numeric id from
 * the "appId" parameter. On load it builds queued proxies for input-focus and feature events,
 * registers them with the application manager, joins the help manager and creates the idle-phone
 * reservation. Focus and feature events come in through the inner Listener, which forwards each
 * one to a protected hook; the default hooks only trace, except lostFocus, which also yields
 * focus. Most display getters and setters delegate to the attached ApplicationEnvironment and do
 * nothing, or return a default, while none is attached.
 */
package cip.app;

import cip.help.IInfo;
import cip.help.IInfoListener;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.push.IPushListener;
import cip.sys.IResourceListener;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/**
 * Base class for applications.
 *
 */
public abstract class Application extends Module implements IInfoListener, IResourceListener {

    public static final int APP_ID_UNDEFINED = 0;
    public static final int APP_ID_LOCAL_FIRST = 1;
    public static final int APP_ID_LOCAL_LAST = 100;

    /**
     * These state values pass through setApplicationState; getApplicationState falls back to
     * STATE_NORMAL when no environment is attached.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ALERTING = 1;

    private static final String APP_ID_PROPERTY = "appId";

    /**
     * Focus request codes passed to ApplicationManager.raise; raise() and raise(boolean) both use
     * DEMAND_FOCUS.
     */
    public static final int DEMAND_FOCUS = 1;
    public static final int REQUEST_FOCUS = 2;

    /**
     * Set by the ApplicationEnvironment constructor and reset to null by its dispose, so every
     * delegating accessor below checks it for null first.
     */
    private ApplicationEnvironment environment = null;
    /**
     * Stays APP_ID_UNDEFINED (0) unless onPreload finds an integer "appId" parameter.
     */
    private int appId = APP_ID_UNDEFINED;

    /**
     * One listener backs both dispatchers built in getGlobalSink, so focus and feature events both
     * reach this instance's hooks.
     */
    private final Listener listener = new Listener();
    /**
     * Created in onLoad and removed in onUnload.
     */
    private IInputFocusListener.Proxy inputFocusProxy;
    private IFeatureListener.Proxy featureProxy;

    protected IInfo infoInterface;

    /**
     * Created in onLoad on the "application.idlephone" resource; reserveIdleToken toggles its
     * request and onUnload disposes it.
     */
    protected ResourceReservation idlePhoneReservation;

    public final int getAppId() {
        return appId;
    }

    public final ApplicationEnvironment getEnvironment() {
        return environment;
    }

    public IPushListener getPushListener() {
        return null;
    }

    protected abstract Object getDynamicFeatureBundle();

    public abstract int getBundleId();

    final void setApplicationEnvironment(ApplicationEnvironment env) {
        environment = env;
    }

    public final void raise() {
        raise(DEMAND_FOCUS);
    }

    /**
     * Lets the caller skip bringing the application to the foreground, but always demands focus;
     * raise(int) instead always brings it forward.
     */
    public final void raise(final boolean bringForeground) {
        final ApplicationManager ownerModule = SystemManager.getApplicationManager();
        ownerModule.raise(this, bringForeground, DEMAND_FOCUS);
    }

    public final void raise(final int focusReq) {
        final ApplicationManager ownerModule = SystemManager.getApplicationManager();
        ownerModule.raise(this, true, focusReq);
    }

    public final void minimize() {
        SystemManager.getApplicationManager().minimize(this);
    }

    public final void lower() {
        SystemManager.getApplicationManager().lower(this);
    }

    public final void lowerFully() {
        SystemManager.getApplicationManager().lowerFully(this);
    }

    protected final void yieldFocus() {
        final ApplicationManager ownerModule = SystemManager.getApplicationManager();
        ownerModule.focusYielded(environment);
    }

    protected final void noYieldFocus() {
        final ApplicationManager ownerModule = SystemManager.getApplicationManager();
        ownerModule.focusNotYielded(environment);
    }

    /**
     * Compares the manager's focused application with equals; returns false when no application
     * manager exists.
     */
    public final boolean isInFocus() {
        final ApplicationManager ownerModule = SystemManager.getApplicationManager();
        return ownerModule == null ? false : equals(ownerModule.getApplicationInFocus());
    }

    public final boolean isActive() {
        return environment != null ? environment.isActive() : false;
    }

    /**
     * Also clears the being-closed flag on every call, whether the application is being activated
     * or deactivated.
     */
    public final void setActive(boolean active,
            IApplicationListener.ActiveStateChangeCause cause) {
        if (environment != null) {
            environment.setActive(active, cause);
            environment.setBeingClosed(false);
        }
    }

    public final void featureInvokedApplicationInactive() {
        final ApplicationManager ownerModule = SystemManager.getApplicationManager();
        ownerModule.featureInvokedApplicationInactive(this);
    }

    public final int getApplicationState() {
        return environment != null ? environment.getApplicationState() : STATE_NORMAL;
    }

    public final void setApplicationState(final int state) {
        if (environment != null) {
            environment.setApplicationState(state);
        }
    }

    /**
     * With no environment this returns a new empty array, while the keypad, navigation and status
     * getters return null.
     */
    public final Feature[] getDynamicFeatures() {
        return environment != null ? environment.getDynamicFeatures() : new Feature[0];
    }

    public final void setDynamicFeatures(final Feature[] feats) {
        if (environment != null) {
            environment.setDynamicFeatures(feats);
        }
    }

    public final Feature getKeypadFeature(final KeypadKey feature) {
        return environment != null ? environment.getKeypadFeature(feature) : null;
    }

    public final void setKeypadFeature(final KeypadKey key, final Feature feat) {
        if (environment != null) {
            environment.setKeypadFeature(key, feat);
        }
    }

    public final Feature getNavigationFeature(final NavigationKey feature) {
        return environment != null ? environment.getNavigationFeature(feature) : null;
    }

    public final void setNavigationFeature(NavigationKey key, final Feature feat) {
        if (environment != null) {
            environment.setNavigationFeature(key, feat);
        }
    }

    public final Status getStatus() {
        return environment != null ? environment.getStatus() : null;
    }

    public final void setStatus(final Status s) {
        if (environment != null) {
            environment.setStatus(s);
        }
    }

    public final void setStatus(final Status status, final long duration) {
        if (environment != null) {
            environment.setStatus(status, duration);
        }
    }

    public final void setTaskBar(final TaskBar taskBar) {
        if (environment != null) {
            environment.setTaskBar(taskBar);
        }
    }

    /**
     * Final, so subclasses cannot replace this hook; it only traces.
     */
    protected final void gettingFocus(final ApplicationEnvironment env) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "gettingFocus");
        }
    }

    protected void gotFocus(final ApplicationEnvironment env) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "gotFocus");
        }
    }

    /**
     * After tracing, the default yields focus to the manager, so an override that skips
     * super.lostFocus also skips the yield.
     */
    protected void lostFocus(final ApplicationEnvironment env, final int cause) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "lostFocus");
        }
        yieldFocus();
    }

    protected void noGotFocus(final ApplicationEnvironment env) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "noGotFocus");
        }
    }

    protected void minimized(final ApplicationEnvironment env) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "minimized");
        }
    }

    /**
     * The label is read only when INFO tracing is on, and then feat must not be null.
     */
    protected void featureInvoked(final Feature feat, final int value) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "featureInvoked ( " + feat.getLabel() + " )");
        }
    }

    /**
     * Reads the id only if super.onPreload succeeded. A missing parameter leaves appId unchanged,
     * and so does a non-integer one, whose ClassCastException is swallowed. For example, an
     * "appId" parameter of 7 sets appId to 7. The superclass result is returned as is.
     */
    protected boolean onPreload() {
        final boolean result = super.onPreload();
        if (result) {
            try {
                final IntegerProperty prop =
                        (IntegerProperty)getParameter(APP_ID_PROPERTY);
                if (prop != null) {
                    appId = prop.getValue();
                }
            }
            catch (ClassCastException e) {
                // ignore
            }
        }
        return result;
    }

    /**
     * Final, so subclasses do their own setup in onApplicationLoad, whose result becomes the load
     * result. Both proxies must exist before register, because the manager receives them.
     */
    protected final boolean onLoad() {
        // register for input focus
        final ApplicationManager manager = SystemManager.getApplicationManager();

        // getGlobalSink supplies a dispatcher around the shared listener, and the queue manager's
        // proxy delivers calls to it.
        inputFocusProxy = (IInputFocusListener.Proxy)getQueueManager().createProxy(
                getGlobalSink(IInputFocusListener.FAMILY), IInputFocusListener.FAMILY);

        featureProxy = (IFeatureListener.Proxy)getQueueManager().createProxy(
                getGlobalSink(IFeatureListener.FAMILY), IFeatureListener.FAMILY);

        manager.register(this, inputFocusProxy, featureProxy);

        final IInfoListener.Source helpManager = SystemManager.getHelpManager();
        if (helpManager != null) {
            helpManager.addListener(this);
            // infoInterface is set only when a help manager exists and otherwise stays null.
            infoInterface = (IInfo)SystemManager.getService(IInfo.class).getInterface(IInfo.class);
        }

        // The reservation is created with this object, whose resource callbacks below answer
        // grants and revocations.
        idlePhoneReservation =
                SystemManager.getResource("application.idlephone").createReservation(this, 15);

        return onApplicationLoad();
    }

    /**
     * Removes both proxies, disposes the reservation and detaches from the help manager, then runs
     * the onApplicationUnload hook. It uses idlePhoneReservation without a null check, so onLoad
     * must have run.
     */
    protected final void onUnload() {

        getQueueManager().removeProxy(inputFocusProxy);
        getQueueManager().removeProxy(featureProxy);

        idlePhoneReservation.dispose();

        final IInfoListener.Source helpManager = SystemManager.getHelpManager();
        if (helpManager != null) {
            helpManager.removeListener(this);
        }

        onApplicationUnload();
    }

    protected boolean onApplicationLoad() {
        return true;
    }

    /**
     * Returns a new dispatcher on each call, both wrapping the one listener; any other family
     * gives null. An override must still serve these two families, or the proxies built in onLoad
     * get no sink.
     */
    public MessageSink getGlobalSink(final MessageFamily fml) {
        if (fml.equals(IInputFocusListener.FAMILY)) {
            return new IInputFocusListener.Dispatcher(listener);
        }
        else if (fml.equals(IFeatureListener.FAMILY)) {
            return new IFeatureListener.Dispatcher(listener);
        }

        return null;
    }

    /**
     * The default calls unloaded(), so an override that does not call super skips it.
     */
    protected void onApplicationUnload() {
        unloaded();
    }

    public void getModeInfo(final ModeInfoIF out) {

    }

    public void selectedInfo() {

    }

    public void resourceAdded(final ResourceReservation reserv, final Resource res) {
    }

    public void resourceRemoved(final ResourceReservation reserv, final Resource res) {
    }

    public void reservationGranted(final ResourceReservation reserv, final Resource res) {
    }

    /**
     * By default every revocation, forced or not, is answered by yielding the reservation.
     */
    public void reservationRevoked(final ResourceReservation reserv, final Resource res,
            final boolean byForce) {
        reserv.yield();
    }

    /**
     * True requests the idle-phone reservation and false withdraws the request; this needs the
     * reservation created in onLoad.
     */
    public void reserveIdleToken(final boolean reserved) {
        idlePhoneReservation.setRequested(reserved);
    }

    public int getMoreHelpId() {
        return 0;
    }

    public ApplicationDataIF getAppData() {
        return null;
    }

    public void setAppData(final ApplicationDataIF appData) {
    }

    public synchronized boolean isRequestToCloseApp() {
        return false;
    }

    /**
     * Receives dispatcher calls and passes each one to the matching outer hook, so those hooks can
     * stay protected instead of being public interface methods.
     */
    private final class Listener implements IInputFocusListener, IFeatureListener {

        Listener() {
        }

        public void gettingFocus(final ApplicationEnvironment env) {
            Application.this.gettingFocus(env);
        }

        public void gotFocus(final ApplicationEnvironment env) {
            Application.this.gotFocus(env);
        }

        public void lostFocus(final ApplicationEnvironment env, final int cause) {
            Application.this.lostFocus(env, cause);
        }

        public void noGotFocus(final ApplicationEnvironment env) {
            Application.this.noGotFocus(env);
        }

        public void minimized(final ApplicationEnvironment env) {
            Application.this.minimized(env);
        }

        public void featureInvoked(final Feature feature, final int value) {
            Application.this.featureInvoked(feature, value);
        }

    }

}
