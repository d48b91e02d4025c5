package cip.xml;

import java.io.IOException;
import java.io.Writer;

public abstract class XmlNode {

  /** The name of this node. */
  private final XmlName name;

  /** The value of this node. */
  private final XmlValue value;

  /**
   * Constructs a node with the given name and value.
   */
  public XmlNode (XmlName name, XmlValue value) {
    this.name = name;
    this.value = value;
  }

  protected final void processValue (String s) throws XmlParserException
  {
    // The node itself is final, but this call may still change the state of its value object.
    value.processValue(s);
  }

  /**
   * Returns the value of this node.
   */
  public final Object getValue () {
    // A node built with a null value throws NullPointerException here and in processValue.
    return value.getValue();
  }

  /**
   * Returns the name of this node.
   */
  public final XmlName getXmlName () {
    return name;
  }

  /**
   * Returns the value object of this node.
   */
  public final XmlValue getXmlValue () {
    return value;
  }

  /**
   * By default this writes nothing. Subclasses must override it to produce output.
   */
  public void toXml (Writer out) throws IOException {

  }
}
