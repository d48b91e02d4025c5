/*
 * Runs one problem report on its own thread: it gathers device information, log files and
 * diagnostic command output into temporary files under the PRT output directory, packs that
 * directory into a gzipped tar archive and then tries to post the archive over HTTP. A caller
 * builds an instance with the user's reported time and description, then calls grabPRTRequest,
 * which starts run only if the static doing flag shows no other report in progress. run calls
 * collectPRTData and then, if the archive exists and the network is ready, uploadPRT, which hands
 * the upload to httpUpload and doEdgeHttpUpload. Progress and outcome are published through
 * PRTStateProperty, and an optional PRTHttpResults passed in by the caller receives the HTTP
 * return code and result text.
 */
package cip.prt;

import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.props.NativePortInfoProperty;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;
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
import java.util.List;

/* Problem Reporting Tool (PRT) thread: collects logs and diagnostic output
   into a tarball and uploads it to the configured server. */
public class ProblemReportingTool extends Thread {
	/**
	 * Static, so every instance shares it; grabPRTRequest sets it before starting the thread and
	 * run clears it on each of its exit paths, which is what checkPRTDoing reports.
	 */
	private static boolean doing = false; // tag if a PRT task is being done. One for entire phone. 
	
	// user reported date and time
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour = 0;
	private int mMinute = 0;
	
	// description
	private String problemDescription;
	// admin request attached to the upload
	private String adminReq;
	
	// different dialogs
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	static final int DEBUGSH_DIALOG_ID = 2;
	static final int PROGRESS_DIALOG_ID = 3;
	static final int HTTP_PROG_DIALOG_ID = 4;
	
	// upload URL used instead of the configured one in device access mode 3
	static final String HURON_DUMMY_UPLOAD_URL = "dummyUrl";
	
	// file path/name that need to be operated on
	private File fPrtDir;
	/**
	 * The archive as a File inside fPrtDir; fpFileNameCompressed holds its absolute path, while
	 * fileNameCompressed holds only the bare name used by the tar command, the web link and the
	 * /tmp/cache link.
	 */
	private File prtArchiveFile;
	private String         fileNameCompressed;
	private String         fileNameDescription;
	private String         fileNameLogcat;
	private String         fileNameDebugsh;
	/**
	 * Absolute-path forms of the four names above, all resolved against the output directory; they
	 * stay null until makePrtFilenames runs inside collectPRTData.
	 */
	private String      fpFileNameCompressed;
	private String      fpFileNameDescription;
	private String      fpFileNameLogcat;
	private String      fpFileNameDebugsh;
	// variables from outside of PRT
	String              prtUserID;
	String              prtDeviceName;
	String              prtSerialNo;
    //Full path of the tar file
    String              prtName           = "";

    /**
     * Shared by openLogFileToSave, saveCurrentLog and closeLogFileToSave, so only one file can be
     * open for line writing at a time; it is null whenever no file is open.
     */
    private BufferedWriter writer = null;
    String phoneOnlyFileName = "";
    /**
     * Elapsed milliseconds of the collection and upload phases, taken as differences of
     * System.currentTimeMillis readings.
     */
    long collectingTimeUsed,uploadingTimeUsed;
    /**
     * Optional holder from the third constructor; uploadPRT copies the HTTP return code and result
     * text into it so the caller can read them after the thread ends. With the other constructors
     * it is null and nothing is copied.
     */
    PRTHttpResults httpResults;
	
    //Constructors for the different kinds of PRT requests
	public ProblemReportingTool(int year, int month, int day, int hour, int minute,
			String desc, String httpFile) {
		// Variant carrying an admin request text; doEdgeHttpUpload writes that text to a temporary
		// file and sends it as the prtResponse part of the upload.
		initProblemReportingTool(year, month, day, hour, minute, desc);
		httpResults = null;
		adminReq = httpFile;
	}
	
	public ProblemReportingTool(int year, int month, int day, int hour, int minute,
			String desc) {
		// Plain report with neither an admin request nor a result holder.
		initProblemReportingTool(year, month, day, hour, minute, desc);
		httpResults = null;
		adminReq = null;
	}
	
	public ProblemReportingTool(int year, int month, int day, int hour, int minute,
			String desc, PRTHttpResults httpRes) {
		initProblemReportingTool(year, month, day, hour, minute, desc);
		httpResults = httpRes;
		adminReq = null;
	}
	
	/**
	 * Stores the user-reported time; the month is turned from one-based to zero-based, so 3
	 * becomes 2, while a month of 0 or less leaves mMonth at 0.
	 */
	private void initProblemReportingTool(int year, int month, int day, int hour, int minute, 
			String desc) {
		mYear = year;
		if (month > 0)
			mMonth = month-1;
		mDay = day;
		mHour = hour;
		mMinute = minute;
		problemDescription = desc;
	}
	
	/*
	** return the file name of the compressed data
	 */
	public String getCollectedFile() {
		// Only the bare archive name, not a path; it is null until collectPRTData has built the
		// file names.
		return fileNameCompressed;
	}
	
