/*
 * Routes the five Gang of Four button callbacks through pooled messages. Each Proxy method maps
 * its button to an event ID and sends a ParamMessage, with the KeyAction in parameter 1, to a
 * MessageSink. Dispatcher switches on that ID to call the matching method on the real listener, so
 * both sides must use the same ID constants, which live in Proxy. Source registers and removes
 * listeners with an event source. When the pool is empty, the event is dropped with an INFO trace.
 */
package cip.userio;

import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

public
interface IGo4ButtonListener
    extends cip.sys.Interface
{
    /**
     * Messages from other families pass through Dispatcher untouched apart from release, because
     * it checks this ID first.
     */
    static public final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 1797;
        }

        public InterfaceProxy createProxy( MessageSink messageSink )
        {
            return new Proxy( messageSink );
        }
    };

    void services( final KeyAction keyAction );

    void settings( final KeyAction keyAction );

    void messages( final KeyAction keyAction );

    void directories( final KeyAction keyAction );

    void information( final KeyAction keyAction );

    final public class Dispatcher
        implements cip.sys.MessageSink
    {
        private final IGo4ButtonListener listener;

        public Dispatcher( final IGo4ButtonListener listener )
        {
            this.listener = listener;
        }

        /**
         * Any Exception from routing or from the listener is caught and traced at ERROR, and the
         * message is released in finally whether or not it matched.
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

        static private void sinkMessage( final IGo4ButtonListener listener, final cip.sys.Message message )
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                final cip.sys.ParamMessage paramMessage = (cip.sys.ParamMessage) message;
                // The KeyAction is read before the switch because every button event carries it in
                // parameter 1.
                final KeyAction keyAction = (KeyAction) paramMessage.getParam1();

                // IDs outside 1 to 5 match no case, and the message is ignored; these IDs are not
                // the GangOfFourValues codes, for example settings is 5 here but SETTINGS is 1
                // there.
                switch( message.getID() )
                {
                    case Proxy.ID_SERVICES_EVENT:
                        listener.services( keyAction );

                        break;
                    case Proxy.ID_MESSAGES_EVENT:
                        listener.messages( keyAction );

                        break;
                    case Proxy.ID_DIRECTORIES_EVENT:
                        listener.directories( keyAction );

                        break;
                    case Proxy.ID_INFORMATION_EVENT:
                        listener.information( keyAction );

                        break;
                    case Proxy.ID_SETTINGS_EVENT:
                        listener.settings( keyAction );

                        break;
                }
            }
        }
    }

    final public class Proxy
        extends InterfaceProxy
        implements IGo4ButtonListener
    {
        private static final short ID_SERVICES_EVENT = 1;
        private static final short ID_MESSAGES_EVENT = 2;
        private static final short ID_DIRECTORIES_EVENT = 3;
        private static final short ID_INFORMATION_EVENT = 4;
        private static final short ID_SETTINGS_EVENT = 5;

        /**
         * The one-argument constructor uses this value for both the initial and the maximum pool
         * size.
         */
        private static final int DEFAULT_MSG_POOL_SIZE = 16;

        private final cip.util.ObjectPool messagePool;

        public Proxy( final MessageSink sink )
        {
            this( sink, DEFAULT_MSG_POOL_SIZE );
        }

        /**
         * Lets a caller choose the pool size; the same size is passed for both pool arguments, so
         * Proxy(sink) gives 16 and 16.
         */
        public Proxy( final MessageSink sink,
                      final int size )
        {
            super( sink );

            this.messagePool = new cip.util.ObjectPool( "IGo4ButtonListener",
                                                        cip.userio.Go4ButtonListenerClasses.paramMessageClass == null
                                                            ? cip.userio.Go4ButtonListenerClasses.paramMessageClass = cip.userio.Go4ButtonListenerClasses.classForName("cip.sys.ParamMessage")
                                                            : cip.userio.Go4ButtonListenerClasses.paramMessageClass,
                                                        size,
                                                        size );
        }

        public void services( final KeyAction keyAction )
        {
            sinkMessage( ID_SERVICES_EVENT, keyAction );
        }

        public void settings( final KeyAction keyAction )
        {
            sinkMessage( ID_SETTINGS_EVENT, keyAction );
        }

        public void directories( final KeyAction keyAction )
        {
            sinkMessage( ID_DIRECTORIES_EVENT, keyAction );
        }

        public void messages( final KeyAction keyAction )
        {
            sinkMessage( ID_MESSAGES_EVENT, keyAction );
        }

        public void information( final KeyAction keyAction )
        {
            sinkMessage( ID_INFORMATION_EVENT, keyAction );
        }

        /**
         * Common path for all five button methods: take a pooled message, stamp it with the
         * family, the event ID and this Proxy as source, store the KeyAction in parameter 1, then
         * hand it to the sink.
         */
        private void sinkMessage( short id, final KeyAction keyAction )
        {
            // With no free message the button event is lost, and only an INFO trace records it.
            if( messagePool.isEmpty() == true )
            {
                if( cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                {
                    cip.userio.TraceDefaults.traceInterface.info( getClass().getName(),
                                                                  "?",
                                                                  "Can't process Go4 right now: " + messagePool.toString() );
                }
            }
            else
            {
                final cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
                message.setFamily( FAMILY );
                message.setId( id );
                message.setSource( this );
                message.setParam(1, keyAction);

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
        Adds an IGo4ButtonListener to the set of IGo4ButtonListeners that
        will be sent events when there are Go4 key events
        @param listener the user listener
        */
       public void addListener( final IGo4ButtonListener listener );

       /**
        Removes an IGo4ButtonListener from the set of IGo4ButtonListeners
        that will be sent events when there are GO4 key events
        @param listener the user listener
        */
       public void removeListener( final IGo4ButtonListener listener );
    }
}
