/*
 * Emulates a voice-mail server in memory so the app layer can run without a real host. login
 * checks the password against a fixed string, rebuilds the in-memory message list through initData
 * and opens a canned Session. The listing, counting, flag and delete methods then read or edit
 * that shared Vector, and only the delete and flag calls require an active login. playMessage and
 * recordMessage block the calling thread in 100 ms sleep loops that end at a time limit or when
 * stopMessage, called from another thread, sets the shared pause flag. The length of the latest
 * recording is kept so a later playMessage of the recorded id runs for that long.
 */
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
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.Action;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Software emulation of the VMServer. Supports an emulated data flow scenario
 */
public class EmulatedVMServer extends VMServer
{

    /**
     * In-memory mailbox of Message objects. initData fills it, deleteMessages removes from it,
     * setMessageFlags replaces entries in it, and getMessages returns slices of it in insertion
     * order.
     */
    Vector messageList = new Vector();

    /**
     * Set by login and cleared by logout. validateLogin throws IllegalStateException while it is
     * false.
     */
    boolean bLoggedIn = false;

    /**
     * Only stored and returned by setSpeed and getSpeed. The speed argument of playMessage is a
     * separate value.
     */
    int speed = 100;

    /**
     * Shared between the play and record loops and stopMessage. Each loop resets it to false
     * before it starts, and stopMessage sets it to true to end whichever loop is running.
     */
    private boolean bPause = false;

    /**
     * Length in milliseconds of the last recording, or -1 until recordMessage has finished once.
     * getMessageDuration turns it into seconds for the "recordedAudio" id.
     */
    private long recordingDuration = -1;

    /**
     * Working calendar that setDate moves. initData reads its time for each message timestamp.
     */
    Calendar cal = Calendar.getInstance();

    /**
     * Wall-clock time captured at the start of initData and used as the timestamp of the first
     * fixed message.
     */
    Date date;	

    /**
     * Durations in seconds that getMessageDuration and getExtraMessageProperties report for id4
     * and id6, whose messages are built with a duration of -1.
     */
    private static final int MSG_4_DURATION = 90;

    private static final int DURATIONLESS_MESSAGE_DURATION = 126;


    /**
     * Constructor
     *
     * @param currentServer VMServer initialization parameters
     */
    public EmulatedVMServer(VMServerParams currentServer)
    {
        super( currentServer );
    }

    /**
     * A repeated login rebuilds the mailbox from scratch, so any deletions or flag changes made in
     * an earlier session are lost.
     */
    public void login(UserCredentials userCredentials) throws VMServerException
    {
        validateHost ();
        // A null credentials object or a null password fails the same way as a wrong one.
        if (userCredentials == null || userCredentials.getPassword() == null || !userCredentials.getPassword().equals("12345"))
        {
            throw new InvalidUserCredentialsException("Incorrect username or password");
        }
        // Clearing before initData keeps repeated logins from appending a second copy of every
        // message.
        messageList.removeAllElements();
        initData();

        String emulatorCapabilities = "";

        // The same flag also drives isReceiptsSupported, so the capability string and receipt
        // support change together.
        if (VMServerProperties.SERVER_EMULATOR_NDR_CXN80_SUPPORT)
        {
            emulatorCapabilities = "1.1.0";
        }
        else
        {
            emulatorCapabilities = "1.0.0";
        }

        session = new Session("SJKDFSKDJFH098590834509348534534590SDKJFHSKDJFHKSDJFH", userCredentials,
                        currentServer, true, "Server Emulator", 10, 120, "2015", new TUIRedirectionInfo(false, false,
                                        false, false, new String[] { "TUIRedirect" }), null, "JKHSDFJKH348905", 120,
                        "8.0", emulatorCapabilities, 0, 0);
        // Set only after the Session is built, so a failed credential check leaves the previous
        // login state untouched.
        bLoggedIn = true;
    }

    /**
     * After this, deleteMessages and setMessageFlags throw IllegalStateException until the next
     * login.
     */
    public void logout() throws VMServerException
    {
        bLoggedIn = false;
        session = null;
    }

