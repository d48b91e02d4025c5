/*
 * Holds the model side of a component: its name, status, dynamic feature set and highlight/open
 * flags. It forwards status and feature changes to the application proxy only while highlighted.
 * View commands, child handling and parent delegation all go through the controller.
 * setApplicationProxy and setController must run before most methods, since those methods
 * dereference proxy or _controller without checks. processInitialize runs the subclass's
 * initialize once, then refreshes the parent and view.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.app.Status;
import cip.util.List;
import cip.util.ListValue;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ComponentModel implements ComponentModelInformation {

	//control candidates
	protected boolean highlited = false;
	/**
	 * Set true by activated and false by deactivated; the highlight flag is not touched by either.
	 */
	protected boolean opened = false;		
	/**
	 * Stored by highlite and reset to an empty string by unhighlite.
	 */
	protected String  highlitedName;
	/**
	 * Becomes true only at the end of processInitialize; setList uses it to decide whether to
	 * refresh the view.
	 */
	private boolean isInitialized = false;
	
	//owner
    protected TaskComponent.ApplicationProxy proxy;
	/**
	 * Must be set through setController before any child, view or parent method is called, or
	 * those calls throw NullPointerException.
	 */
	protected ComponentController _controller;
	
	/** Statuses bag **/
	protected Feature[] dynamicFeatureSet = new Feature[0];
	/**
	 * Null until setStatus is called; highlite and activate push whatever value it holds,
	 * including null.
	 */
	protected Status theStatus;

	//component internals
	private String name;
	/**
	 * Built once in the constructor, so getFeatureListener hands out the same instance on every
	 * call.
	 */
	private IFeatureListener featureListener;
	
	public ComponentModel(String name) {
		// Delegates to the two-argument constructor, which keeps only the name and builds the
		// listener.
		this(name, new ComponentFeature("", false, 0, null));
	}
	
	public ComponentModel(String name, Feature feature) {
		// Callers get an IFeatureListener without this class implementing it; each invocation
		// lands in the abstract featureInvoked, so the subclass decides what a feature does.
		featureListener = new IFeatureListener() {
			public void featureInvoked(Feature feature, int mode) {
				ComponentModel.this.featureInvoked(feature, mode);
			}
		};
		
		this.name = name;
	}
	
	public final String getName() {
		return name;
	}
	
	/** statuses bag **/
	public final Feature[] getDynamicFeatures() {
		// Returns the stored array itself, so changes to its elements affect the features this
		// model later pushes.
		return dynamicFeatureSet;
	}
	
	public final Status getStatus() {
		return theStatus;
	}

	
	private static final int ALL_FEATURES_DISABLED = 0;
	private static final int ALL_FEATURES_ENABLED = ~0;

	/**
	 * Replaces the whole set but pushes it to the proxy only while highlighted; otherwise
	 * highlite, activate or activated send it later.
	 */
	protected final void setDynamicFeatures(Feature[] dynamicFeatureSet) {
		this.dynamicFeatureSet = dynamicFeatureSet;
		if (highlited) {
			proxy.controlDynamicFeatures(dynamicFeatureSet);
		}
	}
	
	protected final void setDynamicFeatures(Feature[] dynamicFeatureSet, int mask) {
		this.dynamicFeatureSet = dynamicFeatureSet;
		setDynamicFeatures(mask);
	}
	
	/** bit i of the mask enables or disables feature i **/
	protected final void setDynamicFeatures(int mask) {
		// Example: with mask 5 (binary 101), features 0 and 2 are enabled and feature 1 is
		// disabled; null slots are skipped.
		for (int i = 0; i < dynamicFeatureSet.length; i++) {
			if (dynamicFeatureSet[i] != null) {
				// The shift binds tighter than the bitwise AND, so this tests bit i of mask; Java
				// masks int shift distances to five bits, so index 32 would test bit 0 again.
				dynamicFeatureSet[i].setEnabled((mask & 1 << i) != 0);
			}
		}
		
		if (highlited) {
			proxy.controlDynamicFeatures(dynamicFeatureSet);
		}
	}
	
	/**
	 * Stored even when not highlighted, so the latest status is available when highlite or
	 * activate pushes it.
	 */
	public void setStatus(Status status) {
		this.theStatus = status;
		if (highlited) {
			proxy.controlStatus(status);
		}
	}
	
	protected final Status createStatus(String message) {
		return proxy.createStatus(message);
	}
	

	
	/** user interactions **/
	protected void userInteraction() {
	}
	
	protected void userInteraction(boolean isSoftKey) {
	}

	/**
	 * A soft key goes to the boolean hook with true; anything else goes to the no-argument hook.
	 */
	protected void processUserinteraction(boolean isSoftKey) {
		if (isSoftKey == false)   	
			userInteraction();
		else userInteraction(true);
	}
	
	
	/** Children operations **/
	
	protected final Component getChild(String name) {
		return _controller.getChild(name);
	}

	public final Enumeration getChildren() {
		return _controller.getChildren();
	}
	
	public final boolean hasChildren() {
		return _controller.hasChildren();
	}

	
	/** proxy **/
	public final TaskComponent.ApplicationProxy getApplicationProxy() {
		return proxy;
	}
	
	final void setApplicationProxy(TaskComponent.ApplicationProxy proxy) {
		this.proxy = proxy;
	}

	
    /** control **/
	protected final void deferFeature(Feature feature, int mode) {
		// A root model has no parent, so the feature is dropped there without error.
		if (hasParent()) {
			ComponentController parent =  _controller.getParent();

			parent.getModel().featureInvoked(feature, mode);
		}
   }
    
    /**
     * Always forwarded as a non-soft-key interaction, so the parent's no-argument hook handles it.
     */
    protected final void deferUserInteraction() {
    	if (hasParent()) {
    		_controller.getParent().getModel().processUserinteraction(false);
    	}
    }
    
    /** control children **/
	protected final void closeMe() {
		_controller.getView().processClose();
	}
    
    /**
     * Activating the child pushes its status and features to the proxy and opens its view;
     * unhighlighting this model afterwards stops its own later changes from reaching the proxy.
     */
    protected final void openChild(String name) {
    	_controller.getChild(name).getModel().activate();
    	unhighlite(getName());
    }

    protected final void closeChild(String name) {
    	_controller.getChild(name).getView().processClose();
    }
    
    /**
     * The own view opens first, then the parent's view is told that a child has opened.
     */
    protected final void openMe() {
       _controller.getView().processOpen();

        if (hasParent()) {
            _controller.getParent().getView().processChildOpened();
        }
    }
    
    /** control view **/
    protected final void backspace() {
    	_controller.getView().backspace();
    }
    
    protected final void addCharacter(String character) {
    	_controller.getView().processAddChar(character);
    }
    
    protected final void forward() {
    	_controller.getView().processForward();
    }
    
    protected final void backward() {
    	_controller.getView().processBackward();
    }
    
    protected final void deleteCharacter() {
    	_controller.getView().processDeleteChar();
    }
    
    protected final void notifyUpdateToView() {
		_controller.getView().update(this);
    }
    
    /**
     * Sends this model as both the source and the target of the update, with a fixed occasion
     * code; nothing happens at the root.
     */
    protected final void notifyChildUpdate() {
    	if (hasParent())
    		_controller.getParent().getModel().childUpdate(2097155, this, this);	
    }

    /**
     * Removal is requested from the parent controller by this model's name.
     */
    protected final void removeMe() {
    	if (hasParent()) {
    		_controller.getParent().processChildRemoving(name);
    	}
    }
    
    
	protected final void notifyFullResetToView() {
		_controller.getView().processReset();
	}
    
	protected final void startKeyEvents() {
	   _controller.getView().processIsReceiveKey(true);
    }
    
    protected final void stopKeyEvents() {
    	_controller.getView().processIsReceiveKey(false);
    }
	

    protected final void notifyHighliteThisToView(String orientation) {
    	_controller.getView().processSelectThis(orientation);
    }
	
    protected final void notifyScrollToHomeToView() {
		_controller.getView().scrollControlToHome();
    }
    
    protected final void redrawAll(Object data) {
    	// The cast throws ClassCastException for any non-String data.
    	_controller.getView().redrawAll((String)data);
    }
    
    protected final void hideApp() {
    	_controller.getView().hideApp();
    }
    
    protected final void showApp() {
    	_controller.getView().showApp();
    }
    
