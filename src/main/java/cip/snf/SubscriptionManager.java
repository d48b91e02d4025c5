package cip.snf;

import cip.app.State;
import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  This class manages subscriptions from either one or many components within
 *  a CIP agent.  Subscriptions are stored by transaction id and forwarded to
 *  the registered Subscription Adaptor while it is available; results are
 *  reported back to each subscription's INotify client.
 */
public final class SubscriptionManager extends Module implements ISubscribe, ISubscriptionManager, Service {
  private ISubscribe              subscribeInterface;
  private ISubscriptionManager    subscriptionManagerInterface;
  private ISubscribeImpl          subscribeImpl;
  private final Hashtable         subscriptions = new Hashtable();
  private boolean                 isAvailable = false;


  /**
   *  Performs preparations for module startup.
   *@return "loaded" state.
   */
  public boolean onPreload() {
    // Without a queue manager no proxies are made, so getInterface later returns null for both
    // interfaces.
    if(getQueueManager() != null) {

      // Register the SubscriptionTrace interface.
      TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

      // Calls through this proxy are queued and delivered back to this module by the Dispatcher.
      subscribeInterface = (ISubscribe)getQueueManager().createProxy(new ISubscribe.Dispatcher(this), 
                           ISubscribe.FAMILY);

      subscriptionManagerInterface = (ISubscriptionManager)getQueueManager().createProxy(new ISubscriptionManager.Dispatcher(this),
                                 ISubscriptionManager.FAMILY);
    }

    // We define the SubscriptionManager as a service for the ISubscriptionManager and ISubscribe
    // interface.
    SystemManager.registerService(subscribeClass==null ? (subscribeClass=loadClass("cip.snf.ISubscribe")) : subscribeClass, this);
    // Both interfaces are served by this one module, so onUnload must unregister both.
    SystemManager.registerService(subscriptionManagerClass==null ? (subscriptionManagerClass=loadClass("cip.snf.ISubscriptionManager")) : subscriptionManagerClass, this);

    return super.onPreload();
  }


  /**
   *  Performs tasks to be performed after entering the "ready" state.
   *@return "ready" state.
   */
  public boolean onLoad()  {
    return super.onLoad(); 
  }


  /**
   *  Stop the subscription manager.
   */
  public void onUnload() {
    if(getQueueManager() != null) {
      // Proxies are removed before the subscriptions are cleared, so no queued call can arrive on
      // an emptied table.
      getQueueManager().removeProxy((InterfaceProxy)subscribeInterface);
      getQueueManager().removeProxy((InterfaceProxy)subscriptionManagerInterface);
    }

    SystemManager.unregisterService(subscribeClass==null ? (subscribeClass=loadClass("cip.snf.ISubscribe")) : subscribeClass);
    SystemManager.unregisterService(subscriptionManagerClass==null ? (subscriptionManagerClass=loadClass("cip.snf.ISubscriptionManager")) : subscriptionManagerClass);

    // Clearing the table drops every stored INotify without telling its client.
    TransactionId.clear();
    subscriptions.clear();

    // Unregister the SubscriptionTrace interface.    
    TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);