    /**
     * Returns seconds. A match is tried first against the fixed ids id4 and id6 and the
     * "recordedAudio" id, and only then against the stored list. An unknown id gives 0, so
     * playMessage ends straight away.
     */
    private int getMessageDuration(String messageID)
    {
        int retVal = 0;
        if (messageID.equals("id4"))
        {
            retVal = MSG_4_DURATION;
        }
        else if (messageID.equals("id6"))
        {
            retVal = DURATIONLESS_MESSAGE_DURATION;
        }
        else if (messageID.equals("recordedAudio"))
        {// special case for record audio
            // The cast binds before the division, so milliseconds become whole seconds. For
            // example, 12,340 ms gives 12, and the initial -1 gives 0.
            retVal = (int) recordingDuration / 1000;
        }
        else
        {
            // No break, so if several stored messages share the id, the last one wins.
            for (int i = 0; i < messageList.size(); i++)
            {
                Message m = (Message) messageList.elementAt(i);
                if (m.getId().equals(messageID))
                {
                    retVal = m.getDurationInSecs();
                }
            }
        }
        return retVal;
    }

    private void validateHost() throws VMServerException
    {
    }


    /**
     * Guards the methods that change the mailbox. getMessages and getMessageCounts do not call it.
     */
    private void validateLogin()
    {
        if (!bLoggedIn)
        {
            throw new IllegalStateException("");
        }
    }

