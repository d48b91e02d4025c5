package cip.webdiag;

import cip.cfg.TimeDateProperty;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helper for parsing custom date time formats passed by jsp and html pages.
 * Thread Safety: Unknown
 *
 */
public class WebTimeFormatter {

    /**
     * These are slot indexes into timeCompo and follow the order in which the input fields appear.
     * The output order is built separately from them.
     */
    final int MONTH = 0;
    final int DAY = 1;
    final int YEAR = 2;
    final int HOURS = 3;
    final int MINUTES = 4;
    final int SECONDS = 5;
    
    final int NUM_OF_TIME_ELEMENTS = 6;
    final String TIME_DATE_FMT_DEF = "yyyy-MM-dd HH:mm:ss";

    private Calendar calendar = Calendar.getInstance();
    private NumberFormat numberFormat = NumberFormat.getInstance(); 

    /**
     * Create a WebTimeFormatter.
     */
    WebTimeFormatter() {
        // With both limits at 2, values are zero-padded to two digits, so 5 is shown as "05".
        numberFormat.setMaximumIntegerDigits(2);
        numberFormat.setMinimumIntegerDigits(2);
    }

    /**
     * Extracts date from an input that is in "LocalDateAndTime=Feb+13%2C+2003+04%3A55%3A05"
     * format, and reformat it to "yyyy-MM-dd HH:mm:ss" format.<p>
     * 
     * @param mmddyyyyStr    a date time string in "Feb+13%2C+2003+04%3A55%3A05" format
     * @return a time string in "yyyy-MM-dd HH:mm:ss" format
     */
    public String parseLocalDateTimeStr(String mmddyyyyStr) {
        String timeCompo[] = new String[NUM_OF_TIME_ELEMENTS];
        StringBuffer mmddyyyyMinusSign = new StringBuffer(mmddyyyyStr);
        StringBuffer MMddyyyyMinusSign = new StringBuffer("");
        int minusIndex = 0;

        // remove the "LocalDateAndTime=" at the beginning
        String localDateAndTime = new String("LocalDateAndTime=");
        minusIndex = mmddyyyyMinusSign.indexOf(localDateAndTime);
        if (minusIndex > -1) {
            mmddyyyyMinusSign.delete(minusIndex, minusIndex + localDateAndTime.length());
        }

        int i = 0;
        // strip out all space related symbols
        int plusIndex = 0;
        // The while condition tries "%2C" before "%3A", so every encoded comma is replaced before
        // any encoded colon; each pass turns one three-character escape into a single "+", so
        // "Feb+13%2C+2003+04%3A55%3A05" becomes "Feb+13++2003+04+55+05".
        while ((minusIndex = mmddyyyyMinusSign.indexOf("%2C")) > -1
               || (minusIndex = mmddyyyyMinusSign.indexOf("%3A")) > -1) {
            // replace ',' and ':' with '+'
            mmddyyyyMinusSign.replace(minusIndex, minusIndex + 3, "+");
        }

        // if there are two or more "+" in a row, replace them with one;
        // for example, replace "++" with "+".
        plusIndex = 0;
        int lastPlus = 0;
        // Runs of "+" collapse to one so the split below sees exactly one separator between
        // fields; "13++2003" becomes "13+2003". The inner scan is bounded because the loop only
        // starts when a "++" was found, and it stops at the first non-"+" character or at the end
        // of the buffer.
        while ((plusIndex = mmddyyyyMinusSign.indexOf("++")) > -1) {
            lastPlus = plusIndex + 2;
            while (mmddyyyyMinusSign.charAt(lastPlus) == '+') {   
                lastPlus++;
            }
            mmddyyyyMinusSign.replace(plusIndex, lastPlus ,"+"); 
        }

        // The trailing "+" gives the last field a closing separator, so the seconds value is cut
        // out like every other field.
        mmddyyyyMinusSign.append("+");

        // parse out the month, day and year from mmddyyyyStr
        // mmddyyyyStr is in a "Feb+13%2C+2003+04%3A55%3A05" or "Feb+13%2C+2003" format
        for (i = 0, lastPlus = 0; i < NUM_OF_TIME_ELEMENTS; i++) {
            plusIndex = mmddyyyyMinusSign.indexOf("+");
            if (plusIndex > -1) {
                mmddyyyyMinusSign.setCharAt(plusIndex, '-');
                // skip the time compo if it is empty
                if (lastPlus < plusIndex) {
                    timeCompo[i] = mmddyyyyMinusSign.substring(lastPlus, plusIndex);
                }
            }
            // When no separator is found, plusIndex is -1 and lastPlus becomes 0, which the
            // remaining iterations rely on.
            lastPlus = plusIndex + 1;
        }

        // timeCompo is in a "Feb", "13", "2003", "04", "55", "05" format
        timeCompo[MONTH] = convertMonthToNum(timeCompo[MONTH]);
        
        // Null slots are concatenated as the text "null", so a date-only input gives "2003-02-13
        // null:null:null". The caller can detect this with validateTime.
        MMddyyyyMinusSign.append(timeCompo[YEAR] + "-" + timeCompo[MONTH] + "-" +
                                 timeCompo[DAY] + " " + 
                                 timeCompo[HOURS] + ":" + timeCompo[MINUTES] + ":" + 
                                 timeCompo[SECONDS]);
        
        return MMddyyyyMinusSign.toString();
        
    }

