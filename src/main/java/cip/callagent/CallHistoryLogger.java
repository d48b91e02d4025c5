package cip.callagent;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sipcc.SipLineProperty;

/**
 * A single static instance is handed out by getLogger(); the class is final so that instance is
 * the only logger of this type.
 */
public final class CallHistoryLogger extends CallHistoryLoggerBase
{

/*
** Static elements.
*/
	private static CallHistoryLoggerIF callHistoryLogger =
							new CallHistoryLogger();

	public static final CallHistoryLoggerIF getLogger()
	{
		return callHistoryLogger;
	}

/*
**  Methods
*/

/*
**  setCallInfo()
**
**	Passes the call info for that call reference on to the
**	base class once the call is INACTIVE.
*/
	public void setCallInfo( final Integer callReference
						   , final CallControlState callControlState
						   , final CallFeature callFeature
						   , final int lineInstance
						   , final String proxyCallerId
						   , final String proxyCallerName
						   , final int callDisposition
						   )
	{
		// Looked up only for the trace; the INACTIVE test below decides whether the base class
		// sees the call.
		CallHistoryProperty.CallHistoryItem tempCall = (CallHistoryProperty.CallHistoryItem)allCalls.get(callReference);
		if (TraceDefaults.checkLevel(Level.DEBUG)){
   			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "setCallInfo(): tempCall=" + tempCall +
   			", state="+callControlState.getName());
    	}

/*
** Only log the call once it has reached the INACTIVE state.
*/
		if (callControlState == CallControlState.INACTIVE)
		{
			if (TraceDefaults.checkLevel(Level.DEBUG)){
   				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "setCallInfo(): invoking super, state="+callControlState.getName());
    		}

			super.setCallInfo(callReference, callControlState,
				callFeature,lineInstance, proxyCallerId,proxyCallerName, callDisposition);
		}
	}

/*
** setPlacedCallInfo()
**
** Sets the called party of a placed call that is already known
** in allCalls, and adds it to the placed calls list if it is
** not in a list yet.
*/
	public boolean setPlacedCallInfo( final Integer callReference
							  		, final String calledPartyNumber
							  		, final String calledPartyName
							  		)
	{
		boolean isInfoSet = false;
		// A reference not yet in allCalls is not added here; the method returns false and changes
		// nothing.
		if (allCalls.containsKey(callReference))
		{
			CallHistoryProperty.CallHistoryItem tempCall = (CallHistoryProperty.CallHistoryItem)allCalls.get(callReference);
/*
** Take the new name when the number has changed, or when the
** number is the same and a different, non-empty name is given.
*/
			if (   !tempCall.callerId[0].calledPartyNumber.equals(calledPartyNumber)
			    || (   tempCall.callerId[0].calledPartyNumber.equals(calledPartyNumber)
			        && !tempCall.callerId[0].calledPartyName.equals(calledPartyName)
			        && !calledPartyName.equals(""))
			   )
			{
				tempCall.callerId[0].calledPartyName = calledPartyName;
			}
			// A number holding "@" is kept as a URI and the stored number is left as it was; for
			// example "1000@host" sets calledPartyUri only.
			if (calledPartyNumber.length()>0 && calledPartyNumber.indexOf("@")>=0)
			{
				CallPartyId calledCallPartyId = new CallPartyId(calledPartyName,"","",calledPartyNumber);
				// Dial-by-URI is set true only for a call that is not remote.
				tempCall.setDialByUri(!tempCall.isRemote());
				tempCall.callerId[0].calledPartyUri = calledCallPartyId.partyUri;
				if (TraceDefaults.checkLevel(Level.DEBUG)){
	   				TraceDefaults.traceInterface.debug(
                        getClass().getName(), "?",
                        "setPlacedCallInfo() calledPartyUri=" + tempCall.callerId[0].calledPartyUri
        			);
    			}			
			}
			else
			{
				tempCall.callerId[0].calledPartyNumber = calledPartyNumber;
				if (TraceDefaults.checkLevel(Level.DEBUG)){
	   				TraceDefaults.traceInterface.debug(
                        getClass().getName(), "?",
                        "setPlacedCallInfo() calledPartyNumber=" + tempCall.callerId[0].calledPartyNumber
        			);
    			}			
			}
			
			// A call already in some history list is left there; only an unlisted call joins the
			// placed list, so no call is added twice.
			if (tempCall.callHistory == null)
			{
				if (TraceDefaults.checkLevel(Level.DEBUG)){
	   				TraceDefaults.traceInterface.debug(
                        getClass().getName(), "?",
                        "setPlacedCallInfo(): adding to placed calls list"
        			);
    			}
				tempCall.callHistory = placedCallsHistory;
				placedCallsHistory.addCall(tempCall);
			}
			// Raised on every successful update, even when no field changed.
			placedCallsHistory.setPropertyChanged();
			isInfoSet = true;
			if (TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(
                       getClass().getName(), "?",
                        "setPlacedCallInfo() successful with calledPartyNum=" + tempCall.callerId[0].calledPartyNumber
                        + "calledPartyName="+tempCall.callerId[0].calledPartyName
			);
    		}			
		}
		else
		{
			if (TraceDefaults.checkLevel(Level.DEBUG)){
	   			TraceDefaults.traceInterface.debug(
                    getClass().getName(), "?",
                    "setPlacedCallInfo() failed"
        		);
    		}			
		}
		return isInfoSet;
	}

