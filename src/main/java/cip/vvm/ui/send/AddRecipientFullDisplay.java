package cip.vvm.ui.send;

import cip.app.KeypadKey;
import cip.comp.InputItemModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;

/**
 * implements the KATE input mode behavior for the add recipient screen
 */
public class AddRecipientFullDisplay extends SLFullDisplay {

	/**
	 * Creates a new instance of AddRecipientFullDisplay
	 * @param pageId page id
	 */
	public AddRecipientFullDisplay(String pageId) {
		super(pageId);
	}

	/* (non-Javadoc)
	 * @see cip.comp.SLFullDisplay#processKeyDown(cip.app.KeypadKey)
	 */
	public void processKeyDown(KeypadKey k) {
	}
	
	/**
	 * overrides next in SLFullDisplay to handle moving between fields and the search result
	 */	
	protected void next() {
		// A pending timer is cancelled first so it cannot fire after focus or the selection has
		// moved.
		if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        if (showList()) {
        	if (view.getModel().getFocusElement().equals("LIST")) {
        		selectedEntry = view.getModel().getSelectedIndex();
        		
        		// The last row is size-1, so a move down from it is ignored and the selection
        		// stays on the last entry.
        		if (selectedEntry >= view.getModel().getSize()-1) {
	        		// at the bottom of the list, nothing to do
        		} else {
        			selectedEntry ++;
        			view.getModel().setSelectedIndex(selectedEntry, false);
        		}
        	} else if (view.getModel().getList().get().size()>0) {
        		// move focus to the list
        		SLInputProxy input = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
        		// Input mode is left before focus goes to the list, so keys stop editing the
        		// search field.
        		input.escapeInputMode();
        		view.getModel().setFocusElement("LIST");
        		// Focus always lands on the first result, never on the row that was last selected.
        		selectedEntry = 0;
        		view.getModel().setSelectedIndex(selectedEntry, false);

        		update(5);
        	}
        }
	}
	
	/**
	 * overrides previous in SLFullDisplay to handle moving between fields and the search result
	 */
	protected void previous() {
		if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        if (showList()) {
        	if (view.getModel().getFocusElement().equals("LIST")) {
        		selectedEntry = view.getModel().getSelectedIndex();
        		// Moving up from the first row, or from -1, hands focus back to the input field
        		// instead of going further up.
        		if (selectedEntry <= 0) {
        			// move focus to the top 
        			InputItemModel inputField = ((AddRecipientModel)view.getModel()).getInputField();
        			SLInputProxy input = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
    	    	    input.enterInputMode(inputField, view.getModel(), view.getModel().getApplicationProxy());
    	    	    
    	    	    view.getModel().setFocusElement("INPUT_FIELD");
            		// -1 marks that no list entry is selected, and getFeatures in the model reads
            		// this as "input field has focus".
            		selectedEntry = -1;
            		view.getModel().setSelectedIndex(selectedEntry, false);
            		
            		update(5);
        		} else {
        			selectedEntry--;
        			view.getModel().setSelectedIndex(selectedEntry, false);
        		}
        	}
        }
	}

}
