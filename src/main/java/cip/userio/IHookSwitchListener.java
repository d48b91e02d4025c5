/*
 * Carries on-hook, off-hook and flash-hook notifications as pooled messages. Proxy turns each call
 * into a ParamMessage holding only the family, an event ID and itself as source, then passes it to
 * a MessageSink. Dispatcher switches on the ID to call the same method on the real listener. No
 * parameters are set, so the event ID alone carries the meaning. Source adds and removes listeners
 * on an event source. When the pool is empty, the Proxy drops the event after an INFO trace.
 */
package cip.userio;

import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

public
interface IHookSwitchListener
    extends cip.sys.Interface
{
    /**
     * Dispatcher only handles messages whose family ID equals this one; createProxy builds a Proxy
     * on the given sink.
     */
    static public final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 1799;
        }

        public InterfaceProxy createProxy( MessageSink messageSink )
        {
            return new Proxy( messageSink );
        }
    };

    void onHook();
    void offHook();
    void flashHook();

    final public class Dispatcher
        implements cip.sys.MessageSink
    {
        private final IHookSwitchListener listener;

        public Dispatcher( final IHookSwitchListener listener )
        {
            this.listener = listener;
        }

        /**
         * Any Exception raised while dispatching is traced at ERROR and swallowed, and release is
         * called in finally, so every message received, matching or not, is released.
         */
        public void sinkMessage(cip.sys.Message message)
        {
            try
            {
                sinkMessage(listener, message);
            }
            catch (final Exception exception)
            {
                if (cip.userio.TraceDefaults.checkLevel(cip.logger.Level.ERROR))
                {
                    cip.userio.TraceDefaults.traceInterface.error( getClass().getName(),
                        "?",
                        exception.toString() );
                }
            }
            finally
            {
                message.release();
            }
        }

        static private void sinkMessage( final IHookSwitchListener listener, final cip.sys.Message message )
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                final cip.sys.ParamMessage paramMessage = (cip.sys.ParamMessage) message;

                // IDs other than 1, 2 and 3 call nothing; these event IDs are not the
                // HookSwitchValues codes 6 to 8.
                switch( paramMessage.getID() )
                {
                    case Proxy.ID_ON_HOOK_EVENT:
                        listener.onHook();

                        break;
                    case Proxy.ID_OFF_HOOK_EVENT:
                        listener.offHook();

                        break;
                    case Proxy.ID_FLASH_HOOK_EVENT:
                        listener.flashHook();

                        break;
                }
            }
        }
    }

    final public class Proxy
        extends InterfaceProxy
        implements IHookSwitchListener
    {
        private static final short ID_ON_HOOK_EVENT = 1;
        private static final short ID_OFF_HOOK_EVENT = 2;
        private static final short ID_FLASH_HOOK_EVENT = 3;

        private static final int DEFAULT_MSG_POOL_SIZE = 4;
        private static final int DEFAULT_MSG_POOL_MAX = 32;

        private final cip.util.ObjectPool messagePool;

        public Proxy( final MessageSink sink )
        {
            super( sink );

            // The ParamMessage class is resolved on first use and cached in
            // HookSwitchListenerClasses.
            this.messagePool = new cip.util.ObjectPool( "IHookSwitchListener",
                                                        cip.userio.HookSwitchListenerClasses.paramMessageClass == null
                                                            ? cip.userio.HookSwitchListenerClasses.paramMessageClass = cip.userio.HookSwitchListenerClasses.classForName("cip.sys.ParamMessage")
                                                            : cip.userio.HookSwitchListenerClasses.paramMessageClass,
                                                        DEFAULT_MSG_POOL_SIZE,
                                                        DEFAULT_MSG_POOL_MAX );
        }

        public void onHook()
        {
            sinkMessage( ID_ON_HOOK_EVENT );
        }

        public void offHook()
        {
            sinkMessage( ID_OFF_HOOK_EVENT );
        }

        public void flashHook()
        {
            sinkMessage( ID_FLASH_HOOK_EVENT );
        }

        /**
         * Shared by the three hook methods; for example, flashHook sends a message with ID 3 and
         * no parameters, which Dispatcher maps back to flashHook.
         */
        private void sinkMessage( short id )
        {
            // An empty pool means the hook event is discarded; the caller gets no error, only an
            // INFO trace if that level is enabled.
            if( messagePool.isEmpty() == true )
            {
                if( cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                {
                    cip.userio.TraceDefaults.traceInterface.info( getClass().getName(),
                                                                  "?",
                                                                  "Can't process Hookswitch right now: " + messagePool.toString() );
                }
            }
            else
            {
                final cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
                message.setFamily( FAMILY );
                message.setId( id );
                message.setSource( this );

                getSink().sinkMessage( message );
            }
        }

        public void dispose()
        {
            messagePool.dispose();
        }
    }

    interface Source
        extends cip.sys.EventSource
    {
       /**
        Adds an IHookSwitchListener to the set of IHookSwitchListeners that
        will be sent events when there are hook switch events
        @param listener the user listener
        */
       public void addListener( final IHookSwitchListener listener );

       /**
        Removes an IHookSwitchListener from the set of IHookSwitchListeners
        that will be sent events when there are hook switch events
        @param listener the user listener
        */
       public void removeListener( final IHookSwitchListener listener );
    }
}
