package cip.sys;

import cip.logger.Level;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This utility class is used to manage listeners.
 * <p/>
 * The ListenerManager may be configured to manage multiple lists of listeners,
 * one per listener type.
 */
public class ListenerManager
{
   /**
    * These sizes only set initial capacities; Vector and Hashtable grow past them.
    */
   private static final int MAX_LISTENER_TYPES = 5;
   private static final int MAX_LISTENERS = 4;
   private final Vector listenerTypes; // default to size 5.
   private final Hashtable listeners; // default to size 5.
   /**
    * One-entry cache of the last getListeners answer, so repeated lookups for the same type reuse
    * one array.
    */
   private Class lastGetListenerType = null;
   private Interface[] lastGetListenerResult = null;

   private static final Interface[] NO_INTERFACES = new Interface[0];
   


   /**
    * Create a listener manager with the given listener type.
    */
   public ListenerManager(Class listenerType)
   {
      listenerTypes = new Vector(MAX_LISTENER_TYPES);
      listeners = new Hashtable(MAX_LISTENER_TYPES);
      addListenerType(listenerType);
   }

   /**
    * Create a listener manager with the given listener types.
    */
   public ListenerManager(Class[] listenerTypes)
   {
      this.listenerTypes = new Vector(MAX_LISTENER_TYPES);
      listeners = new Hashtable(MAX_LISTENER_TYPES);
      addListenerTypes(listenerTypes);
   }


   /**
    * Listeners for an unregistered type are ignored; a duplicate add is logged at debug level and
    * skipped.
    */
   public void add(Interface listener, Class listenerType)
   {
      Vector listenerList = (Vector)listeners.get(listenerType);

      if (listenerList != null)
      {         
         synchronized(this)
         {
         synchronized(listenerList)
         {
               // Can not have a duplicate listener!
            if (listenerList.contains(listener))
            {
               if (TraceDefaults.checkLevel(Level.DEBUG))
                   TraceDefaults.traceInterface.debug( getClass().getName(), "?",
                                                       ( "DUPLICATE LISTENER: " + listener.toString() + " NOT ADDED" ) );
            }
            else
            {
               listenerList.addElement(listener);
               
                  // Invalidate the list returned by the getListeners method when
                  // a listener add or remove has occured.
               if ( lastGetListenerType != null &&
                    lastGetListenerType.equals(listenerType) )
               {
                  lastGetListenerType = null;
                  lastGetListenerResult = null;
               }
            }
         } // end-synchronized(listener)
         }
      } // end-if listenerType is registered
   } // end add method


   /**
    * Removing an absent listener, or one of an unregistered type, has no effect apart from
    * clearing the cache.
    */
   public void remove(Interface listener, Class listenerType)
   {
      Vector listenerList = (Vector)listeners.get(listenerType);

      if (listenerList != null)
      {
         synchronized(listenerList)
         {
            listenerList.removeElement(listener);
         }

            // Invalidate the list returned by the getListeners method when
            // a listener add or remove has occured.
         synchronized(this)
         {
         if ( lastGetListenerType != null &&
              lastGetListenerType.equals(listenerType) )
         {
            lastGetListenerType = null;
            lastGetListenerResult = null;
         }
         }
      } // end-if listenerType is registered
   } // end remove method


   /**
    * Never returns null: an unknown type gives the shared empty array. Callers must not change the
    * returned array, because it is cached and shared.
    */
   public Interface[] getListeners(Class listenerType)
   {
      Interface[] result = null;

      synchronized(this)
      {
            // First see if current result should just be set to what was last returned
         if ( lastGetListenerType != null &&
              lastGetListenerType.equals(listenerType) )
         {
            result = lastGetListenerResult;
         }
         
            // If the result was not able to be determined by the above...
         if (result == null)
         {   
            Vector listenerList = (Vector)listeners.get(listenerType);
            if (listenerList != null)
            {
               // Lock down the Vector so that it won't be modified
               // while we build our result from it.
               synchronized(listenerList)
               {
                     // copy into a newly allocated array
                  result = new Interface[listenerList.size()];
                  // Copies into a new array so callers can loop over it while listeners are added
                  // or removed.
                  listenerList.copyInto(result);
               }
            }
         }
         
         if (result == null)
            result = NO_INTERFACES;

            // Always remember the last result for this listener type.
         lastGetListenerType = listenerType;
         lastGetListenerResult = result;
      }
      
      return result;
   }


   /**
    * Adding a type twice keeps the existing listener list.
    */
   public void addListenerType(Class listenerType)
   {
      synchronized(listenerTypes)
      {
         if (! listenerTypes.contains(listenerType))
         {
               // Ensure that a listenerType is only added if not already existing.
            listenerTypes.addElement(listenerType);
            listeners.put(listenerType, new Vector(MAX_LISTENERS));
         }
      }
   }


   /**
    * Holding the outer lock makes the batch atomic; the nested lock is re-entrant.
    */
   public void addListenerTypes(Class[] listenerTypes)
   {
      synchronized(this.listenerTypes)
      {
         for (int i = 0; i < listenerTypes.length; i++)
         {
            addListenerType(listenerTypes[i]);
         }
      }
   }

   public void removeListenerType(Class listenerType)
   {
      synchronized(listenerTypes)
      {
         if (listenerTypes.contains(listenerType))
         {            
            listenerTypes.removeElement(listenerType);
            listeners.remove(listenerType);
            
               // Invalidate the list returned by the getListeners method when
               // a listener add or remove has occured.
            synchronized(this)
            {
            if ( lastGetListenerType != null &&
                 lastGetListenerType.equals(listenerType) )
            {
               lastGetListenerType = null;
               lastGetListenerResult = null;
            }
            }
         }
      }
   }


   public void removeListenerTypes(Class[] listenerTypes)
   {
      synchronized(this.listenerTypes)
      {
         for (int i = 0; i < listenerTypes.length; i++)
         {
            removeListenerType(listenerTypes[i]);
         }
      }
   }
}
