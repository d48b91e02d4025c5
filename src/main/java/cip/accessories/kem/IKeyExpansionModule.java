/*
 * Defines the key expansion module interface as one-way messages, so callers and the
 * implementation can be joined through a MessageSink. A call on Proxy boxes the method's arguments
 * into a ParamMessage tagged with FAMILY and a short method ID, and hands it to the sink.
 * Dispatcher takes such a message, checks its family against FAMILY, switches on the ID and calls
 * the matching method on its listener with the arguments unboxed. Proxy and Dispatcher share the
 * ID constants and the parameter order, so both sides must change together.
 */
package cip.accessories.kem;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * A Key Expansion Module (KEM) is an accessory to a telephone that contains keys for
 * call features. This interface provides methods to update the
 * contents of the display and to determine pressses in the telephone
 * linked to this interface.
 */
public interface IKeyExpansionModule extends Interface
{
    /**
     * Identifies this message family. Dispatcher accepts a message only when its family's ID
     * equals the value returned here, and createProxy supplies the sending side.
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 0x1500;
        }

        public InterfaceProxy createProxy(MessageSink messageSink) {
            // Each call builds a new Proxy bound to the given sink.
            return new Proxy(messageSink);
        }

    };

    /**
     * Initialize the service. Show that the device is in service.
     */
    void inService();

    /**
     * Removes functionality from the calling device.
     */
    void outOfService();
        
    /**
     * Set the text of a display line.
     */
    void setText(int line, String text, int linkId);

    /**
     * Display a notifiction for the specified key.
     */
    void setState(int key, int notification, int filter, int duration,
                  int callCount);

    /**
	 * The brightness setting for the specified key.
     */
    void setBrightness(int key, int lightBrightness);

    /**
     * Set the aligned type.
     */
    void setAlignedType(int num, int type);

    /**
     * Turn the display on.
     */
    void displayOn();

    /**
	 * Close the display.
     */
    void displayOff();

    /**
	 * Request a poll by the application to verify the display.
     */
    void checkDisplay();


    /**
	 * The page key is pressed for the specified page and key.
     */
    void pressPageKey(int pagekey, int keyid);

    /**
	 * The features key is pressed.
     */
    void pressFeatureKey(int keyid);

    /**
     * Update the configured count.
     */
    void updateCfgCount(int count);

    /**
     * Set the column type.
     */
    void setColumnType(int col, int type);


    /**
     * Each method returns as soon as the message is sunk. No result or error comes back to the
     * caller, and no method checks its arguments.
     */
    final class Proxy extends InterfaceProxy implements IKeyExpansionModule
    {
        public Proxy(MessageSink messageSink) {
            super(messageSink);
        }

        public void inService()
        {
            // Methods without arguments send the bare ID, and Dispatcher reads no parameters for
            // these cases.
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_IN_SERVICE);
	    getSink().sinkMessage(message);
        }

