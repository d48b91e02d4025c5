/*
 * Applies a locale delivered as a jar to each locale item this property owns, all or nothing.
 * processFile opens the jar and lets every item load its part from it. Then either every item is
 * reverted, if any step failed, or each item is given this property's value and committed. The
 * method returns true on error.
 */
package cip.l10n;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.util.JarFileUtil;

import java.io.IOException;
import java.util.jar.JarFile;

public abstract class JarLocaleProperty extends LocaleProperty {
    JarLocaleProperty(String name_, String fileName_) {
        super(name_,fileName_);
    }

    boolean processFile(final String file_) {
        LocalePropertyDesc[] items = getLocaleItems();
        boolean isError = false;
        JarFile jfile = null;
        try {
            jfile = new JarFile(FileSystem.getActualPath(file_));
            for (int i = 0; i < items.length; ++i) {
                LocaleItemProperty item = getLocaleItem(items[i]);
                // Dictionary items are first reloaded from their bundled phrase file, extracted to
                // a temporary file, before the jar's copy is read; the result of that reload is
                // not checked.
                if (item instanceof DictionaryProperty) {
                    final JarFileUtil fu = JarFileUtil.getSingleton();
                    String tmppath =
                        fu.generateTempFileFromResource(item.getFilePath()
                                                            +item.getFileName());
                    item.processFile(tmppath);
                }
                // A failing item sets the error flag, but the loop goes on to the remaining items.
                if (item.processFile(jfile)) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.warn(getClass().getName(),
                                                          "?",
                                                          "Error processing JarLocaleProperty item '"
                                                          + item.getFileName() + "'");
                    }
                    isError = true;
                }
            } // for
        } catch (IOException e_) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(),
                                                  "?",
                                                  "Error processing JarLocaleProperty '" + getName() + "'");
            }
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(e_);
            }
            // An I/O error stops the loop, so later items are not loaded, but they are still
            // reverted below.
            isError = true;

        } finally {
            try {
                if (null != jfile) {
                    jfile.close();
                    jfile = null;
                }
            } catch (Throwable t_) {
                TraceDefaults.traceInterface.printStackTrace(t_);
            }
        }
        for (int i = 0; i < items.length; ++i) {
            LocaleItemProperty item = getLocaleItem(items[i]);
            if (true == isError) {
                item.revert();
            } else {
                item.setLocaleValue(getValue());
                item.commit();                    
            }
        } // for
        return isError;
    } // processFile(String)

} // JarLocaleProperty
