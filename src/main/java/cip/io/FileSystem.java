package cip.io;

/**
 * Utility class to encapsulate handling to logical filesystems.
 * Logical paths of the flash, ram and scratchpad filesystems are mapped to
 * the mount points reported by {@link NativeFile}.
 */
public final class FileSystem {
  /**
   * logical base path to the flash filesystem, {@value}
   */
  public static final String FLASH_FILESYSTEM      = "";
  
  /**
   * Logical base path to the RAM filesystem, "ram" followed by the
   * directory separator.
   */
  public static final String RAM_FILESYSTEM;

  /**
   * logical base path to the cache filesystem, "scratchpad" followed by the
   * directory separator.
   */
  public static final String CACHE_FILESYSTEM;
  
  /**
   * MountPoint for the scratchpad file system.
   */
  private static String cacheMountPoint;

  /**
   * MountPoint for the ram filesystem
   */
  private static String ramMountPoint;

  /**
   * MountPoint for the flash filesystem
   */
  private static String flashMountPoint;

  /**
   * Directory separator character e.g. "/" or "\".  Filesystems are required to use
   * the same directory separator.
   */
  private static String directorySeparator;

  static {
    // The mount points are fixed once, when the class is loaded.
    cacheMountPoint = NativeFile.mountCacheFileSystem();
    ramMountPoint = NativeFile.mountRamFileSystem();
    flashMountPoint = NativeFile.mountFlashFileSystem();
    directorySeparator = NativeFile.getDirectorySeparator();
    // The logical prefixes end with the separator, so "ram" alone, without it, is treated as a
    // flash path.
    RAM_FILESYSTEM = "ram"+directorySeparator;
    CACHE_FILESYSTEM = "scratchpad"+directorySeparator;
  }
  
  
  
  private FileSystem() {
  }

  /**
   * Get the actual path for a logical path.
   * <p>
   * Paths beginning with {@link #RAM_FILESYSTEM} are mapped below the ram mount point,
   * paths beginning with {@link #CACHE_FILESYSTEM} below the scratchpad mount point.
   * Paths beginning with the directory separator are returned unchanged; all other
   * paths are mapped below the flash mount point.
   * 
   * @param fileName Path to be converted
   * @return the given path with proper traversal to access the correct filesystem mount
   */
  public static String getActualPath(final String fileName) {
    String ret = fileName;
    // The ram prefix is checked before the scratchpad prefix, and both before the absolute case.
    if (ret.startsWith(FileSystem.RAM_FILESYSTEM)) {
      String strippedName = ret.substring(FileSystem.RAM_FILESYSTEM.length(),ret.length());
      // Example with "/": "ram/a.txt" becomes ramMountPoint + "/a.txt".
      ret = ramMountPoint+directorySeparator+strippedName;
    } else if (ret.startsWith(FileSystem.CACHE_FILESYSTEM)) {
      String strippedName = ret.substring(FileSystem.CACHE_FILESYSTEM.length(),ret.length());
      ret = cacheMountPoint+directorySeparator+strippedName;
    } else if (!ret.startsWith(directorySeparator)){
      // Every other relative name, including the empty FLASH_FILESYSTEM prefix, goes under the
      // flash mount point.
      ret = flashMountPoint+directorySeparator+ret;
    }
    return ret;
  }

  /**
   * Get the directory separator character for this filesystem
   * @return directory separator e.g. "/" or "\"
   */
  public static String getDirectorySeparator() {
    return directorySeparator;
  }
}
