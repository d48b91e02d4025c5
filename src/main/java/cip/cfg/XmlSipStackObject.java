/*
 * Describes the sipStack child of the SIP profile, which XmlSipProfileObject registers and returns
 * through getSipStack. getXmlNodeMap adds eleven integer values, one boolean and one string to the
 * inherited factories. Each getter reads one child by its name constant. If the lookup throws
 * IllegalArgumentException, the getter returns a hard-coded fallback equal to the factory's
 * trailing value.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class represents the xml element for SipStack
 */
public final class XmlSipStackObject extends XmlElement
{
    /**
     * Each constant names both the XML child and the lookup key. The constant names are shortened,
     * so match getters to elements by the string, not the identifier.
     */
    private static final String SIPINVITE_RETX = "sipInviteRetx";
    private static final String SIP_RETX = "sipRetx";
    private static final String TIMER_INVITE_EXPIRES = "timerInviteExpires";
    private static final String TIMER_REGISTER_EXPIRES = "timerRegisterExpires";
    private static final String TIMER_REGISTER_DELTA = "timerRegisterDelta";
    private static final String TIMER_KEEPALIVE_EXPIRES = "timerKeepAliveExpires";
    private static final String TIMER_SUBSCRIBE_EXPIRE = "timerSubscribeExpires";
    private static final String TIMER_SUBSCRIBE_DELTA = "timerSubscribeDelta";
    private static final String TIMERT1 = "timerT1";
    private static final String TIMERT2 = "timerT2";
    private static final String MAX_REDIRECTS = "maxRedirects";
    private static final String REMOTE_PARTYID = "remotePartyID";
    private static final String USER_INFO = "userInfo";


    /**
     * Return an array of XmlNodeFactory objects that represent the
     * children of a XmlSipStackObject, combined with those returned from
     * super class {@link XmlElement}.
     *
     * @return an array of XmlNodeFactory objects that represent the
     * children of this element
     */

    protected final XmlNodeFactory[]
    getXmlNodeMap()
    {
        // Every integer entry except maxRedirects is bounded by 0 and Integer.MAX_VALUE;
        // maxRedirects is limited to 0xff. The remotePartyID entry takes only a name and false,
        // with no trailing value, while userInfo is bounded by 0 and 7 with "none". When editing
        // an entry's trailing value, update the fallback in its getter as well.
        return XmlNodeFactory.combine(super.getXmlNodeMap(),
                new XmlNodeFactory[]{
                        new IntegerValue.ElementFactory(SIPINVITE_RETX, false, 0, Integer.MAX_VALUE, 6),
                        new IntegerValue.ElementFactory(SIP_RETX, false, 0, Integer.MAX_VALUE, 10),
                        new IntegerValue.ElementFactory(
                                TIMER_INVITE_EXPIRES, false, 0, Integer.MAX_VALUE, 180),
                        new IntegerValue.ElementFactory(
                                TIMER_REGISTER_EXPIRES, false, 0, Integer.MAX_VALUE, 3600),
                        new IntegerValue.ElementFactory(
                                TIMER_REGISTER_DELTA, false, 0, Integer.MAX_VALUE, 5),
                        new IntegerValue.ElementFactory(
                                TIMER_KEEPALIVE_EXPIRES, false, 0, Integer.MAX_VALUE, 120),
                        new IntegerValue.ElementFactory(
                                TIMER_SUBSCRIBE_EXPIRE, false, 0, Integer.MAX_VALUE, 120),
                        new IntegerValue.ElementFactory(
                                TIMER_SUBSCRIBE_DELTA, false, 0, Integer.MAX_VALUE, 5),
                        new IntegerValue.ElementFactory(TIMERT1, false, 0, Integer.MAX_VALUE, 500),
                        new IntegerValue.ElementFactory(TIMERT2, false, 0, Integer.MAX_VALUE, 4000),
                        new IntegerValue.ElementFactory(
                                MAX_REDIRECTS, false, 0, 0xff, 70),
                        new BooleanValue.ElementFactory(REMOTE_PARTYID, false),
                        new StringValue.ElementFactory(USER_INFO,
                                false, 0, 7, "none")
                });
    }

    /**
     * Returns 6 when the sipInviteRetx lookup fails, the same as its factory entry.
     */
    public final int getSipinviteRetx()
    {
        int retVal;

        try
        {
            retVal = getIntegerElement(SIPINVITE_RETX);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 6;
        }
        return retVal;
    }

    /**
     * The fallback 10 matches the sipRetx factory entry.
     */
    public final int getSipRetx()
    {
        int retVal;

        try
        {
            retVal = getIntegerElement(SIP_RETX);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 10;
        }
        return retVal;
    }

    /**
     * The fallback 180 repeats the timerInviteExpires factory value.
     */
    public final int getTimerInviteExpires()
    {
        int retVal;

        try
        {
            retVal = getIntegerElement(TIMER_INVITE_EXPIRES);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 180;
        }
        return retVal;
    }

    /**
     * Falls back to 3600. The paired getTimerRegisterDelta below reads a separate element with
     * fallback 5, and nothing here relates the two values.
     */
    public final int getTimerRegisterExpires()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(TIMER_REGISTER_EXPIRES);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 3600;
        }
        return retVal;
    }

    public final int getTimerRegisterDelta()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(TIMER_REGISTER_DELTA);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 5;
        }
        return retVal;
    }

    /**
     * The fallback 120 is shared with getTimerSubscribeExpire. Each matches its own factory entry.
     */
    public final int getTimerKeepaliveExpires()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(TIMER_KEEPALIVE_EXPIRES);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 120;
        }
        return retVal;
    }

    public final int getTimerSubscribeExpire()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(TIMER_SUBSCRIBE_EXPIRE);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 120;
        }
        return retVal;
    }

    /**
     * The fallback 5 is the same as the register delta's and matches the timerSubscribeDelta
     * entry.
     */
    public final int getTimerSubscribeDelta()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(TIMER_SUBSCRIBE_DELTA);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 5;
        }
        return retVal;
    }

    /**
     * Falls back to 500. The T2 getter below falls back to 4000, and each value is read on its own
     * without comparing them.
     */
    public final int getTimert1()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(TIMERT1);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 500;
        }
        return retVal;
    }
    public final int getTimert2()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(TIMERT2);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 4000;
        }
        return retVal;
    }
    /**
     * The fallback 70 lies inside the 0 to 0xff range declared for maxRedirects.
     */
    public final int getMaxRedirects()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(MAX_REDIRECTS);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 70;
        }
        return retVal;
    }
    /**
     * The fallback "none" is four characters long, within the bounds 0 and 7 declared for
     * userInfo.
     */
    public final String getUserInfo()
    {
        String retVal;
        try
        {
            retVal = getStringElement(USER_INFO);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "none";
        }
        return retVal;
    }

    /**
     * The factory entry for remotePartyID has no trailing value. This getter still returns false
     * when the lookup throws IllegalArgumentException.
     */
    public final boolean getRemotePartyid()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(REMOTE_PARTYID);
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
    public XmlSipStackObject(XmlPathName xpn)
    {
        // Only forwards xpn to XmlElement. The class declares no instance fields.
        super(xpn);
    }

}
