/*
 * Answers the call agent's text trace commands: each Category names a "show", "debug" or "dial"
 * command, and the matching TraceCmdListenerIF turns its argument into a text reply about lines,
 * calls, timers, UI windows, the header, toasts, line filters or phone information. Each report is
 * rebuilt on every request from live state in CallAgent, CallUi, the property manager and
 * SystemManager services. The dial listener does not report anything; it starts a call by passing
 * a "Dial" or "DialLine" URI to UriRegistry. All listeners share one static trace level, which
 * setLevel updates and checkLevel reads before warnings or stack traces are printed. Service
 * interfaces are found by class name through loadClass, and the Class values are cached in static
 * fields.
 */
package cip.callagent;

import cip.app.Application;
import cip.app.INotifier;
import cip.callui.CallUi;
import cip.callui.DialStringHandler;
import cip.callui.LineItemModel;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ComponentApplication;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;
import cip.edge.EdgeUtilities;
import cip.edge.NativeEdge;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.prefs.AllCallsAvailableFilterProperty;
import cip.prefs.AllCallsFilterProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.push.UriRegistry;
import cip.qt.JniNativeQtApi;
import cip.sessionmgr.impl.FeaturePolicyHandler;
import cip.setg.IPAddressingModeProperty;
import cip.srvc.XsiModel;
import cip.sys.IUpgradeService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.StringUtil;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TraceDefaults
{

    // ~ Static fields/initializers

    private static Level level = Level.NOTICE;
    /**
     * The four trace fields look up the trace command and trace interfaces through SystemManager
     * during class initialization, filling traceCmdClass and traceClass on first use. Those cache
     * fields are declared further down with no initializer, so the values stored here are not
     * reset later in static initialization. If a class name cannot be resolved, loadClass throws
     * NoClassDefFoundError and initialization of this class fails.
     */
    static final Service traceManagerService = SystemManager
            .getService((TraceDefaults.traceCmdClass != null) ? TraceDefaults.traceCmdClass : (TraceDefaults.traceCmdClass = loadClass("cip.logger.ITraceCmd")));
    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService
            .getInterface((TraceDefaults.traceCmdClass != null) ? TraceDefaults.traceCmdClass : (TraceDefaults.traceCmdClass = loadClass("cip.logger.ITraceCmd")));
    static final Service traceService = SystemManager
            .getService((TraceDefaults.traceClass != null) ? TraceDefaults.traceClass : (TraceDefaults.traceClass = loadClass("cip.logger.ITrace")));
    static final ITrace traceInterface = (ITrace)traceService
            .getInterface((TraceDefaults.traceClass != null) ? TraceDefaults.traceClass : (TraceDefaults.traceClass = loadClass("cip.logger.ITrace")));
    static final String TRACE_NAME = "cip.callagent";
    static final String TRACE_DISPLAYNAME = "CallAgent";
    static final String TRACE_TOOLTIP = "";
    /**
     * Debug category under the "cip.callagent" trace name; most show categories below use the same
     * trace name, while the two line filter categories use "auto.ShowLineFilters".
     */
    static final Category category = new Category(
            TRACE_NAME,
            "debug",
            TRACE_DISPLAYNAME,
            TRACE_TOOLTIP);
    static final String SHOWLINE = "line";
    static final Category category_showline = new Category(
            TRACE_NAME,
            "show",
            SHOWLINE,
            "",
            "",
            "");
    static final String TRACE_NAME_FILTER = "auto.ShowLineFilters";
    static final String SHOWLINEFILTERSALL = "line filters all";
    /**
     * The help strings expand to "show line filters all" and "show line filter <index>"; the
     * second is also appended to every failure reply of listener_showlinefilter.
     */
    static final String TRACE_HELP_FILTERS_ALL = "show " + SHOWLINEFILTERSALL;
    static final String SHOWLINEFILTERINDEX = "line filter";
    static final String TRACE_HELP_FILTER_INDEX = "show " + SHOWLINEFILTERINDEX + " <index>";
    static final Category category_showlinefilter = new Category(
            TRACE_NAME_FILTER,
            "show",
            SHOWLINEFILTERINDEX,
            TRACE_HELP_FILTER_INDEX,
            TRACE_HELP_FILTER_INDEX,
            "");
    static final Category category_showlinefiltersall = new Category(
            TRACE_NAME_FILTER,
            "show",
            SHOWLINEFILTERSALL,
            TRACE_HELP_FILTERS_ALL,
            TRACE_HELP_FILTERS_ALL,
            "");

    /**
     * Window name that listener_showwindowdetail accepts even when no active application supplied
     * a focus model.
     */
    static final String NOTIFICATIONALERT = "NotificationAlert";

    static final String SHOWCALL = "call";
    static final Category category_showcall = new Category(
            TRACE_NAME,
            "show",
            SHOWCALL,
            "",
            "",
            "");
    static final String SHOWFEATURE = "feature";
    static final Category category_showfeature = new Category(
            TRACE_NAME,
            "show",
            SHOWFEATURE,
            "",
            "",
            "");
    static final String SHOWTIMER = "timer";
    static final Category category_showtimer = new Category(
            TRACE_NAME,
            "show",
            SHOWTIMER,
            "",
            "",
            "");
    /**
     * The help text is fixed once, at class initialization: with URI dialing supported it reads
     * "dial dn <number/SIP URI>", otherwise "dial dn <number> [line number]", which matches the
     * argument forms listener_dial accepts.
     */
    static final Category category_dial = new Category(
            TRACE_NAME,
            "dial",
            "dn",
            "dial " + "dn " + ((DeviceNetworkCapabilities.supportURIDialing()) ? "<number/SIP URI>" : "<number> [line number]"),
            "",
            "");
    /**
     * Replies with the timer manager's dump and ignores the argument. Like most listeners here,
     * its setLevel writes the single static level shared by all listeners, so the last level set
     * through any category controls checkLevel everywhere.
     */
    static TraceCmdListenerIF listener_showtimer = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
            level = theLevel;
        }

        public String userRequest(String theString)
        {
            return getTimers();
        }

    };

    private static final char BYTE_ORDER = '\uFEFF';
    private static final char FFFF = '\uFFFF';
    static TraceCmdListenerIF defaultListener = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
        }

        public String userRequest(String theString)
        {
            return null;
        }

    };
    /**
     * Only passes level changes into the shared field; its userRequest gives no reply text.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
            level = theLevel;
        }

        public String userRequest(String theString)
        {
            return null;
        }

    };
    /**
     * Hands the argument straight to getLines, so "all" yields the line table and a number yields
     * one line's details.
     */
    static TraceCmdListenerIF listener_showline = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
            level = theLevel;
        }

        public String userRequest(String theString)
        {
            return getLines(theString);
        }

    };
    /**
     * Dials from a trace command. The argument is a number or URI, optionally followed by a line
     * number. Success returns an empty string. Every failure, including an exception from
     * validation, parsing or executeUri, returns "\ncommand failed\n".
     */
    static TraceCmdListenerIF listener_dial = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
            level = theLevel;
        }

        public String userRequest(String theString)
        {
            String command = theString.trim();
            try
            {
                if (command != null && !command.equals(""))
                {
                    // Without URI dialing support, any "@" rejects the command before the target
                    // is validated.
                    if ((!DeviceNetworkCapabilities.supportURIDialing()) && command.indexOf("@") > -1)
                    {
                        return "\ncommand failed\n";
                    }

                    // firstPart starts as the whole argument and is narrowed only when the trimmed
                    // command holds a space. For example, "5551234   2 extra" splits into
                    // "5551234" and "2": leading spaces are stripped from the remainder, which is
                    // then cut at its next space, so anything after the line number is dropped.
                    String firstPart = theString;
                    String secondPart = null;
                    if (command.indexOf(" ") > -1)
                    {
                        firstPart = command.substring(0, command.indexOf(
                                " "));
                        secondPart = command.substring(command.indexOf(
                                " "));
                        while (secondPart.startsWith(" "))
                        {
                            secondPart = secondPart.substring(1);
                        }
                        if (secondPart.indexOf(" ") > -1)
                        {
                            secondPart = secondPart.substring(0,
                                    secondPart.indexOf(" "));
                        }
                    }

                    // The target must pass either URI or directory-number validation. "5551234 2"
                    // becomes the URI "DialLine:2:5551234", and "5551234" alone becomes
                    // "Dial:5551234".
                    if (DialStringHandler.validURI(firstPart, false)
                            || DialStringHandler.validDN(firstPart))
                    {
                        if (secondPart != null)
                        {
                            // parseInt runs before executeUri, so a non-numeric line number such
                            // as "5551234 x" throws into the catch below and no dial is issued.
                            int lineNumber = Integer.parseInt(secondPart);
                            UriRegistry.executeUri("DialLine:" + lineNumber + ":" + firstPart);
                        }
                        else
                        {
                            UriRegistry.executeUri("Dial:" + firstPart);
                        }
                        return "";
                    }
                    else
                    {
                        return "\ncommand failed\n";
                    }
                }
                else
                {
                    return "\ncommand failed\n";
                }
            }
            catch (Exception e)
            {
                return "\ncommand failed\n";
            }
        }

    };
    /**
     * Hands the argument to getCalls, which expects "summary" or "detail" followed by a filter.
     */
    static TraceCmdListenerIF listener_showcall = new TraceCmdListenerIF()
    {

        public void setLevel(Level theLevel)
        {
            level = theLevel;
        }

        public String userRequest(String theString)
        {
            return getCalls(theString);
        }

    };
    static TraceCmdListenerIF listener_showfeature = new TraceCmdListenerIF()
    {

        public void setLevel(Level theLevel)
        {
            level = theLevel;
        }

        private String getPLKFeatureName(int featureID)
        {
            switch (featureID)
            {
            case 1:
                return "REDIAL";
            case 3:
                return "HOLD";
            case 4:
                return "TRANSFER";
            case 5:
                return "CFWDALL";
            case 27:
                return "MCID";
            case 104:
                return "CME_CONF";
            case 123:
                return "MEETME";
            case 125:
                return "CONF";
            case 126:
                return "PARK";
            case 127:
                return "PICKUP";
            case 128:
                return "GPICKUP";
            case 129:
                return "MOBILITY";
            case 131:
                return "CONFLIST";
            case 132:
                return "RMVLAST";
            case 133:
                return "QRT";
            case 134:
                return "CALLBACK";
            case 135:
                return "OPICKUP";
            case 137:
                return "NEWCALL";
            case 138:
                return "ENDCALL";
            case 139:
                return "HLOG";
            case 143:
                return "QSTATUS";
            default:
                return " ";
            }
        }

        public String userRequest(String theString)
        {
            return null;
        }

    };

    static final String SHOWUIWINDOWALL = "ui window all";
    static final String SHOWUIWINDOWFOCUS = "ui window in-focus";
    static final String SHOWUIWINDOWDETAIL = "ui window detail";
    static final String SHOWUIWINDOWEXPANDED = "ui window expanded";
    static final String SHOWUITOAST = "ui window toast";
    static final String SHOWUIHEADER = "ui header";
    static final Category category_showuiwindow = new Category(
            TRACE_NAME,
            "show",
            SHOWUIWINDOWALL,
            "",
            "",
            "");
    static final Category category_showuiwindowfocus = new Category(
            TRACE_NAME,
            "show",
            SHOWUIWINDOWFOCUS,
            "",
            "",
            "");
    static final Category category_showuiwindowdetail = new Category(
            TRACE_NAME,
            "show",
            SHOWUIWINDOWDETAIL,
            "",
            "",
            "");
    static final Category category_showuiwindowexpanded = new Category(
            TRACE_NAME,
            "show",
            SHOWUIWINDOWEXPANDED,
            "",
            "",
            "");
    static final Category category_showuitoast = new Category(
            TRACE_NAME,
            "show",
            SHOWUITOAST,
            "",
            "",
            "");
    static final Category category_showuiheader = new Category(
            TRACE_NAME,
            "show",
            SHOWUIHEADER,
            "",
            "",
            "");
    /**
     * Lists every window through getUiWindow and ignores both the argument and level changes.
     */
    static TraceCmdListenerIF listener_showuiwindow = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
        }

        public String userRequest(String theString)
        {
            return getUiWindow();
        }

    };
    /**
     * Replies with the same detail output as "show ui window detail", using the name of the window
     * in focus.
     */
    static TraceCmdListenerIF listener_showwindowfocus = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
            level = theLevel;
        }

        public String userRequest(String theString)
        {
            String content = "";
            try
            {
                // Takes the focus model of the application in focus. For an XsiModel, the full
                // display name of its view replaces the model name, matching how
                // listener_showwindowdetail names windows. A RuntimeException, including a failed
                // cast of the focused application, is traced at ERROR and leaves an empty reply.
                SLTaskModel taskContainer = ((ComponentApplication)SystemManager.getApplicationManager()
                        .getApplicationInFocus()).getTaskContainer();
                String name = taskContainer.theFocusModel.getName();
                if (taskContainer.theFocusModel instanceof XsiModel)
                {
                    name = ((XsiModel)taskContainer.theFocusModel).getView().getFullDisplay().getName();
                }
                content = listener_showwindowdetail.userRequest(name);
            }
            catch (RuntimeException e)
            {
                if (checkLevel(Level.ERROR))
                {
                    traceInterface.printStackTrace(e);
                }
            }
            return content;
        }

    };
    /**
     * Looks up a window by name and returns the Qt provider's detail text for it. An empty name
     * returns the usage text.
     */
    static TraceCmdListenerIF listener_showwindowdetail = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
            level = theLevel;
        }

        public String userRequest(String theString)
        {
            String content = "";
            if (theString.equals(""))
            {
                return "\ncommand failed\nUsage:\nshow ui window detail <name>\n";
            }
            try
            {
                Application[] apps = SystemManager.getApplicationManager().getApplications();
                SLComponentModel focusModel = null;
                // Only active applications are examined; inactive ones are logged at WARN with
                // their short name. Names are compared without regard to case. The loop stops at
                // the first match; without a match, focusModel keeps the focus model of the last
                // active application.
                for (int i = 0; i < apps.length; i++)
                {
                    if (((ComponentApplication)apps[i]).isActive())
                    {
                        focusModel = ((ComponentApplication)apps[i]).getTaskContainer().theFocusModel;
                        String name = focusModel.getName();
                        if (focusModel instanceof XsiModel)
                        {
                            name = ((XsiModel)focusModel).getView().getFullDisplay().getName();
                        }
                        if (name.equalsIgnoreCase(theString))
                        {
                            break;
                        }
                    }
                    else if (checkLevel(Level.WARN))
                    {
                        traceInterface.warn(getClass().getName(), "userRequest",
                                apps[i].getShortName());
                    }
                }
                // A missing match by itself does not fail the command. The reply fails only when
                // no application was active and the name is not NotificationAlert. In every other
                // case the name goes on to QtProvider.showCommand.
                if (focusModel == null && !theString.equalsIgnoreCase(NOTIFICATIONALERT))
                {
                    return "\ncommand failed\n";
                }
                String detail = QtProvider.showCommand(1, theString);
                content += detail;
                content += "\n";
                return content;
            }
            catch (Exception e)
            {
                // Any exception, such as a failed ComponentApplication cast, is traced at ERROR
                // and turned into the failure reply.
                if (checkLevel(Level.ERROR))
                {
                    traceInterface.printStackTrace(e);
                }
                return "\ncommand failed\n";
            }
        }

    };
    static TraceCmdListenerIF listener_showwindowexpanded = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
            level = theLevel;
        }

        // Passes the argument unchanged to the native Qt API with mode 2 and returns its text as
        // the reply.
        public String userRequest(String theString)
        {
            return JniNativeQtApi.showCommand(2, theString);
        }

    };

    // ~ Constructors

    // helper class with static members only
    private TraceDefaults()
    {
    }

    // ~ Methods

    static boolean decide(String theString)
    {
        return true;
    }

    /**
     * Compares the requested level with the shared level field, which starts as NOTICE and is
     * replaced by the listeners' setLevel. Callers here use it to decide whether to print a
     * warning or a stack trace.
     */
    static boolean checkLevel(Level teshLevel)
    {
        return teshLevel.isGreaterOrEqual(level);
    }

    /**
     * Renders the timer manager's printTimers result as a string for listener_showtimer.
     */
    public static String getTimers()
    {
        return SystemManager.getTimerManager().printTimers().toString();
    }

    /**
     * Builds the "show line" reply. "all" produces a fixed-width table with one row per CallAgent
     * line, plus rows for programmable line key entries from the call UI model. Any other argument
     * is read as an instance number and produces a labelled block for that line. A line's instance
     * is the first element of getLineInfo(), held as a string.
     */
    public static String getLines(String theInstid)
    {
        LineInfoIF[] allLines = CallAgent.getInstance().getAllLines();
        int value;
        StringBuffer content = new StringBuffer("");
        CallInfoIF[] calls;
        int count;

        // The active-filter property value is read once and compared, in both branches, with each
        // line's instance to fill the "Active" column.
        value = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter")).getValue();

        content.append("\n");
        if (theInstid.equals("all"))
        {
            content.append("Inst DirectoryNumber           State       MWI CFwdAll Calls Active PLAR ");
            content.append("\n");
            Map lines = CallUi.getCallUIModel().getLinesMap();
            // plkInsExist ends as the 1-based position (index + 1) of the last programmable entry
            // returned by the map, while plkInfo gathers a row for every such entry. The rows are
            // printed together as one block.
            int plkInsExist = 0;
            StringBuffer plkInfo = new StringBuffer("");
            // 140 identifies a programmable line key entry
            for (LineItemModel lineItem : (Collection<LineItemModel>)lines.values())
            {
                if (lineItem != null && lineItem.getFeatureID() == 140)
                {
                    plkInsExist = lineItem.getIndex() + 1;
                    plkInfo.append(StringUtil.formatStringByLengthSpaces(plkInsExist + "", 5));
                    plkInfo.append(StringUtil.formatStringByLengthSpaces(lineItem.getLabel(), 56));
                    // A programmable entry's Active column compares the active filter value with
                    // its 1-based position; for example, value 3 marks the entry at index 2.
                    plkInfo.append(StringUtil.formatStringByLengthSpaces((value == plkInsExist ? "yes" : "no"), 5));
                    plkInfo.append("\n");
                }
            }
            for (int i = 0; i < (allLines).length; i++)
            {
                if (plkInsExist != 0)
                {
                    if (plkInsExist < Integer.valueOf(((allLines[i]).getLineInfo())[0]).intValue())
                    {
                        // if exists and has bigger instance id, show plks now
                        content.append(plkInfo);
                        plkInsExist = 0;
                    }
                }

                // Column widths 5, 26, 12, 4, 8, 6, 7 and 5 line up with the header labels Inst
                // through PLAR.
                content.append(StringUtil.formatStringByLengthSpaces(
                        ((allLines[i]).getLineInfo())[0], 5));
                content.append(StringUtil.formatStringByLengthSpaces(
                        (allLines[i]).getLineFeature().getDn(), 26));
                // INACTIVE is shown as "ONHOOK"; every other state is shown by its toString.
                if ((CallControlState.getState((allLines[i]).getLineFeature().getState()))
                        .equals(CallControlState.INACTIVE) == true)
                {
                    content.append(
                            StringUtil.formatStringByLengthSpaces("ONHOOK", 12));
                }
                else
                {
                    content.append(
                            StringUtil.formatStringByLengthSpaces((CallControlState.getState((allLines[i])
                                    .getLineFeature().getState())).toString(), 12));
                }
                // Display MWI and VoiceMail Count
                {
                    MessageProperty mwi = null;
                    // MWI shows the message count only while the message feature is in
                    // STATE_ACTIVE, and otherwise "no". CFwdAll shows "no" for an empty
                    // forward-all number and the number itself otherwise.
                    mwi = MessageProperty.getInstance(Integer.parseInt((allLines[i]).getLineInfo()[0]));

                    if (mwi.getMessageFeature().getState() == MessageFeature.STATE_ACTIVE.getId())
                    {
                        content.append(
                                StringUtil.formatStringByLengthSpaces(mwi.getMessageFeature().getMessageCount() + "", 4));
                    }
                    else
                    {
                        content.append(
                                StringUtil.formatStringByLengthSpaces("no", 4));
                    }

                    if (ForwardProperty.getInstance(Integer.parseInt((allLines[i]).getLineInfo()[0]))
                            .getForwardAllNumber().equals(""))
                        content.append(
                                StringUtil.formatStringByLengthSpaces("no", 8));
                    else
                    {
                        String strCfwdAll = ForwardProperty.getInstance(
                                Integer.parseInt((allLines[i]).getLineInfo()[0])).getForwardAllNumber();
                        content.append(StringUtil.formatStringByLengthSpaces(strCfwdAll,
                                8));
                    }
                }

                // Counts only the calls whose third getCallHandleInfo element equals this line's
                // instance.
                calls = (allLines[i]).getAllCalls();
                count = 0;
                for (int j = 0; j < calls.length; j++)
                {
                    if (calls[j].getCallHandleInfo()[2] == Integer.parseInt(((allLines[i]).getLineInfo())[0]))
                    {
                        count = count + 1;
                    }
                }
                content.append(StringUtil.formatStringByLengthSpaces(count + "",
                        6));
                // Active is "yes" when the filter value, written as text, equals the instance
                // string; value 2 matches instance "2".
                if ((Integer.toString(value))
                        .equals(((allLines[i]).getLineInfo())[0]) == true)
                {
                    content.append(StringUtil.formatStringByLengthSpaces("yes", 7));
                }
                else
                {
                    content.append(StringUtil.formatStringByLengthSpaces("no", 7));
                }
                int ins = Integer.parseInt(((allLines[i]).getLineInfo())[0]);
                boolean plar = LineProperty.isPlar(ins);
                content.append(StringUtil.formatStringByLengthSpaces((plar ? "yes"
                                : "no"), 5));

                content.append("\n");

            }

            if ((plkInsExist != 0) && (plkInsExist > Integer.valueOf(((allLines[allLines.length - 1])
                    .getLineInfo())[0]).intValue()))
            {
                // if exists and has bigger instance id, show plks now
                content.append(plkInfo);
                plkInsExist = 0;
            }

        }
        else
        {
            // A non-numeric argument makes Integer.valueOf throw NumberFormatException out of this
            // method. A number that matches no line leaves only the leading newline.
            int v = Integer.valueOf(theInstid).intValue();
            for (int i = 0; i < (allLines).length; i++)
            {
                if (((allLines[i]).getLineInfo())[0].equals(Integer.toString(v)))
                {
                    content.append("Instance        : " + v);
                    content.append("\n");
                    // The ExternalNumber row, with the fully qualified DN, appears only when
                    // EdgeUtilities.isInHuronMode() holds.
                    if (EdgeUtilities.isInHuronMode())
                    {
                        content.append("ExternalNumber  : " + (allLines[i]).getLineFeature().getFullyQualifiedDn());
                        content.append("\n");
                    }
                    content.append("DirectoryNumber : "
                            + (allLines[i]).getLineFeature().getDn());
                    content.append("\n");
                    content.append("LineTextLabel   : "
                            + (allLines[i]).getLineFeature().getLabel());
                    content.append("\n");
                    content.append("State           : "
                            + (CallControlState.getState((allLines[i]).getLineFeature()
                                    .getState())).toString());
                    content.append("\n");
                    content.append("Active          : "
                            + ((Integer.toString(value))
                                    .equals((allLines[i]).getLineInfo()[0]) ? "yes" : "no"));
                    content.append("\n");

                    // Display MWI and VoiceMail Count
                    MessageProperty mwi = null;
                    mwi = MessageProperty.getInstance(Integer.parseInt((allLines[i]).getLineInfo()[0]));
                    if (mwi.getMessageFeature().getState() == MessageFeature.STATE_ACTIVE.getId())
                    {
                        content.append("MWI             : "
                                + mwi.getMessageFeature().getMessageCount());
                    }
                    else
                    {
                        content.append("MWI             : no");
                    }
                    content.append("\n");
                    String cfwdall = ForwardProperty.getInstance(
                            Integer.parseInt((allLines[i]).getLineInfo()[0])).getForwardAllNumber();

                    content.append("CFwdAll         : " + ((cfwdall.equals("")) ? "no" : cfwdall));
                    content.append("\n");
                    calls = (allLines[i]).getAllCalls();
                    count = 0;
                    for (int j = 0; j < calls.length; j++)
                    {
                        // Counted with the same rule as the table: the call's third handle element
                        // must equal the requested instance.
                        if (calls[j].getCallHandleInfo()[2] == v)
                        {
                            count = count + 1;
                        }
                    }
                    content.append("Calls           : " + count);
                    content.append("\n");
                }
            }

        }

        return content.toString();
    }

    /**
     * Treats a call as active unless its state is INACTIVE, LOCALHOLD, RINGIN, HOLDREVERTED,
     * REMOTEINUSE or REMOTEHOLD; any other state returns true. The "active" filter of getCalls
     * relies on this.
     */
    private static boolean isActiveCall(CallControlState callState)
    {
        if (!(callState == CallControlState.INACTIVE
                || callState == CallControlState.LOCALHOLD
                || callState == CallControlState.RINGIN
                || callState == CallControlState.HOLDREVERTED
                || callState == CallControlState.REMOTEINUSE || callState == CallControlState.REMOTEHOLD))
        {
            return true;
        }
        return false;
    }

    public static String getCalls(String theInstid)
    {
        CallInfoIF[] allCalls = null;
        StringBuffer content = new StringBuffer("\n");
        allCalls = CallAgent.getInstance().getAllCallsOnAllLinesSortByRef();
        String key = theInstid.substring(theInstid.indexOf(" ") + 1);
        LineInfoIF[] allLines = CallAgent.getInstance().getAllLines();
        if (theInstid.startsWith("summary"))
        {
            content.append("\n");
            content.append("Id  Line Duration CallState       VideoState  Type Ref       Callerid");
            content.append("\n");

            int filterLine = 0;
            boolean activeCall = false;
            if (key.startsWith("line "))
            {
                String strInstId = "";
                strInstId = key.substring(4);
                try
                {
                    filterLine = Integer.valueOf(strInstId.trim()).intValue();

                }
                catch (NumberFormatException ne)
                {
                    return "\n" + "command failed" + "\n";
                }

            }
            else if (key.equals("active"))
            {
                activeCall = true;
            }
            else if (!key.equals("all"))
            {
                return "\n"
                        + "summary line [1-" + (allLines).length + "] - summary for specified line call" + "\n"
                        + "summary active  - summary for actived call " + "\n"
                        + "summary all  - summary for all call " + "\n";
            }

            // Id is the call's 1-based position in the full sorted array, so filtered output keeps
            // gaps: if only the third call passes the filter, it prints Id 3.
            for (int j = 0; j < (allCalls).length; j++)
            {
                if (activeCall && !isActiveCall(
                        allCalls[j].getCallState()))
                {
                    continue;
                }
                if ((filterLine > 0
                        && filterLine != allCalls[j].getCallHandleInfo()[2]))
                {
                    continue;
                }
                content.append(StringUtil.formatStringByLengthSpaces((j + 1)
                        + "", 4));
                content.append(
                        StringUtil.formatStringByLengthSpaces(allCalls[j].getCallHandleInfo()[2]
                                + "", 5));
                // Dividing and then multiplying by 1000 drops the milliseconds before formatting,
                // so 65432 ms is shown as 65000 ms.
                content.append(StringUtil.formatStringByLengthSpaces(TimeFormat
                        .formatDurationString2(
                                allCalls[j].getCallFeature().getCallDuration().getDuration()
                                        / 1000L * 1000L, false), 9));
                content.append(
                        StringUtil.formatStringByLengthSpaces(allCalls[j].getCallState().toString(), 16));
                content.append(
                        StringUtil.formatStringByLengthSpaces(getVideoStatus(allCalls[j]), 12));
                // The four type checks are independent. A call type that matches none of them adds
                // no Type column, and its Ref and caller id move left.
                if ((allCalls[j].getCallFeature().getCallType())
                        .equals(CallType.INBOUND) == true)
                {
                    content.append(StringUtil.formatStringByLengthSpaces("i", 5));
                }
                if ((allCalls[j].getCallFeature().getCallType())
                        .equals(CallType.OUTBOUND) == true)
                {
                    content.append(StringUtil.formatStringByLengthSpaces("o", 5));
                }
                if ((allCalls[j].getCallFeature().getCallType())
                        .equals(CallType.FORWARD) == true)
                {
                    content.append(StringUtil.formatStringByLengthSpaces("f", 5));
                }
                if ((allCalls[j].getCallFeature().getCallType())
                        .equals(CallType.UNKNOWN) == true)
                {
                    content.append(StringUtil.formatStringByLengthSpaces("u", 5));
                }
                // Ref is the low 16 bits of the call handle; a handle of 0x12345 is shown as
                // 0x2345, that is 9029.
                content.append(
                        StringUtil.formatStringByLengthSpaces((allCalls[j].getCallHandle().getValue() & 0xFFFF)
                                + "", 10));

                // Inbound and forwarded calls show the calling party, and outbound calls show the
                // called party, as "name, number". An empty name leaves just the number. A call of
                // unknown type gets no caller id.
                if (((allCalls[j].getCallFeature().getCallType())
                        .equals(CallType.INBOUND) == true)
                        || ((allCalls[j].getCallFeature().getCallType())
                                .equals(CallType.FORWARD) == true))
                {
                    String name = allCalls[j].getCallFeature().getCallingParty().partyName;
                    String num = allCalls[j].getCallFeature().getCallingParty().partyNumber;
                    if (name.length() != 0)
                    {
                        content.append(name);
                        if (num.length() != 0)
                        {
                            content.append(", " + num);
                        }
                    }
                    else
                    {
                        content.append(num);
                    }
                }
                if ((allCalls[j].getCallFeature().getCallType())
                        .equals(CallType.OUTBOUND) == true)
                {
                    String name = allCalls[j].getCallFeature().getCalledParty().partyName;
                    String num = allCalls[j].getCallFeature().getCalledParty().partyNumber;
                    if (name.length() != 0)
                    {
                        content.append(name);
                        if (num.length() != 0)
                        {
                            content.append(", " + num);
                        }
                    }
                    else
                    {
                        content.append(num);
                    }
                }
                content.append("\n");
            }
        }
        else if (theInstid.startsWith("detail"))
        {
            int filterLine = 0;
            boolean activeCall = false;

            if (key.startsWith("line "))
            {
                String strInstId = "";
                strInstId = key.substring(4);
                try
                {
                    filterLine = Integer.valueOf(strInstId.trim()).intValue();
                }
                catch (NumberFormatException ne)
                {
                    return "\n" + "command failed" + "\n";
                }

            }
            else if (key.equals("active"))
            {
                activeCall = true;
            }
            else if (!key.equals("all"))
            {
                return "\n"
                        + "detail line [1-" + (allLines).length + "] - detail for specified line call" + "\n"
                        + "detail active  - detail for actived call " + "\n"
                        + "detail all  - detail for all call " + "\n";
            }

            for (int j = 0; j < (allCalls).length; j++)
            {

                if (activeCall)
                {
                    CallControlState callState = allCalls[j].getCallState();
                    if (!isActiveCall(callState))
                    {
                        continue;
                    }
                }

                if ((filterLine > 0
                        && filterLine != allCalls[j].getCallHandleInfo()[2]))
                {
                    continue;
                }

                // Session ID prints the full handle value, while Ref applies the same 16-bit mask
                // as the summary.
                content.append("\n");
                content.append("Id : " + (j + 1));
                content.append("\n");
                content.append("Session ID : "
                        + allCalls[j].getCallHandle().getValue());
                content.append("\n");
                content.append("Ref : " + (allCalls[j].getCallHandle().getValue() & 0xFFFF));
                content.append("\n");
                content.append("Line : "
                        + allCalls[j].getCallHandleInfo()[2]);
                content.append("\n");

                content.append("Duration : "
                        + TimeFormat.formatDurationString2(
                                allCalls[j].getCallFeature().getCallDuration().getDuration()
                                        / 1000L * 1000L, false));
                content.append("\n");
                // The preservation property is read for every call; while it is true, every call
                // shows "PRESERVE" instead of its own state.
                BooleanProperty pres = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
                if (pres.getValue() == true)
                {
                    content.append("Call State : PRESERVE");
                }
                else
                {
                    content.append(
                            "Call State : " + allCalls[j].getCallState().toString());
                }
                content.append("\n");

                content.append("Video State : " + getVideoStatus(allCalls[j]));
                content.append("\n");

                // Secure is "yes" only for ENCRYPTED_CALL_SECURITY; any other end-to-end security
                // value prints "no".
                content.append("Secure : "
                        + ((allCalls[j].getCallFeature().getCallEndToEndSecurity())
                                .equals(CallSecurity.ENCRYPTED_CALL_SECURITY) ? "yes" : "no"));
                content.append("\n");

                content.append(
                        "Called Party Name    : " + allCalls[j].getCallFeature().getCalledParty().partyName);
                content.append("\n");

                content.append(
                        "Called Party Number  : " + allCalls[j].getCallFeature().getCalledParty().partyNumber);
                content.append("\n");

                content.append(
                        "Calling Party Name   : " + allCalls[j].getCallFeature().getCallingParty().partyName);
                content.append("\n");

                content.append(
                        "Calling Party Number : " + allCalls[j].getCallFeature().getCallingParty().partyNumber);
                content.append("\n");
                content.append(
                        "Local UUID : " + allCalls[j].getCallFeature().getLocalUUID());
                content.append("\n");
                content.append(
                        "Remote UUID : " + allCalls[j].getCallFeature().getRemoteUUID());
                content.append("\n");

            }

        }
        else
        {
            // An argument that starts with neither "summary" nor "detail" gets the combined usage
            // text. The bound it shows is the current number of lines.
            return "\n"
                    + "summary line [1-" + (allLines).length + "] - summary for specified line call" + "\n"
                    + "summary active  - summary for actived call " + "\n"
                    + "summary all  - summary for all call " + "\n"
                    + "detail line [1-" + (allLines).length + "] - detail for specified line call" + "\n"
                    + "detail active  - detail for actived call " + "\n"
                    + "detail all  - detail for all call " + "\n";
        }
        return content.toString();
    }

    /**
     * Maps getVideoAvail to text: 0 NONE, 1 SENDONLY, 2 RECVONLY, and 3 MUTED or CONNECTED
     * depending on isVideoMute. Any other value, or a null call or call feature, gives "UNKOWN",
     * spelled as in the code.
     */
    private static String getVideoStatus(CallInfoIF call)
    {
        String videoStatus;
        if (call != null && call.getCallFeature() != null)
        {
            switch (call.getCallFeature().getVideoAvail())
            {
            case 0:
                videoStatus = "NONE";
                break;
            case 1:
                videoStatus = "SENDONLY";
                break;
            case 2:
                videoStatus = "RECVONLY";
                break;
            case 3:
                videoStatus = call.getCallFeature().isVideoMute() ? "MUTED"
                        : "CONNECTED";
                break;
            default:
                videoStatus = "UNKOWN";
                break;
            }
        }
        else
        {
            videoStatus = "UNKOWN";
        }
        return videoStatus;
    }

    /**
     * Delegates to the method of the same name in cip.callui.TraceDefaults.
     */
    public static String getFeature(String theInstId)
    {
        return cip.callui.TraceDefaults.getFeature(theInstId);
    }

    /**
     * Collects window names application by application in array order, walking each application's
     * task container tree; every application must be a ComponentApplication for the cast to
     * succeed.
     */
    private static String[] getAllWindowNames(Application[] theApps)
    {
        List allNames = new ArrayList();
        for (int i = 0; i < (theApps).length; i++)
        {
            getChildrenNames(
                    ((ComponentApplication)theApps[i]).getTaskContainer(),
                    allNames);
        }
        return (String[])allNames.toArray(new String[0]);
    }

    /**
     * Adds names in post-order: a child's descendants come before the child itself, and the root
     * model's own name is never added. Null children are skipped. For example, a container holding
     * A, where A holds B, yields [B, A].
     */
    private static void getChildrenNames(SLComponentModel theModel, List theList)
    {
        if (theModel != null)
        {
            Object[] chds = theModel.getChildrenObjects();
            SLComponentModel chd;
            for (int i = 0; i < (chds).length; i++)
            {
                chd = (SLComponentModel)chds[i];
                if (chd != null)
                {
                    getChildrenNames(chd, theList);
                    theList.add(chd.getName());
                }
            }
        }
    }

    /**
     * Lists every window as Id, InFocus, Level and Name. Id is the position in the list returned
     * by getAllWindowNames.
     */
    public static String getUiWindow()
    {
        String content = "";

        try
        {
            Application[] apps = SystemManager.getApplicationManager()
                    .getApplications();
            // The focus name is taken from the focused application's focus model. The InFocus
            // column prints the boolean result of comparing names, so any window with the same
            // name also shows true.
            String nameInFocus = ((ComponentApplication)SystemManager.getApplicationManager()
                    .getApplicationInFocus()).getTaskContainer().theFocusModel
                    .getName();
            content += "\n";
            content += "Id";
            content += '\t';
            content += "InFocus";
            content += '\t';
            content += StringUtil.formatStringByLength("Level", 15);
            content += "Name";
            content += "\n";

            String name;
            String[] allWindows = getAllWindowNames(apps);
            for (int i = 0; i < allWindows.length; i++)
            {
                name = allWindows[i];
                content += i;
                content += '\t';
                content += (name.equals(nameInFocus));
                content += '\t';
                // Level is derived from the name alone: "CallUi" gives SESSION, "AlertModel" gives
                // ALERT, and every other name gives APPLICATION.
                if (name.equals("CallUi"))
                {
                    content += StringUtil.formatStringByLength("SESSION", 15);
                }
                else if (name.equals("AlertModel"))
                {
                    content += StringUtil.formatStringByLength("ALERT", 15);
                }
                else
                {
                    content += StringUtil.formatStringByLength("APPLICATION", 15);
                }
                content += name;
                content += "\n";
            }
        }
        catch (RuntimeException e)
        {
            // A RuntimeException is traced at ERROR, and whatever rows were built before it are
            // returned. An error before the header is built returns an empty string.
            if (checkLevel(Level.ERROR))
            {
                traceInterface.printStackTrace(e);
            }
        }

        return content;
    }

    static String HRequest()
    {
        StringBuffer outputString = new StringBuffer("");

        return outputString.toString();
    }

    /**
     * Lazily filled Class caches used by the service lookups. Having no initializers, they keep
     * values assigned earlier during static initialization.
     */
    static Class traceCmdClass;
    static Class traceClass;
    static Class upgradeServiceClass;

    /**
     * Builds the "show phone-information" report. Model, addresses, MAC and load are read as
     * property strings; the upgrade status and the call agent server list are then folded in, and
     * the fields are laid out one per tab-indented line.
     */
    public static String getPhoneInfo()
    {
        CallAgentListProperty ccmList = (CallAgentListProperty)Property.getProperty(
                "device.settings.ccmlist");
        String modelNumber = SystemManager.getPropertyManager()
                .getProperty("device.settings.modelnumber").toString();
        String ipv4 = SystemManager.getPropertyManager()
                .getProperty("device.settings.network.activeipaddress")
                .toString();
        String ipv6 = SystemManager.getPropertyManager()
                .getProperty("device.settings.network.activeipv6address").toString();
        String macAdr = SystemManager.getPropertyManager()
                .getProperty("device.settings.network.macaddress").toString();
        String loadId = SystemManager.getPropertyManager()
                .getProperty("device.settings.loadid").toString();

        IUpgradeService upgradeService = ((IUpgradeService)SystemManager.getService(upgradeServiceClass())
                .getInterface(upgradeServiceClass()));
        UpgradeStatusIF upgradeStatus = upgradeService.getUpgradeStatus();
        String lastUpgradeText = LAST_UPGRADE + ": ";
        String statusText = "Unknown";

        // Upgrade status 0 shows the in-progress text. Statuses 1, 3 and 4 show the time stored in
        // device.settings.lastupgradetime. Status 2 shows the failed text, and any other value
        // keeps "Unknown".
        if (upgradeStatus.getStatus() == 0)
        {
            statusText = UPGRADE_IN_PROGRESS;
        }
        else if (upgradeStatus.getStatus() == 1
                || upgradeStatus.getStatus() == 3
                || upgradeStatus.getStatus() == 4)
        {
            LongProperty prop = (LongProperty)Property.getProperty(
                    "device.settings.lastupgradetime");
            statusText = TimeFormat.formatDateTimeString(new Date(
                    prop.getValue()), false);
        }
        else if (upgradeStatus.getStatus() == 2)
        {
            statusText = UPGRADE_FAILED;
        }

        int i;
        String primaryType = "";
        String secondaryType = "";
        CallAgentListProperty.ListItem primary = null;
        CallAgentListProperty.ListItem sencodary = null;
        CallAgentListProperty.ListItem ccmItem;

        // status 2 marks the active server, 1 the stand-by server
        for (i = 0; i < ccmList.getListSize(); i++)
        {
            ccmItem = ccmList.getCcmItem(i);
            if (ccmItem != null)
            {
                int state = ccmItem.getStatusOrdinal();

                if (state == 2)
                {
                    primary = ccmItem;
                    primaryType = ccmItem.getTypeString();
                    // When FeaturePolicyHandler.isCME() holds, the fixed label "CUCME" replaces
                    // the entry's own type string.
                    if (FeaturePolicyHandler.isCME())
                    {
                        primaryType = "CUCME";
                    }
                }
                else if (state == 1)
                {
                    sencodary = ccmItem;
                    secondaryType = ccmItem.getTypeString();
                    if (FeaturePolicyHandler.isCME())
                    {
                        secondaryType = "CUCME";
                    }
                }
            }
        }
        StringBuffer sb = new StringBuffer("");

        sb.append("\n").append("Phone Information:").append("\n\t");

        sb.append("Model Number: ").append(modelNumber.trim()).append("\n\t");
        IPAddressingModeProperty ipProp = (IPAddressingModeProperty)Property.getProperty(
                "device.settings.config.ipaddressingmode");
        // Each address line appears only when the addressing mode allows it, so a dual-mode
        // setting prints both the IPv4 and IPv6 lines.
        if (ipProp.ipV4ModeValid())
        {
            sb.append("IPv4 Address: ").append(ipv4).append("\n\t");
        }
        if (ipProp.ipV6ModeValid())
        {
            sb.append("IPv6 Address: ").append(ipv6).append("\n\t");
        }
        sb.append("MAC Address: ").append(macAdr).append("\n\t");
        sb.append("Active Load: ").append(loadId).append("\n\t");
        sb.append(lastUpgradeText).append(statusText).append("\n\t");
        sb.append("Active Server: ").append(
                CallAgentListProperty.getServerName(primary)).append("\n\t");
        sb.append("Active Serve Type: ").append(primaryType).append("\n\t");
        sb.append("Stand-by Server: ").append(
                CallAgentListProperty.getServerName(sencodary)).append("\n\t");
        sb.append("Stand-by Server Type: ").append(secondaryType);

        // Edge mode is checked first, so at most one domain line is added, even if both mode
        // checks would hold.
        if (EdgeUtilities.isInEdgeMode())
        {
            sb.append("\n\t").append("Collabration Edge: ").append(NativeEdge.getDomain());
        }
        else if (EdgeUtilities.isInHuronMode())
        {
            sb.append("\n\t").append("Squared UC: ").append(NativeEdge.getDomain());
        }

        return sb.toString();
    }

    /**
     * Renders the header as one comma-separated line: the icon file names for the active
     * indicators, then the date/time info, a separator image and the primary info, then optional
     * fields. For example, with DND on, the headset off and Bluetooth mode 2, the line starts
     * "header_dnd.png,header_bluetooth_connected.png,".
     */
    public static String getUiHeader()
    {
        StringBuffer sb = new StringBuffer("");

        sb.append("\n");
        sb.append("Contents");
        sb.append("\n");

        if (CallUi.getCallUIModel().getHeader().getBtMobile() == true)
        {
            sb.append("header_mobile_active.png");
            sb.append(",");
        }

        if (CallUi.getCallUIModel().getHeader().getDND() == true)
        {
            sb.append("header_dnd.png");
            sb.append(",");
        }

        if (CallUi.getCallUIModel().getHeader().getHeadsetMode() == true)
        {
            sb.append("header_headset.png");
            sb.append(",");
        }


        // Bluetooth mode 1 adds the active icon and mode 2 the connected icon; any other mode adds
        // no icon.
        int btMode = CallUi.getCallUIModel().getHeader().getBluetoothMode();
        if (btMode == 1)
        {
            sb.append("header_bluetooth_active.png");
            sb.append(",");
        }
        else if (btMode == 2)
        {
            sb.append("header_bluetooth_connected.png");
            sb.append(",");
        }

        sb.append(CallUi.getCallUIModel().getHeader().getDatetimeInfo());
        sb.append(",");
        sb.append("header_separator.png");
        sb.append(",");
        sb.append(CallUi.getCallUIModel().getHeader().getPrimaryInfo());
        String secondaryInfo = CallUi.getCallUIModel().getHeader().getsecondaryInfo();
        // The header label is shown only when there is no secondary info. For example, an empty
        // secondary info and a label "L" append ",L".
        if (secondaryInfo.length() != 0)
        {
            sb.append(",");
            sb.append(secondaryInfo);
        }
        String headerLabel = CallUi.getCallUIModel().getHeader().getheaderLabel();
        if (secondaryInfo.length() == 0
                && headerLabel.length() != 0)
        {
            sb.append(",");
            sb.append(headerLabel);
        }
        // The idle prompt is appended last, and only when it is non-empty.
        String idlePrompt = CallUi.getCallUIModel().getHeader().getIdlePrompt();
        if (idlePrompt.length() != 0)
        {
            sb.append(",");
            sb.append(idlePrompt);
        }
        sb.append("\n");

        return sb.toString();
    }

    static Class upgradeServiceClass()
    {
        // Loads the upgrade service interface on first call and returns the cached Class
        // afterwards.
        return (upgradeServiceClass != null) ? upgradeServiceClass
                : (upgradeServiceClass = loadClass(
                        "cip.sys.IUpgradeService"));
    }

    // resolves a service interface by name, failing like an unresolved class reference
    static Class loadClass(String theName)
    {
        try
        {
            return Class.forName(theName);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Replies with getPhoneInfo and ignores both the argument and level changes.
     */
    static TraceCmdListenerIF listener_showphoneinfo = new TraceCmdListenerIF()
    {

        public void setLevel(Level theLevel)
        {
        }

        public String userRequest(String theString)
        {
            return getPhoneInfo();
        }

    };

    static final String ACCESSORY_CLASS_VIDEO = "Video";
    /**
     * Labels used for the upgrade line of getPhoneInfo.
     */
    static final String LAST_UPGRADE = "Last Upgrade";
    static final String UPGRADE_IN_PROGRESS = "Upgrade In Progress";
    static final String UPGRADE_FAILED = "Upgrade Failed";
    static final String SHOWPHONEINFO = "phone-information";
    /**
     * Category for "show phone-information", answered by listener_showphoneinfo.
     */
    static final Category category_showphinfo = new Category(
            TRACE_NAME,
            "show",
            SHOWPHONEINFO,
            "",
            "",
            "");
    /**
     * Replies with getUiHeader and ignores both the argument and level changes.
     */
    static TraceCmdListenerIF listener_showuiheader = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
        }

        public String userRequest(String theString)
        {
            return getUiHeader();
        }

    };

    /**
     * Describes the toast currently shown by the notifier service, or reports that none is
     * displayed.
     */
    static TraceCmdListenerIF listener_showuitoast = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
        }

        public String userRequest(String theString)
        {
            String content = "";
            // The notifier is looked up on every request; only its Class is cached, in
            // notifierClass.
            INotifier notifier = ((INotifier)SystemManager.getService(
                    (notifierClass != null) ? notifierClass : (notifierClass = TraceDefaults.loadClass(
                            "cip.app.INotifier")))
                    .getInterface((notifierClass != null) ? notifierClass : (notifierClass = TraceDefaults.loadClass(
                            "cip.app.INotifier"))));

            if (notifier.isToastOn())
            {
                content += "Title : " + notifier.getToastTitle();
                content += "\n";
                content += "Type : " + notifier.getToastType();
                content += "\n";
                content += "Icon : N/A";
                content += "\n";
                content += "Text : ";
                // Only the first content string is shown. A null or empty content leaves "Text :
                // ", which the final trim shortens to "Text :".
                String[] text = notifier.getToastContent();
                if (text != null && text.length > 0)
                {
                    content += text[0];
                }
            }
            else
            {
                content += "No Active Toast Displayed";
            }

            return content.trim();
        }

    };
    /**
     * Class cache for the notifier interface. It is filled only when the toast listener first
     * runs.
     */
    static Class notifierClass;
    /**
     * Describes one line filter by index. -1 replies "All Calls". 0 is the daily schedule, valid
     * only while its filter has lines. Any other index must appear in the available index list. A
     * valid reply gives the filter name and then each of its line numbers on a tab-indented line.
     */
    public static TraceCmdListenerIF listener_showlinefilter = new TraceCmdListenerIF()
    {
        public void setLevel(Level theLevel)
        {
        }

        public String userRequest(String theString)
        {
            StringBuffer sb = new StringBuffer("\n");
            try
            {
                long index = Long.valueOf(theString.trim()).intValue();
                PropertyManagerServices theMgr = SystemManager.getPropertyManager();
                // -1 is the "All Calls" entry, 0 the daily schedule filter
                if (index != -1L)
                {
                    AllCallsAvailableFilterProperty availFilterList = (AllCallsAvailableFilterProperty)theMgr
                            .getProperty("device.prefs.linefilter.availableindexes");
                    AllCallsFilterProperty indexFilter = (AllCallsFilterProperty)theMgr
                            .getProperty(AllCallsFilterProperty.getPropertyName(
                                    index));
                    String name = indexFilter.getFilterName();
                    List list = indexFilter.getLineNumberList();
                    // For example, index 5 missing from the available list, or index 0 with no
                    // lines, returns the failure text followed by the usage help.
                    if ((index != 0L
                            && !availFilterList.hasTheFilter(
                                    index))
                            || (index == 0L
                                    && !indexFilter.hasLines()))
                    {
                        return "\n" + "command failed" + "\n" + TRACE_HELP_FILTER_INDEX;
                    }
                    sb.append(name);
                    sb.append(":");
                    sb.append("\n");
                    for (int i = 0; i < list.size(); i++)
                    {
                        String num = (String)list.get(i);
                        sb.append("\t");
                        sb.append(num);
                        sb.append("\n");
                    }
                }
                else
                {
                    sb.append("All Calls");
                }
                return sb.toString();
            }
            catch (NumberFormatException ne)
            {
                // A non-numeric argument, such as "abc", gets the same failure reply with usage
                // help.
                return "\n" + "command failed" + "\n" + TRACE_HELP_FILTER_INDEX;
            }
        }
    };
    /**
     * Lists every line filter as an Index/Name table. The -1 "All Calls" row is always present.
     * The 0 "Daily schedule" row appears only when its line list is non-empty. Every available
     * index follows, in list order.
     */
    public static TraceCmdListenerIF listener_showlinefiltersall = new TraceCmdListenerIF()
    {

        public void setLevel(Level theLevel)
        {
        }

        public String userRequest(String theString)
        {
            StringBuffer sb = new StringBuffer("\n");
            sb.append("All Line Filters:");
            sb.append("\n");
            sb.append("Index");
            sb.append("\t");
            sb.append("\t");
            sb.append("Name");
            sb.append("\t");
            sb.append("\n");
            try
            {
                PropertyManagerServices theMgr = SystemManager.getPropertyManager();
                long selectedIndex = ((LongProperty)theMgr
                        .getProperty("device.prefs.linefilter.selectedindex"))
                        .getValue();

                sb.append(-1L);
                // "(selected)" replaces the first tab after the index, so the selected row is
                // marked while keeping roughly the same spacing as the others.
                if (-1L == selectedIndex)
                {
                    sb.append("(selected)");
                }
                else
                {
                    sb.append("\t");
                }
                sb.append("\t");
                sb.append("All Calls");
                sb.append("\n");

                AllCallsFilterProperty dailySchedIndexProp = (AllCallsFilterProperty)theMgr
                        .getProperty(AllCallsFilterProperty.getPropertyName(
                                0L));

                List lineNumList = dailySchedIndexProp.getLineNumberList();
                int size = lineNumList.size();
                if (size > 0)
                {
                    sb.append(0L);
                    if (0L == selectedIndex)
                    {
                        sb.append("(selected)");
                    }
                    else
                    {
                        sb.append("\t");
                    }
                    sb.append("\t");
                    sb.append("Daily schedule");
                    sb.append("\n");
                }

                AllCallsAvailableFilterProperty availFilterListProp = (AllCallsAvailableFilterProperty)theMgr
                        .getProperty("device.prefs.linefilter.availableindexes");

                List availList = availFilterListProp.getAvailableFilterList();
                for (int i = 0; i < availList.size(); i++)
                {
                    // The available list holds Long values, which are unboxed here; each one
                    // selects its own filter property by name.
                    long indexVal = (Long)availList.get(i);
                    AllCallsFilterProperty indexFilter = (AllCallsFilterProperty)theMgr
                            .getProperty(AllCallsFilterProperty.getPropertyName(
                                    indexVal));
                    String name = indexFilter.getFilterName();

                    sb.append(indexVal);
                    if (indexVal == selectedIndex)
                    {
                        sb.append("(selected)");
                    }
                    else
                    {
                        sb.append("\t");
                    }
                    sb.append("\t");
                    sb.append(name);
                    sb.append("\n");
                }
            }
            catch (RuntimeException e)
            {
                // A RuntimeException is traced at ERROR, and the rows built so far are still
                // returned.
                if (checkLevel(Level.ERROR))
                {
                    traceInterface.printStackTrace(e);
                }
            }

            return sb.toString();
        }
    };
}
