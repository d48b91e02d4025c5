package cip.vvm.applayer;

/**
 * 
 * Defines the different order in which we can list message in the voice mail application
 * 
 * This class simulates the enumeration pattern.
 * 
 *
 */

public class SortOrder {
	
	
	public final static SortOrder SORT_CHRONOLOGICAL  = new SortOrder(0);
	public final static SortOrder SORT_URGENT = new SortOrder(1);
	
	private int index = 0;
	
	private SortOrder(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}

	/**
	 * Any index other than 0 or 1 maps to the default order instead of failing.
	 */
	public static SortOrder valueOf(int index) {
		
		if (index == 0)
			return SORT_CHRONOLOGICAL;
		
		if (index == 1)
			return SORT_URGENT;
		
		return SettingsDefaults.SORT_ORDER;
	}

}
