/*
 * Carries a single callback, updateCtl(int), from a sender to a listener through messages of the
 * listener family. The Proxy logs the call, boxes the result into param1 and sinks it without
 * waiting for anything back. The Dispatcher checks the family by identity, logs again, unboxes the
 * value and calls the listener. Both sides resolve the listener Class through ClassLookup's shared
 * static cache only to name the trace entry.
 */
package cip.sec;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * This class is the abstract listener interface for security updates.
 *
 */
public interface ISecurityListener extends Interface {
	
	public void updateCtl(int result);

	
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_SECURITY_LISTENER;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


	/**
     * The proxy for the listener interface.
     */
    static class Proxy extends InterfaceProxy {
        
		
		/**
		 * The only method ID in this family; the Dispatcher switches on it.
		 */
		private static final short ID_UPDATECTL_REQUEST=0x01;

        /**
         * Constructor.
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void updateCtl(int result){
		// Loads the Class on first use and stores it in ClassLookup's static field, so later calls
		// reuse it; two threads racing here both store the same Class.
		TraceDefaults.traceInterface.info((ClassLookup.iSecurityListenerClass == null ? (ClassLookup.iSecurityListenerClass = ClassLookup.classForName("cip.sec.ISecurityListener")) : ClassLookup.iSecurityListenerClass).getName(), "---------updateCtl,result="+result,"-------------invoke proxy");
                getSink().sinkMessage(
                    new ParamMessage(
                                FAMILY,
                                this,
                                ID_UPDATECTL_REQUEST,
                                new Integer(result)));
		}

		}
	
	
    static class Dispatcher implements MessageSink {
        
		
		private ISecurityListener listener;

		public Dispatcher(ISecurityListener listener){
			this.listener = listener;
		}

		public void sinkMessage(Message m) {
            sinkMessage(listener, m);
        }
	
        public static void sinkMessage(ISecurityListener listener,Message m) {
    	// Compares the family by reference, so only this FAMILY object matches, unlike ISecurity's
    	// numeric ID check.
    	if(m.getFamily() == ISecurityListener.FAMILY) {
            ParamMessage pmsg = (ParamMessage)m;
            switch(m.getID()) {
            case Proxy.ID_UPDATECTL_REQUEST:
		 // t is used only for the trace line; the callback unboxes param1 again.
		 int t = ((Integer)((ParamMessage)m).getParam1()).intValue();
		TraceDefaults.traceInterface.info((ClassLookup.iSecurityListenerClass == null ? (ClassLookup.iSecurityListenerClass = ClassLookup.classForName("cip.sec.ISecurityListener")) : ClassLookup.iSecurityListenerClass).getName(), "---------updateCtl,result="+t,"-------------invoke dispatcher");
		                listener.updateCtl(((Integer)(pmsg.getParam1())).intValue());
                break;
            }
        }
	}
	}

}
