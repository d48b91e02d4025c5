package cip.comp;

/**
 * Generic softkey proxy.
 * 
 * Exposes window operations of a component model to the softkeys.
 */
public class SLSoftKeyProxy {
    
    /**
     * Every operation goes straight to this model, so a null model fails on the first call.
     */
    private SLComponentModel windowInstance;
    
    public SLSoftKeyProxy(SLComponentModel windowInstance) {
        this.windowInstance = windowInstance;
    }

    public void removeWindow() {
        windowInstance.removeMe();
    }
    
    public void backspace() {
        windowInstance.backspace();
    }
    
    public String getPageId() {
        return windowInstance.getName();
    }
}
