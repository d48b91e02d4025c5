package cip.vvm.ui.send;

import cip.app.KeypadKey;
import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;

/**
 * Displays variables of a RecordMessageModel by pushing them to Qt. Implements
 * the KATE input mode for the RecordMessage Screen.
 */
public class RecordMessageFullDisplay extends SLFullDisplay {
    RecordMessageModel model = null;
	
    /**
     * Initializes the RecordMessageFullDisplay so that it displays the
     * variables of the associated RecordMessageModel.
     * @param pageId Page ID of the RecordMessageScreen
     */
	public RecordMessageFullDisplay(String pageId) {
		super(pageId);
	}
	public void setView(SLComponentView view) {
        super.setView(view);
        // The model is cached here, so setData and the key handlers need setView to have been
        // called first.
        model = (RecordMessageModel)view.getModel();
    }
	
	/**
     * Pushes the data in model's data members to QT. The data members include
     * the record state, record time, play value, play time, duration value, and
     * play speed.
     */
	protected void setData() {
        String pageId = getPageId();
        QtProvider.setParameter(pageId, model.getRecordState());
        // The slot indexes 0-4 must match the string slots the page reads: record time, play
        // value, play time, duration and speed.
        QtProvider.setPreserveString(pageId, model.getRecordTime(), 0);
        QtProvider.setPreserveString(pageId, model.getPlayValue(), 1);
        QtProvider.setPreserveString(pageId, model.getPlayTime(), 2);
        QtProvider.setPreserveString(pageId, model.getDuration(), 3);
        QtProvider.setPreserveString(pageId, model.getPlaySpeed(), 4);
    }
	
	/**
	 * Update the UI according to the updateCode.
	 * Playing speed is updated separately from other elements.
	 * @param updateCode specifies parts of the UI in need of update
	 */
	public void update(int updateCode) {
		// Code 12 pushes only the speed string to slot 4, so a speed change does not redraw the
		// whole page.
		if(updateCode == 12) {
			QtProvider.setPreserveString(getPageId(), model.getPlaySpeed(),4);
		} else {
			super.update(updateCode);
		}
	}
    /**
     * Lowers the playback speed while a message is playing or paused.
     */
    protected void left() {
        // A pending display timer is cancelled so it cannot act after the speed changes.
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        // The speed changes only while a message is playing or paused; otherwise left and right do
        // nothing.
        if (model.isMessagePlayingOrPaused()) {
            model.decreaseSpeed();
        }
    }
    
    /**
     * Raises the playback speed while a message is playing or paused.
     */
    protected void right() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        
        if (model.isMessagePlayingOrPaused()) {
            model.increaseSpeed();
        }
    }
    /**
     * Does nothing.  
     */
    protected void next() {
    }
    /**
     * Does nothing.  
     */
    protected void previous() {
    }
    /**
     * Does nothing.  
     */
    public void processKeyDown(KeypadKey k) {
    }
}
