/*
 * Builds the top settings menu of four entries: network, security, status and reset. Select runs
 * the inherited default action for the selected entry, exit and back remove the page, and other
 * features are deferred. createChildModel returns a child page only for the "network" entry, a
 * NetworkSettingModel given its own view and full display; the other ids get null.
 */
package cip.comp;

import cip.app.Feature;
import cip.go4.Features;
import cip.setg.NetworkSettingModel;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class DemoSettingsTopModel extends SLComponentModel {

    static final String pageId = "DemoSettingsTop";

    /**
     * Creates a new DemoSettingsTopModel object.
     */
    public DemoSettingsTopModel() {
        super(pageId);
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    protected void initialize() {
        // Each entry is a menu with a null property, listed at positions 0 to 3.
        List theList = new DoublyLinkedList();
        theList.add(new ListItemModel(ListItemType.TYPE_MENU, "network", 0,
                "Network Setup", "Network Setup", null, true, false));
        theList.add(new ListItemModel(ListItemType.TYPE_MENU, "security", 1,
                "Security Setup", "Security Setup", null, true, false));
        theList.add(new ListItemModel(ListItemType.TYPE_MENU, "status", 2,
                "Status", "Status", null, true, false));
        theList.add(new ListItemModel(ListItemType.TYPE_MENU, "reset", 3,
                "Reset Settings", "Reset Settings", null, true, false));
        setList(theList);

        Feature[] theFeatures = getFeatures();
        setDynamicFeatures(theFeatures);
    }

    protected void dispose() {
        // Empties the list held by the inherited theList field.
        theList.get().clear();
    }

    /**
     * Opens the selected entry on select and removes this page on exit or back.
     */
    protected void featureInvoked(cip.app.Feature objFeature, int nEventType) {
        if (objFeature.getData().equals(Features.SELECT)) {
            Object obj = getSelectedEntry();

            // Acts only when the selection is a ListItemModel; null fails the instanceof test as
            // well.
            if ((obj != null) && (obj instanceof ListItemModel)) {
                performDefaultAction();
            }
        } else if (objFeature.getData().equals(Features.EXIT)) {
            removeMe();
        } else if (objFeature.getData().equals(Features.BACK)) {
            removeMe();
        } else {
            // Apply, revert and backspace, among others, are handed to deferFeature.
            deferFeature(objFeature, nEventType);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel entry) {
        // Matching is exact and case-sensitive; "security", "status" and "reset" fall through to
        // null.
        if (entry.getId().equals("network")) {
            NetworkSettingModel model = new NetworkSettingModel();
            // The child gets its view before it is returned, so it arrives ready to display.
            model.setView(new SLComponentView(model, new SLFullDisplay("")));

            return model;
        }

        return null;
    }

    protected Feature[] getFeatures() {
        // Four enabled features in a fixed order; the first three pass a third argument of 0, 1
        // and 2, while backspace uses the two-argument form.
        Feature[] theFeatures = new Feature[4];
        theFeatures[0] = Features.createApplicationFeature(Features.EXIT, 0, 0);
        theFeatures[0].setEnabled(true);
        theFeatures[1] = Features.createApplicationFeature(Features.APPLY, 0,
                1);
        theFeatures[1].setEnabled(true);
        theFeatures[2] = Features.createApplicationFeature(Features.REVERT, 0,
                2);
        theFeatures[2].setEnabled(true);
        theFeatures[3] = Features.createApplicationFeature(Features.BACKSPACE,
                0);
        theFeatures[3].setEnabled(true);

        return theFeatures;
    }
}
