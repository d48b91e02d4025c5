package cip.snf;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 *  This is the interface to the 'adaptor' part of the Subscription Framework.
 *  <p>The methods in this interface are called by the user of this interface in
 *  order to get and remove subscriptions.</p>
 *  <p><b>WARNING</b> This interface is not meant to be implemented by the
 *  Subscription Adaptor.</p>
 */
public interface ISubscribe extends Interface {

  // Message family used to route calls of this interface through a queue.
  public static final MessageFamily FAMILY = new MessageFamily() {
    // This family id is the one Dispatcher compares against, so it must stay distinct from the
    // other framework families.
    public short getID() {
      return PackageConstants.MESSAGE_FAMILY_SUBSCRIBE;
    }

    public InterfaceProxy createProxy(MessageSink queue) {
      return new Proxy(queue);
    }

  };


  /**
   *  Subscribes the <code>INotify</code> instance to the data identified by
   *  <code>featureID</code>.  This method is non-blocking.
   *@param featureID A subscription id describing the subscribed feature level
   *@param transactionID A unique transactionID for this entity
   *@param subData Additional data for the individual subscription request
   *@param notify A notify object used to allow asynchronous alerting.
   */
  public void subscribe(SubscriptionFeatureId featureID, TransactionId transactionID, 
                        SubscriptionData subData, INotify notify);

  /**
   *  Allows subscribed features to be removed.
   *@param featureID A subscription id describing the subscribed feature to remove. 
   *@param transactionID The transactionID of the subscription to remove
   *@param notify A notify object used to allow asynchronous alerting.
   */
  public void unsubscribe(SubscriptionFeatureId featureID, TransactionId transactionID, INotify notify);

  
  /**
   * <A name="sinkmessage"></A> 
   * This nested class totally defines the code needed within the subscriber.
   * An instance of this class <b>must</b> be used in conjunction with the
   * QueueManager.createProxy method.
   */
  public final class Dispatcher implements MessageSink {
    private final ISubscribe listener;


    /**
     *  The constructor for the <code>Dispatcher</code> class.
     *@param listener The instance of the object that will have it's methods
     *        called based on message parameters
     */
    public Dispatcher(ISubscribe listener) {
      this.listener = listener;
    }


    /**
     *  This method is required to be called by the queue manager in order to
     *  allow message calls on the specific message.  The way this method is
     *  called is independent to the user.  If this method is called using
     *  the immediate queue manager then it will be in the same thread.  If it
     *  is called by a queue manager that processes messages in another
     *  thread this message may be called from that thread.
     *@param message The <code>Message</code> to decode and then process
     */
    public void sinkMessage(Message message) {
      sinkMessage(listener, message);
    }


    /**
     *  This method calls the correct method on the listener based on the 
     *  message ID
     *@param listener The object that will process the message if it's for
     *        this interface
     *@param message The Message, the id and possibly 
     *        its parameters help to choose which method to call
     */
    private static void sinkMessage(ISubscribe listener, Message message) {
      // Messages of any other family are dropped without error, so one queue can carry several
      // interfaces and each Dispatcher reacts only to its own family.
      if (message.getFamily().getID() == ISubscribe.FAMILY.getID()) {
        // The cast holds only while every message of this family is built as a ParamMessage, which
        // the Proxy below always does.
        ParamMessage paramMessage = (ParamMessage)message;

        // The ids are matched against Proxy's constants, so the Proxy and Dispatcher must change
        // together or calls reach the wrong method.
        switch (paramMessage.getID()) {

          case Proxy.ID_UNSUBSCRIBE:
            // Parameter order must match the order Proxy.unsubscribe packs them: feature,
            // transaction, notify.
            listener.unsubscribe((SubscriptionFeatureId)paramMessage.getParam1(),
                                 (TransactionId)paramMessage.getParam2(),
                                 (INotify)paramMessage.getParam3() );
            break;

          case Proxy.ID_SUBSCRIBE:
            // The subscribe message carries four parameters; subData is third and notify fourth,
            // unlike unsubscribe where notify is third.
            listener.subscribe((SubscriptionFeatureId)paramMessage.getParam1(),
                               (TransactionId)paramMessage.getParam2(),
                               (SubscriptionData)paramMessage.getParam3(),
                               (INotify)paramMessage.getParam4() );
            break;

          default:
            // unknown message ids are ignored
            break;
        }
      }
    }
  }




  // This class represents a proxy object to the SubscriptionManager and allows
  // to transfer data to an implemented SubscriptionManager
  public final class Proxy extends InterfaceProxy implements ISubscribe {
    /**
     * These ids only need to be unique within this family; other families reuse 0 and 1.
     */
    private static final short ID_SUBSCRIBE    = 0; 
    private static final short ID_UNSUBSCRIBE  = 1; 


    public Proxy(MessageSink sink) {
      super(sink);
    }


    public void subscribe(SubscriptionFeatureId featureID, TransactionId transactionID,SubscriptionData subData, INotify notify) {
      // The call returns as soon as the sink accepts the message, which is what makes subscribe
      // non-blocking when the sink is a queue.
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, 
                                             featureID, transactionID, subData, notify));
    }


    public void unsubscribe(SubscriptionFeatureId featureID, TransactionId transactionID, INotify notify) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, featureID, transactionID, notify));
    }

  }

}
