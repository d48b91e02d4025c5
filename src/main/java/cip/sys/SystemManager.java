/*
 * Boots and tears down the device's Java runtime through one static registry. main loads the trace
 * modules on the calling thread, then starts a loader thread. That thread creates and loads the
 * fixed startup modules, then the property-configured and built-in application modules, and
 * finally marks the shared system-state property running. Modules, services keyed by interface
 * class, named resources and per-priority message queue threads live in static collections that
 * other code reaches through static getters. Reset events and load failures set a new state and
 * signal a condition. The waiting loader thread then unloads modules in reverse order, stops queue
 * threads and calls a StaticInitializer hook, while a watchdog thread forces that hook if
 * unloading does not finish within its timeout.
 */
package cip.sys;

import cip.app.AppDataRepository;
import cip.app.Application;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationManager;
import cip.app.BuiltInAppData;
import cip.app.IDynamicModuleListener;
import cip.app.INotifier;
import cip.app.Notification;
import cip.app.XsiAppData;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.UILibLoader;
import cip.help.IInfoListener;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.logger.TraceService;
import cip.props.IntegerProperty;
import cip.props.NativeRestartService;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import cip.props.StringProperty;
import cip.sipcc.JPlatUi;
import cip.srvc.JawsJni;
import cip.util.Condition;
import cip.util.ObjectFactory;
import cip.util.ThrowableHandler;
import cip.util.TimeFormat;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

//---------------------------------------------------------------------------
// Singleton class that manages the entire application.
//---------------------------------------------------------------------------
public final class SystemManager 
{
    /*------------------------------------------------------------------------    
       
        Untility method to trace with notice. 
        
    ------------------------------------------------------------------------*/

    public static void traceNotice(String text)
    {
        // The trace interface receives the text only when NOTICE is enabled, but the timestamped
        // copy on standard error below is printed regardless of level, so notices still reach the
        // console when tracing filters them out.
        if ( TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice("SystemManager", "?", "SystemManager n/a\t" + text);
        }

        System.err.println(TimeFormat.formatDateTimeString(new Date(System.currentTimeMillis()), true) + ", SystemManager n/a\t" + text);
    }

    /*-----------------------------------------------------------------    
       
        Untility method to trace with error. 
        
    -----------------------------------------------------------------*/

    public static void traceError( String text )
    {
        // Same pattern as traceNotice at CRIT level: trace output depends on the level, while the
        // standard error copy is always written.
        if ( TraceDefaults.checkLevel(Level.CRIT))
        {
            TraceDefaults.traceInterface.crit("SystemManager", "?", "SystemManager n/a\t" + text );
        }

        System.err.println(TimeFormat.formatDateTimeString(new Date(System.currentTimeMillis()), true) + ", SystemManager n/a\t" + text);
    }
    
    /*-----------------------------------------------------------------    
       
        Implementation of loadDynamicModule() method. This is called
        by the IDynamicModuleListener Proxy interface
        
    -----------------------------------------------------------------*/

    public static void loadDynamicModule( ApplicationDataIF adif )
    {
            // The module class is chosen from the concrete kind of application data: built-in apps
            // supply their own class, XSI apps are always wrapped in cip.app.XsiAppHolder, and any
            // other kind is traced and dropped without creating a module.
            Module module = null;

            if ( adif instanceof BuiltInAppData )
            {
                // A built-in module that the device capability table excludes returns early,
                // before creation, so it never enters the module list or the name map.
                BuiltInAppData appData = (BuiltInAppData)adif;

                //this module may not be supported
                if ( DeviceOtherCapabilities.doNotLoadModule(appData.getModuleName()))
                {
                    if ( TraceDefaults.checkLevel(Level.NOTICE) )
                    {
                        TraceDefaults.traceInterface.notice("SystemManager","loadDynamicModule"," does not support " + appData.getModuleName() );
                    }
                    return;
                }
                // createModule returns null when the object cannot be created or preload does not
                // report success; that null is not an early exit here but reaches the load step
                // below, where it is reported like any load failure.
                module = createModule(appData.getModuleName(), appData.getAppClass(), appData.getDescriptiveName());
            }
            else if ( adif instanceof XsiAppData )
            {
                XsiAppData xsiAppData = (XsiAppData)adif;
                // The XSI application's name doubles as the printable module name.
                module = createModule( xsiAppData.getModuleName(), "cip.app.XsiAppHolder", xsiAppData.getName());
            }
            else
            {
                // The type is unknown, so no module is created and the attempt ends after this
                // trace.
                if ( TraceDefaults.checkLevel(Level.ERROR) )
                {
                    String phrase = "sys.ErrorLoadingModule  ";
                    String[] params = {"module=" + adif.getModuleName() };
                    TraceDefaults.traceInterface.error("SystemManager", phrase + params[0], "Application Type unidentified");
                }
                return;
            }

            // set the application data into the new application before we start it up
            
            if ( module != null )
            {
                ((Application)module).setAppData( adif );
            }

            // The app data is attached before load is called, so the application already holds it
            // while loading. Every failure, including a null module, is caught and traced here, so
            // nothing is thrown back to the listener that called this method.
            try
            {
                // A false result from load is turned into a LoadException, so that a refused load
                // and an exception thrown by load go through the same tracing path.
                if ( module == null || !module.load() )
                {
                    throw new LoadException(module);
                }
            }
            catch (Throwable t)
            {
                ThrowableHandler.check(t,"SystemManager loading module " + module);
                if (TraceDefaults.checkLevel(Level.CRIT))
                {
                    String phrase = "sys.ErrorLoadingModule  ";
                    String[] params = {"module=" + module };      

                    TraceDefaults.traceInterface.crit("SystemManager", phrase + params[0], t.toString() );  
                }

                if (TraceDefaults.checkLevel(Level.CRIT))
                {
                    TraceDefaults.traceInterface.printStackTrace(t);
                }
            }
    }

    /*-----------------------------------------------------------------    
       
        Implementation of unloadDynamicModule() method. This is called
        by the IDynamicModuleListener Proxy interface
        
    -----------------------------------------------------------------*/

    public static void unloadDynamicModule( ApplicationDataIF adif )
    {
            // Looks the module up by its short name in moduleNameMap. If no module has that name,
            // getModule returns null, the unload call below throws NullPointerException inside the
            // try, moduleUnloaded ignores the null, and only the error is traced.
            Module module = null;

            module = getModule( adif.getModuleName() );

            try{
                module.unload();
            }
            catch( Throwable t )
            {
                // When unload throws, the module is removed from the list and the name map
                // directly, so it does not stay registered after a failed unload.
                moduleUnloaded( module );
                traceError( t.toString() );
            }
    }

    /*-----------------------------------------------------------------    
       
        Returns the current system state
        
    -----------------------------------------------------------------*/
    public static int getSystemState()
    {
        // Reports SYSTEM_LOADING while the state property is unassigned; otherwise returns its
        // current value, which is one of the SYSTEM_* constants declared further down.
        if ( systemStateProperty == null )
        {
            return SYSTEM_LOADING;
        }
        else
        {
            return systemStateProperty.getValue();
        }
    }

    /**
     * Initial capacities for the registries below; Hashtable and Vector grow past them as entries
     * are added.
     */
    private static final int INITIAL_NUM_SERVICES = 16;
    private static final int INITIAL_NUM_RESOURCES = 17;
    private static final int INITIAL_NUM_MODULES = 32;

