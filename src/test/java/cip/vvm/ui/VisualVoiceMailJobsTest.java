package cip.vvm.ui;

import static cip.app.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.AppDataRepository;
import cip.app.Phone;
import cip.app.VVMAppData;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.MessageProperty;
import cip.go4.Features;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.User;
import cip.vvm.ui.send.RecordMessageModel;
import cip.vvm.ui.send.SendRecipientModel;
import cip.vvm.ui.serverproxy.SearchRecipientsCommand;
import cip.vvm.ui.serverproxy.VoicemailServerProxy;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import device.Device;
import vmserver.VoicemailServer;

/**
 * The visual voicemail jobs, in the order a user meets them, from the app launched as the
 * program launches it (from a phone service), against the voicemail server stand-in on this machine.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VisualVoiceMailJobsTest {

    private static VoicemailServer server;

    @BeforeClass
    public static void startPhoneAndServer() throws Exception {
        server = new VoicemailServer(0);
        server.addMailbox("1000", "12345", "Phone Owner");
        server.addMailbox("1001", "54321", "Second User");
        // the login screen shows the phone's line, and the app dials only when the line is registered
        Phone.startProvisioned();
        // the device reports the line once the program has started its call control with the config
        Phone.awaitCall("NativeCcServiceJni.CCAPIServicestart(");
        Phone.registerLines(1);
        server.deliver("1000", "1001", 3000, false);
        server.deliver("1000", null, 3000, true);
    }

    private static MessageListModel list() {
        return MessageListModel.getInstance();
    }

    private static VoicemailServerProxy proxy() {
        return ServiceRegistry.get().getVoicemailServerProxy();
    }

    /** The server's copy of the message selected in the list. */
    private static VoicemailServer.Message selectedOnServer() {
        String id = list().getSelectedMessage().getId();
        for (VoicemailServer.Message m : server.messages("1000")) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw new AssertionError("not on the server: " + id);
    }

    /** The user confirms the delete alert with its Delete softkey (the third). */
    private static void confirmDelete() throws Exception {
        Phone.screen(MessageListModel.MsgListAlertModel.class);
        Phone.softkey(3);
    }

    @Test
    public void t01_launchSetsUpTheAppAgainstTheConfiguredServer() throws Exception {
        // the app as a phone service whose voicemail_server setting names the server, loaded as
        // the application manager loads it
        String[] id = VVMAppData.APP_ID.split("/");
        Phone.provisionServices("<services><provisioning>0</provisioning><phoneService type=\"2\" category=\"0\">"
            + "<name>" + id[1] + "</name><url>Application:" + VVMAppData.APP_ID + "?voicemail_server=" + server.getAddress()
            + "&amp;use_trap_instead_of_reverse_trap=1</url><vendor>" + id[0] + "</vendor><version>1</version>"
            + "</phoneService></services>");
        SystemManager.loadDynamicModule(AppDataRepository.getInternalAppFromAppId(VVMAppData.APP_ID));
        await("the login screen", new Callable<Boolean>() {
            public Boolean call() {
                return ServiceRegistry.get().getApplication() != null
                    && ((VisualVoiceMail) ServiceRegistry.get().getApplication()).getAppProxy().getTheFocusComponent() instanceof LoginModel;
            }
        });
        assertEquals(server.getAddress(), proxy().getCurrentServer());
    }

    @Test
    public void t02_signInOpensTheMessageList() throws Exception {
        final VisualVoiceMail app = (VisualVoiceMail) ServiceRegistry.get().getApplication();
        final LoginModel login = (LoginModel) app.getAppProxy().getTheFocusComponent();
        // a wrong PIN: OK on "Login failed" goes back to the login screen, the PIN cleared
        login.userLogin("1000", "99999");
        Phone.screen(LoginModel.VVMAlertModel.class);
        Phone.softkey(3);
        await("the login screen again", () -> app.getAppProxy().getTheFocusComponent() == login && login.pinField.getDataString().isEmpty());
        login.userLogin("1000", "12345");
        await("the message list", new Callable<Boolean>() {
            public Boolean call() {
                return server.sessionCount() == 1 && list().getApplicationProxy() != null && list().isDisplayed();
            }
        });
        assertEquals("Phone Owner", proxy().getUserDisplayName());
    }

    @Test
    public void t03_messageListShowsTheMailboxAndRefreshesOnMessageWaiting() throws Exception {
        await("two rows", new Callable<Boolean>() {
            public Boolean call() {
                return list().getSize() == 2;
            }
        });
        server.deliver("1000", "1001", 2000, false);
        // message waiting on the line, as call control reports it
        MessageProperty.getInstance(0).setMessageCount(0, 3);
        await("three rows", new Callable<Boolean>() {
            public Boolean call() {
                return list().getSize() == 3;
            }
        });
    }

    @Test
    public void t04_playThenStop() throws Exception {
        final Message message = list().getSelectedMessage();
        final VoicemailServer.Message onServer = selectedOnServer();
        list().play(message);
        await("playing", new Callable<Boolean>() {
            public Boolean call() {
                return onServer.read && list().isSelectedMessagePlaying();
            }
        });
        list().stopMessage(message);
        await("stopped", new Callable<Boolean>() {
            public Boolean call() {
                return !list().isSelectedMessagePlaying();
            }
        });
    }

    @Test
    public void t05_keypadShortcutDeletesTheSelectedMessage() throws Exception {
        final VoicemailServer.Message onServer = selectedOnServer();
        list().doKeyAction(list().getSelectedMessage(), '7');
        confirmDelete();
        await("deleted on the server", new Callable<Boolean>() {
            public Boolean call() {
                return onServer.deleted;
            }
        });
    }

    @Test
    public void t06_deleteThenEmptyDeletedItems() throws Exception {
        final VoicemailServer.Message onServer = selectedOnServer();
        list().delete(list().getSelectedMessage());
        confirmDelete();
        await("deleted on the server", new Callable<Boolean>() {
            public Boolean call() {
                return onServer.deleted;
            }
        });
        proxy().emptyDeletedItems(null);
        await("deleted items emptied", new Callable<Boolean>() {
            public Boolean call() {
                return !server.messages("1000").contains(onServer);
            }
        });
    }

    @Test
    public void t07_forwardReachesTheRecipientFoundAndARefusedCallBackSaysBusy() throws Exception {
        int before = server.messages("1001").size();
        User[] found = ((SearchRecipientsCommand) proxy().searchRecipients("Second", false, 5).getCommand()).getSearchResults();
        assertEquals(1, found.length);
        Message message = list().getSelectedMessage();
        MessageFlags flags = new MessageFlags(message.getFlags());
        flags.setForwardOriginal(true);
        assertTrue(proxy().forwardMessage(message, null, flags, found).isSuccess());
        assertEquals(before + 1, server.messages("1001").size());

        // "Call number": the phone places the call back (41), which the device reports connected
        Device.clearCalls();
        callBack();
        Phone.awaitCall("NativeCCAPICallJni.CCAPICalloriginateCall(41, 4, 1001)");
        // off hook, the call screen takes the focus
        Phone.callEvent(0, 41, 0, 2, "1001");
        Phone.awaitFocus("callui");
        Phone.callEvent(1, 41, 5);
        await("the call back connected", () -> CallAgent.getInstance().getCallsByState(CallControlState.CONNECTED).length == 1);
        // the user goes back to the app, which resumes on its message list
        AppDataRepository.getInternalAppFromAppId(VVMAppData.APP_ID).launchApp(AppDataRepository.ContextTypes.APPMENU_CONTEXT);
        Phone.screen(MessageListModel.class);
        // again while that call is connected: the call agent refuses it, and the app says so
        callBack();
        Phone.awaitCall("JniNativeQtApi.startNotification(", ", Busy, ");
        Phone.endCreatedCall();
    }

    @Test
    public void t08_recordingTooShortShowsTheFailureThenTheRecordKeyAgain() throws Exception {
        // "Reply with voice" on the reply screen opens the recipients; Record there starts a recording
        list().reply(list().getSelectedMessage());
        ReplyModel reply = Phone.screen(ReplyModel.class);
        Phone.select(reply, "replyvoice");
        reply.performDefaultAction();
        Phone.screen(SendRecipientModel.class).performDefaultAction();
        final RecordMessageModel record = Phone.screen(RecordMessageModel.class);
        // the user presses Stop at once (again while the recording has not reached the server)
        final int pressRecord = 1, failedRecord = 10, noLineRecord = 14;
        long end = System.currentTimeMillis() + 20000;
        while (record.getRecordState() != failedRecord && record.getRecordState() != noLineRecord) {
            assertTrue("the recording to fail", System.currentTimeMillis() < end);
            Phone.invoke(RecordMessageModel.class, record, "featureInvoked", Features.createApplicationFeature(Features.STOP), 0);
            Thread.sleep(100);
        }
        // the failure shows for 3 s, then the screen offers Record again
        await("the record key again", () -> record.getRecordState() == pressRecord);
        list().goToForeground();
    }

    /** The user picks "Call number" (the first row) on the reply screen of the selected message. */
    private static void callBack() throws Exception {
        list().reply(list().getSelectedMessage());
        Phone.screen(ReplyModel.class).performDefaultAction();
    }

    @Test
    public void t09_setupRedirectRunsTheServersConversation() throws Exception {
        ServiceRegistry.get().getTuiRedirector().redirectToSetup();
        await("the setup conversation", new Callable<Boolean>() {
            public Boolean call() {
                return TUIRedirector.CONVERSATION_SETUP_OPTIONS.equals(server.lastConversation("1000"));
            }
        });
    }

    @Test
    public void t10_signOutEndsTheSession() throws Exception {
        list().signOut();
        await("signed out", new Callable<Boolean>() {
            public Boolean call() {
                return server.sessionCount() == 0;
            }
        });
    }
}
