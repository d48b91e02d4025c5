/*
 * Lets line requests travel as messages. Proxy turns subscribe, unsubscribe and featureInvoked
 * into ParamMessages of family 261, and Dispatcher turns them back into calls on the real line.
 * The three line-type constants are plain ints for callers; nothing in this interface reads them.
 */
package cip.callagent;

public interface ILine extends cip.sys.Interface,cip.app.IFeatureListener
{
    static final int NORMAL_LINE=1;
    static final int INTERCOM_LINE=2;
    static final int EMBRACE_LINE=3;
    static final cip.sys.MessageFamily FAMILY = new cip.sys.MessageFamily()
    {
        public short getID()
        {
            return 261;
        }

        public cip.sys.InterfaceProxy createProxy (cip.sys.MessageSink sink)
        {
            return new ILine.Proxy(sink);            
        }
    };


    void subscribe(ILineListener.Proxy proxy);

    void unsubscribe(ILineListener.Proxy proxy);

    void featureInvoked(cip.app.Feature feature,int value);

    final static class Dispatcher implements cip.sys.MessageSink
    {
        private final ILine listener;

        public Dispatcher(ILine listener)
        {
            this.listener=listener;
        }

        public void sinkMessage(cip.sys.Message message)
        {
            sinkMessage(listener,message);
        }

        /**
         * Other families are ignored, as are IDs other than the three listed. A message of this
         * family that is not a ParamMessage fails the cast.
         */
        private static void sinkMessage (ILine sink, cip.sys.Message message)
        {
            if (message.getFamily().getID() != ILine.FAMILY.getID()) {
                return;
            }
            cip.sys.ParamMessage param = (cip.sys.ParamMessage) message;
            switch (message.getID()) {
                case Proxy.ID_SUBSCRIBE:
                    sink.subscribe((ILineListener.Proxy)param.getParam1());
                    break;
                case Proxy.ID_UNSUBSCRIBE:
                    sink.unsubscribe((ILineListener.Proxy)param.getParam1());
                    break;
                case Proxy.ID_FEATURE_INVOKED:    
                    // The value comes back as the Integer boxed by Proxy.featureInvoked and is
                    // unboxed here, so a null would throw NullPointerException.
                    sink.featureInvoked((cip.app.Feature)param.getParam1(),((Integer) param.getParam2()).intValue());
                break;    
            }
        }
   }
    /**
     * Each method sends one message and returns. Dispatcher's cases use these same ID constants,
     * so both sides must change together.
     */
    final static class Proxy extends cip.sys.InterfaceProxy implements ILine
    {
        private static final short ID_SUBSCRIBE=1;
        private static final short ID_UNSUBSCRIBE=2;
        private static final short ID_FEATURE_INVOKED=3;
        
        public Proxy(cip.sys.MessageSink sink)
        {
            super(sink);
        }

        public void subscribe (ILineListener.Proxy proxy)
        {
            // Sends the listener proxy as param1, which Dispatcher casts back to
            // ILineListener.Proxy.
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY, this,ID_SUBSCRIBE,proxy));

        }
        public void unsubscribe (ILineListener.Proxy proxy)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY, this,ID_UNSUBSCRIBE,proxy));
        }

        public void featureInvoked(cip.app.Feature feature, int value)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY, this,ID_FEATURE_INVOKED,feature,new Integer(value)));
        }
    }
}
