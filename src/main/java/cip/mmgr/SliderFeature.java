package cip.mmgr;

import cip.comp.ComponentFeature;

/**
*
* define the SliderFeature for the media manager.
*
**/

public final class SliderFeature extends ComponentFeature {
    /**
     * Bounds are inclusive; maxValue is derived from a start and a count, not given directly.
     */
    private int minValue;
    private int maxValue;
    private int currentValue;
    private int type;

  public SliderFeature(String name, boolean stateLabel,
      int id, Object state) {
    super(name, stateLabel, id, state);
  }

  public SliderFeature(String name, boolean stateLabel, int id, Object state,
      int softKeyLabelID) {
    super(name, stateLabel, id, state, softKeyLabelID);
  }

  public SliderFeature(String name, boolean stateLabel, int id, Object state,
      int softKeyLabelID, int group) {
    super(name, stateLabel, id, state, softKeyLabelID, group);
  }

  /**
   * set the min, max and current values for the slider
  **/
  public void setValues(int minV, int nbrValues, int value, int type) {
      minValue = minV;
      // A nbrValues of 0 leaves maxValue below minValue, giving an empty range.
      maxValue = minV + nbrValues - 1;
      currentValue = value;
      this.type = type;

      //changed methods are set to protected
      changed();
      // Setting values also enables the feature, unlike setValuesOnly.
      setEnabled(true);
  }

  /**
   * set the min, max and current values for the slider
  **/
  public void setValues(int minV, int nbrValues, int value) {
      minValue = minV;
      maxValue = minV + nbrValues - 1;
      currentValue = value;

      //changed methods are set to protected
      changed();
      setEnabled(true);
  }

  /**
   * set the min, max and current values for the slider
  **/
  public void setValuesOnly(int minV, int nbrValues, int value) {
      minValue = minV;
      maxValue = minV + nbrValues - 1;
      currentValue = value;
      //changed methods are set to protected
      changed();
  }
  
  /**
   * set the current value
  **/
  public void setCurrentValue(int value) {
    // The value is not clamped to the min and max range.
    currentValue = value;
    changed();
  }
  
  /**
   * get the current value
  **/
  public int getCurrentValue() {
    return(currentValue);
  }

  /**
   * get the minimum value
  **/
  public int getMinValue() {
    return(minValue);
  }

  /**
   * get the maximum value
  **/
  public int getMaxValue() {
    return(maxValue);
  }
  
  public int getType(){
    return type;
  }
}
