package cip.mmgr;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.ValidatorIF;

/** A radio set of bit mapped audio path properties.
 */
public final class AudioPathProperty extends IntegerProperty { 
  /** The string name for the various Audio Path properties. */
  public static final String RINGER_PROPERTY_NAME = 
                                 "device.settings.mediamanager.audiopath.ringer";
  public static final String SPEAKER_PROPERTY_NAME = 
                                  "device.settings.mediamanager.audiopath.speaker";
  public static final String MIC_PROPERTY_NAME = 
                                 "device.settings.mediamanager.audiopath.mic";
  
  /** Use the internal CIP audio path(s). */
  public static final int INTERNAL = 0x00000001;
  /**
   * INTERNAL and EXTERNAL are bits; INTERNAL_EXTERNAL is 3, the only allowed values being 1 to 3.
   */
  public static final int EXTERNAL = 0x00000002;
  public static final int INTERNAL_EXTERNAL = INTERNAL | EXTERNAL;

  /** Construct an AudioPathProperty. Default to the
   * internal CIP speaker.  */
  public AudioPathProperty() {
    this(INTERNAL);
  }
  public AudioPathProperty(int value) { 
    // The validator rejects anything outside 1 to 3, so setValue fails on such values.
    setValidator(new ValidatorIF() {
      public boolean isValid(Property property, Object obj) {
        // Assumes the value is an Integer; another type throws ClassCastException.
        int toCheck = ((Integer) obj).intValue();
        if (toCheck < INTERNAL || toCheck > INTERNAL_EXTERNAL)
          return false;
        return true;
      }
    });

    /*value was valid?*/
    if (!setValue(value)) {
      /*set internal instead*/
      setValue(INTERNAL);
    }
  }

  /** Returns if the external path is active. */
  public boolean isExternalPath() {
    // Any value above 1 (2 or 3) counts as external, so both paths report external for 3.
    if (getValue() > INTERNAL) {
      return true;
    }
    else {
      return false;
    }
  }
  
  /** Returns if the Internal path is active. */
  public boolean isInternalPath() {
     // Only 1 counts as internal here, so INTERNAL_EXTERNAL reports false despite having the
     // internal bit.
     if (getValue() <= INTERNAL) {
       return true;
     }
     else {
        return false;
     }
  }
  
  public String toString() {   
    // Default phrase used when the value or property name matches no case below.
    String s = PhraseTags.getPhraseText(879);
    final String name = getName();
    switch (getValue()) {
      case (INTERNAL):
        if (name.equals(RINGER_PROPERTY_NAME) || name.equals(SPEAKER_PROPERTY_NAME))
          s = PhraseTags.getPhraseText(PhraseTags.INTERNAL_SPEAKER);  /*for ringer or speaker*/
        else if (name.equals(MIC_PROPERTY_NAME))
          s = PhraseTags.getPhraseText(PhraseTags.INTERNAL_MICROPHONE);  /*for mic*/
        break;
      // EXTERNAL has no mic text, so a mic property keeps the default phrase.
      case (EXTERNAL):
        if (name.equals(RINGER_PROPERTY_NAME) || name.equals(SPEAKER_PROPERTY_NAME))
           s = PhraseTags.getPhraseText(PhraseTags.EXTERNAL_SPEAKER);
        break;
        case (INTERNAL_EXTERNAL):
          if (name.equals(RINGER_PROPERTY_NAME) || name.equals(SPEAKER_PROPERTY_NAME)) {
            s = PhraseTags.getPhraseText(PhraseTags.INT_EXT_SPEAKERS);
          } 
          else if (name.equals(MIC_PROPERTY_NAME)) {
            s = PhraseTags.getPhraseText(PhraseTags.INT_EXT_MICROPHONES);
          }
          break;                    
    }
    return s;
  }
  
   /** Version utilized for cross-release persistence. */
  public int getClassVersion() {
    // Changing the stored format needs this number raised.
    return 2;
  }  
  
}
