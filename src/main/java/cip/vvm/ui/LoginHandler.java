/*
 * Drives startup login and picks the first screen of the voicemail UI. loginOrGotoLoginScreen
 * reads the phone's cached record store; when that store asks to proceed to the message list
 * screen, the synchronous login is tried with the cached credentials. The returned RetCode decides
 * between stopping, showing the login screen, showing the message list screen, or handing the
 * credentials to the TUI redirector. A successful login stores the credentials in user
 * preferences. Showing the message list screen starts a background thread that connects a trap
 * call, refreshes the list, saves login data to the phone, and starts keep-alive and timeout
 * handling; all shared state is reached through ServiceRegistry.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.data.phone.RecordStoreData;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.LoginCommand;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * Holds only static methods and a log tag, so no instance state is kept between calls.
 */
public class LoginHandler {
    public static final String TAG = "LoginHandler";

    /**
     * Entry point of the startup login. With runImmediately true, postStartupThreadActions runs on
     * the calling thread; with false, it runs on a new StartupFinally thread from the midlet pool.
     * The finally block runs after every branch, the login screen paths included, but returns at
     * once when exitedAbnormally was set by a fatal login result.
     */
    public static void loginOrGotoLoginScreen(boolean runImmediately) {
        boolean finalGoneToMessageListScreen = false;
        UserCredentials finalUserCredentials = null;
        boolean exitedAbnormally = false;
        // init() is called before the cached record store is read; a null store counts as not
        // proceeding, so the login screen is shown.
        ServiceRegistry.get().getPhone().init();
        RecordStoreData recordStoreData = ServiceRegistry.get().getPhone().getCachedRecordStoreData();
        boolean needToProceedToMLSScreen = (recordStoreData != null && recordStoreData.isProceedToMLSScreen());

        Log.d(TAG, "loginOrGotoLoginScreen() needToProceedToMLSScreen= " + needToProceedToMLSScreen);

        try {
            /*
            * If the cached record store says to proceed to the message list screen then log in
            * with the cached credentials. On a fatal error stop here without the post startup
            * actions. On an application error go to the login screen so that the user can re-enter
            * their credentials. Otherwise go to the message list screen, unless the login is
            * redirected to the TUI.
            */
            if (needToProceedToMLSScreen) {
                UserCredentials userCredentials = recordStoreData.getUserCredentials();
                finalUserCredentials = userCredentials;
                // keepMeLoggedIn is passed as true, so a cached login sets that preference in user
                // prefs before the server is contacted.
                RetCode retCode = login(userCredentials, true);
                // A fatal result also comes back for the alert cases handled in login() and when
                // the app is exiting, so no screen is set here and the post startup actions are
                // skipped.
                if (retCode.isFatalError()) {
                    // Must be set before the return so that the finally block returns straight
                    // away.
                    exitedAbnormally = true;
                    return;
                } else if (retCode.isApplicationError()) {
                    /*
                    * Unless the account is locked or the error was 371, clear out all the VVM
                    * application settings
                    */
                    if (    (retCode.getApplicationErrorCode() != LoginCommand.ERROR_CODE_ACCOUNT_LOCKED)
                         && (retCode.getApplicationErrorCode() != LoginCommand.ERROR_CODE_GENERAL_DATA_LAYER)) {
                        // A failure to remove properties matching device.settings.vvm.* is only
                        // printed, and the login screen is still shown.
                        Log.info(TAG, "loginOrGotoLoginScreen(): to remove all VVM related properties after login failed with error:"
                                +retCode.getApplicationErrorCode());
                        try{
                            SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // The finally block then runs with finalGoneToMessageListScreen false and the
                    // cached credentials.
                    gotoLoginScreen();
                } else {
                    // When the TUI redirector redirects on login, no screen is set here; the
                    // credentials are handed over for the post-redirect login, and the post
                    // startup actions see goneToMessageListScreen false.
                    if (!ServiceRegistry.get().getTuiRedirector().redirectOnLogin()) {
                        finalGoneToMessageListScreen = true;
                        gotoMessageListScreenFromLoginScreen(finalUserCredentials);
                    } else {
                        ServiceRegistry.get().getTuiRedirector().setUserCredentialsForPostRedirectLogin(finalUserCredentials);
                    }
                }
            } else {
                gotoLoginScreen();
            }
        } finally {
            if (exitedAbnormally) {
                return;
            }

            if (!runImmediately) {
                // Copied into final locals because the anonymous thread class can only capture
                // final variables, and the originals are reassigned above.
                final boolean finalGoneToMessageListScreen1 = finalGoneToMessageListScreen;
                final UserCredentials finalUserCredentials1 = finalUserCredentials;
                AbstractThread startupFinally = new AbstractThread(ServiceRegistry.get().getMidletThreadPool(), "StartupFinally" , false) {
                    protected void doRunLoop() {
                        postStartupThreadActions(finalGoneToMessageListScreen1, finalUserCredentials1);
                    }
                };
                startupFinally.activateThread();
            } else {
                postStartupThreadActions(finalGoneToMessageListScreen, finalUserCredentials);
            }

        }
    }


    /**
     * Makes the shared MessageListModel the application root, building an SLComponentView for it
     * with a MessageFullDisplay first. The key mappings are set up only if the app is not exiting
     * after the root change.
     */
    private static void gotoMessageListScreen() {

        MessageListModel listModel = MessageListModel.getInstance();
        SLComponentView view = new SLComponentView(listModel, new MessageFullDisplay(""));
        ServiceRegistry.get().getApplication().setAsRoot(listModel);
        if (ServiceRegistry.get().getApplication().isAppExiting()) { return; }

        ServiceRegistry.get().getKeyPressHandlerService().initialiseKeyMappings(false);
    }

    /**
     * Returns with no change when the app is exiting. Otherwise it sets the message list as root,
     * then starts the background postMLSDisplayActions thread; userCredentials must be non-null
     * because its extension is read here.
     */
    public static void gotoMessageListScreenFromLoginScreen(UserCredentials userCredentials) {
        if (ServiceRegistry.get().getApplication().isAppExiting()) {
            return;
        }
        gotoMessageListScreen();
        postMLSDisplayActions(userCredentials, userCredentials.getExtension());
    }

    /**
     * A new LoginModel is built on each call, given an SLMenuFullDisplay view and made the
     * application root.
     */
    private static void gotoLoginScreen() {
        LoginModel loginModel = new LoginModel();
        SLMenuFullDisplay fullDisplay = new SLMenuFullDisplay("");
        SLComponentView view = new SLComponentView(loginModel, fullDisplay);
        ServiceRegistry.get().getApplication().setAsRoot(loginModel);
    }



    /**
     * Without a TUI redirect, it shows the message list screen and runs the post startup actions
     * on the calling thread with goneToMessageListScreen true. With a redirect, it only stores the
     * credentials for the post-redirect login.
     */
    public static void gotoMessageListScreenFromLoginFailover(UserCredentials userCredentials) {
        Log.d(TAG, "gotoMessageListScreenFromLoginFailover() ");
        if (! ServiceRegistry.get().getTuiRedirector().redirectOnLogin()) {
            gotoMessageListScreenFromLoginScreen(userCredentials);
            postStartupThreadActions(true, userCredentials);
        } else {
            ServiceRegistry.get().getTuiRedirector().setUserCredentialsForPostRedirectLogin(userCredentials);
        }
    }

    /**
     * Do the logging in.
     */
    static void login(UserCredentials userCredentials, boolean keepMeLoggedIn, CommandEvent commandEvent) {
        // This overload returns nothing and passes commandEvent to the server proxy login; none of
        // the alert, login-line or credential-storage handling of the RetCode overload happens
        // here.
        Log.d(TAG, "login()");
        if (ServiceRegistry.get().getApplication().isAppExiting()) {
            Log.d(TAG, "login() Midlet exiting, return: "+ServiceRegistry.get().getApplication().isAppExiting());
            // When exiting, it returns without changing the keep-me-logged-in preference or
            // contacting the server.
            return;
        }

        // The preference is set before the server call, so it stays set even if the login then
        // fails.
        ServiceRegistry.get().getUserPrefs().setKeepMeLoggedIn(keepMeLoggedIn);

        ServiceRegistry.get().getVoicemailServerProxy().login(userCredentials, commandEvent);
    }



    /**
     * Synchronous login that maps the server result. For example, an application error equal to
     * ERROR_CODE_ACCOUNT_LOCKED queues an exit-only alert and comes back as RET_CODE_FATAL_ERROR.
     * Any other application error code comes back unchanged. A success checks the login line for
     * the extension and stores the credentials before being returned.
     */
    static RetCode login(UserCredentials userCredentials, boolean keepMeLoggedIn) {
        Log.d(TAG, "login()");
        if (ServiceRegistry.get().getApplication().isAppExiting()) {
            Log.d(TAG, "login() Midlet exiting, return: " + ServiceRegistry.get().getApplication().isAppExiting());
            // Exiting is reported as fatal, so loginOrGotoLoginScreen stops without the post
            // startup actions.
            return RetCode.RET_CODE_FATAL_ERROR;
        }

        ServiceRegistry.get().getUserPrefs().setKeepMeLoggedIn(keepMeLoggedIn);

        RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().login(userCredentials);
        Log.d(TAG, "login() event: " + retCode);
        if (retCode.isFatalError()) {
            /* Fatal error is returned as it is */
        } else if (retCode.isApplicationError()) {
            if (retCode.getApplicationErrorCode() == LoginCommand.ERROR_CODE_ACCOUNT_LOCKED) {
                // The alert fills only the third feature slot, with EXIT in mode 0; its default
                // action and an EXIT or BACK feature both exit the application.
                SLAlertModel slAlertModel = new SLAlertModel(PhraseTags.getPhraseText(PhraseTags.Error)
                        , PhraseTags.getPhraseText(PhraseTags.ACCOUNT_LOCKED)){

                    protected Feature[] getFeatures() {
                        Feature[] features = new Feature[] { null, null, Features.createApplicationFeature(Features.EXIT) };
                        features[2].setMode(0);
                        return features;
                    }

                    public void performDefaultAction() {
                        ServiceRegistry.get().getApplication().exitApp();
                    }

                    protected void featureInvoked(Feature feature, int index) {
                        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
                            performDefaultAction();
                        }
                    }
                };
                slAlertModel.setView(new SLComponentView(slAlertModel, new SLFullDisplay("")));
                ServiceRegistry.get().getApplication().appendToTail(slAlertModel);
                    /*
                    * Force return of fatal error as the appended alert needs to displayed
                    * before anything else.
                    */
                return RetCode.RET_CODE_FATAL_ERROR;
            } else if(retCode.getApplicationErrorCode() == LoginCommand.ERROR_GENERAL_DATA_LAYER){

                // Same alert layout as the account-locked case, with the server-unavailable
                // phrase. featureInvoked calls exitApp directly rather than through
                // performDefaultAction, with the same result.
                SLAlertModel slAlertModel = new SLAlertModel(PhraseTags.getPhraseText(PhraseTags.Error),
                        PhraseTags.getPhraseText(PhraseTags.VOICEMAIL_SERVER_UNAVAILABLE)){

                    protected Feature[] getFeatures() {
                        Feature[] features = new Feature[] { null, null, Features.createApplicationFeature(Features.EXIT) };
                        features[2].setMode(0);
                        return features;
                    }

                    public void performDefaultAction() {
                        ServiceRegistry.get().getApplication().exitApp();
                    }

                    protected void featureInvoked(Feature feature, int index) {
                        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
                            ServiceRegistry.get().getApplication().exitApp();
                        }
                    }
                };
                slAlertModel.setView(new SLComponentView(slAlertModel, new SLFullDisplay("")));
                ServiceRegistry.get().getApplication().appendToTail(slAlertModel);
                /*
                * Force return of fatal error as the appended alert needs to displayed
                * before anything else.
                */
                return RetCode.RET_CODE_FATAL_ERROR;

            }
        }
        else {
            /*
             * Check the login line for this extension
             */
            ServiceRegistry.get().checkLoginLine(userCredentials.getExtension());

            /*
             * Store the credentials
             */
            ServiceRegistry.get().getUserPrefs().setLoggedInUserCredentials(userCredentials);
        }

        // Reached for a success, for a fatal result passed through, and for any application error
        // code other than the two alert cases.
        return retCode;
    }








