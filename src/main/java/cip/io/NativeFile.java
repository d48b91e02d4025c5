/*
 * Static methods that hand file deletion, renaming, separator lookup, file system mounting and
 * record store removal to native code in a library loaded once when the class initializes.
 */
package cip.io;

public final class NativeFile 
{
    static 
    {
        try
        {
            System.loadLibrary("FileSystemDll");
        }
        catch(Throwable e)
        {
            // Load failures are printed but not rethrown, so the class still initializes.
            e.printStackTrace();
        }
    }

    private NativeFile() 
    {
    
    }

    static native boolean delete(String filename);

    static native boolean renameTo(String filename, String newName);

    static native String getDirectorySeparator();
    
    static native String mountCacheFileSystem();
    
    static native String mountRamFileSystem();
    
    
    static native String mountFlashFileSystem();
    
    /** Delete contents in RMS. */
    public static native boolean removeRMS();
    
}
