package cip.comp;

import cip.app.State;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;
import cip.snf.INotify;
import cip.snf.ISubscribe;
import cip.snf.SubscriptionFeatureId;
import cip.snf.TransactionId;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Helper class to subscribe the list items to fetch updated BLF status.
 * The BLF list item data class has the SubscriptionData attribute to hold data like Subscriber ID, extension
 * This Proxy class operates on a pool of subscriptions based on these parameters.
 */
public class BLFSubscribeProxy {

    // Hold the reference of the list
    private BLFListIF blfInterface = null;
    private SLTaskModel.ApplicationProxy appProxy = null;
    private IPropertyListener.Proxy propertyListenerProxy = null;
    private INotify.Proxy notifyProxy = null;
    private ISubscribe subscribeService;
    private BooleanProperty blfProperty;
    private boolean isBlfEnabled;
    private boolean isBlfSupported;
    /**
     * Each transaction id maps to a HashSet of items that share one subscription; a set is never
     * left empty in the table.
     */
    private Hashtable subscriptions = new Hashtable(); // Hash of TransId : List of BLFListItems

    private BLFNotifyListener blfNotifyListener = new BLFNotifyListener(); // Instance of the notify listener.

    /**
     *  Constructs a new BLFSubscribeProxy
     * @param blfListInterface - Interface to the GUI list model class.
     * @param appProxy - The ApplicationProxy to register the BLFSubscribeProxy for property change listener
     */
    public BLFSubscribeProxy(BLFListIF blfListInterface, SLTaskModel.ApplicationProxy appProxy) {
        this.blfInterface = blfListInterface;
        this.appProxy = appProxy;
    }

    /**
     *  This method initializes the PropertyListener and NotifyProxys for dispatching property-updated and blf-notification
     */
    public void initialize() {
        propertyListenerProxy = (IPropertyListener.Proxy) appProxy.getQueueManager().createProxy(new IPropertyListener.Dispatcher(
                blfNotifyListener), IPropertyListener.FAMILY);

        notifyProxy = (INotify.Proxy) appProxy.getQueueManager().createProxy(new INotify.Dispatcher(blfNotifyListener), INotify.FAMILY);
        subscribeService = (ISubscribe) SystemManager.getService(ISubscribe.class);
        blfProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfenabled");
        // When BLF is unsupported, no listener is attached and isBlfEnabled stays false, so no
        // subscriptions are ever made.
        isBlfSupported = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.config.blfsupported")).getValue();
        if (isBlfSupported) {
            blfProperty.addListener(propertyListenerProxy);
            isBlfEnabled = blfProperty.getValue();
        }
    }

    /**
     *  This method removes the property listener and disposes the PropertyListener and NotifyProxy.
     */
    public void dispose() {
        // Only remove the listener when initialize added it.
        if (isBlfSupported) {
            blfProperty.removeListener(propertyListenerProxy);
        }
        appProxy.getQueueManager().removeProxy(propertyListenerProxy);
        propertyListenerProxy = null;
        appProxy.getQueueManager().removeProxy(notifyProxy);
        notifyProxy = null;
    }

    /**
     * This internal method checks if the provided item is already involved in a current subscription.
     * If so, the item is added to that subscription.
     * @param listItem BLFListItemModel to be probed
     * @return BLFListItemModel already subscribed; else null
     */
    private BLFListItemModel getSubscribedItem(BLFListItemModel listItem) {
        BLFListItemModel subscribedItemModel = null;

        if (isBlfEnabled) {
            boolean foundAMatch = false;
            Enumeration e = subscriptions.keys();

            BLFSubscriptionData blfSubData = listItem.getBLFSubscriptionData();

            // Only the first item of each set is compared, which works because every item in a set
            // carries equal subscription data.
            while (e.hasMoreElements() && !foundAMatch) { //~ Iterating over transaction IDs
                TransactionId transactionID = (TransactionId) e.nextElement();
                HashSet hashSet = (HashSet) subscriptions.get(transactionID);
                Iterator iterator = hashSet.iterator();

                if (iterator.hasNext()) {
                    BLFListItemModel hashListItem = (BLFListItemModel) iterator.next();
                    // If there is a matching blfSubscriptionData then we are sure about the listItem's existence.
                    if (hashListItem.getBLFSubscriptionData().equals(blfSubData)) {
                        foundAMatch = true;
                        // As a side effect the probed item joins the matching subscription, so
                        // later unsubscribeItem calls must remove it again.
                        hashSet.add(listItem);
                        subscribedItemModel = hashListItem; //returning the already existing item
                    }
                }
            }
        }
        return subscribedItemModel;
    }

