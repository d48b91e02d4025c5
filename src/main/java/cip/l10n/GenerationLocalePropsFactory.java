/*
 * Lists the three generation-level locale properties as descriptors that map each property key to
 * the class that handles it. G3Dictionary only supplies where its phrase file lives,
 * /resources/xml/gen-dictionary.utf8.xml, and inherits all loading and serialization from
 * DictionaryProperty.
 */
package cip.l10n;

public class GenerationLocalePropsFactory {

    private GenerationLocalePropsFactory() {}

    public static final LocalePropertyDesc[] createLocaleProperties() {
        LocalePropertyDesc props[] = {
            new LocalePropertyDesc("device.localization.kate", KateProperty.class),
            new LocalePropertyDesc(G3Dictionary.PROPERTY_NAME, G3Dictionary.class),
            new LocalePropertyDesc("device.localization.skin", SkinProperty.class),
        };
        return props;
    }
    
    public static class G3Dictionary extends DictionaryProperty {
        static final String PROPERTY_NAME = "device.localization.dictionary.generation";
        private static final String FILE_NAME = "gen-dictionary.utf8.xml";
        private static final String FILE_PATH = "/resources/xml/";
        protected String getFileName() {
            return FILE_NAME;
        }
        protected String getFilePath() {
            return FILE_PATH;
        }
    }
    
} // GenerationLocalePropsFactory
