package cip.callui;

import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

/**
 * Manages the lifecycle of the line and session line model. This class is responsible of managing the 
 * current view model of CallUi.
 */
public class LineModeManager implements IPropertyListener {

    /**
     * The CallUi model
     */
    private CallUiModel callUiModel = null;
    
    /**
     * Handles call UI events in Session line mode.
     */
    private AbstractLineMode sessionLineModel = null;
    
    /**
     * Handles call UI events in Enhanced line mode.
     */
    private AbstractLineMode enhancedLineModel = null;       
    
    /** The current status of lineModeProperty.
     */
    private BooleanProperty lineModeProperty;
  
    /** Receives property changed events from our registry.
     */
    private IPropertyListener.Proxy propertyListener;
    
    
    /**
     * Creates and initialize line mode manager.
     * @param callUiModel The callUi model to use.
     */
    public LineModeManager(CallUiModel callUiModel) {
        // Both models are built up front, so switching modes only swaps which one is active on
        // callUiModel.
        super();
        this.callUiModel = callUiModel;
        sessionLineModel = new SessionLineMode(callUiModel);
        enhancedLineModel = new EnhancedLineMode(callUiModel);
    }

    /**
     * Initialize the line mode manager.
     */
    protected void initialize() {

        // Both models are initialized whatever the current mode, so either one is ready when
        // selected.
        sessionLineModel.initialize();
        enhancedLineModel.initialize();
        
        MessageQueueManager queueManager = callUiModel.getApplicationProxy().getQueueManager();
        
        // Property events reach this object through a proxy on the application queue.
        propertyListener = (IPropertyListener.Proxy)queueManager.createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);

        // Get the current line mode
        lineModeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.linemode");

        // Subscribe
        lineModeProperty.addListener(propertyListener);
        
        // This needs lineModeProperty, so it must come after the property lookup above.
        setLineModelToCallUi();
        
    }

    /**
     * Sets the line model (single or enhanced) to the call ui model according 
     * to the current line mode.
     */
    private void setLineModelToCallUi() {
        
        // true selects the enhanced model with initial focus on "LINE"; false selects the session
        // model with focus on "HEADER".
        boolean isEnhanced = lineModeProperty.getValue();

        // Set the active line model based on the value of the line mode property
        callUiModel.setLineModel(isEnhanced ? enhancedLineModel : sessionLineModel);
        
        if (isEnhanced) {
            // We are in enhancedLineMode so set the initial focus element as LINE    
            callUiModel.setFocusElement("LINE");
        }
        else {
            // We are in SessionLineMode so set the initial focus element as HEADER
            callUiModel.setFocusElement("HEADER");
        }

        // Set the initial look and feel
        JniNativeQtApi.setCallUiStyle(lineModeProperty.getValue());        
    }


    /**
     * Disposes of this utility.
     */
    protected void dispose() {

        // Both models are disposed, since both were initialized.
        sessionLineModel.dispose();
        enhancedLineModel.dispose();

        // Unsubscribe
        lineModeProperty.removeListener(propertyListener);

        // The proxy is removed from the queue only after the listener is detached from the
        // property.
        callUiModel.getApplicationProxy().getQueueManager().removeProxy(propertyListener);
    }
    
    /**
     * Registry property changed. We only care about the lineMode property
     * 
     * @param property The property that has changed.
     */
    public void propertyChanged(Property property) {

        // A change of mode is only traced. The active model is swapped only in inService(), not
        // here.
        if (property.getName().equals("device.settings.config.vendorconfig.linemode")
                && TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(
                    getClass().getName(),
                    "?", 
                    "propertyChanged: " + lineModeProperty.getValue());
        }
    }

    /**
     * Registry property added. We only care about the lineMode property
     * 
     * @param property The property that has been added.
     */
    public void propertyAdded(Property property) {
        // We don't care about property added
    }

    /**
     * Registry property removed. We only care about the lineMode property
     * 
     * @param property The property that has been removed.
     */
    public void propertyRemoved(Property property) {
        // We don't care about property removed
    }

    /**
     * Service of this utility is available.
     */
    protected void inService() {
        // Set the initial screen mode whenever we return to service
        setLineModelToCallUi();        
    }
  

    /**
     * Check whether the enhancedLine mode is used.
     * We can be in transition, but property is already set to enhancedLine.
     * @return True if enhancedLine mode
     */
    public boolean isEnhancedLineMode() {
        // This reads the property directly, so it can report enhanced mode before the model has
        // been switched.
        return lineModeProperty.getValue();
    }
}
