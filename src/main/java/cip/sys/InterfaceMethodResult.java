package cip.sys;

import cip.logger.Level;
import cip.util.Condition;

/**
 * One-shot rendezvous between a blocked caller and whichever thread supplies the result or
 * exception.
 */
public class InterfaceMethodResult
{
      // Used to signal when the interface result has completed
   private final Condition completed = new Condition();

      // The system thread waiting for the result (if any)
   private SystemThread thread;

      // The actual exception thrown by the method call (if declared)
   private Throwable exception;

      // The actual result of the method call (if a return value defined)
   private Object result;






      // Wait for the completion of the interface method call (block)
   public boolean waitComplete() throws MethodCanceledException
   {
      // Records a SystemThread caller so a canceller can find this pending call through the
      // thread.
      Thread t = Thread.currentThread();
      if (t instanceof SystemThread)
      {
         thread =(SystemThread) t;
         thread.setCurrentInterfaceMethodResult(this);
      }

      // A false wait, meaning interrupted by cancel, becomes MethodCanceledException; true returns
      // whether the call ended without an exception.
      if ( ! completed.waitTrue() )
      {
         MethodCanceledException mce = new MethodCanceledException();
         if (TraceDefaults.checkLevel(Level.DEBUG))
         {
            TraceDefaults.traceInterface.debug( getClass().getName(), "?", "interfaceMethodResult waitComplete failed" );
            mce.printStackTrace();
         }
         throw mce;
      }
      else
         return exception == null;
   }


      // Wait for the completion of the interface method call (block) with a timeout value
   public boolean waitComplete(int timeout) throws MethodCanceledException
   {
      Thread t = Thread.currentThread();
      if (t instanceof SystemThread)
      {
         thread =(SystemThread) t;
         thread.setCurrentInterfaceMethodResult(this);
      }

      // Same as the untimed wait, but a timeout is also reported as MethodCanceledException.
      if ( ! completed.waitTrue(timeout) )
      {
         MethodCanceledException mce = new MethodCanceledException();
         if (TraceDefaults.checkLevel(Level.DEBUG))
         {
            TraceDefaults.traceInterface.debug( getClass().getName(), "?",
                                                "interfaceMethodResult waitComplete failed or timeout");
            mce.printStackTrace();
         }
         throw mce;
      }
      else
         return exception == null;
   }


   public void cancel()
   {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
         TraceDefaults.traceInterface.debug( getClass().getName(), "?", "canceling an InterfaceMethod" );
      }

      // Interrupting the condition makes a blocked waitComplete throw MethodCanceledException.
      completed.interrupt();
   }


      // Set the result of the call
      // This must be called by the MessageDispatcher before sending the reply
   public void setResult(Object result)
   {
      this.result = result;
      // Clears the thread's pending-call link before waking the waiter, so a cancel can no longer
      // reach a finished call.
      if (thread != null)
         thread.setCurrentInterfaceMethodResult(null);
      completed.set();
   }

      // Set the exception
   public void setException(Throwable t)
   {
      exception = t;
      if (thread != null)
         thread.setCurrentInterfaceMethodResult(null);
      completed.set();
   }

      // Get the result of the call
      // If an exception has been set then return it.
   public Object getResult()
   {
      // An exception, if set, takes precedence over any result value.
      return exception != null ? exception : result;
   }

   private static void assertIsSystemThread()
   {
      if (! (Thread.currentThread() instanceof SystemThread) )
         throw new InvalidThreadException();
   }
}
