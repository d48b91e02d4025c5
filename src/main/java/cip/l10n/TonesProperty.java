package cip.l10n;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.util.IntEnum;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;
import cip.xml.XmlTonesObject;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Localization property for tones
 */
final public class TonesProperty extends LocaleItemProperty
{
    /**
     * The property name.
     */
    public static final String PROPERTY_NAME = "device.localization.tones";

    /**
     * The property version number.
     */
    public static final int PROPERTY_VERSION = 9;

    /**
     * Tone type that should be specified for unexpected input
     */
    public static final ToneType NULL_TONE;
    public static final String NULL_TONE_NAME = "NULL_TONE";

    /**
     * Ringing tone.
     */
    public static final ToneType TONES_RINGING;

    /**
     * Reorder tone.
     */
    public static final ToneType TONES_REORDER;

    /**
     * Busy tone.
     */
    public static final ToneType TONES_BUSY;

    /**
     * Tone registered under the name "odial".
     */
    public static final ToneType TONES_ODIAL;

    /**
     * Tone registered under the name "idial".
     */
    public static final ToneType TONES_IDIAL;

    /**
     * Recording tone. Defaults to 425 ms on, 15000 ms off.
     */
    public static final ToneType TONES_RECORDING;
    /**
     * Monitoring tone. Defaults to 1500 ms on, 8000 ms off, 500 ms on, 8000 ms off.
     */
    public static final ToneType TONES_MONITORING;

    /**
     * Tone registered under the name "amwi".
     */
    public static final ToneType TONES_AMWI;

    /**
     * Secure warning tone.
     */
    public static final ToneType TONES_SECURE_WARNING;

    /**
     * Non-secure warning tone, registered under the name "unsecurewarning".
     */
    public static final ToneType TONES_NONSECURE_WARNING;

    /**
     * The initial capacity of the name-to-ToneType table. Eleven tones are registered, so the
     * table starts with room to spare.
     */
    public static final int HASHTABLE_SIZE = 20;
    /**
     * NUM_YN2 and NUM_COEF are the lengths of the memory and coefficient arrays. NUM_CADENCE is
     * the number of method/time slots per tone, and processFile always fills exactly that many.
     */
    public static final int NUM_YN2 = 4;
    public static final int NUM_COEF = 4;
    public static final int NUM_CADENCE = 8;

    public static final short[] DEFAULT_RECORDING_TONE_YN2          =
    {
    (short)0xEB1E, (short)0x0000, (short)0x0000, (short)0x0000
    };

    public static final short[] DEFAULT_RECORDING_TONE_COEF =
    {
    (short)0x3a1c, (short)0x0000, (short)0x0000, (short)0x0000
    };

    public static final String[] DEFAULT_RECORDING_TONE_CADENCE_METHODS =
    {
    "on", "off", "", "", "", "", "", ""
    };
    //these are setup to ring for 425 ms, off for 15000 ms
    public static final short[] DEFAULT_RECORDING_TONE_CADENCE_TIMES =
    {
    0x01A9, 0x3A98, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000
    };
    /**
     * 0x0000FFFF is 65535, the largest value that fits in 16 unsigned bits.
     */
    public static final int DEFAULT_RECORDING_TONE_REPEATCOUNT = 0x0000FFFF;
    public static final short DEFAULT_RECORDING_TONE_DESCRIPTOR = 0x0001;
    public static final short[] DEFAULT_CADENCE_REPEAT_COUNTS =
    {
    0, 0, 0, 0
    };

    public static final short[] DEFAULT_AMWI_TONE_YN2               =
    {
    (short)0xFCD2, (short)0xFC08, (short)0xFCD2, (short)0xFC08
    };

    public static final short[] DEFAULT_AMWI_TONE_COEF =
    {
    (short)0x7B32, (short)0x786F, (short)0x7b32, (short)0x786F
    };