        public void outOfService()
        {
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_OUT_OF_SERVICE);
	        getSink().sinkMessage(message);
        }

        public void setText(int line, String text, int linkId)
        {
            // Parameters go in as param1..param3 in the order line, text, linkId. Dispatcher reads
            // them back in that order, casting to Integer, String and Integer.
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_SET_TEXT,
                                 new Integer(line), text, new Integer(linkId));
            getSink().sinkMessage(message);
        }

        public void setState(int key, int notification, int filter, int duration,
                             int callCount)
        {
            // The ints are boxed because Dispatcher casts each parameter to Integer. It expects
            // param1..param5 in exactly this order: key, notification, filter, duration,
            // callCount.
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_SET_STATE,
                                 new Integer(key), new Integer(notification),
                                 new Integer(filter), new Integer(duration),
                                 new Integer(callCount));
            getSink().sinkMessage(message);
        }

        public void setBrightness(int key, int lightBrightness)
        {
            // Sends key first and lightBrightness second. KEMBrightnessProperty calls this with
            // its link ID in the key position.
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_SET_BRIGHTNESS,
                                 new Integer(key), new Integer(lightBrightness));
            getSink().sinkMessage(message);
        }

        public void setAlignedType(int num, int type)
        {
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_SET_ALIGNEDTYPE,
                                 new Integer(num), new Integer(type));
            getSink().sinkMessage(message);
        }

        public void displayOn()
        {
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_DISPLAY_ON);
	        getSink().sinkMessage(message);
        }

        public void displayOff()
        {
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_DISPLAY_OFF);
	        getSink().sinkMessage(message);
        }

        public void pressPageKey(int pagekey, int keyid)
        {
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_PRESS_PAGEKEY,
                                 new Integer(pagekey), new Integer(keyid));
            getSink().sinkMessage(message);
        }

        public void pressFeatureKey(int keyid)
        {
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_PRESS_FEATUREKEY,
                                 new Integer(keyid));
            getSink().sinkMessage(message);
        }

        public void checkDisplay()
        	{
	        	ParamMessage message =
	                new ParamMessage(FAMILY, this, ID_CHECK_DISPLAY);
		        getSink().sinkMessage(message);
        }

        public void updateCfgCount(int count)
        {
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_UPDATE_CFG_COUNT,
                                 new Integer(count));
            getSink().sinkMessage(message);
        }

        public void setColumnType(int col, int type)
        {
            ParamMessage message =
                new ParamMessage(FAMILY, this, ID_SET_COLUMN,
                                 new Integer(col), new Integer(type));
            getSink().sinkMessage(message);
        }


        /**
         * These method IDs are read by name in Dispatcher's switch. They are private, yet
         * reachable there because both classes are nested in the same interface. Only uniqueness
         * within the family matters, so the gap after 9 has no effect on dispatch. A duplicate
         * value would not compile as a second case label.
         */
        private static final short ID_IN_SERVICE = 1;
        private static final short ID_OUT_OF_SERVICE = 2;
        private static final short ID_SET_TEXT = 3;
        private static final short ID_SET_STATE = 4;
        private static final short ID_SET_BRIGHTNESS = 5;
        private static final short ID_DISPLAY_ON = 6;
        private static final short ID_DISPLAY_OFF = 7;
        private static final short ID_CHECK_DISPLAY = 8;
        private static final short ID_PRESS_PAGEKEY = 9;
        private static final short ID_PRESS_FEATUREKEY = 16;
        private static final short ID_SET_ALIGNEDTYPE = 17;
        private static final short ID_UPDATE_CFG_COUNT = 18;
        private static final short ID_SET_COLUMN = 19;
    }

    /**
     * The receiving end. It wraps one listener and turns every message of this family that reaches
     * it back into a method call on that listener.
     */
    final class Dispatcher implements MessageSink
    {
        public Dispatcher(IKeyExpansionModule listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            // Forwards to the static overload with the listener captured at construction.
            sinkMessage(listener, message);
        }

        private static void sinkMessage(IKeyExpansionModule iKEM,
                                        Message message)
        {
            // Messages from any other family are ignored without error.
            int familyID = message.getFamily().getID();
            if (familyID == FAMILY.getID()) {
                // The cast runs before the ID is checked. A message of this family that is not a
                // ParamMessage therefore throws ClassCastException, even for the no-argument IDs.
                ParamMessage paramMessage = (ParamMessage)message;
                switch (message.getID()) {
                case Proxy.ID_IN_SERVICE:
                    iKEM.inService();
                    break;

                case Proxy.ID_OUT_OF_SERVICE:
                    iKEM.outOfService();
                    break;

                case Proxy.ID_SET_TEXT:
                    // Each parameter is cast and unboxed in place. A null or wrongly typed
                    // parameter throws here, before the listener is called.
                    iKEM.setText(((Integer)paramMessage.getParam1()).
                                 intValue(),
                                 (String)paramMessage.getParam2(),
                                 ((Integer)paramMessage.getParam3()).
                                 intValue());
                    break;

                case Proxy.ID_SET_STATE:
                    // Reads param1..param5 back as key, notification, filter, duration and
                    // callCount, matching Proxy.setState.
                    iKEM.setState(((Integer)paramMessage.getParam1()).
                                       intValue(),
                                  ((Integer)paramMessage.getParam2()).
                                       intValue(),
                                  ((Integer)paramMessage.getParam3()).
                                       intValue(),
                                  ((Integer)paramMessage.getParam4()).
                                       intValue(),
                                  ((Integer)paramMessage.getParam5()).
                                       intValue());
                    break;

                case Proxy.ID_SET_BRIGHTNESS:
                    iKEM.setBrightness(((Integer)paramMessage.getParam1()).
                                       intValue(),
                                       ((Integer)paramMessage.getParam2()).
                                       intValue());
                    break;

                case Proxy.ID_DISPLAY_ON:
                    iKEM.displayOn();
                    break;

                case Proxy.ID_DISPLAY_OFF:
                    iKEM.displayOff();
                    break;

                case Proxy.ID_CHECK_DISPLAY:
                    iKEM.checkDisplay();
                    break;

                case Proxy.ID_PRESS_PAGEKEY:
                    // Forwards the page and then the key, mirroring the order Proxy.pressPageKey
                    // writes them.
                    iKEM.pressPageKey(((Integer)paramMessage.getParam1()).
                                         intValue(),
                                      ((Integer)paramMessage.getParam2()).
                                         intValue());
                    break;

                case Proxy.ID_PRESS_FEATUREKEY:
                    iKEM.pressFeatureKey(((Integer)paramMessage.getParam1()).
                                         intValue());
                    break;

                case Proxy.ID_SET_ALIGNEDTYPE:
                    iKEM.setAlignedType(((Integer)paramMessage.getParam1()).intValue(),
                                        ((Integer)paramMessage.getParam2()).intValue());
                    break;

                case Proxy.ID_UPDATE_CFG_COUNT:
                    iKEM.updateCfgCount(((Integer)paramMessage.getParam1()).intValue());
                    break;

                case Proxy.ID_SET_COLUMN:
                    iKEM.setColumnType(((Integer)paramMessage.getParam1()).intValue(),
                                       ((Integer)paramMessage.getParam2()).intValue());
                    break;

                // Unknown IDs in this family are dropped silently.
                default:
                    break;
                };
            }
        }
        
        /**
         * Set once in the constructor. A null listener is accepted here and only fails, with
         * NullPointerException, when a matching message arrives.
         */
        private final IKeyExpansionModule listener;
    }
}
