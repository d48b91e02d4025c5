package cip.vvm.ui.serverproxy;

import cip.vvm.log.Log;

/**
 *
 * <p>
 * Server lock is implemented to prevent two different threads from running the server layer simultaneously.
 *
 * So this class provides 2 lock features and 1 cancel flag.
 * 1. Thread will wait for the lock. They will pass once the Current lock holder will release the lock.
 * 2. If lock holder is holding the lock for a long time, and some other thread is waiting for the lock, then he can set the cancel flag as true. Then current lock
 *     holder can check this flag and decide, to release the lock, or HOLD ON with the lock for some more seconds.
 * 
 * </p>
*/

public class ServerLock
{
    /**
     * Lazily created by getServerLock() and replaceable through setTestServerLock(), so every
     * caller shares whichever instance was stored last.
     */
    private static ServerLock serverLockInstance = null;

    private int numScreenUpdateThreadsWaiting = 0;
    private boolean updateCancelRequested = false;
    private boolean locked = false;

    public static void setTestServerLock( ServerLock serverLock )
    {
        // Replaces the shared instance outright; a thread still waiting on the old instance is
        // never woken by unlock() on the new one.
        serverLockInstance = serverLock;
    }

    // singleton
    public static ServerLock getServerLock()
    {
        // The check and the assignment are not synchronized, so two threads racing here can each
        // build their own instance.
        if ( serverLockInstance == null )
            serverLockInstance = new ServerLock();
        return serverLockInstance;
    }

    private ServerLock()
    {
    }

    /**
     * Lock the server. Done by a screen changer before it does its work
     * so that the display is not updated in two different threads simultaneously.
     *
     * Lock needed to be used only for screen update operations.
     */
    public synchronized void waitForLock()
    {
        if ( Log.isDebugEnabled() ) Log.debug( "ServerLock", "waitForLock()" );
        // A free lock is taken without waiting; only a held lock makes the caller count itself as
        // waiting and block.
        if ( !locked )
        {
            locked = true;
        }
        else
        {
            try
            {
                // Counted before wait() so areScreenUpdatingThreadsWaiting() reports this thread
                // while it sleeps; the finally block undoes the count.
                ++numScreenUpdateThreadsWaiting;
                while ( locked )
                    wait();
            }
            catch (InterruptedException e)
            {
                // An interrupt does not abort the call, and the finally block still marks the lock
                // as held by this thread.
                e.printStackTrace();
            }
            finally
            {
                // if we were interrupted errently or someone notifies us but
                // we don't own the lock, then take it.
                locked = true;
                // Decremented on every exit from wait(), whether notified or interrupted, so the
                // count returns to its value from before this thread arrived.
                --numScreenUpdateThreadsWaiting;
            }
        }
    }

    /**
     * Unlock the server. Done by a screen changer when its work is done.
     */
    public synchronized void unlock()
    {
        if ( Log.isDebugEnabled() ) Log.debug( "Lock", "unlock()" );
        // The cancel flag is cleared along with the lock so the next holder does not start out
        // already cancelled.
        locked = false;
        updateCancelRequested = false;
        // wake up one waiting thread with this wakeup.
        notify();
    }

    /**
     * Return true if the lock held.
     * @return true if the lock held.
     */
    public boolean isLocked()
    {
        // Read without synchronization, so the result may already be stale by the time the caller
        // acts on it.
        return locked;
    }

    /**
     * Return true if screen updating threads waiting for the lock.
     * @return return true if screen updating threads waiting for the lock
     */
    public boolean areScreenUpdatingThreadsWaiting()
    {
        return numScreenUpdateThreadsWaiting > 0;
    }

    // SHOULD NOT BE CALLED BY THE LOCK HOLDER
    /**
     * Cancel active updates by setting cancel flag. Only has an effect
     * if there is an updating thread holding the lock.
     * @return true if there is an active updating thread to cancel
     */
    public boolean cancelActiveUpdates()
    {
        if ( locked )
        {
            // Only a request: the holder has to poll isActiveUpdateCancelRequested() and choose
            // whether to release early.
            updateCancelRequested = true;
            return true;
        }
        else
        {
            return false;
        }
            
    }

    /**
     * Is cancel flag set?
     * @return true is cancel flag is set
     */
    public boolean isActiveUpdateCancelRequested()
    {
        if ( Log.isDebugEnabled() ) Log.debug( "ServerLock", "isActiveUpdateCancelRequested() = " + this.updateCancelRequested);
        return updateCancelRequested;
    }

}