/*
** handlePlacedCall()
**
** Placed calls follow a different route in history from other calltypes.
** For outbound placed calls this
** 1.  Creates the call history item if there is none yet.
** 2.  Updates the called party number and name.
** 3.  Propagates the PROPERTY_CHANGE event.
*/
	void handlePlacedCall( final CallFeature callFeature
						 , final CallControlState callControlState 
						 , final Integer callKey
						 , final int lineInstance
						 , final String proxyCallerId
						 , final String proxyCallerName
						 )
	{
		String partyName = null;
		String partyNumber = null;
		// Keyed by callKey; a new item is made and stored on first sight, so later events for the
		// same key update that item.
		CallHistoryProperty.CallHistoryItem tempCall = (CallHistoryProperty.CallHistoryItem)allCalls.get(callKey);
		
		if (TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(
                       getClass().getName(), "?",
                        "handlePlacedCall(): tempCall=" + tempCall
			);
    	}			
      
		if (tempCall == null)
		{
			// The new item takes both parties, the call type and the hunt pilot party straight
			// from the call log info at creation.
			tempCall = new CallHistoryProperty.CallHistoryItem( lineInstance
										  , callFeature.getCallLogInfo().calledParty.partyName
										  , callFeature.getCallLogInfo().calledParty.partyNumber
										  , callFeature.getCallLogInfo().calledParty.partyUri
										  , callFeature.getCallLogInfo().callingParty.partyName
										  , callFeature.getCallLogInfo().callingParty.partyNumber
										  , callFeature.getCallLogInfo().callingParty.partyUri
										  , callFeature.getCallLogInfo().callingParty.alternatePartyNumber
										  , callKey
										  , callControlState
										  , proxyCallerId
										  , proxyCallerName
										  , callFeature.getCallLogInfo().callType.toString()
										  , callFeature.getHuntPilotParty().partyName
										  , callFeature.getHuntPilotParty().partyNumber
										  , callFeature.getHuntPilotParty().partyUri
										  );
			allCalls.put(callKey,tempCall);
			if (TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(
                           getClass().getName(), "?",
                            "handlePlacedCall(): tempCall created=" + tempCall
				);
    		}			
		}
		else if (   tempCall.callerId[0].calledPartyNumber != null
		         && tempCall.callerId[0].calledPartyNumber.length() != 0 )
		{
			// Same number with a new non-empty name that passes the name filter: take the name and
			// notify through the item's own history list.
			if (   tempCall.callerId[0].calledPartyNumber.equals(callFeature.getCallLogInfo().calledParty.partyNumber)
			    && !tempCall.callerId[0].calledPartyName.equals(callFeature.getCallLogInfo().calledParty.partyName)
			    && !callFeature.getCallLogInfo().calledParty.partyName.equals("")
			    && partyInfoPassedTheNameFilter(callFeature.getCallLogInfo().calledParty.partyName)
			   )
			{
				tempCall.callerId[0].calledPartyName = callFeature.getCallLogInfo().calledParty.partyName;
				// An item not yet in a list notifies through the placed list instead.
				if (tempCall.callHistory != null)
				{
					tempCall.callHistory.setPropertyChanged();
				}
				else
				{
					placedCallsHistory.setPropertyChanged();
				}
			}
			else if (   tempCall.callerId[0].calledPartyNumber.equals(callFeature.getCallLogInfo().calledParty.partyNumber)
			         && !callFeature.getCallLogInfo().calledParty.partyName.equals("")
			         && callControlState == CallControlState.RINGOUT
			        )
			{
/*
** The number is already known; set the called party name
** now that one is known at the ringout state.
*/
				tempCall.callerId[0].calledPartyName = callFeature.getCallLogInfo().calledParty.partyName;
				placedCallsHistory.setPropertyChanged();
			}
		}
		else
		{
/*
** No called party number recorded yet: take the one the stack
** reports, unless the name or number is one of the filtered
** placeholder phrases.
*/
			partyNumber = callFeature.getCallLogInfo().calledParty.partyNumber;
			partyName = callFeature.getCallLogInfo().calledParty.partyName;
			// Both name and number must pass the filters; if either is a placeholder phrase
			// neither is stored.
			if (partyInfoPassedTheNameFilter(partyName)
				&& partyInfoPassedTheNumberFilter(partyNumber))
			{
				tempCall.callerId[0].calledPartyName = partyName;
				tempCall.callerId[0].calledPartyNumber = partyNumber;
				placedCallsHistory.setPropertyChanged();
			}
		}
		// At INACTIVE the placed list is notified again only if the call was put in a list, so
		// duration changes reach listeners.
		if (callControlState == CallControlState.INACTIVE
			&& tempCall.callHistory != null ) 
		{
			if (TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(
                           getClass().getName(), "?",
                            "handlePlacedCall(): setProprertyChanged callDuration=" 
							+ tempCall.getCallDuration()
				);
    		}
			placedCallsHistory.setPropertyChanged();
		}
	}


