/*
 * Provides debug-shell commands that clear the call history or print it in several text layouts,
 * plus the trace-level check they share. Each command is a TraceCmdListenerIF whose userRequest
 * takes the argument text and returns the report string. The summary and details commands both use
 * loadAllProperties, a newest-first TreeMap of AutoCallHistoryItem, so the Id printed by one is
 * the index the other accepts as long as the history has not changed in between. The dial-window
 * and grouped commands build CallHistoryItemModel entries, sort them newest first and cap them at
 * CallHistoryProperty.MAX_NUMBER_CALLS. The grouped commands then merge runs of matching calls
 * through CallHistoryCombinedCall before printing.
 */
package cip.dir;

import cip.app.KeypadKey;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.LineProperty;
import cip.callhist.CallHistoryModel;
import cip.callui.CallUi;
import cip.callui.DialStringHandler;
import cip.cfg.DeviceInputCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sipcc.SipLineProperty;
import cip.snf.BLFSubscriptionData;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Trace categories and debug command listeners for the directory and the call history.
 */
public class TraceDefaults {

    /**
     * Threshold read by checkLevel; it starts at NOTICE and is reassigned only by
     * listener.setLevel.
     */
    private static Level level = Level.NOTICE;
    /**
     * Object handed out by getInstance, created on its first call.
     */
    private static TraceDefaults instance = null;
	 /**
	  * Static fields initialize in source order, so this runs before the declaration of
	  * cachedITraceCmdClass near the end of the class is reached. Because that declaration has no
	  * initializer, the Class stored here stays cached, and the next line reuses it instead of
	  * loading the class again.
	  */
	 static final Service traceManagerService = SystemManager.getService(TraceDefaults.cachedITraceCmdClass == null ? (TraceDefaults.cachedITraceCmdClass = TraceDefaults.loadClass("cip.logger.ITraceCmd")) : TraceDefaults.cachedITraceCmdClass);
	 /**
	  * Command interface of the trace manager service, resolved once during class initialization.
	  */
	 public static final ITraceCmd traceManager = (ITraceCmd)TraceDefaults.traceManagerService.getInterface(TraceDefaults.cachedITraceCmdClass == null ? (TraceDefaults.cachedITraceCmdClass = TraceDefaults.loadClass("cip.logger.ITraceCmd")) : TraceDefaults.cachedITraceCmdClass);
	 /**
	  * Same lookup for the ITrace service, using the cachedITraceClass field in the same way.
	  */
	 static final Service traceService = SystemManager.getService(TraceDefaults.cachedITraceClass == null ? (TraceDefaults.cachedITraceClass = TraceDefaults.loadClass("cip.logger.ITrace")) : TraceDefaults.cachedITraceClass);
	 /**
	  * Interface that the listeners use to print stack traces when a command fails and
	  * checkLevel(Level.ERROR) holds.
	  */
	 public static final ITrace traceInterface = (ITrace)TraceDefaults.traceService.getInterface(TraceDefaults.cachedITraceClass == null ? (TraceDefaults.cachedITraceClass = TraceDefaults.loadClass("cip.logger.ITrace")) : TraceDefaults.cachedITraceClass);
    
    /**
     * Category name shared by every category below.
     */
    final static String TRACE_NAME = "cip.dir";
    final static String TRACE_DISPLAYNAME = "Directory";
    final static String TRACE_TOOLTIP = "";
    
    /**
     * Help texts, each passed twice to its matching show category below.
     */
    final static String TRACE_SUMMANRY = "show summary of all CallHistory";
    final static String TRACE_DETAIL = " show call-history details <id>";
    final static String TRACE_GP_DETAILS_HELP = "show call-history grouped details <all/line #> <id>";
    final static String TRACE_GP_SUM_HELP = "show call-history grouped summary <all/line #>";
    final static String TRACE_DIAL_WINDOW_HELP = "show call-history dialwindow";
    
    /**
     * Usage texts appended after COMMAND_EXECUTED_FAIL when a command argument cannot be parsed or
     * does not select a call.
     */
    final static String DETAILS_PROMPT =
            "Usage:\n" +
            "    show call-history details <id>\n";
    
    final static String GP_SUM_PROMPT =
            "Usage:\n" +
            "    show call-history grouped summary <all/line #>\n";
    
    final static String GP_DETAILS_PROMPT =
            "Usage:\n" +
            "    show call-history grouped details <all/line #> <id>\n";
    
    final static String DEFAULT_DIAL_WINDOW_PROMPT =
        "Usage:\n" +
        "    show call-history dialwindow\n";
    
    /**
     * Plain debug category of this package; the listener field below only records the trace level
     * for it.
     */
    public final static Category category =
        new Category(TraceDefaults.TRACE_NAME, "debug", TraceDefaults.TRACE_DISPLAYNAME, TraceDefaults.TRACE_TOOLTIP);
    
    /**
     * Category with the verb 'clear' and the text 'call history'; unlike the show categories it
     * carries empty help strings.
     */
    public final static Category clearhistory =
        new Category(TraceDefaults.TRACE_NAME, "clear", "call history",
                "", "", "");
    
    /**
     * Show categories: the verb 'show' followed by the third argument gives the command text in
     * the usage strings, e.g. 'show' plus 'call-history details' matches DETAILS_PROMPT.
     */
    public final static Category showhistorysummary =
        new Category(TraceDefaults.TRACE_NAME, "show", "call-history summary",
        TraceDefaults.TRACE_SUMMANRY,TraceDefaults.TRACE_SUMMANRY, "");

    public final static Category showhistorydetails =
        new Category(TraceDefaults.TRACE_NAME, "show", "call-history details",
        TraceDefaults.TRACE_DETAIL,TraceDefaults.TRACE_DETAIL, "");

    public final static Category showhistorygroupsummary = 
        new Category(TraceDefaults.TRACE_NAME, "show", "call-history grouped summary",
        TraceDefaults.TRACE_GP_SUM_HELP,TraceDefaults.TRACE_GP_SUM_HELP,"");
    
    public final static Category showhistorygroupdetails = 
        new Category(TraceDefaults.TRACE_NAME, "show", "call-history grouped details",
        TraceDefaults.TRACE_GP_DETAILS_HELP,TraceDefaults.TRACE_GP_DETAILS_HELP,"");
    
    public final static Category showhistorydialwindow =
        new Category(TraceDefaults.TRACE_NAME, "show", "call-history dialwindow",
        TraceDefaults.TRACE_DIAL_WINDOW_HELP,TraceDefaults.TRACE_DIAL_WINDOW_HELP, "");

    /**
     * Returned alone or followed by a usage prompt whenever a command fails; the surrounding
     * newlines keep it on its own line in the shell output.
     */
    final static String COMMAND_EXECUTED_FAIL = "\n" + "command failed" + "\n";
    
    /**
     * Listener for the general category: it stores the new threshold used by checkLevel and
     * answers every request with null.
     */
    public static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {
            TraceDefaults.level = newLevel;
        }

