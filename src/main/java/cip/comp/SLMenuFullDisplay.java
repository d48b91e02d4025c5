/*
 * Full display whose first setData call after construction replaces the whole list, while every
 * later call only updates the list items.
 */
package cip.comp;

public class SLMenuFullDisplay extends SLFullDisplay 
{
    private boolean needReplaceList = false;
    
    public SLMenuFullDisplay(String displayName)
    {
        super(displayName);
        needReplaceList = true;
    }

    protected void setData()
    {
        if ( !needReplaceList )
            updateListItems();
        else
        {
            needReplaceList = false;
            super.replaceList();
        }
    }
}
