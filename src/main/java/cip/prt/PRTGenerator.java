package cip.prt;

import cip.cfg.DeviceNetworkCapabilities;
import cip.util.StringUtil;
import cip.vpn.VpnServiceability;
import cip.webdiag.NetConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Problem Report Tool Generator - collects problem report data and packages it
 * into a tar archive.
 * 
 * <p>Thread usage notes: since collecting and tarring can take a long time, the
 * generation runs on a separate {@link PRTWorker} thread.</p>
 *
 */
public class PRTGenerator {

    private static final String LOG_FILE_EXT = ".log";

    private static final int MAX_SAVED_PRTS = 3;

    private static String UNKNOWN = "Unknown";

    //-------------------------- PRT Info  ----------------------------------------

    /**
     * Current PRT info.
     */
    private PRTRequestInfo currentPrtInfo = null;

    /**
     * prtID (used in the filenames to create unique names)
     */
    private String currentPrtID = null;

    /**
     * name of the PRT that is currently being generated.
     */
    private String currentPrtName = null;

    /**
     * Directory the PRT is generated in.
     */
    private File fPrtDir;

    //-------------------------- Throttle Constants  ----------------------------------------

    private static final int MILLIS_PER_SEC = 1000;
    private static final int SECS_PER_MIN = 60;

    /**
     * Minimum time between two PRT runs (in ms).
     */
    public static final int MIN_TIME_BETWEEN_PRTS_MILLIS = MILLIS_PER_SEC * SECS_PER_MIN * 5;  // ==> 5 minutes

    //-------------------------- Throttle Variables  ----------------------------------------

    /**
     * Time when the last PRT run finished.
     */
    protected long lastRunTime = 0;

    /**
     * Writes info to file used for creating PRT archive.
     */
    private BufferedWriter writer = null;

    //---------------------------------------------------------------------------------------

    /**
     * flag that will notify other code when a PRT request is pending (currently running or
     * scheduled to run in the near future). Set to true when a request is received and
     * back to false when no more work is pending.
     */
    protected static boolean prtPending = false;

    /**
     * Handle to async worker thread while the PRT is running.
     */
    protected static PRTWorker myWorker = null;

    /**
     * debugsh needs time to quit
     */
    private long DEBUGSH_QUIT_DELAY = 5000;

    /**
     * Current debugsh delay value. Normally set to DEBUGSH_QUIT_DELAY but
     * unit tests may change it. 
     */
    private long debugshDelay = DEBUGSH_QUIT_DELAY;

    /**
     * delay before running the PRT. Used to handle throttling of PRT requests. Gets
     * set between runs if we anticipate that some throttling will be needed.
     */
    private long runDelay = 0;

    /**
     * List of PRT requests.
     */
    protected ArrayList prtRequests = new ArrayList();

    /**
     * Singleton instance.
     */
    private static PRTGenerator instance = null;

    /**
     * For unit tests.
     * @param delay - ms delay before debugsh quit
     */
    protected void setDebugshDelay(int delay) {
        this.debugshDelay = delay;
    }

    /**
     * set run delay for PRT processing.
     * @param d - delay in ms.
     */
    protected void setRunDelay(long d) {
        this.runDelay = d;
    }

    /**
     * Get the delay before starting the PRT process.
     * @return ms for delay.
     */
    protected long getRunDelay() {
        return runDelay;
    }

    /**
     * Protected constructor.
     */
    protected PRTGenerator() {
	    PrtUtil.debug("PRTGenerator singleton instantiated");
    }

    /**
     * Getter for singleton instance.
     * @return singleton instance of PRTGenerator.
     */
    public static PRTGenerator getInstance() {
	if (instance == null) {
	    instance = new PRTGenerator();
	}
	return instance;
    }

    /**
     * Request a PRT using the default technical profile.
     * @param description - contains the PRT description.
     * @return path of the PRT archive.
     */
    public String generatePRT(String description) {
        return generatePRT(UNKNOWN, description, PRTProfile.FULL, new Date());
    }