    /**
     * Initial capacity of the priority-to-queue-thread map used by getMessageQueueThread.
     */
    private static final int INITIAL_NUM_QUEUE_THREADS = 8;

    /**
     * Returned by getDefaultQueueLength; the system queue threads created in getMessageQueueThread
     * use DEFAULT_SYSTEM_QUEUE_SIZE instead.
     */
    private static final int DEFAULT_QUEUE_LENGTH = 64;

    private static final String PROPERTY_BASE = "device.system.";
    /**
     * Holds the list of short names of the user-selected modules. For a name N, getModuleInfo
     * reads the class name from device.system.modules.N and the printable name from
     * device.system.modules.N.name.
     */
    private static final String PROPERTY_MODULES = PROPERTY_BASE + "modules";
    /**
     * Optional list loaded after the plain module list; if it cannot be read, loading only traces
     * the error and continues with an empty list.
     */
    private static final String TARGET_MODULES = PROPERTY_BASE + "targetmodules";
    /**
     * Optional list loaded after the target modules and before the built-in apps, with the same
     * fallback to an empty list.
     */
    private static final String CALL_CONTROL_MODULES = PROPERTY_BASE + "callcontrolmodules";
    private static final String PROPERTY_MODULES_BASE = PROPERTY_MODULES + ".";

    /**
     * These handles are null until the matching setter is called; the setters carry no checks, so
     * a later call replaces the earlier handle.
     */
    private static TimerManager timerManager;
    private static PropertyManagerServices propertyManager;
    private static ApplicationManager applicationManager;
    private static IInfoListener.Source helpManager;

    // list of modules to load
    // each one is {property name, class name, printable name}
    private static final String[][] startupModules = {
        { "timermgr",        "cip.sys.TimerManager",           "Timer Manager"        },
        { "propertymgr",     "cip.props.PropertyManager",      "Property Manager"     },
        { "reset",           "cip.sys.ResetService",           "Reset Service"        },
        { "upgrade",           "cip.sys.UpgradeService",           "Upgrade Service"        },
        { "localizationmgr", "cip.l10n.LocalizationManager",   "Localization Manager" }
    };

    /**
     * initializeTrace, called from main before the loader thread starts, loads these rows in array
     * order. Each row has the same {short name, class name, printable name} layout as
     * startupModules.
     */
    private static final String[][] traceModules = {

        //Unodoubly, trace manager should be at the top
        //of this list.

        { "traceManager",     "cip.logger.TraceManagerService",     "Trace Manager"     },
        { "traceService",    "cip.logger.TraceService",     "Trace Service"     }
    };

    /**
     * Maps an interface Class to its provider. Registering a second service for the same class
     * replaces the first.
     */
    private static final Hashtable<Class<?>, Service> services = new Hashtable<Class<?>, Service>(INITIAL_NUM_SERVICES);
    /**
     * Keyed by Resource.getName(), so a second resource with the same name replaces the first.
     */
    private static final Hashtable<String, Resource> resources = new Hashtable<String, Resource>(INITIAL_NUM_RESOURCES);
    /**
     * Modules in creation order. unloadAllModules walks this backwards, so the last module created
     * is the first one unloaded.
     */
    private static final Vector<Module> modules = new Vector<Module>(INITIAL_NUM_MODULES);
    /**
     * Short name to module. A duplicate short name overwrites the map entry, while both modules
     * stay in the vector.
     */
    private static final Hashtable<String, Module> moduleNameMap = new Hashtable<String, Module>(INITIAL_NUM_MODULES);
    /**
     * Advanced under the modules lock in addModule, even when preload later fails, so ids are
     * unique but can have gaps.
     */
    private static int nextModuleId;

    /*-----------------------------------------------------------------    
       
       Obtain a handle to the timer manage. 
       Only to be used internally to the timer family.
        
    -----------------------------------------------------------------*/
    public static TimerManager getTimerManager()
    {
        return timerManager;
    }
    
    /*-----------------------------------------------------------------    
       
       Set a handle to the timer manager
       Only to be used internally to the timer family.
        
    -----------------------------------------------------------------*/
    public static void setTimerManager(TimerManager tm)
    {
        timerManager = tm;
    }
    
    /*-----------------------------------------------------------------    
       
       Obtain a handle to the Application Manager 
       Only to be used internally to the app manager family.
        
    -----------------------------------------------------------------*/
    public static ApplicationManager getApplicationManager()
    {
        return applicationManager ;
    }
    
    /*-----------------------------------------------------------------    
       
       Set the Application Manager handle.
       Only to be used internally to the app manager family.
        
    -----------------------------------------------------------------*/
    public static void setApplicationManager(ApplicationManager am)
    {
        applicationManager = am;
    }

    /*-----------------------------------------------------------------    
       
       Obtain a handle to the Property Management service
        
    -----------------------------------------------------------------*/
    public static PropertyManagerServices getPropertyManager()
    {
        // loadStartupModules and getModuleInfo dereference this handle. It must therefore be set
        // by the time loadStartupModules registers the state property, which happens after the
        // startup modules are preloaded and before they are loaded.
        return propertyManager;
    }
    
    /*-----------------------------------------------------------------    
       
       Set the Property Manager service handle.
        
    -----------------------------------------------------------------*/
    public static void setPropertyManager(PropertyManagerServices pm)
    {
        propertyManager = pm;
    }    

    /*-----------------------------------------------------------------    
       
       Obtain a handle to the Help service
        
    -----------------------------------------------------------------*/
    public static IInfoListener.Source getHelpManager()
    {
        return helpManager;
    }

    /*-----------------------------------------------------------------    
       
       Set the Help service handle.
        
    -----------------------------------------------------------------*/
    public static void setHelpManager(IInfoListener.Source source)
    {
        helpManager = source;
    }

    /*-----------------------------------------------------------------    
       
       Returns the default length of a message queue. Can be overriden
       passed to the MessageQueueThread constructor.
        
    -----------------------------------------------------------------*/

    public static int getDefaultQueueLength()
    {
        // A constant; callers may pass a different length to the MessageQueueThread constructor.
        return DEFAULT_QUEUE_LENGTH;
    }

    /*-----------------------------------------------------------------    
       
       main entry point of SystemManager.
        
    -----------------------------------------------------------------*/
    public static void main(String[] args)
    {
        //This must be the first method called.
   
        StaticInitializer.onStartup();  
        
        // The trace modules are loaded here on the calling thread, before anything else is
        // started; args are scanned for trace level names during this step.
        initializeTrace( args );

        UILibLoader.initializeUI();
        
        // MainThread loads the remaining modules and then waits for a state change, so module
        // loading runs alongside the JawsJni and UI library initialisation that follow.
        mainThread = new MainThread();
        mainThread.start();
        JawsJni.initialize();
        
        UILibLoader.loadUILib();
    }

    /*-----------------------------------------------------------------    
       
       Register/unregister various services and resources. These a basic
       building blocks of the SystemManager.
       
       A Service is an interface to some functionality provided by a 
       module. A complete functional unit consisting of related classes
       and interfaces is called a Module.
       
       A Resource is some physical entity, such as an LED, a physical port,
       a pin, device file, etc., that should be registered with the 
       SystemManager in order for it to be allocated properly.
        
    -----------------------------------------------------------------*/

