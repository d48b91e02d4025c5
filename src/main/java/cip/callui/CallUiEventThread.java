/*
 * Runs Runnables on one worker thread, in the order they are taken from a blocking queue. enqueue
 * adds tasks, and onRun takes and runs them until isRunning turns false. provokeShutDown
 * interrupts the queue so a blocked take returns.
 */
package cip.callui;

import cip.logger.Level;
import cip.sys.Module;
import cip.sys.SystemThread;
import cip.util.BlockingQueue;

/**
 * CallUi application EventThread class.
 */
public class CallUiEventThread extends SystemThread
{
    /**
     * The queue is created with this thread as its owner; its numeric arguments are passed through
     * as they are.
     */
    private BlockingQueue queue = new BlockingQueue("CallUiEventQueue", 5, 5,this);
	
    public CallUiEventThread(Module module)
    {
        super(module, "CallUiEventThread");
    }

    protected void onRun()
    {
        while (isRunning())
        {
            try
            {
                // take blocks until an element arrives or the queue is interrupted; elements that
                // are not Runnable are dropped.
                Object element = queue.take();
                if (element instanceof Runnable)
                {
                	handleElement((Runnable)element);
                }
            }
            catch(InterruptedException e) 
            {
            }
            catch(Exception e) 
            {
                // A failing task is only traced, at DEBUG level, and the loop goes on to the next
                // element.
                if ( TraceDefaults.checkLevel(Level.DEBUG) )
                {
                	TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
                	TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
        
        if ( TraceDefaults.checkLevel(Level.DEBUG) )
        {
        	TraceDefaults.traceInterface.debug(getClass().getName(), "?", "exiting CallUiEventThread");
        }
    }
    
    protected void provokeShutDown()
    {
        // This wakes a blocked take, and the InterruptedException is swallowed so the loop
        // rechecks isRunning.
        queue.interrupt();
    }

    
    protected void enqueue(Runnable runnable)
    {
    	try 
	    {
			queue.put(runnable);
		} 
	    catch(InterruptedException e) 
		{
			// If put is interrupted, the runnable is never queued and only this error is traced.
			TraceDefaults.traceInterface.error(getClass().getName(), "?", "Error while inserting a message into the thread queue");
		}
    }
    
    private void handleElement(Runnable element)
    {
    	element.run();
    }    
}