    /**
     * Static helper function to test if a PRT report is being done
     */
    public static boolean checkPRTDoing() {
        // True from a successful grabPRTRequest until run returns, for whichever instance is
        // running.
        return doing;
    }

    /**
     * Starts this thread unless another PRT request is in progress
     */
    public synchronized boolean grabPRTRequest() {
    	// Rejects the request while any instance's report is still under way; the flag is set
    	// before start so a later request sees it at once.
    	if (doing == true) { // if being done, return
    		PrtUtil.notice("[grabPRTRequest] Another PRT request in progress, ignoring additional request until its complete.");
    		return false;
    	}
    	PrtUtil.notice("[grabPRTRequest] Start processing PRT request.");
    	doing = true;
    	
    	// Thread.start may be called only once per Thread object, so each instance runs at most
    	// one report; a second successful grab on the same object would throw
    	// IllegalThreadStateException.
    	start();    	
 
        return true;
    }

    /**
     * The result is getPhoneWebPage(), then "FS/", then the archive name, with no separator added
     * between the page address and "FS/"; before collection the name is null and StringBuffer
     * appends the text "null".
     */
    public String getWebPageLink() {
    	StringBuffer sb = new StringBuffer();
    	sb.append(PrtUtil.getPhoneWebPage());
        sb.append("FS/");
        sb.append(getCollectedFile());
        return sb.toString();
    }
    
    /**
     * Creates the output directories, then derives every file name from one timestamp so the
     * archive, description, log and show-output files of one report carry the same stamp.
     */
    private void makePrtFilenames() {
    	// first make sure all needed directories are ready
    	PrtUtil.mkdir(Constants.DST_DIR_PRT_TAR_FILE);
    	PrtUtil.mkdir(Constants.PRT_DATA_LOGSAVE_DIR);
    	
    	// construct file name
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-kkmmss");
    	// The kk pattern gives the hour as 01 to 24, so the stamp is eight date digits, a dash and
    	// six time digits, e.g. 2:05:09 pm ends in -140509; two reports in the same second would
    	// get the same names.
    	String strToday = formatter.format(new Date());
    	// prt-<date>-<time>-<mac>.tar.gz
    	fileNameCompressed = "prt-" + strToday + "-" + PrtUtil.getMACAddress() + ".tar.gz";
    	fileNameDescription = "description-" + strToday + ".log";
    	fileNameLogcat = "logcat-" + strToday + ".log";
    	fileNameDebugsh = "show-output-" + strToday + ".log";
    	
    	// translate output dir, file name into full path name
        fPrtDir = new File(Constants.DST_DIR_PRT_TAR_FILE);
    	prtArchiveFile = new File(fPrtDir, fileNameCompressed);
    	PrtUtil.debug("[makePrtFilenames] PRT files dir: " + fPrtDir.getAbsolutePath());
    	PrtUtil.debug("[makePrtFilenames] PRT tar file: " + prtArchiveFile.getAbsolutePath());
    	fpFileNameCompressed = prtArchiveFile.getAbsolutePath();
    	
    	// translate PRT temp files into full path names
    	fpFileNameDescription = new File(fPrtDir, fileNameDescription).getAbsolutePath();
    	fpFileNameLogcat = new File(fPrtDir, fileNameLogcat).getAbsolutePath();
    	fpFileNameDebugsh = new File(fPrtDir, fileNameDebugsh).getAbsolutePath();
    	PrtUtil.debug("[makePrtFilenames] PRT log file: " + fpFileNameLogcat + '\n');
    	PrtUtil.debug("[makePrtFilenames] PRT description file: " + fpFileNameDescription + '\n');
    	PrtUtil.debug("[makePrtFilenames] PRT debugsh output file: " + fpFileNameDebugsh + '\n');
    }
    