    /**
     * Register a Service.
     * @param cls the Class of the interface
     * @param service the Service implementation
     */
    public static void registerService(Class cls, Service service)
    {
        // Hashtable rejects null keys and values, so a null class or service throws
        // NullPointerException.
        services.put(cls, service);
    }

    /**
     * Unregister a Service.
     * @param cls the Class of the interface
     */
    public static void unregisterService(Class cls)
    {
        services.remove(cls);
    }

    /**
     * Get the Service by interface Class.
     * @param cls the Class of the interface
     * @return a Service
     */
    public static Service getService(Class cls)
    {
        // Returns null when no service is registered for the class.
        return services.get(cls);
    }

    /**
     * Return an array of all the Services.
     */
    public static Service[] getServices()
    {
        // Locking the Hashtable's own monitor holds off its synchronized put and remove during the
        // copy, so the size read and the enumeration see the same contents.
        synchronized (services)
        {
            final int size = services.size();
            Service[] array = new Service[size];
            Enumeration enumeration = services.elements();

            try
            {
                for (int i = 0; i < size; ++i)
                {
                    array[i] = (Service)enumeration.nextElement();
                }
            }
            catch (NoSuchElementException x)
            {
                // Reached only if the enumeration yields fewer elements than the size read; the
                // slots not yet filled stay null in the returned array.
                if (TraceDefaults.checkLevel(Level.CRIT))
                {
                    TraceDefaults.traceInterface.crit("SystemManager", "?", "internal error getting services");
                }
            }

            return array;
        }
    }

    /**
     * Register a Resource.
     * @param resource the Resource to register
     */
    public static void registerResource(Resource resource)
    {
        // The resource is put in the table before its registered callback runs, so getResource can
        // already find it during that callback.
        resources.put(resource.getName(), resource);
        resource.registered();
    }

    /**
     * Register an array of Resources.
     * @param resources the Resources to register
     */
    public static void registerResource(Resource[] resources)
    {
        // Registers elements in index order; a null element throws and stops the loop, leaving the
        // earlier elements registered.
        for (int i = 0; i < resources.length; ++i)
            registerResource(resources[i]);
    }

    /**
     * Unregister a Resource.
     * @param resource the Resource to unregister
     */
    public static void unregisterResource(Resource resource)
    {
        // Removal is by name, so this removes whatever resource is currently stored under that
        // name, even a different object, before notifying this one.
        resources.remove(resource.getName());
        resource.unregistered();
    }

    /**
     * Unregister an array of Resources.
     * @param resources the Resources to unregister
     */
    public static void unregisterResource(Resource[] resources)
    {
        for (int i = 0; i < resources.length; ++i)
            unregisterResource(resources[i]);
    }

    /**
     * Return an array of all the Resources.
     */
    public static Resource[] getResources()
    {
        synchronized (resources)
        {
            final int size = resources.size();
            Resource[] array = new Resource[size];
            Enumeration enumeration = resources.elements();

            try
            {
                for (int i = 0; i < size; ++i)
                {
                    array[i] = (Resource)enumeration.nextElement();
                }
            }
            catch (NoSuchElementException x)
            {
                if (TraceDefaults.checkLevel(Level.CRIT))
                {
                    TraceDefaults.traceInterface.crit("SystemManager", "?", "internal error getting resources");
                }
            }

            return array;
        }
    }

    /**
     * Get the Resource by name.
     * @param name the String name of the Resource
     * @return a Resource
     */
    public static Resource getResource(String name)
    {
        // Returns null for an unknown name.
        return resources.get(name);
    }

    /**
     * Return an array of all the Modules.
     */
    public static Module[] getModules()
    {
        // Returns a snapshot, so callers such as checkIfLoaded and unloadAllModules can iterate
        // while modules are added or removed.
        synchronized (modules)
        {
            Module[] array = new Module[modules.size()];
            modules.copyInto(array);

            return array;
        }
    }

    /**
     * Get a Module by its personal/short name.
     * @param name the String name of the Module
     * @return a Module
     */
    public static Module getModule(String name)
    {
        // Returns null for an unknown name; with duplicate short names, it returns the module
        // registered last.
        return moduleNameMap.get(name);
    }


    /**
     * The Module class object is looked up once and cached in moduleClass, then passed to
     * ObjectFactory.create with the class name. The result is cast to Module and registered
     * through addModule.
     */
    private static Module createModule(String moduleName, String className, String printableName)
    {
        Class c;

        c = moduleClass==null ? moduleClass=classOf("cip.sys.Module") : moduleClass;
        return addModule((Module)ObjectFactory.create(className, c), moduleName, printableName);
    }

    /**
     * Same as the string form but takes a Class object; this is the form built-in application data
     * uses.
     */
    private static Module createModule(String moduleName, Class cl, String printableName)
    {
        Class c;

        c = moduleClass==null ? moduleClass=classOf("cip.sys.Module") : moduleClass;
        return addModule((Module)ObjectFactory.create(cl, c), moduleName, printableName);
    }

    /**
     * The module is added to the list and the name map, and the listener is attached, before
     * preload, so the module is already findable by name and its listener is in place while
     * preload runs. If preload throws, these three steps are undone. If preload returns false, the
     * module stays registered but null is returned, and callers treat that as a load failure.
     */
    private static Module addModule(Module module, String moduleName, String printableName)
    {
        boolean okToLoad = false;

        if (module != null)
        {
            synchronized (modules)
            {
                // Example: on a fresh start the first module created gets id 0, the next gets id
                // 1, and so on, including modules whose preload then fails.
                int id = nextModuleId++;

                modules.addElement(module);
                moduleNameMap.put(moduleName, module);
                module.addListener(moduleListener);

                try
                {
                    okToLoad = module.preload(id, moduleName, printableName);
                }
                catch (Throwable t)
                {
                    ThrowableHandler.check(t,"SystemManager preloading module " + module);
                    if (TraceDefaults.checkLevel(Level.CRIT))
                    {
                        TraceDefaults.traceInterface.crit("SystemManager", "?", "Error preloading module " + module + ": " + t);
                        TraceDefaults.traceInterface.printStackTrace(t);
                    }

                    modules.removeElement(module);
                    moduleNameMap.remove(moduleName);
                    module.removeListener(moduleListener);
                }
            }
        }

        return (okToLoad ? module : null);
    }

    /**
     * Example: for short name abc, reads device.system.modules.abc as the class name and
     * device.system.modules.abc.name as the printable name. A PropertyException from either lookup
     * makes the whole result null, which the caller turns into a LoadException.
     */
    private static String[] getModuleInfo(String moduleName)
    {
        String[]        moduleInfo = new String[2];

        try
        {
            String propertyBase = PROPERTY_MODULES_BASE + moduleName;
            StringProperty p;

            // first get the class name
            p = (StringProperty)propertyManager.getProperty(propertyBase);
            moduleInfo[0] = p.getValue();

            // then get the printable name
            p = (StringProperty)propertyManager.getProperty(propertyBase + ".name");
            moduleInfo[1] = p.getValue();
        }
        catch (PropertyException x)
        {
            moduleInfo = null;
        }

        return moduleInfo;
    }

