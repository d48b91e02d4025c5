package cip.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import device.Device;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * N1-N3: the phone fetches its configuration file, standin.cnf.xml (from this machine's TFTP
 * folder), and applies it.
 */
public class ConfigJobsTest {

    private static final String CM1 = Phone.CM1;

    @BeforeClass
    public static void start() throws Exception {
        // The running phone has fetched its file once.
        Phone.startProvisioned();
    }

    @After
    public void serveTheFirstFile() {
        Phone.serve("standin.cnf.xml", null);
    }

    private static String string(String name) {
        return Property.propertyExists(name) ? ((StringProperty) Property.getProperty(name)).getValue() : null;
    }

    private static boolean bool(String name) {
        return Property.propertyExists(name) && ((BooleanProperty) Property.getProperty(name)).getValue();
    }

    private static void fetchAgain(String servedFile) {
        Phone.serve("standin.cnf.xml", servedFile);
        Device.clearCalls();
        ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateConfigFile();
    }

    @Test
    public void n1_theFetchedFileIsApplied() {
        // sshAccess: the device's vendor block (0: on) wins over the common block (1: off);
        // webAccess and the toast timer: only the common block has them, over the defaults.
        assertTrue(bool("device.settings.config.vendorconfig.sshAccess"));
        assertTrue(bool("device.settings.config.vendorconfig.webaccess"));
        assertEquals(10, ((IntegerProperty) Property.getProperty("device.settings.config.toast.incomingcalltoasttimer")).getValue());
    }

    @Test
    public void n2_onRequestTheFileIsFetchedAndAppliedAgain() throws Exception {
        fetchAgain("standin-2.cnf.xml");
        Phone.await("the call manager of the new file", 30000, () -> "localhost".equals(string(CM1)));
    }

    @Test
    public void n3_aFileNamingAnotherLoadStartsItsDownload() throws Exception {
        fetchAgain("standin-3.cnf.xml");
        Phone.await("the download of load standin-3", 30000,
            () -> Phone.called("NativeUpgradeService.fetchLoad(", "standin-3.loads"));
    }
}
