/*
 * Keeps one shared instance that switches CallAgent CTI applications on and off. initialize runs
 * once with a message queue: it wraps a single MyListener in a property-listener proxy and a
 * URI-listener proxy from that queue, registers the "AppEnable:" and "AppDisable:" URIs, listens
 * to the callfeaturesenabled property and seeds the call agent's own enabled flag from it. dispose
 * undoes this, and isInitialized makes repeated calls to either method do nothing, so initialize
 * may run again after dispose. URI and property events then go to MyListener, which updates
 * ApplicationEnabler or CallAgent.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

/**
  * Utility class that manages CallAgent CTI applications
  */
final class CtiAppManager {

    private static CtiAppManager instance = new CtiAppManager();

    /**
     * Application id under which the call agent's own enabled flag is kept in ApplicationEnabler,
     * set from the callfeaturesenabled property.
     */
    final static int CALL_AGENT_APP_ID = 0;

    private MessageQueueManager messageQueue;
    private InterfaceProxy      propertyListenerProxy;
    private InterfaceProxy      uriListenerProxy;
    private UriRegistryEntry    appEnableUri;
    private UriRegistryEntry    appDisableUri;
    /**
     * Guards initialize and dispose so each does its work only once per cycle.
     */
    private boolean isInitialized = false;

    private CtiAppManager() {
    }

    static CtiAppManager getInstance() {
        return instance;
    }

    void initialize(MessageQueueManager queue) {
        if(!isInitialized) {
            isInitialized = true;
            messageQueue = queue;
            MyListener myListener = new MyListener();
            // The proxies, not myListener itself, are what get registered below, so events reach
            // the listener through the queue's proxies.
            propertyListenerProxy = messageQueue.createProxy(new IPropertyListener.Dispatcher(myListener), IPropertyListener.FAMILY);
            uriListenerProxy = messageQueue.createProxy(new IUriListener.Dispatcher(myListener), IUriListener.FAMILY);
            appEnableUri = new UriRegistryEntry((IUriListener)uriListenerProxy,
                                                "AppEnable:");
            appDisableUri = new UriRegistryEntry((IUriListener)uriListenerProxy,
                                                 "AppDisable:");
            CallFeaturesProperty p = (CallFeaturesProperty)SystemManager.getPropertyManager().
                               getProperty("device.callagent.callfeaturesenabled");
            p.addListener((IPropertyListener)propertyListenerProxy);
            // Seeds app 0 from the current property value; later changes arrive through
            // propertyChanged.
            ApplicationEnabler.getInstance().setEnabled(CALL_AGENT_APP_ID, p.getValue());
        }
    }

    void dispose() {
        if (isInitialized) {
            isInitialized = false;
            messageQueue.removeProxy(propertyListenerProxy);
            messageQueue.removeProxy(uriListenerProxy);
            // Checked first so dispose still completes when the property no longer exists.
            if (SystemManager.getPropertyManager().propertyExists("device.callagent.callfeaturesenabled")) {
                SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled").
                                    removeListener((IPropertyListener)propertyListenerProxy);
            }

            appEnableUri.dispose();
            appDisableUri.dispose();
        }
    }



    private final class MyListener implements IPropertyListener, IUriListener {
        // IPropertyListener
        public void propertyChanged(Property p) {
            // Other property names reaching this listener are ignored.
            if (p.getName().equals("device.callagent.callfeaturesenabled"))
                CallAgent.enableFeature(((CallFeaturesProperty)p).getValue());
        };
        public void propertyAdded(Property p){};
        public void propertyRemoved(Property p){};

        // IUriListener
        public void uriFired(String a, PendingElement b) {
            if (a.startsWith("AppEnable:")||
                a.startsWith("AppDisable:")) {
                // For "AppEnable:12" the text after the last colon is "12", so app 12 is
                // registered and enabled; "AppDisable:12" disables it. A non-numeric suffix makes
                // parseInt throw before any response is added.
                int appId = Integer.parseInt(a.substring(a.lastIndexOf(':')+1));
                ApplicationEnabler.getInstance().registerApplication(appId);
                ApplicationEnabler.getInstance().setEnabled(appId,
                                                            a.startsWith("AppEnable:"));
            }
            // Every URI handled here, matching or not, is answered with "Success".
            b.addUriResponse(a,"Success", 0);
        }

        /**
         * This overload only acknowledges the URI and changes no state.
         */
        public void uriFired(String a, int b, PendingElement c) {
          c.addUriResponse(a, "Success", 0);
        }
    } // end inner class MyListener
}
