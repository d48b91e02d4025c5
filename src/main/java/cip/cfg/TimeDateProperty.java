package cip.cfg;

import cip.logger.Level;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

/** Time and date property class.
 *  Contains the date template (date format), current timezone, and
 *  holds Calendar class for current time.
 */
public final class TimeDateProperty extends Property
{

    /** The name of this property used for accessing it in the cip.properties
     *  tree
     */
    public static final String PROPERTY_NAME = "device.config.timedate";
    public static final String LASTTIMEZONE = "device.config.lasttimezone";

    /**
     * Shared by every instance. When set, setTimeZone accepts any zone string instead of only the
     * keys of knownTimeZones.
     */
    private static boolean isTzOlsonFormat = false;

    /**
     * Static GMT related olson format time zone
     */
    private static String GMT_PLUS_0_TZ = "GMT+0";
    /**
     * Both signed forms of a zero offset map to plain GMT_TZ in getOlsonTimeZone.
     */
    private static String GMT_MINUS_0_TZ = "GMT-0";
    private static String GMT_TZ = "GMT";
    /**
     * ROC is rewritten to TAIPEI_TZ in getOlsonTimeZone.
     */
    private static String ROC_TZ = "ROC";
    private static String TAIPEI_TZ = "Asia/Taipei";

    // Valid date field separators.
    private final static String legalDateSeperators = "/-.";

    // maximum amount time set may 'drift'
    private final static int MAX_DRIFT_MILLIS = 10000;

    /**
     * Static, so it is shared across instances. Until the first setTime completes, the drift check
     * never skips a call.
     */
    private static boolean hasSetTime = false;

    // Default date template. North American date and time.
    private final static String DEFAULT_DATE_TEMPLATE = "M/D/YA";

    // default timezone
    private final static String DEFAULT_TIMEZONE = "Greenwich Standard Time";

    // Current timezone name(Set initially to Default)
    private String CURRENT_TIMEZONE_NAME = DEFAULT_TIMEZONE;

    // Current date template (Set initially to Default)
    private String currentDateTemplate = DEFAULT_DATE_TEMPLATE;

    // The character used to separate date fields.
    private char dateFieldSeperator = '/';

    // The ordering of date fields D/M/YY for example, within the
    // date template.
    private int[] dateFieldOrder = {
        Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.YEAR
    };

    // indicator whether to use military or North American time.
    private boolean useMilitaryTime = false;

    /**
     * Looked up lazily on the first setTime and then reused.
     */
    private LongProperty timeShiftProperty;

    // native properties.
    // these hook us into the native platform time and timezone
    // functions/config options.
    private StringProperty nativeTimeZoneProperty;
    private StringProperty nativeTimeProperty;

