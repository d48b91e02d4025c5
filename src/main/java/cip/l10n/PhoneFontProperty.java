/*
 * Supplies the phone font location and checks that a candidate font file is usable before it is
 * accepted. It logs an error when the file is missing or fails the check.
 */
package cip.l10n;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.qt.JniNativeQtApi;

import java.io.File;

public final class PhoneFontProperty extends FontProperty
{
    /**
     * This holds the same value as Properties.PHONE_FONT_PROPERTY, so the two literals must stay
     * in step.
     */
    public static final String PROPERTY_NAME = "device.localization.font";

    private static final String FILE_PATH = "/resources/fonts/";
    private static final String FILE_NAME = "Unicode.font";

    /**
     * The file must exist, be a regular file and be non-empty before the native check runs. Any
     * failed step leaves validFont false, so an empty file returns false without calling into
     * native code.
     */
    protected boolean isValid( final String fontConfigPath )
    {
        boolean validFont = false;
        File phoneFontFile = new File( FileSystem.getActualPath(fontConfigPath) );
        if( phoneFontFile.exists() && phoneFontFile.isFile() && phoneFontFile.length() > 0 )
        {
            validFont = JniNativeQtApi.checkFont( phoneFontFile.getAbsolutePath() );
        }
        if( !validFont && TraceDefaults.checkLevel( Level.ERROR ) )
        {
            TraceDefaults.traceInterface.error( getClass().getName(), "?",
                                                "Phone Font File is missing or bad!" );
        }
        return( validFont );
    }

    protected String getFileName()
    {
        return( FILE_NAME );
    }

    protected String getFilePath()
    {
        return( FILE_PATH );
    }
}
