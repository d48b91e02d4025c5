package cip.accessories.kem;

/**
 * KEMFeatureKeyListener is an interface that defines callbacks for changes in feature keys on the Key Expansion Module.
 */

public interface KEMFeatureKeyListener {
	/**
	 * This is called after a key is built and stored for its instance.
	 */
	public void featureKeyCreated(KEMFeatureKey fk);

	/**
	 * Only the instance is passed, because the key may already be gone from the list.
	 */
	public void featureKeyRemoved(int instance);

	public void stateUpdated(int instance, int state, int attr, int param1, int param2);

	public void labelUpdated(int instance, String value, int displayflag);
}
