/*
 * Builds the ethernet settings page as an edit menu of nine items: IPv4 and IPv6 submenus, a MAC
 * address field, a domain name field, three VLAN fields, and switch and PC port configuration
 * items. Choosing a submenu or port item opens a child model built here, but not while the page
 * has unsaved changes. initialize registers one listener on four properties and dispose removes
 * the same four, so the two must stay paired. Typed input goes through the validator at the end,
 * which stores it as a provisional property value and marks the page modified.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.InputItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.VlanItemModel;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * This class implements the EthernetSetting Model.
 */
public class EthernetSettingModel extends SLEditMenuModel {

    /**
     * The page id (help topic).
     */
    final static String pageId = "EthernetSetting";

    /**
     * The two port items are kept so createChildModel can pass each one's property to the port
     * page it opens.
     */
    private ListItemModel swPortItem;
    private ListItemModel pcPortItem;
    /**
     * The listener updates this item when addressing properties change; it stays null until
     * initialize runs, which the listener checks.
     */
    private ListItemModel domainItem;

    /**
     * Creates the ethernet setting page model.
     */
    public EthernetSettingModel() {
        super(pageId);
    }


    /**
     * Performs class specific initialization
     */
    protected void initialize() {
        // Each item takes the next position, giving ipv4menu 0 through pcport 8, so domainItem
        // gets index 3, which the listener later passes to updateListItem.
        int index = 0;
        List menuItemList = new DoublyLinkedList();

        // Create the menu items and add them to menuItemList
        menuItemList.add(createListItem(ListItemType.TYPE_MENU, "ipv4menu",
                index++, PhraseTags.getPhraseText(PhraseTags.IPv4_Config),
                "", null, true, false));
        menuItemList.add(createListItem(ListItemType.TYPE_MENU, "ipv6menu",
                index++, PhraseTags.getPhraseText(PhraseTags.IPV6_CONFIGURATION),
                "", null, true, false));

        // The flag that the domain item takes from the mediator is fixed to false here, so the MAC
        // address is created non-editable.
        menuItemList.add(createInputItem("macaddr",
                index++, PhraseTags.getPhraseText(PhraseTags.MACAddress), "",
                KateProperty.KATE_ALPHA, "device.settings.network.macaddress",
                false, false, true)); 

        // Editability is read once when the page is built; later addressing changes are handled by
        // propChangeListener.
        boolean editable = SettingsMediatorFactory.getMediator().isEditable("device.settings.network.domainname") ;
        domainItem = createInputItem("domain",
                index++, PhraseTags.getPhraseText(PhraseTags.DomainName), "",
                KateProperty.KATE_ALPHA, "device.settings.network.domainname",
                editable, false, true);
        menuItemList.add(domainItem);

        // All three VLAN ids end in "vlan", which is how the validator chooses the integer parsing
        // path for them.
        menuItemList.add(new VlanItemModel("opevlan",
                index++, PhraseTags.getPhraseText(PhraseTags.OperationalVLANId),
                getProperty("device.settings.network.opvlan")) );

        menuItemList.add(new VlanItemModel("adminvlan",
                index++, PhraseTags.getPhraseText(PhraseTags.AdminVLANId),
                getProperty("device.settings.network.adminvlan")) );

        menuItemList.add(new VlanItemModel("pcvlan",
                index++, PhraseTags.getPhraseText(PhraseTags.PC_VLAN),
                getProperty("device.settings.network.pcvlan")) );

        swPortItem = createListItem(ListItemType.TYPE_MENU, "swport",
                index++, PhraseTags.getPhraseText(PhraseTags.SWPortCfg),
                "", "device.settings.network.swportconfig", false, false);

        // The mediator is set as validator on both port properties, so port changes made in the
        // child page are checked by it.
        swPortItem.getProperty().setValidator(SettingsMediatorFactory.getMediator());
        menuItemList.add(swPortItem) ;

        pcPortItem = createListItem(ListItemType.TYPE_MENU, "pcport",
                index++, PhraseTags.getPhraseText(PhraseTags.PCPortCfg),
                "", "device.settings.network.pcportconfig", false, false);

        pcPortItem.getProperty().setValidator(SettingsMediatorFactory.getMediator());
        menuItemList.add(pcPortItem) ;

        updateListEditable(menuItemList) ;
        setList(menuItemList);
        setDynamicFeatures(getFeatures());

        // Each listener added here must also be removed in dispose, or this page keeps reacting
        // after it is gone.
        Property.getProperty("device.settings.network.ipv6dhcpenabled").addListener(propChangeListener) ;
        Property.getProperty("device.settings.network.dhcpenabled").addListener(propChangeListener);
        Property.getProperty("device.settings.config.vendorconfig.wifi").addListener(propChangeListener);
        Property.getProperty("device.settings.config.ipaddressingmode").addListener(propChangeListener) ;

    }

