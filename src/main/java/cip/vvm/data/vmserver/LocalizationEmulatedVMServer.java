package cip.vvm.data.vmserver;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.InvalidUserCredentialsException;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.Session;
import cip.vvm.applayer.TUIRedirectionInfo;
import cip.vvm.applayer.User;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMServer;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.log.Log;
import cip.vvm.ui.Action;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Localization test vmserver emulator. Any user logs in with password 12345.
 */
public class LocalizationEmulatedVMServer extends VMServer {

	Vector messageList = new Vector();

	boolean bLoggedIn = false;

	int speed = 100;

	private boolean bPause = false;

	private long recordingDuration = -1;

	Calendar cal = Calendar.getInstance();

	Date date;

	private static final int MSG_4_DURATION = 90;

	private static final int DURATIONLESS_MESSAGE_DURATION = 126;

	UserCredentials userCredentials;

	public LocalizationEmulatedVMServer(VMServerParams serverParams) {
		super(serverParams);
	}
    
    /**
     * login
     * 
     * @param credentials
     *            user credentials
     * @throws VMServerException
     */
	public void login(UserCredentials credentials) throws VMServerException {

		validateHost();

		// Any user name is accepted; only the password is compared. A null credential or password
		// is rejected instead of throwing a NullPointerException.
		if (credentials != null && credentials.getPassword() != null
				&& credentials.getPassword().equals("12345")) {

			// The messages are rebuilt before the session is created, because the session version
			// depends on the message count. Each login therefore resets all deletions and flag
			// changes.
			initData();
			userCredentials = credentials;

			createSession();
			bLoggedIn = true;

		} else {
			throw new InvalidUserCredentialsException(
					"Incorrect username or password");

		}

	}

	private void createSession() {

		// session version depends on whether any messages are present
		String sessionVersion;
		// "1.0.0" is used while the list holds messages and "1.1.0" once it is empty.
		// createSession is called again from deleteMessages when the list empties, so the two must
		// agree.
		if (messageList.size() > 0) {
			sessionVersion = "1.0.0";
		} else {
			sessionVersion = "1.1.0";
		}

		session = new Session(
				"SJKDFSKDJFH098590834509348534534590SDKJFHSKDJFHKSDJFH",
				userCredentials, currentServer, true, "Server Emulator", 10,
				120, "2015", new TUIRedirectionInfo(false, false, false, false,
						new String[] { "TUIRedirect", "SetupOptions",
								"SubEnrollment", "SubSetPW",
								"SubBroadcastMessage" }), null,
				"JKHSDFJKH348905", 120, sessionVersion, "8.0", 0, 0);
	}

	/**
	 * The message list is kept; the next login rebuilds it anyway.
	 */
	public void logout() throws VMServerException {
		// always logs out successfully
		bLoggedIn = false;
		session = null;
	}

	/**
	 * get a localized string for the given date; the emulator always returns an empty string
	 * @param date date to localize
	 * @return localized date
	 */
	public static String getLocalizedDate(Date date) {
		return "";
	}

	/** Returns duration of the given message */
	private int getMessageDuration(String messageId) {
		int duration = 0;
		// id4, id6 and id8 have no stored duration (-1), so fixed values are returned for them.
		// "recordedAudio" uses the last recording time in seconds; for example, 12345 ms gives 12.
		if (messageId.equals("id4")) {
			// id4 message does not have duration. using default
			return MSG_4_DURATION;
		}
		else if (messageId.equals("id6") || messageId.equals("id8")) {
			return DURATIONLESS_MESSAGE_DURATION;
		}
		else if (messageId.equals("recordedAudio")) {
			// for recording tests
			return (int)recordingDuration/1000;
		}
		
		// get duration for other message id's
		for (int i = 0; i < messageList.size(); i++) {
			Message message = (Message) messageList.elementAt(i);
			if (message.getId().equals(messageId)) {
				// The loop does not stop at the first match. When the same id appears twice, the
				// last entry's duration wins. Returns 0 when the id is not in the list.
				duration = message.getDurationInSecs();
			}
		}
		return duration;
	}

