package cip.l10n;

import cip.cfg.IConfig;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.ObjectFactory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * Base class for the locale management of a facility.  It downloads the
 * facility's locale file over TFTP, hands it to the subclass for processing
 * into LocaleItemProperty instances and tracks the resulting state.
 *
 * Subclasses supply the remote file name, the processing of the downloaded
 * file, the default locale and the descriptions of the locale items.
 */

public abstract class LocaleProperty extends cip.props.Property {
    /** State of locale property created but never downloaded. */
    final static int UNINITIALIZED_STATE = 0;
    /** Property data is current and available to other threads of control. */
    final static int NORMAL_STATE = 1;
    /** Error processing; property data is reverted to original state. */
    final static int REVERTED_STATE = 2;
    /** We have detected properties are hosed; need to reload them. */
    final static int NEED_UPDATE_STATE = 3;
    /** Updating the locale has started. */
    final static int UPDATING_STATE = 4;

    /** 
     * Class to represent a locale value.  This class is immutable so any
     * methods that return this class should return values that cannot change.
     */
    public static final class LocaleValue {
	/**
	 * Sentinel for "no locale assigned"; setValue maps it to UNINITIALIZED_STATE and localeChanged
	 * never downloads for it.
	 */
	static final LocaleValue UNASSIGNED_VALUE =
			new LocaleValue("UNASIGNED","");
	public final String name;
	public final String version;

	public LocaleValue(String name, String version) {
	    this.name = name;
	    this.version = version;
	}

	/**
	 * Both fields are compared, so two values with the same name but different versions are
	 * different locales. Fields must be non-null or this throws.
	 */
	public boolean equals(Object obj) {
	    if((obj == null) || (this.getClass() != obj.getClass()))
		return false;
	    LocaleValue v = (LocaleValue) obj;
	    return  this.name.equals(v.name) &&
		    this.version.equals(v.version);
	}

	public String getName() {
	    return name;
	}
    }

    /** Start in the uninitialized state. */
    private int state = UNINITIALIZED_STATE;

    /**
     * Counts EMCC retries for the current request: 0 allows one retry from the other TFTP server,
     * and it is reset once a result is reported.
     */
    private int localeFlag  = 0;

    /** Assigned locale name.  */
    private LocaleValue localeValue = LocaleValue.UNASSIGNED_VALUE;

    /**
     * Alias so this class and subclasses can name the sentinel without the nested class prefix.
     */
    final static LocaleValue UNASSIGNED_VALUE =  LocaleValue.UNASSIGNED_VALUE;;

    /** The name to assign to this LocaleProperty. */
    private final StringProperty nameProperty;
    /** The version to assign to this LocaleProperty. */
    private final StringProperty versionProperty;

    /** TFTP Listener for this locale instance. */
    private ITftpListener.Proxy tftpListener;
    /** Filename to put TFTP stuff to. */
    private String localFilename;
    /** Is a file request pending or not? */
    private boolean requestPending = false;
    private boolean errorOccured;

    /**
     * Looked up lazily by loadClass on first use and cached; a missing class surfaces as
     * NoClassDefFoundError.
     */
    static private Class iConfigClass, iTftpClass;

    /** This method should return the name of the file that will be TFTP'd
     * to the filesystem.
     */
    abstract String getRemoteFilename();
    /** Does the work of processing the downloaded locale file.  It returns
     * true if an error was detected and false if processing succeeded.  Note
     * that after calling this routine the downloaded file will be deleted no
     * matter what the result is.
     *
     * @param fileName = name of file to process.
     * @return true if an error occurred and false otherwise.
     */
    abstract boolean processFile(String fileName);
    /** This returns the default locale that is part of this locale property. */
    abstract LocaleValue getDefaultValue();
    /** The the description for the locale items associated with this locale
     * property.
     */
    abstract LocalePropertyDesc[] getLocaleItems();

    /**
     * Create a skeleton locale.  The name and version string properties are
     * reused if they already exist and registered otherwise.
     */
    LocaleProperty(	
	    String localePropertyName,
	    String localePropertyVersion) {

	/* Create/lock the name string property for this locale property */
	if(StringProperty.propertyExists(localePropertyName))
	    nameProperty =
			(StringProperty)
			StringProperty.getProperty(localePropertyName);
	else {
	    // The instance field initializer has already run, so this seeds the property with the
	    // unassigned sentinel's name.
	    nameProperty =
			new StringProperty(localeValue.name);
	    StringProperty.addProperty(localePropertyName, nameProperty);
	}

	/* Create/lock the version string property for this locale property */
	if(StringProperty.propertyExists(localePropertyVersion))
	    versionProperty =
			(StringProperty)
			StringProperty.getProperty(localePropertyVersion);
	else {
	    versionProperty =
			new StringProperty(localeValue.version);
	    StringProperty.addProperty(localePropertyVersion, versionProperty);
	}
    }

