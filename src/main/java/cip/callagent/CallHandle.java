package cip.callagent;

import cip.sipcc.NativeCCAPICallInfoJni;
import cip.sipcc.NativeCCAPICallJni;
import cip.sipcc.ObservedCall;
import cip.sipcc.ObservedCallList;

public class CallHandle
{
	/*
	** Each call has a call reference value assigned by the
	** call control stack.  A handle wraps that reference;
	** NO_CALL_HANDLE wraps the reference 0.
	*/
	public static final int NO_LINE_INSTANCE = 0;
	public static final int NO_CALL_REFERERNCE = 0;
	/**
	 * Built with reference 0, so any handle made with CallHandle(0) is equal to this one and
	 * shares its hash code.
	 */
	public static final CallHandle NO_CALL_HANDLE = new CallHandle();

	/**
	 * Immutable after construction; equals() and hashCode() both rest on it, so a handle keeps its
	 * place in a hash map for its whole life.
	 */
	private final Integer callReference;

	/**************************************************************
	** External Application Directive data.
	** These are set if an external client registers with
	** the call handler to control call related UIs.
	**************************************************************/
	private String externalAppId = "";
	/**
	 * 0 means this side keeps the call UI; setExternalAppInfo() takes 0 or 1 here.
	 */
	private int useExternalAppUI = 0;
	/**
	 * Starts at 1, so a handle with no external client registered reports audible feedback on.
	 */
	private int audibleFeedback = 1;

/*
** Create a handle with no call reference.
*/
	protected CallHandle()
	{
		callReference = new Integer(NO_CALL_REFERERNCE);
	}

/**************************************************************
** Create a call handle object for one call.
** @param int call reference.
**************************************************************/
	public CallHandle(int reference)
	{
		callReference = new Integer(reference);
	}
/*

**************************************************************
** Return a hashcode for this handle.
** equals() is overridden, so hashCode() is overridden too
** to stay consistent with it.
** The implementation is to use the hash code of
** its callReference integer value.
**************************************************************/
	public int hashCode()
	{
		// Same value as Integer.hashCode() of the reference, so handles for reference 5 and the
		// Integer 5 hash alike, though they are never equal to each other.
		return callReference.hashCode();
	}


/*
**  equals()
**
**************************************************************
** Return if this object is the equal to o.
** If two handles reference the same call reference
** then they are equal.
**************************************************************/
	public boolean equals(Object o)
	{
		// Only the call reference is compared; the external application fields play no part, so
		// two handles for one call with different app ids are still equal.
		return (   o !=null
			&&     o instanceof CallHandle
			&& ((CallHandle)o).callReference.equals(callReference));

	}

/**************************************************************
** Return an integer value of the call handle.
** This is used in most of the Call Control API calls.
** It is the representation of a call reference number.
**************************************************************/
	public final int getValue()
	{
		// Handles are compared with ObservedCallList entries by this int value, not by object
		// identity.
		return callReference.intValue();
	}

/**************************************************************
** Integer representation. 
**************************************************************/
	public final Integer getCallReference()
	{
		return callReference;
	}


/**************************************************************
** Return our line instance.
** @return int always NO_LINE_INSTANCE here.
**************************************************************/
	public int getLineInstance()
	{
		// Every handle answers the same here whatever its reference; the line is not carried by
		// the handle.
		return NO_LINE_INSTANCE;
	}

/**************************************************************
** External Application Directive API.
**
** @param String application id that is a string token
**               assigned to the application regarding
**               the call.
** @param int 0 or 1 value specifying whether the external
**               application takes the UI responsibilities
**               for the call.
**************************************************************/
	public void setExternalAppInfo( String externalAppId
					, int useExternalAppUI)
	{
		// Stored as given; a null id replaces the "" default and is returned as null by
		// getExternalAppId().
		this.externalAppId = externalAppId;
		this.useExternalAppUI = useExternalAppUI;
	}

/**************************************************************
** Set the audible feedback mode for the external application.
**************************************************************/
	public void setAudibleFeedback(int audibleFeedback)
	{
		this.audibleFeedback = audibleFeedback;
	}

/**************************************************************
** Get the external application id.
**************************************************************/
	public final String getExternalAppId()
	{
		return externalAppId;
	}

/**************************************************************
** Return if we are to give up the UI resposibilities to
** the external application.
**************************************************************/
	public final int getUseExternalAppUI()
	{
		return useExternalAppUI;
	}

/**************************************************************
** Return if we should give the audible feedback to
** the external application.
**************************************************************/
	public final int getAudibleFeedback()
	{
		return audibleFeedback;
	}



/**************************************************************
** Call attributes query.
** These query methods answer simple queries about the call
** object for the call handle.
** @return boolean is this call the conference consult call
**************************************************************/
	public boolean isConfConsulted()
	{
		// The consult call is looked up twice; if it is cleared between the two lookups the second
		// call returns null and getValue() throws.
		if (   ObservedCallList.getConfConsultCall() != null
			&& getValue() == ObservedCallList.getConfConsultCall().getValue())
		{
			return true;
		}
		else
		{
			return false;
		}
	}


/*
** IsCallCause()
**
** Find out whether the call has been set with the 
** passed in call cause
*/
	public boolean isCallCause ( final int callCause )
	{
		// Same double lookup as above; only the first result is null-checked.
		if (   ObservedCallList.getCallbyCause(callCause) != null
		    && getValue() == ObservedCallList.getCallbyCause(callCause).getValue())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/**************************************************************
** Call attributes query.
** @param none.
** @return boolean is this call is consultative transfer call
**************************************************************/
	public boolean isTrsfConsulted()
	{
		// False when there is no transfer consult call at all, as well as when it is another call.
		if (   ObservedCallList.getTrsfConsultCall() != null
			&& getValue() == ObservedCallList.getTrsfConsultCall().getValue())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/**************************************************************
** Return the Call Cause, or 0 if the call is not known.
**************************************************************/
	public int getCallCause()
	{
		// Every per-call query below looks the call up afresh on each use, so the answer tracks
		// the live call list and falls back to a default once the call is gone.
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call == null)
			return 0;
		else
			return call.getCallCause();
	}

/**************************************************************
** Return if this call is a conference call, as reported
** by the native call info.
**************************************************************/
	public boolean isConferenceCall()
	{
		// The native call info is fetched, read once, then released; the flag is copied out before
		// release so it is not read from a released object.
		final int callInfoNative = NativeCCAPICallJni.CCAPICallgetCallInfo(getValue());
		final boolean isConference = NativeCCAPICallInfoJni.CCAPICallInfogetIsConference(callInfoNative);
		NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfoNative);
		return isConference;
	}


/**************************************************************
** Meet-me conference
** 
** @return whether or not the call is a meet-me conference.
**************************************************************/
	public boolean isMeetMeConference()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.isMeetMeConf();
		else
			return false;

	}

