/*
 * Backs the video bandwidth menu with one toggle item per value in
 * VideoBandwidthProperty.itemsArray, showing the item that matches the current property value as
 * enabled. Choosing an item sets the property without committing it. Save commits the value, while
 * Cancel or disposal reverts any uncommitted change. List positions equal array indexes, which
 * enabledIndex relies on.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.props.Property;
import cip.video.VideoBandwidthProperty;

public class VideoBandwidthModel extends SLMenuModel {
    private VideoBandwidthProperty videoBandwidthProperty;
    /**
     * Index of the enabled item, or -1 when the current value matches no entry.
     */
    private int enabledIndex;

    public VideoBandwidthModel() {
        super("VideoBandwidth");

    }

    /**
     * The property must be fetched before createMenuItems, which reads its value.
     */
    protected void initialize() {
        videoBandwidthProperty = (VideoBandwidthProperty) Property.getProperty("device.preferences.video.bandwidth");
        theList = getList();
        removeAllElements();
        createMenuItems();
        setSelectedIndex(0);
        notifyUpdateToView(9);
        setDynamicFeatures(getFeatures());
    }

    // create the menu items for the views
    private void createMenuItems() {

        ListItemModel lim;

        //get the enabled index from the property value
        int bandwidthValue = videoBandwidthProperty.getValue();
        // Reset so a rebuilt list starts with no item enabled. For example, if the current value
        // equals the third array entry, the loop sets this to 2.
        enabledIndex = -1;

        int[] itemArray = VideoBandwidthProperty.itemsArray;
        for (int i = 0; i < itemArray.length; i++) {
            if (itemArray[i] == bandwidthValue) {
                enabledIndex = i;
            }
            // Each item carries its bandwidth value as an Integer in its data, which setEnabled
            // reads back into the property.
            lim = new ListItemModel(ListItemType.TYPE_TOGGLE,
                                    String.valueOf(itemArray[i]),
                                    i,
                                    videoBandwidthProperty.getDisplayValue(itemArray[i]),
                                    String.valueOf(itemArray[i]),
                                    null, enabledIndex == i,
                                    true, new Integer(itemArray[i]));
            theList.addLast(lim);
        }
    }

    protected void dispose() {
        // Reverts a value set by a selection but never saved.
        if (videoBandwidthProperty.hasChanged()) {
            videoBandwidthProperty.revertValue();
        }
        super.dispose();
    }

    // return the cancel-save option
    protected Feature[] getFeatures() {
        return PreferencesFeatureSets.blankCancelSaveSet_Prf;
    }

    // enable the highlighted item disabling the previous item
    private void setEnabled() {

        int newSelection;
        Object tmpLim;

        newSelection = getSelectedIndex();

        // disable the current enabled menu item and enable the selected item
        // ignore if it is empty list or error
        if (getList().get().size() == 0) {
            return;
        }

        if (newSelection == -1) {
            return;
        }

        // only intersted in something that has been changed
        if (newSelection != enabledIndex) {

            tmpLim = getListItem(newSelection);

            if (tmpLim != null && tmpLim instanceof ListItemModel) {

                if (enabledIndex >= 0) {
                    ((ListItemModel)getListItem(enabledIndex)).
                            setEnabled(false);
                }
                ((ListItemModel)tmpLim).setEnabled(true);

                videoBandwidthProperty.setValue(((Integer)((ListItemModel)tmpLim).getData()).intValue());

                enabledIndex = newSelection;
                notifyUpdateToView(8);

            }
        }
    }

    public void performDefaultAction() {
        setEnabled();
    }

    protected void featureInvoked(Feature inputFeature, int invokeMode) {
        if (inputFeature.getData().equals(Features.CANCEL)) {
            if (videoBandwidthProperty.hasChanged()) {
                videoBandwidthProperty.revertValue();
            }

            // Remove the bandwidth menu from the queue.
            removeMe();
        }
        else if (inputFeature.getData().equals(Features.SAVE)) {
            // Applies the highlighted item first, so Save takes effect even if the item was never
            // confirmed with the default action.
            setEnabled();
            videoBandwidthProperty.commit();

            // Remove the bandwidth menu from the queue.
            removeMe();
        }
    }
}
