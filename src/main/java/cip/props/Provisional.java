package cip.props;

/**
* This interface allows for objects to support provisional changes to their value.
*/
public interface Provisional {
	/**
	 * Commits the provisional value and nulls the provisional value.
	 */
	void commitProvisionalValue();
	
	/**
	 * Removes the provisional value without committing it.
	 */
	void revertProvisionalValue();
	
	/**
	 * Sets the provisional value and if executed successfully
	 * flags the <code>Object</code> so it can be committed later.
	 * @param value value to set to.
	 */
	boolean setProvisionalValue(Object value);
	
	/**
	 * Returns the provisional value of the <code>Object</code>.
	 * @return provisional value.
	 */
	Object getProvisionalValue();
	
	/**
	 * Returns whether the {@link Provisional} object contains a value.
	 * @return true if it has a provisional value attached, false otherwise
	 */
	boolean hasProvisionalValue();
}