    /**
     * Reads keep-me-logged-in from user prefs and sets sign-out on exit to its inverse. The phone
     * gets it as flag 2 when true and 0 when false, together with the password cache setting and
     * the current and partner servers.
     */
    private static void saveLoginDataToPhone(UserCredentials userCredentials, String loggedInExtension) {
        /*
        * Store user credentials, login mode and the current and partner VMServer in the phone record store
        */
        try {
            boolean keepMeLoggedIn = ServiceRegistry.get().getUserPrefs().isKeepMeLoggedIn();
            ServiceRegistry.get().setSignOutOnExit(!keepMeLoggedIn);
            int keepMeLoggedInFlag = keepMeLoggedIn ? 2 : 0;
            Log.d(TAG, "saveLoginDataToPhone() keepMeLoggedIn=" + keepMeLoggedInFlag);
            ServiceRegistry.get().getPhone().saveLoginInfoToPhone(userCredentials
                    , ServiceRegistry.get().getVoicemailServerProxy().isPasswordCacheEnabled()
                    , keepMeLoggedInFlag
                    , ServiceRegistry.get().getVoicemailServerProxy().getCurrentServer()
                    , ServiceRegistry.get().getFailoverService().getPartnerServer()
                    , CallControlProperties.VMSERVER_IS_UNITY_CONNECTION);
        } catch (NullSessionException e) {
            // The exception is logged and not rethrown, so the background startup thread still
            // goes on to the keep-alive and timeout steps.
            Log.error(TAG, "saveLoginDataToPhone() Session is null");
        }
    }


