package cip.util;

import cip.logger.Level;

import java.util.Vector;

/**
 * Pool of PoolableObject instances built up front and grown by doubling up to maxSize; when empty
 * and unable to grow, get() waits, then falls back to creating an object outside the pool.
 */
public class ObjectPool {
    private final boolean TRACE_OBJECTS = false;

    // objectClass is the class of the objects this pool creates
    private final Class objectClass;

    // this pool has been disposed of, no more objects will be added to us
    private boolean disposed = false;           

    // the key data struct
    private final Vector list;
    // pools start size
    private final int startSize;
    // pools max size
    private final int maxSize;
    // the name of this pool
    private final String name;
    // Pool's capacity
    private int currentCapacity;
   
    // those objects outstanding in the wild which will need to be returned 
    // to this pool at some point.
    private Vector outstanding;
   
    // this is the wait time that we'll wait to hang around for an outstanding
    // object to be returned
    private final int DEFAULT_WAIT_TIMEOUT=10000;

    // this parameter is here so that when calling get() if we don't want to block
    // but return a new object.
    public static final int NO_WAIT_TIMEOUT = -1;
   
    // this is a member variable that store the user suggested wait timeout. It
    // defaults to DEFAULT_WAIT_TIMEOUT but can be changed (e.g. to NO_WAIT_TIMEOUT)
    // by calling get( int ).
    private int wait = DEFAULT_WAIT_TIMEOUT;