    /**
     * Creates the child model for the selected menu item.
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        if (item.getId().equals("ipv4menu")) {
           IPv4SettingModel ipmodel = new IPv4SettingModel() ;
            ipmodel.setView(new SLComponentView(ipmodel, new SLFullDisplay(""))) ;
            return ipmodel ;
        }
        else if (item.getId().equals("pcport")) {
            // The port page gets the item's own property, so a value chosen there lands on the
            // property the mediator validates.
            PortConfigModel portModel = new PortConfigModel("PCPortSetting", pcPortItem.getProperty()) ;
            new SLComponentView(portModel, new SLFullDisplay(""));
            return portModel;
        }
        else if (item.getId().equals("swport")) {
            PortConfigModel portModel = new PortConfigModel("SWPortSetting", swPortItem.getProperty()) ;
            new SLComponentView(portModel, new SLFullDisplay(""));
            return portModel;
        }
        else if (item.getId().equals("ipv6menu")) {
            IPv6SettingModel ipmodel = new IPv6SettingModel() ;
            ipmodel.setView(new SLComponentView(ipmodel, new SLFullDisplay(""))) ;
            return ipmodel ;
        }
        // Any other item, such as an input or VLAN field, gets the default child model.
        return super.createChildModel(item);
    }

    /**
     * Hands the edit framework the validator defined at the end of this class.
     */
    protected InputValidator getInputValidator() {
        return validator;
    }

    /**
     * Opens the selected entry, or warns about unsaved changes before opening a sub menu.
     */
    public void performDefaultAction() {
        ListItemModel currentItem = (ListItemModel)getSelectedEntry() ;

        // Port items that are not edit-enabled ignore the default action entirely.
        if ("swport".equals(currentItem.getId()) || "pcport".equals(currentItem.getId())) {
            if (! isEditEnabled(currentItem)) {
                return;
            }
        }

        // Leaving for a submenu or port page is blocked while the page is modified; editing the
        // domain and then pressing the IPv4 item shows the alert and stays here, while input items
        // pass straight to super.
        if (("swport".equals(currentItem.getId()) ||
                  "pcport".equals(currentItem.getId())  ||
                   "ipv4menu".equals(currentItem.getId()) ||
                "ipv6menu".equals(currentItem.getId())) &&
                 isModified() ) {
            displayUnsavedAlert() ;
            return;
        }

        super.performDefaultAction();
    }

   /**
    * This method is invoked when the input text is changed
    */
   public void inputTextChanged(String value) {
       // The feature array is read before the feature states change and is reinstalled at the end,
       // so the toggled states become visible.
       Feature[] features = getFeatures();
       if (value.length() > 0) {
           bkspFeature.setEnabled(true);
       }
       else {
           bkspFeature.setEnabled(false);
       }

       //For the input field, ensure the current input value is different from the data in event
       ListItemModel listItem = (ListItemModel)getSelectedEntry() ;
       // Only input items whose typed text differs from the property value set the modified state;
       // retyping the original value does not clear it once set.
       if (listItem instanceof InputItemModel && (! listItem.getPropertyValue().equals(value))) {
           setModified(true) ;
           applyFeature.setEnabled(true);
           revertFeature.setEnabled(true);
       }
       setDynamicFeatures(features);
    }

    /**
     * Get the boolean value of a property. It finds the property, read the
     * provisional value first before the real value. So, it is up to date in
     * the edit session.
     */
    boolean getBooleanPropValue(String propName) {
        // Stays false when no property of that name exists.
        boolean value = false ;
        if (SystemManager.getPropertyManager().propertyExists(propName)) {
            BooleanProperty property = (BooleanProperty)SystemManager.getPropertyManager().getProperty(propName);
            // A value pending in the edit session takes precedence: a committed true with a
            // provisional false returns false.
            if (property.getProvisionalIF().hasProvisionalValue()) {
                value = ((Boolean)property.getProvisionalIF().getProvisionalValue()).booleanValue() ;
            }
            else {
                value = property.getValue() ;
            }
        }
        return value ;
    }

