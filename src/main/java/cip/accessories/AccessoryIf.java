package cip.accessories;

/** Interface for accessory menu **/
public interface AccessoryIf 
{
	
	/**
	 * Accessories bluetooth modals will call this
	 * when they close and give "this" back
	 * @param b The dialog that is closing
	 */
	public void close(AccDevDataIF b);
	
}
