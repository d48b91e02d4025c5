package cip.comp;

/**
 * The <code>Component</code> class is the base class that every cip.comp component
 * must extend.
 * In the MVC architecture the component manages the model and the view for the component.
 */
public class Component {

	private ComponentModel 			_model;  //Component Model - contains Component data
	private ComponentView 			_view; 		// Component View of Component
	private ComponentController 		_controller; // Component Control Interface
	private TaskComponent.ApplicationProxy appProxy = null;

	public Component(			ComponentModel model, 
								ComponentView view, 
								ComponentController controller, 
								TaskComponent.ApplicationProxy appProxy) {

		this._model 		= model; 
		this._view 			= view; 
		this._controller 	= controller;        

		// Each part that is present is wired to the others; null parts are skipped, so a component
		// can start with only a controller.
		if(model != null) {
			model.setApplicationProxy(appProxy);
			model.setController(controller);
		}

		if(view != null) {
			view.setApplicationProxy(appProxy);
			view.setController(controller);
		}

		if(controller !=null) {
			controller.setModel(model);
			controller.setView(view);
		}

		this.appProxy = appProxy;
	}

	protected Component (ComponentModel model, ComponentView view, ComponentController controller) {

		this(model, view, controller, null);
	}

	protected Component (ComponentController controller, TaskComponent.ApplicationProxy appProxy ) {

		this(null, null,controller, appProxy);
	}
    public void setModel (ComponentModel model) {
		this._model = model;
        
		if (_model != null) {
            
			_model.setApplicationProxy(this.getApplicationProxy());
            // Requires a controller to be set first, since _controller is used without a null
            // check.
            _controller.setModel(model);
			_model.setController(_controller);
		}
	}

	public void setView (ComponentView view) {
		this._view = view;
        
		if (_view != null) {
            
			_view.setApplicationProxy(this.getApplicationProxy());
            _controller.setView(view);
			_view.setController(_controller);
		}
	}
    /**
     * Sets the controller.
     * 
     * @param controller the controller
     */
    public void setController(ComponentController controller) {
        this._controller = controller;
    }
    
    /**
     * Gets the controller.
     * 
     * @return the controller
     */
    public ComponentController getController() {
        return _controller;
    }

	public ComponentModel getModel () {
	    return _model;
	}

	public ComponentView getView () {
	    return _view;
	}

    /**
     * Gets the name.
     * 
     * @return the name of a component.
     */
    public String getName() {
        return _model.getName();
    }

	/**
	 * Returns the proxy that can be used to post events to the Application.
	 */
	protected TaskComponent.ApplicationProxy getApplicationProxy() {
		return appProxy;
	}
    
	protected void setApplicationProxy(TaskComponent.ApplicationProxy appProxy) {
		this.appProxy = appProxy;
	}

    /**
     * Tests if two components are the same - Actually it tests whether the component names are equal.
     * 
     * @param o the given component to check
     * @return true if the given components name is equal to this one's => they're equal
     */
    public final boolean equals(Object o) {
		// Equality rests on names only, so two components with equal names are equal even with
		// different models; getName needs a non-null model on both.
		if(o == null || !(o instanceof Component) || !((Component)o).getName().equals(this.getName())) {
			return false;        
		}
		return true;        
	}

    /**
     * Initializes a component - Delegates to the controller.
     * 
     * @see ComponentController#initialize()
     */
    public void initialize() {
        // These delegate without checking for null, so a controller must be set before use.
        getController().initialize();
    }
    
    /**
     * Disposes the component hierarchy. Delegates to the controller.
     * 
     * @see ComponentController#disposeHierarchy()
     */
    public void disposeHierarchy() {
        getController().disposeHierarchy();
    }

    /**
     * Disposes the component. Delegates to the controller.
     * 
     * @see ComponentController#dispose()
     */
    public void dispose() {
        getController().dispose();
    }
}