// operations -----------------------------------------------------	
    protected boolean hasParent() {
    	// A null parent controller marks this model as the root.
    	return _controller.getParent() != null;
    }

    protected final void notifyView(int type) {
    	throw new RuntimeException("deprecated, invoke directly");
    }
    
    protected final void notifyView(int type, Object extra) {
    	throw new RuntimeException("deprecated, invoke directly");
    }
    
    protected final void notifyAllChildren(int type, Object extra1, Object extra2) {
    	throw new RuntimeException("deprecated, invoke directly");
    }
    
    
    protected final void notifyChildModel(int type, Object extra1, Object extra2,String childName) {
    	throw new RuntimeException("deprecated, invoke directly");
    }
    
    protected final void notifyParentModel(int type, Object extra1, Object extra2) {
    	throw new RuntimeException("deprecated, invoke directly");
    }
    
    protected final void notifyParentModel(int type) {
    	throw new RuntimeException("deprecated, invoke directly");
    }
    
    protected final void notifyParentModel(int type, Object extra) {
    	throw new RuntimeException("deprecated, invoke directly");
    }
    
	public final void addChild(Component child) {
    	_controller.processAddChild(child);
    }
    
    protected final void addChildren(Component[] children) {
    	_controller.processAddChildren(children);
    }
    
    protected final void removeChild(String childName) {
    	_controller.processRemoveChild(childName);
    }
    
    protected final void removeAllChildren() {
    	// Each child is removed by its name through the controller, in enumeration order.
    	Enumeration e = _controller.getChildren();
    	
    	for (; e.hasMoreElements();) {
			removeChild((Component)e.nextElement());
    	}
    }
    
    public final void removeChild(Component child) {
    	removeChild(child.getName());
    }
    
	protected final void removeListItem(String value) {
	}

	protected final Object getListItem(String value) {
		return null;
	}
	
	protected final Object getListItem(int index) {
		return null;
	}
	
	protected final ListValue getList() {
		throw new RuntimeException("deprecated, use getListValue() instead");
	} 
	   
    protected final Vector getListValue() {
        return null;
    }
    	
    protected final int getListItemNumber(String item) {
    	return -1;
    }

    /**
     * The list argument is not stored here; with isInvoke true, only a view refresh happens.
     */
    protected final void setList(List fl, boolean isInvoke) {
		if (isInvoke == false)
			return;

		notifyUpdateToView();
	}    
    
	protected final void setList(List fl) {
		// Before initialization the view is not refreshed; processInitialize refreshes it
		// afterwards anyway.
		if (isInitialized)
			setList(fl, true);
		else setList(fl, false);
    }

	protected void getModelData() {
    }
	
    public final IFeatureListener getFeatureListener() {
    	return featureListener;	
    }
    
    /**
     * Receives every invocation from the feature listener and from children that defer features.
     */
    protected abstract void featureInvoked(Feature feature, int mode); 
    
    /**
     * Calls made after the flag is set do nothing. The flag is set only after initialize returns,
     * so if initialize throws, the flag stays false and a later call runs it again.
     */
    protected final void processInitialize() {
		if (isInitialized == false) {
			    initialize();
			    notifyChildUpdate();
				notifyUpdateToView();
				isInitialized = true; 
				notifyUpdateToView();
		}
	}

	protected final String getTitle() {
		return title;
	}
	
	protected final int getState() {
		return state;
	}
	
	protected final String getLabel() {
		return label;
	}
	
	protected final String getPrompt() {
		return prompt;
	}
	
	protected final void setController(ComponentController controller) {
		_controller = controller;
	}
	
	/**
	 * The content setters below store their value for the matching getter; no other use of these
	 * values appears here.
	 */
	protected final void setTitle(String title) {
		this.title = title;
	
		if (isInitialized) {
		}
	}
	
	protected final void setState(int state, boolean invoke) {
		this.state = state;
		
		if (isInitialized && invoke) {
		}
	}
	
	protected final void setState(int state) {
		this.state = state;
		
		if (isInitialized) {
		}
	}
	
	protected final void setLabel(String label, boolean invoke) {
		this.label = label;
		
		if (isInitialized && invoke) {
		}
	}
	
	protected final void setLabel(String label) {
		this.label = label;
		
		if (isInitialized) {
		}
	}
	
	protected final void setPrompt(String prompt, boolean invoke) {
		this.prompt = prompt;
		
		if (isInitialized && invoke) {
		}
	} 
	
	protected final void setPrompt(String prompt) {
		this.prompt = prompt;
		
		if (isInitialized) {
		}
	} 	
	
	protected final void setData(Object data, boolean invoke) {

		throw new RuntimeException("deprecated");
	}
	
	protected final void setData(Object data) {
		
		throw new RuntimeException("deprecated");
	}
	
	protected final void setFullData(Object data) {
		
		throw new RuntimeException("deprecated");
	}
	
	protected ListValue getElements() {
		
		throw new RuntimeException("deprecated, use getListValue() instead");
	}
	
	
	public final Feature getFeature() {
		
		throw new RuntimeException("deprecated");
	}
	
	public void childUpdate(int occasion, Object from, Object to) {
	}
	
	protected void deactivated() {
		opened = false;
	}
	
	/**
	 * While highlighted, status and features are pushed again, so the proxy reflects this model
	 * once it is shown.
	 */
	protected void activated(int notify) {
		if (highlited) {
			proxy.controlStatus(theStatus);
			proxy.controlDynamicFeatures(dynamicFeatureSet);
		}
		
		opened = true;
	}
	
	 /**
	  * The flag is set before the push, so later setStatus and setDynamicFeatures calls also reach
	  * the proxy.
	  */
	 protected void highlite(String name) {
		highlited = true;
		proxy.controlStatus(theStatus);
		proxy.controlDynamicFeatures(dynamicFeatureSet);
				
		this.highlitedName = name;
	}
	
	/**
	 * After this, status and feature changes stay local until highlite runs again.
	 */
	protected void unhighlite(String correctPosName) {
		highlited = false;
		highlitedName = "";
	}
	
	/**
	 * The notify argument is ignored; the call behaves like the no-argument activate.
	 */
	protected void activate(int notify) {
		
		activate();
	}
	
	public final void performAction(int type, Object goback, Object nextPos) {
		
		throw new RuntimeException("deprecated");
	}
	
	protected void myPerformAction(int type, Object goback, Object nextPos) {
	}
	
	/**
	 * Pushes status and features whatever the highlight state, then clears the highlight, so later
	 * changes are held back until highlite; openMe then opens the view and tells the parent.
	 */
	protected void activate() {
		
		proxy.controlStatus(theStatus);
		proxy.controlDynamicFeatures(dynamicFeatureSet);
		
		highlited = false;

		openMe();
	}
	
	protected void updateData(Object data, int mode) {
		
	}
	
	/**
	 * The keypad key is routed to the same default action as other triggers.
	 */
	public void performKeyPadAclrAction() {
		performDefaultAction();
	}
	
	public void performDefaultAction() {
		
	}
	
	public void performOneTapDefaultAction() {
		
	}
	
	protected abstract void pauseMe();
	
	protected abstract void resumeMe();
	
	protected abstract void initialize();
	
	protected abstract void dispose();
	
	public void handleNavKeyAction(KeypadKey keyPadkey) {}
	
	protected void processKeyUpEvent(KeypadKey keyPadkey) {}
	
	protected void processKeyDownEvent(KeypadKey keyPadkey) {}
	
	protected void processAddCharEvent(String text) {}
	
	protected void processFullyOpened() {
	}
	
	/**
	 * After a child goes, this model is activated again, so its status and features are pushed and
	 * its view is reopened.
	 */
	public void childRemoved(int occasion, Object from, Object to) {
		activate();
	}
	
	protected final boolean isInitialized() {
    	return isInitialized;
    }
	
	public void confrimerSoftkeyFeatureInvoked(Feature feature, int mode, ComponentModel model) {}
	
	
	public void judgeConfrimerSoftkeyFeatureInvoked(Feature feature, int mode, ComponentModel model) {}

	
	//contents
	private String title;
	private String label;
	private int state;
	private String prompt;
	
}
