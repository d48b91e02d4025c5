package cip.comp;

import cip.app.Application;
import cip.app.ApplicationEnvironment;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.ModeInfoIF;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

/**
 * Base implementation of Application to be used by Components.
 * 
 */
public abstract class ComponentApplication extends Application {
    
	/**
	 * Many methods check for null because subclasses may not have set it yet; getModeInfo does not
	 * check.
	 */
	protected SLTaskModel theTaskContainer; //Initialized by Implementation Class

	// Set when the application has been requested to lose focus
	private boolean requestToLoseFocus = false;
    
	// Set when the app was requested to close.
	protected boolean closeAppOnRequestToLoseFocus;

	// The reason (cause) the component exited/closed/minimized
	protected IApplicationListener.ActiveStateChangeCause closeCause;	

	// If a shutdown is requested while in focus, the shutdown is stored
	// until the application loses focus, at which time it is actioned
	private boolean requestToShutdown = false;

    
  //Shared message sink for FocusMessages.
	private final MessageSink messageSink =
    new MessageSink() {
			// Focus messages are dropped until the task container exists, and the callbacks then
			// run only after the container has seen the message.
			public void sinkMessage(Message message) {
				if (theTaskContainer != null) {
					theTaskContainer.sinkMessage(message);  //Sink the message of Task Container (i.e.Task Model)
					onFocusMessage();                       //Call the Callback API for a new Focus Message
					userInteractionOccurred();              //Indicate that a user interaction has occured.
				}
			}
		};

    
  /**
   * @see Application#getGlobalSink(MessageFamily)
   */
	public MessageSink getGlobalSink(MessageFamily family) {
		if(family.equals(IFeatureListener.FAMILY)) {
        return messageSink;
    } else {
			return super.getGlobalSink(family);
    }
	}


    /**
     * Request to shutdown the Application.
     */
    
	protected final synchronized void requestToShutdown() {
		if(isInFocus()) {
			requestToShutdown = true;
			// Shutdown in focus is held until loseFocusComplete, which then calls unloaded.
			lostFocus(getEnvironment(), 1);
		} else {
			unloaded();
		}
	}


    /**
     * Request to lose focus.
     * To be called when Application loses focus, but should not close.
     */
    
	public final synchronized void requestToLoseFocus(IApplicationListener.ActiveStateChangeCause closeCause) {
	        
		requestToLoseFocus = true;
		closeAppOnRequestToLoseFocus = false;
		this.closeCause = closeCause;
		        
		if (isInFocus()) {
			// When not in focus, lostFocus is called at once, because no focus change will start
			// it.
			lower();
		} else {
            lower();
			lostFocus(getEnvironment(), 1);
		}
	}

    
	/**
	 * Request to close the Application.
   */
	public final synchronized void requestToClose(IApplicationListener.ActiveStateChangeCause closeCause) {
		boolean wasToCloseApp = closeAppOnRequestToLoseFocus;
        
		requestToLoseFocus = true;
		closeAppOnRequestToLoseFocus = true;
		this.closeCause = closeCause;
        
		// A close already under way is not started a second time; only the cause is updated.
		if (!wasToCloseApp) {
			if (isInFocus()) {
				lowerFully();
            }
			else {
				lowerFully();
				lostFocus(getEnvironment(), 1);	
			}
		}
	}
    
	/**
	 * Requests to minimize the UI application.
   */
	public final synchronized void requestToMinimize() {
		requestToLoseFocus = true;
		closeAppOnRequestToLoseFocus = false;
        
		minimize();
	}
    
	/**
     * (Re-)Triggers the focus lost flow.
     * This method calls the onLostFocus() method, unless the mode is not 1
     * and grantFocus() refuses, in which case the focus is not yielded.
     * 
     * @param environment the environment
     * @param mode
     * @see Application#lostFocus(ApplicationEnvironment, int)
     */
    
