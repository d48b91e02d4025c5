/*
 * Defines a listener for per-line missed-call counts and carries its one call over a message bus.
 * The Proxy turns each missedCallUpdate call into a ParamMessage tagged with FAMILY and hands it
 * to its sink. The Dispatcher, itself a sink, checks the family id, switches on the message id and
 * calls the real listener with both values unboxed. Both sides share FAMILY and
 * ID_MISSED_CALLS_UPDATE, and messages of another family or with an unknown id are dropped without
 * notice.
 */
package cip.callhist;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICallHistoryListener extends Interface {
    // --------------------------------------------------------------------------------------------------------- FAMILY

    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // 6658 is PackageConstants.MESSAGE_FAMILY_BASE (6656) plus 2; Dispatcher matches
            // families by this number alone, so it must stay distinct from other families.
            return 6658; // families represent a group of messages with the same semantics
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            // Wraps a sink so that code holding only this interface sends messages instead of
            // making direct calls.
            return new Proxy(sink);
        }
    };

    // --------------------------------------------------------------------------------------------------------- METHODS

    /**
     * Missed call update
     *
     * @param lineIndex   index of line
     * @param missedCalls number of missed calls
     */
    void missedCallUpdate(int lineIndex, int missedCalls);

    // ------------------------------------------------------------------------------------------------- INNER CLASSES

    final class Dispatcher implements MessageSink {
        private final ICallHistoryListener listener;

        public Dispatcher(ICallHistoryListener target) {
            this.listener = target;
        }

        // ------------------------------------------------------------------------------------- INTERFACE - MessageSink
        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        // --------------------------------------------------------------------------------------------------- METHODS

        public static void sinkMessage(ICallHistoryListener target, Message message) {
            // Only the numeric family id is compared; a message whose family has this id must be a
            // ParamMessage, or the cast below throws ClassCastException.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage param = (ParamMessage) message;

                switch (param.getID()) {
                    case Proxy.ID_MISSED_CALLS_UPDATE:
                        // Proxy boxed both arguments as Integer, so these casts and the unboxing
                        // hold for messages it built; a message with this id carrying nulls or
                        // other types would throw.
                        target.missedCallUpdate((Integer) param.getParam1(), (Integer) param.getParam2());
                        return;
                }
            }

            // no match
        }
    }

    final class Proxy extends InterfaceProxy implements ICallHistoryListener {
        private static final short ID_MISSED_CALLS_UPDATE = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        // -------------------------------------------------------------------------- INTERFACE - ICallHistoryListener

        public void missedCallUpdate(int lineIndex, int missedCalls) {
            // ParamMessage carries objects, so both ints are boxed; the Proxy passes itself as the
            // sender.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MISSED_CALLS_UPDATE,
                    new Integer(lineIndex), new Integer(missedCalls)));
        }
    }
}
