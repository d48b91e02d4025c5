package cip.midp.rms;

import cip.logger.Level;
import cip.sys.SystemThreadGroup;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Vector;

public class RecordStoreFile {

    public static final int READ                = 1;
    public static final int WRITE               = 2;
    public static final int READ_WRITE          = 3;
    /**
     * Unlike the other modes this value is negative, so it cannot be built by OR-ing READ and
     * WRITE.
     */
    public static final int READ_WRITE_TRUNCATE = -3;

    public final static String DB_EXTENSION = ".db";
    public final static String BACKUP_SUFFIX = "k";
    /**
     * Evaluates to ".dbk"; the backup name differs from the store name only by the trailing
     * suffix.
     */
    public final static String BACKUP_EXTENSION = DB_EXTENSION + BACKUP_SUFFIX;


    /**
     * Caps a single read or write call at one million bytes, independent of the file's overall
     * size limit.
     */
    public static final int MAX_IO_SIZE = 1000000;
    /**
     * Set once in the static block below and used as the upper bound for seek and truncate.
     */
    public static int MAX_OFFSET;

    static {

        // Allow RMS files to grow larger when running under the TCK.

        String tck = System.getProperty("MIDP_TCK");
        if (tck !=null && tck.compareTo("yes")==0) {
            MAX_OFFSET = 4000000;
        } else {
            // The default limit is 2097152 bytes (2 MiB); it is raised only when the MIDP_TCK
            // property is exactly "yes".
            MAX_OFFSET = 2097152;
        }
    }

    private RandomAccessFile file;
    private VirtualFile myStorageFile;

	/** Opens the given virtual file for reading and writing. */
    public RecordStoreFile(VirtualFile file) throws IOException {
        this.myStorageFile = file;

        try {
            // The file is opened inside doPrivileged, so the open is checked against this class's
            // own permissions rather than the caller's.
            this.file = (RandomAccessFile)AccessController.doPrivileged(
                new PrivilegedExceptionAction() {

                    /** Opens the file with the caller's privileges. */

                    public Object run() throws IOException {
                        String filename =
                            VirtualFileManager.getSystemFilename(myStorageFile);

                        // Mode "rw" creates the file if it does not exist, so constructing this
                        // object can create an empty store file.
                        return new RandomAccessFile(filename, "rw");
                    }
                }
            );
        } catch (PrivilegedActionException pae) {
            // Only IOException is passed back to the caller. Any other checked exception is
            // dropped, and the constructor then returns normally.
            if ( pae.getException() instanceof IOException ) {
                throw (IOException)(pae.getException());
            }
       }
    }

    /** Get a virtual file that lives as a .db file in <storage path> */
    public static VirtualFile getVirtualFile(String name) {
        VirtualPath path = getStoragePath();

        // getStoragePath always returns null, so this overload currently always returns null.
        if ( path == null ) {
            return null;
        }


        return new VirtualFile(path, name + DB_EXTENSION);
    }

    /** Get a virtual file that lives as a .db file in a given directory */
    public static VirtualFile getVirtualFile(String rootPath, String subdir,
                                               String name) {

        return new VirtualFile(new VirtualPath(rootPath, subdir),
                                 name + DB_EXTENSION);
    }

    public VirtualFile getVirtualFile() {
        return myStorageFile;
    }

    /** Test whether a given virtual file exists. */
    public static boolean exists(final VirtualFile midpFile) {
        return ((Boolean)AccessController.doPrivileged(
            new PrivilegedAction() {
                public Object run() {
                    return new Boolean(VirtualFileManager.exists(midpFile));
                }
            }
        )).booleanValue();
    }

    /** Tries to delete a given Virtual file */
    public static boolean deleteFile(final VirtualFile midpFile) {
        // res stays null only when the action throws, and that case returns before res is
        // dereferenced below.
        Boolean res = null;

        try {
            res = (Boolean)AccessController.doPrivileged(
                new PrivilegedExceptionAction() {
                    public Object run() throws IOException {
                        return new Boolean(VirtualFileManager.delete(midpFile));
                    }
                }
            );
        } catch (PrivilegedActionException pae) {
            // Any failure to delete is reported as false rather than thrown, so callers cannot
            // tell an I/O error from a refused delete.
            return false;
        }

        return res.booleanValue();
    }

    public void seek(int position) throws IOException {
        // A position equal to MAX_OFFSET is still allowed. Only the seek is bounded; a later write
        // may still extend the file past MAX_OFFSET.
        if (position > MAX_OFFSET) {
            throw new IOException("seek over max offset:" + position);
        }
        file.seek(position);
    }


    public void write(byte b[]) throws IOException{
        write(b, 0, b.length);
    }

