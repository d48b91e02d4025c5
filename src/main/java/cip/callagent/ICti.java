/*
 * Carries CTI requests as messages. Proxy methods pack their arguments into a ParamMessage of this
 * interface's family with a per-method ID and pass it to their sink. Dispatcher unpacks each ID
 * back into the matching ICti call on the real implementation. The many call and callEnbloc
 * overloads each get their own ID, so Dispatcher picks the right overload from the ID alone.
 * Listeners are handed over as ICtiListener.Proxy objects inside register and unregister messages.
 */
package cip.callagent;

import cip.push.PendingElement;

public interface ICti extends cip.sys.Interface
{
    /**
     * Family ID 264 marks these messages, and Dispatcher ignores messages carrying any other
     * family ID. createProxy gives a Proxy bound to the given sink.
     */
    static final cip.sys.MessageFamily FAMILY = new cip.sys.MessageFamily()
    {
        public short getID()
        {
            return 264;
        }

        public cip.sys.InterfaceProxy createProxy(cip.sys.MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    void register(ICtiListener.Proxy listener);

    void unregister(ICtiListener.Proxy listener);
    /**
     * A fixed set of instances, each wrapping one CallControlFeature: END, HOLD, TRANSFER or
     * CONFERENCE. The constructor is private and called only for the four constants below, so
     * instances can be compared by reference.
     */
    final static class CtiDispatchFeature
    {
        /**
         * Package-private and without a getter, so code in cip.callagent reads the field directly.
         */
        final cip.callagent.CallControlFeature dispatchFeature;

        private CtiDispatchFeature(cip.callagent.CallControlFeature feature)
        {
            this.dispatchFeature=feature;
        }

        public static final CtiDispatchFeature CALL_DISPATCH_END=new CtiDispatchFeature(CallControlFeature.END);
        public static final CtiDispatchFeature CALL_DISPATCH_HOLD=new CtiDispatchFeature(CallControlFeature.HOLD);
        public static final CtiDispatchFeature CALL_DISPATCH_TRANSFER=new CtiDispatchFeature(CallControlFeature.TRANSFER);
        public static final CtiDispatchFeature CALL_DISPATCH_CONFRENCE=new CtiDispatchFeature(CallControlFeature.CONFERENCE);
    }

    void externalAppCall(String processName, String line, int xPos, int yPos);

    void externalAppCall(String processName,int phoneNr,String lineId, int xPos, int yPos);

    void externalAppQuickCall(String processName,int phoneNr,String lineId, int xPos, int yPos);

    void externalAppSendDigits(String processName,String lineId,int phoneNr,String digits,PendingElement element);

    void call(String src);

    void call(String src,CtiDispatchFeature dispatch);

    void call(String src, String dst);

    void call(int phoneNr, String dst);

    void call(String src, String dst,CtiDispatchFeature dispatch);

    void callEnbloc(String src);

    void callEnbloc(String src,CtiDispatchFeature dispatch);

    void callEnbloc(String src, String dst);

    void callEnbloc(int phoneNr, String dst);

    void callEnbloc(String src, String dst,CtiDispatchFeature dispatch);

    void callEnblocOnLine(int lineId,String dst);
    
    final static class Dispatcher implements cip.sys.MessageSink
    {
        private final ICti listener;

        public Dispatcher(ICti listener)
        {
            this.listener=listener;
        }

        public void sinkMessage(cip.sys.Message message)
        {
            sinkMessage(listener,message);
        }

        /**
         * Returns early for other families. A message of this family must be a ParamMessage, or
         * the cast throws. IDs without a case are ignored.
         */
        private static void sinkMessage(ICti sink, cip.sys.Message message)
        {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }

            cip.sys.ParamMessage param=(cip.sys.ParamMessage)message;
            switch (message.getID()) {
                case Proxy.ID_SUBSCRIBE :
                    // Register and unregister pass the listener proxy as param1 and cast it back
                    // to ICtiListener.Proxy.
                    sink.register((ICtiListener.Proxy) param.getParam1());
                    break;

                case Proxy.ID_UNSUBSCRIBE:
                    sink.unregister((ICtiListener.Proxy) param.getParam1());
                    break;

                case Proxy.ID_CALL_DEST:
                    sink.call((String)param.getParam1());
                    break;

                case Proxy.ID_CALL_DEST_DISPATCH :
                    sink.call((String)param.getParam1(),(CtiDispatchFeature) param.getParam2());
                    break;

                case Proxy.ID_CALL_SRC_DEST :
                    sink.call((String)param.getParam1(),(String) param.getParam2());
                    break;

                case Proxy.ID_CALL_SRC_DEST_DISPATCH :
                    sink.call((String)param.getParam1(),(String) param.getParam2(),(CtiDispatchFeature)param.getParam3());
                    break;
                case Proxy.ID_CALL_LINE_DEST :
                    // The phone number arrives as an Integer in param1 and is unboxed before the
                    // call.
                    sink.call(((Integer)param.getParam1()).intValue(),(String)param.getParam2());
                    break;

                case Proxy.ID_EXTERNALAPP_CALL:
                    // The third and fourth Integers are the two int arguments of the four-argument
                    // externalAppCall, in order.
                    sink.externalAppCall((String)param.getParam1(),(String)param.getParam2(),
                            ((Integer)param.getParam3()).intValue(),((Integer)param.getParam4()).intValue());
                    break;
                case Proxy.ID_EXTERNALAPP_SENDDIGITS:
                    // The parameter order here is application, lineId, phoneNr, digits, pending,
                    // matching Proxy.externalAppSendDigits. The Integer is auto-unboxed to int, so
                    // a null third parameter would throw NullPointerException.
                    sink.externalAppSendDigits((String)param.getParam1(),(String)param.getParam2(),
                            (Integer)param.getParam3(),(String)param.getParam4(),(PendingElement)param.getParam5());
                    break;
                case Proxy.ID_CALL_ENBLOC_DEST:
                    sink.callEnbloc((String)param.getParam1());
                    break;

                case Proxy.ID_CALL_ENBLOC_DEST_DISPATCH :
                    sink.callEnbloc((String)param.getParam1(),(CtiDispatchFeature) param.getParam2());
                    break;

                case Proxy.ID_CALL_ENBLOC_SRC_DEST :
                    sink.callEnbloc((String)param.getParam1(),(String) param.getParam2());
                    break;

                case Proxy.ID_CALL_ENBLOC_SRC_DEST_DISPATCH :
                    sink.callEnbloc((String)param.getParam1(),(String) param.getParam2(),(CtiDispatchFeature)param.getParam3());
                    break;
                case Proxy.ID_CALL_ENBLOC_LINE_DEST :
                    sink.callEnbloc(((Integer)param.getParam1()).intValue(),(String)param.getParam2());
                    break;
                case Proxy.ID_CALL_ENBLOC_ON_LINE :
                    // Uses the same auto-unboxing as above, so param1 must be a non-null Integer.
                    sink.callEnblocOnLine((Integer)param.getParam1(),(String) param.getParam2());
                    break;

                case Proxy.ID_EXTERNALAPP_CALL_ON_LINE:
                    // Takes five parameters: the application, the phone number as an Integer, the
                    // line id, then the two position ints.
                    sink.externalAppCall((String)param.getParam1(),((Integer)param.getParam2()).intValue(),(String)param.getParam3(),
                            ((Integer)param.getParam4()).intValue(), ((Integer)param.getParam5()).intValue());
			        break;

                case Proxy.ID_URI_DIAL_ON_LINE:
                    // ID_URI_DIAL_ON_LINE is routed to externalAppQuickCall, with its three
                    // Integers unboxed to int.
                    sink.externalAppQuickCall((String)param.getParam1(),(Integer)param.getParam2(),(String)param.getParam3(), (Integer) param.getParam4(),(Integer)param.getParam5());
                    break;

            }
        }
    }

    /**
     * Sends each ICti call as a message and returns. All methods are void, so no result comes back
     * through them.
     */
    final static class Proxy extends cip.sys.InterfaceProxy implements ICti
    {
        /**
         * Each constant here must also appear as a Dispatcher case, and the values need to be
         * unique only within family 264. Adding an overload means adding an ID in both places.
         */
        private static final short ID_SUBSCRIBE=1;
        private static final short ID_UNSUBSCRIBE=2;
        private static final short ID_CALL_DEST=3;
        private static final short ID_CALL_DEST_DISPATCH=4;
        private static final short ID_CALL_SRC_DEST=5;
        private static final short ID_CALL_SRC_DEST_DISPATCH=6;
        private static final short ID_CALL_LINE_DEST=7;
        private static final short ID_EXTERNALAPP_CALL =8;
        private static final short ID_EXTERNALAPP_SENDDIGITS =9;
        private static final short ID_CALL_ENBLOC_DEST=10;
        private static final short ID_CALL_ENBLOC_DEST_DISPATCH=11;
        private static final short ID_CALL_ENBLOC_SRC_DEST=12;
        private static final short ID_CALL_ENBLOC_SRC_DEST_DISPATCH=13;
        private static final short ID_CALL_ENBLOC_LINE_DEST=14;
        private static final short ID_CALL_ENBLOC_ON_LINE=15;
	    private static final short ID_EXTERNALAPP_CALL_ON_LINE=16;
        private static final short ID_URI_DIAL_ON_LINE=17;

        public Proxy(cip.sys.MessageSink sink)
        {
            super(sink);
        }

        /**
         * Sends the listener proxy as param1, which Dispatcher casts back to ICtiListener.Proxy.
         */
        public void register(ICtiListener.Proxy listener)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_SUBSCRIBE,listener));
        }

        public void unregister(ICtiListener.Proxy listener)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_UNSUBSCRIBE,listener));
        }
        public void externalAppCall(java.lang.String application, String lineId, int wndStyle,int obscured)
        {
            // The ints are boxed to Integer as message parameters, and Dispatcher unboxes them in
            // the same order.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_EXTERNALAPP_CALL,application,lineId,new Integer(wndStyle),new Integer(obscured)));
        }

        public void externalAppCall(java.lang.String application,int phoneNr,String lineId, int wndStyle,int obscured)
        {
            // Differs from the four-argument form by a leading phone number. It uses
            // ID_EXTERNALAPP_CALL_ON_LINE so that Dispatcher picks the five-argument overload.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_EXTERNALAPP_CALL_ON_LINE,application,new Integer(phoneNr),lineId,new Integer(wndStyle),new Integer(obscured)));
        }

        public void externalAppQuickCall(String application,int phoneNr, String lineId, int xPos, int yPos)
        {
            // Has the same layout as externalAppCall with a phone number, but is tagged
            // ID_URI_DIAL_ON_LINE so it reaches externalAppQuickCall.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_URI_DIAL_ON_LINE,application,new Integer(phoneNr),lineId,new Integer(xPos),new Integer(yPos)));

        }

        public void externalAppSendDigits(String application, String lineId, int phoneNr, String digits, PendingElement pending)
        {
            // In this parameter order lineId comes before phoneNr, unlike the externalAppCall
            // forms, where the number comes first.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY, this, ID_EXTERNALAPP_SENDDIGITS, application, lineId, new Integer(phoneNr), digits,pending));
        }

        public void call(String dst)
        {
            // In the single-string form the string is param1 and nothing else is sent.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_DEST,dst));
        }

        public void call(String dst,CtiDispatchFeature dispatch)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_DEST_DISPATCH,dst,dispatch));            
        }

        public void call (String src, String dst)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_SRC_DEST,src,dst));
        }



        public void call (int phoneNr, String dst)
        {
            // Boxes phoneNr so param1 is an Integer. Dispatcher tells this apart from call(String,
            // String) by the ID, not by inspecting the parameter type.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_LINE_DEST,new Integer(phoneNr),dst));
        }

        public void call (String src, String dst,CtiDispatchFeature dispatch)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_SRC_DEST_DISPATCH,src,dst,dispatch));
        }

        public void callEnbloc(String dst)
        {
            // The callEnbloc forms mirror the call forms one to one but carry their own IDs, 10 to
            // 14. This way Dispatcher never confuses an enbloc request with a call request of the
            // same shape.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_ENBLOC_DEST,dst));
        }

        public void callEnbloc(String dst,CtiDispatchFeature dispatch)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_ENBLOC_DEST_DISPATCH,dst,dispatch));
        }

        public void callEnbloc (String src, String dst)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_ENBLOC_SRC_DEST,src,dst));
        }

        public void callEnbloc (int phoneNr, String dst)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_ENBLOC_LINE_DEST,new Integer(phoneNr),dst));
        }

        public void callEnbloc (String src, String dst,CtiDispatchFeature dispatch)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_ENBLOC_SRC_DEST_DISPATCH,src,dst,dispatch));
        }

        public void callEnblocOnLine(int lineId,String dst)
        {
            // Has the same payload shape as callEnbloc(int, String) but is tagged
            // ID_CALL_ENBLOC_ON_LINE, so it reaches callEnblocOnLine instead.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_ENBLOC_ON_LINE,new Integer(lineId),dst));
        }

    }
}