    /**
     * Builds the mailbox in one of two layouts chosen by
     * VMServerProperties.SERVER_EMULATOR_LARGE_MSG_COUNT. Each timestamp comes from whatever
     * setDate last left in cal.
     */
    void initData()
    {
        date = new Date();
        cal.setTime(date);
        // Large layout: ids id0 to id99, all stamped with the current time. The even ones are new
        // and not urgent, and the odd ones are read and urgent, so 50 of the 100 count as new.
        if (VMServerProperties.SERVER_EMULATOR_LARGE_MSG_COUNT)
        {
            // just create a bunch of messages for the moment
            setDate(Calendar.DAY_OF_MONTH, 0);
            for (int i = 0; i < 100; i++)
            {
                boolean isNew = false;
                boolean isUrgent = true;
                if (i % 2 == 0)
                {
                    isNew = true;
                    isUrgent = false;
                }

                messageList.addElement(new Message("id" + i, "js: " + i, cal.getTime().getTime(), null, null,
                                new MessageFlags(isNew, isUrgent, false, false), 902000, true, false,
                                MessageType.MSG_TYPE_VM));
            }
        }
        else
        {

            // Fixed layout: 13 messages whose ages grow from now up to 62 days. Seven are ordinary
            // voice messages, and six are receipt-type messages whose ids getReceiptProperties
            // recognises.
            cal.setTime(date);
            messageList.addElement(new Message("id8", "Ronald Reagan", cal.getTime().getTime(), "(408) 902 8000",
                            "Ron Regan", new MessageFlags(true, true, false, false), 25000, true, false,
                            MessageType.MSG_TYPE_VM));

            cal.setTime(date);
            // setDate always measures back from the current clock, not from cal, so the MINUTE
            // call replaces the HOUR one and id7 ends up stamped 36 minutes before now.
            setDate(Calendar.HOUR, 4);
            // set minutes back
            setDate(Calendar.MINUTE, 36);
            messageList.addElement(new Message("id7", null, cal.getTime().getTime(), "(408) 902 7000", "id7",
                            new MessageFlags(true, true, false, false), 169000, false, false, MessageType.MSG_TYPE_VM));
            cal.setTime(date);
            setDate(Calendar.DAY_OF_MONTH, 1);
            messageList.addElement(new Message("id6", "Woodrow Wilson", cal.getTime().getTime(), "(408) 902 6000",
                            "Woodrow Wilson", new MessageFlags(false, true, true, false), -1, true, false,
                            MessageType.MSG_TYPE_VM));
            // Each DAY_OF_MONTH offset is counted from now, not from the previous message. id2 is
            // 2 days old, id3 is 3 days old and id4 is 7 days old.
            setDate(Calendar.DAY_OF_MONTH, 2);
            messageList.addElement(new Message("id2", "Franklin D. Roosevelt", cal.getTime().getTime(), "(408) 902 2000",
                            "Frank Roosevelt", new MessageFlags(true, false, false, false), 150000, true, false,
                            MessageType.MSG_TYPE_VM));
            setDate(Calendar.DAY_OF_MONTH, 3);
            messageList.addElement(new Message("id3", "Bill Clinton", cal.getTime().getTime(), "(408) 902 3000",
                            "William J Clinton", new MessageFlags(false, false, true, false), 5000, true, false,
                            MessageType.MSG_TYPE_VM));
            setDate(Calendar.DAY_OF_MONTH, 7);
            messageList.addElement(new Message("id4", "Abraham Linclon", cal.getTime().getTime(), "(408) 902 4000",
                            "Ab Lincoln", new MessageFlags(false, true, false, false), -1, true, false,
                            MessageType.MSG_TYPE_VM));
            // The six receipt messages that follow reuse this 62-day-old time, because cal is not
            // moved again.
            setDate(Calendar.DAY_OF_MONTH, 62);
            messageList.addElement(new Message("id5", "John F. Kennedy", cal.getTime().getTime(), "(408) 902 5000",
                            "JFK", new MessageFlags(false, false, false, false), 58000, true, false,
                            MessageType.MSG_TYPE_VM));
            
            // Each id here must match a branch in getReceiptProperties, which throws for ids it
            // does not know.
            messageList.addElement(new Message("NDR_Unkown", "John F. Kennedy", cal.getTime().getTime(), "(408) 902 5000",
                            "JFK", new MessageFlags(false, false, false, false), 58000, true, false,
                            MessageType.MSG_TYPE_NDR));
            messageList.addElement(new Message("NDR_1", "John F. Kennedy", cal.getTime().getTime(), "(408) 902 5000",
                            "JFK", new MessageFlags(false, false, false, false), 58000, true, false,
                            MessageType.MSG_TYPE_NDR));
            messageList.addElement(new Message("DR", "John F. Kennedy", cal.getTime().getTime(), "(408) 902 5000",
                            "JFK", new MessageFlags(false, false, false, false), 58000, true, false,
                            MessageType.MSG_TYPE_DR));
            messageList.addElement(new Message("NDR_2", "John F. Kennedy", cal.getTime().getTime(), "(408) 902 5000",
                            "JFK", new MessageFlags(false, false, false, false), 58000, true, false,
                            MessageType.MSG_TYPE_NDR));
            messageList.addElement(new Message("RR", "John F. Kennedy", cal.getTime().getTime(), "(408) 902 5000",
                            "JFK", new MessageFlags(false, false, false, false), 58000, true, false,
                            MessageType.MSG_TYPE_RR));
            messageList.addElement(new Message("NDR_50_recipients", "John F. Kennedy", cal.getTime().getTime(),
                            "(408) 902 5000", "JFK", new MessageFlags(false, false, false, false), 58000, true, false,
                            MessageType.MSG_TYPE_NDR));

        }
    }


    /**
     * Sets cal to the current time minus delta units. Only Calendar.DAY_OF_MONTH, HOUR and MINUTE
     * are accepted, and any other field throws IllegalArgumentException.
     */
    public void setDate( int value, int delta )
    {
        long time = 0;
        long timeDif = 0;
        long longTime = System.currentTimeMillis();
        switch (value)
        {
            case Calendar.DAY_OF_MONTH:
            {
                // The 24L forces long arithmetic. 62 days is 5,356,800,000 ms, which exceeds the
                // int maximum of 2,147,483,647.
                timeDif = delta * 24L * 60 * 60 * 1000;
                time = longTime - timeDif;
                break;
            }
            case Calendar.HOUR:
            {
                // Int arithmetic here. A delta of 4 gives 14,400,000 ms.
                timeDif = delta * 60 * 60 * 1000;
                time = longTime - timeDif;
                break;
            }
            case Calendar.MINUTE:
            {
                timeDif = delta * 60 * 1000;
                time = longTime - timeDif;
                break;
            }
            default:
            {
                throw new IllegalArgumentException("illegal arg");
            }
        }
        // This local shadows the date field, so the timestamp saved by initData is not changed.
        Date date = new Date(time);
        cal.setTime(date);
        Log.debug("VMServerEmulator", "Date set to: " + cal.getTime().toString());
    }

