/*
 * Keeps every device property in one map sorted by lowercased name, fills it at preload from the
 * native store and then from the platform record store, and serves lookups, prefix queries,
 * additions, removals, commits, reverts and listener registration over it. onPreload registers
 * trace categories, builds the map and starts a flush timer. onLoad subscribes to reset status.
 * onUnload commits and disposes properties, then releases the store and the trace registrations.
 * Names added at runtime must start with "device.", and a query with a trailing "*" becomes a
 * prefix match found by walking the map's tail. Listeners registered by pattern are remembered, so
 * properties added later receive them too.
 */
package cip.props;

import cip.callagent.CallHistoryProperty;
import cip.io.NativeFile;
import cip.logger.Level;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

import javax.microedition.rms.RecordStoreException;

/**
 *  This class contains the main property manager functions.
 *
 *
 */
public final class PropertyManager extends Module implements PropertyManagerServices, ITimerListener
{
    /**
     * Sorted map from lowercased property name to Property. Its ordering is what lets
     * getProperties find every name with a given prefix as one contiguous run. Most public methods
     * lock on this map.
     */
    private TreeMap theTree;

    /**
     * Record store for properties that are added, removed and persisted at runtime; null until
     * buildTree opens it. removeProperty only deletes properties whose store equals this one.
     */
    private PropertyStore thePlatformPropertyStore;

    /**
     * Store for properties enumerated from the native side, read once in buildTree. Properties
     * bound to it throw on removal because their store is not the platform one.
     */
    private PropertyStore theNativePropertyStore;

    // delegation stuff for timer
    private ITimerListener.Dispatcher theTimerDispatcher;

    /**
     * Timer whose callbacks reach timerFired through timerProxy; it is created only when buildTree
     * succeeds. flushProperties passes it straight to timerFired.
     */
    private Timer theTimer;

    /**
     * Queue proxy wrapping the timer dispatcher; onUnload removes it from the queue manager before
     * properties are disposed.
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * Set by the constructor to the latest instance; the static reset listener reads and writes
     * through it.
     */
    private static PropertyManager theApp;

    /**
     * Pattern listeners recorded by addListener. addPropertyListener walks them for every property
     * added or loaded, so later properties pick up earlier registrations.
     */
    private List patternPropertyListeners;

    /**
     * Required, case-sensitive start of every name passed to addProperty, and the default pattern
     * for addListener.
     */
    private static final String PREFIX = "device.";

    /**
     * Proxy through which reset status changes reach resetListener on this module's queue.
     */
    private IResetListener.Proxy resetProxy;

    /**
     * Last status delivered by the reset service; it may be null.
     */
    private ResetService.ResetStatusData resetData;

    /**
     * Static flag raised once a factory reset is requested or pending. Nothing in this class
     * clears it, and onUnload picks its cleanup branch from it.
     */
    private static boolean factoryResetTriggered;

    /**
     * Reset service looked up in onLoad. It is used to subscribe and, in timerFired, to ask for a
     * hard reset when flushing fails.
     */
    private IReset resetService;

