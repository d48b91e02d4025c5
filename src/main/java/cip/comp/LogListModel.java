/*
 * Turns a block of text from a subclass into one read-only list row per line, and installs those
 * rows as the menu items each time the model activates.
 */
package cip.comp;

import cip.app.Feature;

import java.util.ArrayList;
import java.util.StringTokenizer;

public abstract class LogListModel extends SLMenuModel {
    public LogListModel (String id, Feature feature)
    {
        super (id);
    }

    /**
     * The rows are rebuilt from getText() on every activation, before the superclass activation
     * runs.
     */
    protected void activate ()
    {
        ListItemModel[] items = createMenuItems();
        setMenuItems(items);

        super.activate ();
    }

    protected ListItemModel[] createMenuItems ()
    {
        String txt = getText();
        ArrayList itemList = new ArrayList ();
        // StringTokenizer merges consecutive delimiters, so blank lines produce no rows: "a\n\nb"
        // gives two items with indexes 0 and 1.
        StringTokenizer st = new StringTokenizer (txt, "\n");
        int index = 0;
        String token;

        while (st.hasMoreTokens()) {
            token = st.nextToken ();
            // The id appends the index to the line text, so repeated lines still get distinct ids,
            // such as "abc0" and "abc1".
            itemList.add(new ListItemModel (token + index, index,
                                            token, token,null, true, false) {
                        public int getSelectionMode() 
                        { 
                            return UN_SELECTABLE; 
                        }
                    });
            ++index;
        }
        return (ListItemModel[])itemList.toArray (new ListItemModel[0]);
    }

    abstract public String getText();
}
