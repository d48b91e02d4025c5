/*
 * Holds the display power-save schedule: a daily on time as "HH:MM", how long the display stays
 * on, an idle timeout, and which weekdays are active. setValues parses the configuration strings,
 * replaces any malformed field with a fixed default, and then marks the property changed.
 * writeAttributes and readAttributes persist the parsed values in one fixed field order. The
 * schedule queries all build on getDurationFromNow, which returns the wait until the next
 * occurrence of the on time; subtracting one day from that gives the most recent start.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.util.StringTokenizer;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * ScreenSaveProperty -- describes when the display is turned off, has some
 * helper methods for determining when the device is in continous idle, when
 * to wake and shutdown
 *
 */
public final class ScreenSaveProperty extends Property {
    public static final String PROPERTY_NAME
            = "device.settings.powersave"; //$NON-NLS-1$
    /**
     * Value reported by getClassVersion.
     */
    private final int PROPERTY_VERSION = 4;
    private static final String ON_TIME_DEFAULT = "07:30"; //$NON-NLS-1$
    private static final String ON_DURATION_DEFAULT = "10:30"; //$NON-NLS-1$
    private static final String IDLE_TIMEOUT_DEFAULT = "01:00"; //$NON-NLS-1$
    private static final String DAYS_NOT_ACTIVE_DEFAULT = "1,7"; //$NON-NLS-1$
    /**
     * Characters accepted in the inactive-days list: the day numbers 1 to 7 and the comma
     * separator.
     */
    private static final String dayMask = "1234567,"; //$NON-NLS-1$
    private static final String timeMask = "0123456789:"; //$NON-NLS-1$
    /**
     * Every accepted time text is five characters, "HH:MM"; with at most two hour digits the int
     * products below stay in range (99 hours is 356,400,000 ms).
     */
    private static final int VALID_LENGTH = 5;
    /**
     * Indexed by Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday), and setDaysNotActive
     * never sets index 0. Until setValues or readAttributes runs, every entry is false, so no day
     * counts as active.
     */
    private boolean[] daysToDisplay = new boolean[8];   //sunday at index 1
    private long onDuration;
    private long idleTimeout;
    private String onTime = ON_TIME_DEFAULT;
    /**
     * Raw text given to setOnTime; it keeps that text even when onTime falls back to the default.
     */
    private String onTimeString = ON_TIME_DEFAULT;
    private String onDurationString = ""; //$NON-NLS-1$
    private String idleTimeoutString = ""; //$NON-NLS-1$
    private boolean displayOnWhenIncomingCall = false;

    /**
     * Parses the default duration and timeout so both millisecond fields are set from
     * construction; onTime already holds its default through its initializer.
     */
    public ScreenSaveProperty() {
        setOnDuration(ON_DURATION_DEFAULT);
        setIdleTimeout(IDLE_TIMEOUT_DEFAULT);
    }

    public void setValues(String duration, String time, String timeout, 
        String daysNotActive, boolean displayOnWhenIncomingCall) {

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(
                getClass().getName(),
                "?", //$NON-NLS-1$
                "[ScreenSaveProeprty.setValues()] daysDisplayNotActive:(" //$NON-NLS-1$
                                + daysNotActive + ")" //$NON-NLS-1$
                        + ", displayOnTime:" + time //$NON-NLS-1$
                        + ", displayOnDuration:" + duration //$NON-NLS-1$
                        + ", displayIdleTimeout:" + timeout //$NON-NLS-1$
                        + ", displayOnWhenIncomingCall:" //$NON-NLS-1$
                        + displayOnWhenIncomingCall
            );
        }

        // Each setter validates its own field and substitutes its own default, so one bad field
        // leaves the others as given; setPropertyChanged runs only after every field holds its new
        // value.
        setOnDuration(duration);
        setOnTime(time);
        setDaysNotActive(daysNotActive);
        setIdleTimeout(timeout);
        this.displayOnWhenIncomingCall = displayOnWhenIncomingCall;
        