	/**
	 * check if the host access is OK
	 */
	private void validateHost() throws VMServerException {

	}

	/**
	 * check if user is logged in
	 */
	private void validateLogin() {
		// Login is checked only by the delete and flag operations. Reading messages and counts
		// works even without a login.
		if (!bLoggedIn) {
			throw new IllegalStateException("");
		}
	}

	void initData() {
		messageList.removeAllElements();

		// Any later setDate call replaces this time, so date only marks when the list was last
		// rebuilt.
		date = new Date();
		cal.setTime(date);

		// message with no caller name
		messageList.addElement(new Message("id7", null, cal.getTime().getTime(),
				"(555) 010 7000", 
				"id7",
				new MessageFlags(true, true, false, false), 169 * 1000, false, false, MessageType.MSG_TYPE_VM));
		// Each setDate call moves cal to that many days before now, not before the previous date.
		// Messages added after a setDate call share its timestamp until the next call.
		setDate(Calendar.DAY_OF_MONTH, 1);

		messageList.addElement(new Message("id6", "Woodrow Wilson", cal
				.getTime().getTime(), "(555) 010 6000",
				"Woodrow Wilson", new MessageFlags(false, true, true, false), -1, true, false, MessageType.MSG_TYPE_VM));

		setDate(Calendar.DAY_OF_MONTH, 2);

		messageList.addElement(new Message("id2", "Franklin D. Roosevelt", cal
				.getTime().getTime(), "(555) 010 2000",
				"Frank Roosevelt", new MessageFlags(true, false, false, false), 150 * 1000, true, false,
				MessageType.MSG_TYPE_VM));

		setDate(Calendar.DAY_OF_MONTH, 3);

		messageList.addElement(new Message("id3", "Bill Clinton", cal.getTime()
				.getTime(), "(555) 010 3000",
				"William J Clinton", new MessageFlags(false, false, true, false), 5 * 1000, true, false,
				MessageType.MSG_TYPE_VM));

		setDate(Calendar.DAY_OF_MONTH, 4);

		// The list holds ids with the same content under different ids, and several ids appear
		// twice (id53, id54, id68, id21, id32, id28, id45). Lookups and deletes must cope with
		// these duplicates.
		messageList.addElement(new Message("id22", null, cal.getTime().getTime(),
				"(555) 010 3222",
				"J Carter", new MessageFlags(false, false, true, false), 2500, true, false, MessageType.MSG_TYPE_VM));

		setDate(Calendar.DAY_OF_MONTH, 5);

		messageList.addElement(new Message("id44", "Barack Obama", cal
				.getTime().getTime(), "(555) 010 4444",
				"B Obama", new MessageFlags(false, false, true, false), 3500, true, false, MessageType.MSG_TYPE_VM));

		setDate(Calendar.DAY_OF_MONTH, 6);

		messageList.addElement(new Message("id33", null, cal.getTime().getTime(),
				"(555) 010 3333",
				null, new MessageFlags(false, true, false, false), 1500, true, false, MessageType.MSG_TYPE_VM));

		setDate(Calendar.DAY_OF_MONTH, 7);

		messageList.addElement(new Message("id77", "George Bush", cal.getTime()
				.getTime(), "(555) 010 7777",
				"G Bush", new MessageFlags(false, true, false, false), 11500, true, false, MessageType.MSG_TYPE_VM));

		setDate(Calendar.DAY_OF_MONTH, 8);

		messageList.addElement(new Message("id99", "James Madison", cal.getTime().getTime(),
				"(555) 010 9999",
				"J Madison", new MessageFlags(false, true, false, false), 500, true, false, MessageType.MSG_TYPE_VM));

		// message with no date, caller name nor callerid
		messageList.addElement(new Message("id8", 
				null, -1,
				null, null, new MessageFlags(false, false, true, false),-1, true, false, MessageType.MSG_TYPE_VM));

		setDate(Calendar.DAY_OF_MONTH, 9);

		messageList.addElement(new Message("id4", "Abraham Linclon", cal.getTime().getTime(),
				"(555) 010 4000",
				"Ab Lincoln", new MessageFlags(false, true, false, false), -1, true, false, MessageType.MSG_TYPE_VM));

		messageList.addElement(new Message("id51", "John F. Kennedy", cal.getTime()
				.getTime(), "(555) 010 5051",
				"JFK", new MessageFlags(false, false, false, false), 58 * 1000, true, false, MessageType.MSG_TYPE_VM));

		messageList.addElement(new Message("id53", "John F. Kennedy", cal.getTime()
				.getTime(), "(555) 010 5053",
				"JFK", new MessageFlags(false, false, false, false), 58 * 1000, true, false, MessageType.MSG_TYPE_VM));

		messageList.addElement(new Message("id54", null, cal.getTime().getTime(),
				null,
				"JFK", new MessageFlags(false, false, false, false), 58 * 1000, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id68", "Woodrow Wilson", cal
				.getTime().getTime(), "(555) 010 6068",
				"Woodrow Wilson", new MessageFlags(false, true, true, false), 67 * 1000, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id21", "Franklin D. Roosevelt",
				cal.getTime().getTime(), "(555) 010 2021",
				"Frank Roosevelt", new MessageFlags(true, false, false, false), 150 * 1000, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id32", "Bill Clinton", cal.getTime()
				.getTime(), "(555) 010 3032",
				"William J Clinton", new MessageFlags(false, false, true, false), 5 * 1000, true, false, MessageType.MSG_TYPE_VM));

		messageList.addElement(new Message("id28", "Jimmy Carter", cal.getTime()
				.getTime(), "(555) 010 3228",
				"J Carter", new MessageFlags(false, false, true, false), 2500, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id45", "Barack Obama", cal.getTime().getTime(), "(555) 010 4445",
				"B Obama", new MessageFlags(false, false, true, false), 3500, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id53", "John F. Kennedy", cal.getTime()
				.getTime(), "(555) 010 5053",
				"JFK", new MessageFlags(false, false, false, false), 58 * 1000, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id54", null, cal.getTime().getTime(),
				null,
				"JFK", new MessageFlags(false, false, false, false), 58 * 1000, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id68", "Woodrow Wilson", cal.getTime().getTime(), "(555) 010 6068",
				"Woodrow Wilson", new MessageFlags(false, true, true, false), 67 * 1000, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id21", "Franklin D. Roosevelt", cal.getTime().getTime(),
				"(555) 010 2021",
				"Frank Roosevelt", new MessageFlags(true, false, false, false), 150 * 1000, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id32", "Bill Clinton", cal.getTime().getTime(), "(555) 010 3032",
				"William J Clinton", new MessageFlags(false, false, true, false), 5 * 1000, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id28", "Jimmy Carter", cal.getTime().getTime(), "(555) 010 3228",
				"J Carter", new MessageFlags(false, false, true, false), 2500, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id45", "Barack Obama", cal.getTime()
				.getTime(), "(555) 010 4445",
				"B Obama", new MessageFlags(false, false, true, false), 3500, true, false, MessageType.MSG_TYPE_VM));

		messageList.addElement(new Message("id41", null, cal.getTime().getTime(),
				"(555) 010 3341",
				"George W. Bush",
				new MessageFlags(false, true, false, false), 1500, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id73", null, cal.getTime().getTime(),
				"(555) 010 7773",
				null,
				new MessageFlags(false, true, false, false), 11500, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id125", null, cal.getTime().getTime(),
				"(555) 010 9125",
				"J Madison",
				new MessageFlags(false, true, false, false), 500, true, false, MessageType.MSG_TYPE_VM));

		// repeat of some other message
		messageList.addElement(new Message("id47", "Abraham Linclon", cal.getTime().getTime(), "(555) 010 4047",
				"Ab Lincoln", new MessageFlags(false, true, false, false), 13000, true, false, MessageType.MSG_TYPE_VM));

		// ///////////////////////////////////////////////////////////////////////
		// Add receipt messages
		// ///////////////////////////////////////////////////////////////////////

		messageList.addElement(new Message("NDR_Unkown", 
				"John F. Kennedy", 
				cal.getTime().getTime(),
				"(555) 010 5000",
				"JFK", new MessageFlags(false, true, false, false), 58 * 1000, true,	false, MessageType.MSG_TYPE_NDR));


		// Indiv NDR
		messageList.addElement(new Message("NDR_1", 
				"John F. Kennedy", 
				cal.getTime().getTime(),
				"(555) 010 5000",
				"JFK", new MessageFlags(false, true, false, false), 58 * 1000, true,	false, MessageType.MSG_TYPE_NDR));
		
		// DR
		messageList.addElement(new Message("DR", 
				"John F. Kennedy", 
				cal.getTime().getTime(),
				"(555) 010 5000",
				"JFK", new MessageFlags(false, true, false, false), 58 * 1000, true,	false, MessageType.MSG_TYPE_DR));

	
		// Indiv NDR
		messageList.addElement(new Message("NDR_2", 
				"John F. Kennedy", 
				cal.getTime().getTime(),
				"(555) 010 5000",
				"JFK", new MessageFlags(false, true, false, false), 58 * 1000, true,	false, MessageType.MSG_TYPE_NDR));

		
		// RR
		messageList.addElement(new Message("RR", "John F. Kennedy", cal.getTime().getTime(), "(555) 010 5000",
				"JFK", new MessageFlags(false, true, false, false), 58 * 1000, true,	false, MessageType.MSG_TYPE_RR));
		
		// NDR with 50 recipients
		messageList.addElement(new Message("NDR_50_recipients", "John F. Kennedy", cal.getTime()
				.getTime(), "(555) 010 5000",
				"JFK", new MessageFlags(false, true, false, false), 58 * 1000, true,	false, MessageType.MSG_TYPE_NDR));


	}

