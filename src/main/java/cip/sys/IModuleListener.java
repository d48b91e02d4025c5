/*
 * Carries the five module lifecycle notifications across a message sink as a single kind of
 * message. Proxy packs each notification into one ParamMessage with id ID_STATE_CHANGED, the
 * Module as first parameter and a state code from 1 to 5 as second. Dispatcher unpacks the message
 * and calls the matching listener method. The codes in Proxy and the inner switch in Dispatcher
 * must stay in step, because nothing else ties a code to its method.
 */
package cip.sys;

public interface IModuleListener extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 0x602;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    public void modulePreloading(Module module);

    public void moduleLoading(Module module);

    public void moduleLoaded(Module module);

    public void moduleUnloading(Module module);

    public void moduleUnloaded(Module module);

    /**
     * Adds add and remove methods typed for module listeners to the generic EventSource.
     */
    public static interface Source extends EventSource
    {
        public void addListener(IModuleListener listener);

        public void removeListener(IModuleListener listener);
    }

    public static final class Dispatcher implements MessageSink
    {
        private final IModuleListener listener;

        public Dispatcher(IModuleListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Only messages whose family id equals FAMILY's are looked at. The cast to ParamMessage
         * assumes such messages were built by Proxy, so a message of this family with another
         * class throws ClassCastException.
         */
        public static void sinkMessage(IModuleListener listener, Message message)
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                switch (message.getID())
                {
                    case Proxy.ID_STATE_CHANGED:
                    {
                        ParamMessage paramMessage = (ParamMessage)message;
                        Module module = (Module)paramMessage.getParam1();
                        // second parameter carries the module state code set by the Proxy
                        switch (((Integer)paramMessage.getParam2()).intValue())
                        {
                            // A call to moduleLoaded on a Proxy sends code 3, which lands in the
                            // third case here. A code outside 1 to 5 falls through the switch, and
                            // no method is called.
                            case 1:
                                listener.modulePreloading(module);
                                break;
                            case 2:
                                listener.moduleLoading(module);
                                break;
                            case 3:
                                listener.moduleLoaded(module);
                                break;
                            case 4:
                                listener.moduleUnloading(module);
                                break;
                            case 5:
                                listener.moduleUnloaded(module);
                                break;
                        }
                        break;
                    }
                }
            }
        }
    }

    public static final class Proxy extends InterfaceProxy implements IModuleListener
    {
        private static final short ID_STATE_CHANGED = 0;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        /**
         * Each method boxes its fixed state code so it can travel as an Object parameter, and
         * passes the Module reference as it is.
         */
        public void modulePreloading(Module module)
        {
            getSink().sinkMessage(new ParamMessage(IModuleListener.FAMILY, this, ID_STATE_CHANGED, module, new Integer(1)));
        }

        public void moduleLoading(Module module)
        {
            getSink().sinkMessage(new ParamMessage(IModuleListener.FAMILY, this, ID_STATE_CHANGED, module, new Integer(2)));
        }

        public void moduleLoaded(Module module)
        {
            getSink().sinkMessage(new ParamMessage(IModuleListener.FAMILY, this, ID_STATE_CHANGED, module, new Integer(3)));
        }

        public void moduleUnloading(Module module)
        {
            getSink().sinkMessage(new ParamMessage(IModuleListener.FAMILY, this, ID_STATE_CHANGED, module, new Integer(4)));
        }

        public void moduleUnloaded(Module module)
        {
            getSink().sinkMessage(new ParamMessage(IModuleListener.FAMILY, this, ID_STATE_CHANGED, module, new Integer(5)));
        }
    }
}
