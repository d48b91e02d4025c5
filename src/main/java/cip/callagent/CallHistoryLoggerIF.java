package cip.callagent;

import cip.sys.MessageQueueManager;

public interface CallHistoryLoggerIF
{
	/**
	 * Call history type codes 0 to 6; each value is distinct, and 3 stands for a type not
	 * otherwise known.
	 */
	public static final int MISSED_CALL_HISTORY_TYPE								= 0;
	public static final int RECEIVED_CALL_HISTORY_TYPE								= 1;
	public static final int PLACED_CALL_HISTORY_TYPE								= 2;
	public static final int UNKNOWN_CALL_HISTORY_TYPE								= 3;
	/**
	 * Calls of this type are given a type of their own, apart from the missed, received and placed
	 * ones.
	 */
	public static final int IGNORE_CALL_HISTORY_TYPE								= 4;
	public static final int REMOTE_RCVD_CALL_HISTORY_TYPE							= 5;
	public static final int REMOTE_SENT_CALL_HISTORY_TYPE							= 6;

/*
**  init()
**
** 	Initialises the logger with the message queue manager.
*/
	public void init(MessageQueueManager messageData );

/*
**  setCallInfo()
**
**	Sets the call info for the callkey of that call reference.
*/
	public void setCallInfo( final Integer callReference
						   , final CallControlState callControlState
						   , final CallFeature callFeature
						   , final int lineInstance
						   , final String proxyCallerId
						   , final String proxyCallerName
						   , final int callDisposition
						   );

/*
**  setCallInfo()
**
**	Sets the caller id, caller name and callback number of
** the call at a later time.
*/
	public boolean setCallInfo( final Integer callReference
							  , final int lineInstance
							  , final String callerId
							  , final String callerName
							  , final String cbNumber
							  );


/*
** setPlacedCallInfo()
**
** Sets the called party number and name of a placed call.
*/
	public boolean setPlacedCallInfo( final Integer callReference
							  		, final String calledPartyNumber
							  		, final String calledPartyName
							  		);

/*
**  setCallHistoryInfo()
**
**	This method sets the Call history info of the Callkey that has the call reference.
*/
	public void setCallHistoryInfo( final Integer callReferenceNumber
                                  , final CallControlState state
                                  , final CallFeature callFeature
                                  , final int lineInstance
                                  , final String proxyCallerId
                                  , final String proxyCallerName
                                  , final int callDisposition
                                  );

/*
**  setCallHistoryData()
**
**	Method to set the CallControlState, CallFeature information of the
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
** @param int startTime, for call history.
** @param int duration, for call history.
*/
	public void setCallHistoryData( final Integer callReference
                                  , final CallControlState state
                                  , final CallFeature callFeature
                                  , final int lineInstance
                                  , final String proxyCallerId
                                  , final String proxyCallerName
                                  , final int callDisposition
                                  , final int startTime
                                  , final int duration
                                  );
/*
**  outOfService()
**
**  Method to deal with the out of service case.
*/
	public void outOfService();


/*
**  clear()
**
**	This method clears the stored call information.
*/
	public void clear();

/*
**  removeCall()
**
**	This method removes information pertaining to the [callKey,
** callHistoryItem] from the storage map.
*/
	public void removeCall( final Integer callReferenceNumber );

/*
**  dispose()
**
**  This method provides for the clearing up of the object.
*/
	public void dispose( MessageQueueManager messageData );

}
