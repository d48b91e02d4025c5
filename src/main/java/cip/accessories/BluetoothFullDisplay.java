/*
 * List display whose overrides each call the parent method while holding this object's lock. List
 * updates and navigation on one display therefore run one at a time.
 */
package cip.accessories;

import cip.comp.SLFullDisplay;

public class BluetoothFullDisplay extends SLFullDisplay {
    
    public BluetoothFullDisplay(String title) {
        super(title);
    }
    
    protected final synchronized void replaceList(){
        super.replaceList();
    }
    
    protected final synchronized void updateListItems(int index,int lastIndex){
        super.updateListItems(index, lastIndex);
    }
    
    protected final synchronized void setData(){
        super.setData();
    }
    
    public final synchronized void update(int index){
        super.update(index);
    }
    
    /**
     * next and previous are not final, so a subclass can still override them.
     */
    protected synchronized void next(){
        super.next();
    }

    protected synchronized void previous(){
        super.previous();
    }
    
}
