/*
 * Hands out timers that can all be shut down at once and stay unusable afterwards. getNewTimer
 * returns a RealControlledTimer backed by a java.util.Timer and records it in a shared static
 * list. cancelAllActiveTimers cancels every recorded timer and sets a flag. After that,
 * getNewTimer returns a plain ControlledTimer whose methods do nothing, and existing real timers
 * drop any new schedule call. The flag check and the scheduling share the class lock, so a
 * cancel-all cannot slip in between them.
 */
package cip.vvm.util;

import cip.vvm.log.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

 /**
  * Provides a timer class that is controlled based on a static method
  * call
  */
 public class ControlledTimer {

     /**
      * Holds each RealControlledTimer created before cancel-all; each entry is removed by its own
      * cancel, which is what moves the drain loop in cancelAllActiveTimers forward.
      */
     private static Vector allActiveTimers = new Vector();
     /**
      * Never reset once set; read under the class lock by getNewTimer and every schedule method.
      */
     private static boolean cancelAll = false;

     private static class RealControlledTimer extends ControlledTimer {
         /**
          * Filled in only when debug logging was on at creation, by the first task to run on this
          * timer's thread; otherwise it stays null and cancel logs nothing.
          */
         private String threadName;

         private Timer timer = new Timer();

         private RealControlledTimer() {
             super();
         }

         public void cancel() {
             if (Log.isDebugEnabled()) {
                 if (threadName != null) {
                     Log.debug("Timer", "Cancelling timer thread " + threadName);
                 }
             }
             timer.cancel();
             // cancelAllActiveTimers always takes element 0, so without this removal its loop
             // would never reach an empty list.
             allActiveTimers.removeElement(this);
         }

         public void schedule(final TimerTask task, final Date time) {
             // Same lock as the static synchronized methods, so cancel-all cannot run between the
             // flag check and the schedule call.
             synchronized (cip.vvm.util.ControlledTimer.class) {
                 if (cancelAll) {
                     // Once cancel-all has run, the task is silently dropped instead of scheduled.
                     return;
                 }
                 timer.schedule(task, time);
             }
         }

         public void schedule(final TimerTask task, final long delay) {
             synchronized (cip.vvm.util.ControlledTimer.class) {
                 if (cancelAll) {
                     return;
                 }
                 timer.schedule(task, delay);
             }
         }

         public void schedule(final TimerTask task, final Date firstTime, final long period) {
             synchronized (cip.vvm.util.ControlledTimer.class) {
                 if (cancelAll) {
                     return;
                 }
                 timer.schedule(task, firstTime, period);
             }
         }

         public void schedule(final TimerTask task, final long delay, final long period) {
             synchronized (cip.vvm.util.ControlledTimer.class) {
                 if (cancelAll) {
                     return;
                 }
                 timer.schedule(task, delay, period);
             }
         }

         public void scheduleAtFixedRate(final TimerTask task, final Date firstTime, final long period) {
             synchronized (cip.vvm.util.ControlledTimer.class) {
                 if (cancelAll) {
                     return;
                 }
                 timer.scheduleAtFixedRate(task, firstTime, period);
             }
         }

         public void scheduleAtFixedRate(final TimerTask task, final long delay, final long period) {
             synchronized (cip.vvm.util.ControlledTimer.class) {
                 if (cancelAll) {
                     return;
                 }
                 timer.scheduleAtFixedRate(task, delay, period);
             }
         }

     }

     public static synchronized ControlledTimer getNewTimer() {
         if (cancelAll) {
             // After cancel-all, callers get an inert timer whose methods ignore every call, so no
             // new timer thread is started.
             return new ControlledTimer();
         }

         final RealControlledTimer timer = new RealControlledTimer();
         allActiveTimers.addElement(timer);
         if (Log.isDebugEnabled()) {
             // A zero-delay task runs on the timer's own thread, letting it record that thread's
             // name for the debug message in cancel.
             timer.schedule(new TimerTask() {
                                public void run() {
                                    Log.debug("Timer", "Timer setup");
                                    timer.threadName = Thread.currentThread().getName();
                                }
                            }, 0);
         }
         return timer;
     }

     public static synchronized void cancelAllActiveTimers() {
         synchronized (allActiveTimers) {
             // Each cancel removes the element it was called on, so repeatedly taking index 0
             // drains the list.
             while (!allActiveTimers.isEmpty()) {
                 ((ControlledTimer) allActiveTimers.elementAt(0)).cancel();
             }
         }
         cancelAll = true;
     }

     /**
      * Private, so instances come only from getNewTimer; instances of the base type are the
      * do-nothing timers.
      */
     private ControlledTimer() {
     }

     public void schedule(final TimerTask task, final Date time) {
     }

     public void schedule(final TimerTask task, final Date firstTime, final long period) {
     }

     public void schedule(final TimerTask task, final long delay) {
     }

     public void schedule(final TimerTask task, final long delay, final long period) {
     }

     public void scheduleAtFixedRate(final TimerTask task, final Date firstTime, final long period) {
     }

     public void scheduleAtFixedRate(final TimerTask task, final long delay, final long period) {
     }

     public void cancel() {
     }
 }
