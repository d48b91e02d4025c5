package cip.l10n;

import cip.app.KeypadKey;
import cip.io.FileSystem;
import cip.util.StringEnum;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class performs file processing and provides access to the KATE alphanumeric.
 */
public final class KateProperty extends LocaleItemProperty
{
    /**
     * Key under which this property is registered; the per-locale KATE lists are read from
     * gen-kate.utf8.xml.
     */
    public static final String PROPERTY_NAME = "device.localization.kate";

    public static final StringEnum KATE_ALPHA = new StringEnum("Alpha");
    public static final StringEnum KATE_EQUATION = new StringEnum("Equation");
    public static final StringEnum KATE_UPPER = new StringEnum("Upper");
    public static final StringEnum KATE_LOWER = new StringEnum("Lower");
    public static final StringEnum KATE_SEARCH = new StringEnum("Search");
    public static final StringEnum KATE_NUMERIC = new StringEnum("Numeric");
    public static final StringEnum KATE_TELEPHONE = new StringEnum("Telephone");
    public static final StringEnum KATE_HEX = new StringEnum("Hex");
    public static final StringEnum KATE_DECIMAL = new StringEnum("Decimal");
    public static final StringEnum KATE_IPV4ADDR = new StringEnum("IPv4Addr");
    public static final StringEnum KATE_DATE = new StringEnum("Date");
    public static final StringEnum KATE_TIME = new StringEnum("Time");
    public static final StringEnum KATE_UNDEFINED = new StringEnum("Undefined");

    /**
     * One entry per keypad key: digits 0 to 9 at indexes 0 to 9, then star at 10 and pound at 11.
     */
    public static final int MAX_KATE_KEYS = 12;

    private final static String FILE_NAME = "gen-kate.utf8.xml";
    private final static String FILE_PATH = "/resources/xml/";


    /**
     * Maps a list name to its String[] of per-key characters; listNames keeps the insertion order,
     * which the Hashtable does not.
     */
    private Hashtable kateData = new Hashtable();
    private Vector listNames = new Vector();


    /**
     * Fixed table for the "Hex" list, so getListFromKey never looks it up in kateData. Key 2
     * cycles through "2abc" and key 3 through "3def", which covers hex digits a to f.
     */
    private static final String [] hexList  =
    {
        "0",    //  0
        "1",    //  1
        "2abc", //  2
        "3def", //  3
        "4",    //  4
        "5",    //  5
        "6",    //  6
        "7",    //  7
        "8",    //  8
        "9",    //  9
        ":",    //  *
        ""    //  #
    };


    public void clearValues()
    {
        kateData.clear();
        listNames.removeAllElements();
    }

    /**
     * Both arrays must be non-null with no null elements, or this throws NullPointerException.
     */
    private boolean equals(String[] a1, String[] a2)
    {
        if (a1.length != a2.length)
            return(false);

        for (int i=0; i<a1.length; i++)
        {
            if (!a1[i].equals(a2[i]))
                return(false);
        }
        return(true);
    }

    public void setValue(String listName, String[] lists)
    {
        // If this is a replacement value, remove if first.
        if (kateData.containsKey(listName))
        {
            // If the values are the same, leave it alone.
            if (equals((String[])kateData.get(listName), lists))
            {
                // Returning here skips setPropertyChanged, so storing an identical list fires no
                // change notification.
                return;
            }
            kateData.remove(listName);
            // Removing the old name first and appending it again moves a replaced list to the end
            // of listNames.
            listNames.removeElement(listName);
        }

        // Set the new KATE values.
        String [] kate = new String[lists.length];
        // The caller's array is copied, so later changes to it (such as the buffer reused in
        // readAttributes) do not alter the stored list.
        System.arraycopy(lists, 0, kate, 0, kate.length);

        // Save off the new value.
        kateData.put(listName, kate);
        listNames.addElement(listName);
        setPropertyChanged();
    }

    /**
     * Return a clone of the lists of names.
     */
    public String [] getListNames()
    {
        // The caller gets a new array, so changing it cannot reorder or corrupt listNames.
        String[] n = new String[listNames.size()];
        for (int idx=0; idx<listNames.size(); idx++)
        {
            n[idx] = (String) listNames.elementAt(idx);
        }
        return n;
    }