    /**
     * Request a PRT.
     * @param requesterString - string that indicates who is requesting this PRT.
     * @param description - contains the PRT description.
     * @param technicalProfile - contains the technical profile description.
     * @return path of the PRT archive.
     */
    public String generatePRT(String requesterString, String description, int technicalProfile) {
        return generatePRT(requesterString, description, technicalProfile, new Date());
    }

    /**
     * Request a PRT using the default technical profile.
     * @param description - contains the PRT description.
     * @param timestamp - exact time when user reported the problem; may be in the past.
     * @return path of the PRT archive.
     */
    public String generatePRT(String description, Date timestamp){
        return generatePRT(UNKNOWN, description, PRTProfile.FULL, timestamp);
    }

    /**
     * Request a PRT.
     * 
     * @param requesterString - string that indicates who is requesting this PRT.
     * @param description - contains the PRT description.
     * @param technicalProfile - contains the technical profile description.
     * @param timestamp - exact time when user reported the problem; may be in the past.
     * @return path of the PRT archive.
     */
    public String generatePRT(String requesterString, String description,
                              int technicalProfile, Date timestamp) {
        // Every profile other than CALL_FAILURE is rewritten to CALL_FAILURE here, so the FULL
        // passed by the two default overloads never reaches collectPRTData as FULL.
        if (technicalProfile != PRTProfile.CALL_FAILURE) {
            PrtUtil.warn("generatePRT", "We only support CALL_FAILURE profile, defaulting to this value");
            technicalProfile = PRTProfile.CALL_FAILURE;
        }
        PRTRequestInfo info = new PRTRequestInfo(requesterString, description,
                                                 technicalProfile, timestamp);
        // Each request is always queued, even one that joins a run in progress; the whole list
        // goes into prt-requester-list.log and is cleared by the worker's cleanUp().
        prtRequests.add(info);
        PrtUtil.notice(info.toString());
        // A request that arrives while one is pending starts no new worker and joins the current
        // archive, so its own timestamp plays no part in the archive name.
        if (prtPending) {
            PrtUtil.notice("generatePRT", "PRT already running (or pending), adding request to " + currentPrtName);
        } else {
            // prtPending is a plain static read and written with no locking, so the check here and
            // the worker's reset are not atomic.
            prtPending = true;
            myWorker = new PRTWorker();
            this.currentPrtInfo = info;
            // The archive name is built from the first request's timestamp, e.g.
            // prt-20240102-153045-<mac>.tar.gz.
            this.currentPrtID = createPRTID(currentPrtInfo.getTimestamp());
            this.currentPrtName = "prt-" + currentPrtID + ".tar.gz";

            //-- Calculate delay to throttle PRT generation
            runDelay = calcRunDelay(System.currentTimeMillis());
            
            myWorker.start();
        }

        // The returned path is the one the worker will write; the file does not exist yet when
        // this returns.
        return Constants.DST_DIR_PRT_TAR_FILE + currentPrtName;
    }

    /**
     * Returns how long to wait so two runs start at least MIN_TIME_BETWEEN_PRTS_MILLIS apart. With
     * no earlier run (lastRunTime 0) it returns 0. Example: last run ended 120000 ms ago, so the
     * delay is 300000 - 120000 = 180000 ms. A clock that has gone backwards gives a negative diff,
     * which yields a delay of more than 5 minutes.
     */
    protected long calcRunDelay(long currentTimeMillis) {

        long diff = 0;

        //-- enforce the minimum time between PRTs (5 mins)
        if (lastRunTime > 0) {
            diff = currentTimeMillis - lastRunTime;
            if (diff < MIN_TIME_BETWEEN_PRTS_MILLIS) {
                diff = MIN_TIME_BETWEEN_PRTS_MILLIS - diff;
            } else {
                diff = 0;
            }
        }

        return diff;
    }

    /**
     * Create the PRTID from the timestamp and the MAC address.
     */
    private String createPRTID(Date timestamp) {

        // The kk pattern gives hours 1-24, so midnight is written as 24 and not 00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-kkmmss");
        StringBuffer id = new StringBuffer();
        id.append(sdf.format(timestamp));
        id.append("-");
        id.append(PrtUtil.getMACAddress());
        return id.toString();
    }

