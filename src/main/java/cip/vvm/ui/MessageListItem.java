/*
 * Holds one message row of the list. The label is the sender text, the label value is the
 * formatted duration, and the inherited enabled and editable flags carry the new and urgent state.
 * setMessage and displayMessageDetails refresh these from a Message. setElapsedDurationMs tracks
 * playback as elapsed text and a 0 to 100 percentage, then repaints the row. Setters OR bits into
 * the inherited changeMask, so getChangedAttrsInJson sends only the changed attributes, while
 * getAllAttrsInJson sends the full set.
 */
package cip.vvm.ui;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;
import cip.l10n.PhraseTags;
import cip.util.TimeFormat;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.ShowPreviousOrNextIndicatorMessage;
import cip.vvm.log.Log;
import cip.vvm.ui.list.MessageList;

import java.util.List;

public class MessageListItem extends ListItemModel {

	private Message message;

	private String msgDate, msgTime;
	private String elapsedTime;
	private int msgType, elapsedRatio;
	private int duration;
	private boolean hasDuration;
	private long elapsedDurationMs = 0;
	private boolean isPrivate = false;

    // Change mask bits for the attributes of this item
    private static final int FIELD_PLAYTIME = 8;
    private static final int FIELD_PLAYVALUE = 16;
    private static final int FIELD_MSGTYPE = 32;
    private static final int FIELD_PRIVATE = 64;
    
	public MessageListItem(int index, Message message) {
		// The message id becomes the item id, enabled starts as the new flag, editable starts as
		// the urgent flag, and the message is passed as the item data.
		super(ListItemType.TYPE_VVM_MSG, message.getId(), index, "", "", null, message.getFlags().isNew(), message.getFlags().isUrgent(), message);

		elapsedRatio = 0;
		
		// Unlike the other constructor, going through setMessage marks the elapsed, ratio, type
		// and private bits as changed.
		setMessage(message);
	}

	public MessageListItem(Message message) {
		// The index is fixed at 0, and fields are assigned directly rather than through the
		// setters, so the type, private, elapsed and ratio bits stay clear.
		super(ListItemType.TYPE_VVM_MSG, message.getId(), 0, "", "", null, message.getFlags().isNew(), message.getFlags().isUrgent(), message);

		this.message = message;
		setSender(message);
		
		setDuration(true, message.getDurationInSecs());
		elapsedTime = TimeFormat.formatTime((int) (elapsedDurationMs/1000));
		
		setArrivalDate(message.getArrivalDate());
		elapsedRatio = 0;
		msgType = MessageType.getMessageTypeValue(message.getType());
		isPrivate = message.getFlags().isPrivate();
	}

	public void setMessage(Message message1) {
		message = message1;
		setSender(message);

		// Always treats the message as having a duration, whereas displayMessageDetails passes
		// message.hasDuration().
		setDuration(true, message1.getDurationInSecs());

		setElapsedTime(TimeFormat.formatTime((int) (elapsedDurationMs/1000)));
		setArrivalDate(message1.getArrivalDate());
		setElapsedRatio(elapsedRatio);
		setMsgType(MessageType.getMessageTypeValue(message1.getType()));
		setPrivate(message1.getFlags().isPrivate());
		setUrgent(message1.getFlags().isUrgent());
		setNew(message1.getFlags().isNew());
	}

	private void setSender(Message message) {
		String sender = "";
		// Picks the label by type. Receipt types get fixed phrases, and a voice message gets the
		// first non-null of user name, caller name and caller ID. The two indicator types get a
		// count-based phrase, and any other type leaves the label empty.
		if(message.getType() == MessageType.MSG_TYPE_DR) {
			sender = PhraseTags.MESSAGE_DELIVERED.toString("");
		} else if(message.getType() == MessageType.MSG_TYPE_NDR) {
			sender = PhraseTags.getPhraseText(PhraseTags.MESSAGE_NOT_DELIVERED);
		} else if(message.getType() == MessageType.MSG_TYPE_RR) {
			sender = PhraseTags.MESSAGE_HEARD.toString("");
		} else if(message.getType() == MessageType.MSG_TYPE_VM) {
			if(message.getFromUserName() != null) {
				sender = message.getFromUserName();
			} else if(message.getFromCallerName() != null) {
				sender = message.getFromCallerName();
			} else if(message.getFromCallerID() != null) {
				sender = message.getFromCallerID();
			} else {
				sender = PhraseTags.getPhraseText(879);
			}
		} else if(message.getType() == MessageType.MSG_TYPE_SHOW_GOTO_TUI_RECEIPTS_INDICATOR) {
			int count = MessageList.getInstance().getMessageCount().getNewReceiptCount();
			// Exactly one new receipt uses the singular phrase; every other count, zero included,
			// goes into the plural phrase.
			if(count == 1) {
				sender = PhraseTags.getPhraseText(PhraseTags.NEW_RECIPIENT_STATUS_ONE);
			} else {
				sender = PhraseTags.NEW_RECIPIENT_STATUS.toString(count);
			}
		} else if(message.getType() == MessageType.MSG_TYPE_SHOW_PREVIOUS_OR_NEXT_INDICATOR) {
			ShowPreviousOrNextIndicatorMessage indMessage = (ShowPreviousOrNextIndicatorMessage)message;
			if(indMessage.isPrevious()) {
				sender = PhraseTags.GET_PREVIOUS.toString(indMessage.getNumMessages());
			} else {
				sender = PhraseTags.GET_NEXT.toString(indMessage.getNumMessages());
			}
		}
		label = sender;
	}

	void setDuration(boolean hasDuration1, int duration1) {
		hasDuration = hasDuration1;
		duration = duration1;
		setupDurationDisplay(hasDuration1);
	}

