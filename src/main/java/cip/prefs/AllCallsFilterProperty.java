/*
 * Keeps a named line filter as a stored property: a numeric index, a display name and a list of
 * line DN strings, stored under a name built from a fixed prefix plus the index. Edits change a
 * working list and mark the property changed. A second list holds the DNs as last read or
 * committed. It is refilled by readAttributes and rebuilt from the working list on initialize and
 * commit. isDNSelected checks the working list, while isDNSelectedPersistent checks the saved one.
 */
package cip.prefs;

import cip.callagent.LineProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class AllCallsFilterProperty extends Property {
	
	
	public static final String PROPERTY_NAME_PREFIX = "device.prefs.linefilter";

	/**
	 * Reserved index values; the list editor treats index 0 as a filter whose name and lines
	 * cannot be edited.
	 */
	public static final long INDEX_ALLLINES = -1;
	public  static final long INDEX_DEFAULT = 0;
	
	public static final long INDEX_ADD_NEW = -2;
	
	/**
	 * Reported by getClassVersion for the stream layout that writeAttributes produces.
	 */
	private static final int PROPERTY_VERSION = 1;

	private long filterIndex;
	private String filterName;
	
	/**
	 * getLineNumberList hands this list out directly, so callers can change it in place without
	 * marking the property changed.
	 */
	private List lineNumberList = new ArrayList(); 
 
	private List lineNumberListOrigin = new ArrayList();
	
	
	/**
	 * No arg constructor.
	 */
	public AllCallsFilterProperty() {
	}
	
	public AllCallsFilterProperty(long index, String name) {
		this.filterIndex = index;
		this.filterName = name;
	}
	
	protected void initialize()
	{
		super.initialize();
		
		// Runs after the base initialization so the saved copy starts equal to whatever the
		// working list holds.
		lineNumberListOrigin = new ArrayList(lineNumberList);
	    java.util.Collections.copy(lineNumberListOrigin, lineNumberList);
	}
	
	
	/**
	 * Builds the property name for the given filter index.
	 */
	public static String getPropertyName(long filterIndex)
 	{
 		// Example: index 3 gives "device.prefs.linefilter3", and index -1 gives
 		// "device.prefs.linefilter-1".
 		return PROPERTY_NAME_PREFIX + filterIndex;
 	}

	/**
	 * Replaces the line list with the DNs of all active lines.
	 */
 	public void loadDefaultLines()
	{
		lineNumberList.clear();
		
		Enumeration lines = null;
		// A failed lookup is ignored, which leaves the list empty but still marks the property
		// changed.
		try {
			lines = SystemManager.getPropertyManager()
				.getProperties("device.callagent.lines.*");
		} catch (PropertyException e){	
		}

		if (lines != null) {				
			int maxLineNum = RingMenuModel.getMaxLineNum();
			while (lines.hasMoreElements()) {
				LineProperty lineProperty = (LineProperty) lines.nextElement();
				// Keeps only lines of type 1 or 3 whose instance is no higher than
				// RingMenuModel.getMaxLineNum(), the same test the list editor applies.
				if ((lineProperty.getLineType() != 1
						&& lineProperty.getLineType() != 3) || lineProperty.getInstance()>maxLineNum)
					continue;
				String lineNumber = lineProperty.getDn();
				lineNumberList.add(lineNumber);
			}
		}
		
		setPropertyChanged(true);
	}

	public void uncheckAllLines()
	{
		lineNumberList.clear();
		setPropertyChanged(true);
	}
	
	/**
	 * Remove the old line number list, and replace it with the new one.
	 */
	public void modifyLines(List modifiedLineNumberList)
	{
		// A null or empty argument keeps the current lines but still marks the property changed;
		// uncheckAllLines is what clears them.
		if (modifiedLineNumberList != null
				&& modifiedLineNumberList.size() > 0) {
			lineNumberList.clear();
			lineNumberList.addAll(modifiedLineNumberList);
		}
		
		setPropertyChanged(true);
	}
	
	public void addLine(String lineDN)
	{
		// Duplicates are not checked here, so callers test isDNSelected first.
		lineNumberList.add(lineDN);
		
		setPropertyChanged(true);
	}

	public void removeLine(String lineDN)
	{
		// Only an actual removal marks the property changed.
		if (lineNumberList.contains(lineDN)) {
			lineNumberList.remove(lineDN);
			setPropertyChanged(true);
		}
	}

	//check if there are lines in this filter.
	public boolean hasLines()
	{
		return lineNumberList.size() > 0;
	}
	
	public void readAttributes(DataInput in)
		throws EOFException, IOException
	{
		// Reads the fields in the order writeAttributes writes them, and fills both lists so the
		// working and saved copies match after a read.
		filterIndex = in.readLong();
		filterName = in.readUTF();
		
		lineNumberList.clear();
		lineNumberListOrigin.clear();
		
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String line = in.readUTF();
			lineNumberList.add(line);
			lineNumberListOrigin.add(line);
		}
	}

	/**
	 * Write this property's internal data to the given output stream.
	 */
	public void writeAttributes(DataOutput out)
		throws IOException
	{
		out.writeLong(filterIndex);
		out.writeUTF(filterName);
		
		// Writes the working list, so uncommitted edits are included.
		out.writeInt(lineNumberList.size());
		for (int i = 0; i < lineNumberList.size(); i++) {
			out.writeUTF((String) lineNumberList.get(i));
		}
	}

	/**
	 * Get the version number for this property.
	 */
	public int getClassVersion()
	{
		return PROPERTY_VERSION;
	}

	public boolean isDNSelected(String lineDN)
	{
		return lineNumberList.contains(lineDN);
	}
	
	public boolean isDNSelectedPersistent(String lineDN)
	{
		return lineNumberListOrigin.contains(lineDN);
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer("");
		
		result.append("Filter ");
		result.append(filterName);
		result.append(" (" + filterIndex + ") :");
		result.append("\n\n");
		
		for (int i = 0; i < lineNumberList.size(); i++) {
			String lineNumber = (String) lineNumberList.get(i);
			result.append("    " + lineNumber + "\n");
		}
		
		result.append("\n");
		
		return result.toString();
	}	
	
	public String getFilterName()
	{
		return filterName;
	}
	
	public void setFilterName(String filterName)
	{
		this.filterName = filterName;
		setPropertyChanged(true);
	}

	public long getFilterIndex()
	{
		return filterIndex;
	}
	
	public void setFilterIndex(long filterIndex)
	{
		// Unlike setFilterName, this does not mark the property changed.
		this.filterIndex = filterIndex;
	}
	
	public List getLineNumberList()
	{
		return lineNumberList;
	}

	public boolean commit()
	{
		// After the base commit, the saved copy is rebuilt so isDNSelectedPersistent reflects the
		// committed lines.
		boolean changed = super.commit();
		
		lineNumberListOrigin = new ArrayList(lineNumberList);
 	   	java.util.Collections.copy(lineNumberListOrigin, lineNumberList);
		
		return changed;
	}
}
