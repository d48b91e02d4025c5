/*
 * Builds the XML declaration line from version "1.0" and an encoding taken from device properties;
 * toString and xmlToString both return it.
 */
package cip.xml;

import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * Holds the version string of XML.
 */
public final class XmlVersionString extends XmlObject {

    private String version = "1.0";

    private String getValue() {
        String encoding;
        try {
            // When unicode is supported the encoding is utf-8; otherwise the user locale charset
            // property supplies it.
            if (((BooleanProperty) SystemManager.getPropertyManager().getProperty
                 ("device.callagent.unicodesupported")).getValue()) {
                encoding = "utf-8";
            }
            else {
                encoding = ((StringProperty)StringProperty.getProperty
                 ("device.settings.config.localization.userlocale.charset")).getValue();
            }

        } catch (PropertyException e){
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
            // A PropertyException from either lookup is logged at debug level and falls back to
            // this encoding.
            encoding = "iso-8859-1";
        }
        // For example, with utf-8 this gives <?xml version="1.0" encoding="utf-8"?> followed by CR
        // LF.
        return "<?xml version=\"" + version + "\" encoding=\"" + encoding
            + "\"?>\r\n";
    }

    public String toString() {
        return getValue();
    }

    public String xmlToString() {
        return getValue();
    }
}
