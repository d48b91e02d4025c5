/*
 * Turns a call to unload into a message and back again. Proxy implements IModule by wrapping each
 * unload call in a ParamMessage of FAMILY with id 0 and passing it to its sink. Dispatcher
 * receives messages and calls unload on the module it wraps when the family id matches. Both
 * halves share ID_UNLOAD, which is the only link between the message and the call.
 */
package cip.sys;

public interface IModule extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 0x601;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    public void unload();

    public static final class Dispatcher implements MessageSink
    {
        private final IModule module;

        public Dispatcher(IModule module)
        {
            this.module = module;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(module, message);
        }

        public static void sinkMessage(IModule module, Message message)
        {
            // Messages of any other family, and ids with no case, are ignored without error.
            if (message.getFamily().getID() == FAMILY.getID())
            {
                switch (message.getID())
                {
                    case Proxy.ID_UNLOAD:
                        module.unload();
                        break;
                }
            }
        }
    }

    public static final class Proxy extends InterfaceProxy implements IModule
    {
        private static final short ID_UNLOAD = 0;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void unload()
        {
            getSink().sinkMessage(new ParamMessage(IModule.FAMILY, this, ID_UNLOAD));
        }
    }
}
