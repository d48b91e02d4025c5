/*
 * Singleton that places calls by passing the dialed string to the native Bluetooth hands-free dial
 * call and keeps per-call state. That state includes the CTI listener, the call control, and
 * external-application settings: app id, UI flag, audible feedback and dialed-string source. The
 * startDialer and startDialerEnbloc overloads all funnel into one startDialer. stopDialer reports
 * an INACTIVE status to the stored listener and restores the per-call fields to their initial
 * values. initialize and dispose set and clear the message queue manager.
 */
package cip.embracecc;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.KeypadKey;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.ICallControl;
import cip.callagent.ICtiListener;
import cip.logger.Level;
import cip.mmgr.IMediaManagerUserInput;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

public final class Dialer
{
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static final Dialer instance = new Dialer();

	private String calledPartyNumber;

	private ICtiListener ctiListener;

	private MessageQueueManager messageQueueManager;

	private ICallControl theCallControl;

	private CallHandle callHandle;

	private KeypadKey theKey;

	private int serviceLinkId;

	private int calledPartyNumberPosition;

	private boolean inactiveCallState = false;

	private String calledPartyNumberSubset;

	private boolean sipURI = false;

	private boolean dialerStarted = false;

	private boolean callStateCalled = false;

	private CallHandle savedCallHandle;

	private CallControlState savedCallState;

	private String externalAppId = "";

	private int useExternalAppUI = 0;

	private int audibleFeedback = 1;

	private boolean sendDigit = false;

	private boolean calledDialedDigit = false;

	private String finishedDialing = "DIAL";

	private int sourceForDialedString = 0;

	private char lastProcessedKey = ',';

	public static Dialer getInstance()
	{
		return instance;
	}

	/**
	 * The separators are comma, hyphen, both parentheses, period and space.
	 */
	boolean isVisualSeparator(char ch)
	{
		if (ch == ',')
			return true;
		if (ch == '-')
			return true;
		if (ch == '(')
			return true;
		if (ch == ')')
			return true;
		if (ch == '.')
			return true;
		if (ch == ' ')
			return true;
		return false;
	}

	/**
	 * Returns true at the first character that is neither a keypad key nor a separator; an empty
	 * string gives false, and number must be non-null because length() is called on it.
	 */
	boolean isSipURI(String number)
	{
		for (int i = 0; i < number.length(); i++)
		{
			if (KeypadKey.getKey(number.charAt(i)) == null
					&& !isVisualSeparator(number.charAt(i)))
			{
				return true;
			}
		}
		return false;
	}

	// Start Dialer & places the call
	void startDialer(int slId, String dialedString, ICtiListener ctiListener,
			ICallControl callControl)
	{
		// Each new dial resets the digit position to 0 and recomputes sipURI; the ctiListener
		// stored here is the one stopDialer notifies later.
		calledPartyNumber = dialedString;
		serviceLinkId = slId;
		calledPartyNumberPosition = 0;
		sipURI = isSipURI(dialedString);
		this.ctiListener = ctiListener;
		theCallControl = callControl;
		
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.tr.debug(this.getClass().getName(), "?", "EmbraceDialer::startDialer: sl_id: "
					 + slId + ", calledPartyNumber: " + dialedString);
		}
		
		System.out.println("startDialer: sl_id = " + slId + ", calledPartyNumber=" + dialedString);
		
