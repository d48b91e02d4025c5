package cip.http;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

//------------------------------------------------------------------------------
/**
    Revocable HTTP request callback interface.
    <p>
    Provides a callback method that is used when the provider of this
    interface revoked the asynchronous HTTP callback channel.
*/
public interface IRevocableHttpRequestor extends Interface {
    //--------------------------------------------------------------------------
    /** Message family */
    MessageFamily FAMILY = new MessageFamily()
    {
        // The family ID must stay unique among message families, since dispatchers route on it
        // alone.
        private static final short ID_FAMILY = PackageConstants.MESSAGE_FAMILY_HTTP_REVOCABLE;

        public short getID() { return ID_FAMILY; }
        public InterfaceProxy createProxy(MessageSink sink)
        {
            // Each proxy created through the family forwards calls to the given sink as messages
            // of this family.
            return new Proxy(sink);
        }
    };

    //--------------------------------------------------------------------------
    /**
        Dispatches incoming messages of this family to the interface object.
    */
    final class Dispatcher implements MessageSink {
        private final IRevocableHttpRequestor interfaceObject;
        public Dispatcher(IRevocableHttpRequestor interfaceObject){
            this.interfaceObject=interfaceObject;
        }

        public void sinkMessage(Message message){
            sinkMessage(interfaceObject,message);
        }

        public static void sinkMessage(IRevocableHttpRequestor object, Message message)
        {
            // Messages of any other family are ignored, so one sink may receive mixed traffic.
            if( message.getFamily().getID() == FAMILY.getID())
            {
                // Every message of this family is a ParamMessage, as only the proxy below creates
                // them.
                ParamMessage paramMessage = (ParamMessage)message;

                switch(paramMessage.getID())
                {
                    // Unknown message IDs fall through silently.
                    case Proxy.ID_HTTP_REQUESTOR_CONNECTION_REVOKED: { object.connectionRevoked(); } break;
                }
            }
        }
    }

    //----------------------------------------------------------------------
    // Method(s)
    //----------------------------------------------------------------------

    /**
        Called when the asynchronous HTTP callback channel has been revoked.
    */
    void connectionRevoked();

    //--------------------------------------------------------------------------
    /**
        A proxy that forwards calls as messages to a sink.
    */
    final class Proxy extends InterfaceProxy implements IRevocableHttpRequestor
    {
        //----------------------------------------------------------------------
        // Message IDs
        //----------------------------------------------------------------------
        private static final short ID_HTTP_REQUESTOR_CONNECTION_REVOKED = 0;

        public Proxy(MessageSink sink) { super(sink); }

        public void connectionRevoked()
        {
            // The call returns once the message is handed to the sink; connectionRevoked runs
            // wherever the sink delivers it.
            getSink().sinkMessage(
                new ParamMessage(FAMILY,this,
                    ID_HTTP_REQUESTOR_CONNECTION_REVOKED));
        }
    }
}
