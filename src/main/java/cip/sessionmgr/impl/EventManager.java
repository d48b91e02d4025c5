package cip.sessionmgr.impl;

import cip.sessionmgr.api.IFeatureListener;
import cip.sessionmgr.api.ISessionListener;

import com.cisco.sessionapi.SessionEvent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to consolidate (some maybe not) events received from the JNI into a
 * uniform object which will be fired to any listeners of that event
 */
public class EventManager {
    
    /**
     * Static registries shared by all callers; Hashtable is synchronized per call, but the
     * ArrayList values and featureEventList are not.
     */
    private static Map featureEventListenerMap = new Hashtable();
    private static List featureEventList = new ArrayList();
    private static Map sessionEventListenerMap = new Hashtable();
    /**
     * Maps each session listener to the single event name it was last registered under.
     */
    private static Map sessionEventList = new Hashtable();
    private static final String ALL_KEY = "ALL";
    
    private EventManager() {}
    
    /**
     * This is used to add a specific listener to eventlisteners which is then being stored in a map.
     * If the event name is already mapped, the listener is appended to the existing list.
     *
     * @param eventName
     *            String of event name to which we would like to register a
     *            listener
     * @param listener
     *            Listener who is listening for events
     */
    public static void addSessionListener(String eventName, ISessionListener listener) {
        // A null event name registers the listener under ALL_KEY.
        List eventListeners = null;
        
        if (eventName == null) {
            eventName = ALL_KEY;
        }
        
        if (sessionEventListenerMap.containsKey(eventName)) {
            eventListeners = (List)sessionEventListenerMap.get(eventName);
            eventListeners.add(listener);
        }
        else {
            List temp = new ArrayList();
            temp.add(listener);
            sessionEventListenerMap.put(eventName, temp);
        }
        
        // Registering one listener under a second name overwrites its entry here, so
        // removeListener only drops it from the last name's list.
        sessionEventList.put(listener, eventName);
    }
    
    public static ISessionListener getSessionListener(String eventName) {
        if (sessionEventListenerMap.containsKey(eventName)) {
            // The map holds Lists, so the first listener registered under the name is returned.
            return ((ISessionListener)((List)sessionEventListenerMap.get(eventName)).get(0));
        }
        
        return null;
    }
    
    public static void removeListener(ISessionListener listener) {
        if (listener == null) {
            System.out.println("EventManager:removeListener: null listener.");
            return;
        }
        
        if (sessionEventList.containsKey(listener)) {
            String key = (String)sessionEventList.get(listener);
            
            // Hashtable cannot hold null values, so this branch is not reached once containsKey is
            // true.
            if (key == null) {
                System.out.println("EventManager:removeListener: could not find listener:" + listener);
                return;
            }
            
            // The reverse mapping is dropped so sessionOnCall no longer notifies the listener.
            sessionEventList.remove(listener);
            
            if (sessionEventListenerMap.containsKey(key)) {
                List list = (List)sessionEventListenerMap.get(key);
                list.remove(listener);
                
                // Empty lists are dropped so containsKey reflects only names that still have
                // listeners.
                if (list.size() == 0) {
                    sessionEventListenerMap.remove(key);
                }
            }
        }
    }
    
    public static void addFeatureListener(String eventName, IFeatureListener listener) {
        List eventListeners = null;
        
        // Both null and empty names map to ALL_KEY, unlike addSessionListener, which maps only
        // null.
        if (eventName == null || "".equalsIgnoreCase(eventName))
            eventName = ALL_KEY;
        
        if (featureEventListenerMap.containsKey(eventName)) {
            eventListeners = (ArrayList)featureEventListenerMap.get(eventName);
        }
        else {
            eventListeners = new ArrayList();
        }
        
        eventListeners.add(listener);
        featureEventListenerMap.put(eventName, eventListeners);
        // The same listener is appended once per registration, so featureEventList can hold
        // duplicates.
        featureEventList.add(listener);

    }
    
    public static List getFeatureListener(String eventName) {
        if (eventName == null || "".equals(eventName))
            eventName = ALL_KEY;
        
        if (featureEventListenerMap.containsKey(eventName)) {
            return (List)featureEventListenerMap.get(eventName);
        }
        
        return null;
    }
    
    public static List getSessionEventList() {
        return null;
    }
    
    public static List getFeatureEventList() {
        return featureEventList;
    }
    
    public static void featureCall(String featureEventKey) {
    }

    public static void featureOnCall(int lineId)
    {
    }
    
    /**
     * Every registered session listener receives every event, regardless of the event name it
     * registered for.
     */
    public static void sessionOnCall(SessionEvent sessionEvent) {
        Set eventKeysSet = sessionEventList.keySet();
        
        Iterator it = eventKeysSet.iterator();
        
        while (it.hasNext()) {
            ISessionListener l = (ISessionListener)it.next();
            l.sessionUpdate(sessionEvent);
        }
    }
    
    /**
     * Only listeners registered under eventID are called, or under ALL_KEY when eventID is null or
     * empty; the second argument is not used.
     */
    public static void featureUpdate(String eventID, String sessionIdAndContactInfo) {
        List list2 = null;
       
        list2 = getFeatureListener(eventID);
        
        if (list2 != null) {
            Iterator it2 = list2.iterator();
            IFeatureListener l2;
            
            while (it2.hasNext()) {
                l2 = (IFeatureListener)it2.next();
                l2.featureUpdate(eventID);
            }
        }
    }
}
