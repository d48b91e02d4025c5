package cip.srvc;

import cip.app.KeypadKey;
import cip.comp.QtProvider;
import cip.dir.TextAreaIF;

/**
 * TextFullDisplay - ViewClass used to show a textAreaIF on a full screen.
 * <p>
 */
public class TextFullDisplay extends XsiFullDisplay
{
    //----- Constructor -----------------------------------------
    
    public TextFullDisplay(String pageId)
    {
        super(pageId);
        // The selection starts at the first entry; next() and previous() move it from there by
        // one.
        selectedEntry = 0;
    }
     
    //----- XsiFullDisplay Implementation -----------------------------

    // Preserves the text of the model's text area for this page
    protected void setData()
    {
        // Only a non-null model data is read, and it is taken to be a TextAreaIF.
        XsiModel model = (XsiModel)view.getModel();
        if (model.getData() != null)
        {
            // Store the state of the UI in model
            QtProvider.setPreserveString(getPageId(), ((TextAreaIF)model.getData()).getText(), 0);
        }
    }

    /**
      * Overrides the abstract method in XsiFullDisplay as there are no keys specific
      * to this component class.
     */
    public void processKeyDown(KeypadKey keypadKey)
    {
        return;
    }
    
    /**
      * Displays the next entry as selected in the model
     */
    protected void next ()
    {
        // A running timer belongs to the entry being left, so it is cancelled before the index
        // moves.
        if( theTimer != null)
        {   //	kill any timer for the previous entry
            if (theTimer.getIsRunning())
            {
                theTimer.cancel();
            }
        }

        // Capped at 10000, so repeated next() calls leave the index at 10000 instead of growing.
        if( selectedEntry < 10000)
        {
            selectedEntry++;
            view.getModel().setSelectedIndex(selectedEntry, false);
        }
    }

    /**
      * Displays the previous entry as selected in the model
     */
    protected void previous ()
    {
        if( theTimer != null)
        {   //	kill any timer for the previous entry
            if (theTimer.getIsRunning())
            {
                theTimer.cancel();
            }
        }

        // An index of 0 fails this test, so previous() never moves the selection below the first entry.
        if( selectedEntry > 0)
        {
            selectedEntry--;
            view.getModel().setSelectedIndex(selectedEntry, false);
        }
    }
}
