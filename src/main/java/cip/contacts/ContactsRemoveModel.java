/*
 * Confirmation alert for removing a favorite contact. Delete sends the stored remove key to the
 * stored contacts page and then closes the alert. Cancel and the exit action only close it.
 */
package cip.contacts;

import cip.app.Feature;
import cip.comp.QtProvider;
import cip.comp.SLAlertModel;
import cip.go4.Features;

public class ContactsRemoveModel extends SLAlertModel
{

    private String mContactsPage;

    private String mRemoveFav;


    public ContactsRemoveModel(String aTitle, String aMessage, String aContactsPage, String aRemoveFav)
    {
        super(aTitle, aMessage, true);
        mContactsPage = aContactsPage;
        mRemoveFav = aRemoveFav;
    }


    /**
     * @see cip.app.IFeatureListener#featureInvoked(cip.app.Feature, int)
     */
    protected void featureInvoked(Feature aFeature, int aContext)
    {
        // Features other than cancel and delete are ignored, and the alert stays open.
        if (aFeature.getData().equals(Features.CANCEL))
        {
            removeMe();
        }
        else if (aFeature.getData().equals(Features.DELETE))
        {
            // The key goes to the contacts page before the alert removes itself.
            QtProvider.sendKey(mContactsPage, mRemoveFav);            
            removeMe();
        }       
    }


    /**
     * @see cip.comp.SLAlertModel#performExitAction()
     */
    public void performExitAction()
    {
        removeMe();
    }


    protected Feature[] getFeatures()
    {
        // Slot 0 is left null, so only cancel and delete appear, in slots 1 and 2.
        Feature[] features = new Feature[3];
        features[0] = null;
        features[1] = Features.createApplicationFeature(Features.CANCEL, 1016);
        features[1].setMode(0);
        features[2] = Features.createApplicationFeature(Features.DELETE, 1016, 2);        
        return features;
    }
}
