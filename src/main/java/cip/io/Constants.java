package cip.io;

/**
 * Constants used by Applications 
 */
public class Constants {
  /**
   * {@value}
   */
  public static final String ENCODING_UTF8   = "utf-8";
  

  /**
   * {@value}
   */
  public static final String ENCODING_LATIN1 = "iso-8859-1";
  
  
  /**
   * Private constructor, so only the static constants are used.
   */
  private Constants() {
  }
}