    /**
     * Each trace module not already present is created and loaded. A module that cannot be created
     * is skipped, and the result of load is not checked.
     */
    public static void initializeTrace( String[] args )
    {
        int number = traceModules.length;
        for (int k = 0; k < number; ++k)
        {
            String moduleName = traceModules[k][0];

            // Compares short names against a fresh snapshot of the module list.
            if ( checkIfLoaded(moduleName) )
            {
                if ( TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info("SystemManager","?", moduleName + " already loaded.");
                }
            }
            else
            {
                // if unable to create module, pass it by and try the next one.
                Module module = createModule(moduleName,traceModules[k][1], traceModules[k][2]);

                // The meat of what we want, is loaded. 
                if ( module != null )
                {
                    module.load();
                }

                // Now, check if we've been given any arguments,
                // if so, go through them and see if any of them
                // are tracelevels, if so valid, set the new value.
                if ( ( args != null ) && ( args.length > 0 ) && ( module instanceof cip.logger.TraceService) )
                {
                    // Only the module that is a TraceService instance receives the level
                    // arguments, and only after it has loaded. An argument counts as a level only
                    // when the name of the Level it converts to equals the argument, ignoring
                    // case; each matching argument is passed on in order.
                    Level tmpLevel = null;

                    for ( int i = 0; i < args.length; i ++ )
                    {
                        tmpLevel = Level.toLevel(args[i]);
                        if ( tmpLevel.toString().equalsIgnoreCase(args[i]) )
                        {
                            TraceService.setInitAppLevel( tmpLevel );
                        }
                    }
                }
            }
        }

       if ( TraceDefaults.checkLevel(Level.DEBUG))
       {
          TraceDefaults.traceInterface.debug("SystemManager", "?", "After initialization of Trace Modules");
       }
    }


    /**
     * Runs on MainThread in phases. First it creates and preloads every startup module, registers
     * the state property and loads those modules in table order; then it loads the UI phrases and
     * pages. Next it creates the configured, target, call-control and built-in modules and loads
     * them in that order. Any LoadException halts loading and calls error(), which MainThread then
     * handles. On success it subscribes to reset events, starts taking dynamic module requests and
     * sets SYSTEM_RUNNING.
     */
    private static void loadStartupModules()
    {
        getModules();

        try
        {
            // first load all startup modules
            int number = startupModules.length;
            // Every startup module is created and preloaded before any is loaded, so a creation
            // failure stops startup before any startup module runs its load.
            Module[]    loadingList = new Module[number];
            int         loadingCount = 0;

            for (int k = 0; k < number; ++k)
            {
                String moduleName = startupModules[k][0];

                // A startup module that a trace load or an earlier step already created is skipped
                // instead of being created twice.
                if ( checkIfLoaded(moduleName) )
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                       TraceDefaults.traceInterface.info("SystemManager", "?", moduleName + " already loaded.");
                }
                else
                {
                    String className = startupModules[k][1];
                    String printableName = startupModules[k][2];
                    Module module = createModule(moduleName, className, printableName);

                    // if there was a problem, punt
                    if (module == null)
                       throw new LoadException(moduleName + "/\"" + printableName + "\"");

                    // loadingCount counts only the modules created here, so skipped entries leave
                    // no gaps in loadingList.
                    loadingList[loadingCount++] = module;
                }
            }
            
            try
            {
            	// The state property is set to SYSTEM_LOADING and published as
            	// device.system.systemstate only now, because this uses propertyManager. A
            	// PropertyException here is traced at DEBUG level only, and loading continues.
            	systemStateProperty.setValue(SYSTEM_LOADING);
                propertyManager.addProperty(systemStateProperty,"device.system.systemstate",false);
            }
            catch(PropertyException px)
            {
            	if ( TraceDefaults.checkLevel(Level.DEBUG) )
            	{
            		TraceDefaults.traceInterface.printStackTrace(px);
            	}
            }

            // Loads run while holding the modules lock, so getModules, addModule and
            // moduleUnloaded on other threads wait until every startup module has loaded. The
            // first failure aborts the remaining loads.
            synchronized (modules)
            {
                for (int k = 0; k < loadingCount; ++k)
                {
                    Module module = loadingList[k];

                    try
                    {
                        if (!module.load())
                            throw new LoadException(module);
                    }
                    catch (Throwable t)
                    {
                        ThrowableHandler.check(t,"SystemManager loading module " + module);
                        if (TraceDefaults.checkLevel(Level.CRIT))
                        {
                           TraceDefaults.traceInterface.crit("SystemManager", "?", "error loading module " + module + ": " + t);
                        }

                        if (TraceDefaults.checkLevel(Level.CRIT))
                        {
                            TraceDefaults.traceInterface.printStackTrace(t);
                        }


                        // The failure is rethrown as a new LoadException, so the outer handler
                        // stops startup rather than continuing with the next module.
                        throw new LoadException(module);
                    }
                }
            }


            // Phrases and pages are loaded after the startup modules, including the localization
            // manager, have loaded and before any configured module is created.
            UILibLoader.loadUILibPhrases();
            UILibLoader.loadPages();

            // now load all the modules selected by the user
            StringListProperty p;
            String[][] moduleInfo;

            try
            {
                // The plain module list is mandatory: a PropertyException here goes to the handler
                // at the end, which turns it into a fatal LoadException.
                p = (StringListProperty)propertyManager.getProperty(PROPERTY_MODULES);

                String[] targetModules = new String[0];
                String[] callControlModules = new String[0];

                try
                {
                    StringListProperty targetProperty = (StringListProperty)propertyManager.getProperty(TARGET_MODULES);
                    targetModules = targetProperty.getValue();
                }
                catch(PropertyException pe)
                {
                    traceError("Encountered Property Exception while getting: "+TARGET_MODULES);
                }
                try
                {
                    StringListProperty callControlProperty = (StringListProperty)propertyManager.getProperty(CALL_CONTROL_MODULES);
                    callControlModules = callControlProperty.getValue();
                }
                catch(PropertyException pe)
                {
                    traceError("Encountered Property Exception while getting: "+CALL_CONTROL_MODULES);
                }
                
			String testModulesPropName = "device.system.testmodules";
                try
                {
				StringListProperty testModulesProperty = (StringListProperty)propertyManager.getProperty(testModulesPropName);
				testModulesProperty.getValue();
			}
			catch(PropertyException pe)
			{
                    traceError("Encountered Property Exception while getting: "+testModulesPropName);
                }
                                			
                String[] moduleNames = p.getValue();
                
                // Built-in applications to start come from the repository, not from properties;
                // they are created after all property-listed modules.
                List const_builtInAppData = AppDataRepository.getStartupAppList();
                
                // A single counter k walks four ranges. Example: with 3 configured, 2 target, 1
                // call-control and 4 built-in entries, k 0–2 read moduleNames, k 3–4 read
                // targetModules[k-3], k 5 reads callControlModules[k-5], and k 6–9 read the
                // built-in list at k-6. The list array has room for all 10 modules.
                number = moduleNames.length + targetModules.length + callControlModules.length + const_builtInAppData.size();
                Module[]    list = new Module[number];

                Module module = null;
                // number is reused as the fill count for list, advanced only when a module is
                // actually created.
                number = 0;

                for (int k = 0; k < 
                	( moduleNames.length + targetModules.length + callControlModules.length + const_builtInAppData.size() ) ; ++k)
                {
                    String printableName = null;
                    
                    //pass a traditional module from ether Normal, Target or CallControl.
                    if ( k < ( moduleNames.length + targetModules.length + callControlModules.length ) )
                    {
                        String moduleName = "";

                        if( k < moduleNames.length )
                        {
                            moduleName = moduleNames[k];
                        }
                        else if( k < moduleNames.length + targetModules.length )
                        {
                            moduleName = targetModules[k - moduleNames.length];
                        }
                        else//call control module.
                        {
                            moduleName = callControlModules[k - (moduleNames.length + targetModules.length)];
                        }

                        //this module may not be supported
                        if ( DeviceOtherCapabilities.doNotLoadModule(moduleName) )
                        {
                            // An unsupported module is skipped with a notice, not treated as an
                            // error.
                            traceNotice( "" + moduleName + " is not supported" );
                            continue;
                        }

                        // createModule adds each module to the list as soon as it is created, so a
                        // name that appears twice across the lists is created only once.
                        if ( checkIfLoaded(moduleName) )
                        {
                            traceNotice(""+moduleName+" already loaded. Continue.");
                            continue;
                        }
           			
                        moduleInfo = new String[1][];
                        // A module named in a list but lacking its class and name properties halts
                        // startup.
                        moduleInfo[0] = getModuleInfo(moduleName);

                        if (moduleInfo[0] == null)
                        {
                           throw new LoadException("\"" + moduleName + "\" could not be found");
                        }

                        String className = moduleInfo[0][0];
                        printableName = moduleInfo[0][1];

                        module = createModule(moduleName, className, printableName);
                    }
                    else//pass a builtin-app type
                    {
                        // Built-in entries are checked only against the capability table, not
                        // against modules that are already loaded.
                        BuiltInAppData biapp = (BuiltInAppData)const_builtInAppData.get( k - ( moduleNames.length + targetModules.length + callControlModules.length ) );

                        String moduleName = biapp.getModuleName();

                        //this builtin-app module may not be supported
                        if ( DeviceOtherCapabilities.doNotLoadModule(moduleName) )
                        {
                            traceNotice( "builtin-app:" + moduleName + " is not supported" );
                            continue;
                        }

                        printableName = biapp.getDescriptiveName();;

                        // Created from the Class the app data supplies; the data is attached
                        // before the load loop below runs.
                        module = createModule( moduleName, biapp.getAppClass(), printableName );

                        if( module != null )
                        {
                            ((Application)module).setAppData( biapp );
                        }
                    }

                    // if there was a problem, punt
                    if (module == null)
                       throw new LoadException(printableName);

                    // A null module has already thrown above, so every slot up to number holds a
                    // created module.
                    list[number++] = module;

                }

                // Same locking and first-failure-aborts rule as the startup module loads.
                synchronized (SystemManager.modules)
                {
                    for (int k = 0; k < number; ++k)
                    {
                        module = list[k];

                        try
                        {
                            if (!module.load())
                              throw new LoadException(module);
                        }
                        catch (Throwable t)
                        {
                            ThrowableHandler.check(t,"SystemManager loading module " + module);
                            if (TraceDefaults.checkLevel(Level.CRIT))
                            {
                                TraceDefaults.traceInterface.crit("SystemManager", "?", "error loading module " + module + ": " + t);
                            }

                            if (TraceDefaults.checkLevel(Level.CRIT))
                            {
                                TraceDefaults.traceInterface.printStackTrace(t);
                            }

                            throw new LoadException(module);
                        }
                    }
                }

            }
            catch (PropertyException x)
            {
                // Missing or unreadable module properties end startup through the same path as a
                // module failure.
                throw new LoadException("Error querying PropertyManager: " + x);
            }
        }
        catch (LoadException x)
        {
            if (TraceDefaults.checkLevel(Level.CRIT))
            {
               TraceDefaults.traceInterface.crit("SystemManager", "?", x.getMessage() + ", loading halted");
            }
            TraceDefaults.traceInterface.printStackTrace(x);
            // After a halt, the method returns before subscribing to resets, adding the dynamic
            // module listener or setting SYSTEM_RUNNING. The state becomes SYSTEM_FATAL_ERROR, and
            // MainThread runs onLoadError.
            error();
            return;
        }

