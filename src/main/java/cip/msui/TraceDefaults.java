/*
 * Holds the static tracing setup for this package and the replies to a set of stream "show"
 * commands. When the class initializes, it loads the logger interface classes by name, looks up
 * their services through SystemManager and casts each service's interface to ITraceCmd and ITrace.
 * It then builds a debug category and six "show" categories, each paired with a listener. The
 * debug listener writes the shared static level that checkLevel reads. The show listeners ignore
 * level changes and build text replies from the session manager, the native RTP session list and
 * NativeStreamingStatProperty, formatted by the helper methods at the end.
 */
package cip.msui;

import cip.l10n.PhraseTags;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.mmgr.NativeStreamingStatProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.List;

/**
 * <code>TraceDefaults</code> class is designed to hold both category and
 * decision parameters values for tracing. There is also initialization of
 * tracing capability.
 * 
 * @see Category
 */
public class TraceDefaults
{
    /**
     * Private, so the class is used only through its static members.
     */
    private TraceDefaults()
    {

    }

    //
    // Tracing framework initialization
    //

    // For dynamic loading of the classes
    static Class iTraceCmdClass = null;
    /**
     * Both cached Class fields are declared before the service fields because static initializers
     * run in textual order. The ternaries below fill a field on its first lookup and reuse it on
     * the second.
     */
    static Class iTraceClass = null;


    /**
     * Threshold read by checkLevel. It starts at NOTICE, and its string form at this point becomes
     * the debug category's initial level. The debug listener's setLevel replaces it later.
     */
    private static Level level = Level.NOTICE;

    /**
     * If loadClass cannot find the interface, its NoClassDefFoundError propagates and class
     * initialization fails before any trace field is set.
     */
    static final Service traceManagerService
        = SystemManager.getService(iTraceCmdClass == null ?
                                   (iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) :
                                   iTraceCmdClass);

    /**
     * By this point iTraceCmdClass is already set, so the ternary reuses it rather than loading
     * the class again.
     */
    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface((iTraceCmdClass == null ?
                        (iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) :
                        iTraceCmdClass));


    /**
     * Same lookup as above, but keyed on the ITrace interface class.
     */
    static final Service traceService
        = SystemManager.getService(iTraceClass == null ?
                                   (iTraceClass = loadClass("cip.logger.ITrace")) :
                                   iTraceClass);

    /**
     * Public handle the listeners use to print stack traces. Other code can use it once this class
     * has initialized.
     */
    public static final ITrace traceInterface = (ITrace)traceService.getInterface((
                        iTraceClass == null ?
                        (iTraceClass = loadClass("cip.logger.ITrace")) :
                        iTraceClass));

    /**
     * Trace category name.
     */
    static final String TRACE_NAME = "cip.msui";
    /**
     * Trace category displayName.
     */
    static final String TRACE_DISPLAYNAME = "MediaControlUI";
    /**
     * Trace category helpInfo.
     */
    static final String TRACE_TOOLTIP = "";


    /**
     * Trace CLI category definition
     */
    static final Category category = new Category(TRACE_NAME,
                                                  "debug",
                                                  TRACE_DISPLAYNAME,
                                                  TRACE_TOOLTIP,
                                                  level.toString());

    /**
     * Trace listener.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {


        // This is the only shown place that changes the shared threshold. Every later checkLevel
        // call compares against the value stored here.
        public void setLevel(Level level)
        {
            TraceDefaults.level = level;
        }


        // The debug category has no command reply, so this returns null whatever the request is.
        public String userRequest(String userRequest)
        {
            return null;
        }
    };

    /************************************************************************************
     * Trace Active Stream ALL
     ************************************************************************************
     */


    /**
     * Trace category name.
     */
    static final String TRACE_NAME_ALL = "auto.ShowStreamActiveAll";
    /**
     * Trace category displayName.
     */
    static final String TRACE_DISPLAYNAME_ALL = "stream active all";
    /**
     * Trace category helpInfo.
     */
    static final String TRACE_HELP_ALL = "show stream active all";
    /**
     * Trace category possible values.
     */
    static final String TRACE_POSSIBLE_VALUES_ALL = "";

