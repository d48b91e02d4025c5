/*
 * Drives play, stop, record and speed requests on the CallControl SOAP service for the call that
 * the phone control module reports as the current trap call. Each method builds a SOAP 1.1 request
 * carrying the session ID from the shared SoapVMServer and, in most cases, the trap call ID from
 * ModuleRegistry. It sends the request through MethodInvoker and maps the reply into a PlayInfo, a
 * RecordInfo or an int. Play and record use a WebServiceConnection supplied by the caller with a
 * timeout argument of 0, while stop and the speed calls use NETWORK_IO_TIMEOUT_MS. Failures during
 * a call are routed to CommonSoapUtils.handleException, while argument checks throw before any
 * request is sent.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.ModuleRegistry;
import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.WebServiceConnection;

 class CallControlSoapHandler {

	private static final String TAG = "CallControlHandler";
	
	/**
	 * Supplies the current server address and the session whose ID goes into every request.
	 */
	private SoapVMServer soapServer = null;

	private static final String SERVER_HANDLER_NAME = "CallControl";
	private static final String SERVER_HANDLER_NAMESPACE = "urn:CallControl";

	CallControlSoapHandler(SoapVMServer server) {

		soapServer = server;
	}

	/**
	 * A speed outside 50 to 200 is rejected before any request is sent, and a negative start
	 * position is clamped, so -250 becomes 0. The method returns null only if handleException
	 * returns without throwing.
	 */
	PlayInfo playOnTrapCall(String audioId, long startPosMs, long volume,
			long speed, WebServiceConnection webServiceConnection)
			throws VMServerException {

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "start of playOnTrapCall method");
		}

		// This check sits outside the try, so the GeneralDataLayerException reaches the caller
		// directly rather than going through handleException.
		if (speed < 50 || speed > 200) {

			throw new GeneralDataLayerException(
					"The Speed Parameter is out of range, acceptable range is 50 to 200");

		}

		if (startPosMs < 0) {

			startPosMs = 0;

		}

		PlayInfo playInfo = null;

		if (Log.isDebugEnabled()) {
			Log
					.debug(
							TAG,
							"playOnTrapCall : Trap Call ID : __"
									+ ModuleRegistry.get().getPhoneControl()
											.getCurrentTrapCallID() + "__");
		}

		// SOAP 1.1 envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

		SoapObject soapObjectToSend = new SoapObject(SERVER_HANDLER_NAMESPACE,
				"Play");

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "SessionId",
				soapServer.getSession().getSessionID());

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "CallId",
				ModuleRegistry.get().getPhoneControl()
						.getCurrentTrapCallID());

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "StartPosMs", new Long(
				startPosMs));

		CommonSoapUtils
				.addVMWSProperty(soapObjectToSend, "AudioId", audioId);

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "Volume", new Long(
				volume));
		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "Speed", new Long(
				speed));

		envelope.setOutputSoapObject(soapObjectToSend);

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "PlayonTrapCall - About to set audioStartedAction");
		}

		try {

			// Uses the caller's connection and a timeout argument of 0L, rather than the network
			// I/O timeout used by stop and the speed calls.
			Object response = MethodInvoker.getInstance().invokeMethod(
					soapServer.getCurrentServer(), "Play",
					SERVER_HANDLER_NAME, envelope, webServiceConnection,
					0L).getResponse();

			SoapObject aResponseElement = (SoapObject) response;

			String stopPosMs = CommonSoapUtils.getPropertyAsStr(
					aResponseElement, "StopPosMs");
			String playTimeMs = CommonSoapUtils.getPropertyAsStr(
					aResponseElement, "PlayTimeMs");
			String termReason = CommonSoapUtils.getPropertyAsStr(
					aResponseElement, "TermReason");

			long stopPos = 0;
			long playDuration = 0;
			// Both parses share one try, so a bad StopPosMs also leaves playDuration at 0; a bad
			// PlayTimeMs after a good StopPosMs keeps the parsed stop position.
			try {

				stopPos = Long.parseLong(stopPosMs);
				playDuration = Long.parseLong(playTimeMs);

			} catch (NumberFormatException nfe) {
				Log.error(TAG, "NumberFormatException parsing stopPos,playDuration");
				nfe.printStackTrace();
			}

			// termination reason codes: 1 digit, 2 disconnect,
			// 3 user request, 5 security problem
			int termReasonInt = 0;

			if ("S_VMWS_CC_TERM_REASON_DISCONNECT".equals(termReason)) {

				termReasonInt = 2;

			} else if ("S_VMWS_CC_TERM_REASON_DIGIT".equals(termReason)) {

				termReasonInt = 1;

			} else if ("S_VMWS_CC_TERM_REASON_USER_REQUEST".equals(termReason)) {

				termReasonInt = 3;

			} else if ("S_VMWS_CC_TERM_REASON_SECURITY_PROBLEM"
					.equals(termReason)) {

				termReasonInt = 5;

			}

			playInfo = new PlayInfo(stopPos, playDuration, termReasonInt);

		} catch (Exception e) {
			// Unlike the other calls, handleException also receives the audio ID here.
			CommonSoapUtils.handleException(e, audioId);
		}

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "end of playOnTrapCall method");
		}

		return playInfo;

	}

	/**
	 * Sends Stop for the current trap call with only the session and call IDs; nothing in the
	 * reply is read.
	 */
	void stopOnTrapCall() throws VMServerException {		

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "start of stopOnTrapCall method");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

		SoapObject soapObjectToSend = new SoapObject(SERVER_HANDLER_NAMESPACE,
				"Stop");

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "SessionId",
				soapServer.getSession().getSessionID());
		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "CallId",
				ModuleRegistry.get().getPhoneControl()
						.getCurrentTrapCallID());

		envelope.setOutputSoapObject(soapObjectToSend);	

		try {

			MethodInvoker.getInstance().invokeMethod(
					soapServer.getCurrentServer(), "Stop",
					SERVER_HANDLER_NAME, envelope,
					CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();

		} catch (Exception e) {
			CommonSoapUtils.handleException(e);
		}

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "end of stopOnTrapCall method");
		}

	}

	/**
	 * Returns null without contacting the server while the application is exiting. That check runs
	 * before validation, so a null recordMode is not rejected then. Otherwise a null mode or a
	 * negative start throws IllegalStateException outside the try, so it reaches the caller
	 * directly.
	 */
	RecordInfo recordOnTrapCall(RecordMode recordMode, long startPositionMs,
			WebServiceConnection webServiceConnection)
			throws VMServerException {

		if (VMAppFactory.getServer().getServerParams()
				.getApplication().isAppExiting()) {

			return null;
		}

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "start of recordOnTrapCall method");
		}

		if (recordMode == null) {

			throw new IllegalStateException(
					"recordOnTrapCall: recordMode cannot be null");

		}

		if (startPositionMs < 0) {

			throw new IllegalStateException(
					"recordOnTrapCall: startPosition cannot be negative");

		}

		RecordInfo recordInfo = null;

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "recordOnTrapCall : Trap Call ID : __"
					+ ModuleRegistry.get().getPhoneControl()
							.getCurrentTrapCallID() + "__");
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

		SoapObject soapObjectToSend = new SoapObject(SERVER_HANDLER_NAMESPACE,
				"Record");

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "SessionId",
				soapServer.getSession().getSessionID());

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "CallId",
				ModuleRegistry.get().getPhoneControl()
						.getCurrentTrapCallID());

		// The mode is sent as its toString text.
		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "RecordMode",
				recordMode.toString());

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "StartPosMs",
				new Long(startPositionMs));

		envelope.setOutputSoapObject(soapObjectToSend);

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "recordOnTrapCall - About to set audioStartedAction");
		}

		try {

			Object response = MethodInvoker.getInstance().invokeMethod(
					soapServer.getCurrentServer(), "Record",
					SERVER_HANDLER_NAME, envelope, webServiceConnection,
					0L).getResponse();

			SoapObject aResponseElement = (SoapObject) response;

			String stopPosMs = CommonSoapUtils.getPropertyAsStr(
					aResponseElement, "StopPosMs");
			String audioId = CommonSoapUtils.getPropertyAsStr(
					aResponseElement, "AudioId");
			String streamSize = CommonSoapUtils.getPropertyAsStr(
					aResponseElement, "StreamSize");
			String termReason = CommonSoapUtils.getPropertyAsStr(
					aResponseElement, "TermReason");

			long stopPos = 0;
			long size = 0;
			// As in playOnTrapCall, a bad StopPosMs leaves both stopPos and size at 0.
			try {

				stopPos = Long.parseLong(stopPosMs);
				size = Long.parseLong(streamSize);

			} catch (NumberFormatException nfe) {
				Log.error(TAG, "NumberFormatException parsing stopPos,streamSize");
				nfe.printStackTrace();
			}

			// termination reason codes: 1 digit, 2 disconnect, 3 user request
			int termReasonInt = 0;

			// Only three reasons are mapped here; a security-problem reason or any other value
			// gives 0.
			if ("S_VMWS_CC_TERM_REASON_DISCONNECT".equals(termReason)) {

				termReasonInt = 2;

			} else if ("S_VMWS_CC_TERM_REASON_DIGIT".equals(termReason)) {

				termReasonInt = 1;

			} else if ("S_VMWS_CC_TERM_REASON_USER_REQUEST".equals(termReason)) {

				termReasonInt = 3;

			}

			recordInfo = new RecordInfo(audioId, stopPos, size, termReasonInt);

		} catch (IllegalStateException ips) {

			// An IllegalStateException raised during the request bypasses handleException. It is
			// logged and turned into a RecordInfo with no audio ID, zero position and size, and
			// termination code 3.
			Log.warn(TAG, "IllegalStateException: "
					+ ips.getMessage());

			return new RecordInfo(null, 0, 0, 3);

		} catch (Exception e) {
			CommonSoapUtils.handleException(e);
		}

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "end of recordOnTrapCall method");
		}

		return recordInfo;
	}

	/**
	 * Returns 100 when Speed cannot be parsed, and also when handleException returns without
	 * throwing.
	 */
	int getSpeed() throws VMServerException {

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "start of getSpeed method");
		}

		int result = 100;

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

		SoapObject soapObjectToSend = new SoapObject(SERVER_HANDLER_NAMESPACE,
				"GetSpeed");

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "SessionId",
				soapServer.getSession().getSessionID());
			
		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "CallId",
				ModuleRegistry.get().getPhoneControl()
						.getCurrentTrapCallID());

		envelope.setOutputSoapObject(soapObjectToSend);

		try {

			Object response = MethodInvoker.getInstance().invokeMethod(
					soapServer.getCurrentServer(), "GetSpeed",
					SERVER_HANDLER_NAME, envelope,
					CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();

			SoapObject aResponseElement = (SoapObject) response;

			String speed = CommonSoapUtils.getPropertyAsStr(aResponseElement,
					"Speed");

			try {

				result = Integer.parseInt(speed);

			} catch (NumberFormatException nfe) {
				Log.error(TAG, "getSpeed Number format exception parsing Speed");
				nfe.printStackTrace();
			}

		} catch (Exception e) {
			CommonSoapUtils.handleException(e);
		}

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "end of getSpeed method : result : " + result);
		}

		return result;
	}

	void setSpeed(int speed) throws VMServerException {

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "start of setSpeed method: speed=" + speed);
		}

		// Throws IllegalArgumentException for the same 50 to 200 range that playOnTrapCall
		// enforces, before any request is built; 50 and 200 themselves are accepted.
		if (speed < 50 || speed > 200) {

			throw new IllegalArgumentException("setSpeed: invalid speed value: "
					+ speed);

		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

		SoapObject soapObjectToSend = new SoapObject(SERVER_HANDLER_NAMESPACE,
				"SetSpeed");

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "SessionId",
				soapServer.getSession().getSessionID());

		// On a connection used for a TUI conversation, CallId is sent with a null value instead of
		// the trap call ID.
		if (ModuleRegistry.get().getPhoneControl().isConnectionForTUIConversation()) {

			CommonSoapUtils.addVMWSProperty(soapObjectToSend, "CallId",
					null);

		} else {

			CommonSoapUtils.addVMWSProperty(soapObjectToSend, "CallId",
					ModuleRegistry.get().getPhoneControl()
							.getCurrentTrapCallID());

		}

		// Speed goes out as an Integer here, whereas Play sends its speed as a Long.
		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "Speed", new Integer(
				speed));

		envelope.setOutputSoapObject(soapObjectToSend);

		try {

			Object response = MethodInvoker.getInstance().invokeMethod(
					soapServer.getCurrentServer(), "SetSpeed",
					SERVER_HANDLER_NAME, envelope,
					CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();

			SoapObject aResponseElement = (SoapObject) response;

		} catch (Exception e) {
			CommonSoapUtils.handleException(e);
		}

		if (Log.isDebugEnabled()) {
			Log.debug(TAG, "end of setSpeed method");
		}

	}

}