    /**
     * Static listener that stores each status on the current instance and raises
     * factoryResetTriggered when the status reports a requested or pending factory reset. Any
     * other status, including null, leaves the flag unchanged, so once raised it stays raised.
     */
    private static IResetListener resetListener = new IResetListener() {
	public void statusChanged(ResetService.ResetStatusData status) {
	    theApp.resetData = status;
	    if ((theApp.resetData != null) &&
		(theApp.resetData.isFactoryResetRequested() || theApp.resetData.isFactoryResetPending())) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
		    TraceDefaults.traceInterface.notice(getClass().getName(),
			    	"?", "factoryReset statusChanged");
		}
		// Disposing of the properties is left for 
		// when onUnload is received.
		factoryResetTriggered = true;
	    }
	}
    };

    /**
     * Leaves both stores null; buildTree, run from onPreload, creates them. Recording this in
     * theApp is what the static reset listener depends on.
     */
    public PropertyManager() {
        theTree = new TreeMap();
        theNativePropertyStore = null;
        thePlatformPropertyStore = null;
        patternPropertyListeners = new DoublyLinkedList();
        resetData = null;
                
        theApp = this;
    }

    /**
     * Runs only if the base preload succeeds. Trace categories are registered first so the later
     * steps can log. The manager is then published, the native layer started and the map built. A
     * false from buildTree makes the whole preload report false and skips creating the timer.
     */
    protected boolean onPreload() {
        boolean result = super.onPreload();
        if (result) {

          try {
                // Trace registration for the rms package runs before this class's own categories
                // and commands.
                cip.midp.rms.TraceDefaults.register();
                TraceDefaults.traceManager.
                    registerCategory(TraceDefaults.category, TraceDefaults.listener);
                TraceDefaults.traceManager.
                    registerCmd(TraceDefaults.showLastUnreg, TraceDefaults.listener_lastunreg);
                TraceDefaults.traceManager.
                    registerCmd(TraceDefaults.showProperty, TraceDefaults.listener_showproperty);
    
                TraceDefaults.traceManager.
                    registerCmd(TraceDefaults.category_phonekey, TraceDefaults.dummylistener);
                
                TraceDefaults.traceManager.
                    registerCategory(TraceDefaults.category_jniall, TraceDefaults.jniall_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jnimediatermination, TraceDefaults.jnimediatermination_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jnidaisymgr, TraceDefaults.jnidaisymgr_listener);
                TraceDefaults.traceManager.
                     registerCategory(TraceDefaults.category_debugdcm, TraceDefaults.dummylistener);
                TraceDefaults.traceManager.
                     registerCategory(TraceDefaults.category_jnimic, TraceDefaults.jnimic_listener);
                TraceDefaults.traceManager.
                     registerCategory(TraceDefaults.category_jnifilesystem, TraceDefaults.jnifilesystem_listener);
                TraceDefaults.traceManager.
                     registerCategory(TraceDefaults.category_jnihttp, TraceDefaults.jnihttp_listener);
                TraceDefaults.traceManager.
                    registerCategory(TraceDefaults.category_jniio, TraceDefaults.jniio_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jnipropertymanager, TraceDefaults.jnipropertymanager_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jnir2d, TraceDefaults.jnir2d_listener);
                TraceDefaults.traceManager.
                    registerCategory(TraceDefaults.category_jnisecurity, TraceDefaults.jnisecurity_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jnitftpclient, TraceDefaults.jnitftpclient_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jnitracemanager, TraceDefaults.jnitracemanager_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jniupgradeservice, TraceDefaults.jniupgradeservice_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jnimetrics, TraceDefaults.jnimetrics_listener);
                TraceDefaults.traceManager.
                    registerCmd(TraceDefaults.category_jnishowdebug, TraceDefaults.jnishowdebug_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jniscmsg, TraceDefaults.jniscmsg_listener);
                TraceDefaults.traceManager.
	            registerCategory(TraceDefaults.category_jniscdetail, TraceDefaults.jniscdetail_listener);

                // Published before NativePropertyManager.init and buildTree, so code reached from
                // them can already obtain this manager through SystemManager.
                SystemManager.setPropertyManager(this);

                NativePropertyManager.init();

                TraceDefaults.traceInterface.
                     info(getClass().getName(), "?",
                         "return from NativeProperty.init()");

                // A failed build means neither the timer dispatcher, the proxy nor the timer is
                // created.
                if (buildTree() == false) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.
                            error(getClass().getName(), "?",
                                  "BUILD TREE FAILED! Can't load Module.");
                    }
                    result = false;
                }
                else { // delegation branch for registering timerFired
                    // The dispatcher forwards timer events to this object's timerFired; wrapping
                    // it in a queue proxy delivers them on this module's queue.
                    theTimerDispatcher = new ITimerListener.Dispatcher(this);
                    timerProxy = 
                        (ITimerListener.Proxy)getQueueManager().
                                                   createProxy(theTimerDispatcher, ITimerListener.FAMILY);
                    // Created with the value 30000 and a label naming its origin. Each firing
                    // calls timerFired, which flushes the platform store only when it has changed.
                    theTimer = new Timer(timerProxy, 30000L, "PropertyManager.onPreLoad");
                }
            }
            catch (RuntimeException ex) {
                ex.printStackTrace();
                // On any runtime failure during preload the RMS data is removed through NativeFile
                // before the exception is rethrown, so the caller still sees the failure.
                NativeFile.removeRMS();
                throw ex;
            }

        }

    return result;
    }

    /**
     * 
     * (non-Javadoc)
     * 
     * @see cip.sys.Module#onLoad()
     */
    protected boolean onLoad() {
        
        // force these to load
        new ManifestParser("manifest.xml", true);
        new ManifestParser("targetManifest.xml", true);
        new ManifestParser("callControlManifest.xml", true);
        new ManifestParser("demo_manifest.xml", true);
        
        // The reset service is found through SystemManager. The static listener is wrapped in a
        // queue proxy, so status changes arrive on this module's queue, and that proxy is what
        // gets subscribed.
        resetService =
          (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        resetProxy =
          (IResetListener.Proxy) getQueueManager().
                              createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
        resetService.subscribe(resetProxy);
        
        
        return true;
    }
    
    /**
     * Writes name as a debug trace line under this class's name when DEBUG is enabled.
     * deletePropertiesOnFactoryReset uses it for progress messages and for caught exceptions.
     */
    protected void debug(String name) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", name);
        }
    }    

    
    /*
     * Removes user data properties on factory reset; a failure on one
     * name does not stop the remaining removals.
     */
    protected void deletePropertiesOnFactoryReset() {
        // Runs from onUnload after every property has been disposed. Removal still takes each one
        // out of the map and deletes the store record of persisted ones.
        try {
            // callhistory
            debug("deletePropertiesOnFactoryReset] to delete callhistory properties");            
            // Each call throws PropertyException when its name is missing. Each failure is logged
            // on its own and the removals after it still run.
            try { SystemManager.getPropertyManager().removeProperty("device.calls.placed"); } catch (PropertyException pe) { debug(pe.toString()); }
            try { SystemManager.getPropertyManager().removeProperty("device.calls.missed"); } catch (PropertyException pe) { debug(pe.toString()); }
            try { SystemManager.getPropertyManager().removeProperty("device.calls.received"); } catch (PropertyException pe) { debug(pe.toString()); }
            // statuses
            debug("[deletePropertiesOnFactoryReset] to delete status messages properties");            
            // This name has no trailing star, but removeProperties still treats it as a prefix.
            // Any longer name that begins with it is removed as well.
            try { SystemManager.getPropertyManager().removeProperties("device.settings.status.messages"); } catch (PropertyException pe) { debug(pe.toString()); }
            // config properties
            debug("[deletePropertiesOnFactoryReset] to delete config properties");            
            try { SystemManager.getPropertyManager().removeProperties("device.settings.config.*"); } catch (PropertyException pe) { debug(pe.toString()); }
            // security 
            debug("[deletePropertiesOnFactoryReset] to delete security mode property");
            try { SystemManager.getPropertyManager().removeProperty("device.settings.security.securityMode2"); } catch (PropertyException pe) { debug(pe.toString()); }
            // localization
            debug("[deletePropertiesOnFactoryReset] to delete localization properties");                    
            // A starred name removes every platform property under that prefix. Native properties
            // among the matches throw inside removeProperties, are skipped there, and do not stop
            // the rest.
            try { SystemManager.getPropertyManager().removeProperties("device.localization.*"); } catch (PropertyException pe) { debug(pe.toString()); }
            // vvm properties
            debug("[deletePropertiesOnFactoryReset] to delete VVN properties");                    
            try { SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*"); } catch (PropertyException pe) { debug(pe.toString()); }
        } catch (PropertyException pe) {
            debug(pe.toString());
        }
    }
    
    /**
     * Shuts down the native layer, stops timer delivery, commits and disposes properties according
     * to the reset state, closes the platform store, and unregisters what onPreload registered.
     * The base unload runs last.
     */
    protected void onUnload()
    {
        TraceDefaults.traceInterface.
        debug("",
              "", "==! shutdown NativePropertyManager!!");
        NativePropertyManager.shutdown();

        // The timer proxy is removed before properties are disposed and before the store is
        // closed.
        getQueueManager().removeProxy(timerProxy);
        // Factory reset path: every persisted property with a pending commit is written, not only
        // call history, then every property is disposed and the reset removals run.
        if (isFactoryResetting()) {
            // device.* matches every name starting with device., which addProperty requires of
            // every property added at runtime.
            Enumeration props = getProperties("device.*");                                
            while (props.hasMoreElements()) {
                Property p = (Property)props.nextElement();                    
                if (p.isPersisted() && p.isCommitPending()) {
                    p.commit();
                }                        
                p.dispose();
            }                
            TraceDefaults.traceInterface.debug("", "",
            	"[PropertyManager.onUnload()]---- deleting properties");            
            // Runs after the loop above, so the listed properties were already committed and
            // disposed before they are deleted.
            deletePropertiesOnFactoryReset();
        } else {
            // Normal path: only call history properties with a pending commit are written. Other
            // persisted properties are disposed here without a commit.
            try {
                // commit pending call history properties before disposing
                Enumeration props = null;
                props = getProperties("device.*");
                while (props.hasMoreElements()) {
                    Property p = (Property)props.nextElement();
                    if (p.isPersisted() && p.isCommitPending()) {
                        if (p instanceof CallHistoryProperty) {
                            p.commit();
                        }
                    }
                    p.dispose();
                }
            } catch (PropertyException pe) {
                // A PropertyException from the lookup or from a commit ends the loop early. The
                // stack trace is printed only at DEBUG level, and unload carries on.
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.printStackTrace(pe); 
                }
            }
            
        }
        
        // Closed only after the commits above, which may write to it.
        if (this.thePlatformPropertyStore != null) {
            this.thePlatformPropertyStore.closePropertyStore();
        }
        
        // Unregisters the same categories and commands that onPreload registered.
        TraceDefaults.traceManager.
            unregisterCategory(TraceDefaults.category);
        TraceDefaults.traceManager.
            unregisterCmd(TraceDefaults.showLastUnreg);
        TraceDefaults.traceManager.
            unregisterCmd(TraceDefaults.showProperty);
        TraceDefaults.traceManager.
            unregisterCmd(TraceDefaults.category_phonekey);
        TraceDefaults.traceManager.
            unregisterCategory(TraceDefaults.category_debugdcm);

        // unregister the categories
        TraceDefaults.traceManager.
            unregisterCategory(TraceDefaults.category_jniall);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnidaisymgr);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnifilesystem);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnihttp);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnimic);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnimediatermination);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnipropertymanager);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnir2d);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnisecurity);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnitftpclient);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jnitracemanager);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jniupgradeservice);
        TraceDefaults.traceManager.
	     unregisterCmd(TraceDefaults.category_jnishowdebug);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jniscmsg);
        TraceDefaults.traceManager.
	     unregisterCategory(TraceDefaults.category_jniscdetail);

        // Base unload runs after this module's own resources are released.
        super.onUnload();
    }

