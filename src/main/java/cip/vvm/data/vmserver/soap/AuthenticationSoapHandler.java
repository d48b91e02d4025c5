/*
 * Builds SOAP 1.1 requests for the Authentication service and sends them through MethodInvoker to
 * the server that the shared SoapVMServer reports as current, then reads the replies. login sends
 * the extension and PIN with a list of property names to request, then walks the returned PropInfo
 * array to build a Session that carries TUI redirection flags. logout and refreshLogin send the
 * session ID read from the same SoapVMServer, so that object must already hold a session.
 * Exceptions caught during each call go to CommonSoapUtils.handleException, and both login and
 * refreshLogin reject the two server-inactive status codes through checkServerStatus.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.applayer.Session;
import cip.vvm.applayer.TUIRedirectionInfo;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMServerException;
import cip.vvm.applayer.VMServerInactiveException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 
 * Responsible for communicating with the VMWS authentication web service.
 * Has methods Login, Logout and RenewLogin.
 * 
 */
class AuthenticationSoapHandler {

	public static final String TAG = "AuthenticationSoapHandler";	

	/**
	 * Service name passed to MethodInvoker with each call; the namespace below qualifies the
	 * request element.
	 */
	private static final String SERVER_HANDLER_NAME = "Authentication";
	private static final String SERVER_HANDLER_NAMESPACE = "urn:Authentication";
	
	/**
	 * Shared server facade: supplies the address used for every call and, for logout and renewal,
	 * the session whose ID is sent.
	 */
	private SoapVMServer soapServer = null;

	/**
	 * The log line dereferences server before it is stored, so a null server fails here with a
	 * NullPointerException.
	 */
	AuthenticationSoapHandler(SoapVMServer server) {

		Log.d(TAG, "AuthenticationSoapHandler() soapServer.getCurrentServer: "+server.getCurrentServer());
			
		this.soapServer = server;
	}

