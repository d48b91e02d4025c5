package cip.vvm.ui;

import cip.app.INotifier;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.log.Log;

/**
 * Purpose:
 * <p/>
 * Description:  This class represents a call from the VVM server CallerID
 */
public class Call {
    private long timeSinceLastDialRequest = 0;
    private Message message;
    private String prefix;  // this includes everything before the number - usually leading 0s or extension
    private String prefixFromUserPreferences;
    private String number;
    private MessageListModel messageListScreen;

    /**
     * Constructor
     *
     * @param inbox   - the message list screen
     * @param message - CallerID message
     * @param users
     */
    public Call (MessageListModel inbox, Message message, User[]users) {
    	this.message = message;
    	messageListScreen = inbox;
		prefixFromUserPreferences = ServiceRegistry.get ().getUserPrefs ( ).getLastDialPrefix ( );
		// assume initial value of null comes from UserPrefs to mean ""
        if (prefixFromUserPreferences == null) {
        	prefixFromUserPreferences = "";
        }
        // Subscriber messages never get a prefix; prefix stays null and dial() then adds nothing
        // before the number.
        if (usePrefix())  {
			setPrefix(prefixFromUserPreferences);
		}
		createNumber(users);
    }

    /**
     * dial()
     *
     * @param screen
     */
    public void dial ( SLComponentModel screen ) {
        // The check also records this attempt's time, so a rejected request still restarts the
        // window for the next one.
        if (ignoreDuplicateDialRequest ()) {
			if (Log.isDebugEnabled()) Log.debug("CallBackScreen", "Ignoring dial request");
        	return;
		}
		String numberToDial = "";
		if (prefix != null) {
			numberToDial += prefix;
		}
		numberToDial += number;
		if ( Log.isDebugEnabled ( ) ) {
            Log.debug ( "Call", "make call=" + numberToDial );
        }
        // The prefix is joined before sanitizing, so separators typed in the prefix field are
        // stripped too.
        String sanitizedNumber = sanitizeNumber(numberToDial);
		try {
			ModuleRegistry.get ( ).getPhoneControl ( ).dialNumber(sanitizedNumber);
		} catch (VMServerException exception) {
			if (Log.isDebugEnabled()) Log.debug("Call", "dial: line not available");
			// On a failed dial the stored prefix is left unchanged, since the save below is
			// skipped.
			MessageListModel.getInstance().displayToast(PhraseTags.getPhraseText(PhraseTags.NO_LINE_CALLBACK), 3000);
			return;
		}
		// The prefix is saved only after a successful dial, and becomes the default for the next
		// Call.
		if (usePrefix()) {
			ServiceRegistry.get ().getUserPrefs ( ).setLastDialPrefix ( prefix );
		}
	}

	// ignore duplicate dial requests that arrive too close together
	public boolean ignoreDuplicateDialRequest() {
		// save the delta time and ensure that the last dial time is not within our duplicate calls delta
		long previousDialTime = timeSinceLastDialRequest;
		// Starts at 0, so the first request's delta is the whole epoch time and is never ignored.
		timeSinceLastDialRequest = System.currentTimeMillis();
		long deltaBetweenDialRequests = timeSinceLastDialRequest - previousDialTime;
		if (deltaBetweenDialRequests < AppProperties.IGNORE_DIAL_TIME_IN_MILLI_SECS) {
			if (Log.isDebugEnabled()) Log.debug("AbstractItemsForm", "ignoreDuplicateDialRequest:previousDialTime=" +
					previousDialTime + " :timeSinceLastDialRequest=" + timeSinceLastDialRequest);
			return true;
		}
		return false;
	}

	public void makeLookLikeEmptyMLS (SLComponentModel screen) {
		screen.getList ().get().clear();
		screen.setTitle ( PhraseTags.getPhraseText ( 1470 ) );
		screen.setPrompt("");
	}

	static void displayToast(String toastText, int duration) {
		SLNotification toast = new SLNotification(1, duration, toastText, "", 4);
		INotifier alarmService = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		alarmService.startToastNotification(toast);
	}

    /**
     * Hangs up an on going call
     */
    public static void hangupLine ( ) {
        ModuleRegistry.get ( ).getPhoneControl ( ).hangupTrapCall ( );
    }

    // access methods
    public void setPrefix ( String p) {
        prefix = p;
    }

    public String getPrefix ( ) {
        return prefix;
    }

    public void setNumber ( String n ) {
        number = n;
    }

    public String getNumber ( ) {
        return number;
    }

    public String getNumberForDisplay_includePrefixIfNecessary ( ) {
        StringBuffer numberToDisplay = new StringBuffer();
        // Safe only because the constructor set prefix whenever usePrefix() is true; a later
        // setPrefix(null) on a non-subscriber call would throw here.
        if ((  usePrefix() )
				&&   (!prefix.equals ( "" ))
				) {
            numberToDisplay.append ( PhraseTags.PHONE_NUMBER_PERFIX.toString ( prefix ) );
        }
        numberToDisplay.append ( number );
        return numberToDisplay.toString ( );
    }

    public boolean isblockedNumber ( ) {
        // Blocked means no usable number and the caller is not a subscriber.
        return ( (!hasNumber ( )) &&  (!message.isSubscriber ( ) ) );
    }

    public boolean usePrefix ( ) {
        return !message.isSubscriber ( );
    }

    public boolean hasNumber ( ) {
        return ( (number != null) && !(number.equals ( "" )) );
    }
    private void createNumber (User[] users) {
        // Number is only derived once; the constructor runs this before any setNumber call.
        if ( number == null ) {
            // try to create a number from the message before falling back to the user contacts
            number = message.getFromCallerID ();
            if ( number == null ) {
                if ( Log.isDebugEnabled ( ) ) {
                    Log.debug ( "Call", "createNumberField() number is null, making call to server" );
                }
                // there is the option user contacts
                if ( ( users != null ) && ( users.length > 0 ) ) {
                	// Only the first matching contact's number is used.
                	number = users[0].getContactNumber();
                }
            }
            // keep only the digits and '+'.  The number might have parentheses.
            number = sanitizeNumber(number);
        }
    }
	/**
	 * Keeps only digits and '+'; null or empty input yields "".
	 */
	private String sanitizeNumber(String number) {
		if (number == null) {
			return "";
		}
		int length = number.length ( );
		if ( length == 0 ) {
			return  "";
		}
		StringBuffer numberBuffer = new StringBuffer ( );
		char[] numberChars = new char[length];
		number.getChars ( 0, length, numberChars, 0 );
		for (int i = 0; i < length; i++) {
			if (Character.isDigit( numberChars[ i ] ) || (numberChars[ i ] == '+')) {
				numberBuffer.append ( numberChars[ i ] );
			}
		}
		String sanitizedNumber = numberBuffer.toString ( );
		if ( Log.isDebugEnabled ( ) ) {
			Log.debug ( "Call", "sanitizedNumber=" + sanitizedNumber );
		}
		return sanitizedNumber;
	}
}
