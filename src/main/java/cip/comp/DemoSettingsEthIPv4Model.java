/*
 * Builds a settings page listing a DHCP toggle and four IPv4 address entries, and offers exit,
 * apply, revert and backspace as its features. initialize fills the list and installs the
 * features. In featureInvoked, select flips the DHCP entry's stored boolean, exit and back remove
 * the page, and every other feature is deferred. The page creates no child pages.
 */
package cip.comp;

import cip.app.Feature;
import cip.go4.Features;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class DemoSettingsEthIPv4Model extends SLComponentModel {

    static final String pageId = "demoSettingsEthIPv4";

    /**
     * Creates a new DemoSettingsEthIPv4Model object.
     */
    public DemoSettingsEthIPv4Model() {
        super(pageId);
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    protected void initialize() {
        // Local list handed to setList; dispose later reaches the stored list through the
        // inherited theList field.
        List theList = new DoublyLinkedList();

        // The DHCP entry is a toggle backed by a BooleanProperty that starts true; the others
        // carry their addresses as StringProperty values.
        theList.add(new ListItemModel(ListItemType.TYPE_TOGGLE,
                "dhcp", 0, "DHCP Enabled", "Network Setup",
                new BooleanProperty(true), true, true));
        theList.add(new ListItemModel(ListItemType.TYPE_IPV4_ADDR, "ip", 1,
                "IP Address", "IP Address", new StringProperty("10.74.37.118"),
                false, false));
        theList.add(new ListItemModel(ListItemType.TYPE_IPV4_ADDR, "subnet", 1,
                "Subnet Mask", "Subnet Mask", new StringProperty("255.255.255.0"),
                false, false));
        theList.add(new ListItemModel(ListItemType.TYPE_IPV4_ADDR, "tftp1", 1,
                "TFTP Address 1", "TFTP Address 1", new StringProperty("10.74.63.67"),
                true, true));
        theList.add(new ListItemModel(ListItemType.TYPE_IPV4_ADDR, "tftp2", 1,
                "TFTP Address 2", "TFTP Address 2", new StringProperty("10.74.63.69"),
                true, true));

        setList(theList);

        Feature[] theFeatures = getFeatures();
        setDynamicFeatures(theFeatures);
    }

    protected void dispose() {
        // Empties the list held by the inherited field, leaving the holder itself in place.
        theList.get().clear();
    }

    /**
     * Toggles the DHCP entry on select and removes this page on exit or back.
     */
    protected void featureInvoked(cip.app.Feature objFeature, int nEventType) {
        // getData() must be non-null, because equals is called on it.
        if (objFeature.getData().equals(Features.SELECT)) {
            // null when nothing is selected, and then the select is ignored.
            ListItemModel listItemModel = (ListItemModel) getSelectedEntry();

            if (listItemModel != null) {
                if (listItemModel.getId().equals("dhcp")) {
                    BooleanProperty prop =
                        (BooleanProperty) listItemModel.getProperty();
                    // Stores the negation persistently: true becomes false, and a second select
                    // makes it true again.
                    prop.setPersistentValue(new BooleanProperty(!prop.getValue()));
                    // Writing the entry back at the selected index lets the list show the new
                    // toggle state.
                    setListItem(getSelectedIndex(), listItemModel);
                }
            }
        } else if (objFeature.getData().equals(Features.EXIT)) {
            removeMe();
        } else if (objFeature.getData().equals(Features.BACK)) {
            removeMe();
        } else {
            // Every other feature, including apply, revert and backspace offered by this page,
            // goes to deferFeature.
            deferFeature(objFeature, nEventType);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel entry) {
        // Entries here open no child page.
        return null;
    }

    protected Feature[] getFeatures() {
        // A new array of four enabled features is built on each call, in the order exit, apply,
        // revert, backspace.
        Feature[] theFeatures = new Feature[4];
        theFeatures[0] = Features.createApplicationFeature(Features.EXIT, 0);
        theFeatures[0].setEnabled(true);
        theFeatures[1] = Features.createApplicationFeature(Features.APPLY, 0);
        theFeatures[1].setEnabled(true);
        theFeatures[2] = Features.createApplicationFeature(Features.REVERT, 0);
        theFeatures[2].setEnabled(true);
        theFeatures[3] = Features.createApplicationFeature(Features.BACKSPACE,
                0);
        theFeatures[3].setEnabled(true);

        return theFeatures;
    }
}
