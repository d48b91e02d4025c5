/*
 * Sends reset, registration, DHCP and subscription requests over a message sink and delivers them
 * to a real IReset. Proxy turns each interface call into a ParamMessage of FAMILY, tagged with one
 * of its private ID constants and carrying any argument as message parameters. Dispatcher reads
 * the tag and calls the same method on the wrapped target. ResetDialogActions is a closed set of
 * three int-valued constants, used as the argument of resetDialogDone. Adding a method means
 * adding an ID in Proxy, a Proxy method that sends it and a matching case in Dispatcher.
 */
package cip.sys;

import cip.util.IntEnum;

public interface IReset extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 0x605;
        }

        // Lets generic code build a Proxy for this family from a sink alone.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * The constructor is private, so instances exist only through the three constants and each id
     * maps to one named action: 0 is TIMER_EXPIRED, 1 is NOW and 2 is DEFER.
     */
    public static final class ResetDialogActions extends IntEnum
    {
        public static final ResetDialogActions RESETDIALOGACTION_TIMER_EXPIRED = new ResetDialogActions(0);
        public static final ResetDialogActions RESETDIALOGACTION_NOW           = new ResetDialogActions(1);
        public static final ResetDialogActions RESETDIALOGACTION_DEFER         = new ResetDialogActions(2);

        private ResetDialogActions(int id)
        {
            super(id);
        }

        /**
         * Compares ids rather than references, so any instance with id 1 prints NOW. An id
         * matching none of the three returns the fallback text.
         */
        public String toString()
        {
            if (super.getId() == RESETDIALOGACTION_TIMER_EXPIRED.getId())
            {
                return "TIMER_EXPIRED";
            }
            if (super.getId() == RESETDIALOGACTION_NOW.getId())
            {
                return "NOW";
            }
            if (super.getId() == RESETDIALOGACTION_DEFER.getId())
            {
                return "DEFER";
            }

            return "Unknown State";
        }
    }

    public void loadUpdateResetRequest();

    public void rebootRequest();

    public void factoryResetRequest();

    public void hardResetRequest();

    public void softResetRequest();

    public void powerDownResetRequest();

    public void stopRegistration();

    public void startRegistration();

    public void pauseRegistration();

    public void dualStackPhoneResetRequest(int version);

    public void dhcpRequest(ResetService.DhcpOptions options);

    public void resetDialogDone(ResetDialogActions action);

    public void cancelResetDialog();

    public void resetReady();

    public void resetComplete();

    public void factoryResetComplete(IResetListener listener);

    public void noReset();

    public void subscribe(IResetListener listener);

    public void subscribe(IResetListener listener, boolean localResetOnly);

    public void unsubscribe(IResetListener listener);

    public static final class Dispatcher implements MessageSink
    {
        private final IReset listener;

        /**
         * Holds the IReset implementation that receives every decoded call, whatever the field is
         * named.
         */
        public Dispatcher(IReset listener)
        {
            this.listener = listener;
        }

        /**
         * Delegates to the static method, so a message can also be decoded against any IReset
         * without building a Dispatcher.
         */
        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        /**
         * Only the family id 0x605 is handled. The cast to ParamMessage comes before the switch,
         * so every message of this family must be a ParamMessage, even for ids that carry no
         * parameter. Ids with no case, such as 0 or 9, are ignored.
         */
        public static void sinkMessage(IReset listener, Message message)
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage paramMessage = (ParamMessage)message;
                switch (message.getID())
                {
                    // Each case calls exactly one target method and ends in break. A missing break
                    // would also run the next request.
                    case Proxy.ID_HARD_RESET_REQUESTED:
                        listener.hardResetRequest();
                        break;
                    case Proxy.ID_SOFT_RESET_REQUESTED:
                        listener.softResetRequest();
                        break;
                    case Proxy.ID_DHCP_REQUESTED:
                        // The DhcpOptions object travels as the first parameter. The cast fails if
                        // another type is sent with this id.
                        listener.dhcpRequest((ResetService.DhcpOptions)paramMessage.getParam1());
                        break;
                    case Proxy.ID_RESET_COMPLETE:
                        listener.resetComplete();
                        break;
                    case Proxy.ID_STOP_REGISTRATION:
                        listener.stopRegistration();
                        break;
                    case Proxy.ID_START_REGISTRATION:
                        listener.startRegistration();
                        break;
                    case Proxy.ID_PAUSE_REGISTRATION:
                        listener.pauseRegistration();
                        break;
                    case Proxy.ID_RESET_READY:
                        listener.resetReady();
                        break;
                    case Proxy.ID_SUBSCRIBE:
                        listener.subscribe((IResetListener)paramMessage.getParam1());
                        break;
                    case Proxy.ID_UNSUBSCRIBE:
                        listener.unsubscribe((IResetListener)paramMessage.getParam1());
                        break;
                    case Proxy.ID_NO_RESET:
                        listener.noReset();
                        break;
                    case Proxy.ID_FACTORY_RESET_REQUESTED:
                        listener.factoryResetRequest();
                        break;
                    case Proxy.ID_LOAD_UPDATE_RESET_REQUESTED:
                        listener.loadUpdateResetRequest();
                        break;
                    // The IPv4 and IPv6 ids carry no parameter, so the version is rebuilt from the
                    // id. dualStackPhoneResetRequest(7) on a Proxy therefore arrives here as
                    // version 1.
                    case Proxy.ID_DUAL_STACK_RESET_REQUESTED_IPV4:
                        listener.dualStackPhoneResetRequest(0);
                        break;
                    case Proxy.ID_DUAL_STACK_RESET_REQUESTED_IPV6:
                        listener.dualStackPhoneResetRequest(1);
                        break;
                    case Proxy.ID_POWERDOWN_RESET_REQUESTED:
                        listener.powerDownResetRequest();
                        break;
                    case Proxy.ID_REBOOT_REQUESTED:
                        listener.rebootRequest();
                        break;
                    case Proxy.ID_RESET_DIALOG_DONE:
                        // The action arrives as the first parameter, for example
                        // RESETDIALOGACTION_DEFER with id 2.
                        listener.resetDialogDone((ResetDialogActions)paramMessage.getParam1());
                        break;
                    case Proxy.ID_CANCEL_RESET_DIALOG:
                        listener.cancelResetDialog();
                        break;
                    case Proxy.ID_FACTORY_RESET_COMPLETE:
                        listener.factoryResetComplete((IResetListener)paramMessage.getParam1());
                        break;
                    // Reads the listener from the first parameter and unboxes the localResetOnly
                    // flag from the second. A null second parameter would make booleanValue throw
                    // a NullPointerException.
                    case Proxy.ID_SUBSCRIBE_EXT:
                        listener.subscribe((IResetListener)paramMessage.getParam1(), ((Boolean)paramMessage.getParam2()).booleanValue());
                        break;
                }
            }
        }
    }

    public static final class Proxy extends InterfaceProxy implements IReset
    {
        /**
         * Message ids must be unique within this family and must match the Dispatcher cases. No
         * constant uses 9, and no method sends 0.
         */
        private static final short ID_HARD_RESET_REQUESTED                = 1;
        private static final short ID_SOFT_RESET_REQUESTED                = 2;
        private static final short ID_DHCP_REQUESTED                      = 3;
        private static final short ID_RESET_COMPLETE                      = 4;
        private static final short ID_STOP_REGISTRATION                   = 5;
        private static final short ID_START_REGISTRATION                  = 6;
        private static final short ID_PAUSE_REGISTRATION                  = 7;
        private static final short ID_RESET_READY                         = 8;
        private static final short ID_SUBSCRIBE                           = 10;
        private static final short ID_UNSUBSCRIBE                         = 11;
        private static final short ID_NO_RESET                            = 12;
        private static final short ID_FACTORY_RESET_REQUESTED             = 13;
        private static final short ID_LOAD_UPDATE_RESET_REQUESTED         = 14;
        private static final short ID_DUAL_STACK_RESET_REQUESTED_IPV4     = 15;
        private static final short ID_DUAL_STACK_RESET_REQUESTED_IPV6     = 16;
        private static final short ID_POWERDOWN_RESET_REQUESTED           = 17;
        private static final short ID_REBOOT_REQUESTED                    = 18;
        private static final short ID_RESET_DIALOG_DONE                   = 19;
        private static final short ID_CANCEL_RESET_DIALOG                 = 20;
        private static final short ID_FACTORY_RESET_COMPLETE              = 21;
        /**
         * The two overloads of subscribe need separate ids, because the dispatcher picks the
         * target method by id alone.
         */
        private static final short ID_SUBSCRIBE_EXT                       = 22;

        /**
         * Every message this proxy builds goes to this sink. Proxy declares no instance state of
         * its own.
         */
        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        /**
         * Each request without arguments sends a ParamMessage with no parameters, whose only
         * content is its id and this proxy as source.
         */
        public void loadUpdateResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LOAD_UPDATE_RESET_REQUESTED));
        }

        public void rebootRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REBOOT_REQUESTED));
        }

        public void factoryResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FACTORY_RESET_REQUESTED));
        }

        public void hardResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HARD_RESET_REQUESTED));
        }

        public void softResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SOFT_RESET_REQUESTED));
        }

        public void powerDownResetRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_POWERDOWN_RESET_REQUESTED));
        }

        public void stopRegistration()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_REGISTRATION));
        }

        public void pauseRegistration()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PAUSE_REGISTRATION));
        }

        public void startRegistration()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_REGISTRATION));
        }

        /**
         * Encodes the version in the message id instead of a parameter, so only the values 0 and 1
         * survive the round trip through Dispatcher.
         */
        public void dualStackPhoneResetRequest(int version)
        {
            // 0 selects IPv4, any other value IPv6
            if (version == 0)
            {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DUAL_STACK_RESET_REQUESTED_IPV4));
            }
            else
            {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DUAL_STACK_RESET_REQUESTED_IPV6));
            }
        }

        /**
         * dhcpRequest, resetDialogDone, both subscribe forms, unsubscribe and factoryResetComplete
         * send their argument unchanged as the first parameter.
         */
        public void dhcpRequest(ResetService.DhcpOptions arg)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DHCP_REQUESTED, arg));
        }

        public void resetDialogDone(ResetDialogActions action)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_DIALOG_DONE, action));
        }

        public void cancelResetDialog()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CANCEL_RESET_DIALOG));
        }

        public void resetReady()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_READY));
        }

        public void resetComplete()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_COMPLETE));
        }

        public void subscribe(IResetListener listener)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        /**
         * Boxes the flag as a Boolean so it can travel as an Object parameter. Dispatcher unboxes
         * it for the two-argument subscribe.
         */
        public void subscribe(IResetListener listener, boolean localResetOnly)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE_EXT, listener, new Boolean(localResetOnly)));
        }

        public void unsubscribe(IResetListener listener)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void noReset()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NO_RESET));
        }

        public void factoryResetComplete(IResetListener listener)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FACTORY_RESET_COMPLETE, listener));
        }
    }
}
