package cip.midp.rms;

import cip.logger.Level;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

/**
 * This class maintains the table of virtual and system filenames.  It also
 * contains methods for loading and saving the table of filenames.
 */
class FilenameMap {
    /** A text marker indicating the header of the file map file */
    static private final String HEADER = "FilenameMapHeader v";

    /** A text marker indicating the footer of the file map file */
    static private final String FOOTER = "FilenameMapFooter v";

    /** A newline string for saving */
    static private final String CR_LF = "\r\n";

    /** Exclusive upper bound passed to rand.nextInt for random suffixes */
    static private final int RANDOM_SUFFIX_MAX_VALUE = 999;

    /** Number of digits (BASE10) in the randomly generated suffixes */
    static private final int RANDOM_SUFFIX_LENGTH = 3;

    /** Random number generator for renaming files that are not filesystem compatible */
    static private final Random rand = new Random();

    /** The actual map used to track virtual filenames to system filenames */
    private HashMap theMap;

    /** The filename used for this map for file storage */
    private String filename;

    /** The current version of this file map */
    private int currentVersion;

    /** The allowed length of file names */
    private int maxFilenameLength;

    /** The prefix prepended to system filenames */
    private String storageRoot;

    /**
     * The constructor takes the allowed filename length and the storage root
     * used as prefix for system filenames.
     */
    FilenameMap(int maxFilenameLength, String storageRoot) {
        // The version starts at 0 until load reads a stored version or save increments it.
        currentVersion = 0;
        theMap = new HashMap();

        this.maxFilenameLength = maxFilenameLength;
        this.storageRoot = storageRoot;
    }

    /**
     * This method set the filename used for a map on disk.
     */
    void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * This method returns the filename used for a map on disk.
     */
    String getFilename()
    {
        return filename;
    }

    /**
     * This method returns the current version number of the map.
     */
    int getVersion()
    {
        return currentVersion;
    }

    /**
     * This method maps a virtual filename to a system filename, and also
     * creates the entry in the map if it doesn't exist.
     */
    String getSystemFilename(VirtualFile file) throws IOException
    {
        // A miss creates a new entry and saves it, so a plain lookup can write to disk and throw
        // IOException.
        String systemFilename = (String)theMap.get(file);

        if (systemFilename == null) {
            systemFilename = createSystemFilename(file);
        }

        return systemFilename;
    }

    /**
     * This method checks scans the map for entries with a given path and
     * returns a list of files that match.  If no matches are found, an empty
     * list is returned.
     */
    Vector getFilesInPath(VirtualPath path) {
        // Find all files having paths that match
        Vector files = new Vector();
        // Copies the keys into an array so the scan does not depend on the live key set.
        Object[] keys = theMap.keySet().toArray();

        for (int i=0; i<keys.length; i++) {
            VirtualFile file = (VirtualFile)keys[i];
            if (file.getPath().equals(path)) {
                files.add(file);
            }
        }

        return files;
    }

    /**
     * This method changes the name of a file in the map.  Only the map is
     * updated; the system file keeps its name.
     */
    void rename(VirtualFile oldFile, VirtualFile newFile) throws IOException
    {
        // Save the old entry for later use
        String systemFilename = (String)theMap.get(oldFile);

        // Make sure the old file exists
        if (systemFilename != null) {
            // Destroy the old entry
            theMap.remove(oldFile);

            // Save the system filename under the new name
            theMap.put(newFile, systemFilename);

            // Persists the map only when an entry actually moved. Renaming an unknown file does
            // nothing and returns normally.
            save();
        }
    }

    /**
     * This method removes a file from the map.
     *
     * @return  true if deletion was successful, false otherwise
     */
    boolean delete(VirtualFile file) throws IOException
    {
        String systemFilename = (String)theMap.get(file);

        if (systemFilename != null) {
            // delete the file from the file system
            VirtualFileManager.deleteFile(new File(systemFilename));

            // Remove the entry from the map
            theMap.remove(file);

            // save the file map
            save();

            return true;
        }

        return false;
    }

