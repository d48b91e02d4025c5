/*
 * Stores an integer code-point setting in the inherited IntegerProperty value and renders it as a
 * name. Three key constants name where the settings are kept, each with a matching default value.
 * toString translates the stored integer through a fixed table, returning the localized or plain
 * word for 0 and an empty string for any value the table does not list.
 */
package cip.io;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * Differentiated Services Code Point (DSCP)is an IANA-
 * administered classification and prioritization scheme
 */
public final class DscpProperty extends IntegerProperty {
  private static final int PROPERTY_VERSION = 2;
  
  /**
   *  {@value}
   */
  public static final String DSCP_HTTP                = "device.config.io.dscp.services";
  
  /**
   *  {@value}
   */
  public static final String DSCP_TFTP                = "device.config.io.dscp.config";
  
  /**
   *  {@value}
   */
  public static final String DSCP_CALL_CONTROL        = "device.config.io.dscp.connections";
  
  /** 
   * {@value}
   */
  public static final int CALL_CONTROL_DEFAULT = 96;
  
  /** 
   * {@value}
   */
  public static final int TFTP_DEFAULT = 0;
  
  /** 
   * {@value}
   */
  public static final int HTTP_DEFAULT = 0;

  /**
   * New instance with value
   * @param value initial value
   */
  public DscpProperty(final int value) {
    setValue(value);
  }

  /**
   * New instance with default value of 0
   */
  public DscpProperty() {
    this.setValue(0);
  }

  public int getClassVersion() {
    return PROPERTY_VERSION;
  }

  public String toString() {
    // The no-argument form picks the localized text, so a value of 0 shows the phrase from
    // PhraseTags rather than the literal "Default".
    return this.toString(true);
  }

  /** {@inheritDoc} */
  public String toString(final boolean bLocalized) {
    // Stays empty when the value matches no case: 33 falls to default and yields "", so an empty
    // result means the code has no name in this table.
    String s = "";
    switch (getValue()) {
      case 0:
        // Only 0 depends on bLocalized; each named case below returns the same text either way.
        if (bLocalized) {
          s = PhraseTags.getPhraseText(PhraseTags.Default);
        } else {
          s = "Default";
        }
        break;
      case 32:
        s = "CS1";
        break;
      case 40:
        s = "AF11";
        break;
      case 48:
        s = "AF12";
        break;
      case 56:
        s = "AF13";
        break;
      case 64:
        s = "CS2";
        break;
      case 72:
        s = "AF21";
        break;
      case 80:
        s = "AF22";
        break;
      case 88:
        s = "AF23";
        break;
      case 96:
        s = "CS3";
        break;
      case 104:
        s = "AF31";
        break;
      case 112:
        s = "AF32";
        break;
      case 120:
        s = "AF33";
        break;
      case 128:
        s = "CS4";
        break;
      case 136:
        s = "AF41";
        break;
      case 144:
        s = "AF42";
        break;
      case 152:
        s = "AF43";
        break;
      case 160:
        s = "CS5";
        break;
      case 184:
        s = "EF";
        break;
      case 192:
        s = "CS6";
        break;
      case 224:
        s = "CS7";
        break;
      default:
        break;
    }
    return s;
  }
}
