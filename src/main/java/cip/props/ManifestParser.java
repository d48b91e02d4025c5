/*
 * Applies a property manifest to the system property manager. The XML resource named in the
 * constructor is extracted to a temp file and parsed, then each listed property is removed and
 * each listed property is added, all within the constructor. remove and add each report whether
 * one entry succeeded, and the quit flag makes either loop stop at its first failure. A static
 * table maps short type names such as "long" to Property classes; any other type string is treated
 * as a full class name. A missing file and parse errors are traced, not thrown.
 */
package cip.props;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.sys.SystemManager;
import cip.util.JarFileUtil;
import cip.util.ObjectFactory;
import cip.xml.NewXmlPropertyManifestObject;
import cip.xml.NewXmlPropertyObject;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;
import cip.xml.XmlPropertyObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

public class ManifestParser
{
    /**
     * Resource name looked up under /resources/xml/, so "a.xml" becomes the resource
     * "/resources/xml/a.xml".
     */
    private final String fileName;
    private final PropertyManagerServices propertyManager;

    /**
     * Filled once by the static initializer and only read afterwards, in add.
     */
    private static final Hashtable specialTypeMap = new Hashtable();
    /**
     * These Class caches start null and are filled on first use through loadClass by the
     * conditional expressions that read them.
     */
    static Class class$cip$props$BooleanProperty;
    static Class class$cip$props$ByteArrayProperty;
    static Class class$cip$props$ByteProperty;
    static Class class$cip$props$CharProperty;
    static Class class$cip$props$IntegerProperty;
    static Class class$cip$props$LongProperty;
    static Class class$cip$props$ShortProperty;
    static Class class$cip$props$StringListProperty;
    static Class class$cip$props$StringProperty;
    static Class class$cip$xml$NewXmlPropertyManifestObject;