/**************************************************************
** cBarge.
** 
** @return boolean whether this call is the cBarge call.
**************************************************************/
	public boolean isCBargingCall()
	{
		// True only when this handle's reference matches the one current cBarge call.
		if (   ObservedCallList.getCBargingCall() != null
			&& getValue() == ObservedCallList.getCBargingCall().getValue())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/**************************************************************
** Call Forward All.
** 
** @return boolean whether this call is used to set
**         call forward all or not.
**************************************************************/
	public boolean isCallForwardAll()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null && call.isCallForwardAll())
			return true;
		else
			return false;
	}

/**************************************************************
** callAttr 
** 
** @return int the call attributes.
**************************************************************/
	public int getCallAtrr()
	{
		// Unlike the queries around it, the unknown-call case is left to
		// ObservedCallList.getCallAttr() with no local default.
		return ObservedCallList.getCallAttr(getValue());
	}

/**************************************************************
** parkPilotNumber
** @return String the parkPilotNumber of the park we are 
**               retrieving from.
**************************************************************/
	public String getParkPilotNumber()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.getParkPilotNumber();
		// Empty string, not null, for an unknown call, so callers can compare without a null
		// check.
		return "";
	}

	
/**************************************************************
** Waiting For Digits
** @return boolean  whether the call is waiting for digits.
**************************************************************/
	public boolean isWaitingForDigits()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.isWaitingForDigits();
		else
			return false;
	}
	
