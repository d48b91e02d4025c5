/*
 * Turns instants, epoch milliseconds and elapsed durations into display strings: clock times,
 * numeric and long dates, "today/yesterday/weekday" phrases and counters. Static fields hold the
 * settings every formatter reads at call time: the time zone, the date separator, the three-field
 * date order, the 12/24-hour flag and a replaceable localizer that supplies all words and AM/PM
 * markers. The date and time formatters load a Date or millisecond value into a Calendar, switch
 * it to the shared zone, and pass it to the private field helpers or to the Calendar overload of
 * formatTimeString. The timer and duration formatters skip the calendar entirely and split a raw
 * millisecond count into hours, minutes and seconds by integer division.
 */
package cip.util;

import cip.l10n.PhraseTags;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormat {
   /**
    * Millisecond lengths used by the counter, relative-date and duration code; for example
    * ONE_HOUR is 3,600,000 and ONE_DAY is 86,400,000.
    */
   public static final int HALF_SECOND = 500;
   public static final int ONE_SECOND = 1000;
   public static final int ONE_MINUTE = 60 * 1000;
   public static final int ONE_HOUR = 60 * 60 * 1000;
   public static final int ONE_DAY = 24 * 60 * 60 * 1000;

   /**
    * Zone in which most formatters read calendar fields. It starts as GMT, and setTimeDateInfo()
    * puts it back to GMT; getTimeString uses GMT directly instead of reading this field.
    */
   private static TimeZone tz = TimeZone.getTimeZone("GMT");

   /**
    * Placed between numeric date fields, so the default month-day-year order prints 05/01/98.
    */
   private static char dateFieldSeperator = '/';
   /**
    * Space placed between month and day in the three-argument formatRelativeDateString and between
    * the time and the AM/PM marker in formatTimeString(Calendar).
    */
   private static char fieldSeparator = ' ';
   /**
    * Comma placed right after the time in the three-argument formatRelativeDateString, giving
    * output such as "1:30 PM, Aug 9 ".
    */
   private static char commaSeparator = ',';
   /**
    * Calendar field constants in print order, position 0 first. Every formatter indexes 0 to 2, so
    * an installed array needs at least three entries. DAY_OF_MONTH and DATE are the same Calendar
    * constant, so the DATE cases in the helpers match it.
    */
   private static int[] dateFieldOrder = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.YEAR};
   /**
    * When true, the formatTimeString overloads without an explicit flag print a zero-padded
    * 24-hour clock with no AM/PM marker.
    */
   private static boolean useMilitaryTime = false;
   /**
    * Only stored by setConfigTimeZoneName and returned by getConfigTimeZoneName; no formatter here
    * reads it.
    */
   private static String configTimeZoneName = "";

   /**
    * Default English text source. Each lookup returns "???" for a constant outside its switch, and
    * setTimeLocalizer can replace the whole object.
    */
   private static TimeLocalizableIF localizer = new TimeLocalizableIF() {
      // Keys are the Calendar day constants SUNDAY through SATURDAY (1 to 7), as returned by
      // Calendar.DAY_OF_WEEK.
      public String getDayName(int dayOfWeek) {
         switch (dayOfWeek) {
            case Calendar.SUNDAY:    return "Sunday";
            case Calendar.MONDAY:    return "Monday";
            case Calendar.TUESDAY:   return "Tuesday";
            case Calendar.WEDNESDAY: return "Wednesday";
            case Calendar.THURSDAY:  return "Thursday";
            case Calendar.FRIDAY:    return "Friday";
            case Calendar.SATURDAY:  return "Saturday";
         }
         return "???";
      }

      public String getAbbrevDayName(int dayOfWeek) {
         switch (dayOfWeek) {
            case Calendar.SUNDAY:    return "Sun";
            case Calendar.MONDAY:    return "Mon";
            case Calendar.TUESDAY:   return "Tue";
            case Calendar.WEDNESDAY: return "Wed";
            case Calendar.THURSDAY:  return "Thu";
            case Calendar.FRIDAY:    return "Fri";
            case Calendar.SATURDAY:  return "Sat";
         }
         return "???";
      }

      // Keys are the 0-based Calendar month constants, matching Calendar.get(Calendar.MONTH)
      // directly with no offset.
      public String getMonthName(int month) {
         switch (month) {
            case Calendar.JANUARY:   return "January";
            case Calendar.FEBRUARY:  return "Febuary";
            case Calendar.MARCH:     return "March";
            case Calendar.APRIL:     return "April";
            case Calendar.MAY:       return "May";
            case Calendar.JUNE:      return "June";
            case Calendar.JULY:      return "July";
            case Calendar.AUGUST:    return "August";
            case Calendar.SEPTEMBER: return "September";
            case Calendar.OCTOBER:   return "October";
            case Calendar.NOVEMBER:  return "November";
            case Calendar.DECEMBER:  return "December";
         }
         return "???";
      }

      public String getAbbrevMonthName(int month) {
         switch (month) {
            case Calendar.JANUARY:   return "Jan";
            case Calendar.FEBRUARY:  return "Feb";
            case Calendar.MARCH:     return "Mar";
            case Calendar.APRIL:     return "Apr";
            case Calendar.MAY:       return "May";
            case Calendar.JUNE:      return "Jun";
            case Calendar.JULY:      return "Jul";
            case Calendar.AUGUST:    return "Aug";
            case Calendar.SEPTEMBER: return "Sept";
            case Calendar.OCTOBER:   return "Oct";
            case Calendar.NOVEMBER:  return "Nov";
            case Calendar.DECEMBER:  return "Dec";
         }
         return "???";
      }

      public String getNDays(int nDays) {
         if (nDays == 1)
            return "1 Day";
         else
            return nDays + " Day";
      }

      // Returns the number followed by a space, so 17 gives "17 ", and that space stays at the end
      // of month-first results built from it.
      public String getDay(int day) {
         return day + " ";
      }

      // Short markers are appended straight after the digits (or after the caller's padding), e.g.
      // "1:30:20P".
      public String getAm() {
         return "A";
      }

      public String getPm() {
         return "P";
      }

      public String getAmLong() {
         return "AM";
      }

      public String getPmLong() {
         return "PM";
      }

      // Wraps the phrases built by formatRelativeDateString; date can be a weekday name or a
      // numeric date.
      public String onDayAt(String date, String time) {
         return "On " + date + " at " + time;
      }

      public String todayAt(String time) {
         return "Today at " + time;
      }

      public String yesterdayAt(String time) {
         return "Yesterday at " + time;
      }
   };

   /**
    * Set the localization interface
    */
   public static void setTimeLocalizer(TimeLocalizableIF localizer) {
      // Every later formatting call reads this field afresh, so the new text applies at once. A
      // null value makes any later call that needs text throw NullPointerException.
      TimeFormat.localizer = localizer;
   }

   /**
    * clears date and time information to defaults
    */
   public static void setTimeDateInfo() {
      // Resets the zone, separator, order and 12-hour flag, but leaves the localizer and the
      // configured zone name alone. The order is written into the existing array elements, so an
      // array a caller installed through the four-argument overload is changed in place too.
      tz = TimeZone.getTimeZone("GMT");

      dateFieldSeperator = '/';
      dateFieldOrder[0] = Calendar.MONTH;
      dateFieldOrder[1] = Calendar.DAY_OF_MONTH;
      dateFieldOrder[2] = Calendar.YEAR;
      useMilitaryTime = false;
   }

   /**
    * Set the time zone information to be used when processing
    * @param tz a java.util.TimeZone object
    * @param dateFieldSep a character representing the field separator in a date string
    *   i.e. "10/20/00" or "20.10.00"
    * @param order the field order
    *   i.e.
    *   Calendar.MONTH,         
    *   Calendar.DAY_OF_MONTH,  
    *   Calendar.YEAR
    *   
    *   .DAY_OF_MONTH, .MONTH, .YEAR for DMY and
    *   .YEAR, .MONTH, .DAY_OF_MONTH for YMD   
    * @param militaryTime flag to determine if we should be using military time (HH:mm) format
    */
   public static void setTimeDateInfo(TimeZone tz, char dateFieldSep, int[] order, boolean militaryTime) {
      // The order array is stored by reference, so later changes the caller makes to it change the
      // formatting, and setTimeDateInfo() overwrites its contents.
      TimeFormat.tz = tz;
      dateFieldSeperator = dateFieldSep;
      dateFieldOrder = order;
      useMilitaryTime = militaryTime;
   }

   /**
    * Sets the configured time zone name
    */
   public static void setConfigTimeZoneName(String s) {
      configTimeZoneName = s;
   }

   /**
    * @return the TimeZone in use
    */
   public static TimeZone getTimeZone() { return tz; }

   /**
    * @return the flag denoting if we are in military time
    */
   public static boolean isMilitaryTime() { return useMilitaryTime; }

   /**
    * get the day of week given an integer for the day name i.e. Calendar.SUNDAY
    */
   public static String getDayOfWeekName(int dayOfWeek) {
      // The four name lookups below forward the Calendar constant unchanged to the current
      // localizer.
      return localizer.getDayName(dayOfWeek);
   }

   /**
    * get the abbreviated day of week given an integer for the day name i.e. Calendar.SUNDAY
    */
   public static String getAbbrevDayOfWeekName(int dayOfWeek) {
      return localizer.getAbbrevDayName(dayOfWeek);
   }
   /**
    * get the month name given an integer for the month i.e. Calendar.JANUARY
    */
   public static String getMonthName(int month) {
      return localizer.getMonthName(month);
   }

   /**
    * get the abbreviated month name given an integer for the month i.e. Calendar.JANUARY
    */
   public static String getAbbrevMonthName(int month) {
      return localizer.getAbbrevMonthName(month);
   }

   /**
    * get the display text for a given day of month
    */
   public static String getDay(int day) {
      // Used by the three-argument formatRelativeDateString to render the day number beside the
      // abbreviated month.
      return localizer.getDay(day);
   }
   
   /**
    * get the number of days in the year
    */
   public static int getDaysInYear() {
      // Reads the current year in the shared zone and applies the Gregorian leap rule: divisible
      // by 4 gives 366, except a multiple of 100 gives 365 unless it is also a multiple of 400.
      Calendar lCalendar = Calendar.getInstance(getTimeZone());
      int year = lCalendar.get(Calendar.YEAR);
      if (year % 4 == 0) {
         if (year % 100 == 0) {
            if (year % 400 == 0) {
               return 366;
            } else {
               return 365;
            }
         } else {
            return 366;
         }
      } else {
         return 365;
      }
   }

   /**
    * Calculates and returns the espoch time in milliseconds for the given
    * numerical date values taking the time zone into account. 
    */
   public static long getEpochFromDate(int year, int month, int day, int hour, int minute, int second, int millis) {
      // month is 1-based and is converted to the 0-based Calendar value. All fields down to
      // milliseconds are set, so nothing from the current clock survives into the result. The
      // default Calendar is lenient, so day 32 with month 1 rolls over into the second month
      // instead of failing.
      Calendar lCal = Calendar.getInstance();
      lCal.setTimeZone(tz);
      lCal.set(Calendar.MONTH, month - 1);
      lCal.set(Calendar.DATE, day);
      lCal.set(Calendar.YEAR, year);
      lCal.set(Calendar.HOUR_OF_DAY, hour);
      lCal.set(Calendar.MINUTE, minute);
      lCal.set(Calendar.SECOND, second);
      lCal.set(Calendar.MILLISECOND, millis);
      return lCal.getTime().getTime();
   }

   /**
    * @return the configured time zone name
    */
   public static String getConfigTimeZoneName() { return configTimeZoneName; }

   /**
    * formatCounterString
    * This routine takes a time value in miliseconds and turn it into a string of a similar format which is used as a 
    * counter value with days etc in this string
    * @return String
    */
   public static String formatCounterString(long time) {
      String retVal;
      int nDays;
      long newTime;

      // Whole days are split off and the remainder goes to formatTimerString; the Date objects
      // only carry a millisecond count, so no zone is applied. Example: 90,061,000 ms gives nDays
      // 1 and a remainder of 3,661,000 ms, producing "1 Day" + " " + "1:01:01".
      nDays = (int)(time/ONE_DAY);

      if (nDays == 1) {
         retVal = localizer.getNDays(nDays) + " " + formatTimerString(new Date(time -(nDays * ONE_DAY)));

      } else if (nDays > 1) {
         // Truncates to whole seconds before removing the days. Example: 180,000,500 ms gives
         // nDays 2, then 180,000 − 172,800 = 7,200 s, or 7,200,000 ms, so the text is the two-day
         // label plus "2:00:00". formatTimerString floors to seconds anyway, so the dropped 500 ms
         // changes nothing.
         newTime = 1000* ((time/1000) - (nDays * 86400));
         retVal = localizer.getNDays(nDays) + " " + formatTimerString(new Date(newTime));
      } else {
         // Under one day only the H:MM:SS style timer text is produced, with no day label.
         retVal = formatTimerString(new Date(time));
      }
      return retVal;
   }

   public static String formatTimeString(long time) {
      // These two overloads show seconds and follow the global 12/24-hour flag with the short
      // AM/PM marker.
      return formatTimeString(new Date(time), true);
   }

   public static String formatTimeString(Date time) {
      return formatTimeString(time, true);
   }

   /*
    * param field int Calendar field to output (year, month or day of month).
    * param c Calendar the calendar represenation of the date/time.
    * return String representation of the day, month or year.
    */
   private static String outputMonthDayYear(int field, Calendar c) {
      // Defaults to a two-digit year.
      return outputMonthDayYear(field,c,true);
   } 

   /**
    * This function is private since callers can user
    * formatDateString routine with a 'short year' flag..
    * Use formatDateString to get proper date format
    * field is Calendar.YEAR, Calendar.MONTH or Calendar.DATE
    */
   private static String outputMonthDayYear(int field, Calendar c, boolean shortYear) {
       // YEAR keeps only the characters after the first two of the decimal year when shortYear is
       // set, so 1998 becomes "98". MONTH is 0-based in Calendar and is incremented and padded, so
       // Calendar.MAY (4) prints "05". Days are padded the same way. Any other field yields an
       // empty string.
       StringBuffer stringbuffer = new StringBuffer();
       switch(field) {
         case Calendar.YEAR: // With shortYear only the last 2 characters are kept (ie 03, 02, 00)
            String s = Integer.toString(c.get(field));
            if (shortYear)
               stringbuffer.append(s.substring(2));
            else 
               stringbuffer.append(s);
            break;
         case Calendar.MONTH:
            int m = c.get(field);
            m++;
            // Add pad character if month is single digit (ie 01 for January)
            if (m < 10)
                  stringbuffer.append('0');
            stringbuffer.append(m);
            break;
         case Calendar.DATE:
            int d = c.get(field);
            // Add pad character if day is single digit (ie 09 for Aug 9th)
            if (d < 10)
                  stringbuffer.append('0');
            stringbuffer.append(d);
            break;
         default:
      } 
      return stringbuffer.toString();
   }

   /**
    * Unlike outputMonthDayYear, the year is always printed in full and the month comes from the
    * localizer as a name. The day is padded only when leadingZero is set, so the ninth prints "09"
    * or "9".
    */
   private static String outputLongMonthDayYear(int field, Calendar c, boolean fullMonthName, boolean leadingZero) {
      StringBuffer stringbuffer = new StringBuffer();
      switch(field) {
		case Calendar.YEAR:
			stringbuffer.append(Integer.toString(c.get(field)));
			break;
		case Calendar.MONTH:
			int m = c.get(field);
			stringbuffer.append(fullMonthName ? getMonthName(m) : getAbbrevMonthName(m));
			break;
		case Calendar.DATE:
			int d = c.get(field);
			// Add pad character if day is single digit (ie 09 for Aug 9th)
			if (d < 10 && leadingZero)
				stringbuffer.append('0');
			stringbuffer.append(d);
			break;
		default:
      }    
      return stringbuffer.toString();
   }

   /**
    * This function formats a time string with a date (ex. 5/1/98) appended to it
    */
   public static String formatTimeDateString(Date time, boolean secondsVisible) {
      // Setting the zone after setTime keeps the instant and recomputes the fields in that zone.
      // The result is the time with seconds as chosen, a space, then the date in the configured
      // order with a two-digit year, e.g. "1:30:20P 05/01/98".
      String result = "";
      Calendar c = Calendar.getInstance();
      c.setTime(time);
      c.setTimeZone(tz);
      result = formatTimeString(time, secondsVisible);
      return (result + " " + outputMonthDayYear(dateFieldOrder[0],c) + dateFieldSeperator 
                           + outputMonthDayYear(dateFieldOrder[1],c) + dateFieldSeperator
                           + outputMonthDayYear(dateFieldOrder[2],c));
   }
   

    /**
    * This function formats a date (ex. 5/1/98) with a time string appended to it
    */
   public static String formatDateTimeString(Date time, boolean secondsVisible) {
      // Same parts as formatTimeDateString in the opposite order: the date first, then a space and
      // the time.
      String result = "";
      Calendar c = Calendar.getInstance();
      c.setTime(time);
      c.setTimeZone(tz);
      result = formatTimeString(time, secondsVisible);
      return (outputMonthDayYear(dateFieldOrder[0],c) + dateFieldSeperator 
                           + outputMonthDayYear(dateFieldOrder[1],c) + dateFieldSeperator
                           + outputMonthDayYear(dateFieldOrder[2],c) + " " + result);
   } 

   public final static String formatDateString(Date time) {
      // This overload and the next fill in defaults step by step: a two-digit year, then year
      // kept, then the global order and separator.
      return formatDateString(time,true);
   }

   /**
    * This function returns a date (ex. 5/1/98)
    * @return : String representation of date.
    */
   public final static String formatDateString(Date time, boolean shortYear) {
      return formatDateString(time, shortYear, false);
   }


   /**
    * This function returns a date (ex. 5/01/1998 or 5/01/98, with the ability to omit year)
    * @return : String representation of date.
    */
   public final static String formatDateString(Date time, boolean shortYear, boolean omitYear) {
      return formatDateString(time, shortYear, omitYear, dateFieldOrder, dateFieldSeperator);
   }

   /**
    * Builds on the shared zone but takes the field order and separator from the caller, so it can
    * format in an order other than the configured one.
    */
   public final static String formatDateString(Date time, boolean shortYear, boolean omitYear,int[] dateOrder, char separator) {
      String result = "";

      Calendar c = Calendar.getInstance();
      c.setTime(time);
      c.setTimeZone(tz);

      if (omitYear) {
         // Each non-year field is followed by the separator. With order M,D,Y and '/', this builds
         // "05/01/"; if dateOrder contains no YEAR, all three fields are kept.
         for (int i = 0; i < 3; i++) {
            if (dateOrder[i]!=Calendar.YEAR) {
               result = result + outputMonthDayYear(dateOrder[i], c, shortYear);
               result= result+separator;
            }
         }
         // Drops the separator left after the last kept field, turning "05/01/" into "05/01".
         result=result.substring(0,result.length()-1);
      } else {
         result = outputMonthDayYear(dateOrder[0],c, shortYear) + separator
           + outputMonthDayYear(dateOrder[1],c, shortYear) + separator
           + outputMonthDayYear(dateOrder[2],c, shortYear);
      }

      return result; 
   }

   public final static String formatLongDateString(Date time,boolean fullMonthName) {
      Calendar c = Calendar.getInstance();
      c.setTime(time);
      c.setTimeZone(tz);
      return formatLongDateString(c,fullMonthName);
   }

   /**
    * The day is always zero-padded here, and formatLocalisedDate depends on that when it strips
    * the zero. A comma follows the second field only when the month leads; day-first or year-first
    * orders are joined by single spaces only.
    */
   public final static String formatLongDateString(Calendar c,boolean fullMonthName) {
      char separator = ' ';
      
      String s0 = outputLongMonthDayYear(dateFieldOrder[0],c,fullMonthName,true);
      String s1 = outputLongMonthDayYear(dateFieldOrder[1],c,fullMonthName,true);
      String s2 = outputLongMonthDayYear(dateFieldOrder[2],c,fullMonthName,true);
      
      // Dates in mmm dd, yyyy form (ex. January 17, 2003)
      if (dateFieldOrder[0] == Calendar.MONTH) 
         return s0 + separator + s1 + ',' + separator + s2;
      else
          return s0 + separator + s1 + separator + s2;
   }

   /**
    * Uses abbreviated month names and an unpadded day. With a year-first order, the year is
    * dropped and fields 1 and 2 are printed. Otherwise the first two fields are printed, so M,D,Y
    * gives "Aug 9" and D,M,Y gives "9 Aug".
    */
   public final static String formatHeaderDateString(Date time) {
      Calendar c = Calendar.getInstance();
      c.setTime(time);
      c.setTimeZone(tz);
      
      char separator = ' ';
      
      String s0 = outputLongMonthDayYear(dateFieldOrder[0],c,false,false);
      String s1 = outputLongMonthDayYear(dateFieldOrder[1],c,false,false);
      String s2 = outputLongMonthDayYear(dateFieldOrder[2],c,false,false);
      
	  // Remove the year if the first enty in the date field is the year.
      if (dateFieldOrder[0] == Calendar.YEAR) 
         return s1 + separator + s2;
      else
          return s0 + separator + s1;
   }
      

   /**
    * This function formats a time string (ie 1:30:20P).
    * @return : String representation of date.
    */
   public static String formatTimeString(Date time, boolean secondsVisible) {
      // The Date overloads only build a Calendar in the shared zone. This one uses the short
      // marker with no padding and the global 12/24-hour flag.
      Calendar c = Calendar.getInstance();
      c.setTime(time);
      c.setTimeZone(getTimeZone());
      return formatTimeString(c, secondsVisible, false, "");
   }

   public static String formatTimeString(Date time, boolean secondsVisible, boolean showFullAmPm, String amPmPadding) {
      Calendar c = Calendar.getInstance();
      c.setTime(time);
      c.setTimeZone(getTimeZone());
      return formatTimeString(c, secondsVisible, showFullAmPm, amPmPadding);
   }

   /**
    * The useMilitaryTime parameter hides the static field, so this call's flag takes the place of
    * the global setting.
    */
   public static String formatTimeString(Date time, boolean secondsVisible, boolean showFullAmPm, boolean useMilitaryTime, String amPmPadding) {
      Calendar c = Calendar.getInstance();
      c.setTime(time);
      c.setTimeZone(getTimeZone());
      return formatTimeString(c, secondsVisible, showFullAmPm, useMilitaryTime, amPmPadding);
   }

   public static String formatTimeString(Calendar c, boolean secondsVisible, boolean showFullAmPm, String amPmPadding) {
      return formatTimeString(c, secondsVisible, showFullAmPm, useMilitaryTime, amPmPadding);
   }
      
   /**
    * The 12/24-hour flag selects both the hour field read and whether a marker is appended.
    * Example: 13:05:09 in 12-hour mode with seconds hidden, the full marker and padding " " gives
    * "1:05 PM". In 24-hour mode with seconds shown it gives "13:05:09".
    */
   public static String formatTimeString(Calendar c, boolean secondsVisible, boolean showFullAmPm, boolean useMilitaryTime, String amPmPadding) {
      String result = "";

      // HOUR runs 0 to 11 and HOUR_OF_DAY runs 0 to 23.
      int offset = useMilitaryTime ? Calendar.HOUR_OF_DAY : Calendar.HOUR;
      int hour = c.get(offset);
      int minute = c.get(Calendar.MINUTE);
      int second = c.get(Calendar.SECOND);
      String time = "";
      String hourString = "";

      // The 24-hour clock pads hours to two digits ("07"). The 12-hour clock shows HOUR 0, meaning
      // midnight or noon, as 12 with no padding.
      if (useMilitaryTime) {
         if (hour < 10)
            hourString = new StringBuffer().append("0").append(hour).toString();
         else 
            hourString = Integer.toString(hour);
      } else {
         if (hour == 0)
            hour = 12;
         hourString = Integer.toString(hour);
      }

      // Minutes, and seconds when shown, are always two digits.
      if (minute < 10) 
         time = new StringBuffer().append(hourString).append(":0").append(minute).toString();
      else
         time = new StringBuffer().append(hourString).append(":").append(minute).toString();

      if (secondsVisible) { 
         if (second < 10)
            time = new StringBuffer().append(time).append(":0").append(second).toString();
         else 
            time = new StringBuffer().append(time).append(":").append(second).toString();
      } 

      if (useMilitaryTime)
         return time;
      else {
         time = new StringBuffer().append(time).append(amPmPadding).toString();
         // AM or PM is decided from HOUR_OF_DAY, because HOUR alone cannot tell 12 at noon from 12
         // at midnight.
         int h = c.get(Calendar.HOUR_OF_DAY);
         if (h >= 12)
            time = new StringBuffer().append(time).append(showFullAmPm ? localizer.getPmLong() : localizer.getPm()).toString();
         else
            time = new StringBuffer().append(time).append(showFullAmPm ? localizer.getAmLong() : localizer.getAm()).toString();
         return time;
      }
   }

   /**
    * Defaults to the short form: seconds shown and a one-letter marker.
    */
   public static String formatRelativeDateString( long time) {
      return formatRelativeDateString(time,false);
   }

   public static String formatRelativeDateString( long time,boolean longString) {
      // Compares the instant's calendar date with today's date in the shared zone. Today gives
      // "Today at". Otherwise the instant is moved forward whole days: +1 landing on today gives
      // "Yesterday at", +2 to +6 gives the weekday name, and anything else gives a numeric date. A
      // future instant never lands on today after moving forward, so it always gets the numeric
      // date.
      Calendar calendar = Calendar.getInstance(tz);
      int day = calendar.get(Calendar.DATE);
      int month = calendar.get(Calendar.MONTH);
      int year = calendar.get(Calendar.YEAR);

      Date date = new Date(time);
      Calendar calendar2 = Calendar.getInstance();
      calendar2.setTime(date);
      calendar2.setTimeZone(tz);
      int day2 = calendar2.get(Calendar.DATE);
      int month2 = calendar2.get(Calendar.MONTH);
      
      // Check whether the given date is today.
      if (year == calendar2.get(Calendar.YEAR) && month == month2 && day == day2) {
          // Short form example: "Today at 1:30:20P".
          return localizer.todayAt(formatTimeString(time));
      }
      else {
         // Check whether the given date is yesterday.
          date.setTime(time+ONE_DAY);
          calendar2.setTime(date);

          day2 = calendar2.get(Calendar.DATE);
          month2 = calendar2.get(Calendar.MONTH);

          if (year == calendar2.get(Calendar.YEAR) && month == month2 && day == day2) {
             // longString hides seconds and uses the full marker after a space, e.g. "Yesterday at
             // 1:30 PM".
             return longString ? localizer.yesterdayAt(formatTimeString(new Date(time),false,true," ")) : localizer.yesterdayAt(formatTimeString(time));
          } else {
             // Check whether the given date was in the last week to the day.
             for(int i = 2; i < 7; i++) {
                date.setTime(time+ONE_DAY*i);
                calendar2.setTime(date);
                day2 = calendar2.get(Calendar.DATE);
                month2 = calendar2.get(Calendar.MONTH);

                if (year == calendar2.get(Calendar.YEAR) && month == month2 && day == day2) {
                   // calendar2 now holds the moved instant, so it is rebuilt for the original time
                   // before the weekday is read.
                   date = new Date(time);
                   calendar2 = Calendar.getInstance();
                   calendar2.setTime(date);
                   calendar2.setTimeZone(tz);
                   int dayOfWeek = calendar2.get(Calendar.DAY_OF_WEEK);
                   return longString ? localizer.onDayAt(getDayOfWeekName(dayOfWeek), formatTimeString(calendar2,false,true," ")) : localizer.onDayAt(getDayOfWeekName(dayOfWeek), formatTimeString(time));
                }
             }

             // Reached when the instant is seven or more days back, or in the future. The date
             // uses the configured order and separator with a two-digit year, e.g. "On 05/01/98 at
             // 1:30:20P".
             date = new Date(time);
             calendar2 = Calendar.getInstance();
             calendar2.setTime(date);
             calendar2.setTimeZone(tz);

             String result = outputMonthDayYear(dateFieldOrder[0],calendar2) + dateFieldSeperator 
                           + outputMonthDayYear(dateFieldOrder[1],calendar2) + dateFieldSeperator
                           + outputMonthDayYear(dateFieldOrder[2],calendar2);   
             return longString ? localizer.onDayAt(result, formatTimeString(calendar2,false,true," ")) : localizer.onDayAt(result, formatTimeString(time));
          }
       }
   }
   
   public static String formatRelativeDateString( long time, boolean dateOnly, boolean timeOnly) {
      // Today gives only the time, e.g. "1:30 PM". Any other day, yesterday included, gives the
      // time, a comma, a space and the abbreviated month and day. There is no yesterday or weekday
      // step here.
      Calendar calendar = Calendar.getInstance(tz);
      int day = calendar.get(Calendar.DATE);
      int month = calendar.get(Calendar.MONTH);
      int year = calendar.get(Calendar.YEAR);

      Date date = new Date(time);
      Calendar calendar2 = Calendar.getInstance();
      calendar2.setTime(date);
      calendar2.setTimeZone(tz);
      int day2 = calendar2.get(Calendar.DATE);
      int month2 = calendar2.get(Calendar.MONTH);
      
      // Check whether the given date is today.
      if (year == calendar2.get(Calendar.YEAR) && month == month2 && day == day2) {
          return formatTimeString(date,false,true, " ");
      } else {
          date = new Date(time);
          calendar2 = Calendar.getInstance();
          calendar2.setTime(date);
          calendar2.setTimeZone(tz);

          String result;
          
          // The month goes first when the order starts with MONTH or runs YEAR then MONTH, giving
          // "Aug 9 ". Any other order gives "9 Aug".
          if (dateFieldOrder[0] == Calendar.MONTH || (dateFieldOrder[0] == Calendar.YEAR && dateFieldOrder[1] == Calendar.MONTH)) {
             result = getAbbrevMonthName(month2)+fieldSeparator+getDay(day2);
          } else {
             result = getDay(day2)+fieldSeparator+getAbbrevMonthName(month2);
          }

          return formatTimeString(calendar2,false,true, " ")+commaSeparator+fieldSeparator+result;
      }
   }

   public static String getDateString( long time) {
      // Follows the same today, yesterday and last-week steps as formatRelativeDateString but
      // returns a bare label: the PhraseTags text for today or yesterday, or a weekday name. Older
      // or future dates become a short month-day text.
      Calendar calendar = Calendar.getInstance(tz);
      int day = calendar.get(Calendar.DATE);
      int month = calendar.get(Calendar.MONTH);
      int year = calendar.get(Calendar.YEAR);

      Date date = new Date(time);
      Calendar calendar2 = Calendar.getInstance();
      calendar2.setTime(date);
      calendar2.setTimeZone(tz);
      int day2 = calendar2.get(Calendar.DATE);
      int month2 = calendar2.get(Calendar.MONTH);
      
      // Check whether the given date is today.
      if (year == calendar2.get(Calendar.YEAR) && month == month2 && day == day2) {
          return PhraseTags.getPhraseText(PhraseTags.TODAY);
      }
      else {
         // Check whether the given date is yesterday.
          date.setTime(time+ONE_DAY);
          calendar2.setTime(date);

          day2 = calendar2.get(Calendar.DATE);
          month2 = calendar2.get(Calendar.MONTH);

          if (year == calendar2.get(Calendar.YEAR) && month == month2 && day == day2) {
             return PhraseTags.getPhraseText(PhraseTags.YESTERDAY);
          } else {
             // Check whether the given date was in the last week to the day.
             for(int i = 2; i < 7; i++) {
                date.setTime(time+ONE_DAY*i);
                calendar2.setTime(date);
                day2 = calendar2.get(Calendar.DATE);
                month2 = calendar2.get(Calendar.MONTH);

                if (year == calendar2.get(Calendar.YEAR) && month == month2 && day == day2) {
                   date = new Date(time);
                   calendar2 = Calendar.getInstance();
                   calendar2.setTime(date);
                   calendar2.setTimeZone(tz);
                   int dayOfWeek = calendar2.get(Calendar.DAY_OF_WEEK);
                   return getDayOfWeekName(dayOfWeek);
                }
             }

             date = new Date(time);
             calendar2 = Calendar.getInstance();
             calendar2.setTime(date);
             calendar2.setTimeZone(tz);

             // The long date has a padded day and a four-digit year, e.g. "Aug 09, 1998".
             // formatLocalisedDate reduces it to "Aug 9".
             return formatLocalisedDate(formatLongDateString(calendar2,false));
         }
       }
   }
   
   public static String getTimeString( long time) {
      Date date = new Date(time);      
      
      // Always reads in GMT and ignores the shared zone.
      Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      calendar2.setTime(date);
      
      Date now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
      
      long timeFuture = 24*60*60*1000;

      // An instant more than 24 hours (timeFuture) ahead of now nulls date, so the epoch-day reset
      // below is skipped for it.
      if (date.getTime() > now.getTime() && (date.getTime()-now.getTime()) > timeFuture) {
         date = null;
      }

      // Setup epoch date so the correct time is set in the Calendar object
      if (null != date) {
         // Only the date fields are replaced; the hour and minute already in the GMT calendar stay
         // as they are.
         calendar2.set(Calendar.YEAR, 1970);
         calendar2.set(Calendar.MONTH, Calendar.JANUARY);
         calendar2.set(Calendar.DAY_OF_MONTH, 1);
         calendar2.getTime(); // Force fields to be recomputed
      }

      // The four-argument Calendar overload follows the global 12/24-hour flag, with seconds
      // hidden and the full marker after a space.
      return formatTimeString(calendar2,false,true, " ");
   }
   
   // Strips the 4 digit year (and any comma) from a long date string and
   // removes a leading zero from the day or month.
   static String formatLocalisedDate(String s) {
      // Trace for "Aug 09, 1998": the year index is 8. The first comma is removed, giving "Aug 09
      // 1998", and cutting at yrIndex − 1 keeps "Aug 09". Without a comma, the same cut drops the
      // space before the year instead. The zero after the space is then removed, giving "Aug 9".
      int yrIndex = getYearIndex(s);
      if (yrIndex == -1) {
         throw new IllegalArgumentException("Date string does not contain 4 digit year");
      }
      String result;
      // Year first, as in "1998 Aug 09": everything after the first space is kept, giving "Aug
      // 09".
      if (yrIndex == 0) {
         int endOfyearIndex = s.indexOf(' ', yrIndex);
         if (endOfyearIndex == -1) {
            throw new IllegalArgumentException("Date string does not contain 4 digit year (endOfyearIndex)");
         }
         result = s.substring(endOfyearIndex+1).trim();
      } else {
         int firstIndex = s.indexOf(",");
         if (firstIndex != -1) {
            s = s.substring(0,firstIndex).concat(s.substring(firstIndex+1,s.length()));
         }
         result = s.substring(0,yrIndex-1).trim();
      }
      int endMthIndex = result.indexOf(' ');
      // Removes one zero when the first token or the token after the first space starts with '0',
      // so "09 Aug" becomes "9 Aug". It deletes the first '0' found, which in these inputs is that
      // leading digit.
      if (result.charAt(0) == '0' || result.charAt(endMthIndex+1) == '0') {
         int index = result.indexOf("0");
         if (index != -1) {
            result = result.substring(0,index).concat(result.substring(index+1,result.length()));
         }
      }
      return result;
   }
   
   /**
    * Walks the space-separated tokens and returns the start offset of the first one that is
    * exactly four digits, or -1. In "Aug 09, 1998" the token "09," has a comma attached, so only
    * "1998" qualifies, at offset 8. An empty string skips the loop and returns -1.
    */
   static int getYearIndex(String s) {
      int prevIndex = 0;
      
      // The update step moves prevIndex past the space just found. When no space remains, index
      // becomes the length, so the last token is tested and the loop ends.
      for (int index = 0,maxIndex=s.length();index<maxIndex;prevIndex = index + 1) {
         index = s.indexOf(" ",prevIndex);
         if (index == -1) {
            index = s.length();
         }
         if (isYear(s.substring(prevIndex,index))) {
            return prevIndex;
         }
      }
      return -1;
   }
   
   /**
    * Character.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9.
    */
   private static boolean isYear(String s) {
      if (s == null) {
         return false;
      }
      int length = s.length();
      if (length == 4) {
         char[] c = new char[length];
         s.getChars(0,length,c,0);
         for (int i = 0; i < length; i++) {
            if (!Character.isDigit(c[i])) {
               return false;
            }
         }
         return true;
      } else {
         return false;
      }
   }
   
   /**
    * This function formats a time string (ie 01:30 PM).
    * @return : String representation of date.
    */
   public static String formatTimeString(Calendar c) {
      // Always uses a 12-hour clock, whatever the global flag, with a zero-padded hour,
      // fieldSeparator and the full marker. For example, 13:05 gives "01:05 PM" and 00:30 gives
      // "12:30 AM".
      String result = "";
      String time = "";

      int hour = c.get(Calendar.HOUR);
      if (hour == 0)
         hour = 12;
      int minute = c.get(Calendar.MINUTE);
      String hourString = "";

      if (hour < 10)
         hourString = new StringBuffer().append("0").append(hour).toString();
      else 
         hourString = Integer.toString(hour);
      
      if (minute < 10) 
         time = new StringBuffer().append(hourString).append(":0").append(minute).toString();
      else
         time = new StringBuffer().append(hourString).append(":").append(minute).toString();

      time = new StringBuffer().append(time).append(fieldSeparator).toString();
      int h = c.get(Calendar.HOUR_OF_DAY);
      if (h >= 12)
         time = new StringBuffer().append(time).append(localizer.getPmLong()).toString();
      else
         time = new StringBuffer().append(time).append(localizer.getAmLong()).toString();

      return time;
   }

   /**
    * These overloads pass the millisecond count through; the Date is not read as a calendar
    * instant.
    */
   public static String formatTimerString(Date d) {
      return formatTimerString(d.getTime(),false);
   }

   public static String formatTimerString(Date d, boolean suppressSeconds) {
      return formatTimerString(d.getTime(), suppressSeconds);
   }

   public static String formatTimerString(long time) {
      return formatTimerString(time, false);
   }

   /**
    * Splits the count by integer division. 1 to 99 hours gives H:MM:SS, or H:MM with
    * suppressSeconds. 100 to 999 hours gives only "H:", e.g. "150:". Above that it gives ">999:".
    * Under an hour it gives M:SS when minutes are non-zero, else bare seconds such as "7". A count
    * of −5,000 leaves hours and minutes at 0 and prints "-5".
    */
   public static String formatTimerString(long time, boolean suppressSeconds) {
      long hours;
      long minutes;
      long seconds;

      StringBuffer timeBuffer = new StringBuffer();

      hours = time / ONE_HOUR;
      time -= hours * ONE_HOUR;

      minutes = time / ONE_MINUTE;
      time -= minutes * ONE_MINUTE;

      seconds = time / ONE_SECOND;

      if (hours > 0 && hours <= 999) {
         if (hours > 99) {
            timeBuffer.append(new StringBuffer().append(hours).append(":").toString());
         } else {
            timeBuffer.append(hours);
            if (minutes < 10)
               timeBuffer.append(new StringBuffer().append(":0").append(minutes).toString());
            else
               timeBuffer.append(new StringBuffer().append(":").append(minutes).toString());

            if (!suppressSeconds) {
               if (seconds < 10) 
                  timeBuffer.append(new StringBuffer().append(":0").append(seconds).toString());
               else
                  timeBuffer.append(new StringBuffer().append(":").append(seconds).toString());
            }
         }

      } else if (hours > 999) {
         timeBuffer.append(">999:");
      } else if (minutes > 0) {
         timeBuffer.append(minutes);
         if (seconds < 10)
            timeBuffer.append(new StringBuffer().append(":0").append(seconds).toString());
         else
            timeBuffer.append(new StringBuffer().append(":").append(seconds).toString());
      } else 
         timeBuffer.append(seconds);

      return timeBuffer.toString();
   }


   /**
    * Differs from formatTimerString: 100 hours or more prints as "N+", e.g. "120+", and under an
    * hour always prints M:SS with a literal 0 minute, so 7 s gives "0:07". suppressSeconds affects
    * only the hours branch.
    */
   public static String formatDurationString2(long duration, boolean suppressSeconds) {
      long hours;
      long minutes;
      long seconds;

      StringBuffer timeBuffer = new StringBuffer();

      hours = duration / ONE_HOUR;
      duration -= hours * ONE_HOUR;

      minutes = duration / ONE_MINUTE;
      duration -= minutes * ONE_MINUTE;

      seconds = duration / ONE_SECOND;

      if (hours > 0 && hours <= 99) {
         timeBuffer.append(hours);
         if (minutes < 10) {
            timeBuffer.append(new StringBuffer().append(":0").append(minutes).toString());
         } else {
            timeBuffer.append(new StringBuffer().append(":").append(minutes).toString());
         }
         if (!suppressSeconds) {
            if (seconds < 10) {
               timeBuffer.append(new StringBuffer().append(":0").append(seconds).toString());
            } else {
               timeBuffer.append(new StringBuffer().append(":").append(seconds).toString());
            }
         }
      } else if (hours > 99) {
         timeBuffer.append(new StringBuffer().append(hours).append("+").toString());
      } else {
         if (minutes > 0) {
            timeBuffer.append(minutes);
        } else {
          timeBuffer.append("0");
         }
         if (seconds < 10) {
            timeBuffer.append(new StringBuffer().append(":0").append(seconds).toString());
         } else
            timeBuffer.append(new StringBuffer().append(":").append(seconds).toString());
     }
     return timeBuffer.toString();
   }

   /**
    * Same branches as formatDurationString2 but with hours and minutes zero-padded, so 1 h 2 m 3 s
    * gives "01:02:03" and 7 s gives "00:07".
    */
   public static String formatDurationString3(long duration, boolean suppressSeconds) {
      long hours;
      long minutes;
      long seconds;

      StringBuffer timeBuffer = new StringBuffer();

      hours = duration / ONE_HOUR;
      duration -= hours * ONE_HOUR;

      minutes = duration / ONE_MINUTE;
      duration -= minutes * ONE_MINUTE;

      seconds = duration / ONE_SECOND;

      if (hours > 0 && hours <= 99) {
         if(hours<10){
            timeBuffer.append(new StringBuffer().append("0").append(hours).toString());
         } else {
             timeBuffer.append(hours);
         }
        if (minutes < 10) {
            timeBuffer.append(new StringBuffer().append(":0").append(minutes).toString());
         } else {
            timeBuffer.append(new StringBuffer().append(":").append(minutes).toString());
         }
         if (!suppressSeconds) {
            if (seconds < 10) {
               timeBuffer.append(new StringBuffer().append(":0").append(seconds).toString());
            } else {
               timeBuffer.append(new StringBuffer().append(":").append(seconds).toString());
            }
         }
      } else if (hours > 99) {
         timeBuffer.append(new StringBuffer().append(hours).append("+").toString());
      } else {
         if (minutes > 0 && minutes < 10) {
            timeBuffer.append(new StringBuffer().append("0").append(minutes).toString());
         } else if (minutes >= 10){ 
            timeBuffer.append(minutes);
         } else{
            timeBuffer.append("00"); 
         }
         if (seconds < 10) {
            timeBuffer.append(new StringBuffer().append(":0").append(seconds).toString());
         } else
            timeBuffer.append(new StringBuffer().append(":").append(seconds).toString());
     }
     return timeBuffer.toString();
   }

   /**
    * Always returns HH:MM:SS. Negative input gives "00:00:00" and more than 999 hours gives the
    * fixed ">999:59:59". Hours from 100 to 999 keep three digits. Example: 3,723,000 ms gives 1 h,
    * then 123,000 ms gives 2 min, then 3,000 ms gives 3 s, producing "01:02:03".
    */
   public static String formatDurationString(long duration) {   
      if (duration < 0) {
         return "00:00:00";
      }

      StringBuffer h = new StringBuffer();
      StringBuffer m = new StringBuffer();
      StringBuffer s = new StringBuffer();
      
      long hours = duration / ONE_HOUR;
      
      // Stop adding time if greater than 999 hours.
      if (hours > 999) {
         return ">999:59:59";
      }
      
      long durationMinusHours = duration - hours * ONE_HOUR;
      long minutes = durationMinusHours / ONE_MINUTE;
      long durationMinusHoursAndMins = durationMinusHours - minutes * ONE_MINUTE;
      long seconds = durationMinusHoursAndMins / ONE_SECOND;

      if (hours == 0) {
         h.append("00");
      } else if (hours < 10) {
         h.append(new StringBuffer().append("0").append(hours).toString());
      } else {
         h.append(hours);
      }

      if (minutes == 0) {
         m.append("00");
      } else if (minutes < 10) {
         m.append(new StringBuffer().append("0").append(minutes).toString());
      } else {
         m.append(minutes);
      }

      if (seconds == 0) {
         s.append("00");
      } else if (seconds < 10) {
         s.append(new StringBuffer().append("0").append(seconds).toString());
      } else  {
         s.append(seconds);
      }
      return new StringBuffer().append(h.toString()).append(':').append(m.toString()).append(':').append(s.toString()).toString();
   }
   
   
    /**
     * Takes seconds, not milliseconds, and adds an hour field only from 60 minutes up. 125 gives
     * "02:05"; 3,725 gives 62 minutes, split into 1 hour and 2 minutes, so "01:02:05".
     */
    public static String formatTime(int secs) {
        String hour = "";
        int mod = secs % 60;
        int min = secs / 60;
        if(min > 59){
            int hr = min / 60;
            min = min % 60;
            hour = (hr < 10) ? "0" + hr : "" + hr;
            hour = new StringBuffer().append(hour).append(":").toString();
        }
        String minutes = (min < 10) ? "0" + min : "" + min;
        String modulus = (mod < 10) ? "0" + mod : "" + mod;
        return new StringBuffer().append(hour).append(minutes).append(":").append(modulus).toString();
    }

   /**
    * Interface to allow customization of all visible text
    **/
   public interface TimeLocalizableIF {
      /**
       * Implementations are reached only through the static localizer field. Day arguments are
       * Calendar.SUNDAY to SATURDAY (1 to 7) and month arguments are the 0-based Calendar.JANUARY
       * to DECEMBER; the default implementation returns "???" for anything else.
       */
      public String getDayName(int d);        // day names
      public String getAbbrevDayName(int d);  // abbreviated day names
      public String getMonthName(int m);      // month names
      public String getAbbrevMonthName(int m);// abbreviated month names
      public String getNDays(int d);          // NN Day(s)
      public String getDay(int d);            // Day of month format
      public String getPm();                  // abbreviated 'PM'
      public String getAm();                  // abbreviated 'AM'
      public String getPmLong();              // long 'PM'
      public String getAmLong();              // long 'AM'
      public String onDayAt(String date, String time); // On [date] at [time]
      public String todayAt(String time);     // Today at [Time]
      public String yesterdayAt(String time); // Yesterday at [Time]
   }
}
