package cip.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.io.FileSystem;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.TvsProperty;
import cip.sys.IResetListener;
import cip.sys.SystemManager;
import device.Device;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The phone fetches its configuration file, standin.cnf.xml (from this machine's TFTP
 * folder), and applies it; a factory reset deletes the copy it keeps in flash.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigJobsTest {

    /**
     * CM1 is read through the string helper, so the await in t02 sees null rather than an
     * exception while the new file has not yet created the property.
     */
    private static final String CM1 = Phone.CM1;

    @BeforeClass
    public static void start() throws Exception {
        // The running phone has fetched its file once.
        Phone.startProvisioned();
    }

    /**
     * Runs after every test, so a file served for standin.cnf.xml by one test is not left in place
     * for the next fetch.
     */
    @After
    public void serveTheFirstFile() {
        Phone.serve("standin.cnf.xml", null);
    }

    private static String string(String name) {
        // A property the applied file has not created yields null instead of a failed cast or
        // lookup, which keeps await conditions false rather than throwing.
        return Property.propertyExists(name) ? ((StringProperty) Property.getProperty(name)).getValue() : null;
    }

    private static boolean bool(String name) {
        // A missing property counts as false.
        return Property.propertyExists(name) && ((BooleanProperty) Property.getProperty(name)).getValue();
    }

    /**
     * Clearing the device calls before the update means Phone.called in t03 only sees calls made
     * by this fetch.
     */
    private static void fetchAgain(String servedFile) {
        Phone.serve("standin.cnf.xml", servedFile);
        Device.clearCalls();
        ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateConfigFile();
    }

    /**
     * Relies on the tests running in name order: t01 checks the first file before t02 to t04 serve
     * other ones.
     */
    @Test
    public void t01_theFetchedFileIsApplied() {
        // sshAccess: the device's vendor block (0: on) wins over the common block (1: off);
        // webAccess and the toast timer: only the common block has them, over the defaults.
        assertTrue(bool("device.settings.config.vendorconfig.sshAccess"));
        assertTrue(bool("device.settings.config.vendorconfig.webaccess"));
        assertEquals(10, ((IntegerProperty) Property.getProperty("device.settings.config.toast.incomingcalltoasttimer")).getValue());
    }

    @Test
    public void t02_onRequestTheFileIsFetchedAndAppliedAgain() throws Exception {
        fetchAgain("standin-2.cnf.xml");
        // Applying is asynchronous, so the new call manager is polled for up to 30 s.
        Phone.await("the call manager of the new file", 30000, () -> "localhost".equals(string(CM1)));
    }

    @Test
    public void t03_aFileNamingAnotherLoadStartsItsDownload() throws Exception {
        fetchAgain("standin-3.cnf.xml");
        Phone.await("the download of load standin-3", 30000,
            () -> Phone.called("NativeUpgradeService.fetchLoad(", "standin-3.loads"));
    }

    @Test
    public void t04_aFileWithATvsServerIsAppliedInFull() throws Exception {
        fetchAgain("standin-tvs.cnf.xml");
        // the toast timer comes after the TVS server; the device resolves the server's host name
        Phone.await("the toast timer of the new file", 30000,
            () -> ((IntegerProperty) Property.getProperty("device.settings.config.toast.incomingcalltoasttimer")).getValue() == 20);
        assertEquals("127.0.0.1", ((TvsProperty) Property.getProperty("device.settings.tvs")).getTvsServers()[0]);
    }

    @Test
    public void t05_aFactoryResetDeletesTheFileKeptInFlash() throws Exception {
        // The copy kept in flash must exist first; otherwise the deletion check below would pass
        // without a reset doing anything.
        final File kept = new File(FileSystem.getActualPath("sip-standin.cnf.xml"));
        Phone.await("the file kept in flash", kept::isFile);
        // the reset service asks the config manager for the factory reset, as the admin settings' Reset does
        IResetListener proxy = (IResetListener) Phone.field(SystemManager.getService(IConfig.class), "resetProxy");
        Phone.factoryResetRequest(proxy);
        Phone.await("the file deleted", () -> !kept.exists());
    }
}
