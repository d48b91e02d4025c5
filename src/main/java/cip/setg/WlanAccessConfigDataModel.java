package cip.setg;

import cip.comp.ListItemModel;

import java.util.List;

/**
 * 
 * Model to manage the selection of the WLAN scan type.
 */
public class WlanAccessConfigDataModel {
    /**
     * Constructs an instance with the given name and data.
     * @param name The name of the model.
     * @param data Data associated with this model.
     */
    public WlanAccessConfigDataModel (String name,
                                      final List<ListItemModel> data) {
    }

    /**
     * Tells whether the item is selected based on the WLAN scanning status.
     * 
     * @param item
     *            The ListItemModel to validate.
     * @return true if the item matches the configured scan type.
     */
    protected boolean isSelectedItem(ListItemModel item) {

        boolean isSelected = false;

        WlanAccessConfigProperty accessConfig;

        // A pending provisional value wins over the stored one, so the selection mark shows the
        // user's unsaved choice.
        if (item.getProperty().getProvisionalIF().hasProvisionalValue()) {
            // Use the provisional value when one is pending.
            accessConfig = new WlanAccessConfigProperty((Integer) item.getProperty().getProvisionalIF()
                    .getProvisionalValue());
        } else {
            accessConfig = (WlanAccessConfigProperty) item.getProperty();
        }

        // Item data must be an Integer scan constant; other types throw ClassCastException and
        // unknown values mark nothing selected.
        switch ((Integer) item.getData()) {
        case WlanAccessConfig.WLAN_SCAN_AUTO:
            isSelected = (accessConfig.isAuto());
            break;
        case WlanAccessConfig.WLAN_SCAN_SINGLE_AP:
            isSelected = (accessConfig.isSingleAp());
            break;
        case WlanAccessConfig.WLAN_SCAN_CONTINUOUS:
            isSelected = (accessConfig.isContinuous());
            break;
        default:
            isSelected = false;
        }

        return isSelected;
    }
}
