/*
 * Models a default configuration document as XML: a call manager group child, two
 * auto-registration strings and a long run of load information strings, each element named by one
 * of the constants below. getXmlNodeMap adds one factory per element on top of those of
 * XmlDocument, and each getter looks its element up by the same constant its factory was given.
 * The string getters call getStringElement and turn an IllegalArgumentException into an empty
 * string, while getCallMgrGrp only casts what getElement returns. The call manager group class is
 * resolved by name once and cached in a static field.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Final, and getXmlNodeMap is final too, so the set of elements this document accepts is fixed by
 * the array built there; apart from the static class cache, any instance state lives in
 * XmlDocument.
 */
public final class XmlDefaultConfigParmObject extends XmlDocument {
	
	/**
	 * Element names: each constant is passed both to its factory in getXmlNodeMap and to its
	 * getter, so a change to a name here reaches both sides at once.
	 */
	private static final String CALL_MGR_GRP = "callManagerGroup";
	private static final String AUTO_REG = "autoRegistration";
	private static final String AUTO_REG_NAME = "autoRegistrationName";
	/**
	 * LOAD_7960, LOAD_7970 and LOAD_COMMUNICATOR are registered with 65 as the fourth factory
	 * argument; every later load name is registered with 33.
	 */
	private static final String LOAD_7960 = "loadInformation00007";
	private static final String LOAD_7970 = "loadInformation30006";
	private static final String LOAD_COMMUNICATOR = "loadInformation30016";
    private static final String LOAD_MAKAHA61 = "loadInformation30018";
    private static final String LOAD_STCROIX = "loadInformation119";
    private static final String LOAD_MAKAHA41 = "loadInformation115";
    private static final String LOAD_TURBOCHARGE = "loadInformation307";
    private static final String LOAD_GOPED = "loadInformation348";
    private static final String LOAD_MAKAHA61GE = "loadInformation308";
    private static final String LOAD_MAKAHA41GE = "loadInformation309";
    private static final String LOAD_TURBOPROP = "loadInformation369";
    private static final String LOAD_CAFFREYS62G = "loadInformation404";
    private static final String LOAD_CAFFREYS42G = "loadInformation434";
    private static final String LOAD_BEAMISH65G = "loadInformation436";
    private static final String LOAD_BEAMISH45G = "loadInformation435";
    private static final String LOAD_MURPHY75G = "loadInformation437";
    
    private static final String LOAD_7938 = "loadInformation659";
    /**
     * LOAD_7832 has a factory in getXmlNodeMap like the other load names, so getLoadBraavos
     * falls back to "" only if getStringElement throws IllegalArgumentException.
     */
    private static final String LOAD_7832 = "loadInformation36247";
    
    /**
     * LOAD_6922 to LOAD_6946 hold the same four strings as LOAD_7821 to LOAD_7845 further down, so
     * each such pair of constants names one element.
     */
    private static final String LOAD_6922 = "loadInformation621";
    private static final String LOAD_6942 = "loadInformation622";
    private static final String LOAD_6962 = "loadInformation623";
    private static final String LOAD_6946 = "loadInformation624";
    
    
    private static final String LOAD_8841 = "loadInformation683";
    private static final String LOAD_8851 = "loadInformation684";
    /**
     * LOAD_8851NR is a name of its own, distinct from LOAD_8851, so getLoadBigeasy51 and
     * getLoadBigeasy51NR read separate elements; LOAD_8865NR stands apart from LOAD_8865 in the
     * same way.
     */
    private static final String LOAD_8851NR = "loadInformation36232";
    private static final String LOAD_8861 = "loadInformation685";
    
    private static final String LOAD_8811 = "loadInformation36217";
    
    /**
     * Equal strings to LOAD_6922, LOAD_6942 and LOAD_6962: for example getLoadSnoopyPlus21 and
     * getLoadSnoopyPlus22 both look up "loadInformation621" and so read the same element.
     */
    private static final String LOAD_7821 = "loadInformation621";
    private static final String LOAD_7841 = "loadInformation622";
    private static final String LOAD_7861 = "loadInformation623";
    private static final String LOAD_7845 = "loadInformation624";
    
    private static final String LOAD_8871 = "loadInformation36222";
    private static final String LOAD_8881 = "loadInformation36221";
    private static final String LOAD_8845 = "loadInformation36224";
    private static final String LOAD_8865 = "loadInformation36225";
    private static final String LOAD_8865NR = "loadInformation36248";
    
    private static final String LOAD_7811 = "loadInformation36213";
    
    // lazily loaded class of the call manager group element
    static Class xmlCallManagerGroupObjectClass;
    
