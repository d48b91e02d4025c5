package cip.util;

//==========================================================
// public class PoolableObject
//
// this is a generalized class to enable an object to be 
// poolable and reused.
//==========================================================
public abstract class PoolableObject {

    // the referenced count of this object.
    private int refCount = 0;
    // a reference to the pool to which we're attached
    private ObjectPool pool = null;

    /**
     * Returns the count before the increment, so the first addRef() returns 0.
     */
    public int addRef() {
        return refCount++;
    }

    public void release() {
        // Extra releases at zero are ignored, so the count never goes negative and the pool is
        // told only once.
        if ( refCount > 0 ) {
            refCount--;

            if ( refCount == 0 ) {
                if ( pool != null ) {
                    pool.objectReleased( this );
                }
            }
        }
    }

    public abstract String identify();

    public int getRefCount() {
        return refCount;
    }

    /**
     * Package-private so only ObjectPool attaches objects; an object without a pool is simply
     * dropped on its last release.
     */
    void setPool( ObjectPool aPool ) {
        pool = aPool;
    }
}
