package cip.vvm.data.vmserver.soap;

import cip.io.IpAddress;
import cip.srvc.Url;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.SoapRequestor;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.WebServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The MethodInvoker class is used to invoke the VMServer's (TOS's or Unity's)
 * methods.
 * 
 * <pre>
 * invokeMethod; // Invokes a soap method
 * getLastInvokeTimeMs; // the last time call for SoapRequestor was made.
 * getLastInvokeDurationMs // the time the call took to execute
 * closeAnyOpenConnections; // Closes any open connections
 * </pre>
 * @see SoapVMServer
 * 
 */
class MethodInvoker {

	/**
	 * A single shared instance whose retry flag and timing fields are read and written without
	 * synchronization.
	 */
	public static final String TAG = "MethodInvoker";

	/**
	 * Last time VMServer method was invoked. This time should be checked to
	 * determine whether the session needs to be refreshed becuase it might have
	 * expired.
	 */
	private long lastInvokeTimeMs = 0;
    
    private long lastInvokeDurationMs = 0;
	
    /** MethodInvoker should retry Login with other URL path if 404 returned */
	private boolean retryingLoginWithOtherURLPath = false;
    /**
     * All the SoapRequestors currently in response to a SOAP method call.
     */
    private static Vector requestors = new Vector();
	
	/**
	 * Created lazily without locking, so calls from more than one thread could create separate
	 * instances.
	 */
	private static MethodInvoker instance = null;
	
	private MethodInvoker() { }
	
	static MethodInvoker getInstance() {
		if (instance == null) {
			instance = new MethodInvoker();
		}
		return instance;
	}

	SoapSerializationEnvelope invokeMethod(
            String macAddress,
	    	final String methodName,
	    	final String methodNamespace,
	    	final SoapSerializationEnvelope methodEnvelope,
	    	final long networkIOTimeout) throws SoapFault, IOException, XmlPullParserException {
		
		return invokeMethod(macAddress, methodName, methodNamespace, methodEnvelope, null, networkIOTimeout);
	}

