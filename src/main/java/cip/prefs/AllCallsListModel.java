/*
 * Runs the screen that edits one All Calls filter. Row 0 is the name input, and each later row is
 * a toggle for an active line, built from line properties sorted by instance. The filter property
 * is looked up by index and edited in place, and a modified flag decides which menu features are
 * enabled. Apply checks the input and commits, Revert restores from the property, and leaving with
 * changes first checks the input and then asks whether to save. A session manager listener
 * rebuilds the rows or closes the app on status events.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.LineProperty;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

/**
 * Edits the name and the lines of an All Calls filter.
 */
final class AllCallsListModel extends SLMenuModel
	implements	SessionManagerListener {

	/**
	 * Page id passed to the base menu model.
	 */
	static final String pageId = "CallNotificationList";
	
	/**
	 * Looked up in initialize by filterIndex; every selection and name change writes through to
	 * it, and dispose sets it to null.
	 */
	private AllCallsFilterProperty theFilterProperty;

	/**
	 * Set in initialize and released in dispose after the listener is removed.
	 */
	private SessionManagerImpl sessionMgr = null;
	
	private long filterIndex;
	/**
	 * Returned by getValue and compared with typed text to detect a name change; it is updated
	 * only after a successful save.
	 */
	private String filterLabel;
	
	/**
	 * True after any name or selection change since the last save or revert; it enables Apply and
	 * Revert and triggers the checks on exit.
	 */
	private boolean modified = false;
	
	/**
	 * Chooses between the select-all and unselect-all feature sets for line rows; select all
	 * clears it, while unselect all and revert set it.
	 */
	private boolean showSelectAll = true;
	
	//use for edit
	protected InputItemModel firstItem = null;
	
	//record how to close the application
	private boolean isCloseApp = false;
	
	/**
	 * Only stores the index and name; the property and the rows are loaded later in initialize.
	 */
	AllCallsListModel(long filterIndex, String filterName) {
		
		super(pageId);
		
		this.filterIndex = filterIndex;
		this.filterLabel = filterName;
		
		setTitle(PhraseTags.getPhraseText(PhraseTags.INCOMING_CALL_NOTIF));
		
		setPrompt(PhraseTags.getPhraseText(PhraseTags.FILTER_LINE_SELECT_PROMPT));
	}
	
	protected void initialize() {
		
		// The property must already exist under this name, and the cast assumes it is an
		// AllCallsFilterProperty.
		theFilterProperty = (AllCallsFilterProperty)SystemManager.getPropertyManager()
															.getProperty(
															AllCallsFilterProperty.getPropertyName(filterIndex));

		//use for add the first item and other lines
		theList = getList();
		
		// addLines reads theFilterProperty, so the lookup above has to come first.
		addLines();
		
		//register the event listener so that the page can be refreshed
		//if there are line changes
		sessionMgr = SessionManagerImpl.getInstance();
		
		//Session API listeners - to refresh line labels
		sessionMgr.addListener("EVENT_STATUS_CHANGE", this);
		
		// The feature set depends on the selected row and on modified, so it is recalculated here
		// and after each change.
		setDynamicFeatures(getFeatures());
	}
	
	/**
	 * Index 0 always gets backSet. On row 0, entries 1 and 2 follow modified, and entry 3 needs an
	 * editable name with text. On a line row the set follows showSelectAll, with entries 1 and 2
	 * following modified. The shared arrays from PreferencesFeatureSets are changed in place.
	 */
	protected Feature[] getFeatures() {

		Feature[] dynamicMenuFeatures = null;
		
		int select = getSelectedIndex();
		if (filterIndex == AllCallsFilterProperty.INDEX_DEFAULT) {
			dynamicMenuFeatures = PreferencesFeatureSets.backSet;
		}
		else {
			if (select == 0) {
				dynamicMenuFeatures = PreferencesFeatureSets.applyRevertDeleteSet;
				dynamicMenuFeatures[1].setEnabled(modified);
				dynamicMenuFeatures[2].setEnabled(modified);
				boolean isNotEmpty = firstItem.isEditable() && firstItem.getDataString() != null
										&& firstItem.getDataString().length() > 0;
				dynamicMenuFeatures[3].setEnabled(isNotEmpty);
			}
			else if (select > 0 && select < getSize()) {
				if(!showSelectAll) {
					dynamicMenuFeatures = PreferencesFeatureSets.allCallsUnSelectSet;
				}
				else {
					dynamicMenuFeatures = PreferencesFeatureSets.allCallsSelectSet;
				}
				dynamicMenuFeatures[1].setEnabled(modified);
				dynamicMenuFeatures[2].setEnabled(modified);
			}
		}
		
		return dynamicMenuFeatures;
	}

	protected void updateEditFeatures() {
		
		setDynamicFeatures(getFeatures());
	}
	
	/**
	 * Our input is always a String.
	 */
	public String getValue()
	{
		//always return the latest filter name
		return filterLabel;
	}

	/**
	 * Set the current value of this model.
	 */
	public void setValueAt(Object obj, int column)
	{
		// Only column 0, the name row, is handled; the filter name is set on both the row and the
		// property.
		if (column == 0)
		{
			InputItemModel itemModel = (InputItemModel)getListItem(column);
			itemModel.setLabelValue((String)obj);
			
			theFilterProperty.setFilterName((String)obj);
			
			modified = true;
			updateEditFeatures();
		}
	}
	
	/**
	 * Perform the default action for this model. should perform the default
	 * action as if the user pressed the default key.
	 */
	public void performDefaultAction() {
		
		// Only filters with an index above zero react: row 0 starts name editing, and any other
		// row toggles that line.
		if (theFilterProperty.getFilterIndex() > 0) {
			int select = getSelectedIndex();
			ListItemModel itemModel = (ListItemModel)getListItem(select);
			//edit filter name
			if (select == 0) {
				firstItem.setEditable(true);

				//now start edit
				enterInput();
				updateEditFeatures();
				
				// The delete feature is enabled only when the name already has text.
				if (!firstItem.getDataString().equals(""))
					getFeatures()[3].setEnabled(true);
			}
			else if (select > 0) {
				escapeInput();
				
				// A row's enabled state stands for its checked state, so an enabled row gets
				// unselected and a disabled one selected.
				if (itemModel.isEnabled())
					makeUnSelection(false);
				else
					makeSelection(false);
			}
		}
	}
	
	/**
	 * Dispatches the invoked feature.
	 */
	protected void featureInvoked(Feature feature, int featureIndex) {
	
		// EXIT and BACK both go through exit() and differ only in isCloseApp, which removeModel
		// reads later to close the app or just this page.
		if (feature.getData().equals(Features.EXIT)) {
			isCloseApp = true;
			exit();
		}
		else if (feature.getData().equals(Features.BACK)) {
			isCloseApp = false;
			exit();
		}
		else if (feature.getData().equals(Features.APPLY)) {
			saveChanges();
		}
		else if (feature.getData().equals(Features.REVERT)) {
			revertChanges();
		}
		else if (feature.getData().equals(Features.SELECT)) {
			makeSelection(false);
		}
		else if (feature.getData().equals(Features.UNSELECT)) {
			makeUnSelection(false);
		}
		else if (feature.getData().equals(Features.SELECTALL)) {
			makeSelection(true);
		}
		else if (feature.getData().equals(Features.UNSELECTALL)) {
			makeUnSelection(true);
		}
		//it is in edit mode and "delete" is pushed
		else if (feature.getData().equals(Features.BKSP)) {
			backspace();
		}
		else {
			super.featureInvoked(feature, featureIndex);
		}
	}
	
	/**
	 * Leaves the same way BACK does, with isCloseApp left as it is.
	 */
	public void onSetFeatureInvoked () {
	
		exit();
	}

	/**
	 * Remove useless lines
	 */
	private void cleanUselessLines()
	{
		// This is the property's live list, so retainAll below already drops the DNs of lines that
		// are no longer active.
		List lineDnList = theFilterProperty.getLineNumberList();
		 
		Enumeration lines = null;
		List activeLineDnList = new ArrayList();
	
		try {
			lines = SystemManager.getPropertyManager()
				.getProperties("device.callagent.lines.*");		
		} catch (PropertyException e){}
		
		if (lines != null) {				
			int maxLineNum = RingMenuModel.getMaxLineNum();
			while (lines.hasMoreElements()) {
				LineProperty lineProperty = (LineProperty) lines.nextElement();
				// Uses the same line test as loadDefaultLines and addLines: type 1 or 3, with an
				// instance up to the maximum line number.
				if ((lineProperty.getLineType() != 1
						&& lineProperty.getLineType() != 3) || lineProperty.getInstance()>maxLineNum)
					continue;
				activeLineDnList.add(lineProperty.getDn());
			}
		}
				 
		// retainAll returns true only when it removed something; the copy then goes to modifyLines
		// to mark the property changed. If every DN was dropped, modifyLines ignores the empty
		// copy, but the live list is already empty.
		if (lineDnList.retainAll(activeLineDnList)) {
			List modifiedLineDnList = new ArrayList(lineDnList);
			java.util.Collections.copy(modifiedLineDnList, lineDnList);
			theFilterProperty.modifyLines(modifiedLineDnList);
		}
	}
	
	/**
	 * Select one item (when selectAll is false), or
	 * as many items as possible.
	 *
	 * @param selectAll 	select all or only one
	 */
	private void makeSelection(boolean selectAll)
	{
		int selectIndex = getSelectedIndex();
		
		// A single select enables the current row and adds its DN only if absent, then prunes
		// inactive lines.
		if (!selectAll) {
			ListItemModel selectedItem = (ListItemModel)getListItem(selectIndex);
			String lineDn = ((AllCallsItemData)selectedItem.getData()).getLineNumber();
			
			selectedItem.setEnabled(true);
			 
			if (!theFilterProperty.isDNSelected(lineDn))
				theFilterProperty.addLine(lineDn);
			
			modified = true;
			
			cleanUselessLines();
		}
		else {
			// Starts at 1 to skip the name row; afterwards the property is reloaded with every
			// active line, not just the rows enabled here.
			for (int i = 1; i < this.getSize(); i++) {
				ListItemModel itemModel = (ListItemModel)getListItem(i);
				if (!itemModel.isEnabled()) {
					itemModel.setEnabled(true);
					
					modified = true;
				}
			}

			showSelectAll = false;
			theFilterProperty.loadDefaultLines();
		}
		
		updateEditFeatures();
		notifyUpdateToView(8);
	}
	
	/**
	 * Unselect one item (when selectAll is false), or
	 * as many items as possible.
	 * 
	 * @param selectAll		true means unselect all; otherwise, just
	 * 						one.
	 */
	private void makeUnSelection(boolean selectAll)
	{
		int selectIndex = getSelectedIndex();
		
		if (!selectAll) {
			ListItemModel selectedItem = (ListItemModel)getListItem(selectIndex);
			String lineDn = ((AllCallsItemData)selectedItem.getData()).getLineNumber();
			
			selectedItem.setEnabled(false);
			 
			if (theFilterProperty.isDNSelected(lineDn))
				theFilterProperty.removeLine(lineDn);

			modified = true;

			cleanUselessLines();
		}
		else {
			// Also skips row 0, then clears the property's list whatever the rows showed.
			for (int i = 1; i < this.getSize(); i++) {
				ListItemModel itemModel=(ListItemModel)getListItem(i);
				if (itemModel.isEnabled()) {
					itemModel.setEnabled(false);
					
					modified = true;
				}
			}

			showSelectAll = true;
			theFilterProperty.uncheckAllLines();

		}
		
		updateEditFeatures();
		notifyUpdateToView(8);
	}
	
	/**
	 * After pushing the apply button, it saves the userInput name,
	 * after checking that the name is not empty and that there are lines
	 * in this filter.
	 */
	private void saveChanges()
	{
		// Inactive lines are pruned first, so the line count below only counts active lines.
		cleanUselessLines();
		 
		InputItemModel firstItem = (InputItemModel)getListItem(0);
		//check if the input filter name is empty
		String input = firstItem.getDataString().trim();
		
		if (input.equals("")) {
			alertMsg(PhraseTags.getPhraseText(PhraseTags.REQUIRED_FIELDS),
					 	 PhraseTags.getPhraseText(PhraseTags.FILTER_NAME_NOT_EMPTY));				
		}
		//there is some line in this filter
		else if (theFilterProperty.getLineNumberList().size() > 0) {
			// The untrimmed text is saved: "   " fails the check above, but " A " is stored with
			// its spaces.
			setValueAt(firstItem.getDataString(), 0);
			filterLabel = theFilterProperty.getFilterName();

			// modified is cleared only after the commit, so dispose will not revert what was just
			// applied.
			theFilterProperty.commitPropertyAndNotify();
			
			modified = false;
			escapeInput();
			updateEditFeatures();
		}
		else {
			alertMsg(PhraseTags.getPhraseText(PhraseTags.REQUIRED_FIELDS),
						 PhraseTags.getPhraseText(PhraseTags.FILTER_LINE_NOT_SELECT));
		}
	}
	
	
	protected  void revertChanges()
	{
		// After the property reverts, the name row and the line rows are set back from the
		// property so the view matches it.
		theFilterProperty.revert();
		modified = false;
		showSelectAll = true;
		
		//restore the filter name
		InputItemModel nameItem = ((InputItemModel)getListItem(0));
		nameItem.setData(theFilterProperty.getFilterName());
		
		// Line rows start at 1, and each is enabled exactly when its DN is in the property's
		// working list.
		for (int i = 1; i < getSize(); i++) {
			AllCallsListItemModel itemModel=(AllCallsListItemModel)getListItem(i);
			String fullDn = itemModel.getFullyQualifiedDn();
			if (theFilterProperty.isDNSelected(fullDn))
				itemModel.setEnabled(true);
			else
				itemModel.setEnabled(false);		
		}
		
		escapeInput();
		updateEditFeatures();
		notifyUpdateToView(8);
	}
	

	/**
	 * Shows a pop up model asking to exit without saving changes
	 */
	private void alertNoSave() {
		String title = PhraseTags.getPhraseText(PhraseTags.SAVE_ALERT);
		String prompt = PhraseTags.getPhraseText(PhraseTags.UNSAVED_CHANGES_WARNING);

		SLAlertModel alertModel = new SLAlertModel(title, prompt) {
			protected Feature[] getFeatures() {
				// Slot 0 stays empty; Cancel discards the edits through revertChanges and leaves,
				// while Apply saves and then leaves.
				Feature[] menuFeatures = { null, 
					Features.createApplicationFeature(Features.CANCEL), 
					Features.createApplicationFeature(Features.APPLY)};
				menuFeatures[2].setMode(0);
				
				return menuFeatures;
			}

			protected void featureInvoked(Feature feature, int featureIndex) {
				if (feature.getData().equals(Features.CANCEL)) {
					this.removeMe();
					AllCallsListModel.this.revertChanges();
					AllCallsListModel.this.removeModel();
				}
				else if (feature.getData().equals(Features.APPLY)) {
					performDefaultAction();
				}
			}
			
			public void performDefaultAction() {
				//first save all the changes, then exit
				AllCallsListModel.this.saveChanges();
				this.removeMe();
				AllCallsListModel.this.removeModel();
			}			
		};

		
		SLComponentView view = new SLComponentView(alertModel, new SLFullDisplay(""));
		view.setModel(alertModel);
		addChild(alertModel);
		openChild(alertModel.getName());
	}
	
	private void alertMsg(String title, String prompt)
	{
		// An alert with a single OK that only closes itself; the editor stays open with its edits.
		SLAlertModel alertModel = new SLAlertModel(title, prompt) {
			protected Feature[] getFeatures()
			{
				Feature[] menuFeatures = { null, null, 
						Features.createApplicationFeature(Features.OK)};
				menuFeatures[2].setMode(0);

				return menuFeatures;
			}

			protected void featureInvoked(Feature feature, int featureIndex)
			{
				if (feature.getData().equals(Features.OK)) {
					this.removeMe();
				}				
			}						
		};

		SLComponentView view = new SLComponentView(alertModel, new SLFullDisplay(""));
		view.setModel(alertModel);
		addChild(alertModel);
		openChild(alertModel.getName());
	}
	
	protected void dispose() {
		
		// Unsaved edits are reverted, so the property returned by the manager does not keep edits
		// that were never applied.
		if (modified) {
			
			theFilterProperty.revert();
		}
		
		// The listener goes first, since an event after dispose would reach addLines with a null
		// property.
		sessionMgr.removeListener(this);
		sessionMgr = null;
		
		theFilterProperty = null;

		removeAllElements();
	}
	
	public void removeModel() {

		// When isCloseApp was set by EXIT the whole app is asked to close; otherwise only this
		// page is removed.
		if (isCloseApp)
			getApplicationProxy()
				.requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		else
			this.removeMe();		
	}
	
	/**
	 * Get all the active DNs, and use them to construct All Calls items
	 */
	private void addLines()
	{
		// Rebuilds every row, so it can run again on a line status event. Row 0 is the name input,
		// limited to 32 characters and read-only for filter index 0.
		this.removeAllElements();
		 
		firstItem = new InputItemModel("FilterName",
					1,
					KateProperty.KATE_ALPHA,
					new StringProperty(theFilterProperty.getFilterName())); 
				
		firstItem.setLabel(PhraseTags.getPhraseText(PhraseTags.NAME));
		firstItem.setAllowedMaxChars(32);
		
		if (theFilterProperty.getFilterIndex() == 0) {
			firstItem.setEditable(false);
		}
		
		theList.addLast(firstItem);
		
		Enumeration lines = null;
		List activeLineProperties = new ArrayList();
		
		//sort the activeLineProperties by the order of their instance    
		Comparator comparator = new Comparator(){   
			// Sorts by instance, lowest first; because Collections.sort is stable, equal instances
			// keep their enumeration order.
			public int compare(Object obj1, Object obj2) {   
				LineProperty lineProperty1= (LineProperty)obj1;   
				LineProperty lineProperty2= (LineProperty)obj2;   
				if(lineProperty1.getInstance() <lineProperty2.getInstance())   
					return -1;   
				else if(lineProperty1.getInstance() >lineProperty2.getInstance())   
					return 1;   
				else return 0;   
		}
		};
		 
		try {
			lines = SystemManager.getPropertyManager()
				.getProperties("device.callagent.lines.*");		
		} catch (PropertyException e){}
		
		if (lines != null) {				
			int maxLineNum = RingMenuModel.getMaxLineNum();
			while (lines.hasMoreElements()) {
				LineProperty lineProperty = (LineProperty) lines.nextElement();
				if ((lineProperty.getLineType() != 1
						&& lineProperty.getLineType() != 3) || lineProperty.getInstance()>maxLineNum)
					continue;
				activeLineProperties.add(lineProperty);
			}
		}
		
		// Example: lines with instances 3, 1 and 2 become rows 1, 2 and 3 in the order 1, 2, 3.
		Collections.sort(activeLineProperties, comparator);
			
		for (int i = 0; i < activeLineProperties.size(); i++) {
			LineProperty lineProperty = (LineProperty)activeLineProperties.get(i);
				
			if (lineProperty.getLineType() != 1
					&& lineProperty.getLineType() != 3)
				continue;
				
			String fullDn = lineProperty.getDn();				
			String lineLabel = lineProperty.getLabel();
				
			//display the label if it is not empty
			String lineDisplayValue = lineLabel;
			// A null or empty label falls back to the DN, so an unlabelled line is shown by its
			// DN.
			if (lineDisplayValue == null || lineDisplayValue.equals(""))
				lineDisplayValue = fullDn;
				
			boolean isSelected = false;
			// The row's checked state comes from the property's working list, not from the saved
			// copy.
			if (theFilterProperty.isDNSelected(fullDn)) {
				isSelected = true;
			}
			
			AllCallsListItemModel allCallsItem= new AllCallsListItemModel(
						isSelected,
						lineDisplayValue,
						fullDn,
						new AllCallsItemData (lineDisplayValue, fullDn, lineLabel,
									theFilterProperty.getFilterIndex()));				
				
			theList.addLast(allCallsItem);
		}
	}

	private void enterInput() {
		
		//when use Edit to input
		this.startKeyEvents();
		
		// Hands the name row to this app's input proxy; escapeInput leaves input mode and then
		// stops key events.
		SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
		inputProxy.enterInputMode(firstItem, this, getApplicationProxy());
	}
	
	private void escapeInput() {
		
		SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
		inputProxy.escapeInputMode();
		
		this.stopKeyEvents();
	}
	
	private void exit() {

		// Runs the same two checks as saveChanges before asking, so invalid edits raise an alert
		// and the page stays open.
		if (modified) {
			
			cleanUselessLines();

			String filterName = (String)((InputItemModel)getListItem(0)).getData();
			if (filterName.trim().equals("")) {
				alertMsg(PhraseTags.getPhraseText(PhraseTags.REQUIRED_FIELDS),
						 	PhraseTags.getPhraseText(PhraseTags.FILTER_NAME_NOT_EMPTY));	
			}
			else if (theFilterProperty.getLineNumberList().size() == 0) {
				alertMsg(PhraseTags.getPhraseText(PhraseTags.REQUIRED_FIELDS),
							 PhraseTags.getPhraseText(PhraseTags.FILTER_LINE_NOT_SELECT));
			}
			else
				alertNoSave();
		}
		else 
		{
			removeModel();
		}
	}

	public void resumeMe() {
		// Features are recalculated each time the page resumes.
		super.resumeMe();
		updateEditFeatures();	
	}
	
	public long getFilterIndex() {

		return filterIndex;
	}
	
	public void inputTextChanged(String s) {
		
		// Text that differs from the last saved name counts as a change even before Apply.
		if (!s.equals(filterLabel)) {
			modified = true;
			theFilterProperty.setPropertyChanged();
		}
		
		Feature[] dynamicMenuFeatures = getFeatures();
		// The delete feature is enabled only while the typed text is not empty.
		if (s.length() > 0)
			dynamicMenuFeatures[3].setEnabled(true);
		else
			dynamicMenuFeatures[3].setEnabled(false);
		setDynamicFeatures(dynamicMenuFeatures);
	}
	
	
	protected boolean canInvokeBySelect(ListItemModel itemModel) {
			
		// Both the line toggles and the name text field can be invoked by select.
		if (itemModel.getType() == ListItemType.TYPE_TOGGLE
		|| itemModel.getType() == ListItemType.TYPE_TEXTFILED)
			return true;
		return false;
		
	}
	
	//On a status change, reload the lines or close the application.
	public void sessionManagerUpdate(SessionManagerEvent event) {
		// Only event ID 1 is handled: state 1 rebuilds the rows from the current lines, state 2
		// closes the app, and other states are ignored.
		if (event.getID() == 1)
		{
			int state = ((Integer)event.getData()).intValue();
			if (state == 1) {
				addLines();
				notifyUpdateToView(9);
			}
			else if (state == 2) {
				getApplicationProxy()
					.requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
			}
		}
	}	
}
