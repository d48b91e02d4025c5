package cip.sys;

import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * The TimerManager's job is to manage Timer instances and call back
 * the listener that started the Timer.
 * <p>
 * These Timers can be removed before they expire, and they are sorted
 * in a double linked-list, sorted by fire time of the Timer.
 * <p>
 * When the TimerManager module is preloaded, it starts up the TimerWorkerThread
 * which manages the actual timer heap.
 * <p>
 * When a Timer is either set or reset, the module is notified
 * that a change in the timer heap has occurred. It then puts
 * the TimerWorkerThread to sleep until the first timer fires (unless
 * it is this first timer that has been reset). At this point the
 * module puts the thread to sleep and then loops indefinitely
 * checking if the top timer has expired (and notifying its callback
 * listener).
 *
 */
public final class TimerManager extends Module implements IPropertyListener {

    //******************************************************************

    /**
      * Contains timers that have been set via the Timer module
      */
    private List activeTimers;

    /**
      * Provides ways of traversing the set of active timers.
      */
    private ListIterator timerIterator;

    /**
      * Fires active Timers whose expiration has been reached.
      */
    private TimerWorkerThread timerWorkerThread;
    

    /**
      * Hook to slew system time
      */
    private LongProperty timeShift = new LongProperty(0);


    /**
      * Tolerance in ms. when checking the time slept
      */
    private static final int CLOCK_SLEW_VALUE = 3000;

    //******************************************************************

    protected boolean onPreload() {
        if (super.onPreload()) {
            // The list and its shared iterator are created together. Every access to them is
            // guarded by the worker-thread lock.
            activeTimers = new DoublyLinkedList();
            timerIterator = activeTimers.listIterator();

            timerWorkerThread = new TimerWorkerThread(this);
            // Registered before the thread starts, because Timer objects look up the manager when
            // they are constructed.
            SystemManager.setTimerManager(this);

            timerWorkerThread.start();
            return true;
        } else {
            return false;
        }
    }