    /**
     * Call all the methods to create the components of the PRT.
     */
    protected void collectPRTData() {

        // Runs on the worker thread. The steps are ordered: the work files must exist before tar,
        // and they are removed only after tar has packed them.
        String thisMethod = "collectPRTData";
        PrtUtil.debug(thisMethod, "enter");
        long startTime = System.currentTimeMillis();

        //-- create the dir
        PrtUtil.mkdir(Constants.DST_DIR_PRT_TAR_FILE);
        fPrtDir = new File(Constants.DST_DIR_PRT_TAR_FILE);

        String fullPrtName = new File(fPrtDir, currentPrtName).getAbsolutePath();
        PrtUtil.notice(thisMethod, "Prepping to generate PRT: " + fullPrtName);

        //-- PRT sections    
        String PRT_Section_DESC = null;
        String PRT_Section_SHOW_OUT = null;

        //-- create the description
        PrtUtil.notice(thisMethod, "STEP 1: create description");
        PRT_Section_DESC = createDescription();

        //-- write description
        String descWorkName = "description-" + currentPrtID + LOG_FILE_EXT;
        dumpToFile(descWorkName, PRT_Section_DESC);

        //-- create the "show-output"
        PrtUtil.notice(thisMethod, "STEP 2: create show-output");
        String showOutName = "show-output-" + currentPrtID + LOG_FILE_EXT;

        //Based on PRT Profile, call appropriate create show-output method
        switch (currentPrtInfo.profile) {

        case PRTProfile.FULL:
            PRT_Section_SHOW_OUT = createShowOutputFull(showOutName);
            break;
        case PRTProfile.CALL_FAILURE:
            PRT_Section_SHOW_OUT = createShowOutputCallFailure(showOutName);
            break;
        default:
            PrtUtil.warn(thisMethod, "unexpected PRT Profile, defaulting to 'FULL': "
                         + PRTProfile.name(currentPrtInfo.profile));
            PRT_Section_SHOW_OUT = createShowOutputFull(showOutName);
        }

        //-- write show-output
        dumpToFile(showOutName, PRT_Section_SHOW_OUT);

        //-- gather the primary logs
        PrtUtil.notice(thisMethod, "STEP 3a: gather primary logs");
        String primaryLogName = "logcat-" + currentPrtID + LOG_FILE_EXT;
        gatherPrimaryLogs(primaryLogName);

        //-- gather the secondary logs
        if (currentPrtInfo.profile == PRTProfile.FULL) {
	        PrtUtil.notice(thisMethod, "STEP 3b: full PRT, gathering secondary logs");
	        gatherSecondaryLogs();
        } else {
            // Don't collect secondary logs when not doing a full PRT
	        PrtUtil.notice(thisMethod, "STEP 3b: mini-PRT, skipping secondary logs");
        }

        //-- save any info about the PRT requesters to file
        PrtUtil.notice(thisMethod, "STEP 3c: save PRT requester info");
        StringBuffer sb = new StringBuffer();
        sb.append("PRT Requester Info\n\n");
        String fName = "prt-requester-list" + LOG_FILE_EXT;
        for (Iterator li = prtRequests.listIterator(); li.hasNext();) {
            PRTRequestInfo info = (PRTRequestInfo)li.next();
            sb.append(info.toString());
            sb.append("\n");
        }
        dumpToFile(fName, sb.toString());

        //-- tar the files
        PrtUtil.notice(thisMethod, "STEP 4. package collected files");
        // The wildcard packs everything in the PRT directory, including the linked log
        // directories, which h dereferences. Earlier archives are excluded so one PRT never nests
        // inside the next.
        final String packageCmd = "cd " + Constants.DST_DIR_PRT_TAR_FILE
            + "&&tar hczf " + currentPrtName
            + " --exclude='prt-*.tar.gz'"
            + " *";
        PrtUtil.runDebugCommand(packageCmd, false, 0, null, false, true);

        //-- possibly change permissions of tar.gz
        String cmd = "/bin/chmod 0644 " + fullPrtName;
        PrtUtil.runDebugCommand(cmd, false, 0, null, false);

        //--------------------
        //-- cleanup directories
        PrtUtil.debug(thisMethod, "removing work files");

        // The work files are removed whether or not tar succeeded; runDebugCommand's result is not
        // checked here.
        PrtUtil.removeDir(Constants.PRT_DATA_DIR);

        //-- remove the work log files
        final String removePrtLogCmd = "rm -rf " + Constants.DST_DIR_PRT_TAR_FILE + "*"
            + LOG_FILE_EXT;
        PrtUtil.runDebugCommand(removePrtLogCmd, false, 0, null, false);

        //-- log the time to complete
        long totalTime = System.currentTimeMillis() - startTime;
        PrtUtil.notice(thisMethod, "#### PRT DONE #### - Time to collect PRT: " + totalTime + " ms");

        //-- Create link to prt
        PrtUtil.notice(thisMethod, "create link to output file: " + currentPrtName);
        // A symlink is placed in /tmp/cache only when the archive really exists. Any stale link of
        // the same name is removed first.
        if (currentPrtName != null && currentPrtName.trim().length() > 0) {
            if (new File(fullPrtName).exists()) {
                final String lnkCmd = "rm -frv " + "/tmp/cache/"
                    + currentPrtName
                    + ";/bin/ls " + Constants.DST_DIR_PRT_TAR_FILE + currentPrtName
                    + "&&ln -s " + Constants.DST_DIR_PRT_TAR_FILE + currentPrtName
                    + " " + "/tmp/cache/";
                PrtUtil.runDebugCommand(lnkCmd, false, 0, null, false);
            }
        }
    }

