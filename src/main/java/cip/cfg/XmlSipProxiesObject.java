/*
 * Describes the sipProxies child of the SIP profile, which XmlSipProfileObject registers and
 * returns through getSipProxy. getXmlNodeMap adds three proxy address and port pairs (backup,
 * emergency and outbound) plus a registration flag to the inherited factories. Each getter reads
 * one of these by the same name constant. When the lookup throws IllegalArgumentException, the
 * getter returns the factory's trailing value instead.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class represents the xml element for sipProxies
 */
public final class XmlSipProxiesObject extends XmlElement
{

    /**
     * Each constant is both the registered element name and the key its getter looks up, so the
     * two must stay identical.
     */
    private static final String BPROXY = "backupProxy";
    private static final String BPROXY_PORT = "backupProxyPort";
    private static final String EPROXY = "emergencyProxy";
    private static final String EPROXY_PORT = "emergencyProxyPort";
    private static final String OPROXY = "outboundProxy";
    private static final String OPROXY_PORT = "outboundProxyPort";
    private static final String REGISTER_WITH_PROXY = "registerWithProxy";


    /**
     * Return an array of XmlNodeFactory objects that represent the
     * children of this element, combined with those returned from
     * super class {@link XmlElement}.
     *
     * @return an array of XmlNodeFactory objects that represent the
     * children of this element
     */

    protected final XmlNodeFactory[]
    getXmlNodeMap()
    {
        // All three address strings share the bounds 0 and 48 with an empty trailing value. All
        // three ports share the range 0 to Integer.MAX_VALUE with 5060. The getters below repeat
        // those values as their fallbacks.
        return XmlNodeFactory.combine(super.getXmlNodeMap(),
                new XmlNodeFactory[]{
                        new StringValue.ElementFactory(BPROXY, false, 0, 48, ""),
                        new IntegerValue.ElementFactory(BPROXY_PORT, false, 0,
                                Integer.MAX_VALUE, 5060),
                        new StringValue.ElementFactory(EPROXY,
                                false, 0, 48, ""),
                        new IntegerValue.ElementFactory(EPROXY_PORT,
                                false, 0, Integer.MAX_VALUE,
                                5060),
                        new StringValue.ElementFactory(OPROXY,
                                false,
                                0, 48, ""),
                        new IntegerValue.ElementFactory(OPROXY_PORT,
                                false,
                                0, Integer.MAX_VALUE,
                                5060),
                        new BooleanValue.ElementFactory(
                                REGISTER_WITH_PROXY, false, false),
                });
    }
    /**
     * Returns an empty string if getStringElement throws IllegalArgumentException, matching the
     * factory entry.
     */
    public final String getBproxy()
    {
        String retVal;
        try
        {
            retVal = getStringElement(BPROXY);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;
    }

    /**
     * Falls back to 5060. The emergency and outbound port getters use the same number, as does
     * getVoIPControlPort in XmlSipProfileObject.
     */
    public final int getBproxyPort()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(BPROXY_PORT);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 5060;
        }
        return retVal;
    }

    public final String getEproxy()
    {
        String retVal;
        try
        {
            retVal = getStringElement(EPROXY);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;
    }

    public final int getEproxyPort()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(EPROXY_PORT);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 5060;
        }
        return retVal;
    }

    public final String getOproxy()
    {
        String retVal;
        try
        {
            retVal = getStringElement(OPROXY);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;
    }

    public final int getOproxyPort()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(OPROXY_PORT);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 5060;
        }
        return retVal;
    }
    /**
     * The fallback false repeats the trailing false of the registerWithProxy factory entry.
     */
    public final boolean getRegisterWithProxy()
    {
        boolean retVal;
        try
        {
            retVal =
                    getBooleanElement(REGISTER_WITH_PROXY);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Constructor
     *
     * @param xpn an XmlPathName object from which the "layout" of the tree can
     *            be determined.
     */
    public XmlSipProxiesObject(XmlPathName xpn)
    {
        // Only forwards xpn to XmlElement. This class keeps no fields of its own.
        super(xpn);
    }
}
