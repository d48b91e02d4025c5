/*
 * Describes the SIP profile part of a configuration XML document and gives typed access to its
 * values. getXmlNodeMap adds this element's children to the factories inherited from XmlDocument.
 * Four of them are complex child elements whose classes are loaded by name and cached in static
 * fields. The rest are integer, boolean and string values, each with bounds and a trailing value.
 * Each getter looks up one child by the same name constant used in the map. The scalar getters
 * return a hard-coded fallback when the lookup throws IllegalArgumentException, and that fallback
 * equals the trailing value given to that child's factory.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class represents the xml element for SIP Profile
 */
public final class XmlSipProfileObject extends XmlDocument
{
    /**
     * Each name constant is used twice: once to register the child's factory in getXmlNodeMap and
     * once as the lookup key in the matching getter. Editing a string therefore changes both the
     * XML element that is described and the element that is read.
     */
    private static final String SIP_PROXIES = "sipProxies";
    private static final String SIP_CALL_FEATURES = "sipCallFeatures";
    private static final String SIP_STACK = "sipStack";
    private static final String SIP_LINES = "sipLines";
    private static final String AUTO_ANS_TIME = "autoAnswerTimer";
    private static final String AUTO_ANS_ALT_BEHAVIOR = "autoAnswerAltBehavior";
    private static final String AUTO_ANS_OVERRIDE = "autoAnswerOverride";
    private static final String XFER_ONHOOK_ENABLED = "transferOnhookEnabled";
    private static final String DSCP_FOR_AUDIO = "dscpForAudio";
    private static final String ENABLE_VAD = "enableVad";
    private static final String PREFERRED_CODEC = "preferredCodec";
    private static final String VOIP_CONTROL_PORT = "voipControlPort";
    private static final String NAT_ENABLED = "natEnabled";
    private static final String NAT_ADDRESS = "natAddress";
    private static final String NAT_RECVD_PROCESSING = "natReceivedProcessing";
    private static final String SOFTKEY_FILE = "softKeyFile";
    private static final String DTMF_AVT_PAY_LOAD = "dtmfAvtPayload";
    private static final String DTMF_DB_LEVEL = "dtmfDbLevel";
    private static final String DTMF_OUT_OF_BAND = "dtmfOutofBand";
    private static final String DYN_DNS_ADDR1 = "dynDnsAddr1";
    private static final String DYN_DNS_ADDR2 = "dynDnsAddr2";
    private static final String DYN_TFTP_ADDR = "dynTftpAddr";
    private static final String ALWAYS_USE_PRIMELINE = "alwaysUsePrimeLine";
    private static final String ALWAYS_USE_PRIMELINE_VM = "alwaysUsePrimeLineVoiceMail";

    private static final String ORGANIZATION_TOP_LEVEL_DOMAIN =
            "organizationTopLevelDomain";

    private static final String RING_SET_BUSY_ST_POLICY =
            "ringSettingBusyStationPolicy";

    private static final String DIAL_TEMPLATE = "dialTemplate";
    private static final String KPML = "kpml";
    private static final String PHONELABEL = "phoneLabel";
    private static final String STUTTER_MSG_WAITING = "stutterMsgWaiting";
    private static final String CALL_STATS = "callStats";
    private static final String OFFHOOK_TO_FIRST_DIGIT_TIMER =
            "offhookToFirstDigitTimer";
    private static final String TONE_ON_HOLD_TIMER = "toneOnHoldTimer";

    private static final String SILENT_PERIOD =
            "silentPeriodBetweenCallWaitingBursts";

    private static final String START_MEDIA_PORT = "startMediaPort";
    private static final String STOP_MEDIA_PORT = "stopMediaPort";
    private static final String DISABLE_LOCAL_SPEED_DIAL = "disableLocalSpeedDialConfig";
    private static final String EXTERNAL_NUMBER_MASK = "externalNumberMask";
    /**
     * Read by getInterDigitTimer, whose name does not follow the constant's. Its factory entry is
     * the last one in the list.
     */
    private static final String T302_INTER_DIGIT_TIMER = "T302Timer";

