/*
 * Collects device facts for PRT reports and manages the files and shell commands that go with
 * them. Most getters read one device property and return "" when it is missing. The power-source
 * lookup runs the shell command "show power" through runDebugCommand, after checkDebugshProcess
 * has cleared a stray debugsh. Log-collection helpers return space-separated file lists, and
 * removeFiles splits those same lists apart again. The only shared mutable state is the lazily
 * cached IHttp class used to reach the HTTP service, which can be switched to both http and https
 * once a PRT upload has failed.
 */
package cip.prt;

import cip.cfg.SipConfig;
import cip.edge.EdgeUtilities;
import cip.edge.HEdgeProvider;
import cip.http.HttpTask;
import cip.http.IHttp;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.setg.PowerConsumptionProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

public class PrtUtil
{
   public static final boolean DEBUGSH_SUPPORTED = true;
   /**
    * Component tag passed to the trace interface with every message logged through these helpers.
    */
   public static final String PRT = "PRT";
   
   /**
    * The one-argument logging overloads use "?" as the method name, so their entries cannot be
    * traced to a caller.
    */
   public static void debug( String s ){
      debug( "?", s );
   }

   public static void notice( String s ){
      notice( "?", s );
   }

   public static void warn( String s ){
      warn( "?", s );
   }

   public static void error( String s ){
      error( "?", s );
   }
   
   /**
    * Each two-argument logger checks the trace level before calling the trace interface, so
    * nothing is sent when that level is filtered out. The PRT tag and the given method name are
    * attached to each entry.
    */
   public static void debug( String method, String s ){
      if ( TraceDefaults.checkLevel( Level.DEBUG  )){
         TraceDefaults.traceInterface.debug( PRT, method, s );
      }
   }

   public static void notice( String method, String s ){
      if ( TraceDefaults.checkLevel( Level.NOTICE  )){
         TraceDefaults.traceInterface.notice( PRT, method, s );
      }
   }

   public static void warn( String method, String s ){
      if ( TraceDefaults.checkLevel( Level.WARN  )){
         TraceDefaults.traceInterface.warn( PRT, method, s );
      }
   }

   public static void error( String method, String s ){
      if ( TraceDefaults.checkLevel( Level.ERROR  )){
         TraceDefaults.traceInterface.warn( PRT, method, s );
      }
   }
   
   /**
    * Delegates entirely to EdgeUtilities; the returned destination is not checked here.
    */
   public static String getCustSupportDest()
   {
      debug("getCustSupportDest", "enter");
      return EdgeUtilities.getPRTUrl();
   }

   public static String getFwVersion()
   {
      debug("getFwVersion", "enter");
      int loadsIndex;
      String propName = "";
      String fwVersion = "";
   
      // If the load-id property is absent, "" is returned. Otherwise everything from the first
      // ".loads" onward is cut, so "1.2.3.loads" becomes "1.2.3".
      if (Property.propertyExists(propName = "device.settings.loadid"))
      {
         fwVersion = ((StringProperty)Property.getProperty(propName)).getValue();
         // remove the ".loads" suffix
         if ( (loadsIndex = fwVersion.indexOf(".loads")) != -1 )
            fwVersion = fwVersion.substring(0,loadsIndex);
      }

      return fwVersion;
   }

   public static String getPhoneModel()
   {
      debug("getPhoneModel", "enter");

      String propName = "";
      String model = "";
   
      // Returns "" when the model-number property does not exist. The same pattern is used by the
      // hostname, serial-number and active-IP getters below.
      if (Property.propertyExists(propName = "device.settings.modelnumber"))
      {
         model = ((StringProperty)Property.getProperty(propName)).getValue();
      }

      return model;
   }

   public static String getMACAddress()
   {
      debug("getMACAddress", "enter");
      String propName = "";
      String macAddr = "";
      
      if (Property.propertyExists(propName = "device.settings.network.macaddress"))
      {
         // The text comes from ByteArrayProperty.toString(), so its exact layout is set by that
         // class.
         macAddr = ((ByteArrayProperty)Property.getProperty(propName)).toString();
      }

      return macAddr;
   }

