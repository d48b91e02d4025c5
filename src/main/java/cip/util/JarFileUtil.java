package cip.util;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class that extracts files out of the jar and into the local file system.
 */
public class JarFileUtil {
    /**
     * Passed to FileUtil.createScratchFileName as the start of generated temporary file names.
     */
    private static final String TEMP_FILE_PREFIX = "jartempfile";
    /**
     * Copy chunk size in bytes; the size of the resource has no limit, only the size of each read.
     */
    private static final int COPY_BUFFER_SIZE = 1000;
    private static JarFileUtil singleton;

    /**
     * Private constructor.
     */
    private JarFileUtil() {}

    /**
     * Retrieve the singleton instance of this class.
     * @return Singleton of this class.
     */
    public static synchronized JarFileUtil getSingleton() {
        if (singleton == null) {
            singleton = new JarFileUtil();
        }
        return singleton;
    }

    /**
     * Generate a temporary file from the jar into the file system using the input 
     * file name to identify the resource file.
     * The caller is responsible for removing this file - using removeGeneratedFileFromResource is not appropriate.
     * @param fileName Name of the resource to copy.
     * @return The name of the generated file, or an empty string if an error occurred.
     */
    public String generateTempFileFromResource(String fileName) {
        // The temporary file name is built first, so the resource is copied to a fresh scratch
        // name.
        String tempFile = FileUtil.createScratchFileName(TEMP_FILE_PREFIX);
        return copyResourceToFile(tempFile,fileName);
    }

    /**
     * Generate a file from the jar onto the RAM filesystem.
     * @param resourcePath Name of the file to generate on the RAM filesystem.
     * @param fileName Name of the resource to copy.
     * @return The actual path of the generated file.
     */
    public String generateRamFileFromResource(String resourcePath,String fileName) {
        // If the copy fails the empty string is returned and passed into getActualPath, so callers
        // must check for failure themselves.
        return FileSystem.getActualPath(copyResourceToFile(new StringBuffer().append(FileSystem.RAM_FILESYSTEM).append(resourcePath).toString(),fileName));
    }

    /**
     * Generate a file from the jar onto the cache filesystem.
     * @param resourcePath Name of the file to generate on the cache filesystem.
     * @param fileName Name of the resource to copy.
     * @return The actual path of the generated file.
     */
    public String generateCacheFileFromResource(String resourcePath,String fileName) {
        return FileSystem.getActualPath(copyResourceToFile(new StringBuffer().append(FileSystem.CACHE_FILESYSTEM).append(resourcePath).toString(),fileName));
    }

    /**
     * Generate a file from the jar onto the flash filesystem.
     * @param resourcePath Name of the file to generate.
     * @param fileName Name of the resource to copy.
     * @return The actual path of the generated file.
     */
    public String generateFlashFromResource(String resourcePath,String fileName) {
        // Appending an empty string leaves resourcePath as given, so the path gets no filesystem
        // prefix here.
        return FileSystem.getActualPath(copyResourceToFile(new StringBuffer().append("").append(resourcePath).toString(),fileName));
    }

    /**
     * Copy the specified resource from within the jar out to the specified
     * file name. If the destination file already exists, the method returns
     * without doing anything.
     * @param fileName The destination file name.
     * @param sourceResourcePath The source file name to be searched for in the jar.
     * @return The destination file name, or an empty string if an error occurred.
     */
    public String copyResourceToFile(String fileName, String sourceResourcePath) {
        return copyResourceToFile(fileName,sourceResourcePath,false);
    }
    
    /**
     * Copy the specified resource from within the jar out to the specified
     * file name. If the destination file already exists and overwrite is not set,
     * the method returns without doing anything.
     * @param fileName The destination file name.
     * @param sourceResourcePath The source file name to be searched for in the jar.
     * @param overwrite should allow an overwrite of an existing file
     * @return The destination file name, or an empty string if an error occurred.
     */
    public String copyResourceToFile(String fileName, String sourceResourcePath, boolean overwrite) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),"?",new StringBuffer().append("in copyResourceToFile: ").append(sourceResourcePath).toString());
        }

        // If the destination file already exists, return without doing anything.
        if (overwrite || !new File(fileName).exists()) {

        // Copy the resource out to the destination file.
            try {
                InputStream is;
                is = this.getClass().getResourceAsStream(sourceResourcePath);
                // getResourceAsStream returns null when the resource is missing, and that is
                // reported as an empty string.
                if (is == null) {
                    if (TraceDefaults.checkLevel(Level.CRIT)) {
                        TraceDefaults.traceInterface.crit(getClass().getName(),"?",new StringBuffer().append(sourceResourcePath).append(" open failed").toString());
                    }
                    return "";
                }

                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuffer().append("size of ").append(sourceResourcePath).append(":").append(is.available()).toString());
                }

                FileOutputStream os = new FileOutputStream(FileSystem.getActualPath(fileName));
                byte[] buffer = new byte[COPY_BUFFER_SIZE]; 
                int nData;
                // read returns -1 at the end of the stream; a zero-length read just continues the
                // loop.
                while ((nData = is.read(buffer)) >= 0) {
                    os.write(buffer,0,nData);
                }
                is.close();
                os.flush();
                // sync forces the written bytes to the device before close, so the file survives a
                // sudden power loss.
                os.getFD().sync();
                os.close();
            } catch (IOException e ) {
                if (TraceDefaults.checkLevel(Level.CRIT)) {
                    TraceDefaults.traceInterface.crit(getClass().getName(),"?",new StringBuffer().append(sourceResourcePath).append(" stream open failed").toString());
                }
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
                // On any read or write failure the empty string is returned, and streams still
                // open are not closed here.
                return "";
            }

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?",new StringBuffer().append("Done generating ").append(FileSystem.getActualPath(fileName)).toString());
            }
        }

        // Return the destination file name upon success.
        return fileName;
    }

    /**
     * Remove a previously generated file from RAM Disk based on the filename used for generation.
     * @param fileName Name of the file to remove
     */
    public void removeGeneratedFileFromResource(String fileName) {
        int len = fileName.length();
        // lastIndexOf gives -1 when there is no separator, so offset+1 becomes 0 and the whole
        // name is kept.
        int offset = fileName.lastIndexOf(FileSystem.getDirectorySeparator().charAt(0));
        // Only the last part of the name is kept and looked for on the RAM filesystem, whatever
        // directory it was generated into.
        String tempFile = new StringBuffer().append(FileSystem.RAM_FILESYSTEM).append(fileName.substring(offset+1,len)).toString();
        (new File(FileSystem.getActualPath(tempFile))).delete();
    }
}