    public boolean isKeepMeLoggedIn()
    {
        return true;
    }

    /**
     * Returns the total count, the new count and a fixed 2 for the third value. With the fixed
     * layout, only id8, id7 and id2 are built with the new flag, giving 13 total and 3 new.
     */
    public MessageCount getMessageCounts() throws VMServerException
    {
        int totalNewUrgent = 0;
        int totalNewNonUrgent = 0;
        int totalReadUrgent = 0;
        int totalReadNonUrgent = 0;
        // have to figure out what these should be
        int totalLTM = 2;

        for (int i = 0; i < messageList.size(); i++)
        {
            Message m = (Message) messageList.elementAt(i);
            if (m.getFlags().isNew())
            {
                if (m.getFlags().isUrgent())
                    totalNewUrgent++;
                else
                    totalNewNonUrgent++;
            }
            else
            {
                if (m.getFlags().isUrgent())
                    totalReadUrgent++;
                else
                    totalReadNonUrgent++;
            }
        }
        // The new count sums both urgency buckets. The read totals are tallied but not passed on.
        return new MessageCount(messageList.size(), totalNewUrgent + totalNewNonUrgent, totalLTM);
    }

    protected boolean isConnected() throws VMServerException
    {
        return true;
    }

    /**
     * Returns a slice of the list in stored order. The filter and sort arguments have no effect.
     */
    public Messages getMessages(int startIndex, int lengthIndex, MsgFilterType filterType, MsgSortType sortType)
                    throws VMServerException
    {
        int newSize = lengthIndex;
        // The length is clamped to what remains after startIndex. With 13 messages, start 10 and
        // length 5, newSize becomes 3 and entries 10 to 12 are returned.
        if (newSize > messageList.size() - startIndex)
        {
            newSize = messageList.size() - startIndex;
            Log.debug("VMServerEmulator", "Adjusted size : getMessages: start=" + startIndex + " max=" + lengthIndex
                            + " v.size()=" + messageList.size() + " newSize=" + newSize);
        }
        Message[] m = new Message[newSize];
        for (int i = 0; i < newSize; i++)
        {
            m[i] = (Message) messageList.elementAt(startIndex + i);
        }
        return new Messages(m);
    }

    /**
     * Matches stored entries against the given ones with Message.equals. Given messages that are
     * not in the list are ignored, and deleteType has no effect.
     */
    public void deleteMessages(Messages messages, MsgDeleteType deleteType) throws VMServerException
    {
        validateLogin();
        for ( int i = 0; i < messageList.size(); i++ )
        {
            Message toDelete = (Message)messageList.elementAt( i );
            for ( int j = 0; j < messages.length(); j++ )
            {
                if (toDelete.equals( messages.get(j) ))
                {
                    messageList.removeElementAt( i );
                    // revisit the element that moved into this slot
                    i--;
                    break;
                }
            }
        }
    }

    public void hangupCall() throws VMServerException
    {
    }

    /**
     * Each matching entry is replaced in place by a copy built with the Message copy constructor.
     * The list keeps its order and length.
     */
    public void setMessageFlags(Messages messages, MessageFlags flags) throws VMServerException
    {
        validateLogin();
        for (int i = 0; i < messageList.size(); i++)
        {
            Message m = (Message) messageList.elementAt(i);
            for (int j = 0; j < messages.length(); j++)
            {
                if (m.equals(messages.get(j)))
                {
                    Message newM = new Message((Message) messageList.elementAt(i));
                    messageList.setElementAt(newM, i);
                }
            }
        }
    }

