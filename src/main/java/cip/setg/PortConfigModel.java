/*
 * Edits a port speed and duplex setting as a single-choice list of six entries: auto, 10 and 100
 * at half and full duplex, and 1000 full. Each entry carries an Integer that is staged as a
 * provisional value on the wrapped property when picked. Apply commits the staged value, Revert
 * discards it, and Back warns while changes are unsaved. setSelection marks the entry that matches
 * the staged value, or the property's own state when nothing is staged, by enabling only matching
 * rows. Each selection path first asks the settings mediator whether the property is editable.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class PortConfigModel
extends SLEditMenuModel
{

    /**
     * Set by the constructor. featureInvoked, performDefaultAction and isSelected use it without a
     * null check, and isSelected needs it to be a PortConfigProperty.
     */
    Property itemProperty = null;
    /**
     * Returned by getFeatureByItem for every row.
     */
    Feature selectFeature = Features.createApplicationFeature(Features.SELECT);

    protected void featureInvoked(Feature feature, int viewId)
    {
        // The editability check comes before any feature, so while the setting is locked even
        // features meant for the base class are refused.
        if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName()))
        {
            displayDisabledAlert();
            return;
        }

        if (feature.getData().equals(Features.SELECT))
        {
            Object richObject = getSelectedEntry();

            // The instanceof test also rejects null.
            if (richObject != null && richObject instanceof ListItemModel)
            {
                // processSelect reads the selection again itself rather than using richObject.
                processSelect();
            }
        }
        else
        {
            super.featureInvoked(feature, viewId);
        }
    }

    public PortConfigModel(String title, Property itemProperty)
    {
        super(title);
        this.itemProperty = itemProperty;
    }

    protected void initialize()
    {
        // List position and stored value differ: 10 Full sits at position 2 but stores 3, 100 Half
        // sits at 3 and stores 2, and 1000 Full stores 15. The stored Integer, not the position,
        // becomes the provisional value.
        List items = new DoublyLinkedList();

        // Add items
        // Add Auto
        ListItemModel autoItem = new ListItemModel(ListItemType.TYPE_NORMAL,
                                            "auto",
                                            0,
                                            PhraseTags.getPhraseText(PhraseTags.AutoNegotiate),
                                            "Auto Negotiate",
                                            null,
                                            true,
                                            false);
        autoItem.setData(new Integer(0));
        items.add(autoItem);

        // Add 10 half
        ListItemModel tenhalfItem = new ListItemModel(ListItemType.TYPE_NORMAL,
                                            "tenhalf",
                                            1,
                                            "10 " + PhraseTags.getPhraseText(PhraseTags.Half),
                                            "10 Half",
                                            null,
                                            false,
                                            false);
        tenhalfItem.setData(new Integer(1));
        items.add(tenhalfItem);


        // Add 10 Full
        ListItemModel tenfullItem = new ListItemModel(ListItemType.TYPE_NORMAL,
                                            "tenfull",
                                            2,
                                            "10 " + PhraseTags.getPhraseText(PhraseTags.Full),
                                            "10 Full",
                                            null,
                                            false,
                                            false);
        tenfullItem.setData(new Integer(3));
        items.add(tenfullItem);


        // Add 100 Half
        ListItemModel hunhalfItem = new ListItemModel(ListItemType.TYPE_NORMAL,
                                            "hunhalf",
                                            3,
                                            "100 " + PhraseTags.getPhraseText(PhraseTags.Half),
                                            "100 Half",
                                            null,
                                            false,
                                            false);
        hunhalfItem.setData(new Integer(2));
        items.add(hunhalfItem);

        // Add 100 Full
        ListItemModel hunfullItem = new ListItemModel(ListItemType.TYPE_NORMAL,
                                            "hunfull",
                                            4,
                                            "100 " + PhraseTags.getPhraseText(PhraseTags.Full),
                                            "100 Full",
                                            null,
                                            false,
                                            false);
        hunfullItem.setData(new Integer(4));
        items.add(hunfullItem);

        // Add 1000 Full
        ListItemModel thafullItem = new ListItemModel(ListItemType.TYPE_NORMAL,
                                            "thafull",
                                            5,
                                            "1000 " + PhraseTags.getPhraseText(PhraseTags.Full),
                                            "1000 Full",
                                            null,
                                            false,
                                            false);
        thafullItem.setData(new Integer(15));
        items.add(thafullItem);

        // Set the items into the model
        setList(items, false);
        // Marks the row for the current value before the first view update.
        setSelection();
        notifyUpdateToView(8);

        // Set up features
        setDynamicFeatures(getFeatures());
    }

    /**
     * Invoke a default action.
     */
    public void performDefaultAction()
    {
        if (!SettingsMediatorFactory.getMediator().isEditable(
                itemProperty.getName()))
        {
            displayDisabledAlert();
            return;
        }

        int index = getSelectedIndex();
        List theList = getList().get();

        // Nothing happens on an empty list or when no row is highlighted.
        if (theList.size() == 0 || index == -1)
        {
            return;
        }
        
        Object obj = getListItem(index);

        if (obj != null && obj instanceof ListItemModel)
        {
            // processSelect works on getSelectedEntry, not on obj.
            processSelect();
        }
    }


    /**
     * Get feature by Item.
     */
    protected Feature getFeatureByItem(ListItemModel item)
    {
        return selectFeature;
    }

    /**
     * Process the Apply action
     */
    protected void processApply()
    {
        // commit the changes
        if (itemProperty != null &&
            itemProperty.getProvisionalIF().hasProvisionalValue())
        {
            // Only a staged value is committed; with none staged, Apply just clears the modified
            // flag and closes the page.
            itemProperty.getProvisionalIF().commitProvisionalValue();
        }

        setModified(false);

        removeMe();
    }


    /**
     * Process the Revert action
     */
    protected void processRevert()
    {
        // revert the value
        if (itemProperty != null)
        {
            // After reverting, setSelection falls back to the property's own state, so the mark
            // returns to the saved setting.
            itemProperty.getProvisionalIF().revertProvisionalValue();
            setSelection();
        }

        setModified(false);
        notifyUpdateToView(8);
    }

    /**
     * Process the Back action
     */
    protected void processBack()
    {
        // Back never discards a staged value itself; while changes are pending it only shows the
        // unsaved alert.
        if (isModified())
        {
            displayUnsavedAlert();
        }
        else
        {
            removeMe();
        }
    }

    /**
     * Process the select action
     */
    private void processSelect()
    {
        boolean updateUI = false;
        ListItemModel selectedItem = (ListItemModel) getSelectedEntry();

        if (itemProperty != null)
        {
            // The comparison uses the staged value when there is one, so picking the entry already
            // staged does nothing.
            Object currValue = null;
            if (itemProperty.getProvisionalIF().hasProvisionalValue())
            {
                currValue = itemProperty.getProvisionalIF().getProvisionalValue();
            }
            else
            {
                currValue = itemProperty.getPersistentValue();
            }

            // Example: with no staged value and getPersistentValue returning Integer 0, picking 10
            // Full compares Integer 3 with 0. It then stages 3, sets the modified flag and moves
            // the mark.
            if (!selectedItem.getData().equals(currValue))
            {
                // set provisional value
                itemProperty.getProvisionalIF().setProvisionalValue(selectedItem.getData());
                setModified(true);
                setSelection();
                updateUI = true;
            }
        }

        // The view is notified only when a new value was staged.
        if (updateUI)
        {
            notifyUpdateToView(8);
        }

    }

    /**
     * Set Selection for the select work
     */
    public void setSelection()
    {
        List theList = getList().get();

        // Enabled serves as the selection mark: rows that match the current value are enabled and
        // all others disabled.
        for (int i = 0; i < theList.size(); i++)
        {
            ListItemModel item = (ListItemModel)theList.get(i);

            if (isSelected(item))
            {
                item.setEnabled(true);
            }
            else
            {
                item.setEnabled(false);
            }
        }
    }


    /**
     * This method will determine if the item in the list passed is
     * selected.
     * @param item
     * @return true if the item matches the current port setting
     */
     private boolean isSelected(ListItemModel item)
     {
         boolean selected = false;
         PortConfigProperty portCfgProp = null;


         // A staged Integer is wrapped in a fresh PortConfigProperty so the same predicates can
         // test it; with nothing staged, the property itself is cast and tested.
         if (itemProperty.getProvisionalIF().hasProvisionalValue())
         {
             portCfgProp = new PortConfigProperty(
                (Integer)itemProperty.getProvisionalIF().getProvisionalValue());
         }
         else
         {
             portCfgProp = (PortConfigProperty)itemProperty;
         }

         // Auto matches only in auto mode, and each fixed-speed row also requires auto mode to be
         // off, so in auto mode only the auto row is marked.
         if ("auto".equals(item.getId()))
         {
             if(portCfgProp.isInAutoMode())
             {
                 selected = true;
             }
         }
         else if("tenhalf".equals(item.getId()))
         {
             if(!portCfgProp.isInAutoMode())
             {
                 if(portCfgProp.isTenHalf())
                 {
                     selected = true;
                 }
             }
         }
         else if("tenfull".equals(item.getId()))
         {
             if(!portCfgProp.isInAutoMode())
             {
                 if(portCfgProp.isTenFull())
                 {
                     selected = true;
                 }
             }
         }
         else if("hunhalf".equals(item.getId()))
         {
             if(!portCfgProp.isInAutoMode())
             {
                 if(portCfgProp.isHundredHalf())
                 {
                     selected = true;
                 }
             }
         }
         else if("hunfull".equals(item.getId()))
         {
             if(!portCfgProp.isInAutoMode())
             {
                 if(portCfgProp.isHundredFull())
                 {
                     selected = true;
                 }
             }
         }
         else if("thafull".equals(item.getId()))
         {
             if(!portCfgProp.isInAutoMode())
             {
                 if(portCfgProp.isThousandFull())
                 {
                     selected = true;
                 }
             }
         }

         // Rows with an id not listed above are never marked.
         return selected;
    }

}