    /**
     * Trace CLI category definition
     */
    static final Category showStreamActiveAll = new Category(TRACE_NAME_ALL,
                                                       "show",
                                                       TRACE_DISPLAYNAME_ALL,
                                                       TRACE_HELP_ALL,
                                                       TRACE_HELP_ALL,
                                                       TRACE_POSSIBLE_VALUES_ALL);
    /**
     * Trace listener.
     */
    public static TraceCmdListenerIF showStreamActiveAllListener = new TraceCmdListenerIF() {


        // Show categories have no level, so this does nothing.
        public void setLevel(Level level)
        {

        }


        // Ignores the request text and returns the session manager's summary of all active
        // streams.
        public String userRequest(String userRequest)
        {
            // Guards against a request that arrives before the session manager instance exists; in
            // that case the reply is an empty string.
            if (SessionManagerImpl.getInstance() != null) {
                return SessionManagerImpl.getInstance().getActiveStreamAll();
            }
            else {
                return "";
            }
        }
    };

    /************************************************************************************
     * Trace Active Stream AUDIO
     ************************************************************************************
     */


    /**
     * Trace category name.
     */
    static final String TRACE_NAME_AUDIO = "auto.ShowStreamActiveAudio";
    /**
     * Trace category displayName.
     */
    static final String TRACE_DISPLAYNAME_AUDIO = "stream active audio";
    /**
     * Trace category helpInfo.
     */
    static final String TRACE_HELP_AUDIO = "show stream active audio";
    /**
     * Trace category possible values.
     */
    static final String TRACE_POSSIBLE_VALUES_AUDIO = "";

    /**
     * Trace CLI category definition
     */
    static final Category showStreamActiveAudio = new Category(TRACE_NAME_AUDIO,
                                                       "show",
                                                       TRACE_DISPLAYNAME_AUDIO,
                                                       TRACE_HELP_AUDIO,
                                                       TRACE_HELP_AUDIO,
                                                       TRACE_POSSIBLE_VALUES_AUDIO);
    /**
     * Trace listener.
     */
    public static TraceCmdListenerIF showStreamActiveAudioListener = new TraceCmdListenerIF() {


        // Level changes have no effect on this command.
        public void setLevel(Level level)
        {

        }


        // Same shape as the "all" listener, but it reports only the active audio streams.
        public String userRequest(String userRequest)
        {
            if (SessionManagerImpl.getInstance() != null) {
                return SessionManagerImpl.getInstance().getActiveStreamAudio();
            }
            else {
                return "";
            }
        }
    };

    /************************************************************************************
     * Trace Active Stream VIDEO
     ************************************************************************************
     */


    /**
     * Trace category name.
     */
    static final String TRACE_NAME_VIDEO = "auto.ShowStreamActiveVideo";
    /**
     * Trace category displayName.
     */
    static final String TRACE_DISPLAYNAME_VIDEO = "stream active video";
    /**
     * Trace category helpInfo.
     */
    static final String TRACE_HELP_VIDEO = "show stream active video";
    /**
     * Trace category possible values.
     */
    static final String TRACE_POSSIBLE_VALUES_VIDEO = "";

    /**
     * Trace CLI category definition
     */
    static final Category showStreamActiveVideo = new Category(TRACE_NAME_VIDEO,
                                                       "show",
                                                       TRACE_DISPLAYNAME_VIDEO,
                                                       TRACE_HELP_VIDEO,
                                                       TRACE_HELP_VIDEO,
                                                       TRACE_POSSIBLE_VALUES_VIDEO);
    /**
     * Trace listener.
     */
    public static TraceCmdListenerIF showStreamActiveVideoListener = new TraceCmdListenerIF() {


        // Level changes have no effect on this command.
        public void setLevel(Level level)
        {

        }


        // Same shape as the "all" listener, but it reports only the active video streams.
        public String userRequest(String userRequest)
        {
            if (SessionManagerImpl.getInstance() != null) {
                return SessionManagerImpl.getInstance().getActiveStreamVideo();
            }
            else {
                return "";
            }
        }
    };

    /************************************************************************************
     * Trace Stream Index
     ************************************************************************************
     */


    /**
     * Trace category name.
     */
    static final String TRACE_NAME_INDEX = "auto.ShowStreamIndex";
    /**
     * Trace category displayName.
     */
    static final String TRACE_DISPLAYNAME_INDEX = "stream index";
    /**
     * Trace category helpInfo.
     */
    static final String TRACE_HELP_INDEX = "show stream index <1-6>";
    /**
     * Trace category possible values.
     */
    static final String TRACE_POSSIBLE_VALUES_INDEX = "";

