package cip.xsi;

import cip.l10n.KateProperty;
import cip.util.StringEnum;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 * Element that describes an input field which is part of an input object.
 */

public final class XmlInputItemElement extends XmlElement {
  
  /**
   * Each letter is one input type: A, U, L, N, E or T. The flags must hold exactly one of them.
   */
  private final static String VALID_TYPES = "AULNET";
  private static final char PASSWORD_MODIFIER = 'P';
  
  /* Input Item elements */
  private static final String DISPLAY_NAME = "DisplayName";
  private static final String QUERY_STRING_PARAM = "QueryStringParam";
  private static final String INPUT_FLAGS = "InputFlags";
  private static final String DEFAULT_VALUE = "DefaultValue";
		
  /**
   * InputFlags is required and 1 to 2 characters long, so at most one type letter plus the
   * password modifier fits.
   */
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new StringValue.ElementFactory(DISPLAY_NAME, false, 0, 32,""),
      new StringValue.ElementFactory(QUERY_STRING_PARAM, true, 1, 32),
      new StringValue.ElementFactory(INPUT_FLAGS, true, 1, 2),
      new StringValue.ElementFactory(DEFAULT_VALUE, false, 0, 32,"")
    };
  }
  
  public final String getDisplayName() {
    try {
      return getStringElement(DISPLAY_NAME);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }
  
  public final String getQueryStringParam() {
    return getStringElement(QUERY_STRING_PARAM);
  }
  
  public final String getInputFlags() {
    return getStringElement(INPUT_FLAGS);
  }
  
  public final String getDefaultValue() {
    try {
      return getStringElement(DEFAULT_VALUE);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  /*
   * This function returns the Text input mode for the InputItem Element
   */
  public StringEnum getInputMode() {
    StringEnum inputMode = null;
    // The flags are upper-cased here, but onParseComplete and getPassword compare them
    // case-sensitively. In practice parsing only accepts upper-case flags.
    String inputFlags = getStringElement(INPUT_FLAGS).toString().toUpperCase();
    // The last recognised letter wins, and 'P' is ignored. For example, "NP" gives KATE_NUMERIC.
    for (int i = 0; i < inputFlags.length(); i++) {
      char inputFlag = inputFlags.charAt(i);
      switch (inputFlag) {
        case 'N':
          inputMode = KateProperty.KATE_NUMERIC;
          break;
        case 'U':
          inputMode = KateProperty.KATE_UPPER;
          break;
        case 'L':
          inputMode = KateProperty.KATE_LOWER;
          break;
        case 'A':
          inputMode = KateProperty.KATE_ALPHA;
          break;
        case 'T':
          inputMode = KateProperty.KATE_TELEPHONE;
          break;
        case 'E':
          inputMode = KateProperty.KATE_EQUATION;
          break;
      }
    }
    // When no type letter is present, the method returns KATE_UNDEFINED rather than null.
    if (inputMode == null) {
      inputMode = KateProperty.KATE_UNDEFINED;
    }
    return inputMode;
  }
  
  /*
   * This function returns if the current InputItem
   * is a Password. This is determined by looking 
   * at whether P is defined in the InputFlags or not
   */
  public final boolean getPassword() {
    String inputFlags = getStringElement(INPUT_FLAGS);
    boolean isPassword = false;
    for (int i = 0; i < inputFlags.length(); i++) {
      if (inputFlags.charAt(i) == PASSWORD_MODIFIER) {
        isPassword = true;
        break;
      }
    }
    if (isPassword) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Override of <code>onParseComplete</code>.
   * The input flags must hold exactly one valid type, optionally with the password modifier.
   * @throws XmlParserException
   */		
  protected final void onParseComplete() throws XmlParserException {
    boolean containsValidInputMode = false;
    String inputFlags = getStringElement(INPUT_FLAGS);
    // A second type letter or any letter other than 'P' rejects the flags. For example, "N" and
    // "PN" pass, while "NU", "P" and "X" fail.
    for (int i = 0; i < inputFlags.length(); i++) {
      char inputType = inputFlags.charAt(i);
      if (VALID_TYPES.indexOf(inputType) != -1) {
        if (!containsValidInputMode) {
          containsValidInputMode = true;
        } else {
          containsValidInputMode = false;
          break;
        }
      } else if (inputType != PASSWORD_MODIFIER) {
        containsValidInputMode = false;
        break;
      }
    }
    // An empty string or one holding only 'P' never sets the flag, so it is rejected as well.
    if (!containsValidInputMode) {
      throw new XmlParserException("Invalid Input Field Flag (" + inputFlags + ")");
    }
  }

  /**
   * @param name the key for the parsed document in the file system
   */
  public XmlInputItemElement(XmlPathName name) {
    super(name);
  }
}