        ((IReset)getService(iResetClass==null ? iResetClass=classOf("cip.sys.IReset") : iResetClass).getInterface(iResetClass==null ? iResetClass=classOf("cip.sys.IReset") : iResetClass)).subscribe(theResetListener);

        // After the reset subscription above, dynamic load and unload requests are wired in.
        // theDynamicModuleListener is wrapped in a dispatcher and a proxy from the application
        // manager's queue manager, and that proxy is added as the application manager's listener.
        IDynamicModuleListener.Proxy proxy   = 
            (IDynamicModuleListener.Proxy)getApplicationManager().getQueueManager().createProxy( new IDynamicModuleListener.Dispatcher(theDynamicModuleListener), IDynamicModuleListener.FAMILY );
        
        getApplicationManager().addListener( proxy );  

        // Reached only when every module has loaded.
        systemStateProperty.setValue(SYSTEM_RUNNING);

        // displayResettingNotification later shows this cached text. Taking it here, after the
        // localization manager has loaded, avoids a phrase lookup during teardown; a teardown
        // begun before this point shows the initial value instead.
        cachedPhraseText = PhraseTags.getPhraseText(PhraseTags.Resetting);
    }

    /**
     * Every state-change request writes the state and signals moduleCondition under moduleObject,
     * so the write and the signal happen as a pair. MainThread reads the state after waking, and
     * acts on whichever value is current at that moment.
     */
    public static void shutdown()
    {
        synchronized (moduleObject)
        {
           systemStateProperty.setValue(SYSTEM_SHUTTING_DOWN);
           moduleCondition.set();
        }
    }

    /**
     * Called by the reset listener for hard and factory resets.
     */
    private static void restart()
    {
        synchronized (moduleObject)
        {
           systemStateProperty.setValue(SYSTEM_RESTARTING);
           moduleCondition.set();
        }
    }

    /**
     * Called by the reset listener for a power-down reset.
     */
    private static void powerDown()
    {
        synchronized (moduleObject)
        {
           systemStateProperty.setValue(SYSTEM_POWERING_DOWN);
           moduleCondition.set();
        }
    }

    /**
     * Called by the reset listener for a load update reset.
     */
    private static void upgradeLoad()
    {
        synchronized (moduleObject)
        {
           systemStateProperty.setValue(SYSTEM_UPGRADING);
           moduleCondition.set();
        }
    }

    /**
     * Called by the reset listener for a reboot.
     */
    private static void reboot()
    {
        synchronized (moduleObject)
        {
           systemStateProperty.setValue(SYSTEM_REBOOT);
           moduleCondition.set();
        }
    }

    /**
     * Called when startup loading halts; MainThread then runs onLoadError.
     */
    protected static void error()
    {
        synchronized (moduleObject)
        {
            systemStateProperty.setValue(SYSTEM_FATAL_ERROR);
            moduleCondition.set();
        }
    }

    /**
     * Looks up the INotifier service; if the service or its interface is missing, nothing is shown
     * and teardown goes on.
     */
    private static void displayResettingNotification()
    {
        Service service = getService(notifierClass==null ? notifierClass=classOf("cip.app.INotifier") : notifierClass);

        if(service != null)
        {
            INotifier notifier = (INotifier)service.getInterface(notifierClass==null ? notifierClass=classOf("cip.app.INotifier") : notifierClass);
            if (notifier != null)
            {
                notifier.startNotification(new Notification(cachedPhraseText, 1, 0));
            }
        }        
    }

    /**
     * Maps a SYSTEM_* state to the matching StaticInitializer hook, and falls back to
     * onStartupError if the hook throws. ShutdownThread calls this on timeout, and
     * startTimeoutThread calls it when the watchdog cannot be started.
     */
    private static void reset(int type)
    {
    	try
    	{
	        switch (type)
	        {
	            case SystemManager.SYSTEM_RESTARTING:
	                SystemManager.traceNotice("***Calling StaticInitializer.onRestart()***");
	
	                StaticInitializer.onRestart();
	                break;
	            case SystemManager.SYSTEM_SHUTTING_DOWN:
	                SystemManager.traceNotice("***Calling StaticInitializer.onShutdown()***");
	
	                StaticInitializer.onShutdown();
	                break;
	            case SystemManager.SYSTEM_FATAL_ERROR:
	                SystemManager.traceNotice("***Calling StaticInitializer.onStartupError()***");
	
	                StaticInitializer.onStartupError();
	                break;
	            case SystemManager.SYSTEM_POWERING_DOWN:
	                SystemManager.traceNotice("***Calling StaticInitializer.onPowerdown()***");
	
	                StaticInitializer.onPowerdown();
	                break;
	            case SystemManager.SYSTEM_UPGRADING:
	                SystemManager.traceNotice("***Calling StaticInitializer.onUpgrade()***");
	
	                StaticInitializer.onUpgrade();
	                break;
	            case SystemManager.SYSTEM_REBOOT:
	                SystemManager.traceNotice("***Calling StaticInitializer.onReboot()***");
	
	                StaticInitializer.onReboot();
	                break;
	            default:
	                SystemManager.traceNotice("***DEFAULTING: StaticInitializer.onShutdown()***");
	
	                // Any state without its own case, such as SYSTEM_RUNNING, reaches this branch,
	                // which calls onRestart.
	                StaticInitializer.onRestart();
	                break;
	        }
    	}
    	catch(Throwable t)
    	{
    		SystemManager.traceError("CAUGHT EXCEPTION IN RESET:"+type+t);
    		StaticInitializer.onStartupError();
    	}
    }        
    
    /**
     * Sends a state-specific code to NativeRestartService.unregister. Restart, shutdown and fatal
     * error share one code, upgrade and reboot share another, and power down uses a third. Any
     * other state, or an exception, falls back to the first code.
     */
    private static void unregisterToRestartMgr(int type)
    {
    	try
    	{
	        switch (type)
	        {
	            case SystemManager.SYSTEM_RESTARTING:
	                SystemManager.traceNotice("***Sending RESTART_SYSTEM_NONE to restart mgr***");
	
	                NativeRestartService.unregister(0);
	                break;
	            case SystemManager.SYSTEM_SHUTTING_DOWN:
	                SystemManager.traceNotice("***Sending RESTART_SYSTEM_NONE to restart mgr***");
	
	                NativeRestartService.unregister(0);
	                break;
	            case SystemManager.SYSTEM_FATAL_ERROR:
	                SystemManager.traceNotice("***Sending RESTART_SYSTEM_NONE to restart mgr***");
	
	                NativeRestartService.unregister(0);
	                break;
	            case SystemManager.SYSTEM_POWERING_DOWN:
	                SystemManager.traceNotice("***Sending RESTART_SYSTEM_POWERDOWN to restart mgr***");
	
	                NativeRestartService.unregister(3);
	                break;
	            case SystemManager.SYSTEM_UPGRADING:
	                SystemManager.traceNotice("***Sending RESTART_SYSTEM_REBOOT to restart mgr***");
	
	                NativeRestartService.unregister(1);
	                break;
	            case SystemManager.SYSTEM_REBOOT:
	                SystemManager.traceNotice("***Sending RESTART_SYSTEM_REBOOT to restart mgr***");
	
	                NativeRestartService.unregister(1);
	                break;
	            default:
	                SystemManager.traceNotice("***DEFAULTING: Sending RESTART_SYSTEM_NONE to restart mgr***");
	
	                NativeRestartService.unregister(0);
	                break;
	        }
    	}
    	catch(Throwable t)
    	{
    		SystemManager.traceError("CAUGHT EXCEPTION IN RESET:"+type+t);
    		NativeRestartService.unregister(0);
    	}
    }            
    
    /**
     * If the watchdog thread cannot be started, the StaticInitializer hook for the type runs at
     * once, before the unloading that the caller does next.
     */
    private static void startTimeoutThread(int type)
    {
    	try
    	{
	        (new ShutdownThread(type)).start();
    	}
    	catch(Throwable t)
    	{
    		SystemManager.traceError("CAUGHT EXCEPTION IN SHUTDOWN TIMEOUT THREAD"+t);
    		TraceDefaults.traceInterface.printStackTrace(t);
    		reset(type);
    	}
    }        

    /**
     * Teardown order: modules unload in reverse creation order, then the queue threads are shut
     * down and the map is cleared, then SYSTEM_UNLOADED is committed. Queue threads are therefore
     * still running while modules unload.
     */
    private static void systemUnload()
    {
        SystemManager.traceNotice("*systemUnload -->*");
        unloadAllModules();        
        finalShutdown();
        queueThreads.clear();
        SystemManager.traceNotice("*systemStateProperty.setValue( SYSTEM_UNLOADED )*");
        systemStateProperty.setValue(SYSTEM_UNLOADED);
        systemStateProperty.commit();
        // Setting and interrupting returnCondition wakes ShutdownThread early. It then finds
        // SYSTEM_UNLOADED and does not call reset itself.
        returnCondition.set();
        returnCondition.interrupt();
        SystemManager.traceNotice("*<-- systemUnload*");
    }
    
    /**
     * The watchdog starts before unloading, so a hung unload still ends in a reset after its
     * timeout. The finally block runs the startup-error hook even when unloading or UI shutdown
     * throws.
     */
    protected static void onLoadError()
    {
        try
        {
        	displayResettingNotification();
        	startTimeoutThread(SYSTEM_FATAL_ERROR);        	
        	systemUnload();
        	UILibLoader.shutdown();
        }
        catch( Throwable t )
        {
            t.printStackTrace(System.err);
        }
        finally
        {
        	StaticInitializer.onStartupError();
        }
    }    

    /**
     * Same sequence as onLoadError, ending in the shutdown hook.
     */
    protected static void onShutdown()
    {
    	try
    	{
    		displayResettingNotification();
    		startTimeoutThread(SYSTEM_SHUTTING_DOWN);        	
        	systemUnload();
        	UILibLoader.shutdown();
    	}
        catch( Throwable t )
        {
            t.printStackTrace(System.err);
        }
        finally
        {
        	StaticInitializer.onShutdown();
        }
    }
    
    /**
     * Same sequence, ending in the restart hook.
     */
    protected static void onRestart()
    {
    	try
    	{
	    	displayResettingNotification();
	    	startTimeoutThread(SYSTEM_RESTARTING);        	
	    	systemUnload();
	    	UILibLoader.shutdown();
    	}
        catch( Throwable t )
        {
            t.printStackTrace(System.err);
        }
        finally
        {
        	StaticInitializer.onRestart();
        }            	
    }

    /**
     * Same sequence, ending in the upgrade hook.
     */
    protected static void onUpgrade()
    {
    	try
    	{
	    	displayResettingNotification();
	    	startTimeoutThread(SYSTEM_UPGRADING);        	
	    	systemUnload();
	    	UILibLoader.shutdown();
    	}
        catch( Throwable t )
        {
            t.printStackTrace(System.err);
        }
        finally
        {
        	StaticInitializer.onUpgrade();
        }            	
    }
    
    /**
     * Shows no notification and has no try or finally. If unloading throws, the power-down hook
     * here is skipped, and the watchdog's timeout reset is what runs it.
     */
    protected static void onPowerdown()
    {
    	startTimeoutThread(SYSTEM_POWERING_DOWN);        	
    	systemUnload();
    	UILibLoader.shutdown();
    	StaticInitializer.onPowerdown();
    }

    /**
     * Shows the notification like the other paths, but has no try or finally; the watchdog's
     * timeout is the fallback if unloading throws.
     */
    protected static void onReboot()
    {
        displayResettingNotification();
        startTimeoutThread(SYSTEM_REBOOT);              
        systemUnload();
        UILibLoader.shutdown();
        StaticInitializer.onReboot();
    }
   
    /**
     * Modules whose preload returned false stay in the list, so they also count as loaded here.
     */
    private static boolean checkIfLoaded(String moduleName)
    {
        Module[] modules = SystemManager.getModules();
        
        for ( int i = 0; i < modules.length; i++)
        {
            if ( modules[i].getShortName().equals(moduleName) )
                return true;
        }
        
        return false;
    }

    private static void unloadAllModules()
    {
        SystemManager.traceNotice("unloadAllModules ->");
        Module[] modules = SystemManager.getModules();

        SystemManager.traceNotice("Unload in this order: ");
        // Lists the modules first in the order they will be unloaded, newest first.
        for ( int i = modules.length-1 ; i >=0 ; i-- )
        {
            SystemManager.traceNotice(modules[i].getDescriptiveName());
        }       

        int i=0;
        try
        {
            for ( i = modules.length-1; i >=0; i-- )
            {
                modules[i].unload();
            }
        }
        catch( Throwable t )
        {
            // On a throw, the failing module is dropped and the method starts over on a new
            // snapshot. Example: with snapshot [A, B, C], C unloads and B throws; B is removed,
            // and the new snapshot holds A, plus C unless C's unloaded notification already
            // removed it.
            moduleUnloaded(modules[i]);
            traceNotice( t.toString() );
            TraceDefaults.traceInterface.printStackTrace(t);
            unloadAllModules();
            return;
        }
        SystemManager.traceNotice("<- unloadAllModules ");
    }

    /**
     * Each queue thread is shut down and removed while the map lock is held, so
     * getMessageQueueThread cannot hand out a thread during this step.
     */
    private static void finalShutdown()
    {
        synchronized (queueThreads)
        {
            Enumeration enumeration = queueThreads.elements();
            traceNotice("==! shuting down, total remaining threads = " + queueThreads.size());
            while (enumeration.hasMoreElements())
            {
                SystemThread thread = (SystemThread)enumeration.nextElement();

                SystemManager.traceNotice("==! shuting down thread - "+thread.getName());

                thread.shutDown();

                queueThreads.remove(thread);
            }
        }
    }
    
    // module state callbacks

    private static void modulePreloading(Module module)
    {
      // These state callbacks only trace; moduleUnloaded is the only one that changes the
      // registries.
      SystemManager.traceNotice( "module " + module + " is PRELOADING"); // Notice

    }

    private static void moduleLoading(Module module)
    {
        SystemManager.traceNotice( "module " + module + " is LOADING"); // Notice
    }

    private static void moduleLoaded(Module module)
    {
        SystemManager.traceNotice( "module " + module + " is LOADED");  // Notice
    }

    private static void moduleUnloading(Module module)
    {
        SystemManager.traceNotice( "module " + module + " is UNLOADING");// Notice
    }

    private static void moduleUnloaded(Module module)
    {
        // A null module is ignored, which lets error paths pass a lookup result unchecked.
        if (module != null)
        {
            SystemManager.traceNotice( "module " + module + " is UNLOADED");// Notice
            synchronized (modules)
            {
                modules.removeElement(module);
                // Removal is by short name, so it drops whatever module is mapped under that name.
                moduleNameMap.remove(module.getShortName());
            }
        }
    }


    // MessageQueuing
    //
    private static final int DEFAULT_SYSTEM_QUEUE_SIZE = 128;

    /**
     * One shared message queue thread per priority, created on demand by getMessageQueueThread and
     * stopped by finalShutdown.
     */
    private static Hashtable<Integer, MessageQueueThread> queueThreads = new Hashtable<Integer, MessageQueueThread>(INITIAL_NUM_QUEUE_THREADS);

    /**
     * The thread that does startup loading and later the whole teardown.
     */
    private static final class MainThread extends SystemThread
    {
        MainThread()
        {
            super( null, "Startup Module Loader" );
        }

        protected void onRun()
        {
            // Startup loading runs first; error() inside it signals moduleCondition, so a failed
            // start wakes the wait below right away.
            loadStartupModules();

            // Runs at minimum priority while idle and raises itself to maximum priority for
            // whichever teardown it runs.
            setPriority(MIN_PRIORITY);

            while (true)
            {

               // After waking, the state decides the action. Each teardown branch ends the loop
               // and thus the thread. A wake-up with a state that no branch matches, such as
               // SYSTEM_RUNNING, goes round to waitTrue again.
               moduleCondition.waitTrue();

               if ( systemStateProperty.getValue() == SYSTEM_UPGRADING )
               {
                   traceNotice("SYSTEM_UPGRADING");
                   setPriority(MAX_PRIORITY);
                   onUpgrade();
                   break;
               }
               
               if ( systemStateProperty.getValue() == SYSTEM_RESTARTING )
               {
                   traceNotice("SYSTEM_RESTARTING");
                   setPriority(MAX_PRIORITY);
                   onRestart();
                   break;
               }
               
               if ( systemStateProperty.getValue() == SYSTEM_FATAL_ERROR )
               {
                   traceNotice("SYSTEM_LOADING_ERROR");
                   setPriority(MAX_PRIORITY);
                   onLoadError();
                   break;
               }
               
               if ( systemStateProperty.getValue() == SYSTEM_SHUTTING_DOWN )
               {
                   traceNotice("SYSTEM_SHUTTING_DOWN");
                   setPriority(MAX_PRIORITY);
                   onShutdown();
                   break;
               }
               
               if(systemStateProperty.getValue() == SYSTEM_REBOOT)
               {
               	traceNotice("SYSTEM_REBOOT");
               	setPriority(MAX_PRIORITY);
               	onReboot();
               	break;
               }
               if( systemStateProperty.getValue() == SYSTEM_POWERING_DOWN)
               {
                   traceNotice("SYSTEM_POWERING_DOWN");
                   setPriority(MAX_PRIORITY);
                   onPowerdown();
                   break;
               }                               
            }
        }
        
        protected void provokeShutDown()
        {
            
        }
    }

    /**
     * Checked exception used only inside this class to end loading. The module form yields the
     * message "error loading module " followed by the module.
     */
    private static class LoadException extends Exception
    {
        LoadException(String msg)
        {
            super(msg);
        }

        LoadException(Module module)
        {
            this("error loading module " + module);
        }
    }

    /**
     * Watchdog started at the beginning of each teardown. It forces the StaticInitializer hook if
     * systemUnload has not reached SYSTEM_UNLOADED in time.
     */
    private static final class ShutdownThread extends Thread
    {
        /**
         * In milliseconds: 60000 ms is 60 seconds.
         */
        private static final long SHUTDOWN_TIMEOUT = 60000;
    	    	
    	private int shutdownType;
    	
        ShutdownThread(int type)
        {
            super("Shutdown Thread");
            shutdownType = type;
        }

        public void run()
        {
        	// The restart manager is told about the teardown type first, then the thread waits up
        	// to SHUTDOWN_TIMEOUT for systemUnload to signal returnCondition.
        	unregisterToRestartMgr(shutdownType);
            boolean result = returnCondition.waitTrue(SHUTDOWN_TIMEOUT);
            
            //if the wait times out, the result is false.
            SystemManager.traceNotice("==! shutdown thread : returnCondition="+result);
            
            // The decision rests on the state, not on the wait result. Example: if a module's
            // unload hangs, after 60 seconds the state is still not SYSTEM_UNLOADED, so the thread
            // sets it and runs the hook for the teardown type itself.
            if(systemStateProperty.getValue() != SYSTEM_UNLOADED)
            {
                //no return message after SHUTDOWN_TIMEOUT.
                //force to reset.            	
            	systemStateProperty.setValue(SYSTEM_UNLOADED);
                reset(shutdownType);
            }
        }
    }
    
    /**
     * Signalled by the state-change methods and waited on by MainThread.
     */
    private static Condition    moduleCondition = new Condition(true);
    
    /**
     * Signalled by systemUnload and waited on, with a timeout, by ShutdownThread.
     */
    private static Condition returnCondition = new Condition(true);
    
    /**
     * Lock that pairs each state write with its moduleCondition signal.
     */
    private static Object       moduleObject = new Object();

    /**
     * Values held by systemStateProperty, which is published as device.system.systemstate and read
     * by getSystemState.
     */
    public static final int   SYSTEM_LOADING = 0;
    public static final int   SYSTEM_UPGRADING = 1;
    public static final int   SYSTEM_RESTARTING = 2;
    public static final int   SYSTEM_RUNNING = 3;
    public static final int   SYSTEM_UNLOADED = 4;
    public static final int   SYSTEM_FATAL_ERROR = 5;
    public static final int   SYSTEM_SHUTTING_DOWN = 6;
    public static final int   SYSTEM_POWERING_DOWN = 7;
    public static final int   SYSTEM_REBOOT = 8;
    
    /**
     * Text for the resetting notification, filled in once startup completes.
     */
    private static String cachedPhraseText = "";
    
    /**
     * Created when the class is initialised, and registered with the property manager during
     * startup loading.
     */
    private static IntegerProperty systemStateProperty = new IntegerProperty(SYSTEM_LOADING);

    /**
     * Target of the queued proxy registered with the application manager; forwards each request to
     * the static load and unload methods.
     */
    private static IDynamicModuleListener theDynamicModuleListener = new IDynamicModuleListener()
    {
        public void loadDynamicModule( ApplicationDataIF adif )
        {
            SystemManager.loadDynamicModule( adif ); 
        }
    
        public void unloadDynamicModule( ApplicationDataIF adif )
        {
            SystemManager.unloadDynamicModule( adif );
        }
    };
    /**
     * Maps reset states to teardowns: a hard or factory reset restarts, a power-down reset powers
     * down after recording a reset cause, a reboot reboots, and a load update records an
     * unregistration reason and then upgrades. Any other state is ignored.
     */
    private static IResetListener theResetListener = new IResetListener()
    {

        public void statusChanged(ResetService.ResetStatusData resetStatusData)
        {
            final ResetService.ResetStates state = resetStatusData.resetState;

            if (state.equals(ResetService.ResetStates.HARD_RESET_PENDING) || 
                state.equals(ResetService.ResetStates.FACTORY_RESET_PENDING))
            {
                SystemManager.restart();
            }
            else
            {
                if (state.equals(ResetService.ResetStates.POWERDOWN_RESET_PENDING))
                {
                	JPlatUi.setLastResetCause(1223);
                    SystemManager.powerDown();
                }
                else
                {
                	if(state.equals(ResetService.ResetStates.REBOOT_PENDING))
                	{
                		SystemManager.reboot();
                	}
                	else
                	{
                        if ( state.equals(ResetService.ResetStates.LOAD_UPDATE_RESET_PENDING) )
                        {
                            // A failure to record the reason is printed and swallowed, so the
                            // upgrade teardown is still requested.
                            try
                            {
                            	if ( TraceDefaults.checkLevel(Level.NOTICE) )
                            	{
                            		TraceDefaults.traceInterface.notice( "SystemManager", "?", "to set unreg-reason to 107" );
                            	}
                            	JPlatUi.setUnregReason(107);
                            }
                            catch(Throwable t)
                            {
                            	t.printStackTrace();
                            }
                            SystemManager.upgradeLoad();
                        }
                	}                	
                }
            }
        }

        public void propertyRemoved(Property prop)
        {
            // Required by the listener interface; nothing to do.
        }

        public void propertyAdded(Property prop)
        {
            // Required by the listener interface; nothing to do.
        }
    };
    
    private static MainThread       mainThread;

    /**
     * Attached to every module in addModule and removed only when preload throws; forwards each
     * callback to the static trace and cleanup methods.
     */
    private static IModuleListener moduleListener = new IModuleListener()
    {
        public void modulePreloading(Module module)
        {
            SystemManager.modulePreloading(module);
        }
        
        public void moduleLoading(Module module)
        {
            SystemManager.moduleLoading(module);
        }
        
        public void moduleLoaded(Module module)
        {
            SystemManager.moduleLoaded(module);
        }
        
        public void moduleUnloading(Module module)
        {
            SystemManager.moduleUnloading(module);
        }
        
        public void moduleUnloaded(Module module)
        {
            SystemManager.moduleUnloaded(module);
        }
    };

    /**
     * Gets an existing or creates a new MQT with the specified priority.
     * This function is synchronized on the queue thread map.
     */
    public static MessageQueueThread getMessageQueueThread(int priority, String ownerName)
    {
        MessageQueueThread thread;

        synchronized (queueThreads)
        {
            Integer key = new Integer(priority);

            thread = queueThreads.get( key );

            // Example: the first call with priority 5 and owner X creates and starts "System
            // P5-X". Every later call with priority 5 returns that same thread, whatever owner
            // name it passes.
            if (thread == null)
            {
                thread = new MessageQueueThread(null,"System P" + priority + "-" + ownerName,
                                                                         DEFAULT_SYSTEM_QUEUE_SIZE, 
                                                                         priority,true,false );
                queueThreads.put( key, thread );
                thread.start();
            }

        }

        return thread;
    }


    private static final String CLASS_NAME = "SystemManager";

    /**
     * Private so the class is used only through its static members.
     */
    private SystemManager() {}

	/**
	 * Cached Module class used by both createModule forms; resolved on first use.
	 */
	static Class moduleClass;

	/**
	 * Cached IReset class used to subscribe the reset listener.
	 */
	static Class iResetClass;

	/**
	 * Cached INotifier class used by displayResettingNotification.
	 */
	static Class notifierClass;

	static Class classOf(String className)
	{
	    try
	    {
	        return Class.forName(className);
	    }
	    catch (ClassNotFoundException e)
	    {
	        // A missing class becomes an unchecked NoClassDefFoundError carrying the original
	        // exception as its cause, so callers using it inside expressions need no try block.
	        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	    }
	}
    
}
