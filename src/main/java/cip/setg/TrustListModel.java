/*
 * Builds a three-entry trust list menu for the CTL, ITL and config files, and opens the matching
 * detail model when an entry is chosen. createChildModel selects the model by the entry's string
 * id and pairs it with a TrustListFullDisplay. An id it does not know falls through to the
 * superclass. The page offers only an Exit feature.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class TrustListModel extends SLMenuModel
{
    static final String pageId = "TrustList";

    public TrustListModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        List menuItems = new DoublyLinkedList();

        // All three entries pass 0 as their position argument.
        menuItems.add(new ListItemModel(ListItemType.TYPE_MENU, "ctl",
            0, PhraseTags.getPhraseText(PhraseTags.CTL_FILE),
            "", // value
            null, //action
            true, //enabled
            false)); //selected

        menuItems.add(new ListItemModel(ListItemType.TYPE_MENU, "itl",
            0, PhraseTags.getPhraseText(PhraseTags.ITL_FILE),
            "", // value
            null, //action
            true, //enabled
            false)); //selected

        menuItems.add(new ListItemModel(ListItemType.TYPE_MENU, "config",
            0, PhraseTags.getPhraseText(PhraseTags.CONFIG_FILE),
            "", // value
            null, //action
            true, //enabled
            false)); //selected

        setList(menuItems);

        //Configure features on the menu screen.
        setDynamicFeatures(getFeatures());
    }

    /**
     * The ids compared here must match those given in initialize. Each child gets a fresh view
     * built around its own TrustListFullDisplay.
     */
    protected SLComponentModel createChildModel(ListItemModel menuItem)
    {
        if (menuItem.getId().equals("ctl"))
        {
            CtlInfoModel model = new CtlInfoModel();
            SLComponentView view = new SLComponentView(model, new TrustListFullDisplay(""));
            model.setView(view);

            return model;
        }

        if (menuItem.getId().equals("itl"))
        {
            ItlInfoModel model = new ItlInfoModel();
            SLComponentView view = new SLComponentView(model, new TrustListFullDisplay(""));
            model.setView(view);

            return model;
        }

        if (menuItem.getId().equals("config"))
        {
            SignedConfigModel model = new SignedConfigModel();
            SLComponentView view = new SLComponentView(model, new TrustListFullDisplay(""));
            model.setView(view);

            return model;
        }

        // Ids other than the three above are handed to the superclass.
        return super.createChildModel(menuItem);
    }

    /**
     * A single Exit feature in slot 0, enabled.
     */
    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[1];

        features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        features[0].setEnabled(true);
        return features;
    }
}
