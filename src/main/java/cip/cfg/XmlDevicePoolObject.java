/*
 * Models a device pool document: a uuid attribute, three nested complex elements for date-time
 * setting, call manager group and srstInfo, and two integer elements. getXmlNodeMap adds their
 * factories to those of XmlDocument, and each getter reads one of them by the same literal name.
 * The complex getters cast getElement's result, while the attribute and integer getters return a
 * fixed value on IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlDevicePoolObject
    extends XmlDocument
{

    private static final String UUID = "uuid";
    private static final String DATE_TIME_SETTING = "dateTimeSetting";
    private static final String CALL_MGR_GRP = "callManagerGroup";
    private static final String SRST_INFO = "srstInfo";
    private static final String CONN_MON_DURATION = "connectionMonitorDuration";
    private static final String REVERT_PRIORITY = "revertPriority";
    // lazily loaded classes of the complex child elements
    static Class xmlDateTimeSettingObjectClass;
    /**
     * Each class cache is shared by all instances and is filled by getXmlNodeMap while it is null;
     * it is separate from the same-named field in XmlDefaultConfigParmObject.
     */
    static Class xmlCallManagerGroupObjectClass;
    static Class xmlSrstInfoObjectClass;

    /**
     * Names here are literals repeated in the getters, so a rename must change both places.
     * 0x7fffffff is Integer.MAX_VALUE; 120 and 0, the last arguments of the integer factories,
     * match what the two integer getters return on IllegalArgumentException.
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
					new StringValue.AttributeFactory("uuid", false, 0, 64, ""),
                    new ComplexElementFactory("dateTimeSetting", xmlDateTimeSettingObjectClass == null ? (xmlDateTimeSettingObjectClass = classForName("cip.cfg.XmlDateTimeSettingObject")) : xmlDateTimeSettingObjectClass, 0, 1),
                    new ComplexElementFactory("callManagerGroup", xmlCallManagerGroupObjectClass == null ? (xmlCallManagerGroupObjectClass = classForName("cip.cfg.XmlCallManagerGroupObject")) : xmlCallManagerGroupObjectClass, 0, 1), 
                    new ComplexElementFactory("srstInfo", xmlSrstInfoObjectClass == null ? (xmlSrstInfoObjectClass = classForName("cip.cfg.XmlSrstInfoObject")) : xmlSrstInfoObjectClass, 0, 1), 
                    new IntegerValue.ElementFactory("connectionMonitorDuration", false, 0, 0x7fffffff, 120), 
                    new IntegerValue.ElementFactory("revertPriority", false, 0, 255, 0)
                });
    }

    /**
     * uuid is an attribute rather than an element, so it is read with getStringAttribute; an
     * IllegalArgumentException gives an empty string.
     */
    public final String getUuid()
    {
        try
        {
            return getStringAttribute("uuid");
        }
        catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final XmlDateTimeSettingObject getDateTimeSetting()
    {
        return (XmlDateTimeSettingObject)getElement("dateTimeSetting");
    }

    public final XmlCallManagerGroupObject getCallMgrGrp()
    {
        return (XmlCallManagerGroupObject)getElement("callManagerGroup");
    }

    public final XmlSrstInfoObject getSrstInfo()
    {
        return (XmlSrstInfoObject)getElement("srstInfo");
    }

    /**
     * On IllegalArgumentException returns 120, the same value given last to its factory;
     * getRevertPriority does the same with 0.
     */
    public final int getConnMonDuration()
    {
        try
        {
            return getIntegerElement("connectionMonitorDuration");
        }
        catch(IllegalArgumentException e)
        {
            return 120;
        }
    }

    public final int getRevertPriority()
    {
        try
        {
            return getIntegerElement("revertPriority");
        }
        catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    public XmlDevicePoolObject(XmlPathName pathName)
    {
        super(pathName);
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }
}