    /**
     * This method shall be called while painting the item to show the current BLF state of an un-updated list item.
     * The listItem parameter will be updated with the last updated value of similar item (as per SubscriptionData)
     * @param listItem BLFListItemModel from list
     */
    public void updateBlfState (BLFListItemModel listItem) {
        BLFListItemModel subscribedItem = getSubscribedItem(listItem);
        if (subscribedItem != null) {
            listItem.setBlfEnabled(true);
            listItem.setState(subscribedItem.getState());
        }
    }

    /**
     * This method shall be called as the user enters a list to send subscription to the required devices.
     * Items sharing the same subscription data share one subscription.
     * @param listItem Item for which blf will be subscribed
     */
    public void subscribeItem(BLFListItemModel listItem) {
        TransactionId transid;

        // Set before the branch so items shown while BLF is off get the disabled flag too.
        listItem.setBlfEnabled(isBlfEnabled);

        if (isBlfEnabled) {
            BLFListItemModel subscribedItem = getSubscribedItem(listItem);

            if (subscribedItem != null) {
                // Reuses the last known state so the new item does not show unknown until the next
                // notification.
                listItem.setState(subscribedItem.getState());
            } else {
                transid = TransactionId.get();

                BLFSubscriptionData blfSubdata = listItem.getBLFSubscriptionData();

                // Subscribe with a copy of the item's subscription data
                BLFSubscriptionData newBlfSubdata = new BLFSubscriptionData(blfSubdata.timer, blfSubdata.subscriber, blfSubdata.subscribee);

                subscribeService.subscribe(SubscriptionFeatureId.BLFFeatureId, transid, newBlfSubdata, notifyProxy);
                HashSet hashSet = new HashSet();
                hashSet.add(listItem);
                // Stored under the same transaction id used for subscribe, because notifications
                // and unsubscribe look sets up by that id.
                subscriptions.put(transid, hashSet);
            }
        } else {
            // Explicitly set the state to unknown for the items in the current list
            // since no subscriptions were sent for the items.
            listItem.setState(BLFStates.UNKNOWN.getId());
        }
    }

    /**
     * This method shall be called when we exit a list to remove the TransactionIDs that we have subscribed for.
     * @param listItem Item for which blf will be unsubscribed
     */
    public void unsubscribeItem(BLFListItemModel listItem) {
        TransactionId transid = null;

        if (isBlfEnabled) {
            Enumeration e = subscriptions.keys();
            boolean foundAMatch = false;

            while (e.hasMoreElements() && !foundAMatch) { //~ Iterating over transaction IDs
                transid = (TransactionId) e.nextElement();
                HashSet hashSet = (HashSet) subscriptions.get(transid);
                if (hashSet.contains(listItem)) {
                    foundAMatch = true;

                    // Explicitly set the state to unknown for the item being removed
                    listItem.setState(BLFStates.UNKNOWN.getId());

                    // Unsubscribe only when the last sharer leaves; otherwise other items would
                    // stop getting updates.
                    if (hashSet.size() == 1) {
                        // There is only one item in this hashSet. This must be the item being asked to remove.
                        // Therefore, send the unsubscribe request and drop the subscription.
                        subscribeService.unsubscribe(SubscriptionFeatureId.BLFFeatureId, transid, notifyProxy);
                        subscriptions.remove(transid);
                        // The id is disposed after removal so no later lookup can reach a disposed
                        // key.
                        transid.dispose();
                        hashSet.clear(); // free the memory
                    } else {
                        // Other items still share this subscription; only remove this item.
                        hashSet.remove(listItem);
                    }
                }
            }
        } // End if (isBlfEnabled)
    } // End Method

