package cip.vieo;

import cip.callagent.ICallAgent;
import cip.logger.Level;
import cip.sys.Module;
import cip.sys.SystemManager;

/**
 * VIEO module
 * 
 * 
 */
 
public final class Vieo extends Module
{
    private Overview vieoOverview;

    /**
     * Returns the priority the message queue for the
     * Vieo should have.
     */
    protected int getQueuePriority()
    {
        // Fixed priority handed to the module's message queue; the scale and ordering are defined
        // by Module.
        return 7;
    }

    /**
     * Looks up the call agent and VIEO services and
     * initializes the overview.
     */
    protected boolean onLoad()
    {

        ICallAgent ca = (ICallAgent)SystemManager.getService(ICallAgent.class).getInterface(ICallAgent.class);
        IVieo vieo = (IVieo)SystemManager.getService(IVieo.class).getInterface(IVieo.class);

        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Vieo is loaded!!!!!");
        
        // The overview is built only after both service lookups succeed, so onUnload assumes
        // onLoad ran and vieoOverview is not null.
        vieoOverview = new Overview(ca,getQueueManager(),vieo);
        vieoOverview.initialize();
        
        return true;
    }

    /**
     * Disposes the overview when the Vieo is unloaded.
     */
    protected void onUnload()
    {
        // Disposing before the trace keeps the overview from outliving the module's message queue.
        vieoOverview.dispose();

        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Vieo is unloaded!!!!!");
    }

}
