/*
 * Sends CallControl requests (GetCallId, IsConnected, PlaceCall, Hangup) to the voice mail SOAP
 * server on behalf of one SoapVMServer. Each method builds a SOAP 1.1 envelope whose request
 * object is named after the operation in the "urn:CallControl" namespace, then adds the session's
 * SessionId plus any call-specific arguments. It sends the envelope through the MethodInvoker
 * singleton to the server's current address, bounded by
 * CallControlProperties.NETWORK_IO_TIMEOUT_MS. It then reads one named property from the reply.
 * IsConnected and Hangup take the call id from the phone control's current trap call id rather
 * than from anything this class stores.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.ModuleRegistry;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * TrapCallSoapHandler wraps up Trap Call SOAP calls.
 */
public class TrapCallSoapHandler
{
    /**
     * Shared by every request: it supplies the session id and the server to contact. It is set
     * once by the constructor and never replaced.
     */
    private SoapVMServer soapServer = null;
    private static final String SERVER_HANDLER_NAME = "CallControl";
    /**
     * Built from the handler name, so each request element and the service name passed to
     * invokeMethod always refer to the same "CallControl" handler.
     */
    private static final String SERVER_HANDLER_NAMESPACE = "urn:"+SERVER_HANDLER_NAME;

    /**
     * Constructor.
     * @param soapServerIn The specific SOAP server this call handler can
     * access.
     */
    public TrapCallSoapHandler(SoapVMServer soapServerIn)
    {
        soapServer = soapServerIn;
    }

