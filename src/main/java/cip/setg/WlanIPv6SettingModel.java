/*
 * Builds the WLAN IPv6 settings menu from ten rows, each bound by name to a property: a DHCP
 * toggle, host address, prefix length, default router, two DNS servers, an alternate TFTP toggle,
 * two TFTP servers and a released-address toggle. One listener watches the DHCP toggle, the
 * alternate TFTP toggle and, where it exists, the VPN state, and rebuilds the whole menu when any
 * of them changes. The TFTP name hooks report a server's property name only while that server
 * holds a provisional value.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.IPv6ItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.vpn.VpnStateProperty;

/**
 * The IPv6 settings page of the WLAN interface: the IPv6 page bound to the WLAN properties.
 */
public class WlanIPv6SettingModel extends IPv6SettingModel
{
    /**
     * Prefix of most property names here; the alternate TFTP and released-address toggles use a
     * "device.settings.network.wlan." path instead, and the listener matches that literal path.
     */
    private static final String WLAN = "device.settings.wlan.network.";

    public WlanIPv6SettingModel()
    {
        super("WlanIPv6Setting");
    }

    protected void initialize()
    {
        // The VPN state is watched only on devices that define the property; otherwise vpnState is
        // not assigned here.
        if (Property.propertyExists("device.vpn.state"))
        {
            vpnState = (VpnStateProperty)Property.getProperty("device.vpn.state");
            vpnState.addListener(getPropertyListenerOfModel());
        }

        List list = new DoublyLinkedList();
        dhcpItem = createListItem(ListItemType.TYPE_TOGGLE, "dhcp", 0, PhraseTags.getPhraseText(PhraseTags.IPV6_DHCP_ENABLED),
                "", WLAN + "ipv6dhcpenabled", true, false);
        // The DHCP toggle's property gets the model listener, so switching it rebuilds the menu
        // through updateWholeMenu.
        dhcpItem.getProperty().addListener(getPropertyListenerOfModel());
        list.add(dhcpItem);
        list.add(new IPv6ItemModel("ip", 1, PhraseTags.getPhraseText(PhraseTags.IPV6_IP_ADDRESS),
                getProperty(WLAN + "ipv6hostipaddress")));
        ListItemModel prefix = createInputItem("subprefix", 2, PhraseTags.getPhraseText(PhraseTags.IPV6_SUBNET_PREFIX_LENGTH),
                "", KateProperty.KATE_NUMERIC, WLAN + "ipv6prefixlength", true, false, true);
        // The prefix row may come back without a property, so the settings mediator is made its
        // validator only when one exists.
        if (prefix.getProperty() != null)
        {
            prefix.getProperty().setValidator(SettingsMediatorFactory.getMediator());
        }
        list.add(prefix);
        list.add(new IPv6ItemModel("drouter", 3, PhraseTags.getPhraseText(PhraseTags.IPV6_DEFAULT_ROUTER_1),
                getProperty(WLAN + "ipv6defaultgateway1")));
        list.add(new IPv6ItemModel("dns1", 4, PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_SERVER_1),
                getProperty(WLAN + "ipv6dnsserver1")));
        list.add(new IPv6ItemModel("dns2", 5, PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_SERVER_2),
                getProperty(WLAN + "ipv6dnsserver2")));
        altTftpItem = createListItem(ListItemType.TYPE_TOGGLE, "altertftp", 6, PhraseTags.getPhraseText(PhraseTags.IPV6_ALTERNATE_TFTP),
                "", "device.settings.network.wlan.ipv6alternatetftp", false, false);
        // Like the DHCP toggle, switching alternate TFTP rebuilds the menu, since the listener
        // checks this property's name.
        altTftpItem.getProperty().addListener(getPropertyListenerOfModel());
        list.add(altTftpItem);
        list.add(new IPv6ItemModel("tftp1", 7, PhraseTags.getPhraseText(PhraseTags.IPV6_TFTP_SERVER_1),
                getProperty(WLAN + "ipv6tftpaddress1")));
        list.add(new IPv6ItemModel("tftp2", 8, PhraseTags.getPhraseText(PhraseTags.IPV6_TFTP_SERVER_2),
                getProperty(WLAN + "ipv6tftpaddress2")));
        list.add(createListItem(ListItemType.TYPE_TOGGLE, "dhcpreleased", 9, PhraseTags.getPhraseText(PhraseTags.IPV6_ADDRESS_RELEASED),
                "", "device.settings.network.wlan.ipv6dhcpaddressreleased", true, false));

        // Editability is set on the whole list before it becomes the menu.
        updateListEditable(list);
        setList(list);
        setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));
        setPrompt(PhraseTags.getPhraseText(PhraseTags.IPV6_CONFIGURATION));
        Feature features[] = getFeatures();
        setDynamicFeatures(features);
        SettingsMediator.dontIgnoreUIUpdateFromInfra();
    }

    protected String getTftp1PropNameOnChange()
    {
        // Returns the property name only while the first TFTP server has a provisional value,
        // otherwise the empty string; getTftp2PropNameOnChange does the same for the second
        // server.
        return Property.getProperty(WLAN + "ipv6tftpaddress1").getProvisionalIF().hasProvisionalValue()
            ? WLAN + "ipv6tftpaddress1" : "";
    }

    protected String getTftp2PropNameOnChange()
    {
        return Property.getProperty(WLAN + "ipv6tftpaddress2").getProvisionalIF().hasProvisionalValue()
            ? WLAN + "ipv6tftpaddress2" : "";
    }

    /**
     * Every listener added in initialize comes from this method, so overriding it routes them all
     * to wlanListener.
     */
    protected IPropertyListener getPropertyListenerOfModel()
    {
        return wlanListener;
    }

    /**
     * Rebuilds the menu when the WLAN DHCP or alternate TFTP switch, or the VPN state, changes.
     */
    private final IPropertyListener wlanListener = new IPropertyListener()
    {
        public void propertyAdded(Property p)
        {
        }

        public void propertyRemoved(Property p)
        {
        }

        public void propertyChanged(Property p)
        {
            String name = p.getName();
            // Only the three switch properties trigger a rebuild; edits to addresses and the other
            // rows are ignored here.
            if ((WLAN + "ipv6dhcpenabled").equals(name)
                || "device.settings.network.wlan.ipv6alternatetftp".equals(name)
                || "device.vpn.state".equals(name))
            {
                updateWholeMenu();
            }
        }
    };
}