	// load bufferedWriter to save one line a time asking writer write
	private void openLogFileToSave(String fout) {
		// A null path opens nothing and leaves writer unchanged.
		if (fout == null) {
			return;
		}
		PrtUtil.debug("openLogFileToSave " + fout);
		
		try {
			// Opens in append mode with a 2048-character buffer, so text already in the file is
			// kept; if opening fails the exception is only printed and writer keeps its previous
			// value.
			writer = new BufferedWriter(new FileWriter(fout, true), 2048);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the whole string and then one line separator; a string that already holds newlines
	 * goes out unchanged, so the description block is written in one call. A null path, null line
	 * or no open writer makes it a no-op.
	 */
	private void saveCurrentLog(String fout, String line) {
		if (fout == null) {
			return;
		}
		if (line == null) {
			return;
		}
		try {
			PrtUtil.debug("[saveCurrentLog] writing line: " + line);
			if (writer != null) {
				writer.write(line, 0, line.length());
				writer.newLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void closeLogFileToSave(String fout) {
		if (fout == null) {
			return;
		}
		// writer goes back to null only when close succeeds; a failed close is ignored.
		if (writer != null) {
			try {
				writer.close();
				writer = null;
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Runs after the tar step, so the content of these three files is already inside the archive
	 * when they are deleted.
	 */
	private void removeTempFiles() {
		PrtUtil.debug("[removeTempFiles] enter");
		PrtUtil.removeFile(fpFileNameDescription);
		PrtUtil.removeFile(fpFileNameDebugsh);
		PrtUtil.removeFile(fpFileNameLogcat);
	}

    /**
     * gather PRT information and upload to remote server.
     */
    public void run() {
    	PrtUtil.notice("[createReport] enter");
    	
        // --------- if the device doesn't support PRT, ignore the call----------------
        if (!DeviceNetworkCapabilities.supportPRT()) {
        	// Unsupported models leave the PRT state untouched, since the idle state is only set
        	// after this check.
        	PrtUtil.debug("[createReport] does not support PRT on this phone model");
        	doing = false;
        	return;
        }

        // --------- set initial state -------
        PRTStateProperty.setState(PRTStateProperty.PRT_STATE_IDLE);

    	// --------- if another debugsh process is running, quit  ----------------
    	if (PrtUtil.checkDebugshProcess()) {
    		// A running debug shell ends the report before any file is created, with the state
    		// naming the reason.
    		PrtUtil.warn("Error: debug shell is already running");
    		PRTStateProperty.setState(PRTStateProperty.PRT_STATE_DEBUGSH_IS_RUNNING);
    		doing = false;
    		return;
    	}

        // ---------- go, collect data and send it to server
        try {
            String uploadedFile = collectPRTData();
            // Reset here so a report whose upload is skipped reports zero upload time.
            uploadingTimeUsed   = 0;
            // Upload needs a non-null, non-empty returned path, the file actually on disk and a
            // ready network; if any check fails the state goes straight to uploading failed.
            if ( (uploadedFile!= null) && (uploadedFile.length()>0) && 
            		(new File(uploadedFile).exists()) && IpStacksStateProperty.isNetWorkReady()) {
                uploadPRT(uploadedFile);
            } else {
                PRTStateProperty.setState(PRTStateProperty.PRT_STATE_UPLOADING_FAILED);
            }
        } finally {
            // The finally block clears the flag even if collection or upload throws, so one broken
            // report does not block later requests.
            doing = false;
        }
    }

	/**
	 * Call debug shell to execute commands, write the result to files.
	 */
    private String collectPRTData() {
		// Returns the archive path built from the output directory and archive name; the state
		// moves from collecting to collected once all steps have run.
		PrtUtil.debug("[collectPRTData] enter");
    	long startTime = System.currentTimeMillis();
    	collectingTimeUsed = 0;

    	// The whole output directory is wiped next, deleting any archive from an earlier report,
    	// and only then does makePrtFilenames recreate the directories; the other order would
    	// delete the new ones.
    	PRTStateProperty.setState(PRTStateProperty.PRT_STATE_COLLECTING);
    	
    	// Clean data
    	PrtUtil.removeDir(Constants.DST_DIR_PRT_TAR_FILE); 

    	// make filenames
    	makePrtFilenames();

    	// need write once to open or create
    	PrtUtil.openFileName(fpFileNameLogcat);
    	PrtUtil.openFileName(fpFileNameDescription);
    	PrtUtil.openFileName(fpFileNameDebugsh);
    	
    	// execute infra command by shell
    	PrtUtil.debug("[collectPRTData] step 0 execute infra command by shell /usr/bin/genprt_infra");
    	// The infrastructure script writes into the show-output file first; the power-source line
    	// below is read back from that same file, so this step must come before the description is
    	// built.
    	PrtUtil.runDebugCommand("/usr/bin/genprt_infra " + fpFileNameDebugsh, false, 0, null, false, true);
    	
    	// build PRT description
    	StringBuffer sbLogcatIntro = new StringBuffer();
    	sbLogcatIntro.append("=============================================================\n");
    	sbLogcatIntro.append("PRT Info\n");
    	sbLogcatIntro.append("----------------------\n");
    	sbLogcatIntro.append("Format version: 3.1\n");
    	
    	// The same destination is used as the upload URL by uploadPRT outside the special access
    	// mode.
    	sbLogcatIntro.append("Sent to: " + PrtUtil.getCustSupportDest() + "\n");
    	
    	sbLogcatIntro.append("User reported date: " + PrtUtil.formatDateStrUS(mYear, mMonth, mDay, mHour, mMinute) + "\n");
    	sbLogcatIntro.append("User reported time: " + PrtUtil.formatTimeStrUS(mYear, mMonth, mDay, mHour, mMinute) + "\n");
    	
    	sbLogcatIntro.append("Firmware version: " + PrtUtil.getFwVersion() + "\n");
    	sbLogcatIntro.append("Model number: " + PrtUtil.getPhoneModel() + "\n");
    	// always reported as unknown
    	sbLogcatIntro.append("Problem application: " + "unknown" + "\n");
    	sbLogcatIntro.append("Power source: " + PrtUtil.getPowerSourceFromFile(fpFileNameDebugsh) + "\n");

    	// Kept in fields because uploadPRT later sends these three values as the username,
    	// devicename and serialno parts.
    	prtUserID = PrtUtil.getUserId();
    	prtDeviceName = PrtUtil.getDeviceName();
    	prtSerialNo = PrtUtil.getSerialNo();
    	sbLogcatIntro.append("User ID: " + prtUserID + "\n");
    	sbLogcatIntro.append("Device ID: " + prtDeviceName + "\n");
    	sbLogcatIntro.append("Serial Number: " + prtSerialNo + "\n");
    	
    	sbLogcatIntro.append("Phone web page: " + PrtUtil.getPhoneWebPage() + "\n");

    	sbLogcatIntro.append("\n\n");
    	sbLogcatIntro.append("=============================================================\n");
    	sbLogcatIntro.append("Description\n");
    	sbLogcatIntro.append("----------------------\n");
    	// A null description is appended as the text "null".
    	sbLogcatIntro.append(problemDescription + "\n");
    	sbLogcatIntro.append("\n\n");
    	
    	PrtUtil.debug("[collectPRTData] step 1. collecting PRT description data");
    	PrtUtil.debug("[collectPRTData] filename >>>" + fpFileNameDescription + "<<<");
    	// The description block is written and the file closed again before the show commands
    	// below append to the same file through PrtUtil.
    	openLogFileToSave(fpFileNameDescription);   	
    	saveCurrentLog(fpFileNameDescription, sbLogcatIntro.toString());
    	closeLogFileToSave(fpFileNameDescription);
    	
        // filter files with keyword message
        FileFilter filterMessageLog = new FileFilter() {
            // accept certain files
            public boolean accept(File pathname) {
                // Matches any name containing "messages", e.g. messages, messages.1 or
                // old-messages.log.
                String fname = pathname.getName();
                if (fname.indexOf("messages") != -1) {
                        return true;
                }
                return false;
            }
        };
    	
        // sort by file name, descending
        Comparator sortByFileNameInverse = new Comparator() {
            public int compare(Object obj1, Object obj2) {
                File f1 = (File)obj1;
                File f2 = (File)obj2;
                // Arguments are swapped to sort names in descending string order, so messages.2
                // comes before messages.10, which comes before messages.1; the order is by
                // characters, not numbers.
                return f2.getName().compareTo(f1.getName());
            }
        };
    	
		// search Source Directory for log files, filter by given filename
		String slogfiles = PrtUtil.GetLatestLogsFilesWithSpace(Constants.SRC_DIR_CURRENT_LOG, 999,
				sortByFileNameInverse, filterMessageLog, false);

		// Nothing is added to the log file when no matching names come back.
		if ( (slogfiles != null)    && 
			 (slogfiles.length()>0) ) {
			// The cd makes the returned names resolve inside the source log directory, and >>
			// appends so the log file keeps anything already in it.
			String catLogs = "cd " + Constants.SRC_DIR_CURRENT_LOG + "&&cat " + slogfiles+
							" >> "+ fpFileNameLogcat;
			PrtUtil.debug("[collectPRTData] step 2. collecting log files from /var/log/messages*");
			PrtUtil.runDebugCommand(catLogs, false, 0, null, false);
		}
		
        //-------------------------------------------------------------------------------------------------//
        // ----- step 3. save the output of some "show xxxx" debug shell------------------------------------//
        //-------------------------------------------------------------------------------------------------//

        // collect "show" command first. if debug shell has problem, at
        // least we have this files.
    	PrtUtil.debug("[collectPRTData] step 3. collecting the output of some \"show xxx\" debugsh");
        // Holds the commands of one step; later steps clear and refill the same list.
        List shows = new ArrayList();
        shows.add(new PRTDebugCommand("show inventory", 0));                                  
        
        // run debug commands and save result to file
        for (int i=0; i<shows.size(); i++) {
        	PRTDebugCommand cmd = (PRTDebugCommand)shows.get(i);
			PrtUtil.checkDebugshProcess();
			// Works like executeEachCmd but sends output to the description file instead of the
			// show-output file.
			PrtUtil.runDebugCommand(cmd.getCmd(), true, cmd.getDelay(), fpFileNameDescription, true); 
        }

        // Apart from the inventory and this version text, all later section output goes to the
        // show-output file.
        PrtUtil.writeFile("show version", fpFileNameDescription,
                cip.setg.TraceDefaults.getVersion());

        // collect the relevant system state
        PrtUtil.debug("[collectPRTData] step 3.1  collect config");
        PrtUtil.writeFile("show config network", fpFileNameDebugsh, NetConfig.getConfigNetworkInformation());
        String securitydump = cip.setg.TraceDefaults.getSecurityDump();
        PrtUtil.writeFile("show config security", fpFileNameDebugsh, securitydump);
        String powersavedump = cip.setg.TraceDefaults.getPowerSaveDump();
        PrtUtil.writeFile("show config power-save", fpFileNameDebugsh, powersavedump);
        
        PrtUtil.debug("[collectPRTData] step 3.2  collect sip");
        shows.clear();
        shows.add(new PRTDebugCommand("show tech-sip", 0));
        shows.add(new PRTDebugCommand("show cpr-msgq", 0));
        shows.add(new PRTDebugCommand("show cpr-memory statistics", 0));    
        executeEachCmd(shows, true, fpFileNameDebugsh, true);
        
        PrtUtil.debug("[collectPRTData] step 3.3  collect regist");
        String lastOutofService = cip.props.TraceDefaults.getLastOutofService("");
        PrtUtil.writeFile("show jvm lastoutofservice", fpFileNameDebugsh, lastOutofService);
        
        PrtUtil.debug("[collectPRTData] step 3.4  collect system"); 
        String models = cip.callagent.TraceDefaults.getPhoneInfo();
        PrtUtil.writeFile("show phone-information", fpFileNameDebugsh, models);
        String capabilities = cip.cfg.DeviceOtherCapabilities.getCapabilities();
        PrtUtil.writeFile("show capabilities", fpFileNameDebugsh, capabilities);
        shows.clear();
        shows.add(new PRTDebugCommand("show debug", 0));
        executeEachCmd(shows, true, fpFileNameDebugsh, true);
    
        PrtUtil.debug("[collectPRTData] step 3.5  collect network"); 
        shows.clear();
        shows.add(new PRTDebugCommand("show cast", 0));
        executeEachCmd(shows, true, fpFileNameDebugsh, true);
        String networkstat = NativePortInfoProperty.getNetworkStatistics(5);
        PrtUtil.writeFile("show statistics network", fpFileNameDebugsh, networkstat);
        String accessstat = NativePortInfoProperty.getNetworkStatistics(4);
        PrtUtil.writeFile("show statistics access", fpFileNameDebugsh, accessstat);
        
        PrtUtil.debug("[collectPRTData] step 3.6  collect energy");
        String energyconfig = cip.setg.TraceDefaults.getEnergyConfig();
        PrtUtil.writeFile("show energy config", fpFileNameDebugsh, energyconfig);
        shows.clear();
        shows.add(new PRTDebugCommand("show energy status", 0));
        executeEachCmd(shows, true, fpFileNameDebugsh, true);

        PrtUtil.debug("[collectPRTData] step 3.7 collect media");
        shows.clear();
        shows.add(new PRTDebugCommand("show stream summary", 0));
        shows.add(new PRTDebugCommand("show audio-path", 0));    
        // The shutter and bandwidth commands are added only on models with native video.
        if (DeviceOtherCapabilities.supportsNativeVideo()) {        	
		  shows.add(new PRTDebugCommand("show shutter", 0));    
		  shows.add(new PRTDebugCommand("show bandwidth", 0));
        }
        executeEachCmd(shows, true, fpFileNameDebugsh, true);
        String activestreams = PrtUtil.getActiveStreamAll();
        PrtUtil.writeFile("show stream active all", fpFileNameDebugsh, activestreams);

        PrtUtil.debug("[collectPRTData] step 3.8  collect ce");
        String celist = EdgeUtilities.getCEInfo();
        PrtUtil.writeFile("show jvm ce", fpFileNameDebugsh, celist);
        
        // The three VPN sections appear only on models that support VPN.
        if (DeviceNetworkCapabilities.supportVpn()) {
        	String vpnstatus = VpnServiceability.getVpnStatus();
        	PrtUtil.writeFile("show vpn status", fpFileNameDebugsh, vpnstatus);
        	String vpnconfig = VpnServiceability.getVpnConfiguration();
        	PrtUtil.writeFile("show vpn config", fpFileNameDebugsh, vpnconfig);
        	String vpnstatistics = VpnServiceability.getVpnStatistics();
        	PrtUtil.writeFile("show vpn statistics", fpFileNameDebugsh, vpnstatistics);
        }
        
        PrtUtil.debug("[collectPRTData] step 3.9  collect ui");
        String contacts = cip.app.TraceDefaults.getContacts();
        PrtUtil.writeFile("show contacts", fpFileNameDebugsh, contacts);
        String messages = cip.app.TraceDefaults.getMessages();
        PrtUtil.writeFile("show messages", fpFileNameDebugsh, messages);
        String ringtones = cip.app.TraceDefaults.getRingtones();
        PrtUtil.writeFile("show ringtones", fpFileNameDebugsh, ringtones);
        String runapplications = cip.app.TraceDefaults.getRunningApps();
        PrtUtil.writeFile("show running-applications", fpFileNameDebugsh, runapplications);
        String lines = cip.callagent.TraceDefaults.getLines("all");
        PrtUtil.writeFile("show line all", fpFileNameDebugsh, lines);
        String calls = cip.callagent.TraceDefaults.getCalls("summary all");
        PrtUtil.writeFile("show call summary all", fpFileNameDebugsh, calls);
        String uiheader = cip.callagent.TraceDefaults.getUiHeader();
        PrtUtil.writeFile("show ui header", fpFileNameDebugsh, uiheader);
        String uiwindow = cip.callagent.TraceDefaults.getUiWindow();
        PrtUtil.writeFile("show ui window all", fpFileNameDebugsh, uiwindow);
        String softkeys = cip.app.TraceDefaults.getSoftkeys();
        PrtUtil.writeFile("show ui softkey all", fpFileNameDebugsh, softkeys);
        String timers = cip.callagent.TraceDefaults.getTimers();
        PrtUtil.writeFile("show timer", fpFileNameDebugsh, timers);
        String application = cip.app.TraceDefaults.getApplications();
        PrtUtil.writeFile("show applications", fpFileNameDebugsh, application);
        String feature = cip.callagent.TraceDefaults.getFeature("all");
        PrtUtil.writeFile("show feature all", fpFileNameDebugsh, feature);
        String callhistory = cip.dir.TraceDefaults.getCallhistoryGroupSummaryAll();
        PrtUtil.writeFile("show call-history grouped summary all", fpFileNameDebugsh, callhistory);

        PrtUtil.checkDebugshProcess(); 
        
        // link the log directories into the PRT data directory
        PrtUtil.debug("[collectPRTData] step 3.10  make soft link.");
        // Links five log directories into PRT_DATA_LOGSAVE_DIR from inside the output directory;
        // the && chain runs each ln only if the previous command succeeded, so one failing link
        // skips the rest.
        PrtUtil.runDebugCommand(new StringBuffer().append("cd ").append(Constants.DST_DIR_PRT_TAR_FILE)
        		.append(" &&ln -s ").append(Constants.SRC_DIR_MAIN_LOG).append(" ").append(Constants.PRT_DATA_LOGSAVE_DIR)
        		.append(" &&ln -s ").append(Constants.SRC_DIR_LASTIMAGE_LOG).append(" ").append(Constants.PRT_DATA_LOGSAVE_DIR)
        		.append(" &&ln -s ").append(Constants.SRC_DIR_LASTHOUR_LOG).append(" ").append(Constants.PRT_DATA_LOGSAVE_DIR)
        		.append(" &&ln -s ").append(Constants.SRC_DIR_CRASH_LOG).append(" ").append(Constants.PRT_DATA_LOGSAVE_DIR)
        		.append(" &&ln -s ").append("/usr/local/backtraces").append(" ").append(Constants.PRT_DATA_LOGSAVE_DIR).toString(), 
        		false, 0, null, false, true);
        
        PrtUtil.debug("[collectPRTData] step 3.11  collect vc4 log for BRCM video");
        // Both video log collectors run before the packaging step below.
        collectBRCMVcpLogs();
        collectBRCMVC4Logs();
        
        PrtUtil.debug("[collectPRTData] step 4. package collected files");
        // The h option makes tar follow symbolic links, so the linked log directories go in with
        // their file contents rather than as links; c creates, z compresses with gzip, f names the
        // archive and * takes every entry in the output directory.
        PrtUtil.runDebugCommand(
				new StringBuffer().append("cd ").append(Constants.DST_DIR_PRT_TAR_FILE)
				.append("&&tar hczf ").append(fileNameCompressed).append(" *").toString(), 
				false, 0, null, false, true); 
        // Mode 0644 lets every local user read the archive while only the owner can write it.
        PrtUtil.runDebugCommand(new StringBuffer().append("/bin/chmod 0644 ").append(fpFileNameCompressed).toString(), false, 0, null, false);
        removeTempFiles();
        // The data directory is also removed only after packaging has read it.
        PrtUtil.runDebugCommand(new StringBuffer().append("rm -rf ").append(Constants.PRT_DATA_DIR).toString(), false, 0, null, false);
        
        // The directory constant is joined directly to the archive name with no separator added,
        // so it has to end in one for the path to be correct.
        prtName = new StringBuffer().append(Constants.DST_DIR_PRT_TAR_FILE).append(fileNameCompressed).toString();
        PRTStateProperty.setState(PRTStateProperty.PRT_STATE_COLLECTED);
        
        // Taken before step 5, so creating the link is not counted in collectingTimeUsed.
        long stopTime = System.currentTimeMillis();
        
        // create a softlink in /tmp/cache so that the archive can be downloaded
        PrtUtil.debug("[collectPRTData] step 5. create link");
        if (fileNameCompressed!=null && (fileNameCompressed.trim().length()>0) 
        		&& (new File(fpFileNameCompressed).exists() )) {
        	// rm clears an old link of the same name; the semicolon lets ls run whatever rm
        	// returns, and && creates the link only if ls finds the archive.
        	PrtUtil.runDebugCommand(new StringBuffer().append("rm -frv ").append("/tmp/cache/")
        			.append(fileNameCompressed).append(";/bin/ls ").append(Constants.DST_DIR_PRT_TAR_FILE)
        			.append(fileNameCompressed).append("&&ln -s ").append(Constants.DST_DIR_PRT_TAR_FILE)
        			.append(fileNameCompressed).append(" ").append("/tmp/cache/").toString(), false, 0, null, false);
        }
        collectingTimeUsed = stopTime - startTime;
        PrtUtil.notice("collecting time used:"+collectingTimeUsed+" ms");
        
        // Returned even if packaging produced no file; run checks that the file exists before
        // uploading.
        return prtName;
    }    

    // Get BRCM VC4 Logs
	private void collectBRCMVC4Logs() {
		// The fourth argument is the output file, as in executeEachCmd, so logserver's output, run
		// through timeout.sh with -t 5, lands in BRCM_VC4_LOGFILE.
		PrtUtil.runDebugCommand("/usr/bin/timeout.sh -t 5 logserver -s", false, 0, Constants.BRCM_VC4_LOGFILE, false, true);
	}
    
    // Get BRCM VCP hardware logs
	private void collectBRCMVcpLogs() {
		// The pattern is passed to the shell, which expands it to the matching files copied into
		// PRT_DATA_DIR.
		PrtUtil.runDebugCommand(new StringBuffer().append("cp ").append(Constants.BRCM_VCP_LOG_FILE_PATTERN)
				.append(" ").append(Constants.PRT_DATA_DIR).toString(), false, 0, null, false, true);
	}

	// execute list of commands using debugsh and save result to file
    private void executeEachCmd(List cmds, boolean bExecuteInSameProcess, String fname, boolean append) {
        // Each command gets its own delay from PRTDebugCommand and is preceded by a debug shell
        // check whose result is not used.
        for (int i=0; i<cmds.size(); i++) { // serialize commands
            PRTDebugCommand cmd = (PRTDebugCommand)cmds.get(i);
            PrtUtil.checkDebugshProcess();
            PrtUtil.runDebugCommand(cmd.getCmd(), bExecuteInSameProcess, cmd.getDelay(), fname, append); 
        }        
    }

	/*
	 * Upload the PRT archive to the remote server and update the PRT state.
	 * Returns the name of the file given.
	 */
	private String uploadPRT(String fileNameToUploadToFTP) {

        // ---------- check IPv4 address validation first-----------

	    //If it is in IPv6 only mode, or there is no valid IPv4 address, the upload is skipped.
        IPAddressingModeProperty ipModeProp = (IPAddressingModeProperty)(Property.getProperty("device.settings.config.ipaddressingmode"));
        IpStacksStateProperty ipsProp  = (IpStacksStateProperty)(SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate"));

        // IPv6-only mode or a missing IPv4 address returns before any state change, so the state
        // stays at collected.
        if (ipModeProp.onlyOperateIpV6Mode() || !ipsProp.isIPv4Valid()) {
            PrtUtil.warn("bypass PRT upload since ipv4 stack is not valid");
            return fileNameToUploadToFTP;
        }

        // -----------begin uploading...------------

        String prt_customer_url = null;
        boolean bHttpUpload = false;
        long starTime = System.currentTimeMillis();
        // device access mode 3 uploads through the dummy URL
        if (DeviceAccessModeProperty.getMode() == DeviceAccessModeProperty.DEVICE_ACCESS_MODE_HURON) {
            // In this mode the configured destination is never read.
            prt_customer_url = HURON_DUMMY_UPLOAD_URL;
            bHttpUpload      = true;
        } else {
            prt_customer_url = PrtUtil.getCustSupportDest();
            // A null or empty destination ends the upload with the failed state.
            if ( (prt_customer_url == null) || (prt_customer_url.length() == 0)) {
                PRTStateProperty.setState(PRTStateProperty.PRT_STATE_UPLOADING_FAILED);
                PrtUtil.warn("[uploadPRT] upload URL is not configured");
                return fileNameToUploadToFTP;
            }

            // https or http?
            if (prt_customer_url.startsWith("http://")) {
            	bHttpUpload = true;
            }
        }

        // start uploading
        PrtUtil.debug("[uploadPRT] uploading " + fileNameToUploadToFTP + " to " + prt_customer_url);
        PRTStateProperty.setState(PRTStateProperty.PRT_STATE_UPLOADING);        

        if (bHttpUpload) { // use HTTP
        	PrtUtil.debug("[uploadPRT] Using HTTP");
        	PrtUtil.debug("[uploadPRT]: file: " + fileNameToUploadToFTP 
        			+ ", postURL: " + prt_customer_url
        			+ ", prtUserID:" + prtUserID
        			+ ", prtDeviceName:" + prtDeviceName
        			+ ", prtSerialNo:" + prtSerialNo);
            PRTHttpResults resHttp = httpUpload(prt_customer_url, fileNameToUploadToFTP, prtUserID, prtDeviceName, prtSerialNo);
            // The caller's holder gets the code and text whatever they are, before success is
            // judged.
            if(httpResults != null){
            	httpResults.setHttpRc(resHttp.getHttpRc());
            	httpResults.setHttpResult(resHttp.getHttpResult());
            }
            // Only a return code of exactly 200 counts as uploaded; any other, e.g. 201 or 404,
            // marks the upload failed.
            if (resHttp.getHttpRc() == 200) {
            	PrtUtil.debug("[uploadPRT] Successfully uploaded " + fileNameToUploadToFTP + " to " + prt_customer_url);
                PRTStateProperty.setState(PRTStateProperty.PRT_STATE_UPLOADED);
            } else {
                PrtUtil.warn("[uploadPRT] Error: server returned: " + httpResults
                		+ "\n\nURL: " + prt_customer_url
                		+ "\n\nfile: " + fileNameToUploadToFTP);
                PRTStateProperty.setState(PRTStateProperty.PRT_STATE_UPLOADING_FAILED);
            }
            PrtUtil.debug("[uploadPRT] http result: " + httpResults);
        }  
		else {
			// We don't support HTTPS at this time
			PRTStateProperty.setState(PRTStateProperty.PRT_STATE_UPLOADING_FAILED);
			PrtUtil.warn("[uploadPRT] https is not supported");
		}
		
		//keep uploading time here
		long stopTime = System.currentTimeMillis();
		// Measured for both branches, including the unsupported one.
		uploadingTimeUsed = stopTime - starTime;
		PrtUtil.notice("uploading time used:"+uploadingTimeUsed+" ms");
		
		// The argument comes back unchanged on every path, and run ignores it.
		return fileNameToUploadToFTP;
	}

	/*
	 * Upload PRT through http, choosing the route by the off/on premises mode
	 */
	public PRTHttpResults httpUpload(String postURL, String file, String userID, String deviceID,
			String serialNumber) {
    	// The off-premises flag decides which native route doEdgeHttpUpload takes.
    	boolean offPrem = PrtUtil.offPrem();
    	
    	return doEdgeHttpUpload(postURL, file, userID, deviceID, serialNumber, offPrem);
	}


	/**
	 * Builds a flat string array for the native uploader: the URL first, then name and value
	 * pairs, e.g. url, devicename, D, serialno, S, username, U, prt_file, archive path, with
	 * prtResponse and a request file path inserted before prt_file when adminReq is set.
	 */
	public PRTHttpResults doEdgeHttpUpload(String postURL, String file,
			String userID, String deviceID, String serialNumber, boolean offPrem) {
		int rc = 0;
		
		PrtUtil.debug("in doEdgeHttpUpload");
		
		List list = new ArrayList();
		list.add(postURL);
		list.add("devicename");
		list.add(deviceID);
		list.add("serialno");
		list.add(serialNumber);
		list.add("username");
		list.add(userID);
		
		if (adminReq != null) {
			list.add("prtResponse");
			BufferedWriter bw = null;
			File fileReq = null;
			// SSS adds milliseconds, so two uploads in the same second get different request file
			// names.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-kkmmssSSS");
	    	String strToday = formatter.format(new Date());
			String fileName = "/tmp/HuronAdminReq.json-" + strToday;
			try {
				fileReq = new File(fileName);
				bw = new BufferedWriter(new FileWriter(fileReq));
				bw.write(adminReq);
				// The path is added only after the text is written; on an IOException the method
				// returns a new default PRTHttpResults and no native call is made.
				list.add(fileName);
				bw.close();
			} catch (IOException e) {
				PrtUtil.debug("doEdgeHttpUpload Got IO exception ");
				e.printStackTrace();
				return new PRTHttpResults();
			}
			
		}
		
		list.add("prt_file");
		list.add(file);
		String[] plist = new String[0];
		// toArray with a String[] argument returns a String[], which the cast relies on.
		plist = (String[])list.toArray(plist);
		PRTHttpResults httpResult;
		// Off-premises devices use sendFileWithParams; all others use uploadFileWithCucm, with the
		// same argument array.
		if (offPrem) {
			httpResult = NativePRT.sendFileWithParams(plist);
		} else {
			httpResult = NativePRT.uploadFileWithCucm(plist);
		}
				
		//log the HTTP response code and result
		rc = httpResult.getHttpRc();
		String resultStr = httpResult.getHttpResult();
		
		PrtUtil.debug("after calling prtJniSendFileWithParams, rc= "+rc);
		PrtUtil.debug("   result string: " + resultStr);
		
	    // A non-200 code is only logged here; uploadPRT makes the state decision.
	    if (rc != 200) {
	    	PrtUtil.warn("error, doEdgeHttpUpload, getHttpResult() returned: "+rc);
	        PrtUtil.warn("       doEdgeHttpUpload, getHttpResult() returned: >>><<<");
	    } else {
	    	PrtUtil.debug("doEdgeHttpUpload: HTTP OK received");
	    }
		
		return httpResult;
	}
	
}