        setPropertyChanged();
    }

    private void setOnDuration(String duration) {
        boolean goodData = false;
        this.onDurationString = duration;
        int count;
        String[] toParse;
        StringTokenizer tokens = new StringTokenizer(duration, ":"); //$NON-NLS-1$
        count = tokens.countTokens();

        // The text must split on ':' into two tokens and be five characters long; "10:30" gives 10
        // * 3,600,000 + 30 * 60,000 = 37,800,000 ms.
        if (count == 2 && duration.length() == VALID_LENGTH) {
            toParse = new String[count];

            int i = 0;
            while (i < count) {
                toParse[i] = (String) tokens.nextToken();
                i++;
            }

            int hour;
            int minutes;
            try {
                hour = Integer.parseInt(toParse[0]);
                minutes = Integer.parseInt(toParse[1]);
                onDuration = (hour * 60 * 60 * 1000) + (minutes * 60 * 1000);
                goodData = true;
            } catch (NumberFormatException nbe) {
                goodData = false;
            }
        }
        if (!goodData) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(
                    getClass().getName(), "?", //$NON-NLS-1$
                    "Config file field <displayOnDuration:" //$NON-NLS-1$
                    + duration + "> is incorrectly formatted. Default to " //$NON-NLS-1$
                    + ON_DURATION_DEFAULT);
            }
            // The recursive call with the default always parses, and it also overwrites
            // onDurationString with the default text.
            setOnDuration(ON_DURATION_DEFAULT);
        }
    }

    private void setOnTime(String time) {
        this.onTimeString = time;
        // any character other than a digit or ':' makes the whole value fall back to the default
        for (int i = 0; i < time.length(); i++) {
            if (timeMask.indexOf(time.charAt(i)) == -1) {
                time = ON_TIME_DEFAULT;
                break;
            }
        }

        StringTokenizer tokens = new StringTokenizer(time, ":"); //$NON-NLS-1$
        int count = tokens.countTokens();

        // onTime is only stored here, not turned into numbers; getDurationFromNow parses it again
        // on each query.
        if (count == 2 && time.length() == VALID_LENGTH) {
            this.onTime = time;
        } else {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(
                    getClass().getName(), "?", //$NON-NLS-1$
                    "Config file field <displayOnTime:" + time //$NON-NLS-1$
                    + "> is incorrectly formatted. Default to " //$NON-NLS-1$
                    + ON_TIME_DEFAULT);
            }
            onTime = ON_TIME_DEFAULT;
        }
    }

    private void setDaysNotActive(String daysNotValidated) {
        int day = 0;
        //default to all days to true
        for (int i = 1; i < 8; i++) {
            daysToDisplay[i] = true;
        }
        if (daysNotValidated.length() == 0
                || daysNotValidated.equals("null")) { //$NON-NLS-1$
            return;
        }
        
        // A single character outside dayMask replaces the whole list with "1,7", which makes
        // Sunday and Saturday inactive.
        for (int i = 0; i < daysNotValidated.length(); i++) {
            if (dayMask.indexOf(daysNotValidated.charAt(i)) == -1) {
                daysNotValidated = DAYS_NOT_ACTIVE_DEFAULT;
                break;
            }
        }

        StringTokenizer tokens = new StringTokenizer(
                daysNotValidated, ","); //$NON-NLS-1$
        int count = tokens.countTokens();
        String[] toParse = new String[count];

        for (int i = 0; i < count; i++) {
            toParse[i] = (String) tokens.nextToken();
            // translateDay keeps 1 to 6 and maps any other number to 7, so a token such as "12"
            // marks Saturday inactive.
            day = translateDay(Integer.parseInt(toParse[i]));
            daysToDisplay[day] = false;
        }
    }

    /**
     * Follows the same format rules as setOnDuration, but first swaps in the default when any
     * character is not a digit or ':'; "01:00" yields 3,600,000 ms.
     */
    private void setIdleTimeout(String timeout) {
        this.idleTimeoutString = timeout;
        // any character other than a digit or ':' makes the whole value fall back to the default
        for (int i = 0; i < timeout.length(); i++) {
            if (timeMask.indexOf(timeout.charAt(i)) == -1) {
                timeout = IDLE_TIMEOUT_DEFAULT;
                break;
            }
        }
        boolean correctData = false;
        int count;
        String[] toParse;
        StringTokenizer tokens = new StringTokenizer(timeout, ":"); //$NON-NLS-1$
        count = tokens.countTokens();

        if (count == 2 && timeout.length() == VALID_LENGTH) {
            toParse = new String[count];

            int i = 0;
            while (i < count) {
                toParse[i] = (String) tokens.nextToken();
                i++;
            }

            int hour;
            int minutes;
            hour = Integer.parseInt(toParse[0]);
            minutes = Integer.parseInt(toParse[1]);
            idleTimeout = (hour * 60 * 60 * 1000) + (minutes * 60 * 1000);
            correctData = true;
        }
        if (!correctData) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(
                    getClass().getName(), "?", //$NON-NLS-1$
                    "Config file field <displayIdleTimeout:" //$NON-NLS-1$
                    + timeout + "> is incorrectly formatted. Default to " //$NON-NLS-1$
                    + IDLE_TIMEOUT_DEFAULT);
            }
            // Retrying with the default always succeeds and also resets idleTimeoutString to the
            // default text.
            setIdleTimeout(IDLE_TIMEOUT_DEFAULT);
        }
    }

    /**
     * The field order must match readAttributes exactly: idle timeout, on duration, on time, day
     * count and flags, then the incoming-call flag. The duration and timeout texts are not
     * written.
     */
    public void writeAttributes(DataOutput dataoutput) throws IOException {
        dataoutput.writeLong(idleTimeout);
        dataoutput.writeLong(onDuration);
        dataoutput.writeUTF(onTime);
        dataoutput.writeInt(daysToDisplay.length);
        for (int i = 0; i < daysToDisplay.length; i++) {
            dataoutput.writeBoolean(daysToDisplay[i]);
        }
        dataoutput.writeBoolean(displayOnWhenIncomingCall);
    }

    public void readAttributes(DataInput datainput) throws EOFException,
            IOException {
        idleTimeout = datainput.readLong();
        onDuration = datainput.readLong();
        onTime = datainput.readUTF();
        onTimeString = onTime;
        // Only the millisecond values are persisted, so the "HH:MM" texts are rebuilt from them
        // here.
        onDurationString = formatHoursMinutes(onDuration);
        idleTimeoutString = formatHoursMinutes(idleTimeout);
        int daysCount = datainput.readInt();
        // The array length comes from the stream; isOnDay indexes by DAY_OF_WEEK up to 7, and
        // writeAttributes always writes 8 flags.
        daysToDisplay = new boolean[daysCount];
        for (int i = 0; i < daysToDisplay.length; i++) {
            daysToDisplay[i] = datainput.readBoolean();
        }
        displayOnWhenIncomingCall = datainput.readBoolean();
    }

    /**
     * Converts milliseconds to zero-padded "HH:MM" and drops the seconds: 37,800,000 ms is 630
     * minutes, which gives "10:30".
     */
    private static String formatHoursMinutes(long millis) {
        long totalMinutes = millis / (60 * 1000);
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        return (hours < 10 ? "0" : "") + hours + ":" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + (minutes < 10 ? "0" : "") + minutes; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    /**
     * Idle timeout in milliseconds, parsed from its "HH:MM" text.
     */
    public long getIdleDuration() {
        return idleTimeout;
    }

        public boolean getDisplayOnWhenIncomingCall() {
            return displayOnWhenIncomingCall;
    }

    /**
     * Helper method for determining how many milliseconds to sleep/wake
     * @return the number of milliseconds from now to onTime
     */
    private static long getDurationFromNow(String onTime) {
        // Uses the configured time zone so the current hour and minute are compared in the same
        // zone the on time is written for.
        Calendar calendar = Calendar.getInstance(TimeFormat.getTimeZone());
        int cHour;
        int cMinute;
        int count = 0;
        long duration = 0;
        StringTokenizer tokens = new StringTokenizer(onTime, ":"); //$NON-NLS-1$
        count = tokens.countTokens();
        // Any token count other than two leaves the result 0, which callers treat the same as
        // "now".
        if (count == 2) {
            String[] toParse = new String[count];
            int i = 0;
            
            while (i < count)
            {
                toParse[i] = (String)tokens.nextToken();
                i++;
            }
            
            int hour;
            int minutes;
            hour = Integer.parseInt(toParse[0]);
            minutes = Integer.parseInt(toParse[1]);
            
            // Example: at 14:20:30 with onTime "07:30", the hour has passed, so 24 - (14 - 7) = 17
            // h; the lines below add 10 minutes and subtract 30 s, giving 17:09:30 until 07:30
            // tomorrow.
            if (hour < calendar.get(Calendar.HOUR_OF_DAY))
            {
                duration += (24 - (calendar.get(Calendar.HOUR_OF_DAY) - hour)) * 60 * 60 * 1000;
            }
            else if (hour == calendar.get(Calendar.HOUR_OF_DAY))
            {
                // In the same hour with the minute already passed, a full day is added and the
                // negative minute difference below brings it back: at 07:45:00 with "07:30", 24 h
                // - 15 min = 23:45.
                if (minutes < calendar.get(Calendar.MINUTE))
                {
                    duration += 1000 * 60 * 60 * 24; // delay a day.
                }
            }
            else
            {
                int hoursAhead = hour - calendar.get(Calendar.HOUR_OF_DAY);
                duration += hoursAhead * 60 * 60 * 1000;
            }
            duration += (minutes - calendar.get(Calendar.MINUTE)) * 60 * 1000;
            duration -= calendar.get(Calendar.SECOND) * 1000;
            // When hour and minute equal now, only the negative seconds remain, so the result is
            // clamped to 0 instead of becoming a full day.
            if (duration < 0) {
                duration = 0;
            }
        }
        
        return duration;
    }

    
    /**
     * Helper method for determining how many milliseconds to sleep/wake
     * @return the number of milliseconds from now to onTime
     */
    public long getDurationToOn() {
        return getDurationToOn( onTime );
    }
    
    
    /**
     * Helper method for determining how many milliseconds to sleep/wake
     * @param onTime on time to compute duration to
     * @return the number of milliseconds from now to onTime
     */
    private static long getDurationToOn( final String onTime ) {
        return getDurationFromNow( onTime );
    }
    
    
    /**
     * Helper method for determining how many milliseconds to sleep/wake
     * @return the number of milliseconds from now to offTime
     */
    public long getDurationToOff() {
        // Computes the wait for the end of the current or next on period, using the stored on time
        // and duration.
        return getDurationToOff( onTime, onDuration );
    }
    
    private static long getDurationToOff( final String onTime, final long onDuration ) {
        Calendar offCalendar = Calendar.getInstance( TimeFormat.getTimeZone());
        Calendar startCalendar = Calendar.getInstance( TimeFormat.getTimeZone());
        long duration = 0;
        
        // The wait to the next on time minus one day is the most recent on time, and adding
        // onDuration gives the end of that period. Example: on "07:30", duration 10:30, now
        // 14:20:30 gives an off time of 18:00 today and a result of 3:39:30.
        Date offDate = new Date( offCalendar.getTime().getTime()
            + getDurationFromNow( onTime )
            - ( 1000 * 60 * 60 * 24 ) // minus one day
            + onDuration );
        
        offCalendar.setTime( offDate );
        if ( offCalendar.after( startCalendar ))
        {
            duration = offCalendar.getTime().getTime() - startCalendar.getTime().getTime();
        }
        else
        {
            // "off" time is earlier than now, so wait until it comes around again the next day
            duration = ( 1000 * 60 * 60 * 24 ) - ( startCalendar.getTime().getTime() - offCalendar.getTime().getTime() );
        }
        
        return duration;
    }
    
        
    
    /**
     * @return true if time now is within the current active time
     */
    public boolean isWithinActiveTime() {
        return isWithinActiveTime( onTime, onDuration, daysToDisplay );
    }
    
    /**
     * Helper method for isWithinActiveTime.
     */
    private static boolean isWithinActiveTime( final String onTime,
                                               final long onDuration,
                                               final boolean[] daysToDisplay ) {
        Calendar offCalendar = Calendar.getInstance( TimeFormat.getTimeZone());
        Calendar startCalendar = Calendar.getInstance( TimeFormat.getTimeZone());
        // The start is built the same way as in getDurationToOff, as the most recent on time; the
        // off time is the start plus onDuration.
        long duration = getDurationFromNow( onTime );
        boolean onADay = false;
        
        
        // A zero wait would put the computed start a full day back, so the case of being exactly
        // at the on time is answered here.
        if ( duration == 0 && isOnDay( offCalendar.get( Calendar.DAY_OF_WEEK ), daysToDisplay )) {
            // if current time is exactly on-time.
            return true;
        }
        
        
        Date startDate = new Date( offCalendar.getTime().getTime()
            + duration
            - ( 1000 * 60 * 60 * 24 ));
        
        Date offDate = new Date( startDate.getTime()
            + onDuration );
        
        
        offCalendar.setTime( startDate );
        
        
        // The weekday is taken from the start, not from today, so a period that begins on an
        // active day and runs past midnight still counts. Example: on "22:00" for 04:00, now
        // Saturday 01:00, Friday active: start is Friday 22:00, off is Saturday 02:00, so the
        // result is true.
        onADay = isOnDay( offCalendar.get( Calendar.DAY_OF_WEEK ), daysToDisplay );
        if ( onADay && offCalendar.before( startCalendar ) ) {
            // we are active.  let's see if we are beyond the off date...
            offCalendar.setTime( offDate );
            
            if ( offCalendar.after( startCalendar )) { // off date is beyond current date, so we are ON
                return true;
            } else { // we are OFF
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Some times you just want to know if today is an active day
     *
     * @return true if today is an ACTIVE day.
     */
    
    
    public boolean isOnDay() {
        // Checks today's weekday, taken in the configured time zone.
        return isOnDay( Calendar.getInstance( TimeFormat.getTimeZone()).get( Calendar.DAY_OF_WEEK ), daysToDisplay );
    }
    
    private static boolean isOnDay( int dayToCheck, boolean[] daysToCheckOn ) {
        return daysToCheckOn[ dayToCheck ];
    }
    
    /**
     * Getter methods
     */
    String getOnTime() {
        return onTime;
    }
    
        /**
         * Returns the text as last set, or as rebuilt by readAttributes, not the millisecond
         * value.
         */
        String getOnDuration() {
        return onDurationString;
    }
    
    String getIdleTimeout() {
        return idleTimeoutString;
    }
    
    /**
     * Joins the localized names of the inactive days from Sunday to Saturday, separated by ", ".
     * The result is empty when every day is active; with the default "1,7" it is the Sunday and
     * Saturday phrases.
     */
    public String getDaysNotActive() {
        String dayNames = ""; //$NON-NLS-1$
        String[] days = {"", //$NON-NLS-1$
                PhraseTags.getPhraseText(PhraseTags.SUNDAY),
                PhraseTags.getPhraseText(PhraseTags.MONDAY),
                PhraseTags.getPhraseText(PhraseTags.TUESDAY),
                PhraseTags.getPhraseText(PhraseTags.WEDNESDAY),
                PhraseTags.getPhraseText(PhraseTags.THURSDAY),
                PhraseTags.getPhraseText(PhraseTags.FRIDAY),
                PhraseTags.getPhraseText(PhraseTags.SATURDAY)
            };
        for (int i = 1; i < 8; i++) {
            if (!daysToDisplay[i]) {
                if (dayNames.equals("")) { //$NON-NLS-1$
                    dayNames = dayNames.concat(days[i]);
                } else {
                    dayNames = dayNames.concat(", " + days[i]); //$NON-NLS-1$
                }
            }
        }
        return dayNames;
    }

    /**
     * Returns the array held by this property itself, so changes a caller makes to it change this
     * schedule.
     */
    boolean[] getDaysToDisplay() {
        return daysToDisplay;
    }

    /**
     * Day numbers 1 to 6 come back unchanged, and every other value becomes 7.
     */
    private int translateDay(int day) {
        if (day == 1) {
            return 1;
        }
        if (day == 2) {
            return 2;
        }
        if (day == 3) {
            return 3;
        }
        if (day == 4) {
            return 4;
        }
        if (day == 5) {
            return 5;
        }
        if (day == 6) {
            return 6;
        }
        return 7;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        // The "duration till" part comes from getDurationToOn, so this text changes with the
        // current time.
        buff.append("Display On Time: " //$NON-NLS-1$
                + this.onTimeString   +
                " duration till: " + TimeFormat.formatDurationString(getDurationToOn()) + "\n");//$NON-NLS-1$
        buff.append("Display On Duration: " //$NON-NLS-1$
                + this.onDurationString + "\n");//$NON-NLS-1$
        buff.append("Display Idle Timeout: " //$NON-NLS-1$
                + this.idleTimeoutString   + "\n");//$NON-NLS-1$
        int size = this.daysToDisplay.length;

        // Only indices 1 to 7 produce a line; index 0 and any index beyond 7 in a longer array
        // from readAttributes map to an empty phrase and are skipped.
        for(int i = 0; i < size; i++) {
            String phrase;
            switch (i) {
            case 0: phrase = ""; //$NON-NLS-1$
                    break;
            case 1: phrase = PhraseTags.getPhraseText(PhraseTags.SUNDAY);
                    break;
            case 2: phrase = PhraseTags.getPhraseText(PhraseTags.MONDAY);
                    break;
            case 3: phrase = PhraseTags.getPhraseText(PhraseTags.TUESDAY);
                    break;
            case 4: phrase = PhraseTags.getPhraseText(PhraseTags.WEDNESDAY);
                    break;
            case 5: phrase = PhraseTags.getPhraseText(PhraseTags.THURSDAY);
                    break;
            case 6: phrase = PhraseTags.getPhraseText(PhraseTags.FRIDAY);
                    break;
            case 7: phrase = PhraseTags.getPhraseText(PhraseTags.SATURDAY);
                    break;
            default: phrase = ""; //$NON-NLS-1$
                     break;
            }

            if (phrase.length() > 0) {
                buff.append(phrase + ": " + this.daysToDisplay[i] + " \n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        return buff.toString();
    }
}
