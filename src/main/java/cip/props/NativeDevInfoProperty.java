/*
 * Builds a flat list of device-information strings and writes them out as a DeviceInformation XML
 * document. setTables fills two parallel static arrays. VAR_TABLE names where each slot's value
 * comes from, and TAG_TABLE gives the XML tag for the same index, with NON_TAG marking slots that
 * get no element of their own. update walks VAR_TABLE and first lets handleNonPropertyVariables
 * compute synthetic values such as UDI, time, KEM data, heap memory and service state. Any other
 * name is read from the property manager. toXml then pairs the stored values with TAG_TABLE by
 * index.
 */
package cip.props;

import cip.accessories.kem.KEMProperty;
import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.UDI;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.edge.NativeEdge;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.setg.PortConfigProperty;
import cip.sys.SystemManager;
import cip.util.TimeFormat;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Date;

public final class NativeDevInfoProperty extends StringListProperty 
    implements XmlFrameable
{
    /**
     * Shared by all instances and rebuilt by every constructor call. It must keep the same length
     * and order as TAG_TABLE, because values and tags are matched only by index.
     */
    private static String [] VAR_TABLE;
    private static String [] TAG_TABLE;
    private UDI theUDI;

    /**
     * Marker tag for slots that get no element of their own; the XML writer skips them, and the
     * device UDI details they hold are printed under the preceding "udi" tag instead.
     */
    private static final String NON_TAG = "NON_TAG_VALUE";
    /**
     * Count of slots present on every device: six network and load entries, four hardware and
     * message entries, five UDI entries and seven time, memory and FIPS entries, 22 in total.
     * Adding or removing a fixed entry in setTables requires changing this number.
     */
    public  static final int BASE_FIELDS = 22;
    private static final int KEM_UDI_FIELDS = 5;
    /**
     * Evaluated once at class initialization: 3 slots for service mode, domain and state when the
     * capability is present, otherwise 0.
     */
    private static final int CE_HURON_FIELDS = DeviceNetworkCapabilities.supportsEdgeHuron() ? 3 : 0;
    
    private static final String VARNAME_UDI_CLASS_OF_DEVICE = "UDI_CLASS_OF_DEVICE";
    private static final String VARNAME_UDI_DEVICE_DESC = "UDI_DEVICE_DESC";
    private static final String VARNAME_UDI_DEVICE_MODEL = "UDI_DEVICE_MODEL";
    private static final String VARNAME_UDI_VERSION_STRING = "UDI_VERSION_STRING";
    private static final String VARNAME_UDI_SERIAL_NUMBER = "UDI_SERIAL_NUMBER";
    /**
     * Per-KEM prefixes; setTables appends the module index and handleNonPropertyVariables parses
     * it back with startsWith and Integer.parseInt, so none of these prefixes may begin another
     * one.
     */
    private static final String VARNAME_KEM_UDI_CLASS_N = "VARNAME_KEM_UDI_CLASS_";
    private static final String VARNAME_KEM_UDI_DESC_N = "VARNAME_KEM_UDI_DESC_";
    private static final String VARNAME_KEM_UDI_VERID_N = "VARNAME_KEM_UDI_VERID_";
    private static final String VARNAME_KEM_UDI_NAME_N = "VARNAME_KEM_UDI_NAME_";
    private static final String VARNAME_KEM_UDI_SN_N = "VARNAME_KEM_UDI_SN_";
    private static final String VARNAME_TIME = "TIME";
    private static final String VARNAME_TIMEZONE = "TIMEZONE";
    private static final String VARNAME_DATE = "DATE";
    private static final String VARNAME_KEM_LOADINFO_N = "VARNAME_KEM_LOADIFNO_";
    private static final String VARNAME_JAVA_HEAP_FREE_MEMORY = "VARNAME_JAVA_HEAP_FREE_MEMORY";
 
    public static final String VARNAME_ACTIVE_NETWORK_INTERFACE = "VARNAME_ACTIVE_NETWORK_IF";
    
    public static final String VARNAME_SERVICE_MODE = "VARNAME_SERVICE_MODE";
    public static final String VARNAME_SERVICE_DOMAIN = "VARNAME_SERVICE_DOMAIN";
    public static final String VARNAME_SERVICE_STATE = "VARNAME_SERVICE_STATE";
   
    // garbage collection interval
    private static final long GC_INTERVAL = 3000;
    /**
     * Earliest time in milliseconds at which another explicit garbage collection may run; it
     * starts at 0, so the first heap reading always collects.
     */
    private static long gcAllowedTime;
    /**
     * Last measured JVM free heap, reused for readings taken within GC_INTERVAL of the previous
     * collection.
     */
    private static long freeMemory;
    
    public NativeDevInfoProperty()
    {
	// The UDI must be set before update, which reads it for the UDI slots.
	theUDI = UDI.getInstance();
	setTables();
	// The value list is sized from the freshly built VAR_TABLE so that every slot index matches a
	// table entry.
	setValue(new String[VAR_TABLE.length]);
	update();
    }

    /**
     * Sizes both tables as BASE_FIELDS, plus one load slot per supported KEM, plus five UDI slots
     * per active add-on module, plus 2 with WLAN, plus CE_HURON_FIELDS, then fills them in the
     * same order. Example: with WLAN, 3 supported KEMs, 2 active modules and no Huron support, the
     * length is 22 + 3 + 10 + 2 + 0 = 37.
     */
    private static final void setTables()
    { 
	//get the count of active kems supports for assessing UDI of each kem
	int maxKemSupported = DeviceLines.getMaxKEMSupported();
	int addmodules = 0;
	// Without the active-count property no per-module UDI slots are reserved.
	if(Property.propertyExists("device.settings.config.addon.kem.active.count"))
	    addmodules = ((IntegerProperty)Property.getProperty("device.settings.config.addon.kem.active.count")).getValue();
	int add=0;
	if(DeviceNetworkCapabilities.supportsWlan())
	    add = 2;
	VAR_TABLE = new String[BASE_FIELDS + maxKemSupported + addmodules*KEM_UDI_FIELDS + add + CE_HURON_FIELDS];
        TAG_TABLE = new String[BASE_FIELDS + maxKemSupported + addmodules*KEM_UDI_FIELDS + add + CE_HURON_FIELDS];
	// t indexes VAR_TABLE and r indexes TAG_TABLE; each conditional block in the first half is
	// repeated in the second half under the same condition so the two indexes stay aligned.
	int t=0;
	int r=0;
	
    if (CE_HURON_FIELDS > 0)
    {
        // Service Mode
        VAR_TABLE[t++] = VARNAME_SERVICE_MODE;
        // Service Domain
        VAR_TABLE[t++] = VARNAME_SERVICE_DOMAIN;
        
        // Service State
        VAR_TABLE[t++] = VARNAME_SERVICE_STATE;
    }
    
	if(DeviceNetworkCapabilities.supportsWlan())
	    {
		VAR_TABLE[t++] = VARNAME_ACTIVE_NETWORK_INTERFACE;
	    }
	VAR_TABLE[t++] = "device.settings.network.macaddress"; 
	if(DeviceNetworkCapabilities.supportsWlan())
	    {
		VAR_TABLE[t++] = "device.settings.wlan.network.macaddress"; 
	    }
	VAR_TABLE[t++] = "device.settings.network.hostname";
	VAR_TABLE[t++] = LineProperty.createPropertyName(1);
	VAR_TABLE[t++] = "device.settings.appload";
	VAR_TABLE[t++] = "device.settings.bootload";
	VAR_TABLE[t++] = "device.settings.loadid";
      
	// One load-name slot per supported KEM, numbered from 0, regardless of how many modules are
	// attached.
	for (int i=0;i<maxKemSupported;i++)
	{
	    VAR_TABLE[t++] = VARNAME_KEM_LOADINFO_N + i;
	}
	VAR_TABLE[t++] = "device.settings.hardwarerevision";
	VAR_TABLE[t++] = "device.settings.serialnumber";
	VAR_TABLE[t++] = "device.settings.modelnumber";
	VAR_TABLE[t++] = MessageProperty.createPropertyName(0);
	VAR_TABLE[t++] = VARNAME_UDI_CLASS_OF_DEVICE;
	VAR_TABLE[t++] = VARNAME_UDI_DEVICE_DESC;
	VAR_TABLE[t++] = VARNAME_UDI_DEVICE_MODEL;
	VAR_TABLE[t++] = VARNAME_UDI_VERSION_STRING;
	VAR_TABLE[t++] = VARNAME_UDI_SERIAL_NUMBER;
	// Five slots per active module, keyed by module index u. The order (class, desc, name,
	// version, serial) must line up with the five tags written for the same module below.
	for(int u=0;u<addmodules;u++)// kem udi information
	    {
		VAR_TABLE[t++] = VARNAME_KEM_UDI_CLASS_N + u;
		VAR_TABLE[t++] = VARNAME_KEM_UDI_DESC_N + u;
		VAR_TABLE[t++] = VARNAME_KEM_UDI_NAME_N + u;
		VAR_TABLE[t++] = VARNAME_KEM_UDI_VERID_N + u;
		VAR_TABLE[t++] = VARNAME_KEM_UDI_SN_N + u;
	    }
	VAR_TABLE[t++] = VARNAME_TIME;
	VAR_TABLE[t++] = VARNAME_TIMEZONE;
	VAR_TABLE[t++] = VARNAME_DATE;
	VAR_TABLE[t++] = "device.status.systemfreememory";
	VAR_TABLE[t++] = VARNAME_JAVA_HEAP_FREE_MEMORY;
	VAR_TABLE[t++] = "device.status.javapoolfreememory";
	VAR_TABLE[t++] = "device.settings.config.vendorconfig.fipsmode";
	
	if (CE_HURON_FIELDS > 0)
    {
        // Service Mode
        TAG_TABLE[r++] = "serviceMode";
        // Service Domain
        TAG_TABLE[r++] = "serviceDomain";
        
        // Service State
        TAG_TABLE[r++] = "serviceState";   
    }
	if(DeviceNetworkCapabilities.supportsWlan())
	    {
		TAG_TABLE[r++] = "activeNetworkInterface";
	    }
	TAG_TABLE[r++] = "MACAddress";
	if(DeviceNetworkCapabilities.supportsWlan())
	    {
		TAG_TABLE[r++] = "wlanMACAddress";
	    }
	TAG_TABLE[r++] = "HostName";
	TAG_TABLE[r++] = "phoneDN";
	TAG_TABLE[r++] = "appLoadID";
	TAG_TABLE[r++] = "bootLoadID";
	TAG_TABLE[r++] = "versionID";
	
	for (int i=0;i<maxKemSupported;i++)
	{
	    TAG_TABLE[r++] = "addonModule"+i;
	}
	TAG_TABLE[r++] = "hardwareRevision";
	TAG_TABLE[r++] = "serialNumber";
	TAG_TABLE[r++] = "modelNumber";
	TAG_TABLE[r++] = "MessageWaiting";
	// Single visible tag for the five device UDI slots; the next four NON_TAG entries keep the
	// indexes aligned while toXml prints all five UDI fields under this one tag.
	TAG_TABLE[r++] = "udi";
	TAG_TABLE[r++] = NON_TAG;
	TAG_TABLE[r++] = NON_TAG;
	TAG_TABLE[r++] = NON_TAG;
	TAG_TABLE[r++] = NON_TAG;
	for(int u=0;u<addmodules;u++)//kem udi information
	    {
		// Tag numbering is one-based while the variable names use the zero-based index, so module
		// 0 gets "addonModule1udi". Only the class slot gets an element; the next four are
		// skipped.
		TAG_TABLE[r++] = "addonModule"+(u+1)+"udi";
		TAG_TABLE[r++] = NON_TAG;
		TAG_TABLE[r++] = NON_TAG;
		TAG_TABLE[r++] = NON_TAG;
		TAG_TABLE[r++] = NON_TAG;
	    }
	TAG_TABLE[r++] = "time";
	TAG_TABLE[r++] = "timezone";
	TAG_TABLE[r++] = "date";
	TAG_TABLE[r++] = "systemFreeMemory";
	TAG_TABLE[r++] = "javaHeapFreeMemory";
	TAG_TABLE[r++] = "javaPoolFreeMemory";
	TAG_TABLE[r++] = "fipsModeEnabled";
    }
    
    /**
     * Refreshes every slot in place. Synthetic names are resolved by handleNonPropertyVariables,
     * and the rest are read from the property manager. Boolean and message properties become
     * localized text, a line property becomes its directory number, and others use toString. A
     * PropertyException sets that slot to an empty string, so one missing property does not stop
     * the rest of the refresh.
     */
    public final void update()
    {
	if (TraceDefaults.checkLevel(Level.DEBUG))
	{
	    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "UDI:"+theUDI.toString());			    
	}

        PropertyManagerServices pmgr = SystemManager.getPropertyManager();
        Property p;

        for (int i=0; i<VAR_TABLE.length; i++)
        {
            if (VAR_TABLE[i] != null)
            {
		if(!handleNonPropertyVariables(i))
		    {
                        try
                        {
			    p = pmgr.getProperty(VAR_TABLE[i]);
			    if(p instanceof BooleanProperty)
                            {
				setValue(i, ((BooleanProperty)p).toLocalizedString().toString());
			    }
			    else if(p.getClass() == (lineClass == null ? (lineClass = classForName("cip.callagent.LineProperty")) : lineClass))
			    {//LineProperty
				setValue(i, ((LineProperty)p).getDn());
			    }
			    else if(p.getClass() == (messageClass == null ? (messageClass = classForName("cip.callagent.MessageProperty")) : messageClass))
			    {//MessageProperty
				setValue(i, ((MessageProperty)p).toLocalizedString().toString());
			    }
			    else
			    {
				if(!p.getName().equals("device.status.systemfreememory") && !p.getName().equals("device.status.javapoolfreememory"))
				{ 
				    // The load ID is cut at ".loads": for example "abc123.loads" becomes "abc123",
				    // and a value without that text is kept whole.
				    if (p.getName().equals("device.settings.loadid"))
				    { 
					String tmpStr = p.toString();
					int idx = tmpStr.indexOf(".loads");
					if (idx != -1)
					    tmpStr = tmpStr.substring(0, idx);
					setValue(i, tmpStr);
				    }
				    else
				    {
					setValue(i, p.toString());
				    }
				}
				else // both system free memory and java pool free memory need immediate update
				{// so revert it here


				    p.setPersist(true);
				    p.setPropertyChanged(true);
				    p.revert();
				    if (TraceDefaults.checkLevel(Level.DEBUG))
                                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "SYSTEM_FREE_MEMORY|JAVA_POOL_FREE_MEMORY update");
				    // Read only after revert, so the slot holds the refreshed figure rather than
				    // the previously cached one.
				    setValue(i, p.toString());    
				}
			    }
			}
                        catch (PropertyException pe)
			    {
				setValue(i, "");
                        
				if (TraceDefaults.checkLevel(Level.DEBUG))
				    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Error updating DevInfoProperty");			    
			    }
		    } //handleNonPropertyVariables()
	    } //not null
	else
	    setValue(i, " "); 
        } //for
    }

    /**
     * Computes a slot whose name is not a real property and returns true. For any other name it
     * returns false, so update reads that name from the property manager. Names are matched
     * exactly, ignoring case, or by prefix for the per-KEM entries.
     */
    private final boolean handleNonPropertyVariables(int index)
    {
	boolean retval = true;
	//-----------------------------
	// the active interface depends on the wired link status and the wlan state
	if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_ACTIVE_NETWORK_INTERFACE))
	    {
		
		PortConfigProperty prop = (PortConfigProperty)SystemManager.getPropertyManager().
		    getProperty("device.settings.network.swportstatus");
		IntegerProperty prop2 = null;
		if(DeviceNetworkCapabilities.supportsWlan())
		    {
		    	prop2 = (IntegerProperty)SystemManager.getPropertyManager().
			    getProperty("device.settings.wlan.state");
		    }
		boolean val = false;
    
		// WLAN is reported only when both properties exist, the WLAN state equals 9 and the wired
		// port has no link; in every other case, including a device without WLAN support, Ethernet
		// is reported.
		if (prop != null && prop2 != null)
		    {
			val = prop2.getValue() == 9 && prop.isNoLink();
		    }
    
		setValue(index, val ? PhraseTags.getPhraseText(PhraseTags.WLAN) : PhraseTags.getPhraseText(PhraseTags.Ethernet));
	    }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_CLASS_OF_DEVICE))
	    {
		setValue(index,theUDI.getClassOfDevice());
	    } 
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_DEVICE_DESC))
	    {
		setValue(index,theUDI.getDeviceDescription());
	    }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_DEVICE_MODEL))
	    {
		setValue(index,theUDI.getDeviceModel());
	    }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_VERSION_STRING))
	    {
		setValue(index,theUDI.getUDIVersionString());
	    }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_SERIAL_NUMBER))
	    {
		setValue(index,theUDI.getSerialNumber());
	    }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_TIME))
	    {
		setValue(index, TimeFormat.formatTimeString(System.currentTimeMillis()));
	    }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_TIMEZONE))
	    {
		setValue(index, TimeFormat.getConfigTimeZoneName());
	    }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_DATE))
	    {
		Date current = new Date();
		current.setTime(System.currentTimeMillis());
		setValue(index, TimeFormat.formatDateString(current));
	    }
	else if (VAR_TABLE[index].startsWith(VARNAME_KEM_LOADINFO_N))
	    {
		// The text after the prefix is the KEM index appended in setTables; for example
		// "VARNAME_KEM_LOADIFNO_2" yields 2.
		String sub = VAR_TABLE[index].substring(VARNAME_KEM_LOADINFO_N.length(),VAR_TABLE[index].length());
		int kemNumber = Integer.parseInt(sub);
		KEMProperty prop = KEMProperty.getInstance(kemNumber);
		setValue(index, prop.getLoadName());
	    }
	else if(VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_CLASS_N))
	    {
		// Example: "VARNAME_KEM_UDI_CLASS_1" leaves "1", so module 1's KEMProperty supplies the
		// class.
		String sub = VAR_TABLE[index].substring(VARNAME_KEM_UDI_CLASS_N.length(),VAR_TABLE[index].length());
		int kemNumber = Integer.parseInt(sub);
		KEMProperty prop = KEMProperty.getInstance(kemNumber);
		setValue(index, prop.getKEMUDI().getClazz());
	    }
	else if(VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_NAME_N))
	    {
		String sub = VAR_TABLE[index].substring(VARNAME_KEM_UDI_NAME_N.length(),VAR_TABLE[index].length());
		int kemNumber = Integer.parseInt(sub);
		KEMProperty prop = KEMProperty.getInstance(kemNumber);
		setValue(index, prop.getKEMUDI().getName());
	    }
	else if(VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_VERID_N))
	    {
		String sub = VAR_TABLE[index].substring(VARNAME_KEM_UDI_VERID_N.length(),VAR_TABLE[index].length());
		int kemNumber = Integer.parseInt(sub);
		KEMProperty prop = KEMProperty.getInstance(kemNumber);
		setValue(index, prop.getKEMUDI().getVersion());
	    }
	else if(VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_SN_N))
	    {
		String sub = VAR_TABLE[index].substring(VARNAME_KEM_UDI_SN_N.length(),VAR_TABLE[index].length());
		int kemNumber = Integer.parseInt(sub);
		KEMProperty prop = KEMProperty.getInstance(kemNumber);
		setValue(index, prop.getKEMUDI().getSerialNumber());
	    }
	else if(VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_DESC_N))
	    {
		String sub = VAR_TABLE[index].substring(VARNAME_KEM_UDI_DESC_N.length(),VAR_TABLE[index].length());
		int kemNumber = Integer.parseInt(sub);
		KEMProperty prop = KEMProperty.getInstance(kemNumber);
		setValue(index, prop.getKEMUDI().getDescription());
	    }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_JAVA_HEAP_FREE_MEMORY))
	    {
		// Explicit garbage collection runs at most once per GC_INTERVAL (3000 ms); calls in
		// between report the freeMemory measured at the last collection. Example: a collection at
		// t=10000 sets gcAllowedTime to 13000, and readings until then reuse the cached figure.
		if ( System.currentTimeMillis() > gcAllowedTime ) {	
		    Runtime.getRuntime().gc();
		    freeMemory = Runtime.getRuntime().freeMemory();
		    
		    // only run gc after the interval
		    gcAllowedTime = System.currentTimeMillis() + GC_INTERVAL;
		    if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Run garbage collection before getting JVM heap free memory");
		    }
		}
		setValue(index, Long.toString(freeMemory));
	    }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_SERVICE_MODE))
        {
            // An empty string is stored when the deploy-mode property is absent.
            if (Property.propertyExists("device.settings.config.deploymode"))
            {
                setValue(index, ((DeviceAccessModeProperty)Property.getProperty("device.settings.config.deploymode")).toString(false));
            }
            else
            {
                setValue(index, "");
            }
        }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_SERVICE_DOMAIN))
        {
	        // The domain is reported only in Edge or Huron mode; otherwise the slot is empty.
	        if(EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode())
            {
                setValue(index, NativeEdge.getDomain());
            }
        else
        {
            setValue(index, "");
        }
        }
	else if(VAR_TABLE[index].equalsIgnoreCase(VARNAME_SERVICE_STATE))
        {
            setValue(index, EdgeStateProperty.toString(EdgeStateProperty.getState(), true));
	    }	    
        else
            retval = false;

        return retval;
    }
    
    // nothing unique to do in this subclass, just marks the property as changed
    public void checkPropertyStore()
    {
        setPropertyChanged();
    }

    /**
     * Writes the XML version header and then a DeviceInformation element with one child per tag,
     * using the values from the last update; call update first for current data.
     */
    public final void toXml(FileWriter f)
    {
        XmlFrameableListImpl xlist = new XmlFrameableListImpl()
        {
	    private static final String MY_TAG = "DeviceInformation";

	    protected String [] getTagList()
	    {
		return TAG_TABLE;
	    }

	    protected void printValue(FileWriter f, int i)
	    {
		// The "udi" element is written from theUDI directly, one field per line, rather than from
		// the stored slot; every other tag prints the value at its own index.
		if (!TAG_TABLE[i].equalsIgnoreCase("udi"))
		{
		    f.print(NativeDevInfoProperty.this.getValue(i));
		}
		else
		{
		    f.println(theUDI.getClassOfDevice());
		    f.println(theUDI.getDeviceDescription());
		    f.println(theUDI.getDeviceModel());
		    f.println(theUDI.getUDIVersionString());
		    f.println(theUDI.getSerialNumber());
		}
            }

	    protected void printTagName(FileWriter f)
	    {
		f.print(MY_TAG);
	    }

            // Overrides the list printer so that NON_TAG slots produce no element at all.
            protected void printValue(FileWriter f)
            {
                String [] tags = getTagList();

                for (int i=0; i<tags.length; i++)
                {
                    if (!tags[i].equals(NON_TAG))
                    {
                        printOpenTag(f,tags[i]);
                        printValue(f, i);
                        printCloseTag(f, tags[i]);
                    }
                }
            }
        };
        f.print(new XmlVersionString().xmlToString());
        xlist.toXml(f);
    }

    /**
     * Filled lazily by the class checks in update and kept for the life of the class.
     */
    static Class lineClass;
    static Class messageClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, and keeps the
     * ClassNotFoundException as its cause, so the class checks in update need no checked handling.
     */
    static Class classForName(String s)
    {
        try
        {
	    return Class.forName(s);
	}
	catch (ClassNotFoundException e)
	{
	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
    }
}
