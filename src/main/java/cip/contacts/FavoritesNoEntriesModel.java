package cip.contacts;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;

/**
 * The window model shown when there are no favorite entries.
 */
public class FavoritesNoEntriesModel
                extends LaunchMenuModel
{

    private final static String pageId = "FavoritesNoEntries";

 
    /**
     * The constructor having the argument passed to the constructor of the super class.
     */
    public FavoritesNoEntriesModel()
    {
        // This page id names the window used for the empty-favorites screen.
        super(pageId);
    }


    /**
     * Initialization of the title, prompt and softkeys of this window.
     */
    protected void initialize()
    {
        // set the title and the prompt
        setTitle(PhraseTags.getPhraseText(PhraseTags.FAVORITES));
        setPrompt(PhraseTags.getPhraseText(PhraseTags.FAVORITES_NO_ENTRIES));

        setDynamicFeatures(getFeatures());
    }


    protected Feature[] getFeatures()
    {
        // The only softkey offered is exit; there is nothing to select.
        Feature[] allfeatures = new Feature[1];
        allfeatures[0] = Features.createApplicationFeature(Features.EXIT);
        return allfeatures;
    }


    protected int getLaunchContext()
    {
        // Launch context 0 is passed on to the launch menu unchanged.
        return 0;
    }


    /**
     * The window has no entries, so no child window can open from it.
     */
    protected SLComponentModel createChildModel(ListItemModel aChildItem)
    {
        return null;
    }

}