    /**
     * Return an array of XmlNodeFactory objects that represent the
     * children of this document, combined with those returned from
     * super class {@link XmlDocument}.
     *
     * @return an array of XmlNodeFactory objects that represent the
     * children of this document
     */
    protected final XmlNodeFactory[]
    getXmlNodeMap()
    {
        // Combines the inherited factories with this list. For each of the first four entries, the
        // static cache field is tested. If it is null, classForName loads the class, and the
        // assignment expression both stores it and yields it, so later calls skip the lookup. For
        // the scalar entries, the last argument is the same value the matching getter returns in
        // its catch block, such as 5060 for voipControlPort. Change the two together.
        return XmlNodeFactory.combine(super.getXmlNodeMap(),
                new XmlNodeFactory[]{
                        new ComplexElementFactory(SIP_PROXIES,
                                sipProxiesObjectClass != null ? sipProxiesObjectClass : (sipProxiesObjectClass = classForName("cip.cfg.XmlSipProxiesObject")), 0, 1),
                        new ComplexElementFactory(SIP_CALL_FEATURES,
                                sipCallFeaturesObjectClass != null ? sipCallFeaturesObjectClass : (sipCallFeaturesObjectClass = classForName("cip.cfg.XmlSipCallFeaturesObject")), 0, 1),
                        new ComplexElementFactory(SIP_STACK,
                                sipStackObjectClass != null ? sipStackObjectClass : (sipStackObjectClass = classForName("cip.cfg.XmlSipStackObject")), 0, 1),
                        new ComplexElementFactory(SIP_LINES,
                                sipLineObjectClass != null ? sipLineObjectClass : (sipLineObjectClass = classForName("cip.cfg.XmlSipLineObject")), 0, 1),
                        new IntegerValue.ElementFactory(AUTO_ANS_TIME,
                                false, 0, 65535, 1),

                        new BooleanValue.ElementFactory(AUTO_ANS_ALT_BEHAVIOR,
                                false, false),
                        new BooleanValue.ElementFactory(AUTO_ANS_OVERRIDE, false, true),
                        new BooleanValue.ElementFactory(XFER_ONHOOK_ENABLED,
                                false, false),
                        new IntegerValue.ElementFactory(DSCP_FOR_AUDIO, false, 0, 255,
                                0xb8),
                        new BooleanValue.ElementFactory(ENABLE_VAD, false, false),
                        new StringValue.ElementFactory(PREFERRED_CODEC,
                                false, 0, 10, "g711ulaw"),
                        new IntegerValue.ElementFactory(VOIP_CONTROL_PORT, false, 0,
                                Integer.MAX_VALUE, 5060),
                        new BooleanValue.ElementFactory(NAT_ENABLED, false, false),
                        new StringValue.ElementFactory(NAT_ADDRESS, false, 0, 48),
                        new BooleanValue.ElementFactory(
                                NAT_RECVD_PROCESSING, false, false),
                        new StringValue.ElementFactory(SOFTKEY_FILE,
                                false, 0, 64, ""),
                        new IntegerValue.ElementFactory(
                                DTMF_AVT_PAY_LOAD, false, 0, 255, 101),
                        new IntegerValue.ElementFactory(DTMF_DB_LEVEL,
                                false, 0, 255, 3),
                        new StringValue.ElementFactory(DTMF_OUT_OF_BAND,
                                false, 0, 11, "avt"),
                        new StringValue.ElementFactory(DYN_DNS_ADDR1,
                                false, 0, 48, ""),
                        new StringValue.ElementFactory(DYN_DNS_ADDR2,
                                false, 0, 48, ""),
                        new StringValue.ElementFactory(DYN_TFTP_ADDR,
                                false, 0, 48, ""),
                        new BooleanValue.ElementFactory(
                                ALWAYS_USE_PRIMELINE, false, false),
                        new BooleanValue.ElementFactory(
                                ALWAYS_USE_PRIMELINE_VM, false, false),
                        new StringValue.ElementFactory(
                                ORGANIZATION_TOP_LEVEL_DOMAIN,
                                false, 0, 0xff, ""),
                        new IntegerValue.ElementFactory(
                                RING_SET_BUSY_ST_POLICY,
                                false, 0, 0xff, 0),
                        new StringValue.ElementFactory(DIAL_TEMPLATE,
                                false, 0, 64, ""),
                        new IntegerValue.ElementFactory(KPML,
                                false, 0, 0xff, 3),
                        new StringValue.ElementFactory(PHONELABEL,
                                false, 0, 12, ""),
                        new IntegerValue.ElementFactory(STUTTER_MSG_WAITING,
                                false, 0, 0xff, 0),
                        new BooleanValue.ElementFactory(CALL_STATS,
                                false, false),
                        new IntegerValue.ElementFactory(OFFHOOK_TO_FIRST_DIGIT_TIMER,
                                false, 0, Integer.MAX_VALUE, 15000),
                        new IntegerValue.ElementFactory(TONE_ON_HOLD_TIMER,
                                false, 0, Integer.MAX_VALUE, 10),
                        new IntegerValue.ElementFactory(SILENT_PERIOD,
                                false, 0, 0xFF, 10),
                        new IntegerValue.ElementFactory(START_MEDIA_PORT,
                                false, 0, Integer.MAX_VALUE, 16384),
                        new IntegerValue.ElementFactory(STOP_MEDIA_PORT,
                                false, 0, Integer.MAX_VALUE, 32766),
                        new BooleanValue.ElementFactory(DISABLE_LOCAL_SPEED_DIAL,
                                false, false),
                        new StringValue.ElementFactory(EXTERNAL_NUMBER_MASK, false, 0, 50, ""),
                        new IntegerValue.ElementFactory(T302_INTER_DIGIT_TIMER,
                                false, 0, Integer.MAX_VALUE, 15000),
                });
    }

