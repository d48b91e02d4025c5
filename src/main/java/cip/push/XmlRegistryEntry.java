package cip.push;

import cip.sys.Interface;
import cip.xml.XmlDocument;

/*
 * This represents an entry in the xml registry.
 * The registry entry contains a listener to
 * be fired when an xml object of the registered
 * class is pushed.
 */
public final class XmlRegistryEntry {

  private final XmlSource xmlSource = new XmlSource();

  private final Class xml;

  public XmlRegistryEntry(IXmlListener xmlListener, Class xml) {
    // Only one listener is kept; the entry registers itself under xml before the field is
    // assigned.
    xmlSource.addListener(xmlListener);
    XmlRegistry.register(xml, this);
    this.xml = xml;
  }

  /**
   * Throws if the listener has been removed and the field is null.
   */
  void fireEntry(XmlDocument obj, PendingElement pendingEntry) {
    xmlSource.theXmlListener.xmlPushed(obj, pendingEntry);
  }

  /*
   * Call this method to remove this entry from the registry.
   * This should be done on shutdown.
   */
  public void dispose() {
    XmlRegistry.unRegisterXml(this);
  }

  Class getXml() {
    return xml;
  }

  static class XmlSource implements IXmlListener.Source {

    protected IXmlListener theXmlListener;

    public void addListener(IXmlListener l) {
      theXmlListener = l;
    }

    public void removeListener(IXmlListener l) {
      theXmlListener = null;
    }

    public void addListener(Interface src, Class iface) {
      // The iface argument is ignored; src must implement IXmlListener.
      theXmlListener = (IXmlListener) src;
    }
    public void removeListener(Interface src, Class iface) {
      theXmlListener = null;
    }
  }
}