    /**
     * Public wrapper for the GetCallId method of the voice mail SOAP
     * server.
     */
    public String getCallId() throws VMServerException 
    {
        if (Log.isDebugEnabled()) {
            Log.debug("TrapCallSoapHandler", "start of getCallId method");
        }
        // Stays null if the call fails and handleException returns instead of throwing.
        String trapCallId = null;
        SoapSerializationEnvelope envelope =
            new SoapSerializationEnvelope(
                                          SoapEnvelope.VER11);
        SoapObject xmlRequestHead = new SoapObject(SERVER_HANDLER_NAMESPACE,
                                               "GetCallId");
        // The session id is the only argument GetCallId sends.
        CommonSoapUtils.addVMWSProperty(xmlRequestHead, "SessionId", 
                                        soapServer.getSession().getSessionID());
        envelope.setOutputSoapObject(xmlRequestHead);
        try {
            // The cast to SoapObject happens inside the try, so an unexpected reply type reaches
            // handleException like any other failure.
            SoapObject response = (SoapObject)
                MethodInvoker.getInstance().
                    invokeMethod(soapServer.getCurrentServer(),
                                 "GetCallId",
                                 SERVER_HANDLER_NAME,
                                 envelope,
                                 CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();
              
            // The id is read from the reply's "return" property, whereas PlaceCall reports its id
            // under "CallId".
            trapCallId = CommonSoapUtils.getPropertyAsStr(response, 
                                                                  "return");
            if (Log.isDebugEnabled()) {            	
            	Log.debug("TrapCallSoapHandler", "trapCallID returned : " 
            			+ ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID());
            }
        }
        catch (Exception e) {
            // Every exception type, not only network errors, is routed here, and the method's
            // declared VMServerException can surface through this path.
            CommonSoapUtils.handleException(e);
        }

       if (Log.isDebugEnabled()) {        
            Log.debug("TrapCallSoapHandler", "end of getCallId method");
        }
        return trapCallId;
    }

    /**
     * Public wrapper for the IsConnected method of the voice mail SOAP
     * server.
     */
    public boolean isConnected() throws VMServerException
    {
        if (Log.isDebugEnabled()) {
            Log.debug("TrapCallSoapHandler", "start of isConnected method");
        }
        // Defaults to false, so a failure that handleException absorbs reads as "not connected".
        boolean connectedStatus = false;
        String status = null;
        SoapSerializationEnvelope envelope =
            new SoapSerializationEnvelope(
                                          SoapEnvelope.VER11);
        SoapObject xmlRequestHead = new SoapObject(SERVER_HANDLER_NAMESPACE,
                                                   "IsConnected");
        CommonSoapUtils.addVMWSProperty(xmlRequestHead, "SessionId", 
                                        soapServer.getSession().getSessionID());
        // The call being queried is whichever trap call id the phone control currently holds at
        // the moment this request is built.
        CommonSoapUtils.addVMWSProperty(xmlRequestHead, "CallId",
                                        ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID());
        // TimeoutMs goes to the server as zero inside the request. It is separate from
        // NETWORK_IO_TIMEOUT_MS, which bounds the network round trip itself.
        CommonSoapUtils.addVMWSProperty(xmlRequestHead, "TimeoutMs",0);

        envelope.setOutputSoapObject(xmlRequestHead);
        try {
            SoapObject response = (SoapObject)
                MethodInvoker.getInstance().
                invokeMethod(soapServer.getCurrentServer(),
                             "IsConnected",
                             SERVER_HANDLER_NAME,
                             envelope,
                             CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();
            
            status = CommonSoapUtils.getPropertyAsStr(response, 
                                               "Status");
            // Only this exact status string means connected. Any other status, including a null
            // one, takes the else branch because equals is called on the literal.
            if ("S_VMWS_CC_CALL_CONNECTED".equals(status)) {
            	connectedStatus = true;
            }
            else {
            	connectedStatus = false;
            }
        }
        catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }
                        
        if (Log.isDebugEnabled()) {
    		Log.debug("TrapCallSoapHandler", "end of isConnected method : result : "
                + connectedStatus);
        }
        return connectedStatus;
    }
    
    /**
     * Public wrapper for the PlaceCall method of the voice mail SOAP
     * server.
     */    
    public String placeTrapCall(String dialingAddress, long maxRings) 
        throws VMServerException
    {
        if (Log.isDebugEnabled()) {            
            Log.debug("TrapCallSoapHandler", "start of placeTrapCall method");
        }

        SoapSerializationEnvelope envelope =
            new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject xmlRequestHead = new SoapObject(SERVER_HANDLER_NAMESPACE,
                                                   "PlaceCall");
        CommonSoapUtils.addVMWSProperty(xmlRequestHead, "SessionId",
                                        soapServer.getSession().getSessionID());
        // The dialing address and ring limit are passed through unchanged, with no checks made
        // here.
        CommonSoapUtils.addVMWSProperty(xmlRequestHead, "DestAddress", dialingAddress);
        CommonSoapUtils.addVMWSProperty(xmlRequestHead, "MaxRings", maxRings);
        envelope.setOutputSoapObject(xmlRequestHead);
        String trapCallId = null;
        try {
            SoapObject response = (SoapObject)
                MethodInvoker.getInstance().
                invokeMethod(soapServer.getCurrentServer(),
                             "PlaceCall",
                             SERVER_HANDLER_NAME,
                             envelope,
                             CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();

            // The new call's id comes from the reply's "CallId" property. The caller gets null if
            // the request failed and handleException did not throw.
            trapCallId = CommonSoapUtils.getPropertyAsStr(response, 
                                                           "CallId");
        }
        catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }
        
        if (Log.isDebugEnabled()) {            
            Log.debug("TrapCallSoapHandler", "end of placeTrapCall method");
        }
        return trapCallId;
    }
    
    /**
     * Public wrapper for the Hangup method of the voice mail SOAP
     * server.
     */    
    public void hangupTrapCall() throws VMServerException
    {
        if (Log.isDebugEnabled()) {
            Log.debug("TrapCallSoapHandler", "start of hangupTrapCall method");
        }
        
        SoapSerializationEnvelope envelope =
            new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject xmlRequestHead = new SoapObject(SERVER_HANDLER_NAMESPACE,
                                                   "Hangup");
        CommonSoapUtils.addVMWSProperty(xmlRequestHead, "SessionId",
                                        soapServer.getSession().getSessionID());
        // Hangup targets the phone control's current trap call id, so it must already hold the
        // call to be ended.
        CommonSoapUtils.addVMWSProperty(xmlRequestHead, "CallId",
        		ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID());
        envelope.setOutputSoapObject(xmlRequestHead);
        try {
            // The reply content is never read. The request is made only for its effect, and any
            // failure is routed through the catch block.
            MethodInvoker.getInstance().
                invokeMethod(soapServer.getCurrentServer(),
                             "Hangup",
                             SERVER_HANDLER_NAME,
                             envelope,
                             CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();
            
        }
        catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }
        // The end-of-method log is written whether the hangup succeeded or a failure was absorbed
        // by handleException.
        if (Log.isDebugEnabled()) {            
            Log.debug("TrapCallSoapHandler", "end of hangupTrapCall method");
        }        
    }    
}
