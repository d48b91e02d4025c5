package cip.userio;

import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;

/**
 * Describes a key on the keypad.  The valid keys are 0-9,
 * Star (*), and Pound (#).  The valid actions are all defined
 * in KeyAction.
 *
 * @see KeyAction
 *
 */
public final class KeypadKey {
    // String representing the keypad URI
    final String uri;

    public final cip.app.KeypadKey applicationKeypadKey;

    /**
     * Shared by every key, so only one pacifier tone can be tracked at a time.
     */
    private static boolean pacifierEnabled = false;
    /**
     * Set before dtmfOn is called, so a failed start still leaves it true and the next UP or
     * disable still calls dtmfOff.
     */
    private static boolean pacifierIsPlaying = false;

    /*
     *  Instantiate the enumerated KeypadKey objects here
     */

    /**
     *  Represents the one key
     */
    public static final KeypadKey ONE = new KeypadKey(
            cip.app.KeypadKey.ONE, PackageConstants.URI_KEYPAD_ONE);

    /**
     *  Represents the two key
     */
    public static final KeypadKey TWO = new KeypadKey(
            cip.app.KeypadKey.TWO, PackageConstants.URI_KEYPAD_TWO);

    /**
     * Represents the three key
     */
    public static final KeypadKey THREE = new KeypadKey(
            cip.app.KeypadKey.THREE, PackageConstants.URI_KEYPAD_THREE);

    /**
     * Represents the four key
     */
    public static final KeypadKey FOUR = new KeypadKey(
            cip.app.KeypadKey.FOUR, PackageConstants.URI_KEYPAD_FOUR);

    /**
     * Represents the five key
     */
    public static final KeypadKey FIVE = new KeypadKey(
            cip.app.KeypadKey.FIVE, PackageConstants.URI_KEYPAD_FIVE);

    /**
     * Represents the six key
     */
    public static final KeypadKey SIX = new KeypadKey(
            cip.app.KeypadKey.SIX, PackageConstants.URI_KEYPAD_SIX);

    /**
     * Represents the seven key
     */
    public static final KeypadKey SEVEN = new KeypadKey(
            cip.app.KeypadKey.SEVEN,PackageConstants.URI_KEYPAD_SEVEN);

    /**
     * Represents the eight key
     */
    public static final KeypadKey EIGHT = new KeypadKey(
            cip.app.KeypadKey.EIGHT,PackageConstants.URI_KEYPAD_EIGHT);

    /**
     * Represents the nine key
     */
    public static final KeypadKey NINE = new KeypadKey(
            cip.app.KeypadKey.NINE,PackageConstants.URI_KEYPAD_NINE);

    /**
     * Represents the zero key
     */
    public static final KeypadKey ZERO = new KeypadKey(
            cip.app.KeypadKey.ZERO,PackageConstants.URI_KEYPAD_ZERO);

    /**
     * Represents the star (*) key
     */
    public static final KeypadKey STAR = new KeypadKey(
            cip.app.KeypadKey.STAR,PackageConstants.URI_KEYPAD_STAR);

    /**
     * Represents the pound (#) key
     */
    public static final KeypadKey POUND = new KeypadKey(
            cip.app.KeypadKey.POUND,PackageConstants.URI_KEYPAD_POUND);

    /**
     * Constructs a Keypad Key object.
     *
     * @param value the matching application keypad key
     * @param uri Key.KeyPadx where x is 0-9 or Star or Pound
     */
    private KeypadKey(cip.app.KeypadKey value, String uri) {
    	applicationKeypadKey = value;
        this.uri = uri;
    }

    /**
     * Based upon the keyAction, plays and clears the pacifer tone
     *
     * @param keyAction the action taking place on this key.
     */
    void doKeyAction(KeyAction keyAction) {
        // DOWN starts a tone only when enabled, but UP always tries to stop one, so disabling the
        // pacifier between DOWN and UP still ends the tone; REPEAT and RELEASE do nothing.
        if (pacifierEnabled && keyAction.equals(KeyAction.DOWN)) {
            KeypadKey.pacifierOn(this);
        }
        else if(keyAction.equals(KeyAction.UP)) {
            KeypadKey.pacifierOff();
        }
    }

