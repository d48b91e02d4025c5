/*
 * View for a component model that keeps other menus when disposed, opens through the base class
 * and reports success from openWindow without opening anything itself.
 */
package cip.go4;

import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;
import cip.push.PendingElement;

public class MenuView extends ComponentView 
{
    public MenuView (Component2ControlIF componentModel)
    {
        super (componentModel);
    
        // Setting this flag to false allows Menu1 -> Menu2 -> later via push Menu1.
        setDisposeAll (false);   
    }

    protected final void onInitialize ()
    {
        
    }

    protected void onDispose ()
    {
    }
    

    protected void processOpen ()
    {
        super.processOpen ();
    }

    public void uriFired (String event, PendingElement pending)
    {
    }

    protected boolean openWindow ()
    {
        return true;
    }

}
