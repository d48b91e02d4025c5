package cip.util;

import cip.logger.Level;

/**
 * Factory for performing interface-based specialization of objects
 * specified by fully-qualified class names in the class path at
 * runtime.
 */
public final class ObjectFactory {
    /**
     * Literal name passed to the tracer, since these methods are static and have no getClass() to
     * call.
     */
    private static final String CLASS_NAME = "ObjectFactory"; // for tracing purposes

    private ObjectFactory() {}
    
    /**
     * Create an instance of a class known to have a public
     * no-argument constructor that can be invoked dynamically via
     * reflection.
     * 
     * @param className the fully-qualified name of the class to instantiate
     * @param expectedSuperClass type to which the instantiated object will be cast
     * @return the created object if the instantiated object is assignable
     * to the expected superclass type, otherwise <code>null</code>
     */
    public static Object create(String className, Class expectedSuperClass) 
    {
        Object instance = null;
        try {
            // Class.forName also initialises the class, so static initialisers run even when the
            // type check later fails.
            instance = create(Class.forName(className),expectedSuperClass);
        } catch (ClassNotFoundException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(CLASS_NAME,"?",
                    new StringBuffer()
                    .append("ObjectFactory.create: ClassNotFoundException while instantiating an object of type \"")
                    .append(className)
                    .append("\".")
                    .toString());
            }
        }
        return instance;
    }

    /**
     * Create an instance of a class known to have a public
     * no-argument constructor that can be invoked dynamically via
     * reflection.
     * 
     * @param instanceClass the type of the object to instantiate
     * @return an instance of the class, or <code>null</code> on failure
     */
    public static Object create(Class instanceClass) 
    {
        // Using the class as its own expected type means the assignability check always passes.
        return create(instanceClass,instanceClass);
    }

    /**
     * Create an instance of a class known to have a public
     * no-argument constructor that can be invoked dynamically via
     * reflection.
     * 
     * @param instanceClass the type of the object to instantiate
     * @param expectedSuperClass type to which the instantiated object will be cast
     * @return an instance of the class if the instantiated object is
     * assignable to the expected superclass type, otherwise <code>null</code>
     */
    public static Object create(Class instanceClass, Class expectedSuperClass) 
    {
        Object instance = null;

        // The type is checked before instantiation, so no object of the wrong type is ever
        // constructed.
        if (expectedSuperClass.isAssignableFrom(instanceClass))
        {
            try {
                // newInstance needs a public no-argument constructor; any failure is logged and
                // null is returned.
                instance = instanceClass.newInstance();
            } 
            catch (InstantiationException e) 
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.error(CLASS_NAME,"?",
                        new StringBuffer()
                        .append("ObjectFactory.create: InstantiationException while instantiating an object of type \"")
                        .append(instanceClass.getName())
                        .append("\": ")
                        .append(e.toString())
                        .toString());
                }
            } 
            catch (IllegalAccessException e) 
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.error(CLASS_NAME,"?",
                        new StringBuffer()
                        .append("ObjectFactory.create: IllegalAccessException while instantiating an object of type \"")
                        .append(instanceClass.getName())
                        .append("\"; "+
                            "the class and constructor must both be declared \"public\".")
                        .toString());
                }
            } 
            catch (Exception e) 
            {
                if (TraceDefaults.checkLevel(Level.ERROR)) 
                {
                    TraceDefaults.traceInterface.error(CLASS_NAME,"?",
                        new StringBuffer()
                        .append("ObjectFactory.create: exception while instantiating an object of type \"")
                        .append(instanceClass.getName())
                        .append("\": ")
                        .append(e.toString())
                        .toString());
                }
            }
        } 
        else if (TraceDefaults.checkLevel(Level.ERROR))
        {
            TraceDefaults.traceInterface.error(CLASS_NAME,"?",
                new StringBuffer()
                .append("ObjectFactory.create: specified type \"")
                .append(instanceClass.getName())
                .append("\" cannot be converted to expected type \"")
                .append(expectedSuperClass)
                .append("\"")
                .toString());
        }
        
        // Null means failure of any kind; callers must check for it.
        return instance;
    }
}