    super.onUnload();
  }


  /**
   *  Allows access to the different interfaces.
   *@param c The interface class of the desired interface.
   *@return The interface.
   */
  public Interface getInterface(Class c) {
    Interface result = null;

    if(c != null) {
      // Returns the queued proxy, not this object, so outside callers always go through the queue.
      if(c.equals(subscribeClass==null ? (subscribeClass=loadClass("cip.snf.ISubscribe")) : subscribeClass)) {
        result = subscribeInterface;
      }
    else 
      if(c.equals(subscriptionManagerClass==null ? (subscriptionManagerClass=loadClass("cip.snf.ISubscriptionManager")) : subscriptionManagerClass)) {
        result = subscriptionManagerInterface;
    }
  }

    return result;
  }


  /**
   *  Subscribes the <code>INotify</code> instance to the data identified by
   *  <code>featureID</code>.  This method is non-blocking.
   *@param featureID The subscribed to SubscriptionFeature ID.  
   *@param transactionID A unique transactionID for this entity
   *@param subData Additional data for the individual sub request
   *@param notify A notify object used to allow asynchronous alerting. Must not be null
   */
  public void subscribe(SubscriptionFeatureId featureID, TransactionId transactionID,
                 SubscriptionData subData, INotify notify) {
    // All four arguments are required; a null one throws instead of storing a half-filled entry.
    if(transactionID != null && featureID != null && subData != null && notify != null) {
      // A transaction id already in the table is rejected, so each id maps to exactly one
      // subscription.
      if(subscriptions.get(transactionID) == null) {
        subscriptions.put(transactionID, new StoredData(notify, subData, transactionID, featureID));
        // While the adaptor is missing or unavailable the entry is only stored; available() sends
        // it on later.
        if(subscribeImpl != null && isAvailable)
          subscribeImpl.subscribe(featureID, transactionID, subData);
        if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
          // The casts assume every subData is BLFSubscriptionData; another subclass throws
          // ClassCastException here, but only when DEBUG tracing is on.
          TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                             "Subscription: " + transactionID.getId() +
                                             " Subscribee: " + ((BLFSubscriptionData)subData).subscribee + 
                                             " Subscriber" + ((BLFSubscriptionData)subData).subscriber);
        }
      }
      else
        throw new IllegalArgumentException("Transaction ID already in use");
    }
    else
      throw new IllegalArgumentException("Null passed in");
  }


  /**
   *  Allows subscribed features to be removed.
   *@param featureID The subscribed to SubscriptionFeature ID. 
   *@param transactionID The transactionID of the subscription to remove. 
   *@param notify A notify object used to allow asynchronous alerting. May be null
   */
  public void unsubscribe(SubscriptionFeatureId featureID, TransactionId transactionID, INotify notify) {
    // notify may be null; only feature and transaction ids are required.
    if(transactionID != null && featureID != null) {
      if(subscriptions.get(transactionID) != null) {
        // The entry is removed even when the adaptor is unavailable, so a later available() will
        // not resubscribe it.
        subscriptions.remove(transactionID);
        if(subscribeImpl != null && isAvailable)
          subscribeImpl.unsubscribe(featureID, transactionID);
      }
      else
        if(TraceDefaults.checkLevel(cip.logger.Level.WARN)) {
          TraceDefaults.traceInterface.warn(getClass().getName(), "?", 
                                            "Unsubscribe: transaction id was not in use: " + transactionID.getId());
        }

      if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                           "UnSubscription: " + transactionID.getId() + " " +
                                           subscriptions.size());
      }
    }
    else
      throw new IllegalArgumentException("Null data passed in");
  }


  /**
   *  Registers the Subscription Adaptor impl.
   *@param subscribeImpl The interface provided to the SubscriptionManager
   *        by the SubscriptionAdaptor
   */
  public void register(ISubscribeImpl subscribeImpl) {
    // A later call replaces the adaptor; nothing is resent to the new one until available() runs
    // while currently unavailable.
    this.subscribeImpl = subscribeImpl; 
  }


  /**
   *  When called, this signifies that the Subscription event has expired.
   *  The subscription is requested again and its client is told it is unavailable.
   *@param featureID The subscribed to Subscription ID.  
   *@param transactionID A unique transactionID for this entity
   */
  public void expired(SubscriptionFeatureId featureID, TransactionId transactionID) {
    if(transactionID != null && featureID != null) {
      StoredData data = null;
      
      // Unknown transaction ids are ignored, as they may have been unsubscribed already.
      if((data = (StoredData)subscriptions.get(transactionID)) != null) {
        // The subscription is renewed with the stored data, so it stays in the table after expiry.
        if(subscribeImpl != null && isAvailable)
          subscribeImpl.subscribe(featureID, transactionID, data.data);
        // The client is told unavailable even when the resubscribe was sent.
        data.notifier.unavailable(featureID, transactionID);
      }
    }
    else
      throw new IllegalArgumentException("");
  }


  /**
   *  When called, This command tells the SubscriptionManager that the
   *  subscription identified by <code>transactionID</code> was rejected.
   *  Its INotify client is notified and the subscription is removed.
   *@param featureID The subscribed to SubscriptionFeature ID. 
   *@param transactionID A unique transactionID for this entity
   */
  public void reject(SubscriptionFeatureId featureID, TransactionId transactionID) {
    if(transactionID != null && featureID != null) {
      StoredData data;

      if((data = (StoredData)subscriptions.get(transactionID)) != null) {
        // The client hears of the rejection before the entry is removed.
        data.notifier.reject(featureID, transactionID);

        // remove subscription
        subscriptions.remove(transactionID);
      }
    }
    else
      throw new IllegalArgumentException("");
  }


  /**
   *  When called, This tells the Subscription Manager the state of the
   *  subscription.
   *@param featureID The subscribed to Subscription ID.  
   *@param transactionID A unique transactionID for this entity
   *@param newState The current state of the Subscribed to Feature.
   */
  public void status(SubscriptionFeatureId featureID, TransactionId transactionID, State newState) {
    if(transactionID != null && featureID != null) {
      StoredData data;

      // Status for a transaction no longer in the table is dropped without trace.
      if((data = (StoredData)subscriptions.get(transactionID)) != null) {
       data.notifier.status(featureID, transactionID, newState);
      }
    }
    else
      throw new IllegalArgumentException("");
  }


  /**
   *  When called, tells the SubscriptionManager that the Subscription Adaptor
   *  is available.
   */
  public void available() {
    if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(getClass().getName(), "?","We are now available");
    }

    // if it's not available then go through the Hashtable and resubscribe
    if(!isAvailable) {
      isAvailable = true;

      StoredData data;
      Enumeration values = subscriptions.elements();

      while(values.hasMoreElements()) {
        data = (StoredData)values.nextElement();
        // If no adaptor is registered the flag is still set, and the stored entries are not resent
        // later by this loop.
        if(subscribeImpl != null)
          subscribeImpl.subscribe(data.featureId, data.transactionId, data.data);
      }
    }
  }


  /**
   *  When called, tells the SubscriptionManager that the Subscription Adaptor
   *  is NOT available.
   */
  public void unavailable() {
    if(TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(getClass().getName(), "?","We are now UNavailable");
    }

    // If a change has occured, then go through the Hashtable and tell all of
    // the notifiers that the subscriptions are unavailable
    if(isAvailable) {
      isAvailable = false;

      Enumeration values = subscriptions.elements();
      StoredData data;

      while(values.hasMoreElements()) {
        data = (StoredData)values.nextElement(); 
        data.notifier.unavailable(data.featureId, data.transactionId);
      }
    }
  }

  // cached interface classes, loaded on first use
  static Class subscribeClass;
  static Class subscriptionManagerClass;


  /**
   * A missing class becomes NoClassDefFoundError, an Error, so callers need no checked exception
   * handling.
   */
  static Class loadClass(String clazz) {
    try {
      return Class.forName(clazz); 
    }
    catch(ClassNotFoundException cnfe) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
    } 
  }




  // This class is intended to be a private class.
  private class StoredData {
    final INotify notifier;
    final SubscriptionData data;
    final TransactionId transactionId;
    final SubscriptionFeatureId featureId;

    StoredData(INotify notifier, SubscriptionData data, TransactionId transactionId, SubscriptionFeatureId featureId) {
      this.notifier = notifier;
      this.data = data;
      this.transactionId = transactionId;
      this.featureId = featureId;
    }
  }

}
