/*
 * Carries call-listener notifications as messages. Each Proxy method packs its arguments into a
 * ParamMessage tagged with this interface's family and a per-method ID, then hands it to the sink
 * it was built with. On the receiving side, Dispatcher checks the family, switches on the ID,
 * casts the parameters back and calls the same method on the real listener. Proxy and Dispatcher
 * must agree on both the ID and the order and type of the parameters for each method. Primitives
 * and chars travel boxed or as strings and are unpacked in Dispatcher.
 */
package cip.callagent;

import cip.app.Feature;

public interface ICallListener extends cip.sys.Interface
{
    /**
     * Family ID 260 marks messages for this interface, and Dispatcher drops any message whose
     * family ID differs. createProxy supplies a Proxy that writes to the given sink.
     */
    static final cip.sys.MessageFamily FAMILY = new cip.sys.MessageFamily()
    {
        public short getID()
        {
            return 260;
        }

        public cip.sys.InterfaceProxy createProxy(cip.sys.MessageSink sink)
        {
            return new Proxy(sink);
        }
    };



    void callStatus(CallNumberHandle number, String status);

    void callStatus(CallNumberHandle number, String status, int timeout);

    void selectFeatureSet (CallNumberHandle number, cip.app.Feature[] features);

    void selectFeatureList(CallNumberHandle number,CallControlFeatureList features);

    void presentAuthorizationRequest(CallNumberHandle number, cip.callagent.AuthorizationFeature authorizationFeature);

    void startDigitIntercept(CallNumberHandle number);

    void stopDigitIntercept (CallNumberHandle number);

    void addDialCharacter(CallNumberHandle number,char ch);

    void addDialString(CallNumberHandle number,String address);

    void removeDialCharacter(CallNumberHandle number);

    void featureChanged(CallNumberHandle number,cip.app.Feature feature);

    void activate(CallNumberHandle number,boolean on);

    /**
     * Turns incoming messages back into direct calls on the one listener fixed at construction.
     */
    final static class Dispatcher implements cip.sys.MessageSink
    {
        private final ICallListener listener;

        public Dispatcher(ICallListener listener)
        {
            this.listener=listener;
        }

        public void sinkMessage(cip.sys.Message message)
        {
            sinkMessage(listener,message);
        }

        /**
         * A message of another family returns without effect. A message of this family must be a
         * ParamMessage, or the cast throws ClassCastException. IDs with no case in the switch are
         * ignored silently, including any added to Proxy without a matching case here.
         */
        private static void sinkMessage(ICallListener sink,cip.sys.Message message)
        {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            cip.sys.ParamMessage param=(cip.sys.ParamMessage)message;
            switch (message.getID()) {
                // Each case casts the parameters in the positions the matching Proxy method
                // filled; a parameter of the wrong type throws ClassCastException.
                case Proxy.ID_CALL_STATUS:
                    sink.callStatus((CallNumberHandle) param.getParam1(), (String)param.getParam2());
                    break;
                case Proxy.ID_CALL_STATUS_TIMEOUT:
                    // The timeout arrives as an Integer and is unboxed here, so a null third
                    // parameter would throw NullPointerException.
                    sink.callStatus((CallNumberHandle) param.getParam1(), (String)param.getParam2(), ((Integer)param.getParam3()).intValue());
                    break;
                case Proxy.ID_FEATURE_SELECT:
                    sink.selectFeatureSet((CallNumberHandle)param.getParam1(), (Feature[])param.getParam2());
                    break;
                case Proxy.ID_DIGIT_INTERCEPT_ON:
                    sink.startDigitIntercept((CallNumberHandle)param.getParam1());
                    break;
                case Proxy.ID_DIGIT_INTERCEPT_OFF:
                    sink.stopDigitIntercept((CallNumberHandle)param.getParam1());
                    break;
                case Proxy.ID_CHARACTER_REMOVE:
                    sink.removeDialCharacter((CallNumberHandle)param.getParam1());
                    break;
                case Proxy.ID_CHARACTER_ADD:
                    // The character was sent as a one-character String, and charAt(0) recovers it:
                    // addDialCharacter(n, '5') sends "5", and the listener gets '5' back.
                    sink.addDialCharacter((CallNumberHandle)param.getParam1(),((String)param.getParam2()).charAt(0));
                    break;
                case Proxy.ID_CALL_FEATURECHANGED:
                    sink.featureChanged((CallNumberHandle)param.getParam1(),(Feature)param.getParam2());
                    break;
                case Proxy.ID_CALL_ACTIVATE:
                    // Unboxes the Boolean that Proxy.activate created from its flag.
                    sink.activate((CallNumberHandle)param.getParam1(),((Boolean)param.getParam2()).booleanValue());
                    break;
                case Proxy.ID_STRING_ADD:
                    sink.addDialString((CallNumberHandle)param.getParam1(),(String)param.getParam2());
                    break;
                case Proxy.ID_FEATURE_LIST_SELECT :
                    sink.selectFeatureList((CallNumberHandle)param.getParam1(), (CallControlFeatureList) param.getParam2());
                    break;
                case Proxy.ID_AUTHORIZATION_REQUEST :
                    sink.presentAuthorizationRequest((CallNumberHandle)param.getParam1(), (AuthorizationFeature) param.getParam2());
                    break;
            }
        }
    }

