/*
 * Carries the camera key callback as messages. Proxy.camera wraps the KeyAction in a ParamMessage
 * of family 2568 with message ID 1 and passes it to a sink. Dispatcher, on the receiving side,
 * accepts only that family, unpacks the parameter and calls the listener's camera.
 * FAMILY.createProxy builds a Proxy around a sink.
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
public abstract interface IMediaCameraListener extends Interface {
  public static final MessageFamily FAMILY =
    new MessageFamily() {
      public final short getID() { return 2568; }
      public final InterfaceProxy createProxy(MessageSink sink) {
        return new IMediaCameraListener.Proxy(sink);
      }
    };

  /** Notify that the Camera button was depressed.
   * @param action object associated with this key
   */
  void camera(KeyAction action);

  /** Interface receiver of messages. */
  public static final class Dispatcher implements MessageSink {
    private final IMediaCameraListener l;
    public Dispatcher(IMediaCameraListener l) { this.l = l; }
    public void sinkMessage(Message msg) { Dispatcher.sinkMessage(l, msg); }
    public static void sinkMessage(IMediaCameraListener l, Message msg) {
      // The bright listener uses the same message ID, so the family ID alone tells the two apart;
      // other families fall through without effect.
      if (msg.getFamily().getID() == FAMILY.getID()) {
        final ParamMessage pm = (ParamMessage) msg;
        switch (msg.getID()) {
          case Proxy.ID_CAMERA:
            // A message with an unknown ID inside this family matches no case and is ignored.
            l.camera((KeyAction) pm.getParam1());
            break;
        }
      }
    }
  }

  /** Interface proxy impl. */
  public static final class Proxy extends InterfaceProxy
                                  implements IMediaCameraListener {
    public Proxy(MessageSink sink) { super(sink); }
    private static final short ID_CAMERA = (short) 1;
    public void camera(KeyAction action) {
      getSink().sinkMessage(
        new ParamMessage(FAMILY, this, ID_CAMERA, action));
    }
  }
}