/**************************************************************
** Return if partyInfoPassedTheNumberFilter filter or not.
** @param String non-interpreted <partyNumber> element of 
**         the <callingPartyAddressInfo> or <calledPartyAddressInfo>.
**************************************************************/
	private boolean partyInfoPassedTheNumberFilter(final String partyNumber)
	{
        // The number must match a listed phrase exactly; the phrase texts depend on the current
        // localisation.
        if (  partyNumber.equals(PhraseTags.getPhraseText(117))
		    ||partyNumber.equals(PhraseTags.getPhraseText(191))
		    ||partyNumber.equals(PhraseTags.getPhraseText(PhraseTags.ABBREVIATED_DIAL))
		    ||partyNumber.equals(PhraseTags.getPhraseText(PhraseTags.FWD_ALL))
		    ||partyNumber.equals(PhraseTags.getPhraseText(118))
		    ||partyNumber.equals(PhraseTags.getPhraseText(116))
		    ||partyNumber.equals(PhraseTags.getPhraseText(PhraseTags.CONFERENCE))
	       )
	   {
   			// Traced without a level check, unlike the other trace calls in this class.
   			TraceDefaults.traceInterface.debug(
                    getClass().getName(), "?", "Filtering out the partyNumber="+partyNumber
			);
        	return false;
	   }
	   else
	   {
	        return true;
	   }
	}

