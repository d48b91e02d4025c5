/*
 * Lists the document kinds that are not XSI-based, pairing each root element name with the class
 * that handles it. The classes are looked up by name while this class is first initialized. If any
 * one of them cannot be found, that initialization fails with NoClassDefFoundError and the table
 * cannot be used.
 */
package cip.xml;

public class XmlNonXsiConstants {

  /**
   * Factories for the supported non-XSI documents, keyed by root element name.
   */
  public final static XmlDocumentFactory[] SUPPORTED_OBJECTS = {
    new XmlDocumentFactory("getDeviceCaps", loadClass("cip.xml.XmlGetDeviceCapsObject")),
    new XmlDocumentFactory("CiscoIPPhoneRingList", loadClass("cip.setg.XmlRingListObject")),
    new XmlDocumentFactory("device", loadClass("cip.cfg.XmlConfigParmObject")),
    new XmlDocumentFactory("Glyphs", loadClass("cip.sidecar.NewXmlGlyphObject")),
    new XmlDocumentFactory("phrases", loadClass("cip.l10n.NewXmlPhrasesObject")),
    new XmlDocumentFactory("Default", loadClass("cip.cfg.XmlDefaultConfigParmObject")),
    new XmlDocumentFactory("CiscoIPPhoneResponse", loadClass("cip.xml.XmlResponseObject")),
    new XmlDocumentFactory("selectLists", loadClass("cip.l10n.XmlSelectListsObject")),
    new XmlDocumentFactory("tones", loadClass("cip.l10n.NewXmlTonesObject")),
    new XmlDocumentFactory("softKeyCfg", loadClass("cip.xml.NewXmlSoftKeyCfgObject")),
    new XmlDocumentFactory("skin", loadClass("cip.l10n.NewXmlSkinObject"))
  };

  /**
   * Private, so no instance can be made; only the static table and helper are used.
   */
  private XmlNonXsiConstants () {}

  /** Loads a class by name, turning a ClassNotFoundException into a NoClassDefFoundError. */
  static Class loadClass (String name)
  {
    try
    {
      // The one-argument forName also runs the found class's static initialization.
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // The cast is needed because initCause returns Throwable; the ClassNotFoundException is kept
      // as the cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