    // sets up table with timezone and timezone equivalent hours
    private static Hashtable knownTimeZones = new Hashtable();
    /**
     * Maps incoming zone names to IDs for TimeZone.getTimeZone. Several names share one ID, so
     * isEqual compares by mapped ID and not by name. Without the Olson flag, only these keys are
     * accepted.
     */
    static
    {
        knownTimeZones.put("Call Manager Time", "GMT");
        knownTimeZones.put("Dateline Standard Time", "Etc/GMT-12");
        knownTimeZones.put("Samoa Standard Time", "Pacific/Apia");
        knownTimeZones.put("Hawaiian Standard Time", "Pacific/Honolulu");
        knownTimeZones.put("Hawaii Standard Time", "Pacific/Honolulu");
        knownTimeZones.put("Alaskan Standard/Daylight Time", "America/Anchorage");
        knownTimeZones.put("Pacific Standard/Daylight Time", "America/Los_Angeles");
        knownTimeZones.put("Mexico Pacific Standard/Daylight Time",
                "America/Tijuana");
        knownTimeZones.put("Mexico Mountain Standard/Daylight Time",
                "America/Mazatlan");
        knownTimeZones.put("US Mountain Standard Time", "America/Phoenix");
        knownTimeZones.put("Mountain Standard/Daylight Time", "America/Denver");
        knownTimeZones.put("Central Standard/Daylight Time", "America/Chicago");
        knownTimeZones.put("Mexico Standard/Daylight Time",
                "America/Mexico_City");
        knownTimeZones.put("Mexico Standard Time", "America/Regina");
        knownTimeZones.put("Canada Central Standard Time", "America/Regina");
        knownTimeZones.put("Central America Standard Time", "America/Regina");
        knownTimeZones.put("SA Pacific Standard Time", "America/Lima");
        knownTimeZones.put("Eastern Standard/Daylight Time", "America/New_York");
        knownTimeZones.put("US Eastern Standard Time", "America/Cayman");
        knownTimeZones.put("Venezuela Standard Time", "America/Caracas");
        knownTimeZones.put("Atlantic Standard/Daylight Time", "America/Halifax");
        knownTimeZones.put("SA Western Standard Time", "America/La_Paz");
        knownTimeZones.put("Pacific SA Daylight Time", "America/Santiago");
        knownTimeZones.put("Central Brazillian Daylight Time", "America/Manaus");
        knownTimeZones.put("Newfoundland Standard/Daylight Time", "America/St_Johns");
        knownTimeZones.put("Montevideo Daylight Time", "America/Montevideo");
        knownTimeZones.put("E. South America Standard/Daylight Time",
                "America/Sao_Paulo");
        knownTimeZones.put("America Standard/Daylight Time", "America/Sao_Paulo");
        knownTimeZones.put("Argentina Standard/Daylight Time",
                "America/Buenos_Aires");
        knownTimeZones.put("SA Eastern Standard Time", "America/Buenos_Aires");
        knownTimeZones.put("Greenland Daylight Time", "America/Godthab");
        knownTimeZones.put("Mid-Atlantic Standard/Daylight Time",
                "America/Noronha");
        knownTimeZones.put("Azores Standard/Daylight Time", "Atlantic/Azores");
        knownTimeZones.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
        knownTimeZones.put("GMT Standard/Daylight Time", "Europe/London");
        knownTimeZones.put("British Summer Time", "Europe/London");
        // The value of DEFAULT_TIMEZONE. setDefaultTimezone fails with IllegalArgumentException if
        // this key is removed.
        knownTimeZones.put("Greenwich Standard Time", "GMT");
        knownTimeZones.put("Standard Time", "GMT");
        knownTimeZones.put("W. Europe Standard/Daylight Time",
                "Europe/Amsterdam");
        knownTimeZones.put("W.Central Africa Standard Time", "Africa/Luanda");
        knownTimeZones.put("Namibia Daylight Time", "Africa/Windhoek");
        knownTimeZones.put("GTB Standard/Daylight Time", "Europe/Athens");
        knownTimeZones.put("GFT Standard/Daylight Time", "Europe/Athens");
        knownTimeZones.put("Egypt Standard/Daylight Time", "Africa/Cairo");
        knownTimeZones.put("E. Europe Standard/Daylight Time", "Europe/Minsk");
        knownTimeZones.put("Romance Standard/Daylight Time", "Europe/Brussels");
        knownTimeZones.put("Central Europe Standard/Daylight Time", "Europe/Prague");
        knownTimeZones.put("South Africa Standard Time", "Africa/Harare");
        knownTimeZones.put("Jerusalem Standard/Daylight Time", "Asia/Jerusalem");
        knownTimeZones.put("Israel Standard/Daylight Time", "Asia/Jerusalem");
        knownTimeZones.put("E.Europe Daylight Time", "Europe/Bucharest");
        knownTimeZones.put("FLE Standard Time", "Europe/Helsinki");
        knownTimeZones.put("Jerusalem Standard Time", "Asia/Jerusalem");
        knownTimeZones.put("Arabic Daylight Time", "Asia/Baghdad");
        knownTimeZones.put("E. Africa Standard Time", "Africa/Nairobi");
        knownTimeZones.put("Saudi Arabia Standard Time", "Asia/Riyadh");
        knownTimeZones.put("Russian Standard/Daylight Time", "Europe/Moscow");
        knownTimeZones.put("Iran Standard/Daylight Time", "Asia/Tehran");
        knownTimeZones.put("Caucasus Standard/Daylight Time",
                "Asia/Baku");
        knownTimeZones.put("Azerbaijan Daylight Time", "Asia/Baku");
        knownTimeZones.put("Arabian Standard Time", "Asia/Muscat");
        knownTimeZones.put("Afghanistan Standard Time", "Asia/Kabul");
        knownTimeZones.put("West Asia Standard Time", "Asia/Karachi");
        knownTimeZones.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
        knownTimeZones.put("India Standard Time", "Asia/Calcutta");
        knownTimeZones.put("Sri Lanka Standard Time", "Asia/Colombo");
        knownTimeZones.put("Nepal Standard Time", "Asia/Katmandu");
        knownTimeZones.put("Central Asia Standard Time", "Asia/Dhaka");
        knownTimeZones.put("N. Central Asia Standard/Daylight Time",
                "Asia/Novosibirsk");
        knownTimeZones.put("Myanmar Standard Time", "Asia/Rangoon");
        knownTimeZones.put("SE Asia Standard Time", "Asia/Jakarta");
        knownTimeZones.put("Bangkok Standard Time", "Asia/Jakarta");
        knownTimeZones.put("North Asia Daylight Time", "Asia/Krasnoyarsk");
        knownTimeZones.put("North Asia East Daylight Time", "Asia/Irkutsk");
        knownTimeZones.put("China Standard/Daylight Time", "Asia/Shanghai");
        knownTimeZones.put("Taipei Standard Time", "Asia/Taipei");
        knownTimeZones.put("Singapore Standard Time", "Asia/Singapore");
        knownTimeZones.put("W. Australia Standard Time", "Australia/Perth");
        knownTimeZones.put("Tokyo Standard Time", "Asia/Seoul");
        knownTimeZones.put("Yakutsk Standard Time", "Asia/Yakutsk");
        knownTimeZones.put("Cen. Australia Standard/Daylight Time",
                "Australia/Adelaide");
        knownTimeZones.put("AUS Central Standard Time", "Australia/Darwin");
        knownTimeZones.put("E. Australia Standard Time", "Australia/Brisbane");
        knownTimeZones.put("Brisbane Time", "Australia/Brisbane");
        knownTimeZones.put("AUS Eastern Standard/Daylight Time",
                "Australia/Sydney");
        knownTimeZones.put("Sydney Standard/Daylight Time", "Australia/Sydney");
        knownTimeZones.put("West Pacific Standard Time", "Pacific/Guam");
        knownTimeZones.put("Tasmania Standard/Daylight Time",
                "Australia/Hobart");
        knownTimeZones.put("Vladivostok Standard/Daylight Time",
                "Asia/Vladivostok");
        knownTimeZones.put("Central Pacific Standard Time",
                "Pacific/Noumea");
        knownTimeZones.put("Fiji Standard Time", "Pacific/Majuro");
        knownTimeZones.put("New Zealand Standard/Daylight Time",
                "Pacific/Auckland");
        knownTimeZones.put("Tonga Standard Time", "Pacific/Tongatapu");
    }