    //===================================================================
    //
    // public ObjectPool( String id, Class aClass, int nbrToBuild, int max )
    //
    // Use this constructor for your default.
    //
    //===================================================================
    public ObjectPool( String id, Class aClass, int nbrToBuild, int max )
    {
        name = id;
        objectClass = aClass;

        // create the data struct
        list = new Vector( nbrToBuild );
        // create the objects
        //
        for ( int i = 0; i < nbrToBuild; i++ ) {
            PoolableObject obj = (PoolableObject) 
                                  ObjectFactory.create( objectClass,
                                                       PoolableObject.class );
           
            // Objects made here get the pool set, so release() at refcount zero hands them back;
            // objects made in get() as fallbacks never get a pool and are never returned.
            obj.setPool( this );

            // add to the datastruct
            list.addElement( obj );
        }

        startSize = nbrToBuild;
        // Capacity is taken from the Vector, which is nbrToBuild here, so capacity starts equal to
        // the number of objects built.
        currentCapacity = list.capacity();
        maxSize = max;

        if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                 "ObjectPool created: " + toString());
        }      
    }
       
    //===================================================================
    //
    // isEmpty
    //
    //===================================================================
    public boolean isEmpty() {
        // unresizeable and allready at capacity and none available
        if ( (list.size() == 0) && ( currentCapacity >= maxSize) ) {
            // True only when nothing is free and the pool cannot grow; an empty list below maxSize
            // still counts as not empty.
            return true;
        }
        return false;
    }

    //===================================================================
    //
    // toString()
    //
    // return's a string representing this pool
    //
    //===================================================================
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append( "Name: " );
        buf.append( name );
        buf.append( " Size: " );
        buf.append( list.size() );
        buf.append( " CurrentCapacity: " );
        buf.append( currentCapacity );
        buf.append( " StartSize: " );
        buf.append( startSize );
        buf.append( " MaxSize: " );
        buf.append( maxSize );
        buf.append( " isEmpty: " );
        // This reports the free list only, not the isEmpty() rule above, so it can print true
        // while the pool can still grow.
        buf.append( list.isEmpty() );

        return buf.toString();
    }

    //===================================================================
    //
    // calculateResize()
    //
    // calculate if this pool can grow in size and to what ammount.
    //
    //===================================================================
    private int calculateResize() {
        // Returns the new capacity, or 0 when no growth is possible. Example: capacity 4, max 10
        // gives 8; capacity 8, max 10 gives 10; capacity 10 gives 0.
        int retVal = 0;
       
        // check to ensure that we aren't allready at max

        if ( currentCapacity >= maxSize ) {
            retVal = 0;
        } else {
            // double our current capacity and try to add
            int tmpVal = Math.max( currentCapacity * 2, 1 );
            if ( tmpVal <= maxSize ) {
                retVal = tmpVal;
            } else {
                // This always equals maxSize, so growth past a doubling stops exactly at the
                // maximum.
                tmpVal = currentCapacity + (maxSize - currentCapacity);
                // now add the diff in capacity and the maxSize
                if ( tmpVal <= maxSize ) {
                    retVal = tmpVal;
                } else {
                    retVal = 0;
                }
            }
        }
        return retVal;
    }
   
    //===================================================================
    //
    // resize()
    //
    // resize the capacity of the Vector if possible according to the
    // max parameter used in the constructor.
    //
    //===================================================================
    private boolean resize() {
        boolean retVal = false;

        int value = calculateResize();
        //
        // resize the capacity? when value is 0 the pool cannot grow.
        //
        if ( value > 0 ) {
            // Only the difference is built, since the objects counted by the old capacity already
            // exist (free or outstanding). Example: 4 to 8 builds 4 new objects.
            int size = value - currentCapacity;
            // increase the capacity
            list.ensureCapacity(value);
            // and add object according to resize ammount
            for ( int i = 0; i < size; i++ ) {
                PoolableObject obj = (PoolableObject) 
                                      ObjectFactory.create( objectClass,
                                                           PoolableObject.class );
                obj.setPool( this );

                // add to the datastruct
                list.addElement( obj );               
            }

            // Raising capacity here also raises how many released objects objectReleased() will
            // accept back.
            currentCapacity = value;

            if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                    "Finished Resize: " + toString());
            }

            retVal = true;
        }

        return retVal;
    }
   
    //===================================================================
    //
    // get()
    //
    // obtain an object from this pool. If there is nothing available
    // then wait for the timeout for something to come available. If
    // it doesn't then create a new object and return it to the caller.
    //
    // modified for optional timeout parameter.
    //
    //===================================================================
    public synchronized PoolableObject get( int theWait ) {
      // The timeout stays in the field until a pooled object is handed out, which resets it to the
      // default; a fallback-created object leaves it as set.
      wait = theWait;
      return get();
    }
   
    public synchronized PoolableObject get()
    {
        PoolableObject obj = null;
       
        // check to see if something is available.

        if ( list.isEmpty() ) {
            // Growing is tried before waiting, so callers only block once the pool has reached
            // maxSize.
            if ( !resize() ) {
                if ( wait > 0 )
                {
                  // allright. so no resize of Vector was possible.
                  // wait for a notify or a timeout. which ever comes
                  // first.

                  try {
                      // Releases the monitor while waiting, letting objectReleased() add an object
                      // and notify; an interrupt is only traced and the list is then checked
                      // again.
                      wait( wait );
                  } catch ( InterruptedException ie ) {
                      if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
                          TraceDefaults.traceInterface.debug(this.getClass().getName(), 
                              "?","Exception waiting for a free object: " +
                                  toString());

                          TraceDefaults.traceInterface.printStackTrace(ie);
                      }
                  }
                  // lets check for that freed up pooled object again
                  if ( list.isEmpty() )
                  {
                    // nothing was released in time, so create a new object

                    if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                          "Stopped waiting for an object to be released. Create a new one! " 
                          + toString() + "\n");
                    }

                    obj = (PoolableObject) ObjectFactory.create( objectClass,
                                                                 PoolableObject.class );
                    // Fallback objects have a refcount of zero and no pool, so they are not
                    // tracked as outstanding.
                    return obj;
                  }
                }
                else
                {
                  // no waiting requested: create and return a new object
                  // that is not taken from the pool.
                  obj = (PoolableObject) ObjectFactory.create( objectClass,
                                                               PoolableObject.class );
                  return obj;
                 }
             }
             // try calling our get again. now we should have
             // a free one.
             return get();
          } else {
            // we have something free in the data struct
            // lets return it and remove from our store

            obj = (PoolableObject) list.elementAt( 0 );

            // The refcount goes to one so that the holder's release() brings it to zero and
            // returns it here.
            obj.addRef();
            list.removeElementAt( 0 );
            wait = DEFAULT_WAIT_TIMEOUT;

            return obj;
          }
   }

   //===================================================================
   //
   // dispose()
   //
   // dispose this pool. assumes all outstanding objects have been
   // handed back. Though, they can still call us later if things are
   // a little slow in the release() method.
   //
   //===================================================================
   public synchronized void dispose() {
       // Only the free objects are dropped; outstanding ones may still call objectReleased(),
       // which ignores them once disposed is set.
       if ( !disposed ) {
           // don't let GC choke
           list.removeAllElements();

           disposed = true;
       }
   }

   //===================================================================
   //
   // objectReleased
   //
   // this is how objects add themselves back into the DataStruct.
   //
   //===================================================================
   public synchronized void objectReleased( PoolableObject anObj ) {
      // the ref count on the object is zero and its back home
      if ( !disposed ) {
          // only add it back if our count is less than
          // our currentCapacity
          
          if ( list.size() < currentCapacity ) {
             // Returns beyond the current capacity are dropped, so the free list never holds more
             // than currentCapacity objects.
             list.addElement( anObj );
             // Wakes one thread blocked in get() waiting for a free object.
             notify();
          }  
       }
   }          
}
