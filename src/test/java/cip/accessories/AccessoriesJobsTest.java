/*
 * Drives the running program from the device side and checks how it reacts: removing an accessory
 * from the list, the default headset check mark, fetching and saving a connected phone's phone
 * book, turning Bluetooth on, and the phone's name and discoverability. DeviceSide reports devices
 * and events, and Device.answer stubs native calls, so the program's requests can be answered and
 * recorded. The PBAP map is shared between the tests and the stubbed native calls, so a settings
 * change the program writes back shows up in it. connectPhone must run before phoneBook, because
 * it installs the stubs and waits until the program asks for the book.
 */
package cip.accessories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.app.AppDataRepository.BuiltInApplicationsId;
import cip.accessories.bluetooth.BtEventInfo;
import cip.app.Phone;
import cip.go4.Features;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;

/**
 * The accessories list and its row actions, the default headset mark, and the phone book (PBAP)
 * jobs of a connected phone.
 */
public class AccessoriesJobsTest {

    /**
     * The program starts once for the whole class, so properties, screens and the Bluetooth state
     * carry over from one test to the next.
     */
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @AfterClass
    public static void backToTheCallScreen() throws Exception {
        // Closes both screens the tests open, so neither stays open after the class.
        DeviceSide.close(BuiltInApplicationsId.ACCESSORIES);
        DeviceSide.close(BuiltInApplicationsId.BT_BLUETOOTH);
    }

    /** A USB memory stick (class 6), plugged in and working (status 1). */
    static USBDevice stick(int id) {
        return new USBDevice(id, "Stick " + id, "Maker", "/mnt/usb", 6, 1, 2, 1, 0, 1, 0L);
    }

