package cip.cfg;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.DownloadFailAlarm;
import cip.logger.DownloadStartAlarm;
import cip.logger.DownloadSuccessAlarm;
import cip.logger.Level;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//**************************************************************************************
//**** Config                                                                        ***
//**************************************************************************************
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener,
                                 IUpgradeListener {     
    protected PropertyManagerServices thePropertyManager;
    private static final int TZ_TFTP_TIMES_LIMIT = 2;
    private String ziDirPath = null;
    private String tzOlsonVersion = null;
    private String tzUpdater = null;
    public static String J9TimeZoneFile = "j9-tzdata.jar";
    private String tzVersionPath = null;
    private int tzTftps = 0;
    private String timeZone = null;
    static Class class$cip$sys$IReset;

    // delete last.date (i.e. system-persistent-time) file
    protected void deleteSystemPersistentTimeFile(boolean requireDelete) {
        // The file is removed only when requireDelete is true; any error is logged and not passed
        // on, so the caller always continues.
        if (requireDelete) {
            String sysPersistentTimeFile = null;

            try {
                sysPersistentTimeFile = FileSystem.getActualPath("last.date");
                if (sysPersistentTimeFile != null) {
                    boolean deleteSuccess = FileUtil.deleteFile(sysPersistentTimeFile);
                    notice("[CSCuq91541] system-persistent-time file, deleted?"+ deleteSuccess);
                }
            } catch (Throwable ex) {
                warn("[CSCuq91541]"+ ex.toString());
            }
        }
    }
    /**
     * When the property exists it is changed only if setPropertyValue is true; a missing one is
     * added as dynamic with its default value, and value is then ignored.
     */
    private final void createSystemG722AdvertiseProperty(
        String propertyName, int value, boolean setPropertyValue) {

        try {
            if(thePropertyManager.propertyExists(propertyName)) {
                if (setPropertyValue) {
                    SystemG722AdvertiseProperty g722AdvertiseProperty =
                        (SystemG722AdvertiseProperty)
                        thePropertyManager.getProperty(propertyName);
                    g722AdvertiseProperty.setPropertyValue(value);
                }
            }
            else {
                SystemG722AdvertiseProperty tempG722Property =
                    new SystemG722AdvertiseProperty();
                
                //We pass dynamic as true to add the property
                SystemManager.getPropertyManager().addProperty(tempG722Property, propertyName, true);
            }
        }
        catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
              TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }
    /**
     * Changes the value of an existing property; a missing one is created and committed so it is
     * persisted.
     */
    private final void commitSystemG722AdvertiseProperty(
        String propertyName, int value) {

        if(TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(),"?",
                  "commitSystemG722AdvertiseProperty--"
                + "(advertiseG722Codec READ FROM XML:"
                + value + ")\n");
        }
        
        try {
            if(thePropertyManager.propertyExists(propertyName)) {
                SystemG722AdvertiseProperty tempG722Property =
                    (SystemG722AdvertiseProperty)
                    thePropertyManager.getProperty(propertyName);
                tempG722Property.setPropertyValue(value);
            }
            else {
                // the property does not exist yet, so create it
                createSystemG722AdvertiseProperty(
                    propertyName, value, true);
                // The new property is read back and committed at its default value, because the
                // create call ignores value when it has to add the property.
                SystemG722AdvertiseProperty phoneG722AdvertiseProperty =
                    (SystemG722AdvertiseProperty)thePropertyManager.
                        getProperty(propertyName);
                // make sure it gets persisted:
                phoneG722AdvertiseProperty.commit();
                
            }
        }
        catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
              TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }    
    /**
     * A null name is logged and ignored; a failed delete is only logged.
     */
    protected final void deleteConfigFile(String fileNameIn) {
        if (fileNameIn == null) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(this.getClass().getName(),
                "?",
                "fileNameIn Parameter is NULL");
            }
            return;
        }
        
        boolean deleteResults = 
            cip.io.FileUtil.deleteFile(fileNameIn);
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "?",
                "DELETE ConfigFile:("
                + fileNameIn +
                ")" +
                "WAS " +
                (deleteResults==true ? "SUCCESSFUL" : "UNSUCCESSFUL")
                );
        }
    }
    /**
     * Reports true when any of the four temporary TFTP server fields, IPv4 or IPv6, first or
     * second, is non-empty; all four empty gives false.
     */
    public static boolean getEMCCState() {
        boolean bRet=false;
        if(!XmlConfigObject.tempTFTP1V4.equals("")
        || !XmlConfigObject.tempTFTP1V6.equals("")
        || !XmlConfigObject.tempTFTP2V4.equals("")
        || !XmlConfigObject.tempTFTP2V6.equals("")) {
            bRet=true;
        }
        if (TraceDefaults.checkLevel(Level.INFO)) {
              TraceDefaults.traceInterface.info("Config",
                "?",
                "getEMCCState(), return:"
              + bRet);
        }   
        return bRet;
    }
   
    private String processIPV4Address(String ipv4){
        boolean validIPV4=false;
        String convertIPV4Address="";
        
        if(!ipv4.equals(""))
        {
            int nDotAddr = NetUtil.dottedIpToInt(ipv4);
            // dottedIpToInt returning zero or less is taken to mean "not dotted decimal", so such
            // a value is resolved through DNS as a host name.
            if (nDotAddr <= 0)//not a dotted decimal ip address
            {
                String strIPV4=NetUtil.getIPv4HostByName(ipv4, true);
                if (strIPV4.equals("0.0.0.0"))
                {
                    //DNS can't resolve the domain,ignore the record
                    convertIPV4Address="";
                }
                else
                {
                    //DNS resolved ,so a new valid record.
                    validIPV4=true;
                    convertIPV4Address=strIPV4;
                }//DNS resolved
            }
            else //dotted decimal ipv4 address,there no need to convert, use the original value directly
            {
                validIPV4=true;
                convertIPV4Address=ipv4;
            }// it is an ipv4 address
        }
        else
        {
             //skip empty address
             convertIPV4Address="";
        }
        
        if (TraceDefaults.checkLevel(Level.INFO)) {
          TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
              "processIPV4Adress() | ipv4="+ipv4+
              ",DNS return ipV4="+(validIPV4?convertIPV4Address:""));
        }
        
        // The result is either a dotted IPv4 string or "", never null; a null argument throws on
        // the first equals call.
        return validIPV4?convertIPV4Address:"";
    }
    private String processIPV6Address(String ipv6){
        String convertIPV6Address="";
        
        if(ipv6.equals(""))
        {
            //skip empty address
            convertIPV6Address="";
        }
        else
        {
            String strDNSIPv6 = NetUtil.getIPv6HostByName(ipv6, true);
            // "::" is the unresolved result; unlike the IPv4 path every non-empty value goes
            // through DNS, even a literal address.
            if(strDNSIPv6.equals("::"))
            {
                //after dns, still can't resolve the domain, ignore the record
                convertIPV6Address="";
            }
            else
            {
                //DNS resolved
                convertIPV6Address=strDNSIPv6;
            }//DNS resolved else
        }
        
        return convertIPV6Address;
    }

    /**
     * Deletes everything below fullPath but not fullPath itself; returns 1 if at least one child
     * was visited and 0 for a missing path, a plain file or an empty directory.
     */
    public int del(String fullPath){    // 删除目录中的文件和子目录
            int ret = 0;
            File f = new File(fullPath);
            if(f.exists()){            // 判断是否存在
                    if(f.isDirectory()){    // 判断是否是目录
                    if(f.listFiles().length!=0){ // 目录不为空时删除目录中的文件
                             File[] delFile = f.listFiles();
                             int i = f.listFiles().length;
                             for(int j=0;j<i;j++){
                                    
                                     if(delFile[j].isDirectory()){
                                            // Children of a subdirectory are removed first,
                                            // because File.delete fails on a non-empty directory.
                                            del(delFile[j].getAbsolutePath());//递归
                                     }
                                     delFile[j].delete();
                                     // Set whether or not the delete worked; the return value does
                                     // not report failed deletions.
                                     ret = 1;
                                     delFile[j] = null;
                             }
                    }
                }
            }
            f = null;
            return ret;
       }
    
    
    private boolean processTimeZone(XmlConfigObject xmlConfigObj) {
        boolean bRet = false;
        
        tzOlsonVersion = xmlConfigObj.getTzOlsonVersion();
        tzUpdater = xmlConfigObj.getTzUpdater();
        boolean ignoreTzData = xmlConfigObj.getIgnoreTzData();

        if (tzOlsonVersion != null && tzOlsonVersion.trim().length() > 0
            && tzUpdater != null && tzUpdater.trim().length() > 0) {
                // all device types other than 659 use the J9 time zone data file
                if (DeviceType.getDeviceType() != 659)
                {
                    // The file name from the config is overridden here, so the TFTP request and
                    // later log lines use the J9 file name instead.
                    tzUpdater = J9TimeZoneFile;
                }
                
                // A missing or unreadable version file returns null, which always forces a
                // download; otherwise a download happens only when the stored version differs from
                // the configured one.
                String currentTzVersion = loadTzInfo(tzVersionPath);
                    if (currentTzVersion == null
                        || (currentTzVersion != null
                        && !currentTzVersion.equals(tzOlsonVersion))) {
                    requestTzUpdaterFile();
                    bRet = true;
                }
                
                TimeDateProperty.setTzOlsonFormat(true);
                String val = xmlConfigObj.getPhoneOlsonTimeZone();
                // This compares references, not contents; a non-empty string that happens to be
                // the interned "" literal is the only thing that reaches the else branch. The
                // branch below uses equals for the same check.
                if (val != "") {
                    timeZone = val;
                }
                else timeZone = xmlConfigObj.getOlsonTimeZone();
                // Resets the retry counter for a new download round; the ignoreTzData branch below
                // does not reset it, so its retries share whatever count was left before.
                tzTftps = 0;
        } else if (ignoreTzData == true) {
                // This branch fetches a fixed file name on every call, with no version comparison,
                // so each config pass with ignoreTzData set starts a new download.
                tzUpdater = "tzupdater.jar";
                requestTzUpdaterFile();
                bRet = true;
            
                TimeDateProperty.setTzOlsonFormat(true);
                String val = xmlConfigObj.getPhoneOlsonTimeZone();
                if (!"".equals(val)) {
                    timeZone = val;
                }
                else timeZone = xmlConfigObj.getOlsonTimeZone();
            TraceDefaults.traceInterface.info(getClass().getName(), "processTimeZone",
                        "ignoreTzData=" + ignoreTzData
                + " tzUpdater="         + tzUpdater
                + " timeZone="          + timeZone
                + " Time Zone="         + xmlConfigObj.getTimeZone()
                + " Phone Time Zone="   + xmlConfigObj.getPhoneTimeZone()
                + " Phone Olson Time Zone=" + xmlConfigObj.getPhoneOlsonTimeZone()
                + " Olson Time Zone="   + xmlConfigObj.getOlsonTimeZone()
                + " tz Olson Version="  + tzOlsonVersion
                + " Config Tz Updater=" + xmlConfigObj.getTzUpdater()
                );
        } else {
            // Use Phone Time Zone if available, otherwise use Time Zone
                String val = xmlConfigObj.getPhoneTimeZone();
                TimeDateProperty.setTzOlsonFormat(false);
                // Same reference comparison as above; an empty value built at runtime counts as
                // present and is used as the zone.
                if (val != "") {
                    timeZone = val;
                }
                else timeZone = xmlConfigObj.getTimeZone();
        }
        return bRet;
    }

    private void updateTimeZone(String localFile) {
        JarFile tzFile = null;

        try {
            tzFile = new JarFile(cip.io.FileSystem.getActualPath(localFile));
            File targetZiDir = new File(ziDirPath);
            if (!targetZiDir.exists()) {
                targetZiDir.mkdir();
            }

            // The stored version is written only after extraction succeeds, so a failed download
            // or unpack leaves the old version and the next config pass tries again.
            if (updateFile(tzFile, ziDirPath)) {
                storeTzInfo(tzVersionPath, tzOlsonVersion);
                // When the cache-clear property exists, setting it lets the new zone data take
                // effect without a reset; otherwise the phone is hard reset.
                BooleanProperty tzCacheClear = (BooleanProperty)
                    Property.getProperty("device.config.timedate.cache.clear");
                if (tzCacheClear != null) {
                    tzCacheClear.setValue(true);
                    tzCacheClear.commit();
                    TraceDefaults.traceInterface.info(getClass().getName(),
                        "?", "Clear the zone info cache successfully.");                  
                }
                else {
                    // The class$ fields cache the Class object for IReset; the lookup runs only
                    // while the field is still null.
                    IReset callbackReset = (IReset)
                        cip.sys.SystemManager.getService(
                            (class$cip$sys$IReset == null) ? 
                            (class$cip$sys$IReset = 
                            class$("cip.sys.IReset")) :
                            class$cip$sys$IReset)
                            .getInterface(
                            (class$cip$sys$IReset == null) ? 
                            (class$cip$sys$IReset = 
                            class$("cip.sys.IReset")) :
                            class$cip$sys$IReset);

                    callbackReset.hardResetRequest();
                    TraceDefaults.traceInterface.info(getClass().getName(),
                        "?", "Reset the phone for tzupdater changed.");   
                }
                // Runs after the cache clear or the reset request, so the zone is applied against
                // the new data.
                setTimeZone();
            }
        } catch (IOException ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(ex);
            }
        } catch (Throwable t) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(t);
            }
        }
    }

    private void setTimeZone() {
        try {
            TimeDateProperty timeProperty = (TimeDateProperty)
                    SystemManager.getPropertyManager().getProperty("device.config.timedate");
            try {
                // An unknown zone name falls back to the default zone instead of leaving the old
                // value in place; commit runs in both cases.
                timeProperty.setTimeZone(timeZone);
            } catch (IllegalArgumentException iae) {
                timeProperty.setDefaultTimezone();
            }
            timeProperty.commit();
        }
        catch (InvalidPropertyNameException ipure) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(ipure);
            }
        }
        catch (NoSuchPropertyException e) {
            // the property does not exist yet, so create it
            TimeDateProperty prop = new TimeDateProperty();
            prop.setTimeZone(timeZone);
            try {
                thePropertyManager.addProperty(prop,
                    "device.config.timedate", true);
                prop.commit();
            } catch (InvalidPropertyNameException e1) {
                TraceDefaults.traceInterface.printStackTrace(e1);
            }
        }
    }

    private boolean updateFile(JarFile tzUpdateFile, String targetZiDir) throws IOException {
        boolean bRet = false;
        
        final int BUFLEN = 128;
        Enumeration entries = tzUpdateFile.entries();
        JarEntry jar = null;
        // Note: Make sure close the stream in the finally statement.
        ZipInputStream zis = null;
        InputStream inputFromTarFile = null;
        // Looked up before extraction, so a missing time-date property throws here and no files
        // are written.
        TimeDateProperty timeProperty = (TimeDateProperty)
            SystemManager.getPropertyManager().getProperty("device.config.timedate");

        BufferedOutputStream outStream = null;
        try {
            /* Extract the first .zip entry of the jar into the target directory. */
            String entryName = null;

            // Only the first entry whose name ends in ".zip" is unpacked; any later ones are
            // ignored because of the break at the end of this branch.
            while (entries.hasMoreElements()) {
                jar = (JarEntry) entries.nextElement();
                entryName = jar.getName();
                if (entryName.endsWith(".zip")) {
                    inputFromTarFile = tzUpdateFile.getInputStream(jar);
                    zis = new ZipInputStream(inputFromTarFile);
                    ZipEntry entry = zis.getNextEntry();
                    // Entries are streamed in archive order, and each entry's bytes must be read
                    // before getNextEntry, because the ZipInputStream only exposes the current
                    // entry.
                    while (entry != null) {
                        if (!isWithinDirectory(targetZiDir, entry.getName())) {
                            if (TraceDefaults.checkLevel(Level.WARN)) {
                                TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                                    "Skipping zip entry outside " + targetZiDir + " : " + entry.getName());
                            }
                            entry = zis.getNextEntry();
                            continue;
                        }

                        StringBuffer path = new StringBuffer(targetZiDir);

                        // Every path segment is created as it is walked, so parent directories
                        // exist before the file; when the entry is a file, each missing segment
                        // along the way, parents included, is created as an empty file, not a
                        // directory.
                        StringTokenizer tokenizer = new StringTokenizer(entry.getName() , "/");

                        while (tokenizer.hasMoreTokens()) {
                            String slice = tokenizer.nextToken();
                            // File(parent, child) is used here while the path is extended below
                            // with the platform separator, so both forms must agree on the same
                            // directory layout.
                            File f = new File(path.toString(), slice);
                            if (!f.exists()) {
                                if (entry.isDirectory()) {
                                    f.mkdir();
                                } else {
                                    f.createNewFile();
                                }
                            }
                            f = null;
                            path.append(cip.io.FileSystem.getDirectorySeparator() + slice);
                        }

                        // Directory entries fail this test and get no contents written; only a
                        // plain file at the final path is filled from the current entry.
                        if (new File(path.toString()).isFile()) {
                            // Write the file contents
                            try {
                                outStream = new BufferedOutputStream(
                                    new FileOutputStream(path.toString()));
                                int len = 0;
                                byte[] buffer = new byte[BUFLEN];
                                // read returns -1 at the end of the current entry, so the loop
                                // stops at the entry boundary rather than at the end of the
                                // archive.
                                while ( (len = zis.read(buffer)) > 0) {
                                    outStream.write(buffer, 0, len);
                                }
                                outStream.close();                            
                            } finally {
                                // Closes again after the close in the try; this covers a write
                                // that throws before the first close is reached.
                                if(outStream != null) outStream.close();
                            }
                        }
                        entry = zis.getNextEntry();
                    }
                    // only the first .zip entry is extracted
                    break;
                }
            }
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            if (zis != null) {
                zis.close();
            }
            zis = null;
            inputFromTarFile = null;
            jar = null;
            entries = null;
            outStream = null;
        }

        bRet = true;
        return bRet;
    }

    /**
     * Guards extraction against entry names such as "../x" or absolute paths: both paths are
     * canonicalized so "." and ".." segments and links are resolved before the prefix test.
     */
    private static boolean isWithinDirectory(String baseDir, String entryName) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(baseDir, entryName).getCanonicalPath();
        // Appending the separator stops a sibling such as "/data/zi2/f" from matching base
        // "/data/zi"; the base itself is allowed through unchanged.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private void handleTzupdaterTftpResponse(String fileName, String localFile, int status) {
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
            "tzupdater TFTP response, status=" + status);
        // Counted before the status is handled, so with a limit of 2 the first failure retries
        // once and the second failure stops and posts a status message.
        tzTftps++;
        switch (status) {
            // Statuses 0 and 18 both count as a successful download and start the update from the
            // local copy.
            case 0:                 // SUCCESS
            case 18:                // SUCCESS
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "The latest " + tzUpdater + " has been downloaded successfully.");
                }
                updateTimeZone(localFile);
                break;

            case 2:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    PhraseTags.getPhraseText(467)
                    + " : " + fileName);
                }
                reTftpTzUpdater();
                break;

            case 4:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    PhraseTags.getPhraseText(468)
                    + " : " + fileName);
                }
                reTftpTzUpdater();
                break;

            case 7:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    PhraseTags.getPhraseText(403)
                    + " : " + fileName);
                }
                reTftpTzUpdater();
                break;

            // Status 9, 10 and 12 to 15 end this round without a retry; only 2, 4, 7 and unknown
            // statuses retry.
            case 9:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(),
                    "?", PhraseTags.getPhraseText(467));
                }
                break;

            case 10:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(),
                    "?", PhraseTags.getPhraseText(669)
                        + " : " + fileName);
                }
                /* No retry for this status. */
                break;

            case 12:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "file authentication failed");
                }

                break;

            case 13:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "file is not encrypted");
                }

                break;

            case 14:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "TFTPError - public key mismatch");
                }

                break;

            case 15:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "TFTPError - decription failed");
                }

                break;

            default:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                    "?", PhraseTags.getPhraseText(469));
                }
                reTftpTzUpdater();
                break;
        }
    }

    private void reTftpTzUpdater() {
        // Retries are issued through the same request path, so the counter, not the request
        // itself, bounds how many downloads happen.
        if (tzTftps < TZ_TFTP_TIMES_LIMIT) {
            requestTzUpdaterFile();
        } else {
            StatusProperty statusInfo = (StatusProperty)
            SystemManager.getPropertyManager().
                getProperty("device.settings.status.messages");
            // Persisting the message keeps it in the status list after the retries have run out.
            statusInfo.persistValue(PhraseTags.getPhraseText(1155));
        }
    }

    private String loadTzInfo(String path) {
        String rv = null;
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(fis));
            // Only the first line is read, so the version file holds the version string alone, as
            // storeTzInfo writes it with no newline.
            rv = reader.readLine();

            // Closed only on success; after an IOException from readLine the reader stays open.
            reader.close();
        } catch (FileNotFoundException fnfe) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", path + " does not exist.");
            }
        } catch (IOException ioe) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(ioe);
            }
        }
        return rv;
    }

    private void storeTzInfo(String path, String value) {
        BufferedWriter bw = null;
        try {
            File tzFile = new File(path);
            if (!tzFile.exists()) {
                tzFile.createNewFile();
            }

            // FileOutputStream truncates the file, so the old version is fully replaced and not
            // appended to.
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(tzFile));
            bw = new BufferedWriter(osw);
            bw.write(value);
            bw.close();
        } catch (FileNotFoundException fnfe) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", path + " does not exist.");
            }
        } catch (IOException ioe) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(ioe);
            }
        }
    }

    /*
     * callback interface from upgrade manager
     */
    
    public void statusChanged(UpgradeStatusIF status)
    {
        int isState = status.getStatus();
        
        TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged", ">> status=" + isState);

        switch (isState)
        {
            case 0:
            {
                /* Generate DownloadStartAlarm */
                Alarmer.alarm(new DownloadStartAlarm(status.getLoadId(), 
                                                     status.getActiveLoadId()));
                break;
            }
            case 1:
            {
                /* Generate DownloadSuccessAlarm */
                int method = (status.getMethod() == 1 ? 
                              2 :    
                              (status.getMethod() == 0 ? 
                              1 :    
                              (status.getMethod() == 2 ? 
                              3 : 
                              -1)));
                
                Alarmer.alarm(new DownloadSuccessAlarm(
                                           status.getLoadId(), 
                                           method, 
                                           status.getActiveLoadId(),
                                           status.getInactiveLoadId(), 
                                           status.getServer()));
                break;
            }
            case 2:
            {
                /* Generate DownloadFailAlarm */
                int method  = (status.getMethod() == 1 ? 
                              2 :    
                              (status.getMethod() == 0 ? 
                              1 :    
                              (status.getMethod() == 2 ? 
                              3 : -1)));
                int error   = status.getError();
                int value;

                // map the upgrade error to the alarm error code
                switch (error)
                {
                    case 1:
                    case 4:
                        value=1;  
                        break;
                    case 2:   
                        value=2;  
                        break;
                    case 7:   
                        value=19;  
                        break;
                    case 10:   
                        value=4;  
                        break;
                    case 11:  
                        value=5;  
                        break;
                    case 12:   
                        value=6;  
                        break;
                    case 13:   
                        value=7;  
                        break;
                    case 14:   
                        value=8;  
                        break;
                    case 15:   
                        value=9;  
                        break;
                    case 16: 
                        value=10;  
                        break;
                    case 17:   
                        value=11;  
                        break;
                    case 18: 
                        value=12;  
                        break;
                    case 19:   
                        value=13;  
                        break;
                    case 20:  
                        value=14;  
                        break;
                    case 21: 
                        value=15;  
                        break;
                    case 22:   
                        value=16;  
                        break;
                    case 23: 
                        value=17;  
                        break;
                    case 24: 
                        value=18;  
                        break;
                    case 26:   
                        value=20;  
                        break;
                    default:
                        value=3;  
                        break;
                }

                // display a message on HW compat failure
                if(error == 27)
                {
                    StatusProperty statusInfo = (StatusProperty)SystemManager.
                        getPropertyManager().getProperty("device.settings.status.messages");
                    statusInfo.persistValue("Upgrade Reject: HW compat failure.");
                }

                Alarmer.alarm(new DownloadFailAlarm(
                                    status.getLoadId(),
                                    method, 
                                    value,
                                    status.getActiveLoadId(),
                                    status.getInactiveLoadId(), 
                                    status.getServer()));
                break;
            }
            // A completed image upgrade always ends in a reset request; no alarm is raised for
            // this state.
            case 3:
            {
                TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged",
                    "case IMAGE_UPGRADE_SUCCESS calling loadUpdateResetRequest");
                                
                IReset callbackReset = (IReset) cip.sys.SystemManager.getService(
                                                                       (class$cip$sys$IReset==null) ? 
                                                                       (class$cip$sys$IReset=class$("cip.sys.IReset")) :
                                                                        class$cip$sys$IReset)
                                              .getInterface(
                                                            (class$cip$sys$IReset==null) ? 
                                                            (class$cip$sys$IReset=class$("cip.sys.IReset")) :
                                                             class$cip$sys$IReset);
                
                //request a reset after the load update
                callbackReset.loadUpdateResetRequest(); 
                break;
            }			
        }//switch (status.getStatus())
        TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged", "<< status=" + isState);
          
    }//method statusChanged()


    /**************************************************************************
      Unimplemented abstract configuration interface methods. These methods
      define the interface methods that must be implemented by protocol-specific
      derived classes. The configuration data structure of each protocol varies
      greatly so the data conversion methods must be implemented in these classes.
     **************************************************************************/

    // Abstract methods
    abstract void handleTftpRetry(int errno);
    abstract void traceTftpErrors(int errno, String errMsg);
    abstract void traceCtlErrors(int errno);
    abstract void onFirmwareUpgrade(int fwState, String fwMsg);
    abstract void onCallManagerListEmpty();
    abstract void configUpdateComplete();
    abstract void applyConfig();
    abstract void createProtocolDefaultProperties(boolean dynamic);
    abstract boolean setProtocolConfigProperties(XmlConfigObject xmlConfigObj);
    abstract void convertProtocolSpecificConfigData(XmlConfigObject xmlConfigObj, XmlConfigParmObject parmObj);
}
