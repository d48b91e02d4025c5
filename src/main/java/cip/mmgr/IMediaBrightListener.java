/*
 * Carries the bright key callback as messages. Proxy.bright packs the KeyAction into a
 * ParamMessage of family 2569 with message ID 1 and sends it to its sink. On the receiving side,
 * Dispatcher checks the family, unpacks the parameter and calls the listener's bright.
 * FAMILY.createProxy builds the Proxy for a given sink.
 */
package cip.mmgr;

import cip.app.KeyAction;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/** Defines the callback interface from a MediaFeature to a listener. */
public abstract interface IMediaBrightListener extends Interface {
  public static final MessageFamily FAMILY =
    new MessageFamily() {
      public final short getID() { return 2569; }
      public final InterfaceProxy createProxy(MessageSink sink) {
        return new IMediaBrightListener.Proxy(sink);
      }
    };

  /** Notify that the Bright button was depressed.
   * @param action object associated with this key
   */
  void bright(KeyAction action);
  
  /** Interface receiver of messages. */
  public static final class Dispatcher implements MessageSink {
    private final IMediaBrightListener l;
    public Dispatcher(IMediaBrightListener l) { this.l = l; }
    public void sinkMessage(Message msg) { Dispatcher.sinkMessage(l, msg); }
    public static void sinkMessage(IMediaBrightListener l, Message msg) {
      // The camera listener also uses message ID 1, so this family check is what keeps its
      // messages from reaching bright; messages from other families are dropped.
      if (msg.getFamily().getID() == FAMILY.getID()) {
        final ParamMessage pm = (ParamMessage) msg;
        switch (msg.getID()) {
          case Proxy.ID_BRIGHT:
            // The first parameter is cast to KeyAction, so a message of this family with ID 1 must
            // carry one.
            l.bright((KeyAction) pm.getParam1());  
            break;
        }
      }
    }
  }

  /** Interface proxy impl. */
  public static final class Proxy extends InterfaceProxy
                                  implements IMediaBrightListener {
    public Proxy(MessageSink sink) { super(sink); }
    /**
     * This ID is private but still reachable from Dispatcher, because both are nested in the same
     * interface.
     */
    private static final short ID_BRIGHT = (short) 1;
    public void bright(KeyAction action) {
      getSink().sinkMessage(
        new ParamMessage(FAMILY, this, ID_BRIGHT, action));
    }
  }
}