   public static String getPowerSource()
   {
      debug("getPowerSource", "enter");
      String propName = "";
      String pwrSrc = "";
      String retStr = "";

      // Killing any leftover debugsh first, and clearing a stale lock file, lets the "show power"
      // command below be launched.
      checkDebugshProcess();

      propName = "show power";
      // Runs with waitForResult true and no output file. The reply is therefore captured text that
      // parsePwrSrc can scan.
      retStr = runDebugCommand(propName, true, 0, null, false);
      pwrSrc = parsePwrSrc(retStr);

      // Falls back to the power-consumption property when parsing gives "unknown" or blank text.
      // The property value replaces it only if non-empty, so "unknown" can still be returned.
      if ("unknown".equals(pwrSrc) || pwrSrc.trim().length() == 0) {
         String tmp = getPowerSourceFromProp();
         if ( tmp.length() > 0 ) pwrSrc = tmp;
      }
      else {
         PrtUtil.debug("[getPowerSource] \"" + propName + "\" returned:" + pwrSrc);
      }
      return pwrSrc;
   }
   
   /**
    * Returns null for a null path. Otherwise it returns the first "source:" value found in the
    * file, or the property value, or "unknown", tried in that order.
    */
   public static String getPowerSourceFromFile(String powerLogFile)
   {
      debug("getPowerSourceFromFile", "enter");
        int power;
        String sourceTag = "source:";

        if (powerLogFile == null ) return null;

        if ((new File(powerLogFile)).exists()) {
            BufferedReader br = null;
            String pwrSrcLine = null;
            boolean scanningPowerSrc = false;

            try {
                br = new BufferedReader(new FileReader(powerLogFile));
                String line = null;

                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    // Only "source:" lines after a line containing "show power" count, so earlier
                    // unrelated "source:" entries in the log are ignored.
                    if (line.indexOf("show power") >= 0) {
                        scanningPowerSrc = true;
                        continue;
                    }

                    // value after "source:" once the show power output was reached
                    if ((power = line.indexOf(sourceTag)) >= 0 &&
                        scanningPowerSrc) {
                        line = line.substring(power + sourceTag.length());
                        return line.trim();
                    }
                }
            } catch (FileNotFoundException e) {
                TraceDefaults.traceInterface.printStackTrace(e);
            } catch (IOException e) {
                TraceDefaults.traceInterface.printStackTrace(e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        }

        // Reached when the file is missing, holds no matching line, or could not be read. Read
        // errors are logged and do not propagate.
        String pwrSrc = getPowerSourceFromProp();
        if (pwrSrc.length() > 0) return pwrSrc;
      return "unknown";
   }
   
   /**
    * Returns "INLINE" or "WALL" depending on isInlinePowered(), or "" when the power-consumption
    * property does not exist.
    */
   private static String getPowerSourceFromProp()
   {
      debug("getPowerSourceFromProp", "enter");
      String propName = "";
      String pwrSrc = "";
      
      if (Property.propertyExists(propName = "device.settings.powerconsumption"))
      {
         PowerConsumptionProperty pcProp = (PowerConsumptionProperty)Property.getProperty(propName);

         if ( pcProp.isInlinePowered() == true )
            pwrSrc = "INLINE";
         else
            pwrSrc = "WALL";

         notice("[getPowerSource] property returned power-source:" + pwrSrc);
      }

      return pwrSrc;
   }
   
   /**
    * Takes the text after "source:" on the first line containing it, trimmed. A reply line "power
    * source: INLINE" gives "INLINE". With no such line the result is "unknown", which
    * getPowerSource treats as a trigger for its fallback.
    */
   private static String parsePwrSrc(String retStr)
   {
      debug("parsePwrSrc", "enter");
      String pwrSrc = "unknown";
      String ent = "source:";
      
      // Splits on newlines only, so the reply is scanned one line at a time and blank lines are
      // skipped.
      StringTokenizer st = new StringTokenizer(retStr, "\n");
      String delimStr = "";
      int power;
      
      while (st.hasMoreTokens())
      {
         delimStr = st.nextToken().trim();
         PrtUtil.debug("[parsePwrSrc] token:" + delimStr);
         if (delimStr == null || delimStr.length() <=0)
            continue;
         if ((power = delimStr.indexOf(ent)) == -1)
            continue;
         else
         {
            delimStr = delimStr.substring(power + ent.length());
            pwrSrc = delimStr.trim();
            break;
         }         
      }
      return pwrSrc;
   }

   public static String getUserId()
   {
      debug("getUserId", "enter");
      String propName = "";
      String userId = "";

      // In edge mode the edge provider's user name is used first. The config userid property is
      // consulted only when that name is empty or edge mode is off.
      if (EdgeUtilities.isInEdgeMode())
         userId = HEdgeProvider.getUserName();

      if (userId.length() == 0)
      {
         if (Property.propertyExists(propName = "device.settings.config.userid"))
         {
            userId = ((StringProperty)Property.getProperty(propName)).getValue();
         }
      }
      
      return userId;
   }

   public static String getDeviceName()
   {
      debug("getDeviceName", "enter");

      String propName = "";
      String devName = "";
   
      if (Property.propertyExists(propName = "device.settings.network.hostname"))
      {
         devName = ((StringProperty)Property.getProperty(propName)).getValue();
      }

      return devName;
   }
   
   public static String getSerialNo()
   {
      debug("getSerialNo", "enter");
      String propName = "";
      String serialNo = "";

      if (Property.propertyExists(propName = "device.settings.serialnumber"))
      {
         serialNo = ((StringProperty)Property.getProperty(propName)).getValue();
      }
      return serialNo;

   }
   
   public static String getInterfaceIpAddresses()
   {
      debug("getInterfaceIpAddresses", "enter");
      String propName = "";
      String actIPAddr = "";

      if (Property.propertyExists(propName = "device.settings.network.activeipaddress"))
      {
         actIPAddr = ((StringProperty)Property.getProperty(propName)).getValue();
      }
      return actIPAddr;
   }  

   public static String getPhoneWebPage()
   {
      debug("getPhoneWebPage", "enter");

      String propName = "";
      boolean bWebAccess = false;
      int iWebProtocol = 0;
      String url = "";
      
      if (Property.propertyExists(propName = "device.settings.config.vendorconfig.webaccess"))
         bWebAccess = ((BooleanProperty)Property.getProperty(propName)).getValue();
      if (Property.propertyExists(propName = "device.settings.config.vendorconfig.webprotocol"))
         iWebProtocol = ((IntegerProperty)Property.getProperty(propName)).getValue();
      
      {
         debug("[getPhoneWebPage] webAccess:" + bWebAccess + ", web-protocol:" + iWebProtocol);
         // Protocol 0 (also the default when the property is absent) selects http and 1 selects
         // https. Any other value leaves the URL as "".
         if (iWebProtocol == 0)
         {          
            // http
            url = "http://"+getInterfaceIpAddresses() + "/";
         }
         else if (iWebProtocol == 1)
         {
            // https
            url = "https://"+getInterfaceIpAddresses() + "/";
         }
      }
      
      return url;
   }   

   /**
    * Lazily cached Class for cip.http.IHttp, shared by every lookup in this class and filled on
    * first use through loadClass.
    */
   static Class iHttpClass = null;

   public static void forceToWebAccessAfterPRTUploadFailed()
   {
      IHttp http = null;
      Service service = null;

        // The same cached Class is used both to find the service and to ask it for its IHttp
        // interface.
        service = SystemManager.getService(((iHttpClass != null) ? iHttpClass : (iHttpClass = loadClass(
                                "cip.http.IHttp"))));

      if ( service != null ) {
         // Does nothing if the service or its IHttp interface cannot be found. In that case the
         // server mode is left as it was.
         if ((http = (IHttp)service.getInterface(
                  ((iHttpClass != null)
				? iHttpClass
				: (iHttpClass = loadClass("cip.http.IHttp")))))!=null) {
            notice("force to enable both http and https for CE/Huron mode phone to provide local web-accessing");
            // 3: both http and https
            http.changeServerMode(3);
         }
      }
      return;
   }

   /**
    * Loads a class by name and turns a ClassNotFoundException into an unchecked
    * NoClassDefFoundError. The original exception is kept as its cause, so callers need no
    * checked-exception handling.
    */
   static Class loadClass( String name )
   {
      try
      {
         return Class.forName( name );
      }
      catch( ClassNotFoundException e )
      {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
      }
   }

   public static void startPRTTimer() 
   {
      debug("startPRTTimer", "enter");
      String propName = "";

      // The timer command is written into the edge action property only when that property already
      // exists. Otherwise nothing is started.
      if (Property.propertyExists(propName = "device.settings.config.edge.action"))
         PropertyHelper.createStringProperty(propName,"PRT_TIMER:START:3600000", true, false);
   }
   
   public static void handlePRTTimer()
   {
      debug("handlePRTTimer", "enter");
      String propName="";
      boolean bWebAccess = false;
      int iWebProtocol = 0;
   
      // These two values are read only for the debug trace. The actual mode change is left to
      // HttpTask.updateServerMode().
      if (Property.propertyExists(propName = "device.settings.config.vendorconfig.webaccess"))
         bWebAccess = ((BooleanProperty)Property.getProperty(propName)).getValue();
      if (Property.propertyExists(propName = "device.settings.config.vendorconfig.webprotocol"))
         iWebProtocol = ((IntegerProperty)Property.getProperty(propName)).getValue();

      debug("[handlePRTTimer] webAccess:" + bWebAccess + ", web-protocol:" + iWebProtocol + 
            ", to update http server mode");
      // If the HTTP task has not been created yet, only a warning is logged and the timer event
      // has no effect.
      if (HttpTask.getInstance() != null)
      {
         HttpTask.getInstance().updateServerMode();   
      }
      else
         warn("[handlePRTTimer] HttpTask has not start up");
   }
   
   /**
    * Fixed at false, so it never widens the condition in forceToEnableWebServer.
    */
   public static boolean shouldAutoEnable()
   {
      return false;
   }

   // the web server is forced on when the PRT state is 5 and either no sip-config
   // file is available in flash or shouldAutoEnable() is true
   public static boolean forceToEnableWebServer()
   {
      boolean bYes = false;
      // With shouldAutoEnable returning false, the result reduces to being in the uploading-failed
      // state with no SIP config file in flash.
      boolean inForceState = (PRTStateProperty.getState() == PRTStateProperty.PRT_STATE_UPLOADING_FAILED);
      boolean sipConfigAvailable = SipConfig.configFileAvailableInFlash();
      if ( inForceState && (!sipConfigAvailable || shouldAutoEnable()))
         bYes = true;
      
      return bYes;
   }

   public static boolean offPrem()
   {
		// True in either edge mode or Huron mode.
		return EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode();
   }

   /**
    * GregorianCalendar months are zero-based, so month 0 with day 5 formats as "01-05-" followed
    * by the four-digit year. The hour and minute are accepted but do not appear in the output.
    */
   public static String formatDateStrUS(int yr, int month, int day, int hour, int min)
   {
      // The date is built in the default time zone, which the formatter also uses, so the fields
      // come back unchanged.
      Date date = new GregorianCalendar(
      		yr, month, day,
      		hour, min).getTime();
      SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
	
      return formatter.format(date);
   }

   /**
    * Formats only the hour and minute in 24-hour form: hour 14, minute 5 gives "14:05".
    */
   public static String formatTimeStrUS(int yr, int month, int day, int hour, int min)
   {
      Date date = new GregorianCalendar(
      		yr, month, day,
      		hour, min).getTime();
      SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
	
      return formatter.format(date);
   }
   
   /**
    * Opens the file in append mode and closes it at once. This creates an empty file if none
    * exists and leaves existing content untouched. A failure is logged, not thrown.
    */
   public static void openFileName(final String name)
   {
      FileOutputStream fileStream = null;

      try
      {
         fileStream = new FileOutputStream(name, true);        
      }
      catch (IOException ioe)
      {
         warn("openFileName", "Failed to create output stream: " + ioe.getMessage());
      }
      finally
      {
         try
         {
            if (null != fileStream)
            {
               fileStream.close();
               
               fileStream = null;
            }
         }
         catch (IOException exception)
         {
              warn("openFileName", "Failed to close output stream: " + exception.getMessage());            
         }
      }
   }
   
   /**
    * Same as the six-argument form with block false, so the caller waits at most the default time.
    */
   public static String runDebugCommand(final String cmd, boolean waitForResult, int expectedBytesLen, String outfile, boolean getTwoBytes)
   {
      return runDebugCommand(cmd, waitForResult, expectedBytesLen, outfile, getTwoBytes, false );
   }

   /**
    * Starts a CommandExecuter thread for the command and waits for it. It then returns whatever
    * result the thread holds, which may be partial or empty if the wait ended first. Any exception
    * is printed and "" is returned.
    */
   public static String runDebugCommand(final String cmd, boolean waitForResult, int expectedBytesLen, String outfile, boolean getTwoBytes, boolean block)
   {
      boolean bSuccess = true;
      // Default wait of 10 seconds (1000 ms times 10) before the result is read.
      int cmdWaitTime = 1000 * 10;
      String retStr = "";
      
      notice("runDebugCommand", "command="+cmd);
      
      // A null or blank command returns "" without starting a thread.
      if (cmd == null || cmd.trim().length() == 0)
      {
         retStr = "";
         return retStr;
      }
      
      int cmdAttempt = 1;
      try
      {
         while (cmdAttempt < 4)
         {
            notice("Launching command: " + cmd + ", output to file:"+ outfile);

            CommandExecuter cmdRunner = new CommandExecuter(cmd, waitForResult, expectedBytesLen, outfile, getTwoBytes);
            
            cmdRunner.start();
            // join(0) waits until the thread ends, so block true waits with no limit. Otherwise
            // the wait is capped at cmdWaitTime.
            cmdRunner.join( block ? 0 : cmdWaitTime);
            if (bSuccess)
            {
               retStr = cmdRunner.getResult();
               break;
            }
            else
            {
               warn("Failed to execute command, attempt " + cmdAttempt + " of 3");
               cmdRunner.terminate();
               deleteLockFile();
               cmdAttempt++;
            }         
         }         
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      return retStr;
   }   

   /**
    * Removes the debugsh lock file if present. A failed delete or any exception is only logged, so
    * callers go on regardless.
    */
   public static void deleteLockFile()
   {
      try
      {
         File lockFile = new File("/tmp/jindo_lockfile");

         if (lockFile.exists() && !lockFile.delete())
         {
            warn("Could not remove jindo lockfile");
         }                  
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
   
   /**
    * Lists the files of logPath, optionally filtered and sorted, and keeps the first
    * maxFilesNumInSearch. Each name is prefixed by a space. Files a.log and b.log with addLogPath
    * and logPath "/x/" give " /x/a.log /x/b.log". Any early exit returns "".
    */
   public static String GetLatestLogsFilesWithSpace( String logPath, int maxFilesNumInSearch, Comparator comparator, FileFilter filter, boolean addLogPath)
   {
      debug("GetLatestLogsFilesWithSpace", "enter");
      String retStr = "";
      
      if (logPath == "")
      {
         warn("logPath is empty");
         return retStr;
      }
      
      File dir = new File(logPath);
        
      if (!dir.exists()) {
         warn("warning, the directory does not exist: "+logPath);
         return retStr;
      }
      
      debug("directory " + logPath + " exists.");

      File dirFiles[] = null;
      // Without a filter every entry is listed, including subdirectories.
      if ( filter != null ) dirFiles = dir.listFiles(filter);
      else
            dirFiles = dir.listFiles();
      
      if (dirFiles == null)
      {
         warn("dir.listFiles() returned null.");
         return retStr;
      }
      
      if (dirFiles.length == 0)
      {
         warn("files.length is zero.");
         return retStr;
      }
      
      debug("files.length = " + dirFiles.length);
      // Without a comparator the order is whatever listFiles returns. "Latest" then only means
      // first in that listing.
      if ( comparator != null ) Arrays.sort(dirFiles, comparator);

      StringBuffer sb = new StringBuffer();
      // A zero or negative maxFilesNumInSearch yields "".
      for (int i = 0; i < dirFiles.length && i < maxFilesNumInSearch; i++)
      {
         PrtUtil.debug( "[GetLatestLogsFilesWithSpace] file:" + dirFiles[i].getName() +
               ", modified:" +
               new Date(dirFiles[i].lastModified()));
         // logPath is joined to the name without a separator, so it needs a trailing "/" for the
         // listed paths to be usable.
         if ( addLogPath ) sb.append(" " + logPath + dirFiles[i].getName());
         else
               sb.append(" " + dirFiles[i].getName());
      }
      retStr = sb.toString();   
      return retStr;
   }

   /**
    * Copies every matching file in sourceDir into destDir with one "cp" command each. It returns
    * the destination paths space-separated, in the same format removeFiles accepts.
    */
   public static String CopyFileForPRT(String sourceDir, int maxFilesNumInSearch, Comparator comparator, FileFilter filter, String destDir)
   {
      debug("CopyFileForPRT", "enter");
      String retStr = "";
      
      if (sourceDir == "")
      {
         warn("source directory is empty");
         return retStr;
      }

      // destDir must be an existing directory; otherwise "" is returned before anything is copied.
      if (destDir == null || destDir.length() == 0 || !(new File(destDir)).isDirectory() )
      {
         warn("dest path is invalid");
         return retStr;
      }
      
      File dir = new File(sourceDir);
        
      if (!dir.exists()) {
         warn("warning, the directory does not exist: "+sourceDir);
         return retStr;
      }
      
      debug("directory " + sourceDir + " exists.");

      File dirFiles[] = null;
      if ( filter != null ) dirFiles = dir.listFiles(filter);
      else
            dirFiles = dir.listFiles();
      
      if (dirFiles == null)
      {
         warn("dir.listFiles() returned null.");
         return retStr;
      }
      
      if (dirFiles.length == 0)
      {
         warn("files.length is zero.");
         return retStr;
      }
      
      debug("files.length = " + dirFiles.length);
      if ( comparator != null ) Arrays.sort(dirFiles, comparator);

      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < dirFiles.length; i++)
      {
         PrtUtil.debug("[CopyFileForPRT] file:" + dirFiles[i].getAbsolutePath() +
               ", modified:" + new Date(dirFiles[i].lastModified()));

         // Paths are placed into the command without quoting, so a path containing spaces splits
         // into several arguments.
         String cmdStr = "cp " + dirFiles[i].getAbsolutePath() + " " + destDir;
         // waitForResult is false and the command's output is discarded. A failed copy is not
         // detected here.
         PrtUtil.runDebugCommand(cmdStr,  false, 0, null, false);
         // destDir is joined directly to the file name, so the reported paths are correct only
         // when destDir ends with "/".
         sb.append(" " + destDir + dirFiles[i].getName());
      }
      retStr = sb.toString();   
      return retStr;
   }
   
   public static String copyDirForPRT( String sourceDir, String destDir )
   {
      debug("copyDirForPRT", "enter");
      String retVal = "";

      if ( sourceDir == null || sourceDir == "" )
      {
         warn("source directory is empty");
         return retVal;
      }

      if ( destDir == null || destDir.length() == 0 || !(new File(destDir)).isDirectory() )
      {
         warn("dest path is invalid");
         return retVal;
      }

      File dir = new File(sourceDir);
            
      if (!dir.exists() || !dir.isDirectory() )
         return retVal;

      if ( !sourceDir.endsWith("/") )  sourceDir += "/";
      sourceDir +="*";
      retVal = PrtUtil.runDebugCommand("cp -rf " + sourceDir + " " + destDir,  false, 0, null, false);
      return retVal;
   }
   
   /**
    * Splits on whitespace and deletes each token as a file path. This pairs with the
    * space-prefixed lists built by the log-collection methods; the leading space yields no empty
    * token.
    */
   public static void removeFiles(String fileName)
   {
      debug("removeFiles", "enter");

      if (fileName == null || "".equals(fileName))
         return;

      StringTokenizer st = new StringTokenizer(fileName);
      String delimStr = "";
      while (st.hasMoreTokens())
      {
         delimStr = st.nextToken();
         if (delimStr == null || delimStr.length() <=0)
            continue;
         removeFile(delimStr);
      }      
   }
   
   /**
    * Returns File.delete()'s result. A null or blank name returns false without touching the file
    * system.
    */
   public static boolean removeFile(String fileName)
   {
      debug("removeFile", "fileName:" + fileName);
      boolean result = false;

      if ( fileName == null || fileName.trim().length() <= 0 )
            return result;

      File f = new File( fileName );
      result = f.delete();

      debug("[removeFile] " + fileName + " removed");
      return result;
   }

   /**
    * Recursively deletes the contents of a directory. A path that does not exist or is not a
    * directory is ignored, and exceptions are printed rather than thrown.
    */
   public static void removeDir(String fileName)
   {
      debug("removeDir", "dir:" + fileName);

      File f = null;
      try
      {
         f = new File(fileName);
         if ( !f.exists() || !f.isDirectory() ) return;

         String temp_fileList[] = f.list();
         // The directory itself is deleted here only when it is already empty on entry. A
         // non-empty directory has its contents removed by the loop below.
         if ( temp_fileList.length == 0 )
         {
            if (f.delete())
               debug("dir "+f.getAbsolutePath()+" deleted");
            else
               warn("can not delete "+f.getAbsolutePath());
            return ;
         }

         for (int i=0; i < temp_fileList.length; i++)
         {
            f = new File( fileName, temp_fileList[i] );
            if ( f.isDirectory() )
            {
               debug("to remove dir:"+f.getAbsolutePath());
               // The recursive call empties the subdirectory. The exists/delete step just after
               // then removes the emptied subdirectory.
               removeDir(f.getAbsolutePath());
            }

            // A failed delete is logged and the loop moves on, so one stuck entry does not stop
            // the rest.
            if ( f.exists() )
            {
               if ( !f.delete() )
               {
                  warn("can not delete "+f.getAbsolutePath());
                  continue;
               }
               debug(f.getAbsolutePath()+" deleted");
            }
         }
      }
      catch ( Exception e )
      {
         e.printStackTrace();
      }
   }
   
   /**
    * Kills any running debugsh and then, if the lock file exists, checks ps output for a debugsh
    * still alive. It returns true only when one is found. When none is found the stale lock file
    * is deleted. It returns false in every other case, including on exceptions.
    */
   public static boolean checkDebugshProcess()
   {
      PrtUtil.debug("checkDebugshProcess", "enter");
      boolean retVal = false;

      try
      {
         StreamGobbler errorGobbler = null, outputGobbler = null;

         PrtUtil.debug("[checkDebugshProcess] about to run 'pkill debugsh");
         Process porcessKiller = Runtime.getRuntime().exec("pkill debugsh");
         // Both output streams of pkill are drained on their own threads so the child cannot block
         // on a full pipe while waitFor() waits.
         outputGobbler = new StreamGobbler(porcessKiller.getInputStream(), "InputStream");
         errorGobbler = new StreamGobbler(porcessKiller.getErrorStream(), "ErrorStream");
         outputGobbler.start();
         errorGobbler.start();

         int cmdRet = porcessKiller.waitFor();

         int exitVal = porcessKiller.exitValue();
         PrtUtil.debug("[checkDebugshProcess] pkill waitFor:" + cmdRet + ", exitValue:" + exitVal);

        // Without a lock file nothing more is checked and false is returned.
        if( (new File("/tmp/jindo_lockfile")).exists()) 
        {
              Process dbgshProcess = Runtime.getRuntime().exec("ps -ef");
              BufferedReader dbgshStream = new BufferedReader(new InputStreamReader(
              dbgshProcess.getInputStream()));

              String psLine = null;

              while ((psLine = dbgshStream.readLine()) != null) 
              {
                // Lines without "debugsh" are not of interest.
                if (psLine.indexOf("debugsh") == -1) 
                {
                  continue;
                }

                // Lines containing ".debugsh" or "debugshd" are skipped, so those processes are
                // not counted as an interactive debugsh session.
                if (psLine.indexOf(".debugsh") != -1 ||
                  psLine.indexOf("debugshd") != -1) 
                {
                  continue;
                }

               PrtUtil.debug("[checkDebugshProcess] ps output: " + psLine);
               PrtUtil.debug("[checkDebugshProcess] A debugsh session is already running.");
               dbgshStream.close();

               // The lock file is left in place here because a debugsh process is still running.
               return true;
              }

              dbgshStream.close();
              // No live debugsh was found, so the remaining lock file is treated as stale and
              // removed.
              deleteLockFile();
       }
     }
      catch( Exception e )
      {
         PrtUtil.error("[checkDebugshProcess] encounter exception " + e.getMessage());
         e.printStackTrace();
      }

      return retVal;
   }  

   /**
    * Returns true only when this call created the directory. It returns false both when it already
    * existed and when creation failed, so callers cannot tell these apart by the result.
    */
   public static boolean mkdir(String dirName) 
   {
      debug("mkdir", "dirName: " + dirName);
      File f = new File(dirName);
      boolean bCreated = false;

      if (!f.exists()) 
      {
         try 
         {
            bCreated = f.mkdirs();
         }
         catch (Exception e)
         {
            TraceDefaults.traceInterface.printStackTrace(e);
         }
      }

      return bCreated;
   }            

   /**
    * Appends content and a newline to the file, creating the file if needed. Null or empty file
    * names and content are skipped silently. A non-null timeHeader is written first inside a
    * separator block, so each appended entry is marked.
    */
   public static void writeFile(String timeHeader, String fileName, String content)
   {
      debug("writeFile", "enter");

      if (fileName == null || fileName.trim().length() == 0 || content == null || content.length() == 0 )
         return;
      
      BufferedWriter br = null;
      try {
         // FileWriter opened with true appends rather than truncating, with a 2048-character
         // buffer.
         br = new BufferedWriter(new FileWriter(fileName, true), 2048);
         if (br != null) 
         {
            if ( timeHeader != null )
            {
               br.write("\n=============================================================");
                  br.newLine();
               br.write(timeHeader);
                  br.newLine();
               br.write("----------------------");
                  br.newLine();
            }
            br.write(content, 0, content.length());
               br.newLine();
            }
      }
      catch (java.io.IOException e2) 
      {
         e2.printStackTrace();
      }
      finally 
      {
         if (br != null) 
         {
            try 
            {
               // Closing flushes the buffer; without it the appended text could be lost.
               br.close();
                  br = null;
               }
            catch (IOException e3) 
            {
                  e3.printStackTrace();
               }
            }
         }
   }

   /**
    * Returns "" when the session manager instance is not available.
    */
   public static String getActiveStreamAll()
   {
       String retStr = "";
        
        if ( SessionManagerImpl.getInstance() != null )
            retStr = SessionManagerImpl.getInstance().getActiveStreamAll();
        return retStr;
    }
}
