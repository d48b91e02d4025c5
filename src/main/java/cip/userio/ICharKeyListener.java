/*
 * Carries character key input as pooled messages. A Proxy turns processCharacter and backspace
 * calls into ParamMessages taken from its own pool and hands them to a MessageSink. On the
 * receiving side, a Dispatcher turns each message back into a call on a real listener. Both sides
 * must agree on the family ID from FAMILY, on the event IDs defined in Proxy, and on the Character
 * carried in parameter 1. When the pool is empty, the Proxy drops the event after an INFO trace.
 */
package cip.userio;

import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

public interface ICharKeyListener
    extends cip.sys.Interface
{
    static public final int BACKSPACE_CHARACTER = 8;
    
    /**
     * Every message a Proxy sends is tagged with FAMILY's ID, and Dispatcher ignores any message
     * whose family ID differs; createProxy lets the messaging layer build a Proxy for a given
     * sink.
     */
    static public final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 1800;
        }

        public InterfaceProxy createProxy( MessageSink messageSink )
        {
            return new Proxy( messageSink );
        }
    };

    void processCharacter( char key );
    void backspace();

    final public class Dispatcher
        implements cip.sys.MessageSink
    {
        private final ICharKeyListener listener;

        public Dispatcher( final ICharKeyListener listener )
        {
            this.listener = listener;
        }

        /**
         * Runs the listener call and traces any Exception at ERROR level instead of letting it
         * propagate; release is called in finally, so the message is released even on failure or
         * when the family does not match.
         */
        public void sinkMessage( cip.sys.Message message )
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

        static private void sinkMessage( final ICharKeyListener listener, final cip.sys.Message message )
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                final cip.sys.ParamMessage paramMessage = (cip.sys.ParamMessage) message;

                final short eventID = message.getID();

                // Any event ID other than ID_CHARACTERS_EVENT is treated as backspace; only the
                // character event reads parameter 1, which backspace leaves null.
                if( eventID == Proxy.ID_CHARACTERS_EVENT )
                    listener.processCharacter( ((Character)paramMessage.getParam1()).charValue() );
                else
                    listener.backspace();
            }
        }
    }

    final public class Proxy
        extends cip.sys.InterfaceProxy
        implements ICharKeyListener
    {
        private static final short ID_CHARACTERS_EVENT = 1;
        private static final short ID_BACKSPACE_EVENT = 2;

        private static final int DEFAULT_MSG_POOL_SIZE = 2;
        private static final int DEFAULT_MSG_POOL_MAX = 16;

        private final cip.util.ObjectPool messagePool;

        public Proxy( final cip.sys.MessageSink sink )
        {
            super( sink );

            // The ParamMessage class is resolved once and cached in CharKeyListenerClasses, so
            // later Proxies reuse it instead of calling Class.forName again.
            this.messagePool = new cip.util.ObjectPool( "ICharKeyListener",
                                                        cip.userio.CharKeyListenerClasses.paramMessageClass == null
                                                            ? cip.userio.CharKeyListenerClasses.paramMessageClass = cip.userio.CharKeyListenerClasses.classForName("cip.sys.ParamMessage")
                                                            : cip.userio.CharKeyListenerClasses.paramMessageClass,
                                                        DEFAULT_MSG_POOL_SIZE,
                                                        DEFAULT_MSG_POOL_MAX );
        }

        public void processCharacter( char key )
        {
            sinkMessage( ID_CHARACTERS_EVENT, new Character( key ) );
        }

        public void backspace()
        {
            sinkMessage( ID_BACKSPACE_EVENT, null );
        }

        /**
         * Shared by both event methods: it takes a message from the pool, stamps it with FAMILY,
         * the event ID and this Proxy as source, puts the character (or null for backspace) in
         * parameter 1, and passes it to the sink. With an empty pool the event is lost and is only
         * traced at INFO.
         */
        private void sinkMessage( short id, final Character key )
        {
            if( messagePool.isEmpty() == true )
            {
                if( cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                {
                    cip.userio.TraceDefaults.traceInterface.info( getClass().getName(),
                                                                  "?",
                                                                  "Can't process Charkey right now: " + messagePool.toString() );
                }
            }
            else
            {
                final cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
                message.setFamily( FAMILY );
                message.setId( id );
                message.setSource( this );
                message.setParam(1, key);

                getSink().sinkMessage( message );
            }
        }

        public void dispose()
        {
            messagePool.dispose();
        }
    }
}
