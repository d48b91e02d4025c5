/*
 * Publishes trust-list details as a named property, backed by a CtlInfoObject and two hash strings
 * taken from the security service. initialize resolves that service and registers this object as a
 * listener on the network secvalid property. Whenever that property turns true, update refetches
 * the lists and hashes and commits the property, then raises any pending trust-list alarm once.
 * The index getters forward to the current CtlInfoObject, and parseSNString splits a
 * semicolon-separated subject name into its CN, O and OU parts.
 */
package cip.sec;

import cip.logger.Alarmer;
import cip.logger.Level;
import cip.logger.TLInfoAlarm;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class CtlInfoProperty extends Property implements IPropertyListener {
	public static final String PROPERTY_NAME = "device.settings.security.ctlinfo";

	private ISecurity security;

	/**
	 * Static, so an alarm request made through setTLAlarmInfo is shared by every instance and
	 * raised by whichever one handles the next true secvalid change.
	 */
	private static boolean needTLAlarm = false;

	private static int updateResult = 0;

	private CtlInfoObject ctlInfo;

	/**
	 * A null value means not yet fetched, so the getters load it on first use from the security
	 * service. An empty value means no list, which the installed checks read as not installed.
	 */
	private String CTLHash = null;
	private String ITLHash = null;


	public static final int SN_commonName_index = 0;
	public static final int SN_organizationName_index = 1;
	public static final int SN_organizationalUnit_index = 2;
        
	public static final String SN_commonName = "CN";
	public static final String SN_organizationName= "O";
	public static final String SN_organizationalUnitName = "OU";




	public CtlInfoProperty() {
		ctlInfo = new CtlInfoObject();
	}

	protected void initialize() {
		super.initialize();
		// Class objects are resolved once and cached in static fields, and the same ISecurity
		// class both picks the service and names the interface taken from it. initialize must run
		// before update or the hash getters, because both dereference security.
		security = (ISecurity) SystemManager.getService(securityClass == null ? (securityClass = classForName("cip.sec.ISecurity"))
				: securityClass).getInterface(securityClass == null ? (securityClass = classForName("cip.sec.ISecurity")) : securityClass);

		try {
			// If the secvalid property is missing, this only writes an info trace, and the
			// property is then never refreshed automatically.
			SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid").addListener(this);
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
						"Failed to add listener for: device.settings.network.secvalid");
			}
		}
	}

	protected void dispose() {
		super.dispose();
		try {
			SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid").removeListener(this);
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
						"Failed to remove listener for: device.settings.network.secvalid");
			}
		}
		ctlInfo.dispose();
	}

	public void update() {
		// Empties the static lists shared by every CtlInfoObject, including the one about to be
		// fetched, before the fetch runs.
		if (ctlInfo != null)
			ctlInfo.dispose();
		ctlInfo = security.getCtlInfo();
		// When the fetch returns null, an empty object takes its place and both hashes become
		// empty. Counts then read 0 and both installed checks return false.
		if (ctlInfo == null) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Error getting CtlInfoObject from native");
			}
			ctlInfo = new CtlInfoObject();
			CTLHash = "";
			ITLHash = "";
		} else {
			CTLHash = security.getCertHash(2);
			ITLHash = security.getCertHash(3);
		}
		setPropertyChanged();
		commit();
	}

	public String toStringCtl() {
		return ctlInfo.toStringCtl();
	}

	public String toStringItl() {
		return ctlInfo.toStringItl();
	}

	public int getCtlCount() {
		return ctlInfo.getCtlCount();
	}

	public int getItlCount() {
		return ctlInfo.getItlCount();
	}

	/**
	 * A blank or whitespace-only hash counts as not installed. The first call may fetch the hash
	 * through getCtlHash.
	 */
	public boolean isCtlInstalled() {
		return !getCtlHash().trim().equals("");
	}

	public boolean isItlInstalled() {
		return !getItlHash().trim().equals("");
	}

	/**
	 * Sets both hashes to empty rather than null, so the getters will not refetch them and both
	 * installed checks report false until the next update.
	 */
	public void clearTLHash() {
		CTLHash = "";
		ITLHash = "";
	}

	public String getCtlHash() {
		if (CTLHash == null)
			CTLHash = security.getCertHash(2);
		return CTLHash;
	}

	public String getItlHash() {
		if (ITLHash == null)
			ITLHash = security.getCertHash(3);
		return ITLHash;
	}

	/**
	 * An out-of-range index reaches the placeholder entry, so this returns an empty name instead
	 * of throwing.
	 */
	public String getCtlItemName(int n) {
		return ctlInfo.getCtlItem(n).getSubjectName();
	}

	public String getItlItemName(int n) {
		return ctlInfo.getItlItem(n).getSubjectName();
	}

	public String getCtlSubjectName(int n) {
		return ctlInfo.getCtlItem(n).getSubjectName();
	}

	public String getItlSubjectName(int n) {
		return ctlInfo.getItlItem(n).getSubjectName();
	}

	public String getLocalizedCtlItemRole(int n) {
		return ctlInfo.getCtlItem(n).getLocalizedRole();
	}

	public String getUnLocalizedCtlItemRole(int n) {
		return ctlInfo.getCtlItem(n).getUnLocalizedRole();
	}

	public String getLocalizedItlItemRole(int n) {
		return ctlInfo.getItlItem(n).getLocalizedRole();
	}

	public String getUnLocalizedItlItemRole(int n) {
		return ctlInfo.getItlItem(n).getUnLocalizedRole();
	}
	
	public int getCtlItemRole(int n) {
		return ctlInfo.getCtlItem(n).getRole().getRole();
	}

	public int getItlItemRole(int n) {
		return ctlInfo.getItlItem(n).getRole().getRole();
	}

	public String getCtlItemRole(int n, boolean localized) {
		return ctlInfo.getCtlItem(n).getRole().toString(localized);
	}

	public String getItlItemRole(int n, boolean localized) {
		return ctlInfo.getItlItem(n).getRole().toString(localized);
	}

	public boolean getCtlItemCert(int n) {
		return ctlInfo.getCtlItem(n).hasCert();
	}

	public boolean getItlItemCert(int n) {
		return ctlInfo.getItlItem(n).hasCert();
	}

	public void readAttributes(DataInput di) throws EOFException, IOException {
		//no attributes
	}

	public void writeAttributes(DataOutput dout) throws IOException {
		//no attributes
	}

	public int getClassVersion() {
		return 3;
	}

	public void propertyAdded(Property p) {}

	public void propertyRemoved(Property p) {}

	public void propertyChanged(Property p) {
		// Compares the exact runtime class, so a subclass of BooleanProperty is ignored. Only a
		// change to true triggers a refresh; a false value leaves the lists as they are.
		if (p.getClass() == (booleanPropertyClass == null ? (booleanPropertyClass = classForName("cip.props.BooleanProperty"))
				: booleanPropertyClass)) {
			BooleanProperty bp = (BooleanProperty) p;
			if (bp.getValue()) {
				update();
				if (needTLAlarm) {
					Alarmer.alarm(new TLInfoAlarm(updateResult));
					// Clears the request after raising the alarm, so each setTLAlarmInfo(true,
					// ...) call produces at most one alarm.
					setTLAlarmInfo(false, 0);
				}
			}
		}
	}

	public static void setTLAlarmInfo(boolean need, int result) {
		needTLAlarm = need;
		updateResult = result;
	}

	/**
	 * Splits on each semicolon, keeping only the text before the last one, then fills fields by
	 * their CN=, O= and OU= prefixes. Later duplicates overwrite earlier ones, unknown keys are
	 * ignored and missing fields stay empty. For example, "CN=srv;O=org;OU=unit;" gives {"srv",
	 * "org", "unit"}, while "CN=a;O=b" gives {"a", "", ""} because the trailing O=b is never split
	 * off.
	 */
	public static String[] parseSNString(String tlItemSN) {
		StringBuffer tempSNString = new StringBuffer(tlItemSN);

		String[] subjectArgs = {"", "", ""};

		String temp = tempSNString.toString();

		
		Vector szSubjectName = new Vector();
		
		// Create a vector of tokens that separate the ";"
		
		while(temp.indexOf(";") >= 0){
			szSubjectName.add(temp.substring(0, temp.indexOf(";")));
			temp = temp.substring(temp.indexOf(";") + 1);
		}

		// With no semicolon at all, only a string starting with CN= is used, taking everything
		// after the first '='. So "CN=srv" gives {"srv", "", ""}, and any other string gives three
		// empty strings.
		if(szSubjectName.size() ==0){
			if(tempSNString.indexOf(SN_commonName + "=") == 0){	// a lone common name, e.g. "CN=name"
				subjectArgs[SN_commonName_index] = tempSNString.substring(tempSNString.indexOf("=")+1);
			}	
		}
			
		for (int i =0; i < szSubjectName.size(); i++)
		{
			String currentSubjectArg = (String)(szSubjectName.elementAt(i)); 
			if(currentSubjectArg.startsWith(SN_commonName + "=")){
				subjectArgs[SN_commonName_index] = currentSubjectArg.substring(currentSubjectArg.indexOf('=')+1);
			} else if(currentSubjectArg.startsWith(SN_organizationName + "=")){
				subjectArgs[SN_organizationName_index] = currentSubjectArg.substring(currentSubjectArg.indexOf('=')+1);
			} else if(currentSubjectArg.startsWith(SN_organizationalUnitName + "=")){
				subjectArgs[SN_organizationalUnit_index] = currentSubjectArg.substring(currentSubjectArg.indexOf('=')+1);						
			}
		}
        
		return subjectArgs;
	}

	public String getFirstTLSubjectName(boolean isCtl, int index)
	{
		return getCommonTLSubjectName(isCtl, index, SN_commonName_index);
	}
	
	
	/**
	 * position must be 0, 1 or 2, matching the SN_*_index constants; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getCommonTLSubjectName(boolean isCtl, int index, int position)
	{
		String szIssuerArgs;
		
		if (isCtl)
		{
    	  	szIssuerArgs = getCtlSubjectName(index);
    	} 
    	else
    	{
    		szIssuerArgs = getItlSubjectName(index);
		}
		
		String[] subjectStr = parseSNString(szIssuerArgs); 
	  	return subjectStr[position];

	}

	
	// Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError
	static Class classForName(String clsName) {
		try {
			return Class.forName(clsName);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
		}
	}

	static Class booleanPropertyClass;
	static Class securityClass;
}