    /** Read in the serialized data.
     */
    public void readAttributes(DataInput input) throws IOException,
            EOFException
    {
        // read timezone name, date separator, military time indicator
        // fieldOrder descriptor
        CURRENT_TIMEZONE_NAME = input.readUTF();
        // Fields are read in exactly the order writeAttributes writes them: UTF zone name, char
        // separator, boolean military flag, int count, then that many ints. The date template
        // string itself is not part of the stream.
        dateFieldSeperator = input.readChar();
        useMilitaryTime = input.readBoolean();

        // date field order
        dateFieldOrder = new int[input.readInt()];
        for (int i = 0; i < dateFieldOrder.length; i++)
        {
            dateFieldOrder[i] = input.readInt();
        }

        // set date template description.
        TimeFormat.setTimeDateInfo(getCurrentTimeZone(),
                getDateFieldSeperator(), getDateFieldOrder(),
                useMilitaryTime());
    }

    /** Serialize the data.
     */
    public void writeAttributes(DataOutput output) throws IOException
    {
        // Keep this order in step with readAttributes. Any change here breaks reading of data that
        // is already stored.
        output.writeUTF(CURRENT_TIMEZONE_NAME);
        output.writeChar(dateFieldSeperator);
        output.writeBoolean(useMilitaryTime);

        // date field order
        output.writeInt(dateFieldOrder.length);
        for (int i = 0; i < dateFieldOrder.length; i++)
        {
            output.writeInt(dateFieldOrder[i]);
        }
    }