    /**
     * Every removal runs before any addition. A property listed in both sections is therefore
     * deleted and then recreated from the manifest value, because add then finds it missing.
     */
    public ManifestParser(final String name, final boolean quit)
    {
        this.fileName = name;
         // now get the PropertyManager handle
        this.propertyManager = SystemManager.getPropertyManager();

       String filespec = JarFileUtil.getSingleton().generateTempFileFromResource("/resources/xml/" + this.fileName);

        // Parse the file
        XmlDocument document = null;
        FileInputStream fis = null;

        try
        {

                 XmlParserIF parser = XmlParserFactory.createParser(new XmlDocumentFactory("propertyManifest",
                                                                           (class$cip$xml$NewXmlPropertyManifestObject == null) ? 
                                                                                                (class$cip$xml$NewXmlPropertyManifestObject = loadClass("cip.xml.NewXmlPropertyManifestObject")) : 
                                                                                                 class$cip$xml$NewXmlPropertyManifestObject));

            // The temp file spec is mapped through FileSystem.getActualPath before opening; a
            // missing file lands in the FileNotFoundException handler.
            fis = new FileInputStream(FileSystem.getActualPath(filespec));
            if(  fis != null )
            {
                document = parser.parse(fis, true);

                parser.clearCaches();

                // The stream is closed before any entry is applied, so the file is not held open
                // while properties change.
                closestream(fis);
            }
             // if we have a document and it is a PropertyManifest
             // for each in Remove and each in Add, do it
            if( document != null &&
                    (document.getClass() == ((class$cip$xml$NewXmlPropertyManifestObject == null) ? 
                                                (class$cip$xml$NewXmlPropertyManifestObject = loadClass("cip.xml.NewXmlPropertyManifestObject")) : 
                                                 class$cip$xml$NewXmlPropertyManifestObject)) )
            {
                // Processing Document
                NewXmlPropertyManifestObject docBlock = (NewXmlPropertyManifestObject) document;
                // Reached only when the document's class is exactly the manifest class; the ==
                // test rejects subclasses as well as other document types.
                boolean ok;
                // Only the name of each remove entry is used by remove; type, value and replace
                // are copied but ignored there.
                for(Iterator iter = docBlock.getRemoveStruct().getRemovePropIter();  iter.hasNext();  )
                {
                    NewXmlPropertyObject pb = (NewXmlPropertyObject) iter.next();
                    ok = this.remove( new XmlPropertyObject(pb.getName(), pb.getType(), pb.getProperty(), pb.getReplace()) );

                    // stop on the first failure when told to quit on failure
                    if( !ok && quit == true )
                    {
                        // This break leaves only the removal loop. With quit true and a failed
                        // removal, the remaining removals are skipped but every addition is still
                        // attempted.
                        break;
                    }
                }

                // Each add entry carries name, type, value string and replace flag; add uses all
                // four.
                for(Iterator iter = docBlock.getAddStruct().getAddPropIter();  iter.hasNext();  )
                {
                    NewXmlPropertyObject pb = (NewXmlPropertyObject) iter.next();
                    ok = this.add( new XmlPropertyObject(pb.getName(), pb.getType(), pb.getProperty(), pb.getReplace()) );
                    // stop on the first failure when told to quit on failure
                    if( !ok && quit == true )
                    {
                        // With quit true, the first add returning false, including a skipped
                        // existing property, ends all further additions.
                        break;
                    }
                }
            }

        } catch(FileNotFoundException fnfe)
          {
              // Traced at error level without a level check, unlike the other handlers; no stream
              // was opened in this case.
              TraceDefaults.traceInterface.error(getClass().getName(), "?", "error retrieving Manifest files");
          } catch( XmlParserException xmlpe )
            {

                if( TraceDefaults.checkLevel(Level.DEBUG) )
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", xmlpe.getMessage());
                }
                // The stream may already be open when parsing fails, so it is closed here.
                closestream(fis);
            }
    }    // end C'tor

    /**
     * An IOException from close is only traced and never propagates, so callers continue either
     * way.
     */
    private void closestream( InputStream is )
    {

        try
        {
            is.close();

        } catch( IOException ioe )
            {
                if( TraceDefaults.checkLevel( Level.CRIT ) )
                {
                    TraceDefaults.traceInterface.error( this.getClass().getName(), "?", "Manifest File Close exception!" );
                }
            }
    }

    /**
     * Returns true only when removeProperties returns normally. A property that does not exist is
     * silently counted as a failure, so with quit true an absent name stops the remaining
     * removals.
     */
    private final boolean remove(final XmlPropertyObject xmlPropObject)
    {
        boolean go = false;

        try
        {
            this.propertyManager.removeProperties(xmlPropObject.name);

            go = true;

        } catch( NoSuchPropertyException nspe )
          {
              // ignore
          } catch( PropertyException pe )
            {
                // other property error
                if( TraceDefaults.checkLevel( Level.DEBUG ) )
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(),
                                                       "?",
                                                       "caught exception removing \"" + xmlPropObject.name + "\" "
                                                       + pe);
                 }
            }

        return go;
    }

    /**
     * Has three outcomes. An existing property with replace set keeps its object and gets the new
     * value without being re-registered. An existing property without replace is left alone and
     * false is returned. A missing property is built from its type, given the value, then
     * registered.
     */
    private final boolean add(final XmlPropertyObject xmlPropObject)
    {

        boolean retval = false;
        Property prop = null;
        boolean create = false;
        String propName = xmlPropObject.name;

        try
        {
            // first check to see if this property already exists
            prop = this.propertyManager.getProperty(propName);

            // replace false means an existing property must not be touched; clearing prop below
            // skips the value step, so add returns false.
            if( !xmlPropObject.replace )
            {
                if( TraceDefaults.checkLevel(Level.INFO) )
                {
                    TraceDefaults.traceInterface.info(getClass().getName(),
                                                      "?",
                                                      "property \"" + propName + "\" not added because it already exists");
                }
                prop = null;
            }


        } catch( NoSuchPropertyException nspe )
          {
              // then it doesn't exist and we need to create it
              String typeString = xmlPropObject.type;

              // For example "long" maps to LongProperty. A name not in the table, such as
              // "cip.props.MinMaxIntegerProperty", falls through to Class.forName.
              Class propType = (Class) specialTypeMap.get(typeString);

              if( propType == null )
              {
                  // otherwise, if we did not find it in the list of
                  // special type, assume it is a full classname
                  try
                  {
                      // If the class is not found, propType stays null, nothing is created, and
                      // add returns false.
                      propType = Class.forName(typeString);

                  } catch( ClassNotFoundException cnfe )
                    {
                        if( TraceDefaults.checkLevel(Level.DEBUG) )
                        {
                            TraceDefaults.traceInterface.debug(getClass().getName(),
                                                    "?", "bad type \"" + typeString +
                                                    "\" specified for new property name \"" +
                                                    xmlPropObject.name + "\"");
                        }
                    }
              }

              if( propType != null )
              {
                  // The cast fails with ClassCastException when the created object is not a
                  // Property; prop then stays null and add returns false.
                  try
                  {
                      // create a new instance of the type
                      prop = (Property) ObjectFactory.create(propType);
                      // Marks that the new object still has to be registered with the manager
                      // after its value is set.
                      create = true;

                  } catch( ClassCastException ince )
                    {
                        if( TraceDefaults.checkLevel(Level.DEBUG) )
                        {
                            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "type \"" + typeString + "\" specified is not a valid Property type " + "for new property name \"" + xmlPropObject.name + "\"");

                        }
                    }
              }

          } catch( PropertyException pe )
            {
                // other property error
                if( TraceDefaults.checkLevel(Level.DEBUG) )
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(),
                                            "?",
                                            "caught exception adding \"" + xmlPropObject.name + "\" "
                                            + pe);
                }
            }

        // Non-null here only for an existing property with replace set, or a freshly created
        // instance.
        if( prop != null )
        {
            try
            {
                // convert the value before adding it to the main PropertyManager
                prop.fromString(xmlPropObject.value);

                // The value is converted before registration, so a new property is added already
                // holding the manifest value. If fromString throws, the new object is never added.
                if( create )
                {
                    this.propertyManager.addProperty(prop, propName);
                }

                // Reached only after conversion and, for new properties, registration both
                // succeed.
                retval = true;

            } catch( PropertyException pe )
              {
                  // other property error
                  if( TraceDefaults.checkLevel(Level.DEBUG) )
                  {
                      TraceDefaults.traceInterface.debug(getClass().getName(),
                                              "?",
                                              "caught exception adding \"" + propName
                                              + "\" " + pe);
                  }
              }
        }

        return retval;
    }

    public String toString()
    {
        return "ManifestParser";
    }

    /**
     * Loads all nine special Property classes eagerly when ManifestParser is initialised. If one
     * is missing, loadClass throws NoClassDefFoundError and class initialisation fails.
     */
    static
    {
        // Local holder that only pairs a manifest type name with its class for the table below.
        class TypeInfo
        {
            final String name;
            final Class type;


            TypeInfo(final String name, final Class type)
            {
                this.name = name;
                this.type = type;
            }
        }

        final TypeInfo[] specialTypes = { new TypeInfo("boolean", (class$cip$props$BooleanProperty == null) ? 
                                                                                     (class$cip$props$BooleanProperty = loadClass("cip.props.BooleanProperty")) : 
                                                                                      class$cip$props$BooleanProperty), 
                                          new TypeInfo("byteArray", (class$cip$props$ByteArrayProperty == null) ? 
                                                                                 (class$cip$props$ByteArrayProperty = loadClass("cip.props.ByteArrayProperty")) : 
                                                                                  class$cip$props$ByteArrayProperty),
                                          new TypeInfo("byte", (class$cip$props$ByteProperty == null) ? 
                                                                          (class$cip$props$ByteProperty = loadClass("cip.props.ByteProperty")) : 
                                                                           class$cip$props$ByteProperty), 
                                          new TypeInfo("character", (class$cip$props$CharProperty == null) ? 
                                                                               (class$cip$props$CharProperty = loadClass("cip.props.CharProperty")) : 
                                                                                class$cip$props$CharProperty),
                                          new TypeInfo("integer", (class$cip$props$IntegerProperty == null) ? 
                                                                               (class$cip$props$IntegerProperty = loadClass("cip.props.IntegerProperty")) : 
                                                                                class$cip$props$IntegerProperty), 
                                          new TypeInfo("long", (class$cip$props$LongProperty == null) ? 
                                                                          (class$cip$props$LongProperty = loadClass("cip.props.LongProperty")) : 
                                                                           class$cip$props$LongProperty),
                                          new TypeInfo("short", (class$cip$props$ShortProperty == null) ? 
                                                                           (class$cip$props$ShortProperty = loadClass("cip.props.ShortProperty")) : 
                                                                            class$cip$props$ShortProperty),
                                          new TypeInfo("stringList", (class$cip$props$StringListProperty == null) ? 
                                                                                  (class$cip$props$StringListProperty = loadClass("cip.props.StringListProperty")) : 
                                                                                   class$cip$props$StringListProperty), 
                                          new TypeInfo("string", (class$cip$props$StringProperty == null) ? 
                                                                            (class$cip$props$StringProperty = loadClass("cip.props.StringProperty")) : 
                                                                             class$cip$props$StringProperty) };
        // Names are distinct, so each of the nine entries keeps its own key in the map.
        for( TypeInfo specialType : specialTypes )
        {
            specialTypeMap.put(specialType.name, specialType.type);
        }
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original as cause. This lets it run inside the static initializer and field expressions
     * without a try block.
     */
    static Class loadClass(String class_name) {
    	try {
    		return Class.forName(class_name);
    	} catch(ClassNotFoundException e) {
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    	}
    }
}