    //------------------------------------  DESCRIPTION  -------------------------------------------------

    private String createDescription() {

        PrtUtil.debug("createDescription", "enter");
        StringBuffer buf = new StringBuffer();

        //-- PRT Info
        buf.append("=============================================================\n");
        buf.append("PRT Info\n");
        buf.append("----------------------\n");
        buf.append("Format version: 3.1\n");
        buf.append("PRT Profile: " + PRTProfile.name(currentPrtInfo.profile) + "\n");

        //destination server
        String destPath = PrtUtil.getCustSupportDest();
        buf.append("Sent to: " + destPath + "\n");

        String dateString;
        String timeString;
        // Locale.US keeps the month and day digits fixed whatever the device locale.
        SimpleDateFormat sdf_dates = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        // userTimestamp is the caller-supplied time, which may lie in the past. The PRT ID uses
        // the request creation time instead.
        dateString = sdf_dates.format(currentPrtInfo.userTimestamp);
        buf.append("User reported date: " + dateString + "\n");

        SimpleDateFormat sdf_times = new SimpleDateFormat("HH:mm", Locale.US);
        timeString = sdf_times.format(currentPrtInfo.userTimestamp);
        buf.append("User reported time: " + timeString + "\n");

        //firmware
        buf.append("Firmware version: " + PrtUtil.getFwVersion() + "\n");

        //phone model
        buf.append("Model number: " + PrtUtil.getPhoneModel() + "\n");

        //-- problem app
        buf.append("Problem application: " + "unknown" + "\n");

        //-- user id
        String userId = PrtUtil.getUserId();
        buf.append("User ID: " + userId + "\n");

        //-- device name
        String deviceName = PrtUtil.getDeviceName();
        buf.append("Device ID: " + deviceName + "\n");

        //-- phone serial
        String snString = PrtUtil.getSerialNo();
        buf.append("Serial Number: " + snString + "\n");

        //-- phone web_page_link
        String pagePath = PrtUtil.getPhoneWebPage();
        buf.append("Phone web page: " + pagePath + "\n");

        buf.append("\n\n");

        //--- description
        wrapWithHeader(buf, "Description", currentPrtInfo.description);

        return buf.toString();
    }

