package cip.vvm.applayer;

/**
 * Special message that is shown only to the user and not
 * stored on the server. This message only provides the ability to 
 * be selected by the user and scroll in the message list screen.
 */
public class ShowPreviousOrNextIndicatorMessage extends Message 
{
	private boolean previous;
	private boolean disableSoftKeys;
	private int numMessages;
	
	public ShowPreviousOrNextIndicatorMessage( boolean previous, boolean disableKeys, int numMessages )
	{
		// The ID depends only on direction, so two indicators going the same way share an ID; the
		// empty fields and zero values are placeholders for a message with no server content.
		super( previous ? "previousIndicator": "nextIndicator", 
			  "", 0, 
			  "", "",
			  new MessageFlags( false, false, false, false ), 
			  0,
			  false,
			  false,
			  MessageType.MSG_TYPE_SHOW_PREVIOUS_OR_NEXT_INDICATOR );
		
		this.previous = previous;
		this.disableSoftKeys = disableKeys;
		this.numMessages = numMessages;
	}
	
	public boolean isPrevious()
	{
		return previous;
	}
	
	public int getNumMessages()
	{
		return numMessages;
	}
	
	public boolean isDisableKeys()
	{
		return disableSoftKeys;
	}
	
	/**
	 * Overridden so that ID types of this Message type
	 * are checked instead of the actual IDs.
	 */
	public boolean IDsEqual( Message otherMessage )
	{
		// Equal when both are indicators pointing the same way, whatever their message counts.
		return (otherMessage instanceof ShowPreviousOrNextIndicatorMessage 
					&& ((ShowPreviousOrNextIndicatorMessage)otherMessage).isPrevious() == isPrevious() );
	}
	
	public String toString()
	{
		return "<Show " + (previous ? "Previous " : "Next " ) + numMessages + ">";
	}

}
