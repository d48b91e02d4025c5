/*
 * Full-screen message list display that routes keys to its MessageListModel and pushes play-speed
 * changes to the UI.
 */
package cip.vvm.ui;

import cip.app.KeypadKey;
import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;

public class MessageFullDisplay extends SLMenuFullDisplay {
	private MessageListModel model = null;

	public MessageFullDisplay(String pageId) {
		super(pageId);
	}

	public void setView(SLComponentView view) {
		super.setView(view);
		// Cached here because left, right, update and processKeyDown all use it, so setView has to
		// run before them.
		model = (MessageListModel) view.getModel();
	}

    public void update(int change) {
    	// 12: play speed changed
    	if (change == 12) {
			QtProvider.setPreserveString(getPageId(), model.getPlaySpeed(), 0);
	    } else {
	    	super.update(change);
	    }
    }   
    
    protected void left() {
		// The speed changes only while the selected message is playing or paused; otherwise the
		// key does nothing.
		if (model.isSelectedMessagePlaying() || model.isSelectedMessagePaused()) {
			model.decreaseSpeed();
		} 
    }

	protected void right() {
		if (model.isSelectedMessagePlaying() || model.isSelectedMessagePaused()) {
			model.increaseSpeed();
		}
    }

    public void processKeyDown(KeypadKey key) {
    	model.doKeyAction(model.getSelectedMessage(), key.value);
    }
    
}
