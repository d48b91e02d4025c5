package cip.contacts;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;

/**
 * The window model shown when no directory service is available.
 */
public class DirectoryNoServiceModel
                extends LaunchMenuModel
{

    private final static String pageId = "DirectoryNoService";

 
    /**
     * The constructor having the argument passed to the constructor of the super class.
     */
    public DirectoryNoServiceModel()
    {
        // This page id names the window used for the no-service screen.
        super(pageId);
    }


    /**
     * Initialization of the title, prompt and softkeys of this window.
     */
    protected void initialize()
    {
        // set the title and the prompt
        setTitle(PhraseTags.getPhraseText(PhraseTags.CONTACTS));
        setPrompt(PhraseTags.getPhraseText(PhraseTags.NO_CONTACTS_APPS));      

        setDynamicFeatures(getFeatures());
    }


    protected Feature[] getFeatures()
    {
        // The only softkey offered is exit.
        Feature[] allfeatures = new Feature[1];
        allfeatures[0] = Features.createApplicationFeature(Features.EXIT);
        return allfeatures;
    }


    /**
     * Launch context 0 is passed on to the launch menu unchanged.
     */
    protected int getLaunchContext()
    {
        return 0;
    }


    /**
     * The window has no items, so no child window can open from it.
     */
    protected SLComponentModel createChildModel(ListItemModel aChildItem)
    {
        return null;
    }

}