    public void write(byte b[], int off, int len)
            throws IOException {

        // The size cap is checked before the bounds check, so an oversized len raises IOException
        // even when it would also overrun the buffer.
        if (len > MAX_IO_SIZE) {
            throw new IOException("write over invariant size:" + len);
        }

        // Only len against the space after off is checked. A negative off or len is left for
        // RandomAccessFile to reject.
        if (len > (b.length - off)) {
            throw new ArrayIndexOutOfBoundsException(
                      "Invalid number of bytes for given buffer and offset");
        }

        file.write(b, off, len);
    }

    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    public int read(byte b[], int off, int len) throws IOException {
        if (len > MAX_IO_SIZE) {
            throw new IOException("read over invariant size:" + len);
        }

        if (len > (b.length - off)) {
                      throw new ArrayIndexOutOfBoundsException(
                      "Buffer is too small");
        }

        // Returns -1 at end of file and may return fewer than len bytes, so callers must loop to
        // fill the buffer.
        return file.read(b, off, len);
    }

    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    public void truncate(int len) throws IOException {
        if (file != null) {

            if (TraceDefaults.checkLevel(Level.INFO)) {
                                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "RecordStoreFile.truncate(" + len + ")");
            }

            // An over-limit length is skipped with a console message instead of an exception, so
            // the caller sees the call succeed.
            if (len > MAX_OFFSET) {
                System.out.println("truncate size crazy:" + len + " ignoring");
                return;
            }

            file.setLength(len);
            // Forces the new length to the device before returning, so a shrunk store survives a
            // crash.
            file.getFD().sync();

        }
    }

    public static void copy(final VirtualFile oldFile, final VirtualFile newFile)
        throws IOException {

        try {
            AccessController.doPrivileged(
                new PrivilegedExceptionAction() {
                    public Object run() throws IOException {
                        VirtualFileManager.copyFile(oldFile, newFile);

                        return null;
                    }
                }
            );
        } catch (PrivilegedActionException pae) {
            // As in the constructor, non-IOException causes are dropped and the copy appears to
            // succeed.
            if ( pae.getException() instanceof IOException ) {
                throw (IOException)(pae.getException());
            }
        }
    }

    /**
     * List the names of all the record stores in the default path
     * being used (if such a path accessible to MIDlets for record stores exists).
     */
    public static String[] listRecordStoreNames() {
        // The storage path is currently always null, so this method always returns null.
        VirtualFile[] files = listRecordStoreFilesInPath(getStoragePath());

        // Returns null rather than an empty array when there are no stores.
        if ( files == null || files.length == 0 ) {
            return null;
        }

        String names[] = new String[files.length];

        for ( int i = 0; i < files.length; i++ ) {
            names[i] = files[i].getFilenameNoExt();
        }

        return names;
    }



    /**
     * List all the record store storage files in a given virtual path.
     *
     * @return An array of record store storage files in the path given. If none
     * exist then a 0 length array is returned; null if the path is null.
     */
    private static VirtualFile[] listRecordStoreFilesInPath(VirtualPath path) {

        if ( path == null ) {
            return null;
        }

        Vector allFiles = VirtualFileManager.getFilesInPath(path);
        Vector rmsFiles = new Vector();

        for ( int i = 0; i < allFiles.size(); i++ ) {
            VirtualFile file = (VirtualFile)allFiles.elementAt(i);

            // Matches ".db" exactly, so backups ending in ".dbk" are neither listed nor removed.
            if ( file.getExtension().equals(DB_EXTENSION) ) {
                rmsFiles.addElement(file);
            }
        }

        VirtualFile files[] = new VirtualFile[rmsFiles.size()];
        rmsFiles.copyInto(files);

        return files;
    }



    /**
     * Remove all record stores in a given virtual path that is associated with
     * a suite.
     *
     * @param suiteHome The virtual path in which to look for record store
     * files because they are associated with a given suite.
     */
    public static void removeRecordStoresForSuite(VirtualPath suiteHome) {
        VirtualFile rms[] = listRecordStoreFilesInPath(suiteHome);

        if ( rms == null ) {
            return;
        }

        for ( int i = 0; i < rms.length; i++ ) {
            deleteFile(rms[i]);
        }
    }


    /**
     * Tells if a given suite internal path has valid RMS data associated
     * with it.
     */
    public static boolean suiteHasRmsData(VirtualPath suiteHome) {
        // Unlike listRecordStoreFilesInPath, a null suiteHome is not guarded here and is passed
        // straight to getFilesInPath.
        Vector allFiles = VirtualFileManager.getFilesInPath(suiteHome);

        for ( int i = 0; i < allFiles.size(); i++ ) {
            VirtualFile file = (VirtualFile)allFiles.elementAt(i);

            if ( file.getExtension().equals(DB_EXTENSION) ) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns an estimated amount of storage space left for record
     * store use.
     */
    public static int spaceAvailable() {

        return ((Integer)AccessController.doPrivileged(
            new PrivilegedAction() {
                public Object run() {
                    return new Integer(VirtualFileManager.getBytesAvailableForFiles());
                }
            }
        )).intValue();
    }

    /**
     * Return the size of the file.
     */

    public long getFileSize() throws IOException {
        return file.length();
    }


    /**
     * The method returns the path being used currently with
     * files directly available to applications.
     *
     * No such path is determined at present, so null is always returned.
     */
    private static VirtualPath getStoragePath() {

        // The cast throws ClassCastException if the current thread's group is not a
        // SystemThreadGroup, even though the result is unused.
        SystemThreadGroup tg = (SystemThreadGroup)(Thread.currentThread().getThreadGroup());
        return null;
    }

    public static VirtualFile getSystemVirtualFile(String name) {
        return new VirtualFile(name + DB_EXTENSION);
    }
}
