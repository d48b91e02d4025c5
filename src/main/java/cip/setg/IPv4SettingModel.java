/*
 * Builds and runs the editable list of IPv4 network settings (DHCP, host address, mask, router,
 * DNS, alternate TFTP, TFTP servers, BOOTP, DHCP release), with each row bound to a property whose
 * name starts with getNetworkSettingsPrefix(). Edits stay as provisional values on those
 * properties: the validator writes a typed address into its property's provisional value, and
 * processApply later runs the edge and trust-list checks, asks the settings mediator whether the
 * page can commit, and then either opens an alert or commits the pending value of every row. One
 * listener is registered in initialize on the DHCP, alternate-TFTP and VPN-state properties and
 * removed in dispose. While registered, it recomputes row editability whenever one of those three
 * changes. The alert callbacks call back into this model, either to commit and notify the mediator
 * or to commit and request a hard reset.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.IPv4ItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sys.IReset;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import cip.vpn.VpnStateProperty;

/**
 * This model mainly handles the right edit area part of IPV4setting page UI.
 * 
 * The pageID argument of the constructor decides which page (can be
 * "IPv4Setting", "WlanIPv4Setting"...) this object represents.
 */
public class IPv4SettingModel extends SLEditMenuModel
{
    /**
     * Default page id, passed to the superclass by the no-argument constructor; the alert checks
     * compare getName() with it to pick the wired IPv4 property names.
     */
    static final String pageId = "IPv4Setting";

    /**
     * Kept so dispose can detach the shared listener from the DHCP toggle's property.
     */
    protected ListItemModel dhcpItem = null;

    /**
     * Kept for the same reason as dhcpItem, for the alternate-TFTP toggle.
     */
    protected ListItemModel altTftpItem = null;

    /**
     * Stays null when no "device.vpn.state" property exists; dispose checks for that before
     * removing the listener.
     */
    protected VpnStateProperty vpnState = null;

    /**
     * Shared listener for the DHCP, alternate-TFTP and VPN-state properties; only changes matter,
     * so adds and removals are ignored.
     */
    private IPropertyListener localListener = new IPropertyListener()
    {
        public void propertyAdded(Property p)
        {
        }

        public void propertyChanged(Property p)
        {
            System.out.println("ipv4 property changed enter");
            if (p == null)
                return;

            String name = p.getName();
            System.out.println("property name: " + name);
            try
            {
                // The names are built from the prefix, so a subclass with another prefix reacts to
                // its own DHCP and alternate-TFTP properties; a change to any other property
                // leaves the menu untouched.
                if ((getNetworkSettingsPrefix() + "dhcpenabled").equals(name)
                        || (getNetworkSettingsPrefix() + "alternatetftp").equals(name)
                        || "device.vpn.state".equals(name))
                {
                    // A DHCP or alternate-TFTP switch can change which address rows may be edited,
                    // so the whole list's editability and contents are refreshed.
                    updateWholeMenu();
                }
            }
            catch (Exception e)
            {
                // Any failure during the refresh is printed and swallowed, so it never escapes
                // into the code that fired the property change.
                e.printStackTrace();
            }
            System.out.println("ipv4 property changed leave");
        }

        public void propertyRemoved(Property p)
        {
        }

    };

    /**
     * Checks and stores the address being edited; it sets the inherited validationSucess flag,
     * which processApply reads after stopEdit.
     */
    private InputValidator validator = new InputValidator()
    {
        public boolean validate(String newStr)
        {
            // The selected row must be an IPv4ItemModel, because any other row type fails this
            // cast.
            IPv4ItemModel entry = (IPv4ItemModel) getSelectedEntry();

            Property theProp = entry.getProperty();

            // Starts as true, so a row with no property, or one whose typed address equals the
            // stored value, passes without any write.
            validationSucess = true;

            String str = entry.getIPAddress();
            if (theProp != null
                    && !entry.getPropertyValue().equals(str))
            {
                SettingsMediatorFactory.getMediator().dontIgnoreUIUpdateFromInfra();

                // The property decides whether it accepts the text. Its committed value stays the
                // same until a commit step, and a refused value leaves validationSucess false.
                validationSucess = theProp.getProvisionalIF().setProvisionalValue(str);

                // The row's edit string is re-initialised after every write attempt, whether or
                // not the property accepted the value.
                entry.initEditStr();
                if (validationSucess)
                    setModified(true);
            }

            // validationSucess can only turn false inside the block above, where theProp is
            // non-null, so reading its validate error here cannot hit a null property.
            if (!validationSucess)
            {
                displayValidateError(theProp.getValidateError());
            }

            return validationSucess;
        }
    };

    /**
     * Reason codes returned by shouldDisplayTFTPChangeAlert and passed to displayALertForEdge; 0
     * means no edge alert, and processApply then goes on to the trust-list check.
     */
    public static final int EDGE_ALERT_REASON_NA = 0;
    public static final int EDGE_ALERT_REASON_TRY_EDGE_MODE = 1;
    public static final int EDGE_ALERT_REASON_TRY_CUCM_MODE = 2;

    /**
     * Constructor.
     */
    public IPv4SettingModel()
    {
        super(pageId);
        // With needMediator true, updateWholeMenu recomputes row editability through
        // updateListEditable and does not just redraw the rows.
        needMediator = true;
    }

    /**
     * Lets the same model serve another page id. The alert checks know four ids (IPv4Setting,
     * WlanIPv4Setting, IPv6Setting, WlanIPv6Setting), and any other name makes them find no
     * changes.
     */
    public IPv4SettingModel(String pageId)
    {
        super(pageId);
        needMediator = true;
    }