        public String userRequest(String request) {
            return null;
        }
    };
    
    /**
     * Listener that deletes the call history of all lines and reports success with an empty
     * string.
     */
    public static TraceCmdListenerIF listener_clearhistory = new TraceCmdListenerIF() {

        // Level changes are ignored; this command keeps no threshold of its own.
        public void setLevel(Level newLevel) {
        }
 
        /**
         * Clears the call history of all lines.
         */
        public String userRequest(String request) {
            try {
                // When a CallHistoryModel instance exists, its deleteAllCallRecordsAllLines does
                // the deletion; otherwise the static clearCallHistory is called.
                CallHistoryModel directory = CallHistoryModel.getInstance();
            
                if(null != directory) {
                    directory.deleteAllCallRecordsAllLines();
                } else {
                    // no CallHistoryModel instance, clear the stored history directly
                    CallHistoryModel.clearCallHistory();
                }
                
                // The empty string signals success. A RuntimeException from either path turns into
                // COMMAND_EXECUTED_FAIL, with a stack trace first when ERROR passes checkLevel.
                return "";
            } catch(RuntimeException ex) {
                if(TraceDefaults.checkLevel(Level.ERROR)) {
                	TraceDefaults.traceInterface.printStackTrace(ex);
                }
                
                return COMMAND_EXECUTED_FAIL;
            }
        }
    };
    
    /**
     * lists all the information historically associated with the provisioned history dial window,
     * such as Id, type, number, name, time, date of when the last call was placed with each party
     */
    public static TraceCmdListenerIF listener_historyDialWindow = new TraceCmdListenerIF() {
        /**
         * Key for the map is based on CallPartyDisplay
         */
        private Map dataMap = new TreeMap();
    
        public void setLevel(Level newLevel) {
        }

        // Builds a header row, rebuilds dataMap from the provisioned lists, then appends one row
        // per remaining entry. The map is cleared and refilled on every request, so earlier output
        // leaves no state behind.
        public String userRequest(String request) {
            StringBuffer buf = new StringBuffer();
            
            // Print header.
            buf.append("\n");
            
            buf.append("Id");
            buf.append("\t");

            buf.append("Type");
            buf.append("\t");

            // Number and Name are padded to 31 characters so the header lines up with the rows
            // written by printCallHistory.
            buf.append(StringUtil.formatStringByLength(
                        "Number",
                        31));
            buf.append(StringUtil.formatStringByLength(
                        "Name",
                        31));

            buf.append("Time");
            buf.append("\t");

            buf.append("Date");
            buf.append("\n");
            
            // populateList must run first because printCallHistory only reads dataMap.
            populateList();
            printCallHistory(buf);
            
            return buf.toString();
        }
        
        // Fills dataMap with one entry per displayed party, keeping the newest call for each key,
        // then trims the map to MAX_NUMBER_CALLS.
        private void populateList() {
            dataMap.clear();
            // When this vendor setting is on, only calls that involve the directory number of the
            // line chosen for dialing are kept.
            boolean showCallHistoryForSelectedLine = ((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline")).getValue();
            int lineToDialWith = CallUi.getCallUIModel().getLineIndexToDialWith();
            
            if (lineToDialWith <= 0) {
                // Use first line.
                lineToDialWith = 1;
            }
            
            // dn is read once and compared against every call below; it matters only when
            // showCallHistoryForSelectedLine is true.
            String dn = ((LineProperty)Property.getProperty(LineProperty.createPropertyName(lineToDialWith))).getDn();
            
            // listCount doubles as the disposition given to each entry: 0 missed, 1 received, 2
            // placed, which getType relies on. A list whose provisioned flag is off leaves
            // historyProperty null and is skipped.
            for (int listCount = 0; listCount <= 2; listCount++) {
                int j = 0;
                CallHistoryProperty historyProperty = null;

                switch (listCount) {
                    default:
                        return;
                    case 0:
                        if (((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.callhist.missedcallsprovisioned"))).getValue()) {
                            historyProperty = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
                        }
                        break;
                    case 1:
                        if (((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallsprovisioned"))).getValue()) {
                            historyProperty = CallHistoryProperty.getCallHistoryProperty("device.calls.received");
                        }
                        break;
                    case 2:
                        if (((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.callhist.placedcallsprovisioned"))).getValue()) {
                            historyProperty = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
                        }
                        break;
                }
                
                if (null != historyProperty) {
                    int maxCalls = historyProperty.getNumberCalls();
                    for (j = 0; j < maxCalls; j++) {
                        CallHistoryProperty.CallHistoryItem historyItem = historyProperty.getCall(j);
                        // The Date is kept on the entry for sorting; the relative date string is
                        // formatted separately from the same timestamp.
                        Date timeIndateFormat = new Date(historyItem.getTimestamp());
                        String number;
                        String name;
                        // For placed calls the other party is the called party, and the call
                        // belongs to the selected line when its calling number equals dn.
                        if (listCount == 2) {  // Placed list
                            name = historyItem.getCalledPartyName();
                            number = historyItem.getCalledPartyNumber();
                            if (showCallHistoryForSelectedLine && !dn.equals(historyItem.getCallingPartyNumber())) {
                                continue;
                            }       
                        } else {
                            // For missed and received calls the alternate calling number is
                            // preferred, falling back to the calling number when it is empty. The
                            // call belongs to the line when its called number equals dn.
                            name = historyItem.getCallingPartyName();
                            number = historyItem.getAlternateCallingPartyNumber();
                            if (number.equals("")) {
                                number = historyItem.getCallingPartyNumber();
                            }
                            
                            if (showCallHistoryForSelectedLine && !dn.equals(historyItem.getCalledPartyNumber())) {
                                continue;
                            }
                        }
                        // A call with neither a name nor a number is listed under the localized
                        // unknown-caller phrase.
                        if (name.equals("") && number.equals("")) {
                            name = PhraseTags.getPhraseText(PhraseTags.UNKNOWN_CALLER);
                        }
                        
                        // CallHistoryItemModel is an inner class, so a new outer TraceDefaults is
                        // created only to supply the enclosing instance; the relative date string
                        // is formatted with both flags set to true.
                        CallHistoryItemModel entry = (new TraceDefaults()).new CallHistoryItemModel(name,
                                number,
                                TimeFormat.formatRelativeDateString(historyItem.getTimestamp(), true, true),
                                listCount,
                                timeIndateFormat,
                                historyItem.getLineIndex(),
                                historyItem,
                                false,
                                new BLFSubscriptionData(historyItem.getDn(), number)
                                );
                        // The key is the string shown for the party (a URI or number for placed
                        // calls, the CallPartyId display text otherwise), so calls with one party
                        // from different lists collapse into one entry.
                        String dispName = entry.getDisplayUriDn();
                        
                        //lower-case the key unless it contains an '@'
                        dispName = (-1 < dispName.indexOf('@')) ? dispName : dispName.toLowerCase();

                        CallHistoryItemModel updateEntry = getItem(dispName);

                        // compareTo orders newest first, so entry.compareTo(updateEntry) <= 0
                        // holds when the new call is at least as recent as the stored one. For
                        // example, a stored call at 10:00 is replaced by one at 10:05 but not by
                        // one at 09:55.
                        boolean bAddEntry = false;
                        // if new or not older than existing, add for history view
                        if (updateEntry == null) {
                            bAddEntry = true;
                        } else if ((entry.compareTo(updateEntry)) <= 0) {
                            bAddEntry = true;
                        }
                        if (bAddEntry) {
                            dataMap.put(dispName, entry);
                        }
                    }
                }
            }
            
            //enforce the maximum calls, the Map does not know anything about MAX_NUMBER_CALLS
            enforceMaxCallsLimit();            
        }

        // Looks up an entry after normalizing the key. A valid URI is used as it is; otherwise the
        // key is rebuilt from the characters that KeypadKey recognizes, each replaced by that
        // key's string form.
        private CallHistoryItemModel getItem(String key) {
            String dispName = "";
            if(DialStringHandler.validURI(key, false))
            {
                dispName = key;
            }
            else
            {
                //go through the key chars to see 
                //if any chars are keypad chars, we check this since we want a 
                //successful lookup for keys that have multiple equivalent forms
                for (int i = 0; i < key.length(); i++)
                {
                    // Characters without a keypad key are dropped. If none remain, the raw key is
                    // used; a lookup that finds nothing makes the caller add the entry as new.
                    KeypadKey kpk = KeypadKey.getKey(key.charAt(i));
                    if (kpk != null)
                    {
                        dispName = dispName + kpk.toString();
                    }
                }

                //illegal char, we accept that lookup will fail
                if (dispName.equals(""))
                {
                    dispName = key;
                }
            }        
            
            return (CallHistoryItemModel)dataMap.get(dispName);
        }
        
        // getUnfilteredSortedList orders newest first, so walking it from the end removes the
        // oldest entries. The loop rechecks the live map size and stops once it is back at the
        // limit; with a limit of 3 and 5 entries, the two oldest go.
        private void enforceMaxCallsLimit() {
            int unfilteredSize = getUnfilteredSize();
            int maxCalls = CallHistoryProperty.MAX_NUMBER_CALLS;
            
            if (unfilteredSize > maxCalls) {
                List dataArray = getUnfilteredSortedList();

                for (int i = dataArray.size()-1; i >= 0 && getUnfilteredSize() > maxCalls; i--) {
                    removeItem(dataArray.get(i));
                }
            }
        }

        // The map is keyed by display string, so the entry is found through values();
        // values().remove drops the first mapping that holds this object.
        private void removeItem(Object item) {
            if(dataMap.containsValue(item)) {
                dataMap.values().remove(item);
            }
        }

        /**
         * Returns a list with all call history items in it, newest first
         */
        private List getUnfilteredSortedList() {
            // Copies the values so that sorting does not reorder anything in the map;
            // CallHistoryItemModel.compareTo puts the newest first.
            ArrayList al = new ArrayList(dataMap.values());
            Collections.sort(al);
            return al;
        }

        private int getUnfilteredSize() {
            return dataMap.size();
        }
        
        // Ids are 1-based positions in newest-first order, counted once per printed row.
        private void printCallHistory(StringBuffer buf) {
            int idx = 0;
            List dataArray = new ArrayList(dataMap.values());
            //sort by date
            Collections.sort(dataArray);
            
            for (int i = 0; i < dataArray.size(); i++) {
                CallHistoryItemModel tmpCallHistoryItemModel = (CallHistoryItemModel)dataArray.get(i);
                
                idx++;
                String type = getType(tmpCallHistoryItemModel);
                
                buf.append(idx);
                buf.append("\t");
                buf.append(type);
                buf.append("\t");

                // Placed rows show the called party and other rows the calling party. A non-empty
                // URI replaces the number and is padded to 254 instead of 31 when it is longer
                // than 31 characters.
                if (type.equals("P") || type.equals("RP")) {
                    String uri = tmpCallHistoryItemModel.getCallHistoryItem().getCalledPartyUri();
                    if (uri.equals("")) {
                        buf.append(StringUtil.formatStringByLength(
                                StringUtil.markIfStringIsBlank(tmpCallHistoryItemModel.getCallHistoryItem().getCalledPartyNumber()),
                                31));
                    } else {
                        if (uri.length() <= 31) {
                            buf.append(StringUtil.formatStringByLength(
                                    StringUtil.markIfStringIsBlank(uri),
                                    31));
                        } else {
                            buf.append(StringUtil.formatStringByLength(
                                    StringUtil.markIfStringIsBlank(uri),
                                    254));
                        }
                    }
                    
                    // The name column always comes from the same side as the number column, not
                    // from the URI.
                    buf.append(StringUtil.formatStringByLength(
                            StringUtil.markIfStringIsBlank(tmpCallHistoryItemModel.getCallHistoryItem().getCalledPartyName()),
                            31));
                } else {
                    String uri = tmpCallHistoryItemModel.getCallHistoryItem().getCallingPartyUri();
                    if (uri.equals("")) {
                        buf.append(StringUtil.formatStringByLength(
                                StringUtil.markIfStringIsBlank(tmpCallHistoryItemModel.getCallHistoryItem().getCallingPartyNumber()),
                                31));
                    } else {
                        if (uri.length() <= 31) {
                            buf.append(StringUtil.formatStringByLength(
                                    StringUtil.markIfStringIsBlank(uri),
                                    31));
                        } else {
                            buf.append(StringUtil.formatStringByLength(
                                    StringUtil.markIfStringIsBlank(uri),
                                    254));
                        }
                    }
                    
                    buf.append(StringUtil.formatStringByLength(
                            StringUtil.markIfStringIsBlank(tmpCallHistoryItemModel.getCallHistoryItem().getCallingPartyName()),
                            31));
                }
                
                
                // Time and date come from the stored timestamp through the shared FORMAT_TIME and
                // FORMAT_DATE formats.
                Date timeIndateFormat = new Date(tmpCallHistoryItemModel.getCallHistoryItem().getTimestamp());
                buf.append(cip.app.PackageConstants.FORMAT_TIME.format(timeIndateFormat));
                buf.append("\t");
                buf.append(cip.app.PackageConstants.FORMAT_DATE.format(timeIndateFormat));

                buf.append("\n");
            }
        }
        
        // Maps the disposition set from listCount to a short code, with an extra R for remote
        // calls: 2 gives P or RP, 1 gives R or RR, 0 gives M, and anything else gives an empty
        // string.
        private String getType(CallHistoryItemModel t) {
            String type = "";
            
            if (t.getDisposition() == 2) {
                if (t.getCallHistoryItem().isRemote()) {
                    type = "RP";
                } else {
                    type = "P";
                }
            } else if (t.getDisposition() == 1) {
                if (t.getCallHistoryItem().isRemote()) {
                    type = "RR";
                } else {
                    type = "R";
                }
            } else if (t.getDisposition() == 0) {
                type = "M";
            }

            return type;
        }
    };

    /** command listener for "show call-history summary" */
    public static TraceCmdListenerIF listener_historysummary = new TraceCmdListenerIF() {
        public void setLevel(Level newLevel) {
        }

        // Prints a header and then one row per call from loadAllProperties. A RuntimeException
        // stops the report early, but whatever was built so far is still returned.
        public String userRequest(String s) {
        	String summary = "";
            try {
            	//do formatting
            	summary += "\n";
            	summary += "Id";
            	summary += "\t";
            	summary += "Type";
            	summary += "\t";

            	summary += StringUtil.formatStringByLength("Number", 31);
            	summary += StringUtil.formatStringByLength("Name", 31);

            	summary += "Time";
            	summary += "\t";
            	// Date is padded to 10 characters here because a URI column follows it.
            	summary += StringUtil.formatStringByLength("Date", 10);
            	summary += "\t";
            	summary += "URI";
            	summary += "\n";
            	
            	TreeMap tm = null;
            	// loadAllProperties merges the three lists into one TreeMap ordered newest first,
            	// which fixes the Ids that the details command accepts.
            	tm = TraceDefaults.loadAllProperties();
            	summary += printCallHistorySummary(tm);
                tm = null;              
            }catch (RuntimeException e) {
                if(TraceDefaults.checkLevel(Level.ERROR)) {
                	TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
            return summary;
        }

        // Walks the TreeMap keys in sorted order; the map values are null, so all data comes from
        // the keys. Placed types (P, RP) print the called party's number, name and URI; all others
        // print the calling party's.
        private String printCallHistorySummary(TreeMap tm)  {
        	String summary = "";
        	int idx = 0;
        	String type = null;
        	AutoCallHistoryItem ah = null;
        	for (Iterator i = tm.keySet().iterator(); i.hasNext();) {
        		ah = (AutoCallHistoryItem)i.next(); 
        		idx++;
        	    summary += idx;
        	    summary += "\t";
                summary += ah.getType();
                summary += "\t";
                if (ah.getType().equals("P") || ah.getType().equals("RP"))  {
                	summary += StringUtil.formatStringByLength(StringUtil.markIfStringIsBlank(ah.getCall().getCalledPartyNumber()), 31);
                	summary += StringUtil.formatStringByLength(StringUtil.markIfStringIsBlank(ah.getCall().getCalledPartyName()), 31);
                } else {
                	summary += StringUtil.formatStringByLength(StringUtil.markIfStringIsBlank(ah.getCall().getCallingPartyNumber()), 31);
                	summary += StringUtil.formatStringByLength(StringUtil.markIfStringIsBlank(ah.getCall().getCallingPartyName()), 31);
                }
    	    	Date d = new Date(ah.getCall().getTimestamp());
    	    	summary += cip.app.PackageConstants.FORMAT_TIME.format(d);
                summary += "\t";
                summary += cip.app.PackageConstants.FORMAT_DATE.format(d);
                summary += "\t";
                if (ah.getType().equals("P") || ah.getType().equals("RP")) {
                	summary += StringUtil.markIfStringIsBlank(ah.getCall().getCalledPartyUri());
                } else {
                	summary += StringUtil.markIfStringIsBlank(ah.getCall().getCallingPartyUri());
                }
    	    	summary += "\n";
        	}
        
        	return summary;
        }
    };
    
    /** command listener for "show call-history details <id>" */
    public static TraceCmdListenerIF listener_historydetail = new TraceCmdListenerIF() {
        public void setLevel(Level newLevel) {
        }

        // Treats the argument as a 1-based Id into the newest-first order of loadAllProperties and
        // prints both sides of that call, its time, date and duration.
        public String userRequest(String s) {
        	String details = "";
            try {
               int callId=-1;
               try {
            	   // An argument that is not a number returns the failure text with the usage
            	   // prompt.
            	   callId = Integer.parseInt(s.trim());
               } catch (RuntimeException e) {
            	   return TraceDefaults.COMMAND_EXECUTED_FAIL + TraceDefaults.DETAILS_PROMPT;
               }
               TreeMap tm = TraceDefaults.loadAllProperties();
               Object[] ks  = null;
               AutoCallHistoryItem ah = null;					
               try {
            	   // toArray follows the TreeMap key order, so Id 1 is the newest call. Id 0, a
            	   // negative Id or one past the end throws, and this is reported the same way as
            	   // a bad number.
            	   ah = (AutoCallHistoryItem)tm.keySet().toArray()[callId-1];
          
               } catch (RuntimeException ex) {
            	   return TraceDefaults.COMMAND_EXECUTED_FAIL + TraceDefaults.DETAILS_PROMPT;
               } 
               CallHistoryProperty.CallHistoryItem theCall = ah.getCall();
               Date d = new Date(theCall.getTimestamp());
               // The short type code set by loadProperty is expanded to words for the report.
               String typeFull = getTypeFull(ah.getType());
               details += "\n";
               details += "Identifier : " + callId;
               details += "\n";
               details += "Type : " + typeFull;
               details += "\n";
               
               details += "Called Number : ";
               details += StringUtil.markIfStringIsBlank(theCall.getCalledPartyNumber());
               details += "\n";
               details += "Called Name : ";

               details += StringUtil.markIfStringIsBlank(theCall.getCalledPartyName());

               details += "\n";
               details += "Calling Number : ";
               details += StringUtil.markIfStringIsBlank(theCall.getCallingPartyNumber());
               details += "\n";
               details += "Calling Name : ";

               details += StringUtil.markIfStringIsBlank(theCall.getCallingPartyName());
               details += "\n";
               details += "Time : "+ cip.app.PackageConstants.FORMAT_TIME.format(d);
               details += "\n";
               details += "Date : "+ cip.app.PackageConstants.FORMAT_DATE.format(d);
               details += "\n";
               details += "Duration : ";

               details += StringUtil.markIfStringIsBlank(theCall.getCallDuration());

               details += "\n";     
               ah = null;
            } catch (RuntimeException e) {
                // Any other RuntimeException is traced when ERROR passes checkLevel, and the
                // partly built text is returned.
                if(TraceDefaults.checkLevel(Level.ERROR)) {
                	TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
            return details;
        }
        
        // Expands the codes produced by loadProperty; an unknown code gives an empty string.
        private String getTypeFull(String typesdId) {
    		String typeFull="";
    		if (typesdId.equals("R")) {
    			typeFull = "received";
    		} else if (typesdId.equals("M")) {
    			typeFull = "missed";
    		} else if (typesdId.equals("P")) {
    			typeFull = "placed";
    		} else if (typesdId.equals("RR")) {
    			typeFull = "remote received";
    		} else if (typesdId.equals("RP")) {
    			typeFull = "remote placed";
    		} 
    		return typeFull;
    	}
    };
    
    /** command listener for "show call-history grouped summary <all/line #>" */
    public static TraceCmdListenerIF listener_groupsummary = new TraceCmdListenerIF() {
        
    	// Line filter read by matchedCriteria: 0 means all lines, a positive value a line index.
    	int line;
    	// dataArray holds one CallHistoryTemp per call, filterItems the head CallHistoryItemModel
    	// of each group, and groupedCallsList the groups themselves; filterItems and
    	// groupedCallsList share indexes.
    	List dataArray                                = new ArrayList();
    	List filterItems                              = new ArrayList();
    	Vector groupedCallsList                       = new Vector();//grouped calls, one entry per group
    	// These flags start true and are not reassigned in this listener, so all three lists are
    	// read.
    	boolean missedCallProvisioned                 = true;
    	boolean  placedCallProvisioned                = true;
    	boolean receivedCallProvisioned               =  true; 
       
    	public void setLevel(Level newLevel) {
        }

        // Accepts 'all' or 'line <n>'. For a line, the number must parse and SipLineProperty must
        // exist with featureID 9; otherwise a message is returned before any history is read.
        public String userRequest(String s) {
        	StringBuffer buf = new StringBuffer();
        	if (s.equalsIgnoreCase("all")) {      
        		line = 0;
        	} else if (s.startsWith("line ")) {
        		String lineStr = s.substring(4);
        		int lineNum = 0; 
        		try {
        			lineNum = Integer.valueOf(lineStr.trim()).intValue();
        			line = lineNum;
        		} catch (NumberFormatException ex) {
        			return TraceDefaults.COMMAND_EXECUTED_FAIL + TraceDefaults.GP_SUM_PROMPT;
        		}
        		
                SipLineProperty lProperty  = SipLineProperty.getLineProperty(lineNum);
                if (null == lProperty) {
                	buf.append(lineNum + " is not a valid line number");
                	buf.append("\n");
            		return buf.toString();
                }else if (lProperty.featureID != 9) {
                    buf.append(lineNum + " is not a valid line number");
                    buf.append("\n");
                    return buf.toString();
                }
        	} else {
        		return TraceDefaults.COMMAND_EXECUTED_FAIL + TraceDefaults.GP_SUM_PROMPT;
        	}
        	buf.append("\n");
            buf.append("Id");
            buf.append("\t");
            buf.append("Type");
            buf.append("\t");

            buf.append(StringUtil.formatStringByLength("Number", 31));
            buf.append(StringUtil.formatStringByLength("Name", 31));
            buf.append("Time");
            buf.append("\t");
            buf.append("\t");
            buf.append("Count");
            buf.append("\t");
            buf.append("Multileg");
            buf.append("\n");
        	// populateList rebuilds dataArray, filterItems and groupedCallsList, which the printer
        	// then reads.
        	populateList();
        	printCallHistoryGroupSummary(buf);
            return buf.toString();
        }
        
        // Prints one row per group: the head call's type, number, name and time, the group size
        // taken from groupedCallsList at the same index, and whether the head is a multi-leg call.
        private void printCallHistoryGroupSummary(StringBuffer buf) {
        	String type = null;
        	int idx = 0;
        	CallHistoryItemModel t = null; 
        	CallHistoryProperty.CallHistoryItem historyItem = null;
            
        	for (int i = 0; i < getSize(); i++) {
        		t = (CallHistoryItemModel)(getElementAt(i));
        		type = getType(t);
        		idx++;
                buf.append(idx);
                buf.append("\t");
                buf.append(type);
                buf.append("\t");
                buf.append(StringUtil.formatStringByLength(StringUtil.markIfStringIsBlank(t.getNumber()), 31));
                buf.append(StringUtil.formatStringByLength(StringUtil.markIfStringIsBlank(t.getName()), 31));
                historyItem = t.getCallHistoryItem();
                buf.append(StringUtil.formatStringByLength(cip.app.PackageConstants.FORMAT_TIME.format(t.getCallTime()), 15));
                buf.append(((CallHistoryCombinedCall)groupedCallsList.get(i)).combinedCallsList.size());
                buf.append("\t");
                buf.append(isMultiLegCall(historyItem) ?  "yes" : "no");
                buf.append("\n");
            }
        }

        // Same mapping as the dial-window getType: disposition 2 gives P or RP, 1 gives R or RR, 0
        // gives M.
        private String getType(CallHistoryItemModel t) {
            String type = "";
            
            if (t.getDisposition() == 2) {
                if (t.getCallHistoryItem().isRemote()) {
                    type = "RP";
                } else {
                    type = "P";
                }
            } else if (t.getDisposition() == 1) {
                if (t.getCallHistoryItem().isRemote()) {
                    type = "RR";
                } else {
                    type = "R";
                }
            } else if (t.getDisposition() == 0) {
                type = "M";
            }

            return type;
        }
        
        // Rebuilds dataArray from the missed, received and placed lists, wrapping each call in a
        // CallHistoryTemp, then trims, applies provisioning and regroups. Clearing both lists
        // first makes each request independent of the previous one.
        private void populateList() {
            String num = "";
            int listCount = 0;
            
            dataArray.clear();
            filterItems.clear();
            // One out of three - Missed
            CallHistoryProperty mCHP = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed");
            // Two out of three - Placed
            CallHistoryProperty pCHP = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.placed");
            // Three out of three - Received
            CallHistoryProperty rCHP = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.received");
            // listCount is set only when a list is provisioned and becomes the entry's
            // disposition: 0 missed, 1 received, 2 placed.
            for (int i = 0; i <= 2; i++) {
            	int j = 0;
            	CallHistoryProperty tempRef = null;
            	switch (i) {
            		case 0:
                        if (missedCallProvisioned) {
                        	listCount = 0;
                        	tempRef = mCHP;
                        }
                        break;
                    case 1:
                        if (receivedCallProvisioned) {
                        	listCount = 1;
                        	tempRef = rCHP;
                        }
                        break;
                    case 2:
                        if (placedCallProvisioned) {
                        	listCount = 2;
                        	tempRef = pCHP;
                        }
                        break;
                    default:
                        return;
            	}
            	if (tempRef != null) {
            		for (j = 0; j < tempRef.getNumberCalls(); j++) {
            			CallHistoryProperty.CallHistoryItem historyItem = tempRef.getCall(j);
            			Date timeIndateFormat = new Date(historyItem.getTimestamp());
            			String name;
            			// Placed calls take the called party. Other calls take the calling number
            			// and fall back to the alternate number when it is null or empty, the
            			// opposite preference to the dial-window command.
            			if (listCount == 2) {
            				name = historyItem.getCalledPartyName();
            				num = historyItem.getCalledPartyNumber();
            			} else {
            				name = historyItem.getCallingPartyName();
            				num = historyItem.getCallingPartyNumber();
            				if (num == null || num.equals("")) {
            					num = historyItem.getAlternateCallingPartyNumber();
            				}
            			}
            			
            			// An empty name becomes 'Unknown Caller' when there is also no number, and
            			// 'Unknown' otherwise.
            			if (name.equals("")) {
            				name = (num.equals("")) ? "Unknown Caller" : "Unknown";
            			}
                        boolean erase = false;
                        // The erase flag, stored as showTouchArea, is set only on touch devices
                        // and only for calls that have a number.
                        if ( DeviceInputCapabilities.supportsTouch()) {
                        	  erase = !num.equals("") ; 
                        }
            			// A fresh outer TraceDefaults supplies the enclosing instance that the
            			// inner classes need.
            			CallHistoryItemModel entry = (new TraceDefaults()).new CallHistoryItemModel(name, num,
            					TimeFormat.formatRelativeDateString(historyItem.getTimestamp()),
            					listCount, timeIndateFormat, historyItem.getLineIndex(), historyItem,
                                erase, new BLFSubscriptionData(historyItem.getDn(), num)
                        );
            			CallHistoryTemp ent = (new TraceDefaults()).new CallHistoryTemp(entry);
            			// addItem ignores its location, filter text and refilter arguments and
            			// simply appends.
            			addItem(ent, 0, null, false);
            			
            		}
            	}
            }
            // Trimming and provisioning work on dataArray before refilter builds groups from what
            // remains, so the groups never include dropped calls.
            enforceMaxCallsLimit();
            enforceCallProvisioning(); 
            refilter();

        }

        // Sorts dataArray newest first and removes from its end until the size is within
        // MAX_NUMBER_CALLS, so the oldest calls are the ones dropped.
        private void enforceMaxCallsLimit() {
            int unfilteredSize = getUnfilteredSize();
            int maxCalls = CallHistoryProperty.MAX_NUMBER_CALLS;
            
            if (unfilteredSize > maxCalls) {
                List dataArray = getUnfilteredSortedList();

                for (int i = (dataArray.size()-1); i >= 0 && getUnfilteredSize() > maxCalls; i--) {
                    removeItem(dataArray.get(i));
                }
            }
        }
        
        // Walks indexes from the end of the sorted dataArray and reads each entry's disposition
        // through getElementAt, which consults filterItems. It removes the dataArray element at
        // that index when the flag for that disposition is off.
        private void enforceCallProvisioning() {
            List dataArray = getUnfilteredSortedList();
            for (int i = (dataArray.size()-1); i >= 0; i--) {
                CallHistoryItemModel entry = (CallHistoryItemModel)getElementAt(i);
                if (entry != null) {
                    int type = entry.getDisposition();
                    if (type == 0
                            && !missedCallProvisioned) {
                        removeItem(dataArray.get(i));
                    }
                    if (type == 1
                            && !receivedCallProvisioned) {
                        removeItem(dataArray.get(i));
                    }
                    if (type == 2
                            && !placedCallProvisioned) {
                        removeItem(dataArray.get(i));
                    }
                }
            }
        }
          
        private void addItem(Object newObject, int location, String filterText, boolean refilter) {
            dataArray.add(newObject);
        }
        
        // List.remove uses equals, which CallHistoryTemp does not override, so only this exact
        // wrapper is removed.
        private void removeItem(Object oldObject) {
            dataArray.remove(oldObject);
        }

        /**
         * Returns a list with all call history items in it, newest first
         */
        private List getUnfilteredSortedList() {
            // Sorts in place and returns the live list, so removals by callers change dataArray
            // itself.
            Collections.sort(dataArray);
            return dataArray;
        }

        private int getUnfilteredSize() {
            return dataArray.size();
    	}
        
        // Returns the item at a filterItems index, unwrapping a CallHistoryTemp to its model; an
        // index past the end gives null.
        private Object getElementAt(int index) {
            if (filterItems != null) {
            	if (index < filterItems.size()) {
            		if (filterItems.get(index) instanceof CallHistoryTemp) {
            			CallHistoryTemp temp = (CallHistoryTemp)(filterItems.get(index));
            			return (temp.t);
            		}
            		return (filterItems.get(index));
            		
            	} 
            	return null;
            }
            return null;
        }

        private int getSize() {
            if (filterItems != null) {
            	return (filterItems.size());
            } 
            return 0;
        }
        
        // Clears the previous groups, sorts dataArray newest first, keeps the items that pass
        // matchedCriteria and groups runs of matching calls. filterItems receives each group's
        // head call in the same order as groupedCallsList.
        private void refilter() {
        	Vector groups = new Vector();
        	CallHistoryCombinedCall comb = (new TraceDefaults()).new CallHistoryCombinedCall();
        	groupedCallsList.clear();
            if (filterItems != null) {
                filterItems.clear();
            }
            
            //sort the objects
            Collections.sort(dataArray);
            //refilter
            for (Iterator iter = dataArray.iterator(); iter.hasNext();) {
                Object obj = iter.next();
                if (obj == null) {
                    continue;
                }
                if (matchedCriteria(obj)) {
                    groups.add(obj);
                }
            }
            // createCombinedCallHistoryList reads the first element unconditionally, so it is
            // called only with a non-empty list. An empty result leaves both lists empty, and the
            // report then has only its header.
            if (!groups.isEmpty()) {
            	// The result is the finalList of the fresh CallHistoryCombinedCall created above,
            	// so the list object is replaced rather than refilled.
            	groupedCallsList = (Vector) comb.createCombinedCallHistoryList(groups);
            	for (int i = 0; i < groupedCallsList.size(); i++) {
            		filterItems.add(((CallHistoryCombinedCall)groupedCallsList.get(i)).call);
            	}
            }
        }
        
        private boolean matchedCriteria(Object obj) {
        	boolean found = true;
        	String dn = "";
        	CallHistoryTemp ent = (CallHistoryTemp) obj;
        	if(ent.t != null ) {
        		if (ent.t.getDisposition() != 4 && ent.t.getNumber() != null && ent.t.getName() != null
        				&& ent.t.getCallHistoryItem() != null) {

        			if (line > 0) {	
        				dn = ((LineProperty)SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(line))).getDn();
        			}	
        			if (line < 1) {
        				found = true;
        			} else {
        				found = ent.t.getCallHistoryItem().getDn().equals(dn);
        			}
        		} else {
        			found = true;
        		}
        	}
        	return found;
        }
        
        // A call is multi-leg when it carries exactly two caller ids; the details command then
        // prints a block for each.
        private boolean isMultiLegCall(CallHistoryProperty.CallHistoryItem call) {

            if (call.getCallerIdCount() == 2) {
                return true;
            }

            return false;
        }
    }; 	
    
    /** command listener for "show call-history grouped details <all/line #> <id>" */
    public static TraceCmdListenerIF listener_groupdetails = new TraceCmdListenerIF() {
    	// Same kind of state as the grouped summary listener, held separately so the two commands
    	// work on their own lists.
    	int line;
    	List dataArray                                = new ArrayList();
    	List filterItems                              = new ArrayList();
    	Vector groupedCallsList                       = new Vector();//grouped calls, one entry per group
    	boolean missedCallProvisioned                 = true;
    	boolean  placedCallProvisioned                = true;
    	boolean receivedCallProvisioned               =  true; 
        public void setLevel(Level newLevel) {
        }

        // Accepts 'all <id>' or 'line <n> <id>' and prints the group at that 1-based position
        // after filtering; the line check runs only after both numbers parse.
        public String userRequest(String s) {
            StringBuffer buf = new StringBuffer();
            int idNum = 0;
            if (s.startsWith("all ")) {
            	// substring(3) keeps the space after 'all', which trim removes; for example 'all
            	// 4' gives Id 4.
            	String idStr = s.substring(3);
            	line = 0;
            	try {
            		idNum = Integer.valueOf(idStr.trim()).intValue();
            	} catch (NumberFormatException ex) {
            		return TraceDefaults.COMMAND_EXECUTED_FAIL + TraceDefaults.GP_DETAILS_PROMPT;
            	}      		
            } else if (s.startsWith("line ")) {
            	int lineNum = 0;
            	String restOfCommand = s.substring(4);
            	restOfCommand = restOfCommand.trim();
            	int pos = restOfCommand.indexOf(" ");
            	if (pos == -1) {
            		return TraceDefaults.COMMAND_EXECUTED_FAIL + TraceDefaults.GP_DETAILS_PROMPT;
            	}
            	String lineStr = restOfCommand.substring(0, pos);
            	try {
                   	lineNum = Integer.valueOf(lineStr.trim()).intValue();
                	line = lineNum;
                } catch (NumberFormatException ex) {
                   	return TraceDefaults.COMMAND_EXECUTED_FAIL + TraceDefaults.GP_DETAILS_PROMPT;
                }
            	String idStr = restOfCommand.substring(pos);

            	try {
            		idNum = Integer.valueOf(idStr.trim()).intValue();
            	} catch (NumberFormatException ex) {
            		return TraceDefaults.COMMAND_EXECUTED_FAIL + TraceDefaults.GP_DETAILS_PROMPT;
            	}      		

                // The line must exist with featureID 9, the same rule as the grouped summary.
                SipLineProperty lProperty  = SipLineProperty.getLineProperty(lineNum);
                if (null == lProperty) {
                    buf.append(lineNum + " is not a valid line number");
                    buf.append("\n");
            	    return buf.toString();
                }else if (lProperty.featureID != 9) {
                    buf.append(lineNum + " is not a valid line number");
                    buf.append("\n");
                    return buf.toString();
                }
            } else {
            	return TraceDefaults.COMMAND_EXECUTED_FAIL + TraceDefaults.GP_DETAILS_PROMPT;
            }
        	// populateList must run before printing because the printer indexes filterItems and
        	// groupedCallsList.
        	populateList();
        	printCallHistoryDetails(buf, idNum);
            return buf.toString();
        }
        
        // Ids outside 1..getSize give a range message. Otherwise the group head, its history item
        // and the grouped call list at the same index are used.
        private void printCallHistoryDetails(StringBuffer buf, int id) {
            
        	String details = null;
           	if (id < 1 || id > getSize()) {
                buf.append("id " + id + " is out of range");
                buf.append("\n");
            } else {
            	CallHistoryItemModel t = (CallHistoryItemModel)(getElementAt(id-1));	
            	CallHistoryProperty.CallHistoryItem callHistoryItem = t.getCallHistoryItem();
            	Vector combinedList = ((CallHistoryCombinedCall)groupedCallsList.get(id-1)).combinedCallsList;
            	Date d = null;
                String name = null;
            	String number =  null;	
            	String alternateNumber = "";
                // Hunt pilot fields come from the head call and are repeated in every printed
                // block.
                String hPilotName = callHistoryItem.getHuntPilotName();

            	String hPilotNumber = callHistoryItem.getHuntPilotNumber();
            	// For a single-leg call the party comes from the called side for placed calls and
            	// from the calling side otherwise. The alternate number shown is the first
            	// non-empty one across the grouped calls, or empty when none has one.
            	if (!isMultiLegCall(callHistoryItem)) {
            		if (t.getDisposition() == 2) {
            			name = callHistoryItem.getCalledPartyName();
            			number = callHistoryItem.getCalledPartyNumber();
            		} else {
            			name = callHistoryItem.getCallingPartyName();
            			number = callHistoryItem.getCallingPartyNumber();
            		}
            		if (name.equalsIgnoreCase("")) {
            			name = "Unknown";
            		}  
            		for (int j = 0; j < combinedList.size(); j++) {
            			alternateNumber = ((CallHistoryItemModel)combinedList.get(j)).getCallHistoryItem().getAlternateCallingPartyNumber();
            			if (!alternateNumber.equalsIgnoreCase("")) {
            				break;
            			}
            		}
            		buf.append("\n");	
            		printCallDetails(buf, callHistoryItem, name, number, hPilotName, hPilotNumber, alternateNumber, combinedList);
            	} else {
            		// A multi-leg call prints two blocks: Index 1 from callerId[1] and Index 2
            		// from callerId[0], each followed by the same grouped call table.
            		for (int k = 0; k < 2; k++) {
            			if (k == 0) {
            				if (!callHistoryItem.callerId[1].callingPartyName.equalsIgnoreCase("")) {
            					name = callHistoryItem.callerId[1].callingPartyName;
            				} else {
            					name = "Unknown";
            				}
            				number = callHistoryItem.callerId[1].callingPartyNumber;
            				alternateNumber = callHistoryItem.callerId[1].alternateCallingPartyNumber;


            			} else {
            				if (!callHistoryItem.callerId[0].callingPartyName.equalsIgnoreCase("")) {
            					name = callHistoryItem.callerId[0].callingPartyName;
            				} else {
            					name = "Unknown";
            				}
            				number = callHistoryItem.callerId[0].callingPartyNumber;
            				alternateNumber = callHistoryItem.callerId[0].alternateCallingPartyNumber;

            			}
            			buf.append("\n");
                        buf.append("Index : " +(k+1));
                        buf.append("\n");
                        printCallDetails(buf, callHistoryItem, name, number, hPilotName, hPilotNumber, alternateNumber, combinedList);    
                        
            		}
            	}
            }	   
        }
        
        // Prints the party block and then one table row per call in the group, numbered from 1.
        private void printCallDetails(StringBuffer buf, CallHistoryProperty.CallHistoryItem historyItem, String name, String number, String hPilotName, String hPilotNumber,String alternateNumber, Vector combinedList) {
        	buf.append("Name : ");
           	buf.append(name);
           	buf.append("\n");
           	// Hunt Name shows 'For' plus name and number when a pilot name exists, 'For' plus the
           	// number alone when only the number exists, and '-' when both are empty.
           	boolean hPilot = !hPilotName.equals("") || !hPilotNumber.equals("");
           	buf.append("Hunt Name : ");
           	if (hPilot) {
           		buf.append("For " + (!hPilotName.equalsIgnoreCase("")?hPilotName+" "+hPilotNumber:hPilotNumber));
           	} else {
           		buf.append("-");
           	}
           	buf.append("\n");
           	buf.append("Number : ");
           	buf.append(StringUtil.markIfStringIsBlank(number));
           	buf.append("\n");
           	buf.append("Alternate Number : ");
           	buf.append(StringUtil.markIfStringIsBlank(alternateNumber));
           	buf.append("\n");
           	buf.append("\n");

           	buf.append("Id");
           	buf.append("\t");
           	buf.append("Type");
           	buf.append("\t");
           	buf.append("\t");
           	buf.append("Duration");
           	buf.append("\t");
           	buf.append("Time");
           	buf.append("\t");
           	buf.append("\t");

           	buf.append(StringUtil.formatStringByLength("Line", 31));
           	buf.append("\t");

           	buf.append("\n");
            for (int j = 0; j < combinedList.size(); j++) {
            	CallHistoryItemModel t = (CallHistoryItemModel)combinedList.get(j);	
            	int type = t.getDisposition();
            	boolean isRemote = t.getCallHistoryItem().isRemote();
            	Date time = t.getCallTime();
            	String duration = t.getCallHistoryItem().getCallDuration();
            	String typeColLabel = null;
            	String dnLabel = null;
            	// The disposition picks the row label and line prefix. Missed shows '-' as its
            	// duration, placed shows '0:00' for an empty duration and labels its line 'From',
            	// and received and missed use 'On'.
            	switch (type) {
            	case 0:
            		typeColLabel  = "missed";
            		dnLabel = "On ";
            		duration = "-";
            		break;
            	case 1:
            		typeColLabel = isRemote ? "remote received" : "received";
            		dnLabel = "On ";
            		break;
            	case 2:
            		typeColLabel = isRemote ? "remote placed" : "placed";
            		duration = duration.equals("") ? "0:00": duration;
            		dnLabel = "From ";
            		break;
            	}
           		buf.append(j+1);
           		buf.append("\t");
           		buf.append(StringUtil.formatStringByLength(typeColLabel, 15));
           		buf.append(StringUtil.formatStringByLength(StringUtil.markIfStringIsBlank(duration), 15));
           		buf.append(StringUtil.formatStringByLength(cip.app.PackageConstants.FORMAT_TIME.format(time), 15));	
           		if (line < 1) {
           			buf.append(StringUtil.formatStringByLength(dnLabel + t.getCallHistoryItem().getDn(), 31));
            	} else {
            		buf.append("-");
            	}
           		buf.append("\n");
            }
        }
        
        
        // Builds the same list as the grouped summary listener: the three lists wrapped as
        // CallHistoryTemp, then trimmed, filtered by provisioning and regrouped.
        private void populateList() {
            String num = "";
            int listCount = 0;
            
            dataArray.clear();
            filterItems.clear();
            // One out of three - Missed
            CallHistoryProperty mCHP = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed");
            // Two out of three - Placed
            CallHistoryProperty pCHP = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.placed");
            // Three out of three - Received
            CallHistoryProperty rCHP = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.received");
            for (int i = 0; i <= 2; i++) {
            	int j = 0;
            	CallHistoryProperty tempRef = null;
            	switch (i) {
            		case 0:
                        if (missedCallProvisioned) {
                        	listCount = 0;
                        	tempRef = mCHP;
                        }
                        break;
                    case 1:
                        if (receivedCallProvisioned) {
                        	listCount = 1;
                        	tempRef = rCHP;
                        }
                        break;
                    case 2:
                        if (placedCallProvisioned) {
                        	listCount = 2;
                        	tempRef = pCHP;
                        }
                        break;
                    default:
                        return;
            	}
            	if (tempRef != null) {
            		for (j = 0; j < tempRef.getNumberCalls(); j++) {
            			CallHistoryProperty.CallHistoryItem historyItem = tempRef.getCall(j);
            			Date timeIndateFormat = new Date(historyItem.getTimestamp());
            			String name;
            			if (listCount == 2) {
            				name = historyItem.getCalledPartyName();
            				num = historyItem.getCalledPartyNumber();
            			} else {
            				name = historyItem.getCallingPartyName();
            				num = historyItem.getCallingPartyNumber();
            				if (num == null || num.equals("")) {
            					num = historyItem.getAlternateCallingPartyNumber();
            				}
            			}
            			
            			if (name.equals("")) {
            				name = (num.equals("")) ? "Unknown Caller" : "Unknown";
            			}
                        boolean erase = false;
                        if ( DeviceInputCapabilities.supportsTouch()) {
                        	  erase = !num.equals("") ; 
                        }
            			CallHistoryItemModel entry = (new TraceDefaults()).new CallHistoryItemModel(name, num,
            					TimeFormat.formatRelativeDateString(historyItem.getTimestamp()),
            					listCount, timeIndateFormat, historyItem.getLineIndex(), historyItem,
                                erase, new BLFSubscriptionData(historyItem.getDn(), num)
                        );
            			CallHistoryTemp ent = (new TraceDefaults()).new CallHistoryTemp(entry);
            			addItem(ent, 0, null, false);
            			
            		}
            	}
            }
            // Trimming and provisioning must precede refilter so the groups only contain calls
            // that survive.
            enforceMaxCallsLimit();
            enforceCallProvisioning(); 
            refilter();

        }

        // Removes the oldest calls until the count is within MAX_NUMBER_CALLS.
        private void enforceMaxCallsLimit() {
            int unfilteredSize = getUnfilteredSize();
            int maxCalls = CallHistoryProperty.MAX_NUMBER_CALLS;
            
            if (unfilteredSize > maxCalls) {
                List dataArray = getUnfilteredSortedList();

                for (int i = (dataArray.size()-1); i >= 0 && getUnfilteredSize() > maxCalls; i--) {
                    removeItem(dataArray.get(i));
                }
            }
        }
        
        // Same provisioning walk as the grouped summary listener, reading dispositions through
        // getElementAt.
        private void enforceCallProvisioning() {
            List dataArray = getUnfilteredSortedList();
            for (int i = (dataArray.size()-1); i >= 0; i--) {
                CallHistoryItemModel entry = (CallHistoryItemModel)getElementAt(i);
                if (entry != null) {
                    int type = entry.getDisposition();
                    if (type == 0
                            && !missedCallProvisioned) {
                        removeItem(dataArray.get(i));
                    }
                    if (type == 1
                            && !receivedCallProvisioned) {
                        removeItem(dataArray.get(i));
                    }
                    if (type == 2
                            && !placedCallProvisioned) {
                        removeItem(dataArray.get(i));
                    }
                }
            }
        }
          
        private void addItem(Object newObject, int location, String filterText, boolean refilter) {
            dataArray.add(newObject);
        }
        
        private void removeItem(Object oldObject) {
            dataArray.remove(oldObject);
        }

        /**
         * Returns a list with all call history items in it, newest first
         */
        private List getUnfilteredSortedList() {
            // Sorts in place and returns dataArray itself.
            Collections.sort(dataArray);
            return dataArray;
        }

        private int getUnfilteredSize() {
            return dataArray.size();
    	}
        
        // Unwraps a CallHistoryTemp at a filterItems index to its model; an index past the end
        // gives null.
        private Object getElementAt(int index) {
            if (filterItems != null) {
            	if (index < filterItems.size()) {
            		if (filterItems.get(index) instanceof CallHistoryTemp) {
            			CallHistoryTemp temp = (CallHistoryTemp)(filterItems.get(index));
            			return (temp.t);
            		}
            		return (filterItems.get(index));
            		
            	} 
            	return null;
            }
            return null;
        }

        private int getSize() {
            if (filterItems != null) {
            	return (filterItems.size());
            } 
            return 0;
        }
        
        // Rebuilds groupedCallsList and filterItems with matching indexes, the pairing that
        // printCallHistoryDetails relies on.
        private void refilter() {
        	Vector groups = new Vector();
        	CallHistoryCombinedCall comb = (new TraceDefaults()).new CallHistoryCombinedCall();
        	groupedCallsList.clear();
            if (filterItems != null) {
                filterItems.clear();
            }
            
            //sort the objects
            Collections.sort(dataArray);
            //refilter
            for (Iterator iter = dataArray.iterator(); iter.hasNext();) {
                Object obj = iter.next();
                if (obj == null) {
                    continue;
                }
                if (matchedCriteria(obj)) {
                    groups.add(obj);
                }
            }
            if (!groups.isEmpty()) {
            	groupedCallsList = (Vector) comb.createCombinedCallHistoryList(groups);
            	for (int i = 0; i < groupedCallsList.size(); i++) {
            		filterItems.add(((CallHistoryCombinedCall)groupedCallsList.get(i)).call);
            	}
            }
        }
        
        private boolean matchedCriteria(Object obj) {
        	boolean found = true;
        	String dn = "";
        	CallHistoryTemp ent = (CallHistoryTemp) obj;
        	if(ent.t != null ) {
        		if (ent.t.getDisposition() != 4 && ent.t.getNumber() != null && ent.t.getName() != null
        				&& ent.t.getCallHistoryItem() != null) {

        			if (line > 0) {	
        				dn = ((LineProperty)SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(line))).getDn();
        			}	
        			if (line < 1) {
        				found = true;
        			} else {
        				found = ent.t.getCallHistoryItem().getDn().equals(dn);
        			}
        		} else {
        			found = true;
        		}
        	}
        	return found;
        }
        
        // Exactly two caller ids mark a multi-leg call.
        private boolean isMultiLegCall(CallHistoryProperty.CallHistoryItem call) {

            if (call.getCallerIdCount() == 2) {
                return true;
            }

            return false;
        }
    };
    
    /**
     * Wraps a model so dataArray can be sorted: compareTo reverses the time comparison, so the
     * newest call sorts first.
     */
    public class CallHistoryTemp implements Comparable {
        CallHistoryItemModel t;

        public CallHistoryTemp(CallHistoryItemModel t) {
            this.t = t;
        }

        public int compareTo(Object o) {
            CallHistoryTemp temp = (CallHistoryTemp) o;
            return temp.t.getCallTime().compareTo(t.getCallTime());
        }
    }    
    
    /**
     * One displayed call: the party name and number chosen by the listener, a disposition of 0, 1
     * or 2 for missed, received or placed, the raw history item, and the derived URI.
     */
    public class CallHistoryItemModel implements Comparable {
        private final int disposition;
        private final String number;
        private final String name;
        private final CallHistoryProperty.CallHistoryItem callHistoryItem;
        private final String timeStamp;
        private final Date calltime;
        private final boolean showTouchArea;
        private final String callUri;
        private final BLFSubscriptionData bblfData;
        /**
         * Set by CallHistoryCombinedCall to the size of the group this call heads.
         */
        private int combinedCallCount;
        private final int line;
        
        public CallHistoryItemModel(String name, String number, String timeStamp,
            int disposition, Date tpcalltime, int line, CallHistoryProperty.CallHistoryItem chItem, boolean erase,
            BLFSubscriptionData BLFData) {
            this.name = name;
            this.number = number;
            this.timeStamp = timeStamp;
            this.disposition = disposition;
            calltime = tpcalltime;
            this.line = line;
            callHistoryItem = chItem;
            showTouchArea = erase;
            bblfData = BLFData;
            // callUri is computed last because getUri reads disposition and callHistoryItem, which
            // must already be assigned.
            callUri = this.getUri();
            System.err.println("#######CallHistoryItemModel name=" +
            this.name + " num=" + this.number + " time=" + this.timeStamp + " dispos=" + this.disposition + " line=" + this.line);
        }
        
        public int getDisposition() {
        	return disposition;
        }

        public String getNumber()
        {
            return number;
        }
        
        public String getName()
        {
            return name;
        }

        public CallHistoryProperty.CallHistoryItem getCallHistoryItem() {
            return callHistoryItem;
        }

        public void setCombinedCallCount(int count) {
            combinedCallCount = count;
        }

        public final Date getCallTime() {
            return calltime;
        }

        /**
         * Placed calls (disposition 2) use the called party's URI and all others the calling
         * party's; null becomes an empty string.
         */
        public final String getUri() {
            String uri = "";
            if (disposition == 2) {
                uri = callHistoryItem.getCalledPartyUri();
            } else {
                uri = callHistoryItem.getCallingPartyUri();
            }
            return ((null != uri) ? uri : "");
        }

        /**
         * @return the URI or number shown for this call
         */
        public  final String getDisplayUriDn() {
            // A placed call dialed by URI shows that URI when it is non-empty, else the stored
            // number; other calls use the CallPartyId display text built from name, number and
            // URI.
            String displayString;
            if (disposition == 2) {
                if (callHistoryItem.isDialByUri() && (callUri.length() > 0)) {
                        displayString = callUri;
                    } else {
                        displayString = number;

                    }
            } else {
                displayString = new CallPartyId(getName(), number, "",
                        callUri).getCallPartyDisplay();
            }
            return displayString;
        }

        /**
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(Object obj) {
            // Reversed comparison: a later call sorts first, so a call at 10:05 comes before one
            // at 10:00.
            CallHistoryItemModel item = (CallHistoryItemModel) obj;
            return item.getCallTime().compareTo(getCallTime());
        }   
        
        /**
         * Two calls group only when neither is multi-leg, neither has a hunt pilot number, and
         * both have the same non-empty number and the same name. They then match when both are
         * non-missed, so received and placed calls group together, or when both are missed. A
         * missed and a received call with the same number do not group.
         */
        public boolean matchGroupingCriteria(CallHistoryItemModel t1){
            boolean result = false;

            if ((getCallHistoryItem().getCallerIdCount() != 2) && getCallHistoryItem().getHuntPilotNumber().equalsIgnoreCase("") &&
                    (t1.getCallHistoryItem().getCallerIdCount() != 2) && t1.getCallHistoryItem().getHuntPilotNumber().equalsIgnoreCase("")
                    && !getNumber().equalsIgnoreCase("") && getNumber().equals(t1.getNumber()) && getName().equals(t1.getName())) {
                
                if ((getDisposition() != 0) && (t1.getDisposition() != 0)) {
                    result = true;
                } else if (getDisposition() == t1.getDisposition()) {
                    result = true;
                }
            }
            return result;
         }
    }
    
    /**
     * Filled during static initialization by the service lookups at the top of the class.
     */
    static Class cachedITraceCmdClass;
    static Class cachedITraceClass;
    
    private TraceDefaults() {
    }
    
    
    /** Singleton */
    public static TraceDefaults getInstance() {
    	// Creates the instance on the first call and returns that same object afterwards.
    	if (instance == null) {
    		instance = new TraceDefaults();
    	}
    	return instance;   	  		
    }
    //loads all call history records, newest first
    static public TreeMap loadAllProperties() {
    	// Keys are AutoCallHistoryItem ordered newest first, and the values stay null. Calls with
    	// equal timestamps compare as 0, so the TreeMap keeps only the first one loaded, and
    	// received is loaded before missed and placed.
    	TreeMap tm  = new TreeMap();
    	
    	loadProperty(tm, "device.calls.received", "R");
    	loadProperty(tm, "device.calls.missed", "M");
        loadProperty(tm, "device.calls.placed", "P");
        
        return tm;
    }
    /**
     * Adds every call of one list with its type code; with the codes passed by loadAllProperties,
     * received calls with disposition 5 become RR and placed calls with disposition 6 become RP. A
     * missing property or any other RuntimeException stops loading of that list only, with a stack
     * trace when ERROR passes checkLevel.
     */
    static private void loadProperty(TreeMap tm, String propertyName, String type) {
    	try {
    		CallHistoryProperty CHP  = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty(propertyName);
    		int size = CHP.getNumberCalls();
    		for (int i = 0; i < size; i++) {
    			String disposition = type;
    			if (CHP.getCall(i).getCallDisposition() == 5 && type == "R") {
    				disposition = "RR";
    			}
    			if (CHP.getCall(i).getCallDisposition() == 6 && type == "P") {
    				disposition = "RP";
    			}
    			tm.put(new AutoCallHistoryItem(CHP.getCall(i), disposition), null);
    		}
    		CHP = null;
    	} catch (RuntimeException ex) {
    		
    		if (checkLevel(Level.ERROR)) {
            	traceInterface.printStackTrace(ex);
            }   
        } 
    }
    
    /**
     * Sorts by descending timestamp, returning -1 when this call is newer, so a TreeMap of these
     * iterates newest first.
     */
    public static class AutoCallHistoryItem implements Comparable {
    	private String type;
    	private CallHistoryProperty.CallHistoryItem call;
        
    	
        public AutoCallHistoryItem(CallHistoryProperty.CallHistoryItem it, String type) {
        	call = it;
        	this.type = type;
        }	
        	
        public int compareTo(Object obj) {

        	AutoCallHistoryItem item = (AutoCallHistoryItem) obj;
            long thisCallTime = call.getTimestamp();
            long otherCallTime = item.call.getTimestamp();
            return ((thisCallTime > otherCallTime) ? -1 : (thisCallTime == otherCallTime) ? 0 : 1);
        }
        
        public String getType() {
        	return type;
        }
        
        public CallHistoryProperty.CallHistoryItem getCall() {
        	return call;
        }
    }
    
    /**
     * One group of calls: call is the head, and combinedCallsList holds the head and every call
     * merged with it. finalList is filled only on the instance that runs the grouping.
     */
    public class CallHistoryCombinedCall {
        public CallHistoryItemModel call;
        public Vector combinedCallsList = new Vector();
        public Vector finalList = new Vector();
        
       /**
        * Groups consecutive calls that match the grouping criteria of the
        * first call of the current group.
        */
        public List createCombinedCallHistoryList(Vector dataArray) {
            // Requires a non-empty list of CallHistoryTemp sorted newest first. Each later call is
            // compared with the head of the current group, not with the previous call, and a
            // mismatch starts a new group. Example: A received, A placed, B, A missed gives the
            // groups [A, A], [B] and [A].
            int itr1 = 0, itr2 = 1;
            CallHistoryItemModel t1 = ((CallHistoryTemp)dataArray.get(itr1)).t;
            finalList.clear();
            CallHistoryCombinedCall finalCall = new CallHistoryCombinedCall();
            finalCall.call = ((CallHistoryTemp)dataArray.get(itr1)).t;
            finalCall.combinedCallsList.add(finalCall.call);
            finalCall.call.setCombinedCallCount(finalCall.combinedCallsList.size());
            finalList.add(finalCall);
            for (; itr2 < dataArray.size();) {
                CallHistoryItemModel t2 = ((CallHistoryTemp)dataArray.get(itr2)).t;
                if (t1.matchGroupingCriteria(t2)){
                    finalCall.combinedCallsList.add(t2);
                    finalCall.call.setCombinedCallCount(finalCall.combinedCallsList.size());
                    itr2++;
                } else {
                    itr1 = itr2;
                    itr2++;
                    t1 = ((CallHistoryTemp)dataArray.get(itr1)).t;
                    finalCall = new CallHistoryCombinedCall();
                    finalCall.call = ((CallHistoryTemp)dataArray.get(itr1)).t;
                    finalCall.combinedCallsList.add(finalCall.call);
                    finalCall.call.setCombinedCallCount(finalCall.combinedCallsList.size());
                    finalList.add(finalCall);
                }
            }
            return finalList;
        }        
    }
    
    /**
     * Runs the grouped summary with 'all', using the same listener state as shell requests.
     */
    public static String getCallhistoryGroupSummaryAll() {
    	return listener_groupsummary.userRequest("all");
    }
    
    /**
     * Accepts every string.
     */
    static boolean decide(String s) {
       return true;
    }
    
    /**
     * @return true if the given level is at or above the current trace level
     */
    public static boolean checkLevel(Level lvl) {
        // Compares against the threshold set through listener.setLevel, which is NOTICE until
        // changed.
        if (lvl.isGreaterOrEqual(TraceDefaults.level)) {
    	    return true;
    	}
    	return false;
    }
    
    /**
     * Loads a class by name and wraps a ClassNotFoundException as the cause of a
     * NoClassDefFoundError. Any Throwable is rethrown through rethrow, so checked exceptions pass
     * without a throws clause.
     */
    static Class loadClass(String name) {
		try {
			try {
				return Class.forName(name);
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
    
    /**
     * The cast to T is erased at run time, so the original Throwable is thrown unchanged; the
     * RuntimeException return type lets callers write 'throw rethrow(...)'.
     */
    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T)thrown; }
}
