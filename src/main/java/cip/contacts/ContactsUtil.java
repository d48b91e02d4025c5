package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.props.NativePropertyManager;

/**
 * The 'ContactsUtil' class is basically a glue utility class for the 'Contacts Search' application,
 * providing some useful helper methods to the other class. The responsibility of this class is
 * simple. This class provides an acceptable solution for the problem, when a group of other
 * classes/java packages need utility methods for a common retrieval purpose.
 */
public class ContactsUtil
{

    /**
     * True only when the native integer property "newsparkcall" can be read and is non-zero.
     */
    public static boolean isNewSparkCallUI()
    {
        return hasProperty("newsparkcall");
    }


    /**
     * Any nonzero value counts as set; if reading the property fails, a warning is logged and the
     * result is false, so callers never see the exception.
     */
    private static boolean hasProperty(String aName)
    {

        int propertyValue;
        try
        {
            propertyValue = NativePropertyManager.getIntProperty(aName);
        }
        catch (NativePropertyManager.GetPropFailedException e)
        {
            TraceDefaults.traceInterface.warn("Could not retrieve property",
                                              "?",
                                              "\n");
            return false;
        }
        TraceDefaults.traceInterface.debug("hasProperty",
                                           "?",
                                           "\n");

        boolean hasPropertySet = propertyValue != 0;
        if (hasPropertySet)
        {
            TraceDefaults.traceInterface.info(aName + " is enabled",
                                              "?",
                                              "\n");

            return true;
        }
        return false;
    }
}
