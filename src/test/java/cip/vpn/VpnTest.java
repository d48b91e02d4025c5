/*
 * Starts a provisioned phone, serves a config file with a VPN group, and waits for VPN to be
 * configured. Each test stubs the device's VPN client, launches the app, and expects turning VPN
 * mode on to open the tunnel. The after-class step turns VPN off, closes the app, serves the plain
 * config again, and clears the stubs, so later test classes start without VPN.
 */
package cip.vpn;

import static org.junit.Assert.assertNotNull;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.AppDataRepository.ContextTypes;
import cip.app.Phone;
import cip.app.SLApplicationManager;
import cip.cfg.IConfig;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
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
 * A config file with a VPN group offers the VPN app; the app starts the device's VPN client,
 * and turning VPN on opens the tunnel.
 */
public class VpnTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startProvisioned();
        // Requests for standin.cnf.xml get the VPN variant until the after-class step passes null.
        Phone.serve("standin.cnf.xml", "standin-vpn.cnf.xml");
        ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateConfigFile();
        // The property may not exist until the new config is processed, so it is checked for
        // existence before it is read. The wait is allowed 30 seconds.
        Phone.await("VPN configured", 30000, () -> Property.propertyExists("device.vpn.configured")
            && ((BooleanProperty) Property.getProperty("device.vpn.configured")).getValue());
    }

    @AfterClass
    public static void turnVpnOffAndServeTheFirstFile() {
        // If the config never created the mode property, there is nothing to turn off.
        if (Property.propertyExists("device.vpn.mode")) {
            BooleanProperty mode = (BooleanProperty) Property.getProperty("device.vpn.mode");
            mode.setValue(false);
            mode.commit();
        }
        ((SLApplicationManager) SystemManager.getApplicationManager())
            .closeGivenApplications(new ArrayList<String>(Arrays.asList("vpn")));
        Phone.serve("standin.cnf.xml", null);
        // Passing null for each stubbed call removes the answers the tests set up.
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
        // Looks through the app menu's list for the app whose module is "vpn"; if more than one
        // matches, the last one wins.
        for (Object app : AppDataRepository.getApplicationsList(ContextTypes.APPMENU_CONTEXT)) {
            if ("vpn".equals(((ApplicationDataIF) app).getModuleName())) {
                vpn = (ApplicationDataIF) app;
            }
        }
        assertNotNull("VPN in the applications menu", vpn);
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(vpn, ContextTypes.APPMENU_CONTEXT);
        // The launch is asynchronous, so the test waits until the module exists and is loaded.
        Phone.await("the VPN app", 20000, () -> SystemManager.getModule("vpn") != null
            && SystemManager.getModule("vpn").getState() == Module.LOADED);

        // Clears earlier device calls so that only the tunnel call caused by the mode change is
        // matched.
        Device.clearCalls();
        BooleanProperty mode = (BooleanProperty) Property.getProperty("device.vpn.mode");
        mode.setValue(true);
        // The new value is set and then committed, and the tunnel call is expected after the
        // commit.
        mode.commit();
        Phone.awaitCall("NativeVpn.controlVpnClientTunnel(1)");
    }

    /** Signing in with changed credentials while the phone still asks for them (no tunnel yet) connects. */
    @Test
    public void signingInWithChangedCredentialsConnects() throws Exception {
        // The same stubs as in the other test, because JUnit does not fix the order of these
        // tests.
        Device.answer("NativeVpn.initNativeVpnClient", (self, args) -> 1);
        Device.answer("NativeVpn.getVpnClientUserId", (self, args) -> "");
        Device.answer("NativeVpn.getVpnClientPassword", (self, args) -> "");
        cip.app.BuiltInAppFactory.createAppData("vpn").launchApp(ContextTypes.APPMENU_CONTEXT);
        Phone.await("the VPN app", 20000, () -> SystemManager.getModule("vpn") != null
            && SystemManager.getModule("vpn").getState() == Module.LOADED);
        Vpn.getInstance().vpn();
        VpnMenuModel menu = Phone.screen(VpnMenuModel.class);
        IntegerProperty method = (IntegerProperty) Property.getProperty("device.settings.config.vpngroup.authmethod");
        BooleanProperty mode = (BooleanProperty) Property.getProperty("device.vpn.mode");
        // Saves the configured method so the finally block can restore it.
        int certificateOnly = method.getValue();
        try {
            // Turning VPN off, switching to password-only, and turning it on again makes the phone
            // ask for credentials. The login screen wait below expects this.
            mode.setValue(false);
            mode.commit();
            method.setValue(VpnLoginModel.PASSWORD_ONLY);
            mode.setValue(true);
            mode.commit();
            Phone.screen(VpnLoginModel.class);

            // Selects the change-credentials row by its item key before the Change feature is
            // invoked on the menu.
            menu.setSelectedIndex(Phone.items(menu).indexOf("vpnchangecredentials"));
            Phone.invoke(VpnMenuModel.class, menu, "featureInvoked", Features.createApplicationFeature(Features.CHANGE), 0);
            // Waits until the app is in change mode and the login screen on display is the current
            // login instance.
            Phone.await("the change screen", () -> Vpn.change && Phone.screen(VpnLoginModel.class) == VpnLoginModel.getInstance());
            VpnLoginModel login = VpnLoginModel.getInstance();
            ((ListItemModel) login.getList().get().get(0)).setData("secret");
            // Clears earlier calls so the tunnel call is matched only if the sign-in causes it.
            Device.clearCalls();
            Phone.invoke(VpnLoginModel.class, login, "featureInvoked", Features.createApplicationFeature(Features.SIGN_IN), 0);
            Phone.awaitCall("NativeVpn.controlVpnClientTunnel(1)");
        } finally {
            ((SLApplicationManager) SystemManager.getApplicationManager())
                .closeGivenApplications(new ArrayList<String>(Arrays.asList("vpn")));
            // Waits for the menu to close before VPN mode and the method are reset.
            Phone.await("the VPN menu closed", () -> VpnMenuModel.getInstance() == null);
            mode.setValue(false);
            mode.commit();
            method.setValue(certificateOnly);
        }
    }
}
