/*
 * Models a forward call info element as four boolean flags: callerName, callerNumber,
 * redirectedNumber and dialedNumber. Each getter reads its flag through getBooleanElement and, on
 * IllegalArgumentException, returns the value given last to its factory: true for callerName and
 * dialedNumber, false for the other two.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlForwardCallInfoObject
    extends XmlElement
{

    private static final String CALLER_NAME = "callerName";
    private static final String CALLER_NUMBER = "callerNumber";
    private static final String REDIRECT_NUMBER = "redirectedNumber";
    private static final String DIALED_NUMBER = "dialedNumber";

    /**
     * Unlike the document classes, returns only these four factories without combining them with
     * super.getXmlNodeMap().
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return (new XmlNodeFactory[] {
            new BooleanValue.ElementFactory("callerName", false, true), new BooleanValue.ElementFactory("callerNumber", false, false), new BooleanValue.ElementFactory("redirectedNumber", false, false), new BooleanValue.ElementFactory("dialedNumber", false, true)
        });
    }

    public final boolean getCallerName()
    {
        try
        {
            return getBooleanElement("callerName");
        }
        catch(IllegalArgumentException e)
        {
            return true;
        }
    }

    public final boolean getCallerNum()
    {
        try
        {
            return getBooleanElement("callerNumber");
        }
        catch(IllegalArgumentException e)
        {
            return false;
        }
    }

    public final boolean getRedirectNum()
    {
        try
        {
            return getBooleanElement("redirectedNumber");
        }
        catch(IllegalArgumentException e)
        {
            return false;
        }
    }

    public final boolean getDialNum()
    {
        try
        {
            return getBooleanElement("dialedNumber");
        }
        catch(IllegalArgumentException e)
        {
            return true;
        }
    }

    public XmlForwardCallInfoObject(XmlPathName pathName)
    {
        super(pathName);
    }
}
