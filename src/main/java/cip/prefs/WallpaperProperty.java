/*
 * Keeps the device wallpaper as a persistent property made of a remote name, a local image file, a
 * thumbnail file and an integer type, where 2 means the built-in default. setFilename and
 * readAttributes replace the names and may delete the previous local files. createWallpaperImage
 * then turns the local name into the reference that getWallpaper returns. writeAttributes moves a
 * non-default image to the fixed Desktop and TN-Desktop names before writing the four fields, and
 * readAttributes reads them back in the same order. isWallpaperChangeLasting is cleared by
 * setFilename and set again by writeAttributes and readAttributes.
 */
package cip.prefs;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyFormatException;
import cip.skin.ImageResource;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class WallpaperProperty extends Property {
    /**
     * Prefix placed before the resolved path of a non-default image in createWallpaperImage.
     */
    private String qmlfile = "file:";

    private String remoteFilename = "";
    private String localFilename  = "";
    private String localTNFilename = "";

    // This is the actual image that is resolved and loaded.
    private String wallpaper;
    /**
     * Reference last recorded by flushCommittedWallpaper; setFilename compares it with wallpaper
     * before clearing wallpaper.
     */
    private String committedWallPaper;
    private int lastModifiedSource = 0;

    public static final String DEFAULT_IMAGE = ImageResource.DEFAULT_BACKGROUND.getPath();
    public static final String DEFAULT_TN_IMAGE = ImageResource.DEFAULT_BACKGROUND_THUMBNAIL.getPath();
    public static final String DESKTOP_STORAGE_FILE = "Desktop";
    public static final String DESKTOP_TN_STORAGE_FILE = "TN-Desktop";

    public static final String PROPERTY_NAME = "device.preferences.wallpaper";

    private static final int VERSION = 2;

    // 2 refers to the defaut background.
    private int wallpaperType = 2;
    /**
     * False after setFilename, and true once writeAttributes or readAttributes has run.
     */
    private boolean isWallpaperChangeLasting = false;

    public WallpaperProperty() {
        // Starts on the default image for both the remote and local names, with the default
        // thumbnail and type 2.
        this(DEFAULT_IMAGE, DEFAULT_IMAGE, DEFAULT_TN_IMAGE, 2);
    }

    /**
     * Only stores the names; wallpaper stays null until init, setFilename or writeAttributes
     * resolves it.
     */
    public WallpaperProperty(String setRemoteFilename, String actualFilename, String tnFilename, int type) {
        remoteFilename = setRemoteFilename;
        localFilename = actualFilename;
        localTNFilename = tnFilename;
        wallpaperType = type;
    }

    public void setFilename(String setRemoteFilename,
                            String actualFilename,
                            String tnFilename,
                            int type) {
        setFilename( setRemoteFilename, actualFilename, tnFilename, type, true);
    }

    public void setFilename(String setRemoteFilename,
                            String actualFilename,
                            String tnFilename,
                            int type,
                            boolean isWallpaperChangeLasting) {
        // Marks the change as not yet lasting until writeAttributes or readAttributes runs.
        this.isWallpaperChangeLasting = false;
        // With pending changes, the previous local image is deleted when another name replaces it,
        // unless that name is empty or is the shared Desktop storage file that writeAttributes
        // manages.
        if (hasChanged()) {
            if (!localFilename.equals("") && !localFilename.equals(actualFilename)) {
                if (!localFilename.equals(DESKTOP_STORAGE_FILE)) {
                    File oldFile = new File(FileSystem.getActualPath(localFilename));
                    oldFile.delete();
                }
            }
        }
        remoteFilename = setRemoteFilename;
        localFilename = actualFilename;
        localTNFilename = tnFilename;
        wallpaperType = type;
        // The default image has no separate local copy, so the local name is forced to the default
        // path.
        if (setRemoteFilename.equals(DEFAULT_IMAGE)) {
            localFilename = remoteFilename;
        }
        if (this.committedWallPaper != this.wallpaper){
            flushImage(this.wallpaper);
        }
        // Cleared because createWallpaperImage resolves only when wallpaper is null, so it is
        // rebuilt from the new local name.
        this.wallpaper = null;

        createWallpaperImage(localFilename);
    }

    public String getFilename() {
        return remoteFilename;
    }

    public int getWallpaperType() {
        return wallpaperType;
    }

    public int getLastModifiedSource() {
        return lastModifiedSource;
    }

    public void setLastModifiedSource(int lastModified) {
        lastModifiedSource = lastModified;
    }

    public void init() {
        FileInputStream fis;
        try  {
            //get the wallpaper image's filename and tests if it exists.
            fis = new FileInputStream(FileSystem.getActualPath(localFilename));
            try {
                fis.close();
            } catch (IOException e) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(),"?", "Encountered IO Exception " + e.toString());
                }
            }
        } catch (FileNotFoundException e) {
            localFilename = DEFAULT_IMAGE;
            remoteFilename = DEFAULT_IMAGE;
            localTNFilename = DEFAULT_TN_IMAGE;
            wallpaperType = 2;
        }

        createWallpaperImage(localFilename);
    }

    public void flushImage(String flushWallpaper){
    }

    /**
     * Afterwards the name fields are null, so setFilename or writeAttributes would throw
     * NullPointerException on localFilename.equals.
     */
    public void dispose() {
        super.dispose();

        this.wallpaper = null;
        remoteFilename = null;
        localFilename = null;
        localTNFilename = null;
    }

    /**
     * Example: type 1 with the name Desktop gives "file:" followed by
     * FileSystem.getActualPath("Desktop"), while type 2 keeps the name as given. Any other type
     * takes the same prefixed form, and if that throws, the exception is logged and wallpaper
     * stays null.
     */
    public void createWallpaperImage(String wallpaperFileName) {
        // resolve the wallpaper reference once; non-default images get the file: prefix
        if (wallpaper == null) {
            if (wallpaperType == 2) {
                wallpaper = wallpaperFileName;
            } 
            else if (wallpaperType == 1) {
                wallpaper = qmlfile + FileSystem.getActualPath(wallpaperFileName);
            } 
            else {
                try {
                    wallpaper = qmlfile + FileSystem.getActualPath(wallpaperFileName);
                } catch (Exception e) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        }
    }

    public String getWallpaper() {
        return wallpaper;
    }

    /**
     * Before writing, a user image is moved to the fixed Desktop name, and for type 1 its
     * thumbnail is moved to TN-Desktop, so the stored names point at those files. If a move throws
     * IOException, a warning is logged and the old names are written.
     */
    public void writeAttributes(DataOutput out) throws IOException {
        isWallpaperChangeLasting = true;
        // A non-default wallpaper is moved to the shared "Desktop" storage file names.
        if (!localFilename.equals("") && wallpaperType != 2) {
            if (!localFilename.equals(DESKTOP_STORAGE_FILE)) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(),"?", "DeskProp:writeAttributes() " + localFilename + " Flash name " +
                            FileSystem.getActualPath(DESKTOP_STORAGE_FILE));
                }
                try {
                    // Move the wallpaper to the storage file name.
                    FileUtil.fileMove(localFilename, DESKTOP_STORAGE_FILE);

                    if (wallpaperType == 1) {
                        FileUtil.fileMove(localTNFilename, DESKTOP_TN_STORAGE_FILE);
                    }

                    localFilename = DESKTOP_STORAGE_FILE;
                    localTNFilename = DESKTOP_TN_STORAGE_FILE;

                    // Cleared so the reference is rebuilt for the moved file.
                    wallpaper = null;
                    createWallpaperImage(localFilename);
                } catch (IOException e) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        } else {
            //handle transition from user image to default image; delete the wallpaper file
            if (wallpaperType == 2) {
                // Only type 2 deletes the stored files; a non-default type with an empty local
                // name passes through unchanged.
                FileUtil.deleteFile(DESKTOP_STORAGE_FILE);
                FileUtil.deleteFile(DESKTOP_TN_STORAGE_FILE);
            }
        }

        
        
        // This field order must match the reads in readAttributes: remote, local and thumbnail as
        // UTF strings, then the type as an int.
        out.writeUTF(remoteFilename);
        out.writeUTF(localFilename);
        out.writeUTF(localTNFilename);
        out.writeInt(wallpaperType);
    }

    public void readAttributes(DataInput in) throws EOFException, IOException {
        boolean doTests = false;

        // With pending changes, a non-default image not yet moved to Desktop is deleted together
        // with its thumbnail, and doTests makes the incoming file name be checked for existence.
        if (hasChanged()) {
            //If persistent state has changed, and if and wallpaper is not default wallpaper,
            //and wallpaper filename is not the shared download filename, then delete file.
            if (wallpaperType != 2 && !localFilename.equals(DESKTOP_STORAGE_FILE)) {
                File oldWallpaperFile = new File(FileSystem.getActualPath(localFilename));
                oldWallpaperFile.delete();

                if (localTNFilename != null) {
                    oldWallpaperFile = new File(FileSystem.getActualPath(localTNFilename));
                    oldWallpaperFile.delete();
                }
                doTests = true;
            }
            this.flushImage(this.wallpaper);
            this.wallpaper = null;
        }

        String setRemoteFilename = in.readUTF();
        String actualFilename = in.readUTF();
        // This local variable shadows the localTNFilename field until setFilename stores it.
        String localTNFilename = in.readUTF();
        int type = in.readInt();

        if (doTests) {
            FileInputStream fis;
            try {
                //get the wallpaper image's filename and tests if it exists
                fis = new FileInputStream(FileSystem.getActualPath(actualFilename));
                try {
                    fis.close();
                } catch (IOException e) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(getClass().getName(),"?", "Encountered IO Exception " + e.toString());
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file named by the stream resets all four values to the defaults, as
                // init does.
                actualFilename = DEFAULT_IMAGE;
                setRemoteFilename = DEFAULT_IMAGE;
                localTNFilename = DEFAULT_TN_IMAGE;
                type = 2;
            }
        }
        // Passed through setFilename so the reference is rebuilt; setFilename clears the lasting
        // flag, so it is set again afterwards.
        setFilename(setRemoteFilename, actualFilename, localTNFilename, type, false);

        isWallpaperChangeLasting = true;
        notifyChanged();
    }
    
    /**
     * Flushes the previously committed reference when it differs from the current one, then
     * records the current reference as committed.
     */
    public void flushCommittedWallpaper(){
        if (this.committedWallPaper != this.wallpaper){
            if (this.committedWallPaper == null || this.wallpaper == null
                    || this.committedWallPaper != this.wallpaper){
                flushImage(this.committedWallPaper);
            }
        }
        this.committedWallPaper = this.wallpaper;
    }

    /**
     * Version of the four-field layout written by writeAttributes.
     */
    public int getClassVersion() {
        return VERSION;
    }

    public String toString() {
        return remoteFilename;
    }

    /**
     * Only the remote name comes from the string; the local and thumbnail names are empty and the
     * type is 2. A value equal to DEFAULT_IMAGE also becomes the local name.
     */
    public void fromString(String value) throws PropertyFormatException {
        try {
            setFilename(value, "", "", 2);
        } catch (NumberFormatException nfe) {
            throw new PropertyFormatException(nfe.getMessage());
        }
    }
    
    public boolean isWallpaperChangeLasting() {
        return isWallpaperChangeLasting;
    }
}
