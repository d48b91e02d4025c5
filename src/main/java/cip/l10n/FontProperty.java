/*
 * Keeps a font file in place under its own name and swaps in a new one, keeping a backup that can
 * be restored. processFile validates the candidate, copies the current file to a backup on the RAM
 * file system, moves the candidate into place and sets commitPending. A later writeAttributes then
 * deletes the backup, while a later readAttributes moves the backup back over the new file.
 * SYNC_LOCK guards commitPending and these file moves, and processFile and createDefault return
 * true on error.
 */
package cip.l10n;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.util.JarFileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class FontProperty extends LocaleItemProperty {
    private static final int CLASS_VERSION = 8;
    private boolean commitPending = false;
    private Object SYNC_LOCK = new Object();

    protected boolean isValid() {
        return isValid(getPrimary());
    }

    protected abstract boolean isValid(final String path_);

    public int getClassVersion() {
        return ( super.getClassVersion() + CLASS_VERSION );
    }

    public final String toString() {
		return "";
    }

    /**
     * Deletes the current file and regenerates it from the bundled resource at getFilePath() plus
     * getFileName(), then returns true if the result fails validation.
     */
    boolean createDefault() {
        new File(FileSystem.getActualPath(getPrimary())).delete();
        final JarFileUtil fu = JarFileUtil.getSingleton();
        fu.generateFlashFromResource(getFileName(),
                                     getFilePath() + getFileName() );
        boolean isError = !isValid();
        if (false == isError) {
            setPropertyChanged();
        }
        return isError;
    }

    boolean processFile(final String file_) {
        // The candidate is checked before any file is touched, so an invalid file leaves the
        // current font and the backup as they were.
        boolean isError = !isValid(file_);
        synchronized (SYNC_LOCK) {
            if (false == isError) {
                try {
                    FileUtil.fileCopy(getPrimary(), getBackup());
                    new File(FileSystem.getActualPath(getPrimary())).delete();
                    FileUtil.fileMove(file_,getPrimary());
                    isError = !isValid();

                } catch (FileNotFoundException e_) {
                    isError = true;
                }
                if (false == isError) {
                    setPropertyChanged();
                    commitPending = true;
                }
            }
        } // synchronized
        return isError;
    }

    public final void readAttributes(final DataInput dis_)
		throws IOException, EOFException
    {
        super.readAttributes(dis_);
        synchronized (SYNC_LOCK) {
            if (true == commitPending) {
                FileUtil.fileMove(getBackup(), getPrimary());
                commitPending = false;
            }
        }
    }

    public void writeAttributes(final DataOutput dos_)
		throws IOException
    {
        super.writeAttributes(dos_);
        synchronized (SYNC_LOCK) {
            if (true == commitPending) {
                commitPending = false;
                new File(FileSystem.getActualPath(getBackup())).delete();
            }
        }
    }

    private String getPrimary() { return "" + getFileName(); }
    private String getBackup() { return FileSystem.RAM_FILESYSTEM
								   + getFileName(); }

} // FontProperty
