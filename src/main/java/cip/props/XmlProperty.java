package cip.props;

import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public final class XmlProperty extends Property {
  /**
   * Returned by getClassVersion; writeAttributes itself stores no version, so the field layout is
   * tied to this number.
   */
  private static final int PROPERTY_VERSION = 1;

  /** Name of the Java class implementing the XmlDocument */
  private String elementClass;
  /** Parsed document, rebuilt lazily from xmlData */
  private XmlDocument document;
  /** XML tag name */
  private String tagName;
  /** Current XML value */
  private String xmlData;

  /**
   * Default ctor - used internally for creating an instance.
   */
  public XmlProperty() {
    super();
  }

  /** 
   * Create an XML property with given xml document
   * 
   * @param value XmlDocument
   */
  public XmlProperty(XmlDocument value) {
    super();
    setValue(value);
  }

  /**
   * @return The class version
   */
  public int getClassVersion() {
    return PROPERTY_VERSION;
  }

  /**
   * @return The class of the XmlDocument.
   */
  public String getElementClass() {
    return elementClass;
  }

  /**
   * @return The XmlDocument instance
   */
  public XmlDocument getParsedItem() {
    // Parses lazily from xmlData as UTF-8. On any caught failure the document stays null, the
    // error is only traced, and parsing is tried again on the next call.
    if (document == null) {
      try {
        XmlDocumentFactory factory = new XmlDocumentFactory(tagName,
            Class.forName(elementClass));
        document = XmlParserFactory.createParser(factory).parse(new ByteArrayInputStream(
            xmlData.getBytes("UTF-8")), true, "UTF-8");
      }
      catch (UnsupportedEncodingException e) {
        TraceDefaults.traceInterface.printStackTrace(e);
      }
      catch (ClassNotFoundException e) {
        TraceDefaults.traceInterface.printStackTrace(e);
      }
      catch (XmlParserException e) {
        TraceDefaults.traceInterface.printStackTrace(e);
      }
    }
    return document;
  }

  /**
   * Stores the given document in its serialized XML form and marks the
   * property as changed if the XML differs from the previous value.
   */
  public final boolean setValue(XmlDocument xml) {
    // The class name and tag are recorded so getParsedItem can rebuild the same document type
    // through reflection.
    elementClass = xml.getClass().getName();
    tagName = xml.getXmlName().getName();
    StringWriter writer = new StringWriter();

    boolean valueChanged = false;
    try {
      xml.toXml(writer);
      String newXmlValue = writer.toString();
      // Compares the serialized text rather than the objects, so resetting equal XML does not
      // raise a change notification.
      if (!newXmlValue.equals(xmlData)) {
        valueChanged = true;
      }
      xmlData = newXmlValue;
    }
    catch (IOException e) {
      TraceDefaults.traceInterface.printStackTrace(e);
      return false;
    }
    // Clears the cached document so that getParsedItem parses the new text on its next call.
    document = null;

    if (valueChanged) {
      setPropertyChanged();
    }
    return true;
  }

  /**
   * @return The parsed document, or null if it could not be parsed.
   */
  public final XmlDocument getValue() {
    return getParsedItem();
  }

  /** 
   * Read the attributes of the property from the given input
   * 
   * @param in DataInput source
   * @throws IOException Exception
   */
  public void readAttributes(DataInput in) throws IOException {
    // The read order must match writeAttributes exactly: class, then tag, then XML.
    elementClass = in.readUTF();
    tagName = in.readUTF();
    xmlData = in.readUTF();
    document = null;
  }

  /** 
   * Write the attributes of the property to the given output
   * 
   * @param out DataOutput target
   * @throws IOException Exception
   */
  public void writeAttributes(DataOutput out) throws IOException {
    out.writeUTF(elementClass);
    out.writeUTF(tagName);
    // writeUTF throws when the encoded text is longer than 65535 bytes, which limits the size of
    // the XML that can be stored.
    out.writeUTF(xmlData);
  }
}