	private void setupDurationDisplay(boolean hasDuration) {
		if (hasDuration) {
			String tmp = TimeFormat.formatTime(duration);
			// A formatted duration of six or more characters is not shown, which leaves the
			// previous label value in place; hasDuration false also leaves it untouched.
			if (tmp.length() < 6 /*MAX_DURATION_LENGTH*/)
				setLabelValue(tmp);
		}
	}

	int getDuration() {
		return duration;
	}

	protected boolean showDurationString() {
		return hasDuration;
	}

	public Message getMessage() {
		return message;
	}

	public void setArrivalDate(long msgTime) {
		long tmp = msgTime;
		// -1 means no arrival time: the date shows the no-date phrase and the time is blank.
		if (tmp == -1) {
			msgDate = PhraseTags.getPhraseText(PhraseTags.NO_DATE);
			this.msgTime = "";
		} else {
			msgDate = TimeFormat.getDateString(tmp);
			this.msgTime = TimeFormat.getTimeString(tmp);
		}
	}

	public String getArrivalDate() {
		return msgDate;
	}

	public void setMsgType(int msgType1) {
		msgType = msgType1;
		changeMask |= FIELD_MSGTYPE;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setElapsedTime(String elapsedTime1) {
		elapsedTime = elapsedTime1;
		changeMask |= FIELD_PLAYTIME;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	private void setElapsedRatio(int elapsedRatio1) {
		elapsedRatio = elapsedRatio1;
		changeMask |= FIELD_PLAYVALUE;
	}

	public int getElapsedRatio() {
		return elapsedRatio;
	}

	public void setElapsedDurationMs(long elapsedDurationMs) {
		// Negative values clamp to 0. The elapsed text is built from whole seconds, so 15999 ms is
		// formatted as 15 seconds.
		if ( elapsedDurationMs < 0 ) {
			elapsedDurationMs = 0;
		}
		this.elapsedDurationMs = elapsedDurationMs;
		setElapsedTime(TimeFormat.formatTime((int) (elapsedDurationMs/1000)));
		int elapsedRatio = 0;
		// This is a percentage of the message length, rounded and capped at 100. For example,
		// 15000 of 60000 ms gives 25, while 61000 of 60000 gives 101.67, which rounds to 102 and
		// is capped to 100. Without a duration the ratio is 0.
		if (hasDuration) {
		 	elapsedRatio  = Math.round( ((float)elapsedDurationMs*100.0f/message.getDurationInMs()) );
		}
		if ( elapsedRatio > 100 ) {
			elapsedRatio = 100;
		}
		setElapsedRatio(elapsedRatio);
		MessageListModel.getInstance().repaint(index);
	}
	long getElapsedDurationMs() {
		return elapsedDurationMs;
	}

	public void setNew(boolean isNew) {
		setEnabled(isNew);
	}

	public boolean getNew() {
		return enabled;
	}

	public void setUrgent(boolean isUrgent) {
		setEditable(isUrgent);
	}

	public boolean getUrgent() {
		return editable;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
		changeMask |= FIELD_PRIVATE;
	}

	public boolean getPrivate() {
		return isPrivate;
	}

	protected List getAllAttrsInJson() {
        List list = super.getAllAttrsInJson();

        // msgDate and msgTime appear only in this full set, because getChangedAttrsInJson has no
        // bit for them.
        list.add(QtProvider.makeJsonAttribute("msgDate", msgDate));
        list.add(QtProvider.makeJsonAttribute("msgTime", msgTime));
        list.add(QtProvider.makeJsonAttribute("elapsedTime", elapsedTime));
        list.add(QtProvider.makeJsonAttribute("elapsedRatio", elapsedRatio));
        list.add(QtProvider.makeJsonAttribute("msgType", msgType));
        list.add(QtProvider.makeJsonAttribute("private", isPrivate));

        return list;
    }
    
    protected List getChangedAttrsInJson() {
        List list = super.getChangedAttrsInJson();

        if( (changeMask & FIELD_PLAYTIME) != 0) {
        	list.add(QtProvider.makeJsonAttribute("elapsedTime", elapsedTime));
        }
        if( (changeMask & FIELD_PLAYVALUE) != 0) {
        	list.add(QtProvider.makeJsonAttribute("elapsedRatio", elapsedRatio));
        }
        if( (changeMask & FIELD_MSGTYPE) != 0) {
        	list.add(QtProvider.makeJsonAttribute("msgType", msgType));
        }
        if( (changeMask & FIELD_PRIVATE) != 0) {
        	list.add(QtProvider.makeJsonAttribute("private", isPrivate));
        }

        return list;
    }
    
	public void displayMessageDetails(Message message, boolean shouldResetElapsedTime) {
		if (Log.isDebugEnabled()) Log.debug( "InLinePlayMessageRow", "setMessage: " + message);
		// Updates the row registered for this message's id, which need not be this item; the
		// repaint at the end uses that row's index.
		MessageListItem row = (MessageListItem)MessageListModel.getInstance().getListItem(message.getId());
		row.setNew(message.getFlags().isNew());
		row.setUrgent(message.getFlags().isUrgent());
		row.setPrivate(message.getFlags().isPrivate());
		// Uses the message's own hasDuration, so a message without one gets a playback percentage
		// of 0 from setElapsedDurationMs.
		row.setDuration(message.hasDuration(), message.getDurationInSecs());
		if( shouldResetElapsedTime ) {
			// The reset repaints the row by itself, and the repaint at the end covers the
			// remaining changes.
			row.setElapsedDurationMs(0);
		}
		if (Log.isDebugEnabled()) Log.debug( "InLinePlayMessageRow", "setMessage: " + message);
		row.setArrivalDate(message.getArrivalDate());
		row.setSender(message);
		MessageListModel.getInstance().repaint( row.getIndex() );
	}

}