    /**
     * Picks the duration and attachments per message. Messages longer than 100 seconds get three
     * attachment names, while messages without a duration get fixed values for id4 and id6. Every
     * other case falls back to the message's own duration with no attachments.
     */
    public ExtraMessageProperties getExtraMessageProperties(Message message) throws VMServerException
    {
        ExtraMessageProperties retVal = null;
        String[] attachments = { "attach1.jpg","attach2.jpg","attach3.doc" };
        // A 150-second message takes this branch and gets 150,000 ms plus the attachments. A
        // 25-second one falls through to the fallback below.
        if (message.hasDuration())
        {
            if (message.getDurationInSecs() > 100)
            {
                retVal = new ExtraMessageProperties(message.getDurationInSecs() * 1000, attachments);
            }
        }
        else
        {
            if (message.getId().equals("id4"))
            {
                retVal = new ExtraMessageProperties(MSG_4_DURATION * 1000, null);
            }
            else if (message.getId().equals("id6"))
            {
                // emulate duration less message
                retVal = new ExtraMessageProperties(DURATIONLESS_MESSAGE_DURATION * 1000, attachments);
            }
        }
        // Reached for messages of 100 seconds or less, and for messages without a duration other
        // than id4 and id6.
        if (retVal == null)
        {
            retVal = new ExtraMessageProperties(message.getDurationInSecs() * 1000, null);
        }

        return retVal;

    }

    public void refreshLogin() throws VMServerException
    {
    }

    /**
     * Blocks the caller until the message has played through or stopMessage is called from another
     * thread. Position is tracked in milliseconds against getMessageDuration converted to
     * milliseconds. The speed parameter shadows the field and is only logged, and volume and spin
     * are only logged or unused.
     */
    public PlayInfo playMessage( String messageID, long offset, long volume, long speed, boolean spin, Action r )
                    throws VMServerException
    {
        Log.info("VMServerEmulator", "**** VMServerEmulator playMessage ****\n parameters : ");
        Log.info("VMServerEmulator", "message : " + messageID);
        Log.info("VMServerEmulator", "startPosition : " + offset);
        Log.info("VMServerEmulator", "volume : " + volume);
        Log.info("VMServerEmulator", "speed : " + speed);
        long startPosition = offset;
        long currentTime = 0;
        long elapsedDuration = 0;
        try
        {
            // Emulate how long it takes to actually start playing (negotiate with server, etc.)
            Thread.sleep( 500 );
        }
        catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }

        // Notify the system we are playing
        r.runAction();

        // This is important for pausing
        long startTime = System.currentTimeMillis();
        // Clearing the flag here means only stopMessage calls made after this point end the loop.
        bPause = false;

