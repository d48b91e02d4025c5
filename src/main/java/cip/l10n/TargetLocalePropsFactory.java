package cip.l10n;

/** This class provides a central hook to define the available locale properties
* for a particular environment.
*/
public class TargetLocalePropsFactory
{ // -- Constants ---------------------------------------------------------

    // Hard coded target
    private static final String TARGET_NAME = "sl-be";

    // Prevent instances of this class from being created
    private TargetLocalePropsFactory()
    {}

    /**
     * Obtain the set of LocalePropertyDesc for the current environment.
     */
    public static final LocalePropertyDesc[] createLocaleProperties()
    {
        // Each entry ties a property name to the class that implements it; adding a target
        // property means adding an entry here.
        final LocalePropertyDesc[] descs =
        {
            new LocalePropertyDesc("device.localization.dictionary.target",
                                   TurbochargeDictionary.class),
        };
        return descs;
    }

    /** This returns the target name for the environment
     */
    public static final String getTargetName()
    {   return TARGET_NAME;
    }

    /** Dictionary property for the target
    */
    public static class TurbochargeDictionary extends DictionaryProperty
    {
        /**
         * This name matches the one registered in createLocaleProperties, so both must change
         * together.
         */
        static final String PROPERTY_NAME = "device.localization.dictionary.target";

        /**
         * The dictionary is loaded from this file inside FILE_PATH, which the parent property
         * combines with the path.
         */
        private static final String FILE_NAME = "target-dictionary.utf8.xml";

        private static final String FILE_PATH = "/resources/xml/";

        protected String getFileName()
        {   return FILE_NAME;
        }

        protected String getFilePath()
        {   return FILE_PATH;
        }
    }// end TurbochargeDictionary class
}