    //------------------------------------  SHOW OUTPUT  ------------------------------------

    /**
     * Data collection for "full" technical profile.
     * @param out
     * @return an empty string at this time.
     */
    private String createShowOutputFull(String out) {
        StringBuffer buf = new StringBuffer();

        return buf.toString();
    }

    /**
     * Data collection for "call failure" technical profile
     * @param out
     * @return extracted data as a String
     */
    private String createShowOutputCallFailure(String out) {

        // All debugsh outputs and the genprt_infra output go into this same show-output file. The
        // returned call-failure text is appended to it later by dumpToFile.
        String bufName = (new File(fPrtDir, out)).getAbsolutePath();

        //-- List of debugsh show commands to run
        ArrayList prtCmds = new ArrayList();

        //-- BVT commands
        PRTDebugCommand cmd;
        cmd = new PRTDebugCommand("show inventory",0);
        prtCmds.add(cmd);
        
        cmd = new PRTDebugCommand("show stream summary",0);
        prtCmds.add(cmd);
        
        //Add 'show config-cache' 
        cmd = new PRTDebugCommand("show config-cache",0);
        prtCmds.add(cmd);

        //-- Execute all commands in prtCmds list
        for (int j = 0; j < prtCmds.size(); j++) {
            cmd = (PRTDebugCommand)prtCmds.get(j);
            // Called before every command, in the same way as executeEachCmd.
            PrtUtil.checkDebugshProcess();
            PrtUtil.runDebugCommand(cmd.getCmd(), true, cmd.getDelay(), bufName, true);
        }

        //-- open the buf
        PrtUtil.openFileName(bufName);
        // The writer is opened in append mode, so the earlier debugsh output stays ahead of the
        // script output.
        openLogFileToSave(bufName);

        //-- execute infra PRT shell script
        PrtUtil.notice("createShowOutputCallFailure", "execute infra PRT shell script: /usr/bin/genprt_infra");
        final String cmdStr = "/usr/bin/genprt_infra " + bufName;
        PrtUtil.runDebugCommand(cmdStr, false, 0, null, false, true);

        //-- close the buf
        closeLogFileToSave(bufName);

        //-- gather call-failure specific info
        StringBuffer buf = new StringBuffer();
        wrapWithHeader(buf, "show version", cip.setg.TraceDefaults.getVersion());
        wrapWithHeader(buf, "show phone-information", cip.callagent.TraceDefaults.getPhoneInfo());
        wrapWithHeader(buf, "show config network", NetConfig.getConfigNetworkInformation());
        wrapWithHeader(buf, "show vpn status", VpnServiceability.getVpnStatus());
        wrapWithHeader(buf, "show line all", cip.callagent.TraceDefaults.getLines("all"));
        wrapWithHeader(buf, "show call summary all", cip.callagent.TraceDefaults.getCalls("summary all"));
        wrapWithHeader(buf, "show call-history grouped summary all", cip.dir.TraceDefaults.getCallhistoryGroupSummaryAll());
        wrapWithHeader(buf, "show feature all", cip.callagent.TraceDefaults.getFeature("all"));

        return buf.toString();
    }

    //------------------------------------  PRIMARY SAVED LOGS  ------------------------------------

