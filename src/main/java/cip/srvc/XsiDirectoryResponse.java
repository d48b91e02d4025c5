/*
 * Turns a directory XML object into a list of name and number items and answers soft-key features
 * on it. On the first processResponse it builds one list item per directory entry, wraps them in a
 * MenuResponse, and sets up to four default features. It then always defers to the adapter's own
 * processing. Dial and Select dial the selected item's data, Edit Dial opens an edit child seeded
 * with it, and Cancel runs the adapter handling before asking to be removed. Menu calls such as
 * getActivatedItem and menuFeatureInvoked pass through to menuResponse.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.BLFListItemModel;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.l10n.PhraseTags;
import cip.snf.BLFSubscriptionData;
import cip.util.List;
import cip.util.ListValue;
import cip.xsi.XmlDirectoryItemElement;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;

final class XsiDirectoryResponse extends XsiResponseAdapter implements MenuIF {
    /**
     * Starts as the shared NULL_MENU_RESPONSE sentinel. processResponse replaces it only while it
     * is still the sentinel, and setMenuReference can replace it directly.
     */
    private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE;

    XsiDirectoryResponse(XsiRequestor requester, HttpClientResponse httpResponse, XmlDisplayableObject xsiDispObject) {
        super(requester, httpResponse, xsiDispObject);
    }

    public int getResponseType() {
        return 2;
    }

    void featureInvoked(Feature feature, int nth) {
        // The first comparison calls equals on the feature data, so that data must be non-null.
        if (feature.getData().equals(Features.EDIT_DIAL)) {
            // The selected item's data is read as the number to edit, so each item must be a
            // ListItemModel whose data is a String.
            String dial = (String) ((ListItemModel) get(getSelectedIndex())).getData();
            ComponentFeature cancelFeature = new ComponentFeature(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL), true, 1, null);
            cancelFeature.setTitle(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL));
            EditDialModel edit = new EditDialModel(cancelFeature, dial, true);
            SLFullDisplay display = new SLFullDisplay("");
            new SLComponentView(edit, display);
            // The child is opened by its name, so it is added first.
            addChild(edit);
            openChild(edit.getName());
        } else if (feature.getData().equals(Features.DIAL) || Features.SELECT.equals(feature.getData())) {
            setDialString((String) ((ListItemModel) get(getSelectedIndex())).getData());
            dial();
        } else if (feature.getData().equals(Features.CANCEL)) {
            // Adapter handling runs before the remove event is sent.
            super.featureInvoked(feature, nth);
            sendRemoveMeEvent();
        } else {
            super.featureInvoked(feature, nth);
        }
    }

    void processResponse() {
        XmlDirectoryObject xmlDidObj = (XmlDirectoryObject) xsiDispObject;
        ListValue listValue = new ListValue();
        XmlDirectoryItemElement[] xsiDirItem = xmlDidObj.getDirectoryItems();
        // Only the first call builds the list and features. Later calls, or calls after
        // setMenuReference has replaced the sentinel, go straight to the adapter's processing.
        if (menuResponse == MenuResponse.NULL_MENU_RESPONSE) {
            for (int i = 0; i < xsiDirItem.length; ++i) {
                String strDirName = xsiDirItem[i].getName();
                String strDirNumber = xsiDirItem[i].getTelephone();
                // Item i carries its index i, the entry name twice, and the telephone number twice
                // plus in the subscription data, so dialing uses the number.
                listValue.addLast(new BLFListItemModel(strDirName, i, strDirName, strDirNumber,
                        null, true, true, strDirNumber, new BLFSubscriptionData("", strDirNumber)));
            }

            menuResponse = new MenuResponse(listValue.get(), this);
            menuResponse.initialize();
            // Slots that are not filled stay null. For example, an empty list with no refresh URL
            // yields EXIT followed by three nulls.
            Feature[] applicationFeatures = new Feature[4];
            List xmlListItems = getList();
            applicationFeatures[0] = Features.createApplicationFeature(Features.EXIT);
            // Dial and Edit Dial are offered only when the list exists and has at least one item.
            if (xmlListItems != null && 0 != xmlListItems.size()) {
                applicationFeatures[1] = Features.createApplicationFeature(Features.DIAL);
                // Dial starts enabled or disabled according to the current callFeaturesEnabled
                // value.
                applicationFeatures[1].setEnabled(callFeaturesEnabled
                        .getValue());
                applicationFeatures[2] = Features.createApplicationFeature(Features.EDIT_DIAL);
            }
            // Next is offered only when the HTTP response carries a refresh URL.
            if (httpResponse.haveRefreshUrl()) {
		        applicationFeatures[3] = Features.createApplicationFeature(Features.NEXT);
            }
            setDefaultFeatures(applicationFeatures);
        }
        super.processResponse();
    }

    public void initialize() {
        menuResponse.initialize();
        super.initialize();
    }

    public void dispose() {
        menuResponse.dispose();
        super.dispose();
    }

    public void activate(int index) {
        List children = getList();
        // Accepts only indexes from 0 to size - 1. With 3 items, index 3 or -1 does nothing, and
        // with an empty list size - 1 is -1, so no index passes.
        if (0 <= index && index <= children.size() - 1) {
            setDialString((String) ((ListItemModel) children.get(index)).getData());
            dial();
        }
    }

    public ListItemModel getActivatedItem() {
        return menuResponse.getActivatedItem();
    }

    public void childRemoved(String childName) {
        menuResponse.childRemoved(childName);
    }

    public boolean menuFeatureInvoked(Feature feature, int nth) {
        return menuResponse.menuFeatureInvoked(feature, nth);
    }

    public void onItemSelected(Object selected) {
        // A null selection keeps the previous dial string.
        if (selected != null) {
            setDialString((String) ((ListItemModel) selected).getData());
        }
    }

    public void setMenuReference(MenuResponse mr) {
        menuResponse = mr;
    }
}
