package cip.comp;

import cip.app.KeypadKey;
import cip.qt.JniNativeQtApi;

public class LogListFullDisplay extends SLFullDisplay {

    public LogListFullDisplay (String id)
    {
        super (id);
    }

    protected void replaceList ()
    {
        super.replaceList ();
        // Each new list starts with the first entry selected.
        view.getModel ().setSelectedIndex (0);
    }
    /**
     * No-op because the list view processes all key inputs.
     */
    public void processKeyDown (KeypadKey key)
    {
        // Key handling is left to the list view, so this display ignores key presses.
        ;
    }
    /**
     * Moves the highlight to the next line if not already at the end
     * of the list.
     */
    protected void next ()
    {
        // The selection is read back from the model first, so it follows any moves the view made
        // itself.
        if (showList ()) {
            selectedEntry = view.getModel ().getSelectedIndex ();
            // At the end the index stays the same, so the highlight does not wrap around.
            if (!reachListViewEnd ()) {
                ++selectedEntry;
            }

            // The returned size is not used.
            view.getModel ().getSize ();
            //don't invoke the select when we move the selection by next()/prev() functions
            view.getModel ().setSelectedIndex (selectedEntry, false);
        }
    }
    /**
     * Moves the highlight to the previous line if not already at the
     * beginning of the list.
     */
    protected void previous ()
    {
        if (showList ()) {
            selectedEntry = view.getModel ().getSelectedIndex ();
            // At the top the index stays the same, so the highlight does not go below zero.
            if (!reachListViewBeginning ()) {
                --selectedEntry;
            }
            view.getModel ().setSelectedIndex (selectedEntry, false);
        }
    }

    protected boolean reachListViewEnd()
    {
        // The native edge check returns 1 when the view has reached the edge; the boolean argument
        // selects the beginning (true) or the end (false).
        return JniNativeQtApi.isReachEdge(getPageId(), false) == 1;
    }

    protected boolean reachListViewBeginning()
    {
        return JniNativeQtApi.isReachEdge(getPageId(), true) == 1;
    }
}