    public static final String[] DEFAULT_AMWI_TONE_CADENCE_METHODS =
    {
    "on", "off", "on", "", "", "", "", ""
    };
    //these are setup to ring for 1250 ms, off for 250 ms
    public static final short[] DEFAULT_AMWI_TONE_CADENCE_TIMES =
    {
	  0x04E2, 0x00FA, (short)0xFFFF, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000
    };
    public static final int DEFAULT_AMWI_TONE_REPEATCOUNT = 0x0000FFFF;
    public static final short DEFAULT_AMWI_TONE_DESCRIPTOR = 0x0022;
    public static final short[] DEFAULT_AMWI_CADENCE_REPEAT_COUNTS =
    {
      3, -1, 0, 0
    };

    public static final short[] DEFAULT_MONITORING_TONE_YN2         =
    {
    (short)0xF810, (short)0x0000, (short)0x0000, (short)0x0000
    };

    public static final short[] DEFAULT_MONITORING_TONE_COEF        =
    {
    (short)0x786F, (short)0x0000, (short)0x0000, (short)0x0000
    };

    public static final String[] DEFAULT_MONITORING_TONE_CADENCE_METHODS =
    {
    "on", "off", "on", "off", "", "", "", ""
    };
    //these are setup to ring for 1500 ms, off for 8000 ms
    public static final short[] DEFAULT_MONITORING_TONE_CADENCE_TIMES =
    {
    0x05DC, 0x1F40, 0x01F4, 0x1F40, 0x0000, 0x0000, 0x0000, 0x0000
    };
    public static final int DEFAULT_MONITORING_TONE_REPEATCOUNT = 0x0000FFFF;
    public static final short DEFAULT_MONITORING_TONE_DESCRIPTOR = 0x0011;

    public static final short[] DEFAULT_SECURE_WARNING_TONE_YN2     =
    {
    (short)0xF852, (short)0xFCB8, (short)0x0000, (short)0x0000
    };

    public static final short[] DEFAULT_SECURE_WARNING_TONE_COEF    =
    {
    (short)0x78EF, (short)0x7C77, (short)0x0000, (short)0x0000
    };

    public static final String[] DEFAULT_SECURE_WARNING_TONE_CADENCE_METHODS =
    {
    "on", "off", "on", "off", "", "", "", ""
    };
    /**
     * Each "on" here lasts 0x014D = 333 and each "off" lasts 0.
     */
    public static final short[] DEFAULT_SECURE_WARNING_TONE_CADENCE_TIMES =
    {
    0x014D, 0x0000, 0x014D, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000
    };
    public static final int DEFAULT_SECURE_WARNING_TONE_REPEATCOUNT = 0x00000002;
    public static final short DEFAULT_SECURE_WARNING_TONE_DESCRIPTOR =  0x0011;
    public static final short[] DEFAULT_SECURE_WARNING_TONE_CADENCE_REPEAT_COUNTS =
    {
    0, -1, 0, 0
    };

    public static final short[] DEFAULT_NONSECURE_WARNING_TONE_YN2  =
    {
    (short)0xF852, (short)0xFCB8, (short)0x0000, (short)0x0000
    };

    public static final short[] DEFAULT_NONSECURE_WARNING_TONE_COEF =
    {
    (short)0x78EF, (short)0x7C77, (short)0x0000, (short)0x0000
    };

    public static final String[] DEFAULT_NONSECURE_WARNING_TONE_CADENCE_METHODS =
    {
    "on", "off", "on", "off", "", "", "", ""
    };
    /**
     * Each "on" here lasts 0x0050 = 80 and each "off" lasts 0.
     */
    public static final short[] DEFAULT_NONSECURE_WARNING_TONE_CADENCE_TIMES =
    {
    0x0050, 0x0000, 0x0050, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000
    };
    public static final int DEFAULT_NONSECURE_WARNING_TONE_REPEATCOUNT = 0x00000005;
    public static final short DEFAULT_NONSECURE_WARNING_TONE_DESCRIPTOR =  0x0011;
    public static final short[] DEFAULT_NONSECURE_WARNING_TONE_CADENCE_REPEAT_COUNTS =
    {
    0, -1, 0, 0
    };

    /**
     * Registered tone types, keyed by name
     */
    private static final Hashtable toneItems = new Hashtable(HASHTABLE_SIZE);

