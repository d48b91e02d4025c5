package cip.vpn;

import cip.props.IntegerProperty;

import java.util.ArrayList;
import java.util.List;

public final class VpnNotifyProperty extends IntegerProperty {
    private static final int PROPERTY_VERSION = 1;
    // new vpnNotifier is set when notifier has alread been set, the new notifier
    // will be cached to later set
    private List notifierCacheList = new ArrayList();
    
    public static final int VPN_NOTIFIER_NO_NOTIFIER=0;

    public int getClassVersion() { return PROPERTY_VERSION; }
    public VpnNotifyProperty(){ 
        super();
        // The property starts in the no-notification state so the first non-zero value is
        // delivered at once instead of being cached.
        setValue(VPN_NOTIFIER_NO_NOTIFIER);
    }
    
    private static final boolean VERBOSE = true;
    
    private static void debug(String msg) {
        TraceDefaults.traceInterface.debug("cip.vpn.VpnNotificationHandler", "?",
            "VpnNotificationHandler: " + msg);
    }

    /**
     * Set notify by vpnNotificationHandler.
     * @param newNotifier - notification value, or VPN_NOTIFIER_NO_NOTIFIER to reset.
     * @return result of storing the value, or true when the notification was cached.
     */
    public synchronized boolean setValue(final int newNotifier){
        boolean res;
        // Zero means reset. The stored value is cleared first, then the oldest cached notifier, if
        // any, is stored and listeners are told. Example: with 5 pending and 7 cached, a reset
        // stores 0, then 7, and fires a change for 7.
        if(newNotifier == VPN_NOTIFIER_NO_NOTIFIER){
            //reset the notifier, take one of cached notification if there is 
            if(VERBOSE)debug("set to new value:"+newNotifier);
            res = setValue(new Integer(newNotifier));     //reset notifier to VPN_NOTIFIER_NO_NOTIFIER  
            // Only the head of the cache is taken per reset, so cached notifications are handed
            // out one at a time in arrival order.
            if(!notifierCacheList.isEmpty()){
                final Integer aCachedNotifier = (Integer)notifierCacheList.get(0);
                if(VERBOSE)debug("send the cached notification "+aCachedNotifier);
                res = setValue(aCachedNotifier);         //set the notifier by getting the one in top of list
                setPropertyChanged();
                notifierCacheList.remove(0);
            }
        }else if(getValue() == VPN_NOTIFIER_NO_NOTIFIER){
            //there is no pending processing notification, send the notifier
            res = setValue(new Integer(newNotifier));
            if(VERBOSE)debug("set to new value:"+newNotifier +", and notify listners");
            setPropertyChanged();        //the changing should notify listners
        }else{
            if(VERBOSE)debug("there is pending notification("+getValue()+"), cache the new notification "+newNotifier);
            // A value arriving while another is pending goes to the end of the cache. The list has
            // no bound and keeps duplicates.
            notifierCacheList.add(new Integer(newNotifier));
            res = true;
        }
        return res;
    }
    
    public String toString() {
        final int value = getValue();
        // Zero is shown as the idle text, and any other value with its number.
        return value == VPN_NOTIFIER_NO_NOTIFIER?
            "no vpn notification": "notification value:"+value;
    }

}