    /**
     * The start of the names of the properties this page edits; the WLAN page overrides it.
     */
    protected String getNetworkSettingsPrefix()
    {
        // The trailing dot lets suffixes be appended directly, e.g. "device.settings.network." +
        // "dhcpenabled".
        return "device.settings.network.";
    }

    /**
     * initialize
     */
    protected void initialize()
    {
        final String DeviceSettings = "device.settings.";
        final String NetworkSettings = getNetworkSettingsPrefix();
        final String KeyDhcpEnabledPropertyName = NetworkSettings + "dhcpenabled";
        // This is the row id of the alternate-TFTP toggle, not a property name; the property it
        // binds to is KeyAlternateTftp.
        final String KeyEnabled = "altertftp";
        final String KeyAlternateTftp = NetworkSettings + "alternatetftp";
        List l = new DoublyLinkedList();
        // The VPN state is watched only when that property exists, because a VPN change can alter
        // which rows are editable.
        if (Property.propertyExists("device.vpn.state"))
        {
            vpnState = (VpnStateProperty) Property
                    .getProperty("device.vpn.state");
            vpnState.addListener(localListener);
        }

        // The DHCP toggle is row 0; its property gets the shared listener right away so that
        // switching DHCP refreshes the rows below it.
        dhcpItem = createListItem(ListItemType.TYPE_TOGGLE, "dhcp",
                0,
                PhraseTags.getPhraseText(PhraseTags.DHCPEnabled), "",
                KeyDhcpEnabledPropertyName, true, false);

        dhcpItem.getProperty().addListener(localListener);
        l.add(dhcpItem);
        // Each address row is bound to the property with the given suffix; the integers 0 to 11
        // passed across the rows are consecutive positions in the list.
        l.add(new IPv4ItemModel("ip",
                1,
                PhraseTags.getPhraseText(PhraseTags.IPAddress),
                getProperty(NetworkSettings + "hostipaddress")));
        l.add(new IPv4ItemModel("submask",
                2,
                PhraseTags.getPhraseText(PhraseTags.SubnetMask),
                getProperty(NetworkSettings + "subnetmask")));
        l.add(new IPv4ItemModel("drouter",
                3,
                PhraseTags.getPhraseText(PhraseTags.DefaultRouter1),
                getProperty(NetworkSettings + "defaultgateway1")));
        l.add(new IPv4ItemModel("dns1",
                4,
                PhraseTags.getPhraseText(PhraseTags.DNSServer1),
                getProperty(NetworkSettings + "dnsserver1")));
        l.add(new IPv4ItemModel("dns2",
                5,
                PhraseTags.getPhraseText(PhraseTags.DNSServer2),
                getProperty(NetworkSettings + "dnsserver2")));
        l.add(new IPv4ItemModel("dns3",
                6,
                PhraseTags.getPhraseText(PhraseTags.DNSServer3),
                getProperty(NetworkSettings + "dnsserver3")));


        // Alternate-TFTP toggle at position 7; like the DHCP row, its property carries the shared
        // listener.
        altTftpItem = createListItem(ListItemType.TYPE_TOGGLE, KeyEnabled,
                7,
                PhraseTags.getPhraseText(PhraseTags.AlternateTFTP), "",
                KeyAlternateTftp, false,
                false);
        altTftpItem.getProperty().addListener(localListener);
        l.add(altTftpItem);

        // The two TFTP server rows; their pending values are what getTftp1PropNameOnChange and
        // getTftp2PropNameOnChange look at during apply.
        l.add(new IPv4ItemModel("tftp1",
                8,
                PhraseTags.getPhraseText(PhraseTags.TFTPServer1),
                getProperty(NetworkSettings + "tftpaddress1")));
        l.add(new IPv4ItemModel("tftp2",
                9,
                PhraseTags.getPhraseText(PhraseTags.TFTPServer2),
                getProperty(NetworkSettings + "tftpaddress2")));

        l.add(createListItem(ListItemType.TYPE_TOGGLE, "btp",
                10,
                PhraseTags.getPhraseText(PhraseTags.BOOTPServer), "",
                NetworkSettings + "bootp", false,
                false));

        l.add(createListItem(ListItemType.TYPE_TOGGLE, "dhcpreleased",
                11,
                PhraseTags.getPhraseText(PhraseTags.DHCPAddressReleased), "",
                NetworkSettings + "dhcpaddressreleased", true, false));

        // Editability is computed before setList, so the list is installed with the right rows
        // already locked or unlocked.
        updateListEditable(l);
        setList(l);
        setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));

        setPrompt(PhraseTags.getPhraseText(PhraseTags.IPV4_CONFIGURATION));
        setDynamicFeatures(getFeatures());

        // Called at the end of initialize, once every row and listener is in place.
        SettingsMediator.dontIgnoreUIUpdateFromInfra();
    }

    /**
     * dispose.
     */
    protected void dispose()
    {
        // getPropertyListenerOfModel returns localListener, the same object added in initialize.
        // The null checks cover dispose running before initialize, and a device with no VPN
        // property.
        if (dhcpItem != null)
            dhcpItem.getProperty().removeListener(getPropertyListenerOfModel());

        if (altTftpItem != null)
            altTftpItem.getProperty().removeListener(getPropertyListenerOfModel());

        if (vpnState != null)
            vpnState.removeListener(getPropertyListenerOfModel());

        // The superclass is disposed only after every listener is detached, so no late property
        // change reaches a half-torn-down model.
        super.dispose();
    }

    /**
     * Returns the TFTP 1 property name only while it holds a pending value, and "" otherwise;
     * callers treat a non-empty result as the signal to bracket the commit for that address.
     */
    protected String getTftp1PropNameOnChange()
    {
        String propName = "";
        boolean tftp_1_has_provisional_value = Property.getProperty(
                getNetworkSettingsPrefix() + "tftpaddress1").getProvisionalIF()
                .hasProvisionalValue();

        if (tftp_1_has_provisional_value)
        {
            propName = getNetworkSettingsPrefix() + "tftpaddress1";
        }

        return propName;
    }

    /**
     * Same as the TFTP 1 variant, for the second TFTP server property.
     */
    protected String getTftp2PropNameOnChange()
    {
        String propName = "";
        boolean tftp_2_has_provisional_value = Property.getProperty(
                getNetworkSettingsPrefix() + "tftpaddress2").getProvisionalIF()
                .hasProvisionalValue();

        if (tftp_2_has_provisional_value)
        {
            propName = getNetworkSettingsPrefix() + "tftpaddress2";
        }

        return propName;
    }

    /**
     * The pending value wins over the stored one: stored false with provisional true gives true. A
     * blank name gives false, and so does any failure, such as a missing property, a non-boolean
     * property or a non-Boolean provisional value, because every Throwable is caught.
     */
    protected boolean getBooleanPropertyValue(String propertyName)
    {
        if (null == propertyName || propertyName.trim().equals(""))
            return false;

        boolean propertyValue = false;
        try
        {
            BooleanProperty bp = (BooleanProperty) Property.getProperty(propertyName);
            propertyValue = bp.getValue();
            if (Property.getProperty(propertyName).getProvisionalIF()
                    .hasProvisionalValue())
            {
                propertyValue = ((Boolean) (Property.getProperty(propertyName)
                        .getProvisionalIF().getProvisionalValue())).booleanValue();
            }
        }
        catch (Throwable t)
        {
            propertyValue = false;
        }

        return propertyValue;
    }

    /**
     * Gives the value as the user currently sees it. A pending value overrides the stored one, and
     * "" comes back for a blank name, a missing property or a non-string property.
     */
    protected String getStringPropertyValue(String propertyName)
    {
        if (propertyName == null || propertyName.trim().equals(""))
            return "";

        String propertyValue = "";
        if (Property.propertyExists(propertyName))
        {
            Property p = Property.getProperty(propertyName);
            if (p instanceof StringProperty)
            {
                StringProperty sp = (StringProperty) p;
                propertyValue = sp.getValue();
                if (sp.getProvisionalIF().hasProvisionalValue())
                {
                    propertyValue = (String) (sp.getProvisionalIF().getProvisionalValue());
                }
            }
        }
        return propertyValue;
    }

    /**
     * Ignores any pending value and returns only the stored one; shouldDisplayTFTPChangeAlert uses
     * it as the "old" side when it compares TFTP addresses.
     */
    protected String getStringPropertyPersistentValue(String propertyName)
    {
        if (propertyName == null || propertyName.trim().equals(""))
            return "";

        String propertyValue = "";
        if (Property.propertyExists(propertyName))
        {
            Property p = Property.getProperty(propertyName);
            if (p instanceof StringProperty)
            {
                StringProperty sp = (StringProperty) p;
                propertyValue = sp.getValue();
            }
        }
        return propertyValue;
    }

    /**
     * For the current page it collects old (stored) and new (pending-aware) TFTP addresses and the
     * DHCP state, and logs them. It can switch the device to CUCM mode as a side effect: when IPv4
     * mode is invalid, or when TFTP goes from none configured to some configured in device mode 0
     * without a TFTP bypass. The returned code steers processApply.
     */
    protected int shouldDisplayTFTPChangeAlert()
    {
        // don't do anything if edge isn't enabled
        if (!DeviceNetworkCapabilities.supportsEdgeHuron())
        {
            return EDGE_ALERT_REASON_NA;
        }

        boolean display = false;
        // The addressing-mode property must exist and be an IPAddressingModeProperty, or this cast
        // fails. An invalid IPv4 mode overrides all the TFTP logic below.
        boolean isIPv4ModeValid = ((IPAddressingModeProperty) Property
                .getProperty("device.settings.config.ipaddressingmode")).ipV4ModeValid();

        boolean hostTftpChanged = false;
        boolean hostTftpChanged2 = false;
        boolean dhcpChanged = false;
        boolean dhcpSettings = false;
        boolean oldTftpAvailable = false;
        boolean isTftpAvailable = false;

        String hostTftp = "";
        String oldTftp = "";
        String hostTftp2 = "";
        String oldTftp2 = "";

        // TFTP addresses of the other IP version
        String hostTftp1IPv6 = "";
        String hostTftp2IPv6 = "";


        // Read once before the page branches; deviceMode 0 is the only mode in which a newly
        // available TFTP address triggers the CUCM switch.
        int deviceMode = EdgeUtilities.getDeviceAccessMode();
        boolean isRegistered = EdgeUtilities.isRegistered();

        // Each branch reads, for its own page, the changed flag, the stored value and the current
        // value of both TFTP slots, plus the DHCP state. A name matching no branch leaves every
        // flag false and every address "".
        if (getName().equals(IPv4SettingModel.pageId))
        {
            hostTftpChanged   = Property.propertyChanged("device.settings.network.tftpaddress1");
            oldTftp           = getStringPropertyPersistentValue("device.settings.network.tftpaddress1");
            hostTftp          = getStringPropertyValue("device.settings.network.tftpaddress1");

            hostTftpChanged2  = Property.propertyChanged("device.settings.network.tftpaddress2");
            oldTftp2          = getStringPropertyPersistentValue("device.settings.network.tftpaddress2");
            hostTftp2         = getStringPropertyValue("device.settings.network.tftpaddress2");

            dhcpChanged       = Property.propertyChanged("device.settings.network.dhcpenabled");
            dhcpSettings      = getBooleanPropertyValue("device.settings.network.dhcpenabled");

            hostTftp1IPv6 = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
            hostTftp2IPv6 = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");

            // A change between two addresses that both count as empty is not treated as a change;
            // only a move to or from a non-empty address sets the flag.
            if ((hostTftpChanged && IpAddress.isEmptyIPv4Addr(oldTftp) && IpAddress.isEmptyIPv4Addr(hostTftp)))
            {
                hostTftpChanged = false;
            }
            if ((hostTftpChanged2 && IpAddress.isEmptyIPv4Addr(oldTftp2) && IpAddress.isEmptyIPv4Addr(hostTftp2)))
            {
                hostTftpChanged2 = false;
            }

            // TFTP counts as available when either slot is non-empty; "old" uses stored values and
            // "new" uses current ones.
            oldTftpAvailable = !IpAddress.isEmptyIPv4Addr(oldTftp) || !IpAddress.isEmptyIPv4Addr(oldTftp2);
            isTftpAvailable = !IpAddress.isEmptyIPv4Addr(hostTftp) || !IpAddress.isEmptyIPv4Addr(hostTftp2);

            // In dual stack the other IP version's current TFTP addresses count toward both old
            // and new availability. For example, with both IPv4 slots empty before and after but
            // an IPv6 TFTP 1 set, both flags become true.
            if (IPAddressingModeProperty.isDualStack()) {
                oldTftpAvailable = oldTftpAvailable || !IpAddress.isEmptyIPv6Addr(hostTftp1IPv6) || !IpAddress.isEmptyIPv6Addr(hostTftp2IPv6);
                isTftpAvailable = isTftpAvailable || !IpAddress.isEmptyIPv6Addr(hostTftp1IPv6) || !IpAddress.isEmptyIPv6Addr(hostTftp2IPv6);
            }
        }
        else if (getName().equals("WlanIPv4Setting"))
        {
            // The WLAN IPv4 page does the same work on the "device.settings.wlan.network."
            // properties.
            hostTftpChanged  = Property.propertyChanged("device.settings.wlan.network.tftpaddress1");
            oldTftp          = getStringPropertyPersistentValue("device.settings.wlan.network.tftpaddress1");
            hostTftp         = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");

            hostTftpChanged2 = Property.propertyChanged("device.settings.wlan.network.tftpaddress2");
            oldTftp2         = getStringPropertyPersistentValue("device.settings.wlan.network.tftpaddress2");
            hostTftp2        = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");

            dhcpChanged      = Property.propertyChanged("device.settings.wlan.network.dhcpenabled");
            dhcpSettings     = getBooleanPropertyValue("device.settings.wlan.network.dhcpenabled");

            hostTftp1IPv6 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
            hostTftp2IPv6 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");

            if ((hostTftpChanged && IpAddress.isEmptyIPv4Addr(oldTftp) && IpAddress.isEmptyIPv4Addr(hostTftp)))
            {
                hostTftpChanged = false;
            }
            if ((hostTftpChanged2 && IpAddress.isEmptyIPv4Addr(oldTftp2) && IpAddress.isEmptyIPv4Addr(hostTftp2)))
            {
                hostTftpChanged2 = false;
            }

            oldTftpAvailable = !IpAddress.isEmptyIPv4Addr(oldTftp) || !IpAddress.isEmptyIPv4Addr(oldTftp2);
            isTftpAvailable = !IpAddress.isEmptyIPv4Addr(hostTftp) || !IpAddress.isEmptyIPv4Addr(hostTftp2);

            if (IPAddressingModeProperty.isDualStack()) {
                oldTftpAvailable = oldTftpAvailable || !IpAddress.isEmptyIPv6Addr(hostTftp1IPv6) || !IpAddress.isEmptyIPv6Addr(hostTftp2IPv6);
                isTftpAvailable = isTftpAvailable || !IpAddress.isEmptyIPv6Addr(hostTftp1IPv6) || !IpAddress.isEmptyIPv6Addr(hostTftp2IPv6);
            }


        }
        else if (getName().equals("IPv6Setting"))
        {
            // On IPv6 pages the roles swap. The slots come from the ipv6tftpaddress properties and
            // are checked with isEmptyIPv6Addr, while the hostTftp1IPv6 and hostTftp2IPv6
            // variables hold the IPv4 addresses and are checked with isEmptyIPv4Addr.
            hostTftpChanged   = Property.propertyChanged("device.settings.network.ipv6tftpaddress1");
            oldTftp           = getStringPropertyPersistentValue("device.settings.network.ipv6tftpaddress1");
            hostTftp          = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");

            hostTftpChanged2  = Property.propertyChanged("device.settings.network.ipv6tftpaddress2");
            oldTftp2          = getStringPropertyPersistentValue("device.settings.network.ipv6tftpaddress2");
            hostTftp2         = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");

            dhcpChanged       = Property.propertyChanged("device.settings.network.ipv6dhcpenabled");
            dhcpSettings      = getBooleanPropertyValue("device.settings.network.ipv6dhcpenabled");

            hostTftp1IPv6 = getStringPropertyValue("device.settings.network.tftpaddress1");
            hostTftp2IPv6 = getStringPropertyValue("device.settings.network.tftpaddress2");

            if ((hostTftpChanged && IpAddress.isEmptyIPv6Addr(oldTftp) && IpAddress.isEmptyIPv6Addr(hostTftp)))
            {
                hostTftpChanged = false;
            }
            if ((hostTftpChanged2 && IpAddress.isEmptyIPv6Addr(oldTftp2) && IpAddress.isEmptyIPv6Addr(hostTftp2)))
            {
                hostTftpChanged2 = false;
            }

            oldTftpAvailable = !IpAddress.isEmptyIPv6Addr(oldTftp) || !IpAddress.isEmptyIPv6Addr(oldTftp2);
            isTftpAvailable = !IpAddress.isEmptyIPv6Addr(hostTftp) || !IpAddress.isEmptyIPv6Addr(hostTftp2);

            if (IPAddressingModeProperty.isDualStack()) {
                oldTftpAvailable = oldTftpAvailable || !IpAddress.isEmptyIPv4Addr(hostTftp1IPv6) || !IpAddress.isEmptyIPv4Addr(hostTftp2IPv6);
                isTftpAvailable = isTftpAvailable || !IpAddress.isEmptyIPv4Addr(hostTftp1IPv6) || !IpAddress.isEmptyIPv4Addr(hostTftp2IPv6);
            }
        }
        else if (getName().equals("WlanIPv6Setting"))
        {
            // The WLAN IPv6 page mirrors the IPv6 page on the "device.settings.wlan.network."
            // properties.
            hostTftpChanged   = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress1");
            oldTftp           = getStringPropertyPersistentValue("device.settings.wlan.network.ipv6tftpaddress1");
            hostTftp          = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");

            hostTftpChanged2  = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress2");
            oldTftp2          = getStringPropertyPersistentValue("device.settings.wlan.network.ipv6tftpaddress2");
            hostTftp2         = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");

            dhcpChanged       = Property.propertyChanged("device.settings.wlan.network.ipv6dhcpenabled");
            dhcpSettings      = getBooleanPropertyValue("device.settings.wlan.network.ipv6dhcpenabled");

            hostTftp1IPv6 = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
            hostTftp2IPv6 = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");

            if ((hostTftpChanged && IpAddress.isEmptyIPv6Addr(oldTftp) && IpAddress.isEmptyIPv6Addr(hostTftp)))
            {
                hostTftpChanged = false;
            }
            if ((hostTftpChanged2 && IpAddress.isEmptyIPv6Addr(oldTftp2) && IpAddress.isEmptyIPv6Addr(hostTftp2)))
            {
                hostTftpChanged2 = false;
            }

            oldTftpAvailable = !IpAddress.isEmptyIPv6Addr(oldTftp) || !IpAddress.isEmptyIPv6Addr(oldTftp2);
            isTftpAvailable = !IpAddress.isEmptyIPv6Addr(hostTftp) || !IpAddress.isEmptyIPv6Addr(hostTftp2);

            if (IPAddressingModeProperty.isDualStack()) {
                oldTftpAvailable = oldTftpAvailable || !IpAddress.isEmptyIPv4Addr(hostTftp1IPv6) || !IpAddress.isEmptyIPv4Addr(hostTftp2IPv6);
                isTftpAvailable = isTftpAvailable || !IpAddress.isEmptyIPv4Addr(hostTftp1IPv6) || !IpAddress.isEmptyIPv4Addr(hostTftp2IPv6);
            }

        }

        // Logs every input to the decision, including the service's access mode and edge state, so
        // that a mode switch can be traced later.
        TraceDefaults.traceInterface.debug(getClass().getName(), "shouldDisplayTFTPChangeAlert",
                    "[shouldDisplayTFTPChangeAlert]"
                        + " pageID= " + getName()
                        + ", tftp1Changed =" + hostTftpChanged
                            + " (" + oldTftp + " -> " + hostTftp + ")"
                        + ", tftp2Changed =" + hostTftpChanged2
                            + " (" + oldTftp2 + " -> " + hostTftp2 + ")"
                        + ", otherTftp1 =" + hostTftp1IPv6
                        + ", otherTftp2 =" + hostTftp2IPv6
                        + ", dhcpenable-Changed =" + dhcpChanged + ", dhcpenabled =" + dhcpSettings
                        + ", deviceMode ="
                            + DeviceAccessModeProperty.deviceAccessModeToString(deviceMode, false)
                            + " (" + deviceMode + ")"
                        + ", registered =" + isRegistered
                        + ", oldTftpAvailable =" + oldTftpAvailable
                        + ", newTftpAvailable =" + isTftpAvailable
                        + ", service mode:"
                            + DeviceAccessModeProperty.deviceAccessModeToString(
                                    DeviceAccessModeProperty.getMode(), false)
                        + ", service state:"
                            + EdgeStateProperty.toString(EdgeStateProperty.getState(), false));

        // An invalid IPv4 addressing mode forces CUCM mode whether or not any TFTP address
        // changed.
        if(!isIPv4ModeValid)
        {
            EdgeUtilities.changeToCUCMMode();
        }
        // a TFTP address was newly configured while in the default access mode
        else if ((hostTftpChanged || hostTftpChanged2) &&
                 (!oldTftpAvailable || isTftpAvailable))
        {
            // Narrows the outer test to the case of none before and some now. Example: both old
            // slots empty, tftp1 changed to a non-empty address, deviceMode 0 and no TFTP bypass,
            // so the device changes to CUCM mode; with any other deviceMode nothing happens.
            if (! oldTftpAvailable && isTftpAvailable)
            {
                if(deviceMode == 0)
                {
                    if (!EdgeUtilities.isTftpBypassed())
                    {
                        EdgeUtilities.changeToCUCMMode();
                    }
                }
            }
        }

        // Maps the display flag to a reason code; a false flag yields EDGE_ALERT_REASON_NA.
        int ret = (display) ?
            EDGE_ALERT_REASON_TRY_CUCM_MODE :
            EDGE_ALERT_REASON_NA;

        return ret;
    }

    /**
     * True when any of the four current addresses for the given page (both slots of this version
     * plus both of the other version) is non-empty under that version's rule. An unknown page id
     * returns false, because all four empty flags start true.
     */
    protected boolean isTFTPAvailable(String pageID)
    {
        String hostTftp = "";
        String hostTftp2 = "";

        String hostTftp1IPv6 = "";
        String hostTftp2IPv6 = "";

        boolean isHostTftpEmpty = true;
        boolean isHostTftp2Empty = true;
        boolean isHostTftp1IPv6Empty = true;
        boolean isHostTftp2IPv6Empty = true;

        if (pageID.equals(IPv4SettingModel.pageId))
        {
            hostTftp = getStringPropertyValue("device.settings.network.tftpaddress1");
            hostTftp2 = getStringPropertyValue("device.settings.network.tftpaddress2");

            hostTftp1IPv6 = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
            hostTftp2IPv6 = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");

            isHostTftpEmpty = IpAddress.isEmptyIPv4Addr(hostTftp);
            isHostTftp2Empty = IpAddress.isEmptyIPv4Addr(hostTftp2);

            isHostTftp1IPv6Empty = IpAddress.isEmptyIPv6Addr(hostTftp1IPv6);
            isHostTftp2IPv6Empty = IpAddress.isEmptyIPv6Addr(hostTftp2IPv6);
        }
        else if (pageID.equals("WlanIPv4Setting"))
        {
            hostTftp = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
            hostTftp2 = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");

            hostTftp1IPv6 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
            hostTftp2IPv6 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");

            isHostTftpEmpty = IpAddress.isEmptyIPv4Addr(hostTftp);
            isHostTftp2Empty = IpAddress.isEmptyIPv4Addr(hostTftp2);

            isHostTftp1IPv6Empty = IpAddress.isEmptyIPv6Addr(hostTftp1IPv6);
            isHostTftp2IPv6Empty = IpAddress.isEmptyIPv6Addr(hostTftp2IPv6);
        }
        else if (pageID.equals("IPv6Setting"))
        {
            hostTftp = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
            hostTftp2 = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");

            hostTftp1IPv6 = getStringPropertyValue("device.settings.network.tftpaddress1");
            hostTftp2IPv6 = getStringPropertyValue("device.settings.network.tftpaddress2");

            isHostTftpEmpty = IpAddress.isEmptyIPv6Addr(hostTftp);
            isHostTftp2Empty = IpAddress.isEmptyIPv6Addr(hostTftp2);

            isHostTftp1IPv6Empty = IpAddress.isEmptyIPv4Addr(hostTftp1IPv6);
            isHostTftp2IPv6Empty = IpAddress.isEmptyIPv4Addr(hostTftp2IPv6);
        }
        else if (pageID.equals("WlanIPv6Setting"))
        {
            hostTftp = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
            hostTftp2 = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");

            hostTftp1IPv6 = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
            hostTftp2IPv6 = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");

            isHostTftpEmpty = IpAddress.isEmptyIPv6Addr(hostTftp);
            isHostTftp2Empty = IpAddress.isEmptyIPv6Addr(hostTftp2);

            isHostTftp1IPv6Empty = IpAddress.isEmptyIPv4Addr(hostTftp1IPv6);
            isHostTftp2IPv6Empty = IpAddress.isEmptyIPv4Addr(hostTftp2IPv6);
        }

        return !isHostTftpEmpty || !isHostTftp2Empty || !isHostTftp1IPv6Empty
                || !isHostTftp2IPv6Empty;
    }

    /**
     * True only when a TFTP slot changed, or DHCP changed and is now enabled, and a CTL or ITL is
     * installed. Example: DHCP switched off to on with a CTL present gives true, while DHCP
     * switched on to off gives false. An unknown page id gives false.
     */
    protected boolean shouldDisplayTLInstalledAlert()
    {
        boolean display = false;
        boolean hostTftpChanged = false;
        boolean hostTftpChanged2 = false;
        boolean dhcpChanged = false;
        boolean dhcpSettings = false;

        if (getName().equals(IPv4SettingModel.pageId))
        {
            hostTftpChanged = Property.propertyChanged("device.settings.network.tftpaddress1");
            hostTftpChanged2 = Property.propertyChanged("device.settings.network.tftpaddress2");
            dhcpChanged = Property.propertyChanged("device.settings.network.dhcpenabled");
            dhcpSettings = getBooleanPropertyValue("device.settings.network.dhcpenabled");
        }
        else if (getName().equals("WlanIPv4Setting"))
        {
            hostTftpChanged = Property.propertyChanged("device.settings.wlan.network.tftpaddress1");
            hostTftpChanged2 = Property.propertyChanged("device.settings.wlan.network.tftpaddress2");
            dhcpChanged = Property.propertyChanged("device.settings.wlan.network.dhcpenabled");
            dhcpSettings = getBooleanPropertyValue("device.settings.wlan.network.dhcpenabled");
        }
        else if (getName().equals("IPv6Setting"))
        {
            hostTftpChanged = Property.propertyChanged("device.settings.network.ipv6tftpaddress1");
            hostTftpChanged2 = Property.propertyChanged("device.settings.network.ipv6tftpaddress2");
            dhcpChanged = Property.propertyChanged("device.settings.network.ipv6dhcpenabled");
            dhcpSettings = getBooleanPropertyValue("device.settings.network.ipv6dhcpenabled");
        }
        else if (getName().equals("WlanIPv6Setting"))
        {
            hostTftpChanged = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress1");
            hostTftpChanged2 = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress2");
            dhcpChanged = Property.propertyChanged("device.settings.wlan.network.ipv6dhcpenabled");
            dhcpSettings = getBooleanPropertyValue("device.settings.wlan.network.ipv6dhcpenabled");
        }

        TraceDefaults.traceInterface.debug("IPv4SettingModel", "IPv4SettingModel",
                    "[shouldDisplayTLInstalledAlert]"
                        + " pageID= " + getName()
                        + ", tftp1Changed: =" + hostTftpChanged
                        + ", tftp2Changed: =" + hostTftpChanged2
                        + ", dhcpenable-Changed: =" + dhcpChanged + ", dhcpenabled?=" + dhcpSettings);

        if (hostTftpChanged || hostTftpChanged2 || (dhcpChanged && dhcpSettings))
        {
            // The security property is fetched and cast only when a relevant change happened, so
            // pages with no such change never touch it.
            CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.
                    getPropertyManager().getProperty("device.settings.security.ctlinfo");

            if (ctlinfo.isCtlInstalled() || ctlinfo.isItlInstalled())
                display = true;
        }

        return display;
    }

    /**
     * processApply.
     */
    protected void processApply()
    {
        // An edit still open on this model is finished first, so the typed address goes through
        // the validator path before the checks run.
        SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy()
                .getAppName());
        if (proxy.isEditing() && proxy.getInputWatcher() == this)
        {
            stopEdit();

            // A failed validation stops the apply. The flag is reset to true so that the next
            // apply does not stop on this stale failure.
            if (!validationSucess)
            {
                validationSucess = true;
                return;
            }
        }

        // Both checks run before canCommit, so shouldDisplayTFTPChangeAlert can already have
        // switched to CUCM mode even when the commit is then refused below.
        int alertReason = shouldDisplayTFTPChangeAlert();
        boolean displayTLInstalledALert = shouldDisplayTLInstalledAlert();

        SettingsMediatorFactory.getMediator().computeDhcpOption(getName());
        /*
         * Check if device can be committed. CAN COMMIT logic validates single
         * parameter of individual setting just like dhcp/static ip etc.
         */
        String commitError = SettingsMediatorFactory.getMediator().canCommit(getName());
        // A non-empty error string from the mediator blocks the apply, and no provisional value is
        // committed.
        if (commitError.length() > 0)
        {
            // error message to be displayed
            displayValidateError(commitError);

            return;
        }

        // An edge reason takes priority over the trust-list alert. With neither, the changes are
        // committed straight away and nothing is erased.
        if (alertReason == EDGE_ALERT_REASON_NA && displayTLInstalledALert)
        {

            displayTLInstalledALert();
        }
        else if (alertReason == EDGE_ALERT_REASON_TRY_EDGE_MODE ||
                alertReason == EDGE_ALERT_REASON_TRY_CUCM_MODE) {
            displayALertForEdge(alertReason);
        }
        else
        {
            applyChangesAndEraseTL(false);
        }
    }

    /**
     * Opens an alert offering Erase or Continue. Both remove the alert and commit the pending
     * values through applyChangesAndEraseTL: Erase also asks the mediator to erase the CTL, while
     * Continue and the default action only report the settings as saved.
     */
    protected void displayTLInstalledALert()
    {
        String msg = PhraseTags.getPhraseText(PhraseTags.TRUST_LIST)
                + " "
                + PhraseTags.getPhraseText(PhraseTags.INSTALLED);
        String promptMsg = PhraseTags.getPhraseText(PhraseTags.ERASE_CTL_FILE);
        SLAlertModel alert = new SLAlertModel(msg, promptMsg)
        {

            protected Feature[] getFeatures()
            {
                // The first slot is left null, so only the Erase and Continue features are placed.
                Feature[] f = new Feature[3];
                f[0] = null;
                f[1] = Features.createApplicationFeature(Features.ERASE);
                f[2] = Features.createApplicationFeature(Features.CONTINUE);
                f[2].setMode(0);
                return f;
            }

            public void performDefaultAction()
            {
                removeMe();
                IPv4SettingModel.this.applyChangesAndEraseTL(false);
            }

            protected void featureInvoked(Feature feat, int idx)
            {
                if (feat.getData().equals(Features.CONTINUE))
                {
                    performDefaultAction();
                }
                else if (feat.getData().equals(Features.ERASE))
                {
                    removeMe();
                    IPv4SettingModel.this.applyChangesAndEraseTL(true);
                }
            }

        };

        // The alert gets a full-screen view and is added as a child before openChild, which opens
        // it by name.
        SLFullDisplay pa = new SLFullDisplay("");
        new SLComponentView(alert, pa);
        addChild(alert);
        openChild(alert.getName());
    }

    /**
     * Display ALert If Settings Changed And TFTP Address is updated and device
     * is in Default Mode
     */
    protected void displayALertForEdge(int alertMode)
    {
        String msg = PhraseTags.getPhraseText(PhraseTags.TFTP_CHANGED);
        String promptMsg = "";

        if (alertMode == EDGE_ALERT_REASON_TRY_EDGE_MODE)
        {
            promptMsg =
                PhraseTags.getPhraseText(PhraseTags.ALERT_TRY_EDGE_HURON_MODE);
        }
        else if (alertMode == EDGE_ALERT_REASON_TRY_CUCM_MODE)
        {
            promptMsg =
                PhraseTags.getPhraseText(PhraseTags.ALERT_TRY_CUCM_MODE);
        }
        else
        {
            // Alert mode is inappropriate.  Just return.
            return;
        }

        SLAlertModel alert = new SLAlertModel(msg, promptMsg)
        {
            protected Feature[] getFeatures()
            {
                Feature[] f = new Feature[4];
                f[0] = null;
                f[1] = Features.createApplicationFeature(Features.ERASE);
                f[2] = Features.createApplicationFeature(Features.CONTINUE);
                f[3] = null;
                f[2].setMode(0);
                return f;
            }

            public void performDefaultAction()
            {
                reset(true);
            }

            // The alert is removed first, the pending values are committed before the CTL erase
            // and the reset request, and the reset comes last.
            private void reset(boolean erasectl)
            {
                removeMe();
                IPv4SettingModel.this.commitProvisionalValues();

                if(erasectl)
                {
                   IPv4SettingModel.this.eraseCTL();
                }

                IPv4SettingModel.this.resetDevice();

            }

            protected void featureInvoked(Feature feat, int idx)
            {
                if (feat.getData().equals(Features.ERASE))
                {
                    performDefaultAction();
                }
                else if (feat.getData().equals(Features.CONTINUE))
                {
                    reset(false);
                }
            }

        };
        SLFullDisplay pa = new SLFullDisplay("");
        new SLComponentView(alert, pa);
        addChild(alert);
        openChild(alert.getName());
    }

    /**
     * Erases the CTL directly through the ISecurity service found via SystemManager, unlike
     * applyChangesAndEraseTL, which goes through the settings mediator.
     */
    private void eraseCTL()
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),"eraseCTL",
                "eraseCTL");

        ISecurity secSvc =
            (ISecurity)SystemManager.getService(ISecurity.class).getInterface(
                    ISecurity.class);
        secSvc.eraseCTL();
    }

    /**
     * Looks up the IReset service through SystemManager and asks it for a hard reset; used only
     * after the edge alert has committed values.
     */
    private void resetDevice()
    {

        IReset resetSvc =
            (IReset)SystemManager.getService(IReset.class).getInterface(
                    IReset.class);
        resetSvc.hardResetRequest();

    }

    /**
     * applyChangesAndEraseTL.
     */
    protected void applyChangesAndEraseTL(boolean erasetl)
    {
        String tftpAddr1PropName = getTftp1PropNameOnChange();
        String tftpAddr2PropName = getTftp2PropNameOnChange();
        if (tftpAddr1PropName.length() > 0)
            SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftpAddr1PropName);
        if (tftpAddr2PropName.length() > 0)
            SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftpAddr2PropName);

        if (theList != null)
        {
            // Walks every row, toggles and addresses alike, and commits only rows that have a
            // property with a pending value; rows without a pending value keep their stored
            // values.
            ListIterator iter = theList.get().listIterator();
            while (iter.hasNext())
            {
                Object obj = iter.next();
                if (obj instanceof ListItemModel)
                {
                    ListItemModel item = (ListItemModel)obj;
                    if (item.getProperty() != null &&
                            item.getProperty().getProvisionalIF().hasProvisionalValue())
                    item.getProperty().getProvisionalIF().commitProvisionalValue();
                }
            }
        }

        if (tftpAddr1PropName.length() > 0)
            SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftpAddr1PropName);
        if (tftpAddr2PropName.length() > 0)
            SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftpAddr2PropName);

        // The modified mark is cleared and the rows are redrawn, so the committed values replace
        // the edit state on screen.
        setModified(false);
        updateWholeMenu();

        if(erasetl)
        {
            SettingsMediatorFactory.getMediator().eraseCTL();
        }
        else
        {
            SettingsMediatorFactory.getMediator().settingsSaved(getName());
        }
    }

    /**
     * Performs the same commit walk as applyChangesAndEraseTL, without the TFTP bracketing and
     * without any mediator notice; the edge alert uses it just before a reset.
     */
    protected void commitProvisionalValues()
    {
      if (theList != null)
        {
            ListIterator iter = theList.get().listIterator();
            while (iter.hasNext())
            {
                Object obj = iter.next();
                if (obj instanceof ListItemModel)
                {
                    ListItemModel item = (ListItemModel)obj;
                    if (item.getProperty() != null &&
                            item.getProperty().getProvisionalIF().hasProvisionalValue())
                  item.getProperty().getProvisionalIF().commitProvisionalValue();
                }
            }
        }
        setModified(false);

        updateWholeMenu();
    }

    /**
     *
     * updateWholeMenu
     */
    protected void updateWholeMenu()
    {
        // Editability is recomputed only when needMediator is set, which both constructors do; the
        // redraw of every row from 0 to size runs either way.
        if (theList != null && needMediator)
        {
            updateListEditable(theList.get());
        }

        updateListItems(0, theList.get().size());
    }

    /**
     * createChildModel
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Returns null for every item, so this page supplies no child model for any row.
        return null;
    }


    /**
     * Enables backspace while there is text. An address row counts as modified only when the typed
     * text differs from the stored value and parses as a dotted address (dottedIpToInt not -1).
     * For example, typing the stored value again leaves the row unmodified and re-applies the
     * default features.
     */
    public void inputTextChanged(String thisText)
    {
        Feature[] feat = getFeatures();
        if (thisText.length() > 0)
        {
            bkspFeature.setEnabled(true);
        }
        else
        {
            bkspFeature.setEnabled(false);
        }

        boolean help_is_added = false;

        ListItemModel entry = (ListItemModel) getSelectedEntry();

        // Check whether edit string is modified.
        if (entry instanceof IPv4ItemModel)
        {
            String str = ((IPv4ItemModel) entry).getIPAddress();
            if (!entry.getPropertyValue().equals(str)
                    && NetUtil.dottedIpToInt(str) != -1)
            {
                setModified(true);
                help_is_added = true;
            }
        }

        // if help is added, no need to change features
        if (!help_is_added)
        {
            setDynamicFeatures(feat);
        }
    }

    /**
     * getInputValidator.
     */
    protected InputValidator getInputValidator()
    {
        // The validator field is returned, so every edit on this page goes through the same
        // provisional-write logic.
        return validator;
    }

    /**
     * Returns the same listener that initialize registers, which lets dispose remove exactly that
     * registration.
     */
    protected IPropertyListener getPropertyListenerOfModel()
    {
        return localListener;
    }
}