    protected boolean onLoad() {
        try {

            // Hook to slew system time
            SystemManager.getPropertyManager().addProperty(
                timeShift, "device.settings.config.timeshift");
            // A missing timeshift property is only traced, and loading still succeeds.
            SystemManager.getPropertyManager().getProperty(
                "device.settings.config.timeshift").addListener(this);

        } catch (PropertyException exception) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),
                                                   "?", exception.toString());
            }
        }

        return true;
    }

    protected void onUnload () {
        // Stop the worker thread.
        timerWorkerThread.shutDown();

        // Clear the list of active timers.
        activeTimers.clear();

        // Timers constructed after unloading get no manager.
        SystemManager.setTimerManager(null);

        // Remove the property listener also
        try {
            SystemManager.getPropertyManager().getProperty("device.settings.config.timeshift").
            removeListener(this);
        } catch (PropertyException exception) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(
                    getClass().getName(), "?", exception.toString());
            }
        }
        super.onUnload();
    }
    
    //******************************************************************
    
    /**
      * Adds a timer into the sorted timer heap.
      *
      *  @param timer to be added to the timer manager.
      */
    void add(Timer timer) {

        // Locking on the worker thread serializes list changes with the firing loop and with
        // notifyWait/notifySignal.
        synchronized (timerWorkerThread) {
            if (myAdd(timer)) {
                // Wakeup if added on top of list. A thread not yet sleeping skips its next wait,
                // so a timer added after it took its sleep time is not missed.
                timerWorkerThread.notifySignal();
            }
        }
    }

    /**
      * Adds a timer into the doubly linked list of timers.
      *
      *  @param timer to be added to the timer manager.
      *  @return true if the worker thread should be woken up
      */
    private boolean myAdd(Timer timer) {
        boolean firstInList = false;

        Timer firstInTimerHeap = (Timer)activeTimers.getFirst();
        if (firstInTimerHeap == null) {
            activeTimers.addFirst(timer);
            firstInList = true;
        } else {
            long fireTime = timer.getFireTime();
            // A timer with the same fire time as the head goes after the head, so timers due at
            // the same moment fire in the order they were added.
            if (fireTime < firstInTimerHeap.getFireTime()) {
                activeTimers.addFirst(timer);
                firstInList = true;
            } else {
                long listFireTime =
                    ((Timer)activeTimers.getLast()).getFireTime();
                if (fireTime >= listFireTime) {
                    activeTimers.add(timer);
                } else {
                    timerIterator.resetToBeginning();
                    // Skips the head, which is already known to fire no later than the new timer.
                    timerIterator.next();
                    while (timerIterator.hasNext()) {
                        listFireTime =
                            ((Timer)timerIterator.next()).getFireTime();
                        if (fireTime < listFireTime) {
                            timerIterator.addBefore(timer);
                            return firstInList;
                        }
                    }
                    // Add to the end of the list if not added to the middle
                    activeTimers.add(timer);
                    // This falls through only if no later entry was found; it then reports true
                    // even though the timer was added at the tail, not the head.
                    firstInList = true;
                }
            }
        }
        return firstInList;
    }

    //******************************************************************

    /**
      * Removes a timer from the sorted timer heap.
      *
      *  @param timer to be removed to the timer manager.
      */
    void remove(Timer timer) {
        /*
        Notify only if you removed the first in the list and thread is sleeping
        */
        synchronized (timerWorkerThread) {
            if (myRemove(timer)) {
                if (timerWorkerThread.isSleeping) {
                    timerWorkerThread.notifySignal();
                }
            }
        }
    }

    /**
      * Removes the specified entry from the list or heap.
      */
    private boolean myRemove(Timer timer) {
        boolean firstInList = false;

        // Only removing the head changes when the worker must wake, so only that case returns
        // true.
        if (timer.equals((Timer)activeTimers.getFirst())) {
            activeTimers.removeFirst();
            firstInList = true;
        } else {
            activeTimers.remove(timer);
        }

        return firstInList;
    }

    //******************************************************************

    /**
      * Obtains the current time in milliseconds
      *
      * @return  current time in milliseconds
      */
    long getCurrentTime() {

        // Should be able to give current time even when sleeping
        if (timerWorkerThread.isSleeping) {

            synchronized (timerWorkerThread) {

                // If thread is already out of the wait, clock will be updated
                if (timerWorkerThread.isSleeping) {
                    // While the thread sleeps, clock has not advanced yet, so the real time slept
                    // is added to it.
                    return (timerWorkerThread.clock + getTimeSlept());
                } else {
                    return timerWorkerThread.clock;
                }
            }
        } else {
                return timerWorkerThread.clock;
        }
    }

    private long getTimeSlept() {

            // Example: slept 500 ms of a 1000 ms wait gives 500. A negative value, or one above
            // 1000 + 3000, is treated as 0, so a wall-clock jump does not move timer time.
            long clockSlept = (System.currentTimeMillis() -
                              timerWorkerThread.sleepStartTimeMillis);

            // This is a check to ensure that System.currentTimeMillis returns
            // a sane value. Otherwise just return 0.

            if ((clockSlept < 0) ||
                (clockSlept > (timerWorkerThread.clockAdjustValue + CLOCK_SLEW_VALUE))) {

                clockSlept = 0;
            }

            return clockSlept;
    }

    //******************************************************************
    // Debugging routines
    //******************************************************************

    public String printTimers() {
        StringBuffer sbuff = new StringBuffer("Active Timers = ");
        sbuff.append(activeTimers.size());
        sbuff.append(", epoch = ");
        sbuff.append(System.currentTimeMillis());
        sbuff.append(", currenttime = ");
        sbuff.append(getCurrentTime());
        sbuff.append("\n\r");

        synchronized (timerWorkerThread) {
            ListIterator iterator = activeTimers.listIterator();
            while (iterator.hasNext()) {
                sbuff.append(((Timer) iterator.next()).toString());
                sbuff.append("\n\r");
            }
        }

        return(sbuff.toString());
    }

    //******************************************************************
    //  For imposing a TimeShift onto connected Time
    //******************************************************************

    public void propertyAdded(Property property) {
    }

    public void propertyChanged(Property property) {
        if (property.getName().equals("device.settings.config.timeshift")) {

            LongProperty connectedTime = (LongProperty) SystemManager.getPropertyManager()
                                                          .getProperty("device.status.connectedtime");
            long oldValue = connectedTime.getValue();
            long timeshift = ((LongProperty) property).getValue();
            // Applies the shift once for each change event, adding it to the current connected
            // time, so the same value set twice shifts the time twice.
            connectedTime.setValue(connectedTime.getValue() + timeshift);
            long newValue = connectedTime.getValue();
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(),
                                                  "propertyChanged()",
                                                  "connected time is adjusted " +
                                                  oldValue +
                                                  " => " + newValue +
                                                  ", timeshift:" + timeshift);
            }

            return;
        }
    }

    public void propertyRemoved(Property property) {
    }

    //******************************************************************

    /**
      * This is a private class that manages all of the timers. Whenever a
      * Timer is either set or reset, the module is notified that a change
      * in the timer heap has occurred. It then puts the TimerWorkerThread
      * to sleep until the first timer fires (unless it is this first timer
      * that has been reset). At this point the module puts the thread to
      * sleep and then loops indefinitely checking if the top timer has
      * expired (and notifying its callback listener).
      * <p>
      * The TimerWorkerThread is instantiated and started when the module
      * is preloaded.
      */
    private final class TimerWorkerThread extends SystemThread {

        private static final String TIMER_THREAD_NAME = "TIMER MANAGER THREAD";

        /**
          * Was thread signaled?
          */
        private boolean isNotified = false;

        /**
          * Was thread sleeping when notified?
          */
        private boolean isSleeping = false;

        /**
          * Current time in milliseconds
          */
        private long clock = 0;

        /**
          * Start time of the sleep in milliseconds
          */
        private long sleepStartTimeMillis;

        /**
          * Value added to the clock when the sleep ends
          */
        private long clockAdjustValue;

        //--------------------------------------------------------------------
        TimerWorkerThread(Module module) {
            super(module, TIMER_THREAD_NAME);
        }

        //--------------------------------------------------------------------
        protected void onRun() {
            // Runs at the highest priority so that timers fire on time.
            setPriority(Thread.MAX_PRIORITY);
            long sleepTime = 0;

            while (true) {

                // A timer has been added to the top, and we should go into a
                // sleep based on this, or the thread has been notified and we
                // now need to go until the next timer.
                notifyWait(sleepTime);

                // shutDown() changes the state and then signals, so the loop ends after the next
                // wake-up.
                if (!isRunning()) {
                    break;
                }

                boolean timerFired;
                sleepTime = 0;

                // Fire all timers that have expired.
                do {
                    timerFired = false;
                    Timer timer;

                    synchronized (timerWorkerThread) {
                        if ( (timer = (Timer) activeTimers.getFirst()) != null) {
                            sleepTime = timer.getSleepTime();
                            if (sleepTime <= 0) {
                                timerFired = true;
                                // The head is taken off under the lock but fired outside it, so
                                // callbacks can add or remove timers without a deadlock.
                                activeTimers.removeFirst();
                            } else if (sleepTime < 10) {
                                // Set the sleep time to 10 milliseconds as
                                // the smallest amount of sleep time we will
                                // do between firing timers.  This avoids
                                // excessive wakeups.
                                sleepTime = 10;
                            }
                        }
                    }
                    if (timerFired) {
                        timer.fireTimer();
                    }

                } while (timerFired);
            }
        }

        //--------------------------------------------------------------------
        protected void provokeShutDown() {
            notifySignal();
        }

        //--------------------------------------------------------------------

        /**
        * notifyWait is a private method used to put the timer thread to
        * sleep until a specified time has elapsed or it is notified.
        */
        private synchronized void notifyWait(long sleepTime) {

            if (!isNotified) {
                try {
                    sleepStartTimeMillis = System.currentTimeMillis();
                    // This holds the full wait; notifySignal() replaces it with the time actually
                    // slept, so the clock only advances by elapsed time.
                    clockAdjustValue = sleepTime;

                    isSleeping = true;
                    // wait() releases this monitor, so add and remove can take it and call
                    // notifySignal(). A sleepTime of 0 waits until notified.
                    wait(sleepTime);
                    clock += clockAdjustValue;
                    isSleeping = false;
                } catch (InterruptedException e) {
                    return;
                }
            }
            // A signal that arrived while the thread was awake makes it skip the next wait once,
            // so the changed list is checked right away.
            isNotified = false;
        }

        /**
          * notify is a private method used to 'interrupt' the timer thread
          * to then notify it that the timer list has been modified.
          */
        private synchronized void notifySignal() {
            isNotified = true;

            // Must run before the notify, while the sleep start still holds, to record the time
            // actually slept.
            clockAdjustValue = getTimeSlept();
            notify();
        }
    }
    //--------------------------------------------------------------------
}
