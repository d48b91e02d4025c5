/*
 * Drives one page of a list-style display by pushing model values to QtProvider, keyed by a page
 * id that is the model's name. The lifecycle runs initialize first, then openWindow (open followed
 * by onOpenWindow); close, pauseApp and dispose take it down again, and open does nothing until
 * initialize has run. Model changes reach the page through update(field), which picks the title,
 * subtitle, prompt, input, state, selection or list push by its code. Navigation keys move the
 * model's selected index, and digit keys build a number that a one-second timer, or an immediate
 * fire, turns into a direct selection of that item.
 */
package cip.comp;

import cip.app.IApplicationGuiListener;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.Condition;
import cip.util.List;

public class SLFullDisplay {
	protected SLComponentView view;
	/**
	 * Number typed so far on the keypad; it goes back to 0 whenever the digit timer fires or is
	 * canceled.
	 */
	private int digit = 0;
	/**
	 * Working copy of the selected index, reloaded from the model at the start of each navigation
	 * step; -1 until one runs.
	 */
	protected int selectedEntry = -1;
	/**
	 * Created on the first digit key that needs to wait for more digits, and reused after that.
	 */
	protected Timer theTimer = null;
	protected ITimerListener.Proxy timerProxy;
	public static final int DEFAULT_COLUMNS = 1;
	protected boolean isOpen;
	protected boolean isVisible;

	protected String name = null;

	/**
	 * Last state sent to the page, -1 until setState runs; 3 is what isThrobberRunning checks for.
	 */
	private int state = -1;
	private String title = null;
	private String subTitle = null;
	private String prompt = null;
	private String inputText = null;
	protected boolean listChanged = false;
	protected boolean isInitialized = false;
	protected int displayMode;

