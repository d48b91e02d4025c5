package cip.l10n;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.props.PropertyFormatException;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/** The skin property keeps track of different settings to be used with
* advanced UIs, eg font sizes & alignment.
* Each item is found in the Skin file.
*/
public class SkinProperty extends LocaleItemProperty
{ // -- Constants ---------------------------------------------------------
    public static final String FILE_NAME = "target-skin.xml";
    public static final String FILE_PATH = "/resources/xml/";
    public static final String PROPERTY_NAME = "device.localization.skin";

    // Consistent indexes for common fonts
    public static final Integer TINY_INDEX = new Integer(0);
    public static final Integer XSMALL_INDEX = new Integer(1);
    public static final Integer SMALL_INDEX = new Integer(2);
    public static final Integer REGULAR_INDEX = new Integer(3);
    public static final Integer LARGE_INDEX = new Integer(4);

    // -- Member Data ---------------------------------------------------------
    private final Hashtable fontItemTable = new Hashtable();
    /**
     * Stays at the default until a skin file or stored data supplies another value.
     */
    private UiAlignment alignment = UiAlignment.DEFAULT;

    // clean up when reloaded
    protected final void dispose()
    {
        // The parent is cleaned first; the font table is then emptied so a reload starts without
        // stale sizes.
        super.dispose();
        fontItemTable.clear();
    }

    /** Set the alignment
     */
    protected void setAlignment(String value)
    {
        if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "setAlignment(" + value + ")");

