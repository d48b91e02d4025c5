package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.go4.Features;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.StringEnum;

/**
 * A basic implementation of Menu, which cooperates with SLMenuView
 */
public class SLMenuModel extends SLComponentModel {

	/**
	 * Selection mode codes; DEFAULT_SELECTION_MODE takes SELECTABLE_AUT0, the value 2.
	 */
	int UN_SELECTABLE = 0;

	int SELECTABLE = 1;

	int SELECTABLE_AUT0 = 2;

	int DEFAULT_SELECTION_MODE = SELECTABLE_AUT0;

	// ----------- ACCESS TO MODEL INFORMATION --------

	public SLMenuModel(String name) {
		super(name);
	}

	public SLMenuModel(String s, Feature landingPageAcceptFeature) {
		super(s, landingPageAcceptFeature);
	}

	/**
	 * Subclasses put their specific initialization code here.
	 */
	protected void initialize() {
	}

	/**
	 * Handles select, back and exit; other features are deferred.
	 */
	protected void featureInvoked(Feature f, int i) {
		// SELECT runs the default action only when an entry is selected and it is a ListItemModel;
		// any other selected object is ignored.
		if (f.getData().equals(Features.SELECT)) {

			Object selectedItem = getSelectedEntry();

			if (selectedItem != null && selectedItem instanceof ListItemModel) {
				// this means there is menu item in the menu
				// and go to execute menu item default
				// action(rightFeature/enterFeature/featureAction.
				performDefaultAction();
			}

		} else if (f.getData().equals(Features.BACK)) {
			// BACK removes this menu; EXIT asks the application proxy to close the app; every
			// other feature goes on to deferFeature.
			removeMe();

		} else if (f.getData().equals(Features.EXIT)) {
			getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);

		} else {
			// let our parent too ...
			deferFeature(f, i);
		}
	}

	protected SLComponentModel createChildModel(ListItemModel data) {
		return null;
	}

	protected Feature[] getFeatures() {
		return null;
	}

	/**
	 * Get a property by given name at runtime.
	 * 
	 * @return null, if property is not found
	 */
	protected Property getProperty(String name) {
		// Returns null for a null name, and the lookup is skipped for an empty name, so both give
		// null; an empty name also prints the not-found line.
		Property prop = null;

		try {
			if (name == null) {
				// do nothing,keep prop as null.
				return null;
			}

			if (name != null && name.length() != 0) {
				// get the property instance from runtime, instead of static
				// binding
				prop = SystemManager.getPropertyManager().getProperty(name);

			}

			if (prop == null) {
				// can not find this property
				System.out.println("Model getProperty: Can not find property "
						+ name);
			}

		} catch (Exception exc) {
			System.out.println("Failed to get property: " + name);
			exc.printStackTrace();
			prop = null;
		}

		return prop;
	}

	protected ListItemModel createListItem(int id, String headerKey,
			int flushRight, String label, String labelValue,
			String propertyName, boolean noLabel, boolean valueFormat) {

		ListItemModel listItem = null;

		Property prop = null;

		prop = getProperty(propertyName);

		listItem = new ListItemModel(id, headerKey, flushRight, label,
				labelValue, prop, noLabel, valueFormat);

		// If the prop is not null,set the latest data to the listItem model
		if (prop != null && prop.getPersistentValue() != null) {
			listItem.setLabelValue(prop.getPersistentValue().toString());
		}

		return listItem;
	}

	protected InputItemModel createInputItem(String componentId, int type,
			String prompt, String initialValue, StringEnum inputMode,
			String propertyName, boolean noLabel, boolean valueFormat) {

		Property prop = null;

		prop = getProperty(propertyName);

		InputItemModel inputBoxModel = new InputItemModel(componentId, type,
				inputMode, prop);

		// The noLabel flag goes to setEnabled and valueFormat goes to setEditable, so callers pass
		// enable and edit state in those two slots.
		inputBoxModel.setLabel(prompt);
		inputBoxModel.setLabelValue(initialValue);
		inputBoxModel.setEnabled(noLabel);
		inputBoxModel.setEditable(valueFormat);

		return inputBoxModel;
	}

	/* Creat an input box with the needResetOnInputStart flag. */
	protected InputItemModel createInputItem(String componentId, int type,
			String prompt, String initialValue, StringEnum inputMode,
			String propertyName, boolean noLabel, boolean valueFormat,
			boolean needResetOnInputStart) {

		// Builds the item with the eight-argument overload first, then adds the reset flag on top.
		InputItemModel inputItem = createInputItem(componentId, type, prompt,
				initialValue, inputMode, propertyName, noLabel, valueFormat);

		inputItem.setNeedResetOnInputStart(needResetOnInputStart);

		return inputItem;
	}

	/**
	 * Sets the menu model items.
	 * 
	 * This method can be called in each sub class that need to populate items
         * into the menu model.
	 * 
	 * @param theMenuItems
	 *            The data to be set.
	 */
	public void setMenuItems(Object[] theMenuItems) {
		// Replaces the whole list: clears it, appends the items in array order, then sends view
		// update code 9; a null array throws before the list is refilled.
		removeAllElements();
		for (int i = 0; i < theMenuItems.length; i++) {
			getList().addLast(theMenuItems[i]);
		}
		this.notifyUpdateToView(9);
	}

	public void setMenuItems(List l) {
		setMenuItems(l.toArray());
	}

	protected void updateWholeMenu() {
		// Update code 8 is sent only when a list exists, but the dynamic features are refreshed
		// either way.
		if (theList != null) {
			notifyUpdateToView(8);
		}
		setDynamicFeatures(getFeatures());
	}
}