        // enter loop
        while (!bPause)
        {
            // Record the time at the start of the loop
            currentTime = System.currentTimeMillis();
            // check to make sure we haven't played to the end of the message
            if (startPosition >= getMessageDuration( messageID ) * 1000)
            {
                break;
            }
            try
            {
                // play 100 milliseconds at a time
                Thread.sleep( 100 );
                Log.debug("VMServerEmulator", "VMServerEmulator : playMessage : startPosition : " + startPosition);
                // Advances by the time that actually passed rather than a flat 100 ms, so the
                // position tracks the wall clock even when sleep overshoots.
                startPosition += (System.currentTimeMillis() - currentTime);
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
        // Measured from just after runAction, so the 500 ms start-up delay is not included.
        elapsedDuration = System.currentTimeMillis() - startTime;

        Log.info("VMServerEmulator", "**** VMServerEmulator returning : ");
        Log.info("VMServerEmulator", "startPosition : " + startPosition);
        Log.info("VMServerEmulator", "duration : " + elapsedDuration);

        if (bPause)
        {
            // if we are pausing send a custom stop reason
            return new PlayInfo( startPosition, elapsedDuration, 3 );
        }
        // TODO -- use flag encapsulated somewhere for endOfMsg instead of "0"
        return new PlayInfo( startPosition, elapsedDuration, 0 );
    }

    /**
     * Only sets the shared flag. The running play or record loop notices it within about 100 ms
     * and returns stop code 3. The close argument has no effect.
     */
    public void stopMessage(boolean close) throws VMServerException
    {
        Log.info("VMServerEmulator", "**** VMServerEmulator closeMessage ****");
        bPause = true;
    }

    public String getUserDisplayName()
    {
        return "John Smith";
    }


    public void setSpeed(int speed) throws VMServerException
    {
        this.speed = speed;
    }

    public int getSpeed() throws VMServerException
    {
        return speed;
    }

    /**
     * Blocks the caller until stopMessage is called or five minutes pass. It then stores the
     * length in recordingDuration and reports it under the "recordedAudio" id, which
     * getMessageDuration maps back to that length for playback.
     */
    public RecordInfo recordMessage(RecordMode recordMode, long startPosition, Action r) throws VMServerException
    {
        Log.info("VMServerEmulator", "**** VMServerEmulator recordMessage ****\n parameters : ");
        Log.info("VMServerEmulator", "recordMode : " + recordMode);
        Log.info("VMServerEmulator", "startPosition : " + startPosition);
        RecordInfo recordInfo = null;
        // Emulate how long it takes to actually start recording (negotiate with server, etc.)
        try
        {
            Thread.sleep( 500 );
        }
        catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }

        // Notify the system we are recording
        r.runAction();

        // This is important for pausing
        long recordTime;
        long startTime = System.currentTimeMillis();
        // As in playMessage, a stop request made before this reset does not end the recording.
        bPause = false;

        // enter loop
        while (!bPause)
        {
            recordTime = System.currentTimeMillis() - startTime;
            // do not record for more then 5 minutes
            if (recordTime >= 5 * 60 * 1000)
            {
                // The cap is 300,000 ms. Reaching it returns stop code 0 rather than 3.
                break;
            }

            try
            {
                Thread.sleep( 100 );
                Log.debug("VMServerEmulator", "VMServerEmulator : recordMessage: record time : "
                                + (System.currentTimeMillis() - startTime));
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
        // Overwrites the previous recording's length. A later playMessage("recordedAudio") plays
        // for this many whole seconds.
        recordingDuration = System.currentTimeMillis() - startTime;

        Log.info("VMServerEmulator", "**** VMServerEmulator returning : ");
        Log.info("VMServerEmulator", "startPosition : " + startPosition);
        Log.info("VMServerEmulator", "duration : " + recordingDuration);

        if (bPause)
        {
            // if we are pausing send a custom stop reason
            recordInfo = new RecordInfo( "recordedAudio", recordingDuration, recordingDuration, 3 );
        }
        else
        {
            // TODO -- use flag encapsulated somewhere for endOfMsg instead of "0"
            recordInfo = new RecordInfo( "recordedAudio", recordingDuration, recordingDuration, 0 );
        }

        return recordInfo;
    }

    /**
     * Forward, reply and send accept their arguments and change nothing, so the mailbox stays as
     * initData built it.
     */
    public void forwardMessage(Message message, String comment, MessageFlags flags, User[] users) throws VMServerException
    {

    }
    public void replyMessage(Message message, String audioContentId, MessageFlags flags, User[] users) throws VMServerException
    {

    }

    public void sendMessage(String uuid, MessageFlags flags, User[] ids) throws VMServerException
    {

    }

    /**
     * Ignores the query and its flags and returns the same eight users in the same order every
     * time.
     */
    public User[] searchRecipient( String query, boolean phoneNumber, long startTime ) throws VMServerException
    {
        User[] results = new User[8];
        results[0] = new User("xxxx1112231", "Anthony Gonzales", null, "agonzales");
        results[1] = new User("yyyy5566772", "Anthony Rodrigues", null, "arodrigues");
        results[2] = new User("yyyy5566773", "Antoine Burke", null, "aburke");
        results[3] = new User("yyyy5566774", "Antoine Walker", null, "awalker");
        results[4] = new User("yyyy5566775", "Kelly Anderson", null, "kandeson");
        results[5] = new User("yyyy5566776", "Ralph Anderson", null, "randerson");
        results[6] = new User("yyyy5566777", "Thomas Mark Anderson", null, "tanderson");
        results[7] = new User("yyyy5566778", "Zack Anderson", null, "zanderson");
        return results;
    }
 

    /**
     * Slot 0 is built from the stored copy of the matched message. Slots 1 and 2 are fixed users.
     */
    public User[] getSenderAndRecipientUserInfo(Message message) throws VMServerException
    {
        User[] result = new User[3];
        for (int i = 0; i < messageList.size(); i++)
        {
            if (message.equals( (Message) messageList.elementAt(i) ))
            {
                Message thisMsg = (Message)messageList.elementAt( i );
                result[0] = new User("xxxxx11111", thisMsg.getFromUserName(), thisMsg.getFromCallerID(), thisMsg.getFromUserName());
                result[1] = new User("yyyyy22222", "John Smith", "6666", "jsmith" );
                result[2] = new User("zzzzz33333", "Joe Doe", "1234", "jdoe" );
            }
        }
    	// If no stored message equals the argument, the array of three nulls is returned as it is.
    	return result;
    }

    /* (non-Javadoc)
     * @see cip.vvm.applayer.VMServer#runConversation(java.lang.String)
     */
    public void runConversation(String conversationRunnableName)
    throws VMServerException
    {
        // Blocks for about ten seconds, logging the elapsed time once per one-second sleep.
        long start = System.currentTimeMillis();
        for ( int i = 0; i < 10; i++ )
        {
            Log.info( "VMServerEmulator", "Running Conversation : " + conversationRunnableName + " elapsed Time (ms): "
                            + (System.currentTimeMillis() - start) );
            try
            {
                Thread.sleep( 1000 );
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
    }

    /* (non-Javadoc)
     * @see cip.vvm.applayer.VMServer#connectPreemptiveTrapCall()
     */
    public void connectPreemptiveTrapCall() throws VMServerException
    {
    }

    /* (non-Javadoc)
     * @see cip.vvm.applayer.VMServer#startSessionKeepAlive()
     */
    public void startSessionKeepAlive()
    {
    }

    /* (non-Javadoc)
     * @see cip.vvm.applayer.VMServer#closeAnyOpenConnections()
     */
    public void closeAnyOpenConnections()
    {
    }

    public void emptyDeletedItems() throws VMServerException
    {
    }
    
    /**
     * Maps each receipt message id to parallel arrays of recipient names and status codes of equal
     * length. An id without a branch throws IllegalArgumentException.
     */
    public ReceiptProperties getReceiptProperties( Message message )  throws VMServerException
    {
        if ( message.getId().equals("NDR_1") )
        {
            return new ReceiptProperties( new String[] {"Michael Jackson"}, new String[] {"4.2.2"});
        }
        else if ( message.getId().equals("NDR_2") )
        {
            return new ReceiptProperties( new String[] {"Michael Jackson","Elvis Presley","Frank Sinatra"}, new String[] {"4.2.2","4.2.4","4.2.2"});
        }
        else if ( message.getId().equals("NDR_3") )
        {
            return new ReceiptProperties( new String[] {"Michael Jackson","Elvis Presley","Frank Sinatra"}, new String[] {"4.2.2","4.2.2","4.2.2"});
        }
        else if ( message.getId().equals("RR") )
        {
            return new ReceiptProperties( new String[] {"Michael Jackson","Elvis Presley" }, new String[] {"",""});
        }
        else if ( message.getId().equals("DR") )
        {
            return new ReceiptProperties( new String[] {"Elvis Presley" }, new String[] {""});
        }
        else if ( message.getId().equals("NDR_50_recipients") )
        {
            // Builds 50 numbered recipient names, each paired with the same status code, to
            // exercise long recipient lists.
            int recipCount = 50;
            String[] recipientNames = new String[recipCount];
            String[] recipientNDC = new String[recipCount];
            for ( int i = 0; i < recipCount; i++ )
            {
                recipientNames[i] = "Michael Jackson " + i;
                recipientNDC[i] = "4.2.2";
            }
            return new ReceiptProperties( recipientNames, recipientNDC);
        }
        else if ( message.getId().equals("NDR_Unkown") )
        {
            return new ReceiptProperties( new String[] {"Michael Jackson","Elvis Presley","Frank Sinatra"}, new String[] {"4.2.2","4.2.4","9.1.1"});
        }
        // Reached for every ordinary voice message id, so callers must only ask for receipt-type
        // messages.
        throw new IllegalArgumentException("Invalid arg");
        
    }
    
    public boolean isReceiptsSupported()
    {
        // Mirrors the flag that selects the capability string in login.
        return VMServerProperties.SERVER_EMULATOR_NDR_CXN80_SUPPORT;
    }
}
