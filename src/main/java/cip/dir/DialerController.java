package cip.dir;

import cip.comp.ComponentController;

/**
 * This class is responsible for controlling the Dialer component.
 */
public class DialerController extends ComponentController
{   
    /** 
     * Creates an instance of the DialerController.
     * @param name The controller name.
     */     
    public DialerController(String name)
    {
        // Only passes the controller name to ComponentController; there is no extra state.
        super(name);
    }
}
