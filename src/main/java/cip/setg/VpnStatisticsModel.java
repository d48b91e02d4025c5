package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.LogListFullDisplay;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.TimeFormat;
import cip.vpn.Vpn;
import cip.vpn.VpnPastConnectionsProperty;

import java.util.Date;

/**
 * The model for the Statistics settings.
 */
public class VpnStatisticsModel extends SLMenuModel {

    /**
     * The types of statistics info displayed.
     */

    public static final int PAST_CONNECTIONS = 0;
    /**
     * These values also serve as the type argument of VpnStatisticsDetailModel and
     * VpnStatisticsMenuModel.
     */
    public static final int FAILED_CONNECTIONS = 1;
    public static final int CURRENT_CONNECTIONS = 2;

    /**
     * Represents whether the vpn connection is currently active.
     */
    private boolean vpnConnected = false;

    /**
     * Listener to be used as a callback for the events provided by the property
     * manager
     */
    private IPropertyListener localListener = new IPropertyListener() {

        /**
         * called when a value of a property changed and the corresponding menu list is
         * modified.
         * 
         * @param property
         *            The Property whose value changed.
         */
        public void propertyChanged(Property property) {

            // Null is ignored so that a bad callback cannot throw inside the property manager.
            if (property == null) {
                return;
            }

            String propertyName = property.getName();

            try {
                // Only vpn state changes matter here; the listener is registered only for this
                // property.
                if (("device.vpn.state".equals(propertyName))) {
                    updateMenu();      
                }
            } catch (Exception e) {
                // An exception here is logged and swallowed so it does not reach the property
                // manager that made the callback.
                e.printStackTrace();
            }
        }

        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }
    };

    /**
     * Default constructor.
     */
    public VpnStatisticsModel() {
        super("VpnStatisticsMenu");
    }

    /**
     * Updates the menu as required.
     * 
     */
    private void updateMenu() {
        // If the vpn state changes, the screen is refreshed.
        if (vpnConnected != Vpn.isConnected()) {
            // The list is rebuilt only when the connected state differs from the last build;
            // createList records the new state.
            setMenuItems(createList());
        }
    }

    /**
     * Creation of menu list for statistics settings screen.
     * 
     * @return Object[] items containing <code>ListItemModels</code>.
     */
    private Object[] createList() {
        List items = new DoublyLinkedList();
        int index = 0;
        ListItemModel item = null;
        if (Vpn.isConnected()) {
            vpnConnected = true;
            // When connected, the current connection entry is a selectable submenu; otherwise it
            // is a plain, disabled item.
            item = new ListItemModel(ListItemType.TYPE_MENU, "current_connection", index++,
                    PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_CURRENT_CONNECTION), "", null, true, false); //$NON-NLS-1$
        } else {
            vpnConnected = false;
            item = new ListItemModel(ListItemType.TYPE_NORMAL, "current_connection", index++,
                    PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_CURRENT_CONNECTION), "", null, false, false); //$NON-NLS-1$
        }
        items.add(item);

        item = new ListItemModel(ListItemType.TYPE_MENU, "past_connections", index++,
                PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_PAST_CONNECTIONS), "", null, true, false); //$NON-NLS-1$
        items.add(item);
        item = new ListItemModel(ListItemType.TYPE_MENU, "failed_connections", index++,
                PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_FAILED_CONNECTIONS), "", null, true, false); //$NON-NLS-1$
        items.add(item);
        return items.toArray();
    }

    /**
     * Initializes the model state: title, menu items, features and the
     * vpn state listener.
     */
    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));
        setSubTitle(PhraseTags.getPhraseText(PhraseTags.VPN_STATICSTICS));
        setMenuItems(createList());
        setDynamicFeatures(getFeatures());
        // The listener is attached last, after the first list build has set vpnConnected, so
        // updateMenu compares against a known state.
        addListener();
    }

    /**
     * Creates the child model for the menu item selected.
     * 
     * @param lim
     *            The <code>ListItemModel</code>for which child model is to be created.
     * @return the created SLComponent as per the <code>lim</code>.
     */
    protected SLComponentModel createChildModel(ListItemModel lim) {

        // Connection state is checked again on selection, because it may have changed since the
        // list was built; a stale entry yields null.
        if ("current_connection".equals(lim.getId()) && Vpn.isConnected()) {
            // Create VpnStatisticsDetailModel and its view
            VpnStatisticsDetailModel m = new VpnStatisticsDetailModel(CURRENT_CONNECTIONS, -1, "");
            new SLComponentView(m, new SLFullDisplay(""));
            return m;

        } else if ("past_connections".equals(lim.getId())) {

            // Create the statistics menu model and its view
            VpnStatisticsMenuModel statisticsMenuModel = new VpnStatisticsMenuModel(PAST_CONNECTIONS);
            new SLComponentView(statisticsMenuModel, new SLFullDisplay(""));

            return statisticsMenuModel;
        } else if ("failed_connections".equals(lim.getId())) {

            // Create the statistics menu model and its view
            VpnStatisticsMenuModel statisticsMenuModel = new VpnStatisticsMenuModel(FAILED_CONNECTIONS);
            new SLComponentView(statisticsMenuModel, new SLFullDisplay(""));

            return statisticsMenuModel;
        }

        // A null result means no child screen opens for the item.
        return null;
    }

    protected void dispose() {
        removeListener();
        super.dispose();
    }

    /**
     * Adds a property listener to the models properties.
     */
    private void addListener() {
        if (SystemManager.getPropertyManager().propertyExists("device.vpn.state")) {
            SystemManager.getPropertyManager().addListener(localListener, "device.vpn.state");
        }
    }

    /**
     * Removes the listener
     */
    private void removeListener() {
        if (SystemManager.getPropertyManager().propertyExists("device.vpn.state")) {
            // Registration is tied to the property existing, so removal uses the same check as
            // addListener.
            SystemManager.getPropertyManager().removeListener(localListener, "device.vpn.state");
        }
    }

    /**
     * {@inheritDoc}
     */
    protected Feature[] getFeatures() {
        Feature[] dynamicFeatures = new Feature[1];
        Feature exitFeature = Features.createApplicationFeature(Features.EXIT, 0);
        exitFeature.setEnabled(true);

        dynamicFeatures[0] = exitFeature;

        return dynamicFeatures;
    }

    

    public static class VpnStatisticsMenuModel extends SLMenuModel {

        private final int menu_type;

        /**
         * Constructs a menu model for the given type of connections.
         * 
         * @param menu_type
         *            Id for the type of the screen to be opened, either
         *            PAST_CONNECTIONS or FAILED_CONNECTIONS.
         */
        public VpnStatisticsMenuModel(int menu_type) {
            super("vpnStatisticsMenu");
            this.menu_type = menu_type;
        }

        /**
         * Initializes the model state: title, subtitle, the list of
         * connection dates and the features.
         */
        protected void initialize() {

            VpnPastConnectionsProperty connProperty = null;
            String subtitletext = null;
            if (PAST_CONNECTIONS == menu_type) {
                connProperty = (VpnPastConnectionsProperty) getProperty("device.vpn.pastconnections");
                subtitletext = PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_PAST_CONNECTIONS);
            } else if (FAILED_CONNECTIONS == menu_type) {
                connProperty = (VpnPastConnectionsProperty) getProperty("device.vpn.failedconnections");
                subtitletext = PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_FAILED_CONNECTIONS);
            }

            setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));
            setSubTitle(subtitletext);

            if (connProperty != null) {
                List items = new DoublyLinkedList();
                int numElements = connProperty.getNumElements();
                int index = 0;

                // The list is built from the highest index down, so the latest stored entry comes
                // first if entries are appended in time order.
                for (index = numElements - 1; index >= 0; index--) {
                    long connDate = connProperty.getValue(index).getConnectionDate();

                    ListItemModel model;
                    String strConnDate = null;
                    String label;
                    // A date of -1 marks a record with no known connection date, so a fixed phrase
                    // is shown instead.
                    if (connDate == -1) {
                        strConnDate = PhraseTags.getPhraseText(879);
                    } else {
                        Date date = new Date(connDate);

                        strConnDate = TimeFormat.formatDateTimeString(date, true);
                    }
                    label = strConnDate;

                    // The item index is the storage index, not the display position; the detail
                    // model uses it to fetch the record.
                    model = new ListItemModel(ListItemType.TYPE_MENU, "connect_date_" + index, index, label,
                            "", null, true, false);

                    items.add(model);
                }
                setMenuItems(items);
            }

            setDynamicFeatures(getFeatures());
        }

        /**
         * {@inheritDoc}
         */
        protected SLComponentModel createChildModel(ListItemModel lim) {

            if (lim != null) {

                // The label, that is the formatted date, becomes the subtitle of the detail
                // screen.
                VpnStatisticsDetailModel m = new VpnStatisticsDetailModel(menu_type, lim.getIndex(), lim.getLabel());
                new SLComponentView(m, new LogListFullDisplay(""));

                return m;
            }
            return null;
        }

        /**
         * {@inheritDoc}
         */
        public Feature[] getFeatures() {
            Feature[] dynamicFeatures = new Feature[1];
            Feature exitFeature = Features.createApplicationFeature(Features.EXIT, 0);
            exitFeature.setEnabled(true);

            dynamicFeatures[0] = exitFeature;

            return dynamicFeatures;
        }
    }
}
