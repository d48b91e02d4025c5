/*
 * Builds the IPv6 network settings page on top of the IPv4 settings model and uses the fields it
 * inherits from it. initialize creates ten rows bound to network properties: a DHCP toggle, the
 * host address, the prefix length, the default router, two DNS servers, an alternate TFTP toggle,
 * two TFTP servers and a DHCP release toggle. inputTextChanged checks text edits to decide whether
 * the page is modified, while the input validator writes accepted values as provisional property
 * values. One shared listener rebuilds the whole menu when the DHCP, alternate TFTP or VPN state
 * properties change.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.IPv6ItemModel;
import cip.comp.InputItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.io.IpAddress;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.vpn.VpnStateProperty;

public class IPv6SettingModel extends IPv4SettingModel
{

    public IPv6SettingModel()
    {
        // pageId is a static constant, so it can be passed before the superclass is built; this
        // gives the page id IPv6Setting.
        super(pageId);
    }

    public IPv6SettingModel(String pageId)
    {
        super(pageId);
    }

    protected void initialize()
    {
        // VPN state is watched only when that property exists.
        if (Property.propertyExists("device.vpn.state"))
        {
            vpnState = (VpnStateProperty)Property.getProperty("device.vpn.state");
            vpnState.addListener(localListener);
        }
        
        List list = new DoublyLinkedList();
        ListItemModel m = createListItem(ListItemType.TYPE_TOGGLE, "dhcp", 0, PhraseTags.getPhraseText(PhraseTags.IPV6_DHCP_ENABLED),
                "", "device.settings.network.ipv6dhcpenabled", true, false);
        // The DHCP toggle gets the shared listener, so switching it leads to updateWholeMenu.
        m.getProperty().addListener(localListener);
        dhcpItem = m;
        list.add(m);
        list.add(new IPv6ItemModel("ip", 1, PhraseTags.getPhraseText(PhraseTags.IPV6_IP_ADDRESS),
                getProperty("device.settings.network.ipv6hostipaddress")));

        ListItemModel m1 = createInputItem("subprefix", 2, PhraseTags.getPhraseText(PhraseTags.IPV6_SUBNET_PREFIX_LENGTH),
                "", KateProperty.KATE_NUMERIC, "device.settings.network.ipv6prefixlength", true, false, true);
        if (m1.getProperty() != null)   //can be null if property doesn't exist
        {
            m1.getProperty().setValidator(SettingsMediatorFactory.getMediator());
        }
        list.add(m1);
        list.add(new IPv6ItemModel("drouter", 3, PhraseTags.getPhraseText(PhraseTags.IPV6_DEFAULT_ROUTER_1),
                getProperty("device.settings.network.ipv6defaultgateway1")));
        list.add(new IPv6ItemModel("dns1", 4, PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_SERVER_1),
                getProperty("device.settings.network.ipv6dnsserver1")));
        list.add(new IPv6ItemModel("dns2", 5, PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_SERVER_2),
                getProperty("device.settings.network.ipv6dnsserver2")));
        ListItemModel m2 = createListItem(ListItemType.TYPE_TOGGLE, "altertftp", 6, PhraseTags.getPhraseText(PhraseTags.IPV6_ALTERNATE_TFTP),
                "", "device.settings.network.ipv6alternatetftp", false, false);
        m2.getProperty().addListener(localListener);
        altTftpItem = m2;
        list.add(m2);
        list.add(new IPv6ItemModel("tftp1", 7, PhraseTags.getPhraseText(PhraseTags.IPV6_TFTP_SERVER_1),
                getProperty("device.settings.network.ipv6tftpaddress1")));
        list.add(new IPv6ItemModel("tftp2", 8, PhraseTags.getPhraseText(PhraseTags.IPV6_TFTP_SERVER_2),
                getProperty("device.settings.network.ipv6tftpaddress2")));
        ListItemModel m3 = createListItem(ListItemType.TYPE_TOGGLE, "dhcpreleased", 9, PhraseTags.getPhraseText(PhraseTags.IPV6_ADDRESS_RELEASED),
                "", "device.settings.network.ipv6dhcpaddressreleased", true, false);
        list.add(m3);

        // Editability is applied to the rows before setList installs the list.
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
       // Returns the TFTP property name only while it holds an uncommitted provisional value;
       // otherwise the empty string means no pending change.
       if(Property.getProperty("device.settings.network.ipv6tftpaddress1").getProvisionalIF().hasProvisionalValue())
         return "device.settings.network.ipv6tftpaddress1";
       else
         return "";
    }

    protected String getTftp2PropNameOnChange()
    {
       if(Property.getProperty("device.settings.network.ipv6tftpaddress2").getProvisionalIF().hasProvisionalValue())
         return "device.settings.network.ipv6tftpaddress2";
       else
         return "";
    }

    public void inputTextChanged(String text)
    {
        Feature features[] = getFeatures();
        // Backspace is enabled only while there is text to delete.
        if(text.length() > 0)
            bkspFeature.setEnabled(true);
        else
            bkspFeature.setEnabled(false);

        boolean updatedDynamic = false;
        ListItemModel selModel = (ListItemModel)getSelectedEntry();
        if (selModel instanceof IPv6ItemModel)
        {
            IPv6ItemModel item = (IPv6ItemModel)selModel;
            // The address checked is the item's own data string, not the text argument.
            String ip = item.getDataString();
            // A change counts only if the data is accepted by isIpv6Address and differs from the
            // stored value, for example data fe80::1 against a stored fe80::2.
            if (IpAddress.isIpv6Address(ip) && !selModel.getPropertyValue().equals(ip))
            {
                setModified(true);
                updatedDynamic = true;
            }
            else if(item.getId().equals("tftp2") && ip.equals(""))
            {
                // Clearing either TFTP server to empty also counts as a change, even though the
                // empty string is not an address.
                setModified(true);
                updatedDynamic = true;
            }
            else if(item.getId().equals("tftp1") && ip.equals(""))
            {
                setModified(true);
                updatedDynamic = true;
            }
        }
        else if (selModel instanceof InputItemModel)
        {
            String propName = "";
            if (selModel.getProperty() != null)
            {
                propName = selModel.getProperty().getName();
            }
            // Both the wired and the WLAN prefix-length property names are recognized, so this
            // check also covers items bound to the WLAN one.
            if ( ( propName.equals("device.settings.network.ipv6prefixlength") ||  propName.equals("device.settings.wlan.network.ipv6prefixlength")) &&
                    !selModel.getPropertyValue().equals(text))
            {
                setModified(true);
                updatedDynamic = true;
            }
        }
        // The features are applied again only when nothing was flagged as modified in this call.
        if (!updatedDynamic)
        {
            setDynamicFeatures(features);
        }
    }

    protected InputValidator getInputValidator()
    {
        return validator;
    }

    private InputValidator validator = new InputValidator()
        {
            public boolean validate(String text)
            {
                // Assumes the selected entry is an InputItemModel whenever validation runs.
                InputItemModel inputItem = (InputItemModel) getSelectedEntry();
                Property property = inputItem.getProperty();
                // Starts as success, so a null property or unchanged text passes without touching
                // the property.
                validationSucess = true;
                if (property != null)
                {
                    if (!inputItem.getPropertyValue().equals(text))
                    {
                        SettingsMediatorFactory.getMediator();
                        SettingsMediator.dontIgnoreUIUpdateFromInfra();
                        
                        if ("subprefix".equals(inputItem.getId())) // for subprefix validation
                        {
                            int value = 0;
                            boolean isValid = true;
                            try
                            {
                                // Prefix text must parse as an int: 64 becomes a provisional
                                // Integer 64, while abc sets the invalid-prefix-length error and
                                // fails before any provisional value is set.
                                value = Integer.parseInt(text);
                            } catch (NumberFormatException e)
                            {
                                property.setValidateError(PhraseTags.getPhraseText(PhraseTags.IPV6_INVALID_IPV6_PREFIX_LENGTH));
                                isValid = false;
                            }
                            validationSucess = isValid;
                            if (isValid)
                            {

                                // The boolean from setProvisionalValue becomes the result.
                                validationSucess = property.getProvisionalIF().setProvisionalValue(new Integer(value));
                            }
                        }
                        else
                            validationSucess = property.getProvisionalIF().setProvisionalValue(text);
                        // The row's data is reloaded from the property after the attempt, whether
                        // or not the value was accepted.
                        inputItem.setData(inputItem.getPropertyValue());
                        if (validationSucess)
                        {
                            setModified(true);
                        }
                    }

                }
                if (!validationSucess)
                {
                    // On failure, the error text stored on the property is shown.
                    displayValidateError(property.getValidateError());
                }

                return validationSucess;
            }
        };
    protected IPropertyListener getPropertyListenerOfModel()
    {
        // Returns the same listener that is registered on the toggles and on the VPN state.
        return localListener;
    }
    
    private IPropertyListener localListener = new IPropertyListener()
            {
                public void propertyAdded(Property p)
                {
                }

                public void propertyRemoved(Property p)
                {
                }

                public void propertyChanged(Property p)
                {
                    String changedPropName = p.getName();
                    try
                    {
                    // Only these three properties trigger a full rebuild; all other notifications
                    // are ignored.
                    if ("device.settings.network.ipv6dhcpenabled".equals(changedPropName)
                        || "device.settings.network.ipv6alternatetftp".equals(changedPropName)
                        || "device.vpn.state".equals(changedPropName))
                    {
                        updateWholeMenu();
                    }
                    }catch(Exception ex)
                    {
                        // Exceptions from the rebuild are printed and swallowed, so they do not
                        // reach the code that sent the notification.
                        System.out.println("property changed update error."+ex.getMessage());
                    }
                }
            };

          private static final String pageId = "IPv6Setting";
}