    /**
     * This method indicates if the timezone should be stored in olson format.
     * By default, the timezone is stored in windows format, unless this method is called.
     * @param isTzOlsonFormat	Flag indicating whether to store the timezone in olson format or not.
     */
    public static void setTzOlsonFormat(boolean isTzOlsonFormat)
    {
        TimeDateProperty.isTzOlsonFormat = isTzOlsonFormat;
    }

    /** returns current date field order.
     */
    private int[] getDateFieldOrder()
    {
        return dateFieldOrder;
    }

    /** returns current date field seperator.
     */
    private char getDateFieldSeperator()
    {
        return dateFieldSeperator;
    }

    /** Returns true if using military time
     */
    private boolean useMilitaryTime()
    {
        return useMilitaryTime;
    }

    /** Return format of string suitable for POSIX
     *  TZ string set by BSD, and Solaris.
     * Format from online FreeBSD manpage
     *
     * Daylight-savings-time support can be specified with time transition-dates of
     * the form: stdoffset[dst[offset][,start[/time],end[/time]]]
     * The start and end dates each follow start and end day names, and only need
     * be present if a starting day is specified. If no ending day is given, the
     * timezone is considered to not have daylight-savings-time. offset is assumed
     * to be an hour less than the unadjusted value if absent.
     *
     * For example:
     * UTC0UTC,M1.2.3,M4.2.3
     * 12-hour clock time offsets may also be specified:
     * PST8PDT,M2.0.0-2:00:00,M11.0.0-2:00:00
     * Note, however, that most implementations only support 24-hour clock format
     * for the offset, not the 12-hour version used in the above example.
     *
     * @return String in a format parsable by POSIX:
     *
     */
    private String getNativeTimeZoneString()
    {
        StringBuffer nativeTimeZoneStr = new StringBuffer();
        TimeZone currentTimeZone = getCurrentTimeZone();
        /* TZ= identifier mnust be first. **/
        /* First setup standard name and offset. */
        nativeTimeZoneStr.append(new StringBuffer().append("TZ=")
                .append(getDisplayName(currentTimeZone.getDisplayName(false,
                                TimeZone.SHORT))).toString());
        // POSIX TZ offsets have the opposite sign to Java raw offsets. New York's raw offset is
        // -18000000 ms, which gives '+' followed by 5 hours; a zone at +8 h gives '-'.
        int stdOffsetInt = currentTimeZone.getRawOffset();
        nativeTimeZoneStr.append(stdOffsetInt < 0 ? '+' : '-');
        nativeTimeZoneStr.append(TimeFormat.formatTimerString(
                Math.abs(stdOffsetInt), true));

        // Zones without daylight time get only the standard name and offset.
        if (currentTimeZone.useDaylightTime())
        {
            nativeTimeZoneStr.append(getDisplayName(currentTimeZone
                    .getDisplayName(true, TimeZone.SHORT)));

            int startOfDst = getDayOfDstStart();
            int endOfDst = getDayOfDstEnd(startOfDst);
            Calendar tmpCal = Calendar.getInstance(currentTimeZone);
            // When daylight time spans the new year, the period starts later in the year.
            if (startOfDst == 1 && endOfDst > 0)
            {
                int lastDayOfYear = TimeFormat.getDaysInYear();
                for (int i = endOfDst + 1; i <= lastDayOfYear; i++)
                {
                    tmpCal.set(Calendar.DAY_OF_YEAR, i);
                    if (currentTimeZone.inDaylightTime(tmpCal.getTime()))
                    {
                        startOfDst = i;
                        break;
                    }
                }
            }
            // The total offset is sampled on the day after the first DST day, so the DST_OFFSET
            // value is well inside the daylight period.
            tmpCal.set(Calendar.DAY_OF_YEAR, startOfDst + 1);
            int dstOffset = currentTimeZone.getRawOffset() +
                    tmpCal.get(Calendar.DST_OFFSET);

            nativeTimeZoneStr.append(dstOffset < 0 ? '+' : '-');
            nativeTimeZoneStr
                    .append(TimeFormat.formatTimerString(Math.abs(dstOffset),
                            true));
            // Day numbers are made zero-based. A first DST day of 70 is written as ",69".
            nativeTimeZoneStr.append(new StringBuffer().append(",")
                    .append(startOfDst - 1).toString());
            nativeTimeZoneStr
                    .append(new StringBuffer().append(",")
                    .append(endOfDst - 1).toString());
        }
        return nativeTimeZoneStr.toString();
    }