        // Matching ignores case, so "right" and "RIGHT" both select the right alignment; a null
        // value would throw here.
        if (value.equalsIgnoreCase(UiAlignment.RIGHT.toString()))
        {   alignment = UiAlignment.RIGHT;
        }
        else if (value.equalsIgnoreCase(UiAlignment.LEFT.toString()))
        {   alignment = UiAlignment.LEFT;
        }
        else
        {   // Any other value falls back to the default alignment
            alignment = UiAlignment.DEFAULT;
        }
        return;
    }

    /** Get the size of a font with a particular index or zero if it is not found
     */
    public int getFontSize(Integer index)
    {   
        // Keys are Integer objects, so a lookup with an equal Integer finds the item even when it
        // is a different instance.
        Object item = fontItemTable.get(index);
        if (item != null)
        {   return ((FontItem)item).getSize();
        }
        else
        {   return 0;
        }
    }

    /** Get the alignment
     */
    public final UiAlignment getAlignment()
    {   return alignment;
    }

    /** Get the filename as a String without the path
     */
    protected String getFileName()
    {   return FILE_NAME;
    }

    /** Get the path as a String
     */
    protected String getFilePath()
    {   return FILE_PATH;
    }

    /**
     * Called when the fileName has been set, now we must attempt to
     * parse the file.
     */
    boolean processFile(final String fileName)
    {   if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Parsing " + fileName + " skin");

        final XmlParserIF xpif = XmlParserFactory.createParser(
            new XmlDocumentFactory("skin", NewXmlSkinObject.class) );

        // The return value from parse
        XmlDocument doc = null;

        // The Input stream to pass the file to parse
        FileInputStream fileStream = null;

        try
        {
            // The name is mapped through the file system before opening, so relative resource
            // names resolve to the device path.
            fileStream = new FileInputStream(FileSystem.getActualPath(fileName));

            doc = xpif.parse(fileStream, true);

            // Get rid of the hash tables & caches in the parser
            xpif.clearCaches();

            // The stream is closed only after a successful parse or in the parser exception
            // handler; other runtime exceptions leave it open.
            closestream(fileStream);
        }
        catch(FileNotFoundException ex)
        {   if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "File not found");
        }
        catch(XmlParserException ex)
        {   closestream(fileStream);
            if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Error parsing Skin file");
            return false;
        }

        // A document of another root class is accepted and reported as true, leaving the current
        // fonts and alignment untouched; only a null document counts as a failure.
        if ((doc == null) || (doc.getClass() != NewXmlSkinObject.class))
        {
            if (doc == null)
            {   TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Error parsing Skin file, data is null");
                return false;
            }
            else
            {   return true;
            }
        }
        else
        {   NewXmlSkinObject skin = (NewXmlSkinObject)doc;

            // Get an Iterator over the fontItems
            Iterator fontItemIter = skin.getFontItemIter();
            // With no font items the old table is kept rather than cleared, so a skin file without
            // fonts leaves the previous sizes in place.
            if (skin.getFontItemCount() < 1)
            {   if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Error parsing Skin: zero fontItems");
                return true;
            }

            // Clear out any old fontItems
            fontItemTable.clear();

            // Now iterate through the collection of fontItems & store in a Hashtable
            while (fontItemIter.hasNext())
            {   NewXmlFontItem item = (NewXmlFontItem) fontItemIter.next();
                // A later item with the same index replaces the earlier one, so the last entry in
                // the file wins.
                addFontItem(new FontItem(item.getName(), item.getIndex(), item.getSize()));
            }

            // & store the alignment
            setAlignment(skin.getAlignment());

            setPropertyChanged();
            // A successful load returns false, the same as a parse error, while a missing file, a
            // foreign document or an empty font list returns true, so callers cannot tell success
            // from failure by this value alone.
            return false;
        }
    }

    // Add Font definition
    private void addFontItem(FontItem item)
    {   fontItemTable.put(new Integer(item.index), item);
        if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "addFontDefinition(" + item.name + "," + item.index + "," + item.size + ")");
    }

    // Close file stream & deal with IO exceptions
    protected void closestream(final InputStream s)
    {
        try
        {   s.close();
        }
        catch (IOException ex)
        {
            if (TraceDefaults.checkLevel(Level.CRIT)) TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Font File Close exception!");
        }
        return;
    }

    /**
     * The parent version sits in the upper 16 bits and this class's version in the lower, so a
     * parent version of 2 gives (2 << 16) + 307 = 131379.
     */
    public int getClassVersion()
    {   return (super.getClassVersion()<<16) + 307;
    }

    /** This property cannot be set from a String
     */
    public void fromString(String value)
    throws PropertyFormatException
    {   throw new PropertyFormatException("fromString not supported");
    }

    /** Read property data
     */
    public void readAttributes(DataInput stream)
    throws IOException
    {   super.readAttributes(stream);
        // Existing fonts are dropped before reading so the stream fully replaces them rather than
        // merging.
        fontItemTable.clear();
        if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Read in the Skin property");
        // The layout must match writeAttributes exactly: an int count, each item as name, index
        // and size, then the alignment string.
        int count = stream.readInt();
        for (int i=0; i<count;i++)
        {   FontItem item = new FontItem(stream);
            addFontItem(item);
        }
        // Read in the alignment
        setAlignment(stream.readUTF());
        // Listeners are notified after both fonts and alignment have been restored.
        setPropertyChanged();
    }

    /** Write the property data
     */
    public void writeAttributes(DataOutput stream)
    throws IOException
    {   super.writeAttributes(stream);
        if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Write out the Skin property");
        // The count is taken from the table, whose keys are font indexes, so two items sharing an
        // index were collapsed on load and are written once.
        stream.writeInt(fontItemTable.size());
        // Hashtable enumeration order is unspecified, so items may be written in any order;
        // reading does not depend on it because each item carries its own index.
        Enumeration e = fontItemTable.elements();
        while (e.hasMoreElements())
        {   FontItem item = (FontItem)e.nextElement();
            if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Write:  FontItem: " + item);
            item.write(stream);
        }
        // Write the alignment
        stream.writeUTF(alignment.toString());
    }

// -- Member classes ------------------------------------------------------
/** Helper class for the properties
 */
public static class FontItem
{   private int index;
    private int size;
    private String name;

    public FontItem(String n, int i, int s)
    {   name = n;
        index = i;
        size = s;
    }

    /**
     * Reads fields in the order name, index, size, which write must keep.
     */
    public FontItem(DataInput stream)
    throws IOException
    {   name = stream.readUTF();
        index = stream.readInt();
        size = stream.readInt();
    }

    public void write(DataOutput stream)
    throws IOException
    {   stream.writeUTF(name);
        stream.writeInt(index);
        stream.writeInt(size);
    }

    // Accessors
    public String getName()
    {   return name;
    }

    public int getSize()
    {   return size;
    }
    public int getIndex()
    {   return index;
    }
}// - end member classes --------------------------------------------------------
}