    /**
     * This method removes a set of files from the map. As it iterates
     * through the files to delete, it continues even if a file can't be
     * found, deleted, etc.
     * After looping through all the files, the map file is saved.
     * The method returns true if any files were given, or false otherwise.
     */
    boolean delete(VirtualFile[] files) throws IOException
    {
        // Returns true whenever the array is non-empty, even if none of the files were mapped.
        if (null != files && files.length > 0) {
            // The loop carries on past entries that are not mapped. The map is saved once after
            // the loop, not once per file.
            for (int i=0; i<files.length; ) {
                String systemFilename = (String)theMap.get(files[i]);

                if (systemFilename != null) {
                    // remove the file from the file system
                    VirtualFileManager.deleteFile(new File(systemFilename));

                    // Remove the entry from the map
                    theMap.remove(files[i]);
                }
                i++;

            }

            save();

            return true;
        }

        return false;
    }

    /**
     * This method deletes the map file from the file system.
     */
    void delete()
    {
        VirtualFileManager.deleteFile(new File(filename));
    }

    /**
     * This method attempts to delete all the user data from RMS.
     * It continues and does not check for errors.
     */
    void deleteAllUserFiles() throws IOException {
        // Find all the files with a vendor that is not the internal vendor.
        Object[] keys = theMap.keySet().toArray();
        Vector userFiles = new Vector();

        for (int i=0; i<keys.length; i++) {
            VirtualFile file = (VirtualFile)keys[i];
            // Internal files are kept only if their vendor name equals INTERNAL_VENDOR_NAME
            // exactly.
            if (!file.getPath().getVendorName().equals(PackageConstants.INTERNAL_VENDOR_NAME)) {
                userFiles.add(file);
            }
        }

        // When nothing matches, an empty array is passed, so no save happens.
        delete((VirtualFile[])userFiles.toArray(new VirtualFile[userFiles.size()]));
    }

    /**
     * This method determines whether or not a file exists.  The mapped system
     * filename is looked up, and its existance is checked in the file system.
     */
    boolean exists(VirtualFile file)
    {
        String systemFilename = (String)theMap.get(file);

        if (systemFilename == null) {
            return false;
        }

        // Being mapped is not enough. The system file must also be present on disk.
        return new File(systemFilename).exists();
    }