    /**
     * Implements the interface by sending messages instead of acting. Each method returns once
     * sinkMessage returns, so what happens next depends on that sink.
     */
    final static class Proxy extends cip.sys.InterfaceProxy implements ICallListener
    {
        /**
         * IDs need to be unique only within this family. Dispatcher switches on these same
         * constants, so a new method needs a new value here and a matching case there.
         */
        private static final short ID_CALL_STATUS=1;
        private static final short ID_FEATURE_SELECT=2;
        private static final short ID_DIGIT_INTERCEPT_ON=3;
        private static final short ID_DIGIT_INTERCEPT_OFF=4;
        private static final short ID_CHARACTER_REMOVE=5;
        private static final short ID_CHARACTER_ADD=6;
        private static final short ID_CALL_FEATURECHANGED=7;
        private static final short ID_CALL_ACTIVATE=8;
        private static final short ID_STRING_ADD=9;
        private static final short ID_FEATURE_LIST_SELECT=10;
        private static final short ID_AUTHORIZATION_REQUEST=11;
        private static final short ID_CALL_STATUS_TIMEOUT=12;


        public Proxy(cip.sys.MessageSink sink)
        {
            super(sink);
        }

        public void callStatus(CallNumberHandle number, String status)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_STATUS,number,status));
        }

        public void callStatus(CallNumberHandle number, String status,int timeout)
        {
            // The int timeout is boxed into an Integer as the third parameter, which makes this
            // the only callStatus form with three parameters.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_STATUS_TIMEOUT,number,status, new Integer(timeout)));
        }

        public void selectFeatureSet(CallNumberHandle number, Feature[] features)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_FEATURE_SELECT,number,features));
        }
        public void selectFeatureList(CallNumberHandle number,CallControlFeatureList features)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_FEATURE_LIST_SELECT,number,features));

        }
        public void presentAuthorizationRequest(CallNumberHandle number, AuthorizationFeature authorizationFeature)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_AUTHORIZATION_REQUEST,number,authorizationFeature));
        }

        public void startDigitIntercept(CallNumberHandle number)
        {
            // The digit-intercept and remove calls carry only the number, so Dispatcher reads just
            // param1 for them.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_DIGIT_INTERCEPT_ON,number));
        }

        public void stopDigitIntercept(CallNumberHandle number)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_DIGIT_INTERCEPT_OFF,number));
        }

        public void removeDialCharacter(CallNumberHandle number)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CHARACTER_REMOVE,number));
        }

        public void addDialCharacter(CallNumberHandle number,char ch)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CHARACTER_ADD,number,String.valueOf(ch)));
        }

        public void addDialString(CallNumberHandle number,String address)
        {
            // String.valueOf on a String argument returns the same text, except that a null
            // address becomes the four-character text "null".
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_STRING_ADD,number,String.valueOf(address)));
        }


        public void featureChanged(CallNumberHandle number,Feature feature)
        {
            // Sends the object returned by feature.copy() rather than the argument itself. A null
            // feature throws NullPointerException before anything reaches the sink.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_FEATURECHANGED,number,feature.copy()));
        }

        public void activate(CallNumberHandle number,boolean on)
        {
            // The flag is boxed to Boolean so it can travel as a message parameter object.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_ACTIVATE,number,new Boolean(on)));
        } 

        /**
         * This overload is not part of ICallListener. It sends no number, so param1 is null
         * and the listener receives the feature with a null number.
         */
        public void featureChanged(cip.app.Feature feature)
        {
            // As in the two-argument form, a null feature fails at copy() before any message is
            // sent.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_FEATURECHANGED,(CallNumberHandle)null, feature.copy()));
        }



    }
}
