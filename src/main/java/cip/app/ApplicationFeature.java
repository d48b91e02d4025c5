package cip.app;

/**
 * A <code>Feature</code> that is handled by an application.
 * 
 *
 */
public class ApplicationFeature extends Feature {

	/**
	 * The type of this Feature.
	 */
	public static final int TYPE = 0;
	
	/**
	 * The listener for this Feature.
	 */
	private IFeatureListener listener = null;
	
	/**
	 * Constructor.
	 */
	protected ApplicationFeature() {
	}
	
	/**
	 * Constructor possible enter action support.
	 * 
	 * @param label the text to display in menu/softkey area
	 * @param type the type ID for this feature
	 * @param dynamic if this can change
	 * @param supportedInputs bit mask for various key inputs supported (NOTE: if this receieves ENTER key,
	 * 	it becomes a bound navigation key.
	 * @param obj the data this feature points to
	 */
	public ApplicationFeature(final String label, final int type, final boolean dynamic,
			final int supportedInputs, final Object obj) {
		super(label, type, dynamic, supportedInputs, obj);
	}
	
	/**
	 * Constructor possible enter action support.
	 * 
	 * @param label the text to display in menu/softkey area
	 * @param type the type ID for this feature
	 * @param dynamic if this can change
	 * @param supportedInputs bit mask for various key inputs supported (NOTE: if this receieves ENTER key,
	 * 	it becomes a bound navigation key.
	 * @param obj the data this feature points to
	 * @param ID predefined ID (any feature that is a copy of event will have the same ID during construction -
	 *  i.e. "settings" button and "settings" are the same ID even though cloned!)
	 */
	public ApplicationFeature(final String label, final int type, final boolean dynamic,
			final int supportedInputs, final Object obj, int ID) {
		super(label, type, dynamic, supportedInputs, obj, ID);
	}
	
	// the type is passed on to the superclass here
	public ApplicationFeature(final String label, final int type, final boolean dynamic,
			final int supportedInputs, final Object obj, 
			int ID, final int iconId) {
		// Label, type, dynamic, inputs, obj, ID and iconId all reach
		// Feature.
		super(label, type, dynamic, supportedInputs, obj, ID, iconId);
	}
	
	/**
	 * Constructor possible enter action support.
	 * 
	 * @param label the text to display in menu/softkey area
	 * @param dynamic if this can change
	 * @param supportedInputs bit mask for various key inputs supported (NOTE: if this receieves ENTER key,
	 * 	it becomes a bound navigation key.
	 * @param obj the data this feature points to
	 * @param scratchPad scratch pad area
	 * @param barServerPtr 
	 */
	public ApplicationFeature(final String label, final boolean dynamic, final int supportedInputs,
			final Object obj, final int scratchPad, final int barServerPtr) {
		super(label, dynamic, supportedInputs, obj, scratchPad, barServerPtr);
	}	
	
	/**
	 * Constructor possible enter action support.
	 * 
	 * @param label the text to display in menu/softkey area
	 * @param dynamic if this can change
	 * @param supportedInputs bit mask for various key inputs supported (NOTE: if this receieves ENTER key,
	 * 	it becomes a bound navigation key.
	 * @param obj the data this feature points to 
	 */
	public ApplicationFeature(final String label, final boolean dynamic, final int supportedInputs,
			final Object obj) {
		super(label, dynamic, supportedInputs, obj);
	}
	
	/**
	 * Constructor possible enter action support.
	 * 
	 * @param label the text to display in menu/softkey area
	 * @param dynamic if this can change
	 * @param supportedInputs bit mask for various key inputs supported (NOTE: if this receieves ENTER key,
	 * 	it becomes a bound navigation key.
	 * @param obj the data this feature points to
	 * @param ID predefined ID (any feature that is a copy of event will have the same ID during construction -
	 *  i.e. "settings" button and "settings" are the same ID even though cloned!)
	 */
	public ApplicationFeature(final String label, final boolean dynamic, final int supportedInputs,
			final Object obj, int ID) {
		super(label, dynamic, supportedInputs, obj, ID);
	}
	
	public ApplicationFeature(final String label, final boolean dynamic, final int supportedInputs,
			final Object obj, int ID, int iconId, int extra) {
		super(label, dynamic, supportedInputs, obj, ID, iconId, extra);
	}

	/**
	 * @inheritDoc
	 */
	public IFeatureListener getListener() {
		
		return listener;
	}
	
	/**
	 * Set application listener for this feature
	 * 
	 * @param listener
	 */
	public void setListener(IFeatureListener listener) {
		this.listener = listener;
	}

	/**
	 * Invoked when this feature is selected/invoked.
	 * 
	 * @param barPosition passed on to the listener
	 */
	public void onInvoke(int barPosition) {
		// Invoking a feature with no listener does nothing.
		if(listener != null) {
			listener.featureInvoked(this, barPosition);
		}
	}
	
	/**
	 * Copies into a blank ApplicationFeature so the copy keeps this subtype and its listener.
	 */
	public Feature copy() {
		return copy(new ApplicationFeature());
	}
	
	/**
	 * The feature passed in must be an ApplicationFeature, or the cast throws ClassCastException.
	 */
	protected Feature copy(final Feature feature) {
		super.copy(feature);
		((ApplicationFeature)feature).setListener(listener);
		return feature;
	}
	
}