    /**
     * Implement the call-back class to receive property change
     */
    private IPropertyListener propChangeListener = new IPropertyListener() {
        public void propertyChanged(Property property) {
            // Only turning wifi on closes the page, and only when WLAN is supported; turning it
            // off does nothing here.
            if ("device.settings.config.vendorconfig.wifi".equals(property.getName())) {
                //if wifi is enabled and WLAN is supported, do not show me
                if (((BooleanProperty)property).getValue() && DeviceNetworkCapabilities.supportsWlan()) {
                    removeMe() ;
                }
            }
            else {

                //Addressing changes update the editable state of the domain name item

                try {
                    if ("device.settings.network.ipv6dhcpenabled".equals(property.getName()) ||
                        "device.settings.network.dhcpenabled".equals(property.getName()) ||
                        "device.settings.config.ipaddressingmode".equals(property.getName())) {

                        if (domainItem != null) {
                            // Re-evaluates whether the domain field may be edited under the new
                            // addressing settings and redraws its row at index 3.
                            domainItem.setEnabled(isEditEnabled(domainItem));
                            updateListItem(domainItem.getIndex());
                        }
                    }
                }
                catch(Exception ex) {
                    // Failures are printed and swallowed, so they do not leave the listener.
                    System.out.println("property changed update error." + ex.getMessage());
                }
            }
        }

        // Adding or removing properties needs no reaction; only value changes matter.
        public void propertyAdded(Property property) {
            //do nothing.
        }

        public void propertyRemoved(Property property) {
            //do nothing.
        }
    };

    /**
     * Removes the property listeners.
     */
    protected void dispose() {
        //remove the listener
        Property.getProperty("device.settings.network.ipv6dhcpenabled").removeListener(propChangeListener) ;
        // Together with the line above, these remove exactly the four listeners initialize added,
        // before the superclass releases the page.
        Property.getProperty("device.settings.network.dhcpenabled").removeListener(propChangeListener);
        Property.getProperty("device.settings.config.vendorconfig.wifi").removeListener(propChangeListener);
        Property.getProperty("device.settings.config.ipaddressingmode").removeListener(propChangeListener);

        super.dispose();
    }

    /**
     * Validates the input of the selected input item and stores it as the
     * provisional value of its property. Vlan items are converted to an integer.
     */
    private InputValidator validator = new InputValidator() {
        public boolean validate(String value) {

            // Assumes the selected entry is an input item; the cast fails otherwise.
            InputItemModel inputModel = (InputItemModel)getSelectedEntry() ;
            Property property = inputModel.getProperty();

            // Reset on each call so an earlier failure does not carry over.
            validationSucess = true ;
            if(property != null) {
                // Input equal to the current property value is accepted without storing anything
                // or marking the page modified.
                if (!inputModel.getPropertyValue().equals(value)) {
                    //for vlan input, need to convert to integer
                    if (inputModel.getId().endsWith("vlan")) {
                        // 4095 is the fallback, so text that does not parse fails the range check
                        // below.
                        int vlanValue = 4095;
                        try {
                            vlanValue = Integer.parseInt(value);
                        }
                        catch(Exception ex) {
                            //invalid value error found
                        }

                        // Examples: "100" stores 100, "5000" and "abc" are rejected, and empty
                        // input keeps 4095 and passes because its length is zero.
                        if (vlanValue >= 4095 && value.length() != 0) {
                            //input error
                            validationSucess = false ;
                            property.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidVLAN)) ;
                        }

                        if (validationSucess) {
                            // setProvisionalValue can itself refuse the value, which also counts
                            // as a failure.
                            validationSucess = property.getProvisionalIF().setProvisionalValue(new Integer(vlanValue));
                        }

                        if (validationSucess) {
                            // The mediator hears of the value only after it was stored.
                            SettingsMediatorFactory.getMediator().validated(property);
                        }

                        // The item's data is reset from the property value whether or not the
                        // store succeeded.
                        inputModel.setData(inputModel.getPropertyValue());
                    }
                    else {
                        if (value != null) {
                            // Non-VLAN text is trimmed before storing, so " example.com " becomes
                            // "example.com".
                            value = value.trim();
                        }
                        validationSucess = property.getProvisionalIF().setProvisionalValue(value) ;
                        inputModel.setData(inputModel.getPropertyValue()) ;
                    }
                    if (validationSucess) {
                        // The page counts as modified only after a successful store.
                        setModified(true) ;
                    }
                }
            }

            //   When validation fails, show the error message
            if (!validationSucess) {
                // Shows the property's error text, which for an out-of-range VLAN is the
                // InvalidVLAN phrase set above.
                displayValidateError(property.getValidateError());
            }

            return validationSucess ;
        }
    };

}
