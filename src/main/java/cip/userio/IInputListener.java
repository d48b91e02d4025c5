/*
 * Delivers input key presses and releases as pooled messages. Proxy packs processInput's input ID,
 * device index and KeyAction into parameters 1 to 3 of a ParamMessage and passes it to a
 * MessageSink. Dispatcher unpacks them in the same order into a call on the real listener. Source
 * takes an input ID along with each listener it adds or removes. Unlike the other proxies here,
 * this one asks the pool for a message directly and drops the event without any trace when it gets
 * null.
 */
package cip.userio;

import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

public
interface IInputListener
    extends cip.sys.Interface
{
    /** Indicate that an InputKey has been pressed or released.
     *
     * @param inputId a static inputId constant
     * @param index is the nth instance of a device
     * @param keyAction pressed or released.
     */
    void processInput(int inputId, int index, KeyAction keyAction);

    interface Source
        extends cip.sys.EventSource
    {
        public void addListener(final IInputListener listener, final int inputID);
        public void removeListener(final IInputListener listener, final int inputID);
    }

    /**
     * Dispatcher filters on this family ID; createProxy wraps a sink in a new Proxy.
     */
    static public final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 1803;
        }

        public InterfaceProxy createProxy( MessageSink messageSink )
        {
            return new Proxy( messageSink );
        }
    };

    final public class Dispatcher
        implements cip.sys.MessageSink
    {
        private final IInputListener listener;

        public Dispatcher( final IInputListener listener )
        {
            this.listener = listener;
        }

        /**
         * Like the other dispatchers, the message is released in a finally block, so it is
         * returned to the pool even if the listener throws.
         */
        public void sinkMessage(cip.sys.Message message)
        {
            // There is no catch here, so an exception from the listener or from a cast propagates
            // to the caller after the message is released.
            try
            {
                sinkMessage(listener, message);
            }
            finally
            {
                message.release();
            }
        }

        static private void sinkMessage( final IInputListener listener, final cip.sys.Message message )
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                final cip.sys.ParamMessage paramMessage = (cip.sys.ParamMessage) message;

                // Parameters are read by position: 1 is the input ID and 2 is the device index,
                // both unboxed from Integer, and 3 is the KeyAction.
                listener.processInput(((Integer) paramMessage.getParam1()).intValue(),
                                      ((Integer) paramMessage.getParam2()).intValue(),
                                      (KeyAction) paramMessage.getParam3());
            }
        }
    }

    final public class Proxy
        extends cip.sys.InterfaceProxy
        implements IInputListener
    {
        private static final short ID_INPUT_EVENT = 1;

        private final static int DEFAULT_MSG_POOL_SIZE = 4;
        private final static int DEFAULT_MSG_POOL_MAX = 32;

        private final cip.util.ObjectPool messagePool;

        public Proxy( final cip.sys.MessageSink sink )
        {
            super( sink );

            // The pool is named IInputKeyListener, and its ParamMessage class is cached in
            // InputListenerClasses after the first lookup.
            this.messagePool = new cip.util.ObjectPool( "IInputKeyListener",
                                                        cip.userio.InputListenerClasses.paramMessageClass == null
                                                            ? cip.userio.InputListenerClasses.paramMessageClass = cip.userio.InputListenerClasses.classForName("cip.sys.ParamMessage")
                                                            : cip.userio.InputListenerClasses.paramMessageClass,
                                                        DEFAULT_MSG_POOL_SIZE,
                                                        DEFAULT_MSG_POOL_MAX );
        }

        public void processInput(int inputId, int index, KeyAction keyAction)
        {
            // Only a non-null message is filled and sent; for example, processInput(5, 0, action)
            // becomes ID 1 with Integer 5, Integer 0 and action as parameters 1 to 3.
            final cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
            if( message != null )
            {
                message.setFamily( FAMILY );
                message.setId( ID_INPUT_EVENT );
                message.setSource( this );
                message.setParam(1, new Integer( inputId ));
                message.setParam(2, new Integer( index ));
                message.setParam(3, keyAction);

                getSink().sinkMessage( message );
            }
        }

        public void dispose()
        {
            messagePool.dispose();
        }
    }
}
