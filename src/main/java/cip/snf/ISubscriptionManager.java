package cip.snf;

import cip.app.State;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 *  This interface is to be implemented by the Subscription Manager.  It is used
 *  by the Subscription Adaptor.
 */
public interface ISubscriptionManager extends Interface {
  public static final MessageFamily FAMILY = new MessageFamily() {
    public short getID() {
      return PackageConstants.MESSAGE_FAMILY_SUBSCRIBE_MGR;
    }

    public InterfaceProxy createProxy(MessageSink queue) {
      return new Proxy(queue);
    }

  };


  // Registers the Subscription Adaptor with the Subscription Manager
  public void register(ISubscribeImpl subscribeImpl);


  /**
   *  When called, this signifies that the Subscription event has expired.
   *  This may or may not be a problem.
   *@param featureID The subscribed to Subscription ID.  
   *@param transactionID A unique transactionID for this entity
   */
  public void expired(SubscriptionFeatureId featureID, TransactionId transactionID);


  /**
   *  When called, This command tells the SubscriptionManager that the
   *  subscription identified by <code>transactionID</code> was rejected.
   *  The INotify client registered for it will be notified of this.
   *@param featureID The subscribed to SubscriptionFeature ID.  
   *@param transactionID A unique transactionID for this entity
   */
  public void reject(SubscriptionFeatureId featureID, TransactionId transactionID);


  /**
   *  When called, This tells the Subscription Manager the state of the
   *  subscription.
   *@param featureID The subscribed to Subscription ID.  
   *@param transactionID A unique transactionID for this entity
   *@param state The current state of the Subscribed to Feature.
   */
  public void status(SubscriptionFeatureId featureID, TransactionId transactionID, State state);


  /**
   *  When called, tells the SubscriptionManager that the Subscription Adaptor
   *  is available.
   */
  public void available();


  /**
   *  When called, tells the SubscriptionManager that the Subscription Adaptor
   *  is NOT available.
   */
  public void unavailable();


  /**
   * <A name="sinkmessage"></A> 
   * This nested class totally defines the code needed within the subscriber.
   * An instance of this class <b>must</b> be used in conjunction with the
   * QueueManager.createProxy method.
   */
  public final class Dispatcher implements MessageSink {
    private final ISubscriptionManager listener;


    /**
     *  The constructor for the <code>Dispatcher</code> class.
     *@param listener The instance of the object that will have it's methods
     *        called based on message parameters
     */
    public Dispatcher(ISubscriptionManager listener) {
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
    private static void sinkMessage(ISubscriptionManager listener, Message message) {
      // Only messages of the manager family are decoded; anything else passes through untouched.
      if (message.getFamily().getID() == ISubscriptionManager.FAMILY.getID()) {
        // Every message of this family is sent by Proxy as a ParamMessage, which this cast relies
        // on.
        ParamMessage paramMessage = (ParamMessage)message;

        switch (paramMessage.getID()) {

          // available and unavailable carry no parameters, so nothing is read from the message
          // here.
          case Proxy.ID_AVAILABLE:
            listener.available();
            break;

          case Proxy.ID_UNAVAILABLE:
            listener.unavailable();
            break;

          case Proxy.ID_EXPIRED:
            listener.expired((SubscriptionFeatureId)paramMessage.getParam1(),
                             (TransactionId)paramMessage.getParam2() );
            break;

          case Proxy.ID_REGISTER:
            // The adaptor passes itself, or a proxy to itself, as the single parameter of a
            // register message.
            listener.register((ISubscribeImpl)paramMessage.getParam1() );
            break;

          case Proxy.ID_REJECT:
            listener.reject((SubscriptionFeatureId)paramMessage.getParam1(),
                            (TransactionId)paramMessage.getParam2() );
            break;

          case Proxy.ID_STATUS:
            // State travels as the third parameter and is passed on without checks.
            listener.status((SubscriptionFeatureId)paramMessage.getParam1(),
                            (TransactionId)paramMessage.getParam2(),
                            (State)paramMessage.getParam3() );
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
  public final class Proxy extends InterfaceProxy implements ISubscriptionManager {
    /**
     * These ids are the contract with the Dispatcher switch; renumbering one without the other
     * misroutes calls.
     */
    private static final short ID_REGISTER      = 0; 
    private static final short ID_EXPIRED       = 1;
    private static final short ID_REJECT        = 2;
    private static final short ID_STATUS        = 3;
    private static final short ID_AVAILABLE     = 4;
    private static final short ID_UNAVAILABLE   = 5;


    public Proxy(MessageSink sink) {
      super(sink);
    }


    public void register(ISubscribeImpl subscriberImpl) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REGISTER, subscriberImpl));
    }


    public void expired(SubscriptionFeatureId featureID, TransactionId transactionID) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_EXPIRED, featureID, transactionID));
    }


    public void reject(SubscriptionFeatureId featureID, TransactionId transactionID) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REJECT, featureID, transactionID));
    }


    public void status(SubscriptionFeatureId featureID, TransactionId transactionID, State state) {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS, featureID, transactionID, state));
    }


    public void available() {
      // A message with no parameters signals a change in the adaptor's availability.
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_AVAILABLE));
    }


    public void unavailable() {
      getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNAVAILABLE));
    }
  }

}