    /**
     * Trace CLI category definition
     */
    static final Category showStreamIndex = new Category(TRACE_NAME_INDEX,
                                                       "show",
                                                       TRACE_DISPLAYNAME_INDEX,
                                                       TRACE_HELP_INDEX,
                                                       TRACE_HELP_INDEX,
                                                       TRACE_POSSIBLE_VALUES_INDEX);
    /**
     * Trace listener.
     */
    public static TraceCmdListenerIF showStreamIndexListener = new TraceCmdListenerIF() {


        public void setLevel(Level level)
        {

        }


        // Parses a 1-based stream index, queries native statistics for that slot, and returns the
        // index, channel id and one line per statistic. For example, "3" becomes index 3 and
        // native index 2.
        public String userRequest(String userRequest)
        {
            // The reply starts with a newline, so output begins on a fresh line. If a runtime
            // failure occurs, only what was appended before it is returned.
            StringBuffer buff = new StringBuffer("\n");

            try {
                int index = 0;
                try {
                    // trim lets input such as " 4 " parse. A null request throws
                    // NullPointerException, which the outer catch handles, so the reply is just
                    // "\n".
                    index = Integer.valueOf(userRequest.trim()).intValue();
                    // The accepted range 1 to 6 matches the help text; inputs such as 0 or 7 get
                    // the usage message.
                    if ((index < 1) || (index > 6)) {
                        return "\ncommand failed\nshow stream index <1-6>";
                    }
                }
                catch (NumberFormatException nfe) {
                    // Non-numeric input, such as "abc", gets the same usage message as an
                    // out-of-range number.
                    return "\ncommand failed\nshow stream index <1-6>";
                }

                // index type 0: the stream is looked up by its zero-based index
                NativeStreamingStatProperty property = new NativeStreamingStatProperty(index - 1, 0);

                // Shows the user's 1-based number, not the zero-based value passed to the native
                // lookup.
                buff.append("StreamIndex : "+index);
                buff.append("\n");
                buff.append("MSSessionID : "+property.getChannelId());

                // getStatistics adds a leading newline and puts each dumped entry on its own line.
                String[] info = property.dumpInfo();
                buff.append(getStatistics(info));
            }
            catch (RuntimeException e) {
                // The failure is printed only if ERROR passes the current threshold. Either way,
                // the partial buffer is still returned.
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
            return buff.toString();
        }
    };


    /************************************************************************************
     * Trace Stream Session
     ************************************************************************************
     */


    /**
     * Trace category name.
     */
    static final String TRACE_NAME_SESSION = "auto.ShowStreamSession";
    /**
     * Trace category displayName.
     */
    static final String TRACE_DISPLAYNAME_SESSION = "stream session";
    /**
     * Trace category helpInfo.
     */
    static final String TRACE_HELP_SESSION = "show stream session <1-99>";
    /**
     * Trace category possible values.
     */
    static final String TRACE_POSSIBLE_VALUES_SESSION = "";

    /**
     * Shown when the requested session id is not in the native RTP session list.
     */
    static final String INVALID_SESSION_ID = "invalid sessionId, use 'show stream summary' to check";
    /**
     * Trace CLI category definition
     */
    static final Category showStreamSession = new Category(TRACE_NAME_SESSION,
                                                       "show",
                                                       TRACE_DISPLAYNAME_SESSION,
                                                       TRACE_HELP_SESSION,
                                                       TRACE_HELP_SESSION,
                                                       TRACE_POSSIBLE_VALUES_SESSION,
                                                       false);
    /**
     * Trace listener.
     */
    public static TraceCmdListenerIF showStreamSessionListener = new TraceCmdListenerIF() {


        public void setLevel(Level level)
        {

        }


        // Parses a session id from 1 to 99 and confirms it is in the native RTP session list. It
        // derives the stream's 1-based position from that list, then queries statistics by session
        // id rather than by index.
        public String userRequest(String userRequest)
        {

            StringBuffer buff = new StringBuffer("\n");
            try {

                int id = 0;
                try {
                    // trim lets padded input parse; a null request ends in the RuntimeException
                    // catch and returns "\n".
                    id = Integer.valueOf(userRequest.trim()).intValue();
                    // Ids outside 1 to 99, such as 0 or 100, get the usage message without any
                    // native call.
                    if ((id < 1) || (id > 99)) {
                        return "\ncommand failed\nshow stream session <1-99>";
                    }
                }
                catch (NumberFormatException nfe) {
                    return "\ncommand failed\nshow stream session <1-99>";
                }

                // The array size and the maximum passed to the native call are both 6. Only the
                // first nb entries are read below.
                int[] ids = new int[6];
                // nb is the number of entries the native call filled.
                int nb = JniNativeMsApi.getRTPSessions(6, ids);

                int index = 0;
                boolean found = false;
                // Example: ids {12, 40} with nb 2 and request "40" matches at i 1, giving index 2.
                for (int i = 0; i < nb; i++) {
                    if (ids[i] == id) {
                        found = true;
                        // Converting to 1-based keeps this number consistent with what "show
                        // stream index" accepts.
                        index = i + 1;
                        break;
                    }
                }
                // An id that is in range but not active is rejected here, with a hint to run the
                // summary command.
                if (found == false) {
                    return "\ncommand failed\n"+INVALID_SESSION_ID;
                }

                // index type 1: the stream is looked up by its session id
                NativeStreamingStatProperty property = new NativeStreamingStatProperty(id, 1);

                // The stream index comes from the id's position in the session list; the
                // statistics below are looked up by id.
                buff.append("StreamIndex : "+index);
                buff.append("\n");
                buff.append("MSSessionID : "+property.getChannelId());

                String[] info = property.dumpInfo();
                buff.append(getStatistics(info));
            }
            catch (RuntimeException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
            return buff.toString();
        }
    };



    /************************************************************************************
     * Trace Stream Summary
     ************************************************************************************
     */


    /**
     * Trace category name.
     */
    static final String TRACE_NAME_SUMMARY = "auto.ShowStreamSummary";
    /**
     * Trace category displayName.
     */
    static final String TRACE_DISPLAYNAME_SUMMARY = "stream summary";
    /**
     * Trace category helpInfo.
     */
    static final String TRACE_HELP_SUMMARY = "show stream summary";
    /**
     * Trace category possible values.
     */
    static final String TRACE_POSSIBLE_VALUES_SUMMARY = "";

    /**
     * Trace CLI category definition
     */
    static final Category showStreamSummary = new Category(TRACE_NAME_SUMMARY,
                                                       "show",
                                                       TRACE_DISPLAYNAME_SUMMARY,
                                                       TRACE_HELP_SUMMARY,
                                                       TRACE_HELP_SUMMARY,
                                                       TRACE_POSSIBLE_VALUES_SUMMARY);
    /**
     * Trace listener.
     */
    public static TraceCmdListenerIF showStreamSummaryListener = new TraceCmdListenerIF() {


        public void setLevel(Level level)
        {

        }


        // Builds a tab-separated table: a header row, then one row for each occupied session slot
        // from the media provider.
        public String userRequest(String userRequest)
        {
            // Each row after the header starts with its own newline, so the leading newline only
            // separates the table from the prompt.
            StringBuffer buff = new StringBuffer("\n");

            // headers
            buff.append("StrmID");
            buff.append("\t");
            buff.append("MSsID");
            buff.append("\t");
            buff.append("Status");
            buff.append("\t");
            buff.append("Direc");
            buff.append("\t");
            buff.append("TxCodec");
            buff.append("\t");
            buff.append("RxCodec");
            buff.append("\t");
            buff.append("SndPkts");
            buff.append("\t");
            buff.append("RcvPkts");
            buff.append("\t");
            buff.append("LocalAddr");
            buff.append("\t");
            buff.append("RemoteAddr");
            // Every column, including the last, is followed by a tab, and data rows do the same,
            // so the columns line up under the headers.
            buff.append("\t");

            try {

                // If the session manager instance is null, or the "MSPROVIDER" provider is not an
                // MsProvider, the RuntimeException catch handles the failure and only the header
                // row is returned.
                MsProvider msProvider = (MsProvider) SessionManagerImpl.getInstance().getProvider("MSPROVIDER");

                // Each slot holds a session id, or -1 when it is empty.
                int[] ids = msProvider.getRTPSessions();

                int streamIndex = 0;
                // Exactly six slots are read, and empty ones are skipped.
                for (int i = 0; i < 6; i++) {
                    if (ids[i] != -1) {
                        // The row number is the slot position plus 1, so numbers can have gaps.
                        // For example, ids {-1, 7, ...} produce a single row numbered 2.
                        streamIndex = i+1;

                        // index type 2: full statistics for the session id
                        NativeStreamingStatProperty property = new NativeStreamingStatProperty(ids[i], 2);
                        buff.append("\n");

                        // Stream Index
                        buff.append(streamIndex);
                        buff.append("\t");
                        // MSS ID
                        buff.append(property.getChannelId());
                        buff.append("\t");

                        // status
                        if(property.getValue(NativeStreamingStatProperty.STREAM_STATUS).equals(PhraseTags.getPhraseText(PhraseTags.Active))) {
                            // "R" is written only when the status text equals the localized Active
                            // phrase; any other status text gives "NR".
                            buff.append("R");
                        } else {
                            buff.append("NR");
                        }
                        buff.append("\t");

                        // Direction
                        if (property.getValue(NativeStreamingStatProperty.SENDER_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE)) &&
                            property.getValue(NativeStreamingStatProperty.RCVR_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE))) {
                            // Direction is derived from the codecs. Both NONE gives None, only the
                            // sender NONE gives Rx, only the receiver NONE gives Tx, and neither
                            // gives Both. The checks compare against localized phrase text, so
                            // they depend on getValue returning text in the same language.
                            buff.append("None");
                        }
                        else if (property.getValue(NativeStreamingStatProperty.SENDER_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE)) &&
                                 !property.getValue(NativeStreamingStatProperty.RCVR_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE))) {
                            buff.append("Rx");
                        }
                        else if (!property.getValue(NativeStreamingStatProperty.SENDER_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE)) &&
                                 property.getValue(NativeStreamingStatProperty.RCVR_CODEC).equals(PhraseTags.getPhraseText(PhraseTags.NONE))) {
                            buff.append("Tx");
                        }
                        else {
                            buff.append("Both");
                        }
                        buff.append("\t");

                        // Tx Codec
                        buff.append(property.getValue(NativeStreamingStatProperty.SENDER_CODEC));
                        buff.append("\t");

                        // Rx Codec
                        buff.append(property.getValue(NativeStreamingStatProperty.RCVR_CODEC));
                        buff.append("\t");

                        // Tx Pkts
                        buff.append(property.getValue(NativeStreamingStatProperty.SENDER_PKTS));
                        buff.append("\t");

                        // Rx Pkts
                        buff.append(property.getValue(NativeStreamingStatProperty.RCVR_PKTS));
                        buff.append("\t");

                        // local addr
                        buff.append(property.getValue(NativeStreamingStatProperty.LOCAL_ADDR));
                        buff.append("\t");

                        // remote addr
                        buff.append(property.getValue(NativeStreamingStatProperty.REMOTE_ADDR));
                        buff.append("\t");
                    }
                }

            }
            catch (RuntimeException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
            // On failure, the table keeps the header and any rows built before the exception.
            return buff.toString();
        }
    };


    /**
     * Return the state of the decision.
     *
     * @param decision on <code>String</code> form
     * @return <code>true</code> if the decision has to be logged,
     *         <code>false</code> otherwise
     */
    static boolean decide(String decision)
    {
        // Ignores the argument and always returns true, so every decision passes.
        return true;
    }


    /**
     * Return the state of the category.
     *
     * Returns <code>true</code> if the given level is allowed to be traced
     * (i.e., its value is greater or equal to the category's level value),
     * <code>false</code> otherwise.
     *
     * @param  level to be checked
     * @return <code>true</code> if the given level is allowed to be traced,
     *         <code>false</code> otherwise.
     * @see    Level
     */
    public static boolean checkLevel(Level level)
    {
        // Compares against the shared threshold that the debug listener sets. With the starting
        // NOTICE, only levels that Level ranks at or above NOTICE pass.
        return (level.isGreaterOrEqual(TraceDefaults.level));
    }

    /**
     * Formats each list entry as a dashed separator, its 1-based position, its channel id and its
     * dumped lines. An empty list yields just "\n".
     */
    static String getSessionsStatistics(List list)
    {
        StringBuffer StrBuff= new StringBuffer("\n");
        for (int i = 0; i < list.size(); i++) {
            // Every element must be a NativeStreamingStatProperty; any other type throws
            // ClassCastException.
            NativeStreamingStatProperty property = (NativeStreamingStatProperty) list.get(i);
            String[] sessInfo = property.dumpInfo();

            StrBuff.append("\n");
            StrBuff.append("-------------------------------------------------------------------------");
            StrBuff.append("\n");
            // The stream index here is the entry's position in the list plus 1, not a native slot.
            StrBuff.append("StreamIndex : "+(i+1));
            StrBuff.append("\n");
            StrBuff.append("MSSessionID : "+property.getChannelId());

            for (int j = 0; j < sessInfo.length; j++) {
                StrBuff.append("\n");
                StrBuff.append(sessInfo[j]);
            }
            StrBuff.append("\n");
        }
        return StrBuff.toString();
    }

    /**
     * Starts with a newline and puts a newline after each entry, so {"a","b"} becomes "\na\nb\n".
     * An empty array yields "\n".
     */
    static String getStatistics(String[] info)
    {
        StringBuffer StrBuff= new StringBuffer("\n");

            for (int j = 0; j < info.length; j++) {
                StrBuff.append(info[j]);
                StrBuff.append("\n");

            }
        return StrBuff.toString();

    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked Error, so this method can be
     * called from static field initializers.
     */
    static Class loadClass(String className)
    {

        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // initCause returns Throwable, so the result is cast back before it is thrown; the
            // original exception stays attached as the cause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
        }
    }
}
