/*
 * Holds a table of localized phrases keyed by integer index. The table is filled either by parsing
 * an XML phrases file or by reading a serialized table, and it is written back as a count followed
 * by index and UTF text pairs. Two tables are kept: initialPhrases receives the first load, and
 * preLoad switches later loads into a clone so that first table keeps its contents. getValues and
 * getValue read whichever table is current, and fall back to initialPhrases when no load is
 * active. processFile returns true on failure, the same error-flag form the other locale
 * properties use.
 */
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

public abstract class DictionaryProperty extends LocaleItemProperty {
    private final Hashtable initialPhrases = new Hashtable();
    /**
     * Null means no load is active; otherwise it is initialPhrases itself, during and after the
     * first load, or a clone of it made by preLoad.
     */
    private Hashtable       currentPhrases = null;

    protected final void dispose() {
        super.dispose();
        initialPhrases.clear();
        if (null != currentPhrases) {
            currentPhrases.clear();
        }
    } // dispose()

    /**
     * Requires preLoad to have run first so currentPhrases is not null; a repeated index replaces
     * the earlier text.
     */
    private void setValue(final int phraseIndex_, final String phraseText_) {
        currentPhrases.put(new Integer(phraseIndex_), phraseText_);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                               "?",
                                               "SetValue(" + phraseIndex_
                                               + "," + phraseText_ + ")");
        }
    } // setValue(int, string)

    /**
     * Returns the live table that getValue() reads, not a copy, so changes a caller makes to it
     * show up in getValue(); after a later load that is the clone the load filled.
     */
    public Hashtable getValues() {
        return ((null == currentPhrases) ? initialPhrases : currentPhrases);
    }
    final String getValue(final Integer key_) {
        return ((String) getValues().get(key_));
    } // getValue(Integer)

    public void
    readAttributes(final DataInput di_)
        throws IOException
    {
        // Chooses the table this read will fill before anything is read, so loadFailed can drop it
        // if it is still the shared initial table.
        preLoad();
        try {
            super.readAttributes(di_);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "Read in the Localized dictionary");
            }
            // The layout matches writeAttributes: a count, then that many pairs of int index and
            // UTF text; a count of 0 or less reads no pairs.
            final int tableSize = di_.readInt();
            for (int i = 0; i < tableSize; ++i) {
                final int key = di_.readInt();
                final String value = di_.readUTF();
                setValue(key, value);
            }
            setPropertyChanged();
        } catch (IOException e_) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(this.getClass().getName(),
                                                   "readAttributes",
                                                   "read attri error:" + e_.getMessage());
            }
            loadFailed();
            // The error is logged and the table state reset first, then the same exception goes on
            // to the caller.
            throw (e_);

        }
    } // readAttributes(DataInput)

    public void
    writeAttributes(final DataOutput dos_)
        throws IOException
    {
        super.writeAttributes(dos_);
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),
                                              "?",
                                              "Write out the Localized dictionary");
        }
        // With no active load the count 0 is written, so the contents of initialPhrases are not
        // serialized.
        if (null == currentPhrases) {
            dos_.writeInt(0);
        } else {
            final int tableSize = currentPhrases.size();
            dos_.writeInt(tableSize);
            final Enumeration keys = currentPhrases.keys();
            final Enumeration elements = currentPhrases.elements();
            int i = 0;
            while (true == keys.hasMoreElements()
                   && true == elements.hasMoreElements())
            {
                final Integer key       = (Integer) keys.nextElement();
                final String  value     = (String) elements.nextElement();
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                                       "?",
                                                       "Write: " + key + " Element: " + value);
                }
                // Each entry is written as the int index followed by writeUTF text, the form
                // readAttributes reads back.
                dos_.writeInt(key.intValue());
                dos_.writeUTF(value);
                ++i;

            }
        } // if (null == currentphrases)

    } // writeAttributes(DataOutput)

    boolean processFile(final String fileName_) {
        boolean success = false;
        // Picks the table to fill before parsing; on the first load that is initialPhrases itself.
        preLoad();
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),
                                              "?",
                                              "Parsing " + fileName_ + " dictionary");
        }
        // The parser is set to build a NewXmlPhrasesObject for a phrases root element, which the
        // class check below relies on.
        final XmlParserIF xpif =
            XmlParserFactory.createParser(new XmlDocumentFactory("phrases",
                                                                 NewXmlPhrasesObject.class));
        FileInputStream str = null;
        try {
            str = new FileInputStream(FileSystem.getActualPath(fileName_));
            final XmlDocument doc = xpif.parse(str, true);
            // Only a phrases document is copied in, and each phrase element's index and text
            // become one table entry.
            if (doc.getClass() == NewXmlPhrasesObject.class) {
                Iterator iter = ((NewXmlPhrasesObject) doc).getPhraseIter();
                while (iter.hasNext()) {
                    NewXmlPhraseElement temp = (NewXmlPhraseElement) iter.next();
                    setValue(temp.getIndex(), temp.getText());
                }
                success = true;
                setPropertyChanged();
                xpif.clearCaches();
                closestream(str);
                // False here means success, the opposite of the local flag, because the method's
                // result is an error flag.
                return false;
            } // if (NewXmlPhrasesObject.class == doc.getClass())
        } catch (XmlParserException e_) {
            // A parse error leaves success false, so the code below marks the load failed and
            // returns true.
            closestream(str);

        } catch(FileNotFoundException e_) {
            success = false;
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(this.getClass().getName(),
                                                   "?",
                                                   "Could not find " + fileName_ + " dictionary");
            }
        }
        if (!success) {
            loadFailed();
        }
        return (!success);

    } // processFile(String)

    private
    void
    closestream(InputStream is_)
    {
        try {
            is_.close();
        } catch (IOException e_) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.traceInterface.error(this.getClass().getName(),
                                                   "?",
                                                   "Font File Close exception!");
            }

        }
    }

    /**
     * Example: on the first load currentPhrases is null and becomes initialPhrases; on the second
     * it equals initialPhrases and is replaced by a clone; third and later loads keep filling that
     * clone.
     */
    private void preLoad() {
        if (null == currentPhrases) {
            currentPhrases = initialPhrases;

        } else if (currentPhrases == initialPhrases) {
            currentPhrases = (Hashtable) initialPhrases.clone();
        }
    } // preLoad()

    /**
     * Only a failed first load is undone, by going back to no active load; a failed later load
     * keeps the clone it was filling.
     */
    private void loadFailed() {
        if (currentPhrases == initialPhrases) {
            currentPhrases = null;
        }
        
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(this.getClass().getName(),
                                               "loadFailed()",
                                               "load phrase failed.");
        }
    } // loadFailed()

    private static final int LOCALE_VERSION = 307;
    /**
     * The base version goes in the upper 16 bits and 307 in the lower bits: a base of 2 gives 2 <<
     * 16 plus 307, which is 131379.
     */
    public int getClassVersion() {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info("",
                                              "",
                                              "==! LOCALE_VERSION="+LOCALE_VERSION+" class version for "
                                              + this.getName() + " = "
                                              + ((super.getClassVersion() << 16) + LOCALE_VERSION));
        }
        return ( (super.getClassVersion() << 16) + LOCALE_VERSION);
    }

    public void fromString(String s) throws PropertyFormatException {
        // A dictionary cannot be set from a single string, so this always throws.
        throw new PropertyFormatException("fromString not supported");
    }

    /**
     * Drops any active load, so getValues returns initialPhrases again, before the base class
     * builds the default.
     */
    boolean createDefault() {
        currentPhrases = null;
        return super.createDefault();
    }

} // DictionaryProperty
