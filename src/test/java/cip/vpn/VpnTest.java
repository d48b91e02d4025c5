package cip.vpn;

import static org.junit.Assert.assertNotNull;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.AppDataRepository.ContextTypes;
import cip.app.Phone;
import cip.app.SLApplicationManager;
import cip.cfg.IConfig;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.Module;
import cip.sys.SystemManager;
import device.Device;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * N9: a config file with a VPN group offers the VPN app; the app starts the device's VPN client,
 * and turning VPN on opens the tunnel.
 */
public class VpnTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startProvisioned();
        Phone.serve("standin.cnf.xml", "standin-vpn.cnf.xml");
        ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateConfigFile();
        Phone.await("VPN configured", 30000, () -> Property.propertyExists("device.vpn.configured")
            && ((BooleanProperty) Property.getProperty("device.vpn.configured")).getValue());
    }

    @AfterClass
    public static void turnVpnOffAndServeTheFirstFile() {
        if (Property.propertyExists("device.vpn.mode")) {
            BooleanProperty mode = (BooleanProperty) Property.getProperty("device.vpn.mode");
            mode.setValue(false);
            mode.commit();
        }
        ((SLApplicationManager) SystemManager.getApplicationManager())
            .closeGivenApplications(new ArrayList<String>(Arrays.asList("vpn")));
        Phone.serve("standin.cnf.xml", null);
        Device.answer("NativeVpn.initNativeVpnClient", null);
        Device.answer("NativeVpn.getVpnClientUserId", null);
        Device.answer("NativeVpn.getVpnClientPassword", null);
    }

    @Test
    public void turningVpnOnOpensTheTunnel() throws Exception {
        // The device's VPN client is up (1) and holds no user name and password yet.
        Device.answer("NativeVpn.initNativeVpnClient", (self, args) -> 1);
        Device.answer("NativeVpn.getVpnClientUserId", (self, args) -> "");
        Device.answer("NativeVpn.getVpnClientPassword", (self, args) -> "");
        ApplicationDataIF vpn = null;
        for (Object app : AppDataRepository.getApplicationsList(ContextTypes.APPMENU_CONTEXT)) {
            if ("vpn".equals(((ApplicationDataIF) app).getModuleName())) {
                vpn = (ApplicationDataIF) app;
            }
        }
        assertNotNull("VPN in the applications menu", vpn);
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(vpn, ContextTypes.APPMENU_CONTEXT);
        Phone.await("the VPN app", 20000, () -> SystemManager.getModule("vpn") != null
            && SystemManager.getModule("vpn").getState() == Module.LOADED);

        Device.clearCalls();
        BooleanProperty mode = (BooleanProperty) Property.getProperty("device.vpn.mode");
        mode.setValue(true);
        mode.commit();
        Phone.awaitCall("NativeVpn.controlVpnClientTunnel(1)");
    }
}