    /**
     * Collect data from the primary logs. Primary logs are normally in /var/log/messages* files.
     */
    private void gatherPrimaryLogs(String messagesLogName) {

        // This file filter will help eliminate unwanted file from getting collected
        class PRTFileFilter implements FileFilter {

            public boolean accept(File pathname) {

                String fileName = pathname.getName();

                //messages filter
                if (fileName.indexOf("messages") != -1) {
                     return true;
                }
                return false;
            }
        }

        // This comparator will sort the files in descending order
        Comparator cmpListDesc = new Comparator() {
            public int compare(Object o1, Object o2) {
                File f1 = (File)o1;
                File f2 = (File)o2;
                //  Return the files in descending order
                return f2.getName().compareTo(f1.getName());
            }
        };

        final PRTFileFilter fNameFilter = new PRTFileFilter();
        // 999 is in effect no cap on the number of messages files.
        final int maxFilecnt = 999;
        final boolean populateSrcFileNameList = false;
        String bufName = new File(fPrtDir, messagesLogName).getAbsolutePath();

        final String cmdStr = PrtUtil.GetLatestLogsFilesWithSpace(Constants.SRC_DIR_CURRENT_LOG,
                                                                  maxFilecnt,
                                                                  cmpListDesc,
                                                                  fNameFilter,
                                                                  populateSrcFileNameList);

        if (cmdStr != null && cmdStr.length() > 0) {
            // The >> appends, so data left in an existing file of the same name is kept.
            final String ndCmdStr = "cd " + Constants.SRC_DIR_CURRENT_LOG + "&&cat " + cmdStr + " >> " + bufName;
            PrtUtil.notice("gatherPrimaryLogs", "collecting log files from /var/log/messages*");
            PrtUtil.runDebugCommand(ndCmdStr, false, 0, null, false);
        }
    }

    //------------------------------------  SECONDARY SAVED LOGS  ------------------------------------

    /**
     * Link the secondary logs into the temp dir for tarring. These are older logs.
     * It is never used for "mini-PRT" collection.
     */
    private void gatherSecondaryLogs() {

        //-- make destination directory
        PrtUtil.mkdir(Constants.PRT_DATA_LOGSAVE_DIR);

        //-- Make softlinks vs copying
        PrtUtil.notice("gatherSecondaryLogs", "make soft link (gathering archived logs)");
        // The links are created relative to the PRT directory so that tar picks them up. Because
        // the commands are joined with &&, one failed ln skips every link after it.
        final String lnkCmd = "cd " + Constants.DST_DIR_PRT_TAR_FILE
            + " &&ln -s " + Constants.SRC_DIR_MAIN_LOG + " " + Constants.PRT_DATA_LOGSAVE_DIR
            + " &&ln -s " + Constants.SRC_DIR_LASTIMAGE_LOG + " " + Constants.PRT_DATA_LOGSAVE_DIR
            + " &&ln -s " + Constants.SRC_DIR_LASTHOUR_LOG + " " + Constants.PRT_DATA_LOGSAVE_DIR
            + " &&ln -s " + Constants.SRC_DIR_CRASH_LOG + " " + Constants.PRT_DATA_LOGSAVE_DIR
            + " &&ln -s " + "/usr/local/backtraces" + " " + Constants.PRT_DATA_LOGSAVE_DIR;
        PrtUtil.runDebugCommand(lnkCmd, false, 0, null, false, true);

        //-- collect VCP log
        PrtUtil.notice("gatherSecondaryLogs", "collect vc4 log for BRCM video");
        collectBRCMVcpLogs();
        collectBRCMVC4Logs();

    }

    /**
     * Helper method that executes a list of commands.
     * This executes all kinds of commands: debugsh, cp, etc.
     * @param cmds - a native Java List
     * @param useDebugsh - pass on to runDebugCommand()
     * @param fileName if not null, output will be directed to this file (if useDebugsh == true)
     * @param useSoftLinksInstead - if true, only use a soft-link instead of cp or debugsh command
     */
    private void executeEachCmd(List cmds, boolean useDebugsh, 
                                String fileName, boolean useSoftLinksInstead) {

        for (int j = 0; j < cmds.size(); j++) {
            PRTDebugCommand cmd = (PRTDebugCommand)cmds.get(j);

            PrtUtil.checkDebugshProcess();
            PrtUtil.runDebugCommand(cmd.getCmd(), useDebugsh, cmd.getDelay(), fileName, useSoftLinksInstead);
        }
    }

    /**
     * Collect BRCM VC4 logs.
     */
    private void collectBRCMVC4Logs() {

        //-- dump the log server output into the VC4 log file
        String cmd = "/usr/bin/timeout.sh -t 5 logserver -s";
        // The timeout wrapper limits logserver to 5 seconds so a hung server cannot stall the PRT.
        PrtUtil.runDebugCommand(cmd, false, 0, Constants.BRCM_VC4_LOGFILE, false, true);

    }