    /**
     * Return all values as a string.
     */
    public String getAllValues()
    {
        String[] verifyNames = getListNames();
        String[] all = new String[verifyNames.length];
        String rc = "";

        for (int ix=0; ix<verifyNames.length; ix++)
        {
            String[] vals = getLists(verifyNames[ix]);
            for (int iz=0; iz<vals.length; iz++)
            {
                // Produces, for example, "Alpha=0, 1, 2abc, " with a trailing separator, and
                // entries are separated by blank lines.
                rc = rc + vals[iz] + ", ";
            }

            all[ix] = verifyNames[ix] + "=" + rc;
            rc = "";
        }

        String outcome = "";
        for (int ix=0; ix<verifyNames.length; ix++)
        {
            outcome = outcome + all[ix] + "\n\n";
        }

        return outcome;
    }

    public String[] getLists(String listName)
    {
        // Returns the stored array itself rather than a copy, or null for an unknown name.
        return (String[]) kateData.get(listName);
    }

    public String getListFromKey(String listName, int key)
    {
        String [] l = null;
        // This is a reference comparison, so only the very String instance returned by
        // KATE_HEX.getId() selects hexList; an equal string built elsewhere falls through to
        // kateData.
        if (listName == KATE_HEX.getId())
        {
            l = hexList;
        }
        else
        {
            l = (String[]) kateData.get(listName);
        }

        // A key past the end of the list yields ""; an unknown list name makes l null and throws
        // here.
        if (key < l.length)
        {
            return(l[key]);
        }
        else
        {
            return("");
        }
    }

    public String getListFromKey(String listName, KeypadKey key)
    {
        // 12 is one past the last valid index, so an unmatched key falls through to getListFromKey
        // and yields "".
        int keyIdx = 12;
        if (key.equals(KeypadKey.ZERO))
            keyIdx = 0;
        else if (key.equals(KeypadKey.ONE))
            keyIdx = 1;
        else if (key.equals(KeypadKey.TWO))
            keyIdx = 2;
        else if (key.equals(KeypadKey.THREE))
            keyIdx = 3;
        else if (key.equals(KeypadKey.FOUR))
            keyIdx = 4;
        else if (key.equals(KeypadKey.FIVE))
            keyIdx = 5;
        else if (key.equals(KeypadKey.SIX))
            keyIdx = 6;
        else if (key.equals(KeypadKey.SEVEN))
            keyIdx = 7;
        else if (key.equals(KeypadKey.EIGHT))
            keyIdx = 8;
        else if (key.equals(KeypadKey.NINE))
            keyIdx = 9;
        else if (key.equals(KeypadKey.STAR))
            keyIdx = 10;
        else if (key.equals(KeypadKey.POUND))
            keyIdx = 11;
        return(getListFromKey(listName, keyIdx));
    }

    /**
     * Given a character, find the KeypadKey that was pressed to create that character.
     */
    public KeypadKey getKeyPadKey(String listType, char character)
    {
        String s = String.valueOf(character);

        String[] lists = getLists(listType);
        int idx = 0;
        // If no list contains the character, idx ends at lists.length and that number is passed to
        // KeypadKey.getKey. Index 10 and 11 become the strings "10" and "11" rather than star and
        // pound names.
        while (idx < lists.length)
        {
            if (lists[idx].indexOf(s) >= 0)
                break;
            else
                ++idx;
        }
        return(KeypadKey.getKey(String.valueOf(idx)));
    }

    public char getAlphaKey(int keyPadKey, int presses)
    {
        return(getCharFromKey("Alpha", keyPadKey, presses));
    }

    public char getEquationKey(int keyPadKey, int presses)
    {
        return(getCharFromKey("Equation", keyPadKey, presses));
    }

    public char getUpperKey(int keyPadKey, int presses)
    {
        return(getCharFromKey("Upper", keyPadKey, presses));
    }

    public char getLowerKey(int keyPadKey, int presses)
    {
        return(getCharFromKey("Lower", keyPadKey, presses));
    }

    public char getHexKey(int keyNumber, int index)
    {
        return(getCharFromKey("Hex", keyNumber, index));
    }

    /**
     * Get the character from the specified key and offset.
     */
    private char getCharFromKey(String whichList, int keyNumber, int index)
    {
        // Convert the 1-based press count into a 0-based index into the key's characters.
        index = index - 1;

        String s = getListFromKey(whichList, keyNumber);
        if (s == null)
        {
            return(' ');
        }
        // A press count of 0 (index -1) yields a space rather than a character.
        if (index == -1)
        {
            return(' ');
        }
        else if (s.length() == 0)
        {
            return(' ');
        }
        else if (s.length() == 1)
        {
            // A single-character key returns the same character however many times it is pressed.
            return(s.charAt(0));
        }
        else if (index < s.length())
        {
            return(s.charAt(index));
        }
        else
        {
            // Extra presses wrap around. For example, "2abc" with 6 presses gives index 5, 5 % 4 =
            // 1, which is 'a'.
            int rem = index % s.length();
            return(s.charAt(rem));
        }
    }

