package cip.xml;

public final class XmlName
{
  /** An element name. */
  public static final byte ELEMENT_TYPE      = 1;
  /** An attribute name. */
  public static final byte ATTRIBUTE_TYPE    = 2;

  /**
   * The namespace a name is in, or the empty if its not in any namespace.
   */
  public static final String NULL_NAMESPACE = "";

  /** A prebuilt hash code. */
  private int hashCode;

  /** The namespace a name is in, or the empty if its not in any namespace. */
  private String nameSpace;

  /** The actual name. */
  private String name;

  /** The type of name, one of <code>ELEMENT_TYPE</code> or <code>ATTRIBUTE_TYPE</code>. */
  private byte type;

  /**
   * Build a name that represents an element name in no namespace.
   * @see #XmlName(String nameSpace, String name, byte type)
   */
  public XmlName ()
  {
    this("", "", ELEMENT_TYPE);
  }

  /**
   * Build a name that represents an element name in no namespace.
   * @param name an element name with no namespace
   * @see #XmlName(String nameSpace, String name, byte type)
   */
  public XmlName (String name)
  {
    this("", name, ELEMENT_TYPE);
  }

  /**
   * Build a name that represents an element name in the given namespace.
   * @param nameSpace a namespace
   * @param name an element name
   * @see #XmlName(String nameSpace, String name, byte type)
   */
  public XmlName (String nameSpace, String name)
  {
    this(nameSpace, name, ELEMENT_TYPE);
  }

  /**
   * Build a name that represents an element or attribute name
   * in no namespace.
   * @param name an element or attribute name with no namespace
   * @param type type of name
   * @see #XmlName(String nameSpace, String name, byte type)
   */
  public XmlName (String name, byte type)
  {
    this("", name, type);
  }

  /**
   * Build a name that represents an element or attribute name.
   * @param nameSpace the namespace
   * @param name an element or attribute name
   * @param type type of name
   */
  public XmlName (String nameSpace, String name, byte type)
  {
    this.nameSpace = nameSpace;
    this.name = name;
    this.type = type;
    cacheHashCode();
  }

  /**
   * Builds a copy of another name.
   * @param name the name to copy from
   * @see #XmlName(String nameSpace, String name, byte type)
   */
  public XmlName (XmlName name)
  {
    // The hash is recomputed from the copied fields rather than copied over.
    this.nameSpace = name.nameSpace;
    this.name = name.name;
    this.type = name.type;
    cacheHashCode();
  }

  /**
   * Combines the name and namespace into a single string of the form
   * {namespace}name.  This useful for identifying XML names.<p>
   * For example -<br>
   * Element name: abc<br>
   * Namespace: 123
   * <blockquote> {123}abc </blockquote>
   * <p> No namespace:
   * <blockquote> abc </blockquote>
   * @return A string representation of the Xml name.
   */
  public final String getNameAndNameSpace()
  {
    // A null namespace throws NullPointerException here, as it also does in equals and
    // cacheHashCode.
    if (getNameSpace().equals(""))
      return(getName());
    else
      return("{" + getNameSpace() + "}" + getName());
  }

  /**
   * Overides <code>Object.toString()</code>
   * to return the same result as <code>getNameAndNameSpace()</code>.
   * @return the string
   */
  public final String toString ()
  {
    return(getNameAndNameSpace());
  }

  /**
   * Overides <code>Object.equals(Object)</code>
   * @param o an object to check against.
   * @return true if o is an instance of XmlName and is equal to this object
   */
  public final boolean equals (Object o)
  {
    if (o instanceof XmlName)
    {
      XmlName name = (XmlName) o;
      // Type is part of equality, so an element and an attribute with the same name and namespace
      // are different keys.
      return(
        getNameSpace().equals(name.getNameSpace()) &&
        getName().equals(name.getName()) &&
        getType() == name.getType());
    }
    return false;
  }

  /**
   * Calculates the hash code and sets it in <code>hashCode</code>.
   * This should be adequate to support using names in a hash table.
   */
  protected final void cacheHashCode ()
  {
    // The hash is computed once and stored, so every change to nameSpace, name or type must call
    // this again. For type 1, namespace "" and name "a", the result is 737 + 0*37 + 97 = 834.
    hashCode = (type * 737) + (getNameSpace().hashCode() * 37) + getName().hashCode();
  }

  /**
   * Overides <code>Object.hashCode()</code>.
   * @return a hash for this object
   */
  public final int hashCode ()
  {
    return hashCode;
  }

  /**
   * Set the value of this name. Used to reuse a name object.
   * @param ns the namespace to use
   * @param n  the element or attribute name
   * @param t  the element or attribute name type
   */
  final void setValues (String ns, String n, byte t)
  {
    // Only setValues checks the type. The constructors accept any byte.
    if (t != ELEMENT_TYPE && t != ATTRIBUTE_TYPE)
    {
      throw new IllegalArgumentException(
        "Name type must be " + ELEMENT_TYPE + " or " + ATTRIBUTE_TYPE + ", is " + t);
    }
    // Changing these fields on a name already held as a hash-table key leaves it filed under the
    // old hash.
    nameSpace = ns;
    name = n;
    type = t;
    cacheHashCode();
  }

  /**
   * Returns the name for an element or attribute.
   * @return the name
   */
  public final String getName ()
  {
    return name;
  }

  /**
   * Returns the name type for an element or attribute:
   * <code>ELEMENT_TYPE</code> or <code>ATTRIBUTE_TYPE</code>.
   * @return the name type
   */
  public final byte getType ()
  {
    return type;
  }

  /**
   * Returns the namespace for an element or attribute.
   * @return the namespace
   */
  public final String getNameSpace ()
  {
    return nameSpace;
  }
}
