package cip.prefs;

import cip.app.KeypadKey;
import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.comp.SLGridFullDisplay;
import cip.util.List;

/**
 * Grid full display for Wallpaper page.
 */
public class WallpaperFullDisplay extends SLGridFullDisplay
{
    /**
     * Constructor.
     * 
     * @param name The name of this view.
     * @param rows The number of rows in the grid.
     * @param columns The number of columns in the grid.
     */
    public WallpaperFullDisplay(String name, int rows, int columns)
    {
        super(name, rows, columns);
        // The column count is kept so that up and down moves can step a whole row, for example
        // from index 1 to index 4 in a 3-column grid.
        m_columns = columns;
    }

    /**
     * Set the grid data.
     */
    protected void setData()
    {
        List wallpaperEntries = view.getModel().getList().get();
        
        QtProvider.replaceListItems(view.getModel().getName(), wallpaperEntries);
    }
    
    /**
     * Override superclass method to move to next item.
     */
    protected void next()
    {
        // A running timer is cancelled before moving so it cannot act on a selection that is about
        // to change.
        if (theTimer != null && theTimer.getIsRunning())
        {
            theTimer.cancel();
        }
        if (showList())
        {
            selectedEntry = view.getModel().getSelectedIndex();
            if (selectedEntry < view.getModel().getSize() - 1)
            {
                // Moving down goes one row forward; if that index is past the last item, the
                // selection stays where it is.
                int candidate = selectedEntry + m_columns;
                if (candidate <= view.getModel().getSize() - 1 &&
                    (ListItemModel) view.getModel().getListItem(candidate) != null)
                {
                    selectedEntry = candidate;
                    // Set the selected index into the model.
                    view.getModel().setSelectedIndex(selectedEntry, false);
                }
            }
        }
    }
    
    /**
     * Override superclass method to move to previous item.
     */
    protected void previous()
    {
        if (theTimer != null && theTimer.getIsRunning())
        {
            theTimer.cancel();
        }
        if (showList())
        {
            selectedEntry = view.getModel().getSelectedIndex();
            if (selectedEntry > 0)
            {
                // Moving up goes back one row; in a 3-column grid, index 2 stays put because 2 - 3
                // is below zero.
                int candidate = selectedEntry - m_columns;
                if (candidate >= 0 &&
                    (ListItemModel)view.getModel().getListItem(candidate) != null)
                {
                    selectedEntry = candidate;
                    // Set the selected index into the model.
                    view.getModel().setSelectedIndex(selectedEntry, false);
                }
            }
        }
    }    
    
    /**
     * Diagonal moves are turned off in this grid.
     */
    protected void previousLeft()
    {
    }
    
    protected void previousRight()
    {
    }
    
    protected void nextLeft()
    {
    }

    protected void nextRight()
    {
    }
    
    /**
     * Left and right moves step by one item, so they can wrap from the end of one row to the start
     * of the next.
     */
    protected void moveToDecrease()
    {
        selectedEntry = view.getModel().getSelectedIndex();
        if (selectedEntry > 0)
        {
            int candidate = selectedEntry - 1;
            if (candidate >= 0 &&
                (ListItemModel) view.getModel().getListItem(candidate) != null)
            {
                selectedEntry = candidate;
                // Set the selected index into the model.
                view.getModel().setSelectedIndex(selectedEntry, false);
            }
        }
    }
    
    protected void moveToIncrease()
    {
        selectedEntry = view.getModel().getSelectedIndex();
        if (selectedEntry < view.getModel().getSize() - 1)
        {
            int candidate = selectedEntry + 1;
            if (candidate <= view.getModel().getSize() - 1 &&
                (ListItemModel) view.getModel().getListItem(candidate) != null)
            {
                selectedEntry = candidate;
                // Set the selected index into the model.
                view.getModel().setSelectedIndex(selectedEntry, false);
            }
        }
    }
    
    public void processKeyDown(KeypadKey key)
    {
        // Key presses are ignored here, which overrides the grid's own key handling.
        return;
    }
    
    private int m_columns = 0;
}