		// The string is handed to the native call unchanged, separators included.
		jniNativeBt.btHfuDialNumber(slId, dialedString);
	}

	// Start Dialer & places the call
	void startDialer(int slId, String dialedString,
			ICtiListener ctiListener, CallControlState callState,
			CallHandle callHandle, ICallControl callControl)
	{
		// callState and callHandle are ignored; this overload behaves exactly like the
		// four-argument startDialer.
		startDialer(slId, dialedString, ctiListener, callControl);
	}

	// Start Dialer & places the call
	void startDialerEnbloc(int slId, String dialedString,
			ICtiListener ctiListener, ICallControl callControl)
	{
		// En-bloc dialing takes the same path as ordinary dialing.
		startDialer(slId, dialedString, ctiListener, callControl);
	}

	// Start Dialer & places the call
	void startDialerEnbloc(int slId, String dialedString,
			ICtiListener ctiListener, CallControlState callState,
			CallHandle callHandle, ICallControl callControl)
	{
		startDialerEnbloc(slId, dialedString, ctiListener, callControl);
	}

	// stop Dialer
	void stopDialer()
	{        
		// The listener is told INACTIVE with NULL_CALL_INFO before the other state is reset;
		// ctiListener itself is left set.
		if (ctiListener != null){
			System.out.println("Stop Dialer callback");
			ctiListener.callStatus(ICtiListener.CtiResultCodes.OK, CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");                                        
		}

		// The values below match the field initializers, so the next dial starts from the same
		// defaults.
		theCallControl = null;

		// clear the external app info
		externalAppId = "";
		lastProcessedKey = ',';
		useExternalAppUI = 0;
		audibleFeedback = 1;

		// clear the source indication
		sendDigit = false;
		calledDialedDigit = false;
		sourceForDialedString = 0;
	}

	// Initialize EmbraceCcDialer
	void initialize(MessageQueueManager messageQueueManager)
	{
		this.messageQueueManager = messageQueueManager;
	}

	// dispose the EmbraceCcDialer
	void dispose()
	{
		// Clears the queue manager and call control; ctiListener and the external-app fields keep
		// their values.
		messageQueueManager = null;
		theCallControl = null;
	}

	/**
	 * Performs the SystemManager lookup on every call; only the Class object is cached, in
	 * mediaManagerUserInputClass.
	 */
	private static IMediaManagerUserInput getMediaManager()
	{
		return (IMediaManagerUserInput) SystemManager
				.getService(
						mediaManagerUserInputClass == null ? (mediaManagerUserInputClass = loadClass("cip.mmgr.IMediaManagerUserInput"))
								: mediaManagerUserInputClass)
				.getInterface(
						mediaManagerUserInputClass == null ? (mediaManagerUserInputClass = loadClass("cip.mmgr.IMediaManagerUserInput"))
								: mediaManagerUserInputClass);
	}

	/**
	 * Stores the three values as given, with no range check.
	 */
	void setExternalAppInfo(String appId,
			int flag, int sound)
	{
		externalAppId = appId;
		useExternalAppUI = flag;
		audibleFeedback = sound;

		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.tr.debug(this.getClass().getName(), "?", "EmbraceDialer::setExternalAppInfo--(externalAppId: "
					 + appId + ", " + "useExternalAppUI: " + flag + ", "
					 + "audibleFeedback: " + sound + ")");
		}
	}

	public final String getExternalAppId()
	{
		return externalAppId;
	}

	public final int getUseExternalAppUI()
	{
		return useExternalAppUI;
	}

	public final int getAudibleFeedback()
	{
		return audibleFeedback;
	}

	void setAudibleFeedbackInfo(int sound)
	{
		audibleFeedback = sound;

		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.tr.debug(this.getClass().getName(), "?", "EmbraceDialer::setAudibleFeedbackInfo--(audibleFeedback: "
					 + sound + ")");
		}
	}

	void setExternalAppSource(int src)
	{
		sourceForDialedString = src;
		// Only source 2 sets sendDigit; other values leave it as it was, so it stays true until
		// stopDialer clears it.
		if (sourceForDialedString == 2)
		{
			sendDigit = true;
		}
	}

	/**
	 * Logs the new value at INFO before storing it.
	 */
	public void setCallStateCalled(boolean called)
	{
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.tr.info(this.getClass().getName(), "?", "Dialer::setCallStateCalled" + "called=" + called);
		callStateCalled = called;
	}
	
	private Dialer()
	{
	}
	
	static Class mediaManagerUserInputClass;
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause, so
	 * getMediaManager fails with an Error rather than a checked exception.
	 */
	static java.lang.Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException x) {
			throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(x);
		}
	}
}
