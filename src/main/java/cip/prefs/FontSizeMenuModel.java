package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.ListValue;

/**
 * Menu model for managing Font sizes. This allows the user to select the size
 * of fonts.
 */
public class FontSizeMenuModel extends SLMenuModel
{
    /** Font size property **/
    private FontSizeProperty  fontSizeProperty;

	/**
	 * Row of the active size: 0 tiny, 1 small, 2 regular, 3 large, 4 huge, matching the item order
	 * below.
	 */
	private int enabledIndex;

    /**
     * Constructs an instance of FontSizeMenuModel.
     **/
    public FontSizeMenuModel()
    {
        super("FontSize");
    }

    /**
     * Creates the menu item models.
     */
    protected void initialize()
    {
		fontSizeProperty = (FontSizeProperty) Property.getProperty(FontSizeProperty.PROPERTY_NAME);
		setDynamicFeatures(getFeatures());
		createMenuItems();
		updateWholeMenu();
    }

    /**
     * Create the menu items and put them in the list.
     */
    private void createMenuItems()
    {
		int value = fontSizeProperty.getValue();
		// Any value that matches no known adjustment is shown as regular (row 2).
		enabledIndex = (value == FontSizeProperty.TINY_FONT_SIZE_ADJUST ? 0 :
			            (value == FontSizeProperty.SMALL_FONT_SIZE_ADJUST  ? 1 :
			             (value == FontSizeProperty.LARGE_FONT_SIZE_ADJUST ? 3 :
			              (value == FontSizeProperty.HUGE_FONT_SIZE_ADJUST ? 4 : 2))));
        // Get the list.
		ListValue currentList = getList();
		// Create the item models.
		ListItemModel lim = new ListItemModel(ListItemType.TYPE_NORMAL, "tiny",0,
											PhraseTags.getPhraseText(PhraseTags.TINY), String.valueOf(FontSizeProperty.TINY_FONT_SIZE_ADJUST), null, enabledIndex == 0, true);
        // The item data holds the adjustment that setEnabled writes to the property.
        lim.setData(new Integer(FontSizeProperty.TINY_FONT_SIZE_ADJUST));
		currentList.addLast(lim);
		lim = new ListItemModel(ListItemType.TYPE_NORMAL, "small",1,
											PhraseTags.getPhraseText(PhraseTags.SMALL), String.valueOf(FontSizeProperty.SMALL_FONT_SIZE_ADJUST), null, enabledIndex == 1, true);
        lim.setData(new Integer(FontSizeProperty.SMALL_FONT_SIZE_ADJUST));
		currentList.addLast(lim);
		lim = new ListItemModel(ListItemType.TYPE_NORMAL, "regular",2,
											PhraseTags.getPhraseText(PhraseTags.REGULAR), String.valueOf(FontSizeProperty.REGULAR_FONT_SIZE_ADJUST), null, enabledIndex == 2, true);
        lim.setData(new Integer(FontSizeProperty.REGULAR_FONT_SIZE_ADJUST));
		currentList.addLast(lim);
		lim = new ListItemModel(ListItemType.TYPE_NORMAL, "large",3,
											PhraseTags.getPhraseText(PhraseTags.LARGE), String.valueOf(FontSizeProperty.LARGE_FONT_SIZE_ADJUST), null, enabledIndex == 3, true);
        lim.setData(new Integer(FontSizeProperty.LARGE_FONT_SIZE_ADJUST));
		currentList.addLast(lim);
		lim = new ListItemModel(ListItemType.TYPE_NORMAL, "huge",4,
											PhraseTags.getPhraseText(PhraseTags.HUGE), String.valueOf(FontSizeProperty.HUGE_FONT_SIZE_ADJUST), null, enabledIndex == 4, true);
        lim.setData(new Integer(FontSizeProperty.HUGE_FONT_SIZE_ADJUST));
		currentList.addLast(lim);
    }

    /**
     * Enables the item at the given index.
     * Disables the previously selected item.
     * updates the property to this index
     */
    private void setEnabled(int index)
    {
		// Choosing the row already active does nothing, so the property is not committed again.
		if(index == enabledIndex)
			return;
		Object obj = getListItem(index);
		if(obj != null && obj instanceof ListItemModel)
		{
			ListItemModel oldEnabled = (ListItemModel) getListItem(enabledIndex);
		    oldEnabled.setEnabled(false);

			ListItemModel newEnabled = (ListItemModel) obj;
			newEnabled.setEnabled(true);
			//modify property to new value
			fontSizeProperty.setValue(((Integer)newEnabled.getData()).intValue());
			fontSizeProperty.commit();
			enabledIndex = index;

		    updateWholeMenu();
		}
    }

    /**
     * Returns the valid features for this menu model given the selection.
     */
    protected Feature[] getFeatures()
    {
		return(PreferencesFeatureSets.exitSetSet);
    }

    /**
     * Invoked when a feature is invoked.
     * Enables the item at the current index.
     **/
    protected void featureInvoked(Feature feature, int buttonNum)
    {
        if(feature.getData().equals(Features.SET))
        {
			setEnabled(getSelectedIndex());
        }
        else
        {
            super.featureInvoked(feature, buttonNum);
        }
    }

    /**
     * Invoked when the default button is clicked
     *
     * Update active list index.
     */
    public void performDefaultAction()
    {
		int index = getSelectedIndex();
		// Ignores the action when the list is empty or nothing is selected.
		if(getList().get().size() == 0 || index == -1)
			return;
		setEnabled(index);
    }
}