/**************************************************************
** Dialing
** @return boolean  whether the call is dialing.
**************************************************************/
	public boolean isDialing()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.isDialing();
		else
			return false;
	}

/**************************************************************
** Line is Reorder tone
** @return boolean  whether reorder tone or not.
**************************************************************/
	public boolean isReorder()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.isReorder();
		else
			return false;
	}

/**************************************************************
** Was the interdigit timeout reached
** @return boolean  whether the dialing state has reached the
**                interdigit timeout.
**************************************************************/
	public boolean isInterdigitTimeout()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.isInterdigitTimeout();
		else
			return false;
	}

/*************************************************************
** isMlppModeOn()
**
** Returns true if mlpp mode is ON for this call.
**
**************************************************************/
	public boolean isMlppModeOn()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.getMlppEnabled();
		else
			return false;
	}

	
/*************************************************************
** isMlppDial()
**
** Returns true if this call is an MLPP dial.
**
**************************************************************/
	public boolean isMlppDial()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.getMlppDial();
		else
			return false;		
	}

/**************************************************************
** Have we a call park retrieve attempt
** @return boolean  whether there has been an attempt
**               to retrieval of the parked call.
**************************************************************/
	public boolean isParkRetrieved()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.isParkRetrieved();
		else
			return false;
	}
	
/**************************************************************
** Have we a call FAC or CMC started
** @return boolean  whether FAC or CMC has been started
**               for this call.
**************************************************************/
	public boolean isFacCmcStarted()
	{
	    final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.isFacCmcStarted();
		else
			return false;
	}
	
/**************************************************************
** Authorization type of the call
** @return int the authorization type, or FAC_AUTH_NONE
**               if the call is not known.
**************************************************************/
	public int getAuthorizationType()
	{
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.getAuthorizationType();
		else
			return AuthorizationFeature.FAC_AUTH_NONE;
	}


/**************************************************************
** Get the CCM call video avail status
** @return int the avail status.
**************************************************************/
	public int getVideoAvail()
	{
	    final ObservedCall call = ObservedCallList.getCall(getValue());
	    // Assumes every known call has a video handle; only the call itself is null-checked.
	    if (call != null)
	        return call.getVideoHandle().getVideoAvail();
	    else
	        return 0;
	}

/**************************************************************
** Get the CCM call video mute status
** @return boolean the mute status.
**************************************************************/
	public boolean isVideoMute()
	{
	    final ObservedCall call = ObservedCallList.getCall(getValue());
	    if (call != null)
	        return call.getVideoHandle().isMute();
	    else
	        return false;
	}

/**************************************************************
** Get the CCM video resolution
** @return int, received resolution width
**************************************************************/
	public int getResolutionWidthRx()
	{
	    // 0 width or height stands both for an unknown call and for no video resolution reported.
	    final ObservedCall call = ObservedCallList.getCall(getValue());
	    if (call != null)
	        return call.getVideoHandle().getWidthRx();
	    else
	        return 0;
	}

/**************************************************************
** Get the CCM video resolution
** @return int, received resolution height
**************************************************************/
        public int getResolutionHeightRx()
        {
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.getVideoHandle().getHeightRx();
		else
			return 0;
        }
	
/**************************************************************
** Get the CCM video resolution
** @return int, transmitted resolution width
**************************************************************/
	public int getResolutionWidthTx()
	{
	    final ObservedCall call = ObservedCallList.getCall(getValue());
	    if (call != null)
	        return call.getVideoHandle().getWidthTx();
	    else
	        return 0;
	}

/**************************************************************
** Get the CCM video resolution
** @return int, transmitted resolution height
**************************************************************/
        public int getResolutionHeightTx()
        {
		final ObservedCall call = ObservedCallList.getCall(getValue());
		if (call != null)
			return call.getVideoHandle().getHeightTx();
		else
			return 0;
        }
	
/**************************************************************
** Get the rxtxupdated status
** @return boolean rxtxupdated flag
**************************************************************/
	public boolean isRxTxUpdated()
	{
	    final ObservedCall call = ObservedCallList.getCall(getValue());
	    if (call != null)
	        return call.getVideoHandle().isRxTxUpdated();
	    else
	        return false;
	}

}
