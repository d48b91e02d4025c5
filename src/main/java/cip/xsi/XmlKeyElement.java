/*
 * Holds one key binding parsed from XML: a key name, the URL for its up state and an optional URL
 * for its down state. getXmlNodeMap declares the parse rules, and the getters read the parsed
 * values back. Each getter returns "" if the element lookup throws IllegalArgumentException.
 * getKeyValue builds on getKey to turn keypad names into the single DTMF character they stand for;
 * navigation keys map to "".
 */
package cip.xsi;

import cip.util.StringEnum;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Represents a key element that contains an http url.
 */
public final class XmlKeyElement extends XmlElement {

  /* Key Item elements */
  private static final String KEY = "Key";
  private static final String URL = "URL";
  private static final String URL_DOWN = "URLDown";

  private static final String PREFIX_KEYPAD = "KeyPad";
  private static final String KEYPADONE = "KeyPad1";
  private static final String KEYPADTWO = "KeyPad2";
  private static final String KEYPADTHREE = "KeyPad3";
  private static final String KEYPADFOUR = "KeyPad4";
  private static final String KEYPADFIVE = "KeyPad5";
  private static final String KEYPADSIX = "KeyPad6";
  private static final String KEYPADSEVEN = "KeyPad7";
  private static final String KEYPADEIGHT = "KeyPad8";
  private static final String KEYPADNINE = "KeyPad9";
  private static final String KEYPADZERO = "KeyPad0";
  private static final String KEYPADSTAR = "KeyPadStar";
  private static final String KEYPADPOUND = "KeyPadPound";

  private static final String NAVUP = "NavUp";
  private static final String NAVDOWN = "NavDown";
  private static final String NAVRIGHT = "NavRight";
  private static final String NAVLEFT = "NavLeft";
  private static final String NAVSELECT = "NavSelect";
  private static final String NAVBACK = "NavBack";

  /**
   * Each StringEnum wraps one key name string, so the names the parser accepts and the strings
   * getKeyValue compares against come from the same constants.
   */
  private static final StringEnum ENUM_KEYPADONE = new StringEnum(KEYPADONE);
  private static final StringEnum ENUM_KEYPADTWO = new StringEnum(KEYPADTWO);
  private static final StringEnum ENUM_KEYPADTHREE = new StringEnum(KEYPADTHREE);
  private static final StringEnum ENUM_KEYPADFOUR = new StringEnum(KEYPADFOUR);
  private static final StringEnum ENUM_KEYPADFIVE = new StringEnum(KEYPADFIVE);
  private static final StringEnum ENUM_KEYPADSIX = new StringEnum(KEYPADSIX);
  private static final StringEnum ENUM_KEYPADSEVEN = new StringEnum(KEYPADSEVEN);
  private static final StringEnum ENUM_KEYPADEIGHT = new StringEnum(KEYPADEIGHT);
  private static final StringEnum ENUM_KEYPADNINE = new StringEnum(KEYPADNINE);
  private static final StringEnum ENUM_KEYPADZERO = new StringEnum(KEYPADZERO);
  private static final StringEnum ENUM_KEYPADSTAR = new StringEnum(KEYPADSTAR);
  private static final StringEnum ENUM_KEYPADPOUND = new StringEnum(KEYPADPOUND);
  private static final StringEnum ENUM_NAVUP = new StringEnum(NAVUP);
  private static final StringEnum ENUM_NAVDOWN = new StringEnum(NAVDOWN);
  private static final StringEnum ENUM_NAVRIGHT = new StringEnum(NAVRIGHT);
  private static final StringEnum ENUM_NAVLEFT = new StringEnum(NAVLEFT);
  private static final StringEnum ENUM_NAVSELECT = new StringEnum(NAVSELECT);
  private static final StringEnum ENUM_NAVBACK = new StringEnum(NAVBACK);

