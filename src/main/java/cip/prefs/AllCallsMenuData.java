/*
 * Plain holder for one filter entry in a menu: the filter index, its label and a note, each read
 * and set without checks.
 */
package cip.prefs;

public class AllCallsMenuData {

	private long filterIndex;
	private String filterLabel;
	private String note;
	
	public AllCallsMenuData(long filterIndex, String filterLabel, String note) {
		
		this.filterIndex = filterIndex;
		this.filterLabel = filterLabel;
		this.note = note;
	} 
	
	public long getFilterIndex() {
		
		return filterIndex;
	}
	
	public void setFilterIndex (long filterIndex) {
		
		this.filterIndex = filterIndex;
	}

	public String getFilterLabel() {
		
		return filterLabel;
	}

	public void setFilterLabel (String filterLdbel) {
		
		this.filterLabel = filterLdbel;
	}
	
	public String getNote() {
		
		return note;
	}
	
	public void setNote (String note) {
		
		this.note = note;
	}
}
