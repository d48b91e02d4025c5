package cip.logger;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The interface to register and unregister trace categories and commands.
 *
 */
public interface ITraceCmd extends Interface {

  /**
   * The static message family which is used to send and receive messages
   * at the appropriate listeners.
   */
  public static final MessageFamily FAMILY =
      new MessageFamily() {
    // This is the trace base family plus 2, which keeps these messages apart from plain trace
    // requests that use the same ID values.
    public short getID() {
      return PackageConstants.MESSAGE_FAMILY_TRACE_CMD;
    }

    public InterfaceProxy createProxy(MessageSink aSink) {
      return new Proxy(aSink);
    }
  };

  public void registerCategory(Category category, TraceCmdListenerIF lstn);

  public void registerCmd(Category category, TraceCmdListenerIF lstn);

  public void unregisterCategory(Category category);

  public void unregisterCmd(Category category);
  
  // ------------------------------------------------------------------------
  // nested messaging interface classes
  // ------------------------------------------------------------------------
  /**
   * Adapter class to connect Interface to sink.
   *
   */
  public static final class Dispatcher implements MessageSink {

    private final ITraceCmd listener;

    public Dispatcher(ITraceCmd lst) {
      this.listener = lst;
    }

    public void sinkMessage(Message aMsg) {
      Dispatcher.sinkMessage(listener, aMsg);
    }

    /**
     * Manually dispatches a tailored event sink message to a listener
     * which must implement the specific event interface.
     *
     * @param aListener The listener object implementing the event interface.
     * @param aMsg      The event sink message.
     */
    public static void sinkMessage(ITraceCmd aListener, Message aMsg) {
      // Messages of other families are ignored, and a message of this family that is not a
      // ParamMessage fails the cast.
      if (aMsg.getFamily().getID() ==
          ITraceCmd.FAMILY.getID()) {
        ParamMessage pMsg = (ParamMessage) aMsg;

        switch (pMsg.getID()) {
          case Proxy.ID_TRACE_REG_CATEGORY:
            // The first parameter is the Category and the second is the listener, the same order
            // Proxy.registerCategory sends them in.
            aListener.registerCategory((Category) pMsg.getParam1(), (TraceCmdListenerIF)pMsg.getParam2());
            break;

          case Proxy.ID_TRACE_REG_CMD:
            aListener.registerCmd((Category) pMsg.getParam1(), (TraceCmdListenerIF)pMsg.getParam2());
            break;

          // Unregister requests carry only the Category, so the second parameter is never read.
          case Proxy.ID_TRACE_UNREG_CATEGORY:
            aListener.unregisterCategory((Category) pMsg.getParam1());
            break;

          case Proxy.ID_TRACE_UNREG_CMD:
            aListener.unregisterCmd((Category) pMsg.getParam1());
            break;

          // Unknown IDs are ignored without any notice.
          default:
            break;
        }
      }
    }

  }

  // ------------------------------------------------------------------------
  // nested messaging interface classes
  // ------------------------------------------------------------------------
  /**
   * Interface proxy to send messages only via local sink.
   *
   */
  public static final class Proxy extends InterfaceProxy implements ITraceCmd {

    // ------------------------------------------------------------------------
    // constructors
    // ------------------------------------------------------------------------
    /**
     * Creates a proxy that sends its messages to the given sink.
     *
     * @param aSink The message sink to use.
     */
    public Proxy(MessageSink aSink) {
      super(aSink);
    }
    
    public void registerCategory(Category category, TraceCmdListenerIF lstn) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TRACE_REG_CATEGORY, category, lstn));
    }

    public void registerCmd(Category category, TraceCmdListenerIF lstn) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TRACE_REG_CMD, category, lstn));
    }

    public void unregisterCategory(Category category) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TRACE_UNREG_CATEGORY, category));
    }

    public void unregisterCmd(Category category) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TRACE_UNREG_CMD, category));
    }

    /**
     * These values overlap ITrace's IDs and are told apart only by family. They must stay distinct
     * here and match Dispatcher's cases.
     */
    private static final short ID_TRACE_REG_CATEGORY = (short)0x01;
    private static final short ID_TRACE_REG_CMD = (short)0x02;
    private static final short ID_TRACE_UNREG_CATEGORY = (short)0x03;    
    private static final short ID_TRACE_UNREG_CMD = (short)0x04;
  }

}