	public SLFullDisplay(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public SLComponentView getView() {
		return this.view;
	}

	public void setView(SLComponentView view) {
		this.view = view;
	}

	protected String getPageId() {
		return view.getModel().getName();
	}

	protected final int getState() {
		return this.state;
	}

	/**
	 * A null title is stored but not sent, so the page keeps showing what it had before.
	 */
	private void setTitle(String value) {
		if (value != null) {
			QtProvider.setTitle(getPageId(), value);
		}
		this.title = value;
	}

	private void setSubTitle(String value) {
		if (value != null) {
			QtProvider.setSubTitle(getPageId(), value);
		}
		this.subTitle = value;
	}

	protected void setPrompt(String value) {
		if (value != null) {
			QtProvider.setPrompt(getPageId(), value);
		}
		this.prompt = value;
	}

	protected void setPromptToSpinner() {
		QtProvider.setPromptToSpinner(getPageId());
	}

	/**
	 * The whole input field goes to the page as one JSON object; when the model has no input
	 * field, nothing is sent.
	 */
	private void setInput() {
		InputItemModel model = view.getModel().getInputField();
		if (model != null) {
			System.out.println("==! about to set input: enable=" + model.isEnabled() + " editable="
					+ model.isEditable() + " text=" + model.getValue() + " cursor=" + model.getCursorPosition()
					+ " showKate=" + model.isShowKate() + " charSet=" + model.getKateCharSet() + "  selected="
					+ model.getKateSelectedIndex());
			QtProvider.setInput(getPageId(), model.getObjectInJson());
		}
	}

	private void setState(int newState) {
		QtProvider.setState(getPageId(), newState);
		this.state = newState;
	}

	protected final void setSelectedEntry(String lid) {
	}

	protected final void setSelectedIndex(int index) {
		QtProvider.setSelectedIndex(getPageId(), index);
	}

	public int getFirstVisibleIndex() {
		return QtProvider.getFirstVisibleIndex(getPageId());
	}

	/**
	 * Rebuilds the whole page list from each item's full JSON, then sends the model's selected
	 * index again so the new list shows it; items that are not ListItemModel leave null slots in
	 * the array.
	 */
	protected void replaceList() {
		List content = view.getModel().getList().get();
		String[] entries = new String[content.size()];
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i) instanceof ListItemModel) {
				entries[i] = ((ListItemModel) content.get(i)).getObjectInJson();
			}
		}
		String jason = QtProvider.makeJsonArray(entries);
		QtProvider.replaceListItemsJason(getPageId(), jason);
		this.setSelectedIndex(view.getModel().getSelectedIndex());
	}

	public void hide() {
		isVisible = false;
		fullHide();
	}

	/* package */final void open(boolean isVisible) {
		debug("open", "inForeground:" + isVisible + ", isInitialized:" + isInitialized);

		// Until initialize has created the page, nothing is sent and no flags change.
		if (!isInitialized) {
			return;
		}

		listChanged = true;
		this.isVisible = true;
		// Header fields, list data and selection are sent before fullOpen and showPage, so the
		// page is already filled when it appears.
		setTitle(view.getModel().getTitle());
		setState(view.getModel().getState());
		setSubTitle(view.getModel().getSubTitle());
		setPrompt(view.getModel().getPrompt());
		debug("open", "inForeground:" + isVisible + ", to set data");
		setData();
		setSelectedIndex(view.getModel().getSelectedIndex());
		isOpen = true;
		fullOpen();
		if (isVisible) {
			fullShow(getPageId());
		}
		// Every registered application GUI listener is told the focused item changed once the page
		// is open.
		Interface[] appGuiLstnrs = SystemManager.getApplicationManager().getAppGuiLstnrs();
		for (int i = 0; i < appGuiLstnrs.length; i++) {
			((IApplicationGuiListener) appGuiLstnrs[i]).inFocusItemChanged();
		}
	}

	protected void fullShow(String pageId) {
		QtProvider.showPage(pageId);
	}

	protected void updateEntry(int i) {
		QtProvider.setListItem(getPageId(), (ListItemModel) view.getModel().getListItem(i));
	}

	/* package */final boolean close(boolean fullClose, Condition reopener) {
		// Returns true only for a full close whose window hide reports a positive result;
		// otherwise false.
		if (!isInitialized) {
			return false;
		}
		isVisible = false;
		if (isOpen) {
			isOpen = false;
		}
		fullClose();
		if (fullClose) {
			return closeWindow();
		}
		return false;
	}

	public void update() {
		setData();
	}

	/**
	 * Codes 2 to 10 each push one part of the model (title, subtitle, prompt, input, state,
	 * selection, changed items, whole list, spinner prompt); any other code is ignored.
	 */
	public void update(int field) {
		debug("update", "field:" + field);
		switch (field) {
		case 2:
			setTitle(view.getModel().getTitle());
			break;
		case 3:
			setSubTitle(view.getModel().getSubTitle());
			break;
		case 4:
			setPrompt(view.getModel().getPrompt());
			break;
		case 5:
			setInput();
			break;
		case 6:
			setState(view.getModel().getState());
			break;
		case 7:
			this.setSelectedIndex(view.getModel().getSelectedIndex());
			break;
		case 8:
			this.updateListItems();
			break;
		case 9:
			replaceList();
			break;
		case 10:
			setPromptToSpinner();
			break;
		}
	}

	public void updateItem(int index) {
		// Only the changed fields of this one item are sent, then its change mask is cleared so
		// the next push carries only newer changes.
		ListItemModel item = (ListItemModel) view.getModel().getList().get().get(index);
		String itemJsonStr = item.getChangesInJson();
		QtProvider.updatePageDatas(getPageId(), itemJsonStr);
		item.clearChangeMask();
	}

	protected void updateListItems() {
		List content = view.getModel().getList().get();
		// An empty list sends nothing; otherwise every item's full JSON is sent, and all change
		// masks are cleared afterwards.
		if (content.size() == 0) {
			return;
		}
		String[] entries = new String[content.size()];
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i) instanceof ListItemModel) {
				entries[i] = ((ListItemModel) content.get(i)).getObjectInJson();
			}
		}
		String jason = QtProvider.makeJsonArray(entries);
		QtProvider.updatePageDatas(getPageId(), jason);
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i) instanceof ListItemModel) {
				((ListItemModel) content.get(i)).clearChangeMask();
			}
		}
	}

	/**
	 * Sends the changes of the items from begIdx up to (excluding) length as a
	 * json array.
	 */
	protected void updateListItems(int begIdx, int length) {
		List content = view.getModel().getList().get();

		// length is the end index, not a count; a range that starts or ends past the list is
		// dropped whole.
		if (begIdx >= content.size() || length > content.size()) {
			return;
		}
		// Example: begIdx 2 and length 5 give three entries, for items 2, 3 and 4.
		String[] entries = new String[length - begIdx];
		for (int i = begIdx; i < length; i++) {
			entries[i - begIdx] = ((ListItemModel) content.get(i)).getChangesInJson();
		}
		String jason = QtProvider.makeJsonArray(entries);
		QtProvider.updateListItems(getPageId(), begIdx, jason);
	}

	public final void openWindow(boolean isVisible) {
		open(isVisible);
		onOpenWindow(isVisible);
	}

	/**
	 * Shows the application window and notifies the view that opening has
	 * completed.
	 */
	protected final void onOpenWindow(boolean isVisible) {
		// The window is addressed by the application name, while pages use the page id.
		QtProvider.showWindow(view.getModel().getApplicationProxy().getAppName());
		view.openWindowComplete();
	}

	public boolean closeWindow() {
		// True when QtProvider reports a positive result for hiding this page's window.
		return QtProvider.hideWindow(getPageId()) > 0;
	}

	protected final boolean closeApp() {
		QtProvider.hideWindow(view.getModel().getApplicationProxy().getAppName());
		return false;
	}

	protected void resumeApp(boolean isVisible) {
		openWindow(isVisible);
		onResumeApp();
	}

	protected void onResumeApp() {
	}

	/* package */final boolean pauseApp() {
		return closeWindow();
	}

	public void processKeyDown(KeypadKey key) {
		// Digits build a 1-based item number; other keys are ignored here.
		if (Character.isDigit(key.value)) {
			if (timerProxy == null) {
				timerProxy = (ITimerListener.Proxy) view.getModel().getApplicationProxy()
						.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
			}
			digit = (digit * 10) + Integer.parseInt(key.toString());
			// If one more digit could still name an item, wait a second for it. Example with 12
			// non-blank items: typing 1 gives 10 <= 12, so the timer starts; typing 2 next gives
			// 120 > 12, so it fires at once.
			if ((digit * 10) <= getNoneBlankSize()) {
				if (theTimer == null) {
					theTimer = new Timer(timerProxy, 1000L, 1, "ListWidget.processKeyDown");
				} else {
					theTimer.setInterval(1000L, 1);
				}
			} else {
				// No longer number can fit, so selection runs immediately and the pending timer is
				// canceled.
				theTimerListener.timerFired(theTimer);
				if (theTimer != null) {
					theTimer.cancel();
				}
			}
		}

	}

	/**
	 * Counts the items whose type is not TYPE_BLANK; the digit threshold compares against this
	 * count.
	 */
	private int getNoneBlankSize() {
		int count = 0;
		for (int i = 0; i < view.getModel().getSize(); i++) {
			if (((ListItemModel) view.getModel().getListItem(i)).getType() != ListItemType.TYPE_BLANK)
				count++;
		}
		return count;
	}

	public void processKeyUp(KeypadKey key) {
	}

	public void processKeyRepeat(KeypadKey key) {
	}

	public final void set(Object[] o) {
		listChanged = true;
		// Applies the item id that the digit timer stored, then clears it so it is used only once.
		if (!theSelectedName.equals("")) {
			setSelectedEntry(theSelectedName);
			theSelectedName = "";
		}
	}

	private String theSelectedName = "";

	protected void next() {
		// Each navigation key first cancels a pending digit selection.
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			// At the last item nothing moves and input editing is left running.
			if (selectedEntry >= view.getModel().getSize() - 1) {
				return;
			}

			SLInputProxy inputProxy = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
			// Editing on this same model is stopped before the selection leaves the item.
			if (view.getModel().isModelReceivingKeypad && inputProxy.isEditing()
					&& inputProxy.getInputWatcher() == view.getModel()) {
				inputProxy.stopInput(true);
			}

			selectedEntry++;
			view.getModel().setSelectedIndex(selectedEntry, false);
		}

	}

	protected void previous() {
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			SLInputProxy inputProxy = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
			// At the first item nothing moves and input editing is left running.
			if (selectedEntry <= 0) {
				return;
			}

			if (view.getModel().isModelReceivingKeypad && inputProxy.isEditing()
					&& inputProxy.getInputWatcher() == view.getModel()) {
				inputProxy.stopInput(true);
			}

			selectedEntry--;
			view.getModel().setSelectedIndex(selectedEntry, false);
		}

	}

	protected void navSelect() {
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}

		// The model runs its default action on the current selection.
		view.getModel().performDefaultAction();
	}

	protected void left() {
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}

		SLInputProxy inputProxy = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
		// Left goes to the input editor only while this model is the one being edited; otherwise
		// the key does nothing.
		if (view.getModel().isModelReceivingKeypad && inputProxy.getInputWatcher() == view.getModel()
				&& inputProxy.isEditing()) {
			inputProxy.processNavigationKey(NavigationKey.LEFT);
			return;
		}
	}

	protected void right() {
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}

		SLInputProxy inputProxy = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
		// Right follows the same rule as left, sent as NavigationKey.RIGHT.
		if (view.getModel().isModelReceivingKeypad && inputProxy.getInputWatcher() == view.getModel()
				&& inputProxy.isEditing()) {
			inputProxy.processNavigationKey(NavigationKey.RIGHT);
			return;
		}

	}

	protected void previousLeft() {
	}

	protected void previousRight() {
	}

	protected void nextLeft() {
	}

	protected void nextRight() {
	}

	protected void top() {
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			// The model is told about the selection only when it actually changes.
			if (selectedEntry != 0) {
				selectedEntry = 0;
				view.getModel().setSelectedIndex(selectedEntry, false);
			}
		}
	}

	protected void bottom() {
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			// The last index is size minus one; an empty list gives -1 here.
			if (selectedEntry != view.getModel().getSize() - 1) {
				selectedEntry = view.getModel().getSize() - 1;
				view.getModel().setSelectedIndex(selectedEntry, false);
			}
		}
	}

	/* package */final void reset() {
	}

	protected boolean showTitle() {
		return false;
	}

	protected boolean showList() {
		return getListEnabled();
	}

	protected boolean getListEnabled() {
		return view.getModel().getListEnabled();
	}

	protected boolean reopenOnBack() {
		return true;
	}

	protected void setData() {
		updateListItems();
	}

	public boolean dispose(boolean fullDispose) {
		// Fields are reset and the digit timer is canceled before the page itself is disposed.
		isInitialized = false;
		isVisible = false;
		title = null;
		subTitle = null;
		prompt = null;
		inputText = null;

		if (theTimer != null) {
			theTimer.cancel();
			theTimer = null;
		}

		// The timer subscription is released only while the view and model can still give the
		// application proxy.
		if (timerProxy != null && view != null && view.getModel() != null) {
			view.getModel().getApplicationProxy().unsubscribe(timerProxy);
			timerProxy = null;
		}
		fullDispose();
		// The window is hidden only when the page was open and a full dispose was asked for; the
		// result is that of closeWindow.
		if (isOpen) {
			if (fullDispose) {
				isOpen = false;
				return closeWindow();
			}
		}
		return false;
	}

	protected final boolean isInitialized() {
		return isInitialized;
	}

	public void initialize() {
		// Calling initialize again does nothing; fullInitialize runs once until dispose clears the
		// flag.
		if (!isInitialized()) {
			fullInitialize();
			isInitialized = true;
		}
	}

	public void forward() {
	}

	public void backward() {
	}

	public void addCharacter(String character) {
	}

	public void deleteCharacter() {
	}

	public void backspace() {
	}

	protected void fullOpen() {
	}

	protected void fullClose() {
	}

	protected void fullHide() {
		QtProvider.hidePage(getPageId());
	}

	protected void fullInitialize() {
		QtProvider.initializePage(getPageId());
	}

	protected void fullDispose() {
		QtProvider.disposePage(getPageId());
	}

	protected void addListItem(ListItemModel lm) {
		addListItem(lm, -1);
	}

	protected void addListItem(ListItemModel lm, int index) {
		QtProvider.addListItem(getPageId(), lm.getObjectInJson(), index);
	}

	protected final void deleteListItem(int index) {
		QtProvider.deleteListItem(getPageId(), index);
	}

	protected final void deleteListItem(String name) {
		QtProvider.deleteListItem(getPageId(), name);
	}

	protected void startThrobber() {
		// State 3 is the value isThrobberRunning reports as running.
		setState(3);
	}

	protected void stopThrobber() {
		setState(0);
	}

	/**
	 * A lockout sets state 1; lifting it sets state 0, the same value stopThrobber uses.
	 */
	public void setLockState(boolean displayLockout) {
		if (displayLockout) {
			setState(1);
		} else {
			setState(0);
		}
	}

	public boolean isThrobberRunning() {
		return state == 3;
	}

	private ITimerListener theTimerListener = new ITimerListener() {

		public void timerFired(Timer timer) {
			synchronized (this) {
				// The typed number is 1-based: typing 3 selects index 2 if the model has that item
				// and it is not blank; otherwise nothing is selected and the digits are dropped.
				if (digit - 1 < view.getModel().getSize() && digit > 0) {
					ListItemModel item = (ListItemModel) view.getModel().getListItem(digit - 1);
					if (item != null && item.getType() != ListItemType.TYPE_BLANK) {
						view.getModel().getSelectedIndex();
						selectedEntry = digit - 1;
						view.getModel().setSelectedIndex(digit - 1, true);
						// The selected item's id is kept so that a later set call can select it
						// again by name.
						theSelectedName = ((ListItemModel) view.getModel().getSelectedEntry()).getId();
					}
				}
				digit = 0;
			}

		}

		public void timerCanceled(Timer timer) {
			// A canceled timer drops the typed digits without selecting anything.
			digit = 0;
		}

	};

	private void debug(String method, String msg) {
		TraceDefaults.debug(getClass().getName(), method, msg);
	}

	private void notice(String method, String msg) {
		TraceDefaults.notice(getClass().getName(), method, msg);
	}

}
