package cip.comp;

import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.UserLocaleProperty;
import cip.logger.Level;
import cip.prefs.ContrastProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

/**
 * This class provides centralized initialization of the UI Library and loading pages.
 * Custom applications can use to load all pages without multiple loads of the library
 * per application.
 */
public class UILibLoader {

	/**
	 * Cached after the first successful load, so phrases are loaded only once per process.
	 */
	private static UserLocaleProperty userLocaleProp = null;

	/**
	 * Helper to centralize the initialization of the 
	 * UI subsystems; passes through to QtProvider.
	 */
    public static void initializeUI() {
    	QtProvider.initializeUI();
    }

	/**
	 * Load the UI.
	 */
    public static void loadUILib() {
		QtProvider.launchApp();
	}
	
	/**
	 * Load the localized phrases.
	 */
    public static void loadUILibPhrases() {
		// Load the Phrases
		if (userLocaleProp == null 
		&& UserLocaleProperty.propertyExists("device.settings.config.localization.userlocale")) {
			// Later changes to the user locale are not reloaded by this method, because the cached
			// property stops any further loads.
			userLocaleProp = 
				(UserLocaleProperty)UserLocaleProperty.getProperty("device.settings.config.localization.userlocale");
			QtProvider.loadPhrases(userLocaleProp.getPhrases());
		}
	}
	
    /*
     * Load all pages without multiple loads of the library per application.
     */	
    public static void loadPages() {
        // make sure the contrast property exists before passing it to the UI
        if(!Property.propertyExists("device.preferences.contrastproperty")) {
            // The property is created with a default of 5 and persisted. If adding fails, the read
            // below may find no property.
            try {
                Property.addProperty("device.preferences.contrastproperty", new ContrastProperty(5), true);
            } catch (PropertyException e) {
    			if(TraceDefaults.checkLevel(Level.ERROR)){
    				// Only logged; execution goes on and may fail when the contrast property is
    				// cast or read.
    				TraceDefaults.traceInterface.printStackTrace(e);
    			}
            }
        }
        final ContrastProperty contrastProp = (ContrastProperty)
        SystemManager.getPropertyManager().getProperty("device.preferences.contrastproperty");
        
        // contrast scaled to a fraction of 10
        float value = (float)((contrastProp.getValue()*1.0)/(10.0*1.0));
        // For example a contrast of 5 becomes 0.5, passed to the UI as the string "0.5".
        QtProvider.setContrast(String.valueOf(value));

        // The contrast must be set before the pages load so the first render already uses it.
        QtProvider.loadPages(DeviceOtherCapabilities.supportsColor(), DeviceOtherCapabilities.getPlatform());
    }

    /**
     * Shutdown the UI.
     */
    public static void shutdown() {
        QtProvider.shutdown();
    }
}
