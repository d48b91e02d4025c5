package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

public final class DetectCMConnectionFailureProperty
  extends IntegerProperty
{
  /** The property identifier name. */
  public static final String PROPERTY_NAME =
    "device.settings.config.vendorconfig.detectcmconnectionfailure";
  /**
   * NORMAL is both the default value and the fallback for unknown values.
   */
  public static final int NORMAL = 0;
  public static final int DELAYED = 1;

  /**
   * HURON has no text of its own, so toString shows the NORMAL phrase for it.
   */
  public static final int HURON = 2;

  /** The property version. */
  private static final int PROPERTY_VERSION = 1;

  /**
   * Creates a new <code>DetectCMConnectionFailureProperty</code> instance.
   */
  public DetectCMConnectionFailureProperty()
  {
    this(NORMAL);
  }

  /**
   * Creates a new <code>DetectCMConnectionFailureProperty</code> instance
   * with the specified initial value.
   * @param initialValue - the initial value for this property
   */
  public DetectCMConnectionFailureProperty(int initialValue)
  {
    super();
    this.setValue(initialValue);
  }

  /**
   * The class version.
   */
  public int getClassVersion()
  {
    return PROPERTY_VERSION;
  }

  /**
   * A textual description of the property state.
   *
   * @return the localized state name
   */
  public String toString()
  {
    String result;

    // Only DELAYED gets its own phrase. Every other value, including HURON, is shown as NORMAL.
    switch(this.getValue())
    {
      case DELAYED:
          result = PhraseTags.getPhraseText(PhraseTags.DELAYED_DETECTION);
          break;
      case NORMAL:
      default:
          result = PhraseTags.getPhraseText(PhraseTags.NORMAL_DETECTION);
          break;
    }

    return result;
  }
}