    /**
     * Builds the factory table: XmlNodeFactory.combine joins the factories from XmlDocument with
     * the array given here, and a new array of new factory objects is made on each call. The call
     * manager group factory takes its class from the cached field, loading it through classForName
     * if the field is null, so a missing class surfaces here as NoClassDefFoundError.
     * autoRegistration is the only entry whose last argument is "enabled"; the others pass an
     * empty string, and each string entry passes false as its second argument.
     */
    @Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
        // The names of LOAD_7821, LOAD_7841 and LOAD_7861 repeat those of LOAD_6922, LOAD_6942 and
        // LOAD_6962, so the array passed to combine holds two factories for each of those three
        // names.
        return XmlNodeFactory.combine(
                super.getXmlNodeMap(), new XmlNodeFactory[] {
                	new ComplexElementFactory(CALL_MGR_GRP, xmlCallManagerGroupObjectClass == null ? (xmlCallManagerGroupObjectClass = classForName("cip.cfg.XmlCallManagerGroupObject")) : xmlCallManagerGroupObjectClass, 0, 1),
                	new StringValue.ElementFactory(AUTO_REG, false, 0, 33, "enabled"),
                	new StringValue.ElementFactory(AUTO_REG_NAME, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_7960, false, 0, 65, ""),
                	new StringValue.ElementFactory(LOAD_7970, false, 0, 65, ""),
                	new StringValue.ElementFactory(LOAD_COMMUNICATOR, false, 0, 65, ""),
                	new StringValue.ElementFactory(LOAD_MAKAHA61, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_STCROIX, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_MAKAHA41, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_TURBOCHARGE, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_GOPED, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_MAKAHA61GE, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_MAKAHA41GE, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_TURBOPROP, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_CAFFREYS62G, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_CAFFREYS42G, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_BEAMISH65G, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_BEAMISH45G, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_MURPHY75G, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_7938, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_7832, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_6922, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_6942, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_6962, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_6946, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8841, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8851, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8851NR, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8845, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8865, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8865NR, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8861, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8811, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_7821, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_7841, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_7861, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_7811, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8871, false, 0, 33, ""),
                	new StringValue.ElementFactory(LOAD_8881, false, 0, 33, "")
                	
                });
    }
    
    /**
     * Returns what getElement gives for the call manager group name, cast to
     * XmlCallManagerGroupObject; unlike the string getters nothing is caught, so any exception
     * from getElement reaches the caller.
     */
    public final XmlCallManagerGroupObject getCallMgrGrp() {
        return ((XmlCallManagerGroupObject) (getElement(CALL_MGR_GRP)));
    }
	
    /**
     * Returns the autoRegistration text from getStringElement, falling back to an empty string
     * when that call throws IllegalArgumentException.
     */
    public final String getAutoregConf() {
        try {
            return getStringElement(AUTO_REG);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
    
    /**
     * Same fallback as getAutoregConf, applied to autoRegistrationName.
     */
    public final String getAutoregName() {
        try {
            return getStringElement(AUTO_REG_NAME);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
	
	
	/**
	 * Every load getter from here on uses one pattern: the element text from getStringElement
	 * under its constant, or "" if that call throws IllegalArgumentException, so callers cannot
	 * tell a failed lookup from an element whose text is empty.
	 */
	public final String getLoad7960() {
        try {
            return getStringElement(LOAD_7960);
        } catch (IllegalArgumentException e) {
           return "";
        }	
	}
	
	public final String getLoad7970() {
        try {
            return getStringElement(LOAD_7970);
        } catch (IllegalArgumentException e) {
           return "";
        }		
	}
	
	public final String getLoadCommunicator() {
        try {
            return getStringElement(LOAD_COMMUNICATOR);
        } catch (IllegalArgumentException e) {
           return "";
        }				
	}
	
	public final String getLoadMakha61() {
        try {
            return getStringElement(LOAD_MAKAHA61);
        } catch (IllegalArgumentException e) {
           return "";
        }	 
	}
	public final String getLoadStCroix() {
        try {
            return getStringElement(LOAD_STCROIX);
        } catch (IllegalArgumentException e) {
           return "";
        }	
	}
	public final String getLoadMakaha41() {
        try {
            return getStringElement(LOAD_MAKAHA41);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	public final String getLoadTurboCharge() {
        try {
            return getStringElement(LOAD_TURBOCHARGE);
        } catch (IllegalArgumentException e) {
           return "";
        }		
	}
	public final String getLoadGoped() {
        try {
            return getStringElement(LOAD_GOPED);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	public final String getLoadMakha61GE() {
        try {
            return getStringElement(LOAD_MAKAHA61GE);
        } catch (IllegalArgumentException e) {
           return "";
        }		
	}
	public final String getLoadMakha41GE() {
        try {
            return getStringElement(LOAD_MAKAHA41GE);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	public final String getLoadTurboProp() {
        try {
            return getStringElement(LOAD_TURBOPROP);
        } catch (IllegalArgumentException e) {
           return "";
        }	
	}
	public final String getLoadCaffreys62G() {
        try {
            return getStringElement(LOAD_CAFFREYS62G);
        } catch (IllegalArgumentException e) {
           return "";
        }	 
	}
	public final String getLoadCaffreys42G() {
        try {
            return getStringElement(LOAD_CAFFREYS42G);
        } catch (IllegalArgumentException e) {
           return "";
        }	
	}
	public final String getLoadBeamish65() {
        try {
            return getStringElement(LOAD_BEAMISH65G);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	public final String getLoadBeamish45() {
        try {
            return getStringElement(LOAD_BEAMISH45G);
        } catch (IllegalArgumentException e) {
           return "";
        }		
	}
	public final String getLoadMurphys75G() {
        try {
            return getStringElement(LOAD_MURPHY75G);
        } catch (IllegalArgumentException e) {
           return "";
        }	
	}
		
	/**
	 * Reads the element named by LOAD_7938; the getter name and the constant name differ, so the
	 * constant is what ties it to its factory.
	 */
	public final String getLoadBeignet() {
		try {
            return getStringElement(LOAD_7938);
        } catch (IllegalArgumentException e) {
           return "";
        }	
	}
	
	public final String getLoadBraavos() {
		
		try {
            return getStringElement(LOAD_7832);
        } catch (IllegalArgumentException e) {
           return "";
        }	
	}
	
	/**
	 * Reads LOAD_6922, whose string equals LOAD_7821, so it returns the same text as
	 * getLoadSnoopyPlus21; the same holds for getLoadSnoopyPlus42 with 41 and getLoadSnoopyPlus62
	 * with 61.
	 */
	public final String getLoadSnoopyPlus22() {
        try {
            return getStringElement(LOAD_6922);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	public final String getLoadSnoopyPlus42() {
        try {
            return getStringElement(LOAD_6942);
        } catch (IllegalArgumentException e) {
           return "";
        }		
	}
	
	public final String getLoadSnoopyPlus62() {
        try {
            return getStringElement(LOAD_6962);
        } catch (IllegalArgumentException e) {
           return "";
        }		
	}
	
	public final String getLoadSnoopyPlus46() {
        try {
            return getStringElement(LOAD_6946);
        } catch (IllegalArgumentException e) {
           return "";
        }		
	}
	
	/**
	 * The Bigeasy getters map by number to LOAD_8841, LOAD_8851, LOAD_8851NR, LOAD_8861 and
	 * LOAD_8811 in that order.
	 */
	public final String getLoadBigeasy41() {
        try {
            return getStringElement(LOAD_8841);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	public final String getLoadBigeasy51() {
        try {
            return getStringElement(LOAD_8851);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	public final String getLoadBigeasy51NR() {
		try {
            return getStringElement(LOAD_8851NR);
        } catch (IllegalArgumentException e) {
           return "";
        }
		
	}
	
	public final String getLoadBigeasy61() {
		
        try {
            return getStringElement(LOAD_8861);
        } catch (IllegalArgumentException e) {
           return "";
        }
		
	}
	
	public final String getLoadBigeasy11() {
        try {
            return getStringElement(LOAD_8811);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	/**
	 * Same element as getLoadSnoopyPlus22, reached through LOAD_7821.
	 */
	public final String getLoadSnoopyPlus21() {
        try {
            return getStringElement(LOAD_7821);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	public final String getLoadSnoopyPlus41() {
        try {
            return getStringElement(LOAD_7841);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	public final String getLoadSnoopyPlus61() {
        try {
            return getStringElement(LOAD_7861);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	/**
	 * Reads LOAD_7811, a name not shared with any other constant here.
	 */
	public final String getLoadSnoopyPlus11() {
        try {
            return getStringElement(LOAD_7811);
        } catch (IllegalArgumentException e) {
           return "";
        }
		
	}
	
	/**
	 * Reads LOAD_8871; the following video getters read LOAD_8881, LOAD_8845, LOAD_8865 and
	 * LOAD_8865NR, each a distinct name.
	 */
	public final String getLoadBigeasyvideo71() {
		try {
            return getStringElement(LOAD_8871);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	public final String getLoadBigeasyvideo81() {
		
		try {
            return getStringElement(LOAD_8881);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	public final String getLoadBigeasyvideo45() {
		
		try {
            return getStringElement(LOAD_8845);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	public final String getLoadBigeasyvideo65() {
		
		try {
            return getStringElement(LOAD_8865);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	/**
	 * LOAD_8865NR is separate from LOAD_8865, so this can return different text from
	 * getLoadBigeasyvideo65.
	 */
	public final String getLoadBigeasyvideo65NR() {
		
		try {
            return getStringElement(LOAD_8865NR);
        } catch (IllegalArgumentException e) {
           return "";
        }
	}
	
	
	/**
	 * Only forwards pathName to XmlDocument; this class adds no instance fields of its own.
	 */
	public XmlDefaultConfigParmObject(XmlPathName pathName)
    {
        super(pathName);
    }

    /**
     * Turns the checked ClassNotFoundException from Class.forName into an unchecked
     * NoClassDefFoundError that keeps the original as its cause, so it can be called inside the
     * factory array expression; the cast is needed because initCause returns Throwable.
     */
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
