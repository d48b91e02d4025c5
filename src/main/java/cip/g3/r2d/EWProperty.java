/*
 * Holds a weekly schedule (enabled weekdays, a daily power-on time, a power-off time, an idle
 * timeout and an audible-alert flag) and works out from the current clock which period the device
 * is in. setValues checks raw text input and falls back to defaults for malformed times or
 * timeouts. It then compares the result with a snapshot of the previous values and calls
 * setPropertyChanged only when something differs. readAttributes loads the same fields in the
 * order writeAttributes writes them and refreshes that snapshot. Nearly all state is static, so
 * every instance shares one schedule, and each constructor call clears the day flags and idle
 * timeout. Duration helpers turn "HH:MM" text into milliseconds until its next occurrence in
 * TimeFormat's time zone, and isWhichPowerPeriod, isWithinPowerOnTime and isEnabledToday combine
 * those durations with day flags indexed by Calendar.DAY_OF_WEEK.
 */
package cip.g3.r2d;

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

public final class EWProperty extends Property
{
    public static final String PROPERTY_NAME = "device.settings.energywise.config";

    private final int PROPERTY_VERSION = 1;

    /**
     * Power-on time used when the given on time is malformed; together with OFF_TIME_DEFAULT_ it
     * forms the pair that isEnabled treats as no schedule.
     */
    private static final String ON_TIME_DEFAULT = "00:00";

    /**
     * Initial value of powerOffTime and of the off-time snapshot; same text as OFF_TIME_DEFAULT_.
     */
    private static final String MIDNIGHT  = "24:00";

    private static final String OFF_TIME_DEFAULT_ = "24:00";

    // marker for a time that is not set
    private static final String INVALID_TIME = "25:00";

    // idle timeout in minutes
    private static final int IDLE_TIMEOUT_DEFAULT = 60;

    /**
     * Idle timeout bounds in minutes, 20 to 1440 (24 hours) inclusive; setIdleTimeout replaces
     * anything outside them with the 60-minute default.
     */
    private static final int MAX_IDLE_TIMEOUT = 24 * 60;
    
    private static final int MIN_IDLE_TIMEOUT = 20;

    private static final String DAYS_ENABLE_PSP_DEFALUT = "";

    // time coded format for data fields
    private static final String dayMask = "1234567,";

    /**
     * Characters a time string may contain; any other character makes setPowerTime store the
     * default.
     */
    private static final String timeMask = "0123456789:";

    /**
     * Length of "HH:MM"; a time such as "7:30" is four characters and is rejected.
     */
    private static final int VALID_LENGTH = 5;
    
    /**
     * 600,000 ms, or 10 minutes: the window before the off time that isWhichPowerPeriod reports as
     * the alert period, also returned by getAlertPeriod.
     */
    private static final int FIRST_ALERT_PRIOR_INTERVAL = 600000;
    
    // variable to indicate power on & off status
    public static final int POWER_ON_PERIOD = 1;
    
    /**
     * Period codes returned by isWhichPowerPeriod and tested by the isWithin... methods that take
     * an int.
     */
    public static final int POWER_OFF_ALERT_PERIOD = 2;
    
    public static final int POWER_OFF_PERIOD = 3;
    
    // daysToPsp[1] is Sunday. used by getDayOfWeek of Calendar
    private static boolean[] daysToPSP = new boolean[8];

    /**
     * Idle timeout in milliseconds; 60 * 60 * 1000 = 3,600,000, matching IDLE_TIMEOUT_DEFAULT
     * minutes.
     */
    private static long idleTimeout = 60 * 60 * 1000;

    /**
     * Current times as "HH:MM" text, set by setPowerTime or readAttributes; only their shape is
     * checked, not the hour and minute values.
     */
    private static String powerOnTime = ON_TIME_DEFAULT;

    private static String powerOffTime = MIDNIGHT;
    
    // PSP audible alert enable or disable 
    private static boolean enableAudibleAlert = false;

    // to remind remote to setof energywise values (eg. time change, idle time chagne etc.)
    // previous values will be retained and “re-sets” will only occur if there’s a change.
    private static boolean timeChanged = true;

    /**
     * Snapshot of the day flags after the last setValues or readAttributes, compared entry by
     * entry with daysToPSP to decide whether anything changed.
     */
    private static boolean oldDaysToPSP[] = new boolean[8];
    