    /** Return the state of locale processing from the access routines. */
    final int getState() {
	return state; 
    }
    /** Use this method to set the locale property state.  Handles the issue
     * of generating a setPropertyChanged call on a state change.
     */
    private void setState(int state) {
	this.state = state;;
	// Every state change notifies property listeners, so callers that need a silent change must
	// assign state directly, as readAttributes does.
	setPropertyChanged();
    }

    /** Returns true if the property is in either a normal mode or a
     * reverted mode.
     */
    public final boolean localeReady() {
	return state == NORMAL_STATE || state == REVERTED_STATE;
    }

    /**
     * Creates the TFTP listener proxy on the given message queue.  Results
     * of the downloads are passed on to getFileComplete.
     */
    final void setMessageQueue(MessageQueueManager messageQueue) {
	ITftpListener tftpListener =
	    new ITftpListener() {
		// Status 0 and 18 count as success; status 2 in EMCC mode triggers a single retry before
		// any failure is reported.
		public void tftpRequest(String remote, String local,int status) {

		    // if system RC is running, then continue
		    // if system RC is not running, then return, wait for system running state
		    if (!Property.propertyExists("device.system.systemstate")
		    	|| ((IntegerProperty) Property.getProperty("device.system.systemstate")).getValue() == 3) {
		    	// Cleared before any retry; getFile sets it again when it reissues the request.
		    	requestPending = false;

		    	// normal mode should be default state, the EMCC in is a special state
		    	((IConfig) SystemManager.getService( iConfigClass == null ? 
		    			iConfigClass = loadClass("cip.cfg.IConfig") : iConfigClass)).setEMCCMode(1);
		    	// EMCC mode is forced back to 1 before this flag is read, so the retry decision
		    	// uses the flag value after the reset.
		    	BooleanProperty emccMode = (BooleanProperty )SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");

		    	// if the file was not found, try again with different TFTP server in EMCC mode
		    	if(status == 2 && emccMode.getValue() && localeFlag == 0) {

		    		localeFlag++;
		    		if (TraceDefaults.checkLevel(Level.INFO))
		    			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "File not found in EMCC mode, retry from tempTftp");

		    		// Retries the same remote file; with localeFlag now 1, a second not-found is
		    		// passed through as a failure.
		    		getFile();
		    	}
		    	else {
		    		localeFlag = 0;
		    		getFileComplete(
		    				status != 0 &&
		    				status != 18,
		    				local);
		    	}
		    } else if (TraceDefaults.checkLevel(Level.NOTICE))
		    	TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
		    			"System not running, no need to download");

		    return;
		}
	    };

	/* Obtain a tftp listener for the connection. */
	this.tftpListener = (ITftpListener.Proxy)
	    messageQueue.createProxy(
		new ITftpListener.Dispatcher(tftpListener),
		ITftpListener.FAMILY);
    }

    /** Allow the auto-configuration stuff to assign to us. */
    public final void setValue(LocaleValue localeValue) {
	// Reassigning the current value is a no-op: no state change, no listener notification, no
	// download trigger.
	if(!this.localeValue.equals(localeValue)) {
	    this.localeValue = localeValue;
	    if(localeValue.equals(UNASSIGNED_VALUE))
		setState(UNINITIALIZED_STATE);
	    else
		setState(NEED_UPDATE_STATE);
	    nameProperty.setValue(localeValue.name);
	    versionProperty.setValue(localeValue.version);
	}
    }

    /** Returns the assigned locale now. */
    public final LocaleValue getValue() {
	return localeValue;
    }

    /**
     * Order must match writeAttributes: name, then version. State is set without setState, so
     * restoring from storage notifies nobody.
     */
    public void readAttributes(DataInput dIn) throws IOException,EOFException {
	/* Obtain the assigned locale manager information. */
	this.localeValue = new LocaleValue(dIn.readUTF(),dIn.readUTF());
	nameProperty.setValue(localeValue.name);
	versionProperty.setValue(localeValue.version);
	
	/* A locale read from storage moves an uninitialized property into
	 * the normal state.
	 */
	if(state == UNINITIALIZED_STATE)
	    state = NORMAL_STATE;
    }

    public void writeAttributes(DataOutput dOut) throws IOException {
	dOut.writeUTF(localeValue.name);
	dOut.writeUTF(localeValue.version);
    }

    /**
     * Tied to the layout read and written by readAttributes/writeAttributes; change it whenever
     * that layout changes.
     */
    public final int getClassVersion() {
	return 2;
    }

    /** Returns the LocaleItemProperty for with the given name in the
     * argument.  If the object already exists in the system properties
     * then the existing object is returned; otherwise, a new object is
     * instantiated and returned.  If there was not an object previously
     * in the system property framework then no name is assigned.
     */
    protected LocaleItemProperty getLocaleItem(LocalePropertyDesc desc) {
	LocaleItemProperty localeItem;
	// Reuses a registered item; a freshly created one is not registered here, so callers decide
	// whether to add it.
	if(LocaleItemProperty.propertyExists(desc.name))
	    localeItem = (LocaleItemProperty)LocaleItemProperty.getProperty(desc.name);
	else
	    localeItem = (LocaleItemProperty)ObjectFactory.create(desc.clazz);
	return localeItem;
    }

    /** Retrieve the file from the tftp server alias for this property. 
     * The result is delivered to the TFTP listener, which calls the
     * getFileComplete routine.
     */
    protected void getFile() {
    	String fileName = getRemoteFilename();
    	System.out.println("===== LocaleManager getFile = " + fileName);
		TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "getFile--" + "(remoteFileName:" + fileName + ")" + "\n");

		// Get tftp proxy to do the request
		ITftp iTftp = (ITftp)SystemManager.getService(
				iTftpClass == null ? iTftpClass = loadClass("cip.tftp.ITftp") : iTftpClass).getInterface(
						iTftpClass == null ? iTftpClass = loadClass("cip.tftp.ITftp") : iTftpClass);

		requestPending = true;
		// Marked pending before the request so cancelRequest can cancel even if the listener
		// replies first.
		iTftp.tftpLargeFileRequest(getRemoteFilename(), getLocalFilename(), tftpListener, false);
    }

    /** Determine if we need a locale file to re-download and install it. */
    final boolean checkLocale() {
	boolean needUpdate = false;
	LocalePropertyDesc locales[] = getLocaleItems();
	// The loop does not stop at the first mismatch, but the result is the same: any missing, stale
	// or invalid item forces a reload. An empty item list returns false.
	for(int i=0;i<locales.length;i++) {
	    if(!LocaleItemProperty.propertyExists(locales[i].name)) {
		needUpdate = true;
		continue;
	    }
	    LocaleItemProperty localeItem = getLocaleItem(locales[i]);
	    if(!localeItem.getLocaleValue().equals(this.getValue())) {
		needUpdate = true;
		continue;
	    }
	    if(!localeItem.isValid()) {
		needUpdate = true;
		continue;
	    }
	}
	return needUpdate;
    }

    /** Create the default instances of the locale items.  Returns true if
     * any locale item returned true from its createDefault call, in which
     * case the locale items are removed again; returns false if everything
     * has been reset to the default locale.
     */
    final boolean createDefault() {
	// True if any item could not build its default; then every item is removed so no partial
	// default set stays registered.
	boolean rc = false;
	LocalePropertyDesc locales[] = getLocaleItems();

	// Create the default object and register it if it is not in the
	// system property manager.
	for(int i=0;i<locales.length;i++) {
	    // Looked up again in the second loop, so unregistered items that were created here resolve
	    // to new instances there.
	    LocaleItemProperty localeItem = getLocaleItem(locales[i]);
	    if(localeItem.createDefault())
		rc = true;
	    else if(!LocaleItemProperty.propertyExists(locales[i].name))
		LocaleItemProperty.addProperty(locales[i].name,localeItem,true);
	}
	/* If we have everything reform to the default primary state. */
	for(int i=0;i<locales.length;i++) {
	    if(!rc) {
		getLocaleItem(locales[i]).setLocaleValue(getDefaultValue());
		getLocaleItem(locales[i]).commit();
	    } else {
		// A missing entry is expected when this item's createDefault failed before registration,
		// so the exception is ignored.
		try {
		    // Remove entry that must be there under normal
		    // conditions.
		    LocaleItemProperty.removeProperty(locales[i].name);
		} catch(NoSuchPropertyException ex) {
		    ;
		}
	    }
	}
	/* If we create a default locale assign this as the value for the
	 * locale value for this instance.
	 */
	if(!rc) {
	    // Assigned directly so that the name and version string properties are not updated here,
	    // unlike setValue.
	    localeValue = getDefaultValue();
	    setState(NORMAL_STATE);
	    commit();
	}
	return rc;
    }

    // Cancel a pending TFTP request, if there is one.
    void cancelRequest() {
	if(requestPending) {
	    ITftp iTftp = (ITftp)SystemManager.getService(
				iTftpClass == null ? iTftpClass = loadClass("cip.tftp.ITftp") : iTftpClass).getInterface(
				iTftpClass == null ? iTftpClass = loadClass("cip.tftp.ITftp") : iTftpClass);
	    iTftp.tftpCancel(getRemoteFilename(),getLocalFilename(),tftpListener);
	    requestPending = false;
	}
    }


    /**
     * Starts processing of the locale state, switching the EMCC mode
     * if possible and requesting the locale file.
     */
    final void localeChanged() {
	TraceDefaults.traceInterface.info(
		this.getClass().getName(),
		"?",
		"LocaleChanged: name=" + this.getValue().name + 
	   " version=" + this.getValue().version);
	// Only download when neither the unassigned nor the default locale is set.
	if(!this.getValue().equals(LocaleValue.UNASSIGNED_VALUE) && 
			!this.getValue().equals(getDefaultValue())) {
		// Reset per attempt so a previous failure does not carry into this download.
		errorOccured=false;
		// And put the remote locale file  into the pending state.
		setState(UPDATING_STATE);

		// Switch the EMCC mode for the download, then call getFile.
		if (SystemManager.getService(
				iConfigClass == null ? iConfigClass = loadClass("cip.cfg.IConfig") : iConfigClass) != null){
			int rc = 
				((IConfig)SystemManager.getService(
						iConfigClass == null ? iConfigClass = loadClass("cip.cfg.IConfig") : iConfigClass)
				).setEMCCMode(2);

			if(TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(this.getClass().getName(),
						"?","rc=" + rc);
			}
		}
		getFile();
       }
    }

    /** This routine is called as part of processing a TFTP request.  The
     * first argument is true if the transfer failed; otherwise the
     * downloaded file is processed.  The file is deleted afterwards.
     */
    protected void getFileComplete(boolean incomplete, String fileName) {

		if(TraceDefaults.checkLevel(Level.DEBUG))
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","LocaleProperty::getFileComplete--"
				+ "(error:"+incomplete
				+ "destFileName:" + fileName
				+ ")"+ "\n");

		// Without braces, only the processFile call is in the else; the error check and cleanup
		// below run for both outcomes.
		if(incomplete)
		    errorOccured=true;
		else
		   errorOccured = processFile(fileName);
		   if(errorOccured)
		   	handleErrorOccured();
		   else {
			setState(NORMAL_STATE);
			commit();
		   }

			// Runs on success and failure alike, matching the processFile contract that the
			// download is always deleted.
			fileCleanUp(fileName, errorOccured);
    }

    /** Delete the temporary file. */
    protected void fileCleanUp(String fileName, boolean errorOccured) {
	new File(FileSystem.getActualPath(fileName)).delete();
    }

    /** Processing of the downloaded file has failed.  Set the reverted
     * state and revert the property.
     */
    public void handleErrorOccured() {
	if(TraceDefaults.checkLevel(Level.WARN))
	    TraceDefaults.traceInterface.warn(this.getClass().getName(),
	    	"?",
	    	"Unable to process LocaleProperty '"+getName()+"'");
		// Reverted still counts as ready in localeReady, so readers continue on the prior
		// committed data.
		setState(REVERTED_STATE);
		revert();
    }

    /** Returns the name of the file to use in the local filesystem. */
    private String getLocalFilename() {
	// One RAM file name per instance, reused for every download and cancel so both refer to the
	// same local file.
	if(localFilename == null)
	    localFilename = FileUtil.createRamFileName("L10N");
	return localFilename;
    }

    static Class loadClass(String className) {

	try
    {
    return Class.forName(className);
    }
    catch(ClassNotFoundException x)
    {
    // Turns the checked exception into an Error with the original exception kept as the cause.
    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
    }
	}

}
