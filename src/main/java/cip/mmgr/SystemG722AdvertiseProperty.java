/*
 * Integer property stored under PROPERTY_NAME holding 0 (DISABLED, the default) or 1 (ENABLED).
 * Values outside 0 to 1 are rejected in both setting paths: the constructor falls back to the
 * default, and setPropertyValue keeps the current value.
 */
package cip.mmgr;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

public final class SystemG722AdvertiseProperty extends IntegerProperty {

  public static final String PROPERTY_NAME = "device.settings.mediamanager.systemg722";

  private static final int PROPERTY_VERSION = 1;

  // Properties internal values
  public static final int DISABLED = 0;
  public static final int ENABLED  = 1;

  //----- Constructor
  public SystemG722AdvertiseProperty() {
    setValue(getDefaultValue());
  }

  public SystemG722AdvertiseProperty(int optionValue) {
    // For example, -1 or 2 becomes DISABLED.
    if (optionValue < 0 ||
        optionValue > ENABLED) {
      optionValue = getDefaultValue();
    }
    setValue(optionValue);
  }

  public static int getDefaultValue() {
    return DISABLED;
  }

  public boolean isEnabled() {
    return (getValue() == ENABLED);
  }

  /**
   * Returns true only when the stored value actually changes, and only then commits. For example,
   * passing 5 to a property holding 1 keeps 1 and returns false.
   */
  public boolean setPropertyValue(int optionValue) {
    if (optionValue < 0 ||
        optionValue > ENABLED) {
      optionValue = getValue(); // default: do not change
    }
    boolean rc = false;
    if (getValue() != optionValue) {
      setValue(optionValue);
      commit();
      rc = true;
    }
    return rc;
  }

  public int getClassVersion() {
    return PROPERTY_VERSION;
  }

  public String toString() {
    int value = getValue();
    switch (value) {
      case SystemG722AdvertiseProperty.DISABLED:
        return PhraseTags.getPhraseText(PhraseTags.DISABLED);
      case SystemG722AdvertiseProperty.ENABLED:
        return PhraseTags.getPhraseText(PhraseTags.ENABLED);
      // Any value other than ENABLED displays with the disabled phrase.
      default:
        return PhraseTags.getPhraseText(PhraseTags.DISABLED);
    }
  }

}
