/*
 * Takes the Wi-Fi app through one scan and join with the device simulated by properties and a scan
 * file: the test commits properties as the device would, waits for the app's answers in other
 * properties, and checks the values and native writes that the join produces. The phone starts
 * once for the class, and the app is closed after it.
 */
package cip.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.AppDataRepository.BuiltInApplicationsId;
import cip.app.Phone;
import cip.app.SLApplicationManager;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import device.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Wi-Fi app asks the device to scan, lists the networks that the device found, and joins
 * the one chosen: its SSID and security mode go to the device with a profile update.
 */
public class WlanTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @AfterClass
    public static void closeTheApp() {
        ((SLApplicationManager) SystemManager.getApplicationManager())
            .closeGivenApplications(new ArrayList<String>(Arrays.asList(BuiltInApplicationsId.WLAN_SCAN_SSID)));
    }

    /**
     * Returns the index of the first row that is a network entry with the given SSID, or -1; rows
     * of any other type are skipped, so the index fits setSelectedIndex.
     */
    private static int row(WlanSSIDListModel list, String ssid) {
        for (int i = 0; i < list.getSize(); i++) {
            Object item = list.getListItem(i);
            if (item instanceof WlanSSIDListItemModel
                && ssid.equals(((WlanSsidInfo) ((WlanSSIDListItemModel) item).getData()).getSSID())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aScannedNetworkIsJoined() throws Exception {
        // An earlier join failed: the failure reason is in the device's store.
        IntegerProperty fail = (IntegerProperty) Property.getProperty("device.settings.wlan.connectionfail");
        // A stored failure value of 1 lets the final check show that the join writes -1 over it.
        fail.setValue(1);
        fail.commit();
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(BuiltInApplicationsId.WLAN_SCAN_SSID, 1, null);
        Phone.await("a scan asked of the device", 10000,
            () -> ((BooleanProperty) Property.getProperty("device.settings.wlan.scanrequest")).getValue());

        // The device has scanned: "connected,bssid,frequency,level,capabilities,ssid" a line.
        File scan = new File(FileSystem.getActualPath(FileSystem.RAM_FILESYSTEM + "wifi-scan.txt"));
        // "Guest" lists only [ESS], no security capabilities, so its join screen is expected to be
        // the one without authentication.
        Files.write(scan.toPath(), ("0,00:11:22:33:44:55,2412,-40,[WPA2-PSK-CCMP][ESS],Office\n"
            + "0,00:11:22:33:44:66,5180,-60,[ESS],Guest\n").getBytes("UTF-8"));
        StringProperty results = (StringProperty) Property.getProperty("device.settings.wlan.scanresults");
        // The property carries the path of the scan file, not the scan lines themselves.
        results.setValue(scan.getPath());
        results.commit();
        final WlanSSIDListModel list = WlanSSIDListModel.getInstance();
        Phone.await("the scanned networks listed", 10000, () -> row(list, "Office") >= 0 && row(list, "Guest") >= 0);

        list.setSelectedIndex(row(list, "Guest"));
        // The default action on the selected network opens its join screen as a child of the list.
        list.performDefaultAction();
        WlanAuthModel join = null;
        // The last WlanAuthNoneModel child is kept; with none, join stays null and the connect
        // step throws a NullPointerException.
        for (Enumeration e = list.getChildren(); e.hasMoreElements();) {
            Object child = e.nextElement();
            if (child instanceof WlanAuthNoneModel) {
                join = (WlanAuthModel) child;
            }
        }
        // Clearing the recorded calls leaves only the join's writes for the checks at the end.
        Device.clearCalls();
        join.featureInvoked(Features.createApplicationFeature(Features.CONNECT), 0);
        Phone.await("the profile update", 10000,
            () -> ((BooleanProperty) Property.getProperty("device.settings.wlan.profileupdate")).getValue());
        assertEquals("Guest", ((StringProperty) Property.getProperty("device.settings.wlan.ssid")).getValue());
        // Mode 0 is what the join stores for the open network "Guest".
        assertEquals(0, ((cip.props.IntegerProperty) Property.getProperty("device.settings.wlan.securitymode")).getValue());
        assertTrue(Device.calls().toString(), Phone.called("NativePropertyManager.writeStringValue(", "Guest"));
        // The join resets the failure reason in the device's store too.
        assertTrue(Device.calls().toString(),
            Phone.called("NativePropertyManager.writeIntValue(" + fail.getPropertyId() + ", -1)"));
    }
}