    /**
     * Called at the end of startup and after a login failover. Currently does nothing.
     */
    private static void postStartupThreadActions(boolean goneToMessageListScreen, UserCredentials userCredentials) {

    }


    public static void reinitialiseMessagesAfterMinimiseDuringLogin() {
    }


    /**
     * The trap call is skipped when the app is exiting, but the list refresh still runs whenever
     * the message list is displayed.
     */
    private static void connectTrapCallAndDoFullUpdate() {
        /*
        * Connect a premptive trap call
        */
        /* Only connect trap call if app not closing */
        if (!ServiceRegistry.get().getApplication().isAppExiting()) {
            Log.d(TAG, "connectTrapCallAndDoFullUpdate() Connect a premptive trap call");
            ServiceRegistry.get().getVoicemailServerProxy().connectPreemptiveTrapCall();
        }

        /*
        * Full update
        */
        if (MessageListModel.getInstance().isDisplayed()) {
            MessageListModel.getInstance().updateView(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        }
    }

    /**
     * The steps run in the doRunLoop of an AbstractThread from the midlet pool, not on the caller.
     * Their order is trap call and list refresh, then saving login data, then session keep-alive
     * and timeout; a null-session failure while saving does not stop the later steps.
     */
    private static void postMLSDisplayActions(final UserCredentials userCredentials, final String loggedInExtension) {


        AbstractThread doThreadedLoginStartup = new AbstractThread(ServiceRegistry.get().getMidletThreadPool(),
                "postMLSDisplayActions",
                false) {
            protected void doRunLoop() {
                /*
                *******************************************************************************
                * Perform the background startup actions
                *******************************************************************************
                */

                /*
                * Connect a premptive trap call and update the message list screen
                */
                connectTrapCallAndDoFullUpdate();

                /*
                * Store the login data in the phone record store
                */
                saveLoginDataToPhone(userCredentials, loggedInExtension);

                /*
                * Start the VMServer keep alive thread.
                */
                ServiceRegistry.get().getVoicemailServerProxy().getServer().startSessionKeepAlive();

                /*
                * Start the timeout handling
                */
                ServiceRegistry.get().getTimeoutService().startTimeout();
            }
        };

        /*
        * Activate the thread
        */
        doThreadedLoginStartup.activateThread();
    }

}
