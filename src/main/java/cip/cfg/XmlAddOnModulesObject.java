/*
 * Models an XML document whose addOnModule children are each built as an XmlAddOnModuleObject
 * through the factory registered in getXmlNodeMap; getDevicePool returns one of them and
 * getAddOnModeIter walks them all.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class XmlAddOnModulesObject extends XmlDocument {

	private static final String ADD_ON_MODULE   = "addOnModule";

	protected final XmlNodeFactory[] getXmlNodeMap() {
		return XmlNodeFactory.combine(super.getXmlNodeMap(),
				new XmlNodeFactory[] { new ComplexElementFactory(ADD_ON_MODULE,
						XmlAddOnModuleObject.class,
						0, 3)
      });
	}

	/** Gets the add-on module element. */
	public final XmlAddOnModuleObject getDevicePool() {
		// The cast depends on the factory above mapping addOnModule to XmlAddOnModuleObject.
		return (XmlAddOnModuleObject) getElement(ADD_ON_MODULE);
	}

	public final Iterator getAddOnModeIter() {
		return getElements(ADD_ON_MODULE).iterator();
	}

	/** Constructor, there is no public default constructor */
	public XmlAddOnModulesObject(XmlPathName pathName) {
		super(pathName);
	}
}
