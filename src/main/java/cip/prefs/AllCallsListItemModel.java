package cip.prefs;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;

/**
 * Toggle row for one line. Equality and ordering go by label only, while hashCode also mixes in
 * the display value.
 */
public final class AllCallsListItemModel
						extends ListItemModel
						implements Comparable {

	public String fullyQualifiedDn = null;
	
	public AllCallsListItemModel (boolean isChecked, String displayValue,
				String fullyQualifiedDn, Object obj) {
		
		// The line DN is passed as the row label, so equals and compareTo compare DNs.
		super(ListItemType.TYPE_TOGGLE,
				new String("" + ((AllCallsItemData)obj).getLineNumber()),
				0,
				displayValue,
				((AllCallsItemData)obj).getDisplayValue(),
				null, isChecked, false, obj);
		
		this.fullyQualifiedDn = fullyQualifiedDn;
	}
	
	public String getFullyQualifiedDn()
	{
		return fullyQualifiedDn;
	}
	
	public String getDisplayValue() {
	
		// The base display value is blanked; getValue returns the text shown instead.
		return "";
	}
	
	public String getValue() {
	
		return ((AllCallsItemData)getData()).getDisplayValue();
	}
			
	public boolean isCellEditable () {
	
		return false;
	}
	
	public boolean isCellCheckable() {
		
		AllCallsItemData item = (AllCallsItemData)getData();
		// Rows of the default filter (index 0) or a null data item cannot be checked.
		if (item != null && item.getFilterIndex() > 0)
			return true;
		
		return false;
	}
		
	/**
	 * Combines the display value and the label into a hash code.
	 */
	public int hashCode() {
	
		int hash = 1;
		AllCallsItemData item = (AllCallsItemData)getData();
		
		// Throws if the data item or its display value is null.
		hash = hash * 37 + item.getDisplayValue().hashCode();  
		hash = hash * 37 + getLabel().hashCode();
		return hash;
	}
		
	//compare the label instead of the data.
	public boolean equals (Object obj) {
		
		if (this == obj)
			return true;
	
		if (!(obj instanceof AllCallsListItemModel))
			return false;
		else
		{
			return this.getLabel().equals(((AllCallsListItemModel)obj).getLabel());
		}
	}
		
	/**
	 * Compare two objects of this class by their labels, ignoring case.
	 * 
	 * @param 	obj		the object to compare to.
	 *
	 * @return	0 		if this is same as obj
	 * 			<0 		if this is smaller than obj
	 * 			>0 		if this is larger than obj
	 *
	 */
	public int compareTo (Object obj) {
		
		if (this == obj)
			return 0;

		AllCallsItemData data1 = (AllCallsItemData)getData();
		AllCallsItemData data2 = (AllCallsItemData)((AllCallsListItemModel)obj).getData();

		// Orders by DN ignoring case, so it can return 0 where equals returns false for DNs
		// differing only in case.
		return getLabel().compareToIgnoreCase(((AllCallsListItemModel)obj).getLabel());
	}
	
	
	
}
