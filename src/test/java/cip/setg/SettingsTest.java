package cip.setg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.AppDataRepository;
import cip.app.Phone;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import device.Device;

/** The admin settings, their network, status and hotspot screens. */
public class SettingsTest extends Phone {

    /** With no admin password the admin settings open on their families. */
    @Test
    public void theAdminSettingsOpenOnTheirFamilies() throws Exception {
        SettingsModel settings = open();
        // The families in the order the settings screen lists them.
        assertEquals(Arrays.asList("networkStg", "securityStg", "statusStg", "resetStg"), Phone.items(settings));
    }

    /** A port speed picked in the Ethernet settings is committed to the device by Apply. */
    @Test
    public void aPortSpeedIsAppliedToTheDevice() throws Exception {
        // The configured value is kept so the finally block can restore it. The property outlives
        // this test.
        final IntegerProperty port = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.swportconfig");
        int configured = port.getValue();
        try {
            enter(open(), "networkStg");
            enter(Phone.screen(NetworkSettingModel.class), "ethernetmenu");
            enter(Phone.screen(EthernetSettingModel.class), "swport");
            PortConfigModel speeds = Phone.screen(PortConfigModel.class);
            Phone.select(speeds, "hunfull");
            // "2 9" is the select key press, as in enter.
            Phone.press("2 9");
            final ListItemModel hundredFull = (ListItemModel) speeds.getSelectedEntry();
            // The entry is marked only some time after the press, so Apply waits for it.
            Phone.await("100 Full to be marked", new Callable<Boolean>() {
                public Boolean call() {
                    return hundredFull.isEnabled();
                }
            });
            // Cleared so the write checked below can only come from Apply.
            Device.clearCalls();
            // Softkey 2 is Apply here. Returning to the Ethernet screen shows that Apply has
            // finished.
            Phone.softkey(2);
            Phone.screen(EthernetSettingModel.class);
            // 100 Full is stored as 4, and the same 4 is written to the device.
            assertEquals(4, port.getValue());
            assertTrue(Device.calls().toString(), Phone.called("NativePropertyManager.writeIntValue(", ", 4) -> true"));
        } finally {
            // Set and committed, so the device gets the configured speed back as well.
            port.setValue(configured);
            port.commit();
        }
    }

    /**
     * With a static address and no gateway, Apply refuses a DNS server off the subnet, also
     * one whose first octet is 128 or more (192.168.1.1 beside 127.0.0.1/8).
     */
    @Test
    public void anOffSubnetDnsServerIsRefusedWithoutAGateway() throws Exception {
        StringProperty gateway = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.defaultgateway1");
        StringProperty dns = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.dnsserver1");
        try {
            // as the IPv4 page's edits leave them before Apply asks the mediator
            gateway.getProvisionalIF().setProvisionalValue("0.0.0.0");
            dns.getProvisionalIF().setProvisionalValue("192.168.1.1");
            // canCommit gives phrase 401 as the refusal text, where it would otherwise allow the
            // commit.
            assertEquals(PhraseTags.getPhraseText(401), SettingsMediatorFactory.getMediator().canCommit("IPv4Setting"));
        } finally {
            gateway.getProvisionalIF().revertProvisionalValue();
            dns.getProvisionalIF().revertProvisionalValue();
        }
    }

    /** The network statistics show the speed the ports negotiated. */
    @Test
    public void theNetworkStatisticsShowThePorts() throws Exception {
        enter(open(), "statusStg");
        enter(Phone.screen(StatusModel.class), "NetworkStatistics");
        String text = Phone.items(Phone.screen(NetworkStatisticsModel.class)).toString();
        // Port 1 negotiated 1000 Full and port 2 has no link, as the device reports them.
        assertTrue(text, text.contains(" 1 : 1000 Full"));
        assertTrue(text, text.contains(" 2 : No Link"));
    }

    /** The hotspot's authentication page sets PSK, and its pass phrase then becomes editable. */
    @Test
    public void theHotspotAuthenticationDecidesTheEditableRows() throws Exception {
        IntegerProperty auth = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.hotspot.auth");
        // Kept so the finally block can restore and commit the configured authentication.
        int configured = auth.getValue();
        try {
            Phone.launch(AppDataRepository.BuiltInApplicationsId.WLAN_HOTSPOT);
            HotSpotModel hotspot = Phone.screen(HotSpotModel.class);
            // The row is found by the index of its id, which relies on the items and the list
            // being in the same order.
            final ListItemModel phrase = (ListItemModel) hotspot.getList().get().get(Phone.items(hotspot).indexOf("hotspot_passphrase"));
            // Before PSK is picked, the pass phrase cannot be edited.
            assertTrue(!phrase.isEnabled());
            enter(hotspot, "hotspot_auth");
            HotspotAuthModel modes = Phone.screen(HotspotAuthModel.class);
            Phone.select(modes, "hotspot_auth_psk");
            Phone.press("2 9");
            Phone.screen(HotSpotModel.class);
            // The row is enabled only some time after the page closes, so the test waits for it.
            Phone.await("the pass phrase to be editable", new Callable<Boolean>() {
                public Boolean call() {
                    return phrase.isEnabled();
                }
            });
            assertTrue(((HotspotAuthConfigProperty) auth).isAuthPSK());
        } finally {
            auth.setValue(configured);
            auth.commit();
        }
    }

    /**
     * Launches the admin settings and returns their first screen. This holds while no admin
     * password is set.
     */
    static SettingsModel open() throws Exception {
        Phone.launch(AppDataRepository.BuiltInApplicationsId.ADMIN_SETTINGS);
        return Phone.screen(SettingsModel.class);
    }

    /** Opens the entry of the given id, as the select key does. */
    static void enter(SLComponentModel screen, String id) throws Exception {
        Phone.select(screen, id);
        Phone.press("2 9");
    }
}
