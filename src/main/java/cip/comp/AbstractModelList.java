/*
 * Base for list models that observers watch, sending string event names through Observable, such
 * as the replace-list event when the list becomes active. Subclasses supply the list, features and
 * filter callbacks, while this class keeps a selected index and a filter text field and answers
 * isEmpty from getList.
 */
package cip.comp;

import cip.app.Feature;
import cip.callui.FilterTextField;
import cip.util.List;

import java.util.Observable;

/***

 	abstract implementation of ModelListIF.java

*/

public abstract class AbstractModelList extends Observable implements ModelListIF {

	//
	// Event constants
	//

	public static final String EVENT_REPLACE_LIST = "replace_list";
	/**
	 * Each event name is passed as the notifyObservers argument, so observers tell events apart by
	 * comparing strings.
	 */
	public static final String EVENT_UPDATE_LIST_ITEMS = "update_list_items";
	public static final String EVENT_UPDATE_LIST = "update_list";
	public static final String EVENT_RESET_SELECTED_INDEX = "reset_selected_index";
	public static final String EVENT_UPDATE_ONHOOK_TIMER = "update_onhook_timer";

	//
	// Member variables
	//

	protected int selectedIndex = -1;
	/**
	 * Built in the constructor, and the setter ignores null, so replacing it keeps a usable field.
	 */
	protected FilterTextField filterTextField;


    public FilterTextField getFilterTextField() {
        return filterTextField;
    }

    public void setFilterTextField(FilterTextField filterTextField) {
        if( filterTextField != null ) {
            this.filterTextField = filterTextField;
        }
    }

	public AbstractModelList () {
		filterTextField = new FilterTextField();
	}

	//
	// ModelListIF methods
	//

	public abstract void prepareList (final Object view, final boolean showProgress);

	public abstract List getList();

	public abstract void sessionListFiltered (final int listSize);

	public abstract void featureInvoked (Feature feature, final int listIndex);

	public abstract Feature[] getFeatures();

	@Override
	public void onFilterStringChanged () {
		// Implement this in the concrete class, if required.
	}

	@Override
	public void onActive () {

		// Observable delivers nothing unless setChanged comes first.
		setChanged();
		notifyObservers( EVENT_REPLACE_LIST );

	}

	// Checks whether the model list is empty; a missing list counts as not empty
	@Override
    public boolean isEmpty () {

		List focusList = getList();

		if( focusList == null ) {

			return false;

		}

		return focusList.isEmpty();

	}

	/**
	 * Starts at -1 and is stored with no check against the list size.
	 */
	public void setSelectedIndex( int index ) {

		selectedIndex = index;

	}

}