	/**
	 * val counts back from the current system time in the given unit; for example, DAY_OF_MONTH
	 * with 2 sets cal to now minus 172800000 ms. Any other unit throws IllegalArgumentException.
	 */
	public void setDate(int unit, int val) {

		long newDateTime;
		long currTime = System.currentTimeMillis();

		switch (unit) {
		case Calendar.HOUR: // Calendar.HOUR = 10
			// The 1L factor makes the multiplication use long, so large values do not overflow
			// int.
			newDateTime = currTime - 1L * val * 60 * 60 * 1000;
			break;
		case Calendar.DAY_OF_MONTH: // Calendar.DAY_OF_MONTH = 5
			newDateTime = currTime - 1L * val * 24 * 60 * 60 * 1000;
			break;
		case Calendar.MINUTE: // Calendar.MINUTE = 12
			newDateTime = currTime - 1L * val * 60 * 1000;

			break;
		default:
			throw new IllegalArgumentException("illegal arg");
		}
		cal.setTime(new Date(newDateTime));

		Log.debug("VMServerEmulator", "Date set to: " + cal.getTime().toString());
	}

	public boolean isKeepMeLoggedIn() {
		return true;
	}

	/** returns message counts */
	public MessageCount getMessageCounts() throws VMServerException {

		int newUrgent = 0;
		int newNormal = 0;
		int oldUrgent = 0;
		int oldNormal = 0;
		int newRecManiests = 0;

		// count messages by state
		for (int i = 0; i < messageList.size(); i++) {
			Message m = (Message) messageList.elementAt(i);

			if (m.getFlags().isNew()) {
				// Receipts count separately only while they are new. Old receipts fall into the
				// old urgent or old normal counts, which are not passed on.
				if (MessageType.isReceipt(m.getType())) {
					newRecManiests++;
				}				
				else if (m.getFlags().isUrgent()) {
					newUrgent++;
				} else {
					newNormal++;
				}
			} else {
				if (m.getFlags().isUrgent()) {
					oldUrgent++;
				} else {
					oldNormal++;
				}
			}

		}
		// The total includes receipts and duplicates. Only new non-receipt messages form the
		// second count.
		MessageCount messageCount = new MessageCount(messageList.size(),
				newUrgent + newNormal, 
				newRecManiests
				);
		return messageCount;
	}

