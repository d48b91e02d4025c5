package cip.comp;

import cip.props.Property;
import cip.util.StringEnum;

import java.util.List;

/**
 * Base model implementation for a submodel which handles an input item based on
 * segments. Each segment is a normal string and can have it's own format. The
 * segmental input group can contain many different types.
 *
 *
 */
public abstract class SegmentalInputItemModel extends InputItemModel implements SegmentalInputIF {

   /**
    * Change-mask bit for the editing index.
    */
   protected static final int FIELD_EDITINGINDEX = 0x0200;

   /**
    * Change-mask bit for the segment strings.
    */
   protected static final int FIELD_SEGMENTS = 0x0400;

   /**
    * Separator between the segment strings.
    */
   protected String SEGMENT_SEPERATOR;

   /**
    * Stores each individual segment string.
    */
   protected String[] editStr;

   /**
    * Index of the editable segment.
    */
   protected int editingIndex = 0;

   public SegmentalInputItemModel(String componentId, int type,
                                  StringEnum inputMode, String label, Property property)
   {
      super(componentId, type, inputMode, property);
      // The type argument goes to the superclass and is then overwritten, so the item is always
      // TYPE_SEGMENTAL_INPUT.
      super.type = ListItemType.TYPE_SEGMENTAL_INPUT;

      this.setLabel(label);
   }

   public SegmentalInputItemModel(String componentId, int maxCharacters,
                                  StringEnum inputMode, String label, Object defaultValue)
   {
      super(componentId, maxCharacters, inputMode, null);
      super.data = defaultValue;
      super.type = ListItemType.TYPE_SEGMENTAL_INPUT;

      this.setLabel(label);

      // Only this constructor fills editStr; with the other one, segment access fails until a
      // subclass sets it.
      initEditStr();
   }


   /**
    * Sets up the management string array for the individual segments according to 
    * the data in the previews data attribute.
    */
   public abstract void initEditStr();

   /**
    * Edit strings may contain values with a special format. This method can
    * be used to restore the edit string to the literal given value without
    * special characters. The restored string will be put into the components 
    * data attribute.
    * @param displayValue The string to be restored.
    */
   public abstract void restoreEditStr( String displayValue );

   /**
    * Checks if the components data is in a valid range.
    * @return true if the input is valid otherwise false.
    */
   public abstract boolean isInputValid();

   /**
    * Set the data value for the model.
    *
    * @param value data value to set
    */
   public void setData(Object value) {

      // When editable, only the current segment is replaced. Otherwise the whole value is stored
      // and split into segments again.
      if( isEditable() ) {
         setEditingString(value == null ? "": value.toString());
         
      }
      else {
         // set complete data
         super.setData(value);

         // parse data to segments
         initEditStr();
      }
   }


   /**
    * The data of this field as string.
    * @return The current editing string.
    */
   public String getDataString() {
      return getEditingString();
   }


   /**
    * Method to write all attributes into the Json. This method is called before establishing connection to display
    * the screen or when sending a complete refresh. 
    *
    * @return All Json attributes which are used for this model class only.
    */
   protected List getAllAttrsInJson() {
      List retAttrs = super.getAllAttrsInJson();
      retAttrs.add(QtProvider.makeJsonAttribute("editingIndex",editingIndex));
      retAttrs.add(QtProvider.makeJsonAttribute("segments",editStr));
      return retAttrs;
   }


   /**
    * Method to write changed attributes into a Json. This attributes pass changes to the client. The default property
    * change mask should contain all changed properties so that they can be encoded and sent as Json events to
    * reflect the updates in the model.
    *
    * @return All changed Json attributes which are used for this model class only.
    */
   protected List getChangedAttrsInJson() {
      List changedAttrs = super.getChangedAttrsInJson();

      // Each bit sends its attribute only when it changed; setEditingIndex and setEditingString
      // set those bits.
      if( ( changeMask & FIELD_EDITINGINDEX ) != 0 ) {
         changedAttrs.add(QtProvider.makeJsonAttribute("editingIndex",editingIndex));
      }

      if( ( changeMask & FIELD_SEGMENTS ) != 0 ) {
         changedAttrs.add(QtProvider.makeJsonAttribute("segments",editStr));
      }

      return changedAttrs;
   }


   /**
    * Get the editing field segment from the segmental input item model.
    *
    * @return The current string in the edit area.
    */
   public String getEditingString(){
      // editingIndex must be within editStr; the setter does not check bounds.
      return editStr[editingIndex];
   }


   /**
    * Set the editing field segment for the segmental input item model.
    *
    * @param displayStr The string to be set to the segment with 
    *                al the edit index.
    */
   public void setEditingString(String displayStr){
      editStr[editingIndex] = displayStr;
      changeMask |= FIELD_SEGMENTS;
   }


   /**
    * Get the select segment index from the segmental input item model.
    *
    * @return The select segment index.
    */
   public int getEditingIndex(){
      return editingIndex;
   }


   /**
    * Set the select segment index for the segmental input item model.
    *
    * @param editingIndex The select segment index.
    */
   public void setEditingIndex(int editingIndex){
      this.editingIndex = editingIndex;
      changeMask |= FIELD_EDITINGINDEX;
   }


   /**
    * Changes the active editing field and sets the cursor 
    * to the end of the edit string.
    * 
    * @param index field index to activate, must be within 
    *        array bounds, otherwise operation will be ignored.
    */
   public void changeEditingField( int index )
   {
      // Out-of-range and unchanged indexes are ignored. Otherwise the cursor and the selection end
      // go to the end of the new segment; for example, segment "12" puts both at 2.
      if ( ( index >= 0 && index < editStr.length ) && editingIndex != index )
      {
         setEditingIndex(index);
         setCursorPosition(getEditingString().length());
         setSelectionEnd(getCursorPosition());
      }
   }


   /**
    * Gets the number of segments in the input item.
    * @return The number of segments.
    */
   public int getCount(){
      return editStr.length;
   }

   /**
    * Return the value of the input field.
    *
    * @return The display value.
    */
   public String getValue() {

      return getDisplayValue();
   }

}
