/*
 * Holds four boolean flags and an optional list of conversation names, all set once in the
 * constructor and then only read. The list can be searched by name or counted, and both of those
 * treat a missing list as empty.
 */
package cip.vvm.applayer;

public class TUIRedirectionInfo 
{
	
	private boolean passwordExpired       = false;
	private boolean broadcastMessagePresent = false;
	private boolean firstTimeEnrollment    = false;
	private boolean redirectToTUI         = false;
	/**
	 * May be null; isSupportedConversation then returns false and getNumSupportedConversations
	 * returns 0.
	 */
	private String[] supportedConversations = null;
	
	public TUIRedirectionInfo( boolean passwordExpired, boolean broadcastMessagePresent, 
							   boolean firstTimeEnrollment, boolean redirectToTUI,
							   String[] supportedConversationsArray )
	{
		this.passwordExpired       	= passwordExpired;
		this.broadcastMessagePresent  = broadcastMessagePresent;
		this.firstTimeEnrollment   	= firstTimeEnrollment;
		this.redirectToTUI        	= redirectToTUI;
		// The array is stored as given, not copied, so later changes the caller makes to it show
		// through here.
		this.supportedConversations = supportedConversationsArray;
	}
	
	public boolean isBroadcastMessagePresent()
	{
		return broadcastMessagePresent;
	}
	
	public boolean isFirstTimeEnrollment()
	{
		return firstTimeEnrollment;
	}
	
	public boolean isPasswordExpired()
	{
		return passwordExpired;
	}
	
	public boolean isRedirectToTUI()
	{
		return redirectToTUI;
	}

	public boolean isSupportedConversation( String conversation )
	{
		if( supportedConversations != null )
		{
			for( int i=0; i<supportedConversations.length; i++ )
			{
				// Each element's equals is called with the argument, so a null element in the
				// array throws NullPointerException, while a null argument simply never matches.
				if ( supportedConversations[i].equals(conversation) )
				{
					return true;
				}
			}
		}

		return false;
	}
	
	public int getNumSupportedConversations()
	{
		if( supportedConversations != null )
		{
			return supportedConversations.length;
		}

		return 0;
	}	
	

	/**
	 * The conversation list is left out of this text.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("TUIRedirectionInfo: ")
		.append("redirectToTUI=[").append(redirectToTUI).append("] ")
		.append("broadcastMessagePresent=[").append(broadcastMessagePresent).append("] ")
		.append("firstTimeEnrollment=[").append(firstTimeEnrollment).append("] ")
		.append("passwordExpired=[").append(passwordExpired).append("]");
		
		return sb.toString();		
	}
}