	protected boolean isConnected() throws VMServerException {
		return true;
	}

	/**
	 * returns list of messages
	 * 
	 * @param offset
	 *            display range starting index
	 * @param max
	 *            max number of messages needed
	 */
	public Messages getMessages(int offset, int max, MsgFilterType filterType, MsgSortType msgSortType) throws VMServerException {

		int newSize = max;

		// When fewer than max messages remain after offset, the result is shortened. An offset
		// past the end makes newSize negative, and the array allocation below then throws.
		if (newSize > messageList.size() - offset) {
			newSize = messageList.size() - offset;

			Log.debug(
					"VMServerEmulator",
					"Adjusted size : login" + offset + " max=" + max + " v.size()=" + messageList.size() + " newSize="
							+ newSize);
		}

		Message[] messages = new Message[newSize];

		for (int i = 0; i < newSize; i++) {
			messages[i] = (Message) messageList.elementAt(offset + i);
		}

		Log.debug("VMServerEmulator",
					"getMessages " + offset + " max=" + max + " v.size()=" + messageList.size() + " newSize=" + newSize);

		return new Messages(messages);
	}

	/**
	 * deletes messages from the vmserver
	 * 
	 * @param msgs
	 *            message list
	 */
	public void deleteMessages(Messages msgs, MsgDeleteType deleteType) throws VMServerException {

		validateLogin();

		// m is stepped back after each removal so that the element shifted into index m is checked
		// too. Every stored copy that equals a requested message is removed, including duplicate
		// entries.
		for (int m = 0; m < messageList.size(); m++) {
			Message message = (Message) messageList.elementAt(m);
			for (int i = 0; i < msgs.length(); i++) {
				if (message.equals(msgs.get(i))) {
					messageList.removeElementAt(m);
					// recheck the element that moved into this index
					m--;
					break;
				}
			}
		}

		// session version depends on whether any messages remain
		if (messageList.isEmpty()) {
			createSession();
		}
	}

