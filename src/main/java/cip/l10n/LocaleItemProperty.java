package cip.l10n;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.props.Property;
import cip.util.JarFileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This is the base class for the various localization files.
 */
public abstract class LocaleItemProperty extends Property
{
    /**
     * Holds the name and version pair that is serialized first by writeAttributes.
     */
    private String localFileName = null;

    // The type of localization file we have.
    private LocaleProperty.LocaleValue localeValue = LocaleProperty.LocaleValue.UNASSIGNED_VALUE;


    final void setLocaleValue(LocaleProperty.LocaleValue value)
    {
        localeValue = value;
        setPropertyChanged();
    }

    final LocaleProperty.LocaleValue getLocaleValue()
    {
        return(localeValue);
    }

    /*****************************************************************************************
     *   Check if the Default File Properties are valid.
     ******************************************************************************************/
    protected boolean isValid()
    {
        // The base class accepts every property.
        return(true);
    }


    /**
     * Create the default from the resource file of the child class that is bundled in the JAR file.
     * Returns true on failure.
     */
    boolean createDefault()
    {
        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                    "Creating default from " + getFileName());
        }

        // Now from the JAR file we copy the file data out into the our newly created local file.
        JarFileUtil.getSingleton().generateCacheFileFromResource(this.getFileName(), getFilePath() + getFileName());

        // Process the cached copy of the file.
        if (processFile(FileSystem.CACHE_FILESYSTEM + getFileName()))
        {
            if (TraceDefaults.checkLevel(cip.logger.Level.CRIT))
            {
                TraceDefaults.traceInterface.crit(this.getClass().getName(), "?",
                        "Unable to create default LocaleItemProperty '" + getFileName());
            }
            // Returning true signals failure, the same convention processFile uses.
            return(true);
        }
        else
            return(false);
    }

    /**
     *  Load in the items from the specified file.
     */
    public void readAttributes(DataInput di) throws IOException
    {
        // Set the version and name values.
        localeValue = new LocaleProperty.LocaleValue(di.readUTF(), di.readUTF());
    }

    /**
     *  Write out the items from the specified file.
     */
    public void writeAttributes(DataOutput f) throws IOException
    {
        // Write out the version and name values.
        f.writeUTF(localeValue.name);
        // The name is written before the version, and readAttributes passes them to LocaleValue in
        // that same read order.
        f.writeUTF(localeValue.version);
    }

    /*****************************************************************************************
     * The ONLY method that should know the class version.
     ******************************************************************************************/
    public int getClassVersion()
    {
        // Bump this when the layout written by writeAttributes changes.
        return(3);
    }

    /**
     * This is an abstract method.  It should to be over loaded by the class that implements it.
     */
    abstract protected String getFileName();


    /**
     * This is an abstract method.  It should to be over loaded by the class that implements it.
     */
    abstract protected String getFilePath();


    /**
     * This method is used to process the named file.  Returns true on failure.
     */
    abstract boolean processFile(String fileName);


    /**
     * This method is used to process the files contained with in the JAR file.
     */
    boolean processFile(JarFile jar)
    {
        File dst = null;
        int rc = 0;

        // Get a file name for the current file as we move it out of the JAR.
        String fileName = FileUtil.createRamFileName("L10N");
        // The temporary file name is unique and does not depend on the resource, so the path
        // chosen does not matter.
        dst = new File(FileSystem.getActualPath(fileName));

        // We need to extract the file from the jar under a path that is immaterial and then
        // process that file.
        try
        {
            extractFileFromJar(dst, jar);
            // The temporary file is deleted in the finally block after processing, whether it
            // succeeded or failed.
            return(processFile(fileName));
        }
        catch (IOException ioe)
        {
            if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
                TraceDefaults.traceInterface.warn(this.getClass().getName(), "?",
                    "Error extracting file " + getFileName() + " from JAR");

            if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
            {
                TraceDefaults.traceInterface.printStackTrace(ioe);
            }
            // An extraction failure is reported as true, which is the failure result.
            return(true);
        }
        finally
        {
            // Delete the temp file that we've been working with.
            dst.delete();
        }
    }


    /**
     * This method is used to copy the resource of this property out of the JAR file into the given file.
     */
    private void extractFileFromJar(File fileName, JarFile jar) throws IOException
    {
        boolean foundIt = false;
        // The copy is done in 128-byte chunks.
        byte[] buf = new byte[128];
        int bytesRead;

        // Convert the resource name to one that represents a local file.
        String resName = getFilePath() + getFileName();
        if (resName.startsWith("/"))
        {
            // Jar entry names have no leading slash, so "/resources/xml/x" becomes
            // "resources/xml/x".
            resName = resName.substring(1);
        }

        JarEntry entry = jar.getJarEntry(resName);
        if (null == entry)
        {
            // A missing entry is turned into an IOException, which processFile(JarFile) reports as
            // failure.
            throw (new IOException("Unable to find entry '" + resName + "' in locale JAR file."));
        }

        // The entry was found, now try to open the resource as a stream and extract it/
        InputStream is = jar.getInputStream(entry);

        // Delete the temp file, if any.
        fileName.delete();

        // Opened, this is where we send it back to the caller.
        FileOutputStream fos = new FileOutputStream(fileName);

        try
        {
            while ((bytesRead = is.read(buf)) != -1)
            {
                fos.write(buf, 0, bytesRead);
            }
        }
        finally
        {
            // No matter what happens, make sure we properly close down the I/O streams.
            try
            {
                // Each stream is closed in its own try, so a failure closing the input stream
                // still lets the output stream close.
                if (null != is)
                {
                    is.close();
                    is = null;
                }
            }
            catch (Throwable e)
            {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
            try
            {
                if (null != fos)
                {
                    fos.close();
                    fos = null;
                }
            }
            catch (Throwable e)
            {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }       // End of "extractFileFromJar()"
}
