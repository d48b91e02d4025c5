package cip.midp.rms;

/**
 * A file identified by a virtual path and a filename.
 */

public class VirtualFile {

    /* Data for this file */
    private String filename;
    private String ext;

    private VirtualPath filePath;
    private String fullPath;


    /**
     * Create a file that lives in a given virtual path and with a given
     * filename.
     */
    public VirtualFile(VirtualPath path, String name) {
        filePath = path;
        // The name is appended directly to the path text, so any separator must come from
        // VirtualPath.toString().
        fullPath = filePath.toString() + name;

        // The extension starts at the last dot: "a.b.db" gives ext ".db" and filename "a.b". A
        // name with no dot gets an empty extension.
        int i = name.lastIndexOf('.');

        ext = i == -1 ? "" : name.substring(i);
        filename = i == -1 ? name : name.substring(0, i);
    }

    /**
     * Create a file that lives in the virtual path built from the given
     * root and subdirectory, with a given filename.
     */
    public VirtualFile(String pathAsString, String subdir, String name) {
        this(new VirtualPath(pathAsString, subdir), name);
    }


    /**
     * If the virtual file is declared using a single filename, then
     * use the default path to assign the filename.
     */
    public VirtualFile(String fname) {
        // Single-name files go under root "" and subdirectory "cip".
        this("","cip", fname);
    }


    public String toString() {
        return fullPath;
    }




    public VirtualPath getPath() {
        return filePath;
    }


    /** Get the filename for this file without the path. */
    public String getFilename() {
        return filename + ext;
    }


    /** Get only the filename part, without the extension and without the path.*/
    public String getFilenameNoExt() {
        return filename;
    }


    /** Get the file's extension. the extension includes a starting '.'. */
    public String getExtension() {
        return ext;
    }


    /** Get the file's extension without the starting '.' */
    public String getExtensionNoDot() {
        // Turns ".db" into "db", and an empty extension stays "".
        return (ext.length() > 0) ? ext.substring(1, ext.length()) : "";
    }

    /**
     * Two files are equal when their full path strings are equal, which keeps equals consistent
     * with hashCode.
     */
    public boolean equals(Object obj) {
        if  (obj instanceof VirtualFile) {
            return ((VirtualFile)obj).fullPath.equals(this.fullPath);
        }

        return false;
    }

    public int hashCode() {
        return fullPath.hashCode();
    }
}
