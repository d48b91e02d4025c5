/*
 * Lets the user choose between chronological and urgent-first ordering of the message list.
 * initialize builds two toggle rows whose enabled states mirror the saved sort order, one on and
 * one off. Choosing the off toggle through the set feature turns it on, turns the other one off,
 * saves the new order in user preferences and asks the message list to resort. Choosing the toggle
 * that is already on changes nothing.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.SortOrder;

/**
 * Sort By Model.
 * <br><br>
 * This model is use to swap between sort by chronological order or by urgent.
 * 
 */
public final class SortModel extends SLMenuModel {

    /** @copydoc SLMenuModel.pageId */
    static final String pageId = "SortScreen";

    /** Date/time item */
    ListItemModel dateitem;

    /** Urgent item */
    ListItemModel urgentitem;

    /** Default constructor */
    public SortModel() {
        super( pageId);        
    }
    
    /** @copydoc SLComponentModel.getFeatures() */
    protected Feature[] getFeatures() {
    	return VVMFeatureSets.exitSetSets;
    }
    
    /** @copydoc SLComponentModel.initialize() */
    protected void initialize() {
        getList();
        removeAllElements();
        
        // Any saved order other than chronological, not only urgent, starts with the urgent row
        // on.
        boolean dateTime = isSortByDate();
        String itemID = "dateTime";

		dateitem = createListItem(
			ListItemType.TYPE_TOGGLE,
			itemID,
			0,
			PhraseTags.getPhraseText(PhraseTags.DATE_AND_TIME),
			"",
			null,
			dateTime,
			true);

		getList().addLast(dateitem);
        
        urgentitem = createListItem(
				ListItemType.TYPE_TOGGLE,
				"urgentmsg",
				1,
				PhraseTags.getPhraseText(PhraseTags.URGENT_MESSAGES),
				"",
				null,
				!dateTime,
				true);

		getList().addLast(urgentitem);

        setSelectedIndex( 0);
    }

	private boolean isSortByDate() {
		SortOrder sortOrder = ServiceRegistry.get().getUserPrefs().getSortOrder();
		return (sortOrder == SortOrder.SORT_CHRONOLOGICAL) ; 
	}
    
    /** @copydoc SLComponentModel.featureInvoked(Feature,int) */
    protected void featureInvoked(Feature feature, int mode) {
        TraceDefaults.traceInterface.info( this.getClass().getName(),
            "?", "featureInvoked : " + feature.getData());
        Object data = feature.getData();
        if ( data.equals( Features.BACK)) {
            removeMe();
        }
        
        else if ( data.equals( Features.EXIT)) {
            MessageListModel.getInstance().exit();
        }
        
        else if ( data.equals( Features.SET)) {
            performDefaultAction();
         }
        
        else {
            super.featureInvoked( feature, mode);
        }
    }

    /** @copydoc SLComponentModel.performDefaultAction() */
    public void performDefaultAction() {
        // Both rows built in initialize are toggles, so selections here reach editToggle; the
        // superclass path only covers other row types.
        ListItemModel selectedEntry = ( ListItemModel )getSelectedEntry();
        if ( ListItemType.TYPE_TOGGLE == selectedEntry.getType()) {
            editToggle( selectedEntry);
        }
        else {
            
            super.performDefaultAction();
        }
    }

    /** @copydoc SLMenuModel.createChildModel() */
    protected SLComponentModel createChildModel( final ListItemModel listItem) {
        return null;
    }
    
    /** @copydoc SLMenuModel.editToggle() */
    protected void editToggle( final ListItemModel toggleEntry) {
        // Acting only on a disabled toggle keeps exactly one row on, and reselecting the current
        // order neither saves nor resorts.
        if ( toggleEntry != null  && !toggleEntry.isEnabled()) {
            toggleEntry.setEnabled( true);
            updateListItem( toggleEntry.getIndex());
            // The id is compared by reference with the same string literal used in initialize; any
            // other toggle is treated as the urgent row.
            if ( toggleEntry.getId() == "dateTime") {
                urgentitem.setEnabled( false);
                updateListItem( urgentitem.getIndex());
                ServiceRegistry.get().getUserPrefs().saveSortOrder( SortOrder.SORT_CHRONOLOGICAL);
            }
            else {
                dateitem.setEnabled( false);
                updateListItem( dateitem.getIndex());
                ServiceRegistry.get().getUserPrefs().saveSortOrder( SortOrder.SORT_URGENT);
            }
            // The message list singleton is asked to resort only after the new order has been
            // saved.
            MessageListModel.getInstance().updateSort();
       }
    }
}