/**
 * 
 * Timer has fired callback.
 * Flushes the RMS store if it has changed.
 * @see cip.sys.ITimerListener#timerFired(cip.sys.Timer)
 */
    public void timerFired(Timer timer) {
        // Does nothing until buildTree has set the platform store.
        if (this.thePlatformPropertyStore != null) { 
            // Locks the store itself, so the changed check and the flush form one step against any
            // other code that locks the same store.
            synchronized(thePlatformPropertyStore) {
                boolean changed = this.thePlatformPropertyStore.propertyStoreChanged();
                if (changed) {
                    try {
                        this.thePlatformPropertyStore.flushStore();
                    } catch (RecordStoreException rse) {
                        if (TraceDefaults.checkLevel(Level.ERROR)) {
                            String message = new StringBuffer().append("Exception flushing RMS.").
                                append(rse.toString()).append("deleting primary RMS and requesting hardreset to load backup RMS.").toString();
                            TraceDefaults.traceInterface.
                                   error("PropertyManager", "timerFired", message);
                        }
                        // On a flush failure the store is deleted with the argument false and a
                        // hard reset is requested. The trace text describes this as deleting the
                        // primary RMS so that the backup is loaded after the reset.
                        this.thePlatformPropertyStore.deletePropertyStore(false);
                        /*
                         * hard reset if rms can not be properly accessed.
                         */
                        resetService.hardResetRequest();
                    }
                }
            }
        }
    }

    /**
     * A cancelled timer needs no cleanup here.
     */
    public void timerCanceled(Timer t) { }

    /**
     * 
     * Build the tree via enumeration of the property stores (second)
     * and native property enumeration (first).
     * @return boolean
     */
    protected boolean buildTree()
    {
        // Native properties are loaded first and platform ones second. Because retrieveProperties
        // stores each property with a plain map put, the load order decides which entry stays when
        // two names collide.
        this.theNativePropertyStore = new NativePropertyStore();
        if (this.theNativePropertyStore == null) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.
                    warn(this.getClass().getName(), "?",
                        "Could not create native property store");
            }
            return false;
        }

        NativePropertyStore.myEnumeration propenum = 
            new NativePropertyStore.myEnumeration();
        if (propenum == null) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.
                    warn(getClass().getName(), "?",
                         "Could not create native property store enumeration.");
            }
            return false;
        }
        // Each id from the native enumeration is turned into a Property by the native store. Ids
        // the store cannot build are deleted from it.
        retrieveProperties(propenum, this.theNativePropertyStore);

        this.thePlatformPropertyStore = PropertyStoreFactory.createPropertyStore();
        // If the platform store does not open, rebuildStore is called and the open is tried once
        // more. A second failure ends the build with false, which fails the preload.
        if (this.thePlatformPropertyStore.openPropertyStore() == false) {
            // create new Rms
            rebuildStore();
            if (this.thePlatformPropertyStore.openPropertyStore() == false) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.
                        warn(this.getClass().getName(), "?",
                            "Could not create property store");
                }
                return false;
            }
        }
        
        // Ids for the platform store come from the factory's enumeration and are resolved against
        // the store just opened.
        Enumeration storeEnum = PropertyStoreFactory.createPropertyStoreEnum();
        if (storeEnum == null) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.
                    warn(getClass().getName(), "?",
                         "Could not create property store enumeration");
            }
            return false;
        }
        retrieveProperties(storeEnum, this.thePlatformPropertyStore);

        return true;
    }
    
    
    /**
     * 
     * Property exists.
     * @param name String
     * @return boolean
     */
