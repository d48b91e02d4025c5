/*
 * Holds the call UI's trace setup: one shared trace level, handles to the trace-command and trace
 * services fetched through SystemManager while the class initializes, and debug, notice and warn
 * helpers that pass messages to the trace interface only when the level allows. Several trace
 * categories are paired with listeners. Every listener's setLevel writes the same shared level, so
 * the level set last by any of them governs every checkLevel call. The show-feature listener
 * builds a table of line keys from the call UI model's lines map, the show-session listener prints
 * one session or all of them, and the line-in-focus listener reads an integer property. The
 * service handles are resolved first during static initialization and cache the loaded interface
 * classes in two fields declared at the end of the class.
 */
package cip.callui;

import cip.callagent.CallControlState;
import cip.cfg.DeviceLines;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.IntegerProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * Class that defines the default trace class name and trace level. The trace class name is
 * {@link TraceDefaults#TRACE_NAME TRACE_NAME} and trace level is defaulted to
 * {@link Level#NOTICE NOTICE }
 * 
 */
public class TraceDefaults {
    /**
     * Single level shared by all listeners and by checkLevel; it starts at NOTICE and changes only
     * when some listener's setLevel is called.
     */
    private static Level level = Level.NOTICE;


    /** handle to service providing interface traceManager */
    static final Service traceManagerService = 
        SystemManager.getService(TraceDefaults.iTraceCmdClass == null ? TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")
                                                       : TraceDefaults.iTraceCmdClass);

    /** handle to service providing interface traceManager */
    static final ITraceCmd traceManager = 
        (ITraceCmd) traceManagerService.getInterface(TraceDefaults.iTraceCmdClass == null ? TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")
                                                                           : TraceDefaults.iTraceCmdClass);

    /** handle to service providing interface traceInterface */
    static final Service traceService = 
        SystemManager.getService(TraceDefaults.iTraceClass == null ? TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")
                                                      : TraceDefaults.iTraceClass);

    /** handle to trace interface */
    public static final ITrace traceInterface = 
        (ITrace) traceService.getInterface(TraceDefaults.iTraceClass == null ? TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")
                                                              : TraceDefaults.iTraceClass);

    /**
     * Package name used as the trace name of every Category built below, so all of these commands
     * are grouped under one trace owner.
     */
    static final String TRACE_NAME = "cip.callui";

    /**
     * Display name passed only to the debug category.
     */
    static final String TRACE_DISPLAYNAME = "CallUI";

    /**
     * Tooltip for the debug category; the other categories pass their own literals instead.
     */
    static final String TRACE_TOOLTIP = "";

    /** catagory object for trace command */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);

    /** trace command listener */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

        /** method used by trace manager to set trace level */
        public void setLevel(Level pLevel) {
            // Writes the shared class-wide level, so this also changes what the other listeners'
            // checks see.
            level = pLevel;
        };

        // The debug category takes no user commands; returning null gives the trace manager no
        // output text.
        public String userRequest(final String cmd) {
            return null;
        }

    };

    /**
     * Sub-command word for the "show" category; the listener below expects either "all" or a
     * 1-based key number as its argument.
     */
    static final String SHOWFEATURE = "feature";

    /** catagory object for trace command */
    static final Category category_showfeature = new Category(TRACE_NAME, "show", SHOWFEATURE, "", "", "");

    /** trace command listener */
    static TraceCmdListenerIF listener_showfeature = new TraceCmdListenerIF() {

        /** method used by trace manager to set trace level */
        public void setLevel(Level pLevel) {
            // Same shared level as the other listeners; there is no separate level per category.
            level = pLevel;
        };

        // Builds a tab-separated table with one row per matching key slot from 1 to the effective
        // line feature count. For each slot it scans every line model in the map. cmd must be
        // non-null, because it is compared with equals before anything else.
        public String userRequest(final String cmd) {
            // The lines map is read fresh on each request, so the table shows the model's state at
            // the moment the command runs.
            Map lineModelMap = CallUi.getCallUIModel().getLinesMap();
            // Upper bound of the slot loop and of the accepted key number; with 0, only the header
            // is produced for "all".
            int maxLineFeatureCount = DeviceLines.getEffectiveLineFeatureCount();
            // "all" is matched case-sensitively here, unlike the session command, which uses
            // equalsIgnoreCase.
            if (!cmd.equals("all"))
            {
                int cmdInt = 0;

                try {
                    // Parses the trimmed argument. For example "abc" throws NumberFormatException
                    // and returns the usage text, while "3" gives 3.
                    cmdInt = Integer.valueOf(cmd.trim()).intValue();
                } catch (NumberFormatException e) {
                    return "\ncommand failed\n" + "Usage:\n" + "show feature <all/#>\n";
                }

                // Rejects out-of-range slots before any table is built. With 8 feature keys, "0"
                // and "9" both return the no-match message, while "8" goes on.
                if (cmdInt <= 0 || cmdInt > maxLineFeatureCount) {
                    return "No matching feature keys found\n";
                }
            }

            // StringBuffer starts empty; the leading newline keeps the header off the command echo
            // line.
            StringBuffer buff = new StringBuffer("");
            buff.append("\n");

            // Column order is Inst, Type, Label, State, Feature. Each row below pads its fields to
            // widths 5, 6, 33, about 10 to 12 and then free text to line up with this header.
            buff.append("Inst \tType  \tLabel                            \tState     \tFeature");
            buff.append("\n");
            // i is declared outside the loop, but only the loop uses it.
            int i = 0;
            // Slots are 1-based and visited in order, so the output is sorted by key number
            // whatever the map's iteration order.
            for (i = 1; i <= maxLineFeatureCount; i++) {
                // Stays true only if no model in the map occupies slot i; this decides whether the
                // bare slot number is printed below.
                boolean emptyKey = true;
                // Linear scan of all models for each slot, so the cost is slots times models.
                for (Iterator lines = lineModelMap.values().iterator(); lines.hasNext();) {
                    LineItemModel lineModel = (LineItemModel) lines.next();
                    // Null map values are skipped rather than treated as an occupied slot.
                    if (lineModel == null) {
                        continue;
                    }

                    // Model indexes are 0-based and slots 1-based: a model with index 0 fills slot
                    // 1.
                    if (lineModel.getIndex() + 1 == i) {
                        emptyKey = false;
                        // The slot counts as occupied even when it is not printed; printing
                        // happens only for "all" or for the exact slot asked for.
                        if (cmd.equals("all") || cmd.equals(String.valueOf(i))) {
                            // Instance column, passed with width 5 to line up under "Inst".
                            buff.append(StringUtil.formatStringByLengthSpaces(i + "", 5));
                            buff.append("\t");
                            // key types: 0 = line, 1 = speed dial, 3 = service URL, anything else = feature key
                            if (lineModel.getLineKeyType() == 0) {

                                // Line keys show ICOMM for line type 2 and LINE for every other
                                // type; both tags are six characters wide.
                                if (lineModel.getLineType() == 2) {
                                    buff.append("ICOMM ");
                                }
                                else {
                                    buff.append("LINE  ");
                                }
                                // Label column width 33, shared by every key type so the State
                                // column stays aligned.
                                buff.append("\t");                                buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));

                                buff.append("\t");
                                // Only plain line keys show a call state; it is mapped to text by
                                // SimpleFilterState.
                                String state = SimpleFilterState.mapStateToString(lineModel.getCallState());

                                buff.append(StringUtil.formatStringByLengthSpaces(state, 12));
                                buff.append("\t");
                            }
                            else if (lineModel.getLineKeyType() == 1) {
                                // Speed dial rows carry no state or feature, so a bare "-" fills
                                // the State column.
                                buff.append("SPEED ");
                                buff.append("\t");
                                buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                buff.append("\t");
                                buff.append("-");
                                buff.append("\t");

                            }
                            else if (lineModel.getLineKeyType() == 3) {
                                // Service URL rows are laid out the same way as speed dial rows,
                                // with a "-" state.
                                buff.append("SURL  ");
                                buff.append("\t");
                                buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                buff.append("\t");
                                buff.append("-");
                                buff.append("\t");

                            }
                            else {
                                // Feature IDs not listed here add nothing after the instance
                                // column, so such a row holds only the slot number and a tab.
                                switch (lineModel.getFeatureID()) {

                                    case 1:
                                        // Programmable keys have no state, so State is a padded
                                        // "-" and the last column names the feature.
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("REDIAL");
                                        break;

                                    case 134:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("CALLBACK");
                                        break;

                                    case 143:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("QUEUESTATUS");
                                        break;

                                    // dynamic feature state 5 means the feature is switched on
                                    case 129:
                                        // Dynamic features show ON or OFF from the model's dynamic
                                        // feature state; any state other than the ON constant
                                        // reads OFF.
                                        buff.append("DFEAT ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        // The states variable is declared in this case and reused
                                        // by later cases of the same switch block; wrapping this
                                        // case in braces or moving the declaration would stop
                                        // those cases from compiling.
                                        String states = (lineModel.getDynamicFeatureState() == LineItemModel.DFEAT_STATE_ON)
                                                                                                                    ? StringUtil.formatStringByLengthSpaces("ON",
                                                                                                                                                           10)
                                                                                                                    : StringUtil.formatStringByLengthSpaces("OFF",
                                                                                                                                                           10);
                                        buff.append(states);
                                        buff.append("\t");
                                        buff.append("MOBILITY");
                                        break;

                                    case 130:
                                        buff.append("DFEAT ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        // Reuses the states variable; assigning it here before use
                                        // is valid even when case 129 did not run.
                                        states = (lineModel.getDynamicFeatureState() == LineItemModel.DFEAT_STATE_ON) ? StringUtil.formatStringByLengthSpaces("ON",
                                                                                                                                                               10)
                                                                                                                   : StringUtil.formatStringByLengthSpaces("OFF",
                                                                                                                                                          10);
                                        buff.append(states);
                                        buff.append("\t");
                                        buff.append("DND");
                                        break;

                                    case 139:
                                        buff.append("DFEAT ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        // Same ON test as the other dynamic features, but shown as
                                        // LOGIN or LOGOUT.
                                        states = (lineModel.getDynamicFeatureState() == LineItemModel.DFEAT_STATE_ON)
                                                                                                                    ? StringUtil.formatStringByLengthSpaces("LOGIN",
                                                                                                                                                           10)
                                                                                                                    : StringUtil.formatStringByLengthSpaces("LOGOUT",
                                                                                                                                                           10);

                                        buff.append(states);
                                        buff.append("\t");
                                        buff.append("HLOG");
                                        break;

                                    case 19:
                                        buff.append("DFEAT ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        states = (lineModel.getDynamicFeatureState() == LineItemModel.DFEAT_STATE_ON)
                                                                                                                    ? StringUtil.formatStringByLengthSpaces("ON",
                                                                                                                                                           10)
                                                                                                                    : StringUtil.formatStringByLengthSpaces("OFF",
                                                                                                                                                           10);
                                        buff.append(states);
                                        buff.append("\t");
                                        buff.append("PRIVACY");
                                        break;

                                    case 133:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("QRT");
                                        break;

                                    case 123:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("MEETME");
                                        break;

                                    case 27:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("MCID");
                                        break;

                                    case 159:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("RECORD");
                                        break;

                                    // lamp states: 1 = idle, 2 = busy, 3 = do not disturb, 4 = alerting
                                    case 21:
                                        buff.append("DFEAT ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");

                                        // The branches are checked in order, and the ALERTING
                                        // constant is tested before the literal 3, so any state
                                        // that equals it reads ALERTING. Unmatched states print
                                        // "-".
                                        if (lineModel.getDynamicFeatureState() == 1) {
                                            buff.append(StringUtil.formatStringByLengthSpaces("IDLE", 10));
                                        }
                                        else if (lineModel.getDynamicFeatureState() == 2) {
                                            buff.append(StringUtil.formatStringByLengthSpaces("BUSY", 10));
                                        }
                                        else if (lineModel.getDynamicFeatureState() == LineItemModel.DFEAT_STATE_BLF_ALERTING) {
                                            buff.append(StringUtil.formatStringByLengthSpaces("ALERTING",
                                                                                              10));
                                        }
                                        else if (lineModel.getDynamicFeatureState() == 3) {
                                            buff.append(StringUtil.formatStringByLengthSpaces("DND", 10));
                                        }
                                        else {
                                            buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        }
                                        buff.append("\t");
                                        buff.append("BLF_SD");
                                        break;

                                    case 22:
                                        buff.append("DFEAT ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");

                                        // Unlike case 21 there is no DND branch, so state 3 falls
                                        // through to "-" here unless it equals the ALERTING
                                        // constant.
                                        if (lineModel.getDynamicFeatureState() == 1) {
                                            buff.append(StringUtil.formatStringByLengthSpaces("IDLE", 10));
                                        }
                                        else if (lineModel.getDynamicFeatureState() == 2) {
                                            buff.append(StringUtil.formatStringByLengthSpaces("BUSY", 10));
                                        }
                                        else if (lineModel.getDynamicFeatureState() == LineItemModel.DFEAT_STATE_BLF_ALERTING) {
                                            buff.append(StringUtil.formatStringByLengthSpaces("ALERTING",
                                                                                              10));
                                        }
                                        else {
                                            buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        }
                                        buff.append("\t");
                                        buff.append("DCP");
                                        break;

                                    case 128:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("GPICKUP");
                                        break;

                                    case 135:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("OPICKUP");
                                        break;

                                    case 126:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("PARK");
                                        break;

                                    case 127:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("PICKUP");
                                        break;

                                    case 140:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("ALLCALLS");
                                        break;

                                    case 141:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("ANSWER");
                                        break;

                                    case 142:
                                        buff.append("PLK   ");
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces(lineModel.getLabel(), 33));
                                        buff.append("\t");
                                        buff.append(StringUtil.formatStringByLengthSpaces("-", 10));
                                        buff.append("\t");
                                        buff.append("ALERTINGCALLS");
                                        break;
                                }
                            }
                            // Ends the row for every key type, including unlisted feature IDs.
                            buff.append("\n");

                            // For a single-slot request, stops scanning after the first model
                            // found in that slot. For "all", every model sharing the slot's index
                            // prints its own row.
                            if (cmd.equals(String.valueOf(i))) {
                                // Leaves only the model loop; the outer slot loop still runs to
                                // the end, but later slots print nothing because cmd no longer
                                // matches.
                                break;
                            }
                        }
                    }
                }

                // Same filter as the row print, so an empty slot is shown only when it was
                // requested. For example, "all" with nothing in slot 4 adds the line "4".
                if (cmd.equals("all") || cmd.equals(String.valueOf(i))) {
                    if (emptyKey) {
                        buff.append(i);
                        buff.append("\n");
                    }
                }
            }
            // The result always begins with a newline and the header line unless an early error
            // string was returned.
            return buff.toString();
        }

    };

    /** trace command: show line-in-focus */
    static final String SHOWLINEINFOCUS = "line-in-focus";

    /**
     * Help text passed to the category as both its help and description arguments.
     */
    static final String TRACE_SHOWLINEINFOCUS_HELP = "show line-in-focus";

    /** catagory object for trace command */
    static final Category category_showlineinfocus = new Category(TRACE_NAME,
                                                                 "show", SHOWLINEINFOCUS,
                                                                 TRACE_SHOWLINEINFOCUS_HELP,
                                                                 TRACE_SHOWLINEINFOCUS_HELP, "");

    /** trace command listener */
    static TraceCmdListenerIF listener_showlineinfocus = new TraceCmdListenerIF() {

        /** method used by trace manager to set trace level */
        public void setLevel(Level pLevel) {
            // Writes the same shared level as the other listeners.
            level = pLevel;
        };

        // Ignores cmd and returns the line-in-focus index as text, or an empty string if the
        // property read fails.
        public String userRequest(final String cmd) {
            StringBuffer buff = new StringBuffer("");
            try {
                // Reads the active filter property as an IntegerProperty. A missing property or
                // one of another type throws here and is caught below.
                int LIFindex = ((IntegerProperty) SystemManager.getPropertyManager()
                                                                 .getProperty("device.sessionui.activefilter")).getValue();
                // Only reached on success, so on failure buff stays empty.
                buff.append(LIFindex);
            } catch (Exception ex) {
                // The stack trace is printed only when ERROR passes the shared level check;
                // otherwise the failure is silent apart from the empty result.
                if (checkLevel(Level.ERROR))
                    traceInterface.printStackTrace(ex);
            }
            return buff.toString();
        }

    };

    /**
     * Sub-command word for "show"; the listener accepts a session number or "all".
     */
    static final String SHOWSESSION = "session";

    /** Trace Category Show Session */
    static final Category category_showsession = new Category(TRACE_NAME, "show", SHOWSESSION, "", "",
                                                             "");

    /** Trace Category Show Session Listener */
    static TraceCmdListenerIF listener_showsession = new TraceCmdListenerIF() {

        // Writes the same shared level as the other listeners.
        public void setLevel(Level pLevel) {
            level = pLevel;
        }

        // Three outcomes: an integer prints one session's details, "all" (any case) prints one
        // summary row per session, and anything else returns usage text. Output begins with a
        // newline.
        public String userRequest(String cmd) {
            StringBuffer buff = new StringBuffer("\n");

            // The integer test is made before the "all" check, so numeric input never reaches the
            // listing.
            if (StringUtil.isInteger(cmd)) {
                // Parsed only after StringUtil.isInteger accepted cmd.
                int cmdInt = Integer.parseInt(cmd);
                Map sessions = CallUi.getCallUIModel().getSessions();
                // Bounds check against the session count. With 3 sessions, "0" and "4" return the
                // no-match message. A number in range still prints nothing if no session has that
                // 1-based index.
                if (cmdInt < 1 || cmdInt > sessions.size()) {
                    return "No matching session found\n";
                }

                // Holds the last session looked at; it is only used inside the matching branch.
                SessionItemModel session = null;
                for (Iterator sessionsIt = sessions.values().iterator(); sessionsIt.hasNext();) {
                    session = (SessionItemModel) sessionsIt.next();
                    // Session indexes are 0-based and the command is 1-based: cmd "1" matches
                    // index 0.
                    if (cmdInt == session.getIndex() + 1) {
                        buff.append("Session Instance : " + cmdInt + "\n");
                        // Persona is the session's line instance.
                        buff.append("Persona          : " + session.getLineInstance() + "\n");

                        // data types: 0 = new call, 2 = missed calls, 3 = call history, 4 = active call
                        switch (session.getDataType()) {
                            // Idle session kinds print one reference line; case 2 also prints the
                            // session count as its label.
                            case 0:
                                buff.append("Call Reference   : New Call Idle Session");
                                break;

                            case 2:
                                buff.append("Call Reference   : Missed Calls Idle Session" + "\n");
                                buff.append("Primary Label    : " + session.getCount());
                                break;

                            case 3:
                                buff.append("Call Reference   : Call History Idle Session");
                                break;

                            case 4:
                                // Active-call sessions print their call id, state, labels,
                                // duration and security.
                                buff.append("Call Inst ID     : " + session.getCallId() + "\n");
                                buff.append("State            : "
                                         + CallControlState.getState(session.getCallState()) + "\n");
                                buff.append("Primary Label    : " + session.getPrimaryLabel() + "\n");
                                buff.append("Secondary Label  : " + session.getSecondaryLabel() + "\n");
                                buff.append("Duration         : " + session.getDuration(true) + "\n");
                                buff.append("Secure           : " + (session.isSecured() ? "yes" : "no") + "\n");
                                buff.append("Call Reference   : "
                                         + (session.getCallHandle().getValue() & 0x0000FFFF) + "\n");
                                buff.append("Global Call Id   : ");
                                break;
                        }
                        // Closes the detail block for any data type, including ones with no case,
                        // which print only the instance and persona lines.
                        buff.append("\n");
                        // Stops at the first session with the requested index.
                        break;
                    }
                }
            }
            else if (cmd.equalsIgnoreCase("all")) {
                Map sessions = CallUi.getCallUIModel().getSessions();
                SessionItemModel session = null;

                // Column header for the per-session summary rows below; widths 4, 7, 10 and 16
                // match it.
                buff.append("Id  CallId Ref       State           Labels\n");
                for (Iterator sessionsIt = sessions.values().iterator(); sessionsIt.hasNext();) {

                    session = (SessionItemModel) sessionsIt.next();
                    // Id column is the 1-based index padded to width 4, printed for every session
                    // whatever its data type.
                    buff.append(StringUtil.formatStringByLengthSpaces((session.getIndex() + 1) + "", 4));
                    switch (session.getDataType()) {
                        case 4:
                            // Only active-call sessions fill CallId, Ref, State and Labels; the
                            // other types print a short marker in place of those columns.
                            buff.append(StringUtil.formatStringByLengthSpaces(session.getCallId() + "", 7));
                            // Same low-16-bit reference as the single-session view.
                            buff.append(StringUtil.formatStringByLengthSpaces((session.getCallHandle().getValue() & 0x0000FFFF)
                                                                                                                             + "",
                                                                             10));
                            buff.append(StringUtil.formatStringByLengthSpaces(CallControlState.getState(session.getCallState())
                                                                                                                               .toString(),
                                                                             16));
                            // The secondary label is added after a comma only if it is not blank
                            // after trimming. For example, "Bob" and "  " give "Bob", while "Bob"
                            // and "x100" give "Bob,x100".
                            buff.append(session.getPrimaryLabel()
                                     + (session.getSecondaryLabel().trim().length() == 0 ? "" : ","
                                                                                               + session.getSecondaryLabel()));
                            break;

                        case 2:
                            // Missed-call sessions print M and their count; history is H, new call
                            // is N, and other types print only the id.
                            buff.append("M " + session.getCount());
                            break;

                        case 3:
                            buff.append("H");
                            break;

                        case 0:
                            buff.append("N");
                            break;

                    }
                    buff.append("\n");
                }
            }
            else {
                // Neither a number nor "all" (for example "abc" or an empty argument) gives this
                // usage text.
                return "\ncommand failed\n" + "Usage:\n" + "show session <all/#>\n";
            }
            return buff.toString();
        }
    };

    /**
     * utility function that decides whether the given category satisfies a set of predefined conditions, such as if
     * it is allowed to be registered for the given interface or service.
     * 
     * @param category category to be evaluated
     */
    public static boolean decide(String category) {
        // Returns true for every category, so callers never filter on it.
        return true;
    }

    /** Checks if the given level is equal or greater than current trace level. */
    public static boolean checkLevel(Level pLevel) {
        // Compares the requested level with the shared level; the result changes as soon as any
        // listener's setLevel runs.
        return pLevel.isGreaterOrEqual(level);
    }

    /** Trace debug message only if pLevel="DEBUG" */
    protected static void debug(Object obj, String category, String message) {
        // DEBUG output is produced only when Level.DEBUG passes the shared level check.
        if (checkLevel(Level.DEBUG)) {
            // The caller's runtime class name is used as the trace source, so obj must be
            // non-null.
            traceInterface.debug(obj.getClass().getName(), category, message);
        }
    }

    /** Trace notice message only if pLevel="NOTICE" */
    protected static void notice(Object obj, String category, String message) {
        // NOTICE is the default level, and the message is sent only when NOTICE passes checkLevel.
        if (checkLevel(Level.NOTICE)) {
            // The runtime class name is used as the source, as in debug.
            traceInterface.notice(obj.getClass().getName(), category, message);
        }
    }

    /** Trace warning message only if pLevel="WARN" */
    protected static void warn(Object obj, String category, String message) {
        // Same gate and source rule as debug and notice, at WARN.
        if (checkLevel(Level.WARN)) {
            traceInterface.warn(obj.getClass().getName(), category, message);
        }
    }

    public static String getFeature(String feature) {
        // Returns exactly the show-feature command's output, so callers get the same table, "all"
        // handling and error strings.
        return listener_showfeature.userRequest(feature);
    }

    /**
     * Private because every member is static; the class is never instantiated.
     */
    private TraceDefaults() {
        super();
    }

	/**
	 * No initializer on purpose. The service fields above run first in textual order and store the
	 * loaded class here, and an explicit "= null" would wipe that value after they had set it.
	 */
	static Class iTraceCmdClass;

	/**
	 * Filled during initialization of traceService, then reused by traceInterface.
	 */
	static Class iTraceClass;

	/** Loads the named class, turning a missing class into a NoClassDefFoundError. */
	static Class loadClass(String className) {
		// Called from static field initializers, so it runs the first time TraceDefaults is
		// initialized.
		try {
			// Loads the class through Class.forName by its fully qualified name.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error with the original cause attached. Because it is an Error, it
			// leaves the static initializer as is rather than wrapped, and TraceDefaults cannot be
			// initialized.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
