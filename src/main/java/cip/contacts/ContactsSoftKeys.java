package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.KateProperty;

/**
 * This class defines the names of all the softkeys to be displayed on the main window of 'Contacts
 * Search' application. Depending on the state of UI, softkey set for the main window changes. This
 * class provides softkey sets referenced by the names as defined for the particular state.
 */
public class ContactsSoftKeys
{
    /**
     * Softkeys for the main window of 'Contacts Search'.
     */
    public static final int SOFTKEY_INPUT_BOX = 0;

    /**
     * These ids are the states passed in by Qt through updateSoftkeys and are matched in
     * getFeatureSet; "DIAL" or "NODIAL" decides whether call is enabled, and the rest picks add or
     * remove favorite.
     */
    public static final int SOFTKEY_DIAL_ADDFAVORITE = 1;

    public static final int SOFTKEY_DIAL_REMOVEFAVORITE = 2;

    public static final int SOFTKEY_NODIAL_ADDFAVORITE = 3;

    public static final int SOFTKEY_NODIAL_REMOVEFAVORITE = 4;

    private Feature featureExit;

    private Feature featureBackspace;

    private Feature featureCall;

    private Feature featureUriDial;

    private Feature featureAddFavorite;

    private Feature featureRemoveFavorite;

    private ContactsWindowModel parentModel;

    private boolean abcmode;


    /**
     * The same Feature objects are reused across all sets, so enabling backspace or relabelling
     * the dial key shows in whichever set is current. Backspace starts disabled because the input
     * starts empty, and abcmode starts true to match the "1 2 3" label.
     */
    public ContactsSoftKeys(ContactsWindowModel aParentModel)
    {
        featureExit = Features.createApplicationFeature(Features.EXIT);
        featureBackspace = Features.createBackspaceFeature();
        featureBackspace.setEnabled(false);
        featureCall = Features.createApplicationFeature(Features.CALL,
                                                        0,
                                                        1);        
        featureUriDial = Features.createApplicationFeature(Features.URI_DIAL);
        featureUriDial.setLabel("1 2 3");
        featureAddFavorite = Features.createAddFavoriteFeature();
        featureRemoveFavorite = Features.createRemoveFavoriteFeature();
        parentModel = aParentModel;
        abcmode = true;
    }

    /**
     * This helper method retrieves the feature set based upon the set of parameters supplied.
     */
    private Feature[] getListItemFeatureSet(boolean aTelephoneEnabled, boolean aRemoveFavorite)
    {
        debug("LIST_ITEM features");
        // Setting call on the shared feature also carries over to later sets until it is set
        // again.
        featureCall.setEnabled(aTelephoneEnabled);
        return new Feature[] { featureExit,
                              featureBackspace,
                              featureCall,
                              (aRemoveFavorite ? featureRemoveFavorite : featureAddFavorite)};

    }


    private Feature[] getInputBoxFeatureSet()
    {
        debug("INPUT_BOX features");
        return new Feature[] { featureExit, featureBackspace, featureUriDial };
    }


    /**
     * Unknown ids give an empty array, not null, so the caller can always pass the result on.
     */
    public Feature[] getFeatureSet(int aFeatureSetId)
    {

        switch (aFeatureSetId)
        {
            case SOFTKEY_INPUT_BOX:
                return getInputBoxFeatureSet();

            case SOFTKEY_DIAL_ADDFAVORITE:
                return getListItemFeatureSet(true, false);

            case SOFTKEY_DIAL_REMOVEFAVORITE:
                return getListItemFeatureSet(true, true);

            case SOFTKEY_NODIAL_ADDFAVORITE:
                return getListItemFeatureSet(false, false);

            case SOFTKEY_NODIAL_REMOVEFAVORITE:
                return getListItemFeatureSet(false, true);

            default:

        }
        return new Feature[] {};
    }


    public void setBackspaceEnabled(boolean aActive)
    {
        featureBackspace.setEnabled(aActive);
    }


    /**
     * Toggle the abcmode softkey (1 2 3 <-> A B C)
     */
    private void setUriMode(boolean aMode)
    {
        // The label always shows the mode the key switches to: in search (abc) mode it reads "1 2
        // 3", in telephone mode "A B C".
        abcmode = aMode;

        // change Key and set ActiveInputMode accordingly
        if (abcmode)
        {
            featureUriDial.setLabel("1 2 3");
            parentModel.setInputMode(KateProperty.KATE_SEARCH);
        }
        else
        {
            featureUriDial.setLabel("A B C");
            parentModel.setInputMode(KateProperty.KATE_TELEPHONE);

        }
    }


    public void toggleABC123SwitchKey()
    {
        setUriMode(!abcmode);
    }


    private void debug(String aMsg)
    {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?", aMsg);
    }

}
