/*
 * Builds and sends a SOAP 1.1 RunConversation request that starts a named conversation for the
 * current session. The handler name and namespace are fixed at construction from the server type.
 * The request's shape depends on the same flag: CallId and PropInfo are sent only when the server
 * is not Unity Connection. Any failure is turned into a VMServerException by
 * CommonSoapUtils.handleException.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.ModuleRegistry;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

class ConversationSoapHandler {
    private SoapVMServer soapServer = null;

    //The server handler names; the name space is derived from the selected one.
    private static final String SERVER_HANDLER_NAME_UNITY = "Conversation";
    private static final String SERVER_HANDLER_NAME_CXN = "CallControl";
    private String serverHandlerName;
    private String soapHandlerNameSpace;

    ConversationSoapHandler(SoapVMServer soapServer) {
        this.soapServer = soapServer;
        // Unity Connection selects "CallControl" with namespace "urn:CallControl", and other
        // servers get "Conversation" with "urn:Conversation". Because both are stored in fields,
        // later changes to the flag don't alter an existing handler's name or namespace.
        this.serverHandlerName = CallControlProperties.VMSERVER_IS_UNITY_CONNECTION
            ? SERVER_HANDLER_NAME_CXN : SERVER_HANDLER_NAME_UNITY;
        this.soapHandlerNameSpace = "urn:" + serverHandlerName;
    }

    void runConversation(String conversationName, VMPropertyInfo[] props) throws VMServerException {

        if (Log.isDebugEnabled()) {
            Log.debug("ConversationHandler", "start of runConversation method");
        }

        //First build the propInfo vector for the request...
        Vector propInfoVec = new Vector();

        // A null array yields an empty vector rather than an error, while a null element would
        // throw IllegalArgumentException from getSoapPropertyInfo.
        if (props != null) {
            for (int i = 0; i < props.length; i++) {
                propInfoVec.addElement(CommonSoapUtils.getSoapPropertyInfo(props[i], this.soapHandlerNameSpace));
            }
        }

        //Create the soap request envelope (SOAP 1.1)...

        SoapSerializationEnvelope env = new SoapSerializationEnvelope(110);

        SoapObject soapReqObj = new SoapObject(this.soapHandlerNameSpace, "RunConversation");
        // Properties appear in the request in the order they are added: SessionId, then CallId,
        // Conversation and PropInfo.
        CommonSoapUtils.addVMWSProperty(soapReqObj, "SessionId", soapServer.getSession().getSessionID());

        // These checks read the flag on every call, while the handler name and namespace were
        // fixed in the constructor.
        if (!CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
            CommonSoapUtils.addVMWSProperty(soapReqObj, "CallId", ModuleRegistry.get().getPhoneControl().getCurrentTrapCallID());
        }

        CommonSoapUtils.addVMWSProperty(soapReqObj, "Conversation", conversationName);

        if (!CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
            // A non-null vector, even an empty one, is sent as a PropInfo element with one Info
            // member per property.
            CommonSoapUtils.addVMWSElementList(soapReqObj, "PropInfo", "Info", propInfoVec);
        }

        env.setOutputSoapObject(soapReqObj);

        //Invoke the VMServer

        try {
            SoapObject soapObjectResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
                                                                                                  "RunConversation",
                                                                                                  this.serverHandlerName, env, 0L).getResponse();

        } catch (Exception e) {

            // handleException throws in every branch, so the end-of-method log below runs only
            // when the invocation succeeds.
            CommonSoapUtils.handleException(e);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("ConversationHandler", "end of runConversation method");
        }
    }
}