	public void hangupCall() throws VMServerException {

	}

	/** Sets flags on the given messages. */
	public void setMessageFlags(Messages msgs, MessageFlags flags) throws VMServerException {

		validateLogin();

		for (int m = 0; m < messageList.size(); m++) {
			Message message = (Message) messageList.elementAt(m);
			for (int i = 0; i < msgs.length(); i++) {

				if (message.equals(msgs.get(i))) {
					// The flags are copied onto both the caller's message and the stored one, so
					// the caller's view matches without fetching again.
					msgs.get(i).getFlags().setNew(flags.isNew());
					msgs.get(i).getFlags().setPrivate(flags.isPrivate());
					msgs.get(i).getFlags().setRequestHeardReceipt(flags.isRequestHeardReceipt());
					msgs.get(i).getFlags().setUrgent(flags.isUrgent());
					
					message.getFlags().setNew(flags.isNew());
					message.getFlags().setPrivate(flags.isPrivate());
					message.getFlags().setRequestHeardReceipt(flags.isRequestHeardReceipt());
					message.getFlags().setUrgent(flags.isUrgent());
				}
			}
		}
	}

	/**
	 * gets extra properties (duration, attachments) of the given message
	 */
	public ExtraMessageProperties getExtraMessageProperties(Message msg) throws VMServerException {

		String[] attachmentList = new String[] { "attach1.jpg", "attach2.jpg", "attach3.doc" };

		// The duration is given here in milliseconds for every message (for example 90*1000 for
		// id4); other messages scale getDurationInSecs by 1000.
		if (msg.getId().equals("id4")) {
			// return message 4 without attachments
			return new ExtraMessageProperties(MSG_4_DURATION*1000, null);
		} else if (msg.getId().equals("id6") || msg.getId().equals("id8")) {
			// return messages 6 and 8 with duration and attachments
			return new ExtraMessageProperties(DURATIONLESS_MESSAGE_DURATION*1000, attachmentList);
		} else {
			return new ExtraMessageProperties(msg.getDurationInSecs()*1000, null);
		}
	}

