package cip.comp;

/**
 * This class forms the basic view class that should be extended by subordinate
 * user interface entities that will display the model class.
 * 
 * Provides basic functionality for displaying the model attached to it.
 */
public abstract class SLTaskView extends SLComponentView {
    
    public SLTaskView(SLTaskModel m) {
        super(m);
    }

    public SLTaskView(SLTaskModel m, SLFullDisplay display) {
        super(m, display);
    }
    
    /**
     * Focus loss is reported only after the superclass pause, so the system hears about it once
     * the view is paused.
     */
    protected final void pauseMe() {
        super.pauseMe();
        
        
        // when we lose focus, from the view, we want to inform the 
        // system, so that it knows what's up.
        getModel().getApplicationProxy().loseFocusComplete();
    }

    /**
     * Reports focus loss after the superclass pause, the same as pauseMe.
     */
    protected void pauseApp() {
        super.pauseApp();
        
        // when we lose focus, from the view, we want to inform the 
        // system, so that it knows what's up.
        getModel().getApplicationProxy().loseFocusComplete();
        
    }

}
