/*
 * Builds the Wi-Fi hotspot setup page as a list of nine rows in a fixed order, each bound to a
 * device.settings.hotspot property: an on/off toggle, two value menus for band and authentication,
 * and six text inputs for the name, keys and authentication server. Each input row asks the
 * settings mediator whether its property may be edited and starts out showing the property's
 * stored value. The band and authentication rows get child selection pages on the same property,
 * and when a child page is removed the whole menu is rebuilt.
 */
package cip.setg;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.qt.Constants;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringEnum;

/**
 * Top page of the Wi-Fi hotspot application: the hotspot on/off switch, its name, band and
 * authentication, and the keys and server that the chosen authentication needs. The settings
 * mediator decides which rows can be edited; Apply commits them.
 */
public class HotSpotModel extends SLEditMenuModel
{
    static final String pageId = Constants.PAGE_HOTSPOT_MENU;

    public HotSpotModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        // The index is post-incremented on each add, so rows are numbered 0 to 8 in the order they
        // are added; reordering these lines renumbers them.
        List l = new DoublyLinkedList();
        int index = 0;

        l.add(createListItem(ListItemType.TYPE_TOGGLE, "hotspot_onoff", index++,
                PhraseTags.getPhraseText(PhraseTags.HOTSPOT), "", "device.settings.hotspot.onoff", true, false));
        l.add(input("hotspot_ssid", index++, PhraseTags.HOTSPOT_NAME, "device.settings.hotspot.ssid", KateProperty.KATE_ALPHA));
        l.add(createListItem(ListItemType.TYPE_VALUEMENU, "hotspot_band", index++,
                PhraseTags.getPhraseText(PhraseTags.WLAN_FREQ_BAND), "", "device.settings.hotspot.band", true, false));
        l.add(createListItem(ListItemType.TYPE_VALUEMENU, "hotspot_auth", index++,
                PhraseTags.getPhraseText(PhraseTags.HOTSPOT_AUTH_METHOD), "", "device.settings.hotspot.auth", true, false));
        l.add(input("hotspot_passphrase", index++, PhraseTags.HOTSPOT_PSK_PHRASE, "device.settings.hotspot.passphrase", KateProperty.KATE_ALPHA));
        l.add(input("hotspot_wepkey", index++, PhraseTags.WLAN_WEP_KEY1, "device.settings.hotspot.wepkey", KateProperty.KATE_ALPHA));
        l.add(input("hotspot_authserver", index++, PhraseTags.HOTSPOT_EAP_SERVER, "device.settings.hotspot.authserveraddr", KateProperty.KATE_IPV4ADDR));
        l.add(input("hotspot_authport", index++, PhraseTags.HOTSPOT_EAP_SERV_PORT, "device.settings.hotspot.authserverport", KateProperty.KATE_NUMERIC));
        l.add(input("hotspot_authsecret", index++, PhraseTags.HOTSPOT_EAP_SERV_SECRT, "device.settings.hotspot.authserversharedsecret", KateProperty.KATE_ALPHA));

        // Runs on the finished list before setList, so the page is installed with editability
        // already applied.
        updateListEditable(l);
        setList(l);
        setTitle(PhraseTags.getPhraseText(PhraseTags.HOTSPOT_SETUP));
        setDynamicFeatures(getFeatures());
    }

    /**
     * The mode picks the kind of input (alphabetic, IPv4 address or numeric), and editability is
     * read from the mediator once, when the row is built.
     */
    private ListItemModel input(String id, int index, int phrase, String propertyName, StringEnum mode)
    {
        ListItemModel item = createInputItem(id, index, PhraseTags.getPhraseText(phrase), "", mode, propertyName,
                SettingsMediatorFactory.getMediator().isEditable(propertyName), false);
        // Without a bound property the row keeps the empty text it was created with; with one, it
        // shows the property's persistent value as a string.
        if (item.getProperty() != null)
        {
            item.setData(item.getProperty().getPersistentValue().toString());
        }
        return item;
    }

    /**
     * The band and authentication rows open their selection pages.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Stays null for every other row, so only the band and authentication rows get a child
        // page.
        SLComponentModel child = null;
        if ("hotspot_band".equals(item.getId()))
        {
            child = new HotspotBandModel(Constants.PAGE_HOTSPOT_BANDMODEL, item.getProperty());
        }
        else if ("hotspot_auth".equals(item.getId()))
        {
            child = new HotspotAuthModel(Constants.PAGE_HOTSPOT_AUTHMODEL, item.getProperty());
        }
        if (child != null)
        {
            // The view is built only for its side effect of pairing the child with a full display;
            // no reference to it is kept.
            new SLComponentView(child, new SLFullDisplay(""));
        }
        return child;
    }

    /**
     * The authentication chosen decides which key and server rows can be edited.
     */
    public void childRemoved(String oid)
    {
        super.childRemoved(oid);
        // Runs after the base removal, so the rows are rebuilt once the child page is gone.
        updateWholeMenu();
    }
}