public boolean propertyExists(String name) {
    // Relies on getProperty for the check, so the name is lowercased first. A null, empty or
    // unknown name gives false instead of an exception. The class object is locked first and then,
    // inside getProperty, the map.
    synchronized(PropertyManager.class) {
        boolean rc = false;
        
        try {
            getProperty(name);
            rc = true;
        } catch( InvalidPropertyNameException e ) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "Invalid Property Name: " + e.toString());
            }
        } catch( NoSuchPropertyException e ) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "No such Property Name: " + e.toString());
            }
        }
        
        return rc;
    }    
}
    
    
    /**
     * 
     * Gets property via tree's name.
     * @param name String
     * @return Property
     */
    public Property getProperty(String name)
        throws InvalidPropertyNameException, NoSuchPropertyException
    {
        Property rc = null;

        synchronized (this.theTree) {
            // Null and empty names throw InvalidPropertyNameException. An absent key throws
            // NoSuchPropertyException, so this method never returns null.
            if (name == null || name.length() == 0) {
                throw new InvalidPropertyNameException("Property name cannot be of 0 length");
            }

            // Keys are stored lowercased, so lookup ignores case: "Device.Calls.Placed" finds
            // "device.calls.placed".
            String lowerName = name.toLowerCase();
            rc = (Property)theTree.get(lowerName);
            if (rc == null) {
                throw new NoSuchPropertyException("Property \"" + lowerName + "\" does not exist");
            }
        }

        return rc;
    }

    /**
     * 
     * Get properties from tree,
     * list iterator, etc., with allowable Name's.
     * @param name String
     * @return Enumeration
     */
    public Enumeration getProperties(String name) {
        // The length check runs before the star is stripped. "*" therefore passes and becomes the
        // empty prefix, which matches every name.
        synchronized (this.theTree) {
            if (name == null || name.length() == 0) {
                throw new InvalidPropertyNameException("Property name cannot be of 0 length");
            }
    
            // Only one trailing star is removed. Without a star the name is still used as a
            // prefix, so "device.calls.placed" also matches any longer name that starts with it.
            if (name.endsWith("*")) {
                name = name.substring(0, name.length() - 1);
            }
    
            name = name.toLowerCase();
    
            // The tail view starts at the first key not less than the prefix, and keys sharing a
            // prefix sort together, so the loop stops at the first miss. Example: keys device.a.x,
            // device.a.y and device.b with prefix device.a. collect x and y, then stop at
            // device.b.
            final Iterator iter = theTree.tailMap(name).values().iterator();
            // Matches are copied into a new list while the map is locked. Callers can then remove
            // or add properties while walking the returned enumeration without touching the map's
            // own iterator.
            final List props = new DoublyLinkedList();
    
            while (iter.hasNext()) {
                final Property p = (Property)iter.next();
                if (p.getName().startsWith(name) == false) {
                    break;
                }
                props.add(p);
            }
            // An empty match is an error, not an empty enumeration. Callers that mean "nothing to
            // do" catch NoSuchPropertyException.
            if (props.size() == 0) {
                throw new NoSuchPropertyException("No Property matches " + "\"" + name + "\"");
            }
            return new PropertyEnumeration(props.listIterator());
        }
    }

    /**
     * 
     * Add property with property value.
     * @param property Property
     * @param name String
     * @param propertyValue Object
     */
