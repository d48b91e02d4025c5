package cip.accessories;

import cip.accessories.bluetooth.BtEventInfo;
import cip.accessories.bluetooth.BtUiEventManager;
import cip.app.Application;
import cip.app.Phone;
import cip.app.SLApplicationManager;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.props.Property;
import cip.sys.SystemManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import device.Device;

/**
 * Test helper for the accessory jobs: what the device does for them (it reports its accessory
 * list, its Bluetooth radio hands events to the program's event thread, it reads the requests
 * queued in a property when the program writes it), and the screens of the accessory apps.
 */
public final class DeviceSide {

    /**
     * Unbounded, so send never blocks. The events wait here in order until btGetEvent takes them.
     */
    private static final BlockingQueue<Object> RADIO = new LinkedBlockingQueue<Object>();
    /**
     * Read and set only inside the synchronized send.
     */
    private static boolean radioOn;

    private DeviceSide() {
    }

    /** The device's accessory list: it adds each device, then sets the count. */
    public static AccessoryListProperty report(AccessoryDevice... devices) {
        AccessoryListProperty list = (AccessoryListProperty) Property.getProperty(AccessoryListProperty.PROPERTY_NAME);
        for (AccessoryDevice device : devices) {
            list.add(device);
        }
        // The count is set after every device is added, so the program sees the whole list once
        // the count changes.
        list.setValue(devices.length);
        return list;
    }

    /** The Bluetooth radio: the event is the next answer of jniNativeBt.btGetEvent. */
    public static synchronized void send(BtEventInfo event) {
        if (!radioOn) {
            Device.answer("jniNativeBt.btGetEvent", new Device.Answer() {
                public Object answer(Object self, Object[] args) {
                    try {
                        // Blocks the program's event thread until an event is sent.
                        return RADIO.take();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            });
            // the event thread waits in the stand-in's first answer: it asks again once woken
            BtUiEventManager.getInstance().interrupt();
            radioOn = true;
        }
        RADIO.add(event);
    }

    /** Runs read when the program writes the property's value to the device (before its own work). */
    public static void onWrite(final Property property, final Runnable read) {
        // The earlier answer is kept and called after read, so several onWrite handlers stack.
        final Device.Answer write = Device.answer("NativePropertyManager.writeIntValue");
        Device.answer("NativePropertyManager.writeIntValue", new Device.Answer() {
            public Object answer(Object self, Object[] args) {
                // Only writes of this property's id run read.
                if (args[0].equals(property.getPropertyId())) {
                    read.run();
                }
                return write.answer(self, args);
            }
        });
    }

    /** Bluetooth on (the admin enables it): the user turns it on. */
    public static void bluetoothOn() {
        ((BluetoothEnabledProperty) Property.getProperty(BluetoothEnabledProperty.PROPERTY_NAME)).setUserEnabled(true);
    }

    /** Opens the application (its key closes it when it is in focus) and returns its screen. */
    public static <T> T open(final String app, final Callable<T> screen) throws Exception {
        // The launch key toggles an app in focus, so the app is closed first to make the launch
        // open it.
        close(app);
        launch(app);
        Phone.await(app + " open", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Both the focus and the screen instance must be there before the screen is
                // returned.
                return inFocus(app) && screen.call() != null;
            }
        });
        return screen.call();
    }

    /** Closes the application if it is in focus (with its key, as the user does). */
    public static void close(final String app) throws Exception {
        if (inFocus(app)) {
            launch(app);
            Phone.await(app + " closed", 10000, new Callable<Boolean>() {
                public Boolean call() {
                    return !inFocus(app);
                }
            });
        }
    }

    private static void launch(String app) {
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(app, 1, null);
    }

    private static boolean inFocus(String app) {
        Application focus = SystemManager.getApplicationManager().getApplicationInFocus();
        return focus != null && app.equals(focus.getShortName());
    }

    /** Selects the row of the given id or label (e.g. "accdevice71"). */
    public static ListItemModel select(final SLComponentModel model, final String id) throws Exception {
        // a screen that has just opened can still redraw its list, which selects its first row again
        Phone.await("row " + id + " selected", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (row(model, id) < 0) {
                    return false;
                }
                // The row is looked up on each call because the list may change between calls.
                model.setSelectedIndex(row(model, id));
                Phone.awaitSoftkeysSettled();
                // A redraw may undo the selection, so it is checked again after the softkeys
                // settle.
                return model.getSelectedIndex() == row(model, id);
            }
        });
        return (ListItemModel) model.getListItem(row(model, id));
    }

    private static int row(SLComponentModel model, String id) {
        for (int i = 0; i < model.getSize(); i++) {
            ListItemModel item = (ListItemModel) model.getListItem(i);
            // Null rows are skipped and the first row matching by id or label wins.
            if (item != null && (id.equals(item.getId()) || id.equals(item.getLabel()))) {
                return i;
            }
        }
        return -1;
    }
}