    /**
     * Extracts date from an input of "name=value" pairs separated by "&amp;",
     * given in month, day, year, hour, minute, second order,
     * and reformat it to "yyyy-MM-dd HH:mm:ss" format.<p>
     *
     * @param mmddyyyyStr    a date time string of "name=value" pairs separated by "&amp;"
     * @return a time string in "yyyy-MM-dd HH:mm:ss" format
     */
    public String parseSpecDateTimeStr(String mmddyyyyStr) {
        String timeCompo[] = new String[NUM_OF_TIME_ELEMENTS];
        StringBuffer mmddyyyyMinusSign = new StringBuffer(mmddyyyyStr);
        StringBuffer MMddyyyyMinusSign = new StringBuffer("");
        int plusIndex = 0;
        
        // The appended "&" closes the last pair, so its value ends at a separator like every other
        // value.
        mmddyyyyMinusSign.append("&");
        

        // parse out the month, day and year from mmddyyyyStr;
        // each value lies between a "=" and the following "&"
        for (int i = 0, j = 0; i < NUM_OF_TIME_ELEMENTS; i++) {
            j = mmddyyyyMinusSign.indexOf("=") + 1;
            if (j > 0) {
                mmddyyyyMinusSign.setCharAt(j - 1, '+');
            }
            plusIndex = (mmddyyyyMinusSign.indexOf("&"));
            if (plusIndex > -1) {
                mmddyyyyMinusSign.setCharAt(plusIndex, '+');
            }
            // When there are fewer than six pairs, j is 0 and plusIndex is -1 for the later
            // passes, so those slots stay null.
            if (j < plusIndex) {
                timeCompo[i] = mmddyyyyMinusSign.substring(j, plusIndex);
            }
        }

        // timeCompo is in a "Feb", "13", "2003", "04", "55", "05" format
        timeCompo[MONTH] = convertMonthToNum(timeCompo[MONTH]);
        
        MMddyyyyMinusSign.append(timeCompo[YEAR] + "-" + timeCompo[MONTH] + "-" +
                                 timeCompo[DAY] + " " + timeCompo[HOURS] + ":" +
                                 timeCompo[MINUTES] + ":" + timeCompo[SECONDS]);
        
        return MMddyyyyMinusSign.toString();
    }
        
    
    /**
     * Maps the long month string into the month number equivalent.
     *
     * <PRE>
     * String    Return
     * ------------------------
     * January   01
     * February  02
     * March     03
     * April     04
     * May       05
     * June      06
     * July      07
     * August    08
     * September 09
     * October   10
     * November  11
     * December  12
     * </PRE>
     *
     * @param monthOptions    the full month string
     *
     * @return    the month number string    
     */
    private String convertMonthToNum(String monthOptions) {
        String monthStrInNum;

        // The comparison is exact and case-sensitive against phrase texts 801 to 812 in month
        // order. Any other input returns null, and a null argument throws here.
        if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.JANUARY)))
            monthStrInNum = "01";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.FEBRUARY)))
            monthStrInNum = "02";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.MARCH)))
            monthStrInNum = "03";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.APRIL)))
            monthStrInNum = "04";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.MAY)))
            monthStrInNum = "05";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.JUNE)))
            monthStrInNum = "06";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.JULY)))
            monthStrInNum = "07";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.AUGUST)))
            monthStrInNum = "08";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.SEPTEMBER)))
            monthStrInNum = "09";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.OCTOBER)))
            monthStrInNum = "10";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.NOVEMBER)))
            monthStrInNum = "11";
        else if (monthOptions.equals(PhraseTags.getPhraseText(PhraseTags.DECEMBER)))
            monthStrInNum = "12";
        else
            monthStrInNum = null;
        return monthStrInNum;
    }
        
    
    /**
     * The parse starts at position 0 and only requires a prefix to match, so trailing text after
     * the seconds still counts as valid. A null input is reported as not valid without an
     * exception.
     */
    public boolean validateTime(String timeNotation) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        ParsePosition pos = new ParsePosition(0);
        
        boolean status = true;
        
        Object obj = null;
               
        obj = formatter.parse(timeNotation, pos);
        
        if (obj == null) status = false;
        
        return status;
        
    }
    
    public void setTime(String currentTime){
        
        SimpleDateFormat formatter = new SimpleDateFormat(TIME_DATE_FMT_DEF);
        
        Date date = null;
        
        try {
            // If parsing fails, the exception is only printed, date stays null, and getTime on the
            // next line throws.
            date = formatter.parse(currentTime);
        } catch (ParseException e) {
           e.printStackTrace();
        }
        
        long dateET = date.getTime();
                
        // The parsed time is interpreted in the default time zone of the formatter, and the result
        // is passed on as epoch milliseconds.
        TimeDateProperty timeDateProp =
            (TimeDateProperty)SystemManager.getPropertyManager()
                .getProperty("device.config.timedate");
         
         timeDateProp.setTime(dateET);

    }
    
    public String getTime() {
        
        StringBuffer sb = new StringBuffer("");
        
        // The value is meant for HTML output; the five non-breaking spaces keep the date and the
        // time visually apart. All fields are read from the calendar captured when this object was
        // created.
        sb.append(
        getCurrentMonth() + " " +
        getCurrentDay() + "," + " " +
        getCurrentYear() + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
        getCurrentHour() + ":" +
        getCurrentMinute() + ":" +
        getCurrentSecond());
        
        return sb.toString();
    }
    
    /**
     * Resets and configures the month list string.
     *
     * @return    the month list string
     */
    public String setMonthOptions() {
        StringBuffer monthOptions = new StringBuffer("");
        
        for (int i = 0; i < 12; i++) {
            // Calendar months are 0-based, so i runs 0 to 11 and matches Calendar.MONTH directly.
            if (calendar.get(Calendar.MONTH) == i) 
                monthOptions.append( 
                    "<OPTION SELECTED>" + TimeFormat.getMonthName(i));
            else
                monthOptions.append( 
                    "<OPTION>" + TimeFormat.getMonthName(i));
        }
        return monthOptions.toString();
    }
    
    /**
     * Resets and configures the yearOptions string.
     *
     * @return    the yearOptions string
     */
    public String setYearOptions() {
        StringBuffer yearOptions = new StringBuffer("");
   
        // The list covers the years 2007 through 2027 inclusive. If the calendar year falls
        // outside that range, no option is marked as selected.
        int defaultYr = 2007;
        
        for (int i = 0; i <= 20; i++) {
            if (calendar.get(Calendar.YEAR) == defaultYr + i) 
                yearOptions.append( 
                    "<OPTION SELECTED>" + (defaultYr + i));
            else
                yearOptions.append( 
                    "<OPTION>" + (defaultYr + i));
        }
        
        return yearOptions.toString();
    }

    /**
     * Resets and configures the day list string.
     *
     * @return    the day list string
     */
    public String setDayOptions() {
        StringBuffer dayOptions = new StringBuffer("");
   
        // The list always offers 31 days, whatever the length of the current month.
        int maxDate = 31;
        
        for (int i = 1; i <= maxDate; i++) {
            if (calendar.get(Calendar.DAY_OF_MONTH) == i) 
                dayOptions.append( 
                    "<OPTION SELECTED>" + numberFormat.format(i));
            else
                dayOptions.append( 
                    "<OPTION>" + numberFormat.format(i));
        }
        
        return dayOptions.toString();
    }

    /** 
     * Resets and configures the hour list string.
     *
     * @return    the hour list string
     */
    public String setHourOptions() {
        StringBuffer hourOptions = new StringBuffer("");
   
        int maxHour = 23;
        
        for (int i = 0; i <= maxHour; i++) {
            if (calendar.get(Calendar.HOUR_OF_DAY) == i) 
                hourOptions.append( 
                    "<OPTION SELECTED>" + numberFormat.format(i));
            else
                hourOptions.append( 
                    "<OPTION>" + numberFormat.format(i));
        }
        
        return hourOptions.toString();
    }

    /** 
     * Resets and configures the minute list string.
     *
     * @return    the minute list string 
     */
    public String setMinuteOptions() {
        StringBuffer minuteOptions = new StringBuffer("");

        int maxMinute = 59;
        
        for (int i = 0; i <= maxMinute; i++) {
            if (calendar.get(Calendar.MINUTE) == i) 
                minuteOptions.append( 
                    "<OPTION SELECTED>" + numberFormat.format(i));
            else
                minuteOptions.append( 
                    "<OPTION>" + numberFormat.format(i));
        }
        return minuteOptions.toString();
    }

    /** 
     * Resets and configures the second list string.
     *
     * @return    the second list string
     */
    public String setSecondOptions() {
        StringBuffer secondOptions = new StringBuffer("");

        int maxSecond = 59;
        
        for (int i = 0; i <= maxSecond; i++) {
            if (calendar.get(Calendar.SECOND) == i) 
                secondOptions.append( 
                    "<OPTION SELECTED>" + numberFormat.format(i));
            else
                secondOptions.append( 
                    "<OPTION>" + numberFormat.format(i));
        }
        return secondOptions.toString();
    }

    public String getCurrentYear() {
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public String getCurrentMonth() {
        return TimeFormat.getMonthName(calendar.get(Calendar.MONTH));
    }

    public String getCurrentDay() {
        return numberFormat.format(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getCurrentHour() {
        return numberFormat.format(calendar.get(Calendar.HOUR_OF_DAY));
    }

    public String getCurrentMinute() {
        return numberFormat.format(calendar.get(Calendar.MINUTE));
    }

    public String getCurrentSecond() {
        return numberFormat.format(calendar.get(Calendar.SECOND));
    }
    
} // end of class WebTimeFormatter
