package cip.sipcc;

import cip.logger.Level;
import cip.push.IPush;
import cip.push.IPushListener;
import cip.push.PushElement;
import cip.sys.SystemManager;

/**
 * This class get a new push message from cccm layer and send it to Xsi layer via cip layer
 */

class SipPushHandler implements IPushListener
{
	/**
	 * Static, so concurrent calls to sendPush from separate handlers would share and overwrite one
	 * request.
	 */
	private static SipPushRequest pushReq = null;
	private static final IPush pushApi = (IPush)SystemManager.getService(IPush.class).getInterface(IPush.class);

	// Method to send a new push message to Xsi layer
	void sendPush(int featureId,
			int updateType,
			int lineId,
			int callId,
			int transId,
			int trans_time,
			int actionType,
			int windowType,
			String expArgs)
	{
		// The response is keyed only by callId; the request built below carries the rest of the
		// routing fields.
		SipPushResponse pushResponse = new SipPushResponse(callId);
		if(TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.tr.info(this.getClass().getName(), " ", "sendPush(): called..");

		// The check is always true after a completed call because pushReq is reset at the end, so
		// a fresh request is built each time.
		if(pushReq == null)
			pushReq = new SipPushRequest(1, 1, lineId, callId, transId, windowType, trans_time, actionType);

		pushReq.appendData(expArgs);

		// Only a parse result of 0 is pushed; any other result drops the request without a
		// response to the native layer.
		if(pushReq.parseData() == 0)
		{
			if(TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.tr.info(this.getClass().getName(), " ", "sendPush(): will send push into pushapi.trid="+pushReq.transactionId);

			pushApi.pushRequest(new PushElement(pushReq, pushResponse, this));
		}
		pushReq = null;
	}

	// Method to handle a new push message response received from Xsi layer
	public void pushResponse(PushElement obj)
	{
		SipPushRequest pushRequest = (SipPushRequest)obj.getPushRequest();
		SipPushResponse pushResponse = (SipPushResponse)obj.getPushResponse();

		// Send the response back to the cccm layer
		if(TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.tr.info(this.getClass().getName(), " ", "pushResponse: lineid="+pushRequest.lineInstance+
					" callid="+pushRequest.callReference+
					" trid="+pushRequest.transactionId);

		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.tr.debug(this.getClass().getName(), " ", "pushResponse XML="+pushResponse.getXmlObjectString());
		
		// Routing fields are taken from the original request so the native layer can match this
		// response to its call and transaction.
		NativeCCAPIDeviceJni.CCAPIDevicesendXSIResponse(
				NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(),
				pushRequest.lineInstance,
				pushRequest.callReference,
				pushRequest.applicationId,
				pushRequest.transactionId,
				pushRequest.displayPriority,
				pushRequest.appInstanceId,
				pushRequest.routingId,
				pushRequest.conferenceId,
				pushResponse.getXmlObjectString());
	}
}
