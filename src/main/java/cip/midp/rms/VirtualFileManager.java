package cip.midp.rms;

import cip.io.FileSystem;
import cip.logger.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Maps virtual RMS files onto system files below the storage root.
 */
public class VirtualFileManager
{
    private static final String CLASS_NAME = "VirtualFileManager";

    /* hex digits used to encode non-ascii filename characters */
    private static final char NUMS[] = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35,
            0x36, 0x37, 0x38, 0x39, 0x61, 0x62, 0x63,
            0x64, 0x65, 0x66};

    /** all RMS file names are relative to here */
    private static String STORAGE_DIR = "RMS" + FileSystem.getDirectorySeparator()
                                        + "appdb" + FileSystem.getDirectorySeparator();

    /** all RMS file names are relative to here */
    private static String STORAGE_ROOT = FileSystem.getActualPath(STORAGE_DIR);


    /** where the names of the map files are stored.  There are two possible maps because
     * we want to store the map to the filesystem each time it changes.  If we were
     * to store it to the filesystem as zero length file, and write FilenameMap to
     * it, and then something terrible happens (system reboot, etc), we loose everything.
     * We keep the last version of the file map so there is a chance we can recover.
     * The files with the highest version number is the right one. */
    private static final String[] MAP_FILENAMES = new String[]
    {
        STORAGE_ROOT + "MAP" + 0,
        STORAGE_ROOT + "MAP" + 1
    };

    /** determines max size of filename generated for a file given a
     *  fully qualified vendor + suiteName + filename */
    private static final int MAX_FILENAME_LENGTH = 28;

    /** determines maximum storage space for the midp if we were going to enforce it */
    private static int MAX_MIDP_STORAGE = 4000000;

    /** the map which encapsulates everything */
    private static FilenameMap theMap;



    /* file methods */

    public static boolean deleteFile(File f)
    {
        // Starts true so a null or already missing file counts as deleted.
        boolean deleted = true;

        if ( f != null && f.exists() )
        {
            RandomAccessFile raf = null;

            // The file is truncated before deletion so that, if delete fails, it is at least left
            // empty. A failure to open or truncate is only traced, and deletion is still
            // attempted.
            try
            {
                try
                {
                    // open the file in r/w mode
                    raf = new RandomAccessFile(f, "rw");
                    // truncate the file to zero length
                    raf.setLength(0);
                } catch (Exception ex)
                {
                    TraceDefaults.traceInterface.printStackTrace(ex);
                }
            } finally
            {
                try
                {
                    if (raf != null)
                    {
                        raf.close();
                    }
                } catch (Exception e) { /* ignore */
                }
            }

            // The return value comes only from File.delete, not from the truncation.
            deleted = f.delete();
        }

        return deleted;
    }

    /**
     * Converts a unicode filename to a 7-bit character filename to make file operations
     * with the file system work consistently
     *
     * @param unicodeFilename
     * @return
     */
    public static String unicodeToAsciiFilename(String unicodeFilename)
    {
        // Letters and digits pass through and a space becomes '+'. Every other char becomes '-'
        // followed by four lowercase hex digits of its code, e.g. "a b_" gives "a+b-005f". '-' and
        // '+' are themselves encoded ("-002d", "-002b"), which keeps the mapping reversible.
        StringBuffer asciiFilename = new StringBuffer();
        for (int i = 0; i < unicodeFilename.length(); ++i)
        {
            char c = unicodeFilename.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z'))
            {
                asciiFilename.append(c);
            } else if (c == ' ')
            {
                asciiFilename.append('+');
            } else
            {
                // unicode chracter
                int n = c & 0xffff;
                // A Java char is 16 bits, so four nibbles cover its whole range.
                asciiFilename.append('-');
                asciiFilename.append(NUMS[(n & 0xf000) >> 12]);
                asciiFilename.append(NUMS[(n & 0x0f00) >> 8]);
                asciiFilename.append(NUMS[(n & 0x00f0) >> 4]);
                asciiFilename.append(NUMS[(n & 0x000f) >> 0]);
            }
        }

        return asciiFilename.toString();
    }

    /**
     * Converts the 7-bit character filename back to Java's unicode filename
     *
     * @param asciiFilename
     * @return
     */
    public static String asciiFilenameToUnicode(String asciiFilename)
    {
        StringBuffer unicodeFilename = new StringBuffer();

        // Inverse of unicodeToAsciiFilename. Each '-' must be followed by four hex digits, which
        // are consumed by advancing i by 4, so the input must be a string that encoder produced.
        for (int i = 0; i < asciiFilename.length(); ++i)
        {
            char c = asciiFilename.charAt(i);

            if (c == '-')
            {
                int n = 0;
                n = (n << 4) + hexValue(asciiFilename.charAt(i + 1));
                n = (n << 4) + hexValue(asciiFilename.charAt(i + 2));
                n = (n << 4) + hexValue(asciiFilename.charAt(i + 3));
                n = (n << 4) + hexValue(asciiFilename.charAt(i + 4));
                i = i + 4;
                unicodeFilename.append((char) (n & 0xffff));
            } else if (c == '+')
            {
                unicodeFilename.append(' ');
            } else
            {
                unicodeFilename.append(c);
            }
        }

        return unicodeFilename.toString();
    }

    /**
     * Converts a hex character (0-9 or a-f) to it's int equivilent.
     *
     * @param c
     * @return
     */
    private static int hexValue(char c)
    {
        // Expects a digit or a lowercase a-f, the only forms NUMS emits.
        int n;
        if (c >= '0' && c <= '9')
        {
            n = c - '0';
        } else
        {
            n = 10 + c - 'a';
        }
        return n;
    }

    /**
     * We don't want folks playing with the methods in here, so the constructor is private.
     */
    private VirtualFileManager()
    {
    }

    /**
     * Returns the directory where all of the system files associated with MIDP RMS files live.
     * @return the directory as a string
     */
    public static String getStorageRoot()
    {
        return STORAGE_ROOT;
    }

    /**
     * Given a VirtualFile, returns the full system path name associated with that file
     * @param vFile the VirtualFile wrapper for this file.  We use this wrapper build
     *        the actual filename from.
     * @return the full filename + path.  Use this in any RMS methods that need filenames
     */
    public static String getSystemFilename(VirtualFile vFile) throws java.io.IOException
    {
        String fname = null;
        // All map access locks on theMap, which the static initializer always sets to a non-null
        // map.
        synchronized (theMap)
        {
            fname = theMap.getSystemFilename(vFile);
        }
        return fname;
    }

    /**
     * Assigns the filename of oldFile to newFile
     * @param oldFile the virtual file we want to change
     * @param newFile the new name, relative to this vendor and suite, to change the filename to
     * @exception java.io.IOException we were unable to generate a unique filename for newFile
     */
    public static void rename(VirtualFile oldFile, VirtualFile newFile) throws java.io.IOException
    {
        synchronized (theMap)
        {
            theMap.rename(oldFile, newFile);
        }
    }

    /**
     * Copies the source file into the target file
     */
    public static void copyFile(VirtualFile source, VirtualFile target) throws java.io.FileNotFoundException, java.io.IOException
    {
        // Both virtual names are resolved through the map before the copy.
        copySystemFile(getSystemFilename(source), getSystemFilename(target));
    }

    /**
     * Copies the source file into the target file
     */
    public static void copySystemFile(String source, String target) throws java.io.FileNotFoundException, java.io.IOException
    {
        FileInputStream in = null;


        FileOutputStream out = null;

        try
        {
            int bytes = 0;
            byte[] bbuf = new byte[1024];
            // Any existing target is truncated and removed first, so the copy fully replaces it.
            deleteFile(new File(target));
            int b;

            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            while ((b = in.read(bbuf)) != -1)
            {
                out.write(bbuf, 0, b);
            }
            // flush the file out to disk
            out.flush();
            // Forces the written bytes to the device, so the copy is on storage when this returns.
            out.getFD().sync();

        } finally
        {
            // Close failures are ignored so they cannot hide an exception thrown from the try
            // block.
            try
            {
                if (null != in)
                {
                    in.close();
                }
            } catch (Throwable t)
            {
                /* ignore */
            }

            try
            {
                if (null != out)
                {
                    out.close();
                }
            } catch (Throwable t)
            {
                /* ignore */
            }
        }
    }

    /**
     * Given a virtual file, determines whether or not that file exists
     * @param vFile the VirtualFile
     * @return true if the file exists, false otherwise
     */
    public static boolean exists(VirtualFile vFile)
    {
        boolean toRet = false;
        synchronized (theMap)
        {
            toRet = theMap.exists(vFile);
        }
        return toRet;
    }

    /**
     * Fetches a vector VirtualFiles that have the same VirtualPath
     * @param path the get this collection of files for
     * @return the vector of files associated with this path.
     */
    public static Vector getFilesInPath(VirtualPath path)
    {
        Vector files;
        synchronized (theMap)
        {
            files = theMap.getFilesInPath(path);
        }
        return files;
    }

    /**
     * Deletes the specified file
     * @param vFile the file to delete
     * @return true if the file was deleted
     * @exception java.io.IOException if an error occurred
     */
    public static boolean delete(VirtualFile vFile) throws java.io.IOException
    {
        boolean del = false;
        synchronized (theMap)
        {
            del = theMap.delete(vFile);
        }
        return del;
    }

    /**
     * Given an array of virtual files, deletes each one.  There are no rules
     * as to the paths of the virtual files
     * @param files teh array of virtual files that we want to delete.
     * @return true if all the files were delete.  If even one cannot be deleted
     *         it will return false.
     * @exception java.io.IOException an error occurred
     */
    public static boolean delete(VirtualFile[] files) throws java.io.IOException
    {
        boolean del = false;
        synchronized (theMap)
        {
            del = theMap.delete(files);
        }
        return del;
    }

    /**
     * deletes all files owned by the user
     * @exception java.io.IOException an error occurred
     */
    public static void deleteAllUserFiles() throws java.io.IOException
    {
        synchronized (theMap)
        {
            theMap.deleteAllUserFiles();
        }
    }

    /**
     * @return number of bytes available for all files
     */
    public static int getBytesAvailableForFiles()
    {
        int toRet = 0;
        synchronized (theMap)
        {
            // Counts only files directly under the root, including both map files. The result goes
            // negative once usage exceeds MAX_MIDP_STORAGE, e.g. 4100000 bytes used gives -100000.
            File root = new File(STORAGE_ROOT);
            int numUsedBytes = 0;
            File[] rootFiles = root.listFiles();
            for (int i = 0; i < rootFiles.length; i++)
            {
                numUsedBytes += rootFiles[i].length();
            }
            toRet = MAX_MIDP_STORAGE - numUsedBytes;
        }
        return toRet;
    }

    /**
     * Scans for stale files and cleans them up
     *
     * @param currentPaths
     */
    public static void cleanStaleFiles(VirtualPath[] currentPaths)
    {
        theMap.cleanStaleFiles(new File(STORAGE_ROOT), MAP_FILENAMES, currentPaths);
    }


    /*************************************************************************
       Static initialization, run when RMS is first used
     ************************************************************************* */

    static
    {
        if( TraceDefaults.checkLevel( Level.DEBUG ) )
        {
             TraceDefaults.traceInterface.debug( CLASS_NAME,
                "?",
                 "MidpFileManager initializing ...");
        }

        // The storage root must exist before either map is loaded or saved.
        File rms = new File(STORAGE_ROOT);
        if (!rms.exists())
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(CLASS_NAME, "?", "MIDP storage root doesn't exist - creating directory " + STORAGE_ROOT);
            rms.mkdirs();
        }

        FilenameMap map1 = new FilenameMap(MAX_FILENAME_LENGTH, STORAGE_ROOT);
        map1.setFilename(MAP_FILENAMES[0]);
        FilenameMap map2 = new FilenameMap(MAX_FILENAME_LENGTH, STORAGE_ROOT);
        map2.setFilename(MAP_FILENAMES[1]);

        // A map that fails to load is deleted and treated as absent.
        try
        {
            map1.load();
        } catch (IOException e)
        {
            //it could easily be that no one has ever run this on the device, so
            //just delete map1, so that we don't try to load it again
            map1.delete();
            map1 = null;
            if( TraceDefaults.checkLevel( Level.WARN ) )
            {
                TraceDefaults.traceInterface.warn( CLASS_NAME,
                        "?",
                         ("Unable to load map file " + MAP_FILENAMES[0] + " \nUnexpected exception: " + e.toString()));
            }
        }
        try
        {
            map2.load();
        } catch (IOException e)
        {
            //it could easily be that no one has ever run this on the device, so
            //just delete map2, so that we don't try to load it again
            map2.delete();
            map2 = null;
            if( TraceDefaults.checkLevel( Level.WARN ) )
            {
                TraceDefaults.traceInterface.warn( CLASS_NAME,
                        "?",
                         ("Unable to load map file " + MAP_FILENAMES[1] + " \nUnexpected exception: " + e.toString()));
            }
        }

        // link up the map which contains the highest version number
        int map = 1;
        // figure out which map will contain the most up-to-date information
        if (map1 != null && map2 != null)// both mapfiles are valid
        {
            // The higher version wins, and map2 wins a tie. map is set to the other slot, so the
            // next save never overwrites the file that was just loaded.
            if (map1.getVersion() > map2.getVersion())
            {
                theMap = map1;
                map = 1;
            } else
            {
                theMap = map2;
                map = 0;
            }
        } else if (map1 == null && map2 != null)// if only 2 exists
        {
            theMap = map2;
            map = 0;
        } else if (map1 != null && map2 == null)// if only 1 exists
        {
            theMap = map1;
            map = 1;
        } else// both files dont exist, which might be possible on the device
        {
            // With neither file loadable, a fresh empty map is used and saves go to MAP0.
            theMap = new FilenameMap(MAX_FILENAME_LENGTH, STORAGE_ROOT);
            map = 0;
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            StringBuffer buf = new StringBuffer();
            buf.append("Using filename mapping from " + theMap.getFilename() + "\n");
            buf.append("Changes will be written to " + MAP_FILENAMES[map]);
            TraceDefaults.traceInterface.debug(CLASS_NAME, "?", buf.toString());
        }

        // changes go to the other map file, so the loaded one stays as a fallback
        theMap.setFilename(MAP_FILENAMES[map]);
        // reconcile
        theMap.reconcileWithFileSystem(new File(STORAGE_ROOT), MAP_FILENAMES);
    }
}