    // the tone types register themselves in toneItems, so they are created after it
    static
    {
        // NULL_TONE is created with registration off, so it never enters toneItems. getToneType
        // can never return it and writeAttributes never writes it. It only receives the attributes
        // of unknown names in readAttributes.
        NULL_TONE = new ToneType(NULL_TONE_NAME, false);
        TONES_RINGING = new ToneType("ringing");
        TONES_REORDER = new ToneType("reorder");
        TONES_BUSY = new ToneType("busy");
        TONES_ODIAL = new ToneType("odial");
        TONES_IDIAL = new ToneType("idial");
        // Tones without a setDefaultValues call (ringing, reorder, busy, odial, idial) keep null
        // arrays until an XML file or a stored stream supplies values. The getters and printString
        // then hand out or dereference those nulls.
        TONES_RECORDING = new ToneType("recording");
        // The default arrays are stored by reference, not copied. Since the getters return the
        // same fields, a caller that writes into a returned array changes the public DEFAULT_
        // constant too.
        TONES_RECORDING.setDefaultValues(DEFAULT_RECORDING_TONE_YN2, DEFAULT_RECORDING_TONE_COEF,
            DEFAULT_RECORDING_TONE_CADENCE_METHODS, DEFAULT_RECORDING_TONE_CADENCE_TIMES,
            DEFAULT_RECORDING_TONE_REPEATCOUNT, DEFAULT_RECORDING_TONE_DESCRIPTOR,
            DEFAULT_CADENCE_REPEAT_COUNTS);
        TONES_AMWI = new ToneType("amwi");
        TONES_AMWI.setDefaultValues(DEFAULT_AMWI_TONE_YN2, DEFAULT_AMWI_TONE_COEF,
            DEFAULT_AMWI_TONE_CADENCE_METHODS, DEFAULT_AMWI_TONE_CADENCE_TIMES,
            DEFAULT_AMWI_TONE_REPEATCOUNT, DEFAULT_AMWI_TONE_DESCRIPTOR,
            DEFAULT_AMWI_CADENCE_REPEAT_COUNTS);
        TONES_MONITORING = new ToneType("monitoring");
        TONES_MONITORING.setDefaultValues(DEFAULT_MONITORING_TONE_YN2, DEFAULT_MONITORING_TONE_COEF,
            DEFAULT_MONITORING_TONE_CADENCE_METHODS, DEFAULT_MONITORING_TONE_CADENCE_TIMES,
            DEFAULT_MONITORING_TONE_REPEATCOUNT, DEFAULT_MONITORING_TONE_DESCRIPTOR,
            DEFAULT_CADENCE_REPEAT_COUNTS);
        TONES_SECURE_WARNING = new ToneType("securewarning");
        TONES_SECURE_WARNING.setDefaultValues(DEFAULT_SECURE_WARNING_TONE_YN2, DEFAULT_SECURE_WARNING_TONE_COEF,
            DEFAULT_SECURE_WARNING_TONE_CADENCE_METHODS, DEFAULT_SECURE_WARNING_TONE_CADENCE_TIMES,
            DEFAULT_SECURE_WARNING_TONE_REPEATCOUNT, DEFAULT_SECURE_WARNING_TONE_DESCRIPTOR,
            DEFAULT_SECURE_WARNING_TONE_CADENCE_REPEAT_COUNTS);
        TONES_NONSECURE_WARNING = new ToneType("unsecurewarning");
        TONES_NONSECURE_WARNING.setDefaultValues(DEFAULT_NONSECURE_WARNING_TONE_YN2,
            DEFAULT_NONSECURE_WARNING_TONE_COEF, DEFAULT_NONSECURE_WARNING_TONE_CADENCE_METHODS,
            DEFAULT_NONSECURE_WARNING_TONE_CADENCE_TIMES, DEFAULT_NONSECURE_WARNING_TONE_REPEATCOUNT,
            DEFAULT_NONSECURE_WARNING_TONE_DESCRIPTOR, DEFAULT_NONSECURE_WARNING_TONE_CADENCE_REPEAT_COUNTS);
    }