	protected final synchronized void lostFocus(ApplicationEnvironment environment,int mode) {    
        // Mode 1 always gives up focus; any other mode first asks grantFocus, which by default
        // refuses.
        if (mode != 1 && !grantFocus()) {
            noYieldFocus();
        } else {
            try {
                // only close the app if a request to close is in place and the request
                // to close was actioned when the requestToLoseFocus was set.
                onLostFocus(environment, requestToLoseFocus && closeAppOnRequestToLoseFocus);
            } catch(Exception error) {
                // If onLostFocus throws, focus is still yielded so it is not held forever.
                yieldFocus();
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(ComponentApplication.class.getName(), "lostFocus", "Error when lostFocus");
                    TraceDefaults.traceInterface.printStackTrace(error);
				}
			}
		}
	}

    
	/**
	 * Notification that App got Focus
   */
    @Override
	public void gotFocus(ApplicationEnvironment environment) {
		setHelpIds();
        
		onGotFocus(environment);                      //UI application specific implementation - method in implementation class to update UI
		super.gotFocus(environment);
	}

	/**
   * Notification that applications lose focus is complete.
   */
	public final synchronized void loseFocusComplete() {
    // cleanup only makes sense if we are actually going away - not if we
    // want to come back
		if (!isActive() && theTaskContainer != null) {
      //Reset the Features
			theTaskContainer.resetFeatures();
    // Null back-pointer to model to avoid dangling pointers
			theTaskContainer.theFocusModel = null;
		}
		// Yield comes after cleanup, and the deferred shutdown runs only after focus is given up.
		yieldFocus();
    
		if (requestToShutdown) {
			requestToShutdown = false;
			unloaded();
		}
	}

    
  /**
   * Notification that applications gain focus is complete.
   */
	protected final synchronized void gainFocusComplete() {
		// Clears the flags from the last lose-focus request so the next close or minimize starts
		// fresh.
		requestToLoseFocus = false;
		closeAppOnRequestToLoseFocus = false;
    
		//Re-enable the features of the task container
    if (theTaskContainer != null) {
			theTaskContainer.enableFeatures();
    }
	}



  /**
   * Called when App is being minimized.
   */
	protected final synchronized void minimized(ApplicationEnvironment environment) {
 		onMinimized(environment);
	}


  /**
   * Calls selectedInfo() on the task container while in focus
   */
	public final synchronized void selectedInfo() {
		if (isInFocus() && theTaskContainer != null) {
			theTaskContainer.selectedInfo();
		}
	}


	/**
     * Passes the mode info request on to the task container
     */
	public void getModeInfo(ModeInfoIF modelInfoIF) {
		theTaskContainer.getModeInfo(modelInfoIF);	
	}
    
    
	/**
   * Called when an underlying messages comes in.
   * 
   * @see MessageSink#sinkMessage(Message)
   */
	protected void onFocusMessage() {
		// Do their thing.
	}

    
	/**
     * Called every time the user interacts.
     */
	protected void userInteractionOccurred() {
		// Do their thing.
	}
    

	/**
     * Called when a uri that the application registered is fired; subclasses that register
     * uris override it.
     */
	protected void processUriFired(String uri, PendingElement pendingElement) {
	}


	/**
   * Called when we gain the focus.
   */
	protected abstract void onGotFocus(ApplicationEnvironment environment);
    
    
	/**
     * Called when we lose the focus.
     */
	protected abstract void onLostFocus(ApplicationEnvironment environment, boolean closeApp);
    
    
	/**
   * Called when we request the focus.
   */
	protected boolean grantFocus() {
		// Default to no.
		return false;
	}
    
    
	/**
     * Called when we are minimized.
     */
	protected abstract void onMinimized(ApplicationEnvironment environment);
    
    
	/**
     * Called to populate list of help ids for this App.
     */
	protected abstract void setHelpIds();
    
	/**
     * Always returns null.
     */
	public final Component2ControlIF getControl() {
		return null;
	}
    
	/**
     * 
     * @return closeCause' value.
   */
    public IApplicationListener.ActiveStateChangeCause getCloseCause() {
		return closeCause;
	}


  /**
   * Get task container.
   */
	public final SLTaskModel getTaskContainer() {
		return theTaskContainer;
	}
    
    
	/**
   * Return the requestToCloseApp value
   */
	public synchronized boolean isRequestToCloseApp() {
		return closeAppOnRequestToLoseFocus;
	}
}
