package cip.vvm.applayer;

import cip.vvm.appproperties.VMServerProperties;

/**
 * This class is used to represent an instance of a voicemail message.
 *
 */
public class Message {

	/** Unique identifier for this message */
    private String id;

    /** Hash of identifier for call to equals */
    private int idHash;

    /** User name of the user who originally left the message */
    private String fromUserName;

    /** Date when message arrived in voice mailbox */
    private long arrivalDate;

    /**
    * Phone number of user who originally left the message
    */
    private String fromCallerID;

    /** Name of user who originally left the message, as specified by the calling party */
    private String fromCallerName;

    /**
    * Represents different message flags, e.g. new/saved/marked for deletion
    * @see MessageFlags
    */
    private MessageFlags messageFlags;

    /** Length of message in seconds (-1 if hasDuration() is false) */
    private int durationInSec = -1;

    /** The duration in Milliseconds */
    private long durationInMs;

    /** Is this user a subscriber? */
    private boolean subscriber;

    /** Is this user an Interop subscriber? */
    private boolean interopSubscriber;

    /** 1000 milliseconds for converting duration from ms to seconds */
    private static final int MILLISECONDS = 1000;

    /** Type of message */
    private MessageType messageType;

    /**
    * Constructor.
    * @param id Unique identifier for this message
    * @param fromUserName User name of the user who originally left the message
    * @param arrivalDate Date when message arrived in voice mailbox
     * @param fromCallerID  Phone number of user who originally left the message
     * @param fromCallerName Name of user who originally left the message, as specified by the calling party
     * @param messageFlags Represents different message flags, e.g. new/saved/marked for deletion
     * @param durationMs Duration in ms of the message
     * @param isSubscriber whether from user is a subscriber
     * @param isInteropSubscriber whether from user is an interop subscriber
     * @param messageType various types e.g fax
    */
    public Message(String id, String fromUserName, long arrivalDate, String fromCallerID,
                   String fromCallerName, MessageFlags messageFlags, long durationMs, boolean isSubscriber,
                   boolean isInteropSubscriber, MessageType messageType
                   ) {
        if (messageFlags == null) {
            throw new IllegalArgumentException("Message: messageFlags parameter cannot be null");
        }

        this.id = id;

        // The ID hash is cached at construction; id is never reassigned, so the cache stays valid.
        idHash = (id == null) ? 0 : (id.hashCode());

        this.fromUserName = fromUserName;

        this.arrivalDate = arrivalDate;
        this.fromCallerID = fromCallerID;
        this.fromCallerName = fromCallerName;

        this.messageFlags = messageFlags;
        setDuration(durationMs); // Sets the duration in ms and s from the one supplied (ms).
        this.subscriber = isSubscriber;
        this.interopSubscriber = isInteropSubscriber;
        this.messageType = messageType;

        // If not subscriber clear the user name:
        if (!isSubscriber()) {
            this.fromUserName = null;
        }
    }

    /**
     * Clone the messages (flags also cloned).
     */
    public Message(Message riMessage) {
    	// Copies the flags so a change to the clone's flags leaves the source untouched; the other
    	// fields are shared references or values.
    	this(riMessage.id, riMessage.fromUserName, riMessage.arrivalDate, riMessage.fromCallerID, riMessage.fromCallerName,
    			new MessageFlags(riMessage.messageFlags), riMessage.durationInMs, riMessage.subscriber,
    			riMessage.interopSubscriber, riMessage.messageType
    	);
    }

    public String getId() {
        return id;
    }

    public MessageType getType() {
        return messageType;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public long getArrivalDate() {
        return arrivalDate;
    }

    public String getFromCallerID() {
        return fromCallerID;
    }

    public String getFromCallerName() {
        return fromCallerName;
    }

    public MessageFlags getFlags() {
        return messageFlags;
    }

    public boolean isSubscriber() {
        return subscriber || interopSubscriber;
    }

    /**
     * Sets the duration of the message in milliseconds.
     * @param durationMs The duration in milliseconds.
     */
    public void setDuration(long durationMs) {

        durationInMs = durationMs;

        // A duration of -1 means none, so durationInSec keeps its -1 default. Exactly half a
        // second rounds down: 4500 ms gives 4 s, 4501 ms gives 5 s.
        if (durationMs != -1) {
            // Round the millisecond duration to whole seconds; a remainder above half a second
            // rounds up (i.e. 4501ms -> 5s).
            int remainingMs = (int) (durationMs % MILLISECONDS);
            int seconds = (int) (durationMs / MILLISECONDS);
            if (remainingMs > (MILLISECONDS / 2)) {
                seconds++;
            }
            durationInSec = seconds;
        }
    }

    /**
     * Determines whether this message has a valid duration.
     * @return True if there is a valid duration.
     */
    public boolean hasDuration() {
        return durationInSec != -1;
    }

    public int getDurationInSecs() {
        return durationInSec;
    }

    public long getDurationInMs() {
        return durationInMs;
    }

    /** Based on this messages length (in seconds), this will return the skip interval to use while playing the message */
    public int getSkipInterval() {
        // For example, 14 s uses the short interval, 15 to 29 s the medium one, and 30 s and over
        // the long one. A missing duration (-1) counts as short.
        if (durationInSec < 15) {// less than 15 seconds
            return VMServerProperties.PLAY_SKIP_INTERVAL_SHORT_MSG;
        } else if (durationInSec >= 15 && durationInSec < 30) {// between 15 and 30 seconds
            return VMServerProperties.PLAY_SKIP_INTERVAL_MED_MSG;
        } else { // greater than or equal to 30 seconds
            return VMServerProperties.PLAY_SKIP_INTERVAL_LONG_MSG;
        }
    }

    /**
     * Returns false when either ID is null, so two messages without IDs are not equal here.
     */
    public boolean IDsEqual(Message otherMessage) {
    	if (otherMessage == null || otherMessage.getId() == null) {
    		return false;
    	}
    	return idHash == otherMessage.idHash && id.equals(otherMessage.id);
    }

    public boolean IDsAndFlagsEqual(Message otherMessage) {
        return IDsEqual(otherMessage) && messageFlags.equals(otherMessage.messageFlags);
    }

    /**
     * Return true if this message is equal to another object i.e.:
     *   They are two references to the same object
     *   They have the same ID (in fact, ID equality is what is being tested)
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        }
        Message otherMessage = (Message) other;
        // Reference-equal IDs, including both null, make the messages equal even though IDsEqual
        // would return false.
        return id == otherMessage.id || IDsEqual(otherMessage);
    }

    /**
     * Returns the hashcode of this message
     * Note we only return the id's hashcode as that is the only thing we test
     * in equalsIDs.
     */
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + idHash;
        return hash;
    }

    /**
     * Returns a string representation of this message
     */
    public String toString() {
        String sId = null;
        if (id != null)
            {
                // Logs the ID's hash rather than the ID itself. The string has no closing bracket
                // after the type.
                sId = Integer.toString(id.hashCode());
            }
        return "Msg id=[" + sId +
            "] from=[" + fromUserName +
            "] fromCallerID=[" + fromCallerID +
            "] fromCallerName=[" + fromCallerName +
            "] readFlag=[" + messageFlags.isNew() +
            "] type=[" + messageType;
    }
}
