/*
 * Builds the getDeviceCapsResponse XML by appending nested tags into one shared StringBuffer. The
 * physical section holds the model number and display attributes; the services section holds the
 * SDK version and a browser block with accept types, language and charset. Model, language,
 * charset and Unicode support are read through Property each time the string is built, so the
 * output follows current settings. The helpers must run in the order shown, because each one
 * appends directly after the previous tag.
 */
package cip.xml;

import cip.g3.r2d.Skin;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;

public final class XmlDeviceCapsResponseObject extends XmlObject {
    private final void getAcceptCharSetTag(StringBuffer str) {
        // The casts require these keys to hold a BooleanProperty and a StringProperty; any other
        // type throws ClassCastException.
        BooleanProperty booleanProperty = (BooleanProperty) Property.getProperty("device.callagent.unicodesupported");
        boolean unicodeSupported = booleanProperty.getValue();
        StringProperty userLocale = (StringProperty) Property.getProperty("device.settings.config.localization.userlocale.charset");
        String locale = userLocale.getValue();
        str.append("<acceptCharset>");
        // With Unicode support the list offers utf-8 first and the locale charset at weight 0.8;
        // for example, locale "X" gives "utf-8,X;q=0.8". Without it, only the locale charset is
        // sent.
        if (unicodeSupported) {
            str.append("utf-8,").append(locale).append(";q=0.8");
        } else {
            str.append(locale);
        }
        str.append("</acceptCharset>");
    }

    private final void getModelTag(StringBuffer str) {
        str.append("<modelNumber>");
        StringProperty modelNumber = (StringProperty) Property.getProperty("device.settings.modelnumber");
        str.append(modelNumber.getValue());
        str.append("</modelNumber>");
    }

    private final void getDisplayTag(StringBuffer str) {
        // Width, height and bit depth are fixed at 800, 480 and 24; only isColor depends on a
        // setting, Skin.DISPLAY_IS_COLOR.
        str.append("<display width=\"");
        str.append(800);
        str.append("\" height=\"");
        str.append(480);
        str.append("\" bitDepth=\"");
        str.append(24);
        str.append("\" isColor=\"");
        str.append(Skin.DISPLAY_IS_COLOR ? "true" : "false");
        str.append("\"/>");
    }

    public final void getPhysicalTag(StringBuffer str) {
        str.append("<physical>");
        getModelTag(str);
        getDisplayTag(str);
        str.append("</physical>");
    }

    private final void getAcceptTag(StringBuffer str) {
        // The accept list is a fixed literal and does not depend on any property.
        str.append("<accept>x-CiscoIPPhone/*, text/*,image/png,*/*</accept>");
    }

    private final void getAcceptLangTag(StringBuffer str) {
        str.append("<acceptLanguage>");
        StringProperty prop = (StringProperty) Property.getProperty("device.settings.config.localization.userlocale.languagecode");

        str.append(prop.getValue());
        str.append("</acceptLanguage>");
    }

    private final void getBrowserTag(StringBuffer str) {
        str.append("<browser>");
        getAcceptTag(str);
        getAcceptLangTag(str);
        getAcceptCharSetTag(str);
        str.append("</browser>");
    }

    public final void getServicesTag(StringBuffer str) {
        // The SDK version is a fixed literal in the attribute.
        str.append("<services sdkVersion=\"");
        str.append("8.5.1");
        str.append("\">");
        getBrowserTag(str);
        str.append("</services>");
    }

    /**
     * Physical must come before services to keep this element order in the output.
     */
    public final String xmlToString() {
        StringBuffer returnString = new StringBuffer();
        returnString.append("<getDeviceCapsResponse>");
        getPhysicalTag(returnString);
        getServicesTag(returnString);
        returnString.append("</getDeviceCapsResponse>");
        return returnString.toString();
    }
}
