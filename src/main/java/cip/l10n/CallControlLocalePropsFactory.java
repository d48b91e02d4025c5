/*
 * Describes the two call-control phrase dictionaries, one for the client and one for the server,
 * as locale property descriptors that map a property key to the DictionaryProperty subclass that
 * loads it, and reports the fixed call-control name "sip". Each nested subclass only supplies a
 * resource file name and directory, which callers join, so the client phrases come from
 * /resources/xml/sip-c-dictionary.utf8.xml.
 */
package cip.l10n;

public class CallControlLocalePropsFactory {

    private CallControlLocalePropsFactory() {}

    public static final LocalePropertyDesc[] createLocaleProperties() {
        // A new array is built on each call, so one caller changing it does not affect what later
        // callers get.
        LocalePropertyDesc props[] = {
            new LocalePropertyDesc(SipClientDictionary.PROPERTY_NAME, SipClientDictionary.class),
            new LocalePropertyDesc(SipServerDictionary.PROPERTY_NAME, SipServerDictionary.class),
        };
        return props;
    }

    private static final String CC_NAME  = "sip";
    public static final String getCallControlName() {
        return CC_NAME;
    }
    
    public static class SipClientDictionary extends DictionaryProperty {
        static final String PROPERTY_NAME = "device.localization.dictionary.callcontrol.client";
        private static final String FILE_NAME = "sip-c-dictionary.utf8.xml";
        private static final String FILE_PATH = "/resources/xml/";
        protected String getFileName() {
            return FILE_NAME;
        }
        protected String getFilePath() {
            return FILE_PATH;
        }
    }

    public static class SipServerDictionary extends DictionaryProperty {
        static final String PROPERTY_NAME = "device.localization.dictionary.callcontrol.server";
        private static final String FILE_NAME = "sip-s-dictionary.utf8.xml";
        private static final String FILE_PATH = "/resources/xml/";
        protected String getFileName() {
            return FILE_NAME;
        }
        protected String getFilePath() {
            return FILE_PATH;
        }
    }
    
} // CallControlLocalePropsFactory