    @Test
    public void theListShowsAnAccessoryTheDeviceReportsAndRemovingItQueuesItsId() throws Exception {
        final AccessoryListProperty devices = DeviceSide.report(stick(72));
        final List<int[]> removals = new CopyOnWriteArrayList<int[]>();
        // Runs on each device write of the list property; the clone keeps to_remove as it was at
        // that write, whatever later writes do to the field.
        DeviceSide.onWrite(devices, new Runnable() {
            public void run() {
                removals.add(devices.to_remove.clone());
            }
        });
        AccListModel list = DeviceSide.open(BuiltInApplicationsId.ACCESSORIES, AccListModel::getInstance);
        assertEquals("Stick 72", DeviceSide.select(list, "Stick 72").getLabel());
        // Index 0 and the REMOVE feature act on the row selected just above, which the test takes
        // to be Stick 72.
        list.featureInvoked(Features.createApplicationFeature(Features.REMOVE, 0), 0);
        Phone.await("the removal written", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return !removals.isEmpty();
            }
        });
        // The first write seen must carry exactly the stick's id, 72.
        assertArrayEquals(new int[] {72}, removals.get(0));
    }

    @Test
    public void theDefaultHeadsetIsMarked() throws Exception {
        DeviceSide.bluetoothOn();
        // Both headsets are reported in status 8, the connected status.
        DeviceSide.report(new BTDevice(81, "Headset A", BTDevice.CLASS_HEADSET, 8, 0L, "00:0a:00:00:00:81", 0),
                          new BTDevice(82, "Headset B", BTDevice.CLASS_HEADSET, 8, 0L, "00:0a:00:00:00:82", 0));
        Phone.await("the default headset marked", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // as the media manager sets it, by MAC
                AccessoryData.setDefaultHeadset("00:0A:00:00:00:82");
                AccDevDataIF a = AccessoryData.getDevice(81);
                AccDevDataIF b = AccessoryData.getDevice(82);
                return a != null && b != null && !a.getCheckMark() && b.getCheckMark();
            }
        });
    }

    /** The device's phone book (PBAP) settings of each phone: 1 on, 2 save its book, 8 asked. */
    static final Map<String, Integer> PBAP = new ConcurrentHashMap<String, Integer>();

    /**
     * The phone (class 0x26) connects over Bluetooth (status 8) afresh, after a disconnection
     * (status 9): the program asks it for its phone book.
     */
    static void connectPhone(int id, String mac, int pbap) throws Exception {
        // The settings are stored before the stubs go in, so the first btPbapDevGet already finds
        // them; an unknown MAC reads as 0.
        PBAP.put(mac, pbap);
        Device.answer("jniNativeBt.btPbapDevGet", new Device.Answer() {
            public Object answer(Object self, Object[] args) {
                Integer settings = PBAP.get(args[0]);
                return settings == null ? 0 : settings;
            }
        });
        Device.answer("jniNativeBt.btDevicePbapCntl", new Device.Answer() {
            public Object answer(Object self, Object[] args) {
                // Writes the program's new settings back into PBAP, which lets a test wait for a
                // value such as 11.
                PBAP.put((String) args[0], (Integer) args[1]);
                return 0;
            }
        });
        DeviceSide.bluetoothOn();
        phone(id, mac, 8);
        // Clearing the recorded calls here means the wait below sees only calls made after the
        // disconnect, not during the first connect.
        Device.clearCalls();
        phone(id, mac, 9);
        // the program has seen the phone go before it comes back
        Phone.awaitCall("jniNativeBt.btDisconnectPbap()");
        // Cleared again, so btGetPhonebook must come from the reconnect.
        Device.clearCalls();
        phone(id, mac, 8);
        Phone.awaitCall("jniNativeBt.btGetPhonebook()");
    }

    private static void phone(final int id, String mac, final int status) throws Exception {
        DeviceSide.report(new BTDevice(id, "Phone " + id, BTDevice.CLASS_SMARTPHONE, status, 0L, mac, 0));
        Phone.await("phone " + id + " in status " + status, 10000, new Callable<Boolean>() {
            public Boolean call() {
                AccDevDataIF phone = AccessoryData.getDevice(id);
                // Status 8 must read as connected and status 9 as not connected.
                return phone != null && ((BTDevData) phone).isConnected() == (status == 8);
            }
        });
    }

    /** The phone book entries the device reads from the connected phone, field by field, then the end mark. */
    static void phoneBook(String[][] fields) {
        BtPBAPListProperty pbap = (BtPBAPListProperty) Property.getProperty(BtPBAPListProperty.PROPERTY_NAME_PBAP);
        for (String[] f : fields) {
            // Each row is one number of an entry: index, name, number type, number. Rows with the
            // same index merge into one contact.
            pbap.addCact(new BTContactItem(Integer.parseInt(f[0]), f[1], "Acme", "", Integer.parseInt(f[2]), f[3]));
        }
        // The item with index 0 and null fields ends the book.
        pbap.addCact(new BTContactItem(0, null, null, null, 0, null));
    }

    @Test
    public void thePhoneBookOfTheConnectedPhoneBecomesItsContacts() throws Exception {
        // 9 is on and asked (1 + 8) without save.
        connectPhone(91, "00:0b:00:00:00:91", 9);
        // cell (11) and work (13) numbers of one entry, a home (12) number of the next
        phoneBook(new String[][] {{"1", "Ann", "11", "5551001"}, {"1", "Ann", "13", "5551002"}, {"2", "Bob", "12", "5552001"}});
        List<?> contacts = BtContactProperty.getBtContactProperty().getContact();
        // The three rows give two contacts, because Ann's two rows share index 1.
        assertEquals(2, contacts.size());
        BtContactProperty.PBAPContactItem ann = (BtContactProperty.PBAPContactItem) contacts.get(0);
        assertEquals("Ann", ann.getName());
        assertEquals("5551001", ann.getCellPhone(0));
        assertEquals("5551002", ann.getWorkPhone(0));
        assertEquals("5552001", ((BtContactProperty.PBAPContactItem) contacts.get(1)).getHomePhone(0));
    }

    @Test
    public void aPhoneBookTheUserAgreesToStoreIsSaved() throws Exception {
        final String mac = "00:0b:00:00:00:92";
        BtContactProperty.getBtSavedContactProperty().clear();
        // never asked before (8 clear): the user is asked whether to store the phone's contacts
        connectPhone(92, mac, 1);
        Phone.await("the question", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Phone.focusModel("msui") instanceof MediaControlUI.BtConfirmSaveModel;
            }
        });
        ((MediaControlUI.BtConfirmSaveModel) Phone.focusModel("msui")).performDefaultAction(); // Yes
        Phone.await("the phone's settings: on, save, asked", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // After Yes the settings become on, save and asked: 1 + 2 + 8 = 11.
                return PBAP.get(mac) == 11;
            }
        });
        phoneBook(new String[][] {{"1", "Cleo", "11", "5553001"}});
        // the contacts are saved first, then the phone's name, date and MAC
        Phone.await("the book saved for the phone", 10000, new Callable<Boolean>() {
            public Boolean call() {
                BtContactProperty saved = BtContactProperty.getBtSavedContactProperty();
                return !saved.getContact().isEmpty() && mac.equals(saved.getMAC());
            }
        });
        BtContactProperty saved = BtContactProperty.getBtSavedContactProperty();
        assertEquals("Cleo", ((BtContactProperty.PBAPContactItem) saved.getContact().get(0)).getName());
    }

    @Test
    public void bluetoothTurnedOnInItsScreenStartsWhenTheRadioIsUp() throws Exception {
        final BluetoothEnabledProperty bt = (BluetoothEnabledProperty) Property.getProperty(BluetoothEnabledProperty.PROPERTY_NAME);
        // Turned off first, so that the default action below turns it on.
        bt.setUserEnabled(false);
        BluetoothModel screen = DeviceSide.open(BuiltInApplicationsId.BT_BLUETOOTH, BluetoothModel::getInstance);
        DeviceSide.select(screen, "bluetooth");
        screen.performDefaultAction();
        // The enabled flag is set at once, but the radio is treated as up only after the BT_START
        // event below.
        assertTrue(bt.getEnabled());
        Device.clearCalls();
        DeviceSide.send(new BtEventInfo(BtEventInfo.Type.BT_EVENT_BT_START.getValue(), 0));
        // After the start event the program must set the device name, and by then the in-progress
        // flag must be cleared.
        Phone.awaitCall("jniNativeBt.btSetDeviceName(");
        assertFalse(((BooleanProperty) Property.getProperty("device.accessories.bt.onoffinprogress")).getValue());
    }

    @Test
    public void thePhoneIsFoundByItsNewNameWhileItsBluetoothScreenShows() throws Exception {
        ((StringProperty) Property.getProperty("device.accessories.bt.phonename")).setValue("Front desk");
        // The new name goes to the device as it is set.
        Phone.awaitCall("jniNativeBt.btSetDeviceName(Front desk)");
        Device.clearCalls();
        DeviceSide.open(BuiltInApplicationsId.BT_BLUETOOTH, BluetoothModel::getInstance);
        // Opening the Bluetooth screen must send the discoverable call with 3, and closing it must
        // send the call with 2.
        Phone.awaitCall("jniNativeBt.btDiscoverableCtrl(3)");
        DeviceSide.close(BuiltInApplicationsId.BT_BLUETOOTH);
        Phone.awaitCall("jniNativeBt.btDiscoverableCtrl(2)");
    }

    @Test
    public void theSavedPhoneBookIsKeptInFlashUntilAnotherUserWipesIt() throws Exception {
        BtContactProperty.PBAPContactItem dora = new BtContactProperty.PBAPContactItem();
        dora.Merge(1, "Dora", "", "", 11, "5554001");
        BtContactProperty saved = BtContactProperty.getBtSavedContactProperty();
        saved.clear();
        saved.add(dora);
        saved.save();
        // Reading Dora back after the reload shows that save wrote her to flash.
        assertEquals("Dora", ((BtContactProperty.PBAPContactItem) afterRestart().get(0)).getName());

        // another user signs in to Bluetooth
        StringProperty user = (StringProperty) Property.getProperty("device.accessories.bt.userid");
        // Appending x makes the user id differ from its current value, whatever that is.
        user.setValue(user.getValue() + "x");
        Phone.await("the saved phone book wiped", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return BtContactProperty.getBtSavedContactProperty().getContact().isEmpty();
            }
        });
        assertTrue(afterRestart().isEmpty());
    }

    /** The saved contacts as the program reads them from flash when it starts. */
    private static List<?> afterRestart() {
        // Removing the property makes the next get build it afresh, from what is stored in flash.
        SystemManager.getPropertyManager().removeProperty(BtContactProperty.SAVED_CONTACTS_PROPERTY_NAME);
        return BtContactProperty.getBtSavedContactProperty().getContact();
    }
}
