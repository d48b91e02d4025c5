/*
 * Adapts a voicemail server to the phone's call-handler interface. Trap-call operations go to one
 * lazily built TrapCallSoapHandler. The reverse-trap pilot and the call timeout are read from the
 * SOAP server's session. Both paths rely on the server given to the constructor being a
 * SoapVMServer.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.PhoneControl;
import cip.vvm.applayer.VMServer;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.data.vmserver.soap.SoapVMServer;
import cip.vvm.data.vmserver.soap.TrapCallSoapHandler;

public class CallHandlerImpl implements PhoneControl.CallHandler
{
    private TrapCallSoapHandler trapCallHandler;
    private SoapVMServer soapServer;

    public CallHandlerImpl(VMServer server)
    {
        // Any other server type leaves soapServer null, and nothing here assigns it later.
        if (server instanceof SoapVMServer)
        {
            soapServer = (SoapVMServer)server;
		}
	}

    public boolean isCallConnectedVMWS() throws VMServerException
    {
        return getTrapCallHandler().isConnected();
    }

    public String getNewCallId() throws VMServerException
    {
        return getTrapCallHandler().getCallId();
    }

    public String placeTrapCall(String extension, int delay) throws VMServerException
    {
        return getTrapCallHandler().placeTrapCall(extension, delay);
    }

    public String getReverseTrapPilot()
    {
        return soapServer.getSession().getReverseTrapPilot();
    }

    public long getCallTimeOutSecs()
    {
        return soapServer.getSession().getCallTimeOutSecs();
    }

    /** Creates the trap call handler on first use. */
    private TrapCallSoapHandler getTrapCallHandler()
    {
        // The handler is built once and then reused, so every trap call, connection query and
        // hangup goes through the same instance.
        if (trapCallHandler == null)
        {
            trapCallHandler = new TrapCallSoapHandler(soapServer);
        }
        return trapCallHandler;
    }

    public void hangupCall() throws VMServerException
    {
        getTrapCallHandler().hangupTrapCall();
    }

    public boolean isCallConnection() throws VMServerException
    {
        return getTrapCallHandler().isConnected();
    }

    /** Unity Connection expects the digits wrapped in '*' and '#'. */
    public String getModifiedDTMF(String dtmf)
    {
        // For example, "123" is returned as "*123#" when the flag is set, and unchanged otherwise.
        if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION)
        {
            return "*" + dtmf + "#";
        }
        return dtmf;
    }

}