    /**
     * Sets value of this tone type coming from an XML tones file
     * @param item - item to set properties to
     */
    void setValue(XmlTonesObject.XmlToneItemObject item)
    {
        // An unknown type name is logged and skipped instead of aborting the caller. When the name
        // is unknown, setPropertyChanged is not reached.
        try
        {
            getToneType(item.getType()).setValue(item);
            setPropertyChanged();
        }
        //we want to catch the runtime exception
        // thrown by the getToneType method  and not propagate the exception
        catch (IllegalArgumentException ex)
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(ex);
        }
    }

    /**
     * get's ToneType from string
     * @param type - the string representation of this tonetype
     *
     *@exception IllegalArgumentException If the string
     * passed in does not correspond to a tone
     */
    private ToneType getToneType(String type)
    {
        // The lookup is tested first because Hashtable.get returns null for a missing key. Without
        // the test, an unknown name would surface later as a NullPointerException rather than
        // here.
        if (!toneItems.containsKey(type))
        {
            throw (new IllegalArgumentException());
        }
        return((ToneType) toneItems.get(type));
    }

    /***************************************************************************
     *                      GET TONE PARAMETERS
     **************************************************************************/

    /**
     * get's memory associated with tone
     * @return Yn-2 values
     * @param type - the type of tone
     */
    public short[] getMemory(ToneType type)
    {
        // These getters return the ToneType's own arrays, not copies, so changes by the caller are
        // seen by every later reader.
        return (type.yn_2);
    }

    /**
     * get's coeofficient c0 values associated with tone
     * @return c0 values
     * @param type - the type of tone
     */
    public short[] getCoefficients(ToneType type)
    {
        return (type.coefficient);
    }

    /**
     * get's cadence On/Off times associated with tone
     * @return on/off values
     * @param type - the type of tone
     */
    public short[] getCadencePairs(ToneType type)
    {
        return (type.time);
    }

    /**
     * get's cadence method names of tone
     * @return cadence method names
     * @param type - the type of tone
     */
    private String[] getCadenceMethods(ToneType type)
    {
       return (type.method);
    }

    /**
     * gets the repeat counts
     * @param type - the type of tone
     *
     *@return short[] - the array of repeat counts (1 per cadence)
     */
    public short[] getCadenceRepeatCounts(ToneType type)
    {
        return(type.cadenceRptCnts);
    }

    /**
     * get's descriptor associated with tone
     * @return descriptor
     * @param type - the type of tone
     */
    public short getDescriptor(ToneType type)
    {
        return (type.descriptor);
    }

    /**
     * get's repeat count associated with tone
     * @return repeat count
     * @param type - the type of tone
     */
    public int getRepeatCount(ToneType type)
    {
        return (type.repeatCount);
    }

    /**
     * get's name of file to write tone properties to
     * @return String representing name of file for this property
     */
    protected String getFileName()
    {
      return(FILE_NAME);
    }



    /**
     * get's the name of the path to this file
     * @return String directory file is in.
     */
    protected String getFilePath()
    {
       return (FILE_PATH);

    }

    /**
     * Reads the tones from the passed in file and applies them to the tone types
     *
     * @return false, if processing the file succeeds
     *         true, if processing the file fails
     */
    boolean processFile(String file)
    {
        // The return value is inverted against the usual sense: false means the file was applied,
        // and true means nothing was applied.
        if(TraceDefaults.checkLevel(Level.DEBUG))
              TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
            "processFile--(file:" + file + ")\n");
        XmlDocument doc = null;
        InputStream in = null;
        try
        {
            // class$ turns a missing class into a NoClassDefFoundError. That is an Error, so none
            // of the catch blocks below handle it.
            XmlParserIF xpif = XmlParserFactory.createParser(
             (new XmlDocumentFactory("tones", class$("cip.l10n.NewXmlTonesObject"))));
            in = new FileInputStream(FileSystem.getActualPath(file));
            doc = xpif.parse(in,true);
            xpif.clearCaches();
            // The stream is closed here on the success path. After a parse failure it is closed in
            // the XmlParserException handler instead.
            closestream(in);
        }
        catch(FileNotFoundException fnfe)
        {
            TraceDefaults.traceInterface.printStackTrace(fnfe);
            if(TraceDefaults.checkLevel(Level.INFO))
                  TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                              "Could not find " + file + "tones");
        }
        catch (XmlParserException pe)
        {
            closestream(in);
        }
        // doc stays null after either caught exception. The method then skips conversion and
        // returns true.
        try
        {
            //pull in the new xml style objects and convert them
            //to the old xml style objects.
            if(doc != null && doc.getClass() == class$("cip.l10n.NewXmlTonesObject"))
            {
                NewXmlTonesObject local_NewXmlTonesObj = (NewXmlTonesObject)doc;
                Iterator toneIter = local_NewXmlTonesObj.getTonesObjIter();
                XmlTonesObject toneObj = new XmlTonesObject();
                while(toneIter.hasNext())
                {
                    //get an element from the iterator and set it into
                    //the old format copy
                    NewXmlToneElement toneItem = (NewXmlToneElement)toneIter.next();
                    // Every value is narrowed to short. Anything outside -32768..32767 keeps only
                    // its low 16 bits, so 40000 becomes -25536.
                    toneObj.setDescriptor(toneItem.getType(), (short)toneItem.getDesc());
                    toneObj.setCoefficients(toneItem.getType(), (short)toneItem.getC1(),
                        (short)toneItem.getC2(), (short)toneItem.getC3(), (short)toneItem.getC4());
                    toneObj.setYN_2(toneItem.getType(), (short)toneItem.getI1(),
                        (short)toneItem.getI2(), (short)toneItem.getI3(), (short)toneItem.getI4());

                    // The arrays start as "" and 0 so that tones with fewer than NUM_CADENCE parts
                    // leave their trailing slots in the same empty state the defaults use.
                    String [] methodStr = new String[NUM_CADENCE];
                    short [] cadenceTimes = new short[NUM_CADENCE];
                    //initialize the 2 arrays to "" and 0
                    for(int i = 0; i < NUM_CADENCE; i++)
                    {
                        methodStr[i] = "";
                        cadenceTimes[i] = 0;
                    }
                    //fill in the items we have info on
                    Iterator cadenceParts = toneItem.getPartsIter();

                    // Only the first NUM_CADENCE parts are read, and any further parts are
                    // silently dropped. For example, a tone with 10 parts keeps parts 1-8.
                    for(int iContainer = 0; cadenceParts.hasNext() && iContainer < NUM_CADENCE; iContainer++)
                    {
                        XmlPartsElement xpe = ((XmlPartsElement) cadenceParts.next());
                        methodStr[iContainer] = xpe.getMethod();
                        cadenceTimes[iContainer] = (short) xpe.getTime();
                    }
                    toneObj.setCadenceMethods(toneItem.getType(),
                        methodStr[0], methodStr[1], methodStr[2], methodStr[3],
                        methodStr[4], methodStr[5], methodStr[6], methodStr[7]);
                    toneObj.setCadenceTimes(toneItem.getType(),
                        cadenceTimes[0], cadenceTimes[1], cadenceTimes[2], cadenceTimes[3],
                        cadenceTimes[4], cadenceTimes[5], cadenceTimes[6], cadenceTimes[7]);

                    //the repeat
                    XmlRepeatElement repeat = toneItem.getRepeat();
                    // Without a repeat element, neither the per-cadence repeat counts nor the
                    // overall repeat count is set on toneObj for this tone.
                    if(repeat != null)
                    {
                        toneObj.setCadenceRepeatCounts(toneItem.getType(),
                            (short)repeat.getPC1(), (short)repeat.getPC2(),
                            (short)repeat.getPC3(), (short)repeat.getPC4());
                        toneObj.setRepeatCount(toneItem.getType(), repeat.getRepeatCount());
                    }

                }
                // Conversion finishes for all tones before any are applied. A NullPointerException
                // raised during conversion therefore leaves every ToneType unchanged.
                Enumeration tonesItems = toneObj.get();
                while (tonesItems.hasMoreElements())
                {
                    // Entries whose type name is not registered are logged and ignored by
                    // setValue; the remaining entries still apply.
                    setValue((XmlTonesObject.XmlToneItemObject) tonesItems.nextElement());
                }
                setPropertyChanged();
                return(false);
            }
        }
        catch(NullPointerException npe)
        {
            TraceDefaults.traceInterface.printStackTrace(npe);
        }
        return(true);
    }

    /**
     * close the stream passed in.
     */
    private void closestream(InputStream in)
    {
        try
        {
            // A close failure is only traced, never rethrown.
            in.close();
        }
        catch (IOException ioe)
        {
            if(TraceDefaults.checkLevel(Level.CRIT))
                  TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                        "Font File Close exception!");
        }
    }


    /**
     * Method used to read attributes of properties class
     * @param dataInput - DataInput stream - a data input stream
     * @exception IOException if an I/O error occurs.
     * @see #writeAttributes
     */
    public void readAttributes(java.io.DataInput dataInput) throws java.io.IOException
    {
        // The stream holds a sequence of tone name and attributes records, ended by an empty name.
        // This matches writeAttributes, so a tone can never be named "".
        String type;
        ToneType toneType;
        super.readAttributes(dataInput);
        type = dataInput.readUTF();
        while (!type.equals(""))
        {
            toneType = null;
            try
            {
                toneType = getToneType(type);
            }
            //we want to catch the runtime exception
            // thrown by the getToneType method
            //and not propagate the exception
            catch (IllegalArgumentException ex)
            {
               if (TraceDefaults.checkLevel( Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(ex);
                // The attributes of an unknown name still have to be consumed, so they are read
                // into NULL_TONE. Skipping them would leave the stream positioned mid-record, and
                // the next readUTF would misread it.
                toneType = NULL_TONE;
            }
            // A truncated stream ends here with an IOException from DataInput. Tones read before
            // that point keep their new values.
            toneType.readAttributes(dataInput);
            type = dataInput.readUTF();
        }
    }

    /**
     * Method used to write attributes of properties class
     * @param dataOutput - DataOutput stream - a data output stream
     * @exception IOException if an I/O error occurs.
     * @see #readAttributes
     */
    public void writeAttributes(java.io.DataOutput dataOutput) throws java.io.IOException
    {
        super.writeAttributes(dataOutput);
        // Hashtable enumeration order is not fixed. Ordering is not needed, because readAttributes
        // finds each tone by its name.
        for ( Enumeration e = toneItems.elements() ; e.hasMoreElements() ;)
        {
            ToneType currentTone = (ToneType) e.nextElement();
            // A ToneType whose arrays are still null has no values to store, so it is skipped
            // before any of its record is written.
            if (currentTone.yn_2 == null || currentTone.coefficient == null
                || currentTone.method == null || currentTone.time == null
                || currentTone.cadenceRptCnts == null)
                continue;
            dataOutput.writeUTF(currentTone.toString());
            currentTone.writeAttributes(dataOutput);
        }
        // The empty name is the end marker that readAttributes loops on.
        dataOutput.writeUTF("");
    }

    /**
     * Returns the property version.
     * @return Version number
     */
    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

    /**
     * builds a string with values of properties held for this property
     * @param type the type of tone being printed.
     */
    public String printString(ToneType type)
    {
        StringBuffer result = new StringBuffer();

        result.append("ToneType = " + type.toString() + "\n");
        result.append("repeatCount = " + type.repeatCount + "\n");
        result.append("descriptor = " + type.descriptor + "\n");

        // Each array is indexed up to a fixed length (4 or 8). A shorter array throws
        // ArrayIndexOutOfBoundsException, and a null one throws NullPointerException.
        short[] coef = getCoefficients(type);
        result.append("****setCoefficients--(i1:" + coef[0] + ",i2:" +
            coef[1] + ",i3:" + coef[2] + ",i4:" + coef[3] + ")\n");
        short[] yn_2 = getMemory(type);
        result.append("****setYN_2--(c1:" + yn_2[0] + ",c2:" +
            yn_2[1] + ",c3:" + yn_2[2] + ",c4:" + yn_2[3] + ")\n");
        String[] method = getCadenceMethods(type);
        result.append("****setCadenceMethods--(m1:" +
            method[0] + ",m2:" + method[1] + ",m3:" + method[2] + ",m4:" +
            method[3] + ",m5:" + method[4] + ",m6:" + method[5] + ",m7:" +
            method[6] + ",m8:" + method[7] + ")\n");
        short[] time = getCadencePairs(type);
        result.append("****setCadenceMethods--(m1:" +
            time[0] + ",m2:" + time[1] + ",m3:" + time[2] + ",m4:" +
            time[3] + ",m5:" + time[4] + ",m6:" + time[5] + ",m7:" +
            time[6] + ",m8:" + time[7] + ")\n");

        return result.toString();
    }

    /**
     * This class represents properties for one kind of tone.
     */
    private static final class ToneType extends IntEnum
    {

        /**
         * private constructor, registers this instance with the sole
         * instance of the Tones property
         * @param typeName - the name assigned to this ToneType
         */
        private ToneType(String typeName)
        {
            // Registers under typeName. A second ToneType with the same name would replace the
            // first in toneItems.
            this(typeName,true);
        }

        /**
         * private constructor, registers this instance with the sole
         * instance of the Tones property
         * @param typeName - the name assigned to this ToneType
         * @param toRegister - whether register this instance with the sole
         * instance of the Tones property
         */
        private ToneType(String typeName,boolean toRegister)
        {
            name = typeName;
            if(toRegister)
                toneItems.put(typeName, this);
        }

        /**
         * Overridden to  makeup readable name for this class
         * @return String representing this class
         */
        public String toString()
        {
            return name;
        }

        /**
         * Method used to read attributes of properties class
         * @param dataInput - DataInput stream - a data input stream
         * @exception IOException if an I/O error occurs.
         * @see #writeAttributes
         */
        private void readAttributes(java.io.DataInput dataInput) throws java.io.IOException
        {
            // The field order must match writeAttributes exactly, because the stream has no field
            // tags. Reordering either method corrupts every stored record.
            yn_2 = readShortArray(dataInput);
            coefficient = readShortArray(dataInput);
            method = readStringArray(dataInput);
            time = readShortArray(dataInput);
            cadenceRptCnts = readShortArray(dataInput);
            repeatCount = dataInput.readInt();
            descriptor = dataInput.readShort();
        }

        /**
         * Method used to write attributes of properties class
         * @param dataOutput - DataOutput stream - a data output stream
         * @exception IOException if an I/O error occurs.
         * @see #readAttributes
         */
        private void writeAttributes(java.io.DataOutput dataOutput) throws java.io.IOException
        {
            writeArray(dataOutput, yn_2);
            writeArray(dataOutput, coefficient);
            writeArray(dataOutput, method);
            writeArray(dataOutput, time);
            writeArray(dataOutput, cadenceRptCnts);
            dataOutput.writeInt(repeatCount);
            dataOutput.writeShort(descriptor);
        }

        /**
         * set this tone type to the value indicated by the passed in
         * tone item
         * @param item the item to set this value to
         */
        void setValue(XmlTonesObject.XmlToneItemObject item)
        {
            yn_2 = item.getYN_2();
            coefficient = item.getCoefficients();
            method = item.getCadenceMethods();
            time = item.getCadencePairs();
            repeatCount = item.getRepeatCount();
            descriptor = item.getDescriptor();
            cadenceRptCnts = item.getCadenceRepeatCounts();
        }

        /**
         * Method used to read an int array
         * @param dataInput - DataInput stream - a data input stream
         * @exception IOException if an I/O error occurs.
         * @see #writeAttributes
         */
        private int[] readIntArray(java.io.DataInput dataInput) throws java.io.IOException
        {
            // The length prefix comes from the stream. A negative value throws
            // NegativeArraySizeException, and a very large one may exhaust memory before any
            // element is read.
            int arraySize = dataInput.readInt();
            int returnArray[] = new int[arraySize];
            for (int i = 0; i < returnArray.length; i++)
                returnArray[i] = dataInput.readInt();
            return returnArray;
        }

        /**
         * Method used to read a short array
         * @param dataInput - DataInput stream - a data input stream
         * @exception IOException if an I/O error occurs.
         * @see #writeAttributes
         */
        private short[] readShortArray(java.io.DataInput dataInput) throws java.io.IOException
        {
            int arraySize = dataInput.readInt();
            short returnArray[] = new short[arraySize];
            for (int i = 0; i < returnArray.length; i++)
                returnArray[i] = dataInput.readShort();
            return returnArray;
        }

        /**
         * Method used to read an String array
         * @param dataInput - DataInput stream - a data input stream
         * @exception IOException if an I/O error occurs.
         * @see #writeAttributes
         */
        private String[] readStringArray(java.io.DataInput dataInput) throws java.io.IOException
        {
            int arraySize = dataInput.readInt();
            String returnArray[] = new String[arraySize];
            for (int i = 0; i < returnArray.length; i++)
                returnArray[i] = dataInput.readUTF();
            return returnArray;
        }

        /**
         * Method used to write an short array
         * @param dataOutput - DataOutput stream - a data output stream
         * @exception IOException if an I/O error occurs.
         * @see #readAttributes
         */
        private void writeArray(java.io.DataOutput dataOutput, short dataArray[]) throws
					java.io.IOException
        {
            // Each array is written as an int length followed by its elements, the layout the read
            // helpers expect.
            dataOutput.writeInt(dataArray.length);
            for (int i = 0; i < dataArray.length; i++)
                dataOutput.writeShort(dataArray[i]);
        }
        /**
         * Method used to write an int array
         * @param dataOutput - DataOutput stream - a data output stream
         * @exception IOException if an I/O error occurs.
         * @see #readAttributes
         */
        private void writeArray(java.io.DataOutput dataOutput, int dataArray[]) throws
					java.io.IOException
        {
            dataOutput.writeInt(dataArray.length);
            for (int i = 0; i < dataArray.length; i++)
                dataOutput.writeInt(dataArray[i]);
        }

        /**
         * Method used to write an String array
         * @param dataOutput - DataOutput stream - a data output stream
         * @exception IOException if an I/O error occurs.
         * @see #readAttributes
         */
        private void writeArray(java.io.DataOutput dataOutput, String dataArray[]) throws
					java.io.IOException
        {
            dataOutput.writeInt(dataArray.length);
            for (int i = 0; i < dataArray.length; i++)
                dataOutput.writeUTF(dataArray[i]);
        }

        /**
         * Method used to set default values
         *
         */
        private void setDefaultValues(short[] yn_2, short[] coefficient,
           String[] method, short[] time, int rptCnt, short descriptor, short[] cadenceRptCnts)
        {
            this.yn_2 = yn_2;
            this.coefficient = coefficient;
            this.method = method;
            this.time = time;
            this.repeatCount = rptCnt;
            this.descriptor = descriptor;
            this.cadenceRptCnts = cadenceRptCnts;
        }

        /**
         * These fields are null until setDefaultValues, setValue or readAttributes assigns them.
         */
        private short[] yn_2;
        private short[] coefficient;
        private String[] method;
        private short[] time;
        private int repeatCount;
        private short descriptor;
        private String name;
        private short[] cadenceRptCnts;
    }


    /**
     * The file name where the properties are stored
     */
    static final String FILE_NAME = "g3-tones.xml";

    /**
     * The file path name where the file are stored
     */
    static final String FILE_PATH = "/resources/xml/";

    /**
     * Resolves a class by name at runtime and reports a missing class as NoClassDefFoundError.
     */
    static Class class$(String x0)
    {
        try
        {
            return Class.forName(x0);
        }
        catch (ClassNotFoundException x1)
        {
            throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(x1));
        }
    }
}