  /**
   * The 18 allowed values for the Key element (12 keypad keys and 6 navigation keys), given to the
   * Key factory in getXmlNodeMap.
   */
  private static final StringEnum[] VALID_KEY_VALUES = {
    ENUM_KEYPADONE, ENUM_KEYPADTWO, ENUM_KEYPADTHREE, ENUM_KEYPADFOUR, ENUM_KEYPADFIVE,
    ENUM_KEYPADSIX, ENUM_KEYPADSEVEN, ENUM_KEYPADEIGHT, ENUM_KEYPADNINE, ENUM_KEYPADZERO,
    ENUM_KEYPADSTAR, ENUM_KEYPADPOUND, ENUM_NAVUP, ENUM_NAVDOWN, ENUM_NAVRIGHT,
    ENUM_NAVLEFT, ENUM_NAVSELECT, ENUM_NAVBACK
  };
	
  /**
   * Key is required and limited to VALID_KEY_VALUES. URL is required but may be empty (length 0 to
   * 256). URLDown is optional, up to 256 characters, with "" as its default.
   */
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new StringEnumValue.ElementFactory(KEY, true, VALID_KEY_VALUES),
      new StringValue.ElementFactory(URL, true, 0, 256),
      new StringValue.ElementFactory(URL_DOWN, false, 0, 256,"")
    };
  }
  
  /**
   * @return the key name
   */
  public final String getKey() {
    // getStringEnumElement gives back a StringEnum, and toString turns it into the plain name that
    // getKeyValue compares.
    try {
      return getStringEnumElement(KEY).toString();
    } catch (IllegalArgumentException e) {
      // An empty name matches no branch in getKeyValue, so callers get "" there as well.
      return "";
    }
  }

  /**
   * @return the key url up state value
   */
  public final String getUrl() {
    try {
      // A present but empty URL element is allowed by the length range of 0, so "" can come from
      // the parsed data as well as from the catch below.
      return getStringElement(URL);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }
  
  /**
   * @return the key url down state value
   */
  public final String getUrlDown() {
    try {
      return getStringElement(URL_DOWN);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }
		
  /**
   * Function that returns the Keypad value
   * of the given key. This is built by parsing the 
   * KeyPadX where X could be 1, 2, 3 or even when Star or Pound
   * is in the KeyPad. The returning value would be the number 1/2/3... or
   * for star or pound "*" or "#" so that the entire String 
   * would be the DTMF keypad value
   */
  public final String getKeyValue() {
    // Compares the full name, not a prefix. For example, "KeyPadStar" matches only the KEYPADSTAR
    // branch and gives "*", while "KeyPad1" gives "1".
    String keyNumber = getKey();
    String value = "";
    // The order of the branches doesn't matter, since each constant is a different whole string
    // and equals checks the whole name.
    if (keyNumber.equals(KEYPADZERO) == true) {
      value = "0";
    } else if (keyNumber.equals(KEYPADONE) == true) {
      value = "1";
    } else if (keyNumber.equals(KEYPADTWO) == true) {
      value = "2";
    } else if (keyNumber.equals(KEYPADTHREE) == true) {
      value = "3";
    } else if (keyNumber.equals(KEYPADFOUR) == true) {
      value = "4";
    } else if (keyNumber.equals(KEYPADFIVE) == true) {
      value = "5";
    } else if (keyNumber.equals(KEYPADSIX) == true) {
      value = "6";
    } else if (keyNumber.equals(KEYPADSEVEN) == true) {
      value = "7";
    } else if (keyNumber.equals(KEYPADEIGHT) == true) {
      value = "8";
    } else if (keyNumber.equals(KEYPADNINE) == true) {
      value = "9";
    } else if (keyNumber.equals(KEYPADSTAR) == true) {
      value = "*";
    } else if (keyNumber.equals(KEYPADPOUND) == true) {
      value = "#";
    }
    // Stays "" for the six Nav keys and for the empty name returned by getKey, so callers can't
    // tell those cases apart by this value.
    return value;
  }

  /**
   * @param name the key for the parsed document in the file system
   */
  public XmlKeyElement(XmlPathName name) {
    super(name);
  }
}