    /**
     * Public and static; getDaysEnablePSPStr overwrites it on each call.
     */
    public static String daysToPSPStr = DAYS_ENABLE_PSP_DEFALUT;

    /**
     * Per instance, unlike the other snapshot fields. Its initial 600,000 ms is below the smallest
     * value setIdleTimeout can store (20 minutes, 1,200,000 ms), so the first setValues on a fresh
     * instance always sees a change unless readAttributes ran first.
     */
    private long oldIdleTimeout = FIRST_ALERT_PRIOR_INTERVAL;

    private static String oldPowerOnTime = ON_TIME_DEFAULT;

    private static String oldPowerOffTime = MIDNIGHT;

    // set all index to default value
    // setIdleTimeout to default value
    public EWProperty()
    {
        // Only indexes 1 to 7 are cleared; index 0 is not a weekday. Because the arrays are
        // static, constructing any instance clears the schedule for all of them.
        for (int i = 1; i < 8; i++)
        {
        	daysToPSP[i] = false;
        	oldDaysToPSP[i] = false;
        }
        setIdleTimeout(IDLE_TIMEOUT_DEFAULT);
    }

    public void setValues(String daysEnablePSP, String onTime, String offTime, 
    		               int powerOffIdleTimeout, boolean enableAudibleAlert)
    {

        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(this.getClass().getName(), 
            		"?", "EWProperty.setValues():" +
            				"daysPSPEnabled = "     + daysEnablePSP +
            				", powerOnTime ="   	+ onTime +
            				", powerOffTime = "  	+ offTime +
            				", powerOffIdleTimeout = " + powerOffIdleTimeout + 
            				" (Mins)" +
            				", enableAudibleAlert = " + enableAudibleAlert);
        
        // All four fields must be parsed before the snapshot comparison below. A null day, on or
        // off string throws here or in setPowerTime when length() is called on it.
        setDaysEnablePSP(daysEnablePSP);

        setPowerTime(true, onTime);

        setPowerTime(false, offTime);

        setIdleTimeout(powerOffIdleTimeout);
        
        // Assigns the static field through this; the alert flag takes no part in the change check
        // below.
        this.enableAudibleAlert = enableAudibleAlert;
        
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(this.getClass().getName(), 
            		"?", "EWProperty.setValues():" +
            				"oldDaysToPSP = "     + getDaysEnablePSPStr(oldDaysToPSP) +
            				", oldIdleTimeout = "  	+ oldIdleTimeout +
            				", oldPowerOnTime ="   	+ oldPowerOnTime +
            				", oldPowerOffTime = "  + oldPowerOffTime);

        // decide if change here
        // write only changed value
        int daysDiff = 0;
        
        // Start by assuming a change, and clear the flag only when every compared value matches.
        timeChanged = true;

        // Compares all 8 entries, including index 0, which only readAttributes can set.
        for (int i = 0; i < 8; i++)
        {
            if (oldDaysToPSP[i] != daysToPSP[i])
            {
                // there is changes need to be set
            	daysDiff = 1;
            	if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "setValues()", "daysToPSP is changed");
                }
                break;
            } 
		}
        
        // The times are compared as passed in, not as stored after checking, so a malformed input
        // that was replaced by a default is compared by its raw text. Example: passing "7:30" on
        // two calls stores "00:00" both times, and the second call reports no change if nothing
        // else differs.
        if (daysDiff == 0 &&
				oldIdleTimeout == idleTimeout &&
				oldPowerOnTime.equals(onTime) &&
				oldPowerOffTime.equals(offTime)) 
		{
        	// there is no changes need to set
		    if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "setValues()", "All time is not changed");
            }
			timeChanged = false;
		} 

        // The snapshot is refreshed whether or not anything changed, so the next call compares
        // against these values.
        for (int i = 0; i < 8; i++)
        {
            oldDaysToPSP[i] = daysToPSP[i];
        }

        // Raw arguments are saved, matching the comparison above.
        oldPowerOnTime = new String(onTime);

        oldPowerOffTime = new String(offTime);

        oldIdleTimeout = idleTimeout;

        // setPropertyChanged is inherited from Property and is called only when at least one
        // compared value differs.
        if (timeChanged)
        {
            setPropertyChanged();
        }
    }

    /**
     * Stores config as the on or off time, chosen by powerOn, when it holds only digits and ':',
     * splits on ':' into exactly two tokens and is five characters long; otherwise the default is
     * stored ("00:00" for on, "24:00" for off). Example: "23:45" is kept, while "7:30" and "07h30"
     * fall back; "99:99" passes as given.
     */
    private void setPowerTime(boolean powerOn, String config)
    {
        // A character outside timeMask gives the default silently, without the error trace logged
        // below.
        for (int i = 0; i < config.length(); i++)
        {
            if (timeMask.indexOf(config.charAt(i)) == -1)
            {
                if (powerOn)
                {
                    powerOnTime = ON_TIME_DEFAULT;
                }
                else
                {
                    powerOffTime = OFF_TIME_DEFAULT_;
                }
                return;
            }
        }

        StringTokenizer st = new StringTokenizer(config , ":");
        int numberTokens = st.countTokens();

        // An empty string fails the length test and is defaulted here with an error trace.
        if ((numberTokens == 2) && (config.length() == VALID_LENGTH))  // 23:45
        {
            if (powerOn)
            {
                powerOnTime = config;
            }
            else
            {
                powerOffTime = config;
            }
        }
        else
        {
        	if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                        "Config file field power time is incorrectly formatted. Defaulting.");
            }
            if (powerOn)
            {
                powerOnTime =  ON_TIME_DEFAULT;
            }
            else
            {
                powerOffTime = OFF_TIME_DEFAULT_;
            }
        }
    }

    /**
     * Rebuilds the day flags from a comma-separated list of day numbers, 1 (Sunday) to 7
     * (Saturday). Flags are cleared first, so an empty string, the text "null" or any character
     * outside dayMask leaves every day disabled. Example: "2,4,6" sets daysToPSP[2], [4] and [6],
     * Monday, Wednesday and Friday.
     */
    private void setDaysEnablePSP(String config)
    {
        for (int i = 1; i < 8; i++)
        {
            daysToPSP[i] = false;
        }
        
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "setDaysEnablePSP", 
            		"daysEnablePSP=" + config);
        }

        if (config.length() == 0 || config.equals("null"))
        {
            return;
        }

        for (int i = 0; i < config.length(); i++)
        {
            // The whole list is rejected, not just the bad entry; no flag has been set yet at this
            // point.
            if (dayMask.indexOf(config.charAt(i)) == -1)
            {
                // there are invalid char in the config field
                return;
            }
        }

        StringTokenizer st = new StringTokenizer(config, ",");
        int numberTokens = st.countTokens();

        String[] tokens = new String[numberTokens];
        for (int i = 0; i < numberTokens; i++)
        {
            tokens[i] = (String) st.nextToken();
        			
            // translateDay maps any number outside 1 to 7 to Saturday, so a token such as "12"
            // passes the character check and enables Saturday. A repeated day just sets the same
            // flag again.
            int dayNumber = translateDay(Integer.parseInt(tokens[i]));
            daysToPSP[dayNumber] = true;
            
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(this.getClass().getName(), 
                		"setDaysEnablePSP", "Day Enable PSP: " + dayNumber);
            }
        }
    }

    /**
     * Stores the timeout in milliseconds when value is between 20 and 1440 minutes inclusive;
     * anything else, including 0 or a negative value, gives the 60-minute default with an error
     * trace. Example: 30 becomes 1,800,000 ms, 10 becomes 3,600,000 ms. The largest product, 1440
     * * 60 * 1000 = 86,400,000, fits in an int.
     */
    private void setIdleTimeout(int value)
    {
    	if ((value > MAX_IDLE_TIMEOUT) ||
    		(value < MIN_IDLE_TIMEOUT))
    	{
        	if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                        "Config file field offIdleTimeout is incorrectly formatted. Defaulting.");
            }
    		idleTimeout = IDLE_TIMEOUT_DEFAULT * 60 * 1000; // default 1 hour
    		
    	} else {

    		idleTimeout = value * 60 * 1000;
    	}
    }

    /**
     * Writes the array length (8), each flag from index 0, the on and off times as modified UTF-8,
     * the timeout in milliseconds and the alert flag; readAttributes must read them in exactly
     * this order.
     */
    public void writeAttributes(DataOutput stream) throws IOException {

        stream.writeInt(daysToPSP.length);

        for(int i = 0 ; i < daysToPSP.length ; i++)
        {
            stream.writeBoolean(daysToPSP[i]);
        }

        stream.writeUTF(powerOnTime);

        stream.writeUTF(powerOffTime);

        stream.writeLong(idleTimeout);
        
        stream.writeBoolean(enableAudibleAlert);

    }

    /**
     * A fresh 8-element array replaces daysToPSP, so an array obtained earlier from
     * getDaysEnablePSP no longer reflects the schedule, and a stored count above 8 would run past
     * its end. Times and timeout are taken as read, without the checks setValues applies.
     */
    public void readAttributes(DataInput input) throws EOFException, IOException {

        int size = input.readInt();

        daysToPSP = new boolean[8]; // 1-7 valid values

        for(int i = 0; i < size; i++)
        {
            daysToPSP[i] = input.readBoolean();
        }

        powerOnTime = input.readUTF();

        powerOffTime = input.readUTF();

        idleTimeout = input.readLong();
        
        enableAudibleAlert = input.readBoolean();

        // Copies the loaded values into the snapshot so that a following setValues with the same
        // values reports no change.
        for (int i = 0; i < 8; i++)
        {
            oldDaysToPSP[i] = daysToPSP[i];
        }

        oldPowerOnTime = new String(powerOnTime);

        oldPowerOffTime = new String(powerOffTime);

        oldIdleTimeout = idleTimeout;
    }

    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }

    /**
     * In milliseconds, not the minutes passed to setValues.
     */
    public long getIdleTimeout()
    {
        return idleTimeout;
    }

    public boolean getEnableAudibleAlert()
    {
    	return enableAudibleAlert;
    }
    
    /**
     * Returns the shared array itself, so writes by a caller change the schedule; indexes are
     * Calendar.DAY_OF_WEEK values.
     */
    public static boolean[] getDaysEnablePSP()
    {
        return daysToPSP;
    }
    
    /**
     * Joins the localized names of the enabled days with ", " from Sunday to Saturday, using
     * daysToPSP when the argument is null. Example: flags at 2 and 6 give the phrase for Monday,
     * ", ", then the phrase for Friday. The result is also left in the static daysToPSPStr.
     */
    public String getDaysEnablePSPStr(boolean[] daysEnablePSP)
    {
    	daysToPSPStr = "";
        String day1 = "";
        String day2 = PhraseTags.getPhraseText(PhraseTags.SUNDAY); // Sunday
        String day3 = PhraseTags.getPhraseText(PhraseTags.MONDAY); // Monday 
        String day4 = PhraseTags.getPhraseText(PhraseTags.TUESDAY); // Tuesday 
        String day5 = PhraseTags.getPhraseText(PhraseTags.WEDNESDAY); // Wednesday
        String day6 = PhraseTags.getPhraseText(PhraseTags.THURSDAY); // Thursday
        String day7 = PhraseTags.getPhraseText(PhraseTags.FRIDAY); // Friday
        String day8 = PhraseTags.getPhraseText(PhraseTags.SATURDAY); // Saturday
        
        // Position 0 holds an empty name so that indexes line up with Calendar.DAY_OF_WEEK, where
        // 1 is Sunday.
        String[] daysStrArray ={day1, day2, day3, day4, day5, day6, day7, day8};
        
        if (daysEnablePSP == null)
        {
        	daysEnablePSP = daysToPSP;
        }
        // find out which day is enabled for PSP
        for (int i= 0; i<8; i++) {
        	if (daysEnablePSP[i])
        	{
        		// The first name is appended without a separator.
        		if (daysToPSPStr.equals(""))
        		{
        			daysToPSPStr = daysToPSPStr.concat(daysStrArray[i]);
        		}
        		else 
        		{
        			daysToPSPStr =daysToPSPStr.concat(", " + daysStrArray[i]);
                }
        	}
        }
    	
    	return daysToPSPStr;
    }

    public String getPowerOnTime()
    {
        return powerOnTime;
    }

    public String getPowerOffTime()
    {
        return powerOffTime;
    }

    /**
     * Fixed 10-minute window in milliseconds, not tied to any setting.
     */
    public int getAlertPeriod()
    {
    	return FIRST_ALERT_PRIOR_INTERVAL;
    }

    /**
     * Shared static flag; within this class only setValues and setEWTimeChanged change it.
     */
    public boolean getEWTimeChanged()
    {
        return timeChanged;
    }

    /**
     * Writes the static flag through this, so every instance sees the new value.
     */
    public void setEWTimeChanged(boolean timeChanged)
    {
        this.timeChanged = timeChanged;
    }

    /**
     * Milliseconds from now until the next occurrence of targetTime ("HH:MM") in TimeFormat's
     * zone. Returns -1 for "25:00" and 0 when the text does not split into two tokens. With
     * isPowerOff, the day count from getNextEnableDay replaces the plain one-day roll, and -1 is
     * returned when no day is enabled.
     */
    private static long getDurationFromNow(String targetTime, boolean isPowerOff)
    {
        long duration = 0;

        if (targetTime.equalsIgnoreCase(INVALID_TIME))
        {
            return -1;
        }

        StringTokenizer st = new StringTokenizer(targetTime, ":");

        int numberTokens = st.countTokens();

        if (numberTokens == 2)
        {
            Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());

            int targetHour = 0;

            int targetMinutes = 0;

            int targetSeconds = 0;

            long target = 0;

            long diffInMilliSecs = 0; // how many milli seconc from now

            int day = -1;

            String[] tokens = new String[numberTokens];

            for (int i = 0; i < numberTokens; i++)
            {
                tokens[i] = (String) st.nextToken();

            }

            targetHour = Integer.parseInt(tokens[0]);

            targetMinutes = Integer.parseInt(tokens[1]);

            targetSeconds = now.get(Calendar.SECOND);

            if (isPowerOff)
            {
                // Days forward to the next enabled weekday, 1 to 7; 0 means none is enabled.
                day = getNextEnableDay();
                if (day == 0)
                {
                	if (TraceDefaults.checkLevel(Level.NOTICE))
                    {
                		TraceDefaults.traceInterface.notice("EWProperty", "getDurationFromNow", "PSP is disabled");
                    }
                	return -1;
                }
            }
        
            // target time is the current minute, so take its next occurrence
            if (targetHour == now.get(Calendar.HOUR_OF_DAY) &&
            	targetMinutes == now.get(Calendar.MINUTE))
            {
               // The target is the current minute, so only the date moves and the result is a
               // whole number of days, e.g. 86,400,000 ms for one day when no daylight-saving
               // change falls in between.
               long now_value = now.getTimeInMillis();

               if (isPowerOff)
                {
            	   now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
                }
               else
               {
            	   now.set(Calendar.DATE, now.get(Calendar.DATE) + 1);
               }
               
               target = now.getTimeInMillis();
               duration = target - now_value;
            }
            else
            {
                // Seconds and milliseconds are kept from now, so the difference is whole minutes.
                // Example: at 10:15:40, "10:30" becomes 10:30:40, giving 900,000 ms.
                // Calendar.getInstance is lenient by default, so "24:00" resolves to the coming
                // midnight.
                long now_value = now.getTimeInMillis();

                now.set(Calendar.HOUR_OF_DAY, targetHour);

                now.set(Calendar.MINUTE, targetMinutes);

                target = now.getTimeInMillis();

                diffInMilliSecs = target - now_value;

                // The target has already passed today, so it moves forward by one day for power on
                // or by the gap to the next enabled day for power off.
                if (diffInMilliSecs < 0)
                {
                	if (isPowerOff)
                    {
                		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
                    }
                    else
                    {
                    	now.set(Calendar.DATE, now.get(Calendar.DATE) + 1);
                    }
                	
                    target = now.getTimeInMillis();

                    diffInMilliSecs = target - now_value;
                }
                else if (isPowerOff)
                {
                    // Still ahead today, but today is not enabled, so the off time is pushed to
                    // the next enabled day.
                    if (!isOnDay())
                    {
                    	// power off is not on today, look for next valid power off day
                    	now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
                        
                    	target = now.getTimeInMillis();
                        diffInMilliSecs = target - now_value;
                    }
                    
                }
                duration = diffInMilliSecs;
            }  
        }
        return duration;
    }

    /**
     * Plain daily rollover, with no day flags involved.
     */
    public static long getDurationToOn()
    {
        return getDurationFromNow(powerOnTime, false);
    }

    /**
     * Honours the day flags: it skips to the next enabled weekday when today is disabled or the
     * off time has passed.
     */
    public long getDurationToOff()
    {
        return getDurationFromNow(powerOffTime, true);
    }

    /**
     * Tests a period code such as isWhichPowerPeriod returns.
     */
    public boolean isWithinPowerOnTime(int period)
    {
        if (period == POWER_ON_PERIOD)
        {
            return true;
        }else
        {
            return false;
        }
    }
    
    /**
     * True when a schedule is set: the times are not both "00:00" and "24:00", they differ from
     * each other, and at least one day flag is set. Example: on "08:00", off "18:00" with Monday
     * enabled gives true; on "00:00", off "24:00" gives false whatever the days.
     */
    public boolean isEnabled()
    {
        boolean rtnValue = false;

        boolean EWEnable = isEWEnabled();
        
        if ((! powerOnTime.equals(ON_TIME_DEFAULT) || 
        	 ! powerOffTime.equals(OFF_TIME_DEFAULT_)) &&
        	 ! powerOnTime.equals(powerOffTime) &&   
        	   EWEnable) 
        {
        	rtnValue = true;
        }

        return rtnValue;
    }
    
    /**
     * True only when isEnabled holds and today's flag, looked up by Calendar.DAY_OF_WEEK in
     * TimeFormat's zone, is set.
     */
    public boolean isEnabledToday()
    {
        boolean rtnValue = true;
        if (isEnabled())
        {
        	Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
            int rtnInt = now.get(Calendar.DAY_OF_WEEK);
            rtnValue = daysToPSP[rtnInt] && isEnabled();
        }
        else
        {
        	rtnValue = false;
        }
        return rtnValue;
    }

    /**
     * When the schedule does not apply today the device counts as within power-on time; otherwise
     * the on and off durations decide.
     */
    public boolean isWithinPowerOnTime()
    {
        boolean rtnValue = true;
        if (isEnabledToday())
        {
        	rtnValue = isWithinPowerOnTime(powerOnTime, powerOffTime, daysToPSP);
        }
        return rtnValue;
    }
    
    /**
     * Same daily calculation as the static getDurationFromNow without the weekday logic: a passed
     * time rolls over exactly one day. It returns -1, not 0, when fewer than two tokens are found,
     * and with more than two it uses only the first two.
     */
    private long getDurationFromNow(String targetTime)
    {
        long duration = -1;

        if (targetTime.equalsIgnoreCase(INVALID_TIME))
        {
            return duration;
        }

        StringTokenizer st = new StringTokenizer(targetTime, ":");

        int numberTokens = st.countTokens();

        if (numberTokens >= 2)
        {
            Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());

            int targetHour = 0;

            int targetMinutes = 0;

            int targetSeconds = 0;

            long target = 0;

            long diffInMilliSecs = 0; // how many milli seconc from now

            String[] tokens = new String[numberTokens];

            for (int i = 0; i < numberTokens; i++)
            {
                tokens[i] = (String) st.nextToken();

            }

            targetHour = Integer.parseInt(tokens[0]);

            targetMinutes = Integer.parseInt(tokens[1]);
        
            // target time is the current minute, so take the same time tomorrow
            if (targetHour == now.get(Calendar.HOUR_OF_DAY) && 
            	targetMinutes == now.get(Calendar.MINUTE))   
            {
               long now_value = now.getTimeInMillis();

               now.set(Calendar.DATE, now.get(Calendar.DATE) + 1);
               
               target = now.getTimeInMillis();
               duration = target - now_value;
            }
            else
            {
                long now_value = now.getTimeInMillis();

                now.set(Calendar.HOUR_OF_DAY, targetHour);

                now.set(Calendar.MINUTE, targetMinutes);

                target = now.getTimeInMillis();

                diffInMilliSecs = target - now_value;

                if (diffInMilliSecs < 0)
                {
                	now.set(Calendar.DATE, now.get(Calendar.DATE) + 1);

                    target = now.getTimeInMillis();

                    diffInMilliSecs = target - now_value;
                }
                
                duration = diffInMilliSecs;
            }  
        }
        return duration;
    }

    /**
     * Within the on period when the next on time is further away than the next off time. Example:
     * at 12:00 with on "08:00" and off "18:00", on is 20 h away and off 6 h, so true; at 20:00, on
     * is 12 h away and off 22 h, so false.
     */
    private boolean isWithinPowerOnTime(String onTime, String offTime, boolean[] daysEnablePSP)
    {
    	Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());

        long timeToOn = getDurationFromNow(onTime);
        long timeToOff = getDurationFromNow(offTime);
       
        now = Calendar.getInstance(TimeFormat.getTimeZone());
        if (isEnabledToday())
        {
            if (timeToOn > timeToOff)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return false;
    }

    public boolean isWithinPowerOffTime(int period)
    {
        if (period == POWER_OFF_PERIOD)
        {
            return true;
        }else
        {
            return false;
        }
    }

    public boolean isWithinPowerOffAlertTime(int period)
    {
        if (period == POWER_OFF_ALERT_PERIOD)
        {
            return true;
        }else
        {
            return false;
        }
    }

    /**
     * Check to see if PSP is enable for any days
     * @return true if Energywise is enable 
     */
    public boolean isEWEnabled()
    {
        // Index 0 is scanned as well as 1 to 7.
        for (int i = 0; i < 8; i++)
        {
        	if (daysToPSP[i])
        	{
        		return true;   // EW enable for one oe more days
        	}
        }
        return false;
    }
    
    /**
     * only get PowerOn, PowerOffAlertTime, PowerOffTime right now
     * has to known which is which
     */
    public int isWhichPowerPeriod()
    {
        // Both durations pass false, so neither skips disabled days; each is the plain time to the
        // next daily occurrence, and day flags enter only through isOnDay below.
        long timeToPowerOn = getDurationFromNow(powerOnTime, false);
        long timeToPowerOff = getDurationFromNow(powerOffTime, false);
       
        if (TraceDefaults.checkLevel(Level.INFO))
        {
        	TraceDefaults.traceInterface.info("EWProperty", "isWhichPowerPeriod", "timeToPowerOn is " +
        			(int)(timeToPowerOn/60/1000) + " and timeToPowerOff is " + 
        			(int)(timeToPowerOff/60/1000));
        }
        
        // Equal times leave no off window, so this is always the on period.
        if (powerOnTime.equals(powerOffTime))
        {
        	if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info( "EWProperty", "?",
                        "isWhichPowerPeriod(): Power on time == Power off time, always power on period");
            }
            return POWER_ON_PERIOD;
        }

        // Alert period: the off time is at most 10 minutes away and still ahead, today is enabled,
        // and the next on time comes after it. Example: on "08:00", off "18:00", at 17:55 off is
        // 300,000 ms away and on is 14 h 5 min away.
        if (timeToPowerOff <= FIRST_ALERT_PRIOR_INTERVAL &&
       		timeToPowerOff > 0  &&        		
            isOnDay()          &&
            timeToPowerOn > timeToPowerOff)
        {
        	if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info( "EWProperty", "?", "isWhichPowerPeriod(): Alert period");
            }
        	return POWER_OFF_ALERT_PERIOD;
        }
        else if (timeToPowerOn != 0               &&
	        	 (timeToPowerOn <= timeToPowerOff ||  
	        	  timeToPowerOff <= 0)
	        	)
        {
            // Here the next on time comes no later than the next off time, or the off time gave 0
            // or -1. Example: at 20:00 with on "08:00" and off "18:00", on is 12 h away and off 22
            // h, so an enabled today gives POWER_OFF_PERIOD, and a disabled today gives
            // POWER_ON_PERIOD.
            if ((timeToPowerOff != 0 &&
                 timeToPowerOn >= timeToPowerOff) ||
                !isOnDay())
            {
                return POWER_ON_PERIOD;
            }

            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info( "EWProperty", "?",
                 "isWhichPowerPeriod(): Power off period");
            }
        	return POWER_OFF_PERIOD;
        }
        
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info( "EWProperty", "?", "isWhichPowerPeriod(): Power on period");
        }
        // Reached when the on time gave 0, or the off time comes first but is not in the alert
        // window.
        return POWER_ON_PERIOD;
    }
    
    /**
     * Today's flag, by Calendar.DAY_OF_WEEK (1 = Sunday) in TimeFormat's zone.
     */
    public static boolean isOnDay()
    {
        Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
        int rtnInt = now.get(Calendar.DAY_OF_WEEK);
        return isOnDay(rtnInt, daysToPSP);
    }

    private static boolean isOnDay(int day, boolean[] daysEnablePSP)
    {
        return daysEnablePSP[day];
    }

    /**
     * Walks forward one weekday at a time from today, up to 7 steps, and returns the steps to the
     * first enabled day, so today itself is checked last and yields 7. Example: on a Friday with
     * only Monday enabled, Saturday and Sunday are skipped and 3 is returned. Returns 0 when no
     * weekday is enabled.
     */
    private static int getNextEnableDay()
    {
    	Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
        int day = now.get(Calendar.DAY_OF_WEEK);
        int count = 0;
        boolean found = false;
        
        while (found == false && count < 7)
        {
            day = getNextWeekDay(day);
            if (isOnDay(day, daysToPSP))
            {
                found = true;
            }
            count++;
		}
        if (found)
        {
            return count;
        }
        else
        {
        	return 0;   //has a failure to find new day
        }
    }

    /**
     * Next Calendar.DAY_OF_WEEK value, wrapping Saturday (7) to Sunday (1).
     */
    private static int getNextWeekDay(int currentDay)
    {
        int rtnInt = Calendar.SUNDAY;
        if (currentDay == Calendar.SATURDAY)
        {
            return rtnInt;
        }
        else
        {
            rtnInt = currentDay;
            rtnInt = rtnInt + 1;
            return rtnInt;
        }
    }
    
    /**
     * Maps 1 to 7 onto Calendar.SUNDAY to Calendar.SATURDAY, which have the same numeric values,
     * so that range comes back unchanged; any other number yields Saturday.
     */
    private int translateDay(int value)
    {
        int day = Calendar.SATURDAY;

        if (value == 1)
        {
            day = Calendar.SUNDAY;
        }
        else if (value == 2)
        {
            day = Calendar.MONDAY;
        }
        else if (value == 3)
        {
            day = Calendar.TUESDAY;
        }
        else if (value == 4)
        {
            day = Calendar.WEDNESDAY;
        }
        else if (value == 5)
        {
            day = Calendar.THURSDAY;
        }
        else if (value == 6)
        {
            day = Calendar.FRIDAY;
        }
        else if(value == 7)
        {
            day = Calendar.SATURDAY;
        }
        return day;
    }


    /**
     * Converts the millisecond timeout back to minutes, e.g. 3,600,000 to 60; returns 0 when the
     * value is not positive.
     */
    public long getIdleDurationMinutes()
    {
        long minutes = 0;

        if (idleTimeout > 0)
        {
            minutes = idleTimeout / 60 / 1000;
        }
        return minutes;
    }

    /**
     * Index 0 has no case, so its empty name makes the loop skip it and only the seven weekdays
     * are listed.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nEnabled: " + isEnabled() + "\n");
        buffer.append("isWithinPowerOnTime: " + isWithinPowerOnTime() + "\n");
        buffer.append("On Time: " + powerOnTime + " duration till: " + TimeFormat.formatDurationString(getDurationToOn()) + "\n");
        buffer.append("Off Time: " + powerOffTime + " duration till: " + TimeFormat.formatDurationString(getDurationToOff()) + "\n");
        buffer.append("Idle Timeout: " + getIdleDurationMinutes() + "\n");
        for (int j = 0; j < daysToPSP.length; j++)
		{
            String day = "";
            switch(j)
            {
            	case 1 : day = PhraseTags.getPhraseText(PhraseTags.SUNDAY); break;  // Sunday
            	case 2 : day = PhraseTags.getPhraseText(PhraseTags.MONDAY); break;  // Monday 
            	case 3 : day = PhraseTags.getPhraseText(PhraseTags.TUESDAY); break;  // Tuesday 
            	case 4 : day = PhraseTags.getPhraseText(PhraseTags.WEDNESDAY); break;  // Wednesday
            	case 5 : day = PhraseTags.getPhraseText(PhraseTags.THURSDAY); break;  // Thursday
            	case 6 : day = PhraseTags.getPhraseText(PhraseTags.FRIDAY); break;  // Friday
            	case 7 : day = PhraseTags.getPhraseText(PhraseTags.SATURDAY); break;  // Saturday
            }
            if (day.length() > 0)
            {
                buffer.append(day + ": " + daysToPSP[j] + " \n");
            }
        }
        return buffer.toString();
    }

    public long getIdleDuration()
    {
        return idleTimeout;
    }

    /**
     * Truncates to whole seconds, e.g. 90,500 ms gives 90; -1 (for "25:00") or 0 becomes 0.
     */
    public long getDurationToOnInSeconds()
    {
        long time = getDurationToOn();

        if (time > 0)
        {
            time = time / 1000;
        }
        else
        {
            time = 0;
        }
        return time;
    }
}