public void addProperty(Property property, String name, Object propertyValue){
        // Non-persistent add that first sets the default value through the four-argument overload.
        addProperty(property, name, false, propertyValue);
    }
    
    /**
     * 
     * Add to RMS via assigning Property RecordID attribute
     * to store, and if result is null, rebuild the store and then
     * set the RecordStore ID attribute on the Property object.
     * @param property Property
     */
    private void addToPlatformRecordStore(Property property)
    {
        // The token the store returns becomes the property's id; a null token means the add
        // failed.
        Object tokenObject = this.thePlatformPropertyStore.addProperty(property);
        if (tokenObject != null) {
            property.setPropertyId(tokenObject);
            property.setPersist(true);
        }
        else {
            // After rebuildStore, the same store is asked to add the property once more.
            rebuildStore();
            tokenObject = this.thePlatformPropertyStore.addProperty(property);
            if (tokenObject != null) {
                property.setPropertyId(tokenObject);
                property.setPersist(true);
            }
            else {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.
                        info(this.getClass().getName(), "?",
                             "ERROR ADDING " + property + " After rebuilding the RMS");
                }
                // the store could not take the property; keep it
                // marked as persisted with an invalid id
                property.setPropertyId(new Integer(-1));
                property.setPersist(true);
            }
        }
    }

    /**
     * 
     * Add a non-persistent property.
     * @param property Property
     * @param name String
     */
    public void addProperty(Property property, String name)
    {
        // Non-persistent add; no default value is set here.
        addProperty(property, name, false);
    }

    /**
     * 
     * Logs that the record store was rebuilt.
     */
    private void rebuildStore()
    {
        // Writes one INFO trace line when that level is enabled and does nothing else. buildTree
        // and addToPlatformRecordStore call it just before their single retry.
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.
                info(this.getClass().getName(), "?",
                     "Rebuilt RecordStore");
        }
    }

    /**
     * 
     * Add property to the tree after validating its name,
     * initialize it and optionally persist it.
     * @param property Property
     * @param name String
     * @param persist boolean
     */
    public void addProperty(Property property, String name, boolean persist)
    {
        // Map checks and setup run under the map lock; persisting, listener hookup and the added
        // notification run after it is released. The prefix check sees the name as passed, so it
        // is case-sensitive: "Device.x" is rejected, while "device.X" is accepted and stored as
        // "device.x".
        synchronized (this.theTree) {
            if (theTree.get(name) != null) {
                throw new InvalidPropertyNameException("Property \"" + name + "\" already exists");
            }

            if (name.startsWith(PREFIX) == false) {
                throw new InvalidPropertyNameException("Name must begin with \"device.\"");
            }
            
            name = name.toLowerCase();
            property.setName(name);
            
            // set the version number
            property.setVersion(property.getClassVersion()
                                 + property.getDefaultClassVersion());

            // Every added property is bound to the platform store even when it is not persisted.
            // That binding is what lets removeProperty delete it later.
            property.setPropertyStore(this.thePlatformPropertyStore);

            property.setQueueManager(getQueueManager());           

            // initialize runs before the property becomes visible in the map.
            property.initialize();

            theTree.put(name, property);

        }

        // The record is written outside the lock. Until that call returns, the property is in the
        // map but not yet marked persisted.
        if (persist) {
            addToPlatformRecordStore(property);
        }

        // Pattern listeners are attached before notifyAdded is called.
        addPropertyListener(property);

        property.notifyAdded();
    }

    /**
     * 
     * Add property with default value and persistence flag.
     * @param property Property
     * @param name String
     * @param persist boolean
     * @param propertyValue Object
     */
    public void addProperty(final Property property, String name, boolean persist, Object propertyValue) {
        // The default is set before the add, so it is already in place when initialize runs.
        property.getDefaultableIF().setDefaultValue(propertyValue);
        addProperty(property, name, persist);
    }
    
    /**
     * 
     * Remove property.
     * @param name String
     */
    public void removeProperty(String name) {
        // The name is lowercased to match how keys are stored. The found property is removed while
        // the map lock is still held, and removeProperty(Property) takes that same lock again,
        // which Java monitors allow.
        synchronized (this.theTree) {
            Property property = null;

            name = name.toLowerCase();
            property = (Property)theTree.get(name);
            
            if (property == null) {
                throw new NoSuchPropertyException("Property \"" + name + "\" does not exist");
            }

            removeProperty(property);            
        }
    }

    /**
     * 
     * Remove property from RMS and destroy object.
     * @param property Property
     */
    public void removeProperty(Property property) {
        // Only properties bound to the platform store can be removed; native ones throw
        // InvalidPropertyTypeException. The key is taken from getName, which holds the lowercased
        // name set when the property was added or loaded.
        if (property.getPropertyStore().equals(this.thePlatformPropertyStore) == true) {
            synchronized (this.theTree) {
                theTree.remove(property.getName());
            }

            // The store record is deleted only for persisted properties. Listeners are notified
            // before the object is disposed.
            if (property.isPersisted()) {
                this.thePlatformPropertyStore.deleteProperty(property.getPropertyId());
            }

            property.notifyRemoved();
            property.dispose();
        }
        else {
            throw new InvalidPropertyTypeException("Property " + "\"" + property.getName() + "\"" +
                                                   " is of a type that cannot be deleted");
        }
    }

    /**
     * 
     * Remove properties.
     * @param name String
     */
    public void removeProperties(String name) {
        // Works on the snapshot from getProperties, so entries may be removed from the map during
        // the loop. Throws NoSuchPropertyException when nothing matches. Example:
        // "device.settings.*" removes every platform property under it and leaves native ones in
        // place.
        final Enumeration props = getProperties(name);
        while (props.hasMoreElements()) {
            Property p = (Property)props.nextElement();
            try {
                removeProperty(p);
            }
            catch (InvalidPropertyTypeException ex1) {
                // don't stop removing processing if an invalid type is found
            }
        }
    }

    /**
     * 
     * Commit the property.
     * @param name String
     */
    public void commit(String name) {
        // Commits every property whose name starts with the pattern, immediately; no match throws.
        final Enumeration props = getProperties(name);
        while (props.hasMoreElements()) {
            Property p = (Property)props.nextElement();
            p.commit();
        }
    }

    /**
     * 
     * Commit the property with a timer defined by runTime and the
     * unit the timer counts in.
     * @param name String
     * @param runTime long
     * @param unit int
     */
    public void commit(String name, long runTime, int unit) {
        // Starts a timed commit on every matching property; runTime and unit go unchanged to each
        // one.
        final Enumeration props = getProperties(name);
        while (props.hasMoreElements()) {
            Property p = (Property)props.nextElement();
            p.startCommitTimer(runTime, unit);
        }
    }

    /**
     * 
     * Commit the property with a timer defined by runTime, with
     * unit 0.
     * @param name String
     * @param runTime long
     */
    public void commit(String name, long runTime) {
        // Same as the three-argument form with unit 0.
        commit(name, runTime, 0);
    }

    /**
     * 
     * Cancel commit with name.
     * @param name String
     */
    public void cancelCommit(String name) {
        // Cancels the timed commits started through the commit overloads, on every matching
        // property.
        final Enumeration props = getProperties(name);
        while (props.hasMoreElements()) {
            Property p = (Property)props.nextElement();
            p.cancelCommitTimer();
        }
    }

    /**
     * 
     * Allow runtime flushing of properties.
     */
    public void flushProperties() {
        /*
         * flush the property store now if it has changed
         */
        this.timerFired(theTimer);
    }

    /**
    *
    * discards any provisional values.
    *
    * @param name - The name of the property to revert to the last saved value.
    */
    public void revert(String name) {
        // Reverts every property whose name starts with the pattern; no match throws.
        final Enumeration props = getProperties(name);
        while (props.hasMoreElements()) {
            Property p = (Property)props.nextElement();
            p.revert();
        }
    }
     /**
     *
     * Revert the property with a timer defined by runTime and the
     * unit the timer counts in.
     * @param name String
     * @param runTime long
     * @param unit int
     */
    public void revert(String name, long runTime, int unit) {
        // Timed form of revert; runTime and unit go unchanged to each matching property.
        final Enumeration props = getProperties(name);
        while (props.hasMoreElements()) {
            Property p = (Property)props.nextElement();
            p.startRevertTimer(runTime, unit);
        }
    }

    /**
     * 
     * Revert the property with a timer defined by runTime, with
     * unit 0.
     * @param name String
     * @param runTime long
     */
    public void revert(String name, long runTime) {
        // Same as the three-argument form with unit 0.
        revert(name, runTime, 0);
    }

    /**
     * 
     * Cancel revert timer with name.
     * @param name String
     */
    public void cancelRevert(String name) {
        // Cancels timed reverts on every matching property.
        final Enumeration props = getProperties(name);
        while (props.hasMoreElements()) {
            Property p = (Property)props.nextElement();
            p.cancelRevertTimer();
        }
    }

    /**
     * 
     * Set persistence property with boolean via enumeration setup.
     * @param name String
     * @param persist boolean
     */
    public void setPersistProperty(String name, boolean persist) {
        // Changes persistence only where it differs from the request. A non-persisted property
        // gets a store record and id through addToPlatformRecordStore. A persisted one has its
        // record deleted, its id set to an empty string and its flag cleared. Properties already
        // in the requested state are left alone.
        final Enumeration props = getProperties(name);
        while (props.hasMoreElements()) {
            Property p = (Property)props.nextElement();
            if (p.isPersisted() == false && persist == true) {
                addToPlatformRecordStore(p);
            }
            else if (p.isPersisted() == true && persist == false) {
                this.thePlatformPropertyStore.deleteProperty(p.getPropertyId());
                p.setPropertyId("");
                p.setPersist(false);
            }
        }
    }

    /**
     * 
     * Add listener for the device property prefix.
     * @param listener IPropertyListener
     */
    public void addListener(IPropertyListener listener) {
        // "device." has no trailing star, so this goes through the exact-name branch. Unless a
        // property is named exactly "device.", only properties added later receive the listener,
        // through the stored pattern.
        addListener(listener, PREFIX);
    }

    /**
     * 
     * Add listener for a property name, or for a pattern ending in "*".
     * @param listener IPropertyListener
     * @param name String
     */
    public void addListener(IPropertyListener listener, String name) {
        Property property = null;

        // Starred pattern: the listener is attached to every current match, then stored with the
        // star removed so later properties with that prefix get it too. Having no current match is
        // only logged.
        if (name.endsWith("*")) {
            try {
                final Enumeration props = getProperties(name);
                while (props.hasMoreElements()) {
                    Property p = (Property)props.nextElement();
                    p.addListener(listener);
                }
            }
            catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
                                                       "Invalid Property Name: " + e.toString());
                }
            }

            // The stored pattern is the prefix without its star; PatternListener lowercases it.
            name = name.substring(0, name.length() - 1);
            final PatternListener newListener = new PatternListener(listener, name);
            this.patternPropertyListeners.add(newListener);
        }
        else {
            // Exact name: the listener is attached to that property if it exists. The name is also
            // stored as a pattern, and addPropertyListener treats patterns as prefixes, so a later
            // "device.a.b" also receives a listener registered for "device.a".
            try {
                property = getProperty(name);
                property.addListener(listener);
            }
            catch (NoSuchPropertyException ex1) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.
                        info(this.getClass().getName(), "?",
                             "Failed to get property: " + name + " or add a corresponding listener");
                }
            }
            final PatternListener newListener = new PatternListener(listener, name);
            this.patternPropertyListeners.add(newListener);
        }
    }

    /**
     * 
     * Remove listener.
     * @param listener IPropertyListener
     */
    public void removeListener(IPropertyListener listener) {
        // "device.*" strips to "device.", the same pattern that addListener(listener) stores, and
        // the listener is detached from every current property.
        removeListener(listener, "device.*");
    }

    /**
     * 
     * Remove listener for a property name, or for a pattern ending in "*".
     * @param listener IPropertyListener
     * @param name String
     */
    public void removeListener(IPropertyListener listener, String name) {
        // Mirrors addListener. A starred name removes the stored prefix pattern and then detaches
        // the listener from current matches. An exact name removes its stored pattern and detaches
        // only when the property exists. Lookup failures are ignored.
        Property property = null;
        if (name.endsWith("*")) {
            name = name.substring(0, name.length() - 1);
            // A new instance holding the same listener and prefix identifies the entry to remove,
            // through PatternListener.equals.
            final PatternListener newListener = new PatternListener(listener, name);
            this.patternPropertyListeners.remove(newListener);

            try {
                final Enumeration props = getProperties(name);
                while (props.hasMoreElements()) {
                    Property p = (Property)props.nextElement();
                    p.removeListener(listener);
                }
            }
            catch (PropertyException e) {}
        }
        else {
            try {
                property = getProperty(name);
                final PatternListener newListener = new PatternListener(listener, name);
                this.patternPropertyListeners.remove(newListener);
                property.removeListener(listener);
            }
            catch (PropertyException e) {}
        }

    }

    /**
     * 
     * Add property listener via ListIterator.
     * @param property Property
     */
    private void addPropertyListener(Property property) {
        // Each stored pattern is tested as a prefix of the property name, and the length check
        // keeps substring in range. Example: "device.settings." (16 characters) against
        // "device.settings.vvm.x" compares 16 characters and attaches; against "device.set" it is
        // skipped by length.
        ListIterator iter = this.patternPropertyListeners.listIterator();
        while (iter.hasNext()) {
            PatternListener patternlistener = (PatternListener)iter.next();
            if (patternlistener.pattern.length() <= property.getName().length()) {
                if (property.getName().substring(0, patternlistener.pattern.length()).
                    equals(patternlistener.pattern)) {
                    property.addListener((IPropertyListener)patternlistener.theListener);
                }
            }
        }
    }

    /**
     * 
     * Load the properties of the store enumeration into the tree;
     * entries that cannot be built are deleted from the store.
     * @param store PropertyStore
     */
    private void retrieveProperties(Enumeration propenum, PropertyStore store) {
        // Each id is given to the store with a null object, and the store builds the Property. A
        // built one is marked persisted under that id, bound to this store and the queue manager,
        // initialized, mapped under its own name, and given its matching pattern listeners. Called
        // only from buildTree, without the map lock.
        while (propenum.hasMoreElements()) {

            // get the property ID
            Object id = propenum.nextElement();

            Property property = store.updatePropertyObject(id, null);

            if (property != null) {
                property.setPropertyId(id);
                property.setPersist(true);
                property.setPropertyStore(store);
                property.setQueueManager(getQueueManager());
                property.initialize();
                
                // A plain put: a name already in the map is replaced, so a platform entry
                // overrides a native entry with the same name.
                theTree.put(property.getName(), property);
                
                addPropertyListener(property);
            }
            else {
                // unable to construct object so delete from store
                store.deleteProperty(id);
            }
        }
    }

    /**
     * 
     * Returns factory reset mode.
     * 
     * @return boolean
     */
    private static boolean isFactoryResetting()
    {
        // Reads the static flag raised by resetListener. onUnload uses it to choose between
        // committing everything plus removing user data, and the normal path.
        return ((factoryResetTriggered == true));
    }
    
    protected int getQueuePriority()
    {
        return 5;
    }

    /*
     * Manual tests for value restrictions and the defaultable
     * and provisional property interfaces.
     */
    final private class UnitTest
    {

        /**
         * Prints each value next to its expected text, so results are checked by reading the
         * output; nothing asserts. The MinMax cases move the bounds around the current value to
         * show how the property responds to a bound change.
         */
        void testMatchingProperties() {
            String[] list = { "greta", "ilse", "moss", "pryor" };
            StringMatchProperty smp = new StringMatchProperty("greta", list);
            System.out.println("Value (expect greta) " + smp.getValue());
            smp.setValue("moss");
            System.out.println("Value (expect moss) " + smp.getValue());
            smp.setValue("tobin");
            System.out.println("Value (expect moss) " + smp.getValue());
            String[] list2 = { "greta", "ilse", "moss", "pryor", "tobin" };
            smp.setAllowedValues(list2);
            smp.setValue("tobin");
            System.out.println("Value (expect tobin) " + smp.getValue());
            String[] list3 = { "greta", "ilse", "moss", "pryor" };
            smp.setAllowedValues(list3);
            System.out.println("Value (expect greta) " + smp.getValue());

            // test MinMaxIntegerProperty
            cip.props.MinMaxIntegerProperty mmip = new cip.props.MinMaxIntegerProperty(1, 10, 0);
            System.out.println("Value (expect 1) " + mmip.getValue());
            mmip.setValue(5);
            System.out.println("Value (expect 5) " + mmip.getValue());
            mmip.setValue(11);
            System.out.println("Value (expect 5) " + mmip.getValue());
            mmip.setValue(-1);
            System.out.println("Value (expect 5) " + mmip.getValue());

            // test min
            mmip.setMinValue(-2);
            mmip.setValue(-1);
            System.out.println("Value (expect -1) " + mmip.getValue());

            // test max
            mmip.setMaxValue(12);
            mmip.setValue(11);
            System.out.println("Value (expect 11) " + mmip.getValue());
            mmip.setMaxValue(9);
            System.out.println("Value (expect 8) " + mmip.getValue());

            // test min again
            mmip.setValue(1);
            mmip.setMinValue(3);
            System.out.println("Value (expect 4) " + mmip.getValue());

            // test MinMaxShortProperty
            cip.props.MinMaxShortProperty mmsp =
                new cip.props.MinMaxShortProperty((short)2, (short)10, (short)0);
            System.out.println("Value (expect 2) " + mmsp.getValue());
            mmsp.setValue((short)5);
            System.out.println("Value (expect 5) " + mmsp.getValue());
            mmsp.setValue((short)11);
            System.out.println("Value (expect 5) " + mmsp.getValue());
            mmsp.setValue((short)-1);
            System.out.println("Value (expect 5) " + mmsp.getValue());

            // test min
            mmsp.setMinValue((short)-2);
            mmsp.setValue((short)-1);
            System.out.println("Value (expect -1) " + mmsp.getValue());

            // test max
            mmsp.setMaxValue((short)12);
            mmsp.setValue((short)11);
            System.out.println("Value (expect 11) " + mmsp.getValue());
            mmsp.setMaxValue((short)9);
            System.out.println("Value (expect 8) " + mmsp.getValue());

            // test min again
            mmsp.setValue((short)1);
            mmsp.setMinValue((short)3);
            System.out.println("Value (expect 4) " + mmsp.getValue());
        }
        
        /**
         * Prints and removes any earlier device.settings.apple.* properties, adds six persisted
         * ones with defaults 10 to 60, prints them while reverting each to its default, then
         * prints them again. A missing match at the start is caught and logged.
         */
        void testDefaultableInterface() {
            try {
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Get default values from flash");
                
                Enumeration e = getProperties("device.settings.apple.*");
                while (e.hasMoreElements()) {
                    Property p = (Property)e.nextElement();
                    String s;
                    s = "Name: " + p.getName() + " " + p.getPersistentValue() + " " +
                        p.getDefaultableIF().getDefaultValue();
                    TraceDefaults.traceInterface.
                        info(this.getClass().getName(), "?", s);
                }

            }
            catch (PropertyException ex) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex.getMessage());
            }

            try {
                removeProperties("device.settings.apple.*");
            }
            catch (PropertyException ex1) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex1.getMessage());
            }

            try {
                Enumeration e = getProperties("device.settings.apple.*");
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Device.Settings.Apple.*");

                while (e.hasMoreElements()) {
                    Property p = (Property)e.nextElement();
                    TraceDefaults.traceInterface.
                        info(this.getClass().getName(), "?", "Name: " + p.getName());
                }
            }
            catch (PropertyException ex1) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex1.getMessage());
            }

            TraceDefaults.traceInterface.
                info(this.getClass().getName(), "?", "Add property");

            // Each property is built with 1 and then given its own default through addProperty.
            IntegerProperty p1 = new IntegerProperty(1);
            IntegerProperty p2 = new IntegerProperty(1);
            IntegerProperty p3 = new IntegerProperty(1);
            IntegerProperty p4 = new IntegerProperty(1);
            IntegerProperty p5 = new IntegerProperty(1);
            IntegerProperty p6 = new IntegerProperty(1);
            
            addProperty(p1, "device.settings.apple.1", true, new Integer(10));
            addProperty(p2, "device.settings.apple.2", true, new Integer(20));
            addProperty(p3, "device.settings.apple.3", true, new Integer(30));
            addProperty(p4, "device.settings.apple.4", true, new Integer(40));
            addProperty(p5, "device.settings.apple.5", true, new Integer(50));
            addProperty(p6, "device.settings.apple.6", true, new Integer(60));

            Enumeration e = getProperties("device.settings.apple.*");

            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Device.Settings.Apple.*");
            while (e.hasMoreElements()) {
                Property p = (Property)e.nextElement();
                String s;
                s = "Name: " + p.getName() + " " + p.getPersistentValue() + " " +
                    p.getDefaultableIF().getDefaultValue();
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", s);
                // Reverting while walking is allowed because the enumeration is a copied list.
                p.getDefaultableIF().revertToDefault();
            }

            e = getProperties("device.settings.apple.*");
            while (e.hasMoreElements()) {
                Property p = (Property)e.nextElement();
                String s;
                s = "Name: " + p.getName() + " " + p.getPersistentValue() + " " +
                    p.getDefaultableIF().getDefaultValue();
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", s);
            }
        }

        /**
         * Sets provisional values in map order, prints them, commits each provisional value, and
         * prints the final state.
         */
        void testProvisionalInterface() {
            try {
                removeProperties("device.settings.apple.*");
            }
            catch (PropertyException ex1) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex1.getMessage());
            }

            try {
                Enumeration e = getProperties("device.settings.apple.*");
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Device.Settings.Apple.*");

                while (e.hasMoreElements()) {
                    Property p = (Property)e.nextElement();
                    TraceDefaults.traceInterface.
                        info(this.getClass().getName(), "?", "Name: " + p.getName());
                }
            }
            catch (PropertyException ex1) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex1.getMessage());
            }

            TraceDefaults.traceInterface.
                info(this.getClass().getName(), "?", "Add property");

            IntegerProperty p1 = new IntegerProperty(1);
            IntegerProperty p2 = new IntegerProperty(1);
            IntegerProperty p3 = new IntegerProperty(1);
            IntegerProperty p4 = new IntegerProperty(1);
            IntegerProperty p5 = new IntegerProperty(1);
            IntegerProperty p6 = new IntegerProperty(1);
            
            addProperty(p1, "device.settings.apple.1", true, new Integer(10));
            addProperty(p2, "device.settings.apple.2", true, new Integer(20));
            addProperty(p3, "device.settings.apple.3", true, new Integer(30));
            addProperty(p4, "device.settings.apple.4", true, new Integer(40));
            addProperty(p5, "device.settings.apple.5", true, new Integer(50));
            addProperty(p6, "device.settings.apple.6", true, new Integer(60));

            Enumeration e = getProperties("device.settings.apple.*");

            // i follows the map's name order, so device.settings.apple.1 gets 10 and
            // device.settings.apple.6 gets 60.
            int i = 1;

            TraceDefaults.traceInterface.
                info(this.getClass().getName(), "?", "Device.Settings..*");
            while (e.hasMoreElements()) {
                Property p = (Property)e.nextElement();
                String s;
                s = "Name: " + p.getName() + " " + p.getPersistentValue() + " " +
                    p.getProvisionalIF().getProvisionalValue();
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", s);
                p.getProvisionalIF().setProvisionalValue(new Integer(i * 10));
                i++;
            }

            e = getProperties("device.settings.apple.*");
            while (e.hasMoreElements()) {
                Property p = (Property)e.nextElement();
                String s;
                s = "Name: " + p.getName() + " " + p.getPersistentValue() + " " +
                    p.getProvisionalIF().getProvisionalValue();
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", s);
                p.getProvisionalIF().commitProvisionalValue();
            }

            e = getProperties("device.settings.apple.*");
            while (e.hasMoreElements()) {
                Property p = (Property)e.nextElement();
                String s;
                s = "Name: " + p.getName() + " " + p.getPersistentValue() + " " +
                    p.getProvisionalIF().getProvisionalValue();
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", s);
            }
        }

        /**
         * Clears four prefixes, adds fifteen persisted properties whose names share words, and
         * prints each prefix query to show that matching uses leading characters only.
         */
        void testRemoveAddProperties() {
            try {
                removeProperties("device.settings.apple.*");
                removeProperties("device.settings.orange.*");
                removeProperties("device.settings.banana.*");
                removeProperties("device.settings.pear.*");
            }
            catch (PropertyException ex1) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex1.getMessage());
            }

            try {
                Enumeration e = getProperties("device.settings.apple.*");
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Device.Settings.Apple.*");
                while (e.hasMoreElements()) {
                    Property p = (Property)e.nextElement();
                    TraceDefaults.traceInterface.
                        info(this.getClass().getName(), "?", "Name: " + p.getName());
                }
            }
            catch (PropertyException ex1) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex1.getMessage());
            }

            try {
                Enumeration e = getProperties("device.settings.orange.*");
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Device.Settings.Orange.*");
                while (e.hasMoreElements()) {
                    Property p = (Property)e.nextElement();
                    TraceDefaults.traceInterface.
                        info(this.getClass().getName(), "?", "Name: " + p.getName());
                }
            }
            catch (PropertyException ex1) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex1.getMessage());
            }

            try {
                Enumeration e = getProperties("device.settings.banana.*");
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Device.Settings.Banana.*");
                while (e.hasMoreElements()) {
                    Property p = (Property)e.nextElement();
                    TraceDefaults.traceInterface.
                        info(this.getClass().getName(), "?", "Name: " + p.getName());
                }
            }
            catch (PropertyException ex1) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex1.getMessage());
            }

            try {
                Enumeration e = getProperties("device.settings.pear.*");
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Device.Settings.Pear.*");
                while (e.hasMoreElements()) {
                    Property p = (Property)e.nextElement();
                    TraceDefaults.traceInterface.
                        info(this.getClass().getName(), "?", "Name: " + p.getName());
                }
            }
            catch (PropertyException ex1) {
                TraceDefaults.traceInterface.
                    debug(this.getClass().getName(), "?", ex1.getMessage());
            }

            TraceDefaults.traceInterface.
                info(this.getClass().getName(), "?", "Add properties");

            IntegerProperty p1 = new IntegerProperty(1);
            IntegerProperty p2 = new IntegerProperty(1);
            IntegerProperty p3 = new IntegerProperty(1);
            IntegerProperty p4 = new IntegerProperty(1);
            IntegerProperty p5 = new IntegerProperty(1);
            IntegerProperty p6 = new IntegerProperty(1);
            IntegerProperty p7 = new IntegerProperty(1);
            IntegerProperty p8 = new IntegerProperty(1);
            IntegerProperty p9 = new IntegerProperty(1);
            IntegerProperty p10 = new IntegerProperty(1);
            IntegerProperty p11 = new IntegerProperty(1);
            IntegerProperty p12 = new IntegerProperty(1);
            IntegerProperty p13 = new IntegerProperty(1);
            IntegerProperty p14 = new IntegerProperty(1);
            IntegerProperty p15 = new IntegerProperty(1);

            addProperty(p1, "device.settings.apple.1", true);
            addProperty(p2, "device.settings.apple.2", true);
            addProperty(p3, "device.settings.apple.3", true);
            addProperty(p4, "device.settings.apple.4", true);
            addProperty(p5, "device.settings.apple.5", true);
            addProperty(p6, "device.settings.apple.6", true);
            // Sorts after apple.6 and appears in the apple.* query. The banana.* query does not
            // see it, because it does not start with device.settings.banana.
            addProperty(p7, "device.settings.apple.banana.1.3", true);
            addProperty(p8, "device.settings.orange.1", true);
            addProperty(p9, "device.settings.orange.2", true);
            addProperty(p10, "device.settings.orange.3", true);
            addProperty(p11, "device.settings.banana.1", true);
            addProperty(p12, "device.settings.banana.apple", true);
            addProperty(p13, "device.settings.banana.c", true);
            addProperty(p14, "device.settings.pear.banana", true);
            addProperty(p15, "device.settings.orange.apple", true);

            Enumeration e = getProperties("device.settings.apple.*");
            TraceDefaults.traceInterface.
                info(this.getClass().getName(), "?", "Device.Settings.Apple.*");
            while (e.hasMoreElements()) {
                Property p = (Property)e.nextElement();
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Name: " + p.getName());
            }

            e = getProperties("device.settings.orange.*");
            TraceDefaults.traceInterface.
                info(this.getClass().getName(), "?", "Device.Settings.Orange.*");
            while (e.hasMoreElements()) {
                Property p = (Property)e.nextElement();
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Name: " + p.getName());
            }

            e = getProperties("device.settings.banana.*");
            TraceDefaults.traceInterface.
                info(this.getClass().getName(), "?", "Device.Settings.Banana.*");
            while (e.hasMoreElements()) {
                Property p = (Property)e.nextElement();
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Name: " + p.getName());
            }

            e = getProperties("device.settings.pear.*");
            TraceDefaults.traceInterface.
                info(this.getClass().getName(), "?", "Device.Settings.Pear.*");
            while (e.hasMoreElements()) {
                Property p = (Property)e.nextElement();
                TraceDefaults.traceInterface.
                    info(this.getClass().getName(), "?", "Name: " + p.getName());
            }
        }
    }

    /**
     * Adapts the cip list iterator to java.util.Enumeration; getProperties returns one over its
     * copied match list.
     */
    class PropertyEnumeration implements Enumeration
    {
        private ListIterator iterator;

        public PropertyEnumeration(ListIterator iterator) {
            this.iterator = iterator;
        }

        public boolean hasMoreElements() {
            return iterator.hasNext();
        }

        public Object nextElement() {
            return iterator.next();
        }
    }

    /**
     * Pairs a listener with a lowercased name prefix. equals compares class, listener and pattern
     * rather than identity, so removeListener can name an entry with a new instance. The prefix
     * itself is matched in addPropertyListener, not here.
     */
    private class PatternListener
    {
        private PatternListener(Interface listener, String pattern) {
            this.theListener = listener;
            // Lowercased so patterns compare against the lowercased keys in the map.
            this.pattern = pattern.toLowerCase();
        }
        public boolean equals(Object other) {
            if (other != null && other.getClass() == this.getClass()) {
                PatternListener pl = (PatternListener)other;
                if (pl.theListener.equals(this.theListener) && pl.pattern.equals(this.pattern)) {
                    return true;
                }
            }
            return false;
        }
        private Interface theListener;
        private String pattern;
    }


}
