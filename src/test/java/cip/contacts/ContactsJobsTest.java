package cip.contacts;

import cip.app.Phone;
import cip.app.SLApplicationManager;
import cip.comp.JniJavaQtApi;
import cip.sys.SystemManager;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;

/**
 * The directories menu and the contacts app that dials from its list.
 */
public class ContactsJobsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void directoriesKeyOpensTheDirectoriesList() throws Exception {
        Phone.provisionServices("<services><provisioning>0</provisioning>"
            + "<phoneService type=\"1\" category=\"0\"><name>Corporate Directory</name><url>http://127.0.0.1:1/corp</url>"
            + "<vendor></vendor><version>1</version></phoneService>"
            + "<phoneService type=\"1\" category=\"0\"><name>Team List</name><url>http://127.0.0.1:1/team</url>"
            + "<vendor></vendor><version>1</version></phoneService></services>");
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest("contacts", 1, null);
        Phone.awaitCall("JniNativeQtApi", "ContactsList", "Team List");
    }

    @Test
    public void contactPickedInTheListIsDialled() throws Exception {
        Phone.registerLines(1);
        Device.clearCalls();
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest("corporatedir", 1, null);
        // The dial helpers below are used only once a ContactsApp holds focus. The wait gives up
        // after 10000 ms.
        Phone.await("the contacts app in focus", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return SystemManager.getApplicationManager().getApplicationInFocus() instanceof ContactsApp;
            }
        });
        // The dial string and name are set first, and then the same number is dialled from the
        // list.
        JniJavaQtApi.setDialStringAndName("5557788", "Dana");
        JniJavaQtApi.dialFromContactsList("5557788");
        // call control creates the call on line 1 and takes the number once the device reports it off hook
        Phone.awaitCall("NativeCCAPILineJni.CCAPILineCreateCall(1)");
        // Ending the created call leaves no call up for other tests on the shared phone.
        Phone.endCreatedCall();
    }
}