    /**
     * The cast relies on the sipProxies factory having been built with the XmlSipProxiesObject
     * class in getXmlNodeMap. The class named there and the type cast here must stay in step, or
     * the cast fails at run time.
     */
    public final XmlSipProxiesObject getSipProxy()
    {
        return (XmlSipProxiesObject) getElement(SIP_PROXIES);
    }

    /**
     * Same pairing as above: the sipCallFeatures factory is built from XmlSipCallFeaturesObject,
     * which is the type cast here.
     */
    public final XmlSipCallFeaturesObject getSipCallFeature()
    {
        return (XmlSipCallFeaturesObject) getElement(SIP_CALL_FEATURES);
    }

    /**
     * The sipStack child is registered with XmlSipStackObject, so the cast matches the class
     * loaded in getXmlNodeMap.
     */
    public final XmlSipStackObject getSipStack()
    {
        return (XmlSipStackObject) getElement(SIP_STACK);
    }

    /**
     * The element name is plural (sipLines), but the registered and returned type is
     * XmlSipLineObject.
     */
    public final XmlSipLineObject getSipLines()
    {
        return (XmlSipLineObject) getElement(SIP_LINES);
    }

    /**
     * Reads autoAnswerTimer through getIntegerElement. If that throws IllegalArgumentException,
     * the exception is swallowed and 1 is returned, which is the trailing value in this element's
     * factory entry. Every scalar getter below follows the same try/catch pattern with its own
     * fallback.
     */
    public final int getAutoAnsTime()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(AUTO_ANS_TIME);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 1;
        }
        return retVal;
    }

    public final boolean getAutoAnsAltBehavior()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(AUTO_ANS_ALT_BEHAVIOR);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;
    }

    /**
     * This is the only boolean getter in this class whose fallback is true, matching the trailing
     * true in the autoAnswerOverride factory entry.
     */
    public final boolean getAutoAnsOverride()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(AUTO_ANS_OVERRIDE);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = true;
        }
        return retVal;
    }

    public final boolean getXferOnhookEnabled()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(XFER_ONHOOK_ENABLED);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;
    }

    /**
     * The fallback is computed as 15 * 1000 = 15000. That is the same number written literally in
     * the T302Timer factory entry and used by getOffhookToFirstDigitTimer.
     */
    public final int getInterDigitTimer()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(T302_INTER_DIGIT_TIMER);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 15 * 1000;
        }
        return retVal;
    }

    /**
     * The fallback 0xb8 repeats the factory's trailing value. The factory declares the range 0 to
     * 255.
     */
    public final int getDscpForAudio()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(DSCP_FOR_AUDIO);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 0xb8;
        }
        return retVal;
    }

    public final boolean getEnableVad()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(ENABLE_VAD);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;
    }

    /**
     * The fallback string "g711ulaw" matches the factory entry, whose declared bounds are 0 and
     * 10.
     */
    public final String getPreferredCodec()
    {
        String retVal;
        try
        {
            retVal = getStringElement(PREFERRED_CODEC);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "g711ulaw";
        }
        return retVal;
    }

    /**
     * Returns 5060 when the lookup fails. The same number is used by the three proxy port getters
     * in XmlSipProxiesObject.
     */
    public final int getVoIPControlPort()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(VOIP_CONTROL_PORT);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 5060;
        }
        return retVal;
    }

    public final boolean getNatEnabled()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(NAT_ENABLED);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;
    }

    /**
     * The natAddress factory entry is the only string entry here without a trailing value. The
     * getter still falls back to an empty string.
     */
    public final String getNatAddress()
    {
        String retVal;
        try
        {
            retVal = getStringElement(NAT_ADDRESS);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;
    }

    public final boolean getNatRecvdProcessing()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(NAT_RECVD_PROCESSING);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;

    }

    /**
     * The fallback is an empty string, as with the other optional text values below.
     */
    public final String getSoftkeyFile()
    {
        String retVal;
        try
        {
            retVal = getStringElement(SOFTKEY_FILE);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;

    }

    /**
     * The fallback 101 repeats the factory value. The declared range is 0 to 255.
     */
    public final int getDtmfAvtPayLoad()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(DTMF_AVT_PAY_LOAD);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 101;
        }
        return retVal;
    }

    /**
     * The fallback 3 matches the dtmfDbLevel factory entry.
     */
    public final int getDtmfDbLevel()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(DTMF_DB_LEVEL);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 3;
        }
        return retVal;
    }

    /**
     * The fallback "avt" is the trailing value of the dtmfOutofBand entry, whose bounds are 0 and
     * 11.
     */
    public final String getDtmfOutOfBand()
    {
        String retVal;
        try
        {
            retVal = getStringElement(DTMF_OUT_OF_BAND);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "avt";
        }
        return retVal;

    }

    /**
     * The three dyn address getters all return an empty string on failure. Their factory entries
     * share the bounds 0 and 48.
     */
    public final String getDynDnsAddr1()
    {
        String retVal;
        try
        {
            retVal = getStringElement(DYN_DNS_ADDR1);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;

    }

    public final String getDynDnsAddr2()
    {
        String retVal;
        try
        {
            retVal = getStringElement(DYN_DNS_ADDR2);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;

    }

    public final String getDynTftpAddr()
    {
        String retVal;
        try
        {
            retVal = getStringElement(DYN_TFTP_ADDR);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;

    }

    /**
     * Returns false on failure. The voice mail variant below reads a separate element,
     * alwaysUsePrimeLineVoiceMail, with the same fallback.
     */
    public final boolean getAlwaysUsePrimeline()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(ALWAYS_USE_PRIMELINE);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;

    }

    public final boolean getAlwaysUsePrimelineVm()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(ALWAYS_USE_PRIMELINE_VM);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;

    }

    /**
     * Reads organizationTopLevelDomain. The declared bounds are 0 and 0xff, and the fallback is an
     * empty string.
     */
    public final String getOrganizationTopLevelDomain()
    {
        String retVal;
        try
        {
            retVal = getStringElement(ORGANIZATION_TOP_LEVEL_DOMAIN);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;

    }

    /**
     * The fallback 0 matches the factory entry for ringSettingBusyStationPolicy.
     */
    public final int getRingSetBusyStPolicy()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(RING_SET_BUSY_ST_POLICY);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 0;
        }
        return retVal;
    }

    public final String getDialTemplate()
    {
        String retVal;
        try
        {
            retVal = getStringElement(DIAL_TEMPLATE);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;
    }

    /**
     * The fallback 3 matches the kpml factory entry, whose range is 0 to 0xff.
     */
    public final int getKpml()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(KPML);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 3;
        }
        return retVal;
    }

    /**
     * Reads phoneLabel, declared with bounds 0 and 12. Returns an empty string on failure.
     */
    public final String getPhonelabel()
    {
        String retVal;

        try
        {
            retVal = getStringElement(PHONELABEL);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;
    }

    /**
     * The fallback 0 matches the stutterMsgWaiting factory entry.
     */
    public final int getStutterMsgWaiting()
    {
        int retVal;

        try
        {
            retVal = getIntegerElement(STUTTER_MSG_WAITING);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 0;
        }
        return retVal;
    }

    public final boolean getCallStats()
    {
        boolean retVal;

        try
        {
            retVal = getBooleanElement(CALL_STATS);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;
    }

    /**
     * The fallback 15000 is the same as the inter-digit timer's 15 * 1000.
     */
    public final int getOffhookToFirstDigitTimer()
    {
        int retVal;

        try
        {
            retVal = getIntegerElement(OFFHOOK_TO_FIRST_DIGIT_TIMER);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 15000;
        }
        return retVal;
    }

    /**
     * Falls back to 10. Its factory bounds reach Integer.MAX_VALUE, whereas getSilentPeriod below
     * shares the fallback 10 but is bounded by 0xFF.
     */
    public final int getToneOnHoldTimer()
    {
        int retVal;

        try
        {
            retVal = getIntegerElement(TONE_ON_HOLD_TIMER);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 10;
        }
        return retVal;
    }

    public final int getSilentPeriod()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(SILENT_PERIOD);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 10;
        }
        return retVal;
    }

    /**
     * The start and stop media ports are read independently. When both lookups fail, the pair is
     * 16384 and 32766, and a caller needing a range must read both.
     */
    public final int getStartMediaPort()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(START_MEDIA_PORT);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 16384;
        }
        return retVal;
    }

    /**
     * The fallback 32766 is the trailing value of the stopMediaPort factory entry.
     */
    public final int getStopMediaPort()
    {
        int retVal;
        try
        {
            retVal = getIntegerElement(STOP_MEDIA_PORT);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = 32766;
        }
        return retVal;
    }

    public final boolean getDisableLocalSpeedDial()
    {
        boolean retVal;
        try
        {
            retVal = getBooleanElement(DISABLE_LOCAL_SPEED_DIAL);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Reads externalNumberMask, declared with bounds 0 and 50. Returns an empty string on failure.
     */
    public final String getExternalNumberMask()
    {
        String retVal;
        try
        {
            retVal = getStringElement(EXTERNAL_NUMBER_MASK);
        }
        catch (java.lang.IllegalArgumentException iae)
        {
            retVal = "";
        }
        return retVal;
    }

    /**
     * Constructor
     *
     * @param xpn an XmlPathName object from which the "layout" of the tree can
     *            be determined.
     */
    public XmlSipProfileObject(XmlPathName xpn)
    {
        // Only forwards xpn. This class declares no instance fields, so all per-document state
        // lives in XmlDocument.
        super(xpn);
    }

    // Loads a child element class by name for the lazily cached factory classes.
    static Class classForName(String className)
    {
        // Class.forName throws the checked ClassNotFoundException. This method turns it into a
        // NoClassDefFoundError that carries the original as its cause. The expressions in
        // getXmlNodeMap can then call it without a try block, and a missing class surfaces as an
        // Error.
        Class retVal = null;
        try
        {
            retVal = Class.forName(className);
        }
        catch (ClassNotFoundException ce)
        {
            NoClassDefFoundError nce = new NoClassDefFoundError();
            // initCause is declared to return Throwable, so the cast back to NoClassDefFoundError
            // is needed to throw it with that type.
            throw (NoClassDefFoundError) nce.initCause(ce);
        }
        return retVal;
    }


    /**
     * This field and the three below are null until getXmlNodeMap first resolves each class. Being
     * static, they are shared by all instances. Being package-private, they are visible to other
     * classes in cip.cfg.
     */
    static java.lang.Class sipProxiesObjectClass;


    static java.lang.Class sipCallFeaturesObjectClass;


    static java.lang.Class sipStackObjectClass;


    static java.lang.Class sipLineObjectClass;
}
