package cip.midp.rms;

/**
 * Represents an imaginary set of nested directories that can be used to scope
 * virtual files.  Since we have limitations on max file names (generally due
 * to flash limitations), we want to group files by vendor/suite.  This class
 * allows files to be grouped in a general way.
 */
public class VirtualPath
{
  /** use this to separate fields is full path names */
  public final static String SEPARATOR = "_";

  /** who owns the suite that this file belongs to */
  private String vendorName;
  /** which suite this file belongs to */
  private String suiteName;
  /** this is used to convert toString() */
  private String fullPath;

  /** 
   * Builds the path.  It is up to the constructor to parse out portions of the
   * filename to build the VirtualPath.
   * @param vendorNameArg the name of the vendor that owns the suite that owns this MIDlet
   * @param suiteNameArg the name of the suite that owns this MIDlet
   */
  public VirtualPath(String vendorNameArg, String suiteNameArg)
  {
    vendorName = vendorNameArg;
    suiteName = suiteNameArg;

    // With ("v","s") this gives "v_s_". The trailing separator lets a filename be appended
    // directly. Equality rests on this string alone, so ("a_b","c") and ("a","b_c") are equal.
    fullPath = vendorName + SEPARATOR + suiteName + SEPARATOR;
  }

  /** 
   * Gets the name of the vendor that owns the suite that owns the file
   * described by this path.
   * @return the name of the vendor owns this file
   */
  public String getVendorName()
  {
    return vendorName;
  }

  /** 
   * Gets the name of the suite that owns the file
   * described by this path.
   * @return the name of the suite that owns this file
   */
  public String getSuiteName()
  {
    return suiteName;
  }

  /** 
   * The string form of this thing, suitable for putting into a filename
   * @return the path in string form
   */
  public String toString()
  {
    return fullPath;
  }

  /** 
   * Compares this path to another object.
   * @param obj the object that we want to compare to
   * @return true if objs are equal, falase otherwire
   */
  public boolean equals(Object obj)
  {
    boolean equal = false;
    if(obj instanceof VirtualPath)
    {
      // Compares on fullPath, the same value hashCode uses, so equals and hashCode agree.
      equal = ((VirtualPath)obj).toString().equals(toString());
    }
    return equal;
  }

  /** 
   * Gets the hc of this object
   * @return the hash code of fullPath
   */
  public int hashCode()
  {
    return fullPath.hashCode();
  }
}