    /**
     * This method is used for removing all the subscriptions.
     * @param refreshList boolean value to specify whether list should be updated in the UI.
     */
    public void removeSubscriptions(boolean refreshList) {
        Enumeration enumeration = subscriptions.keys(); // Enumerate keys
        BLFListItemModel listItem;

        while (enumeration.hasMoreElements()) { //~ Iterate over transaction IDs
            TransactionId transactionId = (TransactionId) enumeration.nextElement();
            // remove subscriptions for the same object as registered earlier
            subscribeService.unsubscribe(SubscriptionFeatureId.BLFFeatureId, transactionId, notifyProxy);

            HashSet hashSet = (HashSet) subscriptions.get(transactionId);
            Iterator iterator = hashSet.iterator();

            // Explicitly set the state to unknown for all the items of this subscription,
            // since they're no longer being tracked against any subscription.
            while (iterator.hasNext()) {
                listItem = (BLFListItemModel) iterator.next();
                listItem.setState(BLFStates.UNKNOWN.getId());
            }

            // Disposed after the unsubscribe call that uses it.
            transactionId.dispose();
        }
        // Clear the hashtable after removing all the subscriptions
        subscriptions.clear();

        if (refreshList) {
            blfInterface.updateList();
        }
    }

    /**
     * This method is used for checking whether BLF is enabled.
     * @return true if BLF is enabled.
     */
    public boolean isBlfEnabled() {
        return isBlfEnabled;
    }

    /**
     * This inner class is used for retrieving and processing the notification events
     * and property-change events that are published to this blfNotifyListener object instance.
     */
    private final class BLFNotifyListener implements IPropertyListener, INotify {

        /**
         * This method is invoked for every property-change event; it tracks the BLF enabled property.
         */
        @Override
        public void propertyChanged(Property property) {
            if (property.getName().equals("device.config.blfenabled")) {
                isBlfEnabled = ((BooleanProperty) property).getValue();
                // The list is told of the new setting, but existing subscriptions are left as they
                // are here.
                blfInterface.enableBlf(isBlfEnabled);
            }
        }

        /**
         * This method is invoked for every property that is added
         */
        @Override
        public void propertyAdded(Property property) {
            // An added property goes through the same path, so a late-created enabled flag is
            // still picked up.
            propertyChanged(property);
        }

        /**
         * This method is invoked for every property that is removed
         */
        @Override
        public void propertyRemoved(Property property) {
            // Ignore
        }

        /**
         * This method is invoked for every reject event of a subscription
         * @param featureId The feature Id of the subscription
         * @param transId The transaction Id for a given subscription
         */
        @Override
        public void reject(SubscriptionFeatureId featureId, TransactionId transId) {
            if (featureId.equals(SubscriptionFeatureId.BLFFeatureId)) {
                setFeatureState(BLFStates.UNKNOWN, transId);
                // A rejected subscription is dropped at once; its items keep state unknown and are
                // not retried here.
                subscriptions.remove(transId); // We are only storing active subscriptions
                transId.dispose();
            }
        }

        /**
         * This method is invoked for every status event of a subscription
         * @param featureId The feature Id of the subscription
         * @param transId The transaction Id for a given subscription
         * @param theState The new state of the subscribed item
         */
        @Override
        public void status(SubscriptionFeatureId featureId, TransactionId transId, State theState) {
            if (featureId.equals(SubscriptionFeatureId.BLFFeatureId)) {
                setFeatureState(theState, transId);
            }
        }

        /**
         * This method is invoked for every unavailable event of a subscription
         * @param featureId The feature Id of the subscription
         * @param transId The transaction Id for a given subscription
         */
        @Override
        public void unavailable(SubscriptionFeatureId featureId, TransactionId transId) {
            if (featureId.equals(SubscriptionFeatureId.BLFFeatureId)) {
                setFeatureState(BLFStates.UNKNOWN, transId);
            }
        }

        /**
         * This method sets the state on all items of the subscription and invokes updateList() on the
         * blfInterface so the new state is reflected in the GUI.
         * @param theState The status of subscription
         * @param transId The transaction Id for a given subscription
         */
        private void setFeatureState(State theState, TransactionId transId) {
            // Ids already removed by unsubscribe or reject are ignored, since late notifications
            // can still arrive.
            if (subscriptions.get(transId) != null) {
                HashSet hashSet = (HashSet) subscriptions.get(transId);
                Iterator iterator = hashSet.iterator();

                while (iterator.hasNext()) {
                    BLFListItemModel listItem = (BLFListItemModel) iterator.next();
                    listItem.setState(theState.getId());
                }

                // Out of focus, the new state is kept on the items and shown on the next repaint.
                if (!hashSet.isEmpty() && appProxy.isAppInFocus()) {
                    // Update the UI immediately only when the app is in focus
                    blfInterface.updateList();
                }
            }
        }

    } // End Notification Listener class
}
