/*
 * Builds XML elements of a caller-chosen class by reflection. The Class objects for XmlPathName
 * and XmlValue are loaded by name into static fields during class initialization and fill two
 * parameter-type arrays. Each createXmlElement call looks up the public constructor of
 * elementClass that matches one of those arrays and invokes it with the path, or with the path and
 * a value. Checked reflection failures are rethrown as RuntimeException.
 */
package cip.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
  ===========================================================
  ComplexElementFactory is a helper factory which creates an XML element containing (embedded)
  sub-elements - a complex object.
 */
public class ComplexElementFactory extends XmlElementFactory {
	static Class xmlPathNameClass;
	static Class xmlValueClass;

    private final Class elementClass;

    /**
     * Turns a missing class into NoClassDefFoundError with the original exception as its cause, so
     * static initialization fails outright.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);

        }
    }

    /**
     * The static Class fields are declared above these arrays, so they are still null here and the
     * conditional loads each class once, reusing the cached XmlPathName class for the second
     * array.
     */
    private static final Class[] CONSTRUCTOR_ARGS = {xmlPathNameClass == null ? xmlPathNameClass = loadClass ("cip.xml.XmlPathName"): xmlPathNameClass};
    private static final Class[] CONSTRUCTOR_VALUE_ARGS = { xmlPathNameClass == null ? xmlPathNameClass = loadClass ("cip.xml.XmlPathName"): xmlPathNameClass,  xmlValueClass == null ? xmlValueClass = loadClass ("cip.xml.XmlValue"): xmlValueClass};

    /**
	    Overrides superclass method to obtain a parser for an XML element.
    */
    public XmlElement createXmlElement(XmlPathName path) {
        try {
            Constructor constructor = elementClass.getConstructor(CONSTRUCTOR_ARGS);
            return (XmlElement)constructor.newInstance(new Object[] {path});
        } catch (Exception e) {
            // This variant catches every exception, logs it with its stack trace, and rethrows
            // only the message text.
            TraceDefaults.traceInterface.error(this.getClass().getName(), " ", e.toString());
            TraceDefaults.traceInterface.printStackTrace(e);
            throw new RuntimeException(e.getMessage());
        }
    }

    public XmlElement createXmlElement(XmlPathName pathName, XmlValue value) {
        try {
            // Requires elementClass to have a public constructor taking (XmlPathName, XmlValue);
            // the four checked reflection exceptions are rethrown without logging.
            Constructor constructor = elementClass.getConstructor(CONSTRUCTOR_VALUE_ARGS);
            return (XmlElement)constructor.newInstance(new Object[] {pathName, value});
        } catch (InstantiationException e) {
            throw new RuntimeException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Complex elements carry no default text, so this always returns null.
     */
    protected String getDefaultValueString() {
        return null;
    }

    public ComplexElementFactory(String name, Class elementClass, int minOccurs, int maxOccurs) {
        this(new XmlName(name), elementClass, minOccurs, maxOccurs);
    }

    public ComplexElementFactory(String name, String namespace, Class elementClass, int minOccurs, int maxOccurs) {
        this(new XmlName(name, namespace), elementClass, minOccurs, maxOccurs);
    }

    public ComplexElementFactory(XmlName name, Class elementClass, int minOccurs, int maxOccurs) {
        super(name, minOccurs, maxOccurs);
        this.elementClass = elementClass;
    }
}