    private String getDisplayName(String displayName) {
        // Names like "GMT+08:00" are reduced to "GMT" because the offset is appended separately. A
        // bare "GMT" or a null is returned unchanged.
        if(displayName != null && displayName.startsWith("GMT") && ((displayName.length() > 3) && (displayName.charAt(3) == '+' || displayName.charAt(3) == '-'))){
            TraceDefaults.traceInterface.info(this.getClass().getName(), "getDisplayName", "The display name for this time zone start with GMT");
            return "GMT";
        }
        else
            return displayName;
    }

    /** Sets current system time to time.
     *  Directly sets the native time property, and records the
     *  resulting time shift in the timeshift property.
     *  @param time milliseconds since 1970.
     */
    public void setTime(long time)
    {
        // The clock is sampled before the commit, so the shift measured later includes the jump
        // the commit causes.
        long currentTime = System.currentTimeMillis();

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
        	TraceDefaults.traceInterface.debug(getClass().getName(), "setTime()",
        			" currentTime = " + currentTime + " time = " + time
                    + " (time-currenttime) = " + (time - currentTime));
        }
        // calculate variance between clock and time
        if (Math.abs(currentTime - time) <= MAX_DRIFT_MILLIS && hasSetTime)
        {
            return;
        }

        // Looked up once and cached. This lookup is used without a null check, unlike the timezone
        // property.
        if (nativeTimeProperty == null)
        {
            // should only need look up once
            nativeTimeProperty =
                    (StringProperty)Property
                    .getProperty("device.settings.config.time");
        }

        if (timeShiftProperty == null)
        {
            // should only need look up once
            timeShiftProperty =
                    (LongProperty)Property
                    .getProperty("device.settings.config.timeshift");
        }


