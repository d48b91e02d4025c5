/*
 * Task view for an OverviewModel that ties its windows to application focus. Opening shows the
 * full display according to whether the app is in focus, and closing asks the application proxy to
 * close the app. Deactivation closes the full display only while the app is in focus, then signals
 * that focus loss is complete.
 */
package cip.go4;

import cip.app.IApplicationListener;
import cip.comp.SLFullDisplay;
import cip.comp.SLTaskView;

public class OverviewView extends SLTaskView 
{
    public OverviewView(OverviewModel overviewModel, SLFullDisplay fullDisplay)
    {
        super(overviewModel, fullDisplay);
    }

    protected void processOpen()
    {
        fullDisplay.openWindow(this.getModel().getApplicationProxy().isAppInFocus());
    }
    
    protected void processClose()
    {
        getModel().getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
    }

    public void deactivated()
    {
        boolean b = closeWindow();

        if (b)
            b = fullDisplay.closeWindow();
            
        this.getModel().getApplicationProxy().loseFocusComplete(); // trigger a focus-complete
        
        isOpenInForeground = false;
    }


    public boolean openWindow()
    {
        return true;
    }
    
    public boolean closeWindow()
    {
        return this.getModel().getApplicationProxy().isAppInFocus();
    }

   protected void onDispose ()
   {
   }
   
   protected void onInitialize ()
   {
   }
}
