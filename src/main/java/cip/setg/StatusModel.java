/*
 * Builds the admin status menu page. WLAN entries appear only when the device supports WLAN and
 * the vendor Wi-Fi setting is on, and a VPN entry appears only when the VPN-configured boolean is
 * true. When an entry is picked, createChildModel matches its string id against the ids given in
 * initialize and builds the child model with its view. The page listens to the VPN and Wi-Fi
 * properties and removes itself when either changes, instead of patching its item list, so the
 * conditional entries are decided once per page instance. dispose must unregister that same
 * listener.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.LogListFullDisplay;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class StatusModel extends SLMenuModel
{
    /**
     * Page identifier passed to the SLMenuModel constructor.
     */
    static final String pageId = "AdminStatus";

    /**
     * References to the conditional items; each stays null unless its condition held when
     * initialize ran.
     */
    private ListItemModel wlanstatisticsItem = null;
    private ListItemModel wlanApInfoItem = null;
    private ListItemModel vpnStatusItem = null;

    public StatusModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        List menuItems = new DoublyLinkedList();
        // Each added item takes the next value, so positions stay contiguous whatever is skipped.
        // With Wi-Fi off and VPN configured, StatusMessages is 0, NetworkStatistics 1,
        // CallStatistics 2 and VpnStatisticsMenu 3. With Wi-Fi on as well, the WLAN items take 2
        // and 4 and the VPN entry becomes 5.
        int index = 0;

        menuItems.add(new ListItemModel(ListItemType.TYPE_MENU, "StatusMessages",
                                        index++, PhraseTags.getPhraseText(PhraseTags.StatusMessages),
                                        "", // value
                                        null, // action
                                        true, // enabled
                                        false)); // selected

        menuItems.add(new ListItemModel(ListItemType.TYPE_MENU, "NetworkStatistics",
                                        index++, PhraseTags.getPhraseText(PhraseTags.NetworkStatistics),
                                        "", // value
                                        null, // action
                                        true, // enabled
                                        false)); // selected

        // WLAN statistics sits between network and call statistics, so the later indexes shift by
        // one when this check passes.
        if (isWifiEnabled())
        {
                wlanstatisticsItem = new ListItemModel(ListItemType.TYPE_MENU,
                                        "WlanStatistics",                                                          index++,
                        PhraseTags.getPhraseText(PhraseTags.WLAN_STATS),
                        "", // value
                        null, // action
                        true, // enabled
                        false); // selected
                menuItems.add(wlanstatisticsItem);
        }

        menuItems.add(new ListItemModel(ListItemType.TYPE_MENU, "CallStatistics",
                                        index++, PhraseTags.getPhraseText(PhraseTags.CallStatistics),
                                        "", // value
                                        null, // action
                                        true, // enabled
                                        false)); // selected

        if (isWifiEnabled())
        {
            wlanApInfoItem = new ListItemModel(ListItemType.TYPE_MENU,
                                        "WlanApInfo",
                                        index++, PhraseTags.getPhraseText(PhraseTags.WLAN_CURRENT_AP),
                                        "", // value
                                        null, // action
                                        true, // enabled
                                        false); // selected
            menuItems.add(wlanApInfoItem);
        }

        // The property is cast to BooleanProperty, so it must exist and hold a boolean when the
        // page initializes.
        if (((BooleanProperty)getProperty("device.vpn.configured")).getValue())
        {
            vpnStatusItem = new ListItemModel(ListItemType.TYPE_MENU,
                                  "VpnStatisticsMenu",
                                  index++, PhraseTags.getPhraseText(PhraseTags.VPN_STATICSTICS),
                                  "", // value
                                  null, // action
                                  true, // enabled
                                  false); // selected
            menuItems.add(vpnStatusItem);
        }
        // The list becomes the menu only after every conditional item has been added, so the
        // display order is fixed here.
        setMenuItems(menuItems.toArray());

        setDynamicFeatures(getFeatures());

         // Listeners are added only for properties that exist. dispose checks the same condition
         // before removing them, so registration and removal stay paired.
         if (SystemManager.getPropertyManager().propertyExists("device.vpn.configured"))
         {
             SystemManager.getPropertyManager().addListener(propertyListener,
                                                    "device.vpn.configured");
         }

         if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.wifi"))
         {
             SystemManager.getPropertyManager().addListener(propertyListener,
                 "device.settings.config.vendorconfig.wifi");
         }
    }

    protected SLComponentModel createChildModel(ListItemModel menuItem)
    {
            // Prints each requested child id to standard output as a trace.
            System.out.println("====>> StatusModel.createChild for: " + menuItem.getId());

        // The ids tested here must match the ids given in initialize; an id with no branch reaches
        // the final return of null.
        if ("StatusMessages".equals(menuItem.getId()))
        {
            StatusMessagesModel msgModel = new StatusMessagesModel();
            SLComponentView msgView = new SLComponentView(msgModel,
                new StatusMessagesFullDisplay(""));
            msgModel.setView(msgView);

            return msgModel;
        }

        // WLAN statistics, call statistics and access point info reuse the generic log list
        // display, while status messages and network statistics have their own displays.
        if ("WlanStatistics".equals(menuItem.getId()))
        {
                WlanStatisticsModel wlanStatsModel =
                        new WlanStatisticsModel();
                SLComponentView wlanStatView = new SLComponentView(
                                        wlanStatsModel, new LogListFullDisplay(""));
                wlanStatsModel.setView(wlanStatView);

                return wlanStatsModel;
        }

        if ("NetworkStatistics".equals(menuItem.getId()))
        {
            NetworkStatisticsModel statsModel =
                new NetworkStatisticsModel();
            SLComponentView statsView = new SLComponentView(
                                    statsModel, new NetworkStatisticsFullDisplay(""));
            statsModel.setView(statsView);

            return statsModel;
        }

        if ("CallStatistics".equals(menuItem.getId()))
        {
            CallStatisticsModel callModel =
                new CallStatisticsModel();
            SLComponentView callView = new SLComponentView(
                                    callModel, new LogListFullDisplay(""));
            callModel.setView(callView);

            return callModel;
        }

            if ("WlanApInfo".equals(menuItem.getId()))
            {
                WlanApModel apModel =
                    new WlanApModel();
                SLComponentView apView = new SLComponentView(
                                    apModel, new LogListFullDisplay(""));
                apModel.setView(apView);

                return apModel;
            }
    if( "VpnStatisticsMenu".equals( menuItem.getId() ) )
    {
        VpnStatisticsModel statusModel = new VpnStatisticsModel();
        // VPN statistics use the plain SLFullDisplay.
        SLComponentView view = new SLComponentView( statusModel, new SLFullDisplay("") );
        return statusModel;
    }
    return null;
    }

    /**
     * Offers a single Exit feature in slot 0, enabled.
     */
    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[1];

        features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        features[0].setEnabled(true);
        return features;
    }

    /**
     * Removes the listener under the same existence checks used in initialize, then lets the
     * superclass release the rest.
     */
    protected void dispose()
    {
        if (SystemManager.getPropertyManager().propertyExists("device.vpn.configured"))
        {
            SystemManager.getPropertyManager().removeListener(propertyListener,
                                                   "device.vpn.configured");
        }

        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.wifi"))
        {
            SystemManager.getPropertyManager().removeListener(propertyListener,
                 "device.settings.config.vendorconfig.wifi");
        }
        super.dispose();
    }

    /**
     * Short-circuits, so the vendor Wi-Fi property is read only when the hardware reports WLAN
     * support; that property must then be a BooleanProperty. initialize calls this once for each
     * WLAN item.
     */
    private boolean isWifiEnabled()
    {
        return (DeviceNetworkCapabilities.supportsWlan() && ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi")).getValue() == true);
    }

    /**
     * Shared by both registrations; a value change to either property removes the page rather than
     * editing its items.
     */
    private IPropertyListener propertyListener = new IPropertyListener()
    {
        public void propertyChanged(Property prop)
        {
            if (prop.getName().equals("device.vpn.configured"))
            {
                 removeMe();
            }
            else if (prop.getName().equals("device.settings.config.vendorconfig.wifi"))
            {
                //Wi-Fi configuration changed. Remove this page.
                removeMe();
            }
        }

        // Additions and removals of properties are ignored; only value changes act.
        public void propertyAdded(Property property)
        {
        }

        public void propertyRemoved(Property property)
        {
        }
    };
}
