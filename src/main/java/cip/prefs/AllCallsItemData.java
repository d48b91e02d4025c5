/*
 * Holds one line row for the filter editor: the text shown, the line DN, the line label and the
 * index of the filter being edited. AllCallsListItemModel reads the DN and shown text, and allows
 * checking only for an index above zero.
 */
package cip.prefs;

public class AllCallsItemData {

	private String lineNumber;
	private String lineLabel;
	private String displayValue;
	
	private long filterIndex; 
	
	public AllCallsItemData(String value, String lineNumber, String filterName, long filterIndex) {
	
		this.displayValue = value;
		this.lineNumber = lineNumber;
		// The filterName argument is stored as the line label; the editor passes the line's own
		// label here.
		this.lineLabel = filterName;
		this.filterIndex = filterIndex;
	}
	
	public String getDisplayValue() {
		
		return displayValue;
	}
	
	public void setDisplayValue(String value) {
	
		this.displayValue = value;
	}
	
	public String getLineLabel() {
		
		return lineLabel;
	}
	
	public void setLineLabel(String filterName) {
	
		this.lineLabel = filterName;
	}
	
	public String getLineNumber() {
	
		return lineNumber;
	}
	
	public void setLineNumber (String lineNumber) {
	
		this.lineNumber = lineNumber;
	}
	
	public long getFilterIndex() {
	
		return filterIndex;
	}
	
	public void setFilterIndex (long filterIndex) {
	
		this.filterIndex = filterIndex;
	}
	
}