	/**
	 * The con argument is only passed on to the recursive retry and is never used to make the
	 * call.
	 */
	SoapSerializationEnvelope invokeMethod(
            String macAddress,
	    	final String methodName,
	    	final String methodNamespace,
	    	final SoapSerializationEnvelope methodEnvelope,
	    	final WebServiceConnection con,
	    	final long networkIOTimeout) throws SoapFault, IOException, XmlPullParserException {
    	
    	Log.info(TAG, "invokeMethod() methodName: " + methodName);
    	Log.d(TAG, "invokeMethod() retryingLoginWithOtherURLPath: " + retryingLoginWithOtherURLPath + ", networkIOTimeout: " + networkIOTimeout);
    	long doCallStartMs = System.currentTimeMillis();
    	
	    Url method = new Url(getSoapUrl(macAddress, methodNamespace, methodName));
	    Log.d(TAG, "invokeMethod() url: " + method);

		SoapRequestor requestor = new SoapRequestor();
    	int status = 200;
    	
		// The requestor is registered before the call so closeAnyOpenConnections can dispose of it
		// from another thread while it is blocked.
		try {
            requestors.add(requestor);
            status = requestor.call(method, "#" + methodName, methodEnvelope, networkIOTimeout);
			
		} catch (IOException ioe) {
			Log.d(TAG, "invokeMethod() caught IOException" + method);
			ioe.printStackTrace();
			// Any IOException is turned into a 404, so a network failure during Login also
			// triggers the switch to the other URL path.
			status = 404;
		} finally {

			// free up system resources
			requestor.dispose();
	        requestors.remove(requestor);
            // The Login request body is never logged, so it never reaches the log.
            if (!"Login".equals(methodName)) {
                Log.info(TAG, methodName + " Request : " + getStrippedSoapDump(requestor.getRequestDump()));
            }
            Log.info(TAG, methodName + " Response: " + getStrippedSoapDump(requestor.getResponseDump()));
			
			// Updated even when the call fails; SessionKeepAlive measures idle time from this
			// value.
			lastInvokeTimeMs = System.currentTimeMillis();
            lastInvokeDurationMs = System.currentTimeMillis() - doCallStartMs;
		}
        Log.d(TAG, "End of invokeMethod() ms elapsed: " + lastInvokeDurationMs);
		Log.warn(TAG, "invokeMethod() returned [" + status + "]");
		
		if (status == 200) {
			retryingLoginWithOtherURLPath = false;
			// return our envelope
			return methodEnvelope;

		} else if (status == 408) {
			Log.warn(TAG, "invokeMethod() " + methodName + " request timed out");
			throw new IOException("invokeMethod() " + methodName + " request Timed Out");
		} else if (status == 404) {
			// if this is login, we want to check first if this is a unity connection using TOS url path
			// (since this is an easy and not too offensive check) in case
			// the customer has the wrong non-tuple-mode profile & VVM url path setup
			if (!retryingLoginWithOtherURLPath) {
				if ("Login".equals(methodName)) {
					CallControlProperties.VMSERVER_IS_UNITY_CONNECTION = !CallControlProperties.VMSERVER_IS_UNITY_CONNECTION;
					Log.warn(TAG, "invokeMethod() URL not found, will check if server is: " +
							(CallControlProperties.VMSERVER_IS_UNITY_CONNECTION? "Unity Connection" : "Unity"));
					retryingLoginWithOtherURLPath = true;
					// recursive retry...
					return invokeMethod(
                            macAddress,
                            methodName, 
		    	             methodNamespace,
		    	             methodEnvelope,
		    	             con,
		    	             networkIOTimeout);
				} else {
					// any method that is called without a successful login will reach here
					// with retryingLoginWithOtherURLPath == false
					retryingLoginWithOtherURLPath = false;
					Log.warn(TAG, "invokeMethod() URL not found for method " + methodName);
					throw new IOException(methodName + " URL not found");
				}
			} else {
				retryingLoginWithOtherURLPath = false;
				// stuff the server property back to the way it was, and throw 404
				CallControlProperties.VMSERVER_IS_UNITY_CONNECTION = !CallControlProperties.VMSERVER_IS_UNITY_CONNECTION;
				Log.warn(TAG, "invokeMethod() URL not found on retry, set server back to : " +
						(CallControlProperties.VMSERVER_IS_UNITY_CONNECTION? "Unity Connection" : "Unity"));
				throw new IOException(methodName + " URL not found on retry");
			}
		} else {
			retryingLoginWithOtherURLPath = false;
			Log.warn(TAG, "invokeMethod() " + methodName + " got http error " + status);
			throw new IOException("invokeMethod() " + methodName + " general connection error");
		}
	}

    long getLastInvokeTimeMs() {
    	return lastInvokeTimeMs;
    }
    
    long getLastInvokeDurationMs() {
    	return lastInvokeDurationMs;
    }
    
    /**
     * Only disposes of the requestors; the entries stay in the list until each invokeMethod's
     * finally block removes them.
     */
    void closeAnyOpenConnections() {
        Log.d(TAG, "closeAnyOpenConnections()");
        if (!requestors.isEmpty()) {
            Log.d(TAG, "closeAnyOpenConnections() currentHttpObjects.size(): " + requestors.size());
            for (int i = requestors.size() - 1; i >= 0; i--) {
                final Object o = requestors.elementAt(i);
                if (o != null && o instanceof SoapRequestor) {
                    ((SoapRequestor)o).dispose();
                }
            }
        }
    }
    
    private static String getStrippedSoapDump(final String dump) {
        
        if (dump == null) {
            return "null";
        }
        // Dumps longer than 2500 characters are cut to their first 2500 to keep log lines bounded.
        if (dump.length() <= 2500) {
            return dump;
        }
        return dump.substring(0, 2500);
    }
    
	private String getSoapUrl(String macAddress, String serviceName, String methodName) {
		//need to add the url path for the http request

		String protocol = (VMServerProperties.USE_SECURE_HTTPS_CONNECTION?"https://":"http://");
		// An IPv6 literal must be put in brackets to be valid in a URL host, for example fe80::1
		// becomes [fe80::1].
		final boolean isV6 = macAddress != null && macAddress.length() > 0 && IpAddress.isIpv6Address(macAddress);
		if (isV6) {
			macAddress = '[' + macAddress + ']';
		}
		String builtString;
		if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
			builtString = protocol+macAddress+"/vmws/services/"+serviceName+"/"+methodName;
		} else { // default to Unity
			builtString = protocol+macAddress+"/VMWS/VMWS.dll?Handler="+serviceName;
		}
		return builtString; 
	}
    

}
