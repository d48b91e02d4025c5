package cip.cfg;

import cip.app.Phone;
import cip.io.IpAddress;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import device.Device;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: the device's TFTP client serves the files of src/test/resources/tftp, this
 * machine's TFTP folder (0 when sent, 2 when not found), and the device tells IPv4 and IPv6
 * addresses from other text (1 when it is one); then the program starts (once), as a new phone
 * when it is the first to start in this JVM: with empty file systems (target/device).
 * A test may serve another file of the folder under a requested name (SERVED_AS).
 */
public final class RunningPhone {

    public static final File TFTP = new File("src/test/resources/tftp");

    /** Requested name to the name of the file served instead. */
    public static final Map<String, String> SERVED_AS = new ConcurrentHashMap<String, String>();

    static final String CM1 = "device.settings.config.callmanager.callmanager1.name";

    private RunningPhone() {
    }

    public static synchronized void start() throws Exception {
        // NativeTftpClient.read(server, remote file, local file, security, cache)
        Device.answer("NativeTftpClient.read", (self, args) -> {
            String name = (String) args[1];
            File from = new File(TFTP, SERVED_AS.containsKey(name) ? SERVED_AS.get(name) : name);
            if (!from.isFile()) {
                return 2;
            }
            try {
                File to = new File((String) args[2]);
                to.getAbsoluteFile().getParentFile().mkdirs();
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return 0;
            } catch (Exception e) {
                return 8;
            }
        });
        Device.answer("Util.isIPv4Address", (self, args) -> isAddress((String) args[0], false));
        Device.answer("Util.isIPv6Address", (self, args) -> isAddress((String) args[0], true));
        if (SystemManager.getModule("propertymgr") == null) {
            delete(new File("target/device"));
        }
        Phone.start();
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /**
     * Starts the program and waits until it has applied its config file (a call manager is set);
     * asks for the file again (IConfig) when the phone has started without it.
     */
    public static void startProvisioned() throws Exception {
        start();
        long end = System.currentTimeMillis() + 30000;
        while (!provisioned() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        if (!provisioned()) {
            ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateConfigFile();
            Phone.await("the config file applied", 30000, () -> provisioned());
        }
    }

    private static boolean provisioned() {
        return Property.propertyExists(CM1) && ((StringProperty) Property.getProperty(CM1)).getValue().length() > 0;
    }

    private static int isAddress(String text, boolean v6) {
        boolean is = text != null && text.length() > 0
            && (v6 ? IpAddress.textToNumericFormatV6(text) : IpAddress.textToNumericFormatV4(text)) != null;
        return is ? 1 : 0;
    }
}