    /**
     *  This method is over loaded from the parent.  It's over loaded to handle the multiple values from
     * the parameter file that are associated with an individual KATE list.
     */
    public void readAttributes(DataInput in) throws IOException
    {
        super.readAttributes(in);

        // Initialize the KATE data.
        clearValues();

        // Read the list of KATE Selects we have.
        int count = in.readInt();
        // This buffer is replaced for every list with an array of that list's size.
        String[] tmpListArray = new String[MAX_KATE_KEYS];

        for (int ix=0; ix<count; ix++)
        {
            // Get the name of the KATE List
            String kateName = in.readUTF();

            // Get the list of special characters associated with this KATE entry.
            int size = in.readInt();
            tmpListArray = new String[size];
            for (int iz=0; iz<size; iz++)
            {
                tmpListArray[iz] = in.readUTF();
            }

            // Set the value.
            setValue(kateName, tmpListArray);
        }
    }

    /**
     *  This method is over loaded from the parent.  It's over loaded to handle the multiple values from
     * the parameter file that are associated with an individual KATE list.
     */
    public void writeAttributes(DataOutput out) throws IOException
    {
        super.writeAttributes(out);

        // How many KATE lists do we have?
        int listCount = listNames.size();
        String[] kateListNames = getListNames();

        // Write out the key value.
        out.writeInt(listCount);

        // Write out each of the KATE's associated with this locale.
        for (int i=0; i<listCount; i++)
        {
            // Write the KATE name.
            out.writeUTF(kateListNames[i]);

            // Write the list of special characters associated with this KATE entry.
            String[] values = getLists(kateListNames[i]);
            // The length is written before the values, in the same order readAttributes reads
            // them.
            out.writeInt(values.length);
            for (int j=0; j<values.length; j++)
            {
                if (values[j] == null)
                {
                    // writeUTF cannot take null, so nulls are written as "" and also replaced in
                    // the stored array.
                    values[j] = "";
                }
                out.writeUTF(values[j]);
            }
        }
    }

    protected String getFileName()
    {
        return(FILE_NAME);
    }

    protected String getFilePath()
    {
        return(FILE_PATH);
    }

    /**
     * This method is used to read in the XML KATE information.
     */
    boolean processFile(String fileName)
    {
        XmlDocument xmlDocument = null;
        FileInputStream fontFile = null;

        try
        {
            // Build the Parse table and parse the XML string
            XmlParserIF xmlParserIF = XmlParserFactory.createParser(
                    new XmlDocumentFactory("selectLists", XmlSelectListsObject.class));

            //
            // Open the input stream to the KATE file.
            //
            fontFile = new FileInputStream(FileSystem.getActualPath(fileName));
            //
            // Use the parser to process the input stream.
            //
            xmlDocument = xmlParserIF.parse(fontFile, true);
            //
            // Clear out the caches.
            //
            xmlParserIF.clearCaches();
            //
            // Close the file.
            //
            closestream(fontFile);

        }
        catch (FileNotFoundException exc)
        {
            // A missing file is only traced at INFO level. xmlDocument stays null, so the method
            // reports failure.
            if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        "Could not find " + fileName + "tones");
        }

        catch (XmlParserException xfe)
        {
            // If parsing fails, the stream is still closed and xmlDocument stays null, so the
            // method returns true.
            closestream(fontFile);
        }

        // Lets load the file into an object.
        if (xmlDocument != null && xmlDocument.getClass() == XmlSelectListsObject.class)
        {
            // Load the input stream into an object.
            XmlSelectListsObject kateObject = (XmlSelectListsObject)xmlDocument;

            Iterator it1 = kateObject.getSelectListIter();
            while (it1.hasNext())
            {
                XmlSelectListElement listElement = (XmlSelectListElement)it1.next();
                // Set the new value.
                setValue(listElement.getType(), listElement.getKateList());
            }

            // Notify property change listeners.
            setPropertyChanged();
            // Following the base-class contract, false means success and true means failure.
            return(false);
        }
        return(true);
    }

    private void closestream(InputStream is)
    {
        try
        {
            // A null stream throws NullPointerException here.
            is.close();
        }
        catch (IOException e)
        {
            if (TraceDefaults.checkLevel(cip.logger.Level.CRIT))
                TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                        "Font File Close exception!");
        }
    }

    /**
     * Parsing this property from a string is not supported.
     */
    public void fromString(String cmd) throws cip.props.PropertyFormatException
    {
        // NOT SUPPORTED
        throw new cip.props.PropertyFormatException("fromString not supported");
    }
}
