package cip.comp;

/**
 * The TaskComponentView class controls access to the Model data. It can be
 * notified by the Model that the data has been udpated, but the View alters
 * its render only when the Controller notifies it. The View does not keep the
 * handles to the Components it uses to render, but must query the Controller
 * for them. Therefore, Components can change while a Dialog is in use. For
 * Dialogs, it must be notified when the given Feature it is associated with is
 * changed. The FeatureLogicalNames must be remembered in order to be
 * reassociated.
 */
public abstract class TaskComponentView extends ComponentView {

	/**
	 * Constructs a TaskComponentView and associates it with a
	 * Component2ControlIF.
	 * 
	 * @param theControl
	 *            the Component2ControlIF to associate with.
	 */
	public TaskComponentView(Component2ControlIF theControl) {
		super(theControl);
	}

	/**
	 * Constructs a TaskComponentView without an associated Component2ControlIF.
	 */
	public TaskComponentView() {
	}

	/**
	 * Overrides to send application its focus has been lost so it will
	 * release itself.
	 * 
	 * @see Component#pauseMe()
	 */
	final protected void pauseMe() {
		// Focus loss is reported only after the superclass pause, so the application does not go
		// on while the view is still pausing.
		super.pauseMe();
		// appProxy must have been set, which the TaskComponent constructor does; a view used
		// without it throws NullPointerException here.
		appProxy.loseFocusComplete();
	}

	/**
	 * Overrides default to send application its focus has been lost so it will
	 * release itself.
	 */
	protected void pauseApp() {
		super.pauseApp();
		appProxy.loseFocusComplete();
	}
}
