package cip.xsi;

import cip.setg.XmlCancelBgPreview;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundPreview;
import cip.setg.XmlSetRingTone;
import cip.setg.XmlSetRingTonePreview;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaObject;

/**
 * Supported XSI documents
 */
public class XsiConstants {
    /**
     * List of XML document classes supported
     */
    public static final XmlDocumentFactory SUPPORTED_OBJECTS[] = {
    // Menu XSi objects
            new XmlDocumentFactory("CiscoIPPhoneMenu", XmlMenuObject.class),
            new XmlDocumentFactory("CiscoIPPhoneIconMenu", XmlIconMenuObject.class),
            new XmlDocumentFactory("CiscoIPPhoneIconFileMenu", XmlIconFileMenuObject.class),
            new XmlDocumentFactory("CiscoIPPhoneGraphicMenu", XmlGraphicMenuObject.class),
            new XmlDocumentFactory("CiscoIPPhoneGraphicFileMenu", XmlGraphicFileMenuObject.class),
            // Image XSi objects
            new XmlDocumentFactory("CiscoIPPhoneImage", XmlImageObject.class),
            new XmlDocumentFactory("CiscoIPPhoneImageFile", XmlImageFileObject.class),
            // Text XSi objects
            new XmlDocumentFactory("CiscoIPPhoneText", XmlTextObject.class),
            // Status XSi objects
            new XmlDocumentFactory("CiscoIPPhoneStatus", XmlStatusObject.class),
            new XmlDocumentFactory("CiscoIPPhoneStatusFile", XmlStatusFileObject.class),
            // Input XSi object
            new XmlDocumentFactory("CiscoIPPhoneInput", XmlInputObject.class),
            // Directory XSi object
            new XmlDocumentFactory("CiscoIPPhoneDirectory", XmlDirectoryObject.class),
            // Execute Command XSi object
            new XmlDocumentFactory("CiscoIPPhoneExecute", XmlExecuteObject.class),
            new XmlDocumentFactory("setBackgroundPreview", XmlSetBackgroundPreview.class),
            new XmlDocumentFactory("setBackground", XmlSetBackground.class),
            new XmlDocumentFactory("cancelBackgroundPreview", XmlCancelBgPreview.class),
            new XmlDocumentFactory("setRingTonePreview", XmlSetRingTonePreview.class),
            new XmlDocumentFactory("setRingTone", XmlSetRingTone.class),
            new XmlDocumentFactory("getDeviceCaps", XmlGetDeviceCapsObject.class),
            new XmlDocumentFactory("startMedia", XmlStartMediaObject.class),
            new XmlDocumentFactory("stopMedia", XmlStopMediaObject.class) };

    /**
     * Default constructor
     */
    private XsiConstants() {
    }
}