        // LAME: Real native time is seconds since 1970
        //       while java time is milliseconds since 1970
        //       so, do the translation..
        nativeTimeProperty.setValue("" + (time / 1000));
        // Native time is in seconds, so any milliseconds in time are dropped by the division
        // above.
        nativeTimeProperty.commit();
        // This is the difference in wall-clock time across the commit, plus the time the commit
        // itself took.
        long timeShift = System.currentTimeMillis() - currentTime;

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
        	TraceDefaults.traceInterface.debug(getClass().getName(), "setTime()",
        			"time shift = " + timeShift);
        }

        // A jump over 10 s is taken as the clock having moved, and the measured amount is stored.
        // Otherwise the requested difference is stored, but only on the first set.
        if (Math.abs(timeShift) > MAX_DRIFT_MILLIS)
        {
            // Set timeshift
            timeShiftProperty.setValue(timeShift);
        } else
        {
            if (!hasSetTime)
            {
                // only done the first time the time is set
                timeShiftProperty
                        .setValue(time - currentTime);
            }
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(getClass().getName(), "setTime()",
                        "nativeTimeProperty.commit() failed, timeshift = "
                        + (time - currentTime));
            }
        }

        // Also reset calendar, since TimeZone is constant.
        TimeFormat.setTimeDateInfo(getCurrentTimeZone(),
                getDateFieldSeperator(), getDateFieldOrder(),
                useMilitaryTime());
        // The zone string is rewritten on every time set, so the DST days are computed against the
        // new current year.
        setNativeTimeZone();

        // set property changed, so we get saved to config.xml
        setPropertyChanged();
        // Set last, so the first call always takes the full path above.
        hasSetTime = true;
    }

    /** sets native time zone */
    private void setNativeTimeZone()
    {
        // Cached after the first lookup. A null result is looked up again on the next call.
        if (nativeTimeZoneProperty == null)
        {
            // should only need look up once
            nativeTimeZoneProperty = (StringProperty)Property
                    .getProperty("device.settings.config.timezone");
        }

        // the property lookup may return null
        if (nativeTimeZoneProperty != null)
        {
            nativeTimeZoneProperty.setValue(getNativeTimeZoneString());
            nativeTimeZoneProperty.commit();
        }
    }

    public boolean bcontainTimeZone(String tz)
    {
        return knownTimeZones.containsKey(tz);
    }

    void setTimeZone(String tz)
    {
        // In Olson mode the argument is kept as given, apart from the GMT±0 and ROC rewrites.
        // Otherwise it must be a key of knownTimeZones, or IllegalArgumentException is thrown.
        if (isTzOlsonFormat || knownTimeZones.containsKey(tz))
        {
            if (!isTzOlsonFormat)
            {
                CURRENT_TIMEZONE_NAME = (String)knownTimeZones.get(tz);
            } else
            {
                CURRENT_TIMEZONE_NAME = getOlsonTimeZone(tz);
            }
        } else
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
            	TraceDefaults.traceInterface.error(getClass().getName(), "?",
            			"Could not find timezone: " + tz);
            }
            throw new IllegalArgumentException();
        }
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
        	TraceDefaults.traceInterface.notice(getClass().getName(), "?",
        			"setTimeZone tz:" + tz + " ctz:" +
                    CURRENT_TIMEZONE_NAME);
        }

        // The zone name is updated before these calls, because each of them reads it through
        // getCurrentTimeZone.
        TimeFormat.setConfigTimeZoneName(tz);
        // set date template description.
        TimeFormat.setTimeDateInfo(getCurrentTimeZone(),
                getDateFieldSeperator(), getDateFieldOrder(),
                useMilitaryTime());
        setNativeTimeZone();
        // This changes the default zone for the whole JVM, not only for this property.
        TimeZone.setDefault(getCurrentTimeZone());
        // set property changed, so we get saved to config.xml
        setPropertyChanged();
    }

    /** Returns current time zone.
     */
    private TimeZone getCurrentTimeZone()
    {
        // since we will normally use the native time, we don't
        // need to store that many static pre-calculated time zone values.
        return TimeZone.getTimeZone(CURRENT_TIMEZONE_NAME);
    }

    /** Sets the date template.
     */
    public void setDateTemplate(String dateTemplate)
    {
        // get date field order
        dateFieldOrder[0] =
                getCalendarField(Character.toUpperCase(dateTemplate.charAt(0)));
        // The template is laid out as field, separator, field, separator, field, with an optional
        // time flag last. Positions 0, 2 and 4 must be M, D or Y in either case. A template
        // shorter than 5 characters throws StringIndexOutOfBoundsException.
        dateFieldOrder[1] =
                getCalendarField(Character.toUpperCase(dateTemplate.charAt(2)));
        dateFieldOrder[2] =
                getCalendarField(Character.toUpperCase(dateTemplate.charAt(4)));

        // Only '/', '-' or '.' may appear at position 1. The separator at position 3 is never
        // checked.
        if (legalDateSeperators.indexOf(dateTemplate.charAt(1)) == -1)
        {
            throw new IllegalArgumentException();
        }
        currentDateTemplate = dateTemplate;
        dateFieldSeperator = dateTemplate.charAt(1);

        // A last character of 'A' in either case selects 12-hour time; anything else selects
        // 24-hour time. For "M/D/YA" the last character is 'A', so the result is 12-hour. A bare
        // "M/D/Y" ends in 'Y' and selects military time.
        char timeFormatChar = dateTemplate.charAt(dateTemplate.length() - 1);
        if (Character.toUpperCase(timeFormatChar) != 'A')
        {
            //			military time
            useMilitaryTime = true;
        } else
        {
            //			north american time
            useMilitaryTime = false;
        }
        // set property changed, so we get saved to config.xml
        setPropertyChanged();
        // set date template description.
        TimeFormat.setTimeDateInfo(getCurrentTimeZone(),
                getDateFieldSeperator(), getDateFieldOrder(),
                useMilitaryTime());
    }

    /** Sets date template to default. */
    public void setDefaultDateTemplate()
    {
        setDateTemplate(DEFAULT_DATE_TEMPLATE);
    }

    /**
     *  Sets timezon to default. Calls setTimeZone(DEFAULT_TIMEZONE);
     */
    public void setDefaultTimezone()
    {
        setTimeZone(DEFAULT_TIMEZONE);
    }

    public int getClassVersion()
    {
        // Version number of the serialized layout read and written above.
        return 1;
    }

    /** Helper method.
     * Get Calendar field that corresponds to char x.
     *  @see java.util.Calendar
     */
    private int getCalendarField(char x)
    {
        // Any letter other than M, D or Y throws, so an invalid template is rejected before it is
        // stored.
        switch (x)
        {
        case 'M':
            return Calendar.MONTH;
        case 'D':
            return Calendar.DAY_OF_MONTH;
        case 'Y':
            return Calendar.YEAR;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Return the first day of the year that is in daylight time,
     * -1 if none is found, or 0 if the time zone has no daylight time.
     */
    private int getDayOfDstStart()
    {
        TimeZone currentTimeZone = getCurrentTimeZone();
        if (getCurrentTimeZone().useDaylightTime())
        {
            // take first day of year, check if it's in DST,
            // if not, increase date by day until we hit useDaylightTime
            Calendar tmpDate = Calendar
                    .getInstance(currentTimeZone);
            int lastDayOfYear = TimeFormat.getDaysInYear();

            // Scans day by day from 1 in the current year and returns the 1-based day of year.
            for (int i = 1; i <= lastDayOfYear; i++)
            {
                tmpDate.set(Calendar.DAY_OF_YEAR, i);
                if (currentTimeZone.inDaylightTime(tmpDate.getTime()))
                {
                    return i;
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * Return the first day from tmpStartOfDst on that is not in daylight time,
     * -1 if none is found, or 0 if the time zone has no daylight time.
     */
    private int getDayOfDstEnd(int tmpStartOfDst)
    {
        TimeZone currentTimeZone = getCurrentTimeZone();
        if (currentTimeZone.useDaylightTime())
        {
            // start at the DST start day and increase date by day
            // until we leave daylight time
            Calendar tmpDate = Calendar
                    .getInstance(currentTimeZone);
            int lastDayOfYear = TimeFormat.getDaysInYear();
            // Starts at the given DST start day. The returned day is the first one found outside
            // daylight time.
            for (int i = tmpStartOfDst; i < lastDayOfYear; i++)
            {
                tmpDate.set(Calendar.DAY_OF_YEAR, i);
                if (!currentTimeZone.inDaylightTime(tmpDate
                        .getTime()))
                {
                    return i;
                }
            }
            return -1;
        }
        return 0;
    }



    /** Called to determine if value stored in
     * NIRCP config file is equivalent to value previously set.
     * Compares new timezone and date template against known
     * timezones and known tem plates decides if they are
     * equivalent.
     */
    public boolean isEqual(Object obj)
    {
        boolean bval = false;
        // A string matches if it equals the current date template, or if it is a known zone name
        // whose mapped ID equals the current zone ID. Any other type is never equal.
        if (obj instanceof String)
        {
            if (currentDateTemplate.equals(obj))
            {
                bval = true;
            } else if (knownTimeZones.containsKey(obj))
            {
                if (((String)knownTimeZones.get(obj)).equals(
                        CURRENT_TIMEZONE_NAME))
                {
                    bval = true;
                }
            }
        }
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
        	TraceDefaults.traceInterface.debug(this.getClass().getName(), "isEqual",
        			"prop.name="
                    + getName()
                    + ", date.tmplate="
                    + currentDateTemplate
                    + ", timezone="
                    + CURRENT_TIMEZONE_NAME
                    + ", cfg.file.val="
                    + obj
                    + (bval ? ", equal" : ", not equal"));
        }
        return bval;
    }
    /**
     * To convert Time zone to olson format.
     * @return String
     * @param tz String
     */
    private String getOlsonTimeZone(String tz)
    {
        String timeZone = tz;
        // Only these exact strings are rewritten; everything else passes through unchanged.
        if (GMT_MINUS_0_TZ.equals(tz) || GMT_PLUS_0_TZ.equals(tz))
        {
            timeZone = GMT_TZ;
        } else if (ROC_TZ.equals(tz))
        {
            timeZone = TAIPEI_TZ;
        }
        return timeZone;
    }

}
