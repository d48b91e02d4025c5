package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.util.List;

/**
 * The above class is the model class for all calls menu. This class handles
 * creating menu items, edit, delete, duplicate and view menu items and performing 
 * required functions on the actions.
 */
final class AllCallsMenuModel extends SLMenuModel implements SessionManagerListener
{   
   static final String pageId = "CallNotificationMenu";
   private IPropertyListener thePropertyListener;
   private SessionManagerImpl sessionMgr = null;
   
   private PropertyManagerServices propertyManager;

   /**
	* AllCallsMenuModel constructor, sets model name and title.
	*/
   public AllCallsMenuModel()
   {
      super(pageId);
      setTitle(cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.INCOMING_CALL_NOTIF));
      setPrompt(cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.FILTER_SELECT_PROMPT));
   }

   /**
	* Initializes all calls menu items with the available filters from property.
	*/
   protected void initialize()
   {
      propertyManager = SystemManager.getPropertyManager();
      thePropertyListener = new IPropertyListener() {
            public void propertyChanged (Property property) {
               processPropertyChanged (property);
            }
            public void propertyAdded (Property aProperty) {
            }
            public void propertyRemoved (Property property) {
            }
         };
      theList = getList();
      buildAllCallsFilterMenu();
      propertyManager.addListener(thePropertyListener,"device.prefs.linefilter.selectedindex");
      propertyManager.addListener(thePropertyListener,"device.prefs.linefilter*");
      sessionMgr =  SessionManagerImpl.getInstance();
      sessionMgr.addListener("EVENT_STATUS_CHANGE", this);
      setDynamicFeatures(getFeatures());
   }

   /** Create child component view for given list item
	* @param item lists the selected item from the list items
	* @return SLComponentModel child component view of the list item
	*/
   protected SLComponentModel createChildModel(ListItemModel item)
   {
      AllCallsMenuData data = (AllCallsMenuData)item.getData();
      AllCallsListModel alllCallsFilterComponentModel =   new AllCallsListModel(data.getFilterIndex(),data.getFilterLabel());
      SLFullDisplay alllCallsFilterComponentView = new SLMenuFullDisplay(""); 
      new SLComponentView(alllCallsFilterComponentModel, alllCallsFilterComponentView);
      return alllCallsFilterComponentModel;
   }

   /**
	* Builds menu for the all calls filter properties  
	*/
   private void buildAllCallsFilterMenu()
   {
      AllCallsMenuListItemModel item;
      // The menu is rebuilt in a fixed order: the index -1 item first, then index 0 when it has
      // lines, then the available filters, and the -2 add item last; other code relies on the 0
      // item being at position 1 and the add item being last.
      long selectedId = ((LongProperty) (propertyManager.getProperty("device.prefs.linefilter.selectedindex"))).getValue();
      item = null;
      
      // Clearing first lets this method run again on activation and on session status changes
      // without duplicating items.
      removeAllElements();
     
      item = new AllCallsMenuListItemModel(ListItemType.TYPE_NOTEITEM, cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.FILTER_ALL_CALLS),
        		new AllCallsMenuData(-1L, cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.FILTER_ALL_CALLS),
        				cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.ON_ALL_LINES)));

      // Only the item whose index matches the stored selected index is enabled, which marks it as
      // the current selection.
      if (selectedId == -1L)
    	  item.setEnabled(true);
      else
    	  item.setEnabled(false);
         
      theList.addLast (item);
	  
      // Add line-specific menu item
	  if (((AllCallsFilterProperty)(propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(0L)))).hasLines()){
         item = new AllCallsMenuListItemModel(ListItemType.TYPE_NOTEITEM, cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.DAILY_SCHEDULE),
               new AllCallsMenuData(0L, cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.DAILY_SCHEDULE),
            		   cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.AS_SET_BY_YOUR_ADMIN)));
         if (selectedId == 0L)
               item.setEnabled(true);
         else
               item.setEnabled(false);
			
         theList.addLast (item);
      }
      List filterIndexList = ((AllCallsAvailableFilterProperty)(propertyManager.getProperty("device.prefs.linefilter.availableindexes"))).getAvailableFilterList();
      for(int i =0; i < filterIndexList.size(); i++) {
         long id =((Long)filterIndexList.get(i)).longValue();

         AllCallsFilterProperty filterProperty = (AllCallsFilterProperty) (propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(id)));
                  
         item = new AllCallsMenuListItemModel(ListItemType.TYPE_NOTEITEM, filterProperty.getFilterName(),
                                          new AllCallsMenuData(filterProperty.getFilterIndex(), filterProperty.getFilterName(), null));

         if (selectedId == id)
            item.setEnabled(true);
         else
            item.setEnabled(false);
            
         theList.addLast(item);
         
      }

      // The -2 item has no enabled state set and is handled as the add action in makeSelection.
      item = new AllCallsMenuListItemModel(ListItemType.TYPE_NOTEITEM, cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.ADD_NEW_FILTER),
                                          new AllCallsMenuData(-2L, cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.ADD_NEW_FILTER), null));
      theList.addLast(item);
   }
   
   /** 
	* allCallsMenu specific implementation of isInFocus
	* @return whether the application is in focus
	*/
   protected boolean isInFocus(){
      
      return proxy.isAppInFocus();
   }

   /**
	* Sets enabled value of the all calls menu items, when property is updated 
	* @param property notifies change in property 
	*/
   public void processPropertyChanged(final Property property)
   {
      if (property.getName().equals("device.prefs.linefilter.selectedindex"))
      {
         long id =((LongProperty)property).getValue();
         // Values of -2 and below are ignored so the add item can never appear selected.
         if (id > -2L)
         {
            int size = getSize();
            
           for (int listIndex=0; listIndex<size; listIndex++)
            {
              
               final AllCallsMenuListItemModel listItem = ((AllCallsMenuListItemModel)getListItem(listIndex));
               
               if (id == ((AllCallsMenuData) (listItem).getData()).getFilterIndex())
				   listItem.setEnabled(true);
				else 
					listItem.setEnabled(false);
            }
            
            // Code 8 is used after in-place changes to items, while code 9 follows adding or
            // removing items.
            notifyUpdateToView(8);
         }
      }
	  // Refreshes all calls menu to the ringlet filter name when the filter name is modified
      else if (property.getName().startsWith("device.prefs.linefilter"))
      {
         final long filterId = ((AllCallsFilterProperty)property).getFilterIndex();
         final String newName = ((AllCallsFilterProperty)property).getFilterName();
         int listIndex = 0;
         // Every item with a matching index is relabelled, updating both the stored data and the
         // displayed label.
         for (AllCallsMenuListItemModel allCallsMenuListItem; listIndex < getSize(); listIndex++)
         {
           AllCallsMenuData data = (AllCallsMenuData) (allCallsMenuListItem =
             (AllCallsMenuListItemModel)getListItem(listIndex)).getData();
             
            if (filterId == data.getFilterIndex())
            {
               data.setFilterLabel(newName);
               allCallsMenuListItem.setLabel(newName);
               allCallsMenuListItem.setLabelValue(newName);
            }
         }
        
         // The focus is shifted when the index 0 item at position 1 is removed or inserted, so it
         // stays on the same filter; a focus at position 0 is left alone.
         final int oldMenu = getSelectedIndex();
         int newMenu = oldMenu;
        
		// Remove the line-specific item when it no longer has lines
         if(((AllCallsFilterProperty)(property)).getFilterIndex() == 0L && 
		 	 !((AllCallsFilterProperty)property).hasLines()) {
			// Position 1 is checked by label so the removal only happens when the index 0 item is
			// actually present.
			AllCallsMenuListItemModel listItem = (AllCallsMenuListItemModel)getListItem(1);
			if (listItem.getLabel().equals(cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.DAILY_SCHEDULE)))
            {
				removeListItem(listItem, true, 0);
				notifyUpdateToView(9);
				--newMenu;
			}
		} 
         // Re-insert the line-specific item when it has lines again
         else if (((AllCallsFilterProperty)(property)).getFilterIndex() == 0L && 
	  				 ((AllCallsFilterProperty)property).hasLines())
         {
			
			// Insertion is skipped when position 1 already holds index 0, so repeated
			// notifications do not add duplicates.
			if (((AllCallsMenuData)((AllCallsMenuListItemModel)getListItem(1)).getData()).getFilterIndex() != 0L)
            {
			   AllCallsMenuListItemModel item = new AllCallsMenuListItemModel(ListItemType.TYPE_NOTEITEM, cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.DAILY_SCHEDULE),
			  		new AllCallsMenuData(0L, cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.DAILY_SCHEDULE),
					cip.l10n.PhraseTags.getPhraseText(cip.l10n.PhraseTags.AS_SET_BY_YOUR_ADMIN)));
               item.setEnabled(false);
			   listIndex = 1;
			   addListItem(item,listIndex);
               notifyUpdateToView(9);
			   ++newMenu;
            }
         }
         else 
         {
			notifyUpdateToView(8);
		 }
		 if (oldMenu != 0 && oldMenu != newMenu)
            setSelectedIndex(newMenu);
      }
  }
	
   /** 
	* allCallsMenu specific implementation of PerformDefaultAction.
	* <p>
	* Applies the selection of the focused item.
	* <p>
	*/
   public void performDefaultAction()
   {
      Object appItem = getListItem(getSelectedIndex());
      if (appItem != null && (appItem instanceof ListItemModel))
      {
         makeSelection();
      }
   }
	
	/** 
	* allCallsMenu specific implementation of PerformOneTapDefaultAction
	* <p>default implementation</p>
	*/
   public void performOneTapDefaultAction()
   {
   }

	
	/** decides the proper action on the event 
	* @param aFeature object that executes a particular action on the selected item
	* @param mode passed on to the base implementation
	*/
   protected void featureInvoked(final Feature aFeature, final int mode)
   {
      if (aFeature.getData().equals(Features.EDIT))
      {
         edit();
      }
      else if (aFeature.getData().equals(Features.SELECT))
      {
         makeSelection();
      }
      else if (aFeature.getData().equals(Features.DUPLICATE))
      {
         duplicateFilter();
      }
      else if (aFeature.getData().equals(Features.DELETE))
      {
         deleteFilter();
      }
      else if (aFeature.getData().equals(Features.VIEW))
      {
         viewFilter();
      }
      else
         super.featureInvoked(aFeature, mode);
   }


   /** allCallsMenu specific activate action
	* <p>
	* Opens child component view
	*/   
   protected void activate(int index)
   {
      int selected = getSelectedIndex();
      AllCallsMenuListItemModel item = (AllCallsMenuListItemModel)getListItem(selected);
      if (!opened)
         openMe();
      else
         super.performDefaultAction();
   }

   /** Adjust selection on activated
	* @param index which item got select
	*/
   protected void activated(int index)
   {
	  super.activated(index);
	  buildAllCallsFilterMenu();
	  notifyUpdateToView(9);
	  setSelectedIndex(index);
   }


	/** Duplicates the selected filter object */
   private void duplicateFilter()
   {
	  int selected = getSelectedIndex();
      AllCallsMenuListItemModel item = (AllCallsMenuListItemModel)getListItem(selected);
	  long filterIndex = ((AllCallsMenuData)item.getData()).getFilterIndex();
	  AllCallsFilterProperty duplicateProperty =  AllCallsFilterManager.getInstance().duplicateFilter(filterIndex);

	  if (duplicateProperty != null){
		 AllCallsMenuListItemModel duplicateItem = new AllCallsMenuListItemModel(ListItemType.TYPE_NOTEITEM, duplicateProperty.getFilterName(),
               new AllCallsMenuData(duplicateProperty.getFilterIndex(), duplicateProperty.getFilterName(), null));
												
		 // The duplicate goes just before the add item, which stays last; for size 6 it is added
		 // at 5, the list grows to 7, and position 5 is selected and opened.
		 addListItem(duplicateItem, getSize()-1);
         setSelectedIndex(getSize()-2);
		 activate(getSize()-2);
	 } else {
		// A null result shows an alert only when the limit is reached; other failures return
		// quietly.
		if (AllCallsFilterManager.getInstance().isFilterUptoLimit()){
			alertMsg(PhraseTags.getPhraseText(PhraseTags.MAXIMUM_LIMIT_REACHED),
               		    PhraseTags.getPhraseText(PhraseTags.CREATE_NEW_DELETE_OLD_FILTER));
		
		}
	 }

	}
	
	/** Deletes the selected filter object */
   private void deleteFilter()
   {
      
      alertDelete();
	}

	
	/** allCallsMenu specific implementation of view filter options
	* <p>Opens child component view
	**/
   private void viewFilter()
   {
      int selected = getSelectedIndex();
      Object appItem = getListItem(selected);
      if (appItem != null && (appItem instanceof ListItemModel))
      {
			activate(selected);
      }
   }

	
	/** allCallsMenu specific implementation of edit filter options
	* <p>Opens child component view
	**/
   private void edit()
   {
      int selected = getSelectedIndex();
      Object appItem = getListItem(selected);
      if (appItem != null && (appItem instanceof ListItemModel))
      {
			activate(selected);
      }
   }

	/** allCallsMenu specific implementation of selection action
	* <p>Selects the focused filter item from the list of available filters;
	* on the add item a new filter is added.</p> 
	**/
   private void makeSelection()
   {
      int selected = getSelectedIndex();
      AllCallsMenuListItemModel item = (AllCallsMenuListItemModel)getListItem(selected);
      long selectedDataId = ((AllCallsMenuData)item.getData()).getFilterIndex();
      
      // Indices -1, 0 and positive filters are stored and committed as the selected index, -2
      // starts a new filter, and other values do nothing.
      if (selectedDataId > -2L)
      {
         LongProperty idProp = (LongProperty) SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.selectedindex");
         idProp.setValue(selectedDataId);
         idProp.commit();

         // Mark item as selected
         int size = getSize();
                  
         for (int listIndex=0; listIndex<size; listIndex++)
         {
            AllCallsMenuListItemModel listItem = ((AllCallsMenuListItemModel)getListItem(listIndex));

			// Enabled states are set by list position, not by index, and are updated here directly
			// without waiting for the property callback.
			if (selected == listIndex)
            {  
               listItem.setEnabled(true);
            } 
			else 
			{
			   listItem.setEnabled(false);
			}
         }
			
         notifyUpdateToView(8);
	  	}
	  else if (selectedDataId == -2L)
	  {
		 addFilter();
	  }
   }

	
	/** allCallsMenu specific implementation to add a new filter.
	* <p> The new filter is inserted just before the add item and opened.
	* If a new filter cannot be added because the filter list reached its limit,
	* an alert is shown.
	**/
   private void addFilter()
   {
	  AllCallsFilterProperty filterProperty =  AllCallsFilterManager.getInstance().createNewFilter();
	   
	  AllCallsAvailableFilterProperty availableFilterProperty = (AllCallsAvailableFilterProperty) (SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.availableindexes"));
	  
	  if (filterProperty != null)	
      {
         AllCallsMenuListItemModel item = new AllCallsMenuListItemModel(ListItemType.TYPE_NOTEITEM, 
							filterProperty.getFilterName(), 
							new AllCallsMenuData(filterProperty.getFilterIndex(),filterProperty.getFilterName(), null));
												
		 addListItem(item, getSize()-1);
         setSelectedIndex(getSize()-2);
		 activate(getSize()-2);
	 }
	 else 
	 {
		if (AllCallsFilterManager.getInstance().isFilterUptoLimit())
			alertMsg(PhraseTags.getPhraseText(PhraseTags.MAXIMUM_LIMIT_REACHED),
               		    PhraseTags.getPhraseText(PhraseTags.CREATE_NEW_DELETE_OLD_FILTER));
      }
   }

   /** inherited implementation of exit() */
   public void exit(){
      removeMe();
   }
   
 	/** allCallsMenu specific functions
	* @return the feature set for the focused item
	**/

	public Feature [] getFeatures(){

		Feature[] set = null;
		int selected = getSelectedIndex();
		
		// A negative selection or an unlisted index returns null.
		if (selected >= 0){
			AllCallsMenuListItemModel item = (AllCallsMenuListItemModel)getListItem(selected);
			long id = ((AllCallsMenuData)item.getData()).getFilterIndex();
		

			if (id == -1L) 
					set = PreferencesFeatureSets.backSet;
					
		  	else if (id == 0L) 
					set = PreferencesFeatureSets.backViewDupSet;		//Line-specific
		
		  	else if (id == -2L) 
					set = PreferencesFeatureSets.backSet;	//Add Filter
		
		 	else if (id > 0L) 
					set = PreferencesFeatureSets.backEditDupDeleteSet;		//Custom filters
				}
	
				return set;
		}

   /**
	* Frees up the memory by removing its data.
	*/
    protected void dispose()
   {
      removeAllElements();
      // Both listeners must be removed with the same names they were added with in initialize.
      propertyManager.removeListener(thePropertyListener,"device.prefs.linefilter.selectedindex");
      propertyManager.removeListener(thePropertyListener,"device.prefs.linefilter*");
      thePropertyListener = null;
      sessionMgr.removeListener(this);
      sessionMgr = null;
   }

   /** Whether an item can be invoked by the select action */
   protected boolean canInvokeBySelect(final ListItemModel aItem)
   {
      return (aItem.getType() == ListItemType.TYPE_NOTEITEM);
   }
	
   
   /** Popup an alert message
	* @param title indicates message title
	* @param msg indicates message
	*/
   private void alertMsg(String title, String msg) {
	    SLAlertModel alertModel = new SLAlertModel(title, msg) {
			protected Feature[] getFeatures() {
			    Feature[] set = new Feature[3];
			    Feature ok = Features.createApplicationFeature(Features.OK);
			    ok.setMode(0);
			    set[0] = null;
			    set[1] = null;
			    set[2] = ok;
			    return set;
			} 
			protected void featureInvoked(Feature feature, int mode) {
			    if (feature.getData().equals(Features.OK)) {
					removeMe();
				}
			}
	    };
	    new SLComponentView(alertModel, new SLFullDisplay("")).setModel(alertModel);
	    this.addChild(alertModel);
	    openChild(alertModel.getName());
	}
   
   /** Alert delete the focused filter object */
   private void alertDelete() {
   		String title = PhraseTags.getPhraseText(PhraseTags.DELETE_FILTER_TITLE);
		String msg = PhraseTags.getPhraseText(PhraseTags.DELETE_FILTER_ALERT);
	    SLAlertModel alertModel = new SLAlertModel(title,msg) {

		protected Feature[] getFeatures() 
		{
		    Feature[] set = new Feature[3];
		    Feature deleteFilter = Features.createApplicationFeature(Features.DELETE);
		    set[0] = null;
		    set[1] = Features.createApplicationFeature(Features.CANCEL);
		    set[1].setMode(0);
		    set[2] = deleteFilter;
		    return set;
		} 
		protected void featureInvoked(Feature feature, int mode) 
		{
		    if (feature.getData().equals(Features.CANCEL))
			    removeMe();
		    else if (feature.getData().equals(Features.DELETE)) 
			{
				// The parent's focus is read when deletion is confirmed, so it refers to the item
				// focused when the alert opened.
				int selected = ((SLMenuModel)getParent()).getSelectedIndex();
				AllCallsMenuListItemModel item = (AllCallsMenuListItemModel)((SLMenuModel)getParent()).getListItem(selected);
				long filterId = ((AllCallsMenuData)item.getData()).getFilterIndex();
			    AllCallsFilterManager.getInstance().deleteFilter(filterId);
				// Deleting the active filter switches to the default filter so the stored index
				// never points to a removed filter.
				if (filterId == ((LongProperty) (propertyManager.getProperty("device.prefs.linefilter.selectedindex"))).getValue())
					AllCallsFilterManager.getInstance().selectDefaultFilter();
			    removeMe();
				// Focus moves to the previous item because the deleted one is gone.
				onSelectFiterItem(selected - 1);
		    }
		} 
	    };
	    new SLComponentView(alertModel, new SLFullDisplay("")).setModel(alertModel);
	    addChild(alertModel);
	    openChild(alertModel.getName());
	}
	
	/** Focus on the selected menu item 
	 * @param selected indicates focused list item from list of items
	 **/
   final protected void onSelectFiterItem(int selected)
   {         
      setSelectedIndex(selected);
   }
   
   public void sessionManagerUpdate(SessionManagerEvent event)
   { 
	   // Status 1 rebuilds the menu and status 2 closes the app; other events are ignored.
	   if(event.getID() == 1){
		   int status= ((Integer)event.getData()).intValue();
		   if (status == 1) {
		   		buildAllCallsFilterMenu();
		   		notifyUpdateToView(9);
			}
		   else if (status == 2) {
		   		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
			}
	   }
   }

}
