package cip.mmgr;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/** Device wide ID definitions to enable/disable g722 on a device basis.  */
public final class DeviceG722AdvertiseProperty extends IntegerProperty {
  /** The Name of the property. */
  public static final String PROPERTY_NAME="device.settings.mediamanager.deviceg722";
  /**
   * Returned by getClassVersion for persistence across releases.
   */
  private final static int PROPERTY_VERSION = 1;
  /** Advertise according to the system setting. */
  public final static int DEFAULTTOSYSTEM = 0;
  /** Advertise disabled. */  
  public final static int DISABLED = 1;
  /** Advertise enabled. */
  public final static int ENABLED = 2;

  public DeviceG722AdvertiseProperty() {
    setValue(getDefaultValue());
  }

  /**
   * Values outside 0 to 2 fall back to DEFAULTTOSYSTEM.
   */
  public DeviceG722AdvertiseProperty(int value) {
    if (value < DEFAULTTOSYSTEM || value > ENABLED) {
      value = getDefaultValue();
    }
    setValue(value);
  }

  public static int getDefaultValue() {
    return DEFAULTTOSYSTEM;
  }

  public boolean isEnabled() {
    return (getValue() == ENABLED);
  }

  public boolean isDisabled() {
    return (getValue() == DISABLED);
  }

  public boolean isDefaultToSystem(){
    return (getValue() == DEFAULTTOSYSTEM);
  }

  /* Sets and commits the property. Returns true if
    set to a new state, or false otherwise. */
  public boolean setPropertyValue(int value) {
    boolean isUpdated = false;
    // An out-of-range value is replaced by the current one, so it makes no change and returns
    // false.
    if (value < DEFAULTTOSYSTEM || value > ENABLED) {
      value = getValue();
    }

    if (getValue() != value) {
      setValue(value);
      // Commits only on a real change, so writing the same value does no storage work.
      commit();
      isUpdated  = true;
    }
    return isUpdated;
  }

  public int getClassVersion() {
    return PROPERTY_VERSION;
  }

  public String toString() {
    switch (getValue()) {
      case DISABLED: 
        return PhraseTags.getPhraseText(PhraseTags.DISABLED);
      case ENABLED: 
        return PhraseTags.getPhraseText(PhraseTags.ENABLED);
      case DEFAULTTOSYSTEM: 
        return PhraseTags.getPhraseText(PhraseTags.USE_SYSTEM_DEFAULT);
      // Unknown values are shown like the system default.
      default : 
        return PhraseTags.getPhraseText(PhraseTags.USE_SYSTEM_DEFAULT);
    }
  }
}
