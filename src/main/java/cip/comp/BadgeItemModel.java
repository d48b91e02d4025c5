package cip.comp;

import java.util.List;

/**
 * Implementation of a Badge Item Model
 */

public class BadgeItemModel extends ListItemModel {

    /**
     * Same bit values as the BLF fields in BLFListItemModel; both extend ListItemModel and use
     * changeMask separately.
     */
    public static final int FIELD_BADGE_TYPE = 0x8;
    public static final int FIELD_BADGE_COUNT = 0x10;
    public static final int FIELD_MWI_COUNT = 0x20;

    public static final int BADGE_TYPE_VOICE_MAIL = 0;
    public static final int BADGE_TYPE_MISSED_CALL = 1;
    public static final int BADGE_TYPE_SECURE_INTERCOM = 2;

	//Icon Image names
	public static final String ICON_VOICE_MAIL = "voicemail";
	public static final String ICON_MISSED_CALL = "missedcall";

    // Number of missed call
    protected int missedCallCount = 0;

    // Message Waiting Indicator count
    protected int messagesWaitingCount = 0;

    // messages waiting value
    protected boolean messagesWaiting = false;

	/**
	 * Constructs a new list item.
	 * 
	 * @param lblName
	 *            a String representing the item's label
	 * @param lblNbr
	 *            an int representing the index in the list
	 * @param lblValue
	 *            a String representing the item's value
	 */
	public BadgeItemModel(String lblName, int lblNbr, String lblValue) {
		super(ListItemType.TYPE_BADGEITEM, lblName, lblNbr, lblValue, "", null,
				true, false);
	}

    /**
     * Gets missed call count
     * 
     * @return missedCallCount
     */
    public int getMissedCallCount() {
        return this.missedCallCount;
    }

    /**
     * Sets missed call count
     * 
     * @param missedCallCount
     */
    public void setMissedCallCount(int missedCallCount) {
        this.missedCallCount = missedCallCount;
        // Unlike the BLF setters, the bit is set even when the value does not change, so the count
        // is always resent.
        changeMask |= FIELD_BADGE_COUNT;
    }

    /**
     * Gets Message Waiting indicator count
     * 
     * @return messagesWaitingCount
     */
    public int getMessagesWaitingCount() {
        return messagesWaitingCount;
    }

    /**
     * Sets Message waiting indicator count
     * 
     * @param messagesWaitingCount
     */
    public void setMessagesWaitingCount(int messagesWaitingCount) {
        this.messagesWaitingCount = messagesWaitingCount;
        // getChangedAttrsInJson resends the badge count when this bit is set.
        changeMask |= FIELD_MWI_COUNT;
    }

    /**
     * Gets messages waiting value indicator
     * 
     * @return messagesWaiting
     */
    public boolean getMessageWaiting() {
        return messagesWaiting;
    }

    /**
     * Sets messages waiting value
     * 
     * @param messagesWaiting
     */
    public void setMessageWating(boolean messagesWaiting) {
        this.messagesWaiting = messagesWaiting;
        // The type bit follows the waiting flag because the icon is derived from it in
        // getBadgeType.
        changeMask |= FIELD_BADGE_TYPE;
    }

    /**
     * Gets Badge type value of icon type
     * 
     * @return BADGE_TYPE_VOICE_MAIL or BADGE_TYPE_MISSED_CALL
     */
    protected int getBadgeType( )
    {
        // Missed call is the default; a waiting message makes the badge show voicemail instead.
        int iconType = BADGE_TYPE_MISSED_CALL; 
        if(getMessageWaiting())
            iconType = BADGE_TYPE_VOICE_MAIL;

        return iconType;
    }

    /**
     * Gets count of badge text displayed on badge item 
     * @return number of missed calls
     */
    protected int getBadgeCount( )
    {
        // The missed call count; subclasses such as LineItemModel send it as their badgeCount.
        return missedCallCount;
    }

    /**
     * The count sent beside the icon: the waiting message count when it shows voicemail, else
     * getBadgeCount().
     */
    private int getShownCount( )
    {
        return getBadgeType() == BADGE_TYPE_VOICE_MAIL ? messagesWaitingCount : getBadgeCount();
    }

	/**
	 * Converts icon's type integer to icon's QString. 
	 * @return iconQString - icon's name 
	 */ 
	protected String getBadgeIcon( )
	{
		String iconQString;
		int icon = getBadgeType();
		
		switch (icon) {  
			case BadgeItemModel.BADGE_TYPE_VOICE_MAIL:
				iconQString = ICON_VOICE_MAIL;
				break;
			default:
				// Every type other than voicemail, including secure intercom, shows the missed
				// call icon.
				iconQString = ICON_MISSED_CALL;
		};
		return iconQString;
	}
	
	
    /**
     * Gets a list of all model attributes in JSON format.
     * @return A list of all model attributes in JSON format.
     */
    protected List getAllAttrsInJson() {
        List changedAttrs = super.getAllAttrsInJson();
        changedAttrs.add(QtProvider.makeJsonAttribute("iconValue",getBadgeIcon()));
        changedAttrs.add(QtProvider.makeJsonAttribute("count",getShownCount()));
        return changedAttrs;
    }

	/**
     * Gets a list of all changed model attributes in JSON format.
     * @return A list of all changed model attributes in JSON format.
     */
    protected List getChangedAttrsInJson() {

		// Base changes come first; the badge entries are added to the same list.
		final List changedAttrs = super.getChangedAttrsInJson();

		if ((changeMask & FIELD_BADGE_TYPE) != 0){
			changedAttrs.add(QtProvider.makeJsonAttribute("iconValue",getBadgeIcon()));
		}

		if ((changeMask & (FIELD_BADGE_COUNT | FIELD_MWI_COUNT | FIELD_BADGE_TYPE)) != 0){
			changedAttrs.add(QtProvider.makeJsonAttribute("count",getShownCount()));
		}

		return changedAttrs;
	}
}