	/**
	 * The extension and password are sent as String.valueOf text, and AuthType is always Pin. Any
	 * property the reply omits keeps the default set below; for example, a reply without
	 * SessionTimeoutMin yields a 10-minute session timeout.
	 */
	Session login(UserCredentials user) throws VMServerException {

		Log.d(TAG, "login()");

		// put this at the beginning in case of exception
		Session session = null;

		// SOAP 1.1 envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

		SoapObject soapObjectToSend = new SoapObject(SERVER_HANDLER_NAMESPACE,
				"Login");

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "UserName",
				String.valueOf(user.getExtension()));
		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "Password",
				String.valueOf(user.getPassword()));
		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "AuthType", "Pin");

		// Each name requested here has a matching branch in the loop below, so a newly requested
		// property is ignored until a branch reads it.
		Vector properties = new Vector();
		properties.add("SessionTimeoutMin");
		properties.add("CallTimeoutSec");
		properties.add("PartnerServer");
		properties.add("ServerPilotNumber");
		properties.add("DisplayName");
		properties.add("PasswordCacheEnabled");
		properties.add("AccountStatus");
		properties.add("SupportedConversations");
		properties.add("AddressInfoID");
		properties.add("VoicemailPilotNumber");
		properties.add("MsgMaxRecLen");
		properties.add("RecordWarningTimeMs");
		properties.add("RecordWarningMinRecordLengthMs");
		properties.add("ServerStatus");
		properties.add("VMWSVersion");
		properties.add("ProductVersion");

		CommonSoapUtils.addVMWSElementList(soapObjectToSend, "PropIds",
				"string", properties);

		envelope.setOutputSoapObject(soapObjectToSend);

		try {

			// Sent to whichever server SoapVMServer currently reports, using the standard network
			// I/O timeout.
			Object response = MethodInvoker.getInstance().invokeMethod(
					soapServer.getCurrentServer(), "Login",
					SERVER_HANDLER_NAME, envelope,
					CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();

			SoapObject aResponseElement = (SoapObject) response;

			String sessionId = CommonSoapUtils.getPropertyAsStr(
					aResponseElement, "SessionId");

			// Defaults kept when a property is absent or fails to parse: 10 minutes and 120
			// seconds for the timeouts, zero for the recording limits, false for flags and null
			// for strings.
			long sessionTimeOutMins = 10;
			long callTimeOutSecs = 120;
			String partnerServer = null;
			boolean passwordCacheEnabled = false;
			String serverPilotNumber = null;
			int maxRecordingDuration = 0;
			int recordWarningMs = 0;
			int recordWarningMinLengthMs = 0;
			String displayName = null;
			String serverStatus = null;
			boolean tuiFirstTimeEnrollment = false;
			boolean tuiPasswordExpired = false;
			boolean tuiBroadcastMessagePresent = false;
			boolean tuiRedirect = false;
			String[] supportedConversations = null;
			String variableInfo = null;
			String vmPilotNumber = null;
			String vmboxVMWSVersion = null;
			String vmboxProductVersion = null;

			Vector propertyInfos = CommonSoapUtils.readSoapArray(
					aResponseElement, "PropInfo");

			// The Session is built only inside this block, so a reply without a PropInfo array
			// leaves session null.
			if (propertyInfos != null) {

				for (int i = 0; i < propertyInfos.size(); i++) {

					SoapObject sobjectPropInfo = (SoapObject) propertyInfos
							.elementAt(i);

					VMPropertyInfo propInfo = CommonSoapUtils
							.parsePropertyInfo(sobjectPropInfo);					
				
					Log.debug(TAG,"login() propInfo = "+propInfo.toString());

					// Single-valued properties read value 0 only. On a NumberFormatException the
					// error is logged and the default is kept, so a value of "ten" leaves the
					// timeout at 10 minutes.
					if ("SessionTimeoutMin".equals(propInfo.getPropertyName())) {

						try {

							sessionTimeOutMins = Long.parseLong(propInfo
									.getPropertyValue(0));

						} catch (NumberFormatException nfe) {
							Log
									.d(
											TAG,
											"Number format exception parsing sessionTimeOutMins");
							nfe.printStackTrace();
						}

					} else if ("CallTimeoutSec".equals(propInfo
							.getPropertyName())) {
						try {

							callTimeOutSecs = Long.parseLong(propInfo
									.getPropertyValue(0));

						} catch (NumberFormatException nfe) {
							Log
									.d(TAG,
											"Number format exception parsing callTimeOutSecs");
							nfe.printStackTrace();
						}

					} else if ("PartnerServer".equals(propInfo
							.getPropertyName())) {

						partnerServer = propInfo.getPropertyValue(0);

					} else if ("DisplayName"
							.equals(propInfo.getPropertyName())) {

						displayName = propInfo.getPropertyValue(0);

					} else if ("ServerPilotNumber".equals(propInfo
							.getPropertyName())) {

						serverPilotNumber = propInfo.getPropertyValue(0);

					} else if ("PasswordCacheEnabled"
							.equals(propInfo.getPropertyName())) {

						passwordCacheEnabled = CommonSoapUtils
								.parseBoolean(propInfo.getPropertyValue(0));

					} else if ("AccountStatus"
							.equals(propInfo.getPropertyName())) {

						// AccountStatus can carry several values. FirstTimeEnrollment,
						// TUIPasswordExpired and BroadcastMessagePresent each set their own flag
						// and also tuiRedirect. For example, the values TUIPasswordExpired and
						// BroadcastMessagePresent set both of those flags plus tuiRedirect. Values
						// not listed are ignored.
						int numPropValues = propInfo.getNumPropertyValues();
						
						Log.d(TAG, "AccountStatus: propInfo.getNumPropertyValues(): "+String.valueOf(numPropValues));

						for (int k = 0; k < numPropValues; k++) {
							
							Log.d(TAG, "AccountStatus: value: "+propInfo.getPropertyValue(k));
							
							if ("FirstTimeEnrollment"
									.equals(propInfo.getPropertyValue(k))) {

								tuiFirstTimeEnrollment = true;
								tuiRedirect = true;

							} else if ("TUIPasswordExpired"
									.equals(propInfo.getPropertyValue(k))) {

								tuiPasswordExpired = true;
								tuiRedirect = true;

							} else if ("BroadcastMessagePresent"
									.equals(propInfo.getPropertyValue(k))) {

								tuiBroadcastMessagePresent = true;
								tuiRedirect = true;

							} else if ("TUIRedirect"
									.equals(propInfo.getPropertyValue(k))) {

								tuiRedirect = true;

							}

						}

					} else if ("SupportedConversations".equals(propInfo
							.getPropertyName())) {

						// Takes the whole value list, not just value 0, and passes it on to
						// TUIRedirectionInfo.
						supportedConversations = propInfo.getPropertyValues();

					} else if ("AddressInfoID".equals(propInfo
							.getPropertyName())) {

						variableInfo = propInfo.getPropertyValue(0);

					} else if ("VoicemailPilotNumber".equals(propInfo
							.getPropertyName())) {

						vmPilotNumber = propInfo.getPropertyValue(0);

					} else if ("VMWSVersion".equals(propInfo.getPropertyName())) {

						vmboxVMWSVersion = propInfo.getPropertyValue(0);

					} else if ("ProductVersion"
							.equals(propInfo.getPropertyName())) {

						vmboxProductVersion = propInfo.getPropertyValue(0);

					} else if ("MsgMaxRecLen".equals(propInfo
							.getPropertyName())) {

						try {

							maxRecordingDuration = Integer.parseInt(propInfo
									.getPropertyValue(0));

							// Server workaround: scale the reported maximum
							// recording length down by a factor of 1000
							if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION
									&& VMServerProperties.CSCSW51965_WORKAROUND) {

								// For example, a reported 300000 becomes 300; integer division
								// drops any remainder, so 1999 becomes 1.
								maxRecordingDuration = maxRecordingDuration / 1000;
							}

						} catch (NumberFormatException nfe) {
							Log
									.d(
											TAG,
											"Number format exception parsing maxRecordingDuration");
							nfe.printStackTrace();
						}

					} else if ("RecordWarningTimeMs".equals(propInfo
							.getPropertyName())) {

						try {

							recordWarningMs = Integer.parseInt(propInfo
									.getPropertyValue(0));

						} catch (NumberFormatException nfe) {
							Log
									.d(TAG,
											"Number format exception parsing recordWarningMs");

						}

					} else if ("RecordWarningMinRecordLengthMs"
							.equals(propInfo.getPropertyName())) {

						try {

							recordWarningMinLengthMs = Integer
									.parseInt(propInfo.getPropertyValue(0));

						} catch (NumberFormatException nfe) {
							Log
									.d(TAG,
											"Number format exception parsing recordWarningMs");

						}

					} else if ("ServerStatus".equals(propInfo
							.getPropertyName())) {

						// The status is checked as soon as it is read. An inactive code throws
						// VMServerInactiveException in the middle of the loop; the outer catch
						// passes it to handleException, and no Session is built.
						serverStatus = propInfo.getPropertyValue(0);
						checkServerStatus(serverStatus);

					}

				}

				// Built only after every property has been read, so the order of properties in the
				// reply does not matter, though a repeated property overwrites the earlier value.
				TUIRedirectionInfo aTUIRedirectInfo = new TUIRedirectionInfo(
						tuiPasswordExpired, tuiBroadcastMessagePresent,
						tuiFirstTimeEnrollment, tuiRedirect,
						supportedConversations);

				session = new Session(sessionId, user, partnerServer,
						passwordCacheEnabled, displayName, sessionTimeOutMins,
						callTimeOutSecs, serverPilotNumber, aTUIRedirectInfo,
						vmPilotNumber, variableInfo, maxRecordingDuration,
						vmboxVMWSVersion, vmboxProductVersion, recordWarningMs,
						recordWarningMinLengthMs);

			}

		} catch (Exception e) {
			// If handleException returns without throwing, execution falls through and login
			// returns null.
			CommonSoapUtils.handleException(e);
		}

		Log.debug(TAG,"End of login() session = "+session);

		return session;

	}

	/**
	 * Reads the session ID before sending, so soapServer must hold a session. Only the success or
	 * failure of the call matters here; no reply fields are read.
	 */
	void logout() throws VMServerException {

		Log.d(TAG, "logout()");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

		SoapObject soapObjectToSend = new SoapObject(SERVER_HANDLER_NAMESPACE,
				"Logout");

		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "SessionId",
				soapServer.getSession().getSessionID());

		envelope.setOutputSoapObject(soapObjectToSend);

		try {

			MethodInvoker.getInstance().invokeMethod(
					soapServer.getCurrentServer(), "Logout",
					SERVER_HANDLER_NAME, envelope,
					CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();

		} catch (Exception e) {
			CommonSoapUtils.handleException(e);
		}

		Log.d(TAG,"End of logout()");

	}

	/**
	 * Sends RenewLogin for the current session ID and rejects an inactive Status reply via
	 * checkServerStatus. The VMServerInactiveException that raises is caught below and passed to
	 * handleException like any other failure.
	 */
	void refreshLogin() throws VMServerException {		

		Log.d(TAG, "refreshLogin()");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

		SoapObject soapObjectToSend = new SoapObject(SERVER_HANDLER_NAMESPACE,
				"RenewLogin");
		CommonSoapUtils.addVMWSProperty(soapObjectToSend, "SessionId",
				soapServer.getSession().getSessionID());

		envelope.setOutputSoapObject(soapObjectToSend);

		try {

			Object response = MethodInvoker.getInstance().invokeMethod(
					soapServer.getCurrentServer(), "RenewLogin",
					SERVER_HANDLER_NAME, envelope,
					CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();

			SoapObject aResponseElement = (SoapObject) response;

			String status = CommonSoapUtils.getPropertyAsStr(aResponseElement,
					"Status");

			checkServerStatus(status);

		} catch (Exception e) {
			CommonSoapUtils.handleException(e);
		}

		Log.d(TAG, "End of refreshLogin()");

	}

	/**
	 * Throws only for the two exact inactive codes; any other status, including null, passes.
	 */
	private void checkServerStatus(String status)
			throws VMServerInactiveException {

		if ("E_VMWS_SERVER_NOT_RUNNING".equals(status)
				|| "E_VMWS_SERVER_NOT_ACTIVE".equals(status)) {

			throw new VMServerInactiveException(status);

		}

	}

}