	/**
	 * refreshes current login session by reconnecting to server certain request made
	 * from the user expect the server to be connected e.g. retrieve message after a
	 * set interval, pearl chain and certain actions during active call
	 */
	public void refreshLogin() throws VMServerException {

	}

	/** Starts playing a message */
	public PlayInfo playMessage(String msgId, long startPos, long volume, long speed,
			boolean bUseSpeaker, Action interruptAction) throws VMServerException {
		Log.info("VMServerEmulator", "**** VMServerEmulator playMessage ****\n parameters : ");
		Log.info("VMServerEmulator", "message : " + msgId);
		Log.info("VMServerEmulator", "startPosition : " + startPos);
		Log.info("VMServerEmulator", "volume : " + volume);
		Log.info("VMServerEmulator", "speed : " + speed);

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		PlayInfo playInfo = null;

		// The action runs before the timing starts, so the time it takes is not counted in the
		// duration.
		interruptAction.runAction();

		long startTime = System.currentTimeMillis();
		
		bPause = false;
		// The loop exits only when stopMessage sets bPause, possibly from another thread, or when
		// the end of the message is reached. bPause is reset just above so that a stop from an
		// earlier call does not end this one at once.
		while (!bPause) {
		     
			long loopStartTime = System.currentTimeMillis();
            
            // Playback ends once the position reaches the message length in milliseconds;
            // getMessageDuration returns seconds, so it is scaled by 1000. Example: id4 has 90 s,
            // so playback stops once startPos reaches 90000. An unknown id gives 0, so playback
            // returns at once with status 0.
            if (startPos >= getMessageDuration(msgId)*1000) {
                // natural end of message reached 
                break;
            }
            
			try {
				// simulate playback until stopMessage is called
				Thread.sleep(100);
				
				Log.debug("VMServerEmulator","VMServerEmulator : playMessage : startPosition : "
																+ startPos);
				// The position advances by the wall time the sleep really took, not a fixed 100
				// ms, so it can overshoot the end slightly before the next check.
				startPos += (System.currentTimeMillis() - loopStartTime); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		long duration = System.currentTimeMillis() - startTime;
		
        Log.info("VMServerEmulator", "**** VMServerEmulator returning : ");
        Log.info("VMServerEmulator", "startPosition : " + startPos);
		Log.info("VMServerEmulator", "duration : " + duration);

        // bPause tells the two exits apart: status 3 when stopMessage ended playback, status 0
        // when the end of the message was reached.
        if (bPause) {
    		// Order of parameters : startPosition, duration of playback, status (interrupted)
    		playInfo = new PlayInfo(startPos, duration, 3);
        }  
        else {
    		// Order of parameters : startPosition, duration of playback, status (success)
    		playInfo = new PlayInfo(startPos, duration, 0);
        }  
		return playInfo;
	}

	/**
	 * closes message currently opened via an earlier playMessage/forwardMessage/
	 * reviewMessage call
	 */
	public void stopMessage(boolean bSinglePageOnly) throws VMServerException {
		Log.info("VMServerEmulator", "**** VMServerEmulator closeMessage ****");

		bPause = true;
	}
	
	public String getUserDisplayName(){
		return "John Smith";		
	}

	public int getSpeed() throws VMServerException {
		return speed;
	}

	public void setSpeed(int speed) throws VMServerException {
		this.speed = speed;
	}

	/** Record New or Append mode */
	public RecordInfo recordMessage(RecordMode recordMode, long startPos, Action interruptAction)
			throws VMServerException {

		Log.info("VMServerEmulator", "**** VMServerEmulator recordMessage ****\n parameters : ");
		Log.info("VMServerEmulator", "recordMode : " + recordMode);
		Log.info("VMServerEmulator", "startPosition : " + startPos);

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		RecordInfo recordInfo = null;

		interruptAction.runAction();

		long startTime = System.currentTimeMillis();
		
		bPause = false;
		// Recording runs until stopMessage sets bPause or until five minutes (300000 ms) have
		// passed, whichever comes first.
		while (!bPause && ((System.currentTimeMillis()-startTime) < 5*60*1000)) {
			try {
				// simulate recording until stopMessage is called
				Thread.sleep(100);
				
				Log.debug("VMServerEmulator",
						"VMServerEmulator : recordMessage: record time : " + (System.currentTimeMillis()-startTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// This is kept so that getMessageDuration can report the length of "recordedAudio" in
		// later playback. Until the first recording it stays -1.
		recordingDuration = System.currentTimeMillis() - startTime;

		Log.info("VMServerEmulator", "**** VMServerEmulator returning : ");

		Log.info("VMServerEmulator", "startPosition : " + startPos);
		Log.info("VMServerEmulator", "duration : " + recordingDuration);
		
        // Status 3 means stopMessage ended the recording; status 0 means the five minute limit was
        // reached.
        if (bPause) {
    		recordInfo = new RecordInfo("recordedAudio", recordingDuration, recordingDuration, 
    				3);
        }
        else { // if duration exceeds 5 minutes
            recordInfo = new RecordInfo("recordedAudio", recordingDuration, recordingDuration, 
                    0);
        }

		return recordInfo;
	}

	/** Forwards the given message to given list of recipients */
	public void forwardMessage(Message msg, String text, MessageFlags flags, User[] recipients) throws VMServerException {
	}

	/** Sends a message reply to the sender and given list of cc recipients */
	public void replyMessage(Message msg, String text, MessageFlags flags, User[] carbonCopyRecipients) throws VMServerException {

	}

	/**
	 * Sends a message to the given list of recipients
	 * @param flags Properties of message
	 */
	public void sendMessage(String msg, MessageFlags flags, User[] recipients) 
													throws VMServerException {
	}

	/**
	 * search for a recipient in the user directory
	 * 
	 * @return list of users matching the given name
	 */
	public User[] searchRecipient(String name, boolean wantAutocomplete, long timeout) 
			throws VMServerException {
		// "xyz" and "123" return an empty array, so the no-results case can be tested. Any other
		// name, even one that does not match, returns the same eight users.
		if (name.equals("xyz") || name.equals("123")) {
			return new User[0];
		} else {

			User[] recipientList = null;

			recipientList = new User[8];
			recipientList[0] = new User("xxxx1112231", "Anthony Gonzales", null, "agonzales");
			recipientList[1] = new User("yyyy5566772", "Anthony Rodrigues", null,"arodrigues");
			recipientList[2] = new User("yyyy5566773", "Antoine Burke", null,"aburke");
			recipientList[3] = new User("yyyy5566774", "Antoine Walker",null, "awalker");
			recipientList[4] = new User("yyyy5566775", "Kelly Anderson", null,"kandeson");
			recipientList[5] = new User("yyyy5566776", "Ralph Anderson", null,"randerson");
			recipientList[6] = new User("yyyy5566777", "Thomas Mark Anderson", null,"tanderson");
			recipientList[7] = new User("yyyy5566778", "Zack Anderson",null, "zanderson");

			return recipientList;
		}
	}
	
	/**
	 * get the sender and recipient user info for the PIM message
	 * 
	 * @param msg the pim message
	 * @return array of sender and recipient user info
	 * @throws VMServerException if an error occurs
	 */
	public User[] getSenderAndRecipientUserInfo(Message msg) throws VMServerException{
		User[] senderRecipientList = new User[3];
		
		// Slots stay null when no stored message equals msg. With duplicate entries, the last
		// match fills the array.
		for (int i = 0; i < messageList.size(); i++) {
			if (msg.equals((Message) messageList.elementAt(i))) {
				Message message = (Message) messageList.elementAt(i);
				senderRecipientList[0] =  new  User("xxxxx11111" , message.getFromUserName(), message.getFromCallerID(), message.getFromUserName());
				senderRecipientList[1] =  new  User("yyyyy22222" , "John Smith", "6666", "jsmith");
				senderRecipientList[2] =  new  User("zzzzz33333" , "Joe Doe","1234", "jdoe" );
			}
		}
		
		return senderRecipientList;
	}
	
	/** Runs the given conversation, logging the elapsed time once a second */
	public void runConversation(String conversation) throws VMServerException {
		long currTime = System.currentTimeMillis();
		// This runs ten one-second steps, so the call blocks for about ten seconds.
		for (int i = 0; i < 10; i++) {
			Log.info("VMServerEmulator", "Running Conversation : " + conversation + " elapsed Time (ms): "
					+ (System.currentTimeMillis() - currTime));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	 /**
     * connect a preemptive trap call. If a message playback is in progress, the
     * caller hears an interrupt
     * 
     * @throws VMServerException
     */
	public void connectPreemptiveTrapCall() throws VMServerException {
	    
	}
	
    /**
     * indicates start of a session keep alive
     */
    public void startSessionKeepAlive() {

    }
    
    /**
     * closes any open connections to the vmserver
     */
    public void closeAnyOpenConnections() {
    	
    }
    
    /**
     * helper method to empty deleted items from the VM Server
     * 
     * @throws VMServerException if an error occurs
     */
    public void emptyDeletedItems() throws VMServerException {
    }
    
    /**
     * Only the receipt ids listed here are accepted, including NDR_3, which initData never adds.
     * Any other id throws IllegalArgumentException.
     */
    public ReceiptProperties getReceiptProperties(Message msg) throws VMServerException { 
        
        if (msg.getId().equals("NDR_1")) {
            return new ReceiptProperties(new String[] {"Michael Jackson"}, 
                                         new String[] {"4.2.2"});
        }
        else if (msg.getId().equals("NDR_2")) {
            return new ReceiptProperties(new String[] {"Michael Jackson", "Elvis Presley", "Frank Sinatra"}, 
                                        new String[] { "4.2.2", "4.2.4", "4.2.2"});
        }
        else if (msg.getId().equals("NDR_3")) {
            return new ReceiptProperties(new String[] {"Michael Jackson", "Elvis Presley", "Frank Sinatra"}, 
                                         new String[] {"4.2.2", "4.2.2", "4.2.2"});
        }
        else if (msg.getId().equals("RR")) {
            return new ReceiptProperties(new String[] { "Michael Jackson", "Elvis Presley"}, 
                                         new String[] { "",""});
        } 
        else if (msg.getId().equals("DR")) {
            return new ReceiptProperties(new String[] {"Elvis Presley"}, 
                                         new String[] { ""});
        } 
        else if (msg.getId().equals("NDR_50_recipients")) {
            // This builds 50 recipients, named "Michael Jackson 0" to "Michael Jackson 49", each
            // with the same code.
            int numRec = 50;
            String[] recipientName = new String[numRec];
            String[] errorCode = new String[numRec];

            for(int i =0; i< numRec; i++){
                recipientName[i] = "Michael Jackson " + i;
                errorCode[i] = "4.2.2";
            }
             
            return new ReceiptProperties(recipientName, errorCode);
        }
        else if (msg.getId().equals("NDR_Unkown")) {
            return new ReceiptProperties(new String[] {"Michael Jackson", "Elvis Presley", "Frank Sinatra"}, 
                                         new String[] {"4.2.2", "4.2.4", "9.1.1"});
        }
        else { 
            throw new IllegalArgumentException("Invalid arg");
        }
    }
}
