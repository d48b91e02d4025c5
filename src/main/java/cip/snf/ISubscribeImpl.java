package cip.snf;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 *  This interface is to be implemented by the Subscription Adaptor.  When
 *  the Subscription Adaptor registers itself with the Subscription Manager it
 *  does so using this interface.  This is used by both an Adaptor/Manager
 *  @see cip.snf.ISubscribe
 *  @see cip.snf.ISubscriptionManager
 */
public interface ISubscribeImpl extends Interface {
  public static final MessageFamily FAMILY = new MessageFamily() {
    public short getID() {
      return PackageConstants.MESSAGE_FAMILY_SUBSCRIBE_IMPL;
    }

    public InterfaceProxy createProxy(MessageSink queue) {
      return new Proxy(queue);
    }

  };

  /**
   *  When called, this command asks the Subscription Adaptor to subscribe to
   *  specific data within the Enterprise or to whatever data source the
   *  Subscription Adaptor was programmed for.
   *@param featureID The subscribed to Subscription ID.  
   *@param transactionID A unique transactionID for this entity
   *@param subData Additional data for the individual subscription request
   */
  public void subscribe(SubscriptionFeatureId featureID, TransactionId transactionID,SubscriptionData subData);


  /**
   *  When called, this command asks the Subscription Adaptor to unsubscribe from
   *  specific data within the Enterprise or to whatever data source the
   *  Subscription Adaptor was programmed for.
   *@param featureID The subscribed to Subscription ID.  
   *@param transactionID A unique transactionID for this entity
   */
  public void unsubscribe(SubscriptionFeatureId featureID, TransactionId transactionID);



  /**
   * <A name="sinkmessage"></A> 
   * This nested class totally defines the code needed within the subscriber.
   * An instance of this class <b>must</b> be used in conjunction with the
   * QueueManager.createProxy method.
   */
  public final class Dispatcher implements MessageSink {
    private final ISubscribeImpl listener;


    /**
     *  The constructor for the <code>Dispatcher</code> class.
     *@param listener The instance of the object that will have it's methods
     *        called based on message parameters
     */
    public Dispatcher(ISubscribeImpl listener) {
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
    private static void sinkMessage(ISubscribeImpl listener, Message message) {
      // Messages from other families are ignored, so this Dispatcher can share a queue with other
      // interfaces.
      if (message.getFamily().getID() == ISubscribeImpl.FAMILY.getID()) {
        // Safe to cast only because this family's Proxy always sends ParamMessage instances.
        ParamMessage paramMessage = (ParamMessage)message;

        // The id constants belong to Proxy; adding a method means adding an id there and a case
        // here.
        switch (paramMessage.getID()) {

          case Proxy.ID_UNSUBSCRIBE:
            // Unlike ISubscribe, this unsubscribe carries no notify object, only feature and
            // transaction.
            listener.unsubscribe((SubscriptionFeatureId)paramMessage.getParam1(),
                                 (TransactionId)paramMessage.getParam2() );
            break;

          case Proxy.ID_SUBSCRIBE:
            // Parameter positions must match Proxy.subscribe: feature, transaction, subscription
            // data.
            listener.subscribe((SubscriptionFeatureId)paramMessage.getParam1(),
                               (TransactionId)paramMessage.getParam2(),
                               (SubscriptionData)paramMessage.getParam3() );
            break;

          default:
            // unknown message ids are ignored
            break;
        }
      }
    }
  }

 


  // This class represents a proxy object that forwards calls as messages
  // to its sink.
  public final class Proxy extends InterfaceProxy implements ISubscribeImpl {
    /**
     * Same numeric ids as ISubscribe's Proxy; they are told apart only by the family id.
     */
    private static final short ID_SUBSCRIBE    = 0; 
    private static final short ID_UNSUBSCRIBE  = 1; 

    public Proxy(MessageSink sink) {
      super(sink);
    }


    public void subscribe(SubscriptionFeatureId featureID, TransactionId transactionID,SubscriptionData subData) {
      // Any caller holding this proxy sends to the adaptor through the sink instead of calling it
      // directly.
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, featureID, transactionID, subData));
    }


    public void unsubscribe(SubscriptionFeatureId featureID, TransactionId transactionID) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, featureID, transactionID));
    }

  }

}