    /**
     * turns the pacifier on to the passed in key.
     *
     * @param key the keypad key where the pacifer was on.
     */
    private static void pacifierOn(KeypadKey key) {
        // Checked again here because pacifierOn is private and may be reached without the
        // doKeyAction check.
        if(pacifierEnabled) {
            try {
                pacifierIsPlaying = true;
                // Media manager failures and cancellations are ignored, so a key press never fails
                // because of the tone.
                getMediaManager().dtmfOn(key.applicationKeypadKey, ToneDirection.PCM_RFC2833_AUTO_SELECT);
            } 
			catch(MediaManagerException ex) {
            	// too bad.  Maybe it will work later.
            }
			catch (MethodCanceledException e) {
				// the next pacifier tone will try again.
			}
        }
    }

    /**
     * turns the pacifier tone off.
     */
    private static void pacifierOff() {
        try {
            if (pacifierIsPlaying == true) {
                // Cleared before calling dtmfOff, so one failed stop is not retried for this tone.
                pacifierIsPlaying = false;
                getMediaManager().dtmfOff();
            }
        }
        catch(MediaManagerException ex) {
        	// the next pacifier tone will try again.
        }
		catch (MethodCanceledException e) {
			// the next pacifier tone will try again.
		}
    }

    /**
     * Looks up the media manager user input interface on each call.
     */
    private static IMediaManagerUserInput getMediaManager() {
    	// Looked up on every call, not cached; the class itself is cached in mediaManagerClass
    	// once loaded.
    	return (IMediaManagerUserInput) SystemManager.
    			getService(mediaManagerClass == null ?
    					(mediaManagerClass = classForName("cip.mmgr.IMediaManagerUserInput")) : 
    						mediaManagerClass)
    				.getInterface(mediaManagerClass == null ?
    						(mediaManagerClass = classForName("cip.mmgr.IMediaManagerUserInput")) : 
    							mediaManagerClass);
    }
    
    /**
     * Filled the first time getMediaManager runs; the same unsynchronized check-then-set as
     * ClassLookup.
     */
    static Class mediaManagerClass;
	static Class classForName(String name) {
	    	try {
	    		return Class.forName(name);
	    	}
	    	catch (ClassNotFoundException ex) {
	        	// Missing classes surface as NoClassDefFoundError with the lookup failure as its
	        	// cause.
	        	throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
	    	}
	    }


    /**
     * Enable the pacifier tone.
     */
    static void enablePacifier() {
        pacifierEnabled = true;
    }

    /**
     * Disable the pacifier tone.
     */
    static void disablePacifier() {
        pacifierEnabled = false;
        // Also stops any tone still playing, so disabling mid-press leaves nothing sounding.
        pacifierOff();
    }

    /**
     * Gets the keypad key matching the value passed in.
     * Note: STAR is 10, ZERO is 11, POUND is 12.
     *
     * @param value a value defined in KeypadValues
     * @return the matching KeypadKey, or null if none matches
     */
    static KeypadKey getKeypadKey(int value) {
        // Null for any value outside 1 to 12.
        KeypadKey keypadKey = null;

        // All the constants beginning with KEYPAD_ are defined in KeypadValues.
        switch (value) {
            case KeypadValues.KEYPAD_ONE : {
                keypadKey = KeypadKey.ONE;
                break;
            }
            case KeypadValues.KEYPAD_TWO : {
                keypadKey = KeypadKey.TWO;
                break;
            }
            case KeypadValues.KEYPAD_THREE : {
                keypadKey = KeypadKey.THREE;
                break;
            }
            case KeypadValues.KEYPAD_FOUR : {
                keypadKey = KeypadKey.FOUR;
                break;
            }
            case KeypadValues.KEYPAD_FIVE : {
                keypadKey = KeypadKey.FIVE;
                break;
            }
            case KeypadValues.KEYPAD_SIX : {
                keypadKey = KeypadKey.SIX;
                break;
            }
            case KeypadValues.KEYPAD_SEVEN : {
                keypadKey = KeypadKey.SEVEN;
                break;
            }
            case KeypadValues.KEYPAD_EIGHT : {
                keypadKey = KeypadKey.EIGHT;
                break;
            }
            case KeypadValues.KEYPAD_NINE : {
                keypadKey = KeypadKey.NINE;
                break;
            }
            // ZERO is 11 and STAR is 10 in KeypadValues, so the value order is not the digit
            // order; 0 is not a key value.
            case KeypadValues.KEYPAD_ZERO : {
                keypadKey = KeypadKey.ZERO;
                break;
            }
            case KeypadValues.KEYPAD_POUND : {
                keypadKey = KeypadKey.POUND;
                break;
            }
            case KeypadValues.KEYPAD_STAR : {
                keypadKey = KeypadKey.STAR;
                break;
            }
            default :
                break;
        }

        return keypadKey;
    }
}
