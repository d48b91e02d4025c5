/*
 * Sends feature key events as pooled messages. Proxy packs a processFeatureKey call into a
 * ParamMessage from its pool and passes it to a MessageSink, and Dispatcher unpacks it into a call
 * on the real listener. Parameter 1 holds the user group boxed as an Integer and parameter 2 holds
 * the KeyAction, so both sides must keep these positions. Source lets listeners be registered with
 * and removed from an event source. When the pool is empty, an event is dropped after an INFO
 * trace.
 */
package cip.userio;

import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

public
interface IFeatureKeyListener
    extends cip.sys.Interface
{
    /**
     * Dispatcher compares each message's family ID with this one, so it must differ from the IDs
     * of the other listener families in this package.
     */
    static public final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 1804;
        }

        public InterfaceProxy createProxy( MessageSink messageSink )
        {
            return new Proxy( messageSink );
        }
    };

    void processFeatureKey( int userGroup, final KeyAction keyAction );

    final public class Dispatcher
        implements cip.sys.MessageSink
    {
        private final IFeatureKeyListener listener;

        public Dispatcher( final IFeatureKeyListener listener )
        {
            this.listener = listener;
        }

        /**
         * Exceptions from the listener or from a parameter cast are traced at ERROR level rather
         * than thrown, and the message is released in finally on every path.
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

        static private void sinkMessage( final IFeatureKeyListener listener, final cip.sys.Message message )
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                final cip.sys.ParamMessage paramMessage = (cip.sys.ParamMessage) message;

                // Parameter 1 is unboxed back to an int; a message whose parameter 1 is not an
                // Integer throws ClassCastException, which the caller traces.
                listener.processFeatureKey( ((Integer) paramMessage.getParam1()).intValue(),
                                            (KeyAction)paramMessage.getParam2());
            }
        }
    }

    final public class Proxy
        extends InterfaceProxy
        implements IFeatureKeyListener
    {
        private static final short ID_FEATUREKEY_EVENT = 1;

        private static final int DEFAULT_MSG_POOL_SIZE = 4;
        private static final int DEFAULT_MSG_POOL_MAX = 4;

        private final cip.util.ObjectPool messagePool;

        public Proxy( final MessageSink sink )
        {
            super( sink );

            // The ParamMessage class is looked up once and kept in FeatureKeyListenerClasses for
            // later Proxies.
            this.messagePool = new cip.util.ObjectPool( "IFeatureKeyListener",
                                                        cip.userio.FeatureKeyListenerClasses.paramMessageClass == null
                                                            ? cip.userio.FeatureKeyListenerClasses.paramMessageClass = cip.userio.FeatureKeyListenerClasses.classForName("cip.sys.ParamMessage")
                                                            : cip.userio.FeatureKeyListenerClasses.paramMessageClass,
                                                        DEFAULT_MSG_POOL_SIZE,
                                                        DEFAULT_MSG_POOL_MAX );
        }

        /**
         * Only one event ID exists here, so all the data travels in the parameters; for example,
         * processFeatureKey(2, action) yields ID 1, parameter 1 Integer 2 and parameter 2 action.
         */
        public void processFeatureKey( int userGroup, final KeyAction keyAction )
        {
            if( messagePool.isEmpty() == true )
            {
                if( cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                {
                    cip.userio.TraceDefaults.traceInterface.info( getClass().getName(),
                                                                  "?",
                                                                  "Can't process FeatureKey right now: " + messagePool.toString() );
                }
            }
            else
            {
                final cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
                message.setFamily( FAMILY );
                message.setId( ID_FEATUREKEY_EVENT );
                message.setSource( this );
                message.setParam(1, new Integer( userGroup ));
                message.setParam(2, keyAction);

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
        Adds an IFeatureKeyListener to the set of IFeatureKeyListeners that
        will be sent events when there are feature key events
        @param listener the user listener
        */
       public void addListener( final IFeatureKeyListener listener );

       /**
        Removes an IFeatureKeyListener from the set of IFeatureKeyListeners
        that will be sent events when there are feature key events
        @param listener the user listener
        */
       public void removeListener( final IFeatureKeyListener listener );
    }
}
