package cip.xml;

public abstract class XmlNodeFactory
{
  private final int minOccurs;
  private final int maxOccurs;

  /** The name of this node. */
  protected final XmlName name;

  /**
   * Constructs a factory for nodes with the given name and occurrence bounds.
   */
  public XmlNodeFactory (XmlName name, int minOccurs, int maxOccurs)
  {
    // Nothing here checks that minOccurs is at most maxOccurs.
    this.name = name;
    this.minOccurs = minOccurs;
    this.maxOccurs = maxOccurs;
  }

  /**
   * Returns the minimum number of occurances of this type in a document.
   */
  final int getMinOccurs ()
  {
    return minOccurs;
  }

  /**
   * Returns the maximum number of occurances of this type in a document.
   */
  final int getMaxOccurs ()
  {
    return maxOccurs;
  }

  /**
   * Returns the default value of this node.
   * @return A <code>String</code> contining the default value of this node,
   *         or <code>null</code> if no default value exists.
   */
  protected abstract String getDefaultValueString ();

  /**
   * Returns a new array holding the nodes of first followed by the nodes of second.
   * @param first the leading nodes
   * @param second the trailing nodes
   * @return the combined nodes
   */
  public final static XmlNodeFactory[] combine(
    XmlNodeFactory[] first,
    XmlNodeFactory[] second)
  {
    // Neither input array is changed. A null argument throws NullPointerException, and empty
    // arrays are fine.
    XmlNodeFactory[] xsiNodes =
      new XmlNodeFactory[first.length + second.length];
    System.arraycopy(first, 0, xsiNodes, 0, first.length);
    // The second array starts at first.length, so every entry of first comes before every entry of
    // second. For lengths 2 and 3, the result has length 5 and second fills indexes 2 to 4.
    System.arraycopy(second, 0, xsiNodes, first.length, second.length);
    return xsiNodes;
  }
}
