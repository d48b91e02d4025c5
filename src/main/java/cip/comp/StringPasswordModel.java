package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.util.StringEnum;

import java.util.List;

/**
 * Text input for passwords and alike. Password shows echo text on submit
 * and echo of the last typed char, and masks the rest.
 *
 *
 */
public class StringPasswordModel extends InputItemModel {

   /**
    * Text to echo on submit of the text box
    */
   private String echoTextOnSubmit = null;
	
   /**
    * Stores the display string
    */
  private String displayText = "";
   
  /**
   * remember last input length so we can detect "increase" or "decrease" 
   */
  private int prevInputLength = 0;

  public StringPasswordModel(String componentId, int type, Property property) {
    super(componentId, type, KateProperty.KATE_ALPHA, property);
  }

  public StringPasswordModel(String componentId, int type, Property property, boolean isEditable)
  {
    // we switch off support for numbers, telephone numbers etc.
    super(componentId, type, KateProperty.KATE_ALPHA, property, isEditable);
  }

  /**
   * Sets the display data to be echoed when item is submitted
   * @param data The text to be echoed.
   */
  public void  setEchoTextOnSubmit(String data){
    echoTextOnSubmit = data;
  }
  
  /**
   * Get a mask of a given length        
   */
  private String getMaskByLength(int length) {
      char mask[] = new char[length];
      for (int i = 0; i < length; i++) {
        mask[i] = '*';
      }
      return String.valueOf(mask);
  }
  
  /**
   * The value that should be displayed for this field.
   * @return Value for text property.
   */
  protected String getValue() {
    return displayText;
  }

  
  private boolean hasShowKate(StringEnum inputMode) {
	  
	  /*    Do not show last key for those masks */
      if( (inputMode == KateProperty.KATE_TELEPHONE) ||
          (inputMode == KateProperty.KATE_NUMERIC) ||
          (inputMode == KateProperty.KATE_IPV4ADDR)||
          (inputMode == KateProperty.KATE_DATE)	||
          (inputMode == KateProperty.KATE_TIME)	||
          (inputMode == KateProperty.KATE_DECIMAL)	){
    	  return false;
      }else{
    	  return true;
      }
  }

  /**
   * Transform input to masked display text.
   */
  private void maskInputs() {

    // data must not be null. The cursor-based reveal below assumes cursorPosition is no greater
    // than datalen.
    int datalen = data.toString().length();

	// Text changed: everything is masked, then only the char before the cursor is shown, if input
	// grew and the input mode allows it. For example, "abc" with the cursor at 3 shows "**c".
	if ((changeMask & 4) != 0) {

		displayText = datalen == 0 ? "" : getMaskByLength(datalen);

		// If characeters were added (datalen >= prevInputLength),
		// show the last inputed char, if kate allows.
		if (hasShowKate(getInputMode())
				&& (datalen >= prevInputLength)
				&& editable) {
			char[] diff2Text = displayText.toCharArray();
			if( cursorPosition>0 ) {
				diff2Text[cursorPosition-1] = data.toString().charAt(cursorPosition-1);
			}
			displayText = String.valueOf(diff2Text);
		}
	}

    // When the item is not editable, the echo text replaces the mask, but only for non-empty
    // input. Bit 4 is then set so the new text is sent.
    if ((changeMask & 2) != 0 && editable == false) {

      if (echoTextOnSubmit != null && datalen > 0) {
        displayText = echoTextOnSubmit;
        changeMask |= 4;
      }
      else if (echoTextOnSubmit == null) {
        displayText = datalen == 0 ? "" : getMaskByLength(datalen);
        changeMask |= 4;
      }
    }
    
    // When showKate is off, the mask is rebuilt in full, so no revealed char is left visible.
    if (((changeMask & 8) != 0) && showKate == false) {
        displayText = getMaskByLength(datalen);
      // always trigger refresh (even if no display text modification has happened)
      changeMask |= 4;
    }
  }
  
  /**
   * Method to write changed attributes into a Json. This attributes pass changes to the client. The default property
   * change mask should contain all changed properties so that they can be encoded and sent as Json events to
   * reflect the updates in the model.
   * @return All changed Json attributes which are used for this model class only.
   */
   protected List getChangedAttrsInJson() {
    maskInputs();
    return super.getChangedAttrsInJson();
  }
  
  /**
   * Method to write all attributes into the Json. This method is called before establishing connection to display
   * the screen or when sending a complete refresh. 
   * @return All Json attributes which are used for this model class only.
   */
  protected List getAllAttrsInJson() {
    maskInputs();
    return super.getAllAttrsInJson();   
  }
  
  /**
   *
   * @see InputItemModel#clearChangeMask()
   */
  public void clearChangeMask() {
    // The masked text has the same length as the input, so this records the input length used to
    // tell growth from deletion next time.
    prevInputLength = displayText.length();
    super.clearChangeMask();
  }

    /**
     * The value to be displayed in a text parsed
     *
     * @return Masked text to be displayed
     */
    public String getDisplayValue() {
      // Returns a fixed-length mask whatever the real length, so the length is not shown; empty
      // input gives an empty string.
      return displayText != null && displayText.length() > 0 ? "********************" : "";
    }

  /**
   * Uses the component id as display name.
   */        
  public String getDisplayName() {
   return getId();
 }
}
