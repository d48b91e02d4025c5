/*
 * Holds one lazily built KeyPressHandler and forwards key presses and action-to-key lookups to it;
 * until initialiseKeyMappings has run, key presses are ignored and lookups return an empty string.
 */
package cip.vvm.services;

import cip.vvm.applayer.Message;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.KeyPressHandler;
import cip.vvm.ui.KeyPressMapInitialiser;
import cip.vvm.ui.MessageActionExecutor;

/**
 * Service to provide access to key presses in the application.
 *
 */
public class KeyPressHandlerService {
    private KeyPressHandler keyPressHandler;

    public void handleKeyPress(int keyCode, int screen, Message message, MessageActionExecutor actionExecutor) {
        if (keyPressHandler == null) return;
        keyPressHandler.handleKeyPress(keyCode, screen, message, actionExecutor);
    }
    
    public String getKeyPressForAction(int action, int screen) {
        if (keyPressHandler == null) return "";
        return keyPressHandler.getKeyPressForAction(action, screen);
    }

    /**
     * Load the key mappings, once.
     */
    public void initialiseKeyMappings(boolean doReload) {
        // Mappings load at most once per service, so doReload only takes effect on the first call.
        if (keyPressHandler != null) return;

        // The handler is assigned before loading, so if the initialiser throws, it stays set and
        // later calls do not retry.
        keyPressHandler = new KeyPressHandler();
        try {
            String version = AppProperties.TUI_KEY_MAPPINGS_FILE_VERSION;
            if (version == null) version = "";
            new KeyPressMapInitialiser(keyPressHandler, AppProperties.TUI_KEY_MAPPINGS_FILE_URL, version, doReload).initialise();
        } catch (Exception ex) {
            Log.error(this.getClass().getName(), "Error initialising key mappings");
            ex.printStackTrace();
        }
    }
}