    /**
     * Collect BRCM video logs.
     */
    private void collectBRCMVcpLogs() {
        final String vcpCmd = "cp " + Constants.BRCM_VCP_LOG_FILE_PATTERN + " " + Constants.PRT_DATA_DIR;
        PrtUtil.runDebugCommand(vcpCmd, false, 0, null, false, true);
    }

    //------------------------------------  UTILITIES ------------------------------------

    /**
     * Save the buffer contents to file.
     * @param bufName 
     * @param buf 
     */
    private void dumpToFile(String bufName, String buf) {

        // Each call opens, writes and closes the shared writer field. Two dump calls must
        // therefore never overlap.
        String fullBufName = (new File(fPrtDir, bufName)).getAbsolutePath();
        PrtUtil.openFileName(fullBufName);
        openLogFileToSave(fullBufName);
        saveCurrentLog(fullBufName, buf);
        closeLogFileToSave(fullBufName);
    }

    private void wrapWithHeader(StringBuffer buf, String cmd, String output) {
        buf.append("\n=============================================================\n");
        buf.append(cmd + "\n");
        buf.append("----------------------\n");
        buf.append(output + "\n");
    }

    /**
     * Open the given file for saving.
     */
    private void openLogFileToSave(String fullBufName) {

        if (fullBufName == null)
            return;

        PrtUtil.debug("openLogFileToSave", fullBufName);

        try {
            // append, with a 2k buffer
            writer = new BufferedWriter(new FileWriter(fullBufName, true), 2048);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Save a line of text to file.
     * @param fullBufName - name of diag buffer
     * @param s - string to save
     */
    private void saveCurrentLog(String fullBufName, String s) {

        if (fullBufName == null || s == null) {
            return;
        }

        try {
            PrtUtil.debug("saveCurrentLog", "writing line: " + s);
            if (writer != null) {
                // A null writer means the open failed. In that case the text is dropped and no
                // exception is raised.
                writer.write(s, 0, s.length());
                writer.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Close a file that is being saved to.
     */
    private void closeLogFileToSave(String fullBufName) {

        if (fullBufName == null || writer == null) {
            return;
        }

        try {
            writer.close();
            // writer is reset only when close() succeeds. If close throws, the old writer remains
            // set.
            writer = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete the oldest PRT archives so that at most maxSaved remain.
     */
    protected void deleteOldPRTs(int maxSaved, int technicalProfile) {
        PrtUtil.notice("deleteOldPRTs", "Deleting old PRT's for profile " + PRTProfile.name(technicalProfile));

        //List the PRT archives, oldest ones get deleted first
        final String prtFnameFilter = "prt-*.tar.gz";
        final String lsCmd = "ls -1 " + Constants.DST_DIR_PRT_TAR_FILE + prtFnameFilter;
        String lsOutput = PrtUtil.runDebugCommand(lsCmd, false, 0, null, false);

        //-- make sure we have something
        if (lsOutput != null) {
            lsOutput = lsOutput.trim();
            PrtUtil.debug("PRT 'ls' output = '" + lsOutput + "'");
            // If no archive matches, the ls output is an error text or empty, and a File built
            // from it reports lastModified 0.
            String[] lines = StringUtil.split(lsOutput, '\n');

            //sort ascending by modification time
            TreeMap map = new TreeMap();
            for (int j = 0; j < lines.length; j++) {
                File f = new File(lines[j]);
                // The map is keyed by modification time, so two archives with the same mtime
                // collapse into one entry, and one of them is never counted or deleted.
                map.put(new Long(f.lastModified()), f);
            }

            // The TreeMap iterates from the oldest time, so the first size minus maxSaved entries
            // are deleted. Example: 5 archives with maxSaved 3 delete the 2 oldest.
            if (map.size() > maxSaved) {
                PrtUtil.notice("Over max save limit, deleting older PRTs");
                int numToDelete = map.size() - maxSaved;
                Iterator it = map.keySet().iterator();
                File f;
                
                for(int i = 0; i < numToDelete; i++) {
                    f = (File)map.get((Long)it.next());
                    PrtUtil.notice("Deleting PRT: " + f.getAbsolutePath());
                    PrtUtil.removeFile(f.getAbsolutePath());
                }
            }
        }
    }
    
    //======================================  MAIN WORKER THREAD  ======================================

    /**
     * This worker will wait in case debugsh is running and then kick of the PRT generation.
     */
    protected class PRTWorker extends Thread {

        private String ME = "PRTWorker";

        public PRTWorker() {
            PrtUtil.notice(ME, "created");
        }
        
        public void run() {
            // The value is set again here because it is already true from generatePRT. Every exit
            // path below must reset it, or no later request will start a worker.
            prtPending = true;
            PrtUtil.notice(ME, "generating PRT: " + currentPrtName);
            
            //Check if PRT is supported
            if(!(DeviceNetworkCapabilities.supportPRT())){
            	// This returns without calling cleanUp(), so neither prtRequests nor lastRunTime
            	// is reset on this path.
            	PrtUtil.warn(ME, "PRT not supported on this phone model");
            	prtPending = false;
            	return;
            }

            //-- wait for the throttle delay, or in case debugsh needs to finish something up
            try {
                // The throttle delay replaces the debugsh wait; the two waits are never added
                // together.
                if (runDelay > 0) {
                    PrtUtil.notice(ME, "Throttling PRT generation, delaying: "
                                   + runDelay + " ms");
                    Thread.sleep(runDelay);
                } else {
                    //-- small delay in case debugsh needs to finish up
                    PrtUtil.notice(ME, "Waiting to make sure debugsh has quit: "
                                   + debugshDelay + " ms");
                    Thread.sleep(debugshDelay);
                }

            } catch (InterruptedException e) {
                PrtUtil.notice(ME, "worker thread sleep interrupted, canceling PRT collection");
                cleanUp();
                return;
            }
            
            //Check if debug shell is running
            if (PrtUtil.checkDebugshProcess()) {
                // On this path the queued requests are kept and lastRunTime is left unchanged.
                PrtUtil.error(ME, "Debug shell is already running");
                prtPending = false;
                return;
            }

            //-- DO the generation
            collectPRTData();

            PrtUtil.notice(ME, "Run successfully completed! prtName = " + currentPrtName);

            //-- Delete older PRT's
            deleteOldPRTs(MAX_SAVED_PRTS, currentPrtInfo.profile);
            cleanUp();
        }

        /**
         * Clean up flags after the PRT was generated or an error occurred.
         */
        private void cleanUp() {
            currentPrtInfo = null;
            prtRequests.clear();
            // The throttle window is measured from when a run ends, not from when it starts.
            lastRunTime = System.currentTimeMillis();
            runDelay = 0;  // clear setting after the run
            prtPending = false;
        }
    }

    //======================================  HELPER CLASS  ======================================

    /**
     * PRT request info. This goes into the PRT before the "real" PRT info in
     * saved to file.
     */
    private static class PRTRequestInfo {
        /**
         * The creation time of the request, used in the PRT ID and in toString(). It is separate
         * from userTimestamp.
         */
        public Date timestamp = new Date();
        public String requester;
        public String description;
        public Date userTimestamp;  //date the user claims to have initiated the PRT
        public int profile;
        
        public PRTRequestInfo(String requester, String description, int profile, Date timestamp) {
            this.requester = requester;
            this.description = description;
            this.profile = profile;
            this.userTimestamp = timestamp;
        }
        
        public String toString() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-kkmmss");
            StringBuffer buf = new StringBuffer(sdf.format(timestamp));
            buf.append(": ");
            buf.append("requested by '");
            buf.append(requester);
            buf.append("', profile ");
            buf.append(PRTProfile.name(profile));
            buf.append(", description: ");
            buf.append(description);
            return buf.toString();
        }

        public Date getTimestamp() {
            return timestamp;
        }

    }

}
