package cip.comp;

/**
 * IF provides interfaces for Segmental Input field
 *
 */
public interface SegmentalInputIF {

  /**
   * Gets the index of the segment that is being currently edited.
   * @return The index of the edit area.
   */
  public int getEditingIndex();

  /**
   * Sets the index of the segment that will be edited.
   * @param editingIndex The index of the edit area to set.
   */
  public void setEditingIndex( int editingIndex );

  /**
   * Get the editing field segment from the segmental input item model.
   *
   * @return The current string in the edit area.
   */
  public String getEditingString();

  /**
   * Set the editing field segment for the segmental input item model.
   *
   * @param editStr The string to be set to the segment with 
   *                al the edit index.
   */
  public void setEditingString(String editStr);
  
  /**
   * changes the active editing field
   * 
   * @param index edit field index to activate, must be within 
   *        array bounds, otherwise operation will be ignored.
   */
  public void changeEditingField( int index );
  
  /**
   * Gets the number of segments in the input item.
   * @return The number of segments.
   */
  public int getCount();

}