    /**
     * This method saves the map back to the filesystem.
     */
    void save() throws IOException
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                "?", "Saving filename map to " + filename + "  ...");

        // The version goes up before writing, so a failed save still leaves the counter one higher
        // in memory.
        currentVersion++;

        DataOutputStream out = null;

        try {
            // destroy the original file if it exists
            try { VirtualFileManager.deleteFile(new File(filename)); } catch (Exception e) {}

            FileOutputStream fileOut = new FileOutputStream(filename);
            out = new DataOutputStream(fileOut);

            // write the header information first
            out.writeUTF(HEADER);
            out.writeUTF(String.valueOf(currentVersion));

            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", "  writing HEADER ver=" + currentVersion);

            out.writeUTF(CR_LF);

            // Save all the entries
            Object[] keys = theMap.keySet().toArray();

            for (int i=0; i<keys.length; i++) {
                VirtualFile file = (VirtualFile)keys[i];

                String systemFilename = (String)theMap.get(file);
                String vendorName = file.getPath().getVendorName();
                String suiteName = file.getPath().getSuiteName();
                String filename = file.getFilename();

                if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?", "  writing entry: " + vendorName + "_" + suiteName + "_" +
                        filename + "=" + systemFilename);

                // write out name/value pairs, one per line
                out.writeUTF(vendorName);
                out.writeUTF(suiteName);
                out.writeUTF(filename);
                out.writeUTF("=");
                out.writeUTF(systemFilename);
                out.writeUTF(CR_LF);
            }

            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", "  writing FOOTER ver=" + currentVersion);

            out.writeUTF(FOOTER);
            // Written twice so load can tell whether the file is complete.
            out.writeUTF(String.valueOf(currentVersion));  // redundantly, so we can tell if the file is complete
            out.writeUTF(CR_LF);

            // be sure the data is actually written to disk
            out.flush();
            // Forces the bytes to the device after the flush. The file was deleted first and is
            // rewritten in place, so a crash between the delete and this sync can leave the map
            // file missing or cut off.
            fileOut.getFD().sync();
        } catch (IOException e) {
            // IOExceptions pass through unchanged. Any other exception is wrapped so callers only
            // need to handle IOException.
            throw e;
        } catch (Exception e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.printStackTrace(e);

            // Convert an unknown exception to IOException
            throw new IOException("Unknown save error" + e);
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (Throwable t) {
                // Ignore
            }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                "?", "Map save complete.");
    }

    /**
     * This method clears the map, sets the version to 0 and then loads the
     * map from its file.  A missing file raises FileNotFoundException.
     */
    void load() throws IOException
    {
        // Only load locks the map. save, delete, rename and createSystemFilename change it without
        // this lock.
        synchronized (theMap) {
            DataInputStream in = null;

            try {
                currentVersion = 0;

                // Clear the current map
                theMap.clear();

                if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?", "Loading filename map from " + filename);

                // load from file store
                if (new File(filename).exists() == false) {
                    throw new FileNotFoundException(filename);
                }

                in = new DataInputStream(new FileInputStream(filename));

                // read in the header
                String header = in.readUTF();

                if (header.equals(HEADER) == false) {
                    throw new IOException("Invalid header");
                }

                // A version that is not numeric throws NumberFormatException, which the generic
                // catch below wraps in an IOException.
                currentVersion = Integer.parseInt(in.readUTF());

                if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?", "  loaded HEADER ver=" + currentVersion);

                in.readUTF();  // CR_LF

                String vendorName = null;
                String suiteName = null;
                String filename = null;
                String systemFilename = null;

                // read in all the entries
                vendorName = in.readUTF();

                // Entries are read until a vendor field equals FOOTER. A vendor name that equals
                // the footer text would end the list early.
                while (vendorName.equals(FOOTER) == false) {
                    suiteName = in.readUTF();
                    filename = in.readUTF();
                    // Skips the "=" separator without checking it.
                    in.readUTF();
                    systemFilename = in.readUTF();

                    if (TraceDefaults.checkLevel(Level.NOTICE)) TraceDefaults.traceInterface.notice(getClass().getName(),
                            "?", "  loaded entry: " + vendorName + "_" + suiteName + "_" +
                            filename + "=" + systemFilename);

                    // use the structures to create the entry in the map
                    theMap.put(new VirtualFile(vendorName, suiteName, filename), systemFilename);

                    in.readUTF();  // CR_LF

                    // Prepare to check again :)
                    vendorName = in.readUTF();
                }

                // Get version from the footer
                String temp = in.readUTF();
                int version = Integer.parseInt(temp);

                if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?", "  loaded FOOTER ver=" + version);

                // The footer repeats the header version, so a file cut off during save shows up
                // here or as an EOFException before this point.
                if (version != currentVersion) {
                    throw new IOException("Header and footer version do not match");
                }
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.printStackTrace(e);

                // Convert an unknown exception to IOException
                throw new IOException("Unknown loading error: " + e);
            } finally {
                try {
                    if (null != in) {
                        in.close();
                    }
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }
    }

    /**
     * This method checks to see if the specified system filename is used in
     * the map.
     *
     * @return  true if the file exists in the map, false otherwise
     */
    private boolean systemFileExists(String systemFilename)
    {
        Object[] values = theMap.values().toArray();

        for (int i=0; i<values.length; i++) {
            // Linear scan of all system filenames, so each uniqueness check costs time in
            // proportion to the size of the map.
            if (((String)values[i]).equals(systemFilename)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This method creates a new system filename for the specified virtual file
     * and places it into the virtual file map.  This is only called for savable
     * files when no mapping exists.
     */
    private String createSystemFilename(VirtualFile file) throws IOException
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                "?", "Creating new file map entry for file " + file.toString());

        // get a suitable filename
        String tryFilename;
        String tryFullFilename;

        String vendor = VirtualFileManager.unicodeToAsciiFilename(file.getPath().getVendorName());
        String suite = VirtualFileManager.unicodeToAsciiFilename(file.getPath().getSuiteName());
        String core = VirtualFileManager.unicodeToAsciiFilename(file.getFilenameNoExt());
        String extension = VirtualFileManager.unicodeToAsciiFilename(file.getExtensionNoDot());

        if (extension.length() > 0) {
            extension = "." + extension;
        }

        // prepare the filename
        tryFilename = vendor + "_" + suite + "_" + core + extension;
        tryFullFilename = storageRoot + tryFilename;

        // check to see if the filename is acceptable
        if ((tryFilename.length() > maxFilenameLength) || systemFileExists(tryFullFilename)) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", "  Filename '" + tryFilename + "' is not acceptable ... transforming");

            String prefix;

            // If the name plus three digits still fits the limit, the whole name is kept and the
            // suffix goes before the extension, as in "a_b_c042.rms". Only the truncating branch
            // shortens the name.
            if ((tryFilename.length()+RANDOM_SUFFIX_LENGTH) <= maxFilenameLength) {
                prefix = tryFilename.substring(0, tryFilename.length() - extension.length());
            } else {
                int truncateLen = maxFilenameLength - RANDOM_SUFFIX_LENGTH - extension.length();

                // Keeps the first maxFilenameLength - 3 - extension-length characters so that
                // prefix, three-digit suffix and extension fit exactly; with a limit of 28 and
                // ".rms", 21 characters are kept. A negative result throws from substring, and it
                // is turned into an IOException only if this runs inside save.
                prefix = tryFilename.substring(0, truncateLen);
            }

            do {
                // Gives values 0 to 998, so 999 never appears and at most 999 suffixes exist per
                // prefix. If they are all taken, the loop does not end.
                int rndValue = rand.nextInt(RANDOM_SUFFIX_MAX_VALUE);
                // Pads the value with leading zeros to three digits, so 7 becomes "007" and 42
                // becomes "042". The result always adds RANDOM_SUFFIX_LENGTH characters.
                String rndSuffix = (rndValue < 100 ? "0" : "") +
                                   (rndValue < 10 ? "0" : "") +
                                   Integer.toString(rndValue);
                tryFilename = prefix + rndSuffix + extension;

                tryFullFilename = storageRoot + tryFilename;
            } while (systemFileExists(tryFullFilename));
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", "  Filename '" + tryFilename + "' is acceptable.");
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                "?", "Adding new entry to filename map: " + file + "=" +
                tryFullFilename);

        // Place the filename into the map
        theMap.put(file, tryFullFilename);

        // Save the map for nonvolatile storage
        save();

        // return the filename
        return tryFullFilename;
    }

    /**
     * This method makes sure the map and the file system agree.  The idea is:
     * - all mapped files must be in the file system
     * - all entries in the file system must be in the map
     */
    void reconcileWithFileSystem(File dir, String[] knownPaths)
    {
        // first go through the directory and check here to delete files that aren't in the system state file
        File[] files = dir.listFiles();

        // listFiles returns null if dir is not a readable directory, and the loop would then throw
        // NullPointerException. Files not in the map and not in knownPaths are deleted from disk.
        for (int i=0; i<files.length; i++) {
            String path = files[i].getPath();

            // check to see if the path is in file map
            if (theMap.containsValue(path) == false) {
                int k = 0;

                // check the known paths as well
                for (; (k<knownPaths.length); ) {
                    if (knownPaths[k].equals(path)) break;
                    k++;
                }

                // check to see if the file was not found
                if (k == knownPaths.length) {
                    // delete the file from the file system
                    VirtualFileManager.deleteFile(new File(path));

                    if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(),
                            "?", files[i].getPath() + " was not found in file map - deleting file");
                }
            }
        }

        // Iterate through the entries and remove reference to files that are no longer on disk
        File[] currentFiles = dir.listFiles();

        // check each entry to see if it's valid
        Object[] keys = theMap.keySet().toArray();

        // The second pass uses a fresh listing, taken after the deletions above. Any map entry
        // whose system file is absent is dropped, but this is not saved here.
        for (int i=0; i<keys.length; i++) {
            String systemFilename = (String)theMap.get(keys[i]);
            int k;
            for (k=0; (k<currentFiles.length); ) {
                if (currentFiles[k].getPath().equals(systemFilename)) break;
                k++;
            }

            // check to see if the file was not found
            if (k == currentFiles.length) {
                // remove this entry from the map, since the file was not found
                theMap.remove(keys[i]);

                if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?", systemFilename + " was not found in directory - deleting map entry");
            }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                "?", "File map reconciled with directory:");


        dumpMapContents();
    }

    /**
     * This method is used for debugging, it simply dumps out the contents of the
     * map to the debug trace
     */
    private void dumpMapContents()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            Object[] keys = theMap.keySet().toArray();

            for (int i=0; i<keys.length; i++)
                TraceDefaults.traceInterface.debug(getClass().getName(),
                "?", "virtualFile=" + keys[i] + " systemFile=" +
                theMap.get(keys[i]));
        }
    }

    /**
     * This method removes files that are not used by suite we have at this time.
     * Asume that there we have no two suites with the same vendor & suite names.
     * This method expect to have access to a list of known virtual paths.
     */
    void cleanStaleFiles(File dir, String[] knownPaths, VirtualPath[] paths) {
        // First let's remove the files not reference by the virtual path map
        reconcileWithFileSystem(dir, knownPaths);

        // Takes a snapshot because delete() below removes entries from the map during the loop.
        VirtualFile[] files = (VirtualFile[])theMap.keySet().toArray(new VirtualFile[theMap.size()]);

        if (null != files && files.length > 0) {
            // outer loop to walk all the files from the virtual file map;
            for (int i=0; i<files.length; i++) {
                // skip internal files and the suite list file
                if (!(files[i].getPath().getVendorName().equals(PackageConstants.INTERNAL_VENDOR_NAME))
                      && !isSuiteListFile(files[i])) {
                    int j = 0;

                    // inner loop to check whether the VirtualFile exists at
                    // currently installed suites.
                    while (j < paths.length) {
                        // The suite list file and internal files are never removed here. Every
                        // other file whose path matches no entry in paths is deleted and saved,
                        // one file at a time.
                        if (!(files[i].getPath().equals(paths[j]))) {
                            // advance if didn't find our vendor
                            j++;
                        } else {
                            // found the vendor we looking for. Breaking the inner loop.
                            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                                    "?", "Find the suite " + paths[j].getVendorName() +
                                    "_" + paths[j].getSuiteName() + " for file " +
                                    theMap.get(files[i]) + " in the suite list.");

                            break;
                        }
                    }

                    // - the inner loop failed to find an vendor; this file is an orphan.
                    //   remove it from the virtual file map.
                    if (j == paths.length) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "?",
                                "Can not find the suite " + files[i].getPath().getVendorName() + "_"
                                + files[i].getPath().getSuiteName() + " in the suite list. Remove the file "
                                + theMap.get(files[i]));

                        // delete the file from RMS
                        try {
                            delete(files[i]);
                        } catch (IOException e) {
                            TraceDefaults.traceInterface.printStackTrace(e);
                        }
                    }
                } else {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(),
                            "?", "Find an internal suite " + files[i].getPath().getVendorName() +
                            "_" + files[i].getPath().getSuiteName() + " for file " +
                            theMap.get(files[i]));
                }
            }
        }
    }

    /**
     * Helper function to check if certain VirtualFile is a suite list file.
     */
    private boolean isSuiteListFile(VirtualFile virtualFile) {
        // The suite list file is found by an exact match on vendor, suite and filename.
        return virtualFile.getPath().getVendorName().equals(PackageConstants.SUITE_LIST_VENDOR)
               && virtualFile.getPath().getSuiteName().equals(PackageConstants.SUITE_LIST_SUITE)
               && virtualFile.getFilename().equals(PackageConstants.SUITE_LIST_FILENAME);
    }
}