/**************************************************************
** Return if partyInfoPassedTheNameFilter filter or not.
** @param String non-interpreted <partyName> element of 
**         the <callingPartyAddressInfo> or <calledPartyAddressInfo>.
**************************************************************/
	private boolean partyInfoPassedTheNameFilter(final String partyName)
	{
        // The name is rejected on an exact match with one phrase or on containing another
        // anywhere.
        if (   partyName.equals(PhraseTags.getPhraseText(PhraseTags.CONFERENCE))
            || partyName.indexOf(PhraseTags.getPhraseText(PhraseTags.PARKED)) != -1
		    )
		{
   			TraceDefaults.traceInterface.debug(
                    getClass().getName(), "?", "Filtering out the partyName="+partyName
			);
        	return false;
	   }
	   else
	   {
	   	return true;
	   }
	}



/*
** setCalledPartyForOutboundIntercom()
**
** Sets the called party number and name for an outbound
** intercom call where they are still empty.
*/
	void setCalledPartyForOutboundIntercom ( CallHistoryProperty.CallHistoryItem tempCall
		, final CallFeature callFeature
		)
	{
/*
** Set the called party number and name.
*/
		if (   !tempCall.callerId[0].calledPartyNumber    .equals(callFeature.getCallLogInfo().calledParty.partyNumber)
			&&  tempCall.callerId[0].calledPartyNumber    .equals("")
			)
		{
			tempCall.callerId[0].calledPartyNumber = callFeature.getCallLogInfo().calledParty.partyNumber;
		}
		if (   !tempCall.callerId[0].calledPartyName      .equals(callFeature.getCallLogInfo().calledParty.partyName)
			&&  tempCall.callerId[0].calledPartyName      .equals("")
			)
		{
			tempCall.callerId[0].calledPartyName = callFeature.getCallLogInfo().calledParty.partyName;
		}
	}

/**************************************************************
** Get the mapping line instance: the index of the SIP line
** for the given line instance, or the line instance itself
** if there is no such line.
** @return int line instance.
**************************************************************/
	protected int getMapingLineInstance(int lineInstance)
	{
		final SipLineProperty sipLine = SipLineProperty.getInstance(lineInstance);
		// Falls back to the given instance, so an unknown line maps to itself.
		return (null != sipLine) ? sipLine.index : lineInstance;
	}


/*************************************************************
** setCallHistoryData()
**
** Description
**    Method to set the CallControlState, CallFeature information of the
** call with the given appropriate call history info parameters,
** start timestamp and duration.
** @param Integer call reference key for the call in the
**               allCalls map to lookup.
** @param CallControlSate state of the call.
** @param CallFeature call feature object.
** @param int line instance.
** @param String proxyCallerId
** @param String proxyCallerName
** @param int callDisposition
** @param int startTime in seconds, for call history.
** @param int duration in seconds, for call history.
**
** *************************************************************/
	public void setCallHistoryData( final Integer callReference
                          , final CallControlState callControlState
                          , final CallFeature callFeature
                          , final int lineInstance
                          , final String proxyCallerId
                          , final String proxyCallerName
                          , final int callDisposition
                          , final int startTimestamp
                          , final int duration
                          )
	{
		// The base class records the history info first; the item is then looked up so its time
		// fields can be overwritten.
		super.setCallHistoryInfo(callReference, callControlState,
				callFeature,lineInstance, proxyCallerId, proxyCallerName,
				 callDisposition);
		CallHistoryProperty.CallHistoryItem tempCall = (CallHistoryProperty.CallHistoryItem)allCalls.get(callReference);
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
   			TraceDefaults.traceInterface.debug(getClass().getName(),
			"?", "setCallHistoryData: tempCall=" + tempCall
			+" startTime="+startTimestamp+" duration="+duration);
    	}
		// If the base class made no item for this reference, the timestamp, duration and
		// disposition are dropped.
		if(tempCall != null)
		{
			// Seconds become milliseconds; the multiply is done in long, so 3000000 seconds gives
			// 3000000000 ms with no int overflow.
			tempCall.setTimestamp(startTimestamp*1000L);
			tempCall.setCallDurationValue(duration*1000L);
			tempCall.setCallDisposition(callDisposition);
		}
	}
}
